package unnamed;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Enumeration;
import java.util.Vector;
import org.w3c.dom.NodeList;

// AppContext.databaseType: 1 = MySQL, 2 = Oracle, 3 = SQL Server
public class AssociationWriter implements AppConstants
{
	public int addUserGroupsToFolder( Vector userGroupIds, String folderId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to folder " + folderId + "..." );

		if( userGroupIds.size() > 0 )
		{
			// Ids are pasted into the SQL text, so every value must pass isIdList. An empty list
			// returns 0 before this check, so folderId is not validated in that case.
			if( !isIdList( userGroupIds ) || !isIdList( folderId ))
				return( -1 );
			String cmd_ = "";
			// Each dialect repeats the loop part once per id with its own separator. MySQL joins
			// tuples with ",", Oracle chains INTO clauses inside INSERT ALL ... SELECT * FROM
			// dual, and SQL Server joins SELECTs with UNION ALL. The space before #LOOP_STOP# in
			// the SQL Server template keeps each SELECT apart from the following UNION ALL.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# SELECT * FROM dual", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "usergroup_id" ));
		}

		// An empty list is a no-op that returns 0 without touching the database.
		return( 0 );
	}

	public int replaceCompaniesOfUserGroup( Vector companyIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting companies " + companyIds + " to user group " + userGroupId + "..." );
		// Old links are deleted before the new ones are added. If the delete fails nothing is
		// added, and if the add then fails the old links are already gone. An empty list leaves
		// the group with no companies and returns 0.
		if( ServiceRegistry.getUserTableDao().deleteCompaniesOfUserGroup( userGroupId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete companies..." );
			return( -1 );
		}

		return( addCompaniesToUserGroup( companyIds, userGroupId ));
	}

	public int addCompaniesToUserGroup( Vector companyIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add companies " + companyIds + " to user group " + userGroupId + "..." );
		if( companyIds.size() > 0 )
		{
			if( !isIdList( companyIds ) || !isIdList( userGroupId ))
				return( -1 );
			String cmd_ = "";
			// Here the user group is the fixed value and companies are repeated.
			// addUserGroupsToCompany fills the same table with the roles reversed, but the column
			// order stays user group first.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#", "#usergroup_id#", userGroupId, "#company_id#", companyIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", userGroupId, "#company_id#", companyIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#", "#usergroup_id#", userGroupId, "#company_id#", companyIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int addUserGroupsToCompany( Vector userGroupIds, String companyId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to company " + companyId + "..." );

		if( userGroupIds.size() > 0 )
		{
			if( !isIdList( userGroupIds ) || !isIdList( companyId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#", "#company_id#", companyId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# SELECT * FROM dual", "#company_id#", companyId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#", "#company_id#", companyId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int replaceCategoriesOfUserGroup( Vector categoryIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting categories " + categoryIds + " to user group " + userGroupId + "..." );
		// Same delete-then-add order as replaceCompaniesOfUserGroup. An empty list clears every
		// category of the group.
		if( ServiceRegistry.getUserTableDao().deleteCategoriesOfUserGroup( userGroupId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete categories..." );
			return( -1 );
		}

		return( addCategoriesToUserGroup( categoryIds, userGroupId ));
	}

	public int addCategoriesToUserGroup( Vector categoryIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add categories " + categoryIds + " to user group " + userGroupId + "..." );
		if( categoryIds.size() > 0 )
		{
			if( !isIdList( categoryIds ) || !isIdList( userGroupId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int addUserGroupsToCategory( Vector userGroupIds, String categoryId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to category " + categoryId + "..." );

		if( userGroupIds.size() > 0 )
		{
			if( !isIdList( userGroupIds ) || !isIdList( categoryId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int linkDefectToCampaignSessions( Vector campaignSessionIds, String testId, String defectId )
	{
		// Defaults to replacing: existing campaign-session links of this defect and test are
		// deleted first.
		return( linkDefectToCampaignSessions( campaignSessionIds, testId, defectId, true ));
	}

	public int linkDefectToCampaignSessions( Vector campaignSessionIds, String testId, String defectId, boolean deleteExistingCampaignSessions )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting defect " + defectId + " to campaign session " + campaignSessionIds + " / test " + testId + "..." );

		// delete previous campaign sessions
		if( deleteExistingCampaignSessions )
			if( ServiceRegistry.getUserTableDao().deleteCampaignSessionsOfDefect( testId, defectId ) == -1 )
			{
				CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete campaign sessions..." );
				return( -1 );
			}

		// get test execution IDs
		if( campaignSessionIds.size() > 0 )
		{
			Vector testCampSessionPairs_ = new Vector();
			int campSessId_;
			NodeList nodeListSessions_;
			Enumeration e_ = campaignSessionIds.elements();
			while( e_.hasMoreElements()) {
				// Elements must be Integer; any other type throws ClassCastException.
				campSessId_ = ( Integer )e_.nextElement();
				try
				{
					// Collects the executions of testId in this campaign session. The first child
					// of the parsed XML is expected to hold "object" elements whose "id" attribute
					// is the execution id.
					nodeListSessions_ = CXmlDocumentFactory.getNodeObjListFromXPath( CXmlDocumentFactory.createXMLDoc( ServiceRegistry.getUserDao().getTestExecutions( "" + campSessId_, "" + testId )).getFirstChild(), "object" );
					for( int k=0; k<nodeListSessions_.getLength(); k++ )
						testCampSessionPairs_.add( Integer.valueOf( Integer.parseInt( nodeListSessions_.item(k).getAttributes().getNamedItem( "id" ).getNodeValue())));
				}
				catch( NumberFormatException nfe_ )
				{
					// One unparsable id abandons the whole batch and returns 0 with nothing added.
					// When deletion was requested, the old links are already gone by this point.
					return( 0 );
				}
			}
			// Execution ids gathered from all sessions are linked in a single call.
			return( addTestExecutionsToDefect( testCampSessionPairs_, defectId ));
		}

		// With no sessions and deletion on, the call only clears the existing links of this defect
		// and test.
		return( 0 );
	}

	public int addTestExecutionsToDefect( Vector executionIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add test execution " + executionIds + " to defect " + defectId + "..." );
		if( executionIds.size() > 0 )
		{
			if( !isIdList( executionIds ) || !isIdList( defectId ))
				return( -1 );
			// INSERT IGNORE skips pairs that are already linked, so repeating a call does not fail
			// on duplicates.
			if( AppContext.databaseType == 1 )
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#defect_id#", defectId, "#test_exec_id#", executionIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				// The plain INSERT does not skip duplicates, so existing pairs for these
				// executions and this defect are removed first. The result of the removal is not
				// checked. defectId must fit in an int here.
				Vector temp_ = new Vector();
				temp_.add( Integer.valueOf( Integer.parseInt( defectId )));
				ServiceRegistry.getUserTableDao().removeTestExecDefectLinks( executionIds, temp_ );
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#defect_id#", defectId, "#test_exec_id#", executionIds, "UNION ALL " ), "defect_id" ));
			}
			// WHEN NOT MATCHED skips pairs that are already linked. This gives the same
			// no-duplicate result as INSERT IGNORE on MySQL and the prior removal on SQL Server.
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				// Each id is merged in its own statement, and the loop keeps going after a
				// failure. The result is -1 if any statement failed, otherwise the number of ids
				// sent rather than the rows inserted, so 3 ids that were already linked still
				// return 3. replaceAll treats its replacement as a regex replacement, which works
				// here because isIdList has ruled out '$' and '\' in the ids.
				for( int i=0; i<executionIds.size(); i++ )
					if( executeStatement( (short)1,
										"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
										.replaceAll( "#defect_id#", defectId )
										.replaceAll( "#test_exec_id#", executionIds.get(i)+"" ), null ) < 0 )
						errorHappened = 1;
				return( errorHappened == 0? executionIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1.
			return( -1 );
		}

		return( 0 );
	}

	public int addDefectsToTestExecution( String executionId, Vector defectIds )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add test execution " + executionId + " to defects " + defectIds + "..." );
		if( defectIds.size() > 0 )
		{
			if( !isIdList( defectIds ) || !isIdList( executionId ))
				return( -1 );
			if( AppContext.databaseType == 1 )
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#test_exec_id#", executionId, "#defect_id#", defectIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				Vector temp_ = new Vector();
				// Same removal before the plain INSERT as in addTestExecutionsToDefect.
				// executionId must fit in an int here.
				temp_.add( Integer.valueOf( Integer.parseInt( executionId )));
				ServiceRegistry.getUserTableDao().removeTestExecDefectLinks( temp_, defectIds );
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#test_exec_id#", executionId, "#defect_id#", defectIds, "UNION ALL " ), "defect_id" ));
			}
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				for( int i=0; i<defectIds.size(); i++ )
					if( executeStatement( (short)1,
										"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
										.replaceAll( "#test_exec_id#", executionId )
										.replaceAll( "#defect_id#", defectIds.get(i)+"" ), null ) < 0 )
						errorHappened = 1;
				return( errorHappened == 0? defectIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1.
			return( -1 );
		}

		return( 0 );
	}

	public int replaceAssignedUsersOfDefect( Vector userIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting users " + userIds + " as assignedTo of defect " + defectId + "..." );
		// Same delete-then-add order. An empty list leaves the defect with no assigned users.
		if( ServiceRegistry.getUserTableDao().deleteAssignedUsersOfDefect( defectId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete assignedTo..." );
			return( -1 );
		}

		return( addAssignedUsersToDefect( userIds, defectId ));
	}

	public int addAssignedUsersToDefect( Vector userIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting users " + userIds + " as assignedTo of defect " + defectId + "..." );
		if( userIds.size() > 0 )
		{
			if( !isIdList( userIds ) || !isIdList( defectId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_def_int_assigned_to VALUES #LOOP_START#(#defect_id#, #assigned_to#)#LOOP_STOP#", "#defect_id#", defectId, "#assigned_to#", userIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual", "#defect_id#", defectId, "#assigned_to#", userIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_def_int_assigned_to #LOOP_START#SELECT #defect_id#, #assigned_to# #LOOP_STOP#", "#defect_id#", defectId, "#assigned_to#", userIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "defect_id" ));
		}

		return( 0 );
	}

	public int replaceSpecificationsOfTest( Vector specificationIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting specifications " + specificationIds + " to test " + testId + "..." );
		// Same delete-then-add order. An empty list detaches every specification from the test.
		if( ServiceRegistry.getUserTableDao().deleteSpecificationsOfTest( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete specifications..." );
			return( -1 );
		}

		return( addSpecificationsToTest( specificationIds, testId ));
	}

	public int addSpecificationsToTest( Vector specificationIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add specifications " + specificationIds + " to test " + testId + "..." );
		if( specificationIds.size() > 0 )
		{
			if( !isIdList( specificationIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			// Column order in this table is specification first, test second.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_spec_test VALUES #LOOP_START#(#specification_id#, #test_id#)#LOOP_STOP#", "#test_id#", testId, "#specification_id#", specificationIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_spec_test VALUES (#specification_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#specification_id#", specificationIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_spec_test #LOOP_START#SELECT #specification_id#, #test_id# #LOOP_STOP#", "#test_id#", testId, "#specification_id#", specificationIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "specification_id" ));
		}

		return( 0 );
	}

	public int replaceManagersOfProject( Vector managerIds, String projectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting managers " + managerIds + " to project " + projectId + "..." );
		// Same delete-then-add order. An empty list leaves the project with no managers.
		if( ServiceRegistry.getUserTableDao().deleteManagersOfProject( projectId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete managers..." );
			return( -1 );
		}

		return( addManagersToProject( managerIds, projectId ));
	}

	public int addManagersToProject( Vector managerIds, String projectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add managers " + managerIds + " to project " + projectId + "..." );
		if( managerIds.size() > 0 )
		{
			if( !isIdList( managerIds ) || !isIdList( projectId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_project_manager VALUES #LOOP_START#(#project_id#, #manager_id#)#LOOP_STOP#", "#project_id#", projectId, "#manager_id#", managerIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_project_manager VALUES (#project_id#, #manager_id#)#LOOP_STOP# SELECT * FROM dual", "#project_id#", projectId, "#manager_id#", managerIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_project_manager #LOOP_START#SELECT #project_id#, #manager_id# #LOOP_STOP#", "#project_id#", projectId, "#manager_id#", managerIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "project_id" ));
		}

		return( 0 );
	}

	public int replaceParentTestsOfTest( Vector testIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting tests " + testIds + " as parents of test " + testId + "..." );
		// Same delete-then-add order. An empty list removes every parent of the test.
		if( ServiceRegistry.getUserTableDao().deleteParentTestsOfTest( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete tests..." );
			return( -1 );
		}

		return( addParentTestsOfTest( testIds, testId ));
	}

	public int addParentTestsOfTest( Vector parentTestIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add tests " + parentTestIds + " as parents of test " + testId + "..." );
		if( parentTestIds.size() > 0 )
		{
			if( !isIdList( parentTestIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			// The VALUES lists name no columns, so placeholder order must follow the table's
			// column order. Here testId is first and each parent id is second.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies VALUES #LOOP_START#(#test_id#, #tests_id#)#LOOP_STOP#", "#test_id#", testId, "#tests_id#", parentTestIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_test_dependencies VALUES (#test_id#, #tests_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#tests_id#", parentTestIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies #LOOP_START#SELECT #test_id#, #tests_id# #LOOP_STOP#", "#test_id#", testId, "#tests_id#", parentTestIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "test_id" ));
		}

		return( 0 );
	}

	public int replaceChildTestsOfTest( Vector testIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting tests " + testIds + " as childs of test " + testId + "..." );
		// Same delete-then-add order. An empty list removes every child of the test.
		if( ServiceRegistry.getUserTableDao().deleteChildTestsOfTest( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete tests..." );
			return( -1 );
		}

		return( addChildTestsToTest( testIds, testId ));
	}

	public int addChildTestsToTest( Vector childTestIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add tests " + childTestIds + " as childs of test " + testId + "..." );
		if( childTestIds.size() > 0 )
		{
			if( !isIdList( childTestIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies VALUES #LOOP_START#(#tests_id#, #test_id#)#LOOP_STOP#", "#test_id#", testId, "#tests_id#", childTestIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_test_dependencies VALUES (#tests_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#tests_id#", childTestIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies #LOOP_START#SELECT #tests_id#, #test_id# #LOOP_STOP#", "#test_id#", testId, "#tests_id#", childTestIds, "UNION ALL " );
			return( executeStatement( (short)2, cmd_, "test_id" ));
		}

		return( 0 );
	}

	public int linkDefectsToTestExecutions( Vector defectIds, Vector executionIds )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "linking defects " + defectIds + " to test execution " + executionIds + "..." );

		// delete existing relationships
		if( ServiceRegistry.getUserTableDao().deleteDefectsOfTestExecutions( executionIds ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete test execution edfects..." );
			return( -1 );
		}

		if( defectIds.size() > 0 )
		{
			if( !isIdList( defectIds ) || !isIdList( executionIds ))
				return( -1 );
			if( AppContext.databaseType == 1 )
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#test_exec_id#", executionIds, "#defect_id#", defectIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				// Removes the existing pairs of the cross product so the plain INSERT below does
				// not meet duplicates.
				ServiceRegistry.getUserTableDao().removeTestExecDefectLinks( executionIds, defectIds );
				return( executeStatement( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#test_exec_id#", executionIds, "#defect_id#", defectIds, "UNION ALL " ), "defect_id" ));
			}
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				// Every defect is merged with every execution, so 2 defects and 3 executions make
				// 6 statements and return 6 on success.
				for( int i=0; i<defectIds.size(); i++ )
					for( int j=0; j<executionIds.size(); j++ )
						if( executeStatement( (short)1,
											"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
											.replaceAll( "#test_exec_id#", executionIds.get(j)+"" )
											.replaceAll( "#defect_id#", defectIds.get(i)+"" ), null ) < 0 )
							errorHappened = 1;
				return( errorHappened == 0? executionIds.size() * defectIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1, after the existing links have
			// already been deleted.
			return( -1 );
		}

		return( 0 );
	}

	// true if the value (or every element of a vector) is a numeric identifier
	private static boolean isIdList( Object value )
	{
		// Each element of a vector is checked, recursing into nested vectors. An empty vector
		// passes.
		if( value instanceof Vector )
		{
			for( Object item_ : ( Vector )value )
				if( !isIdList( item_ ))
					return( false );
			return( true );
		}
		// null is never an id.
		if( value == null )
			return( false );
		try
		{
			// These values are put straight into SQL text, so only strings that parse as a long
			// after trimming are accepted. An optional sign is allowed, and values outside the
			// long range are rejected.
			Long.parseLong( value.toString().trim());
			return( true );
		}
		catch( NumberFormatException nfe_ )
		{
			return( false );
		}
	}
}
