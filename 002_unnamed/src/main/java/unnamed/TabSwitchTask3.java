/*
 * Runnable that puts the owner's attachments panel into one tab of its tabbed pane and revalidates
 * it. The tab index starts at 6 and drops by one for each of features 815, 807 and 809 that is
 * disabled; with two disabled, the index is 4.
 */
package unnamed;

class TabSwitchTask3 implements Runnable {

  final ItemDetailsPanel12 owner;

  TabSwitchTask3(ItemDetailsPanel12 externalRef) {
    owner = externalRef;
  }

  @Override
  public void run() {
    // the tab index shifts down for each disabled feature
    int index = 6;
    if (!MainApp.isFeatureEnabled(815)) { index--; }
    if (!MainApp.isFeatureEnabled(807)) { index--; }
    if (!MainApp.isFeatureEnabled(809)) { index--; }

    owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel.getPanel2());
    owner.tabbedPane.revalidate();
  }

}
