/*
 * Calls the owning SettingsDialog's disposeDialog when the window is closing, so closing goes
 * through the dialog's own disposal.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

    final SettingsDialog owner;

    WindowClosingAdapter(SettingsDialog dialog) {
        super();
        owner = dialog;
    }


    @Override
    public void windowClosing(WindowEvent evt) {
        owner.disposeDialog();
    }
}
