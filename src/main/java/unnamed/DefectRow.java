package unnamed;

/**
 * A defect of the dashboard: name, status, priority and its progress (completed out of total).
 */
public class DefectRow
{
    public final String name;
    public final short status;
    public final short priority;
    public final double completed;
    public final short total;

    public DefectRow(String name, short status, short priority, double completed, short total)
    {
        this.name = name;
        this.status = status;
        this.priority = priority;
        this.completed = completed;
        this.total = total;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + priority + "/" + completed + "/" + total;
    }
}
