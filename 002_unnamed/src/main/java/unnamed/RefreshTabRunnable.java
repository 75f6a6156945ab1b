/*
 * Puts the attachments view into the parent's tab pane at position 4, or at position 2 when the
 * user lacks right 308, then revalidates the tabs.
 */
package unnamed;

class RefreshTabRunnable implements Runnable {
    final ItemDetailsPanel6 parent;

    RefreshTabRunnable(ItemDetailsPanel6 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int tabIndex = 4;
        // without right 308 the tab sits two positions earlier
        if (!AppContext.hasRight(308)) {
            tabIndex = tabIndex - 2;
        }
        parent.tabs.setComponentAt(tabIndex, parent.attachmentsView.getView());
        parent.tabs.revalidate();
    }
}
