/*
 * Shows the owning CopyableTablePanel's popup menu over its table at the mouse position whenever a
 * press or release is the platform's popup trigger. Both events are checked because platforms
 * differ in which one is the trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {

    final CopyableTablePanel owner;

    PopupTriggerListener(CopyableTablePanel owner) {
      super();
      this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      showPopupIfTriggered(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
      if (e.isPopupTrigger()) {
        owner.popupMenu.show(owner.table, e.getX(), e.getY());
      }
    }
  }
