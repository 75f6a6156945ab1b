/*
 * Table model for a tree table of test nodes whose layout is chosen by a type index from 0 to 11.
 * Ten static tables, each with twelve rows, one per type, hold the column labels, names, getter
 * names, placeholders, classes, widths and the classes returned by getInputTypes and
 * getOutputTypes. The constructor hands five of these rows to ObjectTableModel and sets a column
 * index field for each kind of value, -1 when the type lacks it. getCellValue then compares the
 * requested column with those fields in a fixed order and builds the value from the node's
 * TestNodeData, leaving unclaimed columns to the superclass.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class TestTreeTableModel extends ObjectTableModel implements AppConstants {

    /**
     * Header labels per type, looked up through AppContext.translator once when the class is
     * initialized, so the translator must be set before this class is first used, and later
     * language changes do not reach these strings. Row i of every table in this class belongs to
     * model type i, so a new type needs a row at the same index in each table.
     */
    private static final String labelTerms[][] =
    {
        // DASH_PROJECT
        {
        AppContext.translator.getTerm ("element.Tests"),
        "", "", "", "", "", "", "","",""},
        // DASH_VERSION
        {
        AppContext.translator.getTerm ("element.Tests"),
        "" , "" },
        // DASH_CAMPAIGN
        {
        AppContext.translator.getTerm ("element.Tests"), },
        // DASH_CAMPAIGN_GROUP
        {
        AppContext.translator.getTerm ("element.Tests"),
        "" , "" },
        // DASH_TEST
        {
        AppContext.translator.getTerm ("element.Tests"),AppContext.translator.getTerm ("label.Retest"), "", "", "" },
        // PROJECT_TO_REQUIREMENTS
        {
        AppContext.translator.getTerm ("element.Tests"),"" },
        // DOCUMENT_TITLE_TEST_AUTHORING
        {
        AppContext.translator.getTerm ("element.Testcases"),AppContext.translator.getTerm ("label.Authoring"),AppContext.translator.getTerm ("label.Development") },
        // DOCUMENT_TITLE_TEST_EXECUTION
        {
        AppContext.translator.getTerm ("element.Testcases"),AppContext.translator.getTerm ("label.Authoring"),AppContext.translator.getTerm ("label.Development") },
        // SCRIPTS
        {
        AppContext.translator.getTerm ("element.Tests"),"" },
        // DATASETS
        {
        AppContext.translator.getTerm ("element.Tests"),"" },
        //SCRIPT_CALLS
         {
        AppContext.translator.getTerm ("element.Tests"),"", "", "", "", "","" },
        //DATASET_REFERENCES
        {
        AppContext.translator.getTerm ("element.Testcases"),"", "", "", ""  }
    };

    /**
     * Column names per type; in each row they line up by index with getterNames7 and placeholders,
     * which have the same row lengths.
     */
    private static final String columnNames2[][] =
    {
        // DASH_PROJECT
        {
         "",
        "SELECT",
        "FILTER",
        "TEST_NB",
        "TESTCASE_NB",
        "RESULTSUCCESS",
        "RESULTFAILURE",
        "RESULTNOTEXECUTED",
        "RESULTUNKNOWN",
        "RESULTRELATIVE" },
        // DASH_VERSION
        {
         "",
        "TEST_NB",
        "TESTCASE_NB",
        "TESTCASE_SUCCESS_NB" },
        // DASH_CAMPAIGN
        {
         "" },
        // DASH_CAMPAIGN_GROUP
        {
         "",
        "SELECT",
        "FILTER" },
        // DASH_TEST
        {
         "",
        "",
        "WEIGHT",
        "SELECT",
        "FILTER" },
        // 5 PROJECT_TO_REQUIREMENTS
        {
         "",
        "SELECT" },
        // 6 DOCUMENT_TITLE_TEST_AUTHORING
        {
         "",
        "",
        "" },
        // 7 DOCUMENT_TITLE_TEST_EXECUTION
        {
         "",
        "",
        "" },
        // 8 SCRIPTS
        {
         "",
        "SELECT"  },
        // 9 DATASETS
        {
         "",
        "SELECT" },
        // 10 SCRIPT_CALLS
        {
         "",
        "DEFECT_NB",
        "TEST_NB",
        "TESTCASE_NB",
        "RESULTSUCCESS",
        "RESULTFAILURE",
        "RESULTUNKNOWN",
         },
        // 11 DATASET_REFERENCES
        {
        "",
        "RESULTSUCCESS",
        "RESULTFAILURE",
        "RESULTNOTEXECUTED",
        "RESULTRELATIVE"
         }
    };

    /**
     * Accessor names per column, passed to the superclass; every row starts with "getString" for
     * the tree column, and the two document-title rows hold empty names for their two flag
     * columns.
     */
    private static final String[][] getterNames7 =
    {
        // DASH_PROJECT
        {"getString", "getBoolean", "getBoolean", "getInt", "getInt", "getInt", "getInt", "getInt", "getInt", "getInt",},
        // DASH_VERSION
        {"getString", "getInt", "getInt", "getInt"},
        // DASH_CAMPAIGN
        {"getString"},
        // DASH_CAMPAIGN_GROUP
        {"getString", "getBoolean", "getBoolean"},
        // DASH_TEST
        {"getString", "getBoolean", "getInt", "getBoolean", "getBoolean"},
        // PROJECT_TO_REQUIREMENTS
        {"getString", "getBoolean"},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {"getString", "", ""},
        // DOCUMENT_TITLE_TEST_EXECUTION
        {"getString", "", ""},
        // SCRIPTS
        {"getString", "getBoolean"},
        // DATASETS
        {"getString", "getBoolean"},
        // 10 SCRIPT_CALLS
        {"getString", "getInt", "getInt", "getInt", "getInt", "getInt", "getInt",},
        // 11 DATASET_REFENCES
        {"getString", "getInt", "getInt", "getInt", "getInt",}
    };

    /**
     * One placeholder string per column, passed to the superclass together with the other rows for
     * the same type.
     */
    private static final String[][] placeholders =
    {
        // DASH_PROJECT
        {"", "", "", "", "", "", "", "", "", ""},
        // DASH_VERSION
        {"", "", "", ""},
        // DASH_CAMPAIGN
        {""},
        // DASH_CAMPAIGN_GROUP
        {"", "", ""},
        // DASH_TEST
        {"", "", "", "", ""},
        // PROJECT_TO_REQUIREMENTS
        {"", ""},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {"", "", ""},
        // DOCUMENT_TITLE_TEST_EXECUTION
        {"", "", ""},
        // SCRIPTS
        {"", ""},
        // DATASETS
        {"", ""},
        // SCRIPT_CALLS
        {"", "", "", "", "", "", ""},
        // DATASET_REFERENCES
        {"", "", "", "", ""},
    };

    /**
     * Column classes per type; the first column of every type is TreeModelView, and nodeColumn is
     * 0 for every type.
     */
    protected static final Class [] []columnClasses10 =
    {
        // DASH_PROJECT
        {
        TreeModelView.class,
        CheckBoxButtonModel.class,
        CheckBoxButtonModel.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class },
        // DASH_VERSION
        {
        TreeModelView.class,
        Integer.class,
        Integer.class  },
        // DASH_CAMPAIGN
        {
        TreeModelView.class },
        // DASH_CAMPAIGN_GROUP
        {
        TreeModelView.class,
        CheckBoxButtonModel.class,
        CheckBoxButtonModel.class },
        // DASH_TEST
        {
        TreeModelView.class,
        Boolean.class,
        Integer.class,
        CheckBoxButtonModel.class,
        CheckBoxButtonModel.class },
        // PROJECT_TO_REQUIREMENTS
        {
        TreeModelView.class,
        null},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {
        TreeModelView.class,
        FlagValue.class,
        FlagValue.class },
        // 7 DOCUMENT_TITLE_TEST_EXECUTION
        {
        TreeModelView.class,
        FlagValue.class,
        FlagValue.class },
        // 8 SCRIPTS
        {
        TreeModelView.class,
        CheckBoxButtonModel.class },
        // 9 DATASETS
        {
        TreeModelView.class,
        CheckBoxButtonModel.class },
        // 10 SCRIPT_CALLS
        {
        TreeModelView.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class },
        // 11 DATASET_REFERENCES
        {
        TreeModelView.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class }
    };

    /**
     * Preferred pixel widths per type, read through getColumnWidths; the tree column is 150 for
     * every type and the count columns are 28.
     */
    private static final int[][] columnWidths =
    {
        // DASH_PROJECT
        {150, 22, 22, 28, 28, 28, 28, 28, 28, 28 },
        // DASH_VERSION
        {150, 28, 28 },
        // DASH_CAMPAIGN
        {150},
        // DASH_CAMPAIGN_GROUP
        {150, 22, 22 },
        // DASH_TEST
        {150, 56, 20, 22, 22 },
        // PROJECT_TO_REQUIREMENTS
        {150, 22},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {150, 50, 50},
        // DOCUMENT_TITLE_TEST_EXECUTION
        {150, 50, 50 },
        // 8 SCRIPTS
        {150, 22},
        // 9 DATASETS
        {150, 22},
        // 10 SCRIPT_CALLS
        {150, 28, 28, 28, 28, 28, 28},
        // 11 DATASET_REFERENCES
        {150, 28, 28, 28, 28}
    };

    /**
     * Minimum widths; where a column's minimum, preferred and maximum values are equal the three
     * tables give it one width, as with DASH_TEST column 2 at 20 in all three and its columns 3
     * and 4 at 22.
     */
    private static final int[][] minColumnWidths =
    {
        // DASH_PROJECT
        {18, 22, 22, 18, 18, 18, 18, 18, 18, 18},
        // DASH_VERSION
        {18, 18, 18 },
        // DASH_CAMPAIGN
        {18},
        // DASH_CAMPAIGN_GROUP
        {18, 22, 22 },
        // DASH_TEST
        {18, 20, 20, 22, 22 },
        // PROJECT_TO_REQUIREMENTS
        {18, 22},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {18, 18, 18},
        // DOCUMENT_TITLE_TEST_EXECUTION
        {18, 18, 18 },
        // 8 SCRIPTS
        {18, 22},
        // 9 DATASETS
        {18, 22},
        // 10 SCRIPT_CALLS
        {18, 18, 18, 18, 18, 18, 18,},
        // 11 DATASET_REFERENCES
        {18, 18, 18, 18, 18,}

    };

    /**
     * Maximum widths; the tree column may reach 1700 while the count columns stop at 50 and the
     * document flag columns at 180.
     */
    private static final int[][] maxColumnWidths =
    {
        // DASH_PROJECT
        {1700, 22,  22, 50, 50, 50, 50, 50, 50, 50 },
        // DASH_VERSION
        {1700, 50, 50, },
        // DASH_CAMPAIGN
        {1700,},
        // DASH_CAMPAIGN_GROUP
        {1700,  22, 22 },
        // DASH_TEST
        {1700,  150, 20, 22, 22   },
        // PROJECT_TO_REQUIREMENTS
        {1700, 22, },
        // DOCUMENT_TITLE_TEST_AUTHORING
        {1700, 180, 180},
        // DOCUMENT_TITLE_TEST_EXECUTION
        {1700, 180, 180 },
        // 8 SCRIPTS
        {1700, 22},
        // 9 DATASETS
        {1700, 22},
        // 10 SCRIPT_CALLS
        {1700, 50, 50, 50, 50, 50, 50,},
        // 11 DATASET_REFERENCES
        {1700, 50, 50, 50, 50,}

    };

    /**
     * Classes handed out by getInputTypes, one per column; every row starts with null for the tree
     * column.
     */
    private static final Class[][] editorClasses =
    {
        // DASH_PROJECT
        {
        null,
        AnyNodeCheckBoxCellRenderer.class,
        FilterStateCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class },
        // DASH_VERSION
        { null,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,},
        // DASH_CAMPAIGN
        {null,},
        // DASH_CAMPAIGN_GROUP
        {null,
        AnyNodeCheckBoxCellRenderer.class,
        FilterStateCellRenderer.class },
        // DASH_TEST
        {null,
        RetestCellRenderer.class,
        SpecNodeCellRenderer.class,
        AnyNodeCheckBoxCellRenderer.class,
        FilterStateCellRenderer.class},
        // PROJECT_TO_REQUIREMENTS
        {null,
        RadioMoveRenderer.class},
         // DOCUMENT_TITLE_TEST_AUTHORING
        {null,
        CheckCellRenderer.class,
        CheckCellRenderer.class },
         // DOCUMENT_TITLE_TEST_EXECUTION
        {null,
        CheckCellRenderer.class,
        CheckCellRenderer.class },
        // SCRIPTS
        {null, AnyNodeCheckBoxCellRenderer.class},
        // DATASETS
        {null, CheckboxCellRenderer.class},
        // SCRIPT_CALLS
        {
        null,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class},
        // DATASET_REFERENCES
        {
        null,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class,
        TestStatsCellRenderer.class}
    };

    /**
     * Classes handed out by getOutputTypes; most entries are null, and a class appears only in a
     * few columns, such as column 1 of DASH_PROJECT.
     */
    private static final Class[][] rendererClasses =
    {
        // DASH_PROJECT
        {
        null,
        AnyNodeCheckBoxCellEditor.class,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null },
        // DASH_VERSION
        {
        null,
        null,
        null,
        null  },
        // DASH_CAMPAIGN
        {
        null},
        // DASH_CAMPAIGN_GROUP
        {
         null,
        AnyNodeCheckBoxCellEditor.class,
        null },
        // DASH_TEST
        {
         null,
        null,
        null,
        AnyNodeCheckBoxCellEditor.class, null },
        // PROJECT_TO_REQUIREMENTS
        {
         null,
        RadioCellEditor.class},
        // DOCUMENT_TITLE_TEST_AUTHORING
        {
         null,
        null,
        null },
         // DOCUMENT_TITLE_TEST_EXECUTION
        {
         null,
        null,
        null },
        // 8 SCRIPTS
        {
         null,
        AnyNodeCheckBoxCellEditor.class},
        // 9 DATASETS
        {
         null,
        TestFolderCheckBoxCellEditor.class},
        // 10 SCRIPT_CALLS
        {
        null,
        null,
        null,
        null,
        null,
        null,
        null},
        // 11 DATASET_REFERENCES
        {
        null,
        null,
        null,
        null,
        null}
    };

    /**
     * Row index into the static tables, kept after construction for the width and class getters.
     */
    private final short type;

    /**
     * Column index of each kind of value for this type, or -1 when the type does not show it;
     * getCellValue tests them in a fixed order, so if two fields ever held the same index the
     * earlier test would win.
     */
    public final int nodeColumn;
    public final int iconColumn;
    public final int nameColumn;
    public final int passedColumn;
    public final int failedColumn;
    public final int notExecutedColumn;
    public final int unknownColumn;
    public final int pendingColumn;
    public final int relativeColumn;
    public final int rateColumn;
    public final int selectColumn;
    public final int descriptionColumn;
    public final int startDateColumn;
    public final int endDateColumn;
    public final int extraColumnA;
    public final int extraColumnB;

    /**
     * The type must be 0 to 11: the row lookups in the superclass call run first, so any other
     * value throws ArrayIndexOutOfBoundsException before a field is set.
     */
    public TestTreeTableModel(short type) {
        super(labelTerms[type],
                columnNames2[type],
                getterNames7[type],
                placeholders[type],
                columnClasses10[type]);

        this.type = type;

        // column indexes per model type, -1 when the column is not shown
        switch (type) {
            // Type 1 (DASH_VERSION): column 1 returns the test count and column 2 the testcase
            // count; column 3 has no field here and goes to the superclass.
            case 1:
                nodeColumn = 0;
                iconColumn = -1;
                nameColumn = -1;
                notExecutedColumn = -1;
                passedColumn = 1;
                failedColumn = 2;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Type 2 (DASH_CAMPAIGN) has only the tree column.
            case 2:
                nodeColumn = 0;
                iconColumn = -1;
                nameColumn = -1;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Type 3 (DASH_CAMPAIGN_GROUP): column 1 returns null and column 2 a ToggleCheckBox
            // built from the node's select state.
            case 3:
                nodeColumn = 0;
                iconColumn = 1;
                nameColumn = 2;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Type 4 (DASH_TEST): columns 1 and 2 are the extra columns and column 3 the icon
            // column, all returning null, while column 4 holds the select-state check box.
            case 4:
                nodeColumn = 0;
                iconColumn = 3;
                nameColumn = 4;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = 1;
                extraColumnB = 2;
                break;

            // Type 5: column 1 returns a ToggleRadioButton built from the node's choice state.
            case 5:
                nodeColumn = 0;
                iconColumn = -1;
                nameColumn = -1;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = 1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Types 6 and 7 share one layout: column 1 returns a FlagValue of the hidden flag and
            // column 2 one of the locked flag.
            case 6:
            case 7:
                nodeColumn = 0;
                iconColumn = -1;
                nameColumn = -1;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = 1;
                endDateColumn = 2;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Types 8 and 9: column 1 is the icon column and returns null.
            case 8:
            case 9:
                nodeColumn = 0;
                iconColumn = 1;
                nameColumn = -1;
                notExecutedColumn = -1;
                passedColumn = -1;
                failedColumn = -1;
                unknownColumn = -1;
                pendingColumn = -1;
                relativeColumn = -1;
                rateColumn = -1;
                selectColumn = -1;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;
                break;

            // Type 10: columns 1 to 6 return the defect, test, testcase, success, failure and
            // unknown counts, in that order.
            case 10:
            nodeColumn = 0;
            iconColumn = -1;
            nameColumn = -1;
            notExecutedColumn = 1;
            passedColumn = 2;
            failedColumn = 3;
            unknownColumn = 4;
            pendingColumn = 5;
            relativeColumn = -1;
            rateColumn = 6;
            selectColumn = -1;
            descriptionColumn = -1;
            startDateColumn = -1;
            endDateColumn = -1;
            extraColumnA = -1;
            extraColumnB = -1;
            break;

            // Type 11: columns 1 to 4 return the success, failure, not-executed and relative
            // counts.
            case 11:
            nodeColumn = 0;
            iconColumn = -1;
            nameColumn = -1;
            notExecutedColumn = -1;
            passedColumn = -1;
            failedColumn = -1;
            unknownColumn = 1;
            pendingColumn = 2;
            relativeColumn = 3;
            rateColumn = -1;
            selectColumn = 4;
            descriptionColumn = -1;
            startDateColumn = -1;
            endDateColumn = -1;
            extraColumnA = -1;
            extraColumnB = -1;
            break;

            // Cases 1 to 11 are listed and the tables have 12 rows, so only type 0 (DASH_PROJECT)
            // reaches here, and being last it needs no break. Column 1 returns null, column 2 the
            // select check box, and columns 3 to 9 the test, testcase, success, failure,
            // not-executed, unknown and relative counts.
            default:
                nodeColumn = 0;
                iconColumn = 1;
                nameColumn = 2;
                notExecutedColumn = -1;
                passedColumn = 3;
                failedColumn = 4;
                unknownColumn = 5;
                pendingColumn = 6;
                relativeColumn = 7;
                rateColumn = 8;
                selectColumn = 9;
                descriptionColumn = -1;
                startDateColumn = -1;
                endDateColumn = -1;
                extraColumnA = -1;
                extraColumnB = -1;


        }

    }

  
  
    /**
     * Builds the value of one cell; o must be a SearchTreeNode whose user object is a
     * TestNodeData, or the casts throw ClassCastException.
     */
    @Override
    public Object getCellValue(Object o, int column) {
        CTraceUtils.trace((short) 4,true, "[test tree mdl ]  ", "getting value at column " + column + "...");

        // A null row object here, and a node with no user object just below, both give an empty
        // cell.
        if (null == o) {
            return null;
        }
        SearchTreeNode node = (SearchTreeNode) o;
        TestNodeData nodeData = (TestNodeData) node.getUserObject();

        if (nodeData == null) {
            return null;
        }
        // Example: for type 4 and column 4, nodeColumn 0 and iconColumn 3 do not match, then
        // nameColumn 4 does, and a ToggleCheckBox is returned.
        if (column == nodeColumn) {
            return node;
        }
        if (column == iconColumn) {
            return null;
        }
        if (column == nameColumn) {
            return new ToggleCheckBox("", nodeData.getSelectState());
        }
        // Each field is paired with one count getter whatever its name: notExecutedColumn gives
        // the defect count, passedColumn the test count, and so on down to selectColumn giving the
        // relative count.
        if (column == notExecutedColumn) {
           return new Integer(nodeData.getNbDefects());
        }
        if (column == passedColumn) {
            return new Integer(nodeData.getNbTests());
        }
        if (column == failedColumn) {
            return new Integer(nodeData.getNbTestcases());
        }
        if (column == unknownColumn) {
            return new Integer(nodeData.getNbSuccess());
        }
        if (column == pendingColumn) {
            return new Integer(nodeData.getNbFailure());
        }
        if (column == relativeColumn) {
            return new Integer(nodeData.getNbNotExecuted());
        }
        if (column == rateColumn) {
            return new Integer(nodeData.getNbUnknown());
        }

        if (column == selectColumn) {
            return new Integer(nodeData.getNbRelative());
        }
        if (column == descriptionColumn) {
            return new ToggleRadioButton("", nodeData.isChoiceState());
        }

        // The start and end date fields carry the hidden and locked flags as FlagValue objects,
        // used by types 6 and 7.
        if (column == startDateColumn) {
            return new FlagValue(nodeData.isHidden());
        }
        if (column == endDateColumn) {
            return new FlagValue(nodeData.isLocked());
        }

        // The two extra columns exist only for type 4 and give empty cells.
        if (column == extraColumnA)
        {return null;}

        if (column == extraColumnB)
        { return null;}
        
        // Columns that no field claims, such as column 3 for type 1, are left to ObjectTableModel.
        return super.getCellValue(o, column);
    }


 
   /**
    * These index getters return -1 when the type lacks that column, so callers must check before
    * using the value as an index.
    */
   public int getNodeColumn() {
        return nodeColumn;
    }

    public int getPassedColumn() {
        return passedColumn;
    }

    public int getFailedColumn() {
        return failedColumn;
    }

    public int getUnknownColumn() {
        return unknownColumn;
    }

    public int getPendingColumn() {
        return pendingColumn;
    }

    public int getRelativeColumn() {
        return relativeColumn;
    }

    public int getRateColumn() {
        return rateColumn;
    }

    public int getSelectColumn() {
        return selectColumn;
    }

    /**
     * Returns the shared static row, not a copy, so changing it alters the widths of every model
     * of the same type; the minimum and maximum getters behave the same way.
     */
    public int[] getColumnWidths() {
        return columnWidths[type];
    }

    public int[] getMinColumnWidths() {
        return minColumnWidths[type];
    }

    public int[] getMaxColumnWidths() {
        return maxColumnWidths[type];
    }

     /**
      * Returns this type's row of editorClasses, shared in the same way as the width rows.
      */
     @Override
    public Class[] getInputTypes() {
        return editorClasses [type];
    }

    /**
     * Returns this type's row of rendererClasses.
     */
    @Override
    public Class[] getOutputTypes() {
        return rendererClasses [type];
    }

}
