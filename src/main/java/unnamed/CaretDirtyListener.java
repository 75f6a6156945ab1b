package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A <code>CaretListener</code> that marks the password as changed
 * whenever the caret is updated.
 */
class CaretDirtyListener implements CaretListener
{
	/**
	 * The dialog panel enclosing the form.
	 */
	final UserDetailPanel owner;
	/**
	 * Constructor.
	 */
	CaretDirtyListener(UserDetailPanel p)
	{
		owner = p;
	}
	/**
	 * Called when the caret is updated.
	 */
	@Override
	public void caretUpdate(CaretEvent e)
	{
		// Any caret movement, even clicking into the field without typing, marks the password as
		// changed.
		owner.passwordChanged = true;
	}
}
