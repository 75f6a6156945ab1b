/*
 * Runnable that puts the statistics panel into tab 1 and revalidates the tab pane.
 */
package unnamed;

class SecondTabRefresher implements Runnable
{
	final TabbedNodePanel owner;

	SecondTabRefresher(TabbedNodePanel owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		owner.tabbedPane.setComponentAt(1, owner.statistics.getPanel2());	
		owner.tabbedPane.revalidate();
	}
}
