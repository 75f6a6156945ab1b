/*
 * Drives a manual test run: a person performs each test, testcase step and check shown in a
 * dialog, and the code turns each answer into result codes and logged execution steps. The
 * constructor loads the configuration, either from the JNLP codebase or from local disk. It then
 * loads and registers the JDBC driver from a jar, opens the database connection and installs the
 * SQL get engine that later calls use to read test texts. initialize reads the run options, preRun
 * opens one dialog per test and shows its description and prerequisites, and run walks one
 * testcase's testplan steps and their check trees through evaluateCheckNode. postRun or terminate
 * close the dialog and keep its position and size for the next one, and run needs the dialog
 * preRun created. Return codes 10, 11, 12, 14 and 15 carry user navigation (previous test or
 * testcase, rewind, skip), 20 and 21 defect creation or linking, and 1 and 2 success and failure.
 */
package com.zenrano.xlauncher.manual;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.dialog.CDialog;
import com.zenrano.xagent.launcher.dialog.IDialog;
import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CDriverWrapper;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.manual.sql.CManualLauncherSqlFactory;
import com.zenrano.xlauncher.manual.sql.get.CManualLauncherSqlGetEngine;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.ActionHandler;
import unnamed.SessionState;
import unnamed.AppUtilities;
import unnamed.AppContext;

/**
 * State lives in fields rather than locals because one test's work is split across initialize,
 * preRun, run, postRun and terminate, which share the dialog, timeouts and step list.
 */
public class CLauncherImpl extends CLauncher implements IDialog, IConstantsResults, IManualLauncherConstants
{
    /**
     * Created in preRun, used by run and evaluateCheckNode, then disposed and set to null in
     * postRun or terminate; run dereferences it without a null check, so run must come between a
     * preRun and its postRun.
     */
    private CDialog dialog;
    
    /**
     * Geometry copied from the closing dialog frame in postRun or terminate and handed to the next
     * CDialog in preRun, so each test's dialog reopens where the previous one was left; null until
     * the first dialog closes.
     */
    private Point lastDialogLocation = null;
    private Dimension lastDialogDimension = null;
    /**
     * Stays -1 until a dialog has been closed once, and is passed unchanged to CDialog.
     */
    private int lastDialogDividerLocation = -1;

    // configuration parameters:
    private boolean stopOnFailure;
    /**
     * Milliseconds slept at the start of every run call, so before each testcase is shown.
     */
    private int testcaseDelay;
    /**
     * Read in initialize and passed to the cookie helper at the start of each preRun.
     */
    private String browser;
    /**
     * Per-test timeouts, reset to 0 in each preRun and overwritten by matching attributes:
     * description for the test description dialog, prerequisites for the prerequisites dialog,
     * testcase for every step and check dialog in run.
     */
    private int descriptionTimeout;
    private int prerequisitesTimeout;
    private int testcaseTimeout;
    
    // test run parameters:
    private String dialogTitle;
    /**
     * Rebuilt in preRun and again in run, where it gains a second line naming the testcase.
     */
    private String dialogMessage;
    /**
     * Set per step in run and overwritten per check in evaluateCheckNode with a deeper indent, so
     * a check dialog shows the check label rather than the step label.
     */
    private String stepTitle;
    /**
     * Reused for the description, prerequisites and step pages; each page starts from a new
     * buffer, so no text leaks from one dialog to the next.
     */
    private StringBuffer descriptionHtml;
    private StringBuffer checkHtml;
    /**
     * Replaced by a fresh vector at each entry point; evaluateCheckNode appends to this same
     * vector, so check entries appear in run's result interleaved with step entries in the order
     * they were answered.
     */
    private Vector resultSteps; // contains the steps descriptions and their results
    
    /**
     * Fixed once at construction; codebaseUrl is only assigned in JNLP mode and stays null
     * otherwise.
     */
    private final boolean jnlpMode; // == true if location == web; == false if location == local disk
    private URL codebaseUrl;        // base url of the jnlp application

    /**
     * When true, the prerequisites, step and check dialogs get 196608 OR-ed into their flag value,
     * and answers 20 and 21 open the defect creation or linking dialogs.
     */
    private final boolean defectSubmissionEnabled; // determines whether the defect submission is enabled or not

    /**
     * Each stage below depends on the previous one; a failing stage logs at level 1 and returns
     * early, so the object is still built but the connection and SQL get engine are left unset,
     * and the checked failures handled here never propagate to the caller.
     */
    public CLauncherImpl(){
        super("{manual        }  ");

        Connection connection = null;

        // Read only here, so later changes to these settings do not reach this launcher instance.
        defectSubmissionEnabled = AppContext.bugTrackingEnabled && AppContext.bugTrackingEnabled && AppContext.settings.isDefectSubmissionEnabled();

        // helpful informations:
        traceln((short) 3, "java.library.path        : " + System.getProperty("java.library.path"));
        traceln((short) 3, "current location         : " + CUtils.getCurrentLocation());
        traceln((short) 3, "user home dir            : " + System.getProperty("user.home"));
        traceln((short) 3, "bug tracking activated   : " + AppContext.bugTrackingEnabled);
        traceln((short) 3, "bug tracking type        : " + AppContext.bugTrackingType);
        traceln((short) 3, "defect submission enabled: " + AppContext.settings.isDefectSubmissionEnabled());

        // jnlp mode (depending on whether the application is running locally or distantly):
        jnlpMode = CUtils.isJnlpApplication();
        // The mode decides where both the configuration file and the driver jar are looked up
        // below.
        if(jnlpMode){
            traceln((short) 3, "Mode                     : JNLP");
            codebaseUrl = CUtils.getJnlpCodebase();
            traceln((short) 3, "codebase URL             : " + codebaseUrl);
        }else{
            traceln((short) 3, "Mode                     : Standard");
        }

        // get the application configuration properties (depending on whether the launcher is running locally or distantly):
        CApplicationConfProperties applicationConfProperties = null;
        if(jnlpMode){
            traceln((short) 3, "Application configuration properties: " + codebaseUrl + "bin/" + "xstudio.conf");
            try{
                // Resolved with standard URL rules, so a codebase without a trailing slash loses
                // its last path segment before bin/xstudio.conf is appended.
                URL url = new URL(codebaseUrl, "bin/xstudio.conf");
                
                // The fetched text is only echoed to standard output between separator lines; the
                // properties object is built from the URL on the next call.
                String xlauncherConfText = CFileUtils.remoteFileToString(url);
                System.out.println("-------------------------------------------------------------------------");
                System.out.println(xlauncherConfText);
                System.out.println("-------------------------------------------------------------------------");
                
                applicationConfProperties = new CApplicationConfProperties(url);
            }catch(MalformedURLException e){
                traceln((short) 1, "MalformedURLException while getting xstudio.conf !!!");
                return;
            }
        }else{
            traceln((short) 3, "Application configuration properties: xstudio.conf");
            // A relative name, so it resolves against the process working directory.
            applicationConfProperties = new CApplicationConfProperties("xstudio.conf");
        }
        // Published globally before validation; a null property set is reported as a missing file,
        // an invalid one as corrupted, and either ends construction.
        CManualLauncherGlobals.setApplicationConfProperties(applicationConfProperties);
        if(CManualLauncherGlobals.getApplicationConfProperties().getProperties() == null){
            traceln((short) 1, "Missing file: xstudio.conf");
            return;
        }
        if(!CManualLauncherGlobals.getApplicationConfProperties().isValid()){
            traceln((short) 1, "Corrupted file: xstudio.conf");
            return;
        }

        // get the driver file url (depending on whether the launcher is running locally or distantly):
        traceln((short) 3, "checking the jar file url...");
        URL url = null;
        if(!jnlpMode){
            traceln((short) 3, "Driver file URL: jdbc/" + CManualLauncherGlobals.getApplicationConfProperties().getJarPath());
            try{
                // Tries jdbc/<jar> first and then build/lib/<jar>, both relative to the working
                // directory; the missing-file trace names only the jar file name.
                File file = new File("jdbc/" + CManualLauncherGlobals.getApplicationConfProperties().getJarPath());
                if(!file.exists()){ // if not found, try again in the local build/lib
                    file = new File("build/lib/" + CManualLauncherGlobals.getApplicationConfProperties().getJarPath());
                }
                if(!file.exists()){
                    traceln((short) 1, "Missing file: " + file.getName());
                    return;
                }
                url = file.toURI().toURL();
            }catch(MalformedURLException e){
                traceln((short) 1, "MalformedURLException while getting the driver !!!");
                return;
            }
        }else{
            try{
                // In JNLP mode the jar is expected under bin/jdbc/ of the codebase, and its
                // presence is checked remotely before loading.
                url = new URL(codebaseUrl, "bin/jdbc/" + CManualLauncherGlobals.getApplicationConfProperties().getJarPath());
            }catch(MalformedURLException e){
            }
            if(!CFileUtils.doesExist(url)){
                traceln((short) 1, "Missing file: " + url.getPath());
                return;
            }
        }
        traceln((short) 3, "driver found");
            
        // make sure the classpath corresponds to an existing class:
        traceln((short) 3, "checking the driver classpath...");
        // A child loader whose parent is this class's loader; with the usual parent-first
        // delegation, a driver class already visible to the launcher is taken from there rather
        // than from the jar.
        URLClassLoader urlClassLoader = URLClassLoader.newInstance(new URL[]{url}, CLauncherImpl.class.getClassLoader());
        try{
            // Passing true runs the class's static initializer; newInstance needs an accessible
            // no-argument constructor, and its failures surface as the InstantiationException and
            // IllegalAccessException caught below. The instance is wrapped in CDriverWrapper
            // before being registered.
            Class clazz = Class.forName(CManualLauncherGlobals.getApplicationConfProperties().getClassPath(), true, urlClassLoader);
            DriverManager.registerDriver(new CDriverWrapper((Driver)clazz.newInstance()));

        }catch(ClassNotFoundException e){
            traceln((short) 1, "Invalid classpath: " + CManualLauncherGlobals.getApplicationConfProperties().getClassPath());
            return;
        }catch(SQLException e){
            traceln((short) 1, "SQLException while registering the driver !!!");
            e.printStackTrace();
            return;
        }catch(InstantiationException e){
            traceln((short) 1, "InstantiationException while registering the driver !!!");
            e.printStackTrace();
            return;
        }catch(IllegalAccessException e){
            traceln((short) 1, "IllegalAccessException while registering the driver !!!");
            e.printStackTrace();
            return;
        }

        // create connection to database:
        traceln((short) 3, "checking the connection template...");
        String ctUrl = "";
        try{
            ctUrl = CManualLauncherGlobals.getApplicationConfProperties().getTemplate().replaceFirst("database_server", CTextUtils.escapeStringforRegex(CManualLauncherGlobals.getApplicationConfProperties().getServer()));
            ctUrl = ctUrl.replaceFirst("database_name", CTextUtils.escapeStringforRegex(CManualLauncherGlobals.getApplicationConfProperties().getName()));
            ctUrl = ctUrl.trim();
            if (AppContext.databaseType == 1) ctUrl += "?useUnicode=true&characterEncoding=UTF8";
            traceln((short) 3, "connection URL: \"" + ctUrl + "\"");

            // DriverManager picks a registered driver that accepts this URL, which includes the
            // wrapped driver registered above.
            connection = DriverManager.getConnection(ctUrl, CManualLauncherGlobals.getApplicationConfProperties().getUsername(), CManualLauncherGlobals.getApplicationConfProperties().getPassword());
        }catch(SQLException e){
            traceln((short) 1, "Invalid connection: " + e.getMessage() + " : " + e.getSQLState() + " : " + e.getErrorCode());
            return;
        }catch(Exception e){
            traceln((short) 1, "sql connection lost");
            e.printStackTrace();
            return;
        }
        // Reached only when every earlier stage passed; preRun and run read all test texts through
        // CManualLauncherSqlFactory.getSqlGetEngine(), so they depend on this point having been
        // reached.
        CManualLauncherGlobals.setConnection(connection);

        // create the sql get engine:
        CManualLauncherSqlFactory.setSqlGetEngine(new CManualLauncherSqlGetEngine());
    }
    
    /**
     * Reads the run options and returns 1 with a null step list on success; on a parse failure it
     * shows an error dialog and returns 2 with one step holding the parser message. The instance
     * id and framework arguments are not read here.
     */
    @Override
    public CReturnStatus initialize(int instanceId, String frameworkPath, String frameworkName)
    {
        resultSteps = new Vector();
        
        printConfiguration();
        
        // getting configuration parameter values:
        try{
            // The getters are called in order and the first CParamParsingException skips the rest,
            // leaving later fields at their previous values (false, 0 or null on the first call).
            stopOnFailure = getBooleanParamValue("General", "set testcase as failed as soon as one step fails");
            testcaseDelay = getIntegerParamValue("Timing", "delay between testcases (ms)");
            browser = getStringParamValue("Kalistick integration (opt.)", "browser to be used (if relevant)");
            
        }catch(CParamParsingException e){
            traceln((short) 1, "parsing error during initialization");
            resultSteps.add(new CExecutionStep((short) 2, "initialize: " + e.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
            return new CReturnStatus((short) 2, resultSteps);
        }

        return new CReturnStatus((short) 1, null);
    }

    @Override
    public CReturnStatus preRun(int testId, String testDescr1, String testDescr2, Vector attributes, String additionalAttributes)
    {
        // Shows the test's description and prerequisites in a new dialog and returns 1 when the
        // run may proceed to its testcases, 2 on failure or timeout, or 10 or 15 for navigation.
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testDescr1 + " [" + testDescr2 + "] additionalInfo=\"" + additionalAttributes + "\"...");

        // timeouts:
        descriptionTimeout = 0;
        prerequisitesTimeout = 0;
        testcaseTimeout = 0;

        // attributes:
        printAttributes(attributes);
        if(attributes != null){
            for(int i=0; i<attributes.size(); i++){
                CAttribute a = (CAttribute)attributes.get(i);
                String name = a.getName();
                short type = a.getType();
                
                // Only type-2 attributes with these names, compared case-insensitively, are used;
                // others are ignored and a later duplicate overwrites an earlier one. Example:
                // "Timeout Test Description (ms)" with value 5000 sets descriptionTimeout to 5000.
                if(type == 2 && name.equalsIgnoreCase("timeout test description (ms)")){
                    descriptionTimeout = a.getIntegerValue();
                    
                }else if(type == 2 && name.equalsIgnoreCase("timeout test prerequisites (ms)")){
                    prerequisitesTimeout = a.getIntegerValue();
                    
                }else if(type == 2 && name.equalsIgnoreCase("timeout testcases execution (ms)")){
                    testcaseTimeout = a.getIntegerValue();
                    
                }
            }
        }

        traceln((short) 3, "adding cookie to the browser...");
        // Uses the browser value read in initialize, so initialize must have run first.
        addKalistickCookieToTheBrowser(browser);

        int result = 2;
        resultSteps = new Vector();

        // create the dialog:
        dialogTitle = "Executing Test [T_" + testId + "]: " + testDescr2 + "...";
        dialogMessage = "<html><body>[T_" + testId + "]: <b>" + testDescr2 + "</b></body></html>";

        // The main window is preferred as dialog parent, then the current project's container;
        // with neither, CDialog gets a null parent.
        Frame parentFrame = null;
        if(AppContext.mainWindow != null){
            parentFrame = JOptionPane.getFrameForComponent(AppContext.mainWindow);
        }else if(SessionState.currentProject != null){
            parentFrame = JOptionPane.getFrameForComponent(SessionState.currentProject.getContainer());
        }

        // Restores the position, size and divider saved when the previous dialog closed.
        dialog = new CDialog(parentFrame, lastDialogLocation, lastDialogDimension, lastDialogDividerLocation);
        
        // get and show test description:
        String testDescription = CManualLauncherSqlFactory.getSqlGetEngine().getTest_Description(testId);
        AppUtilities.importEmbeddedImages(testDescription);
        String testDescriptionHtml = CConversionUtils.pseudoHtmlToHtml(testDescription, true);
        // A blank description skips this dialog and goes straight to the prerequisites.
        if(testDescriptionHtml.trim().length() > 0){
            descriptionHtml = new StringBuffer();
            descriptionHtml.append("<html>");
            descriptionHtml.append("<head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head>");
            descriptionHtml.append("<body>");
            descriptionHtml.append("<div class=\"instruction\">Here is the description of the test about to start.<br/>Press <code>Continue</code> to continue.<br/><br/></div>");
            descriptionHtml.append("<div class=\"content\">" + testDescriptionHtml + "</div>");
            descriptionHtml.append("</body></html>");

            // 8241 is 0x2031, which contains the 8192 bit passed as the second argument. Only 2
            // (recorded as a timeout), 10 and 15 end preRun here; any other answer, including 1,
            // falls through to the prerequisites.
            switch(dialog.display(dialogTitle, "Description", dialogMessage, descriptionHtml.toString(), 8241, 8192, descriptionTimeout, false)){
            case 2:
                resultSteps.add(new CExecutionStep((short) 2, "Timeout expired"));
                return new CReturnStatus((short) 2, resultSteps);
            case 10:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous test"));
                return new CReturnStatus((short) 10, resultSteps);
            case 15:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current test"));
                return new CReturnStatus((short) 15, resultSteps);
            }
        }

        // get and show test prerequisites:
        String prerequisites = CManualLauncherSqlFactory.getSqlGetEngine().getTest_Prerequisites(testId);
        AppUtilities.importEmbeddedImages(prerequisites);
        CTextUtils.unescapeAttributeString(prerequisites);
        String prerequisitesHtml = CConversionUtils.pseudoHtmlToHtml(prerequisites, true);
        // Blank prerequisites skip the dialog, and preRun then returns 1 with a step list that may
        // be empty.
        if(prerequisitesHtml.trim().length() > 0){
            descriptionHtml = new StringBuffer();
            descriptionHtml.append("<html>");
            descriptionHtml.append("<head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head>");
            descriptionHtml.append("<body>");
            descriptionHtml.append("<div class=\"instruction\">Please, execute the following prerequisites action(s) and press <code>Succeeded</code> (or <code>Failed</code> is something was wrong):<br/><br/></div>");
            descriptionHtml.append("<div class=\"content\">" + prerequisitesHtml + "</div>");
            descriptionHtml.append("</body></html>");

            // The flag value is 0xc000|1|0x20|0x10 = 49201, or 245809 with defect submission on;
            // 16384 is one of the two bits of 0xc000. Only 1 counts as success, and any code not
            // listed is recorded as a failure or timeout.
            switch(dialog.display(dialogTitle, "Prerequisites", dialogMessage, descriptionHtml.toString(), 0xc000 | (defectSubmissionEnabled ? 196608 : 0) | 1 | 0x20 | 0x10, 16384, prerequisitesTimeout, false)){
            case 1:
                resultSteps.add(new CExecutionStep((short) 1, "Test prerequisites succeeded"));
                break;

            case 10:
                resultSteps.add(new CExecutionStep((short) 6, "User returned to previous test"));
                return new CReturnStatus((short) 10, resultSteps);

            case 15:
                resultSteps.add(new CExecutionStep((short) 6, "User skipped the current test"));
                return new CReturnStatus((short) 15, resultSteps);

            case 20:
                // The defect dialog opens with the test id and the inherited SUT, session and
                // instance ids before the failure is recorded and returned.
                ActionHandler.showCreateDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired (defect submitted)"));
                return new CReturnStatus((short) 2, resultSteps);

            case 21:
                ActionHandler.showLinkDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired (defect linked)"));
                return new CReturnStatus((short) 2, resultSteps);

            default:
                resultSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired"));
                return new CReturnStatus((short) 2, resultSteps);
            }
        }

        // Reached after succeeded prerequisites or when there were none to show.
        return new CReturnStatus((short) 1, resultSteps);
    }

    @Override
    public CReturnStatus run(int testId, String testDescr1, String testDescr2, int tcId, int tcIndex, String tcDescr, Vector attributes, String additionalAttributes)
    {
        // Plays one testcase and returns 10, 11, 12, 14 or 15 at once on navigation, 0 for an
        // empty testplan, 2 if any step or check failed, and 1 otherwise.
        traceln((short) 3, "run testId=" + testId + " testPath=" + testDescr1 + ":" + testDescr2 + " testcaseIndex=" + tcIndex + " additionalInfo=\"" + additionalAttributes + "\"...");

        short result = 2;
        resultSteps = new Vector();

        // The delay runs before anything is shown for this testcase.
        CUtils.sleep(testcaseDelay);

        // execute the testcase:
        boolean errorEncountered = false;

        // Relies on the dialog created in preRun; e.g. testcase "Login" at index 2 adds "Login
        // (2)".
        dialog.getDialogFrame().addHistoryItem(tcDescr + " (" + tcIndex + ")");
        
        // create the dialog:
        dialogTitle = "Executing Test [T_" + testId + "]: " + testDescr2 + "...";
        dialogMessage = "<html><body>[T_" + testId + "]: <b>" + testDescr2 + "</b><br/>[TC_" + tcId + "]: <b>" + tcDescr + "</b></body></html>";

        // get and show testcase description:
        String testcaseDescription1 = CManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Description(testId, tcIndex);
        // The description is stored as XML; the string value of its root (XPath ".") becomes the
        // text that is then unescaped, converted to HTML and has its parameters replaced from the
        // attributes.
        Document XMLDoc1 = CXmlDocumentFactory.createXMLDoc(testcaseDescription1);
        Node node1 = XMLDoc1.getFirstChild();
        String testcaseDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(node1, ".");
        AppUtilities.importEmbeddedImages(testcaseDescription);

        String testcaseDescriptionHtml = CConversionUtils.pseudoHtmlToHtml(CTextUtils.unescapeAttributeString(testcaseDescription), true);
        testcaseDescriptionHtml = AppUtilities.replaceParams(testcaseDescriptionHtml, attributes); // replace any parameters with their values

        if(testcaseDescriptionHtml.trim().length() > 0){
            descriptionHtml = new StringBuffer();
            descriptionHtml.append("<html>");
            descriptionHtml.append("<head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head>");
            descriptionHtml.append("<body>");
            descriptionHtml.append("<div class=\"instruction\">Here is the description of the test case about to start.<br/>Press <code>Continue</code> to continue.<br/><br/></div>");
            descriptionHtml.append("<div class=\"content\">" + testcaseDescriptionHtml + "</div>");
            descriptionHtml.append("</body></html>");

            // This overload gets no timeout; only 10 and 15 are handled, and every other answer
            // continues to the steps.
            switch(dialog.display(dialogTitle, "Description", dialogMessage, descriptionHtml.toString(), 8241, 8192)){
            case 10:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous test"));
                return new CReturnStatus((short) 10, resultSteps);
            case 15:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current test"));
                return new CReturnStatus((short) 15, resultSteps);
            }
        }

        // get testplan steps:
        String testplan = CManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Testplan(testId, tcIndex);
        // The testplan is XML whose root's string value is itself an XML document, so it is parsed
        // twice; a null first parse or a root-less document gives status 0 with "Empty testplan".
        Document doc1 = CXmlDocumentFactory.createXMLDoc(testplan);
        if(doc1 == null){
            resultSteps.add(new CExecutionStep((short) 0, "Empty testplan"));
            return new CReturnStatus((short) 0, resultSteps);
        }
        Node node2 = doc1.getFirstChild();
        if(node2 == null){
            resultSteps.add(new CExecutionStep((short) 0, "Empty testplan"));
            return new CReturnStatus((short) 0, resultSteps);
        }

        Node planNode = null;
        String entity = CXmlDocumentFactory.getNodeStringValueFromXPath(node2, ".");
        Document doc2 = CXmlDocumentFactory.createXMLDoc(entity);
        planNode = doc2.getFirstChild();

        // Direct children of the plan root typed step, in document order; an empty list means the
        // loop never runs and run returns 1 with no step entries.
        NodeList planStepNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(planNode, "object[@type='step']");

        // scan all steps:
        STEPS_LOOP:
        for(int i = 0; i < planStepNodeList.getLength(); i++){
            Node node3 = planStepNodeList.item(i);

            // update dialog messages:
            stepTitle = "  > step#" + (i + 1);

            // get step action and parameters (if any):
            String stepDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(node3, "@description");
            stepDescription = CTextUtils.unescapeAttributeString(stepDescription);
            String stepDescriptionHtml = CConversionUtils.pseudoHtmlToHtml(stepDescription, true);
            stepDescriptionHtml = AppUtilities.replaceParams(stepDescriptionHtml, attributes);

            boolean containsParameters = false;
            StringBuffer parameterListHtml = new StringBuffer();
            // Each parameter description gets the same unescape, HTML conversion and parameter
            // replacement as the step text and becomes one table row.
            NodeList parameters = CXmlDocumentFactory.getNodeObjListFromXPath(node3, "object[@type='parameters']/object[@type='parameter']");
            if(parameters.getLength() > 0){
                containsParameters = true;
                for(int j = 0; j < parameters.getLength(); j++){
                    Node parameterNode = parameters.item(j);
                    String parameterDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(parameterNode, "@description");
                    parameterDescription = CTextUtils.unescapeAttributeString(parameterDescription);
                    String parameterDescriptionHtml = CConversionUtils.pseudoHtmlToHtml(parameterDescription, true);
                    parameterDescriptionHtml = AppUtilities.replaceParams(parameterDescriptionHtml, attributes);
                    parameterListHtml.append("<tr><td class=\"table_td\">" + parameterDescriptionHtml + "</td></tr>");
                }
            }

            // manually play the step and collect the result (succeeded, failed, ...):
            descriptionHtml = new StringBuffer();
            descriptionHtml.append("<html>");
            descriptionHtml.append("<head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head>");
            descriptionHtml.append("<body>");
            descriptionHtml.append("<div class=\"instruction\">Please, execute the following action(s):<br/><br/></div>");
            descriptionHtml.append("<div class=\"content\">" + stepDescriptionHtml + "</div>");
            // The parameter header and rows are appended only when the step has at least one
            // parameter.
            if(containsParameters){
                descriptionHtml.append("<br/><br/>");
                descriptionHtml.append("<div class=\"instruction\">With the following parameters:<br/><br/></div>");
                descriptionHtml.append("<table width=\"100%\">");
                descriptionHtml.append("<tr>");
                descriptionHtml.append("<td class=\"table_th\">Parameters</td>");
                descriptionHtml.append("</tr>");
                descriptionHtml.append(parameterListHtml.toString());
            }
            descriptionHtml.append("</body></html>");

            // The flag value is 49215 (0xc000 plus bits 1 to 0x20), or 245823 with defect
            // submission on; the step timeout applies, and the comment is read right after the
            // answer.
            short choice = dialog.display(dialogTitle, stepTitle, dialogMessage, descriptionHtml.toString(), 0xc000 | (defectSubmissionEnabled ? 196608 : 0) | 1 | 2 | 4 | 0x20 | 8 | 0x10, 16384, testcaseTimeout, true);
            String userComment = dialog.getComment();
            // Null and empty comments are both replaced, so every logged entry ends with some text
            // in parentheses.
            if(userComment == null){
                userComment = "no comment";
            }else if(userComment.length() == 0){
                userComment = "no comment";
            }

            // analyze the user choice:
            switch(choice){
            // Navigation answers record one status-0 entry and return at once; entries already
            // logged for earlier steps stay in the returned vector.
            case 10:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous test" + " (" + userComment + ")"));
                return new CReturnStatus((short) 10, resultSteps);

            case 11:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 11, resultSteps);

            case 12:
                resultSteps.add(new CExecutionStep((short) 0, "User rewinded the current testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 12, resultSteps);

            case 14:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 14, resultSteps);

            case 15:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current test" + " (" + userComment + ")"));
                return new CReturnStatus((short) 15, resultSteps);

            // The action is logged as succeeded before its checks run, so a failing check adds a
            // second, failed entry after it.
            case 1:
                resultSteps.add(new CExecutionStep((short) 1, "Testcase action: \"" + stepDescriptionHtml + "\"" + " (" + userComment + ")"));

                // check if this step has any check(s): 
                Node node4 = CXmlDocumentFactory.getNodeFromXPath(node3, "object[@type='checks']/object");
                if(node4 != null){
                    CReturnStatus status = evaluateCheckNode(testId, attributes, node4, i + 1, 1);
                    choice = (short)status.getResult();
                }
                // A navigation answer given at a check ends the step scan and is returned, as one
                // given at the step itself.
                if(choice == 10 || choice == 11 || choice == 12 || choice == 14 || choice == 15){
                    return new CReturnStatus(choice, resultSteps);
                }
                // Only 2 marks the step as failed; a 0 from an empty check leaves the step counted
                // as passed.
                if(choice == 2){
                    errorEncountered = true;
                    if(stopOnFailure){
                        resultSteps.add(new CExecutionStep((short) 0, "skipping the next steps..."));
                        // Ends the step loop; errorEncountered is already true, so run returns 2
                        // below.
                        break STEPS_LOOP;
                    }
                }
                break;

            // Defect answers return 2 at once, whether or not stopOnFailure is set.
            case 20:
                ActionHandler.showCreateDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Testcase action: \"" + stepDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired (defect submitted)"));
                return new CReturnStatus((short) 2, resultSteps);

            case 21:
                ActionHandler.showLinkDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Testcase action: \"" + stepDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired (defect linked)"));
                return new CReturnStatus((short) 2, resultSteps);
            
            // Covers 2 and every code not listed above; with stopOnFailure it returns 2
            // immediately, otherwise it records the skip-ahead and moves to the next step.
            default:
                resultSteps.add(new CExecutionStep((short) 2, "Testcase action: \"" + stepDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired"));
                if(stopOnFailure){
                    resultSteps.add(new CExecutionStep((short) 0, "skipping the next steps..."));
                    return new CReturnStatus((short) 2, resultSteps);
                }else{
                    resultSteps.add(new CExecutionStep((short) 0, "jump to the next steps..."));
                    errorEncountered = true;
                    break;
                }
            }
        }

        // Example: three steps where step 2's check is answered 2 with stopOnFailure off logs
        // action 1 (1), action 2 (1), check (2), action 3 (1), and returns 2.
        result = errorEncountered ? (short) 2 : (short) 1;

        return new CReturnStatus(result, resultSteps);
    }
    
    /**
     * Recursively evaluates a check tree and returns its result code; entries are appended only by
     * leaf checks, empty nodes and unrecognised nodes, never by operators, and the returned vector
     * is the shared resultSteps field.
     */
    private CReturnStatus evaluateCheckNode(int testId, Vector attributes, Node node, int stepIndex, int checkIndex)
    {
        String type = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "@type");
        // A missing type yields 0: an "and" parent stops and returns 0, an "or" parent moves to
        // the next alternative, and a "not" parent turns it into 1.
        if(type == null){
            resultSteps.add(new CExecutionStep((short) 0, "empty check"));
            return new CReturnStatus((short) 0, resultSteps);
        }

        if(type.equalsIgnoreCase("check")){
            // Example: stepIndex 3 and checkIndex 2 give "       - check#3.2".
            stepTitle = "       - check#" + stepIndex + "." + checkIndex;

            // get check description:
            String checkDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "@description");
            checkDescription = CTextUtils.unescapeAttributeString(checkDescription);
            String checkDescriptionHtml = CConversionUtils.pseudoHtmlToHtml(checkDescription, true);
            checkDescriptionHtml = AppUtilities.replaceParams(checkDescriptionHtml, attributes);

            // manually play the check and collect the result (succeeded, failed, ...):
            checkHtml = new StringBuffer();
            checkHtml.append("<html>");
            checkHtml.append("<head>   <style TYPE=\"text/css\">\n      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }       .content {font-size: 11pt; font-weight: normal }       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}       .instruction {font-size: 12pt}       .content {padding: 3px; background: #e5ecff; font-size: 12pt}    </style></head>");
            checkHtml.append("<body>");
            checkHtml.append("<div class=\"instruction\">Please, check if the assertion below is correct or not:<br/><br/></div>");
            checkHtml.append("<div class=\"content\">" + checkDescriptionHtml + "</div>");
            checkHtml.append("</body></html>");

            // The flag value is 0x300 plus bits 1 to 0x20 = 831, or 197439 with defect submission
            // on; 256 is one of the two bits of 0x300. The step timeout also applies to checks.
            short choice = dialog.display(dialogTitle, stepTitle, dialogMessage, checkHtml.toString(), 0x300 | (defectSubmissionEnabled ? 196608 : 0) | 1 | 2 | 4 | 0x20 | 8 | 0x10, 256, testcaseTimeout, true);
            String userComment = dialog.getComment();
            if(userComment == null){
                userComment = "no comment";
            }else if(userComment.length() == 0){
                userComment = "no comment";
            }

            // analyze checks:
            switch(choice){
            case 10:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous test" + " (" + userComment + ")"));
                return new CReturnStatus((short) 10, resultSteps);

            case 11:
                resultSteps.add(new CExecutionStep((short) 0, "User returned to previous testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 11, resultSteps);

            case 12:
                resultSteps.add(new CExecutionStep((short) 0, "User rewinded the current testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 12, resultSteps);

            case 14:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current testcase" + " (" + userComment + ")"));
                return new CReturnStatus((short) 14, resultSteps);

            case 15:
                resultSteps.add(new CExecutionStep((short) 0, "User skipped the current test" + " (" + userComment + ")"));
                return new CReturnStatus((short) 15, resultSteps);

            // The only leaf path that returns 1.
            case 1:
                resultSteps.add(new CExecutionStep((short) 1, "Testcase check: \"" + checkDescriptionHtml + "\"" + " (" + userComment + ")"));
                return new CReturnStatus((short) 1, resultSteps);

            case 20:
                ActionHandler.showCreateDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Testcase check: \"" + checkDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired (defect submitted)"));
                return new CReturnStatus((short) 2, resultSteps);

            case 21:
                ActionHandler.showLinkDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
                resultSteps.add(new CExecutionStep((short) 2, "Testcase check: \"" + checkDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired (defect linked)"));
                return new CReturnStatus((short) 2, resultSteps);

            // Covers 2 and every code not listed, all recorded as a failed check or timeout.
            default:
                resultSteps.add(new CExecutionStep((short) 2, "Testcase check: \"" + checkDescriptionHtml + "\"" + " (" + userComment + ") or timeout expired"));
                return new CReturnStatus((short) 2, resultSteps);
            }
        }else if(type.equalsIgnoreCase("operator")){
            String operator = CXmlDocumentFactory.getNodeStringValueFromXPath(node, "@operator");

            // Operator names are compared case-insensitively.
            if(operator.equalsIgnoreCase("and")){
                // Children are evaluated in order and the first result other than 1 (0, 2 or a
                // navigation code) is returned at once, so later checks are not shown; no children
                // gives 1. Example: and(A, B) under step 2 shows check#2.1 then check#2.2.
                NodeList NodeChildrenList = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object");
                for(int i = 0; i < NodeChildrenList.getLength(); i++){
                    CReturnStatus subStatus = evaluateCheckNode(testId, attributes, NodeChildrenList.item(i), stepIndex, checkIndex);
                    if(subStatus.getResult() != 1){
                        return new CReturnStatus(subStatus.getResult(), resultSteps);
                    }
                    // checkIndex is a local copy, so increments made inside a nested operator do
                    // not carry back to this level.
                    checkIndex++;
                }
                return new CReturnStatus((short) 1, resultSteps);

            }else if(operator.equalsIgnoreCase("or")){
                NodeList NodeChildrenList = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object");
                for(int i = 0; i < NodeChildrenList.getLength(); i++){
                    CReturnStatus subStatus = evaluateCheckNode(testId, attributes, NodeChildrenList.item(i), stepIndex, checkIndex);
                    // The first child returning 1 or a navigation code ends the evaluation, passing
                    // it up, and the later alternatives are not shown. Any other result moves to
                    // the next child.
                    if(subStatus.getResult() == 1 || subStatus.getResult() >= 10){
                        return new CReturnStatus(subStatus.getResult(), resultSteps);
                    }
                    checkIndex++;
                }
                // Reached when no alternative returned 1 or navigated, including when the operator
                // has no children.
                return new CReturnStatus((short) 2, resultSteps);

            }else if(operator.equalsIgnoreCase("not")){
                // Only the first object child is negated; any further children are ignored.
                Node subNode = CXmlDocumentFactory.getNodeFromXPath(node, "object");
                CReturnStatus subStatus = evaluateCheckNode(testId, attributes, subNode, stepIndex, checkIndex);
                // Only 1 becomes 2, and a navigation code is passed up. Every other result, not
                // only 2, becomes 1.
                if(subStatus.getResult() == 1){
                    return new CReturnStatus((short) 2, resultSteps);
                }
                return new CReturnStatus(subStatus.getResult() >= 10 ? subStatus.getResult() : (short) 1, resultSteps);

            }
            // Reached for an operator node whose operator is none of and, or, not.
            resultSteps.add(new CExecutionStep((short) 2, "operator not recognized"));
            return new CReturnStatus((short) 2, resultSteps);
        }
        // Reached for any type other than check or operator.
        resultSteps.add(new CExecutionStep((short) 2, "node type not recognized"));
        return new CReturnStatus((short) 2, resultSteps);
    }

    /**
     * Closes the test's dialog and returns 1 with a single success entry, whether or not a dialog
     * was open.
     */
    @Override
    public CReturnStatus postRun(int testId, String testDescr1, String testDescr2)
    {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testDescr1 + ":" + testDescr2 + "...");

        resultSteps = new Vector();
        
        // The dialog is null when no preRun has run since the last postRun or terminate.
        if(dialog != null){
            // Copied before dispose so the next preRun's CDialog opens with the same position,
            // size and divider.
            lastDialogLocation = dialog.getDialogFrame().getLastDialogLocation();
            lastDialogDimension = dialog.getDialogFrame().getLastDialogDimension();
            lastDialogDividerLocation = dialog.getDialogFrame().getLastDialogDividerLocation();
            dialog.getDialogFrame().dispose();
            // Cleared so a later terminate does not dispose the same frame again.
            dialog = null;
        }

        resultSteps.add(new CExecutionStep((short) 1, "postRun: succeeded"));

        return new CReturnStatus((short) 1, resultSteps);
    }

    /**
     * Same cleanup as postRun for a dialog still open at shutdown, returning 1 with a null step
     * list, as initialize does on success.
     */
    @Override
    public CReturnStatus terminate()
    {
        if(dialog != null){
            lastDialogLocation = dialog.getDialogFrame().getLastDialogLocation();
            lastDialogDimension = dialog.getDialogFrame().getLastDialogDimension();
            lastDialogDividerLocation = dialog.getDialogFrame().getLastDialogDividerLocation();
            dialog.getDialogFrame().dispose();
            dialog = null;
        }
        return new CReturnStatus((short) 1, null);
    }
}
