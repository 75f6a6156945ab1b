/*
 * Removes duplicate stats by running one date-sorted query per stat type (1 to 4), gathering every
 * row whose date equals the previous row's date, and deleting them all in one statement. The
 * constructor picks the MySQL or Oracle form of the queries from AppContext.databaseType. apply()
 * then calls collectDuplicateIds for each type in turn, and those calls share the
 * duplicateEntryIds list and the collectFailed flag. If any scan fails, apply() returns -1 and
 * nothing is deleted; otherwise it returns the DELETE's result, or 0 when no duplicates were
 * found.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.DatabaseSetup;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/** This patch deletes duplicate stats (several stats of the same type submitted on the same date).
 */
public class CPatch_44_45 implements AppConstants, ThreadJob {

    public static final String _44_45_MYSQL_GET_ALL_STATS_1 = "SELECT entry_id, DATE(date_submitted) AS dateSubmitted FROM table_def_stat WHERE type=1 ORDER BY dateSubmitted";
    public static final String _44_45_MYSQL_GET_ALL_STATS_2 = "SELECT entry_id, DATE(date_submitted) AS dateSubmitted FROM table_def_stat WHERE type=2 ORDER BY dateSubmitted";
    public static final String _44_45_MYSQL_GET_ALL_STATS_3 = "SELECT entry_id, DATE(date_submitted) AS dateSubmitted FROM table_def_stat WHERE type=3 ORDER BY dateSubmitted";
    public static final String _44_45_MYSQL_GET_ALL_STATS_4 = "SELECT entry_id, DATE(date_submitted) AS dateSubmitted FROM table_def_stat WHERE type=4 ORDER BY dateSubmitted";

    public static final String _44_45_ORACLE_GET_ALL_STATS_1 = "SELECT entry_id, to_date(date_submitted, 'yyyy-mm-dd hh24:mi:ss') AS dateSubmitted FROM table_def_stat WHERE type=1 ORDER BY dateSubmitted";
    public static final String _44_45_ORACLE_GET_ALL_STATS_2 = "SELECT entry_id, to_date(date_submitted, 'yyyy-mm-dd hh24:mi:ss') AS dateSubmitted FROM table_def_stat WHERE type=2 ORDER BY dateSubmitted";
    public static final String _44_45_ORACLE_GET_ALL_STATS_3 = "SELECT entry_id, to_date(date_submitted, 'yyyy-mm-dd hh24:mi:ss') AS dateSubmitted FROM table_def_stat WHERE type=3 ORDER BY dateSubmitted";
    public static final String _44_45_ORACLE_GET_ALL_STATS_4 = "SELECT entry_id, to_date(date_submitted, 'yyyy-mm-dd hh24:mi:ss') AS dateSubmitted FROM table_def_stat WHERE type=4 ORDER BY dateSubmitted";

    public static final String _44_45_DROP_DUPLICATE = "DELETE FROM table_def_stat WHERE entry_id IN (#list#)";

    /**
     * Collects the entry_ids to delete across all four per-type scans; apply() replaces it with a
     * new Vector so ids from an earlier run are not carried over.
     */
    Vector duplicateEntryIds;
    /**
     * Any failing scan sets this, and it is checked only after all four scans have run, so a
     * single failure cancels the whole deletion.
     */
    private boolean collectFailed;
    String statsQuery1, statsQuery2, statsQuery3, statsQuery4;

    public CPatch_44_45() {
        statsQuery1 = statsQuery2 = statsQuery3 = statsQuery4 = null;

        // For any other databaseType the four queries stay null.
        if (AppContext.databaseType == 1) { // MySQL
            statsQuery1 = _44_45_MYSQL_GET_ALL_STATS_1;
            statsQuery2 = _44_45_MYSQL_GET_ALL_STATS_2;
            statsQuery3 = _44_45_MYSQL_GET_ALL_STATS_3;
            statsQuery4 = _44_45_MYSQL_GET_ALL_STATS_4;
        } else if (AppContext.databaseType == 2) { // Oracle
            statsQuery1 = _44_45_ORACLE_GET_ALL_STATS_1;
            statsQuery2 = _44_45_ORACLE_GET_ALL_STATS_2;
            statsQuery3 = _44_45_ORACLE_GET_ALL_STATS_3;
            statsQuery4 = _44_45_ORACLE_GET_ALL_STATS_4;
        }
    }

    @Override
    public void setThread(CThread thread) {
    }

    @Override
    public int apply() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 44-45...");
        // Both pieces of shared state are reset here, before the scans, because
        // collectDuplicateIds only adds to them and never clears them.
        duplicateEntryIds = new Vector();
        collectFailed = false;
        collectDuplicateIds(statsQuery1);
        collectDuplicateIds(statsQuery2);
        collectDuplicateIds(statsQuery3);
        collectDuplicateIds(statsQuery4);
        // Returning before the DELETE means a partial set of ids from the scans that did succeed
        // is never removed.
        if (collectFailed) {
            return -1;
        }

        // With no duplicates no statement is issued and 0 is returned.
        if (duplicateEntryIds.size() > 0) {
            // A single DELETE covers the duplicates of all four types, because every id was added
            // to the same list.
            String query = _44_45_DROP_DUPLICATE.replace("#list#", CConversionUtils.vectorToDelimitedString(duplicateEntryIds));
            return ServiceRegistry.getMenuDao().executeFunction((short) 3, query, null);
        } else {
            return 0;
        }
    }

    private void collectDuplicateIds(String query) {
        DatabaseSetup.setMainWindowVisible(true);

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query " + query);
        Connection dbCon = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            dbCon = AppContext.connectionPool.getConnection();
            stmt = dbCon.createStatement();
            rs = stmt.executeQuery(query);

            String date, lastdate;
            lastdate = "";
            date = lastdate;
            // The -1 is only a starting value; each row overwrites it before it is used.
            int entry_id =- 1;
            // rows are sorted by date: a row with the same date as the previous one is a duplicate
            while (rs.next()) {
                entry_id = rs.getInt(1);
                date = rs.getString(2);
                // Detection relies on the ORDER BY: for rows with ids 5, 9 and 12 on one day
                // followed by id 3 on the next, ids 9 and 12 are collected and ids 5 and 3 are
                // kept, so one row per date survives; which row of a date survives depends on the
                // order of rows within that date, which the query does not fix.
                if (date.equalsIgnoreCase(lastdate)) {
                    duplicateEntryIds.add(entry_id);
                }
                lastdate = date;
            }

            // The result set and statement are closed here on success, and the finally block below
            // closes them again on every path.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlEx) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqlEx) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
                }
            }
        } catch (SQLException ex) {
            // The flag is set rather than the exception rethrown, so the remaining scans still run
            // and apply() decides the outcome afterwards.
            collectFailed = true;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
        } catch (Exception e) {
            collectFailed = true;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlEx) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException sqlEx) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqlEx.getMessage());
                }
            }
        }
        // The connection is handed back after the finally block, on success and after a caught
        // exception alike.
        AppContext.connectionPool.freeConnection(dbCon);
        DatabaseSetup.setMainWindowVisible(false);
    }
}
