package unnamed;

/**
 * Puts the rebuilt defects panel into its tab (index 1) of the exploratory session panel.
 */
class SessionDefectsTabSwitchTask implements Runnable {
	final RunExploratorySessionPanel owner;

	SessionDefectsTabSwitchTask(RunExploratorySessionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tabs.setComponentAt(1, owner.defectsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
