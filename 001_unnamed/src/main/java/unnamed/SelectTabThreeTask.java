package unnamed;

/**
 * Puts the updated statistics panel into its tab of the campaign panel: index 3, or 1 without the content and order tabs (right 705).
 */
class SelectTabThreeTask implements Runnable {
	final ItemDetailsPanel8 owner;

	SelectTabThreeTask(ItemDetailsPanel8 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int index = AppContext.hasRight(705) ? 3 : 1;
		owner.tabbedPane.setComponentAt(index, owner.statisticsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
