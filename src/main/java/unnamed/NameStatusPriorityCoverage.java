package unnamed;

/**
 * Name, status, priority and coverage of an item (e.g. a specification) read from a database map.
 */
public class NameStatusPriorityCoverage
{
    public final String name;
    public final short status;
    public final short priority;
    public final short coverage;

    public NameStatusPriorityCoverage(String name, short status, short priority, short coverage)
    {
        this.name = name;
        this.status = status;
        this.priority = priority;
        this.coverage = coverage;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + priority + "/" + coverage;
    }
}
