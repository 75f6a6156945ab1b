/*
 * Holds SQL text for historic statistics and for date-overlap checks on absences and holidays, as
 * interface constants. Each query carries #name# tokens that a caller replaces with concrete
 * values before running it; tokens inside single quotes receive text, the rest are spliced in
 * bare. Date and time tokens are wrapped through CSqlUtils.date or CSqlUtils.dateTime with
 * AppContext.databaseType, so the literal syntax follows the configured database. The strings are
 * built once, when the interface is initialized, so the database type in force at that moment is
 * fixed into every query.
 */
package unnamed;

import com.zenrano.xcommon.utils.CSqlUtils;

/**
 * Fields are implicitly public static final. categoryDatesSql, the first constant, keeps only a
 * lower bound and formats it with CSqlUtils.date rather than dateTime. It therefore returns every
 * submission date for the category from #current_date# onward, with no upper limit and no
 * ordering.
 */
public interface StatQueries {
	
//  HISTORIC STATS:
// =================

//  category stat dates:
//--------------------
public final String	 categoryDatesSql		= "SELECT date_submitted FROM table_category_stat "+
										  		"WHERE category_id=#category_id# AND date_submitted >= "+
												CSqlUtils.date("#current_date#", AppContext.databaseType);

/**
 * Both bounds are inclusive, so with #start_date# and #stop_date# set to the same instant only
 * rows submitted at exactly that instant return. Rows come newest first, one per stored snapshot:
 * test counts (total, developed, authored), then case counts in the same order.
 */
public final String	 categoryStatsSql		= "SELECT date_submitted, nb_tests, "+
													 "nb_tests_developed, nb_tests_authored, "+
													 "nb_cases, nb_cases_developed, nb_cases_authored "+
											  "FROM table_category_stat "+
											  "WHERE category_id=#category_id# AND date_submitted >= "+
											   CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "AND date_submitted <= "+
											   CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
											  "ORDER BY date_submitted DESC";


//  nr of successes/failures/unknowns:
//------------------------------------
public final String	testResultTotalsSql		= "SELECT  campaign_session_startDate, SUM(success), SUM(failure), SUM(unknown) FROM (       SELECT campaign_session_startDate, SUM(CASE WHEN test_exec_result=1 THEN 1 ELSE 0 END) AS success,                                          SUM(CASE WHEN test_exec_result=2 THEN 1 ELSE 0 END) AS failure,                                          SUM(CASE WHEN test_exec_result=6 THEN 1 ELSE 0 END) AS unknown       FROM table_test_exec, table_sess, table_sch       WHERE (table_test_exec.campaign_session_id=table_sess.campaign_session_id              AND table_sess.schedule_id=table_sch.schedule_id              AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
											  "             AND table_sch.campaign_id=#campaign_id#) "+
											  "      GROUP BY campaign_session_startdate "+
											  "      UNION ALL "+
											  "      SELECT campaign_session_startDate, SUM(CASE WHEN test_exec_result=1 THEN 1 ELSE 0 END) AS success, "+
											  "                                         SUM(CASE WHEN test_exec_result=2 THEN 1 ELSE 0 END) AS failure, "+
											  "                                         SUM(CASE WHEN test_exec_result=6 THEN 1 ELSE 0 END) AS unknown "+
											  "      FROM table_test_exec, table_sess "+
											  "      WHERE (table_test_exec.campaign_session_id=table_sess.campaign_session_id "+
											  "             AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
											  "             AND table_sess.campaign_id=#campaign_id#) "+
											  "      GROUP BY campaign_session_startDate "+
											  "     ) tmp "+
											  "GROUP BY campaign_session_startDate "+
											  "ORDER BY campaign_session_startDate";

//  nr of successes/relatives/failures/not_executed:
//--------------------------------------------------
public final String	 caseResultsSql			= "SELECT campaign_session_startDate, SUM(testcase_exec_result=1),                                    SUM(testcase_exec_result=2),                                     SUM(testcase_exec_result=3),                                     SUM(testcase_exec_result=0) FROM table_case_exec INNER JOIN table_sess ON table_case_exec.campaign_session_id=table_sess.campaign_session_id LEFT JOIN table_sch ON table_sess.schedule_id=table_sch.schedule_id WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id        AND table_sess.schedule_id=table_sch.schedule_id        AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
		 										   "       AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
		 										   "       AND table_sch.campaign_id=#campaign_id# "+
		 										   "       ) "+
		 										   "OR (table_case_exec.campaign_session_id=table_sess.campaign_session_id "+ 
		 										   "    AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+
		 										   "    AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+
		 										   "    AND table_sess.campaign_id=#campaign_id# "+
		 										   "    ) "+

		 										   "GROUP BY campaign_session_startDate";

/**
 * Like testResultTotalsSql above, this counts results per session start date inside the window in
 * two branches joined by UNION ALL. One branch reaches the campaign through the session's
 * schedule, the other through the session's own campaign_id. Each branch groups by date, and the
 * outer query adds branch rows for the same date: (D, 3, 1, 0, 2) and (D, 1, 0, 1, 0) become (D,
 * 4, 1, 1, 2). UNION ALL keeps both rows, so a session matched by both branches is counted twice.
 * Codes 1, 2, 3 and 0 map to success, failure, relative and notexecuted; the test version counts
 * 1, 2 and 6.
 */
public final String	 caseResultTotalsSql		= "SELECT  campaign_session_startDate, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) FROM (       SELECT campaign_session_startDate, SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success,                                          SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure,                                          SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative,                                          SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notexecuted       FROM table_case_exec, table_sess, table_sch       WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id              AND table_sess.schedule_id=table_sch.schedule_id              AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
											  "             AND table_sch.campaign_id=#campaign_id#) "+
											  "      GROUP BY campaign_session_startdate "+
											  "      UNION ALL "+
											  "      SELECT campaign_session_startDate, SUM(CASE WHEN testcase_exec_result=1 THEN 1 ELSE 0 END) AS success, "+
											  "                                         SUM(CASE WHEN testcase_exec_result=2 THEN 1 ELSE 0 END) AS failure, "+
											  "                                         SUM(CASE WHEN testcase_exec_result=3 THEN 1 ELSE 0 END) AS relative, "+
											  "                                         SUM(CASE WHEN testcase_exec_result=0 THEN 1 ELSE 0 END) AS notexecuted "+
											  "      FROM table_case_exec, table_sess "+
											  "      WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id "+
											  "             AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+ 
											  "             AND table_sess.campaign_id=#campaign_id#) "+
											  "      GROUP BY campaign_session_startDate "+
											  "     ) tmp "+
											  "GROUP BY campaign_session_startDate "+
											  "ORDER BY campaign_session_startDate";

//  Stats table:
//---------------
public final String	 defStatsSql			  = "SELECT date_submitted, stat FROM table_def_stat "+
											  "WHERE database_type=#database_type# "+
											  "AND container_type=#container_type# "+
											  "AND type=#type# "+
											  "AND container='#container#' "+
											  "AND date_submitted >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "AND date_submitted <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+
											  "ORDER BY date_submitted";

/**
 * Same as defStatsSql except that it matches rows whose container is NULL. In SQL a comparison
 * such as container='' or container=NULL never matches a NULL column, so this case needs its own
 * query. Both return (date_submitted, stat) pairs in ascending date order within an inclusive
 * window, filtered by database type, container type and type.
 */
public final String	 defStatsNullContainerSql= "SELECT date_submitted, stat FROM table_def_stat "+
											  "WHERE database_type=#database_type# "+
											  "AND container_type=#container_type# "+
											  "AND type=#type# "+
											  "AND container IS NULL "+
											  "AND date_submitted >= "+CSqlUtils.dateTime("#start_date#", AppContext.databaseType)+" "+ 
											  "AND date_submitted <= "+CSqlUtils.dateTime("#stop_date#", AppContext.databaseType)+" "+
											  "ORDER BY date_submitted";

//  Absence & holidays overlap:
//------------------------------
  public final String  absencesOverlapSql       = "SELECT * FROM table_absence WHERE user_id=#user_id# "+
   												  "AND ( "+
												  "(start_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												   " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(stop_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(start_date < "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND stop_date > "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  ")";

  /**
   * Adds absence_id!=#absence_id# to the overlap test of absencesOverlapSql, so the absence with
   * that id is left out even when it overlaps the window. Both match a user's absence when it
   * starts inside the window, ends inside it, or starts before and ends after it. With a window
   * from day 10 to day 12, absences 11–20, 5–10 and 8–15 each match through one of the three
   * tests, while 13–14 does not.
   */
  public final String  absencesOverlapExcludingSql  = "SELECT * FROM table_absence "+
              										  "WHERE user_id=#user_id# "+
    											      "AND ( "+
													  "(start_date BETWEEN "+
													  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
													  " AND "+
													  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
													  "OR "+
													  "(stop_date BETWEEN "+
													  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
													  " AND "+
													  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
													  "OR "+
													  "(start_date < "+
													  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
													  " AND stop_date > "+
													  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
													  ") "+
											     	  "AND absence_id!=#absence_id#";

 /**
  * The window runs from #start_date# at 00:00:00 to #stop_date# at 23:59:59, so both tokens take a
  * date alone and whole days are covered; BETWEEN is inclusive at both ends. A record that starts
  * or stops exactly on a bound is caught by the first two tests, so the spanning test can use
  * strict < and >. Country matching is textual, since #country_id# sits inside quotes, unlike the
  * unquoted user_id in the absence queries.
  */
 public final String  holidaysOverlapSql       = "SELECT * FROM table_holiday WHERE country_id='#country_id#' "+
												  "AND ( "+
												  "(start_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(stop_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(start_date < "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND stop_date > "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  ")";

 /**
  * Holiday counterpart of absencesOverlapExcludingSql: the same three-way overlap test for one
  * country, minus the holiday whose id equals #holiday_id#, which keeps that holiday from matching
  * its own dates.
  */
 public final String  holidaysExcludingSql     = "SELECT * FROM table_holiday "+
												  "WHERE country_id='#country_id#' "+
												  "AND ( "+
												  "(start_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(stop_date BETWEEN "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  "OR "+
												  "(start_date < "+
												  CSqlUtils.dateTime("#start_date# 00:00:00", AppContext.databaseType)+
												  " AND stop_date > "+
												  CSqlUtils.dateTime("#stop_date# 23:59:59", AppContext.databaseType)+") "+
												  ") "+
												  "AND holiday_id!=#holiday_id#";   
 
}
