package unnamed;

import com.zenrano.xcommon.type.CParam;

import java.util.Vector;

/**
 * Holds an instance number, an index and a synchronization requirement
 */
public class ExecutionInstance {
    private final int instanceId;
    private final int index;
    private final short sync;


    public ExecutionInstance(int instanceId, int index, short sync) {
        this.instanceId = instanceId;
        this.index = index;
        this.sync = sync;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    public int getIndex() {
        return this.index;
    }

    public short getSync() {
        return this.sync;
    }

    @Override
    public String toString() {
        return "instance " + this.instanceId + " : index=" + this.index + " sync=" + this.sync;
    }

    /**
     * Merge the elements listed in the given update vector to the given initial vector
     * @param initialVector
     * @param updateVector
     */
    public static void mergeParams(Vector initialVector, Vector updateVector) {
        CParam p;
        CParam p2;
        boolean found;
        for (int i = 0; i < updateVector.size(); i++) {
            // A null name in the update list throws.
            p = (CParam) updateVector.get(i);
            found = false;
            for (int j = 0; j < initialVector.size(); j++) {
                p2 = (CParam) initialVector.get(j);
                if (p.getName().equals(p2.getName())) {
                    found = true;
                    initialVector.remove(p2);
                    initialVector.add(p);
                    // Stops the scan after the first match; further entries with the same name
                    // stay.
                    j = initialVector.size();
                }
            }
            if (!found) {
                //add param if its name is unknown
                initialVector.add(p);
            }
        }
    }
}
