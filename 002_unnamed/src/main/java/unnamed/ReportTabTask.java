/*
 * Runnable that puts the panel returned by the results panel's getPanel2 into tab index 1 of the
 * owner's tabbed pane, then revalidates it.
 */
package unnamed;

/**
 * Shows the loaded results panel in its tab.
 */
class ReportTabTask implements Runnable {
	final ItemDetailPanel owner;

	ReportTabTask(ItemDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RequestDefinitionsPanel resultsPanel = (RequestDefinitionsPanel) owner.resultsPanel;
		int tab = 1;
		owner.tabbedPane.setComponentAt(tab, resultsPanel.getPanel2());
		owner.tabbedPane.revalidate();
	}
}
