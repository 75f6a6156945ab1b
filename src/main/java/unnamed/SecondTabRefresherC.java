package unnamed;

class SecondTabRefresherC
    implements
        Runnable
{
    /** Owner panel. */
    final ItemPanel owner;

    /**
     * Constructor.
     * @param owner   the owner panel
     */
    SecondTabRefresherC(ItemPanel owner) {
        this.owner = owner;
    }

    /**
     * Sets the component of the second tab.
     */
    @Override
    public void run() {
        // Owner tabs need an index 1, or setComponentAt throws. Revalidate so the new panel gets
        // laid out.
        owner.tabs.setComponentAt(1, owner.statisticsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
