package unnamed;

import java.awt.event.MouseAdapter;

/**
*	Mouse listener bound to a testplan report panel
*/
class ClickHandler extends MouseAdapter
{
	final TestplanReportPanel target;

	/**
	 * The target report panel is fixed at construction.
	 */
	ClickHandler(TestplanReportPanel target)  {
		super();
      this.target = target;
	}
}
