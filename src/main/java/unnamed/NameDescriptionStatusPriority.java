package unnamed;

/**
 * Name, description, status and priority of an item read from a database map.
 */
public class NameDescriptionStatusPriority
{
    public final String name;
    public final String description;
    public final short status;
    public final short priority;

    public NameDescriptionStatusPriority(String name, String description, short status, short priority)
    {
        this.name = name;
        this.description = description;
        this.status = status;
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        return name + "/" + description + "/" + status + "/" + priority;
    }
}
