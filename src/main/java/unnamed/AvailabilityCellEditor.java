/*
 * Edits the availability percentage of type-12 nodes inside a TreeTable cell.
 * getTableCellEditorComponent finds the node in column 0 of the row, keeps it in currentNode and
 * loads its availability into an integer-formatted field; other node types get a blank label.
 * Pressing Enter stops editing. getCellEditorValue then parses the field, writes a value from 0 to
 * 100 back to the node and repaints the table, and returns null for anything else.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class AvailabilityCellEditor extends AbstractCellEditor implements AppConstants, IConstantsStyle,
        ActionListener, TableCellEditor {

    private final TreeTable table;
    private final boolean editable;

    /**
     * Set by getTableCellEditorComponent and read by getCellEditorValue, so a value can only be
     * read after an editor component was requested.
     */
    TreeNodeData currentNode;
    JFormattedTextField percentField;

    public AvailabilityCellEditor(TreeTable treeTable, BaseTreePanel nodeTree, boolean editable) {

        this.table = treeTable;
        this.editable = editable;
        // Integer format with no fraction and one to three integer digits, enough for 0 to 100.
        final NumberFormat nf = NumberFormat.getIntegerInstance();
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        nf.setMinimumIntegerDigits(1);
        nf.setMaximumIntegerDigits(3);
        percentField = new JFormattedTextField(nf);
        percentField.setInputVerifier(new PercentageInputVerifier(this));
        percentField.addActionListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table_, Object value,
                                                 boolean isSelected, int row, int column) {
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- column    : " + column);
        // The row is read from the TreeTable given to the constructor, not from table_; column 0
        // must hold a SearchTreeNode.
        SearchTreeNode treeNode = (SearchTreeNode) table.getValueAt(row, 0);
        currentNode = (TreeNodeData) treeNode.getUserObject();
        if (currentNode.getType() == 12) {
            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- node      : " + currentNode.describeNode());
            final String percent = "" + ((UserNodeData) currentNode).getAvailability();
            percentField.setText(percent != null ? percent : "");
            percentField.setBackground(CampaignTreeUI.getRowBackground(currentNode, false, editable));
            percentField.setForeground(COLOR_USER_INPUT_READWRITE_FG);
            percentField.setOpaque(true);
            return percentField;
        } else {
            // Rows of other types show an empty label instead of the field, and for them
            // getCellEditorValue returns null through its type check.
            JLabel label = new JLabel("");
            label.setBackground(CampaignTreeUI.getRowBackground(currentNode, isSelected, editable));
            label.setOpaque(true);
            return label;
        }
    }

    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getting cell editor value...");
        try {
            // The text is parsed as a double and cut to short: "42" gives 42, "42.9" gives 42, and
            // "150" gives 150, which is refused below. Text that doesn't parse, including an empty
            // field, ends in the catch and returns null.
            final short percentage = Double.valueOf(Double.parseDouble(percentField.getText())).shortValue();
            if (percentage < 0 || percentage > 100 || currentNode.getType() != 12) {
                return null;
            }
            ((UserNodeData) currentNode).setAvailability(percentage);
            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "repainting...");
            table.revalidate();
            table.repaint();
            return percentField.getText();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "user validated the input");
        // stopCellEditing tells the table's editor listeners that editing ended, and the table
        // then reads getCellEditorValue.
        stopCellEditing();
    }
}
