package unnamed;

import java.awt.event.MouseAdapter;

/**
 *  Mouse adapter bound to a report panel
 */
class PanelMouseAdapter extends MouseAdapter {

    // Data members
    final ReportPanel owner;

    /**
     *  Constructor for the PanelMouseAdapter object
     *
     *@param  owner  The (enclosing) owner of this class
     */
    PanelMouseAdapter(ReportPanel owner) {
        // No MouseAdapter method is overridden, so every mouse event is ignored. Only the owner is
        // kept.
        this.owner = owner;
    }
}
