/*
 * Runs two agent-side lookups, each inside its own database transaction on a pooled connection,
 * and keeps the first matching row in fields for the getters. Each method first calls reset, then
 * picks a SELECT whose row-locking clause matches AppContext.databaseType (1, 2 or 3) and binds
 * the agent id. It reads only the first row, makes its writes on the same connection and commits.
 * The fields are filled only after the commit succeeds, so callers read the getters after the
 * matching method, and each call clears the earlier results.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class SqlTransactions implements AppConstants {

    /**
     * Session results, filled in by deleteOtherAgentsIfNecessary.
     */
    private String sessionId;
    private String sessionName;
    private boolean active;
    private boolean parallel;
    private boolean numericId;
    /**
     * Schedule results, filled in by detectFirstAvailableSchedule.
     */
    private String scheduleId;
    private String scheduleName;
    private String nextStartDate;
    private String every;
    private String at;
    private String monitoringId;
    private String pick;
    private String campaignId;
    private String userId;
    private String sutId;

    /**
     * Sets every string to "" and every flag to false. Both lookups call this first, so after a
     * failed or empty lookup the getters return these values rather than earlier ones.
     */
    public void reset() {
        sessionId = "";
        sessionName = "";
        active = false;
        parallel = false;
        numericId = false;
        scheduleId = "";
        scheduleName = "";
        nextStartDate = "";
        every = "";
        at = "";
        monitoringId = "";
        pick = "";
        campaignId = "";
        userId = "";
        sutId = "";
    }

    /**
     * Finds sessions in status 5 or 2 that have an instance for this agent and takes the first
     * row. If that row's pick value is "2", it deletes the instance and agent-status rows of every
     * other agent for that session in the same transaction. Returns true only if a second matching
     * row exists; a failure before that check returns false.
     */
    public boolean deleteOtherAgentsIfNecessary(String agentID) {

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "TRANSACTIONAL OPERATION: transactional_runAllArmedSession_DeleteOtherAgentsIfNecessary");

        reset();


        String query = "";

        // the row locking clause depends on the database type
        if (AppContext.databaseType == 1) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick" + " FROM table_camp, table_sess, table_instance" + " WHERE (       campaign_session_status=5 " + "      OR        campaign_session_status=2 " + "      )" + " AND table_sess.campaign_session_id=table_instance.campaign_session_id" + " AND table_sess.campaign_id=table_camp.campaign_id" + " AND agent_id=#agent_id#" + " LOCK IN SHARE MODE";
        } else if (AppContext.databaseType == 2) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick" + " FROM table_camp, table_sess, table_instance" + " WHERE (       campaign_session_status=5 " + "      OR        campaign_session_status=2 " + "      )" + " AND table_sess.campaign_session_id=table_instance.campaign_session_id" + " AND table_sess.campaign_id=table_camp.campaign_id" + " AND agent_id=#agent_id#" + " FOR UPDATE";
        } else if (AppContext.databaseType == 3) {
            query = "SELECT table_sess.campaign_session_id, campaign_session_name, 1, schedule_id, parallel_execution, pick" + " FROM table_camp, table_sess, table_instance" + " WITH (HOLDLOCK)" + " WHERE (       campaign_session_status=5 " + "      OR        campaign_session_status=2 " + "      )" + " AND table_sess.campaign_session_id=table_instance.campaign_session_id" + " AND table_sess.campaign_id=table_camp.campaign_id" + " AND agent_id=#agent_id#";
        }

        DatabaseSetup.setMainWindowVisible(true);

        int result = 0;

        Connection connection = null;
        PreparedStatement s = null;
        Statement s2 = null;

        boolean moreAgentsAvailableToPerformSessions = false;

        String aCampaignSessionId = "";
        String aCampaignSessionName = "";
        boolean aCampaignActive = false;
        String aCampaignMonitoringID = "";
        boolean aCampaignIsParallel = false;
        String aCampaignPickStrategy = "";
        boolean aCampaignIdIsNumeric = false;

        try {
            connection = AppContext.connectionPool.getConnection();

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to false...");
            connection.setAutoCommit(false);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION BEGIN ---");
            // #agent_id# appears once and becomes the only bind parameter, index 1.
            s = connection.prepareStatement(query.replaceAll("#agent_id#", "?"));
            s.setString(1, agentID);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    retrieving session candidates...");
            ResultSet rs = s.executeQuery();

            String tmp1 = "";
            String tmp2 = "1";

            // Only the first row is used. The query has no ORDER BY, so which session comes first
            // depends on the database.
            if (rs.next()) {

                aCampaignSessionId = rs.getString(1);
                aCampaignSessionName = rs.getString(2);
                // Column 3 is the constant 1 in the select list, so active is true whenever a row
                // is found. parallel compares parallel_execution with "1" in the same way.
                aCampaignActive = rs.getString(3).equals(tmp2);
                tmp1 = rs.getString(4);
                aCampaignIsParallel = rs.getString(5).equals(tmp2);
                aCampaignPickStrategy = rs.getString(6);

                // The numeric flag reflects column 4, schedule_id. It is true only when that value
                // parses as an int; a null value throws NumberFormatException and leaves the flag
                // false.
                aCampaignIdIsNumeric = false;
                try {
                    int i = Integer.parseInt(tmp1);
                    aCampaignIdIsNumeric = true;
                } catch (NumberFormatException e) {
                }

                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    campaign session Id found: " + aCampaignSessionId);
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    pick: " + aCampaignPickStrategy);


                // pick strategy "2": only this agent keeps the session
                if (aCampaignPickStrategy.equals("2")) {

                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    deleting instances for session " + aCampaignSessionId + " and agents different than " + agentID + "...");

                    // The delete runs on the transaction's connection, so it commits or rolls back
                    // together with the locked select. A negative return is only traced, and the
                    // second delete is still attempted.
                    if (deleteOtherAgentRows(connection, "table_instance", aCampaignSessionId, agentID) < 0) {

                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "    couldn't delete instances for session " + aCampaignSessionId + " and agents different than " + agentID);
                    }

                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    deleting status entries for session " + aCampaignSessionId + " and agents different than " + agentID + "...");

                    result = deleteOtherAgentRows(connection, "table_sess_agent_status", aCampaignSessionId, agentID);

                    if (result < 0) {

                        CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "    couldn't delete status entries for session " + aCampaignSessionId + " and agents different than " + agentID);
                    }
                }
            }

            // A second row means another session is waiting for this agent, and this becomes the
            // return value.
            if (rs.next()) {

                CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    more sessions are available to be performed");
                moreAgentsAvailableToPerformSessions = true;
            }


            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    comitting the transaction...");
            // Committing releases the row locks. The fields below are set only after this, so a
            // rollback leaves them at their reset values.
            connection.commit();

            sessionId = aCampaignSessionId;
            sessionName = aCampaignSessionName;
            active = aCampaignActive;
            parallel = aCampaignIsParallel;
            numericId = aCampaignIdIsNumeric;


            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION END ---");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to true...");
            // The connection goes back to auto-commit before it returns to the pool; the rollback
            // paths do the same.
            connection.setAutoCommit(true);

            if (s2 != null) {
                try {
                    s2.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (s != null) {
                try {
                    s.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }


        } catch (SQLException e1) {
            // An SQL error rolls back the transaction so the deletes do not persist. This path
            // does not call promptRestart, but the generic Exception path below does.
            result = -1;
            CTraceUtils.trace((short) 2, true, "[thread utils  ]  ", "SQLException: " + e1.getMessage());

            if (connection != null) try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException e2) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e1.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "******************* COULDN'T ROLLBACK !!! ******************");
            }
        } catch (Exception e3) {
            // Any other exception, such as a NullPointerException from a null column, is treated
            // as a lost connection. It is rolled back, traced with a stack trace, and then
            // promptRestart is called.
            result = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e3.printStackTrace();

            if (connection != null) try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException e2) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e3.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "******************* COULDN'T ROLLBACK !!! ******************");
            }

            ThreadUtils.promptRestart();

        } finally {

            // Closing a JDBC statement that is already closed has no effect, so closing again
            // after the success path does not fail here.
            if (s2 != null) {
                try {
                    s2.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (s != null) {
                try {
                    s.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        // result only feeds this trace. It holds the second delete's row count, or -1 after a
        // failure.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result);

        DatabaseSetup.setMainWindowVisible(false);

        return moreAgentsAvailableToPerformSessions;
    }

    /**
     * Claims the earliest overdue, enabled schedule assigned to this agent. It selects schedules
     * whose next start date is before now, ordered by that date, and for the first row writes a
     * newly computed next start date in the same transaction before committing. If no schedule is
     * overdue, the fields keep their reset values.
     */
    public void detectFirstAvailableSchedule(String agentID) {

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "TRANSACTIONAL OPERATION: transactional_detectFirstAvailableSchedule_SetNextStartDate");

        reset();

        // Taken once, so the query's cutoff time is fixed for this call.
        Calendar currentTime = Calendar.getInstance();

        String query = "";

        // the row locking clause depends on the database type
        if (AppContext.databaseType == 1) {
            // The locking clause holds the selected rows until commit, so other transactions
            // cannot change them between this read and the update below.
            query = "SELECT table_sch.schedule_id, " + "       schedule_name, " + "       schedule_nextStartDate, " + "       campaign_id, " + "       user_id, " + "       schedule_every, " + "       schedule_at, " + "       sut_id, " + "       monitoring_id, " + "       pick" + " FROM table_sch, table_sch_agent" + " WHERE table_sch.schedule_id=table_sch_agent.schedule_id" + " AND schedule_nextStartDate < #currentDate#" + " AND schedule_enabled=1" + " AND agent_id=#agent_id#" + " ORDER BY schedule_nextStartDate" + " LOCK IN SHARE MODE";
        } else if (AppContext.databaseType == 2) {
            query = "SELECT table_sch.schedule_id, " + "       schedule_name, " + "       schedule_nextStartDate, " + "       campaign_id, " + "       user_id, " + "       schedule_every, " + "       schedule_at, " + "       sut_id, " + "       monitoring_id, " + "       pick" + " FROM table_sch, table_sch_agent" + " WHERE table_sch.schedule_id=table_sch_agent.schedule_id" + " AND schedule_nextStartDate < #currentDate#" + " AND schedule_enabled=1" + " AND agent_id=#agent_id#" + " ORDER BY schedule_nextStartDate" + " FOR UPDATE";
        } else if (AppContext.databaseType == 3) {
            query = "SELECT table_sch.schedule_id, " + "       schedule_name, " + "       schedule_nextStartDate, " + "       campaign_id, " + "       user_id, " + "       schedule_every, " + "       schedule_at, " + "       sut_id, " + "       monitoring_id, " + "       pick" + " FROM table_sch, table_sch_agent" + " WITH (HOLDLOCK)" + " WHERE table_sch.schedule_id=table_sch_agent.schedule_id" + " AND schedule_nextStartDate < #currentDate#" + " AND schedule_enabled=1" + " AND agent_id=#agent_id#" + " ORDER BY schedule_nextStartDate";
        }

        DatabaseSetup.setMainWindowVisible(true);

        int result = 0;

        Connection connection = null;
        PreparedStatement s = null;
        Statement s2 = null;

        String aScheduleId = "";
        String aScheduleName = "";
        String aScheduleNextStartDate = "";
        String aScheduleEvery = "";
        String aScheduleAt = "";
        String aScheduleMonitoringId = "";
        String aSchedulePick = "";
        String aCampaignId = "";
        String aUserId = "";
        String aSutId = "";

        try {
            connection = AppContext.connectionPool.getConnection();

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to false...");
            connection.setAutoCommit(false);

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION BEGIN ---");
            // #currentDate# is replaced in the SQL text by a date literal formatted for the
            // database type before the statement is prepared. #agent_id# becomes the only bind
            // parameter, index 1.
            s = connection.prepareStatement(query.replaceFirst("#currentDate#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentTime), AppContext.databaseType)).replaceAll("#agent_id#", "?"));
            s.setString(1, agentID);
            // s2 runs the UPDATE as a plain statement on the same connection, so it shares the
            // transaction.
            s2 = connection.createStatement();

            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    retrieving schedule candidates...");
            ResultSet rs = s.executeQuery();

            // Columns are read by position in the select list: 4 campaign_id, 5 user_id, 8 sut_id,
            // 9 monitoring_id, 10 pick.
            if (rs.next()) {
                aScheduleId = rs.getString(1);
                aScheduleName = rs.getString(2);
                aScheduleNextStartDate = rs.getString(3);
                aScheduleEvery = rs.getString(6);
                aScheduleAt = rs.getString(7);
                aScheduleMonitoringId = rs.getString(9);
                aSchedulePick = rs.getString(10);
                aCampaignId = rs.getString(4);
                aUserId = rs.getString(5);
                aSutId = rs.getString(8);

                // The next occurrence is computed from the schedule's every and at values, not
                // from the old start date.
                String aScheduleNextStartDate2 = CCalendarUtils.calendarToString(CCalendarUtils.computeNextOccurence(aScheduleEvery, aScheduleAt));

                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "    updating schedule next start date: " + aScheduleNextStartDate2 + "...");

                // computeStatement fills each #...# placeholder with its paired text, which gives
                // one UPDATE of table_sch for this schedule id. result is the number of rows
                // updated.
                result = s2.executeUpdate(CSqlUtils.computeStatement(
                        "UPDATE #table_name# SET #field_name# = #field_value# WHERE #reference_field_name# = #reference_field_value#",
                        new String[][]{
                            {"#table_name#", "table_sch"},
                            {"#reference_field_name#", "schedule_id"},
                            {"#reference_field_value#", aScheduleId},
                            {"#field_name#", "schedule_nextStartDate"},
                            {"#field_value#", CSqlUtils.dateTime(aScheduleNextStartDate2, AppContext.databaseType)}
                        }));

                // A negative count ends the method here, before commit and before the fields are
                // set.
                if (result < 0) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "    next start date update failed !");
                    return;
                }

            }

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "    comitting the transaction...");
            connection.commit();

            // nextStartDate receives the date that made the schedule due, not the newly written
            // one.
            scheduleId = aScheduleId;
            scheduleName = aScheduleName;
            nextStartDate = aScheduleNextStartDate;
            every = aScheduleEvery;
            at = aScheduleAt;
            monitoringId = aScheduleMonitoringId;
            pick = aSchedulePick;
            campaignId = aCampaignId;
            userId = aUserId;
            sutId = aSutId;


            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "--- TRANSACTIONAL OPERATION END ---");
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting autoCommit to true...");
            connection.setAutoCommit(true);

            if (s2 != null) {
                try {
                    s2.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (s != null) {
                try {
                    s.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }


        } catch (SQLException e1) {
            // An SQL error rolls back the next-start update and leaves the fields at their reset
            // values.
            result = -1;
            CTraceUtils.trace((short) 2, true, "[thread utils  ]  ", "SQLException: " + e1.getMessage());

            try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException e2) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e1.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "******************* COULDN'T ROLLBACK !!! ******************");
            }
        } catch (Exception e3) {
            // Other exceptions are treated as a lost connection: rolled back when a connection
            // exists, traced with a stack trace, and then promptRestart is called.
            result = -1;
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e3.printStackTrace();

            if (connection != null) try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException e2) {
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e3.getMessage());
                CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "******************* COULDN'T ROLLBACK !!! ******************");
            }

            ThreadUtils.promptRestart();

        } finally {

            if (s2 != null) {
                try {
                    s2.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (s != null) {
                try {
                    s.close();
                } catch (SQLException e) {
                    result = -1;
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }

        // The connection is returned to the pool once the statements are closed.
        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result);

        DatabaseSetup.setMainWindowVisible(false);
    }

    /**
     * Deletes every row of the given table for the session whose agent differs from agentID, using
     * the caller's connection so the delete joins its open transaction. Returns the number of rows
     * deleted. The statement is closed in finally even when the update throws, and the exception
     * passes to the caller's rollback.
     */
    private static int deleteOtherAgentRows(Connection connection, String tableName, String campaignSessionId, String agentID) throws SQLException {
        PreparedStatement ps = connection.prepareStatement("DELETE FROM " + tableName + " WHERE campaign_session_id = ? AND agent_id != ?");
        try {
            ps.setString(1, campaignSessionId);
            ps.setString(2, agentID);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Getters return what the last lookup stored. Session values come from
     * deleteOtherAgentsIfNecessary and schedule values from detectFirstAvailableSchedule, and each
     * lookup resets both groups.
     */
    public String getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isParallel() {
        return parallel;
    }

    /**
     * True when the found session's schedule_id parsed as an int.
     */
    public boolean hasNumericId() {
        return numericId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getNextStartDate() {
        return nextStartDate;
    }

    public String getEvery() {
        return every;
    }

    public String getAt() {
        return at;
    }

    public String getMonitoringId() {
        return monitoringId;
    }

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
