/*
 * Applies database patch 47-48. On Oracle only, it inserts monitoring configuration 10, which
 * keeps just the cpu feature, when that row is missing. On every database it then runs
 * CPatch_AutoCorrectCustomFieldDefaultValues and returns that patch's result, so the result of the
 * insert is not passed back to the caller.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.ServiceRegistry;
import unnamed.ThreadJob;

public class CPatch_47_48 implements AppConstants, ThreadJob {

    public static final String _47_48_ORACLE_GET_DEFAULT_MONITORING_CONF = "SELECT * FROM table_monitoring_conf WHERE monitoring_conf_id=10";
    public static final String _47_48_ORACLE_ADD_DEFAULT_MONITORING_CONF = "INSERT INTO table_monitoring_conf " +
                                                                "VALUES (10" +
                                                                ", 'Only cpu', '<object type=\"root\"><feature name=\"cpu\"/></object>')";

    public CPatch_47_48() {
    }

    @Override
    public void setThread(CThread thread) {
    }

    @Override
    public int apply() {
        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 47-48...");

        if (AppContext.databaseType == 2) { // Oracle
            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking if a default monitoring conf exists....");
            Vector defaultMonitoringConf = ServiceRegistry.getMenuDao().querySingleColumn((short) 10, _47_48_ORACLE_GET_DEFAULT_MONITORING_CONF);
            // The insert runs only when the lookup returns no rows, so running the patch a second
            // time does not add a second row with id 10.
            if (defaultMonitoringConf.size() == 0) {
                ServiceRegistry.getMenuDao().executeFunction((short) 1, _47_48_ORACLE_ADD_DEFAULT_MONITORING_CONF, null);
            }
        }

        return new CPatch_AutoCorrectCustomFieldDefaultValues().apply();
    }
}
