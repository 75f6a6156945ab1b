package com.zenrano.xlauncher.manual.sql;

import com.zenrano.xlauncher.manual.sql.get.CManualLauncherSqlGetEngine;

/**
 * Holds the one SQL get engine of the manual launcher. It is null until the launcher's
 * constructor has opened its connection and installed the engine.
 */
public class CManualLauncherSqlFactory {

	private static CManualLauncherSqlGetEngine sqlGetEngine;

	public static CManualLauncherSqlGetEngine getSqlGetEngine() {
		return sqlGetEngine;
	}

	public static void setSqlGetEngine(CManualLauncherSqlGetEngine engine) {
		sqlGetEngine = engine;
	}
}
