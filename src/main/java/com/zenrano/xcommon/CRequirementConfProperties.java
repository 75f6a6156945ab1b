/*
 * Holds the requirement settings (selection, login, URL values and filters) in a Properties
 * object, with a String field mirroring each key. Each constructor fills properties from its given
 * values, a URL or a file path, and then calls loadFields to copy every key into its field.
 * Setters update the field and the property together, so saveProperties writes the current values
 * to filePath. The password is kept encrypted in its string form in both places; setPassword and
 * the value constructor encrypt it, and getPassword decrypts it on each call. Load failures are
 * traced rather than thrown, so a failed load leaves fields null and isValid returns false.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CConversionUtils;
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
 * Properties file reading/writing class
 */
public class CRequirementConfProperties implements IConstants
{
    /**
     * These keys name each setting in the file, and loadFields, the setters and the value
     * constructor all use them, so renaming one changes which entries are read and written.
     */
    private final String selectionKey = "feature.requirement.selection";
    private final String usernameKey = "database.connection.username";
    private final String passwordKey = "database.connection.password";
    private final String urlPatternKey = "feature.requirement.urlpattern";
    private final String urlNewRequirementKey = "feature.requirement.urlnewrequirement";
    private final String urlXmlRpcServerKey = "feature.requirement.urlxmlrpcserver";
    private final String filterProjectsKey = "feature.requirement.filter.projects";
    private final String filterIssueTypesKey = "feature.requirement.filter.issuetypes";
    private final String filterStatusKey = "feature.requirement.filter.status";

    /**
     * Destination for saveProperties. It is assigned only by the URL and file-path constructors
     * and by setPropertiesFilePath.
     */
    private String filePath;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * Backing store that saveProperties writes out. Each setter keeps it in step with the matching
     * field.
     */
    private Properties properties;

    private String requirementSelection;
    private String username;
    /**
     * Holds the encrypted password in its string form, never the plain text.
     */
    private String password;
    private String urlPattern;
    private String urlNewRequirement;
    private String urlXmlRpcServer;
    private String filterProjects;
    private String filterIssueTypes;
    private String filterStatus;

    /**
     * Builds the properties from the given values; the password is stored
     * encrypted.
     */
    public CRequirementConfProperties(String requirementSelection, String username, String password,
        String urlPattern, String urlNewRequirement, String urlXmlRpcServer,
        String filterProjects, String filterIssueTypes, String filterStatus)
    {

        // Every argument must be non-null, because Properties.setProperty rejects null values with
        // a NullPointerException. The values go into properties first, and loadFields then copies
        // them back, so fields and properties match, including the encrypted password.
        properties = new Properties();
        properties.setProperty(selectionKey, requirementSelection);
        properties.setProperty(usernameKey, username);
        properties.setProperty(passwordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password)));
        properties.setProperty(urlPatternKey, urlPattern);
        properties.setProperty(urlNewRequirementKey, urlNewRequirement);
        properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);
        properties.setProperty(filterProjectsKey, filterProjects);
        properties.setProperty(filterIssueTypesKey, filterIssueTypes);
        properties.setProperty(filterStatusKey, filterStatus);
        loadFields();
    }

    /**
     * Loads the properties from the given URL.
     */
    public CRequirementConfProperties(URL url)
    {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        // The URL text becomes filePath, so a later saveProperties opens that text with
        // FileOutputStream as a local file path.
        filePath = url.toString();
        // An IOException is traced. The fields stay null, so isValid returns false, and if
        // opening the connection failed, properties is null too.
        try
        {
            URLConnection urlConnection = url.openConnection();
            // Decodes the stream with the platform default charset, because no charset is passed
            // to InputStreamReader.
            InputStreamReader inputStream = new InputStreamReader(urlConnection.getInputStream());
            try
            {
                properties = new Properties();
                properties.load(inputStream);
                loadFields();
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties from url failed !!!" + e);
        }
    }

    /**
     * Loads a properties file from a given file path
     */
    public CRequirementConfProperties(String filePath)
    {

        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        this.filePath = filePath;

        // Becomes true only when the file opens. A missing file therefore skips loading and leaves
        // properties and every field null.
        boolean fileIsAvailable = false;
        try
        {
            inputStream = null;
            try
            {
                inputStream = new FileInputStream(filePath);
                CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in "
                    + new File(filePath).getAbsolutePath());
                fileIsAvailable = true;
            }
            catch (FileNotFoundException e1)
            {
                CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
            }
            if (fileIsAvailable)
            {
                try
                {
                    // Properties are created only once the file is open, and the stream is closed
                    // in the finally block even if load or loadFields throws.
                    properties = new Properties();
                    properties.load(inputStream);
                    loadFields();
                }
                finally
                {
                    inputStream.close();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading or closing is traced and swallowed, so the constructor
            // never throws for a bad file.
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!" + ex);
        }
    }

    /**
     * Copies every key from properties into its field, and a key absent from the source becomes
     * null. isValid checks only the first six of these fields.
     */
    private void loadFields()
    {
        requirementSelection = properties.getProperty(selectionKey);
        username = properties.getProperty(usernameKey);
        password = properties.getProperty(passwordKey);
        urlPattern = properties.getProperty(urlPatternKey);
        urlNewRequirement = properties.getProperty(urlNewRequirementKey);
        urlXmlRpcServer = properties.getProperty(urlXmlRpcServerKey);
        filterProjects = properties.getProperty(filterProjectsKey);
        filterIssueTypes = properties.getProperty(filterIssueTypesKey);
        filterStatus = properties.getProperty(filterStatusKey);
    }

    /**
     * Replaces the whole file at filePath with the current entries and the fixed header. Comments
     * from a loaded file are lost, because Properties.store writes only the header and the
     * key-value pairs.
     */
    public void saveProperties()
    {

        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file in " + filePath);

        try
        {
            outputStream = new FileOutputStream(filePath);
            try
            {
                properties.store(outputStream,
                    "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
            }
            finally
            {
                outputStream.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // A path that cannot be opened for writing is traced at level 2, and an error during
            // store at level 1. Neither reaches the caller.
            CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + filePath
                + " or properties couldn't be saved");
        }
        catch (IOException e)
        {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
        }
    }

    /**
     * Selection, username, password and the three URL values must all be present. The three filter
     * settings are optional and are not checked.
     */
    public boolean isValid()
    {
        if (requirementSelection == null || username == null || password == null || urlPattern == null
            || urlNewRequirement == null || urlXmlRpcServer == null)
        {
            return false;
        }
        return true;
    }

    public boolean isVirgin()
    {
        // Compares the stored encrypted string rather than the decrypted value, so an empty
        // password entry in the file counts as not yet configured.
        if (password.equalsIgnoreCase(""))
        {
            return true;
        }
        return false;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public String getRequirementSelection()
    {
        return requirementSelection;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {

        // The stored value is decrypted on every call, so callers always receive plain text while
        // the field stays encrypted.
        return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(password));
    }

    public String getUrlPattern()
    {
        return urlPattern;
    }

    public String getUrlNewRequirement()
    {
        return urlNewRequirement;
    }

    /**
     * Returns the url to the Xml-RPC-Server.
     */
    public String getUrlXmlRpcServer()
    {
        return this.urlXmlRpcServer;
    }

    public String getFilterProjects()
    {
        return this.filterProjects;
    }

    public String getFilterIssueTypes()
    {
        return this.filterIssueTypes;
    }

    public String getFilterStatus()
    {
        return this.filterStatus;
    }

    public void setRequirementSelection(String requirementSelection)
    {
        // Like each setter below, this updates the field and the property together, so getters and
        // the next saveProperties agree.
        this.requirementSelection = requirementSelection;
        properties.setProperty(selectionKey, requirementSelection);
    }

    public void setUsername(String username)
    {
        this.username = username;
        properties.setProperty(usernameKey, username);
    }

    public void setPassword(String password)
    {
        // Stores the same encrypted string form that the value constructor writes, so getPassword
        // can decrypt values from either source.
        this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password));
        properties.setProperty(passwordKey, this.password);
    }

    public void setUrlPattern(String urlPattern)
    {
        this.urlPattern = urlPattern;
        properties.setProperty(urlPatternKey, urlPattern);
    }

    public void setUrlNewRequirement(String urlNewRequirement)
    {
        this.urlNewRequirement = urlNewRequirement;
        properties.setProperty(urlNewRequirementKey, urlNewRequirement);
    }

    public void setUrlXmlRpcServer(String urlXmlRpcServer)
    {
        this.urlXmlRpcServer = urlXmlRpcServer;
        properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);
    }

    public void setFilterProjects(String filterProjects)
    {
        this.filterProjects = filterProjects;
        properties.setProperty(filterProjectsKey, filterProjects);
    }

    public void setFilterIssueTypes(String filterIssueTypes)
    {
        this.filterIssueTypes = filterIssueTypes;
        properties.setProperty(filterIssueTypesKey, filterIssueTypes);
    }

    public void setFilterStatus(String filterStatus)
    {
        this.filterStatus = filterStatus;
        properties.setProperty(filterStatusKey, filterStatus);
    }

    public void setPropertiesFilePath(String propertiesFilePath)
    {
        // Changes only where saveProperties writes. Nothing is reloaded from the new path.
        this.filePath = propertiesFilePath;
    }
}
