/*
 * Runnable that puts the details panel's component into tab 0 and revalidates the tab pane.
 */
package unnamed;

class FirstTabRefresher implements Runnable
{
	final TabbedDetailsPanel owner;

	FirstTabRefresher(TabbedDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		owner.tabbedPane.setComponentAt(0, owner.detailsPanel.getPanel2());	
		owner.tabbedPane.revalidate();
	}
}
