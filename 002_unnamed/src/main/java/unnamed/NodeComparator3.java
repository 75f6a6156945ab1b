/*
 * Orders tree nodes holding SpecNodeData by the column of the given model that equals sortColumn:
 * by the item's text, or by its count of projects, tasks or sprints. A column matching none of
 * these compares equal, and the sign is flipped when ascending is false.
 */
package unnamed;

public class NodeComparator3 implements NodeComparator, AppConstants {

    private int sortColumn;
    private boolean ascending;

    private final ProjectTreeModel columnIds;

    public NodeComparator3(ProjectTreeModel columnIds) {
        this.columnIds = columnIds;
        sortColumn = 0;
        ascending = true;
    }

    @Override
    public int compare(Object o, Object p) {

        SpecNodeData d1 = (SpecNodeData) ((FilterableTreeNode) o).getUserObject();
        SpecNodeData d2 = (SpecNodeData) ((FilterableTreeNode) p).getUserObject();

        int result = 0;

        if (sortColumn == columnIds.getIdColumn()) {
            result = d1.toString().compareTo(d2.toString());
        } else if (sortColumn == columnIds.getParentColumn()) {
            // Larger counts come first: with 5 and 3 projects the result is -1, so while ascending
            // is true the node with 5 sorts before the node with 3.
            result = (d1.getNbProjects() >= d2.getNbProjects() ? (d1.getNbProjects() == d2.getNbProjects() ? 0 : -1) : 1);
        } else if (sortColumn == columnIds.getTaskColumn()) {
            result = (d1.getNbTasks() >= d2.getNbTasks() ? (d1.getNbTasks() == d2.getNbTasks() ? 0 : -1) : 1);
        } else if (sortColumn == columnIds.getSprintColumn()) {
            result = (d1.getNbSprints() >= d2.getNbSprints() ? (d1.getNbSprints() == d2.getNbSprints() ? 0 : -1) : 1);
        }

        return (ascending ? result : -result);

    }
}
