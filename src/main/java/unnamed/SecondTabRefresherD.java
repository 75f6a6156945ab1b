package unnamed;

class SecondTabRefresherD
    implements
        Runnable
{
    /** Owner panel. */
    final ItemPanel owner;

    /**
     * Constructor.
     * @param owner   owner panel
     */
    SecondTabRefresherD(ItemPanel owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the second tab.
     */
    @Override
    public void run() {
        // Requires a tab at index 1; revalidating then lays out the replaced component.
        owner.tabs.setComponentAt(1, owner.statisticsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
