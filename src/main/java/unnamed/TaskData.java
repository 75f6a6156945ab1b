package unnamed;

/**
 * A task read from a database map: its name, in status its estimated time and in priority whether it is planned in a sprint.
 */
public class TaskData
{
    public final String name;
    public final double status;
    public final boolean priority;

    public TaskData(String name, double status, boolean priority)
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
