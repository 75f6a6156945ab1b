/*
 * Immutable pair of an agent's numeric id and name; toString gives e.g. "agent 7/ops" for id 7 and
 * name ops.
 */
package unnamed;

/**
 * Identifier of an agent: id and name
 */
public class AgentInfo { 

   private final int agentId;
   private final String agentName;
   
   
   public AgentInfo(int agentId, String agentName) {
      this.agentId = agentId;
      this.agentName = agentName;
   }
   
   
   public int getAgentId() {
      return agentId;
   }
   
   
   public String getAgentName() {
      return agentName;
   }
   
   
   @Override
   public String toString() {
      return "agent " + agentId + "/" + agentName;
   }

}
