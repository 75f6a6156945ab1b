package unnamed;

/**
 * A SUT read from a database map: name, version and coverage. The SUT node takes the coverage as
 * its status.
 */
public class SutData
{
    public final String name;
    public final String version;
    public final short coverage;

    public SutData(String name, String version, short coverage)
    {
        this.name = name;
        this.version = version;
        this.coverage = coverage;
    }

    @Override
    public String toString()
    {
        return name + "/" + version + "/" + coverage;
    }
}
