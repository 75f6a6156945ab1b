/*
 * Shows rows in a JTable built on a FilteredTableModel, which is wrapped by a SortableTableModel.
 * Renderers and editors are chosen by cell class, and a label below the table gives the item
 * count. The constructor takes the column indices of the role columns (type, selected, key, name,
 * value, level, id). The collect and selection methods read those columns and column 0 through the
 * sortable model, so their row indices match the JTable's rows. Results come back as Hashtables
 * keyed by chosen columns, or as Vectors of ids.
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

/**
 * Deals with the ListTable as a panel.
 */
public class ListTable implements IConstants, IConstantsResults, IConstantsStyle, ActionSet {

	/**
	 * BasePanel2 to which the ListTable is linked to.
	 */
	private final BasePanel2 owner;

	/**
	 * Panel containing the ListTable.
	 */
	private final JPanel panel;

	/**
	 * The JTable that displays the data.
	 */
	final JTable table;

	/**
	 * TableHeader associated to the JTable of the ListTable.
	 */
	private final JTableHeader tableHeader;

	/**
	 * Store the data that is displayed by the ListTable.
	 */
	final FilteredTableModel data;

	/**
	 * Manage the tableModel used for the data displayed in the JTable.
	 */
	final SortableTableModel tableModel;

	/**
	 * Column definitions that supply each column's width limits, in the same order as the table's
	 * column model.
	 */
	private final ColumnDefinition[] columns;

	/**
	 * Role column indices; -1 means the role is unset, and methods that read an unset role column
	 * need the long constructor instead.
	 */
	int typeColumn;

	int selectedColumn;

	int keyColumn;

	int nameColumn;

	int valueColumn;

	int levelColumn;

	int idColumn;

	public ListTable(BasePanel2 owner, ColumnDefinition[] columns, Object[][] list) {
		// Defaults: row height 17, no role columns, sorting enabled.
		this(owner, columns, list, 17, (short)  -1, (short) -1,
				(short) -1, (short) -1, (short) -1, (short) -1, (short) -1, true);
	}

	public ListTable(BasePanel2 owner, ColumnDefinition[] columns, Object[][] list, int rowHeight) {
		this(owner, columns, list, rowHeight, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1,
				(short) -1, (short) -1, true);
	}

	/**
	 * Builds the models, table, renderers and editors, then the scroll pane and count label;
	 * selectedColumn is also passed to FilteredTableModel.
	 */
	public ListTable(BasePanel2 owner, ColumnDefinition[] columns, Object[][] list, int rowHeight,
					 short typeColumn, short selectedColumn, short keyColumn, short nameColumn, short valueColumn,
					 short levelColumn, short idColumn, boolean enableSorter) {

		this.owner = owner;
		this.columns = columns;
		this.typeColumn = typeColumn;
		this.selectedColumn = selectedColumn;
		this.keyColumn = keyColumn;
		this.nameColumn = nameColumn;
		this.valueColumn = valueColumn;
		this.levelColumn = levelColumn;
		this.idColumn = idColumn;

		// create table model:

		data = new FilteredTableModel(columns, list, selectedColumn);
		// The JTable is given the sortable wrapper, so every row index read from the table's
		// selection refers to the sortable model's order.
		tableModel = new SortableTableModel(data);

		table = new JTable(tableModel);

		// Known JTable client property: an active cell edit is ended when focus leaves the table,
		// so a typed value is not left pending.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		tableHeader = table.getTableHeader();

		if (enableSorter)
			tableModel.setTableHeader(tableHeader);

		// One forwarder object receives both click and motion events.
		TableMouseForwarder mouseForwarder = new TableMouseForwarder(this);
		table.addMouseListener(mouseForwarder);
		table.addMouseMotionListener(mouseForwarder);

		// ***** row aspect:

		table.setDefaultRenderer(String.class, new StringTableCellRenderer(this));
		// Renderers are picked by the class each column reports, so a column's declared class
		// decides how its cells are drawn.
		table.setDefaultRenderer(Integer.class, new IntegerCellRenderer(this));
		table.setDefaultRenderer(Boolean.class, new BooleanCellRenderer(this));
		table.setDefaultRenderer(ImageIcon.class, new ImageIconCellRenderer(this));
		table.setDefaultRenderer(JLabel.class, new LabelCellRenderer(this));
		table.setDefaultRenderer(ProgressTracker.class, new ProgressBarCellRenderer(this));
		table.setDefaultRenderer(CTime.class, new DurationCellRenderer(this));

		table.setDefaultRenderer(CResultNumber.class, new ResultNumberRenderer(this));
		table.setDefaultRenderer(CPercentageNumber.class, new PercentageTableCellRenderer(this));
		table.setDefaultRenderer(CMutableLong.class, new MutableLongRenderer(this));
		table.setDefaultRenderer(AttributeTypeValue.class, new TypeCellRenderer(this));
		table.setDefaultRenderer(AttributeTypedValue.class, new TypedCellRenderer(this));

		table.setDefaultRenderer(CustomFieldType.class, new TypeCellRenderer2(this));
		table.setDefaultRenderer(CustomFieldTypedValue.class, new TypedCellRenderer2(this));

		table.setDefaultRenderer(ParamType.class, new TypeIconCellRenderer(this));
		table.setDefaultRenderer(ParamTypedValue.class, new TableValueRenderer(this));

		table.setDefaultRenderer(AnchorCell.class, new AnchorComboRenderer(this));

		JTextField field = new JTextField();
		// One JTextField instance backs both the String and Integer editors.
		table.setDefaultEditor(String.class, new DefaultCellEditor(field));
		table.setDefaultEditor(Integer.class, new DefaultCellEditor(field));
		table.setDefaultEditor(Boolean.class, new BooleanCellEditor(this));

		table.setDefaultEditor(AttributeTypedValue.class, new TypedCellEditor(this));
		table.setDefaultEditor(ParamTypedValue.class, new ComboTableCellEditor(this, true));

		table.setGridColor(COLOR_TABLE_GRID_FG);

		table.setRowHeight(rowHeight);

		// The viewport takes the table's preferred size at construction, which reflects the
		// initial rows.
		table.setPreferredScrollableViewportSize(table.getPreferredSize());

		// add column/cell specific characteristic:

		applyColumnWidths();

		// The label text is chosen once from the row count at construction: no item, one item, or
		// a count; for example, 12 rows gives "12 " followed by the localized items term.
		JLabel numberOfItems;
		// number of items (shown below the table):
		if (data.getRowCount() <= 0) numberOfItems = new JLabel(AppContext.localizer.getTerm("label.no_item"));
		else if (data.getRowCount() == 1)
			numberOfItems = new JLabel(AppContext.localizer.getTerm("label.one_item"));
		else
			numberOfItems = new JLabel(data.getRowCount() + " " + AppContext.localizer.getTerm("label.items"));
		numberOfItems.setFont(IConstantsStyle.FONT_VERY_SMALL_PLAIN);
		numberOfItems.setForeground(COLOR_TABLE_NBITEM_FG);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder());
		JScrollPane sp = new JScrollPane(table);
		sp.setBorder(BorderFactory.createEmptyBorder());
		panel.add(sp, BorderLayout.CENTER);
		panel.add(numberOfItems, BorderLayout.SOUTH);

	}

	/**
	 * For selected rows whose type column matches reference, maps the descKey column (an Integer)
	 * to the descValue cell. That cell is taken as-is when it is not an ITypeValue, otherwise
	 * through getValue. A later row with the same key overwrites an earlier one.
	 */
	public Hashtable collectTypedValues(short reference, short descKey, short descValue) {

		// loop on the table, and get all typed attributes:

		Hashtable ht = new Hashtable();

		for (int i = 0; i < tableModel.getRowCount(); i++) {

			if (((IType) tableModel.getValueAt(i, typeColumn)).getType() == reference &&
					((Boolean) tableModel.getValueAt(i, selectedColumn)).booleanValue()) {
				Integer key = (Integer) tableModel.getValueAt(i, descKey);
				if (!(tableModel.getValueAt(i, descValue) instanceof ITypeValue)) {
					ht.put(key, (String) tableModel.getValueAt(i, descValue));
				}
				else {
					ITypeValue s = (ITypeValue) tableModel.getValueAt(i, descValue);
					// When reference is 3, an empty ITypeValue is set to "0" in the cell object
					// itself, so the table keeps the change.
					if (reference == 3) {
						if (s.getValue().equals(""))
						{
							// an empty value is forced to "0"
							s.setValue("0");
						}
					}
					ht.put(key, s.getValue());
				}

			}
		}

		return ht;
	}

	/**
	 * Like collectTypedValues but without a type filter and with String keys; every selected row
	 * contributes.
	 */
	public Hashtable collectStringValues(short descKey, short descValue) {

		// loop on the table, and get all selected values:

		Hashtable ht = new Hashtable();

		for (int i = 0; i < tableModel.getRowCount(); i++) {

			if (((Boolean) tableModel.getValueAt(i, selectedColumn)).booleanValue()) {
				String key = (String) tableModel.getValueAt(i, descKey);
				if (!(tableModel.getValueAt(i, descValue) instanceof ITypeValue)) {
					ht.put(key, (String) tableModel.getValueAt(i, descValue));
				}
				else {
					ht.put(key, ((ITypeValue) tableModel.getValueAt(i, descValue)).getValue());
				}

			}
		}

		return ht;
	}

	/**
	 * Return data as a Hashtable, for typed attributes.
	 */
	public Hashtable collectNestedValues(short ref, short key1, short key2, short value) {

		// Groups every row of type ref by key1, then key2: rows (5, 1, "a") and (5, 2, "b") give
		// {5={1=a, 2=b}}. Unselected rows count too, and ref 3 turns empty values into "0" in
		// place.
		Hashtable ht = new Hashtable();

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if (((IType) tableModel.getValueAt(i, typeColumn)).getType() == ref) {
				Integer descKey1 = (Integer) tableModel.getValueAt(i, key1);
				Integer descKey2 = (Integer) tableModel.getValueAt(i, key2);
				ITypeValue s = (ITypeValue) tableModel.getValueAt(i, value);
				if (ref == 3) {
					if (s.getValue().equals("")) {
						// an empty value is forced to "0"
						s.setValue("0");
					}
				}

				// The inner table for descKey1 is created on first use and reused for later rows
				// with the same key.
				if (ht.get(descKey1) != null) {
					((Hashtable) (ht.get(descKey1))).put(descKey2, s.getValue());
				}
				else {
					// build the nested hashtable:
					Hashtable ht2 = new Hashtable();
					ht2.put(descKey2, s.getValue());
					ht.put(descKey1, ht2);
				}
			}
		}

		return ht;
	}

	/**
	 * Return data as a Hashtable.
	 */
	public Hashtable collectValuesByKey(short descKey, short descValue) {
		// Keys are turned into strings, so an Integer 7 and a String "7" land on the same entry; a
		// later row overwrites an earlier one.
		Hashtable ht = new Hashtable();

		Object valu;
		Object key;

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			key = tableModel.getValueAt(i, descKey);
			valu = tableModel.getValueAt(i, descValue);
			ht.put("" + key, valu);
		}

		return ht;
	}

	public Hashtable collectCompositeKeyValues(short descKey, short descKey2, short descValue) {
		// Joins the two key cells with an underscore, for example 3 and 9 give "3_9"; a later row
		// with the same joined key overwrites an earlier one.
		Hashtable ht = new Hashtable();

		Object valu;
		Object key;
		Object key2;

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			key = tableModel.getValueAt(i, descKey);
			key2 = tableModel.getValueAt(i, descKey2);
			valu = tableModel.getValueAt(i, descValue);
			ht.put(key + "_" + key2, valu);
		}

		return ht;
	}


	public int getSelectedId() {
		// getSelectedRow gives the lowest selected row, or -1 when none is selected; the id is
		// read from column 0.
		int selrow = table.getSelectedRow();

		if (selrow < 0) return -1;
		int id = ((Integer) tableModel.getValueAt(selrow, 0)).intValue();
		return id;
	}

	public short getSelectedType() {
		int selrow = table.getSelectedRow();
		// -1 also signals that no row is selected.
		if (selrow < 0) return -1;
		return ((IType) tableModel.getValueAt(selrow, typeColumn)).getType();
	}

	/**
	 * Maps each selected row at the requested level from its idColumn value to its column-0 id;
	 * two rows with the same parent id keep the later one.
	 */
	public Hashtable getSelectedIdsByLevel(short levelToLookFor) {
		// return values for all levels:

		int[] selectedrows = table.getSelectedRows();

		Hashtable hash = new Hashtable();

		Integer iid;
		short rowlevel;
		int parentid;
		for (int i = 0; i < selectedrows.length; i++) {
			iid = (Integer) tableModel.getValueAt(selectedrows[i], 0);
			rowlevel = ((NodeTypeIconCell) tableModel.getValueAt(selectedrows[i], levelColumn)).getType();
			parentid = ((Integer) tableModel.getValueAt(selectedrows[i], idColumn)).intValue();
			if (rowlevel == levelToLookFor) {
				hash.put(parentid, iid);
			}
		}
		return hash;
	}

	/**
	 * Collects the column-0 ids of selected rows whose type matches, in ascending row order.
	 */
	public Vector getSelectedIdsOfType(short typeConstantToLookFor) {
		int[] selectedrows = table.getSelectedRows();
		Vector v = new Vector();
		Integer iid;

		for (int i = 0; i < selectedrows.length; i++) {
			iid = (Integer) tableModel.getValueAt(selectedrows[i], 0);
			short type = ((IType) tableModel.getValueAt(selectedrows[i], typeColumn)).getType();
			if (type == typeConstantToLookFor) {
				v.add(iid);
			}

		}
		return v;
	}

	/**
	 * Reads column 0 as a String, whereas the id methods read it as an Integer; which one fits
	 * depends on what column 0 holds.
	 */
	public Vector getSelectedNames() {
		int selectedrows[] = table.getSelectedRows();
		Vector selectedids = new Vector();
		String name;
		for (int i = 0; i < selectedrows.length; i++) {
			name = ((String) tableModel.getValueAt(selectedrows[i], 0));
			selectedids.add(name);
		}
		return selectedids;
	}

	/**
	 * Retrieve the IDs of the selected rows;
	 * the ID is expected to be on the first column.
	 */

	public Vector getSelectedIds() {

		int selectedrows[] = table.getSelectedRows();
		Vector selectedids = new Vector();
		Integer iid;
		for (int i = 0; i < selectedrows.length; i++) {
			iid = ((Integer) tableModel.getValueAt(selectedrows[i], 0));
			selectedids.add(iid);
		}
		return selectedids;
	}

	/**
	 * Returns all the IDs.
	 */

	public Vector getAllIds() {

		// Ids follow the sortable model's current row order.
		Vector allids = new Vector();
		Integer iid;
		int totalrows = tableModel.getRowCount();
		for (int i = 0; i < totalrows; i++) {
			iid = ((Integer) tableModel.getValueAt(i, 0));
			allids.add(iid);
		}

		return allids;
	}

	/**
	 * Select the rows of the table described by the selectedrows Vector.
	 * If the Vector isEmpty, it does not change the current selection of the
	 * table.
	 */

	public void selectIds(Vector selectedrows) {

		if (selectedrows.size() > 0) {
			boolean firstfound = false;
			Integer iidfound;
			int totalrows = tableModel.getRowCount();
			ListSelectionModel selectionModel = table.getSelectionModel();
			// purpose: select row and make sure that selected row is On Top Of table
			// in order to do so, I save the first (visually the highest one)
			int min = Integer.MAX_VALUE;
			// Every matching row is selected: the first match replaces the previous selection,
			// later ones are added, and min tracks the topmost match. Matching uses Integer
			// equality, so the ids must be Integers.
			for (int i = 0; i < totalrows; i++) {
				iidfound = ((Integer) tableModel.getValueAt(i, 0));
				if (selectedrows.contains(iidfound)) {
					if (i < min) min = i;
					if (!firstfound) {
						selectionModel.setSelectionInterval(i, i);
						firstfound = true;
					}
					else {
						selectionModel.addSelectionInterval(i, i);
					}
				}
			}
			// make sure selected item is visible and on top of table:
			int row2show = (min > 5) ? min - 4 : 0;
			// Scrolls so the first match sits a few rows below the top: min 10 shows row 6, while
			// a match within the first six rows scrolls to row 0.
			Rectangle rect = table.getCellRect(row2show, 1, true);
			table.scrollRectToVisible(rect);
		}
	}

	public JTable getTable() {
		return table;
	}

	public JPanel getPanel() {
		return panel;
	}

	public FilteredTableModel getData() { return data; }

	public SortableTableModel getTableModel() { return tableModel; }

	/**
	 * Only positive widths are applied, so zero or negative values keep Swing's defaults; assumes
	 * the column model still has columns.length columns in definition order.
	 */
	public void applyColumnWidths() {
		TableColumn tableColumn; int preferredWidth; int minWidth; int maxWidth;
		for (int i = 0; i < columns.length; i++) {
			tableColumn = table.getColumnModel().getColumn(i);
			preferredWidth = columns[i].getPreferredWidth();
			minWidth = columns[i].getMinWidth();
			maxWidth = columns[i].getMaxWidth();
			if (preferredWidth > 0) tableColumn.setPreferredWidth(preferredWidth);
			if (minWidth > 0) tableColumn.setMinWidth(minWidth);
			if (maxWidth > 0) tableColumn.setMaxWidth(maxWidth);
		}
	}
}
