package unnamed;

/**
 * Tasks that switch the second tab.
 * 
 */
class SecondTabSwitchTask implements Runnable {

	/** The owner panel. */
	final TabbedPanel2 owner;

	/**
	 * The constructor.
	 * 
	 * @param newOwner
	 *            The owner.
	 */
	SecondTabSwitchTask(TabbedPanel2 newOwner) {

		this.owner = newOwner;
	}

	/**
	 * Runs the task.
	 */
	@Override
	public void run() {

		// Replaces the content of tab 1 with the to panel, so the pane must hold at least two
		// tabs; revalidate then lays it out again.
		owner.tabbedPane.setComponentAt(1, owner.toPanel.getPanel2());
		owner.tabbedPane.revalidate();
	}
}
