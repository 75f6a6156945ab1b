/*
 * Orders tree nodes holding DocumentNodeData for a DocumentTableModel, either by their text or by
 * document count, depending on which of the model's columns sortColumn names. For any other
 * column, all rows compare equal. The fields start at column 0 and ascending order.
 */
package unnamed;

public class DocumentNodeComparator implements AppConstants, TestNodeComparator {
    private int sortColumn;
    private boolean ascending;
    private final DocumentTableModel context;

    public DocumentNodeComparator(DocumentTableModel tableModel) {
        context = tableModel;
        sortColumn = 0;
        ascending = true;
    }

    @Override
    public int compare(Object nodeA, Object nodeB) {
        DocumentNodeData tableRowA = (DocumentNodeData) ((SearchTreeNode) nodeA).getUserObject();
        DocumentNodeData tableRowB = (DocumentNodeData) ((SearchTreeNode) nodeB).getUserObject();

        int comparisonResult = 0;
        if (sortColumn == context.getNodeColumn()) {
            // Text comparison uses String.compareTo on toString, so it is case-sensitive.
            comparisonResult = tableRowA.toString().compareTo(tableRowB.toString());
        } else if (sortColumn == context.getCountColumn()) {
            // Higher counts come first in ascending mode: counts 5 and 2 give -1, placing the 5
            // row before the 2 row.
            if (tableRowA.getDocumentCount() >= tableRowB.getDocumentCount()) {
                if (tableRowA.getDocumentCount() == tableRowB.getDocumentCount()) {
                    comparisonResult = 0;
                } else {
                    comparisonResult = -1;
                }
            } else {
                comparisonResult = 1;
            }
        }

        // Descending order just negates the result.
        return ascending ? comparisonResult : -comparisonResult;
    }
}
