package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Builds SearchTreeNode trees from SQL rows, picking the row layout and node kind by function id.
 * Many branches call loaders that fill each new child straight away, so one call can build a whole
 * subtree. No SQLException or other Exception leaves runFolderQuery: each is logged and followed
 * by ThreadUtils.promptRestart(), and the caller keeps whatever nodes were added before the
 * failure.
 */
public class FolderTreeLoader implements IQueryFunctions, IConstants, IConstantsResults, ITreeTypes, INodeTypes
{
  private Hashtable userNodes;
  private Hashtable campaignScheduleNames;
  private Hashtable folderNodes;
  private Hashtable requirementNodes;
  private Hashtable testNodes;
  private Hashtable campaignNodes;
  private Hashtable calendarNodes;
  private Hashtable defectCategoryNodes;
  private Hashtable userSearch;
  private Hashtable availabilityCache;
  private Hashtable agentDataCache;
  private Hashtable calendarProjectNodes;
  private Hashtable calendarCache;
  private Hashtable testSearch;
  HashMap descriptorMap;
  HashMap entryLookup;
  /**
   * Kept as text but parsed with Integer.parseInt by the calendar branches (213, 214, 351, 352).
   * It must hold a decimal integer before those run; null or non-numeric text ends in the
   * NumberFormatException handler, and no node is added for that row.
   */
  private String currentUserId;

  private void loadSprints(SearchTreeNode parent, int projectId)
  {
    // The project id is pasted into the SQL as text, and the sprints come back sorted by name.
    // Function id 352 makes runFolderQuery use the calendar sprint layout, which fetches
    // availability for every sprint row.
    String query = "SELECT table_sprint.sprint_id, sprint_name, status FROM table_project, table_sprint WHERE table_project.project_id=table_sprint.project_id AND table_project.project_id=#project_id# ORDER BY sprint_name".replaceFirst("#project_id#", projectId + "");
    runFolderQuery((short)352, query, parent);
  }

  private Hashtable loadSprintAvailability(String sprintId, String userId)
  {
    // Both ids are spliced in as raw text, so they must be plain numbers. replaceFirst also treats
    // '$' and '\' in the replacement as special characters.
    String query = "SELECT start_date, stop_date, availability  FROM table_sprint, table_sprint_developer WHERE table_sprint.sprint_id=table_sprint_developer.sprint_id AND table_sprint_developer.sprint_id=#sprint_id# AND user_id=#user_id#".replaceFirst("#sprint_id#", sprintId).replaceFirst("#user_id#", userId);

    return loadDailyValues(query);
  }

  /**
   * Called again from within its own branches, for example 351 calls loadSprints, which calls back
   * with 352. Each nested call takes another pooled connection while the outer ResultSet is still
   * open, so the pool must cover the deepest nesting.
   */
  private void runFolderQuery(short functionId, String aQuery, SearchTreeNode rootNode)
  {
    ResultSet result = null;

    Connection aConn = null;

    Statement stmt = null;
    try {
      aConn = AppContext.connectionPool.getConnection();

      stmt = aConn.createStatement();

      switch (functionId)
      {
      case 102:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCOMPANIESFORSUTTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          // The id is compared as text, so a row whose id is 1 gets no node. A null first column
          // throws NullPointerException here, which ends in the generic handler that logs "sql
          // connection lost".
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new SutNodeData((short)13, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)2, newChild);
            loadSutCompanyFolders(newChild, result.getInt(1));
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
            addNodeByType((short)1, newChild);
            loadUserCompanyFolders(newChild, result.getInt(1));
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
            addNodeByType((short)4, newChild);
            loadRequirementCategoryFolders(newChild, result.getInt(1));
          }
        }

        break;
      case 104:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCATEGORIESFORSPECTREE...");

        result = stmt.executeQuery(aQuery);
        while (result.next())
        {
          if (!result.getString(1).equalsIgnoreCase("1")) {
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData2((short)2, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)5, newChild);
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

            addNodeByType((short)7, newChild);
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
            addNodeByType((short)9, newChild);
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
          addNodeByType((short)1, newChild);
          loadUserFolder(newChild, result.getInt(1));
        }

        break;
      case 209:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CAMPAIGNROOTFOLDERS...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Campaign root folders skip the row whose id is "6", compared as text.
          if (!result.getString(1).equalsIgnoreCase("6")) {
            SearchTreeNode newChild = new SearchTreeNode(new CampaignNode((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);

            addNodeByType((short)8, newChild);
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
          addNodeByType((short)2, newChild);
          appendSutSubtree(newChild, result.getInt(1));
        }

        break;
      case 203:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_AGENTROOTFOLDERS...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Agent root folders skip the row whose id is "8", compared as text.
          if (!result.getString(1).equalsIgnoreCase("8")) {
            SearchTreeNode newChild = new SearchTreeNode(new AgentNodeData((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)3, newChild);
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
          addNodeByType((short)4, newChild);
          addRequirementFolders(newChild, result.getInt(1));
        }

        break;
      case 206:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_SPECROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData2((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)5, newChild);
          addSpecFolderTree(newChild, result.getInt(1));
        }

        break;
      case 207:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TESTROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new TestNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)7, newChild);
          addTestFolderTree(newChild, result.getInt(1));
        }

        break;
      case 210:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_DEFECTROOTFOLDERS_FROM_CATEGORY...");
        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)3, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)9, newChild);
          loadDefectFolder(newChild, result.getInt(1));
        }

        break;
      case 211:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_PROJECTROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          // Unlike the branches above, this skip compares the id as an int, so a null column reads
          // as 0 and is kept.
          if (result.getInt(1) != 9)
          {
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)3, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)6, newChild);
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
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)29, result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)6, newChild);
            addTaskFolderTree(newChild, result.getInt(1));
          }
        }
        break;
      case 213:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_CALENDARUSERROOTFOLDERS...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Order matters. Integer.parseInt reads currentUserId before the next line replaces it,
          // so this node gets the value held before this row. loadCalendarRootFolder runs after
          // the replacement, so it and any nested calendar queries see this row's id.
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData3((short)12, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2)));

          this.currentUserId = result.getString(1);
          rootNode.add(newChild);
          addNodeByType((short)15, newChild);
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
            SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData3((short)3, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2)));

            rootNode.add(newChild);
            addNodeByType((short)15, newChild);
            loadCalendarFolder(newChild, result.getInt(1));
          }
        }

        break;
      case 301:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSERS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Columns 3 and 4 are flags: only the value 1 gives true, and any other value, including
          // 0 for SQL NULL, gives false.
          SearchTreeNode newChild = new SearchTreeNode(new UserNodeData((short)12, result.getInt(1), result.getString(2), result.getInt(3) == 1, result.getInt(4) == 1));

          rootNode.add(newChild);
          addNodeByType((short)1, newChild);
        }
        break;
      case 302:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSUTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SutNodeData((short)11, result.getInt(1), result.getString(2), result.getString(3), result.getShort(4)));

          rootNode.add(newChild);
          addNodeByType((short)2, newChild);
        }
        break;
      case 303:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETAGENTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new AgentNodeData((short)24, result.getInt(1), result.getString(2), result.getString(3)));

          rootNode.add(newChild);
          addNodeByType((short)3, newChild);
        }
        break;
      case 305:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETREQUIREMENTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new RequirementNodeData((short)4, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          addNodeByType((short)4, newChild);
        }
        break;
      case 306:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPECIFICATIONS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData2((short)5, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          addNodeByType((short)5, newChild);
        }
        break;
      case 310:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_CAMPAIGNID...");

        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          // getShort here, but the schedule branch (312) narrows an int instead. The two can
          // differ when the count exceeds 32767.
          short sessionDefectCount = result.getShort(5);

          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)9, result.getInt(1), result.getString(2), result.getString(3), result.getString(4), sessionDefectCount));

          rootNode.add(childNode);
          addNodeByType((short)8, childNode);
        }
        break;
      case 312:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNSESSIONS_FOR_SCHEDULEID...");

        result = stmt.executeQuery(aQuery);

        while (result.next()) {
          // The cast keeps only the low 16 bits. For example, 40000 becomes -25536.
          short sessionDefectCount = (short)result.getInt(5);

          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)9, result.getInt(1), result.getString(2), result.getString(3), result.getString(4), sessionDefectCount));

          rootNode.add(childNode);
          addNodeByType((short)8, childNode);
        }
        break;
      case 311:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSCHEDULES_FOR_CAMPAIGNID...");

        result = stmt.executeQuery(aQuery);

        while (result.next())
        {
          SearchTreeNode childNode = new SearchTreeNode(new CampaignNode((short)25, result.getInt(1), result.getString(2), result.getString(3)));

          rootNode.add(childNode);
          addNodeByType((short)8, childNode);
          // Each schedule node is filled with its own sessions before the next schedule row is
          // read.
          loadSessionsInSchedule(childNode, result.getInt(1));
        }
        break;
      case 309:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCAMPAIGNS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new CampaignNode((short)8, result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)8, newChild);
          // Sessions are loaded before schedules, so session children come before schedule
          // children under the campaign node.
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
          addNodeByType((short)6, newChild);
          // Root folders are added before sprints, which fixes the child order under each project.
          loadProjectRootFolders(newChild, result.getInt(1));
          loadSprints2(newChild, result.getInt(1));
        }
        break;
      case 350:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPRINTS_FOR_PROJECTID...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          short sprintStatus = result.getShort(3);

          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)28, result.getInt(1), sprintStatus, result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)6, newChild);
        }

        break;
      case 316:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTASKS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Tasks carry no sprint status, so -1 is passed in its place. Column 4 counts as true
          // only when it equals 1.
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData((short)27, result.getInt(1), (short)-1, result.getString(2), result.getDouble(3), result.getInt(4) == 1));

          rootNode.add(newChild);
          addNodeByType((short)6, newChild);
        }

        break;
      case 314:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_INTEGRATED_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)10, result.getInt(1), result.getString(2), result.getShort(3), result.getShort(4), result.getShort(5)));

          rootNode.add(newChild);
          addNodeByType((short)9, newChild);
        }
        break;
      case 313:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTS_GENERIC_FOR_FOLDERID...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // The name is wrapped in braces. A name "abc" shows as "{abc}", and a NULL name shows as
          // "{null}" by string concatenation.
          SearchTreeNode newChild = new SearchTreeNode(new DefectNodeData((short)10, result.getInt(1), "{" + result.getString(2) + "}"));

          rootNode.add(newChild);
          addNodeByType((short)9, newChild);
        }
        break;
      case 500:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTCASES...");
        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Test case nodes are only attached to rootNode. They are not passed to addNodeByType
          // and get no children.
          rootNode.add(new SearchTreeNode(new TestNodeData((short)7, result.getInt(1), result.getString(2), result.getInt(3), result.getInt(4) == 1, result.getInt(5) == 1)));
        }

        break;
      case 351:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData3((short)26, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2)));

          rootNode.add(newChild);
          addNodeByType((short)15, newChild);
          loadSprints(newChild, result.getInt(1));
        }

        break;
      case 352:
        CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "executing query FUNCTION_GETCALENDARPROJECTS_FOR_FOLDERID...");

        result = stmt.executeQuery(aQuery);
        while (result.next()) {
          // Runs another query for every sprint row while this ResultSet is still open, using
          // currentUserId as the user filter.
          Hashtable sprintAvailabilities = loadSprintAvailability(result.getString(1), this.currentUserId);

          SearchTreeNode newChild = new SearchTreeNode(new SpecNodeData3((short)28, Integer.parseInt(this.currentUserId), result.getInt(1), result.getString(2), result.getShort(3), sprintAvailabilities));

          rootNode.add(newChild);
          addNodeByType((short)15, newChild);
        }
        break;
      default:
        // An unknown id adds nothing. result stays null, so the closes below skip it.
        CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
      }

      // First close on the success path. The finally block closes again, which JDBC treats as a
      // no-op on an already closed ResultSet or Statement.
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
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "Query: " + aQuery);
      sqlE.printStackTrace();
      ThreadUtils.promptRestart();
    } catch (NumberFormatException nfEx) {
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
    // Runs after the finally block, so the connection is handed back after success and after every
    // handled exception. aConn is still null if getConnection itself threw.
    AppContext.connectionPool.freeConnection(aConn);
  }
}
