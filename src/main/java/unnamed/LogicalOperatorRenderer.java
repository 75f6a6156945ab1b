/*
 * Draws each Operator in a combo list as an icon-only label. One JLabel instance is reused for
 * every cell. Its colours come from the list's selection colours or its normal colours, and its
 * icon is chosen from the operator's value. Each render call also writes four trace lines at level
 * 4.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>Description: provides label to draw the combo being an operand </p>
 */
public class LogicalOperatorRenderer extends JLabel
        implements  AppConstants, ListCellRenderer {

    /**
     * standard empty constructor
     */
    public LogicalOperatorRenderer() {
        // A JLabel is transparent by default, so without this the background set for each cell
        // would not be painted.
        this.setOpaque(true);
        // all icons are left aligned in x-axis
        this.setHorizontalAlignment(JLabel.LEFT);
        this.setVerticalAlignment(JLabel.CENTER);
    }

    /**
     *  return the component that will be rendered on the test opertationCombo
     */
    @Override
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
    	CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ",
                "getListCellRendererComponent()");
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ",
                "- index       : " + index);
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ",
                "- isSelected  : " + isSelected);
        CTraceUtils.trace((short) 4, true, "[operand rnd   ]  ",
                "- cellHasFocus: " + cellHasFocus);
        if (isSelected)
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        }
        else
        {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }
        // If the value is null, the icon step is skipped, but the colours above are still applied
        // to the reused label.
        Operator operator = (Operator) value ;

        // select the corresponding icon to the combo
        if (operator!=null)
        {
          // Values 0, 1 and 2 select the AND, OR and NOT icons. Any other value keeps whatever
          // icon the reused label had last.
          switch (operator.getValue())
          {
            case 0 :
              this.setIcon(IconLoader.getPreloadedIcon("LOGICALAND"));
              break;
            case 1  :
              this.setIcon(IconLoader.getPreloadedIcon("LOGICALOR"));
              break;

            case 2  :
              this.setIcon(IconLoader.getPreloadedIcon("LOGICALNOT"));
              break;
          }
          // The text is cleared so that only the icon shows in the cell.
          this.setText("") ;
        }
        return this;
    }
}
