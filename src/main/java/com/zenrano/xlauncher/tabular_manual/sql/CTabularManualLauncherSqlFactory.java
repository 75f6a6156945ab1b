package com.zenrano.xlauncher.tabular_manual.sql;

import com.zenrano.xlauncher.tabular_manual.sql.get.CTabularManualLauncherSqlGetEngine;

/**
 * Holds the one SQL get engine of the tabular manual launcher. It is null until the launcher's
 * constructor has opened its connection and installed the engine.
 */
public class CTabularManualLauncherSqlFactory {

	private static CTabularManualLauncherSqlGetEngine sqlGetEngine;

	public static CTabularManualLauncherSqlGetEngine getSqlGetEngine() {
		return sqlGetEngine;
	}

	public static void setSqlGetEngine(CTabularManualLauncherSqlGetEngine engine) {
		sqlGetEngine = engine;
	}
}
