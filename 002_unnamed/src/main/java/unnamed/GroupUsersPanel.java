/*
 * Shows a user tree for a group with the users listed in selectedUsers preselected. The
 * constructor builds a StatsTreePanel of type 3, turns each user element's id into a type-12 node
 * key, marks the nodes found with state 2, and expands the whole tree when fewer nodes are
 * selected than the configured limit. submit passes the checked type-12 ids and the group id to
 * countUsersInGroup, treats any result other than their count as an SQL error, and otherwise logs
 * the change and refreshes the main frame. showingOnlySelected is set only through setSelectable
 * and read back by isSingleSelection.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupUsersPanel extends BasePanel implements TreeProvider, AppConstants
{
  protected StatsTreePanel tree;
  private boolean showingOnlySelected = false;

  
  public GroupUsersPanel(BasePanel2 parentPanel, String headerText, FilterableTreeNode nodeToView,
    Node selectedUsers, Hashtable ht, Hashtable data)
  {
    super(parentPanel);
    CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "disp panel list constructed");

    ControlBar bar = new ControlBar(0L + 1L + 2L, this);
    tree = new StatsTreePanel(this);
    tree.buildTree((short) 3, nodeToView, ht, data);

    Vector nodesToSelect = new Vector();
    NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(selectedUsers, "user");
    
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      String selectedUserUID = TestNode.uniqueIdOf((short) 12, Integer.parseInt(nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue()));
      // Users with no node in this tree are skipped without notice.
      FilterableTreeNode node = (FilterableTreeNode) tree.getNodesByKey().get(selectedUserUID);
      if (node != null)
        nodesToSelect.add(node);
    }
    tree.setSelectStateForNodes(nodesToSelect, (short) 2);

    // Large selections stay collapsed; e.g. with a limit of 50, 49 preselected users expand the
    // tree and 50 do not.
    if (nodesToSelect.size() < Globals.mainDatabaseConfig.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandAllFromRoot();

    // The only-selected box starts ticked, and updatePanelState is told true to match it.
    tree.getButtonPanel().getOnlySelectedCheckBox().setSelected(true);
    AppActions.updatePanelState(this, true);

    panel = new JPanel(new BorderLayout());
    panel.setBorder(Globals.panelBorder);
    panel.add(tree.getPanel(), BorderLayout.CENTER);
    panel.add(bar.getButtonPanel(), BorderLayout.SOUTH);
  }

  
  @Override
  public boolean isSingleSelection()
  {
    return showingOnlySelected;
  }

  
  @Override
  public NodeTree getModel()
  {
    return tree;
  }

  
  @Override
  public void setSelectable(boolean onlySelected)
  {
    CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "setting showing only selected nodes to " + onlySelected + "...");
    showingOnlySelected = onlySelected;
  }

  
  @Override
  public void close()
  {
    CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "cancel pressed");
  }

  
  @Override
  public void submit()
  {
    CTraceUtils.trace((short) 3, true, "[disp grp usrs ]  ", "submit pressed");

    // The group id is read by casting the parent panel's tree node to TestNode, so the parent's
    // node must hold one.
    int groupId = ((TestNode) parent.getTreeNode().getUserObject()).getId();
    Vector usersSelected = tree.getSelectedIds((short) 12);

    // group 10 always keeps id 10 in its selection
    if (groupId == 10 && !usersSelected.contains(new Integer(10)))
    	usersSelected.add(new Integer(10));

    // A count that differs from the number of ids, with id 10 already added for group 10, stops
    // submit before anything is logged.
    if ((ServiceLocator.getUserService().countUsersInGroup(usersSelected, "" + groupId)) != usersSelected.size())
    {
      showSqlError();
      return;
    }

    Calendar cal = Calendar.getInstance();
    // Logs the change with the current time as text and the signed-in user id; the other codes are
    // passed as given.
    ServiceLocator.getUserService().logGroupChange("33", "" + groupId, CCalendarUtils.calendarToString(cal), "" + Globals.userId,  "" + 26, "");

    AppActions.updatePanelState(this, tree.getButtonPanel().getOnlySelectedCheckBox().isSelected());

    Globals.mainFrame.refresh();
  }

  
  private void showSqlError()
  {
    CUtils.showErrorMessage(panel, Globals.terms.getTerm("error.title.Sql_error"), Globals.terms.getTerm("error.content.Sql_error"),
      Globals.terms.getTerm("error.resolution.Check_sql_access"), 0);
  }
}
