/*
 * Renders each Operator in a JList as one reused opaque JLabel that shows only an icon chosen by
 * the operator code, colored with the list's selection colors or its normal colors.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The renderer for the Operator in a list
 */

public class OperatorCellRenderer
	extends JLabel
	implements AppConstants, ListCellRenderer
{
	
    /* 
	 * Constructor of the renderer
	 */
    public OperatorCellRenderer() {
		// Opaque is needed for the per-cell backgrounds to be painted, since a JLabel is
		// transparent by default.
		setOpaque(true);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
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
		// Because the same label is returned for every cell, a null value or a code other than 0,
		// 1 or 2 keeps whatever icon the previous cell set, and text is cleared only for non-null
		// values.
		Operator operator = (Operator) value;
		if (operator != null) {
			// 0: and, 1: or, 2: not
			switch (operator.getCode()) {
			case 0:
				setIcon(ImageLoader.getImageIcon("LOGICALAND"));
				break;
			case 1:
				setIcon(ImageLoader.getImageIcon("LOGICALOR"));
				break;
			case 2:
				setIcon(ImageLoader.getImageIcon("LOGICALNOT"));
				break;
			}
			setText("");
		}
		return this;
	}

}
