/*
 * Rewrites link and attribute rows in the database for campaign objects: defect links of
 * exploratory sessions, user group members and access rights, session and schedule agents,
 * monitored servers, instance sync ids, and test or exploratory-session attributes. Nearly every
 * method follows the same path. It logs its inputs, asks the ServiceLocator singleton to delete
 * the rows the owner currently has, and then, if there is anything to add, builds one SQL
 * statement and hands it to executeInsert. The statement's dialect is picked from the static
 * AppContext.dbType at call time. No instance state is kept; the only shared state is read from
 * AppContext.
 */
package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Return values shared by the methods below. -1 means the preliminary delete reported -1, or, in
 * the methods that run several inserts, that one of them went negative. 0 means the delete ran but
 * there was nothing to insert. Methods with a single insert pass executeInsert's result back
 * unchanged. -2 comes only from affectSessionAgents when the user does not confirm. In each method
 * that deletes first, a call replaces the owner's whole set of rows rather than adding to it, and
 * an empty collection simply clears it.
 */
public class CampaignDataInserter
    extends Object
    implements ActionSet
{
    //----------------------------------------------------------------------------------------------------------------
    // links
    //----------------------------------------------------------------------------------------------------------------

    public int linkDefectsToExplSession(Vector defects,
                                        Vector sessions)
    {
        // Replaces the defect links of the given exploratory sessions with links from every given
        // defect. Both arguments are vectors of ids that end up in the SQL text. The delete works
        // on the sessions vector, so defects not listed here lose their link to these sessions.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "linking defects " + defects + " to exploratory session " + sessions + "...");

        // Removes every existing defect link of the listed sessions before anything is inserted.
        // Only -1 counts as failure; any other count, including 0 for sessions without links, lets
        // the method go on.
        int deletedRows = ServiceLocator.getInstance().deleteDefectsFromExplSessions(sessions);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete exploratory sessions defects...");

            return -1;
        }

        // With no defects the method stops after the delete and returns 0, which turns the call
        // into a plain unlink of all defects from these sessions.
        if(defects.size() > 0)
        {
            // This dialect uses INSERT IGNORE, so a defect/session pair that already exists is
            // skipped instead of making the whole multi-row statement fail.
            if(AppContext.dbType == 1)
            {
                // The text between #LOOP_START# and #LOOP_STOP# is the per-row part of the
                // template. Its two placeholders are filled from the sessions and defects vectors,
                // and the last argument is the text placed between repeated rows, as in (5, 9),(6,
                // 9) for defects 5 and 6 with session 9.
                String insertStatement = CSqlUtils.computeMultipleStatement("INSERT IGNORE INTO table_def_expl VALUES #LOOP_START#(#defect_id#, #expl_id#)#LOOP_STOP#",
                                                                            "#expl_id#",
                                                                            sessions,
                                                                            "#defect_id#",
                                                                            defects,
                                                                            ",");

                // The result of executeInsert is returned unchanged, so the caller sees its count
                // or its negative failure value. The leading 2 differs from the 1 used for the
                // single MERGE statements further down.
                return executeInsert((short) 2,
                                     insertStatement,
                                     "defect_id");
            }
            else if(AppContext.dbType == 3)
            {
                // This dialect's INSERT has neither an ignore clause nor a merge. The exact
                // defect/session pairs about to be written are therefore removed first through
                // ServiceLocator.
                ServiceLocator.getInstance().deleteDefectExplLinks(defects, sessions);

                // Each repeat yields "SELECT d, s " and the separator supplies the UNION ALL
                // keyword, so two rows read SELECT 5, 9 UNION ALL SELECT 6, 9, and the INSERT
                // takes that union as its source.
                String insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_expl #LOOP_START#SELECT #defect_id#, #expl_id# #LOOP_STOP#",
                                                                            "#expl_id#",
                                                                            sessions,
                                                                            "#defect_id#",
                                                                            defects,
                                                                            "UNION ALL ");

                return executeInsert((short) 2,
                                     insertStatement,
                                     "defect_id");
            }
            // Oracle: one MERGE per defect/session pair
            else if(AppContext.dbType == 2)
            {
                // Set when any single MERGE reports a negative result. The loops keep running
                // afterwards, so later pairs are still attempted and the failure is reported only
                // once all pairs are done.
                boolean atLeastOneFailure = false;

                // Every defect is paired with every session, one statement per pair: defects [5,
                // 6] with sessions [9, 10, 11] run the MERGE six times.
                for(int nb = 0; nb < defects.size(); nb++)
                {
                    for(int np = 0; np < sessions.size(); np++)
                    {
                        // The MERGE uses a one-row source built from dual and inserts the pair
                        // only when no row with the same defect_id and expl_id exists. This gives
                        // the same skip-existing effect as INSERT IGNORE in the first branch.
                        String insertStatement = "MERGE INTO table_def_expl ttarget USING (     SELECT #defect_id# AS did, #expl_id# AS eid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.eid = ttarget.expl_id) WHEN NOT MATCHED THEN    INSERT (defect_id, expl_id) VALUES (tsource.did, tsource.eid)";
                        // replaceAll rewrites every occurrence of the placeholder, and "" + value
                        // turns the vector element into its string form. A session id of 9 makes
                        // the source read SELECT #defect_id# AS did, 9 AS eid until the next line
                        // fills in the defect.
                        insertStatement = insertStatement.replaceAll("#expl_id#",
                                                                     "" + sessions.get(np));
                        insertStatement = insertStatement.replaceAll("#defect_id#",
                                                                     "" + defects.get(nb));

                        // Each MERGE is sent on its own, with a leading 1 and no column name,
                        // unlike the batched statements that pass 2 and a column name.
                        int inserted = executeInsert((short) 1,
                                                     insertStatement,
                                                     null);
                        if(inserted < 0)
                        {
                            atLeastOneFailure = true;
                        }
                    }
                }

                if(atLeastOneFailure)
                {
                    return -1;
                }

                // Returns the number of pairs attempted, not the rows actually added: 2 defects
                // and 3 sessions give 6 even if some pairs already existed and the MERGE left them
                // alone.
                return defects.size() * sessions.size();
            }

            // Any dbType other than 1, 2 or 3 gives -1, after the existing links were already
            // deleted at the start of the method.
            return -1;
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectUserGroupMembers(String usergroupId,
                                      Vector usergroupMembers)
    {
        // Replaces the member list of one user group. The group id is repeated on every row, while
        // the members vector supplies one user id per row.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting members " + usergroupMembers + " to user group " + usergroupId + "...");

        // Clears the group's current members. Only -1 stops the method, so a group that had no
        // members goes on with a delete count of 0.
        int deletedRows = ServiceLocator.getInstance().deleteMembersFromUserGroup(usergroupId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete user group members...");

            return -1;
        }

        // An empty member vector leaves the group without members and returns 0 without calling
        // executeInsert.
        if(usergroupMembers.size() > 0)
        {
            // Starts empty and is replaced only in the three recognised dbType branches. Whatever
            // the branch, the text is then passed to executeInsert.
            String insertStatement = "";
            // Plain multi-row VALUES list with "," between rows. There is no ignore clause here;
            // the delete above has already removed the group's rows.
            if(AppContext.dbType == 1)
            {
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#",
                                                                     "#usergroup_id#",
                                                                     usergroupId,
                                                                     "#user_id#",
                                                                     usergroupMembers,
                                                                     ",");
            }
            else if(AppContext.dbType == 2)
            {
                // INSERT ALL takes one INTO clause per row, separated here by a space, and must
                // end in a subquery. SELECT * FROM dual provides that subquery, and dual's single
                // row makes each INTO run once.
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                     "#usergroup_id#",
                                                                     usergroupId,
                                                                     "#user_id#",
                                                                     usergroupMembers,
                                                                     " ");
            }
            else if(AppContext.dbType == 3)
            {
                // Rows are chained as SELECTs joined by UNION ALL and fed to a single INSERT, the
                // same shape as the third dialect in linkDefectsToExplSession.
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#",
                                                                     "#usergroup_id#",
                                                                     usergroupId,
                                                                     "#user_id#",
                                                                     usergroupMembers,
                                                                     "UNION ALL ");
            }

            // Returns executeInsert's result directly, with "usergroup_id" as the column name for
            // every dialect.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "usergroup_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectUserGroupRights(String usergroupId,
                                     Vector usergroupFolders,
                                     Vector usergroupCompanies,
                                     Vector usergroupCategories)
    {
        // Replaces the three kinds of access rights of one user group: folders, companies and
        // categories. Each kind is kept in its own table and written by its own statement. The log
        // line shows only the folder ids.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting access rights " + usergroupFolders + " to user group " + usergroupId + "...");

        // A single delete call clears all rights of the group. If it reports -1 the method returns
        // at once, and the else branch holds every insert, so none of them runs after a failed
        // delete.
        int deletedRows = ServiceLocator.getInstance().deleteRightsFromUserGroup(usergroupId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete user group members...");

            return -1;
        }
        else
        {
            // totalInserted adds only results of zero or more, while atLeastOneFailure remembers
            // whether any of the three inserts went negative. The three blocks do not depend on
            // one another, so a failure in one does not skip the next.
            int totalInserted = 0;
            boolean atLeastOneFailure = false;

            // An empty folder vector skips this block entirely, adding nothing to the total and no
            // failure.
            if(usergroupFolders.size() > 0)
            {
                String insertFolderStatement = "";
                if(AppContext.dbType == 1)
                {
                    insertFolderStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#",
                                                                               "#usergroup_id#",
                                                                               usergroupId,
                                                                               "#folder_id#",
                                                                               usergroupFolders,
                                                                               ",");
                }
                else if(AppContext.dbType == 2)
                {
                    insertFolderStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                               "#usergroup_id#",
                                                                               usergroupId,
                                                                               "#folder_id#",
                                                                               usergroupFolders,
                                                                               " ");
                }
                else if(AppContext.dbType == 3)
                {
                    insertFolderStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#",
                                                                               "#usergroup_id#",
                                                                               usergroupId,
                                                                               "#folder_id#",
                                                                               usergroupFolders,
                                                                               "UNION ALL ");
                }

                // The result is checked here rather than returned, because two more tables may
                // still have to be written.
                int inserted = executeInsert((short) 2,
                                             insertFolderStatement,
                                             "usergroup_id");
                if(inserted < 0)
                {
                    atLeastOneFailure = true;
                }
                else
                {
                    totalInserted += inserted;
                }
            }

            // Companies follow the same pattern into their own table. This block runs even if the
            // folder insert failed.
            if(usergroupCompanies.size() > 0)
            {
                String insertCompanyStatement = "";
                if(AppContext.dbType == 1)
                {
                    insertCompanyStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#",
                                                                                "#usergroup_id#",
                                                                                usergroupId,
                                                                                "#company_id#",
                                                                                usergroupCompanies,
                                                                                ",");
                }
                else if(AppContext.dbType == 2)
                {
                    insertCompanyStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                                "#usergroup_id#",
                                                                                usergroupId,
                                                                                "#company_id#",
                                                                                usergroupCompanies,
                                                                                " ");
                }
                else if(AppContext.dbType == 3)
                {
                    insertCompanyStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#",
                                                                                "#usergroup_id#",
                                                                                usergroupId,
                                                                                "#company_id#",
                                                                                usergroupCompanies,
                                                                                "UNION ALL ");
                }

                int inserted = executeInsert((short) 2,
                                             insertCompanyStatement,
                                             "usergroup_id");
                if(inserted < 0)
                {
                    atLeastOneFailure = true;
                }
                else
                {
                    totalInserted += inserted;
                }
            }

            // Categories are the last of the three. With all three vectors empty the method
            // returns 0 after the delete, leaving the group with no rights.
            if(usergroupCategories.size() > 0)
            {
                String insertCategoryStatement = "";
                if(AppContext.dbType == 1)
                {
                    insertCategoryStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#",
                                                                                 "#usergroup_id#",
                                                                                 usergroupId,
                                                                                 "#category_id#",
                                                                                 usergroupCategories,
                                                                                 ",");
                }
                else if(AppContext.dbType == 2)
                {
                    insertCategoryStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                                 "#usergroup_id#",
                                                                                 usergroupId,
                                                                                 "#category_id#",
                                                                                 usergroupCategories,
                                                                                 " ");
                }
                else if(AppContext.dbType == 3)
                {
                    insertCategoryStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#",
                                                                                 "#usergroup_id#",
                                                                                 usergroupId,
                                                                                 "#category_id#",
                                                                                 usergroupCategories,
                                                                                 "UNION ALL ");
                }

                int inserted = executeInsert((short) 2,
                                             insertCategoryStatement,
                                             "usergroup_id");
                if(inserted < 0)
                {
                    atLeastOneFailure = true;
                }
                else
                {
                    totalInserted += inserted;
                }
            }

            // A single failure turns the whole result into -1 even though the other inserts may
            // have written rows. Folders returning 3, companies failing and categories returning 2
            // give -1, not 5.
            if(atLeastOneFailure)
            {
                return -1;
            }

            // Sum of the successful inserts: results of 3, 2 and 4 from the three tables give 9.
            return totalInserted;
        }
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectSessionAgents(String sessionId,
                                   Hashtable agentAllocations,
                                   Hashtable synchroTypes,
                                   boolean checkBeforeDelete)
    {
        // Replaces the agents allocated to a campaign session. agentAllocations feeds both the
        // agent id and the instance index of each row, and synchroTypes feeds the sync type. When
        // checkBeforeDelete is true the user must confirm first.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting agents " + agentAllocations + " to campaign session " + sessionId + "...");

        // The confirmation runs before anything is deleted, so declining leaves the session's
        // agents exactly as they were.
        if(checkBeforeDelete)
        {
            // The dialog texts come from AppContext.translator, and the options array puts the yes
            // label at index 0 and the no label at index 1.
            int choice = CUtils.showQuestionNoYesMessage(AppContext.mainFrame,
                                                         AppContext.translator.getTerm("warning.title.Data_will_be_erase"),
                                                         AppContext.translator.getTerm("warning.content.You_will_loose_former_results"),
                                                         AppContext.translator.getTerm("warning.question.Confirm_choice"),
                                                         3,
                                                         new Object[]{
                                                             AppContext.translator.getTerm("button.yes"),
                                                             AppContext.translator.getTerm("button.no")});
            // Only 0 lets the method continue to the delete. The empty statement makes this branch
            // do nothing and fall through.
            if(choice == 0)
            {
                ;
            }
            else if(choice == 1)
            {
                // Every other choice, including 1, -1 and any unexpected value, returns -2. That
                // code is distinct from the -1 used for database failures, so a caller can tell a
                // declined change from a failed one.
                return -2;
            }
            else if(choice == -1)
            {
                return -2;
            }
            // default: cancel
            else
            {
                return -2;
            }
        }

        // Clears the session's agent rows. This runs whether or not confirmation was asked, and
        // only -1 aborts.
        int deletedRows = ServiceLocator.getInstance().deleteAgentsFromSession(sessionId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete session agents...");

            return -1;
        }

        // With no allocations the session is left without agents and the method returns 0.
        if(agentAllocations.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // This builder takes two placeholders filled from one hashtable, agent id and
                // instance index, plus a second hashtable for the sync type. All three dialects
                // name the four columns explicitly.
                insertStatement = CSqlUtils.computeMultipleStatementToAffectSessionAgents("INSERT INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) VALUES #LOOP_START#(#campaign_session_id#, #agent_id#, #instance_index#, #sync_type#)#LOOP_STOP#",
                                                                                          "#campaign_session_id#",
                                                                                          sessionId,
                                                                                          "#agent_id#",
                                                                                          "#instance_index#",
                                                                                          agentAllocations,
                                                                                          "#sync_type#",
                                                                                          synchroTypes,
                                                                                          ",");
            }
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementToAffectSessionAgents("INSERT ALL #LOOP_START#INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) VALUES (#campaign_session_id#, #agent_id#, #instance_index#, #sync_type#)#LOOP_STOP# SELECT * FROM dual",
                                                                                          "#campaign_session_id#",
                                                                                          sessionId,
                                                                                          "#agent_id#",
                                                                                          "#instance_index#",
                                                                                          agentAllocations,
                                                                                          "#sync_type#",
                                                                                          synchroTypes,
                                                                                          " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementToAffectSessionAgents("INSERT INTO table_instance (campaign_session_id, agent_id, instance_index, sync_type) #LOOP_START#SELECT #campaign_session_id#, #agent_id#, #instance_index#, #sync_type# #LOOP_STOP#",
                                                                                          "#campaign_session_id#",
                                                                                          sessionId,
                                                                                          "#agent_id#",
                                                                                          "#instance_index#",
                                                                                          agentAllocations,
                                                                                          "#sync_type#",
                                                                                          synchroTypes,
                                                                                          "UNION ALL ");
            }

            // The result is returned directly, with "instance_id" as the column name, a column
            // that is not among the four written here.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "instance_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectScheduleAgents(String scheduleId,
                                    Hashtable agentAllocations,
                                    Hashtable synchroTypes)
    {
        // Replaces the agents of a schedule, like affectSessionAgents but with no confirmation
        // step. Each row gets a per-agent instance count (nb_instance) instead of an instance
        // index.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting agents " + agentAllocations + " to schedule " + scheduleId + "...");

        // Clears the schedule's agent rows; -1 is the only failure value checked.
        int deletedRows = ServiceLocator.getInstance().deleteAgentsFromSchedule(scheduleId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete schedule agents...");

            return -1;
        }

        if(agentAllocations.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // No column list is given, so the four values follow the column order of
                // table_sch_agent: schedule, agent, instance count, sync type.
                insertStatement = CSqlUtils.computeMultipleStatementToAffectScheduleAgents("INSERT INTO table_sch_agent VALUES #LOOP_START#(#schedule_id#, #agent_id#, #nb_instance#, #sync_type#)#LOOP_STOP#",
                                                                                           "#schedule_id#",
                                                                                           scheduleId,
                                                                                           "#agent_id#",
                                                                                           "#nb_instance#",
                                                                                           agentAllocations,
                                                                                           "#sync_type#",
                                                                                           synchroTypes,
                                                                                           ",");
            }
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementToAffectScheduleAgents("INSERT ALL #LOOP_START#INTO table_sch_agent VALUES (#schedule_id#, #agent_id#, #nb_instance#, #sync_type#)#LOOP_STOP# SELECT * FROM dual",
                                                                                           "#schedule_id#",
                                                                                           scheduleId,
                                                                                           "#agent_id#",
                                                                                           "#nb_instance#",
                                                                                           agentAllocations,
                                                                                           "#sync_type#",
                                                                                           synchroTypes,
                                                                                           " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementToAffectScheduleAgents("INSERT INTO table_sch_agent #LOOP_START#SELECT #schedule_id#, #agent_id#, #nb_instance#, #sync_type# #LOOP_STOP#",
                                                                                           "#schedule_id#",
                                                                                           scheduleId,
                                                                                           "#agent_id#",
                                                                                           "#nb_instance#",
                                                                                           agentAllocations,
                                                                                           "#sync_type#",
                                                                                           synchroTypes,
                                                                                           "UNION ALL ");
            }

            // Returns the executeInsert result with "schedule_id" as the column name.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "schedule_id");
        }
        else
        {
            // An empty allocation table leaves the schedule without agents.
            return 0;
        }
    }

    //----------------------------------------------------------------------------------------------------------------

    public synchronized int updateInstanceSyncId(String instanceId,
                                                 String categoryId,
                                                 String syncId)
    {
        // Adds one sync row linking an instance and a category to a sync id. Unlike the other
        // methods there is no delete first and no dialect choice: the same single-row INSERT is
        // used for every dbType. The method is synchronized, so concurrent calls on one object run
        // one after another.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "update instance " + instanceId + " category " + categoryId + " to sync id " + syncId + "...");

        // No column list, so the three values rely on the column order of table_sync.
        String insertStatement = "INSERT INTO table_sync VALUES (#instance_id#, #category_id#, #sync_id#)";
        // Each pair maps a placeholder to the value that replaces it: instance 12, category 3 and
        // sync id 7 give INSERT INTO table_sync VALUES (12, 3, 7).
        insertStatement = CSqlUtils.computeStatement(insertStatement,
                                                     new String[][]
                                                         {
                                                             {"#instance_id#", instanceId},
                                                             {"#category_id#", categoryId},
                                                             {"#sync_id#", syncId}
                                                         });

        // A single statement, hence the leading 1 as in the MERGE calls of
        // linkDefectsToExplSession. The result is returned unchanged.
        return executeInsert((short) 1,
                             insertStatement,
                             "instance_id");
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectSessionMonitoredServers(String sessionId,
                                             Vector servers)
    {
        // Replaces the monitored servers of a campaign session. The servers vector holds one
        // monitored id per row, and the session id is repeated on each.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting monitored servers " + servers + " to campaign session " + sessionId + "...");

        // Clears the session's monitored servers first; -1 aborts with -1.
        int deletedRows = ServiceLocator.getInstance().deleteServersFromSession(sessionId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete session monitored servers...");

            return -1;
        }

        if(servers.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // This form names the two columns it fills and leaves the table's other columns
                // out of the statement.
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_monitor (campaign_session_id, monitored_id) VALUES #LOOP_START#(#campaign_session_id#, #monitored_id#)#LOOP_STOP#",
                                                                     "#campaign_session_id#",
                                                                     sessionId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     ",");
            }
            else if(AppContext.dbType == 2)
            {
                // The Oracle form lists no columns. It therefore passes NULL as the first of three
                // values, where the other two dialects name only campaign_session_id and
                // monitored_id.
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_monitor VALUES (NULL, #campaign_session_id#, #monitored_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                     "#campaign_session_id#",
                                                                     sessionId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_monitor (campaign_session_id, monitored_id) #LOOP_START#SELECT #campaign_session_id#, #monitored_id# #LOOP_STOP#",
                                                                     "#campaign_session_id#",
                                                                     sessionId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     "UNION ALL ");
            }

            // Returns executeInsert's result, passing "monitor_id" as the column name.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "monitor_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectScheduleMonitoredServers(String scheduleId,
                                              Vector servers)
    {
        // Replaces the monitored servers of a schedule, with the same flow as
        // affectSessionMonitoredServers but on table_sch_monitored.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting monitored servers " + servers + " to schedule " + scheduleId + "...");

        // Clears the schedule's monitored servers; -1 aborts.
        int deletedRows = ServiceLocator.getInstance().deleteServersFromSchedule(scheduleId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete schedule monitored servers...");

            return -1;
        }

        if(servers.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // Two values per row and no column list, the same in all three dialects of this
                // method.
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_sch_monitored VALUES #LOOP_START#(#schedule_id#, #monitored_id#)#LOOP_STOP#",
                                                                     "#schedule_id#",
                                                                     scheduleId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     ",");
            }
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_sch_monitored VALUES (#schedule_id#, #monitored_id#)#LOOP_STOP# SELECT * FROM dual",
                                                                     "#schedule_id#",
                                                                     scheduleId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatement("INSERT INTO table_sch_monitored #LOOP_START#SELECT #schedule_id#, #monitored_id# #LOOP_STOP#",
                                                                     "#schedule_id#",
                                                                     scheduleId,
                                                                     "#monitored_id#",
                                                                     servers,
                                                                     "UNION ALL ");
            }

            // Returns the executeInsert result with "schedule_id" as the column name, or falls
            // through to 0 below when servers is empty.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "schedule_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectTestBooleanAttributes(Hashtable booleanAttributes,
                                           String testId)
    {
        // Replaces the boolean attribute values of a test. booleanAttributes supplies both the
        // attribute id and its value for each row, and the test id is repeated on every row.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting boolean attributes " + booleanAttributes + " to test " + testId + "...");

        // Removes the test's current boolean values; -1 aborts before any insert is built.
        int deletedRows = ServiceLocator.getInstance().deleteBooleanAttributesFromTest(testId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete boolean attr...");

            return -1;
        }

        if(booleanAttributes.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // The value placeholder is not quoted, so each value goes into the SQL as a bare
                // literal. The integer and string attribute methods wrap it in quotes instead.
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_boolean VALUES #LOOP_START#(#test_id#, #attr_boolean_id#, #test_attr_boolean#)#LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#test_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               ",");
            }
            // Oracle
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_test_attr_boolean VALUES (#test_id#, #attr_boolean_id#, #test_attr_boolean#)#LOOP_STOP# SELECT * FROM dual",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#test_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_boolean #LOOP_START#SELECT #test_id#, #attr_boolean_id#, #test_attr_boolean# #LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#test_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               "UNION ALL ");
            }

            // Returns executeInsert's result with "test_id" as the column name. An empty hashtable
            // falls through to 0 and leaves the test with no boolean attributes.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "test_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectTestIntegerAttributes(Hashtable integerAttributes,
                                           String testId)
    {
        // Replaces the integer attribute values of a test, with the same delete-then-insert flow
        // as affectTestBooleanAttributes.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting integer attributes " + integerAttributes + " to test " + testId + "...");

        // -1 from the delete is the only failure checked before the insert is built.
        int deletedRows = ServiceLocator.getInstance().deleteIntegerAttributesFromTest(testId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete integer attr...");

            return -1;
        }

        if(integerAttributes.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // The value placeholder sits inside single quotes, so a value of 42 is written as
                // the string literal '42' in all three dialects.
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_integer VALUES #LOOP_START#(#test_id#, #attr_integer_id#, '#test_attr_integer#')#LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_integer_id#",
                                                                                               "#test_attr_integer#",
                                                                                               integerAttributes,
                                                                                               ",");
            }
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_test_attr_integer VALUES (#test_id#, #attr_integer_id#, '#test_attr_integer#')#LOOP_STOP# SELECT * FROM dual",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_integer_id#",
                                                                                               "#test_attr_integer#",
                                                                                               integerAttributes,
                                                                                               " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_integer #LOOP_START#SELECT #test_id#, #attr_integer_id#, '#test_attr_integer#' #LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_integer_id#",
                                                                                               "#test_attr_integer#",
                                                                                               integerAttributes,
                                                                                               "UNION ALL ");
            }

            // Result passed through unchanged; an empty hashtable returns 0 below.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "test_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectTestStringAttributes(Hashtable stringAttributes,
                                          String testId)
    {
        // Replaces the string attribute values of a test, the same flow as the integer version but
        // on table_test_attr_string.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting string attributes " + stringAttributes + " to test " + testId + "...");

        // Clears the test's string values first; -1 aborts.
        int deletedRows = ServiceLocator.getInstance().deleteStringAttributesFromTest(testId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete string attr...");

            return -1;
        }

        if(stringAttributes.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // The value is placed inside single quotes, so an attribute value abc makes the
                // row read (testId, attrId, 'abc').
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_string VALUES #LOOP_START#(#test_id#, #attr_string_id#, '#test_attr_string#')#LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_string_id#",
                                                                                               "#test_attr_string#",
                                                                                               stringAttributes,
                                                                                               ",");
            }
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_test_attr_string VALUES (#test_id#, #attr_string_id#, '#test_attr_string#')#LOOP_STOP# SELECT * FROM dual",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_string_id#",
                                                                                               "#test_attr_string#",
                                                                                               stringAttributes,
                                                                                               " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_test_attr_string #LOOP_START#SELECT #test_id#, #attr_string_id#, '#test_attr_string#' #LOOP_STOP#",
                                                                                               "#test_id#",
                                                                                               testId,
                                                                                               "#attr_string_id#",
                                                                                               "#test_attr_string#",
                                                                                               stringAttributes,
                                                                                               "UNION ALL ");
            }

            // Returns executeInsert's result with "test_id" as the column name; an empty hashtable
            // returns 0 below.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "test_id");
        }

        return 0;
    }

    //----------------------------------------------------------------------------------------------------------------

    public int affectExplBooleanAttributes(Hashtable booleanAttributes,
                                           String explId)
    {
        // Replaces the boolean attribute values of an exploratory session, the counterpart of
        // affectTestBooleanAttributes for table_expl_attr_boolean.
        CTraceUtils.trace((short) 3,
                          true,
                          "[thread utils  ]  ",
                          "affecting boolean attributes " + booleanAttributes + " to exploratory session " + explId + "...");

        // The delete goes through a ServiceLocator method for exploratory sessions; -1 aborts.
        int deletedRows = ServiceLocator.getInstance().deleteBooleanAttributesFromExplSession(explId);
        if(deletedRows == -1)
        {
            CTraceUtils.trace((short) 3,
                              true,
                              "[thread utils  ]  ",
                              "couldn't delete boolean attr...");

            return -1;
        }

        if(booleanAttributes.size() > 0)
        {
            String insertStatement = "";
            if(AppContext.dbType == 1)
            {
                // Values are unquoted, as in the test boolean version, and the session id is
                // repeated on every row.
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_expl_attr_boolean VALUES #LOOP_START#(#expl_id#, #attr_boolean_id#, #expl_attr_boolean#)#LOOP_STOP#",
                                                                                               "#expl_id#",
                                                                                               explId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#expl_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               ",");
            }
            // Oracle
            else if(AppContext.dbType == 2)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT ALL #LOOP_START#INTO table_expl_attr_boolean VALUES (#expl_id#, #attr_boolean_id#, #expl_attr_boolean#)#LOOP_STOP# SELECT * FROM dual",
                                                                                               "#expl_id#",
                                                                                               explId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#expl_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               " ");
            }
            else if(AppContext.dbType == 3)
            {
                insertStatement = CSqlUtils.computeMultipleStatementWithHashtableIntegerString("INSERT INTO table_expl_attr_boolean #LOOP_START#SELECT #expl_id#, #attr_boolean_id#, #expl_attr_boolean# #LOOP_STOP#",
                                                                                               "#expl_id#",
                                                                                               explId,
                                                                                               "#attr_boolean_id#",
                                                                                               "#expl_attr_boolean#",
                                                                                               booleanAttributes,
                                                                                               "UNION ALL ");
            }

            // Returns executeInsert's result with "expl_id" as the column name. An empty hashtable
            // returns 0 below, leaving the session with no boolean attributes.
            return executeInsert((short) 2,
                                 insertStatement,
                                 "expl_id");
        }

        return 0;
    }
}
