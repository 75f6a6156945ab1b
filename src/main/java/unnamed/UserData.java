package unnamed;

/**
 * A user read from a database map: name, enabled flag and LDAP flag. The flags keep the names the
 * user tree reads them by: firstName is the enabled flag, lastName the LDAP flag.
 */
public class UserData
{
    public final String name;
    public final boolean firstName;
    public final boolean lastName;

    public UserData(String name, boolean firstName, boolean lastName)
    {
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public String toString()
    {
        return name + "/" + firstName + "/" + lastName;
    }
}
