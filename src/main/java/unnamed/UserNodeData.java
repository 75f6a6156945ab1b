/*
 * Extends TreeNodeData with per-user state: an enabled flag, an ldap flag fixed at construction, a
 * user count and an availability. Every constructor, including the copy constructor that clone
 * uses, ends in the seven-argument one, which sets all four fields. The getters and setters for
 * count and availability trace each access at level 4.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Tree node data for a user, with enabled and LDAP flags, a user count and an availability.
 * 
 */
public class UserNodeData extends TreeNodeData implements AppConstants
{
    private boolean enabled;
    private final boolean ldap;
    /**
     * Public, so direct writes bypass setNbUsers and its trace.
     */
    public int nbUsers;
    /**
     * The initializer of 100 is always replaced, because every constructor passes through the full
     * constructor and assigns availability there.
     */
    public short availability = 100;

    /**
     * Copies type, id, name, the flags, nbUsers and availability.
     */
    public UserNodeData(UserNodeData other)
    {
        this(
            other.getType(),
            other.getId(),
            other.getName(),
            other.isEnabled(),
            other.isLdap(),
            other.getNbUsers(),
            other.getAvailability());
    }

    /**
     * Constructor of an tree node
     * @param type The type of node
     */
    public UserNodeData(short type, int id, String name)
    {
        // Defaults to enabled, not ldap, zero users and availability 100.
        this(type, id, name, true, false, 0, (short) 100);
    }

    public UserNodeData(
        short type,
        int id,
        String name,
        boolean enabled,
        boolean ldap)
    {
        this(type, id, name, enabled, ldap, 0, (short) 100);
    }

    public UserNodeData(
        short type,
        int id,
        String name,
        boolean enabled,
        boolean ldap,
        int nbUsers,
        short availability)
    {
        super(type, id, name);
        this.enabled = enabled;
        this.ldap = ldap;
        this.nbUsers = nbUsers;
        this.availability = availability;
    }

    /**
     * The key is typeToString(type) followed directly by the id digits with no separator, so
     * describeNode and this key differ in format.
     */
    @Override
    public String getUniqueId()
    {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting unique Id...");
        return typeToString(type) + id;
    }


    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isLdap()
    {
        return ldap;
    }

    public int getNbUsers()
    {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting nbUsers...");
        return nbUsers;
    }

    public short getAvailability()
    {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "getting availability...");
        return availability;
    }

    public void setNbUsers(int nbUsersNew)
    {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "setting nbUsers...");
        nbUsers = nbUsersNew;
    }

    public void setAvailability(short availabilityNew)
    {
        CTraceUtils.trace((short) 4, true, "[user node data]  ", "setting availability...");
        availability = availabilityNew;
    }

    /**
     * Joins the type's string form and the name with one space, unlike getUniqueId, which uses the
     * id and no space.
     */
    @Override
    public String describeNode()
    {
        return typeToString(type) + " " + name;
    }

    /**
     * Declared with the covariant return type, so callers get a UserNodeData without a cast.
     */
    @Override
    public UserNodeData clone()
    {
        // Built with the copy constructor, so the clone keeps the availability.
        return new UserNodeData(this);
    }
}
