/*
 * Holds the per-agent settings of a tree node (OS, agent count, instance count and a
 * synchronization code) on top of the TestNode type, id and name. Each narrower constructor
 * funnels into the seven-argument one, and the copy constructor reads the source through its
 * getters, which clone relies on. The two static methods translate between the codes 0 to 3 and
 * localized labels so a UI can show a code and read it back.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Tree node data for an agent: its OS, number of agents, number of instances and synchronization mode
 */
public class AgentNodeData extends TestNode implements AppConstants{

	private String os;
	public int nbAgents;
	public int nbInstances = 1;
	/**
	 * Codes 0 to 3 have localized labels in synchronizationToLabel; any other value is kept as is
	 * but shown as "Unknown".
	 */
	public short synchronization = 0;


	public AgentNodeData(AgentNodeData nodeData) {
		this(	nodeData.getType(),
				nodeData.getId(),
				nodeData.getName(),
				nodeData.getOs(),
				nodeData.getNbAgents(),
				nodeData.getNbInstances(),
				nodeData.getSynchronization());
	}


	/**
	 * Delegates through the five-argument constructor, so the result has an empty OS rather than
	 * null, zero agents, one instance and synchronization 0.
	 */
	public AgentNodeData(short type, int agentId, String agentName) {
	    this(type, agentId, agentName, "", 0);
	}


	public AgentNodeData(short type, int agentId, String agentName, String os) {
	    this(type, agentId, agentName, os, 0);
	}


	public AgentNodeData(short type, int agentId, String agentName, String os, int nbLaunch) {
	    this(type, agentId, agentName, os, 0, 1, (short) 0);
	}


	public AgentNodeData(short type, int agentId, String agentName, String os, int nbAgent, int nbInstance, short sync) {
		super(type, agentId, agentName);
		this.os = os;
		this.nbAgents = nbAgent;
		this.nbInstances = nbInstance;
		this.synchronization = sync;
	}


	/**
	 * Type name and node id are concatenated with no separator between them.
	 */
	@Override
	public String getUniqueId() {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "getting unique Id...");
	    return typeName(type) + nodeId;
	}

	public String getOs() {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "getting os...");
	    return os;
	}

	public int getNbAgents() {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "getting nbAgents...");
	    return nbAgents;
	}
	
	public int getNbInstances() {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "getting nbInstances...");
	    return nbInstances;
	}

	public short getSynchronization() {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "getting synchronization...");
	    return synchronization;
	}

	public void setNbAgents(int nbAgent) {
	    CTraceUtils.trace(	(short) 4, true, "[agnt node data]  ", "setting nbAgents...");
		this.nbAgents = nbAgent;
	}
	
	public void setNbInstances(int nbInstance) {
	    this.nbInstances = nbInstance;
	}

	public void setSynchronization(short sync) {
		this.synchronization = sync;
	}

	
	/**
	 * Type name, node name and OS are separated by single spaces; an empty OS leaves a trailing
	 * space.
	 */
	@Override
	public String describe() {
		return typeName(type) + " " + name + " " + os;
	}


	/**
	 * Maps the four known codes to localized terms; any other code is traced and rendered as the
	 * fixed, unlocalized text "Unknown".
	 */
	public static String synchronizationToLabel(short synchronization) {
	    CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "converting synchronization " + synchronization + " to localized string...");
		
	    switch (synchronization) {
		case 0 :			return AppContext.terms.getTerm("label.None");
		case 1 :			return AppContext.terms.getTerm("label.On_tests");
		case 2 :		return AppContext.terms.getTerm("label.On_testcases");
		case 3 :			return AppContext.terms.getTerm("label.In_a_row");
		default :
		    CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "synchronization type not identified: " + synchronization);
		    return "Unknown";
		}
	}


	/**
	 * Reverses synchronizationToLabel by comparing against each localized term in turn. An
	 * unmatched label, including "Unknown", falls back to 0, and a null argument throws
	 * NullPointerException from equals.
	 */
	public static short parseSynchronization(String localizedSynchronization) {
	    CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "converting synchronization " + localizedSynchronization + " to localized string...");
		
		if (localizedSynchronization.equals(AppContext.terms.getTerm("label.None")))						return 0;
		else if (localizedSynchronization.equals(AppContext.terms.getTerm("label.On_tests")))				return 1;
		else if (localizedSynchronization.equals(AppContext.terms.getTerm("label.On_testcases")))			return 2;
		else if (localizedSynchronization.equals(AppContext.terms.getTerm("label.In_a_row")))				return 3;

		CTraceUtils.trace((short) 4, true, "[agnt node data]  ", "synchronization type not identified: " + localizedSynchronization);
		return 0;
	}


	/**
	 * Copies through the copy constructor, so the clone gets its own numeric fields and the same
	 * OS string.
	 */
	@Override
	public AgentNodeData clone() {
		return new AgentNodeData(this);
	}

}
