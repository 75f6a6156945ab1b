/*
 * Puts the owner's defects panel into its tabbed pane at a computed position and revalidates the
 * pane. It starts at 10 and uses the same checks as the lifecycle content tab, plus one more for
 * code 723.
 */
package unnamed;

class LifecycleTabUpdater
	implements Runnable
{
	final CampaignSessionPanel owner;


	LifecycleTabUpdater(CampaignSessionPanel pCampaignSessionPanel)
	{
		owner = pCampaignSessionPanel;
	}

	@Override
	public void run()
	{
		// tab position, moved back by every tab that is not shown before it
		int index = 10;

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

		// Example: every check fails with MONITORING present, so the index is 10-1-1-1-1-1-2-1-1 =
		// 1.
		if (!Globals.isAllowed(723))
			index--;

		owner.tabbedPane.setComponentAt(index, owner.defectsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
