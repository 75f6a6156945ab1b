/*
 * Describes the columns of a user tree table for one of eleven column sets, chosen by the short
 * passed to the constructor. Row s of each static table holds set s. Titles, keys, getters,
 * defaults and classes go to ObjectTableModel, while widths and the rcls and ecls classes are
 * returned by the getters below. The constructor then records which column plays each role, with
 * -1 for a role the set lacks, and getCellValue answers role columns itself from the node's
 * UserNodeData.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class UserTreeColumns extends ObjectTableModel implements AppConstants
{
    /**
     * Built when the class loads, so AppContext.translator must be set first. Row s of this and
     * every other static table describes set s, and entry k belongs to column k, so all rows for
     * one set must have the same length: 3 for sets 0, 9 and 10, and 2 for the rest.
     */
    private static final String[][] columnTitles = {
            {
                AppContext.translator.getTerm("element.Users"), "", ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), ""
            },
            {
                AppContext.translator.getTerm("element.Users"), "", AppContext.translator.getTerm("label.Availability")
            },
            {
                AppContext.translator.getTerm("element.Users"), "", AppContext.translator.getTerm("label.Availability")
            }
        };
    private static final String[][] columnKeys3 = {
            {
                "", "SELECT", "USER_NB"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT"
            },
            {
                "", "USER_NB"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT"
            },
            {
                "", "SELECT", ""
            },
            {
                "", "SELECT", ""
            }
        };
    private static final String[][] columnGetters = {
            {
                "getString", "getBoolean", "getInt"
            },
            {
                "getString", "getBoolean"
            },
            {
                "getString", "getBoolean"
            },
            {
                "getString", "getBoolean"
            },
            {
                "getString", "getBoolean"
            },
            {
                "getString", "getInt"
            },
            {
                "getString", ""
            },
            {
                "getString", ""
            },
            {
                "getString", ""
            },
            {
                "getString", "getBoolean", "getInt"
            },
            {
                "getString", "getBoolean", "getInt"
            }
        };
    private static final String[][] columnDefaults = {
            {
                "", "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", ""
            },
            {
                "", "", ""
            },
            {
                "", "", ""
            }
        };
    /**
     * Sets 6 and 7 declare no class for column 1, where getCellValue returns a ToggleRadioButton.
     */
    protected static Class columnClasses[][] = { {
        TreeModelView.class, CheckBoxButtonModel.class, Integer.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class
    }, {
        TreeModelView.class, Integer.class
    }, {
        TreeModelView.class, null
    }, {
        TreeModelView.class, null
    }, {
        TreeModelView.class, CheckBoxButtonModel.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class, AvailabilityHolder.class
    }, {
        TreeModelView.class, CheckBoxButtonModel.class, AvailabilityHolder.class
    }
};
    /**
     * Column 0 is 150 wide in every set; column 1 of every set except 5 is 22 with minimum and
     * maximum also 22, which fixes its width.
     */
    private static final int columnWidths[][] = {
            { 150, 22, 28 }, { 150, 22 },  { 150, 22 }, { 150, 22 }, { 150, 22 },
            { 150, 28 }, { 150, 22 }, { 150, 22 }, { 150, 22 }, { 150, 22, 110 }, { 150, 22, 110 }
        };
    private static final int columnMinWidths[][] = {
            { 18, 22, 18 }, { 18, 22}, { 18, 22}, { 18, 22}, { 18, 22}, { 18, 18}, { 18, 22}, { 18, 22}, { 18, 22}, { 18, 22, 110}, { 18, 22, 110}
        };
    private static final int columnMaxWidths[][] = {
            { 1700, 22, 50 }, { 1700, 22}, { 1700, 22}, { 1700, 22}, { 1700, 22}, { 1700, 50}, { 1700, 22}, { 1700, 22}, { 1700, 22}, { 1700, 22, 110}, { 1700, 22, 110}
        };
    /**
     * Column 0 has a null entry in both rcls and ecls in every set.
     */
    private static final Class rcls[][] = {
            { null, AnyNodeCheckBoxCellRenderer.class, UserStatsCellRenderer.class }, { null, AnyNodeCheckBoxCellRenderer.class }, { null, CheckBoxCellRenderer.class }, { null, UserCheckBoxCellRenderer.class }, { null, UserGroupCheckBoxCellRenderer.class }, { null, UserStatsCellRenderer.class }, { null, RadioMoveRenderer.class }, { null, RadioMoveRenderer.class }, { null, AnyNodeCheckBoxCellRenderer.class}, { null, AnyNodeCheckBoxCellRenderer.class, AvailabilityCellRenderer.class}, { null, AnyNodeCheckBoxCellRenderer.class, AvailabilityCellRenderer.class}
        };
    private static final Class ecls[][] = {
            { null, AnyNodeCheckBoxCellEditor.class, null }, { null, AnyNodeCheckBoxCellEditor.class }, { null, FolderCheckBoxCellEditor.class }, { null, CheckBoxCellEditor.class }, { null, CheckboxCellEditor.class }, { null, null }, { null, RadioCellEditor.class }, { null, null }, { null, null }, { null, AnyNodeCheckBoxCellEditor.class, AvailabilityCellEditor.class}, { null, null, AvailabilityCellEditor.class}
        };
    private final short columnType;
    public final int userColumn;
    public final int nameColumn;
    public final int countColumn;
    public final int statusColumn;
    public final int availabilityColumn;

    public UserTreeColumns(short s) {
        // The super call runs before the switch and indexes every table with s, so a value below 0
        // or above 10 throws ArrayIndexOutOfBoundsException there; the default branch is therefore
        // reached only by 0.
        super(columnTitles[s], columnKeys3[s], columnGetters[s], columnDefaults[s], columnClasses[s]);
        columnType = s;
        switch(s)
        {
        // Sets 1 to 4 and 8 have two columns: the user node, and column 1 in the nameColumn role,
        // for which getCellValue returns null.
        case 1:
        case 2:
        case 3:
        case 4:
        case 8:
            userColumn = 0;
            nameColumn = 1;
            countColumn = -1;
            statusColumn = -1;
            availabilityColumn = -1;
            break;

        // Set 5 puts the user count in column 1, matching its Integer class and USER_NB key.
        case 5:
            userColumn = 0;
            nameColumn = -1;
            countColumn = 1;
            statusColumn = -1;
            availabilityColumn = -1;
            break;

        // Sets 6 and 7 use column 1 as the status column, answered with a ToggleRadioButton.
        case 6:
        case 7:
            userColumn = 0;
            nameColumn = -1;
            countColumn = -1;
            statusColumn = 1;
            availabilityColumn = -1;
            break;

        // Sets 9 and 10 add column 2 for availability, matching AvailabilityHolder in
        // columnClasses.
        case 9:
        case 10:
            userColumn = 0;
            nameColumn = 1;
            countColumn = -1;
            statusColumn = -1;
            availabilityColumn = 2;
            break;

        case 0:
        default:
            userColumn = 0;
            nameColumn = 1;
            countColumn = 2;
            statusColumn = -1;
            availabilityColumn = -1;
            break;
        }
    }

    @Override
    public Object getCellValue(Object obj, int i)
    {
    	CTraceUtils.trace((short)4, true, "[user tree mdl ]  ","getting value at column " + i + "...");
        // A null row object, or a node without a user object, gives null for every column.
        if(obj == null)
            return null;
        // obj must be a SearchTreeNode whose user object is UserNodeData or null; anything else throws
        // ClassCastException.
        SearchTreeNode treenode2 = (SearchTreeNode)obj;
        UserNodeData usernodedata = (UserNodeData) treenode2.getUserObject();
        if(usernodedata != null)
        {
            // Roles set to -1 never match a column index. With the assignments above, every column
            // of every set matches a role, so super.getCellValue is reached only for an index
            // beyond the set's columns. Example: in set 5, column 1 returns the node's user count
            // as an Integer.
            if(i == userColumn)
                return treenode2;
            if(i == nameColumn)
                return null;
            if(i == countColumn)
                return new Integer(usernodedata.getNbUsers());
            if(i == statusColumn)
                return new ToggleRadioButton("", usernodedata.isChoiceState());
            // The availability value is always a new AvailabilityHolder built from 100, not read
            // from the node.
            if(i == availabilityColumn)
                return new AvailabilityHolder((short)100);
            else
                return super.getCellValue(obj, i);
        }
        else
        {
            return null;
        }
    }

    public int getUserColumn()
    {
        return userColumn;
    }

    public int getCountColumn()
    {
        // Returns -1 for sets without a count column, that is every set except 0 and 5.
        return countColumn;
    }

    public int[] getWidths()
    {
        // The shared static row itself is returned, so changing the array changes it for every
        // instance of the same set; the same holds for the other width, renderer and editor
        // getters.
        return columnWidths[columnType];
    }

    public int[] getMinWidths()
    {
        return columnMinWidths[columnType];
    }

    public int[] getMaxWidths()
    {
        return columnMaxWidths[columnType];
    }

    @Override
    public Class[] getInputTypes()
    {
        // Returns the set's rcls row, whose entries are classes named as cell renderers.
        return rcls[columnType];
    }

    @Override
    public Class[] getOutputTypes()
    {
        // Returns the set's ecls row, whose entries are classes named as cell editors; sets 5, 7
        // and 8 hold only nulls.
        return ecls[columnType];
    }
}
