/*
 * Base for a query engine whose subclasses supply tree, node and label data through the abstract
 * methods, while the shared runSqlQuery path runs a pooled JDBC prepared query and wraps each
 * result row in an XML element. getCampaignSessions is the one built-in caller: it binds two
 * numeric ids and gets back an XML declaration followed by a list such as <list><campaign_session
 * id="5"/></list>. keepAlive reuses getTitle as its periodic call. SQL and other errors are traced
 * and passed to ThreadUtils.promptRestart instead of being rethrown.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractSqlEngine implements AppConstants
{
	public String getCampaignSessions(String testId, String defectId)
	{
		// The ids are bound in array order, so defectId fills the first placeholder (defect_id)
		// and testId the second (test_id); swapping them would query the wrong pair. Function id 2
		// selects the campaign-session branch in runSqlQuery.
		return runSqlQuery((short) 2, "SELECT campaign_session_id FROM table_test_exec, table_test_exec_def WHERE defect_id=? AND test_id=? AND table_test_exec.test_exec_id=table_test_exec_def.test_exec_id",
				new String[]{defectId, testId},
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>", "</list>");
	}

	public abstract String getTermText(short pos, String defaultText);

	public abstract String getTitle();

	public abstract String getItemLabel(String pos);

	public abstract String getTypeLabel(int pos);

	public abstract Hashtable getNodeTable();

	public abstract Hashtable getNodesByKey(String pos);

	public abstract Vector getNodeList();

	public abstract Vector getRootNodes();

	public abstract Vector getChildNodes();

	public abstract Vector getCheckedNodes();

	public abstract Vector getSelectedItems();

	public abstract Vector getSelectedNodes();

	public abstract void selectNode(SearchTreeNode pos, boolean pos2);

	public abstract void reload();

	public abstract void refresh();

	/** Keeps the bug-tracker connection open between uses: asks the tracker for its project list. */
	public void keepAlive()
	{
		// Only the side effect of getTitle matters here; its return value is discarded.
		getTitle();
	}

	/**
	 * Runs a query with no bound parameters, so the SQL must contain no ? placeholders.
	 */
	public String runSqlQuery(short function_id, String query, String prefix, String suffix)
	{
		return runSqlQuery(function_id, query, new String[0], prefix, suffix);
	}

	/**
	 * Each entry of ids is trimmed, parsed as a long and bound to the placeholder at its index
	 * plus one; a non-numeric id throws NumberFormatException, which lands in the generic catch
	 * and is traced as a lost connection.
	 */
	private String runSqlQuery(short function_id, String query, String[] ids, String prefix, String suffix)
	{
		DatabaseSetup.setMainWindowVisible(true);

		// build XML
		StringBuffer sb= new StringBuffer();
		sb.append(prefix);

		ResultSet rs= null;
		Connection conn= null;
		PreparedStatement stmt= null;

		try 
		{
			conn= AppContext.connectionPool.getConnection();
			stmt= conn.prepareStatement(query);
			for(int i= 0; i<ids.length; i++)
				stmt.setLong(i+1, Long.parseLong(ids[i].trim()));

			// Only function id 2 is handled; any other id logs a trace and the result is just
			// prefix followed by suffix with no rows in between.
			switch(function_id)
			{
			case 2: {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETDEFECT_TEST_CAMPAIGNSESSIONS...");
				rs= stmt.executeQuery();
				while(rs.next())
				{
					// Each row adds one self-closing element, so rows "5" and "9" give
					// <campaign_session id="5"/><campaign_session id="9"/>.
					sb.append("<campaign_session id=\""+rs.getString(1)												// campaign session id
							+																									// closing tag
							"\"/>");
				}
				break; }

			default: {
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id "+function_id+" not found !");
				break; }
			}

			try { if(rs!=null) rs.close(); }													// close resultset
			catch(SQLException sqlEx1)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx1.getMessage());
				ThreadUtils.promptRestart();
			}

			try { if(stmt!=null) stmt.close(); }												// close statement
			catch(SQLException sqlEx1)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx1.getMessage());
				ThreadUtils.promptRestart();
			}
		}
		catch(SQLException sqlEx)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: "+query);
			sqlEx.printStackTrace();
			ThreadUtils.promptRestart();
		}
		catch(Exception ex)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		}
		finally
		{
			// The finally block closes the result set and statement again so they are released
			// even when an exception skipped the closes above.
			try { if(rs!=null) rs.close(); }													// close resultset
			catch(SQLException sqlEx1)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx1.getMessage());
				ThreadUtils.promptRestart();
			}

			try { if(stmt!=null) stmt.close(); }												// close statement
			catch(SQLException sqlEx1)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: "+sqlEx1.getMessage());
				ThreadUtils.promptRestart();
			}
		}


		// The suffix is appended after the whole try block, so even a failed query returns the
		// wrapper around whatever rows were appended before the failure.
		sb.append(suffix);


		// release connection
		AppContext.connectionPool.freeConnection(conn);

		DatabaseSetup.setMainWindowVisible(false);


		return sb.toString();
	}
}
