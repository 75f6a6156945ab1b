/*
 * Static holder for the application configuration properties and the JDBC connection, both set by
 * the CLauncherImpl constructor. The getters return whatever was last set, or null before that.
 */
package com.zenrano.xlauncher.simple_manual;

import com.zenrano.xcommon.CApplicationConfProperties;

import java.sql.Connection;

public class CSimpleManualLauncherGlobals
{
	/**
	 * Public as well as settable, so it can also be assigned directly.
	 */
	public static Connection connection;
	private static CApplicationConfProperties applicationConfigProperties;
	
	/**
	 * @return the connection
	 */
	public static Connection getConnection() {
		return connection;
	}
	
	/**
	 * @return the applicationConfigProperties
	 */
	public static CApplicationConfProperties getApplicationConfProperties() {
		return applicationConfigProperties;
	}
	
	/**
	 * @param connection the connection
	 */
	public static void setConnection(Connection connection) {
		CSimpleManualLauncherGlobals.connection = connection;
	}

	/**
	 * @param applicationConfProperties the applicationConfigProperties
	 */
	public static void setApplicationConfProperties(CApplicationConfProperties applicationConfProperties) {
		CSimpleManualLauncherGlobals.applicationConfigProperties = applicationConfProperties;
	}
}
