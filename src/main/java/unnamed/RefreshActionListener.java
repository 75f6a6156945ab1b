/*
 * Listens for an action event and responds by asking the CopyableTablePanel given at construction
 * to copy its current selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    final CopyableTablePanel this_;

    RefreshActionListener(CopyableTablePanel this_) {
        this.this_ = this_;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this_.copySelection();
    }
}
