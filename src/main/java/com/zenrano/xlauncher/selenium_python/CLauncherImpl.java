/*
 * Starts a Selenium server once and then runs each test as a Python script, turning the script's
 * captured output into execution steps. initialize reads the configuration parameters and starts
 * the server through a CRunner. preRun picks the working directory from the test root and suite
 * name, and run must come after it. run empties the attachments directory, executes the script
 * into a trace file, and attaches that file plus whatever lands in the attachments directory.
 * parseResultFile then scans the trace for unittest-style lines, and terminate kills the server
 * started in initialize.
 */
package com.zenrano.xlauncher.selenium_python;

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
 * Holds the paths read in initialize, and the server runner, for the whole session, so every test
 * shares one server.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {


/** trace header template */
static final String TRACE_HEADER = "{selenium pythn}  ";

/** trace file name */
static final String TRACE_FILE_NAME = "selenium_python_traces.txt";

   // *********************************************
   //  private member data
   // *********************************************

   private String testRootPath;

   /**
    * Directory joined with the Python executable name to build pyunitInterpreter.
    */
   private String pythonInstallPath;

   /**
    * Its bin subdirectory supplies the java executable that launches the server JAR.
    */
   private String javaInstallPath;

   private String seleniumServerJarPath;

   /**
    * Appended unquoted after the JAR path, so several options can be given separated by spaces.
    */
   private String seleniumServerOptions;

   /**
    * Empty means no attachments handling; otherwise the directory is emptied before each run and
    * its contents are attached after it.
    */
   private String attachmentsPath;

   /**
    * Quoted interpreter path with a trailing space, ready to have the script name appended.
    */
   private String pyunitInterpreter;

   /**
    * Set only by preRun and used as the directory each script runs in.
    */
   private File workingDir;

   /**
    * Receives the server's output for the whole session, separate from the per-test trace file.
    */
   private File seleniumServerTraceFile;

   /**
    * Created in initialize and killed in terminate, so it lives across all tests.
    */
   private CRunner seleniumServer = null;

   private static final String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");

   private static final String PYTHON_INTERPRETER_EXE = CUtils.getExecutableName("python");

   /**
    * Gives the base launcher the prefix used on this launcher's trace lines.
    */
   public CLauncherImpl() {
      super(TRACE_HEADER);
   }

   /**
    * If any parameter is missing, initialization stops before the server is started.
    */
   public CReturnStatus initialize(int sutId, String sutName, String sutVersion) {

      setSutDetails(sutId, sutName, sutVersion);
      
      // print the launcher configuration
      printConfiguration();

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

      try {
         testRootPath = getStringParamValue("General", "Test root path");
         pythonInstallPath = getStringParamValue("Selenium - Python", "Python install path");
         seleniumServerJarPath = getStringParamValue("Selenium - Python", "Server JAR path");
         seleniumServerOptions = getStringParamValue("Selenium - Python", "Server options");
         javaInstallPath = getStringParamValue("Java", "Java install path");
         // Example: install path "C:/Python" gives the quoted path of C:/Python/ plus the
         // executable name, followed by one space.
         pyunitInterpreter = CFileUtils.quoteFilePath(pythonInstallPath + "/" + PYTHON_INTERPRETER_EXE) + " ";
         attachmentsPath = getStringParamValue("Attachments", "Additional attachments path");
      } catch (CParamParsingException cppe) {
         traceln((short) 1, "parsing error during initialization");
         executionSteps.add(
               new CExecutionStep((short) 2, "Exception during initialize: "
                     + cppe.getMessage()));
               CUtils
               .showErrorMessage(
                     null,
                     "Error: Outdated configuration",
                     "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                     "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
                     0);
         return new CReturnStatus((short) 2, executionSteps);
      }

      // creates a files to handle the selenium server traces
      seleniumServerTraceFile = new File("selenium_server_traces.txt");
      // Deleting and recreating the file makes each session's server output start empty; the
      // relative name resolves against the process's current directory.
      if (seleniumServerTraceFile.exists())
         seleniumServerTraceFile.delete();
      try {
         seleniumServerTraceFile.createNewFile();
      } catch (IOException e) {
         // A creation failure is only traced; the server is still launched with this file.
         traceln((short) 1, "Could not create file \"selenium_server_traces.txt\"...");
      }

      // workingDir is only assigned by preRun, so the server gets whatever value it holds when
      // initialize runs.
      seleniumServer = new CRunner("[Selenium Server] ", CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " -jar " + CFileUtils.quoteFilePath(seleniumServerJarPath) + " " + seleniumServerOptions, workingDir);

      // Only a result of 1 counts as launched; otherwise a step with code 2 is recorded, but
      // initialize still returns status 1 after the wait.
      if (seleniumServer.requestAction((short) 0, (short) -1, seleniumServerTraceFile) == 1) {
         executionSteps.add(new CExecutionStep((short) 1,
               "initialize: selenium server successfully launched!"));
         traceln((short) 3, "selenium server launched successfully");
      } else {
         executionSteps.add(new CExecutionStep((short) 2,
               "initialize: couldn't run selenium server! Maybe a server is already running"));
         traceln((short) 1, "couldn't run selenium server!");
      }

      // To give some time to the selenium server to start
      CUtils.sleep(7 * 1000L);

      return new CReturnStatus((short) 1, executionSteps);
   }

   public CReturnStatus preRun(int suiteId, String suiteName, String testName, Vector<CAttribute> attributes, String info) {

      traceln((short) 3, "preRun testId=" + suiteId + " testPath=" + suiteName + " [" + testName
            + "]...");
      // Example: root "/tests" and suite "login" give "/tests/login"; an empty suite name gives
      // "/tests".
      workingDir = new File(testRootPath + (suiteName.length() > 0 ? "/" + suiteName : ""));

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      return new CReturnStatus((short) 1, executionSteps);
   }

   public CReturnStatus run(int suiteId, String suiteName, String testName, int informations, int testcaseIndex, String params,
         Vector<CParam> inputParams, String rootPath) {
      traceln((short) 3, "run testId=" + suiteId + " testPath=" + testRootPath + "/" + suiteName
            + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");
      short status;
      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

      // create the file to hold the test traces
      File traceFile = new File(TRACE_FILE_NAME);
      // Recreating the trace file keeps output from an earlier test from being parsed as this
      // test's result.
      if (traceFile.exists())
         traceFile.delete();
      try {
         traceFile.createNewFile();
      } catch (IOException e) {
         traceln((short) 1, "Could not create file \"" + TRACE_FILE_NAME + "\"...");
      }
      
      // Emptying the directory first ensures that only files produced by this run get attached; a
      // failed delete is only traced.
      if (attachmentsPath.length() > 0) {
         File attachmentsDirectory = new File(attachmentsPath);
         if (attachmentsDirectory.exists() && attachmentsDirectory.isDirectory()) {
            String[] files = attachmentsDirectory.list();
            for (int i = 0; i < files.length; i++) {
               if (!CFileUtils.deleteFile(new File(attachmentsDirectory, files[i])))
                  traceln((short) 1, "Could not delete file " + new File(attachmentsDirectory, files[i])
                        + "...");
            }
         }
      }

      // Example: test name "login_test" runs the interpreter on "login_test.py" inside workingDir.
      CRunner runner = new CRunner("[" + suiteId + "] " + suiteName + "." + testName, pyunitInterpreter.toString() + " \"" + testName + ".py\"", workingDir);
      // The script's output goes to traceFile, which parseResultFile reads back by the same name.
      status = runner.requestAction((short) 0, (short) -2, traceFile);
      if (traceFile.exists())
         addAttachment(traceFile);
      // Everything the script left in the attachments directory is attached to this run.
      if (attachmentsPath.length() > 0) {
         File attachmentsDirectory = new File(attachmentsPath);
         if (attachmentsDirectory.exists() && attachmentsDirectory.isDirectory()) {
            String[] files = attachmentsDirectory.list();
            for (int i = 0; i < files.length; i++) {
               addAttachment(new File(attachmentsDirectory, files[i]));
            }
         }
      }

      // On status 2 the trace is still parsed so its lines become steps, but the parse result is
      // discarded and status 2 is returned.
      if (status == 2) {
         executionSteps
               .add(new CExecutionStep((short) 2, "execution process failed"));
         parseResultFile(executionSteps);
         return new CReturnStatus((short) 2, executionSteps);
      }

      executionSteps.add(new CExecutionStep((short) 1, "execution process succeeded"));
      // Otherwise the parsed output alone decides the run's status.
      return parseResultFile(executionSteps);
   }


   public CReturnStatus postRun(int suiteId, String suiteName, String testName) {
      traceln((short) 3, "postRun testId=" + suiteId + " testPath=" + suiteName + ":" + testName
            + "...");

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      executionSteps.add(new CExecutionStep((short) 1, "postRun: succeeded"));

      return new CReturnStatus((short) 1, executionSteps);
   }

   public CReturnStatus terminate() {
      traceln((short) 3, "terminate killing selenium server...");
      // Stops the server process started in initialize.
      seleniumServer.killProcess();

      Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
      executionSteps.add(new CExecutionStep((short) 1, "Terminate"));

      return new CReturnStatus((short) 1, executionSteps);
   }

   private CReturnStatus parseResultFile (Vector<CExecutionStep> executionSteps) {
      File f = new File(TRACE_FILE_NAME);
      // A file of 0 or 1 byte is treated as missing and yields status 2 with two steps.
      if (f.exists() && f.length() > 1) {
         executionSteps.add(new CExecutionStep((short) 1, "run: result file found"));
      } else {
         traceln((short) 1, "Result file not found!");
         executionSteps.add(new CExecutionStep((short) 2, "selenium probably crashed!"));
         executionSteps.add(new CExecutionStep((short) 2, "run: report not found!"));
         return new CReturnStatus((short) 2, executionSteps);
      }

      FileInputStream fis;
      BufferedReader br;
      boolean failed = false;
      boolean ranCases = false;
      String line;
      try {
         fis = new FileInputStream(f);
         br = new BufferedReader(new InputStreamReader(fis));
         int lineNumber = 0;
         // Each trimmed line is echoed to standard output with a ">" prefix. "FAIL:", "FAILED ("
         // and "Ran 0 tests" lines mark failure, and any other "Ran " line becomes a step with
         // code 6.
         while ((line = br.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            System.out.println(">" + line);
            if (line.startsWith("FAIL:")) {
               executionSteps.add(new CExecutionStep((short) 2, line));
               failed = true;
            } else if (line.startsWith("Ran ")) {
               if (line.startsWith("Ran 0 tests")) {
                  executionSteps.add(new CExecutionStep((short) 2, line));
                  failed = true;
               } else {
                  executionSteps.add(new CExecutionStep((short) 6, line));
               }
               ranCases = true;
            } else if (line.startsWith("FAILED (")) {
               executionSteps.add(new CExecutionStep((short) 2, line));
               failed = true;
            }
         }
         br.close();
         fis.close();
         // Empty trace => Failure
         if (lineNumber == 0) {
            executionSteps.add(new CExecutionStep((short) 2, "empty trace"));
            failed = true;
         }
      } catch (Exception e) {
         // Any read error marks the run failed, with the exception text recorded as a step.
         traceln((short) 1, "exception whle parsing the result file: " + e);
         executionSteps.add(new CExecutionStep((short) 2,
               "Exception while parsing the result file: " + e));
         failed = true;
      }
      
      // Example: a trace with only a traceback and no "Ran " line returns 2; "Ran 3 tests in 1.2s"
      // followed by "OK" returns 1.
      if (failed || !ranCases)
         return new CReturnStatus((short) 2, executionSteps);
      
      return new CReturnStatus((short) 1, executionSteps);
   }
}
