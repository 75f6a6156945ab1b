package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Class permettant de mettre à jour les campagnes...
*/
public class AssociationWriter implements AppConstants
{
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

		return executeStatement((short) 1, sql,"campaign_id");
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
			if (ServiceRegistry.getUserDao().getCampaignSessionAgentStatus(a_campaign_session, a_agent_id).length() != 0)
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

		return executeStatement((short) 1, sql, null);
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

		return executeStatement((short) 2, tmp,"campaign_id");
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

		return executeStatement((short) 2, tmp,"monitor_id");
        }

    public int replaceCampaignSessionCcEmails(Vector a_cc_emails, String a_campaign_session_id)
	{
        CTraceUtils.trace((short) 3, true,"[thread utils  ]  ", "affecting cc emails " +
							""+a_cc_emails+" to campaign session " + a_campaign_session_id +"...");

		if (ServiceRegistry.getUserTableDao().deleteCampaignSessionCcEmails(a_campaign_session_id) == -1)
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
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
			return insertScheduleCcEmails(a_cc_emails, a_schedule_id);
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

		return executeStatement((short) 2, tmp, "schedule_id");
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
			return insertDefectCcEmails(a_cc_emails, a_defect_id);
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

		return executeStatement((short) 2, tmp, "defect_id");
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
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


		return executeStatement((short) 2, tmp, "campaign_session_id");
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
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


		return executeStatement((short) 2, tmp, "campaign_session_id");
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

		return executeStatement((short) 2, tmp, "campaign_session_id");
	}


}
