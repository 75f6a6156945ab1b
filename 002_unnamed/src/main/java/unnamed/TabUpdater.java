/*
 * Runnable that puts the campaign session's attachments panel into its tab slot. It works out the
 * slot index from the permissions and modules that decide which earlier tabs exist, starting from
 * 14 and subtracting one for each tab that is absent.
 */
package unnamed;

class TabUpdater
   implements Runnable {

   final CampaignSessionPanel mainWindow;

   TabUpdater(CampaignSessionPanel mainWindow) {
      this.mainWindow = mainWindow;
   }

   @Override
   public void run() {
      // index of the attachments tab, lowered for each tab that is not shown
      int n = 14;

      if (!Globals.isAllowed(731)) {
         n--;
      }

      if (!Globals.settings.isSpecificationInLifecycleEnabled() || !Globals.isAllowed(732)) {
         n--;
      }

      if (!Globals.isAllowed(730)) {
         n--;
      }

      if (!Globals.isAllowed(726)) {
         n--;
      }

      if (!Globals.isAllowed(737)) {
         n--;
      }

      // Without the MONITORING module three tabs are absent; with the module, permission 740
      // controls one tab and 741 controls two.
      if (Globals.modules.get("MONITORING") == null) {
         n -= 3;
      } else {
         if (!Globals.isAllowed(740)) {
            n--;
         }

         if (!Globals.isAllowed(741)) {
            n -= 2;
         }
      }

      if (!Globals.isAllowed(727)) {
         n--;
      }

      if (!Globals.isAllowed(723)) {
         n--;
      }

      if (!Globals.isAllowed(725)) {
         n--;
      }

      if (!Globals.isAllowed(729)) {
         n--;
      }

      if (!Globals.isAllowed(724)) {
         n--;
      }

      // For example, with every permission granted but no MONITORING module, n is 14 - 3 = 11.
      // revalidate then lays the pane out again after the swap.
      mainWindow.tabbedPane.setComponentAt(n, mainWindow.attachmentsPanel);
      mainWindow.tabbedPane.revalidate();
   }
}
