/*
 * Holds the requirement-tracking settings (selection, credentials, URLs and filters) in two forms:
 * a java.util.Properties object and one String field per key. Values come from constructor
 * arguments, a URL or a file path. loadProperties then copies every key into its field, and each
 * setter updates the field and the Properties entry together, so saveProperties writes what the
 * getters return. The password is stored encrypted, and only getPassword decrypts it.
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
	
	private final String selectionKey = "feature.requirement.selection";
	/**
	 * These two keys are the same strings that CBugTrackingConfProperties uses. Both classes
	 * therefore read and write the same credential entries when they share a file.
	 */
	private final String usernameKey = "database.connection.username";
	private final String passwordKey = "database.connection.password";
	private final String urlPatternKey = "feature.requirement.urlpattern";
	private final String urlNewRequirementKey = "feature.requirement.urlnewrequirement";
	private final String urlXmlRpcServerKey = "feature.requirement.urlxmlrpcserver";
	private final String filterProjectsKey = "feature.requirement.filter.projects";
	private final String filterIssueTypesKey = "feature.requirement.filter.issuetypes";
	private final String filterStatusKey = "feature.requirement.filter.status";
	
	/**
	 * Target of saveProperties. It is null after the values constructor until
	 * setPropertiesFilePath is called. After the URL constructor it is the URL's string form.
	 */
	private String propertiesFilePath;
	private FileInputStream inputStream;
	private FileOutputStream outputStream;
	
	private Properties properties;
	private String requirementSelection;
	private String username;
	/**
	 * Always the encrypted string, never the plain password.
	 */
	private String password;
	private String urlPattern;
	private String urlNewRequirement;
	private String urlXmlRpcServer;
	private String filterProjects;
	private String filterIssueTypes;
	private String filterStatus;
	
	/*
	 * Values constructor (the password is ciphered)
	 */
	public CRequirementConfProperties(String requirementSelection, String username, String password, String urlPattern, String urlNewRequirement, String urlXmlRpcServer, String filterProjects, String filterIssueTypes, String filterStatus) {
		
		// Every argument must be non-null because Properties rejects null values. The password is
		// encrypted before it is stored. loadProperties then fills the fields from this same
		// object, so both forms match.
		this.properties = new Properties();
		properties.setProperty(selectionKey, requirementSelection);
		properties.setProperty(usernameKey, username);
		properties.setProperty(passwordKey, CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password)));
		properties.setProperty(urlPatternKey, urlPattern);
		properties.setProperty(urlNewRequirementKey, urlNewRequirement);
		properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);
		properties.setProperty(filterProjectsKey, filterProjects);
		properties.setProperty(filterIssueTypesKey, filterIssueTypes);
		properties.setProperty(filterStatusKey, filterStatus);
		
		loadProperties();
	}

	/*
	 * URL constructor
	 */
	public CRequirementConfProperties(URL urlPropertiesFile) {

		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");
		
		// Gives saveProperties a target. Writing there only works when the string is also a
		// writable file path.
		this.propertiesFilePath = urlPropertiesFile.toString();
		
		try {
			// A failure to open or read is swallowed without any trace. The fields then stay null
			// and isValid returns false.
			URLConnection urlConnection = urlPropertiesFile.openConnection();
			InputStreamReader ir = new InputStreamReader(urlConnection.getInputStream());
			this.properties = new Properties();
			properties.load(ir);
			
			this.loadProperties();
			
			ir.close();
		} catch (IOException e) {
		}
	}

	/*
	 * String constructor
	 */
	public CRequirementConfProperties(String propertiesFilePath) {

		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "checking if property file exists...");

		this.propertiesFilePath = propertiesFilePath;
		
		try {
			inputStream = null;
			boolean fileFound = false;

			// A missing file is caught and logged here. fileFound stays false, so properties stays
			// null and no field is set.
			try {
				inputStream = new FileInputStream (propertiesFilePath);
				CTraceUtils.trace((short) 3, true, "[properties    ]  ", "property file found in " + new File(propertiesFilePath).getAbsolutePath());
				fileFound = true;
			}
			catch(FileNotFoundException e) {
				// Exception while reading the properties file.
				CTraceUtils.trace((short) 1, true, "[properties    ]  ", "property file not found !!!");
			}

			if (fileFound) {
				
				this.properties = new Properties();
				// If load throws, loadProperties and close are skipped, and the outer catch logs
				// the exception.
				properties.load(inputStream);
				
				this.loadProperties();
				
				inputStream.close();
			}
			
		} catch(Exception e) {
			// Exception while reading the properties file.
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Getting properties file failed !!!"  + e);
		}
	}
	
	/**
	 * Copies every key into its field. Each absent key yields a null field.
	 */
	private void loadProperties(){
		
		this.requirementSelection = properties.getProperty(selectionKey);
		this.username = properties.getProperty(usernameKey);
		this.password = properties.getProperty(passwordKey);
		this.urlPattern = properties.getProperty(urlPatternKey);
		this.urlNewRequirement = properties.getProperty(urlNewRequirementKey);
		this.urlXmlRpcServer = properties.getProperty(urlXmlRpcServerKey);
		this.filterProjects = properties.getProperty(filterProjectsKey);
		this.filterIssueTypes = properties.getProperty(filterIssueTypesKey);
		this.filterStatus = properties.getProperty(filterStatusKey);
		
	}
	
	/**
	 * Overwrites the file with the current properties. A path that cannot be opened, such as a URL
	 * string, is logged at level 2; any other write error is logged at level 1.
	 */
	public void saveProperties(){
		
		CTraceUtils.trace((short) 3, true, "[properties    ]  ", "Saving properties file in " + this.propertiesFilePath);
		
		try {
			outputStream = new FileOutputStream (propertiesFilePath);
			properties.store(outputStream,"This property file shouldn't be edited manually (i.e. passwords are encrypted).");
			outputStream.close();
		}
		catch(FileNotFoundException e) {
			// Exception while saving the properties file.
			CTraceUtils.trace((short) 2, true, "[properties    ]  ", "remote properties at location " + this.propertiesFilePath + " or properties couldn't be saved");
		}
		catch(IOException e) {
			// Exception while saving the properties file.
			CTraceUtils.trace((short) 1, true, "[properties    ]  ", "Saving properties file failed !!!");
		}
			
	}
	
	/**
	 * Needs every value except the three filters.
	 */
	public boolean isValid(){
		if (	this.requirementSelection != null
			 && this.username != null
			 && this.password != null
			 && this.urlPattern != null
			 && this.urlNewRequirement != null
			 && this.urlXmlRpcServer != null )
		{	return true;
		}
		return false;
	}
	
	/**
	 * True only for an empty stored password. The password must be non-null when this is called.
	 */
	public boolean isVirgin(){
		if (this.password.equalsIgnoreCase("")){
			return true;
		}
		return false;
	}
	
	//getter
	public Properties getProperties(){return properties;}
	public String getRequirementSelection(){return requirementSelection;}
	public String getUsername(){return username;}
	/**
	 * Decrypts the stored string on every call.
	 */
	public String getPassword(){
		return CConversionUtils.byteArrayToString(CryptoUtils.decryptDes(this.password));
	}
	public String getUrlPattern(){return urlPattern;}
	public String getUrlNewRequirement(){return urlNewRequirement;}
	public String getUrlXmlRpcServer(){return urlXmlRpcServer;}
	public String getFilterProjects(){return filterProjects;}
	public String getFilterIssueTypes(){return filterIssueTypes;}
	public String getFilterStatus(){return filterStatus;}
	
	//setter
	public void setRequirementSelection(String requirementSelection){this.requirementSelection = requirementSelection; properties.setProperty(selectionKey, requirementSelection);}
	public void setUsername(String username){this.username = username; properties.setProperty(usernameKey, username);}
	/**
	 * Cipher the password
	 * @param password : Password to cipher
	 */
	public void setPassword(String password){
		// Encrypts the password before storing it in the field and in the Properties entry, so a
		// saved file never holds the plain text.
		this.password = CConversionUtils.byteArrayToByteArrayString(CryptoUtils.encryptDes(password));
		properties.setProperty(passwordKey, this.password);
	}
	public void setUrlPattern(String urlPattern){this.urlPattern = urlPattern; properties.setProperty(urlPatternKey, urlPattern);}
	public void setUrlNewRequirement(String urlNewRequirement){this.urlNewRequirement = urlNewRequirement; properties.setProperty(urlNewRequirementKey, urlNewRequirement);}
	public void setUrlXmlRpcServer(String urlXmlRpcServer){this.urlXmlRpcServer = urlXmlRpcServer; properties.setProperty(urlXmlRpcServerKey, urlXmlRpcServer);}
	public void setFilterProjects(String filterProjects){this.filterProjects = filterProjects; properties.setProperty(filterProjectsKey, filterProjects);}
	public void setFilterIssueTypes(String filterIssueTypes){this.filterIssueTypes = filterIssueTypes; properties.setProperty(filterIssueTypesKey, filterIssueTypes);}
	public void setFilterStatus(String filterStatus){this.filterStatus = filterStatus; properties.setProperty(filterStatusKey, filterStatus);}
	/**
	 * Only redirects later saves. Nothing is reloaded from the new path.
	 */
	public void setPropertiesFilePath(String filePath){this.propertiesFilePath = filePath;}
}
