package unnamed;

/**
 * A document read from a database map: name, link flag and the linked document's id (-1 when not a
 * link). version holds the link flag and description the linked document's id, as the document
 * node takes them.
 */
public class DocumentData
{
    public final String name;
    public final boolean version;
    public final int description;

    public DocumentData(String name, boolean version, int description)
    {
        this.name = name;
        this.version = version;
        this.description = description;
    }

    @Override
    public String toString()
    {
        return name + "/" + version + "/" + description;
    }
}
