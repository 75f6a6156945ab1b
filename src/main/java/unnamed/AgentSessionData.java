/*
 * Counts an agent's results within one category session and keeps the category in step. Each add
 * method increments one of its own counters by the given amount, recomputes the percentages, then
 * passes the same amount to the parent, cast to SingleCategorySessionData. That cast throws
 * ClassCastException if parentStatistics is of another type.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Per-agent statistics within a category session (the category being a SingleCategorySessionData). Every amount
 * added here is also added to the parent category.
 */
public class AgentSessionData extends ProgressStatistics implements NamedItem {

    private final String agentName;
    private final int agentId;
    private final int parentId;

    /**
     * Name and id are read once from agentInfo when the object is built.
     */
    public AgentSessionData(AgentInfo agentInfo, SingleCategorySessionData categorySession, int parentId, boolean isPending) {
        super(categorySession);
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[cat sess data ]  ", ">>> Instanciating an agent session data for agent " + agentInfo.getAgentName() + "...");
        agentName = agentInfo.getAgentName();
        agentId = agentInfo.getAgentId();
        this.parentId = parentId;
    }

    public void addCount(int count) {
        successCount.increment(count);
        computePercentages();
        ((SingleCategorySessionData) parentStatistics).increaseExecuted(count);
    }

    /**
     * Takes a long, unlike the other add methods, and passes it to the parent's executed count.
     */
    public void addAmount(long amount) {
        warningCount.increment(amount);
        computePercentages();
        ((SingleCategorySessionData) parentStatistics).increaseExecuted(amount);
    }

    public void addFailures(int number) {
        errorCount.increment(number);
        computePercentages();
        ((SingleCategorySessionData) parentStatistics).increaseFailures(number);
    }

    public void addErrors(int number) {
        totalCount.increment(number);
        computePercentages();
        ((SingleCategorySessionData) parentStatistics).increaseBlocked(number);
    }

    public String getName() {
        return agentName;
    }

    public int getId() {
        return agentId;
    }

    public int getParentId() {
        return parentId;
    }
}
