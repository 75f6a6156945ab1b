package unnamed;

/**
 * An agent read from a database map: name and operating system.
 */
public class AgentData
{
    public final String name;
    public final String os;

    public AgentData(String name, String os)
    {
        this.name = name;
        this.os = os;
    }

    @Override
    public String toString()
    {
        return name + "/" + os;
    }
}
