/*
 * Runnable that puts the attachment view's panel into tab 1 of the owner's tabs, then revalidates.
 */
package unnamed;

class TabSwitchTask2 implements Runnable {
	
	final ItemTabsPanel owner;

	TabSwitchTask2(ItemTabsPanel newOwner) {

		this.owner = newOwner;

	}

	@Override
	public void run() {

		owner.tabs.setComponentAt(1, owner.attachmentView
				.getPanel2());
		owner.tabs.revalidate();
	}
}
