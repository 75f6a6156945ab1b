/*
 * Keeps one agent's result counters and passes every increment up to its owning category, so agent
 * and category totals stay in step. Each add method bumps one inherited counter, recomputes the
 * percentages, then calls the parent twice: once on the matching add method and once on
 * addToCategory.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

public class AgentSessionData2 extends EstimateStats implements LogConstants3, IConstantsResults, NamedItem
{
   private final String agentName;
   private final int agentId;
   private final int agentIndex;

   /**
    * The parent must be a CategorySessionData, because every add method casts it back to that
    * type. The name and number are copied from the agent here.
    */
   public AgentSessionData2(final Agent _agent, final CategorySessionData parent, final int agentIndex, final boolean bUnicityEnabled)
   {
      super(parent);

      CTraceUtils.trace((short) 3, true, "[cat sess data ]  ", ">>> Instanciating an agent session data for agent " +
         _agent.getAgentName() + "...");

      agentName = _agent.getAgentName();
      agentId = _agent.getAgentNumber();
      this.agentIndex = agentIndex;
   }

   public void addCount(int _count)
   {
      warningCount.increment(_count);
      updatePercentages();

      ((CategorySessionData) parent).addCount(_count);

      ((CategorySessionData) parent).addToCategory(_count); // forward to parent;
   }

   public void addTotal(long _total)
   {
      // Unlike the other add methods, this one takes a long, and that long is passed unchanged to
      // both parent calls.
      errorCount.increment(_total);
      updatePercentages();

      ((CategorySessionData) parent).addTotal(_total);

      ((CategorySessionData) parent).addToCategory(_total); // forward to parent;
   }

   public void addAmount(int _amount)
   {
      skippedCount.increment(_amount);
      updatePercentages();

      ((CategorySessionData) parent).addAmount(_amount);

      ((CategorySessionData) parent).addToCategory(_amount); // forward to parent;
   }

   public void addSubtotal(int _subtotal)
   {
      okCount.increment(_subtotal);
      updatePercentages();

      ((CategorySessionData) parent).addSubtotal(_subtotal);

      ((CategorySessionData) parent).addToCategory(_subtotal); // forward to parent;
   }

   @Override
   public String getLabel()
   {
      return agentName;
   }

   @Override
   public int getIndex()
   {
      // This returns the agent number, while getAgentIndex returns the position given to the
      // constructor, so the two can differ.
      return agentId;
   }

   public int getAgentIndex()
   {
      return agentIndex;
   }
}
