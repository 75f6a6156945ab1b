/*
 * Builds SQL DELETE statements for the server's tables and link tables and runs them one at a time
 * through executeDeleteStatement. Most public methods fill a template such as DELETE FROM
 * #table_name# WHERE ... by successive string replacements, then return whatever
 * executeDeleteStatement gives back: the JDBC row count, or -1 after a failure. A few methods
 * chain several statements and fold their results into one code, and deleteFolder picks its path
 * from ServerSettings.databaseType. emptyFolder works differently: it reads a folder's contents as
 * XML and sends each kind of object to the user group service's own delete calls. The class keeps
 * no state between calls; the pooled connection and the busy indicator are taken and released
 * inside each executeDeleteStatement call.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DatabaseCleaner implements ActionSet
{
        /**
         * Selector for executeDeleteStatement and the only case its switch handles. With any other
         * value a connection and statement are still obtained, but nothing is executed and the
         * result stays 0.
         */
        private static final short FUNCTION_DELETE=1;

        /**
         * Removes every row of a caller-chosen table whose reference column is below the given
         * value. The table and column names are inserted as raw text, so they must be real
         * identifiers. The value is wrapped in single quotes, so the database compares it
         * according to that column's type. For example, arguments T, C and v yield DELETE FROM T
         * WHERE C < 'v'.
         */
        public int deleteDataOlderThan(String table_name, String reference_field_name, String date_submitted)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting old data from "+table_name+"...");
		
		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# < '#date_submitted#'";
				
		// replaceFirst treats its second argument as a regex replacement string, so a '$' or '\'
		// inside an inserted value is read as replacement syntax rather than copied literally. The
		// #...# placeholders contain no regex metacharacters, so each one matches as plain text.
		query=query.replaceFirst("#table_name#", table_name);
		query=query.replaceFirst("#reference_field_name#", reference_field_name);
		query=query.replaceFirst("#date_submitted#", date_submitted);
		
		// The result is passed straight through: the number of rows deleted, 0 when no row
		// matched, or -1 when executing or closing the statement failed.
		return executeDeleteStatement(FUNCTION_DELETE, query);
	}
	
	/**
	 * Deletes only from table_category; no linked rows in other tables are touched here. For
	 * category id 12 the finished statement is DELETE FROM table_category WHERE category_id =
	 * '12'.
	 */
	public int deleteCategory(String category_id)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting category "+category_id+"...");
		
		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
				
		query=query.replaceFirst("#table_name#", "table_category");
		query=query.replaceFirst("#reference_field_name#", "category_id");
		query=query.replaceFirst("#reference_field_value#", category_id);
		
		return executeDeleteStatement(FUNCTION_DELETE, query);
	}
	
	/**
	 * Same single-key pattern as deleteCategory, applied to table_company and its company_id
	 * column; the id is quoted and compared for equality.
	 */
	public int deleteCompany(String company_id)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting company "+company_id+"...");
		
		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
				
		query=query.replaceFirst("#table_name#", "table_company");
		query=query.replaceFirst("#reference_field_name#", "company_id");
		query=query.replaceFirst("#reference_field_value#", company_id);
		
		return executeDeleteStatement(FUNCTION_DELETE, query);
	}
		
	/**
	 * Chooses its path from ServerSettings.databaseType. Values 1 and 2 delete only the
	 * table_folder row. Value 3 first clears the folder's contents through emptyFolder and then
	 * deletes the row. Any other value builds no statement and returns -1.
	 */
	public int deleteFolder(String folder_id)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting folder "+folder_id+"...");
		
		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

		if((ServerSettings.databaseType==1)
		 ||(ServerSettings.databaseType==2))
		{
			query=query.replaceFirst("#table_name#", "table_folder");
			query=query.replaceFirst("#reference_field_name#", "folder_id");
			query=query.replaceFirst("#reference_field_value#", folder_id);
			
			return executeDeleteStatement(FUNCTION_DELETE, query);
		}
		else if(ServerSettings.databaseType==3)
		{
			// empty the folder's content first, then delete the folder itself
			emptyFolder(folder_id);
			
			// emptyFolder has already run at this point and its result was not kept. The folder
			// row is therefore deleted even when emptyFolder reported that some contents could not
			// be removed.
			query=query.replaceFirst("#table_name#", "table_folder");
			query=query.replaceFirst("#reference_field_name#", "folder_id");
			query=query.replaceFirst("#reference_field_value#", folder_id);
			
			return executeDeleteStatement(FUNCTION_DELETE, query);
		}
		else
		{
			// Reached for any databaseType other than 1, 2 and 3. The database is left unchanged
			// and the caller sees the same -1 that a failed statement would give.
			return -1;
		}
	}

	/**
	 * Deletes what a folder contains, not the folder row. It asks the database service for the
	 * folder's contents as XML, then, one object type after another, reads each element's id
	 * attribute and passes the ids to the matching delete call on the user group service.
	 * Subfolders go one call per id; every other type goes through a single bulk call per type. A
	 * failing call sets any_error but does not stop the later types. The method returns 1 when all
	 * calls succeeded and -1 otherwise.
	 */
	public int emptyFolder(String folder_id)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "emptying folder "+folder_id+"...");
	
		String xml_result=null;
		
		boolean any_error=false;
		
		Document xmldoc=null;
		NodeList nodelist_obj=null;
		
		String str_object_id="";
	
		// folder_id+"" turns a null folder_id into the text "null" instead of passing null to the
		// database service.
		xml_result=ServiceLocator.getDatabaseService().getFolderContents(folder_id+"");
		
		// The XML is parsed once, and this single Document is queried again for each of the eleven
		// object types below.
		xmldoc=CXmlDocumentFactory.createXMLDoc(xml_result);
		
		// Each query selects object elements by their type attribute. The leading // matches such
		// elements at any depth of the returned XML, not only direct children of the root.
		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='folder']");
			
		int nb_folders=nodelist_obj.getLength();
		// With zero matching folders the loop is skipped and no service call is made, so an empty
		// folder list can never set any_error.
		if(nb_folders>0)
		{
			for(int i=0; i<nb_folders; i++)
			{
				// Each folder element must carry an id attribute holding a decimal integer. The
				// value is parsed with Integer.parseInt just below, and a non-numeric id throws
				// NumberFormatException out of emptyFolder, which does not catch it.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				// folders 29 and 30 are never deleted
				if((Integer.parseInt(str_object_id)!=29)
				  &&(Integer.parseInt(str_object_id)!=30))
				{
					// Subfolders are removed through the user group service's deleteFolder, one
					// call per id, not through this class's deleteFolder. A negative result marks
					// the whole run as failed, but the loop still goes on to the remaining
					// folders. No trace is written for a failed subfolder.
					if(ServiceLocator.getUserGroupService().deleteFolder(str_object_id)<0)
						any_error=true;
				}
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='user']");

		// The user ids are collected into a list so that all remaining users can be removed in a
		// single service call.
		Vector vt_object_ids=new Vector();

		int nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// As with folders, each user id is parsed as an integer for the exclusion test, so
				// a non-numeric user id throws before any user is deleted.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				// user 10 is never deleted
				if(Integer.parseInt(str_object_id)!=10)
					vt_object_ids.add(str_object_id);
			}
			
			// This call is made whenever at least one user element was found. If the only user
			// found is the excluded one, the vector it receives is empty.
			if(ServiceLocator.getUserGroupService().deleteUsers(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting users "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='sut']");

		// A new Vector is made for each type, so ids collected for one type never reach the bulk
		// call of the next.
		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// Unlike folders and users, system-under-test ids are neither parsed nor filtered,
				// so every id found is passed on as text.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Only a negative result counts as failure. A result of 0 from the service is treated
			// as success.
			if(ServiceLocator.getUserGroupService().deleteSuts(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting suts "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='attachment']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// The attachment ids go to the service's deleteDocuments.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// The failure trace is written at level 1, which this class uses for every error
			// message. Its text includes the whole id vector, so a large folder produces a long
			// message.
			if(ServiceLocator.getUserGroupService().deleteDocuments(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting documents "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='requirement']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// Requirement objects are collected the same way, with no exclusions.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Requirements are removed before specifications, tests and campaigns because the
			// blocks run in the order they appear. Moving a block changes the order in which the
			// service deletes related objects.
			if(ServiceLocator.getUserGroupService().deleteRequirements(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting requirements "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='specification']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Failure here is recorded like the other types, and the later types are still
			// processed.
			if(ServiceLocator.getUserGroupService().deleteSpecifications(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting specifications "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='test']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Test ids are passed to deleteTests on the service unchanged.
			if(ServiceLocator.getUserGroupService().deleteTests(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting tests "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='campaign']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Campaigns follow tests in this fixed sequence.
			if(ServiceLocator.getUserGroupService().deleteCampaigns(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting campaigns "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='defect']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// The XML type value is defect, and the ids are handed to the service's
				// deleteIntegratedDefects.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// The trace for this branch calls the failed objects bugs, so log searches for this
			// failure should use that word.
			if(ServiceLocator.getUserGroupService().deleteIntegratedDefects(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting bugs "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='agent']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// Agents are collected and removed like the other unfiltered types.
			if(ServiceLocator.getUserGroupService().deleteAgents(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting agents "+vt_object_ids+"...");
				any_error=true;		
			}
		}

		nodelist_obj=(NodeList)CXmlDocumentFactory.getNodeObjListFromXPath(
			xmldoc, "//object[@type='sql_report']");

		vt_object_ids=new Vector();

		nb_objects=nodelist_obj.getLength();
		if(nb_objects>0)
		{
			for(int i=0; i<nb_objects; i++)
			{
				// sql_report is the last type handled; any other type value in the XML is ignored.
				str_object_id=nodelist_obj.item(i).getAttributes().getNamedItem("id").getNodeValue();
				
				vt_object_ids.add(str_object_id);
			}
			
			// A failure in this last bulk call still reaches the summary check below through
			// any_error.
			if(ServiceLocator.getUserGroupService().deleteSqlReports(vt_object_ids)<0)
			{
				CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while deleting sql reports "+vt_object_ids+"...");
				any_error=true;		
			}
		}
		
		// any_error is set by a failure in any of the eleven types. This trace names only the
		// folder; the per-type traces above, which exist for every type except subfolders, show
		// which call failed.
		if(any_error)
		{
			CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "error while emptying folder "+folder_id+"...");
		
			return -1;
		}
		else 
		{
			// Success is reported as 1, not as a count of deleted objects.
			return 1;
		}
	}

    /**
     * Deletes table_user rows whose user_id is in the vector. The text returned by
     * CConversionUtils.vectorToDelimitedString is placed between the parentheses of IN ( ) exactly
     * as returned, with no quotes added by this template. Membership rows in table_usergroup_user
     * are not touched; deleteUserGroupsOfUser removes those.
     */
    public int deleteUsers(Vector vt_user_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting users "+vt_user_ids+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_user");
            query=query.replaceFirst("#reference_field_name#", "user_id");
            // The joined id list goes in last, after the table and column names are set. The IN
            // placeholder is named #reference_field_values#, so the single-value placeholder
            // #reference_field_value# used elsewhere never matches it by accident.
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_user_ids));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes table_usergroup rows only. Members, folder rights, companies and categories of the
     * group are deleted separately, for example by deleteUsersOfUserGroup and
     * deleteFoldersOfUserGroup.
     */
    public int deleteUserGroups(Vector vt_usergroup_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting user groups "+vt_usergroup_ids+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_usergroup");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_usergroup_ids));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Single-key delete on table_userprofile by userprofile_id. The id is quoted, so the statement
     * matches a text or numeric column as the database converts it.
     */
    public int deleteUserProfile(String user_profile_id)
    {
           CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting user profile "+user_profile_id+"...");
           
           String query=
                   "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
           
           query=query.replaceFirst("#table_name#", "table_userprofile");
           query=query.replaceFirst("#reference_field_name#", "userprofile_id");
           query=query.replaceFirst("#reference_field_value#", user_profile_id);
           
           return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Bulk delete on table_sut by sut_id. Requirement links in table_sut_req are left for
     * deleteSutRequirements.
     */
    public int deleteSuts(Vector vt_sut_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting suts "+vt_sut_ids+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_sut");
            query=query.replaceFirst("#reference_field_name#", "sut_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_sut_ids));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Bulk delete on table_agent by agent_id, using the same unquoted delimited list as the other
     * Vector-based methods.
     */
    public int deleteAgents(Vector vt_agent_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting agents "+vt_agent_ids+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_agent");
            query=query.replaceFirst("#reference_field_name#", "agent_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_agent_ids));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Bulk delete on table_sqlreport by sqlreport_id.
     */
    public int deleteSqlReports(Vector vt_sqlreport_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting sql reports "+vt_sqlreport_ids+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_sqlreport");
            query=query.replaceFirst("#reference_field_name#", "sqlreport_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_sqlreport_ids));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Keyed on attachment_id in table_folder_attach. This is the same table and key as
     * deleteFolderAttachments, which builds its list with CSqlUtils and quotes each id instead.
     */
    public int deleteDocuments(Vector vt_documents)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting documents "+vt_documents+"...");
                
            // concerning (non-physical) documents deletion, we just need to delete the corresponding records
            // in table_folder_attach
            
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_folder_attach");
            query=query.replaceFirst("#reference_field_name#", "attachment_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_documents));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Removes rows from table_req_int. Generic requirements live in table_req_generic, which
     * deleteGenericRequirements clears with the same requirement_id key.
     */
    public int deleteRequirements(Vector vt_requirements)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting requirements "+vt_requirements+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_req_int");
            query=query.replaceFirst("#reference_field_name#", "requirement_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_requirements));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Same key and list handling as deleteRequirements, but aimed at table_req_generic. A
     * requirement id that exists in both tables needs both calls.
     */
    public int deleteGenericRequirements(Vector vt_requirements)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting requirements generic "+vt_requirements+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_req_generic");
            query=query.replaceFirst("#reference_field_name#", "requirement_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_requirements));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Bulk delete on table_spec by specification_id. Link rows in table_req_spec and
     * table_spec_test need their own calls.
     */
    public int deleteSpecifications(Vector vt_specifications)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting specifications "+vt_specifications+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_spec");
            query=query.replaceFirst("#reference_field_name#", "specification_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_specifications));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Deletes only the table_project row. Manager assignments in table_project_manager are removed
     * by deleteManagersOfProject.
     */
    public int deleteProject(String project_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting project "+project_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_project");
            query=query.replaceFirst("#reference_field_name#", "project_id");
            query=query.replaceFirst("#reference_field_value#", project_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Bulk delete on table_task by task_id. Sprint assignments in table_sprint_task are cleared
     * per sprint by deleteSprintTasks.
     */
    public int deleteTasks(Vector vt_tasks)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting tasks "+vt_tasks+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_task");
            query=query.replaceFirst("#reference_field_name#", "task_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_tasks));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Bulk delete on table_sprint by sprint_id. The sprint's developer and task link rows are left
     * to deleteSprintDevelopers and deleteSprintTasks.
     */
    public int deleteSprints(Vector vt_sprints)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting sprints "+vt_sprints+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_sprint");
            query=query.replaceFirst("#reference_field_name#", "sprint_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_sprints));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Removes every table_sprint_developer row of one sprint. For sprint 5 this is DELETE FROM
     * table_sprint_developer WHERE sprint_id = '5'.
     */
    public int deleteSprintDevelopers(String sprint_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all developers affected to sprint "+sprint_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_sprint_developer");
            query=query.replaceFirst("#reference_field_name#", "sprint_id");
            query=query.replaceFirst("#reference_field_value#", sprint_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Same shape as deleteSprintDevelopers, applied to table_sprint_task, so all task links of the
     * sprint go in one statement.
     */
    public int deleteSprintTasks(String sprint_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all tasks affected to sprint "+sprint_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_sprint_task");
            query=query.replaceFirst("#reference_field_name#", "sprint_id");
            query=query.replaceFirst("#reference_field_value#", sprint_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Bulk delete on table_test by test_id. Attributes, dependencies and requirement or
     * specification links of those tests are separate tables with their own methods below.
     */
    public int deleteTests(Vector vt_tests)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting tests "+vt_tests+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_test");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_tests));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Test cases are stored in table_case and keyed by case_id. Their parameter rows are removed
     * one case at a time by the deleteCase...Params methods.
     */
    public int deleteTestcases(Vector vt_testcases)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting testcases "+vt_testcases+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_case");
            query=query.replaceFirst("#reference_field_name#", "case_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_testcases));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Campaigns are stored in table_camp under campaign_id; their test links in table_test_camp
     * are cleared by deleteCampaignTests.
     */
    public int deleteCampaigns(Vector vt_campaigns)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting campaigns "+vt_campaigns+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_camp");
            query=query.replaceFirst("#reference_field_name#", "campaign_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_campaigns));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Exploratory sessions are stored in table_expl under expl_id, the same column used by the
     * deleteExpl...Attributes methods and by table_def_expl.
     */
    public int deleteExploratorySessions(Vector vt_exploratory_sessions)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting exploratory sessions "+vt_exploratory_sessions+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_expl");
            query=query.replaceFirst("#reference_field_name#", "expl_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_exploratory_sessions));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Bulk delete on table_sch by schedule_id. Agents, monitors and cc emails of a schedule have
     * their own single-id methods.
     */
    public int deleteSchedules(Vector vt_schedules)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting schedules "+vt_schedules+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_sch");
            query=query.replaceFirst("#reference_field_name#", "schedule_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_schedules));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Campaign sessions are stored in table_sess under campaign_session_id, which also keys
     * table_instance, table_monitor and table_sess_ccemails.
     */
    public int deleteCampaignSessions(Vector vt_campaign_sessions)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting campaign sessions "+vt_campaign_sessions+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
    
            query=query.replaceFirst("#table_name#", "table_sess");
            query=query.replaceFirst("#reference_field_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_campaign_sessions));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Both conditions must hold, so only the synchronization rows for that exact instance and
     * category pair are removed. Instance 3 with category 8 gives WHERE instance_id = '3' AND
     * category_id = '8'.
     */
    public int deleteSynchronization(String str_instance_id, String str_category_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting synchronization from instance "+str_instance_id+" category "+str_category_id+"...");
			
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";
		
            query=query.replaceFirst("#table_name#", "table_sync");
            query=query.replaceFirst("#reference_field1_name#", "instance_id");
            query=query.replaceFirst("#reference_field1_value#", str_instance_id);
            query=query.replaceFirst("#reference_field2_name#", "category_id");
            query=query.replaceFirst("#reference_field2_value#", str_category_id);
				
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Deletes from table_def_int by defect_id. Generic defects share the column name but live in
     * table_def_generic, which deleteGenericDefects clears.
     */
    public int deleteIntegratedDefects(Vector vt_integrated_defects)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting defects integrated "+vt_integrated_defects+"...");
        
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
        
            query=query.replaceFirst("#table_name#", "table_def_int");
            query=query.replaceFirst("#reference_field_name#", "defect_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_integrated_defects));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Counterpart of deleteIntegratedDefects for table_def_generic.
     */
    public int deleteGenericDefects(Vector vt_generic_defects)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting defects generic "+vt_generic_defects+"...");
        
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
        
            query=query.replaceFirst("#table_name#", "table_def_generic");
            query=query.replaceFirst("#reference_field_name#", "defect_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_generic_defects));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Removes every defect link of the listed test executions in table_test_exec_def, whatever
     * defect each link points to. deleteTestExecutionDefectLinks narrows this by defect.
     */
    public int deleteDefectsLinkedToTestExecutions(Vector vt_test_executions)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting defects linked to test executions "+vt_test_executions+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_test_exec_def");
            query=query.replaceFirst("#reference_field_name#", "test_exec_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_test_executions));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Removes every table_def_expl row of the listed exploratory sessions.
     * deleteDefectExplorations removes the same kind of row, selected by defect instead.
     */
    public int deleteDefectsLinkedToExplorations(Vector vt_exploratory_sessions)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting defects linked to exploratory sessions "+vt_exploratory_sessions+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";

            query=query.replaceFirst("#table_name#", "table_def_expl");
            query=query.replaceFirst("#reference_field_name#", "expl_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_exploratory_sessions));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * The two IN filters are combined with AND, so every pairing of the two lists is matched. With
     * executions {A, B} and defects {X}, rows (A, X) and (B, X) are removed, and (A, Y) stays.
     */
    public int deleteTestExecutionDefectLinks(Vector vt_test_executions, Vector vt_defect_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting links between test executions "+vt_test_executions+" and defects "+vt_defect_ids+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#)";

            query=query.replaceFirst("#table_name#", "table_test_exec_def");
            query=query.replaceFirst("#reference_field1_name#", "test_exec_id");
            query=query.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(vt_test_executions));
            query=query.replaceFirst("#reference_field2_name#", "defect_id");
            query=query.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(vt_defect_ids));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * A table_case_exec row is removed only when its campaign_session_id, case_id and instance_id
     * each appear in the corresponding list. Three lists of sizes 1, 2 and 1 can therefore match
     * up to two combinations.
     */
    public int deleteCaseExecutionLinks(Vector vt_campaign_sessions, Vector vt_testcases, Vector vt_instances)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", 
                    "deleting links between campaign sessions "+vt_campaign_sessions+" and testcases "+vt_testcases+" and instances "+vt_instances+"...");
            
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#) AND #reference_field3_name# IN (#reference_field3_values#)";
    
            query=query.replaceFirst("#table_name#", "table_case_exec");
            query=query.replaceFirst("#reference_field1_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(vt_campaign_sessions));
            query=query.replaceFirst("#reference_field2_name#", "case_id");
            query=query.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(vt_testcases));
            query=query.replaceFirst("#reference_field3_name#", "instance_id");
            query=query.replaceFirst("#reference_field3_values#", CConversionUtils.vectorToDelimitedString(vt_instances));
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * The parameters arrive as types, defects, suts, but the filters are written sut_id,
     * defect_id, type. Because all three filters are joined with AND, the order in which they are
     * written does not change which rows match.
     */
    public int deleteDefectSutLinks(
		Vector vt_types, Vector vt_defect_ids, Vector vt_sut_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", 
				"deleting links between types "+vt_types+" and defects "+vt_defect_ids+" and suts "+vt_sut_ids+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#) AND #reference_field3_name# IN (#reference_field3_values#)";

            query=query.replaceFirst("#table_name#", "table_def_int_sut");
            query=query.replaceFirst("#reference_field1_name#", "sut_id");
            query=query.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(vt_sut_ids));
            query=query.replaceFirst("#reference_field2_name#", "defect_id");
            query=query.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(vt_defect_ids));
            query=query.replaceFirst("#reference_field3_name#", "type");
            query=query.replaceFirst("#reference_field3_values#", CConversionUtils.vectorToDelimitedString(vt_types));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * The arguments and the columns are in opposite order: defect ids filter defect_id and session
     * ids filter expl_id. As in the other AND-joined link deletes, every pairing of the two lists
     * is matched.
     */
    public int deleteDefectExplorationLinks(Vector vt_defect_ids, Vector vt_exploratory_sessions)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting links between defects "+vt_defect_ids+" and exploratory sessions "+vt_exploratory_sessions+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# IN (#reference_field1_values#) AND #reference_field2_name# IN (#reference_field2_values#)";

            query=query.replaceFirst("#table_name#", "table_def_expl");
            query=query.replaceFirst("#reference_field1_name#", "expl_id");
            query=query.replaceFirst("#reference_field1_values#", CConversionUtils.vectorToDelimitedString(vt_exploratory_sessions));
            query=query.replaceFirst("#reference_field2_name#", "defect_id");
            query=query.replaceFirst("#reference_field2_values#", CConversionUtils.vectorToDelimitedString(vt_defect_ids));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Clears all boolean attribute rows of one test from table_test_attr_boolean. The integer and
     * string variants below target their own tables, so removing every attribute of a test takes
     * all three calls.
     */
    public int deleteTestBooleanAttributes(String test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting boolean attributes of test "+test_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_test_attr_boolean");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", test_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Integer counterpart of deleteTestBooleanAttributes, using table_test_attr_integer with the
     * same test_id key.
     */
    public int deleteTestIntegerAttributes(String test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting integer attributes of test "+test_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_test_attr_integer");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", test_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * String counterpart, using table_test_attr_string.
     */
    public int deleteTestStringAttributes(String test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting string attributes of test "+test_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_test_attr_string");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", test_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Same three-table split as the test attributes, here for exploratory sessions keyed by
     * expl_id. This call handles the boolean table.
     */
    public int deleteExplBooleanAttributes(String expl_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting boolean attributes of exploratory session "+expl_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_expl_attr_boolean");
            query=query.replaceFirst("#reference_field_name#", "expl_id");
            query=query.replaceFirst("#reference_field_value#", expl_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Integer attribute rows of one exploratory session, from table_expl_attr_integer.
     */
    public int deleteExplIntegerAttributes(String expl_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting integer attributes of exploratory session "+expl_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_expl_attr_integer");
            query=query.replaceFirst("#reference_field_name#", "expl_id");
            query=query.replaceFirst("#reference_field_value#", expl_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * String attribute rows of one exploratory session, from table_expl_attr_string.
     */
    public int deleteExplStringAttributes(String expl_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting string attributes of exploratory session "+expl_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_expl_attr_string");
            query=query.replaceFirst("#reference_field_name#", "expl_id");
            query=query.replaceFirst("#reference_field_value#", expl_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Test case parameters are also split by value type. This call removes the boolean rows for
     * one case_id.
     */
    public int deleteCaseBooleanParams(String case_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting boolean params of testcase "+case_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_case_param_boolean");
            query=query.replaceFirst("#reference_field_name#", "case_id");
            query=query.replaceFirst("#reference_field_value#", case_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Integer parameter rows of one test case, from table_case_param_integer.
     */
    public int deleteCaseIntegerParams(String case_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting integer params of testcase "+case_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_case_param_integer");
            query=query.replaceFirst("#reference_field_name#", "case_id");
            query=query.replaceFirst("#reference_field_value#", case_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * String parameter rows of one test case, from table_case_param_string.
     */
    public int deleteCaseStringParams(String case_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting string params of testcase "+case_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_case_param_string");
            query=query.replaceFirst("#reference_field_name#", "case_id");
            query=query.replaceFirst("#reference_field_value#", case_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Builds exactly the same statement as deleteUsersOfUserGroup: every table_usergroup_user row
     * with the given usergroup_id.
     */
    public int deleteUserGroupMembers(String usergroup_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting members from user group "+usergroup_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_usergroup_user");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", usergroup_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Builds the same statement as deleteFoldersOfUserGroup, removing the group's rows from
     * table_usergroup_folder.
     */
    public int deleteUserGroupFolderRights(String usergroup_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting access rights from user group "+usergroup_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                        
            query=query.replaceFirst("#table_name#", "table_usergroup_folder");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", usergroup_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Despite the trace wording, rows are taken from table_instance, and every row of the session
     * is removed whatever agent it refers to.
     */
    public int deleteSessionInstances(String campaign_session_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting agents from session "+campaign_session_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_instance");
            query=query.replaceFirst("#reference_field_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field_value#", campaign_session_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Keeps only the chosen agent: in both table_instance and table_sess_agent_status, rows of the
     * session whose agent_id differs from agent_id are deleted. For session 4 and agent 9, rows
     * (4, 9) stay and (4, 2) or (4, 7) go.
     */
    public int deleteNotPickedSessionAgents(String campaign_session_id, String agent_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting not picked agents from session "+campaign_session_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# != '#reference_field2_value#'";

            query=query.replaceFirst("#table_name#", "table_instance");
            query=query.replaceFirst("#reference_field1_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field1_value#", campaign_session_id);
            query=query.replaceFirst("#reference_field2_name#", "agent_id");
            query=query.replaceFirst("#reference_field2_value#", agent_id);

            // The first result is kept so that a failure here still shows in the return value
            // after the second delete has run.
            int i_first_delete_result=executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_first_delete_result<0)
            {
                            CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "couldn't delete instances for session "+campaign_session_id+" and agents different than "+agent_id+"...");
            }

            // The second delete runs even when the first failed, so the status rows are cleared in
            // either case. A new template string is needed because the first query's placeholders
            // were already replaced.
            query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# != '#reference_field2_value#'";

            query=query.replaceFirst("#table_name#", "table_sess_agent_status");
            query=query.replaceFirst("#reference_field1_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field1_value#", campaign_session_id);
            query=query.replaceFirst("#reference_field2_name#", "agent_id");
            query=query.replaceFirst("#reference_field2_value#", agent_id);

            int rc=executeDeleteStatement(FUNCTION_DELETE, query);

            // Worked through: 3 rows and then 2 rows gives 2; -1 and then 2 rows gives -1; 3 rows
            // and then -1 gives -1. The first delete's row count is never returned.
            return (i_first_delete_result<0)?-1:rc;
    }

    /**
     * Removes the agent rows of one schedule from table_sch_agent. The session-side equivalent is
     * table_instance, cleared by deleteSessionInstances.
     */
    public int deleteScheduleAgents(String str_schedule_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting agents from schedule "+str_schedule_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_sch_agent");
            query=query.replaceFirst("#reference_field_name#", "schedule_id");
            query=query.replaceFirst("#reference_field_value#", str_schedule_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes the monitored server rows of one campaign session from table_monitor.
     */
    public int deleteSessionMonitors(String campaign_session_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting monitored servers from session "+campaign_session_id+"...");
            
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
            
            query=query.replaceFirst("#table_name#", "table_monitor");
            query=query.replaceFirst("#reference_field_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field_value#", campaign_session_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Schedule counterpart of deleteSessionMonitors, using table_sch_monitored and schedule_id.
     */
    public int deleteScheduleMonitors(String str_schedule_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting monitored servers from schedule "+str_schedule_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_sch_monitored");
            query=query.replaceFirst("#reference_field_name#", "schedule_id");
            query=query.replaceFirst("#reference_field_value#", str_schedule_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
	}
	
    /**
     * The short type is turned into text by type+"" before being quoted. Type 2 for defect 15
     * gives WHERE type = '2' AND defect_id = '15'. Rows of the same defect with another type are
     * kept.
     */
    public int deleteDefectSuts(short type, String defect_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting SUTs of defect "+defect_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";

            query=query.replaceFirst("#table_name#", "table_def_int_sut");
            query=query.replaceFirst("#reference_field1_name#", "type");
            query=query.replaceFirst("#reference_field1_value#", (type+""));
            query=query.replaceFirst("#reference_field2_name#", "defect_id");
            query=query.replaceFirst("#reference_field2_value#", defect_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Removes every exploratory session link of one defect from table_def_expl, the reverse key of
     * deleteDefectsLinkedToExplorations.
     */
    public int deleteDefectExplorations(String defect_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting exploratory sessions of defect "+defect_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_def_expl");
            query=query.replaceFirst("#reference_field_name#", "defect_id");
            query=query.replaceFirst("#reference_field_value#", defect_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
	/**
	 * Both conditions must match. The jar name is inserted as given, while the configuration name
	 * first passes through CTextUtils.escapeStringForDatabase.
	 */
	public int deleteConfiguration(String str_jar_file, String str_conf_name)
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting configuration "+str_conf_name+"...");

		String query=
			"DELETE FROM #table_name# WHERE #reference_field1_name# = '#reference_field1_value#' AND #reference_field2_name# = '#reference_field2_value#'";
				
		query=query.replaceFirst("#table_name#", "table_conf");
		query=query.replaceFirst("#reference_field1_name#", "jar_name");
		query=query.replaceFirst("#reference_field1_value#", str_jar_file);
		query=query.replaceFirst("#reference_field2_name#", "conf_name");
		// replace, unlike the replaceFirst calls above, copies its replacement literally and
		// replaces every occurrence. The template holds this placeholder once, so the effect is
		// one literal substitution of the escaped name.
		query=query.replace("#reference_field2_value#", CTextUtils.escapeStringForDatabase(str_conf_name));
		
		return executeDeleteStatement(FUNCTION_DELETE, query);
	}    

    /**
     * The configuration name is escaped and substituted with the literal replace, as in
     * deleteConfiguration. The table and column names are fixed.
     */
    public int deleteMonitoringConfiguration(String str_conf_name)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting monitoring configuration "+str_conf_name+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_monitoring_conf");
            query=query.replaceFirst("#reference_field_name#", "monitoring_conf_name");
            query=query.replace("#reference_field_value#", CTextUtils.escapeStringForDatabase(str_conf_name));

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }    

    /**
     * Removes every requirement link of one system under test from table_sut_req.
     * deleteSutRequirementsByRequirements clears the same table from the requirement side.
     */
    public int deleteSutRequirements(String sut_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all requirements affected to sut "+sut_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_sut_req");
            query=query.replaceFirst("#reference_field_name#", "sut_id");
            query=query.replaceFirst("#reference_field_value#", sut_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Same table as deleteSutRequirements, keyed by requirement_id and taking a list, so links of
     * the listed requirements to every system under test are removed.
     */
    public int deleteSutRequirementsByRequirements(Vector vt_requirement_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all suts affected to requirements "+vt_requirement_ids+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
                
            query=query.replaceFirst("#table_name#", "table_sut_req");
            query=query.replaceFirst("#reference_field_name#", "requirement_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_requirement_ids));
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes every table_req_test row of one test. deleteTestsOfRequirements clears the same
     * table by requirement.
     */
    public int deleteTestRequirements(String test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all requirements affected to test "+test_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_req_test");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", test_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Wraps a single id in a one-element Vector, so a single requirement goes through exactly the
     * same statement as a list of requirements.
     */
    public int deleteSpecificationsOfRequirement(String requirement_id)
    {
            Vector vt_requirement_ids=new Vector();
            vt_requirement_ids.add(requirement_id);
            
            return deleteSpecificationsOfRequirements(vt_requirement_ids);
    }

    /**
     * Removes table_req_spec rows by requirement_id. deleteRequirementsOfSpecifications clears the
     * same link table from the specification side.
     */
    public int deleteSpecificationsOfRequirements(Vector vt_requirement_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all specifications affected to requirements "+vt_requirement_ids+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
                
            query=query.replaceFirst("#table_name#", "table_req_spec");
            query=query.replaceFirst("#reference_field_name#", "requirement_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_requirement_ids));
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Reverse of deleteSpecificationsOfRequirements: table_req_spec rows whose specification_id is
     * in the list.
     */
    public int deleteRequirementsOfSpecifications(Vector vt_specification_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all requirements affected to specifications "+vt_specification_ids+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
                
            query=query.replaceFirst("#table_name#", "table_req_spec");
            query=query.replaceFirst("#reference_field_name#", "specification_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_specification_ids));
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes every test link of one specification from table_spec_test.
     * deleteSpecificationsOfTest clears the same table by test_id.
     */
    public int deleteSpecificationTests(String specification_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all tests affected to specification "+specification_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_spec_test");
            query=query.replaceFirst("#reference_field_name#", "specification_id");
            query=query.replaceFirst("#reference_field_value#", specification_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes table_req_test rows of the listed requirements, whatever tests they point to.
     */
    public int deleteTestsOfRequirements(Vector vt_requirement_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all tests affected to requirements "+vt_requirement_ids+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# IN (#reference_field_values#)";
                
            query=query.replaceFirst("#table_name#", "table_req_test");
            query=query.replaceFirst("#reference_field_name#", "requirement_id");
            query=query.replaceFirst("#reference_field_values#", CConversionUtils.vectorToDelimitedString(vt_requirement_ids));
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes every table_spec_test row of one test, whatever specification it points to.
     */
    public int deleteSpecificationsOfTest(String test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all specifications affected to test "+test_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_spec_test");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", test_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Identical statement to deleteUserGroupMembers. Either name empties the group's membership
     * rows in table_usergroup_user.
     */
    public int deleteUsersOfUserGroup(String usergroup_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all users affected to user group "+usergroup_id+"...");
                        
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                        
            query=query.replaceFirst("#table_name#", "table_usergroup_user");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", usergroup_id);
                        
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Same membership table as deleteUsersOfUserGroup, keyed by user_id, so the user leaves every
     * group in one statement.
     */
    public int deleteUserGroupsOfUser(String user_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all user groups affected to user "+user_id+"...");
                        
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                        
            query=query.replaceFirst("#table_name#", "table_usergroup_user");
            query=query.replaceFirst("#reference_field_name#", "user_id");
            query=query.replaceFirst("#reference_field_value#", user_id);
                        
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Identical to deleteUserGroupFolderRights: all table_usergroup_folder rows of the group.
     */
    public int deleteFoldersOfUserGroup(String str_user_group_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all folders affected to user group "+str_user_group_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_usergroup_folder");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", str_user_group_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes the group's company links from table_usergroup_company.
     */
    public int deleteCompaniesOfUserGroup(String str_user_group_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all companies affected to user group "+str_user_group_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_usergroup_company");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", str_user_group_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes the group's category links from table_usergroup_category.
     */
    public int deleteCategoriesOfUserGroup(String str_user_group_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all categories affected to user group "+str_user_group_id+"...");

            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_usergroup_category");
            query=query.replaceFirst("#reference_field_name#", "usergroup_id");
            query=query.replaceFirst("#reference_field_value#", str_user_group_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes every manager assignment of the project from table_project_manager. The project row
     * itself is left for deleteProject.
     */
    public int deleteManagersOfProject(String str_project_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all managers affected to project "+str_project_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_project_manager");
            query=query.replaceFirst("#reference_field_name#", "project_id");
            query=query.replaceFirst("#reference_field_value#", str_project_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Rows are removed from table_test_exec_def, not from a sessions table: the defect links of
     * every execution of the given test. Test 6 with defect 11 removes each link to defect 11
     * whose test_exec_id belongs to a table_test_exec row with test_id = '6'.
     */
    public int deleteCampaignSessionsOfTestDefect(String str_test_id,
                                                    String str_defect_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all campaign sessions affected to test "+str_test_id+" defect "+str_defect_id+"...");

            String query=
                    "DELETE FROM table_test_exec_def "+
                    "WHERE test_exec_id IN "+
                    "("+
                    "    SELECT test_exec_id "+
                    "    FROM table_test_exec "+
                    "    WHERE test_id = '#test_id#' "+
                    "    ) "+
                    "AND defect_id = '#defect_id#'";

            // The placeholders here are #test_id# and #defect_id# rather than the shared reference
            // names, because the template is written for this statement alone.
            query=query.replaceFirst("#test_id#", str_test_id);
            query=query.replaceFirst("#defect_id#", str_defect_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes the cc email rows of one campaign session from table_sess_ccemails.
     */
    public int deleteSessionCcEmails(String str_campaign_session_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all cc emails affected to campaign session "+str_campaign_session_id+"...");
                
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
                
            query=query.replaceFirst("#table_name#", "table_sess_ccemails");
            query=query.replaceFirst("#reference_field_name#", "campaign_session_id");
            query=query.replaceFirst("#reference_field_value#", str_campaign_session_id);
                
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Schedule counterpart, using table_sch_ccemails keyed by schedule_id.
     */
    public int deleteScheduleCcEmails(String str_schedule_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all cc emails affected to schedule "+str_schedule_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_sch_ccemails");
            query=query.replaceFirst("#reference_field_name#", "schedule_id");
            query=query.replaceFirst("#reference_field_value#", str_schedule_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Defect counterpart, using table_def_int_ccemails keyed by defect_id.
     */
    public int deleteDefectCcEmails(String str_defect_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all cc emails affected to defect "+str_defect_id+"...");
    
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_def_int_ccemails");
            query=query.replaceFirst("#reference_field_name#", "defect_id");
            query=query.replaceFirst("#reference_field_value#", str_defect_id);
            
            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Clears a search's custom field rows from five tables, one per value kind: string, integer,
     * boolean, html and choice. Each delete runs even when an earlier one failed. The result is 1
     * or -1, never a row count.
     */
    public int deleteSearchCustomFields(String str_id_search)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all custom fields association with search "+str_id_search+"...");
			
            boolean any_error=false;
			
            // Reused for each of the five results. Only its sign is checked, so the row counts are
            // discarded.
            int        i_execute_delete_statement_result=0;
					
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";
    
            query=query.replaceFirst("#table_name#", "table_search_cust_string");
            query=query.replaceFirst("#reference_field_name#", "search_id");
            query=query.replaceFirst("#reference_field_value#", str_id_search);
				
            i_execute_delete_statement_result=
                    executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_execute_delete_statement_result<0)
                            any_error=true;
								
            // A fresh template is needed before each table, because the previous query string
            // already has its placeholders replaced.
            query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_search_cust_integer");
            query=query.replaceFirst("#reference_field_name#", "search_id");
            query=query.replaceFirst("#reference_field_value#", str_id_search);
			
            i_execute_delete_statement_result=
                    executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_execute_delete_statement_result<0)
                            any_error=true;
											
            query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_search_cust_boolean");
            query=query.replaceFirst("#reference_field_name#", "search_id");
            query=query.replaceFirst("#reference_field_value#", str_id_search);
			
            i_execute_delete_statement_result=
                    executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_execute_delete_statement_result<0)
                            any_error=true;
											
            query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_search_cust_html");
            query=query.replaceFirst("#reference_field_name#", "search_id");
            query=query.replaceFirst("#reference_field_value#", str_id_search);
			
            i_execute_delete_statement_result=
                    executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_execute_delete_statement_result<0)
                            any_error=true;
											
            query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_search_cust_choice");
            query=query.replaceFirst("#reference_field_name#", "search_id");
            query=query.replaceFirst("#reference_field_value#", str_id_search);
	
            i_execute_delete_statement_result=
                    executeDeleteStatement(FUNCTION_DELETE, query);
            if(i_execute_delete_statement_result<0)
                            any_error=true;
			
            // Worked through: counts 2, 0, 0, 1 and 0 give 1; any single -1 among the five gives
            // -1.
            return any_error?-1:1;
    }

    /**
     * Removes the dependency rows where this test is the dependent one, matching test_id in
     * table_test_dependencies.
     */
    public int deleteTestParents(String str_test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all test parents of "+str_test_id+"...");
		
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_test_dependencies");
            query=query.replaceFirst("#reference_field_name#", "test_id");
            query=query.replaceFirst("#reference_field_value#", str_test_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
	
    /**
     * Same table as deleteTestParents but matched on dependsFromTest_id, so rows in which other
     * tests depend on this one are removed.
     */
    public int deleteTestChildren(String str_test_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all test childs of "+str_test_id+"...");
		
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_test_dependencies");
            query=query.replaceFirst("#reference_field_name#", "dependsFromTest_id");
            query=query.replaceFirst("#reference_field_value#", str_test_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Removes every assignee row of one defect from table_def_int_assigned_to.
     */
    public int deleteDefectAssignees(String str_defect_id)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting all assigned to of defect "+str_defect_id+"...");
		
            String query=
                    "DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

            query=query.replaceFirst("#table_name#", "table_def_int_assigned_to");
            query=query.replaceFirst("#reference_field_name#", "defect_id");
            query=query.replaceFirst("#reference_field_value#", str_defect_id);

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Unlike the lists built by vectorToDelimitedString, this template quotes the placeholder
     * itself and marks the repeated part with #LOOP_START# and #LOOP_STOP#.
     * CSqlUtils.computeMultipleStatement receives the template, the placeholder name, the ids and
     * ',' as separator, and its returned text is what gets executed.
     */
    public int deleteAttributeBooleans(Vector vt_attribute_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attributes "+vt_attribute_ids+"...");
	
            String query=
                    "DELETE FROM table_attr_boolean WHERE attr_boolean_id IN (#LOOP_START#'#attr_boolean_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attr_boolean_id#",
                            vt_attribute_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Integer attribute rows selected by attr_integer_id, built the same way as
     * deleteAttributeBooleans.
     */
    public int deleteAttributeIntegers(Vector vt_attribute_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attributes "+vt_attribute_ids+"...");

            String query=
                    "DELETE FROM table_attr_integer WHERE attr_integer_id IN (#LOOP_START#'#attr_integer_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attr_integer_id#",
                            vt_attribute_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * String attribute rows selected by attr_string_id, built the same way.
     */
    public int deleteAttributeStrings(Vector vt_attribute_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attributes "+vt_attribute_ids+"...");
	
            String query=
                    "DELETE FROM table_attr_string WHERE attr_string_id IN (#LOOP_START#'#attr_string_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attr_string_id#",
                            vt_attribute_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Parameter rows use the same loop template, here on table_param_boolean by param_boolean_id.
     */
    public int deleteParamBooleans(Vector vt_param_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting params "+vt_param_ids+"...");

            String query=
                    "DELETE FROM table_param_boolean WHERE param_boolean_id IN (#LOOP_START#'#param_boolean_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#param_boolean_id#",
                            vt_param_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Integer parameter rows on table_param_integer by param_integer_id.
     */
    public int deleteParamIntegers(Vector vt_param_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting params "+vt_param_ids+"...");

            String query=
                    "DELETE FROM table_param_integer WHERE param_integer_id IN (#LOOP_START#'#param_integer_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#param_integer_id#",
                            vt_param_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * String parameter rows on table_param_string by param_string_id.
     */
    public int deleteParamStrings(Vector vt_param_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting params "+vt_param_ids+"...");

            String query=
                    "DELETE FROM table_param_string WHERE param_string_id IN (#LOOP_START#'#param_string_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#param_string_id#",
                            vt_param_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * Both the table and the id column come from the caller. They are substituted with the literal
     * replace before the loop expansion, so only #cust_id# is left for
     * CSqlUtils.computeMultipleStatement to fill from the vector.
     */
    public int deleteCustomFields(String str_table_name, String str_id_name, Vector vt_cust_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting custom fields "+vt_cust_ids+"...");
            
            String query=
                    "DELETE FROM #table_name# WHERE #id_name# IN (#LOOP_START#'#cust_id#'#LOOP_STOP#)";

            query=query.replace("#table_name#", str_table_name);
            query=query.replace("#id_name#", str_id_name);

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#cust_id#",
                            vt_cust_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Absence rows are removed by absence_id through the quoted loop template.
     */
    public int deleteAbsences(Vector vt_absence_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting absences "+vt_absence_ids+"...");

            String query=
                    "DELETE FROM table_absence WHERE absence_id IN (#LOOP_START#'#absence_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#absence_id#",
                            vt_absence_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    /**
     * Holiday rows are removed by holiday_id in the same way.
     */
    public int deleteHolidays(Vector vt_holiday_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting holidays "+vt_holiday_ids+"...");

            String query=
                    "DELETE FROM table_holiday WHERE holiday_id IN (#LOOP_START#'#holiday_id#'#LOOP_STOP#)";

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#holiday_id#",
                            vt_holiday_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * The attachment methods share one template whose table name is built from #type#. Replacing
     * it with case gives table_case_attach, and the ids then fill the quoted loop on
     * attachment_id.
     */
    public int deleteCaseAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	
            
            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
            
            query=query.replace("#type#", "case");
            
            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    public int deleteCaseExecAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	
            
            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";
            
            // case_exec yields table_case_exec_attach.
            query=query.replace("#type#", "case_exec");
            
            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }
    
    public int deleteTestAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // test yields table_test_attach.
            query=query.replace("#type#", "test");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteFolderAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // folder yields table_folder_attach, the same table that deleteDocuments clears with
            // an unquoted delimited list.
            query=query.replace("#type#", "folder");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteCategoryAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // category yields table_category_attach.
            query=query.replace("#type#", "category");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteDefectAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // def_int yields table_def_int_attach, following the def_int prefix of the integrated
            // defect tables.
            query=query.replace("#type#", "def_int");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    /**
     * The type sess yields table_sess_attach. The values in the vector are matched against
     * attachment_id.
     */
    public int deleteSessionAttachments(Vector vt_campaign_session_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting campaign session "+vt_campaign_session_ids+"...");	

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            query=query.replace("#type#", "sess");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_campaign_session_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteSutAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // sut yields table_sut_attach.
            query=query.replace("#type#", "sut");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteRequirementAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // req_int yields table_req_int_attach, matching the table_req_int name used for
            // requirements.
            query=query.replace("#type#", "req_int");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

    public int deleteSpecificationAttachments(Vector vt_attachment_ids)
    {
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting attachment "+vt_attachment_ids+"...");	

            String query=
                    "DELETE FROM table_#type#_attach WHERE attachment_id IN (#LOOP_START#'#attachment_id#'#LOOP_STOP#)";

            // spec yields table_spec_attach.
            query=query.replace("#type#", "spec");

            query=
                    CSqlUtils.computeMultipleStatement(
                            query, 
                            "#attachment_id#",
                            vt_attachment_ids,
                            ",");

            return executeDeleteStatement(FUNCTION_DELETE, query);
    }

	/**
	 * Single-key delete of one saved filter from table_filter by filter_id.
	 */
	public int deleteFilter(String filter_id) 
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting filter "+filter_id+"...");

		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

		query=query.replaceFirst("#table_name#", "table_filter");
		query=query.replaceFirst("#reference_field_name#", "filter_id");
		query=query.replaceFirst("#reference_field_value#", filter_id);

		return executeDeleteStatement(FUNCTION_DELETE, query);
	}

	/**
	 * Deletes the table_search row only. Its custom field rows in five other tables are removed by
	 * deleteSearchCustomFields.
	 */
	public int deleteSearch(String search_id) 
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting search "+search_id+"...");

		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

		query=query.replaceFirst("#table_name#", "table_search");
		query=query.replaceFirst("#reference_field_name#", "search_id");
		query=query.replaceFirst("#reference_field_value#", search_id);

		return executeDeleteStatement(FUNCTION_DELETE, query);
	}

	/**
	 * Removes every test link of one campaign from table_test_camp. The campaign row in table_camp
	 * is left for deleteCampaigns.
	 */
	public int deleteCampaignTests(String campaign_id) 
	{
		CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "deleting campaign "+campaign_id+" tests...");

		String query=
			"DELETE FROM #table_name# WHERE #reference_field_name# = '#reference_field_value#'";

		query=query.replaceFirst("#table_name#", "table_test_camp");
		query=query.replaceFirst("#reference_field_name#", "campaign_id");
		query=query.replaceFirst("#reference_field_value#", campaign_id);

		return executeDeleteStatement(FUNCTION_DELETE, query);
	}

    /**
     * Runs one finished statement on a pooled connection and turns every outcome into an int: the
     * executeUpdate row count, 0 when the selector matches no case, or -1 after any exception
     * while executing or closing. Exceptions are caught and traced, so callers see only the return
     * code, never a thrown error.
     */
    public int executeDeleteStatement(short i_query_execution_id, String str_query)
    {
            // The busy flag is raised before any work. Because both catch blocks absorb their
            // exceptions, the reset near the end is reached on each of these paths.
            BusyIndicator.setBusy(true);

            CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query "+str_query);
            
            int rc=0;
            
            Connection conn=null;
            Statement stmt=null;
            
            try
            {
                    // Must come first in the try: if the pool fails, the generic catch below
                    // reports a lost connection and conn stays null.
                    conn=(Connection)ServerSettings.connectionPool.getConnection();
                    stmt=conn.createStatement();
                    
                    switch(i_query_execution_id)
                    {
                        case FUNCTION_DELETE:
                            CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_DELETE...");
                    
                            // executeUpdate returns the number of rows affected. A statement that
                            // matches no rows gives 0, which callers treat as success.
                            rc=stmt.executeUpdate(str_query);
    
                        break;
                    }
            }
            catch(SQLException e)
            {
                    // After a database error the result becomes -1. The message and the full query
                    // are traced, and ErrorRecovery.promptRestart is called before the method goes
                    // on to close the statement and return.
                    rc=-1;
            
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: "+e.getMessage());
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: "+str_query);
    
                    e.printStackTrace();
                    
                    ErrorRecovery.promptRestart();
            }
            catch(Exception e)
            {
                    // Any other exception, including one thrown by the pool, is reported as a lost
                    // connection and also sets -1 and calls promptRestart.
                    rc=-1;
            
                    CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");
    
                    e.printStackTrace();
                    
                    ErrorRecovery.promptRestart();
            }
            finally
            {
                    // The statement is closed whether or not execution succeeded. A failure to
                    // close sets -1 even when the delete itself had already returned a row count.
                    if(stmt!=null)
                    {
                            try
                            {
                                    stmt.close();
                            }
                            catch(SQLException e)
                            {
                                rc=-1;
                            
                                CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: "+e.getMessage());
                                    
                                ErrorRecovery.promptRestart();
                            }
                    }
            }
            
            // Reached after every path through the try, because no exception leaves the catch
            // blocks. conn is still null here when getConnection itself failed.
            ServerSettings.connectionPool.freeConnection(conn);
    
            // The traced value is the row count, 0 when nothing was executed, or -1.
            CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): "+rc);
    
            BusyIndicator.setBusy(false);
            
            return rc;
    }
}
