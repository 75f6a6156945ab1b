/*
 * Exits the whole JVM with status 0 as soon as the window starts closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter {

    public void windowClosing (WindowEvent e) {
    	
        System.exit (0);
    }

}
