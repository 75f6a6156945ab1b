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
import java.util.Iterator;
import java.util.Vector;

public class AssociationWriter
	implements AppConstants 
{
	/****************************************************************
	* 
	* Setup
	* 
	****************************************************************/

	/** Creates and populates the database tables; returns 0 on success, -1 on failure. */
	public  int initDatabase() 
	{
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "initializing database...");

		String scriptRelativePath = "mysql";
		if (AppContext.databaseType == 2) scriptRelativePath = "oracle";
		if (AppContext.databaseType == 3) scriptRelativePath = "mssql";
		System.err.println("- - - - scriptRelativePath = " + scriptRelativePath);

		// statements					
		String createQuery = null;
		File file = null;
		
		if (AppContext.jnlpMode)
		{
			URL url = null;
			try
			{
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/create_55.sql");
				createQuery = CFileUtils.remoteFileToString(url);
			}
			catch (MalformedURLException e)
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/create_55.sql not found (Exception) !!!");
				return -1;
			}
		}
		else
		{
			file = new File("db_scripts/" + scriptRelativePath + "/create_55.sql");
			if (!file.exists()) file = new File("sql_scripts/xstudio/" + scriptRelativePath + "/create_55.sql");
			if (!file.exists())
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "create_55.sql not found !!!");
				return -1;
			}
			createQuery = CFileUtils.FileToString(file);
		}
		if (createQuery == null)
		{
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/create_55.sql not found !!!");
			return -1;
		}

		String[] createQueries = createQuery.split(";");

		String initQuery = null;
		File file2 = null;
		if (AppContext.jnlpMode)
		{
			URL url = null;
			try
			{
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/init_55.sql");
				initQuery = CFileUtils.remoteFileToString(url);
			}
			catch (MalformedURLException e)
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/init_55.sql not found (Exception) !!!");
				return -1;
			}
		}
		else
		{
			file2 = new File("db_scripts/" + scriptRelativePath + "/init_55.sql");
			if (!file2.exists()) file2 = new File("sql_scripts/xstudio/" + scriptRelativePath + "/init_55.sql");
			if (!file2.exists())
			{
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "init_55.sql not found !!!");
				return -1;
			}
			initQuery = CFileUtils.FileToString(file2);
		}
		if (initQuery == null)
		{
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/init_55.sql not found !!!");
			return -1;
		}

		String[] initQueries = initQuery.split(";");

		// variables
		int result = 0;
		String query = null;
		Connection conn = null;
		Statement stmt = null;
		
		boolean isTrigger = false;
		StringBuffer trigger = null;

		// execute query
		try
		{
			Vector scheme = new Vector();
			for (int i = 0; i < (createQueries.length-1); i++)
			{
				query = createQueries[i].trim();
				
				if(query.startsWith("--")) continue;

				if (query.startsWith("PROMPT"))
				{
					int indexDots = query.indexOf("...");
					query = query.substring(indexDots+3);
					if (indexDots <= 0) System.err.println(" >>>>>> individual invalid query after truncate: " + query);
					
				}
				else if(query.startsWith("CREATE OR REPLACE TRIGGER"))
				{
					isTrigger = true;
					trigger = new StringBuffer();
					trigger.append(query + ";");
					continue;
				}
				else if(isTrigger && !query.startsWith("/"))
				{
					trigger.append(query + ";");
					continue;
				}
				else if(isTrigger && query.startsWith("/"))
				{
					// the chunk after "/" holds the next statement, so it is read again
					isTrigger = false;
					query = trigger.toString();
					i--;
				}
				else if (!isTrigger && query.startsWith("/"))
				{
					isTrigger = true;
					trigger = new StringBuffer();
					trigger.append(query.substring(1).trim() + ";");
					continue;
				}
				if (query.length() > 0) scheme.add(query);
			}

			Vector initQueriesVector = new Vector();
			for (int i = 0; i < (initQueries.length-1); i++)
			{
				query = initQueries[i].trim();
				
				if(query.startsWith("--")) continue;
				
				if (query.startsWith("PROMPT"))
				{
					int indexDots = query.indexOf("...");
					query = query.substring(indexDots+3);
					if (indexDots <= 0) System.err.println(" >>>>>> individual invalid query after truncate: " + query);
					
				}
				if (query.length() > 0) initQueriesVector.add(query);
			}

			conn = AppContext.connectionPool.getConnection();
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "DO NOT INTERRUPT THIS TASK !!!"); 
			DatabaseSetup.setMainWindowVisible(true);
			Iterator it = scheme.iterator();
			while (it.hasNext())
			{
				query = (String)it.next();
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "> create: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  query);
				stmt = conn.createStatement();
				stmt.executeUpdate(query);
				stmt.close();
			}
			it = initQueriesVector.iterator();
			while (it.hasNext())
			{
				query = (String)it.next();
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "> init: ");
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  query);
				stmt = conn.createStatement();
				stmt.executeUpdate(query);
				stmt.close();
			}
			DatabaseSetup.setMainWindowVisible(false);

			if (stmt != null)
			{
				try{stmt.close();}
				catch(SQLException e)
				{
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		catch(SQLException e)
		{
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
			ThreadUtils.promptRestart();
		}
		catch(Exception ee)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "sql connection lost");
			ee.printStackTrace();
			ThreadUtils.promptRestart();
		}
		finally
		{
			if(stmt != null)
				try{stmt.close();}
				catch (SQLException e)
				{
					result = -1;
					
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();

				}
		}
		AppContext.connectionPool.freeConnection(conn);
		
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "result (id inserted, nb of rows inserted etc.): " + result);
		DatabaseSetup.setMainWindowVisible(false);
		return result;
	}
	
	
	/**
	 * Runs update scripts to update the current database to the correct version.
	 */
	public int updateDatabase(int previousVersion) {
		// statements					

		CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "updating database from version " + previousVersion + " to 55...");
		int result = 0;
		for (int i = previousVersion; i <= 54; i++)
		{
			// RUN UPDATE SCRIPT
			AppContext.updateFinished = false;
			result = runUpdateScript(i);

			if (result < 0) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}

			while (AppContext.updateFinished == false) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "waiting for the update " + i + "->" + (i + 1) + " to finish...");
				CUtils.sleep(500);
			}

			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "update " + i + "->" + (i + 1) + " finished");
			CUtils.sleep(800);
			
			if (AppContext.updateFinished == false) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}
			
			// RUN PATCH SCRIPT		
			AppContext.updateFinished = false;
			result = runPatchScript(i);

			if (result < 0) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_patch_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}

			while (AppContext.updateFinished == false) {
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "waiting for the patch " + i + "->" + (i + 1) + " to finish...");
				CUtils.sleep(500);
			}

			CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "update " + i + "->" + (i + 1) + " finished");
			CUtils.sleep(800);
			
			if (AppContext.updateFinished == false) {
				CUtils.showErrorMessage(
				null,
				AppContext.translator.getTerm("error.title.Sql_error"),
				AppContext.translator.getTerm("error.content.Database_update_failed"),
				AppContext.translator.getTerm("error.resolution.Send_integrity_files"),
				0);
				ThreadUtils.promptRestart();
				result = -1;
			}
		}
	
		return result;
	}

	 
	/**
	 * Runs an update script to update the current database to a new version.
	 * 
	 * @param previousVersion the version to update from
	 * @return the result of the script running
	 */
	public int runUpdateScript(int previousVersion) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "- updating database from version " + previousVersion + " to " + (previousVersion + 1) + "...");

		String scriptRelativePath = "mysql"; 
		if (AppContext.databaseType == 2) scriptRelativePath = "oracle";
		if (AppContext.databaseType == 3) scriptRelativePath = "mssql";

		// statements					
		String query = null;
		File file = null;

		if (AppContext.jnlpMode) {
			URL url = null;

			try {
				url = new URL(AppContext.codebase, "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");
				query = CFileUtils.remoteFileToString(url);
			} catch (MalformedURLException e) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found (Exception) !!!");
				return -1;
			}
		} else {
			file = new File("db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");
			if (!file.exists()) file = new File("sql_scripts/xstudio/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql");

			if (!file.exists()) {
				CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found !!!");
				return -1;
			}

			query = CFileUtils.FileToString(file);
		}

		if (query == null) {
			CTraceUtils.trace((short) 1, true, "[sql query eng ]  ",  "bin/db_scripts/" + scriptRelativePath + "/update_" + previousVersion + "_" + (previousVersion + 1) + ".sql not found !!!");
			return -1;
		}
		
		String[] queries = null;
		queries = query.split(";");

		ActionHandler.runSchemaUpdate(queries, previousVersion);
		
		return 0;
	}	


	/**
	 * Runs an patch script to patch the current database to a new version.
	 * 
	 * @param previousVersion the version to patch from
	 * @return the result of the script running
	 */
	public int runPatchScript(int previousVersion) {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",  "- patching database from version " + previousVersion + " to " + (previousVersion + 1) + "...");

		ActionHandler.runSchemaPatch(previousVersion);
		
		return 0;
	}	



	/** Saves the new attachment and returns its ID. */
	public int saveNewAttachment(String tableName, String parentIdName, String parentIdValue, File file, boolean hidden)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "uploading " + tableName + " " + parentIdValue + " attachment " + file + "...");
		
		int result = -1;
		int id = -1;

		if (file.exists())
		{
			Calendar attachementCal = Calendar.getInstance(); 
	
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name# (#id_name#, attachment_name, locked_by, hidden) VALUES (#id#, #attachment_name#, #locked_by#, #hidden#)",
					new String[][]
					{
						{"#table_name#", tableName + "_attach"},
						{"#id_name#", parentIdName},
						{"#id#", parentIdValue},
						{"#attachment_name#", "'" + CTextUtils.escapeStringForDatabase(file.getName()) + "'"},
						{"#locked_by#", "NULL"},
						{"#hidden#", hidden ? "1" : "0"}
					}
					);
			id = insertReturningId((short) 1, query, "attachment_id");
			if (id <= 0) return -1;
	
			Connection conn = null;
			Statement stmt = null;
		
			String query2 = "10";
			if ((AppContext.currentUserId != null) && (AppContext.currentUserId.length() > 0)) query2 = AppContext.currentUserId;
	
			try
			{
				PreparedStatement pstmt = null;
				query2 = CSqlUtils.computeStatement("INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][]
						{
							{"#table_name#", tableName + "_attach_data"},
							{"#attachment_id#", id + ""},
							{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(attachementCal), AppContext.databaseType)},
							{"#size_data#", file.length() + ""},
							{"#author_id#", query2},
							{"#revision#", "1"}
						}
						);
	
				conn = AppContext.connectionPool.getConnection();
				pstmt = conn.prepareStatement(query2);
				result = executeAttachmentUpload(pstmt, file);
			}
			catch(Exception e)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "Exception: " + e.getMessage());
			}
		
			AppContext.connectionPool.freeConnection(conn);
		}
		else CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",  "attachment " + file + " does not exist or empty");
		
		if (result < 0) return result;
		return id;
	}
	
	
	/** Saves a new revision of the given attachment. */
	public int commitAttachment(String tableName, String identifier, File file, String revision)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "committing " + tableName + " attachment " + file + "...");
		
		int result = -1;

		if (file.exists())
		{
			Calendar attachementCal = Calendar.getInstance(); 
	
			Connection conn = null;
			Statement stmt = null;
		
			String query2 = "10";
			if ((AppContext.currentUserId != null) && (AppContext.currentUserId.length() > 0)) query2 = AppContext.currentUserId;
	
			try
			{
				PreparedStatement pstmt = null;
				query2 = CSqlUtils.computeStatement("INSERT INTO #table_name# (attachment_id, attachment_data, date_submitted, size_data, author_id, revision) VALUES (#attachment_id#, ?, #date_submitted#, #size_data#, #author_id#, #revision#)",
						new String[][]
						{
							{"#table_name#", tableName + "_attach_data"},
							{"#attachment_id#", identifier},
							{"#date_submitted#", CSqlUtils.dateTime(CCalendarUtils.calendarToString(attachementCal), AppContext.databaseType)},
							{"#size_data#", file.length() + ""},
							{"#author_id#", query2},
							{"#revision#", revision}
						}
						);
	
				conn = AppContext.connectionPool.getConnection();
				pstmt = conn.prepareStatement(query2);
				result = executeAttachmentUpload(pstmt, file);
			}
			catch(Exception e)
			{
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "Exception: " + e.getMessage());
			}
		
			AppContext.connectionPool.freeConnection(conn);
		}
		else CTraceUtils.trace((short) 2, true, "[thread utils  ]  ",  "attachment " + file + " does not exist or empty");
		
		return result;
	}
	
	
	/** Returns the id of the new attachment. */
	public int copyAttachment(String tableName, String parentIdName, String parentIdValue, String attachmentId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "copying attachment " + attachmentId + "...");
		
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3))
		{
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)"
				+ "    SELECT #parent_id#, attachment_name, locked_by, hidden"
				+ "    FROM #table_name#_attach"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#id_name#", parentIdName},
					{"#attachment_id#", attachmentId + ""},
					{"#parent_id#", parentIdValue}
				}
			);
			int result = insertReturningId((short) 1, query, "attachment_id");
			
			return result;
		}
		else if (AppContext.databaseType == 2)
		{
			String key = tableName.substring(tableName.indexOf("_")+1) + "_attach";
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach (#id_name#, attachment_name, locked_by, hidden)"
				+ "    SELECT #parent_id#, attachment_name, locked_by, hidden"
				+ "    FROM #table_name#_attach"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#id_name#", parentIdName},
					{"#attachment_id#", attachmentId + ""},
					{"#parent_id#", parentIdValue}
				}
			);

			int result = insertReturningSequenceId((short) 1, query, "SEQ_" + key, false);

			return result;
		}
		return -1;
	}
	
	
	/** Copies the attachment data for a given id. */
	public int copyAttachmentData(String tableName, String copyAttachmentId, String attachmentId)
	{
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ",  "copying attachment contents of attachment " + attachmentId + "...");
		
		if ((AppContext.databaseType == 1) || (AppContext.databaseType == 3))
		{
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)"
				+ "    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision"
				+ "    FROM #table_name#_attach_data"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#attachment_id#", attachmentId + ""},
					{"#copied_attachment_id#", copyAttachmentId}
				}
			);
			int result = insertReturningId((short) 1, query, "data_id");
				
			return result;
		}
		else if (AppContext.databaseType == 2)
		{
			String key = tableName.substring(tableName.indexOf("_")+1) + "_attach_data";
			String query = CSqlUtils.computeStatement("INSERT INTO #table_name#_attach_data (attachment_id, attachment_data, date_submitted, size_data, author_id, revision)"
				+ "    SELECT #copied_attachment_id#, attachment_data, date_submitted, size_data, author_id, revision"
				+ "    FROM #table_name#_attach_data"
				+ "    WHERE attachment_id=#attachment_id#",
				new String[][]
				{
					{"#table_name#", tableName},
					{"#attachment_id#", attachmentId + ""},
					{"#copied_attachment_id#", copyAttachmentId}
				}
			);
			int result = insertReturningSequenceId((short) 1, query, "SEQ_" + key, false);

			return result;
		}
		return -1;
	}
	
	
	/**
	 * Uploads or commits an attachment file.
	 * 
	 * @param pstmt the prepared statement to execute
	 * @param file the file to upload (as bytes)
	 * @return the resulting code from the request
	 */
	public int executeAttachmentUpload(PreparedStatement pstmt, File file) {
		DatabaseSetup.setMainWindowVisible(true);
		int result = -1;
		FileInputStream fis = null;

		try {
			CTraceUtils.trace((short) 4, true, "[sql query eng ]  ",  "executing prepared statement for uploading attachment...");

			fis = new FileInputStream(file);
			pstmt.setBinaryStream(1, fis, fis.available());
			result = pstmt.executeUpdate();
			
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) { 
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		} catch(SQLException e) {
			result = -1;
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "SQLException !!!");
			e.printStackTrace();

			ThreadUtils.promptRestart();
		} catch(Exception ee) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",  "sql connection lost");
			ee.printStackTrace();
			ThreadUtils.promptRestart();
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			
			if(pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					result = -1;
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		
		DatabaseSetup.setMainWindowVisible(false);
		
		return result;
	}
}
