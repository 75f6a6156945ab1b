package com.zenrano.xlauncher.exe;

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

/**
 * Runs each testcase as "<testName>.exe" in the test folder, either waiting for it or polling for
 * a completion file and then reading log.txt.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
	/**
     * standard trace header
     */
	final static String TRACE_HEADER = "{exe           }  ";

  private String        testRootPath;
  private boolean       synchronous;
  /**
   * Initialize overwrites this. It keeps 600 only if parsing throws before the timeout value is
   * read.
   */
  private int					  timeout      = 600;                                                // 10 minutes as default timeout
  private File          workingDir;

  /**
   * constructor
   */
  public CLauncherImpl()
  {
    //-----------------------------------------------
    // set the trace prefix
    //-----------------------------------------------
    super(TRACE_HEADER);
  }

  /**
   * generic initialization service.
   * <br />it is invoked as soon as the launcher object is instantiated and will be performed only once per session at the beginning of the execution
   * 
   * @param sutId             SUT id
   * @param sutName           SUT name
   * @param sutVersion        SUT version
   * 
   * @return CReturnStatus
   * <br />- done on success
   * <br />- blocked on parameter parsing error
   */
  public CReturnStatus initialize(int sutId, String sutName, String sutVersion)
  {
    //---------------------------------------------
    // set SUT details into parent class
    //---------------------------------------------
    setSutDetails(sutId, sutName, sutVersion);

    //---------------------------------------------
    // print configuration table
    //---------------------------------------------
    printConfiguration();

    //---------------------------------------------
    // extract parameters from static configuration
    //---------------------------------------------
    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
    try
    {
      // These three reads share one try, so the first missing parameter stops the rest.
      testRootPath = getStringParamValue ("General",      "Test root path");
      synchronous  = getBooleanParamValue("General",      "Synchronous executable");
      timeout      = getIntegerParamValue("General",      "Asynchronous timeout (in seconds)");
    }
    catch(CParamParsingException ee)
    {
      traceln((short)1, "parsing error during initialization");
      steps.add(new CExecutionStep((short)2, "Exception during initialize: " + ee.getMessage()));
      CUtils.showErrorMessage(null, 
                               "Error: Outdated configuration", 
                               "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.",
                               "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)", 
                               0);
      // Status 2 reports the session as blocked, as stated in the method comment.
      return new CReturnStatus((short)2, steps);
    }

    return new CReturnStatus((short)1, steps);
  }
  
  /** 
   * Prerun service
   * 
   * @param testId        test identifier (could be duplicated into different paths/subpaths
   * @param testPath      test path (ex: Regression/Calc/Functions)
   * @param testName      test name (ex: Logarithm)
   * @param attrs         attributes list
   * @param context       input context: may be used to instantiate a particular installation
   * 
   * @return CReturnStatus
   * <br />- done
   */
  public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CAttribute> attrs, String context)
  {
    traceln((short)3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
    
    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

    // Nothing to prepare before a testcase, so this always reports status 1 with no steps.
    return new CReturnStatus((short)1, steps);
  }
  
	/** 
	 * Run-testcase service
	 * 
   * @param testId        test identifier (could be duplicated into different paths/subpaths
   * @param testPath      test path (ex: Regression/Calc/Functions)
   * @param testName      test name (ex: Logarithm)
   * @param testcaseId    testcase identifier
   * @param testcaseIndex testcase index
   * @param testcaseFile  testcase file name (ex: test_params_1.sxc)
   * @param params        parameters list
   * @param resultDir     result directory
   * 
	 * @return CReturnStatus
	 * <br />- done on success
	 * <br />- blocked or failed otherwise
	 */
  public CReturnStatus run(int testId, String testPath, String testName, int testcaseId, int testcaseIndex, String testcaseFile, Vector<CParam> params, String resultDir)
  {
    traceln((short)3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testPath + "/" + testName + " testcaseIndex=" + testcaseIndex + "...");
    
    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

    // With testRootPath "C:/tests" and testPath "Calc" this gives "C:/tests/Calc/". An empty
    // testPath gives "C:/tests/", with no double slash.
    String dirName = testRootPath + (testPath.length()>0?"/" + testPath :"") + "/";
    // Kept in a field because parseResultFile reads log.txt from this folder.
    this.workingDir = new File(dirName);

    //----------------------------------------------
    // remove previous result file 
    //----------------------------------------------
    File resultFile = new File(this.workingDir + "/log.txt");
    // A stale log.txt or test_completed.txt from an earlier testcase must go first, or this run
    // could end its wait at once and parseResultFile could report the earlier lines.
    if(resultFile.exists())
    {
      resultFile.delete();
    }
    new File(this.workingDir + "/test_completed.txt").delete();

    //----------------------------------------------
    // execute the test case 
    //----------------------------------------------
    CRunner crunner = new CRunner("[" + testId + "] " + testPath + ":" + testName + "." + testcaseIndex,
                          testRootPath + (testPath.length()>0?"/" + testPath :"") + "/" + testName + ".exe " + "/debug " + "/testcaseIndex=" + testcaseIndex, this.workingDir);
    // The command line looks like "C:/tests/Calc/Logarithm.exe /debug /testcaseIndex=2", run from
    // the test folder.
    int sts = 2;
    // In synchronous mode log.txt is never parsed. Only the runner's return code decides, and 2
    // means failure while any other value means success.
    if(synchronous)
    {
      sts = crunner.requestAction((short)0, (short)-2);
      if(sts == 2)
      {
        steps.add(new CExecutionStep((short)2, "execution failed"));
        return new CReturnStatus((short)2, steps);
      }
      else
      {
        steps.add(new CExecutionStep((short)1, "execution succeeded"));
        return new CReturnStatus((short)1, steps);
      }
    }
    else
    {
      sts = crunner.requestAction((short)0, (short) -1);
      if(sts == 2)
      {
        steps.add(new CExecutionStep((short)2, "execution failed"));
        return new CReturnStatus((short)2, steps);
      }

    	//-----------------------------------------------------------------------------------
      // completion file should have been created within the timeout - otherwise it failed  
    	//-----------------------------------------------------------------------------------
      File   resultFileNotified = new File(this.workingDir + "/test_completed.txt");
      // Only a return of 1 means the file appeared within the timeout. Any other value fails the
      // testcase.
      sts = CTimeoutListener.waitForFile(resultFileNotified, timeout);
      if(sts != 1)
      {
  			steps.add(new CExecutionStep((short)2, "timeout of " + timeout + " seconds to execute the test case expired"));
  			return new CReturnStatus((short)2, steps);
      }
      
      //-----------------------------------------------------------------------------------
      // delete the completion file now (otherwise it bocks the next run)    
      //-----------------------------------------------------------------------------------
      boolean deleted = resultFileNotified.delete();
      if(!deleted)
      {
        // A failed delete is only recorded as a status 6 step and does not fail the testcase.
        steps.add(new CExecutionStep((short)6, "Failed to cleanup test_completed.txt"));
      }

    	//-----------------------------------------------------------------------------------
    	// the completion file exists now: we know the test is finished
    	//-----------------------------------------------------------------------------------
      return parseResultFile(steps);
    }
  }
  
	/** 
	 * POST-Run testcase service
	 * 
   * @param testId        test identifier (could be duplicated into different paths/subpaths
   * @param testPath      test path (ex: Regression/Calc/Functions)
   * @param testName      test name (ex: Logarithm)
   * 
	 * @return CReturnStatus
	 * <br />- done
	 */
  public CReturnStatus postRun(int testId, String testPath, String testName)
  {
    traceln((short)3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
    
	  steps.add(new CExecutionStep((short)1, "postRun: succeeded"));
	  return new CReturnStatus((short)1, steps);
  }

  /**
   * generic termination service.
   * <br />it is invoked when the launcher object is deleted and will be performed only once per session at the end of the execution
   * 
   * @return CReturnStatus
   * <br />- done
   */
  public CReturnStatus terminate()
  {
    Vector<CExecutionStep> steps = new Vector<CExecutionStep>();

    steps.add(new CExecutionStep((short)1, "Terminate"));
    return new CReturnStatus((short)1, steps);
  }

  //===============================================================================================================
  // private methods
  //===============================================================================================================
  private CReturnStatus parseResultFile(Vector<CExecutionStep> steps)
  {
    //----------------------------------------------
    // get the result file 
    //----------------------------------------------
    File resultFile = new File(this.workingDir + "/log.txt");
    if(!resultFile.exists())
    {
      traceln((short)1, "Result file not found!");
      steps.add(new CExecutionStep((short)2, "run: result file not found!"));
      return new CReturnStatus((short)2, steps);
    }
    
    steps.add(new CExecutionStep((short)1, "run: result file found"));

    //----------------------------------------------
    // parse the result file content
    //----------------------------------------------
    String prefix  = "";
    boolean error = false;
    // Attached before parsing, so the log is kept even if reading it throws.
    addAttachment(resultFile);
    
    try
    {
      //----------------------------------------------
      // open the file
      //----------------------------------------------
  		FileInputStream fis = new FileInputStream(resultFile);
  		BufferedReader  br  = new BufferedReader(new InputStreamReader(fis));
  
      //----------------------------------------------
  		// read the file line by line
      //----------------------------------------------
      String line;
  		while ((line = br.readLine()) != null) 
  		{
      	line = line.trim();
        System.out.println(">" + line);
  			// Tags are checked in this order, so a line holding both "[Success]" and "[Failure]"
  			// counts as a success. Lines without any tag are echoed but add no step.
  			if(line.indexOf("[Success]") >= 0)
  			{
      		// 10 is the length of "[Success]" (9) plus one separator, so "[Success] add ok" gives
      		// "add ok". The cut counts from the start of the trimmed line, not from where the tag
      		// was found.
      		try { prefix = line.substring(10, line.length()); } catch(Exception ee) { prefix = ""; };
  				steps.add(new CExecutionStep((short)1, prefix));
  			}
  			else if(line.indexOf("[Failure]") >= 0)
  			{
      		try { prefix = line.substring(10, line.length()); } catch(Exception ee) { prefix = ""; };
  				steps.add(new CExecutionStep((short)2, prefix));
  				error=true;
  			}
  			else if(line.indexOf("[Log]") >= 0)
  			{
      		// 6 is the length of "[Log]" (5) plus one separator, so "[Log] step 3" gives "step 3".
      		try { prefix = line.substring(6, line.length()); } catch(Exception ee) { prefix = ""; };
  				steps.add(new CExecutionStep((short)6, prefix));
  			}
      }
  
      //----------------------------------------------
      // close the file and report
      //----------------------------------------------
  		br.close();
  		fis.close();
    }
    catch(Exception ee)
    {
      traceln((short)1, "exception whle parsing the result file: " + ee);
			steps.add(new CExecutionStep((short)2, "Exception whle parsing the result file: " + ee));
      error = true;
    }

    //----------------------------------------------
    // report the final status
    //----------------------------------------------
		if(error)
		{
			// Any "[Failure]" line or read exception fails the testcase. A log with no tagged
			// lines still returns 1.
			return new CReturnStatus((short)2, steps);
		}
		return new CReturnStatus((short)1, steps);
  }
}
