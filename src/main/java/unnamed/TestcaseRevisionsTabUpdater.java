/*
 * Puts the revisions panel into its tab and revalidates the tab pane.
 */
package unnamed;

class TestcaseRevisionsTabUpdater implements Runnable
{
  final EditorTabsPanel owner;

  TestcaseRevisionsTabUpdater(EditorTabsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // The index starts at 5 and drops by one for each missing right among 632, 635 and 617, so it
    // is always one below the changes tab's index; lacking only 617 gives 4.
    int tabIndex = 5;
    if (!AppContext.hasRight(632)) {
      tabIndex--;
    }
    if (!AppContext.hasRight(635)) {
      tabIndex--;
    }
    if (!AppContext.hasRight(617)) {
      tabIndex--;
    }
    owner.tabs.setComponentAt(tabIndex, owner.revisions.getPanel());
    owner.tabs.revalidate();
  }
}
