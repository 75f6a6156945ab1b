/*
 * List selection listener that calls syncSelectionFromList on its ListSyncTreeSelectionModel for
 * every event, including adjusting ones.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the owning selection model.
 */

class SelectionChangeAdapter implements ListSelectionListener
{
    final ListSyncTreeSelectionModel owner;

    SelectionChangeAdapter( ListSyncTreeSelectionModel model )
    {
        owner = model;
    }

    public void valueChanged( ListSelectionEvent e )
    {
        owner.syncSelectionFromList();
    }
}
