/*
 * Puts the results sub-panel's component into the owner's tab at index 1, then revalidates the
 * tabs.
 */
package unnamed;

class TabSwitchTask implements Runnable 
{
	final ItemPanel owner;

	TabSwitchTask(ItemPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		owner.tabs.setComponentAt(1, ((NodeSubPanel) owner.resultsPanel).getPanel()) ;
		owner.tabs.revalidate() ;
	}
}
