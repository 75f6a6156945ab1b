package unnamed;
import com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AssociationWriter implements PanelActions {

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

        return executeInsertStatement(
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

        return executeInsertStatement(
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

        return executeInsertStatement(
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

        return executeInsertStatement(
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

        return executeInsertStatement(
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

        return executeInsertStatement(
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

        return executeInsertStatement(
                (short) 2,
                queryString,
                "schedule_id");
    }

    public int insertFilter(
            String filterName,
            String filterData)				{
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting filter " + filterName + "...");
        return executeInsertStatement((short) 1,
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
        return executeInsertStatement((short) 1,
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

        if(DataService.getInstance().deleteSearchCustomFields(searchId) < 0)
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

            return executeInsertStatement(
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

        return executeInsertStatement((short) 1,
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

            return executeInsertStatement(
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
        return executeInsertStatement((short) 1,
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
        return executeInsertStatement((short) 1,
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
        return executeInsertStatement((short) 1,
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
        return executeInsertStatement((short) 1,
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
        return executeInsertStatement((short) 1,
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

}
