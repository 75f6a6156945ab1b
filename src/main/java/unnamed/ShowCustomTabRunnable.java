package unnamed;

/**
 * Replaces a tab's content with the attachments panel and lays the tab pane out again.
 */
class ShowCustomTabRunnable implements Runnable
{
	final CategoryViewPanel owner;

	ShowCustomTabRunnable(final CategoryViewPanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		// the tab index moves down by one when feature 609 is disabled
		int i = 2;
		if ( !AppContext.hasRight(609) )
			i--;
		owner.tabs.setComponentAt(i, owner.attachmentsPanel);
		owner.tabs.revalidate();
	}
}
