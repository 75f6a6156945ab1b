/*
 * Builds in-memory trees (dashboard, users, SUTs, agents, SQL reports, documents, requirements,
 * specifications, projects, tests, campaigns, defects, calendars) from SQL queries, and derives
 * test id lists and statistics. Bulk methods load whole tables through executeMapQuery into
 * insertion-ordered maps keyed by id, then join them in recursive build and add methods. On-demand
 * methods call runFolderQuery, which dispatches on a function id and recurses with one query per
 * folder. registerNode indexes nodes into per-tree tables that each build method recreates and the
 * getters expose. defectKind, currentUserId, the statistics counters and the sentence vectors
 * carry state between calls, and SQL failures are traced and end in ThreadUtils.promptRestart.
 */
package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;
import java.sql.ResultSet;
import java.sql.Statement;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.sql.PreparedStatement;
import java.util.Calendar;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import java.util.LinkedHashMap;

public class FolderTreeLoader implements AppConstants, IConstants, IConstantsResults, DisplayLevelsConstants, ChoiceValues {

    private Hashtable campaignFolderNames;
    private Hashtable userNodes;
    private Hashtable campaignScheduleNames;
    private Hashtable agentTreeCache;
    private Hashtable specificationNodes;
    private Hashtable requirementNodes;
    private Hashtable sutNodes;
    private Hashtable testNodes;
    private Hashtable sessionNodes;
    private Hashtable campaignNodes;
    private Hashtable defectNodes;
    private Hashtable calendarNodes;
    private Hashtable campaignCategoryNodes;
    private Hashtable defectCategoryNodes;
    private Hashtable userSearch;
    private Hashtable availabilityCache;
    private Hashtable agentDataCache;
    private Hashtable calendarProjectNodes;
    private Hashtable requirementSearch;
    private Hashtable calendarCache;
    private Hashtable calendarAbsenceNodes;
    private Hashtable sessionSearch;
    private Hashtable campaignIndex;
    private Hashtable defectIndex;
    private Hashtable calendarIndex;
    private Hashtable sqlReportDataCache;
    /**
     * The steps, parameters and checks found by loadSentences case 600 go into these three
     * vectors, created once in the constructor. This class never clears them, so a later load only
     * appends descriptions that are not already present.
     */
    private Vector primarySentences;
    private Vector parameters;
    private Vector checks;
	/**
	 * Folder id to a CIdDescriptor holding the parent folder id (folder_id_2), filled by
	 * loadFolderMaps and read by getFolderPath to climb one level at a time.
	 */
	HashMap vLeftTree;
	/**
	 * Folder id to a CNameDescriptor holding the folder name, filled alongside vLeftTree and read
	 * by getFolderPath to label each level.
	 */
	HashMap vLeftTree2;
    /**
     * Number of tests seen by accumulateCounts since getTestStatisticsXml last reset it to zero.
     */
    private int nbTests;

	private int rTotal = 0;
    /**
     * Overwritten by each row of executeMapQuery case 1071, so after getTestTree it holds the
     * testcase count of the last test row read.
     */
    private int gTotal = 0;
    private int kTotal = 0;
    private int lTotal = 0;
	
    /**
     * Written by runFolderQuery case 213 from the row's first column and parsed back with
     * Integer.parseInt by cases 214, 351 and 352. Until case 213 runs it is null, and parsing null
     * throws the NumberFormatException that runFolderQuery catches and traces.
     */
    private String currentUserId;
    private final boolean debugON = false;
    /**
     * Set by getRequirementTree to 1 on the generic branch and 2 on the internal branch; the other
     * branches leave its previous value in place.
     */
    private short requirementMode;
    /**
     * Chooses the query in loadDefectsInFolder: 1 for generic defects, 2 for integrated ones, and
     * any other value, including the initial 0, loads nothing. buildDefectTree and the two
     * dashboard defect helpers set it, so their call order decides what later folder loads show.
     */
    private short defectKind;

    /**
     * Only the counters, the requirement and defect modes and the three sentence vectors are set
     * here. Every Hashtable field stays null until the matching build method creates it, and
     * indexNode skips a null table, so nodes registered before that are not indexed.
     */
    public FolderTreeLoader()
    {
        nbTests = 0;
		
        requirementMode = 0;
        defectKind = 0;
        primarySentences = new Vector();
        parameters = new Vector();
        checks = new Vector();
    }

    /**
     * Loads two maps from the same folder table: folder id to parent id through function 1000 and
     * folder id to name through function 1001. getFolderPath calls it on first use and after both
     * maps turn out empty.
     */
    public void loadFolderMaps()
        {
            // Neither query has an ORDER BY; getFolderPath only does lookups in these maps, so
            // their iteration order does not matter.
            vLeftTree = executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
            vLeftTree2 = executeMapQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder");
        }

    /**
     * Returns the slash-separated path of names from the highest named ancestor down to folderId,
     * built by walking parent links in vLeftTree and names in vLeftTree2. An id with no name entry
     * yields an empty string after both inputs are traced.
     */
    public String getFolderPath(int folderId)
    {
        CIdDescriptor parent = null;
        StringBuffer path = new StringBuffer();
		
        // The maps are loaded when not loaded yet or both empty. Once either holds entries, it is
        // never refreshed here.
        if(vLeftTree == null || vLeftTree2 == null || (vLeftTree.size() == 0 && vLeftTree2.size() == 0))
			loadFolderMaps();
		
        // currentId moves one level up per loop turn. It starts at the requested folder, whose own
        // name is appended first.
        int currentId = folderId;
        try
        {
            // Integer.valueOf matches the Integer keys stored by executeMapQuery. For an unknown
            // id get returns null, and reading folder.name then throws a NullPointerException,
            // which the catch below turns into traces.
            CNameDescriptor folder = (CNameDescriptor)vLeftTree2.get(Integer.valueOf(currentId));
			path.append(folder.name);
        }
        catch(Exception e)
        {
            CTraceUtils.trace((short) 1,true, "[thread utils  ]  ", "folderId             = " + folderId);
            CTraceUtils.trace((short) 1,true, "[thread utils  ]  ", "hashMapFoldersIdName = " + vLeftTree2);
            e.printStackTrace();
            // Nothing has been appended yet at this point, so the method returns an empty string.
            return path.toString();
        }
		
        // walk up the parent chain, prepending each ancestor's name
        do
        {
            // The int is boxed to Integer for the lookup. A folder with no parent entry ends the
            // walk with the path built so far.
            parent = (CIdDescriptor)vLeftTree.get(currentId);
            if(parent == null)
                return path.toString();
            CNameDescriptor parentFolder = (CNameDescriptor)vLeftTree2.get(parent.id);
            if(parentFolder == null)
                return path.toString();
            String parentName = parentFolder.name;
            // The walk stops at an ancestor named "na" or at a folder that is its own parent.
            // Example: folder 12 "Sub" whose parent 7 "Top" has parent 3 named "na" gives "Sub",
            // then "Top/Sub", and stops when it reaches 3.
            if(parentName.equals("na") || currentId == parent.id)
                break;
            // Prepending keeps ancestors to the left of their descendants. Each level inserts at
            // index 0 of the StringBuffer.
            path.insert(0, parentName + "/");
            currentId = parent.id;
        } while(true);
        return path.toString();
    }
    
    /**
     * Builds the dashboard for AppContext.currentUserId from five sections: projects, tests,
     * campaign sessions, exploratory sessions and bugs. Each section gets its subsections and is
     * attached to the root only when at least one subsection has children, so an empty section
     * never shows. Every node below the root goes into the type 16 tables.
     */
    public SearchTreeNode buildDashboardTree()
    {
        short num = 1;
        // DatabaseSetup.setMainWindowVisible is called with true here and with false just before
        // the return.
        DatabaseSetup.setMainWindowVisible(true);
        // The type 16 tables are replaced before any node is registered, so a rebuild drops the
        // nodes of the previous dashboard. References obtained earlier through the getters keep
        // pointing to the old tables.
        type16Nodes = new Hashtable();
        type16Search = new Hashtable();
        // Root of type 1 with id 0. It is never passed to registerNode.
        SearchTreeNode root = new SearchTreeNode(new DefectNode(num, 0, AppContext.translator.getTerm("element.root")));
        int rootIndex = 0;
        int sessionIndex = 0;
        int projectIndex = 0;
        // Section nodes use type 31 with ids in the hundreds (200 projects, 300 tests, 400
        // campaign sessions, 500 exploratory sessions, 100 bugs). Their subsections use type 32
        // and the next ids, for example 201 and 202 here.
        SearchTreeNode projectsNode = new SearchTreeNode(new DefectNode((short) 31, 200, AppContext.translator.getTerm("dashboard.The_projects")));
        SearchTreeNode managedProjectsNode = new SearchTreeNode(new DefectNode((short) 32, 201, AppContext.translator.getTerm("dashboard.i_am_managing")));
        // The helper fills the subsection in place. Whether the subsection stays depends only on
        // its child count afterwards.
        addProjectsAndSprints(managedProjectsNode);
        if(managedProjectsNode.getChildCount() > 0)
        {
            // projectIndex counts the subsections already inserted, so they keep their creation
            // order whichever of them is left out.
            projectsNode.insert(managedProjectsNode, projectIndex);
            projectIndex++;
            // registerNode ignores nodes whose getParent() is null, which is why each subsection
            // is registered only after the insert.
            registerNode((short) 16, managedProjectsNode);
        }
        SearchTreeNode workingOnNode = new SearchTreeNode(new DefectNode((short) 32, 202, AppContext.translator.getTerm("dashboard.i_am_working_on")));
        addTasksInSprints(workingOnNode);
        if(workingOnNode.getChildCount() > 0)
        {
            projectsNode.insert(workingOnNode, projectIndex);
            projectIndex++;
            registerNode((short) 16, workingOnNode);
        }
        if(projectsNode.getChildCount() > 0)
        {
            // rootIndex grows only when a section is attached, keeping the sections in the order
            // they are built.
            root.insert(projectsNode, rootIndex);
            rootIndex++;
            registerNode((short) 16, projectsNode);
        }
        SearchTreeNode testsNode = new SearchTreeNode(new DefectNode((short) 31, 300, AppContext.translator.getTerm("dashboard.The_tests")));
        int testIndex = 0;
        SearchTreeNode authored = new SearchTreeNode(new DefectNode((short) 32, 301, AppContext.translator.getTerm("dashboard.i_must_author")));
        addAuthoredTests(authored);
        if(authored.getChildCount() > 0)
        {
            testsNode.insert(authored, testIndex);
            testIndex++;
            registerNode((short) 16, authored);
        }
        SearchTreeNode developed = new SearchTreeNode(new DefectNode((short) 32, 302, AppContext.translator.getTerm("dashboard.i_must_develop")));
        addDevelopedTests(developed);
        if(developed.getChildCount() > 0)
        {
            testsNode.insert(developed, testIndex);
            testIndex++;
            registerNode((short) 16, developed);
        }
        if(testsNode.getChildCount() > 0)
        {
            root.insert(testsNode, rootIndex);
            rootIndex++;
            registerNode((short) 16, testsNode);
        }
        SearchTreeNode campaignSessionsNode = new SearchTreeNode(new DefectNode((short) 31, 400, AppContext.translator.getTerm("dashboard.The_campaign_sessions")));
        // sessionIndex is reset before each section that reuses it as its own insertion counter;
        // the exploratory and bug sections reuse it as well.
        sessionIndex = 0;
        SearchTreeNode toExecuteNode = new SearchTreeNode(new DefectNode((short) 32, 401, AppContext.translator.getTerm("dashboard.i_must_execute")));
        addSessionsToExecute(toExecuteNode);
        if(toExecuteNode.getChildCount() > 0)
        {
            campaignSessionsNode.insert(toExecuteNode, sessionIndex);
            sessionIndex++;
            registerNode((short) 16, toExecuteNode);
        }
        if(campaignSessionsNode.getChildCount() > 0)
        {
            root.insert(campaignSessionsNode, rootIndex);
            rootIndex++;
            registerNode((short) 16, campaignSessionsNode);
        }
        SearchTreeNode dashboardExploratorySessions = new SearchTreeNode(new DefectNode((short) 31, 500, AppContext.translator.getTerm("dashboard.The_exploratory_sessions")));
        sessionIndex = 0;
        SearchTreeNode exploratorySessions = new SearchTreeNode(new DefectNode((short) 32, 501, AppContext.translator.getTerm("dashboard.i_am_assigned_to")));
        addExploratorySessions(exploratorySessions);
        if(exploratorySessions.getChildCount() > 0)
        {
            dashboardExploratorySessions.insert(exploratorySessions, sessionIndex);
            sessionIndex++;
            registerNode((short) 16, exploratorySessions);
        }
        if(dashboardExploratorySessions.getChildCount() > 0)
        {
            root.insert(dashboardExploratorySessions, rootIndex);
            rootIndex++;
            registerNode((short) 16, dashboardExploratorySessions);
        }
        SearchTreeNode bugsNode = new SearchTreeNode(new DefectNode((short) 31, 100, AppContext.translator.getTerm("dashboard.The_bugs")));
        sessionIndex = 0;
        SearchTreeNode integratedDefectsNode = new SearchTreeNode(new DefectNode((short) 32, 101, AppContext.translator.getTerm("dashboard.i_must_fix")));
        addIntegratedDefects(integratedDefectsNode);
        if(integratedDefectsNode.getChildCount() > 0)
        {
            bugsNode.insert(integratedDefectsNode, sessionIndex);
            sessionIndex++;
            registerNode((short) 16, integratedDefectsNode);
        }
        SearchTreeNode reportedDefectsNode = new SearchTreeNode(new DefectNode((short) 32, 102, AppContext.translator.getTerm("dashboard.i_must_close")));
        addReportedDefects(reportedDefectsNode);
        if(reportedDefectsNode.getChildCount() > 0)
        {
            bugsNode.insert(reportedDefectsNode, sessionIndex);
            sessionIndex++;
            registerNode((short) 16, reportedDefectsNode);
        }
        if(bugsNode.getChildCount() > 0)
        {
            root.insert(bugsNode, rootIndex);
            rootIndex++;
            registerNode((short) 16, bugsNode);
        }
        DatabaseSetup.setMainWindowVisible(false);
        return root;
    }

    /**
     * Lists the open integrated defects assigned to the current user under the given node. Only
     * license type 1 has a case, so for other values the node stays empty and buildDashboardTree
     * drops it.
     */
    private void addIntegratedDefects(SearchTreeNode dashboardDefectNode)
    {
        switch(AppContext.licenseType)
        {
        case 1:
            // Also switches loadDefectsInFolder to the integrated query for later calls on this
            // loader.
            defectKind = 2;
            // The subquery picks each defect's highest revision, defects with status 50 or 40 are
            // left out, and rows come ordered by priority ascending, then status descending.
            // replaceFirst fills the single #user_id# placeholder; as a regex replacement, a '$'
            // or '\' in the id would be read as a group reference or escape.
            HashMap integratedDefects = executeMapQuery((short) 1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_assigned_to,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.defect_id=table_def_int_assigned_to.defect_id AND status!=50 AND status!=40 AND assigned_to=#user_id# ORDER BY priority ASC, status DESC".replaceFirst("#user_id#", AppContext.currentUserId));
            SearchTreeNode node;
            
			// The for update clause registers the node built in the body, so each defect node is
			// registered right after it is added. The LinkedHashMap from executeMapQuery iterates
			// in query order.
			for(Iterator i = integratedDefects.keySet().iterator(); i.hasNext(); registerNode((short) 16, node)){
				int defectId = ((Integer)i.next()).intValue();
				DefectRow defect = (DefectRow)integratedDefects.get(defectId);
				CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + defect);
				// Type 10 node whose progress is the completion percentage read by function 1009
				// against the fixed total of 100 that function sets, shown with the unit "%".
				node = new SearchTreeNode(new DefectNode((short) 10, defectId, defect.name, defect.status, defect.priority, defect.completed, defect.total, "%"));
				dashboardDefectNode.add(node);
			}

            break;
        }
    }

    /**
     * Lists the integrated defects with status 40 that the current user reported, in priority
     * order. Like addIntegratedDefects it acts only for license type 1 and also sets defectKind to
     * 2.
     */
    private void addReportedDefects(SearchTreeNode dashboardDefectNode)
    {
        switch(AppContext.licenseType)
        {
        case 1:
            defectKind = 2;
            // Same revision subquery as the assigned-defect query, but filtered on reporter
            // instead of assignee and without the assignment join.
            HashMap integratedDefects = executeMapQuery((short) 1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND status=40 AND reporter=#user_id# ORDER BY priority".replaceFirst("#user_id#", AppContext.currentUserId));
            SearchTreeNode node;
            
			for(Iterator i = integratedDefects.keySet().iterator(); i.hasNext(); registerNode((short) 16, node)){
				int defectId = ((Integer)i.next()).intValue();
				DefectRow defect = (DefectRow)integratedDefects.get(defectId);
				CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + defect);
				node = new SearchTreeNode(new DefectNode((short) 10, defectId, defect.name, defect.status, defect.priority, defect.completed, defect.total, "%"));
				dashboardDefectNode.add(node);
			}

            break;
        }
    }


    /**
     * Adds one type 26 node per project managed by the current user that has at least one sprint
     * with status other than 30, each with those sprints as type 28 children.
     */
    private void addProjectsAndSprints(SearchTreeNode managedProjectsNode)
    {
        HashMap sprints;
        
        // completed sums progress*estimated/100 over the tasks of the project's sprints, and total
        // sums estimated over tasks in folders bound to the project. The join with table_sprint s1
        // repeats each project once per sprint row, and executeMapQuery keeps one entry per
        // project id at the position of its first row. Example: a project with three sprints gives
        // three rows and one map entry.
        HashMap projects = executeMapQuery((short) 1010, "SELECT p1.project_id, project_name,     (      SELECT SUM(progress*estimated/100)      FROM table_project p2, table_sprint s2, table_sprint_task, table_task      WHERE p2.project_id=p1.project_id      AND p2.project_id=s2.project_id      AND s2.sprint_id=table_sprint_task.sprint_id      AND table_sprint_task.task_id=table_task.task_id      ) AS completed,     (      SELECT SUM(estimated)      FROM table_task, table_folder       WHERE table_folder.project_id=p1.project_id       AND table_folder.folder_id=table_task.folder_id      ) AS total FROM table_project p1, table_project_manager, table_sprint s1,   (    SELECT p3.project_id, COUNT(s3.sprint_id) AS nbActiveSprint    FROM table_project p3, table_sprint s3    WHERE p3.project_id=s3.project_id    AND s3.status!=30    GROUP BY p3.project_id   ) p4 WHERE p1.project_id=table_project_manager.project_id AND p1.project_id=p4.project_id AND nbActiveSprint>0 AND table_project_manager.user_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        
		for(Iterator i = projects.keySet().iterator(); i.hasNext();){
			int projectId = ((Integer)i.next()).intValue();
			NameProgressEntry project = (NameProgressEntry)projects.get(projectId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         project: " + projectId + " : " + project);
				// Status and priority are -1 for projects, and the progress unit is the translated
				// "label.md" term.
				SearchTreeNode projectNode = new SearchTreeNode(new DefectNode((short) 26, projectId, project.name, (short)-1, (short)-1, project.completed, project.total, AppContext.translator.getTerm("label.md")));
				// One extra query per project: its sprints with status other than 30, ordered by
				// name, each with completed and total computed like the project's but over that
				// sprint only.
				sprints = executeMapQuery((short) 1012, "SELECT s1.sprint_id, sprint_name, status, \t( \t SELECT SUM(progress*estimated/100) \t FROM table_sprint, table_sprint_task, table_task \t WHERE table_sprint.sprint_id=s1.sprint_id \t AND table_sprint.sprint_id=table_sprint_task.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS completed, \t( \t SELECT SUM(estimated) \t FROM table_sprint_task, table_task \t WHERE table_sprint_task.sprint_id=s1.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS total FROM table_sprint s1, table_project WHERE table_project.project_id=#project_id# AND table_project.project_id=s1.project_id AND s1.status!=30 ORDER BY sprint_name".replaceFirst("#project_id#", "" + projectId));
            SearchTreeNode sprintNode;

				for(Iterator j = sprints.keySet().iterator(); j.hasNext();){
					int sprintId = ((Integer)j.next()).intValue();
					NameStatusProgress sprint = (NameStatusProgress)sprints.get(sprintId);
					CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sprint: " + sprintId + " : " + sprint);
						sprintNode = new SearchTreeNode(new DefectNode((short) 28, sprintId, sprint.name, sprint.status, (short)-1, sprint.completed, sprint.total, AppContext.translator.getTerm("label.md")));
						projectNode.add(sprintNode);
						// The sprint is registered at once because it already has projectNode as
						// parent; projectNode itself is registered after it is attached below.
						registerNode((short) 16, sprintNode);
				}

			managedProjectsNode.add(projectNode);
			registerNode((short) 16, projectNode);
		}
    }


    /**
     * Adds the unfinished sprint tasks (progress below 100) assigned to the current user as type
     * 27 nodes.
     */
    private void addTasksInSprints(SearchTreeNode dashboardMyTasksContexNode)
    {
        // Completed and total are scaled by 24 and shown with "label.h". Example: estimated 2 and
        // progress 50 give 2*50*24/100 = 24 out of 2*24 = 48. Function 1011 reads that total with
        // getShort.
        HashMap hashmap = executeMapQuery((short) 1011, "SELECT table_sprint_task.task_id, task_name, priority, progress*estimated*24/100, estimated*24 FROM table_sprint_task, table_task WHERE table_sprint_task.assigned_to=#user_id# AND progress<100 AND table_sprint_task.task_id=table_task.task_id".replaceFirst("#user_id#", AppContext.currentUserId));
        SearchTreeNode node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext(); registerNode((short) 16, node)){
			int taskId = ((Integer)i.next()).intValue();
			NamePriorityProgress task = (NamePriorityProgress)hashmap.get(taskId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         task: " + taskId + " : " + task);
			// Status is -1 for tasks; the priority comes from the task row.
			node = new SearchTreeNode(new DefectNode((short) 27, taskId, task.name, (short)-1, task.priority, task.completed, task.total, AppContext.translator.getTerm("label.h")));
			dashboardMyTasksContexNode.add(node);
		}
    }

    /**
     * Adds the tests authored by the current user whose testcases are not all marked as authoring
     * complete.
     */
    private void addAuthoredTests(SearchTreeNode authoredTestsNode)
    {
        // completed counts the testcases with testcase_auth_completed=1 and total counts all
        // testcases of the test.
        HashMap hashmap = executeMapQuery((short) 1010, "SELECT t1.test_id, test_name,    ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_auth_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.author_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        SearchTreeNode node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext();){
			int testId = ((Integer)i.next()).intValue();
			NameProgressEntry test = (NameProgressEntry)hashmap.get(testId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         test: " + test);
			// Equal counts skip the test, which covers both fully authored tests and tests with no
			// testcase at all. Example: 3 of 5 is kept, while 5 of 5 and 0 of 0 are not.
			if(test.completed != test.total){
				node = new SearchTreeNode(new DefectNode((short) 6, testId, test.name, (short)-1, (short)-1, test.completed, test.total, AppContext.translator.getTerm("label.tc")));
				authoredTestsNode.add(node);
				registerNode((short) 16, node);
			}
		}
    }

    /**
     * Same as addAuthoredTests but for tests whose developer is the current user, counting
     * testcase_dev_completed.
     */
    private void addDevelopedTests(SearchTreeNode developedTestsNode)
    {
        HashMap hashmap = executeMapQuery((short) 1010, "SELECT t1.test_id, test_name,      ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_dev_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.developer_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        SearchTreeNode node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext();){
			int testId = ((Integer)i.next()).intValue();
			NameProgressEntry test = (NameProgressEntry)hashmap.get(testId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         test: " + test);
			// Same filter as the authored list: 0 of 0 and n of n are left out.
			if(test.completed != test.total){
				node = new SearchTreeNode(new DefectNode((short) 6, testId, test.name, (short)-1, (short)-1, test.completed, test.total, AppContext.translator.getTerm("label.tc")));
				developedTestsNode.add(node);
				registerNode((short) 16, node);
			}
		}
    }

    /**
     * Adds the current user's campaign sessions whose status is not 4 as type 9 nodes.
     */
    private void addSessionsToExecute(SearchTreeNode toExecuteNode)
    {
        // The query supplies constants 0 and 100 as progress, so every session shows 0 out of 100
        // "%".
        HashMap sessions = executeMapQuery((short) 1012, "SELECT campaign_session_id AS tid, campaign_session_name, campaign_session_status, 0, 100 FROM table_sess WHERE user_id=#user_id# AND campaign_session_status!=4".replaceFirst("#user_id#", AppContext.currentUserId));
		SearchTreeNode node;
		
        for (Iterator iterator = sessions.keySet().iterator(); iterator.hasNext(); registerNode((short) 16, node))
        {
            int sessionId = ((Integer)iterator.next()).intValue();
            NameStatusProgress session = (NameStatusProgress)sessions.get(sessionId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         session: " + session);
            node = new SearchTreeNode(new DefectNode((short) 9, sessionId, session.name, session.status, (short)-1, session.completed, session.total, "%"));
            toExecuteNode.add(node);
        }
    }

    /**
     * Adds every exploratory session whose tester is the current user as type 35 nodes, with the
     * same constant 0 out of 100 progress; no status filter applies.
     */
    private void addExploratorySessions(SearchTreeNode exploratorySessionsNode)
    {
        HashMap sessions = executeMapQuery((short) 1012, "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
		SearchTreeNode node;
		
        for (Iterator iterator = sessions.keySet().iterator(); iterator.hasNext(); registerNode((short) 16, node))
        {
            int sessionId = ((Integer)iterator.next()).intValue();
            NameStatusProgress session = (NameStatusProgress)sessions.get(sessionId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         expl: " + session);
            node = new SearchTreeNode(new DefectNode((short) 35, sessionId, session.name, session.status, (short)-1, session.completed, session.total, "%"));
            exploratorySessionsNode.add(node);
        }
    }

    /**
     * Builds the user tree: companies, their root folders under folder 1, nested folders, user
     * groups and users. All data comes from seven bulk queries, then buildCompanyTree joins them
     * in memory and registers the nodes in the type 1 tables, which are recreated first.
     */
    public SearchTreeNode buildUserTree()
    {
        DatabaseSetup.setMainWindowVisible(true);
        type1Nodes = new Hashtable();
        type1Search = new Hashtable();
        SearchTreeNode root = new SearchTreeNode(new UserNodeData((short) 1, 0, AppContext.translator.getTerm("element.root")));
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting user tree (TREE_RETRIEVAL_MEMORY)...");
        // Company id to name, in company_name order, which is the order in which the companies
        // appear under the root.
        HashMap companies = executeMapQuery((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        // Company id to the ids of its root folders (those whose parent is folder 1), grouped by
        // function 1002. The ORDER BY on company id keeps each company's rows together, as that
        // grouping requires.
        HashMap companyFolders = executeMapQuery((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "1"));
        // Every folder with its name and its child folder ids. The LEFT JOIN yields a row with a
        // null child for folders without children, so each folder gets an entry, possibly with an
        // empty child list.
        HashMap subFolderInfo = executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        // Folder id to the user ids it contains, grouped per folder in user_name order.
        HashMap userData = executeMapQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, user_id, user_name FROM table_user, table_folder WHERE table_user.folder_id=table_folder.folder_id ORDER BY folder_id, user_name");
        // Folder id to the user group ids it contains, in usergroup_name order.
        HashMap groupData = executeMapQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, usergroup_id, usergroup_name FROM table_usergroup, table_folder WHERE table_usergroup.folder_id=table_folder.folder_id ORDER BY folder_id, usergroup_name");
        // User id to UserData built from the name and the user_enabled and ldap columns, each flag
        // true only when its column is 1.
        HashMap userDetails = executeMapQuery((short) 1014, "SELECT user_id, user_name, user_enabled, ldap FROM table_user");
        // User group id to name, used to label the group nodes.
        HashMap groupNames = executeMapQuery((short) 1001, "SELECT usergroup_id, usergroup_name FROM table_usergroup");
        // buildCompanyTree receives these maps under other parameter names: subFolderInfo arrives
        // as groupNames, userData as projectsIndex, groupData as folderTypeIndex, userDetails as
        // testplanIndex and groupNames as testsIndex.
        buildCompanyTree(companies, companyFolders, subFolderInfo, userData, groupData, userDetails, groupNames, root);
        DatabaseSetup.setMainWindowVisible(false);
        return root;
    }

    /**
     * Lists the company's root folders (parent 1) by name through case 201, which adds each folder
     * and recurses into it with addFolderSubtree.
     */
    private void addCompanyFolders(SearchTreeNode companyFolderNode, int companyId)
    {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE company_id=#company_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#company_id#", "" + companyId).replaceFirst("#root_folder_id#", "1");
        runFolderQuery((short) 201, query, companyFolderNode);
    }

    /**
     * On-demand counterpart of the bulk user tree: adds the folder's users, then its subfolders,
     * each of which comes back here through case 201.
     */
    private void addFolderSubtree(SearchTreeNode parentNode, int id)
    {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get user tree for folder id=\"" + id + "\"...");
        // Folder 1 is the user root; nothing is loaded for it here.
        if(id != 1)
        {
            addUsersInFolder(parentNode, id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + id);
            runFolderQuery((short) 201, query, parentNode);
        }
    }

    /**
     * Case 301 adds one type 12 user node per row, with the enabled and ldap flags true only when
     * their column is 1.
     */
    private void addUsersInFolder(SearchTreeNode parentNode, int id)
    {
		String query = ("SELECT user_id, user_name, user_enabled, ldap FROM table_user WHERE folder_id=#folder_id# ORDER BY user_name").replaceFirst("#folder_id#", "" + id);
		runFolderQuery((short) 301, query, parentNode);
    }


    // this class loads folder-based tree views (SUT, agent, report, documents, requirements)
    
    
    private Hashtable nodeTable;
    
    private Hashtable documentFolderNodes;
    
    private Hashtable requirementFolderNodes;
    
    
    
    
    
    HashMap descriptorMap;
    HashMap entryLookup;
    
    
    
    
    
    /**
     * Builds the SUT tree from bulk queries: companies, their root folders under folder 2, nested
     * folders, and the latest revision of each SUT with its requirements and, when enabled, its
     * test results. buildSutTree joins them and registers nodes in the type 2 tables created here.
     */
    public SearchTreeNode getSutTree() {
        DatabaseSetup.setMainWindowVisible(true);
        type2Nodes = new Hashtable();
        type2Search = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new SutNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sut tree (TREE_RETRIEVAL_MEMORY)...");
        
        
        
        

        // Company id to name in name order; buildSutTree iterates this map, so companies appear in
        // that order.
        HashMap companyMap = 
            executeMapQuery((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        
        // Company id to its root SUT folders (parent folder 2), grouped by function 1002, which
        // needs the rows sorted by company id.
        query = "SELECT table_company.company_id, folder_id FROM table_company, table_folder " +
                "WHERE table_company.company_id=table_folder.company_id " +
                "AND folder_id_2=#root_folder_id# ORDER BY " +
                "table_company.company_id, folder_name";
        HashMap companyFoldersMap = executeMapQuery((short) 1002, query.replaceFirst("#root_folder_id#",
                "2"));

        // This local and entryLookup below hide the fields of the same names, which this method
        // leaves untouched.
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        // Folder id to the SUT ids it holds, keeping only each SUT's highest revision; within a
        // folder the ids follow sut_name, then sut_version.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, table_sut.sut_id, sut_name FROM table_sut, table_sut_data, table_folder, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.folder_id=table_folder.folder_id " +
                "AND table_sut.sut_id=table_sut_data.sut_id " +
                "AND table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev " +
                "ORDER BY folder_id, sut_name, sut_version";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        // SUT id to SutData with name, version and coverage of the latest revision.
        query = "SELECT table_sut.sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND " +
                "table_sut_data.revision=tmp.rev";
        HashMap entryLookup = executeMapQuery((short) 1021, query);
        
        // SUT id to the ids of the requirements linked to it, sorted so function 1002 can group
        // them.
        query = "SELECT sut_id, requirement_id FROM table_sut_req ORDER BY " +
                "sut_id, requirement_id";
        HashMap descriptorEntry = executeMapQuery((short) 1002, query);
        
        // Stays null unless the QUALITY license is present, quality in trees is enabled and the
        // database type is 1, 2 or 3. buildSutFolderTree then gives every SUT zero result counts.
        HashMap sutQuality = null;
        
        if (AppContext.enabledLicenses.get("QUALITY") != null && AppContext.settings.isQualityInTreesEnabled()) {
            // the SQL dialect of the quality query depends on the database type
            if (AppContext.databaseType == 1) {
                
                // The setting decides how a SUT reaches its testcases: through requirement,
                // specification and test when specifications are in the lifecycle, or directly
                // through requirement and test otherwise. The two queries differ only in the
                // coveringSut subquery.
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    // Each testcase covering the SUT is counted once in success, failure, relative
                    // or notexecuted, according to its latest execution on that SUT (the MAX
                    // timestamp row). A case never run there has a null result after the LEFT JOIN
                    // and, like result 0, counts as not executed. Example: a latest result of 2
                    // adds one to failure.
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       testcase_exec_result=1 AS success,  " + 
                            "\t       testcase_exec_result=2 AS failure,  " + 
                            "\t       testcase_exec_result=3 AS relative,  " + 
                            "\t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id " + 
                            "\t\t   AND table_req_spec.specification_id=table_spec_test.specification_id " + 
                            "\t\t   AND table_spec_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                } else {
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       testcase_exec_result=1 AS success,  " + 
                            "\t       testcase_exec_result=2 AS failure,  " + 
                            "\t       testcase_exec_result=3 AS relative,  " + 
                            "\t       IF (testcase_exec_result=0 OR testcase_exec_result IS NULL, 1, 0) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id " + 
                            "\t\t   AND table_req_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                }
                // Function 1025 maps each SUT id to a CResultsDescriptor holding the four sums in
                // column order.
                sutQuality = executeMapQuery((short) 1025, query);
            
            } else if (AppContext.databaseType == 2 ||
                       AppContext.databaseType == 3) {
                if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, " +
                            "\t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                            "\t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, " +
                            "\t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_spec, table_spec_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_spec.requirement_id " + 
                            "\t\t   AND table_req_spec.specification_id=table_spec_test.specification_id " + 
                            "\t\t   AND table_spec_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                } else {
                    query =  "SELECT sut_id, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM " + 
                            "    ( " + 
                            "\tSELECT coveringSut.sut_id, coveringSut.case_id,  " + 
                            "\t       (CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) As success, " +
                            "\t       (CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, " +
                            "\t       (CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, " +
                            "\t       (CASE WHEN testcase_exec_result=0 OR testcase_exec_result IS NULL THEN 1 ELSE 0 END) AS notexecuted " + 
                            "\tFROM  " + 
                            "\t    ( " + 
                            "\t\t   SELECT sut_id, case_id " + 
                            "\t\t   FROM table_sut_req, table_req_test, table_case " + 
                            "\t\t   WHERE table_sut_req.requirement_id=table_req_test.requirement_id " + 
                            "\t\t   AND table_req_test.test_id=table_case.test_id " + 
                            "\t    ) coveringSut " + 
                            "\t    LEFT JOIN  " + 
                            "\t    ( " + 
                            "\t\tSELECT executedOnSut.sut_id, executedOnSut.case_id, testcase_exec_result " + 
                            "\t\tFROM table_sess, " + 
                            "\t\t     table_case_exec, " + 
                            "\t\t     ( " + 
                            "\t\t\tSELECT sut_id, case_id, MAX(TIMESTAMP) AS maxTime " + 
                            "\t\t\tFROM table_case_exec, table_sess " + 
                            "\t\t\tWHERE table_sess.campaign_session_id=table_case_exec.campaign_session_id " + 
                            "\t\t\tGROUP BY sut_id, case_id " + 
                            "\t\t      ) executedOnSut " + 
                            "\t\tWHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id " + 
                            "\t\tAND table_sess.sut_id = executedOnSut.sut_id " + 
                            "\t\tAND table_case_exec.case_id = executedOnSut.case_id " + 
                            "\t\tAND table_case_exec.timestamp = executedOnSut.maxTime " + 
                            "\t    ) resultsOnSut " + 
                            "\t    ON resultsOnSut.sut_id = coveringSut.sut_id " + 
                            "\t    AND resultsOnSut.case_id = coveringSut.case_id " + 
                            "    ) stats GROUP BY sut_id";
                }
                sutQuality = executeMapQuery((short) 1025, query);
            }
        }
        
        // Parameter mapping: companyMap, companyFoldersMap, descriptorMap, entryMap, entryLookup,
        // descriptorEntry and sutQuality become companyData, companyFolderData, sutFolderData,
        // folderData, sutData, requirementsData and folderResultsData.
        buildSutTree(companyMap, companyFoldersMap, descriptorMap, entryMap, entryLookup, descriptorEntry, sutQuality, rootNode);

        DatabaseSetup.setMainWindowVisible(false);
        return rootNode;
    }
    
    /**
     * On-demand load of a company's root SUT folders (parent 2) through case 202, which adds each
     * folder and recurses with appendSutSubtree.
     */
    private void loadCompanyFolders(SearchTreeNode node, int companyId) {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "company_id=#company_id# AND folder_id_2=#root_folder_id# " +
                "ORDER BY folder_name";
        // The StringBuilder only turns the int into text; the result equals "" + companyId.
        query = query.replaceFirst("#company_id#", new StringBuilder().append("").append(companyId).toString());
        query = query.replaceFirst("#root_folder_id#", "2");
        runFolderQuery((short) 202, query, node);
    }
    
    /**
     * Adds the SUTs of the folder, then its subfolders, which come back here through case 202.
     * Folder 2, the SUT root, loads nothing.
     */
    private void appendSutSubtree(SearchTreeNode node, int folder_id) {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get sut tree for folder id=\"" + folder_id + "\"...");
        if (folder_id != 2) {
            loadFolderSuts(node, folder_id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                           "folder_id_2=#folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
            runFolderQuery((short) 202, query, node);
        }
    }
    
    /**
     * Case 302 adds one type 11 node per SUT of the folder from its highest revision, with the
     * version and the coverage read through getShort.
     */
    private void loadFolderSuts(SearchTreeNode node, int folder_id) {
        String query = "SELECT table_sut.sut_id, sut_name, sut_version, coverage FROM table_sut, table_sut_data, " +
                "   ( " +
                "    SELECT sut_id, MAX(revision) as rev " +
                "    FROM table_sut_data " +
                "    GROUP BY sut_id " +
                "   ) tmp " +
                "WHERE table_sut.sut_id=table_sut_data.sut_id AND table_sut_data.sut_id=tmp.sut_id AND " +
                "table_sut_data.revision=tmp.rev " +
                "AND folder_id=#folder_id# ORDER BY sut_name, sut_version";
        query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
        runFolderQuery((short) 302, query, node);
    }
    
    /**
     * Builds the agent tree from bulk queries: the folders under root 8, the folder hierarchy,
     * agents per folder and each agent's name and OS. buildAgentTree joins them and registers
     * nodes in the type 3 tables created here.
     */
    public SearchTreeNode getAgentTree() {
        DatabaseSetup.setMainWindowVisible(true);
        type3Nodes = new Hashtable();
        type3Search = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new AgentNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting agent tree (TREE_RETRIEVAL_MEMORY)...");
        

        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "8");
        // Root agent folders by id, in name order; buildAgentTree iterates them in this order.
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        
        // Folder id to agent ids, grouped by function 1003 with the folder name carried along.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "agent_id, agent_name FROM table_agent, " +
                "table_folder WHERE table_agent.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, agent_name, agent_os";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        query = "SELECT agent_id, agent_name, agent_os FROM table_agent";
        // Agent id to AgentData holding name and OS.
        HashMap entryLookup = executeMapQuery((short) 1031, query);
        
        // The maps arrive as rootFolderData, agentRootFolderData, agentFolderData and agentData,
        // in that order.
        buildAgentTree(folderMap, descriptorMap, entryMap, entryLookup, rootNode);
        

        DatabaseSetup.setMainWindowVisible(false);
        return rootNode;
    }
    
    /**
     * On-demand agent folder walk: agents of the folder, then subfolders through case 203, which
     * skips folder 8 and comes back here. Nothing is loaded for folder 8 itself.
     */
    private void appendAgentSubtree(SearchTreeNode node, int folder_id) {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get agent tree for folder id=\"" + folder_id + "\"...");
        if (folder_id != 8) {
            loadFolderAgents(node, folder_id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                           "folder_id_2=#folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
            runFolderQuery((short) 203, query, node);
        }
    }
    
    /**
     * Case 303 adds one type 24 agent node per row with name and OS.
     */
    private void loadFolderAgents(SearchTreeNode node, int folder_id) {
        String query = "SELECT agent_id, agent_name, agent_os FROM table_agent WHERE " +
                "folder_id=#folder_id# ORDER BY agent_name";
        query = query.replaceFirst("#folder_id#", new StringBuilder().append("").append(folder_id).toString());
        runFolderQuery((short) 303, query, node);
    }
    
    /**
     * Builds the SQL report tree: folders under root 12, the folder hierarchy, reports per folder
     * and report names, joined by buildSqlReportTree into the type 11 tables created here.
     */
    public SearchTreeNode getSqlReportTree() {
        DatabaseSetup.setMainWindowVisible(true);
        type11Nodes = new Hashtable();
        type11Search = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new SqlReportNode((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting sql report tree (TREE_RETRIEVAL_MEMORY)...");
        
        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "12");
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "sqlreport_id, sqlreport_name FROM table_sqlreport, " +
                "table_folder WHERE table_sqlreport.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, sqlreport_name";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        query = "SELECT sqlreport_id, sqlreport_name FROM table_sqlreport";
        // Report id to CNameDescriptor; buildSqlReportFolderTree uses it to label the report
        // nodes.
        HashMap entryLookup = executeMapQuery((short) 1001, query);

        // folderMap, descriptorMap, entryMap and entryLookup become rootFolderData,
        // sqlReportRootFolderData, sqlReportFolderData and sqlReportData.
        buildSqlReportTree(folderMap, descriptorMap, entryMap, entryLookup, rootNode);

        DatabaseSetup.setMainWindowVisible(false);
        return rootNode;
    }
    
    

    
    /**
     * Builds the document tree: folders under root 11, the folder hierarchy, attachments per
     * folder and their lock state, joined by buildDocumentTree into the type 10 tables created
     * here.
     */
    public SearchTreeNode getDocumentTree() {
        DatabaseSetup.setMainWindowVisible(true);
        type10Nodes = new Hashtable();
        type10Search = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new DocumentNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting document tree (TREE_RETRIEVAL_MEMORY)...");
                

        query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "folder_id_2=#root_folder_id# ORDER BY folder_name";
        query = query.replaceFirst("#root_folder_id#", "11");
        HashMap folderMap = executeMapQuery((short) 1001, query);
                
        HashMap descriptorMap = 
            executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        
        // Folder id to attachment ids, grouped per folder in attachment_name order.
        query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                "attachment_id, attachment_name FROM table_folder_attach, " +
                "table_folder WHERE table_folder_attach.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, attachment_name";
        HashMap entryMap = executeMapQuery((short) 1003, query);
        
        // the lock flag is computed with the SQL dialect of the database type
        HashMap entryLookup = null;
        // entryLookup stays null for any other database type. The third column is derived from
        // locked_by: on type 1 it is 1 when locked_by is set, and on type 2 it is 1 when locked_by
        // is positive. On type 3 it is 1 when locked_by is set.
        if (AppContext.databaseType == 1) {
            query = "SELECT attachment_id, attachment_name, NOT ISNULL(locked_by), locked_by FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        } else if (AppContext.databaseType == 2) {
            query = "SELECT attachment_id, attachment_name, " +
                    "(CASE WHEN locked_by>0 THEN 1 ELSE 0 END), locked_by " +
                    "FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        } else if (AppContext.databaseType == 3) {
            query = "SELECT attachment_id, attachment_name, (CASE WHEN locked_by IS NOT NULL THEN 1 ELSE 0 END), locked_by" +
                    " FROM table_folder_attach";
            entryLookup = executeMapQuery((short) 1040, query);
        }

        // entryLookup reaches buildDocumentFolderTree as docData, which supplies each document's
        // name, lock flag and locker.
        buildDocumentTree(folderMap, descriptorMap, entryMap, entryLookup, rootNode);

        DatabaseSetup.setMainWindowVisible(false);
        return rootNode;
    }
    
    
    /**
     * Builds the requirement tree according to AppContext.requirementTrackingType: 6 hands the
     * root to an external tree loader, 2 builds generic requirements, and 1 builds internal
     * requirements with status, priority and coverage. Any other value returns the bare root. The
     * type 4 tables are recreated first.
     */
    public SearchTreeNode getRequirementTree() {
        DatabaseSetup.setMainWindowVisible(true);
        type4Nodes = new Hashtable();
        type4Search = new Hashtable();
        SearchTreeNode rootNode = new SearchTreeNode(new RequirementNodeData((short) 1, 0,
                AppContext.translator.getTerm("element.root")));
        String query = "";
        switch (AppContext.requirementTrackingType) {

        case 6:
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting external requirement tree (TREE_RETRIEVAL_MEMORY)...");
            // ServiceRegistry.getTreeDao().populateTree fills the root; no folder query runs on
            // this branch.
            loadExternalRequirements(rootNode);
            break;

        case 2:
            // The generic branch labels each requirement only by its external id.
            requirementMode = 1;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting generic requirement tree (TREE_RETRIEVAL_MEMORY)...");
            
            query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                    "folder_id_2=#root_folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#root_folder_id#", "3");
            HashMap folderMap = executeMapQuery((short) 1001, query);
                    
            HashMap descriptorMap = 
                executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

            query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                    "requirement_id FROM table_req_generic, " +
                    "table_folder WHERE table_req_generic.folder_id=table_folder.folder_id " +
                    "ORDER BY folder_id, requirement_id";
            HashMap entryMap = executeMapQuery((short) 1003, query);
                    
            // Function 1000 maps requirement id to a CIdDescriptor whose id holds external_id;
            // addDocumentSubtree prints it in braces as the node name.
            query = "SELECT requirement_id, external_id FROM table_req_generic ORDER BY external_id DESC";
            HashMap entryLookup = executeMapQuery((short) 1000, query);
            
            HashMap descriptorEntry = null;
            // Links point to specifications when the specification lifecycle setting is on and to
            // tests otherwise; the internal branch makes the same choice.
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                query = "SELECT requirement_id, specification_id FROM table_req_spec" +
                        " ORDER BY requirement_id, specification_id";
                descriptorEntry = executeMapQuery((short) 1002, query);
            } else {
                query = "SELECT requirement_id, test_id FROM table_req_test" +
                        " ORDER BY requirement_id, test_id";
                descriptorEntry = executeMapQuery((short) 1002, query);
            }
    
            // The maps become hashMapRootFolders, hashMapFolders,
            // hashMapFolderGenericRequirements, hashMapGenericRequirements and
            // hashMapGenericRequirementSpecificationIds.
            addRequirementRoots(folderMap, descriptorMap, entryMap, entryLookup, descriptorEntry, rootNode);
            break;
            
        case 1:
            // The internal branch keeps only the latest revision of each requirement.
            requirementMode = 2;
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting requirement tree (TREE_RETRIEVAL_MEMORY)...");
            
            query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                    "folder_id_2=#root_folder_id# ORDER BY folder_name";
            query = query.replaceFirst("#root_folder_id#", "3");
            HashMap folderMap2 = executeMapQuery((short) 1001, query);
                    
            HashMap descriptorMap2 = 
                executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
            
            query = "SELECT table_folder.folder_id, table_folder.folder_name, " +
                    "requirement_id, requirement_name FROM table_req_int, " +
                    "table_folder WHERE table_req_int.folder_id=table_folder.folder_id " +
                    "ORDER BY folder_id, requirement_name";
            HashMap entryMap2 = executeMapQuery((short) 1003, query);
            
            // Requirement id to name, status, priority and coverage from the highest revision,
            // through function 1006.
            query = "SELECT table_req_int.requirement_id, requirement_name, status, priority, coverage FROM table_req_int, table_req_int_data, " +
                    "   ( " +
                    "    SELECT requirement_id, MAX(revision) as rev " +
                    "    FROM table_req_int_data " +
                    "    GROUP BY requirement_id " +
                    "   ) tmp " +
                    "WHERE table_req_int.requirement_id=table_req_int_data.requirement_id AND table_req_int_data.requirement_id=tmp.requirement_id AND " +
                    "table_req_int_data.revision=tmp.rev";
            HashMap entryLookup2 = executeMapQuery((short) 1006, query);
            
           
            HashMap descriptorEntry2 = null;
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                query = "SELECT requirement_id, specification_id FROM table_req_spec" +
                        " ORDER BY requirement_id, specification_id";
                descriptorEntry2 = executeMapQuery((short) 1002, query);
            } else {
                query = "SELECT requirement_id, test_id FROM table_req_test" +
                        " ORDER BY requirement_id, test_id";
                descriptorEntry2 = executeMapQuery((short) 1002, query);
            }
    
            // buildRequirementTree adds the folders and, per requirement, a node whose derived
            // kind equals its coverage whenever the priority weight is nonzero.
            buildRequirementTree(folderMap2, descriptorMap2, entryMap2, entryLookup2, descriptorEntry2, rootNode);
            break;
        }
        

        DatabaseSetup.setMainWindowVisible(false);
        return rootNode;
    }
    
    

    
    
    /**
     * Delegates to ServiceRegistry.getTreeDao().populateTree with the given node.
     */
    public void loadExternalRequirements(SearchTreeNode node) {
        ServiceRegistry.getTreeDao().populateTree(node);
    }
    
    /**
     * Lists the folders that sit directly under the requirement root folder 3 for one category,
     * ordered by name.
     */
    private void loadCategoryRequirements(SearchTreeNode node, int category_id) {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE " +
                "category_id=#category_id# AND folder_id_2=#root_folder_id# " +
                "ORDER BY folder_name";
        query = query.replaceFirst("#category_id#", new StringBuilder().append("").append(category_id).toString());
        query = query.replaceFirst("#root_folder_id#", "3");
        runFolderQuery((short) 205, query, node);
    }
    
    


	private Hashtable treeNodeCache;

  private Hashtable folderNodeCache; 
  private Hashtable childNodeCache;
  private Hashtable specNodes;
  private Hashtable projectNodes;
  private Hashtable testSearchNodes;


	private int developedTests = 0;
	private int authoredTests = 0;
	private int nbTestcases = 0;
	private int developedTestcases = 0;
	private int authoredTestcases = 0;
	
	/**
	 * Looks for requirement nodes
	 */
	private void addRequirementFolders(SearchTreeNode pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get req tree for folder id=\"" + parentId + "\"..."
		);
		// Folder 3 is the requirement root and loads nothing. Any other folder gets its
		// requirements, then its subfolders, which case 205 recurses into.
		if (parentId != 3) {
			loadRequirements(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 205, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	/**
	 * Case 305 adds a type 4 node per requirement of the folder from its highest revision, in name
	 * order, with status, priority and coverage read through getShort.
	 */
	private void loadRequirements(SearchTreeNode pNode, int parentId) {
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
	public SearchTreeNode getSpecTree() {

		DatabaseSetup.setMainWindowVisible(true);

		// The type 5 tables are recreated before any node is registered.
		type5Nodes = new Hashtable();
		type5Search = new Hashtable();
		
		// root node (for FOLDER and CATEGORY nodes)
		SearchTreeNode rootNode = new SearchTreeNode(new SpecificationNodeData((short) 1, 0, AppContext.translator.getTerm("element.root")));
		
		// The five maps below are the root folders under 4, every folder with its children,
		// specification ids per folder, latest revision data per specification and test ids per
		// specification; addSpecificationRoots joins them.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting spec tree (TREE_RETRIEVAL_MEMORY)...");
		
		// adding specification folders
		addSpecificationRoots(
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

		DatabaseSetup.setMainWindowVisible(false);

		return rootNode;
	}

	/**
	 * On-demand load of a category's folders directly under root 4, added through case 206, which
	 * recurses with addSpecFolderTree.
	 */
	private void loadCategoryFolders(SearchTreeNode pNode, int categoryId) {
		runFolderQuery((short) 206,
						"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#category_id#", "" + categoryId).replaceFirst("#root_folder_id#", "4"),
						pNode
		);
	}

	private void addSpecFolderTree(SearchTreeNode pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get spec tree for folder id=\"" + parentId + "\"..."
		);
		// Folder 4, the specification root, loads nothing; other folders get their specifications
		// and then their subfolders.
		if (parentId != 4) {
			loadSpecifications(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 206, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	/**
	 * Case 306 builds type 5 nodes from the highest revision of each specification, in
	 * specification_name order.
	 */
	private void loadSpecifications(SearchTreeNode pNode, int parentId) {
		// add specification nodes for a folder node
		runFolderQuery((short) 306,
						"SELECT table_spec.specification_id, specification_name, status, priority, coverage FROM table_spec, table_spec_data,    (     SELECT specification_id, MAX(revision) as rev     FROM table_spec_data     GROUP BY specification_id    ) tmp WHERE table_spec.folder_id=#folder_id# AND table_spec.specification_id=table_spec_data.specification_id AND table_spec_data.specification_id=tmp.specification_id AND table_spec_data.revision=tmp.rev ORDER BY specification_name".replaceFirst("#folder_id#", "" + parentId),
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
	public SearchTreeNode getProjectTree(boolean includeClosedSprints, boolean includeAssignedTasks) {

		DatabaseSetup.setMainWindowVisible(true);

		// The type 6 tables are recreated before addPlanningRoots registers nodes.
		type6Nodes = new Hashtable();
		type6Search = new Hashtable();

		SearchTreeNode rootNode = new SearchTreeNode(new SpecNodeData((short) 1, 0, AppContext.translator.getTerm("element.root")));

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting project tree (TREE_RETRIEVAL_MEMORY)...");

		// Maps in argument order: root folders under 9, the folder hierarchy, project ids per
		// folder, project names, task root folders per project (parent 10), sprint ids per project
		// (all, or status other than 30), sprint name and status, task ids per folder (all, or
		// tasks linked to no sprint) and task data with a count of sprint links.
		addPlanningRoots(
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

		DatabaseSetup.setMainWindowVisible(false);

		return rootNode;
	}

	/**
	 * Folder 9 is the project root and loads nothing; other folders get their projects, then their
	 * subfolders through case 211.
	 */
	private void addProjectFolderTree(SearchTreeNode pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get project tree for folder id=\"" + parentId + "\"..."
		);
		if (parentId != 9) {
			// project nodes
			loadProjects(pNode, parentId);
			// folders 
			runFolderQuery((short) 211, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	/**
	 * Case 315 adds a type 26 node per project and, for each, its task root folders (case 212) and
	 * then its sprints (case 350).
	 */
	private void loadProjects(SearchTreeNode pNode, int parentId) {
		runFolderQuery((short) 315,
						"SELECT project_id, project_name FROM table_project WHERE folder_id=#folder_id# ORDER BY project_name".replaceFirst("#folder_id#", "" + parentId),
						pNode
		);
	}

	/**
	 * Case 350 adds a type 28 node per sprint of the project with its status, in name order.
	 */
	private void loadProjectTreeSprints(SearchTreeNode pNode, int parentId) {
		runFolderQuery((short) 350,
						"SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint WHERE table_project.project_id=table_sprint.project_id AND table_project.project_id=#project_id# ORDER BY sprint_name".replaceFirst("#project_id#", "" + parentId),
						pNode
		);
	}

	/**
	 * A project's task root folders are those with the project's id and parent folder 10; case 212
	 * adds them as type 29 and recurses with addTaskFolderTree.
	 */
	private void loadProjectRootFolders(SearchTreeNode pNode, int parentId) {
		runFolderQuery((short) 212,
						"SELECT folder_id, folder_name FROM table_folder WHERE project_id=#project_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#project_id#", "" + parentId).replaceFirst("#root_folder_id#", "10"),
						pNode
		);
	}

	private void addTaskFolderTree(SearchTreeNode pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get task tree for folder id=\"" + parentId + "\"..."
		);
		// The guard compares with 9, the project root, so task folders under 10 load their tasks
		// and subfolders here.
		if (parentId != 9) {
			loadTasks(pNode, parentId);
			// add children nodes to the specified parent one;
			// recursive call
			runFolderQuery((short) 212, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId), pNode);
		}
	}

	/**
	 * The fourth column is the comparison COUNT(*)>0, and case 316 passes true for the task when
	 * that column reads as 1.
	 */
	private void loadTasks(SearchTreeNode pNode, int parentId) {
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
	public SearchTreeNode getTestTree() {
		
		DatabaseSetup.setMainWindowVisible(true);

		// root node (for FOLDER and CATEGORY nodes)
		SearchTreeNode rootNode = new SearchTreeNode(new TestNodeData((short) 1, 0, AppContext.translator.getTerm("element.root")));

		// The type 7 tables are recreated before addTestCaseRoots registers nodes.
		type7Nodes = new Hashtable();
		type7Search = new Hashtable();

		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting test tree (TREE_RETRIEVAL_MEMORY)...");

		// The first map lists categories, which addTestCaseRoots treats as top nodes and checks
		// against allowedProjectIds; the second maps each category to its root folders under 5.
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

		DatabaseSetup.setMainWindowVisible(false);
		
		return rootNode;
	}

	/**
	 * Collects the test ids of every category by calling getCategoryTests once per category, in
	 * category_name order.
	 */
	public Vector getAllCategoryTests() {
		
		DatabaseSetup.setMainWindowVisible(true);
		// all categories
		HashMap pHmCategories = executeMapQuery((short) 1001, "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name");

		Vector testVector = new Vector();

		for (Integer categoryId: (Set<Integer>) pHmCategories.keySet()) {
			testVector.addAll(getCategoryTests(categoryId.intValue()));
		}
		
		DatabaseSetup.setMainWindowVisible(false);
		
		return testVector;
	}
	
	/**
	 * Get test ids from a category
	 * @param categoryId
	 * @return testVector
	 */
	public Vector getCategoryTests(int categoryId) {
		
		// Finds the category's root folders under folder 5 and gathers the test ids of each folder
		// tree; a category without folders yields an empty vector.
		DatabaseSetup.setMainWindowVisible(true);
		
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
		// A category missing from the map (no root folder) or with an empty id list adds nothing.
		if (descriptor != null) {
			if (descriptor.idArray != null) {
				for (Integer folderId: (ArrayList<Integer>) descriptor.idArray) {
					// Each getFolderTests call reruns its two table-wide queries for this folder.
					testVector.addAll(getFolderTests(folderId.intValue()));
				}
			}
		}
		
		DatabaseSetup.setMainWindowVisible(false);
		
		return testVector;
	}

	/**
	 * Get test ids from a folder
	 * @param folderId
	 * @return testVector
	 */
	public Vector getFolderTests(int folderId) {
		
		// Returns the ids of the tests in folderId and, recursively, in all its subfolders, with
		// subfolder tests placed before the folder's own.
		DatabaseSetup.setMainWindowVisible(true);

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
		// collectFolderIds walks pHmFolders from folderId and appends the test ids stored in
		// pHmTest for every folder it reaches.
		collectFolderIds(pHmFolders, pHmTest, folderId, resultVector);
	    	
		DatabaseSetup.setMainWindowVisible(false);
		
		return resultVector; 
	}

	/**
	 * Get expl ids from a folder
	 * 
	 * @param folderId
	 * @return explIds
	 */
	public Vector getFolderExpls(int folderId) {
		
		// Returns the exploratory session ids of a folder tree, gathered the same way as
		// getFolderTests.
		DatabaseSetup.setMainWindowVisible(true);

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
		DatabaseSetup.setMainWindowVisible(false);
		
		return resultVector; 
	}

	/**
	 * @return testcaseIds
	 */
	public Vector getAllTestcases() {
		
		// Expands the test ids of all categories into their testcase ids.
		DatabaseSetup.setMainWindowVisible(true);

		Vector testIds = getAllCategoryTests();

		// Test id to the ids of its testcases, grouped by function 1003; tests without testcases
		// are absent because of the inner join.
		HashMap pHmTestcases = executeMapQuery((short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		// The second argument holds test ids here; collectTestIds looks each one up and appends
		// its testcase ids in the order of testIds.
		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseSetup.setMainWindowVisible(false);
		
		return testcaseIds; 
	}


	/**
	 * @param categoryId
	 * @return testcaseIds
	 */
	public Vector getCategoryTestcases(int categoryId) {
	
		// Testcase ids of one category, by the same expansion as getAllTestcases.
		DatabaseSetup.setMainWindowVisible(true);

		Vector testIds = getCategoryTests(categoryId);

		HashMap pHmTestcases = executeMapQuery(	(short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseSetup.setMainWindowVisible(false);
		
		return testcaseIds; 
	}

	/**
	 * @param folderId
	 * @return testcaseIds
	 */
	public Vector getFolderTestcases(int folderId) {
		
		// Testcase ids of one folder tree, by the same expansion.
		DatabaseSetup.setMainWindowVisible(true);

		Vector testIds = getFolderTests(folderId);

		HashMap pHmTestcases = executeMapQuery((short) 1003,
							"SELECT table_test.test_id, test_name, case_id " +
							"FROM table_test, table_case " +
							"WHERE table_test.test_id=table_case.test_id " +
							"ORDER BY test_id"
		);

		Vector testcaseIds = new Vector();

		collectTestIds(pHmTestcases, testIds, testcaseIds);

		DatabaseSetup.setMainWindowVisible(false);
		
		return testcaseIds; 
	}

	/**
	 * Case 207 adds each listed folder as a type 3 node and recurses with addTestFolderTree.
	 */
	private void loadTestCategoryFolders(SearchTreeNode pNode, int categoryId) {
		runFolderQuery((short) 207,
						"SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name".replaceFirst("#category_id#", "" + categoryId).replaceFirst("#root_folder_id#", "5"),
						pNode
		);
	}

	private void addTestFolderTree(SearchTreeNode pNode, int parentId) {
		CTraceUtils.trace((short) 4,
						true,
						"[sql query eng ]  ",
						"recursively get test tree for folder id=\"" + parentId + "\"..."
		);
		// Folder 5, the test root, loads nothing; others get their tests through loadTests, then
		// their subfolders through case 207.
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
		// Counting-only walk used by getTestStatisticsXml: loadTestsForFolder adds the folder's
		// tests to the counters, then case 208 of loadSentences calls this method for each
		// subfolder.
		if (parentId != 5) {
			loadTestsForFolder(parentId);
			// add children folder nodes to the specified parent one;
			// recursive call
			loadSentences((short) 208, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + parentId));
		}
	}

	private void loadTests(SearchTreeNode pNode, int parentId) {
		Connection connection = null;
		try {
			// The connection only prepares the statement; loadChildNodes binds parentId, runs it
			// and closes it, and the connection is freed here afterwards.
			connection = AppContext.connectionPool.getConnection();
			// add test nodes for a folder node
			loadChildNodes((short) 307,
						connection.prepareStatement("SELECT table_test.test_id, test_name, additional_info FROM table_test, table_test_data,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE folder_id = ? AND table_test.test_id=table_test_data.test_id AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev ORDER BY test_name"),
						pNode,
						parentId
			);
		}
		catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
		}
		// Also reached after a caught SQLException; freeConnection then receives null if
		// getConnection itself failed.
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
			// The folder id is written into the SQL text, so accumulateCounts runs the statement
			// without binding parameters.
			connection = AppContext.connectionPool.getConnection();
			// count the tests of a folder
			accumulateCounts((short) 308,
						connection.prepareStatement("SELECT table_test.test_id, test_name, additional_info FROM table_test, table_test_data,    (     SELECT test_id, MAX(revision) as rev     FROM table_test_data     GROUP BY test_id    ) tmp WHERE folder_id = #folder_id# AND table_test.test_id=table_test_data.test_id AND table_test_data.test_id=tmp.test_id AND table_test_data.revision=tmp.rev ORDER BY test_name".replaceFirst("#folder_id#", "" + folderId)
						)
			);
		}
		catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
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
		// All six counters are reset first because accumulateCounts only adds to them. The regular
		// expression below keeps digits and minus signs, so "12a" becomes "12".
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
		// The result is one stat element inside list. Example: a test with 3 testcases all
		// developed and 2 authored, plus a test with 2 testcases and no completion, give
		// nbTests="2" nbTestsDeveloped="1" nbTestsAuthored="0" nbTestcases="5"
		// nbTestcasesDeveloped="3" nbTestcasesAuthored="2".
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
		// -1 stays the result when getConnection or prepareStatement throws; queryIntResult itself
		// also returns -1 for an empty result.
		int nbTestcases = -1;

		try {
			connection = AppContext.connectionPool.getConnection();
			// queryIntResult binds testId to the single placeholder and closes the prepared
			// statement itself.
			nbTestcases = queryIntResult(	(short) 404,
							connection.prepareStatement("SELECT COUNT(*) " +
										"FROM table_case " +
										"WHERE table_case.test_id=?"),
							testId
			);
		}
		catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
		}

		// This runs after an SQLException as well, because the catch handles it.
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

		// Same pattern as countTestcases, restricted to testcases with testcase_dev_completed=1.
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
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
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

	    	// Same pattern, restricted to testcases with testcase_auth_completed=1.
	    	Connection connection = null;
	    	int nbTestcases = -1;

	    	try {
	    		connection = AppContext.connectionPool.getConnection();
	    		nbTestcases = queryIntResult(	(short) 404,
	    						connection.prepareStatement("SELECT COUNT(*) " +
										"FROM table_case " +
	    									"WHERE table_case.test_id=? " +
	    									"AND table_case.testcase_auth_completed=1"),
	    						testId
	    		);
	    	}
	    	catch (SQLException e) {
	    		CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
	    		ThreadUtils.promptRestart();
	    	}

	    	AppContext.connectionPool.freeConnection(connection);
	    	return nbTestcases;
    	}
    	
	/**
	 * Gets the testcase tree of a test
	 *
	 * @return	The tree model
	 */
	public SearchTreeNode getTestcaseTree(int testId) {
		// Builds a standalone tree of the testcases of one test; this root is not attached to any
		// other tree.
		SearchTreeNode testcasePropertiesRootNode = new SearchTreeNode(new TestNodeData((short) 1, 0, AppContext.translator.getTerm("element.root")));

		// Case 500 adds one type 7 node per testcase in testcase_index order and, unlike the other
		// cases, registers none, so these nodes are in no lookup table.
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
		// Without testplan autocompletion nothing is loaded and the sentence vectors keep their
		// previous content.
		if (AppContext.settings.isTestplanAutocompletionEnabled()) {
			loadSentences((short) 600,
					"SELECT testcase_steps " +
					"FROM table_case_data"
			);
		}
	}
	


    /**
     * Loads the campaign, defect and calendar trees from the database.
     */

	private Hashtable folderNodes;

	private Hashtable folderSearch, calendarSearch;



	// --- methods for building campaign trees ---

	/**
	 * Builds the campaign tree in memory.
	 *
	 * @return a root {@link SearchTreeNode} containing the campaign tree(s)
	 */
	public SearchTreeNode buildCampaignTree()
	{
		DatabaseSetup.setMainWindowVisible(true);

		// The type 8 tables are recreated before addProjectTrees registers nodes.
		type8Nodes = new Hashtable<>();
		type8Search = new Hashtable<>();

		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new CampaignNode((short) 1,
			0, AppContext.translator.getTerm("element.root")));
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting campaign tree (TREE_RETRIEVAL_MEMORY)...");

		// structure data
		HashMap rootFolders = executeMapQuery((short) 1001,
			"SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
				.replaceFirst("#root_folder_id#", "6"));
		// Every folder with its child ids; the LEFT JOIN gives childless folders an entry with an
		// empty list.
		HashMap folderLinks = executeMapQuery((short) 1003,
			"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
		// Folder id to campaign ids, in campaign_name order.
		HashMap campaignsInFolders = executeMapQuery((short) 1003,
			"SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id ORDER BY folder_id, campaign_name");
		HashMap campaignNames = executeMapQuery((short) 1001,
			"SELECT campaign_id, campaign_name FROM table_camp");
		// Folder id to exploratory session ids, in expl_name order.
		HashMap explorationsInFolders = executeMapQuery((short) 1003,
			"SELECT table_folder.folder_id, table_folder.folder_name, expl_id FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id ORDER BY folder_id, expl_name");
		// Exploratory session id to name, status, and the start and stop values read as strings.
		HashMap explorationRows = executeMapQuery((short) 1083,
			"SELECT expl_id, expl_name, status, startDate, stopDate FROM table_expl");
		// Sessions not attached to a schedule, per campaign. The null test is written ISNULL on
		// type 1 and IS NULL on types 2 and 3, and the map stays null for any other type.
		HashMap sessionsNoSchedule = null;
		if (AppContext.databaseType == 1)
			sessionsNoSchedule = executeMapQuery((short) 1003,
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id AND ISNULL(schedule_id) ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
		else
		if ((AppContext.databaseType == 2) ||
			(AppContext.databaseType == 3))
			sessionsNoSchedule = executeMapQuery((short) 1003,
				"SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id FROM table_sess, table_camp WHERE table_sess.campaign_id=table_camp.campaign_id AND schedule_id IS NULL ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
		// Campaign id to schedule ids in schedule_name order.
		HashMap schedulesInCampaigns = executeMapQuery((short) 1003,
			"SELECT table_camp.campaign_id, table_camp.campaign_name, schedule_id FROM table_sch, table_camp WHERE table_sch.campaign_id=table_camp.campaign_id ORDER BY campaign_id, schedule_name");
		// Schedule id to name and next start date.
		HashMap scheduleRows = executeMapQuery((short) 1082,
			"SELECT schedule_id, schedule_name, schedule_nextStartDate FROM table_sch");
		// Schedule id to the ids of the sessions it produced.
		HashMap sessionsInSchedules = executeMapQuery((short) 1003,
			"SELECT table_sch.schedule_id, table_sch.schedule_name, campaign_session_id FROM table_sess, table_sch WHERE table_sess.schedule_id=table_sch.schedule_id ORDER BY schedule_id, campaign_session_name, campaign_session_startDate");

		// get meta data
		HashMap sessionStats = null;
		// Without the PROGRESS license the fallback query yields the session fields with all eight
		// counters and times at zero.
		if (AppContext.enabledLicenses.get("PROGRESS") != null)
		{
			// Results are counted per test inside each session and then summed, and each time
			// multiplies a count by test_estimatedTime/1000. Example: 4 successes on a test with
			// estimated time 30000 give a successTime of 120.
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

		// Quality per session: the three result sums over testcases reached from the session's SUT
		// through requirements and tests, plus total*nbInstances, where total counts the SUT's
		// covering testcases and nbInstances the session's instances. Function 1081 turns these
		// into four counts.
		HashMap qualityStats = null;
		if ((AppContext.enabledLicenses.get("QUALITY") != null) && (AppContext.settings.isQualityInTreesEnabled()))
		{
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
		// Case 309 adds each campaign and loads its sessions and schedules right away, so this
		// on-demand walk reaches the whole campaign subtree.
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
		// Case 310 adds the sessions as type 9 nodes with start date, stop date and status.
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
		// Case 311 adds each schedule as type 25 and loads its sessions through
		// loadSessionsInSchedule.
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
		// Case 312 adds the schedule's sessions as type 9 nodes.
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
		// The type 9 tables are recreated before any node is registered.
		type9Nodes = new Hashtable<>();
		type9Search = new Hashtable<>();
		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new DefectNodeData((short) 1,
			0, AppContext.translator.getTerm("element.root")));
		// bugTrackingType 1 is the internal tracker, 2 generic and 3 to 6 external; other values
		// return the bare root.
		switch (AppContext.bugTrackingType)
		{
			case 1:
				// --- internal DB ---
				defectKind = 2;
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting integrated defect tree (TREE_RETRIEVAL_MEMORY)...");
				// When integrated is true every defect is listed per folder, otherwise only
				// defects whose latest revision has a status other than 50; the metadata map
				// always covers every defect.
				addDefectRoots(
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
			case 2:
				// --- generic ---
				defectKind = 1;
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting generic defect tree (TREE_RETRIEVAL_MEMORY)...");
				// Generic defects are keyed by defect id and named by external_id, which function
				// 1000 stores as the id of a CIdDescriptor.
				addGenericDefectRoots(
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
			case 3:
			case 4:
			case 5:
			case 6:
				// --- external ---
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"getting external defect tree (TREE_RETRIEVAL_MEMORY)...");
				// The integrated flag is passed unchanged to the external loader.
				attachTree(root, integrated);
				break;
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
		ServiceRegistry.getSqlDao().selectNode(root, integrated);
	}

	/**
	 * Fetches the folders of the given defect category and places them under the given node.
	 *
	 * @param node {@link SearchTreeNode} the parent node to attach the retrieved folder nodes on
	 * @param category kind of defects
	 */
	private void loadDefectCategoryFolders(final SearchTreeNode node, final int category)
	{
		// Case 210 adds each listed folder as a type 3 defect node and recurses with
		// loadDefectFolder.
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
		// Folder 7, the defect root, loads nothing; others get their defects according to
		// defectKind, then their subfolders through case 210.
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
		// defectKind comes from the last call that set it, so loadDefectFolder must run after
		// buildDefectTree or the dashboard helpers; with the initial 0 no defect is added.
		switch (defectKind)
		{
			case 1: // generic
				// Case 313 shows each generic defect by its external id in braces.
				runFolderQuery((short) 313,
					"SELECT defect_id, external_id FROM table_def_generic WHERE folder_id=#folder_id# ORDER BY external_id DESC"
						.replaceFirst("#folder_id#", "" + folderId),
					node);
				break;
			case 2: // integrated
				// Case 314 lists the folder's defects from their latest revision, ordered by
				// status then name, with status, severity and priority.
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
		// The type 15 tables are recreated before buildPlanningTree registers nodes.
		type15Nodes = new Hashtable<>();
		type15Search = new Hashtable<>();
		// create a search tree node with the proper root node inside
		SearchTreeNode root = new SearchTreeNode(new CalendarNodeData((short) 1,
			0, 0, AppContext.translator.getTerm("element.root")));
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting calendar tree (TREE_RETRIEVAL_MEMORY)...");
		// Arguments in order: users, root folders under 9, the folder hierarchy, projects per
		// folder, sprints per project, availability per user and sprint keyed "userId_sprintId",
		// absences per user and holidays per user through the user's country.
		buildPlanningTree(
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
		// Case 214 adds the folders under 9, except 9 itself, as type 3 calendar nodes for
		// currentUserId and recurses with loadCalendarFolder.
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
		// Folder 9 loads nothing; other folders get their projects through case 351, then their
		// subfolders through case 214.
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


  private Hashtable testSearch;

  /**
   * Case 352 adds a type 28 node per sprint and loads its availability for currentUserId, one
   * extra query per sprint.
   */
  private void loadSprints(SearchTreeNode parent, int projectId)
  {
    String query = "SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint WHERE table_project.project_id=table_sprint.project_id AND table_project.project_id=#project_id# ORDER BY sprint_name".replaceFirst("#project_id#", projectId + "");
    runFolderQuery((short)352, query, parent);
  }

  /**
   * Returns day to availability for one developer in one sprint; it is empty when the developer
   * has no row or the availability is not positive.
   */
  private Hashtable loadSprintAvailability(String sprintId, String userId)
  {
    // Both ids are inserted as text, and replaceFirst fills the single occurrence of each
    // placeholder.
    String query = "SELECT start_date, stop_date, availability  FROM table_sprint, table_sprint_developer WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id AND table_sprint_developer.sprint_id=#sprint_id# AND user_id=#user_id#".replaceFirst("#sprint_id#", sprintId).replaceFirst("#user_id#", userId);

    // loadDailyValues reads only the first returned row.
    return loadDailyValues(query);
  }

  /**
   * Runs a SQL text on a pooled connection and interprets the rows according to functionId: each
   * case adds nodes under rootNode, registers them for one tree type and, for folder-like rows,
   * calls a helper that issues the next query. The recursion runs while this call still holds its
   * connection, statement and open result set, so a folder depth of n keeps about n connections
   * busy at once. Exceptions are traced, followed by ThreadUtils.promptRestart, and never reach
   * the caller.
   */
  private void runFolderQuery(short functionId, String aQuery, SearchTreeNode rootNode)
  {
    ResultSet result = null;

    Connection aConn = null;

    Statement stmt = null;
    try {
      aConn = AppContext.connectionPool.getConnection();

      // createStatement() with no arguments; the cases here only move forward with next().
      stmt = aConn.createStatement();

      switch (functionId)
      {
      case 102:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCOMPANIESFORSUTTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          // Cases 101 to 106 skip the row whose id text is "1"; the name column becomes the node
          // label.
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new SutNodeData((short)13, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)2, newChild);
            // Each company loads its SUT root folders immediately, so its whole subtree is built
            // before the next company row is read.
            loadCompanyFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 101:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCOMPANIESFORUSERTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new UserNodeData((short)13, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)1, newChild);
            // Companies in the user tree load their root folders (under 1) through
            // addCompanyFolders.
            addCompanyFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 103:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORREQTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new RequirementNodeData((short)2, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)4, newChild);
            // Each category loads its requirement root folders through loadCategoryRequirements.
            loadCategoryRequirements(newChild, result.getInt(1));
          }
        }

        break;
      case 104:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORSPECTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new SpecificationNodeData((short)2, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)5, newChild);
            // Each category loads its specification root folders through loadCategoryFolders.
            loadCategoryFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 105:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORTESTTREE...");
        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new TestNodeData((short)2, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);

            registerNode((short)7, newChild);
            // Each category loads its test root folders through loadTestCategoryFolders.
            loadTestCategoryFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 106:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORDEFECTTREE...");
        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)2, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)9, newChild);
            // Each category loads its defect root folders through loadDefectCategoryFolders.
            loadDefectCategoryFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 201:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_USERROOTFOLDERS_FROM_COMPANY...");
        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          SearchTreeNode newChild = new SearchTreeNode(new UserNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)1, newChild);
          // Folder nodes are type 3; addFolderSubtree then loads the users and subfolders of this
          // folder.
          addFolderSubtree(newChild, result.getInt(1));
        }

        break;
      case 209:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CAMPAIGNROOTFOLDERS...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Skips the campaign root 6 by comparing the id text.
          if (!result.getString(1).equalsIgnoreCase("6")) {
            SearchTreeNode newChild = new SearchTreeNode(new CampaignNode((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);

            registerNode((short)8, newChild);
            loadCampaignFolder(newChild, result.getInt(1));
          }
        }

        break;
      case 202:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_SUTROOTFOLDERS_FROM_COMPANY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SutNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)2, newChild);
          // No root check here; appendSutSubtree itself loads nothing for folder 2.
          appendSutSubtree(newChild, result.getInt(1));
        }

        break;
      case 203:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_AGENTROOTFOLDERS...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Skips the agent root 8.
          if (!result.getString(1).equalsIgnoreCase("8")) {
            SearchTreeNode newChild = new SearchTreeNode(new AgentNodeData((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)3, newChild);
            appendAgentSubtree(newChild, result.getInt(1));
          }
        }

        break;
      case 205:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_REQROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new RequirementNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)4, newChild);
          // addRequirementFolders loads the folder's requirements, then its subfolders through
          // this same case.
          addRequirementFolders(newChild, result.getInt(1));
        }

        break;
      case 206:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_SPECROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecificationNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)5, newChild);
          // Same pattern for specification folders through addSpecFolderTree.
          addSpecFolderTree(newChild, result.getInt(1));
        }

        break;
      case 207:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TESTROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new TestNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)7, newChild);
          // Same pattern for test folders through addTestFolderTree.
          addTestFolderTree(newChild, result.getInt(1));
        }

        break;
      case 210:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_DEFECTROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)9, newChild);
          // loadDefectFolder loads this folder's defects and subfolders; which defects appear
          // depends on defectKind.
          loadDefectFolder(newChild, result.getInt(1));
        }

        break;
      case 211:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_PROJECTROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          // Case 211 skips the project root 9 by integer comparison.
          if (result.getInt(1) != 9)
          {
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)6, newChild);
            addProjectFolderTree(newChild, result.getInt(1));
          }
        }
        break;
      case 212:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TASKROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          if (result.getInt(1) != 9)
          {
            // Task folders are type 29 nodes in the type 6 tables.
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)29, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)6, newChild);
            addTaskFolderTree(newChild, result.getInt(1));
          }
        }
        break;
      case 213:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CALENDARUSERROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // The user node carries its own id as its user id. currentUserId then takes this row's
          // id, so loadCalendarRootFolder and any nested calendar queries see it.
          SearchTreeNode newChild = new SearchTreeNode(new CalendarNodeData((short)12, result.getInt(1), result.getInt(1), result.getString(2)));

          this.currentUserId = result.getString(1);
          rootNode.add(newChild);
          registerNode((short)15, newChild);
          // Each user loads the calendar folders under 9 before the next row; after the loop
          // currentUserId holds the last user's id.
          loadCalendarRootFolder(newChild);
        }

        break;
      case 214:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CALENDARPROJECTROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          if (result.getInt(1) != 9)
          {
            // The owner id comes from currentUserId, set by case 213, and the folder id from the
            // row.
            SearchTreeNode newChild = new SearchTreeNode(new CalendarNodeData((short)3, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            registerNode((short)15, newChild);
            loadCalendarFolder(newChild, result.getInt(1));
          }
        }

        break;
      case 301:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSERS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Columns 3 and 4 become booleans that are true only for the value 1.
          SearchTreeNode newChild = new SearchTreeNode(new UserNodeData((short)12, result.getInt(1), result.getString(2), result.getInt(3) == 1, result.getInt(4) == 1));

          rootNode.add(newChild);
          registerNode((short)1, newChild);
        }
        break;
      case 302:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSUTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Columns are id, name, version and coverage, the last read through getShort.
          SearchTreeNode newChild = new SearchTreeNode(new SutNodeData((short)11, result.getInt(1), result.getString(2), result.getString(3), result.getShort(4)));

          rootNode.add(newChild);
          registerNode((short)2, newChild);
        }
        break;
      case 303:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETAGENTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new AgentNodeData((short)24, result.getInt(1), result.getString(2), result.getString(3)));

          rootNode.add(newChild);
          registerNode((short)3, newChild);
        }
        break;
      case 305:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETREQUIREMENTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Columns 3 to 5 (status, priority, coverage) are read through getShort.
          SearchTreeNode newChild = new SearchTreeNode(new RequirementNodeData((short)4, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          registerNode((short)4, newChild);
        }
        break;
      case 306:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATIONS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecificationNodeData((short)5, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          registerNode((short)5, newChild);
        }
        break;
      case 310:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_CAMPAIGNID...");

        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          // Column 5 is the session status in the query of loadSessionsInCampaign; it is read here
          // with getShort, and in case 312 with getInt cast to short, which gives the same value
          // within the short range.
          short sessionDefectCount = result.getShort(5);

          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)9, result.getInt(1), result.getString(2), result.getString(3), result.getString(4), sessionDefectCount));

          rootNode.add(childNode);
          registerNode((short)8, childNode);
        }
        break;
      case 312:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_SCHEDULEID...");

        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          short sessionDefectCount = (short)result.getInt(5);

          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)9, result.getInt(1), result.getString(2), result.getString(3), result.getString(4), sessionDefectCount));

          rootNode.add(childNode);
          registerNode((short)8, childNode);
        }
        break;
      case 311:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSCHEDULES_FOR_CAMPAIGNID...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)25, result.getInt(1), result.getString(2), result.getString(3)));

          rootNode.add(childNode);
          registerNode((short)8, childNode);
          // The schedule's sessions are loaded before the next schedule row is read, so they end
          // up under their schedule node.
          loadSessionsInSchedule(childNode, result.getInt(1));
        }
        break;
      case 309:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new CampaignNode((short)8, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)8, newChild);
          // loadSessionsInCampaign lists every session of the campaign, scheduled or not, before
          // the schedule nodes, so a session produced by a schedule also appears again under that
          // schedule.
          loadSessionsInCampaign(newChild, result.getInt(1));
          loadSchedulesInCampaign(newChild, result.getInt(1));
        }

        break;
      case 315:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETPROJECTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)26, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)6, newChild);
          // Task root folders are added before the sprints, so each project shows its folders
          // first.
          loadProjectRootFolders(newChild, result.getInt(1));
          loadProjectTreeSprints(newChild, result.getInt(1));
        }
        break;
      case 350:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPRINTS_FOR_PROJECTID...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          short sprintStatus = result.getShort(3);

          // Sprint nodes carry the status read from column 3.
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)28, result.getInt(1), sprintStatus, result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)6, newChild);
        }

        break;
      case 316:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTASKS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Column 3 is the estimate read as a double and column 4 the sprint-link flag, true only
          // for 1.
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)27, result.getInt(1), (short)-1, result.getString(2), result.getDouble(3), result.getInt(4) == 1));

          rootNode.add(newChild);
          registerNode((short)6, newChild);
        }

        break;
      case 314:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_INTEGRATED_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Defects carry status, severity and priority read through getShort.
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)10, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          registerNode((short)9, newChild);
        }
        break;
      case 313:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_GENERIC_FOR_FOLDERID...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // The external id is wrapped in braces to form the label, so 42 becomes "{42}".
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)10, result.getInt(1), "{" + result.getString(2) + "}"));

          rootNode.add(newChild);
          registerNode((short)9, newChild);
        }
        break;
      case 500:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTCASES...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Columns 4 and 5 become the authoring and development completion flags, true only for
          // 1, and column 3 is the testcase index.
          rootNode.add(new SearchTreeNode(new TestNodeData((short)7, result.getInt(1), result.getString(2), result.getInt(3), result.getInt(4) == 1, result.getInt(5) == 1)));
        }

        break;
      case 351:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Calendar projects are type 26 and load their sprints right away through loadSprints.
          SearchTreeNode newChild = new SearchTreeNode(new CalendarNodeData((short)26, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          registerNode((short)15, newChild);
          loadSprints(newChild, result.getInt(1));
        }

        break;
      case 352:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // One availability query runs per sprint row, for currentUserId.
          Hashtable sprintAvailabilities = loadSprintAvailability(result.getString(1), this.currentUserId);

          SearchTreeNode newChild = new SearchTreeNode(new CalendarNodeData((short)28, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2), result.getShort(3), sprintAvailabilities));

          rootNode.add(newChild);
          registerNode((short)15, newChild);
        }
        break;
      // An unknown id only produces a trace; the connection is still freed below.
      default:
        CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
      }

      // The result set and statement are closed here and again in finally; the finally pass is the
      // one that runs after an exception.
      if (result != null)
        try {
          result.close();
        } catch (SQLException sqlE) {
          CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + sqlE.getMessage());
          ThreadUtils.promptRestart();
        }
      if (stmt != null)
        try {
          stmt.close();
        } catch (SQLException sqlE) {
          CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + sqlE.getMessage());
          ThreadUtils.promptRestart();
        }
    } catch (SQLException sqlE) { CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + sqlE.getMessage());
      // The failing SQL text is traced along with the message and stack trace.
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: " + aQuery);
      sqlE.printStackTrace();
      ThreadUtils.promptRestart();
    } catch (NumberFormatException nfEx) {
      // Raised when currentUserId is null or not numeric in cases 214, 351 and 352.
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "invalid convertion string -> int...");
      ThreadUtils.promptRestart();
    } catch (Exception ex) {
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "sql connection lost");

      ex.printStackTrace();
      ThreadUtils.promptRestart();
    }
    finally
    {
      if (result != null)
        try {
          result.close();
        } catch (SQLException sqlE) {
          CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + sqlE.getMessage());
          ThreadUtils.promptRestart();
        }
      if (stmt != null)
        try {
          stmt.close();
        } catch (SQLException sqlE) {
          CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQLException: " + sqlE.getMessage());
          ThreadUtils.promptRestart();
        }
    }
    // The connection is returned after the finally block; since every Exception is caught above,
    // this line also runs on the failure paths.
    AppContext.connectionPool.freeConnection(aConn);
  }


    /**
     * The step, parameter and check lists are filled by loadSentences.
     */
    private Hashtable primaryTable;
    private Hashtable secondaryTable;
    HashMap primaryMap;
    HashMap secondaryMap;


    /**
     * Runs a SQL text for one of two functions: 208 walks test folders for the statistics
     * counters, and 600 parses testcase step XML into the sentence vectors. Errors are traced and
     * end in ThreadUtils.promptRestart.
     */
    private void loadSentences(short sqlFunctionId, String query) {
        ResultSet res = null;
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = AppContext.connectionPool.getConnection();
            stmt = conn.createStatement();
            switch (sqlFunctionId) {
                case 208:
                    res = stmt.executeQuery(query);
                    while (res.next()) {
                        // Each row's folder id recurses through loadTestFolders while this result
                        // set stays open on its own connection.
                        loadTestFolders(res.getInt(1));
                    }
                    break;
                case 600:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTPLANSENTENCES...");
                    res = stmt.executeQuery(query);
                    while (res.next()) {
                        // Column 1 holds an XML document; a null document, or one without a first
                        // child, is skipped.
                        Document document = CXmlDocumentFactory.createXMLDoc(res.getString(1));
                        if (document != null) {
                            Node parentNode = document.getFirstChild();
                            if (parentNode != null) {
                                // Steps are only the object elements of type step directly under
                                // the first child, while parameters and checks below are searched
                                // among all descendants.
                                NodeList childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "object[@type='step']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    // The description attribute's value is the sentence;
                                    // addSentence keeps one copy of each text.
                                    addSentence(primarySentences, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                                childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "descendant::object[@type='parameter']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    addSentence(parameters, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                                childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "descendant::object[@type='check']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    addSentence(checks, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                            }
                        }
                    }
                    // Sorting happens once after all rows, so the vectors are in
                    // CUtils.sortStringVector order when this case ends.
                    CUtils.sortStringVector(primarySentences);
                    CUtils.sortStringVector(parameters);
                    CUtils.sortStringVector(checks);
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        // The connection is released after the finally block, as in runFolderQuery.
        AppContext.connectionPool.freeConnection(conn);
    }

    // Maps every day from the first returned date to the second one onto the returned value
    private Hashtable loadDailyValues(String query) {
        ResultSet res = null;
        Connection conn = null;
        Statement stmt = null;
        Hashtable values = new Hashtable();
        try {
            conn = AppContext.connectionPool.getConnection();
            stmt = conn.createStatement();
            res = stmt.executeQuery(query);
            // Only the first row counts; further rows are ignored and no row leaves the table
            // empty.
            if (res.next()) {
                String d1 = res.getString(1), d2 = res.getString(2);
                Short value = res.getShort(3);
                // A zero or negative value adds no day at all.
                if (value.shortValue() > 0) {
                    Calendar date = Calendar.getInstance();
                    date.setTime(CCalendarUtils.stringToCalendar(d1).getTime());
                    // Both ends are inclusive, keys come from
                    // CCalendarUtils.calendarToSimpleString, and each day maps to the same Short.
                    // Example: a three-day range with availability 50 gives three keys, each
                    // mapped to 50.
                    while (date.compareTo(CCalendarUtils.stringToCalendar(d2)) <= 0) {
                        values.put(CCalendarUtils.calendarToSimpleString(date), value);
                        date.add(Calendar.DATE, 1);
                    }
                }
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        AppContext.connectionPool.freeConnection(conn);
        // The table is returned even after an error, holding the days added before it.
        return values;
    }

    /**
     * Binds parentNodeId to the statement's single parameter, runs it and, for function 307, adds
     * one type 6 test node per row. The method closes the statement it was given, while the
     * connection stays with the caller.
     */
    public void loadChildNodes(short sqlFunctionId, PreparedStatement prepStmt, SearchTreeNode currentNode, int parentNodeId) {
        ResultSet res = null;
        try {
            prepStmt.setInt(1, parentNodeId);
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 307:
                    while (res.next()) {
                        int id = res.getInt(1);
                        // Each test node gets an empty attribute map and a testcase count that
                        // costs one more query and pooled connection per test.
                        SearchTreeNode child = new SearchTreeNode(new TestNodeData((short) 6, id, res.getString(2), (short) -1, new HashMap(), countTestcases(id)));
                        currentNode.add(child);
                        registerNode((short) 7, child);
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
    }

    /**
     * Runs the prepared statement as given, without binding parameters, and for function 308 adds
     * every returned test to the statistics counters. Three count queries run per test, each on
     * its own pooled connection.
     */
    public void accumulateCounts(short sqlFunctionId, PreparedStatement prepStmt) {
        ResultSet res = null;
        try {
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 308:
                    while (res.next()) {
                        int id = res.getInt(1);
                        int testcases = countTestcases(id);
                        int devCompleted = countDevCompletedTestcases(id);
                        int authCompleted = countAuthCompletedTestcases(id);
                        // nbTests grows for every row, whatever its testcases.
                        nbTests++;
                        if (testcases > 0) {
                            // developedTests counts tests whose testcases are all dev-completed.
                            if (testcases == devCompleted) {
                                developedTests++;
                            }
                        }
                        // Tests with zero testcases still raise nbTests but never count as fully
                        // dev-completed or fully authored. Example: 3 testcases, 3 dev-completed
                        // and 2 auth-completed raise nbTests and developedTests by one, leave
                        // authoredTests unchanged, and add 3, 3 and 2 to the testcase counts.
                        if (testcases > 0) {
                            if (testcases == authCompleted) {
                                authoredTests++;
                            }
                        }
                        nbTestcases += testcases;
                        developedTestcases += devCompleted;
                        authoredTestcases += authCompleted;
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
    }

    /**
     * Binds the int argument to parameter 1 and, for function 404, returns the first column of the
     * first row, or -1 when there is no row, the function id is unknown or an exception occurs.
     * The finally block closes both the result set and the prepared statement, even after the
     * early returns.
     */
    public int queryIntResult(short sqlFunctionId, PreparedStatement prepStmt, int user_id) {
        ResultSet res = null;
        try {
            prepStmt.setInt(1, user_id);
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 404:
                    if (res.next()) {
                        return res.getInt(1);
                    } else {
                        return -1;
                    }
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    return -1;
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        // Reached only when an exception was caught above.
        return -1;
    }

    /**
     * Joins the user-tree maps: companies (groupIndex), company root folders (groupIdArrays), the
     * folder hierarchy (groupNames) and the user and group maps handed on to buildUserGroupTree.
     * Companies with id 1 or below, and companies or folders that a non-administrator may not see,
     * are left out.
     */
    private void buildCompanyTree(HashMap groupIndex, HashMap groupIdArrays, HashMap groupNames, HashMap projectsIndex, HashMap folderTypeIndex,
                                  HashMap testplanIndex, HashMap testsIndex, SearchTreeNode rootNode) {
        String companyName;
        CIdArrayDescriptor groupIdArrayDesc;
        CNameAndIdArrayDescriptor folderType;
        // Iteration follows the company_name order of the LinkedHashMap.
        for (Integer companyIdObject : (Set<Integer>) groupIndex.keySet()) {
            int companyId = companyIdObject;
            if (AppContext.isAdministrator() || (AppContext.allowedCompanyIds.contains(companyId))) {
                if (companyId > 1) {
                    companyName = ((CNameDescriptor) groupIndex.get(companyId)).name;
                    SearchTreeNode companyNode = new SearchTreeNode(new UserNodeData((short) 13, companyId, companyName));
                    rootNode.add(companyNode);
                    registerNode((short) 1, companyNode);
                    // A company with no root folder still gets its node, just without children.
                    groupIdArrayDesc = (CIdArrayDescriptor) groupIdArrays.get(companyId);
                    if (groupIdArrayDesc != null) {
                        CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "company: " + companyName);
                        for (Integer subGroupIdObject : (ArrayList<Integer>) groupIdArrayDesc.idArray) {
                            int subGroupId = subGroupIdObject;
                            // Folder ids 1 and below are skipped, which excludes the user root
                            // folder.
                            if (subGroupId > 1) {
                                // Groups are checked against allowedFolderIds, while companies
                                // are checked against allowedCompanyIds.
                                if (AppContext.isAdministrator() || (AppContext.allowedFolderIds.contains(subGroupId))) {
                                    // The folder hierarchy supplies the name and child ids; a
                                    // folder missing from it is left out.
                                    folderType = (CNameAndIdArrayDescriptor) groupNames.get(subGroupId);
                                    if (folderType != null) {
                                        CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + folderType);
                                        SearchTreeNode projectNode = new SearchTreeNode(new UserNodeData((short) 3, subGroupId, folderType.name));
                                        companyNode.add(projectNode);
                                        registerNode((short) 1, projectNode);
                                        // Arguments shift again: the hierarchy becomes
                                        // userGroupData, users per folder groupFolderData, groups
                                        // per folder userFolderData, UserData per user userData
                                        // and group names userGroupNames.
                                        buildUserGroupTree(groupNames, projectsIndex, folderTypeIndex, testplanIndex, testsIndex, subGroupId, folderType, projectNode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    private Hashtable hsNodes;


    // Builds the user group/user tree below a folder
    private void buildUserGroupTree(HashMap userGroupData, HashMap groupFolderData,
            HashMap userFolderData, HashMap userData, HashMap userGroupNames,
            int parentId, CNameAndIdArrayDescriptor userGroupDescriptor, SearchTreeNode root) {
        // Subfolders come first, each recursing, so a folder's child folders appear before its
        // groups and users.
        if (userGroupDescriptor.idArray != null) {
            for (int userGroupId : (ArrayList<Integer>) userGroupDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(userGroupId)) {
                    continue;
                }
                // A subfolder without an entry in the hierarchy is skipped.
                CNameAndIdArrayDescriptor usrGrpDescriptor = (CNameAndIdArrayDescriptor) userGroupData.get(userGroupId);
                if (usrGrpDescriptor == null) {
                    continue;
                }
                SearchTreeNode newChild = new SearchTreeNode(
                        new UserNodeData((short) 3, userGroupId, usrGrpDescriptor.name));
                root.add(newChild);
                registerNode((short) 1, newChild);
                // The same lookup repeated; its child ids drive the recursion into the subfolder.
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) userGroupData.get(userGroupId);
                if (pair != null) {
                    buildUserGroupTree(userGroupData, groupFolderData, userFolderData,
                            userData, userGroupNames, userGroupId, pair, newChild);
                }
            }
        }

        // Process user groups in this folder
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) userFolderData.get(parentId);
        // userFolderData holds the user group ids of each folder here; groups become type 33 nodes
        // named from userGroupNames.
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (int i = 0; i < pair.idArray.size(); i++) {
                int userId = ((Integer) pair.idArray.get(i)).intValue();
                CNameDescriptor ngDescriptor = (CNameDescriptor) userGroupNames.get(userId);
                if (ngDescriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing user group data " + userId);
                    continue;
                }
                SearchTreeNode newChild = new SearchTreeNode(
                        new UserNodeData((short) 33, userId, ngDescriptor.name));
                root.add(newChild);
                registerNode((short) 1, newChild);
            }
        }

        // Process users in this folder
        pair = (CNameAndIdArrayDescriptor) groupFolderData.get(parentId);
        // groupFolderData holds the user ids of each folder here.
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (int i = 0; i < pair.idArray.size(); i++) {
                int userId = ((Integer) pair.idArray.get(i)).intValue();
                // Users come from the user data map and get the user kind with the enabled and
                // LDAP flags. Missing ones are logged and skipped.
                UserData userDescr = (UserData) userData.get(userId);
                if (userDescr == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing user data " + userId);
                    continue;
                }
                SearchTreeNode newChild = new SearchTreeNode(new UserNodeData(
                        (short) 12, userId, userDescr.name, userDescr.enabled, userDescr.ldap));
                root.add(newChild);
                registerNode((short) 1, newChild);
            }
        }
    }

    // Build an activity/sprints tree
    private void buildPlanningTree(HashMap userData, HashMap rootFolderData, HashMap activityFolderData,
            HashMap projectFolderData, HashMap projectData, HashMap sprintData, HashMap absenceDataForDays,
            HashMap holidayDataForDays, SearchTreeNode root) {
        // -------------------------------------------------------------------------------- Process users
        for (Object o : userData.keySet()) {
            // Every user gets a full copy of the project folder tree, so the node count grows with
            // users times folders.
            int userId = (Integer) o;
            UserData userDescr = (UserData) userData.get(userId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   user: " + userId + " " + userDescr);

            // -------------------------------------------------------------------------------- Absences data
            Hashtable absenceData = new Hashtable();
            // Absence ranges are expanded into one entry per day, inclusive, keyed by
            // calendarToSimpleString, each holding a StatusEntry with the range's type and status;
            // a later range covering the same day replaces the earlier entry.
            AbsencesDescriptor ad = (AbsencesDescriptor) absenceDataForDays.get(userId);
            if (ad != null) { // at least one absence
                ArrayList absences = ad.absences;
                for (int j = 0; j < absences.size(); j++) {
                    DateRange dr = (DateRange) absences.get(j);
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(CCalendarUtils.stringToCalendar(dr.startDate).getTime());
                    while (cd.compareTo(CCalendarUtils.stringToCalendar(dr.endDate)) <= 0) {
                        absenceData.put(CCalendarUtils.calendarToSimpleString(cd), new StatusEntry(dr.type, dr.status));
                        cd.add(Calendar.DATE, 1);
                    }
                }
            }

            // -------------------------------------------------------------------------------- Holiday dates
            Hashtable holidayData = new Hashtable();
            // Holiday ranges are expanded the same way, with Boolean true values.
            HolidayDescriptor hd = (HolidayDescriptor) holidayDataForDays.get(userId);
            if (hd != null) { // at least one holiday date
                ArrayList holidays = hd.holidays;
                for (int j = 0; j < holidays.size(); j++) {
                    DateRangeSpec dr = (DateRangeSpec) holidays.get(j);
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(CCalendarUtils.stringToCalendar(dr.startDate).getTime());
                    while (cd.compareTo(CCalendarUtils.stringToCalendar(dr.endDate)) <= 0) {
                        holidayData.put(CCalendarUtils.calendarToSimpleString(cd), new Boolean(true));
                        cd.add(Calendar.DATE, 1);
                    }
                }
            }

            // The user node carries the user id twice, as owner and as node id, plus both day
            // tables.
            CalendarNodeData usrData = new CalendarNodeData((short) 12, userId, userId, userDescr.name, absenceData, holidayData);

            SearchTreeNode newChild = new SearchTreeNode(usrData);
            root.add(newChild);
            registerNode((short) 15, newChild);

            // -------------------------------------------------------------------------------- Process project folders
            for (Object anActivityFolderData2 : rootFolderData.keySet()) {
                int folderId = (Integer) anActivityFolderData2;
                // Ids 1 and below and the project root 9 are skipped.
                if ((folderId <= 1) || (folderId == 9)) {
                    continue;
                }
                // The root folder's name and child ids come from the hierarchy; a missing entry
                // skips that folder.
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) activityFolderData.get(folderId);
                if (pair == null) {
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      rootFolder: " + pair);
                CalendarNodeData projectFolderNodeData = new CalendarNodeData(
                        (short) 3, userId, folderId, pair.name);
                SearchTreeNode folderNode = new SearchTreeNode(projectFolderNodeData);
                newChild.add(folderNode);
                registerNode((short) 15, folderNode);
                // The recursion receives the hierarchy, projects per folder, sprints per project
                // and the per-user sprint data.
                buildProjectFolderTree(activityFolderData, projectFolderData,
                        projectData, sprintData, userId, folderId, pair, folderNode);
            }
        }
    }

    // Build a project folder/project/sprint tree
    private void buildProjectFolderTree(HashMap activityFolderData, HashMap projectFolderData, HashMap projectData, HashMap sprintData,
            int userId, int parentId, CNameAndIdArrayDescriptor projectFolderActDescr, SearchTreeNode currentActNode) {
        // Process subgroups
        if (projectFolderActDescr.idArray != null) {
            // Every child folder becomes a type 3 node owned by userId before the recursion goes
            // into it.
            for (int projectFolderId : (ArrayList<Integer>) projectFolderActDescr.idArray) {
                CNameAndIdArrayDescriptor pfActDescriptor = (CNameAndIdArrayDescriptor) activityFolderData.get(projectFolderId);
                CalendarNodeData projectFolderNodeData = new CalendarNodeData((short) 3,
                        userId,
                        projectFolderId,
                        pfActDescriptor.name);
                SearchTreeNode newActNode = new SearchTreeNode(projectFolderNodeData);
                currentActNode.add(newActNode);
                registerNode((short) 15, newActNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) activityFolderData.get(projectFolderId);
                if (pair != null) {
                    buildProjectFolderTree(activityFolderData, projectFolderData, projectData,
                            sprintData, userId, projectFolderId, pair, newActNode);
                }
            }
        }

        // projectFolderData lists the project ids of parentId.
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) projectFolderData.get(parentId);
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         folder: " + pair);

            // -------------------------------------------------------------------------------- Projects
            for (int j = 0; j < pair.idArray.size(); j++) {
                int projectId = (Integer) pair.idArray.get(j);
                // projectData holds the sprint ids of each project under the project's name; a
                // project with no sprint has no entry there and is left out.
                CNameAndIdArrayDescriptor pr = (CNameAndIdArrayDescriptor) projectData.get(projectId);
                if (pr == null) {
                    continue;
                }
                String projectName = pr.name;
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "            project: " + projectId + " " + projectName);
                CalendarNodeData projectNodeData = new CalendarNodeData(
                        (short) 26,
                        userId,
                        projectId,
                        projectName);
                SearchTreeNode newActNode = new SearchTreeNode(projectNodeData);
                currentActNode.add(newActNode);
                registerNode((short) 15, newActNode);

                // The same lookup again; its idArray drives the sprint loop.
                CNameAndIdArrayDescriptor projectDescriptor = (CNameAndIdArrayDescriptor) projectData.get(projectId);
                if (projectDescriptor == null) {
                    continue;
                }
                // -------------------------------------------------------------------------------- Process sprints
                for (Object aProjectDescriptor : projectDescriptor.idArray) {
                    int sprintId = (Integer) aProjectDescriptor;
                    // The key format matches queryUserCalendars, user id and sprint id joined by
                    // "_", for example "7_42"; sprints where the user is not a developer are
                    // skipped.
                    UserSprintData pd = (UserSprintData) sprintData.get(userId + "_" + sprintId);
                    if (pd == null) {
                        continue;
                    }
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "               sprint: " + pd);
                    // One availability query runs per user and sprint.
                    Hashtable sprintAvailability = loadSprintAvailability("" + sprintId, "" + userId);
                    CalendarNodeData sprintNodeData = new CalendarNodeData((short) 28, userId, sprintId, pd.name, pd.status, sprintAvailability);
                    SearchTreeNode sprintsNode = new SearchTreeNode(sprintNodeData);
                    newActNode.add(sprintsNode);
                    registerNode((short) 15, sprintsNode);
                }
            }
        }
    }

    // Build an SUT/folder/SUT tree
    private void buildSutTree(HashMap companyData, HashMap companyFolderData, HashMap sutFolderData,
            HashMap folderData, HashMap sutData, HashMap requirementsData, HashMap folderResultsData,
            SearchTreeNode spec) {
        // Companies follow the name order of companyData.
        for (Object o : companyData.keySet()) {
            int companyId = (Integer) o;
            // Non-administrators see only companies in allowedCompanyIds; ids 1 and below never
            // appear.
            if ((!AppContext.isAdministrator() && !AppContext.allowedCompanyIds.contains(companyId)) || (companyId <= 1)) {
                continue;
            }

            String companyName = ((CNameDescriptor) companyData.get(companyId)).name;
            SearchTreeNode newChild = new SearchTreeNode(
                    new SutNodeData((short) 13, companyId, companyName));
            spec.add(newChild);
            registerNode((short) 2, newChild);
            // companyFolderData gives the company's root SUT folders; a company without any keeps
            // an empty node.
            CIdArrayDescriptor pair = (CIdArrayDescriptor) companyFolderData.get(companyId);
            if (pair != null) {
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "company: " + companyName);
                // Process folders
                for (Object aPair1 : pair.idArray) {
                    int folderId = (Integer) aPair1;
                    // Root folder ids 1 and below, and folders not allowed for a
                    // non-administrator, are skipped.
                    if ((folderId <= 1) || (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(folderId))) {
                        continue;
                    }
                    CNameAndIdArrayDescriptor folderDescriptor = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                    if (folderDescriptor == null) {
                        continue;
                    }
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + folderDescriptor);

                    SearchTreeNode newChild1 = new SearchTreeNode(
                            new SutNodeData((short) 3, folderId, folderDescriptor.name));
                    newChild.add(newChild1);
                    registerNode((short) 2, newChild1);
                    // The recursion gets the hierarchy, SUTs per folder, SutData, requirements per
                    // SUT and the quality results.
                    buildSutFolderTree(sutFolderData, folderData, sutData,
                            requirementsData, folderResultsData, folderId,
                            folderDescriptor, newChild1);
                }
            }
        }
    }

    // Build a folder/SUT tree
    private void buildSutFolderTree(HashMap sutFolderData, HashMap folderData, HashMap sutData,
            HashMap requirementsData, HashMap folderResultsData, int parentId,
            CNameAndIdArrayDescriptor sutFolderDescriptor, SearchTreeNode currentSpecNode) {
        // Process subfolders
        if (sutFolderDescriptor.idArray != null) {
            // Subfolders come before the folder's own SUTs.
            for (int folderId : (ArrayList<Integer>) sutFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(folderId)) {
                    continue;
                }
                CNameAndIdArrayDescriptor slaveSutFolderDescriptor = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                SearchTreeNode newSpecNode = new SearchTreeNode(
                        new SutNodeData((short) 3, folderId, slaveSutFolderDescriptor.name));
                currentSpecNode.add(newSpecNode);
                registerNode((short) 2, newSpecNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sutFolderData.get(folderId);
                if (pair != null) {
                    buildSutFolderTree(sutFolderData, folderData, sutData,
                            requirementsData, folderResultsData, folderId, pair, newSpecNode);
                }
            }
        }

        // Process SUTs
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) folderData.get(parentId);
        // folderData lists the SUT ids of parentId; each needs SutData, or it is traced and
        // skipped.
        if (pair != null) { // at least one folder
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (Object aPair : pair.idArray) {
                int sutId = (Integer) aPair;
                SutData descriptor = (SutData) sutData.get(sutId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing sut data " + sutId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sut       : " + descriptor);
                // A SUT without linked requirements gets an empty list.
                CIdArrayDescriptor requirementDescrForSut = (CIdArrayDescriptor) requirementsData.get(sutId);
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         requirements: " + requirementDescrForSut);
                CResultsDescriptor folderResults = null;
                // folderResultsData is null when quality was not loaded; SUTs missing from it get
                // zero counts.
                if (folderResultsData != null) {
                    folderResults = (CResultsDescriptor) folderResultsData.get(sutId);
                }
                if (folderResults == null) {
                    folderResults = new CResultsDescriptor(0, 0, 0, 0);
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         results: " + folderResults);
                SutNodeData sutNodeData = new SutNodeData(
                        (short) 11, sutId,
                        descriptor.name,
                        descriptor.version, descriptor.coverage,
                        (requirementDescrForSut == null) ? new ArrayList() : requirementDescrForSut.idArray);
                // Each SUT counts as one, and its requirement count is the size of its requirement
                // list.
                sutNodeData.setNbSuts(1);
                sutNodeData.setNbRequirements(sutNodeData.getRequirementIds().size());
                sutNodeData.setEndTime(1L);
                sutNodeData.setTimestamp((long) (1 * descriptor.coverage));
                // With the end time fixed at 1 the division is exact, so status equals the
                // timestamp, the SUT coverage cast to long. A coverage of 7 gives timestamp 7, 7 /
                // 1 = 7, status 7.
                int status = (int) Math.ceil(sutNodeData.getTimestamp() / sutNodeData.getEndTime());
                sutNodeData.setStatus((short) status);

                sutNodeData.setCounts(
                        folderResults.nbSuccess,
                        folderResults.nbFailure,
                        folderResults.nbRelative,
                        folderResults.nbNotExecuted);
                SearchTreeNode newChild = new SearchTreeNode(sutNodeData);
                currentSpecNode.add(newChild);
                registerNode((short) 2, newChild);
            }
        }
    }

    // Build an agent tree
    private void buildAgentTree(HashMap rootFolderData, HashMap agentRootFolderData,
            HashMap agentFolderData, HashMap agentData, SearchTreeNode agentNode) {
        // Root folders arrive in name order; ids 1 and below, the agent root 8, folders not
        // allowed for a non-administrator and folders missing from the hierarchy are skipped.
        for (Object o : rootFolderData.keySet()) {
            int agentRootFolderId = (Integer) o;
            if ((agentRootFolderId <= 1) || (agentRootFolderId == 8)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(agentRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentRootFolderId);
            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new AgentNodeData((short) 3, agentRootFolderId, pair.name));
            agentNode.add(newChild);
            registerNode((short) 3, newChild);

            // Subfolders come before the agents of each folder.
            buildAgentFolderTree(agentRootFolderData, agentFolderData, agentData, agentRootFolderId, pair, newChild);
        }
    }

    // Builds a recursive folder/agent tree
    private void buildAgentFolderTree(HashMap agentRootFolderData, HashMap agentFolderData,
            HashMap agentData, int parentId,
            CNameAndIdArrayDescriptor agentRootFolderDescriptor, SearchTreeNode currentAgentNode) {
        // Process subfolders
        if (agentRootFolderDescriptor.idArray != null) {
            for (int agentFolderId : (ArrayList<Integer>) agentRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(agentFolderId)) {
                    continue;
                }
                // Subfolder names come from agentRootFolderData, the full folder hierarchy.
                CNameAndIdArrayDescriptor slaveAgentRootFolderDescriptor = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentFolderId);
                SearchTreeNode newAgentNode = new SearchTreeNode(
                        new AgentNodeData((short) 3, agentFolderId, slaveAgentRootFolderDescriptor.name));
                currentAgentNode.add(newAgentNode);
                registerNode((short) 3, newAgentNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentRootFolderData.get(agentFolderId);
                if (pair != null) {
                    buildAgentFolderTree(agentRootFolderData, agentFolderData, agentData, agentFolderId, pair, newAgentNode);
                }
            }
        }

        // Process agents
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) agentFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);
            for (Object aPair : pair.idArray) {
                int agentId = (Integer) aPair;
                // agentData gives name and OS; a missing agent is traced and skipped.
                AgentData descriptor = (AgentData) agentData.get(agentId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing agent data " + agentId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         agent: " + descriptor);
                SearchTreeNode newChild = new SearchTreeNode(
                        new AgentNodeData((short) 24, agentId, descriptor.name, descriptor.os));
                currentAgentNode.add(newChild);
                registerNode((short) 3, newChild);
            }
        }
    }

    // Build an SQL report tree
    private void buildSqlReportTree(HashMap rootFolderData, HashMap sqlReportRootFolderData,
            HashMap sqlReportFolderData, HashMap sqlReportData, SearchTreeNode sqlReportNode) {
        // Same filtering as buildAgentTree, with 12 as the root to skip.
        for (Object o : rootFolderData.keySet()) {
            int sqlReportRootFolderId = (Integer) o;
            if ((sqlReportRootFolderId <= 1) || (sqlReportRootFolderId == 12)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(sqlReportRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(sqlReportRootFolderId);
            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new SqlReportNode(
                    (short) 3, sqlReportRootFolderId, pair.name));
            sqlReportNode.add(newChild);
            registerNode((short) 11, newChild);
            buildSqlReportFolderTree(sqlReportRootFolderData, sqlReportFolderData, sqlReportData, sqlReportRootFolderId, pair, newChild);
        }
    }

    /**
     * Builds a recursive folder/report tree
     *
     * @param sqlReportRootFolderData
     * @param sqlReportFolderData
     * @param sqlReportData
     * @param parentId
     * @param sqlReportRootFolderDescriptor
     * @param currentSqlReportNode
     */
    private void buildSqlReportFolderTree(HashMap sqlReportRootFolderData, HashMap sqlReportFolderData,
            HashMap sqlReportData, int parentId,
            CNameAndIdArrayDescriptor sqlReportRootFolderDescriptor, SearchTreeNode currentSqlReportNode) {
        // Process subfolders
        if (sqlReportRootFolderDescriptor.idArray != null) {
            // Subfolders come first; the reports of the folder follow as type 34 nodes.
            for (int reportFolderId : (ArrayList<Integer>) sqlReportRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(reportFolderId)) {
                    continue;
                }
                CNameAndIdArrayDescriptor slaveSqlReportRootFolderDescriptor = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(reportFolderId);
                SearchTreeNode newSqlReportNode = new SearchTreeNode(
                        new SqlReportNode((short) 3,
                        reportFolderId,
                        slaveSqlReportRootFolderDescriptor.name));
                currentSqlReportNode.add(newSqlReportNode);
                registerNode((short) 11, newSqlReportNode);
                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportRootFolderData.get(reportFolderId);
                if (pair != null) {
                    buildSqlReportFolderTree(sqlReportRootFolderData, sqlReportFolderData, sqlReportData, reportFolderId, pair, newSqlReportNode);
                }
            }
        }

        // Process Reports
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) sqlReportFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);

            for (Object aPair : pair.idArray) {
                int reportId = (Integer) aPair;
                // sqlReportData supplies the report name; a missing report is traced and skipped.
                CNameDescriptor descriptor = (CNameDescriptor) sqlReportData.get(reportId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing sql report data " + reportId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sql report: " + descriptor);
                SearchTreeNode newChild = new SearchTreeNode(
                        new SqlReportNode(
                        (short) 34, reportId, descriptor.name));
                currentSqlReportNode.add(newChild);
                registerNode((short) 11, newChild);
            }
        }
    }

    // Build a document tree
    private void buildDocumentTree(HashMap rootFolderData, HashMap docRootFolderData,
            HashMap docFolderData, HashMap docData, SearchTreeNode docNode) {
        // Same filtering as buildAgentTree, with 11 as the root to skip.
        for (Object o : rootFolderData.keySet()) {
            int docRootFolderId = (Integer) o;
            if ((docRootFolderId <= 1) || (docRootFolderId == 11)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(docRootFolderId)) {
                continue;
            }

            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docRootFolderData.get(docRootFolderId);

            if (pair == null) {
                continue;
            }
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new DocumentNodeData((short) 3, docRootFolderId, pair.name));
            docNode.add(newChild);
            registerNode((short) 10, newChild);
            buildDocumentFolderTree(docRootFolderData, docFolderData, docData, docRootFolderId, pair, newChild);
        }
    }

    // Builds a recursive folder/document tree
    private void buildDocumentFolderTree(HashMap docRootFolderData, HashMap docFolderData,
            HashMap docData, int parentId,
            CNameAndIdArrayDescriptor docRootFolderDescriptor, SearchTreeNode currentDummyNode) {
        // Process subfolders
        if (docRootFolderDescriptor.idArray != null) {
            // Subfolders come first, then the documents as type 30 nodes.
            for (int docFolderId : (ArrayList<Integer>) docRootFolderDescriptor.idArray) {
                if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(docFolderId)) {
                    continue;
                }

                CNameAndIdArrayDescriptor slaveDocRootFolderDescriptor = (CNameAndIdArrayDescriptor) docRootFolderData.get(docFolderId);
                SearchTreeNode newDummyNode = new SearchTreeNode(
                        new DocumentNodeData((short) 3,
                        docFolderId,
                        slaveDocRootFolderDescriptor.name));
                currentDummyNode.add(newDummyNode);
                registerNode((short) 10, newDummyNode);

                CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docRootFolderData.get(docFolderId);
                if (pair != null) {
                    buildDocumentFolderTree(docRootFolderData, docFolderData, docData, docFolderId, pair, newDummyNode);
                }
            }
        }

        // Process Docs
        CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) docFolderData.get(parentId);
        if (pair != null) {
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "      folder: " + pair);

            for (Object aPair : pair.idArray) {
                int docId = (Integer) aPair;
                DocumentData descriptor = (DocumentData) docData.get(docId);
                if (descriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing document data " + docId);
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         document: " + descriptor);
                // The lock flag and locker id come from DocumentData; function 1040 stores -1 as
                // the locker when the flag is not set.
                SearchTreeNode newChild = new SearchTreeNode(
                        new DocumentNodeData((short) 30, docId, descriptor.name, descriptor.locked, descriptor.lockedBy));

                currentDummyNode.add(newChild);
                registerNode((short) 10, newChild);
            }
        }
    }

    // Build a requirement tree
    private void buildRequirementTree(HashMap rootFolderData, HashMap reqRootFolderData,
            HashMap reqFolderData, HashMap reqData, HashMap requirementEntryData,
            SearchTreeNode reqNode) {
        // Same filtering with 3 as the root; addRequirementNodes does the per-folder work.
        for (Object o : rootFolderData.keySet()) {
            int reqRootFolderId = (Integer) o;
            if ((reqRootFolderId <= 1) || (reqRootFolderId == 3)) {
                continue;
            }
            if (!AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains(reqRootFolderId)) {
                continue;
            }
            CNameAndIdArrayDescriptor pair = (CNameAndIdArrayDescriptor) reqRootFolderData.get(reqRootFolderId);

            if (pair == null) {
                continue;
            }

            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + pair);
            SearchTreeNode newChild = new SearchTreeNode(
                    new RequirementNodeData((short) 3, reqRootFolderId, pair.name));
            reqNode.add(newChild);
            registerNode((short) 4, newChild);
            addRequirementNodes(reqRootFolderData, reqFolderData, reqData, requirementEntryData, reqRootFolderId, pair, newChild);
        }
    }

	private Hashtable idTable;
	private Hashtable nameTable;
	
	// requirement utilities
		
	private void addRequirementNodes( HashMap folders, 
									  HashMap requirementFolders, 
									  HashMap requirements, 
									  HashMap requirementSpecifications, 
									  int folderId,
									  CNameAndIdArrayDescriptor folder,
									  SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Subfolders come first, each recursing, then the requirements of folderId.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				// only the folders the user may access
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				// A subfolder id with no entry in folders is skipped.
				if( folders.get( id ) == null ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new RequirementNodeData( 
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				
				folderNode.add( subFolderNode );
				
				registerNode( (short)4, subFolderNode );
					
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				
				if( subFolder != null ) {
					addRequirementNodes(	folders,
											requirementFolders, 
											requirements,
											requirementSpecifications,
											id,
											subFolder,
											subFolderNode	);
				}
			}
		}
		
		// add the requirements of this folder
		CNameAndIdArrayDescriptor requirementFolder =
			(CNameAndIdArrayDescriptor)requirementFolders.get( folderId );
			
		// requirementFolders lists the requirement ids of this folder; requirements missing from
		// the data map are traced and skipped.
		if( requirementFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + requirementFolder );
				
			for( Integer i : (ArrayList<Integer>)requirementFolder.idArray ) {
				int id = i;
				
				NameStatusPriorityCoverage data = (NameStatusPriorityCoverage)requirements.get( id );
				
				if( data == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing requirement data " + id );
					continue;
				}
				
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         requirement: " + data );
							
				// The linked specification or test ids come from requirementSpecifications; none
				// gives an empty list.
				CIdArrayDescriptor specificationEntry = (CIdArrayDescriptor)requirementSpecifications.get( id );
				
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         specifications: " + specificationEntry );
					
				RequirementNodeData newNodeData =
					new RequirementNodeData( 
							(short)4,
							id,
							data.name,
							data.status,
							data.priority,
							data.coverage, 
							specificationEntry == null ? new ArrayList() : specificationEntry.idArray );
			
				// Each requirement counts as one. The timestamp holds the priority weight and the
				// coverage holds weight times coverage, so the kind below comes back to the plain
				// coverage. Example: weight 3 and coverage 40 give 120, then 120 / 3 = 40.
				newNodeData.setNbRequirements( 1 );
				newNodeData.setNbSpecificationOrTests( newNodeData.getSpecificationOrTestIds().size() );
				newNodeData.setTimestamp( (long)RequirementCodes.getPriorityWeight( data.priority ) );
				newNodeData.setCoverage( (double)(RequirementCodes.getPriorityWeight( data.priority ) * data.coverage) );
				// weighted coverage divided by the weight, rounded up
				newNodeData.setKind( (short)(int)Math.ceil( newNodeData.getCoverage() / newNodeData.getTimestamp() ) );

				SearchTreeNode dataNode = new SearchTreeNode( newNodeData );
				folderNode.add( dataNode );
				
				registerNode( (short)4, dataNode );
			}
		}
	}

	// specification utilities

	private void addSpecificationRoots( HashMap roots,
										HashMap folders,
										HashMap specificationFolders,
										HashMap specifications,
										HashMap specificationTests,
										SearchTreeNode root ) {
		// Root folders follow the name order of roots; ids 1 and below, the specification root 4
		// and folders a non-administrator may not see are skipped.
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			if( id > 1 && id != 4 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
					SearchTreeNode folderNode =
						new SearchTreeNode(
							new SpecificationNodeData( (short)3, id, folder.name ) );
					root.add( folderNode );
					registerNode( (short)5, folderNode );
					addSpecificationNodes( folders,
											specificationFolders,
											specifications,
											specificationTests,
											id,
											folder,
											folderNode );
				}
			}
		}
	}

	private void addSpecificationNodes( HashMap folders,
										HashMap specificationFolders,
										HashMap specifications,
										HashMap specificationTests,
										int folderId,
										CNameAndIdArrayDescriptor folder,
										SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Subfolders come first, then the specifications as type 5 nodes.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				if( folders.get( id ) == null ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new SpecificationNodeData(
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				registerNode( (short)5, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addSpecificationNodes( folders,
											specificationFolders,
											specifications,
											specificationTests,
											id,
											subFolder,
											subFolderNode );
				}
			}
		}

		// add the specifications of this folder
		CNameAndIdArrayDescriptor specificationFolder =
			(CNameAndIdArrayDescriptor)specificationFolders.get( folderId );

		if( specificationFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + specificationFolder );
			for( Integer i : (ArrayList<Integer>)specificationFolder.idArray ) {
				int id = i;
				NameStatusPriorityCoverage data = (NameStatusPriorityCoverage)specifications.get( id );
				if( data == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing specification data " + id );
					continue;
				}
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         specification: " + data );
				CIdArrayDescriptor testEntry = (CIdArrayDescriptor)specificationTests.get( id );
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "         tests: " + testEntry );
				SpecificationNodeData newNodeData =
					new SpecificationNodeData(
						(short)5,
						id,
						data.name,
						data.status,
						data.priority,
						data.coverage,
						testEntry == null ? new ArrayList() : testEntry.idArray );
				// The start time holds the priority weight and the end time weight times coverage,
				// so the kind comes back to the coverage. Example: weight 2 and coverage 75 give
				// an end time of 150 and a kind of 150 / 2 = 75.
				newNodeData.setNbSpecifications( 1 );
				newNodeData.setNbChildsCoverage( newNodeData.getTestIds().size() );
				newNodeData.setStartTime( (long)RequirementCodes.getPriorityWeight( data.priority ) );
				newNodeData.setEndTime( (long)(RequirementCodes.getPriorityWeight( data.priority ) * data.coverage) );
				// weighted coverage divided by the weight, rounded up
				newNodeData.setKind( (short)(int)Math.ceil( newNodeData.getEndTime() / newNodeData.getStartTime() ) );
				SearchTreeNode dataNode = new SearchTreeNode( newNodeData );
				folderNode.add( dataNode );
				registerNode( (short)5, dataNode );
			}
		}
	}

	// project planning utilities

	private void addPlanningRoots( HashMap roots,
								   HashMap folders,
								   HashMap projectFolders,
								   HashMap projects,
								   HashMap projectRootFolders,
								   HashMap projectSprints,
								   HashMap sprints,
								   HashMap taskFolders,
								   HashMap tasks,
								   SearchTreeNode root ) {
		// Root folders under 9 follow name order; ids 1 and below, 9 itself and folders a
		// non-administrator may not see are skipped.
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			if( id > 1 && id != 9 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
					SearchTreeNode folderNode =
						new SearchTreeNode( new SpecNodeData( (short)3, id, folder.name ) );
					root.add( folderNode );
					registerNode( (short)6, folderNode );
					addPlanningNodes( folders,
									  projectFolders,
									  projects,
									  projectRootFolders,
									  projectSprints,
									  sprints,
									  taskFolders,
									  tasks,
									  id,
									  folder,
									  folderNode );
				}
			}
		}
	}

	private void addPlanningNodes( HashMap folders,
								   HashMap projectFolders,
								   HashMap projects,
								   HashMap projectRootFolders,
								   HashMap projectSprints,
								   HashMap sprints,
								   HashMap taskFolders,
								   HashMap tasks,
								   int folderId,
								   CNameAndIdArrayDescriptor folder,
								   SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Subfolders come first, then the projects of folderId, each with its task root
			// folders and then its sprints.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				if( folders.get( id ) == null ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new SpecNodeData(
							(short)3,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				registerNode( (short)6, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addPlanningNodes( folders,
									  projectFolders,
									  projects,
									  projectRootFolders,
									  projectSprints,
									  sprints,
									  taskFolders,
									  tasks,
									  id,
									  subFolder,
									  subFolderNode );
				}
			}
		}

		// add the projects of this folder
		CNameAndIdArrayDescriptor projectFolder =
			(CNameAndIdArrayDescriptor)projectFolders.get( folderId );

		if( projectFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + projectFolder );
			for( Integer i : (ArrayList<Integer>)projectFolder.idArray ) {
				int id = i;
				// projects supplies the project name; a missing project is traced and skipped.
				CNameDescriptor project = (CNameDescriptor)projects.get( id );
				if( project == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing project data " + id );
					continue;
				}
				String name = project.name;
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ",
						"            project: " + id + " " + name );
				SearchTreeNode projectNode = new SearchTreeNode( new SpecNodeData( (short)26, id, name ) );
				folderNode.add( projectNode );
				registerNode( (short)6, projectNode );

				// task folders of the project
				CIdArrayDescriptor rootFolderEntry = (CIdArrayDescriptor)projectRootFolders.get( id );
				if( rootFolderEntry != null ) {
					// projectRootFolders maps a project id to its task root folder ids. Ids the
					// user may not access, or with no entry in folders, are skipped.
					for( Integer j : (ArrayList<Integer>)rootFolderEntry.idArray ) {
						int rootFolderId = j;
						if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( rootFolderId ) ) {
							continue;
						}
						CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor)folders.get( rootFolderId );
						if( rootFolder == null ) {
							continue;
						}
						CTraceUtils.trace( (short)4, true, "[thread utils  ]  ",
								"            project root folder: " + rootFolder );
						SearchTreeNode rootFolderNode =
							new SearchTreeNode( new SpecNodeData( (short)29, rootFolderId, rootFolder.name ) );
						projectNode.add( rootFolderNode );
						registerNode( (short)6, rootFolderNode );
						// Task folders recurse through addTaskNodes, which adds type 29 folders
						// and type 27 tasks.
						addTaskNodes( folders, taskFolders, tasks, rootFolderId, rootFolder, rootFolderNode );
					}
				}

				// sprints of the project
				if( project != null ) {
					// Sprint ids come from projectSprints, already filtered by the
					// includeClosedSprints choice of getProjectTree.
					CNameAndIdArrayDescriptor sprintEntry = (CNameAndIdArrayDescriptor)projectSprints.get( id );
					if( sprintEntry != null ) {
						for( Integer j : (ArrayList<Integer>)sprintEntry.idArray ) {
							int sprintId = j;
							SprintData sprint = (SprintData)sprints.get( sprintId );
							if( sprint == null ) {
								CTraceUtils.trace( (short)1, true, "[thread utils  ]  ",
										"missing sprint data " + sprintId );
								continue;
							}
							CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "            sprint: " + sprint );
							// Sprint nodes are type 28, with status and name from SprintData.
							SearchTreeNode sprintNode =
								new SearchTreeNode( new SpecNodeData( (short)28, sprintId, sprint.status, sprint.name ) );
							projectNode.add( sprintNode );
							registerNode( (short)6, sprintNode );
						}
					}
				}
			}
		}
	}

	private void addTaskNodes( HashMap folders,
							   HashMap taskFolders,
							   HashMap tasks,
							   int folderId,
							   CNameAndIdArrayDescriptor folder,
							   SearchTreeNode folderNode ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Same access rule as the other folder trees; ids with no entry in folders are
			// skipped.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int id = i;
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( id ) ) {
					continue;
				}
				if( folders.get( id ) == null ) {
					continue;
				}
				SearchTreeNode subFolderNode =
					new SearchTreeNode(
						new SpecNodeData(
							(short)29,
							id,
							((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( id ) )).name ) );
				folderNode.add( subFolderNode );
				registerNode( (short)6, subFolderNode );
				CNameAndIdArrayDescriptor subFolder = (CNameAndIdArrayDescriptor)folders.get( id );
				if( subFolder != null ) {
					addTaskNodes( folders, taskFolders, tasks, id, subFolder, subFolderNode );
				}
			}
		}

		// add the tasks of this folder
		CNameAndIdArrayDescriptor taskFolder = (CNameAndIdArrayDescriptor)taskFolders.get( folderId );

		// taskFolders lists the task ids of folderId, already filtered by the includeAssignedTasks
		// choice.
		if( taskFolder != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "            folder: " + taskFolder );
			for( Integer i : (ArrayList<Integer>)taskFolder.idArray ) {
				int id = i;
				TaskData task = (TaskData)tasks.get( id );
				if( task == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing task data " + id );
					continue;
				}
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "               task: " + task );
				// Status is -1; the estimate and sprint flag come from TaskData, where function
				// 1064 sets the flag only for exactly one sprint link.
				SearchTreeNode taskNode =
					new SearchTreeNode( new SpecNodeData( (short)27, id, (short)-1, task.name, task.estimated, task.inASprint ) );
				folderNode.add( taskNode );
				registerNode( (short)6, taskNode );
			}
		}
	}

	// test utilities
	
	private void addTestCaseRoots( HashMap projects,
								   HashMap projectFolders,
								   HashMap folders, 
								   HashMap testFolders,
								   HashMap tests,
								   HashMap attributesA,
								   HashMap attributesB,
								   HashMap attributesC,
								   SearchTreeNode root ) {
		for( Integer i : (Set<Integer>)projects.keySet() ) {
			// The skip test below parses as (not administrator and not allowed) or id at most 1,
			// because && binds tighter than ||, so ids 1 and below are dropped even for
			// administrators.
			int projectId = i;
			
			// only the projects the user may access
			if( !AppContext.isAdministrator() && !AppContext.allowedProjectIds.contains( projectId ) || projectId <= 1 ) {
				continue;
			}
				
			// Category nodes are type 2, named from the category map.
			SearchTreeNode projectNode =
				new SearchTreeNode(
					new TestNodeData(
						(short)2,
						projectId,
						((CNameDescriptor)projects.get( Integer.valueOf( projectId ) )).name ) );
			root.add( projectNode );
			registerNode( (short)7, projectNode );

			// projectFolders gives the root folders of the category; a category without any keeps
			// an empty node.
			CIdArrayDescriptor projectFolderEntry = (CIdArrayDescriptor)projectFolders.get( projectId );
			
			if( projectFolderEntry != null ) {
				for( Integer j : (ArrayList<Integer>)projectFolderEntry.idArray ) {
					int folderId = j;
					// Root folders are filtered on an id above 1 and on folder access.
					if( folderId > 1 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId )) ) {
						CNameAndIdArrayDescriptor folder = (CNameAndIdArrayDescriptor)folders.get( folderId );
						if( folder != null ) {
							CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
							SearchTreeNode folderNode =
								new SearchTreeNode(
									new TestNodeData( (short)3, folderId, folder.name ) );
							projectNode.add( folderNode );
							registerNode( (short)7, folderNode );
							// The recursion receives the hierarchy, tests per folder, test
							// summaries and the three attribute maps.
							addTestCases( folders,
											testFolders,
											tests,
											attributesA,
											attributesB,
											attributesC,
											folderId,
											folder,
											folderNode );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Depth-first: child folders are visited before this folder's ids are appended, so ids from
	 * deeper folders come first in the vector.
	 */
	private void collectFolderIds( HashMap folders, HashMap childFolders, int id, Vector vector ) {
		CNameAndIdArrayDescriptor folder =
			(CNameAndIdArrayDescriptor)folders.get( id );
			
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				// A folder listed as its own child is not visited again.
				if( folderId != id ) {
					collectFolderIds( folders, childFolders, folderId, vector );
				}
			}
		}
		
		// childFolders maps a folder to the ids stored under it, test ids for getFolderTests and
		// exploratory session ids for getFolderExpls.
		CNameAndIdArrayDescriptor folderEntry =
			(CNameAndIdArrayDescriptor)childFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
				
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				vector.add( Integer.valueOf( i.intValue() ) );
			}
		}
	}
	
	/**
	 * Appends, for each id in folderIds in order, the ids stored under it in tests; ids without an
	 * entry add nothing.
	 */
	private void collectTestIds( HashMap tests, Vector folderIds, Vector testIds ) {
		for( int i=0; i<folderIds.size(); i++ ) {
			CNameAndIdArrayDescriptor folderEntry =
				(CNameAndIdArrayDescriptor)tests.get( ((Integer)folderIds.get( i )).intValue() );
			
			if( folderEntry != null ) {
				CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      test: " + folderEntry );
					
				for( Integer j : (ArrayList<Integer>)folderEntry.idArray ) {
					testIds.add( Integer.valueOf( j.intValue() ) );
				}
			}
		}
	}

	private void addTestCases(	HashMap folders,
								HashMap testFolders,
								HashMap tests,
								HashMap attributesA,
								HashMap attributesB,
								HashMap attributesC,
								int id,
								CNameAndIdArrayDescriptor folder,
								SearchTreeNode parent ) {
		// add the subfolders
		if( folder.idArray != null ) {
			// Subfolders come first, then the tests of the folder given by id.
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				if( !AppContext.isAdministrator() && !AppContext.allowedFolderIds.contains( folderId ) ) {
					continue;
				}
				if( folders.get( folderId ) == null ) {
					continue;
				}
				
				SearchTreeNode folderNode =
					new SearchTreeNode(
					new TestNodeData(
						(short)3,
						folderId,
						((CNameAndIdArrayDescriptor)folders.get( Integer.valueOf( folderId ) )).name ) );

				parent.add( folderNode );
				registerNode( (short)7, folderNode );

				CNameAndIdArrayDescriptor folder2 =
					(CNameAndIdArrayDescriptor)folders.get( folderId );

				if( folder2 != null ) {
					addTestCases( folders,
									testFolders,
									tests,
									attributesA,
									attributesB,
									attributesC,
									folderId,
									folder2,
									folderNode );
				}
			}
		}
		
		// add the tests of this folder
		CNameAndIdArrayDescriptor folderEntry =
				(CNameAndIdArrayDescriptor)testFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				int testId = i;
				
				// tests holds TestCaseData with the name and testcase count from function 1071.
				TestCaseData testEntry = (TestCaseData)tests.get( testId );
				
				if( testEntry == null ) {
					CTraceUtils.trace( (short)1, true, "[thread utils  ]  ", "missing test data " + testId );
					continue;
				}
				
				AttributesDescriptor attributeEntryA = (AttributesDescriptor)attributesA.get( testId );
				AttributesDescriptor attributeEntryB = (AttributesDescriptor)attributesB.get( testId );
				AttributesDescriptor attributeEntryC = (AttributesDescriptor)attributesC.get( testId );
				
				// merge all the attributes of this test
				HashMap attributes = new HashMap<>();
				
				// The three attribute maps are merged in the order boolean, string, integer, so a
				// name present in more than one map keeps the later value. Example: a string and
				// an integer attribute both named "level" leave the integer one.
				if( attributeEntryA != null ) {
					attributes.putAll( attributeEntryA.attributes );
				}
				
				if( attributeEntryB != null ) {
					attributes.putAll( attributeEntryB.attributes );
				}
				
				if( attributeEntryC != null ) {
					attributes.putAll( attributeEntryC.attributes );
				}
				
				// Test nodes are type 6 with status -1, the merged attributes and the testcase
				// count.
				SearchTreeNode testNode =
					new SearchTreeNode(
						new TestNodeData(
							(short)6,
							testId,
							testEntry.name,
							(short)-1,
							attributes,
							testEntry.nbTestcases ) );
				
				parent.add( testNode );
				registerNode( (short)7, testNode );
			}
		}
	}
	
	// campaign utilities
	
	private void addProjectTrees( HashMap roots,
								   HashMap folders, 
								   HashMap campaigns,
								   HashMap campaignFolders,
								   HashMap sessions,
								   HashMap sessionFolders,
								   HashMap progress,
								   HashMap progressFolders,
								   HashMap results,
								   HashMap resultFolders,
								   HashMap defects,
								   HashMap defectFolders,
								   SearchTreeNode root ) {
		// At the call from buildCampaignTree: folders gets the hierarchy, campaigns the campaign
		// ids per folder, campaignFolders the campaign names, sessions the exploratory ids per
		// folder, sessionFolders the exploratory data, progress the unscheduled sessions per
		// campaign, progressFolders the schedule ids per campaign, results the schedule data,
		// resultFolders the sessions per schedule, defects the session statistics and
		// defectFolders the quality data or null.
		for( Integer i : (Set<Integer>)roots.keySet() ) {
			int id = i;
			
			// only the folders the user may access
			if( id > 1 && id != 6 && (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id )) ) {
				// Ids 1 and below, the campaign root 6 and folders a non-administrator may not see
				// were filtered above; a root missing from the hierarchy is skipped here.
				CNameAndIdArrayDescriptor folder =
					(CNameAndIdArrayDescriptor)folders.get( id );
				
				if( folder != null ) {
					CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "   rootFolder: " + folder );
								
					SearchTreeNode folderNode =
						new SearchTreeNode(
							new CampaignNode( (short)3, id, folder.name ) );
					
					root.add( folderNode );
					
					registerNode( (short)8, folderNode );
					
					addCampaignNodes( folders,
											 campaigns,
											 campaignFolders,
											 sessions,
											 sessionFolders,
											 progress,
											 progressFolders,
											 results,
											 resultFolders,
											 defects,
											 defectFolders,
											 id,
											 folder,
											 folderNode );
				}
			}
		}
	}
	
	/**
	 * Same depth-first walk as collectFolderIds, used by getFolderExpls for exploratory session
	 * ids.
	 */
	private void collectFolderTreeIds( HashMap folders, HashMap childFolders, int id, Vector vector ) {
		CNameAndIdArrayDescriptor folder =
			(CNameAndIdArrayDescriptor)folders.get( id );
			
		if( folder.idArray != null ) {
			for( Integer i : (ArrayList<Integer>)folder.idArray ) {
				int folderId = i;
				
				if( folderId != id ) {
					collectFolderTreeIds( folders, childFolders, folderId, vector );
				}
			}
		}
		
		CNameAndIdArrayDescriptor folderEntry =
			(CNameAndIdArrayDescriptor)childFolders.get( id );
		
		if( folderEntry != null ) {
			CTraceUtils.trace( (short)4, true, "[thread utils  ]  ", "      folder: " + folderEntry );
				
			for( Integer i : (ArrayList<Integer>)folderEntry.idArray ) {
				vector.add( Integer.valueOf( i.intValue() ) );
			}
		}
	}

     private Hashtable bwNodes         = null;

    private Hashtable hTNodes = null;





    private void addCampaignNodes( HashMap    hashMapFolders,
                                  HashMap    hashMapTestCycles,
                                  HashMap    hashMapCampaigns,
                                  HashMap    hashMapExploratoryTestCycles,
                                  HashMap    hashMapExploratorySessions,
                                  HashMap    hashMapCampaignNameDescriptors,
                                  HashMap    hashMapScheduleIds,
                                  HashMap    hashMapScheduleNames,
                                  HashMap    hashMapScheduleNameSubfolders,
                                  HashMap    hashMapCampaignDescriptor,
                                  HashMap    hashMapCampaignQualities,
                                  int        id,
                                  CNameAndIdArrayDescriptor folder,
                                  SearchTreeNode            treeNode ) {

        // The parameters shift once more: hashMapTestCycles gets campaign ids per folder,
        // hashMapCampaigns campaign names, hashMapExploratoryTestCycles and
        // hashMapExploratorySessions the exploratory ids per folder and their data,
        // hashMapCampaignNameDescriptors unscheduled sessions per campaign, hashMapScheduleIds,
        // hashMapScheduleNames and hashMapScheduleNameSubfolders the schedules and their sessions,
        // hashMapCampaignDescriptor session statistics and hashMapCampaignQualities quality data.
        if ( folder.idArray != null ) {

            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int folderId = integer.intValue();
                if ( ! (AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId ) ) ) {
                    continue;
                }

                // Subfolder nodes are named from hashMapFolders, the hierarchy, and recurse before
                // the folder's campaigns are added.
                CampaignNode    testCycleNode = new CampaignNode( (short) 3, folderId, ( (CNameAndIdArrayDescriptor)  hashMapFolders.get( folderId ) ).name );
                SearchTreeNode  treeSubNode   = new SearchTreeNode(  testCycleNode );

                treeNode.add( treeSubNode );
                registerNode(  (short) 8, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( folderId );
                if ( childFolder != null ) {
                    this.addCampaignNodes( hashMapFolders, hashMapTestCycles, hashMapCampaigns,  hashMapExploratoryTestCycles, hashMapExploratorySessions,
                                           hashMapCampaignNameDescriptors, hashMapScheduleIds, hashMapScheduleNames, hashMapScheduleNameSubfolders, hashMapCampaignDescriptor,
                                           hashMapCampaignQualities, folderId, childFolder, treeSubNode );
                }

            }

        }

        // The folder variable is reused for the campaign ids of the folder given by id.
        folder = (CNameAndIdArrayDescriptor) hashMapTestCycles.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int campaignId = integer.intValue();
                CNameDescriptor campaignDescriptor = (CNameDescriptor) hashMapCampaigns.get( campaignId );
                if (

                    campaignDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing campaign data " + campaignId );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         campaign: " + campaignDescriptor );
                }

                // Campaign nodes are type 8; under each come its unscheduled sessions, then its
                // schedules with their sessions.
                CampaignNode    testCycleNode = new CampaignNode( (short) 8, campaignId, campaignDescriptor.name );

                SearchTreeNode  treeSubNode   = new SearchTreeNode(  testCycleNode );
                treeNode.add( treeSubNode );
                registerNode(  (short) 8, treeSubNode );

                CNameAndIdArrayDescriptor hashtableNameReeks = (CNameAndIdArrayDescriptor) hashMapCampaignNameDescriptors.get( campaignId );
                if ( hashtableNameReeks != null ) {
                    for ( Integer integer2 : (ArrayList<Integer>) hashtableNameReeks.idArray ) {
                        int idTestCycle = integer2.intValue();

                        // Session details come from the statistics map keyed by session id.
                        SessionData testCycleDescriptor = (SessionData) hashMapCampaignDescriptor.get( idTestCycle );
                        CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            session: " + testCycleDescriptor );

                        QualityData    testCycleQuality = null;

                        // When quality data was loaded, a session without a quality row gets four
                        // zeros; when it was not, no quality data is set on the node.
                        if ( hashMapCampaignQualities != null ) {
                            testCycleQuality = (QualityData) hashMapCampaignQualities.get( idTestCycle );
                            if ( testCycleQuality == null ) {
                                testCycleQuality = new QualityData( 0, 0, 0, 0 );
                            }
                            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            quality: " + testCycleQuality );
                        }

                        CampaignNode testCycleNameNode = new CampaignNode( (short) 9, idTestCycle, testCycleDescriptor.name, testCycleDescriptor.startDate, testCycleDescriptor.stopDate, testCycleDescriptor.status );
                        // Counts and times come from the progress query; without the PROGRESS
                        // license they are all zero.
                        testCycleNameNode.setProgressData( testCycleDescriptor.successCount, testCycleDescriptor.failureCount, testCycleDescriptor.unknownCount, testCycleDescriptor.uncompletedCount );
                        testCycleNameNode.setProgressTimeData( testCycleDescriptor.successTime, testCycleDescriptor.failureTime, testCycleDescriptor.unknownTime, testCycleDescriptor.uncompletedTime );
                        if ( hashMapCampaignQualities != null ) {
                            testCycleNameNode.setQualityData( testCycleQuality.successCount, testCycleQuality.failureCount, testCycleQuality.unknownCount, testCycleQuality.uncompletedCount );
                        }

                        SearchTreeNode  treeSubSubNode = new SearchTreeNode(  testCycleNameNode );
                        treeSubNode.add( treeSubSubNode );
                        registerNode(  (short) 8, treeSubSubNode );
                    }
                }

                CNameAndIdArrayDescriptor scheduleIdList = (CNameAndIdArrayDescriptor) hashMapScheduleIds.get( campaignId );
                if ( scheduleIdList != null ) {
                    for ( Integer integer2 : (ArrayList<Integer>) scheduleIdList.idArray ) {

                        int scheduleId = integer2.intValue();

                        ScheduleData scheduleData =  (ScheduleData) hashMapScheduleNames.get( scheduleId );
                        CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            schedule: " + scheduleData );
                        // Schedule nodes are type 25 with the next start date.
                        CampaignNode testCycleNameNode = new CampaignNode( (short) 25, scheduleId, scheduleData.name, scheduleData.nextStartDate );
                        SearchTreeNode  treeSubSubNode = new SearchTreeNode( testCycleNameNode );
                        treeSubNode.add( treeSubSubNode );
                        registerNode(  (short) 8, treeSubSubNode );

                        CNameAndIdArrayDescriptor scheduleNameReeks = (CNameAndIdArrayDescriptor) hashMapScheduleNameSubfolders.get( scheduleId );
                        if ( scheduleNameReeks != null ) {
                            for ( Integer integer3 : (ArrayList<Integer>) scheduleNameReeks.idArray ) {
                                int idtestCycle = integer3.intValue();

                                SessionData testCycleDescriptor = (SessionData) hashMapCampaignDescriptor.get( idtestCycle );
                                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "               progress: " + testCycleDescriptor );
                                QualityData    testCycleQuality = null;
                                if ( hashMapCampaignQualities != null ) {
                                    testCycleQuality = (QualityData) hashMapCampaignQualities.get( idtestCycle );
                                    if ( testCycleQuality == null ) {
                                        testCycleQuality = new QualityData( 0, 0, 0, 0 );
                                    }

                                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "            quality: " + testCycleQuality );
                                }

                                // Sessions produced by a schedule sit one level deeper, under the
                                // schedule node.
                                CampaignNode sessionNameNode = new CampaignNode( (short) 9, idtestCycle, testCycleDescriptor.name, testCycleDescriptor.startDate, testCycleDescriptor.stopDate, testCycleDescriptor.status );
                                sessionNameNode.setProgressData( testCycleDescriptor.successCount, testCycleDescriptor.failureCount, testCycleDescriptor.unknownCount, testCycleDescriptor.uncompletedCount );
                                sessionNameNode.setProgressTimeData( testCycleDescriptor.successTime, testCycleDescriptor.failureTime, testCycleDescriptor.unknownTime, testCycleDescriptor.uncompletedTime );
                                if ( testCycleQuality != null ) {
                                    sessionNameNode.setQualityData( testCycleQuality.successCount, testCycleQuality.failureCount, testCycleQuality.unknownCount, testCycleQuality.uncompletedCount );
                                }
                                SearchTreeNode treeSubSubSubNode = new SearchTreeNode( sessionNameNode );
                                treeSubSubNode.add( treeSubSubSubNode );
                                registerNode( (short) 8, treeSubSubSubNode);
                            }
                        }
                    }
                }
            }
        }

        // The folder's exploratory sessions are added last, as type 35 nodes directly under the
        // folder.
        folder = (CNameAndIdArrayDescriptor) hashMapExploratoryTestCycles.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int sessionId = integer.intValue();
                ExploratorySessionData     exploratorySessionDescriptor = (ExploratorySessionData) hashMapExploratorySessions.get( sessionId );
                if ( exploratorySessionDescriptor == null ) {

                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing exploratory session data " + sessionId );
                    continue;

                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         exploratory session: " + exploratorySessionDescriptor );
                }
                CampaignNode    testCycleNameNode = new CampaignNode( (short) 35,
                                                                     sessionId,
                                                                     exploratorySessionDescriptor.name,
                                                                     exploratorySessionDescriptor.startDate,
                                                                     exploratorySessionDescriptor.stopDate,
                                                                     exploratorySessionDescriptor.status );


                SearchTreeNode  treeSubNode = new SearchTreeNode(  testCycleNameNode );
                treeNode.add( treeSubNode );
                registerNode(  (short) 8, treeSubNode );

            }
        }
    }


    private void addDefectRoots( HashMap    hashMapRootFolders,
                                 HashMap    hashtableParentReeks,
                                 HashMap    hashtableReeks,
                                 HashMap    hashtableNameReeks,
                                 SearchTreeNode                treeNode ) {
        // Root folders under 7 follow name order; ids 1 and below, 7 itself, folders a
        // non-administrator may not see and folders missing from the hierarchy are skipped.
        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int id = integer.intValue();
            if ( id > 1 && id != 7  && ( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id ) )  ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( id );
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder );
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, id, rootFolder.name ) );
                treeNode.add( treeSubNode );
                registerNode( (short) 9, treeSubNode );

                // hashtableParentReeks holds the folder hierarchy, hashtableReeks the defect ids
                // per folder and hashtableNameReeks the defect data.
                this.addIntegratedDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, id, rootFolder, treeSubNode );
            }
        }
    }

    private void addIntegratedDefectFolders(    HashMap                       hashtableParentReeks,
                                                HashMap                       hashtableReeks,
                                                HashMap                       hashtableNameReeks,
                                                int                           id,
                                                CNameAndIdArrayDescriptor     folder,
                                                SearchTreeNode                treeNode) {
        // Subfolders come first, then the defects of the folder given by id as type 10 nodes.
        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {
                int folderId = integer.intValue();
                if( !( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId ) )  ) {
                    continue;
                }

                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashtableParentReeks.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                registerNode( (short) 9, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( folderId );
                if ( childFolder != null ) {
                    this.addIntegratedDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, folderId, childFolder, treeSubNode );
                }
            }
        }

        folder = (CNameAndIdArrayDescriptor) hashtableReeks.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for (Integer integer : (ArrayList<Integer>) folder.idArray) {
                int idIntegratedDefect = (integer).intValue();
                DefectData integratedDefectDescriptor = (DefectData) hashtableNameReeks.get(idIntegratedDefect);
                if (integratedDefectDescriptor == null) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "missing defect data " + idIntegratedDefect);
                    continue;
                } else {
                    CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + integratedDefectDescriptor);
                }
                // Status, severity and priority come from DefectData, built by function 1008.
                SearchTreeNode treeSubSubNode = new SearchTreeNode(new DefectNodeData((short) 10, idIntegratedDefect, integratedDefectDescriptor.name, integratedDefectDescriptor.status, integratedDefectDescriptor.severity, integratedDefectDescriptor.priority));
                treeNode.add(treeSubSubNode);
                registerNode((short) 9, treeSubSubNode);
            }
        }
    }

    private void addRequirementRoots( HashMap    hashMapRootFolders,
                                      HashMap    hashMapFolders,
                                      HashMap    hashMapFolderGenericRequirements,
                                      HashMap    hashMapGenericRequirements,
                                      HashMap    hashMapGenericRequirementSpecificationIds,
                                      SearchTreeNode                treeNode ) {

        // Each input map is printed to standard error before the tree is built.
        System.err.println( "- - - hashmapRootFolders                             = " + hashMapRootFolders );
        System.err.println( "- - - hashMapFolders                                 = " + hashMapFolders );
        System.err.println( "- - - hashMapFolderGenericRequirements               = " + hashMapFolderGenericRequirements );
        System.err.println( "- - - hashMapGenericRequirements                     = " + hashMapGenericRequirements );
        System.err.println( "- - - hashMapGenericRequirementSpecificationsOrTests = " + hashMapGenericRequirementSpecificationIds );

        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int rootId = integer.intValue();
            // Ids 1 and below, the requirement root 3 and folders a non-administrator may not see
            // are skipped, as are roots missing from hashMapFolders.
            if ( rootId > 1 && rootId != 3  && ( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( rootId ) ) ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( rootId );
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder);
                SearchTreeNode treeSubNode = new SearchTreeNode(new RequirementNodeData((short) 3, rootId, rootFolder.name));
                treeNode.add(treeSubNode);
                registerNode((short) 4, treeSubNode);
                // addDocumentSubtree builds the generic requirement folders and requirements below
                // this root.
                this.addDocumentSubtree( hashMapFolders, hashMapFolderGenericRequirements, hashMapGenericRequirements, hashMapGenericRequirementSpecificationIds, rootId, rootFolder, treeSubNode );
            }
        }
    }

    private void addDocumentSubtree(HashMap    hashMapFolders,
                                    HashMap    hashMapFolderGenericRequirements,
                                    HashMap    hashMapGenericRequirements,
                                    HashMap    hashMapGenericRequirementSpecificationIds,
                                    int        id,
                                    CNameAndIdArrayDescriptor folder,
                                    SearchTreeNode                treeNode ) {

        // Subfolders come first, then the generic requirements of the folder given by id.
        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {
                int folderId = integer.intValue();
                if ( ! ( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId ) )  ) {
                    continue;
                }
                SearchTreeNode  treeSubNode = new SearchTreeNode( new RequirementNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashMapFolders.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                registerNode( (short) 4, treeSubNode );

                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashMapFolders.get( folderId );
                if ( childFolder != null ) {
                    this.addDocumentSubtree( hashMapFolders, hashMapFolderGenericRequirements, hashMapGenericRequirements, hashMapGenericRequirementSpecificationIds, folderId, childFolder, treeSubNode  );
                }
            }
        }

        folder = (CNameAndIdArrayDescriptor) hashMapFolderGenericRequirements.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int idGenericRequirement = integer.intValue();
                // The descriptor's id holds the external id, shown in braces as the node name.
                CIdDescriptor    genericRequirementDescriptor = (CIdDescriptor) hashMapGenericRequirements.get( idGenericRequirement );
                if ( genericRequirementDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing requirement data " + idGenericRequirement );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         generic requirement: " + genericRequirementDescriptor );
                }

                CIdArrayDescriptor    specificationsOrTests = (CIdArrayDescriptor) hashMapGenericRequirementSpecificationIds.get( idGenericRequirement );
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         specifications or tests: " + specificationsOrTests );

                ArrayList v = new ArrayList();
                // created is 100 when the requirement has at least one linked specification or
                // test and 0 otherwise; it becomes the coverage.
                int created = 0;
                if ( specificationsOrTests != null ) {
                    v = specificationsOrTests.idArray;
                    if ( v.size() > 0 ) {
                        created = 100;
                    }
                }

                // Status is -1 and the priority is fixed at 20.
                RequirementNodeData  requirementNodeData = new RequirementNodeData( (short) 4, idGenericRequirement, "{" + genericRequirementDescriptor.id  + "}", (short) -1, (short) 20, (short) created, v );
                requirementNodeData.setNbRequirements( 1 );
                requirementNodeData.setNbSpecificationOrTests( requirementNodeData.getSpecificationOrTestIds().size() );
                // The timestamp holds the weight of priority 20 and the coverage holds created
                // times that weight, so for a nonzero weight the kind equals created: 100 for a
                // linked requirement, 0 otherwise.
                requirementNodeData.setTimestamp( (long) RequirementCodes.getPriorityWeight( (short) 20 ) );
                requirementNodeData.setCoverage( (double) ( created * ( RequirementCodes.getPriorityWeight( (short) 20 ) ) ) );
                // coverage is the weighted coverage divided by the weight, rounded up
                requirementNodeData.setKind( (short) ( Math.ceil( requirementNodeData.getCoverage() / requirementNodeData.getTimestamp() ) ) );
                SearchTreeNode  treeSubNode = new SearchTreeNode( requirementNodeData );
                treeNode.add( treeSubNode );

                registerNode( (short) 4, treeSubNode );
            }
        }
    }

    private void addGenericDefectRoots(  HashMap    hashMapRootFolders,
                                       HashMap    hashtableParentReeks,
                                       HashMap    hashtableReeks,
                                       HashMap    hashtableNameReeks,
                                       SearchTreeNode                treeNode ) {
        // Same filtering as addDefectRoots; generic defects then come from
        // addGenericDefectFolders.
        for ( Integer integer : (Set<Integer>) hashMapRootFolders.keySet() ) {
            int id = integer.intValue();
            if ( id > 1 && id != 7 && ( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( id ) ) ) {
                CNameAndIdArrayDescriptor rootFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( id );
                if ( rootFolder == null ) {
                    continue;
                }
                CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootFolder );
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, id, rootFolder.name ) );
                treeNode.add( treeSubNode );
                registerNode( (short) 9, treeSubNode );

                this.addGenericDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, id, rootFolder, treeSubNode );

            }
        }
    }

    private void addGenericDefectFolders(HashMap    hashtableParentReeks,
                                         HashMap    hashtableReeks,
                                         HashMap    hashtableNameReeks,
                                         int        id,
                                         CNameAndIdArrayDescriptor folder,
                                         SearchTreeNode                treeNode) {
        // Subfolders come first, then the generic defects named by their external id in braces.
        if ( folder.idArray != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int folderId = integer.intValue();
                if ( ! ( AppContext.isAdministrator() || AppContext.allowedFolderIds.contains( folderId ) )  ) {
                    continue;
                }
                SearchTreeNode  treeSubNode = new SearchTreeNode( new DefectNodeData( (short) 3, folderId, ((CNameAndIdArrayDescriptor)  hashtableParentReeks.get( folderId ) ).name ) );
                treeNode.add( treeSubNode );
                registerNode( (short) 9, treeSubNode );
                CNameAndIdArrayDescriptor childFolder = (CNameAndIdArrayDescriptor) hashtableParentReeks.get( folderId );
                if ( childFolder != null )
                    this.addGenericDefectFolders( hashtableParentReeks, hashtableReeks, hashtableNameReeks, folderId, childFolder, treeSubNode );
            }
        }

        folder = (CNameAndIdArrayDescriptor) hashtableReeks.get( id );
        if ( folder != null ) {
            CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "      folder: " + folder );
            for ( Integer integer : (ArrayList<Integer>) folder.idArray ) {

                int idGenericDefect = integer.intValue();
                CIdDescriptor    genericDefectDescriptor = (CIdDescriptor) hashtableNameReeks.get( idGenericDefect );
                if ( genericDefectDescriptor == null ) {
                    CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "missing defect data " + idGenericDefect );
                    continue;
                } else {
                    CTraceUtils.trace( (short) 4, true, "[thread utils  ]  ", "         generic defect: " + genericDefectDescriptor );
                }
                SearchTreeNode  treeSubSubNode = new SearchTreeNode( new DefectNodeData((short) 10, idGenericDefect, "{" + genericDefectDescriptor.id + "}" ) );
                treeNode.add( treeSubSubNode );
                registerNode( (short) 9, treeSubSubNode );
            }
        }
    }

	
	// -------------------------------------------------------------------------
	// --------------------------- Public methods ------------------------------
	// -------------------------------------------------------------------------

	/*------------------------------------------------------------------------------
	* FUNCTION: executeMapQuery
	* FUNCTION: executes a query carried as a SQL statement, and retrieves a map of
	*           descriptors
	*-----------------------------------------------------------------------------*/
	public HashMap executeMapQuery(short functionId, String contentSql)
	{
		// Returns a LinkedHashMap whose keys are the int ids of column 1 and whose values depend
		// on functionId. Insertion order follows the rows, so callers see the query's ORDER BY,
		// and a key seen again replaces its value but keeps its first position. On any exception
		// the map built so far is returned after ThreadUtils.promptRestart.
		ResultSet   gRs = null;
		Connection  gConn = null;
		Statement   gStmt = null;
		LinkedHashMap gMap = new LinkedHashMap();

		// found records that at least one row was read, so the grouping cases store their last
		// group only for a non-empty result.
		boolean found = false;
		String cSql = contentSql;
		// gOldId tracks the key of the group being filled in the grouping cases.
		int gId = 0, gOldId = -1, gId_1 = 0;
		String gName = "", gName_1 = "";
		ArrayList id_dateranges;
		ArrayList ids;
		ArrayList id_daterangespecs;
		HashMap attributes;
		CAttribute attribute;
		AttributesDescriptor attributesDescriptor;

		String sDescription;
		String sDescription1;
		short sStatus;
		String sStartTime;
		String sDuration;
		int iUserId;

		ExploratorySessionData exploratorySession;

		try
		{
			gConn = AppContext.connectionPool.getConnection();
			// A scrollable read-only statement; the grouping cases call isFirst() on the result
			// set.
			gStmt = gConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// init Id and Name
			gId = -1;
			gName = "";
			ids = null;

			// Defaults for per-row values; each case overwrites the ones it uses.
			int p1 = -1;
			short p2 = -1;
			short p3 = -1;
			short p4 = -1;
			short p5 = -1;
			double p6 = -1;

			int totalEntries = 0;
			int totalEntries1 = 0;
			int totalEntries2 = 0;
			int totalEntries3 = 0;
			int totalEntries4 = 0;
			switch (functionId)
			{
				case 1000:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_ID...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						p1 = gRs.getInt(2);

						// One CIdDescriptor per row holding column 2.
						gMap.put(gId, new CIdDescriptor(p1));
					}

					break;

				case 1001:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAME...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						// One CNameDescriptor per row holding column 2.
						gMap.put(gId, new CNameDescriptor(gName));
					}

					break;

				// Groups rows by column 1 into a list of column 2 ids. Rows must arrive sorted by
				// column 1: a group is stored when the key changes, and a key that reappears later
				// replaces its earlier list. Example: rows (1,10), (1,11), (2,20) give 1 → [10,
				// 11] and 2 → [20].
				case 1002:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDARRAY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						// compare the id's to see if record is new or still being populated
						if (gRs.isFirst())
						{
							found = true;
							ids = new ArrayList();
							ids.add(Integer.valueOf(gRs.getInt(2)));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							
							ids.add(Integer.valueOf(gRs.getInt(2)));
						}
						else
						{												
							// The finished group is stored when a new key begins.
							gMap.put(gOldId, new CIdArrayDescriptor(ids));
							
							ids = new ArrayList();
							ids.add(Integer.valueOf(gRs.getInt(2)));
							gOldId = gRs.getInt(1);
						}
					}

					// The last group is stored after the loop; with no rows nothing is stored and
					// the map stays empty.
					if (found)
					{						
						gMap.put(gOldId, new CIdArrayDescriptor(ids));						
					}
					break;

				// Like 1002 but keeps column 2 as the name and collects column 3, skipping nulls.
				// A row with a null third column, from a LEFT JOIN, still creates the group, so a
				// folder without children gets an empty list. Example: rows (5,"A",6), (5,"A",7),
				// (6,"B",null) give 5 → A [6, 7] and 6 → B [].
				case 1003:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDIDARRAY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						// compare the id's to see if record is new or still being populated
						if (gRs.isFirst())
						{
							found = true;
							ids = new ArrayList();
							// getObject detects SQL NULL, which getInt alone would report as 0.
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
							gOldId = gRs.getInt(1);
							gName = gRs.getString(2);
						}
						else if (gOldId == gRs.getInt(1))
						{
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
						}
						else
						{
							gMap.put(gOldId, new CNameAndIdArrayDescriptor(gName, ids));
							
							ids = new ArrayList();
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
							gOldId = gRs.getInt(1);
							gName = gRs.getString(2);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new CNameAndIdArrayDescriptor(gName, ids));
					}
					break;

				// Name, status and priority per id.
				case 1005:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);

						gMap.put(gId, new NameStatusPriority(gName, p2, p3));
					}

					break;

				// Name, status, priority and coverage per id, each number read through getShort.
				case 1006:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDCOVERAGE...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						p4 = gRs.getShort(5);

						gMap.put(gId, new NameStatusPriorityCoverage(gName, p2, p3, p4));
					}

					break;

				// Name, description, status and priority per id.
				case 1007:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEDESCRIPTIONSTATUSANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						p2 = gRs.getShort(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NameDescriptionStatusPriority(gName, sDescription1, p2, p3));
					}

					break;

				// Name, status, severity and priority per id, stored as DefectData.
				case 1008:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSSEVERITYANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						p4 = gRs.getShort(5);

						gMap.put(gId, new DefectData(gName, p2, p3, p4));
					}

					break;

				// Name, status, priority and completion per id; the total is fixed at 100.
				case 1009:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						// The completion column is read through getShort, so any fraction is
						// dropped before widening to double.
						double p7 = gRs.getShort(5);

						gMap.put(gId, new DefectRow(gName, p2, p3, p7, (short) 100));
					}

					break;

				// Name, a double from column 3 and a short from column 4; the dashboard queries
				// put completed and total there.
				case 1010:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p6 = gRs.getDouble(3);
						p2 = gRs.getShort(4);
						gMap.put(gId, new NameProgressEntry(gName, p6, p2));
					}

					break;

				// Name, priority, a double progress and a short total.
				case 1011:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEPRIORITYANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						double p7 = gRs.getDouble(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NamePriorityProgress(gName, p2, p7, p3));
					}

					break;

				// Name, status, a double progress and a short total.
				case 1012:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p6 = gRs.getDouble(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NameStatusProgress(gName, p2, p6, p3));
					}

					break;

				// Stores column 2 and column 3 under column 1 only when the two ids differ, so a
				// row pointing at itself adds nothing.
				case 1013:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDANDNAME...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gId_1 = gRs.getInt(2);
						gName_1 = gRs.getString(3);

						if (gId != gId_1)
						{
							gMap.put(gId, new CIdAndNameDescriptor(gId_1, gName_1));
						}
					}

					break;

				// User id to UserData with the name and two flags, each true only when its column
				// is 1.
				case 1014:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USERS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						boolean isAdmin = gRs.getInt(3) == 1 ? true : false;
						boolean isManager = gRs.getInt(4) == 1 ? true : false;

						gMap.put(iUserId, new UserData(sDescription, isAdmin, isManager));
					}

					break;

				// Groups rows by user id into DateRange lists of type, start, stop and status; as
				// in 1002, the rows must be sorted by user id.
				case 1018:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_ABSENCE_CALENDARS...");
					gRs = gStmt.executeQuery(cSql);
					id_dateranges = null;

					while (gRs.next())
					{
						short dateFromId = gRs.getShort(2);
						String AbsenceFrom2 = gRs.getString(3);
						String AbsenceTo2 = gRs.getString(4);
						short absenceHours = gRs.getShort(5);
						
						if (gRs.isFirst())
						{
							found = true;
							id_dateranges = new ArrayList();
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
						}
						else
						{
							gMap.put(gOldId, new AbsencesDescriptor(id_dateranges));
							
							id_dateranges = new ArrayList();
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new AbsencesDescriptor(id_dateranges));						
					}

					break;

				// Groups holiday start and stop strings by user id into DateRangeSpec lists; the
				// rows must be sorted by user id.
				case 1019:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_HOLIDAY_CALENDARS...");
					gRs = gStmt.executeQuery(cSql);
					id_daterangespecs = null;

					while (gRs.next())
					{
						String holidayFrom = gRs.getString(2);
						String holidayTo = gRs.getString(3);

						if (gRs.isFirst())
						{
							found = true;
							id_daterangespecs = new ArrayList();
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
						}
						else
						{
							gMap.put(gOldId, new HolidayDescriptor(id_daterangespecs));
							
							id_daterangespecs = new ArrayList();
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new HolidayDescriptor(id_daterangespecs));
					}

	
					break;

				// SUT id to name, version and a coverage read through getShort.
				case 1021:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						p2 = gRs.getShort(4);
						gMap.put(iUserId, new SutData(sDescription, sDescription1, p2));
					}

					break;

				// Id to a CResultsDescriptor of columns 2 to 5 in order.
				case 1025:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUT_RESULTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						int iResultsSUT = gRs.getInt(2);
						int iResultsTask = gRs.getInt(3);
						int iResultsTestCase = gRs.getInt(4);
						int iResultsVBT = gRs.getInt(5);

						gMap.put(iUserId, new CResultsDescriptor(iResultsSUT, iResultsTask, iResultsTestCase, iResultsVBT));
					}

					break;

				// Agent id to name and OS.
				case 1031:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_AGENTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						gMap.put(iUserId, new AgentData(sDescription, sDescription1));
					}

					break;

				// Document id to name, lock flag and locker id.
				case 1040:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_DOCUMENTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						boolean isLink = gRs.getInt(3) == 1 ? true : false;

						// The fourth column is read only when the flag is set; otherwise -1 is
						// stored.
						int externalDocumentID = isLink ? gRs.getInt(4) : -1;
						gMap.put(iUserId, new DocumentData(sDescription, isLink, externalDocumentID));
					}

					break;

				// Project id to name, in the same shape as 1001.
				case 1061:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_PROJECTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						gMap.put(gId, new CNameDescriptor(gName));
					}

					break;

				// Sprint id to name and status.
				case 1063:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPRINTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);

						gMap.put(gId, new SprintData(gName, p2));
					}

					break;

				// Task id to name, estimate and a flag from column 4 that is true only when the
				// value is exactly 1.
				case 1064:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TASKS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p6 = gRs.getDouble(3);
						boolean isMine = gRs.getInt(4) == 1 ? true : false;
						gMap.put(gId, new TaskData(gName, p6, isMine));
					}

					break;

				// Test id to name and testcase count; gTotal is overwritten with each row's count.
				case 1071:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing GET_ALL_TESTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p1 = gRs.getInt(3);
						gTotal = p1;
						gMap.put(gId, new TestCaseData(gName, p1));
					}

					break;

				// Groups boolean attributes by test id into a map from attribute name to a
				// CAttribute of kind 3; the rows must be sorted by test id, and a repeated name
				// within one test keeps the last row.
				case 1072:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing GET_ALL_TEST_BOOLEAN_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);
						boolean bValue = gRs.getInt(3) == 1 ? true : false;
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				// Same grouping with string values and kind 1.
				case 1073:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_STRING_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);
						String sValue = gRs.getString(3);
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				// Same grouping with kind 2; the value column is read with getString.
				case 1074:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_INTEGER_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);

						String nValue = gRs.getString(3);
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				// Session id to SessionData built from thirteen columns in query order: name, two
				// date strings, a status and eight numbers.
				case 1080:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						int sessionId = gRs.getInt(1);
						String taskname = gRs.getString(2);
						String agentname = gRs.getString(3);
						String displayAgentname = gRs.getString(4);
						short sessionstate = gRs.getShort(5);
						int testsExecuted = gRs.getInt(6);
						int testsExecuted_p = gRs.getInt(7);
						int testsPassed = gRs.getInt(8);
						int testsPlanned = gRs.getInt(9);
						int testsPlanned_p = gRs.getInt(10);
						int coverage = gRs.getInt(11);
						int coverage_p = gRs.getInt(12);
						int tcopn = gRs.getInt(13);
						gMap.put(sessionId, new SessionData(taskname, agentname, displayAgentname, sessionstate, testsExecuted, testsExecuted_p, testsPassed, testsPlanned, testsPlanned_p, coverage, coverage_p, tcopn));
					}

					break;

				// The fourth quality count is the expected total minus the three result sums.
				// Example: total*nbInstances 10 with sums 4, 2 and 1 gives 3.
				case 1081:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS_QUALITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						int sessionId = gRs.getInt(1);
						int quality_P1 = gRs.getInt(2);
						int quality_P2 = gRs.getInt(3);
						int quality_P3 = gRs.getInt(4);
						int quality_totalSpecializedQuality = gRs.getInt(5);
						gMap.put(sessionId, new QualityData(quality_P1, quality_P2, quality_P3, quality_totalSpecializedQuality - quality_P1 - quality_P2 - quality_P3));
					}

					break;

				// Schedule id to name and next start date string.
				case 1082:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SCHEDULES...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						String sBrief = gRs.getString(3);
						gMap.put(iUserId, new ScheduleData(sDescription, sBrief));
					}

					break;

				// Exploratory session id to name, status, and start and stop strings.
				case 1083:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_EXPLORATORYSESSIONS_PROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sStatus = gRs.getShort(3);
						sStartTime = gRs.getString(4);
						sDuration = gRs.getString(5);

						exploratorySession = new ExploratorySessionData(sDescription, sStatus, sStartTime, sDuration);
						gMap.put(iUserId, exploratorySession);
					} // while

					break;

				// An unknown function id leaves the map empty.
				default:
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
			}

			// try release resources
			if (gRs != null)
			{
				try
				{
					gRs.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (gStmt != null)
			{
				try
				{
					gStmt.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		catch (SQLException ex)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + cSql);
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		}
		catch (Exception ex)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		}
		finally
		{
			if (gRs != null)
			{
				try
				{
					gRs.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (gStmt != null)
			{
				try
				{
					gStmt.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}

		// try release connection
		AppContext.connectionPool.freeConnection(gConn);
		// The connection is released after the finally block; since every Exception is caught,
		// this also runs on failure.
		return gMap;
	} // executeMapQuery

    /**
     * Holds, per tree type, one table of nodes by key and one table of node lists by search text, plus
     * three sentence lists. The getters hand out the live tables, so callers see and change the same
     * objects this class fills.
     */
    // For each tree type: nodes by key, and node lists by search text
    private Hashtable type16Nodes;
    private Hashtable type1Nodes;
    private Hashtable type2Nodes;
    private Hashtable type3Nodes;
    private Hashtable type10Nodes;
    private Hashtable type4Nodes;
    private Hashtable type5Nodes;
    private Hashtable type6Nodes;
    private Hashtable type7Nodes;
    private Hashtable type8Nodes;
    private Hashtable type9Nodes;
    private Hashtable type15Nodes;
    private Hashtable type11Nodes;
    private Hashtable type16Search;
    private Hashtable type1Search;
    private Hashtable type2Search;
    private Hashtable type3Search;
    private Hashtable type10Search;
    private Hashtable type4Search;
    private Hashtable type5Search;
    private Hashtable type6Search;
    private Hashtable type7Search;
    private Hashtable type8Search;
    private Hashtable type9Search;
    private Hashtable type15Search;
    private Hashtable type11Search;
    private Vector firstSentences;
    private Vector secondSentences;
    private Vector thirdSentences;
    private int firstCount = 0;
    private int secondCount = 0;
    private int thirdCount = 0;

    /**
     * Runs the given SQL text as is for the given function id and maps each row to a UserSprintData
     * value. All exceptions are caught and end in a restart prompt rather than being thrown.
     */
    private HashMap queryUserCalendars(short status, String query) {
        ResultSet rs = null;
        Connection con = null;
        Statement stmt = null;
        LinkedHashMap linkedhashmap = new LinkedHashMap<>();
        try {
            con = AppContext.connectionPool.getConnection();
            stmt = con.createStatement();
            switch (status) {
                case 1015:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "   > executing FUNCTION_GET_ALL_USER_SPRINT_CALENDARS...");
                    rs = stmt.executeQuery(query);
                    while (rs.next()) {
                        int compareResult = rs.getInt(1);
                        int i0 = rs.getInt(2);
                        String job1 = rs.getString(3);
                        short kind = rs.getShort(4);
                        String capacity = rs.getString(5);
                        String published = rs.getString(6);
                        short state = rs.getShort(7);
                        // Keys are user id and sprint id joined by "_", such as "7_42", so one
                        // user can hold many sprints; values keep name, status, start, stop and
                        // availability.
                        linkedhashmap.put(compareResult + "_" + i0, new UserSprintData(job1, kind, capacity, published, state));
                    }
                    break;
                // Other ids only trace and return the empty map.
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + status + " not found !");
                    break;
            }

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        AppContext.connectionPool.freeConnection(con);
        // The map is returned even after an error, holding the rows read so far.
        return linkedhashmap;
    }

    /**
     * Indexes a node into the tables of one tree type, casting its user object to that tree's node
     * data class; a user object of another class throws ClassCastException.
     */
    public void registerNode(short treeType, SearchTreeNode node) {
        // Nodes whose getParent() is null are not indexed, so callers register a node only after
        // adding it to its parent.
        if (node.getParent() != null) {
            switch (treeType) {
                case 1:
                    indexNode(type1Nodes, type1Search, (UserNodeData) node.getUserObject(), node);
                    break;
                case 2:
                    indexNode(type2Nodes, type2Search, (SutNodeData) node.getUserObject(), node);
                    break;
                case 3:
                    indexNode(type3Nodes, type3Search, (AgentNodeData) node.getUserObject(), node);
                    break;
                case 4:
                    indexNode(type4Nodes, type4Search, (RequirementNodeData) node.getUserObject(), node);
                    break;
                case 5:
                    indexNode(type5Nodes, type5Search, (SpecificationNodeData) node.getUserObject(), node);
                    break;
                case 6:
                    indexNode(type6Nodes, type6Search, (SpecNodeData) node.getUserObject(), node);
                    break;
                case 7:
                    indexNode(type7Nodes, type7Search, (TestNodeData) node.getUserObject(), node);
                    break;
                case 8:
                    indexNode(type8Nodes, type8Search, (CampaignNode) node.getUserObject(), node);
                    break;
                case 9:
                    indexNode(type9Nodes, type9Search, (DefectNodeData) node.getUserObject(), node);
                    break;
                case 10:
                    indexNode(type10Nodes, type10Search, (DocumentNodeData) node.getUserObject(), node);
                    break;
                case 11:
                    indexNode(type11Nodes, type11Search, (SqlReportNode) node.getUserObject(), node);
                    break;
                case 15:
                    indexNode(type15Nodes, type15Search, (CalendarNodeData) node.getUserObject(), node);
                    break;
                // Dashboard nodes hold DefectNode objects.
                case 16:
                    indexNode(type16Nodes, type16Search, (DefectNode) node.getUserObject(), node);
                    break;
                // Unknown tree types are only traced.
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "tree type not recognized !");
                    break;
            }
        }
    }

    /**
     * Puts the node in nodeTable under item.getUniqueId() and appends it to the list kept in
     * searchTable under item.getName(); either table may be null and is then skipped.
     */
    public static void indexNode(Hashtable nodeTable, Hashtable searchTable, TreeNodeData item, SearchTreeNode node) {
        if (nodeTable != null) {
            String key = item.getUniqueId();
            CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                    "adding key \"" + key + "\" in the node hashtable...");
            // the first node registered under a key is kept
            if (nodeTable.get(key) == null) {
                nodeTable.put(key, node);
            }
        }
        if (searchTable != null) {
            short itemType = item.getType();
            // items of types 14, 17 and 19 are not indexed for search
            if (itemType != 14 && itemType != 17 && itemType != 19) {
                String searchText = item.getName();
                // Empty names are not added to the search table.
                if (searchText.length() > 0) {
                    CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                            "adding key \"" + searchText + "\" in the search hashtable...");
                    // The first node with a given name starts a new Vector, and later nodes with
                    // the same name are appended, so a search by name returns all of them in
                    // registration order.
                    if (searchTable.get(searchText) == null) {
                        Vector nodes = new Vector<>();
                        nodes.add(node);
                        searchTable.put(searchText, nodes);
                    } else {
                        Vector nodes = (Vector) searchTable.get(searchText);
                        nodes.add(node);
                        searchTable.put(searchText, nodes);
                    }
                }
            }
        }
    }

    /**
     * Appends sentence to sentences unless an equal string is already there; a null vector is
     * ignored.
     */
    public static void addSentence(Vector sentences, String sentence) {
        if (sentences != null) {
            CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                    "adding sentence \"" + sentence + "\" in the sentance hashtable...");
            if (!sentences.contains(sentence)) {
                sentences.add(sentence);
            }
        }
    }

    /**
     * Returns the live table, which buildDashboardTree replaces on each build; a reference held
     * across a rebuild keeps pointing to the old table.
     */
    public Hashtable getType16Nodes() {
        return type16Nodes;
    }

    public Hashtable getType16Search() {
        return type16Search;
    }

    public Hashtable getType11Nodes() {
        return type11Nodes;
    }

    public Hashtable getType11Search() {
        return type11Search;
    }

    public Hashtable getType8Nodes() {
        return type8Nodes;
    }

    public Hashtable getType8Search() {
        return type8Search;
    }

    public Hashtable getType9Nodes() {
        return type9Nodes;
    }

    public Hashtable getType9Search() {
        return type9Search;
    }

    public Hashtable getType4Nodes() {
        return type4Nodes;
    }

    public Hashtable getType4Search() {
        return type4Search;
    }

    public Hashtable getType5Nodes() {
        return type5Nodes;
    }

    public Hashtable getType5Search() {
        return type5Search;
    }

    public Hashtable getType6Nodes() {
        return type6Nodes;
    }

    public Hashtable getType6Search() {
        return type6Search;
    }

    public Hashtable getType2Nodes() {
        return type2Nodes;
    }

    public Hashtable getType2Search() {
        return type2Search;
    }

    public Hashtable getType7Nodes() {
        return type7Nodes;
    }

    public Hashtable getType7Search() {
        return type7Search;
    }

    public Hashtable getType1Nodes() {
        return type1Nodes;
    }

    public Hashtable getType1Search() {
        return type1Search;
    }

    public Hashtable getType3Search() {
        return type3Search;
    }

    public Hashtable getType3Nodes() {
        return type3Nodes;
    }

    public Hashtable getType10Search() {
        return type10Search;
    }

    public Hashtable getType10Nodes() {
        return type10Nodes;
    }

    public Hashtable getType15Search() {
        return type15Search;
    }

    public Hashtable getType15Nodes() {
        return type15Nodes;
    }

    /** Ids of all users, for statistics over every user. */
    public Vector getUsers() {
        // Returns the user ids in the order the database returns them, since the query has no
        // ORDER BY.
        return new Vector(executeMapQuery((short) 1001, "SELECT user_id, user_name FROM table_user").keySet());
    }

    /** Ids of all projects, for statistics over every project. */
    public Vector getProjects() {
        // Returns the project ids in the order the database returns them.
        return new Vector(executeMapQuery((short) 1001, "SELECT project_id, project_name FROM table_project").keySet());
    }

    /**
     * Returns the checks vector filled by loadSentences case 600.
     */
    public Vector getThirdSentences() {
        return checks;
    }

    /**
     * Returns the parameter descriptions filled by loadSentences case 600.
     */
    public Vector getSecondSentences() {
        return parameters;
    }

    /**
     * Returns the step descriptions filled by loadSentences case 600.
     */
    public Vector getFirstSentences() {
        return primarySentences;
    }

    /**
     * Replaces the table used by later registerNode calls for tree type 9; buildDefectTree
     * replaces it again.
     */
    public void setType9Nodes(Hashtable type9Nodes) {
        this.type9Nodes = type9Nodes;
    }

    public void setType9Search(Hashtable hashtable) {
        type9Search = hashtable;
    }

    /**
     * Replaces the table used for tree type 4; getRequirementTree replaces it again.
     */
    public void setType4Nodes(Hashtable type4Nodes) {
        this.type4Nodes = type4Nodes;
    }

    public void setType4Search(Hashtable hashtable) {
        type4Search = hashtable;
    }
}
