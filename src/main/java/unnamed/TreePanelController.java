/*
 * Read-only tree view that builds a NodeTreePanel from the given root, expanded-node and
 * calendar-node tables. It expands every node when fewer nodes were expanded than the configured
 * maximum. isEditable always returns false, and setEditable does nothing.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreePanelController implements TreeView
{
	private final NodeTreePanel tree;
	final CreateSchedulePanel owner;

	public TreePanelController(final CreateSchedulePanel owner,
							   final SearchTreeNode rootNode,
							   final Hashtable expandedNodes,
							   final Hashtable calendarNodes)
	{
		this.owner = owner;
		tree = new NodeTreePanel(this);
		tree.buildTree((short)3, rootNode, expandedNodes, calendarNodes);
		if ( expandedNodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() )
			tree.expandAll();
	}

	public JPanel getPanel()
	{
		return tree.getPanel();
	}

	public BaseTreePanel getTree()
	{
		return tree;
	}

	public boolean isEditable()
	{
		return false;
	}

	public void setEditable(final boolean flag)
	{}
}
