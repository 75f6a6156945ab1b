/*
 * Builds and migrates the database schema from SQL script files, and stores file attachments as
 * binary rows. initializeDatabase reads the version 55 create and init scripts for the configured
 * database type, splits them into statements and runs them over one pooled connection.
 * updateDatabase moves an older schema up one version at a time through runUpdateScript and
 * patchDatabase, polling AppContext.updateFinished and AppContext.updateSucceeded between steps.
 * The attachment methods work on two tables named from a base name: the suffix _attach holds one
 * row per attachment and _attach_data one row per stored revision. executeAttachmentUpload streams
 * the file bytes for both uploadAttachment and commitAttachment.
 */
package unnamed;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

/**
 * Declares no fields, so all shared state lives in AppContext statics, the connection pool and
 * BusyCursor.
 */
public class CampaignDataInserter implements ActionSet {


	// /////////////////////////////////////////////////////////
	// xstudio update methods
	// /////////////////////////////////////////////////////////
	public int initializeDatabase() {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "initializing database...");

		// The script folder follows AppContext.databaseType: 2 selects oracle, 3 selects mssql,
		// and any other value keeps mysql.
		String scriptRelativePath = "mysql";
		if (AppContext.databaseType == 2) {
			scriptRelativePath = "oracle";
		} else if (AppContext.databaseType == 3) {
			scriptRelativePath = "mssql";
		}

		// get create query
		System.err.println("- - - - scriptRelativePath = " + scriptRelativePath);
		File createFile = null;
		URL createUrl = null;
		String createScript = "";
		if (AppContext.remoteMode) {
			try {
				// In remote mode the path is resolved against AppContext.baseUrl. For example, on
				// oracle this becomes bin/db_scripts/oracle/create_55.sql.
				createUrl = new URL(AppContext.baseUrl, "bin/db_scripts/" + scriptRelativePath + "/create_" + 55 + ".sql");
				createScript = CFileUtils.remoteFileToString(createUrl);
			} catch (MalformedURLException mue) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/" + scriptRelativePath + "/create_" + 55 + ".sql" + " not found (Exception) !!!" );
				return -1;
			}
		} else {
			// Local lookup tries db_scripts first and falls back to sql_scripts/xstudio. A miss in
			// both returns -1 before any connection is taken.
			createFile = new File("db_scripts/" + scriptRelativePath + "/create_" + 55 + ".sql");
			if (!createFile.exists()) {
				createFile = new File("sql_scripts/xstudio/" + scriptRelativePath + "/create_" + 55 + ".sql");
			}
			if (!createFile.exists()) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "create_55.sql not found !!!" );
				return -1;
			}
			createScript = CFileUtils.FileToString(createFile);
		}
		// A null read is treated like a missing file, so nothing runs unless both scripts load.
		if (createScript == null) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/" + scriptRelativePath + "/create_" + 55 + ".sql" + " not found !!!" );
			return -1;
		}
		// Statements are cut at every semicolon. Semicolons inside trigger bodies are restored by
		// the joining logic below.
		String[] createQueries = createScript.split(";");

		// get init query
		File initFile = null;
		URL initUrl = null;
		String initScript = "";
		if (AppContext.remoteMode) {
			try {
				initUrl = new URL(AppContext.baseUrl, "bin/db_scripts/" + scriptRelativePath + "/init_" + 55 + ".sql");
				initScript = CFileUtils.remoteFileToString(initUrl);
			} catch (MalformedURLException mue) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/" + scriptRelativePath + "/init_" + 55 + ".sql" + " not found (Exception) !!!" );
				return -1;
			}
		} else {
			initFile = new File("db_scripts/" + scriptRelativePath + "/init_" + 55 + ".sql");
			if (!initFile.exists()) {
				initFile = new File("sql_scripts/xstudio/" + scriptRelativePath + "/init_" + 55 + ".sql");
			}
			if (!initFile.exists()) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "init_55.sql not found !!!" );
				return -1;
			}
			initScript = CFileUtils.FileToString(initFile);
		}
		if (initScript == null) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/init_55.sql not found !!!" );
			return -1;
		}
		// The init script gets the same split. Its fragments are filtered below without any
		// trigger joining.
		String[] initQueries = initScript.split(";");


		int result = 0;
		Connection connection = null;
		Statement statement = null;
		
		// create vector
		boolean startsWithCreateTrigger = false;
		// The flag and buffer carry a multi-fragment block across loop iterations until a fragment
		// starting with '/' closes it.
		StringBuffer triggerStringBuffer = null;
		Vector vector = new Vector();
		try {
			// The loop stops one short, so the fragment after the last semicolon is never run.
			// "A;B;\n" splits into "A", "B" and "\n" and runs A and B. Because String.split drops
			// trailing empty strings, a script ending exactly at ";" would lose B instead.
			for (int q = 0; q < createQueries.length - 1; q++) {
				String createQuery = createQueries[q].trim();
				
				// A fragment whose trimmed text starts with -- is dropped whole, including any
				// statement written after the comment line in that same fragment.
				if (createQuery.startsWith("--")) {
					// > ignore comment
					continue;
				}
				
				// The text up to and including "..." is removed. "PROMPT Creating t...CREATE TABLE
				// t (a INT)" becomes "CREATE TABLE t (a INT)".
				if (createQuery.startsWith("PROMPT")) {
					// > remove including "..."
					int promptIndex = createQuery.indexOf("...");
					createQuery = createQuery.substring(promptIndex + 3);
					// When "..." is absent, indexOf gives -1, so the substring starts at index 2.
					// The remainder is then logged.
					if (promptIndex <= 0) {
						System.err.println(" >>>>>> individual invalid query after truncate: " + createQuery);
					}
				} else if (createQuery.startsWith("CREATE OR REPLACE TRIGGER")) {
					// > append until GO
					startsWithCreateTrigger = true;
					// Starts a new block, re-adding the ';' that the split removed, so the trigger
					// body reaches the database as one statement.
					triggerStringBuffer = new StringBuffer();
					triggerStringBuffer.append(createQuery + ";");
					continue;
				} else if ((startsWithCreateTrigger) && (!createQuery.startsWith("/"))) {
					// > append until GO
					triggerStringBuffer.append(createQuery + ";");
					// Fragments inside an open block are only buffered, never run on their own.
					continue;
				} else if ((startsWithCreateTrigger) && (createQuery.startsWith("/"))) {
					// > finish appending
					startsWithCreateTrigger = false;
					// A '/' fragment closes the block, and the joined text becomes the statement
					// stored below.
					createQuery = triggerStringBuffer.toString();
					// Stepping back makes the loop read the same '/' fragment again. With the flag
					// now cleared, it takes the last branch.
					q--;
				} else if ((!startsWithCreateTrigger) && (createQuery.startsWith("/"))) {
					// > append until GO
					startsWithCreateTrigger = true;
					triggerStringBuffer = new StringBuffer();
					// The text after the '/' opens a new block. Following fragments are joined to
					// it until the next '/'-prefixed fragment, so they run together as one
					// statement.
					triggerStringBuffer.append(createQuery.substring(1).trim() + ";");
					continue;
				}

				// Empty fragments, such as the gap in ";;" or a PROMPT with nothing after "...",
				// are not queued.
				if (createQuery.length() > 0) {
					vector.add(createQuery);
				}
			}
			
			// init vector
			Vector initVector = new Vector();
			// The same rules as the create loop apply: the last fragment is skipped, comments are
			// dropped and PROMPT prefixes are stripped.
			for (int q = 0; q < initQueries.length - 1; q++) {
				String initQuery = initQueries[q].trim();

				if (initQuery.startsWith("--")) {
					// > ignore comment
					continue;
				}

				if (initQuery.startsWith("PROMPT")) {
					// > remove including "..."
					int promptIndex = initQuery.indexOf("...");
					initQuery = initQuery.substring(promptIndex + 3);
					if (promptIndex <= 0) {
						System.err.println(" >>>>>> individual invalid query after truncate: " + initQuery);
					}
				}
				if (initQuery.length() > 0) {
					initVector.add(initQuery);
				}
			}

			// One connection serves every create and init statement. It is taken only after both
			// scripts have parsed.
			connection = AppContext.connectionPool.getConnection();

			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "DO NOT INTERRUPT THIS TASK !!!");
			BusyCursor.setBusy(true);
			String sqlQuery;
			// All create statements run before any init statement. The first SQLException jumps to
			// the catch, so statements already executed stay applied and the rest are not run.
			for (int sq = 0; sq < vector.size(); sq++) {
				sqlQuery = (String) vector.get(sq);
				
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "> create: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", sqlQuery);
				statement = connection.createStatement();
				statement.executeUpdate(sqlQuery);
				statement.close();
			}
			for (int sq = 0; sq < initVector.size(); sq++) {
				sqlQuery = (String) initVector.get(sq);
				
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "> init: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", sqlQuery);
				statement = connection.createStatement();
				statement.executeUpdate(sqlQuery);
				statement.close();
			}
			BusyCursor.setBusy(false);

			// close statement
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException sqle) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					RestartPrompt.promptRestart();
				}
			}
		} catch (SQLException sqle) {
			// Any SQL failure yields -1 and offers the user a restart.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
			RestartPrompt.promptRestart();
		} catch (Exception e) {
			// Other exceptions, including a failure to get a connection, are reported as a lost
			// connection and also yield -1.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			RestartPrompt.promptRestart();
		} finally {

			// close statement
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException sqle) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					RestartPrompt.promptRestart();
				}
			}
		}

		// The connection is returned after the try, on success and on failure alike.
		AppContext.connectionPool.freeConnection(connection);
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + result);
		// Clears the busy cursor again, because an exception skips the earlier reset.
		BusyCursor.setBusy(false);
		return result;
	}

	public int updateDatabase(int currentDatabaseMajorMinor) {
		CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "updating database from version " + currentDatabaseMajorMinor + " to " + 55 + "...");
		int result = 0;
		
		// Each pass upgrades from major to major + 1. Starting at 52, it runs 52->53, 53->54 and
		// 54->55. Starting at 55 or above, it does nothing and returns 0.
		for (int major = currentDatabaseMajorMinor; major <= 54; major++) {
			// Reset before each step. The wait below ends only when code outside this method sets
			// the flag true.
			AppContext.updateFinished = false;
			// A failure shows an error and a restart prompt but does not leave the loop, so the
			// wait and the patch step still follow.
			if (runUpdateScript(major) < 0) {
				CUtils.showErrorMessage(
						null,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Database_update_failed"),
						AppContext.terms.getTerm("error.resolution.Send_integrity_files"), 0);
				RestartPrompt.promptRestart();
				result = -1;
			}
			
			// Polls every 500 ms. The step counts as done only when updateFinished turns true.
			while (!AppContext.updateFinished) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "waiting for the update " + major + "->" + (major + 1) + " to finish...");
				CUtils.sleep(500L);
			}
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "update " + major + "->" + (major + 1) + " finished");
			// Pauses briefly after completion before updateSucceeded is read.
			CUtils.sleep(800L);
			if (!AppContext.updateSucceeded) {
				CUtils.showErrorMessage(
						null,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Database_update_failed"),
						AppContext.terms.getTerm("error.resolution.Send_integrity_files"), 0);
				RestartPrompt.promptRestart();
				result = -1;
			}

			// The patch for the same version follows its update and uses the same finish flag and
			// polling.
			AppContext.updateFinished = false;
			if (patchDatabase(major) < 0) {
				CUtils.showErrorMessage(
						null,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Database_patch_failed"),
						AppContext.terms.getTerm("error.resolution.Send_integrity_files"), 0);
				RestartPrompt.promptRestart();
				result = -1;
			}
			
			while (!AppContext.updateFinished) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "waiting for the patch " + major + "->" + (major + 1) + " to finish...");
				CUtils.sleep(500L);
			}
			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "update " + major + "->" + (major + 1) + " finished");
			CUtils.sleep(800L);
			if (!AppContext.updateSucceeded) {
				CUtils.showErrorMessage(
						null,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Database_update_failed"),
						AppContext.terms.getTerm("error.resolution.Send_integrity_files"), 0);
				RestartPrompt.promptRestart();
				result = -1;
			}
		}
		// Returns -1 if any update or patch step failed. Every version step is still attempted.
		return result;
	}

	public int runUpdateScript(int major) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- updating database from version " + major + " to " + (major + 1) + "...");

		// Uses the same database-type to folder mapping as initializeDatabase.
		String scriptRelativePath = "mysql";
		if (AppContext.databaseType == 2) {
			scriptRelativePath = "oracle";
		}
		if (AppContext.databaseType == 3) {
			scriptRelativePath = "mssql";
		}

		// get update query
		File updateFile = null;
		URL updateUrl = null;
		String updateScript = "";
		if (AppContext.remoteMode) {
			try {
				// The file name encodes both versions. For major 53 it is update_53_54.sql.
				updateUrl = new URL(AppContext.baseUrl, "bin/db_scripts/" + scriptRelativePath + "/update_" + major + "_" + (major + 1) + ".sql" );
				updateScript = CFileUtils.remoteFileToString(updateUrl);
			} catch (MalformedURLException mue) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/" + scriptRelativePath + "/update_" + major + "_" + (major + 1) + ".sql" + " not found (Exception) !!!" );
				return -1;
			}
		} else {
			updateFile = new File("db_scripts/" + scriptRelativePath + "/update_" + major + "_" + (major + 1) + ".sql");
			if (!updateFile.exists()) {
				updateFile = new File("sql_scripts/xstudio/" + scriptRelativePath + "/update_" + major + "_" + (major + 1) + ".sql");
			}
			if (!updateFile.exists()) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "update_" + major + "_" + (major + 1) + ".sql not found !!!" );
				return -1;
			}
			updateScript = CFileUtils.FileToString(updateFile);
		}
		if (updateScript == null) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ", "bin/db_scripts/" + scriptRelativePath + "/update_" + major + "_" + (major + 1) + ".sql" + " not found !!!" );
			return -1;
		}

		// Unlike initializeDatabase, every split fragment, including the last, goes to
		// DialogUtils.updateSchema with no comment or PROMPT filtering here.
		String[] updateQueries = updateScript.split(";");
		DialogUtils.updateSchema(updateQueries, major);
		// Returns 0 once the statements are handed over. updateDatabase learns the outcome through
		// AppContext.updateFinished and updateSucceeded.
		return 0;
	}
	
	public int patchDatabase(int major) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "- patching database from version " + major + " to " + (major + 1) + "...");
		// Always returns 0. updateDatabase observes the outcome through the shared AppContext
		// flags.
		DialogUtils.patchSchema(major);
		return 0;
	}

	/**
	 * @function uploadAttachment
	 * @abstract upload a new attachment 
	 * @description upload a new attachment 
	 *
	 * @param attachmentTableName
	 * @param idName
	 * @param id
	 * @param attachmentFile
	 * @param fromCgRepository
	 * @return int result
	 */
	public int uploadAttachment(String attachmentTableName, String idName, String id, File attachmentFile, boolean fromCgRepository) {
		// Works in two steps: it creates the attachment row, then stores the file bytes as
		// revision 1 under the new id.
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "uploading " + attachmentTableName + " " + id + " attachment " + attachmentFile + "...");

		int result = -1;
		int dataId = -1;

		// A missing file creates no rows and returns -1.
		if (attachmentFile.exists()) {
			Calendar calendar = Calendar.getInstance();

			// get attachment id
			String attachmentInsertQuery = CSqlUtils.computeStatement(
					"INSERT INTO #table_name# (#id_name#, attachment_name, locked_by, hidden) VALUES (#id#, #attachment_name#, #locked_by#, #hidden#)",
					new String[][]{ {"#table_name#", attachmentTableName + "_attach"}, {"#id_name#", idName}, {"#id#", id}, {"#attachment_name#", "'" + CTextUtils.escapeStringForDatabase(attachmentFile.getName()) + "'"}, {"#locked_by#", "NULL"}, {"#hidden#", fromCgRepository ? "1" : "0"} } );

			// Only the escaped, quoted file name is prepared for SQL text. The id, idName and
			// table name are spliced as given. A non-positive id from executeInsert stops before
			// any data row is written.
			dataId = executeInsert((short) 1, attachmentInsertQuery, "attachment_id");
			if (dataId <= 0) {
				return -1;
			}

			Connection connection = null;
			PreparedStatement preparedStatement = null;

			// insert attachment
			String uploadedbyId = "10";
			// Author id falls back to "10" when AppContext.defaultAuthorId is null or empty.
			if ((AppContext.defaultAuthorId != null) && (AppContext.defaultAuthorId.length() > 0)) {
				uploadedbyId = AppContext.defaultAuthorId;
			}
			try {
				// attachment_data is the statement's only '?' parameter. The date is formatted for
				// the current database type by CSqlUtils.dateTime, and the size is the file length
				// in bytes.
				String insertAttachmentQuery = CSqlUtils.computeStatement(
						"INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][] { {"#table_name#", attachmentTableName + "_attach_data"}, {"#attachment_id#", "" + dataId}, {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(calendar), AppContext.databaseType)}, {"#size_data#", "" + attachmentFile.length()}, {"#author_id#", uploadedbyId}, {"#revision#", "1"} });
				connection = AppContext.connectionPool.getConnection();
				preparedStatement = connection.prepareStatement(insertAttachmentQuery);
				// executeAttachmentUpload closes the prepared statement. This method keeps
				// ownership of the connection only.
				result = executeAttachmentUpload(preparedStatement, attachmentFile);
			} catch (Exception e) {
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Exception: " + e.getMessage());
			}
			// The connection is freed even after an exception. The _attach row written above stays
			// if the data insert fails.
			AppContext.connectionPool.freeConnection(connection);
		} else {
			CTraceUtils.trace((short) 2, true, "[thread utils  ]  ", "attachment " + attachmentFile + " does not exist or empty");
		}

		// On success the caller gets the attachment id, not a row count. If executeInsert gave 12
		// and the upload 1, the result is 12.
		if (result < 0) {
			return result;
		} else {
			return dataId;
		}
	}

	/**
	 * @function commitAttachment
	 * @abstract commit a new attachment revision 
	 * @description commit a new attachment revision 
	 *
	 * @param attachmentTableName
	 * @param attachmentId
	 * @param attachmentFile
	 * @param revision
	 * @return int result
	 */
	public int commitAttachment(String attachmentTableName, String attachmentId, File attachmentFile, String revision) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "committing " + attachmentTableName + " attachment " + attachmentFile + "...");

		int result = -1;

		// Only the data table is written. The attachment must already exist under attachmentId.
		String attachmentTableNameData = attachmentTableName + "_attach_data";
		if (attachmentFile.exists()) {
			Calendar calendar = Calendar.getInstance();
			Connection connection = null;
			PreparedStatement preparedStatement = null;

			String uploadedbyId = "10";
			if ((AppContext.defaultAuthorId != null) && (AppContext.defaultAuthorId.length() > 0)) {
				uploadedbyId = AppContext.defaultAuthorId;
			}
			try {
				// The caller's revision string is spliced as is, so it must be valid SQL text such
				// as "2".
				String insertAttachmentQuery = CSqlUtils.computeStatement(
						"INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][] { {"#table_name#", attachmentTableNameData}, {"#attachment_id#", attachmentId}, {"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(calendar), AppContext.databaseType)}, {"#size_data#", "" + attachmentFile.length()}, {"#author_id#", uploadedbyId}, {"#revision#", revision} });
				connection = AppContext.connectionPool.getConnection();
				preparedStatement = connection.prepareStatement(insertAttachmentQuery);
				result = executeAttachmentUpload(preparedStatement, attachmentFile);
			} catch (Exception e) {
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Exception: " + e.getMessage());
			}
			AppContext.connectionPool.freeConnection(connection);
		} else {
			CTraceUtils.trace((short) 2, true, "[thread utils  ]  ", "attachment " + attachmentFile + " does not exist or empty");
		}
		// Returns the update count from executeAttachmentUpload, or -1 when the file is missing or
		// an exception occurred.
		return result;
	}

	/**
	 * @function copyAttachment
	 * @abstract copy given attachment 
	 * @description copy given attachment 
	 *
	 * @param attachmentTableName
	 * @param idName
	 * @param id
	 * @param attachmentIdParent
	 * @return int result
	 */
	public int copyAttachment(String attachmentTableName, String idName, String id, String attachmentIdParent) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "copying attachment " + attachmentIdParent + "...");

		int result = -1;
		// Types 1 and 3 take the new id from executeInsert. Type 2 uses a sequence. Any other type
		// returns -1 without touching the database.
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3)) {

			// get scenario attachment
			String[][] copyReplaceTags = {{"#table_name#", attachmentTableName}, {"#id_name#", idName}, {"#attachment_id#", attachmentIdParent},  {"#parent_id#", id}};
			// INSERT ... SELECT clones the name, lock and hidden columns of the parent attachment
			// under the new owner id.
			String attachmentCopyQuery = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)    SELECT #parent_id#, attachment_name, locked_by, hidden    FROM #table_name#_attach    WHERE attachment_id=#attachment_id#", copyReplaceTags);
			result = executeInsert((short) 1, attachmentCopyQuery, "attachment_id");
		} else if (AppContext.databaseType == 2) {

			// get scenario attachment

			// retrieve tested object name through sequence name SEQ_object_name
			String seqCourseName = attachmentTableName.substring(attachmentTableName.indexOf("_") + 1) + "_attach";
			String[][] copyReplaceTags = {{"#table_name#", attachmentTableName}, {"#id_name#", idName}, {"#attachment_id#", attachmentIdParent}, {"#parent_id#", id}};
			String attachmentCopyQuery = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)    SELECT #parent_id#, attachment_name, locked_by, hidden    FROM #table_name#_attach    WHERE attachment_id=#attachment_id#", copyReplaceTags);
			result = executeInsertWithSequence((short) 1, attachmentCopyQuery, "SEQ_" + seqCourseName, false);
		}
		// Returns what the chosen insert helper reported, expected by callers to be the new
		// attachment id.
		return result;
	}

	/**
	 * @function copyAttachmentData
	 * @abstract copy given attachment data 
	 * @description copy given attachment data 
	 *
	 * @param attachmentTableName
	 * @param attachmentIdNew
	 * @param attachmentIdOld
	 * @return int result
	 */
	public int copyAttachmentData(String attachmentTableName, String attachmentIdNew, String attachmentIdOld) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "copying attachment contents of attachment " + attachmentIdOld + "...");

		int result = -1;
		// The type split matches copyAttachment.
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3)) {

			// insert scenario attachment data
			String attachmentDataCopyQuery = CSqlUtils.computeStatement(
					"INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision    FROM #table_name#_attach_data    WHERE attachment_id=#attachment_id#",
					new String[][] { {"#table_name#", attachmentTableName}, {"#attachment_id#", attachmentIdOld}, {"#copied_attachment_id#", attachmentIdNew} } );
			// The new key is read from the data_id column.
			result = executeInsert((short) 1, attachmentDataCopyQuery, "data_id");
		} else if (AppContext.databaseType == 2) {

			// insert scenario attachment data

			// retrieve tested object name through sequence name SEQ_object_name
			String seqCourseName = attachmentTableName.substring(attachmentTableName.indexOf("_") + 1) + "_attach_data";
			String[][] copyReplaceTags =
			{ {"#table_name#", attachmentTableName}, {"#attachment_id#", attachmentIdOld}, {"#copied_attachment_id#", attachmentIdNew} };
			String attachmentDataCopyQuery = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision    FROM #table_name#_attach_data    WHERE attachment_id=#attachment_id#", copyReplaceTags);
			result = executeInsertWithSequence((short) 1, attachmentDataCopyQuery, "SEQ_" + seqCourseName, false);
		}
		return result;
	}

	/**
	 * @function executeAttachmentUpload
	 * @abstract uploads the file contents through the given prepared statement 
	 * @description binds the file as the first parameter and executes the statement 
	 *
	 * @param preparedStatement
	 * @param attachmentFile
	 * @return int result
	 */
	public int executeAttachmentUpload(PreparedStatement preparedStatement, File attachmentFile) {
		// Busy cursor is on for the whole upload and cleared at the end on every path.
		BusyCursor.setBusy(true);
		int result = -1;
		FileInputStream fileInputStream = null;
		try {
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement for uploading attachment...");
			fileInputStream = new FileInputStream(attachmentFile);
			// The file is bound to parameter 1, the statement's only placeholder. The length given
			// is whatever available() reports on the freshly opened stream.
			preparedStatement.setBinaryStream(1, fileInputStream, fileInputStream.available());
			// The result is the driver's update count, normally 1 for one inserted row.
			result = preparedStatement.executeUpdate();

			// close file input stream
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ioe) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ioe.getMessage());
					RestartPrompt.promptRestart();
				}
			}

			// close statement
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException sqle) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					RestartPrompt.promptRestart();
				}
			}
		} catch (SQLException sqle) {
			// A SQL failure yields -1 and offers a restart.
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
			sqle.printStackTrace();
			RestartPrompt.promptRestart();
		} catch (Exception e) {
			// Other exceptions, such as an unreadable file, leave result unchanged and also offer
			// a restart.
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			RestartPrompt.promptRestart();
		} finally {

			// close file input stream
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ioe) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ioe.getMessage());
					RestartPrompt.promptRestart();
				}
			}

			// close statement
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException sqle) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					RestartPrompt.promptRestart();
				}
			}
		}
		BusyCursor.setBusy(false);
		return result;
	}

}
