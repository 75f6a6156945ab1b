package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window close listener that exits the application.
 */
final class ExitOnCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent event) {
        // Ends the whole JVM with status zero as soon as closing starts.
        System.exit(0);
    }
}
