/*
 * Edits one user's details through a form built from XML, keeping the stored password, the status
 * item and the group id as they were at construction. A CaretDirtyListener is attached to the
 * password field, and submit uses the stored password unless passwordChanged is true. Submit may
 * check licences, rejects a duplicate user name, asks before saving an empty password, and then
 * saves the user with a password built by PasswordParser. After a successful save it reports a
 * password change, reloads groups and rights if the group changed, and refreshes the user tree.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.CaretListener;

import org.w3c.dom.Node;

/**
 * Panel to edit the user's details
 */
public class UserDetailPanel extends BasePanel implements AppConstants {
    /**
     * Panel with OK/Cancel buttons
     */
    private final ControlBar buttonPanel;

    /**
     * Form with general properties of a user
     */
    private final FormPanel formPanel;
    /**
     * Item 5's value at construction; submit compares it with the current value to decide on a
     * licence check.
     */
    private final String statusFlag;
    private final String userName;
    /**
     * Read from the XML by matching the localised Password label, so the XML must name that item
     * with the same term text.
     */
    private final String originalPassword;
    /**
     * Group id mapped from the group name shown at construction; a different id after saving
     * triggers a reload of groups and rights.
     */
    private final String originalGroup;

    /**
     * Flag to keep track of whether the password field has been edited
     */
    boolean passwordChanged = false;

    /**
     * Constructor
     *
     * @param parentPanel reference to parent panel
     * @param txt         used to display an info panel
     * @param xml         XML representation of the data to display
     */
    public UserDetailPanel(final BasePanel2 parentPanel, final String txt,
        final Node xml) {
        super(parentPanel);
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ",
            "disp panel list constructed");
        // parentPanel must be an ItemDetailsPanel7 whose node carries a TestNode; that node's id
        // decides below whether the user may edit.
        final TestNode selectedNodeData = (TestNode) ((ItemDetailsPanel7) parentPanel)
            .getTreeNode().getUserObject();

        originalPassword = CXmlDocumentFactory.getNodeStringValueFromXPath(xml,
            "//formItem[@name='" + AppContext.terms.getTerm("label.Password")
            + "']/@value");

        buttonPanel = new ControlBar(0L + 1L + 2L,
            this);
        formPanel = new FormPanel(parentPanel, txt, xml);
        statusFlag = formPanel.getItemValue(5);
        userName = formPanel.getItemValue(1);
        originalGroup = (String) AppContext.groupIds.get(formPanel
            .getItemValue(6));

        // Item 2 appears only in some forms; when present, its input must be a
        // PasswordConfirmInput.
        if (formPanel.findItem(2) != null) {
            final CaretListener caretListener = new CaretDirtyListener(this);

            ((PasswordConfirmInput) formPanel.findItem(2).getInput())
                .getPasswordField().addCaretListener(caretListener);
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(formPanel.getRootPanel(), BorderLayout.CENTER);

        // The button bar is added when the user has right 204, has id 10, or is viewing their own
        // record.
        if (AppContext.hasRight(204)
            || AppContext.currentUserId.equalsIgnoreCase("10")
            || AppContext.currentUserId.equalsIgnoreCase(selectedNodeData.getId() + "")) {
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ", "submit pressed");

        final String accountStatus = formPanel.getItemValue(8);
        final String userId = formPanel.getItemValue(5);
        final String id = formPanel.getItemValue(0);

        // Licences are checked only when item 5 was 0 at construction and is now 1.
        if ((statusFlag != null) && (userId != null) && statusFlag.equals("0")
            && userId.equals("1")) {
            Utilities.checkLicenses(1);
        }

        final String user = formPanel.getItemValue(1);
        String passwordStr = formPanel.getItemValue(2);

        // If both item 8 and item 2 are absent, submit returns without saving.
        if ((accountStatus == null) && (passwordStr == null)) {
            return;
        }

        final String language = formPanel.getItemValue(3);
        final String dateStr = formPanel.getItemValue(4);
        final String groupName = formPanel.getItemValue(6);
        final String groupStr = (String) AppContext.groupIds
            .get(groupName);
        // Counts table_user rows with this name, also passing user_id and this id; any count above
        // zero stops the save.
        int result = ServiceLocator.getDatabaseService().countDuplicates("table_user",
            "user_name", user, "user_id", id);

        if (result > 0) {
            CUtils
                .showErrorMessage(
                    panel,
                    AppContext.terms.getTerm("error.title.Invalid_name"),
                    AppContext.terms
                    .getTerm("error.content.Item_already_exists"),
                    AppContext.terms.getTerm("error.resolution.Set_valid_name"),
                    0);
        } else {
            // Unless passwordChanged is set, the stored password is submitted instead of the
            // field's text.
            if (!passwordChanged) {
                passwordStr = originalPassword;
            }

            // An empty password is questioned only when item 8 is absent; any answer except the
            // first button, including a closed dialog (-1), ends submit without saving.
            if ((accountStatus == null) && passwordStr.equals("")) {
                result = CUtils
                    .showQuestionNoYesMessage(
                        panel,
                        AppContext.terms.getTerm("warning.title.Security_weakness"),
                        AppContext.terms.getTerm("warning.content.Empty_password_is_weak"),
                        AppContext.terms.getTerm("warning.question.Confirm_choice")
                        , 3, new Object[]{AppContext.terms
                            .getTerm("button.yes"), AppContext.terms
                            .getTerm("button.no")});

                if (result != 0) {
                    if (result == 1) {
                        return;
                    }
                    if (result == -1) {
                        return;
                    }
                    return;
                }
            }

            // When item 8 is present, PasswordParser always receives an empty password.
            final PasswordParser pp = new PasswordParser(user,
                (accountStatus == null) ? passwordStr : "");

            final String localeStr = CLocalizationUtils
                .languageToLocal(language);
            result = ServiceLocator.getReportService().updateUser(id, user, pp.toString(),
                localeStr, dateStr, userId, groupStr);

            // Any non-negative result counts as success.
            if (result >= 0) {
                // The confirmation appears only when a stored password existed and the submitted
                // one differs from it.
                if (originalPassword != null) {
                    if (!originalPassword.equals(passwordStr)) {
                        CUtils.showErrorMessage(
                            panel,
                            AppContext.terms.getTerm("success.title.Download_successful"),
                            AppContext.terms
                            .getTerm("success.content.Password_successfully_changed")
                            , -1);
                    }
                }

                // Groups and group rights are reloaded into AppContext only when the saved group
                // id differs from the one at construction.
                if (!originalGroup.equals(groupStr)) {
                    AppContext.groups = Utilities
                        .parseGroups(ServiceLocator
                            .getDatabaseService().getGroupsXml());
                    AppContext.groupRights = Utilities
                        .parseGroupRights(ServiceLocator
                            .getDatabaseService().getGroupRightsXml());
                }

                AppContext.mainWindow.refreshUserTree();
            } else {
                CUtils.showErrorMessage(panel,
                    AppContext.terms.getTerm("error.title.Sql_error"),
                    AppContext.terms.getTerm("error.content.Sql_error"),
                    AppContext.terms.getTerm("error.resolution.Check_sql_access"),
                    0);
            }
        }
    }

    /**
     * Releases the form's date choosers when the panel is initialised, and does nothing while
     * formPanel is unassigned.
     */
    @Override
    public void init() {
        if (formPanel != null) {
            formPanel.cleanupDateChoosers();
        }
    }
}
