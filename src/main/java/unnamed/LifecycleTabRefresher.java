/*
 * Puts the owner's content panel into the session tabbed pane at an index computed from the user's
 * rights, a setting and the licences, then revalidates the pane. The start value 9 is lowered for
 * each earlier tab that those checks hide.
 */
package unnamed;

class LifecycleTabRefresher implements Runnable {
    final SessionDetailsPanel owner;

    LifecycleTabRefresher(SessionDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // tab index shifts down for every hidden tab placed before it
        int nbPanels = 9;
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
        // Without the MONITORING licence three earlier tabs are absent together; with it, missing
        // right 740 removes one and missing right 741 removes two. For example, no licence and
        // every right held gives 9 - 3 = 6.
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
        // setComponentAt replaces the component at that index and throws IndexOutOfBoundsException
        // if the pane has fewer tabs.
        owner.tabbedPane.setComponentAt(nbPanels, owner.contentPanel);
        owner.tabbedPane.revalidate();
    }
}
