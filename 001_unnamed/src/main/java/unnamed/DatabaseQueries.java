package unnamed;

import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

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
            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "no database version: " + e.getMessage());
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
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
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
        return count("SELECT COUNT(*) FROM table_holiday WHERE country_id = ? AND holiday_id <> ? AND start_date <= ? AND stop_date >= ?",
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
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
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
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage() + " in " + sql);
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
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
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
            CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
        } finally {
            AppContext.connectionPool.freeConnection(conn);
        }
        return sb.append("</objects>").toString();
    }
}
