package unnamed;

/**
 * Puts the reloaded content panel into its tab (index 1) of the campaign panel.
 */
class SelectTabOneTask implements Runnable {
	final CampaignViewPanel owner;

	SelectTabOneTask(CampaignViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tabbedPane.setComponentAt(1, owner.contentPanel);
		owner.tabbedPane.revalidate();
	}
}
