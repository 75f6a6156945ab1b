/*
 * Puts the owner's SUT panel into the session tabbed pane at index 6, minus one for each earlier
 * tab hidden by missing rights or by the MONITORING licence, then revalidates the pane.
 */
package unnamed;

class ProcessTabRefresher implements Runnable {
    final SessionDetailsPanel owner;

    ProcessTabRefresher(SessionDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // tab index shifts down for every hidden tab placed before it
        int nbPanels = 6;
        if (!AppContext.hasRight(726)) {
            nbPanels--;
        }
        if (!AppContext.hasRight(737)) {
            nbPanels--;
        }
        // Example: no licence and right 726 missing gives 6 - 1 - 3 = 2.
        if (AppContext.enabledLicenses.get("MONITORING") == null) {
            nbPanels -= 3;
        } else {
            if (!AppContext.hasRight(740)) {
                nbPanels--;
            }
            if (!AppContext.hasRight(741)) {
                nbPanels -= 2;
            }
        }
        owner.tabbedPane.setComponentAt(nbPanels, owner.sutPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
