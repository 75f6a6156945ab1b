/*
 * Draws a table cell as a progress bar built from the campaign node found in column 0 of the same
 * row. getTableCellRendererComponent first lets the default renderer configure itself. When a node
 * is present, it returns a fresh JProgressBar from createProgressBar instead of this label. The
 * percentage comes from the node's progress counters when AppContext.progressMode is 1, and from
 * its time fields otherwise.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CampaignProgressCellRenderer extends DefaultTableCellRenderer
 implements AppConstants, IConstantsStyle
{
  public TreeTable table;
  private final CampaignTreeModel stats;
  private final boolean showEstimate;


  public CampaignProgressCellRenderer(TreeTable table, ObjectTableModel stats, boolean showEstimate)
  {
    super();
    this.table = table;
    this.stats = (CampaignTreeModel)stats;
    this.showEstimate = showEstimate;
  }


  @Override
  public Component getTableCellRendererComponent(
                           JTable tableView,
                           Object value,
                           boolean isSelected,
                           boolean hasFocus,
                           int row,
                           int column)
  {
    super.getTableCellRendererComponent(tableView, value, isSelected, hasFocus, row, column);

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");

    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);


    // The node is read from column 0 of the stored tree table, not from the tableView or value
    // passed in, so every column of a row shows the same node's progress.
    SearchTreeNode nodeAsObject = (SearchTreeNode)table.getValueAt(row, 0);
    if (nodeAsObject != null)
    {
      CampaignNode node = (CampaignNode)nodeAsObject.getUserObject();
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + node.describeNode());
      CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
      return createProgressBar(node);
    }

    // With no node in column 0, the label set up by the superclass call is returned.
    return this;
  }


  private JProgressBar createProgressBar(CampaignNode node)
  {
    // With a maximum of 100, the computed percent is used as the bar value directly.
    int max = 100;
    short percent = 0;
    if (AppContext.progressMode == 1)
    {
      int total = node.progressTotal + node.progressDone + node.progressRemaining + node.progressErrors;
      if (total > 0)
      {
        // The integer division runs before Math.round, so the share is truncated. With counters 0,
        // 5, 3 and 2, total is 10 and the result is 800 / 10 = 80; a share of 2 in 3 gives 66.
        // Math.max lifts the result for any positive total to at least 1.
        short done = (short)Math.round((100 * (node.progressTotal + node.progressDone + node.progressRemaining)) / total);
        percent = (short)Math.max(1, done);
      }
    }
    else
    {
      int total = node.timeStart + node.timeEnd + node.timeAverage + node.timeSpent;
      if (total > 0)
      {
        short done = (short)Math.round((100 * (node.timeStart + node.timeEnd + node.timeAverage)) / total);
        percent = (short)Math.max(1, done);
      }
    }


    // Create the progress bar.
    final JProgressBar progressBar = new JProgressBar(0, max);
    progressBar.setStringPainted(true);


    // Fill progress bar
    progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
    // percent stays 0 only when the total is zero or negative, and then the bar is drawn empty
    // with no text.
    if (percent > 0)
    {
      progressBar.setValue(percent);
      progressBar.setString(percent + "%");
    }
    else
    {
      // Don't print text if bar remains empty
      progressBar.setStringPainted(false);
    }
    progressBar.setBorderPainted(false);

    // Return progress bar
    return progressBar;
  }
}
