/*
 * Renders a table cell as a progress bar with a text label beside it for certain node types, and
 * as a blank coloured cell for every other type. The row's node is read from column 0 of the
 * NodeTableModel. Its completed amount, total and unit set the bar's range and value, the
 * percentage on the bar and the label text. The constructor builds one progress bar and one label,
 * and every cell reuses them.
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
import javax.swing.table.TableCellRenderer;

public class ProgressCellRenderer extends JLabel implements AppConstants, TableCellRenderer {

    private final NodeTableModel model;
    private final boolean useColors;

    JProgressBar progressBar;
    JLabel textLabel;
    JPanel cellPanel;

    public ProgressCellRenderer(final NodeTableModel tm,final boolean useColors)
    {
        model=tm;
        this.useColors=useColors;

        progressBar=new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setForeground(IConstantsStyle.COLOR_BARCHART_PROGRESS_GOOD);
        progressBar.setBorderPainted(false);

        // Equal minimum, preferred and maximum widths of 68 keep the BoxLayout from stretching or
        // shrinking the label.
        textLabel=new JLabel("",JLabel.RIGHT);
        textLabel.setMinimumSize(new Dimension(68,10));
        textLabel.setPreferredSize(new Dimension(68,10));
        textLabel.setMaximumSize(new Dimension(68,10));
        textLabel.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        textLabel.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
    }
    
    public Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column
                                                   )
    {
        CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","getTableCellRendererComponent()");
        CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","- isSelected: "+isSelected);
        CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","- hasFocus  : "+hasFocus);
        CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","- row       : "+row);
        CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","- column    : "+column);
        // Column 0 must hold a FilterableTreeNode wrapping a NodeData, whatever column is being
        // rendered.
        final FilterableTreeNode fdn=(FilterableTreeNode)model.getValueAt(row,0);
        final NodeData nd=(NodeData)fdn.getUserObject();
        // only these node types show a progress bar, the others an empty cell
        if(nd.getType()!=10&&nd.getType()!=26&&nd.getType()!=28&&nd.getType()!=27&&nd.getType()!=6&&nd.getType()!=9)
        {
            final JLabel noLabel=new JLabel("");
            noLabel.setOpaque(true);
            noLabel.setBackground(ColoredTreeUI.pickRowColor(nd,isSelected,useColors));
            return noLabel;
        }
        else
        {
            CTraceUtils.trace((short)4,true,"[percent rnd   ]  ","- node      : "+nd.describe());

            final double value_d=nd.getCompleted();
            final short total=nd.getTotal();
            final String unitName=nd.getUnit();
            // The rounded percentage is raised to at least 1. Completed 3 of total 8 gives 37.5,
            // shown as 38%; 0.2 of 1000 gives 0.02, which rounds to 0 and is shown as 1%. With a
            // total of 0 and completed above 0, the quotient is infinite: Math.round returns
            // Long.MAX_VALUE, which narrows to -1 as an int, and the result is 1%.
            final short percent=(short)Math.max(1,(short)(int)Math.round(100.0*value_d/total));
            progressBar.setMinimum(0);
            progressBar.setMaximum(total);
            // The bar's value is the completed amount truncated to an int.
            progressBar.setValue((int)value_d);
            if(value_d>0)
            {
                progressBar.setString(percent+"%");
                // With unit "%" the label shows only the value, such as 40%; with any other unit
                // it shows value, total and unit, such as 3/8 followed by the unit.
                if(unitName.equals("%"))
                    textLabel.setText((int)value_d+"%");
                else
                    textLabel.setText((int)value_d+"/"+total+" "+unitName);
            }
            else
            {
                progressBar.setString("");
                textLabel.setText("");
            }
            
            // A new panel is built on each call; adding the shared bar and label to it takes them
            // out of the previous cell's panel, since a Swing component has only one parent.
            cellPanel=new JPanel();
            cellPanel.setLayout(new BoxLayout(cellPanel,BoxLayout.LINE_AXIS));
            cellPanel.add(this.progressBar);
            cellPanel.add(this.textLabel);
            // Leaves a gap of 5 pixels after the label.
            cellPanel.add(Box.createHorizontalStrut(5));
            cellPanel.setBackground(ColoredTreeUI.pickRowColor(null,isSelected,useColors));
            return cellPanel;
        }
    }
}
