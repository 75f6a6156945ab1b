package com.zenrano.xlauncher.testcomplete;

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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

/**
 * Runs one TestComplete project suite per test as an external process and turns its exit code into
 * a result status, attaching a copy of the TestComplete log on failure.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    /**
     * Exit codes returned by TestComplete
     */
    private static final short TESTCOMPLETE_RESULT_SUCCESS = 0;
    private static final short TESTCOMPLETE_RESULT_RELATIVE = 1;
    private static final short TESTCOMPLETE_RESULT_FAILURE = 2;
    private static final short TESTCOMPLETE_RESULT_NOT_EXECUTED = 3;

    static final String TRACE_HEADER = "{testcomplete  }  ";

    private String testRootPath;
    private String testCompleteInstallPath;
    private String testCompleteLogDirectoryPath;

    private static final String TESTCOMPLETE_INTERPRETER_FILE = "bin/TestComplete.exe";

    public CLauncherImpl()
    {
        super(TRACE_HEADER);
    }

    /**
     * Initialize the launcher: stores the SUT details and reads the launcher parameters
     *
     * @param sutId   SUT id
     * @param sutPath SUT path
     * @param port    port
     * @return CReturnStatus: state machine status after step execution
     */
    public CReturnStatus initialize(int sutId, String sutPath, String port)
    {
        setSutDetails(sutId, sutPath, port);
        printConfiguration();

        Vector<CExecutionStep> results = new Vector<CExecutionStep>();

        try
        {
            // retrieve parameters from the "General" and "TestComplete" groups
            testRootPath = getStringParamValue("General", "Test root path");
            testCompleteInstallPath = getStringParamValue("TestComplete", "TestComplete install path");
            testCompleteLogDirectoryPath = getStringParamValue("TestComplete", "TestComplete log directory path");
        }
        catch (CParamParsingException e)
        {
            // All three parameters are read in order, and the first missing one stops
            // initialization with status 2.
            traceln((short) 1, "parsing error during initialization");
            results.add(new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()));
            CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 0);
            return new CReturnStatus((short) 2, results);
        }

        // Status 1 with an empty step list means initialization succeeded.
        return new CReturnStatus((short) 1, results);
    }

    /**
     * Before launching the execution of a test
     *
     * @param testId        test id
     * @param testPath      test path
     * @param testName      test name
     * @param executionArgs test execution arguments
     * @param anyName       unused
     * @return CReturnStatus: state machine status after step execution
     */
    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> executionArgs, String anyName)
    {
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        Vector<CExecutionStep> results = new Vector<CExecutionStep>();

        // Nothing is prepared before a run. Status 1 lets the run proceed.
        return new CReturnStatus((short) 1, results);
    }

    /**
     * Execute a test
     *
     * @param testId        Test identifier
     * @param testPath      Test path
     * @param testName      Test name
     * @param suite         The index of the suite
     * @param testcase      Index of the test in the current suite
     * @param filename      Name of the project suite file (without the .mds extension)
     * @param executionArgs Test execution arguments
     * @param extraArgs     Additional arguments
     * @return CReturnStatus: state machine status after step execution
     */
    public CReturnStatus run(int testId, String testPath, String testName, int suite, int testcase, String filename, Vector<CParam> executionArgs, String extraArgs)
    {
        traceln((short) 3, "run testId=" + testId + " testPath=" + testPath + " testName=" + testName + " testcaseIndex=" + testcase + "...");

        // Execute TestComplete.exe
        // And wait for the test end

        File workingDirectory = new File(".");
        traceln((short) 3, "Working directory: " + workingDirectory.getAbsolutePath());

        // Only the project path has its slashes turned into backslashes. The install path keeps
        // its forward slash. With root "C:/tests", an empty test path, test "T1" and filename
        // "suite" this yields "C:\tests\T1\suite.mds". An empty test path adds no separator, so no
        // double slash appears. "/run /exit" make TestComplete run the suite and then close, which
        // the waitFor below relies on.
        String commandLine = CFileUtils.quoteFilePath(testCompleteInstallPath + "/" + TESTCOMPLETE_INTERPRETER_FILE) + " " + CFileUtils.quoteFilePath(CFileUtils.replaceSlashByBackslash(testRootPath + (testPath.length() > 0 ? "/" + testPath : "") + "/" + testName + "/" + filename + ".mds")) + " /run /exit";

        traceln((short) 3, "Running the command: " + commandLine);

        Vector<CExecutionStep> results = new Vector<CExecutionStep>();

        short returnCode;

        Process process = null;

        try
        {
            // run the application
            process = Runtime.getRuntime().exec((String[]) CRunner.commandStringToArray(commandLine, System.getProperty("os.name").startsWith("Windows")).toArray(new String[0]));
            results.add(new CExecutionStep(now(), (short) 1, "Process started..."));
        }
        catch (IOException e)
        {
            traceln((short) 1, "Exception while running the process: " + e.getMessage());

            // kill the process
            if (process != null)
            {
                process.destroy();
            }
            process = null;

            // Status 0 is returned when the process cannot be started. Only steps added so far are
            // reported.
            return new CReturnStatus((short) 0, results);
        }

        // Wait for the process to terminate
        try
        {
            // The int exit code is narrowed to short so it can be matched against the short
            // constants in the switch below.
            returnCode = (short) process.waitFor();
            results.add(new CExecutionStep(now(), (short) 1, "Process returned..."));
        }
        catch (InterruptedException e)
        {
            traceln((short) 1, "Exception while waiting for the end of the process: " + e.getMessage());

            // kill the process
            if (process != null)
            {
                process.destroy();
            }
            process = null;

            // Same status 0 when the wait is interrupted. The running process is destroyed first.
            return new CReturnStatus((short) 0, results);
        }

        // kill the process
        if (process != null)
        {
            process.destroy();
        }
        process = null;

        int testResult;
        // Mapping of exit codes to result status: 0 gives 1, 1 gives 3, 3 gives 0. Code 2 and any
        // other value fall to the default branch, which gives 2 and attaches the log.
        switch (returnCode)
        {
            case TESTCOMPLETE_RESULT_SUCCESS:
                testResult = 1;
                break;
            case TESTCOMPLETE_RESULT_RELATIVE:
                testResult = 3;
                break;
            case TESTCOMPLETE_RESULT_NOT_EXECUTED:
                testResult = 0;
                break;
            default:
                testResult = 2;
                results.add(new CExecutionStep(now(), (short) 2, "See logfile in attachment!"));
                // getLogFile returns null when the copy fails, and that value is passed on to
                // addAttachment and the trace as is.
                File logFile = getLogFile();
                addAttachment(logFile);

                traceln((short) 1, "Log file name: " + logFile);
                break;
        }

        results.add(new CExecutionStep(now(), (short) 1, "Test execution ended."));

        return new CReturnStatus((short) testResult, results);
    }

    /**
     * After launching the execution of a test
     *
     * @param testId   Test identifier
     * @param testPath Test path
     * @param testName Test name
     * @return CReturnStatus: state machine status after step execution
     */
    public CReturnStatus postRun(int testId, String testPath, String testName)
    {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        executionSteps.add(new CExecutionStep((short) 1, "postRun: succeeded"));
        return new CReturnStatus((short) 1, executionSteps);
    }

    /**
     * Called when the launcher needs to be stopped
     *
     * @return CReturnStatus: state machine status after step execution
     */
    public CReturnStatus terminate()
    {
        Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
        executionSteps.add(new CExecutionStep((short) 1, "Terminate"));

        return new CReturnStatus((short) 1, executionSteps);
    }

    // private functions
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Return the current time in a string
     *
     * @return The current time in the following format: <YYYY>-<MM>-<DD> <HH>:<MM>:<SS>
     */
    private String now()
    {
        Calendar cal = Calendar.getInstance();
        // HH gives a 24-hour clock in the default time zone. A new formatter is built on each
        // call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * Copies a log file generated by TestComplete to a temporary XML file
     * @return The temporary copy of the TestComplete log file (null if no log was found or the copy failed)
     */
    private File getLogFile()
    {
        File logDirectory = new File(testCompleteLogDirectoryPath);
        String[] directoryContents = logDirectory.list();
        if (directoryContents == null || directoryContents.length < 2)
        {
            traceln((short) 3, "Log directory missing or holds too few entries: " + logDirectory);
            return null;
        }
        Arrays.sort(directoryContents);
        int lastFolder = directoryContents.length;

        // Picks the entry at index length-2 of the log directory listing. With 5 entries this is
        // index 3.
        File logFolder = new File(logDirectory.toString()+"/"+directoryContents[lastFolder-2]);
        String[] folderContents = logFolder.list();
        if (folderContents == null || folderContents.length < 3)
        {
            traceln((short) 3, "Log folder missing or holds too few entries: " + logFolder);
            return null;
        }
        Arrays.sort(folderContents);

        // Takes the third entry (index 2) of the chosen log folder.
        File logFile = new File(logFolder.toString()+"/"+folderContents[2]);
        File logXMLFile = null;
        try
        {
            // The log is copied to a new temporary ".xml" file rather than attached in place. Any
            // exception is only traced, so the method returns null or an incomplete copy.
            logXMLFile = File.createTempFile("TC7Log", ".xml");
            CFileUtils.copyFiles(logFile, logXMLFile, true);

        }
        catch(Exception e)
        {
            traceln((short) 3, "Logfile copy exception: " + e.toString());
        }

        return logXMLFile;
    }
}
