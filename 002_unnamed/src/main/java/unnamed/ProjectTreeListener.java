/*
 * Listens to a project tree's expansion and selection events and decides which selection events to
 * act on. Expanding and collapsing both record the path and time in expandedPath and expandedTime.
 * valueChanged compares these, and the last two selections, with the current event. An accepted
 * selection does one of two things. If the owner is a ProjectNode, it replaces the main frame's
 * details panel through refreshPanel. Otherwise, in choice mode, it marks the node as the single
 * chosen node in the owner's model.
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

public class ProjectTreeListener
            implements AppConstants, TreeExpansionListener, TreeSelectionListener {
      private final JTree tree;
      private final TreeProvider owner;
      /**
       * Node types the tree accepts. If this list contains -1, valueChanged does no choice
       * marking.
       */
      private final Vector allowedTypes;
      private final FilterableTreeNode treeRoot;
      /**
       * Path and time of the most recent expand or collapse, written by both expansion callbacks.
       */
      private TreePath expandedPath;
      private long expandedTime;
      /**
       * Unique id of the node whose details were last shown. Selecting that same id again is
       * skipped.
       */
      public String selectedKey;
      /**
       * previousPath and previousTime hold the last selection event; priorPath and priorTime hold
       * the one before. Together they detect quick repeated selections of one path.
       */
      private TreePath previousPath = null;
      private long previousTime;
      private TreePath priorPath = null;
      private long priorTime;
      
      NodeTree projectView;

      public ProjectTreeListener(JTree jtree, TreeProvider nodetree, Vector vector, FilterableTreeNode mutabletreenode) {
            tree = jtree;
          owner = nodetree;
          allowedTypes = vector;
          treeRoot = mutabletreenode;
          
          projectView = owner.getModel();
      }

      @Override
      public void treeExpanded(TreeExpansionEvent event) {
      	// remember expanded node
            expandedPath = event.getPath();
            expandedTime = CCalendarUtils.getCurrentTimeMillis();
      }

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
      	// remember collapsed node
            expandedPath = event.getPath();
            expandedTime = CCalendarUtils.getCurrentTimeMillis();
      }

      @Override
      public void valueChanged(TreeSelectionEvent event) {
            CTraceUtils.trace((short) 4, true, "[proj tree     ]  ",
                  event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath() +
                  "\t\tPath=" + event.getPath());
      
            			// something selected
			AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
            			// A selection is accepted if any of four cases holds. (1) The lead moved
            			// from one path to a non-root path. (2) There was no old lead, the new
            			// lead is the last expanded path, and more than 200 ms have passed since
            			// that expansion. (3) There was no old lead and the new lead is the root.
            			// (4) The same path was selected three times in a row, with this event
            			// less than 200 ms after the first of them. Example for case 2: after an
            			// expansion at t=1000, selecting that node at t=1150 fails the test, while
            			// at t=1300 it passes.
            			if ((event.getOldLeadSelectionPath() != null && event.getNewLeadSelectionPath() != null && event.getNewLeadSelectionPath().getParentPath() != null) || (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath() != null && expandedPath != null && event.getNewLeadSelectionPath().toString().equals(expandedPath.toString()) && AppContext.lastSelectionTime > expandedTime + 200L) || (event.getOldLeadSelectionPath() == null && event.getNewLeadSelectionPath().getParentPath() == null) || (priorPath != null && event.getPath().toString().equals(previousPath.toString()) && event.getPath().toString().equals(priorPath.toString()) && AppContext.lastSelectionTime < priorTime + 200L)) {
                  // something expanded or collapsed or got selected
				FilterableTreeNode mutabletreenode = (FilterableTreeNode) event.getPath().getLastPathComponent();
                  if (owner instanceof ProjectNode && mutabletreenode != null) {
                        // we want to show the details for an object somewhere in tree
					SpecNodeData nodedata = (SpecNodeData) mutabletreenode.getUserObject();
                        // Matching selectedKey means this node's details are already shown, so the
                        // panel is not rebuilt.
                        if (nodedata.getUniqueId().equals(selectedKey)) {
						CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
                              "######## skipped valueChanged(" + mutabletreenode + "): redundant");
						return;
                        }
						CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
                              "######## valueChanged(" + mutabletreenode + ")");

						// If the object no longer exists, the details area is hidden and
						// selectedKey is left unchanged.
						if (!ValidationUtils.checkObjectExists(owner, nodedata)) {
							AppContext.mainFrame.setDetailsVisible(false);
							return; // object does not exist anymore
						}
						// Re-stamped after the existence check, so previousTime below records this
						// later time.
						AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
						if(AppContext.historyEnabled)
						AppContext.history.addEntry(new PageEntry((short) 6, nodedata));
						selectedKey = nodedata.getUniqueId();
						// a node has been expanded, collapsed, or changed
						refreshPanel(mutabletreenode);
				} else if (!allowedTypes.contains(new Short((short) -1)) && mutabletreenode != null) {
					// Choice mode is reached when the owner is not a ProjectNode and allowedTypes
					// lacks -1.
					SpecNodeData nodedata = (SpecNodeData) mutabletreenode.getUserObject();
					CTraceUtils.trace((short) 4, true, "[proj tree     ]  ", "valueChanged()");
					NodeTableModel treeView = projectView.getTreeView();
					// Only nodes accepted by canMoveNode become chosen. For any other node the
					// previous choice stays as it was.
					if (RadioButtonCellRenderer.canMoveNode(mutabletreenode, allowedTypes, projectView, treeRoot)) {
						nodedata.setChoiceState(true);
						FilterableTreeNode oldSelectedNode = projectView.getChosenNode();
						// The old chosen node is cleared so that at most one node is marked.
						// Reselecting the same node leaves its state set.
						if (oldSelectedNode != null && oldSelectedNode != mutabletreenode) {
							TestNode oldSelectedNodeData = (TestNode) oldSelectedNode.getUserObject();
							oldSelectedNodeData.setChoiceState(false);
						}
						projectView.setChosenNode(mutabletreenode);
						CTraceUtils.trace((short) 3, true, "[proj tree     ]  ", "repainting...");
						// The table view is revalidated and repainted so the changed choice states
						// are drawn.
						treeView.revalidate();
						treeView.repaint();
					}
				}
			}
			// remember recently clicked node
			priorPath = previousPath;
			// The history shifts after every event, accepted or not: the previous selection
			// becomes the prior one, and this event becomes the previous one.
			priorTime = previousTime;
			previousPath = event.getPath();
			previousTime = AppContext.lastSelectionTime;
		}

		/**
		 * Sets the path without updating expandedTime, so the 200 ms check still uses the time of
		 * the last expand or collapse event.
		 */
		public void setExpandedPath(TreePath treepath) {
			expandedPath = treepath;
		}

	/**
	 * Each handled type disposes the current details panel and removes its components before
	 * replacing AppContext.mainFrame.detailsPanel and showing the new panel in the details area.
	 * Types not listed leave the current panel untouched.
	 */
	void refreshPanel(FilterableTreeNode mutabletreenode) {
		TestNode nodedata=(TestNode) mutabletreenode.getUserObject();
		
		switch(nodedata.getType())
        		{
		case 1:
	          CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
	                "refreshing Panel for root: " + nodedata.getName());
	          AppContext.mainFrame.detailsPanel.disposeComponents();
	          AppContext.mainFrame.detailsPanel.getPanel().removeAll();
	          AppContext.mainFrame.detailsPanel = new ObjectDetailsPanel(mutabletreenode);
	          AppContext.mainFrame.showDetails(AppContext.mainFrame.getDetailsArea(), AppContext.mainFrame.detailsPanel);
	          break;   
	          
        	  // Types 3 and 29 share the same folder panel.
        	  case 3:
     	   case 29:
         	  CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
                    "refreshing Panel for folder: " + nodedata.getName());
              AppContext.mainFrame.detailsPanel.disposeComponents();
              AppContext.mainFrame.detailsPanel.getPanel().removeAll();
              AppContext.mainFrame.detailsPanel = new TreeFolderPanel(mutabletreenode);
              AppContext.mainFrame.showDetails(AppContext.mainFrame.getDetailsArea(), AppContext.mainFrame.detailsPanel);
              break;
    	  
        	  case 26:
	          CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
	                "refreshing Panel for project: " + nodedata.getName());
	          AppContext.mainFrame.detailsPanel.disposeComponents();
	          AppContext.mainFrame.detailsPanel.getPanel().removeAll();
	          AppContext.mainFrame.detailsPanel = new ItemDetailsPanel5(mutabletreenode);
	          AppContext.mainFrame.showDetails(AppContext.mainFrame.getDetailsArea(), AppContext.mainFrame.detailsPanel);
	          break;
        	  case 27:
        	      CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
	                    "refreshing Panel for task: " + nodedata.getName());
	              AppContext.mainFrame.detailsPanel.disposeComponents();
	              AppContext.mainFrame.detailsPanel.getPanel().removeAll();
	              AppContext.mainFrame.detailsPanel = new ItemTabsPanel(mutabletreenode);
	              AppContext.mainFrame.showDetails(AppContext.mainFrame.getDetailsArea(), AppContext.mainFrame.detailsPanel);
	              break;
		
        	  case 28:
	          CTraceUtils.trace((short) 3, true, "[proj tree     ]  ",
	                "refreshing Panel for sprint: " + nodedata.getName());
	          AppContext.mainFrame.detailsPanel.disposeComponents();
	          AppContext.mainFrame.detailsPanel.getPanel().removeAll();
	          AppContext.mainFrame.detailsPanel = new SprintDetailsPanel(mutabletreenode);
	          AppContext.mainFrame.showDetails(AppContext.mainFrame.getDetailsArea(), AppContext.mainFrame.detailsPanel);
	          break;	
		
        	  default:
	          break;
        		}
	}

	}
