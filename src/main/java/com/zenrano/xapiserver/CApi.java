package com.zenrano.xapiserver;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.AppConstants;
import unnamed.ChoiceValues;
import unnamed.EncodedPasswordParser;
import unnamed.DisplayLevelsConstants;
import unnamed.AppUtilities;

public class CApi implements
	ChoiceValues,
	IConstants,
	IConstantsStyle,
	IConstantsThread,
	AppConstants,
	DisplayLevelsConstants
{
	public static String authenticateUser(String userName, String password) {
		// Trace
		CTraceUtils.trace((short) 3, true, "[login screen  ]  ",
				"Username entered: " + userName);			

		// 1) User
		//   ------
		System.err.println("- - - getting userId...");
		System.err.flush();
		String userId = TestDataQueries.getUserId(userName);
		System.err.println("- - - userId = [" + userId + "]");
		System.err.flush();
		if (userId.length() == 0) {
			return "{\"result\": \"failure\", \"message\": \"user does not exist\"}";
		} // if (userId.length() == 0)

		// 2) User enabled
		//   --------------
		System.err.println("- - - getting userEnabled...");
		System.err.flush();
		String userEnabled = TestDataQueries.getUserEnabled(userId);
		System.err.println("- - - userEnabled = [" + userEnabled + "]");
		System.err.flush();
		if (userEnabled.length() == 0) {
			return "{\"result\": \"failure\", \"message\": \"disabled user\"}";
		}

		// 3) Password
		//   ----------
		// get it from database
		System.err.println("- - - getting databaseEncryptedPassword...");
		System.err.flush();
		String databaseEncryptedPassword = TestDataQueries.getDatabaseEncryptedPassword(userName);
		System.err.println("- - - databaseEncryptedPassword retrieved");
		System.err.flush();

		EncodedPasswordParser pp = new EncodedPasswordParser(databaseEncryptedPassword);

		if (pp.getPassword() == null) {
			return "{\"result\": \"failure\", \"message\": \"password not parseable\"}";
		}
		// check username matching
		if (!pp.matchesUserName(userName)) {
			return "{\"result\": \"failure\", \"message\": \"pPassword does not match user\"}";
		}
		// check digest
		if (!pp.verifyDigest()) {
			return "{\"result\": \"failure\", \"message\": \"wrong digest\"}";

		}
		// check version
		if (!pp.isVersionSupported()) {
			return "{\"result\": \"failure\", \"message\": \"wrong password version\"}";
		}

		// finally compare password archived with password entered
		if (!password.equals(pp.getPassword())) {

			return "{\"result\": \"failure\", \"message\": \"wrong password\"}";
		}

		return "{\"result\": \"success\", \"userid\": " + userId + "}";
	} // authenticateUser()

	public static String getAllSuts() {
		// 1) Get root
		//   ----------
		Node root = CXmlDocumentFactory.createXMLDoc(
				TestDataQueries.getAllSutsXml()).getFirstChild();
		// 2) Get object list
		//   -----------------
		NodeList l = CXmlDocumentFactory.getNodeObjListFromXPath(root, "object");
		// 3) Setup buffer
		//   --------------
		StringBuffer b = new StringBuffer();
		// 4) Start parsing
		//   ---------------
		b.append("{\"suts\":");
		b.append("[");
		// Si pas de sut -> pas de liste
		if (l.getLength() > 0) {

			for(int i = 0; i < l.getLength(); i++) {
				// 4.a) Get node
				//   -------------
				Node o = l.item(i);
				// 4.b) Get id - name
				//   -----------------
				String id = o.getAttributes().getNamedItem("id").getNodeValue();
				String name = o.getAttributes().getNamedItem("name").getNodeValue();
				// 4.c) Build
				//   ----------
				b.append("{\"id\":" + id + ",\"name\":" + "\"" + CTextUtils.escapeJsonValue(name) + "\"}");
				// 4.d) Comma
				//   ---------
				if (i != l.getLength() - 1) {
					b.append(",");
				} // if (i != l.getLength() - 1)
			} // for(int i = 0; i < l.getLength(); i++)
		} // if (l.getLength() > 0)
		b.append("]}");
		return b.toString();
	} // getAllSuts()

	public static String getSutCampaigns(String sutId) {
		Node root = CXmlDocumentFactory.createXMLDoc(
				TestDataQueries.getCampaignsXml(sutId)).getFirstChild();
		// 2) Get object list
		//   -----------------
		NodeList l = CXmlDocumentFactory.getNodeObjListFromXPath(root, "object");
		// 3) Setup buffer
		//   --------------
		StringBuffer b = new StringBuffer();
		// 4) Start parsing
		//   ---------------
		b.append("{\"campaigns\":");
		b.append("[");
		// Si pas de campagne -> pas de liste
		if (l.getLength() > 0) {

			for(int i = 0; i < l.getLength(); i++) {
				// 4.a) Get node
				//   -------------
				Node o = l.item(i);
				// 4.b) Get id - name
				//   -----------------
				String id = o.getAttributes().getNamedItem("id").getNodeValue();
				String name = o.getAttributes().getNamedItem("name").getNodeValue();
				// 4.c) Build
				//   ----------
				b.append("{\"id\":" + id + ",\"name\":" + "\"" + CTextUtils.escapeJsonValue(name) + "\"}");
				// 4.d) Comma
				//   ---------
				if (i != l.getLength() - 1) {
					b.append(",");
				} // if (i != l.getLength() - 1)
			} // for(int i = 0; i < l.getLength(); i++)
		} // if (l.getLength() > 0)
		b.append("]}");

		return b.toString();
	} // getSutCampaigns()

	public static String getSutAndCampaignCampaignSessions(String sutId, String campaignId) {
		Node root = CXmlDocumentFactory.createXMLDoc(
				TestDataQueries.getCampaignSessionsXml(sutId, campaignId)).getFirstChild();
		// 2) Get object list
		//   -----------------
		NodeList l = CXmlDocumentFactory.getNodeObjListFromXPath(root, "object");
		// 3) Setup buffer
		//   --------------
		StringBuffer b = new StringBuffer();
		// 4) Start parsing
		//   ---------------
		b.append("{\"campaignSessions\":");
		b.append("[");
		// Si pas de session -> pas de liste
		if (l.getLength() > 0) {

			for(int i = 0; i < l.getLength(); i++) {
				// 4.a) Get node
				//   -------------
				Node o = l.item(i);
				// 4.b) Get id - name
				//   -----------------
				String id = o.getAttributes().getNamedItem("id").getNodeValue();
				String name = o.getAttributes().getNamedItem("name").getNodeValue();
				// 4.c) Build
				//   ----------
				b.append("{\"id\":" + id + ",\"name\": " + "\"" + 
						CTextUtils.escapeJsonValue(name) + "\"}");
				// 4.d) Comma
				//   ---------
				if (i != l.getLength() - 1) {
					b.append(",");
				} // if (i != l.getLength() - 1)
			} // for(int i = 0; i < l.getLength(); i++)
		} // if (l.getLength() > 0)
		b.append("]}");

		return b.toString();
	} // getSutAndCampaignCampaignSessions()

	public static String getCampaignSessionResults(String sessionId) {
		StringBuffer b = new StringBuffer();
		// 1) Agents
		//   --------
		b.append("{\"agents\":"); // yyyy 1
		// schema : agents > testscripts > testcases
		String agentResultsXml = TestDataQueries.getAgentResultsXml(sessionId);

		NodeList agents = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(agentResultsXml), "/list/agent");		

		b.append("[");

		for (int a = 0; a < agents.getLength(); a++) {
			// 2) Agent
			//   -------			
			NamedNodeMap mapAgent = agents.item(a).getAttributes();

			String agentId   = mapAgent.getNamedItem("id").getNodeValue();
			String agentName  = mapAgent.getNamedItem("name").getNodeValue();
			String agentInstances = mapAgent.getNamedItem("nbInstances").getNodeValue();
			b.append("{\"type\":\"agent\",\"id\":" + agentId + ",\"name\": \"" + 
					CTextUtils.escapeJsonValue(agentName) + "\",\"instances\":");
			b.append("["); // yyyy 2
			// 3) Instances
			//   -----------
			for (int i = 0; i < Integer.parseInt(agentInstances); i++) {
				b.append("{\"type\":\"instance\",\"index\":" + i + ",\"testResults\":");
				// type
				// index
				// tests
				// 4) Tests
				//   -------
				String instanceTests = 
						TestDataQueries.getInstanceTestResultsXml(sessionId, agentId, "" + i);

				NodeList tests = CXmlDocumentFactory.getNodeObjListFromXPath(
						CXmlDocumentFactory.createXMLDoc(instanceTests), "/list/test");

				b.append("["); // yyyy 3
				for (int t = 0; t < tests.getLength(); t++) {
					NamedNodeMap mapTest = tests.item(t).getAttributes();

					String testId   = mapTest.getNamedItem("id").getNodeValue();
					String testName  = mapTest.getNamedItem("name").getNodeValue();
					String testStatus = mapTest.getNamedItem("status").getNodeValue();
					b.append("{\"type\":\"test\",\"id\":" + testId + ",\"name\":\"" + 
							CTextUtils.escapeJsonValue(testName) + "\",\"status\":" + testStatus + 
							",\"testcaseResults\":");
					// 4.a) Test Cases
					//   --------------
					String testcaseResults = 
							TestDataQueries.getTestcaseResultsXml(testId, sessionId, agentId, i + "");

					NodeList testcases = CXmlDocumentFactory.getNodeObjListFromXPath(
							CXmlDocumentFactory.createXMLDoc(testcaseResults), "/list/testcase");

					b.append("["); // yyyy 4

					for (int c = 0; c < testcases.getLength(); c++) {
						NamedNodeMap mapTestcase = testcases.item(c).getAttributes();

						String testcaseId   = mapTestcase.getNamedItem("id").getNodeValue();
						String testcaseName  = mapTestcase.getNamedItem("name").getNodeValue();
						String testcaseIndex = mapTestcase.getNamedItem("index").getNodeValue();
						String testcaseStatus = mapTestcase.getNamedItem("status").getNodeValue();
						b.append("{\"type\":\"testcase\",\"id\":" + testcaseId + 
								",\"name\":\"" + testcaseIndex + ". " + CTextUtils.escapeJsonValue(testcaseName)  + 
								"\",\"status\":" + testcaseStatus + "}"); 
						if (c != testcases.getLength() - 1) {
							b.append(",");
						} // if (c != testcases.getLength() - 1)
					} // for (int c = 0; c < testcases.getLength(); c++)
					b.append("]}"); // yyyy 4
					if (t != tests.getLength() - 1) {
						b.append(",");
					} // if (t != tests.getLength() - 1)
				} // for (int t = 0; t < tests.getLength(); t++)
				b.append("]}"); // yyyy 3
				if (i != Integer.parseInt(agentInstances) - 1){
					b.append(",");
				} // if (i != Integer.parseInt(agentInstances) - 1)
			} // for (int i = 0; i < Integer.parseInt(agentInstances); i++)
			b.append("]}"); // yyyy 2
			if (a != agents.getLength() - 1) {
				b.append(",");
			} // if (a != agents.getLength() - 1)
		} // for (int a = 0; a < agents.getLength(); a++)
		b.append("]}"); // yyyy 1
		return b.toString();
	} // getCampaignSessionResults()

	public static String getCampaignSessionGraphics(String sessionId) {
		// Get campaign
		String campaignId = TestDataQueries.getCampaignIdForSession(sessionId);
		// Get Sut
		String sessionXml = TestDataQueries.getSessionXml(sessionId);
		String sutId = CXmlDocumentFactory.createXMLDoc(sessionXml).getFirstChild().getAttributes().getNamedItem("id").getNodeValue();

		// Displays : 
		// - Session results :
		//   * Tests success / errors / unknown
		//   * Test cases success / errors / relative / not executed
		// - Regression
		//   * Coverage tests success / errors / unknown / not executed
		//   * Coverage test cases success / errors / relative / not executed
		String defaultClusterId = null;

		// Sut Cases Coverage
		String coverageXml = TestDataQueries.getSutCoverageXml(sutId + "");
		NodeList coverageNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(coverageXml), "//object");

		Vector sutCasesCoverageIds = AppUtilities.getIdList(coverageNodes);

		// Sut Cases coverage results

		String coverageCasesXml = TestDataQueries.getSutCoverageCasesXml(sutId + "");
		NodeList coverageCasesNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(coverageCasesXml), "//object");

		Vector sutCoverageCasesIds = AppUtilities.getIdList(coverageCasesNodes);

		// Tests results for session

		String sessionTestsXml = TestDataQueries.getSessionTestsXml(sessionId + "");
		NodeList sessionTestsNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(sessionTestsXml), "//test");

		HashMap sessionTestsMap = AppUtilities.getStatusMap(sessionTestsNodes, true);

		// Testcases results for session

		String sessionTestcasesXml = TestDataQueries.getSessionTestcasesXml(sessionId + "");
		NodeList sessionTestcasesNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(sessionTestcasesXml), "//testcase");

		HashMap sessionTestcasesMap = AppUtilities.getStatusMap(sessionTestcasesNodes, true);

		// Historical

		// SUT’s executions count
		String countSutExecutions = TestDataQueries.getSutExecutionCount(sutId + "");

		// SUT Cluster's executions counts
		String countSutClusterExecutions = TestDataQueries.getSutCampaignExecutionCount(sutId + "", campaignId + "");

		// Total tests executions
		int totalTests = Integer.parseInt(countSutExecutions) + Integer.parseInt(countSutClusterExecutions);

		// Total testcases executions
		int totalTestcases = totalTests;

		// ---------
		// I) Tests
		// ---------

		// 1) Coverage

		// Coverage Tests Success

		int countCoverageTestSuccess = AppUtilities.countMatchingStatus(sutCasesCoverageIds, sessionTestsMap, "1");

		// Coverage Tests Errors

		int countCoverageTestErrors = AppUtilities.countMatchingStatus(sutCasesCoverageIds, sessionTestsMap, "2");

		// Coverage Tests Unknown

		int countCoverageTestUnknown = AppUtilities.countMatchingStatus(sutCasesCoverageIds, sessionTestsMap, "6");

		// Coverage Tests Total
		int countCoverageTests = countCoverageTestSuccess + countCoverageTestErrors + countCoverageTestUnknown;

		// 2) No coverage

		// No Coverage Tests Success

		int countNoCoverageTestSuccess = AppUtilities.countStatus(sessionTestsMap, "1");

		// No Coverage Tests Errors

		int countNoCoverageTestErrors = AppUtilities.countStatus(sessionTestsMap, "2");

		// No Coverage Tests Unknown

		int countNoCoverageTestUnknown = AppUtilities.countStatus(sessionTestsMap, "6");

		// Add covered tests to the total
		totalTests += countCoverageTests;

		// ------------------
		// II) Test cases
		// ------------------

		// 1) Coverage

		// Coverage test cases Success

		int countCoverageTestcaseSuccess = AppUtilities.countMatchingStatus(sutCoverageCasesIds, sessionTestcasesMap, "1");

		// Coverage test cases Errors

		int countCoverageTestcaseErrors = AppUtilities.countMatchingStatus(sutCoverageCasesIds, sessionTestcasesMap, "2");

		// Coverage test cases Relative

		int countCoverageTestcaseRelative = AppUtilities.countMatchingStatus(sutCoverageCasesIds, sessionTestcasesMap, "3");

		// Coverage test cases Not executed

		int countCoverageTestcaseNotExecuted = AppUtilities.countMatchingStatus(sutCoverageCasesIds, sessionTestcasesMap, "0");

		// Total coverage test cases

		int countTotalCoverageTestcases = countCoverageTestcaseSuccess + countCoverageTestcaseErrors + 
				countCoverageTestcaseRelative + countCoverageTestcaseNotExecuted;

		// 2) No coverage

		// No coverage test cases Success

		int countNoCoverageTestcaseSuccess = AppUtilities.countStatus(sessionTestcasesMap, "1");

		// No coverage test cases Errors

		int countNoCoverageTestcaseErrors = AppUtilities.countStatus(sessionTestcasesMap, "2");

		// No coverage test cases Relative

		int countNoCoverageTestcaseRelative = AppUtilities.countStatus(sessionTestcasesMap, "3");

		// No coverage test cases Not executed

		int countNoCoverageTestcaseNotExecuted = AppUtilities.countStatus(sessionTestcasesMap, "0");

		// Add covered test cases to the total
		totalTestcases += countTotalCoverageTestcases;

		StringBuffer buffer = new StringBuffer();

		// ---------
		// Graphics
		// ---------

		buffer.append("{\"graphics\":");
		buffer.append("[");
		// Tests executed in this campaign session

		buffer.append("{\"graphicType\":\"piechart\",\"name\":\"Executed tests\",\"values\":");
		buffer.append("[");
		buffer.append("{\"label\":\"Success\",\"color\":\"#0ef602\",\"value\":" + countNoCoverageTestSuccess + "},");
		buffer.append("{\"label\":\"Failure\",\"color\":\"#fd0909\",\"value\":" + countNoCoverageTestErrors + "},");
		buffer.append("{\"label\":\"Unknown\",\"color\":\"#ff7f01\",\"value\":" + countNoCoverageTestUnknown + "}");
		buffer.append("]");
		buffer.append("},");
		// Test cases executed in this campaign session

		buffer.append("{\"graphicType\":\"piechart\",\"name\":\"Executed test cases\",\"values\":");
		buffer.append("[");
		buffer.append("{\"label\":\"Success\",\"color\":\"#0ef602\",\"value\":" + countNoCoverageTestcaseSuccess + "},");
		buffer.append("{\"label\":\"Failure\",\"color\":\"#fd0909\",\"value\":" + countNoCoverageTestcaseErrors + "},");
		buffer.append("{\"label\":\"Relative\",\"color\":\"#4f74df\",\"value\":" + countNoCoverageTestcaseRelative + "},");
		buffer.append("{\"label\":\"Not Executed\",\"color\":\"#555555\",\"value\":" + countNoCoverageTestcaseNotExecuted +  "}");
		buffer.append("]");
		buffer.append("},");
		// Tests executed in this campaign session wrt SUT coverage

		buffer.append("{\"graphicType\":\"piechart\",\"name\":\"SUT Coverage tests\",\"values\":");
		buffer.append("[");
		buffer.append("{\"label\":\"Success\",\"color\":\"#0ef602\",\"value\":" + countCoverageTestSuccess + "},");
		buffer.append("{\"label\":\"Failure\",\"color\":\"#fd0909\",\"value\":" + countCoverageTestErrors + "},");
		buffer.append("{\"label\":\"Unknown\",\"color\":\"#ff7f01\",\"value\":" + countCoverageTestUnknown + "},");
		buffer.append("{\"label\":\"Missing\",\"color\":\"#dfdfdf\",\"value\":" + (sutCasesCoverageIds.size() - countCoverageTests) + "}");
		buffer.append("]");
		buffer.append("},");
		// Test cases executed in this campaign session wrt SUT coverage

		buffer.append("{\"graphicType\":\"piechart\",\"name\":\"SUT Coverage test cases\",\"values\":");
		buffer.append("[");
		buffer.append("{\"label\":\"Success\",\"color\":\"#0ef602\",\"value\":" + countCoverageTestcaseSuccess + "},");
		buffer.append("{\"label\":\"Failure\",\"color\":\"#fd0909\",\"value\":" + countCoverageTestcaseErrors + "},");
		buffer.append("{\"label\":\"Relative\",\"color\":\"#4f74df\",\"value\":" + countCoverageTestcaseRelative + "},");
		buffer.append("{\"label\":\"Not Executed\",\"color\":\"#555555\",\"value\":" + countCoverageTestcaseNotExecuted + "},");
		buffer.append("{\"label\":\"Missing\",\"color\":\"#dfdfdf\",\"value\":" + (sutCoverageCasesIds.size() - countTotalCoverageTestcases) + "}");
		buffer.append("]");
		buffer.append("}");
		buffer.append("]"); // graphics
		buffer.append("}"); // Global
		return buffer.toString();
	} // getCampaignSessionGraphics()

	public static String getSutBugs(String sutId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"bugs\":["); // y 1
		// DIRECT
		String sutDirectBugs = TestDataQueries.getSutDirectBugsXml(sutId + "");
		NodeList directBugs = CXmlDocumentFactory.getNodeObjListFromXPath(	CXmlDocumentFactory.createXMLDoc(sutDirectBugs), "//object");
		buffer.append("{\"direct\":"); // y 2
		buffer.append("["); // y 3
		if (directBugs.getLength() > 0) {
			for (int i = 0; i < directBugs.getLength(); i++) {
				NamedNodeMap mapDirect = directBugs.item(i).getAttributes();
				String direct_b_id = mapDirect.getNamedItem("id").getNodeValue();
				String direct_b_name = mapDirect.getNamedItem("name").getNodeValue();
				String direct_b_status = mapDirect.getNamedItem("status").getNodeValue();
				String direct_b_severity = mapDirect.getNamedItem("severity").getNodeValue();
				String direct_b_priority = mapDirect.getNamedItem("priority").getNodeValue();
				buffer.append("{\"id\":" + direct_b_id + "," + "\"nm\":\"" + CTextUtils.escapeJsonValue(direct_b_name) + "\"," +
						"\"st\":" + direct_b_status + "," +
						"\"sv\":" + direct_b_severity + "," + 
						"\"pr\":" + direct_b_priority + "}");
				if (i != directBugs.getLength() - 1) {
					buffer.append(",");
				} // if (i != directBugs.getLength() - 1)
			} // for (int i = 0; i < directBugs.getLength(); i++)
		} // if (directBugs.getLength() > 0)
		buffer.append("]"); // y 3
		buffer.append("}"); // y 2
		buffer.append(","); // y 1
		// INDIRECT
		String sutIndirectBugs = TestDataQueries.getSutIndirectBugsXml(sutId + "");
		NodeList indirectBugs = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(sutIndirectBugs), "//object");
		buffer.append("{\"indirect\":"); // y 2
		buffer.append("["); // y 3
		if (indirectBugs.getLength() > 0) {
			for (int i = 0; i < indirectBugs.getLength(); i++) {
				NamedNodeMap mapIndirect = indirectBugs.item(i).getAttributes();
				String indirect_b_id = mapIndirect.getNamedItem("id").getNodeValue();
				String indirect_b_name = mapIndirect.getNamedItem("name").getNodeValue();
				String indirect_b_status = mapIndirect.getNamedItem("status").getNodeValue();
				String indirect_b_severity = mapIndirect.getNamedItem("severity").getNodeValue();
				String indirect_b_priority = mapIndirect.getNamedItem("priority").getNodeValue();
				buffer.append("{\"id\":" + indirect_b_id + "," + "\"nm\":\"" + CTextUtils.escapeJsonValue(indirect_b_name) + "\"," + 
						"\"st\":" + indirect_b_status + "," + 
						"\"sv\":" + indirect_b_severity + "," + 
						"\"pr\":" +	indirect_b_priority + "}");
				if (i != indirectBugs.getLength() - 1) {
					buffer.append(",");
				} // if (i != indirectBugs.getLength() - 1)
			} // for (int i = 0; i < indirectBugs.getLength(); i++)
		} // if (indirectBugs.getLength() > 0)
		buffer.append("]"); // y 3
		buffer.append("}"); // y 2
		buffer.append("]}"); // y 1
		return buffer.toString();
	} // getSutBugs()

	public static String getBugDetails(String bugId) {
		NodeList l = TestDataQueries.getBugDetailsXml(bugId).getChildNodes();
		StringBuffer buffer = new StringBuffer();
		buffer.append("{"); // x 1
		for(int i = 0; i < l.getLength(); i++) {
			Node currentNode = l.item(i);
			String n = currentNode.getAttributes().getNamedItem("name").getNodeValue();
			String v = "";
			Node vAttr =  currentNode.getAttributes().getNamedItem("value");
			if (vAttr != null) {
				v= CTextUtils.escapeJsonValue(vAttr.getNodeValue());
			} else {
				v = CTextUtils.escapeJsonValue(CConversionUtils.pseudoHtmlToHtml(l.item(i).getFirstChild().getNodeValue(), false));
			}
			buffer.append("\"" + n + "\":" + "\"" + v + "\"");
			if (i < l.getLength() - 1) {
				buffer.append(",");
			} // if (i < l.getLength() - 1)
		}
		buffer.append("}"); // x 1
		return buffer.toString();
	} // getBugDetails()

	public static String getBugDetailsHtml(String bugId) {
		String bugDetailsHtmlContent = TestDataQueries.getBugDetailsHtmlContent(bugId);
		return bugDetailsHtmlContent;		
	} // getBugDetailsHtml()

	public static String getBugGraphics() {
		
		Calendar fDate = Calendar.getInstance();
		
		// Get the stats over the last 360 days
		
		int nbDaysToSubstract = 360;
		
		fDate.add(Calendar.DAY_OF_WEEK, -nbDaysToSubstract);
		
		fDate.set(Calendar.HOUR_OF_DAY, 0);
		fDate.set(Calendar.MINUTE, 0);
		fDate.set(Calendar.SECOND, 1);
		
		Calendar tDate = Calendar.getInstance();
		tDate.set(Calendar.HOUR_OF_DAY, 23);
		tDate.set(Calendar.MINUTE, 59);
		tDate.set(Calendar.SECOND, 59);
		
		String b_stat_by_sut_grp_repartition_one = 
				TestDataQueries.getBugStatisticsXml(

						(short) 1,
						(short) 1,
						"",
						fDate,
						tDate);

		NodeList n1 = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(b_stat_by_sut_grp_repartition_one).getFirstChild(), "stat"); // root

		String b_stat_by_sut_grp_repartition_two = 
				TestDataQueries.getBugStatisticsXml(
						
						(short) 1,
						(short) 2,
						"",
						fDate,
						tDate);

		NodeList n2 = CXmlDocumentFactory.getNodeObjListFromXPath(
				CXmlDocumentFactory.createXMLDoc(b_stat_by_sut_grp_repartition_two).getFirstChild(), "stat"); // root

		// 4) Start parsing
		//   ---------------
		StringBuffer b = new StringBuffer();

		b.append("{\"graphics\":");
		b.append("["); // yyyy 1
		// =====================================
		// 1) Stats by status
		// =====================================
		b.append("{\"graphicType\":\"linechart\",\"name\":\"Status\",\"labelX\":\"Time\",\"labelY\":\"Bug#\",\"lines\":");
		b.append("["); // yyyy 2
		b.append("{\"line\":\"New\",\"color\":\"#fd0909\"},");
		b.append("{\"line\":\"Assigned\",\"color\":\"#ff7f01\"},");
		b.append("{\"line\":\"Acknowledged\",\"color\":\"#4f74df\"},");
		b.append("{\"line\":\"Resolved\",\"color\":\"#0ef602\"},");
		b.append("{\"line\":\"Closed\",\"color\":\"#555555\"}");		
		b.append("],\"dots\":");
		b.append("["); // yyyy 3
		// On each time stamp, there are sums for each status
		for(int i = 0; i < n1.getLength(); i++) {
			// 4.a) Get node
			//   -------------
			Node o = n1.item(i);
			// 4.b) Get date
			//   ------------
			String timeStamp = o.getAttributes().getNamedItem("date").getNodeValue();
			Calendar day = CCalendarUtils.stringToCalendar(timeStamp);
			b.append("{\"x\":" + "\"" + CCalendarUtils.calendarToString(day) + "\"" + ",\"y\":");
			b.append("["); // yyyy 4
			int o01 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status[@name='10']/severity/@nb)");
			b.append("{\"y\":" + o01 + "},");
			int o02 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status[@name='20']/severity/@nb)");
			b.append("{\"y\":" + o02 + "},");
			int o03 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status[@name='30']/severity/@nb)");
			b.append("{\"y\":" + o03 + "},");
			int o04 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status[@name='40']/severity/@nb)");
			b.append("{\"y\":" + o04 + "},");
			int o05 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status[@name='50']/severity/@nb)");
			b.append("{\"y\":" + o05 + "}");
			b.append("]"); // yyyy 4
			b.append("}"); // yyyy 3
			if (i < n1.getLength() - 1){
				b.append(",");
			} // if (i < n1.getLength() - 1)
		} // for(int i = 0; i < n1.getLength(); i++)		
		b.append("]"); // yyyy 2
		b.append("},"); 

		// =====================================
		// 2) severity
		//    - blocking, major, minor, cosmetic, enhancement
		// =====================================

		b.append("{\"graphicType\":\"linechart\",\"name\":\"Severity\",\"labelX\":\"Time\",\"labelY\":\"Bug#\",\"lines\":");
		b.append("["); // yyyy 2
		b.append("{\"line\":\"Blocking\",\"color\":\"#fd0909\"},");
		b.append("{\"line\":\"Major\",\"color\":\"#ff7f01\"},");
		b.append("{\"line\":\"Minor\",\"color\":\"#4f74df\"},");
		b.append("{\"line\":\"Cosmetic\",\"color\":\"#0ef602\"},");
		b.append("{\"line\":\"Enhancement\",\"color\":\"#555555\"}");		
		b.append("],\"dots\":");
		b.append("["); // yyyy 3
		// On each time stamp, there are sums for each severity
		for(int i = 0; i < n1.getLength(); i++) {
			// 4.a) Get node
			//   -------------
			Node o = n1.item(i);
			// 4.b) Get date
			//   ------------
			String timeStamp = o.getAttributes().getNamedItem("date").getNodeValue();
			Calendar day = CCalendarUtils.stringToCalendar(timeStamp);
			b.append("{\"x\":" + "\"" + CCalendarUtils.calendarToString(day) + "\"" + ",\"y\":");
			b.append("["); // yyyy 4
			int o01 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/severity[@name='10']/@nb)");
			b.append("{\"y\":" + o01 + "},");
			int o02 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/severity[@name='20']/@nb)");
			b.append("{\"y\":" + o02 + "},");
			int o03 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/severity[@name='30']/@nb)");
			b.append("{\"y\":" + o03 + "},");
			int o04 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/severity[@name='40']/@nb)");
			b.append("{\"y\":" + o04 + "},");
			int o05 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/severity[@name='50']/@nb)");
			b.append("{\"y\":" + o05 + "}");
			b.append("]"); // yyyy 4
			b.append("}"); // yyyy 3
			if (i < n1.getLength() - 1){
				b.append(",");
			} // if (i < n1.getLength() - 1)
		} // for(int i = 0; i < n1.getLength(); i++)		
		b.append("]"); // yyyy 2
		b.append("},"); 

		// =====================================
		// 3) priority
		//    - high, normal, low
		// =====================================

		b.append("{\"graphicType\":\"linechart\",\"name\":\"Priority\",\"labelX\":\"Time\",\"labelY\":\"Bug#\",\"lines\":");
		b.append("["); // yyyy 2
		b.append("{\"line\":\"High\",\"color\":\"#fd0909\"},");
		b.append("{\"line\":\"Normal\",\"color\":\"#4f74df\"},");
		b.append("{\"line\":\"Low\",\"color\":\"#555555\"}");
		b.append("],\"dots\":");
		b.append("["); // yyyy 3
		// On each time stamp, there are sums for each priority
		for(int i = 0; i < n2.getLength(); i++) {
			// 4.a) Get node
			//   -------------
			Node o = n2.item(i);
			// 4.b) Get date
			//   ------------
			String timeStamp = o.getAttributes().getNamedItem("date").getNodeValue();
			Calendar day = CCalendarUtils.stringToCalendar(timeStamp);
			b.append("{\"x\":" + "\"" + CCalendarUtils.calendarToString(day) + "\"" + ",\"y\":");
			b.append("["); // yyyy 4
			int o01 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/priority[@name='10']/@nb)");
			b.append("{\"y\":" + o01 + "},");
			int o02 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/priority[@name='20']/@nb)");
			b.append("{\"y\":" + o02 + "},");
			int o03 = CXmlDocumentFactory.getNodeIntegerValueFromXPath(o, "sum(user/status/priority[@name='30']/@nb)");
			b.append("{\"y\":" + o03 + "}");
			b.append("]"); // yyyy 4
			b.append("}"); // yyyy 3
			if (i < n2.getLength() - 1){
				b.append(",");
			} // if (i < n2.getLength() - 1)
		} // for(int i = 0; i < n2.getLength(); i++)		
		b.append("]"); // yyyy 2
		b.append("}"); 

		b.append("]"); // yyyy 1
		b.append("}");
		return b.toString();		
	} // getBugGraphics()

	public static String getAllCategories() {
		// 1) Get root
		//   ----------
		Node root = CXmlDocumentFactory.createXMLDoc(TestDataQueries.getAllCategoriesXml()).getFirstChild();
		// 2) Get object list
		//   -----------------
		NodeList l = CXmlDocumentFactory.getNodeObjListFromXPath(root, "category");
		// 3) Setup buffer
		//   --------------
		StringBuffer b = new StringBuffer();
		// 4) Start parsing
		//   ---------------
		b.append("{");
		// Si pas de category -> pas de liste
		if (l.getLength() > 0) {
			b.append("\"categories\":[");

			for(int i = 0; i < l.getLength(); i++) {
				if (i > 0) b.append(",");
				// 4.a) Get node
				//   -------------
				Node o = l.item(i);
				// 4.b) Get id - name
				//   -----------------
				String id = o.getAttributes().getNamedItem("id").getNodeValue();
				String name = o.getAttributes().getNamedItem("name").getNodeValue();
				// 4.c) Build
				//   ----------
				b.append("{\"id\":" + id + 
						", " + "\"name\": \"" + CTextUtils.escapeJsonValue(name) + "\"" + "}");
			} // for(int i = 0; i < l.getLength(); i++)
			b.append("]");
		} // if (l.getLength() > 0)
		b.append("}");
		return b.toString();
	} // getAllCategories()

	public static String getCampaignSessionDefects(String sessionId) {

		// Recording defects
		
		TestDataQueries.recordCampaignSessionDefects(sessionId);
		return "";
	} // getCampaignSessionDefects()

} // class CApi
