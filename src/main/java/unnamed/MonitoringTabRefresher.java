/*
 * Puts the owner's defects panel into the session tabbed pane at an index computed from rights, a
 * setting and the licences, then revalidates the pane. It makes the same checks as the lifecycle
 * refresher plus one for right 723, starting from 10 instead of 9.
 */
package unnamed;

class MonitoringTabRefresher implements Runnable {
    final SessionDetailsPanel owner;

    MonitoringTabRefresher(SessionDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // tab index shifts down for every hidden tab placed before it
        int nbPanels = 10;
        if (!AppContext.hasRight(731)) {
            nbPanels--;
        }
        if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.hasRight(732)) {
            nbPanels--;
        }
        if (!AppContext.hasRight(726)) {
            nbPanels--;
        }
        if (!AppContext.hasRight(737)) {
            nbPanels--;
        }
        // Example: licence present, right 741 missing and every other right held gives 10 - 2 = 8.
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
        if (!AppContext.hasRight(727)) {
            nbPanels--;
        }
        // This is the one check that the lifecycle refresher lacks, so its tab lies between the
        // content tab and the defects tab.
        if (!AppContext.hasRight(723)) {
            nbPanels--;
        }
        owner.tabbedPane.setComponentAt(nbPanels, owner.defectsPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
