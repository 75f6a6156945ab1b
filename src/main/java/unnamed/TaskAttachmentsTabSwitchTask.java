/*
 * Puts the task's attachments panel into tab 1 of the owner's tab pane and revalidates the tab
 * pane so the new layout is applied.
 */
package unnamed;

class TaskAttachmentsTabSwitchTask implements Runnable {
	final TaskDetailsPanel owner;

	TaskAttachmentsTabSwitchTask( TaskDetailsPanel task1 ) {
		super();
		owner = task1;
	}

	@Override
	public void run() {
            owner.tabs.setComponentAt(1,owner.attachmentsPanel.getPanel());
            owner.tabs.revalidate();
        }
}
