package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the spec, project, test and testcase trees from database queries and gathers test
 * statistics per category. The statistic counters are instance fields, so one instance serves one
 * statistics run at a time.
 */
public class FolderTreeLoader implements PanelActions,
									IConstants,
									IConstantsResults,
									ConnectionUser,
									DatabaseAccessor {

	/**
	 * Stores the trees cache
	 */
	private Hashtable campaignFolderNames;
	private Hashtable treeNodeCache;
	private Hashtable campaignScheduleNames;
	private Hashtable agentTreeCache;

  private Hashtable folderNodeCache; 
  private Hashtable childNodeCache;
  private Hashtable specNodes;
  private Hashtable projectNodes;
  private Hashtable testNodes;
  private Hashtable campaignNodes;
	private Hashtable defectNodes;
  private Hashtable calendarCache;
  private Hashtable calendarAbsenceNodes;
  private Hashtable testSearchNodes;

	HashMap descriptorMap;
	HashMap entryLookup;

	// counters filled while computing the test statistics
	private int nbTests = 0;
	private int developedTests = 0;
	private int authoredTests = 0;
	private int nbTestcases = 0;
	private int developedTestcases = 0;
	private int authoredTestcases = 0;
	
	/**
	 * Looks for requirement nodes
	 */
	private void addRequirementFolders(TreeNode2 pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get req tree for folder id=\"" + parentId + "\"..."
		);
		// Folder 3 ends the walk: neither its requirements nor its subfolders are loaded.
		if (parentId != 3) {
			loadRequirements(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 205, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	private void loadRequirements(TreeNode2 pNode, int parentId) {
		// The MAX(revision) subquery keeps only the latest revision of each requirement, so each
		// requirement appears once and older revision data is never shown.
		runFolderQuery((short) 305,
						"SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage FROM table_req_int, table_req_int_data,    (     SELECT requirement_id, MAX(revision) as rev     FROM table_req_int_data     GROUP BY requirement_id    ) tmp WHERE table_req_int.folder_id=#folder_id# AND table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev ORDER BY requirement_name".replaceFirst("#folder_id#", "" + parentId),
						pNode
		);
	}

	/**
	 * Gets the tree for the specification project
	 *
	 * @return	The tree model
	 */
	public TreeNode2 getSpecTree() {

		DatabaseChecker.setBusy(true);

		// These maps are replaced on every call, so each tree build starts from empty maps.
		specNodes = new Hashtable();
		calendarCache = new Hashtable();
		
		// root node (for FOLDER and CATEGORY nodes)
		TreeNode2 rootNode = new TreeNode2(new SpecItem((short) 1, 0, AppContext.translator.getTerm("element.root")));
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting spec tree (TREE_RETRIEVAL_MEMORY)...");
		
		// adding specification folders
		addTestFolderNodes(
							executeMapQuery((short) 1001,
											"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name" .replaceFirst("#root_folder_id#", "4")
							), 
						// folder nodes hash map
							executeMapQuery((short) 1003,
											"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"
							), 
						// specification nodes hash map by folder id
							executeMapQuery((short) 1003,
											"SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id ORDER BY folder_id, specification_name"
							), 
						// specification data hash map
							executeMapQuery((short) 1006,
											"SELECT table_spec.specification_id, specification_name, status, priority, coverage FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev")
						,
						// spec tests hash map
							executeMapQuery((short) 1002, "SELECT specification_id, test_id FROM table_spec_test ORDER BY specification_id, test_id")
						, 
						rootNode
		);

		DatabaseChecker.setBusy(false);

		return rootNode;
	}

	private void loadCategoryFolders(TreeNode2 pNode, int categoryId) {
		runFolderQuery((short) 206,
						"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst("#category_id#", "" + categoryId).replaceFirst("#root_folder_id#", "4"),
						pNode
		);
	}

	private void addSpecFolderTree(TreeNode2 pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get spec tree for folder id=\"" + parentId + "\"..."
		);
		// 4 is the id that getSpecTree puts in place of #root_folder_id#, so the walk never
		// descends from that root folder itself.
		if (parentId != 4) {
			loadSpecifications(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 206, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	private void loadSpecifications(TreeNode2 pNode, int parentId) {
		// add specification nodes for a folder node
		runFolderQuery((short) 306,
						"SELECT specification_id, specification_name, status, priority, coverage FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.folder_id=#folder_id# AND table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev ORDER BY specification_name".replaceFirst("#folder_id#", "" + parentId),
						pNode
		);
	}

	/**
	 * Gets the tree for the projects, with their sprints and tasks
	 *
	 * @param includeClosedSprints	also lists the sprints with status 30
	 * @param includeAssignedTasks	also lists the tasks already linked to a sprint
	 * @return	The tree model
	 */
	public TreeNode2 getProjectTree(boolean includeClosedSprints, boolean includeAssignedTasks) {

		DatabaseChecker.setBusy(true);

		// Replaced on each call, like the spec maps.
		projectNodes = new Hashtable();
		calendarAbsenceNodes = new Hashtable();

		TreeNode2 rootNode = new TreeNode2(new ProjectItem((short) 1, 0, AppContext.translator.getTerm("element.root")));

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting project tree (TREE_RETRIEVAL_MEMORY)...");

		buildProjectTree(
				executeMapQuery((short) 1001,
								"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#root_folder_id#", "9")
				),
				executeMapQuery((short) 1003,
								"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"
				),
				executeMapQuery((short) 1003,
								"SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id ORDER BY folder_id, project_name"
				),
				executeMapQuery((short) 1001, "SELECT project_id, project_name FROM table_project"),
				executeMapQuery((short) 1002,
								"SELECT project_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY project_id, folder_name".replaceFirst("#root_folder_id#", "10")
				),
				includeClosedSprints
				? executeMapQuery((short) 1003,
								"SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id ORDER BY project_id, sprint_name")
				: executeMapQuery((short) 1003,
								"SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id AND table_sprint.status!=30 ORDER BY project_id, sprint_name"),
				executeMapQuery((short) 1063, "SELECT sprint_id, sprint_name, status FROM table_sprint"),
				includeAssignedTasks
				? executeMapQuery((short) 1003,
								"SELECT table_folder.folder_id, table_folder.folder_name, task_id, task_name FROM table_task, table_folder WHERE table_task.folder_id=table_folder.folder_id ORDER BY table_folder.folder_id, task_name")
				: executeMapQuery((short) 1003,
								"SELECT table_folder.folder_id, table_folder.folder_name, table_task.task_id, task_name FROM table_task, table_folder,     (     SELECT table_task.task_id     FROM table_task LEFT JOIN table_sprint_task     ON table_task.task_id=table_sprint_task.task_id     WHERE table_sprint_task.task_id IS NULL     ) AS tmp WHERE table_folder.folder_id=table_task.folder_id AND table_task.task_id=tmp.task_id ORDER BY table_folder.folder_id, task_name"),
				executeMapQuery((short) 1064,
								"SELECT task_id, task_name, estimated,       (       SELECT COUNT(*)        FROM table_sprint_task        WHERE task_id=t1.task_id       ) FROM table_task t1"),
				rootNode
		);

		DatabaseChecker.setBusy(false);

		return rootNode;
	}

	private void addProjectFolderTree(TreeNode2 pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get project tree for folder id=\"" + parentId + "\"..."
		);
		// 9 is the project root id used in getProjectTree. Reaching it stops the walk before any
		// projects or subfolders are loaded.
		if (parentId != 9) {
			// project nodes
			loadProjects(pNode, parentId);
			// folders 
			runFolderQuery((short) 211, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	private void loadProjects(TreeNode2 pNode, int parentId) {
		runFolderQuery((short) 315,
						"SELECT project_id, project_name FROM table_project WHERE folder_id=#folder_id# ORDER BY project_name".replaceFirst("#folder_id#", "" + parentId),
						pNode
		);
	}

	private void loadSprints2(TreeNode2 pNode, int parentId) {
		runFolderQuery((short) 350,
						"SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint WHERE table_project.project_id=table_sprint.project_id AND table_project.project_id=#project_id# ORDER BY sprint_name".replaceFirst("#project_id#", "" + parentId),
						pNode
		);
	}

	private void loadProjectRootFolders(TreeNode2 pNode, int parentId) {
		// Only top folders of the project, those directly under root 10.
		runFolderQuery((short) 212,
						"SELECT folder_id, folder_name FROM table_folder WHERE project_id=#project_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#project_id#", "" + parentId).replaceFirst("#root_folder_id#", "10"),
						pNode
		);
	}

	private void addTaskFolderTree(TreeNode2 pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get task tree for folder id=\"" + parentId + "\"..."
		);
		// Uses the same stop id, 9, as the project walk.
		if (parentId != 9) {
			loadTasks(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 212, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	private void loadTasks(TreeNode2 pNode, int parentId) {
		runFolderQuery((short) 316,
						"SELECT task_id AS tid, task_name, estimated,       (       SELECT COUNT(*)>0        FROM table_sprint_task        WHERE task_id=tid       ) FROM table_task WHERE folder_id=#folder_id# ORDER BY task_name".replaceFirst("#folder_id#", "" + parentId),
						pNode
		);
	}

	/**
	 * Gets the tree for the test project
	 *
	 * @return	The tree model
	 */
	public TreeNode2 getTestTree() {
		
		DatabaseChecker.setBusy(true);

		// root node (for FOLDER and CATEGORY nodes)
		TreeNode2 rootNode = new TreeNode2(new NodeInfo((short) 1, 0, AppContext.translator.getTerm("element.root")));

		// Replaced on each call, so nodes from an earlier test tree do not carry over.
		testNodes = new Hashtable();
		testSearchNodes = new Hashtable();

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting test tree (TREE_RETRIEVAL_MEMORY)...");

		addTestCaseRoots(
					executeMapQuery((short) 1001, "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name")
				, 
				// top level folders for a category node
					executeMapQuery((short) 1002,
									"SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name" .replaceFirst("#root_folder_id#", "5")
					), 
				// all children folders
					executeMapQuery((short) 1003,
									"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name")
				, 
				// test nodes hash map by folder id
					executeMapQuery((short) 1003,
									"SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id ORDER BY folder_id, test_name")
				, 
				// testcase summary hash map (number of testcases per test)
					executeMapQuery((short) 1071,
									"SELECT test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=t1.test_id   ) FROM table_test t1")
				,
				// boolean atributes
					executeMapQuery((short) 1072,
									"SELECT test_id, attr_boolean_name, test_attr_boolean_value, dynamic FROM table_attr_boolean, table_test_attr_boolean WHERE table_attr_boolean.attr_boolean_id=table_test_attr_boolean.attr_boolean_id ORDER BY test_id, attr_boolean_name")
				,
				// string atributes
					executeMapQuery((short) 1073,
									"SELECT test_id, attr_string_name, test_attr_string_value, dynamic FROM table_attr_string, table_test_attr_string WHERE table_attr_string.attr_string_id=table_test_attr_string.attr_string_id ORDER BY test_id, attr_string_name")
				,
				// integer atributes
					executeMapQuery((short) 1074,
									"SELECT test_id, attr_integer_name, test_attr_integer_value, dynamic FROM table_attr_integer, table_test_attr_integer WHERE table_attr_integer.attr_integer_id=table_test_attr_integer.attr_integer_id ORDER BY test_id, attr_integer_name")
				, 
				rootNode
		);

		DatabaseChecker.setBusy(false);
		
		return rootNode;
	}

	public Vector getAllCategoryTests() {
		
		DatabaseChecker.setBusy(true);
		// all categories
		HashMap pHmCategories = executeMapQuery((short) 1001, "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name");

		Vector testVector = new Vector();

		// Map 1001 must be keyed by Integer, or this cast fails while the loop iterates. With no
		// categories, the result is an empty Vector.
		for (Integer categoryId: (Set<Integer>) pHmCategories.keySet()) {
			testVector.addAll(getCategoryTests(categoryId.intValue()));
		}
		
		DatabaseChecker.setBusy(false);
		
		return testVector;
	}
	
	/**
	 * Get test ids from a category
	 * @param categoryId
	 * @return testVector
	 */
	public Vector getCategoryTests(int categoryId) {
		
		DatabaseChecker.setBusy(true);
		
		// all first level folders of categories
		HashMap pHmTop = executeMapQuery((short) 1002,
						("SELECT table_category.category_id, folder_id " +
						"FROM table_category, table_folder " +
						"WHERE table_category.category_id=table_folder.category_id " +
						"AND folder_id_2=#root_folder_id# " +
						"ORDER BY table_category.category_id, folder_name").replaceFirst("#root_folder_id#", "5")
		);

		Vector testVector = new Vector();
		
		// all children folders
		CIdArrayDescriptor descriptor = (CIdArrayDescriptor) pHmTop.get(categoryId);
		if (descriptor != null) {
			if (descriptor.idArray != null) {
				for (Integer folderId: (ArrayList<Integer>) descriptor.idArray) {
					testVector.addAll(getFolderTests(folderId.intValue()));
				}
			}
		}
		
		DatabaseChecker.setBusy(false);
		
		return testVector;
	}

	/**
	 * Get test ids from a folder
	 * @param folderId
	 * @return testVector
	 */
	public Vector getFolderTests(int folderId) {
		
		DatabaseChecker.setBusy(true);

		// all folders
		HashMap pHmFolders = executeMapQuery(	(short) 1003,
							"SELECT A.folder_id, A.folder_name, B.folder_id " +
							"FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 " +
							"ORDER BY A.folder_id, B.folder_name"
		);
	    	
		// all tests by folder
		HashMap pHmTest = executeMapQuery(	(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, test_id " +
							"FROM table_test, table_folder " +
							"WHERE table_test.folder_id=table_folder.folder_id " +
							"ORDER BY folder_id, test_name"
		);

		Vector resultVector = new Vector();
		collectFolderIds(pHmFolders, pHmTest, folderId, resultVector);
	    	
		DatabaseChecker.setBusy(false);
		
		return resultVector; 
	}

	/**
	 * Get expl ids from a folder
	 * 
	 * @param folderId
	 * @return explIds
	 */
	public Vector getFolderExpls(int folderId) {
		
		DatabaseChecker.setBusy(true);

		// all folders
		HashMap pHmFolders = executeMapQuery(	(short) 1003,
							"SELECT A.folder_id, A.folder_name, B.folder_id " +
							"FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 " +
							"ORDER BY A.folder_id, B.folder_name" 
		);

		// get all expls/folder
		HashMap pHmExplForFolders = executeMapQuery(	(short) 1003,
							"SELECT table_folder.folder_id, table_folder.folder_name, expl_id " +
							"FROM table_expl, table_folder " +
							"WHERE table_expl.folder_id=table_folder.folder_id " +
							"ORDER BY folder_id, expl_name"
		);

		Vector resultVector = new Vector();

		collectFolderTreeIds(pHmFolders, pHmExplForFolders, folderId, resultVector);
		DatabaseChecker.setBusy(false);
		
		return resultVector; 
	}

	/**
	 * @return testcaseIds
	 */
	public Vector getAllTestcases() {
		
		DatabaseChecker.setBusy(true);

		// The testcase map covers every test. collectTestIds receives the test ids from the
		// category walk alongside it.
		Vector testIds = getAllCategoryTests();

		HashMap pHmTestcases = executeMapQuery((short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseChecker.setBusy(false);
		
		return testcaseIds; 
	}


	/**
	 * @param categoryId
	 * @return testcaseIds
	 */
	public Vector getCategoryTestcases(int categoryId) {
	
		DatabaseChecker.setBusy(true);

		Vector testIds = getCategoryTests(categoryId);

		HashMap pHmTestcases = executeMapQuery(	(short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseChecker.setBusy(false);
		
		return testcaseIds; 
	}

	/**
	 * @param folderId
	 * @return testcaseIds
	 */
	public Vector getFolderTestcases(int folderId) {
		
		DatabaseChecker.setBusy(true);

		Vector testIds = getFolderTests(folderId);

		HashMap pHmTestcases = executeMapQuery((short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseChecker.setBusy(false);
		
		return testcaseIds; 
	}

	private void loadTestCategoryFolders(TreeNode2 pNode, int categoryId) {
		runFolderQuery((short) 207,
						"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst("#category_id#", "" + categoryId).replaceFirst("#root_folder_id#", "5"),
						pNode
		);
	}

	private void addTestFolderTree(TreeNode2 pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get test tree for folder id=\"" + parentId + "\"..."
		);
		// 5 is the test root id used in getTestTree and the category queries. The walk stops
		// there, which also means a category's top folders are reached only through their own ids.
		if (parentId != 5) {
			loadTests(pNode, parentId);
			// add children folder nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 207, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	/**
	 * Walks a test folder and its subfolders without building tree nodes
	 *
	 * @param parentId explore this folder on server
	 */
	private void loadTestFolders(int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get test tree for folder id=\"" + parentId + "\"..."
		);
		// Same stop rule as addTestFolderTree. This variant only feeds the counters and builds no
		// nodes.
		if (parentId != 5) {
			loadTestsForFolder(parentId);
			// add children folder nodes to the specified parent one;
			// recursive call
			loadSentences((short) 208, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId));
		}
	}

	private void loadTests(TreeNode2 pNode, int parentId) {
		Connection connection = null;
		try {
			connection = AppContext.connectionPool.getConnection();
			// add test nodes for a folder node
			loadChildNodes((short) 307,
						connection.prepareStatement("SELECT table_test.test_id, test_name, additional_info FROM table_test, table_test_data,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE folder_id = #folder_id# AND table_test.test_id=table_test_data.test_id AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev ORDER BY test_name"),
						pNode,
						parentId
			);
		}
		catch (SQLException e) {
		}
		// The connection is returned to the pool even when preparing the statement threw.
		AppContext.connectionPool.freeConnection(connection);
	}

	/**
	 * Test counting for a folder.
	 *
	 * @param folderId explore this folder on server
	 */
	private void loadTestsForFolder(int folderId) {
		Connection connection = null;
		try {
			connection = AppContext.connectionPool.getConnection();
			// count the tests of a folder
			accumulateCounts((short) 308,
						connection.prepareStatement("SELECT table_test.test_id, test_name, additional_info FROM table_test, table_test_data,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE folder_id = #folder_id# AND table_test.test_id=table_test_data.test_id AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev ORDER BY test_name".replaceFirst("#folder_id#", "" + folderId)
						)
			);
		}
		catch (SQLException e) {
		}
		AppContext.connectionPool.freeConnection(connection);
	}

	/**
	 * Get statistics under a category folder
	 * 
	 * @param categoryId
	 * @return XML-basic statistics
	 */
	public String getTestStatisticsXml(String categoryId) {
		// The counters are fields that the folder walk only adds to, so they must be zeroed first.
		// Otherwise a second call would report the first call's totals plus its own.
		nbTests = 0;
		developedTests = 0;
		authoredTests = 0;
		nbTestcases = 0;
		developedTestcases = 0;
		authoredTestcases = 0;
		// only the digits of the id go into the query
		loadSentences((short) 208,
							("SELECT folder_id, folder_name " +
							"FROM table_folder " +
							"WHERE category_id=#category_id# " +
							"AND folder_id_2=5 " +
							"ORDER BY folder_name").replaceFirst("#category_id#", categoryId.replaceAll("[^0-9-]", "")).replaceFirst("#root_folder_id#", "5")
		);
		StringBuilder xmlOutput = new StringBuilder();
		xmlOutput.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("<list>");
		xmlOutput.append("<stat nbTests=\"")
				.append(nbTests)
				.append("\" ")
	                	.append("nbTestsDeveloped=\"")
				.append(developedTests)
				.append("\" ");
		xmlOutput.append("nbTestsAuthored=\"")
				.append(authoredTests)
				.append("\" ");
		xmlOutput.append("nbTestcases=\"")
		        	.append(nbTestcases)
		        	.append("\" ")
				.append("nbTestcasesDeveloped=\"")
				.append(developedTestcases)
				.append("\" ");
		xmlOutput.append("nbTestcasesAuthored=\"")
				.append(authoredTestcases)
				.append("\"/>");
		xmlOutput.append("</list>");
		return xmlOutput.toString();
	}

    	/**
    	 * Count the number of testcases of a test
    	 *
     	 * @param testId The test owning the testcases
     	 *
     	 * @return The counting result or -1 if no connection could be used
     	 */
    	public int countTestcases(int testId) {

		Connection connection = null;
		// This local hides the field of the same name, so counting here never changes the
		// statistics counters. It stays -1 when getConnection or prepareStatement throws an
		// SQLException.
		int nbTestcases = -1;

		try {
			connection = AppContext.connectionPool.getConnection();
			nbTestcases = queryIntResult(	(short) 404,
							connection.prepareStatement("SELECT COUNT(*) " +
										"FROM table_case " +
										"WHERE table_case.test_id=?"),
							testId
			);
		}
		catch (SQLException e) {
		}

		// This runs after an SQLException as well, because the catch swallows it.
		AppContext.connectionPool.freeConnection(connection);
		return nbTestcases;
	}
    	
	/**
     	* Count the number of testcases which developement is completed
     	*
     	* @param testId The test owning the testcases
     	*
     	* @return The counting result or -1 if no connection could be used
     	*/
	private int countDevCompletedTestcases(int testId) {

		Connection connection = null;
		int	nbTestcases = -1;

		try {
			connection = AppContext.connectionPool.getConnection();
			nbTestcases = queryIntResult(	(short) 404,
             						connection.prepareStatement("SELECT COUNT(*) " +
										"FROM table_case " +
             								"WHERE table_case.test_id=? " +
             								"AND table_case.testcase_dev_completed=1"),
             						testId
			);
		}
		catch (SQLException e) {
		}

		AppContext.connectionPool.freeConnection(connection);
		return nbTestcases;
	}
    	
    	/**
     	* Count the number of testcases which authoring is completed
     	*
     	* @param testId The test owning the testcases
     	*
     	* @return The counting result or -1 if no connection could be used
     	*/
    	private int countAuthCompletedTestcases(int testId) {

	    	Connection connection = null;
	    	int nbTestcases = -1;

	    	try {
	    		connection = AppContext.connectionPool.getConnection();
	    		// Counts only testcases whose testcase_auth_completed is 1.
	    		nbTestcases = queryIntResult(	(short) 404,
	    						connection.prepareStatement("SELECT COUNT(*) " +
										"FROM table_case " +
	    									"WHERE table_case.test_id=? " +
	    									"AND table_case.testcase_auth_completed=1"),
	    						testId
	    		);
	    	}
	    	catch (SQLException e) {
	    	}

	    	AppContext.connectionPool.freeConnection(connection);
	    	return nbTestcases;
    	}
    	
	/**
	 * Gets the testcase tree of a test
	 *
	 * @return	The tree model
	 */
	public TreeNode2 getTestcaseTree(int testId) {
		TreeNode2 testcasePropertiesRootNode = new TreeNode2(new NodeInfo((short) 1, 0, AppContext.translator.getTerm("element.root")));

		runFolderQuery((short) 500,
				"SELECT table_case.case_id, testcase_name, testcase_index, testcase_auth_completed, testcase_dev_completed FROM table_test INNER JOIN table_case ON table_test.test_id=table_case.test_id WHERE table_test.test_id=#test_id# ORDER BY testcase_index" .replaceFirst("#test_id#", "" + testId),
				testcasePropertiesRootNode
		);

		return testcasePropertiesRootNode;
	}

	/**
	 * Load all the testcase steps when testplan autocompletion is enabled
	 */
	public void loadTestcaseSteps() {
		// When autocompletion is disabled, nothing is queried.
		if (AppContext.settings.isTestplanAutocompletionEnabled()) {
			loadSentences((short) 600,
					"SELECT testcase_steps " +
					"FROM table_case_data"
			);
		}
	}
	

}
