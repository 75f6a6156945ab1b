/*
 * Replaces the first tab's content with the instances view's panel, then revalidates the tab pane.
 */
package unnamed;

class FirstTabRefresher2 implements Runnable {

	final ObjectDetailsPanel owner;
	
	FirstTabRefresher2(ObjectDetailsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.tabs.setComponentAt(0, ((BasePanel)owner.instancesView).getPanel2());
		owner.tabs.revalidate();
	}
}
