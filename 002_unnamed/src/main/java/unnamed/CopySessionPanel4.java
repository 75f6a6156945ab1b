/*
 * Shows a campaign tree for the session-copy wizard with one session node already chosen. The
 * constructor builds the tree from the given selection nodes and their leaf and parent tables,
 * filtered to node type 3. It then looks up the node for itsSessionId, marks its choice state,
 * makes it the chosen node and expands the tree to it. The TreeProvider methods hand out the built
 * tree and its panel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CopySessionPanel4 implements TreeProvider {

	// MEMBERS
	private final CampaignTreePanel tree;

	final CopyCampaignSessionPanel3 owner;
	
	// CONSTRUCTOR
	public CopySessionPanel4 (CopyCampaignSessionPanel3 itsOwner, 
		FilterableTreeNode selectionNodes, Hashtable leaves, Hashtable parents, String itsSessionId) {
		
		owner = itsOwner;
		
		// create campaign tree
		tree = new CampaignTreePanel (this);

		// The filter holds the single type code 3, which is the same type used below to form the
		// session's unique id.
		Vector filter = new Vector();
		filter.add(Short.valueOf((short) 3));
		tree.buildTreeWithSelection ((short) 5, filter, selectionNodes, leaves, parents);
		
		// toggle chosen node
		String itsUniqueId = TestNode.uniqueIdOf ((short) 3, Integer.parseInt(itsSessionId));
		FilterableTreeNode selectedNode = (FilterableTreeNode) tree.getNodesByKey().get (itsUniqueId);
		// If the id is absent from the tree, selectedNode is null and the resulting exception is
		// caught, so the panel still builds with nothing chosen.
		try {
			TestNode campaignCommon = (TestNode) selectedNode.getUserObject();
			campaignCommon.setChoiceState (true);		
			tree.setChosenNode (selectedNode);
			tree.expandToNode (selectedNode);
		} catch (Exception e) {
			CTraceUtils.trace ((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
		}	
	}
	
	/*
	 * Implements TreeProvider
	 */
	public JPanel getPanel() {
		return tree.getPanel();
	}
	
	@Override
	public NodeTree getModel() {
		return tree;
	}
	
	@Override
	public boolean isSingleSelection() {
		// Returning false lets several nodes be selected at once; setSelectable below ignores its
		// argument.
		return false;
	}
	
	@Override
	public void setSelectable (boolean isEnabled) {
	}
	
}
