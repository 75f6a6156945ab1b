/*
 * Reads a bug tracker's database over JDBC and turns the rows into a project/defect tree and into
 * XML strings. The public loadDefectTree gets the enabled projects as XML from queryProjects and
 * parses them. For each project it runs the short-code loadDefectTree overload, which hangs defect
 * nodes under that project; every node is registered with the auth service. getValueFor,
 * executeFunction and the private lookups all end in the ten-argument executeQuery, which picks
 * its row handling by a short function code and wraps the output in a header and footer. Fixed
 * label lists and code-to-name tables translate the numeric status, severity and priority codes
 * stored in the tables.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Every query method takes its own connection from AppContext.dataSource and frees it before
 * returning. Nested lookups made while a result set is still open therefore run on separate
 * connections.
 */
public class MantisQueryEngine extends AbstractQueryHandler implements AppConstants, SelectionLevels
{
   private Hashtable cache;

   public MantisQueryEngine()
   {
      // Only traces creation; no connection is opened until a query method runs.
      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "instantiate the Mantis engine...");
   }

   @Override
   public void loadDefectTree(FilterableTreeNode rootNode, boolean displaySolvedDefects)
   {
      // Paired with setMainWindowVisible(false) at the end. Each nested executeQuery and
      // loadDefectTree call also sets the flag true and then false, so it goes on and off once per
      // query as well.
      ConnectionSetup.setMainWindowVisible(true);
      // Both caches are replaced with empty tables before any project or defect node is registered
      // below.
      ServiceLocator.getAuthService().setNodeCache(new Hashtable());
      ServiceLocator.getAuthService().setTableCache(new Hashtable());

//    retrieve all projects
      NodeList projectList = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(queryProjects()).getFirstChild(), "//project");
      String projectId;
      String projectName;
      FilterableTreeNode node;

      // Projects arrive sorted by name from queryProjects and are added to rootNode in that order.
      // Each project's defects are loaded before the next project is handled.
      for (int i = 0; i < projectList.getLength(); i++)
      {
         NamedNodeMap attrs = projectList.item(i).getAttributes();
         // Both attributes are required: if either is missing, getNamedItem returns null and the
         // call throws. The id is the raw database value and must parse as an int for
         // DefectNodeData.
         projectId = attrs.getNamedItem("id").getNodeValue();
         projectName = attrs.getNamedItem("name").getNodeValue();
         node = new FilterableTreeNode(new DefectNodeData((short) 3, Integer.parseInt(projectId), projectName));
//       add the new project into the tree
         rootNode.add(node);
         // The project node is registered before its defect children are added and registered by
         // the overload.
         ServiceLocator.getAuthService().register((short) 9, node);

//       load the defects of the project (closed ones only when solved defects are displayed)
         this.loadDefectTree ((short) 1,
               (displaySolvedDefects)?"SELECT id, summary, status, severity, priority FROM mantis_bug_table WHERE project_id=#project_id# ORDER BY id DESC".replaceFirst("#project_id#", projectId):
                  "SELECT id, summary, status, severity, priority FROM mantis_bug_table WHERE project_id=#project_id# AND status!=90 ORDER BY id DESC".replaceFirst("#project_id#", projectId), node);
      }

      ConnectionSetup.setMainWindowVisible(false);
   }

   @Override
   public String getTitle()
   {
      // Returns the same project-list XML as queryProjects, running the query again on every call.
      return queryProjects();
   }

   @Override
   public String getValueFor(String externalId)
   {
      String bugId;
      try
      {
         // Parsing and printing the id again normalises it, so " 0042 " becomes "42" before it is
         // put into the SQL text. Only NumberFormatException is caught, so a null externalId
         // throws NullPointerException from trim.
         bugId = String.valueOf(Long.parseLong(externalId.trim()));
      }
      catch (NumberFormatException e)
      {
         CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "invalid external identifier: " + externalId);
         // An empty form is returned without running any query.
         return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form></form>";
      }
      // Function 2 builds a form from the first matching row only. It also needs the defect's node
      // to be present in the loaded tree.
      String query = "SELECT id, reporter_id, handler_id, priority, severity, status, version, summary, bug_text_id FROM mantis_bug_table WHERE id=#external_id#".replaceFirst("#external_id#", bugId);
      return
         executeQuery ((short) 2, query,
               "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>",
               "</form>");
   }

   /**
    * Returns a new empty table on each call, so a caller that fills it does not affect later
    * calls.
    */
   @Override
   public Hashtable loadTable(String name)
   {
    /* not needed with Mantis */
      return new Hashtable();
   }

   @Override
   public void refresh()
   {
   }

   @Override
   public String getNameById(int id)
   {
    /* nothing to be done */
      return "";
   }

   @Override
   public String executeFunction(short nFunction, String q)
   {
      // Functions 1 to 4 all go through executeQuery function 5, which nests counts by user and
      // status. Functions 1 and 2 group by handler and add a second query for defects with
      // handler_id 0, labelled 'not assigned'. Functions 3 and 4 group by reporter and have no
      // second query. Odd codes count by severity, even codes by priority. The header and footer
      // are empty, so the result is a run of user elements with no enclosing root.
      switch (nFunction)
      {
         // The project name q is escaped for the database and then for replaceAll, whose
         // replacement text treats backslash and dollar specially. Placeholders are filled in the
         // order container, type, user_type; for example, q = "Web" ends the query with name='Web'
         // GROUP BY mantis_user_table.id, mantis_bug_table.status, severity. The argument after
         // the empty header and footer sets the element name that appendRows writes.
         case 1:
            return
            executeQuery ((short) 5,
                  "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "severity").replaceAll("#user_type#", "handler"),
                  "SELECT 'not assigned', mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.handler_id=0 AND mantis_project_table.name='#container#' GROUP BY mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "severity").replaceAll("#user_type#", "handler"),
                  "", "", "severity", null, null, null, null);
         case 2:
            return
            executeQuery ((short) 5,
                  "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "priority").replaceAll("#user_type#", "handler"),
                  "SELECT 'not assigned', mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.handler_id=0 AND mantis_project_table.name='#container#' GROUP BY mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "priority").replaceAll("#user_type#", "handler"),
                  "", "", "priority", null, null, null, null);
         // Reporter breakdown by severity: query2 is null, so executeQuery runs only the first
         // statement.
         case 3:
            return
            executeQuery ((short) 5,
                  "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "severity").replaceAll("#user_type#", "reporter"),
                  null,
                  "", "", "severity", null, null, null, null);
         // Reporter breakdown by priority, again with a single statement.
         case 4:
            return
            executeQuery ((short) 5,
                  "SELECT mantis_user_table.username, mantis_bug_table.status, #type#, COUNT(#type#) FROM mantis_bug_table, mantis_project_table, mantis_user_table WHERE mantis_bug_table.project_id=mantis_project_table.id AND mantis_bug_table.#user_type#_id=mantis_user_table.id AND mantis_project_table.name='#container#' GROUP BY mantis_user_table.id, mantis_bug_table.status, #type#".replaceAll("#container#",
                     CTextUtils.escapeStringforRegex(CTextUtils.escapeStringForDatabase(q))).replaceAll("#type#", "priority").replaceAll("#user_type#", "reporter"),
                  null,
                  "", "", "priority", null, null, null, null);
         // Any other code returns an empty string without touching the database.
         default:
            return "";
      }
   }

   @Override
   public void reset()
   {
   }

   @Override
   public Vector getRows()
   {
      // The open statuses, spelled exactly as getStatusName returns them for codes 10, 20, 30, 40
      // and 50. A new Vector is built on each call.
      Vector result = new Vector(5);
      result.add("New");
      result.add("Feedback");
      result.add("Acknowledged");
      result.add("Confirmed");
      result.add("Assigned");
      return result;
   }

   @Override
   public Vector getColumns()
   {
      // The status labels for codes 80 and 90. Together with getRows they cover every name
      // getStatusName returns except [Unknown].
      Vector result = new Vector(2);
      result.add("Resolved");
      result.add("Closed");
      return result;
   }

   @Override
   public Vector getChildren()
   {
      // Severity labels for codes 80, 70 and 60, which getSeverityCode maps to 10, 10 and 20.
      Vector result = new Vector(3);
      result.add("Block");
      result.add("Crash");
      result.add("Major");
      return result;
   }

   @Override
   public Vector getFilters()
   {
      // Severity labels for codes 50, 40, 30 and 20. Feature (code 10) appears in neither this
      // list nor getChildren.
      Vector result = new Vector(4);
      result.add("Minor");
      result.add("Tweak");
      result.add("Text");
      result.add("Trivial");
      return result;
   }

   @Override
   public Vector getItems()
   {
      // Priority labels for codes 60, 50 and 40, spelled as getPriorityName returns them.
      Vector result = new Vector(3);
      result.add("Immediate");
      result.add("Urgent");
      result.add("High");
      return result;
   }

   @Override
   public Vector getNodes()
   {
      // Priority labels for codes 30, 20 and 10; together with getItems they cover all six
      // priority names.
      Vector result = new Vector(3);
      result.add("Normal");
      result.add("Low");
      result.add("None");
      return result;
   }

   /**
    * Retrieves the enabled projects from database
    * @return the list of projects, in the following XML format:
    * <xmp>
    * <?xml version="1.0" encoding="UTF-8" ?>
    * <list>
    *   <project id="10" name="project 1"/>
    *   <project id="10" name="project 1"/>
    *   <project id="10" name="project 1"/>
    * </list>
    * </xmp>
    */
   private String queryProjects()
   {
//    build the query
      String query = "SELECT id, name FROM mantis_project_table WHERE enabled='1' ORDER BY name";

      // Function 30 writes one project element per row. Only rows whose enabled column equals '1'
      // are listed, sorted by name. On an SQL error the header and footer are still returned,
      // which gives an empty list.
      return
      executeQuery ((short) 30, query,
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>",
            "</list>");
   }

   private String getUserName(String id)
   {
      // Function 32 appends the first column of the first row unescaped, with empty header and
      // footer. The result is the bare username, or an empty string when no row matches; function
      // 2 escapes it before use.
      return
      executeQuery ((short) 32, "SELECT username, realname FROM mantis_user_table WHERE id=#id#".replaceFirst("#id#", id), "", "");
   }

   private String getBugText(String bug_text_id)
   {
      // Function 33 likewise returns the raw description from the first row, or an empty string
      // when no row matches.
      return
      executeQuery ((short) 33, "SELECT description FROM mantis_bug_text_table WHERE id=#id#".replaceFirst("#id#", bug_text_id), "", "");
   }

   @Override
   public Hashtable getCachedTable()
   {
      return this.cache;
   }

////////////////////////////////////////////////////////////////////////////////
// NOTE: The methods here below are for internal use only since they are not  //
//       part of the interface definition.                                    //
////////////////////////////////////////////////////////////////////////////////
   public String executeQuery(short nFunction, String query,
                              String header, String footer)
   {
      // Each shorter overload fills the missing trailing arguments with empty strings and ends in
      // the ten-argument version.
      return executeQuery(nFunction, query, header, footer, "", "");
   }

   public String executeQuery(short nFunction, String query,
                              String header, String footer, String dummy1, String dummy2)
   {
      return executeQuery(nFunction, query, header, footer, dummy1, dummy2, "");
   }

   public String executeQuery(short nFunction, String query,
                              String header, String footer, String dummy1, String dummy2, String dummy3)
   {
      return executeQuery(nFunction, query, header, footer, dummy1, dummy2, dummy3, "");
   }

   public String executeQuery(short nFunction, String query,
                              String header, String footer, String dummy1, String dummy2, String dummy3, String dummy4)
   {
      // query2 is inserted as null after query and dummy5 is fixed to "", so only callers that
      // pass query2 explicitly run a second statement in function 5.
      return executeQuery(nFunction, query, null, header, footer, dummy1, dummy2, dummy3, dummy4, "");
   }

   @SuppressWarnings({ "unchecked", "fallthrough" })
   public String executeQuery(short nFunction, String query, String query2,
                              String header, String footer, String dummy1, String dummy2, String dummy3, String dummy4, String dummy5)
   {
      // The header goes in before the connection is opened and the footer after all cleanup. A
      // failed query therefore still returns header plus footer; for function 2 that is an empty
      // form.
      ConnectionSetup.setMainWindowVisible(true);
      StringBuffer result = new StringBuffer();
      result.append(header);
      ResultSet resultSet = null;
      Statement statement = null;
      Connection cnx = null;

      try
      {
         // A connection is taken on each call and freed after the finally block. The lookups made
         // inside function 2 each open their own connection while this one's result set is still
         // open.
         cnx = AppContext.dataSource.getConnection();
         statement = cnx.createStatement();

         // Codes 30, 2, 31 and 5 each build their own XML; 32, 33 and 3 return the first column of
         // the first row. Any other code only traces, leaving header plus footer.
         switch (nFunction)
         {
            case 30:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETBUGTRACKING_PROJECTS...");
               resultSet = statement.executeQuery(query);

               while (resultSet.next())
               {
                  // The id is written as read. The name passes through replaceForbiddenCharacters
                  // and then attribute escaping, so it can sit inside the quoted name attribute.
                  result.append("<project id=\"" + resultSet.getString(1) + "\" name=\"" + CTextUtils.escapeAttributeString(CTextUtils.replaceForbiddenCharacters(resultSet.getString(2))) + "\"/>");
               }

               break;

            case 2:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_DETAILS...");
               resultSet = statement.executeQuery(query);

               if (resultSet.next())
               {
                  // Priority, severity and status shown below come from the DefectNodeData already
                  // in the tree, not from this row. If the node map has no entry for this id,
                  // getUserObject is called on null and the generic Exception handler reports a
                  // lost connection.
                  String nodeId = DefectNodeData.createUniqueId((short) 10, resultSet.getInt(1));
                  DefectNodeData nodeObject = (DefectNodeData) ((FilterableTreeNode) ServiceLocator.getAuthService().getNodeMap().get(nodeId)).getUserObject();
                  result.append("<formItem type=\"integer\"  id=\"2\" name=\""
                              + AppContext.labels.getTerm("label.External_identifier") + "\" value=\"" + resultSet.getInt(1) + "\" readOnly=\"true\"/>");
                  // Every literal occurrence of bug_id in the configured pattern is replaced by
                  // the defect id; for example, "view?id=bug_id" with id 42 gives "view?id=42".
                  result.append("<formItem type=\"url_link\" id=\"1\" name=\""
                              + AppContext.labels.getTerm("label.Url") + "\" value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfig.getUrlPattern().replace("bug_id", resultSet.getString(1))) + "\" readOnly=\"true\"/>");
                  // Column 2 is reporter_id and column 3 is handler_id. Each is turned into a
                  // username by its own function 32 query.
                  result.append("<formItem type=\"string\"   id=\"3\" name=\""
                              + AppContext.labels.getTerm("label.Reporter") + "\" value=\"" + CTextUtils.escapeAttributeString(getUserName(resultSet.getString(2))) + "\" readOnly=\"true\"/>");
                  result.append("<formItem type=\"string\"   id=\"4\" name=\""
                              + AppContext.labels.getTerm("label.Assigned_to") + "\" value=\"" + CTextUtils.escapeAttributeString(getUserName(resultSet.getString(3))) + "\" readOnly=\"true\"/>");
                  result.append("<formItem type=\"string\"   id=\"5\" name=\""
                              + AppContext.labels.getTerm("label.Priority") + "\" value=\"" + getPriorityName(nodeObject.getExternalDefectPriority()) + "\" readOnly=\"true\"/>");
                  result.append("<formItem type=\"string\"   id=\"6\" name=\""
                              + AppContext.labels.getTerm("label.Severity") + "\" value=\"" + getSeverityName(nodeObject.getExternalDefectSeverity()) + "\" readOnly=\"true\"/>");
                  result.append("<formItem type=\"string\"   id=\"7\" name=\""
                              + AppContext.labels.getTerm("label.Status") + "\" value=\"" + getStatusName(nodeObject.getExternalDefectStatus()) + "\" readOnly=\"true\"/>");
                  // Column 8 is the summary; it is escaped because it is placed inside a quoted
                  // attribute.
                  result.append("<formItem type=\"string\"   id=\"9\" name=\""
                              + AppContext.labels.getTerm("label.Summary") + "\" value=\"" + CTextUtils.escapeAttributeString(resultSet.getString(8)) + "\" readOnly=\"true\"/>");
                  result.append("<formItem type=\"html\"     id=\"10\" name=\""
                              + AppContext.labels.getTerm("label.Description") + "\" readOnly=\"true\">");
                  // Column 9 is bug_text_id. When it is null the description is empty; otherwise
                  // the text from getBugText passes through escapeStringForCDATA before being
                  // wrapped in the CDATA section.
                  result.append("<![CDATA[" + ((resultSet.getString(9) == null) ? "" : CTextUtils.escapeStringForCDATA(getBugText(resultSet.getString(9)))) + "]]>");
                  result.append("</formItem>");
               }

               break;

            case 31:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSER_LIST...");
               resultSet = statement.executeQuery(query);

               while (resultSet.next())
               {
                  // Column 2 of each row becomes a choice value; column 1 is not read.
                  result.append("<choice value=\"" + CTextUtils.escapeAttributeString(resultSet.getString(2)) + "\"/>");
               }

               break;

            case 32:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETUSER_FROM_ID...");
               resultSet = statement.executeQuery(query);

               if (resultSet.next())
               {
                  result.append(resultSet.getString(1));
               }

               break;

            case 33:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_DESCRIPTION...");
               resultSet = statement.executeQuery(query);

               if (resultSet.next())
               {
                  result.append(resultSet.getString(1));
               }

               break;

            case 5:
            {
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECTFOLDER...");
               // dummy1 carries the field name, "severity" or "priority", passed in by
               // executeFunction.
               String fieldname = dummy1;
               resultSet = statement.executeQuery(query);
               // appendRows closes this result set itself before query2 reuses the statement.
               appendRows(resultSet, result, fieldname);

               if (query2 != null)
               {
                  // The second query's user elements are appended after those of the first, so for
                  // functions 1 and 2 the 'not assigned' user comes last.
                  resultSet = statement.executeQuery(query2);
                  appendRows(resultSet, result, fieldname);
               }

               break;
            }

            case 3:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_SUMMARY...");
               resultSet = statement.executeQuery(query);

               if (resultSet.next())
               {
                  result.append(resultSet.getString(1));
               }

               break;

            default:
               // The result stays header plus footer for an unknown code.
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + nFunction + " not found !");
         }

         // Closed here on success and again in finally. JDBC makes close on an already closed
         // ResultSet or Statement a no-op, so the second close does nothing.
         if (resultSet != null)
         {
            try
            {
               resultSet.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }

         if (statement != null)
         {
            try
            {
               statement.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }
      }
      catch (SQLException e)
      {
         // SQL errors trace the query text and prompt a restart. Execution then goes on to append
         // the footer instead of throwing.
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      catch (Exception e)
      {
         // Any other exception is reported as a lost connection. That includes a null connection
         // from the data source or a missing tree node in function 2.
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      finally
      {
         if (resultSet != null)
         {
            try
            {
               resultSet.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }

         if (statement != null)
         {
            try
            {
               statement.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }
      }

      result.append(footer);
      // This call is reached even when getConnection failed, in which case cnx is still null.
      AppContext.dataSource.freeConnection(cnx);
      ConnectionSetup.setMainWindowVisible(false);
      return result.toString();
   }

   /**
    * Turns rows of (user, status code, value code, count) into nested XML. A user element opens
    * when column 1 changes and a status element when column 2 changes. Rows for one user and
    * status must be contiguous, otherwise that element is written again. Example with severity:
    * (u1,10,50,2),(u1,10,60,1),(u1,80,50,3),(u2,10,50,1) gives u1 > New > Minor 2, Major 1; u1 >
    * Resolved > Minor 3; u2 > New > Minor 1.
    */
   private void appendRows(ResultSet resultSet, StringBuffer result, String fieldname)
   {
      String user = null, status = null;
      String user2 = null, status2 = null, indice = null;
      String value;
      int count;
      boolean first = true;

      try
      {
         while (resultSet.next())
         {
            user2 = resultSet.getString(1);
            status2 = resultSet.getString(2);
            indice = resultSet.getString(3);
            count = resultSet.getInt(4);

            // user starts as null, so the first row always counts as a user change. A null
            // username throws NullPointerException here, which the generic catch reports.
            boolean changeUser = !user2.equals(user);
            boolean changeStatus = !status2.equals(status);

            // Elements left open by the previous row are closed first. A user change closes both
            // status and user, a status change closes only the status, and the first row has
            // nothing to close.
            if (first)
               first = false;
            else if (changeUser)
            {
               result.append("      </status>\n");
               result.append("   </user>\n");
            }
            else if (changeStatus)
            {
               result.append("      </status>\n");
            }

            // A new user always opens a new status too, and status is reset so the next row is
            // compared against this user's status.
            if (changeUser)
            {
               user = user2;
               status = status2;
               result.append("   <user name=\"" + CTextUtils.escapeAttributeString(user) + "\">\n");
               result.append("      <status name=\"" + getStatusName(status) + "\">\n");
            }
            else if (changeStatus)
            {
               status = status2;
               result.append("      <status name=\"" + getStatusName(status) + "\">\n");
            }

            value = indice;

            // Any field name other than severity, ignoring case, is written as priority.
            if (fieldname.equalsIgnoreCase("severity"))
            {
               result.append("         <severity name=\"" + getSeverityName(value) + "\" nb=\"" + count + "\"/>\n");
            }
            else
            {
               result.append("         <priority name=\"" + getPriorityName(value) + "\" nb=\"" + count + "\"/>\n");
            }
         }

         // An empty result set appends nothing at all. Otherwise the last status and user are
         // still open and are closed here.
         if (!first)
         {
            result.append("      </status>\n");
            result.append("   </user>\n");
         }
      }
      catch (SQLException e)
      {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      catch (Exception e)
      {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      finally
      {
         // Only the result set is closed here; the statement belongs to executeQuery, which may
         // still run query2 on it.
         if (resultSet != null)
         {
            try
            {
               resultSet.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }
      }
   }

   @SuppressWarnings({ "static-access", "unchecked", "fallthrough" })
   public void loadDefectTree(short nFunction, String query, FilterableTreeNode parentNode)
   {
      ConnectionSetup.setMainWindowVisible(true);
      ResultSet resultSet = null;
      Statement statement = null;
      Connection cnx = null;

      try
      {
         cnx = AppContext.dataSource.getConnection();
         statement = cnx.createStatement();

         switch (nFunction)
         {
            case 1:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_TREE...");
               resultSet = statement.executeQuery(query);

               while (resultSet.next())
               {
                  // The label is "[id] summary"; for example, id 42 with summary "Save fails"
                  // gives "[42] Save fails". The selected columns are id, summary, status,
                  // severity, priority. So status goes through getPriorityCode, severity through
                  // getSeverityCode and priority through getReproducibilityCode. The raw strings
                  // of columns 1, 3, 4 and 5 follow the 0.
                  FilterableTreeNode node = new FilterableTreeNode(new DefectNodeData ((short) 10, resultSet.getInt(1),
                                                 "[" + resultSet.getInt(1) + "] " + resultSet.getString(2),
                                                 this.getPriorityCode(resultSet.getString(3)),
                                                 this.getSeverityCode(resultSet.getString(4)),
                                                 this.getReproducibilityCode(resultSet.getString(5)),
                                                 0, resultSet.getString(1), resultSet.getString(3), resultSet.getString(4), resultSet.getString(5)));
                  parentNode.add(node);
                  // Each node is registered as it is added. executeQuery function 2 later expects
                  // a node-map entry under DefectNodeData.createUniqueId((short) 10, id) for this
                  // defect.
                  ServiceLocator.getAuthService().register((short) 9, node);
               }

               break;

            default:
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + nFunction + " not found !");
         }

         if (resultSet != null)
         {
            try
            {
               resultSet.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }

         if (statement != null)
         {
            try
            {
               statement.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }
      }
      catch (SQLException e)
      {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      catch (Exception e)
      {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         e.printStackTrace();
         RestartHelper.promptRestart();
      }
      finally
      {
         if (resultSet != null)
         {
            try
            {
               resultSet.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }

         if (statement != null)
         {
            try
            {
               statement.close();
            }
            catch (SQLException e)
            {
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
               RestartHelper.promptRestart();
            }
         }
      }

      // This call is reached even when getConnection failed and cnx is null.
      AppContext.dataSource.freeConnection(cnx);
      ConnectionSetup.setMainWindowVisible(false);
   }

   /**
    * Compares strings, not numbers, so "030" or " 30" yields [Unknown], and a null value throws
    * NullPointerException. The codes run from 10 None to 60 Immediate in steps of 10.
    */
   private String getPriorityName(String value)
   {
      if (value.equalsIgnoreCase("10"))
      {
         return "None";
      }
      if (value.equalsIgnoreCase("20"))
      {
         return "Low";
      }
      if (value.equalsIgnoreCase("30"))
      {
         return "Normal";
      }
      if (value.equalsIgnoreCase("40"))
      {
         return "High";
      }
      if (value.equalsIgnoreCase("50"))
      {
         return "Urgent";
      }
      if (value.equalsIgnoreCase("60"))
      {
         return "Immediate";
      }
      return "[Unknown]";
   }

   /**
    * Eight codes, from 10 Feature to 80 Block. getChildren and getFilters use the same spellings
    * for every code except 10.
    */
   private String getSeverityName(String value)
   {
      if (value.equalsIgnoreCase("10"))
      {
         return "Feature";
      }
      if (value.equalsIgnoreCase("20"))
      {
         return "Trivial";
      }
      if (value.equalsIgnoreCase("30"))
      {
         return "Text";
      }
      if (value.equalsIgnoreCase("40"))
      {
         return "Tweak";
      }
      if (value.equalsIgnoreCase("50"))
      {
         return "Minor";
      }
      if (value.equalsIgnoreCase("60"))
      {
         return "Major";
      }
      if (value.equalsIgnoreCase("70"))
      {
         return "Crash";
      }
      if (value.equalsIgnoreCase("80"))
      {
         return "Block";
      }
      return "[Unknown]";
   }

   /**
    * Codes 10 to 50 are the statuses listed by getRows, and 80 and 90 those in getColumns. 60 and
    * 70 have no name here and give [Unknown].
    */
   private String getStatusName(String value)
   {
      if (value.equalsIgnoreCase("10"))
      {
         return "New";
      }
      if (value.equalsIgnoreCase("20"))
      {
         return "Feedback";
      }
      if (value.equalsIgnoreCase("30"))
      {
         return "Acknowledged";
      }
      if (value.equalsIgnoreCase("40"))
      {
         return "Confirmed";
      }
      if (value.equalsIgnoreCase("50"))
      {
         return "Assigned";
      }
      if (value.equalsIgnoreCase("80"))
      {
         return "Resolved";
      }
      if (value.equalsIgnoreCase("90"))
      {
         return "Closed";
      }
      return "[Unknown]";
   }

   /**
    * Maps status-style codes onto a coarser scale: 10→10; 20, 30, 40 and 50→20; 80→40; 90→50; any
    * other value, 60 and 70 included, →20. For example, "80" gives 40. A null value throws
    * NullPointerException.
    */
   private short getPriorityCode(String value)
   {
      if (value.equalsIgnoreCase("10"))
      {
         return 10;
      }
      else if (value.equalsIgnoreCase("20"))
      {
         return 20;
      }
      else if (value.equalsIgnoreCase("30"))
      {
         return 20;
      }
      else if (value.equalsIgnoreCase("40"))
      {
         return 20;
      }
      else if (value.equalsIgnoreCase("50"))
      {
         return 20;
      }
      else if (value.equalsIgnoreCase("80"))
      {
         return 40;
      }
      else if (value.equalsIgnoreCase("90"))
      {
         return 50;
      }
      return 20;
   }

   /**
    * The highest codes get the lowest result: 80 or 70→10, 60→20, 50→30, 40, 30 or 20→40, anything
    * else including 10→50. For example, "60" gives 20.
    */
   private short getSeverityCode(String value)
   {
      if (value.equalsIgnoreCase("80") || value.equalsIgnoreCase("70")) // block or crash
      {
         return 10;
      }
      else if (value.equalsIgnoreCase("60"))
      {
         return 20;
      }
      else if (value.equalsIgnoreCase("50"))
      {
         return 30;
      }
      else if (value.equalsIgnoreCase("40") || value.equalsIgnoreCase("30") || value.equalsIgnoreCase("20"))
      {
         return 40;
      }
      return 50;
   }

   /**
    * 40, 50 or 60→10, 30→20, anything else→30. The loadDefectTree overload feeds it the priority
    * column, so priority "50" (Urgent in getPriorityName) gives 10.
    */
   private short getReproducibilityCode(String value)
   {
      if (value.equalsIgnoreCase("40") || value.equalsIgnoreCase("50") || value.equalsIgnoreCase("60"))
      {
         return 10;
      }
      else if (value.equalsIgnoreCase("30"))
      {
         return 20;
      }
      return 30;
   }
}
