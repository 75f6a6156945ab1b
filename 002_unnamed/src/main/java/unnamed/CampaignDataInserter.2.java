/*
 * Builds and runs SQL INSERT statements that store tests, testcases, exploratory sessions,
 * folders, sprint statistics and custom field values. Each method fills the #name# tokens of a SQL
 * template through CSqlUtils.computeStatement, with text quoted and escaped and ids or numbers
 * inserted as given, then hands the result to executeInsert and returns its int. Where the SQL
 * syntax differs, the branch is picked by the shared static AppContext.databaseType (1, 2 or 3);
 * for type 2 the long text columns become ? parameters passed to executeInsert instead of escaped
 * literals. Content rows carry no testcase id, so insertTestcaseContent is followed by
 * assignTestcaseContent or reassignTestcaseContent to link a data id to testcases.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Calendar;
import java.util.Vector;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Holds no fields of its own; every method reads AppContext.databaseType at call time, so a change
 * to that value affects the next statement built.
 */
public class CampaignDataInserter implements AppConstants {

	/**
	 * Writes one custom field value, replacing any value already stored for the same field and
	 * source. For example, type "test", id_custom 3 and id_data "42" target table_cust_test_value
	 * with 3 and 42 as key values and the escaped value quoted as text.
	 */
	public int insertCustomFieldValue(String type, int id_custom, String id_data, String value) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting custom field value " + id_custom + " with value " + value + "...");

		String statement = "";

		// Type 1 uses MySQL's ON DUPLICATE KEY UPDATE, so a second call for the same field and
		// source overwrites value instead of failing.
		if (AppContext.databaseType == 1) {
			statement = "INSERT INTO table_cust_#type#_value VALUES (#cust_id#, #source_id#, #value#) ON DUPLICATE KEY UPDATE value=VALUES(value)";
		} else if (AppContext.databaseType == 2) {
			statement	= "MERGE INTO table_cust_#type#_value ttarget "
					+ "USING ( "
					+ "\t     SELECT #cust_id# AS custid, #source_id# AS sourceid, #value# AS val"
					+ "        FROM dual"
					+ "       ) tsource "
					+ "ON (tsource.custid = ttarget.cust_#type#_id AND tsource.sourceid = ttarget.source_id) "
					+ "WHEN MATCHED THEN "
					+ "  UPDATE SET value = #value# "
					+ "WHEN NOT MATCHED THEN "
					+ "  INSERT (cust_#type#_id, source_id, value) VALUES (tsource.custid, tsource.sourceid, tsource.val)";
		} else if (AppContext.databaseType == 3) {
			// no upsert here: update when a value already exists
			String val = ServiceLocator.getInstance().getCustomFieldValue(type, id_data, "" + id_custom);
			
			// A stored value that is the empty string counts as absent here, so that case takes
			// the INSERT path.
			if(val.length() != 0)
				statement = "UPDATE table_cust_#type#_value SET value = #value# WHERE cust_#type#_id = #cust_id# AND source_id = #source_id#";
			else
				statement = "INSERT INTO table_cust_#type#_value VALUES (#cust_id#, #source_id#, #value#)";
		}

		// The type is used as a regex replacement string, so a $ or backslash in it would be read
		// as a group reference or escape rather than copied.
		statement	= statement.replaceAll("#type#", type);

		statement	= CSqlUtils.computeStatement(statement, new String[][] {
				{"#cust_id#", "" + id_custom},
				{"#source_id#", id_data},
				{"#value#", "'" + CTextUtils.escapeStringForDatabase(value) + "'"}
		});

		// No key column name is passed for this upsert, unlike the plain inserts below.
		return executeInsert((short) 1, statement, null);
	}

	/**
	 * Copies every custom field value stored for source id_source_data onto id_new_data, limited
	 * to fields whose cust_<type>_source_type equals source_type. The values come from a join of
	 * the field table and its value table, so a field missing from table_cust_<type> is not
	 * copied.
	 */
	public int copyCustomFieldValues(String source_type, String type, String id_source_data, String id_new_data) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "copying custom field values of type " + type + " from data " + id_source_data + " to " + id_new_data + "...");

		String statement = "";

		// Types 1 and 2 overwrite values the target already holds for a copied field; the type 3
		// form is a plain INSERT ... SELECT with no duplicate handling.
		if (AppContext.databaseType == 1) {
			statement = "INSERT INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "
					+ "   (     SELECT table_cust_#type#_value.cust_#type#_id, #copy_data_id#, value "
					+ "    FROM table_cust_#type#, table_cust_#type#_value "
					+ "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
					+ "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
					+ "    AND source_id = #source_data_id# "
					+ "   ) ON DUPLICATE KEY UPDATE value=VALUES(value)";
		}
		else if (AppContext.databaseType == 2) {
			statement = "MERGE INTO table_cust_#type#_value ttarget "
					+ "USING (     SELECT table_cust_#type#_value.cust_#type#_id AS custid, #copy_data_id# AS sourceid, value AS val "
					+ "    FROM table_cust_#type#, table_cust_#type#_value "
					+ "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
					+ "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
					+ "    AND source_id = #source_data_id# "
					+ "   ) tsource "
					+ "ON (tsource.custid = ttarget.cust_#type#_id AND tsource.sourceid = ttarget.source_id) "
					+ "WHEN MATCHED THEN "
					+ "  UPDATE SET value = tsource.val "
					+ "WHEN NOT MATCHED THEN "
					+ "  INSERT (cust_#type#_id, source_id, value) VALUES (tsource.custid, tsource.sourceid, tsource.val)";
		} else if (AppContext.databaseType == 3) {
			statement = "INSERT INTO table_cust_#type#_value (cust_#type#_id, source_id, value) "
					+ "    SELECT table_cust_#type#_value.cust_#type#_id, #copy_data_id#, value "
					+ "    FROM table_cust_#type#, table_cust_#type#_value "
					+ "    WHERE table_cust_#type#.cust_#type#_id = table_cust_#type#_value.cust_#type#_id "
					+ "    AND table_cust_#type#.cust_#type#_source_type = #source_type# "
					+ "    AND source_id = #source_data_id# ";
		}

		// All four replacements use replaceAll and insert their arguments unquoted, so source_type
		// and both ids must already be valid SQL literals and free of $ and backslash.
		statement	= statement.replaceAll("#type#", type);
		statement	= statement.replaceAll("#source_type#", source_type);
		statement	= statement.replaceAll("#copy_data_id#", id_new_data);
		statement	= statement.replaceAll("#source_data_id#", id_source_data);

		return executeInsert((short) 1, statement, null);
	}

	/**
	 * Inserts the test header row; the text fields are quoted and escaped while author, developer
	 * and folder ids go in unquoted, so they must be numeric strings.
	 */
	public int insertTest(String test_name, String test_estimatedTime, String id_author, String id_developer, String id_folder) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting test " + test_name + " in folder " + id_folder + "...");

		String statement = "INSERT INTO table_test (author_id, folder_id, test_name, test_estimatedTime, developer_id) "
				+ "VALUES (#author_id#, #folder_id#, #test_name#, #test_estimatedTime#, #developer_id#)";


		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#test_name#", "'" + CTextUtils.escapeStringForDatabase(test_name) + "'"},
				{"#test_estimatedTime#", "'" + CTextUtils.escapeStringForDatabase(test_estimatedTime) + "'"},
				{"#author_id#", id_author},
				{"#developer_id#", id_developer},
				{"#folder_id#", id_folder}
		});

		// Passes test_id as the column name alongside the statement; the int returned comes
		// straight from executeInsert.
		return executeInsert((short) 1, statement, "test_id");
	}

	/**
	 * Inserts a dated content revision for an existing test, stamped with the current time
	 * formatted by CSqlUtils.dateTime for the active database type.
	 */
	public int insertTestContent(String id_test, String test_priority, String test_canonicalPath, String test_description, String test_prerequisites, String additional_info, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting test content for test " + id_test + "...");

		String statement = "INSERT INTO table_test_data (test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, date_submitted, revision) "
				+ "VALUES (#test_id#, #test_description#, #test_priority#, #test_canonicalPath#, #test_prerequisites#, #additional_info#, #date_submitted#, #revision#)";

		Calendar currentDate = Calendar.getInstance();

		// Types 1 and 3 share this branch because the same escaped-literal template works for
		// both.
		if (AppContext.databaseType == 1 || AppContext.databaseType == 3) {
			statement = CSqlUtils.computeStatement(statement, new String[][] {
					{"#test_id#", id_test},
					{"#test_priority#", test_priority},
					{"#test_canonicalPath#", "'" + CTextUtils.escapeStringForDatabase(test_canonicalPath) + "'"},
					{"#test_description#", "'" + CTextUtils.escapeStringForDatabase(test_description) + "'"},
					{"#test_prerequisites#", "'" + CTextUtils.escapeStringForDatabase(test_prerequisites) + "'"},
					{"#additional_info#", "'" + CTextUtils.escapeStringForDatabase(additional_info) + "'"},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}
			});

			return executeInsert((short) 1, statement, "data_id");
		} 
		else if (AppContext.databaseType == 2) {
			// The template is rebuilt with three ? markers for description, prerequisites and
			// additional info; their order must match the order of the extra arguments to
			// executeInsert below.
			statement = "INSERT INTO table_test_data (test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, date_submitted, revision) "
					+ "VALUES (#test_id#, ? , #test_priority#, #test_canonicalPath#, ? , ? , #date_submitted#, #revision#)";

			statement = CSqlUtils.computeStatement(statement, new String[][] {
					{"#test_id#", id_test},
					{"#test_priority#", test_priority},
					{"#test_canonicalPath#", "'" + CTextUtils.escapeStringForDatabase(test_canonicalPath) + "'"},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#",revision}
			});

			// These three values are only stripped of invisible characters, not escaped or quoted,
			// since they travel as parameters rather than inside the SQL text.
			return executeInsert((short) 1, statement, "data_id",
					CTextUtils.removeInvisibleCharacters(test_description),
					CTextUtils.removeInvisibleCharacters(test_prerequisites),
					CTextUtils.removeInvisibleCharacters(additional_info)
			);
		}

		// Reached only when databaseType is none of 1, 2 or 3; nothing is executed and -1 is
		// returned.
		return -1;
	}

	/**
	 * Despite the parameter name, id_test fills test_data_id, so callers pass the id of a content
	 * row, not of the test header.
	 */
	public int insertTestUrl(String id_test, String url) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting test related url for test content " + id_test + "...");

		String statement = "INSERT INTO table_test_url (test_data_id, url) "
				+ "VALUES (#test_data_id#, #url#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#test_data_id#", id_test},
				{"#url#", "'" + CTextUtils.escapeStringForDatabase(url) + "'"}
		});

		return executeInsert((short) 1, statement, "url_id");
	}

	/**
	 * Inserts a testcase row under a test; index and the two completion flags go in unquoted and
	 * so must be numeric or other bare SQL literals.
	 */
	public int insertTestcase(String testcase_index, String testcase_name, String testcase_dev_completed, String testcase_auth_completed, String id_test) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting testcase " + testcase_name + " in test " + id_test + "...");

		String statement = "INSERT INTO table_case (test_id, testcase_index, testcase_name, testcase_dev_completed, testcase_auth_completed) "
				+ "VALUES (#test_id#, #testcase_index#, #testcase_name#, #testcase_dev_completed#, #testcase_auth_completed#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#testcase_index#", testcase_index},
				{"#testcase_name#", "'" + CTextUtils.escapeStringForDatabase(testcase_name) + "'"},
				{"#testcase_dev_completed#", testcase_dev_completed},
				{"#testcase_auth_completed#", testcase_auth_completed},
				{"#test_id#", id_test}
		});

		return executeInsert((short) 1, statement, "case_id");
	}

	/**
	 * Inserts a content row for a testcase without any testcase id; the caller links it afterwards
	 * through assignTestcaseContent or reassignTestcaseContent.
	 */
	public int insertTestcaseContent(String testcase_steps, String testcase_description, String additional_info, String editor_type, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting testcase content...");

		// This template is used only by the type 3 branch; types 1 and 2 replace it with their own
		// text.
		String statement = "INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
				+ "VALUES (#testcase_steps#, #testcase_description#, #additional_info#, #editor_type#, #date_submitted#, #revision#)";

		Calendar currentDate = Calendar.getInstance();

		// Type 1 adds ON DUPLICATE KEY UPDATE, so a key collision refreshes testcase_description
		// only and leaves the other columns as they were.
		if (AppContext.databaseType == 1) {
			statement = "INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
					+ "VALUES (#testcase_steps#, #testcase_description#, #additional_info#, #editor_type#, #date_submitted#, #revision#) ON DUPLICATE KEY UPDATE testcase_description=VALUES(testcase_description)";

			statement = CSqlUtils.computeStatement(statement, new String[][] {
					{"#testcase_steps#", "'" + CTextUtils.escapeStringForDatabase(testcase_steps) + "'"},
					{"#testcase_description#", "'" + CTextUtils.escapeStringForDatabase(testcase_description) + "'"},
					{"#additional_info#", "'" + CTextUtils.escapeStringForDatabase(additional_info) + "'"},
					{"#editor_type#", editor_type},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}

			});

			return executeInsert((short) 1, statement, "data_id");
		} else if (AppContext.databaseType == 2) {
			// The three ? markers stand for steps, description and additional info in that order,
			// matching the argument order passed to executeInsert.
			statement = "INSERT INTO table_case_data (testcase_steps, testcase_description, additional_info, editor_type, date_submitted, revision) "
					+ "VALUES (? , ? , ? , #editor_type#, #date_submitted#, #revision#)";

			statement = CSqlUtils.computeStatement(statement, new String[][] {
					{"#editor_type#", editor_type},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}

			});

			return executeInsert((short) 1, statement, "data_id",
					CTextUtils.removeInvisibleCharacters(testcase_steps),
					CTextUtils.removeInvisibleCharacters(testcase_description),
					CTextUtils.removeInvisibleCharacters(additional_info)
			);
		} else if (AppContext.databaseType == 3) {
			statement = CSqlUtils.computeStatement(statement, new String[][] {
					{"#testcase_steps#", "'" + CTextUtils.escapeStringForDatabase(testcase_steps) + "'"},
					{"#testcase_description#", "'" + CTextUtils.escapeStringForDatabase(testcase_description) + "'"},
					{"#additional_info#", "'" + CTextUtils.escapeStringForDatabase(additional_info) + "'"},
					{"#editor_type#", editor_type},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}

			});

			return executeInsert((short) 1, statement, "data_id");
		}

		// Reached only for an unknown databaseType; nothing is executed.
		return -1;
	}

	/**
	 * Links one content row to one testcase in table_case_case_data, with case id first to match
	 * that table's column order.
	 */
	public int assignTestcaseContent(String id_testcase, String id_data) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting testcase content " + id_data + " to testcase " + id_testcase + "...");

		String statement = "INSERT INTO table_case_case_data VALUES (#case_id#, #data_id#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#data_id#", id_data},
				{"#case_id#", id_testcase},
		});

		return executeInsert((short) 1, statement, "case_id");
	}

	/**
	 * Links one content row to the given testcase and to every object id listed in that testcase's
	 * objects XML, in a single multi-row insert. For example, XML with object ids 5 and 9 and
	 * id_testcase "7" give the list [5, 9, 7]; with id_testcase "5" the list stays [5, 9].
	 */
	public int reassignTestcaseContent(String id_testcase, String id_data) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "reaffecting testcase content " + id_data + " to testcase " + id_testcase + "...");

		String buf = ServiceLocator.getInstance().getTestcaseObjectsXml(id_testcase);
		Document doc = CXmlDocumentFactory.createXMLDoc(buf);
		NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(doc, "//object/@id");

		Vector<Integer> tests = new Vector<Integer>();

		// Each id attribute is parsed with Integer.parseInt, so a non-numeric id throws
		// NumberFormatException before any SQL is built.
		for(int i = 0; i < nodes.getLength(); i++) {
			tests.add(Integer.parseInt(nodes.item(i).getNodeValue()));
		}

		int id_test = Integer.parseInt(id_testcase);

		// Only the testcase's own id is deduplicated; repeated ids inside the XML stay in the
		// list.
		if(!tests.contains(id_test))
			tests.add(id_test);

		String statement = "";

		// The #LOOP_START#...#LOOP_STOP# part is repeated for each id in tests, with the data id
		// fixed; the separator fits each syntax: a comma between VALUES rows for type 1 and a
		// space between INTO clauses for type 2.
		if (AppContext.databaseType == 1) {
			statement = "INSERT INTO table_case_case_data VALUES #LOOP_START#(#case_id#, #data_id#)#LOOP_STOP#";

			statement = CSqlUtils.computeMultipleStatement(statement, "#data_id#", id_data, "#case_id#", tests, ",");
		} else if (AppContext.databaseType == 2) {
			statement = "INSERT ALL #LOOP_START#INTO table_case_case_data VALUES (#case_id#, #data_id#)#LOOP_STOP# SELECT * FROM dual";

			statement = CSqlUtils.computeMultipleStatement(statement, "#data_id#", id_data, "#case_id#", tests, " ");
		} else if (AppContext.databaseType == 3) {
			// For type 3 the rows are SELECTs joined by UNION ALL; the space before #LOOP_STOP#
			// keeps each SELECT apart from the next separator.
			statement = "INSERT INTO table_case_case_data #LOOP_START#SELECT #case_id#, #data_id# #LOOP_STOP#";

			statement = CSqlUtils.computeMultipleStatement(statement, "#data_id#", id_data, "#case_id#", tests, "UNION ALL ");
		}

		// This call passes 2 as the first argument, where every other method here passes 1.
		return executeInsert((short) 2, statement, "case_id");
	}

	/**
	 * Stores a string parameter value for a testcase, with the value quoted and escaped.
	 */
	public int addTestcaseStringParam(String id_testcase, String id_param, String value) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting testcase to string param " + id_param + " with value \"" + value + "\"...");

		String statement = "INSERT INTO table_case_param_string VALUES (#case_id#, #param_id#, #param_value#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#case_id#", id_testcase},
				{"#param_id#", id_param},
				{"#param_value#", "'" + CTextUtils.escapeStringForDatabase(value) + "'"}
		});

		return executeInsert((short) 1, statement, "case_id");
	}

	/**
	 * The integer value is still written as a quoted, escaped text literal, exactly as in the
	 * string variant.
	 */
	public int addTestcaseIntegerParam(String id_testcase, String id_param, String value) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting testcase to integer param " + id_param + " with value \"" + value + "\"...");

		String statement = "INSERT INTO table_case_param_integer VALUES (#case_id#, #param_id#, #param_value#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#case_id#", id_testcase},
				{"#param_id#", id_param},
				{"#param_value#", "'" + CTextUtils.escapeStringForDatabase(value) + "'"}
		});

		return executeInsert((short) 1, statement, "case_id");
	}

	public int addTestcaseBooleanParam(String id_testcase, String id_param, String value) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting testcase to boolean param " + id_param + " with value \"" + value + "\"...");

		// Only "true" in any letter case maps to "1"; every other string, including "yes" or "",
		// maps to "0", and a null value throws NullPointerException here.
		String boolvalue = (value.equalsIgnoreCase("true")) ? "1" : "0";

		String statement = "INSERT INTO table_case_param_boolean VALUES (#case_id#, #param_id#, #param_value#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#case_id#", id_testcase},
				{"#param_id#", id_param},
				{"#param_value#", "'" + CTextUtils.escapeStringForDatabase(boolvalue) + "'"}
		});

		return executeInsert((short) 1, statement, "case_id");
	}

	/**
	 * Inserts an exploratory session header in the given folder with status fixed at 1; SUT,
	 * tester and folder ids go in unquoted.
	 */
	public int insertExplSession(String expl_name, String id_sut, String id_tester, String id_folder) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting exploratory session " + expl_name + " in folder " + id_folder + "...");

		String statement	= "INSERT INTO table_expl (expl_name, folder_id, sut_id, tester_id, status) "
				+ "VALUES (#expl_name#, #folder_id#, #sut_id#, #tester_id#, 1)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#expl_name#", "'" + CTextUtils.escapeStringForDatabase(expl_name) + "'"},
				{"#sut_id#", id_sut},
				{"#tester_id#", id_tester},
				{"#folder_id#", id_folder}

		});

		return executeInsert((short) 1, statement, "expl_id");
	}

	/**
	 * Inserts a dated content revision for an exploratory session; the percentages, runtime,
	 * priority and revision are inserted as given, so they must be numeric literals.
	 */
	public int insertExplContent(String id_expl, String priority, String charter, String notes, String percent_setup, String percent_exec, String percent_report, String percent_other, String cumul_runtime, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting expl content for expl " + id_expl + "...");

		String statement	= "INSERT INTO table_expl_data (expl_id, priority, charter, notes, percent_setup, percent_exec, percent_report, percent_other, cumul_runtime, date_submitted, revision) "
				+ "VALUES (#expl_id#, #priority#, #charter#, #notes#, #percent_setup#, #percent_exec#, #percent_report#, #percent_other#, #cumul_runtime#, #date_submitted#, #revision#)";

		Calendar currentDate = Calendar.getInstance();

		// Types 1 and 3 share the escaped-literal template; type 2 sends charter and notes as
		// parameters.
		if (AppContext.databaseType == 1 || AppContext.databaseType == 3) {
			statement	= CSqlUtils.computeStatement(statement, new String[][] {
					{"#expl_id#", id_expl},
					{"#priority#", priority},
					{"#charter#", "'" + CTextUtils.escapeStringForDatabase(charter) + "'"},
					{"#notes#", "'" + CTextUtils.escapeStringForDatabase(notes) + "'"},
					{"#percent_setup#", percent_setup},
					{"#percent_exec#", percent_exec},
					{"#percent_report#", percent_report},
					{"#percent_other#", percent_other},
					{"#cumul_runtime#", cumul_runtime},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}

			});

			return executeInsert((short) 1, statement, "data_id");

		} else if (AppContext.databaseType == 2) {
			// The two ? markers are charter then notes, matching the argument order passed to
			// executeInsert.
			statement	= "INSERT INTO table_expl_data (expl_id, priority, charter, notes, percent_setup, percent_exec, percent_report, percent_other, cumul_runtime, date_submitted, revision) "
					+ "VALUES (#expl_id#, #priority#, ? , ? , #percent_setup#, #percent_exec#, #percent_report#, #percent_other#, #cumul_runtime#, #date_submitted#, #revision#)";

			statement	= CSqlUtils.computeStatement(statement, new String[][] {
					{"#expl_id#", id_expl},
					{"#priority#", priority},
					{"#percent_setup#", percent_setup},
					{"#percent_exec#", percent_exec},
					{"#percent_report#", percent_report},
					{"#percent_other#", percent_other},
					{"#cumul_runtime#", cumul_runtime},
					{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(currentDate), AppContext.databaseType)},
					{"#revision#", revision}
			});

			return executeInsert((short) 1, statement, "data_id",
					CTextUtils.removeInvisibleCharacters(charter),
					CTextUtils.removeInvisibleCharacters(notes)
			);
		}

		// Returned without touching the database when databaseType is not 1, 2 or 3.
		return -1;
	}

	/**
	 * Inserts a folder under parent id_folder, stored in folder_id_2, with category, company and
	 * project all fixed at 1; folder_id is passed as the column name alongside the statement.
	 */
	public int insertFolder(String folder_name, String id_folder, String description) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting folder " + folder_name + " in folder " + id_folder + "...");

		String statement = "INSERT INTO table_folder (folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
				+ "VALUES (#folder_id#, #folder_name#, 1, 1, 1, #folder_description#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#folder_name#", "'" + CTextUtils.escapeStringForDatabase(folder_name) + "'"},
				{"#folder_id#", id_folder},
				{"#folder_description#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}
		});

		return executeInsert((short) 1, statement, "folder_id");
	}

	/**
	 * Same as insertFolder but takes the category id from the caller, while company and project
	 * stay at 1.
	 */
	public int insertFolderInCategory(String folder_name, String id_folder, String folder_id_2, String description) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting folder " + folder_name + " in category " + folder_id_2 + "...");

		String statement = "INSERT INTO table_folder (folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
				+ "VALUES (#folder_id#, #folder_name#, #category_id#, 1, 1, #folder_description#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#folder_name#", "'" + CTextUtils.escapeStringForDatabase(folder_name) + "'"},
				{"#folder_id#", id_folder},
				{"#category_id#", folder_id_2},
				{"#folder_description#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}
		});

		return executeInsert((short) 1, statement, "folder_id");
	}

	/**
	 * Same as insertFolder but takes the company id from the caller, while category and project
	 * stay at 1.
	 */
	public int insertFolderInCompany(String folder_name, String id_folder, String company_id, String description) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting folder " + folder_name + " in company " + company_id + "...");

		String statement = "INSERT INTO table_folder (folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
				+ "VALUES (#folder_id#, #folder_name#, 1, #company_id#, 1, #folder_description#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#folder_name#", "'" + CTextUtils.escapeStringForDatabase(folder_name) + "'"},
				{"#folder_id#", id_folder},
				{"#company_id#", company_id},
				{"#folder_description#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}
		});

		return executeInsert((short) 1, statement, "folder_id");
	}

	/**
	 * Same as insertFolder but takes the project id from the caller, while category and company
	 * stay at 1.
	 */
	public int insertProjectFolder(String folder_name, String id_folder, String project_id, String description) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting project (" + project_id + ") folder " + folder_name + " in folder " + id_folder + "...");

		String statement = "INSERT INTO table_folder (folder_id_2, folder_name, category_id, company_id, project_id, folder_description) "
				+ "VALUES (#folder_id#, #folder_name#, 1, 1, #project_id#, #folder_description#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#folder_name#", "'" + CTextUtils.escapeStringForDatabase(folder_name) + "'"},
				{"#folder_id#", id_folder},
				{"#project_id#", project_id},
				{"#folder_description#", "'" + CTextUtils.escapeStringForDatabase(description) + "'"}
		});

		return executeInsert((short) 1, statement, "folder_id");
	}

	/**
	 * Stores a statistics snapshot for a sprint; unlike the content inserts, the timestamp is the
	 * caller's dateSubmitted string converted by CSqlUtils.dateTime, not the current time.
	 */
	public int insertSprintStats(String sprint_id, String dateSubmitted, String stats) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting sprint stats for sprint " + sprint_id + "...");

		String statement = "INSERT INTO table_sprint_stat VALUES (#sprint_id#, #date_submitted#, #stat#)";

		statement = CSqlUtils.computeStatement(statement, new String[][] {
				{"#sprint_id#", sprint_id},
				{"#date_submitted#", CSqlUtils.dateTime(dateSubmitted, AppContext.databaseType)},
				{"#stat#", "'" + CTextUtils.escapeStringForDatabase(stats) + "'"}

		});

		return executeInsert((short) 1, statement, "sprint_id");
	}

}
