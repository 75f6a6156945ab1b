/*
 * Puts the attachments panel into its tab and revalidates the tab pane.
 */
package unnamed;

class TestcaseAttachmentsTabUpdater implements Runnable
{
  final EditorTabsPanel owner;

  TestcaseAttachmentsTabUpdater(EditorTabsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // The index starts at 4 and drops by one for each missing right among 632 and 635; lacking
    // both gives 2.
    int tabIndex = 4;
    if (!AppContext.hasRight(632)) {
      tabIndex--;
    }
    if (!AppContext.hasRight(635)) {
      tabIndex--;
    }

    owner.tabs.setComponentAt(tabIndex, owner.attachments.getPanel());
    owner.tabs.revalidate();
  }
}
