/*
 * Holds a shared, mutable list of 21 plugin name strings, filled once in a fixed order by the
 * static initializer.
 */
package com.zenrano.xcommon;

import java.util.Vector;

public class CGlobals implements IConstants 
{	
	/**
	 * Public, static and raw-typed, so any code can read or change it; each name's index is its
	 * position in the add order below, starting with "NO_AD" at 0.
	 */
	public static Vector pluginNameVector = new Vector();
	
	static
	{
		pluginNameVector.add("NO_AD");
		pluginNameVector.add("SUPPORT_SILVER");
		pluginNameVector.add("SUPPORT_GOLD");
		pluginNameVector.add("SUPPORT_PLATINUM");
		pluginNameVector.add("CUSTOM_FIELDS");
		pluginNameVector.add("GRAPH_IN_REPORTS");
		pluginNameVector.add("AUTO_PURGE");
		pluginNameVector.add("LOAD_AND_STRESS");
		pluginNameVector.add("MONITORING");
		pluginNameVector.add("KALISTICK_INTEGRATION");
		pluginNameVector.add("ORACLE_SUPPORT");
		pluginNameVector.add("PROGRESS");
		pluginNameVector.add("QUALITY");
		pluginNameVector.add("AGENTS_POOL");
		pluginNameVector.add("MSSQL_SUPPORT");
		pluginNameVector.add("SQL_REPORT");
		pluginNameVector.add("AUDIT_LOG");
		pluginNameVector.add("SUGGEST_LINKED_TESTS");
		pluginNameVector.add("LDAP_INTEGRATION");
		pluginNameVector.add("EXPLORATORY_SESSIONS");
		pluginNameVector.add("EXPLORATORY_TO_SCRIPTED");
	}
}
