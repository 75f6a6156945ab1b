package unnamed;

class FirstTabRefresher
    implements
        Runnable
{
    /** Owner panel. */
    final SprintPanel owner;
    
    /**
     * Constructor.
     * @param owner   the owner panel
     */
    FirstTabRefresher(SprintPanel owner) {
        this.owner = owner;
    }
    
    /**
     * Refreshes the first tab.
     */
    @Override
    public void run() {
        // Tab 0 must exist. The details component is swapped in, then revalidated so the layout
        // updates.
        owner.tabbedPane.setComponentAt(0, owner.detailsPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
