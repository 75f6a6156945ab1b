/*
 * Mouse adapter that holds a reference to its testplan report panel; it overrides no MouseAdapter
 * handler, so every mouse event reaches only the empty defaults.
 */
package unnamed;

import java.awt.event.MouseAdapter;

//----------------------------------------------------------------------------------------------
// Mouse listener of the testplan report panel
//----------------------------------------------------------------------------------------------
class ReferencingMouseAdapter extends MouseAdapter {

	final TestplanReportPanel owner;
	
	ReferencingMouseAdapter( TestplanReportPanel owner ) {
		super();
		this.owner = owner;
	}
}
