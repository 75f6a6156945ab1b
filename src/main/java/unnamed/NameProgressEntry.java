package unnamed;

/**
 * An item of the dashboard with its progress: name, completed out of total.
 */
public class NameProgressEntry
{
    public final String name;
    public final double completed;
    public final short total;

    public NameProgressEntry(String name, double completed, short total)
    {
        this.name = name;
        this.completed = completed;
        this.total = total;
    }

    @Override
    public String toString()
    {
        return name + "/" + completed + "/" + total;
    }
}
