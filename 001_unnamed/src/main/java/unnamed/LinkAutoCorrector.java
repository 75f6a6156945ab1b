package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * Deletes requirement links whose requirement is missing from the
 * integrated requirement table.
 */
public class LinkAutoCorrector
	implements AppConstants, ThreadJob
{




	@Override
	public void setThread(CThread thread)
	{
		// nothing to do
	}




	@Override
	public int apply()
	{
		// Runs the correction itself, and only when the requirement selection equals "Integrated"
		// exactly. It returns -1 if a delete failed and 0 otherwise, whatever the number of rows
		// deleted.
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "applying CPatch_AutoCorrectLinks...");
		int rowsDeleted = 0;

		if (AppContext.configuration.getRequirementSelection().equals("Integrated"))
		{
			rowsDeleted = checkOrphanRequirements();
			if (rowsDeleted < 0) return -1;
		}

		return 0;
	}




	/**
	 * Deletes the requirement-sut, requirement-spec and requirement-test
	 * links of requirements that are not in the integrated requirement table.
	 * @return the result of the last delete, negative on error.
	 */
	public int checkOrphanRequirements()
	{
		////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////
		//////////	Delete requirements absent from dependant interface table
		////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////
		int rowsAffected = 0;
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking requirement links...");

		// Each link table goes through the same two steps: select the ids missing from
		// table_req_int, then delete them. In SQL, a NULL requirement_id in table_req_int makes
		// NOT IN match nothing.
		Vector vec_reqs = null;

		/////////////////////////////////////////////////////////////////
		//////////	requirement-sut
		/////////////////////////////////////////////////////////////////
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking sut-reqs...");
		vec_reqs = ServiceRegistry.getMenuDao().querySingleColumn(
			(short) 10,
			"SELECT DISTINCT requirement_id FROM table_sut_req WHERE requirement_id NOT IN (   SELECT DISTINCT requirement_id   FROM table_req_int )");

		// An empty result skips the delete, so no statement with an empty IN list is ever sent.
		if (vec_reqs.size() > 0)
		{
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "deleting requirements " +
				vec_reqs + "...");

			// replaceFirst treats the list as a regex replacement string, so any "$" or "\" in it
			// would be interpreted.
			rowsAffected = ServiceRegistry.getMenuDao().executeFunction(
				(short) 4,
				"DELETE FROM table_sut_req WHERE requirement_id IN (#list#)"
					.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(vec_reqs)), null);

			// Stops at the first failed delete, leaving the remaining link tables untouched.
			if (rowsAffected < 0)
			{
				return rowsAffected;
			}
		}

		/////////////////////////////////////////////////////////////////
		//////////	requirement-spec
		/////////////////////////////////////////////////////////////////
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking req-specs...");
		vec_reqs = ServiceRegistry.getMenuDao().querySingleColumn(
			(short) 10,
			"SELECT DISTINCT requirement_id FROM table_req_spec WHERE requirement_id NOT IN (   SELECT DISTINCT requirement_id   FROM table_req_int )");

		if (vec_reqs.size() > 0)
		{
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "deleting requirements " +
				vec_reqs + "...");

			rowsAffected = ServiceRegistry.getMenuDao().executeFunction(
				(short) 4,
				"DELETE FROM table_req_spec WHERE requirement_id IN (#list#)"
					.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(vec_reqs)), null);

			if (rowsAffected < 0)
			{
				return rowsAffected;
			}
		}

		/////////////////////////////////////////////////////////////////
		//////////	requirement-test
		/////////////////////////////////////////////////////////////////
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "checking req-tests...");
		vec_reqs = ServiceRegistry.getMenuDao().querySingleColumn(
			(short) 10,
			"SELECT DISTINCT requirement_id FROM table_req_test WHERE requirement_id NOT IN (   SELECT DISTINCT requirement_id   FROM table_req_int )");

		if (vec_reqs.size() > 0)
		{
			CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "deleting requirements " +
				vec_reqs + "...");

			rowsAffected = ServiceRegistry.getMenuDao().executeFunction(
				(short) 4,
				"DELETE FROM table_req_test WHERE requirement_id IN (#list#)"
					.replaceFirst("#list#", CConversionUtils.vectorToDelimitedString(vec_reqs)), null);

			if (rowsAffected < 0)
			{
				return rowsAffected;
			}
		}
		// This is the count from the last delete that ran, or 0 if none ran.
		return rowsAffected;
	}
}
