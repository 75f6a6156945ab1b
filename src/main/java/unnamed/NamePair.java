package unnamed;

/**
 * A Kalistick test session: its id (tceId) and the agent cookie the Kalistick server returned. The manual
 * launchers pass an empty one.
 */
public class NamePair
{
    public final String tceId;
    public final String cookie;

    public NamePair(String tceId, String cookie)
    {
        this.tceId = tceId;
        this.cookie = cookie;
    }
}
