/*
 * Builds three in-memory trees (campaigns, defects, calendar) from SQL text run through
 * queryToMap, loadCalendars and executeTreeQuery. Each build method resets its own lookup tables
 * and creates a root node. It then either hands a batch of prefetched result maps to an
 * add...Roots method or, for some defect trackers, delegates to ServiceLocator. Each build calls
 * ConnectionSetup.setMainWindowVisible with true before its queries and with false after them. The
 * per-folder loaders inline an integer id into the SQL and stop at the fixed root folder ids 6, 7
 * and 9. Defect loading shares defectKind, so buildDefectTree must set it before
 * loadDefectsInFolder returns any rows.
 */
package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.HashMap;
import java.util.Hashtable;

public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {

  /**
   * Of these tables, the shown code assigns only sqlReportCache and type8Search (campaign build),
   * defectFolders and type9Search (defect build), and itemTable and type15Search (calendar build);
   * each build replaces its tables with new, empty ones.
   */
  private Hashtable folderCache, folderTable, testCache, sqlReportCache, defectFolders;
  private Hashtable itemTable, sqlReportTreeNodes, campaignSchedules, calendarProjects, 
                    scheduleCampaigns, agentTreeIndex;
  private Hashtable campaignFolders, requirementTreeIndex, calendarProjectFolders, projectFolderNodes;
  private Hashtable type8Search, type9Search, type15Search;
  HashMap categoryMap;
  /**
   * Selects the per-folder defect query: 0 until buildDefectTree runs, then 2 for tracker type 1
   * and 1 for tracker type 2; tracker types 3 to 6 leave whatever value an earlier build set.
   */
  private short defectKind = 0;
  
  
  /* This method generates the campaign tree (including test sessions, schedules, and if selected
     in the options the campaign status and SUT quality) */
  public FilterableTreeNode buildCampaignTree() {
    // The matching false call near the end is reached only if every query below returns normally.
    ConnectionSetup.setMainWindowVisible(true);
    // New tables on each call, so entries from an earlier campaign build are not carried into this
    // one.
    sqlReportCache = new Hashtable();
    type8Search    = new Hashtable();
    // Root node with kind 1 and id 0, labelled with the localized "element.root" term.
    FilterableTreeNode root = new FilterableTreeNode(
      new CampaignNodeData((short) 1, 0, AppContext.dictionary.getTerm("element.root"))); 
    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
      "getting campaign tree (TREE_RETRIEVAL_MEMORY)...");

    /* general query, creates all the needed hashes */
    // out: folder id / name
    HashMap rootFolders = queryToMap((short) 1001, 
      "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
        .replaceFirst("#root_folder_id#", "6"));
    // out: name, child_id +
    HashMap folderTree = queryToMap((short) 1003, 
     "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
    // out: name, campaign id +
    HashMap campaignsInFolders = queryToMap((short) 1003, 
      "SELECT table_folder.folder_id, table_folder.folder_name, campaign_id FROM table_camp, table_folder WHERE table_camp.folder_id=table_folder.folder_id ORDER BY folder_id, campaign_name");
    // out: campaign id / name
    HashMap campaigns = queryToMap((short) 1001,
      "SELECT campaign_id, campaign_name FROM table_camp");
    // out: name, explenv id +
    HashMap explsInFolders = queryToMap((short) 1003, 
      "SELECT table_folder.folder_id, table_folder.folder_name, expl_id FROM table_expl, table_folder WHERE table_expl.folder_id=table_folder.folder_id ORDER BY folder_id, expl_name");
    // out: explenv id +
    HashMap expls = queryToMap((short) 1083, 
      "SELECT expl_id, expl_name, status, startDate, stopDate FROM table_expl");
    
    // out: campaign id, campaign name, session id (sessions without schedule)
    // database type 1 accepts ISNULL() and boolean sums; types 2 and 3 get standard SQL
    HashMap sessionsWithoutSchedule = null;
    // For any databaseType other than 1, 2 or 3 this map stays null and is passed on as null. The
    // ORDER BY keeps each campaign's sessions together, sorted by name and then start date.
    if (AppContext.databaseType == 1) 
      sessionsWithoutSchedule = queryToMap((short) 1003, 
        "SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
                "FROM table_sess, table_camp " +
                "WHERE table_sess.campaign_id=table_camp.campaign_id " +
                "AND ISNULL(schedule_id) " +
                "ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
    else if ((AppContext.databaseType == 2) || (AppContext.databaseType == 3))
      sessionsWithoutSchedule = queryToMap((short) 1003, 
        "SELECT table_camp.campaign_id, table_camp.campaign_name, campaign_session_id " +
                "FROM table_sess, table_camp " +
                "WHERE table_sess.campaign_id=table_camp.campaign_id " +
                "AND schedule_id IS NULL " +
                "ORDER BY campaign_id, campaign_session_name, campaign_session_startDate");
    // out: campaign id +
    HashMap schedules = queryToMap((short) 1003,
      "SELECT table_camp.campaign_id, table_camp.campaign_name, schedule_id " +
                "FROM table_sch, table_camp " +
                "WHERE table_sch.campaign_id=table_camp.campaign_id " + 
                "ORDER BY campaign_id, schedule_name");
    // out: schedule id / name and start date:
    HashMap scheduleList = queryToMap((short) 1082,
      "SELECT schedule_id, schedule_name, schedule_nextStartDate FROM table_sch");
    // out: name, session id +
    HashMap schedulesSessions = queryToMap((short) 1003,
      "SELECT table_sch.schedule_id, table_sch.schedule_name, campaign_session_id " +
                  "FROM table_sess, table_sch " +
                  "WHERE table_sess.schedule_id=table_sch.schedule_id " +
                  "ORDER BY schedule_id, campaign_session_name, campaign_session_startDate");
               
    // Without the PROGRESS option, the fallback query returns one row per session in the same
    // thirteen-column shape as the statistics query, with zeros in the eight counter and time
    // columns. qualityStats stays null unless both the QUALITY option and the quality-in-trees
    // preference are set.
    HashMap sessionStats = null, qualityStats = null;
    
    /* load session stats (progress), if enabled in the options */
    if (AppContext.options.get("PROGRESS") != null) {
      // The inner query groups by session and test, counting cases with results 1, 2, 3 and 0 and
      // scaling each count by test_estimatedTime/1000; the outer query sums these per session.
      // Example: one test with estimatedTime 4000 and three cases with results 1, 1, 2 gives
      // success 2, failure 1, successTime 2*4000/1000 = 8 and failureTime 4. The LEFT JOINs keep a
      // row for sessions with no executions. If PROGRESS is set but databaseType is not 1, 2 or 3,
      // sessionStats stays null.
      if (AppContext.databaseType == 1) 
        sessionStats = queryToMap((short) 1080, 
          /* this query obtains the per-session statistics info for the whole execution result / time */
          "SELECT campaign_session_id, campaign_session_name,        startDate, stopDate,        stat,        SUM(success), SUM(failure), SUM(relative), SUM(notExecuted), \t      SUM(successTime), SUM(failureTime), SUM(relativeTime), SUM(notExecutedTime) \tFROM ( \t\t   SELECT table_sess.campaign_session_id, campaign_session_name, \t\t       campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate,  \t\t       campaign_session_status AS stat, \t\t       table_case.test_id,             SUM(testcase_exec_result=1) AS success,             SUM(testcase_exec_result=2) AS failure,             SUM(testcase_exec_result=3) AS relative,             SUM(testcase_exec_result=0) AS notExecuted, \t\t       SUM(testcase_exec_result=1)*test_estimatedTime/1000 AS successTime, \t\t       SUM(testcase_exec_result=2)*test_estimatedTime/1000 AS failureTime, \t\t       SUM(testcase_exec_result=3)*test_estimatedTime/1000 AS relativeTime, \t\t       SUM(testcase_exec_result=0)*test_estimatedTime/1000 AS notExecutedTime \t\t   FROM table_sess LEFT JOIN table_case_exec ON table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\t\t\tLEFT JOIN table_case ON table_case_exec.case_id = table_case.case_id \t\t\t\tLEFT JOIN table_test ON table_case.test_id = table_test.test_id \t\t   GROUP BY campaign_session_id, test_id \t      ) perTest \tGROUP BY campaign_session_id");
      else if ((AppContext.databaseType == 2) || (AppContext.databaseType == 3))
        sessionStats = queryToMap((short) 1080, 
       "SELECT campaign_session_id, campaign_session_name,        startDate, stopDate,        stat,        SUM(success), SUM(failure), SUM(relative), SUM(notExecuted), \t      SUM(successTime), SUM(failureTime), SUM(relativeTime), SUM(notExecutedTime) \tFROM ( \t\t   SELECT table_sess.campaign_session_id, campaign_session_name, \t\t       campaign_session_startDate AS startDate, campaign_session_stopDate AS stopDate,  \t\t       campaign_session_status AS stat, \t\t       table_case.test_id,             SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,             SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,             SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative,             SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notExecuted, \t\t       SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS successTime, \t\t       SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS failureTime, \t\t       SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS relativeTime, \t\t       SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END)*test_estimatedTime/1000 AS notExecutedTime \t\t   FROM table_sess LEFT JOIN table_case_exec ON table_sess.campaign_session_id = table_case_exec.campaign_session_id \t\t\t\tLEFT JOIN table_case ON table_case_exec.case_id = table_case.case_id \t\t\t\tLEFT JOIN table_test ON table_case.test_id = table_test.test_id \t\t   GROUP BY table_sess.campaign_session_id, table_case.test_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status, test_estimatedTime \t      ) perTest \tGROUP BY campaign_session_id, campaign_session_name, startDate, stopDate, stat");
    }
    else
      sessionStats = queryToMap((short) 1080, 
         "SELECT campaign_session_id, campaign_session_name,        campaign_session_startDate, campaign_session_stopDate,        campaign_session_status,        0, 0, 0, 0,        0, 0, 0, 0 FROM table_sess");
    
    /* load quality info, if enabled in the options */
    if ((AppContext.options.get("QUALITY") != null) && (AppContext.preferences.isQualityInTreesEnabled())) {
      // Counts a session's executions with results 1, 2 and 3, but only for cases whose test
      // covers a requirement of the session's own SUT. The last column is total*nbInstances, where
      // total counts the requirement-test-case rows for that SUT and nbInstances counts the
      // session's table_instance rows. Example: total 10 and 3 instances give 30. The joins are
      // inner joins, so a session with no such executions or no instances gets no row. A case
      // whose test covers two requirements of the SUT is counted twice.
      if (AppContext.databaseType == 1)
        qualityStats = queryToMap((short) 1081,
          "SELECT  table_sess.campaign_session_id, \tSUM(testcase_exec_result=1) AS success, \tSUM(testcase_exec_result=2) AS failure, \tSUM(testcase_exec_result=3) AS relative, \ttotal*nbInstances FROM table_sess, table_case_exec, table_case, table_req_test, table_sut_req,      (         SELECT sut_id, COUNT(*) AS total \t     FROM table_sut_req, table_req_test, table_case \t     WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t     AND table_req_test.test_id=table_case.test_id  \t     GROUP BY sut_id      ) allTestcases,      (        SELECT campaign_session_id, COUNT(*) AS nbInstances        FROM table_instance        GROUP BY campaign_session_id      ) sessionNbInstances WHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id AND table_case_exec.case_id = table_case.case_id AND table_case.test_id = table_req_test.test_id AND table_req_test.requirement_id = table_sut_req.requirement_id AND table_sess.sut_id=table_sut_req.sut_id AND table_sess.sut_id=allTestcases.sut_id AND table_sess.campaign_session_id = sessionNbInstances.campaign_session_id GROUP BY table_sess.campaign_session_id, total, nbInstances"); 
       else if ((AppContext.databaseType == 2) || (AppContext.databaseType == 3))
         qualityStats = queryToMap((short) 1081,
          "SELECT  table_sess.campaign_session_id,    SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,    SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,    SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, \ttotal*nbInstances FROM table_sess, table_case_exec, table_case, table_req_test, table_sut_req,      (         SELECT sut_id, COUNT(*) AS total \t     FROM table_sut_req, table_req_test, table_case \t     WHERE table_sut_req.requirement_id=table_req_test.requirement_id \t     AND table_req_test.test_id=table_case.test_id  \t     GROUP BY sut_id      ) allTestcases,      (         SELECT campaign_session_id, COUNT(*) AS nbInstances         FROM table_instance         GROUP BY campaign_session_id      ) sessionNbInstances WHERE table_sess.campaign_session_id = table_case_exec.campaign_session_id AND table_case_exec.case_id = table_case.case_id AND table_case.test_id = table_req_test.test_id AND table_req_test.requirement_id = table_sut_req.requirement_id AND table_sess.sut_id=table_sut_req.sut_id AND table_sess.sut_id=allTestcases.sut_id AND table_sess.campaign_session_id = sessionNbInstances.campaign_session_id GROUP BY table_sess.campaign_session_id, total, nbInstances"); 
    } else qualityStats = null;
    // Several arguments share the HashMap type, so swapping two of them would still compile; the
    // order must match the parameters of addWorkItemRoots.
    addWorkItemRoots(rootFolders, folderTree, campaignsInFolders, campaigns, explsInFolders, expls, 
      sessionsWithoutSchedule, schedules, scheduleList, schedulesSessions,
      sessionStats, qualityStats, root);
    ConnectionSetup.setMainWindowVisible(false);
    return root;  
  }
  
  
  /* this method generates the subtree of campaign folders and campaigns */
  private void loadCampaignTreeRecursively(FilterableTreeNode node, int folderID) {
    // Folder 6 is the campaign root whose children buildCampaignTree reads, so reaching it loads
    // nothing. Otherwise the campaigns of the folder are queried before its subfolders (code 209).
    CTraceUtils.trace((short) 4, true, "[sql query eng ]  ",
        "recursively get campaign tree for folder id=\"" + folderID + "\"...");
    // reached root folder
    if (folderID == 6) return;
    // load campaigns in current folder
    loadCampaignsInFolder(node, folderID);
    // build subfolders from this folder
    executeTreeQuery((short) 209, 
      "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
        .replaceFirst("#folder_id#", "" + folderID),
      node);
  }
  
  /* this method generates a subtree containing all campaigns in a folder, based on
     a query request containing a valid folder id */
  private void loadCampaignsInFolder(FilterableTreeNode node, int folderID) {
    // The int id is spliced into the SQL text. Example: folderID 42 gives "WHERE folder_id=42".
    // Code 309 is passed with it.
    executeTreeQuery((short) 309, 
      "SELECT campaign_id, campaign_name FROM table_camp WHERE folder_id=#folder_id# ORDER BY campaign_name"
        .replaceFirst("#folder_id#", "" + folderID),
      node);   
  }
  
  
  /* this method generates a subtree containing test sessions in a campaign, based on
     a query request using a valid test campaign id number */
  private void loadSessionsInCampaign(FilterableTreeNode node, int campID) {
    // The parentheses make replaceFirst act on the whole concatenated string. Without them, it
    // would bind only to the last literal, which holds no #campaign_id# token, and the placeholder
    // would reach the database unreplaced.
    executeTreeQuery((short) 310, 
      ("SELECT table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status " +
        "FROM table_camp, table_sess " +
        "WHERE table_camp.campaign_id=table_sess.campaign_id " +
        "AND table_camp.campaign_id=#campaign_id# " +
        "ORDER BY campaign_session_name")
          .replaceFirst("#campaign_id#", "" + campID),
      node);
  }
  
  
  /* this method generates a subtree containing the schedules of a campaign */
  private void loadSchedulesInCampaign(FilterableTreeNode node, int campID) {
    // Schedules of one campaign with their next start date, sorted by name under code 311. The
    // parentheses are needed for the same reason as in loadSessionsInCampaign.
    executeTreeQuery((short) 311, 
      ("SELECT table_sch.schedule_id, schedule_name, schedule_nextStartDate " +
        "FROM table_camp, table_sch " +
        "WHERE table_camp.campaign_id=table_sch.campaign_id " +
        "AND table_camp.campaign_id=#campaign_id# " +
        "ORDER BY schedule_name")
          .replaceFirst("#campaign_id#", "" + campID),
      node);
  }
  
  
  /* this method generates a subtree containing the test sessions of a schedule */
  private void loadSessionsInSchedule(FilterableTreeNode node, int schedID) {
    // Sessions are matched through their schedule_id rather than their campaign, so a session with
    // no schedule never appears here.
    executeTreeQuery((short) 312, 
      ("SELECT table_sess.campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_stopDate, campaign_session_status " +
        "FROM table_sch, table_sess " +
        "WHERE table_sch.schedule_id=table_sess.schedule_id " +
        "AND table_sch.schedule_id=#schedule_id# " +
        "ORDER BY campaign_session_name")
          .replaceFirst("#schedule_id#", "" + schedID),
      node);
  }
  
  
  /* the following methods are similar to the ones above, but for defects */
  public FilterableTreeNode buildDefectTree(boolean showInternalUsersOnly) {
    ConnectionSetup.setMainWindowVisible(true);
    // New tables on each defect build, as in buildCampaignTree.
    defectFolders = new Hashtable();
    type9Search = new Hashtable();
    FilterableTreeNode root = new FilterableTreeNode(
      new DefectNodeData((short) 1, 0, AppContext.dictionary.getTerm("element.root")));
    // The tracker type decides both the data source and defectKind, which later per-folder loads
    // read.
    switch (AppContext.defectTrackerType) {
      case 1:
        // Defects whose ids are prefetched below get their name, status, severity and priority
        // from their highest revision only. Example: revisions 1, 2 and 3 of a defect give rev 3
        // in tmp, so only the revision-3 row joins. When showInternalUsersOnly is false, the
        // folder map drops defects whose latest revision has status 50; when it is true, the
        // folder map is unfiltered.
        defectKind = 2;
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
          "getting integrated defect tree (TREE_RETRIEVAL_MEMORY)...");
        /* general query, similar to the one for the campaign tree */
        addIntegratedDefectRoots(
          // out: folder id / name
          queryToMap((short) 1001, 
            "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
              .replaceFirst("#root_folder_id#", "7")), 
          queryToMap((short) 1003, 
            "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
          (showInternalUsersOnly)?queryToMap((short) 1003, 
            "SELECT table_folder.folder_id, table_folder.folder_name, defect_id " +
                "FROM table_def_int, table_folder " + 
                "WHERE table_def_int.folder_id=table_folder.folder_id " +
                "ORDER BY folder_id, defect_name"):
              queryToMap((short) 1003, 
                "SELECT table_folder.folder_id, table_folder.folder_name, table_def_int.defect_id FROM table_def_int, table_def_int_data, table_folder,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.folder_id=table_folder.folder_id AND table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int_data.status!=50 ORDER BY folder_id, defect_name"),
          queryToMap((short) 1008, 
            "SELECT table_def_int.defect_id, defect_name, status, severity, priority FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev"),
          root);
        // Both database-backed branches read folders below root folder 7.
        break;
      case 2:
        defectKind = 1;
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
          "getting generic defect tree (TREE_RETRIEVAL_MEMORY)...");
        // Defects are ordered by defect_id within each folder, while the id-to-external-id map is
        // ordered by external_id descending.
        addGenericDefectRoots(
          queryToMap((short) 1001, 
            "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
              .replaceFirst("#root_folder_id#", "7")), 
          queryToMap((short) 1003, 
            "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
          queryToMap((short) 1003, 
            "SELECT table_folder.folder_id, table_folder.folder_name, defect_id " +
              "FROM table_def_generic, table_folder " +
              "WHERE table_def_generic.folder_id=table_folder.folder_id " +
              "ORDER BY folder_id, defect_id"),
          queryToMap((short) 1000, 
            "SELECT defect_id, external_id FROM table_def_generic ORDER BY external_id DESC"),
          root);
        break;
      // Cases 3 to 6 take no queries here and leave defectKind unchanged.
      case 3:
      case 4:
      case 5:
      case 6:
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
          "getting external defect tree (TREE_RETRIEVAL_MEMORY)...");
        loadExternalDefects(root, showInternalUsersOnly);
        break;
      // Any other tracker type returns the root without children.
      default:
        break;
    }
    // As in the campaign build, this is reached only when no query threw.
    ConnectionSetup.setMainWindowVisible(false);
    return root;
  }
  
  public void loadExternalDefects(FilterableTreeNode node, boolean showInternalUsersOnly) {
    // Hands the node and flag to the ServiceLocator singleton's loadDefectTree; nothing else in
    // this method reads the flag.
    ServiceLocator.getInstance().loadDefectTree(node, showInternalUsersOnly);
  }
  
  private void loadDefectCategoryFolders(FilterableTreeNode node, int catID) {
    // Picks folders of one category that sit directly under folder 5, under the same code 210 used
    // for defect subfolders.
    executeTreeQuery((short) 210, 
      "SELECT folder_id, folder_name FROM table_folder WHERE category_id=#category_id# AND folder_id_2=5 ORDER BY folder_name"
        .replaceFirst("#category_id#", "" + catID).replaceFirst("#root_folder_id#", "7"),
      node);    
  }
  
  private void loadDefectFoldersRecursively(FilterableTreeNode node, int folderID) {
    CTraceUtils.trace((short) 4, true, "[sql query eng ]  ",
        "recursively get defect tree for folder id=\"" + folderID + "\"...");
    // Folder 7 is the defect root, so reaching it loads nothing; otherwise the folder's defects
    // are loaded before its subfolders.
    if (folderID == 7) return;    
    loadDefectsInFolder(node, folderID);
    executeTreeQuery((short) 210, 
      "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
        .replaceFirst("#folder_id#", "" + folderID),
      node);    
  }
  
  private void loadDefectsInFolder(FilterableTreeNode node, int folderID) {
    // With defectKind 0, before any defect build or after only external trackers, no query runs
    // and the node gets no defects.
    switch (defectKind) {
      case 1:
        // Generic defects carry only their id and external id, newest external ids first.
        executeTreeQuery((short) 313, 
          "SELECT defect_id, external_id FROM table_def_generic WHERE folder_id=#folder_id# ORDER BY external_id DESC"
            .replaceFirst("#folder_id#", "" + folderID),
          node);
        break;
      case 2:
        // The same latest-revision join as in buildDefectTree, limited to one folder and sorted by
        // status, then name. No status filter is applied here.
        executeTreeQuery((short) 314, 
          "SELECT table_def_int.defect_id, defect_name, status, severity, priority FROM table_def_int, table_def_int_data,    (     SELECT defect_id, MAX(revision) as rev     FROM table_def_int_data     GROUP BY defect_id    ) tmp WHERE table_def_int.defect_id=table_def_int_data.defect_id AND table_def_int_data.defect_id=tmp.defect_id AND table_def_int_data.revision=tmp.rev AND table_def_int.folder_id=#folder_id# ORDER BY status, defect_name"
            .replaceFirst("#folder_id#", "" + folderID),
          node);
        break;
      default:
        break;
    }
  }
  
  
  /* this family of functions relate to the calendar tree, i.e. folders, projects sprints, users */
  
  public FilterableTreeNode buildCalendarTree() {
    ConnectionSetup.setMainWindowVisible(true);
    // New tables on each calendar build, as in the other builds.
    itemTable = new Hashtable();
    type15Search = new Hashtable();
    // The calendar root uses SpecNode with an extra 0 argument, unlike the other two roots.
    FilterableTreeNode root = new FilterableTreeNode(
      new SpecNode((short) 1, 0, 0, AppContext.dictionary.getTerm("element.root")));
    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
      "getting calendar tree (TREE_RETRIEVAL_MEMORY)...");
    // addCalendarRoots receives eight sources in this order: users, folders under root 9, the
    // folder tree, projects per folder, sprints per project, sprint assignments per user (read
    // with loadCalendars, not queryToMap), absences, and holidays. Holidays reach a user through
    // the user's country. Example: a country with 5 holiday rows gives each of its users 5 rows.
    addCalendarRoots(
      // out: user id, name, enabled, ldap
      queryToMap((short) 1014, 
        "SELECT user_id, user_name, user_enabled, ldap FROM table_user"),
      queryToMap((short) 1001, 
        "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
          .replaceFirst("#root_folder_id#", "9")), 
      // out: name, child_id (table_folder)  
      queryToMap((short) 1003, 
        "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"),
      // out: name, project id    
      queryToMap((short) 1003, 
        "SELECT table_folder.folder_id, table_folder.folder_name, " + 
            "table_project.project_id, project_name " +
            "FROM table_project, table_folder " +
            "WHERE table_project.folder_id=table_folder.folder_id " +
            "ORDER BY folder_id, project_name"),
      // out: name, sprint id
      queryToMap((short) 1003, 
        "SELECT table_project.project_id, table_project.project_name, " +
            "sprint_id, sprint_name " +
            "FROM table_sprint, table_project " +
            "WHERE table_sprint.project_id=table_project.project_id " +
            "ORDER BY project_id, sprint_name"),
      // out: user id +
      loadCalendars((short) 1015,
          "SELECT user_id, table_sprint.sprint_id, sprint_name, status, start_date, stop_date, availability " +
          "FROM table_sprint, table_sprint_developer " +
          "WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id " +
          "ORDER BY user_id, table_sprint.sprint_id"),
      // out: user id +
      queryToMap((short) 1018,
        "SELECT user_id, type, start_date, stop_date, status " +
            "FROM table_absence ORDER BY user_id, start_date"),
      // out: user id +
      queryToMap((short) 1019,
         "SELECT user_id, start_date, stop_date " +
         "FROM table_user, table_country, table_holiday " +
         "WHERE table_user.country_id=table_country.country_id " +
         "AND table_country.country_id=table_holiday.country_id " +
         "ORDER BY user_id, start_date"),
      root);
    // As in the other builds, this is reached only when no query threw.
    ConnectionSetup.setMainWindowVisible(false);
    return root;  
  }
  
  private void loadCalendarRootFolders(FilterableTreeNode node) {
    // Direct children of calendar root folder 9, under code 214.
    executeTreeQuery((short) 214, 
      "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#root_folder_id# ORDER BY folder_name"
        .replaceFirst("#root_folder_id#", "9"),  
      node);
  }
  
  private void loadCalendarFoldersRecursively(FilterableTreeNode node, int folderID) {
    CTraceUtils.trace((short) 4, true, "[sql query eng ]  ",
        "recursively get calendar tree for folder id=\"" + folderID + "\"...");
    // Folder 9 is the calendar root, so reaching it loads nothing; otherwise projects are queried
    // before subfolders, both through executeTreeQuery.
    if (folderID == 9) return;
    loadProjectsInCalendarFolder(node, folderID);
    executeTreeQuery((short) 214, 
      "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
        .replaceFirst("#folder_id#", "" + folderID), 
      node);  
  }
  
  private void loadProjectsInCalendarFolder(FilterableTreeNode node, int folderID) {
    // Projects in one folder sorted by name, under code 351; the int id is spliced into the SQL
    // text as in the other loaders.
    executeTreeQuery((short) 351, 
      "SELECT project_id, project_name FROM table_project WHERE folder_id=#folder_id# ORDER BY project_name"
        .replaceFirst("#folder_id#", "" + folderID), 
      node);
  }
   

}
