/*
 * Holds the requirement-feature settings (selection, database credentials, three URLs and three
 * filters) as a java.util.Properties object, with one String field mirroring each key. One of
 * three constructors fills it: from given values, from a URL, or from a file path. Each
 * constructor ends in loadValues when it succeeds, which copies every key into its field. Setters
 * write both the field and the Properties entry so the two stay equal, and saveProperties stores
 * the Properties to propertiesFilePath. The password is kept only in its encrypted string form in
 * both places and is decrypted on each getPassword call.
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

public class CRequirementConfProperties implements IConstants {

    /**
     * Property keys; each names both an entry in the Properties object and the field that
     * loadValues fills from it.
     */
    private final String KEY_REQUIREMENT_SELECTION="feature.requirement.selection";

    private final String KEY_USERNAME="database.connection.username";
    /**
     * This class only ever writes this entry as CryptoUtils.desEncrypt output turned into a string
     * by CConversionUtils, never as the plain password.
     */
    private final String KEY_PASSWORD="database.connection.password";

    private final String KEY_URL_PATTERN="feature.requirement.urlpattern";
    private final String KEY_URL_NEW_REQUIREMENT="feature.requirement.urlnewrequirement";
    private final String KEY_URL_XMLRPC_SERVER="feature.requirement.urlxmlrpcserver";

    private final String KEY_FILTER_PROJECTS                = "feature.requirement.filter.projects";
    private final String KEY_FILTER_ISSUE_TYPES     = "feature.requirement.filter.issuetypes";
    private final String KEY_FILTER_STATUS                  = "feature.requirement.filter.status";


    // properties file
    private String propertiesFilePath;

    // streams to save and load the properties file for various uses
    private FileInputStream inputStream;
    private FileOutputStream outputStream;


    // properties file content
    private Properties properties;
    /**
     * Mirrors of the Properties entries; each is null when its key is absent or loading failed,
     * and password holds the encrypted string form.
     */
    private String requirementSelection;
    private String username;
    private String password;
    private String urlPattern;
    private String urlNewRequirement;
    private String  urlXmlRpcServer;
    private String filterProjects;
    private String filterIssueTypes;
    private String filterStatus;

    // constructor for new writing
    public CRequirementConfProperties(String requirementSelection, String username, String password, String urlPattern, String urlNewRequirement, String urlXmlRpcServer,
                                      String filterProjects, String filterIssueTypes, String filterStatus){
        // Properties.setProperty rejects null values with a NullPointerException, so every
        // argument must be non-null; the password is encrypted before it is stored, and
        // propertiesFilePath stays null until setPropertiesFilePath is called.
        properties = new Properties();
            properties.setProperty(KEY_REQUIREMENT_SELECTION,requirementSelection);
            properties.setProperty(KEY_USERNAME,username);
            properties.setProperty(KEY_PASSWORD,CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(password)));
            properties.setProperty(KEY_URL_PATTERN,urlPattern);
            properties.setProperty(KEY_URL_NEW_REQUIREMENT,urlNewRequirement);
            properties.setProperty(KEY_URL_XMLRPC_SERVER,urlXmlRpcServer);
            properties.setProperty(KEY_FILTER_PROJECTS,filterProjects);
            properties.setProperty(KEY_FILTER_ISSUE_TYPES,filterIssueTypes);
            properties.setProperty(KEY_FILTER_STATUS,filterStatus);
        loadValues();
    }

    // constructor for reading from an url
    public CRequirementConfProperties(URL url){
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        // The URL's text doubles as the save path, so saveProperties later opens it as a file
        // name; that open may throw FileNotFoundException, which is traced as remote properties.
        propertiesFilePath = url.toString();
        try {
            URLConnection uc = url.openConnection();
            // Properties.load(Reader) reads through this reader, which decodes with the platform
            // default charset, whereas the file constructor's load(InputStream) reads ISO 8859-1.
            InputStreamReader in_properties = new InputStreamReader(uc.getInputStream());
            try {
                properties = new Properties();
                properties.load(in_properties);
                loadValues();
            } finally {
                in_properties.close();
            }
        } catch (IOException e) {
            // If the connection or read fails, every field stays null and isValid returns false;
            // when the failure comes before the Properties is created, properties is null as well,
            // and setters and saveProperties need it non-null.
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties from url failed !!!"+e);
        }
    }

    // constructor for reading from a file
    public CRequirementConfProperties(String propertiesFilePath) {
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
        this.propertiesFilePath=propertiesFilePath;
        // propcode records whether the file opened (1) or not (0), so a missing file is traced
        // once and loading is skipped rather than reaching the outer catch.
        int propcode = 0;
        try{
            inputStream = null;
            try{
                inputStream = new FileInputStream(propertiesFilePath);
                CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in "+new File(propertiesFilePath).getAbsolutePath());
                propcode = 1;
            }
            catch (FileNotFoundException e){
                CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
                propcode = 0;
            }

            if(propcode==1) {
                try {
                    properties = new Properties();
                    properties.load(inputStream);
                    loadValues();
                } finally {
                    // The stream is closed even when load throws; the outer catch then traces load
                    // and close failures alike.
                    inputStream.close();
                }
            }
        }
        catch (Exception ex){
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!"+ex);
        }
    }

    /**
     * Copies each key into its field, so an absent key gives null; the password is copied still
     * encrypted.
     */
    private void loadValues(){
        requirementSelection = properties.getProperty(KEY_REQUIREMENT_SELECTION);

        username=properties.getProperty(KEY_USERNAME);
        password=properties.getProperty(KEY_PASSWORD);

        urlPattern=properties.getProperty(KEY_URL_PATTERN);
        urlNewRequirement=properties.getProperty(KEY_URL_NEW_REQUIREMENT);
        urlXmlRpcServer=properties.getProperty(KEY_URL_XMLRPC_SERVER);

        filterProjects=properties.getProperty(KEY_FILTER_PROJECTS);
        filterIssueTypes=properties.getProperty(KEY_FILTER_ISSUE_TYPES);
        filterStatus=properties.getProperty(KEY_FILTER_STATUS);

    }

    /**
     * Writes every Properties entry, including the encrypted password and the filter keys, to
     * propertiesFilePath, replacing that file. FileNotFoundException and other I/O errors are
     * traced separately, and no exception reaches the caller.
     */
    public void saveProperties(){
        CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file in "+propertiesFilePath);
        try {
            outputStream= new FileOutputStream(propertiesFilePath);
            try {
                properties.store(outputStream, "This property file shouldn't be edited manually (i.e. passwords are encrypted).");
            } finally {
                outputStream.close();
            }
        } catch (FileNotFoundException fnfe) {
            CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + propertiesFilePath + " or properties couldn't be saved");
        } catch (IOException e) {
            CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
        }
    }

    /**
     * Only the selection, the credentials and the three URLs are required; the three filters may
     * be absent.
     */
    public boolean isValid(){
        if (   requirementSelection ==null  || username == null || password == null
         || urlPattern == null || urlNewRequirement == null || urlXmlRpcServer == null ) {
              return false;
        }else
             return true;
    }

    /**
     * Checks the stored string as it is, without decrypting, and requires password to be non-null.
     */
    public boolean isVirgin(){
        if ( password.equalsIgnoreCase("")){
              return true;
        }else
             return false;
    }

    /**
     * Returns the live Properties object; changes made through it are not reflected in the
     * mirrored fields.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getRequirementSelection() {
        return requirementSelection;
    }

    public String getUsername() {
        return username;
    }

    // returns the decrypted password
    public String getPassword() {
        // Decrypts the stored string on every call, so this object never holds a plain copy.
        return CConversionUtils.byteArrayToString(CryptoUtils.desDecrypt(password));
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public String getUrlNewRequirement() {
        return urlNewRequirement;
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


    public void setRequirementSelection(String requirementSelection) {
        this.requirementSelection = requirementSelection;
        // Each setter updates the field and the Properties entry together, and like setProperty it
        // rejects null.
        properties.setProperty(KEY_REQUIREMENT_SELECTION, requirementSelection);
    }

    public void setUsername(String username) {
        this.username = username;
        properties.setProperty(KEY_USERNAME, username);
    }

    // encrypts before assigning the password
    public void setPassword(String password) {
        // The field and the entry receive the same encrypted string, which keeps getPassword and
        // saveProperties consistent.
        this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.desEncrypt(password));
        properties.setProperty(KEY_PASSWORD, this.password);
    }


    public void setUrlPattern(String urlPattern) {
        this.urlPattern = urlPattern;
        properties.setProperty(KEY_URL_PATTERN, urlPattern);
    }

    public void setUrlNewRequirement(String urlNewRequirement) {
        this.urlNewRequirement = urlNewRequirement;
        properties.setProperty(KEY_URL_NEW_REQUIREMENT, urlNewRequirement);
    }

    public void setUrlXmlRpcServer(String urlXmlRpcServer) {
        this.urlXmlRpcServer = urlXmlRpcServer;
        properties.setProperty(KEY_URL_XMLRPC_SERVER, urlXmlRpcServer);
    }

    public void setFilterProjects(String filterProjects) {
        this.filterProjects = filterProjects;
        properties.setProperty(KEY_FILTER_PROJECTS, filterProjects);
    }

    public void setFilterIssueTypes(String filterIssueTypes) {
        this.filterIssueTypes = filterIssueTypes;
        properties.setProperty(KEY_FILTER_ISSUE_TYPES, filterIssueTypes);
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
        properties.setProperty(KEY_FILTER_STATUS, filterStatus);
    }

    public void setPropertiesFilePath(String propertiesFilePath) {
        // Only changes where saveProperties writes; nothing is reloaded from the new path.
        this.propertiesFilePath=propertiesFilePath;
    }

}
