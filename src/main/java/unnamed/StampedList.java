/*
 * Pairs a list with a long timestamp, both fixed at construction; toString prints the timestamp, a
 * dash and the list.
 */
package unnamed;

import java.util.ArrayList;

public class StampedList {

    private final ArrayList list;
    private final long timestamp;

    public StampedList(ArrayList list, long timestamp) {
        this.list = list;
        this.timestamp = timestamp;
    }

    public ArrayList getList() {
        return list;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "" + timestamp + " - " + list;
    }
}
