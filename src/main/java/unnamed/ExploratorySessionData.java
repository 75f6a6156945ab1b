package unnamed;

/**
 * An exploratory session read from a database map: name, status, start and stop dates. owner holds
 * the status, version the start date and status the stop date, in the order the campaign node
 * takes them.
 */
public class ExploratorySessionData
{
    public final String name;
    public final short owner;
    public final String version;
    public final String status;

    public ExploratorySessionData(String name, short owner, String version, String status)
    {
        this.name = name;
        this.owner = owner;
        this.version = version;
        this.status = status;
    }

    @Override
    public String toString()
    {
        return name + "/" + owner + "/" + version + "/" + status;
    }
}
