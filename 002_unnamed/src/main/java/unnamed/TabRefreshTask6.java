package unnamed;

class TabRefreshTask6
        implements Runnable {

    final ItemDetailsPanel5 detailsPanel;

    TabRefreshTask6(ItemDetailsPanel5 itempanel) {
        
        detailsPanel = itempanel;
    }

    @Override
    public void run() {
        // the tab sits one position earlier when feature 1109 is disabled
        int i = 2;
        if(!AppContext.isFeatureEnabled(1109))
            i--;
        detailsPanel.tabs.setComponentAt(i, detailsPanel.attachmentsPanel.getPanel());
        detailsPanel.tabs.revalidate();
    }
}
