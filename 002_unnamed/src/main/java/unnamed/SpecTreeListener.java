/*
 * Reacts to selection and expansion in a specification tree. Expanding or collapsing only records
 * the path and the time. A selection change is accepted only in one of four cases, checked against
 * those records and the last two selection paths. An accepted selection either opens a details
 * panel for the node, when the owner is a ProjectNode, or marks the node as chosen and repaints
 * the table. At the end of each call that does not return early, the stored selection paths and
 * times move back by one.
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

public class SpecTreeListener implements ActionSet, TreeExpansionListener, TreeSelectionListener {
   private final JTree tree;
   private final TreeProvider owner;
   private final Vector excludedTypes;
   private final FilterableTreeNode rootNode;

   private TreePath expandedPath; // path last expanded or collapsed
   private long expandTime; // time it was last expanded or collapsed

   /**
    * The unique id of the specification whose details were last opened; selecting the same id
    * again is skipped.
    */
   public String lastSpecKey;

   /**
    * Together with prevLeadPath, holds the two most recent selection paths and their times, newest
    * first; used to spot a quick repeated selection.
    */
   private TreePath lastLeadPath = null;
   private long lastLeadTime;

   private TreePath prevLeadPath = null;
   private long prevLeadTime;

   NodeTree handler;

   public SpecTreeListener(JTree tree, TreeProvider owner, Vector excludedTypes, FilterableTreeNode rootNode) {
      this.tree = tree;
      this.owner = owner;
      this.excludedTypes = excludedTypes;
      this.rootNode = rootNode;

      // The model is taken once here, so a later change to the owner's model is not seen.
      this.handler = owner.getModel();
   }

   @Override
   public void treeExpanded(TreeExpansionEvent event) {
      expandedPath = event.getPath();
      expandTime = CCalendarUtils.getCurrentTimeMillis();
   }

   @Override
   public void treeCollapsed(TreeExpansionEvent event) {
      expandedPath = event.getPath();
      expandTime = CCalendarUtils.getCurrentTimeMillis();
   }

   @Override
   public void valueChanged(TreeSelectionEvent event) {
      CTraceUtils.trace((short) 4, true, "[spec tree     ]  ", event.getOldLeadSelectionPath() + " --> " + event.getNewLeadSelectionPath() + "\t\tPath=" + event.getPath());

      // This is stored before the checks, so every time comparison below uses the current time.
      Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

      // First case: a move from an existing selection to any node below the root. Second case: the
      // first selection after none lands on the path last expanded or collapsed, more than 200 ms
      // later. If the path was expanded at 1000, a selection at 1150 is ignored and one at 1250 is
      // accepted.
      boolean firstOption = (event.getOldLeadSelectionPath() != null) &&
                            (event.getNewLeadSelectionPath() != null) &&
                            // default behavior if not root node
                            (event.getNewLeadSelectionPath().getParentPath() != null);

      // may have expanded current node then call back
      boolean secondOption = (event.getOldLeadSelectionPath() == null) && (event.getNewLeadSelectionPath() != null) &&
                             (expandedPath != null) &&
                             (event.getNewLeadSelectionPath().toString().equals(expandedPath.toString())) &&
                             (Globals.lastSelectionTime > expandTime + 200L);

      // Third case: there was no selection and the new lead is the root.
      boolean thirdOption = (event.getOldLeadSelectionPath() == null) && (event.getNewLeadSelectionPath().getParentPath() == null);

      // same path selected again shortly after
      boolean fourthOption = (prevLeadPath != null) &&
                             (event.getPath().toString().equals(lastLeadPath.toString())) &&
                             (event.getPath().toString().equals(prevLeadPath.toString())) &&
                             (Globals.lastSelectionTime < prevLeadTime + 200L);

      // The fourth case accepts a path that equals both stored paths when less than 200 ms have
      // passed since the older one; with the older one at 5000, a selection at 5150 passes and one
      // at 5250 does not.
      if (firstOption || secondOption || thirdOption || fourthOption) {
         FilterableTreeNode node = (FilterableTreeNode) event.getPath().getLastPathComponent();

         boolean match;
         // In details mode the user object must be a SpecificationNode.
         if ((owner instanceof ProjectNode) && (node != null)) {
            // detail panel display request
            SpecificationNode spec = (SpecificationNode) node.getUserObject();
            // This return and the one below also skip the bookkeeping at the end, so the stored
            // selection paths do not advance.
            if (spec.getUniqueId().equals(lastSpecKey)) {
               CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "######## skipped valueChanged(" + node + "): redundant");
               return;
            }

            CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "######## valueChanged(" + node + ")");
            match = ValidationUtils.checkObjectExists(owner, spec);

            // When checkObjectExists fails, lastSpecKey is left unchanged, so selecting the node
            // again retries the check.
            if (match == false) {
               // in this case, close current shown element
               Globals.mainWindow.setDetailsShown(false);
               return;
            }

            Globals.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();
            if (Globals.historyEnabled) {
               Globals.history.add(new PageEntry((short) 5, spec));
            }
            // This is recorded only after the check succeeds and before the panel is rebuilt.
            lastSpecKey = spec.getUniqueId();
            refreshPanel(node);
         } else if (!excludedTypes.contains(new Short((short) -1)) && (node != null)) {
            SpecificationNode spec = (SpecificationNode) node.getUserObject();
            CTraceUtils.trace((short) 4, true, "[spec tree     ]  ", "valueChanged()");

            NodeTableModel tableView = handler.getTreeView();

            // When the move is allowed, the new node is marked chosen, the earlier chosen node is
            // unmarked if it is a different node, and the handler records the new one. Through
            // this listener, at most one node keeps the choice state.
            boolean authorizedMove = RadioButtonCellRenderer.canMoveNode(node, excludedTypes, handler, rootNode);
            if (authorizedMove) {
               spec.setChoiceState(true);
               FilterableTreeNode oldChosenNode = handler.getChosenNode();
               if ((oldChosenNode != null) && (oldChosenNode != node)) {
                  ElementNodeData oldChosenData = (ElementNodeData) oldChosenNode.getUserObject();
                  oldChosenData.setChoiceState(false);
               }
               handler.setChosenNode(node);

               CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "repainting...");
               // Revalidating and repainting makes the table draw the new choice state.
               tableView.revalidate();
               tableView.repaint();
            }
         }
      }
      // Moves the history back by one: the previous entry takes the last one, and the current path
      // becomes the last.
      prevLeadPath = lastLeadPath;
      prevLeadTime = lastLeadTime;

      lastLeadPath = event.getPath();
      lastLeadTime = Globals.lastSelectionTime;
   }

   /**
    * Sets the path that the second case compares against, without changing expandTime.
    */
   public void setExpandedPath(TreePath expandedPath) {
      this.expandedPath = expandedPath;
   }

   /**
    * For root (1), category (2), folder (3) and specification (5) nodes, the current details panel
    * is released and emptied, then replaced by a new panel of the matching class, which is shown.
    * Any other type leaves the current panel in place.
    */
   void refreshPanel(FilterableTreeNode node) {
      ElementNodeData data = (ElementNodeData) node.getUserObject();
      switch (data.getType()) {
         case 1:
            CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for root: " + data.getName());
            Globals.mainWindow.detailsPanel.release();
            Globals.mainWindow.detailsPanel.getPanel().removeAll();
            Globals.mainWindow.detailsPanel = new ObjectDetailsPanel(node);
            Globals.mainWindow.showDetails(Globals.mainWindow.getDetailsContainer(), Globals.mainWindow.detailsPanel);
            break;
         case 2:
            CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for category: " + data.getName());
            Globals.mainWindow.detailsPanel.release();
            Globals.mainWindow.detailsPanel.getPanel().removeAll();
            Globals.mainWindow.detailsPanel = new ItemDetailPanel(node);
            Globals.mainWindow.showDetails(Globals.mainWindow.getDetailsContainer(), Globals.mainWindow.detailsPanel);
            break;
         case 3:
            CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for folder: " + data.getName());
            Globals.mainWindow.detailsPanel.release();
            Globals.mainWindow.detailsPanel.getPanel().removeAll();
            Globals.mainWindow.detailsPanel = new TreeFolderPanel(node);
            Globals.mainWindow.showDetails(Globals.mainWindow.getDetailsContainer(), Globals.mainWindow.detailsPanel);
            break;
         case 5:
            CTraceUtils.trace((short) 3, true, "[spec tree     ]  ", "refreshing Panel for specification: " + data.getName());
            Globals.mainWindow.detailsPanel.release();
            Globals.mainWindow.detailsPanel.getPanel().removeAll();
            Globals.mainWindow.detailsPanel = new ItemDetailsPanel2(node);
            Globals.mainWindow.showDetails(Globals.mainWindow.getDetailsContainer(), Globals.mainWindow.detailsPanel);
            break;
         default:
            ;
      }
   }
}
