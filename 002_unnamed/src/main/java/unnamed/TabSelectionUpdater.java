/*
 * Runnable that finds the results tab's index in a campaign session panel, puts resultsPanel there
 * and revalidates the tab pane. Starting from 13, each disabled feature removes one position, and
 * feature 732 also counts as disabled when specification in lifecycle is off.
 */
package unnamed;

class TabSelectionUpdater implements Runnable {

  final CampaignSessionPanel panel;

  TabSelectionUpdater (CampaignSessionPanel panel) {
     this.panel = panel;
  }

  @Override
  public void run() {

     // compute the tab index from the enabled features
     int pos = 13;

     if ( !AppContext.isEnabled(731) ) {
        pos--;
     }

     if ( !AppContext.settings.isSpecificationInLifecycleEnabled()    ||
          !AppContext.isEnabled(732)                                    ) {
        pos--;
     }

     if ( !AppContext.isEnabled(730) ) {
        pos--;
     }

     if ( !AppContext.isEnabled(726) ) {
        pos--;
     }

     if ( !AppContext.isEnabled(737) ) {
        pos--;
     }

     // A missing MONITORING module removes three positions; otherwise a disabled 740 removes one
     // and a disabled 741 removes two. For example, with the module absent, 731 disabled and
     // everything else on, the index is 13 - 1 - 3 = 9.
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

     if ( !AppContext.isEnabled(723) ) {
        pos--;
     }

     if ( !AppContext.isEnabled(725) ) {
        pos--;
     }

     if ( !AppContext.isEnabled(729) ) {
        pos--;
     }

     // replace the tab content
     panel.tabbedPane.setComponentAt( pos, panel.resultsPanel );
     panel.tabbedPane.revalidate();

  }

}
