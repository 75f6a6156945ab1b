/*
 * Runnable that puts owner.fromPanel's panel into the first tab of owner.tabbedPane and
 * revalidates it.
 */
package unnamed;

class TabZeroUpdater implements Runnable {
	final DispatchTestDependencyPanel owner;
    TabZeroUpdater(DispatchTestDependencyPanel owner){
    	this.owner = owner;
    }

	public void run() {
		owner.tabbedPane.setComponentAt(0, owner.fromPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
