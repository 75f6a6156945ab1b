package unnamed;

/**
 * Shows the loaded attachments panel in its tab.
 */
class TabSwitchTask implements Runnable {
	final ItemDetailPanel owner;

	TabSwitchTask(ItemDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The tab is at index 2, or 1 when feature 609 is off; this must follow the tabbed pane's
		// tab order.
		int attachmentTabIndex = 2;
		if (!Application.isEnabled(609)) attachmentTabIndex--;

		// replace the placeholder with the loaded panel
		owner.tabbedPane.setComponentAt(attachmentTabIndex, owner.attachmentsPanel);
		owner.tabbedPane.revalidate();
	}
}
