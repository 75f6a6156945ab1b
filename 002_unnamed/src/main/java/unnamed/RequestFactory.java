/*
 * Declares five ways to build a TestResult request. They range from node type, path and name
 * alone, up to a form adding group and depth search, a search string and parameters. A
 * node-reference variant and a no-argument default are also declared.
 */
package unnamed;

import java.util.Vector;

public interface RequestFactory
{
	public TestResult createRequest(int hierarchicalNodeType, String nodePath, String nodeName);

	public TestResult createRequestWithParams(int hierarchicalNodeType, String nodePath, String nodeName, Vector nodeParameters, String additionalParameters);

	public TestResult createFullRequest(int hierarchicalNodeType, String nodePath, String nodeName, int groupSearch, int depthSearch, String searchRequest, Vector nodeParameters, String additionalParameters);

	public TestResult createNamedRequest(int nodeReferenceType, String nodePath, String nodeName);

	public TestResult createDefaultRequest();
}
