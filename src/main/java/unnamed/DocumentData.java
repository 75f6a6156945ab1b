package unnamed;

/**
 * A document read from a database map: name, lock flag and the id of the user who locked it (-1
 * when not locked).
 */
public class DocumentData
{
    public final String name;
    public final boolean locked;
    public final int lockedBy;

    public DocumentData(String name, boolean locked, int lockedBy)
    {
        this.name = name;
        this.locked = locked;
        this.lockedBy = lockedBy;
    }

    @Override
    public String toString()
    {
        return name + "/" + locked + "/" + lockedBy;
    }
}
