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

public class CApplicationConfProperties implements IConstants
{
	// supported database types
	public static final String DATABASE_TYPE_MYSQL = "MySQL";
	public static final String MYSQL_SCRIPTS_RELATIVE_PATH = "mysql";

	public static final String DATABASE_TYPE_ORACLE = "Oracle";
	public static final String ORACLE_SCRIPTS_RELATIVE_PATH = "oracle";

	public static final String DATABASE_TYPE_MSSQL = "SQLServer";
	public static final String MSSQL_SCRIPTS_RELATIVE_PATH = "mssql";

	// supported procedure editor
	public static final String TESTCASE_PROCEDURE_EDITOR_GRID = "Grid";
	public static final String TESTCASE_PROCEDURE_EDITOR_TREE = "Tree";

	// keys in properties file
	private final String databaseTypeKey = "database.type";
	private final String databaseJarPathKey = "database.driver.jarpath";
	private final String databaseClassPathKey = "database.driver.classpath";
	private final String databaseServerKey = "database.server";
	private final String databaseNameKey = "database.name";
	private final String databaseTemplateKey = "database.connection.template";
	private final String databaseUsernameKey = "database.connection.username";
	private final String databasePasswordKey = "database.connection.password";
	private final String lastLoggedSuccessfullyKey = "user.lastloggedsuccessfully";
	private final String smtpHostKey = "mail.smtp.host"; // key used in configuration file for mail host
	private final String smtpPortKey = "mail.smtp.port";
	private final String smtpUsernameKey = "mail.smtp.username";
	private final String smtpPasswordKey = "mail.smtp.password";
	private final String smtpFromKey = "mail.smtp.from";
	private final String smtpSecureConnectionKey = "mail.smtp.secure_connection";
	private final String ldapEnabledKey = "ldap.enabled";
	private final String ldapRootKey = "ldap.root";
	private final String ldapUserFilterKey = "ldap.user_filter";
	private final String ldapConnectionUsernameKey = "ldap.connection.username";
	private final String ldapConnectionPasswordKey = "ldap.connection.password";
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
	private final String sessionExportDestinationFolderKey = "feature.session_export_for_scripting.destination_folder";
	private final String sessionExportScriptPathKey = "feature.session_export_for_scripting.script_path";
	private final String emailNotificationPerFailedTestcaseEnabledKey = "feature.email_notification_per_failed_testcase.enabled";
	private final String emailNotificationOnlyOnStatusChangeEnabledKey = "feature.email_notification_only_on_status_change.enabled";
	private final String idInTreesEnabledKey = "feature.id_in_trees";
	private final String showRealtimeProgressDetailsKey = "feature.show_realtime_progress_details";
	private final String defaultTestcaseProcedureEditorKey = "feature.default_testcase_procedure_editor";
	private final String supportTrackingKey = "feature.support_tracking";

	// dynamic properties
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

	// spell check
	private final String spellCheckerEnabledKey = "feature.spellchecker.enabled";

	// kalistick integration
	private final String kalistickIntegrationEnabledKey = "feature.kalistick.integration_enabled";
	private final String kalistickUrlStartKey = "feature.kalistick.urlstart";
	private final String kalistickUrlStopKey = "feature.kalistick.urlstop";
	private final String kalistickUrlAddCookieKey = "feature.kalistick.urladdcookie";

	// miscellaneous
	private String propertiesFilePath;
	private FileInputStream inputStream;
	private FileOutputStream outputStream;
	private Properties properties;

	private String databaseType;
	private String databaseJarPath;
	private String databaseClassPath;
	private String databaseServer;
	private String databaseName;
	private String databaseTemplate;
	private String databaseUsername;
	private String databasePassword;
	private String lastLoggedSuccessfully;
	private String smtpHost;
	private String smtpPort;
	private String smtpUsername;
	private String smtpPassword;
	private String smtpFrom;
	private String smtpSecureConnection;
	private boolean ldapEnabled;
	private String ldapRoot;
	private String ldapUserFilter;
	private String ldapConnectionUsername;
	private String ldapConnectionPassword;
	private String ldapConnectionUrl;
	private String ldapEmailAttribute;
	private boolean testplanAutocompletionEnabled;
	private boolean gridEditorAutowrapEnabled;
	private String companyLogo;
	private boolean notImplementedTestcaseNotificationEnabled;
	private boolean defectSubmissionEnabled;
	private boolean specificationInLifecycleEnabled;
	private boolean qualityInTreesEnabled;
	private int maxNumberSelectedNodesAutoExpanded;
	private boolean sessionExportForScriptingEnabled;
	private String sessionExportDestinationFolder;
	private String sessionExportScriptPath;
	private boolean emailNotificationPerFailedTestcaseEnabled;
	private boolean emailNotificationOnlyOnStatusChangeEnabled;
	private boolean idInTreesEnabled;
	private boolean showRealtimeProgressDetails;
	private String defaultTestcaseProcedureEditor;
	private String supportTracking;

	// dynamic properties
	private int lastLocationX;
	private int lastLocationY;
	private int lastDimensionWidth;
	private int lastDimensionHeight;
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

	// spell check
	private boolean spellCheckerEnabled;

	// kalistick integration
	private boolean kalistickIntegrationEnabled;
	private String kalistickUrlStart;
	private String kalistickUrlStop;
	private String kalistickUrlAddCookie;

	/**
	 * Create an application configuration object.
	 * @param databaseType database type.
	 * @param databaseJarPath driver classpath path.
	 * @param databaseClassPath driver main class path.
	 * @param databaseServer database server / path.
	 * @param databaseName database name (schema, routine, etc).
	 * @param databaseTemplate connection template regex string.
	 *  this regex should contain database_server and database_name words that will be respectively replaced
	 *  by database Server and Name.
	 * @param databaseUsername login for admin account.
	 * @param databasePassword password for admin account.
	 * @param smtpHost notification smtp server.
	 * @param smtpPort notification smtp port.
	 * @param smtpUsername notification smtp server username.
	 * @param smtpPassword notification smtp server password.
	 * @param smtpFrom from field value for notification.
	 * @param smtpSecureConnection smtp server requires a secure connection.
	 * @param ldapEnabled LDAP authentication enabled or not.
	 * @param ldapRoot LDAP root.
	 * @param ldapUserFilter LDAP user filter.
	 * @param ldapConnectionUsername LDAP connection username.
	 * @param ldapConnectionPassword LDAP connection password.
	 * @param ldapConnectionUrl LDAP connection url.
	 * @param ldapEmailAttribute LDAP user email attribute.
	 * @param testplanAutocompletionEnabled autocompletion for test name.
	 * @param gridEditorAutowrapEnabled autowrap text in grid editor for simple text field.
	 * @param companyLogo company logo to use in GUI.
	 * @param notImplementedTestcaseNotificationEnabled raise a warning notification when running a non implemented testcase.
	 * @param defectSubmissionEnabled displays defect submission functionality.
	 * @param specificationInLifecycleEnabled specification integrated in project lifecycle or not.
	 * @param qualityInTreesEnabled display a quality icon for each testcase in the different trees.
	 * @param maxNumberSelectedNodesAutoExpanded max number of selected nodes to auto expand tree nodes.
	 * @param sessionExportForScriptingEnabled session export for scripting enabled or not.
	 * @param sessionExportDestinationFolder export a session for scripting to an external folder.
	 * @param sessionExportScriptPath script path executed each time an xml file is generated.
	 * @param emailNotificationPerFailedTestcaseEnabled send an email for each failed testcase.
	 * @param emailNotificationOnlyOnStatusChangeEnabled send an email notification if test failed and if results has changed.
	 * @param idInTreesEnabled display ID in different trees.
	 * @param showRealtimeProgressDetails show real-time progress details if real-time metrics panel is opened.
	 * @param defaultTestcaseProcedureEditor default testcase procedure editor.
	 * @param supportTracking support tracking string.
	 * @param spellCheckerEnabled spell checker enabled.
	 * @param kalistickIntegrationEnabled Kalistick integration enabled or not.
	 * @param kalistickUrlStart Kalistick URL start.
	 * @param kalistickUrlStop Kalistick URL stop.
	 * @param kalistickUrlAddCookie Kalistick URL add cookie.
	 */
	public CApplicationConfProperties(String databaseType, String databaseJarPath, String databaseClassPath, String databaseServer,
									  String databaseName, String databaseTemplate, String databaseUsername, String databasePassword,
									  String smtpHost, String smtpPort, String smtpUsername, String smtpPassword, String smtpFrom, String smtpSecureConnection,
									  String ldapEnabled, String ldapRoot, String ldapUserFilter,
										String ldapConnectionUsername, String ldapConnectionPassword, String ldapConnectionUrl, String ldapEmailAttribute,
										String testplanAutocompletionEnabled, String gridEditorAutowrapEnabled, String companyLogo,
										String notImplementedTestcaseNotificationEnabled, String defectSubmissionEnabled, String specificationInLifecycleEnabled, String qualityInTreesEnabled,
										String maxNumberSelectedNodesAutoExpanded, String sessionExportForScriptingEnabled, String sessionExportDestinationFolder, 
										String sessionExportScriptPath, String emailNotificationPerFailedTestcaseEnabled, String emailNotificationOnlyOnStatusChangeEnabled,
										String idInTreesEnabled, String showRealtimeProgressDetails, String defaultTestcaseProcedureEditor,
										String supportTracking, String spellCheckerEnabled, String kalistickIntegrationEnabled, String kalistickUrlStart,
										String kalistickUrlStop, String kalistickUrlAddCookie)
	{
		this.properties = new Properties();

		this.properties.setProperty(this.databaseTypeKey, databaseType);
		this.properties.setProperty(this.databaseJarPathKey, databaseJarPath);
		this.properties.setProperty(this.databaseClassPathKey, databaseClassPath);
		this.properties.setProperty(this.databaseServerKey, databaseServer);
		this.properties.setProperty(this.databaseNameKey, databaseName);
		this.properties.setProperty(this.databaseTemplateKey, databaseTemplate);
		this.properties.setProperty(this.databaseUsernameKey, databaseUsername);
		this.properties.setProperty(this.databasePasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(databasePassword)));

		this.properties.setProperty(this.lastLoggedSuccessfullyKey, "admin"); // by default (admin username)

		this.properties.setProperty(this.smtpHostKey, smtpHost);
		this.properties.setProperty(this.smtpPortKey, smtpPort);
		this.properties.setProperty(this.smtpUsernameKey, smtpUsername);
		this.properties.setProperty(this.smtpPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(smtpPassword)));
		this.properties.setProperty(this.smtpFromKey, smtpFrom);
		this.properties.setProperty(this.smtpSecureConnectionKey, smtpSecureConnection);

		this.properties.setProperty(this.ldapEnabledKey, ldapEnabled);
		this.properties.setProperty(this.ldapRootKey, ldapRoot);
		this.properties.setProperty(this.ldapUserFilterKey, ldapUserFilter);
		this.properties.setProperty(this.ldapConnectionUsernameKey, ldapConnectionUsername);
		this.properties.setProperty(this.ldapConnectionPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(ldapConnectionPassword)));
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
		this.properties.setProperty(this.idInTreesEnabledKey, idInTreesEnabled);
		this.properties.setProperty(this.showRealtimeProgressDetailsKey, showRealtimeProgressDetails);
		this.properties.setProperty(this.defaultTestcaseProcedureEditorKey, defaultTestcaseProcedureEditor);
		this.properties.setProperty(this.supportTrackingKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(supportTracking)));

		// dynamic properties
		// default screen location
		this.properties.setProperty(this.lastLocationXKey, "0");
		this.properties.setProperty(this.lastLocationYKey, "0");

		// default screen dimension
		this.properties.setProperty(this.lastDimensionWidthKey, "700");
		this.properties.setProperty(this.lastDimensionHeightKey, "500");

		// default divider locations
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

		//spell checker
		this.properties.setProperty(this.spellCheckerEnabledKey, spellCheckerEnabled);

		// Kalistick integration
		this.properties.setProperty(this.kalistickIntegrationEnabledKey, kalistickIntegrationEnabled);
		this.properties.setProperty(this.kalistickUrlStartKey, kalistickUrlStart);
		this.properties.setProperty(this.kalistickUrlStopKey, kalistickUrlStop);
		this.properties.setProperty(this.kalistickUrlAddCookieKey, kalistickUrlAddCookie);

		this.loadSettings();
	}

	/**
	 * Get application's configuration from any read-only path (could be file in a jar, or online...).
	 * @param propertyFilePath path where the properties file is to be.
	 */
	public CApplicationConfProperties(URL propertyFilePath)
	{
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
		this.propertiesFilePath = propertyFilePath.toString();

		InputStreamReader inStream = null;
		try
		{
			URLConnection connection=propertyFilePath.openConnection();
			inStream = new InputStreamReader(connection.getInputStream());
			
			this.properties = new Properties();
			this.properties.load(inStream);
			this.loadSettings();
		}
		catch (IOException e1)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!"+e1);
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e2)
				{
				}
			}
		}
	}  

	/**
	 * Get application's configuration from the specified path.
	 * If the configuration file cannot be found, the properties are not loaded.
	 * @param propertyFilePath path of the properties file.
	 */
	public CApplicationConfProperties(String propertyFilePath)
	{
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
		this.propertiesFilePath = propertyFilePath;

		try
		{
			inputStream = null;

			boolean propertiesFound = false;
			try
			{
				inputStream = new FileInputStream(propertyFilePath);

				CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + new File(propertyFilePath).getAbsolutePath());
				propertiesFound = true;
			}
			catch (FileNotFoundException e)
			{
				CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
			}

			if (propertiesFound)
			{
				this.properties = new Properties();
				this.properties.load(inputStream);
				this.loadSettings();
			}
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!"+e);
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Loads application's properties.
	 */
	private void loadSettings()
	{
		this.databaseType = this.properties.getProperty(this.databaseTypeKey);
		if (this.databaseType == null)
		{
			this.databaseType = CApplicationConfProperties.DATABASE_TYPE_MYSQL;
		}

		this.databaseJarPath = this.properties.getProperty(this.databaseJarPathKey);
		this.databaseClassPath = this.properties.getProperty(this.databaseClassPathKey);
		this.databaseServer = this.properties.getProperty(this.databaseServerKey);
		this.databaseName = this.properties.getProperty(this.databaseNameKey);
		this.databaseTemplate = this.properties.getProperty(this.databaseTemplateKey);
		this.databaseUsername = this.properties.getProperty(this.databaseUsernameKey);
		this.databasePassword = this.properties.getProperty(this.databasePasswordKey);
		this.lastLoggedSuccessfully = this.properties.getProperty(this.lastLoggedSuccessfullyKey);
		this.smtpHost = this.properties.getProperty(this.smtpHostKey);
		this.smtpPort = this.properties.getProperty(this.smtpPortKey);

		if (this.smtpPort == null)
		{
			this.smtpPort = "25";
		}

		if (this.smtpPort.equalsIgnoreCase(""))
		{
			this.smtpPort = "25";
		}

		this.smtpUsername = this.properties.getProperty(this.smtpUsernameKey);

		if (this.smtpUsername == null)
		{
			this.smtpUsername = "";
		}

		this.smtpPassword = this.properties.getProperty(this.smtpPasswordKey);
		this.smtpFrom = this.properties.getProperty(this.smtpFromKey);
		this.smtpSecureConnection = this.properties.getProperty(this.smtpSecureConnectionKey);

		String ldapEnabled = this.properties.getProperty(this.ldapEnabledKey);
		if (ldapEnabled == null)
		{
			this.ldapEnabled = false;
		}
		else
		{
			this.ldapEnabled = ldapEnabled.equalsIgnoreCase("1");
		}
		this.ldapRoot = this.properties.getProperty(this.ldapRootKey);
		this.ldapUserFilter = this.properties.getProperty(this.ldapUserFilterKey);
		this.ldapConnectionUsername = this.properties.getProperty(this.ldapConnectionUsernameKey);
		if (this.ldapConnectionUsername == null)
		{
			this.ldapConnectionUsername = "";
		}
		this.ldapConnectionPassword = this.properties.getProperty(this.ldapConnectionPasswordKey);
		this.ldapConnectionUrl = this.properties.getProperty(this.ldapConnectionUrlKey);
		this.ldapEmailAttribute = this.properties.getProperty(this.ldapEmailAttributeKey);

		String testplanAutocompletionEnabled = this.properties.getProperty(this.testplanAutocompletionEnabledKey);
		if (testplanAutocompletionEnabled == null)
		{
			this.testplanAutocompletionEnabled = false;
		}
		else
		{
			this.testplanAutocompletionEnabled = testplanAutocompletionEnabled.equalsIgnoreCase("1");
		}

		String gridEditorAutowrapEnabled = this.properties.getProperty(this.gridEditorAutowrapEnabledKey);
		if (gridEditorAutowrapEnabled == null)
		{
			this.gridEditorAutowrapEnabled = true;
		}
		else
		{
			this.gridEditorAutowrapEnabled = gridEditorAutowrapEnabled.equalsIgnoreCase("1");
		}

		this.companyLogo = this.properties.getProperty(this.companyLogoKey);

		String notImplementedTestcaseNotificationEnabled = this.properties.getProperty(this.notImplementedTestcaseNotificationEnabledKey);
		if (notImplementedTestcaseNotificationEnabled == null)
		{
			this.notImplementedTestcaseNotificationEnabled = true;
		}
		else
		{
			this.notImplementedTestcaseNotificationEnabled = notImplementedTestcaseNotificationEnabled.equalsIgnoreCase("1");
		}

		String defectSubmissionEnabled = this.properties.getProperty(this.defectSubmissionEnabledKey);
		if (defectSubmissionEnabled == null)
		{
			this.defectSubmissionEnabled = true;
		}
		else
		{
			this.defectSubmissionEnabled = defectSubmissionEnabled.equalsIgnoreCase("1");
		}

		String specificationInLifecycleEnabled = this.properties.getProperty(this.specificationInLifecycleEnabledKey);
		if (specificationInLifecycleEnabled == null)
		{
			this.specificationInLifecycleEnabled = true;
		}
		else
		{
			this.specificationInLifecycleEnabled = specificationInLifecycleEnabled.equalsIgnoreCase("1");
		}

		String qualityInTreesEnabled = this.properties.getProperty(this.qualityInTreesEnabledKey);
		if (qualityInTreesEnabled == null)
		{
			this.qualityInTreesEnabled = true;
		}
		else
		{
			this.qualityInTreesEnabled = qualityInTreesEnabled.equalsIgnoreCase("1");
		}

		String maxNumberSelectedNodesAutoExpanded = this.properties.getProperty(this.maxNumberSelectedNodesAutoExpandedKey);
		if (maxNumberSelectedNodesAutoExpanded == null)
		{
			this.maxNumberSelectedNodesAutoExpanded = 800;
		}
		else
		{
			try
			{
				this.maxNumberSelectedNodesAutoExpanded = Integer.parseInt(maxNumberSelectedNodesAutoExpanded);
			}
			catch (NumberFormatException e)
			{
				this.maxNumberSelectedNodesAutoExpanded = 800;
			}
		}

		String sessionExportForScriptingEnabled = this.properties.getProperty(this.sessionExportForScriptingEnabledKey);
		if (sessionExportForScriptingEnabled == null)
		{
			this.sessionExportForScriptingEnabled = false;
		}
		else
		{
			this.sessionExportForScriptingEnabled = sessionExportForScriptingEnabled.equalsIgnoreCase("1");
		}

		this.sessionExportDestinationFolder = this.properties.getProperty(this.sessionExportDestinationFolderKey);
		this.sessionExportScriptPath = this.properties.getProperty(this.sessionExportScriptPathKey);

		String emailNotificationPerFailedTestcaseEnabled = this.properties.getProperty(this.emailNotificationPerFailedTestcaseEnabledKey);
		if (emailNotificationPerFailedTestcaseEnabled == null)
		{
			this.emailNotificationPerFailedTestcaseEnabled = false;
		}
		else
		{
			this.emailNotificationPerFailedTestcaseEnabled = emailNotificationPerFailedTestcaseEnabled.equalsIgnoreCase("1");
		}

		String emailNotificationOnlyOnStatusChangeEnabled = this.properties.getProperty(this.emailNotificationOnlyOnStatusChangeEnabledKey);
		if (emailNotificationOnlyOnStatusChangeEnabled == null)
		{
			this.emailNotificationOnlyOnStatusChangeEnabled = false;
		}
		else
		{
			this.emailNotificationOnlyOnStatusChangeEnabled = emailNotificationOnlyOnStatusChangeEnabled.equalsIgnoreCase("1");
		}

		String idInTreesEnabled = this.properties.getProperty(this.idInTreesEnabledKey);
		if (idInTreesEnabled == null)
		{
			this.idInTreesEnabled = true;
		}
		else
		{
			this.idInTreesEnabled = idInTreesEnabled.equalsIgnoreCase("1");
		}

		String showRealtimeProgressDetails = this.properties.getProperty(this.showRealtimeProgressDetailsKey);
		if (showRealtimeProgressDetails == null)
		{
			this.showRealtimeProgressDetails = true;
		}
		else
		{
			this.showRealtimeProgressDetails = showRealtimeProgressDetails.equalsIgnoreCase("1");
		}

		this.defaultTestcaseProcedureEditor = this.properties.getProperty(this.defaultTestcaseProcedureEditorKey);
		if (this.defaultTestcaseProcedureEditor == null)
		{
			this.defaultTestcaseProcedureEditor = CApplicationConfProperties.TESTCASE_PROCEDURE_EDITOR_GRID;
		}

		this.supportTracking = this.properties.getProperty(this.supportTrackingKey);

		// dynamic properties
		try
		{
			this.lastLocationX = Integer.parseInt(this.properties.getProperty(this.lastLocationXKey));
			if (this.lastLocationX < 0)
			{
				this.lastLocationX = 0;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastLocationX = 0;
		}

		try
		{
			this.lastLocationY = Integer.parseInt(this.properties.getProperty(this.lastLocationYKey));
			if (this.lastLocationY < 0)
			{
				this.lastLocationY = 0;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastLocationY = 0;
		}

		try
		{
			this.lastDimensionWidth = Integer.parseInt(this.properties.getProperty(this.lastDimensionWidthKey));
			if (this.lastDimensionWidth < 0)
			{
				this.lastDimensionWidth = 800;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDimensionWidth = 800;
		}

		try
		{
			this.lastDimensionHeight = Integer.parseInt(this.properties.getProperty(this.lastDimensionHeightKey));
			if (this.lastDimensionHeight < 0)
			{
				this.lastDimensionHeight = 600;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDimensionHeight = 600;
		}

		try
		{
			this.lastDividerLocationSut = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSutKey));
			if (this.lastDividerLocationSut < 0)
			{
				this.lastDividerLocationSut = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationSut = 400;
		}

		try
		{
			this.lastDividerLocationRequirement = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationRequirementKey));
			if (this.lastDividerLocationRequirement < 0)
			{
				this.lastDividerLocationRequirement = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationRequirement = 400;
		}

		try
		{
			this.lastDividerLocationSpecification = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSpecificationKey));
			if (this.lastDividerLocationSpecification < 0)
			{
				this.lastDividerLocationSpecification = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationSpecification = 400;
		}

		try
		{
			this.lastDividerLocationTest = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationTestKey));
			if (this.lastDividerLocationTest < 0)
			{
				this.lastDividerLocationTest = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationTest = 400;
		}

		try
		{
			this.lastDividerLocationCampaign = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationCampaignKey));
			if (this.lastDividerLocationCampaign < 0)
			{
				this.lastDividerLocationCampaign = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationCampaign = 400;
		}

		try
		{
			this.lastDividerLocationDefect = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationDefectKey));
			if (this.lastDividerLocationDefect < 0)
			{
				this.lastDividerLocationDefect = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationDefect = 400;
		}

		try
		{
			this.lastDividerLocationProject = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationProjectKey));
			if (this.lastDividerLocationProject < 0)
			{
				this.lastDividerLocationProject = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationProject = 400;
		}

		try
		{
			this.lastDividerLocationUser = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationUserKey));
			if (this.lastDividerLocationUser < 0)
			{
				this.lastDividerLocationUser = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationUser = 400;
		}

		try
		{
			this.lastDividerLocationAgent = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationAgentKey));
			if (this.lastDividerLocationAgent < 0)
			{
				this.lastDividerLocationAgent = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationAgent = 400;
		}

		try
		{
			this.lastDividerLocationDocument = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationDocumentKey));
			if (this.lastDividerLocationDocument < 0)
			{
				this.lastDividerLocationDocument = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationDocument = 400;
		}

		try
		{
			this.lastDividerLocationSqlReport = Integer.parseInt(this.properties.getProperty(this.lastDividerLocationSqlReportKey));
			if (this.lastDividerLocationSqlReport < 0)
			{
				this.lastDividerLocationSqlReport = 400;
			}
		}
		catch (NumberFormatException e)
		{
			this.lastDividerLocationSqlReport = 400;
		}

		// spell checker
		String spellCheckerEnabled = this.properties.getProperty(this.spellCheckerEnabledKey);
		if (spellCheckerEnabled == null)
		{
			this.spellCheckerEnabled = true;
		}
		else
		{
			this.spellCheckerEnabled = spellCheckerEnabled.equalsIgnoreCase("1");
		}

		// Kalistick integration
		String kalistickIntegrationEnabled = this.properties.getProperty(this.kalistickIntegrationEnabledKey);
		if (kalistickIntegrationEnabled == null)
		{
			this.kalistickIntegrationEnabled = false;
		}
		else
		{
			this.kalistickIntegrationEnabled = kalistickIntegrationEnabled.equalsIgnoreCase("1");
		}
		this.kalistickUrlStart = this.properties.getProperty(this.kalistickUrlStartKey);
		this.kalistickUrlStop = this.properties.getProperty(this.kalistickUrlStopKey);
		this.kalistickUrlAddCookie = this.properties.getProperty(this.kalistickUrlAddCookieKey);
	}

	/**
	 * Save the properties to the properties file.
	 */
	public void saveProperties()
	{	
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file...");
		try
		{
			outputStream = new FileOutputStream(this.propertiesFilePath);
			this.properties.store(outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
		}
		catch (FileNotFoundException e)
		{
			CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + this.propertiesFilePath + " or properties couldn't be saved");
		}
		catch (IOException e)
		{
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Check the properties file validity.
	 * @return true if valid.
	 *         false if not valid.
	 */
	public boolean isValid()
	{
		if ((this.databaseClassPath == null)
			|| (this.databaseJarPath == null)
			|| (this.databaseName == null)
			|| (this.databaseServer == null)
			|| (this.databaseTemplate == null)
			|| (this.databaseUsername == null)
			|| (this.databasePassword == null)
			|| (this.lastLoggedSuccessfully == null)
			|| (this.smtpHost == null)
			|| (this.smtpPort == null)
			|| (this.smtpFrom == null))
		{
			return false;
		}

		return true;
	}

	/**
	 * Check if database and SMTP passwords are empty.
	 * @return true if virgin.
	 *         false if mot virgin.
	 */
	public boolean isVirgin()
	{
		if (this.databasePassword.equalsIgnoreCase("")
			&& this.smtpPassword.equalsIgnoreCase(""))
		{
			return true;
		}

		return false;
	}

	/**
	 * Get application's properties.
	 * @return java.util.Properties.
	 */
	public Properties getProperties()
	{
		return this.properties;
	}

	/**
	 * Get database type
	 */
	public String getDatabaseType()
	{
		return this.databaseType;
	}

	/**
	 * Get database class path.
	 */
	public String getClassPath()
	{
		return this.databaseClassPath;
	}

	/**
	 * Get database jar path.
	 * @return JAR path.
	 */
	public String getJarPath()
	{
		return this.databaseJarPath;
	}

	/**
	 * Get database Name.
	 * @return database name.
	 */
	public String getName()
	{
		return this.databaseName;
	}

	/**
	 * Get database Server.
	 * @return database server.
	 */
	public String getServer()
	{
		return this.databaseServer;
	}

	/**
	 * Get database Template.
	 */
	public String getTemplate()
	{
		return this.databaseTemplate;
	}

	/**
	 * Get database username.
	 * @return username.
	 */
	public String getUsername()
	{
		return this.databaseUsername;
	}

	/**
	 * Get database password.
	 * @return password.
	 */
	public String getPassword()
	{
		return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(this.databasePassword));
	}

	/**
	 * Get last successfully logged username.
	 * @return username.
	 */
	public String getLastLoggedSuccessfully()
	{
		return this.lastLoggedSuccessfully;
	}

	/**
	 * Get SMTP host.
	 * @return host.
	 */
	public String getSmtpHost()
	{
		return this.smtpHost;
	}

	/**
	 * Get SMTP port.
	 * @return port.
	 */
	public String getSmtpPort()
	{
		return this.smtpPort;
	}

	/**
	 * Get SMTP username.
	 * @return smtp username.
	 */
	public String getSmtpUsername()
	{
		return this.smtpUsername;
	}

	/**
	 * Get SMTP password.
	 * @return smtp password.
	 */
	public String getSmtpPassword()
	{
		return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(this.smtpPassword));
	}

	/**
	 * Get SMTP from for notifications.
	 * @return from.
	 */
	public String getSmtpFrom()
	{
		return this.smtpFrom;
	}

	/**
	 * Get SMTP secure connection.
	 * @return secure connection setting.
	 */
	public String getSmtpSecureConnection()
	{
		return this.smtpSecureConnection;
	}

	/**
	 * Get database connection string to be used by applications terminals for command line connection (i.e. VSQLD, Oracle SQL*Plus...).
	 * This string is generated by replacing database_server and database_name in template by database server and name.
	 * @return connection string.
	 */
	public String getConnectionString()
	{
		return this.databaseTemplate.replaceFirst("database_server", CTextUtils.escapeStringforRegex(this.databaseServer)).replaceFirst("database_name", CTextUtils.escapeStringforRegex(this.databaseName));
	}

	/**
	 * Get if LDAP authentication is enabled or not.
	 * @return true if enabled.
	 *         false if disabled.
	 */
	public boolean isLdapEnabled()
	{
		return this.ldapEnabled;
	}

	/**
	 * Get LDAP root.
	 * @return ldap root.
	 */
	public String getLdapRoot()
	{
		return this.ldapRoot;
	}

	/**
	 * Get LDAP user filter.
	 * @return ldap user filter.
	 */
	public String getLdapUserFilter()
	{
		return this.ldapUserFilter;
	}

	/**
	 * Get LDAP connection username.
	 * @return ldap connection username.
	 */
	public String getLdapConnectionUsername()
	{
		return this.ldapConnectionUsername;
	}

	/**
	 * Get LDAP connection password.
	 * @return ldap connection password.
	 */
	public String getLdapConnectionPassword()
	{
		return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(this.ldapConnectionPassword));
	}

	/**
	 * Get LDAP connection URL.
	 * @return ldap connection URL.
	 */
	public String getLdapConnectionUrl()
	{
		return this.ldapConnectionUrl;
	}

	/**
	 * Get LDAP user email attribute.
	 * @return ldap user email attribute.
	 */
	public String getLdapEmailAttribute()
	{
		return this.ldapEmailAttribute;
	}

	/**
	 * Get is test plan autocompletion is enabled.
	 * @return true if enabled
	 *         false if disabled.
	 */
	public boolean isTestplanAutocompletionEnabled()
	{
		return this.testplanAutocompletionEnabled;
	}

	/**
	 * Get if grid editor is autowrap enabled.
	 * @return true if enabled.
	 *         false if disabled.
	 */
	public boolean isGridEditorAutowrapEnabled()
	{
		return this.gridEditorAutowrapEnabled;
	}

	/**
	 * Get company logo path to be used in GUI.
	 * @return company logo.
	 */
	public String getCompanyLogo()
	{
		return this.companyLogo;
	}

	/**
	 * Get such a notification is enabled or not.
	 * @return true if enabled.
	 *         false if disabled.
	 */
	public boolean isNotImplementedTestcaseNotificationEnabled()
	{
		return this.notImplementedTestcaseNotificationEnabled;
	}

	/**
	 * Get feature is enabled or not.
	 * @return true if enabled.
	 *         false if disabled.
	 */
	public boolean isDefectSubmissionEnabled()
	{
		return this.defectSubmissionEnabled;
	}

	/**
	 * Get if specification is integrated in project lifecycle or not.
	 * @return specification is available in lifecycle or not.
	 */
	public boolean isSpecificationInLifecycleEnabled()
	{
		return this.specificationInLifecycleEnabled;
	}

	/**
	 * Get if quality is enabled or not for testcases in the different trees.
	 * @return true if enabled.
	 *         false if disabled.
	 */
	public boolean isQualityInTreesEnabled()
	{
		return this.qualityInTreesEnabled;
	}

	/**
	 * Get the max number of selected nodes to auto expand tree nodes.
	 * @return max number of selected nodes.
	 */
	public int getMaxNumberSelectedNodesAutoExpanded()
	{
		return this.maxNumberSelectedNodesAutoExpanded;
	}

	/**
	 * Get if batch failed test XML file is generated or not.
	 * @return true if should generate XML file.
	 *         false if should not generate XML file.
	 */
	public boolean isBatchFailedTestXmlExportEnabled()
	{
		return this.sessionExportForScriptingEnabled;
	}

	/**
	 * Get the destination folder is any session to be exported
	 * @return destination folder if any.
	 */
	public String getBatchFailedTestXmlExportDestinationFolder()
	{
		return this.sessionExportDestinationFolder;
	}

	/**
	 * Get the script path to execute each time a new xml file is generated.
	 */
	public String getBatchFailedTestXmlExportScriptPath()
	{
		return this.sessionExportScriptPath;
	}

	/**
	 * Get if an email notification is sent for each testcase resulted failed.
	 * @return true if email must be sent.
	 *         false if email must not be sent.
	 */
	public boolean isEmailNotificationPerFailedTestcaseEnabled()
	{
		return this.emailNotificationPerFailedTestcaseEnabled;
	}

	/**
	 * Get if an email notification is sent (if test failed) only if campaign result has changed.
	 * @return true if only sent in case result has changed.
	 *         false if always sent.
	 */
	public boolean isEmailNotificationOnlyOnStatusChangeEnabled()
	{
		return this.emailNotificationOnlyOnStatusChangeEnabled;
	}

	/**
	 * Get ID is displayed or not in different resources trees.
	 * @return true if displayed.
	 *         false if hidden.
	 */
	public boolean isIdInTreesEnabled()
	{
		return idInTreesEnabled;
	}

	/**
	 * Get show realtime progress details.
	 */
	public boolean isShowRealtimeProgressDetails()
	{
		return showRealtimeProgressDetails;
	}

	/**
	 * Get default testcase procedure editor.
	 * @return testcase procedure editor (Grid or Tree).
	 */
	public String getDefaultTestcaseProcedureEditor()
	{
		return defaultTestcaseProcedureEditor;
	}

	/**
	 * Get support tracking string.
	 */
	public String getSupportTracking()
	{
		return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(this.supportTracking));
	}

	/**
	 * Get last location of X for menu bar / main GUI.
	 */
	public int getLastLocationX()
	{
		return this.lastLocationX;
	}

	/**
	 * Get last location of Y for menu bar / main GUI.
	 */
	public int getLastLocationY()
	{
		return this.lastLocationY;
	}

	/**
	 * Get last dimension width for main GUI.
	 */
	public int getLastDimensionWidth()
	{
		return this.lastDimensionWidth;
	}

	/**
	 * Get last dimension height for main GUI.
	 */
	public int getLastDimensionHeight()
	{
		return this.lastDimensionHeight;
	}

	/**
	 * Get last divider location for SUT list.
	 */
	public int getLastDividerLocationSut()
	{
		return this.lastDividerLocationSut;
	}

	/**
	 * Get last divider location for requirement list.
	 */
	public int getLastDividerLocationRequirement()
	{
		return this.lastDividerLocationRequirement;
	}

	/**
	 * Get last divider location for specification list.
	 */
	public int getLastDividerLocationSpecification()
	{
		return this.lastDividerLocationSpecification;
	}

	/**
	 * Get last divider location for test list.
	 */
	public int getLastDividerLocationTest()
	{
		return this.lastDividerLocationTest;
	}

	/**
	 * Get last divider location for campaign list.
	 */
	public int getLastDividerLocationCampaign()
	{
		return this.lastDividerLocationCampaign;
	}

	/**
	 * Get last divider location for defect list.
	 */
	public int getLastDividerLocationDefect()
	{
		return this.lastDividerLocationDefect;
	}

	/**
	 * Get last divider location for project list.
	 */
	public int getLastDividerLocationProject()
	{
		return this.lastDividerLocationProject;
	}

	/**
	 * Get last divider location for user list.
	 */
	public int getLastDividerLocationUser()
	{
		return this.lastDividerLocationUser;
	}

	/**
	 * Get last divider location for agent list.
	 */
	public int getLastDividerLocationAgent()
	{
		return this.lastDividerLocationAgent;
	}

	/**
	 * Get last divider location for document list.
	 */
	public int getLastDividerLocationDocument()
	{
		return this.lastDividerLocationDocument;
	}

	/**
	 * Get last divider location for SQL report list.
	 */
	public int getLastDividerLocationSqlReport()
	{
		return this.lastDividerLocationSqlReport;
	}

	/**
	 * Get if spell checker enabled.
	 * @return enabled or not.
	 */
	public boolean isSpellCheckerEnabled()
	{
		return this.spellCheckerEnabled;
	}

	/**
	 * Get Kalistick integration is enabled or not.
	 * @return enabled or not.
	 */
	public boolean isKalistickIntegrationEnabled()
	{
		return this.kalistickIntegrationEnabled;
	}

	/**
	 * Get Kalistick URL start.
	 * @return Kalistick URL start.
	 */
	public String getKalistickUrlStart()
	{
		return this.kalistickUrlStart;
	}

	/**
	 * Get Kalistick URL stop.
	 * @return Kalistick URL stop.
	 */
	public String getKalistickUrlStop()
	{
		return this.kalistickUrlStop;
	}

	/**
	 * Get Kalistick URL add cookie.
	 * @return Kalistick URL add cookie.
	 */
	public String getKalistickUrlAddCookie()
	{
		return this.kalistickUrlAddCookie;
	}

	/**
	 * Set database type.
	 * @param databaseType database type.
	 */
	public void setDatabaseType(String databaseType)
	{
		this.databaseType = databaseType;
		this.properties.setProperty(this.databaseTypeKey, databaseType);
	}

	/**
	 * Set database class path key and property.
	 * @param classPath
	 */
	public void setClassPath(String classPath)
	{
		this.databaseClassPath = classPath;
		this.properties.setProperty(this.databaseClassPathKey, this.databaseClassPath);	
	}

	/**
	 * Set database jar path key and property.
	 * @param jarPath
	 */
	public void setJarPath(String jarPath)
	{
		this.databaseJarPath = jarPath;
		this.properties.setProperty(this.databaseJarPathKey, this.databaseJarPath);	
	}

	/**
	 * Set database name.
	 * @param name database name.
	 */
	public void setName(String name)
	{
		this.databaseName = name;
		this.properties.setProperty(this.databaseNameKey, name);
	}

	/**
	 * Set database server.
	 * @param server server.
	 */
	public void setServer(String server)
	{
		this.databaseServer = server;
		this.properties.setProperty(this.databaseServerKey, server);
	}

	/**
	 * Set database template.
	 * @param template template.
	 */
	public void setTemplate(String template)
	{
		this.databaseTemplate = template;
		this.properties.setProperty(this.databaseTemplateKey, template);
	}

	/**
	 * Set username.
	 * @param username username.
	 */
	public void setUsername(String username)
	{
		this.databaseUsername = username;
		this.properties.setProperty(this.databaseUsernameKey, username);
	}

	/**
	 * Set password.
	 * @param password password
	 */
	public void setPassword(String password)
	{
		this.databasePassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(password));
		this.properties.setProperty(this.databasePasswordKey, this.databasePassword);
	}

	/**
	 * Set last username that successfully logged in.
	 * @param username username.
	 */
	public void setLastLoggedSuccessfully(String username)
	{
		this.lastLoggedSuccessfully = username;
		this.properties.setProperty(this.lastLoggedSuccessfullyKey, username);
	}

	/**
	 * Set SMTP host.
	 * @param smtpHost host.
	 */
	public void setSmtpHost(String smtpHost)
	{
		this.smtpHost = smtpHost;
		this.properties.setProperty(this.smtpHostKey, this.smtpHost);	
	}	

	/**
	 * Set SMTP port.
	 * @param smtpPort port.
	 */
	public void setSmtpPort(String smtpPort)
	{
		this.smtpPort = smtpPort;
		this.properties.setProperty(this.smtpPortKey, this.smtpPort);	
	}

	/**
	 * Set SMTP username.
	 * @param smtpUsername smtp username.
	 */
	public void setSmtpUsername(String smtpUsername)
	{
		this.smtpUsername = smtpUsername;
		this.properties.setProperty(this.smtpUsernameKey, this.smtpUsername);	
	}

	/**
	 * Set SMTP password.
	 * @param smtpPassword smtp password.
	 */
	public void setSmtpPassword(String smtpPassword)
	{
		this.smtpPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(smtpPassword));
		this.properties.setProperty(this.smtpPasswordKey, this.smtpPassword);	
	}

	/**
	 * Set SMTP from field for notifications.
	 * @param smtpFrom from.
	 */
	public void setSmtpFrom(String smtpFrom)
	{
		this.smtpFrom = smtpFrom;
		this.properties.setProperty(this.smtpFromKey, this.smtpFrom);
	}

	/**
	 * Set SMTP secure connection.
	 * @param smtpSecureConnection.
	 */
	public void setSmtpSecureConnection(String smtpSecureConnection)
	{
		this.smtpSecureConnection = smtpSecureConnection;
		this.properties.setProperty(this.smtpSecureConnectionKey, this.smtpSecureConnection);	
	}

	/**
	 * Set if LDAP is enabled or not.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setLdapEnabled(boolean enabled)
	{
		this.ldapEnabled = enabled;
		this.properties.setProperty(this.ldapEnabledKey, (this.ldapEnabled ? "1" : "0"));
	}	

	/**
	 * Set LDAP root.
	 * @param ldapRoot ldap root.
	 */
	public void setLdapRoot(String ldapRoot)
	{
		this.ldapRoot = ldapRoot;
		this.properties.setProperty(this.ldapRootKey, this.ldapRoot);
	}	

	/**
	 * Set LDAP user filter.
	 * @param ldapUserFilter ldap user filter.
	 */
	public void setLdapUserFilter(String ldapUserFilter)
	{
		this.ldapUserFilter = ldapUserFilter;
		this.properties.setProperty(this.ldapUserFilterKey, this.ldapUserFilter);	
	}	

	/**
	 * Set LDAP connection username.
	 * @param ldapConnectionUsername ldap connection username.
	 */
	public void setLdapConnectionUsername(String ldapConnectionUsername)
	{
		this.ldapConnectionUsername = ldapConnectionUsername;
		this.properties.setProperty(this.ldapConnectionUsernameKey, this.ldapConnectionUsername);
	}	

	/**
	 * Set LDAP connection password.
	 * @param ldapConnectionPassword ldap connection password.
	 */
	public void setLdapConnectionPassword(String ldapConnectionPassword)
	{
		this.ldapConnectionPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(ldapConnectionPassword));
		this.properties.setProperty(this.ldapConnectionPasswordKey, this.ldapConnectionPassword);	
	}	

	/**
	 * Set LDAP connection URL.
	 * @param ldapConnectionUrl ldap connection url.
	 */
	public void setLdapConnectionUrl(String ldapConnectionUrl)
	{
		this.ldapConnectionUrl = ldapConnectionUrl;
		this.properties.setProperty(this.ldapConnectionUrlKey, this.ldapConnectionUrl);
	}	

	/**
	 * Set LDAP user email attribute.
	 * @param ldapEmailAttribute ldap email attribute
	 */
	public void setLdapEmailAttribute(String ldapEmailAttribute)
	{
		this.ldapEmailAttribute = ldapEmailAttribute;
		this.properties.setProperty(this.ldapEmailAttributeKey, this.ldapEmailAttribute);
	}	

	/**
	 * Set autocompletion for test name enabled or not.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setTestplanAutocompletionEnabled(boolean enabled)
	{
		this.testplanAutocompletionEnabled = enabled;
		this.properties.setProperty(this.testplanAutocompletionEnabledKey, (this.testplanAutocompletionEnabled ? "1" : "0"));	
	}	

	/**
	 * Set grid editor autowrap text enabled.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setGridEditorAutowrapEnabled(boolean enabled)
	{
		this.gridEditorAutowrapEnabled = enabled;
		this.properties.setProperty(this.gridEditorAutowrapEnabledKey, (this.gridEditorAutowrapEnabled ? "1" : "0"));	
	}

	/**
	 * Set company logo.
	 * @param companyLogo company logo.
	 */
	public void setCompanyLogo(String companyLogo)
	{
		this.companyLogo = companyLogo;
		this.properties.setProperty(this.companyLogoKey, this.companyLogo);	
	}	

	/**
	 * Set notification for not implemented testcase enabled or not.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setNotImplementedTestcaseNotificationEnabled(boolean enabled)
	{
		this.notImplementedTestcaseNotificationEnabled = enabled;
		this.properties.setProperty(this.notImplementedTestcaseNotificationEnabledKey, (this.notImplementedTestcaseNotificationEnabled ? "1" : "0"));	
	}	

	/**
	 * Set DefectSubmission feature enabled or not.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setDefectSubmissionEnabled(boolean enabled)
	{
		this.defectSubmissionEnabled = enabled;
		this.properties.setProperty(this.defectSubmissionEnabledKey, (this.defectSubmissionEnabled ? "1" : "0"));
	}

	/**
	 * Set if specification is integrated in project lifecycle or not
	 * @param integrated specification integrated in lifecycle or not.
	 */
	public void setSpecificationInLifecycleEnabled(boolean integrated)
	{
		this.specificationInLifecycleEnabled = integrated;
		this.properties.setProperty(this.specificationInLifecycleEnabledKey, (this.specificationInLifecycleEnabled ? "1" : "0"));
	}

	/**
	 * Set if quality is enabled or not for testcases in the different trees.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setQualityInTreesEnabled(boolean enabled)
	{
		this.qualityInTreesEnabled = enabled;
		this.properties.setProperty(this.qualityInTreesEnabledKey, (this.qualityInTreesEnabled ? "1" : "0"));
	}

	/**
	 * Set the max number of selected nodes to auto expand tree nodes.
	 * @param maxNumberSelected max number of selected nodes.
	 */
	public void setMaxNumberSelectedNodesAutoExpanded(int maxNumberSelected)
	{
		this.maxNumberSelectedNodesAutoExpanded = maxNumberSelected;
		this.properties.setProperty(this.maxNumberSelectedNodesAutoExpandedKey, "" + maxNumberSelected);
	}

	/**
	 * Set if batch failed test XML file is generated or not.
	 * @param sessionExportForScriptingEnabled true if should generate XML file.
	 *                                         false if should not generate XML file.
	 */
	public void setSessionExportForScriptingEnabled(boolean sessionExportForScriptingEnabled)
	{
		this.sessionExportForScriptingEnabled = sessionExportForScriptingEnabled;
		this.properties.setProperty(this.sessionExportForScriptingEnabledKey, (this.sessionExportForScriptingEnabled ? "1" : "0"));
	}

	/**
	 * Set the destination folder is any session to be exported
	 * @param sessionExportDestinationFolder
	 */
	public void setSessionExportDestinationFolder(String sessionExportDestinationFolder)
	{
		this.sessionExportDestinationFolder = sessionExportDestinationFolder;
		this.properties.setProperty(this.sessionExportDestinationFolderKey, sessionExportDestinationFolder);
	}

	/**
	 * Set the script path to execute each time a new xml file is generated.
	 * @param sessionExportScriptPath
	 */
	public void setSessionExportScriptPath(String sessionExportScriptPath)
	{
		this.sessionExportScriptPath = sessionExportScriptPath;
		this.properties.setProperty(this.sessionExportScriptPathKey, sessionExportScriptPath);
	}

	/**
	 * Set if an email notification is sent for each testcase resulted failed.
	 * @param emailNotificationPerFailedTestcaseEnabled true if each testcase send a dedicated mail.
	 *                                                  false if not.
	 */
	public void setEmailNotificationPerFailedTestcaseEnabled(boolean emailNotificationPerFailedTestcaseEnabled)
	{
		this.emailNotificationPerFailedTestcaseEnabled = emailNotificationPerFailedTestcaseEnabled;
		this.properties.setProperty(this.emailNotificationPerFailedTestcaseEnabledKey, (this.emailNotificationPerFailedTestcaseEnabled ? "1" : "0"));
	}

	/**
	 * Set if an email notification is sent (if test failed) only if campaign result has changed.
	 * @param emailNotificationOnlyOnStatusChangeEnabled true if only sent in case result has changed.
	 *                                                   false if always sent.
	 */
	public void setEmailNotificationOnlyOnStatusChangeEnabled(boolean emailNotificationOnlyOnStatusChangeEnabled)
	{
		this.emailNotificationOnlyOnStatusChangeEnabled = emailNotificationOnlyOnStatusChangeEnabled;
		this.properties.setProperty(this.emailNotificationOnlyOnStatusChangeEnabledKey, (this.emailNotificationOnlyOnStatusChangeEnabled ? "1" : "0"));
	}

	/**
	 * Set ID is displayed or not in different resources trees.
	 * @param idInTreesEnabled true if displayed.
	 *                         false if hidden.
	 */
	public void setIdInTreesEnabled(boolean idInTreesEnabled)
	{
		this.idInTreesEnabled = idInTreesEnabled;
		this.properties.setProperty(this.idInTreesEnabledKey, (this.idInTreesEnabled ? "1" : "0"));
	}

	/**
	 * Set show realtime progress details.
	 * @param showRealtimeProgressDetails progress details visible or not.
	 */
	public void setShowRealtimeProgressDetails(boolean showRealtimeProgressDetails)
	{
		this.showRealtimeProgressDetails = showRealtimeProgressDetails;
		this.properties.setProperty(this.showRealtimeProgressDetailsKey, (this.showRealtimeProgressDetails ? "1" : "0"));
	}

	/**
	 * Set default testcase procedure editor.
	 * @param defaultTestcaseProcedureEditor testcase procedure editor (Grid or Tree).
	 */
	public void setDefaultTestcaseProcedureEditor(String defaultTestcaseProcedureEditor)
	{
		this.defaultTestcaseProcedureEditor = defaultTestcaseProcedureEditor;
		this.properties.setProperty(this.defaultTestcaseProcedureEditorKey, this.defaultTestcaseProcedureEditor);
	}

	/**
	 * Set support tracking string.
	 * @param supportTracking support tracking.
	 */
	public void setSupportTracking(String supportTracking)
	{
		this.supportTracking = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(supportTracking));
		this.properties.setProperty(this.supportTrackingKey, this.supportTracking);
	}

	/**
	 * Set last location of X of main GUI.
	 * @param x x position.
	 */
	public void setLastLocationX(int x)
	{
		this.lastLocationX = x;
		this.properties.setProperty(this.lastLocationXKey, "" + this.lastLocationX);
	}

	/**
	 * Set last location of Y of main GUI.
	 * @param y y position.
	 */
	public void setLastLocationY(int y)
	{
		this.lastLocationY = y;
		this.properties.setProperty(this.lastLocationYKey, "" + this.lastLocationY);
	}

	/**
	 * Set last dimension width of GUI.
	 * @param x width.
	 */
	public void setLastDimensionWidth(int x)
	{
		this.lastDimensionWidth = x;
		this.properties.setProperty(this.lastDimensionWidthKey, "" + this.lastDimensionWidth);
	}

	/**
	 * Set last dimension height of GUI.
	 * @param y height.
	 */
	public void setLastDimensionHeight(int y)
	{
		this.lastDimensionHeight = y;
		this.properties.setProperty(this.lastDimensionHeightKey, "" + this.lastDimensionHeight);
	}

	/**
	 * Set last divider location for SUT list.
	 * @param lastDividerLocationSut last divider location.
	 */
	public void setLastDividerLocationSut(int lastDividerLocationSut)
	{
		this.lastDividerLocationSut = lastDividerLocationSut;
		this.properties.setProperty(this.lastDividerLocationSutKey, "" + this.lastDividerLocationSut);
	}

	/**
	 * Set last divider location for requirement list.
	 * @param lastDividerLocationRequirement last divider location.
	 */
	public void setLastDividerLocationRequirement(int lastDividerLocationRequirement)
	{
		this.lastDividerLocationRequirement = lastDividerLocationRequirement;
		this.properties.setProperty(this.lastDividerLocationRequirementKey, "" + this.lastDividerLocationRequirement);
	}

	/**
	 * Set last divider location for specification list.
	 * @param lastDividerLocationSpecification last divider location.
	 */
	public void setLastDividerLocationSpecification(int lastDividerLocationSpecification)
	{
		this.lastDividerLocationSpecification = lastDividerLocationSpecification;
		this.properties.setProperty(this.lastDividerLocationSpecificationKey, "" + this.lastDividerLocationSpecification);
	}

	/**
	 * Set last divider location for test list.
	 * @param lastDividerLocationTest last divider location.
	 */
	public void setLastDividerLocationTest(int lastDividerLocationTest)
	{
		this.lastDividerLocationTest = lastDividerLocationTest;
		this.properties.setProperty(this.lastDividerLocationTestKey, "" + this.lastDividerLocationTest);
	}

	/**
	 * Set last divider location for campaign list.
	 * @param lastDividerLocationCampaign last divider location.
	 */
	public void setLastDividerLocationCampaign(int lastDividerLocationCampaign)
	{
		this.lastDividerLocationCampaign = lastDividerLocationCampaign;
		this.properties.setProperty(this.lastDividerLocationCampaignKey, "" + this.lastDividerLocationCampaign);
	}

	/**
	 * Set last divider location for defect list.
	 * @param lastDividerLocationDefect last divider location.
	 */
	public void setLastDividerLocationDefect(int lastDividerLocationDefect)
	{
		this.lastDividerLocationDefect = lastDividerLocationDefect;
		this.properties.setProperty(this.lastDividerLocationDefectKey, "" + this.lastDividerLocationDefect);
	}

	/**
	 * Set last divider location for project list.
	 * @param lastDividerLocationProject last divider location.
	 */
	public void setLastDividerLocationProject(int lastDividerLocationProject)
	{
		this.lastDividerLocationProject = lastDividerLocationProject;
		this.properties.setProperty(this.lastDividerLocationProjectKey, "" + this.lastDividerLocationProject);
	}

	/**
	 * Set last divider location for user list.
	 * @param lastDividerLocationUser last divider location.
	 */
	public void setLastDividerLocationUser(int lastDividerLocationUser)
	{
		this.lastDividerLocationUser = lastDividerLocationUser;
		this.properties.setProperty(this.lastDividerLocationUserKey, "" + this.lastDividerLocationUser);
	}

	/**
	 * Set last divider location for agent list.
	 * @param lastDividerLocationAgent last divider location.
	 */
	public void setLastDividerLocationAgent(int lastDividerLocationAgent)
	{
		this.lastDividerLocationAgent = lastDividerLocationAgent;
		this.properties.setProperty(this.lastDividerLocationAgentKey, "" + this.lastDividerLocationAgent);
	}

	/**
	 * Set last divider location for document list.
	 * @param lastDividerLocationDocument last divider location.
	 */
	public void setLastDividerLocationDocument(int lastDividerLocationDocument)
	{
		this.lastDividerLocationDocument = lastDividerLocationDocument;
		this.properties.setProperty(this.lastDividerLocationDocumentKey, "" + this.lastDividerLocationDocument);
	}

	/**
	 * Set last divider location for SQL report list.
	 * @param lastDividerLocationSqlReport last divider location.
	 */
	public void setLastDividerLocationSqlReport(int lastDividerLocationSqlReport)
	{
		this.lastDividerLocationSqlReport = lastDividerLocationSqlReport;
		this.properties.setProperty(this.lastDividerLocationSqlReportKey, "" + this.lastDividerLocationSqlReport);
	}

	/**
	 * Set if spell checker enabled or not.
	 * @param spellCheckerEnabled true if enabled.
	 *                            false if disabled.
	 */
	public void setSpellCheckerEnabled(boolean spellCheckerEnabled)
	{
		this.spellCheckerEnabled = spellCheckerEnabled;
		this.properties.setProperty(this.spellCheckerEnabledKey, (this.spellCheckerEnabled ? "1" : "0"));
	}

	/**
	 * Set Kalistick integration is enabled or not.
	 * @param enabled true if enabled.
	 *                false if disabled.
	 */
	public void setKalistickIntegrationEnabled(boolean enabled)
	{
		this.kalistickIntegrationEnabled = enabled;
		this.properties.setProperty(this.kalistickIntegrationEnabledKey, (this.kalistickIntegrationEnabled ? "1" : "0"));
	}

	/**
	 * Set Kalistick URL start.
	 * @param url Kalistick URL start.
	 */
	public void setKalistickUrlStart(String url)
	{
		this.kalistickUrlStart = url;
		this.properties.setProperty(this.kalistickUrlStartKey, url);
	}

	/**
	 * Set Kalistick URL stop.
	 * @param url Kalistick URL stop.
	 */
	public void setKalistickUrlStop(String url)
	{
		this.kalistickUrlStop = url;
		this.properties.setProperty(this.kalistickUrlStopKey, url);
	}

	/**
	 * Set Kalistick URL add cookie.
	 * @param url Kalistick URL add cookie.
	 */
	public void setKalistickUrlAddCookie(String url)
	{
		this.kalistickUrlAddCookie = url;
		this.properties.setProperty(this.kalistickUrlAddCookieKey, url);
	}

	/**
	 * Set properties file path.
	 * @param filePath properties file path.
	 */
	public void setPropertiesFilePath(String filePath)
	{
		this.propertiesFilePath = filePath;
	}
}
