package unnamed;

/**
 *  Puts the attachments panel into its tab of the owner's tabbed pane
 */
class TabPageUpdater implements Runnable {
    // data members
    final CampaignViewPanel owner;

	/**
     *  Constructor for the TabPageUpdater object
     *
     *@param  editor  the owning details panel
     */
    TabPageUpdater(CampaignViewPanel editor) {
        this.owner = editor;
    }

    @Override
    public void run() {
        // Both checks test module 705. The index is therefore 3 when it is disabled and 5
        // otherwise.
        int index = 5;

        if (!AppContext.hasRight(705)) {
            index--;
        }

        if (!AppContext.hasRight(705)) {
            index--;
        }

        // The tab at index must already exist in owner.tabs, or setComponentAt throws.
        owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
