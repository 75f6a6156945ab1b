/*
 * Pairs a code with a display label, and toString shows the label followed by the code in
 * parentheses, such as "High (2)".
 */
package unnamed;

public class CodedLabel
{
    public String code;
    public String label;
    final JiraDefectQueryEngine owner;
    
    public CodedLabel(JiraDefectQueryEngine owner, String code,String label)
    {
        this.owner = owner;
        this.code = code;
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return label+" (" + code + ")";
    }
}
