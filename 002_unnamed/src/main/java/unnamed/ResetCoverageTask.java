/*
 * Resets coverage data in a fixed sequence. It empties three link tables, then sets coverage to 0
 * on the row for each sut's highest revision. When the constructor flag is set, it does the same
 * for requirements. All the work runs inside getThreadCount, which returns the status of the last
 * statement executed. The first negative status stops the sequence and is returned as is, and the
 * steps already run stay applied.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

public class ResetCoverageTask implements AppConstants, ThreadController {

    /**
     * Fixed at construction; when false, the requirement pass is skipped and only the link tables
     * and suts are reset.
     */
    private final boolean resetRequirements;

    public ResetCoverageTask(boolean resetRequirements) {
        this.resetRequirements = resetRequirements;
    }

    @Override
    public void setThread(CThread thread) {
    }

    @Override
    public int getThreadCount() {
        // Holds the status of the most recent execute call, so with no suts and no requirement
        // pass the method returns the result of the last DELETE.
        int status = 0;

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "deleting the requirements relationships...");
        Vector v = null;

        // Each DELETE is checked before the next one runs, so a failure on the first table leaves
        // the other two untouched.
        status = ServiceLocator.getLogService().execute((short) 4, "DELETE FROM table_sut_req", null);
        if (status < 0) {
            return status;
        }
        status = ServiceLocator.getLogService().execute((short) 4, "DELETE FROM table_req_spec", null);
        if (status < 0) {
            return status;
        }
        status = ServiceLocator.getLogService().execute((short) 4, "DELETE FROM table_req_test", null);
        if (status < 0) {
            return status;
        }

        CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting all suts as not covered...");
        // The inner query finds each sut's highest revision, and the join keeps only rows at that
        // revision; a sut with revisions 1, 2 and 3 yields only its revision-3 data_id rows.
        v = ServiceLocator.getLogService().query((short) 11, "SELECT DISTINCT data_id, table_sut_data.sut_id FROM table_sut_data, "
                + "     ( "
                + "         SELECT sut_id, MAX(revision) AS rev "
                + "        FROM table_sut_data "
                + "         GROUP BY sut_id "
                + "      ) tmp "
                + " WHERE table_sut_data.sut_id=tmp.sut_id AND table_sut_data.revision=tmp.rev");

        String data_id, sut_id;
        String strQry;

        for (int i = 0; i < v.size(); i++) {
            //get the ID of available data id
            data_id = (String) ((Vector) v.get(i)).get(0);
            sut_id = (String) ((Vector) v.get(i)).get(1);

            CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- sut " + sut_id + " needs to be updated with coverage=0...");

            // Each placeholder appears once in the template, so one replaceFirst per name fills
            // it; data_id 7 and sut_id 3 give "UPDATE table_sut_data SET coverage=0 WHERE sut_id=3
            // AND data_id=7".
            strQry = "UPDATE table_sut_data SET coverage=#coverage# WHERE sut_id=#sut_id# AND data_id=#data_id#";
            strQry = strQry.replaceFirst("#data_id#", data_id);
            strQry = strQry.replaceFirst("#sut_id#", sut_id);
            strQry = strQry.replaceFirst("#coverage#", "0");

            // A negative status returns at once, so suts later in the result keep their old
            // coverage.
            status = ServiceLocator.getLogService().execute((short) 3, strQry, null);
            if (status < 0) {
                return status;
            }
        }

        if (resetRequirements) {
            String requirement_id;

            CTraceUtils.trace((short) 3, true, "[sql query eng ]  ", "setting all requirements as not covered...");
            // Uses the same latest-revision selection as for suts, applied to requirement rows.
            v = ServiceLocator.getLogService().query((short) 11, "SELECT DISTINCT data_id, table_req_int_data.requirement_id FROM table_req_int_data, "
                    + "     ( "
                    + "         SELECT requirement_id, MAX(revision) AS rev "
                    + "        FROM table_req_int_data "
                    + "         GROUP BY requirement_id "
                    + "      ) tmp "
                    + " WHERE table_req_int_data.requirement_id=tmp.requirement_id AND table_req_int_data.revision=tmp.rev");

            for (int i = 0; i < v.size(); i++) {
                //get the ID of available data id
                data_id = (String) ((Vector) v.get(i)).get(0);
                requirement_id = (String) ((Vector) v.get(i)).get(1);

                CTraceUtils.trace((short) 2, true, "[sql query eng ]  ", "- req " + requirement_id + " needs to be updated with coverage=0...");

                strQry = "UPDATE table_req_int_data SET coverage=#coverage# WHERE requirement_id=#requirement_id# AND data_id=#data_id#";
                strQry = strQry.replaceFirst("#data_id#", data_id);
                strQry = strQry.replaceFirst("#requirement_id#", requirement_id);
                strQry = strQry.replaceFirst("#coverage#", "0");

                status = ServiceLocator.getLogService().execute((short) 3, strQry, null);
                if (status < 0) {
                    return status;
                }
            }
        }

        return status;
    }
}
