package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * One monitored value at a time: its class (e.g. "hrProcessorLoad"), its key (e.g. "cpu1") and its count.
 * Records order by time, oldest first.
 */
public class SortableRecord extends CDescriptor {
	public final long time;
	public final String valueClass;
	public final String key;
	public final int count;

	public SortableRecord(long time, String valueClass, String key, int count) {
		this.time = time;
		this.valueClass = valueClass;
		this.key = key;
		this.count = count;
	}

	@Override
	public String toString() {
		return time + ": " + valueClass + "/" + key + "=" + count;
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(time, ((SortableRecord) o).time);
	}
}
