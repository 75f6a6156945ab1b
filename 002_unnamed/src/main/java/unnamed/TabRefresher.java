/*
 * Runnable that puts the CompanyPanel's attachments panel into tab 1 and revalidates the tab pane.
 */
package unnamed;

class TabRefresher implements Runnable {
   final CompanyPanel dialog;

   TabRefresher(CompanyPanel dialog) {
      this.dialog = dialog;
   }

   @Override
   public void run() {
      dialog.tabs.setComponentAt(1, dialog.attachmentsPanel.getPanel2());
      dialog.tabs.revalidate();
   }
}
