/*
 * Descriptor that pairs a long key with a short type and orders by the key alone.
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

public class SortKey extends CDescriptor {

    public long key;
    public short type;

    public SortKey(long key, short type) {
        super();
        this.key = key;
        this.type = type;
    }

    @Override
    public String toString() {
        // A key of 5 with a type of 2 prints as "5: 2)".
        return this.key + ": " + this.type + ")";
    }

    /** Impl. of Comparable */
    @Override
    public int compareTo(Object o) {
        // Sorts ascending by key and ignores type, so two keys of 3 with different types compare
        // as equal.
        if (((SortKey) o).key < this.key) {
            return 1;
        } else if (((SortKey) o).key > this.key) {
            return -1;
        }
        return 0;
    }

}
