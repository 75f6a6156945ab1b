package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Three-column model over the given list: name, version and type per row. The list is kept by
 * reference, not copied, and this class fires no change events.
 */
public class LibraryTableModel extends AbstractTableModel {

    //** properties

    protected List               rows;

    //***************************************************************************
    //** constructors *************************************************************

    /**
     * instantiates a new library table model
     *
     */
    public LibraryTableModel(List rows) {

        // call parent constructor
        super();

        // initializations
        this.rows = rows;
    }

    //*** usual operators ******************************************************


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {

        // method logic
        return rows.size();
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {

        // method logic
        return 3;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int p_iCol) {

        // declarations
        String out = null;

        // value construction
        if (p_iCol == 0) {
            // Header order must match getValueAt. Any column outside 0 to 2 gets a null name.
            out = AppContext.translator.getTerm("label.Libraries");
        } else if (p_iCol == 1) {
            out = AppContext.translator.getTerm("label.Version");
        } else if (p_iCol == 2) {
            out = AppContext.translator.getTerm("label.Type");
        }

        // method output
        return out;
    }


    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int p_iRow, int p_iCol) {

        // declarations
        LibraryInfo temp = (LibraryInfo) rows.get(p_iRow);
        // Every row must be a LibraryInfo, or the cast above throws ClassCastException. A row
        // index outside the list throws from List.get.
        Object out = null;

        // value construction
        if (p_iCol == 0) {
            // Column 0 is name, 1 is version and 2 is type. Other indexes return null.
            out = temp.getName();
        } else if (p_iCol == 1) {
            out = temp.getVersion();
        } else if (p_iCol == 2) {
            out = temp.getType();
        }

        // method output
        return out;
    }

}
