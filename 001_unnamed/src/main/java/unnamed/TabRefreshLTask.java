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
        if (!AppContext.isFeatureEnabled(731)) {
            results_index--;
        }
        if (!AppContext.settings.isSpecificationInLifecycleEnabled() || !AppContext.isFeatureEnabled(732)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(730)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(726)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(737)) {
            results_index--;
        }
        // A missing MONITORING group removes 3 tabs, the same as 740 and 741 both being off.
        if (AppContext.featureTabs.get("MONITORING") == null) {
            results_index -= 3;
        } else {
            if (!AppContext.isFeatureEnabled(740)) {
                results_index--;
            }
            if (!AppContext.isFeatureEnabled(741)) {
                results_index -= 2;
            }
        }
        if (!AppContext.isFeatureEnabled(727)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(723)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(725)) {
            results_index--;
        }
        if (!AppContext.isFeatureEnabled(729)) {
            results_index--;
        }
        // Same counting as the attachments refresh without the 724 check: 13 with everything
        // shown, 1 with all twelve tabs hidden.
        owner.tabbedPane.setComponentAt(results_index, owner.resultsPanel);
        owner.tabbedPane.revalidate();
    }
}
