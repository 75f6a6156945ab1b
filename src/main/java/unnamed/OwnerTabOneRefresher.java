/*
 * Runnable that puts the owner's coverage panel into tab 1 and revalidates the tabs.
 */
package unnamed;

class OwnerTabOneRefresher implements Runnable
{
	final ItemDetailsTabs	owner;

	OwnerTabOneRefresher(ItemDetailsTabs owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.tabs.setComponentAt(1, owner.coveragePanel.getPanel());
		owner.tabs.revalidate();
	}
}
