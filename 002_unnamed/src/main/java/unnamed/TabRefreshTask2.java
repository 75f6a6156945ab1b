package unnamed;

class TabRefreshTask2 implements Runnable {

	final CampaignDetailsPanel owner;
	
	TabRefreshTask2(CampaignDetailsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Both checks read option 705, so the index is 3 when it is enabled and 1 otherwise.
		int tabNumber = 3;
		if (!AppContext.isOptionEnabled(705))
			tabNumber --;
		if (!AppContext.isOptionEnabled(705))
			tabNumber --;
		
		// The tab at that index must already exist.
		owner.tabs.setComponentAt(tabNumber, ((BasePanel)owner.statisticsPanel).getPanel2());		
		owner.tabs.revalidate();		
	}
	
}
