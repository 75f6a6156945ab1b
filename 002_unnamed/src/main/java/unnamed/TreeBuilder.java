/*
 * Runs one SQL query chosen by the caller and turns its rows into a map from the int in column 1
 * to a descriptor object, with a numeric query id deciding which descriptor is built. queryMap
 * takes a pooled connection and opens a scrollable read-only statement. A switch on the id then
 * fixes how many columns are read and what object each key gets. Some ids build one object per
 * row, while others fold runs of consecutive rows that share a key into one list or attribute map.
 * Keys keep the order the query returns them in. Errors are logged and passed to SqlErrorHandler,
 * result set and statement are closed in finally, and the connection returns to the pool before
 * the map, which may be empty or partly filled, is handed back.
 */
package unnamed;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * queryMap reaches the database through the static AppContext.connectionPool rather than through
 * instance fields, and the only instance state it writes is nbTestcases.
 */
public class TreeBuilder implements TreeSource, IConstants, IConstantsResults, ActionSet, DefectLookup
{
    /*-------------------------------------------------
                    INTERNAL DATA
    -------------------------------------------------*/

    private Hashtable itemTable;
    private Hashtable campaignSchedules;
    HashMap categoryMap;

    /**
     * Written on every row of query 1071, so after such a call it holds column 3 of the last row
     * read; if that query returns no rows it keeps whatever value it had before.
     */
    private int nbTestcases = 0;

    /*-------------------------------------------------
                    SQL UTILITIES
    -------------------------------------------------*/

  public HashMap queryMap(short queryId, String queryStr)
  {
    // rst, con and stmt start as null so the close calls and the finally block can tell which
    // resources were really opened; con is still null if getConnection throws.
    ResultSet rst = null;
    Connection con = null;
    Statement stmt = null;
    // A LinkedHashMap keeps keys in the order they were first put, which is the row order of the
    // result set; putting a key again replaces its value but keeps its place. It is returned as
    // the declared HashMap, which LinkedHashMap extends.
    LinkedHashMap myMap = new LinkedHashMap();
    // Only the grouping cases set this, and they set it to true on their first row; after the loop
    // it tells them a last group is pending, so a query that yields no rows adds nothing to the
    // map.
    boolean isEmpty = false;

    try {
      con = AppContext.connectionPool.getConnection();
      // A scroll-insensitive type is requested because the grouping cases call isFirst, and JDBC
      // makes isFirst optional for forward-only result sets.
      stmt = con.createStatement(
               ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      // Declared before the switch so that each case can reuse them; in the grouping cases key_old
      // and name_old carry the open group from one row to the next.
      int key=-1, key_old=-1;
      String name="", name_old="";
      String description="";
      short status=-1,priority=-1,coverage=-1,severity=-1;
      double progress=-1;
      boolean isDefault=false, isMine=false;
      ArrayList list=null;

      // queryId chooses both the column layout the query string must return and the object stored
      // per key, so the caller must pass SQL whose columns match the chosen case; every case reads
      // column 1 as the int key.
      switch(queryId) {

        /*-------------------------------------------------
                     STANDARD RELATIONS
        -------------------------------------------------*/

        case 1000:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_ID...");
          // One entry per row, column 1 to the int in column 2; if a key appears on several rows,
          // only its last row survives.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
          	int val1 = rst.getInt(2);
          	myMap.put(key,new CIdDescriptor(val1));
          }
          break;

        case 1001:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAME...");
          // Same shape as case 1000 but the value is the string in column 2, which is null when
          // the column is SQL NULL.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            myMap.put(key,new CNameDescriptor(name));
          }
          break;

        case 1002:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_IDARRAY...");
          rst = stmt.executeQuery(queryStr);
          // consecutive rows sharing the key in column 1 are grouped into one entry
          while (rst.next()) {
            // The first row opens the first group. Each later row either extends the open list or,
            // on a new key, stores the finished list under key_old and starts another. Example:
            // rows (5,1), (5,2), (7,3) give {5:[1,2], 7:[3]}. If a key comes back after another
            // key, its later group replaces the earlier one, so rows must arrive ordered by column
            // 1.
            if (rst.isFirst()) {
              isEmpty = true;
              list = new ArrayList();
              list.add(rst.getInt(2));
              key_old=rst.getInt(1);
            }
            else if (key_old == rst.getInt(1)) list.add(rst.getInt(2));
            else {
              myMap.put(key_old,new CIdArrayDescriptor(list));
              list = new ArrayList();
              list.add(rst.getInt(2));
              key_old=rst.getInt(1);
            }
          }
          // The loop stores a group only when the next key starts, so the last group is stored
          // here; isEmpty is true exactly when at least one row was read.
          if (isEmpty) myMap.put(key_old,new CIdArrayDescriptor(list));
          break;

        case 1003:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMEANDIDARRAY...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            if (rst.isFirst()) {
              isEmpty = true;
              list = new ArrayList();
              // Column 3 is tested with getObject because getInt returns 0 for SQL NULL. A key
              // whose column 3 is null on every row still gets an entry, with an empty list. The
              // name is taken from the first row of each group, and names on later rows with the
              // same key are ignored.
              if (rst.getObject(3)!=null) list.add(rst.getInt(3));
              key_old=rst.getInt(1);
              name_old = rst.getString(2);
            }
            else if (key_old == rst.getInt(1)) {
              if (rst.getObject(3)!=null) list.add(rst.getInt(3));
            }
            else {
              myMap.put(key_old,new CNameAndIdArrayDescriptor(name_old,list));
              list = new ArrayList();
              if (rst.getObject(3)!=null) list.add(rst.getInt(3));
              key_old=rst.getInt(1);
              name_old = rst.getString(2);
            }
          }
          // Stores the last pending group, as in case 1002.
          if (isEmpty) myMap.put(key_old,new CNameAndIdArrayDescriptor(name_old,list));
          break;

        /*-------------------------------------------------
                     SPECIFIC RELATIONS
        -------------------------------------------------*/

        case 1005:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPRIORITY...");
          // One object per row built from the name in column 2 and the status and priority shorts
          // in columns 3 and 4.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            status = rst.getShort(3);
            priority  = rst.getShort(4);
            myMap.put(key,new NameStatusPriorityDescriptor(name,status,priority));
          }
          break;

        case 1006:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDCOVERAGE...");
          // Like case 1005 with a fifth column read as a short and passed last.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            status = rst.getShort(3);
            priority  = rst.getShort(4);
            coverage  = rst.getShort(5);
            myMap.put(key,new NameStatusPriorityCoverageDescriptor(name,status,priority,coverage));
          }
          break;

        case 1007:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMEDESCRIPTIONSTATUSANDPRIORITY...");
          // Column 3 is passed to NameIdPair as a second string between the name and the status
          // and priority shorts.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            description = rst.getString(3);
            status = rst.getShort(4);
            priority  = rst.getShort(5);
          	myMap.put(key,new NameIdPair(name,description,status,priority));
          }
          break;

        case 1008:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMESTATUSSEVERITYANDPRIORITY...");
          // Note the argument order: columns 3, 4 and 5 are passed as status, severity and
          // priority, in that order.
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            status = rst.getShort(3);
            severity = rst.getShort(4);
            priority  = rst.getShort(5);
            myMap.put(key,new IntegratedDefectData(name,status,severity,priority));
          }
          break;

        case 1009:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDPROGRESS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {

            key = rst.getInt(1);
            name = rst.getString(2);
            status = rst.getShort(3);
            priority  = rst.getShort(4);
            // Column 5 is read through getShort and only then widened to double, so the value
            // reaches DefectRecord as a whole number; the literal 100 is passed beside it as a
            // short.
            double val3 = rst.getShort(5);
            short hundred = 100;
            myMap.put(key,new DefectRecord(name,status,priority,val3,hundred));
          }
          break;

        case 1010:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMEANDPROGRESS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            // Column 3 is read as a double and column 4 as a short, and both are passed through
            // unchanged.
            progress = rst.getDouble(3);
            short reviewed_ = rst.getShort(4);
            myMap.put(key,new ProjectRecord(name,progress,reviewed_));
          }
          break;

        case 1011:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMEPRIORITYANDPROGRESS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            priority  = rst.getShort(3);
            // Column 4 is stored as a double and read through getDouble.
            double progress_ = rst.getDouble(4);
            short reviewed_ = rst.getShort(5);
            myMap.put(key,new TaskRecord(name,priority,progress_,reviewed_));
          }
          break;

        case 1012:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPROGRESS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            status = rst.getShort(3);
            // Same reading as case 1011, but column 3 is a status short and the double comes from
            // column 4.
            progress = rst.getDouble(4);
            short reviewed_ = rst.getShort(5);
            myMap.put(key,new SprintRecord(name,status,progress,reviewed_));
          }
          break;

        case 1013:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_MAP_ID_IDANDNAME...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            int val2 = rst.getInt(2);
            String val3 = rst.getString(3);
            // Rows whose column 2 equals the key are skipped, so no key maps to itself. Row
            // (4,4,"x") is dropped, while row (4,9,"y") gives 4 -> (9,"y").
            if (key != val2)
              myMap.put(key,new CIdAndNameDescriptor(val2,val3));
          }
          break;

        /*-------------------------------------------------
             ADMINISTRATION RELATED INFORMATION
        -------------------------------------------------*/

        case 1014:
            
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_USERS...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
              key = rst.getInt(1);
              String name_ = rst.getString(2);
              // Columns 3 and 4 count as true only when they hold exactly 1; 0, any other number
              // and SQL NULL (read as 0) all give false.
              isDefault = (rst.getInt(3)==1)?true:false;
              isMine =    (rst.getInt(4)==1)?true:false;
              myMap.put(key,new UserDescriptor(name_,isDefault,isMine));
            }
            break;
               
         case 1018:
           
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_USER_ABSENCE_CALENDARS...");
            rst = stmt.executeQuery(queryStr);
            list = null;
            while (rst.next()) {
              // Columns 2 to 5 are read before the grouping test so that all three branches build
              // the same AbsenceEntry. Rows are grouped on column 1 exactly as in case 1002, so
              // they must be ordered by it.
              short val2 = rst.getShort(2);
              String type = rst.getString(3);
              String begin = rst.getString(4);
              short duration = rst.getShort(5);

              if (rst.isFirst()) {
                isEmpty = true;
                list = new ArrayList();
                list.add(new AbsenceEntry(val2,type,begin,duration));
                key_old=rst.getInt(1);
              }
              else {
                if (key_old == rst.getInt(1)) list.add(new AbsenceEntry(val2,type,begin,duration));
                else {
                  myMap.put(key_old,new AbsencesDescriptor(list));
                  list = new ArrayList();
                  list.add(new AbsenceEntry(val2,type,begin,duration));
                  key_old=rst.getInt(1);
                }
              }
            }
            // Stores the last user's list of entries, which the loop left pending.
            if (isEmpty) myMap.put(key_old,new AbsencesDescriptor(list));
            break;
            
        case 1019:
          
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_USER_HOLIDAY_CALENDARS...");
            rst = stmt.executeQuery(queryStr);
            list = null;
            while (rst.next()) {
              // Grouped like case 1018, with one HolidayEntry per row built from the two strings
              // in columns 2 and 3.
              String year = rst.getString(2);
              String type = rst.getString(3);
              
              if (rst.isFirst()) {
                isEmpty = true;
                list = new ArrayList();
                list.add(new HolidayEntry(year,type));
                key_old=rst.getInt(1);
              }
              else {
                if (key_old == rst.getInt(1)) list.add(new HolidayEntry(year,type));
                else {
                  myMap.put(key_old,new HolidaysDescriptor(list));
                  list = new ArrayList();
                  list.add(new HolidayEntry(year,type));
                  key_old=rst.getInt(1);
                }
              }
            }
            // Stores the last pending group of holiday entries.
            if (isEmpty) myMap.put(key_old,new HolidaysDescriptor(list));
            break;
            
        case 1021:
          
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_SUTS...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
              key = rst.getInt(1);
              name = rst.getString(2);
              description = rst.getString(3);
              // Column 4 is read as a short and passed as the third constructor argument.
              short action = rst.getShort(4);
              myMap.put(key,new SutDescriptor(name,description,action));
            }
            break;

        case 1031:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_AGENTS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            name = rst.getString(2);
            description = rst.getString(3);
            // One AgentDescriptor per row from the two strings in columns 2 and 3.
            myMap.put(key,new AgentDescriptor(name,description));
          }
          break;

        case 1040:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_DOCUMENTS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            String val2 = rst.getString(2);
            isDefault = (rst.getInt(3)==1)?true:false;
            // Column 4 is read only when column 3 is exactly 1; for any other row -1 is stored and
            // column 4 is not consulted.
            int val4 =  isDefault?rst.getInt(4):-1;
            myMap.put(key,new DocumentDescriptor(val2,isDefault,val4));
          }
          break;

        /*-------------------------------------------------
          SUT ASSOCIATED EXECUTIONS
        -------------------------------------------------*/

        case  1025:

            CTraceUtils.trace((short) 3,true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUT_RESULTS...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
                key = rst.getInt(1);
                int val2 = rst.getInt(2);
                int val3 = rst.getInt(3);
                int val4 = rst.getInt(4);
                int val5 = rst.getInt(5);
                // Columns 2 to 5 are passed in order as four ints, with SQL NULL arriving as 0.
                myMap.put(key,new CResultsDescriptor(val2,val3,val4,val5));
            }
            break;

        /*-------------------------------------------------
            PROJECTS, SPRINTS, TASKS AND SESSIONS
        -------------------------------------------------*/

        case 1061:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_PROJECTS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
           	String val2 = rst.getString(2);
           	// Builds the same CNameDescriptor as case 1001 from column 2.
           	myMap.put(key,new CNameDescriptor(val2));
          }
          break;

        case 1063:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_SPRINTS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            String val2 = rst.getString(2);
            short val3 = rst.getShort(3);
            // Column 3 is read as a short and passed after the name.
            myMap.put(key,new SprintDescriptor(val2,val3));
          }
          break;

        case 1064:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_TASKS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
            String val2= rst.getString(2);
            double val3 = rst.getDouble(3);
            // Column 4 becomes true only when it is exactly 1.
            boolean val4 = rst.getInt(4)==1?true:false;
            myMap.put(key,new TaskDescriptor(val2,val3,val4));
          }
          break;

        case 1080:

            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_SESSIONS...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
              key = rst.getInt(1);
              String val2 = rst.getString(2);
              String val3 = rst.getString(3);
              String val4 = rst.getString(4);
              short val5 = rst.getShort(5);
              int val6 = rst.getInt(6);
              int val7 = rst.getInt(7);
              int val8 = rst.getInt(8);
              int val9 = rst.getInt(9);
              int val10 = rst.getInt(10);
              int val11 = rst.getInt(11);
              int val12 = rst.getInt(12);
              int val13 = rst.getInt(13);
              // Columns 2 to 13 are passed in order: three strings, one short, then eight ints. A
              // SQL NULL arrives as null for the strings and as 0 for the numeric columns.
              myMap.put(key,new SessionData(val2,val3,val4,val5,val6,val7,val8,val9,val10,val11,val12,val13));
            }
            break;

        case 1081:
          
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_SESSIONS_QUALITY...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
              key = rst.getInt(1);
              int val2 = rst.getInt(2);
              int val3 = rst.getInt(3);
              int val4 = rst.getInt(4);
              int val5 = rst.getInt(5);
              // The fourth value is column 5 minus columns 2, 3 and 4. For example 10, 3, 2 and 1
              // give 3, 2, 1 and 4.
              myMap.put(key,new QualityMetrics(val2,val3,val4,val5-val2-val3-val4));
            }
            break;

        case 1082:
          
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_SCHEDULES...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
              key = rst.getInt(1);
              String val2 = rst.getString(2);
              String val3 = rst.getString(3);
              // Columns 2 and 3 are both read as strings, so any date or time values arrive as
              // text.
              myMap.put(key,new ScheduleData(val2,val3));
            }
            break;
            
        case 1083:
          
            CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_EXPLORATORYSESSIONS_PROGRESS...");
            rst = stmt.executeQuery(queryStr);
            while (rst.next()) {
                key = rst.getInt(1);
                String name_ = rst.getString(2);
                short priority_ = rst.getShort(3);
                String testerName_ = rst.getString(4);
                String startTime_ = rst.getString(5);
                // The start time in column 5 is also read as a string and passed unparsed.
                myMap.put(key,new ExploratorySessionData(name_,priority_,testerName_,startTime_));
            }
            break;

        /*-------------------------------------------------
                            TESTS
        -------------------------------------------------*/

        case 1071:

          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing GET_ALL_TESTS...");
          rst = stmt.executeQuery(queryStr);
          while (rst.next()) {
            key = rst.getInt(1);
          	name = rst.getString(2);
          	// This assigns the nbTestcases field, not a local, so the field is left holding column
          	// 3 of the last row.
          	nbTestcases = rst.getInt(3);
          	myMap.put(key,new TestDescriptor(name,nbTestcases));
          }
          break;
          
        /*-------------------------------------------------
                        TEST ATTRIBUTES
        -------------------------------------------------*/
        case 1072:
          
          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing GET_ALL_TEST_BOOLEAN_ATTRIBUTES...");
          rst = stmt.executeQuery(queryStr);
          // attrMap is declared inside this case but stays in scope for the cases below, because
          // all cases of a switch share one block. Cases 1073 and 1074 assign it null first
          // because a local must be definitely assigned before use, so moving this declaration
          // would stop them compiling.
          HashMap attrMap = null;
          while (rst.next()) {
            String s = rst.getString(2);
            isDefault = (rst.getInt(3)==1)?true:false;
            isMine = (rst.getInt(4)==1)?true:false;
            
            // Each group builds a map from attribute name (column 2) to a CAttribute of kind 3
            // that holds column 3 as a Boolean. Here isDefault carries column 3, and two rows with
            // the same name under one key leave only the last.
            if (rst.isFirst()) {
              isEmpty = true;
              attrMap = new HashMap();
              attrMap.put(s, new CAttribute((short) 3,s,Boolean.valueOf(isDefault),isMine));
              key_old=rst.getInt(1);
            }
            else {
              if (key_old == rst.getInt(1)) attrMap.put(s, new CAttribute((short) 3,s,Boolean.valueOf(isDefault),isMine));
              else {
                myMap.put(key_old,new AttributeDescriptor(attrMap));
                attrMap = new HashMap();
                attrMap.put(s, new CAttribute((short) 3,s,Boolean.valueOf(isDefault),isMine));
                key_old=rst.getInt(1);
              }
            }
          }
          // Stores the last pending attribute map.
          if (isEmpty) myMap.put(key_old,new AttributeDescriptor(attrMap));
          break;
          
        case 1073:
              
          CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_TEST_STRING_ATTRIBUTES...");
          rst = stmt.executeQuery(queryStr);
          // Grouped exactly like case 1072, but each CAttribute has kind 1 and keeps column 3 as
          // the string read from the row.
          attrMap = null;
          while (rst.next()) {
            String s = rst.getString(2);
            String value = rst.getString(3);
            isMine = (rst.getInt(4)==1)?true:false;
            
            if (rst.isFirst()) {
              isEmpty = true;
              attrMap = new HashMap();
              attrMap.put(s, new CAttribute((short) 1,s,value,isMine));
              key_old=rst.getInt(1);
            }
            else {
              if (key_old == rst.getInt(1)) attrMap.put(s, new CAttribute((short) 1,s,value,isMine));
              else {
                myMap.put(key_old,new AttributeDescriptor(attrMap));
                attrMap = new HashMap();
                attrMap.put(s, new CAttribute((short) 1,s,value,isMine));
                key_old=rst.getInt(1);
              }
            }
          }
          // Stores the last pending attribute map.
          if (isEmpty) myMap.put(key_old,new AttributeDescriptor(attrMap));
          break;
          
         case 1074:
              
              CTraceUtils.trace((short) 3, true,"[sql query eng ]  ","   > executing FUNCTION_GET_ALL_TEST_INTEGER_ATTRIBUTES...");
              rst = stmt.executeQuery(queryStr);
              // Same as case 1073 with kind 2; column 3 is still read as a string and not
              // converted to a number here.
              attrMap = null;
              while (rst.next()) {
                String s = rst.getString(2);
                String value = rst.getString(3);
                isMine = (rst.getInt(4)==1)?true:false;
                
                if (rst.isFirst()) {
                  isEmpty = true;
                  attrMap = new HashMap();
                  attrMap.put(s, new CAttribute((short) 2,s,value,isMine));
                  key_old=rst.getInt(1);
                }
                else {
                  if (key_old == rst.getInt(1)) attrMap.put(s, new CAttribute((short) 2,s,value,isMine));
                  else {
                    myMap.put(key_old,new AttributeDescriptor(attrMap));
                    attrMap = new HashMap();
                    attrMap.put(s, new CAttribute((short) 2,s,value,isMine));
                    key_old=rst.getInt(1);
                  }
                }
              }
              // Stores the last pending attribute map.
              if (isEmpty) myMap.put(key_old,new AttributeDescriptor(attrMap));
              break;
          
        default:
          // An unknown id runs no query, so rst stays null and an empty map is returned once the
          // statement is closed.
          CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQL Function Id "+queryId+" not found !");
      }

      // closing resources
      if (rst != null) {
        // Closes the result set and statement on the normal path. The finally block closes them
        // again, which JDBC treats as a no-op for an already closed object; that second close
        // matters when an exception skipped this one.
        try { rst.close(); } catch (SQLException sqle) { CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQLException: " + sqle.getMessage()); SqlErrorHandler.promptRestart(); }
      }

      if (stmt != null) {
        try { stmt.close(); } catch (SQLException sqle) { CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQLException: " + sqle.getMessage()); SqlErrorHandler.promptRestart(); }
      }
    }


    catch (SQLException sqle) {
      // The query text is logged to help match the failure to its SQL. The map is still returned
      // after this, holding whatever rows were put before the failure, and in a grouping case the
      // group being built at that moment is not stored.
      CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQLException: " + sqle.getMessage());
      CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","Query: " + queryStr);
      sqle.printStackTrace();
      SqlErrorHandler.promptRestart();
    }
    catch (Exception e) {
      // Any other Exception thrown in the try block, whatever its cause, is logged with the same
      // connection-lost message and handed to SqlErrorHandler.
      CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","sql connection lost");
      e.printStackTrace();
      SqlErrorHandler.promptRestart();
    }
    finally {
      // closing resultset
      if (rst != null) {
        // Runs after both the normal path and the catch blocks. The connection is freed after this
        // block, so it goes back to the pool whether the try finished or an Exception was caught;
        // con is still null at that point if getConnection threw.
        try { rst.close(); } catch (SQLException sqle) { CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQLException: " + sqle.getMessage());  SqlErrorHandler.promptRestart();}
      }
      // closing statement
      if (stmt != null) {
        try { stmt.close(); } catch (SQLException sqle) { CTraceUtils.trace((short) 1,true,"[thread utils  ]  ","SQLException: " + sqle.getMessage());  SqlErrorHandler.promptRestart();}
      }
    }
    // return connection to the pool
    AppContext.connectionPool.freeConnection(con);

    // returning results
    return myMap;
  }
}
