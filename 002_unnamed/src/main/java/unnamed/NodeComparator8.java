package unnamed;

// implements the comparator for two agent tree nodes
public class NodeComparator8
implements NodeComparator, AppConstants {

	
	// stores the current column used for sorting
	private int	sortColumn;
	
	// store the order
	private boolean ascending;
	
	// column structure reference
	private final AgentTableModel columns;

	
	// constructor
	public NodeComparator8(AgentTableModel columns2) {
	
		// keep the parameter reference
		columns = columns2;
		
		// default settings: sort in ascending order on the first column
		sortColumn = 0;
		ascending = true;

	}
	
	
	// comparator method
	@Override
	public int compare(Object obj1, Object obj2) {
	
		// cast obj1 and obj2 to TreeNode
		FilterableTreeNode o1 = (FilterableTreeNode) obj1;
		FilterableTreeNode o2 = (FilterableTreeNode) obj2;
		
		// initialize the result
		int result = 0;
		
		// get the corresponding node data objects
		AgentNodeData userData1 = (AgentNodeData) o1.getUserObject();
		AgentNodeData userData2 = (AgentNodeData) o2.getUserObject();
		
		// if sorting on node name...
		if (sortColumn == columns.getNodeColumn()) {
			result = userData1.toString().compareTo(userData2.toString());
		} else {
			
			// if sorting on the number of agents
			if (sortColumn == columns.getAgentNbColumn()) {
				result = (userData1.getNbAgents() >=
						userData2.getNbAgents())
				?
				(userData1.getNbAgents() ==
				userData2.getNbAgents())
				? 0
				: -1
				: 1;
			}
		}
		
		// return the comparison result
		return (ascending) ? result : -result;
		
	}
	
	
}
