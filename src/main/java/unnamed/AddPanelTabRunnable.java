/*
 * Puts real content into the owner's tabbed pane. The defects tabs, wrapped in a bordered panel,
 * go into tab 2 and the fixed-defects panel into tab 3, and then the pane is revalidated.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class AddPanelTabRunnable implements Runnable {
  final SutViewPanel owner;

  AddPanelTabRunnable(SutViewPanel owner_dp) {
    owner = owner_dp;
  }

  @Override
  public void run() {
    int index = 2;

    JPanel panTmp = new JPanel(new BorderLayout());
    panTmp.setBorder(AppContext.panelBorder);
    panTmp.add(owner.defectsTabs, BorderLayout.CENTER);

    owner.tabbedPane.setComponentAt(index, panTmp);
    owner.tabbedPane.setComponentAt(index+1, owner.fixedDefectsPanel
        .getPanel());

    owner.tabbedPane.revalidate();
  }
}
