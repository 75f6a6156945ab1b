/*
 * Upgrades a MySQL database schema from version 23 to 24 by running a fixed sequence of SQL
 * statements, each held in a constant, through the menu DAO obtained from ServiceRegistry. The
 * single agent per campaign session is replaced by a new table_instance table, and the single
 * agent per schedule by table_schedule_agent. Existing links are copied into the new tables before
 * the old agent_id columns are dropped. Rows in table_testcase_execution and table_test_execution
 * gain an instance_id, are filled session by session, and then get a wider unique key and a
 * foreign key to table_instance. apply does all the work; it stops at the first negative result
 * and returns that code without undoing the steps already run.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

/**
* database patch 23-24
*/
public class CPatch_23_24 implements ThreadJob {
    //////////////////////////////////////////////////////////////////////////////
    //                                 Constants                                //
    //////////////////////////////////////////////////////////////////////////////

    // create instance table
    public static final String _23_24_CREATE_INSTANCE = "CREATE TABLE table_instance (" +
        "   instance_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT," +
        "   campaign_session_id INTEGER UNSIGNED NOT NULL," +
        "   agent_id INTEGER UNSIGNED NOT NULL," +
        "   instance_index INTEGER UNSIGNED NOT NULL DEFAULT 0," +
        "   sync_type TINYINT UNSIGNED NOT NULL DEFAULT 0,"+
        "   PRIMARY KEY(instance_id)," +
        "   UNIQUE KEY(campaign_session_id, agent_id, instance_index)," +
        "   INDEX instance_FKIndex1(campaign_session_id)," +
        "   INDEX instance_FKIndex2(agent_id)," +
        "   INDEX instance_FKIndex3(instance_index)," +
        "   INDEX instance_FKIndex4(sync_type)," +
        "   FOREIGN KEY(campaign_session_id)" +
        "     REFERENCES table_campaign_session(campaign_session_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION," +
        "   FOREIGN KEY(agent_id)" +
        "     REFERENCES table_agent(agent_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION" +
        " ) ENGINE=InnoDB;";

    // add fields to testcase_execution and test_execution tables
    public static final String _23_24_ADD_TESTCASE_EXECUTION_FIELD_TIMESTAMP =
        "ALTER TABLE table_testcase_execution ADD timestamp BIGINT UNSIGNED NOT NULL DEFAULT 0;";
    /**
     * The new column is NOT NULL with no default. apply fills it per session in its loop before
     * the foreign key to table_instance is added.
     */
    public static final String _23_24_ADD_TESTCASE_EXECUTION_FIELD_INSTANCE =
        "ALTER TABLE table_testcase_execution ADD instance_id INTEGER UNSIGNED NOT NULL;";
    /**
     * This plain index on instance_id exists before the foreign key added later in apply, and
     * MySQL can use it for that key.
     */
    public static final String _23_24_ADD_TESTCASE_EXECUTION_FIELD_INSTANCE_INDEX =
        "ALTER TABLE table_testcase_execution ADD INDEX testcase_execution_FKIndex3(instance_id);";

    /**
     * These are the same two columns and index as for table_testcase_execution. apply adds them to
     * table_test_execution in the same order.
     */
    public static final String _23_24_ADD_TEST_EXECUTION_FIELD_TIMESTAMP =
        "ALTER TABLE table_test_execution ADD timestamp BIGINT UNSIGNED NOT NULL DEFAULT 0;";
    public static final String _23_24_ADD_TEST_EXECUTION_FIELD_INSTANCE =
        "ALTER TABLE table_test_execution ADD instance_id INTEGER UNSIGNED NOT NULL;";
    public static final String _23_24_ADD_TEST_EXECUTION_FIELD_INSTANCE_INDEX =
        "ALTER TABLE table_test_execution ADD INDEX test_execution_FKIndex3(instance_id);";



    // patches instances ids
    public static final String _23_24_GET_ALL_SESSIONS =
        "SELECT campaign_session_id, agent_id FROM table_campaign_session;";
    /**
     * The #…# placeholders are replaced by plain text substitution. DEFAULT lets the
     * auto-increment column pick instance_id, and the trailing 0, 0 set instance_index and
     * sync_type. Each migrated session therefore gets one instance with index 0.
     */
    public static final String _23_24_INSERT_INSTANCE =
        "INSERT INTO table_instance VALUES (DEFAULT, #campaign_session_id#, #agent_id#, 0, 0);";
    /**
     * Links every execution row of one session to the instance created for it. Both placeholders
     * are filled as text before the statement runs.
     */
    public static final String _23_24_UPDATE_TESTCASE_EXECUTION_INSTANCE =
        "UPDATE table_testcase_execution SET instance_id = #instance_id# WHERE campaign_session_id = #campaign_session_id#;";
    public static final String _23_24_UPDATE_TEST_EXECUTION_INSTANCE =
        "UPDATE table_test_execution SET instance_id = #instance_id# WHERE campaign_session_id = #campaign_session_id#;";


    // remove agent_id
    public static final String _23_24_DROP_SESSION_AGENT_FOREIGN_KEY =
        "ALTER TABLE table_campaign_session DROP FOREIGN KEY table_campaign_session_ibfk_5;";
    /**
     * apply runs this only after the session loop has copied each session's agent_id into
     * table_instance, because dropping the column discards those values.
     */
    public static final String _23_24_DROP_SESSION_AGENT = "ALTER TABLE table_campaign_session DROP agent_id;";


    // add new unique key on testcase_exceution and test_execution
    public static final String _23_24_DROP_TESTCASE_EXECUTION_UNIQUE_KEY2 =
        "ALTER TABLE table_testcase_execution DROP KEY campaign_session_id_2;";

    /**
     * The old unique key is dropped first so that the new key on (campaign_session_id,
     * testcase_id, instance_id) can let one session hold the same testcase once per instance.
     */
    public static final String _23_24_DROP_TESTCASE_EXECUTION_UNIQUE_KEY1 =
        "ALTER TABLE table_testcase_execution DROP KEY campaign_session_id;";

    public static final String _23_24_ADD_TESTCASE_EXECUTION_UNIQUE_KEY =
        "ALTER TABLE table_testcase_execution ADD UNIQUE KEY (campaign_session_id, testcase_id, instance_id);";

    /**
     * Adding this key requires every instance_id already in the table to exist in table_instance,
     * so apply runs it only after the session loop has set the ids. Deleting an instance then
     * cascades to its execution rows.
     */
    public static final String _23_24_ADD_TESTCASE_EXECUTION_FOREIGNKEY_INSTANCE =
        "ALTER TABLE table_testcase_execution ADD FOREIGN KEY(instance_id)" +
        "   REFERENCES table_instance(instance_id)" +
        "     ON DELETE CASCADE" +
        "     ON UPDATE NO ACTION;";


    public static final String _23_24_DROP_TEST_EXECUTION_UNIQUE_KEY2 =
        "ALTER TABLE table_test_execution DROP KEY campaign_session_id_2;";

    public static final String _23_24_DROP_TEST_EXECUTION_UNIQUE_KEY1 =
        "ALTER TABLE table_test_execution DROP KEY campaign_session_id;";

    /**
     * Mirrors the testcase_execution key, with test_id in place of testcase_id.
     */
    public static final String _23_24_ADD_TEST_EXECUTION_UNIQUE_KEY =
        "ALTER TABLE table_test_execution ADD UNIQUE KEY (campaign_session_id, test_id, instance_id);";

    public static final String _23_24_ADD_TEST_EXECUTION_FOREIGNKEY_INSTANCE =
        "ALTER TABLE table_test_execution ADD FOREIGN KEY(instance_id)" +
        "   REFERENCES table_instance(instance_id)" +
        "     ON DELETE CASCADE" +
        "     ON UPDATE NO ACTION;";



    // create schedule_agent table and patch it
    public static final String _23_24_CREATE_SCHEDULE_AGENT = "CREATE TABLE table_schedule_agent (" +
        "   schedule_id INTEGER UNSIGNED NOT NULL," +
        "   agent_id INTEGER UNSIGNED NOT NULL," +
        "   nb_instance INTEGER UNSIGNED NOT NULL DEFAULT 1," +
        "   sync_type TINYINT UNSIGNED NOT NULL DEFAULT 0,"+
        "   UNIQUE KEY(schedule_id, agent_id)," +
        "   INDEX schedule_agent_FKIndex1(schedule_id)," +
        "   INDEX schedule_agent_FKIndex2(agent_id)," +
        "   FOREIGN KEY(schedule_id)" +
        "     REFERENCES table_schedule(schedule_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION," +
        "   FOREIGN KEY(agent_id)" +
        "     REFERENCES table_agent(agent_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION" +
        " ) ENGINE=InnoDB;";

    /**
     * Each schedule currently names one agent. apply turns every returned row into one
     * table_schedule_agent row before agent_id is removed from table_schedule.
     */
    public static final String _23_24_GET_ALL_SCHEDULES =
        "SELECT schedule_id, agent_id FROM table_schedule;";
    /**
     * The fixed values 1 and 0 fill nb_instance and sync_type, the same values as the column
     * defaults of table_schedule_agent.
     */
    public static final String _23_24_INSERT_SCHEDULE_AGENT =
        "INSERT INTO table_schedule_agent VALUES (#schedule_id#, #agent_id#, 1, 0);";

    // remove agent_id
    public static final String _23_24_DROP_SCHEDULE_AGENT_FOREIGN_KEY =
        "ALTER TABLE table_schedule DROP FOREIGN KEY table_schedule_ibfk_3;";
    /**
     * As with the session column, this drop runs only after the foreign key on the column is gone
     * and its values have been copied.
     */
    public static final String _23_24_DROP_SCHEDULE_AGENT = "ALTER TABLE table_schedule DROP agent_id;";


    // create sync table
    public static final String _23_24_CREATE_SYNC = "CREATE TABLE table_sync (" +
        "   instance_id INTEGER UNSIGNED NOT NULL," +
        "   category_id INTEGER UNSIGNED NOT NULL," +
        "   sync_id INTEGER UNSIGNED NOT NULL DEFAULT 0," +
        "   INDEX sync_FKIndex1(instance_id)," +
        "   INDEX sync_FKIndex2(category_id)," +
        "   INDEX sync_FKIndex3(sync_id)," +
        "   FOREIGN KEY(instance_id)" +
        "     REFERENCES table_instance(instance_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION," +
        "   FOREIGN KEY(category_id)" +
        "     REFERENCES table_category(category_id)" +
        "       ON DELETE CASCADE" +
        "       ON UPDATE NO ACTION" +
        " ) ENGINE=InnoDB;";







    //////////////////////////////////////////////////////////////////////////////
    //                                  Public                                  //
    //////////////////////////////////////////////////////////////////////////////

    /**
    * Constructor
    */
    public CPatch_23_24() {
    }


    /**
    * set thread (not used by this patch)
    * @param cThread thread
    */
    @Override
    public void setThread(CThread cThread) {
    }


    /**
    * apply the patch
    * @return a negative error code on failure, else the result of the last query
    */
    @Override
    public int apply() {

     // prepare
        int nErr = 0;



     // instance table
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 23-24...");

        // This table is created first because the instance_id foreign keys and table_sync, both
        // added later, reference table_instance.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- creating table_instance...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_CREATE_INSTANCE, null);
        if (nErr < 0) {
            return nErr;
        }


        // Every step follows the same pattern: trace, run, and return the negative code at once if
        // the DAO reports failure. Nothing already run is rolled back.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding timestamp field to table_testcase_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TESTCASE_EXECUTION_FIELD_TIMESTAMP, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding instance field to table_testcase_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TESTCASE_EXECUTION_FIELD_INSTANCE, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding instance index to table_testcase_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TESTCASE_EXECUTION_FIELD_INSTANCE_INDEX, null);
        if (nErr < 0) {
            return nErr;
        }


        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding timestamp field to table_test_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TEST_EXECUTION_FIELD_TIMESTAMP, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding instance field to table_test_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TEST_EXECUTION_FIELD_INSTANCE, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding instance index to table_test_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TEST_EXECUTION_FIELD_INSTANCE_INDEX, null);
        if (nErr < 0) {
            return nErr;
        }


     // create instances from existing sessions
        Vector vecSessions = ServiceRegistry.getMenuDao().queryRows((short) 11, _23_24_GET_ALL_SESSIONS);
        // Each row is a Vector of column values read as Strings in SELECT order, so index 0 is
        // campaign_session_id and index 1 is agent_id. If there are no sessions the loop is
        // skipped and the patch continues. A cell that is not a String would throw
        // ClassCastException.
        for (int i = 0; i < vecSessions.size(); ++i) {
            // read
            String szSessionId = (String)((Vector)vecSessions.get(i)).get(0);
            String szAgentId = (String)((Vector)vecSessions.get(i)).get(1);

            // insert instance
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserting instance for session " + szSessionId + " and agent " + szAgentId + "...");
            // For example, a row ("7", "3") yields INSERT INTO table_instance VALUES (DEFAULT, 7,
            // 3, 0, 0);. replaceAll treats its first argument as a regular expression, but the
            // placeholders contain no special characters.
            String szCookedQuery = _23_24_INSERT_INSTANCE.replaceAll("#campaign_session_id#", szSessionId);
            szCookedQuery = szCookedQuery.replaceAll("#agent_id#", szAgentId);
            // The return value is used as the new instance_id, so the two updates below rely on
            // the DAO returning the generated key of this insert. A negative value aborts the
            // patch.
            int nInstanceId = ServiceRegistry.getMenuDao().executeFunction((short) 2, szCookedQuery, null);
            if (nInstanceId < 0) {
                return nInstanceId;
            }
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserted instance id " + nInstanceId);

            // patch tables testcase_execution and test_execution
            szCookedQuery = _23_24_UPDATE_TESTCASE_EXECUTION_INSTANCE.replaceAll("#campaign_session_id#", szSessionId);
            // Continuing the example, if the insert returned 12 the statement becomes UPDATE
            // table_testcase_execution SET instance_id = 12 WHERE campaign_session_id = 7;.
            szCookedQuery = szCookedQuery.replaceAll("#instance_id#", "" + nInstanceId);
            nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, szCookedQuery, null);
            if (nErr < 0) {
                return nErr;
            }

            // Applies the same instance id to the session's rows in table_test_execution, so both
            // execution tables point at one instance per session.
            szCookedQuery = _23_24_UPDATE_TEST_EXECUTION_INSTANCE.replaceAll("#campaign_session_id#", szSessionId);
            szCookedQuery = szCookedQuery.replaceAll("#instance_id#", "" + nInstanceId);
            nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, szCookedQuery, null);
            if (nErr < 0) {
                return nErr;
            }
        }

     // patch the campaig_session table
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping the agent_id foreign key in table_campaign_session...");
        // The foreign key is dropped before the column because MySQL refuses to drop a column that
        // a foreign key constraint still uses.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_SESSION_AGENT_FOREIGN_KEY, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping the agent_id field in table_campaign_session...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_SESSION_AGENT, null);
        if (nErr < 0) {
            return nErr;
        }


     // patch the testcase_execution table
        ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_TESTCASE_EXECUTION_UNIQUE_KEY2, null);

        // The drop of campaign_session_id_2 just above is neither traced nor checked, so its
        // outcome does not stop the patch. This drop of the other old key is checked.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping former unique key(1) on testcase_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_TESTCASE_EXECUTION_UNIQUE_KEY1, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserting new unique key on testcase_execution...");
        // This is added only after both old unique keys are gone and instance_id holds the
        // per-session values.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TESTCASE_EXECUTION_UNIQUE_KEY, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding table_testcase_execution foreign key on instance_id...");
        // Added last for this table, once every session's rows point at an existing instance.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_ADD_TESTCASE_EXECUTION_FOREIGNKEY_INSTANCE, null);
        if (nErr < 0) {
            return nErr;
        }



     // patch the test_execution table
        ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_TEST_EXECUTION_UNIQUE_KEY2, null);

        // Repeats the testcase_execution sequence, including the unchecked drop of
        // campaign_session_id_2 just before it.
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping former unique key(1) on test_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_TEST_EXECUTION_UNIQUE_KEY1, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserting new unique key on test_execution...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_ADD_TEST_EXECUTION_UNIQUE_KEY, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- adding table_test_execution foreign key on instance_id...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_ADD_TEST_EXECUTION_FOREIGNKEY_INSTANCE, null);
        if (nErr < 0) {
            return nErr;
        }

     // create schedule_agent table
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- creating table_schedule_agent...");
        // Created here so that the loop below can insert into it, and while table_schedule still
        // has its agent_id column to copy from.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_CREATE_SCHEDULE_AGENT, null);
        if (nErr < 0) {
            return nErr;
        }

     // patch schedule_agent table
        vecSessions = ServiceRegistry.getMenuDao().queryRows((short) 11, _23_24_GET_ALL_SCHEDULES);
        // The vecSessions variable is reused for the schedule rows. Index 0 is schedule_id and
        // index 1 is agent_id, in SELECT order. An empty result skips the loop.
        for (int i = 0; i < vecSessions.size(); ++i) {
            // read
            String szScheduleId = (String)((Vector)vecSessions.get(i)).get(0);
            String szAgentId = (String)((Vector)vecSessions.get(i)).get(1);

            // insert schedule_agent
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserting schedule " + szScheduleId + " and agent " + szAgentId + "...");
            // For example, a row ("4", "3") gives INSERT INTO table_schedule_agent VALUES (4, 3,
            // 1, 0);.
            String szCookedQuery = _23_24_INSERT_SCHEDULE_AGENT.replaceAll("#schedule_id#", szScheduleId);
            szCookedQuery = szCookedQuery.replaceAll("#agent_id#", szAgentId);
            // A negative result of this insert aborts the patch before agent_id is dropped from
            // table_schedule.
            nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, szCookedQuery, null);
            if (nErr < 0) {
                return nErr;
            }
        }


     // patch the schedule table
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping the agent_id foreign key in table_schedule...");
        // Runs after the schedule loop, so each schedule's agent is already stored in
        // table_schedule_agent when the link is removed.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_SCHEDULE_AGENT_FOREIGN_KEY, null);
        if (nErr < 0) {
            return nErr;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- droping the agent_id field in table_schedule...");
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 3, _23_24_DROP_SCHEDULE_AGENT, null);
        if (nErr < 0) {
            return nErr;
        }


     // sync table
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- creating table_sync...");
        // table_sync has only indexes and no primary or unique key, so it accepts duplicate rows.
        // It depends on table_instance, created at the start, and on table_category. Its result
        // becomes the method's return value when every step succeeds.
        nErr = ServiceRegistry.getMenuDao().executeFunction((short) 2, _23_24_CREATE_SYNC, null);
        if (nErr < 0) {
            return nErr;
        }




     // ok
        return nErr;
    }



}
