package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read queries of the main database (the registry's user DAO). Holds the name helpers used when
 * copying, importing or generating items: each returns a variant of a name that no row under the
 * same parent uses yet. Callers cut the base name to 113 characters so that the variant still fits
 * the 128 of the name columns.
 */
public class DatabaseQueries implements AppConstants {

	public static String makeCopyNameAlt(String table, String nameColumn, String parentColumn, String name, int parentId) {
		return makeNewName(table, nameColumn, parentColumn, name, parentId);
	}

	public static String makeCopyName(String table, String nameColumn, String parentColumn, String name, int parentId) {
		return makeNewName(table, nameColumn, parentColumn, name, parentId);
	}

	/**
	 * Returns "name (n)" for the smallest n from 1 that no row of table with parentColumn equal to
	 * parentId has as nameColumn. table and the columns are the callers' literals.
	 */
	public static String makeNewName(String table, String nameColumn, String parentColumn, String name, int parentId) {
		String sql = "SELECT COUNT(*) FROM " + table + " WHERE " + nameColumn + "=? AND " + parentColumn + "=?";
		Connection connection = AppContext.connectionPool.getConnection();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 1; ; i++) {
				String candidate = name + " (" + i + ")";
				statement.setString(1, candidate);
				statement.setInt(2, parentId);
				try (ResultSet rs = statement.executeQuery()) {
					if (!rs.next() || rs.getInt(1) == 0) {
						return candidate;
					}
				}
			}
		} catch (SQLException e) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "SQLException: " + e.getMessage());
			return name;
		} finally {
			AppContext.connectionPool.freeConnection(connection);
		}
	}
}
