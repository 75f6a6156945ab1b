/*
 * Keeps per-agent statistics inside a category session and pushes every change up to that
 * category. Each of the four add methods increments one counter inherited from ProgressStatistics,
 * recomputes the inherited percentages, and then passes the same amount to the parent
 * CategorySessionData, both to its matching increment method and to setRate. The agent name and id
 * are copied from the AgentInfo at construction and returned through the NamedItem getters,
 * alongside the session id.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class AllCategoriesAgentSessionData extends ProgressStatistics implements LogConstants,
        IConstantsResults, NamedItem {

    private final String agentName;
    private final int agentId;
    private final int sessionId;

    /*************************************************************************/
    public AllCategoriesAgentSessionData(AgentInfo agentInfo, CategorySessionData categorySession,
            int sessionId, boolean isPending) {
        // The category session goes to the superclass first; the add methods later cast the
        // inherited parentStatistics to CategorySessionData, which throws ClassCastException if it
        // holds any other type.
        super(categorySession);
        // A null agentInfo fails here with a NullPointerException, before any field is set.
        CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> " +
                "Instanciating an agent session data for agent " + agentInfo.getAgentName() + "...");
        agentName = agentInfo.getAgentName();
        agentId = agentInfo.getAgentId();
        this.sessionId = sessionId;
    }

    /*************************************************************************/
    public void addCount(int countA) {
        successCount.increment(countA);
        computePercentages();
        ((CategorySessionData) parentStatistics).incrementCountA(countA);
        ((CategorySessionData) parentStatistics).setRate(countA);
    }

    /*************************************************************************/
    public void addLongCount(long countB) {
        // This is the only add method taking a long, so the amount reaches incrementCountB and
        // setRate as a long while the other three pass an int.
        warningCount.increment(countB);
        computePercentages();
        ((CategorySessionData) parentStatistics).incrementCountB(countB);
        ((CategorySessionData) parentStatistics).setRate(countB);
    }

    /*************************************************************************/
    public void addHitCount(int countC) {
        errorCount.increment(countC);
        computePercentages();
        ((CategorySessionData) parentStatistics).incrementCountC(countC);
        ((CategorySessionData) parentStatistics).setRate(countC);
    }

    /*************************************************************************/
    public void addMissCount(int countD) {
        totalCount.increment(countD);
        computePercentages();
        ((CategorySessionData) parentStatistics).incrementCountD(countD);
        ((CategorySessionData) parentStatistics).setRate(countD);
    }

    /*************************************************************************/
    @Override
    public String getName() {
        return agentName;
    }

    /*************************************************************************/
    @Override
    public int getId() {
        return agentId;
    }

    /*************************************************************************/
    public int getSessionId() {
        return sessionId;
    }

}
