package unnamed;

/**
 * a key with its label, displayed as "label (key)"
 */
public class LabeledValue 
{
	final JiraQueryEngine owner;
	
	public String key;
    public String label;
    public LabeledValue(JiraQueryEngine owner, String key, String label) 
    {
    	this.owner= owner;
		this.key = key;
		this.label = label;
	}
	
    @Override
	public String toString() 
    {
		// Label "Bug" with key "1" shows as "Bug (1)".
		return label + " (" + key + ")";
	}}
