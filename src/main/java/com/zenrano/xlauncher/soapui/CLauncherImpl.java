/*
 * Runs one SoapUI test case per run call and turns the outcome into a status with steps. It builds
 * a testrunner command line, executes it through a runner that writes console output to a file,
 * and then reads that file's summary lines into execution steps. initialize reads configuration
 * into fields and preRun builds the project file path from the test root, so both must come before
 * run. Status 1 marks success and 2 failure throughout, and the console file and any report files
 * found are attached. postRun and terminate only report success.
 */
package com.zenrano.xlauncher.soapui;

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

/**
 * The private fields carry state between lifecycle calls: configuration from initialize, the
 * project path from preRun, and the working directory set in run.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults{
    // general
    static final String TRACE_HEADER = "{soapui        }  ";
    // result
    static final String CONSOLE_OUTPUT_FILENAME = "console_output.txt";
    /**
     * The JUnit report is looked for directly under reportFilePath, while the PDF report is looked
     * for in a subdirectory named after the suite.
     */
    static final String JUNIT_REPORT_FILENAME = "report.xml";
    static final String PDF_REPORT_FILENAME = "TestSuite Report.pdf";
    /**
     * Passed as the -F option, which only the Pro command line includes.
     */
    static final String REPORT_FORMAT = "PDF";
    // version 
    static final String LAUNCHER_VERSION = "1.3.0";
    // launching
    static final private String SOAPUI_RUNNER = CUtils.getBatchName("testrunner"); // testrunner
    // launchAction
    private String testRootPath;
    /**
     * The testrunner script is taken from the bin subdirectory of this path.
     */
    private String soapUIInstallPath;
    /**
     * When false, run drops the report format, title and report path options from the command.
     */
    private boolean soapUIPro;
    /**
     * Serves both as the -f export target and as the base directory where run looks for reports to
     * attach.
     */
    private String reportFilePath;
    /**
     * Set by preRun and read by run; it stays null if run is called before any preRun.
     */
    private String testProjectXml;
    /**
     * Reset to testRootPath on each run and used as the child process working directory.
     */
    private File workingDir;

    // CONSTRUCTION
    public CLauncherImpl() {
        // constructing superClass
        super(TRACE_HEADER);

    }

    /**
     * Returns true unconditionally.
     */
    public boolean getDefaultTestcaseMustBeCreated(){
      return true;
    }
    
    // LIFE CYCLE
    public CReturnStatus initialize(int sutId, String sutName, String sutDescription) {
        // call superclass method
        setSutDetails(sutId, sutName, sutDescription);
        printConfiguration();

        // prepare process status
        Vector steps = new Vector();

        // A parsing exception on any parameter skips the remaining reads, so later fields keep
        // their earlier values, which is null on first use.
        try {
            // get input parameters from configuration
            testRootPath = getStringParamValue("General", "Test root path");
            soapUIInstallPath = getStringParamValue("soapUI", "soapUI install path");
            soapUIPro = getBooleanParamValue("soapUI", "soapUI Pro");
            reportFilePath = getStringParamValue("soapUI", "report path");
        } catch (CParamParsingException e) {
            traceln((short) 1, "parsing error during initialization");

            // report initialize error
            steps.add(new CExecutionStep((short) 2, "Exception during initialize: " + e.getMessage()));
            // configuration error -> display message
	        CUtils.showErrorMessage(null, "Error: Outdated configuration", 
	        		"At least one launcher is requiring some missing configuration parameters.<br/>" +
	        		"This may happen when a launcher is updated and needs new or modified parameters.", 
	        		"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
	        		0);            
            // Configuration errors show a dialog and then fail initialization with status 2.
            return new CReturnStatus((short) 2, steps);
        }
        return new CReturnStatus((short) 1, steps);
    }

    public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> attributeList, String projectFileName) {
        // The project path joins the test root, the test path only when it is non-empty, and the
        // file name; root /tests with an empty path and p.xml gives /tests/p.xml, and path a/b
        // gives /tests/a/b/p.xml.
        traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

        // build complete test project file path
        testProjectXml = testRootPath + (testPath.length() > 0 ? "/" + testPath : "") + "/" + projectFileName;

        // prepare process status
        Vector steps = new Vector();

        // return result
        return new CReturnStatus((short) 1, steps);
    }


    public CReturnStatus run(int testId, String testPath, String suiteName, int testCount, int testcaseIndex, String testcaseName, Vector<CParam> paramList, String paramValues) {
        // The traced path uses the configured root plus testPath, and the suite name stands where
        // a file name would.
        traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testPath + "/" + suiteName + " testcaseIndex=" + testcaseIndex + "...");

        // prepare process status
        Vector steps = new Vector();

        // execute test -> returnStatus
        workingDir = new File(testRootPath);
        // This relative name resolves against the JVM's current directory, not workingDir;
        // parseResultFile rebuilds the same name, so both refer to one file.
        File resultFile = new File(CONSOLE_OUTPUT_FILENAME);

        // remove result file if exists
        if (resultFile.exists()) {
            // Removing the previous run's output keeps stale summary lines from being parsed as
            // this run's result.
            resultFile.delete();
        }

        // create result file
        try {
            // A creation failure is only traced; the run goes on and relies on the runner writing
            // the file.
            resultFile.createNewFile();
        } catch (IOException e) {
            traceln((short) 1, "Could not create file \"" + CONSOLE_OUTPUT_FILENAME + "\"...");
        }

        // compose process command
        String command = CFileUtils.quoteFilePath(soapUIInstallPath + "/bin/" + SOAPUI_RUNNER) + " " +
                "-r " +                 // print only summary
                "-j " +                 // export results to JUnit XML
        		"-F" + REPORT_FORMAT + // report format
        		" -R\"TestSuite Report\" " + // report title
        		"-f" + reportFilePath + " " + // report file path for export
                "-s\"" + suiteName + "\" -c\"" + testcaseName + "\" " +
                (paramValues.length() > 0 ? ("-e" + paramValues + " ") : " ") +
                CFileUtils.quoteFilePath(new File(testProjectXml).getAbsolutePath());

        // Without Pro, the command is rebuilt without the report options. In both forms an empty
        // paramValues adds just a space, and a non-empty one is appended right after -e with no
        // separator.
        if (soapUIPro==false){
        	command =  CFileUtils.quoteFilePath(soapUIInstallPath + "/bin/" + SOAPUI_RUNNER) + " " +
                "-r " +                 // print only summary
                "-j " +                 // export results to JUnit XML
                "-s\"" + suiteName + "\" -c\"" + testcaseName + "\" " +
                (paramValues.length() > 0 ? ("-e" + paramValues + " ") : " ") +
                CFileUtils.quoteFilePath(new File(testProjectXml).getAbsolutePath());        	
        }
        
        traceln((short) 3, "SoapUI launcher version = " + LAUNCHER_VERSION);
        
        // execute, console output goes to the result file
        CRunner runner = new CRunner("[" + testId + "] " + testPath + ":" + suiteName + "." + testcaseIndex, command, workingDir);
        // Only a result of 2 is treated as failure below; any other value goes on to parsing.
        short result = runner.requestAction((short) 0,
                (short) -2,
                resultFile);
 
        // attach outputfile
        addAttachment(resultFile);
        
        // add XML report as attachment
        addReport(new File(reportFilePath, JUNIT_REPORT_FILENAME));
        
        // add PDF report as attachment
        addReport(new File(reportFilePath + "/" + suiteName, PDF_REPORT_FILENAME));

        // convert exec return status -> launch return status
        if (result == 2) {
            // Parsing still runs so the summary lines appear in the steps, but its status is
            // ignored and the run fails regardless.
            steps.add(new CExecutionStep((short) 2, "script interpretation failed"));
            // parse result file
            parseResultFile(steps);
            return new CReturnStatus((short) 2, steps);
        } else {
            // On this path the final status comes entirely from parsing the console output.
            steps.add(new CExecutionStep((short) 1, "execution process succeeded"));
            // parse result file
            return parseResultFile(steps);
        }
    }
    
    /**
     * Missing reports are only traced and never add a failure step, so a run without reports can
     * still succeed.
     */
    private void addReport (File file) {
    	String filePath = file.getAbsolutePath();
		if (file.exists()) {
            traceln((short) 3, "Adding report attachment: " + filePath);
            addAttachment(file);
            traceln((short) 3, "Report attachment added: " + filePath);
		} else {
	        traceln((short) 3, "Could not find report file \"" + filePath + "\"...");
	    }        
    }

    /**
     * postRun and terminate do no work and always return status 1.
     */
    public CReturnStatus postRun(int testId, String testPath, String testName)  {
        traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

        // prepare process status
        Vector steps = new Vector();

        // log
        steps.add(new CExecutionStep((short) 1, "postRun: succeeded"));

        // return result
        return new CReturnStatus((short) 1, steps);
    }

    public CReturnStatus terminate() {

        // prepare process status
        Vector steps = new Vector();

        // log
        steps.add(new CExecutionStep((short) 1, "Terminate"));

        // return result
        return new CReturnStatus((short) 1, steps);
    }

    // PRIVATE
    private CReturnStatus parseResultFile(Vector<CExecutionStep> steps) {

        // check if Exec result file exist
        File resultFile = new File(CONSOLE_OUTPUT_FILENAME);
        // Without the console file there is nothing to judge, so the run fails with status 2.
        if (!resultFile.exists()) {
            traceln((short) 1, "Result file not found!");
            steps.add(new CExecutionStep((short) 2, "run: result file not found!"));
            return new CReturnStatus((short) 2, steps);
        } else {
            steps.add(new CExecutionStep((short) 1, "run: result file found"));
        }

        // parse result file
        boolean resultError = false;
        try {
            FileInputStream resultFileInputStream = new FileInputStream(resultFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(resultFileInputStream));
            String line = null;
            // Lines that start with none of the three summary prefixes are ignored. Each line is
            // also echoed to standard output.
            while ((line = reader.readLine()) != null) {

                // trim line
                line = line.trim();

                // debug
                System.out.println(">" + line);

                // SUMMARY
                if (line.startsWith("Time Taken")) {
                    // report
                    steps.add(new CExecutionStep((short) 6, line));
                } else if (line.startsWith("Total TestCases")) {
                    // The pattern needs a non-digit just before "0 failed". "Total TestCases: 3 (0
                    // failed)" matches because "(" precedes the 0, while "10 failed" does not,
                    // since the digit 1 precedes the 0.
                    if (line.matches(".*\\D0 failed.*")) {
                        //OK
                        steps.add(new CExecutionStep((short) 1, line));
                    } else {
                        // KO
                        steps.add(new CExecutionStep((short) 2, line));
                        // One failing summary line marks the whole result as failed, although the
                        // remaining lines are still read and reported.
                        resultError = true;
                    }
                } else if (line.startsWith("Total Failed Assertions")) {
                    // "Total Failed Assertions: 0" contains "Assertions: 0" at index 13, so it
                    // counts as OK.
                    if (line.indexOf("Assertions: 0") > 0) {
                        //OK
                        steps.add(new CExecutionStep((short) 1, line));
                    } else {
                        // KO
                        steps.add(new CExecutionStep((short) 2, line));
                        resultError = true;
                    }
                }
            }
            reader.close();
            resultFileInputStream.close();
        } catch (Exception e) {
            // Any exception while reading counts as a failed result and is recorded as a step.
            traceln((short) 1, "exception while parsing the result file: " + e);
            steps.add(new CExecutionStep((short) 2, "Exception while parsing the result file: " + e));
            resultError = true;
        }

        // test execution status
        if (resultError) {
            // Status 1 needs no failing summary line, so a console file with no recognised lines,
            // such as an empty one, also yields success.
            return new CReturnStatus((short) 2, steps);
        } else {
            return new CReturnStatus((short) 1, steps);
        }
    }

}
