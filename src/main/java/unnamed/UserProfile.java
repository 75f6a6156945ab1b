/*
 * Immutable holder for a user's id, name and login, together with a reference to a
 * UserRightsPanel.
 */
package unnamed;

/**
 * simple structure servant à gerer les utilisateurs rattachés à un groupe d'utilisateur
 */
public class UserProfile
{
	private final int		id;
    private final String	name;
    private final String	login;
    final UserRightsPanel owner;
    
    public UserProfile( UserRightsPanel owner, int id, String name, String login  )
    {
    	this.owner = owner;
        this.id = id;
    	this.name = name;
        this.login = login;
    }

    public int getId()
    {
    	return id;
    }
    
    public String getName()
    {
    	return name;
    }

    public String getLogin()
    {
    	return login;
    }

    @Override
    public String toString()
    {
    	// Joins the three fields with slashes, for example "user profile 7/admin/adm".
    	return "user profile " + id + "/" + name + "/" + login;
    }
}
