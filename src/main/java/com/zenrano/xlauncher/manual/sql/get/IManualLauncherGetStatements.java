/*
 * Holds the SELECT templates used by CManualLauncherSqlGetEngine. #test_id# and #testcase_index#
 * are text placeholders that are replaced by numbers before a query runs. Every statement sorts by
 * revision descending, so the first row read is the newest revision.
 */
package com.zenrano.xlauncher.manual.sql.get;

public interface IManualLauncherGetStatements 
{
  /**
   * The two test-level queries read a single column from table_test_data, which matches the
   * engine's single-column type 1.
   */
  public static final String GET_TEST_PREREQUISITES             		= "SELECT test_prerequisites FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC";
  public static final String GET_TEST_DESCRIPTION             		= "SELECT test_description FROM table_test_data WHERE test_id=#test_id# ORDER BY revision DESC";
  /**
   * The test-case queries join the case tables and select the name first and the text second, the
   * column order that the engine's type 11 relies on.
   */
  public static final String GET_TESTCASE_DESCRIPTION			= "SELECT testcase_name, testcase_description FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC";
  public static final String GET_TESTCASE_STEPS             		= "SELECT testcase_name, testcase_steps FROM table_case, table_case_case_data, table_case_data WHERE table_case.case_id=table_case_case_data.case_id AND table_case_case_data.data_id=table_case_data.data_id AND test_id=#test_id# AND testcase_index=#testcase_index# ORDER BY revision DESC";
}////////// end: interface
