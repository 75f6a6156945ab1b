package unnamed;

/**
 * A schedule read from a database map: name and description.
 */
public class ScheduleData
{
    public final String name;
    public final String description;

    public ScheduleData(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    @Override
    public String toString()
    {
        return name + "/" + description;
    }
}
