package unnamed;

/**
 * A test read from a database map: its name and, in description, its number of testcases.
 */
public class TestCaseData
{
    public final String name;
    public final int description;

    public TestCaseData(String name, int description)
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
