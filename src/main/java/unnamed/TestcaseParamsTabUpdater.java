/*
 * Puts the params panel into tab 2, a fixed index that no rights check shifts, and revalidates the
 * tab pane.
 */
package unnamed;

class TestcaseParamsTabUpdater implements Runnable
{
  final EditorTabsPanel owner;

  TestcaseParamsTabUpdater(EditorTabsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.tabs.setComponentAt(2, owner.params.getPanel());
    owner.tabs.revalidate();
  }
}
