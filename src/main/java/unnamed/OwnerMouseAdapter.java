/*
 * Mouse adapter overriding no handlers; it only holds its DefectReportPanel owner.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class OwnerMouseAdapter extends MouseAdapter {

	final DefectReportPanel owner;

	OwnerMouseAdapter(final DefectReportPanel owner) {
		super();

		this.owner = owner;
	}

}
