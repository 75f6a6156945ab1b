/*
 * Installs the owner's attachments panel as the content of one tab in its tabbed pane and
 * revalidates the pane. The target index depends on AppContext.hasRight(308).
 */
package unnamed;

class UpdateSutAttachmentsTabRunnable implements Runnable {
  final SutViewPanel owner;

  UpdateSutAttachmentsTabRunnable(SutViewPanel owner_dp) {
    owner = owner_dp;
  }

  @Override
  public void run() {
    // without privilege 308 the attachments tab sits two places earlier
    int index = 4;
    if(!AppContext.hasRight(308)){
    	index = 2;
    }
    
    owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel
        .getPanel());
    owner.tabbedPane.revalidate();
  }
}
