/*
 * Lets a button or menu item trigger a copy: each action event makes the wrapped
 * CopyableTablePanel copy its current selection to the clipboard, and the event itself is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ************************************************************
//   Copies the table selection to the clipboard on action
// ************************************************************

class CallbackActionListener implements ActionListener {

	final CopyableTablePanel target;
	
	CallbackActionListener(CopyableTablePanel target) {
		this.target = target; 
	}
	
    @Override
    public void actionPerformed(ActionEvent e) {
    	target.copySelectionToClipboard();       
    }
}
