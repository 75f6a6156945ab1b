/*
 * Places the owner's requirements panel into its tab. The index starts from 7 and drops by one for
 * each tab ahead of it that is hidden by a missing right or a missing MONITORING license.
 */
package unnamed;

class TabRefreshGTask
        implements Runnable {
    final SessionDetailsPanel owner;

    TabRefreshGTask(SessionDetailsPanel sessionDetailsPanel) {
        this.owner = sessionDetailsPanel;
    }

    @Override
    public void run() {
        // the tab index shifts down for every optional tab that is not shown
        int requirements_index = 7;
        if (!AppContext.hasRight(726)) {
            requirements_index--;
        }
        if (!AppContext.hasRight(737)) {
            requirements_index--;
        }
        // Without the license, three positions go at once. With it, a missing right 740 costs one
        // position and a missing 741 costs two. For example, no license and no right 727 gives 7 -
        // 3 - 1 = 3.
        if (AppContext.enabledLicenses.get("MONITORING") == null) {
            requirements_index -= 3;
        } else {
            if (!AppContext.hasRight(740)) {
                requirements_index--;
            }
            if (!AppContext.hasRight(741)) {
                requirements_index -= 2;
            }
        }
        if (!AppContext.hasRight(727)) {
            requirements_index--;
        }
        owner.tabbedPane.setComponentAt(requirements_index, owner.requirementsPanel.getPanel());
        owner.tabbedPane.revalidate();
    }
}
