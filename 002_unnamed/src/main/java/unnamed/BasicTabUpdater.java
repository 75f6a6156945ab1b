package unnamed;

class BasicTabUpdater
	implements Runnable
{
	final CampaignSessionPanel owner;


	BasicTabUpdater(CampaignSessionPanel pCampaignSessionPanel)
	{
		owner = pCampaignSessionPanel;
	}

	@Override
	public void run()
	{
		// tab position, moved back when the preceding tab is not shown
		int index = 2;

		if (!Globals.isAllowed(726))
			index--;

		// Example: tab 2, or tab 1 when permission 726 is missing.
		owner.tabbedPane.setComponentAt(index, owner.agentsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
