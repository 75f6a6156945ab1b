package unnamed;

class ShowLastTabRunnable implements Runnable
{
	final CategoryViewPanel owner;

	ShowLastTabRunnable(final CategoryViewPanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		// the tab index moves down by one for each disabled feature before it
		int i = 3;
		if ( !AppContext.hasRight(617) )
			i--;
		if ( !AppContext.hasRight(609) )
			i--;
		// With both features enabled this is tab 3, and with both disabled it is tab 1.
		owner.tabs.setComponentAt(i,
			((NodeSubPanel)owner.statisticsPanel).getPanel());
		owner.tabs.revalidate();
	}

}
