package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

public class KeyedDescriptor extends CDescriptor {
	public long key;
	public short result;

	public KeyedDescriptor(long key, short result) {
	this.key = key;
	this.result = result;
	}

	@Override
	public String toString() {
	return new StringBuffer().append(key).append(": ").append(result).append(")").toString();
	}

	/**
	 * Orders by key alone, ascending; result is ignored, so descriptors with equal keys compare as
	 * 0. Comparing explicitly avoids the int overflow that subtracting longs would cause.
	 */
	@Override
	public int compareTo(Object o) {
	if (((KeyedDescriptor)o).key < key)
		return 1;
	else if (((KeyedDescriptor)o).key > key)
		return -1;
	else
		return 0;
	}
	}
