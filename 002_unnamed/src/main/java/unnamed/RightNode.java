/*
 * Stores a right as a tree node: the inherited TestNode type, id and name plus an action code and
 * a vector of child rights, both of which are only filled in through their setters after
 * construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * A <code>RightNode</code> holds a right, its action and its child rights.
 */
public class RightNode extends TestNode implements AppConstants {

    /** holds the child rights */
    private Vector children;

    /** holds the action for the right */
    private short action;

    // constructors
    public RightNode(short type, int id, String name) {
        super(type, id, name);
    }

    /**
     * The unique id is the type name followed directly by the node id with no separator, so a type
     * named X with id 12 yields "X12".
     */
    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[rght node data]  ", "getting unique Id...");
        return typeName(type) + nodeId;
    }

    public Vector getChildren() {
        return children;
    }

    public short getAction() {
        return action;
    }

    public void setChildren(Vector inChildren) {
        children = inChildren;
    }

    public void setAction(short inAction) {
        action = inAction;
    }

    @Override
    public String describe() {
        // children stays null until setChildren is called, so the parenthesised part then reads
        // "(null)".
        return typeName(type) + " " + name + " (" + children + ")";
    }

    /**
     * this method converts an action into a readable string
     */
    public static String actionToString(short inAction) {
        CTraceUtils.trace((short) 4, true, "[rght node data]  ", "converting action " + inAction + " to string...");
        switch (inAction) {

        case 1: {
            return "V";
        }

        case 2: {
            return "E";
        }

        case 3: {
            return "C";
        }

        case 4: {
            return "D";
        }

        case 5: {
            return "M";
        }

        case 6: {
            return "R";
        }

        // Only codes 1 to 6 map to a letter; any other value, including 0 or a negative, is traced
        // at level 2 and yields "Unknown" instead of throwing.
        default: {
            CTraceUtils.trace((short) 2, true, "[rght node data]  ", "action not identified");
            return ("Unknown");
        }
        }
    }

}
