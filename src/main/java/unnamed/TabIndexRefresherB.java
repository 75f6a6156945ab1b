package unnamed;

class TabIndexRefresherB
    implements
        Runnable
{
    /** Owner panel. */
    final SprintPanel owner;
    
    /**
     * Constructor.
     * @param owner the owner panel
     */
    TabIndexRefresherB(SprintPanel owner) {
        this.owner = owner;
    }
    
    /**
     * Refreshes the backlog tab.
     */
    @Override
    public void run() {
        // The backlog tab is at index 2, and moves down to 1 when right 1156 is missing. This must
        // match the owner's tab order.
        int index = 2;
        if (!AppContext.hasRight(1156))
            index--;
        owner.tabbedPane.setComponentAt(index, owner.backlogPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
