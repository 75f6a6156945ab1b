package unnamed;

class TabSwitchTask3 implements Runnable {
	final Task owner;

	TabSwitchTask3( Task task1 ) {
		super();
		owner = task1;
	}

	@Override
	public void run() {
            owner.tabs.setComponentAt(1,owner.attachmentsPanel.getPanel());
            owner.tabs.revalidate();
        }
}
