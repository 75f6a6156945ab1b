package unnamed;

/**
 * Puts the rebuilt calendar panel of a user's details into its tab. The calendar tab comes after
 * Details and after the groups and profile tabs when those features are enabled.
 */
class DefaultTabRefresher implements Runnable {
	final ObjectDetailsPanel owner;

	DefaultTabRefresher(final ObjectDetailsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int index = 1;
		if (AppContext.hasRight(222)) index++;
		if (AppContext.hasRight(205)) index++;

		owner.tabs.setComponentAt(index, owner.calendarPanel.getPanel());
		owner.tabs.revalidate();
	}
}
