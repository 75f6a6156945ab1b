/*
 * Forwards each list selection change, including intermediate adjusting events, to the owner's
 * syncSelectionFromList; the event itself is never read.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    
    final ListSyncTreeSelectionModel owner;
    
    SelectionListener(ListSyncTreeSelectionModel owner) {
        this.owner = owner;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.syncSelectionFromList();
    }
}
