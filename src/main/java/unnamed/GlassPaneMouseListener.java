package unnamed;

import java.awt.event.MouseAdapter;

/**
 * A <code>MouseListener</code> with empty handlers.
 */
final class GlassPaneMouseListener extends MouseAdapter
{
} //end of GlassPaneMouseListener
