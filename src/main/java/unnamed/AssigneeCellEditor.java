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
 * Specific cell editor used to propose an items of choice for 'Assigned to' cell.
 */
public class AssigneeCellEditor
        extends AbstractCellEditor
        implements AppConstants, IConstantsStyle, TableCellEditor {

    //------
    // data
    //------

    /** The campaign tree containing this node. */
    private final TreeTable table;

    /** Tree model this node belongs to. */
    private final BaseTreePanel model;

    /** Shaded state of rendered component. */
    private final boolean shaded;

    // temporary data

    /** Node represented by this editor. */
    SpecNodeData node;

    /** Combo box holding selection list and replacing Percent cell in the tree. */
    JComboBox combo;

    //--------------
    // constructors
    //--------------

    /**
     * Constructor.
     * @param p_table The JTable containing cell
     * @param p_model Panel model this node belongs to
     * @param p_shaded Is that editor currently shaded
     */
    public AssigneeCellEditor(
        TreeTable p_table,
        BaseTreePanel p_model,
        boolean p_shaded) {

        table = p_table;
        model = p_model;
        shaded = p_shaded;
    }

    //------------------------------------
    // implementation of TableCellEditor
    //------------------------------------

    /** 
     * Return component edited when JTable is in edition mode.
     * @param p_table Reference to the table being rendered.
     * @param p_value Current value of the cell to render.
     * @param p_isSelected Is that cell selected when rendered.
     * @param p_row Row index of the cell to render.
     * @param p_column Column index of the cell to render.
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable p_table,
        Object p_value,
        boolean p_isSelected,
        int p_row,
        int p_column) {

        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getTableCellEditorComponent()");
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- isSelected: " + p_isSelected);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- row       : " + p_row);
        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- column    : " + p_column);

        SearchTreeNode branchNode;

        // get associated node
        branchNode = (SearchTreeNode)table.getValueAt(p_row, 0);
        // Every row's column-0 node must hold a SpecNodeData, or this cast fails.
        node = (SpecNodeData)branchNode.getUserObject();

        // Only type 27 nodes get a combo. Other rows get a blank label painted with the row
        // background.
        if (node.getType() == 27) {
            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "- node      : " + node.describeNode());
            CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + node.describeNode());

            IndexedItems choice = (IndexedItems)p_value;
            combo = new JComboBox();
            combo.setUI(new BasicComboBoxUI());
            combo.setBorder(null);
            combo.setOpaque(true);
            combo.setBackground(CampaignTreeUI.getRowBackground(node, p_isSelected, shaded));
            // An id of -1 adds an empty entry and positive ids add their label. Zero and other
            // negative ids are skipped. For example, items [-1, 0, 7] give the combo entries ""
            // and the label of 7.
            for (int item=0; item < choice.items.size(); item++) {

                // add new marker
                if (((Integer)choice.items.get(item)).intValue() == -1) {
                    combo.addItem("");
                }

                // append user elements
                else if (((Integer)choice.items.get(item)).intValue() > 0) {
                    combo.addItem(AppContext.choiceLabels.get(choice.items.get(item)));
                }
            }
            // Selection is made by label text, not by position.
            combo.setSelectedItem(AppContext.choiceLabels.get(choice.index));
            return combo;
        }
        else {
            combo = null;
            JLabel labelPlaceHolder = new JLabel("");
            labelPlaceHolder.setOpaque(true);
            labelPlaceHolder.setBackground(CampaignTreeUI.getRowBackground(node, p_isSelected, shaded));
            return labelPlaceHolder;
        }
    }

    /** 
     * Return list of choices for Assigned to column of current node.
     */
    @Override
    public Object getCellEditorValue() {

        CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "getting cell editor value...");

        // combo is null unless the row being edited is type 27. The model must be a
        // ProjectTreePanel.
        if (combo != null) {

            // retrieve choice list
            Vector choice = ((ProjectTreePanel)model).getRootNodes();

            // -1 means no selection
            int newId = -1;
            // An index of -1 means nothing is selected; the assignment is then left unchanged and
            // the result carries -1. Otherwise, combo entry n must match root node n.
            int newIndex = combo.getSelectedIndex();
            if (newIndex >= 0) {
                newId = ((Integer)choice.elementAt(newIndex)).intValue();
                node.setAssignedTo(newId);
            }

            CTraceUtils.trace((short) 4, true, "[percent edit  ]  ", "repainting...");
            // Revalidate and repaint so the new assignment is shown at once.
            table.revalidate();
            table.repaint();
            return new IndexedItems(newId, choice);
        }
        else {
            // Non-combo edits return a label, not an IndexedItems.
            return new JLabel("");
        }
    }
}
