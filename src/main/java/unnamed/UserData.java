package unnamed;

/**
 * A user read from a database map: name, enabled flag and LDAP flag.
 */
public class UserData
{
    public final String name;
    public final boolean enabled;
    public final boolean ldap;

    public UserData(String name, boolean enabled, boolean ldap)
    {
        this.name = name;
        this.enabled = enabled;
        this.ldap = ldap;
    }

    @Override
    public String toString()
    {
        return name + "/" + enabled + "/" + ldap;
    }
}
