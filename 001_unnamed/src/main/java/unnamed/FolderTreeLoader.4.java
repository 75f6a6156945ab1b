package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Loads the campaign, defect and calendar trees from the database.
 */
public class FolderTreeLoader implements PanelActions,
      IConstants, IConstantsResults,
      ConnectionUser, DatabaseAccessor
{

	/**
	 * The node and index tables of a tree are replaced with new instances at the start of each
	 * build, so entries from an earlier build of that tree are dropped.
	 */
	private Hashtable campaignFolderNames, folderNodes, campaignScheduleNames, campaignNodes, defectNodes, calendarNodes;
	private Hashtable campaignCategoryNodes, defectCategoryNodes;

	private Hashtable folderSearch, availabilityCache, agentDataCache, calendarProjectNodes, calendarSearch,
		calendarCache, calendarAbsenceNodes,
		campaignIndex, defectIndex, calendarIndex;

	HashMap descriptorMap;

	// kind of defect tree being loaded: 1 = generic, 2 = integrated
	private short defectKind = 0;

	// --- methods for building campaign trees ---

	/**
	 * Builds the campaign tree in memory.
	 *
	 * @return a root {@link SearchTreeNode} containing the campaign tree(s)
	 */
	public SearchTreeNode buildCampaignTree()
	{
		// Set back to false just before the tree is returned.
		DatabaseSetup.setMainWindowVisible(true);

		campaignNodes = new Hashtable<>();
		campaignIndex = new Hashtable<>();

		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new CampaignNode((short) 1,
			0, AppContext.translator.getTerm("element.root")));
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting campaign tree (TREE_RETRIEVAL_MEMORY)...");

		// structure data
		HashMap rootFolders = executeMapQuery((short) 1001,
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
				.replaceFirst("#root_folder_id#", "6"));
		// The LEFT JOIN keeps folders that have no subfolder, with a null child id. Rows are
		// sorted by parent id, then child name, so each folder's children are adjacent and
		// alphabetical. The same query text is used for the defect and calendar trees.
		HashMap folderLinks = executeMapQuery((short) 1003,
			"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
		HashMap campaignsInFolders = executeMapQuery((short) 1003,
			"SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id ORDER BY folder_id, campaign_name");
		// Unsorted; campaigns are ordered by name within their folder in campaignsInFolders.
		HashMap campaignNames = executeMapQuery((short) 1001,
			"SELECT campaign_id, campaign_name FROM table_camp");
		HashMap explorationsInFolders = executeMapQuery((short) 1003,
			"SELECT table_folder.folder_id, table_folder.folder_name, expl_id FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id ORDER BY folder_id, expl_name");
		HashMap explorationRows = executeMapQuery((short) 1083,
			"SELECT expl_id, expl_name, status, startDate, stopDate FROM table_expl");
		HashMap sessionsNoSchedule = null;
		// Type 1 spells the null test ISNULL(schedule_id), while types 2 and 3 use IS NULL. Any
		// other type passes null on as sessionsNoSchedule. Only unscheduled sessions are listed
		// here; scheduled ones come through sessionsInSchedules.
		if (AppContext.databaseType == 1)
			sessionsNoSchedule = executeMapQuery((short) 1003,
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id AND ISNULL(schedule_id) ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
		else
		if ((AppContext.databaseType == 2) ||
			(AppContext.databaseType == 3))
			sessionsNoSchedule = executeMapQuery((short) 1003,
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id AND schedule_id IS NULL ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
		HashMap schedulesInCampaigns = executeMapQuery((short) 1003,
			"SELECT table_camp.campaign_id, table_camp.campaign_name, schedule_id FROM table_sch, table_camp WHERE table_sch.campaign_id=table_camp.campaign_id ORDER BY campaign_id, schedule_name");
		HashMap scheduleRows = executeMapQuery((short) 1082,
			"SELECT schedule_id, schedule_name, schedule_nextStartDate FROM table_sch");
		HashMap sessionsInSchedules = executeMapQuery((short) 1003,
			"SELECT table_sch.schedule_id, table_sch.schedule_name, campaign_session_id FROM table_sess, table_sch WHERE table_sess.schedule_id=table_sch.schedule_id ORDER BY schedule_id, campaign_session_name, campaign_session_startDate");

		// get meta data
		HashMap sessionStats = null;
		// Every branch yields rows of 13 columns: id, name, start, stop, status, four result
		// counts and four times. Without the PROGRESS feature, the literal zeros keep that same
		// shape. With the feature on and a database type other than 1, 2 or 3, sessionStats stays
		// null.
		if (AppContext.enabledLicenses.get("PROGRESS") != null)
		{
			// The inner query groups by session and test, so test_estimatedTime is a single value
			// per group and can be multiplied by that test's count. The outer query then sums per
			// session. Example: a test with estimated time 45000 that passed 2 times gives
			// successTime 2*45000/1000 = 90. Type 1 sums boolean comparisons directly. Types 2 and
			// 3 need CASE WHEN and must list every non-aggregated column in GROUP BY. The LEFT
			// JOINs keep sessions with no executions in the result.
			if (AppContext.databaseType == 1)
				sessionStats = executeMapQuery((short) 1080,
					"SELECT campaign_session_id, campaign_session_name,        startDate, stopDate,        stat,        SUM(success), SUM(failure), SUM(relative), SUM(notExecuted), \t      SUM(successTime), SUM(failureTime), SUM(relativeTime), SUM(notExecutedTime) \tFROM ( \t\t   SELECT table_sess.campaign_session_id, campaign_session_name, \t\t       campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate,  \t\t       campaign_session_status AS stat, \t\t       table_case.test_id,             SUM(testcase_exec_result=1) AS success,             SUM(testcase_exec_result=2) AS failure,             SUM(testcase_exec_result=3) AS relative,             SUM(testcase_exec_result=0) AS notExecuted, \t\t       SUM(testcase_exec_result=1)*test_estimatedTime/1000 AS successTime, \t\t       SUM(testcase_exec_result=2)*test_estimatedTime/1000 AS failureTime, \t\t       SUM(testcase_exec_result=3)*test_estimatedTime/1000 AS relativeTime, \t\t       SUM(testcase_exec_result=0)*test_estimatedTime/1000 AS notExecutedTime \t\t   FROM table_sess LEFT JOIN table_case_exec ON table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\t\t\tLEFT JOIN table_case ON table_case_exec.case_id = table_case.case_id \t\t\t\tLEFT JOIN table_test ON table_case.test_id = table_test.test_id \t\t   GROUP BY campaign_session_id, test_id \t      ) perTest \tGROUP BY campaign_session_id");
			else
			if ((AppContext.databaseType == 2) ||
				(AppContext.databaseType == 3))
				sessionStats = executeMapQuery((short) 1080,
					"SELECT campaign_session_id, campaign_session_name,        startDate, stopDate,        stat,        SUM(success), SUM(failure), SUM(relative), SUM(notExecuted), \t      SUM(successTime), SUM(failureTime), SUM(relativeTime), SUM(notExecutedTime) \tFROM ( \t\t   SELECT table_sess.campaign_session_id, campaign_session_name, \t\t       campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate,  \t\t       campaign_session_status AS stat, \t\t       table_case.test_id,             SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,             SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,             SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative,             SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, \t\t       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, \t\t       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, \t\t       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS relativeTime, \t\t       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime \t\t   FROM table_sess LEFT JOIN table_case_exec ON table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\t\t\tLEFT JOIN table_case ON table_case_exec.case_id = table_case.case_id \t\t\t\tLEFT JOIN table_test ON table_case.test_id = table_test.test_id \t\t   GROUP BY table_sess.campaign_session_id, table_case.test_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime \t      ) perTest \tGROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, stat");
		}
		else
			sessionStats = executeMapQuery((short) 1080,
				"SELECT campaign_session_id, campaign_session_name,        campaign_session_startDate, campaign_session_stopDate,        campaign_session_status,        0, 0, 0, 0,        0, 0, 0, 0 FROM table_sess");

		HashMap qualityStats = null;
		// Quality figures need both the QUALITY feature and the preference. Otherwise qualityStats
		// is null, as it also is for a database type other than 1, 2 or 3.
		if ((AppContext.enabledLicenses.get("QUALITY") != null) && (AppContext.settings.isQualityInTreesEnabled()))
		{
			// The last column is the number of test cases tied to requirements of the session's
			// SUT times the session's instance count, so 40 test cases and 3 instances give 120.
			// All joins are inner joins. A session with no instances, or with no executed case
			// tied to a requirement of its SUT, therefore has no row.
			if (AppContext.databaseType == 1)
				qualityStats = executeMapQuery((short) 1081,
					"SELECT  table_sess.campaign_session_id, \tSUM(testcase_exec_result=1) AS success, \tSUM(testcase_exec_result=2) AS failure, \tSUM(testcase_exec_result=3) AS relative, \ttotal*nbInstances FROM table_sess, table_case_exec, table_case, table_req_test, table_sut_req,      (         SELECT sut_id, COUNT(*) AS total \t     FROM table_sut_req, table_req_test, table_case \t     WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t     AND table_req_test.test_id=table_case.test_id  \t     GROUP BY sut_id      ) allTestcases,      (        SELECT campaign_session_id, COUNT(*) AS nbInstances        FROM table_instance        GROUP BY campaign_session_id      ) sessionNbInstances WHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id AND table_case_exec.case_id = table_case.case_id AND table_case.test_id = table_req_test.test_id AND table_req_test.requirement_id = table_sut_req.requirement_id AND table_sess.sut_id=table_sut_req.sut_id AND table_sess.sut_id=allTestcases.sut_id AND table_sess.campaign_session_id = sessionNbInstances.campaign_session_id GROUP BY table_sess.campaign_session_id, total, nbInstances");
			else
			if ((AppContext.databaseType == 2) ||
				(AppContext.databaseType == 3))
				qualityStats = executeMapQuery((short) 1081,
					"SELECT  table_sess.campaign_session_id,    SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,    SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,    SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, \ttotal*nbInstances FROM table_sess, table_case_exec, table_case, table_req_test, table_sut_req,      (         SELECT sut_id, COUNT(*) AS total \t     FROM table_sut_req, table_req_test, table_case \t     WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t     AND table_req_test.test_id=table_case.test_id  \t     GROUP BY sut_id      ) allTestcases,      (         SELECT campaign_session_id, COUNT(*) AS nbInstances         FROM table_instance         GROUP BY campaign_session_id      ) sessionNbInstances WHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id AND table_case_exec.case_id = table_case.case_id AND table_case.test_id = table_req_test.test_id AND table_req_test.requirement_id = table_sut_req.requirement_id AND table_sess.sut_id=table_sut_req.sut_id AND table_sess.sut_id=allTestcases.sut_id AND table_sess.campaign_session_id = sessionNbInstances.campaign_session_id GROUP BY table_sess.campaign_session_id, total, nbInstances");
		}
		else
			qualityStats = null;

		// build the tree
		addProjectTrees(rootFolders, folderLinks, campaignsInFolders, campaignNames,
			explorationsInFolders, explorationRows,
			sessionsNoSchedule,
			schedulesInCampaigns, scheduleRows,
			sessionsInSchedules,
			sessionStats, qualityStats, root);

		DatabaseSetup.setMainWindowVisible(false);
		return root;
	}

	/**
	 * Builds campaign folder contents. Non recursive.
	 *
	 * @param node {@link SearchTreeNode} the node to start from
	 * @param folderId <code>int</code> the id of the folder whose content must be loaded
	 */
	private void loadCampaignFolder(final SearchTreeNode node, final int folderId)
	{
		// Folder 6 is the campaign root that buildCampaignTree starts from. Nothing is added for
		// it here, so its content comes only from the full build. The id must match the one in the
		// root folder query.
		CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get" +
			" campaign tree for folder id=\"" + folderId + "\"" + "...");
		// 1. add campaigns in folder to the node
		if (folderId != 6) // NOT the ROOT
		{
			// get campaigns in folder
			loadCampaignsInFolder(node, folderId);
			// then its subfolders
			runFolderQuery((short) 209,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
					.replaceFirst("#folder_id#", "" + folderId),
				node);
		}
	}

	/**
	 * Fetches campaigns from database and places nodes under the given parent node. Used to load
	 * campaigns in given folder on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param folderId <code>int</code> the id of the folder to filter campaigns on
	 */
	private void loadCampaignsInFolder(final SearchTreeNode node, final int folderId)
	{
		// replaceFirst treats $ and \ in the replacement as special. The decimal form of an int
		// never holds them, so the id is inserted as written.
		runFolderQuery((short) 309,
			"SELECT campaign_id, campaign_name FROM table_camp WHERE folder_id=#folder_id# ORDER BY campaign_name"
				.replaceFirst("#folder_id#", "" + folderId),
			node);
	}

	/**
	 * Fetches sessions from database and places nodes under the given parent node. Used to load
	 * sessions on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param campaignId <code>int</code> the id of the campaign to filter sessions on
	 */
	private void loadSessionsInCampaign(final SearchTreeNode node, final int campaignId)
	{
		runFolderQuery((short) 310,
			"SELECT table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status FROM table_camp, table_sess WHERE table_camp.campaign_id=table_sess.campaign_id AND table_camp.campaign_id=#campaign_id# ORDER BY campaign_session_name"
				.replaceFirst("#campaign_id#", "" + campaignId),
			node);
	}

	/**
	 * Fetches schedules from database and places nodes under the given parent node. Used to load
	 * schedules on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param campaignId <code>int</code> the id of the campaign to filter schedules on
	 */
	private void loadSchedulesInCampaign(final SearchTreeNode node, final int campaignId)
	{
		runFolderQuery((short) 311,
			"SELECT table_sch.schedule_id, schedule_name, schedule_nextStartDate FROM table_camp, table_sch WHERE table_camp.campaign_id=table_sch.campaign_id AND table_camp.campaign_id=#campaign_id# ORDER BY schedule_name"
				.replaceFirst("#campaign_id#", "" + campaignId),
			node);
	}

	/**
	 * Fetches sessions from database and places nodes under the given parent node. Used to load
	 * sessions on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param scheduleId <code>int</code> the id of the schedule to filter sessions on
	 */
	private void loadSessionsInSchedule(final SearchTreeNode node, final int scheduleId)
	{
		runFolderQuery((short) 312,
			"SELECT table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status FROM table_sch, table_sess WHERE table_sch.schedule_id=table_sess.schedule_id AND table_sch.schedule_id=#schedule_id# ORDER BY campaign_session_name"
				.replaceFirst("#schedule_id#", "" + scheduleId),
			node);
	}

	// --- methods for building defect trees ---

	/**
	 * Builds the defect tree in memory.
	 *
	 * @param integrated <code>boolean</code> for the internal tracker, whether every defect is
	 * listed or only those whose status is not 50; passed on as is for external trackers
	 * @return a root {@link SearchTreeNode} containing the defect tree(s)
	 */
	public SearchTreeNode buildDefectTree(final boolean integrated)
	{
		DatabaseSetup.setMainWindowVisible(true);
		defectNodes = new Hashtable<>();
		defectIndex = new Hashtable<>();
		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new DefectNodeData((short) 1,
			0, AppContext.translator.getTerm("element.root")));
		switch (AppContext.bugTrackingType)
		{
			// Tracker type 1 sets defectKind 2 and tracker type 2 sets defectKind 1.
			// loadDefectsInFolder switches on defectKind, not on the tracker type, so the two
			// mappings must stay in step.
			case 1:
				// --- internal DB ---
				defectKind = 2;
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting integrated defect tree (TREE_RETRIEVAL_MEMORY)...");
				// With integrated true, every defect of table_def_int is placed in its folder.
				// With false, defects whose latest revision has status 50 are left out. The meta
				// data query has no status filter and describes every defect. The tmp subquery
				// keeps MAX(revision) per defect, so of revisions 1, 2 and 3 only row 3 supplies
				// status, severity and priority.
				addIntegratedDefectNodes(
					// structure data
					executeMapQuery((short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
							.replaceFirst("#root_folder_id#", "7")),
					executeMapQuery((short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
					integrated ? executeMapQuery((short) 1003,
						"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_int, table_folder WHERE table_def_int.folder_id=table_folder.folder_id ORDER BY folder_id, defect_name") :
						executeMapQuery((short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, table_def_int.defect_id FROM table_def_int, table_def_int_data, table_folder,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.folder_id=table_folder.folder_id AND table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int_data.status!=50 ORDER BY folder_id, defect_name"),
					// meta data
					executeMapQuery((short) 1008,
						"SELECT table_def_int.defect_id, defect_name, status, severity, priority FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev"),
					root);
				break;
			// Generic defects are placed in folders ordered by defect id, while the meta data rows
			// are sorted by external_id, highest first.
			case 2:
				// --- generic ---
				defectKind = 1;
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting generic defect tree (TREE_RETRIEVAL_MEMORY)...");
				addGenericDefectNodes(
				// structure data
					executeMapQuery((short) 1001,
						"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
							.replaceFirst("#root_folder_id#", "7")),
				// parent folder info
					executeMapQuery((short) 1003,
						"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
				// defects in folder
					executeMapQuery((short) 1003,
						"SELECT table_folder.folder_id, table_folder.folder_name, defect_id FROM table_def_generic, table_folder WHERE table_def_generic.folder_id=table_folder.folder_id ORDER BY folder_id, defect_id"),
				// meta data
					executeMapQuery((short) 1000,
						"SELECT defect_id, external_id FROM table_def_generic ORDER BY external_id DESC"),
					root);
				break;
			// Types 3 to 6 leave defectKind as an earlier build set it. The whole tree comes from
			// the SQL DAO.
			case 3:
			case 4:
			case 5:
			case 6:
				// --- external ---
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting external defect tree (TREE_RETRIEVAL_MEMORY)...");
				// The integrated flag is passed on unchanged.
				attachTree(root, integrated);
				break;
			// Any other tracker type returns the bare root.
			default:
				break;
		}

		DatabaseSetup.setMainWindowVisible(false);
		return root;
	}

	/**
	 * Retrieves and includes the defects of an external tracker under the given root element.
	 *
	 * @param root {@link SearchTreeNode} the category's root element
	 * @param integrated <code>boolean</code> flag passed on to the loader of the external tree
	 */
	public void attachTree(final SearchTreeNode root, final boolean integrated)
	{
		// includes the tree
		ServiceRegistry.getSqlDao().attachTree(root, integrated);
	}

	/**
	 * Fetches the folders of the given defect category and places them under the given node.
	 *
	 * @param node {@link SearchTreeNode} the parent node to attach the retrieved folder nodes on
	 * @param category kind of defects
	 */
	private void loadDefectCategoryFolders(final SearchTreeNode node, final int category)
	{
		// Lists only folders directly under folder 5 whose category_id matches the given category.
		runFolderQuery((short) 210,
			"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name"
				.replaceFirst("#category_id#", "" + category)
					.replaceFirst("#root_folder_id#", "7"),
			node);
	}

	/**
	 * Builds defect folder contents. Non recursive.
	 *
	 * @param node {@link SearchTreeNode} the node to start from
	 * @param folderId <code>int</code> the id of the folder whose content must be loaded
	 */
	private void loadDefectFolder(final SearchTreeNode node, final int folderId)
	{
		// Folder 7 is the defect root used by buildDefectTree. Nothing is added for it here, so
		// the two ids must stay equal.
		CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get" +
			" defect tree for folder id=\"" + folderId + "\"" + "...");
		// 1. add defects in folder to the node
		if (folderId != 7) // NOT the ROOT
		{
			// get defects in folder
			loadDefectsInFolder(node, folderId);
			// then its subfolders
			runFolderQuery((short) 210,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
					.replaceFirst("#folder_id#", "" + folderId),
				node);
		}
	}

	/**
	 * Fetches defects from database and places nodes under the given parent node. Used to load
	 * defects on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param folderId <code>int</code> the id of the folder to filter defects on
	 */
	private void loadDefectsInFolder(final SearchTreeNode node, final int folderId)
	{
		// defectKind is set only by buildDefectTree with tracker type 1 or 2. While it is still 0,
		// nothing is loaded.
		switch (defectKind)
		{
			case 1: // generic
				runFolderQuery((short) 313,
					"SELECT defect_id, external_id FROM table_def_generic WHERE folder_id=#folder_id# ORDER BY external_id DESC"
						.replaceFirst("#folder_id#", "" + folderId),
					node);
				break;
			case 2: // integrated
				// No status filter here: every defect of the folder is listed whatever flag the
				// last build got, taken from its latest revision and ordered by status, then name.
				runFolderQuery((short) 314,
					"SELECT table_def_int.defect_id, defect_name, status, severity, priority FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND folder_id=#folder_id# ORDER BY status, defect_name"
						.replaceFirst("#folder_id#", "" + folderId),
					node);
				break;
			default:
				break;
		}
	}

	// --- methods for building calendar trees ---

	/**
	 * Builds the calendar tree in memory.
	 *
	 * @return a root {@link SearchTreeNode} containing the calendar tree(s)
	 */
	public SearchTreeNode buildCalendarTree()
	{
		DatabaseSetup.setMainWindowVisible(true);
		calendarNodes = new Hashtable<>();
		calendarIndex = new Hashtable<>();
		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new SpecNodeData3((short) 1,
			0, 0, AppContext.translator.getTerm("element.root")));
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting calendar tree (TREE_RETRIEVAL_MEMORY)...");
		// Sprint assignments are read through queryUserCalendars, not executeMapQuery. Holidays
		// reach a user only through the user's country, so a user whose country has no holidays
		// gets no holiday rows. Absences and holidays are sorted by user, then start date.
		addUserEntries(
		executeMapQuery((short) 1014,
			"SELECT user_id, user_name, user_enabled, ldap FROM table_user"), // user data
		// structure data
		executeMapQuery((short) 1001,
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
				.replaceFirst("#root_folder_id#", "9")),
		executeMapQuery((short) 1003,
			"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
		// projects in folder
		executeMapQuery((short) 1003,
			"SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id ORDER BY folder_id, project_name"),
		// sprints in projects
		executeMapQuery((short) 1003,
			"SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id ORDER BY project_id, sprint_name"),
		queryUserCalendars((short) 1015,
			"SELECT user_id, table_sprint.sprint_id, sprint_name, status, start_date, stop_date, availability FROM table_sprint, table_sprint_developer WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id ORDER BY user_id, table_sprint.sprint_id"),
		// calendar data
		executeMapQuery((short) 1018,
			"SELECT user_id, type, start_date, stop_date, status FROM table_absence ORDER BY user_id, start_date"),
		executeMapQuery((short) 1019,
			"SELECT user_id, start_date, stop_date FROM table_user, table_country, table_holiday WHERE table_user.country_id=table_country.country_id AND table_country.country_id=table_holiday.country_id ORDER BY user_id, start_date"),
		root);
		DatabaseSetup.setMainWindowVisible(false);
		return root;
	}

	/**
	 * Fetches the calendar root folders from database and places nodes under the given root node.
	 *
	 * @param node {@link SearchTreeNode} the calendar root node to attach folders nodes to
	 */
	private void loadCalendarRootFolder(final SearchTreeNode node)
	{
		// Uses the same root id 9 as buildCalendarTree and the guard in loadCalendarFolder.
		runFolderQuery((short) 214,
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
				.replaceFirst("#root_folder_id#", "9"),
			node);
	}

	/**
	 * Builds calendar folder contents. Non recursive.
	 *
	 * @param node {@link SearchTreeNode} the node to start from
	 * @param folderId <code>int</code> the id of the folder whose content must be loaded
	 */
	private void loadCalendarFolder(final SearchTreeNode node, final int folderId)
	{
		// Folder 9 is the calendar root. Nothing is added for it here; loadCalendarRootFolder
		// loads its folders.
		CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get" +
			" calendar tree for folder id=\"" + folderId + "\"" + "...");
		// 1. add projects in folder to the node
		if (folderId != 9) // NOT the ROOT
		{
			// get projects in folder
			loadProjectsInFolder(node, folderId);
			// then its subfolders
			runFolderQuery((short) 214,
				"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
					.replaceFirst("#folder_id#", "" + folderId),
				node);
		}
	}

	/**
	 * Fetches projects from database and places nodes under the given parent node. Used to load
	 * projects on demand.
	 *
	 * @param node {@link SearchTreeNode} the parent node of each fetched node
	 * @param folderId <code>int</code> the id of the folder to filter projects on
	 */
	private void loadProjectsInFolder(final SearchTreeNode node, final int folderId)
	{
		// add the projects in folder
		runFolderQuery((short) 351,
			"SELECT project_id, project_name FROM table_project WHERE folder_id=#folder_id# ORDER BY project_name"
				.replaceFirst("#folder_id#", "" + folderId),
			node);
	}

}
