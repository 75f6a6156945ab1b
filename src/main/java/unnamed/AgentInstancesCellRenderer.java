/*
 * Renders a tree-table cell as a label holding the node's instance count, for nodes of type 24
 * whose select state is not 1; every other row gets a fresh empty label. The node is read from
 * column 0 of the row, whichever column is being drawn. Both branches take their background from
 * CampaignTreeUI.getRowBackground, so the cell matches the rest of the row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * AgentInstancesCellRenderer
 *
 * Renderer used to add a percent column in the tree tables.
 */

public class AgentInstancesCellRenderer extends JLabel implements AppConstants, TableCellRenderer {
    
        private final TreeTable model;
        private final boolean autoColor;

        public AgentInstancesCellRenderer(TreeTable treeTable, boolean autoColor) {
            this.model = treeTable;
            this.autoColor = autoColor;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                               int row, int column) {
            // returns a component that will be used to render the cell:

            JLabel nullLabel;

            CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "getTableCellRendererComponent()");
            CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- isSelected: " + isSelected);
            CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- hasFocus  : " + hasFocus);
            CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- row       : " + row);
            CTraceUtils.trace((short) 4, true, "[bound nb rnd  ]  ", "- column    : " + column);

            // Column 0 must hold a SearchTreeNode whose user object is an AgentNodeData; anything
            // else throws ClassCastException.
            SearchTreeNode node = (SearchTreeNode) model.getValueAt(row, 0);
            AgentNodeData nodeData = (AgentNodeData) node.getUserObject();

            if (nodeData.getType() == 24 && nodeData.getSelectState() != 1) {

                CTraceUtils.trace((short) 4, true, "[percent rnd   ]  ", "- node      : " + nodeData.getName());

                setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, autoColor));
                // The renderer itself is reused for every count cell, so opacity, background and
                // text are set again on each call.
                setOpaque(true);

                setText("" + nodeData.getNbInstances());

                return this;
                
            } else {
                // A new label on each call keeps the shared renderer's count text out of rows that
                // show none.
                nullLabel = new JLabel("");
                nullLabel.setBackground(CampaignTreeUI.getRowBackground(nodeData, isSelected, autoColor));
                nullLabel.setOpaque(true);
                return nullLabel;
            }
        }
    
}
