package unnamed;

/**
 * Tasks that switch the first tab.
 * 
 */
class FirstTabSwitchTask implements Runnable {

	/** The owner panel. */
	final TabbedPanel2 owner;

	/**
	 * The constructor.
	 * 
	 * @param newOwner
	 *            The owner.
	 */
	FirstTabSwitchTask(TabbedPanel2 newOwner) {

		this.owner = newOwner;
	}

	/**
	 * Runs the task.
	 */
	@Override
	public void run() {

		// Replaces the content of tab 0 with the from panel, so the tab must already exist;
		// revalidate then lays the pane out again.
		owner.tabbedPane.setComponentAt(0, owner.fromPanel
				.getPanel2());
		owner.tabbedPane.revalidate();
	}
}
