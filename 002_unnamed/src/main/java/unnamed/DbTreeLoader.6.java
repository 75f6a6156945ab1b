/*
 * Loads test-management data from the database into in-memory structures: sentence lists parsed
 * from XML held in query results, per-day value tables, folder and company tree nodes, and running
 * counters over tests and testcases. Each query method either borrows a pooled connection or runs
 * a prepared statement supplied by the caller. It then dispatches on a numeric query code to one
 * handling branch and only logs a code it does not know. Results go into shared instance state:
 * the three description vectors, the counter fields, and tree nodes passed to indexNode. SQL and
 * other exceptions are traced and followed by SqlErrorHandler.promptRestart instead of being
 * rethrown, so on failure callers get empty tables, -1 or partly updated state.
 */
package unnamed;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels
{
	private Hashtable itemTable;
	private Hashtable campaignSessions;

	// step, parameter and check descriptions found in the test plans
	private Vector stepDescriptions;
	private Vector parameterDescriptions;
	private Vector checkDescriptions;

	HashMap categoryMap;
	HashMap folderMap;

	/**
	 * Running totals filled by accumulateCounts. nbTests counts every row seen. The two match
	 * counters count only tests whose testcase count is non-zero and equal to the second or third
	 * per-test count.
	 */
	private int nbTests = 0;
	private int firstMatchCount = 0;
	private int secondMatchCount = 0;

	/**
	 * Sums of the three per-test counts added by accumulateCounts; nothing in this class resets
	 * them, so repeated calls keep adding to the earlier totals.
	 */
	private int nbTestcases = 0;
	private int nbTestcasesDeveloped = 0;
	private int nbTestcasesAuthored = 0;

	// -------------------------------------------------------------------------
	// runSqlQuery (...)
	// -------------------------------------------------------------------------
	private void runSqlQuery(short queryCode, String sqlQuery)
	{
		// Borrows a pooled connection, runs the raw SQL text once through a plain Statement and
		// hands the rows to the branch chosen by queryCode; the connection goes back to the pool
		// only after the finally block has closed the result set and statement.
		Node todoNode = null;

		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;

		try
		{
			con = AppContext.connectionPool.getConnection();
			stmt = con.createStatement();

			switch (queryCode)
			{
				case 600:
				{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTPLANSENTENCES...");

					// The first column of each row is parsed as an XML document; rows for which
					// createXMLDoc returns null, or whose document has no first child, are skipped
					// without a trace.
					rs = stmt.executeQuery(sqlQuery);
					while (rs.next())
					{
						Document xmlDoc = CXmlDocumentFactory.createXMLDoc(rs.getString(1));
						if (xmlDoc != null)
						{
							Node rootNode = xmlDoc.getFirstChild();
							if (rootNode != null)
							{
								NodeList list;

								// Steps match only as direct children of the root, while
								// parameters and checks below use the descendant axis and are
								// found at any depth, including inside steps.
								list = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object[@type='step']");
								for (int i = 0; i < list.getLength(); i++)
								{
									todoNode = list.item(i);
									NamedNodeMap attrMap = todoNode.getAttributes();
									// The description attribute is read without a null check, so
									// each matched node is expected to carry one.
									String description = (String) attrMap.getNamedItem("description").getNodeValue();
									// Every row feeds the same three shared vectors, so sentences
									// from all returned documents end up together in one list per
									// kind.
									addSentence(stepDescriptions, description);
								}

								list = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "descendant::object[@type='parameter']");
								for (int i = 0; i < list.getLength(); i++)
								{
									todoNode = list.item(i);
									NamedNodeMap attrMap = todoNode.getAttributes();
									String description = (String) attrMap.getNamedItem("description").getNodeValue();
									addSentence(parameterDescriptions, description);
								}

								list = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "descendant::object[@type='check']");
								for (int i = 0; i < list.getLength(); i++)
								{
									todoNode = list.item(i);
									NamedNodeMap attrMap = todoNode.getAttributes();
									String description = (String) attrMap.getNamedItem("description").getNodeValue();
									addSentence(checkDescriptions, description);
								}
							}
						}
					}
					// Sorting runs once after the whole result set has been consumed, not per row;
					// an exception in the middle of the loop skips all three sorts.
					CUtils.sortStringVector(stepDescriptions);
					CUtils.sortStringVector(parameterDescriptions);
					CUtils.sortStringVector(checkDescriptions);
				}
				break;

				case 208:
				{
					// Reads an int id from the first column of each row and calls cacheTestFolders
					// once per row, in result order.
					rs = stmt.executeQuery(sqlQuery);
					while (rs.next())
					{
						int TplId = rs.getInt(1);
						cacheTestFolders(TplId);
					}
				}
				break;

				default:
				{
					// An unknown code runs no query, so rs stays null and only the statement is
					// closed.
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + queryCode + " not found !");
				}
				break;
			}

			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		catch (SQLException e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sqlQuery);
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		catch (Exception e)
		{
			// Any non-SQL failure, including a runtime error while parsing XML, is reported with
			// the same lost-connection message.
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}

		// Placed after the finally block, so the connection is released both on success and after
		// a caught exception.
		AppContext.connectionPool.freeConnection(con);
	}

	// -------------------------------------------------------------------------
	// loadDailyValues (...)
	// maps every day from the first to the second date of the row to its value
	// -------------------------------------------------------------------------
	private Hashtable loadDailyValues(String sqlQuery)
	{
		// Only the first row is read: column one is the start date, column two the end date, and
		// column three a short status value.
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		// Stays empty when the query returns no rows, when the status is zero or negative, or when
		// a failure happens before the loop.
		Hashtable h = new Hashtable();

		try
		{
			con = AppContext.connectionPool.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sqlQuery);
			if (rs.next())
			{
				String dateFrom = rs.getString(1);
				String dateUntil = rs.getString(2);
				// getShort returns a primitive that is boxed here, so one Short object is stored
				// under every day key.
				Short status = rs.getShort(3);
				if (status.shortValue() > 0)
				{
					Calendar someDate = Calendar.getInstance();
					// setTime copies the parsed instant into a fresh Calendar, which the loop can
					// then advance without touching the parsed start value.
					someDate.setTime(CCalendarUtils.stringToCalendar(dateFrom).getTime());
					// The end date is parsed again on each pass and the comparison is inclusive,
					// so a start equal to the end gives one entry and a three-day span gives three
					// keys.
					while (someDate.compareTo(CCalendarUtils.stringToCalendar(dateUntil)) <= 0)
					{
						// Keys are the string form from calendarToSimpleString, so lookups in the
						// returned table must use that same format.
						String someDateString = CCalendarUtils.calendarToSimpleString(someDate);
						h.put(someDateString, status);
						someDate.add(Calendar.DAY_OF_MONTH, 1);
					}
				}
			}

			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		catch (SQLException e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sqlQuery);
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}

		AppContext.connectionPool.freeConnection(con);

		return h;
	}

	// -------------------------------------------------------------------------
	// loadFolderChildren (...)
	// -------------------------------------------------------------------------
	public void loadFolderChildren(short queryCode, PreparedStatement pstmt, FilterableTreeNode subfolderNode, int parentId)
	{
		// Binds parentId to the first placeholder and runs the caller's statement. For code 307 it
		// appends one child node per row under subfolderNode. The statement is closed here, so the
		// caller cannot reuse it.
		FilterableTreeNode sonFolderNode;
		ResultSet rs = null;

		try
		{
			pstmt.setInt(1, parentId);
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + pstmt + "...");
			rs = pstmt.executeQuery();

			switch (queryCode)
			{
				case 307:
				{
					while (rs.next())
					{
						int sonFolderId = rs.getInt(1);

						// Each child gets the short code 6, the row's id and name, a fresh empty
						// HashMap and the result of countTestcases for that id, which is called
						// per row while the result set is still open.
						sonFolderNode = new FilterableTreeNode(new TestNodeData2((short) 6, sonFolderId, rs.getString(2), (short) -1, new HashMap(), countTestcases(sonFolderId)));

						subfolderNode.add(sonFolderNode);
						// Called after add, so the node already has its parent when indexNode
						// receives it.
						indexNode((short) 7, sonFolderNode);
					}
				}
				break;

				default:
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + queryCode + " not found !");
				}
				break;
			}

			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		catch (SQLException e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
	}

	// -------------------------------------------------------------------------
	// accumulateCounts (...)
	// -------------------------------------------------------------------------
	public void accumulateCounts(short queryCode, PreparedStatement pstmt)
	{
		// Runs the statement as given, with no parameters set here, so it must arrive fully bound;
		// code 308 adds per-test figures from three count helpers to the instance counters.
		ResultSet rs = null;
		int testcasesCount;
		int testcasesPlanned;
		int testcasesDeveloped;

		try
		{
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + pstmt + "...");
			rs = pstmt.executeQuery();

			switch (queryCode)
			{
				case 308:
				{
					while (rs.next())
					{
						int testId = rs.getInt(1);
						testcasesCount = countTestcases(testId);
						testcasesPlanned = countDevelopedTestcases(testId);
						testcasesDeveloped = countAuthoredTestcases(testId);

						nbTests++;
						// Example: counts of 4, 4 and 3 raise firstMatchCount but not
						// secondMatchCount, and a test with zero testcases never counts as a match
						// even when all three counts are zero.
						if ((testcasesCount > 0) && (testcasesCount == testcasesPlanned))
							firstMatchCount++;
						if ((testcasesCount > 0) && (testcasesCount == testcasesDeveloped))
							secondMatchCount++;
						
						// The totals grow by each helper's value as returned, so any negative
						// result from a helper would lower a total.
						nbTestcases += testcasesCount;
						nbTestcasesDeveloped += testcasesPlanned;
						nbTestcasesAuthored += testcasesDeveloped;
					}
				}
				break;

				default:
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + queryCode + " not found !");
				}
				break;
			}

			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		catch (SQLException e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
	}

	// -------------------------------------------------------------------------
	// fetchSingleInt (...)
	// -------------------------------------------------------------------------
	public int fetchSingleInt(short queryCode, PreparedStatement pstmt, int testId)
	{
		ResultSet rs = null;
		// -1 is returned for an unknown code, an empty result or any exception, so callers cannot
		// tell those cases from a stored value of -1.
		int res = -1;

		try
		{
			// testId is bound to the first placeholder, and the statement is closed before
			// returning, so each call needs a fresh statement.
			pstmt.setInt(1, testId);
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + pstmt + "...");
			rs = pstmt.executeQuery();

			switch (queryCode)
			{
				case 404:
				{
					if (rs.next())
					{
						// Only the first column of the first row is read; any further rows are
						// ignored.
						res = rs.getInt(1);
					}
				}
				break;

				default:
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + queryCode + " not found !");
				}
				break;
			}

			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		catch (SQLException e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		catch (Exception e)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		return res;
	}

	// -------------------------------------------------------------------------
	// buildCompanyTree (...)
	// -------------------------------------------------------------------------
	private void buildCompanyTree(HashMap companyNamesAndIds, HashMap rootProjectIdsPerCompany, HashMap rootProjectsNamesAndIds, HashMap projectAttachmentsMap, HashMap descsMap, HashMap strategiesMap, HashMap excludedActionsMap, FilterableTreeNode rootProjectNode)
	{
		// Walks every company id in the map and adds a node under rootProjectNode for each visible
		// company. It then adds that company's accessible root projects beneath it and passes each
		// one on to addFolderTree. Sibling order follows HashMap iteration, which is not sorted.
		Set keys = companyNamesAndIds.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			Integer iKey = (Integer) iter.next();
			int companyId = iKey.intValue();
			// A company is shown with full access or when allowedCompanyIds contains its id, and
			// ids below 2 are always excluded, so id 1 is skipped even with full access.
			if (((AppContext.hasFullAccess()) || (AppContext.allowedCompanyIds.contains(companyId))) && (companyId > 1))
			{
				// The cast assumes every value in companyNamesAndIds is a CNameDescriptor keyed by
				// the boxed company id.
				String companyName = ((CNameDescriptor) companyNamesAndIds.get(companyId)).name;
				FilterableTreeNode companyNode = new FilterableTreeNode(new UserNodeData((short) 13, companyId, companyName));
				rootProjectNode.add(companyNode);
				indexNode((short) 1, companyNode);
	
				// A company without an entry here still gets its node, just with no root projects
				// under it.
				CIdArrayDescriptor rootProjects = (CIdArrayDescriptor) rootProjectIdsPerCompany.get(companyId);
				if (rootProjects != null)
				{				
					CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "company: " + companyName);
					Iterator subIter = rootProjects.idArray.iterator();
					while (subIter.hasNext())
					{
						Integer subiKey = (Integer) subIter.next();
						int accessRootProjectId = subiKey.intValue();
	
						// Uses the same visibility rule as for companies, but checks
						// allowedRootFolderIds, and ids below 2 are skipped before any access
						// check.
						if ((accessRootProjectId > 1) && ((AppContext.hasFullAccess()) || (AppContext.allowedRootFolderIds.contains(accessRootProjectId))))
						{
							CNameAndIdArrayDescriptor rootProjectDescriptor = (CNameAndIdArrayDescriptor) rootProjectsNamesAndIds.get(accessRootProjectId);

							// A root project id with no descriptor in rootProjectsNamesAndIds is
							// skipped silently, even when the user may access it.
							if (rootProjectDescriptor != null)
							{
								CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + rootProjectDescriptor);
								FilterableTreeNode tplNode = new FilterableTreeNode(new UserNodeData((short) 3, accessRootProjectId, rootProjectDescriptor.name));
								companyNode.add(tplNode);
								indexNode((short) 1, tplNode);
	
								// The id, the descriptor and all four attribute maps are passed
								// along with tplNode, so work on the rest of the subtree continues
								// beneath this newly indexed node.
								addFolderTree(rootProjectsNamesAndIds, projectAttachmentsMap, descsMap, strategiesMap, excludedActionsMap, accessRootProjectId, rootProjectDescriptor, tplNode);
							}
						}
					}
				}
			}
		}
	}

}
