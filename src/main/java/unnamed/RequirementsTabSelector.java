/*
 * Runs as a task that puts the velocity panel into the tab at index three, minus one for each of
 * rights 1156 and 1158 the user lacks.
 */
package unnamed;

class RequirementsTabSelector implements Runnable {
    final SprintPanel tabView;

    RequirementsTabSelector(SprintPanel tabView) {
        this.tabView = tabView;
    }

    @Override
    public void run() {
        int nbOfActiveTabs = 3;

        if (!AppContext.hasRight(1156))
            nbOfActiveTabs--;
        if (!AppContext.hasRight(1158))
            nbOfActiveTabs--;

        // The cast requires velocityPanel to be a NodeSubPanel at run time.
        tabView.tabbedPane.setComponentAt(nbOfActiveTabs, ((NodeSubPanel) tabView.velocityPanel).getPanel());
        tabView.tabbedPane.revalidate();


    }
}
