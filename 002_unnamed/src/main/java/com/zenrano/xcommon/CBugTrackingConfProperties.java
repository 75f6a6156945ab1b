/*
 * Holds the bug-tracking connection, integration and filter settings as a java.util.Properties
 * table, with one String field mirroring each key. Each constructor fills the table from
 * arguments, a URL or a file path, then calls loadValues to copy every key into its field. Each
 * setter writes both the field and the table, so saveProperties, which stores the whole table to
 * propertiesFilePath, persists the change. The password is kept in both places only in the form
 * produced by CryptoUtils.desEncrypt followed by CConversionUtils.byteArrayToByteArrayString, and
 * getPassword reverses that chain. A missing key leaves its field null, which isValid reports.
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

public class CBugTrackingConfProperties implements IConstants {

    /**
     * Property keys; the same strings are used for reading, setting and saving, so renaming one
     * makes existing files load that value as null.
     */
    private final String selectionKey = "feature.bugtracking.selection";
    private final String jarPathKey = "database.driver.jarpath";
    private final String classPathKey = "database.driver.classpath";
    private final String serverKey = "database.server";
    private final String nameKey = "database.name";
    private final String templateKey = "database.connection.template";
    private final String usernameKey = "database.connection.username";
    private final String passwordKey = "database.connection.password";
    private final String urlPatternKey = "feature.bugtracking.urlpattern";
    private final String urlNewBugKey = "feature.bugtracking.urlnewbug";
    private final String urlXmlRpcServerKey = "feature.bugtracking.urlxmlrpcserver";
    private final String filterProjectsKey = "feature.bugtracking.filter.projects";
    private final String filterIssueTypesKey = "feature.bugtracking.filter.issuetypes";
    private final String filterStatusKey = "feature.bugtracking.filter.status";
    /**
     * Target of saveProperties: the file path, the URL text, or null for the argument constructor
     * until setPropertiesFilePath is called.
     */
    private String propertiesFilePath;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * Backing table; every loaded or set value lives here as well as in its field, and it stays
     * null when loading fails before it is created.
     */
    private Properties properties;
    private String bugTrackingSelection;
    private String jarPath;
    private String classPath;
    private String server;
    private String name;
    private String template;
    private String username;
    private String password;
    private String urlPattern;
    private String urlNewBug;
    private String urlXmlRpcServer;
    private String filterProjects;
    private String filterIssueTypes;
    private String filterStatus;

    /**
     * Creates a new instance of CBugTrackingConfProperties.
     */
    public CBugTrackingConfProperties(String bugTrackingSelection, String jarPath, String classPath, String server, String name, String template, String username, String password, String urlPattern, String urlNewBug, String urlXmlRpcServer, String filterProjects, String filterIssueTypes, String filterStatus) {
        // Builds the table in memory only and leaves propertiesFilePath null, so
        // setPropertiesFilePath must be called before saveProperties. Properties rejects null
        // values with NullPointerException, so each argument stored directly must be non-null.
        properties = new Properties();

        //CONNECTION
        properties.setProperty(selectionKey, bugTrackingSelection);
        properties.setProperty(jarPathKey, jarPath);
        properties.setProperty(classPathKey, classPath);
        properties.setProperty(serverKey, server);
        properties.setProperty(nameKey, name);
        properties.setProperty(templateKey, template);
        properties.setProperty(usernameKey, username);
        // Only the encoded password is stored, the same form a file holds, so loadValues copies
        // the encoded string and getPassword decodes it.
        properties.setProperty(passwordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(password)));

        //INTEGRATION
        properties.setProperty(urlPatternKey, urlPattern);
        properties.setProperty(urlNewBugKey, urlNewBug);
        properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);

        //FILTERS
        properties.setProperty(filterProjectsKey, filterProjects);
        properties.setProperty(filterIssueTypesKey, filterIssueTypes);
        properties.setProperty(filterStatusKey, filterStatus);

        // Reading back from the table makes the fields match what a file-loaded instance would
        // hold.
        loadValues();
    }

    /**
     * Creates a new instance of CBugTrackingConfProperties.
     *
     * @param url
     */
    public CBugTrackingConfProperties(URL url) {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        // The URL text becomes the save target, so saveProperties on an http URL cannot open it as
        // a file and takes its level-2 "remote properties" trace branch.
        propertiesFilePath = url.toString();

        try {
            URLConnection urlConnection = url.openConnection();
            // InputStreamReader without a charset decodes with the platform default, while
            // Properties.load(InputStream) in the path constructor reads ISO 8859-1.
            InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream());

            properties = new Properties();

            properties.load(inputStreamReader);

            // If any step from opening the connection to loading throws IOException, the remaining
            // steps are skipped; the fields stay null and isValid returns false.
            loadValues();

            inputStreamReader.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Creates a new instance of CBugTrackingConfProperties.
     *
     * @param propertiesFilePath
     */
    public CBugTrackingConfProperties(String propertiesFilePath) {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        this.propertiesFilePath = propertiesFilePath;
        // found separates a missing file, traced at level 1 with nothing loaded, from read errors,
        // traced by the outer catch.
        boolean found = false;

        try {
            inputStream = null;

            try {
                inputStream = new FileInputStream(propertiesFilePath);

                CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + (new File(propertiesFilePath)).getAbsolutePath());
                found = true;
            } catch (FileNotFoundException ex) {
                CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
            }

            // When the file is missing, properties stays null and every field stays null, so
            // isValid returns false.
            if (found) {
                properties = new Properties();

                properties.load(inputStream);

                loadValues();

                inputStream.close();
            }
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!" + ex);
        }
    }

    /**
     * Copies each key from properties into its field; an absent key yields null. Only the
     * constructors call it, so edits made directly through getProperties never reach the fields.
     */
    private void loadValues() {
        //CONNECTION
        bugTrackingSelection = properties.getProperty(selectionKey);
        jarPath = properties.getProperty(jarPathKey);
        classPath = properties.getProperty(classPathKey);
        server = properties.getProperty(serverKey);
        name = properties.getProperty(nameKey);
        template = properties.getProperty(templateKey);
        username = properties.getProperty(usernameKey);
        password = properties.getProperty(passwordKey);

        //INTEGRATION
        urlPattern = properties.getProperty(urlPatternKey);
        urlNewBug = properties.getProperty(urlNewBugKey);
        urlXmlRpcServer = properties.getProperty(urlXmlRpcServerKey);

        //FILTERS
        filterProjects = properties.getProperty(filterProjectsKey);
        filterIssueTypes = properties.getProperty(filterIssueTypesKey);
        filterStatus = properties.getProperty(filterStatusKey);
    }

    /**
     * Overwrites the target with the whole table, including keys from a loaded file that this
     * class does not name, plus the header comment and timestamp line that Properties.store
     * writes. The stream is closed only when store succeeds.
     */
    public void saveProperties() {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file in " + propertiesFilePath);

        try {
            outputStream = new FileOutputStream(propertiesFilePath);
            properties.store(outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");

            outputStream.close();
        } catch (FileNotFoundException ex) {
            // Expected when the target is a URL string or a path that cannot be opened for
            // writing, so it is traced at level 2 instead of as a failure.
            CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + propertiesFilePath + " or properties couldn't be saved");
        } catch (IOException ex) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
        }
    }

    /**
     * Only the eleven connection and integration values are required; the three filter values may
     * be absent. Example: a file lacking feature.bugtracking.urlnewbug is invalid even when every
     * other key is set.
     */
    public boolean isValid() {
        if (bugTrackingSelection == null || classPath == null || jarPath == null || name == null || server == null || template == null || username == null || password == null || urlPattern == null || urlNewBug == null || urlXmlRpcServer == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the stored encoded password with the empty string, so an empty encoded value counts
     * as unconfigured; it needs a loaded password, since it calls equalsIgnoreCase on the field.
     */
    public boolean isVirgin() {
        if (password.equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live table rather than a copy; setProperty on it changes what saveProperties
     * writes but not what the getters return.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getClassPath() {
        return classPath;
    }

    public String getBugTrackingSelection() {
        return bugTrackingSelection;
    }

    public String getJarPath() {
        return jarPath;
    }

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }

    public String getTemplate() {
        return template;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Decodes on every call with CryptoUtils.desDecrypt and CConversionUtils.byteArrayToString,
     * reversing the encoding applied in setPassword and the argument constructor.
     */
    public String getPassword() {
        return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(password));
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public String getUrlNewBug() {
        return urlNewBug;
    }

    public String getUrlXmlRpcServer() {
        return urlXmlRpcServer;
    }

    public String getFilterProjects() {
        return filterProjects;
    }

    public String getFilterIssueTypes() {
        return filterIssueTypes;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public String getConnectionString() {

        //exclamation mark ( ! ) is a regex metacharacter used to negate character classes and bounds matcher. Watch out.
        return template.replaceFirst("database_server", CTextUtils.escapeStringforRegex(server)).replaceFirst("database_name", CTextUtils.escapeStringforRegex(name));
    }

    /**
     * Each setter updates the field and the table together so saveProperties writes the new value;
     * a null argument makes Properties.setProperty throw NullPointerException after the field has
     * already changed.
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath;
        properties.setProperty(classPathKey, classPath);
    }

    public void setBugTrackingSelection(String bugTrackingSelection) {
        this.bugTrackingSelection = bugTrackingSelection;
        properties.setProperty(selectionKey, bugTrackingSelection);
    }

    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
        properties.setProperty(jarPathKey, jarPath);
    }

    public void setName(String name) {
        this.name = name;
        properties.setProperty(nameKey, name);
    }

    public void setServer(String server) {
        this.server = server;
        properties.setProperty(serverKey, server);
    }

    public void setTemplate(String template) {
        this.template = template;
        properties.setProperty(templateKey, template);
    }

    public void setUsername(String username) {
        this.username = username;
        properties.setProperty(usernameKey, username);
    }

    /**
     * Stores the encoded form in both the field and the table, so getPassword and a saved file see
     * the same value as after loading.
     */
    public void setPassword(String password) {
        this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(password));
        properties.setProperty(passwordKey, this.password);
    }

    public void setUrlPattern(String urlPattern) {
        this.urlPattern = urlPattern;
        properties.setProperty(urlPatternKey, urlPattern);
    }

    public void setUrlNewBug(String urlNewBug) {
        this.urlNewBug = urlNewBug;
        properties.setProperty(urlNewBugKey, urlNewBug);
    }

    public void setUrlXmlRpcServer(String urlXmlRpcServer) {
        this.urlXmlRpcServer = urlXmlRpcServer;
        properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);
    }

    public void setFilterProjects(String filterProjects) {
        this.filterProjects = filterProjects;
        properties.setProperty(filterProjectsKey, filterProjects);
    }

    public void setFilterIssueTypes(String filterIssueTypes) {
        this.filterIssueTypes = filterIssueTypes;
        properties.setProperty(filterIssueTypesKey, filterIssueTypes);
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
        properties.setProperty(filterStatusKey, filterStatus);
    }

    /**
     * Changes only the save target; nothing is reloaded from the new path.
     */
    public void setPropertiesFilePath(String propertiesFilePath) {
        this.propertiesFilePath = propertiesFilePath;
    }
}
