/*
 * Runnable that puts the attachments panel into tab 3 of the owner's tabs, or into tab 2 when
 * permission 410 is denied, then revalidates.
 */
package unnamed;

class ReplaceLastTabTask implements Runnable {

  final RequirementContext owner;

  ReplaceLastTabTask(final RequirementContext requirementContext) {
    this.owner = requirementContext;
  }

  @Override
  public void run() {
    int i = 3;
    if (!AppContext.isAllowed(410)) {
      i--;
    }
    owner.tabs.setComponentAt(i, owner.attachmentsPanel.getPanel2());
    owner.tabs.revalidate();
  }
}
