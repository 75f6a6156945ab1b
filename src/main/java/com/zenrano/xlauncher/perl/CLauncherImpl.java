package com.zenrano.xlauncher.perl;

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
import com.zenrano.xlauncher.CTimeoutListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    // trace
    final static String TRACE_HEADER = "{perl          }  ";
    
    private String testRootPath;
    private int timeout = 600;         // in seconds. Add a timeout on the execution of a test case (nb of seconds)
    private String perlInstallPath;
    private String scriptParameters = "";
    private File workingDir;

    private static final String PERL_INTERPRETER_EXE = CUtils.getExecutableName("perl");
    
    /**
     * Maps the tag words in log.txt to step statuses; the parse patterns accept only these three
     * words, so lookups always find a key.
     */
    private static final Map<String, Short>     statusCodes            = new HashMap<String, Short>();
    
    static
	{
		statusCodes.put("Success", (short) 1);
		statusCodes.put("Failure", (short) 2);
		statusCodes.put("Log"    , (short) 6);
	}
    
    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**
     * initialize the launcher
     * @param sutId the corresponding SUT database id
     * @param sutName
     * @param sutDetails
     * @return PASS, FAIL. Depending onthe status
     */
    public CReturnStatus initialize(int sutId, String sutName, String sutDetails)
    {
        setSutDetails(sutId, sutName, sutDetails);

        printConfiguration();
        Vector<CExecutionStep> s = new Vector<CExecutionStep>();
        try
        {
            // The first unparsable parameter aborts the rest; fields read before it keep their new
            // values, later ones keep their previous values.
            testRootPath = getStringParamValue("General", "Test root path");
            timeout = getIntegerParamValue("General", "Asynchronous timeout (in seconds)");
            scriptParameters = getStringParamValue("General", "Script parameters");
            perlInstallPath  = getStringParamValue("Perl",    "Perl install path");
        }
        catch(CParamParsingException e)
        {
            traceln((short) 1, "parsing error during initialization");
            s.add(new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration",
                    "At least one launcher is requiring some missing configuration parameters.<br/>"
                    + "This may happen when a launcher is updated and needs new or modified parameters.",
                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                    0);
            return new CReturnStatus((short) 2, s);
        }
        return new CReturnStatus((short) 1, s);
    }

    /**
     * pr-run for a specific test
     * @param testId 
     * @param testPath  the path to the test case
     * @param testName
     * @return PASS
     */
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> attributes, String context)
    {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        Vector<CExecutionStep> s = new Vector<CExecutionStep>();
        // return one of the status defined in CExecutionStep (e.g. SKIPPED, LOG)
        return new CReturnStatus((short) 1, s);
    }

    /**
     * run a specific test
     * @param testId 
     * @param testSuite   test suite encompassing this test
     * @param testCase    test case to run
     * @param iteration
     * @param testcaseIndex   index of the test case inside the test suite
     * @param config
     * @param params 
     * @param configFile
     * @return PASS or FAIL
     */
    public CReturnStatus run(int testId, String testSuite, String testCase, int iteration, int testcaseIndex, String config, Vector<CParam> params, String configFile)
    {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testSuite + "/" + testCase+ " testcaseIndex=" + testcaseIndex + "...");
        Vector<CExecutionStep> s = new Vector<CExecutionStep>();
        String token = testRootPath + "/" + testSuite + "/";
        workingDir = new File(token);
        File logFile = new File(workingDir + "/log.txt");
        // Removes the previous run's log and completion file so neither can be taken as this run's result.
        if(logFile.exists())
        	logFile.delete();
        new File(workingDir + "/test_completed.txt").delete();

        // An empty testSuite drops that segment from the script path only; the working directory
        // is built from token regardless.
        CRunner rp = new CRunner("[" + testId + "] " + testSuite + ":" + testCase + "." + testcaseIndex,
                CFileUtils.quoteFilePath(perlInstallPath + "/" + PERL_INTERPRETER_EXE) + " "                // "perl.exe"
                + CFileUtils.quoteFilePath(testRootPath + (testSuite.length()>0 ? "/" + testSuite : "") + "/" + testCase+ ".pl") + " " // quote both perl.exe and script.pl
                + "/debug " 
                + "/testcaseIndex=" + testcaseIndex + " "    // specify the test case number
                + scriptParameters,
                workingDir);
        // Result 2 is reported as a script failure and skips the completion wait.
        short rc = rp.requestAction((short) 0, (short) -1);
        if(rc == 2)
        {
		    s.add(new CExecutionStep((short) 2, "script interpretation failed"));
            return new CReturnStatus((short) 2, s);
        }

        // wait for the timer completion file or timeout
        File testCompletionFile = new File(workingDir + "/test_completed.txt");
        // Completion is judged only by test_completed.txt appearing in the suite folder; a timeout
        // of 0 waits about 34 years.
        rc = CTimeoutListener.waitForFile(testCompletionFile, timeout);
        
		// Attached before the timeout check so the log is kept even when the test times out.
		if(logFile.exists())
			addAttachment(logFile);

        if(rc != 1)
        {
		    s.add(new CExecutionStep((short) 2, "timeout of " + timeout + " seconds to execute the test case expired"));
            return new CReturnStatus((short) 2, s);
        }
        
        // success return
        if(!testCompletionFile.delete())
		    s.add(new CExecutionStep((short) 6, "Failed to cleanup test_completed.txt"));
        // Overall status now comes from log.txt; a leftover test_completed.txt is removed before
        // the next run starts.
        return parseResultFile(s);
    }

    /**
     * post-run for a specific test
     * @param testId
     * @param testPath
     * @param testName
     * @return PASS
     */
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
        Vector<CExecutionStep> s = new Vector<CExecutionStep>();
        s.add(new CExecutionStep((short) 1, "postRun: succeeded"));
        return new CReturnStatus((short) 1, s);
    }

    /**
     * terminate the launcher
     * @return the return status and routine's step list
     */
    public CReturnStatus terminate()
    {
        Vector<CExecutionStep> s = new Vector<CExecutionStep>();
        s.add(new CExecutionStep((short) 1, "Terminate"));
        return new CReturnStatus((short) 1, s);
    }

    /**
     * parse the result file obtained at the end of the test case execution
     */
    private CReturnStatus parseResultFile(Vector<CExecutionStep> s)
    {
        // check the existence of the result file
        File perlResultFile = new File(workingDir + "/log.txt");
        if(!perlResultFile.exists())
        {
            traceln((short) 1, "Result file not found!");
		    s.add(new CExecutionStep((short) 2, "run: result file not found!"));
            return new CReturnStatus((short) 2, s);
        }
        // A log with no tagged lines still yields PASS.
        s.add(new CExecutionStep((short) 1, "run: result file found"));

        // parse the result file
        boolean noFailure = true;
        // Patterns are tried from most specific first. Leading digits before the tag make group 1
        // a step id, e.g. "3 login [Failure] bad pwd" gives id "3 login ", status 2, text " bad
        // pwd".
        final Pattern              stepLinePattern  = Pattern.compile("^(\\d+.+)\\[(Success|Failure|Log)\\](.*)$");
        // A line starting with the tag, e.g. "[Log] started", gives status 6 and text " started".
        final Pattern         executionStepPattern  = Pattern.compile("^\\[(Success|Failure|Log)\\](.*)$");
        // A tag anywhere else keeps the whole trimmed line as text; lines without a tag are
        // ignored.
        final Pattern     executionStepTextPattern  = Pattern.compile(".*\\[(Success|Failure|Log)\\].*$");
        try
		{
            FileInputStream fstream   = new FileInputStream(perlResultFile);
            BufferedReader  fbr       = new BufferedReader(new InputStreamReader(fstream));
            String      fsLine    = null, 
                        fLine     = null;
            Matcher     m3        = null, 
                        m2        = null, 
                        m1        = null;
            while((fsLine = fbr.readLine()) != null)
			{
				fLine = fsLine.trim();
				m1 = stepLinePattern.matcher(fLine);
				if(m1.matches())
				{
					// With several tags on a line, the greedy group 1 makes the last tag decide
					// the status.
					short status = statusCodes.get(m1.group(2)).shortValue();
					s.add(new CExecutionStep(m1.group(1), status, m1.group(3)));
					// Any Failure step fails the whole test; Success and Log steps never do.
					if("Failure".equals(m1.group(2))) noFailure = false;
					continue;
				}
				m2 = executionStepPattern.matcher(fLine);
				if(m2.matches())
				{
					short status = statusCodes.get(m2.group(1)).shortValue();
					s.add(new CExecutionStep(status, m2.group(2)));
					if("Failure".equals(m2.group(1))) noFailure = false;
					continue;
				}
				m3 = executionStepTextPattern.matcher(fLine);
				if(m3.matches())
				{
					short status = statusCodes.get(m3.group(1)).shortValue();
					s.add(new CExecutionStep(status, fLine));
					if("Failure".equals(m3.group(1))) noFailure = false;
					continue;
				}
			}
            // close input stream
            fbr.close();
            fstream.close();
        }
        catch(Exception e)
        {
            traceln((short) 1, "exception whle parsing the result file: " + e);
		    s.add(new CExecutionStep((short) 2, "Exception whle parsing the result file: " + e));
            // A read error fails the test but keeps the steps parsed before it.
            noFailure = false;
        }

        // at least one test case failed?
        if(!noFailure)
            return new CReturnStatus((short) 2, s);
    
        // success return
        return new CReturnStatus((short) 1, s);
    }

}
