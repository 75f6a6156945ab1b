/*
 * Hands out JDBC connections from a pool capped at 64 open connections. getInstance builds a new
 * factory, and so a new pool, on every call. Callers borrow with getConnection, which returns null
 * at the cap or when the driver fails, or with getConnection(timeout), which blocks. Each borrowed
 * connection must be returned once through freeConnection, which queues it for reuse and wakes
 * waiting threads.
 */
package com.zenrano.xcommon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class CConnectionFactory {

  private final CConnectionPool pool;
  private final String connectionString;

  /**
   * Although synchronized, it caches nothing: two calls produce two independent pools.
   */
  public static synchronized CConnectionFactory getInstance(String url,
      String user, String password) {
    return new CConnectionFactory(url, user, password);
  }

  public CConnectionFactory(String url, String user, String password) {
    System.out.println("Creating pool...");
    connectionString = url;
    pool = new CConnectionPool(url, user, password,
        64);
  }

  public Connection getConnection() {
    return pool != null ? pool.getConnection() : null;
  }

  public Connection getConnection(long timeout) {
    return pool != null ? pool.getConnection(timeout) : null;
  }

  public void freeConnection(Connection con) {
    if (pool != null)
      pool.freeConnection(con);
  }

  class CConnectionPool {
    private int openConnections;
    private final String url, user, password;
    private final int maxConnections;
    /**
     * Idle connections in first-in, first-out order; openConnections counts only connections
     * currently lent out.
     */
    private final Vector freeConnections;

    public CConnectionPool(String url, String user, String password,
        int maxConnections) {

      freeConnections = new Vector();
      this.url = url;
      this.user = user;
      this.password = password;
      this.maxConnections = maxConnections;
    }

    /**
     * timeout is compared against Date times, so it is in milliseconds. Waits, without holding the
     * pool, until freeConnection hands one back, and returns null once the timeout has elapsed.
     */
    public synchronized Connection getConnection(long timeout) {
      Connection con;
      long startTime = new java.util.Date().getTime();
      while ((con = getConnection()) == null) {
        try {
          // wait releases the pool's monitor and waits up to the full timeout on each pass. With a
          // timeout of 500, a wake-up at 200 whose connection another thread takes leads to a
          // second wait, and the elapsed check then returns null after about 700. A timeout of 0
          // waits until notified and then returns null if no connection was obtained.
          wait(timeout);
        } catch (InterruptedException e) {
        }
        if (new java.util.Date().getTime() - startTime >= timeout)
          return null;
      }
      return con;
    }

    public synchronized Connection getConnection() {
      // The threshold is 64*0.80 = 51.2, so the warning prints once 52 or more connections are
      // out.
      if (openConnections > 64 * 0.80) {
        System.err.println("getting connection (open simultaneous connections = " + openConnections + " - max = " + 64 + ")");
      }
      Connection con = null;
      if (freeConnections.size() > 0) {
        // Pick the first Connection in the Vector
        // to get round-robin usage
        con = (Connection) freeConnections.firstElement();
        freeConnections.removeElementAt(0);
        try {
          if (con.isClosed()) {
            System.out.println("Removed closed connection");
            // Try again recursively
            return getConnection();
          }
        } catch (SQLException e) {
          System.out.println("Removed invalid connection");
          // Try again recursively
          return getConnection();
        }
      } else if (maxConnections == 0 || openConnections < maxConnections) {
        con = createConnection();
      }

      if (con != null) {
        ++openConnections;
      }
      return con;
    }

    private Connection createConnection() {
      System.out.println("creating new connection...");
      Connection con = null;
      try {
        con = DriverManager.getConnection(url, user, password);
      } catch (SQLException e) {
        System.out.println("Couldn't create a new connection: " + e.getCause()
            + " : " + e.getErrorCode());
      }
      return con;
    }

    public synchronized void freeConnection(Connection con) {
      // Put the connection at the end of the Vector
      freeConnections.addElement(con);
      --openConnections;
      notifyAll();
    }

    public synchronized void release() {
      // Closes only idle connections; lent-out ones and the openConnections count are left as they
      // are.
      Enumeration allConnections = freeConnections.elements();
      while (allConnections.hasMoreElements()) {
        Connection con = (Connection) allConnections.nextElement();
        try {
          con.close();
        } catch (SQLException e) {
        }
      }

      freeConnections.removeAllElements();

    }
  }

  public CConnectionPool getPool() {
    return pool;
  }

  public String getConnectionString() {
    return connectionString;
  }
}
