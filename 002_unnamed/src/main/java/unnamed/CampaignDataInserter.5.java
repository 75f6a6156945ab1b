/*
 * Writes planning and traceability records to the database: single absences and holidays, plus
 * sets of links between sprints and developers or tasks, suts and requirements, requirements and
 * tests or specifications, specifications and tests, and user groups and users or folders. Each
 * method builds an SQL string from a template by substituting #name# placeholders through
 * CSqlUtils, then hands it to executeInsert with a first argument of 1 for one-row inserts and 2
 * for multi-row link inserts. For multi-row statements, the shared AppContext.databaseType setting
 * picks one of three insert syntaxes. The assign and replace methods first clear existing links
 * through the ServiceLocator singleton and insert only when that step did not return -1, so that
 * order must be kept.
 */
package unnamed;
import com.zenrano.xcommon.utils.CSqlUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps no fields of its own; every method reads only its arguments, the static
 * AppContext.databaseType and the ServiceLocator singleton. All results are ints: -1 means a
 * delete step failed, and 0 means an empty input, so nothing was written.
 */
public class CampaignDataInserter implements AppConstants {

	/**
	 * Inserts one row into table_absence and returns whatever executeInsert gives back for it. The
	 * two dates are formatted by CSqlUtils.dateTime for the current database type, so callers pass
	 * them in the form that helper accepts.
	 */
	public int insertAbsence(String userId, String typeId, String startDate, String stopDate, String comment,
		String status) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting absence from " + startDate + " to "
			+ stopDate + "...");
		// Only the comment gets quotes and escaping here; userId, typeId and status go into the
		// template with no quotes added, so they must already be valid SQL values, such as numeric
		// ids.
		String statement = CSqlUtils.computeStatement(
			"INSERT INTO table_absence (user_id, type, start_date, stop_date, comments, status) "
				+ "VALUES (#user_id#, #type#, #start_date#, #stop_date#, #comments#, #status#)", new String[][]{
				{"#user_id#", userId}, {"#type#", typeId},
				{"#start_date#", CSqlUtils.dateTime(startDate, AppContext.databaseType)},
				{"#stop_date#", CSqlUtils.dateTime(stopDate, AppContext.databaseType)},
				{"#comments#", "'" + CTextUtils.escapeStringForDatabase(comment) + "'"}, {"#status#", status}});
		// The first argument 1 is used only by the two single-row inserts in this class, while the
		// link inserts pass 2; the last argument names the table's key column.
		int absenceId = executeInsert((short) 1, statement, "absence_id");
		return absenceId;
	}

	/**
	 * Inserts one row into table_holiday. Unlike the user id in insertAbsence, countryId is
	 * treated as text: it is escaped and wrapped in quotes, just like the comment.
	 */
	public int insertHoliday(String countryId, String startDate, String stopDate, String comment) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "inserting holiday from " + startDate + " to "
			+ stopDate + "...");
		String statement = CSqlUtils.computeStatement(
			"INSERT INTO table_holiday (country_id, start_date, stop_date, comments) "
				+ "VALUES (#country_id#, #start_date#, #stop_date#, #comments#)", new String[][]{
				{"#country_id#", "'" + CTextUtils.escapeStringForDatabase(countryId) + "'"},
				{"#start_date#", CSqlUtils.dateTime(startDate, AppContext.databaseType)},
				{"#stop_date#", CSqlUtils.dateTime(stopDate, AppContext.databaseType)},
				{"#comments#", "'" + CTextUtils.escapeStringForDatabase(comment) + "'"}});
		int holidayId = executeInsert((short) 1, statement, "holiday_id");
		return holidayId;
	}

	/**
	 * Replaces a sprint's developer list: existing rows for the sprint are deleted first, then one
	 * row per table entry is inserted. It returns -1 if the delete fails, 0 for an empty table,
	 * otherwise the result of executeInsert.
	 */
	public int assignDevelopersToSprint(String sprintId, Hashtable developerAvailabilities) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting developers " + developerAvailabilities
			+ " to sprint " + sprintId + "...");
		// Deleting before inserting makes the call a full replacement; without it, re-assigning a
		// developer would leave the old row alongside the new one.
		if (ServiceLocator.getInstance().deleteSprintDevelopers(sprintId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete developers...");
			return -1;
		}
		int affectedRows = 0;
		// An empty table still clears the sprint's developers but sends no insert, since a
		// multi-row insert with zero rows would not be valid SQL.
		if (developerAvailabilities.size() > 0) {
			String statement = "";
			// the multi-row insert syntax depends on the database type (1, 2 or 3)
			if (AppContext.databaseType == 1) {
				// Syntax 1 lists value tuples after a single VALUES, joined by commas; each
				// Hashtable entry fills #user_id# and #availability#, while the sprint id is
				// repeated in every row.
				statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
					"INSERT INTO table_sprint_developer VALUES #LOOP_START#(#sprint_id#, #user_id#, #availability#)#LOOP_STOP#",
					"#sprint_id#", sprintId, "#user_id#", "#availability#", developerAvailabilities, ",");
			} else if (AppContext.databaseType == 2) {
				// Syntax 2 repeats an INTO clause per row, separated by spaces, and needs the
				// trailing SELECT from dual to close the INSERT ALL.
				statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
					"INSERT ALL #LOOP_START#INTO table_sprint_developer VALUES (#sprint_id#, #user_id#, #availability#)#LOOP_STOP# SELECT * FROM dual",
					"#sprint_id#", sprintId, "#user_id#", "#availability#", developerAvailabilities, " ");
			} else if (AppContext.databaseType == 3) {
				// Syntax 3 feeds the table from one SELECT per row, chained with UNION ALL; the
				// space before #LOOP_STOP# keeps each SELECT apart from the next separator.
				statement = CSqlUtils.computeMultipleStatementWithHashtableIntegerInteger(
					"INSERT INTO table_sprint_developer #LOOP_START#SELECT #sprint_id#, #user_id#, #availability# #LOOP_STOP#",
					"#sprint_id#", sprintId, "#user_id#", "#availability#", developerAvailabilities, "UNION ALL ");
			}
			// If databaseType is not 1, 2 or 3, statement is still the empty string set above when
			// it reaches executeInsert.
			affectedRows = executeInsert((short) 2, statement, "sprint_id");
		}
		return affectedRows;
	}

	/**
	 * Same flow as assignDevelopersToSprint, but for table_sprint_task, whose rows take four
	 * values: sprint id, task id, progress and assignee.
	 */
	public int assignTasksToSprint(String sprintId, Hashtable taskProgresses, Hashtable taskAssignees) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tasks " + taskProgresses + "/"
			+ taskAssignees + " to sprint " + sprintId + "...");
		if (ServiceLocator.getInstance().deleteSprintTasks(sprintId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tasks...");
			return -1;
		}
		int affectedRows = 0;
		// Only taskProgresses decides whether an insert runs; taskAssignees is read through the
		// helper just to fill #assigned_to#, so its entries are expected to line up with the
		// progress table.
		if (taskProgresses.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				// The helper takes two tables: #task_id# and #progress# come from taskProgresses,
				// and #assigned_to# comes from taskAssignees, so each row combines both for the
				// same task.
				statement = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger(
					"INSERT INTO table_sprint_task VALUES #LOOP_START#(#sprint_id#, #task_id#, #progress#, #assigned_to#)#LOOP_STOP#",
					"#sprint_id#", sprintId, "#task_id#", "#progress#", taskProgresses, "#assigned_to#",
					taskAssignees, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger(
					"INSERT ALL #LOOP_START#INTO table_sprint_task VALUES (#sprint_id#, #task_id#, #progress#, #assigned_to#)#LOOP_STOP# SELECT * FROM dual",
					"#sprint_id#", sprintId, "#task_id#", "#progress#", taskProgresses, "#assigned_to#",
					taskAssignees, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatementWithTwoHashtableIntegerInteger(
					"INSERT INTO table_sprint_task #LOOP_START#SELECT #sprint_id#, #task_id#, #progress#, #assigned_to# #LOOP_STOP#",
					"#sprint_id#", sprintId, "#task_id#", "#progress#", taskProgresses, "#assigned_to#",
					taskAssignees, "UNION ALL ");
			}
			affectedRows = executeInsert((short) 2, statement, "sprint_id");
		}
		return affectedRows;
	}

	/**
	 * Replaces every requirement linked to a sut. The delete runs first; if it returns -1, the
	 * method stops without inserting. Otherwise it returns what addRequirementsToSut returns.
	 */
	public int replaceRequirementsOfSut(Vector requirementIds, String sutId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirementIds
			+ " to sut " + sutId + "...");
		if (ServiceLocator.getInstance().deleteSutRequirements(sutId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
			return -1;
		}
		// An empty requirementIds here leaves the sut with no requirements and returns 0.
		int result = addRequirementsToSut(requirementIds, sutId);
		return result;
	}

	/**
	 * Adds links to table_sut_req without removing existing ones, so adding an id already linked
	 * depends on the table's own constraints. The same table is also written by
	 * addSutsToRequirement, with the two columns in the same order.
	 */
	public int addRequirementsToSut(Vector requirementIds, String sutId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirementIds
			+ " to sut " + sutId + "...");
		int result = 0;
		// With no ids, nothing is sent to the database and the method returns 0.
		if (requirementIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				// The fixed sut id fills #sut_id# in every row, and each Vector element fills
				// #requirement_id#; for example, sut 7 with ids 3 and 5 gives rows (7, 3),(7, 5)
				// joined by the comma separator.
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_sut_req VALUES #LOOP_START#(#sut_id#, #requirement_id#)#LOOP_STOP#", "#sut_id#",
					sutId, "#requirement_id#", requirementIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_sut_req VALUES (#sut_id#, #requirement_id#)#LOOP_STOP# SELECT * FROM dual",
					"#sut_id#", sutId, "#requirement_id#", requirementIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_sut_req #LOOP_START#SELECT #sut_id#, #requirement_id# #LOOP_STOP#", "#sut_id#",
					sutId, "#requirement_id#", requirementIds, "UNION ALL ");
			}
			// Its result is returned as is; this class does not check it.
			result = executeInsert((short) 2, statement, "sut_id");
		}
		return result;
	}

	/**
	 * Replacement for a test's requirements: it clears them through deleteTestRequirements, then
	 * calls addRequirementsToTest, returning -1 if the delete fails.
	 */
	public int replaceRequirementsOfTest(Vector requirementIds, String testId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirementIds
			+ " to test " + testId + "...");
		if (ServiceLocator.getInstance().deleteTestRequirements(testId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
			return -1;
		}
		int result = addRequirementsToTest(requirementIds, testId);
		return result;
	}

	/**
	 * Adds links to table_req_test, which stores the requirement id first and the test id second;
	 * addTestsToRequirement writes the same layout with the roles of the fixed id and the list
	 * reversed.
	 */
	public int addRequirementsToTest(Vector requirementIds, String testId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirementIds
			+ " to test " + testId + "...");
		int result = 0;
		if (requirementIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				// Here the fixed value is the test id and the Vector supplies requirement ids, yet
				// #requirement_id# still comes first in each tuple to match the table's column
				// order.
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_test VALUES #LOOP_START#(#requirement_id#, #test_id#)#LOOP_STOP#",
					"#test_id#", testId, "#requirement_id#", requirementIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_req_test VALUES (#requirement_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual",
					"#test_id#", testId, "#requirement_id#", requirementIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_test #LOOP_START#SELECT #requirement_id#, #test_id# #LOOP_STOP#",
					"#test_id#", testId, "#requirement_id#", requirementIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "requirement_id");
		}
		return result;
	}

	/**
	 * Replaces a requirement's suts. deleteRequirementSuts takes a Vector of requirement ids, so
	 * the single id is wrapped in a one-element Vector before the call.
	 */
	public int replaceSutsOfRequirement(Vector sutIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting suts " + sutIds + " to requirement "
			+ requirementId + "...");
		Vector requirements = new Vector();
		requirements.add(requirementId);
		if (ServiceLocator.getInstance().deleteRequirementSuts(requirements) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete suts...");
			return -1;
		}
		int result = addSutsToRequirement(sutIds, requirementId);
		return result;
	}

	/**
	 * Mirror of addRequirementsToSut on table_sut_req: the requirement id is fixed and the Vector
	 * supplies the sut ids, while each tuple keeps sut first.
	 */
	public int addSutsToRequirement(Vector sutIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add suts " + sutIds + " to requirement "
			+ requirementId + "...");
		int result = 0;
		if (sutIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_sut_req VALUES #LOOP_START#(#sut_id#, #requirement_id#)#LOOP_STOP#",
					"#requirement_id#", requirementId, "#sut_id#", sutIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_sut_req VALUES (#sut_id#, #requirement_id#)#LOOP_STOP# SELECT * FROM dual",
					"#requirement_id#", requirementId, "#sut_id#", sutIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_sut_req #LOOP_START#SELECT #sut_id#, #requirement_id# #LOOP_STOP#",
					"#requirement_id#", requirementId, "#sut_id#", sutIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "sut_id");
		}
		return result;
	}

	/**
	 * Replaces the specifications of one requirement; deleteRequirementSpecifications takes the id
	 * directly, unlike the Vector-based deletes used elsewhere in this class.
	 */
	public int replaceSpecificationsOfRequirement(Vector specificationIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting specifications " + specificationIds
			+ " to requirement " + requirementId + "...");
		if (ServiceLocator.getInstance().deleteRequirementSpecifications(requirementId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete specifications...");
			return -1;
		}
		int result = addSpecificationsToRequirement(specificationIds, requirementId);
		return result;
	}

	/**
	 * Writes table_req_spec rows as (requirement, specification), with the requirement fixed and
	 * one row per specification id.
	 */
	public int addSpecificationsToRequirement(Vector specificationIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add specifications " + specificationIds
			+ " to requirement " + requirementId + "...");
		int result = 0;
		if (specificationIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_spec VALUES #LOOP_START#(#requirement_id#, #specification_id#)#LOOP_STOP#",
					"#requirement_id#", requirementId, "#specification_id#", specificationIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_req_spec VALUES (#requirement_id#, #specification_id#)#LOOP_STOP# SELECT * FROM dual",
					"#requirement_id#", requirementId, "#specification_id#", specificationIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_spec #LOOP_START#SELECT #requirement_id#, #specification_id# #LOOP_STOP#",
					"#requirement_id#", requirementId, "#specification_id#", specificationIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "requirement_id");
		}
		return result;
	}

	/**
	 * Replaces the requirements of one specification, wrapping the id in a Vector because
	 * deleteSpecificationRequirements takes a list.
	 */
	public int replaceRequirementsOfSpecification(Vector requirementIds, String specificationId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting requirements " + requirementIds
			+ " to specification " + specificationId + "...");
		Vector specifications = new Vector();
		specifications.add(specificationId);
		if (ServiceLocator.getInstance().deleteSpecificationRequirements(specifications) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete requirements...");
			return -1;
		}
		int result = addRequirementsToSpecification(requirementIds, specificationId);
		return result;
	}

	/**
	 * Shares table_req_spec with addSpecificationsToRequirement; here the specification id is
	 * fixed, and the tuple order still puts the requirement first.
	 */
	public int addRequirementsToSpecification(Vector requirementIds, String specificationId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add requirements " + requirementIds
			+ " to specification " + specificationId + "...");
		int result = 0;
		if (requirementIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_spec VALUES #LOOP_START#(#requirement_id#, #specification_id#)#LOOP_STOP#",
					"#specification_id#", specificationId, "#requirement_id#", requirementIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_req_spec VALUES (#requirement_id#, #specification_id#)#LOOP_STOP# SELECT * FROM dual",
					"#specification_id#", specificationId, "#requirement_id#", requirementIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_spec #LOOP_START#SELECT #requirement_id#, #specification_id# #LOOP_STOP#",
					"#specification_id#", specificationId, "#requirement_id#", requirementIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "requirement_id");
		}
		return result;
	}

	/**
	 * Clears a specification's tests through deleteSpecificationTests, then adds the new set,
	 * returning -1 if the clear fails.
	 */
	public int replaceTestsOfSpecification(Vector testIds, String specificationId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + testIds
			+ " to specification " + specificationId + "...");
		if (ServiceLocator.getInstance().deleteSpecificationTests(specificationId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
			return -1;
		}
		int result = addTestsToSpecification(testIds, specificationId);
		return result;
	}

	/**
	 * Writes table_spec_test rows as (specification, test), one per test id, using the same three
	 * syntaxes as the other link methods.
	 */
	public int addTestsToSpecification(Vector testIds, String specificationId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add tests " + testIds
			+ " to specification " + specificationId + "...");
		int result = 0;
		if (testIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_spec_test VALUES #LOOP_START#(#specification_id#, #test_id#)#LOOP_STOP#",
					"#specification_id#", specificationId, "#test_id#", testIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_spec_test VALUES (#specification_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual",
					"#specification_id#", specificationId, "#test_id#", testIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_spec_test #LOOP_START#SELECT #specification_id#, #test_id# #LOOP_STOP#",
					"#specification_id#", specificationId, "#test_id#", testIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "specification_id");
		}
		return result;
	}

	/**
	 * Replaces a requirement's tests; deleteRequirementTests takes a Vector, so the single
	 * requirement id is wrapped first.
	 */
	public int replaceTestsOfRequirement(Vector testIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting tests " + testIds
			+ " to requirement " + requirementId + "...");
		Vector requirements = new Vector();
		requirements.add(requirementId);
		if (ServiceLocator.getInstance().deleteRequirementTests(requirements) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete tests...");
			return -1;
		}
		int result = addTestsToRequirement(testIds, requirementId);
		return result;
	}

	/**
	 * Writes the same table_req_test layout as addRequirementsToTest, but with the requirement
	 * fixed and the tests as the list.
	 */
	public int addTestsToRequirement(Vector testIds, String requirementId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add tests " + testIds
			+ " to requirement " + requirementId + "...");
		int result = 0;
		if (testIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_test VALUES #LOOP_START#(#requirement_id#, #test_id#)#LOOP_STOP#",
					"#requirement_id#", requirementId, "#test_id#", testIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_req_test VALUES (#requirement_id#, #test_id#)#LOOP_STOP# SELECT * FROM dual",
					"#requirement_id#", requirementId, "#test_id#", testIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_req_test #LOOP_START#SELECT #requirement_id#, #test_id# #LOOP_STOP#",
					"#requirement_id#", requirementId, "#test_id#", testIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "requirement_id");
		}
		return result;
	}

	/**
	 * Replaces the members of a user group: deleteUserGroupUsers runs first, then
	 * addUsersToUserGroup, with -1 returned when the delete fails.
	 */
	public int replaceUsersOfUserGroup(Vector userIds, String userGroupId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting users " + userIds
			+ " to user group " + userGroupId + "...");
		if (ServiceLocator.getInstance().deleteUserGroupUsers(userGroupId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete users...");
			return -1;
		}
		int result = addUsersToUserGroup(userIds, userGroupId);
		return result;
	}

	/**
	 * Writes table_usergroup_user rows as (user group, user), with the group fixed and one row per
	 * user id.
	 */
	public int addUsersToUserGroup(Vector userIds, String userGroupId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add users " + userIds
			+ " to user group " + userGroupId + "...");
		int result = 0;
		if (userIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#",
					"#usergroup_id#", userGroupId, "#user_id#", userIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
					"#usergroup_id#", userGroupId, "#user_id#", userIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#",
					"#usergroup_id#", userGroupId, "#user_id#", userIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "usergroup_id");
		}
		return result;
	}

	/**
	 * Replaces every group a user belongs to; it removes only this user's memberships through
	 * deleteUserUserGroups, leaving other users' rows alone.
	 */
	public int replaceUserGroupsOfUser(Vector userGroupIds, String userId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting user " + userId
			+ " to user groups " + userGroupIds + "...");
		if (ServiceLocator.getInstance().deleteUserUserGroups(userId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete user groups...");
			return -1;
		}
		int result = addUserGroupsToUser(userGroupIds, userId);
		return result;
	}

	/**
	 * Shares table_usergroup_user with addUsersToUserGroup: here the user is fixed and each group
	 * id becomes one row, with the group still in the first column.
	 */
	public int addUserGroupsToUser(Vector userGroupIds, String userId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add user " + userId
			+ " to user group " + userGroupIds + "...");
		int result = 0;
		if (userGroupIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_user VALUES #LOOP_START#(#usergroup_id#, #user_id#)#LOOP_STOP#",
					"#user_id#", userId, "#usergroup_id#", userGroupIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_usergroup_user VALUES (#usergroup_id#, #user_id#)#LOOP_STOP# SELECT * FROM dual",
					"#user_id#", userId, "#usergroup_id#", userGroupIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_user #LOOP_START#SELECT #usergroup_id#, #user_id# #LOOP_STOP#",
					"#user_id#", userId, "#usergroup_id#", userGroupIds, "UNION ALL ");
			}
			result = executeInsert((short) 2, statement, "usergroup_id");
		}
		return result;
	}

	/**
	 * Replaces the folders of a user group by clearing them with deleteUserGroupFolders, then
	 * adding the new list.
	 */
	public int replaceFoldersOfUserGroup(Vector folderIds, String userGroupId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting folders " + folderIds
			+ " to user group " + userGroupId + "...");
		if (ServiceLocator.getInstance().deleteUserGroupFolders(userGroupId) == -1) {
			CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "couldn't delete folders...");
			return -1;
		}
		int result = addFoldersToUserGroup(folderIds, userGroupId);
		return result;
	}

	/**
	 * Writes table_usergroup_folder rows as (user group, folder), one per folder id; an empty list
	 * returns 0 and sends no statement.
	 */
	public int addFoldersToUserGroup(Vector folderIds, String userGroupId) {
		CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "affecting add folders " + folderIds
			+ " to user group " + userGroupId + "...");
		int result = 0;
		if (folderIds.size() > 0) {
			String statement = "";
			if (AppContext.databaseType == 1) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_folder VALUES #LOOP_START#(#usergroup_id#, #folder_id#)#LOOP_STOP#",
					"#usergroup_id#", userGroupId, "#folder_id#", folderIds, ",");
			} else if (AppContext.databaseType == 2) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT ALL #LOOP_START#INTO table_usergroup_folder VALUES (#usergroup_id#, #folder_id#)#LOOP_STOP# SELECT * FROM dual",
					"#usergroup_id#", userGroupId, "#folder_id#", folderIds, " ");
			} else if (AppContext.databaseType == 3) {
				statement = CSqlUtils.computeMultipleStatement(
					"INSERT INTO table_usergroup_folder #LOOP_START#SELECT #usergroup_id#, #folder_id# #LOOP_STOP#",
					"#usergroup_id#", userGroupId, "#folder_id#", folderIds, "UNION ALL ");
			}
			// As with the other link inserts, a databaseType outside 1 to 3 leaves statement empty
			// when it reaches executeInsert.
			result = executeInsert((short) 2, statement, "usergroup_id");
		}
		return result;
	}
}
