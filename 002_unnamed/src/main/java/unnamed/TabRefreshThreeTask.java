package unnamed;

/**
 * Puts the velocity panel back into its tab; it changes a Swing component, so it belongs on the
 * event thread.
 */
class TabRefreshThreeTask implements Runnable {

    final SprintDetailsPanel owner;

    TabRefreshThreeTask(SprintDetailsPanel detailsPanel) {
        this.owner = detailsPanel;
    }

    @Override
    public void run() {
        // the tab moves one place to the left for each optional tab that is not shown
        int tabIndex = 3;
        if (!AppContext.hasRight(1156)) {
            --tabIndex;
        }
        if (!AppContext.hasRight(1158)) {
            --tabIndex;
        }
        // For example, holding neither right 1156 nor 1158 turns index 3 into 1.
        this.owner.tabbedPane.setComponentAt(tabIndex, ((BasePanel) this.owner.velocityPanel).getPanel());
        this.owner.tabbedPane.revalidate();
    }
}
