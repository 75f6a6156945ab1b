/*
 * Orders tree nodes that hold ReportNodeData. The primary column compares the nodes' toString text
 * lexicographically, the secondary column puts larger SQL report counts first, and any other
 * column counts as equal. The constructor fixes column 0 and ascending order, and when ascending
 * is false the result is negated.
 */
package unnamed;

public class RowComparator2 implements NodeComparator, AppConstants {
	
	private int sortColumn;
	
	private boolean ascending;
	
	private final ReportTreeModel columns;
	public RowComparator2(ReportTreeModel columns) {
		this.columns = columns;
		sortColumn = 0;
		ascending = true;
	}
	
	public int compare(Object obj1, Object obj2) {
		FilterableTreeNode n1 = (FilterableTreeNode) obj1;
		Object o1 = n1.getUserObject();
		ReportNodeData d1 = (ReportNodeData) o1;
		
		FilterableTreeNode n2 = (FilterableTreeNode) obj2;
		Object o2 = n2.getUserObject();
		ReportNodeData d2 = (ReportNodeData) o2;
		
		int result = 0;
		if (sortColumn == columns.getPrimaryColumn()) {
			String s1 = d1.toString();
			String s2 = d2.toString();
			result = s1.compareTo(s2);
		} else if (sortColumn == columns.getSecondaryColumn()) {
			
			// For counts 5 and 3 the result is -1, so the node with more SQL reports sorts first
			// when ascending.
			if (d1.getNbSqlReports() >= d2.getNbSqlReports()) {
				if (d1.getNbSqlReports() == d2.getNbSqlReports()) {
					result = 0;
				} else {
					result = -1;
				}
			} else {
				result = 1;
			}
		}
		return (ascending ? result : -result);
	}
}
