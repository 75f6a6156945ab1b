/*
 * Holds one node of a test tree: the type, id and name kept by TreeNodeData, plus an attribute
 * map, an index, result counters, a defect count and the hidden and locked flags. Status has no
 * field of its own. setStatus sets one counter to 1, and getStatus reads the counters back in a
 * fixed order, so status and counters share state. Every constructor leads into the
 * eleven-argument one, which zeroes the counters and applies the status only for type 7. The copy
 * constructor and clone rebuild a node from its getters.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.HashMap;

/**
 * a node in a tree of test/directory
 * the attributes are the test run attributes
 * the index is the test index in a test plan
 * for leaves, the status is stored by setting one of the result counters to 1
 */
public class TestNodeData extends TreeNodeData implements IConstantsResults {

    /**
     * Handed out directly by getAttributes; the copy constructor gives a copy its own shallow
     * clone of the map.
     */
    private HashMap attributes;
    /**
     * Set to -1 when a constructor does not supply it; toString shows it before the name for type
     * 7 nodes.
     */
    private int index;
    /**
     * The counters are public, so direct writes bypass the setters' tracing.
     */
    public int nbTests;
    public int nbTestcases;
    public int nbSuccess;
    public int nbFailure;
    public int nbUnknown;
    public int nbDefects;
    public boolean toBeRetested;
    public int weight;

    public int nbNotExecuted;
    public int nbRelative;

    public boolean hidden;
    public boolean locked;


    /**
     * Copies type, id, name, status, select state, index, nbTestcases, flags and defect count,
     * with a shallow clone of the attribute map. The other counters, toBeRetested and weight start
     * again at 0 or false. Status survives only for type 7, because the main constructor ignores
     * it for other types.
     */
    public TestNodeData(TestNodeData source) {
        this(source.getType(), source.getId(), source.getName(), source.getStatus(), source.getSelectState(),
                  (HashMap) source.getAttributes().clone(), source.getIndex(), source.getNbTestcases(),
                  source.isHidden(), source.isLocked(), source.getNbDefects());
    }

    /**
     * Type 1, id -1, empty name, status -1 and select state 1.
     */
    public TestNodeData() {
        this((short) 1, -1, "");
    }

    public TestNodeData(short type, int id, String name) {
        this(type, id, name, (short) -1, (short) 1, new HashMap(), -1, 0, false, false, 0);
    }

    public TestNodeData(short type, int id, String name, short status, int index) {
        this(type, id, name, status, (short) 1, new HashMap(), index, 0, false, false, 0);
    }

    public TestNodeData(short type, int id, String name, int index, boolean hidden, boolean locked) {
        this(type, id, name, (short) -1, (short) 1, new HashMap(), index, 0, hidden, locked, 0);
    }

    public TestNodeData(short type, int id, String name, short status, HashMap attributes, int nbTestcases) {
        this(type, id, name, status, (short) 1, attributes, -1, nbTestcases, false, false, 0);
    }

    public TestNodeData(
              short type, int id, String name,
              short status,
              short selectState,
              HashMap attributes, int index,
              int nbTestcases,
              boolean hidden,
              boolean locked,
              int nbDefects) {

        super(type, id, name, selectState);

        this.attributes = attributes;
        this.index = index;
        this.nbTestcases = nbTestcases;
        this.nbDefects = nbDefects;

        // filterState is inherited and set to 1 for every new node.
        this.filterState = 1;
        nbTests = 0;
        nbSuccess = 0;
        nbFailure = 0;
        nbUnknown = 0;
        nbNotExecuted = 0;
        nbRelative = 0;

        // status
        if (type == 7) {
            setStatus(status);
        }

        this.hidden = hidden;
        this.locked = locked;

        // advanced test case retrieval data
        this.toBeRetested = false;
        this.weight = 0;
    }


    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting unique Id...");
        // The type's string form and the id are joined with no separator.
        return typeToString(type) + this.id;
    }


    public HashMap getAttributes() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting attribute hashmap...");
        return attributes;
    }


    public int getIndex() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting index...");
        return index;
    }


    public int getNbTests() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbTests...");
        return nbTests;
    }


    public int getNbTestcases() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbTestcases...");
        return nbTestcases;
    }


    public int getNbSuccess() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbSuccess...");
        return nbSuccess;
    }


    public int getNbFailure() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbFailure...");
        return nbFailure;
    }


    public int getNbUnknown() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbUnknown...");
        return nbUnknown;
    }


    public int getNbNotExecuted() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbNotExecuted...");
        return nbNotExecuted;
    }


    public int getNbRelative() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbRelative...");
        return nbRelative;
    }


    public int getNbDefects() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting nbDefects...");
        return nbDefects;
    }


    public boolean isToBeRetested() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting toBeRetested...");
        return toBeRetested;
    }


    public int getWeight() {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "getting weight...");
        return weight;
    }


    /**
     * Tests the counters in the order success, failure, unknown, not executed, relative and
     * returns the first that equals exactly 1. Example: with nbSuccess 0 and nbFailure 1 it
     * returns 2, and with nbSuccess also 1 it returns 1. A counter of 3 with no other counter at 1
     * gives -1.
     */
    public short getStatus() {
        if (this.nbSuccess == 1) return 1;
        if (this.nbFailure == 1) return 2;
        if (this.nbUnknown == 1) return 6;

        if (this.nbNotExecuted == 1) return 0;

        if (this.nbRelative == 1) return 3;

        return -1;
    }


    /**
     * Only sets a counter and never clears one, so calling setStatus(2) after setStatus(1) leaves
     * getStatus returning 1. The value -1 and unlisted values change nothing.
     */
    public void setStatus(short status) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting status...");
        switch (status) {
            case 0:
                this.nbNotExecuted = 1;
                break;

            case 1:
                this.nbSuccess = 1;
                break;

            case 2:
                this.nbFailure = 1;
                break;

            case 3:
                this.nbRelative = 1;
                break;

            case -1:
                break;

            case 6:
                this.nbUnknown = 1;
                break;
        }
    }


    public void setNbTests(int n) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting nbTests...");
        this.nbTests = n;
    }


    public void setNbTestcases(int n) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting nbTestcases...");
        this.nbTestcases = n;
    }


    public void setNbSuccess(int n) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting nbSuccess...");
        this.nbSuccess = n;
    }


    public void setNbFailure(int n) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting nbFailure...");
        this.nbFailure = n;
    }


    public void setNbUnknown(int n) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "setting nbUnknown...");
        this.nbUnknown = n;
    }


    public void setNbDefects(int n) {
        this.nbDefects = n;
    }


    public void setToBeRetested(boolean value) {
        toBeRetested = value;
    }


    public void setWeight(int weight) {
        this.weight = weight;
    }


    @Override
    public String toString() {
        // The bracketed prefix and id appear only when the setting is on, the type is neither 3
        // nor 2, and the prefix is not null; type 7 also adds its index. Example: prefix T, id 12,
        // index 3 and name Login give "[T12] 3. Login".
        if (AppContext.settings.isIdInTreesEnabled()
            && (type != 3) && (type != 2)) {
            if (getUniqueIdPrefix() != null) {
                if (type == 7) {
                    return "[" + getUniqueIdPrefix() + id + "] " + index + ". " + name;
                } else {
                    return "[" + getUniqueIdPrefix() + id + "] " + name;
                }
            }
        }
        return name;
    }


    @Override
    public String describeNode() {
        return typeToString(type) + " " + name + " " +
                  " selected=" + selectState;
    }


    /**
     * Names the six values that getStatus can return. Any other value is traced at level 2 and
     * reported as no_result, like -1.
     */
    public static String statusToString(short status) {
        CTraceUtils.trace((short) 4, true, "[test node data]  ", "converting status " + status + " to string...");
        if (status == 1) {
            return "success";
        } else if (status == 2) {
            return "failure";
        } else if (status == 6) {
            return "unknown";
        } else if (status == 3) {
            return "relative";
        } else if (status == 0) {
            return "not_executed";
        } else if (status == -1) {
            return "no_result";
        } else {
            CTraceUtils.trace((short) 2, true, "[test node data]  ", "status not identified: " + status);
            return "no_result";
        }
    }


    /**
     * Goes through the copy constructor, so the copy gets its own attribute map and has every
     * counter reset apart from the status.
     */
    @Override
    public TestNodeData clone() {
        return new TestNodeData(this);
    }


    public boolean isHidden() {
        return hidden;
    }


    public boolean isLocked() {
        return locked;
    }
}
