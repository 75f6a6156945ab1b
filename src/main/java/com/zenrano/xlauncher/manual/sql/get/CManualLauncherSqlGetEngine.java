/*
 * Fetches manual-test texts for a test or a test case from the database. Each getter fills the
 * test_id and testcase_index placeholders of a statement from IManualLauncherGetStatements. It
 * then passes the statement to executeSQLQuery, which runs it on the shared connection in
 * CManualLauncherGlobals and reads only the first row. Type 1 returns one column as plain text,
 * while type 11 wraps a name and a body into a testcase XML element after an XML declaration. SQL
 * errors are printed rather than thrown, and the caller still gets the text built so far.
 */
package com.zenrano.xlauncher.manual.sql.get;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xlauncher.manual.CManualLauncherGlobals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CManualLauncherSqlGetEngine implements IManualLauncherGetStatements
{
  /**
   * replaceFirst is enough because each placeholder occurs once; for test_id 42 the query ends
   * "WHERE test_id=42 ORDER BY revision DESC".
   */
  public String getTest_Prerequisites(int test_id)
  {
    return executeSQLQuery((short)1, 
			   GET_TEST_PREREQUISITES.replaceFirst("#test_id#", ""+ test_id), 
			   "", "");
  }
    
  public String getTest_Description(int test_id)
  {
    return executeSQLQuery((short)1, 
			   GET_TEST_DESCRIPTION.replaceFirst("#test_id#", ""+ test_id), 
			   "", "");
  }

  /**
   * Both placeholders are replaced in turn. Type 11 returns the name and description of the newest
   * revision, wrapped in an XML declaration and a testcase element.
   */
  public String getTestcase_Description(int test_id, int testcase_index)
  {
    return executeSQLQuery((short)11, 
			   GET_TESTCASE_DESCRIPTION.replaceFirst("#test_id#", ""+ test_id).
			   replaceFirst("#testcase_index#", ""+ testcase_index), 
			   "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "");
  }

  /**
   * Same shape as getTestcase_Description, but the body column holds the test case steps.
   */
  public String getTestcase_Testplan(int test_id, int testcase_index)
  {
    return executeSQLQuery((short)11, 
			   GET_TESTCASE_STEPS.replaceFirst("#test_id#", ""+ test_id).
			   replaceFirst("#testcase_index#", ""+ testcase_index), 
			   "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "");
  }

  /**
   * rowCount counts the columns read in the current row, not rows, and gives the 1-based JDBC
   * column index. A type other than 1 or 11 runs no query and returns prefix plus postfix.
   */
  public String executeSQLQuery(short type, String sql_stmt, String prefix_str, String postfix_str)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(prefix_str);

    Statement statement = null;
    ResultSet resultSet = null;
    int rowCount	= 0;

    try
    {
      // Requires CManualLauncherGlobals.connection to be set. If it is null, the
      // NullPointerException falls to the general catch and only the prefix and postfix come back.
      statement	    = CManualLauncherGlobals.connection.createStatement();

      switch (type)
      {
	case 1:
	  {
	    resultSet	    = statement.executeQuery(sql_stmt);
	    if (resultSet.next())
	    {
	      // Only the first row is read; the queries sort newest revision first. An SQL NULL here
	      // gives an empty text.
	      buffer.append(resultSet.getString(rowCount+1) == null ? "" : resultSet.getString(rowCount+1));
	      rowCount++;
	    }

	    break;
	  }

	case 11:
	  {
	    resultSet	    = statement.executeQuery(sql_stmt);
	    if (resultSet.next())
	    {
	      // For a row whose name is "Login", the result is a testcase element with name="Login"
	      // around a CDATA section. The name is escaped for an attribute and the body is escaped
	      // for CDATA, and a null body gives an empty CDATA section.
	      buffer.append("<testcase name=\""+ CTextUtils.escapeAttributeString(resultSet.getString(rowCount+1)) +"\">");
	      rowCount++;
	      buffer.append("<![CDATA["+ (resultSet.getString(rowCount+1)==null ? "" : CTextUtils.escapeStringForCDATA(resultSet.getString(rowCount+1))) +"]]>");
	      rowCount++;
	      buffer.append("</testcase>");
	    }

	    break;
	  }
      }

      // The finally block closes both again, so they are also released on the exception paths;
      // close errors here are ignored.
      if (resultSet != null)
      {
	try
	{
	  resultSet.close();
	}
	catch (SQLException sqle)
	{
	}
      }

      if (statement != null)
      {
	try
	{
	  statement.close();
	}
	catch (SQLException sqle)
	{
	}
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      if (resultSet != null)
      {
	try
	{
	  resultSet.close();
	}
	catch (SQLException sqle)
	{
	  sqle.printStackTrace();
	}
      }

      if (statement != null)
      {
	try
	{
	  statement.close();
	}
	catch (SQLException sqle)
	{
	  sqle.printStackTrace();
	}
      }
    }

    // The postfix is appended after the try, so it is present even when the query failed.
    buffer.append(postfix_str);

    return buffer.toString();
  }

}////////// end: class
