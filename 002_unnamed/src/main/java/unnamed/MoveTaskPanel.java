/*
 * Lets the user move the type 27 nodes selected in the main tree into one destination node picked
 * from a separate, filtered copy of the project tree. The constructor records the ids and names of
 * those nodes once. It then builds an HTML label listing them and a ProjectTreePanel over a clone
 * of the application's root that accepts type 29 nodes, and lays out the label, the tree and a
 * ControlBar. submit() tries each recorded task against the chosen folder and refreshes the main
 * tree. It then reports name clashes and failed moves. submit() and cancel() both call
 * disposeComponents() before DialogActions.disposeMoveTask().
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MoveTaskPanel extends BasePanel2 implements TreeProvider, AppConstants {

  // main tab components
  private final ControlBar controlBar;
  /**
   * Destination picker; getModel() hands it out as this panel's NodeTree, and submit() reads the
   * chosen folder from it.
   */
  private final ProjectTreePanel treePanel;

  /**
   * Field initialisers run after the superclass constructor and before the constructor body. It
   * holds the data of this panel's node.
   */
  private final SpecNodeData parentInfo = (SpecNodeData) node.getUserObject();

  /**
   * Parallel with names: index j in both refers to the same selected node. Both are filled only in
   * the constructor, so later selection changes in the main tree are not seen by submit().
   */
  private final Vector ids;
  private final Vector names;


// -------------------------------------------------------------------------------------=
// Constructor
// -------------------------------------------------------------------------------------=

  public MoveTaskPanel(final ItemTabsPanel parent) {
    super(parent.getNode());

    // Bit flags for the ControlBar: 1 + 2 gives 3; which buttons these bits stand for is decided
    // inside ControlBar.
    long commands = 0;
    commands += 1L;
    commands += 2L;
    controlBar = new ControlBar(commands, this);

    // collect the selected task nodes
    final Vector nodes = MainApp.mainTree.getTreeView().getModel().getSelectedNodes();

    ids = new Vector();
    names = new Vector();
    for (int i=0; i < nodes.size(); i++) {
      SpecNodeData uo = (SpecNodeData) ((FilterableTreeNode) nodes.get(i)).getUserObject();
      // Selected nodes of any other type are skipped without a message; if none match, submit()
      // moves nothing but still refreshes the tree and closes the dialog.
      if (uo.getType() == 27) {
        // Stored as Strings because submit() casts the elements back to String for countRows and
        // moveTask.
        ids.add("" + uo.getId());
        names.add("" + uo.getName());
      }
    }

    final JLabel label = new JLabel("<html><body>" + MainApp.terms.getTerm("label._Move_multiple_items_into_a_single_container", "element.tasks", "element.folder") + ".<br><br/>" + MainApp.terms.getTerm("label._about_to_be_moved", "element.Tasks") + ":<br/>" + TestNode.joinUniqueIds(ids, (short) 27) + "<br/><br/>" + MainApp.terms.getTerm("label.Please_select_a_destination_folder") + ":<br/>" + "</body></html>");
    label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
    label.setBorder(MainApp.labelBorder);

    // Created with this panel as its TreeProvider, so the tree can query isSingleSelection() and
    // getModel() back from here.
    treePanel = new ProjectTreePanel(this);

    // prepare filter vector for tree
    final Vector treeFilterNodes = new Vector();

    // allow only folder nodes to be selected
    treeFilterNodes.add(Short.valueOf((short) 29));

    // clone tree
    final FilterableTreeNode treeRoot = NodeTree.cloneTree((short) 6, MainApp.getRootNode());

    // index nodes
    final Hashtable nodesByKey = new Hashtable();
    final Hashtable searchNodes = new Hashtable();
    // Fills both tables from the cloned tree; buildTree needs them to look up and search the
    // clone's nodes.
    NodeTree.indexNodes(treeRoot, nodesByKey, searchNodes);

    // build tree with specified filter
    treePanel.buildTree((short) 1, new Vector(), treeFilterNodes, treeRoot, nodesByKey, searchNodes);

    // restore selections
    TreeImporter.restoreNode(treePanel, this.node);

    // panel layout
    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    panel.add(label, BorderLayout.NORTH);
    panel.add(treePanel.getPanel(), BorderLayout.CENTER);
    panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
  }


// -------------------------------------------------------------------------------------=
// Public methods
// -------------------------------------------------------------------------------------=

  @Override
  public void setSelectable(boolean selectable) {
  }


  /**
   * Empties the tree panel and the button panel; cancel() and submit() call it before the dialog
   * itself is disposed.
   */
  @Override
  public void disposeComponents() {
    CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "disposing all internal components of CPanel_MoveTask...");
    treePanel.getPanel().removeAll();
    controlBar.getButtonPanel().removeAll();
  }


  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "cancel pressed");
    disposeComponents();
    DialogActions.disposeMoveTask();
  }


  /**
   * Per task: a name clash in the destination skips it, a moveTask result of 0 or more counts as
   * success and is logged, and a negative result is collected as an error. A null selection only
   * shows a message and keeps the dialog open. A selected node with id 0 shows the same message,
   * but the dialog is then closed.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[panel mov task]  ", "submit pressed");

    int folderKey;
    String folderName;
    int projectKey = 0;
    Vector notUnique = new Vector();
    Vector errors = new Vector();

    FilterableTreeNode selectedNode = treePanel.getSelectedTreeNode();
    if (selectedNode != null) {

      // get destination folder key
      SpecNodeData uo = (SpecNodeData) selectedNode.getUserObject();
      folderKey = uo.getId();
      folderName = uo.getName();
      if (folderKey != 0) {


        // -----------------------------------------------------------------------------------=


        for (int j = 0; j < ids.size(); j++) {
          // Clash check counts rows in table_task with the same task_name and folder_id; for
          // example, moving "Login" into folder 12 when 12 already holds a "Login" leaves it
          // unmoved and lists it in the warning.
          if (ServiceLocator.getDatabaseService().countRows("table_task", "task_name", (String) names.get(j), "folder_id", "" + folderKey) > 0) {
            notUnique.add (ids.get(j));
          } else if (ServiceLocator.getReportService().moveTask((String) ids.get(j), "" + folderKey) >= 0) {
            // add operation to history log
            final Calendar c = Calendar.getInstance();

            // One entry per moved task, keyed by the moved task's id.
            ServiceLocator.getUserService().addHistoryEntry("27", (String) ids.get(j), CCalendarUtils.calendarToString(c), MainApp.userId + "", "90", folderName);
          } else {
            errors.add(ids.get(j));
          }
        }

        // The main tree is refreshed first; the destination node is then looked up by its type 29
        // unique id in MainApp's node index and expanded.
        MainApp.mainTree.refresh();

        final String nodeKey = TestNode.uniqueIdOf((short) 29, folderKey);
        final FilterableTreeNode destNode = (FilterableTreeNode) MainApp.getNodeIndex().get(nodeKey);
        MainApp.mainTree.getTreeView().getModel().expandNode(destNode);


        // -----------------------------------------------------------------------------------=


        // warn if clash occured
        if (notUnique.size() > 0 ) {
          CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Operation_impossible"), MainApp.terms.getTerm("error.content._Following_items_not_moved_name", "element.some_tasks", TestNode.joinUniqueIds(notUnique, (short) 27)), MainApp.terms.getTerm("error.resolution._Rename_and_move", "element.tasks"), JOptionPane.WARNING_MESSAGE);
        }
        if (errors.size() > 0 ) {
          CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Sql_error"), MainApp.terms.getTerm("error.content.Sql_error"), MainApp.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
        }

      } else {
        CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Missing_selection"), MainApp.terms.getTerm("error.content._Missing_selection", "element.folder"), MainApp.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.tasks"), JOptionPane.ERROR_MESSAGE);
      }

      disposeComponents();
      DialogActions.disposeMoveTask();

    } else {
      CUtils.showErrorMessage(panel, MainApp.terms.getTerm("error.title.Missing_selection"), MainApp.terms.getTerm("error.content._Missing_selection", "element.folder"), MainApp.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.tasks"), JOptionPane.ERROR_MESSAGE);
    }
  }


  @Override
  public NodeTree getModel() {
    return treePanel;
  }

  /**
   * Tells callers of TreeProvider that this panel does not restrict the tree to one selected node.
   */
  @Override
  public boolean isSingleSelection() {
    return false;
  }


  public ControlBar getButtonPanel() {
    return controlBar;
  }

}
