/*
 * Puts the calendar panel into the first tab of the owner's tabbed pane and relayouts it.
 */
package unnamed;

class UpdateFirstTabTask implements Runnable
{
  final TabbedItemPanel owner;

  UpdateFirstTabTask(TabbedItemPanel parent)
  {
    this.owner=parent;
  }

  @Override
  public void run()
  {
    this.owner.tabbedPane.setComponentAt(0, owner.calendarPanel.getPanel());
    this.owner.tabbedPane.revalidate();
  }
}
