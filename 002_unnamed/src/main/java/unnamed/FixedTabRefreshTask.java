/*
 * Puts the owner's parameters panel into tab index 2 of its tabbed pane and revalidates it so the
 * new layout takes effect.
 */
package unnamed;

class FixedTabRefreshTask implements Runnable
{
	final TestCaseDetailsPanel owner;
	
	FixedTabRefreshTask(TestCaseDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		owner.tabbedPane.setComponentAt(2, owner.paramsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
