package unnamed;

/**
 * An agent read from a database map: name and operating system.
 */
public class AgentData
{
    public final String name;
    public final String description;

    public AgentData(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    @Override
    public String toString()
    {
        return name + "/" + description;
    }
}
