/*
 * Puts the defects panel into tab 2 of the owner's tabs and revalidates.
 */
package unnamed;

class TabTwoRefresher implements Runnable {
	final SpecificationTabsPanel owner;
	
	TabTwoRefresher (final SpecificationTabsPanel owner_) {
		owner = owner_;
	}

	@Override
	public void run () {
		owner.tabs.setComponentAt(2, owner.defectsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
