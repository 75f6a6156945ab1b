/*
 * Puts the owner's summary view panel into tab 2 of the owner's tabs and revalidates them.
 */
package unnamed;

class ResultTabRefresher implements Runnable {
    final ExternalDefectDetailsPanel owner;
    ResultTabRefresher(ExternalDefectDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tabs.setComponentAt(2, owner.summaryView.getPanel());
        owner.tabs.revalidate();
    }
}
