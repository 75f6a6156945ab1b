/*
 * Holds the application's settings as a java.util.Properties map mirrored by typed fields:
 * database connection details, SMTP and LDAP settings, feature switches and remembered window
 * geometry. An instance is built from explicit values, from a URL or from a local file path, and
 * each route that gets a map ends in loadProperties, which reads every key, converts it and
 * applies defaults. Setters change a field and its map entry together, and saveProperties writes
 * the whole map to propertiesFilePath, so changes persist only when saved. Four secret values are
 * held in the map and fields only in their encrypted string form: setters encrypt them and getters
 * decrypt them. isValid and isVirgin inspect the loaded fields so callers can tell whether the
 * settings are usable or still unfilled.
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
 * Setters and saveProperties work on the properties map, so they need an instance whose map
 * exists: one built by the value constructor, or one whose URL or file load succeeded.
 */
public class CApplicationConfProperties implements IConstants
{

    // constants
    // database type
    public static final String DATABASE_TYPE_MYSQL         = "MySQL";
    /**
     * Database type names, each paired with a folder name. loadProperties uses DATABASE_TYPE_MYSQL
     * as the type when the database.type key is absent.
     */
    public static final String MYSQL_SCRIPTS_RELATIVE_PATH = "mysql";
    public static final String DATABASE_TYPE_ORACLE         = "Oracle";
    public static final String ORACLE_SCRIPTS_RELATIVE_PATH = "oracle";
    public static final String DATABASE_TYPE_MSSQL         = "SQLServer";
    public static final String MSSQL_SCRIPTS_RELATIVE_PATH = "mssql";

    // testcase procedure editor
    public static final String TESTCASE_PROCEDURE_EDITOR_GRID = "Grid";
    /**
     * loadProperties uses TESTCASE_PROCEDURE_EDITOR_GRID when the editor key is absent; any other
     * stored text, including an empty value, is kept as read and is not checked against these two
     * names.
     */
    public static final String TESTCASE_PROCEDURE_EDITOR_TREE = "Tree";

    //*********************************************************************
    // Members
    private final String databaseTypeKey = "database.type";
    /**
     * Each key string names one entry in the properties map. loadProperties reads the entry under
     * it and the matching setter writes it, so changing a key means existing files no longer
     * supply that setting and the old entry is written back untouched on save.
     */
    private final String databaseJarPathKey = "database.driver.jarpath";
    private final String databaseClassPathKey = "database.driver.classpath";
    private final String databaseServerKey = "database.server";
    private final String databaseNameKey = "database.name";
    private final String databaseConnectionTemplateKey = "database.connection.template";
    private final String databaseConnectionUsernameKey = "database.connection.username";
    private final String databaseConnectionPasswordKey = "database.connection.password";
    private final String lastLoggedSuccessfullyKey = "user.lastloggedsuccessfully";
    private final String smtpHostKey = "mail.smtp.host";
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
    /**
     * The value is stored as decimal text; loadProperties parses it into
     * maxNumberSelectedNodesAutoExpanded.
     */
    private final String maxNumberSelectedNodesAutoExpandedKey = "feature.max_number_selected_nodes_auto_expanded";
    /**
     * These three session_export_for_scripting keys back the fields named
     * batchFailedTestXmlExport; their setters carry the session-export names while their getters
     * carry the batch names.
     */
    private final String sessionExportForScriptingEnabledKey = "feature.session_export_for_scripting.enabled";
    private final String sessionExportDestinationFolderKey = "feature.session_export_for_scripting.destination_folder";
    private final String sessionExportScriptPathKey = "feature.session_export_for_scripting.script_path";
    private final String emailNotificationPerFailedTestcaseEnabledKey = "feature.email_notification_per_failed_testcase.enabled";
    private final String emailNotificationOnlyOnStatusChangeEnabledKey = "feature.email_notification_only_on_status_change.enabled";
    private final String idInTreesEnabledKey = "feature.id_in_trees";
    private final String showRealtimeProgressDetailsKey = "feature.show_realtime_progress_details";
    private final String defaultTestcaseProcedureEditorKey = "feature.default_testcase_procedure_editor";
    private final String supportTrackingKey = "feature.support_tracking";
    /**
     * Every feature.dynamic key holds an integer as decimal text. The int setters write it, and
     * loadProperties parses it with a per-key fallback for bad or negative values.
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
     * Destination for saveProperties. The URL and path constructors set it before any reading, so
     * it is filled even when loading fails; the value constructor leaves it null until
     * setPropertiesFilePath is called.
     */
    private String propertiesFilePath;
    /**
     * Held as fields but opened and closed within one call: inputStream by the path constructor
     * and outputStream by saveProperties, each closed in a finally block.
     */
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * Backing map kept in step with the typed fields. loadProperties copies entries into fields,
     * and each setter except setPropertiesFilePath writes both. It also keeps any keys this class
     * does not read, and store writes them back out.
     */
    private Properties properties;
    private String databaseType;
    private String jarPath;
    private String classPath;
    private String server;
    private String name;
    private String template;
    private String username;
    /**
     * password, smtpPassword, ldapConnectionPassword and supportTracking hold the encrypted string
     * form exactly as it sits in the map and file; only their getters turn it back into plain
     * text.
     */
    private String password;
    private String lastLoggedSuccessfully;
    private String smtpHost;
    private String smtpPort;
    private String smtpUsername;
    private String smtpPassword;
    private String smtpFrom;
    private String smtpSecureConnection;
    /**
     * On/off settings are kept as booleans here but stored in the map as the text 1 or 0.
     */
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
    /**
     * The batchFailedTestXmlExport fields are loaded from and saved under the
     * session_export_for_scripting keys.
     */
    private boolean batchFailedTestXmlExportEnabled;
    private String batchFailedTestXmlExportDestinationFolder;
    private String batchFailedTestXmlExportScriptPath;
    private boolean emailNotificationPerFailedTestcaseEnabled;
    private boolean emailNotificationOnlyOnStatusChangeEnabled;
    private boolean idInTreesEnabled;
    private boolean showRealtimeProgressDetails;
    private String defaultTestcaseProcedureEditor;
    private String supportTracking;
    /**
     * Window position, size and divider locations, kept as ints after loadProperties has applied
     * its lower bounds and fallbacks.
     */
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
    private boolean spellCheckerEnabled;
    private boolean kalistickIntegrationEnabled;
    private String kalistickUrlStart;
    private String kalistickUrlStop;
    private String kalistickUrlAddCookie;

    //*********************************************************************
    // Constructor to  initialize members
    public CApplicationConfProperties (String databaseType
                                      ,String jarPath
                                      ,String classPath
                                      ,String server
                                      ,String name
                                      ,String template
                                      ,String username
                                      ,String password
                                      ,String smtpHost
                                      ,String smtpPort
                                      ,String smtpUsername
                                      ,String smtpPassword
                                      ,String smtpFrom
                                      ,String smtpSecureConnection
                                      ,String ldapEnabled
                                      ,String ldapRoot
                                      ,String ldapUserFilter
                                      ,String ldapConnectionUsername
                                      ,String ldapConnectionPassword
                                      ,String ldapConnectionUrl
                                      ,String ldapEmailAttribute
                                      ,String testplanAutocompletionEnabled
                                      ,String gridEditorAutowrapEnabled
                                      ,String companyLogo
                                      ,String notImplementedTestcaseNotificationEnabled
                                      ,String defectSubmissionEnabled
                                      ,String specificationInLifecycleEnabled
                                      ,String qualityInTreesEnabled
                                      ,String maxNumberSelectedNodesAutoExpanded
                                      ,String sessionExportForScriptingEnabled
                                      ,String sessionExportDestinationFolder
                                      ,String sessionExportScriptPath
                                      ,String emailNotificationPerFailedTestcaseEnabled
                                      ,String emailNotificationOnlyOnStatusChangeEnabled
                                      ,String idInTreesEnabled
                                      ,String showRealtimeProgressDetails
                                      ,String defaultTestcaseProcedureEditor
                                      ,String supportTracking
                                      ,String spellCheckerEnabled
                                      ,String kalistickIntegrationEnabled
                                      ,String kalistickUrlStart
                                      ,String kalistickUrlStop
                                      ,String kalistickUrlAddCookie)
    {
        // Builds the map directly from the arguments and then derives the fields from it, so the
        // fields pass through the same conversion and defaults as a file would. Because this
        // constructor never sets propertiesFilePath, setPropertiesFilePath must be called before
        // saveProperties.
        properties = new Properties();

        // Properties.setProperty rejects null, so every String argument must be non-null or the
        // constructor throws NullPointerException; an empty string is accepted and stored as is.
        properties.setProperty(databaseTypeKey, databaseType);
        properties.setProperty(databaseJarPathKey, jarPath);
        properties.setProperty(databaseClassPathKey, classPath);
        properties.setProperty(databaseServerKey, server);
        properties.setProperty(databaseNameKey, name);
        properties.setProperty(databaseConnectionTemplateKey, template);
        properties.setProperty(databaseConnectionUsernameKey, username);
        // The plain password is encrypted with CryptoUtils.encryptDes and turned into text with
        // CConversionUtils.byteArrayToByteArrayString. Only that text reaches the map and the
        // password field, and getPassword reverses both steps.
        properties.setProperty(databaseConnectionPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password)));
        // The last successful login starts as the fixed value admin, whatever the other arguments
        // are.
        properties.setProperty(lastLoggedSuccessfullyKey, "admin");
        properties.setProperty(smtpHostKey, smtpHost);
        properties.setProperty(smtpPortKey, smtpPort);
        properties.setProperty(smtpUsernameKey, smtpUsername);
        // The SMTP password, the LDAP password and the support tracking value get the same
        // two-step encoding as the database password.
        properties.setProperty(smtpPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(smtpPassword)));
        properties.setProperty(smtpFromKey, smtpFrom);
        properties.setProperty(smtpSecureConnectionKey, smtpSecureConnection);
        // ldapEnabled is stored as passed; loadProperties treats only the text 1 as enabled, so a
        // caller passing true here ends up with LDAP off.
        properties.setProperty(ldapEnabledKey, ldapEnabled);
        properties.setProperty(ldapRootKey, ldapRoot);
        properties.setProperty(ldapUserFilterKey, ldapUserFilter);
        properties.setProperty(ldapConnectionUsernameKey, ldapConnectionUsername);
        properties.setProperty(ldapConnectionPasswordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(ldapConnectionPassword)));
        properties.setProperty(ldapConnectionUrlKey, ldapConnectionUrl);
        properties.setProperty(ldapEmailAttributeKey, ldapEmailAttribute);
        properties.setProperty(testplanAutocompletionEnabledKey, testplanAutocompletionEnabled);
        properties.setProperty(gridEditorAutowrapEnabledKey, gridEditorAutowrapEnabled);
        properties.setProperty(companyLogoKey, companyLogo);
        properties.setProperty(notImplementedTestcaseNotificationEnabledKey, notImplementedTestcaseNotificationEnabled);
        properties.setProperty(defectSubmissionEnabledKey, defectSubmissionEnabled);
        properties.setProperty(specificationInLifecycleEnabledKey, specificationInLifecycleEnabled);
        properties.setProperty(qualityInTreesEnabledKey, qualityInTreesEnabled);
        properties.setProperty(maxNumberSelectedNodesAutoExpandedKey, maxNumberSelectedNodesAutoExpanded);
        properties.setProperty(sessionExportForScriptingEnabledKey, sessionExportForScriptingEnabled);
        properties.setProperty(sessionExportDestinationFolderKey, sessionExportDestinationFolder);
        properties.setProperty(sessionExportScriptPathKey, sessionExportScriptPath);
        properties.setProperty(emailNotificationPerFailedTestcaseEnabledKey, emailNotificationPerFailedTestcaseEnabled);
        properties.setProperty(emailNotificationOnlyOnStatusChangeEnabledKey, emailNotificationOnlyOnStatusChangeEnabled);
        properties.setProperty(idInTreesEnabledKey, idInTreesEnabled);
        properties.setProperty(showRealtimeProgressDetailsKey, showRealtimeProgressDetails);
        properties.setProperty(defaultTestcaseProcedureEditorKey, defaultTestcaseProcedureEditor);
        properties.setProperty(supportTrackingKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(supportTracking)));
        // Geometry starts from fixed values rather than arguments. None is negative, so
        // loadProperties keeps them all. For example the width stays 700 rather than taking its
        // 800 fallback, and the SUT divider stays 350 rather than 400.
        properties.setProperty(lastLocationXKey, "0");
        properties.setProperty(lastLocationYKey, "0");
        properties.setProperty(lastDimensionWidthKey, "700");
        properties.setProperty(lastDimensionHeightKey, "500");
        properties.setProperty(lastDividerLocationSutKey, "350");
        properties.setProperty(lastDividerLocationRequirementKey, "360");
        properties.setProperty(lastDividerLocationSpecificationKey, "370");
        properties.setProperty(lastDividerLocationTestKey, "380");
        properties.setProperty(lastDividerLocationCampaignKey, "390");
        properties.setProperty(lastDividerLocationDefectKey, "400");
        properties.setProperty(lastDividerLocationProjectKey, "410");
        properties.setProperty(lastDividerLocationUserKey, "420");
        properties.setProperty(lastDividerLocationAgentKey, "430");
        properties.setProperty(lastDividerLocationDocumentKey, "440");
        properties.setProperty(lastDividerLocationSqlReportKey, "450");
        properties.setProperty(spellCheckerEnabledKey, spellCheckerEnabled);
        properties.setProperty(kalistickIntegrationEnabledKey, kalistickIntegrationEnabled);
        properties.setProperty(kalistickUrlStartKey, kalistickUrlStart);
        properties.setProperty(kalistickUrlStopKey, kalistickUrlStop);
        properties.setProperty(kalistickUrlAddCookieKey, kalistickUrlAddCookie);

        // This call is needed to fill the typed fields from the map just built; without it every
        // getter would return Java defaults while the map held the values.
        loadProperties();
    }

    //*********************************************************************
    // Constructor to  initialize members given a property file at a URL
    public CApplicationConfProperties (URL url)
    {
        // url must be non-null, since its text is taken before the try block. That text is later
        // handed to FileOutputStream unchanged by saveProperties.
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");

     // set path in both cases (existing or not file)
        propertiesFilePath = url.toString();
        
        // An IOException is traced. properties stays null and every field keeps its
        // Java default (null, false or 0), so isValid returns false. Only IOException is caught
        // here.
        InputStreamReader input = null;
        // openConnection and getInputStream accept any URL scheme the platform supports. The
        // reader has no charset argument, so the platform default charset decodes the content.
        try
        {
            // Build a connection to the remote file
            URLConnection connection = url.openConnection();

            // Set up a reader to the connection inputstream
            input = new InputStreamReader(connection.getInputStream());

            // Create properties instance then populate fields
            properties = new Properties();
            // Properties.load reads key=value lines; when a key repeats, the later line wins.
            properties.load(input);
            // Runs only after a complete load, so a read failure never leaves fields half filled
            // from this map.
            loadProperties();
        }
        catch(IOException e) {CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!" + e);}
        finally
        {
            // Close the inputstream
            if (input != null)
                try {input.close();} catch(IOException e) {}
        }
    }
    
    /**
     * Reads a local properties file. A missing file is traced rather than thrown: properties stays
     * null and the fields keep Java defaults, so isValid returns false and setters or
     * saveProperties would meet a null map.
     */
    public CApplicationConfProperties (String propertiesFilePath)
    {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");

        // set path in both cases (existing or not file)
        this.propertiesFilePath = propertiesFilePath;
        
        try
        {
            // try creating file stream
            boolean propertyFileExists = false;
            // The field starts from null for this attempt so that the finally block closes only a
            // stream this call opened.
            inputStream = null;
            try
            {
                // A relative path is resolved against the process working directory, which is why
                // the trace prints the absolute form.
                inputStream = new FileInputStream(propertiesFilePath);
                CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + (new File(propertiesFilePath)).getAbsolutePath());
                propertyFileExists = true;
            }
            catch (FileNotFoundException exception) {CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");}

            // if found get property file then
            if (propertyFileExists)
            {
                // load the property file and populate the members
                properties = new Properties();
                // Properties.load(InputStream) decodes bytes as ISO 8859-1, whereas the URL
                // constructor decodes through a platform-charset reader, so non-ASCII values can
                // read differently on the two routes.
                properties.load(inputStream);
                loadProperties();
            }
        }
        catch (Exception exception)
        {
            // Any other exception is traced here. Fields read before the failure keep the values
            // they were given.
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!" + exception);
        }
        finally
        {
            // Close file
            if (inputStream != null)
                try {inputStream.close();} catch(IOException e) {}
        }
    }

    //*********************************************************************
    // Load properties variable into members
    private void loadProperties()
    {
        // Database properties
        databaseType = properties.getProperty(databaseTypeKey);
        // Only an absent key takes the default; an empty value stays an empty type name.
        if (databaseType == null)
            databaseType = DATABASE_TYPE_MYSQL;
        jarPath = properties.getProperty(databaseJarPathKey);
        classPath = properties.getProperty(databaseClassPathKey);
        server = properties.getProperty(databaseServerKey);
        name = properties.getProperty(databaseNameKey);
        template = properties.getProperty(databaseConnectionTemplateKey);
        username = properties.getProperty(databaseConnectionUsernameKey);
        password = properties.getProperty(databaseConnectionPasswordKey); // encrypted

        // Login credentials property
        lastLoggedSuccessfully = properties.getProperty(lastLoggedSuccessfullyKey);

        // SMTP properties
        smtpHost = properties.getProperty(smtpHostKey);
        // An absent or empty port becomes 25. A value of only spaces is kept, because
        // equalsIgnoreCase("") matches the empty string alone.
        smtpPort = properties.getProperty(smtpPortKey);
        if (smtpPort == null)
            smtpPort = "25";
        if (smtpPort.equalsIgnoreCase(""))
            smtpPort = "25";
        // An absent SMTP username becomes an empty string, while smtpHost, smtpPassword, smtpFrom
        // and smtpSecureConnection stay null when absent.
        smtpUsername = properties.getProperty(smtpUsernameKey);
        if (smtpUsername == null)
            smtpUsername = "";
        smtpPassword = properties.getProperty(smtpPasswordKey); // encrypted
        smtpFrom = properties.getProperty(smtpFromKey);
        smtpSecureConnection = properties.getProperty(smtpSecureConnectionKey);

        // LDAP properties
        String ldapEnabledStr = properties.getProperty(ldapEnabledKey);
        // The same rule holds for every on/off setting here: only the text 1, compared ignoring
        // case, means true. For example true, yes or on read as false, and only an absent key
        // takes the per-setting default.
        if (ldapEnabledStr == null)
            ldapEnabled = false;
        else
            ldapEnabled = ldapEnabledStr.equalsIgnoreCase("1");
        ldapRoot = properties.getProperty(ldapRootKey);
        ldapUserFilter = properties.getProperty(ldapUserFilterKey);
        ldapConnectionUsername = properties.getProperty(ldapConnectionUsernameKey);
        // An absent LDAP user name becomes an empty string; the LDAP password, root, filter, URL
        // and e-mail attribute stay null when absent.
        if (ldapConnectionUsername == null)
            ldapConnectionUsername = "";
        ldapConnectionPassword = properties.getProperty(ldapConnectionPasswordKey); // encrypted
        ldapConnectionUrl = properties.getProperty(ldapConnectionUrlKey);
        ldapEmailAttribute = properties.getProperty(ldapEmailAttributeKey);

        // features configuration
        String localProp = properties.getProperty(testplanAutocompletionEnabledKey);
        if (localProp == null)
            testplanAutocompletionEnabled = false;
        else
            testplanAutocompletionEnabled = localProp.equalsIgnoreCase("1");
        // Unlike test plan autocompletion, autowrap is on when its key is absent.
        localProp = properties.getProperty(gridEditorAutowrapEnabledKey);
        if (localProp == null)
            gridEditorAutowrapEnabled = true;
        else
            gridEditorAutowrapEnabled = localProp.equalsIgnoreCase("1");
        companyLogo = properties.getProperty(companyLogoKey);
        localProp = properties.getProperty(notImplementedTestcaseNotificationEnabledKey);
        if (localProp == null)
            notImplementedTestcaseNotificationEnabled = true; // default value here is true
        else
            notImplementedTestcaseNotificationEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(defectSubmissionEnabledKey);
        if (localProp == null)
            defectSubmissionEnabled = true; // default value here is true
        else
            defectSubmissionEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(specificationInLifecycleEnabledKey);
        if (localProp == null)
            specificationInLifecycleEnabled = true; // default value here is true
        else
            specificationInLifecycleEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(qualityInTreesEnabledKey);
        if (localProp == null)
            qualityInTreesEnabled = true; // default value here is true
        else
            qualityInTreesEnabled = localProp.equalsIgnoreCase("1");
        // Like the window values below, a missing, empty or non-numeric value gives the default
        // 800, and negative numbers are kept as read.
        localProp = properties.getProperty(maxNumberSelectedNodesAutoExpandedKey);
        if (localProp == null)
            maxNumberSelectedNodesAutoExpanded = 800; // default value here is 800
        else
            try {maxNumberSelectedNodesAutoExpanded = Integer.parseInt(localProp);}
            catch (NumberFormatException exception) {maxNumberSelectedNodesAutoExpanded = 800;}
        // The session-export switch is read into batchFailedTestXmlExportEnabled and is off when
        // absent; its folder and script path stay null when absent.
        localProp = properties.getProperty(sessionExportForScriptingEnabledKey);
        if (localProp == null)
            batchFailedTestXmlExportEnabled = false;
        else
            batchFailedTestXmlExportEnabled = localProp.equalsIgnoreCase("1");
        batchFailedTestXmlExportDestinationFolder = properties.getProperty(sessionExportDestinationFolderKey);
        batchFailedTestXmlExportScriptPath = properties.getProperty(sessionExportScriptPathKey);
        // Both e-mail notification switches are off when their keys are absent.
        localProp = properties.getProperty(emailNotificationPerFailedTestcaseEnabledKey);
        if (localProp == null)
            emailNotificationPerFailedTestcaseEnabled = false;
        else
            emailNotificationPerFailedTestcaseEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(emailNotificationOnlyOnStatusChangeEnabledKey);
        if (localProp == null)
            emailNotificationOnlyOnStatusChangeEnabled = false;
        else
            emailNotificationOnlyOnStatusChangeEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(idInTreesEnabledKey);
        if (localProp == null)
            idInTreesEnabled = true; // default value here is true
        else
            idInTreesEnabled = localProp.equalsIgnoreCase("1");
        localProp = properties.getProperty(showRealtimeProgressDetailsKey);
        if (localProp == null)
            showRealtimeProgressDetails = true; // default value here is true
        else
            showRealtimeProgressDetails = localProp.equalsIgnoreCase("1");
        // supportTracking, like the three passwords, is kept in its stored encrypted form and
        // decoded only by its getter.
        defaultTestcaseProcedureEditor = properties.getProperty(defaultTestcaseProcedureEditorKey);
        if (defaultTestcaseProcedureEditor == null)
            defaultTestcaseProcedureEditor = TESTCASE_PROCEDURE_EDITOR_GRID;
        supportTracking = properties.getProperty(supportTrackingKey); // encrypted

        // dynamic values
        try
        {
            // Integer.parseInt(null) throws NumberFormatException, so an absent key lands in the
            // catch branch. A negative X becomes 0, e.g. -20 gives 0, and there is no upper bound,
            // so 99999 is kept.
            lastLocationX = Integer.parseInt(properties.getProperty(lastLocationXKey));
            if (lastLocationX < 0)
                lastLocationX = 0;
        }
        catch (NumberFormatException exception) {lastLocationX = 0;}
        try
        {
            // Y follows the same rule as X: absent, non-numeric or negative gives 0.
            lastLocationY = Integer.parseInt(properties.getProperty(lastLocationYKey));
            if (lastLocationY < 0)
                lastLocationY = 0;
        }
        catch (NumberFormatException exception) {lastLocationY = 0;}
        try
        {
            // Width falls back to 800 and height to 600 when the value is absent, non-numeric or
            // negative. Zero is accepted, since the test is strictly less than 0.
            lastDimensionWidth = Integer.parseInt(properties.getProperty(lastDimensionWidthKey));
            if (lastDimensionWidth < 0)
                lastDimensionWidth = 800;
        }
        catch (NumberFormatException exception) {lastDimensionWidth = 800;}
        try
        {
            lastDimensionHeight = Integer.parseInt(properties.getProperty(lastDimensionHeightKey));
            if (lastDimensionHeight < 0)
                lastDimensionHeight = 600;
        }
        catch (NumberFormatException exception) {lastDimensionHeight = 600;}
        try
        {
            // Each divider location falls back to 400 for an absent, non-numeric or negative
            // value. Properties.load keeps trailing spaces in a value, so a stored "350 " fails to
            // parse and becomes 400, as do "abc" and -1.
            lastDividerLocationSut = Integer.parseInt(properties.getProperty(lastDividerLocationSutKey));
            if (lastDividerLocationSut < 0)
                lastDividerLocationSut = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationSut = 400;}
        try
        {
            lastDividerLocationRequirement = Integer.parseInt(properties.getProperty(lastDividerLocationRequirementKey));
            if (lastDividerLocationRequirement < 0)
                lastDividerLocationRequirement = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationRequirement = 400;}
        try
        {
            lastDividerLocationSpecification = Integer.parseInt(properties.getProperty(lastDividerLocationSpecificationKey));
            if (lastDividerLocationSpecification < 0)
                lastDividerLocationSpecification = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationSpecification = 400;}
        try
        {
            lastDividerLocationTest = Integer.parseInt(properties.getProperty(lastDividerLocationTestKey));
            if (lastDividerLocationTest < 0)
                lastDividerLocationTest = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationTest = 400;}
        try
        {
            lastDividerLocationCampaign = Integer.parseInt(properties.getProperty(lastDividerLocationCampaignKey));
            if (lastDividerLocationCampaign < 0)
                lastDividerLocationCampaign = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationCampaign = 400;}
        try
        {
            lastDividerLocationDefect = Integer.parseInt(properties.getProperty(lastDividerLocationDefectKey));
            if (lastDividerLocationDefect < 0)
                lastDividerLocationDefect = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationDefect = 400;}
        try
        {
            lastDividerLocationProject = Integer.parseInt(properties.getProperty(lastDividerLocationProjectKey));
            if (lastDividerLocationProject < 0)
                lastDividerLocationProject = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationProject = 400;}
        try
        {
            lastDividerLocationUser = Integer.parseInt(properties.getProperty(lastDividerLocationUserKey));
            if (lastDividerLocationUser < 0)
                lastDividerLocationUser = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationUser = 400;}
        try
        {
            lastDividerLocationAgent = Integer.parseInt(properties.getProperty(lastDividerLocationAgentKey));
            if (lastDividerLocationAgent < 0)
                lastDividerLocationAgent = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationAgent = 400;}
        try
        {
            lastDividerLocationDocument = Integer.parseInt(properties.getProperty(lastDividerLocationDocumentKey));
            if (lastDividerLocationDocument < 0)
                lastDividerLocationDocument = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationDocument = 400;}
        try
        {
            lastDividerLocationSqlReport = Integer.parseInt(properties.getProperty(lastDividerLocationSqlReportKey));
            if (lastDividerLocationSqlReport < 0)
                lastDividerLocationSqlReport = 400;
        }
        catch (NumberFormatException exception) {lastDividerLocationSqlReport = 400;}
        // The spell checker is on when its key is absent.
        localProp = properties.getProperty(spellCheckerEnabledKey);
        if (localProp == null)
            spellCheckerEnabled = true; // default value here is true
        else
            spellCheckerEnabled = localProp.equalsIgnoreCase("1");
        // This integration switch is off when absent. Its three URL strings below are kept as read
        // and stay null when absent.
        localProp = properties.getProperty(kalistickIntegrationEnabledKey);
        if (localProp == null)
            kalistickIntegrationEnabled = false;
        else
            kalistickIntegrationEnabled = localProp.equalsIgnoreCase("1");
        kalistickUrlStart = properties.getProperty(kalistickUrlStartKey);
        kalistickUrlStop = properties.getProperty(kalistickUrlStopKey);
        kalistickUrlAddCookie = properties.getProperty(kalistickUrlAddCookieKey);
    }
    
    //*********************************************************************
    // Save application configuration
    public void saveProperties()
    {
        // Properties.store writes a header comment, a timestamp comment line and then every entry
        // in the map, including keys this class never reads, escaping keys and values in the
        // properties file format.
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file...");

        // save the new configuration
        try
        {
            // Opening the stream truncates an existing file, so if store fails partway the file
            // can be left incomplete. propertiesFilePath and properties must both be non-null,
            // because this code catches only FileNotFoundException and IOException.
            outputStream = new FileOutputStream(propertiesFilePath);
            properties.store(outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
        }
        catch(FileNotFoundException exception) {CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + propertiesFilePath + " or properties couldn't be saved");}
        catch (IOException exception) {CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");}
        finally
        {
            // Closing here also flushes what store wrote; the field still refers to the closed
            // stream afterwards, and the next save opens a new one.
            if (outputStream != null)
                try {outputStream.close();} catch(IOException e) {}
        }
    }

    //*********************************************************************
    // Is application configuration valid
    public boolean isValid()
    {
        // Requires eleven fields to be non-null; the database type, the three other secrets, the
        // LDAP settings and the features are not checked. After loadProperties smtpPort is never
        // null because it defaults to 25, so that test can only fail when no load happened, such
        // as a missing file.
        if (   (classPath != null)
            && (jarPath != null)
            && (name != null)
            && (server != null)
            && (template != null)
            && (username != null)
            && (password != null)
            && (lastLoggedSuccessfully != null)
            && (smtpHost != null)
            && (smtpPort != null)
            && (smtpFrom != null)
           )
            return true;
        else
            return false;
    }

    //*********************************************************************
    // Is file structure virgin? (if both the database and SMTP passwords are empty, we consider it's virgin)
    public boolean isVirgin()
    {
        // Compares the stored encrypted strings, not decrypted text, so the result is true only
        // when the map holds empty strings for both keys. Both fields must be non-null, which
        // holds when the two keys are present in the loaded map.
        if (   (password.equalsIgnoreCase(""))
            && (smtpPassword.equalsIgnoreCase("")))
            return true;
        else
            return false;
    }
    
    //*********************************************************************
    // Getters
    public Properties getProperties() {return properties;}
    public String getDatabaseType() {return databaseType;}
    public String getClassPath() {return classPath;}
    public String getJarPath() {return jarPath;}
    public String getName() {return name;}
    public String getServer() {return server;}
    public String getTemplate() {return template;}
    public String getUsername() {return username;}
    /**
     * Decodes on each call: CryptoUtils.decryptDes turns the stored text back into bytes and
     * CConversionUtils.byteArrayToString makes a string of them. getSmtpPassword,
     * getLdapConnectionPassword and getSupportTracking work the same way on their own fields.
     */
    public String getPassword() {return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(password));}
    public String getLastLoggedSuccessfully() {return lastLoggedSuccessfully;}
    public String getSmtpHost() {return smtpHost;}
    public String getSmtpPort() {return smtpPort;}
    public String getSmtpUsername() {return smtpUsername;}
    public String getSmtpPassword() {return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(smtpPassword));}
    public String getSmtpFrom() {return smtpFrom;}
    public String getSmtpSecureConnection() {return smtpSecureConnection;}
    public String getConnectionString()
    {
        // replaceFirst treats its first argument as a regular expression and gives $ and backslash
        // a special meaning in the replacement, so the server and name pass through
        // CTextUtils.escapeStringforRegex first. template, server and name must be non-null.
        String finalTemplate = template.replaceFirst("database_server", CTextUtils.escapeStringforRegex(server));
        finalTemplate = finalTemplate.replaceFirst("database_name", CTextUtils.escapeStringforRegex(name));

        // Done
        return finalTemplate;
    }
    public boolean isLdapEnabled() {return ldapEnabled;}
    public String getLdapRoot() {return ldapRoot;}
    public String getLdapUserFilter() {return ldapUserFilter;}
    public String getLdapConnectionUsername() {return ldapConnectionUsername;}
    public String getLdapConnectionPassword() {return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(ldapConnectionPassword));}
    public String getLdapConnectionUrl() {return ldapConnectionUrl;}
    public String getLdapEmailAttribute() {return ldapEmailAttribute;}
    public boolean isTestplanAutocompletionEnabled() {return testplanAutocompletionEnabled;}
    public boolean isGridEditorAutowrapEnabled() {return gridEditorAutowrapEnabled;}
    public String getCompanyLogo() {return companyLogo;}
    public boolean isNotImplementedTestcaseNotificationEnabled() {return notImplementedTestcaseNotificationEnabled;}
    public boolean isDefectSubmissionEnabled() {return defectSubmissionEnabled;}
    public boolean isSpecificationInLifecycleEnabled() {return specificationInLifecycleEnabled;}
    public boolean isQualityInTreesEnabled() {return qualityInTreesEnabled;}
    public int getMaxNumberSelectedNodesAutoExpanded() {return maxNumberSelectedNodesAutoExpanded;}
    /**
     * Exposes the value stored under the session_export_for_scripting enabled key.
     */
    public boolean isBatchFailedTestXmlExportEnabled() {return batchFailedTestXmlExportEnabled;}
    public String getBatchFailedTestXmlExportDestinationFolder() {return batchFailedTestXmlExportDestinationFolder;}
    public String getBatchFailedTestXmlExportScriptPath() {return batchFailedTestXmlExportScriptPath;}
    public boolean isEmailNotificationPerFailedTestcaseEnabled() {return emailNotificationPerFailedTestcaseEnabled;}
    public boolean isEmailNotificationOnlyOnStatusChangeEnabled() {return emailNotificationOnlyOnStatusChangeEnabled;}
    public boolean isIdInTreesEnabled() {return idInTreesEnabled;}
    public boolean isShowRealtimeProgressDetails() {return showRealtimeProgressDetails;}
    public String getDefaultTestcaseProcedureEditor() {return defaultTestcaseProcedureEditor;}
    public String getSupportTracking() {return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(supportTracking));}
    public int getLastLocationX() {return lastLocationX;}
    public int getLastLocationY() {return lastLocationY;}
    public int getLastDimensionWidth() {return lastDimensionWidth;}
    public int getLastDimensionHeight() {return lastDimensionHeight;}
    public int getLastDividerLocationSut() {return lastDividerLocationSut;}
    public int getLastDividerLocationRequirement() {return lastDividerLocationRequirement;}
    public int getLastDividerLocationSpecification() {return lastDividerLocationSpecification;}
    public int getLastDividerLocationTest() {return lastDividerLocationTest;}
    public int getLastDividerLocationCampaign() {return lastDividerLocationCampaign;}
    public int getLastDividerLocationDefect() {return lastDividerLocationDefect;}
    public int getLastDividerLocationProject() {return lastDividerLocationProject;}
    public int getLastDividerLocationUser() {return lastDividerLocationUser;}
    public int getLastDividerLocationAgent() {return lastDividerLocationAgent;}
    public int getLastDividerLocationDocument() {return lastDividerLocationDocument;}
    public int getLastDividerLocationSqlReport() {return lastDividerLocationSqlReport;}
    public boolean isSpellCheckerEnabled() {return spellCheckerEnabled;}
    public boolean isKalistickIntegrationEnabled() {return kalistickIntegrationEnabled;}
    public String getKalistickUrlStart() {return kalistickUrlStart;}
    public String getKalistickUrlStop() {return kalistickUrlStop;}
    public String getKalistickUrlAddCookie() {return kalistickUrlAddCookie;}
    //*********************************************************************
    // Setters
    public void setDatabaseType(String newDatabaseType)
    {
        // Each setter changes the field and the map entry together, but nothing reaches the file
        // until saveProperties. Properties.setProperty rejects null, so passing null to a String
        // setter throws NullPointerException.
        databaseType = newDatabaseType;
        properties.setProperty(databaseTypeKey, databaseType);
    }
    public void setClassPath(String newClassPath)
    {
        classPath = newClassPath;
        properties.setProperty(databaseClassPathKey, classPath);
    }
    public void setJarPath(String newJarPath)
    {
        jarPath = newJarPath;
        properties.setProperty(databaseJarPathKey, jarPath);
    }
    public void setName(String newName)
    {
        name = newName;
        properties.setProperty(databaseNameKey, name);
    }
    public void setServer(String newServer)
    {
        server = newServer;
        properties.setProperty(databaseServerKey, server);
    }
    public void setTemplate(String newTemplate)
    {
        template = newTemplate;
        properties.setProperty(databaseConnectionTemplateKey, template);
    }
    public void setUsername(String newUsername)
    {
        username = newUsername;
        properties.setProperty(databaseConnectionUsernameKey, username);
    }
    public void setPassword(String newPassword)
    {
        // Encodes before storing, so the field and the map keep the same text form that
        // loadProperties reads back and getPassword decodes.
        password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(newPassword));
        properties.setProperty(databaseConnectionPasswordKey, password);
    }
    public void setLastLoggedSuccessfully(String newLastLoggedSuccessfully)
    {
        lastLoggedSuccessfully = newLastLoggedSuccessfully;
        properties.setProperty(lastLoggedSuccessfullyKey, lastLoggedSuccessfully);
    }
    public void setSmtpHost(String newSmtpHost)
    {
        smtpHost = newSmtpHost;
        properties.setProperty(smtpHostKey, smtpHost);
    }
    public void setSmtpPort(String newSmtpPort)
    {
        smtpPort = newSmtpPort;
        properties.setProperty(smtpPortKey, smtpPort);
    }
    public void setSmtpUsername(String newSmtpUsername)
    {
        smtpUsername = newSmtpUsername;
        properties.setProperty(smtpUsernameKey, smtpUsername);
    }
    public void setSmtpPassword(String newSmtpPassword)
    {
        // The SMTP password gets the same encoding as the database password before it reaches the
        // field and the map.
        smtpPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(newSmtpPassword));
        properties.setProperty(smtpPasswordKey, smtpPassword);
    }
    public void setSmtpFrom(String newSmtpFrom)
    {
        smtpFrom = newSmtpFrom;
        properties.setProperty(smtpFromKey, smtpFrom);
    }
    public void setSmtpSecureConnection(String newSmtpSecureConnection)
    {
        smtpSecureConnection = newSmtpSecureConnection;
        properties.setProperty(smtpSecureConnectionKey, smtpSecureConnection);
    }
    public void setLdapEnabled(boolean newLdapEnabled)
    {
        ldapEnabled = newLdapEnabled;
        // Writes 1 or 0, the forms loadProperties reads back as on and off; for example
        // setLdapEnabled(true) stores 1, which a later load turns back into true.
        properties.setProperty(ldapEnabledKey, (ldapEnabled ? "1" : "0"));
    }
    public void setLdapRoot(String newLdapRoot)
    {
        ldapRoot = newLdapRoot;
        properties.setProperty(ldapRootKey, ldapRoot);
    }
    public void setLdapUserFilter(String newLdapUserFilter)
    {
        ldapUserFilter = newLdapUserFilter;
        properties.setProperty(ldapUserFilterKey, ldapUserFilter);
    }
    public void setLdapConnectionUsername(String newLdapConnectionUsername)
    {
        ldapConnectionUsername = newLdapConnectionUsername;
        properties.setProperty(ldapConnectionUsernameKey, ldapConnectionUsername);
    }
    public void setLdapConnectionPassword(String newLdapConnectionPassword)
    {
        // The LDAP password is encoded the same way as the other secrets, so
        // getLdapConnectionPassword can decode it.
        ldapConnectionPassword = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(newLdapConnectionPassword));
        properties.setProperty(ldapConnectionPasswordKey, ldapConnectionPassword);
    }
    public void setLdapConnectionUrl(String newLdapConnectionUrl)
    {
        ldapConnectionUrl = newLdapConnectionUrl;
        properties.setProperty(ldapConnectionUrlKey, ldapConnectionUrl);
    }
    public void setLdapEmailAttribute(String newLdapEmailAttribute)
    {
        ldapEmailAttribute = newLdapEmailAttribute;
        properties.setProperty(ldapEmailAttributeKey, ldapEmailAttribute);
    }
    public void setTestplanAutocompletionEnabled(boolean newTestplanAutocompletionEnabled)
    {
        testplanAutocompletionEnabled = newTestplanAutocompletionEnabled;
        properties.setProperty(testplanAutocompletionEnabledKey, (testplanAutocompletionEnabled ? "1" : "0"));
    }
    public void setGridEditorAutowrapEnabled(boolean newGridEditorAutowrapEnabled)
    {
        gridEditorAutowrapEnabled = newGridEditorAutowrapEnabled;
        properties.setProperty(gridEditorAutowrapEnabledKey, (gridEditorAutowrapEnabled ? "1" : "0"));
    }
    public void setCompanyLogo(String newCompanyLogo)
    {
        companyLogo = newCompanyLogo;
        properties.setProperty(companyLogoKey, companyLogo);
    }
    public void setNotImplementedTestcaseNotificationEnabled(boolean newNotImplementedTestcaseNotificationEnabled)
    {
        notImplementedTestcaseNotificationEnabled = newNotImplementedTestcaseNotificationEnabled;
        properties.setProperty(notImplementedTestcaseNotificationEnabledKey, (notImplementedTestcaseNotificationEnabled ? "1" : "0"));
    }
    public void setDefectSubmissionEnabled(boolean newDefectSubmissionEnabled)
    {
        defectSubmissionEnabled = newDefectSubmissionEnabled;
        properties.setProperty(defectSubmissionEnabledKey, (defectSubmissionEnabled ? "1" : "0"));
    }
    public void setSpecificationInLifecycleEnabled(boolean newSpecificationInLifecycleEnabled)
    {
        specificationInLifecycleEnabled = newSpecificationInLifecycleEnabled;
        properties.setProperty(specificationInLifecycleEnabledKey, (specificationInLifecycleEnabled ? "1" : "0"));
    }
    public void setQualityInTreesEnabled(boolean newQualityInTreesEnabled)
    {
        qualityInTreesEnabled = newQualityInTreesEnabled;
        properties.setProperty(qualityInTreesEnabledKey, (qualityInTreesEnabled ? "1" : "0"));
    }
    public void setMaxNumberSelectedNodesAutoExpanded(int newMaxNumberSelectedNodesAutoExpanded)
    {
        maxNumberSelectedNodesAutoExpanded = newMaxNumberSelectedNodesAutoExpanded;
        // Stored as decimal text with no range check; a negative number set here survives a
        // reload, because loadProperties keeps parsed negatives for this key.
        properties.setProperty(maxNumberSelectedNodesAutoExpandedKey, "" + maxNumberSelectedNodesAutoExpanded);
    }
    /**
     * Named after the session-export key but sets batchFailedTestXmlExportEnabled, which
     * isBatchFailedTestXmlExportEnabled returns.
     */
    public void setSessionExportForScriptingEnabled(boolean newbatchFailedTestXmlExportEnabled)
    {
        batchFailedTestXmlExportEnabled = newbatchFailedTestXmlExportEnabled;
        properties.setProperty(sessionExportForScriptingEnabledKey, (batchFailedTestXmlExportEnabled ? "1" : "0"));
    }
    /**
     * The destination folder and script path setters write the session-export keys but fill the
     * batchFailedTestXmlExport fields.
     */
    public void setSessionExportDestinationFolder(String newBatchFailedTestXmlExportDestinationFolder)
    {
        batchFailedTestXmlExportDestinationFolder = newBatchFailedTestXmlExportDestinationFolder;
        properties.setProperty(sessionExportDestinationFolderKey, batchFailedTestXmlExportDestinationFolder);
    }
    public void setSessionExportScriptPath(String newBatchFailedTestXmlExportScriptPath)
    {
        batchFailedTestXmlExportScriptPath = newBatchFailedTestXmlExportScriptPath;
        properties.setProperty(sessionExportScriptPathKey, batchFailedTestXmlExportScriptPath);
    }
    public void setEmailNotificationPerFailedTestcaseEnabled(boolean newEmailNotificationPerFailedTestcaseEnabled)
    {
        emailNotificationPerFailedTestcaseEnabled = newEmailNotificationPerFailedTestcaseEnabled;
        properties.setProperty(emailNotificationPerFailedTestcaseEnabledKey, (emailNotificationPerFailedTestcaseEnabled ? "1" : "0"));
    }
    public void setEmailNotificationOnlyOnStatusChangeEnabled(boolean newEmailNotificationOnlyOnStatusChangeEnabled)
    {
        emailNotificationOnlyOnStatusChangeEnabled = newEmailNotificationOnlyOnStatusChangeEnabled;
        properties.setProperty(emailNotificationOnlyOnStatusChangeEnabledKey, (emailNotificationOnlyOnStatusChangeEnabled ? "1" : "0"));
    }
    public void setIdInTreesEnabled(boolean newIdInTreesEnabled)
    {
        idInTreesEnabled = newIdInTreesEnabled;
        properties.setProperty(idInTreesEnabledKey, (idInTreesEnabled ? "1" : "0"));
    }
    public void setShowRealtimeProgressDetails(boolean newShowRealtimeProgressDetails)
    {
        showRealtimeProgressDetails = newShowRealtimeProgressDetails;
        properties.setProperty(showRealtimeProgressDetailsKey, (showRealtimeProgressDetails ? "1" : "0"));
    }
    public void setDefaultTestcaseProcedureEditor(String newDefaultTestcaseProcedureEditor)
    {
        defaultTestcaseProcedureEditor = newDefaultTestcaseProcedureEditor;
        properties.setProperty(defaultTestcaseProcedureEditorKey, defaultTestcaseProcedureEditor);
    }
    public void setSupportTracking(String newSupportTracking)
    {
        // Encodes the support tracking value like a password, so getSupportTracking decodes it on
        // each call.
        supportTracking = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(newSupportTracking));
        properties.setProperty(supportTrackingKey, supportTracking);
    }
    /**
     * No bounds are applied here. setLastLocationX(-30) keeps -30 in the field and the map, but
     * after saving and loading again the value becomes 0.
     */
    public void setLastLocationX(int newLastLocationX)
    {
        lastLocationX = newLastLocationX;
        properties.setProperty(lastLocationXKey, "" + lastLocationX);
    }
    public void setLastLocationY(int newLastLocationY)
    {
        lastLocationY = newLastLocationY;
        properties.setProperty(lastLocationYKey, "" + lastLocationY);
    }
    /**
     * Width and height are likewise unchecked here; a stored -1 comes back as 800 for width or 600
     * for height on the next load.
     */
    public void setLastDimensionWidth(int newLastDimensionWidth)
    {
        lastDimensionWidth = newLastDimensionWidth;
        properties.setProperty(lastDimensionWidthKey, "" + lastDimensionWidth);
    }
    public void setLastDimensionHeight(int newLastDimensionHeight)
    {
        lastDimensionHeight = newLastDimensionHeight;
        properties.setProperty(lastDimensionHeightKey, "" + lastDimensionHeight);
    }
    /**
     * Divider setters accept any int; a negative value written here is replaced by 400 the next
     * time the file is loaded.
     */
    public void setLastDividerLocationSut(int newLastDividerLocationSut)
    {
        lastDividerLocationSut = newLastDividerLocationSut;
        properties.setProperty(lastDividerLocationSutKey, "" + lastDividerLocationSut);
    }
    public void setLastDividerLocationRequirement(int newLastDividerLocationRequirement)
    {
        lastDividerLocationRequirement = newLastDividerLocationRequirement;
        properties.setProperty(lastDividerLocationRequirementKey, "" + lastDividerLocationRequirement);
    }
    public void setLastDividerLocationSpecification(int newLastDividerLocationSpecification)
    {
        lastDividerLocationSpecification = newLastDividerLocationSpecification;
        properties.setProperty(lastDividerLocationSpecificationKey, "" + lastDividerLocationSpecification);
    }
    public void setLastDividerLocationTest(int newLastDividerLocationTest)
    {
        lastDividerLocationTest = newLastDividerLocationTest;
        properties.setProperty(lastDividerLocationTestKey, "" + lastDividerLocationTest);
    }
    public void setLastDividerLocationCampaign(int newLastDividerLocationCampaign)
    {
        lastDividerLocationCampaign = newLastDividerLocationCampaign;
        properties.setProperty(lastDividerLocationCampaignKey, "" + lastDividerLocationCampaign);
    }
    public void setLastDividerLocationDefect(int newLastDividerLocationDefect)
    {
        lastDividerLocationDefect = newLastDividerLocationDefect;
        properties.setProperty(lastDividerLocationDefectKey, "" + lastDividerLocationDefect);
    }
    public void setLastDividerLocationProject(int newLastDividerLocationProject)
    {
        lastDividerLocationProject = newLastDividerLocationProject;
        properties.setProperty(lastDividerLocationProjectKey, "" + lastDividerLocationProject);
    }
    public void setLastDividerLocationUser(int newLastDividerLocationUser)
    {
        lastDividerLocationUser = newLastDividerLocationUser;
        properties.setProperty(lastDividerLocationUserKey, "" + lastDividerLocationUser);
    }
    public void setLastDividerLocationAgent(int newLastDividerLocationAgent)
    {
        lastDividerLocationAgent = newLastDividerLocationAgent;
        properties.setProperty(lastDividerLocationAgentKey, "" + lastDividerLocationAgent);
    }
    public void setLastDividerLocationDocument(int newLastDividerLocationDocument)
    {
        lastDividerLocationDocument = newLastDividerLocationDocument;
        properties.setProperty(lastDividerLocationDocumentKey, "" + lastDividerLocationDocument);
    }
    public void setLastDividerLocationSqlReport(int newLastDividerLocationSqlReport)
    {
        lastDividerLocationSqlReport = newLastDividerLocationSqlReport;
        properties.setProperty(lastDividerLocationSqlReportKey, "" + lastDividerLocationSqlReport);
    }
    /**
     * Written as 1 or 0 like the other switches, so a reload gives back the same on or off state.
     */
    public void setSpellCheckerEnabled(boolean newSpellCheckerEnabled)
    {
        spellCheckerEnabled = newSpellCheckerEnabled;
        properties.setProperty(spellCheckerEnabledKey, (spellCheckerEnabled ? "1" : "0"));
    }
    public void setKalistickIntegrationEnabled(boolean newKalistickIntegrationEnabled)
    {
        kalistickIntegrationEnabled = newKalistickIntegrationEnabled;
        properties.setProperty(kalistickIntegrationEnabledKey, (kalistickIntegrationEnabled ? "1" : "0"));
    }
    /**
     * The three URL setters store the text unchanged, with no format check.
     */
    public void setKalistickUrlStart(String newKalistickUrlStart)
    {
        kalistickUrlStart = newKalistickUrlStart;
        properties.setProperty(kalistickUrlStartKey, (kalistickUrlStart));
    }
    public void setKalistickUrlStop(String newKalistickUrlStop)
    {
        kalistickUrlStop = newKalistickUrlStop;
        properties.setProperty(kalistickUrlStopKey, (kalistickUrlStop));
    }
    public void setKalistickUrlAddCookie(String newKalistickUrlAddCookie)
    {
        kalistickUrlAddCookie = newKalistickUrlAddCookie;
        properties.setProperty(kalistickUrlAddCookieKey, (kalistickUrlAddCookie));
    }
    /**
     * Changes only where saveProperties writes; it neither reloads nor edits the map, so setting a
     * new path and then saving copies the current settings to that file.
     */
    public void setPropertiesFilePath(String newPropertiesFilePath) {propertiesFilePath = newPropertiesFilePath;}
}
