package unnamed;

/**
 * Puts the rebuilt absences panel of a user's details into its tab. The absences tab comes after Details
 * and after the groups, profile and calendar tabs when those features are enabled.
 */
class SecurityTabRefresher implements Runnable {
	final ObjectDetailsPanel owner;

	SecurityTabRefresher(final ObjectDetailsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int index = 1;
		if (AppContext.hasRight(222)) index++;
		if (AppContext.hasRight(205)) index++;
		if (AppContext.hasRight(207)) index++;
		owner.tabs.setComponentAt(index, owner.absencesPanel.getPanel());
		owner.tabs.revalidate();
	}
}
