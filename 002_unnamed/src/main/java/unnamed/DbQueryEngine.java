/*
 * Runs SQL statements through connections borrowed from AppContext.connectionPool and turns the
 * outcome into an int or a Vector of strings. All three methods follow the same path. Each one
 * raises the main window flag, borrows a connection, creates a Statement and dispatches on a
 * numeric function code. It then closes the ResultSet and Statement in finally, returns the
 * connection to the pool, logs the result and clears the flag. No exception escapes: failures
 * become -1 from execute and null from the two Vector queries, and an unknown function code gives
 * 0 or an empty Vector.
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

public class DbQueryEngine implements IConstantsResults, AppConstants
{
  /**
   * Sends query to the SQL server with the use of one of available connections
   * from the connections pool.
   * @param function - inform DB Engine about what kind of query have to be done
   * @param sql - query to be done
   * @param keyCol - key column returned by an Oracle insert, may be null
   * @return int - inserted id or number of affected rows, -1 on error
   */
  public int execute( short function, String sql, String keyCol )
  {
    // The flag is set on entry and cleared just before return; every exception is caught below, so
    // both calls run on every path.
    ConnectionSetup.setMainWindowVisible( true );
    // Stays 0 when the function code matches no case, so an unknown code returns 0 without running
    // sql.
    int result = 0;
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;

    try
    {
      // A failure here lands in the generic Exception branch and is logged as a lost connection;
      // con then stays null and is still passed to freeConnection below.
      con = AppContext.connectionPool.getConnection();
      st = con.createStatement();
      // Codes 1, 3 and 4 all return the executeUpdate row count; only code 2 behaves differently
      // per database type.
      switch(function)
      {
        case 1: // create
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_CREATE..." );
          result = st.executeUpdate( sql );
          break;

        case 2: // insert
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_INSERT..." );

          // For this database type the first "(DEFAULT" in the statement becomes "(NULL". For
          // example, "INSERT INTO t VALUES (DEFAULT, 'a')" becomes "INSERT INTO t VALUES (NULL,
          // 'a')". The match is case-sensitive, and later occurrences are left as they are.
          if( AppContext.databaseType == 2 )
          {
            // zamiana INSERT default -> insert null
            sql = sql.replaceFirst( "\\x28DEFAULT", "(NULL" );

            // With a key column the insert is wrapped in a PL/SQL block, so the generated value
            // comes back through an out parameter instead of a second query.
            if( keyCol != null )
            {
              // Example: sql "INSERT INTO t VALUES (NULL, 'a')" with keyCol "ID" becomes "BEGIN
              // INSERT INTO t VALUES (NULL, 'a') RETURNING ID INTO ?; END;", whose only
              // placeholder is out parameter 1.
              sql = "BEGIN " + sql + " RETURNING " + keyCol + " INTO ?; END;";

              // The cast needs the Oracle JDBC driver's statement class; with another driver it
              // throws ClassCastException, which the generic catch turns into -1.
              OracleCallableStatement call = (OracleCallableStatement)con.prepareCall( sql );
              try
              {
                call.registerOutParameter( 1, 2 ); // NUMERIC
                call.execute();
                // The returned key, read as an int, becomes the result in place of a row count.
                result = call.getInt( 1 );
              }
              finally
              {
                // This callable statement is separate from st, so it is closed here; st is still
                // closed in the outer finally.
                call.close();
              }
              break;
            }
            else
            {
              // Without a key column no id is read back; once the update returns, the result is
              // the fixed value assigned below, whatever the row count.
              st.close();
              st = con.createStatement();
              st.executeUpdate( sql );
              result = 123456;
              break;
            }
          }
          else if( AppContext.databaseType == 1 )
          {
            st.close();
            st = con.createStatement();
            // Zero affected rows leaves result at 0 and skips the id query.
            if( st.executeUpdate( sql ) < 1 )
            {
              break;
            }
            else
            {
              // The id query runs on the same connection right after the insert, once the update
              // count has been read; if it returns no row, result stays 0.
              rs = st.executeQuery( "SELECT LAST_INSERT_ID();" );
              if( rs.next() )
              {
                result = rs.getInt( 1 );
              }
              break;
            }
          }
          else if( AppContext.databaseType == 3 )
          {
            st = con.createStatement();
            if( st.executeUpdate( sql ) < 1 )
            {
              break;
            }
            else
            {
              // As in the branch above, the identity is read back on the same connection right
              // after the insert, and result stays 0 when no row comes back.
              rs = st.executeQuery( "SELECT SCOPE_IDENTITY();" );
              if( rs.next() )
              {
                result = rs.getInt( 1 );
              }
              break;
            }
          }
          // Any other databaseType runs no statement for an insert and returns 0.
          break;

        case 3: // update
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_UPDATE..." );
          result = st.executeUpdate( sql );
          break;

        case 4: // delete
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_DELETE..." );
          result = st.executeUpdate( sql );
          break;

      }
    }
    catch( SQLException e )
    {
      // Any SQL failure reports -1, including one from the id queries after an insert that
      // succeeded; the logged query is sql after any rewrite above.
      result = -1;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + sql );

      e.printStackTrace();
    }
    catch( Exception e )
    {
      // Covers every non-SQL exception, such as a ClassCastException or NullPointerException,
      // under the same lost-connection message.
      result = -1;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost" );

      e.printStackTrace();
    }
    finally
    {
      // Resources close in the order ResultSet, then Statement; a close failure overrides an
      // otherwise successful result with -1.
      if( rs != null )
      {
        try
        {
          rs.close( );
        }
        catch( SQLException e )
        {
          result = -1;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
      if( st != null )
      {
        try
        {
          st.close( );
        }
        catch( SQLException e )
        {
          result = -1;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
    }
    // Runs after the finally block, not inside it; every exception is already caught, so this line
    // is reached on every path.
    AppContext.connectionPool.freeConnection( con );
    CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result );

    ConnectionSetup.setMainWindowVisible( false );

    return result;
  }

  /**
   * Returns one inner Vector of column strings per row when function is 11; other codes return an
   * empty Vector, and any failure returns null. The column count is not read from metadata; each
   * row is filled until getString throws.
   */
  public Vector queryRows( short function, String sql )
  {
    ConnectionSetup.setMainWindowVisible( true );
    Vector result = null;
    CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query " + sql );
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    // Starts empty, so an unmatched code or a query with no rows gives an empty Vector rather than
    // null.
    result = new Vector( );
    try
    {
      con = AppContext.connectionPool.getConnection();
      st = con.createStatement( );
      switch( function )
      {
        case 11: // get n args
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_N_ARGS..." );
          rs = st.executeQuery( sql );
          while( rs.next( ) == true )
          {
           Vector row = new Vector( );
           // read columns until the index runs past the last one
           try
           {
             // Example: for a three-column row, getString(1) to getString(3) succeed, getString(4)
             // throws SQLException, and the catch stores the three-element row.
             for( int j = 1; true; j++ )
             {
               row.add( rs.getString( j ) );
             }
           }
           catch( SQLException e)
           {
             // A row is stored only here, so rows reach the result only through the exception that
             // ends column reading.
             result.add( row );
           }
          }
        break;
      }
    }
    catch( SQLException e )
    {
      result = null;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + sql );

      e.printStackTrace();
    }
    catch( Exception e )
    {
      result = null;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost" );

      e.printStackTrace();
    }
    finally
    {
      if( rs != null )
      {
        try
        {
          rs.close( );
        }
        catch( SQLException e )
        {
          // A close failure throws away the rows already read and returns null.
          result = null;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
      if( st != null )
      {
        try
        {
          st.close( );
        }
        catch( SQLException e )
        {
          result = null;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
    }
    AppContext.connectionPool.freeConnection( con );
    CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result );
    ConnectionSetup.setMainWindowVisible( false );

    return result;
  }

  /**
   * Collects column 1 of every row as a String when function is 10; other codes return an empty
   * Vector and any failure returns null. A SQL NULL in column 1 is stored as a null element, since
   * getString returns null for it.
   */
  public Vector queryFirstColumn( short function, String sql )
  {
    ConnectionSetup.setMainWindowVisible( true );
    Vector result = null;
    CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query " + sql );
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    result = new Vector( );
    try
    {
      con = AppContext.connectionPool.getConnection();
      st = con.createStatement( );
      switch( function )
      {
        case 10: // get 1 arg
          CTraceUtils.trace( (short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GET_1_ARG..." );
          rs = st.executeQuery( sql );
          while( rs.next( ) == true )
          {
            result.add( rs.getString( 1 ) );
          }
        break;
      }
    }
    catch( SQLException e )
    {
      result = null;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "Query: " + sql );

      e.printStackTrace();
    }
    catch( Exception e )
    {
      result = null;
      CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "sql connection lost" );

      e.printStackTrace();
    }
    finally
    {
      if( rs != null )
      {
        try
        {
          rs.close( );
        }
        catch( SQLException e )
        {
          result = null;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
      if( st != null )
      {
        try
        {
          st.close( );
        }
        catch( SQLException e )
        {
          result = null;
          CTraceUtils.trace( (short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage() );
        }
      }
    }
    AppContext.connectionPool.freeConnection( con );
    CTraceUtils.trace( (short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result );

    ConnectionSetup.setMainWindowVisible( false );

    return result;
  }

}
