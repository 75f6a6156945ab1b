package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer which displays the statistics
 * of a node as a progress bar.
 */
public class StatsCellRenderer5
  extends DefaultTableCellRenderer
  implements IConstantsStyle
            ,AppConstants
{
  /**
   * the table that we render it for
   */
  public NodeTableModel table;

  /**
   * the stats tree model which
   * contains the nodes to render
   */
  private final SutTreeModel statsNode;

  /**
   * whether to show coverage or not
   */
  private final boolean showCoverage;

  /**
   * construct a new renderer.
   *
   * @param inputTable    the table for which we are rendering
   * @param inputNode     the main node which holds statistics
   * @param showCoverage  true if we show coverage
   */
  public StatsCellRenderer5( final NodeTableModel inputTable
                           , final ConfigurableTableModel inputNode
                           , final boolean showCoverage)
  {

    table = inputTable;
    // The model passed in must be a SutTreeModel, or this cast throws ClassCastException.
    statsNode = (SutTreeModel) inputNode;
    this.showCoverage = showCoverage;
  }

  /**
   * Returns the component used for drawing the cell.
   * This method is used to configure the renderer
   * appropriately before drawing.
   */
  @Override
  public Component getTableCellRendererComponent( JTable pTable
                                                , Object value
                                                , boolean isSelected
                                                , boolean hasFocus
                                                , int row
                                                , int column)
  {
    super.getTableCellRendererComponent(pTable
          , value, isSelected, hasFocus, row, column);

    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- isSelected: "+isSelected);
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- hasFocus  : "+hasFocus);
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- row       : "+row);
    CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- column    : "+column);

    // Retrieve node
    FilterableTreeNode node = (FilterableTreeNode)table.getValueAt(row, 0);
    JProgressBar progressbar = null;
    if(node != null)
    {
      // Retrieve node data
      SutNodeData nodeData = (SutNodeData)node.getUserObject();

      CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "- node      : "+nodeData.describe());

      // render cell
      CTraceUtils.trace( (short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);
      // A new bar is built for every cell painted.
      progressbar = createProgressBar(nodeData);
    }

    // With no node in column 0, the default label already set up by the super call is drawn
    // instead.
    return ((progressbar != null) ? progressbar : this);
  }

  private JProgressBar createProgressBar(SutNodeData nodeData)
  {
    //Display coverage based on Weight or Lifecycle Weight
    short value = 0;

    // Cases 1 to 3 pick the weight. Any other setting leaves 0, which is drawn as an empty bar
    // with no text.
    switch (AppContext.bB)
    {
      case 1:
        value = nodeData.getWeight();
        break;
      case 2:
        value = nodeData.getLegacyWeight();
        break;
      case 3:
        value = AppContext.ba.isSpecificationInLifecycleEnabled() ? nodeData.getLifecycleWeight() : nodeData.getLegacyWeight();
        break;
      default:
        break;
    }

    // The range is 0 to 100, so the weight is read as a percentage. JProgressBar's model clamps
    // values above 100, while the text still shows the raw number, for example "120%".
    JProgressBar progress = new JProgressBar(0, 100);
    progress.setStringPainted(true);
    progress.setForeground(COLOR_BARCHART_COVERED_GOOD);
    if(value > 0) {
      progress.setValue(value);
      progress.setString(value + "%");
    } else {
      // Zero or negative weights hide the text rather than showing "0%".
      progress.setStringPainted(false);
    }
    progress.setBorderPainted(false);
    return progress;
  }
}
