package unnamed;

class TabSwitchTask3 implements Runnable {
	final TaskDetailsPanel owner;

	TabSwitchTask3( TaskDetailsPanel task1 ) {
		super();
		owner = task1;
	}

	@Override
	public void run() {
            owner.tabs.setComponentAt(1,owner.attachmentsPanel.getPanel());
            owner.tabs.revalidate();
        }
}
