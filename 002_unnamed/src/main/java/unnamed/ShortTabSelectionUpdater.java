/*
 * Runnable that finds the requirements tab's index in a campaign session panel, puts the
 * requirements panel's tab component there and revalidates the tab pane. The index starts at 7 and
 * drops by one for each disabled feature among 726, 737 and 727.
 */
package unnamed;

class ShortTabSelectionUpdater implements Runnable {

  final CampaignSessionPanel panel;

  ShortTabSelectionUpdater (CampaignSessionPanel panel) {
     this.panel = panel;
  }

  @Override
  public void run() {

     // compute the tab index from the enabled features
     int pos = 7;

     if ( !AppContext.isEnabled(726) ) {
        pos--;
     }

     if ( !AppContext.isEnabled(737) ) {
        pos--;
     }

     // With no MONITORING module three positions go at once and 740 and 741 are not checked, so
     // with everything else enabled the index is 4.
     if ( AppContext.modules.get("MONITORING") == null ) {
        pos -= 3;
     } else {
        if ( !AppContext.isEnabled(740) ) {
           pos--;
        }

        if ( !AppContext.isEnabled(741) ) {
           pos -= 2;
        }
     }

     if ( !AppContext.isEnabled(727) ) {
        pos--;
     }

     // replace the tab content
     panel.tabbedPane.setComponentAt( pos, panel.requirementsPanel.getTabComponent() );
     panel.tabbedPane.revalidate();

  }

}
