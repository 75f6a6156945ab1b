package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Local class for rendering the name Cell matching the type.
 */
class TypeCellRenderer2 extends DefaultTableCellRenderer implements AppConstants, TableCellRenderer {

    /**
     * OUTER class reference
     */
    final ResultTablePanel owner;

    /**
     * Creates a instance of the nested class.
     *
     * @param owner the outer table panel
     */
    public TypeCellRenderer2(ResultTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Displays an icon before the text in the name Cell matching to the type.
     *
     * @param table the invoking table.
     * @param value the name's type at the given Cell.
     * @param isSelected true if the Cell is selected.
     * @param hasFocus true if the Cell has focus.
     * @param row the row of the Cell to render.
     * @param column the column of the Cell to render.
     *
     * @return this renderer prepared according to context.
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ",
            "getTableCellRendererComponent() for a time");
        // value must implement IType; a null or other object makes this line throw.
        setIcon(((IType) value).getTypeIcon());

        // Rows alternate by index: row 0 is dark, row 1 light, row 2 dark.
        if ((row % 2) == 0) {
            setBackground(IConstantsStyle.COLOR_TABLE_DARKLINE_BG);
        }
        else {
            setBackground(IConstantsStyle.COLOR_TABLE_LIGHTLINE_BG);
        }

        // Set last so the selection colour overrides the stripe.
        if (isSelected) {
            setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        }

        // This one instance serves every cell, so each call must set the icon and background
        // again.
        return this;
    }
}
