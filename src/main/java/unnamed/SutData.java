package unnamed;

/**
 * A SUT read from a database map: name, version and status. duration holds the SUT status, which
 * the SUT node takes.
 */
public class SutData
{
    public final String name;
    public final String version;
    public final short duration;

    public SutData(String name, String version, short duration)
    {
        this.name = name;
        this.version = version;
        this.duration = duration;
    }

    @Override
    public String toString()
    {
        return name + "/" + version + "/" + duration;
    }
}
