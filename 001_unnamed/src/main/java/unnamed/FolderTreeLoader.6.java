package unnamed;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FolderTreeLoader implements PanelActions, IConstants, IConstantsResults, ConnectionUser, DatabaseAccessor

{

    /**
     * The step, parameter and check lists are filled by loadSentences. The counters below are
     * raised only by accumulateCounts.
     */
    private Hashtable primaryTable;
    private Hashtable secondaryTable;
    private Vector primarySentences, parameters, checks;
    HashMap primaryMap;
    HashMap secondaryMap;
    private int nbTests = 0, failedCount = 0, nbAllAuthored = 0;
    private int testcaseTotal = 0, devCompletedTotal = 0, authCompletedTotal = 0;


    /**
     * The sqlFunctionId chooses how rows are read. 208 passes each first-column int to
     * processResultId, 600 parses each first column as XML, and any other id is only traced.
     */
    private void loadSentences(short sqlFunctionId, String query) {
        ResultSet res = null;
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = AppContext.connectionPool.getConnection();
            stmt = conn.createStatement();
            switch (sqlFunctionId) {
                case 208:
                    res = stmt.executeQuery(query);
                    while (res.next()) {
                        processResultId(res.getInt(1));
                    }
                    break;
                case 600:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "executing query FUNCTION_GETTESTPLANSENTENCES...");
                    res = stmt.executeQuery(query);
                    while (res.next()) {
                        Document document = CXmlDocumentFactory.createXMLDoc(res.getString(1));
                        if (document != null) {
                            Node parentNode = document.getFirstChild();
                            if (parentNode != null) {
                                // Without descendant::, only steps directly under the root object
                                // match, while parameters and checks below are gathered at any
                                // depth.
                                NodeList childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "object[@type='step']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    // A step with no description attribute throws
                                    // NullPointerException here; that ends the row loop and is
                                    // reported through the generic Exception branch as a lost
                                    // connection.
                                    addSentence(primarySentences, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                                childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "descendant::object[@type='parameter']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    addSentence(parameters, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                                childNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(parentNode, "descendant::object[@type='check']");
                                for (int i = 0; i < childNodeList.getLength(); i++) {
                                    addSentence(checks, childNodeList.item(i).getAttributes().getNamedItem("description").getNodeValue());
                                }
                            }
                        }
                    }
                    // Sorting runs once, after every row is read, so each list is ordered across
                    // all returned plans rather than per plan.
                    CUtils.sortStringVector(primarySentences);
                    CUtils.sortStringVector(parameters);
                    CUtils.sortStringVector(checks);
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            // These closes repeat in the finally block; JDBC treats closing an already closed
            // ResultSet or Statement as a no-op, so the second pass does nothing on the normal
            // path.
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        }
        // The connection is released after the finally block, so it is freed both on success and
        // after a caught exception.
        AppContext.connectionPool.freeConnection(conn);
    }

    // Maps every day from the first returned date to the second one onto the returned value
    private Hashtable loadDailyValues(String query) {
        ResultSet res = null;
        Connection conn = null;
        Statement stmt = null;
        Hashtable values = new Hashtable();
        try {
            conn = AppContext.connectionPool.getConnection();
            stmt = conn.createStatement();
            res = stmt.executeQuery(query);
            // Only the first row is used; any further rows are ignored. A range spanning three
            // days gives three keys that all map to the same Short.
            if (res.next()) {
                String d1 = res.getString(1), d2 = res.getString(2);
                Short value = res.getShort(3);
                // getShort returns 0 for SQL NULL, so a NULL value, like zero or a negative value,
                // leaves the table empty.
                if (value.shortValue() > 0) {
                    Calendar date = Calendar.getInstance();
                    date.setTime(CCalendarUtils.stringToCalendar(d1).getTime());
                    // The end date is parsed again on every pass, and the bound is inclusive. When
                    // the first date is later than the second, no entry is added.
                    while (date.compareTo(CCalendarUtils.stringToCalendar(d2)) <= 0) {
                        values.put(CCalendarUtils.calendarToSimpleString(date), value);
                        date.add(Calendar.DATE, 1);
                    }
                }
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        }
        AppContext.connectionPool.freeConnection(conn);
        // After a caught error this returns whatever was filled in before it, possibly an empty
        // table, but never null.
        return values;
    }

    /**
     * Binds parentNodeId as the only parameter and closes prepStmt before returning, so the caller
     * cannot run the same statement again.
     */
    public void loadChildNodes(short sqlFunctionId, PreparedStatement prepStmt, SearchTreeNode currentNode, int parentNodeId) {
        ResultSet res = null;
        try {
            prepStmt.setInt(1, parentNodeId);
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 307:
                    while (res.next()) {
                        int id = res.getInt(1);
                        // Each row needs an extra countTestcases call for its id before the node
                        // is built. The node data type and the type used to register it differ: 6
                        // versus 7.
                        SearchTreeNode child = new SearchTreeNode(new TestNodeData((short) 6, id, res.getString(2), (short) -1, new HashMap(), countTestcases(id)));
                        currentNode.add(child);
                        addNodeByType((short) 7, child);
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        }
    }

    /**
     * The counters are instance fields that are only added to here, so a second call on the same
     * instance adds on top of the first results.
     */
    public void accumulateCounts(short sqlFunctionId, PreparedStatement prepStmt) {
        ResultSet res = null;
        try {
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 308:
                    while (res.next()) {
                        int id = res.getInt(1);
                        int testcases = countTestcases(id);
                        int devCompleted = countDevCompletedTestcases(id);
                        int authCompleted = countAuthCompletedTestcases(id);
                        nbTests++;
                        if (testcases > 0) {
                            // failedCount counts tests whose testcases are all dev-completed,
                            // whatever the field name suggests.
                            if (testcases == devCompleted) {
                                failedCount++;
                            }
                        }
                        // Tests with zero testcases still raise nbTests but never count as fully
                        // dev-completed or fully authored. Example: 3 testcases, 3 dev-completed
                        // and 2 auth-completed raise nbTests and failedCount by one, leave
                        // nbAllAuthored unchanged, and add 3, 3 and 2 to the totals.
                        if (testcases > 0) {
                            if (testcases == authCompleted) {
                                nbAllAuthored++;
                            }
                        }
                        testcaseTotal += testcases;
                        devCompletedTotal += devCompleted;
                        authCompletedTotal += authCompleted;
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    break;
            }
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        }
    }

    /**
     * Returns the first column of the first row, or -1 when there is no row, the function id is
     * unknown or an exception is caught. A stored value of -1 cannot be told apart from these
     * cases.
     */
    public int queryIntResult(short sqlFunctionId, PreparedStatement prepStmt, int user_id) {
        ResultSet res = null;
        try {
            prepStmt.setInt(1, user_id);
            CTraceUtils.trace((short) 4, true, "[sql query eng ]  ", "executing prepared statement " + prepStmt + "...");
            res = prepStmt.executeQuery();
            switch (sqlFunctionId) {
                case 404:
                    // Returning here still runs the finally block, so the result set and the
                    // prepared statement are closed before the value reaches the caller.
                    if (res.next()) {
                        return res.getInt(1);
                    } else {
                        return -1;
                    }
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + sqlFunctionId + " not found !");
                    return -1;
            }
        } catch (SQLException ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException !!!");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } catch (Exception ex) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            ex.printStackTrace();
            DatabaseErrorHandler.onError();
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
            if (prepStmt != null) {
                try {
                    prepStmt.close();
                } catch (SQLException ex) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
                    DatabaseErrorHandler.onError();
                }
            }
        }
        // Reached only after an exception has been caught and reported.
        return -1;
    }

    /**
     * Only ids above 1 become nodes, for companies and for their groups alike, and each level is
     * filtered by full access or by the matching allowed-id set.
     */
    private void buildCompanyTree(HashMap groupIndex, HashMap groupIdArrays, HashMap groupNames, HashMap projectsIndex, HashMap folderTypeIndex,
                                  HashMap testplanIndex, HashMap testsIndex, SearchTreeNode rootNode) {
        String companyName;
        CIdArrayDescriptor groupIdArrayDesc;
        CNameAndIdArrayDescriptor folderType;
        // HashMap key order is unspecified, so companies are added under rootNode in hash order,
        // not by id or name.
        for (Integer companyIdObject : (Set<Integer>) groupIndex.keySet()) {
            int companyId = companyIdObject;
            if (AppContext.isAdministrator() || (AppContext.allowedCompanyIds.contains(companyId))) {
                if (companyId > 1) {
                    companyName = ((CNameDescriptor) groupIndex.get(companyId)).name;
                    SearchTreeNode companyNode = new SearchTreeNode(new UserNodeData((short) 13, companyId, companyName));
                    // The company node is attached before its group list is checked, so a company
                    // with no entry in groupIdArrays still appears, with no children.
                    rootNode.add(companyNode);
                    addNodeByType((short) 1, companyNode);
                    groupIdArrayDesc = (CIdArrayDescriptor) groupIdArrays.get(companyId);
                    if (groupIdArrayDesc != null) {
                        CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "company: " + companyName);
                        for (Integer subGroupIdObject : (ArrayList<Integer>) groupIdArrayDesc.idArray) {
                            int subGroupId = subGroupIdObject;
                            if (subGroupId > 1) {
                                // Groups are checked against allowedProjectIds, while companies
                                // are checked against allowedCompanyIds.
                                if (AppContext.isAdministrator() || (AppContext.allowedProjectIds.contains(subGroupId))) {
                                    folderType = (CNameAndIdArrayDescriptor) groupNames.get(subGroupId);
                                    // A group id with no entry in groupNames is skipped silently,
                                    // along with its whole subtree.
                                    if (folderType != null) {
                                        CTraceUtils.trace((short) 4, true, "[thread utils  ]  ", "   rootFolder: " + folderType);
                                        SearchTreeNode projectNode = new SearchTreeNode(new UserNodeData((short) 3, subGroupId, folderType.name));
                                        companyNode.add(projectNode);
                                        // Company and project nodes are both registered under type
                                        // 1.
                                        addNodeByType((short) 1, projectNode);
                                        addUserGroupNodes(groupNames, projectsIndex, folderTypeIndex, testplanIndex, testsIndex, subGroupId, folderType, projectNode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
