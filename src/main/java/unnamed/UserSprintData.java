package unnamed;

/**
 * One sprint of a user's calendar read from a database map: name, status, dates and availability.
 * The calendar node takes the sprint status as its flags.
 */
public class UserSprintData
{
    public final String name;
    public final short status;
    public final String startDate;
    public final String endDate;
    public final short availability;

    public UserSprintData(String name, short status, String startDate, String endDate, short availability)
    {
        this.name = name;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.availability = availability;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + startDate + "/" + endDate + "/" + availability;
    }
}
