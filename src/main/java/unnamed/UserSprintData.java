package unnamed;

/**
 * One sprint of a user's calendar read from a database map: name, status, dates and availability.
 * description holds the sprint status, which the calendar node takes as its flags.
 */
public class UserSprintData
{
    public final String name;
    public final short description;
    public final String startDate;
    public final String endDate;
    public final short availability;

    public UserSprintData(String name, short description, String startDate, String endDate, short availability)
    {
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.availability = availability;
    }

    @Override
    public String toString()
    {
        return name + "/" + description + "/" + startDate + "/" + endDate + "/" + availability;
    }
}
