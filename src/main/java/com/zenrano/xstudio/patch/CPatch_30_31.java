/*
 * Moves the link between test cases and test case contents out of a testcase_id column on
 * table_testcase_content and into a separate join table, so that one content row can be linked to
 * several test cases. apply() runs five SQL statements in a fixed order: it creates the join
 * table, copies the existing pairs into it, then drops the foreign key, the unique index and
 * finally the column. The copy must come before the column drop, or the links are lost. The first
 * negative result stops the sequence and is returned.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

public class CPatch_30_31 implements AppConstants, ThreadJob
   {
   /**
    * UNIQUE KEY(testcase_id, content_id) rejects duplicate links, and both cascades delete a link
    * row when either its test case or its content is deleted.
    */
   public static final String _30_31_CREATE_TESTCASE_TESTCASE_CONTENT = "CREATE TABLE table_testcase_testcase_content (   testcase_id INTEGER UNSIGNED NOT NULL,   content_id INTEGER UNSIGNED NOT NULL,   UNIQUE KEY(testcase_id, content_id),   INDEX testcase_testcase_content_id_FKIndex1(testcase_id),   FOREIGN KEY(testcase_id)     REFERENCES table_testcase(testcase_id)       ON DELETE CASCADE       ON UPDATE NO ACTION,   INDEX testcase_testcase_content_id_FKIndex2(content_id),   FOREIGN KEY(content_id)     REFERENCES table_testcase_content(content_id)       ON DELETE CASCADE       ON UPDATE NO ACTION ) ENGINE=InnoDB;";

   /**
    * Each existing content row becomes one link row, taken from its current testcase_id.
    */
   public static final String _30_31_INSERT_TESTCASE_CONTENT = "INSERT INTO table_testcase_testcase_content (testcase_id, content_id) SELECT testcase_id, content_id FROM table_testcase_content;";

   /**
    * InnoDB does not allow the index behind a foreign key to be dropped while the key exists, so
    * this statement runs before the unique index and the column are dropped.
    */
   public static final String _30_31_DROP_FOREIGNKEY_TESTCASE_ID = "ALTER TABLE table_testcase_content DROP FOREIGN KEY table_testcase_content_ibfk_1;";

   public static final String _30_31_DROP_INDEX_UNIQUE_KEY = "ALTER TABLE table_testcase_content DROP INDEX testcase_id;";

   public static final String _30_31_DROP_FIELD_TESTCASE_ID = "ALTER TABLE table_testcase_content DROP testcase_id;";

   @Override
   public void setThread(CThread thread)
      {
      }

   @Override
   public int apply()
      {
      // Holds the result of the most recent step: the negative value of the step that failed,
      // otherwise the value returned by the last statement.
      int ret = 0;

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 30-31...");

      // The do/while(false) block lets any failing step break straight to the single return below.
      do
         {
         // Creates the new associate table between table_testcase and table_testcase_content
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- creating the table table_testcase_testcase_content...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, _30_31_CREATE_TESTCASE_TESTCASE_CONTENT, null);
         if (ret < 0)
            break;

         // Populates the associate table testcase_content into table_testcase_testcase_content (migration of existing data)
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- inserting data in table table_testcase_testcase_content...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, _30_31_INSERT_TESTCASE_CONTENT, null);
         if (ret < 0)
            break;

         // Drops foreign key field associated to the old table (N-to-1 association)
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- dropping foreign key on testcase_id in the table table_testcase_content...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _30_31_DROP_FOREIGNKEY_TESTCASE_ID, null);
         if (ret < 0)
            break;

         // Drops old unique key on old table
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- dropping unique key (testcase_id+revision) in the table table_testcase_content...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _30_31_DROP_INDEX_UNIQUE_KEY, null);
         if (ret < 0)
            break;

         // Drops old foreign key in the content table
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- dropping field testcase_id in the table table_testcase_content...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _30_31_DROP_FIELD_TESTCASE_ID, null);
         if (ret < 0)
            break;

      } while (false);

      return ret;
      }
   }
