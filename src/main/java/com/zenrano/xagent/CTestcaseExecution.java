/*
 * Holds one testcase of a test execution: id, name, index and two completion flags, fixed at
 * construction from values or from an XML node's attributes. It also holds an additional info
 * string that starts empty and is replaced later by updateAdditionalInfos.
 */
package com.zenrano.xagent;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CTestcaseExecution {
	private final int testcaseId;
	private final String testcaseName;
	private final int testcaseIndex;
	private final boolean devCompleted;
	private final boolean authCompleted;
	private String additionalInfo;

	public CTestcaseExecution(final int id, final String name, final int index, final boolean devCompleted, final boolean authCompleted) {
		testcaseId = id;
		testcaseName = name;
		testcaseIndex = index;
		this.devCompleted = devCompleted;
		this.authCompleted = authCompleted;
		additionalInfo = "";
	}

	public CTestcaseExecution(final Node testcaseExecutionNode) {
		final NamedNodeMap testcaseExecutionAttributes = testcaseExecutionNode.getAttributes();
		testcaseId = Integer.parseInt(testcaseExecutionAttributes.getNamedItem("id").getNodeValue());
		testcaseName = testcaseExecutionAttributes.getNamedItem("name").getNodeValue();
		testcaseIndex = Integer.parseInt(testcaseExecutionAttributes.getNamedItem("index").getNodeValue());
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other value,
		// including "yes", gives false.
		devCompleted = Boolean.parseBoolean(testcaseExecutionAttributes.getNamedItem("devCompleted").getNodeValue());
		authCompleted = Boolean.parseBoolean(testcaseExecutionAttributes.getNamedItem("authCompleted").getNodeValue());
		additionalInfo = "";
	}

	public void updateAdditionalInfos(final Hashtable hAdditionalInfosById) {
		// An id absent from the table sets the info to null rather than keeping the empty string.
		additionalInfo = (String) hAdditionalInfosById.get(testcaseId);
	}

	public int getId() {
		return testcaseId;
	}

	public String getName() {
		return testcaseName;
	}

	public int getIndex() {
		return testcaseIndex;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public boolean isDevCompleted() {
		return devCompleted;
	}

	public boolean isAuthCompleted() {
		return authCompleted;
	}

	@Override
	public String toString() {
		// Example: index 3, name "Login", id 12, both flags false and empty info give "   > 3 -
		// Login (12) dev=false auth=false {}".
		return "   > " + testcaseIndex + " - " + testcaseName + " (" + testcaseId + ") dev=" + devCompleted + " auth=" + authCompleted + " {" + additionalInfo + "}";
	}

}
