/*
 * Holds an agent number and name that never change; toString gives "agent 7/ops" for number 7 and
 * name "ops".
 */
package unnamed;

public class Agent {
   private final int agentNumber;
   private final String agentName;

   public Agent(int agentNumber, String agentName) {
      this.agentNumber = agentNumber;
      this.agentName = agentName;
   }

   public int getAgentNumber() {
      return agentNumber;
   }

   public String getAgentName() {
      return agentName;
   }

   @Override
   public String toString() {
      return "agent " + agentNumber + "/" + agentName;
   }
}
