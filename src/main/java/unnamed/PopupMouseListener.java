/*
 * Opens the host panel's popup menu over its table at the mouse position when a press or release
 * is the platform's popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {
    final CopyableTablePanel host;

    PopupMouseListener(CopyableTablePanel c) {
        host = c;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked, because platforms differ in which of the two events
        // reports isPopupTrigger.
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            host.popupMenu.show(host.table, e.getX(), e.getY());
        }
    }
}
