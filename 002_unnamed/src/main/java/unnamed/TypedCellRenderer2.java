package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Local class for rendering a value Cell according to the type of its row.
 */
class TypedCellRenderer2 implements AppConstants, TableCellRenderer {

    /** The component included by this renderer; may be changed in each call. */
    private Component component;

    /**
     * OUTER class reference
     */
    final ResultTablePanel owner;

    /**
     * Creates a instance of the nested class.
     *
     * @param owner the outer table panel
     */
    public TypedCellRenderer2(ResultTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Creates a renderer of the relevant editor according to selected Cell.
     *
     * @param table the invoking table.
     * @param cellValue the value of the Cell.
     * @param isSelected true if the Cell is selected.
     * @param hasFocus true if the Cell has focus.
     * @param row the row of the Cell to render.
     * @param column the column of the Cell to render.
     *
     * @return the new Component prepared according to context.
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object cellValue, boolean isSelected, boolean hasFocus, int row, int column) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ",
            "getTableCellRendererComponent() for a value - " + row + ':' +
            column);

        // A negative typeColumn means the row type cannot be read, so a placeholder label is shown
        // instead.
        if (owner.typeColumn < 0) {
            return new JLabel("type index missing");
        }

        // The row type is read from the type column of the same row in owner.tableModel.
        IType typeCellValue = (IType) owner.tableModel.getValueAt(row, owner.typeColumn);
        short type = typeCellValue.getType();
        // cellValue must be a CustomFieldTypedValue, or the cast throws.
        String value = ((CustomFieldTypedValue) cellValue).getValue();

        // A new component is created on each call, so nothing carries over between cells; the
        // field only holds the latest one.
        switch (type) {
            case 1:
            case 4:
            case 5:
                // The label is made opaque so that the background colours set below are painted.
                component = new JLabel(value);
                ((JLabel) component).setOpaque(true);

                break;

            case 2:

                // An empty value of type 2 is shown as "0".
                if (value.length() == 0) {
                    value = "0";
                }

                component = new JLabel(value);
                ((JLabel) component).setOpaque(true);

                break;

            case 3:
                component = new JCheckBox();

                // The match ignores case: "TRUE" and "1" tick the box, while "yes" or an empty
                // value leave it clear.
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                    ((JCheckBox) component).setSelected(true);
                }
                else {
                    ((JCheckBox) component).setSelected(false);
                }

                break;

            default:
                // An unknown type is logged and shown as "???" instead of failing.
                CTraceUtils.trace((short) 2, true, "[table         ]  ",
                    "type not found for the table editing !");
                component = new JLabel("???");
                ((JLabel) component).setOpaque(true);

                break;
        }

        component.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);

        if ((row % 2) == 0) {
            component.setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else {
            component.setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Applied after the stripe so the selection colour wins.
        if (isSelected) {
            component.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        return component;
    }
}
