/*
 * Pairs a code with a label and a JiraQueryEngine2 reference; toString gives the label and then
 * the code, so label Bug and code 1 display as Bug (1).
 */
package unnamed;

public class NamedItem2
{

    public NamedItem2(JiraQueryEngine2 queryEngine, String code, String label)
    {
        this.queryEngine = queryEngine;
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label + " (" + code + ")";
    }

    public String code;
    public String label;
    final JiraQueryEngine2 queryEngine;
}
