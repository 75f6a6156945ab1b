/*
 * Puts the statistics panel into the campaign panel's tabs and revalidates them: the tab is index
 * 3, or index 1 when right 705 is missing.
 */
package unnamed;

class SelectTabThreeTask implements Runnable {

	final CampaignViewPanel owner;
	
	SelectTabThreeTask(CampaignViewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		int tabNumber = 3;
		if (!AppContext.hasRight(705))
			tabNumber --;
		if (!AppContext.hasRight(705))
			tabNumber --;
		
		owner.tabbedPane.setComponentAt(tabNumber, owner.statisticsPanel.getPanel());		
		owner.tabbedPane.revalidate();		
	}
	
}
