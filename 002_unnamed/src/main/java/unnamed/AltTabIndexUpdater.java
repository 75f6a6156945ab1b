/*
 * Swaps the calendar panel's content into the owner's tabbed pane, at tab 3, or at tab 2 when
 * module 205 is disabled.
 */
package unnamed;

class AltTabIndexUpdater implements Runnable {

	final ItemDetailsPanel7 owner;

	AltTabIndexUpdater(ItemDetailsPanel7 itemDetailsPanel7) {
		owner = itemDetailsPanel7;
	}

	@Override
	public void run() {
		// the tab index depends on the enabled modules
		int calendarIndex = 3;
		if (!Globals.isModuleEnabled(
				205
		)) {
			calendarIndex--;
		}
		owner.tabs.setComponentAt(
				calendarIndex,
				owner.calendarPanel.getContentPanel()
		);
		owner.tabs.revalidate();
	}
	
}
