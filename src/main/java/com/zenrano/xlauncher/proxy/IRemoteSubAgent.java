package com.zenrano.xlauncher.proxy;

import org.w3c.dom.Node;

/**
 * What the XML-RPC sub-agent serves (handler name = this interface's full name): load a launcher
 * jar with a configuration stored in the database, then drive it call by call. Calls return the
 * launcher's result code; getExecutionSteps gives the steps of the latest call.
 */
public interface IRemoteSubAgent {

	int instanciateLauncher(String jarName, String configurationName);

	int freeLauncher();

	int initialize(int sutId, String sutName, String sutVersion);

	int preRun(int testId, String testPath, String testName, Object[] attributes, String datasetName);

	int run(int testId, String testPath, String testName, int var, int iteration, String datasetName, Object[] params, String invocationInfo);

	int postRun(int testId, String testPath, String testName);

	int terminate();

	Node getExecutionSteps();
}
