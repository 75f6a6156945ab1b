/*
 * Builds the client's navigation trees from database queries: a per-user dashboard tree of work
 * items, a user tree of companies, folders, users and usergroups, and slash-separated folder
 * paths. Each builder sends SQL text to queryMap or executeTreeQuery, after replacing #marker#
 * placeholders with the current user's id or a folder or company id. It turns result rows into
 * FilterableTreeNode objects carrying NodeData and passes each added node to registerNode with
 * type 16. buildDashboardTree and buildUserTree switch Main.visualFeedbackSet on at the start and
 * off before returning, and replace their own node tables on every call. buildFolderPath reads two
 * folder maps cached in fields, which loadFolderMaps fills on first use.
 */
package unnamed;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Holds per-tree node tables and the cached folder maps. The dashboard and user builders can both
 * run on one instance, because each builder replaces only its own two tables.
 */
public class DbTreeLoader implements RetrievalConstants, com.zenrano.xcommon.IConstants, com.zenrano.xcommon.IConstantsResults, TreeConstants, NodeConstants
{
   /**
    * Null until buildDashboardTree runs, then a fresh empty table on every call, so nodes from an
    * earlier build do not stay in it.
    */
   private java.util.Hashtable dashboardNodes;
   private java.util.Hashtable userNodes;
   private java.util.Hashtable thirdTreeNodes;
   private java.util.Hashtable fourthTreeNodes;
   private java.util.Hashtable fifthTreeNodes;
   private java.util.Hashtable sixthTreeNodes;
   private java.util.Hashtable seventhTreeNodes;
   private java.util.Hashtable eighthTreeNodes;
   private java.util.Hashtable ninthTreeNodes;
   private java.util.Hashtable tenthTreeNodes;
   private java.util.Hashtable eleventhTreeNodes;
   private java.util.Hashtable twelfthTreeNodes;
   private java.util.Hashtable thirteenthTreeNodes;
   /**
    * Replaced together with dashboardNodes at the start of each dashboard build.
    */
   private java.util.Hashtable dashboardNodeStates;
   private java.util.Hashtable userNodeStates;
   private java.util.Hashtable thirdTreeNodeStates;
   private java.util.Hashtable fourthTreeNodeStates;
   private java.util.Hashtable fifthTreeNodeStates;
   private java.util.Hashtable sixthTreeNodeStates;
   private java.util.Hashtable seventhTreeNodeStates;
   private java.util.Hashtable eighthTreeNodeStates;
   private java.util.Hashtable ninthTreeNodeStates;
   private java.util.Hashtable tenthTreeNodeStates;
   private java.util.Hashtable eleventhTreeNodeStates;
   private java.util.Hashtable twelfthTreeNodeStates;
   private java.util.Hashtable thirteenthTreeNodeStates;

   /**
    * Created empty in the constructor, so these three vectors are never null after construction,
    * unlike the node tables.
    */
   private java.util.Vector descriptions;
   private java.util.Vector descriptionNames;
   private java.util.Vector descriptionIds;

   /**
    * Folder id to CIdDescriptor of the parent folder, filled by loadFolderMaps and read by
    * buildFolderPath; package-private, so code in the same package can also read it or replace it.
    */
   java.util.HashMap folderParentIds;
   /**
    * Folder id to CNameDescriptor holding the folder name; has the same lifecycle as
    * folderParentIds.
    */
   java.util.HashMap folderNames;


   /**
    * All counters start at zero for each new instance.
    */
   private int testCount = 0;
   private int testFolderCount = 0;
   private int folderCount = 0;
   private int testCaseCount = 0;
   private int actionCount = 0;
   private int checkCount = 0;

   private String r_userId;
   /**
    * Final and false, so it is a compile-time constant that cannot change.
    */
   private final boolean enabled = false;
   /**
    * Only selectedBugTrackerType changes in the code here: the defect helpers set it to 2 when
    * ClientContext.bugTrackerType is 1.
    */
   private short selectedType = 0;
   private short selectedBugTrackerType = 0;


   /**
    * Creates the description vectors only; the node tables and folder maps stay null until their
    * builders or loadFolderMaps run.
    */
   public DbTreeLoader()
   {
      descriptions = new java.util.Vector();
      descriptionNames = new java.util.Vector();
      descriptionIds = new java.util.Vector();
   }


   /**
    * Each call runs both full-table queries again and replaces both maps, so calling it again is
    * how folder changes made in the database become visible to buildFolderPath.
    */
   public void loadFolderMaps() {
      // parent folder id by folder id
      folderParentIds = queryMap((short)1000, "SELECT folder_id, folder_id_2 FROM table_folder");

      // all folder names by folder id
      folderNames = queryMap((short)1001, "SELECT folder_id, folder_name FROM table_folder");
   }


   /**
    * Returns the folder's own name with its ancestors prepended, and leaves out the root named
    * "na". It returns an empty string when the folder has no name entry.
    */
   public String buildFolderPath(int folderId) {
      StringBuffer stringBuffer = new StringBuffer();

      // The maps load on first use, when they are not loaded yet or both are empty. After that,
      // changes to folders in the database are not seen until loadFolderMaps is called again.
      if (folderParentIds == null || folderNames == null || (folderParentIds.size() == 0 && folderNames.size() == 0))
         loadFolderMaps();

      int parentId;
      CIdDescriptor parentIdObj;

      // A folder id missing from folderNames makes get return null, so reading .name throws
      // NullPointerException. The catch traces the id and the whole map, then returns the
      // still-empty buffer.
      try {
         stringBuffer.append(((CNameDescriptor)folderNames.get(Integer.valueOf(folderId))).name);
         // The walk starts at the folder itself, so the first pass looks up its direct parent.
         parentId = folderId;
      }
      catch (Exception e) {
         CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "folderId             = " + folderId);
         CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "hashMapFoldersIdName = " + folderNames);
         e.printStackTrace();
         return stringBuffer.toString();
      }

      // Each pass puts one ancestor in front of the path. The walk ends when there is no parent
      // entry or name, at the "na" folder, or at a folder whose parent is itself. That last check keeps a
      // self-parented folder from looping forever.
      while(true) {

         // Example: folder 7 "c" has parent 5 "b", 5 has parent 3 "a", and 3 has parent 1 "na".
         // The buffer starts as "c", then becomes "b/c", then "a/b/c". The pass that reaches "na"
         // returns "a/b/c".
         parentIdObj = (CIdDescriptor)folderParentIds.get(parentId);
         if (parentIdObj == null) return stringBuffer.toString();
         CNameDescriptor parentNameObj = (CNameDescriptor)folderNames.get(parentIdObj.id);
         if (parentNameObj == null) return stringBuffer.toString();
         String str = parentNameObj.name;

         // stop at the root folder
         if (str.equals("na") || parentId == parentIdObj.id) {
            return stringBuffer.toString();
         }
         // Inserting at index 0 prepends, so the nearest ancestor ends up right before the folder
         // name and the topmost ancestor comes first.
         stringBuffer.insert(0, str + "/");
         parentId = parentIdObj.id;

      }
   }


   /**
    * Builds five sections in a fixed order: projects, tests, campaign sessions, explorations,
    * bugs. A group or section node goes into the tree only if it got children, so an empty area is
    * hidden instead of shown as an empty branch.
    */
   public FilterableTreeNode buildDashboardTree()
   {
      Main.visualFeedbackSet(true);
      dashboardNodes = new java.util.Hashtable();
      dashboardNodeStates = new java.util.Hashtable();

      // The root uses type 1 and id 0. Section roots use type 31 and group nodes use type 32, each
      // with its own numeric id.
      FilterableTreeNode tree  = new FilterableTreeNode(new NodeData((short)1, 0, ClientContext.terms.getTerm("element.root")));

      //---------------------------------------------------------------------
      // projects
      //---------------------------------------------------------------------
      int treeIdx = 0;
      // rootIdx counts across all sections, while treeIdx is reset to 0 for each section, because
      // each section starts its own child list.
      int rootIdx = 0;
      int nodeIdx = 0;

      FilterableTreeNode projectsRoot = new FilterableTreeNode(new NodeData((short)31, 200, ClientContext.terms.getTerm("dashboard.The_projects")));

      // i am managing available sprints
      FilterableTreeNode iAmManaging = new FilterableTreeNode(new NodeData((short)32, 201, ClientContext.terms.getTerm("dashboard.i_am_managing")));
      // The helper fills the group and registers each leaf before the group is checked, so a group
      // with no children is neither inserted nor registered.
      addManagedProjects(iAmManaging);
      if (iAmManaging.getChildCount() > 0) {
         // Positions follow the count of groups already inserted. If iAmManaging is empty, treeIdx
         // stays 0 and iAmWorkingOn takes index 0, so no gap is left.
         projectsRoot.insert(iAmManaging, treeIdx);
         treeIdx++;

         registerNode((short)16, iAmManaging);
      }

      // i am working on following available tasks
      FilterableTreeNode iAmWorkingOn = new FilterableTreeNode(new NodeData((short)32, 202, ClientContext.terms.getTerm("dashboard.i_am_working_on")));
      addAssignedTasks(iAmWorkingOn);
      if (iAmWorkingOn.getChildCount() > 0) {
         projectsRoot.insert(iAmWorkingOn, treeIdx);
         treeIdx++;

         registerNode((short)16, iAmWorkingOn);
      }

      // Checked after the groups, so a section whose groups were all empty is dropped too.
      if (projectsRoot.getChildCount() > 0) {
         tree.insert(projectsRoot, rootIdx);
         rootIdx++;

         registerNode((short)16, projectsRoot);
      }

      //---------------------------------------------------------------------
      // tests
      //---------------------------------------------------------------------
      treeIdx = 0;

      // Section ids go 200, 300, 400, 500 and 100, and the groups inside them use the ids after
      // each of these. Tree order comes from the order of the insert calls, not from these ids.
      FilterableTreeNode testsRoot = new FilterableTreeNode(new NodeData((short)31, 300, ClientContext.terms.getTerm("dashboard.The_tests")));

      // i must author
      FilterableTreeNode iMustAuthor = new FilterableTreeNode(new NodeData((short)32, 301, ClientContext.terms.getTerm("dashboard.i_must_author")));
      addTestsToAuthor(iMustAuthor);
      if (iMustAuthor.getChildCount() > 0) {
         testsRoot.insert(iMustAuthor, treeIdx);
         treeIdx++;

         registerNode((short)16, iMustAuthor);
      }

      // i must develop
      FilterableTreeNode iMustDevelop = new FilterableTreeNode(new NodeData((short)32, 302, ClientContext.terms.getTerm("dashboard.i_must_develop")));
      addTestsToDevelop(iMustDevelop);
      if (iMustDevelop.getChildCount() > 0) {
         testsRoot.insert(iMustDevelop, treeIdx);
         treeIdx++;

         registerNode((short)16, iMustDevelop);
      }

      if (testsRoot.getChildCount() > 0) {
         tree.insert(testsRoot, rootIdx);
         rootIdx++;

         registerNode((short)16, testsRoot);
      }

      //---------------------------------------------------------------------
      // sessions
      //---------------------------------------------------------------------
      // i must execute

      treeIdx = 0;

      FilterableTreeNode campaignSessionsRoot = new FilterableTreeNode(new NodeData((short)31, 400, ClientContext.terms.getTerm("dashboard.The_campaign_sessions")));

      FilterableTreeNode iMustExecute = new FilterableTreeNode(new NodeData((short)32, 401, ClientContext.terms.getTerm("dashboard.i_must_execute")));
      addSessionsToExecute(iMustExecute);
      if (iMustExecute.getChildCount() > 0) {
         campaignSessionsRoot.insert(iMustExecute, treeIdx);
         treeIdx++;

         registerNode((short)16, iMustExecute);
      }

      if (campaignSessionsRoot.getChildCount() > 0) {
         tree.insert(campaignSessionsRoot, rootIdx);
         rootIdx++;

         registerNode((short)16, campaignSessionsRoot);
      }


      //---------------------------------------------------------------------
      // explorations
      //---------------------------------------------------------------------
      // i am assigned to

      treeIdx = 0;

      FilterableTreeNode explorationsRoot = new FilterableTreeNode(new NodeData((short)31, 500, ClientContext.terms.getTerm("dashboard.The_exploratory_sessions")));

      FilterableTreeNode assignedTo = new FilterableTreeNode(new NodeData((short)32, 501, ClientContext.terms.getTerm("dashboard.i_am_assigned_to")));
      addAssignedExplorations(assignedTo);
      if (assignedTo.getChildCount() > 0) {
         explorationsRoot.insert(assignedTo, treeIdx);
         treeIdx++;

         registerNode((short)16, assignedTo);
      }

      if (explorationsRoot.getChildCount() > 0) {
         tree.insert(explorationsRoot, rootIdx);
         rootIdx++;

         registerNode((short)16, explorationsRoot);
      }

      //---------------------------------------------------------------------
      // bugs and defects
      //---------------------------------------------------------------------
      // i must fix
      // i have reported
      treeIdx = 0;

      // Built last, so the bugs section comes after the others even though its id is the lowest.
      // Its groups only fill when the bug tracker type is 1.
      FilterableTreeNode bugsRoot = new FilterableTreeNode(new NodeData((short)31, 100, ClientContext.terms.getTerm("dashboard.The_bugs")));

      FilterableTreeNode iMustFix = new FilterableTreeNode(new NodeData((short)32, 101, ClientContext.terms.getTerm("dashboard.i_must_fix")));
      addDefectsToFix(iMustFix);
      if (iMustFix.getChildCount() > 0) {
         bugsRoot.insert(iMustFix, treeIdx);
         treeIdx++;

         registerNode((short)16, iMustFix);
      }

      // Holds defects the user reported that are waiting to be closed, under the "i_must_close"
      // term, even though the variable is named iHaveReported.
      FilterableTreeNode iHaveReported = new FilterableTreeNode(new NodeData((short)32, 102, ClientContext.terms.getTerm("dashboard.i_must_close")));
      addDefectsToClose(iHaveReported);
      if (iHaveReported.getChildCount() > 0) {
         bugsRoot.insert(iHaveReported, treeIdx);
         treeIdx++;

         registerNode((short)16, iHaveReported);
      }

      if (bugsRoot.getChildCount() > 0) {
         tree.insert(bugsRoot, rootIdx);
         rootIdx++;

         registerNode((short)16, bugsRoot);
      }

      // Turned off only on the normal return path, after all five sections are done.
      Main.visualFeedbackSet(false);
      return tree;
   }


   // i must Fix
   private void addDefectsToFix(FilterableTreeNode parent)
   {
      java.util.HashMap defects;

      // Only bugTrackerType 1 has a query. For any other value no defects are added, the group
      // stays empty, and the bugs section may be hidden.
      switch(ClientContext.bugTrackerType) {
         case 1:
            selectedBugTrackerType = 2;
            // The derived table tmp keeps the highest revision per defect, so each defect is
            // joined to its latest data row only. Defects with status 50 or 40 are excluded, and
            // rows are ordered by ascending priority and then descending status.
            defects = queryMap((short)1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data, table_def_int_assigned_to,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.defect_id=table_def_int_assigned_to.defect_id AND status!=50 AND status!=40 AND assigned_to=#user_id# ORDER BY priority ASC, status DESC".replaceFirst("#user_id#", ClientContext.userIdValue));

            // Children are added in the key-set order of the returned map. Keys are read as
            // Integer defect ids.
            for(java.util.Iterator iter=defects.keySet().iterator(); iter.hasNext(); ) {
               int defectId = ((Integer)iter.next()).intValue();
               DefectRecord r = (DefectRecord)defects.get(defectId);
               CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         integrated defect: " + r);

               // Defect nodes use type 10 and put status and priority in the fourth and fifth
               // slots, with completion shown against total in "%".
               FilterableTreeNode defectNode = new FilterableTreeNode(new NodeData((short)10, defectId, r.name, r.status, r.priority, r.completion, r.total, "%"));
               parent.add(defectNode);
               registerNode((short)16, defectNode);
            }

            break;
      }
   }


   // i Must Close
   private void addDefectsToClose(FilterableTreeNode parent)
   {
      java.util.HashMap defects;

      // Same tracker-type gate and side effect as addDefectsToFix.
      switch(ClientContext.bugTrackerType) {
         case 1:
            selectedBugTrackerType = 2;
            // Same latest-revision join as the fix query, but it takes only status 40 and matches
            // on reporter instead of assignee, ordered by priority.
            defects = queryMap((short)1009, "SELECT table_def_int.defect_id, defect_name, status, priority, completion_percentage FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND status=40 AND reporter=#user_id# ORDER BY priority".replaceFirst("#user_id#", ClientContext.userIdValue));

            for(java.util.Iterator iter=defects.keySet().iterator(); iter.hasNext(); ) {
               int defectId = ((Integer)iter.next()).intValue();
               DefectRecord r = (DefectRecord)defects.get(defectId);
               CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         integrated defect: " + r);

               FilterableTreeNode defectNode = new FilterableTreeNode(new NodeData((short)10, defectId, r.name, r.status, r.priority, r.completion, r.total, "%"));
               parent.add(defectNode);
               registerNode((short)16, defectNode);
            }

            break;
      }
   }


   // projects I am managing, with their active sprints
   private void addManagedProjects(FilterableTreeNode parent)
   {
      // Lists projects the user manages that have at least one sprint with status other than 30.
      // completed sums progress*estimated/100 over tasks in the project's sprints, for example
      // estimate 10 at progress 40 gives 4. total sums estimates of tasks in the project's
      // folders.
      java.util.HashMap projects = queryMap((short)1010, "SELECT p1.project_id, project_name,     (      SELECT SUM(progress*estimated/100)      FROM table_project p2, table_sprint s2, table_sprint_task, table_task      WHERE p2.project_id=p1.project_id      AND p2.project_id=s2.project_id      AND s2.sprint_id=table_sprint_task.sprint_id      AND table_sprint_task.task_id=table_task.task_id      ) AS completed,     (      SELECT SUM(estimated)      FROM table_task, table_folder       WHERE table_folder.project_id=p1.project_id       AND table_folder.folder_id=table_task.folder_id      ) AS total FROM table_project p1, table_project_manager, table_sprint s1,   (    SELECT p3.project_id, COUNT(s3.sprint_id) AS nbActiveSprint    FROM table_project p3, table_sprint s3    WHERE p3.project_id=s3.project_id    AND s3.status!=30    GROUP BY p3.project_id   ) p4 WHERE p1.project_id=table_project_manager.project_id AND p1.project_id=p4.project_id AND nbActiveSprint>0 AND table_project_manager.user_id=#user_id#".replaceFirst("#user_id#", ClientContext.userIdValue));

      // Runs one more sprint query per project, so the number of queries grows with the number of
      // managed projects.
      for(java.util.Iterator iter1=projects.keySet().iterator(); iter1.hasNext(); ) {
         int pId = ((Integer)iter1.next()).intValue();
         ProjectRecord p = (ProjectRecord)projects.get(pId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         project: " + pId + " : " + p);

         // Projects have no status or priority, so -1 fills both slots. Amounts are labeled with
         // the "label.md" term.
         FilterableTreeNode pNode = new FilterableTreeNode(new NodeData((short)26, pId, p.name, (short)-1, (short)-1, p.completed, p.total, ClientContext.terms.getTerm("label.md")));

         // Takes only this project's sprints with status other than 30, ordered by name. completed
         // and total are computed over the tasks linked to that sprint, in the same way as for
         // projects.
         java.util.HashMap sprints = queryMap((short)1012, "SELECT s1.sprint_id, sprint_name, status, \t( \t SELECT SUM(progress*estimated/100) \t FROM table_sprint, table_sprint_task, table_task \t WHERE table_sprint.sprint_id=s1.sprint_id \t AND table_sprint.sprint_id=table_sprint_task.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS completed, \t( \t SELECT SUM(estimated) \t FROM table_sprint_task, table_task \t WHERE table_sprint_task.sprint_id=s1.sprint_id \t AND table_sprint_task.task_id=table_task.task_id \t) AS total FROM table_sprint s1, table_project WHERE table_project.project_id=#project_id# AND table_project.project_id=s1.project_id AND s1.status!=30 ORDER BY sprint_name".replaceFirst("#project_id#", "" + pId));

         for(java.util.Iterator iter2=sprints.keySet().iterator(); iter2.hasNext(); ) {
            int sId = ((Integer)iter2.next()).intValue();
            SprintRecord s = (SprintRecord)sprints.get(sId);
            CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         sprint: " + sId + " : " + s);

            // Each sprint node is added and registered before its project node joins the parent,
            // so a project's sprint children are in place before the project is attached.
            FilterableTreeNode sNode = new FilterableTreeNode(new NodeData((short)28, sId, s.name, s.status, (short)-1, s.completed, s.total, ClientContext.terms.getTerm("label.md")));
            pNode.add(sNode);
            registerNode((short)16, sNode);
         }

         parent.add(pNode);
         registerNode((short)16, pNode);
      }
   }


   // unfinished tasks I am working on
   private void addAssignedTasks(FilterableTreeNode parent)
   {
      // Takes only tasks assigned to the user with progress under 100. Both amounts are multiplied
      // by 24 in SQL, for example estimate 2 at progress 50 gives completed 24 of total 48.
      java.util.HashMap tasks = queryMap((short)1011, "SELECT table_sprint_task.task_id, task_name, priority, progress*estimated*24/100, estimated*24 FROM table_sprint_task, table_task WHERE table_sprint_task.assigned_to=#user_id# AND progress<100 AND table_sprint_task.task_id=table_task.task_id".replaceFirst("#user_id#", ClientContext.userIdValue));

      for(java.util.Iterator iter1=tasks.keySet().iterator(); iter1.hasNext(); ) {
         int tId = ((Integer)iter1.next()).intValue();
         TaskRecord t = (TaskRecord)tasks.get(tId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         task: " + tId + " : " + t);

         // Task nodes carry priority but no status (-1), and use the "label.h" term as their unit.
         FilterableTreeNode tNode = new FilterableTreeNode(new NodeData((short)27, tId, t.name, (short)-1, t.priority, t.completed, t.total, ClientContext.terms.getTerm("label.h")));
         parent.add(tNode);
         registerNode((short)16, tNode);
      }
   }


   // I must Author
   private void addTestsToAuthor(FilterableTreeNode parent)
   {
      // Reuses the project record shape: completed counts cases marked authored and total counts
      // all cases of a test the user authors.
      java.util.HashMap tests = queryMap((short)1010, "SELECT t1.test_id, test_name,    ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_auth_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.author_id=#user_id#".replaceFirst("#user_id#", ClientContext.userIdValue));

      for(java.util.Iterator iter1=tests.keySet().iterator(); iter1.hasNext(); ) {
         int tId = ((Integer)iter1.next()).intValue();
         ProjectRecord t = (ProjectRecord)tests.get(tId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         test: " + t);

         // Example: 3 of 5 cases authored, so the node is shown; 5 of 5, so it is skipped. A test
         // with no cases has 0 == 0 and is skipped too.
         if (t.completed != t.total) {
            FilterableTreeNode tNode = new FilterableTreeNode(new NodeData((short)6, tId, t.name, (short)-1, (short)-1, t.completed, t.total, ClientContext.terms.getTerm("label.tc")));
            parent.add(tNode);
            registerNode((short)16, tNode);
         }
      }
   }


   // I must Develop
   private void addTestsToDevelop(FilterableTreeNode parent)
   {
      // Same as the author query, but it reads the developed flag and matches developer_id.
      java.util.HashMap tests = queryMap((short)1010, "SELECT t1.test_id, test_name,      ( \t  SELECT COUNT(*) \t  FROM table_case  \t  WHERE table_case.test_id=t1.test_id \t  AND testcase_dev_completed=1 \t ) AS completed, \t ( \t  SELECT COUNT(*) \t  FROM table_case \t  WHERE table_case.test_id=t1.test_id \t ) AS total FROM table_test t1 WHERE t1.developer_id=#user_id#".replaceFirst("#user_id#", ClientContext.userIdValue));

      for(java.util.Iterator iter1=tests.keySet().iterator(); iter1.hasNext(); ) {
         int tId = ((Integer)iter1.next()).intValue();
         ProjectRecord t = (ProjectRecord)tests.get(tId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         test: " + t);

         // Same rule as for authoring: only tests whose developed count differs from their case
         // count are listed.
         if (t.completed != t.total) {
            FilterableTreeNode tNode = new FilterableTreeNode(new NodeData((short)6, tId, t.name, (short)-1, (short)-1, t.completed, t.total, ClientContext.terms.getTerm("label.tc")));
            parent.add(tNode);
            registerNode((short)16, tNode);
         }
      }
   }


   // I must execute
   private void addSessionsToExecute(FilterableTreeNode parent)
   {
      // Sessions of the user whose status is not 4. The SQL supplies fixed values 0 and 100 as
      // completed and total, so every node shows 0 of 100 "%".
      java.util.HashMap sessions = queryMap((short)1012, "SELECT campaign_session_id AS tid, campaign_session_name, campaign_session_status, 0, 100 FROM table_sess WHERE user_id=#user_id# AND campaign_session_status!=4".replaceFirst("#user_id#", ClientContext.userIdValue));

      for(java.util.Iterator iter1=sessions.keySet().iterator(); iter1.hasNext(); ) {
         int sId = ((Integer)iter1.next()).intValue();
         SprintRecord s = (SprintRecord)sessions.get(sId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         session: " + s);

         // Session nodes use type 9 and keep the session status in the status slot.
         FilterableTreeNode sNode = new FilterableTreeNode(new NodeData((short)9, sId, s.name, s.status, (short)-1, s.completed, s.total, "%"));
         parent.add(sNode);
         registerNode((short)16, sNode);
      }
   }


   // exploratory sessions I am assigned to
   private void addAssignedExplorations(FilterableTreeNode parent)
   {
      // Unlike sessions, no status filter is applied, so every exploration assigned to the user is
      // listed, with the same fixed 0 of 100 amounts.
      java.util.HashMap explorations = queryMap((short)1012, "SELECT expl_id AS eid, expl_name, status, 0, 100 FROM table_expl WHERE tester_id=#user_id#".replaceFirst("#user_id#", ClientContext.userIdValue));

      for(java.util.Iterator iter1=explorations.keySet().iterator(); iter1.hasNext(); ) {
         int eId = ((Integer)iter1.next()).intValue();
         SprintRecord e = (SprintRecord)explorations.get(eId);
         CTraceUtils.trace((short)4, true, "[thread utils  ]  ", "         expl: " + e);

         // Exploration nodes use type 35.
         FilterableTreeNode eNode = new FilterableTreeNode(new NodeData((short)35, eId, e.name, e.status, (short)-1, e.completed, e.total, "%"));
         parent.add(eNode);
         registerNode((short)16, eNode);
      }
   }


   /**
    * Loads all seven source maps before building anything. buildCompanyTree then receives them
    * together with the root, so the tree is built from this one snapshot.
    */
   public FilterableTreeNode buildUserTree()
   {
      Main.visualFeedbackSet(true);
      // Replaced on every call, in the same way as the dashboard tables.
      userNodes = new java.util.Hashtable();
      userNodeStates = new java.util.Hashtable();

      // create root node
      FilterableTreeNode tree  = new FilterableTreeNode(new UserNodeData((short)1, 0, ClientContext.terms.getTerm("element.root")));

      // create data structures
      java.util.HashMap companies;
      // Top-level folders are those whose parent id is 1, which is passed in as text. The LEFT
      // JOIN in the sub-folder query keeps folders that have no children.
      java.util.HashMap rootFolders;
      java.util.HashMap subFolders;
      java.util.HashMap users;
      java.util.HashMap usergroups;
      java.util.HashMap userTypes;
      java.util.HashMap usergroupTypes;

      // retrieve info
      CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "getting user tree (TREE_RETRIEVAL_MEMORY)...");

      // companies
      companies = queryMap((short)1001, "SELECT table_company.company_id, company_name FROM table_company ORDER BY company_name");

      // first level folders (needs table 'table_folder')
      rootFolders = queryMap((short)1002, "SELECT table_company.company_id, folder_id FROM table_company, table_folder WHERE table_company.company_id=table_folder.company_id AND folder_id_2=#root_folder_id# ORDER BY table_company.company_id, folder_name".replaceFirst("#root_folder_id#", "1"));

      // sub folders (needs table 'table_folder')
      subFolders = queryMap((short)1003, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

      // users (needs tables 'table_user' and 'table_folder')
      users = queryMap((short)1003, "SELECT table_folder.folder_id, table_folder.folder_name, user_id, user_name FROM table_user, table_folder WHERE table_user.folder_id=table_folder.folder_id ORDER BY folder_id, user_name");

      // usergroups (needs tables 'table_usergroup' and 'table_folder')
      usergroups = queryMap((short)1003, "SELECT table_folder.folder_id, table_folder.folder_name, usergroup_id, usergroup_name FROM table_usergroup, table_folder WHERE table_usergroup.folder_id=table_folder.folder_id ORDER BY folder_id, usergroup_name");

      // user types (needs table 'table_user')
      userTypes = queryMap((short)1014, "SELECT user_id, user_name, user_enabled, ldap FROM table_user");

      // usergroup types (needs table 'table_usergroup')
      usergroupTypes = queryMap((short)1001, "SELECT usergroup_id, usergroup_name FROM table_usergroup");

      // set up user tree
      buildCompanyTree(companies, rootFolders, subFolders, users, usergroups, userTypes, usergroupTypes, tree);

      // Turned off only after buildCompanyTree returns normally.
      Main.visualFeedbackSet(false);
      return tree;
   }


   // build company tree: root folders of a company
   private void addCompanyRootFolders(FilterableTreeNode companyParent, int companyId)
   {
      // Both markers are replaced one after the other. The company id goes first, and then the
      // fixed root parent id 1.
      executeTreeQuery((short)201, "SELECT folder_id, folder_name FROM table_folder WHERE company_id=#company_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name".replaceFirst("#company_id#", "" + companyId).replaceFirst("#root_folder_id#", "1"), companyParent);
   }


   // build company tree: sub folders
   private void addSubFolders(FilterableTreeNode windowParent, int folderId)
   {
      CTraceUtils.trace((short)4, true, "[sql query eng ]  ", "recursively get user tree for folder id=\"" + folderId + "\"...");

      // Folder 1 is the parent of every company's top-level folders, as the root-folder queries
      // show, so it gets no users or sub-folders here. Users are queried before sub-folders.
      if (folderId != 1) {
         //users
         addFolderUsers(windowParent, folderId);

         //folders
         executeTreeQuery((short)201, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name".replaceFirst("#folder_id#", folderId + ""), windowParent);
      }
   }


   // build company tree: users of a folder
   private void addFolderUsers(FilterableTreeNode windowParent, int folderId)
   {
      // The query returns the same four columns as the userTypes query in buildUserTree, and is
      // limited to one folder and ordered by user name.
      executeTreeQuery((short)301, "SELECT user_id, user_name, user_enabled, ldap FROM table_user WHERE folder_id=#folder_id# ORDER BY user_name".replaceFirst("#folder_id#", folderId + ""), windowParent);
   }
}
