/*
 * Lets the user move the specifications selected in the main window into one destination folder
 * chosen from a copied project tree. The constructor collects the ids and names of qualifying
 * selected nodes once, then builds a header listing them, the folder tree and a button bar.
 * submit() checks each item for a name clash in the chosen folder and moves the others through the
 * report service. It records a history entry for each successful move, refreshes the main tree,
 * expands the destination and reports clashes and failures. cancel() and submit() both empty the
 * components before disposing the dialog, except when no folder is selected, in which case the
 * dialog stays open.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel manages specifications when they need to be moved from
 * one folder to another.
 */
public class MoveSpecificationPanel
      extends BasePanel2
      implements TreeProvider, ActionSet {
      
   private final ControlBar buttonBar;       // cancel / submit buttons
   private final SpecTreePanel treePanel;    // box with tree contents
   /**
    * Field initializers run right after super(...) returns and before the constructor body. This
    * reads the inherited node, whose user object must be a SpecificationNode.
    */
   private final SpecificationNode folderData = (SpecificationNode)node.getUserObject();
   /**
    * itemIds and itemNames are parallel: index i of each refers to the same specification, and
    * both hold Strings.
    */
   private final Vector itemIds;
   private final Vector itemNames;

   public MoveSpecificationPanel(ItemDetailsPanel2 details_panel) {
      super(details_panel.getCurrentNode());

      // BUTTONS AT BOTTOM
      buttonBar = new ControlBar(0L + 1L + 2L, this);

      // THE TITLE
      Vector selected_object_array = AppContext.mainWindow.getCurrentPanel().getModel().getSelectedNodes();
      itemIds = new Vector();
      itemNames = new Vector();
      for (int i=0; i < selected_object_array.size(); i++) {
         FilterableTreeNode node = (FilterableTreeNode)selected_object_array.get(i);
         SpecificationNode specData = (SpecificationNode)node.getUserObject();
         // Only selected nodes with type 5 are collected and others are silently skipped. The list
         // may end up empty, in which case submit() moves nothing but still refreshes the tree.
         if (specData.getType() == 5) {
            // The ""+ conversion stores Strings, which the (String) casts in submit() rely on.
            itemIds.add(""+specData.getId());
            itemNames.add(""+specData.getName());
         }
      }
      JLabel headerLabel = new JLabel(
            "<html><body>" +
            AppContext.terms.getTerm("label._Move_multiple_items_into_a_single_container",
                             "element.specifications", "element.folder") + ".<br><br/>" +

            AppContext.terms.getTerm("label._about_to_be_moved", "element.Specifications") + ":<br/>" +
            TestNode.joinUniqueIds(itemIds, (short) 5) + "<br/><br/>"+

            AppContext.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>" +
            "</body></html>");
      headerLabel.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
      headerLabel.setBorder(AppContext.panelBorder);

      // THE PANEL metadata
      treePanel = new SpecTreePanel(this);
      Vector nodeTypes = new Vector();
      nodeTypes.add(Short.valueOf((short) 3));
      // The dialog's tree comes from a copy made by cloneTree. indexNodes must fill both lookup
      // tables before they are handed to buildTreeWithSelection.
      FilterableTreeNode treeRoot = NodeTree.cloneTree((short) 5, AppContext.getProjectRoot());
      Hashtable treeNodeTable = new Hashtable();
      Hashtable linkNodeTable = new Hashtable();
      NodeTree.indexNodes(treeRoot, treeNodeTable, linkNodeTable);
      treePanel.buildTreeWithSelection((short) 2, nodeTypes,
                                         treeRoot, treeNodeTable, linkNodeTable);

      // automatically focus on previously selected node
      TreeImporter.restoreNode(treePanel, node);

      panel = new JPanel(new BorderLayout());
      panel.setBorder( BorderFactory.createEmptyBorder(2,2,2,2));
      panel.add(headerLabel, BorderLayout.NORTH);
      panel.add(treePanel.getTreeContainer(), BorderLayout.CENTER);
      panel.add(buttonBar.getBarPanel(), BorderLayout.SOUTH);
   }

   @Override
   public void disposeComponents() {
      // Empties the tree container and button bar. cancel() and submit() call this before
      // disposing the dialog.
      CTraceUtils.trace((short) 3, true, "[panel mov spec]  ", "disposing all internal components of CPanel_MoveSpecification...");
      treePanel.getTreeContainer().removeAll();
      buttonBar.getBarPanel().removeAll();
   }

   @Override
   public void cancel() {                                                             
      CTraceUtils.trace((short) 3, true, "[panel mov spec]  ", "cancel pressed");
      disposeComponents();
      DialogActions.disposeMoveSpecification();
   }  

   /*******************************************
    * 
    * This method verifies all input fields in this dialog,
    * and if everything's ok, it submits it to the repository.
    * 
    *******************************************/
   @Override
   public void submit() {
      CTraceUtils.trace((short) 3, true, "[panel mov spec]  ", "submit pressed");
      
      int success = 0;
      // Null when no folder is picked. In that case the error is shown and the dialog stays open
      // so the user can choose one.
      FilterableTreeNode folderNode = treePanel.getSelectedTreeNode();

      if (folderNode != null) {
         SpecificationNode data = (SpecificationNode)folderNode.getUserObject();
         int folderId = data.getId();
         String foldername = data.getName();
         Vector failedSpecs = new Vector();
         Vector sqlFailedSpecs = new Vector();
         // verify fields
         if (folderId != 0) {
            // move each specification unless the destination already holds one with the same name
            for (int i=0; i < itemIds.size(); i++) {
               // Counts existing specifications with the same name in the destination folder. Any
               // match puts the item in failedSpecs, and it is not moved.
               int conflicts = ServiceLocator.getDatabaseService().countMatches(
                     "table_spec", "specification_name", (String)itemNames.get(i), "folder_id", ""+folderId);
               if (conflicts > 0) {
                  failedSpecs.add(itemIds.get(i));
               }
               else {
                  int return_value = ServiceLocator.getReportService().moveSpecification((String)itemIds.get(i), ""+folderId);
                  // A negative result counts as an SQL failure. Zero or more counts as success and
                  // is followed by a history entry stamped with the current time and user.
                  if (return_value >= 0) {
                     Calendar rightNow = Calendar.getInstance();
                     // The history entry is recorded against the moved specification's id, with the
                     // destination folder's name.
                     ServiceLocator.getUserService().addHistoryEntry("5", (String)itemIds.get(i),
                                                                       CCalendarUtils.calendarToString(rightNow), ""+AppContext.userId,
                                                                       "90",foldername);
                  }
                  else {
                     sqlFailedSpecs.add(itemIds.get(i));
                  }
               }
            }
            // refresh tree, and expand node, to show changes
            AppContext.mainWindow.refreshTree();
            String folderMapKey = TestNode.uniqueIdOf((short) 3, folderId);
            FilterableTreeNode folderTreeNode = (FilterableTreeNode)AppContext.getNodeMap().get(folderMapKey);
            AppContext.mainWindow.getCurrentPanel().getModel().expandNode(folderTreeNode);

            // display a message and exit with error
            if (failedSpecs.size() > 0) {
               CUtils.showErrorMessage(panel,
                     AppContext.terms.getTerm("error.title.Operation_impossible"),
                     AppContext.terms.getTerm("error.content._Following_items_not_moved_name",
                                      "element.some_specifications",
                                      TestNode.joinUniqueIds(failedSpecs, (short) 5)),
                     AppContext.terms.getTerm("error.resolution._Rename_and_move",
                                      "element.specifications"),
                     2);
            }
            // exit with error
            if (sqlFailedSpecs.size() > 0) {
               CUtils.showErrorMessage(panel,
                     AppContext.terms.getTerm("error.title.Sql_error"),
                     AppContext.terms.getTerm("error.content.Sql_error"),
                     AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                     0);
            }
         } // folder id 0 is not a valid destination
         else {
            // A folder id of 0 is rejected. Unlike the null selection case, the dialog is still
            // disposed afterwards.
            CUtils.showErrorMessage(panel,
                  AppContext.terms.getTerm("error.title.Missing_selection"),
                  AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"),
                  AppContext.terms.getTerm("error.resolution._Select_item",
                        "element.a_folder", "element.specifications"),
                  0);          
         }
         // cleanup references, dispose of no-longer-necessary objects
         disposeComponents();
         // Reached for any selected folder, whatever the outcome, so the dialog closes after the
         // move attempt or the id 0 error.
         DialogActions.disposeMoveSpecification();      
      } // no folder has been selected
      else {
         CUtils.showErrorMessage(panel,
               AppContext.terms.getTerm("error.title.Missing_selection"),
               AppContext.terms.getTerm("error.content._Missing_selection", "element.folder"),
               AppContext.terms.getTerm("error.resolution._Select_item",
                     "element.a_folder", "element.specifications"),
               0);          
      }
   }

   @Override
   public NodeTree getModel() {
      // The folder tree panel serves as the NodeTree model this dialog provides.
      return treePanel;
   }
   
   @Override
   public void setSelectable(boolean actionPerformed) {

   }   

   @Override
   public boolean isSingleSelection() {
      // Tells tree users that the tree is not restricted to a single selection.
      return false;
   }

   public ControlBar getButtonBar() {
      return buttonBar;
   }
}
