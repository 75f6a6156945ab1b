/*
 * Builds a dialog that creates a user group from a name, the members picked in a user tree, and a
 * set of access rights. The constructor parses a one-item XML form, builds a member tree from a
 * clone of the user root, and adds a GroupAccessPanel. It shows these as three tabs above the
 * button bar. onSubmit validates the name, reads the selections, inserts the group and then its
 * members and rights, reloads the main user tree and selects the new group. onOpen empties every
 * inner panel, and both close paths run it before the dialog is disposed.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateUserGroupPanel extends BaseNodePanel implements AppConstants {
  private final ControlBar buttonBar;
  private final Form form;
  private final NodeTreeHolder nodeTreeHolder;
  private final GroupAccessPanel groupAccessPanel;
  /**
   * This is read from the model's tree node when the panel is built. Its id is passed as text to
   * insertUserGroup.
   */
  private final UserNodeData userData = (UserNodeData) treeNode.getUserObject();

  /**
   * Constructor for <code>CreateUserGroupPanel</code> objects.
   * @param serviceProvider host
   */
  public CreateUserGroupPanel(final ItemPanel serviceProvider) {
    super(serviceProvider.getModel());

    buttonBar = new ControlBar(3L, this);

    final StringBuffer buf = new StringBuffer();

    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    buf.append("<form>");
    // Item id 0 is the one read back by getItemValue(0) in onSubmit.
    buf.append(
        "<formItem type=\"alpha_string\"  id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name")
            + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
    buf.append("</form>");

    final Node node = CXmlDocumentFactory.createXMLDoc(buf.toString()).getFirstChild();

    form = new Form(this, null, node);

    // The member tree works on a cloned user root. The two empty tables are filled through
    // registerAll and then handed to NodeTreeHolder with the clone.
    final SearchTreeNode userRoot = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
    final Hashtable additionalNatives = new Hashtable();
    final Hashtable additionalVirtuals = new Hashtable();

    BaseTreePanel.registerAll(userRoot, additionalNatives, additionalVirtuals);
    nodeTreeHolder = new NodeTreeHolder(this, userRoot, additionalNatives, additionalVirtuals);

    groupAccessPanel = new GroupAccessPanel(this, null, null, null, null);

    final JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(AppContext.tabBorder);
    tabs.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"),
        form.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
    tabs.addTab(AppContext.translator.getTerm("label.Members"), IconLoader.getPreloadedIcon("EXCLAMATION"),
        nodeTreeHolder.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_members"));
    tabs.addTab(AppContext.translator.getTerm("label.Access_rights"), IconLoader.getPreloadedIcon("EXCLAMATION"),
        groupAccessPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_access_rights"));

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabs, BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ",
        "disposing all internal components of CPanel_CreateUserGroup...");

    form.getMainPanel().removeAll();
    nodeTreeHolder.getTree().getPanel().removeAll();

    // Each tree that groupAccessPanel exposes is emptied in turn, in addition to the form, the
    // member tree and the button bar.
    groupAccessPanel.getUserTree().getTree().getPanel().removeAll();

    groupAccessPanel.getSutTree().getTree().getPanel().removeAll();

    groupAccessPanel.getAgentTree().getTree().getPanel().removeAll();

    groupAccessPanel.getDocumentTree().getTree().getPanel().removeAll();

    groupAccessPanel.getRequirementTree().getTree().getPanel().removeAll();

    groupAccessPanel.getSpecificationTree().getTree().getPanel().removeAll();

    groupAccessPanel.getProjectTree().getTree().getPanel().removeAll();
    groupAccessPanel.getCampaignTree().getTree().getPanel().removeAll();
    groupAccessPanel.getTestTree().getTree().getPanel().removeAll();

    groupAccessPanel.getDefectTree().getTree().getPanel().removeAll();
    groupAccessPanel.getDefectTables().getTree().getPanel().removeAll();

    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeCreateUserGroupDialog();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ", "submit pressed");

    // step 1:
    // check value of mandatory fields
    String value = form.getItemValue(0);

    // Both name checks return before onOpen, so the dialog stays open. Only an empty name, or one
    // already counted in table_usergroup, is refused here.
    if (value.length() == 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Empty_name"),
          AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }

    if (ServiceRegistry.getUserDao().countRows("table_usergroup", "usergroup_name", value) > 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Item_already_exists"),
          AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
      return;
    }

    // step 2:
    // collect all paterns
    final Vector patternsIds = ((NodeTreePanel) nodeTreeHolder.getTree()).getSelectedIds((short) 12);

    // The members are the ids selected in the member tree for node type 12. The three access
    // vectors come from groupAccessPanel and are written together in step 3.
    final Vector projectAccesses = groupAccessPanel.getAllItems();
    final Vector campaignAccesses = groupAccessPanel.getDefectItems();
    final Vector testAccesses = groupAccessPanel.getTestItems();

    // At least one item from getAllItems is required, but an empty member selection is accepted.
    if (projectAccesses.size() == 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Missing_selection"),
          AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
          AppContext.translator.getTerm("error.resolution._Select_item", "element.some_folders", "element.users"),
          0);
      return;
    }

    // step 3:
    // everything is correct: so we can create this group
    final int id = ServiceRegistry.getUserGroupDao().insertUserGroup("" + userData.getId(), value);

    // A non-positive id stops the method before any member or right is written, and the dialog
    // stays open.
    if (id <= 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      return;
    }

    // A member insert result of -1 is reported, but the method goes on to write access rights and
    // close the dialog.
    if (ServiceRegistry.getUserGroupDao().addUserGroupMembers("" + id, patternsIds) == -1) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }

    // The DAO result is compared with the total number of rights requested. For 3 project, 1
    // campaign and 2 test entries, any result other than 6 shows an SQL error, and the flow then
    // continues.
    if (ServiceRegistry.getUserGroupDao().addUserGroupAccessRights("" + id, projectAccesses, campaignAccesses,
        testAccesses) != (projectAccesses.size() + campaignAccesses.size() + testAccesses.size())) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"),
          AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }

    // step 4:
    // refresh the tree and show the new group
    if (id > 0) {
      // force tree to refresh
      AppContext.mainFrame.reloadUserTree();

      // selectKey is given the new group's unique id after the refresh.
      final String uniqueId = TreeNodeData.uniqueIdOf((short) 33, id);
      ((NodeTreePanel) AppContext.mainFrame.getUserTree().getTree()).selectKey(uniqueId);
    }

    // step 5:
    // tear down all components...
    onOpen();
    ActionHandler.disposeCreateUserGroupDialog();
  }

  /**
   * Public accessor.
   * @return this form's button bar
   */
  public ControlBar getButtonBar() {
    return buttonBar;
  }

  /**
   * Accessor for <code>Form</code>.
   * @return the details form
   */
  public Form getDetailsForm() {
    return form;
  }
}
