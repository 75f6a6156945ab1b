package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Base for mouse listeners that call back into their ReportChoicePanel. It adds no handlers
 * itself.
 */
class OwnerMouseListener extends MouseAdapter {

  /**
   *   a back pointer to the owner panel
   */
  final ReportChoicePanel owner;
  
  /**
   *   creates the mouse listener
   *   @param    source          a back pointer to the owner panel
   */
  OwnerMouseListener(ReportChoicePanel source) { super(); owner = source; }
  
}
