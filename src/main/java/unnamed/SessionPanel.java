package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SessionPanel implements TreeView {

	private final NodeTreePanel treeController;
	final CreateCampaignSessionPanel owner;

	/**
	 * Creates a new panel
	 * @param owner the owning controller
	 * @param tree the tree to display
	 * @param nodes all the nodes mapped with their keys
	 * @param subNodes all sub nodes (leaf) mapped with their keys
	 */
	public SessionPanel(final CreateCampaignSessionPanel owner, final SearchTreeNode tree, final Hashtable nodes, final Hashtable subNodes) {
		super();
		this.owner = owner;
		treeController = new NodeTreePanel(this);
		
		//init tree, showing only the node type 12
		final Vector taId = new Vector();
		// Only nodes of type 12 are shown, built with tree kind 6.
		taId.add(Short.valueOf((short) 12));
		treeController.buildTree((short) 6, taId, tree, nodes, subNodes);
		//select the current session node
		final String sessionKey = AppContext.getCurrentUserKey();
		final SearchTreeNode session = treeController.getNodeByKey(sessionKey);
		// Any failure here, such as the current session not being in the visible tree, is only
		// traced, and the panel is built with nothing selected.
		try {
			((UserNodeData)session.getUserObject()).setChoiceState(true);
			treeController.expandToNode(session);
			treeController.selectNode(session);
		} catch (final Exception e) {
			CTraceUtils.trace((short) 2, true, "[panel crt sess]  ", "object not visible with current access rights");
		}
	} 

	/**
	 * Gets the panel
	 * @return the created panel
	 */
	public JPanel getPanel() {
		return treeController.getPanel();
	}

	/**
	 * Gets the controller
	 */
	@Override
	public BaseTreePanel getTree() {
		return treeController;
	}

	/**
	 * Returns true if the panel is editable
	 */
	@Override
	public boolean isEditable() {
		// Always false; setEditable ignores its argument.
		return false;
	}

	/**
	 * Sets the frame editable or not
	 * @param b true to allow edition.
	 */
	@Override
	public void setEditable(boolean b) {
		//This panel is NEVER editable !
	}
}
