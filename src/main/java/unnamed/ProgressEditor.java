/*
 * Renders the progress column of a tree table. For nodes of type 27 it returns one shared panel
 * holding a 0–100 slider, a percent label and a label with the estimated share done, all on the
 * row's background. For any other node it returns a fresh empty label with that background. The
 * JLabel this class extends is never returned, and the value passed in is ignored in favour of the
 * node found in column 0.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProgressEditor
    extends JLabel
    implements AppConstants, TableCellRenderer
{
    /**
     * These components are reused for every cell, so each render must set every label's text,
     * including blanking it.
     */
    JSlider slider;
    JLabel percentLabel;
    JLabel valueLabel;
    JPanel panel;

    private final TreeTable specTable;
    private final boolean useAltColors;

    public ProgressEditor(final TreeTable specTable, final boolean useAltColors)
    {
        this.specTable = specTable;
        this.useAltColors = useAltColors;
        slider = new JSlider();
        slider.setMinimum(0);
        slider.setMaximum(100);
        slider.setBackground(Color.white);
        slider.setPaintTicks(true);
        percentLabel = new JLabel("", JLabel.RIGHT);
        // Equal minimum, preferred and maximum sizes keep both labels at a fixed width under
        // BoxLayout, while the slider takes the rest.
        percentLabel.setMinimumSize(new Dimension(39, 10));
        percentLabel.setPreferredSize(new Dimension(39, 10));
        percentLabel.setMaximumSize(new Dimension(39, 10));
        percentLabel.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);

        valueLabel = new JLabel("", JLabel.RIGHT);
        valueLabel.setMinimumSize(new Dimension(37, 10));
        valueLabel.setPreferredSize(new Dimension(37, 10));
        valueLabel.setMaximumSize(new Dimension(37, 10));
        valueLabel.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(slider);
        panel.add(percentLabel);
        panel.add(valueLabel);
        // A 9-pixel strut leaves a gap after the value label at the right edge.
        panel.add(Box.createHorizontalStrut(9));
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- column    : " + column);

        SearchTreeNode treeNode = (SearchTreeNode) specTable.getValueAt(row, 0);
        SpecNodeData node = (SpecNodeData) treeNode.getUserObject();

        // provide appropriate component
        if (node.getType() == 27)
        {
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + node.describeNode());

            short percentInt = node.getProgress();
            // Progress percent times the estimate, rounded to one decimal, e.g. 40 % of 12 gives
            // 40*12/100.0 = 4.8.
            double value2 = CConversionUtils.roundDoubleToDouble(percentInt * node.getEstimated() / 100.0, 1);

            slider.setValue((int) percentInt);
            slider.setBackground(CampaignTreeUI.getRowBackground(node, isSelected, useAltColors));
            // At zero progress both labels are blanked, but the slider is still drawn at 0.
            if (percentInt > 0)
            {
                percentLabel.setText(percentInt + " %");
                valueLabel.setText(value2 + " ");
            }
            else
            {
                percentLabel.setText("");
                valueLabel.setText("");
            }
            // The slider and the panel both get the row background, so the whole cell follows
            // selection and alternate-row colouring.
            panel.setBackground(CampaignTreeUI.getRowBackground(node, isSelected, useAltColors));
            return panel;
        }
        else
        {
            JLabel xlabel = new JLabel("");
            // Opaque is required, since a JLabel does not paint its background otherwise.
            xlabel.setOpaque(true);
            xlabel.setBackground(CampaignTreeUI.getRowBackground(node, isSelected, useAltColors));
            return xlabel;
        }
    }

}
