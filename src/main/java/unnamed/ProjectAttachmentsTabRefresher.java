/*
 * Runnable that puts the owner's attachments panel at tab index 2, or at index 1 without right
 * 1109, then revalidates the tab pane.
 */
package unnamed;

class ProjectAttachmentsTabRefresher implements Runnable {
    final TabbedProjectPanel owner;

    ProjectAttachmentsTabRefresher(TabbedProjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int off = 2;
        if (!AppContext.hasRight((int) 1109)) {
            off -= 1;
        }
        owner.tabs.setComponentAt(off, owner.attachmentsPanel.getPanel());
        owner.tabs.revalidate();
    }
}
