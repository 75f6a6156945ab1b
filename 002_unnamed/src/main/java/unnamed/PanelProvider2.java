/*
 * Gives access to a ChartSection and a BasePanel2 parent.
 */
package unnamed;

public interface PanelProvider2
{
	ChartSection getPanel();
	
	BasePanel2 getParent2();
}
