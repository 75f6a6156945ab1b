/*
 * Runs as a task that puts the attachments panel into the tab at index four, minus one for each of
 * rights 1156, 1158 and 1160 the user lacks, then revalidates the tabbed pane.
 */
package unnamed;

class ExtendedTabSelector implements Runnable {
    final SprintPanel tabView;

    ExtendedTabSelector(SprintPanel tabView) {
        this.tabView = tabView;
    }

    @Override
    public void run() {
        int nbOfActiveTabs = 4;

        if (!AppContext.hasRight(1156))
            nbOfActiveTabs--;
        if (!AppContext.hasRight(1158))
            nbOfActiveTabs--;
        if (!AppContext.hasRight(1160))
            nbOfActiveTabs--;

        tabView.tabbedPane.setComponentAt(nbOfActiveTabs, tabView.attachmentsPanel.getPanel());
        tabView.tabbedPane.revalidate();


    }
}
