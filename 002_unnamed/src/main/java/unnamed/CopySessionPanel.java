/*
 * Wraps a SutTreePanel that builds a filtered tree from the caller's root and tables, then marks,
 * selects and scrolls to the node whose id is passed in. The panel is its own TreeProvider: it
 * reports single selection and ignores setSelectable. getPanel hands the tree's Swing panel to the
 * owner.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel showing a session tree with the given session preselected.
 */
class CopySessionPanel implements TreeProvider {
	private final SutTreePanel sessionView;

	final CopyCampaignSessionPanel2 owner;

	@SuppressWarnings("unchecked")
	public CopySessionPanel(
	    CopyCampaignSessionPanel2 owner,
		FilterableTreeNode root,
		Hashtable fulfillmentStats,
		Hashtable labelDetails,
		String ssnNodeId) {
		this.owner = owner;

		sessionView = new SutTreePanel(this);
		Vector treeObjectTypesElementToBeFiltered = new Vector();
		// Only type code 11 goes into the filter list that buildTree receives.
		treeObjectTypesElementToBeFiltered.add(Short.valueOf((short) 11));
		sessionView.buildTree(
				(short) 4, treeObjectTypesElementToBeFiltered, 
				root, fulfillmentStats, labelDetails);

        // selects the given session node
        String ssnUid = TestNode.uniqueIdOf((short) 11, Integer.parseInt(ssnNodeId));
        // The id is parsed before the try block, so a non-numeric id throws NumberFormatException
        // out of the constructor. A lookup miss yields null, which fails at getUserObject and is
        // caught below.
        FilterableTreeNode ssnNode = (FilterableTreeNode)  sessionView.getNodeIndex().get(ssnUid);
        try {
            TestNode data = (TestNode) ssnNode.getUserObject();
            data.setChoiceState(true);
            sessionView.selectNode(ssnNode);
			sessionView.scrollToNode(ssnNode);
        } catch (Exception e4) {
			CTraceUtils.trace ((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
        }
	}

	public JPanel getPanel() {
		return sessionView.getTreePanel();
	}

	@Override
	public NodeTree getModel() {
		return sessionView;
	}

	@Override
	public boolean isSingleSelection() {
		return true;
	}

	@Override
	public void setSelectable(boolean selectable) {
	}
}
