/*
 * Places the owner's results panel into its tab. The index starts from 13 and drops once for each
 * hidden tab ahead of it, judged by rights, the lifecycle setting and the MONITORING license. The
 * base and these deductions must follow the tabs actually in tabbedPane, or setComponentAt
 * replaces a different tab.
 */
package unnamed;

class TabRefreshLTask implements Runnable {
    final SessionDetailsPanel owner;

    TabRefreshLTask(SessionDetailsPanel sessionDetailsPanel) {
        this.owner = sessionDetailsPanel;
    }

    @Override
    public void run() {
        // the tab index shifts down for every optional tab that is not shown
        int results_index = 13;
        if (!AppContext.hasRight(731)) {
            results_index--;
        }
        // One position is lost if either the lifecycle setting is off or right 732 is missing.
        if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.hasRight(732)) {
            results_index--;
        }
        if (!AppContext.hasRight(730)) {
            results_index--;
        }
        if (!AppContext.hasRight(726)) {
            results_index--;
        }
        if (!AppContext.hasRight(737)) {
            results_index--;
        }
        if (AppContext.enabledLicenses.get("MONITORING") == null) {
            results_index -= 3;
        } else {
            if (!AppContext.hasRight(740)) {
                results_index--;
            }
            if (!AppContext.hasRight(741)) {
                results_index -= 2;
            }
        }
        if (!AppContext.hasRight(727)) {
            results_index--;
        }
        if (!AppContext.hasRight(723)) {
            results_index--;
        }
        if (!AppContext.hasRight(725)) {
            results_index--;
        }
        if (!AppContext.hasRight(729)) {
            results_index--;
        }
        // The deductions total 12 at most, so the index never falls below 1. With the license
        // absent and every right held, it is 10.
        owner.tabbedPane.setComponentAt(results_index, owner.resultsPanel);
        owner.tabbedPane.revalidate();
    }
}
