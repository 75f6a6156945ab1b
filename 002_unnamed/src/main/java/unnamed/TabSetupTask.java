/*
 * Puts the attachments view panel of an ItemDetailsPanel11 into its tab, finding the index by
 * starting at 5 and subtracting one for each disabled feature among 788, 790, 792 and 793.
 */
package unnamed;

class TabSetupTask implements Runnable {
	
	final ItemDetailsPanel11 panelHost;

	TabSetupTask(ItemDetailsPanel11 panelHost2) {
		this.panelHost = panelHost2;
	}

	@Override
	public void run() {
		// Example: with 790 and 793 disabled and the other two enabled, the tab index is 3.
		int tabNo = 5;
		if (AppContext.isFeatureEnabled(793))
			;
		else tabNo--;
		if (AppContext.isFeatureEnabled(792))
			;
		else tabNo--;
		if (AppContext.isFeatureEnabled(790))
			;
		else tabNo--;
		if (AppContext.isFeatureEnabled(788))
			;
		else tabNo--;
		this.panelHost.tabbedPane.setComponentAt(tabNo, this.panelHost.attachmentsView.getPanel2());
		this.panelHost.tabbedPane.revalidate();
	}
}
