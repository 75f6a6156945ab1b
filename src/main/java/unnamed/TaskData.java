package unnamed;

/**
 * A task read from a database map: its name, its estimated time and whether it is planned in a sprint.
 */
public class TaskData
{
    public final String name;
    public final double estimated;
    public final boolean inASprint;

    public TaskData(String name, double estimated, boolean inASprint)
    {
        this.name = name;
        this.estimated = estimated;
        this.inASprint = inASprint;
    }

    @Override
    public String toString()
    {
        return name + "/" + estimated + "/" + inASprint;
    }
}
