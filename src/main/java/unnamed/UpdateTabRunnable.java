/*
 * Runnable that sets tab 5 of the owner's tabbed pane to the impact view's panel, then revalidates
 * it.
 */
package unnamed;

class UpdateTabRunnable implements Runnable
{
	final  DefectViewPanel owner;
	
	UpdateTabRunnable(DefectViewPanel oOwner)
	{
		owner = oOwner;
	}
	
	@Override
	public void run()
	{
		owner.tabbedPane.setComponentAt(5,owner.impactView.getPanel());
		owner.tabbedPane.revalidate();
	}
}
