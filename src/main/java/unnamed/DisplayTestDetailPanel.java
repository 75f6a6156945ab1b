/*
 * Builds a panel with a toolbar above a list of test results spanning the given first and last
 * result nodes. The toolbar receives a flag array filled from the current user's rights, and
 * getDetailPanel exposes the list for callers.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class DisplayTestDetailPanel extends NodeSubPanel implements AppConstants, IConstants, IConstantsResults
{
   private final ToolbarPanel  toolbar;
   ListPanel detailPanel;

   public DisplayTestDetailPanel( BaseNodePanel owner, Node firstTestResult, Node lastTestResult )
   {
     super( owner );
     CTraceUtils.trace( (short) 3, true, "[disp test det ]  ", "disp panel list constructed" );

     // All seventeen slots start at zero, and each granted right adds a single-bit value to one
     // slot, so a user holding none of these rights passes all zeros.
     long[] flags = new long[17];

	 if ( AppContext.hasRight( 210 ) ) { flags[ 6] += 524288L; }

     if ( AppContext.hasRight( 232 ) ) { flags[ 8] += 1048576L; }

     if ( AppContext.hasRight( 209 ) ) { flags[11] += 2L; }

     toolbar = new ToolbarPanel(
       this,
       flags
     );

     detailPanel = new ListPanel( owner, null, firstTestResult, lastTestResult );

     panel = new JPanel( new BorderLayout() );

     panel.setBorder( AppContext.panelBorder );

     panel.add( toolbar.getToolBar(), BorderLayout.NORTH );
     panel.add( detailPanel.getPanel(), BorderLayout.CENTER );
   }


   public ListPanel getDetailPanel()
   {
     return detailPanel;
   }
}
