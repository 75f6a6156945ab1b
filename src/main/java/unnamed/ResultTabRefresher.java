package unnamed;

/**
 * Puts the owner's summary view into tab 2, which must already exist, then revalidates so the
 * layout updates.
 */
class ResultTabRefresher implements Runnable {
    final ItemDetailsPanel6 owner;
    ResultTabRefresher(ItemDetailsPanel6 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tabs.setComponentAt(2, owner.summaryView.getPanel());
        owner.tabs.revalidate();
    }
}
