package unnamed;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds, per tree type, one table of nodes by key and one table of node lists by search text, plus
 * three sentence lists. The getters hand out the live tables, so callers see and change the same
 * objects this class fills.
 */
public class FolderTreeLoader implements AppConstants,IConstants,IConstantsResults,DisplayLevelsConstants,ChoiceValues {
    // For each tree type: nodes by key, and node lists by search text
    private Hashtable type16Nodes;
    private Hashtable type1Nodes;
    private Hashtable type2Nodes;
    private Hashtable type3Nodes;
    private Hashtable type10Nodes;
    private Hashtable type4Nodes;
    private Hashtable type5Nodes;
    private Hashtable type6Nodes;
    private Hashtable type7Nodes;
    private Hashtable type8Nodes;
    private Hashtable type9Nodes;
    private Hashtable type15Nodes;
    private Hashtable type11Nodes;
    private Hashtable type16Search;
    private Hashtable type1Search;
    private Hashtable type2Search;
    private Hashtable type3Search;
    private Hashtable type10Search;
    private Hashtable type4Search;
    private Hashtable type5Search;
    private Hashtable type6Search;
    private Hashtable type7Search;
    private Hashtable type8Search;
    private Hashtable type9Search;
    private Hashtable type15Search;
    private Hashtable type11Search;
    private Vector firstSentences;
    private Vector secondSentences;
    private Vector thirdSentences;
    HashMap primaryMap;
    HashMap secondaryMap;
    private int firstCount = 0;
    private int secondCount = 0;
    private int thirdCount = 0;

    /**
     * Runs the given SQL text as is for the given function id and maps each row to a SprintData2
     * value. All exceptions are caught and end in a restart prompt rather than being thrown.
     */
    private HashMap queryUserCalendars(short status, String query) {
        ResultSet rs = null;
        Connection con = null;
        Statement stmt = null;
        // The caller always gets a map, never null. It comes back empty for an unknown id and
        // after any caught SQL or connection error, so an empty result does not prove the query
        // found no rows.
        LinkedHashMap linkedhashmap = new LinkedHashMap<>();
        try {
            con = AppContext.connectionPool.getConnection();
            stmt = con.createStatement();
            // Only function id 1015 runs the query. Any other id is logged, and the method returns
            // an empty map without touching the database beyond opening a statement.
            switch (status) {
                case 1015:
                    CTraceUtils.trace((short) 3, true, "[sql query eng ]  ",
                            "   > executing FUNCTION_GET_ALL_USER_SPRINT_CALENDARS...");
                    rs = stmt.executeQuery(query);
                    while (rs.next()) {
                        int compareResult = rs.getInt(1);
                        int i0 = rs.getInt(2);
                        String job1 = rs.getString(3);
                        short kind = rs.getShort(4);
                        String capacity = rs.getString(5);
                        String published = rs.getString(6);
                        short state = rs.getShort(7);
                        // The map key joins the first two columns with an underscore, so row
                        // values 12 and 3 give "12_3". A LinkedHashMap keeps the order in which
                        // the query returns rows. A later row with the same key replaces the value
                        // but keeps the position of the first one.
                        linkedhashmap.put(compareResult + "_" + i0, new SprintData2(job1, kind, capacity, published, state));
                    }
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + status + " not found !");
                    break;
            }

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        } catch (SQLException e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + query);
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
            e.printStackTrace();
            ThreadUtils.promptRestart();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + e.getMessage());
                    ThreadUtils.promptRestart();
                }
            }
        }
        // The connection goes back to the pool only after the result set and statement have been
        // closed, both in the try block and again in finally. If getConnection itself fails, con
        // is still null here.
        AppContext.connectionPool.freeConnection(con);
        return linkedhashmap;
    }

    /**
     * Nodes without a parent, i.e. the tree root, are never indexed. The node's user object must
     * be the item class matching treeType, or the cast throws ClassCastException. Types 12 to 14
     * and any other unknown type only produce a trace message.
     */
    public void registerNode(short treeType, SearchTreeNode node) {
        if (node.getParent() != null) {
            switch (treeType) {
                case 1:
                    indexNode(type1Nodes, type1Search, (TreeType1Item) node.getUserObject(), node);
                    break;
                case 2:
                    indexNode(type2Nodes, type2Search, (TreeType2Item) node.getUserObject(), node);
                    break;
                case 3:
                    indexNode(type3Nodes, type3Search, (TreeType3Item) node.getUserObject(), node);
                    break;
                case 4:
                    indexNode(type4Nodes, type4Search, (TreeType4Item) node.getUserObject(), node);
                    break;
                case 5:
                    indexNode(type5Nodes, type5Search, (TreeType5Item) node.getUserObject(), node);
                    break;
                case 6:
                    indexNode(type6Nodes, type6Search, (TreeType6Item) node.getUserObject(), node);
                    break;
                case 7:
                    indexNode(type7Nodes, type7Search, (TreeType7Item) node.getUserObject(), node);
                    break;
                case 8:
                    indexNode(type8Nodes, type8Search, (TreeType8Item) node.getUserObject(), node);
                    break;
                case 9:
                    indexNode(type9Nodes, type9Search, (TreeType9Item) node.getUserObject(), node);
                    break;
                case 10:
                    indexNode(type10Nodes, type10Search, (TreeType10Item) node.getUserObject(), node);
                    break;
                case 11:
                    indexNode(type11Nodes, type11Search, (TreeType11Item) node.getUserObject(), node);
                    break;
                case 15:
                    indexNode(type15Nodes, type15Search, (TreeType15Item) node.getUserObject(), node);
                    break;
                case 16:
                    indexNode(type16Nodes, type16Search, (TreeType16Item) node.getUserObject(), node);
                    break;
                default:
                    CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "tree type not recognized !");
                    break;
            }
        }
    }

    /**
     * Either table may be null, and then that index is skipped. Both tables are Hashtables, so a
     * null key or null search text fails with NullPointerException before anything is stored.
     */
    public static void indexNode(Hashtable nodeTable, Hashtable searchTable, TreeItemData item, SearchTreeNode node) {
        if (nodeTable != null) {
            String key = item.getKey();
            CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                    "adding key \"" + key + "\" in the node hashtable...");
            // the first node registered under a key is kept
            if (nodeTable.get(key) == null) {
                nodeTable.put(key, node);
            }
        }
        if (searchTable != null) {
            short itemType = item.getItemType();
            // items of types 14, 17 and 19 are not indexed for search
            if (itemType != 14 && itemType != 17 && itemType != 19) {
                String searchText = item.getSearchText();
                // Items with empty search text are left out of the search table but still go into
                // the node table above.
                if (searchText.length() > 0) {
                    CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                            "adding key \"" + searchText + "\" in the search hashtable...");
                    if (searchTable.get(searchText) == null) {
                        Vector nodes = new Vector<>();
                        // The search table maps one text to every node carrying it, in
                        // registration order. Registering the same node twice lists it twice.
                        nodes.add(node);
                        searchTable.put(searchText, nodes);
                    } else {
                        Vector nodes = (Vector) searchTable.get(searchText);
                        nodes.add(node);
                        searchTable.put(searchText, nodes);
                    }
                }
            }
        }
    }

    /**
     * Keeps the list free of equal sentences while preserving first-insertion order. contains
     * compares with equals, so each add scans the whole list.
     */
    public static void addSentence(Vector sentences, String sentence) {
        if (sentences != null) {
            CTraceUtils.trace((short) 4, true, "[tree fact     ]  ",
                    "adding sentence \"" + sentence + "\" in the sentance hashtable...");
            if (!sentences.contains(sentence)) {
                sentences.add(sentence);
            }
        }
    }

    public Hashtable getType16Nodes() {
        return type16Nodes;
    }

    public Hashtable getType16Search() {
        return type16Search;
    }

    public Hashtable getType11Nodes() {
        return type11Nodes;
    }

    public Hashtable getType11Search() {
        return type11Search;
    }

    public Hashtable getType8Nodes() {
        return type8Nodes;
    }

    public Hashtable getType8Search() {
        return type8Search;
    }

    public Hashtable getType9Nodes() {
        return type9Nodes;
    }

    public Hashtable getType9Search() {
        return type9Search;
    }

    public Hashtable getType4Nodes() {
        return type4Nodes;
    }

    public Hashtable getType4Search() {
        return type4Search;
    }

    public Hashtable getType5Nodes() {
        return type5Nodes;
    }

    public Hashtable getType5Search() {
        return type5Search;
    }

    public Hashtable getType6Nodes() {
        return type6Nodes;
    }

    public Hashtable getType6Search() {
        return type6Search;
    }

    public Hashtable getType2Nodes() {
        return type2Nodes;
    }

    public Hashtable getType2Search() {
        return type2Search;
    }

    public Hashtable getType7Nodes() {
        return type7Nodes;
    }

    public Hashtable getType7Search() {
        return type7Search;
    }

    public Hashtable getType1Nodes() {
        return type1Nodes;
    }

    public Hashtable getType1Search() {
        return type1Search;
    }

    public Hashtable getType3Search() {
        return type3Search;
    }

    public Hashtable getType3Nodes() {
        return type3Nodes;
    }

    public Hashtable getType10Search() {
        return type10Search;
    }

    public Hashtable getType10Nodes() {
        return type10Nodes;
    }

    public Hashtable getType15Search() {
        return type15Search;
    }

    public Hashtable getType15Nodes() {
        return type15Nodes;
    }

    public Vector getThirdSentences() {
        return thirdSentences;
    }

    public Vector getSecondSentences() {
        return secondSentences;
    }

    public Vector getFirstSentences() {
        return firstSentences;
    }

    /**
     * Replacing a table here does not move nodes already indexed in the old one.
     */
    public void setType9Nodes(Hashtable type9Nodes) {
        this.type9Nodes = type9Nodes;
    }

    public void setType9Search(Hashtable hashtable) {
        type9Search = hashtable;
    }

    public void setType4Nodes(Hashtable type4Nodes) {
        this.type4Nodes = type4Nodes;
    }

    public void setType4Search(Hashtable hashtable) {
        type4Search = hashtable;
    }
}
