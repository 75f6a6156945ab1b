package unnamed;

/**
 * Name, status and priority of an item read from a database map.
 */
public class NameStatusPriority
{
    public final String name;
    public final short status;
    public final short priority;

    public NameStatusPriority(String name, short status, short priority)
    {
        this.name = name;
        this.status = status;
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + priority;
    }
}
