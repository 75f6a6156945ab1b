/*
 * Starts a Selenium server JAR under a Java interpreter, runs each NUnit test through the
 * nunit-console runner, and turns the console output into execution steps and a status. initialize
 * must run first: it reads every configuration parameter and launches the server. Each run call
 * captures the console output in selenium_dotnet_traces.txt, attaches that file plus any files in
 * the attachments directory, and hands the file to parseResultFile, which reads it by the same
 * name. terminate kills the server process that initialize started.
 */
package com.zenrano.xlauncher.selenium_dotnet;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults{
	static final String TRACE_HEADER = "{selenium .net }  ";
	static final String TRACE_FILE_NAME = "selenium_dotnet_traces.txt";

	/**
	 * Filled from the configuration by initialize and read by run and the command builders, so run
	 * depends on initialize having succeeded.
	 */
	private String testRootPath;
	private String dotNetVersion;
	private String javaInstallPath;
	private String assemblyName;
	private String nunitConsolePath;
	private String seleniumServerJarPath;
	private String seleniumServerOptions;
	private String attachmentsPath;
	private String nunitInterpreter;
	/**
	 * Assigned from testRootPath in run and used as the working directory of both runners.
	 */
	private File workingDir;
	
	//external files
	private File seleniumServerTraceFile;
	
	/**
	 * Created in initialize and killed in terminate, so terminate relies on initialize having
	 * reached the server launch.
	 */
	private CRunner seleniumServer = null;
	private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");		
	private static final String NUNIT_CONSOLE_RUNNER = CUtils.getExecutableName("nunit-console");

	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	public CReturnStatus initialize(int sutId, String sutName, String sutPath ) {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		
		setSutDetails(sutId, sutName, sutPath);
		printConfiguration();
		
		// fetch parameters
		
		try {
			// A single missing or unparsable parameter jumps to the catch, which shows an error
			// dialog and returns status 2 before any server is started.
			testRootPath = getStringParamValue("General","Test root path");
			assemblyName = getStringParamValue("General","Assembly dll");
			javaInstallPath = getStringParamValue("Selenium - .NET","Java install path");
			seleniumServerJarPath = getStringParamValue("Selenium - .NET","Server JAR path");
			seleniumServerOptions = getStringParamValue("Selenium - .NET","Server options");
			dotNetVersion = getStringParamValue("NUnit",".NET version");
			nunitConsolePath = getStringParamValue("NUnit","NUnit console path");
			// With a console path of C:/NUnit and .NET version 2.0, this gives
			// C:/NUnit/bin/net-2.0/ followed by the runner executable name.
			nunitInterpreter = nunitConsolePath + "/bin/net-" + dotNetVersion  + "/" + NUNIT_CONSOLE_RUNNER;
			attachmentsPath = getStringParamValue("Attachments", "Additional attachments path");
		}
		catch(CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			steps.add( new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()) );
			CUtils.showErrorMessage(null, "Error: Outdated configuration", 
					"At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", 
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
					0);
			return new CReturnStatus((short) 2, steps);
		}
		
		
		// Recreated empty in the current directory so the server's output for this session starts
		// from nothing.
		seleniumServerTraceFile = new File("selenium_server_traces.txt");
    	if (seleniumServerTraceFile.exists()) 
    		seleniumServerTraceFile.delete();
		
    	
		try {
			seleniumServerTraceFile.createNewFile();
		} catch (IOException e1) {
			traceln((short) 1, "Could not create file \"selenium_server_traces.txt\"...");
		}
		
		seleniumServer = new CRunner("[Selenium Server] ", CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " -jar " 
																						+ CFileUtils.quoteFilePath(seleniumServerJarPath) + " " + seleniumServerOptions,workingDir);
		
		// A request result of 1 counts as a successful launch; otherwise only a status 2 step is
		// recorded, and initialize still returns 1.
		if (seleniumServer.requestAction((short) 0, (short) -1, seleniumServerTraceFile) == 1  ) {
			steps.add( new CExecutionStep((short) 1, "initialize: selenium server successfully launched!") );
			traceln((short) 3, "selenium server launched successfully");
		}
		else {
			steps.add( new CExecutionStep((short) 2, "initialize: couldn't run selenium server! Maybe a server is already running") );
			traceln((short) 1, "couldn't run selenium server!");
		}
		
		// The 7 second wait happens whether or not the launch succeeded.
		CUtils.sleep(7000); // give the server time to start
		
		return new CReturnStatus((short) 1,  steps);
	}

	/**
	 * Only traces the call; returns status 1 with no steps.
	 */
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> attributeList, String filesRootPath) {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
		
		return new CReturnStatus((short) 1,  steps);
	}

	public CReturnStatus run(int runId, String clazz, String testName, int testId, int testCaseIndex, String testFilesPath, Vector<CParam> paramList, String attributeList) {
		int i;
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		traceln((short) 3, "run testId=" + runId + " testPath=" + testRootPath + "/" + clazz + "/" + testName + " testcaseIndex=" + testCaseIndex + "...");
		
		workingDir = new File(testRootPath);
		
		// This is the same file name parseResultFile opens. It is deleted and recreated so output
		// from an earlier test is never parsed as this test's result.
		File xmlReportFile = new File("selenium_dotnet_traces.txt");
    	if (xmlReportFile.exists()) 
    		xmlReportFile.delete();
    	
		try {
			xmlReportFile.createNewFile();
		} catch (IOException e1) {
			traceln((short) 1, "Could not create file \"selenium_dotnet_traces.txt\"...");
		}
		
		//prepare for additional attachments
    	if (attachmentsPath.length() > 0) {
    		File additionalAttachmentsDir = new File(attachmentsPath);
    		if (additionalAttachmentsDir.exists() && additionalAttachmentsDir.isDirectory()) {	
    			String oldAttachments[] = additionalAttachmentsDir.list();
    			
    			for (i = 0; i < oldAttachments.length; i++) {
    				if ( ! CFileUtils.deleteFile( new File(additionalAttachmentsDir, oldAttachments[i] )) ) {	
	    				traceln((short) 1, "Could not delete file " +  new File(additionalAttachmentsDir, oldAttachments[i] ) + "...");
	    			}
	    		}
    		}
    	}

    	// For class Suite and test Login this runs /run:Suite.Login against the quoted
    	// testRootPath/assemblyName; with an empty class name it becomes /run:Login.
    	CRunner runner = new CRunner("[" + runId + "] " + clazz + "." + testName, 
    			CFileUtils.quoteFilePath(nunitInterpreter) + " " + 
    					"/run:" + (clazz.length() > 0 ? clazz + "." : "" ) + testName + " " + CFileUtils.quoteFilePath(testRootPath + "/" + assemblyName)
    					, workingDir);
    	
		// A result of 2 is treated below as a failed execution process; every other value falls
		// through to the success branch.
		short result = runner.requestAction((short) 0, (short)-2, xmlReportFile);
		
		// The console output is attached whatever the result, so failed runs keep their log.
		addAttachment(xmlReportFile);

		//fetch additional attachments
    	if (attachmentsPath.length() > 0) {
    		File additionalAttachmentsDir = new File(attachmentsPath);
    		if (additionalAttachmentsDir.exists() && additionalAttachmentsDir.isDirectory()) {	
    			String attachments[] = additionalAttachmentsDir.list();
    			
    			for (i = 0; i < attachments.length; i++) {
    				addAttachment(new File(additionalAttachmentsDir, attachments[i] ));
    			}
    		}
    	}
		
		// On failure the file is still parsed so its steps are recorded, but its returned status
		// is discarded and 2 is returned.
		if (  result == 2 ) {
			steps.add( new CExecutionStep((short) 2, "execution process failed") );
			parseResultFile(steps);
			return new CReturnStatus((short) 2, steps);
		}
		else {
			steps.add( new CExecutionStep((short) 1, "execution process succeeded") );
			return parseResultFile(steps);
		}
			
	}

	/**
	 * Only traces the call and always reports success.
	 */
	public CReturnStatus postRun(int runId, String clazz, String testName) {
		traceln((short) 3, "postRun testId=" + runId + " testPath=" + clazz + ":" + testName + "...");
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

		steps.add( new CExecutionStep((short) 1, "postRun: succeeded") );
		return new CReturnStatus((short) 1, steps);
	}

	public CReturnStatus terminate() {
		traceln((short) 3, "terminate killing selenium server...");
		seleniumServer.killProcess();
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		steps.add( new CExecutionStep((short) 1, "Terminate") );
		return new CReturnStatus((short) 1,  steps);
	}

	private CReturnStatus parseResultFile(Vector<CExecutionStep> steps) {
	    File file = new File("selenium_dotnet_traces.txt");
	    
		// A missing file, or one holding at most one byte, is treated as a crash and returns
		// status 2 without reading anything.
		if ( ! file.exists() || file.length() <=1 ) {
    		traceln((short) 1, "Result file not found!");
			steps.add( new CExecutionStep((short) 2, "selenium probably crashed!") );
			steps.add( new CExecutionStep((short) 2, "run: report not found!") );
			return new CReturnStatus((short) 2, steps);
		}
	    else {
			steps.add( new CExecutionStep((short) 1, "run: result file found") );
	    }

		boolean failureFound = false;
		boolean notrunFound = false;
		
		BufferedReader br = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			br = new BufferedReader( new InputStreamReader(fis) );
			
		    String line = null,trimmedLine;
		    String testsRunLine[];
		    int errorCount, failureCount, inconclusiveCount; 
		    while ((line = br.readLine()) != null) {
		        trimmedLine = line.trim();
		        // Every line is echoed to standard output with a ">" prefix.
		        System.out.println(">" + trimmedLine);
		        // A summary such as "Tests run: 3, Errors: 0, Failures: 1, Inconclusive: 0" splits
		        // into fields where indexes 1 to 3 give 0, 1 and 0. The nonzero total sets
		        // failureFound. A line with fewer than four fields throws, and the catch below
		        // turns that into a failure.
		        if (trimmedLine.startsWith("Tests run:") ) {
		        	testsRunLine = trimmedLine.split(",");
		        	
		        	errorCount = getCountFromBuffer(testsRunLine[1]);
		        	failureCount = getCountFromBuffer(testsRunLine[2]);
		        	inconclusiveCount = getCountFromBuffer(testsRunLine[3]);
					steps.add( new CExecutionStep(errorCount > 0 ? (short) 2 : (short) 1, "errorCount: " + errorCount) );
					steps.add( new CExecutionStep(failureCount > 0 ? (short) 2 : (short) 1, "failureCount: " + failureCount) );
					steps.add( new CExecutionStep((short) 6, "inconclusiveCount: " + inconclusiveCount) );
					
					// Inconclusive tests count toward failure here, even though their own step
					// above is recorded with status 6.
					if (errorCount + failureCount + inconclusiveCount > 0) {
						failureFound = true;
						steps.add( new CExecutionStep((short) 2, trimmedLine) );
					}
					else
						steps.add( new CExecutionStep((short) 1, trimmedLine) );
		        }
		        else if (trimmedLine.startsWith("Not run:") ) {
		        	// For "Not run: 2, Invalid: 0", field 0 yields 2, which marks the result not
		        	// run unless a failure was also found.
		        	testsRunLine = trimmedLine.split(",");
		        	
		        	int notRunCount = getCountFromBuffer(testsRunLine[0]);
		        	steps.add( new CExecutionStep((short) 6, "notRunCount: " + notRunCount) );
		        	if (notRunCount > 0) {
		        		steps.add( new CExecutionStep((short) 6, trimmedLine) );
		        		notrunFound = true;
		        	}
		        	else {
		        		steps.add( new CExecutionStep((short) 1, trimmedLine) );
		        	}
		        }  
		    }
	        br.close();
	        fis.close();

		} catch (Exception e) {
	    	// Any exception, including a bad count or a short summary line, marks the run as
	    	// failed and adds a step naming the exception.
	    	traceln((short) 1, "exception whle parsing the result file: " + e);
			steps.add( new CExecutionStep((short) 2, "Exception while parsing the result file: " + e) );
			failureFound = true;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					traceln((short) 1, "Could not close the result file: " + e);
				}
			}
		}
	    	
		// Failure takes precedence: status 2 if any failure or parse exception was seen, otherwise
		// 6 if tests were not run, otherwise 1.
		if (failureFound)
			return new CReturnStatus((short) 2, steps);
		else if (notrunFound)
			return new CReturnStatus((short) 6, steps);
		else
			return new CReturnStatus((short) 1, steps);
	}
	
	/**
	 * Splits on the colon and parses the trimmed second part, so "Errors: 0" gives 0. A field
	 * without a colon or a number throws, and parseResultFile's catch handles it.
	 */
	private int getCountFromBuffer(String line) {
		String part[]; 
		part = line.split(":");
		return Integer.parseInt(part[1].trim());
	}

}
