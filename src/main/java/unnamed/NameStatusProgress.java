package unnamed;

/**
 * An item of the dashboard (sprint, session) with its status and progress (completed out of total).
 */
public class NameStatusProgress
{
    public final String name;
    public final short status;
    public final double completed;
    public final short total;

    public NameStatusProgress(String name, short status, double completed, short total)
    {
        this.name = name;
        this.status = status;
        this.completed = completed;
        this.total = total;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + completed + "/" + total;
    }
}
