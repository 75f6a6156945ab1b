/*
 * Runnable that puts owner.toPanel's panel into the second tab of owner.tabbedPane and revalidates
 * it.
 */
package unnamed;

class TabOneUpdater implements Runnable {
	final DispatchTestDependencyPanel owner;

	TabOneUpdater(DispatchTestDependencyPanel owner) {
		this.owner = owner;
	}

	public void run() {
		owner.tabbedPane.setComponentAt(1, owner.toPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
