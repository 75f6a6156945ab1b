package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * One monitored value at a time: its class (e.g. "hrProcessorLoad"), its key (e.g. "cpu1") and its value.
 * Records order by time, oldest first.
 */
public class SortableRecord extends CDescriptor {
	public final long time;
	public final String valueClass;
	public final String key;
	public final int value;

	public SortableRecord(long time, String valueClass, String key, int value) {
		this.time = time;
		this.valueClass = valueClass;
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return time + ": " + valueClass + "/" + key + "=" + value;
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(time, ((SortableRecord) o).time);
	}
}
