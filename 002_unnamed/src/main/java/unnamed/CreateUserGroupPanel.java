/*
 * Builds a dialog panel with three tabs (a one-field name form, a checkable user tree and group
 * access-rights trees) above a control bar, and on submit creates a user group under the tree
 * node's group data. submit checks in order that the name is not empty, that it is not already in
 * table_usergroup and that the access panel returns at least one item. Only after all three checks
 * pass does it create the group, add the checked members and store the access rights. Both cancel
 * and submit clear the internal components through disposeComponents and then close the dialog via
 * DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 *  Provides a GUI to create a new user group
 */

public class CreateUserGroupPanel extends BasePanel2 implements AppConstants {
    // data members
    private final FormPanel detailsPanel;
    private final DefectTreePanelHolder membersPanel;
    private final GroupAccessPanel accessRightsPanel;

    private final ControlBar buttonPanel;
    /**
     * Field initializers run after super(...) returns, so this cast reads node as the BasePanel2
     * constructor left it; its id becomes the parent id passed to createUserGroup in submit.
     */
    private final UserNodeData userGroupData = (UserNodeData) node.getUserObject();

    /**
     *  Constructor for the CreateUserGroupPanel object
     *
     *@param  parent  the panel holding the tree node
     */

    public CreateUserGroupPanel(TreeFolderPanel parent) {
        super(parent.getTreeNode());

        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // initialize the details panel

        StringBuffer buffer = new StringBuffer();
        // The form is described in XML as one mandatory alpha_string item with id 0, empty by
        // default, at most 128 characters long and labelled with the translated name term; submit
        // reads it back with getItemValue(0).
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        buffer.append("<form>");
        buffer.append("<formItem type=\"alpha_string\"  id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        buffer.append("</form>");
        Node formNode = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
        detailsPanel = new FormPanel(this, null, formNode);

        FilterableTreeNode root = NodeTree.cloneTree((short) 1, AppContext.getUserTreeRoot());
        Hashtable hash = new Hashtable();
        Hashtable hashMulti = new Hashtable();
        // indexNodes fills both tables from the cloned tree before the holder is built, because
        // the holder receives them ready-made.
        NodeTree.indexNodes(root, hash, hashMulti);
        membersPanel = new DefectTreePanelHolder(this, root, hash, hashMulti);

        accessRightsPanel = new GroupAccessPanel(this, null, null, null, null);

        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);
        tabs.addTab(AppContext.translator.getTerm("label.Details"),
                IconCache.getIcon("EXCLAMATION"),
                detailsPanel.getRootPanel(),
                AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tabs.addTab(AppContext.translator.getTerm("label.Members"),
                IconCache.getIcon("EXCLAMATION"),
                membersPanel.getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_members"));
        tabs.addTab(AppContext.translator.getTerm("label.Access_rights"),
                IconCache.getIcon("EXCLAMATION"),
                accessRightsPanel.getPanel2(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_access_rights"));

        this.panel = new JPanel(new java.awt.BorderLayout());
        this.panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.panel.add(tabs, java.awt.BorderLayout.CENTER);
        this.panel.add(buttonPanel.getButtonPanel(), java.awt.BorderLayout.SOUTH);
    }

    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ", "disposing all internal components of CPanel_CreateUserGroup...");

        // Clears the children of the form, the member tree, each access-rights tree listed below
        // and the control bar, so that cancel and submit can then close the dialog.
        detailsPanel.getRootPanel().removeAll();
        membersPanel.getModel().getTree().removeAll();
        accessRightsPanel.getSutRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getRequirementRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getSpecificationRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getProjectRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getTestRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getCampaignRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getAgentRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getDefectRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getAssetRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getUserRightsTree().getModel().getTree().removeAll();
        accessRightsPanel.getSessionRightsTree().getModel().getTree().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
	public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeCreateUserGroup();
    }

    @Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt grp ]  ", "submit pressed");

        String name = detailsPanel.getItemValue(0);

        // check if new group name is valid (not empty)

        if (name.length() == 0) {
            // Each validation failure shows an error and returns, leaving the dialog open for
            // correction; nothing has been written to the database yet at this point.
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }

        // check if new group name is unique (not already in use)

        if (ServiceLocator.getDatabaseService().countRows("table_usergroup", "usergroup_name", name) > 0) {
            // Uniqueness is checked by counting the rows of table_usergroup whose usergroup_name
            // equals the name; any count above zero rejects it.
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0);
            return;
        }

        // Members are the checked nodes of type 12 in the cloned user tree; the three access lists
        // come from the access-rights panel and are read before the empty-selection check below.
        Vector members = ((StatsTreePanel) membersPanel.getModel()).getCheckedItems((short) 12);
        Vector suts = accessRightsPanel.getAllItems();
        Vector requirements = accessRightsPanel.getRequirementLinks();
        Vector champaigns = accessRightsPanel.getTestLinks();

        // check if folder selection is not empty

        if (suts.size() == 0) {
            // Only the list from getAllItems must be non-empty; the requirement and test lists may
            // be empty.
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.folder"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.some_folders", "element.users"),
                    0);
            return;
        }

        // The group is created under the id of the node's own data; a result of zero or less means
        // creation failed, so the method stops before adding members or rights.
        int newGroupId = ServiceLocator.getUserService().createUserGroup("" + userGroupData.getId(), name);
        if (newGroupId <= 0) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
            return;
        }

        // From here on a failure shows an error but does not return: the group already exists, so
        // the tree is still refreshed and the dialog still closes.
        if (ServiceLocator.getUserService().addUsersToGroup("" + newGroupId, members) == -1) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        }

        // The returned count must equal the total number of entries passed; for example 3 suts, 2
        // requirements and 1 test link must give 6, and any other result reports an error.
        if (ServiceLocator.getUserService().setGroupAccessRights("" + newGroupId, suts, requirements, champaigns) != (suts.size() + requirements.size() + champaigns.size())) {
            CUtils.showErrorMessage(this.panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        }

        // update user tree and select the new group
        if (newGroupId > 0) {
            // The user tree is rebuilt before selecting, so the new group's node can be found; its
            // unique id combines type 33 with the new group id.
            AppContext.treeManager.refreshUserTree();
            ((StatsTreePanel) AppContext.treeManager.getUserTreePanel().getModel()).selectNode(TestNode.uniqueIdOf((short) 33, newGroupId));
        }

        // end dialog
        disposeComponents();
        DialogActions.disposeCreateUserGroup();
    }

    /**
     *  Returns the buttonPanel attribute of the CreateUserGroupPanel object
     *
     *@return    The buttonPanel value
     */

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    /**
     *  Returns the detailsPanel attribute of the CreateUserGroupPanel object
     *
     *@return    The detailsPanel value
     */
    public FormPanel getDetailsPanel() {
        return detailsPanel;
    }
}
