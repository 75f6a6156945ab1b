package unnamed;

/**
 * Puts the reloaded attachments panel into its tab of the campaign panel: index 5, or 3 without the content and order tabs (right 705).
 */
class TabPageUpdater implements Runnable {
	final ItemDetailsPanel8 owner;

	TabPageUpdater(ItemDetailsPanel8 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int index = AppContext.hasRight(705) ? 5 : 3;
		owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
