/*
 * Runs application startup as a chain of static steps that share the screen and frame fields
 * below. routeStartup, routeSettings and routeLogin each ask BusyCursor to connect one database
 * and branch on the status it returns. A FAILED status opens the settings dialog and stops the
 * chain. STATUS_OK moves on to the next step, and so does STATUS_ERROR for the two later steps;
 * each step closes stale windows first, and the chain ends at the login screen. startApplication
 * then resolves the agent id, validates plugin licences through checkLicenses, derives the edition
 * and feature keys, builds and restores the main frame, loads lookup tables into AppContext and
 * starts each background thread that is not yet running.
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
 * Startup sequence: database connections, login screen and main application frame.
 *
 */
public class Launcher2 implements TreeSource, IConstants, IConstantsStyle, IConstantsThread,
ActionSet, DefectLookup {

    /**
     * Main window object passed to DesktopPane.buildGui. routeStartup disposes it and sets it to
     * null before it looks at any connection status, so a window left from an earlier pass is gone
     * whichever branch follows.
     */
    public static AppWindow appWindow;    
    
    /**
     * Settings dialog shared by all three route methods; null means none is open. Each route
     * builds it only when the field is null, so repeated connection failures reuse one dialog.
     * Each step that moves on disposes it and resets the field to null.
     */
    public static SettingsScreen settingsScreen;

    /**
     * Login screen created by showLoginScreen. startApplication disposes it and clears the field
     * only after checkLicenses has run, so licence dialogs appear while the login screen still
     * exists.
     */
    public static LoginScreen loginScreen;
    
    /**
     * Main frame built in startApplication. The route methods dispose it when a connection
     * succeeds, so a new startup pass replaces the frame instead of adding a second one.
     */
    private static JFrame mainFrame;
    /**
     * Glass pane of mainFrame, set up in startApplication with a wait cursor and a mouse listener.
     * It is null until then, and getGlassPane returns it as is.
     */
    private static Component glassPane;
    /**
     * Desktop built over the frame's content pane and also published as AppContext.desktopPane.
     */
    private static DesktopPane desktop;
    
    /**
     * Establish a connection to the XStudio database.
     * 
     * If that part if successful next step is to establish a connection to the requirement database.
     * 
     * If the connection failed, the application settings screen is shown.
     *  
     */
    public static void routeStartup() {
        // Only the three BusyCursor status constants are tested below. Any other value matches no
        // branch, and the method ends after the window cleanup.
        short status = BusyCursor.connectMainDatabase();

        // This runs before the status check, so even an error status leaves appWindow null.
        if (appWindow != null) {
            appWindow.getWindow().dispose();
            appWindow = null;
        }
        // Unlike the two later steps, an error here ends the chain: no settings dialog is built
        // and routeSettings is not called.
        if (status == BusyCursor.STATUS_ERROR) {
            return;
        }
        // A FAILED status stops this method with the settings dialog open. If a dialog is already
        // open from an earlier failure, it is kept instead of being rebuilt.
        if (status == BusyCursor.STATUS_FAILED) {
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "building application settings screen...");
                settingsScreen = new SettingsScreen(Launcher2.class);
                settingsScreen.buildDialog();
            }
        } else if (status == BusyCursor.STATUS_OK) {
            // Pending patches are applied while the settings dialog still exists. That is why this
            // runs before the block that disposes the dialog and nulls the field.
            if (settingsScreen != null) {
                settingsScreen.applyPendingPatches();
            }
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            if (mainFrame != null) {
                mainFrame.dispose();
                mainFrame = null;
            }
            CTraceUtils.trace((short) 3, true, "[main          ]  ", ">>> checking requirement settings...");
            // The chain advances only on STATUS_OK here.
            routeSettings();
        }
    }

    /**
     * Establish a connection to the XStudio requirement database.
     * 
     * If that part if successful next step is to establish a connection to the bug tracking database.
     * 
     * If the connection failed, the application settings screen is shown.
     *  
     */
    public static void routeSettings() {
        short status = BusyCursor.connectRequirementDatabase();
        
        // An error from the requirement database does not stop startup. The settings dialog is
        // closed and the chain continues with the bug-tracking step.
        if(status == BusyCursor.STATUS_ERROR) {
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            routeLogin();
        } else if (status == BusyCursor.STATUS_FAILED) {
            // A FAILED status keeps or builds the settings dialog and goes no further, exactly as
            // in routeStartup.
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "building application settings screen...");
                settingsScreen = new SettingsScreen(Launcher2.class);
                settingsScreen.buildDialog();
            }
        } else {
            // On success the settings dialog and any existing main frame are both disposed before
            // routeLogin runs.
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            if (mainFrame != null) {
                mainFrame.dispose();
                mainFrame = null;
            }
            routeLogin();
        }
    }

    /**
     * Establish a connection to the XStudio bug-tracking database.
     * 
     * If that part if successful next step is to display the login screen.
     * 
     * If the connection failed, the application settings screen is shown.
     *  
     */
    public static void routeLogin() {
        short status = BusyCursor.connectBugTrackingDatabase();
        
        // An error from the bug-tracking database only turns bug tracking off; the login screen is
        // still shown.
        if(status == BusyCursor.STATUS_ERROR) {
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            AppContext.bugTrackingEnabled = false;
            showLoginScreen();
        } else if (status == BusyCursor.STATUS_FAILED) {
            // A FAILED status stops short of the login screen and leaves the settings dialog as
            // the visible window.
            if (settingsScreen == null) {
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "building application settings screen...");
                settingsScreen = new SettingsScreen(Launcher2.class);
                settingsScreen.buildDialog();
            }
        } else {
            if (settingsScreen != null) {
                settingsScreen.getDialog().dispose();
                settingsScreen = null;
            }
            if (mainFrame != null) {
                mainFrame.dispose();
                mainFrame = null;
            }
            // A selection of "None", in any letter case, turns bug tracking off even though the
            // connection succeeded. Any other selection turns it on.
            if (AppContext.bugTrackingConf.getBugTrackingSelection().equalsIgnoreCase("None")) {
                AppContext.bugTrackingEnabled = false;
            } else {
                AppContext.bugTrackingEnabled = true;
            }
            showLoginScreen();
        }
    }
    
    /**
     * Show the login screen.
     */
    private static void showLoginScreen() {
        // Each call creates a new LoginScreen and stores it in the shared field, where
        // startApplication later finds and disposes it.
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "building login screen...");
        loginScreen = new LoginScreen();
        loginScreen.show();
    }


    /**
     * Build and show the main application frame, load the cached reference
     * tables and start the background threads.
     */
    public static void startApplication() {

        // Thread.getUncaughtExceptionHandler returns the thread group when no handler was set
        // explicitly. This test therefore detects the default case and installs ExceptionHandler
        // on the calling thread only then, leaving any handler that was set explicitly in place.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread
                .currentThread().getUncaughtExceptionHandler();
        if (uncaughtExceptionHandler == null
                || uncaughtExceptionHandler == Thread.currentThread().getThreadGroup()) {
            CTraceUtils
                    .trace((short) 3, true, "[main          ]  ",
                            "------------------------------------------------------------");
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "Setting uncaughtExceptionHandler to the EDT...");
            CTraceUtils
                    .trace((short) 3, true, "[main          ]  ",
                            "------------------------------------------------------------");
            Thread
                    .currentThread().setUncaughtExceptionHandler(
                            new ExceptionHandler());
        }

        // The agent id is looked up first and created only when it is missing or empty. If
        // creation yields null, the method returns before licences are checked or any frame is
        // built.
        String localAgent = AgentUtils.findLocalAgentId();
        CTraceUtils.trace((short) 3, true, "[main          ]  ",
                "Current agent id: " + localAgent);
        if (localAgent == null || localAgent.length() <= 0) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "Creating current agent id...");
            localAgent = AgentUtils.createLocalAgent();
            CTraceUtils.trace((short) 3, true, "[main          ]  ",
                    "Current agent id: " + localAgent);
            if (localAgent == null) {
                return;
            }
        }
        // Both contexts receive the same id.
        AppContext.agentId = localAgent;
        AgentContext.agentId = localAgent;

        // This must run before the edition text and feature keys below, because checkLicenses
        // replaces AppContext.enabledLicenses with a newly filled table.
        checkLicenses();

        if(loginScreen != null) {
            loginScreen.getDialog().dispose();
            loginScreen = null;
        }

        // Each later check overwrites the earlier ones, so the last matching key wins. With
        // SUPPORT_GOLD and NO_AD both enabled the title shows "No-Ad"; with SUPPORT_SILVER and
        // SUPPORT_PLATINUM it shows "Enterprise". With none of them the default text stays.
        String editionText = "UNREGISTERED VERSION";

        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null) {
            editionText = "Professional";
        }
        if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null) {
            editionText = "Business";
        }
        if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null) {
            editionText = "Enterprise";
        }
        if (AppContext.enabledLicenses.get("NO_AD") != null) {
            editionText = "No-Ad";
        }

        // The title joins the edition text, a hard-coded release string and
        // AppContext.loggedInUser.
        mainFrame = new JFrame("XStudio " + editionText + " v" + "1.9" + " - Logged In: " + AppContext.loggedInUser);
        // The URL is dereferenced by the trace call, so a missing icon resource shows up here as a
        // NullPointerException before the icon is set.
        URL url = Application.getInstance().getResourceLoader().getResource("resources/icons/zenrano_logo.gif");
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "got image icon from URL " + url.getFile());
        ImageIcon logo = new ImageIcon(url);
        mainFrame.setIconImage(logo.getImage());

        // Each support tier expands into feature keys in enabledLicenses. The tiers run silver,
        // gold, platinum, so a key granted by several tiers ends with the text of the last one:
        // CUSTOM_FIELDS with silver and platinum holds the Enterprise text. Keys are only added,
        // never removed, so a feature also licensed on its own stays enabled, though its text may
        // be overwritten.
        if (AppContext.enabledLicenses.get("SUPPORT_SILVER") != null) {
            AppContext.enabledLicenses.put("CUSTOM_FIELDS",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("PROGRESS",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS",  "Included within the XStudio Professional License");            
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("SQL_REPORT",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS",  "Included within the XStudio Professional License");
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS",  "Included within the XStudio Professional License");            
        }
        // On top of the silver set this adds keys such as QUALITY, AGENTS_POOL, MSSQL_SUPPORT,
        // AUDIT_LOG and EXPLORATORY_TO_SCRIPTED.
        if (AppContext.enabledLicenses.get("SUPPORT_GOLD") != null) {
            AppContext.enabledLicenses.put("CUSTOM_FIELDS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("KALISTICK_INTEGRATION",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("PROGRESS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("QUALITY",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS",  "Included within the XStudio Business License");            
            AppContext.enabledLicenses.put("AGENTS_POOL",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("MSSQL_SUPPORT",  "Included within the XStudio Business License");   
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("SQL_REPORT",  "Included within the XStudio Business License");  
            AppContext.enabledLicenses.put("AUDIT_LOG",  "Included within the XStudio Business License");   
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS",  "Included within the XStudio Business License");
            AppContext.enabledLicenses.put("EXPLORATORY_TO_SCRIPTED",  "Included within the XStudio Business License");
        }
        // On top of the gold set this adds keys including ORACLE_SUPPORT, LOAD_AND_STRESS,
        // MONITORING, AUTO_PURGE and LDAP_INTEGRATION.
        if (AppContext.enabledLicenses.get("SUPPORT_PLATINUM") != null) {
            AppContext.enabledLicenses.put("CUSTOM_FIELDS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("GRAPH_IN_REPORTS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("KALISTICK_INTEGRATION",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("ORACLE_SUPPORT",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("LOAD_AND_STRESS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("MONITORING",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("AUTO_PURGE",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("PROGRESS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("QUALITY",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("RESIDUAL_CAMPAIGNS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("PUBLIC_SEARCH_FILTERS",  "Included within the XStudio Enterprise License");            
            AppContext.enabledLicenses.put("AGENTS_POOL",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("MSSQL_SUPPORT",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("TESTCASE_PROCEDURE_GRID_EDITOR",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("SQL_REPORT",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("AUDIT_LOG",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("SUGGEST_LINKED_TESTS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("LDAP_INTEGRATION",  "Included within the XStudio Enterprise License"); 
            AppContext.enabledLicenses.put("EXPLORATORY_SESSIONS",  "Included within the XStudio Enterprise License");
            AppContext.enabledLicenses.put("EXPLORATORY_TO_SCRIPTED",  "Included within the XStudio Enterprise License");
        }

        // The database gates must follow the tier expansion. ORACLE_SUPPORT and MSSQL_SUPPORT can
        // come from a tier there as well as from a plugin licence of that name. The configured
        // database type is compared ignoring case.
        if(AppContext.appConf.getDatabaseType().equalsIgnoreCase("Oracle")) {
            if(AppContext.enabledLicenses.get("ORACLE_SUPPORT") == null) {
                CTraceUtils.trace((short) 1, true, "[main          ]  ", "NO LICENSE TO USE ORACLE CONNECTION!");
                // When the key is missing, an error dialog is shown and then DialogUtils.exit is
                // called.
                CUtils.showErrorMessage(null, "Missing License", "The system is setup to connect to an Oracle database while it's permitted only from a registered <b>XStudio Enterprise</b> version", 0);
                DialogUtils.exit();
            }
        }

        // Same gate for SQLServer. MSSQL_SUPPORT can come from the gold or platinum tier or from a
        // plugin of that name.
        if(AppContext.appConf.getDatabaseType().equalsIgnoreCase("SQLServer")) {
            if(AppContext.enabledLicenses.get("MSSQL_SUPPORT") == null) {
                CTraceUtils.trace((short) 1, true, "[main          ]  ", "NO LICENSE TO USE SQLSERVER CONNECTION!");
                CUtils.showErrorMessage(null, "Missing License", "The system is setup to connect to a SQLServer database while it's permitted only from a registered <b>XStudio Business</b> or <b>XStudio Enterprise</b> version", 0);
                DialogUtils.exit();
            }
        }
        
    
        // Unlike the database gates, this one does not stop startup. It switches the in-memory
        // configuration to the "Tree" editor, which is later written out by saveProperties.
        if(AppContext.appConf.getDefaultTestcaseProcedureEditor().equalsIgnoreCase("Grid")) {
            if(AppContext.enabledLicenses.get("TESTCASE_PROCEDURE_GRID_EDITOR") == null) {
                CTraceUtils.trace((short) 1, true, "[main          ]  ", "NO LICENSE TO USE TESTCASE PROCEDURE GRID EDITOR!");
                CUtils.showErrorMessage(null, "Missing License", "The system is setup to use by default the test case procedure grid editor while the grid editor is available only from a registered <b>XStudio Professional</b>, <b>XStudio Business</b> or <b>XStudio Enterprise</b> version.<br/>It appears you're a user of <b>XStudio</b> (free version) so we automatically disabled this feature.<br/>To avoid this message, you can open the settings from the menu and set the configuration parameter <b>default test case procedure editor</b> with the value <b>Tree</b>.", 0);
                AppContext.appConf.setDefaultTestcaseProcedureEditor("Tree");
            }   

        }      

        // The glass pane gets a wait cursor and a mouse listener. This method only sets it up and
        // does not make it visible.
        glassPane = mainFrame.getGlassPane();
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new GlassPaneMouseListener());

        Container contentPane = mainFrame.getContentPane();
        desktop = new DesktopPane(contentPane);
        // A failure while building the desktop is printed and swallowed. Startup continues, and
        // the frame is still shown even if the desktop is incomplete.
        try {
            desktop.buildGui(appWindow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored in AppContext, where code with no reference to this class can read the frame and
        // desktop.
        AppContext.desktopPane = desktop;
        AppContext.mainFrame = mainFrame;
        
        mainFrame.addWindowListener(new MainWindowListener());

        mainFrame.setResizable(true);
        // pack sizes the frame to its content and setLocationRelativeTo(null) centres it. The
        // saved values below override both defaults when they are present.
        mainFrame.pack();
        mainFrame.setLocationRelativeTo(null);

        // restore previous windows sizing/location
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "restoring previous windows sizing/location...");
        // Location and size are restored independently, and -1 in either value of a pair means
        // nothing was saved. For example, a saved size of 1024 by 768 with x equal to -1 keeps the
        // centred position but applies the size.
        CApplicationConfProperties config = AppContext.appConf;
        if (config != null) {
            // set window location
            int x = config.getLastLocationX();
            int y = config.getLastLocationY();
            if (x != -1 && y != -1) {
                mainFrame.setLocation(x, y);
            }
            // set window dimension
            int width = config.getLastDimensionWidth();
            int height = config.getLastDimensionHeight();
            if (width != -1 && height != -1) {
                mainFrame.setSize(width, height);
            }
        }
        // The frame is made visible only after it has been sized and placed, so it is not shown
        // first at the packed size.
        mainFrame.setVisible(true);
        
        mainFrame.repaint();
        mainFrame.validate();

        // Saving here also writes the grid-editor fallback, if it was applied above, because that
        // change was made on the same configuration object.
        AppContext.appConf.setSupportTracking(AppContext.getSupportTracking());
        AppContext.appConf.saveProperties();

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving testplan sentences...");
        // The lookup tables follow. Each comes from the database manager as one string that
        // AgentUtils parses into maps stored on AppContext.
        ServiceLocator.getTestplanManager().loadTestplanSentences();     
        
        //Hashtable userIdUserName
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdUserName hashtable...");
        AppContext.userIdUserName = ServiceLocator.getDbManager().getUserIdUserNameTable();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userIdUserName.toString());
        
        //Hashtable userIdCountryId
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdCountryId hashtable...");
        String userCountries = ServiceLocator.getDbManager().getUserCountries();      
        AppContext.userIdCountryId = AgentUtils.parseIdNameMap(userCountries);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userIdCountryId.toString());
        
        //Hashtable userIdWeekendDays
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving userIdWeekendDays hashtable...");
        String userWeekendDays = ServiceLocator.getDbManager().getUserWeekendDays();
        AppContext.userIdWeekendDays = AgentUtils.parseIdIntListMap(userWeekendDays);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.userIdWeekendDays.toString());
        
        //Hashtable platformIdName and platformNameId
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving platform hashtables...");
        // The id-to-name and name-to-id maps are parsed from the same string, so both directions
        // describe the same entries. The OS and country tables below follow the same pattern.
        String platforms = ServiceLocator.getDbManager().getPlatforms();
        AppContext.platformIdName = AgentUtils.parseIdNameMap(platforms);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.platformIdName.toString());
        AppContext.platformNameId = AgentUtils.parseNameIdMap(platforms);
        
        //Hashtable osIdName and osNameId
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving OS hashtables...");
        String osList = ServiceLocator.getDbManager().getOperatingSystems();
        AppContext.osIdName = AgentUtils.parseIdNameMap(osList);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.osIdName.toString());
        AppContext.osNameId = AgentUtils.parseNameIdMap(osList);
        
        //Hashtable countryIdName and countryNameId
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "retrieving country hashtable...");
        String countryList = ServiceLocator.getDbManager().getCountries();
        // Countries use the String-id parsers, unlike the platform and OS tables.
        AppContext.countryIdName = AgentUtils.parseIdStringNameMap(countryList);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", AppContext.countryIdName.toString());
        AppContext.countryNameId = AgentUtils.parseNameIdStringMap(countryList);   

        CTraceUtils.trace((short) 3, true, "[main          ]  ", "checking if we need to load a startup object: " + AppContext.startupObject);
        // A startup object, when one is set, is opened only after the frame is visible and every
        // lookup table is loaded.
        if (AppContext.startupObject != null) {
            // if we need to load a specific object, this is done here
            DialogUtils.openObject(AppContext.startupObject);
        }

        // start XStudio DB keep alive thread
        if (AppContext.dbKeepAliveThread == null) {
            // Each background thread below is created and started only while its AppContext field
            // is null. Calling startApplication again therefore does not start a second copy of
            // any of them.
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting XStudio DB keepalive thread...");
            AppContext.dbKeepAliveThread = new DbKeepAliveThread(60000);
            AppContext.dbKeepAliveThread.start();
        }
        
        // start campaign/requirement management tool DB keep alive thread
        if (AppContext.requirementKeepAliveThread == null) {
            // Only requirementDbType 6 gets a requirement keepalive thread, run by
            // CampaignSettings. Every other type starts nothing.
            switch (AppContext.requirementDbType) {
            case 6:
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting external requirement DB keepalive thread...");
                AppContext.requirementKeepAliveThread = new CampaignSettings(60000);
                AppContext.requirementKeepAliveThread.start();
                break;
            default:
                break;
            }
        }        

        // start bugtracker DB keep alive thread
        if (AppContext.bugTrackerKeepAliveThread == null) {
            // Bug tracker types 3 to 6 share one keepalive thread class. Any other type starts
            // none.
            switch (AppContext.bugTrackerType) {
            case 3:
            case 4:
            case 5:
            case 6:
                CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting external bug-tracking DB keepalive thread...");
                AppContext.bugTrackerKeepAliveThread = new BugTrackerKeepAliveThread(60000);
                AppContext.bugTrackerKeepAliveThread.start();
                break;
            default:
                break;
            }
        }


        // The ads thread starts whichever licences were found above.
        if (AppContext.adsThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting ads thread...");
            AppContext.adsThread = new AdsThread(300000);
            AppContext.adsThread.start();
        }
        
        if (AppContext.protocolHandlerThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting protocol handler thread...");
            AppContext.protocolHandlerThread = new ProtocolHandlerThread();
            AppContext.protocolHandlerThread.start();
        }
        
        // start statistics retrieval thread
        if (AppContext.statisticsThread == null) {
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "starting statistics retrieval thread...");
            // The statistics thread receives two interval values, unlike the single value passed
            // to the other periodic threads.
            AppContext.statisticsThread = new StatisticsThread(10800000, 600000);
            AppContext.statisticsThread.start();
        }
    }

    /**
     * Check and cache license properties.
     * Based on the license properties establish if functionality is enabled or disabled.
     */
    private static void checkLicenses() {

        // The total user count is read once and kept in AppContext. Registered licences with a
        // positive user limit are compared against it below.
        AppContext.userCount = (int) ServiceLocator.getDbManager().getUserCount();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "nu: " + AppContext.userCount);

        long ct = CCalendarUtils.getCurrentTimeMillis();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "ct: " + CCalendarUtils.millisTimeToDateString(ct));
        long dt = ServiceLocator.getDbManager().getDatabaseTime();
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "dt: " + CCalendarUtils.millisTimeToDateString(dt));
        // Expiry is judged against the later of the local clock and the database clock. If the
        // local clock is ten days behind the database, the database time is used, so one clock
        // running behind does not extend any licence.
        long mt = Math.max(ct, dt);
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "mt: " + CCalendarUtils.millisTimeToDateString(mt));

        // license stuff
        AppContext.enabledLicenses = new Hashtable();
        // Both tables are replaced on every call, so results from an earlier check are dropped.
        // Without plugin properties both stay empty and no dialog is shown.
        AppContext.disabledLicenses = new Hashtable();
        if (AppContext.pluginConf.getProperties() != null) {
            // we check the license here
            CTraceUtils.trace((short) 3, true, "[main          ]  ", "XStudio plugin file found");

            Vector warningVector = new Vector();
            Vector errorVector = new Vector();

            // Keys are processed in sorted order, which fixes the order of messages in the error
            // and warning dialogs.
            Enumeration propertyNames = CUtils.sortEnumeration(AppContext.pluginConf.getProperties()
                    .keys());
            while(propertyNames.hasMoreElements()) {

                String propertyName = (String) propertyNames.nextElement();
                // indexOf equal to 0 means the key starts with "license.plugin.". That prefix is
                // 15 characters, so substring(15) leaves the plugin name; "license.plugin.NO_AD"
                // gives "NO_AD". Any other key is reported with code 1101.
                if(propertyName.indexOf("license.plugin.") == 0) {
                    // license processing
                    String propertyValue = AppContext.pluginConf.getProperties().getProperty(propertyName);
                    String pluginName = propertyName.substring(15, propertyName.length());
                    
                    // Validation is a chain of checks: the first failure records an error and
                    // moves to the next key. Only a key that passes every check reaches
                    // enabledLicenses. The name must be known in CGlobals.pluginNameVector, the
                    // licence text must parse, and the parsed plugin name must equal the key.
                    if(!CGlobals.pluginNameVector.contains(pluginName)) {
                        CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - error code 1102");
                        errorVector.add("[" + pluginName + "]: INVALID license - error code 1102");
                        continue;
                    }                    
                    
                    LicenseParser parser = new LicenseParser(propertyValue);
                    if(!parser.isValid()) {
                        CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - error code 1103");
                        errorVector.add("[" + pluginName + "]: INVALID license - error code 1103");
                        continue;
                    }
                        
                    License licenseProperties = parser.getProperties();
                    
                    if(!licenseProperties.getPluginName().equals(pluginName)) {
                        CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - error code 1104");
                        errorVector.add("[" + pluginName + "]: INVALID license - error code 1104");
                        continue;
                    }       
                    
                    // A trial licence skips the server, database and version checks. It is enabled
                    // unless its stop date is before mt. With fewer than 30 remaining days, for
                    // example 12, it is still enabled but also adds a warning. An expired trial
                    // goes to both disabledLicenses and the error list.
                    if(licenseProperties.getLicenseType().equals("TRIAL")) {
                        long endTime = CCalendarUtils.stringToCalendar(licenseProperties.getLicenseStop()).getTimeInMillis();
                        if(endTime < mt) {
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "[" + pluginName + "]: Trial license EXPIRED!!!");
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                            AppContext.disabledLicenses.put(pluginName, "Trial license EXPIRED!!!");
                            errorVector.add("[" + pluginName + "]: Trial license EXPIRED!!! please contact <code>support@vendor.example</code>");
                            continue;
                        }
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "[" + pluginName + "]: Trial license - remaining time: " + licenseProperties.getRemainingTimeText(mt));
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        AppContext.enabledLicenses.put(pluginName, "Trial license - remaining time: " + licenseProperties.getRemainingTimeText(mt));
                        if(licenseProperties.getRemainingDays(mt) < 30) {
                            warningVector.add("[" + pluginName + "]: Trial license will EXPIRE in " + licenseProperties.getRemainingTimeText(mt) + " days");
                        }
                        continue;
                    }
                        
                    // a registered license is bound to the configured database server and name
                    if(!licenseProperties.getDatabaseServer().equalsIgnoreCase(AppContext.appConf.getServer())) {
                        // A non-trial licence must name the same database server and database name
                        // as the application configuration, compared ignoring case. These two
                        // failures go only to the error list, not to disabledLicenses.
                        CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - error code 1105 SN (please contact <code>support@vendor.example</code>)");
                        errorVector.add("[" + pluginName + "]: INVALID license - error code 1105 SN");
                        continue;
                    }
                    
                    if(!licenseProperties.getDatabaseName().equalsIgnoreCase(AppContext.appConf.getName())) {
                        CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - error code 1106 DN (please contact <code>support@vendor.example</code>)");
                        errorVector.add("[" + pluginName + "]: INVALID license - error code 1106 DN");
                        continue;
                    }
                    
                    // The version passes when it is empty or a prefix of "1_9": "1" and "1_9"
                    // pass, "2_0" fails. A failure records its reason in disabledLicenses as well
                    // as in the error list.
                    if(!"1_9".startsWith(licenseProperties.getVersion()) && licenseProperties.getVersion().length() != 0) {
                        CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        CTraceUtils.trace((short) 2, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - only valid for XStudio " + licenseProperties.getVersion() + "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@vendor.example</code>)");
                        CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        AppContext.disabledLicenses.put(pluginName, "INVALID license - only valid for XStudio " + licenseProperties.getVersion() + "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@vendor.example</code>)");
                        errorVector.add("[" + pluginName + "]: Registered license - only valid for XStudio " + licenseProperties.getVersion());
                        continue;
                    }
                    
                    // A missing or non-numeric user limit is caught and leaves max at 0, which
                    // behaves the same as an explicit zero or negative limit.
                    int max = 0;
                    try {
                        max = Integer.parseInt(licenseProperties.getMaxUsers());
                    }
                    catch(NumberFormatException nfe) {
                        // nothing to do
                    }
                    catch(NullPointerException npe) {
                        // nothing to do
                    }
                    // With a positive limit, the user count is checked first and the stop date
                    // against mt second. For example, max 10 with 12 users disables the licence
                    // whatever its date. Passing both enables it, with a warning when fewer than
                    // 30 days remain.
                    if(max > 0) {
                        if(AppContext.userCount > max) {
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - max number of users reached: " + max + "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@vendor.example</code>)");
                            CTraceUtils.trace((short) 2, true, "[main          ]  ", "----------------------------------------------------------------------------");
                            AppContext.disabledLicenses.put(pluginName, "INVALID license - max number of users reached: " + max + "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@vendor.example</code>)");
                            errorVector.add("[" + pluginName + "]: Registered license - max number of users reached: " + max);
                            continue;
                        }
                        long endTime = CCalendarUtils.stringToCalendar(licenseProperties.getLicenseStop()).getTimeInMillis();
                        if(endTime < mt) {
                            CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");                            
                            CTraceUtils.trace((short) 3, true, "[main          ]  ", "[" + pluginName + "]: INVALID license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ") " + AppContext.userCount + "/" + max + " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example<code>)");
                            CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                            AppContext.disabledLicenses.put(pluginName, "INVALID license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ") " + AppContext.userCount + "/" + max + " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@vendor.example</code>)");
                            errorVector.add("[" + pluginName + "]: Registered license EXPIRED!!!");
                            continue;
                        }
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "[" + pluginName + "]: Registered license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ") " + AppContext.userCount + "/" + max + " users - remaining time: " + licenseProperties.getRemainingTimeText(mt));
                        CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                        AppContext.enabledLicenses.put(pluginName, "Registered license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ") " + AppContext.userCount + "/" + max + " users - remaining time: " + licenseProperties.getRemainingTimeText(mt));
                        if(licenseProperties.getRemainingDays(mt) < 30) {
                            warningVector.add("[" + pluginName + "]: Registered license - will expire in " + licenseProperties.getRemainingTimeText(mt) + " days");
                        }
                        continue;
                    }
                    
                    // This is reached only when max is 0 or less. The licence is enabled without a
                    // user-count or stop-date check and without a remaining-time text.
                    CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                    CTraceUtils.trace((short) 3, true, "[main          ]  ", "[" + pluginName + "]: Registered license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ")");
                    CTraceUtils.trace((short) 3, true, "[main          ]  ", "----------------------------------------------------------------------------");
                    AppContext.enabledLicenses.put(pluginName, "Registered license - registered for " + licenseProperties.getCompanyName() + " (" + licenseProperties.getContactName() + ")");
                }
                else {
                    CTraceUtils.trace((short) 1, true, "[main          ]  ", "[" + propertyName + "]: INVALID license - error code 1101");
                    errorVector.add("[" + propertyName + "]: INVALID license - error code 1101");
                }
                
            }
                            
            // Errors are shown before warnings, each list in its own dialog built from
            // ErrorListPanel, and only when that list is not empty.
            if(errorVector.size() > 0) {
                DialogUtils.showDialog(new JDialog(), new ErrorListPanel(errorVector, AppContext.translations.getTerm("warning.content.Disabled_license"), IconCache.getImageIcon("STATUS_WARNING")).getContent(), AppContext.translations.getTerm("label.Warning"), true, true, null, null);                
            }
            
            if(warningVector.size() > 0) {
                DialogUtils.showDialog(new JDialog(), new ErrorListPanel(warningVector, AppContext.translations.getTerm("warning.content.About_to_be_disabled_license"), IconCache.getImageIcon("STATUS_INFO")).getContent(), AppContext.translations.getTerm("label.Warning"), true, true, null, null);                
            }
        }
    }

    /**
     * Returns null until startApplication has run.
     */
    public static Component getGlassPane() {
        return glassPane;
    }

    /**
     * Null until startApplication runs, and null again after a route step that moves on disposes
     * the frame.
     */
    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Lets other classes replace or clear the shared login screen reference that startApplication
     * disposes.
     */
    public static void setLoginScreen(LoginScreen loginScreen) {
        Launcher2.loginScreen = loginScreen;
    }

    /**
     * Lets other classes replace or clear the settings reference. A null value makes the next
     * failing route step build a new dialog.
     */
    public static void setSettingsScreen(SettingsScreen settingsScreen) {
        Launcher2.settingsScreen = settingsScreen;
    }
}
