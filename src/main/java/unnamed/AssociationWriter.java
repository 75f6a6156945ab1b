package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import com.zenrano.xcommon.CXmlDocumentFactory;
import java.util.Vector;
import org.w3c.dom.NodeList;
import java.util.Hashtable;
import java.util.List;
import com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor;
import java.util.Enumeration;
import com.zenrano.xcommon.utils.CUtils;
import javax.swing.JOptionPane;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.utils.CConversionUtils;
import org.w3c.dom.Node;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import oracle.jdbc.OracleCallableStatement;
import com.zenrano.xcommon.utils.CFileUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.util.Iterator;

public class AssociationWriter implements AppConstants, ChoiceValues {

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

            return executeInsert((short) 1, ls_statement, "data_id", CTextUtils.removeInvisibleCharacters(requirement_description));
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

            return executeInsert((short) 1, ls_statement, "data_id", CTextUtils.removeInvisibleCharacters(specification_description));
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
        ls_statement = ls_statement.replaceFirst("#cust_default_value#", java.util.regex.Matcher.quoteReplacement("'" + CTextUtils.escapeStringForDatabase(custDefaultValue) + "'"));
        ls_statement = ls_statement.replaceFirst("#table#", table);

        return executeInsert((short) 1, ls_statement, null);
    }


	//-----------------------
	// insertCustomFieldValue
	//-----------------------
	public int insertCustomFieldValue(String strCustomValueType, int nCustomValueId, String strSourceId, String strCustomValueValue)
	{
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "inserting custom field value " + nCustomValueId + " with value " + strCustomValueValue + "..." );

		String strQueryBase = "";

		// the database type selects the SQL dialect
		if ( AppContext.databaseType == 1 )
		{
			strQueryBase = "INSERT INTO table_cust_#type#_value "
									 + "VALUES (#cust_id#, #source_id#, #value#) "
									 + "ON DUPLICATE KEY UPDATE value=VALUES(value)";
		}
		else
		if ( AppContext.databaseType == 2 )
		{
			String strQueryBaseSource = "\t     SELECT #cust_id# AS custid, #source_id# AS sourceid, #value# AS val "
								+ "       FROM dual       ";
			String strQueryBaseOnClause = "tsource.custid = ttarget.cust_#type#_id AND tsource.sourceid = ttarget.source_id";

			strQueryBase = "MERGE INTO table_cust_#type#_value ttarget "
								+ "USING ( " + strQueryBaseSource + ") tsource "
								+ "ON (" + strQueryBaseOnClause + ") "
								+ "WHEN MATCHED THEN "
								+ "  UPDATE SET value = #value# "
								+ "WHEN NOT MATCHED THEN "
								+ "  INSERT (cust_#type#_id, source_id, value) VALUES (tsource.custid, tsource.sourceid, tsource.val)";

		}
		else
		if ( AppContext.databaseType == 3 )
		{
			String strExistingValue = ServiceRegistry.getUserDao().getCustomFieldValue(strCustomValueType, strSourceId, nCustomValueId + "");
			
			if ( strExistingValue.length() != 0 )
			{
				// a value already exists: it is updated in place
				int nUpdated = -1;
				Connection connection = null;
				PreparedStatement statement = null;
				try
				{
					connection = AppContext.connectionPool.getConnection();
					statement = connection.prepareStatement("UPDATE table_cust_" + strCustomValueType + "_value SET value = ? "
										 + "WHERE cust_" + strCustomValueType + "_id = ? AND source_id = ?");
					statement.setString(1, strCustomValueValue);
					statement.setInt(2, nCustomValueId);
					statement.setInt(3, Integer.parseInt(strSourceId));
					nUpdated = statement.executeUpdate();
				}
				catch (Exception e)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Exception: " + e.getMessage());
				}
				finally
				{
					if (statement != null)
						try { statement.close(); } catch (SQLException e) { nUpdated = -1; }
				}
				AppContext.connectionPool.freeConnection(connection);
				return nUpdated;
			}
			else
			{
				strQueryBase = "INSERT INTO table_cust_#type#_value "
										 + "VALUES (#cust_id#, #source_id#, #value#)";
			}
		}

		String strMapping[][] = 
		{
			{"#cust_id#",						nCustomValueId + ""},
			{"#source_id#",					strSourceId}, 
			{"#value#",							"'" + CTextUtils.escapeStringForDatabase(strCustomValueValue) + "'"}
		};

		String strQuery = strQueryBase.replaceAll("#type#", strCustomValueType);

		strQuery = CSqlUtils.computeStatement(strQuery, strMapping);

		int nReturnedId = executeInsert((short) 1, strQuery, null);

		return nReturnedId;
	}

	//----------------------
	// copyCustomFieldValues
	//----------------------
	public int copyCustomFieldValues( String strCustomFieldType,
																	String strCustomFieldValueType,
																	String strSourceDataId,
																	String strCopyDataId
																)
	{

		CTraceUtils.trace( (short) 3,
											 true,
											 "[thread utils  ]  ",
											 "copying custom field values of type " + strCustomFieldValueType + " from data " + strSourceDataId + " to " + strCopyDataId + "..."
		);

		String strQueryBase = "";

		if ( AppContext.databaseType == 1 )
		{
			strQueryBase = "INSERT INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "
									 + "   ( "
									 + "    SELECT table_cust_#type#_value.cust_#type#_id, #copy_data_id#, value "
									 + "    FROM table_cust_#type#, table_cust_#type#_value "
									 + "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
									 + "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
									 + "    AND source_id = #source_data_id# "
									 + "   ) ON DUPLICATE KEY UPDATE value=VALUES(value)";
		}
		else
		if ( AppContext.databaseType == 2 )
		{
			String strQueryBaseSource = "    SELECT table_cust_#type#_value.cust_#type#_id AS custid, #copy_data_id# AS sourceid, value AS val "
																+ "    FROM table_cust_#type#, table_cust_#type#_value "
																+ "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
																+ "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
																+ "    AND source_id = #source_data_id# ";
			String strQueryBaseOnClause = "tsource.custid = ttarget.cust_#type#_id AND tsource.sourceid = ttarget.source_id";
			strQueryBase = "MERGE INTO table_cust_#type#_value ttarget "
										 + "USING (" + " " + strQueryBaseSource + "" + "   ) tsource "
										 + "ON (" + strQueryBaseOnClause + ") "
										 + "WHEN MATCHED THEN "
										 + "  UPDATE SET value = tsource.val "
										 + "WHEN NOT MATCHED THEN "
										 + "  INSERT (cust_#type#_id, source_id, value) VALUES (tsource.custid, tsource.sourceid, tsource.val)";
		}
		else
		if ( AppContext.databaseType == 3 )
		{
			strQueryBase = "INSERT INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "
									 + "    SELECT table_cust_#type#_value.cust_#type#_id, #copy_data_id#, value "
									 + "    FROM table_cust_#type#, table_cust_#type#_value "
									 + "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
									 + "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
									 + "    AND source_id = #source_data_id# ";
		}

		String strQuery = strQueryBase.replaceAll( "#type#",
																							 strCustomFieldValueType
																						);

		strQuery = strQuery.replaceAll( "#source_type#",
																		strCustomFieldType
																	);

		strQuery = strQuery.replaceAll( "#copy_data_id#",
																		strCopyDataId
																	);

		strQuery = strQuery.replaceAll( "#source_data_id#",
																		strSourceDataId
																	);

		int nReturnedId = executeInsert((short) 1, strQuery, null);

		return nReturnedId;
	}

	//-----------
	// insertTest
	//-----------
	public int insertTest(	String strTestName,
													 String strTestEstimatedTime,
													 String strAuthorId,
													 String strDevId,
													 String strFolderId
												 )
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting test " + strTestName + " in folder " + strFolderId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_test "
			+ "(author_id, folder_id, test_name, test_estimatedTime, developer_id) "
			+ "VALUES (#author_id#, #folder_id#, #test_name#, #test_estimatedTime#, #developer_id#)";

		String strMapping[][] = 
		{
			{"#test_name#",								"'" + CTextUtils.escapeStringForDatabase(strTestName) + "'"},
			{"#test_estimatedTime#",			"'" + CTextUtils.escapeStringForDatabase(strTestEstimatedTime) + "'"},
			{"#author_id#",								strAuthorId},
			{"#developer_id#",						strDevId},
			{"#folder_id#",								strFolderId}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nReturnedId = executeInsert((short) 1, strQuery, "test_id");

		return nReturnedId;
	}


	//-------------------
	// insertTestContent
	//-------------------
	public int insertTestContent( String strTestId, 
																 String strTestContentPriority, 
																 String strTestCanonicalPath,
																 String strTestDescription,
																 String strTestPrerequisites,
																 String strTestAdditionalInfo,
																 String strTestRevision
															 )

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting test content for test " + strTestId + "..."
		);

		String strQueryBase=""; 

		Calendar calNow = Calendar.getInstance();

		switch ( AppContext.databaseType )
		{	
			case 2:
			{
				strQueryBase =
					"INSERT INTO table_test_data " 
					+ "(test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, date_submitted, revision) "
					+ "VALUES (#test_id#, ? , #test_priority#, #test_canonicalPath#, ? , ? , #date_submitted#, #revision#)";

				String strMapping[][] = 
				{
					{"#test_id#",										strTestId},
					{"#test_priority#",										strTestContentPriority},
					{"#test_canonicalPath#",							"'" + CTextUtils.escapeStringForDatabase(strTestCanonicalPath) + "'"},
					// with Oracle don't escape for normal insert because there's binding.
					{"#date_submitted#",						CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",									strTestRevision}
				};

				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

				int nInsertedTestDataId = executeInsert( (short) 1, 
																								 strQuery,
																								 "data_id",
																								 CTextUtils.removeInvisibleCharacters(strTestDescription),
																								 CTextUtils.removeInvisibleCharacters(strTestPrerequisites),
																								 CTextUtils.removeInvisibleCharacters(strTestAdditionalInfo)
																							 );

				return nInsertedTestDataId;
			}
			case 3:
			case 1:
			{
				strQueryBase =
					"INSERT INTO table_test_data " 
					+ "(test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, date_submitted, revision) "
					+ "VALUES (#test_id#, #test_description#, #test_priority#, #test_canonicalPath#, #test_prerequisites#, #additional_info#, #date_submitted#, #revision#)";

				String strMapping[][] = 
				{
					{"#test_id#",										strTestId},
					{"#test_priority#",										strTestContentPriority},
					{"#test_canonicalPath#",							"'" + CTextUtils.escapeStringForDatabase(strTestCanonicalPath) + "'"},
					{"#test_description#",								"'" + CTextUtils.escapeStringForDatabase(strTestDescription) + "'"},
					{"#test_prerequisites#",							"'" + CTextUtils.escapeStringForDatabase(strTestPrerequisites) + "'"},
					{"#additional_info#",							"'" + CTextUtils.escapeStringForDatabase(strTestAdditionalInfo) + "'"},
					{"#date_submitted#",						CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",									strTestRevision}
				};

				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

				int nInsertedTestDataId = executeInsert( (short) 1, strQuery, "data_id" );

				return nInsertedTestDataId;
			}
		}
		
		return -1;
	}


	//--------------
	// insertTestUrl
	//--------------
	public int insertTestUrl(	String strTestRelatedReqRepTestId, 
													String strTestRelatedReqRepTestURL
												)
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting test related url for test content " + strTestRelatedReqRepTestId + "..."
		);

		String strQueryBase =""; 

		strQueryBase =
			"INSERT INTO table_test_url (test_data_id, url) VALUES (#test_data_id#, #url#)";

		String strMapping[][] = 
		{
			{"#test_data_id#",							strTestRelatedReqRepTestId},
			{"#url#",												"'" + CTextUtils.escapeStringForDatabase(strTestRelatedReqRepTestURL) + "'"}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nInsertedTestRelatedReqRepTestUrlId = executeInsert( (short) 1, strQuery, "url_id");

		return nInsertedTestRelatedReqRepTestUrlId;
	}

	//-----------------
	// insertTestCase
	//-----------------
	public int insertTestCase(	String strTestCaseIndex,
															String strTestCaseName, 
															String strTestCaseDevCompleted,
															String strTestCaseAuthCompleted,
															String strTestId
													)
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting testcase " + strTestCaseName + " in test " + strTestId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_case (test_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed) "
			+ "VALUES (#test_id#, #testcase_index#, #testcase_name#, #testcase_dev_completed#, #testcase_auth_completed#)";

		String strMapping[][] = 
		{
			{"#testcase_index#",								strTestCaseIndex},
			{"#testcase_name#",								"'" + CTextUtils.escapeStringForDatabase(strTestCaseName) + "'"},
			{"#testcase_dev_completed#",		strTestCaseDevCompleted},
			{"#testcase_auth_completed#",		strTestCaseAuthCompleted},
			{"#test_id#",												strTestId}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nReturnedId = executeInsert((short) 1, strQuery, "case_id");

		return nReturnedId;
	}

	//------------------------
	// insertTestCaseContent
	//------------------------
	public int insertTestCaseContent( String strTestCaseSteps,
																	 String strTestCaseDescription,
																	 String strTestCaseAdditionalInfo,
																	 String strTestCaseEditorType,
																	 String strTestCaseRevision
																)
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting testcase content..."
		);

		String strQueryBase=""; 

		Calendar calNow = Calendar.getInstance();

		switch ( AppContext.databaseType )
		{
			case 1: 
			{
				strQueryBase =
					"INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
					+ "VALUES (#testcase_steps#, #testcase_description#, #additional_info#, #editor_type#, #date_submitted#, #revision#) "
					+ "ON DUPLICATE KEY UPDATE testcase_description=VALUES(testcase_description)";

				String strMapping[][] = 
				{
					{"#testcase_steps#",											"'" + CTextUtils.escapeStringForDatabase(strTestCaseSteps) + "'"},
					{"#testcase_description#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseDescription) + "'"},
					{"#additional_info#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseAdditionalInfo) + "'"},
					{"#editor_type#",												strTestCaseEditorType},
					{"#date_submitted#",										CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",													strTestCaseRevision}
				};

				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

				int nInsertedTestCaseDataId = executeInsert( (short) 1, strQuery, "data_id" );
				 
				return nInsertedTestCaseDataId;
			}
			case 2:
			{
				strQueryBase =
					"INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
					+ "VALUES (? , ? , ? , #editor_type#, #date_submitted#, #revision#)";

				// with Oracle don't escape for normal insert because there's binding.
				String strMapping[][] = 
				{
					{"#editor_type#",												strTestCaseEditorType},
					{"#date_submitted#",										CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",													strTestCaseRevision}
				};

				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

				int nInsertedTestCaseDataId = executeInsert( (short) 1,
																									 strQuery,
																									 "data_id", 
																									 CTextUtils.removeInvisibleCharacters(strTestCaseSteps),
																									 CTextUtils.removeInvisibleCharacters(strTestCaseDescription),
																									 CTextUtils.removeInvisibleCharacters(strTestCaseAdditionalInfo)
																								 );
				
				return nInsertedTestCaseDataId;
			}
			case 3:
			{
				strQueryBase =
					"INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
					+ "VALUES (#testcase_steps#, #testcase_description#, #additional_info#, #editor_type#, #date_submitted#, #revision#)";

				String strMapping[][] = 
				{
					{"#testcase_steps#",											"'" + CTextUtils.escapeStringForDatabase(strTestCaseSteps) + "'"},
					{"#testcase_description#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseDescription) + "'"},
					{"#additional_info#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseAdditionalInfo) + "'"},
					{"#editor_type#",												strTestCaseEditorType},
					{"#date_submitted#",										CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",													strTestCaseRevision}
				};

				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

				int nInsertedTestCaseDataId = executeInsert( (short) 1, strQuery, "data_id" );
				 
				return nInsertedTestCaseDataId;
			}

			default: return -1;
		}
	}

	//---------------------------
	// affectTestCaseContent
	//---------------------------
	public int affectTestCaseContent( String strTestCaseId,
																String strTestCaseContentId
															)
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "affecting testcase content " + strTestCaseContentId + " to testcase " + strTestCaseId + "..."
		);


		String strQueryBase =
			"INSERT INTO table_case_case_data "
			+ "VALUES (#case_id#, #data_id#)";

		String strMapping[][] = 
		{
			{"#data_id#",										strTestCaseContentId},
			{"#case_id#",										strTestCaseId},
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nInsertedId = executeInsert( (short) 1, strQuery, "case_id" );
		
		 
		return nInsertedId;
	}

	//---------------------------
	// reaffectTestCaseContent
	//---------------------------
	public int reaffectTestCaseContent( String strTestCaseId,
															String strTestCaseContentId
														)
	{
		CTraceUtils.trace( (short) 3,
		               true,
									 "[thread utils  ]  ",
									 "reaffecting testcase content " + strTestCaseContentId + " to testcase " + strTestCaseId + "..."
		);

		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseParamsXml(strTestCaseId)), "//object/@id");

		Vector vTmp = new Vector<Integer>();

		for (int i = 0; i < nodes.getLength(); i++)
		{
			vTmp.add(Integer.parseInt(nodes.item(i).getNodeValue()));
		}

		int nTcId = Integer.parseInt(strTestCaseId);

		if ( vTmp.contains(nTcId) == false )
		{
			vTmp.add(nTcId);
		}
		
		String strQuery = "";

		switch ( AppContext.databaseType )
		{
		case 1:
			strQuery =
			CSqlUtils.computeMultipleStatement( "INSERT INTO table_case_case_data VALUES #LOOP_START#(#case_id#, #data_id#)#LOOP_STOP#",
																					"#data_id#", 
																					strTestCaseContentId,
																					"#case_id#", 
																					vTmp,
																					","
																				);
			break;
		case 2:
			strQuery =
			CSqlUtils.computeMultipleStatement( 
								"INSERT ALL " +
								"#LOOP_START#INTO table_case_case_data VALUES (#case_id#, #data_id#)#LOOP_STOP# " +
								"SELECT * FROM dual",
																					"#data_id#", 
																					strTestCaseContentId,
																					"#case_id#", 
																					vTmp,
																					" "
																				);
			break;
		case 3:
			strQuery =
			CSqlUtils.computeMultipleStatement( 
								"INSERT INTO table_case_case_data #LOOP_START#SELECT #case_id#, #data_id# #LOOP_STOP#",
																					"#data_id#", 
																					strTestCaseContentId,
																					"#case_id#", 
																					vTmp,
																					"UNION ALL "
																				);
			break;
		default:
			break;
		}
		
		int nInsertedId = executeInsert( (short) 2, strQuery, "case_id" );
		 
		return nInsertedId;
	}

	//----------------------------
	// affectTestCaseStringParam
	//----------------------------
	public int affectTestCaseStringParam( String strTestCaseId,
																				String strTestCaseParamId,
																				 String strTestCaseParamValue
																	 )
	{
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "affecting testcase to string param " + strTestCaseParamId + " with value \"" + strTestCaseParamValue + "\"..." );

		String strQueryBase =
			"INSERT INTO table_case_param_string "
			+ "VALUES (#case_id#, #param_id#, #param_value#)";

		String strMapping[][] = 
		{
			{"#case_id#",										strTestCaseId},
			{"#param_id#",										strTestCaseParamId},
			{"#param_value#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseParamValue) + "'"}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nInsertedId = executeInsert( (short) 1, strQuery, "case_id" );
		
		 
		return nInsertedId;
	}

	//----------------------------
	// affectTestCaseIntegerParam
	//----------------------------
	public int affectTestCaseIntegerParam( String strTestCaseId,
																				String strTestCaseParamId,
																				 String strTestCaseParamValue
																	 )
	{
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "affecting testcase to integer param " + strTestCaseParamId + " with value \"" + strTestCaseParamValue + "\"..." );

		String strQueryBase =
			"INSERT INTO table_case_param_integer "
			+ "VALUES (#case_id#, #param_id#, #param_value#)";

		String strMapping[][] = 
		{
			{"#case_id#",										strTestCaseId},
			{"#param_id#",										strTestCaseParamId},
			{"#param_value#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseParamValue) + "'"}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nInsertedId = executeInsert( (short) 1, strQuery, "case_id" );
		
		 
		return nInsertedId;
	}

	//----------------------------
	// affectTestCaseBooleanParam
	//----------------------------
	public int affectTestCaseBooleanParam( String strTestCaseId,
																				String strTestCaseParamId,
																				 String strTestCaseParamValue
																	 )
	{
		CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "affecting testcase to boolean param " + strTestCaseParamId + " with value \"" + strTestCaseParamValue + "\"..." );

		String strTestCaseParamValueN = "";

		if ( strTestCaseParamValue.equalsIgnoreCase("true"))
		{
			strTestCaseParamValueN = "1";
		}
		else
		{
			strTestCaseParamValueN = "0";	
		}

		String strQueryBase =
			"INSERT INTO table_case_param_boolean "
			+ "VALUES (#case_id#, #param_id#, #param_value#)";

		String strMapping[][] = 
		{
			{"#case_id#",										strTestCaseId},
			{"#param_id#",										strTestCaseParamId},
			{"#param_value#",										"'" + CTextUtils.escapeStringForDatabase(strTestCaseParamValueN) + "'"}
		};

		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

		int nInsertedId = executeInsert( (short) 1, strQuery, "case_id" );
		
		 
		return nInsertedId;
	}

	//------------------
	// insertExplSession
	//------------------
	public int insertExplSession( String strExplName,
					 												  String strSutId,
																		String strTesterId,
																		String strFolderId
																	)
	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting exploratory session " + strExplName + " in folder " + strFolderId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_expl (expl_name, folder_id, sut_id, tester_id, status) "
			+ "VALUES (#expl_name#, #folder_id#, #sut_id#, #tester_id#, 1)";

		String strMapping[][] = 
		{
			{"#expl_name#",								"'" + CTextUtils.escapeStringForDatabase(strExplName) + "'"},
			{"#sut_id#",								strSutId},
			{"#tester_id#",								strTesterId},
			{"#folder_id#",								strFolderId}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "expl_id");
		
		return nReturnedId;
	}

	//-------------------
	// insertExplContent
	//-------------------
	public int insertExplContent( String strExplId, 
																String strExplContentPriority, 
																String strExplContentCharter,
																String strExplContentNotes,
																String strExplContentPercentOnSetup,
																String strExplContentPercentOnExecution,
																String strExplContentPercentOnReport,
																String strExplContentPercentOnOther,
																String strExplContentCumulRuntime,
																String strExplContentRevision
															)

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting expl content for expl " + strExplId + "..."
		);

		String strQueryBase=""; 

		Calendar calNow = Calendar.getInstance();

		switch ( AppContext.databaseType )
		{	
			case 2:
			{
				strQueryBase =
				"INSERT INTO table_expl_data "
				+ "(expl_id, priority, charter, notes, percent_setup, percent_exec, percent_report, percent_other, cumul_runtime, date_submitted, revision) "
				+ "VALUES (#expl_id#, #priority#, ? , ? , #percent_setup#, #percent_exec#, #percent_report#, #percent_other#, #cumul_runtime#, #date_submitted#, #revision#)";
				
				String strMapping[][] = 
				{
					{"#expl_id#",										strExplId},
					{"#priority#",								strExplContentPriority},
					// with Oracle don't escape for normal insert because there's binding.
					{"#percent_setup#",							strExplContentPercentOnSetup},
					{"#percent_exec#",							strExplContentPercentOnExecution},
					{"#percent_report#",							strExplContentPercentOnReport},
					{"#percent_other#",							strExplContentPercentOnOther},
					{"#cumul_runtime#",							strExplContentCumulRuntime},
					{"#date_submitted#",						CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
					{"#revision#",									strExplContentRevision}
				};
				
				String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
				
				int nInsertedExplDataId = executeInsert( (short) 1, 
																								 strQuery,
																								 "data_id",
																								 CTextUtils.removeInvisibleCharacters(strExplContentCharter),
																								 CTextUtils.removeInvisibleCharacters(strExplContentNotes)
																								);
				
				return nInsertedExplDataId;
			}
			case 1:
			case 3:
				{
					strQueryBase =
						"INSERT INTO table_expl_data " 
						+ "(expl_id, priority, charter, notes, percent_setup, percent_exec, percent_report, percent_other, cumul_runtime, date_submitted, revision) "
						+ "VALUES (#expl_id#, #priority#, #charter#, #notes#, #percent_setup#, #percent_exec#, #percent_report#, #percent_other#, #cumul_runtime#, #date_submitted#, #revision#)";
					
					String strMapping[][] = 
					{
						{"#expl_id#",										strExplId},
						{"#priority#",								strExplContentPriority},
						{"#charter#",								"'" + CTextUtils.escapeStringForDatabase(strExplContentCharter) + "'"},
						{"#notes#",										"'" + CTextUtils.escapeStringForDatabase(strExplContentNotes) + "'"},
						{"#percent_setup#",							strExplContentPercentOnSetup},
						{"#percent_exec#",							strExplContentPercentOnExecution},
						{"#percent_report#",							strExplContentPercentOnReport},
						{"#percent_other#",							strExplContentPercentOnOther},
						{"#cumul_runtime#",							strExplContentCumulRuntime},
						{"#date_submitted#",						CSqlUtils.dateTime(CCalendarUtils.calendarToString(calNow), AppContext.databaseType)},
						{"#revision#",									strExplContentRevision}
					};
					
					String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);

					int nInsertedExplDataId = executeInsert( (short) 1, strQuery, "data_id" );
					
					return nInsertedExplDataId;
				}
		}
		
		return -1;
	}

	/*----------------
	 *--- insertFolder
	 *----------------*/
	public int insertFolder(	String strFolderName,
													String strParentFolderId,
													String strFolderDescription
												)

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting folder " + strFolderName + " in folder " + strParentFolderId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_folder "
			+ "(folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
			+ "VALUES (#folder_id#, #folder_name#, 1, 1, 1, #folder_description#)";

		String strMapping[][] = 
		{
			{"#folder_name#",								"'" + CTextUtils.escapeStringForDatabase(strFolderName) + "'"},
			{"#folder_id#",										strParentFolderId},
			{"#folder_description#",					"'" + CTextUtils.escapeStringForDatabase(strFolderDescription) + "'"}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "folder_id");
		
		return nReturnedId;
	}

	/*------------------------
	 *--- insertCategoryFolder
	 *------------------------*/
	public int insertCategoryFolder(	String strCategoryFolderName,
																		String strFolderId,
																		String strCategoryId,
																		String strCategoryFolderDescription
																	)

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting folder " + strCategoryFolderName + " in category " + strCategoryId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_folder "
			+ "(folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
			+ "VALUES (#folder_id#, #folder_name#, #category_id#, 1, 1, #folder_description#)";

		String strMapping[][] = 
		{
			{"#folder_name#",								"'" + CTextUtils.escapeStringForDatabase(strCategoryFolderName) + "'"},
			{"#folder_id#",										strFolderId},
			{"#category_id#",									strCategoryId},
			{"#folder_description#",					"'" + CTextUtils.escapeStringForDatabase(strCategoryFolderDescription) + "'"}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "folder_id");
		
		return nReturnedId;
	}

	/*-----------------------
	 *--- insertCompanyFolder
	 *-----------------------*/
	public int insertCompanyFolder(	String strCompanyFolderName,
																		String strFolderId,
																		String strCompanyId,
																		String strFolderContentDispo
																	)

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting folder " + strCompanyFolderName + " in company " + strCompanyId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_folder "
			+ "(folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
			+ "VALUES (#folder_id#, #folder_name#, 1, #company_id#, 1, #folder_description#)";

		String strMapping[][] = 
		{
			{"#folder_name#",								"'" + CTextUtils.escapeStringForDatabase(strCompanyFolderName) + "'"},
			{"#folder_id#",										strFolderId},
			{"#company_id#",									strCompanyId},
			{"#folder_description#",					"'" + CTextUtils.escapeStringForDatabase(strFolderContentDispo) + "'"}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "folder_id");
		
		return nReturnedId;
	}

	/*-----------------------
	 *--- insertProjectFolder
	 *-----------------------*/
	public int insertProjectFolder(	String strProjectFolderName,
																		String strFolderId,
																		String strCategory,
																		String strFolderContentDispo
																	)

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting project (" + strCategory + ") folder " + strProjectFolderName + " in folder " + strFolderId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_folder "
			+ "(folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
			+ "VALUES (#folder_id#, #folder_name#, 1, 1, #project_id#, #folder_description#)";

		String strMapping[][] = 
		{
			{"#folder_name#",								"'" + CTextUtils.escapeStringForDatabase(strProjectFolderName) + "'"},
			{"#folder_id#",										strFolderId},
			{"#project_id#",									strCategory},
			{"#folder_description#",					"'" + CTextUtils.escapeStringForDatabase(strFolderContentDispo) + "'"}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "folder_id");
		
		return nReturnedId;
	}

	/*---------------------
	 *--- insertSprintStats
	 *---------------------*/
	public int insertSprintStats(	String strSprintId,
																String strDateSubmitted,
												        String strSprintStats
											        )

	{
		CTraceUtils.trace( (short) 3,
				               true,
											 "[thread utils  ]  ",
											 "inserting sprint stats for sprint " + strSprintId + "..."
		);

		String strQueryBase =
			"INSERT INTO table_sprint_stat "
			+ "VALUES (#sprint_id#, #date_submitted#, #stat#)";

		String strMapping[][] = 
		{
			{"#sprint_id#",										strSprintId},
			{"#date_submitted#",							CSqlUtils.dateTime(strDateSubmitted, AppContext.databaseType)},
			{"#stat#",												"'" + CTextUtils.escapeStringForDatabase(strSprintStats) + "'"}
		};
		
		String strQuery = CSqlUtils.computeStatement(strQueryBase, strMapping);
		
		int nReturnedId = executeInsert((short) 1, strQuery, "sprint_id");
		
		return nReturnedId;
	}


    /**
     * Class permettant de mettre à jour les campagnes...
    */
	public int insertCampaign(String a_name, String a_folder_id, String a_description, String a_parallel_exec_mode)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting campaign "+a_name+" in folder "+a_folder_id+"..." );
		String sql = "";

		sql = "INSERT INTO table_camp (folder_id, campaign_name, campaign_description, parallel_execution)" +
			  " VALUES (#folder_id#, #campaign_name#, #campaign_description#, #parallel_execution#)";

		String[][] replacements = {
		 							{"#campaign_name#","'" + CTextUtils.escapeStringForDatabase(a_name) + "'"},
		 							{"#folder_id#",a_folder_id},
		 							{"#campaign_description#","'" + CTextUtils.escapeStringForDatabase(a_description) + "'"},
		 							{"#parallel_execution#",a_parallel_exec_mode}
		 						  };
		sql = CSqlUtils.computeStatement(sql, replacements);

		return executeInsert((short) 1, sql,"campaign_id");
	}

	public int insertCampaignSessionAgent(String a_campaign_session, String a_agent_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting campaign session "+a_campaign_session+
							 							" agent "+a_agent_id+"..."
						 );
        String sql = "";

        // the statement syntax depends on the database type (1: MySQL, 2: Oracle)
        if (AppContext.databaseType == 1)
            sql = "INSERT IGNORE INTO table_sess_agent_status VALUES " +
                                    "(#campaign_session_id#, #agent_id#, DEFAULT)";
		else
        if (AppContext.databaseType == 2)
		{
            sql =
			"MERGE INTO table_sess_agent_status ttarget" +
			" USING (" +
			"     SELECT #campaign_session_id# AS csid, #agent_id# AS aid, 1 AS st" +
			"     FROM dual" +
			"     ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.aid = ttarget.agent_id)" +
			" WHEN NOT MATCHED THEN" +
			"    INSERT (campaign_session_id, agent_id, campaign_session_agent_status)" +
			" VALUES (tsource.csid, tsource.aid, tsource.st)";

		}
		else
		if (AppContext.databaseType == 3)
		{
			if (ServiceRegistry.getUserDao().getAgentStatus(a_campaign_session, a_agent_id).length() != 0)
			{
				return 0;
			}
			else
				sql = "INSERT INTO table_sess_agent_status VALUES " +
                                    "(#campaign_session_id#, #agent_id#, 1)";

		}

		String[][] replacements = {
		 							{"#campaign_session_id#",a_campaign_session},
		 							{"#agent_id#",a_agent_id}
		 						  };
		sql = CSqlUtils.computeStatement(sql, replacements);

		return executeInsert((short) 1, sql, null);
	}

	public int replaceCampaignTests(Vector a_tests, String a_campaign_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "affecting campaign " +
							"tests "+a_tests+" to user group " + a_campaign_id +"...");

		if (ServiceRegistry.getUserTableDao().deleteCampaignTests(a_campaign_id) == -1)
		{
	        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "couldn't delete tests...");
			return -1;
		}
		else
		{
			return insertCampaignTests(a_tests, a_campaign_id);
		}
	}

	public int insertCampaignTests(Vector a_tests, String a_campaign_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting campaing tests " +	"" + a_tests +
    	 								" in campaign "+a_campaign_id + "...");

        Hashtable htb = new Hashtable();
        for(int i =0; i< a_tests.size();i++)
        {
			htb.put(a_tests.get(i), i);
        }

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_test_camp "+
								" (campaign_id, test_id, position)"+
								" VALUES #LOOP_START#(#campaign_id#, #test_id#, #position#)#LOOP_STOP#",
					"#campaign_id#", a_campaign_id, "#test_id#", "#position#", htb, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT ALL " +
					 " #LOOP_START#INTO table_test_camp VALUES (#campaign_id#, #test_id#, #position#)#LOOP_STOP# SELECT * FROM dual",
					"#campaign_id#", a_campaign_id, "#test_id#", "#position#", htb, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_test_camp (campaign_id, test_id, position)" +
					 " #LOOP_START#SELECT #campaign_id#, #test_id#, #position# #LOOP_STOP#",
					"#campaign_id#", a_campaign_id, "#test_id#", "#position#", htb, "UNION ALL ");

		return executeInsert((short) 2, tmp,"campaign_id");
	}

    public int insertMonitoringResults(List results, String monitor_id)
    {
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting monitoring results for monitor " + monitor_id + "..." );
        String tmp = "";
        Calendar calendar = Calendar.getInstance();

        if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementMonitoring("INSERT INTO table_monitored_results VALUES #LOOP_START#(#monitor_id#, #timestamp#, #class#, #subclass#, #value#)#LOOP_STOP#"
        													                    .replace("#timestamp#", ""+calendar.getTimeInMillis())
        													                    .replace("#monitor_id#", monitor_id), results, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementMonitoring("INSERT ALL #LOOP_START#INTO table_monitored_results VALUES (#monitor_id#, #timestamp#, #class#, #subclass#, #value#)#LOOP_STOP# SELECT * FROM dual"
        													                    .replace("#timestamp#", ""+calendar.getTimeInMillis())
        													                    .replace("#monitor_id#", monitor_id), results, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementMonitoring("INSERT INTO table_monitored_results #LOOP_START#SELECT #monitor_id#, #timestamp#, #class#, #subclass#, #value# #LOOP_STOP#"
        													                    .replace("#timestamp#", ""+calendar.getTimeInMillis())
        													                    .replace("#monitor_id#", monitor_id), results, "UNION ALL ");

		return executeInsert((short) 2, tmp,"monitor_id");
        }

    public int replaceCampaignSessionCcEmails(Vector a_cc_emails, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "affecting cc emails " +
							""+a_cc_emails+" to campaign session " + a_campaign_session_id +"...");

		if (ServiceRegistry.getUserTableDao().deleteSessionCcEmails(a_campaign_session_id) == -1)
		{
	        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		else
		{
			if (a_cc_emails.size() > 0)
				return insertCampaignSessionCcEmails(a_cc_emails, a_campaign_session_id);
			else return 0;
		}
	}

	public int insertCampaignSessionCcEmails(Vector a_cc_emails, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting ccemails " +
							""+a_cc_emails+" in campaign session "+a_campaign_session_id + "..." );

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_sess_ccemails VALUES #LOOP_START#(#campaign_session_id#, #user_id#)#LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#user_id#", a_cc_emails, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT ALL #LOOP_START#INTO table_sess_ccemails VALUES (#campaign_session_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
					"#campaign_session_id#", a_campaign_session_id, "#user_id#", a_cc_emails, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_sess_ccemails #LOOP_START#SELECT #campaign_session_id#, #user_id# #LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#user_id#", a_cc_emails, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}


	public int replaceScheduleCcEmails(Vector a_cc_emails, String a_schedule_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "affecting cc emails " +
							""+a_cc_emails+" to schedule " + a_schedule_id +"...");


		if (ServiceRegistry.getUserTableDao().deleteScheduleCcEmails(a_schedule_id) == -1)
		{
	        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		else
		{
			if (a_cc_emails.size() > 0)
				return insertScheduleCcEmails(a_cc_emails, a_schedule_id);
			else return 0;
		}
	}

	public int insertScheduleCcEmails(Vector a_cc_emails, String a_schedule_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting ccemails " +
							""+a_cc_emails+" to schedule "+a_schedule_id + "..." );

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_sch_ccemails VALUES #LOOP_START#(#schedule_id#, #user_id#)#LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#user_id#", a_cc_emails, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT ALL #LOOP_START#INTO table_sch_ccemails VALUES (#schedule_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
					"#schedule_id#", a_schedule_id, "#user_id#", a_cc_emails, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_sch_ccemails #LOOP_START#SELECT #schedule_id#, #user_id# #LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#user_id#", a_cc_emails, "UNION ALL ");

		return executeInsert((short) 2, tmp, "schedule_id");
	}




	public int replaceDefectCcEmails(Vector a_cc_emails, String a_defect_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "affecting cc emails " +
							""+a_cc_emails+" to defect " + a_defect_id +"...");

		if (ServiceRegistry.getUserTableDao().deleteDefectCcEmails(a_defect_id) == -1)
		{
	        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "couldn't delete ccemails...");
			return -1;
		}
		else
		{
			if (a_cc_emails.size() > 0)
				return insertDefectCcEmails(a_cc_emails, a_defect_id);
			else return 0;
		}
	}

	public int insertDefectCcEmails(Vector a_cc_emails, String a_defect_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting ccemails " +
							""+a_cc_emails+" to defect "+a_defect_id + "..." );

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_def_int_ccemails VALUES #LOOP_START#(#defect_id#, #user_id#)#LOOP_STOP#",
					"#defect_id#", a_defect_id, "#user_id#", a_cc_emails, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT ALL  #LOOP_START#INTO table_def_int_ccemails VALUES (#defect_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
					"#defect_id#", a_defect_id, "#user_id#", a_cc_emails, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatement
					("INSERT INTO table_def_int_ccemails #LOOP_START#SELECT #defect_id#, #user_id# #LOOP_STOP#",
					"#defect_id#", a_defect_id, "#user_id#", a_cc_emails, "UNION ALL ");

		return executeInsert((short) 2, tmp, "defect_id");
	}

	public int insertCampaignSessionConfigs(Hashtable a_configs, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting configurations " +
							""+a_configs+" in campaign session " + a_campaign_session_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger
					("INSERT INTO table_sess_conf VALUES #LOOP_START#(#campaign_session_id#, #conf_id#, #category_id#)#LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#category_id#", "#conf_id#", a_configs, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger
					("INSERT ALL #LOOP_START#INTO table_sess_conf VALUES (#campaign_session_id#, #conf_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual",
					"#campaign_session_id#", a_campaign_session_id, "#category_id#", "#conf_id#", a_configs, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger
					("INSERT INTO table_sess_conf #LOOP_START#SELECT #campaign_session_id#, #conf_id#, #category_id# #LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#category_id#", "#conf_id#", a_configs, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}

	public int insertCampaignSessionBooleanAttributes(Hashtable a_boolean_attributes, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting boolean attributes " +
							""+a_boolean_attributes+" in campaign session " + a_campaign_session_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_boolean VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sess_attr_boolean VALUES (#campaign_session_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP# SELECT * FROM dual",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_boolean #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, #attribute_value# #LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}

	public int insertCampaignSessionIntegerAttributes(Hashtable a_integer_attributes, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting integer attributes " +
							""+a_integer_attributes+" in campaign session " + a_campaign_session_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_integer VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sess_attr_integer VALUES (#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_integer #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, "UNION ALL ");


		return executeInsert((short) 2, tmp, "campaign_session_id");
	}

	public int insertCampaignSessionStringAttributes(Hashtable a_string_attributes, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting string attributes " +
							""+a_string_attributes+" in campaign session " + a_campaign_session_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_string VALUES #LOOP_START#(#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sess_attr_string VALUES (#campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp  = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sess_attr_string #LOOP_START#SELECT #campaign_session_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
					"#campaign_session_id#", a_campaign_session_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}


	public int insertScheduleBooleanAttributes(Hashtable a_boolean_attributes, String a_schedule_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting boolean attributes " +
							""+a_boolean_attributes+" in schedule " + a_schedule_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_boolean VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sch_attr_boolean VALUES (#schedule_id#, #test_id#, #attribute_id#, #attribute_value#)#LOOP_STOP# SELECT * FROM dual",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_boolean #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, #attribute_value# #LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_boolean_attributes, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}

	public int insertScheduleIntegerAttributes(Hashtable a_integer_attributes, String a_schedule_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting integer attributes " +
							""+a_integer_attributes+" in schedule " + a_schedule_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_integer VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sch_attr_integer VALUES (#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_integer #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_integer_attributes, "UNION ALL ");


		return executeInsert((short) 2, tmp, "campaign_session_id");
	}

	public int insertScheduleStringAttributes(Hashtable a_string_attributes, String a_schedule_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "inserting string attributes " +
							""+a_string_attributes+" in schedule " + a_schedule_id +"...");

        String tmp = "";

		if (AppContext.databaseType == 1)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_string VALUES #LOOP_START#(#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, ",");
		else
		if (AppContext.databaseType == 2)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT ALL #LOOP_START#INTO table_sch_attr_string VALUES (#schedule_id#, #test_id#, #attribute_id#, '#attribute_value#')#LOOP_STOP# SELECT * FROM dual",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, " ");
		else
		if (AppContext.databaseType == 3)
			tmp = CSqlUtils.computeMultipleStatementWithHashtableIntegerIntegerString
					("INSERT INTO table_sch_attr_string #LOOP_START#SELECT #schedule_id#, #test_id#, #attribute_id#, '#attribute_value#' #LOOP_STOP#",
					"#schedule_id#", a_schedule_id, "#test_id#", "#attribute_id#", "#attribute_value#", a_string_attributes, "UNION ALL ");

		return executeInsert((short) 2, tmp, "campaign_session_id");
	}




    // each insert is built in one of three SQL dialects, picked by AppContext.databaseType:
    // 1 = multi-row VALUES, 2 = INSERT ALL ... SELECT * FROM dual, 3 = INSERT ... SELECT ... UNION ALL
    public int insertCampaignSessionBooleanParams(
            Hashtable parameters,
            String campaignSessionId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting boolean params " + parameters + " in campaign session " + campaignSessionId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_boolean VALUES #LOOP_START#(#campaign_session_id#, #param_id#, #param_value#)#LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sess_param_boolean VALUES (#campaign_session_id#, #param_id#, #param_value#)#LOOP_STOP# SELECT * FROM dual",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_boolean #LOOP_START#SELECT #campaign_session_id#, #param_id#, #param_value# #LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "campaign_session_id");
    }

    public int insertCampaignSessionIntegerParams(
            Hashtable parameters,
            String campaignSessionId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting integer params " + parameters + " in campaign session " + campaignSessionId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_integer VALUES #LOOP_START#(#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sess_param_integer VALUES (#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_integer #LOOP_START#SELECT #campaign_session_id#, #param_id#, '#param_value#' #LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "campaign_session_id");
    }

    public int insertCampaignSessionStringParams(
            Hashtable parameters,
            String campaignSessionId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting string params " + parameters + " in campaign session " + campaignSessionId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_string VALUES #LOOP_START#(#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sess_param_string VALUES (#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sess_param_string #LOOP_START#SELECT #campaign_session_id#, #param_id#, '#param_value#' #LOOP_STOP#",
                    "#campaign_session_id#",
                    campaignSessionId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "campaign_session_id");
    }

    public int insertScheduleBooleanParams(
            Hashtable parameters,
            String scheduleId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting boolean params " + parameters + " in schedule " + scheduleId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_boolean VALUES #LOOP_START#(#schedule_id#, #param_id#, #param_value#)#LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sch_param_boolean VALUES (#schedule_id#, #param_id#, #param_value#)#LOOP_STOP# SELECT * FROM dual",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_boolean #LOOP_START#SELECT #schedule_id#, #param_id#, #param_value# #LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "schedule_id");
    }

    public int insertScheduleIntegerParams(
            Hashtable parameters,
            String scheduleId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting integer params " + parameters + " in schedule " + scheduleId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_integer VALUES #LOOP_START#(#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sch_param_integer VALUES (#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_integer #LOOP_START#SELECT #schedule_id#, #param_id#, '#param_value#' #LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "schedule_id");
    }

    public int insertScheduleStringParams(
            Hashtable parameters,
            String scheduleId)						{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting string params " + parameters + " in schedule " + scheduleId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_string VALUES #LOOP_START#(#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT ALL #LOOP_START#INTO table_sch_param_string VALUES (#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                    "INSERT INTO table_sch_param_string #LOOP_START#SELECT #schedule_id#, #param_id#, '#param_value#' #LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#param_id#",
                    "#param_value#",
                    parameters,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "schedule_id");
    }

    public int insertScheduleConfigurations(
            Hashtable configurations,
            String scheduleId)			{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting configurations " + configurations + " in schedule " + scheduleId + "...");

        String queryString = "";

        if(AppContext.databaseType==1) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
                    "INSERT INTO table_sch_conf VALUES #LOOP_START#(#schedule_id#, #conf_id#, #category_id#)#LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#category_id#",
                    "#conf_id#",
                    configurations,
                    ",");
        }
        else if(AppContext.databaseType==2) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
                    "INSERT ALL #LOOP_START#INTO table_sch_conf VALUES (#schedule_id#, #conf_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual",
                    "#schedule_id#",
                    scheduleId,
                    "#category_id#",
                    "#conf_id#",
                    configurations,
                    " ");
        }
        else if(AppContext.databaseType==3) {
            queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
                    "INSERT INTO table_sch_conf #LOOP_START#SELECT #schedule_id#, #conf_id#, #category_id# #LOOP_STOP#",
                    "#schedule_id#",
                    scheduleId,
                    "#category_id#",
                    "#conf_id#",
                    configurations,
                    "UNION ALL ");
        }

        return executeInsert(
                (short) 2,
                queryString,
                "schedule_id");
    }

    public int insertFilter(
            String filterName,
            String filterData)				{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting filter " + filterName + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_filter (filter_description, filter_data) VALUES (#filter_name#, #filter_data#)",
                        new String[][] {
                                {"#filter_name#", "'" + CTextUtils.escapeStringForDatabase(filterName) + "'"},
                                {"#filter_data#", "'" + CTextUtils.escapeStringForDatabase(filterData) + "'"}
                        }),
                "filter_id");
    }

    public int insertSearch(
            String searchName, 
            String searchType, 
            String searchData)								{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting search " + searchName + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_search (search_name, type, search_data) VALUES (#search_name#, #search_type#, #search_data#)",
                        new String[][] {
                                {"#search_name#", "'" + CTextUtils.escapeStringForDatabase(searchName) + "'"},
                                {"#search_type#", searchType},
                                {"#search_data#", "'" + CTextUtils.escapeStringForDatabase(searchData) + "'"}
                        }),
                "search_id");
    }

    public int insertSearchCustomFields(
            String searchId,
            Vector customFieldConditions)					{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
                "inserting search " + searchId + " custom fields conditions " + customFieldConditions);

        if(ServiceRegistry.getUserTableDao().deleteSearchCustomFields(searchId) < 0)
        { CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete custom fields..."); return -1; }

        Hashtable stringCustomFields 	= new Hashtable();
        Hashtable integerCustomFields 	= new Hashtable();
        Hashtable booleanCustomFields 	= new Hashtable();
        Hashtable htmlCustomFields 	    = new Hashtable();
        Hashtable choiceCustomFields 	= new Hashtable();

        Enumeration enumeration = customFieldConditions.elements();
        while(enumeration.hasMoreElements())				{
            CCustomFieldValueDescriptor customFieldDescriptor = (CCustomFieldValueDescriptor)enumeration.nextElement();
            // 1 string, 2 integer, 3 boolean, 4 html, 5 choice
            switch(customFieldDescriptor.type)				{
                case 1:
                    stringCustomFields.put(customFieldDescriptor.id, customFieldDescriptor.valueField.getStringValue());
                    break;
                case 2:
                    integerCustomFields.put(customFieldDescriptor.id, customFieldDescriptor.valueField.getStringValue());
                    break;
                case 3:
                    booleanCustomFields.put(customFieldDescriptor.id, customFieldDescriptor.valueField.getStringValue());
                    break;
                case 4:
                    htmlCustomFields.put(customFieldDescriptor.id, customFieldDescriptor.valueField.getStringValue());
                    break;
                case 5:
                    choiceCustomFields.put(customFieldDescriptor.id, customFieldDescriptor.valueField.getStringValue());
                    break;
            }
        }

        boolean errorFlag = false;

        if(insertSearchCustomFieldTable(searchId, "cust_string",
                stringCustomFields, true) < 0) errorFlag = true;

        if(insertSearchCustomFieldTable(searchId, "cust_integer",
                integerCustomFields, false) < 0) errorFlag = true;

        if(insertSearchCustomFieldTable(searchId, "cust_boolean",
                booleanCustomFields, false) < 0) errorFlag = true;

        if(insertSearchCustomFieldTable(searchId, "cust_html",
                htmlCustomFields, true) < 0) errorFlag = true;

        if(insertSearchCustomFieldTable(searchId, "cust_choice",
                choiceCustomFields, true) < 0) errorFlag = true;

        return errorFlag ? -1 : 1;
    }

    private int insertSearchCustomFieldTable(
            String searchId,
            String tableName,
            Hashtable customFieldConditions,
            boolean addSingleQuotes)				{

        String queryString = "";
        String valueSurround = addSingleQuotes ? "'" : "";

        if(customFieldConditions.size() > 0)			{

            if(AppContext.databaseType==1) {
                queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                        "INSERT INTO table_search_#table# VALUES #LOOP_START#(#search_id#, ##table#_id#, #surround##value##surround#)#LOOP_STOP#".replace("#table#", tableName).replaceAll("#surround#", valueSurround),
                        "#search_id#",
                        searchId,
                        "#" + tableName + "_id#",
                        "#value#",
                        customFieldConditions,
                        ",");
            }
            else if(AppContext.databaseType==2) {
                queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                        "INSERT ALL  #LOOP_START#INTO table_search_#table# VALUES (#search_id#, ##table#_id#, #surround##value##surround#)#LOOP_STOP# SELECT * FROM dual".replace("#table#", tableName).replaceAll("#surround#", valueSurround),
                        "#search_id#",
                        searchId,
                        "#" + tableName + "_id#",
                        "#value#",
                        customFieldConditions,
                        " ");
            }
            else if(AppContext.databaseType==3) {
                queryString = CSqlUtils.computeMultipleStatementWithHashtableIntegerString(
                        "INSERT INTO table_search_#table# #LOOP_START#SELECT #search_id#, ##table#_id#, #surround##value##surround# #LOOP_STOP#".replace("#table#", tableName).replaceAll("#surround#", valueSurround),
                        "#search_id#",
                        searchId,
                        "#" + tableName + "_id#",
                        "#value#",
                        customFieldConditions,
                        "UNION ALL ");
            }

            return executeInsert(
                    (short) 2,
                    queryString,
                    "search_id");
        }
        else
        { return 1; }
    }

    public int insertChange(
            String type, 
            String id,
            String dateSubmitted,
            String userId,
            String action,
            String information)						{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting change on " + type + " " + id + "...");

        if(information.length() >= 254)
            information = CTextUtils.left(information, 254);

        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_change VALUES (#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)",
                        new String[][] {
                                {"#type#", type},
                                {"#id#", id},
                                {"#date_submitted#", CSqlUtils.dateTime(dateSubmitted, AppContext.databaseType)},
                                {"#user_id#", userId},
                                {"#action#", action},
                                {"#information#", "'" + CTextUtils.escapeStringForDatabase(information) + "'"}
                        }),
                "id");
    }

    public int insertChanges(
            String type, 
            Vector ids, 
            String dateSubmitted,
            String userId,
            String action,
            String information)									{

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting change on " + type + " " + ids + "...");

        if(information.length() >= 254)
            information = CTextUtils.left(information, 254);

        if(ids.size() > 0)										{
            String queryString = "";

            if(AppContext.databaseType==1) {
                queryString = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_change VALUES #LOOP_START#(#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)#LOOP_STOP#"
                                .replaceAll("#type#", type)
                                .replaceAll("#date_submitted#", CSqlUtils.dateTime(dateSubmitted, AppContext.databaseType))
                                .replaceAll("#user_id#", userId)
                                .replaceAll("#action#", action)
                                .replace("#information#", "'" + CTextUtils.escapeStringForDatabase(information) + "'"),
                        "#id#",
                        ids,
                        ",");
            }
            else if(AppContext.databaseType==2) {
                queryString = CSqlUtils.computeMultipleStatement(
                        "INSERT ALL #LOOP_START#INTO table_change VALUES (#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)#LOOP_STOP# SELECT * FROM dual"
                                .replaceAll("#type#", type)
                                .replaceAll("#date_submitted#", CSqlUtils.dateTime(dateSubmitted, AppContext.databaseType))
                                .replaceAll("#user_id#", userId)
                                .replaceAll("#action#", action)
                                .replace("#information#", "'" + CTextUtils.escapeStringForDatabase(information) + "'"),
                        "#id#",
                        ids,
                        " ");
            }
            else if(AppContext.databaseType==3) {
                queryString = CSqlUtils.computeMultipleStatement(
                        "INSERT INTO table_change #LOOP_START#SELECT #type#, #id#, #date_submitted#, #user_id#, #action#, #information# #LOOP_STOP#"
                                .replaceAll("#type#", type)
                                .replaceAll("#date_submitted#", CSqlUtils.dateTime(dateSubmitted, AppContext.databaseType))
                                .replaceAll("#user_id#", userId)
                                .replaceAll("#action#", action)
                                .replace("#information#", "'" + CTextUtils.escapeStringForDatabase(information) + "'"),
                        "#id#",
                        ids,
                        "UNION ALL ");
            }

            return executeInsert(
                    (short) 2,
                    queryString,
                    "id");
        }
        else
        { return 0; }
    }

    public int insertConfiguration(
            String jarName, 
            String confName,
            String confData)					{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting configuration on " + jarName + " " + confName + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_conf (jar_name, conf_name, conf_data) VALUES (#jar_name#, #conf_name#, #conf_data#)",
                        new String[][] {
                                {"#jar_name#", "'" + CTextUtils.escapeStringForDatabase(jarName) + "'"},
                                {"#conf_name#", "'" + CTextUtils.escapeStringForDatabase(confName) + "'"},
                                {"#conf_data#", "'" + CTextUtils.escapeStringForDatabase(confData) + "'"}
                        }),
                "conf_id");
    }

    public int insertMonitoringConfiguration(String confName, String confData) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting monitoring configuration " + confName + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_monitoring_conf (monitoring_conf_name, monitoring_conf_data) VALUES (#conf_name#, #conf_data#)",
                        new String[][] {
                                {"#conf_name#", "'" + CTextUtils.escapeStringForDatabase(confName) + "'"},
                                {"#conf_data#", "'" + CTextUtils.escapeStringForDatabase(confData) + "'"}
                        }),
                "monitoring_conf_id");
    }

    public int insertProject(
            String folderId,
            String projectName,
            String projectDescription,
            String focusRatio)									{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting project " + projectName + " in folder " + folderId + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_project (folder_id, project_name, project_description, focus_ratio) VALUES (#folder_id#, #project_name#, #project_description#, #focus_ratio#)",
                        new String[][] {
                                {"#project_name#", "'" + CTextUtils.escapeStringForDatabase(projectName) + "'"},
                                {"#project_description#", "'" + CTextUtils.escapeStringForDatabase(projectDescription) + "'"},
                                {"#focus_ratio#", focusRatio},
                                {"#folder_id#", folderId}
                        }),
                "project_id");
    }

    public int insertTask(
            String folderId,
            String taskName,
            String taskDescription,
            String priority,
            String estimated)																							{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting task " + taskName + " in folder " + folderId + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_task (folder_id, task_name, task_description, priority, estimated) VALUES (#folder_id#, #task_name#, #task_description#, #priority#, #estimated#)",
                        new String[][] {
                                {"#task_name#", "'" + CTextUtils.escapeStringForDatabase(taskName) + "'"},
                                {"#task_description#", "'" + CTextUtils.escapeStringForDatabase(taskDescription) + "'"},
                                {"#folder_id#", folderId},
                                {"#priority#", priority},
                                {"#estimated#", estimated}
                        }),
                "task_id");
    }

    public int insertSprint(
            String projectId,
            String sprintName,
            String sprintDescription,
            String status,
            String startDate,
            String stopDate)															{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sprint " + sprintName + " in project " + projectId + "...");
        return executeInsert((short) 1,
                CSqlUtils.computeStatement(
                        "INSERT INTO table_sprint (sprint_name, sprint_description, status, start_date, stop_date, project_id) VALUES (#sprint_name#, #sprint_description#, #status#, #start_date#, #stop_date#, #project_id#)",
                        new String[][] {
                                {"#sprint_name#", "'" + CTextUtils.escapeStringForDatabase(sprintName) + "'"},
                                {"#sprint_description#", "'" + CTextUtils.escapeStringForDatabase(sprintDescription) + "'"},
                                {"#status#", status},
                                {"#start_date#", CSqlUtils.dateTime(startDate, AppContext.databaseType)},
                                {"#stop_date#", CSqlUtils.dateTime(stopDate, AppContext.databaseType)},
                                {"#project_id#", projectId}
                        }),
                "sprint_id");
    }


    /**
     * Writes association rows and calendar rows. Each setX method first clears the existing rows for
     * its fixed id through AssociationCleaner and then calls the matching addX. A set therefore
     * replaces the whole list, while an add only appends. The int result is -1 when an id fails the
     * integer check or the clearing fails, and 0 when there is nothing to insert.
     */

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
        return executeInsert((short) 1, CSqlUtils.computeStatement("INSERT INTO table_absence (user_id, type, start_date, stop_date, comments, status) VALUES (#user_id#, #type#, #start_date#, #stop_date#, #comments#, #status#)", new String[][] {{"#user_id#", user_id}, {"#type#", type}, {"#start_date#", CSqlUtils.dateTime(start_date, AppContext.databaseType)}, {"#stop_date#", CSqlUtils.dateTime(stop_date, AppContext.databaseType)}, {"#comments#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"}, {"#status#", status}}), "absence_id");
    }

    public int addHoliday(String country_id, String start_date, String stop_date, String comments) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting holiday from " + start_date + " to " + stop_date + "...");
        // country_id is written as quoted, escaped text like comments, so nothing here goes
        // through the integer check.
        return executeInsert((short) 1, CSqlUtils.computeStatement("INSERT INTO table_holiday (country_id, start_date, stop_date, comments) VALUES (#country_id#, #start_date#, #stop_date#, #comments#)", new String[][] {{"#country_id#", "'" + CTextUtils.escapeStringForDatabase(country_id) + "'"}, {"#start_date#", CSqlUtils.dateTime(start_date, AppContext.databaseType)}, {"#stop_date#", CSqlUtils.dateTime(stop_date, AppContext.databaseType)}, {"#comments#", "'" + CTextUtils.escapeStringForDatabase(comments) + "'"}}), "holiday_id");
    }

    public int assignDevelopersToSprint(String sprint_id, Hashtable developers) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting developers " + developers + " to sprint " + sprint_id + "...");
        if (!isInteger(sprint_id)) {
            return -1;
        }
        // The sprint's current developers are removed first, so the hashtable must hold the
        // complete new list. An empty hashtable only clears the sprint and returns 0, and a failed
        // delete returns -1 with nothing inserted.
        if (ServiceRegistry.getUserTableDao().deleteSprintDevelopers(sprint_id) == -1) {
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
            return executeInsert((short) 2, s_request, "sprint_id");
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
        if (ServiceRegistry.getUserTableDao().deleteSprintTasks(sprint_id) == -1) {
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
            return executeInsert((short) 2, s_request, "sprint_id");
        } else {
            return 0;
        }
    }

    public int setSutRequirements(Vector requirements, String sut_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to sut " + sut_id + "...");
        // The clearing runs before any id check, since sut_id and the list are checked only inside
        // addSutRequirements. A delete result of -1 stops the call before anything is inserted.
        if (ServiceRegistry.getUserTableDao().deleteSutRequirements(sut_id) == -1) {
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
            return executeInsert((short) 2, s_request, "sut_id");
        } else {
            return 0;
        }
    }

    public int setTestRequirements(Vector requirements, String test_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to test " + test_id + "...");
        // As with the other set methods, test_id and the list are checked only in
        // addTestRequirements, after the clearing.
        if (ServiceRegistry.getUserTableDao().deleteTestRequirements(test_id) == -1) {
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
            return executeInsert((short) 2, s_request, "requirement_id");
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
        if (ServiceRegistry.getUserTableDao().deleteSutsAffectedToRequirements(requirements) == -1) {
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
            return executeInsert((short) 2, s_request, "sut_id");
        } else {
            return 0;
        }
    }

    public int setRequirementSpecifications(Vector specifications, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting specifications " + specifications + " to requirement " + requirement_id + "...");
        // requirement_id is passed to the cleaner as a plain string here, unlike
        // setRequirementSuts which wraps it in a vector.
        if (ServiceRegistry.getUserTableDao().deleteSpecificationsOfRequirement(requirement_id) == -1) {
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
            return executeInsert((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setSpecificationRequirements(Vector requirements, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirements + " to specification " + specification_id + "...");
        Vector vector_specification_id = new Vector();
        vector_specification_id.add(specification_id);
        if (ServiceRegistry.getUserTableDao().deleteSpecificationRequirements(vector_specification_id) == -1) {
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
            return executeInsert((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setSpecificationTests(Vector tests, String specification_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + tests + " to specification " + specification_id + "...");
        // The specification's tests are cleared first, and an empty vector then leaves it with
        // none.
        if (ServiceRegistry.getUserTableDao().deleteSpecificationTests(specification_id) == -1) {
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
            return executeInsert((short) 2, s_request, "specification_id");
        } else {
            return 0;
        }
    }

    public int setRequirementTests(Vector tests, String requirement_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + tests + " to requirement " + requirement_id + "...");
        Vector vector_requirement_id = new Vector();
        vector_requirement_id.add(requirement_id);
        if (ServiceRegistry.getUserTableDao().deleteRequirementTests(vector_requirement_id) == -1) {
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
            return executeInsert((short) 2, s_request, "requirement_id");
        } else {
            return 0;
        }
    }

    public int setUserGroupUsers(Vector users, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting users " + users + " to user group " + usergroup_id + "...");
        // The group's users are cleared first, so users must be the full membership. A -1 from the
        // delete stops before any insert.
        if (ServiceRegistry.getUserTableDao().deleteUserGroupUsers(usergroup_id) == -1) {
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
            return executeInsert((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }

    public int setUserUserGroups(Vector usergroups, String user_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting user " + user_id + " to user groups " + usergroups + "...");
        // Only the memberships of this user are cleared. Other users of the same groups keep their
        // rows.
        if (ServiceRegistry.getUserTableDao().deleteUserUserGroups(user_id) == -1) {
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
            return executeInsert((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }

    public int setUserGroupFolders(Vector folders, String usergroup_id) {
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting folders " + folders + " to user group " + usergroup_id + "...");
        // The group's folders are cleared first, and an empty vector then leaves the group with no
        // folders.
        if (ServiceRegistry.getUserTableDao().deleteUserGroupFolders(usergroup_id) == -1) {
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
            return executeInsert((short) 2, s_request, "usergroup_id");
        } else {
            return 0;
        }
    }


    // AppContext.databaseType: 1 = MySQL, 2 = Oracle, 3 = SQL Server
	public int addUserGroupsToFolder( Vector userGroupIds, String folderId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to folder " + folderId + "..." );

		if( userGroupIds.size() > 0 )
		{
			// Ids are pasted into the SQL text, so every value must pass isIdList. An empty list
			// returns 0 before this check, so folderId is not validated in that case.
			if( !isIdList( userGroupIds ) || !isIdList( folderId ))
				return( -1 );
			String cmd_ = "";
			// Each dialect repeats the loop part once per id with its own separator. MySQL joins
			// tuples with ",", Oracle chains INTO clauses inside INSERT ALL ... SELECT * FROM
			// dual, and SQL Server joins SELECTs with UNION ALL. The space before #LOOP_STOP# in
			// the SQL Server template keeps each SELECT apart from the following UNION ALL.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# SELECT * FROM dual", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#", "#folder_id#", folderId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "usergroup_id" ));
		}

		// An empty list is a no-op that returns 0 without touching the database.
		return( 0 );
	}

	public int replaceCompaniesOfUserGroup( Vector companyIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting companies " + companyIds + " to user group " + userGroupId + "..." );
		// Old links are deleted before the new ones are added. If the delete fails nothing is
		// added, and if the add then fails the old links are already gone. An empty list leaves
		// the group with no companies and returns 0.
		if( ServiceRegistry.getUserTableDao().deleteUserGroupCompanies( userGroupId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete companies..." );
			return( -1 );
		}

		return( addCompaniesToUserGroup( companyIds, userGroupId ));
	}

	public int addCompaniesToUserGroup( Vector companyIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add companies " + companyIds + " to user group " + userGroupId + "..." );
		if( companyIds.size() > 0 )
		{
			if( !isIdList( companyIds ) || !isIdList( userGroupId ))
				return( -1 );
			String cmd_ = "";
			// Here the user group is the fixed value and companies are repeated.
			// addUserGroupsToCompany fills the same table with the roles reversed, but the column
			// order stays user group first.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#", "#usergroup_id#", userGroupId, "#company_id#", companyIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", userGroupId, "#company_id#", companyIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#", "#usergroup_id#", userGroupId, "#company_id#", companyIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int addUserGroupsToCompany( Vector userGroupIds, String companyId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to company " + companyId + "..." );

		if( userGroupIds.size() > 0 )
		{
			if( !isIdList( userGroupIds ) || !isIdList( companyId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company VALUES #LOOP_START#(#usergroup_id#, #company_id#)#LOOP_STOP#", "#company_id#", companyId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_company VALUES (#usergroup_id#, #company_id#)#LOOP_STOP# SELECT * FROM dual", "#company_id#", companyId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_company #LOOP_START#SELECT #usergroup_id#, #company_id# #LOOP_STOP#", "#company_id#", companyId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int replaceCategoriesOfUserGroup( Vector categoryIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting categories " + categoryIds + " to user group " + userGroupId + "..." );
		// Same delete-then-add order as replaceCompaniesOfUserGroup. An empty list clears every
		// category of the group.
		if( ServiceRegistry.getUserTableDao().deleteUserGroupCategories( userGroupId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete categories..." );
			return( -1 );
		}

		return( addCategoriesToUserGroup( categoryIds, userGroupId ));
	}

	public int addCategoriesToUserGroup( Vector categoryIds, String userGroupId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add categories " + categoryIds + " to user group " + userGroupId + "..." );
		if( categoryIds.size() > 0 )
		{
			if( !isIdList( categoryIds ) || !isIdList( userGroupId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#", "#usergroup_id#", userGroupId, "#category_id#", categoryIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int addUserGroupsToCategory( Vector userGroupIds, String categoryId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add user group " + userGroupIds + " to category " + categoryId + "..." );

		if( userGroupIds.size() > 0 )
		{
			if( !isIdList( userGroupIds ) || !isIdList( categoryId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category VALUES #LOOP_START#(#usergroup_id#, #category_id#)#LOOP_STOP#", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_usergroup_category VALUES (#usergroup_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_usergroup_category #LOOP_START#SELECT #usergroup_id#, #category_id# #LOOP_STOP#", "#category_id#", categoryId, "#usergroup_id#", userGroupIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "usergroup_id" ));
		}

		return( 0 );
	}

	public int linkDefectToCampaignSessions( Vector campaignSessionIds, String testId, String defectId )
	{
		// Defaults to replacing: existing campaign-session links of this defect and test are
		// deleted first.
		return( linkDefectToCampaignSessions( campaignSessionIds, testId, defectId, true ));
	}

	public int linkDefectToCampaignSessions( Vector campaignSessionIds, String testId, String defectId, boolean deleteExistingCampaignSessions )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting defect " + defectId + " to campaign session " + campaignSessionIds + " / test " + testId + "..." );

		// delete previous campaign sessions
		if( deleteExistingCampaignSessions )
			if( ServiceRegistry.getUserTableDao().deleteCampaignSessionsOfTestDefect( testId, defectId ) == -1 )
			{
				CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete campaign sessions..." );
				return( -1 );
			}

		// get test execution IDs
		if( campaignSessionIds.size() > 0 )
		{
			Vector testCampSessionPairs_ = new Vector();
			int campSessId_;
			NodeList nodeListSessions_;
			Enumeration e_ = campaignSessionIds.elements();
			while( e_.hasMoreElements()) {
				// Elements must be Integer; any other type throws ClassCastException.
				campSessId_ = ( Integer )e_.nextElement();
				try
				{
					// Collects the executions of testId in this campaign session. The first child
					// of the parsed XML is expected to hold "object" elements whose "id" attribute
					// is the execution id.
					nodeListSessions_ = CXmlDocumentFactory.getNodeObjListFromXPath( CXmlDocumentFactory.createXMLDoc( ServiceRegistry.getUserDao().getTestExecutions( "" + campSessId_, "" + testId )).getFirstChild(), "object" );
					for( int k=0; k<nodeListSessions_.getLength(); k++ )
						testCampSessionPairs_.add( Integer.valueOf( Integer.parseInt( nodeListSessions_.item(k).getAttributes().getNamedItem( "id" ).getNodeValue())));
				}
				catch( NumberFormatException nfe_ )
				{
					// One unparsable id abandons the whole batch and returns 0 with nothing added.
					// When deletion was requested, the old links are already gone by this point.
					return( 0 );
				}
			}
			// Execution ids gathered from all sessions are linked in a single call.
			return( addTestExecutionsToDefect( testCampSessionPairs_, defectId ));
		}

		// With no sessions and deletion on, the call only clears the existing links of this defect
		// and test.
		return( 0 );
	}

	public int addTestExecutionsToDefect( Vector executionIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add test execution " + executionIds + " to defect " + defectId + "..." );
		if( executionIds.size() > 0 )
		{
			if( !isIdList( executionIds ) || !isIdList( defectId ))
				return( -1 );
			// INSERT IGNORE skips pairs that are already linked, so repeating a call does not fail
			// on duplicates.
			if( AppContext.databaseType == 1 )
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#defect_id#", defectId, "#test_exec_id#", executionIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				// The plain INSERT does not skip duplicates, so existing pairs for these
				// executions and this defect are removed first. The result of the removal is not
				// checked. defectId must fit in an int here.
				Vector temp_ = new Vector();
				temp_.add( Integer.valueOf( Integer.parseInt( defectId )));
				ServiceRegistry.getUserTableDao().deleteTestExecutionDefectLinks( executionIds, temp_ );
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#defect_id#", defectId, "#test_exec_id#", executionIds, "UNION ALL " ), "defect_id" ));
			}
			// WHEN NOT MATCHED skips pairs that are already linked. This gives the same
			// no-duplicate result as INSERT IGNORE on MySQL and the prior removal on SQL Server.
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				// Each id is merged in its own statement, and the loop keeps going after a
				// failure. The result is -1 if any statement failed, otherwise the number of ids
				// sent rather than the rows inserted, so 3 ids that were already linked still
				// return 3. replaceAll treats its replacement as a regex replacement, which works
				// here because isIdList has ruled out '$' and '\' in the ids.
				for( int i=0; i<executionIds.size(); i++ )
					if( executeInsert( (short)1,
										"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
										.replaceAll( "#defect_id#", defectId )
										.replaceAll( "#test_exec_id#", executionIds.get(i)+"" ), null ) < 0 )
						errorHappened = 1;
				return( errorHappened == 0? executionIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1.
			return( -1 );
		}

		return( 0 );
	}

	public int addDefectsToTestExecution( String executionId, Vector defectIds )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add test execution " + executionId + " to defects " + defectIds + "..." );
		if( defectIds.size() > 0 )
		{
			if( !isIdList( defectIds ) || !isIdList( executionId ))
				return( -1 );
			if( AppContext.databaseType == 1 )
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#test_exec_id#", executionId, "#defect_id#", defectIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				Vector temp_ = new Vector();
				// Same removal before the plain INSERT as in addTestExecutionsToDefect.
				// executionId must fit in an int here.
				temp_.add( Integer.valueOf( Integer.parseInt( executionId )));
				ServiceRegistry.getUserTableDao().deleteTestExecutionDefectLinks( temp_, defectIds );
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#test_exec_id#", executionId, "#defect_id#", defectIds, "UNION ALL " ), "defect_id" ));
			}
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				for( int i=0; i<defectIds.size(); i++ )
					if( executeInsert( (short)1,
										"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
										.replaceAll( "#test_exec_id#", executionId )
										.replaceAll( "#defect_id#", defectIds.get(i)+"" ), null ) < 0 )
						errorHappened = 1;
				return( errorHappened == 0? defectIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1.
			return( -1 );
		}

		return( 0 );
	}

	public int replaceAssignedUsersOfDefect( Vector userIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting users " + userIds + " as assignedTo of defect " + defectId + "..." );
		// Same delete-then-add order. An empty list leaves the defect with no assigned users.
		if( ServiceRegistry.getUserTableDao().deleteDefectAssignees( defectId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete assignedTo..." );
			return( -1 );
		}

		return( addAssignedUsersToDefect( userIds, defectId ));
	}

	public int addAssignedUsersToDefect( Vector userIds, String defectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting users " + userIds + " as assignedTo of defect " + defectId + "..." );
		if( userIds.size() > 0 )
		{
			if( !isIdList( userIds ) || !isIdList( defectId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_def_int_assigned_to VALUES #LOOP_START#(#defect_id#, #assigned_to#)#LOOP_STOP#", "#defect_id#", defectId, "#assigned_to#", userIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual", "#defect_id#", defectId, "#assigned_to#", userIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_def_int_assigned_to #LOOP_START#SELECT #defect_id#, #assigned_to# #LOOP_STOP#", "#defect_id#", defectId, "#assigned_to#", userIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "defect_id" ));
		}

		return( 0 );
	}

	public int replaceSpecificationsOfTest( Vector specificationIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting specifications " + specificationIds + " to test " + testId + "..." );
		// Same delete-then-add order. An empty list detaches every specification from the test.
		if( ServiceRegistry.getUserTableDao().deleteTestSpecifications( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete specifications..." );
			return( -1 );
		}

		return( addSpecificationsToTest( specificationIds, testId ));
	}

	public int addSpecificationsToTest( Vector specificationIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add specifications " + specificationIds + " to test " + testId + "..." );
		if( specificationIds.size() > 0 )
		{
			if( !isIdList( specificationIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			// Column order in this table is specification first, test second.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_spec_test VALUES #LOOP_START#(#specification_id#, #test_id#)#LOOP_STOP#", "#test_id#", testId, "#specification_id#", specificationIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_spec_test VALUES (#specification_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#specification_id#", specificationIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_spec_test #LOOP_START#SELECT #specification_id#, #test_id# #LOOP_STOP#", "#test_id#", testId, "#specification_id#", specificationIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "specification_id" ));
		}

		return( 0 );
	}

	public int replaceManagersOfProject( Vector managerIds, String projectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting managers " + managerIds + " to project " + projectId + "..." );
		// Same delete-then-add order. An empty list leaves the project with no managers.
		if( ServiceRegistry.getUserTableDao().deleteProjectManagers( projectId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete managers..." );
			return( -1 );
		}

		return( addManagersToProject( managerIds, projectId ));
	}

	public int addManagersToProject( Vector managerIds, String projectId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add managers " + managerIds + " to project " + projectId + "..." );
		if( managerIds.size() > 0 )
		{
			if( !isIdList( managerIds ) || !isIdList( projectId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_project_manager VALUES #LOOP_START#(#project_id#, #manager_id#)#LOOP_STOP#", "#project_id#", projectId, "#manager_id#", managerIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_project_manager VALUES (#project_id#, #manager_id#)#LOOP_STOP# SELECT * FROM dual", "#project_id#", projectId, "#manager_id#", managerIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_project_manager #LOOP_START#SELECT #project_id#, #manager_id# #LOOP_STOP#", "#project_id#", projectId, "#manager_id#", managerIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "project_id" ));
		}

		return( 0 );
	}

	public int replaceParentTestsOfTest( Vector testIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting tests " + testIds + " as parents of test " + testId + "..." );
		// Same delete-then-add order. An empty list removes every parent of the test.
		if( ServiceRegistry.getUserTableDao().deleteTestParents( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete tests..." );
			return( -1 );
		}

		return( addParentTestsOfTest( testIds, testId ));
	}

	public int addParentTestsOfTest( Vector parentTestIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add tests " + parentTestIds + " as parents of test " + testId + "..." );
		if( parentTestIds.size() > 0 )
		{
			if( !isIdList( parentTestIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			// The VALUES lists name no columns, so placeholder order must follow the table's
			// column order. Here testId is first and each parent id is second.
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies VALUES #LOOP_START#(#test_id#, #tests_id#)#LOOP_STOP#", "#test_id#", testId, "#tests_id#", parentTestIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_test_dependencies VALUES (#test_id#, #tests_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#tests_id#", parentTestIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies #LOOP_START#SELECT #test_id#, #tests_id# #LOOP_STOP#", "#test_id#", testId, "#tests_id#", parentTestIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "test_id" ));
		}

		return( 0 );
	}

	public int replaceChildTestsOfTest( Vector testIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting tests " + testIds + " as childs of test " + testId + "..." );
		// Same delete-then-add order. An empty list removes every child of the test.
		if( ServiceRegistry.getUserTableDao().deleteTestChildren( testId ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete tests..." );
			return( -1 );
		}

		return( addChildTestsToTest( testIds, testId ));
	}

	public int addChildTestsToTest( Vector childTestIds, String testId )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "affecting add tests " + childTestIds + " as childs of test " + testId + "..." );
		if( childTestIds.size() > 0 )
		{
			if( !isIdList( childTestIds ) || !isIdList( testId ))
				return( -1 );
			String cmd_ = "";
			if( AppContext.databaseType == 1 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies VALUES #LOOP_START#(#tests_id#, #test_id#)#LOOP_STOP#", "#test_id#", testId, "#tests_id#", childTestIds, "," );
			else if( AppContext.databaseType == 2 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT ALL #LOOP_START#INTO table_test_dependencies VALUES (#tests_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual", "#test_id#", testId, "#tests_id#", childTestIds, " " );
			else if( AppContext.databaseType == 3 )
				cmd_ = CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_dependencies #LOOP_START#SELECT #tests_id#, #test_id# #LOOP_STOP#", "#test_id#", testId, "#tests_id#", childTestIds, "UNION ALL " );
			return( executeInsert( (short)2, cmd_, "test_id" ));
		}

		return( 0 );
	}

	public int linkDefectsToTestExecutions( Vector defectIds, Vector executionIds )
	{
		CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "linking defects " + defectIds + " to test execution " + executionIds + "..." );

		// delete existing relationships
		if( ServiceRegistry.getUserTableDao().deleteDefectsOfTestExecutions( executionIds ) == -1 )
		{
			CTraceUtils.trace( (short)3, true, "[thread utils  ]  ", "couldn't delete test execution edfects..." );
			return( -1 );
		}

		if( defectIds.size() > 0 )
		{
			if( !isIdList( defectIds ) || !isIdList( executionIds ))
				return( -1 );
			if( AppContext.databaseType == 1 )
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT IGNORE INTO table_test_exec_def VALUES #LOOP_START#(#defect_id#, #test_exec_id#)#LOOP_STOP#", "#test_exec_id#", executionIds, "#defect_id#", defectIds, "," ), "defect_id" ));
			if( AppContext.databaseType == 3 )
			{
				// Removes the existing pairs of the cross product so the plain INSERT below does
				// not meet duplicates.
				ServiceRegistry.getUserTableDao().deleteTestExecutionDefectLinks( executionIds, defectIds );
				return( executeInsert( (short)2, CSqlUtils.computeMultipleStatement( "INSERT INTO table_test_exec_def #LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#", "#test_exec_id#", executionIds, "#defect_id#", defectIds, "UNION ALL " ), "defect_id" ));
			}
			if( AppContext.databaseType == 2 )
			{
				int errorHappened = 0;
				// Every defect is merged with every execution, so 2 defects and 3 executions make
				// 6 statements and return 6 on success.
				for( int i=0; i<defectIds.size(); i++ )
					for( int j=0; j<executionIds.size(); j++ )
						if( executeInsert( (short)1,
											"MERGE INTO table_test_exec_def ttarget USING (     SELECT #defect_id# AS did, #test_exec_id# AS teid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) WHEN NOT MATCHED THEN    INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)"
											.replaceAll( "#test_exec_id#", executionIds.get(j)+"" )
											.replaceAll( "#defect_id#", defectIds.get(i)+"" ), null ) < 0 )
							errorHappened = 1;
				return( errorHappened == 0? executionIds.size() * defectIds.size(): -1 );
			}
			// Any other database type writes nothing and returns -1, after the existing links have
			// already been deleted.
			return( -1 );
		}

		return( 0 );
	}

	// true if the value (or every element of a vector) is a numeric identifier
	private static boolean isIdList( Object value )
	{
		// Each element of a vector is checked, recursing into nested vectors. An empty vector
		// passes.
		if( value instanceof Vector )
		{
			for( Object item_ : ( Vector )value )
				if( !isIdList( item_ ))
					return( false );
			return( true );
		}
		// null is never an id.
		if( value == null )
			return( false );
		try
		{
			// These values are put straight into SQL text, so only strings that parse as a long
			// after trimming are accepted. An optional sign is allowed, and values outside the
			// long range are rejected.
			Long.parseLong( value.toString().trim());
			return( true );
		}
		catch( NumberFormatException nfe_ )
		{
			return( false );
		}
	}

    // The class defines general methods to write database

    // To associate defects and exploratory sessions
    public int linkDefects(Vector defectIDs, Vector explorationIDs) {
        String query;
        int u;

        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects " + defectIDs + " to exploratory session " + explorationIDs + "...");
        // Delete existing couples defect / exploratory session
        u = ServiceRegistry.getUserTableDao().deleteDefectsOfExploratorySessions(explorationIDs);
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
                ServiceRegistry.getUserTableDao().deleteDefectExploratoryLinks(defectIDs, explorationIDs);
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
                        if (executeInsert((short) 1, currentQuery, null) < 0) error = true;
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
            return executeInsert((short) 2, query, "defect_id");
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
            return executeInsert((short) 2, query, "usergroup_id");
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
            int part = executeInsert((short) 2, query, "usergroup_id");
            ret = (ret < 0 || part < 0) ? -1 : ret + part;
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
            int part = executeInsert((short) 2, query, "usergroup_id");
            ret = (ret < 0 || part < 0) ? -1 : ret + part;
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
            int part = executeInsert((short) 2, query, "usergroup_id");
            ret = (ret < 0 || part < 0) ? -1 : ret + part;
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
                return executeInsert((short) 2, query, "instance_id");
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
                return executeInsert((short) 2, query, "schedule_id");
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
        return executeInsert((short) 1, query, "instance_id");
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
                return executeInsert((short) 2, query, "monitor_id");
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
                return executeInsert((short) 2, query, "schedule_id");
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
                return executeInsert((short) 2, query, "test_id");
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
                return executeInsert((short) 2, query, "test_id");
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
                return executeInsert((short) 2, query, "test_id");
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
        int u = ServiceRegistry.getUserTableDao().deleteExplorationBooleanAttributes(expID);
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
                return executeInsert((short) 2, query, "expl_id");
            } else {
                return 0;
            }
        }
    } // end of method addExplBooleanAttributes



	/**
	 * attaches a set of integer attributes to an exploratory session
	 * 
	 * @param attrList
	 *            the attributes to set
	 * @param explId
	 *            the id of the exploratory session
	 * 
	 * @return the insertion result, 0 if there is nothing to insert, -1 if
	 *         the existing attributes couldn't be deleted
	 */
	public int insertExplorationIntegerAttributes(Hashtable attrList,
			String explId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting integer attributes " + attrList
						+ " to exploratory session " + explId + "...");

		// first, we have to clean the existing attributes
		if (ServiceRegistry.getUserTableDao().deleteExplorationIntegerAttributes(explId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete integer attr...");
			return -1;
		}

		if (attrList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_integer VALUES #LOOP_START#(#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP#",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_expl_attr_integer VALUES (#expl_id#, #attr_integer_id#, '#expl_attr_integer#')#LOOP_STOP# SELECT * FROM dual",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_integer #LOOP_START#SELECT #expl_id#, #attr_integer_id#, '#expl_attr_integer#' #LOOP_STOP#",
								"#expl_id#", explId, "#attr_integer_id#",
								"#expl_attr_integer#", attrList, "UNION ALL ");
			}

			return executeInsert((short) 2, query, "expl_id");
		}

		return 0;
	}

	/**
	 * attaches a set of string attributes to an exploratory session
	 * 
	 * @param attrList
	 *            the attributes to set
	 * @param explId
	 *            the id of the exploratory session
	 * 
	 * @return the insertion result, 0 if there is nothing to insert, -1 if
	 *         the existing attributes couldn't be deleted
	 */
	public int insertExplorationStringAttributes(Hashtable attrList,
			String explId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting string attributes " + attrList
						+ " to exploratory session " + explId + "...");

		// first, we have to clean the existing attributes
		if (ServiceRegistry.getUserTableDao().deleteExplorationStringAttributes(explId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete string attr...");
			return -1;
		}

		if (attrList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_string VALUES #LOOP_START#(#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP#",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_expl_attr_string VALUES (#expl_id#, #attr_string_id#, '#expl_attr_string#')#LOOP_STOP# SELECT * FROM dual",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_expl_attr_string #LOOP_START#SELECT #expl_id#, #attr_string_id#, '#expl_attr_string#' #LOOP_STOP#",
								"#expl_id#", explId, "#attr_string_id#",
								"#expl_attr_string#", attrList, "UNION ALL ");
			}

			return executeInsert((short) 2, query, "expl_id");
		}

		return 0;
	}

	public int insertTestCaseBooleanParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting boolean params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteCaseBooleanParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete boolean param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_boolean VALUES #LOOP_START#(#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP#",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_boolean VALUES (#case_id#, #param_boolean_id#, #testcase_param_boolean#)#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_boolean #LOOP_START#SELECT #case_id#, #param_boolean_id#, #testcase_param_boolean# #LOOP_STOP#",
								"#case_id#", caseId, "#param_boolean_id#",
								"#testcase_param_boolean#", paramList,
								"UNION ALL ");
			}

			return executeInsert((short) 2, query, "case_id");
		}

		return 0;
	}

	public int insertTestCaseIntegerParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting integer params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteCaseIntegerParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete integer param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_integer VALUES #LOOP_START#(#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP#",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_integer VALUES (#case_id#, #param_integer_id#, '#testcase_param_integer#')#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_integer #LOOP_START#SELECT #case_id#, #param_integer_id#, '#testcase_param_integer#' #LOOP_STOP#",
								"#case_id#", caseId, "#param_integer_id#",
								"#testcase_param_integer#", paramList,
								"UNION ALL ");
			}

			return executeInsert((short) 2, query, "case_id");
		}

		return 0;
	}

	public int insertTestCaseStringParams(Hashtable paramList, String caseId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"affecting string params " + paramList + " to testcase "
						+ caseId + "...");

		// first, we have to clean the existing parameters
		if (ServiceRegistry.getUserTableDao().deleteCaseStringParams(caseId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete string param...");
			return -1;
		}

		if (paramList.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_string VALUES #LOOP_START#(#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP#",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_case_param_string VALUES (#case_id#, #param_string_id#, '#testcase_param_string#')#LOOP_STOP# SELECT * FROM dual",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_case_param_string #LOOP_START#SELECT #case_id#, #param_string_id#, '#testcase_param_string#' #LOOP_STOP#",
								"#case_id#", caseId, "#param_string_id#",
								"#testcase_param_string#", paramList,
								"UNION ALL ");
			}

			return executeInsert((short) 2, query, "case_id");
		}

		return 0;
	}

	/**
	 * inserts test infos in table_test_camp
	 * 
	 * @param orders
	 *            the test orders to set
	 * @param campaignId
	 *            the id of the campaign to update
	 */
	public int insertCampaignTestOrders(Hashtable orders, String campaignId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"update campaign " + campaignId + " orders...");

		// first, we have to clean the existing orders
		if (ServiceRegistry.getUserTableDao().deleteCampaignTests(campaignId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't delete campaign tests...");
			return -1;
		}

		if (orders.size() > 0) {
			// then we create the entries
			String query = "";
			if (AppContext.databaseType == 1) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_test_camp VALUES #LOOP_START#(#campaign_id#, #test_id#, #test_order#)#LOOP_STOP#",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, ",");
			} else if (AppContext.databaseType == 2) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT ALL #LOOP_START#INTO table_test_camp VALUES (#campaign_id#, #test_id#, #test_order#)#LOOP_STOP# SELECT * FROM dual",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, " ");
			} else if (AppContext.databaseType == 3) {
				query = CSqlUtils
						.computeMultipleStatementWithHashtableIntegerString(
								"INSERT INTO table_test_camp #LOOP_START#SELECT #campaign_id#, #test_id#, #test_order# #LOOP_STOP#",
								"#campaign_id#", campaignId, "#test_id#",
								"#test_order#", orders, "UNION ALL ");
			}

			return executeInsert((short) 2, query,
					"campaign_id");
		}

		return 0;
	}

	/**
	 * inserts a new campaign session
	 */
	public int insertCampaignSession(String sessionName, String campaignId,
			String userId, String sutId, String scheduleId,
			String parentFailed, String parentUnknown, String monitoringAgentId, String monitoringConfId, String pick) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting campaing session " + sessionName + "...");
		
		if (scheduleId == null) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"inserting campaing session in campaign id " + campaignId
							+ "...");
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name, "
									+ "        campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion, "
									+ "        on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#, #campaign_session_name#, "
									+ "        NULL, NULL, #campaign_session_status#, NULL, NULL, NULL, "
									+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
							new String[][] {
									{
											"#campaign_session_name#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(sessionName)
													+ "'" },
									{ "#campaign_id#", campaignId },
									{"#user_id#", userId},
									{"#sut_id#", sutId},
									{ "#campaign_session_status#", "'1'" },
									{"#parent_failed_option#", parentFailed},
									{ "#parent_unknown_option#", parentUnknown },
									{ "#monitoring_agent_id#", monitoringAgentId },
									{ "#monitoring_conf_id#", monitoringConfId },
									{ "#pick#", pick } });
			return executeInsert((short) 1, query,
					"campaign_session_id");

		} else {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"inserting campaing session in schedule id " + scheduleId
							+ "...");
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_sess (user_id, campaign_id, sut_id, campaign_session_name, "
									+ "        campaign_session_startDate, campaign_session_stopDate, campaign_session_status, schedule_id, introduction, conclusion, "
									+ "        on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#user_id#, #campaign_id#, #sut_id#,  #campaign_session_name#, "
									+ "        NULL, NULL, #campaign_session_status#, #schedule_id#, NULL, NULL, "
									+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
							new String[][] {
									{
											"#campaign_session_name#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(sessionName)
													+ "'" },
									{ "#campaign_id#", campaignId },
									{ "#schedule_id#", scheduleId },
									{"#user_id#", userId},
									{"#sut_id#", sutId},
									{ "#campaign_session_status#", "'1'" },
									{"#parent_failed_option#", parentFailed},
									{ "#parent_unknown_option#", parentUnknown },
									{ "#monitoring_agent_id#", monitoringAgentId },
									{ "#monitoring_conf_id#", monitoringConfId },
									{ "#pick#", pick } });
			return executeInsert((short) 1, query,
					"campaign_session_id");
		}
	}

	/**
	 * creates a new schedule in the database
	 */
	public int insertSchedule(String scheduleName, String scheduleDescription,
			String scheduleNextRunDate, String campaignId, String userId,
			String scheduleEnabled, String scheduleEvery, String scheduleAt,
			String sutId, String onParentFailOption,
			String onParentUnknownOption, String monitoringAgentId,
			String monitoringConfId, String pick) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting schedule " + scheduleName + " in campaign "
						+ campaignId + "...");

		String query = CSqlUtils
				.computeStatement(
						"INSERT INTO table_sch (schedule_name, schedule_description, schedule_nextStartDate, "
								+ "                       campaign_id, user_id, schedule_enabled, schedule_every, "
								+ "                       schedule_at, sut_id, "
								+ "                       on_parent_failed, on_parent_unknown, monitoring_id, monitoring_conf_id, pick) VALUES (#schedule_name#, #schedule_description#, #schedule_nextStartDate#, "
								+ "        #campaign_id#, #user_id#, #schedule_enabled#, #schedule_every#, "
								+ "        #schedule_at#, #sut_id#, "
								+ "        #parent_failed_option#, #parent_unknown_option#, #monitoring_agent_id#, #monitoring_conf_id#, #pick#)",
						new String[][] {
								{
										"#schedule_name#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleName)
												+ "'" },
								{
										"#schedule_description#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleDescription)
												+ "'" },
								{
										"#schedule_nextStartDate#",
										CSqlUtils.dateTime(scheduleNextRunDate,
												AppContext.databaseType) },
								{ "#schedule_enabled#", scheduleEnabled },
								{
										"#schedule_every#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleEvery)
												+ "'" },
								{
										"#schedule_at#",
										"'"
												+ CTextUtils
														.escapeStringForDatabase(scheduleAt)
												+ "'" },
								{ "#campaign_id#", campaignId },
								{"#user_id#", userId},
								{ "#sut_id#", sutId },
								{ "#parent_failed_option#", onParentFailOption },
								{ "#parent_unknown_option#", onParentUnknownOption },
								{ "#monitoring_agent_id#", monitoringAgentId },
								{ "#monitoring_conf_id#", monitoringConfId },
								{ "#pick#", pick } });
		return executeInsert((short) 1, query, "schedule_id");
	}

	/**
	 * inserts content to table_def_generic table
	 */
	public int insertGenericDefect(String defectId, String folderId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect " + defectId + " in folder " + folderId
						+ "...");

		String query = CSqlUtils.computeStatement(
				"INSERT INTO table_def_generic (folder_id, external_id) VALUES (#folder_id#, #external_id#)",
				new String[][] { { "#external_id#", defectId },
						{ "#folder_id#", folderId } });
		return executeInsert((short) 1, query, "defect_id");
	}

	/**
	 * inserts a new defect in the database
	 */
	public int insertDefectWithAssignees(String defectName, String folderId,
			String reporterId, Vector testers) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect " + defectName + " in folder " + folderId
						+ "...");

		String query = CSqlUtils
				.computeStatement(
						"INSERT INTO table_def_int (folder_id, defect_name, reporter) VALUES (#folder_id#, #defect_name#, #reporter#)",
						new String[][] {
								{ "#defect_name#", "'"
										+ CTextUtils
												.escapeStringForDatabase(defectName)
										+ "'" }, { "#folder_id#", folderId },
								{ "#reporter#", reporterId } });
		int result = executeInsert((short) 1, query, "defect_id");
		if (result < 0) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't create defect...");
			return -1;
		}

		String queryLinks = "";
		if (AppContext.databaseType == 1) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to VALUES #LOOP_START#(#defect_id#, #assigned_to#)#LOOP_STOP#",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, ",");
		} else if (AppContext.databaseType == 2) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT ALL #LOOP_START#INTO table_def_int_assigned_to VALUES (#defect_id#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, " ");
		} else if (AppContext.databaseType == 3) {
			queryLinks = CSqlUtils
					.computeMultipleStatement(
							"INSERT INTO table_def_int_assigned_to #LOOP_START#SELECT #defect_id#, #assigned_to# #LOOP_STOP#",
							"#defect_id#", "" + result, "#assigned_to#",
							testers, "UNION ALL ");
		}
		int association = executeInsert((short) 2,
				queryLinks, "defect_id");
		if (association < 0) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
					"couldn't associate assigned to to the defect...");
			return -1;
		}

		return result;
	}

	/**
	 * inserts the informations for a defect
	 */
	public int insertDefectData(String defectId, String description,
			String priority, String severity, String status,
			String stepToReproduce, String reproducibility, String platformId,
			String osId, String fixTargetDate, String fixTargetVersions,
			String completion, String fixType, String fixDescription,
			String fixPatchs, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect content for defect " + defectId + "...");

		Calendar calendar = Calendar.getInstance();

		int result = -1;

		if (AppContext.databaseType == 1 || AppContext.databaseType == 3) {
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status, "
									+ "                                step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage, "
									+ "                                fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, #defect_description#, #priority#, #severity#, #status#, "
									+ "        #step_to_reproduce#, #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#, "
									+ "        #fix_type#, #fix_description#, #fix_patches#, #date_submitted#, #revision#)",
							new String[][] {
									{ "#defect_id#", defectId },
									{
											"#defect_description#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(description)
													+ "'" },
									{ "#priority#", priority },
									{ "#severity#", severity },
									{ "#status#", status },
									{
											"#step_to_reproduce#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(stepToReproduce)
													+ "'" },
									{ "#reproducibility#", reproducibility },
									{ "#platform_id#", platformId },
									{ "#os_id#", osId },
									{
											"#fix_target_date#",
											((fixTargetDate == null || fixTargetDate
													.equals("NULL")) ? ("NULL")
													: (CSqlUtils.dateTime(
															fixTargetDate,
															AppContext.databaseType))) },
									{
											"#fix_target_version#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixTargetVersions)
													+ "'" },
									{ "#completion#", completion },
									{
											"#fix_type#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixType)
													+ "'" },
									{
											"#fix_description#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixDescription)
													+ "'" },
									{
											"#fix_patches#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixPatchs)
													+ "'" },
									{
											"#date_submitted#",
											CSqlUtils
													.dateTime(CCalendarUtils
															.calendarToString(calendar),
															AppContext.databaseType) },
									{ "#revision#", revision } });
			result = executeInsert((short) 1, query, "data_id");
		} else if (AppContext.databaseType == 2) {
			// the long texts are passed separately as bound parameters
			String query = CSqlUtils
					.computeStatement(
							"INSERT INTO table_def_int_data (defect_id, defect_description, priority, severity, status, "
									+ "                                step_to_reproduce, reproducibility, platform_id, os_id, fix_target_date, fix_target_version, completion_percentage, "
									+ "                                fix_type, fix_description, fix_patches, date_submitted, revision) VALUES (#defect_id#, ? , #priority#, #severity#, #status#, "
									+ "        ? , #reproducibility#, #platform_id#, #os_id#, #fix_target_date#, #fix_target_version#, #completion#, "
									+ "        #fix_type#, ? , #fix_patches#, #date_submitted#, #revision#)",
							new String[][] {
									{ "#defect_id#", defectId },
									{ "#priority#", priority },
									{ "#severity#", severity },
									{ "#status#", status },

									{ "#reproducibility#", reproducibility },
									{ "#platform_id#", platformId },
									{ "#os_id#", osId },
									{
											"#fix_target_date#",
											((fixTargetDate == null || fixTargetDate
													.equals("NULL")) ? ("NULL")
													: (CSqlUtils.dateTime(
															fixTargetDate,
															AppContext.databaseType))) },
									{
											"#fix_target_version#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixTargetVersions)
													+ "'" },
									{ "#completion#", completion },
									{
											"#fix_type#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixType)
													+ "'" },

									{ "#fix_patches#",
											"'"
													+ CTextUtils
															.escapeStringForDatabase(fixPatchs)
													+ "'" },
									{
											"#date_submitted#",
											CSqlUtils
													.dateTime(CCalendarUtils
															.calendarToString(calendar),
															AppContext.databaseType) },
									{ "#revision#", revision } });
			result = executeInsert((short) 1, query,
					"data_id", CTextUtils
							.removeInvisibleCharacters(description),
					CTextUtils.removeInvisibleCharacters(stepToReproduce),
					CTextUtils.removeInvisibleCharacters(fixDescription));
		}
		return result;
	}

    /**
     * Writes execution results, defect links, statistics and defect-SUT links, choosing the SQL from
     * AppContext.databaseType. Type 1 uses ON DUPLICATE KEY UPDATE or INSERT IGNORE, type 2 uses
     * MERGE, and type 3 uses lookup-then-insert or delete-then-insert. In the methods that branch on
     * it, any other value returns -1 without touching the database.
     */
	/**
	 * Writes one result row per testcase id for a campaign session and instance, creating the row
	 * or overwriting it. A value from executeStatement is returned only for type 1, and for type 3
	 * when the clean flag is set. Every other path returns -1 even on success, so callers can't
	 * read -1 as an error there.
	 */
	public synchronized int insertTestcaseExecs(int p_nCampaignSessionId, Vector p_vCaseId, int p_nInstanceId, long p_dTimestamp, short p_nCaseExecResult, boolean p_bCleanCaseExecTable)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"insert status " + CUtils.resultToUserString(p_nCaseExecResult) + " for campaign session " + p_nCampaignSessionId + 
														" testcases " + p_vCaseId + " instance " + p_nInstanceId + " at " + p_dTimestamp + "...");

		String sSqlQuery = "";
		String sSqlQueryPart = "";
		
		// database type 1: MySQL, 2: Oracle (one MERGE per testcase)
		if (p_bCleanCaseExecTable)
		{
			if(AppContext.databaseType == 2)
			{
				// One MERGE per testcase id. Each executeStatement result is discarded, so a
				// failure on one id neither stops the others nor is reported.
				for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
				{
					sSqlQuery = "MERGE INTO table_case_exec ttarget " + 
						"USING ( " + 
						"\t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid " + 
						"       FROM dual " +
						"      ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) " +
						"WHEN MATCHED THEN " +
						"  UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#, " +
						"             ttarget.testcase_exec_message = '<message></message>', " +
						"             ttarget.timestamp = #timestamp# " + 
						"WHEN NOT MATCHED THEN " +
						"  INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
					sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
						{"#campaign_session_id#", p_nCampaignSessionId + ""},
						{"#timestamp#", p_dTimestamp + ""},
						{"#instance_id#", p_nInstanceId + ""},
						{"#testcase_exec_result#", p_nCaseExecResult + ""},
						{"#case_id#", p_vCaseId.get(nCounter) + ""}
					});
					
					executeInsert((short) 1, sSqlQuery, null);
				}
				return -1;
			}

			if(AppContext.databaseType == 1)
			{
				sSqlQuery = 
		  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			"VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# " +
		  			"ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
		                        "                        testcase_exec_message=VALUES(testcase_exec_message), " +
		                        "                        timestamp=VALUES(timestamp)";
				sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
				sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
				sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
				sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, ",");
				
				return executeInsert((short) 2, sSqlQuery, "testcase_exec_id");
			}
			
			if(AppContext.databaseType == 3)
			{
				Vector vCampaignSessionIds = new Vector();
				vCampaignSessionIds.add(Integer.valueOf(p_nCampaignSessionId));
				Vector vInstanceIds = new Vector();
				vInstanceIds.add(Integer.valueOf(p_nInstanceId));
				
				// Type 3 has no upsert here, so matching rows are deleted first and the UNION ALL
				// insert below cannot meet an existing row. Swapping these two steps would leave
				// old and new rows side by side.
				ServiceRegistry.getUserTableDao().deleteCampaignSessionCaseInstanceLinks(vCampaignSessionIds, p_vCaseId, vInstanceIds);
				
				sSqlQuery = 
		  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			"#LOOP_START#SELECT #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id# #LOOP_STOP#";
				sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
				sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
				sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
				sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
				// Each case id yields one SELECT, and UNION ALL joins them into a single INSERT
				// ... SELECT.
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, "UNION ALL ");
				
				return executeInsert((short) 2, sSqlQuery, "testcase_exec_id");
			}
			
			return -1;
		}
		
		if(AppContext.databaseType == 2)
		{
			for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
			{
				sSqlQuery = "MERGE INTO table_case_exec ttarget " + 
					"USING ( " + 
					"\t   SELECT #campaign_session_id# AS csid, #case_id# AS cid, #instance_id# AS iid " + 
					"       FROM dual " +
					"      ) tsource ON (tsource.csid = ttarget.campaign_session_id AND tsource.cid = ttarget.case_id AND tsource.iid = ttarget.instance_id) " +
					"WHEN MATCHED THEN " +
					"  UPDATE SET ttarget.testcase_exec_result = #testcase_exec_result#, " +
					"             ttarget.timestamp = #timestamp# " + 
					"WHEN NOT MATCHED THEN " +
					"  INSERT VALUES (NULL, #campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""},
					{"#testcase_exec_result#", p_nCaseExecResult + ""},
					{"#case_id#", p_vCaseId.get(nCounter) + ""}
				});
				
				executeInsert((short) 1, sSqlQuery, null);
			}
			return -1;
		}

		if(AppContext.databaseType == 1)
		{
			sSqlQuery = 
	  			"INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
	  			"VALUES #LOOP_START#(#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)#LOOP_STOP# " +
	  			"ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
	                        "                        timestamp=VALUES(timestamp)";
			sSqlQuery = sSqlQuery.replace("#campaign_session_id#", p_nCampaignSessionId + "");
			sSqlQuery = sSqlQuery.replace("#timestamp#", p_dTimestamp + "");
			sSqlQuery = sSqlQuery.replace("#instance_id#", p_nInstanceId + "");
			sSqlQuery = sSqlQuery.replace("#testcase_exec_result#", p_nCaseExecResult + "");
			sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#case_id#", p_vCaseId, ",");
			
			return executeInsert((short) 2, sSqlQuery, "testcase_exec_id");
		}
		
		if(AppContext.databaseType == 3)
		{
			// insert missing executions, update existing ones
			for (int nCounter=0; nCounter<p_vCaseId.size(); nCounter++)
			{
				// The vector must hold Integer objects on this path, or the cast throws
				// ClassCastException. The other branches only use each element's string form.
				int nCaseId = ((Integer) p_vCaseId.get(nCounter)).intValue();
				
				// An empty id string means no row exists yet. The lookup and the write are
				// separate calls, and synchronized only keeps calls on this same instance from
				// running between them.
				if (ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", nCaseId + "", p_nInstanceId + "").length() == 0)
				{
					sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, '<message></message>', #timestamp#, #instance_id#)";
					sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
						{"#campaign_session_id#", p_nCampaignSessionId + ""},
						{"#timestamp#", p_dTimestamp + ""},
						{"#instance_id#", p_nInstanceId + ""},
						{"#testcase_exec_result#", p_nCaseExecResult + ""},
						{"#case_id#", p_vCaseId.get(nCounter) + ""}
					});
					
					executeInsert((short) 1, sSqlQuery, null);
				}
				else
				{
					ServiceRegistry.getRoleDao().updateCampaignSessionTestcaseResult(p_nCampaignSessionId + "", nCaseId + "", p_nInstanceId + "", p_nCaseExecResult + "", p_dTimestamp + "");
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Stores one testcase's result and its execution-step message, creating the row or replacing
	 * its result, message and timestamp. Returns the row id for types 2 and 3, and -1 for unknown
	 * types.
	 */
	public synchronized int saveCaseResult(int p_nCampaignSessionId, int p_nCaseId, int p_nInstanceId, CReturnStatus p_oMessage, long p_dTimestamp)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"setting campaign session " + p_nCampaignSessionId + " testcase " + p_nCaseId + " instance " + p_nInstanceId +
					" result to " + CUtils.resultToString(p_oMessage.getResult()) + " at " + p_dTimestamp + "...");
	
		String sSqlQuery = "";
		
		// The message is the start tag, then one XML fragment per execution step in order, then
		// the end tag. With no steps it is just the two tags.
		Vector vExecSteps = p_oMessage.getExecutionSteps();
		StringBuffer oMessageBuffer = new StringBuffer();
		
		oMessageBuffer.append(ExecutionStepXml.getMessageStartTag());
		
		for (int nCounter=0; nCounter<vExecSteps.size(); nCounter++)
		{
			oMessageBuffer.append(ExecutionStepXml.stepToXml((CExecutionStep)(vExecSteps.elementAt(nCounter))));
		}
		
		oMessageBuffer.append(ExecutionStepXml.getMessageEndTag());
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  "VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#) " +
		  			  "ON DUPLICATE KEY UPDATE testcase_exec_result=VALUES(testcase_exec_result), " +
		  			  "                        testcase_exec_message=VALUES(testcase_exec_message), " +
		  			  "                        timestamp=VALUES(timestamp)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#campaign_session_id#", p_nCampaignSessionId + ""},
				{"#case_id#", p_nCaseId + ""},
				{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(oMessageBuffer.toString()) + "'"},
				{"#testcase_exec_result#", p_oMessage.getResult() + ""},
				{"#timestamp#", p_dTimestamp + ""},
				{"#instance_id#", p_nInstanceId + ""}
			});
			
			// No key column is named, so this returns whatever executeStatement reports for the
			// upsert, not a testcase_exec_id as types 2 and 3 do.
			return executeInsert((short) 1, sSqlQuery, null, false);
		}
		else if (AppContext.databaseType == 3)
		{
			String sTestcaseExecId = ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", p_nCaseId + "", p_nInstanceId + "");
			
			if (sTestcaseExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
	  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, #testcase_exec_message#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#case_id#", p_nCaseId + ""},
					{"#testcase_exec_message#", "'" + CTextUtils.escapeStringForDatabase(oMessageBuffer.toString()) + "'"},
					{"#testcase_exec_result#", p_oMessage.getResult()+""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeInsert((short) 1, sSqlQuery, "testcase_exec_id", false);
			}

			// Passes the raw, unescaped message, unlike the insert paths above.
			ServiceRegistry.getRoleDao().updateTestcaseExecutionResult(sTestcaseExecId, "" + oMessageBuffer.toString(), p_oMessage.getResult()+"", p_dTimestamp + "");
			// Returns the existing row's id; parseInt relies on a non-empty lookup result being
			// numeric.
			return Integer.parseInt(sTestcaseExecId);
		}
		else if (AppContext.databaseType == 2)
		{
			String sTestcaseExecId = ServiceRegistry.getUserDao().findTestcaseExecId(p_nCampaignSessionId + "", p_nCaseId + "", p_nInstanceId + "");
			
			if (sTestcaseExecId.length() == 0)
			{
				// the message is passed separately as the statement parameter
				sSqlQuery = "INSERT INTO table_case_exec (campaign_session_id, case_id, testcase_exec_result, testcase_exec_message, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #case_id#, #testcase_exec_result#, ?, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#case_id#", p_nCaseId + ""},
					{"#testcase_exec_result#", p_oMessage.getResult()+""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				// Sent as a bind value, so the message is not escaped here, only stripped of
				// invisible characters.
				return executeInsertClob((short) 1, sSqlQuery, "testcase_exec_id", false, CTextUtils.removeInvisibleCharacters(oMessageBuffer.toString()));
			}

			ServiceRegistry.getRoleDao().updateTestcaseExecutionResult(sTestcaseExecId, "" + oMessageBuffer.toString(), p_oMessage.getResult()+"", p_dTimestamp + "");
			return Integer.parseInt(sTestcaseExecId);
		}
		    
		return -1;
	}
	
	/**
	 * Same pattern as saveCaseResult, for test-level results with no message column.
	 */
	public synchronized int saveTestResult(int p_nCampaignSessionId, int p_nTestId, int p_nInstanceId, short p_nResult, long p_dTimestamp)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"setting campaign session " + p_nCampaignSessionId + " test " + p_nTestId + " instance " + p_nInstanceId +
					" result to " + CUtils.resultToString(p_nResult) + " at " + p_dTimestamp + "...");
	
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
			  			  "VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#) " +
		                          "ON DUPLICATE KEY UPDATE test_exec_result=VALUES(test_exec_result), " +
		                          "                        timestamp=VALUES(timestamp)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#campaign_session_id#", p_nCampaignSessionId + ""},
				{"#test_id#", p_nTestId + ""},
				{"#test_exec_result#", p_nResult + ""},
				{"#timestamp#", p_dTimestamp + ""},
				{"#instance_id#", p_nInstanceId + ""}
			});
			
			return executeInsert((short) 1, sSqlQuery, null, false);
		}
		else if (AppContext.databaseType == 3)
		{
			String sTestExecId = ServiceRegistry.getUserDao().findTestExecId(p_nCampaignSessionId + "", p_nTestId + "", p_nInstanceId + "");
			
			if (sTestExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#test_id#", p_nTestId + ""},
					{"#test_exec_result#", p_nResult + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeInsert((short) 1, sSqlQuery, "test_exec_id", false);
			}

			ServiceRegistry.getRoleDao().updateTestExecutionResult(sTestExecId, p_nResult+"", p_dTimestamp + "");
			return Integer.parseInt(sTestExecId);
		}
		else if (AppContext.databaseType == 2)
		{
			String sTestExecId = ServiceRegistry.getUserDao().findTestExecId(p_nCampaignSessionId + "", p_nTestId + "", p_nInstanceId + "");
			
			if (sTestExecId.length() == 0)
			{
				sSqlQuery = "INSERT INTO table_test_exec (campaign_session_id, test_id, test_exec_result, timestamp, instance_id) " +
		  			  			"VALUES (#campaign_session_id#, #test_id#, #test_exec_result#, #timestamp#, #instance_id#)";
				sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#campaign_session_id#", p_nCampaignSessionId + ""},
					{"#test_id#", p_nTestId + ""},
					{"#test_exec_result#", p_nResult + ""},
					{"#timestamp#", p_dTimestamp + ""},
					{"#instance_id#", p_nInstanceId + ""}
				});
				
				return executeInsert((short) 1, sSqlQuery, "test_exec_id", false);
			}

			ServiceRegistry.getRoleDao().updateTestExecutionResult(sTestExecId, p_nResult+"", p_dTimestamp + "");
			return Integer.parseInt(sTestExecId);
		}
		    
		return -1;
	}
	
	public int copyTestDefects(String p_sCurrentTestId, String p_sCurrentInstanceId, String p_sNewTestExecId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"copying defects from test " + p_sCurrentTestId + " instance " + p_sCurrentInstanceId +
					" to new test execution " + p_sNewTestExecId + "...");
		
		// All three ids are normalized first, so the SQL templates and the type 3 parseInt calls
		// only see plain integers.
		p_sCurrentTestId = toSqlInteger(p_sCurrentTestId);
		p_sCurrentInstanceId = toSqlInteger(p_sCurrentInstanceId);
		p_sNewTestExecId = toSqlInteger(p_sNewTestExecId);
		
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			// INSERT IGNORE here and the MERGE below both skip defect/execution pairs that already
			// exist, so a repeated call adds nothing. Defects are gathered from every execution of
			// the test on that instance, across all campaign sessions.
			sSqlQuery = "INSERT IGNORE INTO table_test_exec_def " +
		                "(    SELECT defect_id, '#test_exec_id#' AS test_exec_id" +
		                "    FROM table_test_exec, table_test_exec_def" +
		                "    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id" +
		                "    AND test_id=#test_id#" +
		                "    AND instance_id=#instance_id# " +
		                ")";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#test_id#", p_sCurrentTestId},
					{"#instance_id#", p_sCurrentInstanceId},
					{"#test_exec_id#", p_sNewTestExecId}
				});
		}
		else if (AppContext.databaseType == 2)
		{
			sSqlQuery = "MERGE INTO table_test_exec_def ttarget " + 
			"USING ( " + 
			"       SELECT defect_id AS did, '#test_exec_id#' AS teid " + 
			"       FROM table_test_exec, table_test_exec_def " +
			"       WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id " +
            "       AND test_id=#test_id# " +
            "       AND instance_id=#instance_id# " +
            "       ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) " +
            "WHEN NOT MATCHED THEN " +
            "   INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#test_id#", p_sCurrentTestId},
				{"#instance_id#", p_sCurrentInstanceId},
				{"#test_exec_id#", p_sNewTestExecId}
			});
		}
		else if (AppContext.databaseType == 3)
		{
               		Vector vTestIds = new Vector();
               		vTestIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentTestId)));
               		Vector vInstanceIds = new Vector();
               		vInstanceIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentInstanceId)));
                
               		// Defects come back as XML and each defect element's id attribute is parsed. A
               		// defect element without an id attribute throws NullPointerException.
               		String sDefects = ServiceRegistry.getUserDao().getTestExecDefects(vTestIds, vInstanceIds);
               		Node oRootNode = CXmlDocumentFactory.createXMLDoc(sDefects).getFirstChild();
                
               		Vector vDefectIds = new Vector();
                
               		NodeList oDefects = CXmlDocumentFactory.getNodeObjListFromXPath(oRootNode, "defect");
               		for (int nCount=0; nCount<oDefects.getLength(); nCount++)
               		{ 
                       		vDefectIds.add(Integer.valueOf(Integer.parseInt(oDefects.item(nCount).getAttributes().getNamedItem("id").getNodeValue())));
               		}
            
               		// With no defects, no statement runs and 0 is returned.
               		if (vDefectIds.size() > 0)
               		{
                       		sSqlQuery = "INSERT INTO table_test_exec_def (defect_id, test_exec_id) "+
                                	    "#LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#";
                       		sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#test_exec_id#", p_sNewTestExecId, "#defect_id#", vDefectIds, "UNION ALL ");
                       		return executeInsert((short) 2, sSqlQuery, null, false);
               		}
               		else
               		{
                       		return 0;
               		}
		}
		else
		{
			return -1;
		}
		
		// Only types 1 and 2 reach this line, with the statement built above. Type 3 and unknown
		// types have already returned.
		return executeInsert((short) 1, sSqlQuery, null, false);
	}
	
	public int copyTestDefectsForInstances(String p_sCurrentTestId, Vector p_vCurrentInstanceIds, String p_sNewTestExecId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", 
					"copying defects from test " + p_sCurrentTestId + " instances " + p_vCurrentInstanceIds +
					" to new test execution " + p_sNewTestExecId + "...");
		
		// Only the test id and the new execution id are normalized. The instance ids are joined as
		// given into the IN list below, so they must already be integers.
		p_sCurrentTestId = toSqlInteger(p_sCurrentTestId);
		p_sNewTestExecId = toSqlInteger(p_sNewTestExecId);
		
		String sSqlQuery = "";
		
		if (AppContext.databaseType == 1)
		{
			sSqlQuery = "INSERT IGNORE INTO table_test_exec_def " +
		                "(    SELECT defect_id, '#test_exec_id#' AS test_exec_id" +
		                "    FROM table_test_exec, table_test_exec_def" +
		                "    WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id" +
		                "    AND test_id=#test_id#" +
		                "    AND instance_id IN(#instance_ids#) " +
		                ")";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
					{"#test_id#", p_sCurrentTestId},
					{"#instance_ids#", CConversionUtils.vectorToDelimitedString(p_vCurrentInstanceIds)},
					{"#test_exec_id#", p_sNewTestExecId}
				});
		}
		else if (AppContext.databaseType == 2)
		{
			sSqlQuery = "MERGE INTO table_test_exec_def ttarget " + 
			"USING ( " + 
			"       SELECT defect_id AS did, '#test_exec_id#' AS teid " + 
			"       FROM table_test_exec, table_test_exec_def " +
			"       WHERE table_test_exec.test_exec_id=table_test_exec_def.test_exec_id " +
            "       AND test_id=#test_id# " +
            "       AND instance_id IN(#instance_ids#) " +
            "       ) tsource ON (tsource.did = ttarget.defect_id AND tsource.teid = ttarget.test_exec_id) " +
            "WHEN NOT MATCHED THEN " +
            "   INSERT (defect_id, test_exec_id) VALUES (tsource.did, tsource.teid)";
			sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
				{"#test_id#", p_sCurrentTestId},
				{"#instance_ids#", CConversionUtils.vectorToDelimitedString(p_vCurrentInstanceIds)},
				{"#test_exec_id#", p_sNewTestExecId}
			});
		}
		else if (AppContext.databaseType == 3)
		{
               		Vector vTestIds = new Vector();
               		vTestIds.add(Integer.valueOf(Integer.parseInt(p_sCurrentTestId)));
                
               		String sDefects = ServiceRegistry.getUserDao().getTestExecDefects(vTestIds, p_vCurrentInstanceIds);
               		Node oRootNode = CXmlDocumentFactory.createXMLDoc(sDefects).getFirstChild();
                
               		Vector vDefectIds = new Vector();
                
               		NodeList oDefects = CXmlDocumentFactory.getNodeObjListFromXPath(oRootNode, "defect");
               		for (int nCount=0; nCount<oDefects.getLength(); nCount++)
               		{ 
                       		vDefectIds.add(Integer.valueOf(Integer.parseInt(oDefects.item(nCount).getAttributes().getNamedItem("id").getNodeValue())));
               		}
                                                
               		if (vDefectIds.size() > 0)
               		{
                       		sSqlQuery = "INSERT INTO table_test_exec_def (defect_id, test_exec_id) "+
                                	    "#LOOP_START#SELECT #defect_id#, #test_exec_id# #LOOP_STOP#";
                       		sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#test_exec_id#", p_sNewTestExecId, "#defect_id#", vDefectIds, "UNION ALL ");
                       		return executeInsert((short) 2, sSqlQuery, null, false);
               		}
               		else
               		{
                       		return 0;
               		}
		}
		else
		{
			return -1;
		}
		
		return executeInsert((short) 1, sSqlQuery, null, false);
	}

	
	public int insertCategoryStats(String p_sCategoryId, String p_sDateSubmitted, String p_sNbTests, String p_sNbTestsDeveloped,
			String p_sNbTestsAuthored, String p_sNbCases, String p_sNbCasesDeveloped, String p_sNbCasesAuthored)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting category stats for category " + p_sCategoryId + "...");
		
		// There is no column list, so the eight values must stay in the table's column order.
		String sSqlQuery = "INSERT INTO table_category_stat VALUES (#category_id#, #date_submitted#, #nb_tests#," +
							" #nb_tests_developed#, #nb_tests_authored#, #nb_cases#, #nb_cases_developed#," + 
							" #nb_cases_authored#)";
		
		// Every count goes through toSqlInteger, so a blank count throws instead of inserting
		// NULL.
		sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
			{"#category_id#", toSqlInteger(p_sCategoryId)},
			{"#date_submitted#", CSqlUtils.dateTime(p_sDateSubmitted, AppContext.databaseType)},
			{"#nb_tests#", toSqlInteger(p_sNbTests)},
			{"#nb_tests_developed#", toSqlInteger(p_sNbTestsDeveloped)},
			{"#nb_tests_authored#", toSqlInteger(p_sNbTestsAuthored)},
			{"#nb_cases#", toSqlInteger(p_sNbCases)},
			{"#nb_cases_developed#", toSqlInteger(p_sNbCasesDeveloped)},
			{"#nb_cases_authored#", toSqlInteger(p_sNbCasesAuthored)}
		});
		
		return executeInsert((short) 1, sSqlQuery, "category_id");
	}
	
	public int insertDefectFolderStats(short p_nContainerType, short p_nType, String p_sContainer, String p_sDateSubmitted, String p_sStats)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",
				"inserting defect folder stats for container " + p_nContainerType + " source=" + p_sContainer + "...");
		
		String sSqlQuery = "INSERT INTO table_def_stat (database_type, container_type, type, container, date_submitted," +
				" stat) VALUES (#database_type#, #container_type#, #type#, #container#, #date_submitted#, #stat#)";
		
		sSqlQuery = CSqlUtils.computeStatement(sSqlQuery, new String[][] {
			{"#database_type#", "" + AppContext.bugTrackingType},
			{"#container_type#", "" + p_nContainerType},
			{"#type#", "" + p_nType},
			{"#container#", p_sContainer.length() == 0 ? "NULL" : "'" + CTextUtils.escapeStringForDatabase(p_sContainer) + "'"},
			{"#date_submitted#", CSqlUtils.dateTime(p_sDateSubmitted, AppContext.databaseType)},
			{"#stat#", "'" + CTextUtils.escapeStringForDatabase(p_sStats) + "'"}
		});
		
		return executeInsert((short) 1, sSqlQuery, "entry_id");
	}
	
	/**
	 * Defaults to replacing the defect's whole SUT set: existing links are deleted before the new
	 * ones are added.
	 */
	public int linkDefectToSuts(short p_nDefectSource, String p_sDefectId, Vector p_vSutIds)
	{
		return linkDefectToSuts(p_nDefectSource, p_sDefectId, p_vSutIds, true);
	}
	
	/**
	 * Round-trips the text through a long so only a plain integer is ever spliced into SQL: " 42 "
	 * becomes "42" and "007" becomes "7". A null throws NullPointerException and blank or
	 * non-numeric text throws NumberFormatException, so the caller fails before any statement
	 * runs.
	 */
	private static String toSqlInteger(String p_sValue)
	{
		return String.valueOf(Long.parseLong(p_sValue.trim()));
	}
	
	public int linkDefectToSuts(short p_nDefectSource, String p_sDefectId, Vector p_vSutIds, boolean p_bDeleteOtherSuts)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "linking defects (" + p_nDefectSource + ") " + p_sDefectId + " to SUTs " +
                         p_vSutIds + "...");

		p_sDefectId = toSqlInteger(p_sDefectId);

		// If the delete fails, nothing is inserted and -1 is returned. With deletion on and an
		// empty SUT list, the defect ends up with no links and 0 is returned.
		if (p_bDeleteOtherSuts)
		{
			int nResult = ServiceRegistry.getUserTableDao().deleteDefectSuts(p_nDefectSource, p_sDefectId);
			if (nResult == -1)
			{
				CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete defect suts...");
				return -1;
			}
		}

		if (p_vSutIds.size() > 0)
		{
			if(AppContext.databaseType == 2)
			{
				boolean bErrorOccured = false;
				
				// Every SUT is attempted even after a failure. The result is -1 if any MERGE
				// failed, otherwise the number of SUTs passed in, whether or not each link already
				// existed.
				for (int nCounter=0; nCounter<p_vSutIds.size(); nCounter++)
				{
					String sQueryTmpl = "MERGE INTO table_def_int_sut ttarget " + 
						"USING ( " + 
						"    SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid " + 
						"    FROM dual " +
						"    ) tsource ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) " +
						"WHEN NOT MATCHED THEN " +
						"   INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)";
					
					// replaceAll reads $ and \ in its replacement as regex syntax. The source and
					// defect id are plain digits at this point.
					String sSqlQuery = sQueryTmpl.replaceAll("#type#", "" + p_nDefectSource).replaceAll("#defect_id#", p_sDefectId).replaceAll("#sut_id#", p_vSutIds.get(nCounter) + "");
					
					int nTemp = executeInsert((short) 1, sSqlQuery, null);
					
					if (nTemp < 0)
					{
						bErrorOccured = true;
					}
				}
				
				if (bErrorOccured)
				{
					return -1;
				}
				
				return p_vSutIds.size();
			}
			else if(AppContext.databaseType == 1)
			{
				// Positional values, so (type, defect_id, sut_id) must match the table's column
				// order. INSERT IGNORE skips links that already exist.
				String sSqlQuery = "INSERT IGNORE INTO table_def_int_sut VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#";
		
				sSqlQuery = sSqlQuery.replace("#type#", ""+p_nDefectSource);
		
				sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#defect_id#", p_sDefectId, "#sut_id#", p_vSutIds, ",");
				
				return executeInsert((short) 2, sSqlQuery, "defect_id");
			}
			else if(AppContext.databaseType == 3)
			{
               			Vector vDefectIds = new Vector();
				vDefectIds.add(Integer.valueOf(Integer.parseInt(p_sDefectId)));
            	
				Vector vTypeIds = new Vector();
				vTypeIds.add(Integer.valueOf(p_nDefectSource));
	            	
				// Deletes exactly the links about to be inserted, so the plain INSERT below can't
				// duplicate them. This runs even when the earlier delete already cleared them, and
				// its result is not checked.
				ServiceRegistry.getUserTableDao().deleteTypeDefectSutLinks(vTypeIds, vDefectIds, p_vSutIds);
	            	
               			String sSqlQuery = "INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#";
               			sSqlQuery = sSqlQuery.replace("#type#", ""+p_nDefectSource);
               			sSqlQuery = CSqlUtils.computeMultipleStatement(sSqlQuery, "#defect_id#", p_sDefectId, "#sut_id#", p_vSutIds, "UNION ALL ");
            	
               			return executeInsert((short) 2, sSqlQuery, "defect_id");
			}
			else
			{
				return -1;
			}
		}
		else
		{
			return 0;
		}
	}


    /**
     * Writer for the associations between the entities.
     * Database types: 1 = MySQL, 2 = Oracle, 3 = SQL Server.
     * Query types: 1 = single insert, 2 = multiple insert.
     */

    //*************************************************************************************************************
    // TABLE_DEF_INT_SUT
    //*************************************************************************************************************
    /**
     * Link defects to a SUT
     * @param type defect type
     * @param sutId
     * @param defectIds
     * @return number of lines inserted, or -1 if error
     */
    public int linkDefectsToSuts(short type, String sutId, Vector defectIds) {
        CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "linking defects (" + type + ") "+ defectIds + " to SUT " + sutId + "...");

        if (defectIds.size() > 0) {
            // Ids are pasted into the SQL text as they are, so every id must parse as a long
            // before any query is built. One bad id rejects the whole call with -1 and nothing is
            // inserted. The check runs only when the list is non-empty, so an empty list returns 0
            // whatever sutId holds.
            if (!isNumericId(sutId) || !areNumericIds(defectIds)) {
                CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "invalid id in SUT " + sutId + " or defects " + defectIds);
                return -1;
            }
            if (AppContext.databaseType == 1) {
                // #type# is replaced before the call; the call then fills the single #sut_id# and
                // one #defect_id# per list entry. MySQL's INSERT IGNORE skips rows that already
                // exist, so the returned count covers only rows actually added.
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT IGNORE INTO table_def_int_sut VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#"
                        .replace("#type#", ""+type), "#sut_id#", sutId, "#defect_id#", defectIds, ",");
                return executeInsert((short) 2, queryLoop, "defect_id");
            } else if (AppContext.databaseType == 2) {
                // Oracle has no INSERT IGNORE, so each id gets its own MERGE that inserts the
                // (type, defect, SUT) triple only when it is missing. A failed MERGE does not stop
                // the loop: the rows already merged stay, and the call returns -1.
                boolean error = false;
                for (int i = 0; i < defectIds.size(); i++) {
                    // replaceAll treats '$' and '\' in the replacement as special, so the ids must
                    // be plain numbers, as checked above. The query goes through the type 1 path
                    // with no id column, which yields a non-negative value on success, so only a
                    // negative value means failure.
                    if (executeInsert((short) 1,
                            "MERGE INTO table_def_int_sut ttarget USING (     SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid     FROM dual     ) tsource ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) WHEN NOT MATCHED THEN    INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)"
                                    .replaceAll("#type#",""+type).replaceAll("#sut_id#", sutId).replaceAll("#defect_id#",""+defectIds.get(i)),
                            null) < 0) {
                        error = true;
                    }
                }
                // Unlike the MySQL branch, this counts every id handed in, including those already
                // linked and skipped by the MERGE.
                return error ? -1 : defectIds.size();
            } else if (AppContext.databaseType == 3) {

                Vector sutIds = new Vector();
                sutIds.add(Integer.parseInt(sutId));
                Vector types = new Vector();
                types.add(Integer.valueOf(type));
                // This runs before the insert, with single-element lists for the SUT and the type.
                ServiceRegistry.getUserTableDao().deleteTypeDefectSutLinks(types, defectIds, sutIds);

                // A plain INSERT ... SELECT ... UNION ALL skips no duplicates, unlike INSERT
                // IGNORE or MERGE in the other branches.
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#"
                        .replace("#type#", ""+type), "#sut_id#", sutId, "#defect_id#", defectIds, "UNION ALL ");
                return executeInsert((short) 2, queryLoop, "defect_id");
            }
            // An unknown database type runs no query and returns -1.
            return -1;
        }

        // An empty list runs no query and returns 0.
        return 0;
    }


    //*************************************************************************************************************
    // TABLE_DEF_EXPL
    //*************************************************************************************************************
    /**
     * Link a defect to all the given exploratory sessions
     * @param defectId
     * @param exploratorySessionIds
     * @param deletePrevious: true to delete previous links first, false to just add them.
     * @return number of lines inserted, or -1 if error
     */
    public int linkDefectToExplorationSessions(String defectId, Vector exploratorySessionIds, boolean deletePrevious) {
        CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "linking defects " + defectId + " to exploratory sessions " + exploratorySessionIds + "...");

        // Deletion happens before the size and id checks. An empty list with deletePrevious true
        // clears the links and returns 0. A later invalid id returns -1 after the old links are
        // already gone.
        if (deletePrevious) {
            if (ServiceRegistry.getUserTableDao().deleteDefectExploratorySessions(defectId) == -1) {
                CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "couldn't delete defect exploratory sessions...");
                return -1;
            }
        }

        if (exploratorySessionIds.size() > 0) {
            if (!isNumericId(defectId) || !areNumericIds(exploratorySessionIds)) {
                CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "invalid id in defect " + defectId + " or exploratory sessions " + exploratorySessionIds);
                return -1;
            }
            if (AppContext.databaseType == 1) {
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT IGNORE INTO table_def_expl VALUES #LOOP_START#(#defect_id#, #expl_id#)#LOOP_STOP#",
                        "#defect_id#", defectId, "#expl_id#", exploratorySessionIds, ",");
                return executeInsert((short) 2, queryLoop, "defect_id");
            } else if (AppContext.databaseType == 2) {
                boolean error = false;
                // One MERGE per session id, for the same reason as the SUT links. A failure is
                // noted but the loop goes on, and the count returned includes sessions that were
                // already linked.
                for (int i = 0; i < exploratorySessionIds.size(); i++) {
                    if (executeInsert((short) 1,
                            "MERGE INTO table_def_expl ttarget USING (     SELECT #defect_id# AS did, #expl_id# AS eid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.eid = ttarget.expl_id) WHEN NOT MATCHED THEN    INSERT (defect_id, expl_id) VALUES (tsource.did, tsource.eid)"
                                    .replaceAll("#defect_id#", defectId).replaceAll("#expl_id#",""+exploratorySessionIds.get(i)),
                            null) < 0) {
                        error = true;
                    }
                }
                return error ? -1 : exploratorySessionIds.size();
            } else if (AppContext.databaseType == 3) {

                // The defect id is wrapped in a one-element list for the preparation call, which
                // runs before the plain INSERT that skips no duplicates.
                Vector defectDescIds = new Vector();
                defectDescIds.add(Integer.parseInt(defectId));
                ServiceRegistry.getUserTableDao().deleteDefectExploratoryLinks(defectDescIds, exploratorySessionIds);

                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_expl #LOOP_START#SELECT #defect_id#, #expl_id# #LOOP_STOP#",
                        "#defect_id#", defectId, "#expl_id#", exploratorySessionIds, "UNION ALL ");
                return executeInsert((short) 2, queryLoop, "defect_id");
            }
            // An unknown database type runs no query and returns -1, after any requested deletion
            // has already run.
            return -1;
        }

        // An empty list runs no insert and returns 0, after any requested deletion has already
        // run.
        return 0;
    }

    /**
     * Accepts any value whose text parses as a long, including a sign such as "-5" or "+5". Null
     * and text with spaces or decimals are rejected.
     */
    private static boolean isNumericId(Object value) {
        if (value == null) {
            return false;
        }
        try {
            Long.parseLong(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An empty list passes, so callers check the size separately.
     */
    private static boolean areNumericIds(Vector values) {
        for (int i = 0; i < values.size(); i++) {
            if (!isNumericId(values.get(i))) {
                return false;
            }
        }
        return true;
    }

    //*************************************************************************************************************
    // QUERY EXECUTION
    //*************************************************************************************************************
    /**
     * Execute an insert query
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @return returned ID || number of lines inserted || -1 if error
     */
    public int executeInsert(short queryType, String query, String idColumnName) {
        // The SQL panel is always shown and hidden around the query.
        return executeInsert(queryType, query, idColumnName, true);
    }

    /**
     * Execute an insert query
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || number of lines inserted || -1 if error
     */
    public int executeInsert(short queryType, String query, String idColumnName, boolean showSqlPanel) {
        // The panel is shown before the connection is taken. It is hidden only at the end, after
        // the result is settled, on both success and failure.
        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(true);
        }

        int inserted = 0;

        ResultSet resultSet = null;
        Statement statement = null;
        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Type 2 returns the driver's affected-row count. Type 1 returns the generated id. Any
            // other type runs nothing and returns 0.
            switch (queryType) {

                case 2:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERTMULTIPLE...");
                    statement = connection.createStatement();
                    inserted = statement.executeUpdate(query);
                    break;

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // "\\x28" is the regex escape for '('. Only the first "(DEFAULT" with no space
                    // between is rewritten to "(NULL". A DEFAULT later in the values list is left
                    // untouched.
                    if (AppContext.databaseType == 2) {
                        // use 'NULL' instead of 'DEFAULT'
                        query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                        if (idColumnName != null) {
                            // The RETURNING ... INTO ? is allowed only inside a PL/SQL block,
                            // hence the BEGIN/END wrapper. Its '?' is the only placeholder here,
                            // so the out parameter is index 1.
                            query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                            callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                            callableStatement.registerOutParameter(1, Types.NUMERIC);
                            callableStatement.execute();
                            inserted = callableStatement.getInt(1);
                        } else {
                            statement = connection.createStatement();
                            statement.executeUpdate(query);
                            // This fixed value is returned whatever the row count, so callers can
                            // only tell success (not negative) from failure.
                            inserted = 123456;
                        }

                    } else if (AppContext.databaseType == 1) {
                        statement = connection.createStatement();
                        // LAST_INSERT_ID is kept per connection, so it is read on the same
                        // connection right after the insert. When no row is inserted, the result
                        // stays 0. This branch keeps DEFAULT as written.
                        if (statement.executeUpdate(query) >= 1) {
                            resultSet = statement.executeQuery("SELECT LAST_INSERT_ID();");
                            if (resultSet.next()) {
                                inserted = resultSet.getInt(1);
                            }
                        }

                    } else if (AppContext.databaseType == 3) {

                        // use 'NULL' instead of 'DEFAULT'
                        query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                        statement = connection.createStatement();
                        if (statement.executeUpdate(query) >= 1) {
                            // This is read on the same statement and connection as the insert;
                            // when no row is inserted, the result stays 0.
                            resultSet = statement.executeQuery("SELECT SCOPE_IDENTITY();");
                            if (resultSet.next()) {
                                inserted = resultSet.getInt(1);
                            }
                        }
                    }
                    break;
            }

            // The close is attempted here and again in the finally block. Any close failure turns
            // the result into -1, even after a successful insert.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

        } catch (SQLException e) {
            // Every failure yields -1 and a restart prompt. Nothing is rethrown, so the code after
            // the try always runs.
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }
        }

        // This is reached after both success and caught failures, so the pooled connection is
        // handed back in either case.
        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Execute an insert query and return the current value of the given sequence
     */
    public int executeSequenceInsert(short queryType, String query, String sequenceName, boolean showSqlPanel) {
        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(true);
        }

        int inserted = 0;

        ResultSet resultSet = null;
        Statement statement = null;
        Connection connection = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Only query type 1 is handled; any other type runs nothing and returns 0.
            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    statement = connection.createStatement();
                    if (statement.executeUpdate(query) >= 1) {
                        // An Oracle sequence's currval belongs to the session, so it must be read
                        // on the same connection right after the insert that advanced it. The
                        // sequence name is pasted into the SQL text.
                        resultSet = statement.executeQuery("SELECT " + sequenceName + ".currval AS val FROM DUAL");
                        if (resultSet.next()) {
                            inserted = resultSet.getInt(1);
                        }
                    }
                    break;
            }

            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * One-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString) {
        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Only query type 1 is handled; any other type runs nothing and returns 0.
            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The clob takes placeholder 1 in the caller's query, and the RETURNING
                        // '?' comes after it, so the id is read from index 2. The query must hold
                        // exactly one '?' of its own.
                        callableStatement.registerOutParameter(2, Types.NUMERIC);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(2);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString));
                        callableStatement.executeUpdate();
                        inserted = 123456;
                    }

                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Two-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString1, String clobString2) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString1, clobString2);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString1, String clobString2) {
        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The two clobs fill placeholders 1 and 2, in argument order, and the
                        // RETURNING '?' is third, so the id is read from index 3.
                        callableStatement.registerOutParameter(3, Types.NUMERIC);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ThreadUtils.stringToClob(connection, clobString2));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(3);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ThreadUtils.stringToClob(connection, clobString2));
                        callableStatement.executeUpdate();
                        inserted = 123456;
                    }
                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Three-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString1, String clobString2, String clobString3) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString1, clobString2, clobString3);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString1, String clobString2, String clobString3) {
        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The three clobs fill placeholders 1 to 3, and the RETURNING '?' is
                        // fourth, so the id is read from index 4.
                        callableStatement.registerOutParameter(4, Types.NUMERIC);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ThreadUtils.stringToClob(connection, clobString2));
                        callableStatement.setClob(3, ThreadUtils.stringToClob(connection, clobString3));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(4);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ThreadUtils.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ThreadUtils.stringToClob(connection, clobString2));
                        callableStatement.setClob(3, ThreadUtils.stringToClob(connection, clobString3));
                        callableStatement.executeUpdate();
                        inserted = 123456;
                    }
                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ThreadUtils.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseSetup.setMainWindowVisible(false);
        }

        return inserted;
    }

	/****************************************************************
	* 
	* Setup
	* 
	****************************************************************/

	/** Creates and populates the database tables; returns 0 on success, -1 on failure. */
	public  int initDatabase() 
	{
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "initializing database...");

		String scriptRelativePath = "mysql";
		if (AppContext.databaseType == 2) scriptRelativePath = "oracle";
		if (AppContext.databaseType == 3) scriptRelativePath = "mssql";
		System.err.println("- - - - scriptRelativePath = " + scriptRelativePath);

		// statements					
		String createQuery = null;
		File file = null;
		
		if (AppContext.jnlpMode)
		{
			URL url = null;
			try
			{
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/create_55.sql");
				createQuery = CFileUtils.remoteFileToString(url);
			}
			catch (MalformedURLException e)
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/create_55.sql not found (Exception) !!!");
				return -1;
			}
		}
		else
		{
			file = new File("db_scripts/" + scriptRelativePath + "/create_55.sql");
			if (!file.exists()) file = new File("sql_scripts/xstudio/" + scriptRelativePath + "/create_55.sql");
			if (!file.exists())
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "create_55.sql not found !!!");
				return -1;
			}
			createQuery = CFileUtils.FileToString(file);
		}
		if (createQuery == null)
		{
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/create_55.sql not found !!!");
			return -1;
		}

		String[] createQueries = createQuery.split(";");

		String initQuery = null;
		File file2 = null;
		if (AppContext.jnlpMode)
		{
			URL url = null;
			try
			{
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/init_55.sql");
				initQuery = CFileUtils.remoteFileToString(url);
			}
			catch (MalformedURLException e)
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/init_55.sql not found (Exception) !!!");
				return -1;
			}
		}
		else
		{
			file2 = new File("db_scripts/" + scriptRelativePath + "/init_55.sql");
			if (!file2.exists()) file2 = new File("sql_scripts/xstudio/" + scriptRelativePath + "/init_55.sql");
			if (!file2.exists())
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "init_55.sql not found !!!");
				return -1;
			}
			initQuery = CFileUtils.FileToString(file2);
		}
		if (initQuery == null)
		{
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/init_55.sql not found !!!");
			return -1;
		}

		String[] initQueries = initQuery.split(";");

		// variables
		int result = 0;
		String query = null;
		Connection conn = null;
		Statement stmt = null;
		
		boolean isTrigger = false;
		StringBuffer trigger = null;

		// execute query
		try
		{
			Vector scheme = new Vector();
			for (int i = 0; i < createQueries.length; i++)
			{
				query = createQueries[i].trim();
				
				if(query.startsWith("--")) continue;

				if (query.startsWith("PROMPT"))
				{
					int indexDots = query.indexOf("...");
					query = query.substring(indexDots+3);
					if (indexDots <= 0)
					{
						System.err.println(" >>>>>> individual invalid query after truncate: " + query);
						continue;
					}
				}
				else if(query.startsWith("CREATE OR REPLACE TRIGGER"))
				{
					isTrigger = true;
					trigger = new StringBuffer();
					trigger.append(query + ";");
					continue;
				}
				else if(isTrigger && !query.startsWith("/"))
				{
					trigger.append(query + ";");
					continue;
				}
				else if(isTrigger && query.startsWith("/"))
				{
					// the chunk after "/" holds the next statement, so it is read again
					isTrigger = false;
					createQueries[i] = query.substring(1);
					query = trigger.toString();
					i--;
				}
				else if (!isTrigger && query.startsWith("/"))
				{
					isTrigger = true;
					trigger = new StringBuffer();
					trigger.append(query.substring(1).trim() + ";");
					continue;
				}
				if (query.length() > 0) scheme.add(query);
			}

			Vector initQueriesVector = new Vector();
			for (int i = 0; i < initQueries.length; i++)
			{
				query = initQueries[i].trim();
				
				if(query.startsWith("--")) continue;
				
				if (query.startsWith("PROMPT"))
				{
					int indexDots = query.indexOf("...");
					query = query.substring(indexDots+3);
					if (indexDots <= 0)
					{
						System.err.println(" >>>>>> individual invalid query after truncate: " + query);
						continue;
					}
				}
				if (query.length() > 0) initQueriesVector.add(query);
			}

			conn = AppContext.connectionPool.getConnection();
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "DO NOT INTERRUPT THIS TASK !!!"); 
			DatabaseSetup.setMainWindowVisible(true);
			Iterator it = scheme.iterator();
			while (it.hasNext())
			{
				query = (String)it.next();
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "> create: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  query);
				stmt = conn.createStatement();
				stmt.executeUpdate(query);
				stmt.close();
			}
			it = initQueriesVector.iterator();
			while (it.hasNext())
			{
				query = (String)it.next();
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "> init: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  query);
				stmt = conn.createStatement();
				stmt.executeUpdate(query);
				stmt.close();
			}
			DatabaseSetup.setMainWindowVisible(false);

			if (stmt != null)
			{
				try{stmt.close();}
				catch(SQLException e)
				{
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		catch(SQLException e)
		{
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
		}
		catch(Exception ee)
		{
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "sql connection lost");
			ee.printStackTrace();
			ThreadUtils.promptRestart();
		}
		finally
		{
			if(stmt != null)
				try{stmt.close();}
				catch (SQLException e)
				{
					result = -1;
					
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();

				}
		}
		AppContext.connectionPool.freeConnection(conn);
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "result (id inserted, nb of rows inserted etc.): " + result);
		DatabaseSetup.setMainWindowVisible(false);
		return result;
	}
	
	
	/**
	 * Runs update scripts to update the current database to the correct version.
	 */
	public int updateDatabase(int previousVersion) {
		// statements					

		CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "updating database from version " + previousVersion + " to 55...");
		int result = 0;
		for (int i = previousVersion; i <= 54; i++)
		{
			// RUN UPDATE SCRIPT
			AppContext.updateFinished = false;
			if (runUpdateScript(i) < 0) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
				return result;
			}

			while (AppContext.updateFinished == false) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "waiting for the update " + i + "->" + (i + 1) + " to finish...");
				CUtils.sleep(500);
			}

			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "update " + i + "->" + (i + 1) + " finished");
			CUtils.sleep(800);
			
			if (AppContext.updateSucceeded == false) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}
			
			// RUN PATCH SCRIPT		
			AppContext.updateFinished = false;
			if (runPatchScript(i) < 0) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_patch_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}

			while (AppContext.updateFinished == false) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "waiting for the patch " + i + "->" + (i + 1) + " to finish...");
				CUtils.sleep(500);
			}

			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "update " + i + "->" + (i + 1) + " finished");
			CUtils.sleep(800);
			
			if (AppContext.updateSucceeded == false) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}
		}
	
		return result;
	}

	 
	/**
	 * Runs an update script to update the current database to a new version.
	 * 
	 * @param previousVersion the version to update from
	 * @return the result of the script running
	 */
	public int runUpdateScript(int previousVersion) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "- updating database from version " + previousVersion + " to " + (previousVersion + 1) + "...");

		String scriptRelativePath = "mysql"; 
		if (AppContext.databaseType == 2) scriptRelativePath = "oracle";
		if (AppContext.databaseType == 3) scriptRelativePath = "mssql";

		// statements					
		String query = null;
		File file = null;

		if (AppContext.jnlpMode) {
			URL url = null;

			try {
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");
				query = CFileUtils.remoteFileToString(url);
			} catch (MalformedURLException e) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found (Exception) !!!");
				return -1;
			}
		} else {
			file = new File("db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");
			if (!file.exists()) file = new File("sql_scripts/xstudio/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");

			if (!file.exists()) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found !!!");
				return -1;
			}

			query = CFileUtils.FileToString(file);
		}

		if (query == null) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found !!!");
			return -1;
		}
		
		String[] queries = null;
		queries = query.split(";");

		ActionHandler.runSchemaUpdate(queries, previousVersion);
		
		return 0;
	}	


	/**
	 * Runs an patch script to patch the current database to a new version.
	 * 
	 * @param previousVersion the version to patch from
	 * @return the result of the script running
	 */
	public int runPatchScript(int previousVersion) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "- patching database from version " + previousVersion + " to " + (previousVersion + 1) + "...");

		ActionHandler.runSchemaPatch(previousVersion);
		
		return 0;
	}	



	/** Saves the new attachment and returns its ID. */
	public int saveNewAttachment(String tableName, String parentIdName, String parentIdValue, File file, boolean hidden)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "uploading " + tableName + " " + parentIdValue + " attachment " + file + "...");
		
		int result = -1;
		int id = -1;

		if (file.exists())
		{
			Calendar attachementCal = Calendar.getInstance(); 
	
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name# (#id_name#, attachment_name, locked_by, hidden) VALUES (#id#, #attachment_name#, #locked_by#, #hidden#)",
					new String[][]
					{
						{"#table_name#", tableName + "_attach"},
						{"#id_name#", parentIdName},
						{"#id#", parentIdValue},
						{"#attachment_name#", "'" + CTextUtils.escapeStringForDatabase(file.getName()) + "'"},
						{"#locked_by#", "NULL"},
						{"#hidden#", hidden ? "1" : "0"}
					}
					);
			id = executeInsert((short) 1, query, "attachment_id");
			if (id <= 0) return -1;
	
			Connection conn = null;
			Statement stmt = null;
		
			String query2 = "10";
			if ((AppContext.currentUserId != null) && (AppContext.currentUserId.length() > 0)) query2 = AppContext.currentUserId;
	
			try
			{
				PreparedStatement pstmt = null;
				query2 = CSqlUtils.computeStatement("INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][]
						{
							{"#table_name#", tableName + "_attach_data"},
							{"#attachment_id#", id + ""},
							{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(attachementCal), AppContext.databaseType)},
							{"#size_data#", file.length() + ""},
							{"#author_id#", query2},
							{"#revision#", "1"}
						}
						);
	
				conn = AppContext.connectionPool.getConnection();
				pstmt = conn.prepareStatement(query2);
				result = executeAttachmentUpload(pstmt, file);
			}
			catch(Exception e)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "Exception: " + e.getMessage());
			}
		
			AppContext.connectionPool.freeConnection(conn);
		}
		else CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",  "attachment " + file + " does not exist or empty");
		
		if (result < 0) return result;
		return id;
	}
	
	
	/** Saves a new revision of the given attachment. */
	public int commitAttachment(String tableName, String identifier, File file, String revision)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "committing " + tableName + " attachment " + file + "...");
		
		int result = -1;

		if (file.exists())
		{
			Calendar attachementCal = Calendar.getInstance(); 
	
			Connection conn = null;
			Statement stmt = null;
		
			String query2 = "10";
			if ((AppContext.currentUserId != null) && (AppContext.currentUserId.length() > 0)) query2 = AppContext.currentUserId;
	
			try
			{
				PreparedStatement pstmt = null;
				query2 = CSqlUtils.computeStatement("INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][]
						{
							{"#table_name#", tableName + "_attach_data"},
							{"#attachment_id#", identifier},
							{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(attachementCal), AppContext.databaseType)},
							{"#size_data#", file.length() + ""},
							{"#author_id#", query2},
							{"#revision#", revision}
						}
						);
	
				conn = AppContext.connectionPool.getConnection();
				pstmt = conn.prepareStatement(query2);
				result = executeAttachmentUpload(pstmt, file);
			}
			catch(Exception e)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "Exception: " + e.getMessage());
			}
		
			AppContext.connectionPool.freeConnection(conn);
		}
		else CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",  "attachment " + file + " does not exist or empty");
		
		return result;
	}
	
	
	/** Returns the id of the new attachment. */
	public int copyAttachment(String tableName, String parentIdName, String parentIdValue, String attachmentId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "copying attachment " + attachmentId + "...");
		
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3))
		{
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)"
				+ "    SELECT #parent_id#, attachment_name, locked_by, hidden"
				+ "    FROM #table_name#_attach"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#id_name#", parentIdName},
					{"#attachment_id#", attachmentId + ""},
					{"#parent_id#", parentIdValue}
				}
			);
			int result = executeInsert((short) 1, query, "attachment_id");
			
			return result;
		}
		else if (AppContext.databaseType == 2)
		{
			String key = tableName.substring(tableName.indexOf("_")+1) + "_attach";
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)"
				+ "    SELECT #parent_id#, attachment_name, locked_by, hidden"
				+ "    FROM #table_name#_attach"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#id_name#", parentIdName},
					{"#attachment_id#", attachmentId + ""},
					{"#parent_id#", parentIdValue}
				}
			);

			int result = executeSequenceInsert((short) 1, query, "SEQ_" + key, false);

			return result;
		}
		return -1;
	}
	
	
	/** Copies the attachment data for a given id. */
	public int copyAttachmentData(String tableName, String copyAttachmentId, String attachmentId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "copying attachment contents of attachment " + attachmentId + "...");
		
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3))
		{
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)"
				+ "    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision"
				+ "    FROM #table_name#_attach_data"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#attachment_id#", attachmentId + ""},
					{"#copied_attachment_id#", copyAttachmentId}
				}
			);
			int result = executeInsert((short) 1, query, "data_id");
				
			return result;
		}
		else if (AppContext.databaseType == 2)
		{
			String key = tableName.substring(tableName.indexOf("_")+1) + "_attach_data";
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)"
				+ "    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision"
				+ "    FROM #table_name#_attach_data"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#attachment_id#", attachmentId + ""},
					{"#copied_attachment_id#", copyAttachmentId}
				}
			);
			int result = executeSequenceInsert((short) 1, query, "SEQ_" + key, false);

			return result;
		}
		return -1;
	}
	
	
	/**
	 * Uploads or commits an attachment file.
	 * 
	 * @param pstmt the prepared statement to execute
	 * @param file the file to upload (as bytes)
	 * @return the resulting code from the request
	 */
	public int executeAttachmentUpload(PreparedStatement pstmt, File file) {
		DatabaseSetup.setMainWindowVisible(true);
		int result = -1;
		FileInputStream fis = null;

		try {
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ",  "executing prepared statement for uploading attachment...");

			fis = new FileInputStream(file);
			pstmt.setBinaryStream(1, fis, fis.available());
			result = pstmt.executeUpdate();
			
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) { 
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		} catch(SQLException e) {
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException !!!");
			e.printStackTrace();

			ThreadUtils.promptRestart();
		} catch(Exception ee) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "sql connection lost");
			ee.printStackTrace();
			ThreadUtils.promptRestart();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			
			if(pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		
		DatabaseSetup.setMainWindowVisible(false);
		
		return result;
	}
}
