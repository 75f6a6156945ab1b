/*
 * Puts the attributes view's panel into tab 2, or into tab 1 when lr.isFeatureEnabled(609) is
 * false, then revalidates.
 */
package unnamed;

class TabSwapRefresher implements Runnable {

	final ObjectDetailsPanel owner;
	
	TabSwapRefresher(ObjectDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		int compNum = 2;
		if (!lr.isFeatureEnabled(609))
			--compNum;
		owner.tabs.setComponentAt(compNum, owner.attributesView.getPanel2());
		owner.tabs.revalidate();			
	}
}
