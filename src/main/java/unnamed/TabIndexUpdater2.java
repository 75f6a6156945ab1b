package unnamed;

class TabIndexUpdater2 implements Runnable
{
  final EditorTabsPanel owner;

  TabIndexUpdater2(EditorTabsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // The index is fixed, with no permission check shifting it.
    owner.tabs.setComponentAt(2, owner.params.getPanel());
    owner.tabs.revalidate();
  }
}
