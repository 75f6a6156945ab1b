package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Enables and disables the action bar buttons of the filter tree according to
 * the type of the selected node.
 */
public class FilterTreeSelectionListener implements AppConstants, TreeSelectionListener
{
	/**
	 * Tree whose last selected path component drives the button states; its nodes must be
	 * SearchTreeNode holding a FilterTreeNodeData.
	 */
	private final JTree tree;
	private final TreeView controller;

	/**
	 * Expects a <code>JTree</code> it can extract selected nodes from.
	 */
	public FilterTreeSelectionListener(JTree treeBase, TreeView controllerBase, Vector configTypes, SearchTreeNode treeNode)
	{
		tree = treeBase;
		controller = controllerBase;
	} //end of FilterTreeSelectionListener's constructor

	/**
	 * Listener method that receives all tree selection events and changes the state of the main toolbar
	 * buttons accordingly.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		SearchTreeNode node = (SearchTreeNode) tree.getLastSelectedPathComponent();
		ToolbarPanel actionBar = controller.getTree().getButtonPanel();
		if (node == null) //because nothing is selected
		{
			// With no selection every action is disabled.
			controller.getTree().setAddButtonsEnabled(actionBar, false);
			controller.getTree().setAddExpressionEnabled(actionBar, false);
			controller.getTree().setEditEnabled(actionBar, false);
			controller.getTree().setDeleteEnabled(actionBar, false);
		}
		else
		{
			FilterTreeNodeData item = (FilterTreeNodeData) node.getUserObject();
			CTraceUtils.trace((short) 4, true, "[filter tree   ]  ", "valueChanged()");
			// Only item types 14, 1 and 15 are handled; any other type leaves the buttons as they
			// were.
			switch (item.getType())
			{
				case 14: // expression
					// Operator types 0 and 1 always accept more children; type 2 accepts children
					// only while it has none, so it holds at most one.
					switch (item.getModel().getValue())
					{
						case 0:
						case 1:
							controller.getTree().setAddButtonsEnabled(actionBar, true);
							controller.getTree().setAddExpressionEnabled(actionBar, true);
							controller.getTree().setEditEnabled(actionBar, true);
							// An expression at the tree root is never deletable, whatever its
							// operator.
							if (node.isRoot())
							{
								controller.getTree().setDeleteEnabled(actionBar, false);
							}
							else
							{
								controller.getTree().setDeleteEnabled(actionBar, true);
							}
							break;
						case 2:
							if (node.getChildCount() > 0)
							{
								controller.getTree().setAddButtonsEnabled(actionBar, false);
								controller.getTree().setAddExpressionEnabled(actionBar, false);
								controller.getTree().setEditEnabled(actionBar, true);
								if (node.isRoot())
								{
									controller.getTree().setDeleteEnabled(actionBar, false);
								}
								else
								{
									controller.getTree().setDeleteEnabled(actionBar, true);
								}
							}
							else
							{
								controller.getTree().setAddButtonsEnabled(actionBar, true);
								controller.getTree().setAddExpressionEnabled(actionBar, true);
								controller.getTree().setEditEnabled(actionBar, true);
								if (node.isRoot())
								{
									controller.getTree().setDeleteEnabled(actionBar, false);
								}
								else
								{
									controller.getTree().setDeleteEnabled(actionBar, true);
								}
							}
							break;
					}
					break;
				case 1: // filter root
					// The filter root takes a single child: adding is disabled once it has exactly
					// one, and it can never be edited or deleted.
					if (node.getChildCount() == 1)
					{
						controller.getTree().setAddButtonsEnabled(actionBar, false);
						controller.getTree().setAddExpressionEnabled(actionBar, false);
					}
					else
					{
						controller.getTree().setAddButtonsEnabled(actionBar, true);
						controller.getTree().setAddExpressionEnabled(actionBar, true);
					}
					controller.getTree().setEditEnabled(actionBar, false);
					controller.getTree().setDeleteEnabled(actionBar, false);
					break;
				case 15: // filter leaf
					controller.getTree().setAddButtonsEnabled(actionBar, false);
					controller.getTree().setAddExpressionEnabled(actionBar, false);
					controller.getTree().setEditEnabled(actionBar, true);
					controller.getTree().setDeleteEnabled(actionBar, true);
					break;
			}
		}
	}
}
