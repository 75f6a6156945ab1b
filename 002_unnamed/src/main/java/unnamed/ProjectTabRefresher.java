/*
 * Runnable that swaps the coverage panel of a StatisticsPanel2 into its tabbed pane and
 * revalidates the pane so the new component is laid out.
 */
package unnamed;

class ProjectTabRefresher implements Runnable {

    final StatisticsPanel2 owner;

    // CONSTRUCTORS
    ProjectTabRefresher(StatisticsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // the tab index moves one place left for each disabled module before it
        int tabNumber = 7;
        // The index starts at 7 and can fall to 1 when all six checked modules are disabled; with
        // only 613 disabled it is 6.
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


        owner.tabbedPane.setComponentAt(tabNumber, owner.coveragePanel.getPanel2());
        owner.tabbedPane.revalidate();
    }    
}
