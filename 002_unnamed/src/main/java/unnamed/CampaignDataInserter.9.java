/*
 * Writes test-campaign results, defect links and statistics rows to the database. Every insert is
 * a SQL template whose #name# placeholders are filled through CSqlUtils and then run by
 * executeInsert, or by executeInsertWithClob for the case message in one branch. Each method picks
 * one of three SQL branches from AppContext.dbmsType. Where a branch has no single-statement
 * upsert, it first asks ServiceLocator's selector for an existing row id, then inserts if the id
 * is empty or passes the id to the updater. Other branches instead delete matching rows through
 * the deleter before inserting. Several methods check their string or vector arguments with
 * isInteger and areIntegers and return -1 before any SQL is built.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no fields. Everything it reads comes from the static AppContext settings and the
 * collaborators that ServiceLocator hands out. The synchronized methods therefore lock only this
 * inserter instance.
 */
public class CampaignDataInserter implements DatabaseInserter {
	// --- Insert/update the case execution rows of a list of test cases ---
	// ---------------------------------------------------------------------------

	public synchronized int recordCaseExecutions(
		int iSessionId, Vector vctCaseIds, int iInstanceId, long nTimestamp, short nResult, boolean bKeepMessage)
	{
		// Writes one result and timestamp for many cases of one session and instance at once. The
		// multi-row branches return executeInsert's value. The per-case loops discard each call's
		// return value and fall through to the final -1. The method is synchronized, so the
		// lookup-then-insert steps below cannot interleave with another call on the same inserter.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "insert status " + CUtils.resultToUserString(nResult) + " for campaign session " + iSessionId + " testcases " + vctCaseIds + " instance " + iInstanceId + " at " + nTimestamp + "...");
		
		// The text of every element must parse as a whole number. One bad id rejects the whole
		// batch before any SQL runs.
		if (!areIntegers(vctCaseIds))
			return -1;
		
		String sMessage = "";
		String sCurrentId = "";
		
		// With bKeepMessage true, rows that already exist have their message reset to the empty
		// '<message></message>' element; the dbmsType 3 branch does this by deleting and
		// reinserting them. With false, existing rows keep their message and only result and
		// timestamp change.
		if (bKeepMessage)
		{
			if (AppContext.dbmsType == 1)
			{
				// String.replace substitutes the four fixed values first, leaving only #case_id#
				// for computeMultipleStatement to fill from the vector, with a comma as separator.
				// For session 7, instance 2, timestamp 1000 and result 1, the repeated part
				// becomes (7, #case_id#, 1, '<message></message>', 1000, 2). ON DUPLICATE KEY
				// UPDATE makes the insert overwrite rows that already exist.
				return executeInsert((short)2,
							  CSqlUtils.computeMultipleStatement(
								  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result),                         testcase_exec_message=VALUES(testcase_exec_message),                         timestamp=VALUES(timestamp)"
									  	  .replace("#campaign_session_id#", "" + iSessionId)
									  	  .replace("#timestamp#", "" + nTimestamp)
									  	  .replace("#instance_id#", "" + iInstanceId)
									  	  .replace("#testcase_exec_result#", "" + nResult),
								  
								  "#case_id#", vctCaseIds, ","),
								  "testcase_exec_id");
			}
			else if (AppContext.dbmsType == 2)
			{
				// One MERGE runs per case. Its single-row source, selected FROM dual, is matched
				// on session, case and instance. A found row is updated; otherwise a row is
				// inserted with NULL for the first column.
				for (int i = 0; i < vctCaseIds.size(); i++)
				{
					executeInsert((short)1,
								  CSqlUtils.computeStatement(
									  "MERGE INTO table_case_exec ttarget USING ( \t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid        FROM dual       ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) WHEN MATCHED THEN   UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#,              ttarget.testcase_exec_message = '<message></message>',              ttarget.timestamp = #timestamp# WHEN NOT MATCHED THEN   INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)",
										  new String[][] {
										  	  	{"#campaign_session_id#", "" + iSessionId},
										  	  	{"#timestamp#", "" + nTimestamp},
										  	  	{"#instance_id#", "" + iInstanceId},
										  	  	{"#testcase_exec_result#", "" + nResult},
										  	  	{"#case_id#", "" + vctCaseIds.get(i)},
										  }), null);
				}
			}
			else if (AppContext.dbmsType == 3)
			{
				// Single-element vectors are used because deleteCaseExecutions takes lists.
				// Removing the existing rows for these cases first lets the plain insert below act
				// as an upsert.
				Vector vctSessionIds = new Vector();
				vctSessionIds.add(Integer.valueOf(iSessionId));
				
				Vector vctInstanceIds = new Vector();
				vctInstanceIds.add(Integer.valueOf(iInstanceId));
				
				ServiceLocator.getDeleter()
							  .deleteCaseExecutions(vctSessionIds, vctCaseIds, vctInstanceIds);
				
				// Each case id yields one SELECT of literal values, and these are joined with
				// UNION ALL. All rows then go in through a single INSERT ... SELECT.
				return executeInsert((short)2,
							  CSqlUtils.computeMultipleStatement(
								  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) #LOOP_START#SELECT #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id# #LOOP_STOP#"
									  	  .replace("#campaign_session_id#", "" + iSessionId)
									  	  .replace("#timestamp#", "" + nTimestamp)
									  	  .replace("#instance_id#", "" + iInstanceId)
									  	  .replace("#testcase_exec_result#", "" + nResult),
								  
								  "#case_id#", vctCaseIds, "UNION ALL "),
								  "testcase_exec_id");
			}
		}
		else
		{
			if (AppContext.dbmsType == 1)
			{
				// This is the same upsert as in the bKeepMessage branch, but the UPDATE part lists
				// only result and timestamp, so a stored message survives. The empty message is
				// written only for new rows.
				return executeInsert((short)2,
							  CSqlUtils.computeMultipleStatement(
								  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result),                         timestamp=VALUES(timestamp)"
									  	  .replace("#campaign_session_id#", "" + iSessionId)
									  	  .replace("#timestamp#", "" + nTimestamp)
									  	  .replace("#instance_id#", "" + iInstanceId)
									  	  .replace("#testcase_exec_result#", "" + nResult),
								  
								  "#case_id#", vctCaseIds, ","),
								  "testcase_exec_id");
			}
			else if (AppContext.dbmsType == 2)
			{
				// On a match this MERGE updates only result and timestamp. New rows still get the
				// empty message element.
				for (int i = 0; i < vctCaseIds.size(); i++)
				{
					executeInsert((short)1,
								  CSqlUtils.computeStatement(
									  "MERGE INTO table_case_exec ttarget USING ( \t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid        FROM dual       ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) WHEN MATCHED THEN   UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#,              ttarget.timestamp = #timestamp# WHEN NOT MATCHED THEN   INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)",
										  new String[][] {
										  	  	{"#campaign_session_id#", "" + iSessionId},
										  	  	{"#timestamp#", "" + nTimestamp},
										  	  	{"#instance_id#", "" + iInstanceId},
										  	  	{"#testcase_exec_result#", "" + nResult},
										  	  	{"#case_id#", "" + vctCaseIds.get(i)},
										  }), null);
				}
			}
			else if (AppContext.dbmsType == 3)
			{
				// Insert a new row for each case without an execution yet, update the others.
				for (int i = 0; i < vctCaseIds.size(); i++)
				{
					int iCaseId = (Integer)vctCaseIds.get(i);
					
					// An empty id from getCaseExecutionId means no row exists yet for this
					// session, case and instance, so one is inserted. Otherwise updateCaseResult
					// changes result and timestamp and leaves the message as it is.
					if (ServiceLocator.getSelector()
									  .getCaseExecutionId("" + iSessionId, "" + iCaseId, "" + iInstanceId).length() == 0)
					{
						executeInsert((short)1,
									  CSqlUtils.computeStatement(
										  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
											  "VALUES " +
												  "(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)",
											  new String[][] {
											  	  	{"#campaign_session_id#", "" + iSessionId},
											  	  	{"#timestamp#", "" + nTimestamp},
											  	  	{"#instance_id#", "" + iInstanceId},
											  	  	{"#testcase_exec_result#", "" + nResult},
											  	  	{"#case_id#", "" + vctCaseIds.get(i)},
											  }), null);
					}
					else
					{
						ServiceLocator.getUpdater()
									  .updateCaseResult("" + iSessionId, "" + iCaseId, "" + iInstanceId, "" + nResult, "" + nTimestamp);
					}
				}
			}
		}
		
		// Reached after the per-case loops and for any dbmsType other than 1, 2 or 3.
		return -1;
	}
	
	/**
	--- Set the result of a case execution. Insert a new case execution row if needed. ---
	---------------------------------------------------------------------------
	
	Returns: - Case execution id.
	*/
	public synchronized int setCaseResult(
		int iSessionId, int iCaseId, int iInstanceId, TestResult oTestResult, long nTimestamp)
	{
		// Stores one case's result together with its step log. It returns executeInsert's value
		// for a new row, the parsed existing id when a row is updated, or -1 for an unknown
		// dbmsType. It is synchronized for the same lookup-then-write reason as
		// recordCaseExecutions.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "setting campaign session " + iSessionId + " testcase " + iCaseId + " instance " + iInstanceId + " result to " + CUtils.resultToString(oTestResult.getResult()) + " at " + nTimestamp + "...");
		
		Vector vctSteps = oTestResult.getSteps();
		
		// The message is XML: StepXml's start tag, then one fragment per ExecutionStep in the
		// order getSteps returns them, then the end tag. With no steps it holds only the two tags.
		StringBuffer buf = new StringBuffer();
		buf.append(StepXml.messageStartTag());
		for (int i = 0; i < vctSteps.size(); i++)
			buf.append(StepXml.toXml((ExecutionStep)vctSteps.elementAt(i)));
		buf.append(StepXml.messageEndTag());
		
		if (AppContext.dbmsType == 1)
		{
			// The message is escaped with escapeStringForDatabase and wrapped in single quotes
			// because it goes into the SQL as a literal. On a duplicate key the row's result,
			// message and timestamp are all replaced.
			return executeInsert((short)1,
						  CSqlUtils.computeStatement(
							  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#) ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result),                         testcase_exec_message=VALUES(testcase_exec_message),                         timestamp=VALUES(timestamp)",
								  new String[][] {
									  	{"#campaign_session_id#", "" + iSessionId},
									  	{"#case_id#", "" + iCaseId},
									  	{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(buf.toString()) + "'"},
									  	{"#testcase_exec_result#", "" + oTestResult.getResult()},
									  	{"#timestamp#", "" + nTimestamp},
									  	{"#instance_id#", "" + iInstanceId},
								  }), null, false);
		}
		else if (AppContext.dbmsType == 3)
		{
			// This branch has no upsert statement, so it looks the row up first and then chooses
			// between insert and update.
			String sCaseExecId = ServiceLocator.getSelector()
											   .getCaseExecutionId("" + iSessionId, "" + iCaseId, "" + iInstanceId);
			
			if (sCaseExecId.length() == 0)
			{
				return executeInsert((short)1,
						  CSqlUtils.computeStatement(
							  "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
									"VALUES " +
										"(#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#)",
									new String[][] {
									  	{"#campaign_session_id#", "" + iSessionId},
									  	{"#case_id#", "" + iCaseId},
									  	{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(buf.toString()) + "'"},
									  	{"#testcase_exec_result#", "" + oTestResult.getResult()},
									  	{"#timestamp#", "" + nTimestamp},
									  	{"#instance_id#", "" + iInstanceId},
									}), "testcase_exec_id", false);
			}
			else
			{
				// For an existing row, updateCaseExecution replaces message, result and timestamp.
				// The id already known is then returned as an int.
				ServiceLocator.getUpdater()
							  .updateCaseExecution(sCaseExecId, "" + buf.toString(), "" + oTestResult.getResult(), "" + nTimestamp);
				
				return Integer.parseInt(sCaseExecId);
			}
		}
		else if (AppContext.dbmsType == 2)
		{
			String sCaseExecId = ServiceLocator.getSelector()
											   .getCaseExecutionId("" + iSessionId, "" + iCaseId, "" + iInstanceId);
			
			if (sCaseExecId.length() == 0)
			{
				// The message column is a '?' parameter rather than a quoted literal.
				// executeInsertWithClob receives the message text separately, as its last
				// argument, after removeInvisibleCharacters.
				String sSql = 	"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
								"VALUES " +
									"(#campaign_session_id#, #case_id#, #testcase_exec_result#, ?, #timestamp#, #instance_id#)";
				
				return executeInsertWithClob((short)1,
										 	 CSqlUtils.computeStatement(
											 		sSql, new String[][] {
												  	  	{"#campaign_session_id#", "" + iSessionId},
												  	  	{"#case_id#", "" + iCaseId},
												  	  	{"#testcase_exec_result#", "" + oTestResult.getResult()},
												  	  	{"#timestamp#", "" + nTimestamp},
												  	  	{"#instance_id#", "" + iInstanceId},
											 	 	 }), "testcase_exec_id", false,
										 	 CTextUtils.removeInvisibleCharacters(buf.toString()));
			}
			else
			{
				ServiceLocator.getUpdater()
			   				  .updateCaseExecution(sCaseExecId, "" + buf.toString(), "" + oTestResult.getResult(), "" + nTimestamp);
		
				return Integer.parseInt(sCaseExecId);
			}
		}
		
		// Only reached for a dbmsType outside 1 to 3.
		return -1;
	}

	// --- Set the result of a test execution. Insert a new test execution row if needed. ---
	// ---------------------------------------------------------------------------
	
	public synchronized int setTestResult(
		int iSessionId, int iTestId, int iInstanceId, short nResult, long nTimestamp)
	{
		// Follows the same upsert pattern as setCaseResult, for a test-level row with no message.
		// dbmsType 1 relies on ON DUPLICATE KEY UPDATE, while 2 and 3 share the
		// lookup-then-insert-or-update path. Returns executeInsert's value, the parsed existing
		// id, or -1 for an unknown dbmsType.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ",
			"setting campaign session " + iSessionId + " test " + iTestId + " instance " + iInstanceId +
				" result to " + CUtils.resultToString(nResult) + " at " + nTimestamp + "...");
		
		if (AppContext.dbmsType == 1)
		{
			return executeInsert((short)1,
						  CSqlUtils.computeStatement(
							  "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#) ON DUPLICATE KEY UPDATE test_exec_result=VALUES(test_exec_result),                         timestamp=VALUES(timestamp)",
								  new String[][] {
									  	{"#campaign_session_id#", "" + iSessionId},
									  	{"#test_id#", "" + iTestId},
									  	{"#test_exec_result#", "" + nResult},
									  	{"#timestamp#", "" + nTimestamp},
									  	{"#instance_id#", "" + iInstanceId},
								  }), null, false);
		}
		else if ((AppContext.dbmsType == 2) ||
				 (AppContext.dbmsType == 3))
		{
			String sTestExecId = ServiceLocator.getSelector()
											   .getTestExecutionId("" + iSessionId, "" + iTestId, "" + iInstanceId);
			
			if (sTestExecId.length() == 0)
			{
				return executeInsert((short)1,
							  CSqlUtils.computeStatement(
								  "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) VALUES " +
										"(#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#)",
								  new String[][] {
									  	{"#campaign_session_id#", "" + iSessionId},
									  	{"#test_id#", "" + iTestId},
									  	{"#test_exec_result#", "" + nResult},
									  	{"#timestamp#", "" + nTimestamp},
									  	{"#instance_id#", "" + iInstanceId},
								  }), "test_exec_id", false);
			}
			else
			{
				// Only result and timestamp change, and the parsed id of the row found is
				// returned.
				ServiceLocator.getUpdater()
							  .updateTestExecution(sTestExecId, "" + nResult, "" + nTimestamp);
				
				return Integer.parseInt(sTestExecId);
			}
		}
		
		return -1;
	}

	// --- Copy all defects of an instance of a test to a new test execution. ---
	// ---------------------------------------------------------------------------
	
	public int copyTestDefects(String sTestId, String sInstanceId, String sNewTestExecId)
	{
		// Links every defect attached to any execution of the given test at the given instance to
		// the new execution. Unlike the result setters, this method is not synchronized.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "copying defects from test " + sTestId + " instance " + sInstanceId + " to new test execution " + sNewTestExecId + "...");
		
		// All three ids must parse as whole numbers before they are put into the SQL.
		if (!isInteger(sTestId) || !isInteger(sInstanceId) || !isInteger(sNewTestExecId))
			return -1;
		
		if (AppContext.dbmsType == 1)
		{
			// INSERT IGNORE ... SELECT copies the links in one statement and skips any pair
			// already present. Running it twice adds nothing new.
			return executeInsert((short)1,
					  CSqlUtils.computeStatement(
							  "INSERT IGNORE INTO table_test_exec_def (    SELECT defect_id, '#test_exec_id#' AS test_exec_id    FROM table_test_exec, table_test_exec_def    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id    AND test_id=#test_id#    AND instance_id=#instance_id# )",
							  	new String[][] {
								  	{"#test_id#", sTestId},
								  	{"#instance_id#", sInstanceId},
								  	{"#test_exec_id#", sNewTestExecId},
							  	}), null, false);
		}
		else if (AppContext.dbmsType == 2)
		{
			// The MERGE has only a WHEN NOT MATCHED clause. Existing (defect, execution) pairs are
			// left alone, and only missing pairs are inserted.
			return executeInsert((short)1,
					  CSqlUtils.computeStatement(
								  "MERGE INTO table_test_exec_def ttarget USING (        SELECT defect_id AS did, '#test_exec_id#' AS teid        FROM table_test_exec, table_test_exec_def        WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id        AND test_id=#test_id#        AND instance_id=#instance_id#        ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)",
								  	new String[][] {
									  	{"#test_id#", sTestId},
									  	{"#instance_id#", sInstanceId},
									  	{"#test_exec_id#", sNewTestExecId},
									}), null, false);
		}
		else if (AppContext.dbmsType == 3)
		{
			// This branch reads the defects back through the selector as XML instead of copying
			// them in SQL.
			Vector vctTestIds = new Vector();
			vctTestIds.add(Integer.valueOf(Integer.parseInt(sTestId)));
			
			Vector vctInstanceIds = new Vector();
			vctInstanceIds.add(Integer.valueOf(Integer.parseInt(sInstanceId)));
			
			String sXmlDoc = ServiceLocator.getSelector()
										   .getTestExecutionDefects(vctTestIds, vctInstanceIds);
			
			// getFirstChild takes the document's first node. The relative XPath 'defect' then
			// selects that node's defect children.
			Node objNode = CXmlDocumentFactory.createXMLDoc(sXmlDoc)
											  .getFirstChild();
			
			Vector vctDefectIds = new Vector();
			
			NodeList objNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(objNode, "defect");
			
			for (int i = 0; i < objNodeList.getLength(); i++)
			{
				// The id attribute of each defect element is parsed to an Integer for the
				// multi-row insert.
				String sId = objNodeList.item(i)
										.getAttributes()
										.getNamedItem("id")
										.getNodeValue();
				
				vctDefectIds.add(Integer.valueOf(Integer.parseInt(sId)));
			}
			
			// With no defects the method returns 0 and builds no INSERT with an empty SELECT list.
			if (vctDefectIds.size() > 0)
			{
				// #test_exec_id# is fixed to the new execution id, and #defect_id# takes each
				// collected id in turn. Each defect gets its own SELECT row, joined by UNION ALL.
				return executeInsert((short)2,
						  CSqlUtils.computeMultipleStatement(
							  "INSERT INTO table_test_exec_def (defect_id, test_exec_id) #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#",
							  "#test_exec_id#", sNewTestExecId,
							  "#defect_id#", vctDefectIds,
							  "UNION ALL "),
						  null, false);
			}
			
			return 0;
		}
		
		return -1;
	}

	// --- Copy all defects of the specified instances of a test to a new test execution. ---
	// ---------------------------------------------------------------------------
	
	public int copyDefectsFromTestInstances(String sTestId, Vector vctInstanceIds, String sNewTestExecId)
	{
		// Works like copyTestDefects but for a set of instances. vectorToDelimitedString joins the
		// instance ids into the IN(...) list of the dbmsType 1 and 2 statements. In the dbmsType 3
		// branch the vector goes to the selector as it is.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "copying defects from test " + sTestId + " instances " + vctInstanceIds + " to new test execution " + sNewTestExecId + "...");
		
		if (!isInteger(sTestId) || !isInteger(sNewTestExecId) || !areIntegers(vctInstanceIds))
			return -1;
		
		if (AppContext.dbmsType == 1)
		{
			return executeInsert((short)1,
					  CSqlUtils.computeStatement(
							  "INSERT IGNORE INTO table_test_exec_def (    SELECT defect_id, '#test_exec_id#' AS test_exec_id    FROM table_test_exec, table_test_exec_def    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id    AND test_id=#test_id#    AND instance_id IN(#instance_ids#) )",
							  	new String[][] {
								  	{"#test_id#", sTestId},
								  	{"#instance_ids#", CConversionUtils.vectorToDelimitedString(vctInstanceIds)},
								  	{"#test_exec_id#", sNewTestExecId},
							  	}), null, false);
		}
		else if ((AppContext.dbmsType == 2))
		{
			return executeInsert((short)1,
					  CSqlUtils.computeStatement(
							  "MERGE INTO table_test_exec_def ttarget USING (        SELECT defect_id AS did, '#test_exec_id#' AS teid        FROM table_test_exec, table_test_exec_def        WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id        AND test_id=#test_id#        AND instance_id IN(#instance_ids#)        ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)",
								  	new String[][] {
								  		{"#test_id#", sTestId},
									  	{"#instance_ids#", CConversionUtils.vectorToDelimitedString(vctInstanceIds)},
									  	{"#test_exec_id#", sNewTestExecId},
									}), null, false);
		}
		else if (AppContext.dbmsType == 3)
		{
			Vector vctTestIds = new Vector();
			vctTestIds.add(Integer.valueOf(Integer.parseInt(sTestId)));
				
			String sXmlDoc = ServiceLocator.getSelector()
										   .getTestExecutionDefects(vctTestIds, vctInstanceIds);
			
			Node objNode = CXmlDocumentFactory.createXMLDoc(sXmlDoc)
											  .getFirstChild();
			
			Vector vctDefectIds = new Vector();
			
			NodeList objNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(objNode, "defect");
			
			for (int i = 0; i < objNodeList.getLength(); i++)
			{
				String sId = objNodeList.item(i)
										.getAttributes()
										.getNamedItem("id")
										.getNodeValue();
				
				vctDefectIds.add(Integer.valueOf(Integer.parseInt(sId)));
			}
			
			if (vctDefectIds.size() > 0)
			{
				return executeInsert((short)2,
						  CSqlUtils.computeMultipleStatement(
							  "INSERT INTO table_test_exec_def (defect_id, test_exec_id) #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#",
							  "#test_exec_id#", sNewTestExecId,
							  "#defect_id#", vctDefectIds,
							  "UNION ALL "),
						  null, false);
			}
			
			// As in copyTestDefects, returns 0 when no defects were found.
			return 0;
		}
		
		return -1;
	}

	/**
	--- Insert a category stats row. ---
	---------------------------------------------------------------------------
	
	Returns: - Inserted category stats entry id.
	*/
	public int insertCategoryStats(String sCategoryId, String sDateSubmitted, String sNbTests, String sNbTestsDeveloped, String sNbTestsAuthored, String sNbCases, String sNbCasesDeveloped, String sNbCasesAuthored)
	{
		// The category id and all six counts must parse as whole numbers. The submission date is
		// not checked; it goes through CSqlUtils.dateTime for the current dbmsType.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "inserting category stats for category " + sCategoryId + "...");
		
		if (!isInteger(sCategoryId) ||
			!isInteger(sNbTests) || !isInteger(sNbTestsDeveloped) || !isInteger(sNbTestsAuthored) ||
			!isInteger(sNbCases) || !isInteger(sNbCasesDeveloped) || !isInteger(sNbCasesAuthored))
			return -1;
		
		// The INSERT has no column list. The order of the VALUES placeholders must therefore match
		// the column order of table_category_stat.
		return executeInsert((short)1,
				  CSqlUtils.computeStatement(
					  "INSERT INTO table_category_stat VALUES (#category_id#, #date_submitted#, #nb_tests#, #nb_tests_developed#, #nb_tests_authored#, #nb_cases#, #nb_cases_developed#, #nb_cases_authored#)",
					  new String[][] {
						  	{"#category_id#", sCategoryId},
						  	{"#date_submitted#", CSqlUtils.dateTime(sDateSubmitted, AppContext.dbmsType)},
						  	{"#nb_tests#", sNbTests},
						  	{"#nb_tests_developed#", sNbTestsDeveloped},
						  	{"#nb_tests_authored#", sNbTestsAuthored},
						  	{"#nb_cases#", sNbCases},
						  	{"#nb_cases_developed#", sNbCasesDeveloped},
						  	{"#nb_cases_authored#", sNbCasesAuthored},
					  }), "category_id");
	}

	/**
	--- Insert a defect folder stats row. ---
	---------------------------------------------------------------------------
	
	Returns: - Inserted defect folder stats entry id.
	*/
	public int insertDefectFolderStats(short nContainerType, short nType, String sSource, String sDateSubmitted, String sStats)
	{
		// The free-text source and stats are escaped and single-quoted before they go into the
		// SQL. The two type codes are shorts and need no check. database_type comes from
		// AppContext.databaseType, which is separate from the dbmsType used to format the date.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "inserting defect folder stats for container " + nContainerType + " source=" + sSource + "...");
		
		return executeInsert((short)1,
				  CSqlUtils.computeStatement(
					  "INSERT INTO table_def_stat (database_type, container_type, type, container, date_submitted, stat) VALUES (#database_type#, #container_type#, #type#, #container#, #date_submitted#, #stat#)",
					  	new String[][] {
						  	{"#database_type#", "" + AppContext.databaseType},
						  	{"#container_type#", "" + nContainerType},
						  	{"#type#", "" + nType},
						  	{"#container#", "'" + CTextUtils.escapeStringForDatabase(sSource) + "'"},
						  	{"#date_submitted#", CSqlUtils.dateTime(sDateSubmitted, AppContext.dbmsType)},
						  	{"#stat#", "'" + CTextUtils.escapeStringForDatabase(sStats) + "'"},
					  	}), "entry_id");
	}

	/**
	--- Replace all SUTs linked to a defect. ---
	---------------------------------------------------------------------------
	
	Returns: - Number of suts inserted or -1 in case of failure.
	*/
	public int replaceDefectSuts(short nType, String sDefectId, Vector vctSutIds)
	{
		// Replacing means deleting the defect's existing links of this type first, then linking
		// the given SUTs.
		return linkDefectsToSuts(nType, sDefectId, vctSutIds, true);
	}

	/**
	--- Link a defect to SUTs, optionally deleting its existing links first. ---
	---------------------------------------------------------------------------
	
	Returns: - Number of suts inserted or -1 in case of failure.
	*/
	public int linkDefectsToSuts(short nType, String sDefectId, Vector vctSutIds, boolean bClear)
	{
		// Links one defect to many SUTs under a type code. It returns the insert result, the SUT
		// count in the per-row branch, 0 for an empty list, or -1 on a failed check, a failed
		// delete or an unknown dbmsType.
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "linking defects (" + nType + ") " + sDefectId + " to SUTs " + vctSutIds + "...");
		
		if (!isInteger(sDefectId) || !areIntegers(vctSutIds))
			return -1;
		
		// When clearing, a -1 from deleteDefectSuts stops the method before any insert. No new
		// links are then added on top of links that could not be removed.
		if ((bClear) &&
			(ServiceLocator.getDeleter()
						   .deleteDefectSuts(nType, sDefectId) == -1))
		{
			CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "couldn't delete defect suts...");
			return -1;
		}
		
		// An empty list returns 0 without running SQL. With bClear true, that leaves the defect
		// with no links of this type.
		if (vctSutIds.size() > 0)
		{
			if (AppContext.dbmsType == 1)
			{
				// INSERT IGNORE writes one (type, defect, sut) tuple per SUT. String.replace fixes
				// the type, computeMultipleStatement fills the defect id, and duplicate links are
				// skipped.
				return executeInsert((short)2,
						  CSqlUtils.computeMultipleStatement(
							  "INSERT IGNORE INTO table_def_int_sut VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#"
							  	.replace("#type#", "" + nType),
							  "#defect_id#", sDefectId,
							  "#sut_id#", vctSutIds,
							  ","), "defect_id");
			}
			else if (AppContext.dbmsType == 2)
			{
				// Each SUT gets its own MERGE. A failing call does not stop the loop, but any
				// negative result makes the method return -1. Otherwise it returns the number of
				// SUTs given.
				boolean bFailure = false;
				
				String sSql =	"MERGE INTO table_def_int_sut ttarget USING (     SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid     FROM dual     ) tsource ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) WHEN NOT MATCHED THEN    INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)";
									
				for (int i = 0; i < vctSutIds.size(); i++)
				{
					// replaceAll treats its arguments as a regex and replacement pattern. The
					// values are validated integers or a short, so none contains the '$' or '\'
					// that the replacement handles specially.
					if (executeInsert((short)1,
							  sSql
								  .replaceAll("#type#", "" + nType)
								  .replaceAll("#defect_id#", sDefectId)
								  .replaceAll("#sut_id#", "" + vctSutIds.get(i)),
							  null) < 0)
						bFailure = true;
				}
				
				return !bFailure ? vctSutIds.size() : -1;
			}
			else if (AppContext.dbmsType == 3)
			{
				// Deleting exactly these (type, defect, sut) links first keeps the plain insert
				// below from adding a second copy of an existing link.
				Vector vctDefectIds = new Vector();
				vctDefectIds.add(Integer.valueOf(Integer.parseInt(sDefectId)));
				
				Vector vctTypes = new Vector();
				vctTypes.add(Integer.valueOf(nType));
				
				ServiceLocator.getDeleter()
							  .deleteDefectSutLinks(vctTypes, vctDefectIds, vctSutIds);
			
				return executeInsert((short)2,
							  CSqlUtils.computeMultipleStatement(
								  "INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#"
								  	.replace("#type#", "" + nType),
								  "#defect_id#", sDefectId,
								  "#sut_id#", vctSutIds,
								  "UNION ALL "), "defect_id");
			}
		}
		else
			return 0;
		
		// Only reached with a non-empty SUT list and a dbmsType outside 1 to 3.
		return -1;
	}

	/**
	 * Accepts any text that Long.parseLong takes after trimming. ' 42 ', '-7' and values beyond
	 * int range pass, while null, '', '4.2' and '12a' fail.
	 */
	private static boolean isInteger(String s)
	{
		if (s == null)
			return false;
		try
		{
			Long.parseLong(s.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * A null vector counts as valid, and an empty one passes trivially. A null element, or one
	 * whose toString fails isInteger, rejects the whole vector. For example, [1, "2"] passes and
	 * [1, null] fails.
	 */
	private static boolean areIntegers(Vector vct)
	{
		if (vct == null)
			return true;
		for (int i = 0; i < vct.size(); i++)
		{
			Object o = vct.get(i);
			if ((o == null) || !isInteger(o.toString()))
				return false;
		}
		return true;
	}
}
