/*
 * Runnable that installs the owner's coverage panel as the component of tab 1 and revalidates the
 * tab pane.
 */
package unnamed;

class ReplaceTabAtOneTask implements Runnable {

	final RequirementContext owner;

	ReplaceTabAtOneTask(final RequirementContext requirementContext) {
		this.owner = requirementContext;
	}

	@Override
	public void run() {
		owner.tabs.setComponentAt(1, owner.coveragePanel.getPanel2());
		owner.tabs.revalidate();
	}
}
