/*
 * Orders tree rows for sorting a test tree table by the column in sortColumn. The node column
 * compares the nodes' string forms, and the count columns compare the matching counter. The result
 * is negated when ascending is false.
 */
package unnamed;

public class TestTreeNodeComparator implements AppConstants, TestNodeComparator {

	private int sortColumn;
	private boolean ascending;
	/**
	 * columns supplies the column indexes. The branches are tested in order, so if two getters
	 * return the same index, the first branch wins.
	 */
	private final TestTreeTableModel columns;

	public TestTreeNodeComparator(TestTreeTableModel columns){
		this.columns = columns;
		sortColumn = 0;
		ascending = true;
	}

	/**
	 * Both arguments must be SearchTreeNode instances whose user object is a TestNodeData;
	 * otherwise the casts throw ClassCastException.
	 */
	public int compare(Object one, Object two){
		TestNodeData oneNode = ((TestNodeData)((SearchTreeNode)one).getUserObject());
		TestNodeData twoNode = ((TestNodeData)((SearchTreeNode)two).getUserObject());
		int result = 0;
		if (sortColumn == columns.getNodeColumn()){
			// String.compareTo sorts lexicographically and is case-sensitive.
			result = ((String)oneNode.toString()).compareTo((String)twoNode.toString());
		}
		else if (sortColumn == columns.getPassedColumn()){
			float passedOne = oneNode.getNbSuccess();
			float passedTwo = twoNode.getNbSuccess();
			// A higher count gives -1, so larger counts come first when ascending. For example, 5
			// against 3 gives -1, which ascending false turns into 1, putting 3 first; equal
			// counts give 0.
			result = passedOne >= passedTwo ?  passedOne == passedTwo ? 0 : -1 :1;
		}
		else if (sortColumn == columns.getFailedColumn()){
			float failedOne = oneNode.getNbFailure();
			float failedTwo = twoNode.getNbFailure();
			result = failedOne >= failedTwo ?  failedOne == failedTwo ? 0 : -1 :1;
		}
		else if (sortColumn == columns.getUnknownColumn()){
			float unknownOne = oneNode.getNbUnknown();
			float unknownTwo = twoNode.getNbUnknown();
			result = unknownOne >= unknownTwo ?  unknownOne == unknownTwo ? 0 : -1 :1;
		}
		else if (sortColumn == columns.getPendingColumn()){
			float notexecutedOne = oneNode.getNbNotExecuted();
			float notexecutedTwo = twoNode.getNbNotExecuted();
			result = notexecutedOne >= notexecutedTwo ?  notexecutedOne == notexecutedTwo ? 0 : -1 :1;
		}
		else if (sortColumn == columns.getRelativeColumn()){
			
		}
		else if (sortColumn == columns.getRateColumn()){
			float passingRateOne = oneNode.getNbUnknown();
			float passingRateTwo = twoNode.getNbUnknown();
			result = passingRateOne >= passingRateTwo ?  passingRateOne == passingRateTwo ? 0 : -1 :1;
		}
		else if (sortColumn == columns.getSelectColumn()){
			
		}
		// Columns without a branch, including relative and select, leave result at 0, so their
		// rows compare as equal.
		return ascending ? result : -result;
	}
}
