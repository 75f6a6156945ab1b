package unnamed;

/**
 * A <code>Runnable</code> that replaces the component of the attributes tab.
 */
class SetSecondTabTask implements Runnable
{
	/**
	 * The model holding the tab panel.
	 */
	final TabbedItemPanel owner;
	/**
	 * Constructor.
	 */
	SetSecondTabTask(TabbedItemPanel p)
	{
		owner = p;
	}
	/**
	 * Resets the tab and revalidates the containing tabbed pane;
	 * the tab index depends on feature 609.
	 */
	@Override
	public void run()
	{
		// Index 2 with feature 609, 1 without; that tab must exist, and revalidate lays out the
		// new component.
		int tabPos = 2;
		if (!AppContext.hasRight(609))
		{
			tabPos--;
		}
		owner.tabbedPane.setComponentAt(tabPos, owner.attributesPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
} // end of SetSecondTabTask
