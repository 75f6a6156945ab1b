package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Creates a tree selection model which listens to a list selection model and
 * updates it's own state to be in sync with the selection model.
 */
class ListSyncTreeSelectionModel extends DefaultTreeSelectionModel {

    /** Set to true when we are updating the ListSelectionModel. */
    protected boolean updatingListSelectionModel;
    final TreeTable owner;

    /**
     * Constructor for ListSyncTreeSelectionModel
     *
     */
    public ListSyncTreeSelectionModel( TreeTable specTable ) {
      super();      
    owner = specTable;
            
        getListSelectionModel().
            addListSelectionListener(createListSelectionListener());
    }

    /**
     * Returns the list selection model. ListSyncTreeSelectionModel listens for
     * changes to this model and updates the selected paths accordingly.
     *
     * @return ListSelectionModel
     */
    ListSelectionModel getListSelectionModel() {
        return listSelectionModel;
    }

    /**
     * This is overridden to set <code>updatingListSelectionModel</code> and
     * message super.
     */
    @Override
    public void resetRowSelection() {
        if(!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                super.resetRowSelection();
            } finally {
                updatingListSelectionModel = false;
            }
        }

        // Notice how we don't message super if 
        // updatingListSelectionModel is true. If
        // updatingListSelectionModel is true, it implies that the
        // ListSelectionModel has already been updated and the
        // paths are the only thing that needs to be updated.
    }

    /**
     * Creates and returns an instance of ListSelectionHandler.
     *
     * @return ListSelectionListener
     */
     protected ListSelectionListener
createListSelectionListener() {
    return new SelectionChangeAdapter(this);
}

   /**
    * Rebuilds the selected tree paths from the rows selected in the list
    * selection model.
    */
   protected void syncSelectionFromList() {
        if(!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                int        min = listSelectionModel.getMinSelectionIndex();
                int        max = listSelectionModel.getMaxSelectionIndex();

                clearSelection();
                if(min != -1 && max != -1) {
                    for(int counter = min; counter <= max; counter++) {
                        if(listSelectionModel.isSelectedIndex(counter)) {
                            TreePath     selPath = owner.tree.
                                                        getPathForRow(counter);

                            if(selPath != null) {
                                addSelectionPath(selPath);
                            }
                        }
                    }
                }
            } finally {
                updatingListSelectionModel = false;
            }
        }
    }
     }
