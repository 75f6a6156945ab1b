/*
 * Scrolls the panel's step grid so its top-left 1×1 area is visible, bringing the view to the top.
 */
package unnamed;

import java.awt.Rectangle;

class ScrollToTopTask implements Runnable {
    final ProcedureEditorPanel target;

    ScrollToTopTask(final ProcedureEditorPanel panel) {
        this.target = panel; 
    }

    @Override
    public void run() {
        target.stepGrid.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
