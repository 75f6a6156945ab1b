/*
 * Statistics for one execution instance that feed a parent AgentSessionData. Each setter adds the
 * amount to one of this object's counters, updates its own rate and percentages, then passes the
 * same amount to the parent. The instance id, index and sync type are read once at construction
 * and returned by getOffset, getSize and getType.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class SingleCategoryInstanceSessionData extends ProgressStatistics implements LogConstants, NumericSetting, IConstantsResults, CountProvider {

    private final int startIndex;

    private final int endIndex;

    private final int sessionCount;

    private final short type;

    public SingleCategoryInstanceSessionData(ExecutionInstance instance, AgentSessionData session, int sessionCount, boolean synchronous)
    {
        // The session becomes parentStatistics through the super call; the setters and
        // getSessionData cast it back to AgentSessionData.
        super(session);
        CTraceUtils.trace((short)3, true, "[cat sess data ]  ", ">>> Instanciating an instance session data for instance " + instance.getIndex() + "...");
        // startIndex holds the instance id and endIndex the instance index; getOffset returns the
        // first and getSize the second.
        startIndex = instance.getInstanceId();
        endIndex = instance.getIndex();
        type = instance.getSync();
        this.sessionCount = sessionCount;
    }

    @Override
    public void setCount(int count)
    {
        // Adds to the success counter, then passes the amount to the parent's addCount and
        // setRate.
        successCount.increment(count);
        setRate(count);
        computePercentages();
        ((AgentSessionData)parentStatistics).addCount(count);
        ((AgentSessionData)parentStatistics).setRate(count);
    }

    @Override
    public void setLimit(long amount)
    {
        // Adds a long amount to the warning counter and passes it to the parent through addAmount.
        warningCount.increment(amount);
        setRate(amount);
        computePercentages();
        ((AgentSessionData)parentStatistics).addAmount(amount);
        ((AgentSessionData)parentStatistics).setRate(amount);
    }

    @Override
    public void setOffset(int number)
    {
        // Adds to the error counter and passes the amount to the parent through addFailures.
        errorCount.increment(number);
        setRate(number);
        computePercentages();
        ((AgentSessionData)parentStatistics).addFailures(number);
        ((AgentSessionData)parentStatistics).setRate(number);
    }

    @Override
    public void setFlags(int number)
    {
        // Adds to the total counter and passes the amount to the parent through addErrors.
        totalCount.increment(number);
        setRate(number);
        computePercentages();
        ((AgentSessionData)parentStatistics).addErrors(number);
        ((AgentSessionData)parentStatistics).setRate(number);
    }

    public short getType()
    {
        return type;
    }

    @Override
    public int getOffset()
    {
        return startIndex;
    }

    public AgentSessionData getSessionData()
    {
        return (AgentSessionData)parentStatistics;
    }

    @Override
    public int getSize()
    {
        return endIndex;
    }
}
