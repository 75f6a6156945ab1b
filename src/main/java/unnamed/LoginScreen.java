/*
 * build lays out the dialog and shows it. The control bar and the close handler, both given this
 * object, call back into submit, cancel and closeWindow. submit reads the user row and then the
 * profile's rights over one pooled connection, and sets the AppContext user fields only after both
 * reads succeed. Folder access is then loaded with a separate connection per table, the name is
 * saved, and the handover task is queued on the event thread.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Login dialog of the desktop client. The user must exist and be enabled, and the typed password
 * must match the decoded stored one, whose embedded name must be the login name. On success the
 * user, their rights and their folder access go into AppContext, the name is remembered in the
 * configuration, and StartupManager opens the main window (which disposes this dialog).
 */
public class LoginScreen {

    /**
     * The widgets are created with the object, so build is meant to run once per instance.
     */
    private final JDialog dialog = new JDialog();
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);

    public void build() {
        dialog.setTitle("Login");
        // Closing the window does nothing by itself: the close handler routes it through
        // closeWindow to cancel, which exits.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CloseWindowHandler(this));
        String last = AppContext.settings.getLastLoggedSuccessfully();
        if (last != null)
            userField.setText(last);

        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(AppContext.translator.getTerm("label.Username")));
        fields.add(userField);
        fields.add(new JLabel(AppContext.translator.getTerm("label.Password")));
        fields.add(passwordField);
        ControlBar controlBar = new ControlBar(1L + 2L, this);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(controlBar.getSubmitButton());
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        // The dialog has no owner and no modality, so setVisible returns at once and this focus
        // request takes effect. With a remembered name, typing starts in the password field.
        if (userField.getText().length() > 0)
            passwordField.requestFocusInWindow();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /** Submit button: checks the credentials, then hands over to the main window. */
    public void submit() {
        // Only the name is trimmed: " bob " logs in as "bob", but spaces typed in the password are
        // kept.
        String userName = userField.getText().trim();
        String password = new String(passwordField.getPassword());
        CTraceUtils.trace((short) 3, true, "[login screen  ]  ", "checking credentials of " + userName + "...");
        // One connection serves both queries; the finally block frees it even when refuse returns
        // early.
        Connection con = AppContext.connectionPool.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(
                "SELECT user_id, user_enabled, user_password, user_email, userprofile_id FROM table_user WHERE user_name = ?");
            ps.setString(1, userName);
            rs = ps.executeQuery();
            if (!rs.next()) {
                refuse("user does not exist");
                return;
            }
            String userId = rs.getString(1);
            boolean enabled = rs.getBoolean(2);
            String storedPassword = rs.getString(3);
            String email = rs.getString(4);
            int profileId = rs.getInt(5);
            // These are closed before the variables are reused for the rights query. closeQuietly
            // in finally closes the second pair, and closing an already closed JDBC object has no
            // effect.
            rs.close();
            ps.close();
            if (!enabled) {
                refuse("disabled user");
                return;
            }
            EncodedPasswordParser parser = new EncodedPasswordParser(storedPassword);
            // Every failed check gives the same refusal, so the dialog never tells the user which
            // check failed.
            if (parser.getPassword() == null || !parser.matchesUserName(userName) || !parser.verifyDigest()
                || !parser.isVersionSupported() || !password.equals(parser.getPassword())) {
                refuse("wrong password");
                return;
            }

            ps = con.prepareStatement("SELECT rights FROM table_userprofile WHERE userprofile_id = ?");
            ps.setInt(1, profileId);
            rs = ps.executeQuery();
            // If the profile row is missing or its rights fail the checks, login still goes on
            // with an empty rights string.
            String rights = "";
            if (rs.next()) {
                EncodedRights encodedRights = new EncodedRights(rs.getString(1));
                if (encodedRights.verifyDigest() && encodedRights.isVersionSupported() && encodedRights.getRights() != null)
                    rights = encodedRights.getRights();
            }
            rs.close();
            ps.close();

            // These are set only after both queries succeed. An SQL error returns before this
            // point, so any earlier values stay in place.
            AppContext.currentUserId = userId;
            AppContext.currentUser = userName;
            AppContext.userEmail = email;
            AppContext.registerRights(rights);
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[login screen  ]  ", "login query failed: " + e.getMessage());
            CUtils.showErrorMessage(dialog, AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"), JOptionPane.ERROR_MESSAGE);
            // This return skips folder access, saving the name and the handover.
            return;
        } finally {
            closeQuietly(rs, ps);
            AppContext.connectionPool.freeConnection(con);
        }
        // This runs after finally, so the login connection is already back in the pool when
        // loadIds takes its own.
        grantFolderAccess();
        AppContext.settings.setLastLoggedSuccessfully(userName);
        AppContext.settings.saveProperties();
        CTraceUtils.trace((short) 3, true, "[login screen  ]  ", "user " + userName + " logged in");
        // Deferring to the event queue lets the current button event finish before the main window
        // takes over.
        SwingUtilities.invokeLater(new DeferredRefreshTask(this));
    }

    /** Cancel button: leaves the application. */
    public void cancel() {
        ActionHandler.exit();
    }

    public void closeWindow() {
        cancel();
    }

    /**
     * Reloads the folders, categories and companies the logged-in user's groups may access. Called
     * at login and whenever the trees are reloaded.
     */
    public static void grantFolderAccess() {
        // With no logged-in user the three access lists are left as they are.
        if (AppContext.currentUserId == null)
            return;
        AppContext.allowedFolderIds = loadIds("table_usergroup_folder", "folder_id");
        AppContext.allowedProjectIds = loadIds("table_usergroup_category", "category_id");
        AppContext.allowedCompanyIds = loadIds("table_usergroup_company", "company_id");
    }

    private static Vector loadIds(String table, String column) {
        Vector ids = new Vector();
        Connection con = AppContext.connectionPool.getConnection();
        try {
            // Table and column names are joined into the SQL text from the three fixed pairs
            // passed by grantFolderAccess; only the user id is bound.
            PreparedStatement ps = con.prepareStatement("SELECT DISTINCT a." + column + " FROM " + table
                + " a, table_usergroup_user u WHERE a.usergroup_id = u.usergroup_id AND u.user_id = ?");
            // The stored user id is text, so it is parsed to an int before binding.
            ps.setInt(1, Integer.parseInt(AppContext.currentUserId));
            ResultSet rs = ps.executeQuery();
            while (rs.next())
                ids.add(rs.getInt(1));
            rs.close();
            ps.close();
        } catch (SQLException e) {
            // After a failure the ids read so far are still returned, so that access list may be
            // partial or empty.
            CTraceUtils.trace((short) 1, true, "[login screen  ]  ", "access query failed on " + table + ": " + e.getMessage());
        } finally {
            AppContext.connectionPool.freeConnection(con);
        }
        return ids;
    }

    /**
     * Each close has its own try, so a failing result set close still lets the statement close.
     */
    private static void closeQuietly(ResultSet rs, PreparedStatement ps) {
        try {
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[login screen  ]  ", "closing result set failed: " + e.getMessage());
        }
        try {
            if (ps != null)
                ps.close();
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[login screen  ]  ", "closing statement failed: " + e.getMessage());
        }
    }

    private void refuse(String reason) {
        CTraceUtils.trace((short) 3, true, "[login screen  ]  ", "login refused: " + reason);
        CUtils.showErrorMessage(dialog, AppContext.translator.getTerm("error.title.Invalid_credentials"),
            AppContext.translator.getTerm("error.content.Incorrect_password_try_again"), JOptionPane.ERROR_MESSAGE);
        // Only the password is cleared; the name stays for the next attempt.
        passwordField.setText("");
    }
}
