/*
 * Puts the owner's contentView into its tabbed pane at a position that depends on which earlier
 * tabs are shown. It starts at 9 and subtracts for each failed check, then revalidates the pane.
 */
package unnamed;

class LifecycleTabSetter
	implements Runnable
{
	final CampaignSessionPanel owner;


	LifecycleTabSetter(CampaignSessionPanel pCampaignSessionPanel)
	{
		owner = pCampaignSessionPanel;
	}

	@Override
	public void run()
	{
		// tab position, moved back by every tab that is not shown before it
		int index = 9;

		if (!Globals.isAllowed(731))
			index--;

		if (!Globals.preferences.isSpecificationInLifecycleEnabled() ||
			!Globals.isAllowed(732))
		{
			index--;
		}

		if (!Globals.isAllowed(726))
			index--;

		if (!Globals.isAllowed(737))
			index--;

		// A missing MONITORING module removes three positions at once. Example: all checks pass
		// and there is no module, so the index is 9 - 3 = 6.
		if (Globals.modules.get("MONITORING") == null)
			index -= 3;

		else
		{
			if (!Globals.isAllowed(740))
				index--;

			if (!Globals.isAllowed(741))
				index -= 2;
		}

		if (!Globals.isAllowed(727))
			index--;

		owner.tabbedPane.setComponentAt(index, owner.contentView);
		owner.tabbedPane.revalidate();
	}
}
