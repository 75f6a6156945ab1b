/*
 * Runnable that puts the owner's defects panel into tab 2 and revalidates the tabs.
 */
package unnamed;

class OwnerTabTwoRefresher implements Runnable
{
	final ItemDetailsTabs	owner;

	OwnerTabTwoRefresher(ItemDetailsTabs owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.tabs.setComponentAt(2, owner.defectsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
