/*
 * Runnable that puts the owner's content panel into tab index 1 and revalidates the tab pane.
 */
package unnamed;

class TabRevalidator implements Runnable {

  final CampaignDetailsPanel owner;

  TabRevalidator (CampaignDetailsPanel owner) {
     this.owner = owner;
  }

  @Override
  public void run() {

     owner.tabs.setComponentAt( 1, owner.contentPanel );
     owner.tabs.revalidate();

  }
 
}
