/*
 * Moves per-revision data out of two tables into new content tables that carry a revision number.
 * It migrates defects first and then SUTs, and each one follows the same order: create the content
 * table, copy every existing row as revision 1 stamped with the time of the patch, then drop the
 * old columns. The drops come only after the copy has succeeded, so the data is never deleted
 * before it exists in its new place. A single Calendar is taken once, so both copies share one
 * submission date, and the first negative result ends the run and is returned.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

public class CPatch_37_38 implements AppConstants, ThreadJob
   {
   public static final String _37_38_CREATE_DEFECT_INTEGRATED_CONTENT = "CREATE TABLE table_defect_integrated_content (   content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT,   defect_id INTEGER UNSIGNED NOT NULL,   defect_description TEXT CHARACTER SET utf8 NULL,   priority TINYINT NOT NULL,   severity TINYINT NOT NULL,   status TINYINT NOT NULL,   step_to_reproduce TEXT CHARACTER SET utf8 NOT NULL,   reproducibility TINYINT DEFAULT 1,   platform_id INTEGER UNSIGNED NOT NULL DEFAULT 999,   os_id INTEGER UNSIGNED NOT NULL DEFAULT 999,   fix_target_date DATETIME NULL,   fix_target_version VARCHAR(32) CHARACTER SET utf8 NULL,   completion_percentage TINYINT NOT NULL DEFAULT 0,   fix_type TINYINT NULL,   fix_description TEXT CHARACTER SET utf8 NULL,   fix_patches VARCHAR(64) CHARACTER SET utf8 NULL,   date_submitted DATETIME NULL,   revision INTEGER UNSIGNED NOT NULL DEFAULT 1,   PRIMARY KEY(content_id),   UNIQUE KEY(defect_id, revision),   INDEX defect_integrated_content_FKIndex1(defect_id),   FOREIGN KEY(defect_id)     REFERENCES table_defect_integrated(defect_id)       ON DELETE CASCADE       ON UPDATE NO ACTION ) ENGINE=InnoDB;";

   /**
    * The INSERT column list and the SELECT list are matched by position, so the two must stay in
    * the same order. The text '#date_submitted#' is a placeholder that apply() replaces before
    * running the query, and '1' fills revision.
    */
   public static final String _37_38_INSERT_DEFECT_INTEGRATED_CONTENTS = "INSERT INTO table_defect_integrated_content (defect_id, defect_description, priority, severity, status, step_to_reproduce, reproducibility, platform_id, os_id,                                              fix_target_date, fix_target_version, completion_percentage, fix_type, fix_description, fix_patches, date_submitted, revision) SELECT defect_id, defect_description, priority, severity, status, step_to_reproduce, reproducibility, platform_id, os_id,        fix_target_date, fix_target_version, completion_percentage, fix_type, fix_description, fix_patches, '#date_submitted#', '1' FROM table_defect_integrated;";

   /**
    * This is the first of fourteen drops, one for each column copied by the insert above, so none
    * of the copied data stays behind in table_defect_integrated.
    */
   public static final String _37_38_DROP_FIELD_DDESCRIPTION = "ALTER TABLE table_defect_integrated DROP defect_description;";

   public static final String _37_38_DROP_FIELD_DPRIORITY = "ALTER TABLE table_defect_integrated DROP priority;";

   public static final String _37_38_DROP_FIELD_DSEVERITY = "ALTER TABLE table_defect_integrated DROP severity;";

   public static final String _37_38_DROP_FIELD_DSTATUS = "ALTER TABLE table_defect_integrated DROP status;";

   public static final String _37_38_DROP_FIELD_DSTEPS = "ALTER TABLE table_defect_integrated DROP step_to_reproduce;";

   public static final String _37_38_DROP_FIELD_DREPRODUCIBILITY = "ALTER TABLE table_defect_integrated DROP reproducibility;";

   public static final String _37_38_DROP_FIELD_DPLATFORM = "ALTER TABLE table_defect_integrated DROP platform_id;";

   public static final String _37_38_DROP_FIELD_DOS = "ALTER TABLE table_defect_integrated DROP os_id;";

   public static final String _37_38_DROP_FIELD_DTARGETDATE = "ALTER TABLE table_defect_integrated DROP fix_target_date;";

   public static final String _37_38_DROP_FIELD_DTARGETVERSION = "ALTER TABLE table_defect_integrated DROP fix_target_version;";

   public static final String _37_38_DROP_FIELD_DCOMPLETION = "ALTER TABLE table_defect_integrated DROP completion_percentage;";

   public static final String _37_38_DROP_FIELD_DFIXTYPE = "ALTER TABLE table_defect_integrated DROP fix_type;";

   public static final String _37_38_DROP_FIELD_DFIXDESC = "ALTER TABLE table_defect_integrated DROP fix_description;";

   public static final String _37_38_DROP_FIELD_DFIXPATCHES = "ALTER TABLE table_defect_integrated DROP fix_patches;";

   /**
    * Has the same layout as the defect content table, with sut_version as the only copied field
    * and the same unique (sut_id, revision) rule.
    */
   public static final String _37_38_CREATE_SUT_CONTENT = "CREATE TABLE table_sut_content (   content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT,   sut_id INTEGER UNSIGNED NOT NULL,   sut_version VARCHAR(64) CHARACTER SET utf8 NULL,   date_submitted DATETIME NULL,   revision INTEGER UNSIGNED NOT NULL DEFAULT 1,   PRIMARY KEY(content_id),   UNIQUE KEY(sut_id, revision),   INDEX sut_content_FKIndex1(sut_id),   FOREIGN KEY(sut_id)     REFERENCES table_sut(sut_id)       ON DELETE CASCADE       ON UPDATE NO ACTION ) ENGINE=InnoDB;";

   /**
    * Uses the same placeholder as the defect insert, and every SUT gets revision 1.
    */
   public static final String _37_38_INSERT_SUT_CONTENTS = "INSERT INTO table_sut_content (sut_id, sut_version, date_submitted, revision) SELECT sut_id, sut_version, '#date_submitted#', '1' FROM table_sut;";

   public static final String _37_38_DROP_FIELD_SVERSION = "ALTER TABLE table_sut DROP sut_version;";

   @Override
   public void setThread(CThread thread)
      {
      }

   @Override
   public int apply()
      {
      // Holds each INSERT after the placeholder has been replaced, leaving the constants
      // unchanged.
      String SQL_query;
      Calendar calendar;
      int ret = 0;

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 37-38...");
      // Taken once, so both inserts below write the same date_submitted value.
      calendar = Calendar.getInstance();

      do
         {
         // Composition between table_defect_integrated and new table table_defect_integrated_content

         // Creates the new content table for the defect
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, _37_38_CREATE_DEFECT_INTEGRATED_CONTENT, null);
         if (ret < 0)
            break;

         // Populates the new content table defect_integrated_content
         SQL_query = _37_38_INSERT_DEFECT_INTEGRATED_CONTENTS.replaceAll("#date_submitted#", CCalendarUtils.calendarToString(calendar));
         // The date text lands inside the quotes in the query, so calendarToString has to produce
         // a value the DATETIME column accepts, or this insert fails and no columns are dropped.
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, SQL_query, null);
         if (ret < 0)
            break;

         // Deletes the obsolete fields
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DDESCRIPTION, null);
         // A failure from here on leaves table_defect_integrated_content already filled, and the
         // SUT migration is not attempted.
         if (ret < 0)
            break;
         // Each drop is its own statement with its own check, so a failure leaves the earlier
         // columns dropped and the later ones still in place.
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DPRIORITY, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DSEVERITY, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DSTATUS, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DSTEPS, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DREPRODUCIBILITY, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DPLATFORM, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DOS, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DTARGETDATE, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DTARGETVERSION, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DCOMPLETION, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DFIXTYPE, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DFIXDESC, null);
         if (ret < 0)
            break;
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_DFIXPATCHES, null);
         if (ret < 0)
            break;

         // Composition between table_sut and new table table_sut_content

         // Creates the new content table for the SUT
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, _37_38_CREATE_SUT_CONTENT, null);
         // Reached only after every defect step has succeeded.
         if (ret < 0)
            break;

         // Populates the new content table sut_content
         SQL_query = _37_38_INSERT_SUT_CONTENTS.replaceAll("#date_submitted#", CCalendarUtils.calendarToString(calendar));
         // Reuses the same calendar as the defect insert, so both content tables record one
         // submission time.
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, SQL_query, null);
         if (ret < 0)
            break;

         // Deletes the obsolete fields
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _37_38_DROP_FIELD_SVERSION, null);
         // sut_version is removed only after the copy at the insert above has returned a
         // non-negative result.
         if (ret < 0)
            break;

      } while (false);

      // Returns a negative value from the step that failed, otherwise the result of the
      // sut_version drop.
      return ret;
      }
   }
