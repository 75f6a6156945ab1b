/*
 * Routes closing of the dialog window to the session panel's cancel(), so closing it from the
 * window frame runs the same path as the cancel button.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DialogCloseAdapter
      extends WindowAdapter {

   final DialogActions dialog;
   private final ExploratorySessionPanel cancelTarget;

   public DialogCloseAdapter(DialogActions dialog, ExploratorySessionPanel target) {
      this.dialog = dialog;
      cancelTarget = target;
   }

   // Handler for window closing events. 
   @Override
   public void windowClosing(WindowEvent e) {
      CTraceUtils.trace((short) 2, true, "[actions       ]  ", "redirecting dialog close event to cancel()...");
      cancelTarget.cancel();
   }
}
