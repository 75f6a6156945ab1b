/*
 * Runnable that puts the owner's author panel into its tab pane at index 3, less one for each of
 * rights 635 and 632 the user lacks.
 */
package unnamed;

class ReportTabsRefresher implements Runnable {
	final ItemDetailsView owner;
    
    ReportTabsRefresher(ItemDetailsView panel) {
		super();
        owner = panel;
	}
    
    public void run() {
        // one tab less for each disabled feature
        int selectedTab = 3;
        if (!AppContext.hasRight(635)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(632)) {
            selectedTab--;
        }
        owner.tabbedPane.setComponentAt(selectedTab, owner.authorPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
