package unnamed;
import com.zenrano.xcommon.type.descriptor.CCustomFieldValueDescriptor;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CampaignDataInserter implements AppConstants {

  /**
  I insert the specified campaign session boolean params lines in the database and return the operation result.

  @param  theCampaignSessionBooleanParams the hashtable containing the campaign session boolean params
  @param  theCampaignSessionId the ID of the campaign session to insert the boolean params for
  @return the operation status
  */
  public int insertCampaignSessionBooleanParams (Hashtable theCampaignSessionBooleanParams, String theCampaignSessionId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting boolean params " + theCampaignSessionBooleanParams + " in campaign session " + theCampaignSessionId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_boolean VALUES #LOOP_START#(#campaign_session_id#, #param_id#, #param_value#)#LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionBooleanParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sess_param_boolean VALUES (#campaign_session_id#, #param_id#, #param_value#)#LOOP_STOP# SELECT * FROM dual",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionBooleanParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_boolean #LOOP_START#SELECT #campaign_session_id#, #param_id#, #param_value# #LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionBooleanParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "campaign_session_id"
    );
  }
  /**
  I insert the specified campaign session integer params lines in the database and return the operation result.

  @param  theCampaignSessionIntegerParams the hashtable containing the campaign session integer params
  @param  theCampaignSessionId the ID of the campaign session to insert the integer params for
  @return the operation status
  */
  public int insertCampaignSessionIntegerParams (Hashtable theCampaignSessionIntegerParams, String theCampaignSessionId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting integer params " + theCampaignSessionIntegerParams + " in campaign session " + theCampaignSessionId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_integer VALUES #LOOP_START#(#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionIntegerParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sess_param_integer VALUES (#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionIntegerParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_integer #LOOP_START#SELECT #campaign_session_id#, #param_id#, '#param_value#' #LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionIntegerParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "campaign_session_id"
    );
  }
  /**
  I insert the specified campaign session string params lines in the database and return the operation result.

  @param  theCampaignSessionStringParams the hashtable containing the campaign session string params
  @param  theCampaignSessionId the ID of the campaign session to insert the string params for
  @return the operation status
  */
  public int insertCampaignSessionStringParams (Hashtable theCampaignSessionStringParams, String theCampaignSessionId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting string params " + theCampaignSessionStringParams + " in campaign session " + theCampaignSessionId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_string VALUES #LOOP_START#(#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionStringParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sess_param_string VALUES (#campaign_session_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionStringParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sess_param_string #LOOP_START#SELECT #campaign_session_id#, #param_id#, '#param_value#' #LOOP_STOP#",
        "#campaign_session_id#", theCampaignSessionId,
        "#param_id#", "#param_value#",
        theCampaignSessionStringParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "campaign_session_id"
    );
  }
  /**
  I insert the specified schedule boolean params lines in the database and return the operation result.

  @param  theScheduleBooleanParams the hashtable containing the schedule boolean params
  @param  theScheduleId the ID of the schedule to insert the boolean params for
  @return the operation status
  */
  public int insertScheduleBooleanParams (Hashtable theScheduleBooleanParams, String theScheduleId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting boolean params " + theScheduleBooleanParams + " in schedule " + theScheduleId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_boolean VALUES #LOOP_START#(#schedule_id#, #param_id#, #param_value#)#LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleBooleanParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sch_param_boolean VALUES (#schedule_id#, #param_id#, #param_value#)#LOOP_STOP# SELECT * FROM dual",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleBooleanParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_boolean #LOOP_START#SELECT #schedule_id#, #param_id#, #param_value# #LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleBooleanParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "schedule_id"
    );
  }
  /**
  I insert the specified schedule integer params lines in the database and return the operation result.

  @param  theScheduleIntegerParams the hashtable containing the schedule integer params
  @param  theScheduleId the ID of the schedule to insert the integer params for
  @return the operation status
  */
  public int insertScheduleIntegerParams (Hashtable theScheduleIntegerParams, String theScheduleId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting integer params " + theScheduleIntegerParams + " in schedule " + theScheduleId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_integer VALUES #LOOP_START#(#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleIntegerParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sch_param_integer VALUES (#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleIntegerParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_integer #LOOP_START#SELECT #schedule_id#, #param_id#, '#param_value#' #LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleIntegerParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "schedule_id"
    );
  }
  /**
  I insert the specified schedule string params lines in the database and return the operation result.

  @param  theScheduleStringParams the hashtable containing the schedule string params
  @param  theScheduleId the ID of the schedule to insert the string params for
  @return the operation status
  */
  public int insertScheduleStringParams (Hashtable theScheduleStringParams, String theScheduleId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting string params " + theScheduleStringParams + " in schedule " + theScheduleId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_string VALUES #LOOP_START#(#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleStringParams,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT ALL #LOOP_START#INTO table_sch_param_string VALUES (#schedule_id#, #param_id#, '#param_value#')#LOOP_STOP# SELECT * FROM dual",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleStringParams,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
        "INSERT INTO table_sch_param_string #LOOP_START#SELECT #schedule_id#, #param_id#, '#param_value#' #LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#param_id#", "#param_value#",
        theScheduleStringParams,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "schedule_id"
    );
  }
  /**
  I insert the specified schedule configurations lines in the database and return the operation result.

  @param  theScheduleConfigurations the hashtable containing the schedule configurations
  @param  theScheduleId the ID of the schedule to insert the configurations for
  @return the operation status
  */
  public int insertScheduleConfigurations (Hashtable theScheduleConfigurations, String theScheduleId) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting configurations " + theScheduleConfigurations + " in schedule " + theScheduleId + "...");

    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    if (AppContext.databaseType == 1) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger (
        "INSERT INTO table_sch_conf VALUES #LOOP_START#(#schedule_id#, #conf_id#, #category_id#)#LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#category_id#", "#conf_id#",
        theScheduleConfigurations,
        ","
      );
    }
    else if (AppContext.databaseType == 2) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger (
        "INSERT ALL #LOOP_START#INTO table_sch_conf VALUES (#schedule_id#, #conf_id#, #category_id#)#LOOP_STOP# SELECT * FROM dual",
        "#schedule_id#", theScheduleId,
        "#category_id#", "#conf_id#",
        theScheduleConfigurations,
        " "
      );
    }
    else if (AppContext.databaseType == 3) {
      requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger (
        "INSERT INTO table_sch_conf #LOOP_START#SELECT #schedule_id#, #conf_id#, #category_id# #LOOP_STOP#",
        "#schedule_id#", theScheduleId,
        "#category_id#", "#conf_id#",
        theScheduleConfigurations,
        "UNION ALL "
      );
    }

    // insert the rows
    return executeInsert (
      (short) 2,
      requestedSQLBulkInsert,
      "schedule_id"
    );
  }
  /**
  I insert the specified filter in the database and return the operation result.

  @param  theFilterName a String containing the name of the filter to insert
  @param  theFilterData a String containing the data of the filter to insert
  @return the operation status
  */
  public int insertFilter (String theFilterName, String theFilterData) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting filter " + theFilterName + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_filter (filter_description, filter_data) VALUES (#filter_name#, #filter_data#)",
      new String [][] {
        {"#filter_name#", "'" + CTextUtils.escapeStringForDatabase (theFilterName) + "'"},
        {"#filter_data#", "'" + CTextUtils.escapeStringForDatabase (theFilterData) + "'"}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "filter_id"
    );
  }
  /**
  I insert the specified search in the database and return the operation result.

  @param  theSearchName a String containing the name of the search to insert
  @param  theSearchType a String containing the type of the search to insert
  @param  theSearchData a String containing the data of the search to insert
  @return the operation status
  */
  public int insertSearch (String theSearchName, String theSearchType, String theSearchData) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting search " + theSearchName + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_search (search_name, type, search_data) VALUES (#search_name#, #search_type#, #search_data#)",
      new String [][] {
        {"#search_name#", "'" + CTextUtils.escapeStringForDatabase (theSearchName) + "'"},
        {"#search_type#", theSearchType},
        {"#search_data#", "'" + CTextUtils.escapeStringForDatabase (theSearchData) + "'"}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "search_id"
    );
  }
  /**
  I insert the specified custom fields conditions for the specified search in the database and return the operation result.

  @param  theSearchId a String containing the search ID to which the conditions belong to
  @param  theCustomFieldsConditions the vector containing the search conditions to add, in CCustomFieldValueDescriptor
          format
  @return a status code (1 = OK | -1 = DB_ERROR)
  */
  public int insertSearchCustomFields (String theSearchId, Vector theCustomFieldsConditions) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting search " + theSearchId + " custom fields conditions " + theCustomFieldsConditions);

    // delete the old custom fields conditions
    if (ServiceLocator.getInstance ().deleteSearchCustomFields (theSearchId) < 0) {
      // return the operation status
      CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "couldn't delete custom fields...");
      return -1;
    }

    // prepare the custom fields conditions variables
    Hashtable customFieldsStringValues = new Hashtable ();
    Hashtable customFieldsIntegerValues = new Hashtable ();
    Hashtable customFieldsBooleanValues = new Hashtable ();
    Hashtable customFieldsHTMLValues = new Hashtable ();
    Hashtable customFieldsChoiceValues = new Hashtable ();

    // loop on each custom field condition
    Enumeration customFieldsConditionsEnumeration = theCustomFieldsConditions.elements ();
    while (customFieldsConditionsEnumeration.hasMoreElements ()) {
      // for each custom field, put its values in the good hashtable according to its type
      CCustomFieldValueDescriptor thisCustomFieldValueDescriptor = (CCustomFieldValueDescriptor)customFieldsConditionsEnumeration.nextElement ();
      switch (thisCustomFieldValueDescriptor.type) {
        case 1 :
          customFieldsStringValues.put (thisCustomFieldValueDescriptor.id, thisCustomFieldValueDescriptor.valueField.getStringValue ());
          break;
        case 2 :
          customFieldsIntegerValues.put (thisCustomFieldValueDescriptor.id, thisCustomFieldValueDescriptor.valueField.getStringValue ());
          break;
        case 3 :
          customFieldsBooleanValues.put (thisCustomFieldValueDescriptor.id, thisCustomFieldValueDescriptor.valueField.getStringValue ());
          break;
        case 4 :
          customFieldsHTMLValues.put (thisCustomFieldValueDescriptor.id, thisCustomFieldValueDescriptor.valueField.getStringValue ());
          break;
        case 5 :
          customFieldsChoiceValues.put (thisCustomFieldValueDescriptor.id, thisCustomFieldValueDescriptor.valueField.getStringValue ());
          break;
      }
    }

    // insert the custom fields conditions in the database
    boolean customFieldsOperationFailed = false;
    if (insertSearchCustomFieldTable (theSearchId, "cust_string", customFieldsStringValues, true) < 0) customFieldsOperationFailed = true;
    if (insertSearchCustomFieldTable (theSearchId, "cust_integer", customFieldsIntegerValues, false) < 0) customFieldsOperationFailed = true;
    if (insertSearchCustomFieldTable (theSearchId, "cust_boolean", customFieldsBooleanValues, false) < 0) customFieldsOperationFailed = true;
    if (insertSearchCustomFieldTable (theSearchId, "cust_html", customFieldsHTMLValues, true) < 0) customFieldsOperationFailed = true;
    if (insertSearchCustomFieldTable (theSearchId, "cust_choice", customFieldsChoiceValues, true) < 0) customFieldsOperationFailed = true;

    // return the operation status
    return customFieldsOperationFailed ? -1 : 1;
  }
  /**
  I insert the specified search custom field table and return the operation result.

  @param  theSearchId a String containing the ID of the search to insert the custom field condition for
  @param  theTableName a String containing the name of the custom fields table on which to operate
  @param  theCustomFieldValues a hashtable containing the values to be set for the specified search
  @param  theQuotedFlag a boolean set to true if the table contains quoted values and set to false if not
  @return the operation status (1 if there is nothing to insert)
  */
  private int insertSearchCustomFieldTable (String theSearchId, String theTableName, Hashtable theCustomFieldValues, boolean theQuotedFlag) {
    // initialize the requested SQL statement
    String requestedSQLBulkInsert = "";
    String surroundString = (theQuotedFlag == true) ? "'" : "";
    if (theCustomFieldValues.size () > 0) {
      if (AppContext.databaseType == 1) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
          "INSERT INTO table_search_#table# VALUES #LOOP_START#(#search_id#, ##table#_id#, #surround##value##surround#)#LOOP_STOP#"
            .replace ("#table#", theTableName)
            .replaceAll ("#surround#", surroundString),
          "#search_id#", theSearchId,
          "#" + theTableName + "_id#", "#value#",
          theCustomFieldValues,
          ","
        );
      }
      else if (AppContext.databaseType == 2) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
          "INSERT ALL  #LOOP_START#INTO table_search_#table# VALUES (#search_id#, ##table#_id#, #surround##value##surround#)#LOOP_STOP# SELECT * FROM dual"
            .replace ("#table#", theTableName)
            .replaceAll ("#surround#", surroundString),
          "#search_id#", theSearchId,
          "#" + theTableName + "_id#", "#value#",
          theCustomFieldValues,
          " "
        );
      }
      else if (AppContext.databaseType == 3) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatementWithHashtableIntegerString (
          "INSERT INTO table_search_#table# #LOOP_START#SELECT #search_id#, ##table#_id#, #surround##value##surround# #LOOP_STOP#"
            .replace ("#table#", theTableName)
            .replaceAll ("#surround#", surroundString),
          "#search_id#", theSearchId,
          "#" + theTableName + "_id#", "#value#",
          theCustomFieldValues,
          "UNION ALL "
        );
      }

      // insert the rows
      return executeInsert (
        (short) 2,
        requestedSQLBulkInsert,
        "search_id"
      );
    }
    else return 1;
  }
  /**
  I insert the specified change in the database and return the operation result.

  @param  theType the type of the change to insert
  @param  theId the ID of the changed item
  @param  theFormatedDate the formated date of the change to insert
  @param  theUserId the ID of the user performing the change to insert
  @param  theAction the action of the change to insert
  @param  theInformation the information of the change to insert (truncated to 254 characters)
  @return the operation status
  */
  public int insertChange (String theType, String theId, String theFormatedDate, String theUserId, String theAction, String theInformation) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting change on " + theType + " " + theId + "...");

    // initialize the information string
    if (theInformation.length () >= 254) theInformation = CTextUtils.left (theInformation, 254);

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_change VALUES (#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)",
      new String [][] {
        {"#type#", theType},
        {"#id#", theId},
        {"#date_submitted#", CSqlUtils.dateTime (theFormatedDate, AppContext.databaseType)},
        {"#user_id#", theUserId},
        {"#action#", theAction},
        {"#information#", "'" + CTextUtils.escapeStringForDatabase (theInformation) + "'"}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "id"
    );
  }
  /**
  I insert the specified changes vector (one for each id) in the database and return the operation result.

  @param  theType the changes type
  @param  theIds the changes IDs
  @param  theFormatedDate the formated date string
  @param  theUserId the user ID
  @param  theAction the action string
  @param  theInformation the information string
  @return the operation status (0 if there is nothing to insert)
  */
  public int insertChanges (String theType, Vector theIds, String theFormatedDate, String theUserId, String theAction, String theInformation) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting change on " + theType + " " + theIds + "...");

    // initialize the information string
    if (theInformation.length () >= 254) theInformation = CTextUtils.left (theInformation, 254);

    // check if we have to do stuff
    if (theIds.size () > 0) {
      // initialize the requested SQL statement
      String requestedSQLBulkInsert = "";
      if (AppContext.databaseType == 1) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatement (
          "INSERT INTO table_change VALUES #LOOP_START#(#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)#LOOP_STOP#"
            .replaceAll ("#type#", theType)
            .replaceAll ("#date_submitted#", CSqlUtils.dateTime (theFormatedDate, AppContext.databaseType))
            .replaceAll ("#user_id#", theUserId)
            .replaceAll ("#action#", theAction)
            .replace ("#information#", "'" + CTextUtils.escapeStringForDatabase (theInformation) + "'"),
          "#id#", theIds,
          ","
        );
      }
      else if (AppContext.databaseType == 2) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatement (
          "INSERT ALL #LOOP_START#INTO table_change VALUES (#type#, #id#, #date_submitted#, #user_id#, #action#, #information#)#LOOP_STOP# SELECT * FROM dual"
            .replaceAll ("#type#", theType)
            .replaceAll ("#date_submitted#", CSqlUtils.dateTime (theFormatedDate, AppContext.databaseType))
            .replaceAll ("#user_id#", theUserId)
            .replaceAll ("#action#", theAction)
            .replace ("#information#", "'" + CTextUtils.escapeStringForDatabase (theInformation) + "'"),
          "#id#", theIds,
          " "
        );
      }
      else if (AppContext.databaseType == 3) {
        requestedSQLBulkInsert = CSqlUtils.computeMultipleStatement (
          "INSERT INTO table_change #LOOP_START#SELECT #type#, #id#, #date_submitted#, #user_id#, #action#, #information# #LOOP_STOP#"
            .replaceAll ("#type#", theType)
            .replaceAll ("#date_submitted#", CSqlUtils.dateTime (theFormatedDate, AppContext.databaseType))
            .replaceAll ("#user_id#", theUserId)
            .replaceAll ("#action#", theAction)
            .replace ("#information#", "'" + CTextUtils.escapeStringForDatabase (theInformation) + "'"),
          "#id#", theIds,
          "UNION ALL "
        );
      }

      // insert the rows
      return executeInsert (
        (short) 2,
        requestedSQLBulkInsert,
        "id"
      );
    }
    else return 0;
  }
  /**
  I insert the specified configuration in the database and return the operation result.

  @param  theJarName a String containing the name of the jar on which the configuration applies
  @param  theConfigurationName a String containing the name of the configuration to insert
  @param  theConfigurationData a String containing the data of the configuration to insert
  @return the operation status
  */
  public int insertConfiguration (String theJarName, String theConfigurationName, String theConfigurationData) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting configuration on " + theJarName + " " + theConfigurationName + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_conf (jar_name, conf_name, conf_data) VALUES (#jar_name#, #conf_name#, #conf_data#)",
      new String [][] {
        {"#jar_name#", "'" + CTextUtils.escapeStringForDatabase (theJarName) + "'"},
        {"#conf_name#", "'" + CTextUtils.escapeStringForDatabase (theConfigurationName) + "'"},
        {"#conf_data#", "'" + CTextUtils.escapeStringForDatabase (theConfigurationData) + "'"}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "conf_id"
    );
  }
  /**
  I insert the specified monitoring configuration in the database and return the operation result.

  @param  theMonitoringConfigurationName a String containing the name of the monitoring configuration to insert
  @param  theMonitoringConfigurationData a String containing the data of the monitoring configuration to insert
  @return the operation status
  */
  public int insertMonitoringConfiguration (String theMonitoringConfigurationName, String theMonitoringConfigurationData) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting monitoring configuration " + theMonitoringConfigurationName + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_monitoring_conf (monitoring_conf_name, monitoring_conf_data) VALUES (#conf_name#, #conf_data#)",
      new String [][] {
        {"#conf_name#", "'" + CTextUtils.escapeStringForDatabase (theMonitoringConfigurationName) + "'"},
        {"#conf_data#", "'" + CTextUtils.escapeStringForDatabase (theMonitoringConfigurationData) + "'"}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "monitoring_conf_id"
    );
  }
  /**
  I insert the specified project in the database and return the operation result.

  @param  theId the ID of the folder to insert the project into
  @param  theName the name of project to insert
  @param  theDescription the description of project to insert
  @param  theRatio the focus ratio of project to insert
  @return the operation status
  */
  public int insertProject (String theId, String theName, String theDescription, String theRatio) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting project " + theName + " in folder " + theId + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_project (folder_id, project_name, project_description, focus_ratio) VALUES (#folder_id#, #project_name#, #project_description#, #focus_ratio#)",
      new String [][] {
        {"#project_name#", "'" + CTextUtils.escapeStringForDatabase (theName) + "'"},
        {"#project_description#", "'" + CTextUtils.escapeStringForDatabase (theDescription) + "'"},
        {"#focus_ratio#", theRatio},
        {"#folder_id#", theId}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "project_id"
    );
  }
  /**
  I insert the specified task in a folder and return the operation result.

  @param  theIdStr a String containing the ID of the folder to which to insert the task
  @param  theNameStr a String containing the name of task to insert
  @param  theDescrStr a String containing the description of task to insert
  @param  thePriorityStr a String containing the priority
  @param  theEstimatedStr a String containing the estimated hours
  @return the operation status
  */
  public int insertTask (String theIdStr, String theNameStr, String theDescrStr, String thePriorityStr, String theEstimatedStr) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting task " + theNameStr + " in folder " + theIdStr + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_task (folder_id, task_name, task_description, priority, estimated) VALUES (#folder_id#, #task_name#, #task_description#, #priority#, #estimated#)",
      new String [][] {
        {"#task_name#", "'" + CTextUtils.escapeStringForDatabase (theNameStr) + "'"},
        {"#task_description#", "'" + CTextUtils.escapeStringForDatabase (theDescrStr) + "'"},
        {"#folder_id#", theIdStr},
        {"#priority#", thePriorityStr},
        {"#estimated#", theEstimatedStr}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "task_id"
    );
  }
  /**
  I insert specified sprint in the database.

  @param  theProjectId a String containing the parent project ID
  @param  theSprintName a String containing the name of the sprint to insert
  @param  theSprintDescription a String containing the description of the sprint to insert
  @param  theSprintStatus a String containing the status of the sprint to insert
  @param  theFormatedStartDate a String containing the formated start date of the sprint to insert
  @param  theFormatedStopDate a String containing the formated stop date of the sprint to insert
  @return the operation status
  */
  public int insertSprint (String theProjectId, String theSprintName, String theSprintDescription, String theSprintStatus, String theFormatedStartDate, String theFormatedStopDate) {
    CTraceUtils.trace ((short) 3, true, "[thread utils  ]  ", "inserting sprint " + theSprintName + " in project " + theProjectId + "...");

    // initialize the requested SQL statement
    String requestedSQLInsert = CSqlUtils.computeStatement (
      "INSERT INTO table_sprint (sprint_name, sprint_description, status, start_date, stop_date, project_id) VALUES (#sprint_name#, #sprint_description#, #status#, #start_date#, #stop_date#, #project_id#)",
      new String [][] {
        {"#sprint_name#", "'" + CTextUtils.escapeStringForDatabase (theSprintName) + "'"},
        {"#sprint_description#", "'" + CTextUtils.escapeStringForDatabase (theSprintDescription) + "'"},
        {"#status#", theSprintStatus},
        {"#start_date#", CSqlUtils.dateTime (theFormatedStartDate, AppContext.databaseType)},
        {"#stop_date#", CSqlUtils.dateTime (theFormatedStopDate, AppContext.databaseType)},
        {"#project_id#", theProjectId}
      }
    );

    // insert the rows
    return executeInsert (
      (short) 1,
      requestedSQLInsert,
      "sprint_id"
    );
  }
}
