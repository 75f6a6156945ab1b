package unnamed;

/**
 * Implements refresh of given tab attachments panel.
 */
class TabRefresher4 implements Runnable {

    final ItemDetailsPanel2 host;

    TabRefresher4(ItemDetailsPanel2 context) {
        host = context;
    }

    public void run() {
        int tabIndex = 3;
        // the tab sits one position earlier without this privilege
        if (!AppContext.hasPrivilege(511)) {
            tabIndex--;
        }
        // Swap in the panel, then revalidate so the tab lays itself out again.
        host.tabs.setComponentAt(tabIndex, host.attachmentsPanel.getPanel2());
        host.tabs.revalidate();
    }

}
