/*
 * Runnable that puts the host's coverage panel component into tab index 1 and revalidates the tab
 * pane.
 */
package unnamed;

class FirstTabRefresher3
  implements Runnable
{
  final ItemDetailsPanel2 tabHost;

  FirstTabRefresher3(ItemDetailsPanel2 tabHost)
  {
    this.tabHost = tabHost;
  }

  @Override
  public void run()
  {
    tabHost.tabs.setComponentAt(1, tabHost.coveragePanel.getPanel());
    tabHost.tabs.revalidate();  
  }
}
