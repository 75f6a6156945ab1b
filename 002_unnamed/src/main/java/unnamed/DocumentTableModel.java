/*
 * Describes the columns of the documents tree table in three layouts chosen by a type of 0, 1 or
 * 2. Static two-dimensional arrays hold titles, keys, getter names, defaults, value classes,
 * widths, heights, renderers and editors, one row per type, and the constructor passes its type's
 * rows to the superclass. The constructor also maps roles (tree, name, count, description, empty)
 * to column indexes, with -1 for roles a layout lacks, and getCellValue dispatches on those
 * indexes. Layout 0 has three columns ending in a document count; layouts 1 and 2 have two, with a
 * radio and a checkbox column respectively.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * Definition of the generic properties of the table model displaying the documents tree.
 */

public class DocumentTableModel extends ConfigurableTableModel implements AppConstants {

    /** titles of the columns */
    private static final String[][] titles = new String[][]{
                                                            {lr.terms.getTerm("element.Documents"),lr.terms.getTerm("label.Locked_by"),""},
                                                            {lr.terms.getTerm("element.Documents"),""},
                                                            {lr.terms.getTerm("element.Documents"),""}
                                                           };
    /** keys of the columns */
    private static final String[][] columnKeys = new String[][]{
                                                                {"",
                                                                 "",
                                                                 "DOCUMENT_NB"
                                                                },
                                                                {"",
                                                                 "SELECT"
                                                                },
                                                                {"",
                                                                 "SELECT"
                                                                }
                                                               };
     /** names of the accessor methods */
     private static final String[][] getterMethods = new String[][]{
                                                                    {"getString",
                                                                     "getString",
                                                                     "getInt"
                                                                    },
                                                                    {"getString",
                                                                     "getBoolean"
                                                                    },
                                                                    {"getString",
                                                                     "getBoolean"
                                                                    }
                                                                   };
     /** default values of the columns */
     private static final String[][] defaultValues = new String[][]{
                                                                    {"",
                                                                     "",
                                                                     ""},
                                                                    {"",
                                                                     ""},
                                                                    {"",
                                                                     ""}
                                                                   };
     /** class type of the column values */
     protected static Class[][] columnTypes = new Class[][]{
                                                            {ExtendedTreeModel.class,
                                                             String.class,
                                                             Integer.class},
                                                            {ExtendedTreeModel.class,
                                                             null},
                                                            {ExtendedTreeModel.class,
                                                             ButtonModel.class}
                                                           };
     /** preferred width of the columns */
     private static final int[][] preferredWidths = new int[][] {{150,90,28},{150,22},{150,22}};
     /** height of the row for every column */
     private static final int[][] rowHeights = new int[][] {{18,20,18},{18,22},{18,22}};
     /** max width of the columns */
     private static final int[][] maxWidths = new int[][] {{1700,200,50},{1700,22},{1700,22}};
     /** class type of the column renderers */
     private static final Class[][] columnRendererClasses = new Class[][] {
                                                                         {null,
                                                                          null,
                                                                          StatsCellRenderer3.class},
                                                                         {null,
                                                                          RadioButtonCellRenderer.class},
                                                                         {null,
                                                                          CheckboxCellRenderer.class}
                                                                        };
     /** class type of the column editors */
     private static final Class[][] columnEditorClasses = new Class[][] {
                                                                           {null,
                                                                            null,
                                                                            null},
                                                                           {null,
                                                                            RadioCellEditor.class},
                                                                           {null,
                                                                            CheckBoxCellEditor2.class}
                                                                          };

    /**
     * Selects the row of every static column array as well as the column roles; it must be 0, 1 or
     * 2, since the arrays have three rows and any other value fails with an index exception in the
     * constructor.
     */
    private final short type;

    /** index of tree column */
    public final int treeColumn;
    /** index of the first column to display labels */
    public final int nameColumn;
    /** index of column to display counters */
    public final int countColumn;
    /**
     * Column showing the node label as a radio option; only type 1 has one, at index 1.
     */
    public final int descriptionColumn;
    /**
     * Column for which getCellValue returns null; only type 2 has one, at index 1, which the
     * checkbox renderer and editor handle.
     */
    public final int emptyColumn;

    /****************************************************************************************************************************
     * constructor
    */

    public DocumentTableModel(short type) {
        // The superclass receives the type's rows of titles, keys, getter names, defaults and
        // value classes; the renderer, editor and size rows are handed out later by the getters
        // below.
        super(titles[type],columnKeys[type],getterMethods[type],defaultValues[type],columnTypes[type]);
        this.type = type;
        // Roles absent from a layout get -1, which no column index equals, so getCellValue never
        // selects them. Type 0 falls to the default branch: tree 0, name 1 (titled Locked by),
        // count 2 (keyed DOCUMENT_NB).
        switch (type) {
            case 1:
               treeColumn = 0;
               nameColumn = -1;
               countColumn = -1;
               descriptionColumn = 1;
               emptyColumn = -1;
               break;
            case 2:
               treeColumn = 0;
               nameColumn = -1;
               countColumn = -1;
               descriptionColumn = -1;
               emptyColumn = 1;
               break;
            default:
               treeColumn = 0;
               nameColumn = 1;
               countColumn = 2;
               descriptionColumn = -1;
               emptyColumn = -1;
               break;
        }
    }

    /************************************************************************************************************
    * Return the displayed value at given position in the table model.
    * @param docNode tree node of the row
    * @param column table column
    * @return displayed value (Object)
    */

    @Override
    public Object getCellValue(Object docNode, int column) {
        // This trace runs on every cell request.
        CTraceUtils.trace((short)4,true,"[doc tree mdl  ]  ","getting value at column "+column+"...");
        if (docNode==null)
            return null;
        // Rows must be FilterableTreeNode objects whose user object is a DocumentNodeData or null.
        FilterableTreeNode node = (FilterableTreeNode) docNode;
        DocumentNodeData nodeData = (DocumentNodeData) node.getUserObject();
        if (nodeData!=null) {       // if not dummy entry
           // Roles are tested in a fixed order, tree first; the tree column returns the node
           // itself rather than a derived value.
           if (column==treeColumn)
              return node;
           else if (column==nameColumn) {
              // An index of -1 gives an empty cell; any other index is looked up in lr.labels.
              int index = nodeData.getIndex();
              if (index==-1)
                  return "";
              else
                  return lr.labels.get(index);
           }
           else if (column==countColumn)
              return new Integer(nodeData.getNbDocuments());
           else if (column==descriptionColumn)
              return new RadioOption("",nodeData.getLabel());
           else if (column==emptyColumn)
              return null;
           else
              return super.getCellValue(docNode, column);
        }
        // A null user object yields null for every column.
        return null;
    }

    /*********************************************************************************************************************
    * Get index of tree column.
    * @return index of tree column
    */

    public int getTreeColumn() {
        // 0 in all three layouts.
        return treeColumn;
    }

    public int getCountColumn() {
        // -1 unless the type is 0, where it is 2.
        return countColumn;
    }

    /*********************************************************************************************************************
    * Get preferred width of the columns, according to column type.
    * @return array of preferred table column width
    */

    public int[] getPreferredWidths() {
         // The shared static row is returned, not a copy, so a caller that changes it changes it
         // for every model of that type.
         return preferredWidths[type];
    }

    public int[] getRowHeights() {
         // One height per column of the type's layout, e.g. 18, 20 and 18 for type 0.
         return rowHeights[type];
    }

    public int[] getMaxWidths() {
         // Type 1 caps column 1 at 22, equal to its preferred width, so the radio column keeps a
         // fixed width; type 0 caps its count column at 50.
         return maxWidths[type];
    }

    @Override
    public Class[] getColumnRendererClasses() {
         // Type 0 renders its count column with StatsCellRenderer3; types 1 and 2 put the radio
         // and checkbox renderers on column 1; every other entry is null.
         return columnRendererClasses[type];
    }

    @Override
    public Class[] getColumnEditorClasses() {
         // Only types 1 and 2 name an editor, on column 1; for type 0 all three entries are null.
         return columnEditorClasses[type];
    }

}
