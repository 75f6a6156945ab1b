/*
 * Builds and runs SQL inserts for whichever database AppContext.databaseType selects (1 MySQL, 2
 * Oracle, 3 SQL Server, as the branch labels show). The two link methods check that ids are
 * numeric and then write link rows in each dialect. Oracle runs one MERGE per id through
 * executeInsert type 1, while MySQL and SQL Server build one multi-row statement for executeInsert
 * type 2. Every executeInsert variant borrows a connection from AppContext.connectionPool and
 * frees it before returning. Caught exceptions are traced, followed by SqlHelper.promptRestart,
 * and reported as -1. The CLOB variants always use an Oracle callable statement and bind the text
 * values as CLOB parameters ahead of any returned id.
 */
package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

// Links defects to SUTs and exploratory sessions and runs the insert helpers,
// including the variants that bind CLOB parameters.
public class CampaignDataInserter implements AppConstants
	{
	/**
	 * Returns 0 for an empty id list. Returns -1 when an id is not numeric, a statement fails, or
	 * the database type is none of 1, 2 or 3. Otherwise it returns a count whose meaning depends
	 * on the dialect: Oracle reports the list size, while MySQL and SQL Server report the row
	 * count of the single multi-row insert.
	 */
	public int linkDefectsToSut(short sDefectType, String sSutId, Vector vDefectIds)
		{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects (" + sDefectType + ") " + vDefectIds + " to SUT " + sSutId + "...");
		if (vDefectIds.size() > 0)
			{
			// The ids are spliced into SQL text below, so each one must parse as a long. For
			// example, "42" and "-7" pass, while "42 " or "abc" makes the whole call return -1
			// before any statement runs.
			if (!isNumericId(sSutId) || !areNumericIds(vDefectIds))
				{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "invalid id in defect/SUT link: " + sSutId + " / " + vDefectIds);
				return -1;
				}
			//**** Oracle ****//
			if (AppContext.databaseType == 2)
				{
				// MERGE with WHEN NOT MATCHED inserts the (type, defect, SUT) triple only when it
				// is absent, so relinking an existing pair adds no duplicate row. Passing a null
				// return column makes executeInsert run a plain executeUpdate, which yields the
				// non-negative marker value.
				boolean bFailed = false;
				for (int i = 0; i < vDefectIds.size(); i++)
					{
					int result = executeInsert(
						(short) 1,
						("MERGE INTO table_def_int_sut ttarget " +
						"USING (" +
						"     SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid " +
						"     FROM dual " +
						"     ) tsource " +
						"ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) " +
						"WHEN NOT MATCHED THEN " +
						"   INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)").replaceAll("#type#", "" + sDefectType).replaceAll("#sut_id#", sSutId).replaceAll("#defect_id#", "" + vDefectIds.get(i)),
						null);

					// A failure does not stop the loop; the remaining ids are still attempted
					// before -1 is returned.
					if (result < 0) { bFailed = true; }
					}
				// The result is the list size, not the number of rows written: with three ids of
				// which one was already linked, it still returns 3.
				if (bFailed) { return -1; }
				else { return vDefectIds.size(); }
				}

			//**** MySQL ****//
			if (AppContext.databaseType == 1)
				{
				// INSERT IGNORE makes MySQL skip rows that collide with an existing key, so an
				// already present link does not fail the batch. The type is fixed into the
				// template here, while the SUT id, the defect list and the comma separator are
				// handed to CSqlUtils.computeMultipleStatement to build the final statement.
				String sQueryString = CSqlUtils.computeMultipleStatement(
					"INSERT IGNORE INTO table_def_int_sut " +
					"VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#".replace("#type#", "" + sDefectType),
					"#sut_id#", sSutId,
					"#defect_id#", vDefectIds, ",");
				// Query type 2 returns the executeUpdate row count, and the "defect_id" return
				// column is not used on that path.
				return executeInsert((short) 2, sQueryString, "defect_id");
				}

			//**** Microsoft SQL Server ****//
			if (AppContext.databaseType == 3)
				{
				// The INSERT below has no duplicate guard, unlike the other two branches, so the
				// service call runs first. It receives the type, the defect ids and the SUT id as
				// vectors, with the SUT id parsed to an Integer and the type widened to int.
				Vector vSutIds = new Vector();
				vSutIds.add(Integer.parseInt(sSutId));
				Vector vDefType = new Vector();
				vDefType.add((int) sDefectType);
				ServiceLocator.getUserGroupService().removeExistingDefectSutLinks(vDefType, vDefectIds, vSutIds);

				// Rows are joined with "UNION ALL ", so each defect becomes one SELECT of
				// constants feeding a single INSERT.
				String sQueryString = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#".replace("#type#", "" + sDefectType),
					"#sut_id#", sSutId,
					"#defect_id#", vDefectIds,
					"UNION ALL ");
				return executeInsert((short) 2, sQueryString, "defect_id");
				}

			//should never reach this line, unless the config is not supported by the app
			return -1;
			}
		else
			{
			// An empty list writes nothing and returns 0 without checking ids or touching the
			// database.
			return 0;
			}
		}

	/**
	 * Links one defect to many sessions, with the same return rules as linkDefectsToSut. When
	 * bDeleteBeforeInsert is set, the delete call for this defect runs first, before the ids are
	 * checked or the list is tested for emptiness. So an empty list with the flag set still
	 * performs the delete and then returns 0, and a delete result of -1 returns -1 without
	 * inserting.
	 */
	public int linkDefectsToExploratorySessions(String sDefectId, Vector vExploratorySessionIds, boolean bDeleteBeforeInsert)
		{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects " + sDefectId + " to exploratory sessions " + vExploratorySessionIds + "...");

		if (bDeleteBeforeInsert)
			{
			if (ServiceLocator.getUserGroupService().deleteDefectExploratorySessions(sDefectId) == -1) {
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete defect exploratory sessions...");
                return -1;
            }
			}
		if (vExploratorySessionIds.size() > 0)
			{
			// Validation comes after the optional delete, so invalid ids still return -1 after
			// that delete has already run.
			if (!isNumericId(sDefectId) || !areNumericIds(vExploratorySessionIds))
				{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "invalid id in defect/exploratory session link: " + sDefectId + " / " + vExploratorySessionIds);
				return -1;
				}
			//**** Oracle ****//
			if (AppContext.databaseType == 2)
				{
				// One MERGE runs per session id, keyed on the (defect, session) pair. The list
				// size is returned only when no merge gives a negative result.
				boolean bFailed = false;
				for (int i = 0; i < vExploratorySessionIds.size(); i++)
					{
					int result = executeInsert(
						(short) 1,
						("MERGE INTO table_def_expl ttarget " +
						"USING (" +
						"     SELECT #defect_id# AS did, #expl_id# AS eid " +
						"     FROM dual " +
						"     ) tsource " +
						"ON (tsource.did = ttarget.defect_id AND tsource.eid = ttarget.expl_id) " +
						"WHEN NOT MATCHED THEN " +
						"   INSERT (defect_id, expl_id) VALUES (tsource.did, tsource.eid)").replaceAll("#defect_id#", sDefectId).replaceAll("#expl_id#", "" + vExploratorySessionIds.get(i)),
						null);

					if (result < 0) { bFailed = true; }
					}
				if (bFailed)
				{ return -1; }
				else
				{ return vExploratorySessionIds.size(); }
				}

			//**** MySQL ****//
			if (AppContext.databaseType == 1)
				{
				// One INSERT IGNORE covers all session ids, repeating the defect id on every row.
				// The result is the affected row count.
				String sQueryString = CSqlUtils.computeMultipleStatement(
					"INSERT IGNORE INTO table_def_expl " +
					"VALUES #LOOP_START#(#defect_id#, #expl_id#)#LOOP_STOP#",
					"#defect_id#", sDefectId,
					"#expl_id#", vExploratorySessionIds, ",");
				return executeInsert((short) 2, sQueryString, "defect_id") ;
				}

			//**** Microsoft SQL Server ****//
			if (AppContext.databaseType == 3)
				{
				// The defect id is parsed to an Integer for the service call, which runs before
				// the unguarded INSERT ... UNION ALL below.
				Vector vDefectIds = new Vector();
				vDefectIds.add(Integer.parseInt(sDefectId));
				ServiceLocator.getUserGroupService().removeExistingDefectExploratoryLinks(vDefectIds, vExploratorySessionIds);

				String sQueryString = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_def_expl #LOOP_START#SELECT #defect_id#, #expl_id# #LOOP_STOP#",
					"#defect_id#", sDefectId,
					"#expl_id#", vExploratorySessionIds,
					"UNION ALL ");
				return executeInsert((short) 2, sQueryString, "defect_id");
				}

			//should never reach this line, unless the config is not supported by the app
			return -1;
			}
		else
			{
			return 0;
			}
		}

	/**
	 * Accepts any object whose String.valueOf text parses as a long, so both Integer elements and
	 * numeric strings pass and a leading sign is allowed. Null, blanks, decimals and values beyond
	 * the long range return false.
	 */
	private static boolean isNumericId(Object oId)
		{
		if (oId == null) { return false; }
		try { Long.parseLong(String.valueOf(oId)); return true; }
		catch (NumberFormatException nfe) { return false; }
		}

	/**
	 * Returns true for an empty vector and stops at the first element that fails isNumericId.
	 */
	private static boolean areNumericIds(Vector vIds)
		{
		for (int i = 0; i < vIds.size(); i++)
			{
			if (!isNumericId(vIds.get(i))) { return false; }
			}
		return true;
		}

	/**
	 * Convenience overload that passes true for bHideMainWindow.
	 */
	public int executeInsert(short sQueryType, String sSqlQuery, String sReturnId) { return executeInsert(sQueryType, sSqlQuery, sReturnId, true); }
	/**
	 * Query type 1 runs a single-row insert and returns the generated id. Type 2 runs the
	 * statement and returns its affected row count, and any other type leaves the result at 0.
	 * When bHideMainWindow is true, the main window's visibility is set to true on entry and to
	 * false just before returning.
	 */
	public int executeInsert(short sQueryType, String sSqlQuery, String sReturnId, boolean bHideMainWindow)
		{
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(true); }
		int iReturnValue = 0;
		Connection con = null;
		Statement stmt = null;
		OracleCallableStatement cst = null;
		ResultSet rs = null;
		try
			{
			con = AppContext.connectionPool.getConnection();
			switch (sQueryType)
				{
				case 1:
					{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT...");

					//**** Oracle ****//
					if (AppContext.databaseType == 2)
						{
						// The regex escape \x28 matches an opening parenthesis, so only the first
						// "(DEFAULT" becomes "(NULL". For example, VALUES (DEFAULT, 'a') turns
						// into VALUES (NULL, 'a'), and any later DEFAULT is left untouched.
						sSqlQuery = sSqlQuery.replaceFirst("\\x28DEFAULT", "(NULL");
						if (sReturnId != null)
							{
							// Wrapping the insert in an anonymous PL/SQL block lets RETURNING pass
							// the new key back through the single ? placeholder. For example,
							// INSERT ... becomes BEGIN INSERT ... RETURNING id INTO ?; END;.
							sSqlQuery = "BEGIN " + sSqlQuery + " RETURNING " + sReturnId + " INTO ?; END;";
							cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
							// Type code 2 is java.sql.Types.NUMERIC, read back here as an int.
							cst.registerOutParameter(1, 2);
							cst.execute();
							iReturnValue = cst.getInt(1);
							}
						else
							{
							stmt = con.createStatement();
							stmt.executeUpdate(sSqlQuery);
							// marker value: no id is returned
							iReturnValue = 123456;
							}
						}


					//**** MySQL ****//
					else if (AppContext.databaseType == 1)
						{
						stmt = con.createStatement();
						if (stmt.executeUpdate(sSqlQuery) >= 1)
							{
							// LAST_INSERT_ID is tracked per connection, so it is queried on this
							// same connection before the connection goes back to the pool. If the
							// update touched no rows, the result stays 0, and sReturnId plays no
							// part on MySQL.
							rs = stmt.executeQuery("SELECT LAST_INSERT_ID();");
							if (rs.next()) { iReturnValue = rs.getInt(1); }
							}
						}

					//**** Microsoft SQL Server ****//
					else if (AppContext.databaseType == 3)
						{
						// Applies the same "(DEFAULT" rewrite as Oracle. The identity is then
						// queried right after the update, on the same connection, and sReturnId is
						// not used.
						sSqlQuery = sSqlQuery.replaceFirst("\\x28DEFAULT", "(NULL");
						stmt = con.createStatement();
						if (stmt.executeUpdate(sSqlQuery) >= 1)
							{
							rs = stmt.executeQuery("SELECT SCOPE_IDENTITY();");
							if (rs.next()) { iReturnValue = rs.getInt(1); }
							}
						}
					break;
					}

				case 2:
					{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERTMULTIPLE...");
					stmt = con.createStatement();
					// Here the row count is the result itself; for example, a three-row INSERT
					// IGNORE where one row already exists returns 2.
					iReturnValue = stmt.executeUpdate(sSqlQuery);
					break;
					}
				}

			// Resources are closed here on success and again in the finally block, which covers
			// paths where an exception skipped this section. A close failure sets the result to -1
			// even after a successful insert.
			if (rs != null)
				{
				try { rs.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			if (stmt != null)
				{
				try { stmt.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		catch (SQLException sqle)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sSqlQuery);
			sqle.printStackTrace();
			SqlHelper.promptRestart();
			}

		catch (Exception e)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlHelper.promptRestart();
			}

		finally
			{
			if (rs != null)
				{
				try { rs.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			if (stmt != null)
				{
				try { stmt.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		// The connection is handed back after the finally block. The trace then logs whatever will
		// be returned: an id, a row count, the marker or -1.
		AppContext.connectionPool.freeConnection(con);
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + iReturnValue);
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(false); }
		return iReturnValue;
		}

    /**
     * Reads a sequence-generated key instead of a RETURNING clause. After a type 1 insert affects
     * a row, it selects sSequenceName.currval from DUAL on the same statement. Oracle defines
     * currval only after nextval has run in the session, so sSqlQuery must itself draw the key
     * from that sequence. Other query types, or an update that touches no rows, return 0.
     */
    public int executeInsertWithSequence(short sQueryType, String sSqlQuery, String sSequenceName, boolean bHideMainWindow)
    {
        if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(true); }
        int iReturnValue = 0;
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            con = AppContext.connectionPool.getConnection();
            switch (sQueryType)
            {
                case 1:
                {
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT...");

                    stmt = con.createStatement();
                    if (stmt.executeUpdate(sSqlQuery) >= 1)
                    {
                        // currval is session-scoped, so reading it on the connection that ran the
                        // insert gives this insert's key, not a value drawn by another session.
                        rs = stmt.executeQuery("SELECT " + sSequenceName + ".currval AS val FROM DUAL");
                        if (rs.next()) { iReturnValue = rs.getInt(1); }
                    }
                    break;
                }
            }

            if (rs != null)
            {
                try { rs.close(); }
                catch (SQLException sqle)
                {
                    iReturnValue = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
                    SqlHelper.promptRestart();
                }
            }
            if (stmt != null)
            {
                try { stmt.close(); }
                catch (SQLException sqle)
                {
                    iReturnValue = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
                    SqlHelper.promptRestart();
                }
            }
        }
        catch (SQLException sqle)
        {
            iReturnValue = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sSqlQuery);
            sqle.printStackTrace();
            SqlHelper.promptRestart();
        }

        catch (Exception e)
        {
            iReturnValue = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            SqlHelper.promptRestart();
        }

        finally
        {
            if (rs != null)
            {
                try { rs.close(); }
                catch (SQLException sqle)
                {
                    iReturnValue = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
                    SqlHelper.promptRestart();
                }
            }
            if (stmt != null)
            {
                try { stmt.close(); }
                catch (SQLException sqle)
                {
                    iReturnValue = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
                    SqlHelper.promptRestart();
                }
            }
        }
        AppContext.connectionPool.freeConnection(con);
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + iReturnValue);
        if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(false); }
        return iReturnValue;
    }

	/**
	 * Convenience overload that passes true for bHideMainWindow.
	 */
	public int executeInsertWithClob(short sQueryType, String sSqlQuery, String sReturnId, String sClob) { return executeInsertWithClob(sQueryType, sSqlQuery, sReturnId, true, sClob); }
	/**
	 * Uses an Oracle callable statement whatever AppContext.databaseType holds, and only query
	 * type 1 does anything; other types return 0. The text is bound as a CLOB, built by
	 * SqlHelper.createClob on the same connection, to the first ? in sSqlQuery.
	 */
	public int executeInsertWithClob(short sQueryType, String sSqlQuery, String sReturnId, boolean bHideMainWindow, String sClob)
		{
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(true); }
		int iReturnValue = 0;
		Connection con = null;
		OracleCallableStatement cst = null;
		try
			{
			con = AppContext.connectionPool.getConnection();
			switch (sQueryType)
				{
				case 1:
					{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT...");

					sSqlQuery = sSqlQuery.replaceFirst("\\x28DEFAULT", "(NULL");
					if (sReturnId != null)
						{
						sSqlQuery = "BEGIN " + sSqlQuery + " RETURNING " + sReturnId + " INTO ?; END;";
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						// The CLOB placeholder sits inside the insert text and the RETURNING ? is
						// appended after it, so the CLOB is parameter 1 and the id is parameter 2.
						cst.registerOutParameter(2, 2);
						cst.setClob(1, SqlHelper.createClob(con, sClob));
						cst.execute();
						iReturnValue = cst.getInt(2);
						}
					else
						{
						// Without a return column the query is prepared unchanged, so its first ?
						// must be the CLOB placeholder.
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						cst.setClob(1, SqlHelper.createClob(con, sClob));
						cst.executeUpdate();
						// marker value: no id is returned
						iReturnValue = 123456;
						}
					break;
					}
				}

			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		catch (SQLException sqle)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sSqlQuery);
			sqle.printStackTrace();
			SqlHelper.promptRestart();
			}

		catch (Exception e)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlHelper.promptRestart();
			}

		finally
			{
			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		AppContext.connectionPool.freeConnection(con);
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + iReturnValue);
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(false); }
		return iReturnValue;
		}

	/**
	 * Convenience overload that passes true for bHideMainWindow.
	 */
	public int executeInsertWithTwoClobs(short sQueryType, String sSqlQuery, String sReturnId, String sClob1, String sClob2) { return executeInsertWithTwoClobs(sQueryType, sSqlQuery, sReturnId, true, sClob1, sClob2); }
	/**
	 * Same flow as executeInsertWithClob, with the two CLOBs bound in order to the first and
	 * second ? of the insert text.
	 */
	public int executeInsertWithTwoClobs(short sQueryType, String sSqlQuery, String sReturnId, boolean bHideMainWindow, String sClob1, String sClob2)
		{
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(true); }
		int iReturnValue = 0;
		Connection con = null;
		OracleCallableStatement cst = null;
		try
			{
			con = AppContext.connectionPool.getConnection();
			switch (sQueryType)
				{
				case 1:
					{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT...");

					sSqlQuery = sSqlQuery.replaceFirst("\\x28DEFAULT", "(NULL");
					if (sReturnId != null)
						{
						sSqlQuery = "BEGIN " + sSqlQuery + " RETURNING " + sReturnId + " INTO ?; END;";
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						// With two CLOB placeholders in the insert and RETURNING appended last,
						// the id is parameter 3.
						cst.registerOutParameter(3, 2);
						cst.setClob(1, SqlHelper.createClob(con, sClob1));
						cst.setClob(2, SqlHelper.createClob(con, sClob2));
						cst.execute();
						iReturnValue = cst.getInt(3);
						}
					else
						{
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						cst.setClob(1, SqlHelper.createClob(con, sClob1));
						cst.setClob(2, SqlHelper.createClob(con, sClob2));
						cst.executeUpdate();
						// marker value: no id is returned
						iReturnValue = 123456;
						}
					break;
					}
				}

			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		catch (SQLException sqle)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sSqlQuery);
			sqle.printStackTrace();
			SqlHelper.promptRestart();
			}

		catch (Exception e)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlHelper.promptRestart();
			}

		finally
			{
			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		AppContext.connectionPool.freeConnection(con);
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + iReturnValue);
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(false); }
		return iReturnValue;
		}

	/**
	 * Convenience overload that passes true for bHideMainWindow.
	 */
	public int executeInsertWithThreeClobs(short sQueryType, String sSqlQuery, String sReturnId, String sClob1, String sClob2, String sClob3) { return executeInsertWithThreeClobs(sQueryType, sSqlQuery, sReturnId, true, sClob1, sClob2, sClob3); }
	/**
	 * Same flow as executeInsertWithClob, with three CLOBs bound in order to parameters 1, 2 and
	 * 3.
	 */
	public int executeInsertWithThreeClobs(short sQueryType, String sSqlQuery, String sReturnId, boolean bHideMainWindow, String sClob1, String sClob2, String sClob3)
		{
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(true); }
		int iReturnValue = 0;
		Connection con = null;
		OracleCallableStatement cst = null;
		try
			{
			con = AppContext.connectionPool.getConnection();
			switch (sQueryType)
				{
				case 1:
					{
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT...");

					sSqlQuery = sSqlQuery.replaceFirst("\\x28DEFAULT", "(NULL");
					if (sReturnId != null)
						{
						sSqlQuery = "BEGIN " + sSqlQuery + " RETURNING " + sReturnId + " INTO ?; END;";
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						// The appended RETURNING placeholder follows the three CLOBs, so it is
						// parameter 4; across these variants, the out index is always the CLOB
						// count plus one.
						cst.registerOutParameter(4, 2);
						cst.setClob(1, SqlHelper.createClob(con, sClob1));
						cst.setClob(2, SqlHelper.createClob(con, sClob2));
						cst.setClob(3, SqlHelper.createClob(con, sClob3));
						cst.execute();
						iReturnValue = cst.getInt(4);
						}
					else
						{
						cst = (OracleCallableStatement) con.prepareCall(sSqlQuery);
						cst.setClob(1, SqlHelper.createClob(con, sClob1));
						cst.setClob(2, SqlHelper.createClob(con, sClob2));
						cst.setClob(3, SqlHelper.createClob(con, sClob3));
						cst.executeUpdate();
						// marker value: no id is returned
						iReturnValue = 123456;
						}
					break;
					}
				}

			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		catch (SQLException sqle)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + sSqlQuery);
			sqle.printStackTrace();
			SqlHelper.promptRestart();
			}

		catch (Exception e)
			{
			iReturnValue = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlHelper.promptRestart();
			}

		finally
			{
			if (cst != null)
				{
				try { cst.close(); }
				catch (SQLException sqle)
					{
					iReturnValue = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SqlHelper.promptRestart();
					}
				}
			}
		AppContext.connectionPool.freeConnection(con);
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + iReturnValue);
		if (bHideMainWindow) { ConnectionSetup.setMainWindowVisible(false); }
		return iReturnValue;
		}

	}
