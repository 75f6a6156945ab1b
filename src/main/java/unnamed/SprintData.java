package unnamed;

/**
 * Name and status of a sprint read from a database map.
 */
public class SprintData
{
    public final String name;
    public final short status;

    public SprintData(String name, short status)
    {
        this.name = name;
        this.status = status;
    }

    @Override
    public String toString()
    {
        return name + "/" + status;
    }
}
