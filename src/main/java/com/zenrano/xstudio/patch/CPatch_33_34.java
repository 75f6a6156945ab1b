/*
 * Adds one row to table_usergroup_user for each user in table_user, and every one of those rows
 * gets usergroup id 10. apply() runs this single INSERT ... SELECT and returns its result, which
 * is negative on failure.
 */
package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

public class CPatch_33_34 implements AppConstants, ThreadJob
   {
   /**
    * The user group id is a quoted literal, so each user is linked to group 10 whatever table_user
    * holds.
    */
   public static final String _33_34_INSERT_USERGROUP_USER = "INSERT INTO table_usergroup_user (usergroup_id, user_id) SELECT '10', user_id FROM table_user;";

   @Override
   public void setThread(CThread thread)
      {
      }

   @Override
   public int apply()
      {
      int ret = 0;

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 33-34...");

      do
         {
         // Associates all existing users to the 'admins' user group
         CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- associating all existing users to the 'admins' usergroup...");
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 2, _33_34_INSERT_USERGROUP_USER, null);
         if (ret < 0)
            break;

      } while (false);

      return ret;
      }
   }
