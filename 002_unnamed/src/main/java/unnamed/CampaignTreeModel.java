/*
 * Table model for the campaign tree table, offering nine column layouts selected by a set number
 * from 0 to 8. Each static table holds one row per set. The constructor hands that set's titles,
 * SQL columns, accessors, defaults and types to ConfigurableTableModel, then maps the named column
 * fields to the set's indexes, with -1 meaning absent. getCellValue uses those fields to turn a
 * node's CampaignNodeData into cell values, and the width, height, renderer and editor getters
 * read the same set's row from the other tables.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class CampaignTreeModel extends ConfigurableTableModel
        implements AppConstants {

    /**
     * Resolved once through AppContext.translator when the class is initialised, so the translator
     * must be ready before the class is first used, and later language changes are not picked up.
     * For every set, each table below has a row of the same length: 6, 5, 6, 8 and 4 columns for
     * sets 0 to 4, and 2 for sets 5 to 8.
     */
    private static final String columnTitles[][] = {
        {AppContext.translator.getTerm("element.Campaigns"),        "",
         AppContext.translator.getTerm("label.start_date"),        AppContext.translator.getTerm("label.stop_date"),       "",        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        AppContext.translator.getTerm("label.Start_date"),        AppContext.translator.getTerm("label.stop_date"),       "",        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        AppContext.translator.getTerm("label.Start_date"),        AppContext.translator.getTerm("label.Progress"),       "",        "",        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        AppContext.translator.getTerm("label.Start_date"),        AppContext.translator.getTerm("label.Progress"),       "",        AppContext.translator.getTerm("label.Quality"), "",        "",       ""},
        {AppContext.translator.getTerm("element.Campaigns"),        "",        "",       ""},
        {AppContext.translator.getTerm("element.Campaigns"),        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        ""},
        {AppContext.translator.getTerm("element.Campaigns"),        ""}
     };

    /**
     * Passed unchanged to the superclass with the titles; entry i belongs to column i of the same
     * set.
     */
    private static final String sqlColumns[][] = {
        {"",        "SELECT",        "",        "",        "CAMPAIGN_NB",        "CAMPAIGNSESSION_NB"},
        {"",        "",        "",        "CAMPAIGN_NB",        "CAMPAIGNSESSION_NB"},
        {"",        "",        "",        "REMAINING", "CAMPAIGN_NB",        "CAMPAIGNSESSION_NB"},
        {"",        "",        "",        "REMAINING","",        "COVERAGE",        "CAMPAIGN_NB",        "CAMPAIGNSESSION_NB"},
        {"",        "SELECT",        "CAMPAIGN_NB",        "CAMPAIGNSESSION_NB"},
        {"",        "SELECT"},
        {"",        "SELECT"},
        {"",        "SELECT"},
        {"",        "SELECT"},
    };

    /**
     * Accessor names per column, handed to ConfigurableTableModel with the SQL columns; sets 5 to
     * 8 give an empty name for their second column.
     */
    private static final String accessorNames[][] = {
        {"getString",        "getBoolean",        "getString",        "getString",        "getInteger",        "getInteger"},
        {"getString",        "getString",        "getString",        "getInteger",        "getInteger"},
        {"getString",        "getString",        "getInteger",        "getInteger",        "getInteger",        "getInteger"},
        {"getString",        "getString",        "getInteger",        "getInteger",        "getInteger",        "getInteger",        "getInteger",        "getInteger"},
        {"getString",        "getBoolean",        "getInteger",        "getInteger"},
        {"getString",        ""},
        {"getString",        ""},
        {"getString",        ""},
        {"getString",        ""},
     };

    /**
     * Default cell values, also given to the superclass; sets 0 to 4 end with two null entries
     * where the accessors are getInteger.
     */
    private static final String defaultValues[][] = {
    {"",        "",        "",        "",    null,    null},
    {"",        "",        "",    null,    null},
    {"",        "",        "",        "",    null,    null},
    {"",        "",        "",        "",    "",    "",    null,    null},
    {"",        "",    null,    null},
    {"",        ""},
    {"",        ""},
    {"",        ""},
    {"",        ""},
     };


     /**
      * Column classes passed to the superclass; column 0 is ExtendedTreeModel in every set, and
      * set 5 leaves its second column's class null.
      */
     protected static Class columnTypes[][] = new Class[][] {
             {ExtendedTreeModel.class,        ButtonModel.class,        String.class, String.class, Integer.class, Integer.class},
             {ExtendedTreeModel.class,        String.class,         String.class, Integer.class, Integer.class},
             {ExtendedTreeModel.class,        String.class,         Integer.class, Integer.class, Integer.class, Integer.class},
             {ExtendedTreeModel.class,        String.class,         Integer.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class},
             {ExtendedTreeModel.class,        ButtonModel.class,    Integer.class, Integer.class},
             {ExtendedTreeModel.class,        null},
             {ExtendedTreeModel.class,        ButtonModel.class},
             {ExtendedTreeModel.class,        ButtonModel.class},
             {ExtendedTreeModel.class,        ButtonModel.class}
     };



     /**
      * Preferred widths read by getWidths; the tree column starts at 150 in every set.
      */
     private static final int columnWidths[][] = {
        {150,        22,        85,        85,        28,        28},
        {150,        85,        85,        28,        28},
        {150,        85,        50,        45,        28,        28},
        {150,        85,        50,        45,        50,        45,        28,        28},
        {150,        22,        28,        28},
        {150,        22},
        {150,        22},
        {150,        22},
        {150,        22},
    };

    private static final int columnHeights[][] = {
        {18,        22,        10,        10,        18,        18},
        {18,        				10,        				10,        18,        18},
        {18,        10,        10,        18,        18,        18},
        {18,       10,        10,        18, 10,       18,        18,        18},
        {18,        22,        18,        18},
        {18,        				22},
        {18,        				22},
        {18,        				22},
        {18,        				22},
    };

    /**
     * Upper width bounds read by getMaxWidths; the tree column may grow to 1700, while the 22-wide
     * checkbox and radio columns cannot grow beyond their preferred width.
     */
    private static final int columnMaxWidths[][] = {
        {1700,        22,        150,        150,        50,        50},
        {1700,        150,        150,        50,        50},
        {1700,        150,        1000,        80,        50,        50},
        {1700,        150,        1000,        80,        1000,        150,        50,        50},
        {1700,        22,        50,       50},
        {1700,        22},
        {1700,        22},
        {1700,        22},
        {1700,        22},
    };

    /**
     * Returned by getColumnRendererClasses; column 0 has no entry in any set, and every other
     * column names one class.
     */
    private static final Class columnEditors[][] =
    {
        {null, CheckBoxCellRenderer.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class},
        {null, StatsCellRenderer6.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class},
        {null, StatsCellRenderer6.class,  StatsProgressCellRenderer.class,  StatsCellRenderer10.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class},
        {null, StatsCellRenderer6.class,  StatsProgressCellRenderer.class,  StatsCellRenderer10.class,  StatsCellRenderer9.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class},
        {null, CheckBoxCellRenderer.class,  StatsCellRenderer6.class,  StatsCellRenderer6.class},
        {null, RadioButtonCellRenderer.class},
        {null, CheckBoxCellRenderer.class},
        {null, CheckboxCellRenderer.class},
        {null, CheckBoxCellRenderer.class}
    };

    /**
     * Returned by getColumnEditorClasses; only the second column of sets 0 and 4 to 8 names a
     * class, and all other entries are null.
     */
    private static final Class columnRenderers[][] =
    {
        {null, CheckBoxCellEditor.class, null, null, null, null,},
        {null, null, null, null, null,},
        {null, null, null, null, null, null},
        {null, null, null, null, null, null, null, null},
        {null, CheckBoxCellEditor.class, null, null,},
        {null, RadioCellEditor.class},
        {null, CheckBoxCellEditor.class},
        {null, CheckBoxCellEditor2.class},
        {null, CheckBoxCellEditor.class}
    };

    // the identity of the view
    private final short columnSet;

    // the column indexes used in the treeTable
    public final int nodeColumn, nameColumn, blankColumn, descriptionColumn, countColumn, totalColumn, qualityColumn, reservedColumn, extraColumn1, extraColumn2, idColumn;


    /**
     * Every table lookup in the super call uses columnSet as the row index, so a value outside 0
     * to 8 fails there with ArrayIndexOutOfBoundsException before the switch runs.
     */
    public CampaignTreeModel(short columnSet) {
        super(columnTitles[columnSet], sqlColumns[columnSet],
                accessorNames[columnSet], defaultValues[columnSet], columnTypes[columnSet]);
        this.columnSet = columnSet;
        // Each branch must assign all eleven final index fields, as Java requires for finals. A
        // field set to -1 marks a column the set lacks, so it never equals a real column index in
        // getCellValue.
        switch (columnSet) {
            // Set 1 has five columns: the node, the start date under nameColumn, the stop date
            // under descriptionColumn, then the campaign and session counts in columns 3 and 4.
            case 1:
                nodeColumn = 0;
                blankColumn = -1;
                nameColumn = 1;
                descriptionColumn = 2;
                countColumn = 3;
                totalColumn = 4;
                qualityColumn = -1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
                break;
            // Set 2 maps columns 2 and 3 to reservedColumn and extraColumn1, which getCellValue
            // answers with null, and keeps the two counts in the last two columns.
            case 2:
                nodeColumn = 0;
                blankColumn = -1;
                nameColumn = 1;
                descriptionColumn = -1;
                countColumn = 4;
                totalColumn = 5;
                qualityColumn = -1;
                reservedColumn = 2;
                extraColumn1 = 3;
                extraColumn2 = -1;
                idColumn = -1;
                break;
            // Set 3 uses all eight columns; column 5 becomes idColumn, which getCellValue fills
            // with the node data's qualityScore.
            case 3:
                nodeColumn = 0;
                blankColumn = -1;
                nameColumn = 1;
                descriptionColumn = -1;
                countColumn = 6;
                totalColumn = 7;
                qualityColumn = -1;
                reservedColumn = 2;
                extraColumn1 = 3;
                extraColumn2 = 4;
                idColumn = 5;
                break;
            // Set 4 has four columns: the node, a blank column 1 that yields null, and the two
            // counts in columns 2 and 3.
            case 4:
                nodeColumn = 0;
                blankColumn = 1;
                nameColumn = -1;
                descriptionColumn = -1;
                countColumn = 2;
                totalColumn = 3;
                qualityColumn = -1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
                break;

            // Set 5 has only the node and a radio column; qualityColumn 1 makes getCellValue
            // return a RadioOption built from isSelected.
            case 5:
                nodeColumn = 0;
                blankColumn = -1;
                nameColumn = -1;
                descriptionColumn = -1;
                countColumn = -1;
                totalColumn = -1;
                qualityColumn = 1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
                break;

            // Sets 6 and 7 share one mapping: the node column and a blank column 1, whose cell
            // value is always null.
            case 6:
            case 7:
                nodeColumn = 0;
                blankColumn = 1;
                nameColumn = -1;
                descriptionColumn = -1;
                countColumn = -1;
                totalColumn = -1;
                qualityColumn = -1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
                break;
            case 8:
                nodeColumn = 0;
                blankColumn = 1;
                nameColumn = -1;
                descriptionColumn = -1;
                countColumn = -1;
                totalColumn = -1;
                qualityColumn = -1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
                break;
            // Reached only by set 0, since any value outside 1 to 8 other than 0 has already
            // failed in the super call; it maps all six columns, with a blank column 1 and the
            // start and stop dates in columns 2 and 3.
            default:
                nodeColumn = 0;
                blankColumn = 1;
                nameColumn = 2;
                descriptionColumn = 3;
                countColumn = 4;
                totalColumn = 5;
                qualityColumn = -1;
                reservedColumn = -1;
                extraColumn1 = -1;
                extraColumn2 = -1;
                idColumn = -1;
        }
    }




    /**
     * Compares column with the index fields in a fixed order, and the first field that matches
     * wins. Every column of every set has a field, so super.getCellValue is reached only for
     * indexes beyond the set's last column. Example: in set 2, column 4 equals countColumn and
     * yields an Integer of getCampaignCount, while column 3 equals extraColumn1 and yields null.
     */
    @Override
    public Object getCellValue(Object node, int column) {
        CTraceUtils.trace((short) 4, true, "[camp tree mdl ]  ", "getting value at column " + column + "...");

        if (node == null) {
            return null;
        }
        // The node must be a FilterableTreeNode holding a CampaignNodeData user object, or these
        // casts throw ClassCastException.
        FilterableTreeNode fNode = (FilterableTreeNode) node;
        CampaignNodeData ud = (CampaignNodeData) fNode.getUserObject();
        // A node with no user object gives null for every column, including the node column.
        if (ud != null) {

            // The node column returns the tree node itself rather than a value taken from its
            // data.
            if (column == nodeColumn) {
                return fNode;
            } else if (column == blankColumn) {
                return null;
            } else if (column == nameColumn) {
                return ud.getStartDate();
            } else if (column == descriptionColumn) {
                return ud.getStopDate();
            } else if (column == countColumn) {
                return new Integer(ud.getCampaignCount());
            } else if (column == totalColumn) {
                return new Integer(ud.getSessionCount());
            } else if (column == qualityColumn) {
                // A new RadioOption with an empty label is built on each call, so it reflects the
                // node's current selection flag.
                return new RadioOption("", ud.isSelected());
            } else if (column == reservedColumn) {
                return null;
            } else if (column == extraColumn1) {
                return null;
            } else if (column == extraColumn2) {
                return null;
            } else if (column == idColumn) {
                return new Integer(ud.qualityScore);
            } else {
                return super.getCellValue(node, column);
            }
        } else {
            return null;
        }
    }


    public int getNodeColumn() {
        return nodeColumn;
    }

    /**
     * Returns nameColumn, the column that getCellValue fills with the start date; it is -1 in sets
     * 4 to 8.
     */
    public int getNameColumn() {
        return nameColumn;
    }

    public int getBlankColumn() {
        return descriptionColumn;
    }

    /**
     * Index of the campaign count column, or -1 for sets 5 to 8.
     */
    public int getCountColumn() {
        return countColumn;
    }

    /**
     * Returns totalColumn, the column holding the session count; it is -1 for sets 5 to 8.
     */
    public int getCountColumn2() {
        return totalColumn;
    }


    /**
     * Returns the shared static row itself, so writing into the array changes it for every model
     * built with the same set.
     */
    public int[] getWidths() {
        return columnWidths[columnSet];
    }

    public int[] getHeights() {
        return columnHeights[columnSet];
    }

    public int[] getMaxWidths() {
        return columnMaxWidths[columnSet];
    }

    @Override
    public Class[] getColumnRendererClasses() {
        return columnEditors[columnSet];
    }
    
    /**
     * Supplies this set's row from columnRenderers; in sets 1 to 3 every entry is null.
     */
    @Override
    public Class[] getColumnEditorClasses() {
        return columnRenderers[columnSet];
    }




}
