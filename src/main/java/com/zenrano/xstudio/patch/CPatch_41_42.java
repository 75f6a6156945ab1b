package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.ThreadJob;
import unnamed.ServiceRegistry;

/**
 * Marks as covered every specification, requirement and SUT that already has at least one link.
 */
public class CPatch_41_42 implements AppConstants, ThreadJob
   {
   /**
    * Each statement sets coverage to 100 on every row with at least one link; rows without a link
    * keep their current coverage.
    */
   public static final String _41_42_GET_COVERED_SPECIFICATIONS = "UPDATE table_spec_data SET coverage=100 WHERE specification_id IN " + "   ( " + "      SELECT DISTINCT specification_id " + "      FROM table_spec_test " + "   )";

   /**
    * Both requirement statements write table_req_data, so one link to a specification or one to a
    * test case is enough.
    */
   public static final String _41_42_GET_COVERED_REQUIREMENTS1 = "UPDATE table_req_data SET coverage=100 WHERE requirement_id IN " + "   ( " + "      SELECT DISTINCT requirement_id " + "      FROM table_req_spec " + "   )";

   public static final String _41_42_GET_COVERED_REQUIREMENTS2 = "UPDATE table_req_data SET coverage=100 WHERE requirement_id IN " + "   ( " + "      SELECT DISTINCT requirement_id " + "      FROM table_req_test " + "   )";

   public static final String _41_42_GET_COVERED_SUTS = "UPDATE table_sut_data SET coverage=100 WHERE sut_id IN " + "   ( " + "      SELECT DISTINCT sut_id " + "      FROM table_sut_req " + "   )";

   @Override
   public void setThread(CThread thread)
      {
      }

   /**
    * The statements read only link tables, never the coverage just written, so their order does
    * not change the result and a rerun gives the same state. Stops at the first negative result
    * and returns it.
    */
   @Override
   public int apply()
      {
      int ret = 0;

      CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying DB patch 41-42...");

      do
         {
         // Updates the coverage of the specifications (1st level) by searching the defined test cases
         Calendar.getInstance();
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _41_42_GET_COVERED_SPECIFICATIONS, null);
         if (ret < 0)
            break;

         // Updates the coverage of the requirements (1st level) by searching the defined specifications
         // Requirement covered -> Specification covered ==> Requirement covered
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _41_42_GET_COVERED_REQUIREMENTS1, null);
         if (ret < 0)
            break;

         // Updates the coverage of the requirements (1st level) by searching the defined test cases
         // Requirement covered -> Test cases covered ==> Requirement covered
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _41_42_GET_COVERED_REQUIREMENTS2, null);
         if (ret < 0)
            break;

         // Updates the coverage of the SUTs (1st level) by searching the defined requirements
         // SUT -> Requirements ==> SUT covered
         ret = ServiceRegistry.getMenuDao().executeFunction((short) 3, _41_42_GET_COVERED_SUTS, null);
         if (ret < 0)
            break;

         break;

      } while (false);

      return ret;
      }
   }
