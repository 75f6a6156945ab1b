package unnamed;

class SecondTabRefresher
    implements
        Runnable
{
    /** Owner panel. */
    final ItemPanel owner;
    
    /**
     * Constructor.
     * @param owner   owner panel
     */
    SecondTabRefresher(ItemPanel owner) {
        this.owner = owner;
    }
    
    /**
     * Refreshes the second tab.
     */
    @Override
    public void run() {
        // Needs at least two tabs; setComponentAt throws for index 1 otherwise. Revalidating lays
        // out the swapped panel.
        owner.tabs.setComponentAt(1, owner.statisticsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
