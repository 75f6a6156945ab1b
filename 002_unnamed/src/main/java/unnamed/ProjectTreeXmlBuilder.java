/*
 * Builds nested XML text for a project, sprint, folder and task tree. It runs SQL over pooled JDBC
 * connections and joins the rows into hand-written elements. Each getter builds one SQL string,
 * puts a numeric id into its placeholder and hands it to one of four runners, whose short function
 * id picks the switch case that reads the rows. Many cases call back into the id-specific getters,
 * so one request recurses through runQuery, runSprintQuery and runFolderQuery, and each level
 * takes its own pooled connection. A sprint's task-progress table is passed down through the
 * folder calls and decides which tasks appear and whether they carry a progress attribute.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * Holds no fields; all state travels in arguments and in the shared AppContext.connectionPool, so
 * separate calls share no results.
 */
public class ProjectTreeXmlBuilder implements ActionSet, ContentProvider{
	
	/**
	 * Returns the full tree XML of every project except project 1, one after another in
	 * project_name order, with no enclosing root element; despite the name, ids alone are not
	 * returned.
	 */
	public String getProjectIds() {
		// getProjectTree, called once per project from case 1, makes the same true/false calls
		// itself, so the flag goes back to false after each project while this outer build is
		// still running.
		ConnectionSetup.setMainWindowVisible(true);
		String xml = runQuery((short) 1,
				"SELECT project_id" +
				   " FROM table_project" +
				   " ORDER BY project_name",
				"", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return(xml);
	}

	public String getProjectTree(String projectId) {
		ConnectionSetup.setMainWindowVisible(true);
		String sql = "SELECT project_id, project_name, project_description, focus_ratio" +
					  " FROM table_project" +
					  " WHERE project_id=#project_id#";

		// toSqlId reduces the id to a plain signed integer, so only digits reach the SQL text and
		// replaceFirst never sees the dollar sign or backslash it treats specially in a
		// replacement; a blank or non-numeric id throws NumberFormatException here, before any
		// query runs.
		sql = sql.replaceFirst("#project_id#", toSqlId(projectId));
		String xml = runQuery((short) 2, sql, "", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return(xml);
	}
	
	private String getSprintsXml(String projectId){
		String sql =
		   "SELECT sprint_id, sprint_name, status, start_date, stop_date, sprint_description" +
		   " FROM table_sprint" +
		   " WHERE project_id=#project_id#" +
		   " ORDER BY sprint_name";
		sql = sql.replaceFirst("#project_id#", toSqlId(projectId));
		// Emits one sprint element per sprint of the project, sorted by name; projectId is passed
		// on separately because runSprintQuery needs it to look up the project's root folders for
		// every sprint.
		return(runSprintQuery((short) 3, sql, projectId, "", "", ""));
	}

	/**
	 * Returns a project element holding only the given sprint, with that sprint's users and its
	 * progress-filtered folders, but without the project description or the project-level folder
	 * tree that getProjectTree adds. The project row is fetched first because the sprint query
	 * needs its project id.
	 */
	public String getSprintProject(String sprintId){

		StringBuffer xml = new StringBuffer();
		Document queryDocument = CXmlDocumentFactory
				.createXMLDoc(queryProjectBySprint(sprintId));
		// These XPaths match the attributes that case 4 of runQuery writes on its self-closing
		// project element, so renaming those attributes there breaks these lookups.
		String  projectId =  CXmlDocumentFactory.getNodeStringValueFromXPath(queryDocument,
				"project/@id"),
		 projectName =  CXmlDocumentFactory.getNodeStringValueFromXPath(queryDocument,
				"project/@name"),
		 focusRatio  =  CXmlDocumentFactory.getNodeStringValueFromXPath(queryDocument,
				"project/@focusRatio");
		
		 // Only the name is escaped: id and focusRatio were written by case 4 with getInt, so they
		 // are already numeric text.
		 xml.append("<project id=\"" + projectId+ "\" " + "name=\""
					+ CTextUtils.escapeAttributeString(projectName) + "\" " +"focusRatio=\""
					+ focusRatio + "\">");
		 

		String sql = "SELECT sprint_id, sprint_name, status, start_date, stop_date, sprint_description" 
					+" FROM table_sprint" 
					+" WHERE sprint_id=#sprint_id#" ; 

		sql = sql.replaceFirst("#sprint_id#", toSqlId(sprintId));
		// Reuses case 3 with a sprint_id filter instead of a project_id filter, so the sprint
		// element has the same shape as in the full project tree.
		xml.append(runSprintQuery((short) 3, sql, projectId, "", "", ""));
		xml.append("</project>");
		return xml.toString();
	}
	
	private String  queryProjectBySprint (String sprintId){
		String sql =
			"SELECT table_project.project_id, project_name, focus_ratio" +
			" FROM table_sprint, table_project" +
			" WHERE table_sprint.sprint_id=#sprint_id#" +
			" AND table_sprint.project_id=table_project.project_id" ;
		sql = sql.replaceFirst("#sprint_id#", toSqlId(sprintId));
		// The XML declaration is passed as prefix so the returned string is a complete document
		// that CXmlDocumentFactory.createXMLDoc can parse in getSprintProject; with no matching
		// row the text is the declaration alone.
		return 	 runQuery((short) 4, sql,"", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "");
	
	}
	
	
	private String getSprintUsers(String sprintId) {
		String sql =
			"SELECT table_sprint_developer.user_id, user_name, availability" +
			" FROM table_sprint_developer, table_user" +
			" WHERE table_sprint_developer.user_id=table_user.user_id AND sprint_id=#sprint_id#" +
			" ORDER BY user_name";

		sql = sql.replaceFirst("#sprint_id#", toSqlId(sprintId));
		// Always yields a users element, empty when no developer is assigned; rows are joined to
		// table_user for the name and sorted by it.
		return(runQuery((short) 5, sql , "", "", ""));
	}

	/**
	 * Returns task_id to progress for one sprint as Integer keys and Short values; a sprint with
	 * no tasks gives an empty table, not null, and that empty table later hides every task from
	 * that sprint's folders.
	 */
	private Hashtable getSprintTaskProgress(String sprintId) {
		String sql =
			"SELECT task_id, progress" +
			" FROM table_sprint_task" +
			" WHERE table_sprint_task.sprint_id=#sprint_id#";

		sql = sql.replaceFirst("#sprint_id#", toSqlId(sprintId));
		return(runProgressQuery((short) 6, sql));
	}
	
	private String getRootFolders(String projectId, Hashtable taskProgress) {
		String sql =
			"SELECT folder_id, folder_name" +
			" FROM table_folder" +
			" WHERE project_id=#project_id# AND folder_id_2=#root_folder_id#" +
			" ORDER BY folder_name";

		sql = sql.replaceFirst("#project_id#", toSqlId(projectId));
		// Root folders are the ones whose folder_id_2 equals 10; the literal goes in directly
		// because it needs no parsing.
		sql = sql.replaceFirst("#root_folder_id#", "10");
		return(runFolderQuery((short) 7, sql, taskProgress, "", "", ""));
	}

	/**
	 * taskProgress acts as a mode switch for the whole subtree: null lists every task without a
	 * progress attribute, while a table lists only tasks whose ids are its keys and adds their
	 * progress. Public and recursive: runFolderQuery cases 7 and 9 call it for each folder they
	 * find.
	 */
	public String getFolder(String folderId, Hashtable taskProgress) {
		ConnectionSetup.setMainWindowVisible(true);
		String sql =
			"SELECT folder_id, folder_name, folder_description" +
			" FROM table_folder" +
			" WHERE folder_id=#folder_id#";

		sql = sql.replaceFirst("#folder_id#", toSqlId(folderId));
		String xml = runFolderQuery((short) 8, sql, taskProgress, "", "", "");
		ConnectionSetup.setMainWindowVisible(false);
		return(xml);
	}
	
	
	private String getSubfolders(String folderId, Hashtable taskProgress) {
		String sql =
			"SELECT folder_id, folder_name" +
			" FROM table_folder" +
			" WHERE folder_id_2=#folder_id#" +
			" ORDER BY folder_name";

		sql = sql.replaceFirst("#folder_id#", toSqlId(folderId));
		return(runFolderQuery((short) 9, sql, taskProgress, "", "", ""));
	}

	private String getFolderTasks(String folderId, Hashtable taskProgress) {
		String sql =
			"SELECT task_id" +
			" FROM table_task" +
			" WHERE folder_id=#folder_id#" +
			" ORDER BY task_name";

		sql = sql.replaceFirst("#folder_id#", toSqlId(folderId));
		// Case 10 reads only task ids, then fetches each task's full row with a separate getTask
		// query, which costs one extra connection per task.
		return(runFolderQuery((short) 10, sql, taskProgress, "", "", ""));
	}

	private String getTask(String taskId, Hashtable taskProgress) {
		String sql =
			"SELECT task_id, task_name, task_description, priority, estimated" +
			" FROM table_task" +
			" WHERE task_id=#task_id#";

		sql = sql.replaceFirst("#task_id#", toSqlId(taskId));
		return(runFolderQuery((short) 11, sql, taskProgress, "", "", ""));
	}

	/**
	 * Normalises an id by parsing it as a long: " 042 " becomes "42" and "-5" stays "-5"; a null
	 * id throws NullPointerException, and text such as "4a" or a value past Long.MAX_VALUE throws
	 * NumberFormatException, so no other characters can reach a query.
	 */
	private static String toSqlId(String id) {
		return Long.toString(Long.parseLong(id.trim()));
	}
	
	
	/**
	 * Runs one query selected by functionId (1, 2, 4 or 5) and returns prefix, then the XML built
	 * from its rows, then suffix; any other id only logs a trace and returns prefix plus suffix.
	 */
	public String runQuery(short functionId, String sql, String genericParam, String prefix, String suffix) {
		StringBuffer xml = new StringBuffer();
		xml.append(prefix);
		ResultSet resultSet = null;
		Connection con=null;
		Statement statement = null;
		// The connection is taken inside the try, so a pool failure lands in the generic catch;
		// nested getters called from the cases take more connections while this one is still held,
		// so a tree N levels deep holds N connections at once.
		try {
			con =  AppContext.connectionPool.getConnection();
			statement = con.createStatement();
			switch (functionId) {
				case 1:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETROOT...");
					resultSet = statement.executeQuery(sql);
					while (resultSet.next()) {
						// project 1 is left out of the tree
						if (!resultSet.getString(1).equalsIgnoreCase("1")) {
							// Each kept project runs getProjectTree, which opens its own
							// connection and query; a NumberFormatException from its toSqlId is
							// caught by the generic catch below and logged as a lost connection.
							xml.append(getProjectTree(resultSet.getString(1)));
						}
					}
					break;
		
				case 2:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETPROJECTSFORPROJECTTREE...");
					resultSet = statement.executeQuery(sql);

					// Only the first row is used; column 4 is focus_ratio and column 3 the
					// description, matching the SELECT order in getProjectTree.
					if (resultSet.next()) {
								xml
										.append("   <project id=\""
												+ resultSet.getInt(1)
												+ "\" "
												+ "name=\""
												+ CTextUtils.escapeAttributeString(resultSet
														.getString(2))
												+ "\" " + "focusRatio=\""
												+ resultSet.getShort(4) + "\">\n");
								// The description goes through pseudoHtmlToHtml and is wrapped in
								// CDATA, so its markup is kept as text instead of being escaped
								// like the name attribute.
								xml.append("      <description><![CDATA["
										+ CConversionUtils.pseudoHtmlToHtml(
														resultSet.getString(3),
														false) + "]]></description>\n");
								
								// Passing null as the progress table lists every task of the
								// project without progress attributes; the sprints that follow
								// repeat the folder tree once per sprint, each with its own table.
								xml.append(getRootFolders(resultSet.getString(1), null));
								xml.append(getSprintsXml(resultSet.getString(1)));
								
								xml.append("   </project>\n");
												
					}
					break;
					
				case 4:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETSPRINT_PROJECT...");
					resultSet = statement.executeQuery(sql);
					// Writes a self-closing project element with no children; this is the document
					// queryProjectBySprint returns for getSprintProject to read back by XPath.
					if (resultSet.next()) {
						xml.append("<project id=\""
								+ resultSet.getInt(1) + "\" " + "name=\""
								+ CTextUtils.escapeAttributeString(resultSet
										.getString(2)) + "\" " +"focusRatio=\""
								+ resultSet.getInt(3) + "\"/>");
					

					}
					break;
				
				case 5:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETUSER_AVAILABILITY_LIST...");
					resultSet = statement.executeQuery(sql);
					// The users wrapper is written before the loop, so it appears even when the
					// query returns no rows.
					xml.append("         <users>\n");
					while (resultSet.next()) {
						xml.append("            <user id=\""
								+ resultSet.getInt(1) + "\" " + "name=\""
								+ CTextUtils.escapeAttributeString(resultSet.getString(2)) + "\" "
								+ "availability=\"" + resultSet.getShort(3) + "\"/>\n");
					}
					xml.append("         </users>\n");
					break;

				default:
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQL Function Id " + functionId + " not found !");
					break;
			}

			
			// Closing here and again in finally does no harm: JDBC defines close on an already
			// closed ResultSet or Statement as a no-op.
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error1) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error1.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error2) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error2.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		} catch (SQLException error3) {
			// After logging and promptRestart the method falls through and returns whatever XML
			// was appended before the failure, so the caller gets partial text and no exception.
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"SQLException: "
					+ error3.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"Query: " + sql);
			error3.printStackTrace();
			SqlErrorHandler.promptRestart();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error4) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error4.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error5) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error5.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		// The suffix is appended on every path, including after a caught error or an unknown
		// function id.
		xml.append(suffix);
		// The connection goes back to the pool only here, after finally; con is still null if
		// getConnection itself failed.
		AppContext.connectionPool.freeConnection(con);
		return xml.toString();
	}
	
	

	
	/**
	 * Same structure as runQuery but with case 3 only; projectId is needed because each sprint's
	 * folder tree is the project's root folders filtered by that sprint's task progress.
	 */
	public String runSprintQuery(short functionId, String sql, String projectId, String genericParam, String prefix, String suffix) {
		StringBuffer xml = new StringBuffer();
		xml.append(prefix);
		ResultSet resultSet = null;
		Connection con=null;
		Statement statement = null;
		
		try {
			con =  AppContext.connectionPool.getConnection();
			statement = con.createStatement();
			switch (functionId) {
				case 3:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETSPRINTS_FROM_PROJECT...");
					resultSet = statement.executeQuery(sql);
					while (resultSet.next()) {
						// startDate and stopDate are written as the driver's string form of the
						// columns, without escaping; only the name goes through
						// escapeAttributeString.
						xml.append("      <sprint id=\""
									+ resultSet.getInt(1) + "\" " + "name=\""
									+ CTextUtils.escapeAttributeString(resultSet
											.getString(2)) + "\" " + "status=\""
									+ resultSet.getShort(3) + "\" "
									+ "startDate=\"" + resultSet.getString(4)
									+ "\" " + "stopDate=\"" + resultSet.getString(5)	+ "\">\n");
						
						// The nested calls run on their own connections, not on this statement, so
						// this result set stays open and readable while they run.
						xml.append(getSprintUsers(resultSet.getString(1)));

						// Get the sprint specific task progress.
						Hashtable sprintTaskInfoList = getSprintTaskProgress(resultSet.getString(1));						    
					
						// The progress table filters the folder tree: a task is listed under this
						// sprint only if its id is a key of sprintTaskInfoList, and it then
						// carries that progress value.
						xml.append(getRootFolders(projectId, sprintTaskInfoList));
						xml.append("      </sprint>\n");
					}
					
					break;
					
					default:
						CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
								"SQL Function Id " + functionId + " not found !");
						break;
				}
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error1) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error1.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error2) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error2.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		} catch (SQLException error3) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"SQLException: "
					+ error3.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"Query: " + sql);
			error3.printStackTrace();
			SqlErrorHandler.promptRestart();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error4) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error4.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error5) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error5.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		xml.append(suffix);
		AppContext.connectionPool.freeConnection(con);
		return xml.toString();
	}

	/**
	 * Handles folder and task cases 7 to 11, which call one another through getFolder,
	 * getSubfolders, getFolderTasks and getTask to walk the folder tree depth first;
	 * taskProgressList is passed down unchanged, so the whole subtree uses the same filter.
	 */
	public String runFolderQuery(short functionId, String sql, Hashtable taskProgressList, String genericParam, String prefix, String suffix) {
		StringBuffer xml = new StringBuffer();
		xml.append(prefix);
		ResultSet resultSet = null;
		Connection con=null;
		Statement statement = null;
		try {
			con =  AppContext.connectionPool.getConnection();
			statement = con.createStatement();
			switch (functionId) {
                case 7:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GET_TASKROOTFOLDERS...");
                    resultSet = statement.executeQuery(sql);
                    while (resultSet.next()) {
                        // folder 9 is skipped
                        if (resultSet.getInt(1) != 9){
                            // getFolder writes the folder with its tasks and its whole subtree, so
                            // each root row expands fully before the next root is read.
                            xml.append(getFolder(resultSet.getString(1), taskProgressList));
                        }
                    }
                    break;
                case 8:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETFOLDER...");
                    resultSet = statement.executeQuery(sql);
                    // Tasks are written before subfolders inside each folder element; the
                    // description comes from column 3, which only the getFolder query selects.
                    if (resultSet.next()) {
                        xml.append("      <folder id=\""
                                + resultSet.getInt(1) + "\" " + "name=\""
                                + CTextUtils.escapeAttributeString(resultSet.getString(2))
                                + "\">\n");
                        xml.append("         <description><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(resultSet
                                        .getString(3), false)
                                + "]]></description>\n");
                        xml.append(getFolderTasks(resultSet.getString(1), taskProgressList));
                        xml.append(getSubfolders(resultSet.getString(1),	taskProgressList));
                        xml.append("      </folder>\n");
                    }
                    break;
                case 9:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETFOLDER_SUBFOLDERS...");
                    resultSet = statement.executeQuery(sql);
                    // Recursion through getFolder ends only at folders with no children, so
                    // folder_id_2 links must form a tree; a folder that is its own ancestor would
                    // recurse until the stack overflows.
                    while (resultSet.next()) {
                        xml.append(getFolder(resultSet.getString(1), taskProgressList));
                    }
                    break;
                case 10:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETFOLDER_TASKS...");
                    resultSet = statement.executeQuery(sql);
                    while (resultSet.next()) {
                    	
                        	// null means a project-wide tree, so every task is listed; a table,
                        	// even an empty one, keeps only the tasks it contains. Example: with
                        	// the table {12=40, 15=100} and folder tasks 12, 13 and 15, tasks 12
                        	// and 15 are written.
                        	if (taskProgressList != null) {
                        		// getInt is autoboxed to Integer, matching the Integer keys put by
                        		// runProgressQuery; a Long or String key on either side would
                        		// never match and would hide every task.
                        		if (taskProgressList.containsKey(resultSet.getInt(1))){	
                        			xml.append(getTask(resultSet.getString(1), taskProgressList));
                        		}
                        	} else {
                        		xml.append(getTask(resultSet.getString(1), taskProgressList));
                        	}
                    }
                    break;
                case 11:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "executing query FUNCTION_GETTASK...");
                    resultSet = statement.executeQuery(sql);
                    while (resultSet.next()) {
                        // Through case 10, a non-null table reaches here only for ids it contains,
                        // so progress is the stored Short, e.g. 40 prints as progress="40";
                        // estimated prints as a Java double, so 8 becomes "8.0".
                        if (taskProgressList != null) {
                            xml.append("         <task id=\""
                                    + resultSet.getInt(1) + "\" " + "name=\""
                                    + CTextUtils.escapeAttributeString(resultSet.getString(2))
                                    + "\" " + "priority=\""
                                    + resultSet.getShort(4) + "\" "
                                    + "estimated=\"" + resultSet.getDouble(5) + "\" "
                                    + "progress=\"" 
                                    + taskProgressList.get(resultSet.getInt(1)) + "\">\n");
                        } else {
                            // Without a table the task element has no progress attribute.
                            xml.append("         <task id=\""
                                    + resultSet.getInt(1) + "\" " + "name=\""
                                    + CTextUtils.escapeAttributeString(resultSet.getString(2))
                                    + "\" " + "priority=\""
                                    + resultSet.getShort(4) + "\" "
                                    + "estimated=\"" + resultSet.getDouble(5) + "\">\n");
                        }
                        
                        xml.append("            <description><![CDATA["
                                + CConversionUtils.pseudoHtmlToHtml(resultSet
                                        .getString(3), false)
                                + "]]></description>\n");
                        xml.append("         </task>\n");
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQL Function Id " + functionId + " not found !");
                    break;

			}
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error1) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error1.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error2) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error2.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		} catch (SQLException error3) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"SQLException: "
					+ error3.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"Query: " + sql);
			error3.printStackTrace();
			SqlErrorHandler.promptRestart();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error4) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error4.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error5) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error5.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		xml.append(suffix);
		AppContext.connectionPool.freeConnection(con);
		return xml.toString();
	}
	/**
	 * Only case 6 exists; it maps each task_id to its progress. An unknown id or a failed query
	 * returns an empty table, which callers then treat as a sprint with no tasks.
	 */
	public Hashtable runProgressQuery(short functionId, String sql) {
		Hashtable table = new Hashtable<>();
		ResultSet resultSet = null;
		Connection con=null;
		Statement statement = null;
		try {
			con =  AppContext.connectionPool.getConnection();
			statement = con.createStatement();

			switch (functionId) {
				case 6:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
							"executing query FUNCTION_GETTASK_PROGRESS_LIST...");
					resultSet = statement.executeQuery(sql);
					while (resultSet.next()) {
						// A task_id that appears twice keeps the progress of the later row, since
						// put replaces the earlier value.
						table.put(resultSet.getInt(1),resultSet.getShort(2));
					}
					break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
                            "SQL Function Id " + functionId + " not found !");
                    break;
			}
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error1) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error1.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error2) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error2.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		} catch (SQLException error3) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"SQLException: "
					+ error3.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",	"Query: " + sql);
			error3.printStackTrace();
			SqlErrorHandler.promptRestart();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true,	"[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SqlErrorHandler.promptRestart();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException error4) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error4.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}

			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException error5) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ",
							"SQLException: " + error5.getMessage());
					SqlErrorHandler.promptRestart();
				}
			}
		}
		// The table is returned after the connection is freed, whether it was filled, partly
		// filled before an error, or left empty.
		AppContext.connectionPool.freeConnection(con);
		return table;
	}
}
