/*
 * Swaps the owner's revisions panel into its tabbed pane at index 5, minus one per missing right
 * among 632, 635 and 617, so with all three missing it goes to index 2; the pane is then
 * revalidated.
 */
package unnamed;

class MiddleTabRefreshTask implements Runnable
{
	final TestCaseDetailsPanel owner;
	
	MiddleTabRefreshTask(TestCaseDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		int index = 5;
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
		owner.tabbedPane.setComponentAt(index, owner.revisionsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
