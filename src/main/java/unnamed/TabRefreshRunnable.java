/*
 * Runnable that puts the owner's procedure view panel into tab 1 and revalidates the tabbed pane.
 */
package unnamed;

class TabRefreshRunnable implements Runnable {

    final CreateTestcasePanel owner;

    TabRefreshRunnable(CreateTestcasePanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Tab index 1 must already exist in owner.tabs, or setComponentAt throws
        // IndexOutOfBoundsException.
        owner.tabs.setComponentAt(1, owner.procedureView.getPanel());
        owner.tabs.revalidate();
    }
}
