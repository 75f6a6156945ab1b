/*
 * Prepares a database-backed launcher for manual tests entered in a table. The constructor reads
 * xstudio.conf from the working directory or the JNLP codebase, finds the JDBC driver jar and
 * loads its class in a child class loader. It registers the driver, opens the connection and
 * stores it with the SQL get engine in the package globals. initialize rebuilds the per-session
 * maps and preloads saved statuses, comments and parameter values, displayGui creates the GUI
 * builder that terminate later quits, and the reset methods apply one status to every row after a
 * confirmation dialog.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CDriverWrapper;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.tabular_manual.sql.CTabularManualLauncherSqlFactory;
import com.zenrano.xlauncher.tabular_manual.sql.get.CTabularManualLauncherSqlGetEngine;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.ActionHandler;
import unnamed.AppContext;
import unnamed.ResetConfirmationPanel;
import unnamed.SessionState;
import unnamed.TestSessionHelper;
import unnamed.ServiceRegistry;

/**
 * @brief This class contains the plugin specific code
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults, ITabularManualLauncherConstants {
	
	public boolean defectCreationEnabled =false               ;
	public boolean defectLinkingEnabled =false                ;
	public final boolean jnlpMode                             ;
	public URL jnlpCodebaseURL                                ;
	/**
	 * The hashmapRowIndex maps are keyed by table row index; initialize replaces every map with a
	 * new empty one, so nothing carries over between sessions.
	 */
	public  LinkedHashMap hashmapRowIndexTestcaseId          ;
	public  LinkedHashMap hashmapRowIndexTestId              ;
	public  LinkedHashMap hashmapRowIndexCommentTextField    ;
	public  LinkedHashMap hashmapRowIndexResultsPanel        ;
	public  LinkedHashMap hashmapTestcaseIdTestId             ;
	/**
	 * Filled in initialize, keyed by the testcase id autoboxed to Integer, holding the Short
	 * status or the unescaped String comment already saved for the session.
	 */
	public  LinkedHashMap hashmapTestcaseInitialStatus       ;
	public  LinkedHashMap hashmapTestcaseInitialComment      ;
	/**
	 * Stays null until initialize reads the campaign session's parameter values.
	 */
	public    HashMap hashmapTestcaseParamValues =null        ;
	public  HashMap hashMapAlreadyExecutedTestResults         ;
	private CGuiBuilder            guiBuilder = null         ;
	/**
	 * Set to false by initialize and changed only through setReadyToBeFinalized;
	 * isReadyToBeFinalized reports it.
	 */
	private boolean readyToBeFinalized                       ;
	public boolean confirmed=false                             ;
	public boolean resetAllComments=false                      ;
	/**
	 * Holds the dialog from the latest resetAllTestcases call so that disposeConfirmationDialog
	 * can close it.
	 */
	JDialog confirmationDialog                                ;
	
	
	public CLauncherImpl() {
		super( "{tabular manual}  ");
		Connection connection = null;
		// Both flags use the same test: bug tracking must be active and defect submission enabled
		// in the settings.
		defectCreationEnabled = AppContext.bugTrackingEnabled  &&  AppContext.bugTrackingEnabled && AppContext.settings.isDefectSubmissionEnabled();
		defectLinkingEnabled   = AppContext.bugTrackingEnabled  &&  AppContext.bugTrackingEnabled && AppContext.settings.isDefectSubmissionEnabled();
		
		this.traceln((short) 3, "java.library.path        : " + System.getProperty("java.library.path"));		
		this.traceln((short) 3, "current location         : " + CUtils.getCurrentLocation());
		this.traceln((short) 3, "user home dir            : " + System.getProperty("user.home"));
		this.traceln((short) 3, "bug tracking activated   : " + AppContext.bugTrackingEnabled);
		this.traceln((short) 3, "bug tracking type        : " + AppContext.bugTrackingType);
		this.traceln((short) 3, "defect submission enabled: " + AppContext.settings.isDefectSubmissionEnabled());

		// Assigned before any early return, because the final field must be set on every path out
		// of the constructor.
		jnlpMode = CUtils.isJnlpApplication();
		
		if (jnlpMode) {
			this.traceln((short) 3, "Mode                     : JNLP");
			
			jnlpCodebaseURL = CUtils.getJnlpCodebase();
			this.traceln((short) 3, "codebase URL             : " + jnlpCodebaseURL);
		} else
			this.traceln((short) 3, "Mode                     : Standard");
		
		
		CApplicationConfProperties props = null;
		if(jnlpMode) {
			this.traceln((short) 3, "Application configuration properties: " + jnlpCodebaseURL + "bin/" + "xstudio.conf");
			try {
				// The file is resolved relative to the JNLP codebase; its full text is printed to
				// standard output before it is parsed.
				final URL xstudioConfURL = new URL(jnlpCodebaseURL, "bin/xstudio.conf");
				String content = CFileUtils.remoteFileToString(xstudioConfURL) ; 
				System.out.println("-------------------------------------------------------------------------");
				System.out.println(content);
				System.out.println("-------------------------------------------------------------------------");
				props = new CApplicationConfProperties(xstudioConfURL);
			} catch (MalformedURLException e) {
				traceln((short) 1, "MalformedURLException while getting xstudio.conf !!!");
				return;
			}
		} else {
			this.traceln((short) 3, "Application configuration properties: xstudio.conf");
			props = new CApplicationConfProperties("xstudio.conf");
		}
		
		
		CTabularManualLauncherGlobals.setApplicationConfProperties(props);
		
		
		// A null property set means the configuration file could not be read; the constructor then
		// stops without opening a connection.
		if(CTabularManualLauncherGlobals.getApplicationConfProperties().getProperties() == null) {
			traceln((short) 1, "Missing file: xstudio.conf");
			return;
		}
		
		if(!CTabularManualLauncherGlobals.getApplicationConfProperties().isValid()) {
			traceln((short) 1, "Corrupted file: xstudio.conf");
			return;
		}
		
		
		traceln((short) 3, "checking the jar file url...");
		URL jarUrl = null;
		if (!jnlpMode) {
			traceln((short) 3, "Driver file URL: jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
			try {
				// Paths are relative to the working directory: jdbc/ is tried first, then
				// build/lib/ with the same jar name.
				File f = new File("jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
				if(!f.exists())
					f = new File("build/lib/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
				
				if(!f.exists()) {
					traceln((short) 1, "Missing file: " + f.getName());
					return;
				}
				jarUrl = f.toURI().toURL();
			} catch (MalformedURLException e) {
				traceln((short) 1, "MalformedURLException while getting the driver !!!");
				return;
			}
		} else {
			try {
				jarUrl = new URL(jnlpCodebaseURL, "bin/jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
			} catch (MalformedURLException e) {
			}
			if(!CFileUtils.doesExist(jarUrl)) {
				traceln((short) 1, "Missing file: " + jarUrl.getPath());
				return;
			}
		}
		
		traceln((short) 3, "driver found");
	
		traceln((short) 3, "checking the driver classpath...");

		// The child loader has this class's loader as parent, so the driver jar can be loaded
		// without being on the application classpath.
		URLClassLoader cl = URLClassLoader.newInstance(new URL[]{jarUrl}, CLauncherImpl.class.getClassLoader());
		
		try {
			// Passing true runs the driver's static initializers while it is loaded through the
			// child loader.
			final Class<?> driverClass = Class.forName(CTabularManualLauncherGlobals.getApplicationConfProperties().getClassPath(), true, cl);
			// The driver instance is wrapped in CDriverWrapper before registration, and
			// DriverManager hands out connections from the wrapper.
			DriverManager.registerDriver(new CDriverWrapper((Driver) driverClass.newInstance())); 
		} catch (ClassNotFoundException e) {
			traceln((short) 1, "Invalid classpath: " + CTabularManualLauncherGlobals.getApplicationConfProperties().getClassPath());
			return;
		} catch (SQLException e) {
			traceln((short) 1, "SQLException while registering the driver !!!");
			e.printStackTrace();
			return;
		} catch (InstantiationException e) {
			traceln((short) 1, "InstantiationException while registering the driver !!!");
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			traceln((short) 1, "IllegalAccessException while registering the driver !!!");
			e.printStackTrace();
			return;
		}
		
		traceln((short) 3, "checking the connection template...");
		try {
			// Only the first placeholder of each kind is replaced, and the values are escaped
			// because replaceFirst treats $ and backslash in the replacement as special; a
			// template of database_server/database_name with server srv and name db becomes
			// srv/db.
			String connectionTemplate = CTabularManualLauncherGlobals.getApplicationConfProperties().getTemplate()
					.replaceFirst("database_server", CTextUtils.escapeStringforRegex(CTabularManualLauncherGlobals.getApplicationConfProperties().getServer()))
					.replaceFirst("database_name", CTextUtils.escapeStringforRegex(CTabularManualLauncherGlobals.getApplicationConfProperties().getName()))
					.trim();
						
			// When databaseType is 1 the Unicode and UTF8 query parameters are appended to the
			// finished URL.
			if (AppContext.databaseType == 1) {
				connectionTemplate = connectionTemplate +"?useUnicode=true&characterEncoding=UTF8";
			}
			
			traceln((short) 3, "connection URL: \"" + connectionTemplate + "\"");
			connection = DriverManager.getConnection(connectionTemplate, CTabularManualLauncherGlobals.getApplicationConfProperties().getUsername(), CTabularManualLauncherGlobals.getApplicationConfProperties().getPassword());
		} catch (SQLException e) {
			// Each failure here is traced at level 1 and ends the constructor, so no connection is
			// stored in the globals.
			traceln((short) 1, "Invalid connection: " + e .getMessage()+ " : " + e.getSQLState() + " : " + e.getErrorCode());
			return;
		} catch (Exception e) {
			traceln((short) 1, "sql connection lost");
			e.printStackTrace();
			return;
		}
		
		// The globals are written only once every earlier check has passed.
		CTabularManualLauncherGlobals.setConnection(connection);
		CTabularManualLauncherSqlFactory.setSqlGetEngine(new CTabularManualLauncherSqlGetEngine());
	}


	@Override
	public CReturnStatus initialize(int campaignId, String userLogin, String languageText) {
		traceln((short) 3,"initialize...");
		
		this.printConfiguration();
			
		traceln((short) 3,"Campaign session id: " + campaignSessionId);
		traceln((short) 3,"Instance id        : " + instanceId);
		traceln((short) 3,"Agent id           : " + SessionState.sessionToken);
		
		hashmapRowIndexTestcaseId = new LinkedHashMap();
		hashmapRowIndexTestId = new LinkedHashMap();
		hashmapRowIndexCommentTextField = new LinkedHashMap();
		hashmapRowIndexResultsPanel = new LinkedHashMap();
		hashmapTestcaseIdTestId = new LinkedHashMap();
		hashmapTestcaseInitialStatus = new LinkedHashMap();
		hashmapTestcaseInitialComment = new LinkedHashMap();
		hashMapAlreadyExecutedTestResults = new HashMap();
		readyToBeFinalized = false;

		// init structures with already existing test results comments and statuses
		Document doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSessionTestcasesXml(""+campaignSessionId, ""+SessionState.sessionToken));

		NodeList testcaseNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//testcase");
		for (int i=0; i<testcaseNodeList.getLength(); i++){
			Node tcNode = testcaseNodeList.item(i);
			NamedNodeMap attros = tcNode.getAttributes();
			try {
				// A node with a missing or unparsable id or status throws, and the catch skips it;
				// the status is stored before the comment is parsed, so a node whose comment fails
				// keeps only its status.
				int testcaseId = Integer.parseInt(attros.getNamedItem("id").getNodeValue());
				short testcaseStatus = Short.parseShort(attros.getNamedItem("status").getNodeValue());
				hashmapTestcaseInitialStatus.put(testcaseId, testcaseStatus);
				String value = tcNode.getFirstChild().getNodeValue();
				// The comment starts one character after Comment: and ends one character before
				// />; for the text Comment:"abc"/> start is 9 and end is 12, giving abc. If either
				// marker is absent, indexOf returns -1, the bounds are invalid and the comment is
				// not stored.
				String comment = value.substring(value.indexOf("Comment:")+"Comment:".length()+1, value.indexOf("/>")-1);
				comment = CTextUtils.unescapeAttributeString(comment);
				hashmapTestcaseInitialComment.put(testcaseId, comment);
			} catch (Exception e) {
			}
		}
		
		// read the parameter values of the campaign session
		hashmapTestcaseParamValues=ServiceRegistry.getUserDao().getTestcaseParamValues(campaignSessionId+"");

		// Every launcher callback in this class returns status 1.
		return new CReturnStatus((short) 1);
	}


	/**
	 * No per-test work happens here; preRun, run and postRun only return status 1.
	 */
	@Override
	public CReturnStatus preRun(int testId, String testLanguage, String testPath, Vector testParameters, String userLogin) {
		return new CReturnStatus((short) 1);
	}


	@Override
	public CReturnStatus run(int testId, String testLanguage, String testPath, int queueOffset, int execCounter, String className, Vector testParameters, String userLogin) {
		return new CReturnStatus((short) 1);
	}


	@Override
	public CReturnStatus postRun(int testId, String testLanguage, String testPath) {
		return new CReturnStatus((short) 1);
	}


	@Override
	public CReturnStatus terminate() {
		// guiBuilder is null until displayGui runs, so terminate must come after displayGui.
		guiBuilder.quit();
		return new CReturnStatus((short) 1);
	}


	@Override
	public CReturnStatus displayGui() {
		// A new builder is created on each call and replaces any earlier one, which terminate will
		// no longer reach.
		guiBuilder = new CGuiBuilder(this);
		guiBuilder.displayGui();
		return new CReturnStatus((short) 1);
	}
	
	
	/**
	 * The status goes to the confirmation panel along with this launcher, and a new JDialog is
	 * made on each call.
	 */
	public void resetAllTestcases(short status) {
		traceln((short) 3, "reset all test cases wih result " + CUtils.resultToUserString(status));
		ResetConfirmationPanel confirmationPanel=new ResetConfirmationPanel(this, status);
		confirmationDialog=new JDialog();
		ActionHandler.showDialog(confirmationDialog, confirmationPanel, AppContext.translator.getTerm("warning.title.Reset_testcases"), true, true, null, null);
	}
	
	/**
	 * Needs an earlier resetAllTestcases call, because confirmationDialog starts null; it acts on
	 * confirmed and resetAllComments as they stand when it is called.
	 */
	public void disposeConfirmationDialog(short status) {
		confirmationDialog.dispose();
		if(confirmed) {
			for (Iterator iter = hashmapRowIndexResultsPanel.keySet().iterator(); iter.hasNext();) {
	            // Keys must be Integer objects; the int is autoboxed again for the lookups below.
	            int rowIndex = ((Integer) iter.next()).intValue();
	            JPanel resultsPanel = (JPanel) hashmapRowIndexResultsPanel.get(rowIndex);
	            // The parent of the results panel, not the panel itself, is painted with the
	            // colour mapped from the reset status.
	            resultsPanel.getParent().setBackground(CUtils.resultToColor(status));
				if (resetAllComments==true)
					((JTextArea)hashmapRowIndexCommentTextField.get(rowIndex)).setText("");
			}
			// After the on-screen rows are updated, the reset is handed to TestSessionHelper with
			// the execution vector, the chosen status and the comment flag.
			TestSessionHelper.resetSession(campaignSessionId, instanceId, testExecutionVector, status, resetAllComments);
		}
	}


	@Override
	public boolean isReadyToBeFinalized() {
		return readyToBeFinalized;
	}
	
	public void setConfirmation(boolean confirmed) {
		this.confirmed=confirmed;	
	}
	
	public void setResetAllComments(boolean resetAllComments) {
		this.resetAllComments=resetAllComments;	
	}
	
	public void setReadyToBeFinalized(boolean isReadyToBeFinalized) {
		this.readyToBeFinalized=isReadyToBeFinalized;
	}

}
