/*
 * Tree node data for a user: it adds multi-user and lock flags, a user count and an availability
 * to TestNode. The lock flag is fixed at construction, while the count and availability can
 * change. The getters and setters for count and availability emit trace messages, and copying goes
 * through the copy constructor.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class UserNodeData extends TestNode implements AppConstants {
    private boolean multiUser;
    private final boolean locked;
    /**
     * Public and also writable through setNbUsers, so other code can change it without a trace
     * message.
     */
    public int nbUsers;
    /**
     * Each shorter constructor and the copy constructor pass 100, so only the full constructor
     * sets any other value.
     */
    public short availability = 100;

    /**
     * Copies type, id, name, both flags and the user count, but sets availability to 100 instead
     * of the source's value.
     */
    public UserNodeData(UserNodeData clone) {
        this(clone.getType(), clone.getId(), clone.getName(), clone.isMultiUser(), clone.isLocked(), clone.getNbUsers(), (short)100);
    }

    public UserNodeData(short type, int id, String name) {
        this(type, id, name, true, false, 0, (short)100);
    }

    public UserNodeData(short type, int id, String name, boolean multiUser, boolean locked) {
        this(type, id, name, multiUser, locked, 0, (short)100);
    }

    public UserNodeData(short type, int id, String name, boolean multiUser, boolean locked, int nbUsers, short availability) {
        super(type, id, name);
        this.multiUser = multiUser;
        this.locked = locked;
        this.nbUsers = nbUsers;
        this.availability = availability;
    }

    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting unique Id...");
        // The type name is followed directly by the node id, with no separator.
        return typeName(type) + nodeId;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getNbUsers() {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting nbUsers...");
        return nbUsers;
    }

    public short getAvailability() {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting availability...");
        return availability;
    }
    
    public void setNbUsers(int n) {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "setting nbUsers...");
        nbUsers = n;
    }

    public void setAvailability(short availability) {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "setting availability...");
        this.availability = availability;
    }

    @Override
    public String describe() {
        return typeName(type) + " " + name;
    }

    @Override
    public UserNodeData clone() {
        return new UserNodeData(this);
    }

}
