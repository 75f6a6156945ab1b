/*
 * Puts the owner's results panel into tab index 1, then revalidates the tab pane so it lays out
 * again.
 */
package unnamed;

class ShowFirstTabRunnable implements Runnable
{
	final CategoryViewPanel owner;

	ShowFirstTabRunnable(final CategoryViewPanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.tabs.setComponentAt(1, ((NodeSubPanel)owner.resultsPanel).getPanel());
		owner.tabs.revalidate();
	}

}
