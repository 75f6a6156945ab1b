/*
 * Puts the statistics panel into the first tab of the owner's tabbed pane and relayouts it.
 */
package unnamed;

class UpdateSecondTabTask implements Runnable
{
  final TabbedItemPanel owner;

  UpdateSecondTabTask(TabbedItemPanel parent)
  {
    this.owner=parent;
  }

  @Override
  public void run()
  {
    this.owner.tabbedPane.setComponentAt(0, owner.statisticsPanel.getPanel());
    this.owner.tabbedPane.revalidate();
  }
}
