/*
 * Holds one test execution and its ordered list of CTestcaseExecution entries, built either from
 * explicit values or from an XML execution node whose "testcase" children are added in the order
 * the returned node list gives. The canonical path and additional info start empty and are filled
 * only by updateAdditionalInfos, which also passes per-testcase info down to each child, so call
 * it before reading those values or printing.
 */
package com.zenrano.xagent;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CTestExecution {
	private final int executionId;
	private final String executionName;
	private final String treePath;
	private String canonicalPath;
	private String additionalInfo;
	/**
	 * Raw Vector of CTestcaseExecution objects; insertion order is kept and duplicate ids are not
	 * checked.
	 */
	private final Vector testcaseExecutions;

	public CTestExecution(final int id, final String name, final String treePath) {
		executionId = id;
		executionName = name;
		this.treePath = treePath;
		canonicalPath = "";
		additionalInfo = "";
		testcaseExecutions = new Vector();
	}

	public CTestExecution(final Node executionNode) {
		final NamedNodeMap executionAttributes = executionNode.getAttributes();
		// A missing attribute makes getNamedItem return null, so this throws NullPointerException;
		// a non-numeric id throws NumberFormatException.
		executionId = Integer.parseInt(executionAttributes.getNamedItem("id").getNodeValue());
		executionName = executionAttributes.getNamedItem("name").getNodeValue();
		treePath = executionAttributes.getNamedItem("treePath").getNodeValue();
		canonicalPath = "";
		additionalInfo = "";
		testcaseExecutions = new Vector();
		final NodeList testcaseExecutionNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(executionNode, "testcase");
		for (int counterId = 0; counterId < testcaseExecutionNodeList.getLength(); counterId++) {
			addTestcaseExecution(testcaseExecutionNodeList.item(counterId));
		}
	}

	/**
	 * Lookups use the autoboxed executionId as key; an id absent from a table sets the field to
	 * null, replacing the empty default, and toString then prints "null".
	 */
	public void updateAdditionalInfos(final Hashtable hTreePathsById, final Hashtable hAdditionalInfosById, final Hashtable hAdditionalInfosByTestcaseId) {
		// get canonical path
		canonicalPath = (String) hTreePathsById.get(executionId);
		// get additional info
		additionalInfo = (String) hAdditionalInfosById.get(executionId);
		// update testcase executions
		for (int counterId = 0; counterId < testcaseExecutions.size(); counterId++) {
			((CTestcaseExecution) testcaseExecutions.get(counterId)).updateAdditionalInfos(hAdditionalInfosByTestcaseId);
		}
	}

	public void addTestcaseExecution(final Node testcaseExecutionNode) {
		testcaseExecutions.add(new CTestcaseExecution(testcaseExecutionNode));
	}

	public void addTestcaseExecution(final int id, final String name, final int index, final boolean devCompleted, final boolean authCompleted) {
		testcaseExecutions.add(new CTestcaseExecution(id, name, index, devCompleted, authCompleted));
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		// Example: path "a/b", id 7, name "Run", info "x" and tree path "t" give "* a/b (7) Run
		// {x} [t]".
		sb.append("* " + canonicalPath + " (" + executionId + ") " + executionName + " {" + additionalInfo + "} [" + treePath + "]");
		sb.append("\n");
		for (int counterId = 0; counterId < testcaseExecutions.size(); counterId++) {
			sb.append(testcaseExecutions.get(counterId));
			// The separator is skipped after the last testcase, so the text has no trailing
			// newline unless the list is empty.
			if (counterId < testcaseExecutions.size() - 1)
				sb.append("\n");
		}
		return sb.toString();
	}

	public int getNbTestcases() {
		return testcaseExecutions.size();
	}

	public int getId() {
		return executionId;
	}

	public String getCanonicalPath() {
		return canonicalPath;
	}

	public String getTreePath() {
		return treePath;
	}

	public String getName() {
		return executionName;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * Returns the internal vector itself, so changes made by the caller alter this execution.
	 */
	public Vector getTestcaseExecutionVector() {
		return testcaseExecutions;
	}

}
