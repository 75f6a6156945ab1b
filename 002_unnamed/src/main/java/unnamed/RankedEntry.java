/*
 * Holds a timestamp, category, name and count, ordered by timestamp alone. toString renders them
 * as "timestamp: category/name=count)".
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

public class RankedEntry extends CDescriptor {
	public long timestamp;
	public String category;
	public String name;
	public int count;

	public RankedEntry(long lTimeStamp, String strCategory, String strName, int nCount) {
		super();
		this.timestamp = lTimeStamp;
		this.category = strCategory;
		this.name = strName;
		this.count = nCount;
	}

	@Override
	public String toString() {
		String strDescriptor = this.timestamp + ": " + this.category + "/" + this.name + "=" + this.count + ")";
		return strDescriptor;
	}

	@Override
	public int compareTo(Object elt) {
		// The argument is cast to RankedEntry, and an earlier timestamp sorts first. For example,
		// 5 against 9 gives -1, and equal timestamps give 0 whatever the names.
		if (((RankedEntry) elt).timestamp < this.timestamp) {
			return 1;
		} else if (((RankedEntry) elt).timestamp > this.timestamp) {
			return -1;
		} else {
			return 0;
		}
	}
}
