package unnamed;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Vector;
import org.w3c.dom.NodeList;

public class AssociationWriter implements DatabaseAccessor
{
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
				// a value already exists: nothing is inserted
				return 0;
			}

			strQueryBase = "INSERT INTO table_cust_#type#_value "
									 + "VALUES (#cust_id#, #source_id#, #value#)";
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

		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestCaseObjectsXml(strTestCaseId)), "//object/@id");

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

}
