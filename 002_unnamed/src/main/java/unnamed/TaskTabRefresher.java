/*
 * Runnable that replaces one tab of a StatisticsPanel2's tabbed pane with its attachments panel
 * and revalidates the pane.
 */
package unnamed;

class TaskTabRefresher implements Runnable {

    final StatisticsPanel2 owner;

    TaskTabRefresher(StatisticsPanel2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        // the tab index moves one place left for each disabled module before it
        int tabNumber = 9;
        // Seven modules are checked here: 610 plus the six that the metrics and project refreshers
        // also test. The start value 9 can therefore drop to 2 at the lowest; with only 610
        // disabled it is 8.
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
        owner.tabbedPane.setComponentAt(tabNumber, owner.attachmentsPanel.getPanel2());
        owner.tabbedPane.revalidate();        
    }    
}
