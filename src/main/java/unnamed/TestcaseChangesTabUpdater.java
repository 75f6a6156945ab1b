/*
 * Puts the changes panel into its tab and revalidates the tab pane.
 */
package unnamed;

class TestcaseChangesTabUpdater implements Runnable
{
  final EditorTabsPanel owner;

  TestcaseChangesTabUpdater(EditorTabsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // The index starts at 6 and drops by one for each missing right among 632, 635 and 617;
    // lacking all three gives 3.
    int tabIndex = 6;
    if (!AppContext.hasRight(632)) {
      tabIndex--;
    }
    if (!AppContext.hasRight(635)) {
      tabIndex--;
    }
    if (!AppContext.hasRight(617)) {
      tabIndex--;
    }

    owner.tabs.setComponentAt(tabIndex, owner.changes.getPanel());
    owner.tabs.revalidate();
  }
}
