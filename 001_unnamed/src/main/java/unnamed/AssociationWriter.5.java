package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes association rows and calendar rows. Each setX method first clears the existing rows for
 * its fixed id through AssociationCleaner and then calls the matching addX. A set therefore
 * replaces the whole list, while an add only appends. The int result is -1 when an id fails the
 * integer check or the clearing fails, and 0 when there is nothing to insert.
 */
public class AssociationWriter implements DatabaseService {

    /**
     * Returns true only when the trimmed text of the value parses as a long. So " 42 " and "-7"
     * pass, while null, "", "4.2" and anything beyond the long range fail. The ids checked with it
     * are written into statements unquoted, which is why each add method returns -1 before
     * building any SQL when one fails.
     */
    private static boolean isInteger(Object value) {
        if (value == null) {
            return false;
        }
        try {
            Long.parseLong(value.toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An empty vector passes, since no element can fail, while a null vector throws from
     * values.size(). Elements may be numbers or strings, because only their toString() text is
     * parsed.
     */
    private static boolean isIntegerList(Vector values) {
        for (int i = 0; i < values.size(); i++) {
            if (!isInteger(values.get(i))) {
                return false;
            }
        }
        return true;
    }

    public int addAbsence(String user_id, String type, String start_date, String stop_date, String comments, String status) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting absence from " + start_date + " to " + stop_date + "...");
        // user_id, type and status go into the statement unquoted, so all three are checked.
        // comments goes in quoted after escaping, and both dates are formatted for the configured
        // database type.
        if (!isInteger(user_id) || !isInteger(type) || !isInteger(status)) {
            return -1;
        }
        return executeStatement((short) 1, CSqlUtils.computeStatement("INSERT INTO table_absence (user_id, type, start_date, stop_date, comments, status) VALUES (#user_id#, #type#, #start_date#, #stop_date#, #comments#, #status#)", new String[][] {{"#user_id#", user_id}, {"#type#", type}, {"#start_date#", CSqlUtils.dateTime(start_date, AppContext.databaseType)}, {"#stop_date#", CSqlUtils.dateTime(stop_date, AppContext.databaseType)}, {"#comments#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"}, {"#status#", status}}), "absence_id");
    }

    public int addHoliday(String country_id, String start_date, String stop_date, String comments) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting holiday from " + start_date + " to " + stop_date + "...");
        // country_id is written as quoted, escaped text like comments, so nothing here goes
        // through the integer check.
        return executeStatement((short) 1, CSqlUtils.computeStatement("INSERT INTO table_holiday (country_id, start_date, stop_date, comments) VALUES (#country_id#, #start_date#, #stop_date#, #comments#)", new String[][] {{"#country_id#", "'" + CTextUtils.escapeStringForDatabase(country_id) + "'"}, {"#start_date#", CSqlUtils.dateTime(start_date, AppContext.databaseType)}, {"#stop_date#", CSqlUtils.dateTime(stop_date, AppContext.databaseType)}, {"#comments#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"}}), "holiday_id");
    }

    public int assignDevelopersToSprint(String sprint_id, Hashtable developers) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting developers " + developers + " to sprint " + sprint_id + "...");
        if (!isInteger(sprint_id)) {
            return -1;
        }
        // The sprint's current developers are removed first, so the hashtable must hold the
        // complete new list. An empty hashtable only clears the sprint and returns 0, and a failed
        // delete returns -1 with nothing inserted.
        if (AssociationCleaner.getInstance().deleteSprintDevelopers(sprint_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete developers...");
            return -1;
        }
        if (developers.size() > 0) {
            String s_request = "";

            // one multi-row insert, written in the syntax of the configured database type
            if (AppContext.databaseType == 1) {
                // Each entry of developers yields one row with sprint_id repeated. The entry fills
                // the user_id and availability columns.
                s_request = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger("INSERT INTO table_sprint_developer VALUES #LOOP_START#(#sprint_id#, #user_id#, #availability#)#LOOP_STOP#", "#sprint_id#", sprint_id, "#user_id#", "#availability#", developers, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger("INSERT ALL #LOOP_START#INTO table_sprint_developer VALUES (#sprint_id#, #user_id#, #availability#)#LOOP_STOP# SELECT * FROM dual", "#sprint_id#", sprint_id, "#user_id#", "#availability#", developers, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger("INSERT INTO table_sprint_developer #LOOP_START#SELECT #sprint_id#, #user_id#, #availability# #LOOP_STOP#", "#sprint_id#", sprint_id, "#user_id#", "#availability#", developers, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "sprint_id");
        } else {
            return 0;
        }
    }

    public int assignTasksToSprint(String sprint_id, Hashtable tasks, Hashtable assigned_to) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tasks " + tasks + "/" + assigned_to + " to sprint " + sprint_id + "...");
        if (!isInteger(sprint_id)) {
            return -1;
        }
        // Same replace order as assignDevelopersToSprint: the sprint's tasks are deleted before
        // the new ones are written.
        if (AssociationCleaner.getInstance().deleteSprintTasks(sprint_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tasks...");
            return -1;
        }
        if (tasks.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // One row per entry of tasks, with assigned_to passed as a second hashtable for
                // the assigned_to column. Only the size of tasks decides whether anything is
                // inserted.
                s_request = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger("INSERT INTO table_sprint_task VALUES #LOOP_START#(#sprint_id#, #task_id#, #progress#, #assigned_to#)#LOOP_STOP#", "#sprint_id#", sprint_id, "#task_id#", "#progress#", tasks, "#assigned_to#", assigned_to, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger("INSERT ALL #LOOP_START#INTO table_sprint_task VALUES (#sprint_id#, #task_id#, #progress#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual", "#sprint_id#", sprint_id, "#task_id#", "#progress#", tasks, "#assigned_to#", assigned_to, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger("INSERT INTO table_sprint_task #LOOP_START#SELECT #sprint_id#, #task_id#, #progress#, #assigned_to# #LOOP_STOP#", "#sprint_id#", sprint_id, "#task_id#", "#progress#", tasks, "#assigned_to#", assigned_to, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "sprint_id");
        } else {
            return 0;
        }
    }

    public int setSutRequirements(Vector requirements, String sut_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to sut " + sut_id + "...");
        // The clearing runs before any id check, since sut_id and the list are checked only inside
        // addSutRequirements. A delete result of -1 stops the call before anything is inserted.
        if (AssociationCleaner.getInstance().deleteSutRequirements(sut_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
            return -1;
        }
        // An empty vector reaches the return 0 branch, so a set with no requirements leaves the
        // sut with none.
        return addSutRequirements(requirements, sut_id);
    }

    public int addSutRequirements(Vector requirements, String sut_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirements + " to sut " + sut_id + "...");
        if (!isInteger(sut_id) || !isIntegerList(requirements)) {
            return -1;
        }
        if (requirements.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // Example: sut 2 with requirements [4, 9]. Type 1 gives one VALUES list (2, 4),(2,
                // 9). Type 2 repeats INTO table_sut_req VALUES (...) separated by spaces and
                // closes with SELECT * FROM dual. Type 3 chains SELECT 2, 4 UNION ALL SELECT 2, 9.
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_sut_req VALUES #LOOP_START#(#sut_id#, #requirement_id#)#LOOP_STOP#", "#sut_id#", sut_id, "#requirement_id#", requirements, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_sut_req VALUES (#sut_id#, #requirement_id#)#LOOP_STOP# SELECT * FROM dual", "#sut_id#", sut_id, "#requirement_id#", requirements, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_sut_req #LOOP_START#SELECT #sut_id#, #requirement_id# #LOOP_STOP#", "#sut_id#", sut_id, "#requirement_id#", requirements, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "sut_id");
        } else {
            return 0;
        }
    }

    public int setTestRequirements(Vector requirements, String test_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to test " + test_id + "...");
        // As with the other set methods, test_id and the list are checked only in
        // addTestRequirements, after the clearing.
        if (AssociationCleaner.getInstance().deleteTestRequirements(test_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
            return -1;
        }
        return addTestRequirements(requirements, test_id);
    }

    public int addTestRequirements(Vector requirements, String test_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirements + " to test " + test_id + "...");
        if (!isInteger(test_id) || !isIntegerList(requirements)) {
            return -1;
        }
        if (requirements.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // table_req_test keeps requirement_id in the first column and test_id in the
                // second whichever side is fixed, so here the fixed test_id fills the second slot
                // of every row. addRequirementTests writes the same table with the roles swapped,
                // and both templates must keep the table's column order.
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_test VALUES #LOOP_START#(#requirement_id#, #test_id#)#LOOP_STOP#", "#test_id#", test_id, "#requirement_id#", requirements, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_req_test VALUES (#requirement_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", test_id, "#requirement_id#", requirements, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_test #LOOP_START#SELECT #requirement_id#, #test_id# #LOOP_STOP#", "#test_id#", test_id, "#requirement_id#", requirements, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setRequirementSuts(Vector suts, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting suts " + suts + " to requirement " + requirement_id + "...");
        // deleteRequirementSuts takes a list of requirement ids, so the single id is wrapped in a
        // one-element vector. setSpecificationRequirements and setRequirementTests do the same for
        // their cleaners.
        Vector requirements = new Vector();
        requirements.add(requirement_id);
        if (AssociationCleaner.getInstance().deleteRequirementSuts(requirements) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete suts...");
            return -1;
        }
        return addRequirementSuts(suts, requirement_id);
    }

    public int addRequirementSuts(Vector suts, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add suts " + suts + " to requirement " + requirement_id + "...");
        if (!isInteger(requirement_id) || !isIntegerList(suts)) {
            return -1;
        }
        if (suts.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // Same table and column order as addSutRequirements, but here requirement_id is
                // the value repeated in every row and each sut supplies the varying sut_id.
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_sut_req VALUES #LOOP_START#(#sut_id#, #requirement_id#)#LOOP_STOP#", "#requirement_id#", requirement_id, "#sut_id#", suts, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_sut_req VALUES (#sut_id#, #requirement_id#)#LOOP_STOP# SELECT * FROM dual", "#requirement_id#", requirement_id, "#sut_id#", suts, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_sut_req #LOOP_START#SELECT #sut_id#, #requirement_id# #LOOP_STOP#", "#requirement_id#", requirement_id, "#sut_id#", suts, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "sut_id");
        } else {
            return 0;
        }
    }

    public int setRequirementSpecifications(Vector specifications, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting specifications " + specifications + " to requirement " + requirement_id + "...");
        // requirement_id is passed to the cleaner as a plain string here, unlike
        // setRequirementSuts which wraps it in a vector.
        if (AssociationCleaner.getInstance().deleteRequirementSpecifications(requirement_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete specifications...");
            return -1;
        }
        return addRequirementSpecifications(specifications, requirement_id);
    }

    public int addRequirementSpecifications(Vector specifications, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add specifications " + specifications + " to requirement " + requirement_id + "...");
        if (!isInteger(requirement_id) || !isIntegerList(specifications)) {
            return -1;
        }
        if (specifications.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_spec VALUES #LOOP_START#(#requirement_id#, #specification_id#)#LOOP_STOP#", "#requirement_id#", requirement_id, "#specification_id#", specifications, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_req_spec VALUES (#requirement_id#, #specification_id#)#LOOP_STOP# SELECT * FROM dual", "#requirement_id#", requirement_id, "#specification_id#", specifications, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_spec #LOOP_START#SELECT #requirement_id#, #specification_id# #LOOP_STOP#", "#requirement_id#", requirement_id, "#specification_id#", specifications, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setSpecificationRequirements(Vector requirements, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to specification " + specification_id + "...");
        Vector vector_specification_id = new Vector();
        vector_specification_id.add(specification_id);
        if (AssociationCleaner.getInstance().deleteSpecificationRequirements(vector_specification_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
            return -1;
        }
        return addSpecificationRequirements(requirements, specification_id);
    }

    public int addSpecificationRequirements(Vector requirements, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirements + " to specification " + specification_id + "...");
        if (!isInteger(specification_id) || !isIntegerList(requirements)) {
            return -1;
        }
        if (requirements.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // Same table as addRequirementSpecifications with the roles swapped.
                // specification_id is repeated and the requirements vary, still written in the
                // table's (requirement_id, specification_id) order.
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_spec VALUES #LOOP_START#(#requirement_id#, #specification_id#)#LOOP_STOP#", "#specification_id#", specification_id, "#requirement_id#", requirements, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_req_spec VALUES (#requirement_id#, #specification_id#)#LOOP_STOP# SELECT * FROM dual", "#specification_id#", specification_id, "#requirement_id#", requirements, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_spec #LOOP_START#SELECT #requirement_id#, #specification_id# #LOOP_STOP#", "#specification_id#", specification_id, "#requirement_id#", requirements, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setSpecificationTests(Vector tests, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + tests + " to specification " + specification_id + "...");
        // The specification's tests are cleared first, and an empty vector then leaves it with
        // none.
        if (AssociationCleaner.getInstance().deleteSpecificationTests(specification_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
            return -1;
        }
        return addSpecificationTests(tests, specification_id);
    }

    public int addSpecificationTests(Vector tests, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add tests " + tests + " to specification " + specification_id + "...");
        if (!isInteger(specification_id) || !isIntegerList(tests)) {
            return -1;
        }
        if (tests.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_spec_test VALUES #LOOP_START#(#specification_id#, #test_id#)#LOOP_STOP#", "#specification_id#", specification_id, "#test_id#", tests, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_spec_test VALUES (#specification_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#specification_id#", specification_id, "#test_id#", tests, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_spec_test #LOOP_START#SELECT #specification_id#, #test_id# #LOOP_STOP#", "#specification_id#", specification_id, "#test_id#", tests, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "specification_id");
        } else {
            return 0;
        }
    }

    public int setRequirementTests(Vector tests, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + tests + " to requirement " + requirement_id + "...");
        Vector vector_requirement_id = new Vector();
        vector_requirement_id.add(requirement_id);
        if (AssociationCleaner.getInstance().deleteRequirementTests(vector_requirement_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
            return -1;
        }
        return addRequirementTests(tests, requirement_id);
    }

    public int addRequirementTests(Vector tests, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add tests " + tests + " to requirement " + requirement_id + "...");
        if (!isInteger(requirement_id) || !isIntegerList(tests)) {
            return -1;
        }
        if (tests.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_test VALUES #LOOP_START#(#requirement_id#, #test_id#)#LOOP_STOP#", "#requirement_id#", requirement_id, "#test_id#", tests, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_req_test VALUES (#requirement_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#requirement_id#", requirement_id, "#test_id#", tests, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_req_test #LOOP_START#SELECT #requirement_id#, #test_id# #LOOP_STOP#", "#requirement_id#", requirement_id, "#test_id#", tests, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setUserGroupUsers(Vector users, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting users " + users + " to user group " + usergroup_id + "...");
        // The group's users are cleared first, so users must be the full membership. A -1 from the
        // delete stops before any insert.
        if (AssociationCleaner.getInstance().deleteUserGroupUsers(usergroup_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete users...");
            return -1;
        }
        return addUserGroupUsers(users, usergroup_id);
    }

    public int addUserGroupUsers(Vector users, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add users " + users + " to user group " + usergroup_id + "...");
        if (!isInteger(usergroup_id) || !isIntegerList(users)) {
            return -1;
        }
        if (users.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#", "#usergroup_id#", usergroup_id, "#user_id#", users, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", usergroup_id, "#user_id#", users, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#", "#usergroup_id#", usergroup_id, "#user_id#", users, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }

    public int setUserUserGroups(Vector usergroups, String user_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting user " + user_id + " to user groups " + usergroups + "...");
        // Only the memberships of this user are cleared. Other users of the same groups keep their
        // rows.
        if (AssociationCleaner.getInstance().deleteUserUserGroups(user_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete user groups...");
            return -1;
        }
        return addUserUserGroups(usergroups, user_id);
    }

    public int addUserUserGroups(Vector usergroups, String user_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add user " + user_id + " to user group " + usergroups + "...");
        if (!isInteger(user_id) || !isIntegerList(usergroups)) {
            return -1;
        }
        if (usergroups.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                // Same table as addUserGroupUsers, but user_id is repeated and each user group
                // becomes one row, kept in the table's (usergroup_id, user_id) order.
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#", "#user_id#", user_id, "#usergroup_id#", usergroups, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual", "#user_id#", user_id, "#usergroup_id#", usergroups, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#", "#user_id#", user_id, "#usergroup_id#", usergroups, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }

    public int setUserGroupFolders(Vector folders, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting folders " + folders + " to user group " + usergroup_id + "...");
        // The group's folders are cleared first, and an empty vector then leaves the group with no
        // folders.
        if (AssociationCleaner.getInstance().deleteUserGroupFolders(usergroup_id) == -1) {
            CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete folders...");
            return -1;
        }
        return addUserGroupFolders(folders, usergroup_id);
    }

    public int addUserGroupFolders(Vector folders, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add folders " + folders + " to user group " + usergroup_id + "...");
        if (!isInteger(usergroup_id) || !isIntegerList(folders)) {
            return -1;
        }
        if (folders.size() > 0) {
            String s_request = "";

            if (AppContext.databaseType == 1) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#", "#usergroup_id#", usergroup_id, "#folder_id#", folders, ",");
            } else if (AppContext.databaseType == 2) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", usergroup_id, "#folder_id#", folders, " ");
            } else if (AppContext.databaseType == 3) {
                s_request = CSqlUtils.computeMultipleStatement("INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#", "#usergroup_id#", usergroup_id, "#folder_id#", folders, "UNION ALL ");
            }
            return executeStatement((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }

}
