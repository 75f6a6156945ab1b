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
 * Instance fields carry state between calls: each tree builder re-creates its node tables before
 * loading, and buildTestStatsXml zeroes its counters before counting.
 */
public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {

	/**
	 * The tmp subquery takes MAX(revision) per requirement_id, and the join keeps only the data
	 * row with that revision, so a requirement with revisions 1, 2 and 3 yields one row, taken
	 * from revision 3. #folder_id# is a text placeholder filled by replaceFirst before execution.
	 */
	private static final String QUERY_REQUIREMENTS_IN_FOLDER = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage " + "FROM table_req_int, table_req_int_data, " + "   ( " + "    SELECT requirement_id, MAX(revision) as rev " + "    FROM table_req_int_data " + "    GROUP BY requirement_id " + "   ) tmp " + "WHERE table_req_int.folder_id=#folder_id# " + "AND table_req_int.requirement_id=table_req_int_data.requirement_id " + "AND table_req_int_data.requirement_id=tmp.requirement_id " + "AND table_req_int_data.revision=tmp.rev " + "ORDER BY requirement_name";
	/**
	 * Same newest-revision join as the requirement query, applied to specifications, so each
	 * specification in the folder appears once with its latest status, priority and coverage.
	 */
	private static final String QUERY_ABSTRACT_SPECS_IN_FOLDER = "SELECT specification_id, specification_name, status, priority, coverage " + "FROM table_spec, table_spec_data, " + "   ( " + "    SELECT specification_id, MAX(revision) as rev " + "    FROM table_spec_data " + "    GROUP BY specification_id " + "   ) tmp " + "WHERE table_spec.folder_id=#folder_id# " + "AND table_spec.specification_id=table_spec_data.specification_id " + "AND table_spec_data.specification_id=tmp.specification_id " + "AND table_spec_data.revision=tmp.rev " + "ORDER BY specification_name";
	/**
	 * Same newest-revision join for tests; callers either write an integer into #folder_id# or
	 * replace it with ? and supply the id as a statement parameter.
	 */
	private static final String QUERY_TESTS_IN_FOLDER_BY_ID = "SELECT table_test.test_id, test_name, additional_info " + "FROM table_test, table_test_data, " + "   ( " + "    SELECT test_id, MAX(revision) as rev " + "    FROM table_test_data " + "    GROUP BY test_id " + "   ) tmp " + "WHERE folder_id = #folder_id# " + "AND table_test.test_id=table_test_data.test_id " + "AND table_test_data.test_id=tmp.test_id " + "AND table_test_data.revision=tmp.rev " + "ORDER BY test_name";



	private Hashtable folderCache;
	private Hashtable folderTable;
	private Hashtable itemTable;
	private Hashtable agentTreeNodes;
	private Hashtable campaignSessions;
	private Hashtable categoryCache;
	/**
	 * Replaced by a new empty table, together with calendarProjectFolders, at the start of every
	 * buildSpecTree call.
	 */
	private Hashtable specTreeNodes;
	/**
	 * Replaced by a new empty table, together with projectFolderNodes, at the start of every
	 * buildProjectTree call.
	 */
	private Hashtable projectTreeNodes;
	/**
	 * Replaced by a new empty table, together with sprintFolders, at the start of every
	 * buildTestTree call.
	 */
	private Hashtable testCategories;

	private Hashtable sqlReportCache;
	private Hashtable testCache;
	private Hashtable calendarProjectFolders;
	private Hashtable projectFolderNodes;
	private Hashtable sprintFolders;

	HashMap categoryMap;
	HashMap folderMap;


	/**
	 * Counters reported by buildTestStatsXml and zeroed at its start; firstMatchCount is the value
	 * written out as nbTestsDeveloped.
	 */
	private int nbTests = 0;
	private int firstMatchCount = 0;
	private int nbTestsAuthored = 0;
	private int nbTestcases = 0;
	private int nbTestcasesDeveloped = 0;
	private int nbTestcasesAuthored = 0;


	/**
	 * Loads the folder's requirements under parent, then queries its direct subfolders
	 * (folder_id_2 equal to this folder), ordered by name. For folder 3 nothing is queried at all.
	 */
	private void collectReqFolders( FilterableTreeNode parent, int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get req tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 3 )
		{
			loadReqsInFolder( parent, folder_id );

			runSqlQuery_unused( (short) 205, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );
			
		}
	}

	/**
	 * The folder id is written into the SQL text as a decimal int before the query runs.
	 */
	private void loadReqsInFolder( FilterableTreeNode parent, int folder_id )
	{
		runSqlQuery_unused( (short) 305, QUERY_REQUIREMENTS_IN_FOLDER.replaceFirst( "#folder_id#", "" + folder_id ), parent );


	}

	/**
	 * Runs five bulk queries before any node is built, then lets addSpecRoots assemble the tree
	 * from the maps. Top-level folders are those whose folder_id_2 is 4. The node tables are
	 * re-created first, so each build starts from empty tables.
	 */
	public FilterableTreeNode buildSpecTree()
	{

		ConnectionSetup.setMainWindowVisible( true );

		specTreeNodes = new Hashtable();

		calendarProjectFolders = new Hashtable();

		FilterableTreeNode root = new FilterableTreeNode( new SpecificationNode( (short) 1, 0, AppContext.language.getTerm( "element.root" ) ) );

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "getting spec tree (TREE_RETRIEVAL_MEMORY)..." );

		/* <id:0>Specification roots</id> */
		HashMap rootSpecs = queryToMap( (short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst( "#root_folder_id#", "4" ) );

		/* <id:1>Direct children</id> */
		HashMap folder_parents = queryToMap( (short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );

		/* <id:2>Specifications per folder</id> */
		HashMap specs_per_folders = queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, specification_id, specification_name FROM table_spec, table_folder WHERE table_spec.folder_id=table_folder.folder_id ORDER BY folder_id, specification_name" );

		/* <id:3>All specifications</id> */
		HashMap allSpecs = queryToMap( (short) 1006, "SELECT table_spec.specification_id, specification_name, status, priority, coverage FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev" );

		/* <id:4>Tests per specification</id> */
		HashMap tests_per_spec = queryToMap( (short) 1002, "SELECT specification_id, test_id FROM table_spec_test ORDER BY specification_id, test_id" );

		// All five maps are complete at this point. folder_parents pairs every folder with each of
		// its children; because of the LEFT JOIN, a folder with no children still appears once,
		// with a null child id.
		addSpecRoots( rootSpecs, folder_parents, specs_per_folders, allSpecs, tests_per_spec, root );

		ConnectionSetup.setMainWindowVisible( false );

		return root;
	}

	/**
	 * A folder matches only if both conditions hold: it belongs to the category, and its
	 * folder_id_2 is the spec root 4.
	 */
	private void loadSpecFoldersByCategory( FilterableTreeNode parent, int category_id )
	{
		runSqlQuery_unused( (short) 206, "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst( "#category_id#", "" + category_id ).replaceFirst( "#root_folder_id#", "4" ), parent );
	}

		/**
		 * Same walk as collectReqFolders, but for specifications. Folder 4, the spec root, is
		 * skipped.
		 */
		private void collectSpecFolders( FilterableTreeNode parent, int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get spec tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 4 )
		{
			loadSpecsInFolder( parent, folder_id );

			runSqlQuery_unused( (short) 206, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );
		}
	}

	/**
	 * Fills parent with the newest revision of each specification in the folder, in name order.
	 */
	private void loadSpecsInFolder( FilterableTreeNode parent, int folder_id )
	{
		runSqlQuery_unused( (short) 306, QUERY_ABSTRACT_SPECS_IN_FOLDER.replaceFirst( "#folder_id#", "" + folder_id ), parent );
	}

	/**
	 * The two flags only choose between query variants. When sprintEnabled is false, sprints with
	 * status 30 are left out. When taskEnabled is false, only tasks with no table_sprint_task row
	 * are listed, through a LEFT JOIN ... IS NULL anti-join. For example, a task linked to one
	 * sprint appears when taskEnabled is true and is absent when it is false. Project roots sit
	 * under folder 9, and the project folders read here sit under folder 10.
	 */
	public FilterableTreeNode buildProjectTree( boolean sprintEnabled, boolean taskEnabled )
	{
		ConnectionSetup.setMainWindowVisible( true );
		projectTreeNodes = new Hashtable();
		projectFolderNodes = new Hashtable();


		FilterableTreeNode root = new FilterableTreeNode( new SpecNodeData( (short) 1, 0, AppContext.language.getTerm( "element.root" ) ) );

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "getting project tree (TREE_RETRIEVAL_MEMORY)..." );

		/* <id:0>Project roots</id> */
		HashMap rootPrj = queryToMap( (short) 1001, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst( "#root_folder_id#", "9" ) );

		/* <id:1>Direct children</id> */
		HashMap folder_parents = queryToMap( (short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );

		/* <id:2>Projects per folder</id> */
		HashMap tests_per_folders = queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, table_project.project_id, project_name FROM table_project, table_folder WHERE table_project.folder_id=table_folder.folder_id ORDER BY folder_id, project_name" );

		/* <id:3>All projects</id> */
		HashMap allTestcases = queryToMap( (short) 1001, "SELECT project_id, project_name FROM table_project" );

		/* <id:4>Folders per project</id> */
		HashMap projectParents = queryToMap( (short) 1002, "SELECT project_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY project_id, folder_name".replaceFirst( "#root_folder_id#", "10" ) );

		/* <id:5>Sprints per project</id> */
		HashMap sprints_per_project = sprintEnabled ? queryToMap( (short) 1003, "SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id ORDER BY project_id, sprint_name" ) : queryToMap( (short) 1003, "SELECT table_project.project_id, table_project.project_name, sprint_id, sprint_name FROM table_sprint, table_project WHERE table_sprint.project_id=table_project.project_id AND table_sprint.status!=30 ORDER BY project_id, sprint_name" );

		/* <id:6>All sprints</id> */
		HashMap stagesPerProject = queryToMap( (short) 1063, "SELECT sprint_id, sprint_name, status FROM table_sprint" );

		/* <id:7>Tasks per folder</id> */
		HashMap tasks_per_tasklists = taskEnabled ? queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, task_id, task_name FROM table_task, table_folder WHERE table_task.folder_id=table_folder.folder_id ORDER BY table_folder.folder_id, task_name" ) : queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, table_task.task_id, task_name FROM table_task, table_folder,     (     SELECT table_task.task_id     FROM table_task LEFT JOIN table_sprint_task     ON table_task.task_id=table_sprint_task.task_id     WHERE table_sprint_task.task_id IS NULL     ) AS tmp WHERE table_folder.folder_id=table_task.folder_id AND table_task.task_id=tmp.task_id ORDER BY table_folder.folder_id, task_name" );

		/* <id:8>All tasks</id> */
		HashMap allTasks = queryToMap( (short) 1064, "SELECT task_id, task_name, estimated,       (       SELECT COUNT(*)        FROM table_sprint_task        WHERE task_id=t1.task_id       ) FROM table_task t1" );

		// allTasks gives each task the number of table_sprint_task rows that reference it, through
		// a correlated COUNT(*). stagesPerProject holds every sprint with its status, not grouped
		// by project.
		loadProjectSubtree( rootPrj, folder_parents, tests_per_folders, allTestcases, projectParents, sprints_per_project, stagesPerProject, tasks_per_tasklists, allTasks, root );

		ConnectionSetup.setMainWindowVisible( false );
		return root;
	}


	/**
	 * Walks project folders like the other collectors. Folder 9, the project root, is skipped.
	 */
	private void collectProjectFolders( FilterableTreeNode parent, int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get project tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 9 )
		{
			loadProjectsInFolder( parent, folder_id );

			runSqlQuery_unused( (short) 211, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );
			
		}
	}

	/**
	 * Lists the folder's projects in name order; no revision join is needed here.
	 */
	private void loadProjectsInFolder( FilterableTreeNode parent, int folder_id )
	{
		runSqlQuery_unused( (short) 315, "SELECT project_id, project_name FROM table_project WHERE folder_id=#folder_id# ORDER BY project_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );


	}

	/**
	 * Reads the sprints belonging to one project, with their status, in name order.
	 */
	private void loadSprintsInProject( FilterableTreeNode parent, int project_id )
	{
		runSqlQuery_unused( (short) 350, "SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint WHERE table_project.project_id=table_sprint.project_id AND table_project.project_id=#project_id# ORDER BY sprint_name".replaceFirst( "#project_id#", "" + project_id ), parent );
	}

	/**
	 * Top-level folders of a project are those with both a matching project_id and folder_id_2
	 * equal to 10.
	 */
	private void loadFoldersByProject( FilterableTreeNode parent, int project_id )
	{
		runSqlQuery_unused( (short) 212, "SELECT folder_id, folder_name FROM table_folder WHERE project_id=#project_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst( "#project_id#", "" + project_id ).replaceFirst( "#root_folder_id#", "10" ), parent );
	}

	/**
	 * Skips folder 9. Otherwise it loads the folder's tasks and then queries its subfolders with
	 * code 212, the same code loadFoldersByProject uses.
	 */
	private void collectTaskFolders( FilterableTreeNode parent, int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get task tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 9 )
		{
			loadTasksInFolder( parent, folder_id );

			runSqlQuery_unused( (short) 212, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );
			
		}
	}

	/**
	 * The alias tid lets the correlated subquery refer to the outer row. COUNT(*)>0 gives a
	 * per-task flag that is true when the task is in at least one sprint.
	 */
	private void loadTasksInFolder( FilterableTreeNode parent, int folder_id )
	{
		runSqlQuery_unused( (short) 316, "SELECT task_id AS tid, task_name, estimated,       (       SELECT COUNT(*)>0        FROM table_sprint_task        WHERE task_id=tid       ) FROM table_task WHERE folder_id=#folder_id# ORDER BY task_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );


	}

	/**
	 * Test folders are grouped by category: testFolderRoots maps each category id to its top
	 * folders (folder_id_2=5). testcases adds each test's number of cases through a correlated
	 * COUNT. Three further queries fetch boolean, string and integer attributes per test, ordered
	 * by test and attribute name.
	 */
	public FilterableTreeNode buildTestTree()
	{
		ConnectionSetup.setMainWindowVisible( true );
		FilterableTreeNode root = new FilterableTreeNode( new TestNodeData2( (short) 1, 0, AppContext.language.getTerm( "element.root" ) ) );

		testCategories = new Hashtable();
		sprintFolders = new Hashtable();

		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "getting test tree (TREE_RETRIEVAL_MEMORY)..." );

		/* <id:0>Categories</id> */
		HashMap categories = queryToMap( (short) 1001, "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name" );

		/* <id:0>Categories' roots</id> */
		HashMap testFolderRoots = queryToMap( (short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst( "#root_folder_id#", "5" ) );

		/* <id:1>Direct children</id> */
		HashMap folder_parents = queryToMap( (short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );

		/* <id:2>Tests</id> */
		HashMap tests_per_folders = queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id ORDER BY folder_id, test_name" );

		/* <id:3>Tests with children counts</id> */
		HashMap testcases = queryToMap( (short) 1071, "SELECT test_id, test_name,   (    SELECT COUNT(*)    FROM table_case    WHERE test_id=t1.test_id   ) FROM table_test t1" );

		/* <id:4>Boolean attrs</id> */
		HashMap boolean_attrs_per_test = queryToMap( (short) 1072, "SELECT test_id, attr_boolean_name, test_attr_boolean_value, dynamic FROM table_attr_boolean, table_test_attr_boolean WHERE table_attr_boolean.attr_boolean_id=table_test_attr_boolean.attr_boolean_id ORDER BY test_id, attr_boolean_name" );

		/* <id:5>String attrs</id> */
		HashMap string_attrs_per_test = queryToMap( (short) 1073, "SELECT test_id, attr_string_name, test_attr_string_value, dynamic FROM table_attr_string, table_test_attr_string WHERE table_attr_string.attr_string_id=table_test_attr_string.attr_string_id ORDER BY test_id, attr_string_name" );

		/* <id:6>Integer attrs</id> */
		HashMap integer_attrs_per_test = queryToMap( (short) 1074, "SELECT test_id, attr_integer_name, test_attr_integer_value, dynamic FROM table_attr_integer, table_test_attr_integer WHERE table_attr_integer.attr_integer_id=table_test_attr_integer.attr_integer_id ORDER BY test_id, attr_integer_name" );

		// All eight maps are loaded before assembly starts; the node tables were re-created just
		// above.
		addTestRoots( categories, testFolderRoots, folder_parents, tests_per_folders, testcases, boolean_attrs_per_test, string_attrs_per_test, integer_attrs_per_test, root );

		ConnectionSetup.setMainWindowVisible( false );
		return root;
	}

	/**
	 * Categories are visited in HashMap key order, which is not guaranteed to follow the ORDER BY
	 * of the query. Each visit calls testsInCategory, which issues its own queries, so the number
	 * of queries grows with the number of categories and folders.
	 */
	public Vector collectAllTests()
	{
		ConnectionSetup.setMainWindowVisible( true );

		HashMap categories = queryToMap( (short) 1001, "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name" );
		Vector ret = new Vector();
		// The cast relies on queryToMap returning Integer keys for this result.
		for( Integer category : (Set<Integer>) categories.keySet() )
		{
			ret.addAll( testsInCategory( category.intValue() ) );
		}

		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Returns an empty Vector when the category has no descriptor or its idArray is null, that is,
	 * when it has no root test folders.
	 */
	public Vector testsInCategory( int category )
	{
		ConnectionSetup.setMainWindowVisible( true );

		HashMap testFolderRoots = queryToMap( (short) 1002, "SELECT table_category.category_id, folder_id FROM table_category, table_folder WHERE table_category.category_id=table_folder.category_id AND folder_id_2=#root_folder_id# ORDER BY table_category.category_id, folder_name".replaceFirst( "#root_folder_id#", "5" ) );

		Vector ret = new Vector();
		// The int is autoboxed to Integer for the lookup, so the entry is found only if the map's
		// keys are Integers.
		CIdArrayDescriptor cDesc = (CIdArrayDescriptor) testFolderRoots.get( category );
		if( ( cDesc != null ) && ( cDesc.idArray != null ) )
		{
			for( Integer folder_id : (ArrayList<Integer>) cDesc.idArray )
			{
				ret.addAll( testsInFolder( folder_id.intValue() ) );
			}
		}
		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Both maps are loaded for the whole database, not just the requested folder. collectFolderIds
	 * gets them together with the start folder and the result vector to fill.
	 */
	public Vector testsInFolder( int folder )
	{
		ConnectionSetup.setMainWindowVisible( true );

		HashMap folder_parents = queryToMap( (short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );

		HashMap tests_per_folders = queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, test_id FROM table_test, table_folder WHERE table_test.folder_id=table_folder.folder_id ORDER BY folder_id, test_name" );


		Vector ret = new Vector();
		collectFolderIds( folder_parents, tests_per_folders, folder, ret );

		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Same shape as testsInFolder, with table_expl rows in place of tests, handed to
	 * collectSubfolderIds.
	 */
	public Vector explsInFolder( int folder )
	{
		ConnectionSetup.setMainWindowVisible( true );

		HashMap folder_parents = queryToMap( (short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name" );

		HashMap experiences = queryToMap( (short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, expl_id FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id ORDER BY folder_id, expl_name" );

		Vector ret = new Vector();
		collectSubfolderIds( folder_parents, experiences, folder, ret );

		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Because table_case is INNER joined, tests without any case have no entry in
	 * testcases_per_test. collectTestIds combines that map with the test list into ret.
	 */
	public Vector getAllTestcases()
	{
		ConnectionSetup.setMainWindowVisible( true );

		/* <no id>Test list</no> */
		Vector test_list = collectAllTests();
		/* <no id>Testcases per test</no> */
		HashMap testcases_per_test = queryToMap( (short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id" );
		Vector ret = new Vector();
		collectTestIds( testcases_per_test, test_list, ret );
		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Same steps as getAllTestcases, limited to the tests that testsInCategory returns for this
	 * category.
	 */
	public Vector getTestcasesInCategory( int category )
	{
		ConnectionSetup.setMainWindowVisible( true );

		/* <no id>Test list</no> */
		Vector test_list = testsInCategory( category );
		/* <no id>Testcases per test</no> */
		HashMap testcases_per_test = queryToMap( (short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id" );
		Vector ret = new Vector();
		collectTestIds( testcases_per_test, test_list, ret );
		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Same steps as getAllTestcases, limited to the tests that testsInFolder returns for this
	 * folder.
	 */
	public Vector getTestcasesInFolder( int folder )
	{
		ConnectionSetup.setMainWindowVisible( true );
		/* <no id>Test list</no> */
		Vector test_list = testsInFolder( folder );
		/* <no id>Testcases per test</no> */
		HashMap testcases_per_test = queryToMap( (short) 1003, "SELECT table_test.test_id, test_name, case_id FROM table_test, table_case WHERE table_test.test_id=table_case.test_id ORDER BY test_id" );
		Vector ret = new Vector();
		collectTestIds( testcases_per_test, test_list, ret );
		ConnectionSetup.setMainWindowVisible( false );
		return ret;
	}

	/**
	 * Top-level test folders of one category. The root id 5 is already literal in the SQL text.
	 */
	private void loadTestFoldersByCategory( FilterableTreeNode parent, int category_id )
	{
		runSqlQuery_unused( (short) 207, "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst( "#category_id#", "" + category_id ).replaceFirst( "#root_folder_id#", "5" ), parent );
	}

		/**
		 * Skips folder 5, the test root. Otherwise it adds the folder's tests under parent and
		 * then queries its direct subfolders.
		 */
		private void collectTestFolders( FilterableTreeNode parent, int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get test tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 5 )
		{
			loadTestsInFolder( parent, folder_id );
			runSqlQuery_unused( (short) 207, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ), parent );
		}
	}

	/**
	 * Counting variant of collectTestFolders: it walks the same folders but takes no parent node,
	 * and it uses loadTestsInFolderIds and runSqlQuery with code 208, the same code
	 * buildTestStatsXml starts with.
	 */
	private void collectTestFoldersCounts( int folder_id )
	{
		CTraceUtils.trace( (short) 4, true, "[sql query eng ]  ", "recursively get test tree for folder id=\"" + folder_id + "\"..." );
		if( folder_id != 5 )
		{
			loadTestsInFolderIds( folder_id );
			runSqlQuery( (short) 208, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst( "#folder_id#", "" + folder_id ) );
		}
	}

	/**
	 * Borrows a pooled connection and prepares the query with ? in place of the folder id; the id
	 * travels to loadFolderChildren as a separate argument. An SQLException is printed, and the
	 * connection is handed back to the pool in either case.
	 */
	private void loadTestsInFolder( FilterableTreeNode parent, int folder_id )
	{
		Connection con = null;
		try
		{
			con = AppContext.connectionPool.getConnection();
			loadFolderChildren( (short) 307, con.prepareStatement( QUERY_TESTS_IN_FOLDER_BY_ID.replaceFirst( "#folder_id#", "?" ) ), parent, folder_id );
		}
		catch( SQLException ex )
		{
			ex.printStackTrace();
		}
		AppContext.connectionPool.freeConnection( con );
	}

	/**
	 * Writes the int folder id straight into the SQL text, where it renders only as digits with an
	 * optional minus sign, and passes the prepared statement to accumulateCounts.
	 */
	private void loadTestsInFolderIds( int folder_id )
	{
		Connection con = null;
		try
		{
			con = AppContext.connectionPool.getConnection();
			accumulateCounts( (short) 308, con.prepareStatement( QUERY_TESTS_IN_FOLDER_BY_ID.replaceFirst( "#folder_id#", "" + folder_id ) ) );
		}
		catch( SQLException ex )
		{
			ex.printStackTrace();
		}
		AppContext.connectionPool.freeConnection( con );
	}

	/**
	 * A category such as "7" runs the query. A value such as "7a" fails the pattern, so no query
	 * runs and every attribute in the returned XML stays 0.
	 */
	public String buildTestStatsXml( String category_id )
	{
		nbTests = 0;
		firstMatchCount = 0;
		nbTestsAuthored = 0;
		nbTestcases = 0;
		nbTestcasesDeveloped = 0;
		nbTestcasesAuthored = 0;

		// the id is written into the SQL text, so only plain integers are accepted
		if( category_id.matches( "-?\\d+" ) )
		{
			runSqlQuery( (short) 208, "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst( "#category_id#", category_id ).replaceFirst( "#root_folder_id#", "5" ) );
		}
		// Built by string concatenation; every value inserted is an int, so no XML escaping comes
		// into play.
		String ret =
				

		 "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>" + "<stat nbTests=\"" + nbTests + "\" nbTestsDeveloped=\"" + firstMatchCount + "\" nbTestsAuthored=\"" + nbTestsAuthored + "\" " + "nbTestcases=\"" + nbTestcases + "\" nbTestcasesDeveloped=\"" + nbTestcasesDeveloped + "\" " + "nbTestcasesAuthored=\"" + nbTestcasesAuthored + "\"/>" + "</list>";

		return ret;
	}

	/**
	 * Returns -1 if an SQLException occurs, because ret starts at -1 and the empty catch leaves it
	 * unchanged; otherwise it returns what fetchSingleInt yields for the COUNT, with test_id
	 * supplied for the ? placeholder.
	 */
	public int countTestcases( int test_id )
	{
		Connection con = null;
		int ret = -1;
		try
		{
			con = AppContext.connectionPool.getConnection();
			ret = fetchSingleInt( (short) 404, con.prepareStatement( "SELECT COUNT(*) FROM table_case" + " WHERE table_case.test_id=?" ), test_id );
		}
		catch( SQLException ex )
		{
		}
		AppContext.connectionPool.freeConnection( con );
		return ret;
	}

	/**
	 * Same pattern as countTestcases, but counts only cases with testcase_dev_completed=1; returns
	 * -1 on SQLException.
	 */
	private int countDevelopedTestcases( int test_id )
	{
		Connection con = null;
		int ret = -1;
		try
		{
			con = AppContext.connectionPool.getConnection();
			ret = fetchSingleInt( (short) 404, con.prepareStatement( "SELECT COUNT(*) FROM table_case" + " WHERE table_case.test_id=?" + " AND table_case.testcase_dev_completed=1" ), test_id );
		}
		catch( SQLException ex )
		{
		}
		AppContext.connectionPool.freeConnection( con );
		return ret;
	}

	/**
	 * Same pattern as countTestcases, but counts only cases with testcase_auth_completed=1;
	 * returns -1 on SQLException.
	 */
	private int countAuthoredTestcases( int test_id )
	{
		Connection con = null;
		int ret = -1;
		try
		{
			con = AppContext.connectionPool.getConnection();
			ret = fetchSingleInt( (short) 404, con.prepareStatement( "SELECT COUNT(*) FROM table_case" + " WHERE table_case.test_id=?" + " AND table_case.testcase_auth_completed=1" ), test_id );
		}
		catch( SQLException ex )
		{
		}
		AppContext.connectionPool.freeConnection( con );
		return ret;
	}

	/**
	 * Builds a one-level tree of one test's cases, ordered by testcase_index. Unlike the other
	 * builders, it does not call setMainWindowVisible.
	 */
	public FilterableTreeNode buildTestcaseTree( int test_id )
	{
		FilterableTreeNode root = new FilterableTreeNode( new TestNodeData2( (short) 1, 0, AppContext.language.getTerm( "element.root" ) ) );
		runSqlQuery_unused( (short) 500, "SELECT table_case.case_id, testcase_name, testcase_index, testcase_auth_completed, testcase_dev_completed FROM table_test INNER JOIN table_case ON table_test.test_id=table_case.test_id WHERE table_test.test_id=#test_id# ORDER BY testcase_index".replaceFirst( "#test_id#", "" + test_id ), root );
		return root;
	}

	/**
	 * Does nothing unless the autocompletion setting is enabled; when it is, it reads
	 * testcase_steps from every row of table_case_data.
	 */
	public void updateTestplanAutocompletion()
	{
		if( AppContext.settings.isTestplanAutocompletionEnabled() )
		{
			runSqlQuery( (short) 600, "SELECT testcase_steps FROM table_case_data" );
		}
	}

	
}
