/*
 * Mouse adapter that only stores its owning SutReportPanel and handles no events.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class ClickAdapter extends MouseAdapter {

    final SutReportPanel owner;

    ClickAdapter(SutReportPanel owner1) {
        super();
        owner = owner1;
    }
}
