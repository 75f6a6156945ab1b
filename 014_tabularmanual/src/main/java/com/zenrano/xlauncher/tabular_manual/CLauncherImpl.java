/*
 * Connects the tabular manual launcher to its database, loads a campaign's testcase states and
 * backs the results GUI's bulk reset. The constructor reads the configuration, loads the JDBC
 * driver jar through its own class loader, opens a connection and publishes it through
 * CTabularManualLauncherGlobals. Every failure in these steps only traces a message and returns
 * early, so later steps and the connection are skipped. initialize fills the testcase maps from
 * the campaign XML; preRun, run and postRun do nothing. displayGui must run before terminate, and
 * resetAllTestcases opens the dialog that disposeConfirmationDialog later closes, acting on the
 * confirmed and resetAllComments flags.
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

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.DefectUtils;
import unnamed.AgentInfo;
import unnamed.ExecutionResultSaver;
import unnamed.AppContext;
import unnamed.ResetTestcasesPanel;
import unnamed.ServiceLocator;

public class CLauncherImpl extends CLauncher
    implements IConstantsResults,
        	   ITabularManualLauncherConstants {
    

    /**
     * Created by displayGui; terminate calls quit on it, so displayGui has to run first.
     */
    private CGuiBuilder   guiBuilder = null;
    /**
     * Set to false by initialize and changed afterwards only through setReadyToBeFinalized.
     */
    private boolean       readyToBeFinalized;
    /**
     * Read by disposeConfirmationDialog to decide whether the reset is applied at all; written
     * through setConfirmation.
     */
    public  boolean       confirmed = false;
    /**
     * When true, the confirmed reset also blanks every comment area and passes true to the result
     * saver.
     */
    public  boolean       resetAllComments = false; 
    /**
     * Replaced on each resetAllTestcases call and closed by disposeConfirmationDialog.
     */
    JDialog confirmationDialog;	

    public	boolean		  defectCreationEnabled = false;
    public	boolean		  defectLinkingEnabled = false;
    
    /**
     * All maps are recreated by initialize, so they are null until then. The row-index maps are
     * keyed by Integer row index; disposeConfirmationDialog treats results-panel values as JPanel
     * and comment values as JTextArea.
     */
    public	LinkedHashMap hashmapRowIndexTestcaseId;
    public	LinkedHashMap hashmapRowIndexTestId;
    public	LinkedHashMap hashmapRowIndexCommentTextField;
    public	LinkedHashMap hashmapRowIndexResultsPanel;
    public	LinkedHashMap hashmapTestcaseIdTestId;
    /**
     * Keyed by the testcase id autoboxed to Integer, holding the Short status and the unescaped
     * comment read from the campaign XML.
     */
    public	LinkedHashMap hashmapTestcaseInitialStatus;
    public	LinkedHashMap hashmapTestcaseInitialComment;
    /**
     * Filled at the end of initialize from the service locator for the current campaign session.
     */
    public	HashMap       hashmapTestcaseParamValues = null;
    public	HashMap       hashMapAlreadyExecutedTestResults;

    /**
     * Fixed once in the constructor; it chooses between codebase-relative URLs and local files for
     * the configuration and the driver jar.
     */
    public final boolean jnlpMode;
    /**
     * Assigned only in JNLP mode and stays null otherwise.
     */
    public URL jnlpCodebaseURL;

    
    
    public CLauncherImpl(){
      super("{tabular manual}  ");

      // Both flags are computed from the same expression, so they always hold the same value.
      defectCreationEnabled = 
      	AppContext.bugTrackingEnabled &&
      	AppContext.bugTrackingEnabled && 
      	AppContext.settings.isDefectSubmissionEnabled();
      defectLinkingEnabled = 
    	  	AppContext.bugTrackingEnabled &&
          	AppContext.bugTrackingEnabled && 
          	AppContext.settings.isDefectSubmissionEnabled();

      //trace some useful information ---------------------------------------------
      traceln((short) 3, "java.library.path        : " + System.getProperty("java.library.path"));
      traceln((short) 3, "current location         : " + CUtils.getCurrentLocation());
      traceln((short) 3, "user home dir            : " + System.getProperty("user.home"));
      traceln((short) 3, "bug tracking activated   : " + AppContext.bugTrackingEnabled);
      traceln((short) 3, "bug tracking type        : " + AppContext.bugTrackingType);
      traceln((short) 3, "defect submission enabled: " + AppContext.settings.isDefectSubmissionEnabled());
      jnlpMode = CUtils.isJnlpApplication();
      traceln((short) 3, "Mode                     : " + (jnlpMode? "JNLP": "Standard"));
      if (jnlpMode) {
	  	  jnlpCodebaseURL = CUtils.getJnlpCodebase();
	  	  traceln((short) 3, "codebase URL             : " + jnlpCodebaseURL);
      }

      //read configuration properties file ----------------------------------------
      CApplicationConfProperties csp = null;
      // In JNLP mode the configuration is resolved against the codebase URL under "bin/";
      // otherwise it is read from the working directory.
      if (jnlpMode) {
    	  URL    appConfPropFileURL;
    	  traceln((short) 3, "Application configuration properties: " + jnlpCodebaseURL + "bin/" + "xstudio.conf");
          try {
	    	  appConfPropFileURL = new URL(jnlpCodebaseURL, "bin/xstudio.conf");
	    	  csp = new CApplicationConfProperties(appConfPropFileURL);
          } catch (MalformedURLException e) {
          }
      } else {
          traceln((short) 3, "Application configuration properties: xstudio.conf");
      	  csp = new CApplicationConfProperties("xstudio.conf");
      }

      // Stored before validation, so the later checks and every configuration read in this
      // constructor go through the globals.
      CTabularManualLauncherGlobals.setApplicationConfProperties(csp);

      // Null properties are reported as a missing file; returning here leaves no connection in the
      // globals.
      if (CTabularManualLauncherGlobals.getApplicationConfProperties().getProperties() == null) {
        //full running stop
        traceln((short) 1, "Missing file: xstudio.conf");
        return;
      }

      if (!CTabularManualLauncherGlobals.getApplicationConfProperties().isValid()) {
        //full running stop
        traceln((short) 1, "Corrupted file: xstudio.conf");
        return;
      }

      traceln((short) 3, "checking the jar file url...");

      //check the jar file url
      URL jarFileURL = null;
      // Locally the jar is looked up under "jdbc/" and then under "build/lib/"; for a jar path
      // "d.jar" that is jdbc/d.jar, then build/lib/d.jar.
      if (!jnlpMode) {
		  	traceln((short) 3, "Driver file URL: jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
		  	try {
		  	  File file = new File("jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
              if (!file.exists()) {
		        file = new File("build/lib/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
              }
		      if (!file.exists()) {
		        traceln((short) 1, "Missing file: " + file.getName());
		        return; //full running stop
		      }
		      jarFileURL = file.toURI().toURL();
		  	} catch (MalformedURLException e) {
		      traceln((short) 1, "MalformedURLException while getting the driver !!!");
		      return; //full running stop
		    }
      } else {
    	  try {
				jarFileURL = new URL(jnlpCodebaseURL, "bin/jdbc/" + CTabularManualLauncherGlobals.getApplicationConfProperties().getJarPath());
		  } catch (MalformedURLException e) {
		  }
		  // In JNLP mode the jar is fetched relative to the codebase under "bin/jdbc/", and its
		  // existence is checked at that URL.
		  if (!CFileUtils.doesExist(jarFileURL)) {
		  	 traceln((short) 1, "Missing file: " + jarFileURL.getPath());
		     return; //full running stop		  	
		  }
      }
      traceln((short) 3, "driver found");
      traceln((short) 3, "checking the driver classpath...");

      //check the driver classpath
      Connection connection;
      // The child loader sees the driver jar and delegates everything else to this class's loader.
      ClassLoader callLoader = CLauncherImpl.class.getClassLoader();
	  URL urls[] = {jarFileURL};
	  URLClassLoader cl = URLClassLoader.newInstance(urls, callLoader);
      try {
        // Passing true runs the driver class's static initializer while loading it from the jar.
        Class<?> driver = Class.forName(CTabularManualLauncherGlobals.getApplicationConfProperties().getClassPath(), true, cl);
        // DriverManager only returns connections from drivers whose class the caller's loader can
        // see; this driver class lives in the child loader, so it is registered inside a
        // CDriverWrapper instead.
        DriverManager.registerDriver(new CDriverWrapper ((Driver)driver.newInstance()));
      } catch (ClassNotFoundException e) {
        traceln((short) 1, "Invalid classpath: " + CTabularManualLauncherGlobals.getApplicationConfProperties().getClassPath());
        return; //full running stop
      } catch (SQLException e) {
        traceln((short) 1, "SQLException while registering the driver !!!");
        e.printStackTrace();
        return; //full running stop
      } catch (InstantiationException e) {
        traceln((short) 1, "InstantiationException while registering the driver !!!");
        e.printStackTrace();
        return; //full running stop
      } catch (IllegalAccessException e) {
        traceln((short) 1, "IllegalAccessException while registering the driver !!!");
        e.printStackTrace();
        return; //full running stop
      }

      traceln((short) 3, "checking the connection template...");

      //check the connection
      try {
          String escapedName;
          String escapedServer;
    	  	  // replaceFirst gives backslash and dollar signs a special meaning in replacement
    	  	  // text, so the server and name values go through escapeStringforRegex first.
    	  	  escapedServer = CTextUtils.escapeStringforRegex(CTabularManualLauncherGlobals.getApplicationConfProperties().getServer());
        	  escapedName = CTextUtils.escapeStringforRegex(CTabularManualLauncherGlobals.getApplicationConfProperties().getName());

	 	  String connectionURL = 
	 		  CTabularManualLauncherGlobals.getApplicationConfProperties().getTemplate().
            replaceFirst("database_server", escapedServer).
            replaceFirst("database_name", escapedName).
            trim();
	 	  // Database type 1 gets Unicode and UTF8 character-encoding parameters appended to the
	 	  // URL.
	 	  if (AppContext.databaseType == 1) {
		  		connectionURL += "?useUnicode=true&characterEncoding=UTF8";    	
	 	  }
	 	  traceln((short) 3, "connection URL: \"" + connectionURL + "\"");
	      connection = DriverManager.getConnection(connectionURL, 
          		CTabularManualLauncherGlobals.getApplicationConfProperties().getUsername(), CTabularManualLauncherGlobals.getApplicationConfProperties().getPassword());
      } catch (SQLException e) {
        traceln((short) 1, "Invalid connection: "+e.getMessage()+" : "+e.getSQLState()+" : "+e.getErrorCode());
        return; //full running stop
      } catch (Exception e){
    	  traceln((short) 1, "sql connection lost");
          e.printStackTrace();
          return; //full running stop
      }

      // Published only after a successful connection, and the SQL get engine is installed only
      // after that.
      CTabularManualLauncherGlobals.setConnection(connection);

      CTabularManualLauncherSqlFactory.setSqlGetEngine(new CTabularManualLauncherSqlGetEngine());

	}   



    @Override
    public CReturnStatus initialize(int colIdx, String paramHeaderName, String paramValue){
        traceln((short) 3, "initialize...");
	    printConfiguration();
	    traceln((short) 3, "Campaign session id: " + campaignSessionId);
	    traceln((short) 3, "Instance id        : " + instanceId);
	    traceln((short) 3, "Agent id           : " + AgentInfo.agentId);
	    hashmapRowIndexTestcaseId    = new LinkedHashMap();
	    hashmapRowIndexTestId        = new LinkedHashMap();
	    hashmapRowIndexCommentTextField    = new LinkedHashMap();
	    hashmapRowIndexResultsPanel  = new LinkedHashMap();
	    hashmapTestcaseIdTestId          = new LinkedHashMap();
	    hashmapTestcaseInitialStatus = new LinkedHashMap();
	    hashmapTestcaseInitialComment = new LinkedHashMap();
	    hashMapAlreadyExecutedTestResults  = new HashMap();
	    readyToBeFinalized   = false;

		// Selects every testcase element in the campaign XML fetched for this session and agent.
		String expression = "//testcase";
		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(
    			ServiceLocator.getInstance().
    			getCampaignXml(
    			""+campaignSessionId, ""+ AgentInfo.agentId)), expression);
		for (int i = 0; i < nodes.getLength(); i++) {
		     Node testcase = (Node)nodes.item(i);
		     NamedNodeMap attractibuteList = testcase.getAttributes();
		     try {
		     // A missing or non-numeric id or status throws and skips this testcase; the status is
		     // stored before the comment is parsed, so a bad comment still leaves the status
		     // recorded.
		     int id = Integer.parseInt(attractibuteList.getNamedItem("id").getNodeValue());
		     short status = Short.parseShort(attractibuteList.getNamedItem("status").getNodeValue());
		     hashmapTestcaseInitialStatus.put(id, status);
		     Node note = testcase.getFirstChild();
		     String result = note.getNodeValue();
		     // the comment text sits between the "Comment:" key and the closing "/>"
		     int start=result.indexOf("Comment:");
		     int stop=result.indexOf("/>");
		     // The begin index skips one character after "Comment:" and the end index drops one
		     // before "/>"; for Comment:"abc"/> this yields abc.
		     String text = result.substring(start+"Comment:".length()+1, stop-1);
		     hashmapTestcaseInitialComment.put(id, CTextUtils.unescapeAttributeString(text));
		     
		     } catch (Exception e){
			     // testcases without a parsable status or comment are skipped
		     }
		 }

		 hashmapTestcaseParamValues = ServiceLocator.getInstance().getTestcaseParamValues(""+campaignSessionId);

	    
      return new CReturnStatus((short) 1);
    }



    @Override
    public CReturnStatus preRun(int colIdx, String paramHeaderName, String testcaseId, Vector parameterVector, String paramValue){

      return new CReturnStatus((short) 1); //nothing to do each time 
    }


    @Override
    public CReturnStatus run(int colIdx, String paramHeaderName, 
    				String paramValue, int testIdx, int testcaseIdx, String testOrTestcaseId, 
    				Vector parameterVector, String propertiesFile){

     return new CReturnStatus((short) 1); //nothing to do each time 
    }


    @Override
    public CReturnStatus postRun(int colIdx, String paramHeaderName, String testcaseId){

      return new CReturnStatus((short) 1); //nothing to do each time 
    }


    /**
     * Each call builds a new CGuiBuilder for this launcher, replacing the previous one.
     */
    public CReturnStatus displayGui(){
    	guiBuilder = new CGuiBuilder(this);
    	guiBuilder.displayGui();
      return new CReturnStatus((short) 1);
    }
    
    @Override
    public CReturnStatus terminate(){

      guiBuilder.quit();
      return new CReturnStatus((short) 1);
    }

    /**
     * The result code is handed to the reset panel, and the new dialog is kept so
     * disposeConfirmationDialog can close it.
     */
    public void resetAllTestcases(short userResultCode) {
        traceln((short) 3, "reset all test cases wih result "+CUtils.resultToUserString(userResultCode));
        ResetTestcasesPanel resetTestcasesPanel = new ResetTestcasesPanel(this, userResultCode);
    	confirmationDialog = new JDialog();
    	DefectUtils.showDialog(confirmationDialog, resetTestcasesPanel,
    			AppContext.translator.getTerm("warning.title.Reset_testcases"), true, true, null, null);
    }

    /**
     * Requires resetAllTestcases to have run, so that the dialog exists. If the reset is not
     * confirmed, the dialog is only closed. Otherwise each results panel's parent is recoloured
     * with the result's color, and the comment areas are blanked when resetAllComments is set. The
     * results are then saved once for the whole test execution vector.
     */
    public void disposeConfirmationDialog(short userResultCode){
    	confirmationDialog.dispose();
    	if (confirmed) {
          for (Iterator it = hashmapRowIndexResultsPanel.keySet().iterator(); it.hasNext(); ) { 
    	    // The Integer key is unboxed, then autoboxed back to an equal key for both map
    	    // lookups.
    	    int rowIndex = ((Integer)it.next()).intValue();
		      ((JPanel)hashmapRowIndexResultsPanel.get(rowIndex)).getParent().setBackground(CUtils.resultToColor(userResultCode));
    		  if (resetAllComments) { 
		          ((JTextArea)hashmapRowIndexCommentTextField.get(rowIndex)).setText("");
    		  }
          }
    	  ExecutionResultSaver.saveResults(campaignSessionId, instanceId, testExecutionVector, userResultCode, resetAllComments);
    	}	
    }
    
    
	public boolean isReadyToBeFinalized(){
		return this.readyToBeFinalized;		
	}

	public void setConfirmation(boolean confirmationReturnedFromDialog) {
		this.confirmed = confirmationReturnedFromDialog;
	}

	public void setResetAllComments(boolean resetAllComments) {
		this.resetAllComments = resetAllComments;	
	}

	public void setReadyToBeFinalized(boolean status) {
		readyToBeFinalized  = status;	
	}

}
