package unnamed;

/**
 * A test read from a database map: its name and its number of testcases.
 */
public class TestCaseData
{
    public final String name;
    public final int nbTestcases;

    public TestCaseData(String name, int nbTestcases)
    {
        this.name = name;
        this.nbTestcases = nbTestcases;
    }

    @Override
    public String toString()
    {
        return name + "/" + nbTestcases;
    }
}
