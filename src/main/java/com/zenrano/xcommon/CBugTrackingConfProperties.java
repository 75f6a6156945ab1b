/*
 * Holds bug-tracking and database connection settings in a java.util.Properties, and mirrors each
 * key in a String field. An instance is built from explicit values, from a URL, or from a file
 * path; the last two load the properties and then call loadFields to fill the fields. Each setter
 * updates both the field and the Properties entry, so saveProperties writes the current state back
 * to propertiesFilePath. The password is kept encrypted in both places and is decrypted only by
 * getPassword. If loading fails, properties and every field stay null.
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

  // the following string constants are the keys of the property file
  private final String bugTrackingSelectionKey = "feature.bugtracking.selection";

  /**
   * Keys under which each setting is read from and written to the Properties object.
   */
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
   * Set by the URL and file constructors; the value constructor leaves it null, so
   * setPropertiesFilePath must be called before saveProperties.
   */
  private String propertiesFilePath;
  private FileInputStream propertiesInputStream;
  private FileOutputStream propertiesOutputStream;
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

  public CBugTrackingConfProperties(String bugTrackingSelection, String jarPath,
      String classPath, String server, String name, String template,
      String username, String password, String urlPattern, String urlNewBug,
      String urlXmlRpcServer, String filterProjects, String filterIssueTypes,
      String filterStatus) {
    super();
    properties = new Properties();
    // Properties.setProperty rejects null values with NullPointerException, so every argument of
    // this constructor must be non-null.
    properties.setProperty(bugTrackingSelectionKey, bugTrackingSelection);
    properties.setProperty(jarPathKey, jarPath);
    properties.setProperty(classPathKey, classPath);
    properties.setProperty(serverKey, server);
    properties.setProperty(nameKey, name);
    properties.setProperty(templateKey, template);
    properties.setProperty(usernameKey, username);
    // The password is stored only after CryptoUtils.encryptDes and string conversion, the same
    // form setPassword produces and getPassword hands to CryptoUtils.decryptDes.
    properties.setProperty(passwordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password)));
    properties.setProperty(urlPatternKey, urlPattern);
    properties.setProperty(urlNewBugKey, urlNewBug);
    properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);
    properties.setProperty(filterProjectsKey, filterProjects);
    properties.setProperty(filterIssueTypesKey, filterIssueTypes);
    properties.setProperty(filterStatusKey, filterStatus);
    // Reads the values back so the fields match the Properties entries; the password field
    // receives the encrypted text.
    loadFields();
  }

  public CBugTrackingConfProperties(URL url) {
    CTraceUtils
        .trace(
            (short) 3,
            true,
            "[properties    ]  ",
            "checking if property file exists...");

    // saveProperties later uses this URL text as a file name, and any FileNotFoundException it
    // raises is only traced.
    propertiesFilePath = url.toString();
    try {
      URLConnection conn = url.openConnection();
      // The reader uses the platform default charset because none is given.
      InputStreamReader isr = new InputStreamReader(conn.getInputStream());
      try {
        properties = new Properties();
        properties.load(isr);
        // If load throws, the finally block still closes the reader, the IOException is discarded
        // silently, and loadFields never runs, so every field stays null.
        loadFields();
      } finally {
        isr.close();
      }
    } catch (IOException fnfe) {
    }
  }

  // tries to open a property file
  public CBugTrackingConfProperties(String file) {
    CTraceUtils
        .trace(
            (short) 3,
            true,
            "[properties    ]  ",
            "checking if property file exists...");

    propertiesFilePath = file;
    // Loading runs only when the stream opened. For a missing file, properties stays null; isValid
    // then returns false and every setter throws NullPointerException.
    boolean found = false;

    try {
      propertiesInputStream = null;

      try {
        propertiesInputStream = new FileInputStream(file);
        CTraceUtils
            .trace(
                (short) 3,
                true,
                "[properties    ]  ",
                "property file found in " + new File(file).getAbsolutePath());
        found = true;
      } catch (FileNotFoundException fnfe) {
        CTraceUtils.trace((short) 1,
            true,
            "[properties    ]  ",
            "property file not found !!!");
      }

      if (found) {
        try {
          properties = new Properties();
          // Properties.load(InputStream) reads the bytes as ISO 8859-1, with escapes for other
          // characters.
          properties.load(propertiesInputStream);
          loadFields();
        } finally {
          propertiesInputStream.close();
        }
      }
    } catch (Exception e) {
      // Catches failures from load, loadFields and close alike; they are only traced, leaving the
      // object partly or wholly unloaded.
      CTraceUtils
          .trace(
              (short) 1,
              true,
              "[properties    ]  ",
              "Getting properties file failed !!!" + e);
    }
  }

  private void loadFields() {
    // A key missing from the file yields null here, which isValid detects for all but the three
    // filter keys.
    bugTrackingSelection = properties.getProperty(bugTrackingSelectionKey);
    jarPath = properties.getProperty(jarPathKey);
    classPath = properties.getProperty(classPathKey);
    server = properties.getProperty(serverKey);
    name = properties.getProperty(nameKey);
    template = properties.getProperty(templateKey);
    username = properties.getProperty(usernameKey);
    password = properties.getProperty(passwordKey);
    urlPattern = properties.getProperty(urlPatternKey);
    urlNewBug = properties.getProperty(urlNewBugKey);
    urlXmlRpcServer = properties.getProperty(urlXmlRpcServerKey);
    filterProjects = properties.getProperty(filterProjectsKey);
    filterIssueTypes = properties.getProperty(filterIssueTypesKey);
    filterStatus = properties.getProperty(filterStatusKey);
  }

  public void saveProperties() {
    CTraceUtils
        .trace(
            (short) 3,
            true,
            "[properties    ]  ",
            "Saving properties file in " + propertiesFilePath);

    try {
      // FileOutputStream truncates the target, and store writes every entry plus the header
      // comment; the stream is closed in finally even if store fails.
      propertiesOutputStream = new FileOutputStream(propertiesFilePath);
      try {
        properties
            .store(
                propertiesOutputStream,
                "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
      } finally {
        propertiesOutputStream.close();
      }
    } catch (FileNotFoundException fnfe) {
      // Both failure kinds are only traced, at levels 2 and 1, so the caller cannot tell that
      // nothing was saved.
      CTraceUtils.trace((short) 2,
          true,
          "[properties    ]  ",
          "remote properties at location " + propertiesFilePath
              + " or properties couldn't be saved");
    } catch (IOException e) {
      CTraceUtils.trace((short) 1,
          true,
          "[properties    ]  ",
          "Saving properties file failed !!!");
    }
  }

  public boolean isValid() {
    // Checks eleven settings; the three filter settings are optional and may be null.
    if ((bugTrackingSelection == null) || (classPath == null) || (jarPath == null)
        || (name == null) || (server == null) || (template == null)
        || (username == null) || (password == null) || (urlPattern == null)
        || (urlNewBug == null) || (urlXmlRpcServer == null)) {
      return false;
    } else {
      return true;
    }
  }

  // true if the stored password is empty
  public boolean isVirgin() {
    // Compares the stored encrypted text, and throws NullPointerException when no password was
    // loaded, so isValid should pass first.
    if (password.equalsIgnoreCase("")) {
      return true;
    } else {
      return false;
    }
  }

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

  public String getPassword() {
    // Decrypts on every call; neither the field nor the properties ever hold the plain text.
    return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(password));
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
    return template
        .replaceFirst("database_server", CTextUtils.escapeStringforRegex(server))
        .replaceFirst("database_name", CTextUtils.escapeStringforRegex(name));
  }

  public void setClassPath(String classPath) {
    // The field is assigned before setProperty, so a null argument leaves the field null while the
    // Properties entry keeps its old value and NullPointerException is thrown; the same order
    // holds in every setter below.
    this.classPath = classPath;
    properties.setProperty(classPathKey, classPath);
  }

  public void setBugTrackingSelection(String bugTrackingSelection) {
    this.bugTrackingSelection = bugTrackingSelection;
    properties.setProperty(bugTrackingSelectionKey, bugTrackingSelection);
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

  public void setPassword(String password) {
    // Field and property receive the same encrypted text, so isVirgin and getPassword keep working
    // on it.
    this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password));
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

  public void setPropertiesFilePath(String propertiesFilePath) {
    // Changes only where saveProperties writes; nothing is reloaded.
    this.propertiesFilePath = propertiesFilePath;
  }
}
