package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;

// The class defines general methods to write database
public class AssociationWriter implements AppConstants {

    // To associate defects and exploratory sessions
    public int linkDefects(Vector defectIDs, Vector explorationIDs) {
        String query;
        int u;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects " + defectIDs + " to exploratory session " + explorationIDs + "...");
        // Delete existing couples defect / exploratory session
        u = ServiceRegistry.getUserTableDao().deleteExplorationDefects(explorationIDs);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete exploratory sessions defects...");
            return -1;
        }
        if (defectIDs.size() > 0) {
            if (AppContext.databaseType == 1) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT IGNORE INTO table_def_expl VALUES #LOOP_START#(#defect_id#, #expl_id#)#LOOP_STOP#",
                        "#expl_id#", explorationIDs, "#defect_id#", defectIDs, ",");
            } else if (AppContext.databaseType == 3) {
                ServiceRegistry.getUserTableDao().deleteDefectExplorationLinks(defectIDs, explorationIDs);
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_def_expl #LOOP_START#SELECT #defect_id#, #expl_id# #LOOP_STOP#",
                        "#expl_id#", explorationIDs, "#defect_id#", defectIDs, "UNION ALL ");
            } else if (AppContext.databaseType == 2) {
                query = "MERGE INTO table_def_expl ttarget " +
                        "USING (     SELECT #defect_id# AS did, #expl_id# AS eid     FROM dual     ) tsource " +
                        "ON (tsource.did = ttarget.defect_id AND tsource.eid = ttarget.expl_id) " +
                        "WHEN NOT MATCHED THEN    INSERT (defect_id, expl_id) VALUES (tsource.did, tsource.eid)";
                boolean error = false;
                String currentQuery;
                for (int i = 0; i < defectIDs.size(); i++) {
                    for (int j = 0; j < explorationIDs.size(); j++) {
                        currentQuery = query;
                        currentQuery = currentQuery.replaceAll("#expl_id#", explorationIDs.get(j) + "");
                        currentQuery = currentQuery.replaceAll("#defect_id#", defectIDs.get(i) + "");
                        if (executeStatement((short) 1, currentQuery, null) < 0) error = true;
                    }
                }
                if (error) {
                    return -1;
                } else {
                    return defectIDs.size() * explorationIDs.size();
                }
            } else {
                return -1;
            }
            return executeStatement((short) 2, query, "defect_id");
        } else {
            return 0;
        }
    } // end of method linkDefects


    // To add user to group
    public int addUserGroupMembers(String groupID, Vector userIDs) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting members " + userIDs + " to user group " + groupID + "...");
        // Delete existing couples user / group
        if (ServiceRegistry.getUserTableDao().deleteUserGroupMembers(groupID) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete user group members...");
            return -1;
        }
        if (userIDs.size() > 0) {
            if (AppContext.databaseType == 1) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#",
                        "#usergroup_id#", groupID, "#user_id#", userIDs, ",");
            } else if (AppContext.databaseType == 2) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# " +
                                "SELECT * FROM dual", "#usergroup_id#", groupID, "#user_id#", userIDs, " ");
            } else if (AppContext.databaseType == 3) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#",
                        "#usergroup_id#", groupID, "#user_id#", userIDs, "UNION ALL ");
            } else {
                query = "";
            }
            return executeStatement((short) 2, query, "usergroup_id");
        } else {
            return 0;
        }
    } // end of method addUserGroupMembers


    // To associate user group and access rights
    public int addUserGroupAccessRights(String groupID, Vector folderIDs, Vector companyIDs, Vector categoryIDs) {
        String query;
        int ret = 0;
        int u;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting access rights " + folderIDs + " to user group " + groupID + "...");
        // Delete existing access rights of the user group
        u = ServiceRegistry.getUserTableDao().deleteUserGroupAccessRights(groupID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete user group members...");
            return -1;
        }
        if (folderIDs.size() > 0) {
            if (AppContext.databaseType == 1) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#",
                        "#usergroup_id#", groupID, "#folder_id#", folderIDs, ",");
            } else if (AppContext.databaseType == 2) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# " +
                                "SELECT * FROM dual", "#usergroup_id#", groupID, "#folder_id#", folderIDs, " ");
            } else if (AppContext.databaseType == 3) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#",
                        "#usergroup_id#", groupID, "#folder_id#", folderIDs, "UNION ALL ");
            } else {
                query = "";
            }
            ret = ret + executeStatement((short) 2, query, "usergroup_id");
        }
        if (companyIDs.size() > 0) {
            if (AppContext.databaseType == 1) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#",
                        "#usergroup_id#", groupID, "#company_id#", companyIDs, ",");
            } else if (AppContext.databaseType == 2) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# " +
                                "SELECT * FROM dual", "#usergroup_id#", groupID, "#company_id#", companyIDs, " ");
            } else if (AppContext.databaseType == 3) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#",
                        "#usergroup_id#", groupID, "#company_id#", companyIDs, "UNION ALL ");
            } else {
                query = "";
            }
            ret = ret + executeStatement((short) 2, query, "usergroup_id");
        }
        if (categoryIDs.size() > 0) {
            if (AppContext.databaseType == 1) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#",
                        "#usergroup_id#", groupID, "#category_id#", categoryIDs, ",");
            } else if (AppContext.databaseType == 2) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# " +
                                "SELECT * FROM dual", "#usergroup_id#", groupID, "#category_id#", categoryIDs, " ");
            } else if (AppContext.databaseType == 3) {
                query = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#",
                        "#usergroup_id#", groupID, "#category_id#", categoryIDs, "UNION ALL ");
            } else {
                query = "";
            }
            ret = ret + executeStatement((short) 2, query, "usergroup_id");
        }
        return ret;
    } // end of method addUserGroupAccessRights


    // To associate campaign session and agents
    public int addSessionAgents(String sessionID, Hashtable table_agent, Hashtable table_sync, boolean confirm) {
        String query;
        int answer;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting agents " + table_agent + " to campaign session " + sessionID + "...");
        // Ask confirmation to the user in order to delete former results
        if (confirm) {
            answer = CUtils.showQuestionNoYesMessage(AppContext.mainWindow, AppContext.translator.getTerm("warning.title.Data_will_be_erase"), AppContext.translator.getTerm("warning.content.You_will_loose_former_results"), AppContext.translator.getTerm("warning.question.Confirm_choice"), JOptionPane.QUESTION_MESSAGE, new Object[]{AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")});
            switch (answer) {
                case JOptionPane.YES_OPTION:
                    break;
                case JOptionPane.NO_OPTION:
                    return -2;
                case JOptionPane.CLOSED_OPTION:
                    return -2;
                default:
                    return -2;
            }
        }

        // Delete existing couples agent / session
        int u = ServiceRegistry.getUserTableDao().deleteSessionAgents(sessionID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete session agents...");
            return -1;
        } else {
            if (table_agent.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementToAffectSessionAgents(
                            "INSERT INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) VALUES #LOOP_START#(#campaign_session_id#, #agent_id#, #instance_index#, #sync_type#)#LOOP_STOP#",
                            "#campaign_session_id#", sessionID, "#agent_id#", "#instance_index#", table_agent, "#sync_type#", table_sync, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementToAffectSessionAgents(
                            "INSERT ALL #LOOP_START#INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) VALUES (#campaign_session_id#, #agent_id#, #instance_index#, #sync_type#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#campaign_session_id#", sessionID, "#agent_id#", "#instance_index#", table_agent, "#sync_type#", table_sync, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementToAffectSessionAgents(
                            "INSERT INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) #LOOP_START#SELECT #campaign_session_id#, #agent_id#, #instance_index#, #sync_type# #LOOP_STOP#",
                            "#campaign_session_id#", sessionID, "#agent_id#", "#instance_index#", table_agent, "#sync_type#", table_sync, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "instance_id");
            } else {
                return 0;
            }
        }
    } // end of method addSessionAgents

    // To associate schedule and agents
    public int addScheduleAgents(String scheduleID, Hashtable table_agent, Hashtable table_sync) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting agents " + table_agent + " to schedule " + scheduleID + "...");
        // Delete existing couples agents / schedule
        int u = ServiceRegistry.getUserTableDao().deleteScheduleAgents(scheduleID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete schedule agents...");
            return -1;
        } else {
            if (table_agent.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementToAffectScheduleAgents(
                            "INSERT INTO table_sch_agent VALUES #LOOP_START#(#schedule_id#, #agent_id#, #nb_instance#, #sync_type#)#LOOP_STOP#",
                            "#schedule_id#", scheduleID, "#agent_id#", "#nb_instance#", table_agent, "#sync_type#", table_sync, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementToAffectScheduleAgents(
                            "INSERT ALL #LOOP_START#INTO table_sch_agent VALUES (#schedule_id#, #agent_id#, #nb_instance#, #sync_type#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#schedule_id#", scheduleID, "#agent_id#", "#nb_instance#", table_agent, "#sync_type#", table_sync, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementToAffectScheduleAgents(
                            "INSERT INTO table_sch_agent #LOOP_START#SELECT #schedule_id#, #agent_id#, #nb_instance#, #sync_type# #LOOP_STOP#",
                            "#schedule_id#", scheduleID, "#agent_id#", "#nb_instance#", table_agent, "#sync_type#", table_sync, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "schedule_id");
            } else {
                return 0;
            }
        }
    } // end of method addScheduleAgents


    // Synchronize instances through their synchronization ID
    public synchronized int insertSyncRecord(String instanceID, String categoryID, String syncID) {
        String query = "INSERT INTO table_sync VALUES (#instance_id#, #category_id#, #sync_id#)";
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "update instance " + instanceID + " category " + categoryID + " to sync id " + syncID + "...");
        String[][] table_variable_value = {{"#instance_id#", instanceID}, {"#category_id#", categoryID}, {"#sync_id#", syncID}};
        query = CSqlUtils.computeStatement(query, table_variable_value);
        return executeStatement((short) 1, query, "instance_id");
    } // end of method insertSyncRecord


    // To associate campaign session and monitored servers
    public int addSessionMonitoredServers(String sessionID, Vector monitored_servers) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting monitored servers " + monitored_servers + " to campaign session " + sessionID + "...");
        // Delete existing couples monitored servers / session
        int u = ServiceRegistry.getUserTableDao().deleteSessionMonitoredServers(sessionID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete session monitored servers...");
            return -1;
        } else {
            if (monitored_servers.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT INTO table_monitor (campaign_session_id, monitored_id) VALUES #LOOP_START#(#campaign_session_id#, #monitored_id#)#LOOP_STOP#",
                            "#campaign_session_id#", sessionID, "#monitored_id#", monitored_servers, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT ALL #LOOP_START#INTO table_monitor VALUES (NULL, #campaign_session_id#, #monitored_id#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#campaign_session_id#", sessionID, "#monitored_id#", monitored_servers, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT INTO table_monitor (campaign_session_id, monitored_id) #LOOP_START#SELECT #campaign_session_id#, #monitored_id# #LOOP_STOP#",
                            "#campaign_session_id#", sessionID, "#monitored_id#", monitored_servers, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "monitor_id");
            } else {
                return 0;
            }
        }
    } // end of method addSessionMonitoredServers


    // To associate schedule and monitored servers
    public int addScheduleMonitoredServers(String scheduleID, Vector monitored_servers) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting monitored servers " + monitored_servers + " to schedule " + scheduleID + "...");
        // Delete existing couples monitored servers / schedule
        int u = ServiceRegistry.getUserTableDao().deleteScheduleMonitoredServers(scheduleID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete schedule monitored servers...");
            return -1;
        } else {
            if (monitored_servers.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT INTO table_sch_monitored VALUES #LOOP_START#(#schedule_id#, #monitored_id#)#LOOP_STOP#",
                            "#schedule_id#", scheduleID, "#monitored_id#", monitored_servers, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT ALL #LOOP_START#INTO table_sch_monitored VALUES (#schedule_id#, #monitored_id#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#schedule_id#", scheduleID, "#monitored_id#", monitored_servers, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatement(
                            "INSERT INTO table_sch_monitored #LOOP_START#SELECT #schedule_id#, #monitored_id# #LOOP_STOP#",
                            "#schedule_id#", scheduleID, "#monitored_id#", monitored_servers, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "schedule_id");
            } else {
                return 0;
            }
        }
    } // end of method addScheduleMonitoredServers


    // Boolean
    // To affect boolean attributes to a test
    public int addTestBooleanAttributes(Hashtable test_attr_boolean_IO, String testID) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting boolean attributes " + test_attr_boolean_IO + " to test " + testID + "...");
        // Delete existing attributes for the test
        int u = ServiceRegistry.getUserTableDao().deleteTestBooleanAttributes(testID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete boolean attr...");
            return -1;
        } else {
            if (test_attr_boolean_IO.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_boolean VALUES #LOOP_START#(#test_id#, #attr_boolean_id#, #test_attr_boolean#)#LOOP_STOP#",
                            "#test_id#", testID, "#attr_boolean_id#", "#test_attr_boolean#", test_attr_boolean_IO, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT ALL #LOOP_START#INTO table_test_attr_boolean VALUES (#test_id#, #attr_boolean_id#, #test_attr_boolean#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#test_id#", testID, "#attr_boolean_id#", "#test_attr_boolean#", test_attr_boolean_IO, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_boolean #LOOP_START#SELECT #test_id#, #attr_boolean_id#, #test_attr_boolean# #LOOP_STOP#",
                            "#test_id#", testID, "#attr_boolean_id#", "#test_attr_boolean#", test_attr_boolean_IO, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "test_id");
            } else {
                return 0;
            }
        }
    } // end of method addTestBooleanAttributes


    // Integer
    // To affect integer attributes to a test
    public int addTestIntegerAttributes(Hashtable test_attr_integer_IO, String testID) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting integer attributes " + test_attr_integer_IO + " to test " + testID + "...");
        // Delete existing attributes for the test
        int u = ServiceRegistry.getUserTableDao().deleteTestIntegerAttributes(testID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete integer attr...");
            return -1;
        } else {
            if (test_attr_integer_IO.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_integer VALUES #LOOP_START#(#test_id#, #attr_integer_id#, '#test_attr_integer#')#LOOP_STOP#",
                            "#test_id#", testID, "#attr_integer_id#", "#test_attr_integer#", test_attr_integer_IO, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT ALL #LOOP_START#INTO table_test_attr_integer VALUES (#test_id#, #attr_integer_id#, '#test_attr_integer#')#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#test_id#", testID, "#attr_integer_id#", "#test_attr_integer#", test_attr_integer_IO, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_integer #LOOP_START#SELECT #test_id#, #attr_integer_id#, '#test_attr_integer#' #LOOP_STOP#",
                            "#test_id#", testID, "#attr_integer_id#", "#test_attr_integer#", test_attr_integer_IO, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "test_id");
            } else {
                return 0;
            }
        }
    } // end of method addTestIntegerAttributes


    // String
    // To affect string attributes to a test
    public int addTestStringAttributes(Hashtable test_attr_string_IO, String testID) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting string attributes " + test_attr_string_IO + " to test " + testID + "...");
        // Delete existing attributes for the test
        int u = ServiceRegistry.getUserTableDao().deleteTestStringAttributes(testID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete string attr...");
            return -1;
        } else {
            if (test_attr_string_IO.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_string VALUES #LOOP_START#(#test_id#, #attr_string_id#, '#test_attr_string#')#LOOP_STOP#",
                            "#test_id#", testID, "#attr_string_id#", "#test_attr_string#", test_attr_string_IO, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT ALL #LOOP_START#INTO table_test_attr_string VALUES (#test_id#, #attr_string_id#, '#test_attr_string#')#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#test_id#", testID, "#attr_string_id#", "#test_attr_string#", test_attr_string_IO, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_test_attr_string #LOOP_START#SELECT #test_id#, #attr_string_id#, '#test_attr_string#' #LOOP_STOP#",
                            "#test_id#", testID, "#attr_string_id#", "#test_attr_string#", test_attr_string_IO, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "test_id");
            } else {
                return 0;
            }
        }
    } // end of method addTestStringAttributes


    // Boolean
    // To affect boolean attributes to an exploratory session
    public int addExplBooleanAttributes(Hashtable expl_attr_boolean_IO, String expID) {
        String query;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting boolean attributes " + expl_attr_boolean_IO + " to exploratory session " + expID + "...");
        // Delete existing attributes for the exploratory session
        int u = ServiceRegistry.getUserTableDao().deleteExplBooleanAttributes(expID);
        if (u == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete boolean attr...");
            return -1;
        } else {
            if (expl_attr_boolean_IO.size() > 0) {
                if (AppContext.databaseType == 1) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_expl_attr_boolean VALUES #LOOP_START#(#expl_id#, #attr_boolean_id#, #expl_attr_boolean#)#LOOP_STOP#",
                            "#expl_id#", expID, "#attr_boolean_id#", "#expl_attr_boolean#", expl_attr_boolean_IO, ",");
                } else if (AppContext.databaseType == 2) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT ALL #LOOP_START#INTO table_expl_attr_boolean VALUES (#expl_id#, #attr_boolean_id#, #expl_attr_boolean#)#LOOP_STOP# " +
                                    "SELECT * FROM dual", "#expl_id#", expID, "#attr_boolean_id#", "#expl_attr_boolean#", expl_attr_boolean_IO, " ");
                } else if (AppContext.databaseType == 3) {
                    query = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                            "INSERT INTO table_expl_attr_boolean #LOOP_START#SELECT #expl_id#, #attr_boolean_id#, #expl_attr_boolean# #LOOP_STOP#",
                            "#expl_id#", expID, "#attr_boolean_id#", "#expl_attr_boolean#", expl_attr_boolean_IO, "UNION ALL ");
                } else {
                    query = "";
                }
                return executeStatement((short) 2, query, "expl_id");
            } else {
                return 0;
            }
        }
    } // end of method addExplBooleanAttributes

} // end of class AssociationWriter
