/*
 * Orders tree nodes holding CampaignNodeData by the column in sortColumn, with column numbers
 * taken from the CampaignTreeModel. The constructor starts at column 0, ascending.
 */
package unnamed;

/**
 * Class NodeComparator5.
 */
public class NodeComparator5 implements NodeComparator, AppConstants {
	private int sortColumn;
	
	private boolean ascending;
	
	private final CampaignTreeModel columnModel;
	
	public NodeComparator5(CampaignTreeModel model) {
		columnModel = model;
		sortColumn = 0;
		ascending = true;
	}

	@Override
	public int compare(Object o1, Object o2) {
		int result = 0;
		
		CampaignNodeData node1 = (CampaignNodeData) ((FilterableTreeNode) o1).getUserObject();
		CampaignNodeData node2 = (CampaignNodeData) ((FilterableTreeNode) o2).getUserObject();

		if (sortColumn == columnModel.getNodeColumn()) {
			result = (node1.toString()).compareTo(node2.toString());
		} else if (sortColumn == columnModel.getNameColumn()) {
			// Dates are compared only when both nodes have one; if either is null the two nodes
			// count as equal.
			if ((node1.getStartDate() != null) && (node2.getStartDate() != null)) {
				result = (node1.getStartDate()).compareTo(node2.getStartDate());
			}
		} else if (sortColumn == columnModel.getBlankColumn()) {
			if ((node1.getStopDate() != null) && (node2.getStopDate() != null)) {
				result = (node1.getStopDate()).compareTo(node2.getStopDate());
			}
		} else if (sortColumn == columnModel.getCountColumn()) {
			// Larger counts come first before the sign is applied: 5 against 3 gives -1, 3 against
			// 5 gives 1, and equal counts give 0.
			result = (node1.getNbCampaigns() >= node2.getNbCampaigns()) ? (((node1.getNbCampaigns() == node2.getNbCampaigns()) ? 0 : -1)) : 1;
		} else if (sortColumn == columnModel.getCountColumn2()) {
			result = (node1.getNbCampaignSessions() >= node2.getNbCampaignSessions()) ? (((node1.getNbCampaignSessions() == node2.getNbCampaignSessions()) ? 0 : -1)) : 1;
		} else {
			result = 0;
		}
		// Descending order just negates the result, so equal nodes stay 0.
		return ((ascending)?result:-result);
	}
}
