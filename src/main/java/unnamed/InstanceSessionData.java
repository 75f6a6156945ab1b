package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Statistics of one execution instance. Every counter update is also forwarded to the parent
 * session, whose type the setters cast to.
 */
public class InstanceSessionData extends ProgressStatistics implements LogConstants, NumericSetting, IConstantsResults, CountProvider {

    /** The owner id */
    private final int ownerId;

    /** The instance id */
    private final int instanceId;

    /** The instance type. */
    private final short instanceType;

    /** The category index given at construction */
    private final int categoryIndex;

    /**
     * Creates the session data of an instance, attached to the statistics of its parent session.
     * @param data            the instance
     * @param parentSession   the parent session data
     * @param categoryIndex   the category index
     * @param flag            not used
     */
    public InstanceSessionData(ExecutionInstance data, AllCategoriesAgentSessionData parentSession, int categoryIndex, boolean flag) {
        // The flag parameter is never read.
        super(parentSession);
        CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> Instanciating an instance session data for instance " + data.getIndex() + "...");

        // getOffset returns this owner id (from getInstanceId) and getSize returns this instance
        // id (from getIndex).
        this.ownerId = data.getInstanceId();
        this.instanceId = data.getIndex();
        this.instanceType = data.getSync();
        this.categoryIndex = categoryIndex;
    }

    /**
     * Adds <code>addedCount</code> to the success count, then updates percentages for this object.
     *
     * @param addedCount   the count to add.
     */
    @Override
    public void setCount(int addedCount) {
        // The order is: update this object's count and percentages, then forward the same raw
        // amount to the parent. The parent receives amounts, not percentages.
        successCount.increment(addedCount);
        setRate(addedCount);
        computePercentages();

        // add this progress status to the upper object
        ((AllCategoriesAgentSessionData) parentStatistics).addCount(addedCount);
        ((AllCategoriesAgentSessionData) parentStatistics).setRate(addedCount);
    }

    /**
     * Adds <code>flags</code> to the warning count, then updates percentages for this object.
     *
     * @param flags   the count to add.
     */
    @Override
    public void setLimit(long flags) {
        // The amount here is a long, and it is forwarded through addLongCount.
        warningCount.increment(flags);
        setRate(flags);
        computePercentages();

        // add this progress status to the upper object
        ((AllCategoriesAgentSessionData) parentStatistics).addLongCount(flags);
        ((AllCategoriesAgentSessionData) parentStatistics).setRate(flags);
    }

    /**
     * Adds <code>addedCount</code> to the error count, then updates percentages for this object.
     *
     * @param addedCount   the count to add.
     */
    @Override
    public void setOffset(int addedCount) {
        // Error amounts reach the parent through addHitCount.
        errorCount.increment(addedCount);
        setRate(addedCount);
        computePercentages();

        // add this progress status to the upper object
        ((AllCategoriesAgentSessionData) parentStatistics).addHitCount(addedCount);
        ((AllCategoriesAgentSessionData) parentStatistics).setRate(addedCount);
    }

    /**
     * Adds <code>addedCount</code> to the total count, then updates percentages for this object.
     *
     * @param addedCount   the count to add.
     */
    @Override
    public void setFlags(int addedCount) {
        // Total amounts reach the parent through addMissCount.
        totalCount.increment(addedCount);
        setRate(addedCount);
        computePercentages();

        // add this progress status to the upper object
        ((AllCategoriesAgentSessionData) parentStatistics).addMissCount(addedCount);
        ((AllCategoriesAgentSessionData) parentStatistics).setRate(addedCount);
    }

    @Override
    public int getOffset() {
        return ownerId;
    }

    @Override
    public int getSize() {
        return instanceId;
    }

    public short getInstanceType() {
        return instanceType;
    }

    public AllCategoriesAgentSessionData getData() {
        return (AllCategoriesAgentSessionData) parentStatistics;
    }
}
