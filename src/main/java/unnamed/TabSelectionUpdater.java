/*
 * Runnable that puts the owner's coverage panel into one tab of the owner's tabbed pane, then
 * revalidates the pane.
 */
package unnamed;

class TabSelectionUpdater implements Runnable {
	final ItemDetailsView owner;

	TabSelectionUpdater(ItemDetailsView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Starts at 7 and drops by one for each of six rights the user lacks. With all six rights
		// the index is 7; with two missing it is 5.
		int index = 7;
		if (!AppContext.hasRight(613))
			--index;
		if (!AppContext.hasRight(611))
			--index;
		if (!AppContext.hasRight(619))
			--index;
		if (!AppContext.hasRight(607))
			--index;
		if (!AppContext.hasRight(635))
			--index;
		if (!AppContext.hasRight(632))
			--index;
		this.owner.tabbedPane.setComponentAt(index,
				this.owner.coveragePanel.getPanel());
		this.owner.tabbedPane.revalidate();
	}
}
