/*
 * Puts the defects table panel into the second tab (index 1) of the owner's tabs and revalidates
 * the tabs to show it.
 */
package unnamed;

class TabRefresher2 implements Runnable{

    /**
     * OUTER class reference
     */
    final ExploratorySessionPanel owner;

    TabRefresher2(ExploratorySessionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tabs.setComponentAt(1, owner.defectsPanel.getTablePanel());
        owner.tabs.revalidate();
    }
}
