/*
 * Runnable that places the owner's defects panel in its tabbed pane at index 8, minus one for each
 * of six rights the current user lacks, and then revalidates the pane.
 */
package unnamed;

/**
 * Refresher for the Defects tab.
 */
class MTabRefresher implements Runnable {
    final ItemDetailsView owner;

    /**
     * Constructor.
     */
    MTabRefresher(final ItemDetailsView owner) {
        this.owner = owner;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        // Example: holding every right keeps index 8; lacking 613 and 632 gives 6.
        int index = 8;
                
        if (!AppContext.hasRight (613)) index--;
        if (!AppContext.hasRight (611)) index--;
        if (!AppContext.hasRight (619)) index--;
        if (!AppContext.hasRight (607)) index--;
        if (!AppContext.hasRight (635)) index--;
        if (!AppContext.hasRight (632)) index--;
                                       
		owner.tabbedPane.setComponentAt(index, owner.defectsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}
}
