/*
 * Runnable that fires a full table-data-changed event on the given model when run.
 */
package unnamed;

class ModelRefreshTask implements Runnable {

    final TreeTableModel model;

    ModelRefreshTask(TreeTableModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        model.fireTableDataChanged();
    }
}
