package unnamed;

/**
 * Puts the updated order panel into its tab (index 2) of the campaign panel.
 */
class SelectTabTwoTask implements Runnable {
	final CampaignViewPanel owner;

	SelectTabTwoTask(CampaignViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tabbedPane.setComponentAt(2, owner.orderPanel);
		owner.tabbedPane.revalidate();
	}
}
