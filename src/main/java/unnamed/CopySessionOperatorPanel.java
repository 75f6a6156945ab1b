/*
 * Wraps a NodeTreePanel as a read-only TreeView for the copy-session dialog. The constructor
 * builds the tree, then finds the node whose unique id comes from type 12 and the chosen id, and
 * marks it as chosen and selected. If no such node is in the node table, the null lookup makes
 * getUserObject throw. That exception is caught and traced, so the dialog still opens with nothing
 * selected.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CopySessionOperatorPanel implements TreeView {
	
	private final NodeTreePanel panelModel;
	final CopyCampaignSessionPanel owner;

	public CopySessionOperatorPanel(
			CopyCampaignSessionPanel owner,
			SearchTreeNode root, 
			Hashtable files, 
			Hashtable idNodeMap, 
			String chosen) {
		this.owner = owner;
		panelModel = new NodeTreePanel(this);
		Vector hidden = new Vector();
		hidden.add(Short.valueOf((short) 12));		
		panelModel.buildTree((short) 6, hidden, root, files, idNodeMap);
		
		// chosen must be a decimal integer string. parseInt runs outside the try, so a
		// NumberFormatException leaves the constructor uncaught.
		String key = TreeNodeData.uniqueIdOf((short) 12, Integer.parseInt(chosen));
		SearchTreeNode initial = (SearchTreeNode)panelModel.getNodeTable().get(key);
		// ensure latest selected node is also selected in the dialog window
		try {
			((TreeNodeData)initial.getUserObject()).setChoiceState(true);
			panelModel.setChosenNode(initial);
			panelModel.selectNode(initial);
		} catch (Exception e) {
			// object exists in database but is not visible with current access rights
			CTraceUtils.trace((short) 2, 
					true, 
					"[panel cpy sess]  ", 
					"object not visible with current access rights");
		}
	}
	
	public JPanel getPanel() {
		return panelModel.getPanel();
	}
	
	@Override
	public BaseTreePanel getTree() {
		return panelModel;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	/**
	 * The wrapped tree stays read-only whatever is passed, matching isEditable.
	 */
	@Override
	public void setEditable(boolean isEditable) {
		// ignore
	}
	
}
