/*
 * Mouse adapter with no overrides that keeps a reference to its owning task report panel.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class MouseHandler extends MouseAdapter
{
	final TaskReportPanel owner;

	MouseHandler(TaskReportPanel taskReportPanel)
	{
		super();
		this.owner= taskReportPanel;
	}
}
