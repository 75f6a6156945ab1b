/*
 * Paints a table cell by fetching the tree node held in column 0 of the model at the given row and
 * checking its data type. Rows whose node type is 27 get a freshly built combo box listing the
 * cell's IndexedSelection choices. Every other row gets an empty opaque label. Both kinds take
 * their background from ColoredTreeUI.pickRowColor, driven by the selection state and the
 * highlight flag fixed at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.TableCellRenderer;

public class NodeCellRenderer2 
        extends JLabel 
        implements AppConstants, TableCellRenderer {    
    
    private final NodeTableModel model;
    private final boolean highlightEnabled;
    
    public NodeCellRenderer2(NodeTableModel model, boolean highlightEnabled) {
        this.model = model;
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        
        // Each call first traces its arguments at level 4 under one fixed tag, before any
        // component is built.
        CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                "getTableCellRendererComponent()");       
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                    "- isSelected: " + isSelected);
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                    "- hasFocus  : " + hasFocus);
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                    "- row       : " + row);
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                    "- column    : " + column);       
        
        // The node always comes from column 0 of the model at this row index, whatever column is
        // being painted, so every cell in a row follows the same node.
        FilterableTreeNode node = (FilterableTreeNode) model.getValueAt(row, 0);
        SpecNodeData nodeData = (SpecNodeData) node.getUserObject();
        
        if (nodeData.getType() == 27) {
            
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", 
                    "- node      : " + nodeData.describe());
            
            IndexedSelection choice = (IndexedSelection) value;
            // A new combo is created on every call, so no state carries over between cells.
            JComboBox combo = new JComboBox();
            combo.setUI(new BasicComboBoxUI());
            combo.setBorder(null);
            combo.setOpaque(true);
            combo.setBackground(ColoredTreeUI.pickRowColor(
                    nodeData, isSelected, highlightEnabled));
            for (int i = 0; i < choice.items.size(); i++) {
                // An entry of -1 adds a blank item, and a positive entry adds its text from
                // AppContext.choices; zero and other negatives are skipped. For example, items
                // [-1, 3, 0] give a blank item followed by the text for 3.
                if (((Integer) choice.items.get(i)).intValue() == -1) {
                    combo.addItem("");
                } else if (((Integer) choice.items.get(i)).intValue() > 0) {
                    combo.addItem(AppContext.choices.get(choice.items.get(i)));
                }
            }
            combo.setSelectedItem(AppContext.choices.get(choice.index));
            return combo;
        
        } else {        
        
            // Rows that are not type 27 still get an opaque label with the row colour, so the cell
            // background matches the rest of the row.
            JLabel empty = new JLabel("");
            empty.setOpaque(true);
            empty.setBackground(ColoredTreeUI.pickRowColor(
                    nodeData, isSelected, highlightEnabled));    
            return empty;
        
        }
        
    }

}
