/*
 * Renders the cells of one table column from the node in column 0 of the same row. Rows whose node
 * data has type 27 get a new combo box built from the cell's IndexedItems. Every other row gets an
 * empty, opaque label. Both kinds use the background that CampaignTreeUI chooses from the node,
 * the selection state and the highlight flag. A new component is created on each call, and the
 * renderer itself is not returned.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.TableCellRenderer;

public class AssigneeCellRenderer extends JLabel implements AppConstants, TableCellRenderer
{
    private final TreeTable model;
    private final boolean highlight;

    public AssigneeCellRenderer(TreeTable model, boolean highlight)
    {
        super();

        this.model     = model;
        this.highlight = highlight;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- row       : " + row);
        CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- column    : " + column);

        // The row index is passed straight to model.getValueAt, and column 0 must hold a
        // SearchTreeNode whose user object is a SpecNodeData, or the casts fail.
        SearchTreeNode  jNode = (SearchTreeNode)model.getValueAt(row, 0);
        SpecNodeData specNode = (SpecNodeData)jNode.getUserObject();

        // nodes of entity type 27 are rendered as a combo box, all others as an empty label
        if (specNode.getType() == 27)
        {
            CTraceUtils.trace((short)4, true, "[percent rnd   ]  ", "- node      : " + specNode.describeNode());

            // For type-27 rows the cell value must be an IndexedItems.
            IndexedItems indexedItems = (IndexedItems)value;

            JComboBox panel = new JComboBox();
            // A plain BasicComboBoxUI with no border lets the combo fill the cell like the label
            // rows do.
            panel.setUI(new BasicComboBoxUI());
            panel.setBorder(null);
            panel.setOpaque(true);
            panel.setBackground(CampaignTreeUI.getRowBackground(specNode, isSelected, highlight));

            // An entry of -1 becomes an empty item, and a positive id becomes its label from
            // AppContext.itemLabels. Zero and other negative values are skipped, so items [-1, 0,
            // 7] give "" and the label for 7.
            for (int i = 0; i < indexedItems.items.size(); i++)
            {
                if (((Integer)indexedItems.items.get(i)).intValue() == -1)
                {
                    panel.addItem("");
                }
                else if (((Integer)indexedItems.items.get(i)).intValue() > 0)
                {
                    panel.addItem(AppContext.itemLabels.get(indexedItems.items.get(i)));
                }
            }

            // Selects the label stored for indexedItems.index. Because the combo is not editable,
            // a label that is not in the list leaves the selection unchanged.
            panel.setSelectedItem(AppContext.itemLabels.get(indexedItems.index));

            return panel;
        }
        else
        {
            JLabel panel = new JLabel("");
            panel.setOpaque(true);
            panel.setBackground(CampaignTreeUI.getRowBackground(specNode, isSelected, highlight));

            return panel;
        }
    }
}
