package unnamed;

/**
 * Refreshes the attachments tab of the item panel.
 */
class TabIndexRefresher
    implements
        Runnable
{
    /** Owner panel. */
    final ItemPanel owner;
    
    /**
     * Constructor.
     * @param owner   owner panel
     */
    TabIndexRefresher(ItemPanel owner) {
        this.owner = owner;
    }
    
    /**
     * Sets the component of the tab, whose index depends on the item kind.
     */
    @Override
    public void run() {
        // For kind 7 the attachments tab is at 2, and at 1 when right 609 is missing. Every other
        // kind uses 1. This must match the order in which the owner adds its tabs.
        int index = -1;
        switch (owner.kind) {
            case 7:
                index = 2;
                if (!AppContext.hasRight(609))
                    index--;
                break;
                
            default:
                index = 1;
                break;
        }
        owner.tabs.setComponentAt(index, owner.attachmentsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
