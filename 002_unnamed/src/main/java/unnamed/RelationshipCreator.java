/*
 * Recomputes requirement coverage. It resets every row of table_req_int_data to 0, then sets 100
 * for requirements linked through a specification to a test, and finally hands over to
 * CoverageCorrector, whose count it returns.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class RelationshipCreator
	implements ActionSet, ThreadController{

	@Override
	public void setThread(final CThread cthread) {}

	@Override
	public int getThreadCount(){
		CTraceUtils.trace((short)3, true, "[sql query eng ]  ", "creating the relationships...");
		String sqlUpdate  ="UPDATE table_req_int_data  SET coverage=0";
		int r = ServiceLocator.getLogService().executeUpdate((short)3, sqlUpdate, null);
		// Zeroing first matters, because rows that lost their last link would otherwise keep 100.
		// A negative result stops here and is passed back.
		if (r < 0) return r;

		sqlUpdate = "UPDATE table_req_int_data  SET coverage=100 "
			+ "WHERE requirement_id IN "
			+ "  ( "
			+ "\tSELECT DISTINCT requirement_id "
			+ "\tFROM table_req_spec, table_spec_test "
			+ "\tWHERE table_req_spec.specification_id = table_spec_test.specification_id "
			+ "  )";
		
		r = ServiceLocator.getLogService().executeUpdate((short)3, sqlUpdate, null);
		if (r < 0) return r;

		return new CoverageCorrector().getThreadCount();
	}
}
