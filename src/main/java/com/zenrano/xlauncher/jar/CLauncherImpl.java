/*
 * Runs a test's jar file with the java executable of a configured Java installation and reports
 * the outcome. initialize reads the Java install path, test root path and generated file path, and
 * builds the quoted interpreter path. preRun picks up per-test jar options. run empties the trace
 * and generated files, launches the jar through a CRunner that writes into the trace file,
 * attaches whichever file is non-empty, and maps the runner result to a status. run relies on
 * fields set by initialize and preRun, so those must be called first.
 */
package com.zenrano.xlauncher.jar;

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
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
  /** Trace header. */
  final static String TRACE_HEADER = "{jar           }  ";

  /** Jar interpreter executable. */
  final static String JAVA_INTERPRETER_EXE = CUtils.getExecutableName("java");

  /** Jar interpreter. */
  private String jarInterpreter;

  /** JAVA install path. */
  private String javaInstallPath;

  /** Jar options. */
  private String jarOptions = "";

  /** Jar trace file. */
  private File jarTraceFile;

  /** Test root path. */
  private String testRootPath;

  /** Generated file path. */
  private String generatedFilePath;

  /** Generated file. */
  private File generatedFile;


  public CLauncherImpl()
  {
    // The base class receives the header that marks this launcher's traces.
    super(TRACE_HEADER);
  }


  /** {@inheritDoc} */
  public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
  {
    setSutDetails(sutId, sutName, sutVersion);
    printConfiguration();

    Vector<CExecutionStep> srSteps = new Vector<CExecutionStep>();

    // Reads the parameters.
    try
    {

      // General parameters.
      javaInstallPath = getStringParamValue("General", "Java install path");
      // The test root serves in run both as the working directory and as the base of the jar path.
      testRootPath = getStringParamValue("General", "Test root path");

      // Jar parameters.
      generatedFilePath = getStringParamValue("Jar", "Generated file path");

      // Updates the program to execute.
      jarInterpreter 
      = CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE);
    }
    catch(CParamParsingException ppe)
    {
      // All three reads share one try, so the first missing parameter skips the rest and leaves
      // jarInterpreter unset.
      traceln((short) 1, "parsing error during initialization");
      // Error.
      srSteps.add(new CExecutionStep((short) 2, "Exception during initialize: " + ppe.getMessage()));

      // Besides the returned step, a dialog tells the user to create a new configuration for the
      // category.
      CUtils.showErrorMessage(null, 
        "Error: Outdated configuration", 
        "At least one launcher is requiring some missing configuration parameters.<br/>" +
        "This may happen when a launcher is updated and needs new or modified parameters.", 
        "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category" +
        "<br/>(and of course select this new configuration)",
        0);

      // A parsing failure returns status 6 instead of 1.
      return new CReturnStatus((short) 6, srSteps);
    }
    return new CReturnStatus((short) 1, srSteps);
  }


  /** {@inheritDoc} */
  public CReturnStatus preRun(int testId, 
                              String familyRelPath, 
                              String familyName, 
                              Vector<CAttribute> testAttributes,
                              String variant)
  {
    traceln((short) 3, 
      "preRun testId=" + testId + " testPath=" + familyRelPath + " [" + familyName + "]...");

    // Test parameters (attributes).
    jarOptions = "";
    // jarOptions is reset to empty before the loop so a previous test's options never carry over.
    // The name match ignores case, only the first value is used, and a later matching attribute
    // overwrites an earlier one.
    for(CAttribute attribute: testAttributes)
    {
      if(attribute.getName().equalsIgnoreCase("jar_options"))
        jarOptions = (String) attribute.getStringValues().get(0);
    }

    return new CReturnStatus((short) 1);
  }


  /** {@inheritDoc} */
  public CReturnStatus run(int testId, 
                           String familyRelPath, 
                           String familyName, 
                           int paramsIndex, 
                           int testcaseIndex, 
                           String variant, 
                           Vector<CParam> testcaseParams,
                           String resultsPath)
  {
    traceln((short) 3, 
      "run testId=" + testId + " Test:" + familyRelPath + "/" + familyName + " testcaseIndex=" + testcaseIndex + "...");
 
    Vector<CExecutionStep> srSteps = new Vector<CExecutionStep>();

    // "Test" directory.
    File testDir = new File(testRootPath);

    // Creates the jar trace file.
    jarTraceFile = new File("jar_traces.txt");
    // The trace file is relative to the process's working directory and is recreated empty each
    // run, so its attachment holds only this run's output. A creation failure is only traced and
    // the run goes on.
    if(jarTraceFile.exists())
      jarTraceFile.delete();
    try
    {
      jarTraceFile.createNewFile();
    }
    catch(IOException ioe)
    {
      traceln((short) 1, 
        "Could not create file " + jarTraceFile + "...");
    }

    // Creates the generated file.
    generatedFile = new File(testDir.getAbsolutePath() + "/" + generatedFilePath);
    // The generated file lives under the test root and is emptied first, so the length check after
    // the run reflects only what the jar wrote.
    if(generatedFile.exists())
      generatedFile.delete();
    try
    {
      generatedFile.createNewFile();
    }
    catch(IOException ioe)
    {
      traceln((short) 1, 
        "Could not create file " + generatedFile + "...");
    }

    // Executes.
    CRunner runner = new CRunner("[" + testId + "] " + familyRelPath + ":" + familyName + "." + testcaseIndex,
                                 jarInterpreter + " " + "-jar " +
                                 CFileUtils.quoteFilePath(testRootPath + "/" + 
                                                          (familyRelPath.length() > 0 ? familyRelPath + "/" : "") + 
                                                          familyName + "_" + variant + ".jar") + " " + jarOptions, 
                                 testDir);

    // Runs without timeout.
    short runResult = runner.requestAction((short) 0, (short) -2, jarTraceFile);

    // Captures the trace file
    if(jarTraceFile.length() > 0)
      addAttachment(jarTraceFile);

    // Captures the generated file
    if(generatedFile.length() > 0)
      addAttachment(generatedFile);

    // Returns.
    if(runResult == 2)
    {
      // Error.
      srSteps.add(new CExecutionStep((short) 2, "JAR execution process failed"));
      // Both attachments are already added by this point, whatever the result. For family path
      // "a/b", family "t" and variant "v", the command ran "<root>/a/b/t_v.jar"; with an empty
      // family path it would be "<root>/t_v.jar".
      return new CReturnStatus((short) 2, srSteps);
    }

    // OK.
    srSteps.add(new CExecutionStep((short) 1, "JAR execution process succeeded"));
    // Any runner result other than 2 counts as success.
    return new CReturnStatus((short) 1, srSteps);
  }


  /** {@inheritDoc} */
  public CReturnStatus postRun(int testId, 
                               String familyRelPath, 
                               String familyName)
  {
    // No cleanup is done after a test; status 1 is always returned.
    return new CReturnStatus((short) 1);
  }


  /** {@inheritDoc} */
  public CReturnStatus terminate()
  {
    // Nothing is released on termination; status 1 is always returned.
    return new CReturnStatus((short) 1);
  }

}
