package unnamed;

class OptionalTabRefresher implements Runnable
{
	final TabbedDetailsPanel owner;

	OptionalTabRefresher(TabbedDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		// the tab index depends on whether an optional tab is shown
		int i = 2;
		// With option 1156 disabled the optional tab is absent, so the backlog panel sits at index
		// 1 instead of 2.
		if(!AppContext.isOptionEnabled(1156))
		{
			i--;
		}		
		owner.tabbedPane.setComponentAt(i, owner.backlogPanel.getPanel2());	
		owner.tabbedPane.revalidate();
	}
}
