/*
 * Brings up the application's database links at startup. It checks the configuration objects held
 * in AppContext, finds a JDBC driver jar on disk or under the install URL, loads the driver class
 * through a child class loader and registers it with DriverManager. It then opens a connection
 * built from a URL template and stores it in AppContext. After the main connection opens, service
 * implementations are installed in ServiceLocator and, in full mode, the stored schema version is
 * compared with 55, which may create or upgrade the schema through those services. The requirement
 * and bug-tracking setups pick an engine from their configured selection, and only two bug-tracker
 * selections open a separate JDBC connection.
 */
package unnamed;

import com.zenrano.xcommon.CConnectionFactory;
import com.zenrano.xcommon.CDriverWrapper;
import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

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
 * Every member is static, so the class keeps no instance state; the state it reads and changes
 * lives in AppContext, ServiceLocator and Launcher2.
 */
public class ConnectionSetup implements
		OperatorCodes,
		AppConstants,
		SelectionLevels{
	
	/**
	 * Status codes returned by the connect and version-check methods: STATUS_OK when setup
	 * finished, STATUS_ERROR for a missing or corrupt configuration file and internal errors,
	 * STATUS_FAILED for setup problems such as a first run, a missing driver jar, a wrong driver
	 * class name or a connection that could not be opened.
	 */
	public static short STATUS_OK = 0;
	public static short STATUS_ERROR = 1;
	public static short STATUS_FAILED = 2;
	
	
	/**
	 * Connects to the main database storing the XStudio data.
	 * @return A short integer that represents the success or failure of the connection. 
	 */
	public static short connectMainDatabase(){
		// Desktop entry point: a null servlet context selects the local driver lookup and lets
		// checkDatabaseVersion create the schema or prompt the user.
		return connectMainDatabase(null);
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure: configuration present,
	 * configuration valid, not a first run, driver jar found, driver class loaded and registered,
	 * connection opened. Services are installed only after that, once AppContext.mainConnection is
	 * set. With a servlet context the jar is looked up under WEB-INF/lib, and the version check
	 * cannot ask anyone.
	 */
	public static short connectMainDatabase(ServletContext servletContext){
		short result;
		URL jarLocation;
		ClassLoader jarLoader;
		Class<?> driverClass;
		CConnectionFactory connection;
		int databaseVersion;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "connecting to the database...");
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "servlet context: "+ servletContext);

		// Default result; every path below either returns directly or overwrites it.
		result = ConnectionSetup.STATUS_FAILED;
		jarLocation = null;
		
		// let's check a property file exists
		if (AppContext.mainConfig.getProperties() == null){
			ConnectionSetup.showErrorDialog(
					AppContext.terms.getTerm("error.title.Missing_file"), 
					AppContext.terms.getTerm("error.content._Missing_file", "xstudio.conf"), 
					AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));
			result = ConnectionSetup.STATUS_ERROR;
		}
		else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "property file found");
			
			// let's check it includes all needed values
			if (AppContext.mainConfig.isValid() == false){
				ConnectionSetup.showErrorDialog(
						AppContext.terms.getTerm("error.title.Corrupted_file"), 
						AppContext.terms.getTerm("error.content._Corrupted_file", "xstudio.conf"), 
						AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));
				result = ConnectionSetup.STATUS_ERROR;
			}
			else {
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid property file");

				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking this is the first connection...");
				// A configuration that was never filled in is reported with a welcome dialog and
				// STATUS_FAILED, not the STATUS_ERROR of the two checks above.
				if (AppContext.mainConfig.isVirgin()){
					ConnectionSetup.showErrorDialog(
							AppContext.terms.getTerm("message.welcome"),
							AppContext.terms.getTerm("error.content.Empty_settings"),
							AppContext.terms.getTerm("error.resolution.Set_the_settings"));

					result = ConnectionSetup.STATUS_FAILED;
				}

				else {
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "not the first connection");

					// unknown database types fall back to MySQL
					if (AppContext.mainConfig.getDatabaseType().equals("MySQL") == false &&
							AppContext.mainConfig.getDatabaseType().equals("Oracle") == false &&
							AppContext.mainConfig.getDatabaseType().equals("SQLServer") == false){
						// The type is rewritten in the shared configuration, so later readers of
						// getDatabaseType see the fallback too; for example, a misspelled type
						// becomes the default from here on.
						AppContext.mainConfig.setDatabaseType("MySQL");
					}

					// let's check the jar url is valid
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the jar file url...");
					// Local loading resolves the jar on the file system; remote loading resolves
					// it relative to AppContext.installUrl and only checks that the resulting URL
					// exists.
					if (AppContext.remoteLoading == false){
						try {
							File jarFile;

							if (servletContext != null){
								String jarFileName;

								// The value getFilenameOutOfAPath derives from the configured jar
								// path, with '/' as separator, is what gets appended to
								// WEB-INF/lib/ below.
								jarFileName = CFileUtils.getFilenameOutOfAPath(AppContext.mainConfig.getJarPath(), '/');
								CTraceUtils.trace((short) 3, true, "[main          ]  ", "Driver file: " + servletContext.getRealPath("WEB-INF/lib/" + jarFileName));

								jarFile = new File(servletContext.getRealPath("WEB-INF/lib/" + jarFileName));
								if (jarFile.exists() == false){
									// A missing jar in the servlet case returns STATUS_FAILED
									// straight away, without the error dialog used on the desktop
									// path; the trace line above records the path that was tried.
									return ConnectionSetup.STATUS_FAILED;
								}
							}
							else {
								CTraceUtils.trace((short) 3, true, "[main          ]  ", "Driver file: jdbc/" + AppContext.mainConfig.getJarPath());
								// The desktop lookup tries jdbc/ first and then build/lib/, both
								// relative to the working directory; for example, a jar path of
								// driver.jar is looked for as jdbc/driver.jar, then as
								// build/lib/driver.jar.
								jarFile = new File("jdbc/" + AppContext.mainConfig.getJarPath());
								if (jarFile.exists() == false) {
									CTraceUtils.trace((short) 3, true, "[main          ]  ", "Driver file: build/lib/" + AppContext.mainConfig.getJarPath());
									jarFile = new File("build/lib/" + AppContext.mainConfig.getJarPath());
								}

								// The dialog names only the first location, even though both were
								// tried.
								if (jarFile.exists() == false){
									ConnectionSetup.showErrorDialog(
											AppContext.terms.getTerm("error.title.Missing_file"), 
											AppContext.terms.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + AppContext.mainConfig.getJarPath()), 
											AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"));

									return ConnectionSetup.STATUS_FAILED;
								}
							}

							// Converting through toURI yields a file: URL that the URLClassLoader
							// below can read; the checked MalformedURLException is mapped to
							// STATUS_ERROR.
							jarLocation = jarFile.toURI().toURL();
							CTraceUtils.trace((short) 3, true, "[main          ]  ", "Driver file URL: " + jarLocation);
						}
						catch (MalformedURLException e) {
							CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "MalformedURLException while getting the driver !!!");
							return ConnectionSetup.STATUS_ERROR;
						}
					}
					else {
						try {
							// The jar is expected under bin/jdbc/ relative to the install URL.
							// Relative URL resolution replaces the last path segment of
							// installUrl, so the result depends on whether that URL ends with a
							// slash.
							jarLocation = new URL(AppContext.installUrl, "bin/jdbc/"+
									AppContext.mainConfig.getJarPath());
						}
						catch (MalformedURLException e){	
						}
						if (CFileUtils.doesExist(jarLocation) == false){
							ConnectionSetup.showErrorDialog(
									AppContext.terms.getTerm("error.title.Missing_file"), 
									AppContext.terms.getTerm("error.content._Missing_file", ""+jarLocation), 
									AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"));

							return ConnectionSetup.STATUS_FAILED;
						}
					}

					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "driver found");

					// let's check the jar loads a class as expected
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the driver classpath...");
					// A new child loader is created on each call, with this class's own loader as
					// parent, so the driver jar does not have to be on the application class path.
					jarLoader = URLClassLoader.newInstance(new URL[] {jarLocation}, ConnectionSetup.class.getClassLoader());
					driverClass = null;
					try {
						// The class name comes from the configuration and the class is initialised
						// on load (second argument true), so any static initialiser in the driver
						// runs here. A name found neither in the jar nor through the parent loader
						// raises ClassNotFoundException, which is reported as an invalid class
						// path.
						driverClass = Class.forName(AppContext.mainConfig.getClassPath(), true, jarLoader);
						// DriverManager only hands out drivers whose class is visible from the
						// calling code's class loader, and the driver class here comes from the
						// child loader. The instance is therefore registered inside a
						// CDriverWrapper, whose class comes from the application's own loader.
						DriverManager.registerDriver(new CDriverWrapper((Driver) driverClass.newInstance()));
						result = ConnectionSetup.STATUS_OK;
					}
					catch (ClassNotFoundException e) {
						ConnectionSetup.showErrorDialog(
								AppContext.terms.getTerm("error.title.Invalid_classpath"), 
								AppContext.terms.getTerm("error.content._Invalid_classpath", AppContext.mainConfig.getClassPath()), 
								AppContext.terms.getTerm("error.resolution.Set_valid_classpath"));

						result = ConnectionSetup.STATUS_FAILED;
					}
					catch (SQLException e){
						CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException while registering the driver !!!");
						e.printStackTrace();
						result = ConnectionSetup.STATUS_FAILED;
					}
					catch (InstantiationException e) {
						CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "InstantiationException while registering the driver !!!");
						e.printStackTrace();
						result = ConnectionSetup.STATUS_FAILED;
					} 
					catch (IllegalAccessException e) {
						CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "IllegalAccessException while registering the driver !!!");
						e.printStackTrace();
						result = ConnectionSetup.STATUS_FAILED;
					}

					// Every catch above sets STATUS_FAILED, so this test is the only gate between
					// loading the driver and using it.
					if (result == ConnectionSetup.STATUS_OK) {
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid classpath");

						// let's check we get valid credentials with that driver
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the application connection template...");
						String connectionUrl = AppContext.mainConfig.getTemplate().
							replaceFirst("database_server", CTextUtils.escapeStringforRegex(AppContext.mainConfig.getServer())).
							replaceFirst("database_name", CTextUtils.escapeStringforRegex(AppContext.mainConfig.getName())).
							trim();
						if (AppContext.databaseKind == 1)
							connectionUrl += "?useUnicode=true&characterEncoding=UTF8";
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "connection URL: \""+connectionUrl+"\"");
						// The check that follows treats a null getConnection() as the failure
						// signal for this URL and these credentials.
						connection = CConnectionFactory.getInstance(
								connectionUrl, 
								AppContext.mainConfig.getUsername(), 
								AppContext.mainConfig.getPassword());

						if (connection.getConnection() != null){
							CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid instance of the driver");

							// let's affect the driver connection & register sql engines & get the database version
							CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting connection factories...");
							// Stored before the services are created and before getDatabaseVersion
							// runs, so the shared connection is in place for every later step of
							// this method.
							AppContext.mainConnection = connection;

							CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting xstudio sql engines...");
							// The six services in this block are installed in every mode; the
							// eight in the block below are installed only when AppContext.fullMode
							// is true, so this method leaves those unset otherwise.
							ServiceLocator.setAuthService(new DbTreeLoader());
							ServiceLocator.setUserService(new TestDataQueries());
							ServiceLocator.setUserGroupService(new CampaignDataInserter());
							ServiceLocator.setReportService(new SqlUpdater());
							ServiceLocator.setDatabaseService(new DatabaseCleaner());
							ServiceLocator.setCacheService(new ScheduleClaimer());

							if (AppContext.fullMode == true){
								ServiceLocator.setGroupService(new SqlXmlProvider());
								ServiceLocator.setSessionService(new XmlTreeExporter());
								ServiceLocator.setRightService(new SqlXmlQueryEngine());
								ServiceLocator.setMailService(new ProjectTreeXmlBuilder());
								ServiceLocator.setCountryService(new XmlExportQueryEngine());
								ServiceLocator.setLanguageService(new FolderXmlExporter());
								ServiceLocator.setWeekendService(new FolderQueries());
								ServiceLocator.setLogService(new DbQueryEngine());


								CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting vectors...");
								// The three vectors are read from the auth service installed just
								// above, so this step has to stay after setAuthService.
								AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());
								AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());
								AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());
							}

							// The version check, and with it any schema creation or upgrade,
							// happens only in full mode; its status becomes the result of the
							// whole connection.
							if (AppContext.fullMode == true){
								CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting database version...");
								databaseVersion = ServiceLocator.getDatabaseService().getDatabaseVersion();

								return checkDatabaseVersion(databaseVersion, servletContext);
							}

							// Reached only outside full mode, where no version check is done.
							result = ConnectionSetup.STATUS_OK;
						}
						else {
							// When no connection is returned, AppContext.mainConnection is left
							// unchanged and no services are installed.
							ConnectionSetup.showErrorDialog(
									AppContext.terms.getTerm("error.title.Sql_error"), 
									AppContext.terms.getTerm("error.content._Invalid_connection"), 
									AppContext.terms.getTerm("error.resolution.Check_your_connection_settings"));

							result = ConnectionSetup.STATUS_FAILED;

						}
					}
				}
			}
		}

		return result;
	}



	/**
	 * Connects to the requirement database.
	 * @return A short integer that represents the success or failure of the connection. 
	 */
	public static short connectRequirementDatabase(){
		// Chooses a requirement engine from the configured selection. The JiraQueryEngine2 branch
		// installs the engine and returns its login status. The other two branches clear the
		// requirement service and return STATUS_OK without opening any connection.
		short result;
		JiraQueryEngine2 jiraQueryEngine2;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "connecting to requirement database...");
		// Kept only for a missing or invalid file; every other path overwrites it.
		result = ConnectionSetup.STATUS_ERROR;

		// let's check a property file exists
		if (AppContext.requirementConfig.getProperties() == null){
			ConnectionSetup.showErrorDialog(
					AppContext.terms.getTerm("error.title.Missing_file"), 
					AppContext.terms.getTerm("error.content._Missing_file", "requirement.conf"), 
					AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));

			result = ConnectionSetup.STATUS_ERROR;
		}
		else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "property file found");

			// let's check it includes all needed values
			if (AppContext.requirementConfig.isValid() == false){
				ConnectionSetup.showErrorDialog(
						AppContext.terms.getTerm("error.title.Corrupted_file"), 
						AppContext.terms.getTerm("error.content._Corrupted_file", "requirement.conf"), 
						AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));

				result = ConnectionSetup.STATUS_ERROR;
			}
			else {
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid property file");

				// let's check which database is in use: set the type & the engine to use
				if (AppContext.requirementConfig.getRequirementSelection().equals("JIRA")){
					// The engine is installed before login runs, so it stays in ServiceLocator
					// even when login does not return STATUS_OK.
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_JIRA_4_1_X");
					AppContext.requirementType = 6;
					jiraQueryEngine2 = new JiraQueryEngine2();
					ServiceLocator.setRequirementService(jiraQueryEngine2);
					result = jiraQueryEngine2.login();
				}
				else {
					if (AppContext.requirementConfig.getRequirementSelection().equals("Generic")){
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_GENERIC");
						AppContext.requirementType = 2;
						ServiceLocator.setRequirementService(null); //  not needed in this mode
						result = ConnectionSetup.STATUS_OK;
					}
					else {
						// Any selection other than the two matched strings lands here, including
						// an empty one, and gets requirementType 1.
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "requirement database type: REQUIREMENT_NAME_INTEGRATED");
						AppContext.requirementType = 1;
						ServiceLocator.setRequirementService(null); //  not needed in this mode
						result = ConnectionSetup.STATUS_OK;
					}
				}
			}
		}

		return result;
	}



	/**
	 * Connects to the bug-tracking database.
	 * @return A short integer that represents the success or failure of the connection. 
	 */
	public static short connectBugTrackingDatabase(){
		// Chooses a bug-tracking engine from the configured selection. Two selections use engines
		// that check their own link and return that result, and three others clear the service and
		// return STATUS_OK. Only the MantisQueryEngine and BugzillaQueryEngine branches go on to
		// load a JDBC driver and open AppContext.bugTrackingConnection. They follow the same steps
		// as connectMainDatabase, without a servlet-context path or extra URL parameters.
		short result;
		URL jarLocation;
		ClassLoader jarLoader;
		Class<?> driverClass;
		CConnectionFactory connection;
		JiraQueryEngine jiraQueryEngine;
		TracQueryEngine tracQueryEngine;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "connecting to bug-tracking database...");

		// Default for the missing and invalid file paths; the driver steps below overwrite it.
		result = ConnectionSetup.STATUS_ERROR;
		jarLocation = null;

		// let's check a property file exists
		if (AppContext.bugTrackingConfig.getProperties() == null){
			ConnectionSetup.showErrorDialog(
					AppContext.terms.getTerm("error.title.Missing_file"), 
					AppContext.terms.getTerm("error.content._Missing_file", "bugtracking.conf"), 
					AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));

			result = ConnectionSetup.STATUS_ERROR;
		}
		else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "property file found");

			// let's check it includes all needed values
			if (AppContext.bugTrackingConfig.isValid() == false){
				ConnectionSetup.showErrorDialog(
						AppContext.terms.getTerm("error.title.Corrupted_file"), 
						AppContext.terms.getTerm("error.content._Corrupted_file", "bugtracking.conf"), 
						AppContext.terms.getTerm("error.resolution.Reinstall_xstudio"));

				result = ConnectionSetup.STATUS_ERROR;
			}
			else {
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid property file");

				// let's check which database is in use: set the type & the engine to use
				if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("Mantis")){
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_MANTIS_1_0_X");
					AppContext.bugTrackingType = 3;

					// Only the engine is installed here; its JDBC connection is opened further
					// down, after the if chain.
					ServiceLocator.setBugTrackingService(new MantisQueryEngine());
				}
				else if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("Bugzilla")){
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_BUGZILLA_2_X_3_X");
					AppContext.bugTrackingType = 4;

					ServiceLocator.setBugTrackingService(new BugzillaQueryEngine());
				}
				else if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("Trac")){
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_TRAC_0_11_X");
					AppContext.bugTrackingType = 5;

					tracQueryEngine = new TracQueryEngine();
					ServiceLocator.setBugTrackingService(tracQueryEngine);
					// Returns whatever checkConnection reports, with the engine already installed;
					// no JDBC driver is loaded for this selection.
					return tracQueryEngine.checkConnection();
				}
				else if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("JIRA")){
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_JIRA_4_1_X");
					AppContext.bugTrackingType = 6;

					jiraQueryEngine = new JiraQueryEngine();
					ServiceLocator.setBugTrackingService(jiraQueryEngine);
					// Same pattern as the branch above, with login as the check.
					return jiraQueryEngine.login();
				}
				else {
					if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("Generic")){
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_GENERIC");
						AppContext.bugTrackingType = 2;

						ServiceLocator.setBugTrackingService(null); //  not needed in this mode
						return ConnectionSetup.STATUS_OK;
					}
					else {
						if (AppContext.bugTrackingConfig.getBugTrackingSelection().equals("Integrated")){
							CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_NAME_INTEGRATED");
							AppContext.bugTrackingType = 1;

							ServiceLocator.setBugTrackingService(null); //  not needed in this mode
							return ConnectionSetup.STATUS_OK;
						}
						else {
							// Unlike the requirement setup, an unmatched selection here means no
							// tracker at all, with bugTrackingType 0.
							CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "bug-tracking database type: BUGTRACKING_TYPE_NONE");
							AppContext.bugTrackingType = 0;

							ServiceLocator.setBugTrackingService(null); //  not needed in this mode
							return ConnectionSetup.STATUS_OK;
						}
					}
				}

				// only the database-backed trackers (Mantis, Bugzilla) get here

				// let's check the jar url is valid
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the jar file url...");
				// The local jar lookup mirrors the desktop path of connectMainDatabase: jdbc/
				// first, then build/lib/, both relative to the working directory.
				if (AppContext.remoteLoading == false){
					try {
						File jarFile;
						CTraceUtils.trace((short) 3, true, "[main          ]  ", "Driver file URL: jdbc/" + AppContext.bugTrackingConfig.getJarPath());
						jarFile = new File("jdbc/" + AppContext.bugTrackingConfig.getJarPath());
						if (jarFile.exists() == false){
							jarFile = new File("build/lib/" + AppContext.bugTrackingConfig.getJarPath());
						}
						if (jarFile.exists() == false){
							ConnectionSetup.showErrorDialog(
									AppContext.terms.getTerm("error.title.Missing_file"), 
									AppContext.terms.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + AppContext.bugTrackingConfig.getJarPath()), 
									AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"));

							return ConnectionSetup.STATUS_FAILED;
						}

						jarLocation = jarFile.toURI().toURL();
					}
					catch (MalformedURLException e) {
						CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "MalformedURLException while getting the driver !!!");
						return ConnectionSetup.STATUS_ERROR;
					}
				}
				else {
					try {
						jarLocation = new URL(AppContext.installUrl, "bin/jdbc/"+
								AppContext.bugTrackingConfig.getJarPath());
					}
					catch (MalformedURLException e){	
					}
					if (CFileUtils.doesExist(jarLocation) == false){
						ConnectionSetup.showErrorDialog(
								AppContext.terms.getTerm("error.title.Missing_file"), 
								AppContext.terms.getTerm("error.content._Missing_file", ""+jarLocation), 
								AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"));

						return ConnectionSetup.STATUS_FAILED;
					}
				}

				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "driver found");

				// let's check the jar loads a class as expected
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the driver classpath...");
				// Same child-loader and wrapper registration as for the main database, using the
				// bug-tracking configuration's jar and class name.
				jarLoader = URLClassLoader.newInstance(new URL[] {jarLocation}, ConnectionSetup.class.getClassLoader());
				driverClass = null;
				try {
					driverClass = Class.forName(AppContext.bugTrackingConfig.getClassPath(), true, jarLoader);
					DriverManager.registerDriver(new CDriverWrapper((Driver) driverClass.newInstance()));
					result = ConnectionSetup.STATUS_OK;
				}
				catch (ClassNotFoundException e) {
					ConnectionSetup.showErrorDialog(
							AppContext.terms.getTerm("error.title.Invalid_classpath"), 
							AppContext.terms.getTerm("error.content._Invalid_classpath", AppContext.bugTrackingConfig.getClassPath()), 
							AppContext.terms.getTerm("error.resolution.Set_valid_classpath"));

					result = ConnectionSetup.STATUS_FAILED;
				}
				catch (SQLException e){
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException while registering the driver !!!");
					e.printStackTrace();
					result = ConnectionSetup.STATUS_FAILED;
				}
				catch (InstantiationException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "InstantiationException while registering the driver !!!");
					e.printStackTrace();
					result = ConnectionSetup.STATUS_FAILED;
				} 
				catch (IllegalAccessException e) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "IllegalAccessException while registering the driver !!!");
					e.printStackTrace();
					result = ConnectionSetup.STATUS_FAILED;
				}

				if (result == ConnectionSetup.STATUS_OK) {
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid classpath");

					// let's check we get valid credentials with that driver
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking the bug-tracking connection template...");
					// Same placeholder substitution as the main template, but no parameters are
					// appended to the bug-tracking URL.
					String connectionUrl = AppContext.bugTrackingConfig.getTemplate().
						replaceFirst("database_server", CTextUtils.escapeStringforRegex(AppContext.bugTrackingConfig.getServer())).
						replaceFirst("database_name", CTextUtils.escapeStringforRegex(AppContext.bugTrackingConfig.getName())).
						trim();
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "connection URL: \""+connectionUrl+"\"");
					connection = CConnectionFactory.getInstance(
							connectionUrl,
							AppContext.bugTrackingConfig.getUsername(), 
							AppContext.bugTrackingConfig.getPassword());

					// On success the connection becomes AppContext.bugTrackingConnection;
					// otherwise that field is left as it was and the SQL error dialog is shown.
					if (connection.getConnection() != null){
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "valid connection template");

						// let's affect the driver connection
						AppContext.bugTrackingConnection = connection;

						result = ConnectionSetup.STATUS_OK;
					}
					else {
						ConnectionSetup.showErrorDialog(
								AppContext.terms.getTerm("error.title.Sql_error"), 
								AppContext.terms.getTerm("error.content._Invalid_connection"), 
								AppContext.terms.getTerm("error.resolution.Check_your_connection_settings"));

						result = ConnectionSetup.STATUS_FAILED;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Overload used after schema creation; passing no servlet context keeps the recursive check on
	 * the desktop path.
	 */
	private static short checkDatabaseVersion(int databaseVersion) {
		return checkDatabaseVersion(databaseVersion, null);
	}

	/**
	 * Compares the stored schema version with 55. A value of 0 or below means no schema, below 55
	 * means an upgrade is needed, and above 55 means a newer schema that is rejected; exactly 55
	 * passes with STATUS_OK. Only the desktop path, with no servlet context, creates or upgrades
	 * the schema. For example, version 53 on a server returns STATUS_ERROR, while on the desktop
	 * it leads to the upgrade prompt.
	 */
	private static short checkDatabaseVersion(int databaseVersion, ServletContext servletContext) {
		short result = ConnectionSetup.STATUS_OK;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking existing database version "+databaseVersion+" against "+55+"...");
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "servlet context: "+servletContext);

		if (databaseVersion <= 0) {
			// With a servlet context an absent schema is an error and is never created from here.
			if (servletContext != null){
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "database not found!");
				result = ConnectionSetup.STATUS_ERROR;
			}
			else {
				// database will be created

				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "database creation needed");

				// createDatabase returns the new version or -1, and a positive version is checked
				// again recursively. A fresh schema reporting 54 therefore still goes through the
				// upgrade branch, while 0 or less ends in STATUS_ERROR instead of another creation
				// attempt.
				databaseVersion = createDatabase();
				if (databaseVersion > 0) {
					result = checkDatabaseVersion(databaseVersion);
				}
				else {
					result = ConnectionSetup.STATUS_ERROR;
				}
			}
		}
		else if (databaseVersion < 55) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "database update needed");

			// An upgrade needs an administrator password typed into a dialog, which this path does
			// not open when a servlet context is given.
			if (servletContext != null) {
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "database update needed but no user can be asked !!!");
				result = ConnectionSetup.STATUS_ERROR;
			}
			else if (CUtils.showQuestionNoYesMessage(null,
					AppContext.terms.getTerm("warning.title.database_to_be_upgraded"),
					AppContext.terms.getTerm("warning.content.Other_users_will_need_to_upgrade"),
					AppContext.terms.getTerm("warning.question.Upgrade"),
					3,
					new Object[] {
							AppContext.terms.getTerm("button.update"),
							AppContext.terms.getTerm("button.exit")
					}) == JOptionPane.YES_OPTION) {

				// user wants to continue: let's check he is administrator
				String adminPassword = null;
				// With custom options, showOptionDialog returns the index of the chosen button, so
				// the first (submit) button equals YES_OPTION (0). Closing the window returns
				// CLOSED_OPTION and leaves adminPassword null, which is handled like Cancel.
				final Object[] options = {AppContext.terms.getTerm("button.submit"), AppContext.terms.getTerm("button.cancel")};
				JPasswordField passwordField = new JPasswordField();
				Object[] array = {
					AppContext.terms.getTerm("info.title.Admin_password"),
					passwordField
				};
				// The message array shows the label text above the password field in one dialog.
				int n = JOptionPane.showOptionDialog(null,
					array,
					AppContext.terms.getTerm("info.content.Admin_rights_needed"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					array);
				if (n == JOptionPane.YES_OPTION) {
					adminPassword = new String(passwordField.getPassword());
				}

				// A null password means any choice other than the submit button; an empty field
				// still yields an empty string and is compared normally.
				if (adminPassword != null) {
					// user pressed OK: let's check admin's password
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user pressed OK");

					// The stored admin value is passed through PasswordParser, and its getPassword
					// result is compared with the typed text using equals, so the match is exact
					// and case-sensitive.
					String databasePassword = ServiceLocator.getDatabaseService().getUserPassword("admin");
					PasswordParser passwordParser = new PasswordParser(databasePassword);
					if (adminPassword.equals(passwordParser.getPassword()) == true) {
						// admin's password validated: delegate update operation
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "admin's password is correct");

						// The time-consuming notice is shown before updateDatabase runs; the
						// update receives the version read from the database.
						CUtils.showErrorMessage(null,
								AppContext.terms.getTerm("warning.title.time_consuming_operation"),
								AppContext.terms.getTerm("warning.content.time_consuming_operation_update"),
								0);

						// delegate update operation
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "about to update the database...");
						// A -1 from the update is traced and the method returns STATUS_ERROR.
						if (ServiceLocator.getUserService().updateDatabase(databaseVersion) == -1) {
							CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "at least one step in the update failed !!!");
							result = ConnectionSetup.STATUS_ERROR;
						}
					}
					else {
						// admin's password invalid: show error & exit
						CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "admin's password is incorrect: exiting the application...");

						// After this message the method calls DialogActions.exit; if that call
						// returns, the method yields the STATUS_OK set at its start.
						CUtils.showErrorMessage(null,
								AppContext.terms.getTerm("error.title.Invalid_credentials"),
								AppContext.terms.getTerm("error.content.Incorrect_password_try_again"),
								0);

						// exit the application
						DialogActions.exit();
					}
				}
				else {
					// user pressed Cancel: exit the application
					CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user pressed Cancel: exiting the application...");

					// Cancelling or closing the password dialog ends in the same exit call as a
					// wrong password.
					DialogActions.exit();
				}
			}
			else {
				// user refuses to continue: exit the application
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "user refused to update: exiting the application...");

				// Any answer to the upgrade question other than YES_OPTION, including closing it,
				// reaches this exit call.
				DialogActions.exit();
			}
		}
		else  if (databaseVersion > 55) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "database downgrade needed");

			ConnectionSetup.showErrorDialog(
					AppContext.terms.getTerm("error.title.Invalid_database_version"), 
					AppContext.terms.getTerm("error.content._Former_database_already_existing", ""+databaseVersion), 
					AppContext.terms.getTerm("error.resolution.Install_latest_xstudio"));

			result = ConnectionSetup.STATUS_FAILED;
		}

		return result;
	}

	/**
	 * Checks if the existing database is structurally valid.
	 * @return 1 if the database matches the theoretical description, 2 otherwise. 
	 */
	public static short checkDatabaseIntegrity(ServletContext servletContext) {
		// Returns 1 when the trimmed live description equals the trimmed reference text ignoring
		// case, and 2 when they differ or the reference cannot be read. The reference file is
		// chosen by AppContext.databaseKind (1, 2 or 3). It is read from installUrl/bin when
		// loading remotely, from the web application root with a servlet context, or from the
		// working directory otherwise. The database service must already be installed, since the
		// live description comes from its getTableNames.
		File theoreticalFile = null;
		String currentDescription;
		String theoreticalDescription;
		URL theoreticalFileUrl;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "checking database integrity...");

		// let's get the current database description
		currentDescription = ServiceLocator.getDatabaseService().getTableNames();
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "databaseDescription: "+currentDescription);

		// Both sides are trimmed before comparing, so leading or trailing whitespace, such as a
		// final newline in the reference file, does not count as a difference.
		currentDescription = currentDescription.trim();
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "current database description nb characters: "+currentDescription.length());
		CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "current database description: \n"+currentDescription);

		// let's get the theoretical description file
		theoreticalDescription = null;
		if (AppContext.remoteLoading == true){
			try {
				// For any databaseKind other than 1, 2 or 3 the URL stays null.
				theoreticalFileUrl = null;
				if (AppContext.databaseKind == 1)
					theoreticalFileUrl = new URL(AppContext.installUrl, "bin/xstudio_theoretical_integrity"+"_mysql.dat");
				else
				if (AppContext.databaseKind == 2)
					theoreticalFileUrl = new URL(AppContext.installUrl, "bin/xstudio_theoretical_integrity"+"_oracle.dat");
				else
				if (AppContext.databaseKind == 3)
					theoreticalFileUrl = new URL(AppContext.installUrl, "bin/xstudio_theoretical_integrity"+"_mssql.dat");

				theoreticalDescription = CFileUtils.remoteFileToString(theoreticalFileUrl);
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "theoretical integrity file: " + theoreticalFileUrl);
			}
			catch (MalformedURLException e) {
				if (AppContext.databaseKind == 1)
					CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_mysql.dat"+" not found (Exception) !!!");
				else
				if (AppContext.databaseKind == 2)
					CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_oracle.dat"+" not found (Exception) !!!");
				else
				if (AppContext.databaseKind == 3)
					CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_mssql.dat"+" not found (Exception) !!!");

				// A malformed reference URL is treated like a mismatch and returns 2, without the
				// report sent further down.
				return 2;
			}
		}
		else {
			theoreticalFile = null;
			if (servletContext != null) {
				if (AppContext.databaseKind == 1)
					theoreticalFile = new File(servletContext.getRealPath("xstudio_theoretical_integrity"+"_mysql.dat"));
				else
				if (AppContext.databaseKind == 2)
					theoreticalFile = new File(servletContext.getRealPath("xstudio_theoretical_integrity"+"_oracle.dat"));
				else
				if (AppContext.databaseKind == 3)
					theoreticalFile = new File(servletContext.getRealPath("xstudio_theoretical_integrity"+"_mssql.dat"));
			}
			else {
				if (AppContext.databaseKind == 1)
					theoreticalFile = new File("xstudio_theoretical_integrity"+"_mysql.dat");
				else
				if (AppContext.databaseKind == 2)
					theoreticalFile = new File("xstudio_theoretical_integrity"+"_oracle.dat");
				else
				if (AppContext.databaseKind == 3)
					theoreticalFile = new File("xstudio_theoretical_integrity"+"_mssql.dat");
			}
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "theoretical integrity file: " + theoreticalFile);
			theoreticalDescription = CFileUtils.FileToString(theoreticalFile);
		}

		// A reference that could not be read also returns 2 and skips writing and sending the
		// report.
		if (theoreticalDescription == null) {
			if (AppContext.databaseKind == 1)
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_mysql.dat"+" not found !!!");
			else
			if (AppContext.databaseKind == 2)
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_oracle.dat"+" not found !!!");
			else
			if (AppContext.databaseKind == 3)
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/"+"xstudio_theoretical_integrity"+"_mssql.dat"+" not found !!!");

			return 2;
		}

		theoreticalDescription = theoreticalDescription.trim();
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "theoretical database description nb characters: "+theoreticalDescription.length());
		CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "theoretical database description: \n"+theoreticalDescription);

		// let's compare both descriptions
		if (currentDescription.equalsIgnoreCase(theoreticalDescription) == false) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "destination folder: "+CUtils.getCurrentLocation());

			// The live description is written to a measured-integrity file in the working
			// directory, whose location is traced above, so it can be compared with the reference
			// by hand.
			File measuredFile = new File ("xstudio_measured_integrity.dat");
			CFileWriter.write(measuredFile, currentDescription);
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "generated measured integrity file: "+measuredFile.getAbsolutePath());

			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "sending email about integrity...");
			// The report thread receives both descriptions and runs in the background; the method
			// returns 2 without waiting for it.
			new IntegrityReportThread("support@vendor.example",theoreticalDescription,currentDescription).start();

			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");
			return 2;
		}

		// consider the database integrity is matching the application requirement
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "---------------------------------------------------------------------");

		return 1;
	}



	/**
	 * Create the structure of the database storing the XStudio data.
	 * @return The version of the newly created database, or -1 on error.
	 */
	private static int createDatabase() {
		// Shows a notice and asks the user service to create the schema. Unless that returns -1,
		// it then reads the version back from the database service. A -1 is reported in an SQL
		// error dialog and returned unchanged, and checkDatabaseVersion turns it into
		// STATUS_ERROR.
		int result;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "creating and initializing database...");

		CUtils.showErrorMessage(null,
				AppContext.terms.getTerm("warning.title.time_consuming_operation"),
				AppContext.terms.getTerm("warning.content.time_consuming_operation_initialize"),
				2);

		result = ServiceLocator.getUserService().initializeDatabase();
		if (result == -1) {
			// show error
			ConnectionSetup.showErrorDialog(
					AppContext.terms.getTerm("error.title.Sql_error"), 
					AppContext.terms.getTerm("error.content.Sql_error"), 
					AppContext.terms.getTerm("error.resolution.Check_sql_access"));
		}
		else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting newly created database version...");
			// The version comes from the database itself, not from initializeDatabase's return
			// value, so the caller checks what was actually stored.
			result = ServiceLocator.getDatabaseService().getDatabaseVersion();
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "newly created database version = "+result);
		}

		return result;
	}



	/**
	 * Shows an error dialog; in full mode the startup and settings windows are closed first.
	 * @param title The title of the dialog window.
	 * @param content The content part of the dialog window.
	 * @param solution The resolution part of the dialog window.
	 */
	public static void showErrorDialog(String title, String content, String solution) {
		// In full mode the startup and settings windows are disposed and their fields cleared
		// before the dialog opens, so a second call does not dispose them again; the dialog is
		// then parented to Launcher2's main frame. Otherwise ConstantsBase's main frame is the
		// parent and no window is closed.
		if (AppContext.fullMode) {
			if (Launcher2.appWindow != null) {
				Launcher2.appWindow.routeStartup().dispose();
				Launcher2.appWindow = null;
			}

			if (Launcher2.settingsScreen != null) {
				Launcher2.settingsScreen.routeSettings().dispose();
				Launcher2.settingsScreen = null;
			}

			CUtils.showErrorMessage(Launcher2.getMainFrame(), title, content, solution, 0);
		}
		else {
			CUtils.showErrorMessage(ConstantsBase.getMainFrame(), title, content, solution, 0);
		}
	}



	/**
	 * Shows or hides Launcher2's glass pane; a NullPointerException from the lookup or the call is
	 * ignored, so nothing happens when no pane is available.
	 */
	public static void setMainWindowVisible(boolean visible){
		try {
			Launcher2.getGlassPane().setVisible(visible);
		}
		catch (NullPointerException e){

		}
	}

	/**
	 * Also switches comp between the wait cursor and the default cursor to match visible; for
	 * example, true shows the pane and the wait cursor. comp must not be null, since only the
	 * glass pane call is inside the try.
	 */
	public static void setWindowVisibleWithCursor(boolean visible, java.awt.Component comp){
		try {
			Launcher2.getGlassPane().setVisible(visible);
		}
		catch (NullPointerException e){
		}

		if (visible){
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
