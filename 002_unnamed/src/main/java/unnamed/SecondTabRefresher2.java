/*
 * Runnable that puts the host's defects panel component into tab index 2 and revalidates the tab
 * pane.
 */
package unnamed;

class SecondTabRefresher2
  implements Runnable
{
  final ItemDetailsPanel2 tabHost;
  
  SecondTabRefresher2(ItemDetailsPanel2 tabHost)
  {
    this.tabHost = tabHost;
  }

  @Override
  public void run()
  {
    tabHost.tabs.setComponentAt(2, tabHost.defectsPanel.getPanel());
    tabHost.tabs.revalidate();  
  }
}
