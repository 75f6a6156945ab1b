package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * display panel that shows a node tree and hands the selected tree
 * back to its owner on submit
 *
 */
public class AuthTestPanel extends BaseNodePanel
											implements AppConstants, TreeView
{
	private final SutTreePanel sutTree;
	private final ControlBar buttons;
	private boolean showOnlySelected = false;
	private final NodeHolder owner;


	public AuthTestPanel(NodeHolder owner)
	{
		this.owner = owner;
		// Flag values are summed here: 0 + 1 + 2 gives 3.
		buttons = new ControlBar(0L + 1L + 2L, this);
		SearchTreeNode getExpTree = BaseTreePanel.cloneTree((short) 2,
				AppContext.getSutRoot());

		// construct parent/child link tables for the tree
    	Hashtable parentFromChildTable = new Hashtable();
    	Hashtable childFromParentTable = new Hashtable();
		// The link tables must be filled before initTree receives them below.
		BaseTreePanel.registerAll(getExpTree, parentFromChildTable, childFromParentTable);

		// tree panel restricted to the listed node types
		Vector sutNodeTypes = new Vector();
		sutNodeTypes.add(Short.valueOf((short) 11));
		sutTree = new SutTreePanel(this);
		// Only node types listed in sutNodeTypes (here only 11) are shown in the tree.
		sutTree.initTree((short) 4, sutNodeTypes, getExpTree,
				parentFromChildTable, childFromParentTable);

		corePanel = new JPanel();
	    corePanel.setLayout(new BorderLayout());
	    corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

	    corePanel.add(sutTree.getPanel(), BorderLayout.CENTER);
	    corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

	}

	@Override
	public boolean isEditable() {
		return showOnlySelected;
	}

	@Override
	public BaseTreePanel getTree() {
		return sutTree;
	}

	/**
	 * switch the 'onlySelected' mode of tree displaying panels
	 *
	 * @param onlySelected defines mode of view for this panel
	 */
	@Override
	public void setEditable(boolean onlySelected) {
		CTraceUtils.trace((short) 3, true, "[disp test auth]  ",
 								"setting showing only selected nodes to " + onlySelected + "...");

		showOnlySelected = onlySelected;
	}

	public ControlBar getButtons() {	return buttons;		}

	/**
	 * what happens when cancel button is pressed.
	 */
	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "cancel pressed");
		// Cancel closes the dialog without passing any tree to the owner.
		ActionHandler.disposeInheritanceSettings(false, owner.getTree().getPanel());
	}

	/**
	 * what happens when submit button is pressed.
	 */
	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "submit pressed");

		SearchTreeNode testSearchTree = sutTree.getSelectedNode();
		// With no selection, submit does nothing: the owner keeps its node and the dialog stays
		// open.
		if (testSearchTree != null) {
			// hand the selected tree to the owner and close
			owner.setNode(testSearchTree);
			ActionHandler.disposeInheritanceSettings(true, owner.getTree().getPanel());
		}
	}

}
