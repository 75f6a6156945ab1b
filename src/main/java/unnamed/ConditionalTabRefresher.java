/*
 * Swaps the attachments panel into tab 3, or tab 2 without right 511, then revalidates the tabs.
 */
package unnamed;

class ConditionalTabRefresher implements Runnable {
	final SpecificationTabsPanel owner;
	
	ConditionalTabRefresher (final SpecificationTabsPanel owner_) {
		owner = owner_;
	}

	@Override
	public void run () {
		int tabIndex = 3;
		if (!AppContext.hasRight(511)) {
			tabIndex--;
		}
		owner.tabs.setComponentAt(tabIndex, owner.attachmentsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
