/*
 * Writes single-table SQL UPDATE statements for many kinds of records. Each public method fills a
 * #token# template through CSqlUtils.computeStatement, pairing each token with a table name, key
 * column, key value or new value, and hands the text to executeUpdateStatement. That method
 * borrows a pooled connection, runs the text and returns the affected-row count, or -1 on any
 * failure. Free text is escaped with CTextUtils.escapeStringForDatabase and wrapped in quotes
 * here, dates pass through CSqlUtils.dateTime for AppContext.databaseType, and ids and flags go in
 * as given. The folder moves chain several updates, reading target and subfolder data as XML from
 * ServiceRegistry.getUserDao() and stopping at the first -1.
 */
package unnamed;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CThreadUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no instance fields. Every method works only from its arguments and the static AppContext and
 * ServiceRegistry values. Every call to executeUpdateStatement takes and returns its own
 * connection, so nothing is carried from one call to the next.
 */
public class DatabaseUpdater implements AppConstants{
	/**
	 * Writes a date into fieldName of the rows whose referenceName column equals referenceValue,
	 * but only where that field is still NULL, so a second call keeps the first date. It returns
	 * the row count from executeUpdateStatement: 0 when the date was already set or no row
	 * matched, and -1 on a database error or when AppContext.databaseType is not 1, 2 or 3.
	 */
	public int setDateIfUnset( int referenceValue, String date, String containerName, String referenceName, String fieldName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting " + referenceValue + " date (if not yet set)..." );
		// Stays -1 when no case of the switch matches, so an unsupported database type reports
		// failure without sending any SQL.
		int nResult = -1;

		// the null check is written differently depending on the database type
		switch ( AppContext.databaseType ) {
		// Type 1 writes the NULL test as the function ISNULL(field). Example: containerName t,
		// referenceName id, referenceValue 42 and fieldName d give UPDATE t SET d = <date> WHERE
		// id = 42 AND ISNULL(d), where <date> is whatever CSqlUtils.dateTime returns for the date
		// text and database type.
		case 1:
			nResult = executeUpdateStatement( (short) 1,
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value# AND ISNULL(#field_name#)",
							new String[][] { {"#table_name#", containerName }, 
									{ "#reference_field_name#", referenceName }, 
									{ "#reference_field_value#", "" + referenceValue }, 
									{ "#field_name#", fieldName }, 
									{ "#field_value#", CSqlUtils.dateTime( date, AppContext.databaseType ) } } ) );
			break;

		// Case 2 has no statements and no break, so type 2 falls through to case 3 and uses the
		// same IS NULL form.
		case 2:
			
		case 3:
			// Same template as case 1 except that the final test is the standard column IS NULL.
			// The #field_name# token appears twice and both places receive fieldName, so the
			// column that is tested is the column that is set.
			nResult = executeUpdateStatement( (short) 1,
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value# AND #field_name# IS NULL",
							new String[][] { {"#table_name#", containerName }, 
									{ "#reference_field_name#", referenceName }, 
									{ "#reference_field_value#", "" + referenceValue }, 
									{ "#field_name#", fieldName }, 
									{ "#field_value#", CSqlUtils.dateTime( date, AppContext.databaseType ) } } ) );
			break;
		}

		return nResult;
	}

	/**
	 * Unconditional counterpart of setDateIfUnset. It overwrites fieldName on every row whose
	 * referenceName equals referenceValue, whether or not a date is already there, and uses one
	 * SQL form for all database types. The int key goes in unquoted, and the date is converted by
	 * CSqlUtils.dateTime for the current AppContext.databaseType.
	 */
	public int setDate( int referenceValue, String date, String containerName, String referenceName, String fieldName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting " + referenceValue + " date..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { {"#table_name#", containerName }, 
								{ "#reference_field_name#", referenceName }, 
								{ "#reference_field_value#", "" + referenceValue }, 
								{ "#field_name#", fieldName }, 
								{ "#field_value#", CSqlUtils.dateTime( date, AppContext.databaseType ) } } ) );
		return nResult;
	}

	/**
	 * Sets sut_id on the table_sess row for one campaign session. Both sessId and sutId go into
	 * the statement unquoted and unescaped, so callers pass them already as SQL literals, such as
	 * numeric ids.
	 */
	public int setCampaignSessionSut(String sessId, String sutId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting campaign session " + sessId + " sut..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { {"#table_name#", "table_sess" }, 
								{ "#reference_field_name#", "campaign_session_id" }, 
								{ "#reference_field_value#", sessId }, 
								{ "#field_name#", "sut_id" }, 
								{ "#field_value#", sutId } } ) );
		return nResult;
	}

	/**
	 * Updates result and timestamp of one table_test_exec row in a single statement, so both
	 * change together. Both values are inserted as given, with no quoting, escaping or date
	 * conversion, so the caller supplies them in SQL literal form. Compare setDate, which converts
	 * its date through CSqlUtils.dateTime.
	 */
	public int updateTestExecutionResult(String testExecId, String testExecResult, String timestamp ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "updating test execution " + testExecId + " result..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
						"    #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_test_exec" }, 
								{ "#reference_field_name#", "test_exec_id" }, 
								{ "#reference_field_value#", testExecId }, 
								{ "#field1_name#", "test_exec_result" }, 
								{ "#field1_value#", testExecResult }, 
								{ "#field2_name#", "timestamp" }, 
								{ "#field2_value#", timestamp } } ) );
		return nResult;
	}

	/**
	 * Sets message, result and timestamp of one table_case_exec row chosen by testcase_exec_id.
	 * Only the free-text message is escaped and wrapped in quotes. Result and timestamp are
	 * inserted raw, as in updateTestExecutionResult.
	 */
	public int updateTestcaseExecutionResult(String testcaseExecId, 
			String testcaseExecMessage, String testcaseExecResult, String timestamp ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "updating testcase execution " + testcaseExecId + " result..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# " +
						"SET #field1_name# = #field1_value#, " +
						"    #field2_name# = #field2_value#, " +
						"    #field3_name# = #field3_value# " +
						"WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_case_exec" }, 
								{ "#reference_field_name#", "testcase_exec_id" }, 
								{ "#reference_field_value#", testcaseExecId }, 
								{ "#field1_name#", "testcase_exec_message" }, 
								{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( testcaseExecMessage ) + "'" }, 
								{ "#field2_name#", "testcase_exec_result" }, 
								{ "#field2_value#", testcaseExecResult }, 
								{ "#field3_name#", "timestamp" }, 
								{ "#field3_value#", timestamp } } ) );
		return nResult;
	}

	/**
	 * Writes the same two columns as updateTestExecutionResult, but on table_case_exec. The row is
	 * found by three keys, campaign_session_id, case_id and instance_id, so each instance of a
	 * test case within a session is updated on its own. The count returned covers only rows that
	 * match all three keys.
	 */
	public int updateCampaignSessionTestcaseResult(String campaignSessionId,
			String testcaseId, String instanceId, String testcaseExecResult, String timestamp ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "updating campaign session " + campaignSessionId + " testcase " + testcaseId + " instance " + instanceId + " result..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
						"    #field2_name# = #field2_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value# AND #reference_field3_name# = #reference_field3_value#",
						new String[][] { { "#table_name#", "table_case_exec" }, 
								{ "#reference_field1_name#", "campaign_session_id" }, 
								{ "#reference_field1_value#", campaignSessionId }, 
								{ "#reference_field2_name#", "case_id" }, 
								{ "#reference_field2_value#", testcaseId }, 
								{ "#reference_field3_name#", "instance_id" }, 
								{ "#reference_field3_value#", instanceId }, 
								{ "#field1_name#", "testcase_exec_result" }, 
								{ "#field1_value#", testcaseExecResult }, 
								{ "#field2_name#", "timestamp" }, 
								{ "#field2_value#", timestamp } } ) );
		return nResult;
	}

	/**
	 * The long estimate becomes decimal text through concatenation with an empty string; for
	 * example, 3600 is written as the literal 3600. Nothing here converts units, so the stored
	 * number is exactly what the caller passed.
	 */
	public int setTestEstimatedTime(String testId, long estimatedTime ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting test " + testId + " estimated time..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_test" }, 
								{ "#reference_field_name#", "test_id" }, 
								{ "#reference_field_value#", testId }, 
								{ "#field_name#", "test_estimatedTime" }, 
								{ "#field_value#", "" + estimatedTime } } ) );
		return nResult;
	}

	/**
	 * Set schedule monitoring agent
	 */
	public int setScheduleMonitoringAgent(String scheduleId, String agentId ) {
		// Writes agentId into the monitoring_id column of the table_sch row for scheduleId. Both
		// ids go in unquoted, so the agent value must already be a SQL literal such as a number.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting schedule " + scheduleId + " monitoring agent to " + agentId + "..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_sch" }, 
								{ "#reference_field_name#", "schedule_id" }, 
								{ "#reference_field_value#", scheduleId }, 
								{ "#field_name#", "monitoring_id" }, 
								{ "#field_value#", agentId } } ) );
		return nResult;
	}

	/**
	 * Sets or clears the locker of an attachment. The table name is built from the container; for
	 * example, container table_folder gives table_folder_attach, the table that
	 * updateAttachmentDetails writes. A null attachmentLocker becomes the SQL keyword NULL, which
	 * clears locked_by; any other value is inserted unquoted.
	 */
	public int lockAttachment(String attachmentContainer, String attachmentId, String attachmentLocker ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "locking " + attachmentContainer + " attachment " + attachmentId + "..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", attachmentContainer + "_attach" }, 
								{ "#reference_field_name#", "attachment_id" }, 
								{ "#reference_field_value#", attachmentId }, 
								{ "#field_name#", "locked_by" }, 
								{ "#field_value#", attachmentLocker == null ? "NULL" : attachmentLocker } } ) );
		return nResult;
	}

	/**
	 * Renames an attachment. Unlike lockAttachment, the table is fixed to table_folder_attach, so
	 * attachments of other containers are not reached here. The name is escaped and quoted; the id
	 * is inserted raw.
	 */
	public int updateAttachmentDetails(String attachmentId, String attachmentName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update attachment " + attachmentId + " details..." );

		int nResult = executeUpdateStatement( (short) 1,
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_folder_attach" }, 
								{ "#reference_field_name#", "attachment_id" }, 
								{ "#reference_field_value#", attachmentId }, 
								{ "#field_name#", "attachment_name" }, 
								{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( attachmentName ) + "'" } } ) );
		return nResult;
	}

	/**
	 * Move folder to folder, subfolders take the category, company and project of the target
	 */
	public int moveFolderToFolder(String sourceFolderId, String targetFolderId ) {
		// All three ids are read from the target before any row changes, so a failed lookup leaves
		// the database untouched. After that come one update for the source row and one per
		// subfolder. The method returns -1 at the first failing update, and otherwise the row
		// count of the last update.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving folder " + sourceFolderId + " to folder " + targetFolderId + "..." );
		
		 // The result of getFolderDetails is parsed by createXMLDoc, and getFirstChild takes the
		 // root node. The three object lookups below search under that node.
		 Node nTarget = CXmlDocumentFactory.createXMLDoc( 
			ServiceRegistry.getUserDao().getFolderDetails(
					targetFolderId ) ).getFirstChild();
		 
		 // Each lookup takes the value attribute of the child object element whose name attribute
		 // is category, company or project. If that attribute is missing, the DOM getNamedItem
		 // returns null and the chained getNodeValue throws, before any SQL is sent.
		 String cId = CXmlDocumentFactory.getNodeFromXPath( nTarget, "object[@name='category']" ).getAttributes().getNamedItem( "value" ).getNodeValue();
		 String cpId = CXmlDocumentFactory.getNodeFromXPath( nTarget, "object[@name='company']" ).getAttributes().getNamedItem( "value" ).getNodeValue();
		 String pId = CXmlDocumentFactory.getNodeFromXPath( nTarget, "object[@name='project']" ).getAttributes().getNamedItem( "value" ).getNodeValue();

		// Moves the source folder itself. folder_id_2 receives targetFolderId, and the three ids
		// copied from the target replace its own, all unquoted. Example: target 12 with category
		// 3, company 5 and project 7 leaves the source row with folder_id_2 = 12, category_id = 3,
		// company_id = 5 and project_id = 7.
		int nResult = executeUpdateStatement( (short) 1, 
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# " +
						"SET #field1_name# = #field1_value#, " +
						"    #field2_name# = #field2_value#, " +
						"    #field3_name# = #field3_value#, " +
						"    #field4_name# = #field4_value# " +
						"WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_folder" }, 
								{ "#reference_field_name#", "folder_id" }, 
								{ "#reference_field_value#", sourceFolderId + "" }, 
								{ "#field1_name#", "folder_id_2" }, 
								{ "#field1_value#", targetFolderId + "" } ,  
								{ "#field2_name#", "category_id" }, 
								{ "#field2_value#", cId } , 
								{ "#field3_name#", "company_id" }, 
								{ "#field3_value#", cpId } , 
								{ "#field4_name#", "project_id" }, 
								{ "#field4_value#", pId } } ) );
		
		// Returning here leaves the subfolders unchanged when the main update failed. A result of
		// 0, meaning no source row matched, does not stop the method, and the subfolder updates
		// still run.
		if ( nResult == -1 ) {
			return nResult; 
		}
		
		// The source folder's subfolders are fetched only after the source row was updated. The
		// second argument, true, is passed to getSubfolders as given, and the result is parsed the
		// same way as the target details.
		Node nSource = CXmlDocumentFactory.createXMLDoc( 
			ServiceRegistry.getUserDao().getSubfolders(
					sourceFolderId, true ) ).getFirstChild();

		// Keeps only object children of the root whose type attribute is folder. Entries of any
		// other type in the listing are not updated.
		NodeList nlChildren = CXmlDocumentFactory.getNodeObjListFromXPath( nSource, "object[@type='folder']" );

		Node cNode;
		
		// With an empty list the loop does nothing, and the method returns the source update's
		// count.
		for ( int i = 0; i < nlChildren.getLength(); i++ ) {
			cNode = nlChildren.item( i );
			
			// Each subfolder is identified by its id attribute. Its own folder_id_2 is not
			// touched; only category, company and project are rewritten to the target's values.
			String cFId =  cNode.getAttributes().getNamedItem( "id" ).getNodeValue();
			
			nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", cFId + "" }, 
									{ "#field1_name#", "category_id" }, 
									{ "#field1_value#", cId } , 
									{ "#field2_name#", "company_id" }, 
									{ "#field2_value#", cpId } , 
									{ "#field3_name#", "project_id" }, 
									{ "#field3_value#", pId } } ) );
			
			// Stops at the first failing subfolder. The source folder and any subfolders already
			// updated keep their new values, because nothing in this method reverses earlier
			// statements.
			if ( nResult == -1 ) {
				return nResult; 
			}
		}
		
		// Row count of the last statement run: the last subfolder's update if there were
		// subfolders, otherwise the source folder's update.
		return nResult;
	}

	/**
	 * Move project folder to project folder
	 */
	public int moveProjectFolderToProjectFolder(String sourceFolderId, String targetFolderId ) {
		// Same flow as moveFolderToFolder, but only the project id comes from the target folder.
		// Category and company are set to the literal 1 on the moved folder and on every
		// subfolder.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving project folder " + sourceFolderId + " to project folder " + targetFolderId + "..." );
					
		 // One chained expression parses the target's details, finds the object named project and
		 // reads its value attribute. A missing attribute throws here, before any update is sent.
		 String pId = CXmlDocumentFactory.getNodeFromXPath( CXmlDocumentFactory.createXMLDoc( 
				ServiceRegistry.getUserDao().getFolderDetails(
						targetFolderId ) ).getFirstChild(), "object[@name='project']" ).getAttributes().getNamedItem( "value" ).getNodeValue();

		// Example: target 20 whose project value is 7 leaves the source row with folder_id_2 = 20,
		// category_id = 1, company_id = 1 and project_id = 7.
		int nResult = executeUpdateStatement( (short) 1, 
				CSqlUtils.computeStatement( 
						"UPDATE #table_name# " +
						"SET #field1_name# = #field1_value#, " +
						"    #field2_name# = #field2_value#, " +
						"    #field3_name# = #field3_value#, " +
						"    #field4_name# = #field4_value# " +
						"WHERE #reference_field_name# = #reference_field_value#",
						new String[][] { { "#table_name#", "table_folder" }, 
								{ "#reference_field_name#", "folder_id" }, 
								{ "#reference_field_value#", sourceFolderId + "" }, 
								{ "#field1_name#", "folder_id_2" }, 
								{ "#field1_value#", targetFolderId + "" } ,  
								{ "#field2_name#", "category_id" }, 
								{ "#field2_value#", 1 + "" } , 
								{ "#field3_name#", "company_id" }, 
								{ "#field3_value#", 1 + "" } , 
								{ "#field4_name#", "project_id" }, 
								{ "#field4_value#", pId } } ) );
		
		// Same early exit as in moveFolderToFolder: subfolders stay untouched when the source
		// update fails.
		if ( nResult == -1 ) {
			return nResult; 
		}
		
		// Subfolder listing of the source, read after the move and filtered for type folder below.
		Node nSource = CXmlDocumentFactory.createXMLDoc( 
			ServiceRegistry.getUserDao().getSubfolders(
					sourceFolderId, true ) ).getFirstChild();

		NodeList nlChildren = CXmlDocumentFactory.getNodeObjListFromXPath( nSource, "object[@type='folder']" );

		Node cNode;
		
		// Each subfolder gets category 1, company 1 and the target's project id. The loop ends at
		// the first -1, and earlier updates stay in place.
		for ( int i = 0; i < nlChildren.getLength(); i++ ) {
			cNode = nlChildren.item( i );
			
			String cFId =  cNode.getAttributes().getNamedItem( "id" ).getNodeValue();
			
			nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", cFId + "" }, 
									{ "#field1_name#", "category_id" }, 
									{ "#field1_value#", 1 + "" } , 
									{ "#field2_name#", "company_id" }, 
									{ "#field2_value#", 1 + "" } , 
									{ "#field3_name#", "project_id" }, 
									{ "#field3_value#", pId } } ) );
			
			if ( nResult == -1 ) {
				return nResult; 
			}
		}
		
		// Last statement's row count, or the source update's count when no subfolders were listed.
		return nResult;
	}

	/**
	 * Move folder to company
	 */
	public int moveFolderToCompany(String sourceFolderId, String targetCompanyId, short sourceFolderType ) {
		// Places the folder under a fixed parent chosen from its type, sets its company to
		// targetCompanyId, and sets category and project to the literal 1. Every subfolder then
		// gets the same company, category and project. Types other than 1 and 2 are rejected with
		// -1 before any database call.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving folder " + sourceFolderId + " to company " + targetCompanyId + "..." );

		// parent folder id for the given folder type
		int cId = -1;

		// Only types 1 and 2 have an entry; for example, sourceFolderType 2 gives parent folder 2.
		// Any other type leaves cId at -1.
		switch ( sourceFolderType ) {
		case 1:
			cId = 1;
			break;
		case 2:
			cId = 2;
			break;
		}
		
		// An accepted type runs the source update and then the subfolder updates. Any other type
		// skips to the final return -1.
		if ( cId != -1 ) {
			// targetCompanyId is inserted unquoted, so it must be numeric text. folder_id_2
			// receives the parent chosen by type, not a value from the caller.
			int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", sourceFolderId + "" }, 
									{ "#field1_name#", "folder_id_2" }, 
									{ "#field1_value#", cId + "" } ,  
									{ "#field2_name#", "category_id" }, 
									{ "#field2_value#", 1 + "" } , 
									{ "#field3_name#", "company_id" }, 
									{ "#field3_value#", targetCompanyId } , 
									{ "#field4_name#", "project_id" }, 
									{ "#field4_value#", 1 + "" } } ) );
			
			// A failed source update skips the subfolders and returns -1 straight away.
			if ( nResult == -1 ) {
				return nResult; 
			}
			
			// Subfolders of the source, read after the source row was moved and parsed as in the
			// other folder moves.
			Node nSource = CXmlDocumentFactory.createXMLDoc( 
				ServiceRegistry.getUserDao().getSubfolders(
						sourceFolderId, true ) ).getFirstChild();

			NodeList nlChildren = CXmlDocumentFactory.getNodeObjListFromXPath( nSource, "object[@type='folder']" );

			Node cNode;
			
			// Each subfolder gets company targetCompanyId, with category and project set to 1. Its
			// own parent link is left as it is.
			for ( int i = 0; i < nlChildren.getLength(); i++ ) {
				cNode = nlChildren.item( i );
				
				String cFId =  cNode.getAttributes().getNamedItem( "id" ).getNodeValue();
				
				nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# " +
								"SET #field1_name# = #field1_value#, " +
								"    #field2_name# = #field2_value#, " +
								"    #field3_name# = #field3_value# " +
								"WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { { "#table_name#", "table_folder" }, 
										{ "#reference_field_name#", "folder_id" }, 
										{ "#reference_field_value#", cFId + "" }, 
										{ "#field1_name#", "category_id" }, 
										{ "#field1_value#", 1 + "" } , 
										{ "#field2_name#", "company_id" }, 
										{ "#field2_value#", targetCompanyId } , 
										{ "#field3_name#", "project_id" }, 
										{ "#field3_value#", 1 + "" } } ) );
				
				// The first failing subfolder update ends the method with -1; rows already changed
				// keep their new values.
				if ( nResult == -1 ) {
					return nResult; 
				}
			}
			
			return nResult;
		}
		
		// Reached only for folder types without a parent entry. No SQL has been sent, so -1 here
		// means the input was rejected, not that the database failed.
		return -1;
	}

	/**
	 * Move folder to category
	 */
	public int moveFolderToCategory(String sourceFolderId, String targetCategoryId, short sourceFolderType ) {
		// Category counterpart of moveFolderToCompany. Types 4, 5, 7 and 9 each have their own
		// parent folder. The moved folder and its subfolders get category targetCategoryId, with
		// company and project set to 1.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving folder " + sourceFolderId + " to category " + targetCategoryId + "..." );

		// parent folder id for the given folder type
		int fId = -1;

		// Types map to parents as follows: 4 gives 3, 5 gives 4, 7 gives 5 and 9 gives 7. For
		// example, a type 7 folder is placed under folder 5. Any other type keeps fId at -1.
		switch ( sourceFolderType ) {
		case 4:
			fId = 3;
			break;
		case 5:
			fId = 4;
			break;
		case 7:
			fId = 5;
			break;
		case 9:
			fId = 7;
			break;
		}
		
		// Unmapped types skip all updates and return -1 at the end, without touching the database.
		if ( fId != -1 ) {
			// Source row: parent fId, category from the caller (unquoted), and company and project
			// set to 1.
			int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", sourceFolderId + "" }, 
									{ "#field1_name#", "folder_id_2" }, 
									{ "#field1_value#", fId + "" } ,  
									{ "#field2_name#", "category_id" }, 
									{ "#field2_value#", targetCategoryId } , 
									{ "#field3_name#", "company_id" }, 
									{ "#field3_value#", 1 + "" } , 
									{ "#field4_name#", "project_id" }, 
									{ "#field4_value#", 1 + "" } } ) );
			
			// The subfolders are skipped when the main update fails.
			if ( nResult == -1 ) {
				return nResult; 
			}
			
			Node nSource = CXmlDocumentFactory.createXMLDoc( 
				ServiceRegistry.getUserDao().getSubfolders(
						sourceFolderId, true ) ).getFirstChild();

			NodeList nlChildren = CXmlDocumentFactory.getNodeObjListFromXPath( nSource, "object[@type='folder']" );

			Node cNode;
			
			// Subfolders take targetCategoryId, with company and project 1, and the loop stops at
			// the first failing update.
			for ( int i = 0; i < nlChildren.getLength(); i++ ) {
				cNode = nlChildren.item( i );
				
				String cFId =  cNode.getAttributes().getNamedItem( "id" ).getNodeValue();
				
				nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# " +
								"SET #field1_name# = #field1_value#, " +
								"    #field2_name# = #field2_value#, " +
								"    #field3_name# = #field3_value# " +
								"WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { { "#table_name#", "table_folder" }, 
										{ "#reference_field_name#", "folder_id" }, 
										{ "#reference_field_value#", cFId + "" }, 
										{ "#field1_name#", "category_id" }, 
										{ "#field1_value#", targetCategoryId } , 
										{ "#field2_name#", "company_id" }, 
										{ "#field2_value#", 1 + "" } , 
										{ "#field3_name#", "project_id" }, 
										{ "#field3_value#", 1 + "" } } ) );
				
				if ( nResult == -1 ) {
					return nResult; 
				}
			}
			
			// Count from the last update run, or from the source update if no subfolders were
			// listed.
			return nResult;
		}
		
		return -1;
	}

	/**
	 * Move project folder to project
	 */
	public int moveProjectFolderToProject(String sourceFolderId, String targetProjectId, short sourceFolderType ) {
		// Places the folder under the fixed parent folder 10, gives it and each subfolder project
		// targetProjectId, and sets category and company to 1.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving project folder " + sourceFolderId + " to project " + targetProjectId + "..." );
					
		// Fixed parent id. Unlike the company and category moves, there is no lookup by folder
		// type.
		int cId = 10;

		if ( cId != -1 ) {
			// targetProjectId goes into project_id unquoted. For example, project 7 leaves the
			// source row with folder_id_2 = 10, category_id = 1, company_id = 1 and project_id =
			// 7.
			int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", sourceFolderId + "" }, 
									{ "#field1_name#", "folder_id_2" }, 
									{ "#field1_value#", cId + "" } ,  
									{ "#field2_name#", "category_id" }, 
									{ "#field2_value#", 1 + "" } , 
									{ "#field3_name#", "company_id" }, 
									{ "#field3_value#", 1 + "" } , 
									{ "#field4_name#", "project_id" }, 
									{ "#field4_value#", targetProjectId } } ) );
			
			// The early exit keeps subfolders unchanged when the source row update fails.
			if ( nResult == -1 ) {
				return nResult; 
			}
			
			Node nSource = CXmlDocumentFactory.createXMLDoc( 
				ServiceRegistry.getUserDao().getSubfolders(
						sourceFolderId, true ) ).getFirstChild();

			NodeList nlChildren = CXmlDocumentFactory.getNodeObjListFromXPath( nSource, "object[@type='folder']" );

			Node cNode;
			
			// Every subfolder gets project targetProjectId, with category and company 1, and the
			// loop stops at the first -1.
			for ( int i = 0; i < nlChildren.getLength(); i++ ) {
				cNode = nlChildren.item( i );
				
				String cFId =  cNode.getAttributes().getNamedItem( "id" ).getNodeValue();
				
				nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# " +
								"SET #field1_name# = #field1_value#, " +
								"    #field2_name# = #field2_value#, " +
								"    #field3_name# = #field3_value# " +
								"WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { { "#table_name#", "table_folder" }, 
										{ "#reference_field_name#", "folder_id" }, 
										{ "#reference_field_value#", cFId + "" }, 
										{ "#field1_name#", "category_id" }, 
										{ "#field1_value#", 1 + "" } , 
										{ "#field2_name#", "company_id" }, 
										{ "#field2_value#", 1 + "" } , 
										{ "#field3_name#", "project_id" }, 
										{ "#field3_value#", targetProjectId } } ) );
				
				if ( nResult == -1 ) {
					return nResult; 
				}
			}
			
			// Row count of the last update performed.
			return nResult;
		}
		
		return -1;
	}

	/**
	 * Move folder to root folder
	 */
	public int moveFolderToRoot(String sourceFolderId, short sourceFolderType ) {
		// Puts a folder back under the root folder for its type and sets its category, company and
		// project to 1. Unlike the other folder moves, subfolders are not updated, so the result
		// is the row count of one statement, or -1 for a type that has no root.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving folder " + sourceFolderId + " to root folder..." );
			
		// root folder id for the given folder type
		int nFId = -1;
		
		// Types map to roots as follows: 3 gives 8, 4 gives 3, 5 gives 4, 6 gives 9, 8 gives 6, 9
		// gives 7, 10 gives 11 and 11 gives 12. Types 1, 2 and 7 have no entry. The entries for 4,
		// 5 and 9 match the parents that moveFolderToCategory uses.
		switch ( sourceFolderType ) {
		case 3:
			nFId = 8;
			break;
		case 4:
			nFId = 3;
			break;
		case 5:
			nFId = 4;
			break;
		case 6:
			nFId = 9;
			break;
		case 8:
			nFId = 6;
			break;
		case 9:
			nFId = 7;
			break;
		case 10:
			nFId = 11;
			break;
		case 11:
			nFId = 12;
			break;
		}
		
		// Only a mapped type reaches the database, and the update's count is returned directly;
		// for example, type 10 sets folder_id_2 to 11.
		if ( nFId != -1 ) {
			return executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# " +
							"SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", sourceFolderId + "" }, 
									{ "#field1_name#", "folder_id_2" }, 
									{ "#field1_value#", nFId + "" } ,  
									{ "#field2_name#", "category_id" }, 
									{ "#field2_value#", 1 + "" } , 
									{ "#field3_name#", "company_id" }, 
									{ "#field3_value#", 1 + "" } , 
									{ "#field4_name#", "project_id" }, 
									{ "#field4_value#", 1 + "" } } ) );
		}
		
		// Unmapped type: nothing is sent and -1 is returned.
		return -1;
	}

	/**
	 * Move user to folder
	 */
	public int moveUserToFolder(String userId, String newDestinationId ) {
		// Points the user's folder_id at newDestinationId. Both ids are inserted unquoted, and no
		// other column of table_user changes.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving user " + userId + " to folder " + newDestinationId + "..." );
			
		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { { "#table_name#", "table_user" }, 
										{ "#reference_field_name#", "user_id" }, 
										{ "#reference_field_value#", userId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", newDestinationId } } ) );
	
		return nResult;
	}
	
	/**
	 * Move user group to folder
	 */
	public int moveUserGroupToFolder(String userGroupId, String newDestinationId ) {
		// Same as moveUserToFolder, but on table_usergroup, keyed by usergroup_id.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving user group " + userGroupId + " to folder " + newDestinationId + "..." );
			
		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { { "#table_name#", "table_usergroup" }, 
										{ "#reference_field_name#", "usergroup_id" }, 
										{ "#reference_field_value#", userGroupId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", newDestinationId } } ) );

		return nResult;
	}
	
	/**
	 * Update user group details
	 */
	public int updateUserGroupDetails( String userGroupId, String userGroupName ) {
		// Only usergroup_name is written; it is escaped and quoted, while the id stays unquoted.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update user group " + userGroupId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_usergroup" }, 
									{ "#reference_field_name#", "usergroup_id" }, 
									{ "#reference_field_value#", userGroupId + "" }, 
									{ "#field_name#", "usergroup_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( userGroupName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update user profile details
	 */
	public int updateUserProfileDetails( String userProfileId, String userProfileName, String userProfileRights ) {
		// Name and rights are written by one statement, so a failure leaves both unchanged rather
		// than only one. The rights text is escaped and stored as a quoted string in whatever
		// format the caller built.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update user profile " + userProfileId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_userprofile" }, 
									{ "#reference_field_name#", "userprofile_id" }, 
									{ "#reference_field_value#", userProfileId + "" }, 
									{ "#field1_name#", "userprofile_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( userProfileName ) + "'" }, 
									{ "#field2_name#", "rights" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( userProfileRights ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update user details
	 */
	public int updateUserDetails( String userId, String userName, String userPassword, String userLocal, 
			String userEmail, String userEnabled, String userCountryId ) {
		// Rewrites six columns of one user at once, so callers must pass every value and not only
		// the changed ones; a value passed as empty replaces the stored one. Each value is escaped
		// and quoted, country_id included, as updateCountryWeekends does for its key.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update user " + userId + " details..." );

		// A null enabled flag is replaced by 1 before escaping. Any non-null value, such as 0, is
		// kept as given.
		if ( userEnabled == null ) {
			userEnabled = "1";
		}

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " + 
									"    #field2_name# = #field2_value#, " +
									"    #field3_name# = #field3_value#, " +
									"    #field4_name# = #field4_value#, " +
									"    #field5_name# = #field5_value#, " +
									"    #field6_name# = #field6_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_user" }, 
									{ "#reference_field_name#", "user_id" }, 
									{ "#reference_field_value#", userId + "" }, 
									{ "#field1_name#", "user_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( userName ) + "'" }, 
									{ "#field2_name#", "user_password" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( userPassword ) + "'" },
									{ "#field3_name#", "user_local" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( userLocal ) + "'" },  
									{ "#field4_name#", "user_email" }, 
									{ "#field4_value#", "'" + CTextUtils.escapeStringForDatabase( userEmail ) + "'" }, 
									{ "#field5_name#", "user_enabled" }, 
									{ "#field5_value#", "'" + CTextUtils.escapeStringForDatabase( userEnabled ) + "'" }, 
									{ "#field6_name#", "country_id" }, 
									{ "#field6_value#", "'" + CTextUtils.escapeStringForDatabase( userCountryId ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update country weekends
	 */
	public int updateCountryWeekends( String countryId, String days ) {
		// Here the key value is also escaped and quoted, because country_id is compared as text.
		// days is stored as a quoted string in whatever format the caller uses.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update country " + countryId + " weekends with " + days + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_weekend" }, 
									{ "#reference_field_name#", "country_id" }, 
									{ "#reference_field_value#", "'" + CTextUtils.escapeStringForDatabase( countryId ) + "'" }, 
									{ "#field_name#", "days" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( days ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update user user profile
	 */
	public int updateUserUserProfile( String userId, String userProfileId ) {
		// Assigns a profile by writing userProfileId unquoted into the user's userprofile_id
		// column.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update user " + userId + " with user profile " + userProfileId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_user" }, 
									{ "#reference_field_name#", "user_id" }, 
									{ "#reference_field_value#", userId + "" }, 
									{ "#field_name#", "userprofile_id" }, 
									{ "#field_value#", userProfileId } } ) );

		return nResult;
	}

	/**
	 * Update sut name
	 */
	public int updateSutName( String sutId, String sutName ) {
		// Renames one table_sut row. The name is escaped and quoted, and the id is inserted raw.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update sut " + sutId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sut" }, 
									{ "#reference_field_name#", "sut_id" }, 
									{ "#reference_field_value#", sutId + "" }, 
									{ "#field_name#", "sut_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( sutName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update sql report name
	 */
	public int updateSqlReportName( String sqlReportId, String sqlReportName ) {
		// Renames one table_sqlreport row; no other column changes.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update sql report " + sqlReportId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sqlreport" }, 
									{ "#reference_field_name#", "sqlreport_id" }, 
									{ "#reference_field_value#", sqlReportId + "" }, 
									{ "#field_name#", "sqlreport_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( sqlReportName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update agent details
	 */
	public int updateAgentDetails( String agentId, String agentName, String agentOS, String agentDescription ) {
		// All three text columns are escaped, quoted and overwritten, so a caller who wants to
		// keep one must pass its current value.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update agent " + agentId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_agent" }, 
									{ "#reference_field_name#", "agent_id" }, 
									{ "#reference_field_value#", agentId + "" }, 
									{ "#field1_name#", "agent_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( agentName ) + "'" }, 
									{ "#field2_name#", "agent_os" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( agentOS ) + "'" }, 
									{ "#field3_name#", "agent_description" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( agentDescription ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update company name
	 */
	public int updateCompanyName( String companyId, String companyName ) {
		// Only company_name changes, although the trace text says details.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update company " + companyId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_company" }, 
									{ "#reference_field_name#", "company_id" }, 
									{ "#reference_field_value#", companyId + "" }, 
									{ "#field_name#", "company_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( companyName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update category details
	 */
	public int updateCategoryDetails( String categoryId, String categoryName, String categoryEnvDesc, String categoryJarName ) {
		// Name, environment description and jar name are overwritten together, each escaped and
		// quoted.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update category " + categoryId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_category" }, 
									{ "#reference_field_name#", "category_id" }, 
									{ "#reference_field_value#", categoryId + "" }, 
									{ "#field1_name#", "category_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( categoryName ) + "'" }, 
									{ "#field2_name#", "category_envDesc" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( categoryEnvDesc ) + "'" }, 
									{ "#field3_name#", "category_jarName" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( categoryJarName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Rewrites one statistics row of a category. The row is found by category_id together with
	 * date_submitted equal to stopDateTime, and the same statement moves date_submitted to
	 * submitDateTime, so the key date itself changes. The six counts are inserted unquoted and
	 * must be numeric text.
	 */
	public int updateCategoryStats(String categoryId,
			String stopDateTime, String submitDateTime, String nbTests, String nbTestsDev, String nbTestsAuth, String nbCases, String nbCasesDev, String nbCasesAuth ) {

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update category " + categoryId + " stats..." );

		// Example: category 3 with stopDateTime S and submitDateTime T updates the row keyed (3,
		// S) and leaves it keyed (3, T) with the new counts. If that category has no row dated S,
		// nothing changes and 0 is returned. Both dates go through CSqlUtils.dateTime for the
		// active database type.
		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value#, " +
							"    #field5_name# = #field5_value#, " +
							"    #field6_name# = #field6_value#, " +
							"    #field7_name# = #field7_value# " +
							"WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#",
							new String[][] { 
									{ "#table_name#", "table_category_stat" }, 
									{ "#reference_field1_name#", "category_id" }, 
									{ "#reference_field1_value#", categoryId + "" }, 
									{ "#reference_field2_name#", "date_submitted" }, 
									{ "#reference_field2_value#", CSqlUtils.dateTime( stopDateTime, AppContext.databaseType ) }, 
									{ "#field1_name#", "date_submitted" }, 
									{ "#field1_value#", CSqlUtils.dateTime( submitDateTime, AppContext.databaseType ) }, 
									{ "#field2_name#", "nb_tests" }, 
									{ "#field2_value#", nbTests }, 
									{ "#field3_name#", "nb_tests_developed" }, 
									{ "#field3_value#", nbTestsDev }, 
									{ "#field4_name#", "nb_tests_authored" }, 
									{ "#field4_value#", nbTestsAuth }, 
									{ "#field5_name#", "nb_cases" }, 
									{ "#field5_value#", nbCases }, 
									{ "#field6_name#", "nb_cases_developed" }, 
									{ "#field6_value#", nbCasesDev }, 
									{ "#field7_name#", "nb_cases_authored" }, 
									{ "#field7_value#", nbCasesAuth } } ) );

		return nResult;
	}

	/**
	 * Statistics rows are found by five columns: database_type from AppContext.bugTrackingType,
	 * container type, defect type, the escaped folder name, and date_submitted equal to
	 * stopDateTime. As in updateCategoryStats, the date key is moved to submitDateTime and the
	 * stat text is replaced.
	 */
	public int updateDefectFolderStats(short containerType, short defectType, String folderName,
			String stopDateTime, String submitDateTime, String stats ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update defect folder " + folderName + " stats..." );

		// containerType and defectType are shorts turned into decimal text, so a type of 2
		// compares as type = 2. The folder name is compared as a quoted string, and stats is
		// stored the same way.
		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field1_name# = #reference_field1_value# " +
							"AND #reference_field2_name# = #reference_field2_value# " +
							"AND #reference_field3_name# = #reference_field3_value# " +
							"AND #reference_field4_name# = #reference_field4_value# " +
							"AND #reference_field5_name# = #reference_field5_value#",
							new String[][] { 
									{ "#table_name#", "table_def_stat" }, 
									{ "#reference_field1_name#", "database_type" }, 
									{ "#reference_field1_value#", AppContext.bugTrackingType + "" }, 
									{ "#reference_field2_name#", "container_type" }, 
									{ "#reference_field2_value#", containerType + "" }, 
									{ "#reference_field3_name#", "type" }, 
									{ "#reference_field3_value#", "" + defectType }, 
									{ "#reference_field4_name#", "container" }, 
									{ "#reference_field4_value#", "'" + CTextUtils.escapeStringForDatabase( folderName ) + "'" }, 
									{ "#reference_field5_name#", "date_submitted" }, 
									{ "#reference_field5_value#", CSqlUtils.dateTime( stopDateTime, AppContext.databaseType ) }, 
									{ "#field1_name#", "date_submitted" }, 
									{ "#field1_value#", CSqlUtils.dateTime( submitDateTime, AppContext.databaseType ) }, 
									{ "#field2_name#", "stat" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( stats ) + "'" } } ) );

		return nResult;
	}

	/**
	 * scheduleEnabled goes in unquoted as a literal. The every and at texts are escaped and quoted
	 * strings whose format is left to the callers.
	 */
	public int updateScheduleConf( String scheduleId, String scheduleEnabled,
			String scheduleEvery, String scheduleAt ) {

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " conf..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { 
									{ "#table_name#", "table_sch" }, 
									{ "#reference_field_name#", "schedule_id" }, 
									{ "#reference_field_value#", scheduleId + "" }, 
									{ "#field1_name#", "schedule_enabled" }, 
									{ "#field1_value#", scheduleEnabled }, 
									{ "#field2_name#", "schedule_every" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( scheduleEvery ) + "'" }, 
									{ "#field3_name#", "schedule_at" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( scheduleAt ) + "'" } } ) );

		return nResult;
	}

	/**
	 * The operator is stored unquoted in the schedule's user_id column.
	 */
	public int updateScheduleOperator( String scheduleId, String operator ) {

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " operator..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { 
									{ "#table_name#", "table_sch" }, 
									{ "#reference_field_name#", "schedule_id" }, 
									{ "#reference_field_value#", scheduleId + "" }, 
									{ "#field_name#", "user_id" }, 
									{ "#field_value#", operator } } ) );

		return nResult;
	}

	/**
	 * Update folder details
	 */
	public int updateFolderDetails( String folderId, String folderName, String folderDescription ) {
		// Changes only name and description. Parent, category, company and project are set by the
		// move methods above.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update folder " + folderId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_folder" }, 
									{ "#reference_field_name#", "folder_id" }, 
									{ "#reference_field_value#", folderId + "" }, 
									{ "#field1_name#", "folder_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( folderName ) + "'" }, 
									{ "#field2_name#", "folder_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( folderDescription ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Set test author
	 */
	public int updateTestAuthor( String testId, String authorId ) {
		// Writes authorId unquoted into author_id of one table_test row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update test " + testId + " author..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_test" }, 
									{ "#reference_field_name#", "test_id" }, 
									{ "#reference_field_value#", testId + "" }, 
									{ "#field_name#", "author_id" }, 
									{ "#field_value#", authorId } } ) );

		return nResult;
	}

	/**
	 * Set test developer
	 */
	public int updateTestDeveloper( String testId, String developerId ) {
		// Same shape as updateTestAuthor, writing developer_id instead.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update test " + testId + " developer..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_test" }, 
									{ "#reference_field_name#", "test_id" }, 
									{ "#reference_field_value#", testId + "" }, 
									{ "#field_name#", "developer_id" }, 
									{ "#field_value#", developerId } } ) );

		return nResult;
	}

	/**
	 * Update attribute details
	 */
	public int updateBooleanAttribute( String boolAttributeId, String boolAttributeName, String boolAttributeDynamic ) {
		// The dynamic flag is inserted raw, so it must be a SQL literal; only the name is escaped
		// and quoted.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update boolean attribute " + boolAttributeId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_attr_boolean" }, 
									{ "#reference_field_name#", "attr_boolean_id" }, 
									{ "#reference_field_value#", boolAttributeId + "" }, 
									{ "#field1_name#", "attr_boolean_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( boolAttributeName ) + "'" }, 
									{ "#field2_name#", "dynamic" }, 
									{ "#field2_value#", boolAttributeDynamic } } ) );

		return nResult;
	}

	/**
	 * Update attribute details
	 */
	public int updateIntegerAttribute( String integerAttributeId, String integerAttributeName, String integerAttributeDynamic, String integerAttributeNormalValues ) {
		// Name and normal values are escaped, quoted text, and dynamic is a raw literal; all three
		// are written by one statement.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update integer attribute " + integerAttributeId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_attr_integer" }, 
									{ "#reference_field_name#", "attr_integer_id" }, 
									{ "#reference_field_value#", integerAttributeId + "" }, 
									{ "#field1_name#", "attr_integer_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( integerAttributeName ) + "'" }, 
									{ "#field2_name#", "dynamic" }, 
									{ "#field2_value#", integerAttributeDynamic }, 
									{ "#field3_name#", "attr_integer_normal_values" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( integerAttributeNormalValues ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update attribute details
	 */
	public int updateStringAttribute( String stringAttributeId, String stringAttributeName, String stringAttributeDynamic, String stringAttributeNormalValues ) {
		// Same columns and quoting as updateIntegerAttribute, on table_attr_string with
		// attr_string_ column names.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update string attribute " + stringAttributeId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_attr_string" }, 
									{ "#reference_field_name#", "attr_string_id" }, 
									{ "#reference_field_value#", stringAttributeId + "" }, 
									{ "#field1_name#", "attr_string_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( stringAttributeName ) + "'" }, 
									{ "#field2_name#", "dynamic" }, 
									{ "#field2_value#", stringAttributeDynamic }, 
									{ "#field3_name#", "attr_string_normal_values" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( stringAttributeNormalValues ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update param details
	 */
	public int updateBooleanParam( String boolParamId, String boolParamName ) {
		// Boolean params carry only a name, so this is a one-column update.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update boolean param " + boolParamId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_param_boolean" }, 
									{ "#reference_field_name#", "param_boolean_id" }, 
									{ "#reference_field_value#", boolParamId + "" }, 
									{ "#field_name#", "param_boolean_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( boolParamName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update param details
	 */
	public int updateIntegerParam( String integerParamId, String integerParamName, String integerParamNormalValues, String integerParamInvalidValues ) {
		// The normal and invalid value lists are stored as escaped, quoted text in whatever format
		// the caller uses.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update integer param " + integerParamId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_param_integer" }, 
									{ "#reference_field_name#", "param_integer_id" }, 
									{ "#reference_field_value#", integerParamId + "" }, 
									{ "#field1_name#", "param_integer_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( integerParamName ) + "'" }, 
									{ "#field2_name#", "param_integer_normal_values" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( integerParamNormalValues ) + "'" }, 
									{ "#field3_name#", "param_integer_invalid_values" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( integerParamInvalidValues ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update param details
	 */
	public int updateStringParam( String stringParamId, String stringParamName, String stringParamNormalValues, String stringParamInvalidValues ) {
		// Same as updateIntegerParam, on table_param_string.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update string param " + stringParamId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_param_string" }, 
									{ "#reference_field_name#", "param_string_id" }, 
									{ "#reference_field_value#", stringParamId + "" }, 
									{ "#field1_name#", "param_string_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( stringParamName ) + "'" }, 
									{ "#field2_name#", "param_string_normal_values" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( stringParamNormalValues ) + "'" }, 
									{ "#field3_name#", "param_string_invalid_values" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( stringParamInvalidValues ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Update custom field details
	 */
	public int updateBooleanCustomField( String boolCustFieldId, String boolCustFieldName, String boolCustFieldDefaultValue, String boolCustFieldPosition ) {
		// The default value is stored as quoted text even for a boolean field. Position is raw and
		// must be numeric text.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update boolean custom field " + boolCustFieldId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_cust_boolean" }, 
									{ "#reference_field_name#", "cust_boolean_id" }, 
									{ "#reference_field_value#", boolCustFieldId + "" }, 
									{ "#field1_name#", "cust_boolean_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( boolCustFieldName ) + "'" }, 
									{ "#field2_name#", "cust_boolean_default_value" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( boolCustFieldDefaultValue ) + "'" },
									{ "#field3_name#", "position" }, 
									{ "#field3_value#", boolCustFieldPosition } } ) );

		return nResult;
	}

	/**
	 * Update custom field details
	 */
	public int updateIntegerCustomField( String integerCustFieldId, String integerCustFieldName, String integerCustFieldMandatory, String integerCustFieldDefaultValue, String integerCustFieldPosition ) {
		// The mandatory flag and position are raw literals; the name and default value are escaped
		// and quoted.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update integer custom field " + integerCustFieldId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_cust_integer" }, 
									{ "#reference_field_name#", "cust_integer_id" }, 
									{ "#reference_field_value#", integerCustFieldId + "" }, 
									{ "#field1_name#", "cust_integer_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( integerCustFieldName ) + "'" }, 
									{ "#field2_name#", "cust_integer_mandatory" }, 
									{ "#field2_value#",  integerCustFieldMandatory },
									{ "#field3_name#", "cust_integer_default_value" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( integerCustFieldDefaultValue ) + "'" },
									{ "#field4_name#", "position" }, 
									{ "#field4_value#", integerCustFieldPosition } } ) );

		return nResult;
	}

	/**
	 * Update custom field details
	 */
	public int updateStringCustomField( String stringCustFieldId, String stringCustFieldName, String stringCustFieldMandatory, String stringCustFieldDefaultValue, String stringCustFieldPosition ) {
		// Same column layout and quoting as updateIntegerCustomField, on cust_string_ columns.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update string custom field " + stringCustFieldId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_cust_string" }, 
									{ "#reference_field_name#", "cust_string_id" }, 
									{ "#reference_field_value#", stringCustFieldId + "" }, 
									{ "#field1_name#", "cust_string_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( stringCustFieldName ) + "'" }, 
									{ "#field2_name#", "cust_string_mandatory" }, 
									{ "#field2_value#",  stringCustFieldMandatory },
									{ "#field3_name#", "cust_string_default_value" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( stringCustFieldDefaultValue ) + "'" }, 
									{ "#field4_name#", "position" }, 
									{ "#field4_value#", stringCustFieldPosition } } ) );

		return nResult;
	}

	/**
	 * Update custom field details
	 */
	public int updateHtmlCustomField( String htmlCustFieldId, String htmlCustFieldName, String htmlCustFieldMandatory, String htmlCustFieldDefaultValue, String htmlCustFieldPosition ) {
		// Same layout for table_cust_html. The default value is escaped like any other string,
		// with no HTML-specific handling in this method.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update html custom field " + htmlCustFieldId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_cust_html" }, 
									{ "#reference_field_name#", "cust_html_id" }, 
									{ "#reference_field_value#", htmlCustFieldId + "" }, 
									{ "#field1_name#", "cust_html_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( htmlCustFieldName ) + "'" }, 
									{ "#field2_name#", "cust_html_mandatory" }, 
									{ "#field2_value#",  htmlCustFieldMandatory },
									{ "#field3_name#", "cust_html_default_value" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( htmlCustFieldDefaultValue ) + "'" }, 
									{ "#field4_name#", "position" }, 
									{ "#field4_value#", htmlCustFieldPosition } } ) );

		return nResult;
	}

	/**
	 * Update custom field details
	 */
	public int updateChoiceCustomField( String choiceCustFieldId, String choiceCustFieldName, String choiceCustFieldPossibleValues, String choiceCustFieldDefaultValue, String choiceCustFieldMultipleChoices, String choiceCustFieldPosition ) {
		// Five columns: the possible-values list, name and default value are escaped text, while
		// the multiple-choices flag and position are raw literals.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update choice custom field " + choiceCustFieldId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value#, " +
							"    #field5_name# = #field5_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_cust_choice" }, 
									{ "#reference_field_name#", "cust_choice_id" }, 
									{ "#reference_field_value#", choiceCustFieldId + "" }, 
									{ "#field1_name#", "cust_choice_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( choiceCustFieldName   ) + "'" }, 
									{ "#field2_name#", "cust_choice_possible_values" }, 
									{ "#field2_value#",  "'" + CTextUtils.escapeStringForDatabase( choiceCustFieldPossibleValues   ) + "'"},
									{ "#field3_name#", "cust_choice_default_value" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( choiceCustFieldDefaultValue ) + "'" }, 
									{ "#field4_name#", "cust_choice_multiple_choices" }, 
									{ "#field4_value#", choiceCustFieldMultipleChoices }, 
									{ "#field5_name#", "position" }, 
									{ "#field5_value#", choiceCustFieldPosition } } ) );

		return nResult;
	}

	/**
	 * Update absence details
	 */
	public int updateAbsenceDetails( String absenceId, String absenceType, String absenceStartDate, String absenceStopDate, String absenceComments, String absenceStatus ) {
		// Type and status are raw literals, the two dates go through CSqlUtils.dateTime for the
		// current database type, and the comments are escaped text. Nothing here checks that the
		// start date comes before the stop date.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update absence details " + absenceId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value#, " +
							"    #field5_name# = #field5_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_absence" }, 
									{ "#reference_field_name#", "absence_id" }, 
									{ "#reference_field_value#", absenceId + "" }, 
									{ "#field1_name#", "type" }, 
									{ "#field1_value#", absenceType }, 
									{ "#field2_name#", "start_date" },
									{ "#field2_value#", CSqlUtils.dateTime( absenceStartDate, AppContext.databaseType ) }, 
									{ "#field3_name#", "stop_date" },
									{ "#field3_value#", CSqlUtils.dateTime( absenceStopDate, AppContext.databaseType ) }, 
									{ "#field4_name#", "comments" }, 
									{ "#field4_value#", "'" + CTextUtils.escapeStringForDatabase( absenceComments ) + "'" }, 
									{ "#field5_name#", "status" }, 
									{ "#field5_value#", absenceStatus } } ) );

		return nResult;
	}

	/**
	 * Update holiday details
	 */
	public int updateHolidayDetails( String holidayId, String holidayStartDate, String holidayStopDate, String holidayComments ) {
		// Same date and comment handling as updateAbsenceDetails, without type or status.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update holiday details " + holidayId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_holiday" }, 
									{ "#reference_field_name#", "holiday_id" }, 
									{ "#reference_field_value#", holidayId + "" }, 
									{ "#field1_name#", "start_date" },
									{ "#field1_value#", CSqlUtils.dateTime( holidayStartDate, AppContext.databaseType ) }, 
									{ "#field2_name#", "stop_date" },
									{ "#field2_value#", CSqlUtils.dateTime( holidayStopDate, AppContext.databaseType ) }, 
									{ "#field3_name#", "comments" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( holidayComments ) + "'" } } ) );

		return nResult;
	}

	/**
	 * external_id is inserted raw, so the caller supplies it in SQL literal form.
	 * updateDefectGenericDetails does the same for defects.
	 */
	public int updateRequirementGenericDetails( String requirementGenericId, String externalId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update requirement generic " + requirementGenericId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_req_generic" }, 
									{ "#reference_field_name#", "requirement_id" }, 
									{ "#reference_field_value#", requirementGenericId + "" }, 
									{ "#field_name#", "external_id" }, 
									{ "#field_value#", externalId } } ) );

		return nResult;
	}

	/**
	 * Renames a requirement in table_req_int; rows in table_req_generic are not touched.
	 */
	public int updateRequirementName( String requirementId, String requirementName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update requirement " + requirementId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_req_int" }, 
									{ "#reference_field_name#", "requirement_id" }, 
									{ "#reference_field_value#", requirementId + "" }, 
									{ "#field_name#", "requirement_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( requirementName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Renames one table_spec row; the name is escaped and quoted.
	 */
	public int updateSpecificationName( String specificationId, String specificationName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update specification " + specificationId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_spec" }, 
									{ "#reference_field_name#", "specification_id" }, 
									{ "#reference_field_value#", specificationId + "" }, 
									{ "#field_name#", "specification_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( specificationName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Renames a defect in table_def_int.
	 */
	public int updateDefectName( String defectId, String defectName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update defect " + defectId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_def_int" }, 
									{ "#reference_field_name#", "defect_id" }, 
									{ "#reference_field_value#", defectId + "" }, 
									{ "#field_name#", "defect_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( defectName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * focus_ratio is inserted raw and must be numeric text, such as 0.8. The name and description
	 * are escaped and quoted.
	 */
	public int updateProjectDetails( String projectId, String projectName, String projectDescription, String projectFocusRatio ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update project " + projectId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_project" }, 
									{ "#reference_field_name#", "project_id" }, 
									{ "#reference_field_value#", projectId + "" }, 
									{ "#field1_name#", "project_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( projectName ) + "'" }, 
									{ "#field2_name#", "project_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( projectDescription ) + "'" }, 
									{ "#field3_name#", "focus_ratio" }, 
									{ "#field3_value#", projectFocusRatio } } ) );

		return nResult;
	}

	/**
	 * Priority and estimated are raw numeric literals; the name and description are escaped and
	 * quoted.
	 */
	public int updateTaskDetails( String taskId, String taskName, String taskDescription, String taskPriority, String taskEstimated ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update task " + taskId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_task" }, 
									{ "#reference_field_name#", "task_id" }, 
									{ "#reference_field_value#", taskId + "" }, 
									{ "#field1_name#", "task_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( taskName ) + "'" }, 
									{ "#field2_name#", "task_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( taskDescription ) + "'" }, 
									{ "#field3_name#", "priority" }, 
									{ "#field3_value#", taskPriority }, 
									{ "#field4_name#", "estimated" }, 
									{ "#field4_value#", taskEstimated } } ) );

		return nResult;
	}

	/**
	 * The sprint status is raw, the start and stop dates are converted with CSqlUtils.dateTime,
	 * and the name and description are escaped.
	 */
	public int updateSprintDetails( String sprintId, String sprintName, String sprintDescription, String sprintStatus,
			String sprintStartDate, String sprintStopDate ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update sprint " + sprintId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value#, " +
							"    #field5_name# = #field5_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sprint" }, 
									{ "#reference_field_name#", "sprint_id" }, 
									{ "#reference_field_value#", sprintId + "" }, 
									{ "#field1_name#", "sprint_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( sprintName ) + "'" }, 
									{ "#field2_name#", "sprint_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( sprintDescription ) + "'" }, 
									{ "#field3_name#", "status" }, 
									{ "#field3_value#", sprintStatus }, 
									{ "#field4_name#", "start_date" }, 
									{ "#field4_value#", CSqlUtils.dateTime( sprintStartDate, AppContext.databaseType ) }, 
									{ "#field5_name#", "stop_date" }, 
									{ "#field5_value#", CSqlUtils.dateTime( sprintStopDate, AppContext.databaseType ) } } ) );

		return nResult;
	}

	/**
	 * Same pattern of rewriting the date key as updateCategoryStats, on table_sprint_stat keyed by
	 * sprint_id and date_submitted equal to stopDateTime. The stat text is escaped and quoted.
	 */
	public int updateDefectSprintStats(String sprintId, String stopDateTime, String submitDateTime, 
			String stat ) {

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update defect sprint " + sprintId + " stats..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#",
							new String[][] { 
									{ "#table_name#", "table_sprint_stat" }, 
									{ "#reference_field1_name#", "sprint_id" }, 
									{ "#reference_field1_value#", sprintId + "" }, 
									{ "#reference_field2_name#", "date_submitted" }, 
									{ "#reference_field2_value#", CSqlUtils.dateTime( stopDateTime, AppContext.databaseType ) }, 
									{ "#field1_name#", "date_submitted" }, 
									{ "#field1_value#", CSqlUtils.dateTime( submitDateTime, AppContext.databaseType ) }, 
									{ "#field2_name#", "stat" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( stat ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Name and description of one schedule. Its enabled flag, timing, operator and pick are set by
	 * other methods.
	 */
	public int updateScheduleDetails( String scheduleId, String scheduleName, String scheduleDescription ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sch" }, 
									{ "#reference_field_name#", "schedule_id" }, 
									{ "#reference_field_value#", scheduleId + "" }, 
									{ "#field1_name#", "schedule_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( scheduleName ) + "'" }, 
									{ "#field2_name#", "schedule_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( scheduleDescription ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Renames a test in table_test.
	 */
	public int updateTestName( String testId, String testName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update test " + testId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_test" }, 
									{ "#reference_field_name#", "test_id" }, 
									{ "#reference_field_value#", testId + "" }, 
									{ "#field_name#", "test_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( testName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Despite the method name, four columns change: index, name and the two completion flags. Only
	 * the name is escaped; the others are raw literals.
	 */
	public int updateTestcaseName( String testcaseId, String testcaseIndex, String testcaseName, String testcaseDevCompleted, String testcaseAuthCompleted ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update testcase " + testcaseId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value#, " +
							"    #field4_name# = #field4_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_case" }, 
									{ "#reference_field_name#", "case_id" }, 
									{ "#reference_field_value#", testcaseId + "" }, 
									{ "#field1_name#", "testcase_index" }, 
									{ "#field1_value#", testcaseIndex }, 
									{ "#field2_name#", "testcase_name" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( testcaseName ) + "'" }, 
									{ "#field3_name#", "testcase_dev_completed" }, 
									{ "#field3_value#", testcaseDevCompleted }, 
									{ "#field4_name#", "testcase_auth_completed" }, 
									{ "#field4_value#", testcaseAuthCompleted } } ) );

		return nResult;
	}

	/**
	 * Renames one table_expl row.
	 */
	public int updateExploratorySessionName( String explId, String explName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_expl" }, 
									{ "#reference_field_name#", "expl_id" }, 
									{ "#reference_field_value#", explId + "" }, 
									{ "#field_name#", "expl_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( explName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Stores the tester id unquoted in tester_id.
	 */
	public int updateExploratorySessionTester( String explId, String explTester ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " tester..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_expl" }, 
									{ "#reference_field_name#", "expl_id" }, 
									{ "#reference_field_value#", explId + "" }, 
									{ "#field_name#", "tester_id" }, 
									{ "#field_value#", explTester } } ) );

		return nResult;
	}

	/**
	 * imageSutRef goes into sut_id unquoted.
	 */
	public int updateExploratorySessionSut( String explId, String imageSutRef ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " sut..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_expl" }, 
									{ "#reference_field_name#", "expl_id" }, 
									{ "#reference_field_value#", explId + "" }, 
									{ "#field_name#", "sut_id" }, 
									{ "#field_value#", imageSutRef } } ) );

		return nResult;
	}

	/**
	 * Name and description of one campaign, both escaped and quoted.
	 */
	public int updateCampaignDetails( String campaignId, String campaignName, String campaignDescription ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign " + campaignId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_camp" }, 
									{ "#reference_field_name#", "campaign_id" }, 
									{ "#reference_field_value#", campaignId + "" }, 
									{ "#field1_name#", "campaign_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( campaignName ) + "'" }, 
									{ "#field2_name#", "campaign_description" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( campaignDescription ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Name, introduction and conclusion of a campaign session are overwritten together, each
	 * escaped.
	 */
	public int updateCampaignSessionDetails( String campaignSessionId, String campaignSessionName,
			String campaignSessionIntroduction, String campaignSessionConclusion ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign session " + campaignSessionId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field1_name# = #field1_value#, " +
							"    #field2_name# = #field2_value#, " +
							"    #field3_name# = #field3_value# " +
							"WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sess" }, 
									{ "#reference_field_name#", "campaign_session_id" }, 
									{ "#reference_field_value#", campaignSessionId + "" }, 
									{ "#field1_name#", "campaign_session_name" }, 
									{ "#field1_value#", "'" + CTextUtils.escapeStringForDatabase( campaignSessionName ) + "'" }, 
									{ "#field2_name#", "introduction" }, 
									{ "#field2_value#", "'" + CTextUtils.escapeStringForDatabase( campaignSessionIntroduction ) + "'" }, 
									{ "#field3_name#", "conclusion" }, 
									{ "#field3_value#", "'" + CTextUtils.escapeStringForDatabase( campaignSessionConclusion ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Serialises the execution steps into one message and stores it as testcase_exec_message on
	 * the table_case_exec row for the given session, case and instance. All three keys are ints
	 * and are written as plain numbers.
	 */
	public int updateCampaignSessionTestcaseMessage(int campaignSessionId, int caseId, int iteration, Vector vMessages ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign session " + campaignSessionId + " testcase " + caseId + " instance " + iteration + " message..." );

		// Collects the start tag, then each step in vector order, then the end tag.
		StringBuffer sbMessages = new StringBuffer();
		
		sbMessages.append( ExecutionStepXml.getMessageStartTag() );
		
		// Each element must be a CExecutionStep, or the cast throws ClassCastException before any
		// SQL runs. With an empty vector the message is just the start tag followed by the end
		// tag.
		for ( int i = 0; i < vMessages.size(); i++ ) {
			sbMessages.append( ExecutionStepXml.stepToXml( (CExecutionStep)vMessages.elementAt( i ) ) );
		}
		
		sbMessages.append( ExecutionStepXml.getMessageEndTag() );
		
		// The whole assembled text is escaped once and wrapped in quotes, like the other text
		// values in this class.
		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# " +
							"WHERE #reference_field1_name# = #reference_field1_value# " +
							"AND #reference_field2_name# = #reference_field2_value# " +
							"AND #reference_field3_name# = #reference_field3_value#",
							new String[][] { 
									{ "#table_name#", "table_case_exec" }, 
									{ "#reference_field1_name#", "campaign_session_id" }, 
									{ "#reference_field1_value#", campaignSessionId + "" }, 
									{ "#reference_field2_name#", "case_id" }, 
									{ "#reference_field2_value#", caseId + "" }, 
									{ "#reference_field3_name#", "instance_id" }, 
									{ "#reference_field3_value#", iteration + "" }, 
									{ "#field_name#", "testcase_exec_message" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( sbMessages.toString() ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Parameter order is the flag first and the campaign id second. The flag is inserted raw into
	 * parallel_execution.
	 */
	public int updateCampaignParallelExecution( String parallelExecution, String campaignId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign " + campaignId + " with parallelExecution set to " + parallelExecution + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_camp" }, 
									{ "#reference_field_name#", "campaign_id" }, 
									{ "#reference_field_value#", campaignId + "" }, 
									{ "#field_name#", "parallel_execution" }, 
									{ "#field_value#", parallelExecution } } ) );

		return nResult;
	}

	/**
	 * Writes the operator unquoted into the session's user_id, as updateScheduleOperator does for
	 * schedules.
	 */
	public int updateCampaignSessionOperator(String campaignSessionId, String operator ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign session " + campaignSessionId + " operator..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sess" }, 
									{ "#reference_field_name#", "campaign_session_id" }, 
									{ "#reference_field_value#", campaignSessionId + "" }, 
									{ "#field_name#", "user_id" }, 
									{ "#field_value#", operator } } ) );

		return nResult;
	}

	/**
	 * pickId goes into the pick column unquoted.
	 */
	public int updateCampaignSessionPick(String campaignSessionId, String pickId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update campaign session " + campaignSessionId + " pick..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sess" }, 
									{ "#reference_field_name#", "campaign_session_id" }, 
									{ "#reference_field_value#", campaignSessionId + "" }, 
									{ "#field_name#", "pick" }, 
									{ "#field_value#", pickId } } ) );

		return nResult;
	}

	/**
	 * Same as updateCampaignSessionPick, on table_sch.
	 */
	public int updateSchedulePick(String scheduleId, String pickId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " pick..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sch" }, 
									{ "#reference_field_name#", "schedule_id" }, 
									{ "#reference_field_value#", scheduleId + "" }, 
									{ "#field_name#", "pick" }, 
									{ "#field_value#", pickId } } ) );

		return nResult;
	}

	/**
	 * The short status is stored as its decimal text. CThreadUtils.stateToString is used only for
	 * the trace message.
	 */
	public int setCampaignSessionStatus(int campaignSessionId, short status ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting campaign session " + campaignSessionId + " status to " + CThreadUtils.stateToString( status ) + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_sess" }, 
									{ "#reference_field_name#", "campaign_session_id" }, 
									{ "#reference_field_value#", campaignSessionId + "" }, 
									{ "#field_name#", "campaign_session_status" }, 
									{ "#field_value#", status + "" } } ) );

		return nResult;
	}

	/**
	 * Per-agent status row found by session id together with agent_id; queueId is the value
	 * compared with agent_id.
	 */
	public int setCampaignSessionAgentStatus(int campaignSessionId, String queueId, short status ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting campaign session " + campaignSessionId + " agent " + queueId + " status to " + CThreadUtils.stateToString( status ) + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#",
							new String[][] { { "#table_name#", "table_sess_agent_status" }, 
									{ "#reference_field1_name#", "campaign_session_id" }, 
									{ "#reference_field1_value#", campaignSessionId + "" }, 
									{ "#reference_field2_name#", "agent_id" }, 
									{ "#reference_field2_value#", queueId + "" }, 
									{ "#field_name#", "campaign_session_agent_status" }, 
									{ "#field_value#", status + "" } } ) );

		return nResult;
	}

	/**
	 * Same as setCampaignSessionStatus, for the status column of an exploratory session.
	 */
	public int setExploratorySessionStatus(int explId, short status ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "setting exploratory session " + explId + " status to " + CThreadUtils.stateToString( status ) + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_expl" }, 
									{ "#reference_field_name#", "expl_id" }, 
									{ "#reference_field_value#", explId + "" }, 
									{ "#field_name#", "status" }, 
									{ "#field_value#", status + "" } } ) );

		return nResult;
	}

	/**
	 * Writes external_id raw on table_def_generic.
	 */
	public int updateDefectGenericDetails( String defectGenericId, String externalId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update defect generic " + defectGenericId + " details..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_def_generic" }, 
									{ "#reference_field_name#", "defect_id" }, 
									{ "#reference_field_value#", defectGenericId + "" }, 
									{ "#field_name#", "external_id" }, 
									{ "#field_value#", externalId } } ) );

		return nResult;
	}

	/**
	 * Writes the reporter id raw into table_def_int.reporter.
	 */
	public int updateDefectReporter( String defectId, String reporterId ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update defect " + defectId + " reporter..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_def_int" }, 
									{ "#reference_field_name#", "defect_id" }, 
									{ "#reference_field_value#", defectId + "" }, 
									{ "#field_name#", "reporter" }, 
									{ "#field_value#", reporterId } } ) );

		return nResult;
	}

	/**
	 * Filter content goes into filter_data as escaped, quoted text.
	 */
	public int updateFilterContent( String filterId, String filterContent ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update filter " + filterId + " content..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_filter" }, 
									{ "#reference_field_name#", "filter_id" }, 
									{ "#reference_field_value#", filterId + "" }, 
									{ "#field_name#", "filter_data" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( filterContent ) + "'" } } ) );

		return nResult;
	}

	/**
	 * The filter name is stored in filter_description.
	 */
	public int updateFilterName( String filterId, String filterName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update filter " + filterId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_filter" }, 
									{ "#reference_field_name#", "filter_id" }, 
									{ "#reference_field_value#", filterId + "" }, 
									{ "#field_name#", "filter_description" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( filterName ) + "'" } } ) );

		return nResult;
	}

	/**
	 * Search content goes into search_data as escaped, quoted text.
	 */
	public int updateSearchContent( String searchId, String searchContent ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update search " + searchId + " content..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_search" }, 
									{ "#reference_field_name#", "search_id" }, 
									{ "#reference_field_value#", searchId + "" }, 
									{ "#field_name#", "search_data" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( searchContent ) + "'" } } ) );

		return nResult;
	}

	/**
	 * The search name goes into search_name.
	 */
	public int updateSearchName( String searchId, String searchName ) {
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "update search " + searchId + " name..." );

		int nResult = executeUpdateStatement( (short) 1, 
					CSqlUtils.computeStatement( 
							"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
							new String[][] { { "#table_name#", "table_search" }, 
									{ "#reference_field_name#", "search_id" }, 
									{ "#reference_field_value#", searchId + "" }, 
									{ "#field_name#", "search_name" }, 
									{ "#field_value#", "'" + CTextUtils.escapeStringForDatabase( searchName ) + "'" } } ) );

		return nResult;
	}


	/**
	 * Move sut to folder 
	 */
	public int moveSutToFolder(String sutId, String folderId ) {
		// Single-column move that sets folder_id on one table_sut row; unlike the folder moves
		// above, nothing else changes. The same one-statement pattern follows for agents, reports,
		// requirements, specifications, projects, tasks, tests, campaigns, exploratory sessions
		// and defects.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving sut " + sutId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_sut" }, 
										{ "#reference_field_name#", "sut_id" }, 
										{ "#reference_field_value#", sutId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move agent to folder 
	 */
	public int moveAgentToFolder(String agentId, String folderId ) {
		// Sets folder_id of one table_agent row, unquoted.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving agent " + agentId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_agent" }, 
										{ "#reference_field_name#", "agent_id" }, 
										{ "#reference_field_value#", agentId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move sql report to folder 
	 */
	public int moveSqlReportToFolder(String sqlReportId, String folderId ) {
		// Sets folder_id of one table_sqlreport row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving sql report " + sqlReportId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_sqlreport" }, 
										{ "#reference_field_name#", "sqlreport_id" }, 
										{ "#reference_field_value#", sqlReportId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move requirement to folder 
	 */
	public int moveRequirementToFolder(String requirementId, String folderId ) {
		// Moves a requirement in table_req_int; generic requirements use the next method.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving requirement " + requirementId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_req_int" }, 
										{ "#reference_field_name#", "requirement_id" }, 
										{ "#reference_field_value#", requirementId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move requirement generic to folder 
	 */
	public int moveRequirementGenericToFolder(String requirementId, String folderId ) {
		// The trace text matches moveRequirementToFolder, but this method updates
		// table_req_generic.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving requirement " + requirementId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_req_generic" }, 
										{ "#reference_field_name#", "requirement_id" }, 
										{ "#reference_field_value#", requirementId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move specification to folder 
	 */
	public int moveSpecificationToFolder(String specificationId, String folderId ) {
		// Sets folder_id of one table_spec row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving specification " + specificationId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_spec" }, 
										{ "#reference_field_name#", "specification_id" }, 
										{ "#reference_field_value#", specificationId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move project to folder 
	 */
	public int moveProjectToFolder(String projectId, String folderId ) {
		// Sets folder_id of one table_project row. Folder rows and their project_id are not
		// changed here.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving project " + projectId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_project" }, 
										{ "#reference_field_name#", "project_id" }, 
										{ "#reference_field_value#", projectId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move task to folder 
	 */
	public int moveTaskToFolder(String taskId, String folderId ) {
		// Sets folder_id of one table_task row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving task " + taskId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_task" }, 
										{ "#reference_field_name#", "task_id" }, 
										{ "#reference_field_value#", taskId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move test to folder 
	 */
	public int moveTestToFolder(String testId, String folderId ) {
		// Sets folder_id of one table_test row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving test " + testId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_test" }, 
										{ "#reference_field_name#", "test_id" }, 
										{ "#reference_field_value#", testId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move campaign to folder 
	 */
	public int moveCampaignToFolder(String campaignId, String folderId ) {
		// Sets folder_id of one table_camp row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving campaign " + campaignId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_camp" }, 
										{ "#reference_field_name#", "campaign_id" }, 
										{ "#reference_field_value#", campaignId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move exploratory session to folder 
	 */
	public int moveExploratorySessionToFolder(String explId, String folderId ) {
		// Sets folder_id of one table_expl row.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving exploratory session " + explId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_expl" }, 
										{ "#reference_field_name#", "expl_id" }, 
										{ "#reference_field_value#", explId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move defect integrated to folder 
	 */
	public int moveDefectIntegratedToFolder(String defectId, String folderId ) {
		// Moves a defect in table_def_int; table_def_generic rows use the next method.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving defect integrated " + defectId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_def_int" }, 
										{ "#reference_field_name#", "defect_id" }, 
										{ "#reference_field_value#", defectId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Move defect generic to folder 
	 */
	public int moveDefectGenericToFolder(String defectId, String folderId ) {
		// Moves a defect in table_def_generic.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "moving defect generic" + defectId + " to folder " + folderId + "..." );

		int nResult = executeUpdateStatement( (short) 1, 
						CSqlUtils.computeStatement( 
								"UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
								new String[][] { 
										{ "#table_name#", "table_def_generic" }, 
										{ "#reference_field_name#", "defect_id" }, 
										{ "#reference_field_value#", defectId + "" }, 
										{ "#field_name#", "folder_id" }, 
										{ "#field_value#", folderId + "" } } ) );

		return nResult;
	}

	/**
	 * Runs one SQL text on a pooled connection and returns JDBC's executeUpdate count; for
	 * example, 1 when one row changed and 0 when the WHERE clause matched nothing. Any caught
	 * failure gives -1 after tracing the error and calling ThreadUtils.promptRestart. temp picks
	 * the operation: only 1 runs the statement, and any other value executes nothing and returns
	 * 0.
	 */
	public int executeUpdateStatement(short temp, String strQuery) {
		// Called with true before the database work and with false just before returning.
		// Exceptions are caught below, so the false call also happens after caught failures.
		DatabaseSetup.setMainWindowVisible( true );

		// Starts at 0, which is also the value returned when temp is not 1.
		int nResult = 0;
		Connection con = null;
		Statement st = null;

		try {
			// Every call borrows its own connection, so no connection or statement lasts beyond
			// one update.
			con = AppContext.connectionPool.getConnection();
			st = con.createStatement();

			// Case 1 is the only case, and every method in this class passes 1.
			switch ( temp ) {
			case 1:
				CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_UPDATE..." );
				// For an UPDATE statement, executeUpdate returns the number of rows affected.
				nResult = st.executeUpdate( strQuery );
				break;
			}

			// Closes the statement on the success path. If only this close fails, the result
			// becomes -1 even though the update itself ran.
			try {
				if ( st != null ) {
					st.close();
				}
			} catch ( SQLException ex ) {
				nResult = -1;
				CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage() );
				ThreadUtils.promptRestart();
			}
		} catch ( SQLException ex ) {
			// A SQL error while creating the statement or running the query. The query text is
			// traced as well, which links the failure to the method that built it.
			nResult = -1;
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage() );
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + strQuery );
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		} catch ( Exception ex ) {
			// Any other exception is reported as a lost connection and also returns -1; for
			// example, a NullPointerException at createStatement if getConnection returned null.
			nResult = -1;
			CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost" );
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		} finally {
			// Closes the statement if one was created. When an exception skipped the first close,
			// this is where it happens. When the success path already closed it, JDBC defines a
			// second close on a closed statement as having no effect.
			try {
				if ( st != null ) {
					st.close();
				}
			} catch ( SQLException ex ) {
				nResult = -1;
				CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage() );
				ThreadUtils.promptRestart();
			}
		}

		// The connection is handed back after the try block, on success and after any caught
		// exception. con is still null here if getConnection itself failed.
		AppContext.connectionPool.freeConnection( con );
		// Traces the final value, which is -1 after any caught failure.
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + nResult );

		DatabaseSetup.setMainWindowVisible( false );
		return nResult;
	}
}
