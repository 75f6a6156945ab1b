/*
 * Holds static state shared by the manual launcher: the database connection and the application
 * configuration properties, which are written through the setters and read elsewhere.
 */
package com.zenrano.xlauncher.manual;

import com.zenrano.xcommon.CApplicationConfProperties;

import java.sql.Connection;

public class CManualLauncherGlobals
{
  /**
   * Public and read directly by CManualLauncherSqlGetEngine, so it must be set before any query
   * runs.
   */
  public static Connection connection;
  private static CApplicationConfProperties applicationConfProperties;

  public static Connection getConnection()
  {
    return connection;
  }

  public static CApplicationConfProperties getApplicationConfProperties()
  {
    return applicationConfProperties;
  }

  public static void setConnection(Connection connection_new)
  {
    connection = connection_new;
  }

  public static void setApplicationConfProperties(CApplicationConfProperties applicationConfProperties_new)
  {
    applicationConfProperties = applicationConfProperties_new;
  }
}
