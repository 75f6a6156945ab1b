/*
 * Deletes every row of table_test_exec_def through the log service each time getThreadCount is
 * called, and returns the executeUpdate result unchanged; setThread ignores its argument.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

public class DefectRelationsDeleter implements ActionSet, ThreadController {

	public DefectRelationsDeleter() {
	}

	@Override
	public void setThread(CThread thread) {
	}

	@Override
	public int getThreadCount() {
		CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "deleting the defects relationships...");
		int result = 0;
		result = ServiceLocator.getLogService().executeUpdate((short) 4,
				"DELETE FROM table_test_exec_def", null);
		if (result < 0)
			return result;
		return result;
	}

}
