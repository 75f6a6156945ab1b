/*
 * Gathers application-wide constants: identifiers and version strings, configuration file names,
 * the database schema version and type codes, update-check addresses, timing values, plugin name
 * keys and launcher jar names. Because the interface extends IConstantsLogSettings, any class
 * implementing it also inherits the logging flags, labels and priorities.
 */
package com.zenrano.xcommon;

/**
 * List of Constants
 */
public interface IConstants extends IConstantsLogSettings {

    /** IDs. */
    String XSTUDIO_INTRO_ID = "1_9";
    String XSTUDIO_APPLICATION_VERSION = "1.9";
    /**
     * Alias of XSTUDIO_INTRO_ID, so changing the intro ID changes the application ID too; it uses
     * an underscore where XSTUDIO_APPLICATION_VERSION uses a dot, and neither is derived from the
     * other, so a version change must edit both.
     */
    String XSTUDIO_APPLICATION_ID = XSTUDIO_INTRO_ID;
    String APPLICATION_CONF_PROPERTIES_FILENAME = "xstudio.conf";
    String BUGTRACKING_CONF_PROPERTIES_FILENAME = "bugtracking.conf";
    String REQUIREMENT_CONF_PROPERTIES_FILENAME = "requirement.conf";
    String PLUGIN_CONF_PROPERTIES_FILENAME = "plugin.conf";

    /** Database version. */
    int DATABASE_VERSION = 55;
    String TEST_USERNAME_PREFIX = "jsmith_";

    /** Database types. */
    short DATABASE_MYSQL = 1;
    /**
     * The three database type codes are distinct short values 1 to 3, so a type can be checked
     * with a plain equality test.
     */
    short DATABASE_ORACLE = 2;
    short DATABASE_MSSQL = 3;

    /** Tracking URL. */
    String NORMAL_WEB_TRACKING_BASEURL = "http://www.vendor.example/update/";
    String DEMO_WEB_TRACKING_URL = "http://demo.vendor.example/update/demo.xml";

    /** Support invitation page. */
    int MAX_POINT_WITHOUT_SUPPORT_INVITE = 720 * 7 / 9;
    /**
     * The threshold above is computed in integer arithmetic as 720 * 7 = 5040, then 5040 / 9 = 560
     * with no remainder; this interval is 1000 * 60 * 90 = 5,400,000.
     */
    int MIN_TIME_BETWEEN_SUPPORT_INVITE = 1000 * 60 * 90;

    /** Timer delays, not too short, not too far. */
    int VERY_SHORT_TIMER_DELAY = 50;
    int SHORT_TIMER_DELAY = 200;
    int LARGE_TIMER_DELAY = 1000;
    /**
     * Evaluates to 30,000, thirty times LARGE_TIMER_DELAY, so the four delays rise as 50, 200,
     * 1000 and 30000.
     */
    int VERY_LARGE_TIMER_DELAY = 1000 * 30;

    /** Plugins. */
    String PLUGIN_NAME_NO_AD = "NO_AD";
    String PLUGIN_NAME_SUPPORT_SILVER = "SUPPORT_SILVER";
    String PLUGIN_NAME_SUPPORT_GOLD = "SUPPORT_GOLD";
    String PLUGIN_NAME_SUPPORT_PLATINUM = "SUPPORT_PLATINUM";
    String PLUGIN_NAME_CUSTOM_FIELDS = "CUSTOM_FIELDS";
    String PLUGIN_NAME_GRAPH_IN_REPORTS = "GRAPH_IN_REPORTS";
    /**
     * The value is "AUTO_PURGE" with an underscore although the constant name has none, so any
     * stored or compared plugin name must match the value, not the constant name.
     */
    String PLUGIN_NAME_AUTOPURGE = "AUTO_PURGE";
    String PLUGIN_NAME_LOAD_AND_STRESS = "LOAD_AND_STRESS";
    String PLUGIN_NAME_MONITORING = "MONITORING";
    String PLUGIN_NAME_KALISTICK_INTEGRATION = "KALISTICK_INTEGRATION";
    String PLUGIN_NAME_ORACLE_SUPPORT = "ORACLE_SUPPORT";
    String PLUGIN_NAME_PROGRESS = "PROGRESS";
    String PLUGIN_NAME_QUALITY = "QUALITY";
    String PLUGIN_NAME_RESIDUAL_CAMPAIGNS = "RESIDUAL_CAMPAIGNS";
    String PLUGIN_NAME_PUBLIC_SEARCH_FILTERS = "PUBLIC_SEARCH_FILTERS";
    String PLUGIN_NAME_AGENTS_POOL = "AGENTS_POOL";
    String PLUGIN_NAME_MSSQL_SUPPORT = "MSSQL_SUPPORT";
    String PLUGIN_NAME_TESTCASE_PROCEDURE_GRID_EDITOR = "TESTCASE_PROCEDURE_GRID_EDITOR";
    String PLUGIN_NAME_SQL_REPORT = "SQL_REPORT";
    String PLUGIN_NAME_AUDIT_LOG = "AUDIT_LOG";
    String PLUGIN_NAME_SUGGEST_LINKED_TESTS = "SUGGEST_LINKED_TESTS";
    String PLUGIN_NAME_LDAP_INTEGRATION = "LDAP_INTEGRATION";
    String PLUGIN_NAME_EXPLORATORY_SESSIONS = "EXPLORATORY_SESSIONS";
    String PLUGIN_NAME_EXPLORATORY_TO_SCRIPTED = "EXPLORATORY_TO_SCRIPTED";
    String PLUGIN_NAME_QUALITY_CENTER_IMPORT = "QUALITY_CENTER_IMPORT";
    String PLUGIN_NAME_TESTLINK_IMPORT = "TESTLINK_IMPORT";
    String PLUGIN_NAME_AVATAR = "AVATAR";
    String PLUGIN_NAME_CHAT = "CHAT";
    String PLUGIN_NAME_PDF_REPORTS = "PDF_REPORTS";
    String PLUGIN_NAME_WYSIWYG_EDITOR = "WYSIWYG_EDITOR";

    /** Launcher jar names. */
    String LAUNCHER_JAR_NAME_MANUAL = "manual.jar";
    String LAUNCHER_JAR_NAME_SIMPLE_MANUAL = "simple_manual.jar";
    String LAUNCHER_JAR_NAME_TABULAR_MANUAL = "tabular_manual.jar";

}
