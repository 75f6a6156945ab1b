package unnamed;

/**
 * A launcher configuration: its id, its name and its content (the XML of the configuration form).
 * The empty configuration has the id -1.
 */
public class Configuration
{
    private final int id;
    private final String name;
    private final String xml;

    public Configuration()
    {
        this(-1, "", "");
    }

    public Configuration(int id, String name, String xml)
    {
        this.id = id;
        this.name = name;
        this.xml = xml;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getXml() { return xml; }

    @Override
    public String toString() { return name; }
}
