/*
 * Keeps, for each tree type, two lookup tables: one maps a node's unique id to its tree node, the
 * other maps a node name to a Vector of every node with that name. indexNode picks the table pair
 * by type number and passes the node's user object to indexTreeEntry, which fills both tables. The
 * type 4 and type 9 tables start out null and get tables only through their setters. loadCalendars
 * runs a query on a pooled connection and turns each row into a SprintCalendar. The getters hand
 * out the live tables, so anything callers do to them changes this index.
 */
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

public class DbTreeLoader implements OperatorCodes, IConstants, IConstantsResults, AppConstants, SelectionLevels {
	/* node hashtables (unique id -> node), one per tree type */
	private Hashtable type16Nodes = new Hashtable();
	private Hashtable type1Nodes = new Hashtable();
	private Hashtable type2Nodes = new Hashtable();
	private Hashtable type3Nodes = new Hashtable();
	private Hashtable type10Nodes = new Hashtable();
	/**
	 * Stays null until setType4Nodes is called; until then indexTreeEntry skips it, so type 4
	 * nodes are not indexed by id.
	 */
	private Hashtable type4Nodes;
	private Hashtable type5Nodes = new Hashtable();
	private Hashtable type6Nodes = new Hashtable();
	private Hashtable type7Nodes = new Hashtable();
	private Hashtable type8Nodes = new Hashtable();
	/**
	 * Null until setType9Nodes is called; type 9 nodes indexed before that are not stored by id.
	 */
	private Hashtable type9Nodes;
	private Hashtable type15Nodes = new Hashtable();
	private Hashtable type11Nodes = new Hashtable();
	/* search hashtables (name -> vector of nodes), one per tree type */
	private Hashtable type16Search = new Hashtable();
	private Hashtable type1Search = new Hashtable();
	private Hashtable type2Search = new Hashtable();
	private Hashtable type3Search = new Hashtable();
	private Hashtable type10Search = new Hashtable();
	/**
	 * Null until setType4Search is called; until then type 4 names are not indexed for search.
	 */
	private Hashtable type4Search;
	private Hashtable type5Search = new Hashtable();
	private Hashtable type6Search = new Hashtable();
	private Hashtable type7Search = new Hashtable();
	private Hashtable type8Search = new Hashtable();
	/**
	 * Null until setType9Search is called; until then type 9 names are not indexed for search.
	 */
	private Hashtable type9Search;
	private Hashtable type15Search = new Hashtable();
	private Hashtable type11Search = new Hashtable();

	/* vectors */
	private Vector checkDescriptions;
	private Vector parameterDescriptions;
	private Vector stepDescriptions;
	HashMap calendarProjects;
	HashMap scheduleCampaigns;
	/* global variables */
	private int nbTests = 0;
	private int firstMatchCount = 0;
	private int pendingCount = 0;

	/*************************************************************************/
	/*****************************  general utilities ************************/
	/*************************************************************************/
	
	private HashMap loadCalendars(short tableId,String queryPart) {
		ResultSet rset = null;
		Connection con = null;
		Statement stmt = null;
		LinkedHashMap theCalendars = new LinkedHashMap();
		try {
			con = AppContext.connectionPool.getConnection();
			stmt = con.createStatement();
			switch (tableId) {

			case 1015: // FUNCTION_GET_ALL_USER_SPRINT_CALENDARS
				CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_SPRINT_CALENDARS...");
				rset = stmt.executeQuery(queryPart);
				while (rset.next()) {
					// Columns are read by position, so the query must return id, marker, bundle
					// id, level, name, start of week and GMT offset in exactly this order.
					int getSpCalendarBundle_idSpCalendarBundle = rset.getInt(1);
					int getSpCalendarBundle_dtMarkerBundle = rset.getInt(2);
					String getSpCalendarBundle_legalMarkerBundledId = rset.getString(3);
					short getSpCalendarBundle_level = rset.getShort(4);
					String getSpCalendarBundle_sprintCalendarName = rset.getString(5);
					String getSpCalendarBundle_dtStartOfWeek = rset.getString(6);
					short getSpCalendarBundle_GMTOffsetInHours = rset.getShort(7);
					
					// The key joins id and marker with an underscore, so id 12 and marker 3 give
					// "12_3". A repeated key replaces the earlier calendar but keeps that key's
					// first position in iteration order.
					theCalendars.put(getSpCalendarBundle_idSpCalendarBundle+"_"+getSpCalendarBundle_dtMarkerBundle,
							new SprintCalendar(getSpCalendarBundle_legalMarkerBundledId,getSpCalendarBundle_level,getSpCalendarBundle_sprintCalendarName,getSpCalendarBundle_dtStartOfWeek,getSpCalendarBundle_GMTOffsetInHours));
				}
				break;
			default:
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + tableId + " not found !");
				break;
			}
			/* close resources */
			if (rset != null) {
				try {
					rset.close();
				} catch (SQLException sqle) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SessionRestart.promptRestart();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SessionRestart.promptRestart();
				}
			}
		} catch (SQLException sqe) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqe.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + queryPart);
			sqe.printStackTrace();
			SessionRestart.promptRestart();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			e.printStackTrace();
			SessionRestart.promptRestart();
		} finally {
			if (rset != null) {
				try {
					rset.close();
				} catch (SQLException sqle) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SessionRestart.promptRestart();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + sqle.getMessage());
					SessionRestart.promptRestart();
				}
			}
		}
		// Runs after the try block even when a catch branch ran, because none of the catches
		// rethrow, so the connection goes back to the pool on both the success and failure paths.
		AppContext.connectionPool.freeConnection(con);
		return theCalendars;
	}
	
	/**
	 * indexes a node (only if it has a parent) in the node and search
	 * hashtables of the given tree type
	 */
	public void indexNode(short type, FilterableTreeNode nodePtr) {
		if (nodePtr.getParent() != null) {
			switch (type) {
			case 1:
				indexTreeEntry(type1Nodes, type1Search, (DocumentNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 2:
				indexTreeEntry(type2Nodes, type2Search,
						(RequirementNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 3:
				indexTreeEntry(type3Nodes, type3Search,
						(SutNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 4:
				indexTreeEntry(type4Nodes, type4Search,
						(CampaignNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 5:
				indexTreeEntry(type5Nodes, type5Search,
						(TestNodeData2)nodePtr.getUserObject(), nodePtr);
				break;
			case 6:
				indexTreeEntry(type6Nodes, type6Search,
						(SpecNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 7:
				indexTreeEntry(type7Nodes, type7Search,
						(Type7NodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 8:
				indexTreeEntry(type8Nodes, type8Search,
						(SpecNode)nodePtr.getUserObject(), nodePtr);
				break;
			case 9:
				indexTreeEntry(type9Nodes, type9Search,
						(AgentNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 10:
				indexTreeEntry(type10Nodes, type10Search,
						(ReportNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 11:
				indexTreeEntry(type11Nodes, type11Search,
						(DefectNodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 15:
				indexTreeEntry(type15Nodes, type15Search,
						(Type15NodeData)nodePtr.getUserObject(), nodePtr);
				break;
			case 16:
				indexTreeEntry(type16Nodes, type16Search, (Type16NodeData)nodePtr.getUserObject(),
						nodePtr);
				break;

			default:
				CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "tree type not recognized !");
				break;
			}
		}
	}

	/**
	 * stores a node in the node hashtable (without duplicates) and adds it
	 * to the vector of nodes under its name in the search hashtable.
	 */
	public static void indexTreeEntry(Hashtable tableLookup, Hashtable searchLookup, TestNode nodeData, FilterableTreeNode node) {
		if (tableLookup != null) {
			String key = nodeData.getUniqueId();
			CTraceUtils.trace((short) 4, true, "[tree fact     ]  ", "adding key \"" + key + "\" in the node hashtable...");
			if (tableLookup.get(key) == null) {
				tableLookup.put(key, node);
			}
		}
		/* also index by name for searches */
		if (searchLookup != null) {
			short nType = nodeData.getType();
			// Nodes of types 14, 17 and 19 still go into the id table above; they are only left
			// out of the name search table.
			if ((nType != 14) && (nType != 17) && (nType != 19)) {
				/* types 14, 17 and 19 are not indexed for search */
				String key = nodeData.getName();
				// The name must not be null, or this call throws. Empty names are not indexed, so
				// such nodes cannot be found by name.
				if (key.length() > 0) {
					CTraceUtils.trace((short) 4, true, "[tree fact     ]  ", "adding key \"" + key + "\" in"
							+ " the search hashtable...");
					// The first node with a given name creates a new Vector; later nodes with that
					// name are appended to it in indexing order.
					if (searchLookup.get(key) == null) {
						Vector vect = new Vector();
						vect.add(node);
						searchLookup.put(key, vect);
					} else {
						Vector vect = (Vector)searchLookup.get(key);
						vect.add(node);
						searchLookup.put(key, vect);
					}
				}
			}
		}
	}

	/**
	 * adds a sentence to the vector if it is not already there
	 */
	public static void addSentence(Vector targetVector, String sentenceId) {
		if (targetVector != null) {
			CTraceUtils.trace((short) 4, true, "[tree fact     ]  ", "adding sentence \"" + sentenceId
					+ "\" in the sentance hashtable...");
			if (!targetVector.contains(sentenceId)) {
				targetVector.add(sentenceId);
			}
		}
	}

	/**
	 * Like the getters below, this returns the table itself rather than a copy, so changes made by
	 * a caller show up in this loader's index.
	 */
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

	public Vector getStepDescriptions() {
		return stepDescriptions;
	}

	public Vector getParameterDescriptions() {
		return parameterDescriptions;
	}

	public Vector getCheckDescriptions() {
		return checkDescriptions;
	}

	/**
	 * Replaces the table outright; nodes indexed into a previous table are not carried over to the
	 * new one.
	 */
	public void setType9Nodes(Hashtable table) {
		type9Nodes = table;
	}

	public void setType9Search(Hashtable table) {
		type9Search = table;
	}

	public void setType4Nodes(Hashtable table) {
		type4Nodes = table;
	}

	public void setType4Search(Hashtable table) {
		type4Search = table;
	}

}
