/*
 * Holds the SQL text for statistics, campaign results, absence and holiday queries, with #name#
 * tokens that must be replaced before a query can run. Quoted tokens such as '#container#' and
 * '#country_id#' take string values; the others are inserted bare. CSqlUtils builds the date and
 * datetime literals for AppContext.dbType. These constants are computed when the interface is
 * first initialised, so dbType must be set before then, and later changes to it are not picked up.
 */
package unnamed;

import com.zenrano.xcommon.utils.CSqlUtils;

public interface SqlQueries {
    /**
     * Gives the submission dates of one category's statistics from the given current date onward;
     * unlike the other queries, it compares against a date literal, not a datetime one.
     */
    public static final String categoryDateQuery=
        "SELECT date_submitted FROM table_category_stat "+
        "WHERE category_id=#category_id# AND date_submitted >= "+
        CSqlUtils.date("#current_date#",AppContext.dbType)
        ;

    /**
     * Gives the seven count columns of one category's statistics between two datetimes, both
     * bounds inclusive, newest first.
     */
    public static final String categoryStatRangeQuery=
        "SELECT date_submitted, nb_tests, nb_tests_developed, nb_tests_authored, nb_cases, nb_cases_developed, nb_cases_authored FROM table_category_stat "+
        "WHERE category_id=#category_id# "+
        "AND date_submitted >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "AND date_submitted <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "ORDER BY date_submitted DESC";

    /**
     * Counts test executions per session start date, as success, failure and unknown for result
     * codes 1, 2 and 6. The first inner query finds sessions tied to the campaign through their
     * schedule; the second finds sessions tied to it directly. UNION ALL keeps both partial
     * counts, and the outer GROUP BY adds them up. For example, 2, 1, 0 from the schedule path and
     * 0, 0, 1 from the direct path give 2, 1, 1 for that date. Dates come in ascending order.
     */
    public static final String campaignTestResultsQuery=
        "SELECT "+
        " campaign_session_startDate, SUM(success), SUM(failure), SUM(unknown) "+
        "FROM ("+
        "       SELECT campaign_session_startDate, SUM(CASE WHEN test_exec_result="+1+" THEN 1 ELSE 0 END) AS success,"+
        "                                          SUM(CASE WHEN test_exec_result="+2+" THEN 1 ELSE 0 END) AS failure,"+
        "                                          SUM(CASE WHEN test_exec_result="+6+" THEN 1 ELSE 0 END) AS unknown"+
        "       FROM table_test_exec, table_sess, table_sch"+
        "       WHERE (table_test_exec.campaign_session_id=table_sess.campaign_session_id"+
        "              AND table_sess.schedule_id=table_sch.schedule_id"+
        "              AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "             AND table_sch.campaign_id=#campaign_id#) "+
        "      GROUP BY campaign_session_startdate "+
        "      UNION ALL "+
        "      SELECT campaign_session_startDate, SUM(CASE WHEN test_exec_result="+1+" THEN 1 ELSE 0 END) AS success, "+
        "                                         SUM(CASE WHEN test_exec_result="+2+" THEN 1 ELSE 0 END) AS failure, "+
        "                                         SUM(CASE WHEN test_exec_result="+6+" THEN 1 ELSE 0 END) AS unknown "+
        "      FROM table_test_exec, table_sess "+
        "      WHERE (table_test_exec.campaign_session_id=table_sess.campaign_session_id "+
        "             AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "             AND table_sess.campaign_id=#campaign_id#) "+
        "      GROUP BY campaign_session_startDate "+
        "     ) tmp "+
        "GROUP BY campaign_session_startDate "+
        "ORDER BY campaign_session_startDate";

    /**
     * Counts test case executions per session start date for result codes 1, 2, 3 and 0 by summing
     * comparisons, which needs a database that evaluates a comparison to 1 or 0. The OR covers
     * both sessions reached through a schedule and sessions tied to the campaign directly; the
     * rows come back in no set order.
     */
    public static final String campaignCaseResultsQuery=
        "SELECT campaign_session_startDate, "+
        "SUM(testcase_exec_result="+1+"),"+
        "                                    SUM(testcase_exec_result="+2+"),"+
        "                                     SUM(testcase_exec_result="+3+"),"+
        "                                     SUM(testcase_exec_result="+0+") "+
        "FROM table_case_exec, table_sess LEFT JOIN table_sch ON table_sess.schedule_id=table_sch.schedule_id "+
        "WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id"+
        "        AND table_sess.schedule_id=table_sch.schedule_id"+
        "        AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "       AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "       AND table_sch.campaign_id=#campaign_id# "+
        "       ) "+
        "OR (table_case_exec.campaign_session_id=table_sess.campaign_session_id "+
        "    AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "    AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "    AND table_sess.campaign_id=#campaign_id# "+
        "    ) "+
        "GROUP BY campaign_session_startDate";

    /**
     * Gives the same counts as the case query, for codes 1, 2, 3 and 0 named success, failure,
     * relative and notexecuted, but built like the test results query: CASE sums over the schedule
     * path and the direct path, merged by UNION ALL and totalled per date in ascending order.
     */
    public static final String campaignCaseResultsSummaryQuery=
        "SELECT "+
        " campaign_session_startDate, SUM(success), SUM(failure), SUM(relative), SUM(notexecuted) "+
        "FROM ("+
        "       SELECT campaign_session_startDate, SUM(CASE WHEN testcase_exec_result="+1+" THEN 1 ELSE 0 END) AS success,"+
        "                                          SUM(CASE WHEN testcase_exec_result="+2+" THEN 1 ELSE 0 END) AS failure,"+
        "                                          SUM(CASE WHEN testcase_exec_result="+3+" THEN 1 ELSE 0 END) AS relative,"+
        "                                          SUM(CASE WHEN testcase_exec_result="+0+" THEN 1 ELSE 0 END) AS notexecuted"+
        "       FROM table_case_exec, table_sess, table_sch"+
        "       WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id"+
        "              AND table_sess.schedule_id=table_sch.schedule_id"+
        "              AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "             AND table_sch.campaign_id=#campaign_id#) "+
        "      GROUP BY campaign_session_startdate "+
        "      UNION ALL "+
        "      SELECT campaign_session_startDate, SUM(CASE WHEN testcase_exec_result="+1+" THEN 1 ELSE 0 END) AS success, "+
        "                                         SUM(CASE WHEN testcase_exec_result="+2+" THEN 1 ELSE 0 END) AS failure, "+
        "                                         SUM(CASE WHEN testcase_exec_result="+3+" THEN 1 ELSE 0 END) AS relative, "+
        "                                         SUM(CASE WHEN testcase_exec_result="+0+" THEN 1 ELSE 0 END) AS notexecuted "+
        "      FROM table_case_exec, table_sess "+
        "      WHERE (table_case_exec.campaign_session_id=table_sess.campaign_session_id "+
        "             AND campaign_session_startDate >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "             AND campaign_session_startDate <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "             AND table_sess.campaign_id=#campaign_id#) "+
        "      GROUP BY campaign_session_startDate "+
        "     ) tmp "+
        "GROUP BY campaign_session_startDate "+
        "ORDER BY campaign_session_startDate";

    /**
     * Gives one statistic over time for a named container, with both datetime bounds inclusive,
     * oldest first.
     */
    public static final String defStatRangeQuery=
        "SELECT date_submitted, stat FROM table_def_stat "+
        "WHERE database_type=#database_type# AND container_type=#container_type# AND type=#type# AND container='#container#' "+
        "AND date_submitted >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "AND date_submitted <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "ORDER BY date_submitted";
    
    /**
     * Gives the same series for rows with no container; comparing with = NULL never matches, so IS
     * NULL is used.
     */
    public static final String defStatNoContainerQuery=
        "SELECT date_submitted, stat FROM table_def_stat "+
        "WHERE database_type=#database_type# AND container_type=#container_type# AND type=#type# AND container IS NULL "+
        "AND date_submitted >= "+CSqlUtils.dateTime("#start_date#",AppContext.dbType)+" "+
        "AND date_submitted <= "+CSqlUtils.dateTime("#stop_date#",AppContext.dbType)+" "+
        "ORDER BY date_submitted";

    /**
     * Finds absences of one user that overlap a date range: those starting inside it, ending
     * inside it, or enclosing it. Times 00:00:00 and 23:59:59 are appended, so the tokens must be
     * plain dates, and both end days count in full. For a range from the 10th to the 12th, an
     * absence from the 9th to the 13th matches only through the third clause.
     */
    public static final String absenceOverlapQuery=
        "SELECT * FROM table_absence WHERE user_id=#user_id# AND ( "+
        "(start_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(stop_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(start_date < "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND stop_date > "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        ")";

    /**
     * Runs the same overlap test but leaves out the row with the given absence_id, so checking an
     * existing absence never reports that absence itself.
     */
    public static final String absenceOverlapExcludeQuery=
        "SELECT * FROM table_absence WHERE user_id=#user_id# AND ( "+
        "(start_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(stop_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(start_date < "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND stop_date > "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        ") "+
        "AND absence_id!=#absence_id#";

    /**
     * Runs the absence overlap test on the holidays of one country, with its id quoted as a
     * string.
     */
    public static final String holidayOverlapQuery=
        "SELECT * FROM table_holiday WHERE country_id='#country_id#' AND ( "+
        "(start_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(stop_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(start_date < "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND stop_date > "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        ")";

    /**
     * Runs the holiday overlap test but leaves out the row with the given holiday_id.
     */
    public static final String holidayOverlapExcludeQuery=
        "SELECT * FROM table_holiday WHERE country_id='#country_id#' AND ( "+
        "(start_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(stop_date BETWEEN "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        "OR "+
        "(start_date < "+CSqlUtils.dateTime("#start_date# 00:00:00",AppContext.dbType)+" AND stop_date > "+CSqlUtils.dateTime("#stop_date# 23:59:59",AppContext.dbType)+") "+
        ") "+
        "AND holiday_id!=#holiday_id#";
}
