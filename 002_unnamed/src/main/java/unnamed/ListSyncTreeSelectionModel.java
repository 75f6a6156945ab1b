package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree selection model that copies the rows selected in its list selection model onto tree paths,
 * using the owner's tree to map rows to paths.
 */
class ListSyncTreeSelectionModel extends DefaultTreeSelectionModel {
	
	  /**
	   * Guards against re-entry, because changing one selection fires listeners that would
	   * otherwise update the other selection in an endless loop.
	   */
	  protected boolean updating;

	  final NodeTableModel owner;

	  /**
	   * Constructor.
	   */
	  public ListSyncTreeSelectionModel(NodeTableModel newOwner) {

		super();

		owner = newOwner;

		getListSelectionModel().addListSelectionListener(createListSelectionListener());
	  }

	  /**
	   * Returns the associated <code>ListSelectionModel</code>.
	   */
	  ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	  }

	  /**
	   * Override of the <code>resetRowSelection</code> method.
	   */
	  @Override
	  public void resetRowSelection() {
		// The parent call rewrites the list selection, which fires the listener; the flag stops
		// syncSelectionFromList from running in the middle of it.
		if (!updating) {
			updating = true;
			try {
				super.resetRowSelection();
			}
			finally {
				updating = false;
			}
		}
	}

	/**
	 * Creates the listener that keeps the tree selection in sync with the
	 * list selection.
	 */
	protected ListSelectionListener createListSelectionListener() {
		return new SelectionListener(this);
	}

	/**
	 * Updates the tree selection from the rows selected in the list
	 * selection model.
	 */
	protected void syncSelectionFromList() {
		if (!updating) {
			updating = true;
			try {
				// Both ends are -1 when nothing is selected, and the tree selection is then simply
				// cleared.
				int min = listSelectionModel.getMinSelectionIndex();
				int max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min != -1 && max != -1) {
					for (int counter = min; counter <= max; counter++) {
						if (listSelectionModel.isSelectedIndex(counter)) {
							TreePath selPath = owner.tree.getPathForRow(counter);
							// Rows that have no tree path, such as rows beyond the visible row
							// count, are skipped.
							if (selPath != null)
								addSelectionPath(selPath);
						}
					}
				}
			}
			finally {
				updating = false;
			}
		}
	}
}
