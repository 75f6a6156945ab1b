/*
 * Renders a table cell either as a checkbox or as a blank coloured cell, depending on the type of
 * the node in that row. The row's node is read from column 0 of the shared NodeTableModel, and its
 * row colour comes from ColoredTreeUI.pickRowColor. For node types 1, 13 and 3, the renderer
 * itself is set up with the node's selection state and returned.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckboxCellRenderer extends StyledCheckBox implements AppConstants,TableCellRenderer {
    private final boolean useColors;
    public NodeTableModel treeTableModel;

    public CheckboxCellRenderer(final NodeTableModel tm,final boolean useColors) {
        super("",(short)1);
        treeTableModel=tm;
        this.useColors=useColors;
    }
    
    public Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column 
                                                   )
    {
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","getTableCellRendererComponent()");
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","- isSelected: "+isSelected);
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","- hasFocus  : "+hasFocus);
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","- row       : "+row);
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","- column    : "+column);
        // Column 0 of the model must hold a FilterableTreeNode wrapping a TestNode, whatever
        // column is being rendered; any other value makes these casts throw ClassCastException.
        final FilterableTreeNode fdn=(FilterableTreeNode)treeTableModel.getValueAt(row,0);
        final TestNode nd=(TestNode)fdn.getUserObject();
        final short nodeType=nd.getType();
        CTraceUtils.trace((short)4,true,"[checkbox rnd  ]  ","- node      : "+nd.describe());
        // only these node types get a checkbox, the others an empty cell
        if(nodeType!=1 && nodeType!=13 && nodeType!=3)
        {
            final JLabel noLabel=new JLabel();
            // A JLabel is transparent by default, so without this the row colour would not be
            // painted.
            noLabel.setOpaque(true);
            noLabel.setBackground(ColoredTreeUI.pickRowColor(nd,isSelected,useColors));
            return noLabel;
        }
        else
        {
            setBackground(ColoredTreeUI.pickRowColor(nd,isSelected,useColors));
            // One renderer instance serves every checkbox cell, so its mode and background must be
            // set on each call, or a cell would show the previous row's state.
            setMode(nd.getSelectState());
            return this;
        }
    }

}
