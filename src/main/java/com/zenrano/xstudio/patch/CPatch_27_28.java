/*
 * Migrates defect assignment to a separate table and turns category membership into folders. apply
 * first creates table_defect_integrated_assigned_to, copies each defect's assigned_to into it,
 * then drops the old foreign key and column and deletes some rows from table_defect_stat,
 * returning on the first negative result. It then reads every category and, for each one with an
 * id above 1, queries table_folder under three root folder ids. For each root that has matches, it
 * creates a folder named after the category and passes each returned id to moveFolderToFolder with
 * the new folder. This second phase checks no return codes, so apply returns the result of the
 * statistics delete.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

public class CPatch_27_28
         implements AppConstants, ThreadJob
{
   // queries executed to apply patch 27-28
   public static final String _27_28_CREATE_DEFECT_ASSIGNEDTO =
   "CREATE TABLE table_defect_integrated_assigned_to "+
   "( "+
   "  defect_id INTEGER UNSIGNED NOT NULL, "+
   "  assigned_to INTEGER UNSIGNED NOT NULL, "+
   "  UNIQUE KEY(defect_id, assigned_to), "+
   "  INDEX defect_assigned_to_FKIndex1(defect_id), "+
   "  FOREIGN KEY(defect_id) "+
   "    REFERENCES table_defect_integrated(defect_id) "+
   "      ON DELETE CASCADE "+
   "      ON UPDATE NO ACTION, "+
   "  INDEX defect_assigned_to_FKIndex2(assigned_to), "+
   "  FOREIGN KEY(assigned_to) "+
   "    REFERENCES table_user(user_id) "+
   "      ON DELETE CASCADE "+
   "      ON UPDATE NO ACTION "+
   ") ENGINE=InnoDB;";

   public static final String _27_28_INSERT_ASSIGNED_TO =
   "INSERT INTO table_defect_integrated_assigned_to (defect_id, assigned_to) SELECT defect_id, assigned_to FROM table_defect_integrated;";

   /**
    * The constraint is removed by its name before the assigned_to column is dropped, because the
    * column cannot be dropped while a foreign key still covers it.
    */
   public static final String _27_28_DROP_FOREIGNKEY_ASSIGNED_TO =
   "ALTER TABLE table_defect_integrated DROP FOREIGN KEY table_defect_integrated_ibfk_3;";

   public static final String  _27_28_DROP_FIELD_ASSIGNED_TO =
   "ALTER TABLE table_defect_integrated DROP assigned_to;";

   /**
    * Deletes statistics rows matching these container_type and database_type values, after the
    * assignee migration and before the category folders are built.
    */
   public static final String _27_28_DROP_DEPRECATED_CATEGORY_STATISTICS =
   "DELETE FROM table_defect_stat WHERE container_type=2 AND database_type=1;";

   ///////////////////////////////////////////////////////////////////////////////
   // setThread
   public void setThread( CThread thread) {
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   public int apply()
   {
      int errorCode;

      // trace
      CTraceUtils.trace( (short)3, true, "[sql query eng ]  ", "applying DB patch 27-28...");

      // create table table_defect_assigned_to
      CTraceUtils.trace( (short)3, true, "[sql query eng ]  ", "- creating the table table_defect_assigned_to...");
      // The join table must exist before the copy below can insert into it.
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _27_28_CREATE_DEFECT_ASSIGNEDTO,
                                                                 null);
      if( errorCode < 0) {
         return errorCode;
      }

      // insert data in table table_defect_assigned_to
      CTraceUtils.trace( (short)3, true, "[sql query eng ]  ", "- inserting data in table table_defect_assigned_to...");
      // Copies one row per source row of defect_id and assigned_to. The new table's foreign keys
      // require each defect_id and assigned_to to match existing rows.
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)2,
                                                                 _27_28_INSERT_ASSIGNED_TO,
                                                                 null);
      if( errorCode < 0) {
         return errorCode;
      }

      // drop foreign key _27_28_DROP_FOREIGNKEY_ASSIGNED_TO
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)3,
                                                                 _27_28_DROP_FOREIGNKEY_ASSIGNED_TO,
                                                                 null);
      // Stopping here keeps the column drop from running while the constraint is still in place.
      if( errorCode < 0) {
         return errorCode;
      }

      // drop field _27_28_DROP_FIELD_ASSIGNED_TO
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)3,
                                                                 _27_28_DROP_FIELD_ASSIGNED_TO,
                                                                 null);
      if( errorCode < 0) {
         return errorCode;
      }
      
      // drop deprecated category statistics
      errorCode = ServiceRegistry.getMenuDao().executeFunction( (short)4,
                                                                 _27_28_DROP_DEPRECATED_CATEGORY_STATISTICS,
                                                                 null);
      // This is the last checked statement; nothing after it changes errorCode, so this result is
      // apply's return value.
      if( errorCode < 0) {
         return errorCode;
      }

      // get categories
      HashMap categoryNames_h;
      // The loop casts this map's keys to Integer and its values to CNameDescriptor. ORDER BY
      // category_name does not set the loop order, because HashMap iteration order is unspecified.
      categoryNames_h = ServiceRegistry.getSessionManager().executeMapQuery( (short)1001,
                                                                   "SELECT table_category.category_id, category_name FROM table_category ORDER BY category_name");

      // for each category 
      int id;
      String categoryName;
      // Raw Iterator over the category ids; each step reads the key and then fetches its name from
      // the same map.
      Iterator iterator = categoryNames_h.keySet().iterator();
      while( iterator.hasNext()) {

         // get next element id
         id  = ((Integer)iterator.next()).intValue();
         // A new Integer with the same value finds the entry, because Integer equality and hashing
         // go by value.
         categoryName   =  ((CNameDescriptor)categoryNames_h.get( new Integer( id))).name;
         // Categories whose id is 1 or lower get no folders and are left as they are.
         if( id >  1) {
      
            // look for the tests in this category
            HashMap testIds_h = ServiceRegistry.getSessionManager().executeMapQuery( (short)1002,
                                                                           "SELECT category_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# AND category_id=#category_id#"
                                                                           .replaceFirst("#root_folder_id#", "3").replaceFirst("#category_id#", ""+id));

            // any folder ?
            if( testIds_h.size() > 0) {

               // create a new folder
               int folderId;
               // Example: for category 5 named Alpha, the query above reads folder_id_2=3 AND
               // category_id=5, and if it finds rows this creates a folder named [Alpha] under
               // root "3". The new id receives the moved entries.
               folderId = ServiceRegistry.getUserGroupDao().insertFolder( "["+categoryName+"]", "3", "[Automatically generated from category]");

               // get test ids for this category
               ArrayList testIds_l = ((CIdArrayDescriptor)testIds_h.get( new Integer( id))).idArray;

               // add test to new folder
               for( int cpt=0; cpt<testIds_l.size(); cpt++) {
                  // assign test to new folder
                  int a_test_id;
                  // The map is keyed by the first selected column, category_id, which the query
                  // fixes to id, so a non-empty result holds the list under this key.
                  a_test_id = ((Integer)testIds_l.get( cpt)).intValue();
                  // Ids are passed as strings and the return value is ignored, so a failed move
                  // does not stop the loop or change apply's result.
                  ServiceRegistry.getRoleDao().moveFolderToFolder( ""+a_test_id, ""+folderId);
               }
            }

            // look for the testcases in this category
            HashMap testCaseIds_h = ServiceRegistry.getSessionManager().executeMapQuery( (short)1002,
                                                                               "SELECT category_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# AND category_id=#category_id#"
                                                                               .replaceFirst("#root_folder_id#", "4").replaceFirst("#category_id#", ""+id));

            // any folder ?
            if( testCaseIds_h.size() > 0) {

               // create a new folder
               int folderId;
               // Same step for root "4": a [categoryName] folder is created only when the root "4"
               // query returned rows for this category.
               folderId = ServiceRegistry.getUserGroupDao().insertFolder( "["+categoryName+"]", "4", "[Automatically generated from category]");

               // get testcase ids for this category
               ArrayList testCaseIds_l = ((CIdArrayDescriptor)testCaseIds_h.get( new Integer( id))).idArray;

               // add testcase to new folder
               for( int cpt=0; cpt<testCaseIds_l.size(); cpt++) {
                  // assign testcase to new folder
                  int a_testcase_id;
                  // Each id from the root "4" result is unboxed and then passed as a string to
                  // moveFolderToFolder with the new folder id.
                  a_testcase_id = ((Integer)testCaseIds_l.get( cpt)).intValue();
                  ServiceRegistry.getRoleDao().moveFolderToFolder( ""+a_testcase_id, ""+folderId);
               }
            }

            // look for the testruns in this category
            HashMap testRunIds_h = ServiceRegistry.getSessionManager().executeMapQuery( (short)1002,
                                                                              "SELECT category_id, folder_id FROM table_folder WHERE folder_id_2=#root_folder_id# AND category_id=#category_id#"
                                                                              .replaceFirst("#root_folder_id#", "7").replaceFirst("#category_id#", ""+id));

            // any folder ?
            if( testRunIds_h.size() > 0) {

               // create a new folder
               int folderId;
               // Same step for root "7", creating a third [categoryName] folder when that query
               // found rows.
               folderId = ServiceRegistry.getUserGroupDao().insertFolder( "["+categoryName+"]", "7", "[Automatically generated from category]");

               // get testrun ids for this category
               ArrayList testRunIds_l = ((CIdArrayDescriptor)testRunIds_h.get( new Integer( id))).idArray;

               // add testrun to new folder
               for( int cpt=0; cpt<testRunIds_l.size(); cpt++) {
                  // assign testrun to new folder
                  int a_testrun_id;
                  // Each id from the root "7" result is moved into this folder. As with the other
                  // roots, the result of the move is not checked.
                  a_testrun_id = ((Integer)testRunIds_l.get( cpt)).intValue();
                  ServiceRegistry.getRoleDao().moveFolderToFolder( ""+a_testrun_id, ""+folderId);
               }
            }
         }
      }

      // done
      return errorCode;
   }
}
