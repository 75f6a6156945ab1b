/*
 * Migrates the database one patch step by moving the descriptive columns of table_requirement and
 * table_specification into new per-revision content tables. apply calls
 * ServiceRegistry.getMenuDao().executeFunction in a fixed order. For each base table it creates
 * the content table, copies every row as revision 1 with a date taken once at the start, then
 * drops the copied columns from the base table. The first negative result is returned immediately
 * and skips all later statements. setThread keeps no state, so apply can be called directly.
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
 * Runs as a ThreadJob, but the whole migration is done synchronously by apply.
 */
public class CPatch_25_26
         implements AppConstants, ThreadJob
{
   // queries executed to apply patch 25-26
   public static final String  _25_26_CREATE_REQUIREMENT_CONTENT =
      "CREATE TABLE table_requirement_content "+
      "( "+
      "  content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT, "+
      "  requirement_id INTEGER UNSIGNED NOT NULL, "+
      "  requirement_description TEXT CHARACTER SET utf8 NULL, "+
      "  type SMALLINT NOT NULL DEFAULT 10, "+
      "  priority TINYINT NOT NULL DEFAULT 20, "+
      "  status TINYINT NOT NULL DEFAULT 30, "+
      "  date_submitted DATETIME NULL, "+
      "  revision INTEGER UNSIGNED NOT NULL DEFAULT 1, "+
      "  PRIMARY KEY(content_id), "+
      "  UNIQUE KEY(requirement_id, revision), "+
      "  INDEX requirement_content_FKIndex1(requirement_id), "+
      "  FOREIGN KEY(requirement_id) "+
      "    REFERENCES table_requirement(requirement_id) "+
      "      ON DELETE CASCADE "+
      "      ON UPDATE NO ACTION "+
      ") ENGINE=InnoDB;";

   /**
    * Copies every requirement row into table_requirement_content. content_id is left to
    * AUTO_INCREMENT, and revision is fixed at 1, so UNIQUE KEY(requirement_id, revision) lets each
    * requirement be copied only once. apply must replace #date_submitted# before running this, and
    * the value is placed inside single quotes.
    */
   public static final String _25_26_INSERT_REQUIREMENT_CONTENTS =
      "INSERT INTO table_requirement_content (requirement_id, requirement_description, type, priority, status, date_submitted, revision) " +
      "SELECT requirement_id, requirement_description, type, priority, status, '#date_submitted#', '1'"+
      " FROM table_requirement;";

   /**
    * These four drops remove exactly the requirement columns copied above, so they may only run
    * after the copy has succeeded.
    */
   public static final String _25_26_DROP_FIELD_RDESCRIPTION  = "ALTER TABLE table_requirement DROP requirement_description;";

   public static final String _25_26_DROP_FIELD_RTYPE         = "ALTER TABLE table_requirement DROP type;";

   public static final String _25_26_DROP_FIELD_RPRIORITY     = "ALTER TABLE table_requirement DROP priority;";

   public static final String _25_26_DROP_FIELD_RSTATUS       = "ALTER TABLE table_requirement DROP status;";

   // queries executed to apply patch 25-26
   public static final String  _25_26_CREATE_SPECIFICATION_CONTENT =
      "CREATE TABLE table_specification_content "+
      "( "+
      "  content_id INTEGER UNSIGNED NOT NULL AUTO_INCREMENT, "+
      "  specification_id INTEGER UNSIGNED NOT NULL, "+
      "  specification_isFormal BOOL NOT NULL DEFAULT 0, "+
      "  specification_description TEXT CHARACTER SET utf8 NULL, "+
      "  priority TINYINT NOT NULL DEFAULT 20, "+
      "  status TINYINT NOT NULL DEFAULT 30, "+
      "  date_submitted DATETIME NULL, "+
      "  revision INTEGER UNSIGNED NOT NULL DEFAULT 1, "+
      "  PRIMARY KEY(content_id), "+
      "  UNIQUE KEY(specification_id, revision), "+
      "  INDEX specification_content_FKIndex1(specification_id), "+
      "  FOREIGN KEY(specification_id) "+
      "    REFERENCES table_specification(specification_id) "+
      "      ON DELETE CASCADE "+
      "      ON UPDATE NO ACTION "+
      ") ENGINE=InnoDB;";

   /**
    * Same copy for table_specification, including specification_isFormal, with revision 1 per
    * specification_id and the same date token to replace.
    */
   public static final String _25_26_INSERT_SPECIFICATION_CONTENTS =
      "INSERT INTO table_specification_content (specification_id, specification_isFormal, specification_description, priority, status, date_submitted, revision) " +
      "SELECT specification_id, specification_isFormal, specification_description, priority, status, '#date_submitted#', '1'"+
      " FROM table_specification;";

   /**
    * These four drops remove the specification columns copied above and depend on that copy having
    * succeeded first.
    */
   public static final String _25_26_DROP_FIELD_SISFORMAL = "ALTER TABLE table_specification DROP specification_isFormal;";

   public static final String _25_26_DROP_FIELD_SDESCRIPTION = "ALTER TABLE table_specification DROP specification_description;";

   public static final String _25_26_DROP_FIELD_SPRIORITY = "ALTER TABLE table_specification DROP priority;";

   public static final String _25_26_DROP_FIELD_SSTATUS = "ALTER TABLE table_specification DROP status;";



   ///////////////////////////////////////////////////////////////////////////////
   // setThread
   public void setThread( CThread thread) {
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   // apply

   public int apply()
   {
      // Holds the latest executeFunction result; a negative value aborts apply and is returned
      // unchanged, otherwise the last statement's value is returned.
      int errorCode;

      // trace
      CTraceUtils.trace( (short)3, true, "[sql query eng ]  ", "applying DB patch 25-26...");

      // calendars
      Calendar currentDate;
      String dateStr;

      // init calendars
      currentDate  = Calendar.getInstance();
      dateStr = null;

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _25_26_CREATE_REQUIREMENT_CONTENT,
                                                                 null);
      // Without the content table, the copy would fail and the drops would discard data, so the
      // patch stops here.
      if( errorCode < 0) {
         return errorCode;
      }

      // record current date
      dateStr = CCalendarUtils.calendarToString( currentDate);

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)2,
                                                                _25_26_INSERT_REQUIREMENT_CONTENTS.replaceAll("#date_submitted#", dateStr),
                                                                null);
      // A failed copy returns before any requirement column is dropped, leaving table_requirement
      // intact.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_RDESCRIPTION,
                                                                null);
      // Drops are checked one at a time, so a failure leaves earlier requirement columns gone and
      // later ones still present.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_RTYPE,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_RPRIORITY,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_RSTATUS,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }
      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _25_26_CREATE_SPECIFICATION_CONTENT,
                                                                 null);
      // Reached only after the whole requirement migration succeeded, so the specification part
      // never runs after a failed requirement step.
      if( errorCode < 0) {
         return errorCode;
      }

      // record current date
      dateStr = CCalendarUtils.calendarToString( currentDate);

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)2,
                                                                _25_26_INSERT_SPECIFICATION_CONTENTS.replaceAll("#date_submitted#", dateStr),
                                                                null);
      // The date string comes from the same currentDate as the requirement copy, so both content
      // tables share one date_submitted value.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_SISFORMAL,
                                                                null);
      // A failure from here on leaves table_requirement fully migrated and table_specification
      // partly migrated.
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_SDESCRIPTION,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_SPRIORITY,
                                                                null);
      if( errorCode < 0) {
         return errorCode;
      }

      // execute the query
      errorCode = ServiceRegistry.getMenuDao().executeFunction((short)3,
                                                                _25_26_DROP_FIELD_SSTATUS,
                                                                null);
      // After the last drop, errorCode holds a non-negative result, which is what apply returns.
      if( errorCode < 0) {
         return errorCode;
      }

      // done
      return errorCode;
   }
}
