package unnamed;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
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
 * Writes execution results, defect links, statistics and defect-SUT links, choosing the SQL from
 * AppContext.databaseType. Type 1 uses ON DUPLICATE KEY UPDATE or INSERT IGNORE, type 2 uses
 * MERGE, and type 3 uses lookup-then-insert or delete-then-insert. In the methods that branch on
 * it, any other value returns -1 without touching the database.
 */
public class AssociationWriter implements AppConstants 
{	
	/**
	 * Writes one result row per testcase id for a campaign session and instance, creating the row
	 * or overwriting it. A value from executeStatement is returned only for type 1, and for type 3
	 * when the clean flag is set. Every other path returns -1 even on success, so callers can't
	 * read -1 as an error there.
	 */
	public synchronized int insertTestcaseExecs(int p_nCampaignSessionId, Vector p_vCaseId, int p_nInstanceId, long p_dTimestamp, short p_nCaseExecResult, boolean p_bCleanCaseExecTable)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"insert status " + CUtils.resultToUserString(p_nCaseExecResult) + " for campaign session " + p_nCampaignSessionId + 
														" testcases " + p_vCaseId + " instance " + p_nInstanceId + " at " + p_dTimestamp + "...");

		String sSqlQuery = "";
		String sSqlQueryPart = "";
		
		// database type 1: MySQL, 2: Oracle (one MERGE per testcase)
		if (p_bCleanCaseExecTable)
		{
			if(AppContext.databaseType == 2)
			{
				// One MERGE per testcase id. Each executeStatement result is discarded, so a
				// failure on one id neither stops the others nor is reported.
				for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
				{
					sSqlQuery = "MERGE INTO table_case_exec ttarget " + 
						"USING ( " + 
						"\t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid " + 
						"       FROM dual " +
						"      ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) " +
						"WHEN MATCHED THEN " +
						"  UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#, " +
						"             ttarget.testcase_exec_message = '<message></message>', " +
						"             ttarget.timestamp = #timestamp# " + 
						"WHEN NOT MATCHED THEN " +
						"  INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
					sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
						{"#campaign_session_id#", p_nCampaignSessionId + ""},
						{"#timestamp#", p_dTimestamp + ""},
						{"#instance_id#", p_nInstanceId + ""},
						{"#testcase_exec_result#", p_nCaseExecResult + ""},
						{"#case_id#", p_vCaseId.get(nCounter) + ""}
					});
					
					executeStatement((short) 1, sSqlQuery, null);
				}
				return -1;
			}

			if(AppContext.databaseType == 1)
			{
				sSqlQuery = 
		  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			"VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# " +
		  			"ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
		                        "                        testcase_exec_message=VALUES(testcase_exec_message), " +
		                        "                        timestamp=VALUES(timestamp)";
				sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
				sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
				sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
				sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, ",");
				
				return executeStatement((short) 2, sSqlQuery, "testcase_exec_id");
			}
			
			if(AppContext.databaseType == 3)
			{
				Vector vCampaignSessionIds = new Vector();
				vCampaignSessionIds.add(Integer.valueOf(p_nCampaignSessionId));
				Vector vInstanceIds = new Vector();
				vInstanceIds.add(Integer.valueOf(p_nInstanceId));
				
				// Type 3 has no upsert here, so matching rows are deleted first and the UNION ALL
				// insert below cannot meet an existing row. Swapping these two steps would leave
				// old and new rows side by side.
				ServiceRegistry.getUserTableDao().deleteTestcaseExecs(vCampaignSessionIds, p_vCaseId, vInstanceIds);
				
				sSqlQuery = 
		  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			"#LOOP_START#SELECT #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id# #LOOP_STOP#";
				sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
				sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
				sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
				sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
				// Each case id yields one SELECT, and UNION ALL joins them into a single INSERT
				// ... SELECT.
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, "UNION ALL ");
				
				return executeStatement((short) 2, sSqlQuery, "testcase_exec_id");
			}
			
			return -1;
		}
		
		if(AppContext.databaseType == 2)
		{
			for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
			{
				sSqlQuery = "MERGE INTO table_case_exec ttarget " + 
					"USING ( " + 
					"\t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid " + 
					"       FROM dual " +
					"      ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) " +
					"WHEN MATCHED THEN " +
					"  UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#, " +
					"             ttarget.timestamp = #timestamp# " + 
					"WHEN NOT MATCHED THEN " +
					"  INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""},
					{"#testcase_exec_result#", p_nCaseExecResult + ""},
					{"#case_id#", p_vCaseId.get(nCounter) + ""}
				});
				
				executeStatement((short) 1, sSqlQuery, null);
			}
			return -1;
		}

		if(AppContext.databaseType == 1)
		{
			sSqlQuery = 
	  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
	  			"VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# " +
	  			"ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
	                        "                        timestamp=VALUES(timestamp)";
			sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
			sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
			sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
			sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
			sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, ",");
			
			return executeStatement((short) 2, sSqlQuery, "testcase_exec_id");
		}
		
		if(AppContext.databaseType == 3)
		{
			// insert missing executions, update existing ones
			for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
			{
				// The vector must hold Integer objects on this path, or the cast throws
				// ClassCastException. The other branches only use each element's string form.
				int nCaseId = ((Integer) p_vCaseId.get(nCounter)).intValue();
				
				// An empty id string means no row exists yet. The lookup and the write are
				// separate calls, and synchronized only keeps calls on this same instance from
				// running between them.
				if (ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", nCaseId + "", p_nInstanceId + "").length() == 0)
				{
					sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
					sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
						{"#campaign_session_id#", p_nCampaignSessionId + ""},
						{"#timestamp#", p_dTimestamp + ""},
						{"#instance_id#", p_nInstanceId + ""},
						{"#testcase_exec_result#", p_nCaseExecResult + ""},
						{"#case_id#", p_vCaseId.get(nCounter) + ""}
					});
					
					executeStatement((short) 1, sSqlQuery, null);
				}
				else
				{
					ServiceRegistry.getRoleDao().updateTestcaseExecResult(p_nCampaignSessionId + "", nCaseId + "", p_nInstanceId + "", p_nCaseExecResult + "", p_dTimestamp + "");
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Stores one testcase's result and its execution-step message, creating the row or replacing
	 * its result, message and timestamp. Returns the row id for types 2 and 3, and -1 for unknown
	 * types.
	 */
	public synchronized int saveCaseResult(int p_nCampaignSessionId, int p_nCaseId, int p_nInstanceId, CReturnStatus p_oMessage, long p_dTimestamp)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"setting campaign session " + p_nCampaignSessionId + " testcase " + p_nCaseId + " instance " + p_nInstanceId +
					" result to " + CUtils.resultToString(p_oMessage.getResult()) + " at " + p_dTimestamp + "...");
	
		String sSqlQuery = "";
		
		// The message is the start tag, then one XML fragment per execution step in order, then
		// the end tag. With no steps it is just the two tags.
		Vector vExecSteps = p_oMessage.getExecutionSteps();
		StringBuffer oMessageBuffer = new StringBuffer();
		
		oMessageBuffer.append(ExecutionStepXml.getMessageStartTag());
		
		for (int nCounter=0; nCounter<vExecSteps.size(); nCounter++)
		{
			oMessageBuffer.append(ExecutionStepXml.stepToXml((CExecutionStep)(vExecSteps.elementAt(nCounter))));
		}
		
		oMessageBuffer.append(ExecutionStepXml.getMessageEndTag());
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  "VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#) " +
		  			  "ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
		  			  "                        testcase_exec_message=VALUES(testcase_exec_message), " +
		  			  "                        timestamp=VALUES(timestamp)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#campaign_session_id#", p_nCampaignSessionId + ""},
				{"#case_id#", p_nCaseId + ""},
				{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(oMessageBuffer.toString()) + "'"},
				{"#testcase_exec_result#", p_oMessage.getResult() + ""},
				{"#timestamp#", p_dTimestamp + ""},
				{"#instance_id#", p_nInstanceId + ""}
			});
			
			// No key column is named, so this returns whatever executeStatement reports for the
			// upsert, not a testcase_exec_id as types 2 and 3 do.
			return executeStatement((short) 1, sSqlQuery, null, false);
		}
		else if (AppContext.databaseType == 3)
		{
			String sTestcaseExecId = ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", p_nCaseId + "", p_nInstanceId + "");
			
			if (sTestcaseExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
	  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#case_id#", p_nCaseId + ""},
					{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(oMessageBuffer.toString()) + "'"},
					{"#testcase_exec_result#", p_oMessage.getResult()+""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeStatement((short) 1, sSqlQuery, "testcase_exec_id", false);
			}

			// Passes the raw, unescaped message, unlike the insert paths above.
			ServiceRegistry.getRoleDao().updateTestcaseExec(sTestcaseExecId, "" + oMessageBuffer.toString(), p_oMessage.getResult()+"", p_dTimestamp + "");
			// Returns the existing row's id; parseInt relies on a non-empty lookup result being
			// numeric.
			return Integer.parseInt(sTestcaseExecId);
		}
		else if (AppContext.databaseType == 2)
		{
			String sTestcaseExecId = ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", p_nCaseId + "", p_nInstanceId + "");
			
			if (sTestcaseExecId.length() == 0)
			{
				// the message is passed separately as the statement parameter
				sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, ?, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#case_id#", p_nCaseId + ""},
					{"#testcase_exec_result#", p_oMessage.getResult()+""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				// Sent as a bind value, so the message is not escaped here, only stripped of
				// invisible characters.
				return executeStatement((short) 1, sSqlQuery, "testcase_exec_id", false, CTextUtils.removeInvisibleCharacters(oMessageBuffer.toString()));
			}

			ServiceRegistry.getRoleDao().updateTestcaseExec(sTestcaseExecId, "" + oMessageBuffer.toString(), p_oMessage.getResult()+"", p_dTimestamp + "");
			return Integer.parseInt(sTestcaseExecId);
		}
		    
		return -1;
	}
	
	/**
	 * Same pattern as saveCaseResult, for test-level results with no message column.
	 */
	public synchronized int saveTestResult(int p_nCampaignSessionId, int p_nTestId, int p_nInstanceId, short p_nResult, long p_dTimestamp)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"setting campaign session " + p_nCampaignSessionId + " test " + p_nTestId + " instance " + p_nInstanceId +
					" result to " + CUtils.resultToString(p_nResult) + " at " + p_dTimestamp + "...");
	
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
			  			  "VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#) " +
		                          "ON DUPLICATE KEY UPDATE test_exec_result=VALUES(test_exec_result), " +
		                          "                        timestamp=VALUES(timestamp)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#campaign_session_id#", p_nCampaignSessionId + ""},
				{"#test_id#", p_nTestId + ""},
				{"#test_exec_result#", p_nResult + ""},
				{"#timestamp#", p_dTimestamp + ""},
				{"#instance_id#", p_nInstanceId + ""}
			});
			
			return executeStatement((short) 1, sSqlQuery, null, false);
		}
		else if (AppContext.databaseType == 3)
		{
			String sTestExecId = ServiceRegistry.getUserDao().findTestExecId(p_nCampaignSessionId + "", p_nTestId + "", p_nInstanceId + "");
			
			if (sTestExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#test_id#", p_nTestId + ""},
					{"#test_exec_result#", p_nResult + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeStatement((short) 1, sSqlQuery, "test_exec_id", false);
			}

			ServiceRegistry.getRoleDao().updateTestExec(sTestExecId, p_nResult+"", p_dTimestamp + "");
			return Integer.parseInt(sTestExecId);
		}
		else if (AppContext.databaseType == 2)
		{
			String sTestExecId = ServiceRegistry.getUserDao().findTestExecId(p_nCampaignSessionId + "", p_nTestId + "", p_nInstanceId + "");
			
			if (sTestExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#test_id#", p_nTestId + ""},
					{"#test_exec_result#", p_nResult + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeStatement((short) 1, sSqlQuery, "test_exec_id", false);
			}

			ServiceRegistry.getRoleDao().updateTestExec(sTestExecId, p_nResult+"", p_dTimestamp + "");
			return Integer.parseInt(sTestExecId);
		}
		    
		return -1;
	}
	
	public int copyTestDefects(String p_sCurrentTestId, String p_sCurrentInstanceId, String p_sNewTestExecId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"copying defects from test " + p_sCurrentTestId + " instance " + p_sCurrentInstanceId +
					" to new test execution " + p_sNewTestExecId + "...");
		
		// All three ids are normalized first, so the SQL templates and the type 3 parseInt calls
		// only see plain integers.
		p_sCurrentTestId = toSqlInteger(p_sCurrentTestId);
		p_sCurrentInstanceId = toSqlInteger(p_sCurrentInstanceId);
		p_sNewTestExecId = toSqlInteger(p_sNewTestExecId);
		
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			// INSERT IGNORE here and the MERGE below both skip defect/execution pairs that already
			// exist, so a repeated call adds nothing. Defects are gathered from every execution of
			// the test on that instance, across all campaign sessions.
			sSqlQuery = "INSERT IGNORE INTO table_test_exec_def " +
		                "(    SELECT defect_id, '#test_exec_id#' AS test_exec_id" +
		                "    FROM table_test_exec, table_test_exec_def" +
		                "    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id" +
		                "    AND test_id=#test_id#" +
		                "    AND instance_id=#instance_id# " +
		                ")";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#test_id#", p_sCurrentTestId},
					{"#instance_id#", p_sCurrentInstanceId},
					{"#test_exec_id#", p_sNewTestExecId}
				});
		}
		else if (AppContext.databaseType == 2)
		{
			sSqlQuery = "MERGE INTO table_test_exec_def ttarget " + 
			"USING ( " + 
			"       SELECT defect_id AS did, '#test_exec_id#' AS teid " + 
			"       FROM table_test_exec, table_test_exec_def " +
			"       WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id " +
            "       AND test_id=#test_id# " +
            "       AND instance_id=#instance_id# " +
            "       ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) " +
            "WHEN NOT MATCHED THEN " +
            "   INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#test_id#", p_sCurrentTestId},
				{"#instance_id#", p_sCurrentInstanceId},
				{"#test_exec_id#", p_sNewTestExecId}
			});
		}
		else if (AppContext.databaseType == 3)
		{
               		Vector vTestIds = new Vector();
               		vTestIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentTestId)));
               		Vector vInstanceIds = new Vector();
               		vInstanceIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentInstanceId)));
                
               		// Defects come back as XML and each defect element's id attribute is parsed. A
               		// defect element without an id attribute throws NullPointerException.
               		String sDefects = ServiceRegistry.getUserDao().getTestExecDefects(vTestIds, vInstanceIds);
               		Node oRootNode = CXmlDocumentFactory.createXMLDoc(sDefects).getFirstChild();
                
               		Vector vDefectIds = new Vector();
                
               		NodeList oDefects = CXmlDocumentFactory.getNodeObjListFromXPath(oRootNode, "defect");
               		for (int nCount=0; nCount<oDefects.getLength(); nCount++)
               		{ 
                       		vDefectIds.add(Integer.valueOf(Integer.parseInt(oDefects.item(nCount).getAttributes().getNamedItem("id").getNodeValue())));
               		}
            
               		// With no defects, no statement runs and 0 is returned.
               		if (vDefectIds.size() > 0)
               		{
                       		sSqlQuery = "INSERT INTO table_test_exec_def (defect_id, test_exec_id) "+
                                	    "#LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#";
                       		sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#test_exec_id#", p_sNewTestExecId, "#defect_id#", vDefectIds, "UNION ALL ");
                       		return executeStatement((short) 2, sSqlQuery, null, false);
               		}
               		else
               		{
                       		return 0;
               		}
		}
		else
		{
			return -1;
		}
		
		// Only types 1 and 2 reach this line, with the statement built above. Type 3 and unknown
		// types have already returned.
		return executeStatement((short) 1, sSqlQuery, null, false);
	}
	
	public int copyTestDefectsForInstances(String p_sCurrentTestId, Vector p_vCurrentInstanceIds, String p_sNewTestExecId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"copying defects from test " + p_sCurrentTestId + " instances " + p_vCurrentInstanceIds +
					" to new test execution " + p_sNewTestExecId + "...");
		
		// Only the test id and the new execution id are normalized. The instance ids are joined as
		// given into the IN list below, so they must already be integers.
		p_sCurrentTestId = toSqlInteger(p_sCurrentTestId);
		p_sNewTestExecId = toSqlInteger(p_sNewTestExecId);
		
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT IGNORE INTO table_test_exec_def " +
		                "(    SELECT defect_id, '#test_exec_id#' AS test_exec_id" +
		                "    FROM table_test_exec, table_test_exec_def" +
		                "    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id" +
		                "    AND test_id=#test_id#" +
		                "    AND instance_id IN(#instance_ids#) " +
		                ")";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#test_id#", p_sCurrentTestId},
					{"#instance_ids#", CConversionUtils.vectorToDelimitedString(p_vCurrentInstanceIds)},
					{"#test_exec_id#", p_sNewTestExecId}
				});
		}
		else if (AppContext.databaseType == 2)
		{
			sSqlQuery = "MERGE INTO table_test_exec_def ttarget " + 
			"USING ( " + 
			"       SELECT defect_id AS did, '#test_exec_id#' AS teid " + 
			"       FROM table_test_exec, table_test_exec_def " +
			"       WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id " +
            "       AND test_id=#test_id# " +
            "       AND instance_id IN(#instance_ids#) " +
            "       ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) " +
            "WHEN NOT MATCHED THEN " +
            "   INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#test_id#", p_sCurrentTestId},
				{"#instance_ids#", CConversionUtils.vectorToDelimitedString(p_vCurrentInstanceIds)},
				{"#test_exec_id#", p_sNewTestExecId}
			});
		}
		else if (AppContext.databaseType == 3)
		{
               		Vector vTestIds = new Vector();
               		vTestIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentTestId)));
                
               		String sDefects = ServiceRegistry.getUserDao().getTestExecDefects(vTestIds, p_vCurrentInstanceIds);
               		Node oRootNode = CXmlDocumentFactory.createXMLDoc(sDefects).getFirstChild();
                
               		Vector vDefectIds = new Vector();
                
               		NodeList oDefects = CXmlDocumentFactory.getNodeObjListFromXPath(oRootNode, "defect");
               		for (int nCount=0; nCount<oDefects.getLength(); nCount++)
               		{ 
                       		vDefectIds.add(Integer.valueOf(Integer.parseInt(oDefects.item(nCount).getAttributes().getNamedItem("id").getNodeValue())));
               		}
                                                
               		if (vDefectIds.size() > 0)
               		{
                       		sSqlQuery = "INSERT INTO table_test_exec_def (defect_id, test_exec_id) "+
                                	    "#LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#";
                       		sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#test_exec_id#", p_sNewTestExecId, "#defect_id#", vDefectIds, "UNION ALL ");
                       		return executeStatement((short) 2, sSqlQuery, null, false);
               		}
               		else
               		{
                       		return 0;
               		}
		}
		else
		{
			return -1;
		}
		
		return executeStatement((short) 1, sSqlQuery, null, false);
	}

	
	public int insertCategoryStats(String p_sCategoryId, String p_sDateSubmitted, String p_sNbTests, String p_sNbTestsDeveloped,
			String p_sNbTestsAuthored, String p_sNbCases, String p_sNbCasesDeveloped, String p_sNbCasesAuthored)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting category stats for category " + p_sCategoryId + "...");
		
		// There is no column list, so the eight values must stay in the table's column order.
		String sSqlQuery = "INSERT INTO table_category_stat VALUES (#category_id#, #date_submitted#, #nb_tests#," +
							" #nb_tests_developed#, #nb_tests_authored#, #nb_cases#, #nb_cases_developed#," + 
							" #nb_cases_authored#)";
		
		// Every count goes through toSqlInteger, so a blank count throws instead of inserting
		// NULL.
		sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
			{"#category_id#", toSqlInteger(p_sCategoryId)},
			{"#date_submitted#", CSqlUtils.dateTime(p_sDateSubmitted, AppContext.databaseType)},
			{"#nb_tests#", toSqlInteger(p_sNbTests)},
			{"#nb_tests_developed#", toSqlInteger(p_sNbTestsDeveloped)},
			{"#nb_tests_authored#", toSqlInteger(p_sNbTestsAuthored)},
			{"#nb_cases#", toSqlInteger(p_sNbCases)},
			{"#nb_cases_developed#", toSqlInteger(p_sNbCasesDeveloped)},
			{"#nb_cases_authored#", toSqlInteger(p_sNbCasesAuthored)}
		});
		
		return executeStatement((short) 1, sSqlQuery, "category_id");
	}
	
	public int insertDefectFolderStats(short p_nContainerType, short p_nType, String p_sContainer, String p_sDateSubmitted, String p_sStats)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect folder stats for container " + p_nContainerType + " source=" + p_sContainer + "...");
		
		String sSqlQuery = "INSERT INTO table_def_stat (database_type, container_type, type, container, date_submitted," +
				" stat) VALUES (#database_type#, #container_type#, #type#, #container#, #date_submitted#, #stat#)";
		
		sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
			{"#database_type#", "" + AppContext.bugTrackingType},
			{"#container_type#", "" + p_nContainerType},
			{"#type#", "" + p_nType},
			{"#container#", "'" + CTextUtils.escapeStringForDatabase(p_sContainer) + "'"},
			{"#date_submitted#", CSqlUtils.dateTime(p_sDateSubmitted, AppContext.databaseType)},
			{"#stat#", "'" + CTextUtils.escapeStringForDatabase(p_sStats) + "'"}
		});
		
		return executeStatement((short) 1, sSqlQuery, "entry_id");
	}
	
	/**
	 * Defaults to replacing the defect's whole SUT set: existing links are deleted before the new
	 * ones are added.
	 */
	public int linkDefectToSuts(short p_nDefectSource, String p_sDefectId, Vector p_vSutIds)
	{
		return linkDefectToSuts(p_nDefectSource, p_sDefectId, p_vSutIds, true);
	}
	
	/**
	 * Round-trips the text through a long so only a plain integer is ever spliced into SQL: " 42 "
	 * becomes "42" and "007" becomes "7". A null throws NullPointerException and blank or
	 * non-numeric text throws NumberFormatException, so the caller fails before any statement
	 * runs.
	 */
	private static String toSqlInteger(String p_sValue)
	{
		return String.valueOf(Long.parseLong(p_sValue.trim()));
	}
	
	public int linkDefectToSuts(short p_nDefectSource, String p_sDefectId, Vector p_vSutIds, boolean p_bDeleteOtherSuts)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects (" + p_nDefectSource + ") " + p_sDefectId + " to SUTs " +
                         p_vSutIds + "...");

		p_sDefectId = toSqlInteger(p_sDefectId);

		// If the delete fails, nothing is inserted and -1 is returned. With deletion on and an
		// empty SUT list, the defect ends up with no links and 0 is returned.
		if (p_bDeleteOtherSuts)
		{
			int nResult = ServiceRegistry.getUserTableDao().deleteDefectSuts(p_nDefectSource, p_sDefectId);
			if (nResult == -1)
			{
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete defect suts...");
				return -1;
			}
		}

		if (p_vSutIds.size() > 0)
		{
			if(AppContext.databaseType == 2)
			{
				boolean bErrorOccured = false;
				
				// Every SUT is attempted even after a failure. The result is -1 if any MERGE
				// failed, otherwise the number of SUTs passed in, whether or not each link already
				// existed.
				for (int nCounter=0; nCounter<p_vSutIds.size(); nCounter++)
				{
					String sQueryTmpl = "MERGE INTO table_def_int_sut ttarget " + 
						"USING ( " + 
						"    SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid " + 
						"    FROM dual " +
						"    ) tsource ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) " +
						"WHEN NOT MATCHED THEN " +
						"   INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)";
					
					// replaceAll reads $ and \ in its replacement as regex syntax. The source and
					// defect id are plain digits at this point.
					String sSqlQuery = sQueryTmpl.replaceAll("#type#", "" + p_nDefectSource).replaceAll("#defect_id#", p_sDefectId).replaceAll("#sut_id#", p_vSutIds.get(nCounter) + "");
					
					int nTemp = executeStatement((short) 1, sSqlQuery, null);
					
					if (nTemp < 0)
					{
						bErrorOccured = true;
					}
				}
				
				if (bErrorOccured)
				{
					return -1;
				}
				
				return p_vSutIds.size();
			}
			else if(AppContext.databaseType == 1)
			{
				// Positional values, so (type, defect_id, sut_id) must match the table's column
				// order. INSERT IGNORE skips links that already exist.
				String sSqlQuery = "INSERT IGNORE INTO table_def_int_sut VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#";
		
				sSqlQuery = sSqlQuery.replace("#type#", ""+p_nDefectSource);
		
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#defect_id#", p_sDefectId, "#sut_id#", p_vSutIds, ",");
				
				return executeStatement((short) 2, sSqlQuery, "defect_id");
			}
			else if(AppContext.databaseType == 3)
			{
               			Vector vDefectIds = new Vector();
				vDefectIds.add(Integer.valueOf(Integer.parseInt(p_sDefectId)));
            	
				Vector vTypeIds = new Vector();
				vTypeIds.add(Integer.valueOf(p_nDefectSource));
	            	
				// Deletes exactly the links about to be inserted, so the plain INSERT below can't
				// duplicate them. This runs even when the earlier delete already cleared them, and
				// its result is not checked.
				ServiceRegistry.getUserTableDao().deleteDefectSutLinks(vTypeIds, vDefectIds, p_vSutIds);
	            	
               			String sSqlQuery = "INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#";
               			sSqlQuery = sSqlQuery.replace("#type#", ""+p_nDefectSource);
               			sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#defect_id#", p_sDefectId, "#sut_id#", p_vSutIds, "UNION ALL ");
            	
               			return executeStatement((short) 2, sSqlQuery, "defect_id");
			}
			else
			{
				return -1;
			}
		}
		else
		{
			return 0;
		}
	}

}
