package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter bound to its owning panel.
 */

class OwnerMouseAdapter extends MouseAdapter {
	/**
	 * Adds no mouse handling itself; it only keeps the owning panel.
	 */
	final SutReportPanel owner;
	
	OwnerMouseAdapter(SutReportPanel owner) {
		super();
		this.owner = owner;
	}
	
}
