/*
 * Mouse adapter that holds a TaskReportPanel and overrides no event methods.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class PanelMouseAdapter2 extends MouseAdapter {
	
	final TaskReportPanel owner;
	
	PanelMouseAdapter2(TaskReportPanel owner) {
		this.owner = owner;
	}
}
