package unnamed;

/**
 * A <code>Runnable</code> that replaces the component of the first tab.
 */
class SetFirstTabTask implements Runnable
{
	/**
	 * The model holding the tab panel.
	 */
	final TabbedItemPanel owner;
	/**
	 * Constructor.
	 */
	SetFirstTabTask(TabbedItemPanel p)
	{
		owner = p;
	}
	/**
	 * Resets the first tab and revalidates the containing tabbed pane.
	 */
	@Override
	public void run()
	{
		// Tab 0 must already exist, and resultsPanel must be a NodeSubPanel or the cast throws.
		owner.tabbedPane.setComponentAt(0, ((NodeSubPanel) owner.resultsPanel).getPanel());
		owner.tabbedPane.revalidate();
	}
} // end of SetFirstTabTask
