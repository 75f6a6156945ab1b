/*
 * A Runnable that tells its TreeTableAdapter, when run, that all table data changed.
 */
package unnamed;

class TableRefreshTask implements Runnable {

  final TreeTableAdapter table;

  TableRefreshTask(TreeTableAdapter table) {
    this.table = table;
  }

  @Override
  public void run() {
    table.fireTableDataChanged();
  }

}
