/*
 * Fills two existing tabs of the parent's tab pane: position 2 gets a new bordered panel wrapping
 * the defects tabs, position 3 gets the fixed-defects view, and revalidate then lays them out
 * again.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class AddTabRunnable implements Runnable {
    final ItemDetailsPanel6 parent;

    AddTabRunnable(ItemDetailsPanel6 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int tabIndex = 2;

        JPanel filterDefectsPane = new JPanel(new BorderLayout());
        filterDefectsPane.setBorder(AppContext.defaultBorder);
        filterDefectsPane.add(parent.defectsTabs, BorderLayout.CENTER);
        parent.tabs.setComponentAt(tabIndex, filterDefectsPane);

        parent.tabs.setComponentAt((tabIndex + 1), parent.fixedDefectsHolder.getView());

        parent.tabs.revalidate();

    }
}
