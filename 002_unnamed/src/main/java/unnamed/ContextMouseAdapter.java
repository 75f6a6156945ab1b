/*
 * Mouse adapter that keeps a report panel reference and overrides no mouse events itself.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class ContextMouseAdapter extends MouseAdapter {

    final SpecificationReportPanel context;

    ContextMouseAdapter(SpecificationReportPanel context) {
        super();

        this.context = context;
    }
}
