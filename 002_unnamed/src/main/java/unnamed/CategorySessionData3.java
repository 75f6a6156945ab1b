/*
 * Keeps per-instance counters for one session and mirrors every update into the parent
 * AgentSessionData. Each of the four setter callbacks first adds the value to one inherited
 * counter, records it as an estimate and recomputes percentages. It then forwards the same value
 * to two recording methods of the parent, so the parent's totals move with the instance's. The
 * identifiers read from the ParamInstance at construction are exposed as the two bounds and the
 * instance type.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class CategorySessionData3 extends EstimateStats implements LogConstants3, 
    IConstantsResults, StepLimitListener, Bounds2 {
    
    private final int sessionId;
    private final int instanceId;
    private final short instanceType;

    private final int dataType;
    
    public CategorySessionData3(ParamInstance instance, AgentSessionData parent, int type, 
            boolean velocity) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[cat sess data ]  ",
                ">>> Instanciating an instance session data for instance " + instance.getIndex() + "...");
        
        this.sessionId = instance.getInstanceId();
        this.instanceId = instance.getIndex();
        this.instanceType = instance.getSync();
        
        dataType = type;
    }

    @Override
    public void setLimit(int warning) {
        warningCount.increment(warning);
        recordEstimate(warning);
        // Percentages are recomputed only after the counter and the estimate have changed, so they
        // include this value. The casts below require parent to hold an AgentSessionData.
        updatePercentages();
        ((AgentSessionData)parent).recordStepCount(warning);
        ((AgentSessionData)parent).recordEstimate(warning);
    }

    @Override
    public void setTimeout(long timeout) {
        errorCount.increment(timeout);
        recordEstimate(timeout);
        updatePercentages();
        ((AgentSessionData)parent).recordStepDuration(timeout);
        ((AgentSessionData)parent).recordEstimate(timeout);
    }

    @Override
    public void setIndex(int failure) {
        skippedCount.increment(failure);
        recordEstimate(failure);
        updatePercentages();
        ((AgentSessionData)parent).recordFailureCount(failure);
        ((AgentSessionData)parent).recordEstimate(failure);
    }

    @Override
    public void setMode(int ok) {
        okCount.increment(ok);
        recordEstimate(ok);
        updatePercentages();
        ((AgentSessionData)parent).recordErrorCount(ok);
        ((AgentSessionData)parent).recordEstimate(ok);
    }
    
    /**
     * The upper bound is the instance id and the lower bound the index, both read from the
     * ParamInstance in the constructor.
     */
    @Override
    public int getUpperBound() { return sessionId; }
    @Override
    public int getLowerBound() { return instanceId; }
    public short getInstanceType() { return instanceType; }
    
    public AgentSessionData getSessionHandle() { return (AgentSessionData)parent; }
    
}
