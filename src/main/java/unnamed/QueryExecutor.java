/*
 * Runs raw SQL strings on a connection borrowed from AppContext.connectionPool and returns the
 * outcome as an int or a Vector. Each method picks its work from a numeric function code. Each one
 * sets DatabaseSetup.setMainWindowVisible to true before touching the database and to false
 * afterwards, on the failure path as well as on success, and hands the connection back to the pool
 * in both cases. Exceptions are never thrown to the caller: they are logged through CTraceUtils
 * and reported as -1 or null. Inserts are handled per AppContext.databaseType so that the
 * generated key can be returned.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

public class QueryExecutor implements AppConstants, IConstantsResults{
  
  /**
   *	performs a SQL query
   */
  public int executeFunction(short fun, String sql, String returning){
    int ret = 0; Connection cnx = null; Statement st = null; ResultSet res = null;

    DatabaseSetup.setMainWindowVisible(true);

    try{
      cnx=AppContext.connectionPool.getConnection();
      st=cnx.createStatement();
      switch (fun){
        case 1:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_CREATE..." );
          ret=st.executeUpdate(sql);
          break;
        case 3:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_UPDATE..." );
          ret=st.executeUpdate(sql);
          break;		
        case 4:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_DELETE..." );
          ret=st.executeUpdate(sql);
          break;		
        case 2:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT..." );
          if ( AppContext.databaseType == 2 ){
            // \x28 is the regex escape for an opening parenthesis, so only the first "(DEFAULT" is
            // rewritten; for example "INSERT INTO t VALUES (DEFAULT, 'a')" becomes "INSERT INTO t
            // VALUES (NULL, 'a')".
            sql = sql.replaceFirst("\\x28DEFAULT", "(NULL");
            if ( returning != null ){
              // Wraps the insert in a PL/SQL block so the key comes back through its only bind
              // marker; for example, returning "id" gives "BEGIN INSERT ... RETURNING id INTO ?;
              // END;".
              sql = "BEGIN " + sql + " RETURNING " + returning + " INTO ?; END;";
              OracleCallableStatement call = (OracleCallableStatement)cnx.prepareCall(sql);
              try{
                // Registers that marker as an out parameter of JDBC type code 2, which
                // java.sql.Types defines as NUMERIC, and reads it back as an int after execute.
                call.registerOutParameter(1,2);
                call.execute();
                ret = call.getInt(1);
              }finally{
                call.close();
              }
            }
            else{
              // The statement opened before the switch is replaced by a fresh one, and this
              // insert's row count is not kept.
              st.close();
              st = cnx.createStatement();
              st.executeUpdate(sql);
              ret = 123456; /* fixed value, no generated id is fetched */
            }
          } 
          else if ( AppContext.databaseType == 1 ){
            st.close();
            st = cnx.createStatement();
            // The key is fetched only when at least one row was inserted, otherwise ret stays 0.
            // LAST_INSERT_ID() runs on the same connection and statement as the insert.
            if ( st.executeUpdate(sql) >= 1){
              res=st.executeQuery("SELECT LAST_INSERT_ID();");
              if (res.next()){
                ret=res.getInt(1);
              }
            }
          }
          else if ( AppContext.databaseType == 3 ){
            st = cnx.createStatement();
            // Same pattern as the branch above, with SCOPE_IDENTITY() supplying the key.
            if ( st.executeUpdate(sql) >= 1){
              res=st.executeQuery("SELECT SCOPE_IDENTITY();");
              if (res.next()){
                ret=res.getInt(1);
              }
            }
          }
          break;
        default:
          break;
      }
      // The finally block closes these again so they are also released when the switch threw;
      // closing an already closed JDBC object has no effect. A failed close sets ret to -1 even
      // after a successful statement.
      if (res!=null){try{res.close();}catch(SQLException e){ret=-1;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=-1;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
    }catch (SQLException e) {
      ret = -1;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("Query: " + sql) );
      e.printStackTrace();
    }catch (Exception e) {
      ret = -1;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("sql connection lost") );
      e.printStackTrace();
    }
    finally{
      if (res!=null){try{res.close();}catch(SQLException e){ret=-1;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=-1;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
    }
    // Sits after the try, so the connection goes back to the pool whether or not an exception was
    // caught.
    AppContext.connectionPool.freeConnection(cnx);
    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ("result (id inserted, nb of rows inserted etc.): " + ret) );
    
    DatabaseSetup.setMainWindowVisible(false);

    return ret;
  }
  
  /**
   *	performs a SQL query
   */
  public Vector queryRows(short fun, String sql){
    // Returns one inner Vector of column strings per row for code 11, an empty Vector for any
    // other code, and null after any exception or failed close.
    Connection cnx = null; Statement st = null; ResultSet res = null;
    Vector ret = null;

    DatabaseSetup.setMainWindowVisible(true);
    
    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query " + sql );
      
    ret = new Vector();
      
    try{
      cnx=AppContext.connectionPool.getConnection();

      st=cnx.createStatement();
      switch (fun){
        case 11:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_N_ARGS..." );
          res=st.executeQuery(sql);
          while (res.next()){
            Vector temp = new Vector();
            //reads columns until the index runs past the last one
            for(int i=1;true;i++){
              // For example, a three-column result yields inner Vectors of size 3, since
              // getString(4) throws and ends the row.
              try{
                temp.add(res.getString(i));
              }catch(SQLException e){
                break;
              }
            }
            ret.add(temp);
          }
          break;
        default:
          break;
      }

      // A failed close throws away the rows already read and makes the method return null.
      if (res!=null){try{res.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}

    }catch (SQLException e) {
      ret = null;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("Query: " + sql) );
      e.printStackTrace();
    }catch (Exception e) {
      ret = null;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("sql connection lost") );
      e.printStackTrace();
    }
    finally{
      if (res!=null){try{res.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
    }
    AppContext.connectionPool.freeConnection(cnx);
    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ("result (id inserted, nb of rows inserted etc.): " + ret) );
    
    DatabaseSetup.setMainWindowVisible(false);
    
    return ret;
  }

  /**
   *	performs a SQL query
   */
  public Vector querySingleColumn(short fun, String sql){
    // Returns only the first column of each row for code 10, an empty Vector for other codes, and
    // null after any exception or failed close.
    Connection cnx = null; Statement st = null; ResultSet res = null;
    Vector ret = null;

    DatabaseSetup.setMainWindowVisible(true);
    
    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query " + sql );
      
    ret = new Vector();
      
    try{
      cnx=AppContext.connectionPool.getConnection();

      st=cnx.createStatement();
      switch (fun){
        case 10:
          CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_1_ARG..." );
          res=st.executeQuery(sql);
          while (res.next()){
            // For example, rows ("a", 1) and ("b", 2) give ["a", "b"]; any further columns are
            // ignored.
            ret.add(res.getString(1));
          }
          break;
        default:
          break;
      }
      if (res!=null){try{res.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}

    }catch (SQLException e) {
      ret = null;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("Query: " + sql) );
      e.printStackTrace();
    }catch (Exception e) {
      ret = null;
      CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("sql connection lost") );
      e.printStackTrace();
    }
    finally{
      if (res!=null){try{res.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
      if (st!=null){try{st.close();}catch(SQLException e){ret=null;CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", ("SQLException: " + e.getMessage()));}}
    }
    // Runs after the try, so the connection is freed on the failure path too.
    AppContext.connectionPool.freeConnection(cnx);
    CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", ("result (id inserted, nb of rows inserted etc.): " + ret) );
    
    DatabaseSetup.setMainWindowVisible(false);

    return ret;
  }

}
