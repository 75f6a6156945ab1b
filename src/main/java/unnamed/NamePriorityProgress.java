package unnamed;

/**
 * A task of the dashboard with its priority and progress (completed out of total).
 */
public class NamePriorityProgress
{
    public final String name;
    public final short priority;
    public final double completed;
    public final short total;

    public NamePriorityProgress(String name, short priority, double completed, short total)
    {
        this.name = name;
        this.priority = priority;
        this.completed = completed;
        this.total = total;
    }

    @Override
    public String toString()
    {
        return name + "/" + priority + "/" + completed + "/" + total;
    }
}
