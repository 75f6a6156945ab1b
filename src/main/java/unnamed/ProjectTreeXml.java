/*
 * Builds nested XML text for a project tree from the database: projects, their root folders,
 * subfolders and tasks, and their sprints with developers and per-sprint task progress. Each
 * public query method borrows a pooled connection, runs one SQL statement, and picks an output
 * shape by a numeric function code. Rows that need children call back into the small helper
 * methods, which in turn run further queries, so the XML is assembled by recursive string
 * concatenation. Sprint views pass a map of task id to progress down the folder recursion; a null
 * map means the plain project view with every task.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Holds no fields, so calls share only the connection pool in AppContext and the main window
 * visibility flag in DatabaseSetup.
 */
public class ProjectTreeXml implements AppConstants, StatQueries {

   public ProjectTreeXml() { }


   /**
    * Parses the id as a long and prints it back, so only a decimal number reaches the SQL text;
    * e.g. " 042 " becomes "42". Non-numeric input throws NumberFormatException to the caller
    * before any query runs, and a null id throws NullPointerException from trim.
    */
   private static String idLiteral(String id) {
      return (String.valueOf(Long.parseLong(id.trim())));
   }


   /**
    * Shows the main window while the query runs and hides it afterwards, returning the project
    * elements one after another with no enclosing root element.
    */
   public String listProjectIds() {
      DatabaseSetup.setMainWindowVisible(true);
      String result = executeXmlQuery((short) 1, "SELECT project_id FROM table_project ORDER BY project_name", "", "", "");
      DatabaseSetup.setMainWindowVisible(false);
      return (result);
   }


   /**
    * Returns one project element with its description, root folders and sprints, or an empty
    * string when no row matches. The window is shown during the query and hidden afterwards.
    */
   public String getProjectXml(String projectId) {
      DatabaseSetup.setMainWindowVisible(true);
      String result = executeXmlQuery((short) 2, "SELECT project_id, project_name, project_description, focus_ratio FROM table_project WHERE project_id=#project_id#"
          .replaceFirst("#project_id#", idLiteral(projectId)), "", "", "");
      DatabaseSetup.setMainWindowVisible(false);
      return (result);
   }


   /**
    * Passes projectId through to the sprint query, because each sprint element lists the project's
    * root folders filtered by that sprint's tasks.
    */
   private String listSprints(String projectId) {
      return (executeSprintQuery((short) 3, "SELECT sprint_id, sprint_name, status, start_date, stop_date, sprint_description FROM table_sprint WHERE project_id=#project_id# ORDER BY sprint_name"
          .replaceFirst("#project_id#", idLiteral(projectId)), projectId, "", "", ""));

   }


   /**
    * Produces a project element that wraps only the given sprint, without the project description
    * or the unfiltered folder list. The project attributes come from getSprintProjectRow, which
    * has the XML declaration as its prefix, so the string can be parsed as a document.
    */
   public String getSprintProjectXml(String sprintId) {
      String result = "";

      // Parsing and then reading the attributes by XPath gives the project id, name and focus
      // ratio without the self-closing tag, so the opening tag can be rebuilt around the sprint
      // content.
      Document doc = CXmlDocumentFactory.createXMLDoc(getSprintProjectRow(sprintId));
      String projectId = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "project/@id");
      String projectName = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "project/@name");
      String focusRatio = CXmlDocumentFactory.getNodeStringValueFromXPath(doc, "project/@focusRatio");

      StringBuffer buffer = new StringBuffer();
      // The parser has already unescaped the name attribute, so it has to be escaped again before
      // it is written back into an attribute.
      buffer.append("<project id=\"" + projectId + "\" name=\"" + CTextUtils.escapeAttributeString(projectName) + "\" focusRatio=\"" + focusRatio + "\">");
      // Uses function 3 as listSprints does, but selects by sprint_id, so at most one sprint
      // element is emitted inside the project.
      buffer.append(executeSprintQuery((short) 3, "SELECT sprint_id, sprint_name, status, start_date, stop_date, sprint_description FROM table_sprint WHERE sprint_id=#sprint_id#"
          .replaceFirst("#sprint_id#", idLiteral(sprintId)), projectId, "", "", ""));
      buffer.append("</project>");

      result = buffer.toString();

      return (result);
   }


   /** The project of a sprint as an object: id, name and focusRatio (the sprint backlog's available man-days). */
   public String getSprintXml(String sprintId) {
      // Keeps the XML declaration from getSprintProjectRow and only renames the element; e.g.
      // <project id="3" name="A" focusRatio="70"/> becomes <object id="3" name="A"
      // focusRatio="70"/>.
      return getSprintProjectRow(sprintId).replace("<project ", "<object ");
   }


   /**
    * Joins the sprint to its project and returns the XML declaration followed by one self-closing
    * project element. If the sprint is missing or the query fails, only the declaration is
    * returned.
    */
   private String getSprintProjectRow(String sprintId) {
      return (executeXmlQuery((short) 4, "SELECT table_project.project_id, project_name, focus_ratio FROM table_sprint, table_project WHERE table_sprint.sprint_id=#sprint_id# AND table_sprint.project_id=table_project.project_id"
          .replaceFirst("#sprint_id#", idLiteral(sprintId)), "", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", ""));
   }


   /**
    * Returns a users element that lists each developer assigned to the sprint, ordered by user
    * name.
    */
   private String listSprintDevelopers(String sprintId) {
      return (executeXmlQuery((short) 5, "SELECT table_sprint_developer.user_id, user_name, availability FROM table_sprint_developer, table_user WHERE table_sprint_developer.user_id=table_user.user_id AND sprint_id=#sprint_id# ORDER BY user_name"
          .replaceFirst("#sprint_id#", idLiteral(sprintId)), "", "", ""));

   }


   /**
    * Returns a map from task id (Integer) to progress (Short) for the tasks in the sprint. The
    * task filter in function 10 uses this map: a task is shown only if its id is a key.
    */
   private Hashtable getTaskProgress(String sprintId) {
      return (executeProgressQuery((short) 6, "SELECT task_id, progress FROM table_sprint_task WHERE table_sprint_task.sprint_id=#sprint_id#"
          .replaceFirst("#sprint_id#", idLiteral(sprintId))));

   }


   /**
    * Lists folders of the project whose parent id is 10. Each row goes through getFolderXml, so
    * the whole subtree under the folder is included.
    */
   private String listRootFolders(String projectId, Hashtable tasksProgress) {
      // The parent id goes into the SQL as the literal text "10" and does not pass through
      // idLiteral.
      return (executeFolderQuery((short) 7, "SELECT folder_id, folder_name FROM table_folder WHERE project_id=#project_id# AND folder_id_2=#root_folder_id# ORDER BY folder_name"
          .replaceFirst("#project_id#", idLiteral(projectId)).replaceFirst("#root_folder_id#", "10"), tasksProgress, "", "", ""));
   }


   /**
    * Returns one folder element with its description, its tasks and then its subfolders, recursing
    * through listSubfolders. The main window is shown and hidden around each call, which includes
    * every nested folder. The recursion ends only where a folder has no children, so the
    * folder_id_2 links must form a tree.
    */
   public String getFolderXml(String folderId, Hashtable tasksProgress) {
      DatabaseSetup.setMainWindowVisible(true);
      String result = executeFolderQuery((short) 8, "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id=#folder_id#"
          .replaceFirst("#folder_id#", idLiteral(folderId)), tasksProgress, "", "", "");
      DatabaseSetup.setMainWindowVisible(false);
      return (result);
   }


   /**
    * Feeds each child folder back into getFolderXml with the same progress map, so the same sprint
    * filter applies at every depth.
    */
   private String listSubfolders(String folderId, Hashtable tasksProgress) {
      return (executeFolderQuery((short) 9, "SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2=#folder_id# ORDER BY folder_name"
          .replaceFirst("#folder_id#", idLiteral(folderId)), tasksProgress, "", "", ""));

   }


   /**
    * The function-10 branch emits tasks in task_name order and, when the map is non-null, keeps
    * only the tasks that belong to the sprint.
    */
   private String listFolderTaskIds(String folderId, Hashtable tasksProgress) {
      return (executeFolderQuery((short) 10, "SELECT task_id FROM table_task WHERE folder_id=#folder_id# ORDER BY task_name"
          .replaceFirst("#folder_id#", idLiteral(folderId)), tasksProgress, "", "", ""));

   }


   /**
    * Emits one task element. A progress attribute is added only when a map is given.
    */
   private String getTaskXml(String taskId, Hashtable tasksProgress) {
      return (executeFolderQuery((short) 11, "SELECT task_id, task_name, task_description, priority, estimated FROM table_task WHERE task_id=#task_id#"
          .replaceFirst("#task_id#", idLiteral(taskId)), tasksProgress, "", "", ""));

   }


   /**
    * Handles codes 1, 2, 4 and 5, and returns PREFIX, then the generated XML, then SUFFIX. EXTRA
    * is not read. Any other code is only traced, which gives just PREFIX plus SUFFIX.
    */
   public String executeXmlQuery(short FUNCTION, String SQL_QUERY, String EXTRA, String PREFIX, String SUFFIX) {
      StringBuffer result = new StringBuffer();
      result.append(PREFIX);
      Statement stmt = null;
      ResultSet rs = null;
      Connection con = null;

      try {
         // The connection stays out of the pool until the end of the method, while the nested
         // calls made for each row borrow their own connections. The number of connections in use
         // at once therefore grows with nesting depth: project, then folder levels, then task.
         con = AppContext.connectionPool.getConnection();
         stmt = con.createStatement();

         /////////////////////////////////////////////////////////////////////////
         //                           FUNCTION_GETROOT                          //
         // IN: NULL                                                            //
         // OUT: <project></project> XML of every project except id 1           //
         /////////////////////////////////////////////////////////////////////////
         if (FUNCTION == 1) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETROOT...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               // The id is compared as text, so the project whose id reads "1" is never listed.
               if (!rs.getString(1).equalsIgnoreCase("1")) {
                  result.append(getProjectXml(rs.getString(1)));
               }
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                        FUNCTION_GETPROJECTSFORPROJECTTREE           //
         // IN: project_id                                                      //
         // OUT: <project></project> + <folder></folder> + <sprint></sprint> XML//
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 2) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETPROJECTSFORPROJECTTREE...");
            rs = stmt.executeQuery(SQL_QUERY);
            if (rs.next()) {
               // focus_ratio (column 4) is read as a short here, while column 3 holds the
               // description, which is written below inside CDATA after pseudo-HTML conversion.
               result.append("   <project id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" focusRatio=\"" + rs.getShort(4) + "\">\n");
               result.append("      <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></description>\n");
               // A null progress map gives the full, unfiltered folder and task tree with no
               // progress attributes.
               result.append(listRootFolders(rs.getString(1), null));
               result.append(listSprints(rs.getString(1)));
               result.append("   </project>\n");
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                            FUNCTION_GETSPRINT_PROJECT               //
         // IN: sprint_id                                                       //
         // OUT: <project/> XML                                                 //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 4) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPRINT_PROJECT...");
            rs = stmt.executeQuery(SQL_QUERY);
            if (rs.next()) {
               // focusRatio is read with getInt here. getSprintProjectXml later copies the value
               // from this attribute by XPath.
               result.append("<project id=\"" + rs.getInt(1) + "\" " + "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" " + "focusRatio=\"" + rs.getInt(3) + "\"/>");
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                      FUNCTION_GETUSER_AVAILABILITY_LIST             //
         // IN: sprint_id                                                       //
         // OUT: list of <user/> objects by ID                                  //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 5) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSER_AVAILABILITY_LIST...");
            rs = stmt.executeQuery(SQL_QUERY);
            // The users wrapper is written even when the sprint has no developers, so an empty
            // sprint still yields an empty users element.
            result.append("         <users>\n");
            while (rs.next()) {
               result.append("            <user id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" availability=\"" + rs.getShort(3) + "\"/>\n");
            }
            result.append("         </users>\n");
         }


         /////////////////////////////////////////////////////////////////////////
         //                             NO FUNCTION FOUND                       //
         /////////////////////////////////////////////////////////////////////////
         else {
            // An unknown code leaves rs null, so the close steps below skip the result set.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + FUNCTION + " not found !");
         }

         // close resources
         if (rs != null) {
            // Resources are closed at the end of the try block and again in the finally block.
            // Under JDBC, closing an already closed ResultSet or Statement does nothing, so on
            // success the second close is harmless.
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }


      catch (SQLException e) {
         // Nested calls catch their own exceptions and return whatever they had built, so a
         // failing inner query drops only that part of the tree while the outer loop goes on.
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + SQL_QUERY);
         e.printStackTrace();
         ThreadUtils.promptRestart();
      }
      catch (Exception err) {
         // Any non-SQL exception, including one from getConnection or from a nested helper's id
         // parsing, is reported as a lost connection and handled the same way.
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         err.printStackTrace();
         ThreadUtils.promptRestart();
      }

      finally {
         // close resources
         if (rs != null) {
            // This close runs on every path through the catch blocks, including when the query
            // threw before the in-try close was reached.
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }

      // SUFFIX is appended even after a failure, so wrapping text such as the XML declaration is
      // always present.
      result.append(SUFFIX);
      // The connection is returned after the handlers, so both normal and caught-exception paths
      // give it back.
      AppContext.connectionPool.freeConnection(con);
      return (result.toString());
   }


   /**
    * Handles only code 3: one sprint element per row, each holding developers and the project's
    * root folders filtered by that sprint. projectId is needed because the sprint query itself
    * does not return it. EXTRA is not read.
    */
   public String executeSprintQuery(short FUNCTION, String SQL_QUERY, String projectId, String EXTRA, String PREFIX, String SUFFIX) {
      StringBuffer result = new StringBuffer();
      result.append(PREFIX);
      Statement stmt = null;
      ResultSet rs = null;
      Connection con = null;

      try {
         con = AppContext.connectionPool.getConnection();
         stmt = con.createStatement();

         /////////////////////////////////////////////////////////////////////////
         //                            FUNCTION_GETSPRINTS_FROM_PROJECT         //
         // IN: project_id                                                      //
         // OUT: list of <sprint></sprint> objects by ID                        //
         /////////////////////////////////////////////////////////////////////////
         if (FUNCTION == 3) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETSPRINTS_FROM_PROJECT...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               // Dates are written as the driver's string form; a null date comes out as the text
               // "null" through string concatenation.
               result.append("      <sprint id=\"" + rs.getInt(1) + "\" " + "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" " + "status=\"" + rs.getShort(3) + "\" " + "startDate=\"" + rs.getString(4) + "\" " + "stopDate=\"" + rs.getString(5) + "\">\n");
               // The sprint id is read again for each nested call, and the progress map is fetched
               // once per sprint and shared by all folders under it.
               result.append(listSprintDevelopers(rs.getString(1)));
               result.append(listRootFolders(projectId, getTaskProgress(rs.getString(1))));
               result.append("      </sprint>\n");
            }


         }


         /////////////////////////////////////////////////////////////////////////
         //                             NO FUNCTION FOUND                       //
         /////////////////////////////////////////////////////////////////////////
         else {
            // An unknown code leaves the result as PREFIX plus SUFFIX.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + FUNCTION + " not found !");
         }

         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }


      catch (SQLException e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + SQL_QUERY);
         e.printStackTrace();
         ThreadUtils.promptRestart();
      }
      catch (Exception err) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         err.printStackTrace();
         ThreadUtils.promptRestart();
      }

      finally {
         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }

      result.append(SUFFIX);
      AppContext.connectionPool.freeConnection(con);
      return (result.toString());
   }


   /**
    * Handles codes 7 to 11, which build the folder and task part of the tree. They call one
    * another: 7 or 9 leads to 8, and 8 leads to 10 and 9, and 10 leads to 11. The progress map
    * passes unchanged through every level. EXTRA is not read.
    */
   public String executeFolderQuery(short FUNCTION, String SQL_QUERY, Hashtable tasksProgress, String EXTRA, String PREFIX, String SUFFIX) {
      StringBuffer result = new StringBuffer();
      result.append(PREFIX);
      Statement stmt = null;
      ResultSet rs = null;
      Connection con = null;

      try {
         con = AppContext.connectionPool.getConnection();
         stmt = con.createStatement();

         /////////////////////////////////////////////////////////////////////////
         //                            FUNCTION_GET_TASKROOTFOLDERS             //
         // IN: project_id                                                      //
         // OUT: <folder></folder> + <task></task> XML                          //
         /////////////////////////////////////////////////////////////////////////
         if (FUNCTION == 7) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_TASKROOTFOLDERS...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               // The root folder with id 9 is skipped.
               if (rs.getInt(1) != 9) {
                  // Goes through the public getFolderXml, so this path and every nested folder
                  // also set the main window visibility.
                  result.append(getFolderXml(rs.getString(1), tasksProgress));
               }
            }


         }


         /////////////////////////////////////////////////////////////////////////
         //                            FUNCTION_GETFOLDER                       //
         // IN: folder_id                                                       //
         // OUT: <folder></folder> + <task></task> XML                          //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 8) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER...");
            rs = stmt.executeQuery(SQL_QUERY);
            if (rs.next()) {
               result.append("      <folder id=\"" + rs.getInt(1) + "\" name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\">\n");
               result.append("         <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></description>\n");
               // Tasks are appended before subfolders, so within a folder element the task
               // elements always come first.
               result.append(listFolderTaskIds(rs.getString(1), tasksProgress));
               result.append(listSubfolders(rs.getString(1), tasksProgress));
               result.append("      </folder>\n");
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                       FUNCTION_GETFOLDER_SUBFOLDERS                 //
         // IN: FOLDER_ID                                                       //
         // OUT: list of <folder></folder> objects by ID                        //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 9) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               // Each subfolder row recurses through getFolderXml and so runs another function 8
               // and function 9 query for that folder.
               result.append(getFolderXml(rs.getString(1), tasksProgress));
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                          FUNCTION_GETFOLDER_TASKS                   //
         // IN: FOLDER_ID                                                       //
         // OUT: list of <task></task> objects by ID                            //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 10) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETFOLDER_TASKS...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               if (tasksProgress != null) {
                  // rs.getInt(1) autoboxes to Integer, which matches the Integer keys put into the
                  // map by function 6; e.g. task 42 is shown only if the sprint's
                  // table_sprint_task holds a row for task 42.
                  if (tasksProgress.containsKey(rs.getInt(1))) { // if allowed
                     result.append(getTaskXml(rs.getString(1), tasksProgress));
                  }
               }
               else {
                  // With no map, as in the project view, every task in the folder is emitted.
                  result.append(getTaskXml(rs.getString(1), tasksProgress));
               }
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                              FUNCTION_GETTASK                       //
         // IN: task_id                                                         //
         // OUT: <task></task> XML                                              //
         /////////////////////////////////////////////////////////////////////////
         else if (FUNCTION == 11) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTASK...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               if (tasksProgress != null) { // <==> sprint
                  // Because function 10 passes on only ids that are keys in the map, get returns
                  // that task's Short progress here rather than null. The estimate is written as a
                  // double, e.g. 2 becomes "2.0".
                  result.append("         <task id=\"" + rs.getInt(1) + "\" " + "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" " + "priority=\"" + rs.getShort(4) + "\" " + "estimated=\"" + rs.getDouble(5) + "\" " + "progress=\"" + tasksProgress.get(rs.getInt(1)) + "\">\n");
               }
               else {
                  result.append("         <task id=\"" + rs.getInt(1) + "\" " + "name=\"" + CTextUtils.escapeAttributeString(rs.getString(2)) + "\" " + "priority=\"" + rs.getShort(4) + "\" " + "estimated=\"" + rs.getDouble(5) + "\">\n");
               }
               // The description is placed in CDATA after pseudo-HTML conversion; the same pattern
               // is used for project and folder descriptions.
               result.append("            <description><![CDATA[" + CConversionUtils.pseudoHtmlToHtml(rs.getString(3), false) + "]]></description>\n");
               result.append("         </task>\n");
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                             NO FUNCTION FOUND                       //
         /////////////////////////////////////////////////////////////////////////
         else {
            // An unknown code yields only PREFIX plus SUFFIX, with no folder or task content.
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + FUNCTION + " not found !");
         }

         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }


      catch (SQLException e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + SQL_QUERY);
         e.printStackTrace();
         ThreadUtils.promptRestart();
      }
      catch (Exception err) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         err.printStackTrace();
         ThreadUtils.promptRestart();
      }

      finally {
         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }

      // SUFFIX and the connection release follow the same rules as in executeXmlQuery.
      result.append(SUFFIX);
      AppContext.connectionPool.freeConnection(con);
      return (result.toString());
   }


   /**
    * Handles only code 6. It returns a map of task id to progress, which is empty when the sprint
    * has no tasks, the code is unknown or the query fails.
    */
   public Hashtable executeProgressQuery(short FUNCTION, String SQL_QUERY) {
      Hashtable result = new Hashtable();
      Statement stmt = null;
      ResultSet rs = null;
      Connection con = null;

      try {
         con = AppContext.connectionPool.getConnection();
         stmt = con.createStatement();

         /////////////////////////////////////////////////////////////////////////
         //                          FUNCTION_GETTASK_PROGRESS_LIST             //
         // IN: sprint_id                                                       //
         // OUT: map of task_id to progress                                     //
         /////////////////////////////////////////////////////////////////////////
         if (FUNCTION == 6) {
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTASK_PROGRESS_LIST...");
            rs = stmt.executeQuery(SQL_QUERY);
            while (rs.next()) {
               // Keys are boxed Integer and values boxed Short; if a task id appears more than
               // once, the last row's progress wins.
               result.put(rs.getInt(1), rs.getShort(2));
            }
         }


         /////////////////////////////////////////////////////////////////////////
         //                             NO FUNCTION FOUND                       //
         /////////////////////////////////////////////////////////////////////////
         else {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + FUNCTION + " not found !");
         }

         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }


      catch (SQLException e) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + SQL_QUERY);
         e.printStackTrace();
         ThreadUtils.promptRestart();
      }
      catch (Exception err) {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         err.printStackTrace();
         ThreadUtils.promptRestart();
      }

      finally {
         // close resources
         if (rs != null) {
            try {
               rs.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
         if (stmt != null) {
            try {
               stmt.close();
            }
            catch (SQLException se) {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + se.getMessage());
               ThreadUtils.promptRestart();
            }
         }
      }

      // Reached after a failure too, so callers get an empty map instead of null. A later filter
      // then hides every task in that sprint.
      AppContext.connectionPool.freeConnection(con);
      return (result);
   }
}
