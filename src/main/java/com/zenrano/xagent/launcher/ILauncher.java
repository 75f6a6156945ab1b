package com.zenrano.xagent.launcher;

import java.util.Vector;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;

/**
 * Interface to implement in order to create a new launcher. It defines the different steps:
 * <p/>
 * <ul>
 * <li>initialize()</li>
 * <li>preRun()</li>
 * <li>run() for each test case</li>
 * <li>postRun()</li>
 * <li>terminate()</li>
 * </ul>
 */
public interface ILauncher {
	/**
	 * Initialize the launcher.
	 *
	 * @param executionId   Test execution id.
	 * @param executionName Test execution name.
	 * @param treePath      Test execution tree path.
	 * @return Status.
	 */
	CReturnStatus initialize(final int executionId, final String executionName, final String treePath);

	/**
	 * Step executed before the test cases are run.
	 *
	 * @param executionId             Test execution id.
	 * @param executionName           Test execution name.
	 * @param executionTreePath       Test execution tree path.
	 * @param objExecutionParamVector List of the parameters of the execution.
	 * @param xmlDocAsString          XML document as a string.
	 * @return Status.
	 */
	CReturnStatus preRun(final int executionId, final String executionName, final String executionTreePath, final Vector<CAttribute> objExecutionParamVector, final String xmlDocAsString);

	/**
	 * Step executed for each test case.
	 *
	 * @param executionId                Test execution id.
	 * @param executionName              Test execution name.
	 * @param executionCanonicalTreePath Test execution tree path.
	 * @param testcaseId                 Id of the test case.
	 * @param testcaseIndex              Test case index.
	 * @param testcaseName               Name of the test case.
	 * @param objExecutionParamVector    Execution parameters.
	 * @param xmlDocAsString             Test case description.
	 * @return Status.
	 */
	CReturnStatus run(final int executionId, final String executionName, final String executionCanonicalTreePath, final int testcaseId, final int testcaseIndex, final String testcaseName, final Vector<CParam> objExecutionParamVector, final String xmlDocAsString);

	/**
	 * Step executed after the test cases are run.
	 *
	 * @param executionId                Test execution id.
	 * @param executionName              Test execution name.
	 * @param executionCanonicalTreePath Test execution tree path.
	 * @return Status.
	 */
	CReturnStatus postRun(final int executionId, final String executionName, final String executionCanonicalTreePath);

	/**
	 * Terminate the launcher.
	 *
	 * @return Status.
	 */
	CReturnStatus terminate();
}
