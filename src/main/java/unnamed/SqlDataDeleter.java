/*
 * Deletes rows from the application's database tables, with one public method per kind of record
 * or link, and mostly returns the number of rows removed or -1 on failure. Nearly every method
 * fills a DELETE template by replacing placeholder tokens with replaceFirst, replace or
 * CSqlUtils.computeMultipleStatement, escaping single values through toSqlLiteral, and then passes
 * the text to executeDeleteQuery. That method borrows a connection from AppContext.connectionPool,
 * runs the text through a plain Statement and hands the connection back. deleteAttachmentsOf binds
 * its ids into a PreparedStatement instead. emptyFolder reads a folder's content as XML and
 * deletes each kind of listed object through ServiceRegistry.getUserTableDao(), and deleteFolder
 * calls it first when AppContext.databaseType is 3. Both database paths bracket their work with
 * DatabaseSetup.setMainWindowVisible(true) and then false.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.regex.Matcher;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Declares no fields, so each call builds its own query text and shares state only through the
 * static AppContext, DatabaseSetup and connection pool it reaches.
 */
public class SqlDataDeleter implements AppConstants
{

	/**
	 * Removes every row of a caller-named table whose caller-named column compares below the given
	 * value. Only the third argument goes through toSqlLiteral; the table and column names go into
	 * the SQL text as given, so they must be plain identifiers. The value sits inside quotes, so
	 * how '<' orders it depends on the column's type in the database.
	 */
	public int deleteDataOlderThan(String paramString1, String paramString2, String paramString3)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting old data from " + paramString1 + "...");
		
		// replaceFirst treats its first argument as a regular expression, but '#', letters and
		// underscores have no special meaning there, so each token matches literally and only its
		// first occurrence is replaced.
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# < '#date_submitted#'";
		
		// The names are passed to replaceFirst without Matcher.quoteReplacement, so they must not
		// contain '$' or '\', which replaceFirst would read as a group reference or an escape.
		str = str.replaceFirst("#table_name#", paramString1);
		str = str.replaceFirst("#reference_field_name#", paramString2);
		str = str.replaceFirst("#date_submitted#", toSqlLiteral(paramString3));
		
		// Function id 1 is the only case that executeDeleteQuery's switch handles; with any other
		// id no update would run and the call would return 0.
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes the table_category rows with the given category_id. The id is escaped by
	 * toSqlLiteral and placed inside single quotes, and the result is executeDeleteQuery's row
	 * count or -1.
	 */
	public int deleteCategory(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting category " + paramString + "...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_category");
		str = str.replaceFirst("#reference_field_name#", "category_id");
		// toSqlLiteral already applies quoteReplacement, so a '$' or '\' in the id reaches the SQL
		// text as a literal character and does not break replaceFirst.
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes the table_company rows with the given company_id, built and run exactly like
	 * deleteCategory; the caller must check for a negative result, because nothing is thrown on
	 * failure.
	 */
	public int deleteCompany(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting company " + paramString + "...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_company");
		str = str.replaceFirst("#reference_field_name#", "company_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Dispatches on AppContext.databaseType. For 1 and 2 it deletes only the table_folder row, for
	 * 3 it empties the folder's contents through emptyFolder first, and for any other value it
	 * runs no query and returns -1.
	 */
	public int deleteFolder(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting folder " + paramString + "...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		if((AppContext.databaseType == 1) || (AppContext.databaseType == 2)) {
			// This branch deletes only the folder row itself; this method issues no statement here
			// for the objects that folder holds.
			str = str.replaceFirst("#table_name#", "table_folder");
			str = str.replaceFirst("#reference_field_name#", "folder_id");
			str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
			
			return executeDeleteQuery((short) 1, str);
		}
		else if(AppContext.databaseType == 3) {
			// the folder content has to be removed before the folder itself
			emptyFolder(paramString);
			
			// emptyFolder's return value is discarded, so the folder row is still deleted when
			// some of its contents failed to delete. The template's tokens are still unfilled at
			// this point because the first branch did not run.
			str = str.replaceFirst("#table_name#", "table_folder");
			str = str.replaceFirst("#reference_field_name#", "folder_id");
			str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
			
			return executeDeleteQuery((short) 1, str);
		}
		else
			return -1;
	}

	/**
	 * Deletes the objects listed in one folder's content, kind by kind, but never the folder's own
	 * row. It returns 1 when every delete call reported a non-negative result and -1 when at least
	 * one reported a negative one. A failure in one kind does not stop the later kinds, so a
	 * partial failure still leaves the other kinds deleted.
	 */
	public int emptyFolder(String paramString)
	{
		// declare local variables
		Document l_doc;
		
		int result = -1;
		// err collects failures from all sections and is read only once at the end, which is why
		// no section can cut the later ones short.
		boolean err = false;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "emptying folder " + paramString + "...");
		
		l_doc = null;
		
		// The id is turned into a String by concatenating it with "". The XML returned by
		// ServiceRegistry.getUserDao().getFolderContent is parsed once into a DOM, and every XPath
		// query below runs against that same document.
		l_doc = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFolderContent("" + paramString));
		
		// delete every object found in the folder
		
		NodeList l_nl;
		int l_children;
		String l_o_id;
		
		// The XPath starts with '//', so it matches object elements of type folder at any depth in
		// the returned document, not only top-level children.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='folder']");
		// When no node matches, the count is 0, the guarded block is skipped and nothing is
		// deleted for this kind, which leaves err unchanged.
		l_children = l_nl.getLength();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				// Each object node must carry an integer id attribute. If the attribute is absent,
				// getNamedItem returns null and the chain throws; if the value is not an integer,
				// Integer.parseInt throws. Neither exception is caught in this method.
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				// folders 29 and 30 are never deleted
				if((Integer.parseInt(l_o_id) != 29)
						&& (Integer.parseInt(l_o_id) != 30))
				{
					// Folders are deleted with one call per id rather than in a batch, and any
					// negative return marks the whole operation as failed while the loop moves on.
					// Example: listed ids 29, 31 and 32 lead to 29 being skipped and 31 and 32
					// being deleted separately.
					if(ServiceRegistry.getUserTableDao().deleteFolder(l_o_id) < 0)
					{
						err = true;
					}
				}
			}
		}		
		
		// Users, like every later kind, are collected into one vector and removed by a single
		// batch call, so one failing batch marks all the ids in it together.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='user']");
		l_children = l_nl.getLength();
		Vector l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				// user 10 is never deleted
				if(Integer.parseInt(l_o_id) != 10)
				{
					// Only ids other than 10 are queued. Example: listed ids 10 and 12 give the
					// batch [12]. If 10 is the only listed user, the vector stays empty but
					// deleteUsers is still called, because the guard tests the node count and not
					// the vector size.
					l_ids.add(l_o_id);
				}
			}
			
			// A negative batch result traces the queued ids at level 1 and sets err, and
			// processing continues with the next kind.
			if(ServiceRegistry.getUserTableDao().deleteUsers(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting users "+l_ids+"...");
				err = true;
			}
		}		
		
		// Objects of type sut have no excluded id, so every listed id is queued and removed in one
		// deleteSuts call.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='sut']");
		l_children = l_nl.getLength();
		// l_ids is replaced with a new Vector before each kind, so the users queued above do not
		// leak into this batch or any later one.
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			if(ServiceRegistry.getUserTableDao().deleteSuts(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting suts "+l_ids+"...");
				err = true;
			}
		}		
		
		// Ids of type attachment go to deleteDocumentAttachments. The trace on failure calls them
		// documents, which is the word to search for in the logs.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='attachment']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			if(ServiceRegistry.getUserTableDao().deleteDocumentAttachments(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting documents "+l_ids+"...");
				err = true;
			}
		}		
		
		// The sections run in a fixed order: folders, users, suts, attachments, requirements,
		// specifications, tests, campaigns, defects, agents, sql reports. Reordering them changes
		// which rows still exist when each later delete runs.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='requirement']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			// Requirement ids are passed in one deleteRequirements call on the registry's DAO;
			// nothing here removes their links to suts, specifications or tests.
			if(ServiceRegistry.getUserTableDao().deleteRequirements(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting requirements "+l_ids+"...");
				err = true;
			}
		}		
		
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='specification']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			// A failed specification batch sets err like the others, so the final result cannot
			// tell which kind failed; only the level-1 trace names it.
			if(ServiceRegistry.getUserTableDao().deleteSpecifications(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting specifications "+l_ids+"...");
				err = true;
			}
		}		
		
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='test']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			// Test ids are deleted as one batch through deleteTests on the registry's DAO, and a
			// negative result is traced together with the full id list.
			if(ServiceRegistry.getUserTableDao().deleteTests(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting tests "+l_ids+"...");
				err = true;
			}
		}		
		
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='campaign']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			// Campaign ids follow the same collect-then-delete pattern, with no exclusions and one
			// call for all of them.
			if(ServiceRegistry.getUserTableDao().deleteCampaigns(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting campaigns "+l_ids+"...");
				err = true;
			}
		}		
		
		// Objects of type defect go to deleteIntegratedDefects, not deleteGenericDefects, and the
		// failure trace calls them bugs.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='defect']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			if(ServiceRegistry.getUserTableDao().deleteIntegratedDefects(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting bugs "+l_ids+"...");
				err = true;
			}
		}		
		
		// Agent ids are deleted in one batch through deleteAgents; an empty node list skips the
		// call entirely.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='agent']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			if(ServiceRegistry.getUserTableDao().deleteAgents(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting agents "+l_ids+"...");
				err = true;
			}
		}		
		
		// sql_report objects are the last kind handled, so a failure here is reported only after
		// every earlier kind has already been attempted.
		l_nl = CXmlDocumentFactory.getNodeObjListFromXPath(l_doc, "//object[@type='sql_report']");
		l_children = l_nl.getLength();
		l_ids = new Vector();
		if(l_children > 0)
		{
			for(int i = 0; i < l_children; i++)
			{
				l_o_id = l_nl.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				l_ids.add(l_o_id);
			}
			
			if(ServiceRegistry.getUserTableDao().deleteSqlReports(l_ids) < 0)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while deleting sql reports "+l_ids+"...");
				err = true;
			}
		}		
		
		// The value returned is a status flag, 1 or -1, not a count of deleted objects. Example:
		// three folders and five tests all deleted successfully give 1.
		if(err)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "error while emptying folder "+paramString+"...");
			result = -1;
		}
		else
		{
			result = 1;
		}
		
		return result;
	}
	

	/**
	 * Removes table_user rows whose user_id is in the vector. The IN list text comes from
	 * CConversionUtils.vectorToDelimitedString and is inserted without quoteReplacement, so its
	 * elements must contain no '$' or '\'.
	 */
	public int deleteUsers(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting users "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_user");
		str = str.replaceFirst("#reference_field_name#", "user_id");
		// Whatever delimiter and quoting the helper produces ends up verbatim between the
		// parentheses of the IN clause.
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes table_usergroup rows whose usergroup_id is in the vector; membership, folder,
	 * company and category links of those groups are handled by the separate deleteUserGroup*
	 * methods.
	 */
	public int deleteUserGroups(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting user groups "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_usergroup");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes the table_userprofile rows with the given userprofile_id, escaped and quoted through
	 * toSqlLiteral; a single id is matched with '=' rather than an IN list.
	 */
	public int deleteUserProfile(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting user profile "+paramString+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_userprofile");
		str = str.replaceFirst("#reference_field_name#", "userprofile_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_sut rows whose sut_id is in the vector, returning the total row count of the
	 * one statement or -1.
	 */
	public int deleteSuts(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting suts "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sut");
		str = str.replaceFirst("#reference_field_name#", "sut_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_agent rows whose agent_id is in the vector. The links of those agents held in
	 * table_instance and table_sch_agent are left to deleteSessionAgents and deleteScheduleAgents.
	 */
	public int deleteAgents(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting agents "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_agent");
		str = str.replaceFirst("#reference_field_name#", "agent_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_sqlreport rows whose sqlreport_id is in the vector, using the same IN-list
	 * building as deleteUsers.
	 */
	public int deleteSqlReports(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting sql reports "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sqlreport");
		str = str.replaceFirst("#reference_field_name#", "sqlreport_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Targets table_folder_attach by attachment_id, the same table and column as
	 * deleteFolderAttachments, but builds the list with vectorToDelimitedString instead of
	 * computeMultipleStatement with quoted ids.
	 */
	public int deleteDocumentAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting documents "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_folder_attach");
		str = str.replaceFirst("#reference_field_name#", "attachment_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_req_int rows whose requirement_id is in the vector; deleteGenericRequirements
	 * runs the same query against table_req_generic.
	 */
	public int deleteRequirements(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting requirements "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_req_int");
		str = str.replaceFirst("#reference_field_name#", "requirement_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Differs from deleteRequirements only in the table name; both tables are keyed by a
	 * requirement_id column.
	 */
	public int deleteGenericRequirements(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting requirements generic "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_req_generic");
		str = str.replaceFirst("#reference_field_name#", "requirement_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_spec rows whose specification_id is in the vector; the table_req_spec and
	 * table_spec_test links are removed by their own methods.
	 */
	public int deleteSpecifications(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting specifications "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_spec");
		str = str.replaceFirst("#reference_field_name#", "specification_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes the table_project rows with the given project_id; deleteProjectManagers removes that
	 * project's table_project_manager rows separately.
	 */
	public int deleteProject(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting project "+paramString+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_project");
		str = str.replaceFirst("#reference_field_name#", "project_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_task rows whose task_id is in the vector; deleteSprintTasks removes their
	 * sprint links by sprint rather than by task.
	 */
	public int deleteTasks(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting tasks "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_task");
		str = str.replaceFirst("#reference_field_name#", "task_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_sprint rows whose sprint_id is in the vector, in one statement whose count
	 * covers all of the listed sprints.
	 */
	public int deleteSprints(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting sprints "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sprint");
		str = str.replaceFirst("#reference_field_name#", "sprint_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes every table_sprint_developer row of one sprint, keyed by the escaped sprint_id,
	 * leaving the sprint row itself in place.
	 */
	public int deleteSprintDevelopers(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all developers affected to sprint "+paramString+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sprint_developer");
		str = str.replaceFirst("#reference_field_name#", "sprint_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes every table_sprint_task row of one sprint by sprint_id; the tasks themselves stay in
	 * table_task.
	 */
	public int deleteSprintTasks(String paramString)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all tasks affected to sprint "+paramString+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sprint_task");
		str = str.replaceFirst("#reference_field_name#", "sprint_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramString));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_test rows whose test_id is in the vector; attributes, dependencies and
	 * requirement or specification links of those tests are cleared by other methods that take one
	 * test id.
	 */
	public int deleteTests(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting tests "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_test");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_case rows whose case_id is in the vector; their boolean, integer and string
	 * params are cleared per case by the deleteCase*Params methods.
	 */
	public int deleteTestCases(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting testcases "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_case");
		str = str.replaceFirst("#reference_field_name#", "case_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_camp rows whose campaign_id is in the vector; table_test_camp links are
	 * cleared per campaign by deleteCampaignTests.
	 */
	public int deleteCampaigns(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting campaigns "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_camp");
		str = str.replaceFirst("#reference_field_name#", "campaign_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_expl rows whose expl_id is in the vector; their defect links in table_def_expl
	 * go through deleteDefectsOfExploratorySessions.
	 */
	public int deleteExploratorySessions(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting exploratory sessions "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_expl");
		str = str.replaceFirst("#reference_field_name#", "expl_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes table_sch rows whose schedule_id is in the vector; agents, monitored servers and cc
	 * emails of a schedule each have their own per-id method.
	 */
	public int deleteSchedules(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting schedules "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sch");
		str = str.replaceFirst("#reference_field_name#", "schedule_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes table_sess rows whose campaign_session_id is in the vector, in one statement.
	 */
	public int deleteCampaignSessions(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting campaign sessions "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sess");
		str = str.replaceFirst("#reference_field_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Deletes the table_sync rows that match both the instance id and the category id. Both values
	 * are escaped separately, and the two conditions are joined with AND, so a row matching only
	 * one of them stays.
	 */
	public int deleteSynchronization(String paramInstanceId, String paramCategoryId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting synchronization from instance "+paramInstanceId+" category "+paramCategoryId+"...");
		
		// The numbered tokens are distinct strings, so replacing field1's tokens first cannot hit
		// field2's tokens, which keeps the order of the replaceFirst calls free as long as each
		// token text stays unique.
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sync");
		str = str.replaceFirst("#reference_field1_name#", "instance_id");
		str = str.replaceFirst("#reference_field1_value#", toSqlLiteral(paramInstanceId));
		str = str.replaceFirst("#reference_field2_name#", "category_id");
		str = str.replaceFirst("#reference_field2_value#", toSqlLiteral(paramCategoryId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes table_def_int rows whose defect_id is in the vector; deleteGenericDefects runs the
	 * same query on table_def_generic.
	 */
	public int deleteIntegratedDefects(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting defects integrated "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_def_int");
		str = str.replaceFirst("#reference_field_name#", "defect_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Differs from deleteIntegratedDefects only in the target table; both are keyed by defect_id.
	 */
	public int deleteGenericDefects(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting defects generic "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_def_generic");
		str = str.replaceFirst("#reference_field_name#", "defect_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_test_exec_def link row whose test_exec_id is in the vector, whatever
	 * defect each row points to.
	 */
	public int deleteDefectsOfTestExecutions(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting defects linked to test executions "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_test_exec_def");
		str = str.replaceFirst("#reference_field_name#", "test_exec_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_def_expl link row whose expl_id is in the vector, whatever defect each
	 * row points to.
	 */
	public int deleteDefectsOfExploratorySessions(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting defects linked to exploratory sessions "+paramVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_def_expl");
		str = str.replaceFirst("#reference_field_name#", "expl_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Each column is matched against its own IN list and the two are joined with AND, so every
	 * combination is removed. Example: executions {1,2} and defects {7,8} delete the links (1,7),
	 * (1,8), (2,7) and (2,8) where they exist, not only the pairs (1,7) and (2,8).
	 */
	public int deleteTestExecutionDefectLinks(Vector paramVectorTestExecs, Vector paramVectorDefects)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting links between test executions "+paramVectorTestExecs+" and defects "+paramVectorDefects+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#)";
		
		str = str.replaceFirst("#table_name#", "table_test_exec_def");
		str = str.replaceFirst("#reference_field1_name#", "test_exec_id");
		str = str.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(paramVectorTestExecs));
		str = str.replaceFirst("#reference_field2_name#", "defect_id");
		str = str.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(paramVectorDefects));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Three independent IN lists are joined with AND, so any row whose session, case and instance
	 * each appear in their list is removed. Example: sessions {1,2}, cases {5,6} and instances {9}
	 * also delete (2,5,9), not just paired positions.
	 */
	public int deleteCampaignSessionCaseInstanceLinks(Vector paramVectorSessions, Vector paramVectorCases, Vector paramVectorInstances)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting links between campaign sessions "+paramVectorSessions+" and testcases "+paramVectorCases+" and instances "+paramVectorInstances+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#) AND #reference_field3_name# IN (#reference_field3_values#)";
		
		str = str.replaceFirst("#table_name#", "table_case_exec");
		str = str.replaceFirst("#reference_field1_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(paramVectorSessions));
		str = str.replaceFirst("#reference_field2_name#", "case_id");
		str = str.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(paramVectorCases));
		str = str.replaceFirst("#reference_field3_name#", "instance_id");
		str = str.replaceFirst("#reference_field3_values#", CConversionUtils.vectorToDelimitedString(paramVectorInstances));
		
		return executeDeleteQuery((short) 1, str);
	}
		
	/**
	 * The parameter order differs from the column order: the first vector, types, is matched
	 * against the column type in the third clause, and suts are matched against sut_id in the
	 * first. Example: types {1}, defects {40} and suts {3} delete rows where sut_id is 3,
	 * defect_id is 40 and type is 1.
	 */
	public int deleteTypeDefectSutLinks(Vector paramVectorTypes, Vector paramVectorDefects, Vector paramVectorSuts)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting links between types " + paramVectorTypes + " and defects " + paramVectorDefects + " and suts " + paramVectorSuts + "...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#) AND #reference_field3_name# IN (#reference_field3_values#)";
		
		str = str.replaceFirst("#table_name#", "table_def_int_sut");
		str = str.replaceFirst("#reference_field1_name#", "sut_id");
		str = str.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(paramVectorSuts));
		str = str.replaceFirst("#reference_field2_name#", "defect_id");
		str = str.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(paramVectorDefects));
		str = str.replaceFirst("#reference_field3_name#", "type");
		str = str.replaceFirst("#reference_field3_values#", CConversionUtils.vectorToDelimitedString(paramVectorTypes));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * The second argument, the exploratory sessions, fills the first clause on expl_id, and the
	 * defects fill the second on defect_id; as in the other link deletes, the two lists combine as
	 * a cross product.
	 */
	public int deleteDefectExploratoryLinks(Vector paramVectorDefects, Vector paramVectorExplorations)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting links between defects " + paramVectorDefects + " and exploratory sessions " + paramVectorExplorations + "...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#)";
		
		str = str.replaceFirst("#table_name#", "table_def_expl");
		str = str.replaceFirst("#reference_field1_name#", "expl_id");
		str = str.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(paramVectorExplorations));
		str = str.replaceFirst("#reference_field2_name#", "defect_id");
		str = str.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(paramVectorDefects));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_test_attr_boolean row of one test by its escaped test_id; the integer
	 * and string variants below differ only in the table name.
	 */
	public int deleteTestBooleanAttributes(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting boolean attributes of test "+paramTestId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_test_attr_boolean");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same test_id delete on table_test_attr_integer; a full attribute clear needs this call and
	 * its boolean and string siblings.
	 */
	public int deleteTestIntegerAttributes(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting integer attributes of test "+paramTestId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_test_attr_integer");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same test_id delete on table_test_attr_string; each of the three calls returns its own
	 * count, and none of them is summed here.
	 */
	public int deleteTestStringAttributes(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting string attributes of test "+paramTestId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_test_attr_string");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes the table_expl_attr_boolean rows of one exploratory session by expl_id; the integer
	 * and string variants follow the same shape.
	 */
	public int deleteExplorationBooleanAttributes(String paramExplId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting boolean attributes of exploratory session "+paramExplId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_expl_attr_boolean");
		str = str.replaceFirst("#reference_field_name#", "expl_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramExplId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same expl_id delete on table_expl_attr_integer.
	 */
	public int deleteExplorationIntegerAttributes(String paramExplId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting integer attributes of exploratory session "+paramExplId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_expl_attr_integer");
		str = str.replaceFirst("#reference_field_name#", "expl_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramExplId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same expl_id delete on table_expl_attr_string.
	 */
	public int deleteExplorationStringAttributes(String paramExplId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting string attributes of exploratory session "+paramExplId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_expl_attr_string");
		str = str.replaceFirst("#reference_field_name#", "expl_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramExplId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes the table_case_param_boolean rows of one test case by case_id; the integer and
	 * string versions differ only in the table name.
	 */
	public int deleteCaseBooleanParams(String paramCaseId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting boolean params of testcase "+paramCaseId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_case_param_boolean");
		str = str.replaceFirst("#reference_field_name#", "case_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramCaseId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same case_id delete on table_case_param_integer.
	 */
	public int deleteCaseIntegerParams(String paramCaseId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting integer params of testcase "+paramCaseId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_case_param_integer");
		str = str.replaceFirst("#reference_field_name#", "case_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramCaseId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same case_id delete on table_case_param_string.
	 */
	public int deleteCaseStringParams(String paramCaseId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting string params of testcase "+paramCaseId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_case_param_string");
		str = str.replaceFirst("#reference_field_name#", "case_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramCaseId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Runs the same statement as deleteUserGroupUsers, clearing table_usergroup_user by
	 * usergroup_id, so either method removes a group's memberships.
	 */
	public int deleteUserGroupMembers(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting members from user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_user");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Runs the same statement as deleteUserGroupFolders, clearing table_usergroup_folder by
	 * usergroup_id.
	 */
	public int deleteUserGroupAccessRights(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting access rights from user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_folder");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_instance row of one campaign session, whatever agent it refers to;
	 * deleteNotPickedSessionAgents keeps one agent instead.
	 */
	public int deleteSessionAgents(String paramSessionId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting agents from session "+paramSessionId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_instance");
		str = str.replaceFirst("#reference_field_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSessionId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Deletes, from two tables, the rows of one session that belong to any agent other than the
	 * given one. It returns -1 if the first delete failed; otherwise it returns only the second
	 * delete's count or error. Example: 2 rows removed from table_instance and 3 from
	 * table_sess_agent_status give 3.
	 */
	public int deleteNotPickedSessionAgents(String paramSessionId, String paramAgentId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting not picked agents from session "+paramSessionId+"...");
		
		// The '!=' comparison keeps the picked agent's rows; it compares against the escaped agent
		// id, which sits inside quotes.
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# != '#reference_field2_value#'";
		
		str = str.replaceFirst("#table_name#", "table_instance");
		str = str.replaceFirst("#reference_field1_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field1_value#", toSqlLiteral(paramSessionId));
		str = str.replaceFirst("#reference_field2_name#", "agent_id");
		str = str.replaceFirst("#reference_field2_value#", toSqlLiteral(paramAgentId));
		
		// a failure here is traced, the agent statuses are deleted anyway, and the failure is returned
		int firstResult = executeDeleteQuery((short) 1, str);
		if(firstResult < 0)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "couldn't delete instances for session "+paramSessionId+" and agents different than "+paramAgentId+"...");
		}
		
		// str is reset to a fresh template here because the previous text no longer holds any
		// tokens after the first round of replacements.
		str = "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# != '#reference_field2_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sess_agent_status");
		str = str.replaceFirst("#reference_field1_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field1_value#", toSqlLiteral(paramSessionId));
		str = str.replaceFirst("#reference_field2_name#", "agent_id");
		str = str.replaceFirst("#reference_field2_value#", toSqlLiteral(paramAgentId));
		
		int result = executeDeleteQuery((short) 1, str);
		
		// The first delete's row count is used only to detect failure and is never added to the
		// result.
		return (firstResult < 0) ? -1 : result;
	}
	
	/**
	 * Removes every table_sch_agent row of one schedule by schedule_id.
	 */
	public int deleteScheduleAgents(String paramScheduleId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting agents from schedule "+paramScheduleId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sch_agent");
		str = str.replaceFirst("#reference_field_name#", "schedule_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramScheduleId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Removes every table_monitor row of one campaign session by campaign_session_id; the schedule
	 * counterpart uses table_sch_monitored.
	 */
	public int deleteSessionMonitoredServers(String paramSessionId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting monitored servers from session "+paramSessionId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_monitor");
		str = str.replaceFirst("#reference_field_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSessionId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_sch_monitored row of one schedule by schedule_id.
	 */
	public int deleteScheduleMonitoredServers(String paramScheduleId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting monitored servers from schedule "+paramScheduleId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sch_monitored");
		str = str.replaceFirst("#reference_field_name#", "schedule_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramScheduleId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes the table_def_int_sut rows of one defect that also have the given type; the same
	 * defect's rows with other type values stay.
	 */
	public int deleteDefectSuts(short paramTypeId, String paramArticleId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting SUTs of defect "+paramArticleId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";
		
		str = str.replaceFirst("#table_name#", "table_def_int_sut");
		str = str.replaceFirst("#reference_field1_name#", "type");
		// The short is turned into text by concatenation, so it holds only digits and possibly a
		// minus sign and skips toSqlLiteral; it still lands inside the template's quotes. Example:
		// type 2 gives type = '2'.
		str = str.replaceFirst("#reference_field1_value#", "" + paramTypeId);
		str = str.replaceFirst("#reference_field2_name#", "defect_id");
		str = str.replaceFirst("#reference_field2_value#", toSqlLiteral(paramArticleId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes every table_def_expl row of one defect, keyed by defect_id, so the defect loses all
	 * of its exploratory session links at once.
	 */
	public int deleteDefectExploratorySessions(String paramArticleId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting exploratory sessions of defect "+paramArticleId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_def_expl");
		str = str.replaceFirst("#reference_field_name#", "defect_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramArticleId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes the table_conf rows matching both jar_name and conf_name; the same conf_name under
	 * another jar_name is kept.
	 */
	public int deleteConfiguration(String paramJarName, String paramConfName)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting configuration "+paramConfName+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";
		
		str = str.replaceFirst("#table_name#", "table_conf");
		str = str.replaceFirst("#reference_field1_name#", "jar_name");
		str = str.replaceFirst("#reference_field1_value#", toSqlLiteral(paramJarName));
		str = str.replaceFirst("#reference_field2_name#", "conf_name");
		str = str.replaceFirst("#reference_field2_value#", toSqlLiteral(paramConfName));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Removes table_monitoring_conf rows by monitoring_conf_name alone, with no jar qualifier
	 * unlike deleteConfiguration.
	 */
	public int deleteMonitoringConfiguration(String paramConfName)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting monitoring configuration "+paramConfName+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_monitoring_conf");
		str = str.replaceFirst("#reference_field_name#", "monitoring_conf_name");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramConfName));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_sut_req by sut_id for one sut; deleteSutsAffectedToRequirements clears the same
	 * table from the requirement side.
	 */
	public int deleteSutRequirements(String paramSutId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all requirements affected to sut "+paramSutId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sut_req");
		str = str.replaceFirst("#reference_field_name#", "sut_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSutId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_sut_req rows whose requirement_id is in the vector.
	 */
	public int deleteSutsAffectedToRequirements(Vector paramRequirementIdsVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all suts affected to requirements "+paramRequirementIdsVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_sut_req");
		str = str.replaceFirst("#reference_field_name#", "requirement_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramRequirementIdsVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Clears table_req_test rows by test_id for one test; deleteRequirementTests clears the same
	 * table by requirement_id.
	 */
	public int deleteTestRequirements(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all requirements affected to test "+paramTestId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_req_test");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Wraps the single requirement id in a one-element Vector and delegates, so the escaping and
	 * list format are whatever deleteRequirementsSpecifications uses, not toSqlLiteral.
	 */
	public int deleteSpecificationsOfRequirement(String paramRequirementId)
	{
		// vars
		Vector l_vection;
		
		// remove requirement from specification association
		l_vection = new Vector();
		l_vection.add(paramRequirementId);

		return deleteRequirementsSpecifications(l_vection);
	}

	/**
	 * Clears table_req_spec rows whose requirement_id is in the vector;
	 * deleteSpecificationRequirements clears the same table by specification_id.
	 */
	public int deleteRequirementsSpecifications(Vector paramRequirementIdsVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all specifications affected to requirements "+paramRequirementIdsVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_req_spec");
		str = str.replaceFirst("#reference_field_name#", "requirement_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramRequirementIdsVector));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_req_spec rows whose specification_id is in the vector, the specification side
	 * of that link table.
	 */
	public int deleteSpecificationRequirements(Vector paramSpecificationIdsVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all requirements affected to specifications "+paramSpecificationIdsVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_req_spec");
		str = str.replaceFirst("#reference_field_name#", "specification_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramSpecificationIdsVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Clears table_spec_test by specification_id for one specification; deleteTestSpecifications
	 * clears it by test_id.
	 */
	public int deleteSpecificationTests(String paramSpecificationId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all tests affected to specification "+paramSpecificationId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_spec_test");
		str = str.replaceFirst("#reference_field_name#", "specification_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSpecificationId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_req_test rows whose requirement_id is in the vector.
	 */
	public int deleteRequirementTests(Vector paramRequirementIdsVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all tests affected to requirements "+paramRequirementIdsVector+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
		
		str = str.replaceFirst("#table_name#", "table_req_test");
		str = str.replaceFirst("#reference_field_name#", "requirement_id");
		str = str.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(paramRequirementIdsVector));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Clears table_spec_test rows by test_id for one test.
	 */
	public int deleteTestSpecifications(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all specifications affected to test "+paramTestId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_spec_test");
		str = str.replaceFirst("#reference_field_name#", "test_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Identical in effect to deleteUserGroupMembers: same table, column and value treatment.
	 */
	public int deleteUserGroupUsers(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all users affected to user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_user");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_usergroup_user from the user side, by user_id, so the user leaves every group.
	 */
	public int deleteUserUserGroups(String paramUserId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all user groups affected to user "+paramUserId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_user");
		str = str.replaceFirst("#reference_field_name#", "user_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Identical in effect to deleteUserGroupAccessRights on table_usergroup_folder.
	 */
	public int deleteUserGroupFolders(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all folders affected to user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_folder");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_usergroup_company rows of one group by usergroup_id.
	 */
	public int deleteUserGroupCompanies(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all companies affected to user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_company");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_usergroup_category rows of one group by usergroup_id.
	 */
	public int deleteUserGroupCategories(String paramUserGroupId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all categories affected to user group "+paramUserGroupId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_usergroup_category");
		str = str.replaceFirst("#reference_field_name#", "usergroup_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramUserGroupId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_project_manager rows of one project by project_id.
	 */
	public int deleteProjectManagers(String paramProjectId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all managers affected to project "+paramProjectId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_project_manager");
		str = str.replaceFirst("#reference_field_name#", "project_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramProjectId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Deletes the defect's link rows in table_test_exec_def only for executions that
	 * table_test_exec records under the given test_id; links of the same defect to other tests'
	 * executions stay.
	 */
	public int deleteCampaignSessionsOfTestDefect(String paramTestId, String paramDefectId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all campaign sessions affected to test "+paramTestId+" defect "+paramDefectId+"...");
		
		String str = "DELETE FROM table_test_exec_def " +
				"WHERE test_exec_id IN (" +
				"    SELECT test_exec_id " +
				"    FROM table_test_exec " +
				"    WHERE test_id = '#test_id#' " +
				"    ) " +
				"AND defect_id = '#defect_id#'";
		
		// The tokens here are #test_id# and #defect_id#, each appearing once, and both values go
		// through toSqlLiteral before being placed inside quotes, including the one inside the
		// subquery.
		str = str.replaceFirst("#test_id#", toSqlLiteral(paramTestId));
		str = str.replaceFirst("#defect_id#", toSqlLiteral(paramDefectId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_sess_ccemails rows of one campaign session.
	 */
	public int deleteSessionCcEmails(String paramSessionId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all cc emails affected to campaign session "+paramSessionId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sess_ccemails");
		str = str.replaceFirst("#reference_field_name#", "campaign_session_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSessionId));
		
		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Clears table_sch_ccemails rows of one schedule.
	 */
	public int deleteScheduleCcEmails(String paramScheduleId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all cc emails affected to schedule "+paramScheduleId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_sch_ccemails");
		str = str.replaceFirst("#reference_field_name#", "schedule_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramScheduleId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Clears table_def_int_ccemails rows of one defect.
	 */
	public int deleteDefectCcEmails(String paramDefectId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all cc emails affected to defect "+paramDefectId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_def_int_ccemails");
		str = str.replaceFirst("#reference_field_name#", "defect_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramDefectId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Clears one search's rows from five custom field tables (string, integer, boolean, html,
	 * choice) and returns 1 if none of the deletes failed, otherwise -1, rather than a row count.
	 */
	public int deleteSearchCustomFields(String paramSearchId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all custom fields association with search "+paramSearchId+"...");
		
		// vars
		int l_result;
		boolean err = false;
		
		l_result = -1;
		
		// Each table gets a freshly assigned template, because the previous string has no tokens
		// left after substitution.
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search_cust_string");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		// A failure only sets err; the remaining tables are still cleared, so the deletes are not
		// all-or-nothing.
		if(executeDeleteQuery((short) 1, str) < 0) {
			err = true;
		}
		
		str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search_cust_integer");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		if(executeDeleteQuery((short) 1, str) < 0) {
			err = true;
		}
		
		str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search_cust_boolean");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		if(executeDeleteQuery((short) 1, str) < 0) {
			err = true;
		}
		
		str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search_cust_html");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		if(executeDeleteQuery((short) 1, str) < 0) {
			err = true;
		}
		
		str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search_cust_choice");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		if(executeDeleteQuery((short) 1, str) < 0) {
			err = true;
		}
		
		// Example: if only the html delete fails, the other four tables are already cleared and
		// the method still returns -1; when all five succeed it returns 1, even if no rows
		// matched.
		if(!err)
			l_result = 1;
		
		return l_result;
	}
	
	/**
	 * Removes the table_test_dependencies rows where this test is the dependent one, keyed by
	 * test_id.
	 */
	public int deleteTestParents(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all test parents of "+paramTestId+"...");
		
		// build query
		String l_query = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		l_query = l_query.replaceFirst("#table_name#", "table_test_dependencies");
		l_query = l_query.replaceFirst("#reference_field_name#", "test_id");
		l_query = l_query.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		// execute query
		return executeDeleteQuery((short) 1, l_query);
	}
	
	/**
	 * Removes the table_test_dependencies rows where this test is the one depended on, keyed by
	 * dependsFromTest_id; together with deleteTestParents this clears both directions.
	 */
	public int deleteTestChildren(String paramTestId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all test childs of "+paramTestId+"...");
		
		// build query
		String l_query = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		l_query = l_query.replaceFirst("#table_name#", "table_test_dependencies");
		l_query = l_query.replaceFirst("#reference_field_name#", "dependsFromTest_id");
		l_query = l_query.replaceFirst("#reference_field_value#", toSqlLiteral(paramTestId));
		
		// execute query
		return executeDeleteQuery((short) 1, l_query);
	}
	
	/**
	 * Clears table_def_int_assigned_to rows of one defect by defect_id.
	 */
	public int deleteDefectAssignees(String paramDefectId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting all assigned to of defect "+paramDefectId+"...");
		
		// build query
		String l_query = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		l_query = l_query.replaceFirst("#table_name#", "table_def_int_assigned_to");
		l_query = l_query.replaceFirst("#reference_field_name#", "defect_id");
		l_query = l_query.replaceFirst("#reference_field_value#", toSqlLiteral(paramDefectId));
		
		// execute query
		return executeDeleteQuery((short) 1, l_query);
	}
	
	/**
	 * Builds the IN list with CSqlUtils.computeMultipleStatement. The template marks the section
	 * between #LOOP_START# and #LOOP_STOP# holding a quoted #attr_boolean_id# token, and the
	 * helper receives the vector and "," as separator; the ids get no toSqlLiteral escaping here.
	 */
	public int deleteBooleanAttributes(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attributes "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_attr_boolean WHERE attr_boolean_id IN (#LOOP_START#'#attr_boolean_id#'#LOOP_STOP#)", "#attr_boolean_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same computeMultipleStatement form on table_attr_integer by attr_integer_id.
	 */
	public int deleteIntegerAttributes(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attributes "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_attr_integer WHERE attr_integer_id IN (#LOOP_START#'#attr_integer_id#'#LOOP_STOP#)", "#attr_integer_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same form on table_attr_string by attr_string_id.
	 */
	public int deleteStringAttributes(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attributes "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_attr_string WHERE attr_string_id IN (#LOOP_START#'#attr_string_id#'#LOOP_STOP#)", "#attr_string_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same form on table_param_boolean by param_boolean_id.
	 */
	public int deleteBooleanParams(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting params "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_param_boolean WHERE param_boolean_id IN (#LOOP_START#'#param_boolean_id#'#LOOP_STOP#)", "#param_boolean_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same form on table_param_integer by param_integer_id.
	 */
	public int deleteIntegerParams(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting params "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_param_integer WHERE param_integer_id IN (#LOOP_START#'#param_integer_id#'#LOOP_STOP#)", "#param_integer_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same form on table_param_string by param_string_id.
	 */
	public int deleteStringParams(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting params "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_param_string WHERE param_string_id IN (#LOOP_START#'#param_string_id#'#LOOP_STOP#)", "#param_string_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * The table and id column come from the caller and are inserted with String.replace, which is
	 * literal and replaces every occurrence, so '$' needs no quoting; the names must still be
	 * plain identifiers, since they are not escaped.
	 */
	public int deleteCustomFields(String paramTable, String paramIdName, Vector paramCustomFieldsIds)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting custom fields "+paramCustomFieldsIds+"...");
		
		String str = "DELETE FROM #table_name# WHERE #id_name# IN (#LOOP_START#'#cust_id#'#LOOP_STOP#)";
		
		str = str.replace("#table_name#", paramTable);
		str = str.replace("#id_name#", paramIdName);

		// The loop section is expanded only after the names are in place, so the #cust_id# token
		// must not appear in paramTable or paramIdName.
		str = CSqlUtils.computeMultipleStatement(str, "#cust_id#", paramCustomFieldsIds, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same computeMultipleStatement form on table_absence by absence_id.
	 */
	public int deleteAbsences(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting absences "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_absence WHERE absence_id IN (#LOOP_START#'#absence_id#'#LOOP_STOP#)", "#absence_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * Same computeMultipleStatement form on table_holiday by holiday_id.
	 */
	public int deleteHolidays(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting holidays "+paramVector+"...");
		
		String str = CSqlUtils.computeMultipleStatement("DELETE FROM table_holiday WHERE holiday_id IN (#LOOP_START#'#holiday_id#'#LOOP_STOP#)", "#holiday_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
	
		/**
		 * Fills #type# with "case" to target table_case_attach, then expands the quoted id list;
		 * the following attachment methods differ only in that fixed type word.
		 */
		public int deleteCaseAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "case");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "case_exec" gives table_case_exec_attach.
		 */
		public int deleteCaseExecAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "case_exec");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "test" gives table_test_attach.
		 */
		public int deleteTestAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "test");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "folder" gives table_folder_attach, the same table that
		 * deleteDocumentAttachments clears through a different list builder.
		 */
		public int deleteFolderAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "folder");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "category" gives table_category_attach.
		 */
		public int deleteCategoryAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "category");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "def_int" gives table_def_int_attach.
		 */
		public int deleteDefectAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "def_int");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "sess" gives table_sess_attach; the trace text here says campaign session, so
		 * logs from this method read differently from its siblings.
		 */
		public int deleteSessionAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting campaign session "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "sess");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "sut" gives table_sut_attach.
		 */
		public int deleteSutAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "sut");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "req_int" gives table_req_int_attach.
		 */
		public int deleteRequirementAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "req_int");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}
		
		/**
		 * Type word "spec" gives table_spec_attach.
		 */
		public int deleteSpecificationAttachments(Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		
		String str = "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
		str = str.replace("#type#", "spec");
		str = CSqlUtils.computeMultipleStatement(str, "#attachment_id#", paramVector, ",");

		return executeDeleteQuery((short) 1, str);
	}

	/**
	 * Delegates with the fixed type "camp", so the statement targets table_camp_attach with bound
	 * parameters instead of text substitution.
	 */
	public int deleteCampaignAttachments(Vector paramVector)
	{
		return deleteAttachmentsOf("camp", paramVector);
	}

	/**
	 * Delegates with the fixed type "expl", targeting table_expl_attach.
	 */
	public int deleteExploratorySessionAttachments(Vector paramVector)
	{
		return deleteAttachmentsOf("expl", paramVector);
	}

	// deletes the given attachment ids from table_<type>_attach, the ids bound as parameters
	private int deleteAttachmentsOf(String paramType, Vector paramVector)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting attachment "+paramVector+"...");
		// An empty vector returns 0 before any connection is borrowed or window visibility is
		// changed, which also avoids an empty "IN ()" clause.
		if (paramVector.isEmpty())
			return 0;

		// One '?' per id. Example: ids ["4","9"] give "?,?" and the statement DELETE FROM
		// table_camp_attach WHERE attachment_id IN (?,?) for type camp.
		String marks = String.join(",", java.util.Collections.nCopies(paramVector.size(), "?"));
		int result;
		Connection conn = null;
		// Visibility is switched on before the connection is requested and switched off after it
		// is freed, matching the order used by executeDeleteQuery.
		DatabaseSetup.setMainWindowVisible(true);
		try {
			conn = AppContext.connectionPool.getConnection();
			// The type word is concatenated into the table name, so only fixed words such as the
			// callers' "camp" and "expl" may be passed.
			try (PreparedStatement ps = conn.prepareStatement("DELETE FROM table_" + paramType + "_attach WHERE attachment_id IN (" + marks + ")")) {
				for (int i = 0; i < paramVector.size(); i++)
					ps.setInt(i + 1, Integer.parseInt(paramVector.get(i).toString()));
				// try-with-resources closes the PreparedStatement whether executeUpdate succeeds
				// or throws, before the outer catch runs.
				result = ps.executeUpdate();
			}
		} catch (Exception e) {
			// Any Exception, from the pool, preparation, parsing or execution, is reduced to -1
			// and followed by ThreadUtils.promptRestart, the same reaction executeDeleteQuery has.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
		}
		// Reached on success and on a caught failure alike; after a failure in getConnection, conn
		// is still null when it is handed to freeConnection.
		AppContext.connectionPool.freeConnection(conn);
		DatabaseSetup.setMainWindowVisible(false);
		return result;
	}
	
	public int deleteFilter(String paramFilterId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting filter "+paramFilterId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_filter");
		str = str.replaceFirst("#reference_field_name#", "filter_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramFilterId));
		
		return executeDeleteQuery((short) 1, str);
	}

	public int deleteSearch(String paramSearchId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting search "+paramSearchId+"...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_search");
		str = str.replaceFirst("#reference_field_name#", "search_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramSearchId));
		
		return executeDeleteQuery((short) 1, str);
	}

	public int deleteCampaignTests(String paramCampaignId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "deleting campaign "+paramCampaignId+" tests...");
		
		String str = "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
		
		str = str.replaceFirst("#table_name#", "table_test_camp");
		str = str.replaceFirst("#reference_field_name#", "campaign_id");
		str = str.replaceFirst("#reference_field_value#", toSqlLiteral(paramCampaignId));
		
		return executeDeleteQuery((short) 1, str);
	}
	
	/**
	 * escapeStringForDatabase prepares the value for the SQL text, and Matcher.quoteReplacement
	 * then escapes '\' and '$' so that replaceFirst inserts the result literally instead of
	 * reading group references. Example: a value containing "$1" is inserted as the two characters
	 * $ and 1, not as a captured group.
	 */
	private static String toSqlLiteral(String paramValue)
	{
		return Matcher.quoteReplacement(CTextUtils.escapeStringForDatabase(paramValue));
	}
	
	/**
	 * Runs one SQL text and returns executeUpdate's row count, 0 when paramFunctionId is not 1, or
	 * -1 after any exception or failed close. Failures are traced at level 1 and lead to
	 * ThreadUtils.promptRestart; nothing is thrown to the caller.
	 */
	public int executeDeleteQuery(short paramFunctionId, String paramQuery)
	{
		// make "main window" visible
		DatabaseSetup.setMainWindowVisible(true);
		
		// trace query
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query " + paramQuery);
		
		// needed vars
		int result = 0;
		// Both are declared outside the try so that finally and the pool release after it can see
		// them.
		Connection conn = null;
		Statement st = null;
		
		// execute query
		try {
			// obtain connection and create a statement using that conenction
			conn = AppContext.connectionPool.getConnection();
			// The statement is created before the switch, so even an unhandled function id borrows
			// a connection and creates and closes a statement.
			st = conn.createStatement();

			// execute query based on the function type
			switch(paramFunctionId) {
			// Function id 1 is the only case; no default exists, so other ids leave result at its
			// initial 0.
			case 1:
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_DELETE...");
				// For a DELETE, executeUpdate returns the number of rows removed, which becomes
				// the method's result. Example: deleting three matching rows gives 3.
				result = st.executeUpdate(paramQuery);
				
				break;
			}
			
			// close statement
			if(st != null) {
				// The statement is closed right after the update and again in finally. JDBC
				// defines closing an already closed Statement as having no effect, so the second
				// close matters only when an exception skipped the first.
				try {
					st.close();
				} catch(SQLException s) {
					// an error as been detected in the database
					result = -1;
					
					// A failed close overrides a successful update result with -1, so the caller
					// sees failure even if the rows were deleted.
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + s.getMessage());
					
					ThreadUtils.promptRestart();
				}
			}
		} catch(SQLException s) {
			// Any SQLException from the try block lands here; the query text is traced too, so a
			// failing statement can be found in the log.
			result = -1;
			
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + s.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + paramQuery);

			s.printStackTrace();
			
			ThreadUtils.promptRestart();
		}
		catch(Exception e) {
			// Any other Exception from the try block is traced with the fixed text "sql connection
			// lost", whatever its actual cause.
			result = -1;
			
			// log
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			
			e.printStackTrace();
			
			ThreadUtils.promptRestart();
		}
		finally {
			// Runs on every path; if the statement was already closed in the try, this close has
			// no effect.
			if(st != null) {
	    		try {
	    			st.close();
		    	} catch(SQLException s) {
					result = -1;
					
					// log
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + s.getMessage());
					
					ThreadUtils.promptRestart();
		    	}
			}
		}
		
		// Executed after the try for both success and caught failures; if getConnection threw,
		// conn is still null here.
		AppContext.connectionPool.freeConnection(conn);
		
		// trace query result
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result);
		
		// Visibility is switched off only after the connection has been returned, mirroring the
		// call at the start of the method.
		DatabaseSetup.setMainWindowVisible(false);
		
		return result;
	}
}
