/*
 * Draws list cells for Operand values by reusing one JLabel for every cell. Each call sets the
 * label's colours from the list's selection or normal colours. It then sets an icon by the
 * operand's node type and uses the operand's name as the text.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class OperandListCellRenderer extends JLabel implements AppConstants, ListCellRenderer {

    public OperandListCellRenderer() {
        // A JLabel is not opaque by default, and without this the background colours set per cell
        // would not be painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ", "getListCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ", "- index       : " + index);
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ", "- isSelected  : " + isSelected);
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ", "- cellHasFocus: " + cellHasFocus);

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        final Operand operand = (Operand) value;
        // For a null value only the colours are updated, so the reused label keeps the icon and
        // text of the previous cell.
        if (operand != null) {
            final int nodeType = operand.getNodeType();
            // Type 0 and type 1 get preloaded icons and type 2 clears the icon. Any other type
            // keeps whatever icon the label last had.
            switch (nodeType) {
            case 0:
                setIcon(IconLoader.getPreloadedIcon("TESTATTRIBUTE"));
                break;
            case 1:
                setIcon(IconLoader.getPreloadedIcon("TESTPROPERTY"));
                break;
            case 2:
                setIcon(null);
                break;
            default:
                ;
            }

            setText(operand.getName());

        }
        return this;
    }

}
