/*
 * Shows a row array in a Swing table and answers queries about its rows and selection. The rows go
 * into a FilterableTableModel, which is wrapped by a SortedTableModel, and the JTable displays
 * that wrapper. So every row index used here is a row of the sorted model, and two calls can see
 * different row orders if the user re-sorts between them. The constructor installs renderers and
 * editors chosen by cell class, applies column widths from the ColumnDef array, and adds a footer
 * that counts the items. The query methods read cells by column index through the role columns
 * given at construction and collect them into Hashtables or Vectors; selectIds goes the other way
 * and selects rows by id.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CMutableLong;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.type.CTime;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.type.ITypeValue;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ItemTablePanel implements AppConstants, IConstants, IConstantsResults, IConstantsStyle {

    private final BaseNodePanel context;
    private final JPanel panel;


    final JTable table;
    private final JTableHeader tableHeader;
    final FilterableTableModel dataModel;
    final SortedTableModel tableModel;
    /**
     * Column definitions by position: entry j sets the widths of the table column at position j,
     * so the array must not be longer than the table's column count.
     */
    private final ColumnDef[] columns;

    /**
     * Role column indices used by the query methods. Both shorter constructors set every role to
     * -1, so methods that read typeColumn, selectColumn, rankColumn or indexColumn need a panel
     * built with the full constructor.
     */
    int typeColumn;
    int selectColumn;
    int keyColumn;
    int valueColumn;
    int extraColumn;
    int rankColumn;
    int indexColumn;


    //------------ Constructors ------------
    public ItemTablePanel(BaseNodePanel context, ColumnDef[] columns, Object[][] data) {
        // Default row height is 17 with sorting on and no role columns.
        this(context, columns, data,
                17,
                (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1,
                true);
    }

    public ItemTablePanel(BaseNodePanel context, ColumnDef[] columns, Object[][] data, int rowHeight) {
        // Same as the default constructor but with the caller's row height.
        this(context, columns, data,
                rowHeight,
                (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1,
                true);
    }

    public ItemTablePanel(BaseNodePanel context, ColumnDef[] columns, Object[][] data, int rowHeight,
                          short type, short select, short key, short value, short extra,
                          short rank, short index,
                          boolean sorted) {
        this.context = context;
        this.columns = columns;
        this.typeColumn = type;
        this.selectColumn = select;
        this.keyColumn = key;
        this.valueColumn = value;
        this.extraColumn = extra;
        this.rankColumn = rank;
        this.indexColumn = index;


        // The select column index is given to the data model; the sorted model built next only
        // ever sees rows through this data model.
        dataModel = new FilterableTableModel(columns, data, select);
        tableModel = new SortedTableModel(dataModel);
        table = new JTable(tableModel);
        // Makes the table stop editing when it loses focus, so a value typed into a cell is
        // written to the model before code such as getCheckedMap reads it.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tableHeader = table.getTableHeader();


        if (sorted == true) {
            tableModel.setTableHeader(tableHeader);
        }

        // One handler serves both clicks and motion, and it gets this panel so it can reach the
        // table and the models.
        TableMouseHandler tmh = new TableMouseHandler(this);
        table.addMouseListener(tmh);
        table.addMouseMotionListener(tmh);

        //------------ Set Custom Renderers----------------
        table.setDefaultRenderer(String.class, new StringTableCellRenderer(this));
        table.setDefaultRenderer(Integer.class, new IntegerCellRenderer(this));
        table.setDefaultRenderer(Boolean.class, new BooleanCellRenderer(this));
        table.setDefaultRenderer(ImageIcon.class, new ImageIconCellRenderer(this));
        table.setDefaultRenderer(JLabel.class, new LabelCellRenderer(this));
        table.setDefaultRenderer(ProgressCounter.class, new ProgressCounterCellRenderer(this));
        table.setDefaultRenderer(CTime.class, new DurationCellRenderer(this));
        table.setDefaultRenderer(CResultNumber.class, new ResultNumberRenderer(this));
        table.setDefaultRenderer(CPercentageNumber.class, new PercentageTableCellRenderer(this));
        table.setDefaultRenderer(CMutableLong.class, new MutableLongCellRenderer(this));
        table.setDefaultRenderer(AttributeType.class, new TypeCellRenderer(this));
        table.setDefaultRenderer(AttributeTypedValue.class, new TypedCellRenderer(this));
        table.setDefaultRenderer(CustomFieldType.class, new TypeCellRenderer(this));
        table.setDefaultRenderer(CustomFieldTypedValue.class, new CellRenderer(this));
        table.setDefaultRenderer(ParamType.class, new IconRowRenderer(this));
        table.setDefaultRenderer(ParamValue.class, new ValueCellRenderer(this));
        table.setDefaultRenderer(ClickableLabel.class, new StripedTableCellRenderer(this));

        // The String and Integer editors both wrap this same text field instance.
        JTextField textField = new JTextField();
        table.setDefaultEditor(String.class, new DefaultCellEditor(textField));
        table.setDefaultEditor(Integer.class, new DefaultCellEditor(textField));
        table.setDefaultEditor(Boolean.class, new BooleanCellEditor(this));
        table.setDefaultEditor(AttributeTypedValue.class, new TableValueCellEditor(this));
        table.setDefaultEditor(ParamValue.class, new ValueCellEditor(this, true));

        table.setGridColor(COLOR_TABLE_GRID_FG);
        table.setRowHeight(rowHeight);
        // The viewport size is taken from the table's preferred size at this moment, before
        // updateColumnWidths runs and for the rows loaded now.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        updateColumnWidths();

        JLabel rowCountLabel;
        // The count is read once here and the label is never updated later. For example, 0 rows
        // gives the "no item" term, 1 gives the "one item" term, and 7 gives "7 " followed by the
        // items term.
        if (dataModel.getRowCount() <= 0) {
            rowCountLabel = new JLabel(AppContext.translator.getTerm("label.no_item"));
        } else if (dataModel.getRowCount() == 1) {
            rowCountLabel = new JLabel(AppContext.translator.getTerm("label.one_item"));
        } else {
            rowCountLabel = new JLabel(dataModel.getRowCount() + " " + AppContext.translator.getTerm("label.items"));
        }
        rowCountLabel.setFont(FONT_VERY_SMALL_PLAIN);
        rowCountLabel.setForeground(COLOR_TABLE_NBITEM_FG);

        //------------ Define top level container -------------
        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.panel.add(scrollPane, BorderLayout.CENTER);
        this.panel.add(rowCountLabel, BorderLayout.SOUTH);

    }

    //------------ Business methods ------------

    // get checked values of the given type as a map (key, value)
    public Hashtable getValuesByType(short type, short aKey, short aValue) {
        // Each row needs an IType in typeColumn, a Boolean in selectColumn and an Integer in the
        // key column, or the casts throw. If two rows share a key, the later row in sorted order
        // wins.
        Hashtable h = new Hashtable();
        int nb = tableModel.getRowCount();
        for (int i = 0; i < nb; i++) {
            IType t = (IType) tableModel.getValueAt(i, typeColumn);
            if (t.getType() == type && ((Boolean) tableModel.getValueAt(i, selectColumn)).booleanValue()) {
                // get key
                Integer key = (Integer) tableModel.getValueAt(i, aKey);
                if (tableModel.getValueAt(i, aValue) instanceof ITypeValue) {
                    ITypeValue value = (ITypeValue) tableModel.getValueAt(i, aValue);
                    // force to 0 if empty field (number)
                    if ((type == 3) && (value.getValue().equals(""))) {
                        value.setValue("0");
                    }
                    h.put(key, value.getValue());
                } else {
                    // A value cell that is not an ITypeValue must be a String, or this cast
                    // throws.
                    h.put(key, (String) tableModel.getValueAt(i, aValue));
                }
            }
        }
        return h;
    }

    // get checked values as a map (key, value)
    public Hashtable getCheckedMap(short aKey, short aValue) {
        // Unlike getValuesByType, there is no type filter and no "0" substitution, and keys are
        // cast to String instead of Integer. Only rows whose select cell is true are included.
        Hashtable h = new Hashtable();
        int nb = tableModel.getRowCount();
        for (int i = 0; i < nb; i++) {
            if (((Boolean) tableModel.getValueAt(i, selectColumn)).booleanValue()) {
                String key = (String) tableModel.getValueAt(i, aKey);
                if (tableModel.getValueAt(i, aValue) instanceof ITypeValue) {
                    h.put(key, ((ITypeValue) tableModel.getValueAt(i, aValue)).getValue());
                } else {
                    h.put(key, (String) tableModel.getValueAt(i, aValue));
                }
            }
        }
        return h;
    }

    // get values as a nested map ((Integer) Key, (Hashtable)Value)
    // where new Key is aKey1
    //       new Value is a map (aKey2, aValue)
    public Hashtable getNestedValues(short type, short aKey1, short aKey2, short aValue) {
        // This does not check the select column. Each matching row must have Integer cells at
        // aKey1 and aKey2 and an ITypeValue at aValue. For example, type-3 rows (5, 1, "") and (5,
        // 2, "9") give {5 -> {1 -> "0", 2 -> "9"}}.
        Hashtable first = new Hashtable();
        int nb = tableModel.getRowCount();
        for (int i = 0; i < nb; i++) {
            IType t = (IType) tableModel.getValueAt(i, typeColumn);
            if (t.getType() == type) {
                // get key1
                Integer key1 = (Integer) tableModel.getValueAt(i, aKey1);
                // get key2
                Integer key2 = (Integer) tableModel.getValueAt(i, aKey2);

                ITypeValue value = (ITypeValue) tableModel.getValueAt(i, aValue);

                // force to 0 if empty field (number)
                if ((type == 3) && (value.getValue().equals(""))) {
                    value.setValue("0");
                }

                // update map
                if (first.get(key1) != null) {
                    // existing key1
                    Hashtable nested = (Hashtable) first.get(key1);
                    nested.put(key2, value.getValue());
                } else {
                    // new key1
                    Hashtable nested = new Hashtable();
                    nested.put(key2, value.getValue());
                    first.put(key1, nested);
                }
            }
        }
        return first;
    }

    public Hashtable getValueMap(short aKey, short aValue) {
        // Includes every row whatever its type or selection. The key is turned into text, so the
        // Integer 3 and the String "3" collide, and a null key becomes "null". Hashtable rejects a
        // null value with a NullPointerException.
        Hashtable h = new Hashtable();
        int nb = tableModel.getRowCount();
        for (int i = 0; i < nb; i++) {
            Object key = tableModel.getValueAt(i, aKey);
            Object value = tableModel.getValueAt(i, aValue);
            h.put("" + key, value);
        }
        return h;
    }

    public Hashtable getCompositeValueMap(short aKey, short aSubKey, short aValue) {
        Hashtable h = new Hashtable();
        int nb = tableModel.getRowCount();
        for (int i = 0; i < nb; i++) {
            Object key = tableModel.getValueAt(i, aKey);
            Object subKey = tableModel.getValueAt(i, aSubKey);
            Object value = tableModel.getValueAt(i, aValue);
            // The key and sub-key are joined with an underscore, so key 3 and sub-key 7 give
            // "3_7". Rows with equal pairs overwrite each other.
            h.put(key + "_" + subKey, value);
        }
        return h;
    }

    public int getSelectedId() {
        // getSelectedRow returns the lowest selected row, or -1 when nothing is selected. The id
        // comes from column 0, which must hold an Integer.
        int idx = table.getSelectedRow();
        if (idx < 0) {
            return -1;
        }
        return ((Integer) tableModel.getValueAt(idx, 0)).intValue();
    }

    public short getSelectedType() {
        int idx = table.getSelectedRow();
        if (idx < 0) {
            return -1;
        }
        // Returns -1 when nothing is selected; otherwise it returns the type of the IType in
        // typeColumn.
        return ((IType) tableModel.getValueAt(idx, typeColumn)).getType();
    }

    // get map of selected id's keyed by their index, which can be
    // different from row index (due to list sorting), for the given type only
    public Hashtable getSelectedIdMap(short filter) {
        // Here the type is read from a TypeIconLabel in rankColumn, and the map key is the Integer
        // in indexColumn. For example, a selected row with index 4, id 12 and a matching type adds
        // 4 -> 12. Rows with the same index overwrite each other.
        int[] indices = table.getSelectedRows();
        Hashtable h = new Hashtable();
        for (int i = 0; i < indices.length; i++) {
            Integer id = (Integer) tableModel.getValueAt(indices[i], 0);
            short type = ((TypeIconLabel) tableModel.getValueAt(indices[i], rankColumn)).getType();
            int current = ((Integer) tableModel.getValueAt(indices[i], indexColumn)).intValue();
            if (type == filter) {
                h.put(current, id);
            }
        }
        return h;
    }

    public Vector getSelectedIdsOfType(short filter) {
        int[] indices = table.getSelectedRows();
        Vector sel = new Vector();
        for (int i = 0; i < indices.length; i++) {
            Integer id = (Integer) tableModel.getValueAt(indices[i], 0);
            // Unlike getSelectedIdMap, the type comes from typeColumn, and the ids keep selection
            // order from lowest to highest row.
            IType t = (IType) tableModel.getValueAt(indices[i], typeColumn);
            if (t.getType() == filter) {
                sel.add(id);
            }
        }
        return sel;
    }

    // get all selected names
    public Vector getSelectedNames() {
        int[] indices = table.getSelectedRows();
        Vector sel = new Vector();
        for (int i = 0; i < indices.length; i++) {
            // Column 0 must hold Strings here, while getSelectedIds and getAllIds cast the same
            // column to Integer, so each method fits only tables of the matching kind.
            sel.add((String) tableModel.getValueAt(indices[i], 0));
        }
        return sel;
    }

    // get all selected ids
    public Vector getSelectedIds() {
        int[] indices = table.getSelectedRows();
        Vector sel = new Vector();
        for (int i = 0; i < indices.length; i++) {
            sel.add((Integer) tableModel.getValueAt(indices[i], 0));
        }
        return sel;
    }

    // get all node id's
    public Vector getAllIds() {
        int nbOfRow = tableModel.getRowCount();
        Vector sel = new Vector();
        for (int i = 0; i < nbOfRow; i++) {
            // The ids are returned in the current sorted row order.
            sel.add((Integer) tableModel.getValueAt(i, 0));
        }
        return sel;
    }

    public void selectIds(Vector nodeIds) {
        // An empty vector leaves the current selection untouched. Otherwise the first match
        // replaces any existing selection and the later matches are added to it.
        if (nodeIds.size() > 0) {
            boolean firstDone = false;
            int nbRows = tableModel.getRowCount();
            ListSelectionModel lsm = table.getSelectionModel();
            int index = Integer.MAX_VALUE;
            for (int i = 0; i < nbRows; i++) {
                Integer currentId = (Integer) tableModel.getValueAt(i, 0);
                if (nodeIds.contains(currentId)) {
                    // Rows are scanned upward, so index ends up as the first matching row.
                    if (i < index) {
                        index = i;
                    }
                    if (firstDone == false) {
                        lsm.setSelectionInterval(i, i);
                        firstDone = true;
                    } else {
                        lsm.addSelectionInterval(i, i);
                    }
                }
            }
            // If nothing matched, the old selection stays and the view does not scroll.
            if (firstDone == false) {
                return;
            }
            // scroll so that the first selection shows a few rows below the top
            int newIndex = 0;
            // The view scrolls to row index minus 4 so the first match appears a few rows below
            // the top. For example, a match at row 10 scrolls to row 6, and a match at rows 0 to 5
            // scrolls to row 0. Column 1 is used only to get a row rectangle, so the table needs
            // at least two columns.
            if (index > 5) {
                newIndex = index - 4;
            }
            Rectangle rect = table.getCellRect(newIndex, 1, true);
            table.scrollRectToVisible(rect);
        }
    }

    //------------ Getters and Setters -------------

    public JTable getTable() {
        return table;
    }

    public JPanel getPanel() {
        return panel;
    }

    public FilterableTableModel getDataModel() {
        return dataModel;
    }

    public SortedTableModel getTableModel() {
        return tableModel;
    }

    public void updateColumnWidths() {
        TableColumnModel cm = null;
        TableColumn tc = null;
        int w = 0;
        int minw = 0;
        int maxw = 0;
        cm = table.getColumnModel();
        // getColumn(j) works by view position, so if the user has moved columns, widths follow the
        // position and not the column. A width of zero or less leaves the Swing default unchanged.
        for (int j = 0; j < columns.length; j++) {
            tc = cm.getColumn(j);
            w = columns[j].getPreferredWidth();
            minw = columns[j].getMinWidth();
            maxw = columns[j].getMaxWidth();

            if (w > 0) {
                tc.setPreferredWidth(w);
            }
            if (minw > 0) {
                tc.setMinWidth(minw);
            }
            if (maxw > 0) {
                tc.setMaxWidth(maxw);
            }
        }
    }
}
