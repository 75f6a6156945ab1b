/*
 * Keeps its owner panel but overrides no MouseAdapter method, so it handles no events.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class TableMouseForwarder2 extends MouseAdapter {

    final DefectReportPanel owner;

    TableMouseForwarder2(final DefectReportPanel owner) {
        super();
        this.owner = owner;
    }
}
