/*
 * Runnable that puts the defects panel of a StatisticsPanel2 into its tabbed pane, at an index
 * lowered by the disabled modules, and revalidates the pane.
 */
package unnamed;

class MetricsTabRefresher implements Runnable {

    final StatisticsPanel2 owner;

    MetricsTabRefresher(StatisticsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // the tab index moves one place left for each disabled module before it
        int tabNumber = 8;
        // Starting from 8, each of the six checks can remove one; with only 611 and 635 disabled,
        // the panel goes to tab 6.
        if (!AppContext.isEnabled(613)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(611)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(619)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(607)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(635)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(632)) {
            tabNumber--;
        }
        owner.tabbedPane.setComponentAt(tabNumber, owner.defectsPanel.getPanel2());
        owner.tabbedPane.revalidate();
    }
}
