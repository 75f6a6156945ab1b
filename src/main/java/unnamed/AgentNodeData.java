/*
 * Holds the data of one agent node in the tree: an OS string, an agent count, an instance count
 * and a synchronization code, added to the type, id and name kept by TreeNodeData. The short
 * constructors all chain into the seven-argument one, so unspecified values default to an empty
 * OS, 0 agents, 1 instance and synchronization 0. Two static helpers convert synchronization codes
 * 0 to 3 into translated labels and back, for use in display and editing.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class AgentNodeData extends TreeNodeData implements AppConstants
{
    private String os;
    public int nbAgents;
    public int nbInstances = 1;
    public short synchronization = 0;

    /**
     * Copies through the getters, so each copy or clone writes four trace lines at level 4.
     */
    public AgentNodeData(AgentNodeData agentNodeData) {
        this(agentNodeData.getType(), agentNodeData.getId(), agentNodeData.getName(), agentNodeData.getOs(), agentNodeData.getNbAgents(), agentNodeData.getNbInstances(), agentNodeData.getSynchronization());
    }

    /**
     * Delegates with an empty OS and 0 agents, which in turn gives 1 instance and synchronization
     * 0.
     */
    public AgentNodeData(short type, int id, String name) {
        this(type, id, name, "", 0);
    }

    public AgentNodeData(short type, int id, String name, String os) {
        this(type, id, name, os, 0); 
    }

    public AgentNodeData(short type, int id, String name, String os, int nbAgents) {
    	this(type, id, name, os, nbAgents, 1, (short) 0);
    }
    
    public AgentNodeData(short type, int id, String name, String os, int nbAgents, int nbInstances, short synchronization) {
        super(type, id, name);
        this.os = os;
        this.nbAgents = nbAgents;
        this.nbInstances = nbInstances;
        this.synchronization = synchronization;
    }

    @Override
    public String getUniqueId() {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "getting unique Id...");
    	// The type's text is followed directly by the id with no separator, so two nodes of the
    	// same type differ only by id.
    	return typeToString(this.type) + this.id;
    }

    public String getOs() {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "getting os...");
        return os;
    }

    public int getNbAgents() {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "getting nbAgents...");
        return nbAgents;
    }

    public int getNbInstances() {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "getting nbInstances...");
        return nbInstances;
    }
    
    public short getSynchronization() {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "getting synchronization...");
        return synchronization;
    }
    
    public void setNbAgents(int nbAgents) {
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "setting nbAgents...");
        this.nbAgents = nbAgents;
    }
    
    public void setNbInstances(int nbInstances) {
        this.nbInstances = nbInstances;
    }
    
    public void setSynchronization(short synchronization) {
        this.synchronization = synchronization;
    }

    @Override
    public String describeNode() {
        // Joins type text, name and OS with single spaces; with the default empty OS the result
        // ends in a trailing space.
        return typeToString(this.type) + " " + this.name + " " + this.os;
    }
    
    /**
     * Codes 0 to 3 map to translated label keys; any other code returns the literal "Unknown",
     * which is not translated.
     */
    public static String synchronizationLabel(short synchronization){
    	
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "converting synchronization " + synchronization + " to localized string...");
        switch(synchronization) {
            case 0: { return AppContext.translator.getTerm("label.None"); }
            case 1: { return AppContext.translator.getTerm("label.On_tests"); }
            case 2: { return AppContext.translator.getTerm("label.On_testcases"); }
            case 3: { return AppContext.translator.getTerm("label.In_a_row"); }
            default : {
            	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "synchronization type not identified: " + synchronization);
            	return "Unknown";
            }
        }
    }
    
    public static short synchronizationFromLabel(String label){
    	
    	// Compares against the translations of the current translator, so only a label in the
    	// active language matches; label must not be null, since equals is called on it.
    	CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "converting synchronization " + label + " to localized string...");
        if (label.equals(AppContext.translator.getTerm("label.None"))) return 0; 
        else if (label.equals(AppContext.translator.getTerm("label.On_tests"))) return 1; 
        else if (label.equals(AppContext.translator.getTerm("label.On_testcases"))) return 2; 
        else if (label.equals(AppContext.translator.getTerm("label.In_a_row"))) return 3; 
        
        CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "synchronization type not identified: " + label);
        // An unmatched label falls back to 0, the same code as the "None" label, so the two cases
        // can't be told apart by the result.
        return 0;
    }

    @Override
    public AgentNodeData clone() {
        return new AgentNodeData(this);
    }
 
}
