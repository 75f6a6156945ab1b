/*
 * Runnable that puts the owner's developer panel into its tab pane at index 4, less one for each
 * of rights 607, 635 and 632 the user lacks, so lacking all three gives index 1.
 */
package unnamed;

class UserTabsRefresher implements Runnable {
	final ItemDetailsView owner;
    
	UserTabsRefresher(ItemDetailsView owner) {
		super();
        this.owner = owner;
	}
    
    public void run() {
        // one tab less for each disabled feature
        int selectedTab = 4;
        if (!AppContext.hasRight(607)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(635)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(632)) {
            selectedTab--;
        }
        owner.tabbedPane.setComponentAt(selectedTab, owner.developerPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
