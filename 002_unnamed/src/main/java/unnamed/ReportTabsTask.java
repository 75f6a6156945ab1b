package unnamed;

/**
 * Shows the loaded statistics panel in its tab.
 */
class ReportTabsTask implements Runnable {
	final ItemDetailPanel owner;

	ReportTabsTask(ItemDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RequestDefinitionsPanel statisticsPanel = (RequestDefinitionsPanel) owner.statisticsPanel;
		// Starts at 3 and drops by one for each of features 617 and 609 that is off: both on gives
		// 3, one off gives 2, both off gives 1.
		int statisticsTabIndex = 3;
		if (!Application.isEnabled(617)) statisticsTabIndex--;
		if (!Application.isEnabled(609)) statisticsTabIndex--;

		// replace the placeholder with the loaded panel
		owner.tabbedPane.setComponentAt(statisticsTabIndex, statisticsPanel.getPanel2());
		owner.tabbedPane.revalidate();
	}
}
