/*
 * When run, it puts the owner's statistics panel into tab index 1 of the owner's tabbed pane and
 * then revalidates the pane.
 */
package unnamed;

class ShowDetailTabLater implements Runnable {

    final TreeFolderPanel owner;

    ShowDetailTabLater(TreeFolderPanel folderPanel) {
        this.owner = folderPanel;
    }

    @Override
    public void run() {
        owner.tabbedPane.setComponentAt(1, owner.statistics.getPanel());
        owner.tabbedPane.revalidate();
    }
}
