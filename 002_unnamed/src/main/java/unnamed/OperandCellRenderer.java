/*
 * A single JLabel reused as the renderer for every cell of a list of OperandNode values. Each cell
 * is colored by its selection state and given an icon by node type.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class OperandCellRenderer extends JLabel
                                  implements AppConstants, ListCellRenderer
{

    public OperandCellRenderer()
    {
        // A JLabel is transparent by default; without this call, the background colors set for
        // each cell would not paint.
        setOpaque(true);
        // 2 is SwingConstants.LEFT and 0 is SwingConstants.CENTER.
        setHorizontalAlignment(2);
        setVerticalAlignment(0);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        CTraceUtils.trace((short)4, true, "[operand rnd   ]  ", "getListCellRendererComponent()");
        CTraceUtils.trace((short)4, true, "[operand rnd   ]  ", "- index       : " + index);
        CTraceUtils.trace((short)4, true, "[operand rnd   ]  ", "- isSelected  : " + isSelected);
        CTraceUtils.trace((short)4, true, "[operand rnd   ]  ", "- cellHasFocus: " + cellHasFocus);
        if(isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // A null value keeps the colors set above but leaves the text and icon of the previous
        // cell, because the same label is reused.
        OperandNode operand = (OperandNode)value;
        if(operand != null)
        {
            // Types 0 and 1 get an icon and type 2 gets none; any other type keeps whatever icon
            // the last rendered cell had.
            switch(operand.getNodeType())
            {
            case 0: // '\0'
                setIcon(ImageLoader.getImageIcon("TESTATTRIBUTE"));
                break;

            case 1: // '\001'
                setIcon(ImageLoader.getImageIcon("TESTPROPERTY"));
                break;

            case 2: // '\002'
                setIcon(null);
                break;
            }
            setText(operand.getName());
        }
        return this;
    }
}
