/*
 * A JDBC Driver that forwards each call to a wrapped driver and returns its result or exception
 * unchanged.
 */
package com.zenrano.xcommon;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

public class CDriverWrapper implements Driver {

  private final Driver driver;

  public CDriverWrapper(Driver d) {
      // d must be non-null, since every method dereferences it.
      this.driver = d;
  }

  public boolean acceptsURL(String u) throws SQLException {
      return this.driver.acceptsURL(u);
  }

  public Connection connect(String u, Properties p) throws SQLException {
      return this.driver.connect(u, p);
  }

  public int getMajorVersion() {
      return this.driver.getMajorVersion();
  }

  public int getMinorVersion() {
      return this.driver.getMinorVersion();
  }

  public DriverPropertyInfo[] getPropertyInfo(String u, Properties p) throws SQLException {
      return this.driver.getPropertyInfo(u, p);
  }

  public boolean jdbcCompliant() {
      return this.driver.jdbcCompliant();
  }

  public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
      return this.driver.getParentLogger();
  }
}
