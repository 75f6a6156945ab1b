package unnamed;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameAndIdArrayDescriptor;
import com.zenrano.xcommon.type.descriptor.CNameDescriptor;
import com.zenrano.xcommon.type.descriptor.CResultsDescriptor;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * Turns the rows of a SQL query into a map keyed by the integer in column 1. The function id
 * chooses how the remaining columns are read and which descriptor is stored.
 */
public class FolderTreeLoader implements AppConstants, IConstants, IConstantsResults, DisplayLevelsConstants, ChoiceValues
{
	// -------------------------------------------------------------------------
	// ---------------------------- Class members -----------------------------
	// -------------------------------------------------------------------------

	private Hashtable  campaignScheduleNames;
	private Hashtable  defectCategoryNodes;
	HashMap            descriptorMap;
	private int        gTotal = 0;

	// -------------------------------------------------------------------------
	// --------------------------- Public methods ------------------------------
	// -------------------------------------------------------------------------

	/*------------------------------------------------------------------------------
	* FUNCTION: executeMapQuery
	* FUNCTION: executes a query carried as a SQL statement, and retrieves a map of
	*           descriptors
	*-----------------------------------------------------------------------------*/
	public HashMap executeMapQuery(short functionId, String contentSql)
	{
		// On any failure the map built so far is still returned, so a partial map, an empty result
		// and an unknown function id all reach the caller without an exception.
		ResultSet   gRs = null;
		Connection  gConn = null;
		Statement   gStmt = null;
		// LinkedHashMap keeps the order in which ids first appear in the result, so any ORDER BY
		// in the query carries through to the caller. A repeated id replaces the value but keeps
		// its first position.
		LinkedHashMap gMap = new LinkedHashMap();

		boolean found = false;
		String cSql = contentSql;
		int gId = 0, gOldId = -1, gId_1 = 0;
		String gName = "", gName_1 = "";
		ArrayList id_dateranges;
		ArrayList ids;
		ArrayList id_daterangespecs;
		HashMap attributes;
		CAttribute attribute;
		AttributesDescriptor attributesDescriptor;

		String sDescription;
		String sDescription1;
		short sStatus;
		String sStartTime;
		String sDuration;
		int iUserId;

		ExploratorySessionData exploratorySession;

		try
		{
			gConn = AppContext.connectionPool.getConnection();
			// The statement is scroll-insensitive because several cases call isFirst(), which JDBC
			// leaves optional for forward-only result sets.
			gStmt = gConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// init Id and Name
			gId = -1;
			gName = "";
			ids = null;

			int p1 = -1;
			short p2 = -1;
			short p3 = -1;
			short p4 = -1;
			short p5 = -1;
			double p6 = -1;

			int totalEntries = 0;
			int totalEntries1 = 0;
			int totalEntries2 = 0;
			int totalEntries3 = 0;
			int totalEntries4 = 0;
			switch (functionId)
			{
				case 1000:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_ID...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						p1 = gRs.getInt(2);

						gMap.put(gId, new CIdDescriptor(p1));
					}

					break;

				case 1001:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAME...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						gMap.put(gId, new CNameDescriptor(gName));
					}

					break;

				case 1002:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDARRAY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						// compare the id's to see if record is new or still being populated
						if (gRs.isFirst())
						{
							found = true;
							ids = new ArrayList();
							ids.add(Integer.valueOf(gRs.getInt(2)));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							
							ids.add(Integer.valueOf(gRs.getInt(2)));
						}
						else
						{												
							gMap.put(gOldId, new CIdArrayDescriptor(ids));
							
							ids = new ArrayList();
							ids.add(Integer.valueOf(gRs.getInt(2)));
							gOldId = gRs.getInt(1);
						}
					}

					// The last group is never closed inside the loop, so it is stored here. With
					// no rows found stays false and no entry is added.
					if (found)
					{						
						gMap.put(gOldId, new CIdArrayDescriptor(ids));						
					}
					break;

				case 1003:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDIDARRAY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						// compare the id's to see if record is new or still being populated
						if (gRs.isFirst())
						{
							found = true;
							ids = new ArrayList();
							// getInt returns 0 for SQL NULL, so the column is checked first. An id
							// whose only row has NULL here (for example an outer join with no
							// match) gets an empty list instead of a 0 entry. The name is taken
							// from the first row of each group only.
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
							gOldId = gRs.getInt(1);
							gName = gRs.getString(2);
						}
						else if (gOldId == gRs.getInt(1))
						{
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
						}
						else
						{
							gMap.put(gOldId, new CNameAndIdArrayDescriptor(gName, ids));
							
							ids = new ArrayList();
							if (gRs.getObject(3) != null)
							{
								ids.add(Integer.valueOf(gRs.getInt(3)));
							}
							gOldId = gRs.getInt(1);
							gName = gRs.getString(2);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new CNameAndIdArrayDescriptor(gName, ids));
					}
					break;

				case 1005:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);

						gMap.put(gId, new NameStatusPriority(gName, p2, p3));
					}

					break;

				case 1006:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDCOVERAGE...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						p4 = gRs.getShort(5);

						gMap.put(gId, new NameStatusPriorityCoverage(gName, p2, p3, p4));
					}

					break;

				case 1007:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEDESCRIPTIONSTATUSANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						p2 = gRs.getShort(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NameDescriptionStatusPriority(gName, sDescription1, p2, p3));
					}

					break;

				case 1008:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSSEVERITYANDPRIORITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						p4 = gRs.getShort(5);

						gMap.put(gId, new DefectData(gName, p2, p3, p4));
					}

					break;

				case 1009:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSPRIORITYANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p3 = gRs.getShort(4);
						double p7 = gRs.getShort(5);

						gMap.put(gId, new DefectRow(gName, p2, p3, p7, (short) 100));
					}

					break;

				case 1010:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p6 = gRs.getDouble(3);
						p2 = gRs.getShort(4);
						gMap.put(gId, new NameProgressEntry(gName, p6, p2));
					}

					break;

				case 1011:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMEPRIORITYANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						double p7 = gRs.getShort(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NamePriorityProgress(gName, p2, p7, p3));
					}

					break;

				case 1012:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_NAMESTATUSANDPROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);
						p6 = gRs.getDouble(4);
						p3 = gRs.getShort(5);

						gMap.put(gId, new NameStatusProgress(gName, p2, p6, p3));
					}

					break;

				case 1013:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_MAP_ID_IDANDNAME...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gId_1 = gRs.getInt(2);
						gName_1 = gRs.getString(3);

						// Rows whose column 1 equals column 2 are skipped, so an id never maps to
						// itself.
						if (gId != gId_1)
						{
							gMap.put(gId, new CIdAndNameDescriptor(gId_1, gName_1));
						}
					}

					break;

				case 1014:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USERS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						boolean isAdmin = gRs.getInt(3) == 1 ? true : false;
						boolean isManager = gRs.getInt(4) == 1 ? true : false;

						gMap.put(iUserId, new UserData(sDescription, isAdmin, isManager));
					}

					break;

				case 1018:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_ABSENCE_CALENDARS...");
					gRs = gStmt.executeQuery(cSql);
					id_dateranges = null;

					while (gRs.next())
					{
						short dateFromId = gRs.getShort(2);
						String AbsenceFrom2 = gRs.getString(3);
						String AbsenceTo2 = gRs.getString(4);
						short absenceHours = gRs.getShort(5);
						
						// The row values are read before the group check because every branch,
						// including the one that starts a new group, adds a range built from them.
						if (gRs.isFirst())
						{
							found = true;
							id_dateranges = new ArrayList();
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
						}
						else
						{
							gMap.put(gOldId, new AbsencesDescriptor(id_dateranges));
							
							id_dateranges = new ArrayList();
							id_dateranges.add(new DateRange(dateFromId, AbsenceFrom2, AbsenceTo2, absenceHours));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new AbsencesDescriptor(id_dateranges));						
					}

					break;

				case 1019:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_USER_HOLIDAY_CALENDARS...");
					gRs = gStmt.executeQuery(cSql);
					id_daterangespecs = null;

					while (gRs.next())
					{
						// Same grouping as above: rows must be sorted by column 1, and the last
						// group is stored after the loop.
						String holidayFrom = gRs.getString(2);
						String holidayTo = gRs.getString(3);

						if (gRs.isFirst())
						{
							found = true;
							id_daterangespecs = new ArrayList();
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
						}
						else
						{
							gMap.put(gOldId, new HolidayDescriptor(id_daterangespecs));
							
							id_daterangespecs = new ArrayList();
							id_daterangespecs.add(new DateRangeSpec(holidayFrom, holidayTo));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, new HolidayDescriptor(id_daterangespecs));
					}

	
					break;

				case 1021:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						p2 = gRs.getShort(4);
						gMap.put(iUserId, new SutData(sDescription, sDescription1, p2));
					}

					break;

				case 1025:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SUT_RESULTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						int iResultsSUT = gRs.getInt(2);
						int iResultsTask = gRs.getInt(3);
						int iResultsTestCase = gRs.getInt(4);
						int iResultsVBT = gRs.getInt(5);

						gMap.put(iUserId, new CResultsDescriptor(iResultsSUT, iResultsTask, iResultsTestCase, iResultsVBT));
					}

					break;

				case 1031:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_AGENTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sDescription1 = gRs.getString(3);
						gMap.put(iUserId, new AgentData(sDescription, sDescription1));
					}

					break;

				case 1040:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_DOCUMENTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						boolean isLink = gRs.getInt(3) == 1 ? true : false;

						// Column 4 is read only when the link flag is 1. Other rows store -1.
						int externalDocumentID = isLink ? gRs.getInt(4) : -1;
						gMap.put(iUserId, new DocumentData(sDescription, isLink, externalDocumentID));
					}

					break;

				case 1061:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_PROJECTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						gMap.put(gId, new CNameDescriptor(gName));
					}

					break;

				case 1063:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SPRINTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p2 = gRs.getShort(3);

						gMap.put(gId, new SprintData(gName, p2));
					}

					break;

				case 1064:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TASKS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p6 = gRs.getDouble(3);
						boolean isMine = gRs.getInt(4) == 1 ? true : false;
						gMap.put(gId, new TaskData(gName, p6, isMine));
					}

					break;

				case 1071:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing GET_ALL_TESTS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						gId = gRs.getInt(1);
						gName = gRs.getString(2);
						p1 = gRs.getInt(3);
						// gTotal ends up holding column 3 of the last row read. It is left
						// unchanged when the query returns no rows.
						gTotal = p1;
						gMap.put(gId, new TestCaseData(gName, p1));
					}

					break;

				case 1072:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing GET_ALL_TEST_BOOLEAN_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);
						// Only the value 1 maps to true. 0, NULL (read as 0) and any other number
						// give false.
						boolean bValue = gRs.getInt(3) == 1 ? true : false;
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						// Attributes are keyed by name inside each id, so a name repeated for the
						// same id keeps the value from its last row. Grouping by column 1 follows
						// the same ordering rule as the id-array case.
						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 3, gName_1, Boolean.valueOf(bValue), bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				case 1073:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_STRING_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);
						String sValue = gRs.getString(3);
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 1, gName_1, sValue, bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				case 1074:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_TEST_INTEGER_ATTRIBUTES...");
					gRs = gStmt.executeQuery(cSql);
					attributes = null;

					while (gRs.next())
					{
						gName_1 = gRs.getString(2);

						// The value of an integer attribute is read and stored as a string.
						String nValue = gRs.getString(3);
						boolean bType = gRs.getInt(4) == 1 ? true : false;

						if (gRs.isFirst())
						{
							found = true;
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
							gOldId = gRs.getInt(1);
						}
						else if (gOldId == gRs.getInt(1))
						{
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
						}
						else
						{
							gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));
							
							attributes = new HashMap();
							attributes.put(gName_1, attribute = new CAttribute((short) 2, gName_1, nValue, bType));
							gOldId = gRs.getInt(1);
						}
					}

					if (found)
					{
						
						gMap.put(gOldId, attributesDescriptor = new AttributesDescriptor(attributes));						
					}
					break;

				case 1080:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						int sessionId = gRs.getInt(1);
						String taskname = gRs.getString(2);
						String agentname = gRs.getString(3);
						String displayAgentname = gRs.getString(4);
						short sessionstate = gRs.getShort(5);
						int testsExecuted = gRs.getInt(6);
						int testsExecuted_p = gRs.getInt(7);
						int testsPassed = gRs.getInt(8);
						int testsPlanned = gRs.getInt(9);
						int testsPlanned_p = gRs.getInt(10);
						int coverage = gRs.getInt(11);
						int coverage_p = gRs.getInt(12);
						int tcopn = gRs.getInt(13);
						gMap.put(sessionId, new SessionData(taskname, agentname, displayAgentname, sessionstate, testsExecuted, testsExecuted_p, testsPassed, testsPlanned, testsPlanned_p, coverage, coverage_p, tcopn));
					}

					break;

				case 1081:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SESSIONS_QUALITY...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						int sessionId = gRs.getInt(1);
						int quality_P1 = gRs.getInt(2);
						int quality_P2 = gRs.getInt(3);
						int quality_P3 = gRs.getInt(4);
						int quality_totalSpecializedQuality = gRs.getInt(5);
						// The fourth value is the remainder of the total after the three parts.
						// For example, a total of 10 with parts 2, 3 and 1 gives 4.
						gMap.put(sessionId, new QualityData(quality_P1, quality_P2, quality_P3, quality_totalSpecializedQuality - quality_P1 - quality_P2 - quality_P3));
					}

					break;

				case 1082:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_SCHEDULES...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						String sBrief = gRs.getString(3);
						gMap.put(iUserId, new ScheduleData(sDescription, sBrief));
					}

					break;

				case 1083:
					CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "   > executing FUNCTION_GET_ALL_EXPLORATORYSESSIONS_PROGRESS...");
					gRs = gStmt.executeQuery(cSql);

					while (gRs.next())
					{
						iUserId = gRs.getInt(1);
						sDescription = gRs.getString(2);
						sStatus = gRs.getShort(3);
						sStartTime = gRs.getString(4);
						sDuration = gRs.getString(5);

						exploratorySession = new ExploratorySessionData(sDescription, sStatus, sStartTime, sDuration);
						gMap.put(iUserId, exploratorySession);
					} // while

					break;

				// An unknown function id runs no query, and an empty map is returned.
				default:
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQL Function Id " + functionId + " not found !");
			}

			// try release resources
			if (gRs != null)
			{
				try
				{
					gRs.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (gStmt != null)
			{
				try
				{
					gStmt.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}
		catch (SQLException ex)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "Query: " + cSql);
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		}
		catch (Exception ex)
		{
			CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "sql connection lost");
			ex.printStackTrace();
			ThreadUtils.promptRestart();
		}
		finally
		{
			// These closes run on every path, including when the query itself threw and the early
			// closes above were skipped.
			if (gRs != null)
			{
				try
				{
					gRs.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
			if (gStmt != null)
			{
				try
				{
					gStmt.close();
				}
				catch (SQLException ex)
				{
					CTraceUtils.trace((short) 1, true, "[thread utils  ]  ", "SQLException: " + ex.getMessage());
					ThreadUtils.promptRestart();
				}
			}
		}

		// try release connection
		AppContext.connectionPool.freeConnection(gConn);
		return gMap;
	} // executeMapQuery
} // FolderTreeLoader
