package unnamed;

/**
 * Puts the attachments panel back into its tab; it changes a Swing component, so it belongs on the
 * event thread.
 */
class TabRefreshFourTask implements Runnable {

    final SprintDetailsPanel owner;

    TabRefreshFourTask(SprintDetailsPanel detailsPanel) {
        this.owner = detailsPanel;
    }

    @Override
    public void run() {
        // the tab moves one place to the left for each optional tab that is not shown
        int tabIndex = 4;
        if (!AppContext.hasRight(1156)) {
            --tabIndex;
        }
        if (!AppContext.hasRight(1158)) {
            --tabIndex;
        }
        if (!AppContext.hasRight(1160)) {
            --tabIndex;
        }
        // For example, lacking rights 1156 and 1160 turns index 4 into 2.
        this.owner.tabbedPane.setComponentAt(tabIndex, this.owner.attachmentsPanel.getPanel());
        this.owner.tabbedPane.revalidate();
    }
}
