/*
 * Shows a left-aligned lock icon when constructed with locked true and an empty icon otherwise,
 * and reports that fixed flag through isLocked.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;

import javax.swing.JLabel;

public class LockIndicatorLabel extends JLabel implements IConstantsResults, ActionSet {
	private final boolean locked;
	
	public LockIndicatorLabel(boolean locked) {
		this.locked = locked;
		
		if (locked) {
			this.setIcon(IconCache.getImageIcon("LOCKED"));
		}
		else {
			this.setIcon(IconCache.getImageIcon("EMPTY"));
		}
		
		this.setHorizontalAlignment(LEFT);
	}

	public boolean isLocked() {
		return locked;
	}
}
