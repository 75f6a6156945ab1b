/*
 * Listens to one tree's expansion and selection events and decides which selections count. Expand
 * and collapse both record the path and the time, and valueChanged weighs each selection against
 * that record and against the two selections before it. A counted selection either rebuilds the
 * main frame's defect detail panel for the node, when the host is a NodeBase, or moves the panel's
 * chosen radio node.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DefectTreeListener implements AppConstants, DisplayLevelsConstants, TreeExpansionListener, TreeSelectionListener
{
	private final JTree				tree;
	private final TreeView			host;
	/**
	 * A Short of -1 in this list, matched by value through equals, turns the radio-move branch
	 * off.
	 */
	private final Vector			ignoredTypes;
	private final SearchTreeNode	defaultNode;
	private final boolean			active	= true;

	/**
	 * Last expanded or collapsed path and its time; a first selection of that same path counts
	 * only if it comes more than 200 ms later.
	 */
	private TreePath				lastExpandedPath;
	private long					expandTime;
	/**
	 * Unique id of the node whose detail panel was last built; selecting that node again is
	 * skipped as redundant.
	 */
	public String					lastSelectedName;
	/**
	 * Together with olderPath, the paths and times of the last two selections, shifted at the end
	 * of valueChanged.
	 */
	private TreePath				previousPath;
	private long					previousSelectTime;
	private TreePath				olderPath;
	private long					olderSelectTime;
	BaseTreePanel					panel;

	//---------------------------------------------------------------------

	public DefectTreeListener(JTree tree, TreeView host, Vector ignoredTypes, SearchTreeNode defaultNode)
	{
		this.previousPath = null;
		this.olderPath = null;
		this.tree = tree;
		this.host = host;
		this.ignoredTypes = ignoredTypes;
		this.defaultNode = defaultNode;
		this.panel = host.getTree();
	}

	public void treeExpanded(TreeExpansionEvent e)
	{
		lastExpandedPath = e.getPath();
		expandTime = CCalendarUtils.getCurrentTimeMillis();
	}

	public void treeCollapsed(TreeExpansionEvent e)
	{
		lastExpandedPath = e.getPath();
		expandTime = CCalendarUtils.getCurrentTimeMillis();
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		CTraceUtils.trace((short) 4, true, "[defect tree   ]  ", e.getOldLeadSelectionPath() + " --> " + e.getNewLeadSelectionPath() + "\t\tPath=" + e.getPath());
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
		// A selection counts in four cases. The old and new leads are both present and the new one
		// is not the root. Or a first selection hits the last expanded path more than 200 ms
		// later, e.g. expanded at 5000 and selected at 5300. Or a first selection is the root. Or
		// one path is selected three times in a row within 200 ms of the first, e.g. at 1000, 1050
		// and 1120, since 1120 < 1200.
		if (((e.getOldLeadSelectionPath() != null) && (e.getNewLeadSelectionPath() != null) && (e.getNewLeadSelectionPath().getParentPath() != null))
				|| ((e.getOldLeadSelectionPath() == null) && (e.getNewLeadSelectionPath() != null) && (lastExpandedPath != null)
				&& (e.getNewLeadSelectionPath().toString().equals(lastExpandedPath.toString())) && (AppContext.lastSelectionTime > expandTime + 200))
				|| ((e.getOldLeadSelectionPath() == null) && (e.getNewLeadSelectionPath().getParentPath() == null))
				|| ((olderPath != null) && (e.getPath().toString().equals(previousPath.toString())) && (e.getPath().toString().equals(olderPath.toString()))
				&& (AppContext.lastSelectionTime < olderSelectTime + 200)))
		{
			SearchTreeNode currentNode = (SearchTreeNode) e.getPath().getLastPathComponent();
			// Other hosts, or a null node, fall through to the radio-move branch.
			if ((host instanceof NodeBase) && (currentNode != null))
			{
				DefectNodeData currentData = (DefectNodeData) currentNode.getUserObject();
				// This return, like the one after the existence check, also skips the history
				// shift at the end.
				if (currentData.getUniqueId().equals(lastSelectedName))
				{
					CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "######## skipped valueChanged(" + currentNode + "): redundant");
					return;
				}
				CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "######## valueChanged(" + currentNode + ")");
				// If the node's object is gone, the whole defect tree is reloaded instead of
				// showing a panel.
				if (!ValidationUtils.checkObjectExists(host, currentData))
				{
					AppContext.mainFrame.reloadDefectTree(false);
					return;
				}
				AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
				if (AppContext.historyEnabled)
				{
					AppContext.history.addEntry(new PageInfo((short) 9, currentData));
				}
				AppContext.history.updateButtons();
				lastSelectedName = currentData.getUniqueId();
				refreshPanel(currentNode);
			}
			else if (!ignoredTypes.contains(new Short((short) -1)))
			{
				if (currentNode != null)
				{
					// Get node data
					DefectNodeData nodeData = (DefectNodeData) currentNode.getUserObject();
					CTraceUtils.trace((short) 4, true, "[defect tree   ]  ", "valueChanged()");
					// This local tree is the panel's tree table and shadows the JTree field.
					TreeTable tree = panel.getTreeView();
					// Only for moving
					if (RadioMoveRenderer.canMove(currentNode, ignoredTypes, panel, defaultNode))
					{
						// Marks the new node, then clears the old chosen node unless it is the
						// same one.
						nodeData.setChoiceState(true);
						// Disable radio button : currently selected
						SearchTreeNode selectedNode = panel.getChosenNode();
						if ((selectedNode != null) && (selectedNode != currentNode))
						{
							((TreeNodeData) selectedNode.getUserObject()).setChoiceState(false);
						}
						// Select newly selected radio button
						panel.setChosenNode(currentNode);
						CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "repainting...");
						tree.revalidate();
						tree.repaint();
					}
				}
			}
		}
		olderPath = previousPath;
		olderSelectTime = previousSelectTime;
		previousPath = e.getPath();
		previousSelectTime = AppContext.lastSelectionTime;
	}

	public void setLastExpandedPath(TreePath path)
	{
		this.lastExpandedPath = path;
	}

	// ------

	void refreshPanel(SearchTreeNode currentNode)
	{
		// Type 1 gets a TabbedItemPanel, types 2 and 3 an ItemPanel, and type 10 a panel picked by
		// bugTrackingType; other types leave the current panel in place.
		TreeNodeData currentData = (TreeNodeData) currentNode.getUserObject();
		switch (currentData.getType())
		{
			case 1:
				CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "refreshing Panel for root: " + currentData.getName());
				// Each case runs the outgoing panel's onOpen and empties it before replacing it,
				// then installs the new panel in the defect split pane.
				AppContext.mainFrame.defectDetailPanel.onOpen();
				AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.defectDetailPanel = new TabbedItemPanel(currentNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
				break;
			case 2:
				CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "refreshing Panel for category: " + currentData.getName());
				AppContext.mainFrame.defectDetailPanel.onOpen();
				AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.defectDetailPanel = new ItemPanel(currentNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
				break;
			case 3:
				CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "refreshing Panel for folder: " + currentData.getName());
				AppContext.mainFrame.defectDetailPanel.onOpen();
				AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.defectDetailPanel = new ItemPanel(currentNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
				break;
			case 10:
				CTraceUtils.trace((short) 3, true, "[defect tree   ]  ", "refreshing Panel for defect: " + currentData.getName());
				// Value 1 uses DefectViewPanel, 2 uses GenericDefectDetailsPanel and 3 to 6 use
				// ExternalDefectDetailsPanel; any other value changes nothing.
				switch (AppContext.bugTrackingType)
				{
					case 1:
						AppContext.mainFrame.defectDetailPanel.onOpen();
						AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
						AppContext.mainFrame.defectDetailPanel = new DefectViewPanel(currentNode);
						AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
						break;
					case 2:
						AppContext.mainFrame.defectDetailPanel.onOpen();
						AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
						AppContext.mainFrame.defectDetailPanel = new GenericDefectDetailsPanel(currentNode);
						AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
						break;
					case 3:
					case 4:
					case 5:
					case 6:
						AppContext.mainFrame.defectDetailPanel.onOpen();
						AppContext.mainFrame.defectDetailPanel.getPanel().removeAll();
						AppContext.mainFrame.defectDetailPanel = new ExternalDefectDetailsPanel(currentNode);
						AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getDefectSplitPane(), AppContext.mainFrame.defectDetailPanel);
						break;
				}
				break;
		}
	}

}
