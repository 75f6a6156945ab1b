/*
 * Runnable that places the changes panel of a StatisticsPanel2 into its tabbed pane, with the tab
 * index computed from which modules are enabled.
 */
package unnamed;

class ResourceTabRefresher implements Runnable {

    final StatisticsPanel2 owner;

    ResourceTabRefresher(StatisticsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // the tab index moves one place left for each disabled module before it
        int tabNumber = 11;
        // Eight checks can lower the start value of 11 to as little as 3; with only 610 and 632
        // disabled it becomes 9.
        if (!AppContext.isEnabled(617)) {
            tabNumber--;
        }

        if (!AppContext.isEnabled(610)) {
            tabNumber--;
        }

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
        
        owner.tabbedPane.setComponentAt(tabNumber, owner.changesPanel.getPanel2());
        owner.tabbedPane.revalidate();
    }
}
