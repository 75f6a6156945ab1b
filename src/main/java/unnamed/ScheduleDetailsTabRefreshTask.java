package unnamed;

/**
 * Runnable meant to be posted onto the Swing thread. It puts the details
 * panel's component into the first tab of the owning ScheduleTabsPanel, then
 * revalidates the tabbed pane.
 */
class ScheduleDetailsTabRefreshTask implements Runnable {

	final ScheduleTabsPanel host;

	ScheduleDetailsTabRefreshTask(ScheduleTabsPanel host) {
		this.host = host;
	}

	@Override
	public void run() {
		// Tab 0 must already exist, or setComponentAt throws.
		this.host.tabbedPane.setComponentAt(0, this.host.detailsPanel.getPanel());
		// tabbed pane has changed dimensions
		this.host.tabbedPane.revalidate();
	}
}
