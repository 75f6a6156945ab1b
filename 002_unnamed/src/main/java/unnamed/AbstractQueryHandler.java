/*
 * Runs a SQL query and returns its rows as an XML string; subclasses supply the abstract accessors
 * for table, tree and cached data. queryCampaignSessions binds a defect id and a test id into a
 * join query and hands it to the private runSqlQuery with function code 2. The public
 * four-argument runSqlQuery forwards with no parameters. runSqlQuery borrows a pooled connection,
 * binds the parameters in order and builds the XML between the given header and footer. It gives
 * the connection back to AppContext.connectionPool before returning.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractQueryHandler implements AppConstants
{
   public String queryCampaignSessions(String inTestId, String inDefectId)
   {
      // The first placeholder is defect_id and the second is test_id, so the parameter array below
      // lists the defect id first.
      String queryString = "SELECT campaign_session_id FROM table_test_exec, table_test_exec_def " +
                           "WHERE defect_id=? AND test_id=? AND table_test_exec.test_exec_id=table_test_exec_def.test_exec_id";
      String status      = null;

      // Example: if the join yields sessions 7 and 9, the result is the XML declaration and a list
      // root holding two campaign_session elements with id 7 and 9, all on one line. With no
      // matching rows the list root is empty.
      status      = this.runSqlQuery((short) 2,
                                     queryString,
                                     "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>",
                                     "</list>",
                                     new String[] { inDefectId, inTestId });

      return status;
   } // end-of: queryCampaignSessions(String, String)


   public abstract void setNodeSelected(FilterableTreeNode selNode, boolean bool);

   public abstract String getTitle();

   public abstract String  getValueFor(String key);

   public abstract Hashtable getCachedTable();

   public abstract Hashtable loadTable(String key);

   public abstract void refresh();

   public abstract String getNameById(int id);

   public abstract void reset();

   public abstract String executeFunction(short function, String query);

   public abstract Vector getRows();

   public abstract Vector getColumns();

   public abstract Vector getChildren();

   public abstract Vector getFilters();

   public abstract Vector getItems();

   public abstract Vector getNodes();

   /**
    * Runs a query with no bound parameters, so queryString must contain no placeholders for the
    * statement to execute.
    */
   public String runSqlQuery(short function, String queryString, String header, String footer)
   {
      return runSqlQuery(function, queryString, header, footer, new String[0]);
   } // end-of: runSqlQuery(short, String, String, String)

   /**
    * The result is built from the buffer even after a failure: it holds the header, any rows
    * appended before the failure, then the footer. Errors are logged and followed by
    * RestartHelper.promptRestart instead of being thrown to the caller.
    */
   private String runSqlQuery(short function, String queryString, String header, String footer, String[] params)
   {
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet  resultSet  = null;
      StringBuffer rowBuffer = new StringBuffer();
      String status     = null;

      /* initialize the buffer with the header (xml declaration and root tag) */
      ConnectionSetup.setMainWindowVisible(true);
      rowBuffer.append(header);

   /*-- execute sql query ---------------------------------------------------- */
      try
      {
         connection = AppContext.connectionPool.getConnection();
         statement  = connection.prepareStatement(queryString);
         // JDBC parameter indexes start at 1, so params[i] binds placeholder i+1; an array with
         // more entries than placeholders makes setString throw an SQLException.
         for (int i = 0; i < params.length; i++)
         {
            statement.setString(i + 1, params[i]);
         }

         // handling query depending on function
         switch(function)
         {
            // Only function code 2 executes the statement; the first column of each row becomes
            // the id attribute of one campaign_session element.
            case 2:
               CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_TEST_CAMPAIGNSESSIONS...");
               resultSet = statement.executeQuery();
               while (resultSet.next())
               {
                  rowBuffer.append("<campaign_session id=\""+resultSet.getString(1)+"\"/>");
               } // end-of-while
               break;
            // Any other code logs an error and leaves only the header and footer in the buffer,
            // without executing the statement.
            default:
               CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + function+" not found !");
               break;
         } // end-of: switch(function)

         /* free database resources */
         if (resultSet != null) try { resultSet.close(); } catch (SQLException err) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+err.getMessage()); RestartHelper.promptRestart(); }
         if (statement != null) try { statement.close(); } catch (SQLException err) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+err.getMessage()); RestartHelper.promptRestart(); }
      } //end of try
      catch(SQLException err)
      {
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+err.getMessage());
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: "+queryString);
         err.printStackTrace();
         RestartHelper.promptRestart();
      } // end-of: try/catch(SQLException)
      catch(Exception err)
      {
         // Any exception other than SQLException is reported as a lost connection.
         CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
         err.printStackTrace();
         RestartHelper.promptRestart();
      } // end-of: try/catch(Exception)
      finally
      {
         if (resultSet != null) try { resultSet.close(); } catch (SQLException err) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+err.getMessage()); RestartHelper.promptRestart(); }
         if (statement != null) try { statement.close(); } catch (SQLException err) { CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+err.getMessage()); RestartHelper.promptRestart(); }
      } // end-of: finally
      /*-- end of execution of sql query ------------------------------------------ */
      // closing the xml root tag
      rowBuffer.append(footer);

      status=rowBuffer.toString();

      // give the connection back
      AppContext.connectionPool.freeConnection(connection);

      // Paired with the true call at the start of the method; it is reached both after success and
      // after caught failures.
      ConnectionSetup.setMainWindowVisible(false);
      return status;
   } // end-of: runSqlQuery(short, String, String, String, String[])

} // end-of: class AbstractQueryHandler
