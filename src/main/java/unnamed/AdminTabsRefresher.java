/*
 * Runnable that puts the owner's attributes panel into its tab pane at an index that starts at 6
 * and drops by one for each of rights 611, 619, 607, 635 and 632 the current user lacks.
 */
package unnamed;

class AdminTabsRefresher implements Runnable {
	final ItemDetailsView owner;
    
    AdminTabsRefresher(ItemDetailsView view) {
		super();
        owner = view;
	}
    
    public void run() {
        // one tab less for each disabled feature
        int selectedTab = 6;
        if (!AppContext.hasRight(611)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(619)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(607)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(635)) {
            selectedTab--;
        }
        if (!AppContext.hasRight(632)) {
            selectedTab--;
        }
        // Example: lacking only 611 and 632, the index is 4; revalidate makes the pane lay out
        // again.
        owner.tabbedPane.setComponentAt(selectedTab, owner.attributesPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
