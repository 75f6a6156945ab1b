package unnamed;

/**
 * Puts the rebuilt defects panel into its tab (index 1) of the exploratory session panel.
 */
class TabSwitchTask2 implements Runnable {
	final RunExploratorySessionPanel owner;

	TabSwitchTask2(RunExploratorySessionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tabs.setComponentAt(1, owner.defectsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
