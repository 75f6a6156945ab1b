/*
 * Runnable that installs the owner's defects panel as the component of tab 2 and revalidates the
 * tab pane.
 */
package unnamed;

class ReplaceTabAtTwoTask implements Runnable {

  final RequirementContext owner;

  ReplaceTabAtTwoTask(final RequirementContext requirementContext) {
    this.owner = requirementContext;
  }

  @Override
  public void run() {
    owner.tabs.setComponentAt(2, owner.defectsPanel.getPanel2());
    owner.tabs.revalidate();
  }
}
