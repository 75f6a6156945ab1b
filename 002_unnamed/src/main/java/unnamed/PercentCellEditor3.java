package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor offering a combo box for percent nodes.
 * 
 */
public class PercentCellEditor3 extends AbstractCellEditor implements IConstantsStyle, AppConstants, TableCellEditor {
    /** Table model of reference to node data */
    private final NodeTableModel table;
    
    /** Reference to parent tree */
    private final NodeTree tree;
    
    /** color to be used */
    private final boolean useAlternateColor;

    /** Node of the row being edited */
    SpecNodeData currentNode;

    /** ComboBox to select the value from */
    JComboBox comboBox;
    

    /**
     * Constructor
     */
    public PercentCellEditor3(NodeTableModel table, NodeTree tree, boolean useAlternateColor) {
        this.table = table;
        this.tree = tree;
        this.useAlternateColor = useAlternateColor;
    }


    /**
     * Get render component of class and initialise it before usage
     */
    @Override
    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {
        // One editor serves every row; the fields below are overwritten on each call.
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- column    : " + column);
        
        
        JLabel label = null;
        
        
        // get this node
        this.currentNode = (SpecNodeData)((FilterableTreeNode)this.table.getValueAt(row, 0)).getUserObject();
        
        // check node type and add possible items
        if (this.currentNode.getType() == 27) {
            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- node      : " + this.currentNode.describe());
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + this.currentNode.describe());

            // compute index to select item
            IndexedSelection sel = (IndexedSelection)value;
            
            // create ComboBox
            this.comboBox = new JComboBox();
            // Plain basic UI, no border and opaque, so the combo takes the row colour like the
            // surrounding cells.
            this.comboBox.setUI(new BasicComboBoxUI());
            this.comboBox.setBorder(null);
            this.comboBox.setOpaque(true);
            this.comboBox.setBackground(ColoredTreeUI.pickRowColor(this.currentNode, isSelected, this.useAlternateColor));
            
            // add items
            for (int i = 0; i < sel.items.size(); i++) {
                // -1 becomes a blank entry and positive keys become their names. Other values add
                // nothing, so combo positions match sel.items positions only when such values are
                // absent.
                if(((Integer)sel.items.get(i)).intValue() == -1) {
                    this.comboBox.addItem("");
                }
                else if (((Integer)sel.items.get(i)).intValue() > 0) {
                    this.comboBox.addItem(AppContext.valueNames.get(sel.items.get(i)));
                }
            }
            
            // set selected item by name
            this.comboBox.setSelectedItem(AppContext.valueNames.get(sel.index));
            
            // return ComboBox
            return this.comboBox;
        }
        else {
            this.comboBox = null;
            label = new JLabel("");
            label.setOpaque(true);
            label.setBackground(ColoredTreeUI.pickRowColor(this.currentNode, isSelected, this.useAlternateColor));
        }
        
        /* default return value */
        return label;
    }
    
    
    /**
     * Return index of selected item.
     */
    @Override
    public Object getCellEditorValue() {
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getting cell editor value...");
        
        // if a combo box was created
        if(this.comboBox != null) {
            // get items
            Vector items = ((ProjectTreePanel)this.tree).getRowKeys();
            int value = -1;

            // find out which item is selected and its key
            int selIndex = this.comboBox.getSelectedIndex();
            // With nothing selected, value stays -1 and the node's assignment is left unchanged.
            if (selIndex >= 0) {
                value = ((Integer)items.elementAt(selIndex)).intValue();
                this.currentNode.setAssignedTo(value);
            }
            
            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "repainting...");
            // Revalidate and repaint so the new assignment shows in the table at once.
            this.table.revalidate();
            this.table.repaint();
            return new IndexedSelection(value, items);
        }
        else {
            return new JLabel("");
        }
    }
}
