package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>cell renderer that displays a progress bar in the cell.</p>
 */

public class StatsBarCellRenderer extends DefaultTableCellRenderer implements AppConstants, IConstantsStyle
{
  // component
  public  TreeTable   model;
  private final SutColumns stats;
  private final boolean percentMode;

  // constructor

  /**
   * <p>constructs progress bar cell renderer</p>
   */
  public StatsBarCellRenderer(TreeTable model, ObjectTableModel data, boolean percentMode)
  {
    this.model = model;
    // The table model passed in must be a SutColumns; any other type fails here with
    // ClassCastException.
    this.stats = (SutColumns)data;
    this.percentMode = percentMode;
  }

  // renderer method

  /**
   * <p>renders cell with a progress bar</p>
   * @param table of cells (just has to be passed down for next method)
   * @param value that might be displayed
   * @param isSelected if the cell is selected
   * @param hasFocus if the cell has focus
   * @param row of the cell
   * @param column of the cell
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Configures this label, which is returned only when the row has no node.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);

    // Column 0 holds the row's tree node whatever column is being rendered. Its user object must
    // be a SutNodeData.
    SearchTreeNode nodeLevel1 = (SearchTreeNode)model.getValueAt(row, 0);
    if(nodeLevel1 != null)
    {
      SutNodeData node = (SutNodeData)nodeLevel1.getUserObject();
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describeNode());
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);

     // A new bar is built per call, so nothing from a previous cell carries over.
     return createProgressBar(node);
    }
    else return this;
  }

  /**
   * <p>creates colored progress bar with current level for a node</p>
   * @param node data of node to display progress of given criterion
   * @return progress bar for given level and state
   */
  private JProgressBar createProgressBar(SutNodeData node)
  {
    // Any other statistics mode leaves 0, which renders an empty bar with no text.
    short value= 0;
    // the value shown depends on the current statistics mode
    switch(AppContext.coverageSourceMode)
    {
      case 1: value = node.getStatus();
      break;

      case 2: value = node.getPriority();
      break;

      // Mode 3 shows the level only when the specification lifecycle is enabled; otherwise it
      // shows the priority, as mode 2 does.
      case 3: value = AppContext.settings.isSpecificationInLifecycleEnabled() ? node.getLevel() : node.getPriority();
      break;

    }

    // The 0-100 range makes the value a percentage: 45 fills 45% of the bar and reads "45%".
    // Values above 100 fill the bar completely but still print as given.
    JProgressBar bar = new JProgressBar(0, 100);
    bar.setStringPainted(true);
    bar.setForeground(COLOR_BARCHART_COVERED_GOOD);
    // Zero or negative values leave the bar empty and hide the text.
    if(value > 0)
    {
      bar.setValue(value);
      bar.setString(value  + "%"); // $NON-NLS-1$
    }
    else bar.setStringPainted(false);
    bar.setBorderPainted(false);

    return bar;
  }
}
