/*
 * Drives manual test execution. The constructor loads the configuration, loads and registers a
 * JDBC driver from a jar, and opens the database connection kept in CSimpleManualLauncherGlobals.
 * The launcher callbacks then show each test's description, prerequisites and testcase procedure
 * in a dialog, and turn the button the tester picks into a CReturnStatus with CExecutionStep
 * entries. The calls are meant to run as initialize, then for each test preRun, run once per
 * testcase and postRun, then terminate. preRun creates the dialog that run reuses, and postRun and
 * terminate dispose it after saving its location, size and divider position for the next preRun.
 */
package com.zenrano.xlauncher.simple_manual;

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
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.simple_manual.sql.CSimpleManualLauncherSqlFactory;
import com.zenrano.xlauncher.simple_manual.sql.get.CSimpleManualLauncherSqlGetEngine;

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

import org.w3c.dom.Node;

import unnamed.ActionHandler;
import unnamed.SessionState;
import unnamed.AppUtilities;
import unnamed.AppContext;

public class CLauncherImpl extends CLauncher implements IDialog, IConstantsResults, ISimpleManualLauncherConstants
{
	/**
	 * Created fresh by each preRun and used by run. It is null before the first preRun and after
	 * postRun or terminate, which is why those two check for null before saving its geometry.
	 */
	private CDialog dialog;
	
	/**
	 * Copied from the disposed dialog by postRun or terminate and handed to the next CDialog, so
	 * the window reopens where the tester left it. Null, null and -1 mean there was no previous
	 * dialog.
	 */
	private Point lastDialogLocation = null;		// initialized only once, then updated by successive dialog calls
	private Dimension lastDialogDimension = null;	// initialized only once, then updated by successive dialog calls
	private int lastDialogDividerLocation = -1;		// initialized only once, then updated by successive dialog calls
	
	/**
	 * Pause in milliseconds applied at the start of every run call; it is read once in initialize.
	 */
	private int delayMs;
	/**
	 * Read in initialize and passed to the cookie helper at the start of each preRun.
	 */
	private String browser;
	
	/**
	 * Dialog timeouts for the description, prerequisites and testcase steps. preRun resets all
	 * three to 0 and then takes them from the test's attributes, so a test without those
	 * attributes passes 0.
	 */
	private int descriptionTimeoutMs;
	private int prerequisitesTimeoutMs; 
	private int executionTimeoutMs;

	/**
	 * Header title and HTML rebuilt by preRun and run before each display call; the details label
	 * is the tab text used only by run.
	 */
	private String dialogTitle;
	private String dialogHtml;
	private String detailsButtonLabel;
	/**
	 * Rebuilt before each display from four parts in order: the style header, an instruction div,
	 * the content and the closing tags.
	 */
	private StringBuffer htmlBuffer;
	/**
	 * Steps collected for the current call. Every callback replaces it with a new Vector, so a
	 * returned status never carries steps from an earlier call.
	 */
	private Vector executionSteps;	
	
	/**
	 * Set once in the constructor. When true, the configuration file and the driver jar are
	 * resolved against codebaseUrl under bin/ instead of the working directory.
	 */
	private final boolean jnlpMode;
	private URL codebaseUrl;
	
	/**
	 * Computed once in the constructor. When true, the prerequisites and testcase dialogs get the
	 * extra 196608 flags.
	 */
	private final boolean defectSubmissionEnabled;

	
	public CLauncherImpl()
	{
		super("{simple manual }  ");
	
		// True only when bug tracking is active in AppContext and defect submission is enabled in
		// the settings.
		defectSubmissionEnabled = AppContext.bugTrackingEnabled && AppContext.bugTrackingEnabled && AppContext.settings.isDefectSubmissionEnabled(); 

		traceln((short) 3, "java.library.path        : " + System.getProperty("java.library.path"));	
		traceln((short) 3, "current location         : " + CUtils.getCurrentLocation());
		traceln((short) 3, "user home dir            : " + System.getProperty("user.home"));
		traceln((short) 3, "bug tracking activated   : " + AppContext.bugTrackingEnabled);
		traceln((short) 3, "bug tracking type        : " + AppContext.bugTrackingType);
		traceln((short) 3, "defect submission enabled: " + AppContext.settings.isDefectSubmissionEnabled());

		
		// Detection of JNLP mode
		this.jnlpMode = CUtils.isJnlpApplication();
		if(jnlpMode) 
		{
			traceln((short) 3, "Mode                     : JNLP");
	        
	        // Get the JNLP codebase if any
			this.codebaseUrl = CUtils.getJnlpCodebase();
			traceln((short) 3, "codebase URL             : " + codebaseUrl);
		}
		else
		{
			traceln((short) 3, "Mode                     : Standard");
		}
		
		// Getting app properties
		CApplicationConfProperties applicationConfProperties = null;
		
		// JNLP mode reads the configuration from the codebase URL plus bin/; standard mode opens
		// it by relative path from the working directory.
		if(jnlpMode)
		{
			traceln((short) 3, "Application configuration properties: " + this.codebaseUrl + "bin/" + "xstudio.conf");
			
			try
			{
				// The relative path is resolved against the codebase as a URL reference, so the
				// codebase's last path segment is replaced unless the codebase ends with a slash.
				URL confUrl = new URL(this.codebaseUrl, "bin/xstudio.conf");
				
				applicationConfProperties = new CApplicationConfProperties(confUrl);
			}
			catch(MalformedURLException e)
			{
				traceln((short) 1, "MalformedURLException while getting xstudio.conf !!!");
				// Each failure from here on logs at level 1 and returns from the constructor,
				// leaving unset the connection and SQL engine that the last lines would set.
				return;
			}
		}
		else
		{
			traceln((short) 3, "Application configuration properties: xstudio.conf");			
			applicationConfProperties = new CApplicationConfProperties("xstudio.conf");
		}
		
		// Stored before validation, so the getters below and any other reader of the globals see
		// the same object.
		CSimpleManualLauncherGlobals.setApplicationConfProperties(applicationConfProperties);
		
		// A null property set is reported as a missing file; a non-null but invalid one is
		// reported as corrupted.
		if (CSimpleManualLauncherGlobals.getApplicationConfProperties().getProperties() == null) 
		{
			traceln((short) 1, "Missing file: xstudio.conf");
			return;
		}

		if (!CSimpleManualLauncherGlobals.getApplicationConfProperties().isValid()) 
		{
			traceln((short) 1, "Corrupted file: xstudio.conf");
			return;
		}


		// Getting driver file according to jnlp/standard mode
		traceln((short) 3, "checking the jar file url...");
		URL driverFileUrl = null;
		// Standard mode looks for the jar under jdbc/ first and falls back to build/lib/ only when
		// the first file does not exist. On failure, the name logged is the fallback's.
		if(!jnlpMode)
		{
			traceln((short) 3, "Driver file URL: jdbc/" + CSimpleManualLauncherGlobals.getApplicationConfProperties().getJarPath());
			
			try 
			{
				File file = new File("jdbc/" + CSimpleManualLauncherGlobals.getApplicationConfProperties().getJarPath());
				
				if(!file.exists())
				{
					file = new File("build/lib/" + CSimpleManualLauncherGlobals.getApplicationConfProperties().getJarPath());
				}
				
				if (!file.exists())
				{
					traceln((short) 1, "Missing file: " + file.getName());
					return;
				}
				
				// Going through toURI percent-encodes characters such as spaces in the path before
				// the URL reaches the class loader.
				driverFileUrl = file.toURI().toURL();
			} 
			catch (MalformedURLException e) 
			{
				traceln((short) 1, "MalformedURLException while getting the driver !!!");
				return;
			}
		}
		else
		{
			try
			{
				driverFileUrl = new URL(this.codebaseUrl, "bin/jdbc/" + CSimpleManualLauncherGlobals.getApplicationConfProperties().getJarPath());
			}catch(MalformedURLException e) {/*nothing to do*/}
			
			if(!CFileUtils.doesExist(driverFileUrl))
			{
				traceln((short) 1, "Missing file: " + driverFileUrl.getPath());
				return;
			}
		}
		traceln((short) 3, "driver found");

		// Checking driver class path
		traceln((short) 3, "checking the driver classpath...");

		// Registering data base driver
		URLClassLoader sysLoader = URLClassLoader.newInstance(new URL[]{driverFileUrl}, CLauncherImpl.class.getClassLoader());
		
		try 
		{
			// Passing true runs the driver class's static initializer. The instance is then
			// created by reflection, and any of the four checked failures below logs and aborts
			// the constructor.
			Class driver = Class.forName(CSimpleManualLauncherGlobals.getApplicationConfProperties().getClassPath(), true, sysLoader);
			Driver tempDriver = (Driver)driver.newInstance();
			// DriverManager only hands a driver to callers whose class loader can see that
			// driver's class, and this child loader's class is not visible to them. The driver is
			// therefore registered inside a CDriverWrapper, whose class comes from this launcher's
			// loader.
			DriverManager.registerDriver(new CDriverWrapper(tempDriver));
		
		} 
		catch (ClassNotFoundException e) 
		{
			traceln((short) 1, "Invalid classpath: " + CSimpleManualLauncherGlobals.getApplicationConfProperties().getClassPath());
			return;
		} 
		catch (SQLException e) 
		{
			traceln((short) 1, "SQLException while registering the driver !!!");
			e.printStackTrace();
			return;
		}
		catch (InstantiationException e) 
		{
			traceln((short) 1, "InstantiationException while registering the driver !!!");
			e.printStackTrace();
			return;
		}
		catch (IllegalAccessException e) 
		{
			traceln((short) 1, "IllegalAccessException while registering the driver !!!");
			e.printStackTrace();
			return;
		}


		// Opening the connection
		traceln((short) 3, "checking the connection template...");
		
		Connection connection = null;		
		String connURL = "";
		
		try
		{		
			connURL = CSimpleManualLauncherGlobals.getApplicationConfProperties().getTemplate()
						.replaceFirst("database_server", CTextUtils.escapeStringforRegex(CSimpleManualLauncherGlobals.getApplicationConfProperties().getServer()))
						.replaceFirst("database_name", CTextUtils.escapeStringforRegex(CSimpleManualLauncherGlobals.getApplicationConfProperties().getName()))
						.trim();
			
			if(AppContext.databaseType == 1)
			{
				connURL += "?" +
						"useUnicode=true"+
						  "&"+
						  "characterEncoding=UTF8";
			}
			
			traceln((short) 3, "connection URL: \"" + connURL + "\"");
			connection = DriverManager.getConnection (
			   connURL, 
			   CSimpleManualLauncherGlobals.getApplicationConfProperties().getUsername(), 
			   CSimpleManualLauncherGlobals.getApplicationConfProperties().getPassword());
		} 
		catch (SQLException e) 
		{		
			traceln((short) 1, "Invalid connection: " + e.getMessage() + " : " + e.getSQLState() + " : " + e.getErrorCode());
			return;
		}
		catch(Exception e) 
		{
			// Any non-SQL exception, such as a runtime error from the driver or a null template,
			// is logged as a lost connection.
			traceln((short) 1, "sql connection lost");
			e.printStackTrace();
			return;
		}
		// Reached only when every step above succeeded. The SQL engine set next is what preRun and
		// run use to read test texts.
		CSimpleManualLauncherGlobals.setConnection(connection);
		
		// sql factories init
		CSimpleManualLauncherSqlFactory.setSqlGetEngine(new CSimpleManualLauncherSqlGetEngine());
	}


	/**
	 * Resets the step list and reads the delay and browser parameters. A CParamParsingException
	 * from either read yields status 2 with one failed step and an error dialog asking for a new
	 * configuration; otherwise the result is status 1 with no steps.
	 */
	public CReturnStatus initialize(int sutId, String sutPath, String sutVersion)
	{
		executionSteps = new Vector();
		printConfiguration();

		try
		{
			// Category and parameter names must match the configuration exactly, and the browser
			// is read only after the delay parsed.
			delayMs = getIntegerParamValue("Timing", "delay between testcases (ms)");
			browser = getStringParamValue("Kalistick integration (opt.)", "browser to be used (if relevant)");
			
			return new CReturnStatus((short) 1, null);
		}
		catch(CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep((short) 2, "initialize: " + e.getMessage()));
			
			CUtils.showErrorMessage(
					null,
					"Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>" +
					"This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
			
			return new CReturnStatus((short) 2, executionSteps); 			
		}
	}

	
	/**
	 * Reads the per-test timeouts, creates the dialog, then shows the description and the
	 * prerequisites in turn, each only when its converted text is non-blank. Returns 2 on
	 * description timeout or prerequisite failure, 10 or 15 when the tester goes back or skips,
	 * and 1 otherwise. With both texts blank the result is 1 with an empty step list; with
	 * prerequisites passed it holds one succeeded step.
	 */
	public CReturnStatus preRun(int testId, String testPath, String testLabel, Vector vAttributes, String sInfo)
	{
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testLabel + "] additionalInfo=\"" + sInfo + "\"...");

		descriptionTimeoutMs = 0;
		prerequisitesTimeoutMs = 0;
		executionTimeoutMs = 0;
		
		printAttributes(vAttributes);
		CAttribute att;
		int nbAtt = 0;
		// Only type-2 attributes with one of the three names, compared case-insensitively, are
		// used. Others are ignored, and a repeated name keeps the last value.
		if(vAttributes != null)
		{
			nbAtt = vAttributes.size();
			String attName;
			short attType;
			
			for(int i=0; i<nbAtt; i++)
			{
				att = (CAttribute)vAttributes.get(i);
				attName = att.getName();
				attType = att.getType();
				
				if(attType == 2 && attName.equalsIgnoreCase("timeout test description (ms)")) descriptionTimeoutMs = att.getIntegerValue();
				else if(attType == 2 && attName.equalsIgnoreCase("timeout test prerequisites (ms)")) prerequisitesTimeoutMs = att.getIntegerValue();
				else if(attType == 2 && attName.equalsIgnoreCase("timeout testcases execution (ms)")) executionTimeoutMs = att.getIntegerValue();
			}
		}
		
		traceln((short) 3, "adding cookie to the browser...");
		addKalistickCookieToTheBrowser(browser);
				
		short sAction = 2;
		executionSteps = new Vector();
		dialogTitle = "Executing Test [T_" + testId + "]: " + testLabel + "...";
		dialogHtml = "<html><body>[T_"+ testId + "]: <b>" + testLabel + "</b>" + "</body></html>";


		// The parent frame is the main window if present, otherwise the current project's
		// container, otherwise null.
		Frame dialogParentFrame = null;
		if(AppContext.mainWindow != null)
		{
			dialogParentFrame = JOptionPane.getFrameForComponent(AppContext.mainWindow);
		}
		else if(SessionState.currentProject != null)
		{
			dialogParentFrame = JOptionPane.getFrameForComponent(SessionState.currentProject.getContainer());
		}
		// Passing the geometry saved by the previous postRun or terminate lets the dialog reopen
		// with the same location, size and divider; on the first test these are null, null and -1.
		dialog = new CDialog(dialogParentFrame, lastDialogLocation, lastDialogDimension, lastDialogDividerLocation);
		
		// Display description
		String testDescription = CSimpleManualLauncherSqlFactory.getSqlGetEngine().getTest_Description(testId);
		// Images are imported from the raw text before it is converted to HTML. Unlike the
		// prerequisites, the description is not unescaped first.
		AppUtilities.importEmbeddedImages(testDescription);
		testDescription = CConversionUtils.pseudoHtmlToHtml(testDescription, true);

		// A blank description skips its dialog entirely and leaves sAction at 2. That value is
		// never read afterwards, because the prerequisites step reassigns it or the method returns
		// 1.
		if(testDescription.trim().length() > 0)
		{
			htmlBuffer = new StringBuffer();
			htmlBuffer.append("<html>");
			htmlBuffer.append("<head><style TYPE=\"text/css\">BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif} UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px} LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px} .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 } .content {font-size: 11pt; font-weight: normal } .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;} .instruction {font-size: 12pt} .content {padding: 3px; background: #e5ecff; font-size: 12pt} </style></head>"); 	// head
			htmlBuffer.append("<body>");									// body
			
			htmlBuffer.append("<div class=\"instruction\">Here is the description of the test about to start.<br/>Press <code>Continue</code> to continue.<br/><br/></div>");
			htmlBuffer.append("<div class=\"content\">" + testDescription + "</div>");
			
			htmlBuffer.append("</body></html>");

			int descriptionButtons = 8241;
			// Only the three codes checked below end preRun early; any other result, such as
			// continue, moves on to the prerequisites.
			sAction = dialog.display(dialogTitle, "Description", dialogHtml, htmlBuffer.toString(), descriptionButtons, 8192, descriptionTimeoutMs, false);
			
			if(sAction == 2) // Timeout expired
			{
				executionSteps.add(new CExecutionStep((short) 2, "Timeout expired"));
				return new CReturnStatus((short) 2, executionSteps);
			}
			else if(sAction == 10) // Return to previous test
			{
				executionSteps.add(new CExecutionStep((short) 0, "User returned to previous test"));
				return new CReturnStatus((short) 10, executionSteps);
			}
			else if(sAction == 15) // Skip
			{				    				    			
				executionSteps.add(new CExecutionStep((short) 0, "User skipped the current test"));
				return new CReturnStatus((short) 15, executionSteps);
			}
			// any other choice continues with the prerequisites
		}

		
		// display Prerequisites
		String testPreReq = CSimpleManualLauncherSqlFactory.getSqlGetEngine().getTest_Prerequisites(testId);
		AppUtilities.importEmbeddedImages(testPreReq);
		testPreReq = CTextUtils.unescapeAttributeString(testPreReq);
		testPreReq = CConversionUtils.pseudoHtmlToHtml(testPreReq, true);
		
		if(testPreReq.trim().length() > 0)
		{
			htmlBuffer = new StringBuffer();
			htmlBuffer.append("<html>");
			htmlBuffer.append("<head><style TYPE=\"text/css\">BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif} UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px} LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px} .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 } .content {font-size: 11pt; font-weight: normal } .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;} .instruction {font-size: 12pt} .content {padding: 3px; background: #e5ecff; font-size: 12pt} </style></head>");	// head
			htmlBuffer.append("<body>");									// body
			
			htmlBuffer.append("<div class=\"instruction\">Please, execute the following prerequisites action(s) and press <code>Succeeded</code> (or <code>Failed</code> is something was wrong):<br/><br/></div>");
			htmlBuffer.append("<div class=\"content\">" + testPreReq + "</div>");

			htmlBuffer.append("</body></html>");
			
			// The 196608 flags are added only when defect submission is enabled.
			int prereqButtonsIcons = defectSubmissionEnabled ? 196608 : 0;			

			// Same base flags as the testcase dialog in run, minus 2, 4 and 8.
			int buttons = 0xc000 | prereqButtonsIcons | 1 | 0x20 | 0x10;
			sAction = dialog.display(dialogTitle, "Prerequisites", dialogHtml, htmlBuffer.toString(), buttons, 16384, prerequisitesTimeoutMs, false);

		    // Code 1 records success and falls through to the final return. 20 and 21 first open
		    // the create or link defect action for this test, SUT, campaign session and instance,
		    // then fail with status 2, as does any unlisted code. Skip and return are recorded
		    // here with step type 6, whereas the description step uses 0.
		    if(sAction == 1) // succeeded
		    {
		    	executionSteps.add(new CExecutionStep((short) 1, "Test prerequisites succeeded"));
		    } 
		    else if(sAction == 15) // Skip
		    {
		    	executionSteps.add(new CExecutionStep((short) 6, "User skipped the current test"));
		    	return new CReturnStatus((short) 15, executionSteps);
			}
			else if(sAction == 10) // Return to previous test
			{
		    	executionSteps.add(new CExecutionStep((short) 6, "User returned to previous test"));
				return new CReturnStatus((short) 10, executionSteps);
			}
			else if(sAction == 20) // Failed and bug report
			{
				ActionHandler.showCreateDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
		    	executionSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired (defect submitted)"));
				return new CReturnStatus((short) 2, executionSteps);
			}
			else if(sAction == 21) // Failed and bug linking
			{
				ActionHandler.showLinkDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
		    	executionSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired (defect linked)"));
				return new CReturnStatus((short) 2, executionSteps);					
			}
		    else // no button chosen (including cancel button) : failed
		    {
		    	executionSteps.add(new CExecutionStep((short) 2, "Test prerequisite failed or timeout expired"));
				return new CReturnStatus((short) 2, executionSteps);				
			}		
		}
		
		
		//	    if preReq succeeded
		return new CReturnStatus((short) 1, executionSteps); 	
	}


	/**
	 * Waits delayMs, builds the testcase page from the description and procedure stored for this
	 * test and testcase index, and shows it in the dialog preRun created. Success, skip, skip
	 * sheet, rewind, previous sheet and previous test keep their own code; any failure, timeout or
	 * defect action returns 2. Every step message carries the tester's comment. preRun must have
	 * run first, since dialog is used without a null check.
	 */
	public CReturnStatus run(int testId, String test_path, String test_label, int sheetId, int testcaseIndex, String sheetName, Vector parentNamesOfSheet, String info)
	{
		traceln((short) 3, "run testId=" + testId + " testPath=" + test_path + ":" + test_label + " testcaseIndex=" + testcaseIndex + " additionalInfo=\"" + info + "\"...");		
		short sAction = 2;
		executionSteps = new Vector();
		
		String testDescription;
		
		CUtils.sleep(delayMs);
		
		// Display test
		String testcaseDescription = CSimpleManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Description(testId, testcaseIndex);
		// The stored description is parsed as XML, and the text is taken from its first child node
		// through the XPath expression ".".
		Node contentNode = (CXmlDocumentFactory.createXMLDoc(testcaseDescription)).getFirstChild();
		testDescription = CXmlDocumentFactory.getNodeStringValueFromXPath(contentNode, ".");
		AppUtilities.importEmbeddedImages(testDescription);
		testDescription = CConversionUtils.pseudoHtmlToHtml(CTextUtils.unescapeAttributeString(testDescription), true);
		// Placeholders are replaced from the sheet's parent names after conversion to HTML, in the
		// same order of steps as for the procedure below.
		testDescription = AppUtilities.replaceParams(testDescription, parentNamesOfSheet);
		
		// Each testcase adds a history entry of the sheet name and index, for example Login (3).
		dialog.getDialogFrame().addHistoryItem(sheetName + " (" + testcaseIndex + ")");
		dialogTitle = "Executing Test [T_" + testId + "]: " + test_label + "...";
		dialogHtml = "<html><body>[T_"+ testId + "]: <b>" + test_label + "</b><br/>" +
						"[TC_"+ sheetId + "]: <b>" + sheetName + "</b></body></html>";
		detailsButtonLabel = "  > full description";

		htmlBuffer = new StringBuffer();
		htmlBuffer.append("<html>");
		htmlBuffer.append("<head><style TYPE=\"text/css\">BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif} UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px} LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px} .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 } .content {font-size: 11pt; font-weight: normal } .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;} .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;} .instruction {font-size: 12pt} .content {padding: 3px; background: #e5ecff; font-size: 12pt} </style></head>"); 	// head
		htmlBuffer.append("<body>");									// body
		htmlBuffer.append("<div class=\"instruction\">" + testDescription + "</div><br/>");


		String htmlTestcaseProcedure = "";

		String testcaseProcedure = CSimpleManualLauncherSqlFactory.getSqlGetEngine().getTestcase_Testplan(testId, testcaseIndex);
		// The editor type is stored per sheet and parsed as a short; a non-numeric value makes
		// parseShort throw NumberFormatException, which nothing here catches. Type 2 renders the
		// procedure as a grid, and any other value renders it as a tree.
		short testcaseEditorType = Short.parseShort(CSimpleManualLauncherSqlFactory.getSqlGetEngine().getTestcase_EditorType(sheetId));

		if(testcaseEditorType == 2)
		{
			htmlTestcaseProcedure = CConversionUtils.pseudoHtmlToHtml(CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(testcaseProcedure), true)
					.trim();
			htmlTestcaseProcedure = AppUtilities.replaceParams(htmlTestcaseProcedure, parentNamesOfSheet);
		}
		else
		{
			htmlTestcaseProcedure = CConversionUtils.pseudoHtmlToHtml(CTestcaseProcedureUtils.testcaseTreeProcedureXmlToHtml(testcaseProcedure), true)
					.trim();
			htmlTestcaseProcedure = AppUtilities.replaceParams(htmlTestcaseProcedure, parentNamesOfSheet);
		}

		htmlBuffer.append(htmlTestcaseProcedure);
		
		htmlBuffer.append("</body>");
		
		htmlBuffer.append("</html>");

		// These flags add 2, 4 and 8 to the prerequisites set. This is the only display call with
		// true as its last argument, and the tester's comment is read right after it.
		int customButtons = 1 | 2 | 4 | 0x20 | 8 | 0x10;
		int buttons = 0xc000 | customButtons;

		buttons |= (defectSubmissionEnabled ? 196608 : 0);

		sAction = dialog.display(dialogTitle, detailsButtonLabel, dialogHtml, htmlBuffer.toString(), buttons, 16384, executionTimeoutMs, true);

		// A null or empty comment becomes "no comment", so every step message ends with the
		// comment in parentheses.
		String message = dialog.getComment();
		if(message == null) 
		{
			message = "no comment";
		} 
		else if(message.length() == 0) 
		{
			message = "no comment";
		}

		
	    if(sAction == 1) 					// succeeded
	    {
	    	executionSteps.add(new CExecutionStep((short) 1, "Testcase suceeded (" + message + ")"));
	    	// sAction is 1 here, so the returned code matches the success code used in preRun and
	    	// postRun.
	    	return new CReturnStatus(sAction, executionSteps);
	    } 
	    else if(sAction == 15) 					// Skip
	    {
	    	executionSteps.add(new CExecutionStep((short) 0, "User skipped the current test (" + message + ")"));
	    	return new CReturnStatus((short) 15, executionSteps);
		}
	    else if(sAction == 14) 				// Skip sheet
	    {
	    	executionSteps.add(new CExecutionStep((short) 0, "User skipped the current testcase (" + message + ")"));
	    	return new CReturnStatus((short) 14, executionSteps);
		}
	    else if(sAction == 12) 				// Rewind sheet
	    {
	    	executionSteps.add(new CExecutionStep((short) 0, "User rewinded the current testcase (" + message + ")"));
	    	return new CReturnStatus((short) 12, executionSteps);		    			    	
		}
		else if(sAction == 11) 		// Return to previous sheet
		{
			executionSteps.add(new CExecutionStep((short) 0, "User returned to previous testcase (" + message + ")"));
			return new CReturnStatus((short) 11, executionSteps);
		}
		else if(sAction == 10) 				// Return to previous test
		{
			executionSteps.add(new CExecutionStep((short) 0, "User returned to previous test (" + message + ")"));
			return new CReturnStatus((short) 10, executionSteps);
		}
		else if(sAction == 20) 	// Failed and bug report
		{
			ActionHandler.showCreateDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
	    	executionSteps.add(new CExecutionStep((short) 2, "Testcase failed (" + message + ") or timeout expired (defect submitted)"));
			return new CReturnStatus((short) 2, executionSteps);
		}
		else if(sAction == 21) 	// Failed and bug linking
		{
			ActionHandler.showLinkDefectFromManualLauncher(testId, getSutId(), getCampaignSessionId(), getInstanceId());
	    	executionSteps.add(new CExecutionStep((short) 2, "Testcase failed (" + message + ") or timeout expired (defect linked)"));
			return new CReturnStatus((short) 2, executionSteps);					
		}
	    else // no button chosen (including cancel button) : failed
	    {
	    	executionSteps.add(new CExecutionStep((short) 2, "Testcase failed (" + message + ") or timeout expired"));
			return new CReturnStatus((short) 2, executionSteps);				
		}	    	    
	}


	/**
	 * Saves the dialog geometry for the next preRun, disposes the frame and clears dialog, then
	 * succeeds with one step. Without a dialog, it only records the step.
	 */
	public CReturnStatus postRun(int testId, String testPath, String testLabel)
	{
		traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testLabel + "...");
		
		executionSteps = new Vector();

		if(dialog != null)
		{
			lastDialogLocation = dialog.getDialogFrame().getLastDialogLocation();
			lastDialogDimension = dialog.getDialogFrame().getLastDialogDimension();
			lastDialogDividerLocation = dialog.getDialogFrame().getLastDialogDividerLocation();
			dialog.getDialogFrame().dispose();
			dialog = null;
		}
		
		executionSteps.add(new CExecutionStep((short) 1, "postRun: succeeded"));
			
		return new CReturnStatus((short) 1, executionSteps);
	}

	
	/**
	 * Repeats postRun's dialog cleanup, does nothing to the dialog if postRun already cleared it,
	 * and returns status 1 with no steps.
	 */
	public CReturnStatus terminate()
	{
		if(dialog != null)
		{
			lastDialogLocation = dialog.getDialogFrame().getLastDialogLocation();
			lastDialogDimension = dialog.getDialogFrame().getLastDialogDimension();
			lastDialogDividerLocation = dialog.getDialogFrame().getLastDialogDividerLocation();
			dialog.getDialogFrame().dispose();
			dialog = null;
		}

		return new CReturnStatus((short) 1, null);
	}
}
