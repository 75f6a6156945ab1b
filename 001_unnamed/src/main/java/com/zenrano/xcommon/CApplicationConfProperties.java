/*
 * Holds the application's settings in a java.util.Properties list and keeps a typed copy of each
 * one in a field. The three constructors fill the list from explicit values, from a URL or from a
 * file path, and each ends in loadProperties, which copies every key into its field and supplies
 * defaults for missing or unreadable text. Getters read the fields and decrypt the stored secrets
 * on each call. Setters write both the field and the list, so saveProperties can later store the
 * whole list at propertiesFilePath. Boolean settings are kept as "1" or "0" text so that the
 * setters and loadProperties read them the same way.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import unnamed.CryptoUtils;

/**
 * Each setting lives twice, once as text in properties and once as a typed field. The setters and
 * loadProperties are the only code that keeps the two copies equal, so a new setting needs both.
 */
public class CApplicationConfProperties implements IConstants {
	//database types
	public static final String DATABASE_TYPE_MYSQL = "MySQL";
	/**
	 * Each *_SCRIPTS_RELATIVE_PATH sits next to the DATABASE_TYPE_* value it pairs with. The type
	 * strings are the text stored under database.type, and DATABASE_TYPE_MYSQL is the one
	 * loadProperties falls back to when that key is missing.
	 */
	public static final String MYSQL_SCRIPTS_RELATIVE_PATH = "mysql";
	public static final String DATABASE_TYPE_ORACLE = "Oracle";
	public static final String ORACLE_SCRIPTS_RELATIVE_PATH = "oracle";
	public static final String DATABASE_TYPE_MSSQL = "SQLServer";
	public static final String MSSQL_SCRIPTS_RELATIVE_PATH = "mssql";
	
	//list of available procedure editors
	public static final String TESTCASE_PROCEDURE_EDITOR_GRID = "Grid";
	/**
	 * These are the two editor names. loadProperties falls back to TESTCASE_PROCEDURE_EDITOR_GRID
	 * only when the key is missing; any other stored text is kept as is, so the field is not
	 * limited to these two values.
	 */
	public static final String TESTCASE_PROCEDURE_EDITOR_TREE = "Tree";
	
	/**
	 * Key names inside the properties text. Renaming one makes files written earlier look as if
	 * the setting is missing, so its default applies. Each key is used by the first constructor,
	 * loadProperties and the matching setter.
	 */
	private final String databaseTypeKey = "database.type";
	private final String databaseDriverJarPathKey = "database.driver.jarpath";
	private final String databaseDriverClassPathKey = "database.driver.classpath";
	private final String databaseServerKey = "database.server";
	private final String databaseNameKey = "database.name";
	private final String databaseConnectionTemplateKey = "database.connection.template";
	private final String databaseConnectionUsernameKey = "database.connection.username";
	private final String databaseConnectionPasswordKey = "database.connection.password";	//encrypted
	private final String lastLoggedSuccessfullyKey = "user.lastloggedsuccessfully";
	private final String smtpHostKey = "mail.smtp.host";
	private final String smtpPortKey = "mail.smtp.port";
	private final String smtpUsernameKey = "mail.smtp.username";
	private final String smtpPasswordKey = "mail.smtp.password";	//encrypted
	private final String smtpFromKey = "mail.smtp.from";
	private final String smtpSecureConnectionKey = "mail.smtp.secure_connection";
	private final String ldapEnabledKey = "ldap.enabled";
	private final String ldapRootKey = "ldap.root";
	private final String ldapUserFilterKey = "ldap.user_filter";
	private final String ldapConnectionUsernameKey = "ldap.connection.username";
	private final String ldapConnectionPasswordKey = "ldap.connection.password";	//encrypted;
	private final String ldapConnectionUrlKey = "ldap.connection.url";
	private final String ldapEmailAttributeKey = "ldap.email_attribute";
	private final String testplanAutocompletionEnabledKey = "feature.testplan_autocompletion.enabled";
	private final String gridEditorAutowrapEnabledKey = "feature.grid_editor_autowrap.enabled";
	private final String companyLogoKey = "custom.company_logo";
	private final String notImplementedTestcaseNotificationEnabledKey = "feature.not_implemented_testcase_notification.enabled";
	private final String defectSubmissionEnabledKey = "feature.defect_submission.enabled";
	private final String specificationInLifecycleEnabledKey = "feature.specification_in_lifecycle.enabled";
	private final String qualityInTreesEnabledKey = "feature.quality_in_trees.enabled";
	private final String maxNumberSelectedNodesAutoExpandedKey = "feature.max_number_selected_nodes_auto_expanded";
	private final String sessionExportForScriptingEnabledKey = "feature.session_export_for_scripting.enabled";
	/**
	 * The session export keys feed the batchFailedTestXmlExport* fields and are written by the
	 * setSessionExport* setters, so one setting has three different names across key, field and
	 * setter.
	 */
	private final String sessionExportDestinationFolderKey = "feature.session_export_for_scripting.destination_folder";
	private final String sessionExportScriptPathKey = "feature.session_export_for_scripting.script_path";
	private final String emailNotificationPerFailedTestcaseEnabledKey = "feature.email_notification_per_failed_testcase.enabled";
	private final String emailNotificationOnlyOnStatusChangeEnabledKey = "feature.email_notification_only_on_status_change.enabled";
	private final String idInTreesKey = "feature.id_in_trees";
	private final String showRealtimeProgressDetailsKey = "feature.show_realtime_progress_details";
	private final String defaultTestcaseProcedureEditorKey = "feature.default_testcase_procedure_editor";
    private final String supportTrackingKey = "feature.support_tracking";

    /**
     * Window layout keys under feature.dynamic. The first constructor seeds them with fixed
     * numbers, and the int setters rewrite them as decimal text.
     */
    private final String lastLocationXKey = "feature.dynamic.lastlocationx";
	private final String lastLocationYKey = "feature.dynamic.lastlocationy";
	private final String lastDimensionWidthKey = "feature.dynamic.lastdimensionwidth";
	private final String lastDimensionHeightKey = "feature.dynamic.lastdimensionheight";
	private final String lastDividerLocationSutKey = "feature.dynamic.lastdividerlocation.sut";
	private final String lastDividerLocationRequirementKey = "feature.dynamic.lastdividerlocation.requirement";
	private final String lastDividerLocationSpecificationKey = "feature.dynamic.lastdividerlocation.specification";
	private final String lastDividerLocationTestKey = "feature.dynamic.lastdividerlocation.test";
	private final String lastDividerLocationCampaignKey = "feature.dynamic.lastdividerlocation.campaign";
	private final String lastDividerLocationDefectKey = "feature.dynamic.lastdividerlocation.defect";
	private final String lastDividerLocationProjectKey = "feature.dynamic.lastdividerlocation.project";
	private final String lastDividerLocationUserKey = "feature.dynamic.lastdividerlocation.user";
	private final String lastDividerLocationAgentKey = "feature.dynamic.lastdividerlocation.agent";
	private final String lastDividerLocationDocumentKey = "feature.dynamic.lastdividerlocation.document";
	private final String lastDividerLocationSqlReportKey = "feature.dynamic.lastdividerlocation.sqlreport";

	private final String spellCheckerEnabledKey = "feature.spellchecker.enabled";

	private final String kalistickIntegrationEnabledKey = "feature.kalistick.integration_enabled";
	private final String kalistickUrlStartKey = "feature.kalistick.urlstart";
	private final String kalistickUrlStopKey = "feature.kalistick.urlstop";
	private final String kalistickUrlAddCookieKey = "feature.kalistick.urladdcookie";
	
	/**
	 * Where saveProperties writes. The URL and path constructors set it and so does
	 * setPropertiesFilePath; the value constructor leaves it null.
	 */
	private String propertiesFilePath;
	/**
	 * Used only inside the path constructor and closed in its finally block.
	 */
	private FileInputStream inputStream;
	/**
	 * A new stream is opened on each saveProperties call and closed in that call's finally block.
	 */
	private FileOutputStream outputStream;
	/**
	 * The text form of every setting and the only thing saveProperties stores. It stays null when
	 * the path constructor finds no file, and every setter then throws a NullPointerException, so
	 * setters need a successful load first.
	 */
	private Properties properties;
	
	/**
	 * Never null after loadProperties, which falls back to DATABASE_TYPE_MYSQL.
	 */
	private String databaseType;
	private String jarPath;	//path to JDBC Driver *.jar file that has to be added to class path
	private String classPath;	//JDBC Driver class
	private String server;	//database server address
	private String name;	//database name
	private String template;	//template containing connection information
	private String username;	//database username
	/**
	 * Held exactly as it appears in the list. getPassword decrypts it on every call, and
	 * setPassword encrypts before storing, so the plain text never sits in a field.
	 */
	private String password;	//encrypted
	/**
	 * The first constructor seeds this with "admin"; setLastLoggedSuccessfully replaces it.
	 */
	private String lastLoggedSuccessfully;
	
	private String smtpHost;	//mail server address
	/**
	 * Held as text, not a number. loadProperties turns a missing or empty value into "25", and
	 * nothing checks that the text is numeric.
	 */
	private String smtpPort;	//mail server port
	private String smtpUsername;	//mail account username
	private String smtpPassword;	//encrypted;
	private String smtpFrom;	//emails from address
	private String smtpSecureConnection;	//mail secure connection
	/**
	 * Like every boolean read in loadProperties, this is true only when the stored text is "1".
	 */
	private boolean ldapEnabled;	//is LDAP enabled
	private String ldapRoot;	//ldap root
	private String ldapUserFilter;	//user filter
	private String ldapConnectionUsername;	//LDAP connection username
	private String ldapConnectionPassword;	//LDAP connection password, encrypted
	private String ldapConnectionUrl;	//LDAP connection URL
	private String ldapEmailAttribute;	//LDAP email attribute
	private boolean testplanAutocompletionEnabled;	//will activate testplan id auto-completion
	private boolean gridEditorAutowrapEnabled;	//is testcase grid editor autowrap enabled
	private String companyLogo;	//path to company logo
	
	private boolean notImplementedTestcaseNotificationEnabled;	//not-implemented testcase notification enabled
	private boolean defectSubmissionEnabled;	//will activate defect submission feature
	private boolean specificationInLifecycleEnabled;	//will activate specifications in lifecycles
	private boolean qualityInTreesEnabled;	//will activate qualities inside trees
	/**
	 * Parsed with Integer.parseInt and falls back to 800. Unlike the layout ints below, a negative
	 * number is kept.
	 */
	private int maxNumberSelectedNodesAutoExpanded;	//max number of expanded nodes from the hierarchy tree
	private boolean batchFailedTestXmlExportEnabled;	//session export for scripting enabled
	private String batchFailedTestXmlExportDestinationFolder;	//session export destination folder
	private String batchFailedTestXmlExportScriptPath;	//session export script path
	private boolean emailNotificationPerFailedTestcaseEnabled;	//email notification per failed testcase enabled
	private boolean emailNotificationOnlyOnStatusChangeEnabled;	//email notification only on status change enabled
	private boolean idInTreesEnabled;	//id in trees
	private boolean showRealtimeProgressDetails;    //show realtime progress details
	private String defaultTestcaseProcedureEditor; //testcase editor to be used as default when opening a testcase
    private String supportTracking; //support tracking identifier, encrypted

    //last location of the jFrame on the screen
	private int lastLocationX;
	/**
	 * Both coordinates become 0 when the stored text is negative, missing or not a number.
	 */
	private int lastLocationY;
    
	/**
	 * Width and height fall back to 800 and 600 on load, while the first constructor seeds 700 and
	 * 500. A new list therefore loads as 700 by 500, and only missing, broken or negative text
	 * gives 800 by 600.
	 */
	private int lastDimensionWidth;
	private int lastDimensionHeight;

	/**
	 * Each divider position falls back to 400 on load. The first constructor seeds 350 for the
	 * first and steps up by 10 to 450 for the last.
	 */
	private int lastDividerLocationSut;
	private int lastDividerLocationRequirement;
	private int lastDividerLocationSpecification;
	private int lastDividerLocationTest;
	private int lastDividerLocationCampaign;
	private int lastDividerLocationDefect;
	private int lastDividerLocationProject;
	private int lastDividerLocationUser;
	private int lastDividerLocationAgent;
	private int lastDividerLocationDocument;
	private int lastDividerLocationSqlReport;

	private boolean spellCheckerEnabled;

	/**
	 * This integration flag defaults to false when missing; its three URL strings are stored
	 * without checks.
	 */
	private boolean kalistickIntegrationEnabled;
	private String kalistickUrlStart;
	private String kalistickUrlStop;
	private String kalistickUrlAddCookie;

    /** Creates the property list from the given values; the passwords and the support tracking
	 * identifier are stored encrypted. */
	public CApplicationConfProperties(String  databaseType, String databaseDriverJarPath, String databaseDriverClassPath, String databaseServer, String databaseName, String databaseConnectionTemplate, String databaseConnectionUsername, String databaseConnectionPassword, String smtpHost, String smtpPort, String smtpUsername, String smtpPassword, String smtpFrom, String smtpSecureConnection, String ldapEnabled, String ldapRoot, String ldapUserFilter, String ldapConnectionUsername, String ldapConnectionPassword, String ldapConnectionUrl, String ldapEmailAttribute, String testplanAutocompletionEnabled, String gridEditorAutowrapEnabled, String companyLogo, String notImplementedTestcaseNotificationEnabled, String defectSubmissionEnabled, String specificationInLifecycleEnabled, String qualityInTreesEnabled, String maxNumberSelectedNodesAutoExpanded, String sessionExportForScriptingEnabled, String sessionExportDestinationFolder, String sessionExportScriptPath, String emailNotificationPerFailedTestcaseEnabled, String emailNotificationOnlyOnStatusChangeEnabled, String idInTreesEnabled, String showRealtimeProgressDetails, String defaultTestcaseProcedureEditor, String supportTracking, String spellCheckerEnabled, String kalistickIntegrationEnabled, String kalistickUrlStart, String kalistickUrlStop, String kalistickUrlAddCookie){
		// The list is created first because each setProperty below writes into it. Properties
		// rejects null values, so every argument must be non-null or this constructor throws a
		// NullPointerException.
		this.properties = new Properties();

		this.properties.setProperty(this.databaseTypeKey, databaseType);
		this.properties.setProperty(this.databaseDriverJarPathKey, databaseDriverJarPath);
		this.properties.setProperty(this.databaseDriverClassPathKey, databaseDriverClassPath);
		this.properties.setProperty(this.databaseServerKey, databaseServer);
		this.properties.setProperty(this.databaseNameKey, databaseName);
		this.properties.setProperty(this.databaseConnectionTemplateKey, databaseConnectionTemplate);
		this.properties.setProperty(this.databaseConnectionUsernameKey, databaseConnectionUsername);
		// The plain password is not kept. It goes through CryptoUtils.encryptDes, and
		// CConversionUtils.byteArrayToByteArrayString turns the result into text that can sit in a
		// properties file; getPassword reverses both steps.
		this.properties.setProperty(this.databaseConnectionPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(databaseConnectionPassword)));
		// This value is not taken from an argument: every list built here starts with "admin" as
		// the last user who logged in.
		this.properties.setProperty(this.lastLoggedSuccessfullyKey, "admin");
		
		this.properties.setProperty(this.smtpHostKey, smtpHost);
		this.properties.setProperty(this.smtpPortKey, smtpPort);
		this.properties.setProperty(this.smtpUsernameKey, smtpUsername);
		this.properties.setProperty(this.smtpPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(smtpPassword)));
		this.properties.setProperty(this.smtpFromKey, smtpFrom);
		this.properties.setProperty(this.smtpSecureConnectionKey, smtpSecureConnection);
		
		this.properties.setProperty(this.ldapEnabledKey, ldapEnabled);
		this.properties.setProperty(this.ldapRootKey, ldapRoot);
		this.properties.setProperty(this.ldapUserFilterKey, ldapUserFilter);
		this.properties.setProperty(this.ldapConnectionUsernameKey, ldapConnectionUsername);
		this.properties.setProperty(this.ldapConnectionPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(ldapConnectionPassword)));
		this.properties.setProperty(this.ldapConnectionUrlKey, ldapConnectionUrl);
		this.properties.setProperty(this.ldapEmailAttributeKey, ldapEmailAttribute);

		this.properties.setProperty(this.testplanAutocompletionEnabledKey, testplanAutocompletionEnabled);
        this.properties.setProperty(this.gridEditorAutowrapEnabledKey, gridEditorAutowrapEnabled);
        this.properties.setProperty(this.companyLogoKey, companyLogo);
        this.properties.setProperty(this.notImplementedTestcaseNotificationEnabledKey, notImplementedTestcaseNotificationEnabled);
        this.properties.setProperty(this.defectSubmissionEnabledKey, defectSubmissionEnabled);
        this.properties.setProperty(this.specificationInLifecycleEnabledKey, specificationInLifecycleEnabled);
        this.properties.setProperty(this.qualityInTreesEnabledKey, qualityInTreesEnabled);
        this.properties.setProperty(this.maxNumberSelectedNodesAutoExpandedKey, maxNumberSelectedNodesAutoExpanded);
        this.properties.setProperty(this.sessionExportForScriptingEnabledKey, sessionExportForScriptingEnabled);
        this.properties.setProperty(this.sessionExportDestinationFolderKey, sessionExportDestinationFolder);
        this.properties.setProperty(this.sessionExportScriptPathKey, sessionExportScriptPath);
        this.properties.setProperty(this.emailNotificationPerFailedTestcaseEnabledKey, emailNotificationPerFailedTestcaseEnabled);
        this.properties.setProperty(this.emailNotificationOnlyOnStatusChangeEnabledKey, emailNotificationOnlyOnStatusChangeEnabled);
        this.properties.setProperty(this.idInTreesKey, idInTreesEnabled);
        this.properties.setProperty(this.showRealtimeProgressDetailsKey, showRealtimeProgressDetails);
        this.properties.setProperty(this.defaultTestcaseProcedureEditorKey, defaultTestcaseProcedureEditor);
        // Uses the same encrypt-then-encode steps as the passwords, which is why
        // getSupportTracking has to decrypt.
        this.properties.setProperty(this.supportTrackingKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(supportTracking)));

        // Layout values are fixed seeds rather than arguments. They are written as decimal text so
        // the parseInt calls in loadProperties accept them.
        this.properties.setProperty(this.lastLocationXKey, "0");
		this.properties.setProperty(this.lastLocationYKey, "0");
		this.properties.setProperty(this.lastDimensionWidthKey, "700");
		this.properties.setProperty(this.lastDimensionHeightKey, "500");
		// The divider seeds climb from 350 to 450 in steps of 10, one per view; for example, the
		// test view gets 380.
		this.properties.setProperty(this.lastDividerLocationSutKey, "350");
		this.properties.setProperty(this.lastDividerLocationRequirementKey, "360");
		this.properties.setProperty(this.lastDividerLocationSpecificationKey, "370");
		this.properties.setProperty(this.lastDividerLocationTestKey, "380");
		this.properties.setProperty(this.lastDividerLocationCampaignKey, "390");
		this.properties.setProperty(this.lastDividerLocationDefectKey, "400");
		this.properties.setProperty(this.lastDividerLocationProjectKey, "410");
		this.properties.setProperty(this.lastDividerLocationUserKey, "420");
		this.properties.setProperty(this.lastDividerLocationAgentKey, "430");
		this.properties.setProperty(this.lastDividerLocationDocumentKey, "440");
		this.properties.setProperty(this.lastDividerLocationSqlReportKey, "450");

		this.properties.setProperty(this.spellCheckerEnabledKey, spellCheckerEnabled);

		this.properties.setProperty(this.kalistickIntegrationEnabledKey, kalistickIntegrationEnabled);
		this.properties.setProperty(this.kalistickUrlStartKey, kalistickUrlStart);
		this.properties.setProperty(this.kalistickUrlStopKey, kalistickUrlStop);
		this.properties.setProperty(this.kalistickUrlAddCookieKey, kalistickUrlAddCookie);
        
		// Runs last so the fields are built from the finished list, with the secrets arriving as
		// encrypted text, just as a file load would give them. propertiesFilePath stays null here,
		// so setPropertiesFilePath must be called before saveProperties.
		this.loadProperties();
	}

	/** Reads the property list from the given URL.
	 * @param url URL containing the properties to be read */
	public CApplicationConfProperties(URL url){
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
		// The URL text becomes the save target, so saveProperties will later try to open it as a
		// local file path. For a non-file URL that open usually fails and lands in the
		// FileNotFoundException branch there.
		this.propertiesFilePath = url.toString();

		// Declared outside the try so the finally block can close it whichever step failed.
		InputStreamReader reader = null;
		try{
			// If opening the connection throws an IOException, properties stays null. If load
			// throws, properties holds whatever entries were read before the failure. In both
			// cases loadProperties is skipped, the fields keep their Java defaults of null, false
			// or 0, and isValid returns false.
			URLConnection connection = url.openConnection();
			// No charset is given, so InputStreamReader decodes with the platform default charset;
			// this differs from the path constructor, which hands Properties a byte stream.
			reader = new InputStreamReader(connection.getInputStream());
			this.properties = new Properties();
			this.properties.load(reader);
			
			this.loadProperties();
		} catch(IOException e){
		} finally{
			// The reader is closed on every path. An error while closing is ignored because
			// loading has already finished or already failed.
			if (reader != null){
				try{ reader.close(); } catch(IOException e){}
			}
		}
	}

	/** Reads the property list from the given file, if it exists.
	 * @param propertiesFilePath path to the properties to be read/written */
	public CApplicationConfProperties(String propertiesFilePath){
		// Records whether the file opened, so a missing file skips loading instead of calling load
		// on a null stream.
		boolean found = false;
		
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
		// Stored before the file is opened, so the field is set even when the file turns out to be
		// missing.
		this.propertiesFilePath = propertiesFilePath;

		try{
			this.inputStream = null;
			try{
				// FileInputStream resolves a relative path against the working directory, which is
				// why the trace prints the absolute path.
				this.inputStream = new FileInputStream(propertiesFilePath);
				CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + new File(propertiesFilePath).getAbsolutePath());
				found = true;
			} catch (FileNotFoundException e){
				// A missing file is only traced. properties stays null and every field keeps its
				// Java default, so isValid returns false.
				CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
			}

			if (found){
				this.properties = new Properties();
				this.properties.load(this.inputStream);
				
				this.loadProperties();
			}
		} catch (Exception e){
			// Catches any exception from load or loadProperties. A failure after the list was
			// created leaves it holding the entries read so far, while the fields stay unloaded.
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!"+e);
		} finally{
			// Closes the stream on every path; the field stays set afterwards but is not read
			// again.
			if (this.inputStream != null){
				try{ this.inputStream.close(); } catch(IOException e){}
			}
		}
	}

	/**
	 * This method loads all the class level properties from the property list
	 */
	private void loadProperties(){
		// The type is the only database setting given a default. The driver jar, class, server,
		// name, template, username and password stay null when missing, and isValid then reports
		// that.
		this.databaseType = this.properties.getProperty(this.databaseTypeKey);
		if(this.databaseType == null){
			this.databaseType = DATABASE_TYPE_MYSQL;
		}
		this.jarPath = this.properties.getProperty(this.databaseDriverJarPathKey);
		this.classPath = this.properties.getProperty(this.databaseDriverClassPathKey);
		this.server = this.properties.getProperty(this.databaseServerKey);
		this.name = this.properties.getProperty(this.databaseNameKey);
		this.template = this.properties.getProperty(this.databaseConnectionTemplateKey);
		this.username = this.properties.getProperty(this.databaseConnectionUsernameKey);
		// Kept as the stored encrypted text; decryption happens only in getPassword.
		this.password = this.properties.getProperty(this.databaseConnectionPasswordKey);
		this.lastLoggedSuccessfully = this.properties.getProperty(this.lastLoggedSuccessfullyKey);
		
		this.smtpHost = this.properties.getProperty(this.smtpHostKey);
		// The two checks make both a missing key and an empty value end up as "25". The null check
		// must come first, because calling equalsIgnoreCase on null would throw.
		this.smtpPort = this.properties.getProperty(this.smtpPortKey);
		if (this.smtpPort == null){
			this.smtpPort = "25";
		}
		if (this.smtpPort.equalsIgnoreCase("")){
			this.smtpPort = "25";
		}
		this.smtpUsername = this.properties.getProperty(this.smtpUsernameKey);
		// A missing username becomes empty text, so callers can test it without a null check. The
		// host, from address and secure connection get no such default.
		if (this.smtpUsername == null){
			this.smtpUsername = "";
		}
		this.smtpPassword = this.properties.getProperty(this.smtpPasswordKey);
		this.smtpFrom = this.properties.getProperty(this.smtpFromKey);
		this.smtpSecureConnection = this.properties.getProperty(this.smtpSecureConnectionKey);
		
		//missing properties get a default value
		String ldapEnabledValue = this.properties.getProperty(this.ldapEnabledKey);
		// Every flag in this method follows this pattern: a missing key gives that flag's own
		// default, and otherwise only the text "1" means true. For example, "true", "yes" and "0"
		// all give false, even for flags whose default is true.
		if (ldapEnabledValue == null){
			this.ldapEnabled = false;
		} else{
			this.ldapEnabled = ldapEnabledValue.equalsIgnoreCase("1");
		}
		this.ldapRoot = this.properties.getProperty(this.ldapRootKey);
		this.ldapUserFilter = this.properties.getProperty(this.ldapUserFilterKey);
		this.ldapConnectionUsername = this.properties.getProperty(this.ldapConnectionUsernameKey);
		// Gets the same empty-text default as smtpUsername. The LDAP root, filter, URL and email
		// attribute stay null when missing.
		if (this.ldapConnectionUsername == null){
			this.ldapConnectionUsername = "";
		}
		// Stored as encrypted text and decrypted in getLdapConnectionPassword.
		this.ldapConnectionPassword = this.properties.getProperty(this.ldapConnectionPasswordKey);
		this.ldapConnectionUrl = this.properties.getProperty(this.ldapConnectionUrlKey);
		this.ldapEmailAttribute = this.properties.getProperty(this.ldapEmailAttributeKey);	
		
		String testplanAutocompletionValue = this.properties.getProperty(this.testplanAutocompletionEnabledKey);
		if (testplanAutocompletionValue == null){
			this.testplanAutocompletionEnabled = false;
		} else{
			this.testplanAutocompletionEnabled = testplanAutocompletionValue.equalsIgnoreCase("1");
		}
		
		// Unlike the LDAP and autocompletion flags, this flag and the next several default to true
		// when missing, so a file without these keys turns them on.
		String gridEditorAutowrapValue = this.properties.getProperty(this.gridEditorAutowrapEnabledKey);
		if (gridEditorAutowrapValue == null){//default value
			this.gridEditorAutowrapEnabled = true;
		} else{
			this.gridEditorAutowrapEnabled = gridEditorAutowrapValue.equalsIgnoreCase("1");
		}
		
		// No default: a missing logo key leaves companyLogo null.
		this.companyLogo = this.properties.getProperty(this.companyLogoKey);

		String notImplementedValue = this.properties.getProperty(this.notImplementedTestcaseNotificationEnabledKey);
		if (notImplementedValue == null){//default value
			this.notImplementedTestcaseNotificationEnabled = true;
		}else{
			this.notImplementedTestcaseNotificationEnabled = notImplementedValue.equalsIgnoreCase("1");
		}

		String defectSubmissionValue = this.properties.getProperty(this.defectSubmissionEnabledKey);
		if (defectSubmissionValue == null){
			this.defectSubmissionEnabled = true;
		} else{
			this.defectSubmissionEnabled = defectSubmissionValue.equalsIgnoreCase("1");
		}
		
		String specificationInLifecycleValue = this.properties.getProperty(this.specificationInLifecycleEnabledKey);
		if (specificationInLifecycleValue == null){
			this.specificationInLifecycleEnabled = true;
		} else{
			this.specificationInLifecycleEnabled = specificationInLifecycleValue.equalsIgnoreCase("1");
		}

		String qualityInTreesValue = this.properties.getProperty(this.qualityInTreesEnabledKey);
		if (qualityInTreesValue == null){
			this.qualityInTreesEnabled = true;
		} else{
			this.qualityInTreesEnabled = qualityInTreesValue.equalsIgnoreCase("1");
		}
		
		// Missing text and non-numeric text both fall back to 800. For example, "abc" gives 800,
		// "-3" is parsed and kept as -3, and "20" gives 20.
		String maxNumberValue = this.properties.getProperty(this.maxNumberSelectedNodesAutoExpandedKey);
		if (maxNumberValue == null){
			this.maxNumberSelectedNodesAutoExpanded = 800;
		} else{
			try{
				this.maxNumberSelectedNodesAutoExpanded =  Integer.parseInt(maxNumberValue);
			} catch(NumberFormatException e){
				this.maxNumberSelectedNodesAutoExpanded = 800;
			}
		}
		
		// Stored under the session_export_for_scripting keys but held in the
		// batchFailedTestXmlExport fields.
		String sessionExportEnabledValue = this.properties.getProperty(this.sessionExportForScriptingEnabledKey);
		if (sessionExportEnabledValue == null){
			this.batchFailedTestXmlExportEnabled = false;
		} else{
			this.batchFailedTestXmlExportEnabled = sessionExportEnabledValue.equalsIgnoreCase("1");
		}
		// The folder and script path stay null when missing, and nothing here checks that they
		// exist.
		this.batchFailedTestXmlExportDestinationFolder = this.properties.getProperty(this.sessionExportDestinationFolderKey);
		this.batchFailedTestXmlExportScriptPath = this.properties.getProperty(this.sessionExportScriptPathKey);
		
		// Both email notification flags default to false when missing.
		String emailPerFailedValue = this.properties.getProperty(this.emailNotificationPerFailedTestcaseEnabledKey);
		if (emailPerFailedValue == null){
			this.emailNotificationPerFailedTestcaseEnabled = false;
		} else{
			this.emailNotificationPerFailedTestcaseEnabled = emailPerFailedValue.equalsIgnoreCase("1");
		}
		
		String emailOnlyStatusValue = this.properties.getProperty(this.emailNotificationOnlyOnStatusChangeEnabledKey);
		if (emailOnlyStatusValue == null){
			this.emailNotificationOnlyOnStatusChangeEnabled = false;
		} else{
			this.emailNotificationOnlyOnStatusChangeEnabled = emailOnlyStatusValue.equalsIgnoreCase("1");
		}
		
		// The id_in_trees and show_realtime_progress_details keys lack the .enabled suffix but are
		// read like the other flags, and both default to true.
		String idInTreesFeatureValue = this.properties.getProperty(this.idInTreesKey);
		if (idInTreesFeatureValue == null){
			this.idInTreesEnabled = true;
		} else{
			this.idInTreesEnabled = idInTreesFeatureValue.equalsIgnoreCase("1");
		}
		
		String showRealtimeValue = this.properties.getProperty(this.showRealtimeProgressDetailsKey);
		if (showRealtimeValue == null){
			this.showRealtimeProgressDetails = true;
		} else{
			this.showRealtimeProgressDetails = showRealtimeValue.equalsIgnoreCase("1");
		}
		
		// Falls back to the grid editor only on null. Any other text is kept, even one that
		// matches neither editor constant.
		this.defaultTestcaseProcedureEditor = this.properties.getProperty(this.defaultTestcaseProcedureEditorKey);
		if (this.defaultTestcaseProcedureEditor == null){
			this.defaultTestcaseProcedureEditor = TESTCASE_PROCEDURE_EDITOR_GRID;
		}

		// Kept encrypted, with no default, so a missing key leaves it null.
		this.supportTracking = this.properties.getProperty(this.supportTrackingKey);

        // Integer.parseInt throws NumberFormatException for null too, so a missing key and
        // non-numeric text take the same catch path. For example, "-20" becomes 0, "abc" becomes
        // 0, and "150" stays 150.
        try{
			this.lastLocationX = Integer.parseInt(this.properties.getProperty(this.lastLocationXKey));
			if(this.lastLocationX < 0){this.lastLocationX = 0;}
		} catch(NumberFormatException e){
			this.lastLocationX = 0;
		}
		try{
			this.lastLocationY = Integer.parseInt(this.properties.getProperty(this.lastLocationYKey));
			if (this.lastLocationY < 0){this.lastLocationY = 0;}
		} catch(NumberFormatException e){
			this.lastLocationY = 0;
		}

		// Negative or unreadable text gives a width of 800 and a height of 600; for example, width
		// "-1" becomes 800. Zero passes the check and is kept.
		try{
			this.lastDimensionWidth = Integer.parseInt(this.properties.getProperty(this.lastDimensionWidthKey));
			if(this.lastDimensionWidth < 0){this.lastDimensionWidth = 800;}
		} catch(NumberFormatException e){
			this.lastDimensionWidth = 800;
		}
		try{
			this.lastDimensionHeight = Integer.parseInt(this.properties.getProperty(this.lastDimensionHeightKey));
			if(this.lastDimensionHeight < 0){this.lastDimensionHeight = 600;}
		} catch(NumberFormatException e){
			this.lastDimensionHeight = 600;
		}

		// Each divider block repeats the same rule with 400 as the fallback: "-10", "x" or a
		// missing key give 400, while "0" and positive values are kept. A new divider needs a key,
		// a field, a seed in the first constructor, a block here, a getter and a setter.
		try{
			this.lastDividerLocationSut = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSutKey));
			if(this.lastDividerLocationSut < 0){this.lastDividerLocationSut = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationSut = 400;
		}
		try{
			this.lastDividerLocationRequirement = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationRequirementKey));
			if(this.lastDividerLocationRequirement < 0){this.lastDividerLocationRequirement = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationRequirement = 400;
		}
		try{
			this.lastDividerLocationSpecification = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSpecificationKey));
			if(this.lastDividerLocationSpecification < 0){this.lastDividerLocationSpecification = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationSpecification = 400;
		}
		try{
			this.lastDividerLocationTest = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationTestKey));
			if(this.lastDividerLocationTest < 0){this.lastDividerLocationTest = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationTest = 400;
		}
		try{
			this.lastDividerLocationCampaign = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationCampaignKey));
			if(this.lastDividerLocationCampaign < 0){this.lastDividerLocationCampaign = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationCampaign = 400;
		}
		try{
			this.lastDividerLocationDefect = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationDefectKey));
			if(this.lastDividerLocationDefect < 0){this.lastDividerLocationDefect = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationDefect = 400;
		}
		try{
			this.lastDividerLocationProject = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationProjectKey));
			if(this.lastDividerLocationProject < 0){this.lastDividerLocationProject = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationProject = 400;
		}
		try{
			this.lastDividerLocationUser = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationUserKey));
			if(this.lastDividerLocationUser < 0){this.lastDividerLocationUser = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationUser = 400;
		}
		try{
			this.lastDividerLocationAgent = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationAgentKey));
			if(this.lastDividerLocationAgent < 0){this.lastDividerLocationAgent = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationAgent = 400;
		}
		try{
			this.lastDividerLocationDocument = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationDocumentKey));
			if(this.lastDividerLocationDocument < 0){this.lastDividerLocationDocument = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationDocument = 400;
		}
		try{
			this.lastDividerLocationSqlReport = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSqlReportKey));
			if(this.lastDividerLocationSqlReport < 0){this.lastDividerLocationSqlReport = 400;}
		} catch(NumberFormatException e){
			this.lastDividerLocationSqlReport = 400;
		}

		// Spell checking defaults to true when its key is missing.
		String spellCheckerValue = this.properties.getProperty(this.spellCheckerEnabledKey);
		if(spellCheckerValue == null){
			this.spellCheckerEnabled = true;
		}else{
			this.spellCheckerEnabled = spellCheckerValue.equalsIgnoreCase("1");
		}

		// The integration flag defaults to false, and the three URLs below stay null when missing.
		String kalistickIntegrationValue = this.properties.getProperty(this.kalistickIntegrationEnabledKey);
		if(kalistickIntegrationValue == null){
			this.kalistickIntegrationEnabled = false;
		}else{
			this.kalistickIntegrationEnabled = kalistickIntegrationValue.equalsIgnoreCase("1");
		}
		this.kalistickUrlStart = this.properties.getProperty(this.kalistickUrlStartKey);
		this.kalistickUrlStop = this.properties.getProperty(this.kalistickUrlStopKey);
		this.kalistickUrlAddCookie = this.properties.getProperty(this.kalistickUrlAddCookieKey);
	}
	
	/** This method writes the property list to the properties file */
	public void saveProperties(){
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file...");
		try{
			// Opening the stream creates the file or truncates the existing one before anything is
			// written, so a failure during store leaves it empty or partly written.
			this.outputStream = new FileOutputStream(this.propertiesFilePath);
			// store writes every entry in the list, including the encrypted secrets exactly as
			// they were set, after this comment line and a date line. Entries do not come out in
			// the order they were added.
			this.properties.store(this.outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
		} catch(FileNotFoundException e){
			// Reached when the path cannot be opened for writing, for example a missing folder or
			// URL text from the URL constructor. The error is traced, not rethrown, so callers get
			// no signal.
			CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + this.propertiesFilePath + " or properties couldn't be saved");
		} catch (IOException e){
			// Other write errors are traced as well; the method returns normally in every caught
			// case.
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
		} finally{
			// Releases the file handle on every path.
			if (this.outputStream != null){
				try{ this.outputStream.close(); } catch(IOException e){}
			}
		}
	}

	/** This method returns true if the class member's variable are initialized, false otherwise
	 * @return true if all the required values are set, false otherwise */
	public boolean isValid(){
		// Checks eleven fields for null. smtpPort can only be null here if loadProperties never
		// ran, because it defaults to "25". After a failed path or URL load every field is null,
		// so the result is false.
		if((this.classPath == null) || (this.jarPath == null) || (this.name == null) || (this.server == null) || (this.template == null) || (this.username == null) || (this.password == null) || (this.lastLoggedSuccessfully == null) || (this.smtpHost == null) || (this.smtpPort == null) || (this.smtpFrom == null)){
			return false;
		}else{
			return true;
		}
	}
	
	/** This method returns yes, if the database and the SMTP account have an empty password
	 * @return yes, if the database and the SMTP account have an empty password */
	public boolean isVirgin(){
		// Compares the stored field text directly, so both fields must be non-null or
		// equalsIgnoreCase throws a NullPointerException. isValid checks password but not
		// smtpPassword.
		if(this.password.equalsIgnoreCase("") && this.smtpPassword.equalsIgnoreCase("")){
			return true;
		}else{
			return false;
		}		
	}

	/** This method returns the properties list object
	 * @return Properties corresponding to the URL of the CProperties object */
	public Properties getProperties(){
		// Returns the list itself, not a copy, so changes made through it bypass the typed fields
		// until the object is built again.
		return this.properties;
	}
	
	/** This method returns the database type
	 * @return database type */
	public String getDatabaseType(){
		return this.databaseType;
	}

	public String getClassPath(){
		return this.classPath;
	}

	public String getJarPath(){
		return this.jarPath;
	}

	public String getName(){
		return this.name;
	}

	public String getServer(){
		return this.server;
	}

	public String getTemplate(){
		return this.template;
	}

	public String getUsername(){
		return this.username;
	}

	/**
	 * Decrypts on every call: the stored text goes to CryptoUtils.decryptDes, and
	 * CConversionUtils.byteArrayToString converts the result, reversing what setPassword did.
	 */
	public String getPassword(){
		return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(this.password));
	}
	
	public String getLastLoggedSuccessfully(){
		return this.lastLoggedSuccessfully;
	}
	
	public String getSmtpHost(){
		return this.smtpHost;
	}
	
	public String getSmtpPort(){
		return this.smtpPort;
	}
	
	public String getSmtpUsername(){
		return this.smtpUsername;
	}
	
	/**
	 * Applies the same decryption as getPassword to the SMTP password.
	 */
	public String getSmtpPassword(){
		return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(this.smtpPassword));
	}
	
	public String getSmtpFrom(){
		return this.smtpFrom;
	}
	
	public String getSmtpSecureConnection(){
		return this.smtpSecureConnection;
	}
	
	public String getConnectionString(){
		return this.template.replaceFirst("database_server", CTextUtils.escapeStringforRegex(this.server)).replaceFirst("database_name", CTextUtils.escapeStringforRegex(this.name));
	}
	
	public boolean isLdapEnabled(){
		return this.ldapEnabled;
	}
	
	public String getLdapRoot(){
		return this.ldapRoot;
	}
	
	public String getLdapUserFilter(){
		return this.ldapUserFilter;
	}
	
	public String getLdapConnectionUsername(){
		return this.ldapConnectionUsername;
	}
	
	/**
	 * Applies the same decryption as getPassword to the LDAP connection password.
	 */
	public String getLdapConnectionPassword(){
		return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(this.ldapConnectionPassword));
	}

	public String getLdapConnectionUrl(){
		return this.ldapConnectionUrl;
	}
	
	public String getLdapEmailAttribute(){
		return this.ldapEmailAttribute;
	}
	
	public boolean isTestplanAutocompletionEnabled(){
		return this.testplanAutocompletionEnabled;
	}
	
	public boolean isGridEditorAutowrapEnabled(){
		return this.gridEditorAutowrapEnabled;
	}
	
	public String getCompanyLogo(){
		return this.companyLogo;
	}

	public boolean isNotImplementedTestcaseNotificationEnabled(){
		return this.notImplementedTestcaseNotificationEnabled;
	}

	public boolean isDefectSubmissionEnabled() {
		return this.defectSubmissionEnabled;
	}
	
	public boolean isSpecificationInLifecycleEnabled() {
		return this.specificationInLifecycleEnabled;
	}
	
	public boolean isQualityInTreesEnabled() {
		return this.qualityInTreesEnabled;
	}

    /**
     * May be negative, because loadProperties only replaces missing or non-numeric text.
     */
    public int getMaxNumberSelectedNodesAutoExpanded() {
		return this.maxNumberSelectedNodesAutoExpanded;
	}
	
	public boolean isBatchFailedTestXmlExportEnabled() {
		return this.batchFailedTestXmlExportEnabled;
	}
	
	public String getBatchFailedTestXmlExportDestinationFolder() {
		return this.batchFailedTestXmlExportDestinationFolder;
	}
	
	public String getBatchFailedTestXmlExportScriptPath() {
		return this.batchFailedTestXmlExportScriptPath;
	}
		
	public boolean isEmailNotificationPerFailedTestcaseEnabled() {
		return this.emailNotificationPerFailedTestcaseEnabled;
	}
	
	public boolean isEmailNotificationOnlyOnStatusChangeEnabled() {
		return this.emailNotificationOnlyOnStatusChangeEnabled;
	}

	public boolean isIdInTreesEnabled() {
		return this.idInTreesEnabled;
	}
	
	public boolean isShowRealtimeProgressDetails() {
		return this.showRealtimeProgressDetails;
	}
	
	public String getDefaultTestcaseProcedureEditor() {
		return this.defaultTestcaseProcedureEditor;
	}

    /**
     * Applies the same decryption as getPassword to the support tracking text.
     */
    public String getSupportTracking() {
		return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(this.supportTracking));
	}

    /**
     * Never negative right after a load, but the setters accept any int, so a negative value set
     * at runtime is returned until the next load.
     */
    public int getLastLocationX(){
		return this.lastLocationX;
	}
	
	public int getLastLocationY(){
		return this.lastLocationY;
	}

	public int getLastDimensionWidth(){
		return this.lastDimensionWidth;
	}
	
	public int getLastDimensionHeight(){
		return this.lastDimensionHeight;
	}

	/**
	 * Each divider getter returns the loaded value, 400 for a missing or bad key, or whatever its
	 * setter last stored.
	 */
	public int getLastDividerLocationSut(){
		return this.lastDividerLocationSut;
	}

	public int getLastDividerLocationRequirement(){
		return this.lastDividerLocationRequirement;
	}
	
	public int getLastDividerLocationSpecification(){
		return this.lastDividerLocationSpecification;
	}
	
	public int getLastDividerLocationTest(){
		return this.lastDividerLocationTest;
	}
	
	public int getLastDividerLocationCampaign(){
		return this.lastDividerLocationCampaign;
	}
	
	public int getLastDividerLocationDefect(){
		return this.lastDividerLocationDefect;
	}
	
	public int getLastDividerLocationProject(){
		return this.lastDividerLocationProject;
	}
	
	public int getLastDividerLocationUser(){
		return this.lastDividerLocationUser;
	}
	public int getLastDividerLocationAgent(){
		return this.lastDividerLocationAgent;
	}

	public int getLastDividerLocationDocument(){
		return this.lastDividerLocationDocument;
	}

	public int getLastDividerLocationSqlReport(){
		return this.lastDividerLocationSqlReport;
	}

	public boolean isSpellCheckerEnabled(){
		return this.spellCheckerEnabled;
	}

	public boolean isKalistickIntegrationEnabled(){
		return this.kalistickIntegrationEnabled;
	}
	public String getKalistickUrlStart(){
		return this.kalistickUrlStart;
	}
	public String getKalistickUrlStop(){
		return this.kalistickUrlStop;
	}
	public String getKalistickUrlAddCookie(){
		return this.kalistickUrlAddCookie;
	}

	//this method sets the database type
	/**
	 * @param databaseType Name of the database type to be set
	 */
	public void setDatabaseType(String databaseType){
		// Like every setter here, this updates the field and the list together. Nothing reaches
		// disk until saveProperties, and a null argument makes setProperty throw a
		// NullPointerException.
		this.databaseType = databaseType;
		this.properties.setProperty(this.databaseTypeKey, databaseType);
	}

	/**
	 * @param classPath Database JDBC Driver class path
	 */
	public void setClassPath(String classPath){
		this.classPath = classPath;
		this.properties.setProperty(this.databaseDriverClassPathKey, classPath);
	}

	/**
	 * @param jarPath Jar path for the properties
	 */
	public void setJarPath(String jarPath){
		this.jarPath = jarPath;
		this.properties.setProperty(this.databaseDriverJarPathKey, jarPath);
	}

	//this method sets the database name
	/**
	 * @param name Name of the database to be set
	 */
	public void setName(String name){
		this.name = name;
		this.properties.setProperty(this.databaseNameKey, name);
	}

	//this method sets the database server
	/**
	 * @param server Name of the database server
	 */
	public void setServer(String server){
		this.server = server;
		this.properties.setProperty(this.databaseServerKey, server);
	}

	//this method sets the database general connection template
	/**
	 * @param template template for database connection string
	 */
	public void setTemplate(String template){
		this.template = template;
		this.properties.setProperty(this.databaseConnectionTemplateKey, template);
	}

	//this method sets the database username
	/**
	 * @param username Database username
	 */
	public void setUsername(String username){
		this.username = username;
		this.properties.setProperty(this.databaseConnectionUsernameKey, username);
	}

	//this method sets the database password
	/**
	 * @param password Database password
	 */
	public void setPassword(String password){
		// Encrypts before storing, so the field and the list hold the same encrypted text, and
		// getPassword later returns the plain value passed in here.
		this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password));
		this.properties.setProperty(this.databaseConnectionPasswordKey, this.password);
	}
	
	/**
	 * @param lastLoggedSuccessfully last user that log in successfully
	 */
	public void setLastLoggedSuccessfully(String lastLoggedSuccessfully){
		this.lastLoggedSuccessfully = lastLoggedSuccessfully;
		this.properties.setProperty(this.lastLoggedSuccessfullyKey, lastLoggedSuccessfully);
	}
	
	/**
	 * @param smtpHost the smtp host address
	 */
	public void setSmtpHost(String smtpHost){
		this.smtpHost = smtpHost;
		this.properties.setProperty(this.smtpHostKey, smtpHost);
	}
	
	/**
	 * @param smtpPort the mail server port
	 */
	public void setSmtpPort(String smtpPort){
		// No default or check on write: an empty port stays empty until the next load turns it
		// into "25".
		this.smtpPort = smtpPort;
		this.properties.setProperty(this.smtpPortKey, smtpPort);
	}
	
	/**
	 * @param smtpUsername the mail account username
	 */
	public void setSmtpUsername(String smtpUsername){
		this.smtpUsername = smtpUsername;
		this.properties.setProperty(this.smtpUsernameKey, smtpUsername);
	}

	/**
	 * @param smtpPassword the mail account password
	 */
	public void setSmtpPassword(String smtpPassword){
		this.smtpPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(smtpPassword));
		this.properties.setProperty(this.smtpPasswordKey, this.smtpPassword);
	}
	
	/**
	 * @param smtpFrom the mail account from
	 */
	public void setSmtpFrom(String smtpFrom){
		this.smtpFrom = smtpFrom;
		this.properties.setProperty(this.smtpFromKey, smtpFrom);
	}
	
	/**
	 * @param smtpSecureConnection the mail secure connection
	 */
	public void setSmtpSecureConnection(String smtpSecureConnection){
		this.smtpSecureConnection = smtpSecureConnection;
		this.properties.setProperty(this.smtpSecureConnectionKey, smtpSecureConnection);
	}
	
	/**
	 * @param ldapEnabled the ldap enabled flag
	 */
	public void setLdapEnabled(boolean ldapEnabled){
		// Boolean setters write "1" or "0", the only forms loadProperties maps back to the same
		// flag, so a save and reload keeps the value.
		this.ldapEnabled = ldapEnabled;
		this.properties.setProperty(this.ldapEnabledKey, (this.ldapEnabled?"1":"0"));
	}
	
	/**
	 * @param ldapRoot the ldap root
	 */
	public void setLdapRoot(String ldapRoot){
		this.ldapRoot = ldapRoot;
		this.properties.setProperty(this.ldapRootKey, ldapRoot);
	}
	
	/**
	 * @param ldapUserFilter the ldap user filter
	 */
	public void setLdapUserFilter(String ldapUserFilter){
		this.ldapUserFilter = ldapUserFilter;
		this.properties.setProperty(this.ldapUserFilterKey, ldapUserFilter);
	}
	
	/**
	 * @param ldapConnectionUsername the ldap connection username
	 */
	public void setLdapConnectionUsername(String ldapConnectionUsername){
		this.ldapConnectionUsername = ldapConnectionUsername;
		this.properties.setProperty(this.ldapConnectionUsernameKey, ldapConnectionUsername);
	}

	/**
	 * @param ldapConnectionPassword the ldap connection password
	 */
	public void setLdapConnectionPassword(String ldapConnectionPassword){
		this.ldapConnectionPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(ldapConnectionPassword));
		this.properties.setProperty(this.ldapConnectionPasswordKey, this.ldapConnectionPassword);
	}
	
	/**
	 * @param ldapConnectionUrl the ldap connection url
	 */
	public void setLdapConnectionUrl(String ldapConnectionUrl){
		this.ldapConnectionUrl = ldapConnectionUrl;
		this.properties.setProperty(this.ldapConnectionUrlKey, ldapConnectionUrl);
	}
	
	/**
	 * @param ldapEmailAttribute the ldap email attribute
	 */
	public void setLdapEmailAttribute(String ldapEmailAttribute){
		this.ldapEmailAttribute = ldapEmailAttribute;
		this.properties.setProperty(this.ldapEmailAttributeKey, ldapEmailAttribute);
	}
	
	/**
	 * @param testplanAutocompletionEnabled testplan autocompletion enabled
	 */
	public void setTestplanAutocompletionEnabled(boolean testplanAutocompletionEnabled){
		this.testplanAutocompletionEnabled = testplanAutocompletionEnabled;
		this.properties.setProperty(this.testplanAutocompletionEnabledKey, (this.testplanAutocompletionEnabled?"1":"0"));
	}
	
	/**
	 * @param gridEditorAutowrapEnabled grid editor wrap enabled
	 */
	public void setGridEditorAutowrapEnabled(boolean gridEditorAutowrapEnabled){
		this.gridEditorAutowrapEnabled = gridEditorAutowrapEnabled;
		this.properties.setProperty(this.gridEditorAutowrapEnabledKey, (this.gridEditorAutowrapEnabled?"1":"0"));
	}

	/**
	 * @param companyLogo company logo path
	 */
	public void setCompanyLogo(String companyLogo){
		this.companyLogo = companyLogo;
		this.properties.setProperty(this.companyLogoKey, companyLogo);
	}

	/**
	 * @param notImplementedTestcaseNotificationEnabled not-implemented testcase notification enabled
	 */
	public void setNotImplementedTestcaseNotificationEnabled(boolean notImplementedTestcaseNotificationEnabled){
		this.notImplementedTestcaseNotificationEnabled = notImplementedTestcaseNotificationEnabled;
		this.properties.setProperty(this.notImplementedTestcaseNotificationEnabledKey, (this.notImplementedTestcaseNotificationEnabled?"1":"0"));
	}

	/**
	 * @param defectSubmissionEnabled defect submission enabled
	 */
	public void setDefectSubmissionEnabled(boolean defectSubmissionEnabled){
		this.defectSubmissionEnabled = defectSubmissionEnabled;
		this.properties.setProperty(this.defectSubmissionEnabledKey, (this.defectSubmissionEnabled?"1":"0"));
	}
	
	/**
	 * @param specificationInLifecycleEnabled specifications in lifecycles enabled
	 */
	public void setSpecificationInLifecycleEnabled(boolean specificationInLifecycleEnabled){
		this.specificationInLifecycleEnabled = specificationInLifecycleEnabled;
		this.properties.setProperty(this.specificationInLifecycleEnabledKey, (this.specificationInLifecycleEnabled?"1":"0"));
	}
	
	/**
	 * @param qualityInTreesEnabled qualities in trees enabled
	 */
	public void setQualityInTreesEnabled(boolean qualityInTreesEnabled){
		this.qualityInTreesEnabled = qualityInTreesEnabled;
		this.properties.setProperty(this.qualityInTreesEnabledKey, (this.qualityInTreesEnabled?"1":"0"));
	}
	
	/**
	 * @param maxNumberSelectedNodesAutoExpanded Number of nodes expand when a hierarchy is selected
	 */
	public void setMaxNumberSelectedNodesAutoExpanded(int maxNumberSelectedNodesAutoExpanded){
		// Written as decimal text through string concatenation, which parseInt in loadProperties
		// reads back; for example, 250 becomes "250". A negative value survives a reload here,
		// unlike the layout ints.
		this.maxNumberSelectedNodesAutoExpanded = maxNumberSelectedNodesAutoExpanded;
		this.properties.setProperty(this.maxNumberSelectedNodesAutoExpandedKey, "" + maxNumberSelectedNodesAutoExpanded);
	}

	/**
	 * @param batchFailedTestXmlExportEnabled session export for scripting enabled
	 */
	public void setSessionExportForScriptingEnabled(boolean batchFailedTestXmlExportEnabled){
		// Named after the session export key rather than the batchFailedTestXmlExport field it
		// fills.
		this.batchFailedTestXmlExportEnabled = batchFailedTestXmlExportEnabled;
		this.properties.setProperty(this.sessionExportForScriptingEnabledKey, (this.batchFailedTestXmlExportEnabled?"1":"0"));
	}
	
	/**
	 * @param batchFailedTestXmlExportDestinationFolder session export destination folder
	 */
	public void setSessionExportDestinationFolder(String batchFailedTestXmlExportDestinationFolder){
		this.batchFailedTestXmlExportDestinationFolder = batchFailedTestXmlExportDestinationFolder;
		this.properties.setProperty(this.sessionExportDestinationFolderKey, batchFailedTestXmlExportDestinationFolder);
	}
	
	/**
	 * @param batchFailedTestXmlExportScriptPath session export script path
	 */
	public void setSessionExportScriptPath(String batchFailedTestXmlExportScriptPath){
		this.batchFailedTestXmlExportScriptPath = batchFailedTestXmlExportScriptPath;
		this.properties.setProperty(this.sessionExportScriptPathKey, batchFailedTestXmlExportScriptPath);
	}
	
	/**
	 * @param emailNotificationPerFailedTestcaseEnabled email notification per failed testcase enabled
	 */
	public void setEmailNotificationPerFailedTestcaseEnabled(boolean emailNotificationPerFailedTestcaseEnabled){
		this.emailNotificationPerFailedTestcaseEnabled = emailNotificationPerFailedTestcaseEnabled;
		this.properties.setProperty(this.emailNotificationPerFailedTestcaseEnabledKey, (this.emailNotificationPerFailedTestcaseEnabled?"1":"0"));
	}
	
	/**
	 * @param emailNotificationOnlyOnStatusChangeEnabled email notification only on status change enabled
	 */
	public void setEmailNotificationOnlyOnStatusChangeEnabled(boolean emailNotificationOnlyOnStatusChangeEnabled){
		this.emailNotificationOnlyOnStatusChangeEnabled = emailNotificationOnlyOnStatusChangeEnabled;
		this.properties.setProperty(this.emailNotificationOnlyOnStatusChangeEnabledKey, (this.emailNotificationOnlyOnStatusChangeEnabled?"1":"0"));
	}
	
	/**
	 * @param idInTreesEnabled id in trees enabled
	 */
	public void setIdInTreesEnabled(boolean idInTreesEnabled){
		this.idInTreesEnabled = idInTreesEnabled;
		this.properties.setProperty(this.idInTreesKey, (this.idInTreesEnabled?"1":"0"));
	}
	
	/**
	 * @param showRealtimeProgressDetails Show realtime progress details enabled
	 */
	public void setShowRealtimeProgressDetails(boolean showRealtimeProgressDetails){
		this.showRealtimeProgressDetails = showRealtimeProgressDetails;
		this.properties.setProperty(this.showRealtimeProgressDetailsKey, (this.showRealtimeProgressDetails?"1":"0"));
	}

	/**
	 * @param defaultTestcaseProcedureEditor Default testcase editor to be used when the testcase is opened
	 */
	public void setDefaultTestcaseProcedureEditor(String defaultTestcaseProcedureEditor){
		// No check against the two editor constants; the text is stored as given.
		this.defaultTestcaseProcedureEditor = defaultTestcaseProcedureEditor;
		this.properties.setProperty(this.defaultTestcaseProcedureEditorKey, this.defaultTestcaseProcedureEditor);
	}

	/**
	 * @param supportTracking Identifier for support tracking
	 */
	public void setSupportTracking(String supportTracking){
		// Uses the same encrypt-then-encode steps as setPassword, so getSupportTracking returns
		// the plain text passed in.
		this.supportTracking = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(supportTracking));
		this.properties.setProperty(this.supportTrackingKey, this.supportTracking);
	}

    //this method sets the last location of the jFrame on the screen
	public void setLastLocationX(int lastLocationX){
		// Negative coordinates are stored as given here, but the next load turns them into 0.
		this.lastLocationX = lastLocationX;
		this.properties.setProperty(this.lastLocationXKey, "" + lastLocationX);
	}

	//this method sets the last location of the jFrame on the screen
	public void setLastLocationY(int lastLocationY){
		this.lastLocationY = lastLocationY;
		this.properties.setProperty(this.lastLocationYKey, "" + lastLocationY);
	}

	//this method sets the last dimension of the jFrame
	public void setLastDimensionWidth(int lastDimensionWidth){
		// A negative width stored here comes back as 800 after the next load, and a negative
		// height as 600.
		this.lastDimensionWidth = lastDimensionWidth;
		this.properties.setProperty(this.lastDimensionWidthKey, "" + lastDimensionWidth);
	}

	//this method sets the last dimension of the jFrame
	public void setLastDimensionHeight(int lastDimensionHeight){
		this.lastDimensionHeight = lastDimensionHeight;
		this.properties.setProperty(this.lastDimensionHeightKey, "" + lastDimensionHeight);
	}

	//this method sets the last divider location of the jFrame
	public void setLastDividerLocationSut(int lastDividerLocationSut){
		// A negative divider position stored here comes back as 400 after the next load; the same
		// holds for the divider setters below.
		this.lastDividerLocationSut = lastDividerLocationSut;
		this.properties.setProperty(this.lastDividerLocationSutKey, "" + lastDividerLocationSut);
	}

	public void setLastDividerLocationRequirement(int lastDividerLocationRequirement){
		this.lastDividerLocationRequirement = lastDividerLocationRequirement;
		this.properties.setProperty(this.lastDividerLocationRequirementKey, "" + lastDividerLocationRequirement);
	}

	public void setLastDividerLocationSpecification(int lastDividerLocationSpecification){
		this.lastDividerLocationSpecification = lastDividerLocationSpecification;
		this.properties.setProperty(this.lastDividerLocationSpecificationKey, "" + lastDividerLocationSpecification);
	}

	public void setLastDividerLocationTest(int lastDividerLocationTest){
		this.lastDividerLocationTest = lastDividerLocationTest;
		this.properties.setProperty(this.lastDividerLocationTestKey, "" + lastDividerLocationTest);
	}

	public void setLastDividerLocationCampaign(int lastDividerLocationCampaign){
		this.lastDividerLocationCampaign = lastDividerLocationCampaign;
		this.properties.setProperty(this.lastDividerLocationCampaignKey, "" + lastDividerLocationCampaign);
	}

    public void setLastDividerLocationDefect(int lastDividerLocationDefect){
		this.lastDividerLocationDefect = lastDividerLocationDefect;
		this.properties.setProperty(this.lastDividerLocationDefectKey, "" + lastDividerLocationDefect);
	}

    public void setLastDividerLocationProject(int lastDividerLocationProject){
		this.lastDividerLocationProject = lastDividerLocationProject;
		this.properties.setProperty(this.lastDividerLocationProjectKey, "" + lastDividerLocationProject);
	}

    public void setLastDividerLocationUser(int lastDividerLocationUser){
		this.lastDividerLocationUser = lastDividerLocationUser;
		this.properties.setProperty(this.lastDividerLocationUserKey, "" + lastDividerLocationUser);
	}
	
    public void setLastDividerLocationAgent(int lastDividerLocationAgent){
		this.lastDividerLocationAgent = lastDividerLocationAgent;
		this.properties.setProperty(this.lastDividerLocationAgentKey, "" + lastDividerLocationAgent);
	}

	public void setLastDividerLocationDocument(int lastDividerLocationDocument){
		this.lastDividerLocationDocument = lastDividerLocationDocument;
		this.properties.setProperty(this.lastDividerLocationDocumentKey, "" + lastDividerLocationDocument);
	}

	public void setLastDividerLocationSqlReport(int lastDividerLocationSqlReport){
		this.lastDividerLocationSqlReport = lastDividerLocationSqlReport;
		this.properties.setProperty(this.lastDividerLocationSqlReportKey, "" + lastDividerLocationSqlReport);
	}

	/**
	 * @param spellCheckerEnabled spellchecker enabled
	 */
	public void setSpellCheckerEnabled(boolean spellCheckerEnabled){
		// Written as "1" or "0", like the other boolean setters.
		this.spellCheckerEnabled = spellCheckerEnabled;
		this.properties.setProperty(this.spellCheckerEnabledKey, (this.spellCheckerEnabled?"1":"0"));
	}

	/**
	 * @param kalistickIntegrationEnabled Kalistick integration enabled
	 */
	public void setKalistickIntegrationEnabled(boolean kalistickIntegrationEnabled){
		// Written as "1" or "0"; the URL setters below store their text unchanged.
		this.kalistickIntegrationEnabled = kalistickIntegrationEnabled;
		this.properties.setProperty(this.kalistickIntegrationEnabledKey, (this.kalistickIntegrationEnabled?"1":"0"));
	}
	/**
	 * @param kalistickUrlStart Kalistick url start
	 */
	public void setKalistickUrlStart(String kalistickUrlStart){
		this.kalistickUrlStart = kalistickUrlStart;
		this.properties.setProperty(this.kalistickUrlStartKey, kalistickUrlStart);
	}
	/**
	 * @param kalistickUrlStop Kalistick url stop
	 */
	public void setKalistickUrlStop(String kalistickUrlStop){
		this.kalistickUrlStop = kalistickUrlStop;
		this.properties.setProperty(this.kalistickUrlStopKey, kalistickUrlStop);
	}
	/**
	 * @param kalistickUrlAddCookie Kalistick url add cookie
	 */
	public void setKalistickUrlAddCookie(String kalistickUrlAddCookie){
		this.kalistickUrlAddCookie = kalistickUrlAddCookie;
		this.properties.setProperty(this.kalistickUrlAddCookieKey, kalistickUrlAddCookie);
	}

	/**
	 * @param propertiesFilePath url/path to the properties file
	 */
	public void setPropertiesFilePath(String propertiesFilePath){
		// Changes only the save target; nothing is reloaded from the new path, so the next
		// saveProperties writes the current settings there. The value constructor needs this call
		// before any save, because it leaves the path null.
		this.propertiesFilePath = propertiesFilePath;
	}
}
