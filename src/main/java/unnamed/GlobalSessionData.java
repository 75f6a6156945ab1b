package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * class GlobalSessionData contains the global stats computed for campaigns
 *
 */
public class GlobalSessionData extends ProgressStatistics implements LogConstants, IConstantsResults, CoverageSummary {

    /**
     * Only the id is stored here. All the counters and percentages are inherited from
     * ProgressStatistics.
     */
    private final int sessionId;

    /**
     * Creates a new instance of GlobalSessionData
     * @param id Holds the object ID
     */
    public GlobalSessionData(int id) {
        CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> Instanciating the global session data...");
        this.sessionId = id;
    }

    /**
     * increment the session count
     * @param count Session count to add
     */
    public void addSessionCount(int count) {
        // Every add method increments a single inherited counter and recomputes the percentages at
        // once, so they are current after any call.
        successCount.increment(count);
        computePercentages();
    }

    /**
     * increment the session time
     * @param time time to add
     */
    public void addSessionTime(long time) {
        // A long is passed here, so the inherited counter's increment must accept long values.
        warningCount.increment(time);
        computePercentages();
    }

    /**
     * increment the count of failures
     * @param count Added number of failures
     */
    public void addSessionFailures(int count) {
        errorCount.increment(count);
        computePercentages();
    }

    /**
     * increment the total count of errors
     * @param count Added number of errors
     */
    public void addSessionErrors(int count) {
        totalCount.increment(count);
        computePercentages();
    }

}
