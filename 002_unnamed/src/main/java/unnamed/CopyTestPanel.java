/*
 * Builds a two-tab copy dialog: one tab holds a destination tree whose panel class depends on the
 * type code (2, 4, 5 or 7), the other a selectable user-group table built from the copy root. Each
 * tree is a clone of the matching lr root, indexed into two fresh hashtables before its panel is
 * built, so selections here act on copies. submit reads the chosen destination from treeHolder and
 * the group ids from selectionTable, copies through TreeItemCopier, checks the access rights
 * written for each new item, then selects the first new item in the main tree for that type.
 * cancel and a completed submit both call disposeComponents before
 * DialogActions.disposeCopyFolder.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/************************************************************************************************************************
 * Panel to choose the destination folder and the user groups of a copy.
*/

public class CopyTestPanel extends BasePanel2 implements TreeProvider, AppConstants {

    /** button bar containing 'Save' button */
    private final ControlBar buttonBar;
    /** tree holder */
    private NodeTree treeHolder;
    /** table displaying all the selectable user roles */
    private final TreeTestPanel selectionTable;
    /**
     * Type code fixed at construction; it picks the destination tree panel, is passed to the
     * copier, and picks which node index and tree receive the new selection after submit.
     */
    private final short type;

    /*******************************************************************************************************************************
     * Constructor.
    */

    public CopyTestPanel(TreeFolderPanel source, short type) {
        // The type must be 2, 4, 5 or 7: any other value leaves treeHolder null, and the tab setup
        // below dereferences it.
        super(source.getTreeNode());
        this.type = type;
        buttonBar = new ControlBar(0L + 1L + 2L,this);
        FilterableTreeNode copyRoot, treeRoot;
        Vector acceptedTypes = new Vector();
        Hashtable nodeIndex, indexes;
        // Every case takes the same steps: create the panel with this as owner, list the accepted
        // node kinds, clone the root, index the clone, then build the tree from the clone and its
        // indexes; only the panel class, the codes and the build method differ.
        switch (type) {
            case 2:
                treeHolder = new SutTreePanel(this);
                acceptedTypes.add(new Short((short)1));
                acceptedTypes.add(new Short((short)3));
                treeRoot = NodeTree.cloneTree((short)2,lr.getSutRoot());
                nodeIndex = new Hashtable();
                indexes = new Hashtable();
                NodeTree.indexNodes(treeRoot,nodeIndex,indexes);
                ((SutTreePanel)treeHolder).buildTree((short)4,acceptedTypes,treeRoot,nodeIndex,indexes);
                break;
            case 4:
                treeHolder = new CoverageTreePanel(this);
                acceptedTypes.add(new Short((short)1));
                acceptedTypes.add(new Short((short)3));
                treeRoot = NodeTree.cloneTree((short)4,lr.getCoverageRoot());
                nodeIndex = new Hashtable();
                indexes = new Hashtable();
                NodeTree.indexNodes(treeRoot,nodeIndex,indexes);
                ((CoverageTreePanel)treeHolder).buildTreeFromList((short)2,acceptedTypes,treeRoot,nodeIndex,indexes);
                break;
            case 5:
                treeHolder = new SpecTreePanel(this);
                acceptedTypes.add(new Short((short)1));
                acceptedTypes.add(new Short((short)3));
                treeRoot = NodeTree.cloneTree((short)5,lr.getSpecRoot());
                nodeIndex = new Hashtable();
                indexes = new Hashtable();
                NodeTree.indexNodes(treeRoot,nodeIndex,indexes);
                ((SpecTreePanel)treeHolder).buildTreeWithSelection((short)2,acceptedTypes,treeRoot,nodeIndex,indexes);
                break;
            case 7:
                treeHolder = new TestTreePanel(this);
                // Unlike the other three cases, the test tree accepts kinds 2 and 3 rather than 1
                // and 3.
                acceptedTypes.add(new Short((short)2));
                acceptedTypes.add(new Short((short)3));
                treeRoot = NodeTree.cloneTree((short)7,lr.getTestRoot());
                nodeIndex = new Hashtable();
                indexes = new Hashtable();
                NodeTree.indexNodes(treeRoot,nodeIndex,indexes);
                ((TestTreePanel)treeHolder).setupTreeWithVector((short)5,(short)-1,(short)-1,acceptedTypes,treeRoot,nodeIndex,indexes);
                break;
        }

        // Fresh hashtables replace the ones already handed to the destination tree, so the
        // user-group table gets its own index maps and the two trees never share entries.
        copyRoot = NodeTree.cloneTree((short)1,lr.getCopyRoot());
        nodeIndex = new Hashtable();
        indexes = new Hashtable();
        NodeTree.indexNodes(copyRoot,nodeIndex,indexes);
        selectionTable = new TreeTestPanel(this,copyRoot,nodeIndex,indexes);

        // The label and the table share the second tab; the destination tree is added first and so
        // is tab 0.
        JLabel label1 = new JLabel(lr.terms.getTerm("warning.content.select_usergroup_you_belong_to","element.the_folder"));
        label1.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        JPanel panel5 = new JPanel(new BorderLayout());
        panel5.add(label1,BorderLayout.NORTH);
        panel5.add(selectionTable.getPanel(),BorderLayout.CENTER);
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(lr.tabBorder);
        tabs.addTab(lr.terms.getTerm("label.Destination_folder"),ImageLoader.getImageIcon("EXCLAMATION"),treeHolder.getPanel(),lr.terms.getTerm("tooltip.item._set","label.the_destination_folder"));
        tabs.addTab(lr.terms.getTerm("element.User_groups"), null, panel5, lr.terms.getTerm("tooltip.item._set","element.the_user_groups"));
        // panel is the inherited field that callers display; the button bar sits below the tabs.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        panel.add(tabs,BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);

    }

    /************************************************************************************************************
    * Free memory used by graphical components.
    */

    @Override
    public void disposeComponents() {
        // Clears only the children of the destination tree panel and of the button panel; the
        // user-group table and the tabs are left as they are.
        CTraceUtils.trace((short)3,true,"[panel cpy test]  ","disposing all internal components of CPanel_CopyTest...");
        treeHolder.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    /*******************************************************************************************************************************
     * Cancel button callback.
    */

    @Override
    public void cancel() {
           // Components are released before the dialog itself is disposed through DialogActions.
           CTraceUtils.trace((short)3,true,"[panel cpy test]  ","cancel pressed");
           disposeComponents();
           DialogActions.disposeCopyFolder();
    }

    /*******************************************************************************************************************************
     * Submit button callback. Transmit requested change to server.
    */

    @Override
    public void submit() {
           // Two checks return early without closing, which leaves the dialog open to correct the
           // input: no destination node chosen, or no id of kind 33 selected in the user-group
           // table.
           CTraceUtils.trace((short)3,true,"[panel cpy test]  ","submit pressed");
           FilterableTreeNode selectedNode;
           NodeTree tmpNode;
           selectedNode = treeHolder.getChosenNode();
           if (selectedNode==null)
           {
               CUtils.showErrorMessage(panel,lr.terms.getTerm("error.title.Missing_selection"),lr.terms.getTerm("error.content._Missing_selection","element.folder"),lr.terms.getTerm("error.resolution._Select_item","element.a_folder"),0);
               return;
           }
           NodeTree table = selectionTable.getModel();
           Vector users = table.getIdsOfType((short)33);
           if (users.size()==0)
           {
               CUtils.showErrorMessage(panel,lr.terms.getTerm("error.title.Missing_selection"),lr.terms.getTerm("error.content._Missing_selection","element.user_group"),lr.terms.getTerm("error.resolution._Select_item","element.a_user_group","element.users"),0);
               return;
           }
           // The chosen node's user object must be a TestNode; an id of 0 skips the copy and only
           // traces, but the dialog is still closed at the end.
           TestNode basicObject = (TestNode) selectedNode.getUserObject();

           if (basicObject.getId()!=0) {
               // The busy cursor covers only the copy call, which returns a Vector of Integer ids
               // of the created items; an empty result is reported as an SQL error.
               CursorUtils.setWindowVisibleWithCursor(true,panel);
               Vector steps = TreeItemCopier.importTreeItems(this,node,basicObject,type);
               CursorUtils.setWindowVisibleWithCursor(false,panel);
               if (steps.size()>0) {
                   if (users.size()>0)
                   {
                       Integer newItem;
                       int matches;
                       boolean errorOccured = false;
                       // Each new id must have one access right per selected group: with two
                       // groups and ids 101 and 102, countMatches must return 2 for "101" and for
                       // "102"; a single mismatch sets the flag, and one error message is shown
                       // after the loop rather than one per item.
                       for (int i=0; i<steps.size(); i++)
                       {
                           newItem = (Integer) steps.elementAt(i);
                           matches = UserService.getInstance().countMatches(users,""+newItem.intValue());
                           if (matches!=users.size())
                               errorOccured = true;
                       }
                       if (errorOccured) {
                           CUtils.showErrorMessage(panel,lr.terms.getTerm("error.title.Sql_error"),lr.terms.getTerm("error.content.Sql_error"),lr.terms.getTerm("error.resolution.Check_sql_access"),0);
                           CTraceUtils.trace((short)1,true,"[panel crt sess]  ","number of inserted access rights different from "+users.size()+" !!!");
                       }
                   }
                   // Only the first created id is used; it becomes a unique key with kind 3 and is
                   // looked up in the node index for the current type.
                   String uniqueId = TestNode.uniqueIdOf((short)3,((Integer)steps.firstElement()).intValue());
                   FilterableTreeNode newNode;
                   // Each branch makes its own lr.dialogs call, then selects the new node in the
                   // tree model obtained from lr.dialogs, but only when the key was found; a type
                   // code matching no branch selects nothing.
                   switch (type) {
                    case 7:
                       lr.dialogs.disposeHelp();
                       // The lookup uses the application-wide index from lr, not the cloned index
                       // built by this dialog.
                       newNode = (FilterableTreeNode) lr.getTestNodeIndex().get(uniqueId);
                       if (newNode!=null) {
                           tmpNode = lr.dialogs.disposePurgeScreen().getModel();
                           TreeSelector.invokeSelectNode(tmpNode,newNode);
                       }
                       break;
                    case 4:
                       lr.dialogs.disposeEditExpression();
                       newNode = (FilterableTreeNode) lr.getCoverageNodeIndex().get(uniqueId);
                       if (newNode!=null)
                            TreeSelector.invokeSelectNode(lr.dialogs.importXml().getModel(),newNode);
                       break;
                    case 5:
                       lr.dialogs.disposeDependencyGraph();
                       newNode = (FilterableTreeNode) lr.getSpecNodeIndex().get(uniqueId);
                       if (newNode!=null)
                           TreeSelector.invokeSelectNode(lr.dialogs.disposeImportXml().getModel(),newNode);
                       break;
                    case 2:
                       lr.dialogs.disposeEditStep();
                       newNode = (FilterableTreeNode) lr.getSutNodeIndex().get(uniqueId);
                       if (newNode!=null)
                           TreeSelector.invokeSelectNode(lr.dialogs.getSutTreePanel().getModel(),newNode);
                       break;
                   }
               } else
                   CUtils.showErrorMessage(panel,lr.terms.getTerm("error.title.Sql_error"),lr.terms.getTerm("error.content.Sql_error"),lr.terms.getTerm("error.resolution.Check_sql_access"),0);
           } else
               CTraceUtils.trace((short)1,true,"[panel cpy test]  ","chosen node is not a valid target");

           // Reached after any copy attempt, successful or not, and after the id-0 case.
           disposeComponents();
           DialogActions.disposeCopyFolder();

    }

    /**
     * Returns the destination tree, not the user-group table, as the model for TreeProvider
     * callers.
     */
    @Override
    public NodeTree getModel() {
           return treeHolder;
    }

    /**
     * Reports multiple selection to callers.
     */
    @Override
    public boolean isSingleSelection() {
        return false;
    }

    /********************************************************************************************************************************
     * Get button bar.
     * @return button bar
    */

    public ControlBar getButtonBar() {
         return buttonBar;
    }

    /**
     * Does nothing; the flag is ignored.
     */
    @Override
    public void setSelectable(boolean flag) {
    }

}
