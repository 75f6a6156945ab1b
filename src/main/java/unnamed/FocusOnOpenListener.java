/*
 * Window listener that, when the window is first opened, requests keyboard focus for the component
 * given at construction.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

public class FocusOnOpenListener extends WindowAdapter
{
	private final JComponent focusTarget;
	final ActionHandler owner;

	public FocusOnOpenListener(final ActionHandler owner, final JComponent target)
	{
		super();
		this.owner = owner;
		focusTarget = target;
	}

	public void windowOpened(final WindowEvent e)
	{
		focusTarget.requestFocus();
	}
}
