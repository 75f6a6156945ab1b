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

/**
 * Tree selection listener installed on project trees.
 */
public class ProjectTreeListener implements AppConstants, TreeExpansionListener, TreeSelectionListener {
	
	// Parent tree
	private final JTree tree;
	
	// Parent node source (auxiliary tree view)
	private final TreeView nodeSource;
	
	/**
	 * Containing Short -1 turns off the choice handling in valueChanged.
	 */
	private final Vector hiddenNodes;
	
	// Target tree root
	private final SearchTreeNode rootNode;
	
	/**
	 * Previously expanded path (represented as a tree path place holder).
	 */
	private TreePath expandedPath;
	
	/**
	 * Time of last expansion event (in milliseconds since January 1, 1970).
	 */
	private long expandedTime;
	
	public String lastLabel;
	
	private TreePath lastPath = null;
	
	private long lastTime;
	
	private TreePath previousPath = null;
	
	private long previousTime;
	
	BaseTreePanel panelRef;
	
	public ProjectTreeListener(JTree tree, TreeView nodeSource, Vector hiddenNodes, SearchTreeNode rootNode) {
		// Transmit parameters to class
		this.tree = tree;
		this.nodeSource = nodeSource;
		this.hiddenNodes = hiddenNodes;
		this.rootNode = rootNode;
		// The panel is taken from nodeSource once, at construction.
		panelRef = nodeSource.getTree();
	}
	
	/**
	 * Tree expansion event reported when a user expands a tree node.
	 * 
	 * We do not re-select any object since we check for the excess of time between expansion and re-selection
	 */
	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		// Expand and collapse both record the path and time. The second selection case uses them
		// to ignore a selection within 200 ms of the expansion. Example: expanded at 1000, a
		// selection at 1150 is ignored, one at 1250 passes.
		expandedPath = event.getPath();
		expandedTime = CCalendarUtils.getCurrentTimeMillis();
  	}
	
	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		expandedPath = event.getPath();
		expandedTime = CCalendarUtils.getCurrentTimeMillis();
  	}		
	
	/**
	 * Tree selection event reported when a user change selected tree node.
	 *
	 * Load the corresponding data panel with event path as an argument
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	
		// tree selection log
		CTraceUtils.trace((short) 4, 
				true, 
				"[proj tree     ]  ", 
				e.getOldLeadSelectionPath() + " --> " + e.getNewLeadSelectionPath() + "\t" + "\t" + "Path=" + e.getPath());
		
		// update last tree selection time
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
		 
		/*
		 * The selection is handled in four cases:
		 *	1- valid old and new paths, the new path is not the root
		 *	2- first selection of the path just expanded or collapsed, more than 200 ms after it
		 *	3- first selection of the root
		 *	4- the same path selected three times in a row within 200 ms
		 */
		if (   
				(e.getOldLeadSelectionPath() != null 
					&& e.getNewLeadSelectionPath() != null
					&& e.getNewLeadSelectionPath().getParentPath() != null
				)
				||
				(e.getOldLeadSelectionPath() == null
					&& e.getNewLeadSelectionPath() != null
					&& expandedPath != null 
					&& e.getNewLeadSelectionPath().toString().equals(expandedPath.toString())
					&& AppContext.lastSelectionTime > expandedTime + 200
				)
				||
				(e.getOldLeadSelectionPath() == null
					&& e.getNewLeadSelectionPath().getParentPath() == null
				) 
				||
				( 
					(previousPath != null) 
					&& e.getPath().toString().equals(lastPath.toString()) 
					&& e.getPath().toString().equals(previousPath.toString())
					&& AppContext.lastSelectionTime < previousTime + 200
				)
			) {
			
			// Example for the fourth case: the same path selected at 1000, 1100 and 1150 passes,
			// since 1150 < 1000 + 200.
			SearchTreeNode dataTreeNode = (SearchTreeNode)e.getPath().getLastPathComponent();
			
			// NodeBase sources open a detail panel. Other sources act as a chooser that marks one
			// node.
			if (nodeSource instanceof NodeBase && dataTreeNode != null) {
				
				SpecNodeData laObject = (SpecNodeData)dataTreeNode.getUserObject();
				
				// A repeated selection of the object already shown is ignored, so its panel is not
				// rebuilt.
				if (laObject.getUniqueId().equals(lastLabel)) {
					
					// tree selection skip log
					CTraceUtils.trace((short) 3, 
							true, 
							"[proj tree     ]  ", 
							"######## skipped valueChanged(" + dataTreeNode + "): redundant");
					
					return;
				}
				
				// tree selection log
				CTraceUtils.trace((short) 3, 
						true, 
						"[proj tree     ]  ", 
						"######## valueChanged(" + dataTreeNode + ")");
				
				// The object is gone from the database: the trees are refreshed and lastLabel is
				// left unchanged.
				if (!ValidationUtils.checkObjectExists(this.nodeSource, laObject)) {
					AppContext.mainFrame.reloadProjectTree(false);
					return;
				}
				
				// update last element selection time
				AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
				
				// add to page history if enabled
				if (AppContext.historyEnabled) AppContext.history.addEntry(new PageInfo((short) 6, laObject));
				
				// update referenced tree label to current element
				lastLabel = laObject.getUniqueId();
				
				// lastLabel is updated before the panel is rebuilt.
				this.refreshPanel(dataTreeNode);
				
			} else if (! hiddenNodes.contains(new Short((short) -1)) && dataTreeNode != null) {
				SpecNodeData laObject = (SpecNodeData)dataTreeNode.getUserObject();
				
				// tree selection log
				CTraceUtils.trace((short) 4, 
						true, 
						"[proj tree     ]  ", 
						"valueChanged()");
				
				TreeTable treeTable = panelRef.getTreeView();
				
				// Only one node is chosen at a time: the flag on the previously chosen node is
				// cleared.
				if (RadioMoveRenderer.canMove(dataTreeNode, hiddenNodes, panelRef, rootNode)) {
					laObject.setChoiceState(true);
					SearchTreeNode oldNode = panelRef.getChosenNode();
					if ((oldNode != null) && (oldNode != dataTreeNode)) {
						((TreeNodeData)oldNode.getUserObject()).setChoiceState(false);
					}
					panelRef.setChosenNode(dataTreeNode);
					
					// simple tree selection log
					CTraceUtils.trace((short) 3, 
							true, 
							"[proj tree     ]  ", 
							"repainting...");
					
					treeTable.revalidate();
					treeTable.repaint();
				}
				
			}
			
		}
		
		// The early returns above skip this shift, so skipped or missing selections do not count
		// toward the triple-selection case. previousPath only ever takes lastPath's value, so when
		// previousPath is non-null, lastPath is non-null too.
		previousPath = lastPath;
		previousTime = lastTime;
		lastPath = e.getPath();
		lastTime = AppContext.lastSelectionTime;
	}
	
	public void setExpandedPath(TreePath nouvCheminEtendu) {
		this.expandedPath = nouvCheminEtendu;
	}
	
	/**
	 * Each handled type clears the current right panel and replaces it. Types 3 and 29 share
	 * ItemPanel. Any other type leaves the current panel in place.
	 */
	void refreshPanel(SearchTreeNode dataTreeNode) {
		
		TreeNodeData data = (TreeNodeData)dataTreeNode.getUserObject();
		short itemType = data.getType();
		
		switch (itemType) {
			
			case 1:	
				// Root log
				CTraceUtils.trace((short) 3, true, "[proj tree     ]  ", "refreshing Panel for root: " + data.getName());
				// The old panel is closed and emptied before its reference is replaced.
				AppContext.mainFrame.projectDetailPanel.onOpen();
				AppContext.mainFrame.projectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.projectDetailPanel = new TabbedItemPanel(dataTreeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getProjectSplitPane(), AppContext.mainFrame.projectDetailPanel);
				break;
				
			case 3:
			case 29:	
				// Folder log
				CTraceUtils.trace((short) 3, 
						true, 
						"[proj tree     ]  ", 
						"refreshing Panel for folder: " + data.getName());
				AppContext.mainFrame.projectDetailPanel.onOpen();
				AppContext.mainFrame.projectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.projectDetailPanel = new ItemPanel(dataTreeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getProjectSplitPane(), AppContext.mainFrame.projectDetailPanel);
				break;
				
			case 26:	
				// Project log
				CTraceUtils.trace((short) 3, 
						true, 
						"[proj tree     ]  ", 
						"refreshing Panel for project: " + data.getName());
				AppContext.mainFrame.projectDetailPanel.onOpen();
				AppContext.mainFrame.projectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.projectDetailPanel = new TabbedProjectPanel(dataTreeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getProjectSplitPane(), AppContext.mainFrame.projectDetailPanel);
				break;
				
			case 27:	
				// Task details log
				CTraceUtils.trace((short) 3, 
						true, 
						"[proj tree     ]  ", 
						"refreshing Panel for task: " + data.getName());
				AppContext.mainFrame.projectDetailPanel.onOpen();
				AppContext.mainFrame.projectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.projectDetailPanel = new TaskDetailsPanel(dataTreeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getProjectSplitPane(), AppContext.mainFrame.projectDetailPanel);
				break;
				
			case 28:	
				// Sprint details log
				CTraceUtils.trace((short) 3, 
						true, 
						"[proj tree     ]  ", 
						"refreshing Panel for sprint: " + data.getName());
				AppContext.mainFrame.projectDetailPanel.onOpen();
				AppContext.mainFrame.projectDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.projectDetailPanel = new SprintPanel(dataTreeNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getProjectSplitPane(), AppContext.mainFrame.projectDetailPanel);
				break;
				
			default:
				break;
		}
		
	}
	
}
