/*
 * Connects the application to its main database and to optional requirement and bug-tracking back
 * ends, then checks the main schema's version and table layout. Each connect method validates the
 * configuration held in AppContext, finds a JDBC driver jar (on disk, in a web application's
 * WEB-INF/lib, or under the code base), loads the driver class through a new child class loader,
 * fills a connection URL template and opens a CConnectionFactory. Results go into shared statics
 * through AppContext fields and ServiceRegistry setters. connectMainDatabase must therefore
 * succeed before checkDatabaseVersion, createDatabase or checkDatabaseIntegrity run, because those
 * query through the DAOs it registers. Most failures show a translated dialog through
 * showErrorDialog and return a short status code.
 */
package unnamed;

import com.zenrano.xcommon.CConnectionFactory;
import com.zenrano.xcommon.CDriverWrapper;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.gui.standard.CAgentStandardMain;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Every member is static and the class keeps no state of its own. It reads and writes AppContext,
 * ServiceRegistry and StartupManager, so calls from different threads share that state.
 */
public class DatabaseSetup implements AppConstants, DisplayLevelsConstants, ChoiceValues {

    /**
     * Codes returned by the connect methods and checkDatabaseVersion. STATUS_ERROR is used for
     * unreadable or corrupt configuration and internal failures. STATUS_ABORT is used when setup
     * is incomplete or the user has to act, such as a missing driver, a bad class name or a
     * refused connection. checkDatabaseIntegrity does not use these constants; it returns its own
     * 1 or 2.
     */
    public static short STATUS_OK = 0;
    public static short STATUS_ERROR = 1;
    public static short STATUS_ABORT = 2;

    /*----------------------------------------------------------------------------+
    | Here we can use different kinds of drivers: MySQL, Oracle or MS SQL Server  |
    +----------------------------------------------------------------------------*/
    public static short connectMainDatabase() {
        // Desktop entry point. Passing a null servlet context selects the local file system lookup
        // for the driver jar. It also lets checkDatabaseVersion create a missing database instead
        // of failing.
        return(connectMainDatabase(null));
    }

    /**
     * The steps run in a fixed order, and any failing step returns at once. Because of that,
     * AppContext.connectionPool and the ServiceRegistry DAOs are only replaced once a live
     * connection exists. A non-null aServletContext changes two things: the driver jar comes from
     * WEB-INF/lib, and a missing database yields STATUS_ERROR instead of being created.
     */
    public static short connectMainDatabase(ServletContext aServletContext) {
        String connectionUrl, jarPath = null;
        Class cl;
        URLClassLoader loader = null;
        URL jarPathURL = null;
        CConnectionFactory cf;

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "connecting to the database...");
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "servlet context: " + aServletContext);

        // A null property set means the settings file could not be loaded at all. This returns
        // STATUS_ERROR, whereas missing drivers or bad connection details later return
        // STATUS_ABORT.
        if (AppContext.settings.getProperties() == null) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                            AppContext.translator.getTerm("error.content._Missing_file", "xstudio.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));

            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "property file found");

        if (!AppContext.settings.isValid()) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Corrupted_file"),
                            AppContext.translator.getTerm("error.content._Corrupted_file", "xstudio.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));
            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid property file");

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking this is the first connection...");
        // A first run with untouched settings shows the welcome text and returns STATUS_ABORT, so
        // the user is asked to fill in the settings rather than shown an error.
        if (AppContext.settings.isVirgin()) {
            showErrorDialog(AppContext.translator.getTerm("message.welcome"),
                            AppContext.translator.getTerm("error.content.Empty_settings"),
                            AppContext.translator.getTerm("error.resolution.Set_the_settings"));
            return(STATUS_ABORT);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "not the first connection");

        // Any type string outside the three accepted values is overwritten with the first one. For
        // example, an empty string becomes that default in the settings object. The int field
        // AppContext.databaseType, which is tested later, is not changed here.
        if ((!AppContext.settings.getDatabaseType().equals("MySQL")) &&
            (!AppContext.settings.getDatabaseType().equals("Oracle")) &&
            (!AppContext.settings.getDatabaseType().equals("SQLServer"))) {
            AppContext.settings.setDatabaseType("MySQL");
        }

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the jar file url...");
        // useCodeBase decides where the driver jar is resolved: relative to AppContext.codebase,
        // or on the local file system.
        if (!AppContext.jnlpMode) {
            try {
		File jarPathFile = null;

                // In a web application, CFileUtils.getFilenameOutOfAPath is applied to the
                // configured jar path with '/' as the separator, and the result is looked up under
                // WEB-INF/lib through getRealPath. If that file is absent, the method returns
                // STATUS_ABORT without showing a dialog.
                if (aServletContext != null) {
                    jarPath = CFileUtils.getFilenameOutOfAPath(AppContext.settings.getJarPath(), '/');
                    CTraceUtils.trace((short)3, true, "[main          ]  ", "Driver file: " + aServletContext.getRealPath("WEB-INF/lib/" + jarPath));
                    jarPathFile = new File(aServletContext.getRealPath("WEB-INF/lib/" + jarPath));
                    if (!jarPathFile.exists()) {
                        return(STATUS_ABORT);
                    }
                } else {
                    // On the desktop the path is relative to the working directory. A setting of
                    // driver.jar is tried as jdbc/driver.jar first, then as build/lib/driver.jar.
                    CTraceUtils.trace((short)3, true, "[main          ]  ", "Driver file: jdbc/" + AppContext.settings.getJarPath());
                    jarPathFile = new File("jdbc/" + AppContext.settings.getJarPath());
                    if (!jarPathFile.exists()) {
                        /*---------------------------------------------+
                        | If it is not found, look in the build folder |
                        +---------------------------------------------*/
                        CTraceUtils.trace((short)3, true, "[main          ]  ", "Driver file: build/lib/" + AppContext.settings.getJarPath());
                        jarPathFile = new File("build/lib/" + AppContext.settings.getJarPath());
                    }
                    if (!jarPathFile.exists()) {
                        // The dialog always names the install-dir bin/jdbc location, even though
                        // the files actually checked were the two working-directory paths above.
                        showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                                        AppContext.translator.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + AppContext.settings.getJarPath()),
                                        AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"));
                        return(STATUS_ABORT);
                    }
                }
		// The found file is turned into a URL because URLClassLoader only accepts URLs. A
		// MalformedURLException is traced and gives STATUS_ERROR.
		jarPathURL = jarPathFile.toURI().toURL();
                CTraceUtils.trace((short)3, true, "[main          ]  ", "Driver file URL: " + jarPathURL);
            } catch (MalformedURLException e) {
                CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "MalformedURLException while getting the driver !!!");
                return(STATUS_ERROR);
            }
        } else {
            /*------------------------------------------------------+
            | Running from a code base: the driver is resolved      |
            | relative to it                                        |
            +------------------------------------------------------*/
            try {
                // The jar is resolved against AppContext.codebase under bin/jdbc. If the URL
                // cannot be built, jarPathURL stays null and the CFileUtils.doesExist check below
                // decides the outcome.
                jarPathURL = new URL(AppContext.codebase, "bin/jdbc/" + AppContext.settings.getJarPath());
            } catch (MalformedURLException e) {
                /*-----------------------------------------------+
                | Handled by the existence check below           |
                +-----------------------------------------------*/
            }

            if (!CFileUtils.doesExist(jarPathURL)) {
                showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                                AppContext.translator.getTerm("error.content._Missing_file", "" + jarPathURL),
                                AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"));
                return(STATUS_ABORT);
            }
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "driver found");

        /*------------------------------------------------------------------------+
        | Load the driver from the jar and register it through a wrapper          |
        +------------------------------------------------------------------------*/
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the driver classpath...");
        // A new loader is created on every call. Its parent is this class's loader, so JDK and
        // application classes are still found through the parent, while the driver classes come
        // from the jar alone.
        loader = URLClassLoader.newInstance(new URL[] {jarPathURL}, DatabaseSetup.class.getClassLoader());
        try {
            // Passing true runs the driver class's static initializers as it loads. The class name
            // comes from the settings and must name a class inside the jar or one its parent
            // loader can see.
            cl = Class.forName(AppContext.settings.getClassPath(), true, loader);
            // DriverManager checks each registered driver's class against the calling code's class
            // loader. The driver is therefore wrapped in CDriverWrapper, whose class comes from
            // the application loader rather than the child loader that holds the driver.
            DriverManager.registerDriver(new CDriverWrapper((Driver)cl.newInstance()));
        } catch (ClassNotFoundException e) {
            // Only an unknown class name gets a user dialog. The three other registration failures
            // below are traced and printed, and all four return STATUS_ABORT.
            showErrorDialog(AppContext.translator.getTerm("error.title.Invalid_classpath"),
                            AppContext.translator.getTerm("error.content._Invalid_classpath", AppContext.settings.getClassPath()),
                            AppContext.translator.getTerm("error.resolution.Set_valid_classpath"));
            return (STATUS_ABORT);
        } catch (SQLException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        } catch (InstantiationException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "InstantiationException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        } catch (IllegalAccessException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "IllegalAccessException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid classpath");

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the application connection template...");
        // replaceFirst treats its replacement as a regex replacement, where '$' and '\' are
        // special, so the server and database name are escaped first. Only the first occurrence of
        // each placeholder is replaced. For example, a template of
        // prefix//database_server/database_name with server db1 and name main becomes
        // prefix//db1/main.
        connectionUrl = AppContext.settings.getTemplate().replaceFirst("database_server", CTextUtils.escapeStringforRegex(AppContext.settings.getServer()));
        connectionUrl = connectionUrl.replaceFirst("database_name", CTextUtils.escapeStringforRegex(AppContext.settings.getName())).trim();
	// The parameters are added with a leading '?', which assumes the built URL carries no query
	// string yet. Other databaseType values get no suffix.
	if (AppContext.databaseType == 1) {
            /*------------------------------------------------------------------+
            | In order to have MySQL accept the UTF-8 format                    |
            +------------------------------------------------------------------*/
            connectionUrl += "?useUnicode=true&characterEncoding=UTF8";
	}
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "connection URL: \"" + connectionUrl + "\"");
        // A null connection from the factory is the only sign of failure here. Wrong credentials,
        // an unreachable host and a bad URL all end in the same dialog and STATUS_ABORT.
        cf = CConnectionFactory.getInstance(connectionUrl, AppContext.settings.getUsername(), AppContext.settings.getPassword());
        if (cf.getConnection() == null) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content._Invalid_connection"),
                            AppContext.translator.getTerm("error.resolution.Check_your_connection_settings"));
            return (STATUS_ABORT);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid instance of the driver");

        /*----------------------------------+
        | Registering connection to the DB  |
        +----------------------------------*/
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "setting connection factories...");
        // The factory is published only after a connection was obtained. Any earlier return leaves
        // the previous AppContext.connectionPool in place.
        AppContext.connectionPool = cf;

        /*----------------------+
        | Setting DB interfaces |
        +----------------------*/
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "setting xstudio sql engines...");
        // These six DAOs are registered in both modes. The block below adds the rest only when
        // sqlEnginesEnabled is true; showErrorDialog treats the false case as the agent.
        ServiceRegistry.setSessionManager(new FolderTreeLoader());
        ServiceRegistry.setUserDao(new DatabaseQueries());
        ServiceRegistry.setUserGroupDao(new AssociationWriter());
        ServiceRegistry.setRoleDao(new DatabaseUpdater());
        ServiceRegistry.setUserTableDao(new SqlDataDeleter());
        ServiceRegistry.setStatusDao(new SqlTransactions());

        if (AppContext.sqlEnginesEnabled) {
            ServiceRegistry.setGroupDao(new CampaignSessionXmlBuilder());
            ServiceRegistry.setCountryDao(new CategoryTreeExporter());
            ServiceRegistry.setProfileDao(new XmlQueryEngine());
            ServiceRegistry.setAccessDao(new ProjectTreeXml());
            ServiceRegistry.setLocaleDao(new XmlReportGenerator());
            ServiceRegistry.setRightsDao(new FolderXmlExporter());
            ServiceRegistry.setObjectDao(new SqlXmlQueryEngine());
            ServiceRegistry.setMenuDao(new QueryExecutor());
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "setting vectors...");

            // The three vector sets are read through the session manager registered just above.
            // They therefore need both the live connection and that registration, and this runs
            // only in the sqlEnginesEnabled branch.
            AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
            AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
            AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());
        }


        // The schema version is checked only when the SQL engines are enabled. Otherwise the
        // method reports success as soon as the DAOs are registered.
        if (AppContext.sqlEnginesEnabled) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "getting database version...");
            // The version comes from the user DAO over the new connection. The servlet context is
            // passed on so a missing database can be handled differently for a web application.
            return(checkDatabaseVersion(ServiceRegistry.getUserDao().getDatabaseVersion(), aServletContext));
        } else {
            return(STATUS_OK);
        }
    }

    /**
     * Picks the requirement back end from requirement.conf and registers it as the tree DAO.
     * Configuration problems return STATUS_ERROR, as in the main connection.
     */
    public static short connectRequirementDatabase() {
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "connecting to requirement database...");

        if (AppContext.requirementConfProperties.getProperties() == null) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                            AppContext.translator.getTerm("error.content._Missing_file", "requirement.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));

            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "property file found");

        if (!AppContext.requirementConfProperties.isValid()) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Corrupted_file"),
                            AppContext.translator.getTerm("error.content._Corrupted_file", "requirement.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));
            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid property file");

        // The selection string is compared exactly, so case matters. This branch stores type 6,
        // and its result is whatever login() returns on the new engine. The engine is registered
        // before login, so it stays registered even if login fails.
        if (AppContext.requirementConfProperties.getRequirementSelection().equals("JIRA")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_JIRA_4_1_X");
            AppContext.requirementTrackingType = 6;
            JiraQueryEngine x2 = null;
            x2 = new JiraQueryEngine();
            ServiceRegistry.setTreeDao(x2);
            return(x2.login());
        } else if (AppContext.requirementConfProperties.getRequirementSelection().equals("Generic")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_GENERIC");
            AppContext.requirementTrackingType = 2;
            ServiceRegistry.setTreeDao((AbstractTestNode)null);
            return(STATUS_OK);
        } else {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_INTEGRATED");
            AppContext.requirementTrackingType = 1;
            ServiceRegistry.setTreeDao((AbstractTestNode)null);
            return(STATUS_OK);
        }
    }

    /*----------------------------------------------------------------------------+
    | Here we can use different kinds of drivers: MySQL, Oracle or MS SQL Server  |
    +----------------------------------------------------------------------------*/
    public static short connectBugTrackingDatabase() {
        String connectionUrl;
        Class cl;
        URLClassLoader loader = null;
        URL jarPathURL = null;
        CConnectionFactory cf;

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "connecting to bug-tracking database...");

        if (AppContext.bugTrackingConfProperties.getProperties() == null) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                            AppContext.translator.getTerm("error.content._Missing_file", "bugtracking.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));

            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "property file found");

        if (!AppContext.bugTrackingConfProperties.isValid()) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Corrupted_file"),
                            AppContext.translator.getTerm("error.content._Corrupted_file", "bugtracking.conf"),
                            AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"));
            return(STATUS_ERROR);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid property file");

        // Types 3 and 4 register their engine and leave the if chain without returning, so they
        // continue to the driver and connection steps below.
        if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("Mantis")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_MANTIS_1_0_X");
            AppContext.bugTrackingType = 3;
            ServiceRegistry.setSqlDao(new MantisQueryEngine());
        } else if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("Bugzilla")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_BUGZILLA_2_X_3_X");
            AppContext.bugTrackingType = 4;
            ServiceRegistry.setSqlDao(new BugzillaQueryEngine());
        } else if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("Trac")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_TRAC_0_11_X");
            AppContext.bugTrackingType = 5;
            TracQueryEngine x1 = null;
            x1 = new TracQueryEngine();
            ServiceRegistry.setSqlDao(x1);
            return(x1.testConnection());
        } else if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("JIRA")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_JIRA_4_1_X");
            AppContext.bugTrackingType = 6;
            JiraDefectQueryEngine x2 = null;
            x2 = new JiraDefectQueryEngine();
            ServiceRegistry.setSqlDao(x2);

            return(x2.login());
        } else if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("Generic")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_GENERIC");
            AppContext.bugTrackingType = 2;
            ServiceRegistry.setSqlDao((AbstractSqlEngine)null);
            return(STATUS_OK);
        } else if (AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals("Integrated")) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_INTEGRATED");
            AppContext.bugTrackingType = 1;
            ServiceRegistry.setSqlDao((AbstractSqlEngine)null);
            return(STATUS_OK);
        } else {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_TYPE_NONE");
            AppContext.bugTrackingType = 0;
            ServiceRegistry.setSqlDao((AbstractSqlEngine)null);
            return(STATUS_OK);
        }

        // Only the two selections that did not return above reach this point.
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the jar file url...");
        if (!AppContext.jnlpMode) {
            CTraceUtils.trace((short)3, true, "[main          ]  ", "Driver file URL: jdbc/" + AppContext.bugTrackingConfProperties.getJarPath());
            try {
		File jarPathFile = null;
                // The path is relative to the working directory: jdbc/ first, then build/lib/, as
                // in the main connection.
                jarPathFile = new File("jdbc/" + AppContext.bugTrackingConfProperties.getJarPath());
                if (!jarPathFile.exists()) {
                    /*---------------------------------------------+
                    | If it is not found, look in the build folder |
                    +---------------------------------------------*/
                    jarPathFile = new File("build/lib/" + AppContext.bugTrackingConfProperties.getJarPath());
                }
                if (!jarPathFile.exists()) {
                        showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                                        AppContext.translator.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + AppContext.bugTrackingConfProperties.getJarPath()),
                                        AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"));
                        return(STATUS_ABORT);
                }
                jarPathURL = jarPathFile.toURI().toURL();
            } catch (MalformedURLException e) {
                CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "MalformedURLException while getting the driver !!!");
                return(STATUS_ERROR);
            }
        } else {
            /*------------------------------------------------------+
            | Running from a code base: the driver is resolved      |
            | relative to it                                        |
            +------------------------------------------------------*/
            try {
                // The jar is resolved against the code base under bin/jdbc. If the URL cannot be
                // built it stays null and the existence check below reports it.
                jarPathURL = new URL(AppContext.codebase, "bin/jdbc/" + AppContext.bugTrackingConfProperties.getJarPath());
            } catch (MalformedURLException e) {
                /*-----------------------------------------------+
                | Handled by the existence check below           |
                +-----------------------------------------------*/
            }

            if (!CFileUtils.doesExist(jarPathURL)) {
                showErrorDialog(AppContext.translator.getTerm("error.title.Missing_file"),
                                AppContext.translator.getTerm("error.content._Missing_file", "" + jarPathURL),
                                AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"));
                return(STATUS_ABORT);
            }
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "driver found");

        /*------------------------------------------------------------------------+
        | Load the driver from the jar and register it through a wrapper          |
        +------------------------------------------------------------------------*/
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the driver classpath...");
        // A separate child loader is created for this driver, so it does not share a loader with
        // the main database driver even if both jars hold the same class names.
        loader = URLClassLoader.newInstance(new URL[] {jarPathURL}, DatabaseSetup.class.getClassLoader());
        try {
            cl = Class.forName(AppContext.bugTrackingConfProperties.getClassPath(), true, loader);
            // The driver is wrapped in CDriverWrapper, as for the main database, because
            // DriverManager checks a driver's class against the caller's class loader.
            DriverManager.registerDriver(new CDriverWrapper((Driver)cl.newInstance()));
        } catch (ClassNotFoundException e) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Invalid_classpath"),
                            AppContext.translator.getTerm("error.content._Invalid_classpath", AppContext.bugTrackingConfProperties.getClassPath()),
                            AppContext.translator.getTerm("error.resolution.Set_valid_classpath"));
            return (STATUS_ABORT);
        } catch (SQLException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        } catch (InstantiationException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "InstantiationException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        } catch (IllegalAccessException e) {
            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "IllegalAccessException while registering the driver !!!");
            e.printStackTrace();
            return(STATUS_ABORT);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid classpath");

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking the bug-tracking connection template...");
        // The placeholders are filled in the same way as for the main database. No character-set
        // parameters are appended here, whatever the database type.
        connectionUrl = AppContext.bugTrackingConfProperties.getTemplate().replaceFirst("database_server", CTextUtils.escapeStringforRegex(AppContext.bugTrackingConfProperties.getServer()));
        connectionUrl = connectionUrl.replaceFirst("database_name", CTextUtils.escapeStringforRegex(AppContext.bugTrackingConfProperties.getName())).trim();
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "connection URL: \"" + connectionUrl + "\"");
        cf = CConnectionFactory.getInstance(connectionUrl, AppContext.bugTrackingConfProperties.getUsername(), AppContext.bugTrackingConfProperties.getPassword());
        if (cf.getConnection() == null) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content._Invalid_connection"),
                            AppContext.translator.getTerm("error.resolution.Check_your_connection_settings"));
            return (STATUS_ABORT);
        }
        // After this point the factory is stored in AppContext.bugTrackingConnectionFactory. No
        // DAO registration or version check follows, unlike the main connection.
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "valid connection template");

        /*-------------------------------------+
        | Registering connection to the DB Bug |
        +-------------------------------------*/
        AppContext.bugTrackingConnectionFactory = cf;

        return(STATUS_OK);
    }

    /**
     * Passes a null context, so the call made after createDatabase follows the desktop rules. If
     * the new version is still below 55, that call leads to the upgrade prompt.
     */
    private static short checkDatabaseVersion(int existingDbVersion) {return(checkDatabaseVersion(existingDbVersion, null));}
    /**
     * Compares the stored version with the expected version 55. For example, 0 leads to creation
     * (desktop only), 53 to a guarded upgrade, 55 straight to STATUS_OK and 56 to STATUS_ABORT.
     * The upgrade path shows modal dialogs, so it needs an interactive session.
     */
    private static short checkDatabaseVersion(int existingDbVersion, ServletContext aServletContext) {
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ",
                          "checking existing database version " + existingDbVersion + " against " + 55 + "...");
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "servlet context: " + aServletContext);
        int choice, newDbVersion, passwordContent;
        String password = null;
        Object[] adminPasswordButtons;
        Object adminPasswordMessage[] = new Object[2];
	String encryptedPassword;

        // Zero or a negative value means there is no schema. A web application returns
        // STATUS_ERROR. The desktop creates the schema and re-checks with the version read back,
        // and a non-positive result there gives STATUS_ERROR.
        if (existingDbVersion <= 0) {
            if (aServletContext != null) {
                CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "database not found!");
                return (STATUS_ERROR);
            } else {
                CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "database creation needed");
                newDbVersion = createDatabase();
                if (newDbVersion > 0) {
                    return (checkDatabaseVersion(newDbVersion));
                } else {
                    return (STATUS_ERROR);
                }
            }
        } else if (existingDbVersion < 55) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "database update needed");
            // The result is the index of the pressed button, so YES_OPTION (0) matches the first
            // button, update. Any other value, including closing the dialog, takes the exit
            // branch.
            choice = CUtils.showQuestionNoYesMessage(null,
                                                     AppContext.translator.getTerm("warning.title.database_to_be_upgraded"),
                                                     AppContext.translator.getTerm("warning.content.Other_users_will_need_to_upgrade"),
                                                     AppContext.translator.getTerm("warning.question.Upgrade"),
                                                     3, new Object[] {AppContext.translator.getTerm("button.update"), AppContext.translator.getTerm("button.exit")});
            if (choice == JOptionPane.YES_OPTION) {
                adminPasswordButtons = new Object[] {AppContext.translator.getTerm("button.submit"), AppContext.translator.getTerm("button.cancel")};
                JPasswordField passwordField = new JPasswordField();
                adminPasswordMessage[0] = AppContext.translator.getTerm("info.title.Admin_password");
                adminPasswordMessage[1] = passwordField;

                // Again only index 0, the submit button, counts as acceptance. Cancel or closing
                // the window leaves password null, which leads to the exit branch.
                passwordContent =
                    JOptionPane.showOptionDialog(null, adminPasswordMessage, AppContext.translator.getTerm("info.content.Admin_rights_needed"),
                                                 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                                 null, adminPasswordButtons, adminPasswordMessage);

                if (passwordContent == JOptionPane.YES_OPTION) {
                    password = new String(passwordField.getPassword());
                }

                if (password != null) {
                    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "user pressed OK");
                    // The stored admin password is decoded through EncodedPasswordParser and
                    // compared with the typed text using a case-sensitive equals. There is one
                    // attempt and no retry.
                    encryptedPassword = ServiceRegistry.getUserDao().getEncryptedPassword("admin");
                    if (password.equals(new EncodedPasswordParser(encryptedPassword).getPassword())) {
                        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "admin's password is correct");

                        // The user is warned that the update will take time before the upgrade
                        // starts from existingDbVersion. An update DAO result of -1 stops with
                        // STATUS_ERROR; any other value continues to STATUS_OK.
                        CUtils.showErrorMessage(null,
                                                AppContext.translator.getTerm("warning.title.time_consuming_operation"),
                                                AppContext.translator.getTerm("warning.content.time_consuming_operation_update"),
                                                JOptionPane.ERROR_MESSAGE);

                        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "about to update the database...");
                        // A failed update step (-1) is traced, and the method returns
                        // STATUS_ERROR.
                        if (ServiceRegistry.getUserGroupDao().updateDatabase(existingDbVersion) == -1) {
                            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "at least one step in the update failed !!!");
                            return(STATUS_ERROR);
                        }
                    } else {
                        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "admin's password is incorrect: exiting the application...");
                        CUtils.showErrorMessage(null, AppContext.translator.getTerm("error.title.Invalid_credentials"), AppContext.translator.getTerm("error.content.Incorrect_password_try_again"), JOptionPane.ERROR_MESSAGE);
                        // A wrong password, a cancelled password prompt and a refused upgrade all
                        // end in ActionHandler.exit() after tracing the reason.
                        ActionHandler.exit();
                    }
                } else {
                    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "user pressed Cancel: exiting the application...");
                    ActionHandler.exit();
                }
            } else {
                CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "user refused to update: exiting the application...");
                ActionHandler.exit();
            }
        } else if (existingDbVersion > 55) {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "database downgrade needed");
            showErrorDialog(AppContext.translator.getTerm("error.title.Invalid_database_version"),
                            AppContext.translator.getTerm("error.content._Former_database_already_existing", "" + existingDbVersion),
                            AppContext.translator.getTerm("error.resolution.Install_latest_xstudio"));
            return(STATUS_ABORT);
        }

        // Reached when the stored version already equals 55, after a successful upgrade, or when
        // the exit calls above return.
        return(STATUS_OK);
    }

    /**
     * Compares a text description of the live schema with an expected description shipped for the
     * current databaseType. It returns 1 when they match and 2 on any mismatch or when the
     * expected file cannot be read. It needs the user DAO registered by connectMainDatabase.
     */
    public static short checkDatabaseIntegrity(ServletContext aServletContext) {
        String description;
        File theoreticalIntegrityFile = null, measuredIntegrityFile;
        URL theoreticalDatabaseDesc;
        String theoreticalDescription;

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "checking database integrity...");
        // The live description comes from the user DAO over the main connection. It is trimmed
        // before it is compared and written out.
        description = ServiceRegistry.getUserDao().getTableNames();
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "databaseDescription: " + description);

        description = description.trim();
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "current database description nb characters: " + description.length());
        CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "current database description: \n" + description);

        // With a code base, the expected file is fetched from bin/ under AppContext.codebase.
        // databaseType values 1, 2 and 3 each select their own file.
        if (AppContext.jnlpMode) {
            try {
                if (AppContext.databaseType == 1) {theoreticalDatabaseDesc = new URL(AppContext.codebase, "bin/xstudio_theoretical_integrity_mysql.dat");}
                else if (AppContext.databaseType == 2) {theoreticalDatabaseDesc = new URL(AppContext.codebase, "bin/xstudio_theoretical_integrity_oracle.dat");}
                else if (AppContext.databaseType == 3) {theoreticalDatabaseDesc = new URL(AppContext.codebase, "bin/xstudio_theoretical_integrity_mssql.dat");}
		else {theoreticalDatabaseDesc = null;}
                theoreticalDescription = CFileUtils.remoteFileToString(theoreticalDatabaseDesc);
                CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "theoretical integrity file: " + theoreticalDatabaseDesc);
            } catch (MalformedURLException e) {
                if (AppContext.databaseType == 1) {
                    CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_mysql.dat not found (Exception) !!!");
                } else if (AppContext.databaseType == 2) {
                    CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_oracle.dat not found (Exception) !!!");
                } else if (AppContext.databaseType == 3) {
                    CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_mssql.dat not found (Exception) !!!");
		}
                return(2);
            }
        } else {
            // A web application reads the file through getRealPath. The desktop reads it from the
            // working directory. theoreticalIntegrityFile stays null for a databaseType other than
            // 1, 2 or 3.
            if (aServletContext != null) {
                if (AppContext.databaseType == 1) {theoreticalIntegrityFile = new File(aServletContext.getRealPath("xstudio_theoretical_integrity_mysql.dat"));}
                else if (AppContext.databaseType == 2) {theoreticalIntegrityFile = new File(aServletContext.getRealPath("xstudio_theoretical_integrity_oracle.dat"));}
                else if (AppContext.databaseType == 3) {theoreticalIntegrityFile = new File(aServletContext.getRealPath("xstudio_theoretical_integrity_mssql.dat"));}
                }
            else {
                if (AppContext.databaseType == 1) {theoreticalIntegrityFile = new File("xstudio_theoretical_integrity_mysql.dat");}
                else if (AppContext.databaseType == 2) {theoreticalIntegrityFile = new File("xstudio_theoretical_integrity_oracle.dat");}
                else if (AppContext.databaseType == 3) {theoreticalIntegrityFile = new File("xstudio_theoretical_integrity_mssql.dat");}
            }
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "theoretical integrity file: " + theoreticalIntegrityFile);
            theoreticalDescription = CFileUtils.FileToString(theoreticalIntegrityFile);
        }

        // A null result means the expected description could not be read. This is traced and
        // reported as 2, the same code as a mismatch.
        if (theoreticalDescription != null) {
            theoreticalDescription = theoreticalDescription.trim();
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "theoretical database description nb characters: " + theoreticalDescription.length());
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "theoretical database description: \n" + theoreticalDescription);
        } else {
            if (AppContext.databaseType == 1) {
                CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_mysql.dat not found !!!");
            } else if (AppContext.databaseType == 2) {
                CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_oracle.dat not found !!!");
            } else if (AppContext.databaseType == 3) {
                CTraceUtils.trace((short)1, true, "[sql query eng ]  ", "bin/xstudio_theoretical_integrity_mssql.dat not found !!!");
            }
            return(2);
        }

        // Both sides are trimmed and compared ignoring case. Differences in inner whitespace or
        // line breaks still count as a mismatch.
        if (!description.equalsIgnoreCase(theoreticalDescription)) {
            /*------------------------------------------------------------------+
            | Write the measured description to a standalone file               |
            +------------------------------------------------------------------*/
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "destination folder: " + CUtils.getCurrentLocation());
            // The measured description is written to a file relative to the current working
            // directory, whose location is traced just above.
            measuredIntegrityFile = new File("xstudio_measured_integrity.dat");
            CFileWriter.write(measuredIntegrityFile, description);
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "generated measured integrity file: " + measuredIntegrityFile.getAbsolutePath());

            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "sending email about integrity...");
            // The report thread receives the expected and measured descriptions and is started
            // without being joined. The method returns 2 immediately, while the thread may still
            // be running.
            IntegrityReportThread reportThread = new IntegrityReportThread("support@vendor.example", theoreticalDescription, description);
            reportThread.start();

            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");
            return(2);
        }
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");
        return(1);
    }

    /**
     * Initialises the schema through the user-group DAO and returns the version then read back. It
     * returns -1 if initialisation reports -1. A result of zero or less is treated as failure by
     * checkDatabaseVersion.
     */
    private static int createDatabase() {
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "creating and initializing database...");
        // The long-running warning is shown before initDatabase starts. Closing it does not cancel
        // the operation.
        CUtils.showErrorMessage(null,
                                AppContext.translator.getTerm("warning.title.time_consuming_operation"),
                                AppContext.translator.getTerm("warning.content.time_consuming_operation_initialize"),
                                JOptionPane.WARNING_MESSAGE);

        if (ServiceRegistry.getUserGroupDao().initDatabase() == -1) {
            showErrorDialog(AppContext.translator.getTerm("error.title.Sql_error"),
                            AppContext.translator.getTerm("error.content.Sql_error"),
                            AppContext.translator.getTerm("error.resolution.Check_sql_access"));
            return(-1);
        }

        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "getting newly created database version...");
        // The version is read again rather than assumed, so the re-check in checkDatabaseVersion
        // sees what the new schema actually stores.
        int newDbVersion = ServiceRegistry.getUserDao().getDatabaseVersion();
        CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "newly created database version = " + newDbVersion);

        return(newDbVersion);
    }

    /**
     * In the full client, the splash and settings windows are disposed and their StartupManager
     * fields set to null. The error is then shown over the main frame, and later code sees those
     * screens as gone. When the SQL engines are disabled, the message goes to the agent's root
     * frame instead.
     */
    public static void showErrorDialog(String aTitle, String aContent, String aResolution) {
        if (AppContext.sqlEnginesEnabled) {
            if (StartupManager.splashScreen != null) {
                StartupManager.splashScreen.getWindow().dispose();
                StartupManager.splashScreen = null;
            }
            if (StartupManager.settingsScreen != null) {
                StartupManager.settingsScreen.getDialog().dispose();
                StartupManager.settingsScreen = null;
            }
            CUtils.showErrorMessage(StartupManager.getFrame(), aTitle, aContent, aResolution, 0);
        } else { /*---- agent ----*/
            CUtils.showErrorMessage(CAgentStandardMain.getRootFrame(), aTitle, aContent, aResolution, 0);
        }
    }

    /**
     * Toggles the glass pane of the main frame. A NullPointerException is swallowed, so the call
     * does nothing when no frame or glass pane exists, for example in agent or servlet mode.
     */
    public static void setMainWindowVisible(boolean visible) {try{StartupManager.getGlassPane().setVisible(visible);} catch(NullPointerException e){}}

    /**
     * Shows or hides the glass pane and sets the matching cursor: wait when visible is true,
     * default when false. Only the glass-pane call is guarded, so component must not be null.
     */
    public static void setWindowVisibleWithCursor(boolean visible, Component component) {
        try {StartupManager.getGlassPane().setVisible(visible);} catch(NullPointerException e){}
        if (visible) {component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
        else {component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));}
    }
}
