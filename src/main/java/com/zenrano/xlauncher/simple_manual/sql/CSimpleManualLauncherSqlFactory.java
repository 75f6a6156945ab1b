package com.zenrano.xlauncher.simple_manual.sql;

import com.zenrano.xlauncher.simple_manual.sql.get.CSimpleManualLauncherSqlGetEngine;

/**
 * Holds the one SQL get engine of the simple manual launcher. It is null until the launcher's
 * constructor has opened its connection and installed the engine.
 */
public class CSimpleManualLauncherSqlFactory {

	private static CSimpleManualLauncherSqlGetEngine sqlGetEngine;

	public static CSimpleManualLauncherSqlGetEngine getSqlGetEngine() {
		return sqlGetEngine;
	}

	public static void setSqlGetEngine(CSimpleManualLauncherSqlGetEngine engine) {
		sqlGetEngine = engine;
	}
}
