/*
 * Window listener that requests keyboard focus for the component given as the second constructor
 * argument once the window it is added to opens.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

/**
 * Listener for opening event in dialog.
 */
public class FocusOnOpenListener extends WindowAdapter {
	private final JComponent focusTarget;

	final DialogActions owner;

	public FocusOnOpenListener(DialogActions owner, JComponent n) {
		super();
		this.owner = owner;
		focusTarget = n;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		focusTarget.requestFocus();
	}
}
