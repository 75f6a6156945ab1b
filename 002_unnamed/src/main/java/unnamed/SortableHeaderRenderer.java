/*
 * Renders table header cells as labels with the header colors and font, a border that follows
 * focus, an icon chosen from the model's column header id, and the header value as text. For a
 * SortableTable it also reads the sort column and direction. The sorted column then gets an
 * ascending or descending icon, and the other columns get the plain one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class SortableHeaderRenderer
        extends DefaultTableCellRenderer {

    /**
     * Both borders are built once. The focused border adds the focus highlight to the header cell
     * border. The normal border puts an empty border with the same insets in its place, so the
     * text does not shift when focus changes.
     */
    public SortableHeaderRenderer() {
        super();

        this.setHorizontalTextPosition(JLabel.LEFT);
        this.setHorizontalAlignment(SwingConstants.CENTER);

        final Border cellBorder = UIManager.getBorder("TableHeader.cellBorder");
        final Border focusCellHighlightBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

        this.focusBorder =
                new BorderUIResource.CompoundBorderUIResource(cellBorder,
                        focusCellHighlightBorder);

        final Insets i =
                focusCellHighlightBorder.getBorderInsets(this);
        this.normalBorder =
                new BorderUIResource.CompoundBorderUIResource(cellBorder,
                        BorderFactory.createEmptyBorder(i.top,
                                i.left,
                                i.bottom,
                                i.right));

    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
                                                   final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column) {
        // This stays -1 for any table that is not a SortableTable, so no column then counts as the
        // sorted one.
        int sortColumnIndex = -1;
        // The icon lookup and the sort comparison use the model index, so a column keeps its icon
        // when it is moved to another view position.
        final int tableColIndex =
                table.getColumnModel().getColumn(column).getModelIndex();
        boolean isAscending = true;
        TreeTableAdapter tableModel = null;

        if (table instanceof SortableTable) {
            // set header icon
            final SortableTable sortableTable = (SortableTable) table;

            sortColumnIndex =
                    sortableTable
                            .getSortColumn();
            isAscending =
                    sortableTable
                            .isAscending();

            tableModel =
                    (TreeTableAdapter) sortableTable
                            .getModel();
        }

        if (table != null) {

            JTableHeader header =
                    table.getTableHeader();
            if (header != null) {

                setForeground(UIManager.getColor("TableHeader.foreground"));
                setBackground(UIManager.getColor("TableHeader.background"));
                setFont(header
                        .getFont());

                if (hasFocus) {
                    setBorder(focusBorder);
                } else {
                    setBorder(normalBorder);
                }
            }
        }

        // For a sorted column with id X, the icon is X_ASCENDING or X_DESCENDING; other columns
        // get plain X. A null id clears any icon set on this reused label by an earlier cell.
        final String iconID =
                tableModel
                        .getColumnHeader(tableColIndex);
        if (iconID != null) {
            final ImageIcon ascIcon =
                    isAscending ? ImageLoader
                            .getImageIcon(iconID
                                    + "_ASCENDING")
                            : ImageLoader.getImageIcon(iconID
                                    + "_DESCENDING");
            final ImageIcon headerIcon =
                    tableColIndex == sortColumnIndex ? ascIcon
                            : ImageLoader.getImageIcon(iconID);

            setIcon(headerIcon);
        } else {
            setIcon(null);
        }
        // A header equal to "01" or starting with "01/" is shown bold and underlined through HTML.
        // For example, "01/2" is emphasized while "001" is not.
        if (value == null) {
            setText("");

        } else {
            // check if we need to change font style
            if (value.toString().equals("01")
                    || value.toString().startsWith("01/")) {
                setText("<html><body>"
                        + "<b><u>"
                        + value.toString()
                        + "</u></b>"
                        + "</body></html>");
            } else {
                setText(value.toString());
            }
        }

        return this;
    }

    protected Border normalBorder;

    protected Border focusBorder;
}
