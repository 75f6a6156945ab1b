/*
 * Draws each stats cell of a tree table as a progress bar showing a coverage percentage. The row's
 * node is read from column 0 of the stored table, and its data supplies the percentage. Which data
 * field is used depends on the application-wide coverage source mode.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Custom renderer for stats view columns.
 */
public class RequirementCoverageCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle {
  public TreeTable table;
  private final RequirementTreeModel model;

  private final boolean showBars;



  // contructor
  public RequirementCoverageCellRenderer( TreeTable table, ObjectTableModel model, boolean showBars ) {
    super();

    this.table = table;

    // The model passed in must be a RequirementTreeModel, or the cast throws ClassCastException
    // when the renderer is built.
    this.model = (RequirementTreeModel)model;
    this.showBars = showBars;
  }


  @Override
  public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
    super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()" );
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected );
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus );
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- row       : " + row );
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- column    : " + column );

    RequirementNodeData nodeData = null;

    // The node is read from this.table, the stored table, not from the table argument; a row with
    // no node falls back to the plain label set up by the parent call above.
    SearchTreeNode currentNode = (SearchTreeNode)this.table.getValueAt( row, 0 );
    if ( currentNode != null ) {
      nodeData = (RequirementNodeData)currentNode.getUserObject();

      CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describeNode() );
    } else {
      return this;
    }

    // create the progress bar for this table cell
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ",
        "rendering cell at row=" + row + ", column=" + ( column ) );

    return createProgressBar( nodeData );
  }
  // getTableCellRendererComponent()


  private JProgressBar createProgressBar( RequirementNodeData nodeData ) {
    short percent = 0;

    // Mode 2 reads the node's kind. Mode 3 reads its state when specification lifecycle is
    // enabled, else its kind. Any other mode leaves the bar at 0.
    switch ( AppContext.coverageSourceMode ) {
      case 2:
          percent = nodeData.getKind();
          break;
      case 3:
          percent = AppContext.settings.isSpecificationInLifecycleEnabled() ? nodeData.getState() : nodeData.getKind();
          break;
      default:
          break;
    }


    JProgressBar progressBar = new JProgressBar( 0, 100 );
    progressBar.setForeground( IConstantsStyle.COLOR_BARCHART_COVERED_GOOD );
    progressBar.setStringPainted( true );
    // For example, 45 gives a bar filled to 45 out of 100 labelled "45%"; 0 or a negative value
    // leaves the bar empty with no text.
    if ( percent > 0 ) {
      progressBar.setValue( percent );
      progressBar.setString( percent + "%" );
    }
    else {
      progressBar.setStringPainted( false );
    }
    progressBar.setBorderPainted( false );

    return progressBar;
  } // createProgressBar()
}
