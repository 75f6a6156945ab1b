/*
 * Mouse adapter that keeps a reference to its report panel and overrides no mouse callbacks.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class MouseHandlerAdapter extends MouseAdapter {

    final RequirementReportPanel owner;

    MouseHandlerAdapter(RequirementReportPanel owner) {
        this.owner = owner;
    }

}
