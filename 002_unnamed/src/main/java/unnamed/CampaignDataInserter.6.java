package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Vector;
import org.w3c.dom.NodeList;

/**
 * Writes rows into association tables, choosing the SQL form from AppContext.databaseProvider.
 * Each add method returns 0 for an empty list without querying and -1 when an id is not numeric.
 * Each set method deletes the current links before adding the new ones.
 */
public class CampaignDataInserter implements ActionSet
{

	private static boolean isNumericId(Object id)
	{
		try
		{
			// Ids are written into the SQL text without quotes, so only text that parses as a long
			// is accepted. A leading sign is accepted. Values past the long range fail.
			// String.valueOf turns null into "null", which also fails.
			Long.parseLong(String.valueOf(id));
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	private static boolean areNumericIds(Vector ids)
	{
		// An empty vector has nothing to reject, so it counts as numeric.
		for(Object id : ids)
			if(!isNumericId(id))
				return false;
		return true;
	}

	private static boolean areNumericIds(String id, Vector ids)
	{
		// The single id is checked first and the list is scanned only if that id passes.
		return isNumericId(id) && areNumericIds(ids);
	}

	/*
	 * ------------------------------
	 * ### user_group_folder
	 * ------------------------------
	 */
	

	/**
	 * adding a set of user groups to a folder
	 * 
	 * @param userGroupIdList vector of user group ids
	 * @param folderId folder id
	 * @return operation return code 
	 */
	public int addUserGroupsToFolder(Vector userGroupIdList, String folderId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add user group "+userGroupIdList+" to folder "+folderId+"...");
		
		// Ids are checked only when the list has elements. With an empty list, folderId is never
		// checked and 0 is returned below without touching the database.
		if(!userGroupIdList.isEmpty() && !areNumericIds(folderId, userGroupIdList))
			return -1;

		if(userGroupIdList.size() > 0)
		{
			// database provider: 1 = MySQL, 2 = Oracle, 3 = SQL Server
			if(AppContext.databaseProvider == 2)
			{
				// Oracle INSERT ALL requires a trailing subquery. SELECT * FROM dual returns one
				// row, so each INTO clause runs once. Example: groups [4, 7] and folder 9 give
				// INTO ... VALUES (4, 9) INTO ... VALUES (7, 9) before the SELECT.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#folder_id#", folderId,
						"#usergroup_id#", userGroupIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					// MySQL takes all rows in one VALUES list, with the tuples separated by
					// commas.
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_folder VALUES " +
							"#LOOP_START#" +
							"(#usergroup_id#, #folder_id#)" +
							"#LOOP_STOP#" +
							"",
							"#folder_id#", folderId,
							"#usergroup_id#", userGroupIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					// SQL Server builds the rows as SELECT 4, 9 UNION ALL SELECT 7, 9. The
					// trailing space in the loop body keeps each pair apart from the UNION ALL
					// that follows.
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_folder " +
							"#LOOP_START#" +
							"SELECT #usergroup_id#, #folder_id# " +
							"#LOOP_STOP#" +
							"",
							"#folder_id#", folderId,
							"#usergroup_id#", userGroupIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"usergroup_id");
		}
		else
			ret = 0;
		
		return ret;
	}
	

	/*
	 * ------------------------------
	 * ### table_usergroup_company
	 * ------------------------------
	 */
	

	/**
	 * setting the companies of a user group, replacing the existing links
	 * 
	 * @param companyIdList the companies id list
	 * @param userGroupId user group id
	 * @return operation return code 
	 */
	public int setUserGroupCompanies(Vector companyIdList, String userGroupId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting companies "+companyIdList+" to user group "+userGroupId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteUserGroupCompanies(userGroupId) == -1)
		{
			// When the delete fails, -1 is returned and nothing is inserted.
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete companies...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the user group with no
			// companies and returns 0.
			ret = addUserGroupCompanies(companyIdList, userGroupId);
		}
		
		return ret;
	}

	/**
	 * adding a set of companies to a user group
	 * 
	 * @param companyIdList the companies id list
	 * @param userGroupId user group id
	 * @return operation return code 
	 */
	public int addUserGroupCompanies(Vector companyIdList, String userGroupId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add companies "+companyIdList+" to user group "+userGroupId+"...");
		
		if(!companyIdList.isEmpty() && !areNumericIds(userGroupId, companyIdList))
			return -1;

		if(companyIdList.size() > 0)
		{
			// Rows are (userGroupId, company) in the same column order used by
			// addCompanyUserGroups. Only which side is the list differs.
			if(AppContext.databaseProvider == 2)
			{
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#usergroup_id#", userGroupId,
						"#company_id#", companyIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_company VALUES " +
							"#LOOP_START#" +
							"(#usergroup_id#, #company_id#)" +
							"#LOOP_STOP#" +
							"",
							"#usergroup_id#", userGroupId,
							"#company_id#", companyIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_company " +
							"#LOOP_START#" +
							"SELECT #usergroup_id#, #company_id# " +
							"#LOOP_STOP#" +
							"",
							"#usergroup_id#", userGroupId,
							"#company_id#", companyIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"usergroup_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/**
	 * adding a set of user groups to a company
	 * 
	 * @param userGroupsIdList the user groups id list
	 * @param companyId company id
	 * @return operation return code 
	 */
	public int addCompanyUserGroups(Vector userGroupsIdList, String companyId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add user group "+userGroupsIdList+" to company "+companyId+"...");

		if(!userGroupsIdList.isEmpty() && !areNumericIds(companyId, userGroupsIdList))
			return -1;
		
		if(userGroupsIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// Same row shape as addUserGroupCompanies, (user group, companyId), with the user
				// groups as the list.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#company_id#", companyId,
						"#usergroup_id#", userGroupsIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_company VALUES " +
							"#LOOP_START#" +
							"(#usergroup_id#, #company_id#)" +
							"#LOOP_STOP#" +
							"",
							"#company_id#", companyId,
							"#usergroup_id#", userGroupsIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_company " +
							"#LOOP_START#" +
							"SELECT #usergroup_id#, #company_id# " +
							"#LOOP_STOP#" +
							"",
							"#company_id#", companyId,
							"#usergroup_id#", userGroupsIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"usergroup_id");
		}
		else
			ret = 0;
		
		return ret;
	}	


	/*
	 * ------------------------------
	 * ### table_usergroup_category
	 * ------------------------------
	 */
	

	/**
	 * setting the categories of a user group, replacing the existing links
	 * 
	 * @param categoryIdList list of categories id to add
	 * @param userGroupId user group id
	 * @return operation return code 
	 */
	public int setUserGroupCategories(Vector categoryIdList, String userGroupId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting categories "+categoryIdList+" to user group "+userGroupId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteUserGroupCategories(userGroupId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete categories...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list clears all category links and
			// returns 0.
			ret = addUserGroupCategories(categoryIdList, userGroupId);
		}
		
		return ret;
	}

	/**
	 * adding a set of categories to a user group
	 * 
	 * @param categoryIdList list of categories id to add
	 * @param userGroupId user group id
	 * @return operation return code 
	 */
	public int addUserGroupCategories(Vector categoryIdList, String userGroupId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add categories "+categoryIdList+" to user group "+userGroupId+"...");
		
		if(!categoryIdList.isEmpty() && !areNumericIds(userGroupId, categoryIdList))
			return -1;

		if(categoryIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// Rows are (userGroupId, category), the same column order used by
				// addCategoryUserGroups.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#usergroup_id#", userGroupId,
						"#category_id#", categoryIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_category VALUES " +
							"#LOOP_START#" +
							"(#usergroup_id#, #category_id#)" +
							"#LOOP_STOP#" +
							"",
							"#usergroup_id#", userGroupId,
							"#category_id#", categoryIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_category " +
							"#LOOP_START#" +
							"SELECT #usergroup_id#, #category_id# " +
							"#LOOP_STOP#" +
							"",
							"#usergroup_id#", userGroupId,
							"#category_id#", categoryIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"usergroup_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/**
	 * adding a set of user groups to a category
	 * 
	 * @param userGroupsIdList list of user groups id to add
	 * @param categoryId category id
	 * @return operation return code 
	 */
	public int addCategoryUserGroups(Vector userGroupsIdList, String categoryId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add user group "+userGroupsIdList+" to category "+categoryId+"...");

		if(!userGroupsIdList.isEmpty() && !areNumericIds(categoryId, userGroupsIdList))
			return -1;
		
		if(userGroupsIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#category_id#", categoryId,
						"#usergroup_id#", userGroupsIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_category VALUES " +
							"#LOOP_START#" +
							"(#usergroup_id#, #category_id#)" +
							"#LOOP_STOP#" +
							"",
							"#category_id#", categoryId,
							"#usergroup_id#", userGroupsIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_usergroup_category " +
							"#LOOP_START#" +
							"SELECT #usergroup_id#, #category_id# " +
							"#LOOP_STOP#" +
							"",
							"#category_id#", categoryId,
							"#usergroup_id#", userGroupsIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"usergroup_id");
		}
		else
			ret = 0;
		
		return ret;
	}	

	/*
	 * ### table_test_exec_def
	 */

	/**
	 * adding a defect to the campaign sessions of a test
	 * 
	 * @param impactedCampaignSessionIdList list of campaign sessions with tests impacted by that defect
	 * @param testId test id
	 * @param defectId defect id
	 * @return operation return code 
	 */
	public int addDefectToCampaignSessions(
			Vector impactedCampaignSessionIdList,
			String testId,
			String defectId)
	{
		// Defaults alreadyExisting to true, so the existing links between this test's executions
		// and the defect are deleted before the new ones are added.
		return addDefectToCampaignSessions(
				impactedCampaignSessionIdList,
				testId,
				defectId,
				true);
	}
	
	/**
	 * adding a defect to the campaign sessions of a test
	 * 
	 * @param impactedCampaignSessionIdList list of campaign sessions with tests impacted by that defect
	 * @param testId test id
	 * @param defectId defect id
	 * @param alreadyExisting to know if defects were already existing before
	 * @return operation return code 
	 */
	public int addDefectToCampaignSessions(
			Vector impactedCampaignSessionIdList,
			String testId,
			String defectId,
			boolean alreadyExisting)
	{
		int ret = -1;
		Vector impactedTestExecIdList = new Vector();
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting defect "+defectId+" to campaign session "+impactedCampaignSessionIdList+" / test "+testId+"...");

		//remove previous links
		if(alreadyExisting)
			if(ServiceLocator.getUserGroupService().deleteDefectTestExecutions(testId,defectId) == -1)
			{
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
						"couldn't delete campaign sessions...");
				// A failed delete stops here, before any session is read or any link is inserted.
				return -1;
			}

		if(impactedCampaignSessionIdList.size() > 0)
		{
			try
			{
				NodeList impactedTestExecList = null;
				//get all test execution ids for the given test execution sessions
				for(int lp=0;lp<impactedCampaignSessionIdList.size();lp++)
				{
					// Elements must be Integer objects. Any other type throws ClassCastException,
					// which the catch below does not handle.
					int impactedCampaignSessionId = (Integer)impactedCampaignSessionIdList.get(lp);
					// For each session, the XML returned for that session and test is parsed.
					// Every "object" node's id attribute is taken as a test execution id. Ids from
					// all sessions collect into one list, which is inserted in a single call.
					impactedTestExecList = CXmlDocumentFactory.getNodeObjListFromXPath(
							CXmlDocumentFactory.createXMLDoc(
									ServiceLocator.getDatabaseService().getTestExecutionsXml(""+impactedCampaignSessionId,""+testId)).
									getFirstChild(),
									"object");
					//and add each one into the list of impacted test executions
					for(int j=0;j<impactedTestExecList.getLength();j++)
						impactedTestExecIdList.add(Integer.parseInt(impactedTestExecList.item(j).getAttributes().getNamedItem("id").getNodeValue()));
				}
			}
			catch(NumberFormatException n)
			{
				// A non-numeric id attribute ends the method with 0 and nothing inserted. When
				// alreadyExisting is true, the earlier delete of this test's links to the defect
				// has already run and is not undone.
				return 0; //discard case
			}

			// If the sessions produced no executions, the list is empty and
			// addTestExecutionsToDefect returns 0.
			ret = addTestExecutionsToDefect(impactedTestExecIdList,defectId);
		}
		else
			ret = 0;
		
		return ret;
	}

	/**
	 * adding a set of test executions to a defect
	 * 
	 * @param impactedTestExecIdList list of impacted test executions
	 * @param defectId defect id
	 * @return operation return code 
	 */
	public int addTestExecutionsToDefect(
			Vector impactedTestExecIdList,
			String defectId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add test execution "+impactedTestExecIdList+" to defect "+defectId+"...");

		if(!impactedTestExecIdList.isEmpty() && !areNumericIds(defectId, impactedTestExecIdList))
			return -1;

		if(impactedTestExecIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 1)
			{
				// INSERT IGNORE makes MySQL skip rows that would break a unique key, so pairs that
				// are already linked do not fail the whole insert.
				String query = CSqlUtils.computeMultipleStatement(
							"INSERT IGNORE INTO table_test_exec_def VALUES " +
							"#LOOP_START#" +
							"(#defect_id#, #test_exec_id#)" +
							"#LOOP_STOP#" +
							"",
							"#defect_id#", defectId,
							"#test_exec_id#", impactedTestExecIdList,",");
		
				ret = executeInsert((short) 2,query,"defect_id");
			}
			else
			if(AppContext.databaseProvider == 3)
			{
				// A plain SQL Server INSERT has no ignore option, so the exact pairs about to be
				// written are deleted first to avoid duplicates. That delete's return value is not
				// checked.
				Vector defectIdList = new Vector();
				defectIdList.add(Integer.parseInt(defectId));
				//remove the links about to be inserted
				ServiceLocator.getUserGroupService().deleteTestExecutionDefectLinks(impactedTestExecIdList, defectIdList);
				String query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_test_exec_def " +
							"#LOOP_START#" +
							"SELECT #defect_id#, #test_exec_id# " +
							"#LOOP_STOP#" +
							"",
							"#defect_id#", defectId,
							"#test_exec_id#", impactedTestExecIdList,"UNION ALL ");
		
				ret = executeInsert((short) 2,query,"defect_id");
			}
			else
			if(AppContext.databaseProvider == 2)
			{
				// Oracle runs one MERGE per execution id. WHEN NOT MATCHED inserts the pair only
				// when it is absent, so relinking an existing pair is not an error. The loop keeps
				// going after a failure. The result is -1 if any statement failed, otherwise the
				// list size. Example: 3 ids, one already linked, all succeeding, gives 3.
				boolean errorOccured = false;
				for(int lp=0;lp<impactedTestExecIdList.size(); lp++)
				{
					String query = "";
					query = "MERGE INTO table_test_exec_def ttarget " +
							"USING ( " +
							"    SELECT #defect_id# AS did, #test_exec_id# AS teid " +
							"    FROM dual " +
							"    ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id)" +
							" WHEN NOT MATCHED THEN" +
							"    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
					// replaceAll reads the first argument as a regex, and "#defect_id#" holds no
					// regex metacharacters. The replacement is an id that passed the numeric
					// check, so it has no $ or \ for replaceAll to interpret.
					query = query.replaceAll("#defect_id#", defectId);
					query = query.replaceAll("#test_exec_id#", ""+impactedTestExecIdList.get(lp));
					
					if(executeInsert((short) 1,query,null) < 0)
						errorOccured = true;
				}
				
				ret = errorOccured ? -1 : impactedTestExecIdList.size();
			}
			else
				ret = -1;
		}
		else
			ret = 0;
		
		return ret;
	}

	/**
	 * adding a test execution to a set of defects
	 * 
	 * @param impactedTestExecId impacted test execution id
	 * @param defectIdList list of defect ids
	 * @return operation return code 
	 */
	public int addTestExecutionToDefects(
			String impactedTestExecId,
			Vector defectIdList)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add test execution "+impactedTestExecId+" to defects "+defectIdList+"...");

		if(!defectIdList.isEmpty() && !areNumericIds(impactedTestExecId, defectIdList))
			return -1;

		if(defectIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 1)
			{
				// Same three per-provider approaches as addTestExecutionsToDefect, with the single
				// id on the test execution side and the list on the defect side.
				String query = CSqlUtils.computeMultipleStatement(
							"INSERT IGNORE INTO table_test_exec_def VALUES " +
							"#LOOP_START#" +
							"(#defect_id#, #test_exec_id#)" +
							"#LOOP_STOP#" +
							"",
							"#test_exec_id#", impactedTestExecId,
							"#defect_id#", defectIdList,",");
			
							ret = executeInsert((short) 2,query,"defect_id");
			}
			else
				if(AppContext.databaseProvider == 3)
				{
					Vector testExecIdList = new Vector();
					testExecIdList.add(Integer.parseInt(impactedTestExecId));
					//remove the links about to be inserted
					ServiceLocator.getUserGroupService().deleteTestExecutionDefectLinks(testExecIdList, defectIdList);
					String query = CSqlUtils.computeMultipleStatement(
								"INSERT INTO table_test_exec_def " +
								"#LOOP_START#" +
								"SELECT #defect_id#, #test_exec_id# " +
								"#LOOP_STOP#" +
								"",
								"#test_exec_id#", impactedTestExecId,
								"#defect_id#", defectIdList,"UNION ALL ");
			
							ret = executeInsert((short) 2,query,"defect_id");
				}
			else
				if(AppContext.databaseProvider == 2)
				{
					// One MERGE per defect id. The return is -1 if any statement failed, otherwise
					// the number of defect ids.
					boolean errorOccured = false;
					for(int lp=0;lp<defectIdList.size(); lp++)
					{
						String query = "";
						query = "MERGE INTO table_test_exec_def ttarget " +
								"USING ( " +
								"    SELECT #defect_id# AS did, #test_exec_id# AS teid " +
								"    FROM dual " +
								"    ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id)" +
								" WHEN NOT MATCHED THEN" +
								"    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
						query = query.replaceAll("#test_exec_id#", impactedTestExecId);
						query = query.replaceAll("#defect_id#", ""+defectIdList.get(lp));
					
						if(executeInsert((short) 1,query,null) < 0)
							errorOccured = true;
					}

					ret = errorOccured ? -1 : defectIdList.size();
				}
			else
				ret = -1;
		}
		else
			ret = 0;
		
		return ret;
	}

	/*
	 * ### def_int_assigned_to
	 */
	
	/**
	 * setting the users a defect is assigned to, replacing the existing links
	 * 
	 * @param assignedToIdList assignedTo to add
	 * @param defectId defect id
	 * @return operation return code 
	 */
	public int setDefectAssignedUsers(Vector assignedToIdList, String defectId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting users "+assignedToIdList+" as assignedTo of defect "+defectId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteDefectAssignedUsers(defectId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete assignedTo...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the defect with no
			// assigned users.
			ret = addDefectAssignedUsers(assignedToIdList, defectId);
		}
		
		return ret;
	}

	/**
	 * adding a set of users to be defect assignedTo 
	 * 
	 * @param assignedToIdList assignedTo to add
	 * @param defectId defect id
	 * @return operation return code 
	 */
	public int addDefectAssignedUsers(Vector assignedToIdList, String defectId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting users "+assignedToIdList+" as assignedTo of defect "+defectId+"...");
		
		if(!assignedToIdList.isEmpty() && !areNumericIds(defectId, assignedToIdList))
			return -1;

		if(assignedToIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// Rows are (defectId, assigned user), in table column order.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#defect_id#", defectId,
						"#assigned_to#", assignedToIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to VALUES " +
							"#LOOP_START#" +
							"(#defect_id#, #assigned_to#)" +
							"#LOOP_STOP#" +
							"",
							"#defect_id#", defectId,
							"#assigned_to#", assignedToIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to " +
							"#LOOP_START#" +
							"SELECT #defect_id#, #assigned_to# " +
							"#LOOP_STOP#" +
							"",
							"#defect_id#", defectId,
							"#assigned_to#", assignedToIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"defect_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/*
	 * ### spec_test
	 */
	
	/**
	 * setting the specifications of a test, replacing the existing links
	 * 
	 * @param specIdList specifications to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int setTestSpecifications(Vector specIdList, String testId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting specifications "+specIdList+" to test "+testId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteTestSpecifications(testId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete specifications...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the test with no
			// specifications.
			ret = addTestSpecifications(specIdList, testId);
		}
		
		return ret;
	}

	/**
	 * adding a set of specifications to a test
	 * 
	 * @param specIdList specifications to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int addTestSpecifications(Vector specIdList, String testId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add specifications "+specIdList+" to test "+testId+"...");
		
		if(!specIdList.isEmpty() && !areNumericIds(testId, specIdList))
			return -1;

		if(specIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// The specification id goes in the first column and testId in the second, matching
				// the table's column order.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_spec_test VALUES (#specification_id#, #test_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#test_id#", testId,
						"#specification_id#", specIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_spec_test VALUES " +
							"#LOOP_START#" +
							"(#specification_id#, #test_id#)" +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#specification_id#", specIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_spec_test " +
							"#LOOP_START#" +
							"SELECT #specification_id#, #test_id# " +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#specification_id#", specIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"specification_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/*
	 * ### project_manager
	 */
	
	/**
	 * setting the managers of a project, replacing the existing links
	 * 
	 * @param managerIdList managers to add
	 * @param projectId project id
	 * @return operation return code 
	 */
	public int setProjectManagers(Vector managerIdList, String projectId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting managers "+managerIdList+" to project "+projectId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteProjectManagers(projectId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete managers...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the project with no
			// managers.
			ret = addProjectManagers(managerIdList, projectId);
		}
		
		return ret;
	}

	/**
	 * adding a set of managers to a project
	 * 
	 * @param managerIdList managers to add
	 * @param projectId project id
	 * @return operation return code 
	 */
	public int addProjectManagers(Vector managerIdList, String projectId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add managers "+managerIdList+" to project "+projectId+"...");
		
		if(!managerIdList.isEmpty() && !areNumericIds(projectId, managerIdList))
			return -1;

		if(managerIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_project_manager VALUES (#project_id#, #manager_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#project_id#", projectId,
						"#manager_id#", managerIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_project_manager VALUES " +
							"#LOOP_START#" +
							"(#project_id#, #manager_id#)" +
							"#LOOP_STOP#" +
							"",
							"#project_id#", projectId,
							"#manager_id#", managerIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_project_manager " +
							"#LOOP_START#" +
							"SELECT #project_id#, #manager_id# " +
							"#LOOP_STOP#" +
							"",
							"#project_id#", projectId,
							"#manager_id#", managerIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"project_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/*
	 * ### test_dependencies
	 */
	
	/**
	 * setting the parent tests of a test, replacing the existing links
	 * 
	 * @param depTestIdList test dependencies to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int setTestParents(Vector depTestIdList, String testId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting tests "+depTestIdList+" as parents of test "+testId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteTestParents(testId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the test with no
			// parents.
			ret = addTestParents(depTestIdList, testId);
		}
		
		return ret;
	}

	/**
	 * adding a set of parent tests to a test
	 * 
	 * @param depTestIdList test dependencies to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int addTestParents(Vector depTestIdList, String testId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add tests "+depTestIdList+" as parents of test "+testId+"...");

		if(!depTestIdList.isEmpty() && !areNumericIds(testId, depTestIdList))
			return -1;
		
		if(depTestIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// VALUES names no columns, so the placeholder order must follow the table's column
				// order. Each row is (testId, listed test), the mirror of addTestChilds.
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_test_dependencies VALUES (#test_id#, #tests_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#test_id#", testId,
						"#tests_id#", depTestIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_test_dependencies VALUES " +
							"#LOOP_START#" +
							"(#test_id#, #tests_id#)" +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#tests_id#", depTestIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_test_dependencies " +
							"#LOOP_START#" +
							"SELECT #test_id#, #tests_id# " +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#tests_id#", depTestIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"test_id");
		}
		else
			ret = 0;
		
		return ret;
	}


	/*
	 * ### test_dependencies
	 */
	
	/**
	 * setting the child tests of a test, replacing the existing links
	 * 
	 * @param depTestIdList test dependencies to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int setTestChilds(Vector depTestIdList, String testId)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting tests "+depTestIdList+" as childs of test "+testId+"...");

		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteTestChilds(testId) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
		}
		else
		{
			// Reached only after the delete succeeded. An empty list leaves the test with no
			// children.
			ret = addTestChilds(depTestIdList, testId);
		}
		
		return ret;
	}

	/**
	 * adding a set of child tests to a test
	 * 
	 * @param depTestIdList test dependencies to add
	 * @param testId test id
	 * @return operation return code 
	 */
	public int addTestChilds(Vector depTestIdList, String testId)
	{
		int ret = -1;
		String query = "";
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"affecting add tests "+depTestIdList+" as childs of test "+testId+"...");

		if(!depTestIdList.isEmpty() && !areNumericIds(testId, depTestIdList))
			return -1;
		
		if(depTestIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 2)
			{
				// Column order is swapped relative to addTestParents. Here each listed test goes
				// in the first column and testId in the second, and that swap alone is what makes
				// the listed tests children rather than parents. Example: testId 5, list [8] gives
				// the row (8, 5), where addTestParents would store (5, 8).
				query = CSqlUtils.computeMultipleStatement(
						"INSERT ALL " +
						"#LOOP_START#" +
						"INTO table_test_dependencies VALUES (#tests_id#, #test_id#)" +
						"#LOOP_STOP#" +
						" SELECT * FROM dual",
						"#test_id#", testId,
						"#tests_id#", depTestIdList," ");
			}
			else
				if(AppContext.databaseProvider == 1)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_test_dependencies VALUES " +
							"#LOOP_START#" +
							"(#tests_id#, #test_id#)" +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#tests_id#", depTestIdList,",");
				}
			else
				if(AppContext.databaseProvider == 3)
				{
					query = CSqlUtils.computeMultipleStatement(
							"INSERT INTO table_test_dependencies " +
							"#LOOP_START#" +
							"SELECT #tests_id#, #test_id# " +
							"#LOOP_STOP#" +
							"",
							"#test_id#", testId,
							"#tests_id#", depTestIdList,"UNION ALL ");
				}
							
			ret = executeInsert((short) 2,query,"test_id");
		}
		else
			ret = 0;
		
		return ret;
	}

	/*
	 * ------------------------------
	 * ### mix functions
	 * ------------------------------
	 */

	/**
	 * link a set of defects to a set of test executions
	 * 
	 * @param defectIdList defects to be linked
	 * @param testExecList test executions to linked
	 * @return operation return code 
	 */
	public int linkDefectsToTestExecutions(Vector defectIdList, 
											Vector testExecList)
	{
		int ret = -1;
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
				"linking defects "+defectIdList+" to test execution "+testExecList+"...");

		// Both lists are checked only when defectIdList has elements. With an empty defect list
		// the execution ids go to the delete below without being checked, and the method returns
		// 0.
		if(!defectIdList.isEmpty() && !(areNumericIds(defectIdList) && areNumericIds(testExecList)))
			return -1;
		
		//remove previous links
		if(ServiceLocator.getUserGroupService().deleteTestExecutionDefects(testExecList) == -1)
		{
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"couldn't delete test execution edfects...");
			return -1;
		}
		
		if(defectIdList.size() > 0)
		{
			if(AppContext.databaseProvider == 1)
			{
				String query = CSqlUtils.computeMultipleStatement(
							"INSERT IGNORE INTO table_test_exec_def VALUES " +
							"#LOOP_START#" +
							"(#defect_id#, #test_exec_id#)" +
							"#LOOP_STOP#" +
							"",
							"#test_exec_id#", testExecList,
							"#defect_id#", defectIdList,",");
		
							ret = executeInsert((short) 2,query,"defect_id");
			}
			else
				if(AppContext.databaseProvider == 3)
				{
					//remove the links about to be inserted
					ServiceLocator.getUserGroupService().deleteTestExecutionDefectLinks(testExecList, defectIdList);
					String query = CSqlUtils.computeMultipleStatement(
								"INSERT INTO table_test_exec_def " +
								"#LOOP_START#" +
								"SELECT #defect_id#, #test_exec_id# " +
								"#LOOP_STOP#" +
								"",
								"#test_exec_id#", testExecList,
								"#defect_id#", defectIdList,"UNION ALL ");
		
							ret = executeInsert((short) 2,query,"defect_id");
				}
			else
				if(AppContext.databaseProvider == 2)
				{
					boolean errorOccured = false;
					// Oracle gets one MERGE per defect and execution pair, as a full cross
					// product. Example: 2 defects and 3 executions make 6 statements. If none
					// fail, the method returns 6.
					for(int lp1=0;lp1<defectIdList.size(); lp1++)
					for(int lp2=0;lp2<testExecList.size(); lp2++)
					{
						String query = "";
						query = "MERGE INTO table_test_exec_def ttarget " +
								"USING ( " +
								"    SELECT #defect_id# AS did, #test_exec_id# AS teid " +
								"    FROM dual " +
								"    ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id)" +
								" WHEN NOT MATCHED THEN" +
								"    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
						query = query.replaceAll("#test_exec_id#", ""+testExecList.get(lp2));
						query = query.replaceAll("#defect_id#", ""+defectIdList.get(lp1));
					
						if(executeInsert((short) 1,query,null) < 0)
							errorOccured = true;
					}

					ret = errorOccured ? -1 : defectIdList.size() * testExecList.size();
				}
			else
				ret = -1;
		}
		else
			ret = 0;
		
		return ret;
	}
	
}
