/*
 * Static registry that holds one instance of each of sixteen service types. Setters fill it and
 * getters read it from anywhere in the application. Getter names do not follow the stored types,
 * so each getter is paired with the setter that writes its field. Only the getters are
 * synchronized, and a getter returns null until its matching setter has run.
 */
package unnamed;

/**
 * ServiceLocator provides static methods to access the several services.
 */

public class ServiceLocator implements ActionSet {
	private static TreeBuilder treeBuilder;
	private static XmlTreeExporter xmlTreeExporter;
	private static XmlExportQueryEngine xmlExportQueryEngine;
	private static FolderXmlExporter folderXmlExporter;
	private static SqlXmlQueryEngine sqlXmlQueryEngine;
	private static ProjectTreeXmlBuilder projectTreeXmlBuilder;
	private static FolderQueries folderQueries;
	private static SqlXmlProvider sqlXmlProvider;
	private static CampaignDataInserter campaignDataInserter;
	private static DatabaseCleaner databaseCleaner;
	private static TestDataQueries testDataQueries;
	private static SqlUpdater sqlUpdater;
	private static DbQueryEngine dbQueryEngine;
	private static ScheduleClaimer scheduleClaimer;
	private static RequirementEngine requirementEngine;
	private static AbstractQueryHandler queryHandler;  
	
	/**
	 * Returns what setAuthService stored.
	 */
	public static synchronized TreeBuilder getAuthService() {
		return treeBuilder;
	}

	/**
	 * Returns what setSqlXmlProvider stored.
	 */
	public static synchronized SqlXmlProvider getGroupService() {
		return sqlXmlProvider;
	}
	
	/**
	 * Returns what setXmlTreeExporter stored.
	 */
	public static synchronized XmlTreeExporter getSessionService() {
		return xmlTreeExporter;
	}	
	
	/**
	 * Returns what setXmlExportQueryEngine stored.
	 */
	public static synchronized XmlExportQueryEngine getCountryService() {
		return xmlExportQueryEngine;
	}	
	
	/**
	 * Returns what setFolderXmlExporter stored.
	 */
	public static synchronized FolderXmlExporter getLanguageService() {
		return folderXmlExporter;
	}
	
	/**
	 * Returns what setSqlXmlQueryEngine stored.
	 */
	public static synchronized SqlXmlQueryEngine getRightService() {
		return sqlXmlQueryEngine;
	}
	
	/**
	 * Returns what setProjectTreeXmlBuilder stored.
	 */
	public static synchronized ProjectTreeXmlBuilder getMailService() {
		return projectTreeXmlBuilder;
	}
	
	/**
	 * Returns what setFolderQueries stored.
	 */
	public static synchronized FolderQueries getWeekendService() {
		return folderQueries;
	}
	
	/**
	 * Returns what setCampaignDataInserter stored; the user panels call it for user counts and
	 * user name lookups.
	 */
	public static synchronized CampaignDataInserter getUserService() {
		return campaignDataInserter;
	}
	
	/**
	 * Returns what setDatabaseCleaner stored; the panels call it for user inserts, group links and
	 * change records.
	 */
	public static synchronized DatabaseCleaner getUserGroupService() {
		return databaseCleaner;
	}
	
	/**
	 * Returns what setTestDataQueries stored.
	 */
	public static synchronized TestDataQueries getDatabaseService() {
		return testDataQueries;
	}
	
	/**
	 * Returns what setSqlUpdater stored.
	 */
	public static synchronized SqlUpdater getReportService() {
		return sqlUpdater;
	}
	
	/**
	 * Returns what setDbQueryEngine stored.
	 */
	public static synchronized DbQueryEngine getLogService() {
		return dbQueryEngine;
	}
	
	/**
	 * Returns what setScheduleClaimer stored.
	 */
	public static synchronized ScheduleClaimer getCacheService() {
		return scheduleClaimer;
	}
	
	/**
	 * Returns what setRequirementEngine stored.
	 */
	public static synchronized RequirementEngine getLdapService() {
		return requirementEngine;
	}
	
	/**
	 * Returns what setAbstractQueryHandler stored.
	 */
	public static synchronized AbstractQueryHandler getSettingsService() {
		return queryHandler;
	}
	
	/**
	 * Setters are not synchronized and simply overwrite the field; a second call replaces the
	 * earlier instance.
	 */
	public static void setAuthService(TreeBuilder as) {
		ServiceLocator.treeBuilder = as;
	}

	public static void setXmlTreeExporter(XmlTreeExporter s) {
		ServiceLocator.xmlTreeExporter = s;
	}

	public static void setXmlExportQueryEngine(XmlExportQueryEngine s) {
		ServiceLocator.xmlExportQueryEngine = s;
	}	
	
	public static void setFolderXmlExporter(FolderXmlExporter s) {
		ServiceLocator.folderXmlExporter = s;
	}

	public static void setSqlXmlQueryEngine(SqlXmlQueryEngine rs) {
		ServiceLocator.sqlXmlQueryEngine = rs;
	}

	public static void setProjectTreeXmlBuilder(ProjectTreeXmlBuilder ms) {
		ServiceLocator.projectTreeXmlBuilder = ms;
	}
	
	public static void setFolderQueries(FolderQueries ws) {
		ServiceLocator.folderQueries = ws;
	}
	
	public static void setSqlXmlProvider(SqlXmlProvider gs) {
		ServiceLocator.sqlXmlProvider = gs;
	}	
	
	public static void setCampaignDataInserter(CampaignDataInserter us) {
		ServiceLocator.campaignDataInserter = us;
	}
	
	public static void setDatabaseCleaner(DatabaseCleaner ugs) {
		ServiceLocator.databaseCleaner = ugs;
	}	
	
	public static void setSqlUpdater(SqlUpdater rs) {
		ServiceLocator.sqlUpdater = rs;
	}	
	
	public static void setDbQueryEngine(DbQueryEngine ls) {
		ServiceLocator.dbQueryEngine = ls;
	}	
	
	public static void setScheduleClaimer(ScheduleClaimer cs) {
		ServiceLocator.scheduleClaimer = cs;
	}

	public static void setRequirementEngine(RequirementEngine les) {
		ServiceLocator.requirementEngine = les;
	}

	public static void setTestDataQueries(TestDataQueries ds) {
		ServiceLocator.testDataQueries = ds;
	}

	public static void setAbstractQueryHandler(AbstractQueryHandler ss) {
		ServiceLocator.queryHandler = ss;
	}
}
