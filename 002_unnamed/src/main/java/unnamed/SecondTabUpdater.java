/*
 * Runnable that puts the owner's statistics view panel into tab 0, then revalidates the tabs.
 */
package unnamed;

class SecondTabUpdater implements Runnable {
  final ObjectDetailsPanel owner;

  SecondTabUpdater (ObjectDetailsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run () {
    this.owner.tabs.setComponentAt (0, this.owner.statisticsView.getPanel ());
    this.owner.tabs.revalidate ();
  }
}
