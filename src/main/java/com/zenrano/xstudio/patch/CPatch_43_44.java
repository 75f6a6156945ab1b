package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.AppContext;
import unnamed.ServiceRegistry;

/**
 * Recomputes direct coverage like the 41-42 patch, but requirements are written in
 * table_req_int_data and the source of their coverage depends on a setting.
 */
public class CPatch_43_44 implements AppConstants, ThreadJob
   {
   /**
    * Rows without a link keep their current coverage; no statement here lowers it.
    */
   public static final String _43_44_UPDATE_COVERED_SPECIFICATIONS = "UPDATE table_spec_data SET coverage=100 WHERE specification_id IN " + "   ( " + "      SELECT DISTINCT specification_id " + "      FROM table_spec_test " + "   )";

   public static final String _43_44_UPDATE_COVERED_REQUIREMENTS1 = "UPDATE table_req_int_data SET coverage=100 WHERE requirement_id IN " + "   ( " + "      SELECT DISTINCT requirement_id " + "      FROM table_req_spec " + "   )";

   public static final String _43_44_UPDATE_COVERED_REQUIREMENTS2 = "UPDATE table_req_int_data SET coverage=100 WHERE requirement_id IN " + "   ( " + "      SELECT DISTINCT requirement_id " + "      FROM table_req_test " + "   )";

   public static final String _43_44_UPDATE_COVERED_SUTS = "UPDATE table_sut_data SET coverage=100 WHERE sut_id IN " + "   ( " + "      SELECT DISTINCT sut_id " + "      FROM table_sut_req " + "   )";

   @Override
   public void setThread(CThread thread)
      {
      }

   /**
    * Returns the first negative result, or else the result of the SUT update.
    */
   @Override
   public int apply()
      {
      int ret = 0;

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 43-44...");

      do
         {
         // Updates the coverage between requirements and specifications, only if specifications are part of the lifecycle
         if (AppContext.settings.isSpecificationInLifecycleEnabled())
            {
            // Updates the coverage of the specifications (1st level) by searching the defined test cases
            ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _43_44_UPDATE_COVERED_SPECIFICATIONS, null);
            // break leaves the do-while, so a failure in either branch also skips the SUT update.
            if (ret < 0)
               break;

            // Updates the coverage of the requirements (1st level) by searching the defined specifications
            // Requirement covered -> Specification covered ==> Requirement covered
            ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _43_44_UPDATE_COVERED_REQUIREMENTS1, null);
            if (ret < 0)
               break;
            }
         // Updates the coverage between requirements and test cases
         else
            {
            // Updates the coverage of the requirements (1st level) by searching the defined test cases
            // Requirement covered -> Test cases covered ==> Requirement covered
            ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _43_44_UPDATE_COVERED_REQUIREMENTS2, null);
            if (ret < 0)
               break;
            }

         // Updates the coverage of the SUTs (1st level) by searching the defined requirements
         // SUT -> Requirements ==> SUT covered
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _43_44_UPDATE_COVERED_SUTS, null);
         if (ret < 0)
            break;

         break;

         } while (false);

      return ret;
      }
   }
