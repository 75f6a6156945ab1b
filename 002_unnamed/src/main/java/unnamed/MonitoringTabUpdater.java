package unnamed;

class MonitoringTabUpdater
	implements Runnable
{
	final CampaignSessionPanel owner;


	MonitoringTabUpdater(CampaignSessionPanel pCampaignSessionPanel)
	{
		owner = pCampaignSessionPanel;
	}

	@Override
	public void run()
	{
		// tab position, moved back by every tab that is not shown before it
		int index = 6;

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

		// Example: all allowed with monitoring gives tab 6; no monitoring and no 726 gives 2. An
		// index outside the tab range throws.
		owner.tabbedPane.setComponentAt(index, owner.sutPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
