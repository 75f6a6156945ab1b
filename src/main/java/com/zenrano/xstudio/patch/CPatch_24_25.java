/*
 * Migrates the database one patch step by moving the descriptive columns of table_test and
 * table_testcase into new per-revision content tables. apply runs a fixed sequence of statements
 * through ServiceRegistry.getMenuDao().executeFunction. For each base table it creates the content
 * table, copies every existing row into it as revision 1 with one submission date, then drops the
 * copied columns from the base table. The first negative result code stops the sequence and is
 * returned, so no later statement runs. setThread accepts a thread but keeps nothing, so apply
 * needs no earlier call.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

/**
 * Implements ThreadJob so it can be run as a job, but all the work happens synchronously inside
 * apply.
 */
public class CPatch_24_25
         implements AppConstants, ThreadJob
{
   // queries executed to apply patch 24-25
   public static final String  _24_25_CREATE_TEST_CONTENT =
      "CREATE TABLE table_test_content "+
      "( "+
      "  content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT, "+
      "  test_id INTEGER UNSIGNED NOT NULL, "+
      "  test_description LONGTEXT CHARACTER SET utf8 NOT NULL, "+
      "  test_priority INTEGER UNSIGNED NOT NULL DEFAULT 99, "+
      "  test_canonicalPath VARCHAR(255) NOT NULL, "+
      "  test_prerequisites TEXT CHARACTER SET utf8 NOT NULL, "+
      "  additional_info TEXT CHARACTER SET utf8 NOT NULL, "+
      "  date_submitted DATETIME NULL, "+
      "  revision INTEGER UNSIGNED NOT NULL DEFAULT 1, "+
      "  PRIMARY KEY(content_id), "+
      "  UNIQUE KEY(test_id, revision), "+
      "  INDEX test_content_FKIndex1(test_id), "+
      "  FOREIGN KEY(test_id) "+
      "    REFERENCES table_test(test_id) "+
      "      ON DELETE CASCADE "+
      "      ON UPDATE NO ACTION "+
      ") ENGINE=InnoDB;";

   /**
    * Copies every row of table_test into table_test_content. content_id is left out so
    * AUTO_INCREMENT assigns it, and revision is fixed at 1, so with UNIQUE KEY(test_id, revision)
    * this insert can succeed only once per test_id. The #date_submitted# token must be replaced
    * before execution, as apply does, and the value ends up inside single quotes.
    */
   public static final String _24_25_INSERT_TEST_CONTENTS =
      "INSERT INTO table_test_content (test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, date_submitted, revision) " +
      "SELECT test_id, test_description, test_priority, test_canonicalPath, test_prerequisites, additional_info, '#date_submitted#', '1'"+
      " FROM table_test;";

   /**
    * This drop and the four below remove exactly the columns just copied into table_test_content,
    * so they must run only after that copy has succeeded, or their data would be lost.
    */
   public static final String  _24_25_DROP_FIELD_TDESCRIPTION = "ALTER TABLE table_test DROP test_description;";

   public static final String  _24_25_DROP_FIELD_PRIORITY     = "ALTER TABLE table_test DROP test_priority;";

   public static final String  _24_25_DROP_FIELD_CANONICALPATH = "ALTER TABLE table_test DROP test_canonicalPath;";

   public static final String  _24_25_DROP_FIELD_PREREQUISITES = "ALTER TABLE table_test DROP test_prerequisites;";

   public static final String  _24_25_DROP_FIELD_TADDITIONALINFO = "ALTER TABLE table_test DROP additional_info;";

   // queries executed to apply patch 24-25
   public static final String  _24_25_CREATE_TESTCASE_CONTENT =
      "CREATE TABLE table_testcase_content "+
      "( "+
      "  content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT, "+
      "  testcase_id INTEGER UNSIGNED NOT NULL, "+
      "  testcase_steps TEXT CHARACTER SET utf8 NULL, "+
      "  testcase_description TEXT CHARACTER SET utf8 NULL, "+
      "  testcase_useDescAsTestplan BOOL NOT NULL DEFAULT 0, "+
      "  additional_info TEXT CHARACTER SET utf8 NOT NULL, "+
      "  date_submitted DATETIME NULL, "+
      "  revision INTEGER UNSIGNED NOT NULL DEFAULT 1, "+
      "  PRIMARY KEY(content_id), "+
      "  UNIQUE KEY(testcase_id, revision), "+
      "  INDEX testcase_content_FKIndex1(testcase_id), "+
      "  FOREIGN KEY(testcase_id) "+
      "    REFERENCES table_testcase(testcase_id) "+
      "      ON DELETE CASCADE "+
      "      ON UPDATE NO ACTION "+
      ") ENGINE=InnoDB;";

   /**
    * Same copy as for tests but from table_testcase, giving one revision-1 row per testcase_id and
    * using the same #date_submitted# token.
    */
   public static final String _24_25_INSERT_TESTCASE_CONTENTS =
      "INSERT INTO table_testcase_content (testcase_id, testcase_steps, testcase_description, testcase_useDescAsTestplan, additional_info, date_submitted, revision) " +
      "SELECT testcase_id, testcase_steps, testcase_description, testcase_useDescAsTestplan, additional_info, '#date_submitted#', '1'"+
      " FROM table_testcase;";

   /**
    * This drop and the three below remove the columns copied by the testcase insert, so they
    * depend on that insert having succeeded first.
    */
   public static final String  _24_25_DROP_FIELD_STEPS = "ALTER TABLE table_testcase DROP testcase_steps;";

   public static final String  _24_25_DROP_FIELD_TCDESCRIPTION = "ALTER TABLE table_testcase DROP testcase_description;";

   public static final String  _24_25_DROP_FIELD_USEDESCASTESTPLAN = "ALTER TABLE table_testcase DROP testcase_useDescAsTestplan;";

   public static final String  _24_25_DROP_FIELD_TCADDITIONALINFO = "ALTER TABLE table_testcase DROP additional_info;";

   
   ///////////////////////////////////////////////////////////////////////////////
   // setThread
   public void setThread( CThread thread) {
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   // apply

   public int apply()
   {
      // Holds the latest executeFunction result. A negative value means failure and is returned at
      // once; after the last successful step it is the value apply returns.
      int errorCode;

      // trace
      CTraceUtils.trace( (short)3, true, "[sql query eng ]  ", "applying DB patch 24-25...");

      // calendars
      Calendar currentDate;
      String dateStr;

      // init calendars
      currentDate  = Calendar.getInstance();
      dateStr = null;

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _24_25_CREATE_TEST_CONTENT,
                                                                 null);
      // If the content table could not be created, stopping here keeps the copy and the column
      // drops from running.
      if( errorCode < 0) {
         return errorCode;
      }

      // record current date
      dateStr = CCalendarUtils.calendarToString( currentDate);

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)2,
                                                                _24_25_INSERT_TEST_CONTENTS.replaceAll("#date_submitted#", dateStr),
                                                                null);
      // A failed copy stops the patch before any table_test column is dropped, so the original
      // data stays in place.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_TDESCRIPTION,
                                                                null);
      // Each drop is checked on its own. A failure partway leaves the earlier columns already
      // dropped and the later ones still present, so a rerun meets a partly migrated table.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_PRIORITY,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_CANONICALPATH,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_PREREQUISITES,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_TADDITIONALINFO,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _24_25_CREATE_TESTCASE_CONTENT,
                                                                 null);
      // Reached only when every table_test step succeeded, so the testcase migration never starts
      // on top of a failed test migration.
      if( errorCode < 0) {
         return errorCode;
      }

      // record current date
      dateStr = CCalendarUtils.calendarToString( currentDate);

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)2,
                                                                _24_25_INSERT_TESTCASE_CONTENTS.replaceAll("#date_submitted#", dateStr),
                                                                null);
      // currentDate was captured once at the start, so both content tables get the same
      // date_submitted string even though it is formatted twice.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_STEPS,
                                                                null);
      // Same per-drop check as for table_test; a failure here leaves table_test fully migrated and
      // table_testcase partly migrated.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_TCDESCRIPTION,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_USEDESCASTESTPLAN,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _24_25_DROP_FIELD_TCADDITIONALINFO,
                                                                null);
      // After the last drop, errorCode holds that statement's non-negative result, which the final
      // return passes back.
      if( errorCode < 0) {
         return errorCode;
      }

      // done
      return errorCode;
   }
}
