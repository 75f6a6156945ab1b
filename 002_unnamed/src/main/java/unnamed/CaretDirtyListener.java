/*
 * Every caret update sets the owning user detail panel's passwordChanged flag to true; nothing
 * here clears it.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretDirtyListener implements CaretListener
{

	final UserDetailPanel owner;
	
	CaretDirtyListener(UserDetailPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void caretUpdate(CaretEvent e)
	{
		owner.passwordChanged = true;
	}
}
