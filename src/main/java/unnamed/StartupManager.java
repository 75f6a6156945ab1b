/*
 * Drives application startup as a chain of static steps that share the splash, settings, login and
 * frame references kept in static fields. checkMainDatabaseSettings, checkRequirementSettings and
 * checkBugTrackingSettings each try one connection through DatabaseSetup. On STATUS_ABORT a step
 * stops and leaves the settings dialog open; otherwise it closes that dialog and calls the next
 * step, and the last step builds the login screen. openMainWindow is not called within this class:
 * it sets the agent id, rebuilds the license tables through checkLicenses, derives the edition and
 * feature grants from them, enforces license-bound settings, shows the main frame, loads lookup
 * tables and starts background threads once each. Nearly every result goes into AppContext static
 * fields rather than return values.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CGlobals;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Startup sequence: database settings checks, login screen, license checks and main window.
 */
public class StartupManager implements AppConstants, IConstants, 
   IConstantsStyle, IConstantsThread, DisplayLevelsConstants,
   ChoiceValues
{

    /**
     * Disposed and cleared by the first database check. Later steps, including the buildGui call
     * in openMainWindow, therefore see null unless another class assigns it again.
     */
    public static SplashWindow splashScreen;
    /**
     * Non-null while the settings dialog is open. Each check reuses it on STATUS_ABORT, and
     * disposes and clears it once its own connection step gets past the abort case.
     */
    public static AppSettingsDialog settingsScreen;
    /**
     * Replaced by showLoginScreen, then disposed and cleared by openMainWindow after the license
     * checks have run.
     */
    public static LoginScreen loginScreen;
    /**
     * Assigned only in openMainWindow. The three check methods dispose it when present, so running
     * the chain again closes a main window built by an earlier pass.
     */
    private static JFrame frame;
    /**
     * Glass pane of frame, captured in openMainWindow and given a wait cursor and a mouse
     * listener. It is null before then.
     */
    private static Component glassPane;
    /**
     * Builder of the main window's content, also published as AppContext.mainFrame so other code
     * reaches the same instance.
     */
    private static MainFrame screenRouter;

    /**
     * First step of the chain. It tries the main database and branches on the returned status;
     * only STATUS_OK moves on to checkRequirementSettings. A status other than the three handled
     * values leaves everything as it is once the splash has been closed.
     */
    public static void checkMainDatabaseSettings() {
        short status = DatabaseSetup.connectMainDatabase();
        // The splash is closed whatever the status, so on error or abort the user sees only what
        // the branch below opens, or nothing at all.
        if (splashScreen != null) {
            splashScreen.getWindow().dispose();
            splashScreen = null;
        }
        // STATUS_ERROR ends startup here without opening any dialog. The two later steps treat an
        // error differently: they carry on.
        if (status == DatabaseSetup.STATUS_ERROR)
            return;
        else if (status == DatabaseSetup.STATUS_ABORT) {
            // An open dialog is reused, so a repeated abort never stacks a second settings dialog.
            // The chain does not continue from here; nothing after this return runs in this call.
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "building application settings screen...");
                settingsScreen = new AppSettingsDialog(StartupManager.class);
                settingsScreen.buildUi();
            }
            return;
        
        } else if (status == DatabaseSetup.STATUS_OK) {
            // applyPatches must run while the dialog reference is still set, which is why this
            // null check is separate from the disposal below. It is skipped when no settings
            // dialog was opened during this run.
            if (settingsScreen != null)
                settingsScreen.applyPatches();
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            // Closes a main window left from an earlier pass before the next check runs, so only
            // one frame exists when openMainWindow builds a new one.
            if (frame != null) {
                frame.dispose();
                frame = null;
            }
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            ">>> checking requirement settings...");
            // The login screen is reached only if the following steps also avoid STATUS_ABORT.
            checkRequirementSettings();
        }
    }

    /**
     * Second step. A requirement database error is not fatal: the dialog is closed and the chain
     * goes on to bug tracking. Unlike the first step, any status other than STATUS_ERROR and
     * STATUS_ABORT falls into the success branch.
     */
    public static void checkRequirementSettings() {
        short status = DatabaseSetup.connectRequirementDatabase();
        
        if (status == DatabaseSetup.STATUS_ERROR) {
            // On error the dialog is closed but the frame is kept, unlike the success branch
            // below. Nothing here records that the requirement connection failed.
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            checkBugTrackingSettings();
        } else if (status == DatabaseSetup.STATUS_ABORT) {
            // Same reuse rule as in the first step: at most one settings dialog exists, and the
            // chain pauses until it is run again.
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "building application settings screen...");
                settingsScreen = new AppSettingsDialog(StartupManager.class);
                settingsScreen.buildUi();
            }
            return;
        } else {
            // Success path: close the dialog and any earlier main window, then continue.
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            if (frame != null) {
                frame.dispose();
                frame = null;
            }
            checkBugTrackingSettings();
        }
    }

    /**
     * Last database step and the only one that sets AppContext.bugTrackingEnabled. Every status
     * except STATUS_ABORT ends in showLoginScreen.
     */
    public static void checkBugTrackingSettings() {
        short status = DatabaseSetup.connectBugTrackingDatabase();
        if (status == DatabaseSetup.STATUS_ERROR) {
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            // A failed connection disables bug tracking instead of stopping startup; the user
            // still gets the login screen.
            AppContext.bugTrackingEnabled = false;
            showLoginScreen();
        } else if (status == DatabaseSetup.STATUS_ABORT) {
            // Abort keeps or opens the settings dialog and skips the login screen for now.
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "building application settings screen...");
                settingsScreen = new AppSettingsDialog(StartupManager.class);
                settingsScreen.buildUi();
            }
            return;
        } else {
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            if (frame != null) {
                frame.dispose();
                frame = null;
            }
            // A selection of "None", in any letter case, disables bug tracking even though the
            // connection step did not fail. Any other value enables it.
            if (AppContext.bugTrackingConfProperties
                .getBugTrackingSelection().equalsIgnoreCase("None")) {
                AppContext.bugTrackingEnabled = false;
            } else
                AppContext.bugTrackingEnabled = true;
            showLoginScreen();
        }
    }

    /**
     * Builds a fresh login screen on every call and overwrites whatever loginScreen held before.
     */
    private static void showLoginScreen() {
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
        "building login screen...");
        loginScreen = new LoginScreen();
        loginScreen.build();
    }

    /**
     * Opens the main window. The steps run in a fixed order: exception handler, agent id, license
     * tables, edition and grants, license-bound settings, frame and content, saved geometry,
     * settings save, lookup tables, startup object, then background threads. It returns early only
     * when no agent id can be obtained.
     */
    public static void openMainWindow() 
    {
        // Thread.getUncaughtExceptionHandler returns the thread's ThreadGroup when no handler has
        // been set explicitly. This test is therefore true only until a handler is installed, and
        // ExceptionReporter is set on the current thread at most once.
        if (Thread.currentThread().getUncaughtExceptionHandler() == Thread.currentThread().getThreadGroup()) 
        {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "------------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "Setting uncaughtExceptionHandler to the EDT...");
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "------------------------------------------------------------");
            Thread.currentThread().setUncaughtExceptionHandler(new ExceptionReporter());
        }

        // An agent id found locally is reused; otherwise a new agent is created below.
        String agentId = AppUtilities.findLocalAgentId();
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "Current agent id: " + agentId);
        // A null id and an empty id both count as missing.
        if (agentId == null || agentId.length() <= 0) 
        {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "Creating current agent id...");
             
            agentId = AppUtilities.createLocalAgent();
            CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", "Current agent id: " + agentId);
            // Only a null result aborts, before licenses are checked or any window is built. An
            // empty id returned by createLocalAgent is kept.
            if (agentId == null) 
                return;
        }
        // The same id serves as both the local agent id and the session token.
        AppContext.localAgentId = agentId;
        SessionState.sessionToken = agentId;
        // Must run before the edition and grants below. It replaces AppContext.enabledLicenses
        // with a newly filled table, which those steps read and extend.
        checkLicenses();
        // The login dialog stays open while checkLicenses may show its warning dialogs, and is
        // closed only after they return.
        if (loginScreen != null) 
        {
            loginScreen.getDialog().dispose();
            loginScreen = null;
        }

        // Later tests override earlier ones, so the last matching key wins. With SUPPORT_SILVER
        // and SUPPORT_GOLD both present the edition is "Business", and NO_AD overrides every
        // support level. With none of these keys the default label stays.
        String edition = "UNREGISTERED VERSION";
        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null)
            edition = "Professional";
        if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null)
            edition = "Business";
        if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null)
            edition = "Enterprise";
        if (AppContext.enabledLicenses.get("NO_AD") != null)
            edition = "No-Ad";
        // The title joins the edition, a fixed version string and AppContext.currentUser.
        frame = new JFrame("XStudio " 
            + edition + " v" + "1.9" + " - Logged In: " + AppContext.currentUser);
        // The icon is loaded through the shared class loader. url.getFile() is called in the
        // trace, so the resource must resolve for the method to continue.
        URL url = ClassLoaderHolder.getInstance().getClassLoader().getResource("resources/icons/zenrano_logo.gif");
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "got image icon from URL " + url.getFile());
        ImageIcon imageicon = new ImageIcon(url);
        frame.setIconImage(imageicon.getImage());

        // features granted by each support level
        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null) 
        {
            // Grants are stored as extra keys in enabledLicenses, named like licensed plugins, so
            // the key lookups below find them the same way. The value is only a description. If a
            // plugin license used one of these names, put replaces its description.
            AppContext.enabledLicenses.put("CUSTOM_FIELDS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("PROGRESS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("SQL_REPORT", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS", 
                "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS", 
                 "Included within the XStudio Professional License");
        }

        // The Gold set is larger than the Silver set. It adds QUALITY, AGENTS_POOL, MSSQL_SUPPORT,
        // AUDIT_LOG, EXPLORATORY_TO_SCRIPTED and one integration key; the SQLServer check below
        // requires MSSQL_SUPPORT.
        if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null) 
        {
            AppContext.enabledLicenses.put("CUSTOM_FIELDS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("KALISTICK_INTEGRATION", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("PROGRESS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("QUALITY", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("AGENTS_POOL", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("MSSQL_SUPPORT", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("SQL_REPORT", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("AUDIT_LOG", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS", 
                "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("EXPLORATORY_TO_SCRIPTED", 
                "Included within the XStudio Business License");
        }

        // Support levels are not exclusive. When several are present the granted keys are their
        // union, and the level applied last wins the shared descriptions, so Enterprise text
        // replaces Business and Professional text. Only this level adds ORACLE_SUPPORT,
        // LOAD_AND_STRESS, MONITORING, AUTO_PURGE and LDAP_INTEGRATION.
        if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null) 
        {
            AppContext.enabledLicenses.put("CUSTOM_FIELDS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("KALISTICK_INTEGRATION", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("ORACLE_SUPPORT", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("LOAD_AND_STRESS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("MONITORING", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("AUTO_PURGE", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("PROGRESS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("QUALITY", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("AGENTS_POOL", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("MSSQL_SUPPORT", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("SQL_REPORT", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("AUDIT_LOG", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("LDAP_INTEGRATION", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS", 
                "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("EXPLORATORY_TO_SCRIPTED", 
                "Included within the XStudio Enterprise License");
        }

        // This check runs after the grants, so a support level that includes ORACLE_SUPPORT
        // satisfies it, as does a plugin license under that name. Both the database type and the
        // key lookup are matched against the settings as they stand; the type comparison ignores
        // case.
        if (AppContext.settings.getDatabaseType()
            .equalsIgnoreCase("Oracle")
            && AppContext.enabledLicenses.get("ORACLE_SUPPORT") == null) 
        {
            CTraceUtils.trace((short) 1, true, "[main          ]  ", 
            "NO LICENSE TO USE ORACLE CONNECTION!");
            CUtils.showErrorMessage(null, "Missing License", 
            "The system is setup to connect to an Oracle database " +
            "while it's permitted only from a registered <b>XStudio Enterprise</b> version", 
                0);
            ActionHandler.exit();
        }

        // A SQLServer database needs MSSQL_SUPPORT, which either the Gold or the Platinum grant
        // set provides.
        if (AppContext.settings.getDatabaseType()
            .equalsIgnoreCase("SQLServer")
            && AppContext.enabledLicenses.get("MSSQL_SUPPORT") == null) 
        {
            CTraceUtils.trace((short) 1, true, "[main          ]  ", 
            "NO LICENSE TO USE SQLSERVER CONNECTION!");
            CUtils.showErrorMessage(null, "Missing License", 
            "The system is setup to connect to a SQLServer database " +
            "while it's permitted only from a registered <b>XStudio Business</b> or " +
            "<b>XStudio Enterprise</b> version", 0);
            ActionHandler.exit();
        }

        // A missing grid-editor key does not exit, unlike the database checks. The default is
        // switched to "Tree" in memory and written out by the saveProperties call further down.
        if (AppContext.settings.getDefaultTestcaseProcedureEditor()
            .equalsIgnoreCase("Grid") 
            && AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") == null) 
        {
            CTraceUtils.trace((short) 1, true, "[main          ]  ", 
            "NO LICENSE TO USE TESTCASE PROCEDURE GRID EDITOR!");
            CUtils.showErrorMessage(null, "Missing License", 
            "The system is setup to use by default the test case procedure " +
            "grid editor while the grid editor is available only from " +
            "a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version." +
            "<br/>It appears you're a user of <b>XStudio</b> (free version) so we automatically disabled this feature." +
            "<br/>To avoid this message, you can open the settings from the menu and set the configuration parameter "
            + "<b>default test case procedure editor</b> with the value <b>Tree</b>.", 0);
            AppContext.settings.setDefaultTestcaseProcedureEditor("Tree");
        }

        // The glass pane gets a wait cursor and a mouse listener. In Swing the cursor shows only
        // while the glass pane is visible, and getGlassPane hands the pane to other code.
        glassPane = frame.getGlassPane();
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new GlassPaneMouseListener());
        Container container = frame.getContentPane();
        // The content pane is given to MainFrame, which is published before buildGui runs.
        // AppContext.mainFrame is therefore set even if building fails.
        screenRouter = new MainFrame(container);
        AppContext.mainFrame = screenRouter;
        // A failure while building the GUI is only printed. Startup continues with whatever
        // content was built, and history is still enabled below.
        try {
            screenRouter.buildGui(splashScreen);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        AppContext.mainWindow = frame;
        // the trees have selected their roots: from now on selections are recorded in the history
        AppContext.historyEnabled = true;

        // pack sizes the frame to its content and setLocationRelativeTo(null) centres it on
        // screen. Both serve as the fallback when no saved geometry exists.
        frame.addWindowListener(new MainWindowListener());
        frame.setResizable(true);
        frame.pack();
        frame.setLocationRelativeTo(null);

        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "restoring previous windows sizing/location...");
        CApplicationConfProperties applicationConfProperties = 
            AppContext.settings;
        // Saved geometry uses -1 for unset, and each pair applies only if both values are set. For
        // example, x -1 with y 200 keeps the centred position, while width 1024 with height 768
        // replaces the packed size.
        if (applicationConfProperties != null) 
        {
            int lastX = applicationConfProperties.getLastLocationX();
            int lastY = applicationConfProperties.getLastLocationY();
            if (lastX != -1 && lastY != -1)
                frame.setLocation(lastX, lastY);
            int lastWidth = applicationConfProperties.getLastDimensionWidth();
            int lastHeight = applicationConfProperties.getLastDimensionHeight();
            if (lastWidth != -1 && lastHeight != -1)
                frame.setSize(lastWidth, lastHeight);
        }
        // The frame is shown before the lookup tables below are fetched, so the window is on
        // screen while they load on this thread.
        frame.setVisible(true);
        frame.repaint();
        frame.validate();
        // This save also persists the "Tree" fallback that the grid-editor check may have set.
        AppContext.settings.setSupportTracking(AppContext.getSupportTracking());
        AppContext.settings.saveProperties();

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving testplan sentences...");
        // Each lookup below is fetched through the user DAO and stored in AppContext, replacing
        // any earlier table. Each parsed map is traced in full.
        ServiceRegistry.getSessionManager().loadTestcaseSteps();

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving userIdUserName hashtable...");
        AppContext.userNames = ServiceRegistry.getUserDao().loadUserNames();
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.userNames.toString());

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving userIdCountryId hashtable...");
        // The DAO returns raw strings, which the AppUtilities parse helpers turn into maps.
        AppContext.userCountries = AppUtilities.parseIdNameMap(
            ServiceRegistry.getUserDao().getUserCountries());
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.userCountries.toString());

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving userIdWeekendDays hashtable...");
        AppContext.userWeekendDays = AppUtilities.parseIdIntVectorMap(
            ServiceRegistry.getUserDao().getUserWeekendDays());
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.userWeekendDays.toString());

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving platform hashtables...");
        // The platform list is fetched once and parsed twice, by parseIdNameMap and
        // parseNameIdMap, so both tables come from the same data.
        String platforms = ServiceRegistry.getUserDao().getPlatforms();
        AppContext.platformNames = AppUtilities.parseIdNameMap(platforms);
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.platformNames.toString());
        AppContext.platformIds = AppUtilities.parseNameIdMap(platforms);

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving OS hashtables...");
        // Same single fetch and double parse for operating systems.
        String operatingSystems = ServiceRegistry.getUserDao().getOperatingSystems();
        AppContext.osNames = AppUtilities.parseIdNameMap(operatingSystems);
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.osNames.toString());
        AppContext.osIds = AppUtilities.parseNameIdMap(operatingSystems);

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "retrieving country hashtable...");
        // Countries use parseIdStringMap and parseStringIdMap instead of the pair used for
        // platforms and operating systems.
        String countries = ServiceRegistry.getUserDao().getCountries();
        AppContext.countryNames = AppUtilities.parseIdStringMap(countries);
        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            AppContext.countryNames.toString());
        AppContext.countryIds = AppUtilities.parseStringIdMap(countries);

        CTraceUtils.trace((short) 3, true, 
            "[main          ]  ", 
            "checking if we need to load a startup object: " 
            + AppContext.pendingStartupObject);
        // A pending startup object is shown only after the window is visible and every lookup
        // table above has been loaded.
        if (AppContext.pendingStartupObject != null) {
            ActionHandler.showStartupObject(AppContext.pendingStartupObject);
        }

        // Each background thread starts only if its AppContext field is still null, so calling
        // openMainWindow again never starts a second copy.
        if (AppContext.dbKeepAliveThread == null) {
            CTraceUtils.trace((short) 3, true, 
                "[main          ]  ", 
                "starting XStudio DB keepalive thread...");
            AppContext.dbKeepAliveThread = new DatabaseKeepAliveThread(60000);
            AppContext.dbKeepAliveThread.start();
        }

        // only some external requirement databases need a keepalive
        if (AppContext.requirementKeepAliveThread == null) {
            // Only requirementTrackingType 6 starts this thread; any other value leaves the field
            // null and the switch does nothing.
            switch (AppContext.requirementTrackingType) 
            {
                case 6:
                    CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                        "starting external requirement DB keepalive thread...");
                    AppContext.requirementKeepAliveThread = new RequirementKeepAliveThread(60000);
                    AppContext.requirementKeepAliveThread.start();
                    break;
                default:
                    break;
            }
        }

        // only some external bug-tracking databases need a keepalive
        if (AppContext.bugTrackingKeepAliveThread == null) {
            // Bug-tracking types 3 to 6 share one keepalive thread class. Any other value starts
            // none.
            switch (AppContext.bugTrackingType) 
            {
                case 3:
                case 4:
                case 5:
                case 6:
                    CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                        "starting external bug-tracking DB keepalive thread...");
                    AppContext.bugTrackingKeepAliveThread = new BugTrackerKeepAliveThread(60000);
                    AppContext.bugTrackingKeepAliveThread.start();
                    break;
                default:
                    break;
            }
        }

        if (AppContext.adsThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "starting ads thread...");
            // adIntervalMillis is read from the new thread's id field after construction and
            // before start.
            AppContext.adsThread = new AdsThread(300000);
            AppContext.adIntervalMillis = ((AdsThread) AppContext.adsThread).id;
            AppContext.adsThread.start();
        }

        if (AppContext.protocolThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "starting protocol handler thread...");
            // The protocol handler thread takes no arguments and, like the others, is started only
            // once.
            AppContext.protocolThread = new ProtocolThread();
            AppContext.protocolThread.start();
        }

        if (AppContext.statisticsThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "starting statistics retrieval thread...");
            // Last thread started; the method returns right after, leaving all started threads
            // running.
            AppContext.statisticsThread = new StatisticsUpdateThread(10800000, 600000);
            AppContext.statisticsThread.start();
        }
    }

    /**
     * Rebuilds AppContext.enabledLicenses and AppContext.disabledLicenses from the license
     * plugin's properties, then shows up to two dialogs. Each property key is one candidate
     * license and goes through a fixed ladder of checks. The first failing check decides its
     * message, and only keys that pass every check are enabled.
     */
    private static void checkLicenses() 
    {
        // The user count from the DAO is cast to int and compared later with each license's
        // maximum.
        AppContext.userCount = (int)ServiceRegistry.getUserDao().countUsers();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "nu: " + AppContext.userCount);
        long currentTime = CCalendarUtils.getCurrentTimeMillis();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "ct: " + CCalendarUtils.millisTimeToDateString(currentTime));
        // The later of local and database time is used. With currentTime 1000, databaseTime 1500
        // and a license stop of 1200, maxTime is 1500, so the license counts as expired although
        // the local clock alone would allow it.
        long databaseTime = ServiceRegistry.getUserDao().getDatabaseTime();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "dt: " + CCalendarUtils.millisTimeToDateString(databaseTime));
        // the later of local and database time is used for expiry checks
        long maxTime = Math.max(currentTime, databaseTime);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
            "mt: " + CCalendarUtils.millisTimeToDateString(maxTime));

        // Both tables are replaced on every call, which drops earlier results. With no plugin
        // properties they stay empty, and openMainWindow then keeps the unregistered edition and
        // grants no features.
        AppContext.enabledLicenses = new Hashtable<String,String>();
        AppContext.disabledLicenses = new Hashtable<String,String>();
        if (AppContext.licensePlugin.getProperties() != null) 
        {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                "XStudio plugin file found");
            // Reminders of licenses close to expiry are collected for an information dialog, and
            // failures for a warning dialog; both are shown after the loop.
            Vector<String> expiringMessages = new Vector<String>();
            Vector<String> disabledMessages = new Vector<String>();
            // Keys are walked in the order CUtils.sortEnumeration returns. Each key is handled on
            // its own, so a failing license never changes the result for another.
            for (Enumeration<?> enumeration = CUtils.sortEnumeration(AppContext.licensePlugin
                .getProperties().keys()); enumeration.hasMoreElements();) 
            {
                String key = (String)enumeration.nextElement();
                // Only keys starting with "license.plugin." are licenses. Any other key reaches
                // the final else as error 1101 and is reported under its full key.
                if (key.indexOf("license.plugin.") == 0) 
                {
                    String licenseText = AppContext.licensePlugin.getProperties()
                        .getProperty(key);
                    // The prefix is 15 characters long, so "license.plugin.reports" yields the
                    // plugin name "reports".
                    String pluginName = key.substring(15, key.length());
                    // The plugin must appear in CGlobals.pluginNameVector, else error 1102.
                    if (CGlobals.pluginNameVector.contains(pluginName)) 
                    {
                        // License parses the property text; isValid decides between going on and
                        // error 1103.
                        License license = new License(licenseText);
                        if (license.isValid()) 
                        {
                            LicenseInfo licenseinfo = license.getProperties();
                            // The plugin name inside the license must equal the one taken from the
                            // key. A license text stored under another key fails with error 1104.
                            if (licenseinfo.getPluginName().equals(pluginName)) 
                            {
                                // Trial licenses are checked only for expiry. They skip the
                                // server, database name, version and user-count checks applied to
                                // other types.
                                if (licenseinfo.getLicenseType().equals("TRIAL")) 
                                {
                                    long expirationTime = CCalendarUtils.stringToCalendar(
                                        licenseinfo.getLicenseStop()).getTimeInMillis();
                                    // Expiry is strict: a stop time equal to maxTime still counts
                                    // as valid.
                                    if (expirationTime < maxTime) 
                                    {
                                        CTraceUtils.trace((short) 2, true, "" +
                                            "[main          ]  ", 
                                            "----------------------------------------------" +
                                            "------------------------------");
                                        CTraceUtils.trace((short) 2, true, "" +
                                            "[main          ]  ", 
                                            "[" + pluginName + "]: Trial license EXPIRED!!!");
                                        CTraceUtils.trace((short) 2, true, "" +
                                            "[main          ]  ", 
                                            "----------------------------------------------" +
                                            "------------------------------");
                                        // Expired trials go to disabledLicenses with the reason,
                                        // and to the warning list.
                                        AppContext.disabledLicenses.put(pluginName, 
                                            "Trial license EXPIRED!!!");
                                        disabledMessages.add("[" + pluginName + 
                                            "]: Trial license EXPIRED!!! please contact " +
                                            "<code>support@vendor.example</code>");
                                    } else 
                                    {
                                        CTraceUtils.trace((short) 3, true, "" +
                                            "[main          ]  ", 
                                            "----------------------------------------------" +
                                            "------------------------------");
                                        CTraceUtils.trace((short) 3, true, "[main          ]  ", 
                                            "[" + pluginName + "]: " + "Trial license - remaining " +
                                            "time: " + licenseinfo.formatTimeLeft(maxTime));
                                        CTraceUtils.trace((short) 3, true, "" +
                                            "[main          ]  ", 
                                            "----------------------------------------------" +
                                            "------------------------------");
                                        // A valid trial is enabled, described by its remaining
                                        // time.
                                        AppContext.enabledLicenses.put(pluginName, 
                                            "Trial license - remaining time: " + licenseinfo.formatTimeLeft(maxTime));
                                        // Fewer than 30 days left only adds a reminder; the
                                        // license stays enabled.
                                        if (licenseinfo.getTimeLeftDays(maxTime) < 30) 
                                        {
                                            expiringMessages.add("[" + pluginName + 
                                                "]: Trial license will EXPIRE in " + 
                                                licenseinfo.formatTimeLeft(maxTime) + " days");
                                        }
                                    }
                                } else if 
                                    (licenseinfo.getDatabaseServer().equalsIgnoreCase(AppContext.settings
                                    .getServer()))
                                {
                                    // Non-trial licenses are bound to the configured database. The
                                    // server name, tested in the condition above and failing as
                                    // 1105, and this database name, failing as 1106, must both
                                    // match the settings, ignoring case.
                                    if (licenseinfo.getDatabaseName().equalsIgnoreCase(AppContext
                                        .settings.getName())) 
                                    {
                                        // an empty version means the license is valid for any version
                                        if (!"1_9".startsWith(licenseinfo.getXstudioVersion()) 
                                            && licenseinfo.getXstudioVersion().length() != 0) 
                                        {
                                            // A non-empty version passes only when it is a prefix
                                            // of "1_9". So "1_9" and "1" pass, while "2_0" or
                                            // "1_8" disable the license.
                                            CTraceUtils.trace((short) 2, true, "" +
                                                "[main          ]  ", 
                                                "----------------------------------------------" +
                                                "------------------------------");
                                            CTraceUtils.trace((short) 2, true, "" +
                                                "[main          ]  ", 
                                                "[" + pluginName + "]: INVALID license - only valid for " +
                                                "XStudio " + licenseinfo.getXstudioVersion() + "!!!" +
                                                " (please, restore an older version of XStudio or " +
                                                "renew your license by contacting us at " +
                                                "<code>sales@vendor.example</code>)");
                                            CTraceUtils.trace((short) 2, true, "" +
                                                "[main          ]  ", 
                                                "----------------------------------------------" +
                                                "------------------------------");
                                            // Version, expiry and user-limit failures are recorded
                                            // in disabledLicenses with a reason. Failures 1101 to
                                            // 1106 only add a message line.
                                            AppContext.disabledLicenses.put(pluginName, "INVALID " +
                                                "license - only valid for XStudio " 
                                                + licenseinfo.getXstudioVersion() + "!!! (please, " +
                                                "restore an older version of XStudio or renew your " +
                                                "license by contacting us at " +
                                                "<code>sales@vendor.example</code>)");
                                            disabledMessages.add("[" + pluginName + "]: Registered license - only " +
                                                "valid for XStudio " + licenseinfo.getXstudioVersion());
                                        } else 
                                        {
                                            // maxUsers stays 0 when the text is missing or not a
                                            // number. That leads to the unlimited branch further
                                            // down, with no user-count or expiry check.
                                            int maxUsers = 0;
                                            try {
                                                maxUsers = Integer.parseInt(licenseinfo.getMaxUsers());
                                            } catch (NumberFormatException _ex) {
                                            } catch (NullPointerException _ex) {}
                                            // A positive limit turns on both the user-count check
                                            // and the expiry check below.
                                            if (maxUsers > 0) 
                                            {
                                                // The limit is inclusive: 10 users with maxUsers 10
                                                // pass, while 11 users disable the license.
                                                if (AppContext.userCount <= maxUsers) 
                                                {
                                                    long expirationTime = CCalendarUtils
                                                        .stringToCalendar(licenseinfo.getLicenseStop())
                                                        .getTimeInMillis();
                                                    // Same strict expiry rule as for trials, measured
                                                    // against maxTime.
                                                    if (expirationTime < maxTime) 
                                                    {
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "--------------------------------" +
                                                            "----------------------------------------" +
                                                            "----");
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "[" + pluginName + "]: INVALID license - " +
                                                            "registered for " +
                                                            licenseinfo.getCompanyName() + " (" +
                                                            licenseinfo.getContactName() + ") " +
                                                            AppContext.userCount + "/" +
                                                            maxUsers + " users EXPIRED!!!!!! (" +
                                                            "please, renew your license by " +
                                                            "contacting us at " +
                                                            "<code>sales@vendor.example<code>)");
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "--------------------------------" +
                                                            "----------------------------------------" +
                                                            "----");
                                                        AppContext.disabledLicenses.put(pluginName, "" +
                                                            "INVALID license - registered for " +
                                                            licenseinfo.getCompanyName() + " (" +
                                                            licenseinfo.getContactName() + ") " +
                                                            AppContext.userCount + "/" +
                                                            maxUsers + " users EXPIRED!!!!!! " +
                                                            "(please, renew your license by " +
                                                            "contacting us at " +
                                                            "<code>sales@vendor.example</code>)");
                                                        disabledMessages.add("[" + pluginName + "]: Registered " +
                                                            "license EXPIRED!!!");
                                                    } else 
                                                    {
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "--------------------------------" +
                                                            "----------------------------------------" +
                                                            "----");
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "[" + pluginName + "]: Registered license - " +
                                                            "registered for " + licenseinfo.getCompanyName() +
                                                            " (" + licenseinfo.getContactName() + ") " +
                                                            AppContext.userCount + "/" +
                                                            maxUsers + " users - remaining time: " +
                                                            licenseinfo.formatTimeLeft(maxTime));
                                                        CTraceUtils.trace((short) 3, true, "" +
                                                            "[main          ]  ", 
                                                            "--------------------------------" +
                                                            "----------------------------------------" +
                                                            "----");
                                                        // The description shows the user count against the
                                                        // limit and the remaining time.
                                                        AppContext.enabledLicenses.put(pluginName, 
                                                            "Registered license - registered for " +
                                                            licenseinfo.getCompanyName() + " (" +
                                                            licenseinfo.getContactName() + ") " +
                                                            AppContext.userCount + "/" +
                                                            maxUsers + " users - remaining time: " +
                                                            licenseinfo.formatTimeLeft(maxTime));
                                                        // As for trials, fewer than 30 days left only adds a
                                                        // reminder.
                                                        if (licenseinfo.getTimeLeftDays(maxTime) < 30) 
                                                        {
                                                            expiringMessages.add("[" + pluginName + "]: " +
                                                                "Registered license - will expire in " +
                                                                licenseinfo.formatTimeLeft(maxTime) + " days");
                                                        }
                                                    }
                                                } else 
                                                {
                                                    CTraceUtils.trace((short) 2, true, "" +
                                                        "[main          ]  ", 
                                                        "----------------------------------------" +
                                                        "------------------------------------");
                                                    CTraceUtils.trace((short) 2, true, "" +
                                                        "[main          ]  ", 
                                                        "[" + pluginName + "]: INVALID license - max " +
                                                        "number of users reached: " + maxUsers + 
                                                        "!!! (please, disable a few users or upgrade " +
                                                        "your license by contacting us at " +
                                                        "<code>sales@vendor.example</code>)");
                                                    CTraceUtils.trace((short) 2, true, "" +
                                                        "[main          ]  ", 
                                                        "----------------------------------------" +
                                                        "------------------------------------");
                                                    // Over the user limit the license is disabled before
                                                    // its stop time is read.
                                                    AppContext.disabledLicenses.put(pluginName, "" +
                                                        "INVALID license - max number of users " +
                                                        "reached: " + maxUsers + "!!! " +
                                                        "(please, disable a few users or upgrade " +
                                                        "your license by contacting us at " +
                                                        "<code>sales@vendor.example</code>)");
                                                    disabledMessages.add("[" + pluginName + "]: " +
                                                        "Registered license - max number of users " +
                                                        "reached: " + maxUsers);
                                                }
                                            } else 
                                            {
                                                CTraceUtils.trace((short) 3, true, "" +
                                                    "[main          ]  ", 
                                                    "----------------------------------------" +
                                                    "------------------------------------");
                                                CTraceUtils.trace((short) 3, true, "["  +
                                                    "main          ]  ", 
                                                    "[" + pluginName + "]: Registered license - " +
                                                    "registered for " + licenseinfo.getCompanyName() +
                                                    " (" + licenseinfo.getContactName() + ")");
                                                CTraceUtils.trace((short) 3, true, "" +
                                                    "[main          ]  ", 
                                                    "----------------------------------------" +
                                                    "------------------------------------");
                                                // With no positive limit the license is enabled
                                                // without reading its stop time, so neither expiry
                                                // nor a reminder applies.
                                                AppContext.enabledLicenses.put(pluginName, 
                                                    "Registered license - registered for " +
                                                    licenseinfo.getCompanyName() + " (" +
                                                    licenseinfo.getContactName() + ")");
                                            }
                                        }
                                    } else 
                                    {
                                        CTraceUtils.trace((short) 1, true, "" +
                                            "[main          ]  ", 
                                            "[" + pluginName + "]: INVALID license - error code 1106 DN " +
                                            "(please contact <code>support@vendor.example</code>)");
                                        // Error 1106: the server matched but the database name did
                                        // not.
                                        disabledMessages.add("[" + pluginName + "]: INVALID license - error code 1106 DN");
                                    }
                                } else 
                                {
                                    CTraceUtils.trace((short) 1, true, "" +
                                        "[main          ]  ", 
                                        "[" + pluginName + "]: INVALID license - error code 1105 SN " +
                                        "(please contact <code>support@vendor.example</code>)");
                                    // Error 1105: the license names a different database server
                                    // from the settings.
                                    disabledMessages.add("[" + pluginName + "]: INVALID license - error code 1105 SN");
                                }
                            } else 
                            {
                                CTraceUtils.trace((short) 1, true, "" +
                                    "[main          ]  ", 
                                    "[" + pluginName + "]: INVALID license - error code 1104");
                                // Error 1104: the plugin name inside the license differs from the
                                // key.
                                disabledMessages.add("[" + pluginName + "]: INVALID license - error code 1104");
                            }
                        } else 
                        {
                            CTraceUtils.trace((short) 1, true, "" +
                                "[main          ]  ", 
                                "[" + pluginName + "]: INVALID license - error code 1103");
                            disabledMessages.add("[" + pluginName + "]: INVALID license - error code 1103");
                        }
                    } else 
                    {
                        CTraceUtils.trace((short) 1, true, "" +
                            "[main          ]  ", 
                            "[" + pluginName + "]: INVALID license - error code 1102");
                        disabledMessages.add("[" + pluginName + "]: INVALID license - error code 1102");
                    }
                } else 
                {
                    CTraceUtils.trace((short) 1, true, "" +
                        "[main          ]  ", 
                        "[" + key + "]: INVALID license - error code 1101");
                    disabledMessages.add("[" + key + "]: INVALID license - error code 1101");
                }
            }

            // Failures are shown first, in a warning dialog. Each dialog gets its own new JDialog
            // and a panel built from the collected lines.
            if (disabledMessages.size() > 0) 
            {
                ActionHandler.showDialog(new JDialog(), new MessagePanelBuilder(
                    disabledMessages, 
                    AppContext.translator.getTerm("warning.content.Disabled_license"), 
                    IconLoader.getPreloadedIcon("STATUS_WARNING")).getPanel(), 
                    AppContext.translator.getTerm("label.Warning"), 
                    true, true, null, null);
            }
            // Reminders follow in a separate dialog with the info icon. Both dialogs are skipped
            // when the plugin has no properties.
            if (expiringMessages.size() > 0) 
                ActionHandler.showDialog(new JDialog(), 
                    new MessagePanelBuilder(
                    expiringMessages, 
                    AppContext.translator.getTerm("warning.content.About_to_be_disabled_license"),
                    IconLoader.getPreloadedIcon("STATUS_INFO")).getPanel(), 
                    AppContext.translator.getTerm("label.Warning"), 
                    true, 
                    true, null, null);
        }
    }

    /**
     * Null until openMainWindow has run.
     */
    public static Component getGlassPane() {
        return glassPane;
    }

    /**
     * Null before openMainWindow runs, and again after any check method disposes the frame.
     */
    public static JFrame getFrame() {
        return frame;
    }


    /**
     * Lets other classes set or clear the login screen reference that openMainWindow disposes
     * after the license checks.
     */
    public static void setLoginScreen(LoginScreen loginscreen) {
        loginScreen = loginscreen;
    }


    /**
     * Setting null makes the next STATUS_ABORT build a new settings dialog. A non-null value is
     * reused, and the next check that gets past the abort case disposes it.
     */
    public static void setSettingsScreen(AppSettingsDialog appsettingsdialog) {
        settingsScreen = appsettingsdialog;
    }


}
