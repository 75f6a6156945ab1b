package unnamed;

/**
 * An exploratory session read from a database map: name, status, start and stop dates.
 */
public class ExploratorySessionData
{
    public final String name;
    public final short status;
    public final String startDate;
    public final String stopDate;

    public ExploratorySessionData(String name, short status, String startDate, String stopDate)
    {
        this.name = name;
        this.status = status;
        this.startDate = startDate;
        this.stopDate = stopDate;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + startDate + "/" + stopDate;
    }
}
