/*
 * Holds one shared instance of each DAO or service in static fields: the setters store them and
 * the synchronized getters return them. A getter returns null until its setter has run. Some
 * getter and setter names do not match the field they reach. getUserCountDao returns the value set
 * by setLocaleDao. getAccessDao returns the one set by setRightsDao. getRightsDao returns the one
 * set by setAccessDao.
 */
package unnamed;

public class ServiceRegistry implements AppConstants {
    /**
     * Each field starts null and changes only through its own setter.
     */
    private static FolderTreeLoader sessionManager;
    private static CampaignSessionXmlBuilder groupDao;

    private static CategoryTreeExporter countryDao;

    private static XmlQueryEngine profileDao;
    /**
     * Set by setAccessDao and returned by getRightsDao.
     */
    private static ProjectTreeXml accessDao;
    /**
     * Set by setLocaleDao and returned by getUserCountDao.
     */
    private static XmlReportGenerator localeDao;

    /**
     * Set by setRightsDao and returned by getAccessDao.
     */
    private static FolderXmlExporter rightsDao;
    private static SqlXmlQueryEngine objectDao;

    private static DatabaseQueries userDao;
    private static AssociationWriter userGroupDao;
    private static SqlDataDeleter userTableDao;

    private static DatabaseUpdater roleDao;

    private static QueryExecutor menuDao;

    private static SqlTransactions statusDao;
    private static AbstractTestNode treeDao;
    private static AbstractSqlEngine sqlDao;

    /**
     * The getters lock on the ServiceRegistry class; the setters do not.
     */
    public static synchronized FolderTreeLoader getSessionManager() {
        return sessionManager;
    }

    public static synchronized CampaignSessionXmlBuilder getGroupDao() {
        return groupDao;
    }

    public static synchronized CategoryTreeExporter getCountryDao() {
        return countryDao;
    }

    /**
     * Returns localeDao, the value stored by setLocaleDao.
     */
    public static synchronized XmlReportGenerator getUserCountDao() {
        return localeDao;
    }

    /**
     * Returns rightsDao, the value stored by setRightsDao.
     */
    public static synchronized FolderXmlExporter getAccessDao() {
        return rightsDao;
    }

    public static synchronized XmlQueryEngine getProfileDao() {
        return profileDao;
    }

    /**
     * Returns accessDao, the value stored by setAccessDao.
     */
    public static synchronized ProjectTreeXml getRightsDao() {
        return accessDao;
    }

    public static synchronized SqlXmlQueryEngine getObjectDao() {
        return objectDao;
    }

    public static synchronized AssociationWriter getUserGroupDao() {
        return userGroupDao;
    }

    public static synchronized SqlDataDeleter getUserTableDao() {
        return userTableDao;
    }

    public static synchronized DatabaseQueries getUserDao() {
        return userDao;
    }

    public static synchronized DatabaseUpdater getRoleDao() {
        return roleDao;
    }

    public static synchronized QueryExecutor getMenuDao() {
        return menuDao;
    }

    public static synchronized SqlTransactions getStatusDao() {
        return statusDao;
    }

    public static synchronized AbstractTestNode getTreeDao() {
        return treeDao;
    }

    public static synchronized AbstractSqlEngine getSqlDao() {
        return sqlDao;
    }

    /**
     * A setter replaces the stored instance; callers that already fetched the old reference keep
     * using it.
     */
    public static void setSessionManager(FolderTreeLoader sessionManager) {
        ServiceRegistry.sessionManager = sessionManager;
    }

    public static void setCountryDao(CategoryTreeExporter countryDao) {
        ServiceRegistry.countryDao = countryDao;
    }

    public static void setRightsDao(FolderXmlExporter rightsDao) {
        ServiceRegistry.rightsDao = rightsDao;
    }

    public static void setAccessDao(ProjectTreeXml accessDao) {
        ServiceRegistry.accessDao = accessDao;
    }

    public static void setProfileDao(XmlQueryEngine profileDao) {
        ServiceRegistry.profileDao = profileDao;
    }

    public static void setLocaleDao(XmlReportGenerator localeDao) {
        ServiceRegistry.localeDao = localeDao;
    }

    public static void setObjectDao(SqlXmlQueryEngine objectDao) {
        ServiceRegistry.objectDao = objectDao;
    }

    public static void setGroupDao(CampaignSessionXmlBuilder groupDao) {
        ServiceRegistry.groupDao = groupDao;
    }

    public static void setUserGroupDao(AssociationWriter userGroupDao) {
        ServiceRegistry.userGroupDao = userGroupDao;
    }

    public static void setUserTableDao(SqlDataDeleter userTableDao) {
        ServiceRegistry.userTableDao = userTableDao;
    }

    public static void setUserDao(DatabaseQueries userDao) {
        ServiceRegistry.userDao = userDao;
    }

    public static void setRoleDao(DatabaseUpdater roleDao) {
        ServiceRegistry.roleDao = roleDao;
    }

    public static void setMenuDao(QueryExecutor menuDao) {
        ServiceRegistry.menuDao = menuDao;
    }

    public static void setStatusDao(SqlTransactions statusDao) {
        ServiceRegistry.statusDao = statusDao;
    }

    public static void setTreeDao(AbstractTestNode treeDao) {
        ServiceRegistry.treeDao = treeDao;
    }

    public static void setSqlDao(AbstractSqlEngine sqlDao) {
        ServiceRegistry.sqlDao = sqlDao;
    }
}
