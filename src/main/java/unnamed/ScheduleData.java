package unnamed;

/**
 * A schedule read from a database map: name and next start date.
 */
public class ScheduleData
{
    public final String name;
    public final String nextStartDate;

    public ScheduleData(String name, String nextStartDate)
    {
        this.name = name;
        this.nextStartDate = nextStartDate;
    }

    @Override
    public String toString()
    {
        return name + "/" + nextStartDate;
    }
}
