/*
 * Shows a requirement node: a header label above a RequirementDetailPanel built from the node
 * fetched by the requirement's id and the given index, both passed as strings.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class NodeDetailsPanel extends BasePanel2
{

    private final RequirementNodeData  node;
    private RequirementDetailPanel  detailsTabs;
    private final int index;
    
    public NodeDetailsPanel
    (
    		FilterableTreeNode source,
    		int index
    )
    {
    	super (source);
    	this.index = index;
    	
    	this.panel = new JPanel();
    	this.panel.setLayout (new BorderLayout());
    	this.panel.setBorder (BorderFactory.createEmptyBorder(4, 4, 4, 4));
    	
    	this.node = (RequirementNodeData) source.getUserObject();
    	this.extraPanel = new HeaderLabel (node);
    	
    	// Must run after node and index are assigned, because the requirement is fetched with
    	// both.
    	this.detailsTabs = createDetailsView();
    	panel.add (this.extraPanel.asLabel(), BorderLayout.NORTH);
    	panel.add (this.detailsTabs.getPanel2(), BorderLayout.CENTER);
    }
  
    private RequirementDetailPanel createDetailsView()
    {
		//get report
		Node n = ServiceLocator.getDatabaseService().getRequirementNode("" + node.getId(), ""+index);

		detailsTabs = new RequirementDetailPanel(this, null, n, false);
		return detailsTabs;
    }
}
