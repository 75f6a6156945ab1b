package unnamed;

/**
 * Puts the attachments view into its tab, whose index depends on the enabled features
 */
class TabIndexUpdater implements Runnable {
    final DefectViewPanel owner;

    TabIndexUpdater(DefectViewPanel defectviewpanel) {
        owner = defectviewpanel;
    }

    @Override
    public void run() {
        // Index 6 holds when features 815, 807 and 809 are all enabled. Each disabled one lowers
        // it by one, so two disabled gives 4.
        int tabIndex = 6;
        if (!AppContext.hasRight(815)) tabIndex--;
        if (!AppContext.hasRight(807)) tabIndex--;
        if (!AppContext.hasRight(809)) tabIndex--;
        owner.tabbedPane.setComponentAt(tabIndex, owner.attachmentsView.getPanel());
        owner.tabbedPane.revalidate();
    }
}
