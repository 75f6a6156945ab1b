package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;

public class AssociationWriter implements AppConstants {

    public int insertCompany(String company) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting company " + company + "...");

        String ls_statement = "INSERT INTO table_company"
                            + " (company_name)"
                            + " VALUES (#company_name#)";
        String[][] args =   {   {"#company_name#", "'" + CTextUtils.escapeStringForDatabase(company) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "company_id");
    }

    public int insertCategory(String category, String category_description, String category_launcher) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting category " + category + "...");

        String ls_statement = "INSERT INTO table_category"
                            + " (category_name, category_envDesc, category_jarName)"
                            + " VALUES (#category_name#, #category_description#, #category_launcher#)";
        String[][] args =   {   {"#category_name#", "'" + CTextUtils.escapeStringForDatabase(category) + "'"},
                                {"#category_description#", "'" + CTextUtils.escapeStringForDatabase(category_description) + "'"},
                                {"#category_launcher#", "'" + CTextUtils.escapeStringForDatabase(category_launcher) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "category_id");
    }

    public int insertUser(String folderId, String user_name, String user_password, String user_local, String user_email, String user_enabled, String country_id, String userProfileId, String ldap, String ldap_dn) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting user " + user_name + " in folder " + folderId + "...");

        String ls_statement = "INSERT INTO table_user"
                            + " (user_name, folder_id, user_password, user_local, user_email, user_enabled, country_id, userprofile_id, ldap, ldap_dn)"
                            + " VALUES (#user_name#, #folder_id#, #user_password#, #user_local#, #user_email#, #user_enabled#, #country_id#, #userprofile_id#, #ldap#, #ldap_dn#)";
        String[][] args =   {   {"#user_name#", "'" + CTextUtils.escapeStringForDatabase(user_name) + "'"},
                                {"#user_password#", "'" + CTextUtils.escapeStringForDatabase(user_password) + "'"},
                                {"#folder_id#", folderId},
                                {"#user_local#", "'" + CTextUtils.escapeStringForDatabase(user_local) + "'"},
                                {"#user_email#", "'" + CTextUtils.escapeStringForDatabase(user_email) + "'"},
                                {"#user_enabled#", user_enabled},
                                {"#country_id#", "'" + CTextUtils.escapeStringForDatabase(country_id) + "'"},
                                {"#userprofile_id#", userProfileId},
                                {"#ldap#", ldap},
                                {"#ldap_dn#", "'" + CTextUtils.escapeStringForDatabase(ldap_dn) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "user_id");
    }

    public int insertUserProfile(String userProfile, String userProfile_rights) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting user profile " + userProfile + "...");

        String ls_statement = "INSERT INTO table_userprofile"
                            + " (userprofile_name, rights)"
                            + " VALUES (#userprofile_name#, #rights#)";
        String[][] args =   {   {"#userprofile_name#", "'" + CTextUtils.escapeStringForDatabase(userProfile) + "'"},
                                {"#rights#", "'" + CTextUtils.escapeStringForDatabase(userProfile_rights) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "userprofile_id");
    }

    public int insertUserGroup(String folderId, String usergroup_name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting user group " + usergroup_name + " in folder " + folderId + "...");

        String ls_statement = "INSERT INTO table_usergroup"
                            + " (usergroup_name, folder_id)"
                            + "VALUES (#usergroup_name#, #folder_id#)";
        String[][] args =   {   {"#usergroup_name#", "'" + CTextUtils.escapeStringForDatabase(usergroup_name) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "usergroup_id");
    }

    public int insertSut(String folderId, String sut_name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sut " + sut_name + " in folder " + folderId + "...");

        String ls_statement = "INSERT INTO table_sut"
                            + " (sut_name, folder_id)"
                            + " VALUES (#sut_name#, #folder_id#)";
        String[][] args =   {   {"#sut_name#", "'" + CTextUtils.escapeStringForDatabase(sut_name) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "sut_id");
    }

    public int insertSutData(String sutId, String sutVersion, String sutRevision, String sutCoverage) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sut content for sut " + sutId + "...");

        String ls_statement = "INSERT INTO table_sut_data"
                            + " (sut_id, sut_version, date_submitted, revision, coverage)"
                            + " VALUES (#sut_id#, #sut_version#, #date_submitted#, #revision#, #coverage#)";
        String[][] args =   {   {"#sut_id#", sutId},
                                {"#sut_version#", "'" + CTextUtils.escapeStringForDatabase(sutVersion) + "'"},
                                {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(Calendar.getInstance()), AppContext.databaseType)},
                                {"#revision#", sutRevision},
                                {"#coverage#", sutCoverage}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "data_id");
    }

    public int insertAgent(String folderId, String agent_name, String agent_os, String agent_description) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting agent " + agent_name + " " + agent_os + " in folder "+ folderId + "...");

        String ls_statement = "INSERT INTO table_agent"
                            + " (agent_name, agent_os, agent_description, folder_id)"
                            + " VALUES (#agent_name#, #agent_os#, #agent_description#, #folder_id#)";
        String[][] args =   {   {"#agent_name#", "'" + CTextUtils.escapeStringForDatabase(agent_name) + "'"},
                                {"#agent_os#", "'" + CTextUtils.escapeStringForDatabase(agent_os) +  "'"},
                                {"#agent_description#", "'" + CTextUtils.escapeStringForDatabase(agent_description) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "agent_id");
    }

    public int insertSqlReport(String folderId, String sqlReport_name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sql report " + sqlReport_name + " in folder "+ folderId + "...");

        String ls_statement = "INSERT INTO table_sqlreport"
                            + " (sqlreport_name, folder_id)"
                            + " VALUES (#sqlreport_name#, #folder_id#)";
        String[][] args =   {   {"#sqlreport_name#", "'" + CTextUtils.escapeStringForDatabase(sqlReport_name) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "sqlreport_id");
    }

    public int insertSqlReportData(String sqlReportId, String query, String revision) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sql report content for sql report " + sqlReportId + "...");

        String ls_statement = "INSERT INTO table_sqlreport_data"
                            + " (sqlreport_id, query, date_submitted, revision)"
                            + " VALUES (#sqlreport_id#, #query#, #date_submitted#, #revision#)";
        String[][] args =   {   {"#sqlreport_id#", sqlReportId},
                                {"#query#", "'" + CTextUtils.escapeStringForDatabase(query) + "'"},
                                {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(Calendar.getInstance()), AppContext.databaseType)},
                                {"#revision#", revision}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "data_id");
    }

    public int insertGenericRequirement(String externalId, String folderId) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting requirement " + externalId + " in folder "+ folderId + "...");

        String ls_statement = "INSERT INTO table_req_generic"
                            + " (folder_id, external_id)"
                            + " VALUES (#folder_id#, #external_id#)";
        String[][] args =   {   {"#external_id#", externalId},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "requirement_id");
    }

    public int insertIntRequirement(String folderId, String requirement_name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting requirement " + requirement_name + " in folder "+ folderId + "...");

        String ls_statement = "INSERT INTO table_req_int"
                            + " (folder_id, requirement_name)"
                            + " VALUES (#folder_id#, #requirement_name#)";
        String[][] args =   {   {"#requirement_name#", "'" + CTextUtils.escapeStringForDatabase(requirement_name) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "requirement_id");
    }

    /* database types 1 and 3 take the description inline, type 2 binds it as a statement parameter */
    public int insertRequirementData(String requirementId, String requirement_description, String type, String priority, String status, String revision, String coverage) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting requirement content for requirement " + requirementId + "...");

        Calendar now = Calendar.getInstance();

        if (AppContext.databaseType == 1 || AppContext.databaseType == 3)
        {
            String ls_statement = "INSERT INTO table_req_int_data"
                                + " (requirement_id, requirement_description, type, priority, status, date_submitted, revision, coverage)"
                                + " VALUES (#requirement_id#, #requirement_description#, #type#, #priority#, #status#, #date_submitted#, #revision#, #coverage#)";
            String[][] args =   {   {"#requirement_id#", requirementId},
                                    {"#requirement_description#", "'" + CTextUtils.escapeStringForDatabase(requirement_description) + "'"},
                                    {"#type#", type},
                                    {"#priority#", priority},
                                    {"#status#", status},
                                    {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
                                    {"#revision#", revision},
                                    {"#coverage#", coverage}
                                };

            ls_statement = CSqlUtils.computeStatement(ls_statement, args);

            return executeInsert((short) 1, ls_statement, "data_id");
        }
        else if (AppContext.databaseType == 2)
        {
            String ls_statement = "INSERT INTO table_req_int_data"
                                + " (requirement_id, requirement_description, type, priority, status, date_submitted, revision, coverage)"
                                + " VALUES (#requirement_id#, ?, #type#, #priority#, #status#, #date_submitted#, #revision#, #coverage#)";
            String[][] args =   {   {"#requirement_id#", requirementId},
                                    {"#type#", type},
                                    {"#priority#", priority},
                                    {"#status#", status},
                                    {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
                                    {"#revision#", revision},
                                    {"#coverage#", coverage}
                                };

            ls_statement = CSqlUtils.computeStatement(ls_statement, args);

            return executeInsertWithParam((short) 1, ls_statement, "data_id", CTextUtils.removeInvisibleCharacters(requirement_description));
        }

        return -1;
    }

    public int insertSpecification(String folderId, String specification_name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting specification " + specification_name + " in folder "+ folderId + "...");

        String ls_statement = "INSERT INTO table_spec"
                            + " (folder_id, specification_name)"
                            + " VALUES (#folder_id#, #specification_name#)";
        String[][] args =   {   {"#specification_name#", "'" + CTextUtils.escapeStringForDatabase(specification_name) + "'"},
                                {"#folder_id#", folderId}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, "specification_id");
    }

    /* database types 1 and 3 take the description inline, type 2 binds it as a statement parameter */
    public int insertSpecificationData(String specificationId, String specification_isFormal, String specification_description, String priority, String status, String revision, String coverage) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting specification content for specification " + specificationId + "...");

        Calendar now = Calendar.getInstance();

        if (AppContext.databaseType == 1 || AppContext.databaseType == 3)
        {
            String ls_statement = "INSERT INTO table_spec_data"
                                + " (specification_id, specification_isFormal, specification_description, priority, status, date_submitted, revision, coverage)"
                                + " VALUES (#specification_id#, #specification_isFormal#, #specification_description#, #priority#, #status#, #date_submitted#, #revision#, #coverage#)";
            String[][] args =   {   {"#specification_id#", specificationId},
                                    {"#specification_description#", "'" + CTextUtils.escapeStringForDatabase(specification_description) + "'"},
                                    {"#specification_isFormal#", specification_isFormal},
                                    {"#priority#", priority},
                                    {"#status#", status},
                                    {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
                                    {"#revision#", revision},
                                    {"#coverage#", coverage}
                                };

            ls_statement = CSqlUtils.computeStatement(ls_statement, args);

            return executeInsert((short) 1, ls_statement, "data_id");
        }
        else if (AppContext.databaseType == 2)
        {
            String ls_statement = "INSERT INTO table_spec_data"
                                + " (specification_id, specification_isFormal, specification_description, priority, status, date_submitted, revision, coverage)"
                                + " VALUES (#specification_id#, #specification_isFormal#, ? , #priority#, #status#, #date_submitted#, #revision#, #coverage#)";
            String[][] args =   {   {"#specification_id#", specificationId},
                                    {"#specification_isFormal#", specification_isFormal},
                                    {"#priority#", priority},
                                    {"#status#", status},
                                    {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(now), AppContext.databaseType)},
                                    {"#revision#", revision},
                                    {"#coverage#", coverage}
                                };

            ls_statement = CSqlUtils.computeStatement(ls_statement, args);

            return executeInsertWithParam((short) 1, ls_statement, "data_id", CTextUtils.removeInvisibleCharacters(specification_description));
        }

        return -1;
    }

    public int insertAttribute(String table, String name, String value) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting attribute " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#)"
                                    + " VALUES (#field1_value#, #field2_value#)";

        String keyName = "";
        String name_name = "";
        String value_name = "";

        if (table.contains("boolean"))
        {
            keyName = "attr_boolean_id";
            name_name = "attr_boolean_name";
            value_name = "dynamic";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", name_name},
                                {"#field2_name#", value_name},
                                {"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field2_value#", value}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    public int insertTypedAttribute(String table, String name, String value, String value2) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting attribute " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#)"
                                    + " VALUES (#field1_value#, #field2_value#, #field3_value#)";

        String keyName = "";
        String name_name = "";
        String value_name = "";
        String value2_name = "";

        if (table.contains("integer"))
        {
            keyName = "attr_integer_id";
            name_name = "attr_integer_name";
            value_name = "dynamic";
            value2_name = "attr_integer_normal_values";
        }
        else if (table.contains("string"))
        {
            keyName = "attr_string_id";
            name_name = "attr_string_name";
            value_name = "dynamic";
            value2_name = "attr_string_normal_values";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", name_name},
                                {"#field2_name#", value_name},
                                {"#field3_name#", value2_name},
                                {"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field2_value#", value},
                                {"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(value2) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    public int insertParam(String table, String name) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting param " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#)"
                                    + " VALUES (#field1_value#)";

        String keyName = "";
        String name_name = "";

        if (table.contains("boolean"))
        {
            keyName = "param_boolean_id";
            name_name = "param_boolean_name";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", name_name},
                                {"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    public int insertTypedParam(String table, String name, String value, String value2) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting attribute " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#)"
                                    + " VALUES (#field1_value#, #field2_value#, #field3_value#)";

        String keyName = "";
        String name_name = "";
        String value_name = "";
        String value2_name = "";

        if (table.contains("boolean"))
        {
            keyName = "param_boolean_id";
            name_name = "param_boolean_name";
            value_name = "param_boolean_normal_values";
            value2_name = "param_boolean_invalid_values";
        }
        else if (table.contains("integer"))
        {
            keyName = "param_integer_id";
            name_name = "param_integer_name";
            value_name = "param_integer_normal_values";
            value2_name = "param_integer_invalid_values";
        }
        else if (table.contains("string"))
        {
            keyName = "param_string_id";
            name_name = "param_string_name";
            value_name = "param_string_normal_values";
            value2_name = "param_string_invalid_values";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", name_name},
                                {"#field2_name#", value_name},
                                {"#field3_name#", value2_name},
                                {"#field1_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(value) + "'"},
                                {"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(value2) + "'"}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    /* -- CUSTOM FIELDS -- */

    public int insertCustomField(String table, String sourceType, String name, String defaultValue, String position) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting custom field " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#)"
                                    + " VALUES (#field1_value#, #field2_value#, #field3_value#, #field4_value#)";

        String keyName = "";
        String sourceType_name = "";
        String name_name = "";
        String defaultValue_name = "";
        String position_name = "";

        if (table.contains("boolean"))
        {
            keyName = "cust_boolean_id";
            sourceType_name = "cust_boolean_source_type";
            name_name = "cust_boolean_name";
            defaultValue_name = "cust_boolean_default_value";
            position_name = "position";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", sourceType_name},
                                {"#field2_name#", name_name},
                                {"#field3_name#", defaultValue_name},
                                {"#field4_name#", position_name},
                                {"#field1_value#", sourceType},
                                {"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},
                                {"#field4_value#", position}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    public int insertTypedCustomField(String table, String sourceType, String name, String mandatory, String defaultValue, String position) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting custom field " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#, #field5_name#)"
                                    + " VALUES (#field1_value#, #field2_value#, #field3_value#, #field4_value#, #field5_value#)";

        String keyName = "";
        String sourceType_name = "";
        String name_name = "";
        String mandatory_name = "";
        String defaultValue_name = "";
        String position_name = "";

        if (table.contains("html"))
        {
            keyName = "cust_html_id";
            sourceType_name = "cust_html_source_type";
            name_name = "cust_html_name";
            mandatory_name = "cust_html_mandatory";
            defaultValue_name = "cust_html_default_value";
            position_name = "position";
        }
        else if (table.contains("integer"))
        {
            keyName = "cust_integer_id";
            sourceType_name = "cust_integer_source_type";
            name_name = "cust_integer_name";
            mandatory_name = "cust_integer_mandatory";
            defaultValue_name = "cust_integer_default_value";
            position_name = "position";
        }
        else if (table.contains("string"))
        {
            keyName = "cust_string_id";
            sourceType_name = "cust_string_source_type";
            name_name = "cust_string_name";
            mandatory_name = "cust_string_mandatory";
            defaultValue_name = "cust_string_default_value";
            position_name = "position";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", sourceType_name},
                                {"#field2_name#", name_name},
                                {"#field3_name#", mandatory_name},
                                {"#field4_name#", defaultValue_name},
                                {"#field5_name#", position_name},
                                {"#field1_value#", sourceType},
                                {"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field3_value#", mandatory},
                                {"#field4_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},
                                {"#field5_value#", position}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    public int insertChoiceCustomField(String table, String sourceType, String name, String possibleValues, String defaultValue, String multipleChoices, String position) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting custom field " + name + "...");

        String ls_statement =   "INSERT INTO #table_name# (#field1_name#, #field2_name#, #field3_name#, #field4_name#, #field5_name#, #field6_name#)"
                                    + " VALUES (#field1_value#, #field2_value#, #field3_value#, #field4_value#, #field5_value#, #field6_value#)";

        String keyName = "";
        String sourceType_name = "";
        String name_name = "";
        String possibleValues_name = "";
        String defaultValue_name = "";
        String multipleChoices_name = "";
        String position_name = "";

        if (table.contains("choice"))
        {
            keyName = "cust_choice_id";
            sourceType_name = "cust_choice_source_type";
            name_name = "cust_choice_name";
            possibleValues_name = "cust_choice_possible_values";
            defaultValue_name = "cust_choice_default_value";
            multipleChoices_name = "cust_choice_multiple_choices";
            position_name = "position";
        }

        String[][] args =   {   {"#table_name#", CTextUtils.escapeStringForDatabase(table)},
                                {"#field1_name#", sourceType_name},
                                {"#field2_name#", name_name},
                                {"#field3_name#", possibleValues_name},
                                {"#field4_name#", defaultValue_name},
                                {"#field5_name#", multipleChoices_name},
                                {"#field6_name#", position_name},
                                {"#field1_value#", sourceType},
                                {"#field2_value#", "'" + CTextUtils.escapeStringForDatabase(name) + "'"},
                                {"#field3_value#", "'" + CTextUtils.escapeStringForDatabase(possibleValues) + "'"},
                                {"#field4_value#", "'" + CTextUtils.escapeStringForDatabase(defaultValue) + "'"},
                                {"#field5_value#", multipleChoices},
                                {"#field6_value#", position}
                            };

        ls_statement = CSqlUtils.computeStatement(ls_statement, args);

        return executeInsert((short) 1, ls_statement, keyName);
    }

    /* gives every existing data row of the table the custom field's default value */
    public int insertCustomFieldDefault(String type, String table, String custId, String custDefaultValue) {

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting custom field " + custId + " default value to all objects with value " + custDefaultValue + "...");

        String ls_statement =   "INSERT INTO table_cust_#type#_value"
                                    + " (cust_#type#_id, source_id, value)"
                                    + "    ("
                                    + "     SELECT #cust_id#, data_id, #cust_default_value#"
                                    + "     FROM table_#table#_data"
                                    + "    )";

        ls_statement = ls_statement.replaceAll("#type#", type);
        ls_statement = ls_statement.replaceFirst("#cust_id#", custId);
        ls_statement = ls_statement.replaceFirst("#cust_default_value#", "'" + CTextUtils.escapeStringForDatabase(custDefaultValue) + "'");
        ls_statement = ls_statement.replaceFirst("#table#", table);

        return executeInsert((short) 1, ls_statement, null);
    }

}
