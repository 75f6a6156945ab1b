/*
 * Builds a three-tab dialog for creating a user: a details form generated as XML, a user group
 * picker over the user tree, and a rights profile picker that starts from a fixed encoded rights
 * string. onSubmit checks the name, its uniqueness, the password, the profile and the group
 * selection in that order. It stops at the first failure with an error dialog and leaves the form
 * filled. On success it inserts the user and refreshes the cached user name, country and
 * weekend-day maps. It then links the user to the chosen groups, reloads the user tree, selects
 * the new node and closes the dialog. onOpen empties the internal panels and runs before each
 * close.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateUserPanel extends BaseNodePanel implements AppConstants {
    private final Form detailsPanel;
    private final UserRightsPanel profilePanel;
    private final UserGroupSelectionPanel groupPanel;
    private final ControlBar buttonPanel;
    private final UserNodeData currentUser;

    public CreateUserPanel(ItemPanel brother) {
        super(brother.getModel());
        // The creating user is the user object of the tree node that BaseNodePanel sets up from
        // the brother's model; its id is the first argument given to insertUser on submit.
        currentUser = ((UserNodeData) this.treeNode.getUserObject());

        buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // Details
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        strBuf.append("<form>");
        // The item ids 0 to 5 are the indexes that onSubmit reads back with getItemValue.
        // Renumbering an item here means changing the matching read.
        strBuf.append("<formItem type=\"alpha_string\"  id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        strBuf.append("<formItem type=\"password\"      id=\"1\" name=\"" + AppContext.translator.getTerm("label.Password") + "\" value=\"\" readOnly=\"false\"/>");
        strBuf.append("<formItem type=\"string_choice\" id=\"2\" name=\"" + AppContext.translator.getTerm("label.Preferred_language") + "\" value=\"" + "English" + "\" readOnly=\"false\">");
        // Each entry of languageNames becomes a choice with English preselected; on submit the
        // chosen name is turned into a locale code by languageToLocal.
        for (int i = 0; i < languageNames.length; i++) {
            strBuf.append("<choice value=\"" + languageNames[i] + "\"/>");
        }
        strBuf.append("</formItem>");
        strBuf.append("<formItem type=\"email_address\" id=\"3\" name=\"" + AppContext.translator.getTerm("label.Email") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"50\"/>");
        strBuf.append("<formItem type=\"boolean\"       id=\"4\" name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" value=\"\" readOnly=\"false\"/>");
        strBuf.append("<formItem type=\"string_choice\" id=\"5\" name=\"" + AppContext.translator.getTerm("label.Location") + "\" value=\"US\" readOnly=\"false\">");
        // The location choices are the keys of countryIds in sorted order, with US preselected; on
        // submit the chosen key is mapped back through countryIds to its value.
        Enumeration langEnum = CUtils.sortEnumeration(AppContext.countryIds.keys());
        while (langEnum.hasMoreElements()) {
            String lang = (String) langEnum.nextElement();
            strBuf.append("<choice value=\"" + lang + "\"/>");
        }
        strBuf.append("</formItem>");
        strBuf.append("</form>");
        String newUserDetailsForm = strBuf.toString();

        // The first child of the parsed document is the form element from which Form reads its
        // items.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(newUserDetailsForm).getFirstChild();
        detailsPanel = new Form(this, null, detailsNode);

        // Profile
        Node rightsNode = CXmlDocumentFactory.createXMLDoc(RightsTree.rightsXml).getFirstChild();
        String startLogo = "-";
        // New users start with the rights this fixed encoded string stands for; EncodedRights
        // turns it into the rights handed to the profile panel.
        String newUserEncodedRights = "6CF001282C3266F418FCC78CEFCCF0360E6E898C79FD8B653AC662AC01";
        EncodedRights rightsDecoder = new EncodedRights(newUserEncodedRights);
        profilePanel = new UserRightsPanel(this, null, rightsNode, startLogo, rightsDecoder.getRights(), true, false);

        // User groups
        Hashtable indexedNodes = new Hashtable();
        Hashtable indexedNodesNames = new Hashtable();
        // The group picker gets a tree built by cloneTree from the user root, and registerAll
        // indexes that tree into the two hashtables handed to the selection panel.
        SearchTreeNode userGroupRootNode = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        BaseTreePanel.registerAll(userGroupRootNode, indexedNodes, indexedNodesNames);
        groupPanel = new UserGroupSelectionPanel(this, userGroupRootNode, indexedNodes, indexedNodesNames);

        // Tabs are added in the order details, groups, profile, each with the same preloaded icon
        // and a translated tooltip.
        JTabbedPane tab = new JTabbedPane();
        tab.setBorder(AppContext.tabBorder);
        tab.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), detailsPanel.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));
        tab.addTab(AppContext.translator.getTerm("element.User_groups"), IconLoader.getPreloadedIcon("EXCLAMATION"), groupPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_user_groups"));
        tab.addTab(AppContext.translator.getTerm("element.User_profile"), IconLoader.getPreloadedIcon("EXCLAMATION"), profilePanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "element.the_rights"));

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(tab, BorderLayout.CENTER);
        corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "disposing all internal components of CPanel_CreateUser...");
        // The details form, both trees and the button bar lose all their child components; the
        // fields still refer to the same, now empty, objects.
        detailsPanel.getMainPanel().removeAll();
        profilePanel.getTree().getPanel().removeAll();
        groupPanel.getTree().getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "cancel pressed");
        // Cancel empties the panels the same way a successful submit does and then closes the
        // dialog through ActionHandler.
        onOpen();
        ActionHandler.disposeCreateUserDialog();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "submit pressed");

        // Process details
        String licences = detailsPanel.getItemValue(4);
        if (licences.equals("1")) {
            AppUtilities.checkSupportLicenses(1);
        }
        String userName = detailsPanel.getItemValue(0);

        // A zero-length name is rejected before the database is asked about duplicates.
        if (userName.length() == 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0
            );
            return;
        }

        // Any row in table_user with the same user_name blocks creation; unlike the category
        // rename check, no row is excluded.
        if (ServiceRegistry.getUserDao().countRows("table_user", "user_name", userName) > 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Item_already_exists"),
                    AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                    0
            );
            return;
        }

        String userPassword = detailsPanel.getItemValue(1);
        // Only a null password value is refused, with the password-confirmation error; an empty
        // string goes on to encoding.
        if (userPassword == null) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_credentials"),
                    AppContext.translator.getTerm("error.content.Invalid_password_confirm"),
                    AppContext.translator.getTerm("error.resolution.Confirm_password"),
                    0
            );
            return;
        }

        // The value stored is the string form of an EncodedPasswordParser built from both name and
        // password, so the typed password itself is not what insertUser receives.
        EncodedPasswordParser rightsEditor = new EncodedPasswordParser(userName, userPassword);
        userPassword = rightsEditor.toString();

        String preferredLng = detailsPanel.getItemValue(2);
        preferredLng = CLocalizationUtils.languageToLocal(preferredLng);

        String userMail = detailsPanel.getItemValue(3);
        String preferredLoc = detailsPanel.getItemValue(5);
        preferredLoc = (String) AppContext.countryIds.get(preferredLoc);

        // Process profile
        UserProfile selectedProfile = profilePanel.getSelectedProfile();
        // A profile id of zero or less means no usable profile was picked, and submission stops.
        int userRole = selectedProfile.getId();
        if (userRole <= 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.user_profile"),
                    AppContext.translator.getTerm("error.resolution._Select", "element.a_user_profile"),
                    0
            );
            return;
        }

        // At least one group must be selected; these ids are later passed unchanged to
        // addUserUserGroups.
        Vector userGroups = groupPanel.getTree().getSelectedIds((short) 33);
        if (userGroups.size() == 0) {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Missing_selection"),
                    AppContext.translator.getTerm("error.content._Missing_selection", "element.user_group"),
                    AppContext.translator.getTerm("error.resolution._Select_item", "element.a_user_group", "element.users"),
                    0
            );
            return;
        }

        // Create user
        int userId = ServiceRegistry.getUserGroupDao().insertUser(currentUser.getId() + "", userName, userPassword, preferredLng, userMail, licences, preferredLoc, userRole + "", "0", "");
        // A non-positive id means creation failed. The caches and tree are then left alone, and
        // the form is kept for correction.
        if (userId > 0) {
            // Refresh data
            CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdUserName hashtable...");
            // The three cached maps are reloaded right after the insert and before the group links
            // are written, so code reading AppContext sees the new user's name, country and
            // weekend days.
            AppContext.userNames = ServiceRegistry.getUserDao().loadUserNames();
            CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdCountryId hashtable...");
            AppContext.userCountries = AppUtilities.parseIdNameMap(ServiceRegistry.getUserDao().getUserCountries());
            CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "refreshing userIdWeekendDays hashtable...");
            AppContext.userWeekendDays = AppUtilities.parseIdIntVectorMap(ServiceRegistry.getUserDao().getUserWeekendDays());

            // Add user to selected groups
            if (userGroups.size() > 0) {
                // The DAO returns how many groups it changed. If that differs from the number
                // selected, an SQL error is shown and traced, but the user stays created and the
                // dialog still closes below.
                int nbModifiedGroups = ServiceRegistry.getUserGroupDao().addUserUserGroups(userGroups, userId + "");
                if (nbModifiedGroups != userGroups.size()) {
                    CUtils.showErrorMessage(
                            corePanel,
                            AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                            0
                    );
                    CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", "number of modified user groups: " + nbModifiedGroups + " - should be " + userGroups.size() + " !!!");
                }
            }

            // Refresh tree
            AppContext.mainFrame.reloadUserTree();
            // The key is built by uniqueIdOf from the new id after reloadUserTree has rebuilt the
            // tree, so selectKey looks it up among the rebuilt nodes.
            String userPath = TreeNodeData.uniqueIdOf((short) 12, userId);
            ((NodeTreePanel) AppContext.mainFrame.getUserTree().getTree()).selectKey(userPath);
        } else {
            CUtils.showErrorMessage(
                    corePanel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0
            );
            // Returning here skips the close below, so the dialog stays open after a failed
            // insert.
            return;
        }

        // Runs only when creation succeeded. Validation and creation failures returned earlier,
        // so the form stays filled for correction.
        onOpen();
        ActionHandler.disposeCreateUserDialog();
    }

    /**
     * Returns the bar created in the constructor; onOpen empties this same instance.
     */
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Returns the details form whose items 0 to 5 onSubmit reads.
     */
    public Form getDetailsPanel() {
        return detailsPanel;
    }
}
