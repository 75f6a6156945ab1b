/*
 * Shows a user's details form and saves it on submit. The constructor records baseline values that
 * submit later compares with the edited ones: the password from the XML, the auth mode, the name
 * and the mapped profile. A caret listener built with this panel is attached to the password
 * field. passwordChanged decides whether submit sends the typed password or the stored one. The
 * button bar, and therefore submit, is only reachable for users passing the rights check in the
 * constructor.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Details panel for users. Allows modification of the user details.
 */
public class UserDetailPanel extends NodeSubPanel implements AppConstants {
    private final ControlBar buttons;
    private final Form form;

    private final String authMode;
    private final String userName;
    /**
     * Read by XPath from the formItem whose name equals the translated "Password" label, so it
     * relies on that label matching the XML. It replaces the typed password when passwordChanged
     * is false, and it decides whether the success message appears.
     */
    private final String storedPassword;
    private final String storedProfile;
    /**
     * Not set anywhere in this class; while it stays false, submit sends storedPassword instead of
     * the field's content.
     */
    boolean passwordChanged = false;

    /**
     * Class constructor.
     *
     * @param userEditPanel the panel from which the current request is originated
     * @param panelTitle    the panel title
     * @param detailsXmlDoc contains the details regarding the selected object that must
     *                      be displayed inside the current panel
     */
    public UserDetailPanel(BaseNodePanel userEditPanel, String panelTitle, Node detailsXmlDoc) {
        super(userEditPanel);
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ", "disp panel list constructed");

        // User being edited
        final TreeNodeData userObject = (TreeNodeData) ((ObjectDetailsPanel) userEditPanel).getModel().getUserObject();
        storedPassword = CXmlDocumentFactory.getNodeStringValueFromXPath(detailsXmlDoc, "//formItem[@name='" + AppContext.translator.getTerm("label.Password") + "']/@value");

        long controlMask = 0L + 1L + 2L;
        buttons = new ControlBar(controlMask, this);
        form = new Form(userEditPanel, panelTitle, detailsXmlDoc);

        // Items 5, 1 and 6 are read once here as the baseline. storedProfile is item 6 mapped
        // through countryIds, the same mapping submit applies to the new value.
        authMode = form.getItemValue(5);
        userName = form.getItemValue(1);
        storedProfile = (String) AppContext.countryIds.get(form.getItemValue(6));

        // Item 2 may be absent from the form; when present, its handler must be a PasswordPanel or
        // the cast fails.
        if (form.getItem(2) != null) {
            PasswordPanel userPwPanel = (PasswordPanel) form.getItem(2).getHandler();
            userPwPanel.getPasswordField().addCaretListener(new CaretDirtyListener(this));
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(form.getMainPanel(), BorderLayout.CENTER);

        // The buttons are shown to users with the right, to user 10 and to the edited user.
        if (AppContext.hasRight(204) || AppContext.currentUserId.equalsIgnoreCase("10") || AppContext.currentUserId.equalsIgnoreCase("" + userObject.getId())) {
            panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Called when cancel is pressed.
     */
    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ", "cancel pressed");
    }

    /**
     * Called when submit is pressed: saves the user details.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp user det ]  ", "submit pressed");

        // Item 8 steers the password handling. When both it and item 2 are null, submit returns
        // without saving. When it is non-null, the encoder gets an empty password.
        String passwordEncrypt = form.getItemValue(8);
        String authModeNew = form.getItemValue(5);

        String ID = form.getItemValue(0);
        // The license check runs only when the auth mode changes from "0" to "1"; any other
        // transition skips it, and its result is not used here.
        if (authMode != null && authModeNew != null && authMode.equals("0") && authModeNew.equals("1"))
            AppUtilities.checkSupportLicenses(1);

        // This local name shadows the field: the field holds the name at construction, and this
        // one holds the edited name that is checked and saved.
        String userName = form.getItemValue(1);
        String password = form.getItemValue(2);

        if (passwordEncrypt == null && password == null)
            return;

        String locale = form.getItemValue(3);
        String defaultCampaign = form.getItemValue(4);
        String profileIdName = form.getItemValue(6);
        String profileName = (String) AppContext.countryIds.get(profileIdName);

        // A count above zero for this name together with this ID is reported as a name conflict,
        // and nothing is saved.
        if (ServiceRegistry.getUserDao().countRows("table_user", "user_name", userName, "user_id", ID) > 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.ERROR_MESSAGE);
        } else {
            // If only the locale was edited, for example, the stored password is sent back
            // unchanged.
            if (!passwordChanged) {
                password = storedPassword;
            }

            // An empty password without item 8 needs confirmation. Only option 0 continues; option
            // 1, -1 or any other value returns without saving.
            if (passwordEncrypt == null && password.equals("")) {
                int userOption = 0;
                {
                    Object[] options = new Object[2];
                    options[0] = AppContext.translator.getTerm("button.yes");
                    options[1] = AppContext.translator.getTerm("button.no");

                    userOption = CUtils.showQuestionNoYesMessage(panel, AppContext.translator.getTerm("warning.title.Security_weakness"), AppContext.translator.getTerm("warning.content.Empty_password_is_weak"), AppContext.translator.getTerm("warning.question.Confirm_choice"), 3, options);

                    switch (userOption) {
                    case 0:
                        // explicit confirm
                        break;
                    case 1:
                        // explicit rejection
                        return;
                    case -1:
                    default:
                        // implicit rejection
                        return;
                    }
                }
            }

            // Encode the password.
            EncodedPasswordParser userPasswordParser;

            // With item 8 set, the encoded value is built from the user name and an empty string,
            // ignoring the password field.
            if (passwordEncrypt == null) {
                userPasswordParser = new EncodedPasswordParser(userName, password);
            } else {
                userPasswordParser = new EncodedPasswordParser(userName, "");
            }

            String userLocale = CLocalizationUtils.languageToLocal(locale);

            // Only a negative result is treated as failure; zero rows counts as success.
            int success = ServiceRegistry.getRoleDao().updateUserDetails(ID, userName, userPasswordParser.toString(), userLocale, defaultCampaign, authModeNew, profileName);

            if (success < 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
            } else {
                // The confirmation appears only when the sent password differs from the one loaded
                // at construction; it is shown through showErrorMessage with PLAIN_MESSAGE.
                if (storedPassword != null && !(storedPassword.equals(password)))
                    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("label.Password"), AppContext.translator.getTerm("success.content.Password_successfully_changed"), JOptionPane.PLAIN_MESSAGE);

                // A changed profile reloads both the profile names and the profile rights into
                // AppContext, so rights checks use fresh data.
                if (!(storedProfile.equals(profileName))) {
                    // Refresh hashtables
                    AppContext.profileNames = AppUtilities.parseIdNameMap(ServiceRegistry.getUserDao().getProfiles());
                    AppContext.profileRights = AppUtilities.parseIdIntVectorMap(ServiceRegistry.getUserDao().getProfileRights());
                }
                AppContext.mainFrame.reloadUserTree();
            }
        }
    }

    /**
     * Cleans up the date choosers of the form.
     */
    @Override
    public void init() {
        // form is final and set in the constructor; the null check guards calls made before
        // construction finishes.
        if (form != null)
            form.cleanupDateChoosers();
    }
}
