/*
 * Swaps the owner's changes panel into its tabbed pane at index 6, minus one per missing right
 * among 632, 635 and 617, so with all three missing it goes to index 3; the pane is then
 * revalidated.
 */
package unnamed;

class TopTabRefreshTask implements Runnable
{
	final TestCaseDetailsPanel owner;
	
	TopTabRefreshTask(TestCaseDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		int index = 6;
		if (!AppContext.checkRight(632))
		{
			index--;
		}
		if (!AppContext.checkRight(635))
		{
			index--;
		}
		if (!AppContext.checkRight(617))
		{
			index--;
		}
		owner.tabbedPane.setComponentAt(index, owner.changesPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
