package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;
import com.zenrano.xstudio_agent.IAgentConstantsBugTracking;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Read side of the main database (ServiceRegistry.getUserDao()): the schema version, the user,
 * country, platform and OS lookups read at start and login, and the count/find helpers the panels
 * run before they write. Values are bound as parameters; table and column names are the callers'
 * literals. Lookup lists come back as XML, one &lt;object id=".." name=".."/&gt; per row, the form
 * AppUtilities.parseIdNameMap and its siblings read.
 */
public class DatabaseQueries implements AppConstants {

    /** First column of each table (its id), read once per table. */
    private static final Hashtable idColumns = new Hashtable();

    /** Version of the schema, or a value not above zero when there is none (empty database). */
    public int getDatabaseVersion() {
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("SELECT version FROM table_version")) {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_WARNING, true, "[sql query eng ]  ", "no database version: " + e.getMessage());
            return 0;
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
    }

    /** Current time of the database server in milliseconds, 0 when it cannot be read. */
    public long getDatabaseTime() {
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("SELECT NOW()")) {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getTimestamp(1).getTime() : 0;
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
            return 0;
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
    }

    /** Tables of the schema with their columns and types, one "table.column type" per line. */
    public String getTableNames() {
        return queryLines("SELECT CONCAT(table_name, '.', column_name, ' ', column_type) FROM information_schema.columns"
                + " WHERE table_schema = DATABASE() ORDER BY table_name, ordinal_position");
    }

    /** Stored (encoded) password of a user, "" when there is no such user. */
    public String getEncryptedPassword(String userName) {
        return queryString("SELECT user_password FROM table_user WHERE user_name = ?", userName);
    }

    public String getUserNameById(String userId) {
        return queryString("SELECT user_name FROM table_user WHERE user_id = ?", userId);
    }

    /** Every user: user id (Integer) to user name. */
    public Hashtable loadUserNames() {
        Hashtable names = new Hashtable();
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("SELECT user_id, user_name FROM table_user")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) names.put(Integer.valueOf(rs.getInt(1)), rs.getString(2));
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return names;
    }

    public long countUsers() {
        return countRows("table_user");
    }

    public long countEnabledUsers() {
        return countRows("table_user", "user_enabled", "1");
    }

    /** User id to country id. */
    public String getUserCountries() {
        return queryXml("SELECT user_id, country_id FROM table_user WHERE country_id IS NOT NULL");
    }

    /** User id to the weekend days of the user's country (Calendar day numbers, comma-separated). */
    public String getUserWeekendDays() {
        return queryXml("SELECT user_id, days FROM table_user, table_weekend WHERE table_user.country_id = table_weekend.country_id");
    }

    /** Weekend days of a country, "" when none are set. */
    public String getWeekDays(String countryId) {
        return queryString("SELECT days FROM table_weekend WHERE country_id = ?", countryId);
    }

    public String getCountries() {
        return queryXml("SELECT country_id, country_name FROM table_country ORDER BY country_name");
    }

    public String getPlatforms() {
        return queryXml("SELECT platform_id, platform_name FROM table_platform ORDER BY platform_name");
    }

    public String getOperatingSystems() {
        return queryXml("SELECT os_id, os_name FROM table_os ORDER BY os_name");
    }

    /** Agent registered under a host name or address ("" when none). */
    public String findAgentId(String hostName, String hostAddress) {
        return queryString("SELECT agent_id FROM table_agent WHERE agent_name = ? OR agent_name = ? ORDER BY agent_id", hostName, hostAddress);
    }

    public String findTestcaseExecId(String sessionId, String caseId, String instanceId) {
        return queryString("SELECT testcase_exec_id FROM table_case_exec WHERE campaign_session_id = ? AND case_id = ? AND instance_id = ?",
                sessionId, caseId, instanceId);
    }

    public String findTestExecId(String sessionId, String testId, String instanceId) {
        return queryString("SELECT test_exec_id FROM table_test_exec WHERE campaign_session_id = ? AND test_id = ? AND instance_id = ?",
                sessionId, testId, instanceId);
    }

    /** Test of a test case, "" when there is no such case. */
    public String findTestId(String caseId) {
        return queryString("SELECT test_id FROM table_case WHERE case_id = ?", caseId);
    }

    /**
     * Id of the SUT of that name and version in a folder (latest revision), -1 when none. The
     * version is kept in table_sut_data.
     */
    public int findSutId(String table, String nameField, String name, String versionField, String version, String folderField, String folderId) {
        String id = queryString("SELECT table_sut.sut_id FROM table_sut, table_sut_data WHERE table_sut.sut_id = table_sut_data.sut_id"
                + " AND sut_name = ? AND sut_version = ? AND folder_id = ? ORDER BY table_sut_data.revision DESC", name, version, folderId);
        return id.length() > 0 ? Integer.parseInt(id) : -1;
    }

    /** Absences of a user overlapping the period, the absence being edited left out. */
    public int countOverlappingAbsences(String userId, String startDate, String stopDate) {
        return countOverlappingAbsences(userId, "0", startDate, stopDate);
    }

    public int countOverlappingAbsences(String userId, String absenceId, String startDate, String stopDate) {
        return count("SELECT COUNT(*) FROM table_absence WHERE user_id = ? AND absence_id <> ? AND start_date <= ? AND stop_date >= ?",
                userId, absenceId, stopDate, startDate);
    }

    /** Holidays of a country overlapping the period, the holiday being edited left out. */
    public int countOverlapping(String countryId, String startDate, String stopDate) {
        return countOverlapping(countryId, "0", startDate, stopDate);
    }

    public int countOverlapping(String countryId, String holidayId, String startDate, String stopDate) {
        return count("SELECT COUNT(*) FROM table_holiday WHERE country_id = ? AND holiday_id <> ? AND DATE(start_date) <= DATE(?) AND DATE(stop_date) >= DATE(?)",
                countryId, holidayId, stopDate, startDate);
    }

    /** SUTs of that name and version (any revision), the SUT being renamed left out. */
    public int countSuts(String name, String version) {
        return countSuts(name, version, "0");
    }

    public int countSuts(String name, String version, String sutId) {
        return count("SELECT COUNT(DISTINCT table_sut.sut_id) FROM table_sut, table_sut_data WHERE table_sut.sut_id = table_sut_data.sut_id"
                + " AND sut_name = ? AND sut_version = ? AND table_sut.sut_id <> ?", name, version, sutId);
    }

    /** Requirements linked to a SUT, as text. */
    public String countRequirements(String sutId) {
        return queryString("SELECT COUNT(*) FROM table_sut_req WHERE sut_id = ?", sutId);
    }

    /** Tests linked to a specification, as text. */
    public String countUsages(String specificationId) {
        return queryString("SELECT COUNT(*) FROM table_spec_test WHERE specification_id = ?", specificationId);
    }

    /** Specifications linked to a requirement, as text. */
    public String getCountByUser(String requirementId) {
        return queryString("SELECT COUNT(*) FROM table_req_spec WHERE requirement_id = ?", requirementId);
    }

    /** Latest revision of a defect, "" when it has none. */
    public String findRevision(String defectId) {
        return queryString("SELECT MAX(revision) FROM table_def_int_data WHERE defect_id = ?", defectId);
    }

    /**
     * A name not yet used under a parent for a copy of an item: name + " (copy)", then
     * " (copy 2)", " (copy 3)"... Callers cut the name to 113 characters, which leaves room for the
     * suffix in the 128 of a name.
     */
    public static String makeCopyName(String table, String nameField, String parentField, String name, int parentId) {
        String copyName = name + " (copy)";
        for (int i = 2; ServiceRegistry.getUserDao().countRows(table, nameField, copyName, parentField, "" + parentId) > 0; i++) {
            copyName = name + " (copy " + i + ")";
        }
        return copyName;
    }

    /**
     * Rows of a table matching field/value pairs. A pair on the table's own id column excludes
     * that row instead (a rename checks the other rows only). -1 on an SQL error.
     */
    public int countRows(String table, String... fieldsAndValues) {
        return count("SELECT COUNT(*) FROM " + table + where(table, fieldsAndValues, false), values(fieldsAndValues));
    }

    /** As countRows, comparing the first value case-sensitively. */
    public int countRecordsByFieldCaseSensitive(String table, String field, String value) {
        return count("SELECT COUNT(*) FROM " + table + " WHERE BINARY " + field + " = ?", value);
    }

    /** Id (first column) of the first row matching all field/value pairs, -1 when none. */
    public int findId(String table, String... fieldsAndValues) {
        String id = queryString("SELECT * FROM " + table + where(table, fieldsAndValues, true), values(fieldsAndValues));
        return id.length() > 0 ? Integer.parseInt(id) : -1;
    }

    /** Result of a COUNT query, -1 on an SQL error. */
    private int count(String sql, String... values) {
        String n = queryString(sql, values);
        return n.length() > 0 ? Integer.parseInt(n) : -1;
    }

    /** WHERE clause with one placeholder per pair; see countRows for the id column. */
    private String where(String table, String[] fieldsAndValues, boolean allEqual) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(fieldsAndValues[i]);
            sb.append(!allEqual && i > 0 && fieldsAndValues[i].equalsIgnoreCase(idColumn(table)) ? " <> ?" : " = ?");
        }
        return sb.toString();
    }

    private String idColumn(String table) {
        String column = (String) idColumns.get(table);
        if (column != null) return column;
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0")) {
            column = ps.executeQuery().getMetaData().getColumnName(1);
            idColumns.put(table, column);
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
            column = "";
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return column;
    }

    /** First column of the first row, "" when there is none or on an SQL error. */
    private String queryString(String sql, String... values) {
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setString(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            String s = rs.next() ? rs.getString(1) : "";
            return s == null ? "" : s;
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage() + " in " + sql);
            return "";
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
    }

    /** The values of a field/value array. */
    private static String[] values(String[] fieldsAndValues) {
        String[] values = new String[fieldsAndValues.length / 2];
        for (int i = 0; i < values.length; i++) values[i] = fieldsAndValues[2 * i + 1];
        return values;
    }

    private String queryLines(String sql) {
        StringBuffer sb = new StringBuffer();
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) sb.append(rs.getString(1)).append('\n');
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return sb.toString();
    }

    /** Rows of (id, name) as &lt;objects&gt;&lt;object id=".." name=".."/&gt;...&lt;/objects&gt;. */
    private String queryXml(String sql) {
        StringBuffer sb = new StringBuffer("<objects>");
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                sb.append("<object id=\"").append(CTextUtils.escapeAttributeString(rs.getString(1)))
                  .append("\" name=\"").append(CTextUtils.escapeAttributeString(rs.getString(2))).append("\"/>");
            }
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return sb.append("</objects>").toString();
    }

    // reads the client's panels make

    /** Defect statistics stored between two dates, one stat element (date attribute) per snapshot. */
    public String getStatisticsXml(short containerType, short type, String container, Calendar from, Calendar to) {
        String sql = "SELECT date_submitted, stat FROM table_def_stat WHERE database_type = ? AND container_type = ? AND type = ? AND "
                + (container.length() == 0 ? "container IS NULL" : "container = ?") + " AND date_submitted >= ? AND date_submitted <= ? ORDER BY date_submitted";
        Timestamp f = new Timestamp(from.getTimeInMillis()), t = new Timestamp(to.getTimeInMillis());
        Vector rows = container.length() == 0
                ? readRows(sql, (int) AppContext.bugTrackingType, (int) containerType, (int) type, f, t)
                : readRows(sql, (int) AppContext.bugTrackingType, (int) containerType, (int) type, container, f, t);
        StringBuffer sb = new StringBuffer("<root>");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            sb.append("<stat date=\"").append(esc(row[0])).append("\">").append(row[1] == null ? "" : row[1]).append("</stat>");
        }
        return sb.append("</root>").toString();
    }

    /**
     * Attachments of an item: table is the item's table ("table_spec"), prefix the start of its id
     * column ("specification"). One object per attachment with its latest revision.
     */
    public String getAttachmentsXml(String table, String prefix, String id) {
        String a = table + "_attach", d = table + "_attach_data";
        return objectsXml("SELECT a.attachment_id AS id, a.attachment_name AS name, d.size_data AS size, d.date_submitted AS dateSubmitted,"
                + " u.user_name AS lastAuthor, d.revision AS revision, IF(a.locked_by IS NULL, 'false', 'true') AS locked,"
                + " IFNULL(l.user_name, '') AS lockedBy, a.hidden AS hidden FROM " + a + " a JOIN " + d + " d ON d.attachment_id = a.attachment_id"
                + " AND d.revision = (SELECT MAX(revision) FROM " + d + " WHERE attachment_id = a.attachment_id)"
                + " LEFT JOIN table_user u ON u.user_id = d.author_id LEFT JOIN table_user l ON l.user_id = a.locked_by"
                + " WHERE a." + prefix + "_id = ? ORDER BY a.attachment_name", id);
    }

    /** Status of a campaign session ("" when there is no such session). */
    public String getSessionStatus(String sessionId) {
        return readValue("SELECT campaign_session_status FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Changes recorded on an item of a type (date, user, action, information), latest first. */
    public String getChangesXml(String type, String id) {
        return changesXml("SELECT c.date_submitted AS date, IFNULL(u.user_name, '') AS user, CONCAT('User', c.user_id) AS userUniqueId, c.action AS action,"
                + " IFNULL(c.information, '') AS information FROM table_change c LEFT JOIN table_user u ON u.user_id = c.user_id"
                + " WHERE c.type = ? AND c.id = ? ORDER BY c.date_submitted DESC", type, id);
    }

    /** Changes as object elements named by the column labels, the action column by its name, as the Changes tabs show it. */
    private String changesXml(String sql, Object... values) {
        Vector labels = new Vector();
        Vector rows = fetch(sql, values, labels);
        int action = labels.indexOf("action");
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            r[action] = AppUtilities.getActionLabel(Short.parseShort(r[action]));
        }
        return rowsXml("objects", "object", null, rows, labels);
    }

    /** A chart query (first column the name, second the value) as &lt;chart&gt;&lt;slice name value/&gt;. */
    public String executeQueryToXml(String sql) {
        return rowsXml("chart", "slice", new String[] {"name", "value"}, sql);
    }

    public String getAgentStatus(String sessionId, String agentId) {
        return readValue("SELECT campaign_session_agent_status FROM table_sess_agent_status WHERE campaign_session_id = ? AND agent_id = ?",
                sessionId, agentId);
    }

    /** Subfolders of a folder (all levels when recursive), as objects of type folder. */
    public String getSubfolders(String folderId, boolean recursive) {
        if (!recursive) return objectsXml("SELECT folder_id AS id, folder_name AS name, 'folder' AS type FROM table_folder WHERE folder_id_2 = ? AND folder_id <> folder_id_2", folderId);
        return objectsXml("WITH RECURSIVE sub (id, name) AS (SELECT folder_id, folder_name FROM table_folder WHERE folder_id_2 = ? AND folder_id <> folder_id_2"
                + " UNION SELECT f.folder_id, f.folder_name FROM table_folder f JOIN sub ON f.folder_id_2 = sub.id AND f.folder_id <> f.folder_id_2)"
                + " SELECT id, name, 'folder' AS type FROM sub", folderId);
    }

    /**
     * True when every instance of the session synchronised on the category has run the test with
     * that result.
     */
    public boolean isTestSynced(int sessionId, int categoryId, int testId, int testResult) {
        return readInt("SELECT COUNT(*) FROM table_instance i, table_sync s WHERE i.instance_id = s.instance_id AND i.campaign_session_id = ?"
                + " AND s.category_id = ? AND NOT EXISTS (SELECT 1 FROM table_test_exec te WHERE te.instance_id = i.instance_id"
                + " AND te.test_id = ? AND te.test_exec_result = ?)", sessionId, categoryId, testId, testResult) == 0;
    }

    /** Sync value of an instance of the session on a category, -1 when not set yet. */
    public int getCategorySyncValue(int sessionId, int categoryId, int instanceIndex) {
        return readInt("SELECT s.sync_id FROM table_sync s, table_instance i WHERE s.instance_id = i.instance_id AND i.campaign_session_id = ?"
                + " AND s.category_id = ? AND i.instance_index = ?", sessionId, categoryId, instanceIndex);
    }

    /** Requirements covered by the tests of a campaign. */
    public String getRequirementsXml(String campaignId) {
        return objectsXml("SELECT DISTINCT rt.requirement_id AS id, r.requirement_name AS name FROM table_req_test rt, table_test_camp tc, table_req_int r"
                + " WHERE rt.test_id = tc.test_id AND rt.requirement_id = r.requirement_id AND tc.campaign_id = ?", campaignId);
    }

    /** Specifications covered by the tests of a campaign. */
    public String getSpecificationsXml(String campaignId) {
        return objectsXml("SELECT DISTINCT st.specification_id AS id, s.specification_name AS name FROM table_spec_test st, table_test_camp tc, table_spec s"
                + " WHERE st.test_id = tc.test_id AND st.specification_id = s.specification_id AND tc.campaign_id = ?", campaignId);
    }

    /** Latest result of every test executed in a session (one test element per execution). */
    public String getTestsXml(String sessionId) {
        return rowsXml("root", "test", null, "SELECT test_id AS id, test_exec_result AS status, timestamp FROM table_test_exec"
                + " WHERE campaign_session_id = ? ORDER BY timestamp", sessionId);
    }

    /** Result of every testcase executed in a session. */
    public String getTestcasesXml(String sessionId) {
        return rowsXml("root", "testcase", null, "SELECT case_id AS id, testcase_exec_result AS status, timestamp FROM table_case_exec"
                + " WHERE campaign_session_id = ? ORDER BY timestamp", sessionId);
    }

    /** Every test dependency as a graph edge (the graph's second node), from the test depended on to the test depending on it. */
    public String getTestsXml() {
        return objectsXml("SELECT 'Test' AS typeFrom, dependsFromTest_id AS idFrom, 'Test' AS typeTo, test_id AS idTo FROM table_test_dependencies");
    }

    /** The tests of the dependencies as graph vertices (the graph's first node): type, id, name. */
    public String getDependenciesXml() {
        return objectsXml("SELECT 'Test' AS type, test_id AS id, test_name AS name FROM table_test WHERE test_id IN (SELECT test_id FROM table_test_dependencies)"
                + " OR test_id IN (SELECT dependsFromTest_id FROM table_test_dependencies)");
    }

    /** Revisions of a test (id of the revision row, revision, date). */
    public String getRevisionsXml(String testId) {
        return revisionsXml("table_test_data", "test_id", testId);
    }

    /** Revisions of a specification. */
    public String getRevisions(String specificationId) {
        return revisionsXml("table_spec_data", "specification_id", specificationId);
    }

    /** Revisions of a SUT, as its Revisions tab reads them. */
    public String getSutRevisionsXml(String sutId) {
        return revisionsXml("table_sut_data", "sut_id", sutId);
    }

    /** Revisions of a requirement, as its Revisions tab reads them. */
    public String getRequirementRevisions(String requirementId) {
        return revisionsXml("table_req_int_data", "requirement_id", requirementId);
    }

    /** Revisions of a testcase (its data rows through table_case_case_data), latest first. */
    public String getTestcaseRevisions(String caseId) {
        return objectsXml("SELECT d.data_id AS id, d.revision, d.date_submitted AS dateSubmitted FROM table_case_case_data cc, table_case_data d"
                + " WHERE cc.data_id = d.data_id AND cc.case_id = ? ORDER BY d.revision DESC", caseId);
    }

    /** Agents of a session with their synchronisation and number of instances. */
    public String getSessionAgents(String sessionId) {
        return rowsXml("agents", "agent", null, "SELECT agent_id AS id, MAX(sync_type) AS synchronization, COUNT(*) AS nbInstances FROM table_instance"
                + " WHERE campaign_session_id = ? GROUP BY agent_id ORDER BY agent_id", sessionId);
    }

    /** Instances an agent runs in a session. */
    public String getAgentInstances(String sessionId, String agentId) {
        return rowsXml("instances", "instance", null, "SELECT instance_id AS id, instance_index AS `index`, sync_type AS synchronization FROM table_instance"
                + " WHERE campaign_session_id = ? AND agent_id = ? ORDER BY instance_index", sessionId, agentId);
    }

    /** Test executions of a session with status and time (milliseconds). */
    public String getTestExecXml(String sessionId) {
        return rowsXml("tests", "test", null, "SELECT test_id AS id, test_exec_result AS status, timestamp AS timestamp,"
                + " instance_id AS instanceId FROM table_test_exec WHERE campaign_session_id = ? ORDER BY timestamp", sessionId);
    }

    /** Users to copy on the mails of a session, with their email. */
    public String getCcUsers(String sessionId) {
        return rowsXml("users", "user", null, "SELECT u.user_id AS id, u.user_name AS name, IFNULL(u.user_email, '') AS email FROM table_sess_ccemails c, table_user u"
                + " WHERE c.user_id = u.user_id AND c.campaign_session_id = ?", sessionId);
    }

    /** Sprint form: 0 id, 1 name, 2 description, 3 status, 4 project, 5 start, 6 stop. */
    public String getSprintXml(String sprintId) {
        Vector rows = readRows("SELECT sprint_id, sprint_name, sprint_description, status, project_id, start_date, stop_date FROM table_sprint WHERE sprint_id = ?", sprintId);
        String[] row = rows.isEmpty() ? null : (String[]) rows.get(0);
        // the status as Create Sprint has it: a slider offering the transitions from the current status
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description", "3:slider_status_generic:label.Status", "4:string:element.Project",
                "5:string:label.Start_date", "6:string:label.Stop_date"}, row).replace("type=\"slider_status_generic\"",
                "type=\"slider_status_generic\" parameters=\"" + (row == null ? "" : esc(SprintStatus.getStatusSummary(code(row[3])))) + "\"");
    }

    /** Developers of a sprint with their availability. */
    public String getSprintResourcesXml(String sprintId) {
        return rowsXml("users", "user", null, "SELECT u.user_id AS id, u.user_name AS name, d.availability FROM table_sprint_developer d, table_user u"
                + " WHERE d.user_id = u.user_id AND d.sprint_id = ?", sprintId);
    }

    /** "1" when a campaign has sessions (its content can no longer change), else "0". */
    public String isLockedFlag(String campaignId) {
        return readInt("SELECT COUNT(*) FROM table_sess WHERE campaign_id = ?", campaignId) > 0 ? "1" : "0";
    }

    /** Content (data) id of the latest revision of a testcase, "" when none. */
    public String getTestCaseContentId(String caseId) {
        return readValue("SELECT MAX(data_id) FROM table_case_case_data WHERE case_id = ?", caseId);
    }

    /** Folder form: 0 id, 1 name, 2 description; and the category, company and project as named objects. */
    public String getFolderDetails(String folderId) {
        String form = formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description"},
                "SELECT folder_id, folder_name, folder_description FROM table_folder WHERE folder_id = ?", folderId);
        return form.replace("</form>", rowsXml("x", "object", null, "SELECT 'category' AS name, IFNULL(category_id, '') AS value FROM table_folder WHERE folder_id = ?"
                + " UNION ALL SELECT 'company', IFNULL(company_id, '') FROM table_folder WHERE folder_id = ?"
                + " UNION ALL SELECT 'project', IFNULL(project_id, '') FROM table_folder WHERE folder_id = ?", folderId, folderId, folderId)
                .replaceAll("</?x>", "") + "</form>");
    }

    /** Latest result of a test in a session run by an instance, worst of its testcases: -1 while some are not run yet. */
    public String getTestStatus(String testId, String sessionId, String instanceId) {
        return readValue("SELECT CASE WHEN COUNT(ce.case_id) < (SELECT COUNT(*) FROM table_case WHERE test_id = ?) THEN -1"
                + " WHEN SUM(ce.testcase_exec_result = 2) > 0 THEN 2 WHEN SUM(ce.testcase_exec_result = 1) = COUNT(*) THEN 1 ELSE 6 END"
                + " FROM table_case_exec ce, table_case c WHERE ce.case_id = c.case_id AND c.test_id = ? AND ce.campaign_session_id = ? AND ce.instance_id = ?",
                testId, testId, sessionId, instanceId);
    }

    /** Monitor of a monitored server in a session, "-1" when none. */
    public String getMonitorId(String sessionId, String monitoredId) {
        String id = readValue("SELECT monitor_id FROM table_monitor WHERE campaign_session_id = ? AND monitored_id = ?", sessionId, monitoredId);
        return id.length() > 0 ? id : "-1";
    }

    /** Tests' additional information and canonical path of their latest revision; ids comma-separated. */
    public String getTestInfosXml(String testIds) {
        Object[] ids = split(testIds);
        return rowsXml("list", "object", null, "SELECT d.test_id AS id, IFNULL(d.additional_info, '') AS additionalInfo, IFNULL(d.test_canonicalPath, '') AS canonicalPath"
                + " FROM table_test_data d WHERE d.test_id IN (" + marks(ids.length) + ")"
                + " AND d.revision = (SELECT MAX(revision) FROM table_test_data WHERE test_id = d.test_id)", ids);
    }

    /** Testcases' additional information (latest revision); ids comma-separated. */
    public String getTestcaseInfosXml(String caseIds) {
        Object[] ids = split(caseIds);
        return rowsXml("list", "object", null, "SELECT cc.case_id AS id, IFNULL(d.additional_info, '') AS additionalInfo FROM table_case_case_data cc, table_case_data d"
                + " WHERE cc.data_id = d.data_id AND cc.case_id IN (" + marks(ids.length) + ")"
                + " AND d.data_id = (SELECT MAX(data_id) FROM table_case_case_data WHERE case_id = cc.case_id)", ids);
    }

    /** Attachments of tests: test id to (attachment id, name). */
    public String getTestAttachments(Vector testIds) {
        return hashtableXml("SELECT test_id, attachment_id, attachment_name FROM table_test_attach WHERE test_id IN (" + marks(testIds.size()) + ") ORDER BY test_id",
                testIds.toArray());
    }

    /** Attachments of testcases: case id to (attachment id, name). */
    public String getTestcaseAttachments(Vector caseIds) {
        return hashtableXml("SELECT case_id, attachment_id, attachment_name FROM table_case_attach WHERE case_id IN (" + marks(caseIds.size()) + ") ORDER BY case_id",
                caseIds.toArray());
    }

    /** Defects raised on executions of tests: test id to (defect id, name). */
    public String getTestDefects(Vector testIds) {
        return hashtableXml("SELECT DISTINCT te.test_id, d.defect_id, d.defect_name FROM table_test_exec te, table_test_exec_def ted, table_def_int d"
                + " WHERE te.test_exec_id = ted.test_exec_id AND ted.defect_id = d.defect_id AND te.test_id IN (" + marks(testIds.size()) + ") ORDER BY te.test_id",
                testIds.toArray());
    }

    /** Defects raised on the executions of tests in instances. */
    public String getTestExecDefects(Vector testIds, Vector instanceIds) {
        Vector values = new Vector(testIds);
        values.addAll(instanceIds);
        return rowsXml("defects", "defect", null, "SELECT DISTINCT ted.defect_id AS id FROM table_test_exec te, table_test_exec_def ted WHERE te.test_exec_id = ted.test_exec_id"
                + " AND te.test_id IN (" + marks(testIds.size()) + ") AND te.instance_id IN (" + marks(instanceIds.size()) + ")", values.toArray());
    }

    /**
     * Exploratory session form (latest revision): 0 id, 1 name, 3 priority, 4 charter, 5 notes,
     * 14 shares of setup, execution, report and other (value1 to value4), 16 run time.
     */
    public String getSessionForm(String explId) {
        return explorationForm("SELECT e.expl_id, e.expl_name, d.priority, d.charter, d.notes, d.percent_setup, d.percent_exec, d.percent_report, d.percent_other,"
                + " d.cumul_runtime FROM table_expl e LEFT JOIN table_expl_data d ON d.expl_id = e.expl_id WHERE e.expl_id = ? ORDER BY d.revision DESC", explId);
    }

    /** The exploratory session form of a row read by getSessionForm or getItemXml. */
    private String explorationForm(String sql, Object... values) {
        Vector rows = readRows(sql, values);
        if (rows.isEmpty()) return "<form></form>";
        String[] r = (String[]) rows.get(0);
        for (int i = 2; i < r.length; i++) if (r[i] == null) r[i] = i == 3 || i == 4 ? "" : "0";
        return "<form><formItem id=\"0\" type=\"string\" name=\"" + esc(AppContext.translator.getTerm("label.Id")) + "\" readOnly=\"true\" value=\"" + esc(r[0]) + "\"/>"
                + "<formItem id=\"1\" type=\"string\" name=\"" + esc(AppContext.translator.getTerm("label.Name")) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\" value=\"" + esc(r[1]) + "\"/>"
                + "<formItem id=\"3\" type=\"slider_string\" name=\"" + esc(AppContext.translator.getTerm("label.Priority")) + "\" readOnly=\"false\" direction=\"1\" parameters=\""
                + RequirementCodes.encodePriorityList() + "\" value=\"" + esc(r[2]) + "\"/>"
                + "<formItem id=\"4\" type=\"html\" name=\"" + esc(AppContext.translator.getTerm("label.Charter")) + "\" readOnly=\"false\" mode=\"edit\"><![CDATA[" + CTextUtils.escapeStringForCDATA(r[3]) + "]]></formItem>"
                + "<formItem id=\"5\" type=\"html\" name=\"" + esc(AppContext.translator.getTerm("label.Notes")) + "\" readOnly=\"false\" mode=\"edit\"><![CDATA[" + CTextUtils.escapeStringForCDATA(r[4]) + "]]></formItem>"
                + "<formItem id=\"14\" type=\"percentage_multiple\" name=\"" + esc(AppContext.translator.getTerm("label.Percent_time_spent")) + "\" readOnly=\"false\" min=\"0\" max=\"100\""
                + " title1=\"" + esc(AppContext.translator.getTerm("label.Percent_setup")) + "\" value1=\"" + r[5] + "\" title2=\"" + esc(AppContext.translator.getTerm("label.Percent_exec"))
                + "\" value2=\"" + r[6] + "\" title3=\"" + esc(AppContext.translator.getTerm("label.Percent_report")) + "\" value3=\"" + r[7] + "\" title4=\""
                + esc(AppContext.translator.getTerm("label.Percent_other")) + "\" value4=\"" + r[8] + "\"/>"
                + "<formItem id=\"16\" type=\"string\" name=\"" + esc(AppContext.translator.getTerm("label.Cumulated_time")) + "\" readOnly=\"false\" value=\""
                + CCalendarUtils.secondTimeToDurationString(Long.parseLong(r[9]), false) + "\"/></form>";
    }

    /** Status of an exploratory session. */
    public String getExploratorySessionStatus(String explId) {
        return readValue("SELECT status FROM table_expl WHERE expl_id = ?", explId);
    }

    /** Tester (user id) of an exploratory session. */
    public String getExploratorySessionTester(String explId) {
        return readValue("SELECT tester_id FROM table_expl WHERE expl_id = ?", explId);
    }

    /** SUT of an exploratory session. */
    public String getExploratorySessionSut(String explId) {
        return readValue("SELECT sut_id FROM table_expl WHERE expl_id = ?", explId);
    }

    /** Attribute values of an exploratory session (typeAttr, id, value). */
    public String getExploratorySessionAttributes(String explId) {
        return objectsXml("SELECT 'boolean' AS typeAttr, attr_boolean_id AS id, expl_attr_boolean_value AS value FROM table_expl_attr_boolean WHERE expl_id = ?"
                + " UNION ALL SELECT 'integer', attr_integer_id, expl_attr_integer_value FROM table_expl_attr_integer WHERE expl_id = ?"
                + " UNION ALL SELECT 'string', attr_string_id, expl_attr_string_value FROM table_expl_attr_string WHERE expl_id = ?", explId, explId, explId);
    }

    /** Revisions of an exploratory session, latest first. */
    public String getExploratorySessionRevisions(String explId) {
        return revisionsXml("table_expl_data", "expl_id", explId);
    }

    /** SUT of a session (id, name, version of its latest revision). */
    public String getSessionSut(String sessionId) {
        return rowsXml("suts", "sut", null, "SELECT s.sut_id AS id, s.sut_name AS name, IFNULL(d.sut_version, '') AS version FROM table_sess ss, table_sut s"
                + " LEFT JOIN table_sut_data d ON d.sut_id = s.sut_id AND d.revision = (SELECT MAX(revision) FROM table_sut_data WHERE sut_id = s.sut_id)"
                + " WHERE ss.sut_id = s.sut_id AND ss.campaign_session_id = ?", sessionId).replaceFirst("^<suts>", "").replaceFirst("</suts>$", "");
    }

    /** "1" when a testcase is marked developed (implemented). */
    public String getImplementedFlag(String caseId) {
        return readValue("SELECT testcase_dev_completed FROM table_case WHERE case_id = ?", caseId);
    }

    public String getCampaignFolderId(String campaignId) {
        return readValue("SELECT folder_id FROM table_camp WHERE campaign_id = ?", campaignId);
    }

    public String getSessionCampaignId(String sessionId) {
        return readValue("SELECT campaign_id FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    public String getSessionSutId(String sessionId) {
        return readValue("SELECT sut_id FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Tests of a campaign in their order. */
    public String getCampaignTests(String campaignId) {
        return objectsXml("SELECT tc.test_id AS id, IFNULL(d.test_canonicalPath, '') AS path, t.test_name AS name, CONCAT('Test', t.test_id) AS testUniqueId,"
                + " IFNULL(d.test_priority, -1) AS priority, tc.position FROM table_test_camp tc, table_test t" + LATEST_TEST_DATA
                + " WHERE tc.test_id = t.test_id AND tc.campaign_id = ? ORDER BY tc.position", campaignId);
    }

    /**
     * Tests of a campaign on which no other test of the campaign depends and that depend on none
     * of them, in their order, as rows of the order list (object elements, no root: the caller
     * wraps them).
     */
    public String getIndependentTestsXml(String campaignId) {
        return objectsXml(CAMPAIGN_TEST_ROWS + " AND NOT" + IN_CAMPAIGN_DEPENDENCY + " ORDER BY tc.position", campaignId)
                .replaceFirst("^<objects>", "").replaceFirst("</objects>$", "");
    }

    /** The latest revision d of each test t, if it has one. */
    private static final String LATEST_TEST_DATA = " LEFT JOIN table_test_data d ON d.test_id = t.test_id AND d.revision = (SELECT MAX(revision) FROM table_test_data WHERE test_id = t.test_id)";

    /** Tests of a campaign as the order list shows them: type, id, path, name, testUniqueId, priority (latest revision). */
    private static final String CAMPAIGN_TEST_ROWS = "SELECT 'Test' AS type, t.test_id AS id, IFNULL(d.test_canonicalPath, '') AS path, t.test_name AS name,"
            + " CONCAT('Test', t.test_id) AS testUniqueId, IFNULL(d.test_priority, -1) AS priority FROM table_test_camp tc, table_test t"
            + LATEST_TEST_DATA + " WHERE tc.test_id = t.test_id AND tc.campaign_id = ?";

    /** The test t depends on another test of the campaign of tc, or one of them depends on it. */
    private static final String IN_CAMPAIGN_DEPENDENCY = " EXISTS (SELECT 1 FROM table_test_dependencies dp, table_test_camp o WHERE o.campaign_id = tc.campaign_id"
            + " AND ((dp.test_id = t.test_id AND dp.dependsFromTest_id = o.test_id) OR (dp.dependsFromTest_id = t.test_id AND dp.test_id = o.test_id)))";

    /** Latest revision number of a specification ("" when none). */
    public String getLastVersion(String specificationId) {
        return latestRevision("table_spec_data", "specification_id", specificationId);
    }

    /**
     * Test form (latest revision): 0 id, 1 name, 2 priority, 3 canonical path, 6 estimated time
     * (duration text), 7 additional information, 8 url; description and prerequisites are the
     * scope form's (getScopeXml).
     */
    public String getDetailsXml(String testId) {
        return testFormXml(readRows(TEST_FORM_SQL + " LEFT JOIN table_test_data d ON d.test_id = t.test_id WHERE t.test_id = ? ORDER BY d.revision DESC", testId));
    }

    private static final String TEST_FORM_SQL = "SELECT t.test_id, t.test_name, d.test_priority, d.test_canonicalPath, t.test_estimatedTime, d.additional_info,"
            + " (SELECT MAX(u.url) FROM table_test_url u WHERE u.test_data_id = d.data_id) FROM table_test t";

    private static String testFormXml(Vector rows) {
        String[] row = rows.isEmpty() ? null : (String[]) rows.get(0);
        if (row != null) row[4] = CCalendarUtils.millisTimeToDurationString(row[4] == null ? 0L : Long.parseLong(row[4]));
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Priority", "3:string:label.Canonical_path",
                "6:string:label.Estimated_time", "7:string:label.Additional_info", "8:string:label.Url"}, row);
    }

    /** Session form: 0 id, 1 name, 2 start, 3 status, 4 campaign, 5 SUT, 6 introduction, 8 stop date, 7 conclusion. */
    public String getSessionDetailsXml(String sessionId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Start_date", "3:string:label.Status",
                "4:string:element.Campaign", "5:string:element.Sut", "6:html:label.Introduction", "8:string:label.Stop_date", "7:html:label.Conclusion"},
                "SELECT campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_status, campaign_id, sut_id,"
                + " introduction, campaign_session_stopDate, conclusion FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** SUT form: 0 id, 1 name, 2 version, 3 coverage (latest revision). */
    public Node getSutDetailsNode(String sutId) {
        return node(formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Version", "3:string:label.Coverage"},
                "SELECT s.sut_id, s.sut_name, d.sut_version, d.coverage FROM table_sut s LEFT JOIN table_sut_data d ON d.sut_id = s.sut_id"
                + " WHERE s.sut_id = ? ORDER BY d.revision DESC", sutId));
    }

    /**
     * Defect form (latest revision): 0 id, 1 name, 2 description, 3 status, 4 severity, 5 priority,
     * 6 steps, 7 reproducibility, 8 platform, 9 OS, 10 fix target date, 11 fix target version,
     * 12 completion, 13 fix type, 14 fix description, 15 fix patches. A generic defect's form, as
     * its details panel reads it: 0 id, 1 external id.
     */
    public String getDetailsFormXml(String defectId) {
        if (AppContext.bugTrackingType == IAgentConstantsBugTracking.BUGTRACKING_TYPE_GENERIC) return formXml(new String[] {"0:string:label.Id", "1:integer:label.External_identifier"},
                "SELECT defect_id, external_id FROM table_def_generic WHERE defect_id = ?", defectId);
        return defectFormXml("", defectId);
    }

    /** Defect form of one revision (see getDetailsFormXml). */
    public Node getObjectNode(String defectId, String revision) {
        return node(defectFormXml(" AND dd.revision = ?", defectId, revision));
    }

    /**
     * Items typed as the defect panel reads them (as the create dialog builds them): status a status
     * slider with its transitions, severity and priority sliders, reproducibility, platform, OS and
     * fix type choice lists by name, completion a 0-100 slider, the fix target date a date.
     */
    private String defectFormXml(String revisionCondition, Object... values) {
        Vector rows = readRows("SELECT d.defect_id, d.defect_name, dd.defect_description, dd.status, dd.severity, dd.priority, dd.step_to_reproduce,"
                + " dd.reproducibility, p.platform_name, o.os_name, dd.fix_target_date, dd.fix_target_version, dd.completion_percentage, dd.fix_type,"
                + " dd.fix_description, dd.fix_patches FROM table_def_int d LEFT JOIN table_def_int_data dd ON dd.defect_id = d.defect_id"
                + " LEFT JOIN table_platform p ON p.platform_id = dd.platform_id LEFT JOIN table_os o ON o.os_id = dd.os_id WHERE d.defect_id = ?"
                + revisionCondition + " ORDER BY dd.revision DESC", values);
        if (rows.isEmpty()) return "<form></form>";
        String[] r = (String[]) rows.get(0);
        StringBuffer sb = new StringBuffer("<form>");
        sb.append(item(0, "string", "label.Id", r[0]).replace("readOnly=\"false\"", "readOnly=\"true\"") + "/>" + item(1, "string", "label.Name", r[1]) + "/>" + html(2, "label.Description", r[2]));
        sb.append(item(3, "slider_status_defect", "label.Status", r[3]) + " parameters=\"" + BtdValueMappings.statusTransitionsFrom(code(r[3])) + "\"/>");
        sb.append(item(4, "slider_string", "label.Severity", r[4]) + " direction=\"1\" parameters=\"" + BtdValueMappings.severityColorMap() + "\"/>");
        sb.append(item(5, "slider_string", "label.Priority", r[5]) + " direction=\"1\" parameters=\"" + BtdValueMappings.priorityColorMap() + "\"/>");
        sb.append(html(6, "label.Steps_to_reproduce", r[6]));
        sb.append(item(7, "string_choice", "label.Reproducibility", BtdValueMappings.reproducibilityName(code(r[7]))) + ">");
        for (int i = 0; i < DisplayLevelsConstants.threeStepValuesAlt.length; i++) sb.append(choice(BtdValueMappings.reproducibilityName(DisplayLevelsConstants.threeStepValuesAlt[i])));
        sb.append("</formItem>" + item(8, "string_choice", "label.Platform", r[8]) + ">");
        for (Enumeration e = CUtils.sortEnumeration(AppContext.platformIds.keys()); e.hasMoreElements();) sb.append(choice((String) e.nextElement()));
        sb.append("</formItem>" + item(9, "string_choice", "label.Os", r[9]) + ">");
        for (Enumeration e = CUtils.sortEnumeration(AppContext.osIds.keys()); e.hasMoreElements();) sb.append(choice((String) e.nextElement()));
        sb.append("</formItem>" + item(10, "date", "label.Fix_target_date", r[10]) + "/>");
        sb.append(item(11, "string", "label.Fix_target_version", r[11]) + " maxLength=\"32\"/>");
        sb.append(item(12, "slider", "label.Completion", r[12]) + " min=\"0\" max=\"100\"/>");
        sb.append(item(13, "string_choice", "label.Fix_type", BtdValueMappings.correctionName(code(r[13]))) + ">");
        for (short c = 10; c <= 40; c += 10) sb.append(choice(BtdValueMappings.correctionName(c)));
        sb.append("</formItem>" + html(14, "label.Fix_description", r[14]));
        sb.append(item(15, "string", "label.Fix_patches", r[15]) + " maxLength=\"64\"/>");
        return sb.append("</form>").toString();
    }

    /** Opening of a form item up to its attributes; the caller closes it. */
    private static String item(int id, String type, String term, String value) {
        return "<formItem id=\"" + id + "\" type=\"" + type + "\" name=\"" + esc(AppContext.translator.getTerm(term)) + "\" readOnly=\"false\""
                + (value == null ? "" : " value=\"" + esc(value) + "\"");
    }

    /** An editable html item holding its value as text. */
    private static String html(int id, String term, String value) {
        return item(id, "html", term, null) + " mode=\"edit\"><![CDATA[" + (value == null ? "" : CTextUtils.escapeStringForCDATA(value)) + "]]></formItem>";
    }

    private static String choice(String value) {
        return "<choice value=\"" + esc(value) + "\"/>";
    }

    private static short code(String value) {
        try {
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public Node getDefectNode(String defectId) {
        return node(getDetailsFormXml(defectId));
    }

    /**
     * Requirement form (latest revision), with the items of the creation form: 0 id, 1 category, 2 name,
     * 3 description, 4 priority slider, 5 status slider (the workflow from the current status), 6 global
     * type, 7 coverage.
     */
    public Node getRequirementDetails(String requirementId) {
        Vector rows = readRows("SELECT r.requirement_id, d.type, r.requirement_name, d.requirement_description, d.priority, d.status, d.coverage"
                + " FROM table_req_int r LEFT JOIN table_req_int_data d ON d.requirement_id = r.requirement_id WHERE r.requirement_id = ?"
                + " ORDER BY d.revision DESC", requirementId);
        if (rows.isEmpty()) return node("<form></form>");
        String[] row = (String[]) rows.get(0);
        short type = code(row[1]);
        String global = RequirementCodes.getGlobalTypeName((short) (type == 10 ? 1 : 2));
        StringBuffer sb = new StringBuffer("<form>");
        sb.append("<formItem type=\"string\" id=\"0\" name=\"" + esc(AppContext.translator.getTerm("label.Id")) + "\" value=\"" + esc(row[0]) + "\" readOnly=\"true\"/>");
        sb.append("<formItem type=\"string_choice\" id=\"6\" name=\"" + esc(AppContext.translator.getTerm("label.Type")) + "\" value=\"" + esc(global) + "\" readOnly=\"false\">");
        sb.append("<choice value=\"" + esc(RequirementCodes.getGlobalTypeName((short) 1)) + "\" enable=\"2;3;4;5;6\" disable=\"1\"/>");
        sb.append("<choice value=\"" + esc(RequirementCodes.getGlobalTypeName((short) 2)) + "\" enable=\"1;2;3;4;5;6\" disable=\"\"/></formItem>");
        sb.append("<formItem type=\"string_choice\" id=\"1\" name=\"" + esc(AppContext.translator.getTerm("element.Category")) + "\" value=\""
                + (type == 10 ? "" : esc(RequirementCodes.getTypeName(type))) + "\" readOnly=\"" + (type == 10) + "\">");
        for (int i = 0; i < ChoiceValues.validCodes.length; i++)
            sb.append("<choice value=\"" + esc(RequirementCodes.getTypeName(ChoiceValues.validCodes[i])) + "\"/>");
        sb.append("</formItem>");
        sb.append("<formItem type=\"string\" id=\"2\" name=\"" + esc(AppContext.translator.getTerm("label.Name")) + "\" value=\"" + esc(row[2]) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        sb.append("<formItem type=\"html\" id=\"3\" name=\"" + esc(AppContext.translator.getTerm("label.Description")) + "\" readOnly=\"false\"><![CDATA["
                + (row[3] == null ? "" : CTextUtils.escapeStringForCDATA(row[3])) + "]]></formItem>");
        sb.append("<formItem type=\"slider_status_generic\" id=\"5\" name=\"" + esc(AppContext.translator.getTerm("label.Status")) + "\" value=\"" + esc(row[5])
                + "\" parameters=\"" + esc(RequirementCodes.encodeStatusColors(code(row[5]))) + "\" readOnly=\"false\"/>");
        sb.append("<formItem type=\"slider_string\" id=\"4\" name=\"" + esc(AppContext.translator.getTerm("label.Priority")) + "\" value=\"" + esc(row[4])
                + "\" direction=\"1\" parameters=\"" + esc(RequirementCodes.encodePriorityList()) + "\" readOnly=\"false\"/>");
        sb.append("<formItem type=\"string\" id=\"7\" name=\"" + esc(AppContext.translator.getTerm("label.Coverage")) + "\" value=\"" + esc(row[6]) + "\" readOnly=\"false\"/>");
        return node(sb.append("</form>").toString());
    }

    /** Specification form (latest revision): 0 id, 1 formal, 2 name, 3 description, 4 status, 5 priority, 6 coverage. */
    public Node getSpecDetails(String specificationId) {
        return node(specFormXml("", specificationId));
    }

    /** Specification form of one revision (see getSpecDetails). */
    public Node getSpecDetails(String specificationId, String revision) {
        return node(specFormXml(" AND d.revision = ?", specificationId, revision));
    }

    private String specFormXml(String revisionCondition, Object... values) {
        Vector rows = readRows("SELECT s.specification_id, d.specification_isFormal, s.specification_name, d.specification_description, d.priority, d.status, d.coverage"
                + " FROM table_spec s LEFT JOIN table_spec_data d ON d.specification_id = s.specification_id WHERE s.specification_id = ?"
                + revisionCondition + " ORDER BY d.revision DESC", values);
        if (rows.isEmpty()) return "<form></form>";
        String[] row = (String[]) rows.get(0);
        // status (4) and priority (5), as the panels reading this form take them: the status slider offers the workflow from the current status
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Formal", "2:string:label.Name", "3:html:label.Description", "6:string:label.Coverage"},
                new String[] {row[0], row[1], row[2], row[3], row[6]}).replace("</form>",
                "<formItem type=\"slider_status_generic\" id=\"4\" name=\"" + esc(AppContext.translator.getTerm("label.Status")) + "\" value=\"" + esc(row[5])
                + "\" parameters=\"" + esc(SpecificationUtils.statusTransitionsEncoded(code(row[5]))) + "\" readOnly=\"false\"/>"
                + "<formItem type=\"slider_string\" id=\"5\" name=\"" + esc(AppContext.translator.getTerm("label.Priority")) + "\" value=\"" + esc(row[4])
                + "\" direction=\"1\" parameters=\"" + esc(SpecificationUtils.priorityEncoded()) + "\" readOnly=\"false\"/></form>");
    }

    /** Campaign form: 0 id, 1 name, 2 description, 3 parallel execution. */
    public String getCampaignDetailsXml(String campaignId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description", "3:string:label.Parallel_execution"},
                "SELECT campaign_id, campaign_name, campaign_description, parallel_execution FROM table_camp WHERE campaign_id = ?", campaignId);
    }

    /** Coverage of the latest revision of a specification ("" when none). */
    public String getSpecificationCoverage(String specificationId) {
        return readValue("SELECT coverage FROM table_spec_data WHERE specification_id = ? ORDER BY revision DESC", specificationId);
    }

    /** Specifications linked to a requirement. */
    public String getRequirementSpecificationsXml(String requirementId) {
        return rowsXml("specifications", "specification", null, "SELECT rs.specification_id AS id, s.specification_name AS name FROM table_req_spec rs, table_spec s"
                + " WHERE rs.specification_id = s.specification_id AND rs.requirement_id = ?", requirementId);
    }

    /** Attribute values of a session, as its Attributes tables read them (see attributeValuesXml). */
    public String getAttributesXml(String sessionId) {
        return attributeValuesXml("sess", "v.campaign_session_id = ?", sessionId);
    }

    /** Attributes the tests of a campaign have, with the tests' values (see attributeValuesXml). */
    public String getCampaignAttributesXml(String campaignId) {
        return attributeValuesXml("test", "v.test_id IN (SELECT test_id FROM table_test_camp WHERE campaign_id = ?)", campaignId);
    }

    /**
     * Attribute values of tests held by table_&lt;owner&gt;_attr_&lt;type&gt; (value column
     * &lt;owner&gt;_attr_&lt;type&gt;_value), the rows the condition on v picks: one object per value
     * (typeAttr, id, testId, value, name, normalValues, testName, testUniqueId, testPath: the
     * canonical path of the test's latest revision).
     */
    private String attributeValuesXml(String owner, String condition, String id) {
        StringBuffer sql = new StringBuffer();
        String[] types = {"boolean", "integer", "string"};
        for (int i = 0; i < types.length; i++) {
            String a = "attr_" + types[i];
            sql.append(i == 0 ? "" : " UNION ALL ").append("SELECT '" + types[i] + "' AS typeAttr, a." + a + "_id AS id, v.test_id AS testId, v." + owner + "_" + a + "_value AS value,"
                    + " a." + a + "_name AS name, " + (i == 0 ? "''" : "IFNULL(a." + a + "_normal_values, '')") + " AS normalValues, t.test_name AS testName,"
                    + " CONCAT('Test', t.test_id) AS testUniqueId, IFNULL(d.test_canonicalPath, '') AS testPath FROM table_" + owner + "_" + a + " v"
                    + " JOIN table_" + a + " a ON a." + a + "_id = v." + a + "_id JOIN table_test t ON t.test_id = v.test_id" + LATEST_TEST_DATA
                    + " WHERE " + condition);
        }
        return objectsXml(sql.toString(), id, id, id);
    }

    /** Parameter values of a session (typeAttr, id, value, name, normalValues; select true, as the copy dialog ticks them). */
    public String getParamsXml(String sessionId) {
        return objectsXml("SELECT 'boolean' AS typeAttr, s.param_boolean_id AS id, s.sess_param_boolean_value AS value, p.param_boolean_name AS name, '' AS normalValues, 'true' AS `select`"
                + " FROM table_sess_param_boolean s, table_param_boolean p WHERE s.param_boolean_id = p.param_boolean_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT 'integer', s.param_integer_id, s.sess_param_integer_value, p.param_integer_name, IFNULL(p.param_integer_normal_values, ''), 'true'"
                + " FROM table_sess_param_integer s, table_param_integer p WHERE s.param_integer_id = p.param_integer_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT 'string', s.param_string_id, s.sess_param_string_value, p.param_string_name, IFNULL(p.param_string_normal_values, ''), 'true'"
                + " FROM table_sess_param_string s, table_param_string p WHERE s.param_string_id = p.param_string_id AND s.campaign_session_id = ?",
                sessionId, sessionId, sessionId);
    }

    /** Parameter values of a testcase (typeAttr, id, name, value). */
    public String getTestcaseParamsXml(String caseId) {
        return objectsXml("SELECT 'boolean' AS typeAttr, p.param_boolean_id AS id, p.param_boolean_name AS name, c.testcase_param_boolean_value AS value"
                + " FROM table_case_param_boolean c, table_param_boolean p WHERE c.param_boolean_id = p.param_boolean_id AND c.case_id = ?"
                + " UNION ALL SELECT 'integer', p.param_integer_id, p.param_integer_name, c.testcase_param_integer_value"
                + " FROM table_case_param_integer c, table_param_integer p WHERE c.param_integer_id = p.param_integer_id AND c.case_id = ?"
                + " UNION ALL SELECT 'string', p.param_string_id, p.param_string_name, c.testcase_param_string_value"
                + " FROM table_case_param_string c, table_param_string p WHERE c.param_string_id = p.param_string_id AND c.case_id = ?", caseId, caseId, caseId);
    }

    /** Every parameter (typeAttr, id, name, normal and invalid values), not selected, with an empty value (0 for a boolean). */
    public String getParamsXml() {
        return objectsXml("SELECT 'boolean' AS typeAttr, param_boolean_id AS id, param_boolean_name AS name, '' AS normalValues, '' AS invalidValues, '0' AS value, 'false' AS `select` FROM table_param_boolean"
                + " UNION ALL SELECT 'integer', param_integer_id, param_integer_name, IFNULL(param_integer_normal_values, ''), IFNULL(param_integer_invalid_values, ''), '', 'false' FROM table_param_integer"
                + " UNION ALL SELECT 'string', param_string_id, param_string_name, IFNULL(param_string_normal_values, ''), IFNULL(param_string_invalid_values, ''), '', 'false' FROM table_param_string");
    }

    /** Requirements linked to a test. */
    public String getLinkedRequirementsXml(String testId) {
        return objectsXml("SELECT requirement_id AS id FROM table_req_test WHERE test_id = ?", testId);
    }

    /** Tests linked to a requirement. */
    public String getTestTreeXml(String requirementId) {
        return objectsXml("SELECT test_id AS id FROM table_req_test WHERE requirement_id = ?", requirementId);
    }

    /** Folder and every folder below it, as the CTE sub (id). */
    private static final String FOLDER_AND_BELOW = "WITH RECURSIVE sub (id) AS (SELECT folder_id FROM table_folder WHERE folder_id = ?"
            + " UNION SELECT f.folder_id FROM table_folder f JOIN sub ON f.folder_id_2 = sub.id AND f.folder_id <> f.folder_id_2) ";

    /** Tests under a folder (at any depth). */
    public String getLinkedTestsXml(String folderId) {
        return objectsXml(FOLDER_AND_BELOW + "SELECT t.test_id AS id FROM sub, table_test t WHERE t.folder_id = sub.id", folderId);
    }

    /** Specifications linked to a test. */
    public String getDefinedTestSpecsXml(String testId) {
        return objectsXml("SELECT specification_id AS id FROM table_spec_test WHERE test_id = ?", testId);
    }

    /** Specifications linked to a test, as specification elements (a test's Coverage > Specifications tab). */
    public String getCoverageSpecsXml(String testId) {
        return rowsXml("specifications", "specification", null, "SELECT specification_id AS id FROM table_spec_test WHERE test_id = ?", testId);
    }

    /** Requirements reached from a test through its specifications. */
    public String getTestedRequirementsXml(String testId) {
        return objectsXml("SELECT DISTINCT rs.requirement_id AS id FROM table_req_spec rs, table_spec_test st WHERE rs.specification_id = st.specification_id AND st.test_id = ?", testId);
    }

    /** Requirements of a test, linked directly or through its specifications. */
    public String getTestedRequirementsTreeXml(String testId) {
        return objectsXml("SELECT requirement_id AS id FROM table_req_test WHERE test_id = ? UNION SELECT rs.requirement_id FROM table_req_spec rs, table_spec_test st"
                + " WHERE rs.specification_id = st.specification_id AND st.test_id = ?", testId, testId);
    }

    /** Tests linked to a specification, as test elements (a specification's Coverage > Tests tab). */
    public String getCoveringTests(String specificationId) {
        return rowsXml("tests", "test", null, "SELECT test_id AS id FROM table_spec_test WHERE specification_id = ?", specificationId);
    }

    /** Tests under a folder (at any depth) that cover a specification. */
    public String getTestComponentsDiffXml(String folderId) {
        return objectsXml(FOLDER_AND_BELOW + "SELECT t.test_id AS id FROM sub, table_test t WHERE t.folder_id = sub.id"
                + " AND EXISTS (SELECT 1 FROM table_spec_test st WHERE st.test_id = t.test_id)", folderId);
    }

    /** Tests under a folder (at any depth) that cover a requirement, directly or through a specification. */
    public String getTestComponentDetailsXml(String folderId) {
        return objectsXml(FOLDER_AND_BELOW + "SELECT t.test_id AS id FROM sub, table_test t WHERE t.folder_id = sub.id AND (EXISTS (SELECT 1 FROM table_req_test rt WHERE rt.test_id = t.test_id)"
                + " OR EXISTS (SELECT 1 FROM table_spec_test st, table_req_spec rs WHERE st.specification_id = rs.specification_id AND st.test_id = t.test_id))", folderId);
    }

    /** Requirements under a folder (at any depth) whose latest revision is fully covered. */
    public String getCoveredRequirementsXml(String folderId) {
        return requirementsUnderXml(folderId, "d.coverage >= 100");
    }

    /** Requirements under a folder (at any depth) whose latest revision is partly covered. */
    public String getPartiallyCoveredRequirementsXml(String folderId) {
        return requirementsUnderXml(folderId, "d.coverage > 0 AND d.coverage < 100");
    }

    /** Requirements under a folder (at any depth) whose latest revision (d) meets a condition. */
    private String requirementsUnderXml(String folderId, String condition) {
        return objectsXml(FOLDER_AND_BELOW + "SELECT r.requirement_id AS id FROM sub, table_req_int r, table_req_int_data d WHERE r.folder_id = sub.id AND d.requirement_id = r.requirement_id"
                + " AND d.revision = (SELECT MAX(revision) FROM table_req_int_data WHERE requirement_id = d.requirement_id) AND " + condition, folderId);
    }

    /** Items of a table (table_req_int, table_spec) under a folder (at any depth), by their id column; with a link table, only the items it links. */
    public String getItemsUnderXml(String folderId, String table, String idColumn, String linkTable) {
        return objectsXml(FOLDER_AND_BELOW + "SELECT i." + idColumn + " AS id FROM sub, " + table + " i WHERE i.folder_id = sub.id"
                + (linkTable == null ? "" : " AND EXISTS (SELECT 1 FROM " + linkTable + " l WHERE l." + idColumn + " = i." + idColumn + ")"), folderId);
    }

    /** SUTs reached from a specification through its requirements. */
    public String getCoveredParts(String specificationId) {
        return objectsXml("SELECT DISTINCT sr.sut_id AS id FROM table_sut_req sr, table_req_spec rs WHERE sr.requirement_id = rs.requirement_id AND rs.specification_id = ?",
                specificationId);
    }

    /** Requirements linked to a specification. */
    public String getCoveredRequirements(String specificationId) {
        return objectsXml("SELECT requirement_id AS id FROM table_req_spec WHERE specification_id = ?", specificationId);
    }

    /** Attachments of the folders above a specification. */
    public String getLinks(String specificationId) {
        return inheritedAttachmentsXml("table_spec", "specification_id", "folder_id", specificationId);
    }

    /** Defects raised on executions of the tests linked to a requirement. */
    public String getLinkedDefects(String requirementId) {
        return objectsXml("SELECT DISTINCT ted.defect_id AS id FROM table_req_test rt, table_test_exec te, table_test_exec_def ted"
                + " WHERE rt.test_id = te.test_id AND te.test_exec_id = ted.test_exec_id AND rt.requirement_id = ?", requirementId);
    }

    /** Defects raised on executions of the tests linked to a specification. */
    public String getSpecificationDefectsXml(String specificationId) {
        return objectsXml("SELECT DISTINCT ted.defect_id AS id FROM table_spec_test st, table_test_exec te, table_test_exec_def ted"
                + " WHERE st.test_id = te.test_id AND te.test_exec_id = ted.test_exec_id AND st.specification_id = ?", specificationId);
    }

    /** Defects raised on executions of a test. */
    public String getDefectsXml(String testId) {
        return objectsXml("SELECT DISTINCT ted.defect_id AS id FROM table_test_exec te, table_test_exec_def ted WHERE te.test_exec_id = ted.test_exec_id AND te.test_id = ?", testId);
    }

    /** Defects raised on the test executions of a session. */
    public String getSessionDefectsXml(String sessionId) {
        return objectsXml("SELECT DISTINCT ted.defect_id AS id FROM table_test_exec te, table_test_exec_def ted WHERE te.test_exec_id = ted.test_exec_id"
                + " AND te.campaign_session_id = ?", sessionId);
    }

    /** Specifications all of whose tests are in a campaign. */
    public String getSpecificationCoverageXml(String campaignId) {
        return objectsXml("SELECT st.specification_id AS id FROM table_spec_test st LEFT JOIN table_test_camp tc ON tc.test_id = st.test_id AND tc.campaign_id = ?"
                + " GROUP BY st.specification_id HAVING COUNT(tc.test_id) = COUNT(*)", campaignId);
    }

    /** Specifications some but not all of whose tests are in a campaign. */
    public String getSpecificationLinksXml(String campaignId) {
        return objectsXml("SELECT st.specification_id AS id FROM table_spec_test st LEFT JOIN table_test_camp tc ON tc.test_id = st.test_id AND tc.campaign_id = ?"
                + " GROUP BY st.specification_id HAVING COUNT(tc.test_id) > 0 AND COUNT(tc.test_id) < COUNT(*)", campaignId);
    }

    /** Requirements all of whose tests are in a campaign. */
    public String getRequirementCoverageXml(String campaignId) {
        return objectsXml("SELECT rt.requirement_id AS id FROM table_req_test rt LEFT JOIN table_test_camp tc ON tc.test_id = rt.test_id AND tc.campaign_id = ?"
                + " GROUP BY rt.requirement_id HAVING COUNT(tc.test_id) = COUNT(*)", campaignId);
    }

    /** Requirements some but not all of whose tests are in a campaign. */
    public String getRequirementLinksXml(String campaignId) {
        return objectsXml("SELECT rt.requirement_id AS id FROM table_req_test rt LEFT JOIN table_test_camp tc ON tc.test_id = rt.test_id AND tc.campaign_id = ?"
                + " GROUP BY rt.requirement_id HAVING COUNT(tc.test_id) > 0 AND COUNT(tc.test_id) < COUNT(*)", campaignId);
    }

    /**
     * Attachments of the folders above an item (its folder and that folder's parents), as the
     * inherited list of the attachment panels. folderColumn is the item table's column holding the
     * folder to start from.
     */
    private String inheritedAttachmentsXml(String table, String idColumn, String folderColumn, String id) {
        return objectsXml("WITH RECURSIVE up (id) AS (SELECT " + folderColumn + " FROM " + table + " WHERE " + idColumn + " = ?"
                + " UNION SELECT f.folder_id_2 FROM table_folder f JOIN up ON f.folder_id = up.id WHERE f.folder_id_2 <> f.folder_id)"
                + " SELECT a.attachment_id AS id, f.folder_id AS containerId, 3 AS containerType, f.folder_name AS containerPath,"
                + " CONCAT('Folder', f.folder_id) AS containerUniqueId, a.attachment_name AS name, d.size_data AS size, d.date_submitted AS dateSubmitted,"
                + " IFNULL(u.user_name, '') AS lastAuthor, d.revision AS revision, IF(a.locked_by IS NULL, 'false', 'true') AS locked, IFNULL(l.user_name, '') AS lockedBy"
                + " FROM up JOIN table_folder f ON f.folder_id = up.id"
                + " JOIN table_folder_attach a ON a.folder_id = f.folder_id JOIN table_folder_attach_data d ON d.attachment_id = a.attachment_id"
                + " AND d.revision = (SELECT MAX(revision) FROM table_folder_attach_data WHERE attachment_id = a.attachment_id)"
                + " LEFT JOIN table_user u ON u.user_id = d.author_id LEFT JOIN table_user l ON l.user_id = a.locked_by ORDER BY a.attachment_name", id);
    }

    public String getAttachmentFoldersXml(String campaignId) {
        return inheritedAttachmentsXml("table_camp", "campaign_id", "folder_id", campaignId);
    }

    public String getAttachmentListXml(String sutId) {
        return inheritedAttachmentsXml("table_sut", "sut_id", "folder_id", sutId);
    }

    public String getAttachmentsDataXml(String testId) {
        return inheritedAttachmentsXml("table_test", "test_id", "folder_id", testId);
    }

    /** Attachments of the folders above a folder. */
    public String getAttachmentsPresentationXml(String folderId) {
        return inheritedAttachmentsXml("table_folder", "folder_id", "folder_id_2", folderId);
    }

    /**
     * Form items of the custom fields of a kind of item (source type), in their position order:
     * ids from 1000, sourceId the custom field, values the defaults when withDefaults.
     */
    public String getCustomFieldsFormXml(short sourceType, boolean withDefaults) {
        Vector rows = readRows("SELECT 'string', cust_string_id, cust_string_name, cust_string_mandatory, cust_string_default_value, position FROM table_cust_string WHERE cust_string_source_type = ?"
                + " UNION ALL SELECT 'string', cust_integer_id, cust_integer_name, cust_integer_mandatory, cust_integer_default_value, position FROM table_cust_integer WHERE cust_integer_source_type = ?"
                + " UNION ALL SELECT 'html', cust_html_id, cust_html_name, cust_html_mandatory, cust_html_default_value, position FROM table_cust_html WHERE cust_html_source_type = ?"
                + " UNION ALL SELECT 'string', cust_boolean_id, cust_boolean_name, 0, cust_boolean_default_value, position FROM table_cust_boolean WHERE cust_boolean_source_type = ?"
                + " UNION ALL SELECT 'string', cust_choice_id, cust_choice_name, 0, cust_choice_default_value, position FROM table_cust_choice WHERE cust_choice_source_type = ?"
                + " ORDER BY 6", (int) sourceType, (int) sourceType, (int) sourceType, (int) sourceType, (int) sourceType);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            sb.append("<formItem id=\"").append(1000 + i).append("\" type=\"").append(row[0]).append("\" sourceId=\"").append(row[1])
              .append("\" name=\"").append(esc(row[2])).append("\" mandatory=\"").append("1".equals(row[3])).append("\" value=\"")
              .append(withDefaults ? esc(row[4]) : "").append("\" readOnly=\"false\"/>");
        }
        return sb.toString();
    }

    /** Values a saved search sets for the custom fields of a kind, named as its tables are (cust_string ... cust_choice): id, value. */
    public String getCustomFieldXml(String searchId, String kind) {
        String kindName = kind.toLowerCase();
        return objectsXml("SELECT " + kindName + "_id AS id, value FROM table_search_" + kindName + " WHERE search_id = ?", searchId);
    }

    /** Editor type of the latest content of a testcase. */
    public String getProcedureType(String caseId) {
        return readValue("SELECT d.editor_type FROM table_case_case_data cc, table_case_data d WHERE cc.data_id = d.data_id AND cc.case_id = ? ORDER BY d.data_id DESC", caseId);
    }

    /** Steps (procedure) of the latest content of a testcase. */
    public String getProcedure(String caseId) {
        return readValue("SELECT d.testcase_steps FROM table_case_case_data cc, table_case_data d WHERE cc.data_id = d.data_id AND cc.case_id = ? ORDER BY d.data_id DESC", caseId);
    }

    /** Agents of a session (id, name, synchronization, number of instances), as the session's agent panels read them. */
    public String getSessionXml(String sessionId) {
        return rowsXml("agents", "agent", null, "SELECT i.agent_id AS id, a.agent_name AS name, MAX(i.sync_type) AS synchronization, COUNT(*) AS nbInstances"
                + " FROM table_instance i, table_agent a WHERE i.agent_id = a.agent_id AND i.campaign_session_id = ? GROUP BY i.agent_id, a.agent_name ORDER BY i.agent_id", sessionId);
    }

    /**
     * Launcher configurations of a session: configuration elements (id, name, categoryId,
     * categoryName, jarName) holding the configuration data as text.
     */
    public String getConfigurationsXml(String sessionId) {
        return textRowsXml("configurations", "configuration", "SELECT c.conf_id AS id, c.conf_name AS name, cat.category_id AS categoryId, cat.category_name AS categoryName,"
                + " c.jar_name AS jarName, c.conf_data FROM table_sess_conf sc, table_conf c, table_category cat"
                + " WHERE sc.conf_id = c.conf_id AND sc.category_id = cat.category_id AND sc.campaign_session_id = ?", sessionId);
    }

    /** Configuration data stored for a launcher under a name ("" when none). */
    public String getLauncherConfiguration(String jarName, String confName) {
        return readValue("SELECT conf_data FROM table_conf WHERE jar_name = ? AND conf_name = ?", jarName, confName);
    }

    /** Folder holding a defect. */
    public String getDefectVersionId(String defectId) {
        return readValue("SELECT folder_id FROM table_def_int WHERE defect_id = ?", defectId);
    }

    /** Testcase executions of a session with status; the text holds the stored message. */
    public String getSessionTestcasesXml(String sessionId, String token) {
        return textRowsXml("testcases", "testcase", "SELECT case_id AS id, testcase_exec_result AS status, testcase_exec_message FROM table_case_exec"
                + " WHERE campaign_session_id = ?", sessionId);
    }

    /** Category of a folder, as one object element. */
    public String getLinkedCategoryXml(String folderId) {
        return objectsXml("SELECT category_id AS id FROM table_folder WHERE folder_id = ?", folderId).replaceFirst("^<objects>", "").replaceFirst("</objects>$", "");
    }

    /** Category of the folder of a test, as one object element. */
    public String getParentCategoryXml(String testId) {
        return objectsXml("SELECT c.category_id AS id, c.category_name AS name FROM table_test t, table_folder f, table_category c WHERE t.folder_id = f.folder_id"
                + " AND f.category_id = c.category_id AND t.test_id = ?", testId).replaceFirst("^<objects>", "").replaceFirst("</objects>$", "");
    }

    /** Testcase executions of a test in a session (id, status). */
    public String getTestcasesXml(String testId, String sessionId) {
        return rowsXml("testcases", "testcase", null, "SELECT ce.case_id AS id, ce.testcase_exec_result AS status, i.agent_id AS agentId, i.instance_index AS instance"
                + " FROM table_case_exec ce, table_case c, table_instance i WHERE ce.case_id = c.case_id AND ce.instance_id = i.instance_id AND c.test_id = ?"
                + " AND ce.campaign_session_id = ?", testId, sessionId);
    }

    /** Campaigns holding a test. */
    public String getCampaignsXml(String testId) {
        return rowsXml("campaigns", "campaign", null, "SELECT c.campaign_id AS id, c.campaign_name AS name FROM table_test_camp tc, table_camp c"
                + " WHERE tc.campaign_id = c.campaign_id AND tc.test_id = ?", testId);
    }

    /** Testcase execution of a case in a session by an agent's instance. */
    public String getExecutionId(String sessionId, String caseId, String agentId, String instanceIndex) {
        return readValue("SELECT ce.testcase_exec_id FROM table_case_exec ce, table_instance i WHERE ce.instance_id = i.instance_id AND ce.campaign_session_id = ?"
                + " AND ce.case_id = ? AND i.agent_id = ? AND i.instance_index = ?", sessionId, caseId, agentId, instanceIndex);
    }

    /** Stored message (the execution steps) of a testcase execution. */
    public String getMessagesXml(String testcaseExecId) {
        String message = readValue("SELECT testcase_exec_message FROM table_case_exec WHERE testcase_exec_id = ?", testcaseExecId);
        return message.length() > 0 ? message : "<message></message>";
    }

    /**
     * Results of the tests run by a campaign's sessions between two dates, as a chart (as
     * getResultsXml): one slice per session with value1 passed, value2 failed, value3 other.
     */
    public String getTestStatisticsXml(String campaignId, Calendar from, Calendar to) {
        return campaignResultsXml("table_test_exec", "test_exec_result", "SUM(e.test_exec_result NOT IN (1, 2)) AS value3", campaignId, from, to);
    }

    /** Stored test and testcase counts of a category between two dates, with their developed and authored shares (0 to 1). */
    public String getCategoryStatisticsXml(String categoryId, Calendar from, Calendar to) {
        return rowsXml("list", "stat", null, "SELECT DATE_FORMAT(date_submitted, '%Y-%m-%d %H:%i:%s') AS date, nb_tests AS nbTests, nb_cases AS nbTestcases,"
                + " nb_tests_developed AS nbTestsDeveloped, nb_tests_authored AS nbTestsAuthored, nb_cases_developed AS nbTestcasesDeveloped, nb_cases_authored AS nbTestcasesAuthored,"
                + " IF(nb_tests = 0, 0, nb_tests_developed / nb_tests) AS percentageTestsDeveloped, IF(nb_tests = 0, 0, nb_tests_authored / nb_tests) AS percentageTestsAuthored,"
                + " IF(nb_cases = 0, 0, nb_cases_developed / nb_cases) AS percentageTestcasesDeveloped, IF(nb_cases = 0, 0, nb_cases_authored / nb_cases) AS percentageTestcasesAuthored"
                + " FROM table_category_stat WHERE category_id = ? AND date_submitted >= ? AND date_submitted <= ? ORDER BY date_submitted", categoryId,
                new Timestamp(from.getTimeInMillis()), new Timestamp(to.getTimeInMillis()));
    }

    /**
     * Results of the testcases run by a campaign's sessions between two dates, as a chart (as
     * getAgentResultsXml): one slice per session with value1 passed, value2 failed, value3
     * relative, value4 not executed.
     */
    public String getTestcaseStatisticsXml(String campaignId, Calendar from, Calendar to) {
        return campaignResultsXml("table_case_exec", "testcase_exec_result", "SUM(e.testcase_exec_result = 3) AS value3, SUM(e.testcase_exec_result NOT IN (1, 2, 3)) AS value4",
                campaignId, from, to);
    }

    private String campaignResultsXml(String table, String result, String others, String campaignId, Calendar from, Calendar to) {
        return rowsXml("chart", "slice", null, "SELECT MIN(e.timestamp) AS timestamp, SUM(e." + result + " = 1) AS value1, SUM(e." + result + " = 2) AS value2, " + others
                + " FROM " + table + " e, table_sess s WHERE e.campaign_session_id = s.campaign_session_id AND s.campaign_id = ? AND e.timestamp >= ? AND e.timestamp <= ?"
                + " GROUP BY s.campaign_session_id ORDER BY 1", campaignId, Long.valueOf(from.getTimeInMillis()), Long.valueOf(to.getTimeInMillis()));
    }

    /** Requirements of a SUT. */
    public String getSutRequestXml(String sutId) {
        return objectsXml("SELECT requirement_id AS id FROM table_sut_req WHERE sut_id = ?", sutId);
    }

    /** Specifications reached from a SUT through its requirements. */
    public String getSpecResultXml(String sutId) {
        return objectsXml("SELECT DISTINCT rs.specification_id AS id FROM table_sut_req sr, table_req_spec rs WHERE sr.requirement_id = rs.requirement_id AND sr.sut_id = ?", sutId);
    }

    /** Tests reached from a SUT through its requirements. */
    public String getSutDisplayXml(String sutId) {
        return objectsXml("SELECT DISTINCT rt.test_id AS id FROM table_sut_req sr, table_req_test rt WHERE sr.requirement_id = rt.requirement_id AND sr.sut_id = ?", sutId);
    }

    /** Defects linked to a SUT (any kind of link). */
    public String getFoundAllDefectsXml(String sutId) {
        return objectsXml("SELECT DISTINCT defect_id AS id FROM table_def_int_sut WHERE sut_id = ?", sutId);
    }

    /** Defects linked to a SUT through failed tests of its sessions (link type 1). */
    public String getFoundThroughFailedTestXml(String sutId) {
        return objectsXml("SELECT defect_id AS id FROM table_def_int_sut WHERE type = 1 AND sut_id = ?", sutId);
    }

    /** Defects fixed in a SUT (link type 2). */
    public String getFixedDefectsXml(String sutId) {
        return objectsXml("SELECT defect_id AS id FROM table_def_int_sut WHERE type = 2 AND sut_id = ?", sutId);
    }

    /** Coverage of the latest revision of a requirement. */
    public String getCoverage(String requirementId) {
        return readValue("SELECT coverage FROM table_req_int_data WHERE requirement_id = ? ORDER BY revision DESC", requirementId);
    }

    /** Mean coverage of the latest revisions of the specifications of a requirement. */
    public String getLifecycleCoverage(String requirementId) {
        return readValue("SELECT ROUND(IFNULL(AVG(d.coverage), 0)) FROM table_req_spec rs, table_spec_data d WHERE rs.specification_id = d.specification_id"
                + " AND rs.requirement_id = ? AND d.revision = (SELECT MAX(revision) FROM table_spec_data WHERE specification_id = d.specification_id)", requirementId);
    }

    public String getRequirementRevision(String requirementId) {
        return latestRevision("table_req_int_data", "requirement_id", requirementId);
    }

    /** User profiles (id, name, content = the encoded rights). */
    public String getProfilesXml() {
        return objectsXml("SELECT userprofile_id AS id, userprofile_name AS name, rights AS content FROM table_userprofile ORDER BY userprofile_name");
    }

    /** Exploratory sessions with their latest data. */
    public String getExplorationsXml(Vector explIds) {
        return rowsXml("list", "object", null, "SELECT e.expl_id AS id, e.expl_name AS name, e.sut_id AS sutId, e.tester_id AS testerId, e.status,"
                + " e.startDate AS startDate, e.stopDate AS stopDate, d.priority, IFNULL(d.percent_setup, 0) AS percent_setup, IFNULL(d.percent_exec, 0) AS percent_exec,"
                + " IFNULL(d.percent_report, 0) AS percent_report, IFNULL(d.percent_other, 0) AS percent_other, IFNULL(d.cumul_runtime, 0) AS cumul_runtime FROM table_expl e"
                + " LEFT JOIN table_expl_data d ON d.expl_id = e.expl_id AND d.revision = (SELECT MAX(revision) FROM table_expl_data WHERE expl_id = e.expl_id)"
                + " WHERE e.expl_id IN (" + marks(explIds.size()) + ")", explIds.toArray());
    }

    /** Author of a test ("" when none). */
    public String getAuthorXml(String testId) {
        return readValue("SELECT author_id FROM table_test WHERE test_id = ?", testId);
    }

    public String getDeveloperXml(String testId) {
        return readValue("SELECT developer_id FROM table_test WHERE test_id = ?", testId);
    }

    /** Test scope form, as in the create dialog: 0 prerequisites, 1 description (latest revision). */
    public String getScopeXml(String testId) {
        return formXml(new String[] {"0:html:label.Prerequisites", "1:html:label.Description"},
                "SELECT d.test_prerequisites, d.test_description FROM table_test t LEFT JOIN table_test_data d ON d.test_id = t.test_id"
                + " WHERE t.test_id = ? ORDER BY d.revision DESC", testId);
    }

    /** Executions of a test: session, dates, SUT, agent, instance and result of each. */
    public String getHistoryXml(String testId) {
        return executionHistoryXml("table_test_exec", "test_exec_result", "test_id", testId);
    }

    /**
     * Execution history rows (session, SUT and agent with their tree ids, instance, result) of a
     * test or testcase, from an execution table.
     */
    private String executionHistoryXml(String table, String resultColumn, String idColumn, String id) {
        return objectsXml("SELECT s.campaign_session_name AS campaignSessionName, CONCAT('CampaignSession', s.campaign_session_id) AS campaignSessionUniqueId,"
                + " s.campaign_session_startDate AS startDate, IFNULL(s.campaign_session_stopDate, '') AS stopDate, IFNULL(u.sut_name, '') AS sutName,"
                + " CONCAT('Sut', IFNULL(s.sut_id, '')) AS sutUniqueId, a.agent_name AS agentName, CONCAT('Agent', a.agent_id) AS agentUniqueId,"
                + " i.instance_index AS instanceIndex, x." + resultColumn + " AS result FROM " + table + " x JOIN table_sess s ON s.campaign_session_id = x.campaign_session_id"
                + " JOIN table_instance i ON i.instance_id = x.instance_id JOIN table_agent a ON a.agent_id = i.agent_id LEFT JOIN table_sut u ON u.sut_id = s.sut_id"
                + " WHERE x." + idColumn + " = ? ORDER BY x.timestamp DESC", id);
    }

    /** Every attribute (typeAttr, id, name, dynamic, normal values). */
    public String getAttributeTypesXml() {
        return objectsXml("SELECT 'boolean' AS typeAttr, attr_boolean_id AS id, attr_boolean_name AS name, dynamic, '' AS normalValues FROM table_attr_boolean"
                + " UNION ALL SELECT 'integer', attr_integer_id, attr_integer_name, dynamic, IFNULL(attr_integer_normal_values, '') FROM table_attr_integer"
                + " UNION ALL SELECT 'string', attr_string_id, attr_string_name, dynamic, IFNULL(attr_string_normal_values, '') FROM table_attr_string");
    }

    /** Attribute values of a test (type, typeAttr, id, value). */
    public String getAttributeValuesXml(String testId) {
        return objectsXml("SELECT 'attribute' AS type, 'boolean' AS typeAttr, attr_boolean_id AS id, test_attr_boolean_value AS value FROM table_test_attr_boolean WHERE test_id = ?"
                + " UNION ALL SELECT 'attribute', 'integer', attr_integer_id, test_attr_integer_value FROM table_test_attr_integer WHERE test_id = ?"
                + " UNION ALL SELECT 'attribute', 'string', attr_string_id, test_attr_string_value FROM table_test_attr_string WHERE test_id = ?", testId, testId, testId);
    }

    /** Tests a test depends on. */
    public String getCoverageTestsXml(String testId) {
        return objectsXml("SELECT dependsFromTest_id AS id FROM table_test_dependencies WHERE test_id = ?", testId);
    }

    public String getTestVersion(String testId) {
        return latestRevision("table_test_data", "test_id", testId);
    }

    /**
     * Folder elements of the ancestors of a folder around its export or filter: the outermost
     * ancestor opens first in before, its closing tag comes last in after. The maps are the callers'
     * folder snapshots (FolderTreeLoader.executeMapQuery 1001 and 1000); the chain is read from the
     * folder table itself.
     */
    public void buildAncestorNodes(HashMap nodes, HashMap parents, StringBuffer before, StringBuffer after, int folderId, int type) {
        Vector rows = readRows("WITH RECURSIVE up (id, depth) AS (SELECT folder_id_2, 1 FROM table_folder WHERE folder_id = ? AND folder_id_2 <> folder_id"
                + " UNION ALL SELECT f.folder_id_2, up.depth + 1 FROM table_folder f JOIN up ON f.folder_id = up.id WHERE f.folder_id_2 <> f.folder_id)"
                + " SELECT f.folder_id, f.folder_name FROM up, table_folder f WHERE f.folder_id = up.id ORDER BY up.depth DESC", folderId);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            before.append("<folder id=\"").append(esc(row[0])).append("\" name=\"").append(esc(row[1])).append("\" type=\"").append(type).append("\">");
            after.append("</folder>");
        }
    }

    /** Parameter values of the testcases of a session's campaign: case id (Integer) to a VectorDescriptor of CParam. */
    public HashMap getTestcaseParamValues(String sessionId) {
        HashMap map = new HashMap();
        Vector rows = readRows("SELECT c.case_id, 'boolean', p.param_boolean_id, p.param_boolean_name, c.testcase_param_boolean_value"
                + " FROM table_case_param_boolean c, table_param_boolean p, table_case tc, table_test_camp t, table_sess s WHERE c.param_boolean_id = p.param_boolean_id"
                + " AND c.case_id = tc.case_id AND tc.test_id = t.test_id AND t.campaign_id = s.campaign_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT c.case_id, 'integer', p.param_integer_id, p.param_integer_name, c.testcase_param_integer_value"
                + " FROM table_case_param_integer c, table_param_integer p, table_case tc, table_test_camp t, table_sess s WHERE c.param_integer_id = p.param_integer_id"
                + " AND c.case_id = tc.case_id AND tc.test_id = t.test_id AND t.campaign_id = s.campaign_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT c.case_id, 'string', p.param_string_id, p.param_string_name, c.testcase_param_string_value"
                + " FROM table_case_param_string c, table_param_string p, table_case tc, table_test_camp t, table_sess s WHERE c.param_string_id = p.param_string_id"
                + " AND c.case_id = tc.case_id AND tc.test_id = t.test_id AND t.campaign_id = s.campaign_id AND s.campaign_session_id = ?", sessionId, sessionId, sessionId);
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            Integer caseId = Integer.valueOf(r[0]);
            VectorDescriptor d = (VectorDescriptor) map.get(caseId);
            if (d == null) map.put(caseId, d = new VectorDescriptor(new Vector()));
            d.items.add(new CParam(r[1], Integer.parseInt(r[2]), r[3], r[4] == null ? "" : r[4], false));
        }
        return map;
    }

    /** Testcase executions of a test in a session by the instance of that index. */
    public String getTestcasesXmlForCell(String testId, String sessionId, String instanceIndex, String column) {
        return rowsXml("testcases", "testcase", null, "SELECT ce.case_id AS id, ce.testcase_exec_result AS status FROM table_case_exec ce, table_case c, table_instance i"
                + " WHERE ce.case_id = c.case_id AND ce.instance_id = i.instance_id AND c.test_id = ? AND ce.campaign_session_id = ? AND i.instance_index = ?",
                testId, sessionId, instanceIndex);
    }

    /** Sessions in which executions of a test raised a defect (as AbstractSqlEngine.getCampaignSessions). */
    public String getObjectsXml(String testId, String defectId) {
        return rowsXml("list", "campaign_session", null, "SELECT DISTINCT te.campaign_session_id AS id FROM table_test_exec te, table_test_exec_def ted"
                + " WHERE te.test_exec_id = ted.test_exec_id AND ted.defect_id = ? AND te.test_id = ?", defectId, testId);
    }

    /** Testcases given comma-separated that have no result yet in a campaign session's instance (TestSessionHelper.finalizeSession). */
    public String getObjectsXml(String campaignId, String sessionId, String caseIds) {
        Object[] ids = split(caseIds);
        Object[] values = new Object[ids.length + 2];
        System.arraycopy(ids, 0, values, 0, ids.length);
        values[ids.length] = campaignId;
        values[ids.length + 1] = sessionId;
        return objectsXml("SELECT c.case_id AS id FROM table_case c WHERE c.case_id IN (" + marks(ids.length) + ") AND NOT EXISTS (SELECT 1 FROM table_case_exec ce"
                + " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = ? AND ce.instance_id = ?)", values);
    }

    /** Attributes usable as operands of a search expression. */
    public String getOperandsXml() {
        return objectsXml("SELECT 'attribute' AS type, 'boolean' AS typeAttr, attr_boolean_name AS name FROM table_attr_boolean"
                + " UNION ALL SELECT 'attribute', 'integer', attr_integer_name FROM table_attr_integer"
                + " UNION ALL SELECT 'attribute', 'string', attr_string_name FROM table_attr_string");
    }

    /**
     * Results of tests in a period as a chart: one slice per session (timestamp of its first
     * execution) with value1 passed, value2 failed, value3 other; sutId -1 for every SUT.
     */
    public String getResultsXml(Calendar from, Calendar to, Vector testIds, int sutId) {
        return resultsChartXml("table_test_exec", "test_exec_result", "test_id", "SUM(e.test_exec_result NOT IN (1, 2)) AS value3", from, to, testIds, sutId);
    }

    /**
     * Results of testcases in a period as a chart: one slice per session with value1 passed,
     * value2 failed, value3 relative, value4 not executed (the other results).
     */
    public String getAgentResultsXml(Calendar from, Calendar to, Vector testcaseIds, int sutId) {
        return resultsChartXml("table_case_exec", "testcase_exec_result", "case_id", "SUM(e.testcase_exec_result = 3) AS value3, SUM(e.testcase_exec_result NOT IN (1, 2, 3)) AS value4",
                from, to, testcaseIds, sutId);
    }

    private String resultsChartXml(String table, String result, String idColumn, String others, Calendar from, Calendar to, Vector ids, int sutId) {
        Vector values = new Vector();
        values.add(Long.valueOf(from.getTimeInMillis()));
        values.add(Long.valueOf(to.getTimeInMillis()));
        values.add(Integer.valueOf(sutId));
        values.add(Integer.valueOf(sutId));
        values.addAll(ids);
        return rowsXml("chart", "slice", null, "SELECT MIN(e.timestamp) AS timestamp, SUM(e." + result + " = 1) AS value1, SUM(e." + result + " = 2) AS value2, "
                + others + " FROM " + table + " e, table_sess s"
                + " WHERE e.campaign_session_id = s.campaign_session_id AND e.timestamp >= ? AND e.timestamp <= ? AND (? = -1 OR s.sut_id = ?)"
                + " AND e." + idColumn + " IN (" + marks(ids.size()) + ") GROUP BY s.campaign_session_id ORDER BY 1", values.toArray());
    }

    /** Tests the given tests depend on. */
    public String getFromTestsXml(Vector testIds) {
        return objectsXml("SELECT DISTINCT dependsFromTest_id AS id FROM table_test_dependencies WHERE test_id IN (" + marks(testIds.size()) + ")", testIds.toArray());
    }

    /** Tests depending on the given tests. */
    public String getToTestsXml(Vector testIds) {
        return objectsXml("SELECT DISTINCT test_id AS id FROM table_test_dependencies WHERE dependsFromTest_id IN (" + marks(testIds.size()) + ")", testIds.toArray());
    }

    /** Project form: 0 id, 1 name, 2 description, 3 focus ratio. */
    public String getProjectDetails(String projectId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description", "3:string:label.Focus_ratio"},
                "SELECT project_id, project_name, project_description, focus_ratio FROM table_project WHERE project_id = ?", projectId);
    }

    public String getProjectManagers(String projectId) {
        return rowsXml("users", "user", null, "SELECT m.user_id AS id, u.user_name AS name FROM table_project_manager m, table_user u WHERE m.user_id = u.user_id AND m.project_id = ?", projectId);
    }

    public String getAttachmentView(String projectId) {
        return inheritedAttachmentsXml("table_project", "project_id", "folder_id", projectId);
    }

    /**
     * User form, in the order and types the user panel reads: 0 id, 1 name, 2 password (decoded; left out
     * for an LDAP user, who gets 8 the directory name instead), 3 language, 4 email, 5 enabled, 6 location.
     */
    public String getUserXml(String userId) {
        Vector rows = readRows("SELECT u.user_id, u.user_name, u.user_password, u.user_local, u.user_email, u.user_enabled, c.country_name, u.ldap, u.ldap_dn"
                + " FROM table_user u LEFT JOIN table_country c ON c.country_id = u.country_id WHERE u.user_id = ?", userId);
        if (rows.isEmpty()) return "<form></form>";
        String[] r = (String[]) rows.get(0);
        boolean ldap = "1".equals(r[7]);
        StringBuffer sb = new StringBuffer("<form>");
        sb.append(item(0, "string", "label.Id", r[0]).replace("readOnly=\"false\"", "readOnly=\"true\"") + "/>");
        sb.append(item(1, "alpha_string", "label.Name", r[1]) + " mandatory=\"true\" maxLength=\"128\"/>");
        if (!ldap) sb.append(item(2, "password", "label.Password", r[2] == null ? "" : new EncodedPasswordParser(r[2]).getPassword()) + "/>");
        sb.append(item(3, "string_choice", "label.Preferred_language", CLocalizationUtils.localToLanguage("" + r[3])) + ">");
        for (int i = 0; i < AppConstants.languageNames.length; i++) sb.append(choice(AppConstants.languageNames[i]));
        sb.append("</formItem>" + item(4, "email_address", "label.Email", r[4]) + " mandatory=\"true\" maxLength=\"50\"/>");
        sb.append(item(5, "boolean", "label.Enabled", r[5]) + "/>");
        sb.append(item(6, "string_choice", "label.Location", r[6]) + ">");
        for (Enumeration e = CUtils.sortEnumeration(AppContext.countryIds.keys()); e.hasMoreElements();) sb.append(choice((String) e.nextElement()));
        sb.append("</formItem>");
        if (ldap) sb.append(item(8, "string", "label.LDAP_DN", r[8]).replace("readOnly=\"false\"", "readOnly=\"true\"") + "/>");
        return sb.append("</form>").toString();
    }

    public String getUserGroupsXml(String userId) {
        return objectsXml("SELECT g.usergroup_id AS id, g.usergroup_name AS name FROM table_usergroup_user gu, table_usergroup g"
                + " WHERE gu.usergroup_id = g.usergroup_id AND gu.user_id = ?", userId);
    }

    public String getProfileName(String userId) {
        return readValue("SELECT p.userprofile_name FROM table_user u, table_userprofile p WHERE u.userprofile_id = p.userprofile_id AND u.user_id = ?", userId);
    }

    public String getEncodedRights(String userId) {
        return readValue("SELECT p.rights FROM table_user u, table_userprofile p WHERE u.userprofile_id = p.userprofile_id AND u.user_id = ?", userId);
    }

    /** A user's absences as the Absences tab lists them: type and status by their labels, the status with its colour. */
    public String getAbsencesXml(String userId) {
        String when = "";
        ArrayList<Object> labels = new ArrayList<>(), colors = new ArrayList<>();
        for (short status : NodeTypes.nodeTypes) {
            when += " WHEN ? THEN ?";
            labels.addAll(java.util.Arrays.asList(status, AbsenceStatus.getStatusLabel(status)));
            colors.addAll(java.util.Arrays.asList(status, AbsenceStatus.getStatusColor(status).getRGB()));
        }
        ArrayList<Object> values = new ArrayList<>(labels);
        values.addAll(labels);
        values.addAll(colors);
        values.add(userId);
        return objectsXml("SELECT absence_id AS id, CASE type" + when + " ELSE type END AS typeAbsence, start_date AS startDate, stop_date AS stopDate, IFNULL(comments, '') AS comment,"
                + " CASE status" + when + " ELSE status END AS status, CASE status" + when + " END AS statusColorRGB FROM table_absence WHERE user_id = ? ORDER BY start_date", values.toArray());
    }

    /** Profiles as (id, name) objects. */
    public String getProfiles() {
        return objectsXml("SELECT userprofile_id AS id, userprofile_name AS name FROM table_userprofile");
    }

    /** Profiles as (id, name = their stored rights). */
    public String getProfileRights() {
        return objectsXml("SELECT userprofile_id AS id, rights AS name FROM table_userprofile");
    }

    /** User group form: 0 id, 1 name. */
    public String getGroupDetailsXml(String groupId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name"}, "SELECT usergroup_id, usergroup_name FROM table_usergroup WHERE usergroup_id = ?", groupId);
    }

    public String getGroupMembersXml(String groupId) {
        return rowsXml("users", "user", null, "SELECT u.user_id AS id, u.user_name AS name FROM table_usergroup_user gu, table_user u WHERE gu.user_id = u.user_id AND gu.usergroup_id = ?", groupId);
    }

    /** Companies (project roots) a user group may access. */
    public String getGroupProjectAclXml(String groupId) {
        return objectsXml("SELECT company_id AS id FROM table_usergroup_company WHERE usergroup_id = ?", groupId);
    }

    public String getGroupFolderAclXml(String groupId) {
        return objectsXml("SELECT folder_id AS id FROM table_usergroup_folder WHERE usergroup_id = ?", groupId);
    }

    /** Categories a user group may access. */
    public String getGroupRequirementAclXml(String groupId) {
        return objectsXml("SELECT category_id AS id FROM table_usergroup_category WHERE usergroup_id = ?", groupId);
    }

    public String getAllProjectAclXml() {
        return objectsXml("SELECT company_id AS id FROM table_company");
    }

    public String getAllFolderAclXml() {
        return objectsXml("SELECT folder_id AS id FROM table_folder");
    }

    public String getAllRequirementAclXml() {
        return objectsXml("SELECT category_id AS id FROM table_category");
    }

    /** Configurations stored for a launcher. */
    public String getConfigXml(String jarName) {
        return getLauncherConfigurationsXml(jarName);
    }

    public String getConfigurationXml(String confId) {
        return readValue("SELECT conf_data FROM table_conf WHERE conf_id = ?", confId);
    }

    /** Launcher (jar name) of a category. */
    public String getNameById(String categoryId) {
        return readValue("SELECT category_jarName FROM table_category WHERE category_id = ?", categoryId);
    }

    /** Tasks of a sprint with progress and assignee. */
    public String getSprintTasksXml(String sprintId) {
        return rowsXml("tasks", "task", null, "SELECT t.task_id AS id, t.task_name AS name, t.priority, t.estimated, st.progress, IFNULL(st.assigned_to, '') AS assignedTo"
                + " FROM table_sprint_task st, table_task t WHERE st.task_id = t.task_id AND st.sprint_id = ?", sprintId);
    }

    /** Project of a sprint: the project node the sprint's backlog keeps. */
    public String getSprintCategoryId(String sprintId) {
        return readValue("SELECT project_id FROM table_sprint WHERE sprint_id = ?", sprintId);
    }

    /** Stored statistics of a sprint, one stat element (date attribute) per snapshot. */
    public String getSprintVelocityXml(String sprintId) {
        Vector rows = readRows("SELECT date_submitted, stat FROM table_sprint_stat WHERE sprint_id = ? ORDER BY date_submitted", sprintId);
        StringBuffer sb = new StringBuffer("<root>");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            sb.append("<stat date=\"").append(esc(row[0])).append("\">").append(row[1] == null ? "" : row[1]).append("</stat>");
        }
        return sb.append("</root>").toString();
    }

    /** Developers of a sprint (id, name) with their availability. */
    public String getSprintTheoreticalVelocityXml(String sprintId) {
        return objectsXml("SELECT u.user_id AS id, u.user_name AS name, d.availability FROM table_sprint_developer d, table_user u"
                + " WHERE d.user_id = u.user_id AND d.sprint_id = ? ORDER BY u.user_name", sprintId);
    }

    /**
     * Progress snapshot of a sprint, stored as a stat: one task element per developer (id), with the
     * estimate of the tasks assigned to them and their progress weighted by that estimate.
     */
    public String getSprintStatXml(String sprintId) {
        String xml = rowsXml("s", "task", new String[] {"id", "estimated", "progress"}, "SELECT st.assigned_to, SUM(t.estimated),"
                + " IFNULL(ROUND(SUM(t.estimated * st.progress) / SUM(t.estimated)), 0) FROM table_sprint_task st, table_task t"
                + " WHERE st.task_id = t.task_id AND st.sprint_id = ? AND st.assigned_to IS NOT NULL GROUP BY st.assigned_to", sprintId);
        return xml.substring("<s>".length(), xml.length() - "</s>".length());
    }

    /**
     * Defect statistics snapshot of the integrated tracker, stored as a stat: kinds 1 and 2 by
     * assignee, 3 and 4 by reporter; 1 and 3 count by severity, 2 and 4 by priority, under each
     * status of the latest revision. Container type 1 is every defect, 2 a category id, 3 a folder name.
     */
    public String getDefectStatXml(short containerType, short kind, String container) {
        String level = kind % 2 == 1 ? "severity" : "priority";
        Vector rows = readRows("SELECT u.user_name, v.status, v." + level + ", COUNT(*) FROM table_def_int d"
                + (kind <= 2 ? " JOIN table_def_int_assigned_to a ON a.defect_id = d.defect_id JOIN table_user u ON u.user_id = a.assigned_to"
                             : " JOIN table_user u ON u.user_id = d.reporter")
                + " JOIN table_folder f ON f.folder_id = d.folder_id JOIN table_def_int_data v ON v.defect_id = d.defect_id"
                + " AND v.revision = (SELECT MAX(revision) FROM table_def_int_data WHERE defect_id = d.defect_id)"
                + (containerType == 2 ? " WHERE f.category_id = ?" : containerType == 3 ? " WHERE f.folder_name = ?" : "")
                + " GROUP BY u.user_name, v.status, v." + level + " ORDER BY u.user_name, v.status",
                containerType == 1 ? new Object[0] : new Object[] {container});
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i), previous = i == 0 ? null : (String[]) rows.get(i - 1);
            boolean newUser = previous == null || !previous[0].equals(row[0]);
            if (newUser || !previous[1].equals(row[1])) {
                if (previous != null) sb.append(newUser ? "</status></user>" : "</status>");
                if (newUser) sb.append("<user name=\"").append(esc(row[0])).append("\">");
                sb.append("<status name=\"").append(row[1]).append("\">");
            }
            sb.append('<').append(level).append(" name=\"").append(row[2]).append("\" nb=\"").append(row[3]).append("\"/>");
        }
        return rows.isEmpty() ? "" : sb.append("</status></user>").toString();
    }

    /** Project form of the sprint backlog (see getProjectDetails): item 3, the focus ratio, is the available share of the sprint's man-days. */
    public String getObjectXml(String projectId) {
        return getProjectDetails(projectId);
    }

    /** Task form: 0 id, 1 name, 2 description, 3 priority, 4 estimated (as Create Task numbers them). */
    public String getTaskXml(String taskId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description", "3:string:label.Priority", "4:string:label.Estimated"},
                "SELECT task_id, task_name, task_description, priority, estimated FROM table_task WHERE task_id = ?", taskId);
    }

    /** Sum of the availabilities (percent of a day) of the developers of a sprint. */
    public String getSprintManDays(String sprintId) {
        return readValue("SELECT IFNULL(SUM(availability), 0) FROM table_sprint_developer WHERE sprint_id = ?", sprintId);
    }

    /** Agent form: 0 id, 1 name, 2 OS, 3 description. */
    public String getAgentXml(String agentId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.OS", "3:html:label.Description"},
                "SELECT agent_id, agent_name, agent_os, agent_description FROM table_agent WHERE agent_id = ?", agentId);
    }

    /** Document (folder attachment) form: 0 id, 1 name, 2 size, 3 revision. */
    public String getDocumentDetails(String attachmentId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Size", "3:string:label.Revision"},
                "SELECT a.attachment_id, a.attachment_name, d.size_data, d.revision FROM table_folder_attach a LEFT JOIN table_folder_attach_data d"
                + " ON d.attachment_id = a.attachment_id WHERE a.attachment_id = ? ORDER BY d.revision DESC", attachmentId);
    }

    public String getCurrentRevision(String attachmentId) {
        return latestRevision("table_folder_attach_data", "attachment_id", attachmentId);
    }

    /** Revisions of an attachment of an item table (its table + "_attach_data"). */
    public String getRevisions(String table, String attachmentId) {
        return objectsXml("SELECT d.data_id AS id, d.revision, d.date_submitted AS dateSubmitted, d.size_data AS size, IFNULL(u.user_name, '') AS lastAuthor"
                + " FROM " + table + "_attach_data d LEFT JOIN table_user u ON u.user_id = d.author_id WHERE d.attachment_id = ? ORDER BY d.revision DESC", attachmentId);
    }

    /**
     * Testcase form (latest content): 0 id, 1 index, 2 name, 3 developed, 4 editor type, 5 test,
     * 6 description, 7 additional information, 8 authored.
     */
    public Node getCaseDetails(String caseId) {
        return node(formXml(new String[] {"0:string:label.Id", "1:string:label.Index", "2:string:label.Name", "3:string:label.Developed",
                "4:string:label.Editor", "5:string:element.Test", "6:html:label.Description", "7:string:label.Additional_info", "8:string:label.Authored"},
                "SELECT c.case_id, c.testcase_index, c.testcase_name, c.testcase_dev_completed, d.editor_type, c.test_id, d.testcase_description,"
                + " d.additional_info, c.testcase_auth_completed FROM table_case c LEFT JOIN table_case_case_data cc ON cc.case_id = c.case_id"
                + " LEFT JOIN table_case_data d ON d.data_id = cc.data_id WHERE c.case_id = ? ORDER BY d.data_id DESC", caseId));
    }

    /** Executions of a testcase (see getHistoryXml). */
    public String getCaseHistory(String caseId) {
        return executionHistoryXml("table_case_exec", "testcase_exec_result", "case_id", caseId);
    }

    /** Revision of the latest content of a testcase. */
    public String getCaseVersion(String caseId) {
        return readValue("SELECT d.revision FROM table_case_case_data cc, table_case_data d WHERE cc.data_id = d.data_id AND cc.case_id = ? ORDER BY d.data_id DESC", caseId);
    }

    /** Execution mode of a session's agents: "1" all agents, "2" the first available one. */
    public String getAgentsRef(String sessionId) {
        return readValue("SELECT pick FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Number of tests of a campaign. */
    public String getTotalObjects(String campaignId) {
        return readValue("SELECT COUNT(*) FROM table_test_camp WHERE campaign_id = ?", campaignId);
    }

    /** Tests run in a session that its campaign does not hold. */
    public String getExtraObjects(String campaignId, String sessionId) {
        return readValue("SELECT COUNT(DISTINCT test_id) FROM table_test_exec WHERE campaign_session_id = ?"
                + " AND test_id NOT IN (SELECT test_id FROM table_test_camp WHERE campaign_id = ?)", sessionId, campaignId);
    }

    /** Testcases run in a session whose tests its campaign does not hold. */
    public String getExtraTestcases(String campaignId, String sessionId) {
        return readValue("SELECT COUNT(DISTINCT ce.case_id) FROM table_case_exec ce, table_case c WHERE ce.case_id = c.case_id AND ce.campaign_session_id = ?"
                + " AND c.test_id NOT IN (SELECT test_id FROM table_test_camp WHERE campaign_id = ?)", sessionId, campaignId);
    }

    /** Testcases of the tests of a campaign. */
    public String getTestcaseObjectsXml(String campaignId) {
        return objectsXml("SELECT c.case_id AS id FROM table_case c, table_test_camp tc WHERE c.test_id = tc.test_id AND tc.campaign_id = ?", campaignId);
    }

    /** Tests covering requirements: id (Integer) to the descriptor of its test ids (Integer). */
    public HashMap getRequirementStatuses(Vector requirementIds) {
        HashMap map = new HashMap();
        Vector rows = readRows("SELECT requirement_id, test_id FROM table_req_test WHERE requirement_id IN (" + marks(requirementIds.size()) + ")"
                + " ORDER BY requirement_id, test_id", requirementIds.toArray());
        for (int i = 0; i < rows.size(); i++) {
            Integer id = Integer.valueOf(((String[]) rows.get(i))[0]);
            if (map.get(id) == null) map.put(id, new com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor(new ArrayList()));
            ((com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor) map.get(id)).idArray.add(Integer.valueOf(((String[]) rows.get(i))[1]));
        }
        return map;
    }

    /** Options of a session: what runs after a failed or unknown parent test. */
    public String getOptionsXml(String sessionId) {
        return rowsXml("object", "option", null, "SELECT on_parent_failed AS onParentFailed, on_parent_unknown AS onParentUnknown, pick FROM table_sess"
                + " WHERE campaign_session_id = ?", sessionId);
    }

    public String getOperatorIdOf(String sessionId) {
        return readValue("SELECT user_id FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Name of the agent monitoring a session ("" when none). */
    public String getMonitoringAgentName(String sessionId) {
        return readValue("SELECT a.agent_name FROM table_sess s, table_agent a WHERE s.monitoring_id = a.agent_id AND s.campaign_session_id = ?", sessionId);
    }

    public String getMonitoredServersXml(String sessionId) {
        return objectsXml("SELECT m.monitored_id AS id, a.agent_name AS name FROM table_monitor m, table_agent a WHERE m.monitored_id = a.agent_id AND m.campaign_session_id = ?", sessionId);
    }

    /** Monitoring configuration of a session, as a configuration element holding its data. */
    public String getMonitoredFeaturesXml(String sessionId) {
        return textRowsXml("list", "configuration", "SELECT c.monitoring_conf_id AS id, c.monitoring_conf_name AS name, c.monitoring_conf_data"
                + " FROM table_sess s, table_monitoring_conf c WHERE s.monitoring_conf_id = c.monitoring_conf_id AND s.campaign_session_id = ?", sessionId);
    }

    /** Tests an instance of an agent ran in a session, with their result. */
    public String getDispatchedTests(String sessionId, String agentId, String instanceIndex) {
        return rowsXml("tests", "test", null, "SELECT te.test_id AS id, te.test_exec_result AS status, (SELECT COUNT(*) FROM table_test_exec_def d WHERE d.test_exec_id = te.test_exec_id) AS nbDefects"
                + " FROM table_test_exec te, table_instance i WHERE te.instance_id = i.instance_id AND te.campaign_session_id = ? AND i.agent_id = ? AND i.instance_index = ?", sessionId, agentId, instanceIndex);
    }

    /** Latest execution of a testcase in a session by an instance. */
    public String getTestCaseExecutionId(String sessionId, String caseId, String instanceId) {
        return readValue("SELECT MAX(testcase_exec_id) FROM table_case_exec WHERE case_id = ? AND campaign_session_id = ? AND instance_id = ?", caseId, sessionId, instanceId);
    }

    public String getSutCoverage(String requirementId) {
        return objectsXml("SELECT sut_id AS id FROM table_sut_req WHERE requirement_id = ?", requirementId);
    }

    /** Attachments of an item of a table (prefix: start of its id column), the direct list of its attachment panel. */
    public String getParentObject(String table, String prefix, String id) {
        return getAttachmentsXml(table, prefix, id);
    }

    /** Attachments of the folders above an integrated requirement. */
    public String getAttachments(String requirementId) {
        return inheritedAttachmentsXml("table_req_int", "requirement_id", "folder_id", requirementId);
    }

    /** Latest revision row (data id) of a SUT. */
    public String getSutDetailsId(String sutId) {
        return readValue("SELECT data_id FROM table_sut_data WHERE sut_id = ? ORDER BY revision DESC", sutId);
    }

    public String getRequirementDetailsId(String requirementId) {
        return readValue("SELECT data_id FROM table_req_int_data WHERE requirement_id = ? ORDER BY revision DESC", requirementId);
    }

    public String getSpecificationDetailsId(String specificationId) {
        return readValue("SELECT data_id FROM table_spec_data WHERE specification_id = ? ORDER BY revision DESC", specificationId);
    }

    /** Description (item 1) and prerequisites (item 2) of the latest revision of a test, as text. */
    public String getTestDescription(String testId) {
        return formXml(new String[] {"1:html:label.Description", "2:html:label.Prerequisites"},
                "SELECT test_description, test_prerequisites FROM table_test_data WHERE test_id = ? ORDER BY revision DESC", testId);
    }

    public String getTestSpecificationLinks(String testId) {
        return rowsXml("list", "specification", null, "SELECT specification_id AS id FROM table_spec_test WHERE test_id = ?", testId);
    }

    public String getTestRequirementLinks(String testId) {
        return rowsXml("list", "object", null, "SELECT requirement_id AS id FROM table_req_test WHERE test_id = ?", testId);
    }

    /** Testcases of a test as object elements (no root). */
    public String getTestCases(String testId) {
        return objectsXml("SELECT case_id AS id, 'testcase' AS type, testcase_name AS name, testcase_index AS idx FROM table_case WHERE test_id = ?"
                + " ORDER BY testcase_index", testId).replaceFirst("^<objects>", "").replaceFirst("</objects>$", "");
    }

    /** A free index of the testcases of a test (one above the highest), which a copied testcase takes. */
    public String getTestCategory(String testId) {
        return getNextIndex(testId);
    }

    /** Parallel-execution mode of a campaign, which a copy takes over. */
    public String getCampaignComment(String campaignId) {
        return readValue("SELECT parallel_execution FROM table_camp WHERE campaign_id = ?", campaignId);
    }

    /** Folder of the test of a testcase. */
    public String getTestcaseFolderId(String caseId) {
        return readValue("SELECT t.folder_id FROM table_case c, table_test t WHERE c.test_id = t.test_id AND c.case_id = ?", caseId);
    }

    /** Agents of a session (those holding instances in it), as agent elements (id, name). */
    public String findAgentsXml(String sessionId) {
        return rowsXml("agents", "agent", null, "SELECT DISTINCT a.agent_id AS id, a.agent_name AS name FROM table_agent a, table_instance i"
                + " WHERE a.agent_id = i.agent_id AND i.campaign_session_id = ? ORDER BY a.agent_id", sessionId);
    }

    /** As findAgentsXml, limited to the given agent. */
    public String findAgentsXmlForSut(String sessionId, String agentId) {
        return rowsXml("agents", "agent", null, "SELECT DISTINCT a.agent_id AS id, a.agent_name AS name FROM table_agent a, table_instance i"
                + " WHERE a.agent_id = i.agent_id AND i.campaign_session_id = ? AND a.agent_id = ?", sessionId, agentId);
    }

    /** Session form: 0 id, 1 name. */
    public String getSessionFormXml(String sessionId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name"},
                "SELECT campaign_session_id, campaign_session_name FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Email of the operator of a session. */
    public String getSessionEmailTo(String sessionId) {
        return readValue("SELECT u.user_email FROM table_sess s, table_user u WHERE s.user_id = u.user_id AND s.campaign_session_id = ?", sessionId);
    }

    /** Custom field values of items of a kind (string, integer, html, boolean, choice): item id to (name, value). */
    private String customValuesXml(String kind, Object[] itemIds) {
        return hashtableXml("name", "value", "SELECT v.source_id, f.cust_" + kind + "_name, v.value FROM table_cust_" + kind + "_value v, table_cust_" + kind + " f"
                + " WHERE v.cust_" + kind + "_id = f.cust_" + kind + "_id AND v.source_id IN (" + marks(itemIds.length) + ") ORDER BY v.source_id, f.position", itemIds);
    }

    public String getSutCustomFieldsP(String sutId) {
        return customValuesXml("string", new Object[] {sutId});
    }

    public String getSutCustomFieldsQ(String sutId) {
        return customValuesXml("integer", new Object[] {sutId});
    }

    public String getSutCustomFieldsR(String sutId) {
        return customValuesXml("html", new Object[] {sutId});
    }

    public String getSutCustomFieldsS(String sutId) {
        return customValuesXml("boolean", new Object[] {sutId});
    }

    public String getSutCustomFieldsT(String sutId) {
        return customValuesXml("choice", new Object[] {sutId});
    }

    /** Text custom field values (string, integer, html) of testcases. */
    public String getCustomFieldValues(Vector caseIds) {
        return hashtableXml("name", "value", "SELECT v.source_id, f.cust_string_name, v.value FROM table_cust_string_value v, table_cust_string f"
                + " WHERE v.cust_string_id = f.cust_string_id AND v.source_id IN (" + marks(caseIds.size()) + ")"
                + " UNION ALL SELECT v.source_id, f.cust_integer_name, v.value FROM table_cust_integer_value v, table_cust_integer f"
                + " WHERE v.cust_integer_id = f.cust_integer_id AND v.source_id IN (" + marks(caseIds.size()) + ")"
                + " UNION ALL SELECT v.source_id, f.cust_html_name, v.value FROM table_cust_html_value v, table_cust_html f"
                + " WHERE v.cust_html_id = f.cust_html_id AND v.source_id IN (" + marks(caseIds.size()) + ") ORDER BY 1", concat(caseIds, caseIds, caseIds));
    }

    /** Boolean and choice custom field values of testcases. */
    public String getExtraFieldValues(Vector caseIds) {
        return hashtableXml("name", "value", "SELECT v.source_id, f.cust_boolean_name, v.value FROM table_cust_boolean_value v, table_cust_boolean f"
                + " WHERE v.cust_boolean_id = f.cust_boolean_id AND v.source_id IN (" + marks(caseIds.size()) + ")"
                + " UNION ALL SELECT v.source_id, f.cust_choice_name, v.value FROM table_cust_choice_value v, table_cust_choice f"
                + " WHERE v.cust_choice_id = f.cust_choice_id AND v.source_id IN (" + marks(caseIds.size()) + ") ORDER BY 1", concat(caseIds, caseIds));
    }

    /** Attribute values of the tests of testcases: case id to (attribute name, value). */
    public String getAttributeValues(Vector caseIds) {
        String in = " AND c.case_id IN (" + marks(caseIds.size()) + ")";
        return hashtableXml("name", "value", "SELECT c.case_id, a.attr_boolean_name, ta.test_attr_boolean_value FROM table_case c, table_test_attr_boolean ta, table_attr_boolean a"
                + " WHERE c.test_id = ta.test_id AND ta.attr_boolean_id = a.attr_boolean_id" + in
                + " UNION ALL SELECT c.case_id, a.attr_integer_name, ta.test_attr_integer_value FROM table_case c, table_test_attr_integer ta, table_attr_integer a"
                + " WHERE c.test_id = ta.test_id AND ta.attr_integer_id = a.attr_integer_id" + in
                + " UNION ALL SELECT c.case_id, a.attr_string_name, ta.test_attr_string_value FROM table_case c, table_test_attr_string ta, table_attr_string a"
                + " WHERE c.test_id = ta.test_id AND ta.attr_string_id = a.attr_string_id" + in + " ORDER BY 1", concat(caseIds, caseIds, caseIds));
    }

    /** URLs of the latest revision of the tests of testcases: case id to (url, url). */
    public String getLinkValues(Vector caseIds) {
        return hashtableXml("name", "value", "SELECT c.case_id, u.url, u.url FROM table_case c, table_test_data d, table_test_url u WHERE c.test_id = d.test_id"
                + " AND u.test_data_id = d.data_id AND d.revision = (SELECT MAX(revision) FROM table_test_data WHERE test_id = d.test_id)"
                + " AND c.case_id IN (" + marks(caseIds.size()) + ") ORDER BY 1", caseIds.toArray());
    }

    /** Developed and authored flags of testcases: case id to (flag name, value). */
    public String getStatusValues(Vector caseIds) {
        return hashtableXml("name", "value", "SELECT case_id, 'developed', testcase_dev_completed FROM table_case WHERE case_id IN (" + marks(caseIds.size()) + ")"
                + " UNION ALL SELECT case_id, 'authored', testcase_auth_completed FROM table_case WHERE case_id IN (" + marks(caseIds.size()) + ") ORDER BY 1",
                concat(caseIds, caseIds));
    }

    /**
     * Tests of a session's campaign, in campaign order (of one category when categoryId is not empty), and their
     * testcases: test elements (id, name, categoryId, folderId) holding testcase elements (id, name, index,
     * devCompleted, authCompleted), as the agent's session data reads them.
     */
    public String getCategoryTestsXml(String sessionId, String categoryId, boolean onlyDeveloped) {
        Vector rows = readRows("SELECT t.test_id, t.test_name, f.category_id, t.folder_id, c.case_id, c.testcase_name, c.testcase_index,"
                + " c.testcase_dev_completed, c.testcase_auth_completed FROM table_sess s JOIN table_test_camp tc ON tc.campaign_id = s.campaign_id"
                + " JOIN table_test t ON t.test_id = tc.test_id JOIN table_folder f ON t.folder_id = f.folder_id LEFT JOIN table_case c ON c.test_id = t.test_id"
                + (onlyDeveloped ? " AND c.testcase_dev_completed = 1" : "") + " WHERE s.campaign_session_id = ?"
                + (categoryId.length() > 0 ? " AND f.category_id = ?" : "") + " ORDER BY tc.position, t.test_id, c.testcase_index",
                categoryId.length() > 0 ? new Object[] {sessionId, categoryId} : new Object[] {sessionId});
        StringBuffer sb = new StringBuffer("<tests>");
        String test = null;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            if (!r[0].equals(test)) {
                if (test != null) sb.append("</test>");
                sb.append("<test id=\"").append(test = r[0]).append("\" name=\"").append(esc(r[1])).append("\" categoryId=\"").append(r[2])
                        .append("\" folderId=\"").append(r[3]).append("\">");
            }
            if (r[4] != null) sb.append("<testcase id=\"").append(r[4]).append("\" name=\"").append(esc(r[5])).append("\" index=\"").append(r[6])
                    .append("\" devCompleted=\"").append("1".equals(r[7])).append("\" authCompleted=\"").append("1".equals(r[8])).append("\"/>");
        }
        if (test != null) sb.append("</test>");
        return sb.append("</tests>").toString();
    }

    /** Custom fields of a kind of item: id, name, type name, typeCustomField, mandatory, possible and default values, position. */
    public String getCustomFields(short sourceType) {
        Vector labels = new Vector();
        Vector rows = fetch("SELECT cust_string_id AS id, cust_string_name AS name, 'string' AS typeCustomField, cust_string_mandatory AS mandatory, '' AS possibleValues,"
                + " IFNULL(cust_string_default_value, '') AS defaultValue, position FROM table_cust_string WHERE cust_string_source_type = ?"
                + " UNION ALL SELECT cust_integer_id, cust_integer_name, 'integer', cust_integer_mandatory, '', IFNULL(cust_integer_default_value, ''), position FROM table_cust_integer WHERE cust_integer_source_type = ?"
                + " UNION ALL SELECT cust_html_id, cust_html_name, 'html', cust_html_mandatory, '', IFNULL(cust_html_default_value, ''), position FROM table_cust_html WHERE cust_html_source_type = ?"
                + " UNION ALL SELECT cust_boolean_id, cust_boolean_name, 'boolean', 0, '', IFNULL(cust_boolean_default_value, ''), position FROM table_cust_boolean WHERE cust_boolean_source_type = ?"
                + " UNION ALL SELECT cust_choice_id, cust_choice_name, 'string_choice', 0, IFNULL(cust_choice_possible_values, ''), IFNULL(cust_choice_default_value, ''), position"
                + " FROM table_cust_choice WHERE cust_choice_source_type = ? ORDER BY 7",
                new Object[] {(int) sourceType, (int) sourceType, (int) sourceType, (int) sourceType, (int) sourceType}, labels);
        // the type column shows the type's name; typeCustomField tells the editor and the delete which table
        StringBuffer sb = new StringBuffer("<objects>");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            short code = (short) (java.util.Arrays.asList("string", "integer", "boolean", "html", "string_choice").indexOf(row[2]) + 1);
            sb.append("<object type=\"").append(esc(AppUtilities.localizeTypeName(AppContext.translator, code))).append('"');
            for (int j = 0; j < row.length; j++) sb.append(' ').append(labels.get(j)).append("=\"").append(esc(row[j])).append('"');
            sb.append("/>");
        }
        return sb.append("</objects>").toString();
    }

    public String getAttachmentCategoriesXml(String taskId) {
        return inheritedAttachmentsXml("table_task", "task_id", "folder_id", taskId);
    }

    /** Latest revision of an exploratory session. */
    public String getSessionIndex(String explId) {
        return latestRevision("table_expl_data", "expl_id", explId);
    }

    public String getSessionDefects(String explId) {
        return objectsXml("SELECT defect_id AS id FROM table_def_expl WHERE expl_id = ?", explId);
    }

    public String getSessionRunCount(String explId) {
        return readValue("SELECT COUNT(*) FROM table_expl_data WHERE expl_id = ?", explId);
    }

    /**
     * Defects (latest revision) matching a filter tail built by the defect search; extraTables
     * (", table_def_int_sut" when SUT links are filtered) joins on the defect. Status, severity and
     * priority answer their names, and statusColorRGB, severityColorRGB, priorityColorRGB their colours.
     */
    public String selectDefects(String filterTail, String extraTables) {
        Vector labels = new Vector();
        Vector rows = fetch("SELECT table_def_int.defect_id AS id, table_def_int.defect_name AS name, CONCAT('Defect', table_def_int.defect_id) AS defectUniqueId,"
                + " IFNULL(CONCAT('User', r.user_id), '') AS reportedByUniqueId, table_def_int_data.status AS status,"
                + " table_def_int_data.severity AS severity, table_def_int_data.priority AS priority, IFNULL(r.user_name, '') AS reportedByName,"
                + " IFNULL(GROUP_CONCAT(DISTINCT a.user_name), '') AS assignedToName, IFNULL(CONCAT('User', MIN(a.user_id)), '') AS assignedToUniqueId,"
                + " table_def_int_data.date_submitted AS lastModified, table_def_int_data.status AS statusColorRGB,"
                + " table_def_int_data.severity AS severityColorRGB, table_def_int_data.priority AS priorityColorRGB"
                + " FROM table_def_int JOIN table_def_int_data ON table_def_int_data.defect_id = table_def_int.defect_id AND table_def_int_data.revision ="
                + " (SELECT MAX(revision) FROM table_def_int_data d WHERE d.defect_id = table_def_int.defect_id)"
                + " LEFT JOIN table_user r ON r.user_id = table_def_int.reporter"
                + " LEFT JOIN table_def_int_assigned_to ON table_def_int_assigned_to.defect_id = table_def_int.defect_id"
                + " LEFT JOIN table_user a ON a.user_id = table_def_int_assigned_to.assigned_to" + extraTables
                + " WHERE 1 = 1" + (extraTables.length() > 0 ? " AND table_def_int_sut.defect_id = table_def_int.defect_id" : "") + filterTail
                + " GROUP BY table_def_int.defect_id ORDER BY table_def_int.defect_name", new Object[0], labels);
        for (Object o : rows) {
            String[] r = (String[]) o;
            short status = Short.parseShort(r[4]), severity = Short.parseShort(r[5]), priority = Short.parseShort(r[6]);
            r[4] = BtdValueMappings.statusName(status);
            r[5] = BtdValueMappings.severityName(severity);
            r[6] = BtdValueMappings.priorityName(priority);
            r[11] = "" + BtdValueMappings.statusColor(status).getRGB();
            r[12] = "" + BtdValueMappings.severityColor(severity).getRGB();
            r[13] = "" + BtdValueMappings.priorityColor(priority).getRGB();
        }
        return rowsXml("defects", "defect", null, rows, labels);
    }

    /** Values a saved search sets for custom fields of a kind, named as its tables are (cust_string ... cust_choice): id, value. */
    public String selectCustomFieldValues(String searchId, String kind) {
        return getCustomFieldXml(searchId, kind);
    }

    /** Start of the first session of a campaign. */
    public String getCampaignStartDate(String campaignId) {
        return readValue("SELECT MIN(campaign_session_startDate) FROM table_sess WHERE campaign_id = ?", campaignId);
    }

    public String getCampaignEndDate(String campaignId) {
        return readValue("SELECT MAX(campaign_session_stopDate) FROM table_sess WHERE campaign_id = ?", campaignId);
    }

    /** Testcases of the tests of a campaign in the folders of a category. */
    public String getTestcaseCountByCategory(String campaignId, String categoryId) {
        return readValue("SELECT COUNT(*) FROM table_case c, table_test_camp tc, table_test t, table_folder f WHERE c.test_id = tc.test_id AND tc.test_id = t.test_id"
                + " AND t.folder_id = f.folder_id AND tc.campaign_id = ? AND f.category_id = ?", campaignId, categoryId);
    }

    public String getTestcaseCount(String campaignId) {
        return readValue("SELECT COUNT(*) FROM table_case c, table_test_camp tc WHERE c.test_id = tc.test_id AND tc.campaign_id = ?", campaignId);
    }

    /**
     * A defect as the mail threads read it: id, name, status (latest revision), then reporter,
     * assignedTo and cc elements with name and email attributes.
     */
    public String findEmailRecipients(String defectId) {
        Vector rows = readRows("SELECT d.defect_id, d.defect_name, x.status FROM table_def_int d LEFT JOIN table_def_int_data x ON x.defect_id = d.defect_id"
                + " WHERE d.defect_id = ? ORDER BY x.revision DESC", defectId);
        String[] r = rows.isEmpty() ? new String[3] : (String[]) rows.get(0);
        String users = " u.user_name AS name, u.user_email AS email FROM table_user u, ";
        return ("<id>" + esc(r[0]) + "</id><name>" + esc(r[1]) + "</name><status>" + esc(r[2]) + "</status>"
                + rowsXml("x", "reporter", null, "SELECT" + users + "table_def_int d WHERE u.user_id = d.reporter AND d.defect_id = ?", defectId)
                + rowsXml("x", "assignedTo", null, "SELECT" + users + "table_def_int_assigned_to a WHERE u.user_id = a.assigned_to AND a.defect_id = ?", defectId)
                + rowsXml("x", "cc", null, "SELECT" + users + "table_def_int_ccemails c WHERE u.user_id = c.user_id AND c.defect_id = ?", defectId))
                .replaceAll("</?x>", "");
    }

    public String getNotificationRecipients(String userId) {
        return readValue("SELECT user_email FROM table_user WHERE user_id = ?", userId);
    }

    public String getFiltersXml() {
        return textRowsXml("objects", "object", "SELECT filter_id AS id, filter_description AS description, filter_data FROM table_filter");
    }

    /** Absence statuses the client knows (NodeTypes.nodeTypes), named by their labels. */
    public String getAbsenceStatuses() {
        StringBuilder sb = new StringBuilder("<list>");
        for (short status : NodeTypes.nodeTypes)
            sb.append("<object id=\"").append(status).append("\" name=\"").append(esc(AbsenceStatus.getStatusLabel(status))).append("\"/>");
        return sb.append("</list>").toString();
    }

    /** Generic requirement form as its details panel reads it: 0 id, 1 external id. */
    public String getItemDetailsXml(String requirementId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.External_identifier"},
                "SELECT requirement_id, external_id FROM table_req_generic WHERE requirement_id = ?", requirementId);
    }

    /** Specifications linked to a requirement, as specification elements (a generic or JIRA requirement's Coverage > Specifications tab). */
    public String getSpecTreeXml(String requirementId) {
        return rowsXml("specifications", "specification", null, "SELECT specification_id AS id FROM table_req_spec WHERE requirement_id = ?", requirementId);
    }

    /** Custom field values of a defect as field elements. */
    public String getCustomFieldsXml(String defectId) {
        return rowsXml("customFields", "field", null, "SELECT f.cust_string_name AS name, v.value FROM table_cust_string_value v, table_cust_string f WHERE v.cust_string_id = f.cust_string_id AND v.source_id = ?"
                + " UNION ALL SELECT f.cust_integer_name, v.value FROM table_cust_integer_value v, table_cust_integer f WHERE v.cust_integer_id = f.cust_integer_id AND v.source_id = ?"
                + " UNION ALL SELECT f.cust_html_name, v.value FROM table_cust_html_value v, table_cust_html f WHERE v.cust_html_id = f.cust_html_id AND v.source_id = ?"
                + " UNION ALL SELECT f.cust_boolean_name, v.value FROM table_cust_boolean_value v, table_cust_boolean f WHERE v.cust_boolean_id = f.cust_boolean_id AND v.source_id = ?"
                + " UNION ALL SELECT f.cust_choice_name, v.value FROM table_cust_choice_value v, table_cust_choice f WHERE v.cust_choice_id = f.cust_choice_id AND v.source_id = ?",
                defectId, defectId, defectId, defectId, defectId);
    }

    /** SUTs a defect is fixed in (link type 2), as sut elements. */
    public String getFixedInXml(String defectId) {
        return rowsXml("x", "sut", null, "SELECT s.sut_id AS id, s.sut_name AS name FROM table_def_int_sut ds, table_sut s WHERE ds.sut_id = s.sut_id AND ds.type = 2"
                + " AND ds.defect_id = ?", defectId).replaceAll("</?x>", "");
    }

    /** SUTs a defect was found in (link type 1), as sut elements. */
    public String getFoundInXml(String defectId) {
        return rowsXml("x", "sut", null, "SELECT s.sut_id AS id, s.sut_name AS name FROM table_def_int_sut ds, table_sut s WHERE ds.sut_id = s.sut_id AND ds.type = 1"
                + " AND ds.defect_id = ?", defectId).replaceAll("</?x>", "");
    }

    /** Name of the reporter of a defect. */
    public String getDefectUsername(String defectId) {
        return readValue("SELECT u.user_name FROM table_def_int d, table_user u WHERE d.reporter = u.user_id AND d.defect_id = ?", defectId);
    }

    /** SQL report form (latest revision): 0 id, 1 name, 2 query. */
    public Node getReportDetails(String reportId) {
        return node(formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:sql_query:label.Query"},
                "SELECT r.sqlreport_id, r.sqlreport_name, d.query FROM table_sqlreport r LEFT JOIN table_sqlreport_data d ON d.sqlreport_id = r.sqlreport_id"
                + " WHERE r.sqlreport_id = ? ORDER BY d.revision DESC", reportId));
    }

    public String getReportRevisions(String reportId) {
        return revisionsXml("table_sqlreport_data", "sqlreport_id", reportId);
    }

    public String getSqlReportVersion(String reportId) {
        return latestRevision("table_sqlreport_data", "sqlreport_id", reportId);
    }

    private static Object[] concat(Vector... vectors) {
        Vector all = new Vector();
        for (int i = 0; i < vectors.length; i++) all.addAll(vectors[i]);
        return all.toArray();
    }

    /**
     * Changes matching a filter tail built by FilterUtils (" AND table_change.user_id in (...)"), latest first;
     * the action by its name, as the Changes tabs show it (the filter keeps the codes).
     */
    public String getChangesXml(String filterTail) {
        return changesXml("SELECT table_change.type AS type, table_change.id AS itemId, table_change.date_submitted AS date, IFNULL(table_user.user_name, '') AS user,"
                + " CONCAT('User', table_change.user_id) AS userUniqueId, table_change.action AS action, IFNULL(table_change.information, '') AS information"
                + " FROM table_change LEFT JOIN table_user ON table_user.user_id = table_change.user_id WHERE 1 = 1" + filterTail
                + " ORDER BY table_change.date_submitted DESC");
    }

    /** Every monitoring configuration, as configuration elements holding their data. */
    public String getConfigurationsXml() {
        return textRowsXml("configurations", "configuration", "SELECT monitoring_conf_id AS id, monitoring_conf_name AS name, monitoring_conf_data FROM table_monitoring_conf"
                + " ORDER BY monitoring_conf_name");
    }

    /** Configurations of one launcher (jar), as configuration elements holding their data. */
    public String getLauncherConfigurationsXml(String jarName) {
        return textRowsXml("configurations", "configuration", "SELECT conf_id AS id, conf_name AS name, jar_name AS jarName, conf_data FROM table_conf WHERE jar_name = ?"
                + " ORDER BY conf_name", jarName);
    }

    /**
     * Attributes of a test with the values a session gives them, as the session runner reads them: type (1 string,
     * 2 integer, 3 boolean), id, name, dynamic (true/false), value.
     */
    public String getAttributesXml(String testId, String sessionId) {
        return objectsXml("SELECT 3 AS type, a.attr_boolean_id AS id, a.attr_boolean_name AS name, IF(a.dynamic = 1, 'true', 'false') AS dynamic,"
                + " IFNULL(sa.sess_attr_boolean_value, ta.test_attr_boolean_value) AS value FROM table_test_attr_boolean ta"
                + " JOIN table_attr_boolean a ON a.attr_boolean_id = ta.attr_boolean_id"
                + " LEFT JOIN table_sess_attr_boolean sa ON sa.campaign_session_id = ? AND sa.test_id = ta.test_id AND sa.attr_boolean_id = a.attr_boolean_id WHERE ta.test_id = ?"
                + " UNION ALL SELECT 2, a.attr_integer_id, a.attr_integer_name, IF(a.dynamic = 1, 'true', 'false'), IFNULL(sa.sess_attr_integer_value, ta.test_attr_integer_value)"
                + " FROM table_test_attr_integer ta JOIN table_attr_integer a ON a.attr_integer_id = ta.attr_integer_id"
                + " LEFT JOIN table_sess_attr_integer sa ON sa.campaign_session_id = ? AND sa.test_id = ta.test_id AND sa.attr_integer_id = a.attr_integer_id WHERE ta.test_id = ?"
                + " UNION ALL SELECT 1, a.attr_string_id, a.attr_string_name, IF(a.dynamic = 1, 'true', 'false'), IFNULL(sa.sess_attr_string_value, ta.test_attr_string_value)"
                + " FROM table_test_attr_string ta JOIN table_attr_string a ON a.attr_string_id = ta.attr_string_id"
                + " LEFT JOIN table_sess_attr_string sa ON sa.campaign_session_id = ? AND sa.test_id = ta.test_id AND sa.attr_string_id = a.attr_string_id WHERE ta.test_id = ?",
                sessionId, testId, sessionId, testId, sessionId, testId);
    }

    /** Tests of a session, all categories (see the three-argument form). */
    public String getCategoryTestsXml(String sessionId, boolean onlyDeveloped) {
        return getCategoryTestsXml(sessionId, "", onlyDeveloped);
    }

    /**
     * A custom field of a kind (1 string, 2 integer, 3 boolean, 4 html, 5 choice) by id: name,
     * mandatory, default value, position, possible values.
     */
    public String getCustomFieldXml(String fieldId, short kind) {
        String kindName = new String[] {"string", "integer", "boolean", "html", "choice"}[Math.max(0, Math.min(4, kind - 1))], prefix = "cust_" + kindName;
        return rowsXml("list", "object", null, "SELECT " + prefix + "_id AS id, " + prefix + "_name AS name, " + (kind == 3 || kind == 5 ? "0" : prefix + "_mandatory") + " AS mandatory, "
                + prefix + "_default_value AS defaultValue, position, " + (kind == 5 ? prefix + "_possible_values" : "''") + " AS possibleValues FROM table_" + prefix
                + " WHERE " + prefix + "_id = ?", fieldId);
    }

    /** First column of the first row of a query given by the caller (the function id only names it in traces). */
    public String queryString(short functionId, String sql) {
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[sql query eng ]  ", "executing query " + functionId + "...");
        return readValue(sql);
    }

    /** String custom field values of testcases: case id to (name, value). */
    public String getCustomFields(Vector caseIds) {
        return customValuesXml("string", caseIds.toArray());
    }

    public String getIntegerCustomFieldValues(Vector caseIds) {
        return customValuesXml("integer", caseIds.toArray());
    }

    public String getHtmlCustomFieldValues(Vector caseIds) {
        return customValuesXml("html", caseIds.toArray());
    }

    public String getBooleanCustomFieldValues(Vector caseIds) {
        return customValuesXml("boolean", caseIds.toArray());
    }

    public String getChoiceCustomFieldValues(Vector caseIds) {
        return customValuesXml("choice", caseIds.toArray());
    }

    /** Test of a testcase as an object. */
    public String getTestcaseXml(String caseId) {
        return objectsXml("SELECT test_id AS id FROM table_case WHERE case_id = ?", caseId);
    }

    /** Latest revision of a testcase's data. */
    public String getLastRunNumber(String caseId) {
        return readValue("SELECT MAX(d.revision) FROM table_case_case_data cc, table_case_data d WHERE cc.data_id = d.data_id AND cc.case_id = ?", caseId);
    }

    public String getHolidaysXml(String countryId) {
        return objectsXml("SELECT holiday_id AS id, start_date AS startDate, stop_date AS stopDate, IFNULL(comments, '') AS comments FROM table_holiday"
                + " WHERE country_id = ? ORDER BY start_date", countryId);
    }

    /** Launcher of a category. */
    public String getObjectLabel(String categoryId) {
        return readValue("SELECT category_jarName FROM table_category WHERE category_id = ?", categoryId);
    }

    /** Value an item gives a custom field of a kind (string, integer, html, boolean, choice), "" when none. */
    public String getCustomFieldValue(String kind, String sourceId, String fieldId) {
        String kindName = kind.toLowerCase();
        return readValue("SELECT value FROM table_cust_" + kindName + "_value WHERE source_id = ? AND cust_" + kindName + "_id = ?", sourceId, fieldId);
    }

    /** Executions of a test in a session. */
    public String getTestExecutions(String sessionId, String testId) {
        return objectsXml("SELECT test_exec_id AS id, test_exec_result AS status FROM table_test_exec WHERE campaign_session_id = ? AND test_id = ?", sessionId, testId);
    }

    /** Schedule form: 0 id, 1 name, 2 description, 3 enabled. */
    public String getDetails(String scheduleId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:html:label.Description", "3:string:label.Enabled"},
                "SELECT schedule_id, schedule_name, schedule_description, schedule_enabled FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** Scheduling of a schedule, as its creation form has it: 0 enabled, 1 every (week days), 2 at (time of day). */
    public String getScheduling(String scheduleId) {
        return formXml(new String[] {"0:boolean:label.Enabled", "1:week_day_select:label.Every", "2:time:label.At"},
                "SELECT schedule_enabled, schedule_every, schedule_at FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** Agents of a schedule with their number of instances and synchronisation, as agent elements. */
    public String getAgents(String scheduleId) {
        return rowsXml("agents", "agent", null, "SELECT agent_id AS id, nb_instance AS nbInstances, sync_type AS synchronization FROM table_sch_agent WHERE schedule_id = ?", scheduleId);
    }

    /** Execution mode of a schedule's agents (its pick): "1" all agents, "2" the first available agent in the pool. */
    public String getAgentsInfo(String scheduleId) {
        return readValue("SELECT pick FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** Monitoring agent of a schedule ("" when none). */
    public String getMonitoringAgent(String scheduleId) {
        return readValue("SELECT monitoring_id FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    public String getMonitoredServers(String scheduleId) {
        return objectsXml("SELECT monitored_id AS id FROM table_sch_monitored WHERE schedule_id = ?", scheduleId);
    }

    /** Operator (user) of a schedule. */
    public String getOperator(String scheduleId) {
        return readValue("SELECT user_id FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** SUT of a schedule. */
    public String getSut(String scheduleId) {
        return readValue("SELECT sut_id FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** Options of a schedule: what runs after a failed or unknown parent test. */
    public String getConfigurationOptions(String scheduleId) {
        return rowsXml("object", "option", null, "SELECT on_parent_failed AS onParentFailed, on_parent_unknown AS onParentUnknown, pick FROM table_sch WHERE schedule_id = ?", scheduleId);
    }

    /** Launcher configurations of a schedule, as configuration elements holding their data. */
    public String getConfigurations(String scheduleId) {
        return textRowsXml("configurations", "configuration", "SELECT c.conf_id AS id, c.conf_name AS name, cat.category_id AS categoryId, cat.category_name AS categoryName,"
                + " c.jar_name AS jarName, c.conf_data FROM table_sch_conf sc, table_conf c, table_category cat"
                + " WHERE sc.conf_id = c.conf_id AND sc.category_id = cat.category_id AND sc.schedule_id = ?", scheduleId);
    }

    public String getCcEmails(String scheduleId) {
        return rowsXml("users", "user", null, "SELECT u.user_id AS id, u.user_name AS name, IFNULL(u.user_email, '') AS email FROM table_sch_ccemails c, table_user u"
                + " WHERE c.user_id = u.user_id AND c.schedule_id = ?", scheduleId);
    }

    /** Launcher (jar name) of a category. */
    public String getStoredConfiguration(String categoryId) {
        return getNameById(categoryId);
    }

    public String getSutVersion(String sutId) {
        return latestRevision("table_sut_data", "sut_id", sutId);
    }

    /** Start of a session. */
    public String getStartDate(String sessionId) {
        return readValue("SELECT campaign_session_startDate FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Agents of a session as a list of agent elements (id, name). */
    public String getAgentsXml(String sessionId) {
        return rowsXml("list", "agent", null, "SELECT DISTINCT a.agent_id AS id, a.agent_name AS name FROM table_instance i, table_agent a WHERE i.agent_id = a.agent_id"
                + " AND i.campaign_session_id = ?", sessionId);
    }

    /** SUTs a defect was found in. */
    public String findFoundInXml(String defectId) {
        return objectsXml("SELECT d.sut_id AS id, s.sut_name AS name FROM table_def_int_sut d, table_sut s WHERE d.sut_id = s.sut_id AND d.type = 1 AND d.defect_id = ?", defectId);
    }

    /** SUTs a defect is fixed in. */
    public String findCoverageXml(String defectId) {
        return objectsXml("SELECT d.sut_id AS id, s.sut_name AS name FROM table_def_int_sut d, table_sut s WHERE d.sut_id = s.sut_id AND d.type = 2 AND d.defect_id = ?", defectId);
    }

    /** Requirements of the tests whose executions raised a defect. */
    public String findDispatchXml(String defectId) {
        return objectsXml("SELECT DISTINCT rt.requirement_id AS id FROM table_test_exec_def ted, table_test_exec te, table_req_test rt WHERE ted.test_exec_id = te.test_exec_id"
                + " AND te.test_id = rt.test_id AND ted.defect_id = ?", defectId);
    }

    /** Specifications of the tests whose executions raised a defect. */
    public String findSpecificationXml(String defectId) {
        return objectsXml("SELECT DISTINCT st.specification_id AS id FROM table_test_exec_def ted, table_test_exec te, table_spec_test st WHERE ted.test_exec_id = te.test_exec_id"
                + " AND te.test_id = st.test_id AND ted.defect_id = ?", defectId);
    }

    /** Tests whose executions raised a defect, as test elements (the test views read them). */
    public String findTestXml(String defectId) {
        return rowsXml("tests", "test", null, "SELECT DISTINCT te.test_id AS id FROM table_test_exec_def ted, table_test_exec te WHERE ted.test_exec_id = te.test_exec_id AND ted.defect_id = ?", defectId);
    }

    /** Company form: 0 id, 1 name. */
    public String loadPresentation(String companyId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name"}, "SELECT company_id, company_name FROM table_company WHERE company_id = ?", companyId);
    }

    /** Subfolders and items of a folder, each object typed (folder, sut, test, ...). */
    public String getFolderContent(String folderId) {
        String[][] kinds = {{"folder", "table_folder", "folder_id", "folder_id <> folder_id_2 AND folder_id_2"}, {"sut", "table_sut", "sut_id", "folder_id"}, {"agent", "table_agent", "agent_id", "folder_id"},
                {"requirement", "table_req_int", "requirement_id", "folder_id"}, {"specification", "table_spec", "specification_id", "folder_id"},
                {"test", "table_test", "test_id", "folder_id"}, {"campaign", "table_camp", "campaign_id", "folder_id"}, {"defect", "table_def_int", "defect_id", "folder_id"},
                {"sql_report", "table_sqlreport", "sqlreport_id", "folder_id"}, {"project", "table_project", "project_id", "folder_id"},
                {"task", "table_task", "task_id", "folder_id"}, {"user", "table_user", "user_id", "folder_id"}, {"attachment", "table_folder_attach", "attachment_id", "folder_id"}};
        StringBuffer sql = new StringBuffer();
        Object[] values = new Object[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            sql.append(i == 0 ? "" : " UNION ALL ").append("SELECT ").append(kinds[i][2]).append(i == 0 ? " AS id, '" : ", '").append(kinds[i][0])
               .append(i == 0 ? "' AS type FROM " : "' FROM ").append(kinds[i][1]).append(" WHERE ").append(kinds[i][3]).append(" = ?");
            values[i] = folderId;
        }
        return objectsXml(sql.toString(), values);
    }

    /** An absence (type, start, stop, comments, status). */
    public String getAbsence(String absenceId) {
        return rowsXml("list", "object", null, "SELECT absence_id AS id, type AS typeAbsence, start_date AS startDate, stop_date AS stopDate, IFNULL(comments, '') AS comment,"
                + " status FROM table_absence WHERE absence_id = ?", absenceId);
    }

    /** SUT form of a revision: 0 id, 1 name, 2 version, 3 coverage. */
    public Node getSutDetails(String sutId, String revision) {
        return node(formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Version", "3:string:label.Coverage"},
                "SELECT s.sut_id, s.sut_name, d.sut_version, d.coverage FROM table_sut s, table_sut_data d WHERE d.sut_id = s.sut_id AND s.sut_id = ? AND d.revision = ?",
                sutId, revision));
    }

    /** Session form: 0 id, 1 name, 2 start date, 3 status, 4 stop date. */
    public String getSessionDetails(String sessionId) {
        return formXml(new String[] {"0:string:label.Id", "1:string:label.Name", "2:string:label.Start_date", "3:string:label.Status", "4:string:label.Stop_date"},
                "SELECT campaign_session_id, campaign_session_name, campaign_session_startDate, campaign_session_status, campaign_session_stopDate FROM table_sess"
                + " WHERE campaign_session_id = ?", sessionId);
    }

    public String getSessionStopDate(String sessionId) {
        return readValue("SELECT campaign_session_stopDate FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Testcase executions of a session (id, status, time in milliseconds, execution, test, instance), holding its message steps. */
    public String getCaseExecDetailsXml(String sessionId) {
        return textRowsXml("testcases", "testcase", "SELECT ce.case_id AS id, ce.testcase_exec_result AS status, ce.timestamp AS timestamp,"
                + " ce.testcase_exec_id AS testcaseExecutionId, c.test_id AS testId, ce.instance_id AS instanceId, ce.testcase_exec_message FROM table_case_exec ce, table_case c"
                + " WHERE ce.case_id = c.case_id AND ce.campaign_session_id = ?", sessionId);
    }

    /** Result of a testcase in a session's instance. */
    public String getCaseExecutionResult(String sessionId, String caseId, String instanceId) {
        return rowsXml("testcases", "testcase", null, "SELECT case_id AS id, testcase_exec_result AS status, timestamp AS timestamp FROM table_case_exec"
                + " WHERE campaign_session_id = ? AND case_id = ? AND instance_id = ?", sessionId, caseId, instanceId);
    }

    public String findHolidayXml(String holidayId) {
        return rowsXml("list", "object", null, "SELECT holiday_id AS id, country_id AS countryId, start_date AS startDate, stop_date AS stopDate, IFNULL(comments, '') AS comment"
                + " FROM table_holiday WHERE holiday_id = ?", holidayId);
    }

    /** SUTs linked to a requirement (a JIRA requirement's Coverage > Suts tab), as getSutCoverage reads them. */
    public String getSutCoverageXml(String requirementId) {
        return getSutCoverage(requirementId);
    }

    /** Tests linked to a requirement (a JIRA requirement's Coverage > Tests tab), as getTestTreeXml reads them. */
    public String getTestCoverageXml(String requirementId) {
        return getTestTreeXml(requirementId);
    }

    /** Defects linked to a requirement (a JIRA requirement's Defects tab), as getLinkedDefects reads them. */
    public String getDefectCoverageXml(String requirementId) {
        return getLinkedDefects(requirementId);
    }

    /** An attribute of a kind (1 string, 2 integer, 3 boolean): name, dynamic, normal values. */
    public String getAttributeXml(String attributeId, short kind) {
        String kindName = kind == 3 ? "boolean" : kind == 2 ? "integer" : "string";
        return rowsXml("list", "object", null, "SELECT attr_" + kindName + "_id AS id, attr_" + kindName + "_name AS name, dynamic, "
                + (kind == 3 ? "''" : "IFNULL(attr_" + kindName + "_normal_values, '')") + " AS normalValues FROM table_attr_" + kindName + " WHERE attr_" + kindName + "_id = ?", attributeId);
    }

    /** A parameter of a kind (1 string, 2 integer, 3 boolean): name, normal and invalid values. */
    public String getParamXml(String paramId, short kind) {
        String kindName = kind == 3 ? "boolean" : kind == 2 ? "integer" : "string";
        return rowsXml("list", "object", null, "SELECT param_" + kindName + "_id AS id, param_" + kindName + "_name AS name, "
                + (kind == 3 ? "'' AS normalValues, '' AS invalidValues" : "IFNULL(param_" + kindName + "_normal_values, '') AS normalValues, IFNULL(param_" + kindName + "_invalid_values, '') AS invalidValues")
                + " FROM table_param_" + kindName + " WHERE param_" + kindName + "_id = ?", paramId);
    }

    /** Index the next testcase of a test gets. */
    public String getNextIndex(String testId) {
        return readValue("SELECT IFNULL(MAX(testcase_index), 0) + 1 FROM table_case WHERE test_id = ?", testId);
    }

    /** Saved searches of a type. */
    public String getSearches(String type) {
        return textRowsXml("objects", "object", "SELECT search_id AS id, search_name AS description, search_data FROM table_search WHERE type = ? ORDER BY search_name", type);
    }

    /**
     * Tests of a campaign that depend on another test of the campaign or on which one depends, as
     * the dependency graph's vertices (object elements, no root); the others are
     * getIndependentTestsXml's.
     */
    public String getCampaignTestsXml(String campaignId) {
        return objectsXml(CAMPAIGN_TEST_ROWS + " AND" + IN_CAMPAIGN_DEPENDENCY + " ORDER BY tc.position", campaignId)
                .replaceFirst("^<objects>", "").replaceFirst("</objects>$", "");
    }

    /** Dependencies between the tests of a campaign, as graph edges from the test depended on to the test depending on it (run after it). */
    public String getTestDependenciesXml(String campaignId) {
        return objectsXml("SELECT 'Test' AS typeFrom, d.dependsFromTest_id AS idFrom, 'Test' AS typeTo, d.test_id AS idTo FROM table_test_dependencies d"
                + " WHERE d.test_id IN (SELECT test_id FROM table_test_camp WHERE campaign_id = ?) AND d.dependsFromTest_id IN (SELECT test_id FROM table_test_camp WHERE campaign_id = ?)",
                campaignId, campaignId);
    }

    /** Tests of a campaign by the priority of their latest revision. */
    public String getTestsByPriorityXml(String campaignId) {
        return rowsXml("list", "object", null, CAMPAIGN_TEST_ROWS + " ORDER BY d.test_priority, tc.position", campaignId);
    }

    /** Estimated time of a test (milliseconds), 0 when not set. */
    public long getAverageTestDuration(String testId) {
        String estimatedTime = readValue("SELECT test_estimatedTime FROM table_test WHERE test_id = ?", testId);
        return estimatedTime.length() > 0 ? Long.parseLong(estimatedTime) : 0L;
    }

    public String getFolderIdOfSut(String sutId) {
        return readValue("SELECT folder_id FROM table_sut WHERE sut_id = ?", sutId);
    }

    /** Folder of the SUT of the latest session of a campaign. */
    public String getSutFolderId(String campaignId) {
        return readValue("SELECT u.folder_id FROM table_sess s, table_sut u WHERE s.sut_id = u.sut_id AND s.campaign_id = ? ORDER BY s.campaign_session_id DESC", campaignId);
    }

    /** "1" when a testcase is marked authored. */
    public String getAuthCompleted(String caseId) {
        return readValue("SELECT testcase_auth_completed FROM table_case WHERE case_id = ?", caseId);
    }

    /** Checks the connection with a trivial query: 1, or -1 when the database does not answer. */
    public int keepAlive() {
        return readInt("SELECT 1");
    }

    /** Requirement form of a revision (see getRequirementDetails). */
    public Node findRequirementDetail(String requirementId, String revision) {
        return node(formXml(new String[] {"0:string:label.Id", "1:string:label.Type", "2:string:label.Name", "3:html:label.Description",
                "4:string:label.Priority", "5:string:label.Status", "6:string:label.Type", "7:string:label.Coverage"},
                "SELECT r.requirement_id, d.type, r.requirement_name, d.requirement_description, d.priority, d.status, d.type, d.coverage"
                + " FROM table_req_int r, table_req_int_data d WHERE d.requirement_id = r.requirement_id AND r.requirement_id = ? AND d.revision = ?", requirementId, revision));
    }

    /** Status of the latest revision of a requirement. */
    public String getState(String requirementId) {
        return readValue("SELECT status FROM table_req_int_data WHERE requirement_id = ? ORDER BY revision DESC", requirementId);
    }

    /** Exploratory session form of a revision, as getSessionForm has it. */
    public String getItemXml(String explId, String revision) {
        return explorationForm("SELECT e.expl_id, e.expl_name, d.priority, d.charter, d.notes, d.percent_setup, d.percent_exec, d.percent_report, d.percent_other,"
                + " d.cumul_runtime FROM table_expl e, table_expl_data d WHERE d.expl_id = e.expl_id AND e.expl_id = ? AND d.revision = ?", explId, revision);
    }

    /** Number of changes recorded (the activity of the database). */
    public long getActivityPoints() {
        return readInt("SELECT COUNT(*) FROM table_change");
    }

    /** Parameter values of a session (name, value). */
    public String loadObjectXml(String sessionId) {
        return objectsXml("SELECT p.param_boolean_name AS name, s.sess_param_boolean_value AS value FROM table_sess_param_boolean s, table_param_boolean p"
                + " WHERE s.param_boolean_id = p.param_boolean_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT p.param_integer_name, s.sess_param_integer_value FROM table_sess_param_integer s, table_param_integer p"
                + " WHERE s.param_integer_id = p.param_integer_id AND s.campaign_session_id = ?"
                + " UNION ALL SELECT p.param_string_name, s.sess_param_string_value FROM table_sess_param_string s, table_param_string p"
                + " WHERE s.param_string_id = p.param_string_id AND s.campaign_session_id = ?", sessionId, sessionId, sessionId);
    }

    /** Results of the testcases an instance ran in a session, as KeyedDescriptor(case, result). */
    public TimedItemList loadStatusCounters(String sessionId, String agentId, String instanceIndex, String testId, String unused) {
        Vector rows = readRows("SELECT ce.case_id, ce.testcase_exec_result FROM table_case_exec ce, table_instance i, table_case c WHERE ce.instance_id = i.instance_id"
                + " AND ce.case_id = c.case_id AND ce.campaign_session_id = ? AND i.agent_id = ? AND i.instance_index = ? AND c.test_id = ?", sessionId, agentId, instanceIndex, testId);
        ArrayList items = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            items.add(new KeyedDescriptor(Long.parseLong(r[0]), r[1] == null ? (short) 0 : Short.parseShort(r[1])));
        }
        return new TimedItemList(items, items.size(), System.currentTimeMillis());
    }

    /** Names of the tests an instance of an agent ran in a session, in run order. */
    public TimedItemList getTestDescriptions(String sessionId, String categoryId, String agentId, String instanceIndex) {
        ArrayList items = new ArrayList(readColumn("SELECT t.test_name FROM table_test_exec te, table_instance i, table_test t WHERE te.instance_id = i.instance_id"
                + " AND te.test_id = t.test_id AND te.campaign_session_id = ? AND i.agent_id = ? AND i.instance_index = ? ORDER BY te.timestamp", sessionId, agentId, instanceIndex));
        return new TimedItemList(items, items.size(), System.currentTimeMillis());
    }

    /** Results of the tests an instance of an agent ran in a session, in run order. */
    public TimedItemList getTestResults(String sessionId, String categoryId, String agentId, String instanceIndex) {
        ArrayList items = new ArrayList(readColumn("SELECT te.test_exec_result FROM table_test_exec te, table_instance i WHERE te.instance_id = i.instance_id"
                + " AND te.campaign_session_id = ? AND i.agent_id = ? AND i.instance_index = ? ORDER BY te.timestamp", sessionId, agentId, instanceIndex));
        return new TimedItemList(items, items.size(), System.currentTimeMillis());
    }

    /** Testcases of a test holding one of the given indexes. */
    public String executeQuery(String testId, Vector indexes) {
        Vector values = new Vector();
        values.add(testId);
        values.addAll(indexes);
        return objectsXml("SELECT case_id AS id, testcase_index AS idx FROM table_case WHERE test_id = ? AND testcase_index IN (" + marks(indexes.size()) + ")", values.toArray());
    }

    /** Defects raised on the executions of tests by an instance (instance index) in a session. */
    public String buildDefectsXml(String sessionId, Vector testIds, String instanceIndex) {
        Vector values = new Vector(testIds);
        values.add(sessionId);
        values.add(instanceIndex);
        return rowsXml("defects", "defect", null, "SELECT DISTINCT ted.defect_id AS id, te.test_id AS testId FROM table_test_exec te, table_test_exec_def ted, table_instance i"
                + " WHERE te.test_exec_id = ted.test_exec_id AND te.test_id IN (" + marks(testIds.size()) + ") AND te.instance_id = i.instance_id"
                + " AND te.campaign_session_id = ? AND i.instance_index = ?", values.toArray());
    }

    /** Executions of tests by an instance (agent, instance index) in a session, the objects defects get linked to. */
    public String buildObjectsXml(String sessionId, Vector testIds, String agentId, String instanceIndex) {
        return getLinkedObjectsXml(sessionId, testIds, agentId, instanceIndex);
    }

    /** Tasks matching a filter tail built by the task search (" AND (task_name like ...)"). */
    public String getTasksByCriteria(String filterTail) {
        return rowsXml("tasks", "task", null, "SELECT task_id AS id, task_name AS name, CONCAT('Task', task_id) AS taskUniqueId, priority, estimated, '' AS lastModified FROM table_task WHERE 1 = 1" + filterTail
                + " ORDER BY task_name");
    }

    /** Clears the synchronisation records of the instances of a finished session. */
    public int acknowledgeEnd(String sessionId) {
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM table_sync WHERE instance_id IN (SELECT instance_id FROM table_instance WHERE campaign_session_id = ?)")) {
            ps.setString(1, sessionId);
            return ps.executeUpdate();
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
            return -1;
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
    }

    /**
     * Writes the file of an attachment (latest revision) of an item table (its table + "_attach")
     * into a directory (the temporary directory when null) under prefix + its name; locked is set
     * when another user holds the attachment. The file, or null when there is no such attachment.
     */
    public File getAttachment(String table, String attachmentId, boolean unused, String directory, String prefix, CMutableBoolean locked) {
        return writeAttachment("SELECT a.attachment_name, a.locked_by, d.attachment_data FROM " + table + "_attach a, " + table + "_attach_data d"
                + " WHERE a.attachment_id = d.attachment_id AND a.attachment_id = ? ORDER BY d.revision DESC", attachmentId, directory, prefix, locked);
    }

    /** As getAttachment, for one revision (data row) of an attachment. */
    public File downloadAttachment(String table, String dataId, boolean unused, String directory, String prefix, CMutableBoolean locked) {
        return writeAttachment("SELECT a.attachment_name, a.locked_by, d.attachment_data FROM " + table + "_attach a, " + table + "_attach_data d"
                + " WHERE a.attachment_id = d.attachment_id AND d.data_id = ?", dataId, directory, prefix, locked);
    }

    /**
     * Writes the files of every attachment of an item (e.g. a folder) into a directory under
     * prefix + their names; existing is set when a file of that name was already there.
     */
    public int exportAttachments(String table, String itemId, boolean unused, String directory, String prefix, CMutableBoolean existing) {
        String idColumn = table.equals("table_folder") ? "folder_id" : idColumn(table);
        Vector ids = readColumn("SELECT attachment_id FROM " + table + "_attach WHERE " + idColumn + " = ?", itemId);
        int written = 0;
        for (int i = 0; i < ids.size(); i++) {
            String name = readValue("SELECT attachment_name FROM " + table + "_attach WHERE attachment_id = ?", ids.get(i));
            if (new File(directory, (prefix == null ? "" : prefix) + new File(name).getName()).exists()) existing.setBoolean(true);
            if (getAttachment(table, (String) ids.get(i), unused, directory, prefix, new CMutableBoolean()) != null) written++;
        }
        return written;
    }

    private File writeAttachment(String sql, String id, String directory, String prefix, CMutableBoolean locked) {
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return null;
            String lockedBy = rs.getString(2);
            if (lockedBy != null && !lockedBy.equals(AppContext.currentUserId)) locked.setBoolean(true);
            File file = new File(directory != null ? directory : System.getProperty("java.io.tmpdir"), (prefix == null ? "" : prefix) + new File(rs.getString(1)).getName());
            try (InputStream in = rs.getBinaryStream(3); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file;
        } catch (SQLException | IOException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "couldn't write attachment " + id + ": " + e.getMessage());
            return null;
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
    }

    /** Test form of a revision (see getDetailsXml). */
    public String getDetailsXml(String testId, String revision) {
        return testFormXml(readRows(TEST_FORM_SQL + ", table_test_data d WHERE d.test_id = t.test_id AND t.test_id = ? AND d.revision = ?", testId, revision));
    }

    /** Test scope form of a revision (see getScopeXml). */
    public String getScopeXml(String testId, String revision) {
        return formXml(new String[] {"0:html:label.Prerequisites", "1:html:label.Description"},
                "SELECT d.test_prerequisites, d.test_description FROM table_test t, table_test_data d WHERE d.test_id = t.test_id"
                + " AND t.test_id = ? AND d.revision = ?", testId, revision);
    }

    public String getDefectReporter(String defectId) {
        return readValue("SELECT reporter FROM table_def_int WHERE defect_id = ?", defectId);
    }

    public String getDefectAssignees(String defectId) {
        return objectsXml("SELECT u.user_id AS id, u.user_name AS name FROM table_def_int_assigned_to a, table_user u WHERE a.assigned_to = u.user_id AND a.defect_id = ?"
                + " ORDER BY u.user_name", defectId);
    }

    public String getDefectCcEmails(String defectId) {
        return rowsXml("users", "user", null, "SELECT u.user_id AS id, u.user_name AS name FROM table_def_int_ccemails c, table_user u WHERE c.user_id = u.user_id AND c.defect_id = ?"
                + " ORDER BY u.user_name", defectId);
    }

    /** Exploratory sessions a defect was raised in. */
    public String getDefectFoundInExploratorySessions(String defectId) {
        return objectsXml("SELECT expl_id AS id FROM table_def_expl WHERE defect_id = ?", defectId);
    }

    /** SUTs of the sessions whose test executions raised a defect. */
    public String getDefectImpactSuts(String defectId) {
        return objectsXml("SELECT DISTINCT s.sut_id AS id FROM table_test_exec_def ted, table_test_exec te, table_sess s WHERE ted.test_exec_id = te.test_exec_id"
                + " AND te.campaign_session_id = s.campaign_session_id AND s.sut_id IS NOT NULL AND ted.defect_id = ?", defectId);
    }

    public String getDefectAttachments(String defectId) {
        return inheritedAttachmentsXml("table_def_int", "defect_id", "folder_id", defectId);
    }

    public String getDefectRevisions(String defectId) {
        return revisionsXml("table_def_int_data", "defect_id", defectId);
    }

    public String getDefectName(String defectId) {
        return readValue("SELECT defect_name FROM table_def_int WHERE defect_id = ?", defectId);
    }

    /** Executions of tests by an instance (agent, instance index) in a session, the objects a new defect gets linked to. */
    public String getLinkedObjectsXml(String sessionId, Vector testIds, String agentId, String instanceIndex) {
        Vector values = new Vector();
        values.add(sessionId);
        values.add(agentId);
        values.add(instanceIndex);
        values.addAll(testIds);
        return rowsXml("list", "object", null, "SELECT e.test_exec_id AS id FROM table_test_exec e, table_instance i WHERE e.instance_id = i.instance_id AND e.campaign_session_id = ?"
                + " AND i.agent_id = ? AND i.instance_index = ? AND e.test_id IN (" + marks(testIds.size()) + ")", values.toArray());
    }

    /** "1" when a session has a monitoring agent, else "0". */
    public String getMonitoringDistribution(String sessionId, String token) {
        return readValue("SELECT IF(monitoring_id IS NULL OR monitoring_id <= 0, '0', '1') FROM table_sess WHERE campaign_session_id = ?", sessionId);
    }

    /** Agents of a schedule with their number of instances and synchronisation, as agent elements. */
    public String getScheduleAgentsXml(String scheduleId) {
        return rowsXml("agents", "agent", null, "SELECT agent_id AS id, nb_instance AS nbInstances, sync_type AS synchronization FROM table_sch_agent WHERE schedule_id = ?",
                scheduleId);
    }

    /** Monitoring configuration of a schedule, as a configuration element holding its data. */
    public String getScheduleConfigurationXml(String scheduleId) {
        return textRowsXml("list", "configuration", "SELECT c.monitoring_conf_id AS id, c.monitoring_conf_name AS name, c.monitoring_conf_data"
                + " FROM table_sch s, table_monitoring_conf c WHERE s.monitoring_conf_id = c.monitoring_conf_id AND s.schedule_id = ?", scheduleId);
    }

    /** Attribute values a schedule gives the tests of its campaign (see attributeValuesXml). */
    public String getScheduleAttributesXml(String scheduleId) {
        return attributeValuesXml("sch", "v.schedule_id = ?", scheduleId);
    }

    /** Parameter values of a schedule (typeAttr, id, name, value, normalValues). */
    public String getScheduleParametersXml(String scheduleId) {
        return objectsXml("SELECT 'boolean' AS typeAttr, p.param_boolean_id AS id, p.param_boolean_name AS name, s.sch_param_boolean_value AS value, '' AS normalValues"
                + " FROM table_sch_param_boolean s, table_param_boolean p WHERE s.param_boolean_id = p.param_boolean_id AND s.schedule_id = ?"
                + " UNION ALL SELECT 'integer', p.param_integer_id, p.param_integer_name, s.sch_param_integer_value, IFNULL(p.param_integer_normal_values, '')"
                + " FROM table_sch_param_integer s, table_param_integer p WHERE s.param_integer_id = p.param_integer_id AND s.schedule_id = ?"
                + " UNION ALL SELECT 'string', p.param_string_id, p.param_string_name, s.sch_param_string_value, IFNULL(p.param_string_normal_values, '')"
                + " FROM table_sch_param_string s, table_param_string p WHERE s.param_string_id = p.param_string_id AND s.schedule_id = ?", scheduleId, scheduleId, scheduleId);
    }

    /** Specifications (latest revision) matching a filter tail built by the specification search. */
    public String getSpecificationsByCriteria(String filterTail) {
        return rowsXml("specifications", "specification", null, "SELECT table_spec.specification_id AS id, table_spec.specification_name AS name,"
                + " CONCAT('Specification', table_spec.specification_id) AS specificationUniqueId, table_spec_data.specification_isFormal AS isFormal,"
                + " table_spec_data.priority AS priority, table_spec_data.status AS status, table_spec_data.date_submitted AS lastModified FROM table_spec, table_spec_data"
                + " WHERE table_spec.specification_id = table_spec_data.specification_id AND table_spec_data.revision ="
                + " (SELECT MAX(revision) FROM table_spec_data d WHERE d.specification_id = table_spec.specification_id)" + filterTail
                + " ORDER BY table_spec.specification_name");
    }

    /** Requirements (latest revision) matching a filter tail built by the requirement search. */
    public String getRequirementsByCriteria(String filterTail) {
        return rowsXml("requirements", "requirement", null, "SELECT table_req_int.requirement_id AS id, table_req_int.requirement_name AS name,"
                + " CONCAT('Requirement', table_req_int.requirement_id) AS requirementUniqueId, table_req_int_data.type AS type,"
                + " table_req_int_data.priority AS priority, table_req_int_data.status AS status, table_req_int_data.date_submitted AS lastModified"
                + " FROM table_req_int, table_req_int_data WHERE table_req_int.requirement_id = table_req_int_data.requirement_id AND table_req_int_data.revision ="
                + " (SELECT MAX(revision) FROM table_req_int_data d WHERE d.requirement_id = table_req_int.requirement_id)" + filterTail
                + " ORDER BY table_req_int.requirement_name");
    }

    /** Tests (latest revision) matching a filter tail built by the test search. */
    public String getTestsByCriteria(String filterTail) {
        return rowsXml("tests", "test", null, "SELECT table_test.test_id AS id, table_test.test_name AS name, CONCAT('Test', table_test.test_id) AS testUniqueId,"
                + " table_test_data.date_submitted AS lastModified FROM table_test, table_test_data"
                + " WHERE table_test.test_id = table_test_data.test_id AND table_test_data.revision ="
                + " (SELECT MAX(revision) FROM table_test_data d WHERE d.test_id = table_test.test_id)" + filterTail + " ORDER BY table_test.test_name");
    }

    /** Testcases (latest content) matching a filter tail built by the test search. */
    public String getTestcasesByCriteria(String filterTail) {
        return rowsXml("testcases", "testcase", null, "SELECT table_case.case_id AS id, table_test.test_name AS testName, table_case.testcase_name AS name,"
                + " CONCAT('Test', table_test.test_id) AS testUniqueId, CONCAT('Testcase', table_case.case_id) AS uniqueId,"
                + " table_case.testcase_auth_completed AS authCompleted, table_case.testcase_dev_completed AS devCompleted, table_case_data.date_submitted AS lastModified"
                + " FROM table_case, table_test, table_case_case_data, table_case_data WHERE table_case.test_id = table_test.test_id"
                + " AND table_case.case_id = table_case_case_data.case_id AND table_case_case_data.data_id = table_case_data.data_id"
                + " AND table_case_data.data_id = (SELECT MAX(data_id) FROM table_case_case_data cc WHERE cc.case_id = table_case.case_id)" + filterTail
                + " ORDER BY table_test.test_name, table_case.testcase_index");
    }

    /**
     * Results of the tests an instance of an agent ran in a session after a time (milliseconds),
     * as KeyedDescriptor(time, result), stamped with the latest time read (0 when none).
     */
    public StampedList getResultsSince(String sessionId, String categoryId, String agentId, String instanceIndex, String since) {
        return resultsSince("table_test_exec", "test_exec_result", sessionId, agentId, instanceIndex, since);
    }

    /** As getResultsSince, for the testcases. */
    public StampedList getLegacyResultsSince(String sessionId, String categoryId, String agentId, String instanceIndex, String since) {
        return resultsSince("table_case_exec", "testcase_exec_result", sessionId, agentId, instanceIndex, since);
    }

    private StampedList resultsSince(String table, String resultColumn, String sessionId, String agentId, String instanceIndex, String since) {
        Vector rows = readRows("SELECT x.timestamp, x." + resultColumn + " FROM " + table + " x, table_instance i WHERE x.instance_id = i.instance_id"
                + " AND x.campaign_session_id = ? AND i.agent_id = ? AND i.instance_index = ? AND x.timestamp > ? ORDER BY x.timestamp",
                sessionId, agentId, instanceIndex, Long.valueOf(since));
        ArrayList list = new ArrayList();
        long last = 0;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            last = Long.parseLong(r[0]);
            list.add(new KeyedDescriptor(last, r[1] == null ? (short) 0 : Short.parseShort(r[1])));
        }
        return new StampedList(list, last);
    }

    /**
     * Values a monitor recorded after a time (milliseconds), as SortableRecord(time, class,
     * subclass, value), stamped with the latest time read (0 when none).
     */
    public StampedList getMonitorDataSince(String monitorId, String since) {
        Vector rows = readRows("SELECT timestamp, class, subclass, value FROM table_monitored_results WHERE monitor_id = ? AND timestamp > ? ORDER BY timestamp",
                monitorId, Long.valueOf(since));
        ArrayList list = new ArrayList();
        long last = 0;
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.get(i);
            last = Long.parseLong(r[0]);
            list.add(new SortableRecord(last, r[1], r[2], r[3] == null ? 0 : (int) Double.parseDouble(r[3])));
        }
        return new StampedList(list, last);
    }

    private static Node node(String xml) {
        return CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
    }

    private static String esc(String s) {
        return s == null ? "" : CTextUtils.escapeAttributeString(s);
    }

    /** Rows as &lt;root&gt;&lt;element a=".."/&gt;...; attributes named by names, else by the column labels. */
    private String rowsXml(String root, String element, String[] names, String sql, Object... values) {
        Vector labels = new Vector();
        return rowsXml(root, element, names, fetch(sql, values, labels), labels);
    }

    /** Fetched rows as &lt;root&gt;&lt;element a=".."/&gt;, attributes named by names, else by the column labels. */
    private String rowsXml(String root, String element, String[] names, Vector rows, Vector labels) {
        StringBuffer sb = new StringBuffer("<" + root + ">");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            sb.append('<').append(element);
            for (int j = 0; j < row.length; j++) {
                sb.append(' ').append(names != null ? names[j] : labels.get(j)).append("=\"").append(esc(row[j])).append('"');
            }
            sb.append("/>");
        }
        return sb.append("</" + root + ">").toString();
    }

    /** Rows as &lt;objects&gt;&lt;object label=".."/&gt;...&lt;/objects&gt;, attributes named by the column labels. */
    private String objectsXml(String sql, Object... values) {
        return rowsXml("objects", "object", null, sql, values);
    }

    /** Latest revision of an item in a data table, "" when it has none. */
    private String latestRevision(String dataTable, String idColumn, String id) {
        return readValue("SELECT MAX(revision) FROM " + dataTable + " WHERE " + idColumn + " = ?", id);
    }

    /** Revisions of an item in a data table: data row id, revision, date, latest first. */
    private String revisionsXml(String dataTable, String idColumn, String id) {
        return objectsXml("SELECT data_id AS id, revision, date_submitted AS dateSubmitted FROM " + dataTable + " WHERE " + idColumn + " = ? ORDER BY revision DESC", id);
    }

    /** Rows as &lt;root&gt;&lt;element a=".."&gt;text&lt;/element&gt;: the last column is the text (CDATA), the others attributes named by their labels. */
    private String textRowsXml(String root, String element, String sql, Object... values) {
        Vector labels = new Vector();
        Vector rows = fetch(sql, values, labels);
        StringBuffer sb = new StringBuffer("<" + root + ">");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            sb.append('<').append(element);
            for (int j = 0; j + 1 < row.length; j++) sb.append(' ').append(labels.get(j)).append("=\"").append(esc(row[j])).append('"');
            String text = row[row.length - 1];
            sb.append("><![CDATA[").append(text == null ? "" : CTextUtils.escapeStringForCDATA(text)).append("]]></").append(element).append('>');
        }
        return sb.append("</" + root + ">").toString();
    }

    /**
     * Rows (key, id, name) as the &lt;hashtable&gt;&lt;item id=key&gt;&lt;value id name/&gt;... form
     * CConversionUtils.xmlHashtableTo...Hashtable reads; rows must come ordered by key.
     */
    private String hashtableXml(String sql, Object... values) {
        return hashtableXml("id", "name", sql, values);
    }

    /** As hashtableXml, the two value columns written under the attribute names firstAttribute and secondAttribute. */
    private String hashtableXml(String firstAttribute, String secondAttribute, String sql, Object... values) {
        Vector rows = readRows(sql, values);
        StringBuffer sb = new StringBuffer("<hashtable>");
        String key = null;
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            if (!row[0].equals(key)) {
                if (key != null) sb.append("</item>");
                key = row[0];
                sb.append("<item id=\"").append(esc(key)).append("\">");
            }
            sb.append("<value ").append(firstAttribute).append("=\"").append(esc(row[1])).append("\" ").append(secondAttribute).append("=\"").append(esc(row[2])).append("\"/>");
        }
        if (key != null) sb.append("</item>");
        return sb.append("</hashtable>").toString();
    }

    /**
     * The first row as a form: items are "id:type:term" (term looked up in the dictionary), one per
     * column; no row gives an empty form.
     */
    private String formXml(String[] items, String sql, Object... values) {
        Vector rows = readRows(sql, values);
        return formXml(items, rows.isEmpty() ? null : (String[]) rows.get(0));
    }

    /** A row as a form (see above); html (in edit mode) and sql_query items hold their value as text, the others as an attribute. */
    private static String formXml(String[] items, String[] row) {
        StringBuffer sb = new StringBuffer("<form>");
        for (int i = 0; row != null && i < items.length; i++) {
            String[] item = items[i].split(":");
            sb.append("<formItem id=\"").append(item[0]).append("\" type=\"").append(item[1]).append("\" name=\"")
              .append(esc(AppContext.translator.getTerm(item[2]))).append("\" readOnly=\"").append(item[2].equals("label.Id")).append("\"");
            if (item[1].equals("html") || item[1].equals("sql_query")) {
                sb.append(" mode=\"edit\"><![CDATA[").append(row[i] == null ? "" : CTextUtils.escapeStringForCDATA(row[i])).append("]]></formItem>");
            } else {
                sb.append(" value=\"").append(esc(row[i])).append("\"/>");
            }
        }
        return sb.append("</form>").toString();
    }

    /** First column of the first row, "" when none. */
    private String readValue(String sql, Object... values) {
        Vector rows = readRows(sql, values);
        String s = rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
        return s == null ? "" : s;
    }

    /** First column of the first row as an int, -1 when none or not a number. */
    private int readInt(String sql, Object... values) {
        try {
            return Integer.parseInt(readValue(sql, values));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** First column of every row, as Strings. */
    private Vector readColumn(String sql, Object... values) {
        Vector rows = readRows(sql, values), column = new Vector();
        for (int i = 0; i < rows.size(); i++) column.add(((String[]) rows.get(i))[0]);
        return column;
    }

    /** First column of every row, as Integers. */
    private Vector readIds(String sql, Object... values) {
        Vector rows = readRows(sql, values), ids = new Vector();
        for (int i = 0; i < rows.size(); i++) ids.add(Integer.valueOf(((String[]) rows.get(i))[0]));
        return ids;
    }

    private Vector readRows(String sql, Object... values) {
        return fetch(sql, values, null);
    }

    /** Every row as a String[]; labels (when given) receives the column labels. Empty on an SQL error. */
    private Vector fetch(String sql, Object[] values, Vector labels) {
        Vector rows = new Vector();
        Connection conn = AppContext.connectionPool.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            if (labels != null) for (int i = 1; i <= n; i++) labels.add(md.getColumnLabel(i));
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
                rows.add(row);
            }
        } catch (SQLException e) {
            CTraceUtils.trace(LOG_PRIORITY_SEVERE, true, "[sql query eng ]  ", "SQLException: " + e.getMessage() + " in " + sql);
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return rows;
    }

    /** "?, ?, ?" for n values ("NULL" for none, which matches no row in an IN list). */
    private static String marks(int n) {
        if (n == 0) return "NULL";
        StringBuffer sb = new StringBuffer("?");
        for (int i = 1; i < n; i++) sb.append(", ?");
        return sb.toString();
    }

    /** Ids of a comma-separated list. */
    private static Object[] split(String ids) {
        return ids.trim().length() == 0 ? new Object[0] : ids.replace(" ", "").split(",");
    }
}
