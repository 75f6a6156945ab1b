/*
 * Closes the given settings dialog through its own close method whenever its window is asked to
 * close.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	final AppSettingsDialog dialog;

	WindowCloseAdapter (AppSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing (WindowEvent e) {
		this.dialog.close();
	}
} // class WindowCloseAdapter
