/*
 * Puts the coverage panel into tab 1 of the owner's tabs and revalidates.
 */
package unnamed;

class TabOneRefresher implements Runnable {
	final SpecificationTabsPanel owner;
	
	TabOneRefresher (final SpecificationTabsPanel owner_) {
		owner = owner_;
	}

	@Override
	public void run () {
		owner.tabs.setComponentAt(1, owner.coveragePanel.getPanel());
		owner.tabs.revalidate();
	}
}
