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

/**
 * Builds the dashboard and user tree models from database queries. It also holds the per-build
 * lookup tables and the two folder maps used to turn a folder id into a path.
 */
public class FolderTreeLoader
    implements PanelActions, IConstants, IConstantsResults, ConnectionUser, DatabaseAccessor
{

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
    private Vector primarySentences;
    private Vector parameters;
    private Vector checks;
	HashMap vLeftTree;
	HashMap vLeftTree2;
    private int nbTests;
    private int failedCount;

	private int rTotal = 0;
    private int gTotal = 0;
    private int kTotal = 0;
    private int lTotal = 0;
	
    private String currentUserId;
    private final boolean debugON = false;
    private short requirementMode;
    private short defectKind;

    /**
     * The folder maps are not created here. loadFolderMaps must run once before getFolderPath,
     * because getFolderPath reads their sizes first.
     */
    public FolderTreeLoader()
    {
        nbTests = 0;
        failedCount = 0;
		
        requirementMode = 0;
        defectKind = 0;
        primarySentences = new Vector();
        parameters = new Vector();
        checks = new Vector();
    }

    /**
     * vLeftTree maps a folder id to its parent descriptor, and vLeftTree2 maps a folder id to its
     * name descriptor. getFolderPath relies on both being keyed by the same Integer folder ids.
     */
    public void loadFolderMaps()
        {
            vLeftTree = executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
            vLeftTree2 = executeMapQuery((short) 1001, "SELECT folder_id, folder_name FROM table_folder");
        }

    public String getFolderPath(int folderId)
    {
        CIdDescriptor parent = null;
        StringBuffer path = new StringBuffer();
		
        // The maps are reloaded only when both are empty. Once either holds entries, it is never
        // refreshed here.
        if(vLeftTree.size() == 0 && vLeftTree2.size() == 0)
			loadFolderMaps();
		
        int currentId = folderId;
        try
        {
            // An unknown folderId yields a null entry, so reading its name throws. The catch then
            // logs both inputs and returns an empty path.
            CNameDescriptor folder = (CNameDescriptor)vLeftTree2.get(Integer.valueOf(currentId));
			path.append(folder.name);
        }
        catch(Exception e)
        {
            CTraceUtils.trace((short) 1,true, "[thread utils  ]  ", "folderId             = " + folderId);
            CTraceUtils.trace((short) 1,true, "[thread utils  ]  ", "hashMapFoldersIdName = " + vLeftTree2);
            e.printStackTrace();
            return path.toString();
        }
		
        // walk up the parent chain, prepending each ancestor's name
        do
        {
            // The int key is autoboxed to Integer, so it matches the keys used for the name lookup
            // above. A folder with no parent entry ends the walk with the path built so far.
            parent = (CIdDescriptor)vLeftTree.get(currentId);
            if(parent == null)
                return path.toString();
            CNameDescriptor parentFolder = (CNameDescriptor)vLeftTree2.get(parent.id);
            String parentName = parentFolder.name;
            // A parent named "na", or a folder that is its own parent, marks the top of the chain.
            // Without this check the walk would never stop at the root.
            if(parentName.equals("na") || currentId == parent.id)
                break;
            path.insert(0, parentName + "/");
            currentId = parent.id;
        } while(true);
        return path.toString();
    }
    
    /**
     * Each header node is inserted into root only if it ended up with children, so empty sections
     * are left out. The index counters only advance on insertion, which keeps the positions
     * contiguous. Section order here is the display order: projects, tests, campaign sessions,
     * exploratory sessions, bugs.
     */
    public TreeNode2 buildDashboardTree()
    {
        short num = 1;
        // The busy flag is held for the whole build and cleared just before the root is returned.
        DatabaseChecker.setBusy(true);
        // These tables are recreated on every build, so earlier entries never carry over.
        campaignFolderNames = new Hashtable();
        defectCategoryNodes = new Hashtable();
        TreeNode2 root = new TreeNode2(new NodeData(num, 0, AppContext.translator.getTerm("element.root")));
        int rootIndex = 0;
        int sessionIndex = 0;
        int projectIndex = 0;
        TreeNode2 projectsNode = new TreeNode2(new NodeData((short) 31, 200, AppContext.translator.getTerm("dashboard.The_projects")));
        TreeNode2 managedProjectsNode = new TreeNode2(new NodeData((short) 32, 201, AppContext.translator.getTerm("dashboard.i_am_managing")));
        addProjectsAndSprints(managedProjectsNode);
        if(managedProjectsNode.getChildCount() > 0)
        {
            projectsNode.insert(managedProjectsNode, projectIndex);
            projectIndex++;
            addNodeByType((short) 16, managedProjectsNode);
        }
        TreeNode2 workingOnNode = new TreeNode2(new NodeData((short) 32, 202, AppContext.translator.getTerm("dashboard.i_am_working_on")));
        addTasksInSprints(workingOnNode);
        if(workingOnNode.getChildCount() > 0)
        {
            projectsNode.insert(workingOnNode, projectIndex);
            projectIndex++;
            addNodeByType((short) 16, workingOnNode);
        }
        if(projectsNode.getChildCount() > 0)
        {
            root.insert(projectsNode, rootIndex);
            rootIndex++;
            addNodeByType((short) 16, projectsNode);
        }
        TreeNode2 testsNode = new TreeNode2(new NodeData((short) 31, 300, AppContext.translator.getTerm("dashboard.The_tests")));
        int testIndex = 0;
        TreeNode2 authored = new TreeNode2(new NodeData((short) 32, 301, AppContext.translator.getTerm("dashboard.i_must_author")));
        addAuthoredTests(authored);
        if(authored.getChildCount() > 0)
        {
            testsNode.insert(authored, testIndex);
            testIndex++;
            addNodeByType((short) 16, authored);
        }
        TreeNode2 developed = new TreeNode2(new NodeData((short) 32, 302, AppContext.translator.getTerm("dashboard.i_must_develop")));
        addDevelopedTests(developed);
        if(developed.getChildCount() > 0)
        {
            testsNode.insert(developed, testIndex);
            testIndex++;
            addNodeByType((short) 16, developed);
        }
        if(testsNode.getChildCount() > 0)
        {
            root.insert(testsNode, rootIndex);
            rootIndex++;
            addNodeByType((short) 16, testsNode);
        }
        TreeNode2 campaignSessionsNode = new TreeNode2(new NodeData((short) 31, 400, AppContext.translator.getTerm("dashboard.The_campaign_sessions")));
        // sessionIndex is reset for each header because it is reused as the child position under a
        // different parent.
        sessionIndex = 0;
        TreeNode2 toExecuteNode = new TreeNode2(new NodeData((short) 32, 401, AppContext.translator.getTerm("dashboard.i_must_execute")));
        addSessionsToExecute(toExecuteNode);
        if(toExecuteNode.getChildCount() > 0)
        {
            campaignSessionsNode.insert(toExecuteNode, sessionIndex);
            sessionIndex++;
            addNodeByType((short) 16, toExecuteNode);
        }
        if(campaignSessionsNode.getChildCount() > 0)
        {
            root.insert(campaignSessionsNode, rootIndex);
            rootIndex++;
            addNodeByType((short) 16, campaignSessionsNode);
        }
        TreeNode2 dashboardExploratorySessions = new TreeNode2(new NodeData((short) 31, 500, AppContext.translator.getTerm("dashboard.The_exploratory_sessions")));
        sessionIndex = 0;
        TreeNode2 exploratorySessions = new TreeNode2(new NodeData((short) 32, 501, AppContext.translator.getTerm("dashboard.i_am_assigned_to")));
        addExploratorySessions(exploratorySessions);
        if(exploratorySessions.getChildCount() > 0)
        {
            dashboardExploratorySessions.insert(exploratorySessions, sessionIndex);
            sessionIndex++;
            addNodeByType((short) 16, exploratorySessions);
        }
        if(dashboardExploratorySessions.getChildCount() > 0)
        {
            root.insert(dashboardExploratorySessions, rootIndex);
            rootIndex++;
            addNodeByType((short) 16, dashboardExploratorySessions);
        }
        TreeNode2 bugsNode = new TreeNode2(new NodeData((short) 31, 100, AppContext.translator.getTerm("dashboard.The_bugs")));
        sessionIndex = 0;
        TreeNode2 integratedDefectsNode = new TreeNode2(new NodeData((short) 32, 101, AppContext.translator.getTerm("dashboard.i_must_fix")));
        addIntegratedDefects(integratedDefectsNode);
        if(integratedDefectsNode.getChildCount() > 0)
        {
            bugsNode.insert(integratedDefectsNode, sessionIndex);
            sessionIndex++;
            addNodeByType((short) 16, integratedDefectsNode);
        }
        TreeNode2 reportedDefectsNode = new TreeNode2(new NodeData((short) 32, 102, AppContext.translator.getTerm("dashboard.i_must_close")));
        addReportedDefects(reportedDefectsNode);
        if(reportedDefectsNode.getChildCount() > 0)
        {
            bugsNode.insert(reportedDefectsNode, sessionIndex);
            sessionIndex++;
            addNodeByType((short) 16, reportedDefectsNode);
        }
        if(bugsNode.getChildCount() > 0)
        {
            root.insert(bugsNode, rootIndex);
            rootIndex++;
            addNodeByType((short) 16, bugsNode);
        }
        DatabaseChecker.setBusy(false);
        return root;
    }

    private void addIntegratedDefects(TreeNode2 dashboardDefectNode)
    {
        // Only licenseType 1 adds defects. For any other value the node stays empty, so the bugs
        // header is omitted.
        switch(AppContext.licenseType)
        {
        case 1:
            defectKind = 2;
            // The derived table picks MAX(revision) per defect, so each defect is joined only to
            // its latest data row. Rows with status 50 or 40 are excluded.
            HashMap integratedDefects = executeMapQuery((short) 1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_assigned_to,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.defect_id=table_def_int_assigned_to.defect_id AND status!=50 AND status!=40 AND assigned_to=#user_id# ORDER BY priority ASC, status DESC".replaceFirst("#user_id#", AppContext.currentUserId));
            TreeNode2 node;
            
			// The update clause registers each node only after the loop body has created it and
			// added it to the parent.
			for(Iterator i = integratedDefects.keySet().iterator(); i.hasNext(); addNodeByType((short) 16, node)){
				int defectId = ((Integer)i.next()).intValue();
				DefectRow defect = (DefectRow)integratedDefects.get(defectId);
				CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + defect);
				node = new TreeNode2(new NodeData((short) 10, defectId, defect.name, defect.status, defect.priority, defect.completed, defect.total, "%"));
				dashboardDefectNode.add(node);
			}

            break;
        }
    }

    private void addReportedDefects(TreeNode2 dashboardDefectNode)
    {
        switch(AppContext.licenseType)
        {
        case 1:
            defectKind = 2;
            // This is the reverse of the query above: only status 40 defects where the current
            // user is the reporter, with no assignee join.
            HashMap integratedDefects = executeMapQuery((short) 1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND status=40 AND reporter=#user_id# ORDER BY priority".replaceFirst("#user_id#", AppContext.currentUserId));
            TreeNode2 node;
            
			for(Iterator i = integratedDefects.keySet().iterator(); i.hasNext(); addNodeByType((short) 16, node)){
				int defectId = ((Integer)i.next()).intValue();
				DefectRow defect = (DefectRow)integratedDefects.get(defectId);
				CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         integrated defect: " + defect);
				node = new TreeNode2(new NodeData((short) 10, defectId, defect.name, defect.status, defect.priority, defect.completed, defect.total, "%"));
				dashboardDefectNode.add(node);
			}

            break;
        }
    }


    private void addProjectsAndSprints(TreeNode2 managedProjectsNode)
    {
        HashMap sprints;
        
        // Only projects managed by the current user that have at least one sprint with status
        // other than 30 are listed. completed sums progress*estimated/100 over tasks in the
        // project's sprints, so a task with estimated 8 and progress 50 contributes 4. total sums
        // estimated over all tasks in the project's folders.
        HashMap projects = executeMapQuery((short) 1010, "SELECT p1.project_id, project_name,     (      SELECT SUM(progress*estimated/100)      FROM table_project p2, table_sprint s2, table_sprint_task, table_task      WHERE p2.project_id=p1.project_id      AND p2.project_id=s2.project_id      AND s2.sprint_id=table_sprint_task.sprint_id      AND table_sprint_task.task_id=table_task.task_id      ) AS completed,     (      SELECT SUM(estimated)      FROM table_task, table_folder       WHERE table_folder.project_id=p1.project_id       AND table_folder.folder_id=table_task.folder_id      ) AS total FROM table_project p1, table_project_manager, table_sprint s1,   (    SELECT p3.project_id, COUNT(s3.sprint_id) AS nbActiveSprint    FROM table_project p3, table_sprint s3    WHERE p3.project_id=s3.project_id    AND s3.status!=30    GROUP BY p3.project_id   ) p4 WHERE p1.project_id=table_project_manager.project_id AND p1.project_id=p4.project_id AND nbActiveSprint>0 AND table_project_manager.user_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        
		for(Iterator i = projects.keySet().iterator(); i.hasNext();){
			int projectId = ((Integer)i.next()).intValue();
			NameProgressEntry project = (NameProgressEntry)projects.get(projectId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         project: " + projectId + " : " + project);
				TreeNode2 projectNode = new TreeNode2(new NodeData((short) 26, projectId, project.name, (short)-1, (short)-1, project.completed, project.total, AppContext.translator.getTerm("label.md")));
				// One sprint query runs per project, and sprints with status 30 are left out. As
				// above, completed and total are computed per sprint from its own tasks.
				sprints = executeMapQuery((short) 1012, "SELECT s1.sprint_id, sprint_name, status, \t( \t SELECT SUM(progress*estimated/100) \t FROM table_sprint, table_sprint_task, table_task \t WHERE table_sprint.sprint_id=s1.sprint_id \t AND table_sprint.sprint_id=table_sprint_task.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS completed, \t( \t SELECT SUM(estimated) \t FROM table_sprint_task, table_task \t WHERE table_sprint_task.sprint_id=s1.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS total FROM table_sprint s1, table_project WHERE table_project.project_id=#project_id# AND table_project.project_id=s1.project_id AND s1.status!=30 ORDER BY sprint_name".replaceFirst("#project_id#", "" + projectId));
            TreeNode2 sprintNode;

				for(Iterator j = sprints.keySet().iterator(); j.hasNext();){
					int sprintId = ((Integer)j.next()).intValue();
					NameStatusProgress sprint = (NameStatusProgress)sprints.get(sprintId);
					CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         sprint: " + sprintId + " : " + sprint);
						sprintNode = new TreeNode2(new NodeData((short) 28, sprintId, sprint.name, sprint.status, (short)-1, sprint.completed, sprint.total, AppContext.translator.getTerm("label.md")));
						projectNode.add(sprintNode);
						// Sprint nodes are registered as they are attached. The project node
						// itself is registered only after all its sprints are in place.
						addNodeByType((short) 16, sprintNode);
				}

			managedProjectsNode.add(projectNode);
			addNodeByType((short) 16, projectNode);
		}
    }


    private void addTasksInSprints(TreeNode2 dashboardMyTasksContexNode)
    {
        // Only tasks below 100 percent are listed. Both figures are scaled by 24 to match the
        // "label.h" unit. Example: estimated 2 with progress 25 gives completed 12 and total 48.
        HashMap hashmap = executeMapQuery((short) 1011, "SELECT table_sprint_task.task_id, task_name, priority, progress*estimated*24/100, estimated*24 FROM table_sprint_task, table_task WHERE table_sprint_task.assigned_to=#user_id# AND progress<100 AND table_sprint_task.task_id=table_task.task_id".replaceFirst("#user_id#", AppContext.currentUserId));
        TreeNode2 node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext(); addNodeByType((short) 16, node)){
			int taskId = ((Integer)i.next()).intValue();
			NamePriorityProgress task = (NamePriorityProgress)hashmap.get(taskId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         task: " + taskId + " : " + task);
			node = new TreeNode2(new NodeData((short) 27, taskId, task.name, (short)-1, task.priority, task.completed, task.total, AppContext.translator.getTerm("label.h")));
			dashboardMyTasksContexNode.add(node);
		}
    }

    private void addAuthoredTests(TreeNode2 authoredTestsNode)
    {
        HashMap hashmap = executeMapQuery((short) 1010, "SELECT t1.test_id, test_name,    ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_auth_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.author_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        TreeNode2 node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext();){
			int testId = ((Integer)i.next()).intValue();
			NameProgressEntry test = (NameProgressEntry)hashmap.get(testId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         test: " + test);
			// A test is listed only while some of its cases are not yet completed. A test with no
			// cases has completed == total == 0, so it is never shown.
			if(test.completed != test.total){
				node = new TreeNode2(new NodeData((short) 6, testId, test.name, (short)-1, (short)-1, test.completed, test.total, AppContext.translator.getTerm("label.tc")));
				authoredTestsNode.add(node);
				addNodeByType((short) 16, node);
			}
		}
    }

    private void addDevelopedTests(TreeNode2 developedTestsNode)
    {
        // This mirrors addAuthoredTests but counts testcase_dev_completed and matches on
        // developer_id.
        HashMap hashmap = executeMapQuery((short) 1010, "SELECT t1.test_id, test_name,      ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_dev_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.developer_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
        TreeNode2 node;
        
		for(Iterator i = hashmap.keySet().iterator(); i.hasNext();){
			int testId = ((Integer)i.next()).intValue();
			NameProgressEntry test = (NameProgressEntry)hashmap.get(testId);
			CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         test: " + test);
			if(test.completed != test.total){
				node = new TreeNode2(new NodeData((short) 6, testId, test.name, (short)-1, (short)-1, test.completed, test.total, AppContext.translator.getTerm("label.tc")));
				developedTestsNode.add(node);
				addNodeByType((short) 16, node);
			}
		}
    }

    private void addSessionsToExecute(TreeNode2 toExecuteNode)
    {
        // Sessions with status 4 are skipped. Progress is fixed at 0 of 100 by the query, so these
        // nodes always show 0 %.
        HashMap sessions = executeMapQuery((short) 1012, "SELECT campaign_session_id AS tid, campaign_session_name, campaign_session_status, 0, 100 FROM table_sess WHERE user_id=#user_id# AND campaign_session_status!=4".replaceFirst("#user_id#", AppContext.currentUserId));
		TreeNode2 node;
		
        for (Iterator iterator = sessions.keySet().iterator(); iterator.hasNext(); addNodeByType((short) 16, node))
        {
            int sessionId = ((Integer)iterator.next()).intValue();
            NameStatusProgress session = (NameStatusProgress)sessions.get(sessionId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         session: " + session);
            node = new TreeNode2(new NodeData((short) 9, sessionId, session.name, session.status, (short)-1, session.completed, session.total, "%"));
            toExecuteNode.add(node);
        }
    }

    private void addExploratorySessions(TreeNode2 exploratorySessionsNode)
    {
        // The progress here is likewise fixed at 0 of 100, and every exploratory session of the
        // tester is included regardless of status.
        HashMap sessions = executeMapQuery((short) 1012, "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id#".replaceFirst("#user_id#", AppContext.currentUserId));
		TreeNode2 node;
		
        for (Iterator iterator = sessions.keySet().iterator(); iterator.hasNext(); addNodeByType((short) 16, node))
        {
            int sessionId = ((Integer)iterator.next()).intValue();
            NameStatusProgress session = (NameStatusProgress)sessions.get(sessionId);
            CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "         expl: " + session);
            node = new TreeNode2(new NodeData((short) 35, sessionId, session.name, session.status, (short)-1, session.completed, session.total, "%"));
            exploratorySessionsNode.add(node);
        }
    }

    public TreeNode2 buildUserTree()
    {
        DatabaseChecker.setBusy(true);
        // These are rebuilt on every call, so lookups only reflect the latest user tree.
        userNodes = new Hashtable();
        userSearch = new Hashtable();
        TreeNode2 root = new TreeNode2(new Lockable((short) 1, 0, AppContext.translator.getTerm("element.root")));
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "getting user tree (TREE_RETRIEVAL_MEMORY)...");
        HashMap companies = executeMapQuery((short) 1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");
        // Company folders are those directly under folder 1, which is used as the root folder id
        // throughout.
        HashMap companyFolders = executeMapQuery((short) 1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "1"));
        // The left join keeps folders with no subfolders, paired with a null child id. Ordering by
        // A.folder_id groups each folder's children together.
        HashMap subFolderInfo = executeMapQuery((short) 1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
        HashMap userData = executeMapQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, user_id, user_name FROM table_user, table_folder WHERE table_user.folder_id=table_folder.folder_id ORDER BY folder_id, user_name");
        HashMap groupData = executeMapQuery((short) 1003, "SELECT table_folder.folder_id, table_folder.folder_name, usergroup_id, usergroup_name FROM table_usergroup, table_folder WHERE table_usergroup.folder_id=table_folder.folder_id ORDER BY folder_id, usergroup_name");
        HashMap userDetails = executeMapQuery((short) 1014, "SELECT user_id, user_name, user_enabled, ldap FROM table_user");
        HashMap groupNames = executeMapQuery((short) 1001, "SELECT usergroup_id, usergroup_name FROM table_usergroup");
        // All queries above run before any node is built, so buildCompanyTree works only from
        // these in-memory results.
        buildCompanyTree(companies, companyFolders, subFolderInfo, userData, groupData, userDetails, groupNames, root);
        DatabaseChecker.setBusy(false);
        return root;
    }

    private void addCompanyFolders(TreeNode2 companyFolderNode, int companyId)
    {
        String query = "SELECT folder_id, folder_name FROM table_folder WHERE company_id=#company_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#company_id#", "" + companyId).replaceFirst("#root_folder_id#", "1");
        runFolderQuery((short) 201, query, companyFolderNode);
    }

    private void addFolderSubtree(TreeNode2 parentNode, int id)
    {
        CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "recursively get user tree for folder id=\"" + id + "\"...");
        // Folder 1 is the root folder and is skipped. Its direct children are added per company by
        // addCompanyFolders instead.
        if(id != 1)
        {
            // Users are added before subfolders, so under each folder the users come first and the
            // subfolders follow.
            addUsersInFolder(parentNode, id);
            String query = "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", "" + id);
            runFolderQuery((short) 201, query, parentNode);
        }
    }

    private void addUsersInFolder(TreeNode2 parentNode, int id)
    {
		String query = ("SELECT user_id, user_name, user_enabled, ldap FROM table_user WHERE folder_id=#folder_id# ORDER BY user_name").replaceFirst("#folder_id#", "" + id);
		runFolderQuery((short) 301, query, parentNode);
    }

}
