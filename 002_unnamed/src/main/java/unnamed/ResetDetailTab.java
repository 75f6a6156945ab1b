/*
 * When run, it puts the owner's results view panel into tab index 1 of the owner's tabbed pane and
 * revalidates the pane.
 */
package unnamed;

class ResetDetailTab implements Runnable {

    final TreeFolderPanel owner;

    ResetDetailTab(TreeFolderPanel folderPanel) {
        this.owner = folderPanel;
    }

    @Override
    public void run() {
        owner.tabbedPane.setComponentAt(1, ((BasePanel) owner.resultsView).getPanel());
        owner.tabbedPane.revalidate();
    }
}
