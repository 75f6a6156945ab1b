/*
 * Replaces the parent's third tab with its impact panel and revalidates the tabbed pane.
 */
package unnamed;

class TabRefreshTask4 implements Runnable {
	final ItemDetailsPanel10 parent;

	TabRefreshTask4(ItemDetailsPanel10 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.tabbedPane.setComponentAt(2, parent.impactPanel.getPanel());
		parent.tabbedPane.revalidate();
	}
}
