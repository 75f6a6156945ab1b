/*
 * Runnable that puts the owner's attachments panel into tab 2, or into tab 3 when right 410 is
 * held, then revalidates the tabs.
 */
package unnamed;

class OwnerTabThreeRefresher implements Runnable
{
	final ItemDetailsTabs	owner;

	OwnerTabThreeRefresher(ItemDetailsTabs owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		int index = 2;
		if (AppContext.hasRight(410))
			index++;
		owner.tabs.setComponentAt(index, owner.attachmentsPanel.getPanel());
		owner.tabs.revalidate();
	}
}
