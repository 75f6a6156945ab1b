/*
 * Turns edits to test-management records (runs, users, folders, custom fields, schedules, stats
 * and more) into SQL UPDATE statements and runs them against the shared database. Almost every
 * method fills a placeholder template with CSqlUtils.computeStatement and passes the finished text
 * to runUpdateStatement, which takes a pooled connection from AppContext, executes the statement,
 * closes it and returns the affected row count or -1. Text values are escaped and wrapped in
 * single quotes, ids and numbers go in as given, and dates pass through CSqlUtils.dateTime with
 * AppContext.dbType. The folder-move methods first read folder XML through
 * DatabaseServiceProvider, then update the folder and then each child folder, stopping at the
 * first -1.
 */
package unnamed;

import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.w3c.dom.NodeList;

/**
 * Holds no fields; every method reads only its arguments and the static AppContext settings
 * (dbType, defectDatabaseType, connectionPool). Each public method returns either -1 without
 * touching the database, or the value of the last runUpdateStatement call it made, so callers can
 * test for -1 to detect failure and read anything else as a row count.
 */
public class SqlUpdater implements AppConstants {
	
	/**
	 * Nothing is initialised because the class keeps no state, so any number of instances behave
	 * the same and can share the one connection pool in AppContext.
	 */
	public SqlUpdater() {
		
	}
	
	/**
	 * Writes a date into column name of the row whose refName column equals id, but only while
	 * that column is still null, so a date already stored is kept. For dbType 2,
	 * setDateIfUnset(42, d, "table_sess", "campaign_session_id", "x_date") yields "UPDATE
	 * table_sess SET x_date = <dateTime(d)> WHERE campaign_session_id = 42 AND x_date IS NULL".
	 * When the date is already set the WHERE clause matches nothing and 0 comes back rather than
	 * -1.
	 */
	public int setDateIfUnset(int id, String date, String dbtable, String refName, String name) {
		// Stays -1 only when dbType matches none of the branches below, in which case no statement
		// is built or run.
		int result = -1;

		// Trace only; the message has no effect on the statement.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting " + id + " date (if not yet set)...");		

		String query = null;

		// For dbType 1 the null test is written as the function form ISNULL(column); the
		// #field_name# token appears twice in the template, so the same column is both the SET
		// target and the value being tested.
		if (AppContext.dbType == 1) {
			// The id is an int, so "" + id turns it into plain decimal digits, e.g. 42 becomes
			// "42", spliced without quotes.
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value# AND ISNULL(#field_name#)", new String[][] {
					{"#table_name#", dbtable},
					{"#reference_field_name#", refName},
					{"#reference_field_value#", "" + id},
					{"#field_name#", name},
					{"#field_value#", CSqlUtils.dateTime(date, AppContext.dbType)}
			});
		}
		else if (AppContext.dbType == 2 || AppContext.dbType == 3) {
			// For dbType 2 and 3 the same condition uses the SQL predicate "column IS NULL"; the
			// rest of the statement matches the dbType 1 branch.
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value# AND #field_name# IS NULL", new String[][] {
					{"#table_name#", dbtable},
					{"#reference_field_name#", refName},
					{"#reference_field_value#", "" + id},		
					{"#field_name#", name},
					{"#field_value#", CSqlUtils.dateTime(date, AppContext.dbType)}
			});
		}
		else {
			// unsupported database type
			return result;
		}

		// Function code 1 is the only code runUpdateStatement executes; its row count or -1
		// becomes this method's result.
		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Writes the date into column name of the row whose refName equals id, overwriting any value
	 * already there. There is no dbType branch because the statement has no null test, but dbType
	 * still decides how CSqlUtils.dateTime renders the date value.
	 */
	public int setDate(int id, String date, String dbtable, String refName, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting " + id + " date...");		

		String query = null;

		// The date string goes through CSqlUtils.dateTime with the current dbType, so callers pass
		// the raw date and leave the database-specific literal to that helper.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", dbtable},
				{"#reference_field_name#", refName},
				{"#reference_field_value#", "" + id},		
				{"#field_name#", name},
				{"#field_value#", CSqlUtils.dateTime(date, AppContext.dbType)}
		});

		// Returns the affected row count; 0 means no row had that id.
		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Points a campaign session row in table_sess at a system-under-test id. Both ids are spliced
	 * exactly as given, with no quotes or escaping, so each must already be a literal the database
	 * accepts, such as a string of digits.
	 */
	public int setCampaignSessionSut(String sessionId, String sutId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting campaign session " + sessionId + " sut...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sess"},
				{"#reference_field_name#", "campaign_session_id"},
				{"#reference_field_value#", sessionId},		
				{"#field_name#", "sut_id"},
				{"#field_value#", sutId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Stores a result code and timestamp on one table_test_exec row. All three arguments go into
	 * the statement unquoted and unformatted; the timestamp in particular does not pass through
	 * dateTime, so it must already be a literal the database accepts for that column.
	 */
	public int updateTestExecResult(String testExecId, String result, String timestamp) {
		// Named _result because the parameter result holds the value to store; the two must not be
		// confused when the method is changed.
		int _result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "updating test execution " + testExecId + " result...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test_exec"},
				{"#reference_field_name#", "test_exec_id"},
				{"#reference_field_value#", testExecId},
				{"#field1_name#", "test_exec_result"},		
				{"#field1_value#", result},
				{"#field2_name#", "timestamp"},		
				{"#field2_value#", timestamp}
		});

		_result = runUpdateStatement((short) 1, query);

		return _result;
	}

	/**
	 * Updates one table_case_exec row keyed by testcase_exec_id. Only the message is escaped and
	 * quoted, so it may hold any text; result and timestamp are inserted raw and must already be
	 * valid literals.
	 */
	public int updateTestcaseExecResult(String caseExecId, String message, String result, String timestamp) {
		int _result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "updating testcase execution " + caseExecId + " result...");		

		String query = null;

		// Three SET pairs are numbered field1..field3 so that each #fieldN_name# token pairs with
		// its own #fieldN_value# token in the template.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_case_exec"},
				{"#reference_field_name#", "testcase_exec_id"},
				{"#reference_field_value#", caseExecId},
				{"#field1_name#", "testcase_exec_message"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(message) + "'"},
				{"#field2_name#", "testcase_exec_result"},		
				{"#field2_value#", result},
				{"#field3_name#", "timestamp"},		
				{"#field3_value#", timestamp}
		});

		_result = runUpdateStatement((short) 1, query);

		return _result;
	}

	/**
	 * Updates the result and timestamp of table_case_exec rows matched by session, testcase and
	 * instance together rather than by an execution id. Every row that has all three values is
	 * changed, and the return value is how many there were; 0 means the combination was not found.
	 */
	public int updateCampaignSessionTestcaseInstanceResult(String sessionId, String caseId, String instanceId, String result, String timestamp) {
		int _result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "updating campaign session " + sessionId + " testcase " + caseId + " instance " + instanceId + " result...");		

		String query = null;

		// The three reference columns are joined with AND, so a row must match all three to be
		// updated.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value# AND #reference_field3_name# = #reference_field3_value#", new String[][] {
				{"#table_name#", "table_case_exec"},
				{"#reference_field1_name#", "campaign_session_id"},
				{"#reference_field1_value#", sessionId},
				{"#reference_field2_name#", "case_id"},
				{"#reference_field2_value#", caseId},
				{"#reference_field3_name#", "instance_id"},
				{"#reference_field3_value#", instanceId},
				{"#field1_name#", "testcase_exec_result"},		
				{"#field1_value#", result},
				{"#field2_name#", "timestamp"},		
				{"#field2_value#", timestamp}
		});

		_result = runUpdateStatement((short) 1, query);

		return _result;
	}


	/**
	 * Stores a numeric estimate on a table_test row. The long is written as decimal digits without
	 * quotes, e.g. 90000 becomes "test_estimatedTime = 90000"; no unit conversion happens here.
	 */
	public int setTestEstimatedTime(String testId, long estimatedTime) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting test " + testId + " estimated time...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test"},
				{"#reference_field_name#", "test_id"},
				{"#reference_field_value#", testId},		
				{"#field_name#", "test_estimatedTime"},
				{"#field_value#", "" + estimatedTime}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Sets monitoring_id on a table_sch row; agentId is spliced as given, so it must be a numeric
	 * literal or another literal the column accepts.
	 */
	public int setScheduleMonitoringAgent(String scheduleId, String agentId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting schedule " + scheduleId + " monitoring agent to " + agentId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sch"},
				{"#reference_field_name#", "schedule_id"},
				{"#reference_field_value#", scheduleId},		
				{"#field_name#", "monitoring_id"},		
				{"#field_value#", agentId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Sets or clears the locked_by column of an attachment row. The table name is built from
	 * objectType plus "_attach", so objectType "table_folder" targets table_folder_attach, the
	 * table updateAttachmentDetails writes. A null lockedBy becomes the SQL keyword NULL, which
	 * clears the lock; any other value is spliced raw.
	 */
	public int lockAttachment(String objectType, String attachmentId, String lockedBy) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "locking " + objectType + " attachment " + attachmentId + "...");		

		String query = null;

		// objectType must be the exact table prefix, since it is concatenated into the table name
		// with no check that such a table exists.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", objectType + "_attach"},
				{"#reference_field_name#", "attachment_id"},
				{"#reference_field_value#", attachmentId},		
				{"#field_name#", "locked_by"},		
				{"#field_value#", (lockedBy == null ? "NULL" : lockedBy)}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Renames an attachment in table_folder_attach only; unlike lockAttachment the table is fixed,
	 * so attachments of other owner types are not reached by this method.
	 */
	public int updateAttachmentDetails(String attachmentId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update attachment " + attachmentId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder_attach"},
				{"#reference_field_name#", "attachment_id"},
				{"#reference_field_value#", attachmentId},		
				{"#field_name#", "attachment_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Moves folder folderId under folderId2 and copies the target's category, company and project
	 * ids onto the moved folder and onto each child folder. The target's ids come from its detail
	 * XML, so the target must exist and describe all three. Example: if folder 5's details give
	 * category 3, company 2, project 7, then moveFolderToFolder("12", "5") sets folder 12 to
	 * folder_id_2=5, 3, 2, 7, and each child folder of 12 to 3, 2, 7. Each UPDATE runs separately,
	 * so rows changed before a failure are not reverted by this method.
	 */
	public int moveFolderToFolder(String folderId, String folderId2) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving folder " + folderId + " to folder " + folderId2 + "...");		

		String query = null;
		org.w3c.dom.Document document = null;

		// get folder infos
		String folderData = DatabaseServiceProvider.getDatabaseService().getFolderDetails(folderId2);
		// Parses the details string into a DOM document; its object elements carry the ids read
		// below.
		document = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(folderData);
		
		// The document's first child is used as the parent of the object elements, so the detail
		// XML must start with that element.
		org.w3c.dom.Node root = document.getFirstChild();

		org.w3c.dom.Node objectNode = null;
		// These "1" defaults are overwritten by the three lookups below; each lookup reads the
		// value attribute directly, so the named object element and its value attribute must both
		// be present.
		String categoryId = "1";
		String companyId = "1";
		String projectId = "1";

		// XPath selects the object element whose name attribute is "category"; its value attribute
		// holds the destination's category id.
		objectNode = com.zenrano.xcommon.CXmlDocumentFactory.getNodeFromXPath(root, "object[@name='category']");
		categoryId = objectNode.getAttributes().getNamedItem("value").getNodeValue();
		
		// Same lookup for the company id, with the same requirement that the element and its value
		// attribute exist.
		objectNode = com.zenrano.xcommon.CXmlDocumentFactory.getNodeFromXPath(root, "object[@name='company']");
		companyId = objectNode.getAttributes().getNamedItem("value").getNodeValue();

		// Same lookup for the project id; after this all three ids reflect the destination folder.
		objectNode = com.zenrano.xcommon.CXmlDocumentFactory.getNodeFromXPath(root, "object[@name='project']");
		projectId = objectNode.getAttributes().getNamedItem("value").getNodeValue();

		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", "" + folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + folderId2},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", categoryId},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", companyId},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", projectId}		
		});

		// The moved folder is updated before its children, and only the moved folder gets a new
		// folder_id_2; children keep their own parent links and receive only the three ids.
		result = runUpdateStatement((short) 1, query);
		
		// A failed folder update stops the method here, so no child is touched when the parent
		// move did not run.
		if (result == -1)
			return result;

		// move children folders
		String childrenCategoriesData = DatabaseServiceProvider.getDatabaseService().getChildFolders(folderId, true);
		// The child list is parsed the same way as the details and its first child is treated as
		// the list's container.
		org.w3c.dom.Document childrenCategoriesDocument = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(childrenCategoriesData);
		org.w3c.dom.Node root2 = childrenCategoriesDocument.getFirstChild();
		
		// Only object elements whose type attribute is "folder" are selected, so other kinds of
		// objects in the child list are left untouched.
		NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(root2, "object[@type='folder']");

		// An empty node list skips the loop, and the method returns the parent update's result.
		for (int i = 0; i < nodeList.getLength(); i++) {

			objectNode = nodeList.item(i);
			// Each child's row id comes from its id attribute, which must be present for every
			// selected element.
			String categoryId2 = objectNode.getAttributes().getNamedItem("id").getNodeValue();

			// move folder children
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
					{"#table_name#", "table_folder"},
					{"#reference_field_name#", "folder_id"},
					{"#reference_field_value#", "" + categoryId2},		
					{"#field1_name#", "category_id"},		
					{"#field1_value#", categoryId},		
					{"#field2_name#", "company_id"},		
					{"#field2_value#", companyId},		
					{"#field3_name#", "project_id"},		
					{"#field3_value#", projectId}		
			});

			// Each child update is a separate statement; a result of 0 (child row not found) does
			// not stop the loop, only -1 does.
			result = runUpdateStatement((short) 1, query);
			
			// Stops at the first failing child; children already updated in earlier iterations
			// keep their new ids.
			if (result == -1)
				return result;
		}

		// With children, this is the row count of the last child update; without children, the
		// parent folder's update result.
		return result;
	}


	/**
	 * Moves folderId under folderId2 like moveFolderToFolder, but only the project id is read from
	 * the destination; category_id and company_id are set to "1" on the moved folder and on every
	 * child folder. Example: destination project 7 gives the moved folder folder_id_2=folderId2,
	 * 1, 1, 7, and each child 1, 1, 7.
	 */
	public int moveProjectFolderToProjectFolder(String folderId, String folderId2) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving project folder " + folderId + " to project folder " + folderId2 + "...");		

		String query = null;
		org.w3c.dom.Document document = null;

		// get folder infos
		String folderData = DatabaseServiceProvider.getDatabaseService().getFolderDetails(folderId2);
		document = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(folderData);
		
		org.w3c.dom.Node root = document.getFirstChild();

		org.w3c.dom.Node objectNode = null;
		// Overwritten by the lookup below, which requires an object element named "project" with a
		// value attribute in the destination's details.
		String projectId = "1";

		objectNode = com.zenrano.xcommon.CXmlDocumentFactory.getNodeFromXPath(root, "object[@name='project']");
		// Reads the destination's project id from the value attribute; this is the only id taken
		// from the XML in this method.
		projectId = objectNode.getAttributes().getNamedItem("value").getNodeValue();

		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", "" + folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + folderId2},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", "1"},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", "1"},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", projectId}		
		});

		// The moved folder is updated before its children so a failure here stops the move before
		// any child changes.
		result = runUpdateStatement((short) 1, query);
		
		// On -1 the children are skipped and -1 is returned.
		if (result == -1)
			return result;

		// move children folders
		String childrenCategoriesData = DatabaseServiceProvider.getDatabaseService().getChildFolders(folderId, true);
		// Children of the moved folder (folderId) are parsed; the first child of the document is
		// taken as the container of their object elements.
		org.w3c.dom.Document childrenCategoriesDocument = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(childrenCategoriesData);
		org.w3c.dom.Node root2 = childrenCategoriesDocument.getFirstChild();
		
		// Only object elements typed "folder" are processed.
		NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(root2, "object[@type='folder']");

		for (int i = 0; i < nodeList.getLength(); i++) {

			objectNode = nodeList.item(i);
			// The child's row id comes from its id attribute.
			String categoryId2 = objectNode.getAttributes().getNamedItem("id").getNodeValue();

			// move folder children
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
					{"#table_name#", "table_folder"},
					{"#reference_field_name#", "folder_id"},
					{"#reference_field_value#", "" + categoryId2},		
					{"#field1_name#", "category_id"},		
					{"#field1_value#", "1"},		
					{"#field2_name#", "company_id"},		
					{"#field2_value#", "1"},		
					{"#field3_name#", "project_id"},		
					{"#field3_value#", projectId}		
			});

			// Children get category 1, company 1 and the destination project; their folder_id_2 is
			// not changed.
			result = runUpdateStatement((short) 1, query);
			
			// The first failing child ends the loop; earlier child updates remain in place.
			if (result == -1)
				return result;
		}

		// Result of the last statement run: the final child update, or the parent update if there
		// were no children.
		return result;
	}


	/**
	 * Moves a folder to the top of a company: the short type picks the folder_id_2 value (1 stays
	 * 1, 2 stays 2), company_id becomes companyId, and category_id and project_id become "1".
	 * Child folders get the same company with category and project 1. Example:
	 * moveFolderToCompany("12", "4", (short) 2) sets folder 12 to folder_id_2=2, 1, 4, 1.
	 */
	public int moveFolderToCompany(String folderId, String companyId, short type) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving folder " + folderId + " to company " + companyId + "...");		

		String query = null;

		// -1 marks "no mapping"; only the switch below can replace it.
		int objectType = -1;

		// Only types 1 and 2 are accepted, each mapped to the same number; any other type leaves
		// objectType at -1.
		switch (type) {
		case 1:
			objectType = 1;
			break;
		case 2:
			objectType = 2;
			break;
		default:
			break;
		}

		// An unmapped type returns -1 before any statement is built, so nothing in the database
		// changes.
		if (objectType == -1)
			return result;


		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + objectType},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", "1"},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", companyId},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", "1"}		
		});

		// The moved folder's row is written first; its success gates the child updates.
		result = runUpdateStatement((short) 1, query);
		
		// -1 here skips the child updates.
		if (result == -1)
			return result;

		// move children folders
		String childrenCategoriesData = DatabaseServiceProvider.getDatabaseService().getChildFolders(folderId, true);
		// Child folders of the moved folder are listed and parsed; the first child of that
		// document is taken as the container of their object elements.
		org.w3c.dom.Document childrenCategoriesDocument = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(childrenCategoriesData);
		org.w3c.dom.Node root2 = childrenCategoriesDocument.getFirstChild();
		
		// Only object elements whose type attribute is "folder" are updated.
		NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(root2, "object[@type='folder']");

		for (int i = 0; i < nodeList.getLength(); i++) {

			org.w3c.dom.Node objectNode = nodeList.item(i);
			// The child's id attribute provides the folder_id for its UPDATE.
			String categoryId2 = objectNode.getAttributes().getNamedItem("id").getNodeValue();

			// move folder children
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
					{"#table_name#", "table_folder"},
					{"#reference_field_name#", "folder_id"},
					{"#reference_field_value#", "" + categoryId2},		
					{"#field1_name#", "category_id"},		
					{"#field1_value#", "1"},		
					{"#field2_name#", "company_id"},		
					{"#field2_value#", companyId},		
					{"#field3_name#", "project_id"},		
					{"#field3_value#", "1"}		
			});

			// Each child receives the new company and category and project 1; folder_id_2 stays as
			// it was.
			result = runUpdateStatement((short) 1, query);
			
			// A failing child ends the method with -1, leaving earlier children updated.
			if (result == -1)
				return result;
		}

		// Last row count from the loop, or the parent update's result when the folder had no
		// children.
		return result;
	}


	/**
	 * Moves a folder under a category: type is mapped to a folder_id_2 value (4 to 3, 5 to 4, 7 to
	 * 5, 9 to 7), category_id becomes categoryId, and company_id and project_id become "1", on the
	 * folder and on each child folder. Example: moveFolderToCategory("12", "6", (short) 7) sets
	 * folder 12 to folder_id_2=5, category 6, company 1, project 1.
	 */
	public int moveFolderToCategory(String folderId, String categoryId, short type) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving folder " + folderId + " to category " + categoryId + "...");		

		String query = null;

		// -1 marks "no mapping" until the switch assigns one.
		int objectType = -1;

		// The switch covers only 4, 5, 7 and 9; types 4, 5 and 9 map to the same values
		// moveFolderToRootFolder uses.
		switch (type) {
		case 4:
			objectType = 3;
			break;
		case 5:
			objectType = 4;
			break;
		case 7:
			objectType = 5;
			break;
		case 9:
			objectType = 7;
			break;
		default:
			break;
		}

		// Any other type returns -1 with no database change.
		if (objectType == -1)
			return result;


		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + objectType},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", categoryId},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", "1"},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", "1"}		
		});

		// The moved folder is updated first; its -1 blocks the child updates.
		result = runUpdateStatement((short) 1, query);
		
		// Stops before touching children if the parent update failed.
		if (result == -1)
			return result;

		// move children folders
		String childrenCategoriesData = DatabaseServiceProvider.getDatabaseService().getChildFolders(folderId, true);
		// The moved folder's child list is parsed; its first child is treated as the container of
		// object elements.
		org.w3c.dom.Document childrenCategoriesDocument = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(childrenCategoriesData);
		org.w3c.dom.Node root2 = childrenCategoriesDocument.getFirstChild();
		
		// Only object elements typed "folder" are selected for update.
		NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(root2, "object[@type='folder']");

		for (int i = 0; i < nodeList.getLength(); i++) {

			org.w3c.dom.Node objectNode = nodeList.item(i);
			// The child id from the id attribute keys each child's UPDATE.
			String categoryId2 = objectNode.getAttributes().getNamedItem("id").getNodeValue();

			// move folder children
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
					{"#table_name#", "table_folder"},
					{"#reference_field_name#", "folder_id"},
					{"#reference_field_value#", "" + categoryId2},		
					{"#field1_name#", "category_id"},		
					{"#field1_value#", categoryId},		
					{"#field2_name#", "company_id"},		
					{"#field2_value#", "1"},		
					{"#field3_name#", "project_id"},		
					{"#field3_value#", "1"}		
			});

			// Children inherit categoryId with company and project 1; their folder_id_2 is
			// unchanged.
			result = runUpdateStatement((short) 1, query);
			
			// Ends on the first failing child; children already processed keep their changes.
			if (result == -1)
				return result;
		}

		// Result of the last statement run, child or parent.
		return result;
	}

	/**
	 * Moves a folder to the top of a project: folder_id_2 is set to 10, project_id to projectId,
	 * and category_id and company_id to "1", on the folder and on each child folder. Example:
	 * moveProjectFolderToProject("12", "7", t) sets folder 12 to folder_id_2=10, 1, 1, 7.
	 */
	public int moveProjectFolderToProject(String folderId, String projectId, short type) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving project folder " + folderId + " to project " + projectId + "...");		

		String query = null;

		int objectType = 10;

		if (objectType == -1)
			return result;

		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + objectType},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", "1"},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", "1"},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", projectId}		
		});

		// Parent first; a failure here prevents any child update.
		result = runUpdateStatement((short) 1, query);
		
		// Returns -1 before the children when the parent update failed.
		if (result == -1)
			return result;

		// move children folders
		String childrenCategoriesData = DatabaseServiceProvider.getDatabaseService().getChildFolders(folderId, true);
		// Children of the moved folder are parsed; the first child of the document is taken as the
		// container of their object elements.
		org.w3c.dom.Document childrenCategoriesDocument = com.zenrano.xcommon.CXmlDocumentFactory.createXMLDoc(childrenCategoriesData);
		org.w3c.dom.Node root2 = childrenCategoriesDocument.getFirstChild();
		
		// Only object elements with type "folder" are updated.
		NodeList nodeList = com.zenrano.xcommon.CXmlDocumentFactory.getNodeObjListFromXPath(root2, "object[@type='folder']");

		for (int i = 0; i < nodeList.getLength(); i++) {

			org.w3c.dom.Node objectNode = nodeList.item(i);
			// Holds the child folder's id taken from its id attribute, not a destination folder.
			String folderId2 = objectNode.getAttributes().getNamedItem("id").getNodeValue();

			// move folder children
			query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
					{"#table_name#", "table_folder"},
					{"#reference_field_name#", "folder_id"},
					{"#reference_field_value#", "" + folderId2},		
					{"#field1_name#", "category_id"},		
					{"#field1_value#", "1"},		
					{"#field2_name#", "company_id"},		
					{"#field2_value#", "1"},		
					{"#field3_name#", "project_id"},		
					{"#field3_value#", projectId}		
			});

			// Children get project projectId and category and company 1; folder_id_2 is left
			// alone.
			result = runUpdateStatement((short) 1, query);
			
			// The first failing child ends the method; earlier children stay updated.
			if (result == -1)
				return result;
		}

		// Last row count, from the final child or from the parent when there are none.
		return result;
	}


	/**
	 * Moves a single folder to a root position: type maps to folder_id_2 (3 to 8, 4 to 3, 5 to 4,
	 * 6 to 9, 8 to 6, 9 to 7, 10 to 11, 11 to 12) and category, company and project all become
	 * "1". Unlike the other folder moves, no child folders are read or updated. Example: type 10
	 * gives folder_id_2=11, 1, 1, 1.
	 */
	public int moveFolderToRootFolder(String folderId, short type) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving folder " + folderId + " to root folder...");		

		String query = null;

		// -1 marks "no mapping"; the switch below replaces it for the eight listed types.
		int objectType = -1;

		// Types 4, 5 and 9 map to the same folder_id_2 values as in moveFolderToCategory; types 1,
		// 2 and 7 have no entry here.
		switch (type) {
		case 3:
			objectType = 8;
			break;
		case 4:
			objectType = 3;
			break;
		case 5:
			objectType = 4;
			break;
		case 6:
			objectType = 9;
			break;
		case 8:
			objectType = 6;
			break;
		case 9:
			objectType = 7;
			break;
		case 10:
			objectType = 11;
			break;
		case 11:
			objectType = 12;
			break;
		default:
			break;
		}

		// An unmapped type returns -1 and leaves the database unchanged.
		if (objectType == -1)
			return result;


		// move folder
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", folderId},		
				{"#field1_name#", "folder_id_2"},		
				{"#field1_value#", "" + objectType},		
				{"#field2_name#", "category_id"},		
				{"#field2_value#", "1"},		
				{"#field3_name#", "company_id"},		
				{"#field3_value#", "1"},		
				{"#field4_name#", "project_id"},		
				{"#field4_value#", "1"}		
		});

		// A single statement; the return value is its row count or -1.
		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one user row by setting folder_id; userId and folderId are spliced raw, and no
	 * child rows are involved.
	 */
	public int moveUserToFolder(String userId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving user " + userId + " to folder " + folderId + "...");		

		String query = null;

		// Single-column template: one #field_name#/#field_value# pair and one reference pair.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_user"},
				{"#reference_field_name#", "user_id"},
				{"#reference_field_value#", userId},		
				{"#field_name#", "folder_id"},		
				{"#field_value#", folderId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets folder_id on one table_usergroup row; both ids go in unquoted.
	 */
	public int moveUserGroupToFolder(String userGroupId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving user group " + userGroupId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_usergroup"},
				{"#reference_field_name#", "usergroup_id"},
				{"#reference_field_value#", userGroupId},		
				{"#field_name#", "folder_id"},		
				{"#field_value#", folderId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a user group; the name is escaped and single-quoted so quotes inside it stay part of
	 * the value.
	 */
	public int updateUserGroupDetails(String userGroupId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update user group " + userGroupId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_usergroup"},
				{"#reference_field_name#", "usergroup_id"},
				{"#reference_field_value#", userGroupId},		
				{"#field_name#", "usergroup_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Replaces both the name and the rights string of a user profile; each is escaped and quoted,
	 * and the rights text is stored as a single value.
	 */
	public int updateUserProfileDetails(String userProfileId, String name, String rights) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update user profile " + userProfileId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_userprofile"},
				{"#reference_field_name#", "userprofile_id"},
				{"#reference_field_value#", userProfileId},		
				{"#field1_name#", "userprofile_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "rights"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(rights) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}
	
	
	/**
	 * Overwrites six columns of one table_user row at once. Every value, including enabled and
	 * country_id, is escaped and single-quoted, so all are written as text literals; callers must
	 * pass every field, since none is left as it was.
	 */
	public int updateUserDetails(String userId, String name, String password, String local, String email, String enabled, String country_id) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update user " + userId + " details...");		
		
		String query = null;

		// A null enabled flag becomes "1" before escaping, so a missing flag is written as the
		// text '1'.
		if (enabled == null)
			enabled = "1";

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value#,     #field5_name# = #field5_value#,     #field6_name# = #field6_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_user"},
				{"#reference_field_name#", "user_id"},
				{"#reference_field_value#", userId},		
				{"#field1_name#", "user_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "user_password"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(password) + "'"},		
				{"#field3_name#", "user_local"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(local) + "'"},		
				{"#field4_name#", "user_email"},		
				{"#field4_value#", "'" + CTextUtils.escapeStringForDatabase(email) + "'"},		
				{"#field5_name#", "user_enabled"},		
				{"#field5_value#", "'" + CTextUtils.escapeStringForDatabase(enabled) + "'"},
				{"#field6_name#", "country_id"},		
				{"#field6_value#", "'" + CTextUtils.escapeStringForDatabase(country_id) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}
	
	/**
	 * Sets the days text for a country in table_weekend. Unlike most methods, the key country_id
	 * is itself escaped and quoted, so it is matched as a text value; each row with that country
	 * id is updated.
	 */
	public int updateCountryWeekends(String country_id, String days) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update country " + country_id + " weekends with " + days + "...");		
		
		String query = null;

		// The trailing comma after the last pair is allowed by Java array initialisers and adds no
		// extra element.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_weekend"},
				{"#reference_field_name#", "country_id"},
				{"#reference_field_value#", "'" + CTextUtils.escapeStringForDatabase(country_id) + "'"},
				{"#field_name#", "days"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(days) + "'"},		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}


	/**
	 * Assigns a profile to a user by writing userprofile_id; both ids are spliced raw.
	 */
	public int setUserProfile(String userId, String userProfileId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update user " + userId + " with user profile " + userProfileId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_user"},
				{"#reference_field_name#", "user_id"},
				{"#reference_field_value#", userId},		
				{"#field_name#", "userprofile_id"},		
				{"#field_value#", userProfileId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a system under test; the name is escaped and quoted, the id is raw.
	 */
	public int updateSutName(String sutId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update sut " + sutId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sut"},
				{"#reference_field_name#", "sut_id"},
				{"#reference_field_value#", sutId},		
				{"#field_name#", "sut_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a stored SQL report row in table_sqlreport; only the name column changes.
	 */
	public int updateSqlReportName(String sqlReportId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update sql report " + sqlReportId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sqlreport"},
				{"#reference_field_name#", "sqlreport_id"},
				{"#reference_field_value#", sqlReportId},		
				{"#field_name#", "sqlreport_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Overwrites the name, OS and description of one table_agent row; all three are escaped and
	 * quoted text.
	 */
	public int updateAgentDetails(String agentId, String name, String os, String description) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update agent " + agentId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_agent"},
				{"#reference_field_name#", "agent_id"},
				{"#reference_field_value#", agentId},		
				{"#field1_name#", "agent_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "agent_os"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(os) + "'"},		
				{"#field3_name#", "agent_description"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Changes only company_name for the given company id.
	 */
	public int updateCompanyName(String companyId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update company " + companyId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_company"},
				{"#reference_field_name#", "company_id"},
				{"#reference_field_value#", companyId},		
				{"#field_name#", "company_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Overwrites the name, environment description and jar name of a category; each is escaped and
	 * single-quoted.
	 */
	public int updateCategoryDetails(String categoryId, String name, String environmentDescription, String jarName) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update category " + categoryId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_category"},
				{"#reference_field_name#", "category_id"},
				{"#reference_field_value#", categoryId},		
				{"#field1_name#", "category_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "category_envDesc"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(environmentDescription) + "'"},		
				{"#field3_name#", "category_jarName"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(jarName) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Rewrites one statistics snapshot in table_category_stat. The row is found by category_id
	 * together with its current date_submitted, and date_submitted is then replaced by date, so a
	 * snapshot can be re-dated while its counts are updated. Example: dateSubmitted d1 and date d2
	 * move the row for that category from d1 to d2. The seven counts are spliced raw and must be
	 * numeric text.
	 */
	public int updateCategoryStats(String categoryId, String dateSubmitted, String date, String nbTests, String nbTestsDeveloped, String nbTestsAuthored, String nbCases, String nbCasesDeveloped, String nbCasesAuthored) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update category " + categoryId + " stats...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value#,     #field5_name# = #field5_value#,     #field6_name# = #field6_value#,     #field7_name# = #field7_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#", new String[][] {
				{"#table_name#", "table_category_stat"},
				{"#reference_field1_name#", "category_id"},
				{"#reference_field1_value#", categoryId},		
				{"#reference_field2_name#", "date_submitted"},		
				{"#reference_field2_value#", CSqlUtils.dateTime(dateSubmitted, AppContext.dbType)},		
				{"#field1_name#", "date_submitted"},		
				{"#field1_value#", CSqlUtils.dateTime(date, AppContext.dbType)},		
				{"#field2_name#", "nb_tests"},		
				{"#field2_value#", nbTests},		
				{"#field3_name#", "nb_tests_developed"},		
				{"#field3_value#", nbTestsDeveloped},		
				{"#field4_name#", "nb_tests_authored"},		
				{"#field4_value#", nbTestsAuthored},		
				{"#field5_name#", "nb_cases"},		
				{"#field5_value#", nbCases},		
				{"#field6_name#", "nb_cases_developed"},		
				{"#field6_value#", nbCasesDeveloped},		
				{"#field7_name#", "nb_cases_authored"},		
				{"#field7_value#", nbCasesAuthored}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Rewrites one defect statistics row keyed by five columns: the defect database type from
	 * AppContext.defectDatabaseType, containerType, type, the container name and the current
	 * submission date. The row's date_submitted is then replaced by date and its stat text by
	 * stat. The container name is escaped and quoted because it is matched as text; the two shorts
	 * are written as decimal digits.
	 */
	public int updateDefectFolderStats(short containerType, short type, String container, String dateSubmitted, String date, String stat) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update defect folder " + container + " stats...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value# AND #reference_field3_name# = #reference_field3_value# AND #reference_field4_name# = #reference_field4_value# AND #reference_field5_name# = #reference_field5_value#", new String[][] {
				{"#table_name#", "table_def_stat"},
				{"#reference_field1_name#", "database_type"},
				{"#reference_field1_value#", "" + AppContext.defectDatabaseType},		
				{"#reference_field2_name#", "container_type"},		
				{"#reference_field2_value#", "" + containerType},		
				{"#reference_field3_name#", "type"},		
				{"#reference_field3_value#", "" + type},		
				{"#reference_field4_name#", "container"},		
				{"#reference_field4_value#", "'" + CTextUtils.escapeStringForDatabase(container) + "'"},		
				{"#reference_field5_name#", "date_submitted"},		
				{"#reference_field5_value#", CSqlUtils.dateTime(dateSubmitted, AppContext.dbType)},		
				{"#field1_name#", "date_submitted"},		
				{"#field1_value#", CSqlUtils.dateTime(date, AppContext.dbType)},		
				{"#field2_name#", "stat"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(stat) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a schedule's enabled flag and its every/at fields; enabled is spliced raw, so it
	 * must be a literal the column accepts, while every and at are escaped and quoted text.
	 */
	public int updateScheduleConf(String scheduleId, String enabled, String every, String at) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " conf...");		
		
		String query = null;
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sch"},
				{"#reference_field_name#", "schedule_id"},
				{"#reference_field_value#", scheduleId},		
				{"#field1_name#", "schedule_enabled"},		
				{"#field1_value#", enabled},		
				{"#field2_name#", "schedule_every"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(every) + "'"},		
				{"#field3_name#", "schedule_at"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(at) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Writes user_id on a table_sch row, changing which user runs the schedule; both ids go in
	 * raw.
	 */
	public int updateScheduleOperator(String scheduleId, String userId) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " operator...");		
		
		String query = null;
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sch"},
				{"#reference_field_name#", "schedule_id"},
				{"#reference_field_value#", scheduleId},		
				{"#field_name#", "user_id"},		
				{"#field_value#", userId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Changes only a folder's name and description; its position in the tree and its category,
	 * company and project ids stay as they are.
	 */
	public int updateFolderDetails(String folderId, String name, String description) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update folder " + folderId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_folder"},
				{"#reference_field_name#", "folder_id"},
				{"#reference_field_value#", folderId},		
				{"#field1_name#", "folder_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "folder_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets author_id on a table_test row; both ids spliced raw.
	 */
	public int updateTestAuthor(String testId, String authorId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update test " + testId + " author...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test"},
				{"#reference_field_name#", "test_id"},
				{"#reference_field_value#", testId},		
				{"#field_name#", "author_id"},		
				{"#field_value#", authorId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets developer_id on a table_test row; same raw splicing as the author update.
	 */
	public int updateTestDeveloper(String testId, String developerId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update test " + testId + " developer...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test"},
				{"#reference_field_name#", "test_id"},
				{"#reference_field_value#", testId},		
				{"#field_name#", "developer_id"},		
				{"#field_value#", developerId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a boolean attribute definition: the name is escaped text, while dynam is spliced raw
	 * into the dynamic column and must be a literal the column accepts.
	 */
	public int updateBooleanAttribute(String attributeId, String name, String dynam) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update boolean attribute " + attributeId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_attr_boolean"},
				{"#reference_field_name#", "attr_boolean_id"},
				{"#reference_field_value#", attributeId},		
				{"#field1_name#", "attr_boolean_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "dynamic"},		
				{"#field2_value#", dynam}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Same pattern as the boolean attribute with an extra normal-values string, which is escaped
	 * and quoted; dynam stays raw.
	 */
	public int updateIntegerAttribute(String attributeId, String name, String dynam, String normalValues) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update integer attribute " + attributeId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_attr_integer"},
				{"#reference_field_name#", "attr_integer_id"},
				{"#reference_field_value#", attributeId},		
				{"#field1_name#", "attr_integer_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "dynamic"},		
				{"#field2_value#", dynam},		
				{"#field3_name#", "attr_integer_normal_values"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(normalValues) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * String attribute counterpart of updateIntegerAttribute; the normal-values text is stored
	 * escaped and quoted.
	 */
	public int updateStringAttribute(String attributeId, String name, String dynam, String normalValues) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update string attribute " + attributeId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_attr_string"},
				{"#reference_field_name#", "attr_string_id"},
				{"#reference_field_value#", attributeId},		
				{"#field1_name#", "attr_string_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "dynamic"},		
				{"#field2_value#", dynam},		
				{"#field3_name#", "attr_string_normal_values"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(normalValues) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a boolean parameter; only the name column changes.
	 */
	public int updateBooleanParam(String paramId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update boolean param " + paramId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_param_boolean"},
				{"#reference_field_name#", "param_boolean_id"},
				{"#reference_field_value#", paramId},		
				{"#field_name#", "param_boolean_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates an integer parameter's name together with its normal and invalid value lists; all
	 * three are escaped and quoted as text.
	 */
	public int updateIntegerParam(String paramId, String name, String normalValues, String invalidValues) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update integer param " + paramId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_param_integer"},
				{"#reference_field_name#", "param_integer_id"},
				{"#reference_field_value#", paramId},		
				{"#field1_name#", "param_integer_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "param_integer_normal_values"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(normalValues) + "'"},		
				{"#field3_name#", "param_integer_invalid_values"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(invalidValues) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * String parameter counterpart of updateIntegerParam, writing the same three text columns in
	 * table_param_string.
	 */
	public int updateStringParam(String paramId, String name, String normalValues, String invalidValues) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update string param " + paramId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_param_string"},
				{"#reference_field_name#", "param_string_id"},
				{"#reference_field_value#", paramId},		
				{"#field1_name#", "param_string_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "param_string_normal_values"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(normalValues) + "'"},		
				{"#field3_name#", "param_string_invalid_values"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(invalidValues) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a boolean custom field. The default value is stored as quoted text even though the
	 * field is boolean, while position is spliced raw and must be numeric text.
	 */
	public int updateBooleanCustomField(String customFieldId, String name, String defaultValue, String position) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update boolean custom field " + customFieldId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_cust_boolean"},
				{"#reference_field_name#", "cust_boolean_id"},
				{"#reference_field_value#", customFieldId},		
				{"#field1_name#", "cust_boolean_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "cust_boolean_default_value"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},		
				{"#field3_name#", "position"},		
				{"#field3_value#", position}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates an integer custom field; mandatory and position are raw literals, name and default
	 * value are escaped and quoted text.
	 */
	public int updateIntegerCustomField(String customFieldId, String name, String mandatory, String defaultValue, String position) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update integer custom field " + customFieldId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_cust_integer"},
				{"#reference_field_name#", "cust_integer_id"},
				{"#reference_field_value#", customFieldId},		
				{"#field1_name#", "cust_integer_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "cust_integer_mandatory"},		
				{"#field2_value#", mandatory},		
				{"#field3_name#", "cust_integer_default_value"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},		
				{"#field4_name#", "position"},		
				{"#field4_value#", position}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * String custom field version of the same four-column update.
	 */
	public int updateStringCustomField(String customFieldId, String name, String mandatory, String defaultValue, String position) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update string custom field " + customFieldId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_cust_string"},
				{"#reference_field_name#", "cust_string_id"},
				{"#reference_field_value#", customFieldId},		
				{"#field1_name#", "cust_string_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "cust_string_mandatory"},		
				{"#field2_value#", mandatory},		
				{"#field3_name#", "cust_string_default_value"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},		
				{"#field4_name#", "position"},		
				{"#field4_value#", position}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * HTML custom field version of the same four-column update; the default value, which may hold
	 * markup, is escaped and quoted.
	 */
	public int updateHtmlCustomField(String customFieldId, String name, String mandatory, String defaultValue, String position) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update html custom field " + customFieldId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_cust_html"},
				{"#reference_field_name#", "cust_html_id"},
				{"#reference_field_value#", customFieldId},		
				{"#field1_name#", "cust_html_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "cust_html_mandatory"},		
				{"#field2_value#", mandatory},		
				{"#field3_name#", "cust_html_default_value"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},		
				{"#field4_name#", "position"},		
				{"#field4_value#", position}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a choice custom field. The possible-values list is stored as one escaped text value;
	 * multipleChoices and position go in raw.
	 */
	public int updateChoiceCustomField(String customFieldId, String name, String possibleValues, String defaultValue, String multipleChoices, String position) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update choice custom field " + customFieldId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value#,     #field5_name# = #field5_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_cust_choice"},
				{"#reference_field_name#", "cust_choice_id"},
				{"#reference_field_value#", customFieldId},		
				{"#field1_name#", "cust_choice_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "cust_choice_possible_values"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(possibleValues) + "'"},		
				{"#field3_name#", "cust_choice_default_value"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},		
				{"#field4_name#", "cust_choice_multiple_choices"},
				{"#field4_value#", multipleChoices},
				{"#field5_name#", "position"},
				{"#field5_value#", position}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Rewrites an absence record: both dates go through dateTime for the current dbType, comments
	 * are escaped text, and type and status are raw literals.
	 */
	public int updateAbsenceDetails(String absenceId, String type, String startDate, String stopDate, String comments, String status) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update absence details " + absenceId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value#,     #field5_name# = #field5_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_absence"},
				{"#reference_field_name#", "absence_id"},
				{"#reference_field_value#", absenceId},		
				{"#field1_name#", "type"},		
				{"#field1_value#", type},		
				{"#field2_name#", "start_date"},		
				{"#field2_value#", CSqlUtils.dateTime(startDate, AppContext.dbType)},		
				{"#field3_name#", "stop_date"},		
				{"#field3_value#", CSqlUtils.dateTime(stopDate, AppContext.dbType)},		
				{"#field4_name#", "comments"},		
				{"#field4_value#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"},		
				{"#field5_name#", "status"},		
				{"#field5_value#", status}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Rewrites a holiday's dates (formatted with dateTime) and its comment text; no type or status
	 * column is touched.
	 */
	public int updateHolidayDetails(String holidayId, String startDate, String stopDate, String comments) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update holiday details " + holidayId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_holiday"},
				{"#reference_field_name#", "holiday_id"},
				{"#reference_field_value#", holidayId},		
				{"#field1_name#", "start_date"},		
				{"#field1_value#", CSqlUtils.dateTime(startDate, AppContext.dbType)},		
				{"#field2_name#", "stop_date"},		
				{"#field2_value#", CSqlUtils.dateTime(stopDate, AppContext.dbType)},		
				{"#field3_name#", "comments"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets external_id on a table_req_generic row; the external id is spliced raw, so text ids
	 * must already be quoted by the caller.
	 */
	public int updateRequirementGenericExternalId(String requirementId, String externalId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update requirement generic " + requirementId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_req_generic"},
				{"#reference_field_name#", "requirement_id"},
				{"#reference_field_value#", requirementId},		
				{"#field_name#", "external_id"},		
				{"#field_value#", externalId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a requirement in table_req_int; the name is escaped and quoted.
	 */
	public int updateRequirementName(String requirementId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update requirement " + requirementId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_req_int"},
				{"#reference_field_name#", "requirement_id"},
				{"#reference_field_value#", requirementId},		
				{"#field_name#", "requirement_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}	
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a specification row; only specification_name changes.
	 */
	public int updateSpecificationName(String specificationId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update specification " + specificationId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_spec"},
				{"#reference_field_name#", "specification_id"},
				{"#reference_field_value#", specificationId},		
				{"#field_name#", "specification_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}	
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a defect in table_def_int; the name is escaped and quoted.
	 */
	public int updateDefectName(String defectId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update defect " + defectId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_def_int"},
				{"#reference_field_name#", "defect_id"},
				{"#reference_field_value#", defectId},		
				{"#field_name#", "defect_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}	
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a project's name, description and focus ratio; the ratio is spliced raw, so it must
	 * be a numeric literal in the form the database expects.
	 */
	public int updateProjectDetails(String projectId, String name, String description, String focusRatio) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update project " + projectId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_project"},
				{"#reference_field_name#", "project_id"},		
				{"#reference_field_value#", projectId},		
				{"#field1_name#", "project_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "project_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"},
				{"#field3_name#", "focus_ratio"},		
				{"#field3_value#", focusRatio}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a task's name and description as text and its priority and estimate as raw literals.
	 */
	public int updateTaskDetails(String taskId, String name, String description, String priority, String estimated) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update task " + taskId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_task"},
				{"#reference_field_name#", "task_id"},		
				{"#reference_field_value#", taskId},		
				{"#field1_name#", "task_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "task_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"},
				{"#field3_name#", "priority"},		
				{"#field3_value#", priority},		
				{"#field4_name#", "estimated"},		
				{"#field4_value#", estimated}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a sprint: name and description as escaped text, status raw, and start and stop dates
	 * formatted by dateTime for the current dbType.
	 */
	public int updateSprintDetails(String sprintId, String name, String description, String status, String startDate, String stopDate) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update sprint " + sprintId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value#,     #field5_name# = #field5_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sprint"},
				{"#reference_field_name#", "sprint_id"},		
				{"#reference_field_value#", sprintId},		
				{"#field1_name#", "sprint_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "sprint_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"},
				{"#field3_name#", "status"},		
				{"#field3_value#", status},		
				{"#field4_name#", "start_date"},		
				{"#field4_value#", CSqlUtils.dateTime(startDate, AppContext.dbType)},		
				{"#field5_name#", "stop_date"},		
				{"#field5_value#", CSqlUtils.dateTime(stopDate, AppContext.dbType)}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-dates one sprint statistics row: it is found by sprint_id and its current date_submitted,
	 * then given the new date and stat text, the same pattern as updateCategoryStats.
	 */
	public int updateDefectSprintStats(String sprintId, String dateSubmitted, String date, String stat) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update defect sprint " + sprintId + " stats...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#", new String[][] {
				{"#table_name#", "table_sprint_stat"},
				{"#reference_field1_name#", "sprint_id"},
				{"#reference_field1_value#", sprintId},		
				{"#reference_field2_name#", "date_submitted"},		
				{"#reference_field2_value#", CSqlUtils.dateTime(dateSubmitted, AppContext.dbType)},
				{"#field1_name#", "date_submitted"},		
				{"#field1_value#", CSqlUtils.dateTime(date, AppContext.dbType)},
				{"#field2_name#", "stat"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(stat) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a schedule's name and description; both are escaped and quoted.
	 */
	public int updateScheduleDetails(String scheduleId, String name, String description) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " details...");		
		
		String query = null;
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sch"},
				{"#reference_field_name#", "schedule_id"},
				{"#reference_field_value#", scheduleId},		
				{"#field1_name#", "schedule_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "schedule_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a test; only test_name changes.
	 */
	public int updateTestName(String testId, String name) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update test " + testId + " name...");		
		
		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test"},
				{"#reference_field_name#", "test_id"},
				{"#reference_field_value#", testId},		
				{"#field_name#", "test_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}
	
	/**
	 * Despite the single name argument, also overwrites the testcase's index and its development
	 * and authoring completion flags, all three spliced raw; only the name is escaped text.
	 */
	public int updateTestcaseName(String caseId, String index, String name, String devComp, String authComp) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update testcase " + caseId + " name...");		
		
		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value#,     #field4_name# = #field4_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_case"},
				{"#reference_field_name#", "case_id"},
				{"#reference_field_value#", caseId},		
				{"#field1_name#", "testcase_index"},		
				{"#field1_value#", index},		
				{"#field2_name#", "testcase_name"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field3_name#", "testcase_dev_completed"},		
				{"#field3_value#", devComp},		
				{"#field4_name#", "testcase_auth_completed"},		
				{"#field4_value#", authComp}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}

	/**
	 * Renames an exploratory session row in table_expl.
	 */
	public int updateExploratorySessionName(String explId, String name) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " name...");		
		
		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_expl"},
				{"#reference_field_name#", "expl_id"},
				{"#reference_field_value#", explId},		
				{"#field_name#", "expl_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}

	/**
	 * Sets tester_id on an exploratory session; ids spliced raw.
	 */
	public int updateExploratorySessionTester(String explId, String testerId) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " tester...");		
		
		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_expl"},
				{"#reference_field_name#", "expl_id"},
				{"#reference_field_value#", explId},		
				{"#field_name#", "tester_id"},		
				{"#field_value#", testerId}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}

	/**
	 * Sets sut_id on an exploratory session; ids spliced raw.
	 */
	public int updateExploratorySessionSut(String explId, String sutId) {
		int result = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update exploratory session " + explId + " sut...");		
		
		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_expl"},
				{"#reference_field_name#", "expl_id"},
				{"#reference_field_value#", explId},		
				{"#field_name#", "sut_id"},		
				{"#field_value#", sutId}		
		});

		result = runUpdateStatement((short) 1, query);
		
		return result;
	}


	/**
	 * Updates a campaign's name and description as escaped, quoted text.
	 */
	public int updateCampaignDetails(String campaignId, String name, String description) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign " + campaignId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_camp"},
				{"#reference_field_name#", "campaign_id"},
				{"#reference_field_value#", campaignId},		
				{"#field1_name#", "campaign_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "campaign_description"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Updates a campaign session's name, introduction and conclusion, each escaped and quoted.
	 */
	public int updateCampaignSessionDetails(String sessionId, String name, String introduction, String conclusion) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign session " + sessionId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field1_name# = #field1_value#,     #field2_name# = #field2_value#,     #field3_name# = #field3_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sess"},
				{"#reference_field_name#", "campaign_session_id"},
				{"#reference_field_value#", sessionId},		
				{"#field1_name#", "campaign_session_name"},		
				{"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},		
				{"#field2_name#", "introduction"},		
				{"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(introduction) + "'"},
				{"#field3_name#", "conclusion"},		
				{"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(conclusion) + "'"}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Rebuilds the step message of the table_case_exec rows matched by session, testcase and
	 * instance: the steps are wrapped in StepXml's start and end tags, with each step rendered by
	 * StepXml.toXml in vector order. An empty vector still writes the two tags with nothing
	 * between them, replacing the stored steps.
	 */
	public int updateCampaignSessionTestcaseInstanceMessage(int sessionId, int caseId, int instanceId, Vector steps) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign session " + sessionId + " testcase " + caseId + " instance " + instanceId + " message...");		

		String query = null;
		// Collects the serialised steps; the buffer is escaped as a whole once it is complete.
		StringBuffer message = new StringBuffer();

		// computing message
		message.append(StepXml.messageStartTag());
		// Every element must be an ExecutionStep, or the cast below throws before any statement is
		// built.
		for (int i = 0; i < steps.size(); i++) {
			// Steps are appended in vector order, so index 0 comes first in the stored message.
			message.append(StepXml.toXml((ExecutionStep)steps.elementAt(i)));
		}
		// The closing tag is added after the last step so the message is a complete fragment
		// before escaping.
		message.append(StepXml.messageEndTag());

		// The three int keys become decimal digits via "" + value, and the whole XML message is
		// escaped and quoted as one text value.
		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value# AND #reference_field3_name# = #reference_field3_value#", new String[][] {
				{"#table_name#", "table_case_exec"},
				{"#reference_field1_name#", "campaign_session_id"},
				{"#reference_field1_value#", "" + sessionId},
				{"#reference_field2_name#", "case_id"},
				{"#reference_field2_value#", "" + caseId},
				{"#reference_field3_name#", "instance_id"},
				{"#reference_field3_value#", "" + instanceId},
				{"#field_name#", "testcase_exec_message"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(message.toString()) + "'"}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Note the argument order: the new parallel_execution value comes first and the campaign id
	 * second; both are spliced raw.
	 */
	public int updateCampaignParallelExecution(String parallelExecution, String campaignId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign " + campaignId + " with parallelExecution set to " + parallelExecution + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_camp"},
				{"#reference_field_name#", "campaign_id"},
				{"#reference_field_value#", campaignId},		
				{"#field_name#", "parallel_execution"},		
				{"#field_value#", parallelExecution}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Writes user_id on a campaign session, changing its operator; both ids spliced raw.
	 */
	public int updateCampaignSessionOperator(String sessionId, String userId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign session " + sessionId + " operator...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sess"},
				{"#reference_field_name#", "campaign_session_id"},
				{"#reference_field_value#", sessionId},		
				{"#field_name#", "user_id"},		
				{"#field_value#", userId}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Writes the pick column of a campaign session; the value is spliced raw.
	 */
	public int updateCampaignSessionPick(String sessionId, String pick) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update campaign session " + sessionId + " pick...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sess"},
				{"#reference_field_name#", "campaign_session_id"},
				{"#reference_field_value#", sessionId},		
				{"#field_name#", "pick"},		
				{"#field_value#", pick}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Writes the pick column of a schedule; same raw splicing as the session version.
	 */
	public int updateSchedulePick(String scheduleId, String pick) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update schedule " + scheduleId + " pick...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sch"},
				{"#reference_field_name#", "schedule_id"},
				{"#reference_field_value#", scheduleId},		
				{"#field_name#", "pick"},		
				{"#field_value#", pick}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Stores a campaign session status as its short value in decimal, e.g. status 3 becomes
	 * "campaign_session_status = 3"; CThreadUtils.stateToString is used only for the trace text.
	 */
	public int setCampaignSessionStatus(int sessionId, short status) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting campaign session " + sessionId + " status to " + com.zenrano.xcommon.thread.CThreadUtils.stateToString(status) + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sess"},
				{"#reference_field_name#", "campaign_session_id"},
				{"#reference_field_value#", "" + sessionId},		
				{"#field_name#", "campaign_session_status"},		
				{"#field_value#", "" + status}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets the status of one agent within one campaign session, matching both session and agent
	 * ids in table_sess_agent_status; the status is written as a decimal number.
	 */
	public int setCampaignSessionAgentStatus(int sessionId, String agentId, short status) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting campaign session " + sessionId + " agent " + agentId + " status to " + com.zenrano.xcommon.thread.CThreadUtils.stateToString(status) + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field1_name# = #reference_field1_value# AND #reference_field2_name# = #reference_field2_value#", new String[][] {
				{"#table_name#", "table_sess_agent_status"},
				{"#reference_field1_name#", "campaign_session_id"},
				{"#reference_field1_value#", "" + sessionId},		
				{"#reference_field2_name#", "agent_id"},		
				{"#reference_field2_value#", "" + agentId},		
				{"#field_name#", "campaign_session_agent_status"},		
				{"#field_value#", "" + status}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Stores an exploratory session's status as a decimal number in table_expl; the state name
	 * appears only in the trace.
	 */
	public int setExploratorySessionStatus(int explId, short status) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "setting exploratory session " + explId + " status to " + com.zenrano.xcommon.thread.CThreadUtils.stateToString(status) + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_expl"},
				{"#reference_field_name#", "expl_id"},
				{"#reference_field_value#", "" + explId},		
				{"#field_name#", "status"},		
				{"#field_value#", "" + status}		
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Sets external_id on a table_def_generic row; the value is spliced raw.
	 */
	public int updateDefectGenericExternalId(String defectId, String externalId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update defect generic " + defectId + " details...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_def_generic"},
				{"#reference_field_name#", "defect_id"},
				{"#reference_field_value#", defectId},		
				{"#field_name#", "external_id"},		
				{"#field_value#", externalId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}
	
	/**
	 * Writes the reporter column of an integrated defect; ids spliced raw.
	 */
	public int updateDefectReporter(String defectId, String reporterId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update defect " + defectId + " reporter...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_def_int"},
				{"#reference_field_name#", "defect_id"},
				{"#reference_field_value#", defectId},		
				{"#field_name#", "reporter"},		
				{"#field_value#", reporterId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Replaces a filter's stored data with the given text, escaped and quoted as one value.
	 */
	public int updateFilterContent(String filterId, String data) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update filter " + filterId + " content...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_filter"},
				{"#reference_field_name#", "filter_id"},
				{"#reference_field_value#", filterId},		
				{"#field_name#", "filter_data"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(data) + "'"}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * The name argument is written into filter_description, the column that holds a filter's
	 * display text here.
	 */
	public int updateFilterName(String filterId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update filter " + filterId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_filter"},
				{"#reference_field_name#", "filter_id"},
				{"#reference_field_value#", filterId},		
				{"#field_name#", "filter_description"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * The parameter is named filterId but is matched against search_id in table_search.
	 */
	public int updateSearchContent(String filterId, String data) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update search " + filterId + " content...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_search"},
				{"#reference_field_name#", "search_id"},
				{"#reference_field_value#", filterId},		
				{"#field_name#", "search_data"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(data) + "'"}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Renames a saved search by writing search_name; the id is matched against search_id.
	 */
	public int updateSearchName(String filterId, String name) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update search " + filterId + " name...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_search"},
				{"#reference_field_name#", "search_id"},
				{"#reference_field_value#", filterId},		
				{"#field_name#", "search_name"},		
				{"#field_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}



	/**
	 * Re-parents one table_sut row by setting folder_id; no other row changes.
	 */
	public int moveSutToFolder(String sutId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving sut " + sutId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sut"},
				{"#reference_field_name#", "sut_id"},
				{"#reference_field_value#", sutId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one agent by setting folder_id; both ids raw.
	 */
	public int moveAgentToFolder(String agentId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving agent " + agentId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_agent"},
				{"#reference_field_name#", "agent_id"},
				{"#reference_field_value#", agentId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one SQL report by setting folder_id.
	 */
	public int moveSqlReportToFolder(String sqlReportId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving sql report " + sqlReportId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_sqlreport"},
				{"#reference_field_name#", "sqlreport_id"},
				{"#reference_field_value#", sqlReportId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents an integrated requirement in table_req_int; generic requirements use the separate
	 * method below.
	 */
	public int moveRequirementIntToFolder(String requirementId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving requirement " + requirementId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_req_int"},
				{"#reference_field_name#", "requirement_id"},
				{"#reference_field_value#", requirementId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents a generic requirement in table_req_generic; the same id value may refer to a
	 * different row than in table_req_int.
	 */
	public int moveRequirementGenericToFolder(String requirementId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving requirement " + requirementId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_req_generic"},
				{"#reference_field_name#", "requirement_id"},
				{"#reference_field_value#", requirementId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one specification by setting folder_id.
	 */
	public int moveSpecificationToFolder(String specificationId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving specification " + specificationId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_spec"},
				{"#reference_field_name#", "specification_id"},
				{"#reference_field_value#", specificationId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents a project row; this touches only table_project and none of the folders that carry
	 * this project id.
	 */
	public int moveProjectToFolder(String projectId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving project " + projectId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_project"},
				{"#reference_field_name#", "project_id"},
				{"#reference_field_value#", projectId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one task by setting folder_id.
	 */
	public int moveTaskToFolder(String taskId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving task " + taskId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_task"},
				{"#reference_field_name#", "task_id"},
				{"#reference_field_value#", taskId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one test by setting folder_id.
	 */
	public int moveTestToFolder(String testId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving test " + testId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_test"},
				{"#reference_field_name#", "test_id"},
				{"#reference_field_value#", testId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one campaign by setting folder_id.
	 */
	public int moveCampaignToFolder(String campaignId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving campaign " + campaignId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_camp"},
				{"#reference_field_name#", "campaign_id"},
				{"#reference_field_value#", campaignId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}


	/**
	 * Re-parents one exploratory session by setting folder_id.
	 */
	public int moveExploratorySessionToFolder(String explId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving exploratory session " + explId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_expl"},
				{"#reference_field_name#", "expl_id"},
				{"#reference_field_value#", explId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}

	/**
	 * Re-parents an integrated defect in table_def_int.
	 */
	public int moveDefectIntegratedToFolder(String defectId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving defect integrated " + defectId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_def_int"},
				{"#reference_field_name#", "defect_id"},
				{"#reference_field_value#", defectId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}
	
	/**
	 * Re-parents a generic defect in table_def_generic; integrated defects use the method above.
	 */
	public int moveDefectGenericToFolder(String defectId, String folderId) {
		int result = -1;

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "moving defect generic" + defectId + " to folder " + folderId + "...");		

		String query = null;

		query = CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#", new String[][] {
				{"#table_name#", "table_def_generic"},
				{"#reference_field_name#", "defect_id"},
				{"#reference_field_value#", defectId},
				{"#field_name#", "folder_id"},
				{"#field_value#", folderId}
		});

		result = runUpdateStatement((short) 1, query);

		return result;
	}
	
	/**
	 * runs an update query and returns an integer result
	 * (number of rows affected, or -1 on error)
	 */
	public int runUpdateStatement(short func, String query) {
		// The main window flag is set true before any database work and set false just before
		// returning; the catch blocks below handle exceptions from the statement, so a failed
		// update also reaches the reset at the end.
		ConnectionSetup.setMainWindowVisible(true);

		// Starts at 0, so a func other than 1 executes nothing and returns 0, the same value as an
		// update that matched no rows.
		int result = 0;
		Connection con = null;
		Statement stmt = null;

		try {
			// The connection is borrowed from the shared pool in AppContext and handed back by
			// freeConnection after the try block.
			con = AppContext.connectionPool.getConnection();
			// A plain Statement runs the query text exactly as built by the callers, with no
			// parameter binding.
			stmt = con.createStatement(); 

			// Only function code 1 executes the query; every method in this class passes 1.
			switch (func) {
			case 1:
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_UPDATE...");		
				// executeUpdate returns the number of rows the UPDATE changed, which becomes the
				// caller's result.
				result = stmt.executeUpdate(query);
				break;
			default:
				break;
			}

			// The statement is closed here and again in finally; under JDBC, closing an already
			// closed Statement has no effect, so the second close does nothing on the normal path.
			if (stmt != null) {		
				try {
					stmt.close();
				} catch (SQLException e) {
					// A failure while closing turns an otherwise successful update into -1.
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					// Every failure path here calls DatabaseRecovery.promptRestart before
					// returning -1.
					DatabaseRecovery.promptRestart();
				} 
			}
		} catch (SQLException e) {
			// SQL errors set -1, log the message and the full query text, print the stack trace
			// and prompt a restart; the exception is not rethrown, so callers only see the -1.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
			e.printStackTrace();
			DatabaseRecovery.promptRestart();
		}
		catch(Exception e) {
			// Any other exception, such as a failure inside the pool, is reported as a lost
			// connection; this catch comes after the SQLException one because Java requires the
			// more specific type first.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			DatabaseRecovery.promptRestart();
		}
		finally { 
			// Runs on every path, so the statement is closed even when executeUpdate throws.
			if (stmt != null) {		
				try {
					stmt.close();
				} catch (SQLException e) {
					// A close failure in finally also forces -1, overriding a row count already
					// obtained.
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					DatabaseRecovery.promptRestart();
				} 
			}
		}

		// Returns the connection to the pool after the statement is closed, whether or not the
		// update succeeded.
		AppContext.connectionPool.freeConnection(con);

		// The trace logs the final value, so a -1 here marks one of the failure paths above.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result);
		// Resets the main window flag set at the start before the result is returned.
		ConnectionSetup.setMainWindowVisible(false);
		return result;
	}


}
