/*
 * Runnable that puts owner's impact panel view into tab index 5 of owner's tabbed pane and
 * revalidates it.
 */
package unnamed;

class TabRefreshTask3 implements Runnable {

	final ItemDetailsPanel12 owner;

	/**
	 * Constructor.
	 * 
	 */
	TabRefreshTask3(ItemDetailsPanel12 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.tabbedPane.setComponentAt(5, owner.impactPanel.getViewPanel());
		owner.tabbedPane.revalidate();
	}
};
