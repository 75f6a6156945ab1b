package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A <code>WindowListener</code> that traps the "close" message for
 * the main window and starts the exit handling.
 */
final class MainWindowListener extends WindowAdapter
{
	/**
	 * Captures the "close window" message.
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		// Closing the main window does nothing itself; all exit handling goes through
		// Dialogs.exit.
		ActionHandler.exit();
	}
} // end of MainWindowListener
