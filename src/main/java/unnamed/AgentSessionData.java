package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Per-agent statistics within a category session (the category being a CategorySessionData2). Every amount
 * added here is also added to the parent category.
 */
public class AgentSessionData extends ProgressStatistics implements NamedItem {

    private final String agentName;
    private final int agentId;
    private final int parentId;

    public AgentSessionData(AgentInfo agentInfo, CategorySessionData2 categorySession, int parentId, boolean isPending) {
        super(categorySession);
        CTraceUtils.trace(LOG_PRIORITY_INFO, true, "[cat sess data ]  ", ">>> Instanciating an agent session data for agent " + agentInfo.getAgentName() + "...");
        agentName = agentInfo.getAgentName();
        agentId = agentInfo.getAgentId();
        this.parentId = parentId;
    }

    public void addCount(int count) {
        successCount.increment(count);
        computePercentages();
        ((CategorySessionData2) parentStatistics).increaseExecuted(count);
    }

    public void addAmount(long amount) {
        warningCount.increment(amount);
        computePercentages();
        ((CategorySessionData2) parentStatistics).increaseExecuted(amount);
    }

    public void addFailures(int number) {
        errorCount.increment(number);
        computePercentages();
        ((CategorySessionData2) parentStatistics).increaseFailures(number);
    }

    public void addErrors(int number) {
        totalCount.increment(number);
        computePercentages();
        ((CategorySessionData2) parentStatistics).increaseBlocked(number);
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
