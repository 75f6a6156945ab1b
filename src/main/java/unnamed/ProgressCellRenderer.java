/*
 * Renders a progress cell in a TreeTable row. For six progress-bearing node types it returns a
 * panel holding a bar with a rounded percent and a fixed-width label of the completed amount. For
 * other types it returns a blank opaque label. The bar and label are built once and reused for
 * every cell, with a fresh panel per call.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ProgressCellRenderer extends JLabel implements AppConstants, TableCellRenderer{

  private final TreeTable        table;
  private final boolean          highlightEnabled;
  /**
   * Shared by all cells; each render resets range, value and text before use.
   */
  JProgressBar     progressBar;
  JLabel           percentLabel;
  JPanel           panel;

  public  ProgressCellRenderer(TreeTable t, boolean highlightEnabled)
  {
    super();
    table    = t;
    this.highlightEnabled = highlightEnabled;
    progressBar  = new JProgressBar();
    progressBar.setStringPainted(true);
    progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
    progressBar.setBorderPainted(false);
    percentLabel = new JLabel("", SwingConstants.RIGHT);
    // Equal minimum, preferred and maximum sizes keep the label 68 pixels wide in the BoxLayout.
    percentLabel.setMinimumSize(new Dimension(68, 10));
    percentLabel.setPreferredSize(new Dimension(68, 10));
    percentLabel.setMaximumSize(new Dimension(68, 10));
    percentLabel.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
    percentLabel.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
  }


    /** Shows a progress bar and a completion label for progress-bearing node types, an empty cell otherwise */
  @Override
  public Component getTableCellRendererComponent(
           JTable   table, 
           Object   value, 
           boolean  isSelected, 
           boolean  hasFocus, 
           int      row, 
           int      column)
  {
    CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- isSelected: "+isSelected);
    CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- hasFocus  : "+hasFocus);
    CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- row       : "+row);
    CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- column    : "+column);

    // The row node comes from column 0 of the stored TreeTable; a user object that is not a
    // DefectNode raises ClassCastException.
    SearchTreeNode sNode = (SearchTreeNode)this.table.getValueAt(row , 0);
    DefectNode theObj      = (DefectNode)sNode.getUserObject();

    if((theObj.getType()==10)
    || (theObj.getType()==26)
    || (theObj.getType()==28)
    || (theObj.getType()==27)
    || (theObj.getType()==6)
    || (theObj.getType()==9)){

      CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : "+theObj.describeNode());

      double completed = theObj.getCompleted();
      short  total     = theObj.getTotal();
      String unit      = theObj.getUnit();

      // Rounded and floored at 1: 3 of 8 gives round(37.5) = 38, while 0.2 of 100 rounds to 0 and
      // is raised to 1.
      short percent    = (short) Math.max(1, (short)(int)Math.round(100.0*completed/(double)total));

      progressBar.setMinimum(0);
      progressBar.setMaximum(total);
      // The bar takes the completed amount truncated to int, so 2.9 of 5 fills to 2.
      progressBar.setValue((int)completed);

      // Texts appear only when something is completed; a % unit shows e.g. 40%, any other unit
      // e.g. 3/8 runs.
      if(completed > 0 ){
        progressBar.setString(percent+"%");
        if(unit.equals("%"))
          percentLabel.setText((int)completed+"%");
        else
          percentLabel.setText((int)completed+"/"+total+" "+unit);
      }
      else{
        progressBar.setString("");
        percentLabel.setText("");
      }

      panel = new JPanel();

      panel.setLayout(new BoxLayout(panel, javax.swing.BoxLayout.LINE_AXIS));
      panel.add(progressBar);
      panel.add(percentLabel);
      panel.add(Box.createHorizontalStrut(5));
      // This branch passes null node data to getRowBackground, unlike the blank-label branch,
      // which passes the node.
      panel.setBackground(CampaignTreeUI.getRowBackground(null, isSelected, highlightEnabled));

      return panel;
    }else{
      JLabel l = new JLabel("");
      l.setOpaque(true);
      l.setBackground(CampaignTreeUI.getRowBackground(theObj, isSelected, highlightEnabled));
      return l;
    }
  }
}
