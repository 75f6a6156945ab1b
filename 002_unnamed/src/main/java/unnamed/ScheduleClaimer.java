/*
 * Claims work for one agent from a shared database inside a single transaction: either an armed
 * campaign session or the schedule that has been due the longest. Each claim method first clears
 * all fields with reset(), takes a pooled connection and turns off auto-commit. It then selects
 * the candidate rows with a locking clause, acts on the first row and commits. Only after that
 * does it copy the values it read into the fields that the getters return. So a claim that finds
 * no row, or fails before its commit, leaves every field at the empty string or false that reset()
 * set.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Session fields are filled by claimNextArmedSession and schedule fields by claimNextSchedule.
 * Both methods start with reset(), so a claim of one kind also empties the fields left by the
 * other kind.
 */
public class ScheduleClaimer implements AppConstants {

    private String campaignSessionId;
    private String campaignSessionName;
    /**
     * Taken from the literal 1 in the third column of the session query, so it is true whenever a
     * session row was found and false otherwise.
     */
    private boolean enabled;
    private boolean parallelExecution;
    /**
     * True when the session's schedule_id parses as an int. For example "12" gives true, while
     * "abc", an empty string or a null column give false, because Integer.parseInt throws
     * NumberFormatException for all three.
     */
    private boolean scheduleIdNumeric;

    /**
     * Hold the schedule row as read by claimNextSchedule before its next start date was moved
     * forward.
     */
    private String scheduleId;
    private String scheduleName;
    private String nextStartDate;
    private String scheduleEvery;
    private String scheduleAt;
    private String monitoringId;
    private String pick;
    private String campaignId;
    private String userId;
    private String sutId;

    /**
     * Called first by both claim methods. Every string becomes empty, not null, and every flag
     * becomes false; before the first call the string fields are still null.
     */
    public void reset() {

        campaignSessionId = "";
        campaignSessionName = "";
        enabled = false;
        parallelExecution = false;
        scheduleIdNumeric = false;

        scheduleId = "";
        scheduleName = "";
        nextStartDate = "";
        scheduleEvery = "";
        scheduleAt = "";
        monitoringId = "";
        pick = "";
        campaignId = "";
        userId = "";
        sutId = "";
    }

    /**
     * Looks for sessions in status 5 or 2 that have an instance for agentId and claims the first
     * row the database returns, since the query has no ORDER BY. When that row's pick is "2", the
     * instances and status entries of every other agent for that session are deleted in the same
     * transaction. The return value tells whether a second candidate row exists, not whether one
     * was claimed: with two or more matching rows it returns true, with one it returns false. Read
     * the claimed session through getCampaignSessionId and the related getters.
     */
    public boolean claimNextArmedSession(String agentId) {

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "TRANSACTIONAL OPERATION: "
                + "transactional_runAllArmedSession_DeleteOtherAgentsIfNecessary");

        reset();

        // the candidate rows are locked with the syntax of the database in use
        String query = "";
        if (AppContext.databaseType == 1) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick FROM table_camp, table_sess, table_instance WHERE (       campaign_session_status=5       OR        campaign_session_status=2       ) AND table_sess.campaign_session_id=table_instance.campaign_session_id AND table_sess.campaign_id=table_camp.campaign_id AND agent_id=#agent_id# LOCK IN SHARE MODE";
        } else if (AppContext.databaseType == 2) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick FROM table_camp, table_sess, table_instance WHERE (       campaign_session_status=5       OR        campaign_session_status=2       ) AND table_sess.campaign_session_id=table_instance.campaign_session_id AND table_sess.campaign_id=table_camp.campaign_id AND agent_id=#agent_id# FOR UPDATE";
        } else if (AppContext.databaseType == 3) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick FROM table_camp, table_sess, table_instance WITH (HOLDLOCK) WHERE (       campaign_session_status=5       OR        campaign_session_status=2       ) AND table_sess.campaign_session_id=table_instance.campaign_session_id AND table_sess.campaign_id=table_camp.campaign_id AND agent_id=#agent_id#";
        }

        Connection con = null;
        PreparedStatement stmt = null;
        PreparedStatement ustmt = null;
        ResultSet rset;

        // Used only in the final trace: it holds the last delete count, or -1 after an error, and
        // never affects the return value.
        int result = 0;
        boolean moreItems = false;

        // The values are gathered in locals and copied to the fields only after the commit
        // succeeds, so a rolled-back claim never reaches the getters.
        String id = "";
        String name = "";
        boolean enabled = false;
        String defaultScheduleId = "";
        boolean parallelExecution = false;
        String pick = "";
        boolean scheduleIdNumeric = false;

        // Called with true before the database work and with false after the connection is freed,
        // bracketing the whole claim.
        ConnectionSetup.setMainWindowVisible(true);

        try {
            con = AppContext.connectionPool.getConnection();
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to false...");
            // With auto-commit off, the locking select and the deletes below form one unit that
            // commit or rollback ends together.
            con.setAutoCommit(false);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION BEGIN ---");

            // #agent_id# is turned into a bind parameter, so the agent id is passed as a value
            // rather than pasted into the SQL text.
            stmt = con.prepareStatement(query.replaceAll("#agent_id#", "?"));
            stmt.setString(1, agentId);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    retrieving session candidates...");
            rset = stmt.executeQuery();

            // Only the first candidate row is read here. The second next() further down only tests
            // whether another row exists.
            if (rset.next()) {

                id = rset.getString(1);
                name = rset.getString(2);
                enabled = (rset.getString(3).equals("1"));
                defaultScheduleId = rset.getString(4);
                parallelExecution = (rset.getString(5).equals("1"));
                pick = rset.getString(6);

                scheduleIdNumeric = false;
                try {
                    Integer.parseInt(defaultScheduleId);
                    scheduleIdNumeric = true;
                } catch (NumberFormatException e) {
                }

                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                        "    campaign session Id found: " + id);
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    pick: " + pick);

                // pick 2: the instances and status entries of the other agents are removed
                if (pick.equals("2")) {

                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "    deleting instances for session " + id
                            + " and agents different than " + agentId + "...");
                    // replaceFirst fills the placeholders with fixed table and column names, while
                    // the session id and agent id are bound as parameters. The same statement
                    // shape is reused below for table_sess_agent_status.
                    ustmt = con.prepareStatement(
                            "DELETE FROM #table_name# WHERE #reference_field1_name# = ? AND #reference_field2_name# != ?"
                            .replaceFirst("#table_name#", "table_instance")
                            .replaceFirst("#reference_field1_name#", "campaign_session_id")
                            .replaceFirst("#reference_field2_name#", "agent_id"));
                    ustmt.setString(1, id);
                    ustmt.setString(2, agentId);
                    result = ustmt.executeUpdate();
                    // The first delete statement is closed here because ustmt is reassigned next.
                    // Only the second one reaches the closes at the end of the method.
                    ustmt.close();
                    // executeUpdate returns the number of rows deleted, so 0 is normal when no
                    // other agent had rows. Only a negative count is traced as a failure, and the
                    // transaction still goes on to commit.
                    if (result < 0) {
                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                                "    couldn't delete instances for session " + id
                                + " and agents different than " + agentId);
                    }

                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "    deleting status entries for session " + id
                            + " and agents different than " + agentId + "...");
                    ustmt = con.prepareStatement(
                            "DELETE FROM #table_name# WHERE #reference_field1_name# = ? AND #reference_field2_name# != ?"
                            .replaceFirst("#table_name#", "table_sess_agent_status")
                            .replaceFirst("#reference_field1_name#", "campaign_session_id")
                            .replaceFirst("#reference_field2_name#", "agent_id"));
                    ustmt.setString(1, id);
                    ustmt.setString(2, agentId);
                    result = ustmt.executeUpdate();
                    if (result < 0) {
                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                                "    couldn't delete status entries for session " + id
                                + " and agents different than " + agentId);
                    }
                }
            }

            // Runs whether or not a row was claimed. With two or more candidates it lands on the
            // second row and sets moreItems.
            if (rset.next()) {
                CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                        "    more sessions are available to be performed");
                moreItems = true;
            }

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                    "    comitting the transaction...");
            // Commit makes the deletes permanent and releases the locks taken by the select. The
            // fields are assigned only after this line.
            con.commit();

            campaignSessionId = id;
            campaignSessionName = name;
            this.enabled = enabled;
            this.parallelExecution = parallelExecution;
            this.scheduleIdNumeric = scheduleIdNumeric;

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION END ---");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to true...");
            // Auto-commit is switched back on so the connection returns to the pool in its usual
            // mode.
            con.setAutoCommit(true);

            // These closes are repeated in the finally block below; closing an already closed JDBC
            // statement has no effect, so the second close does nothing.
            if (ustmt != null) {
                try {
                    ustmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

        } catch (SQLException ex) {
            // An SQL error rolls back the deletes and any partial work. The fields keep the
            // reset() values because the copy comes after the commit.
            result = -1;
            CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",
                    "SQLException: " + ex.getMessage());
            try {
                if (con != null) {
                    con.rollback();
                    con.setAutoCommit(true);
                }
            } catch (SQLException e) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "SQLException: " + ex.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "******************* COULDN'T ROLLBACK !!! ******************");
            }

        } catch (Exception ex) {
            // Any other exception is treated as a lost connection: after the rollback,
            // promptRestart is called, which the SQL branch above does not do.
            result = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "sql connection lost");
            ex.printStackTrace();
            try {
                if (con != null) {
                    con.rollback();
                    con.setAutoCommit(true);
                }
            } catch (SQLException e) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "SQLException: " + ex.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "******************* COULDN'T ROLLBACK !!! ******************");
            }
            ConnectionLossHandler.promptRestart();

        } finally {

            if (ustmt != null) {
                try {
                    ustmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }
        }

        // Reached after the finally block, so the connection goes back to the pool both after
        // success and after the caught errors.
        AppContext.connectionPool.freeConnection(con);

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "result (id inserted, nb of rows inserted etc.): " + result);

        ConnectionSetup.setMainWindowVisible(false);

        return moreItems;
    }

    /**
     * Takes the first due schedule of the agent and moves its next start date
     * forward. The fields keep the values read before the update and stay
     * empty when no schedule is due.
     */
    public void claimNextSchedule(String agentId) {

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "TRANSACTIONAL OPERATION: "
                + "transactional_detectFirstAvailableSchedule_SetNextStartDate");

        reset();

        // now is the due cutoff: only enabled schedules linked to agentId whose
        // schedule_nextStartDate is strictly before it qualify. ORDER BY on that date makes the
        // first row the one that has been due the longest.
        Calendar now = java.util.Calendar.getInstance();

        // the candidate rows are locked with the syntax of the database in use
        String query = "";
        if (AppContext.databaseType == 1) {
            query = "SELECT table_sch.schedule_id,        schedule_name,        schedule_nextStartDate,        campaign_id,        user_id,        schedule_every,        schedule_at,        sut_id,        monitoring_id,        pick FROM table_sch, table_sch_agent WHERE table_sch.schedule_id=table_sch_agent.schedule_id AND schedule_nextStartDate < #currentDate# AND schedule_enabled=1 AND agent_id=#agent_id# ORDER BY schedule_nextStartDate LOCK IN SHARE MODE";
        } else if (AppContext.databaseType == 2) {
            query = "SELECT table_sch.schedule_id,        schedule_name,        schedule_nextStartDate,        campaign_id,        user_id,        schedule_every,        schedule_at,        sut_id,        monitoring_id,        pick FROM table_sch, table_sch_agent WHERE table_sch.schedule_id=table_sch_agent.schedule_id AND schedule_nextStartDate < #currentDate# AND schedule_enabled=1 AND agent_id=#agent_id# ORDER BY schedule_nextStartDate FOR UPDATE";
        } else if (AppContext.databaseType == 3) {
            query = "SELECT table_sch.schedule_id,        schedule_name,        schedule_nextStartDate,        campaign_id,        user_id,        schedule_every,        schedule_at,        sut_id,        monitoring_id,        pick FROM table_sch, table_sch_agent WITH (HOLDLOCK) WHERE table_sch.schedule_id=table_sch_agent.schedule_id AND schedule_nextStartDate < #currentDate# AND schedule_enabled=1 AND agent_id=#agent_id# ORDER BY schedule_nextStartDate";
        }

        Connection con = null;
        PreparedStatement stmt = null;
        PreparedStatement ustmt = null;
        ResultSet rset;

        // Traced at the end only: it holds the update count, or -1 after an error.
        int result = 0;

        // Locals are copied into the fields after the commit, the same way as in
        // claimNextArmedSession.
        String id = "";
        String name = "";
        String nextStartDate = "";
        String scheduleEvery = "";
        String scheduleAt = "";
        String monitoringId = "";
        String pick = "";
        String campaignId = "";
        String userId = "";
        String sutId = "";

        ConnectionSetup.setMainWindowVisible(true);

        try {
            con = AppContext.connectionPool.getConnection();
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to false...");
            con.setAutoCommit(false);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION BEGIN ---");

            // The cutoff date is written into the SQL text by CSqlUtils.dateTime in the form that
            // the current databaseType expects, so the agent id stays the only bind parameter, at
            // index 1.
            stmt = con.prepareStatement(query
                    .replaceFirst("#currentDate#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType))
                    .replaceAll("#agent_id#", "?"));
            stmt.setString(1, agentId);

            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    retrieving schedule candidates...");
            rset = stmt.executeQuery();

            if (rset.next()) {

                // Columns are read by their position in the SELECT list, not in listing order: 4
                // is campaign_id, 5 user_id and 8 sut_id.
                id = rset.getString(1);
                name = rset.getString(2);
                nextStartDate = rset.getString(3);
                scheduleEvery = rset.getString(6);
                scheduleAt = rset.getString(7);
                monitoringId = rset.getString(9);
                pick = rset.getString(10);
                campaignId = rset.getString(4);
                userId = rset.getString(5);
                sutId = rset.getString(8);

                // The new date is computed only from scheduleEvery and scheduleAt. The old
                // nextStartDate is not passed to computeNextOccurence, so it plays no part in the
                // result.
                String newDate = CCalendarUtils.calendarToString(CCalendarUtils.computeNextOccurence(scheduleEvery, scheduleAt));

                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                        "    updating schedule next start date: " + newDate + "...");
                // computeStatement fills the placeholders from the pairs. Only the schedule id is
                // bound; the new date literal is built by CSqlUtils.dateTime for the database
                // type.
                ustmt = con.prepareStatement(CSqlUtils.computeStatement("UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
                        new String[][]{
                            {"#table_name#", "table_sch"},
                            {"#reference_field_name#", "schedule_id"},
                            {"#reference_field_value#", "?"},
                            {"#field_name#", "schedule_nextStartDate"},
                            {"#field_value#", CSqlUtils.dateTime(newDate, AppContext.databaseType)}
                        }));
                ustmt.setString(1, id);
                result = ustmt.executeUpdate();
                // A negative count ends the method before the commit, so the fields keep the
                // values left by reset().
                if (result < 0) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "    next start date update failed !");
                    return;
                }
            }

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                    "    comitting the transaction...");
            // Committing makes the moved start date visible, so a later claim no longer sees this
            // schedule as due until newDate passes.
            con.commit();

            this.scheduleId = id;
            this.scheduleName = name;
            this.nextStartDate = nextStartDate;
            this.scheduleEvery = scheduleEvery;
            this.scheduleAt = scheduleAt;
            this.monitoringId = monitoringId;
            this.pick = pick;
            this.campaignId = campaignId;
            this.userId = userId;
            this.sutId = sutId;

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION END ---");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to true...");
            // Auto-commit is switched back on before the connection is returned to the pool.
            con.setAutoCommit(true);

            if (ustmt != null) {
                try {
                    ustmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

        } catch (SQLException ex) {
            // An SQL error rolls back the update, so the next start date stays as it was and a
            // later claim can find the schedule again.
            result = -1;
            CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",
                    "SQLException: " + ex.getMessage());
            try {
                con.rollback();
                con.setAutoCommit(true);
            } catch (SQLException e) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "SQLException: " + ex.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "******************* COULDN'T ROLLBACK !!! ******************");
            }

        } catch (Exception ex) {
            // Non-SQL exceptions are treated as a lost connection and end with promptRestart after
            // the rollback attempt.
            result = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                    "sql connection lost");
            ex.printStackTrace();
            try {
                if (con != null) {
                    con.rollback();
                    con.setAutoCommit(true);
                }
            } catch (SQLException e) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "SQLException: " + ex.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                        "******************* COULDN'T ROLLBACK !!! ******************");
            }
            ConnectionLossHandler.promptRestart();

        } finally {

            // Same double close as in claimNextArmedSession; a second close on a closed statement
            // has no effect.
            if (ustmt != null) {
                try {
                    ustmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQLException: " + ex.getMessage());
                    ConnectionLossHandler.promptRestart();
                }
            }
        }

        // The connection is returned here once the try, catch and finally blocks have run.
        AppContext.connectionPool.freeConnection(con);

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "result (id inserted, nb of rows inserted etc.): " + result);

        ConnectionSetup.setMainWindowVisible(false);
    }

    /**
     * Getters return what the latest claim stored, which is empty or false when that claim found
     * no row.
     */
    public String getCampaignSessionId() {
        return campaignSessionId;
    }

    public String getCampaignSessionName() {
        return campaignSessionName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isParallelExecution() {
        return parallelExecution;
    }

    public boolean isScheduleIdNumeric() {
        return scheduleIdNumeric;
    }

    /**
     * Schedule getters are filled only by claimNextSchedule; after claimNextArmedSession they
     * return empty strings.
     */
    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getNextStartDate() {
        return nextStartDate;
    }

    public String getScheduleEvery() {
        return scheduleEvery;
    }

    public String getScheduleAt() {
        return scheduleAt;
    }

    public String getMonitoringId() {
        return monitoringId;
    }

    /**
     * Returns the schedule's pick from claimNextSchedule. The pick read by claimNextArmedSession
     * only decides the deletes and is never stored.
     */
    public String getPick() {
        return pick;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSutId() {
        return sutId;
    }
}
