/*
 * Calls DialogActions.exit when the user tries to close the window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent e) {
		DialogActions.exit();
	}
}
