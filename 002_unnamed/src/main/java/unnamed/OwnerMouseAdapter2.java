/*
 * Mouse adapter holding a ReportChooserPanel owner; it overrides no mouse events.
 */
package unnamed;

import java.awt.event.MouseAdapter;

class OwnerMouseAdapter2 extends MouseAdapter
{
    final ReportChooserPanel owner;

    OwnerMouseAdapter2( ReportChooserPanel owner )
    {
        this.owner = owner;
    }
}
