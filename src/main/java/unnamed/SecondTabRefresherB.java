package unnamed;

class SecondTabRefresherB
    implements
        Runnable
{
    /** Owner panel. */
    final ItemPanel owner;

    /**
     * Constructor.
     * @param owner   owner panel
     */
    SecondTabRefresherB(ItemPanel owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the second tab.
     */
    @Override
    public void run() {
        // Index 1 must exist in the owner's tabs. The panel is swapped in, then revalidated so it
        // is laid out.
        owner.tabs.setComponentAt(1, owner.statisticsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
