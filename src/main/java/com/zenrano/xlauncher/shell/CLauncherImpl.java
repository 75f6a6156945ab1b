package com.zenrano.xlauncher.shell;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xlauncher.CTimeoutListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CLauncherImpl
	extends CLauncher
	implements IConstantsResults
{
	/**
	 * constructor
	 */
	public CLauncherImpl()
	{
		super(TRACE_HEADER);
	}

	/**
	 * initialize
	 */
	public CReturnStatus initialize(int sutId, String sutName, String sutDetails)
	{
		
		// set the SUT details
		setSutDetails(sutId, sutName, sutDetails);
		
		// print the current configuration
		printConfiguration();

		// initialize local variables
		Vector executionSteps = new Vector();
		
		// read the configuration
		try
		{
			testRootPath = getStringParamValue("General", "Test root path");
			extension = getStringParamValue("General", "Extension");
			synchronous = getBooleanParamValue("General", "Synchronous executable");
			// Replaces the default of 600 seconds. If a parameter cannot be parsed, the fields
			// read before it keep their new values.
			timeout = getIntegerParamValue("General", "Asynchronous timeout (in seconds)");
		}
		catch (CParamParsingException e)
		{
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(
				(short) 2, 
				"Exception during initialize: " + e.getMessage()));
			CUtils.showErrorMessage(
				null,
				"Error: Outdated configuration",
				"At least one launcher is requiring some missing configuration parameters.<br/>"
				+ "This may happen when a launcher is updated and needs new or modified parameters.",
				"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>" +
				"(and of course select this new configuration)",
				0);			
			return new CReturnStatus((short) 2, executionSteps);
		}
		
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * preRun
	 */
	public CReturnStatus preRun(
		int testId, 
		String testPath, 
		String testName, 
		Vector<CAttribute> attributes, 
		String stressParameters)
	{
		// log
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

		// init local variables
		Vector executionSteps = new Vector();

		// no operation
		
		// return		
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * Executes a test
	 */
	public CReturnStatus run(
		int testId, 
		String testPath, 
		String testName, 
		int testTimeout, 
		int iterationCount, 
		String parametersAsString, 
		Vector<CParam> parameters, 
		String stressParameters)
	{
		// log
		traceln((short) 3, 
			"run testId=" + testId + 
			" testPath=" + testRootPath + "/" + testPath + "/" + testName + 
			" testcaseIndex=" + iterationCount + 
			" params=" + parameters + "...");

		// initialize local variables
		Vector executionSteps = new Vector();

		// get the working directory
		String workingDirPath = testRootPath + "/" + testPath + "/";
		// Kept in a field because parseResultFile reads log.txt from this directory, so it must be
		// set before parsing.
		workingDir = new File(workingDirPath);
		// A completion flag left by an earlier run would end this run's wait at once.
		new File(workingDir + "/test_completed.txt").delete();
		// An empty testPath leaves out its segment so no "//" appears. With root "/t", path "",
		// name "a", extension "sh" and iteration 3, the command is "/t/a.sh /testcaseIndex=3".
		CRunner runner = new CRunner(
			"[" + testId + "] " + testPath + ":" + testName + "." + iterationCount,
			testRootPath + ((testPath.length() > 0)?("/" + testPath):"") + "/" + testName + "." + extension + " " + 
				"/testcaseIndex=" + iterationCount,
			workingDir);

		// In synchronous mode the result file is read as soon as the runner returns. In
		// asynchronous mode the test itself signals completion through test_completed.txt.
		if (synchronous)
		{
			// synchronous
			int status = runner.requestAction((short) 0, (short) -2);
			if (status == 2)
			{
				executionSteps.add(new CExecutionStep((short) 2, "execution failed"));
				return new CReturnStatus((short) 2, executionSteps);
			}
			executionSteps.add(new CExecutionStep((short) 1, "execution succeeded"));
			return parseResultFile(executionSteps);
		}
		else
		{
			// asynchronous
			int status = runner.requestAction((short) 0, (short) -1);
			if (status == 2)
			{

				executionSteps.add(new CExecutionStep((short) 2, "execution failed"));
				return new CReturnStatus((short) 2, executionSteps);
			}
			
			// wait for the test to be completed and catch the timeout
			File flagFile = new File(workingDir + "/test_completed.txt");
			// Waits up to timeout seconds for the flag file. Only status 1 counts as completed,
			// and anything else is reported as a timeout.
			status = CTimeoutListener.waitForFile(flagFile, timeout);

			// check if the execution has completed normally
			if (status != 1)
			{
				executionSteps.add(new CExecutionStep((short) 2, 
					"timeout of " + timeout + " seconds to execute the test case expired"));
				return new CReturnStatus((short) 2, executionSteps);
			}
			
			// delete the flag
			if (!flagFile.delete())
				executionSteps.add(new CExecutionStep((short) 6, 
					"Failed to cleanup test_completed.txt"));
		}
		
		// process the result file
		return parseResultFile(executionSteps);
	}

	/**
	 * postRun 
	 */
	public CReturnStatus postRun(int testId, String testPath, String testName)
	{
		// log
		traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
		
		// initialize local variables
		Vector executionSteps = new Vector();

		// no operation
		
		// return
		executionSteps.add(new CExecutionStep((short) 1, "postRun: succeeded"));
		return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * terminate
	 */
	public CReturnStatus terminate()
	{
		// initialize local variables
		Vector executionSteps = new Vector();

		// no operation
		
		// return
		executionSteps.add(new CExecutionStep((short) 1, "Terminate"));
		return new CReturnStatus((short) 1, executionSteps);
	}
	
	/**
	 * parse the result file
	 */
	private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps)
	{
		// get the log file, find the result
		File resultFile = new File(workingDir + "/log.txt");
		if (!resultFile.exists())
		{
			traceln((short) 1, "Result file not found!");
			executionSteps.add(new CExecutionStep((short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, executionSteps);	
		}		
		// This step is added before reading, so it remains in the steps even when parsing later
		// fails.
		executionSteps.add(new CExecutionStep((short) 1, "run: result file found"));
		
		// read each line, convert to execution step				
		boolean errorFound = false;
		String message = "";
		String str;
		FileInputStream fis = null;
		BufferedReader br = null;
		// Any exception while reading marks the run as failed, and the steps already collected are
		// kept.
		try {
			fis = new FileInputStream(resultFile);
			br = new BufferedReader(new InputStreamReader(fis));
			// read the file
			while ((str = br.readLine()) != null)
			{
				// Trimming puts a tag at the start of the line before the fixed offsets are
				// applied.
				String stringLine = str.trim();
				System.out.println(">" + stringLine);
				// the message follows the tag and one separator character
				if (stringLine.indexOf("[Success]") >= 0)
				{
					try
					{
						// The tag "[Success]" is 9 characters, so the text starts at 10 after one
						// separator: "[Success] done" gives "done". Offsets count from the trimmed
						// line. A shorter line gives an empty message.
						message = 
							stringLine.substring(10, stringLine.length());
					}
					catch (Exception e)
					{
						message = "";
					}
					executionSteps.add(new CExecutionStep((short) 1, message));
				}
				else if (stringLine.indexOf("[Failure]") >= 0)
				{
					try
					{
						// "[Failure]" is also 9 characters plus one separator, so the text again
						// starts at 10.
						message = 
							stringLine.substring(10, stringLine.length());
					}
					catch (Exception e)
					{
						message = "";
					}
					executionSteps.add(new CExecutionStep((short) 2, message));
					// A single failure line fails the whole run, even if success lines come after
					// it.
					errorFound = true;
				}
				else if (stringLine.indexOf("[Log]") >= 0)
				{
					try
					{
						// "[Log]" is 5 characters plus one separator, so the text starts at 6:
						// "[Log] step 1" gives "step 1".
						message = 
							stringLine.substring(6, stringLine.length());
					}
					catch (Exception e)
					{
						message = "";
					}
					executionSteps.add(new CExecutionStep((short) 6, message));
				}
			}
			br.close();
			fis.close();
		}
		catch (Exception e)
		{
			traceln((short) 1, "exception while parsing the result file: " + e);
			executionSteps.add(new CExecutionStep((short) 2, 
				"Exception whle parsing the result file: " + e));
			errorFound = true;
		}
		
		// return
		if (errorFound)
			return new CReturnStatus((short) 2, executionSteps);
		else
			return new CReturnStatus((short) 1, executionSteps);
	}

	/**
	 * attributes
	 */
	private int timeout = 600;
	private String testRootPath;
	private String extension;
	private boolean synchronous;
	private File workingDir;

	/**
	 * trace header
	 */
	final static String TRACE_HEADER = "{shell         }  ";
}
