package unnamed;

/**
 * Replaces the component of a tab whose index depends on the visible tabs.
 */
class ExploratoryAttachmentsTabUpdater implements Runnable {
	final ExploratorySessionTabsPanel owner;

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 */
	ExploratoryAttachmentsTabUpdater(ExploratorySessionTabsPanel owner) {
		this.owner = owner;
	}

	/**
	 * Updates the tab. Its index is reduced by each tab that is not shown.
	 */
	@Override
	public void run() {
		// The index is 5 when all four features are enabled and drops by one for each disabled
		// feature, e.g. two disabled gives index 3.
		int visibleTabs = 5;
		// remove all dropped tabs
		if (!AppContext.hasRight(793))
			visibleTabs--;
		if (!AppContext.hasRight(792))
			visibleTabs--;
		if (!AppContext.hasRight(790))
			visibleTabs--;
		if (!AppContext.hasRight(788))
			visibleTabs--;
		// update the view
		owner.tabs.setComponentAt(visibleTabs, owner.attachmentsView
				.getPanel());
		// Revalidating lays out the replaced tab component.
		owner.tabs.revalidate();
	}
}
