/*
 * Puts the absences panel's content into the owner's tabs at index 4, one lower for each disabled
 * module, 205 or 207.
 */
package unnamed;

class TabIndexUpdater implements Runnable {

	final ItemDetailsPanel7 owner;

	TabIndexUpdater(ItemDetailsPanel7 itemDetailsPanel7) {
		owner = itemDetailsPanel7;
	}

	@Override
	public void run() {
		// the tab index depends on the enabled modules
		int absencesIndex = 4;
		if (!Globals.isModuleEnabled(
				205
		)) {
			absencesIndex--;
		}
		if (!Globals.isModuleEnabled(
				207
		)) {
			// With both modules disabled the index ends at 2.
			absencesIndex--;
		}
		owner.tabs.setComponentAt(
				absencesIndex,
				owner.absencesPanel.getContentPanel()
		);
		owner.tabs.revalidate();
	}
	
}
