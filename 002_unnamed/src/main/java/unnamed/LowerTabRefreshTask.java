/*
 * Swaps the owner's attachments panel into its tabbed pane at index 4, minus one for each of
 * rights 632 and 635 not held, so with both missing it goes to index 2.
 */
package unnamed;

class LowerTabRefreshTask implements Runnable
{
	final TestCaseDetailsPanel owner;
	
	LowerTabRefreshTask(TestCaseDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		int index = 4;
		if (!AppContext.checkRight(632))
		{
			index--;
		}
		if (!AppContext.checkRight(635))
		{
			index--;
		}
		owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
