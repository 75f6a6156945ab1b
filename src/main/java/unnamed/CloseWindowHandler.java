/*
 * Window listener that forwards the window-closing event to the owning login screen's closeWindow,
 * leaving other window events to WindowAdapter's empty defaults.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowHandler extends WindowAdapter {
    final LoginScreen owner;

    CloseWindowHandler(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.owner.closeWindow();
    }
}
