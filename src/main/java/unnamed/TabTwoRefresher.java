package unnamed;

/**
 * Puts the defects panel into tab 2, then revalidates the tabs.
 */
class TabTwoRefresher implements Runnable {
	final ItemTabsPanel3 owner;
	
	TabTwoRefresher (final ItemTabsPanel3 owner_) {
		owner = owner_;
	}

	@Override
	public void run () {
		owner.tabs.setComponentAt(2, owner.defectsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
