package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;

/**
 * Writer for the associations between the entities.
 * Database types: 1 = MySQL, 2 = Oracle, 3 = SQL Server.
 * Query types: 1 = single insert, 2 = multiple insert.
 */
public class AssociationWriter implements PanelActions {

    //*************************************************************************************************************
    // TABLE_DEF_INT_SUT
    //*************************************************************************************************************
    /**
     * Link defects to a SUT
     * @param type defect type
     * @param sutId
     * @param defectIds
     * @return number of lines inserted, or -1 if error
     */
    public int linkDefectsToSuts(short type, String sutId, Vector defectIds) {
        CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "linking defects (" + type + ") "+ defectIds + " to SUT " + sutId + "...");

        if (defectIds.size() > 0) {
            // Ids are pasted into the SQL text as they are, so every id must parse as a long
            // before any query is built. One bad id rejects the whole call with -1 and nothing is
            // inserted. The check runs only when the list is non-empty, so an empty list returns 0
            // whatever sutId holds.
            if (!isNumericId(sutId) || !areNumericIds(defectIds)) {
                CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "invalid id in SUT " + sutId + " or defects " + defectIds);
                return -1;
            }
            if (AppContext.databaseType == 1) {
                // #type# is replaced before the call; the call then fills the single #sut_id# and
                // one #defect_id# per list entry. MySQL's INSERT IGNORE skips rows that already
                // exist, so the returned count covers only rows actually added.
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT IGNORE INTO table_def_int_sut VALUES #LOOP_START#(#type#, #defect_id#, #sut_id#)#LOOP_STOP#"
                        .replace("#type#", ""+type), "#sut_id#", sutId, "#defect_id#", defectIds, ",");
                return executeInsert((short) 2, queryLoop, "defect_id");
            } else if (AppContext.databaseType == 2) {
                // Oracle has no INSERT IGNORE, so each id gets its own MERGE that inserts the
                // (type, defect, SUT) triple only when it is missing. A failed MERGE does not stop
                // the loop: the rows already merged stay, and the call returns -1.
                boolean error = false;
                for (int i = 0; i < defectIds.size(); i++) {
                    // replaceAll treats '$' and '\' in the replacement as special, so the ids must
                    // be plain numbers, as checked above. The query goes through the type 1 path
                    // with no id column, which yields a non-negative value on success, so only a
                    // negative value means failure.
                    if (executeInsert((short) 1,
                            "MERGE INTO table_def_int_sut ttarget USING (     SELECT #type# AS tid, #defect_id# AS did, #sut_id# AS sid     FROM dual     ) tsource ON (tsource.tid = ttarget.type AND tsource.did = ttarget.defect_id AND tsource.sid = ttarget.sut_id) WHEN NOT MATCHED THEN    INSERT (type, defect_id, sut_id) VALUES (tsource.tid, tsource.did, tsource.sid)"
                                    .replaceAll("#type#",""+type).replaceAll("#sut_id#", sutId).replaceAll("#defect_id#",""+defectIds.get(i)),
                            null) < 0) {
                        error = true;
                    }
                }
                // Unlike the MySQL branch, this counts every id handed in, including those already
                // linked and skipped by the MERGE.
                return error ? -1 : defectIds.size();
            } else if (AppContext.databaseType == 3) {

                Vector sutIds = new Vector();
                sutIds.add(Integer.parseInt(sutId));
                Vector types = new Vector();
                types.add(Integer.valueOf(type));
                // This runs before the insert, with single-element lists for the SUT and the type.
                DataService.getUserTableDao().prepareDefectSutLinks(types, defectIds, sutIds);

                // A plain INSERT ... SELECT ... UNION ALL skips no duplicates, unlike INSERT
                // IGNORE or MERGE in the other branches.
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_int_sut #LOOP_START#SELECT #type#, #defect_id#, #sut_id# #LOOP_STOP#"
                        .replace("#type#", ""+type), "#sut_id#", sutId, "#defect_id#", defectIds, "UNION ALL ");
                return executeInsert((short) 2, queryLoop, "defect_id");
            }
            // An unknown database type runs no query and returns -1.
            return -1;
        }

        // An empty list runs no query and returns 0.
        return 0;
    }


    //*************************************************************************************************************
    // TABLE_DEF_EXPL
    //*************************************************************************************************************
    /**
     * Link a defect to all the given exploratory sessions
     * @param defectId
     * @param exploratorySessionIds
     * @param deletePrevious: true to delete previous links first, false to just add them.
     * @return number of lines inserted, or -1 if error
     */
    public int linkDefectToExplorationSessions(String defectId, Vector exploratorySessionIds, boolean deletePrevious) {
        CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "linking defects " + defectId + " to exploratory sessions " + exploratorySessionIds + "...");

        // Deletion happens before the size and id checks. An empty list with deletePrevious true
        // clears the links and returns 0. A later invalid id returns -1 after the old links are
        // already gone.
        if (deletePrevious) {
            if (DataService.getUserTableDao().deleteDefectExploratorySessions(defectId) == -1) {
                CTraceUtils.trace((short) 3, 	true, "[thread utils  ]  ", "couldn't delete defect exploratory sessions...");
                return -1;
            }
        }

        if (exploratorySessionIds.size() > 0) {
            if (!isNumericId(defectId) || !areNumericIds(exploratorySessionIds)) {
                CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "invalid id in defect " + defectId + " or exploratory sessions " + exploratorySessionIds);
                return -1;
            }
            if (AppContext.databaseType == 1) {
                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT IGNORE INTO table_def_expl VALUES #LOOP_START#(#defect_id#, #expl_id#)#LOOP_STOP#",
                        "#defect_id#", defectId, "#expl_id#", exploratorySessionIds, ",");
                return executeInsert((short) 2, queryLoop, "defect_id");
            } else if (AppContext.databaseType == 2) {
                boolean error = false;
                // One MERGE per session id, for the same reason as the SUT links. A failure is
                // noted but the loop goes on, and the count returned includes sessions that were
                // already linked.
                for (int i = 0; i < exploratorySessionIds.size(); i++) {
                    if (executeInsert((short) 1,
                            "MERGE INTO table_def_expl ttarget USING (     SELECT #defect_id# AS did, #expl_id# AS eid     FROM dual     ) tsource ON (tsource.did = ttarget.defect_id AND tsource.eid = ttarget.expl_id) WHEN NOT MATCHED THEN    INSERT (defect_id, expl_id) VALUES (tsource.did, tsource.eid)"
                                    .replaceAll("#defect_id#", defectId).replaceAll("#expl_id#",""+exploratorySessionIds.get(i)),
                            null) < 0) {
                        error = true;
                    }
                }
                return error ? -1 : exploratorySessionIds.size();
            } else if (AppContext.databaseType == 3) {

                // The defect id is wrapped in a one-element list for the preparation call, which
                // runs before the plain INSERT that skips no duplicates.
                Vector defectDescIds = new Vector();
                defectDescIds.add(Integer.parseInt(defectId));
                DataService.getUserTableDao().prepareDefectExplLinks(defectDescIds, exploratorySessionIds);

                String queryLoop = CSqlUtils.computeMultipleStatement("INSERT INTO table_def_expl #LOOP_START#SELECT #defect_id#, #expl_id# #LOOP_STOP#",
                        "#defect_id#", defectId, "#expl_id#", exploratorySessionIds, "UNION ALL ");
                return executeInsert((short) 2, queryLoop, "defect_id");
            }
            // An unknown database type runs no query and returns -1, after any requested deletion
            // has already run.
            return -1;
        }

        // An empty list runs no insert and returns 0, after any requested deletion has already
        // run.
        return 0;
    }

    /**
     * Accepts any value whose text parses as a long, including a sign such as "-5" or "+5". Null
     * and text with spaces or decimals are rejected.
     */
    private static boolean isNumericId(Object value) {
        if (value == null) {
            return false;
        }
        try {
            Long.parseLong(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An empty list passes, so callers check the size separately.
     */
    private static boolean areNumericIds(Vector values) {
        for (int i = 0; i < values.size(); i++) {
            if (!isNumericId(values.get(i))) {
                return false;
            }
        }
        return true;
    }

    //*************************************************************************************************************
    // QUERY EXECUTION
    //*************************************************************************************************************
    /**
     * Execute an insert query
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @return returned ID || number of lines inserted || -1 if error
     */
    public int executeInsert(short queryType, String query, String idColumnName) {
        // The SQL panel is always shown and hidden around the query.
        return executeInsert(queryType, query, idColumnName, true);
    }

    /**
     * Execute an insert query
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || number of lines inserted || -1 if error
     */
    public int executeInsert(short queryType, String query, String idColumnName, boolean showSqlPanel) {
        // The panel is shown before the connection is taken. It is hidden only at the end, after
        // the result is settled, on both success and failure.
        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(true);
        }

        int inserted = 0;

        ResultSet resultSet = null;
        Statement statement = null;
        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Type 2 returns the driver's affected-row count. Type 1 returns the generated id. Any
            // other type runs nothing and returns 0.
            switch (queryType) {

                case 2:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERTMULTIPLE...");
                    statement = connection.createStatement();
                    inserted = statement.executeUpdate(query);
                    break;

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // "\\x28" is the regex escape for '('. Only the first "(DEFAULT" with no space
                    // between is rewritten to "(NULL". A DEFAULT later in the values list is left
                    // untouched.
                    if (AppContext.databaseType == 2) {
                        // use 'NULL' instead of 'DEFAULT'
                        query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                        if (idColumnName != null) {
                            // The RETURNING ... INTO ? is allowed only inside a PL/SQL block,
                            // hence the BEGIN/END wrapper. Its '?' is the only placeholder here,
                            // so the out parameter is index 1.
                            query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                            callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                            callableStatement.registerOutParameter(1, Types.NUMERIC);
                            callableStatement.execute();
                            inserted = callableStatement.getInt(1);
                        } else {
                            statement = connection.createStatement();
                            statement.executeUpdate(query);
                            // This fixed value is returned whatever the row count, so callers can
                            // only tell success (not negative) from failure.
                            inserted = 123456;
                        }

                    } else if (AppContext.databaseType == 1) {
                        statement = connection.createStatement();
                        // LAST_INSERT_ID is kept per connection, so it is read on the same
                        // connection right after the insert. When no row is inserted, the result
                        // stays 0. This branch keeps DEFAULT as written.
                        if (statement.executeUpdate(query) >= 1) {
                            resultSet = statement.executeQuery("SELECT LAST_INSERT_ID();");
                            if (resultSet.next()) {
                                inserted = resultSet.getInt(1);
                            }
                        }

                    } else if (AppContext.databaseType == 3) {

                        // use 'NULL' instead of 'DEFAULT'
                        query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                        statement = connection.createStatement();
                        if (statement.executeUpdate(query) >= 1) {
                            // This is read on the same statement and connection as the insert;
                            // when no row is inserted, the result stays 0.
                            resultSet = statement.executeQuery("SELECT SCOPE_IDENTITY();");
                            if (resultSet.next()) {
                                inserted = resultSet.getInt(1);
                            }
                        }
                    }
                    break;
            }

            // The close is attempted here and again in the finally block. Any close failure turns
            // the result into -1, even after a successful insert.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

        } catch (SQLException e) {
            // Every failure yields -1 and a restart prompt. Nothing is rethrown, so the code after
            // the try always runs.
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ClobHelper.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ClobHelper.promptRestart();

        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }
        }

        // This is reached after both success and caught failures, so the pooled connection is
        // handed back in either case.
        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Execute an insert query and return the current value of the given sequence
     */
    public int executeSequenceInsert(short queryType, String query, String sequenceName, boolean showSqlPanel) {
        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(true);
        }

        int inserted = 0;

        ResultSet resultSet = null;
        Statement statement = null;
        Connection connection = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Only query type 1 is handled; any other type runs nothing and returns 0.
            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    statement = connection.createStatement();
                    if (statement.executeUpdate(query) >= 1) {
                        // An Oracle sequence's currval belongs to the session, so it must be read
                        // on the same connection right after the insert that advanced it. The
                        // sequence name is pasted into the SQL text.
                        resultSet = statement.executeQuery("SELECT " + sequenceName + ".currval AS val FROM DUAL");
                        if (resultSet.next()) {
                            inserted = resultSet.getInt(1);
                        }
                    }
                    break;
            }

            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ClobHelper.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ClobHelper.promptRestart();

        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * One-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString) {
        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            // Only query type 1 is handled; any other type runs nothing and returns 0.
            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The clob takes placeholder 1 in the caller's query, and the RETURNING
                        // '?' comes after it, so the id is read from index 2. The query must hold
                        // exactly one '?' of its own.
                        callableStatement.registerOutParameter(2, Types.NUMERIC);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(2);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString));
                        callableStatement.executeUpdate(query);
                        inserted = 123456;
                    }

                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ClobHelper.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ClobHelper.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Two-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString1, String clobString2) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString1, clobString2);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString1, String clobString2) {
        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The two clobs fill placeholders 1 and 2, in argument order, and the
                        // RETURNING '?' is third, so the id is read from index 3.
                        callableStatement.registerOutParameter(3, Types.NUMERIC);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ClobHelper.stringToClob(connection, clobString2));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(3);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ClobHelper.stringToClob(connection, clobString2));
                        callableStatement.executeUpdate(query);
                        inserted = 123456;
                    }
                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ClobHelper.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ClobHelper.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(false);
        }

        return inserted;
    }

    /**
     * Three-clob insert with the SQL panel always shown.
     */
    public int executeInsert(short queryType, String query, String idColumnName, String clobString1, String clobString2, String clobString3) {
        return executeInsertClob(queryType, query, idColumnName, true, clobString1, clobString2, clobString3);
    }

    /**
     * Execute an Oracle insert query binding clob parameters
     * @param queryType
     * @param query
     * @param idColumnName column name for the id of the insert, or null if you don't care
     * @param showSqlPanel toggle the SQL panel around the query
     * @return returned ID || 123456 without id column || -1 if error
     */
    public int executeInsertClob(short queryType, String query, String idColumnName, boolean showSqlPanel, String clobString1, String clobString2, String clobString3) {
        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(true);
        }

        int inserted = 0;

        Connection connection = null;
        OracleCallableStatement callableStatement = null;

        try {
            connection = AppContext.connectionPool.getConnection();

            switch (queryType) {

                case 1:
                    CTraceUtils.trace((short) 3, 	true, "[sql query eng ]  ",  "executing query FUNCTION_INSERT...");

                    // use 'NULL' instead of 'DEFAULT'
                    query = query.replaceFirst("\\x28" + "DEFAULT", "(NULL");

                    if (idColumnName != null) {
                        query = "BEGIN " + query + " RETURNING " + idColumnName + " INTO ?; END;";
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        // The three clobs fill placeholders 1 to 3, and the RETURNING '?' is
                        // fourth, so the id is read from index 4.
                        callableStatement.registerOutParameter(4, Types.NUMERIC);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ClobHelper.stringToClob(connection, clobString2));
                        callableStatement.setClob(3, ClobHelper.stringToClob(connection, clobString3));
                        callableStatement.execute();
                        inserted = callableStatement.getInt(4);
                    } else {
                        callableStatement = (OracleCallableStatement) connection.prepareCall(query);
                        callableStatement.setClob(1, ClobHelper.stringToClob(connection, clobString1));
                        callableStatement.setClob(2, ClobHelper.stringToClob(connection, clobString2));
                        callableStatement.setClob(3, ClobHelper.stringToClob(connection, clobString3));
                        callableStatement.executeUpdate(query);
                        inserted = 123456;
                    }
                    break;
            }

            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }

        } catch (SQLException e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ClobHelper.promptRestart();

        } catch (Exception e) {
            inserted = -1;
            CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ClobHelper.promptRestart();

        } finally {
            if (callableStatement != null) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, 	true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    inserted = -1;
                    ClobHelper.promptRestart();
                }
            }
        }

        AppContext.connectionPool.freeConnection(connection);

        CTraceUtils.trace((short) 3,
                true, "[thread utils  ]  ", "result (id inserted, nb of rows inserted etc.): " + inserted);

        if (showSqlPanel) {
            DatabaseChecker.setMainWindowVisible(false);
        }

        return inserted;
    }
}
