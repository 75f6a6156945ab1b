/*
 * Holds the configuration and database connection in static fields, so the launcher constructor
 * can store them for other code; both are null until set.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xcommon.CApplicationConfProperties;

import java.sql.Connection;

public class CTabularManualLauncherGlobals {

	  /**
	   * Public, so it can be written directly as well as through setConnection.
	   */
	  public static  Connection                     connection;
	  private static CApplicationConfProperties     applicationConfProperties;

	  public static Connection getConnection(){
        return connection;
	  }
    
	  public static CApplicationConfProperties getApplicationConfProperties(){
	        return applicationConfProperties;
	  }
    
	  public static void setConnection(Connection conn){
        connection = conn;
	  }
    
	  public static void setApplicationConfProperties(CApplicationConfProperties csp){
        applicationConfProperties = csp;
	  }



}
