package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

//Purpose:
//Model used by requirements tree when building hierarchical display
public class RequirementTreeModel extends ObjectTableModel implements AppConstants
{
    //columns titles FOR EACH specialized tree
    private static final String[][] columnTitles =
    {
            //type 0
            {AppContext.translator.getTerm("element.Requirements"), "", ""},

            //type 1
            {AppContext.translator.getTerm("element.Requirements"), "", ""},

            //type 2
            {AppContext.translator.getTerm("element.Requirements"), ""},

            //type 3
            {AppContext.translator.getTerm("element.Requirements"), "", ""},

            //type 4
            {AppContext.translator.getTerm("element.Requirements"), ""},

            //type 5
            {AppContext.translator.getTerm("element.Requirements")},

            //type 6
            {AppContext.translator.getTerm("element.Requirements"), "", AppContext.translator.getTerm("label.Coverage"), "", ""},

            //type 7
            {AppContext.translator.getTerm("element.Requirements"), "", AppContext.translator.getTerm("label.Not_covered"), AppContext.translator.getTerm("label.Success"), AppContext.translator.getTerm("label.Failure"), AppContext.translator.getTerm("label.Unknown")},

            //type 8
            {AppContext.translator.getTerm("element.Requirements"), AppContext.settings.isSpecificationInLifecycleEnabled() ? AppContext.translator.getTerm("element.Specifications") : AppContext.translator.getTerm("element.Tests")},
    };

    //key for each column
    private static final String[][] columnKeys =
    {
            //type 0
            {"", "SELECT", "REQUIREMENT_NB"},

            //type 1
            {"", "PRIORITY", "REQUIREMENT_NB"},

            //type 2
            {"", "SELECT"},

            //type 3
            {"", "SELECT", "FILTER"},

            //type 4
            {"", "SELECT"},

            //type 5
            {""},

            //type 6
            {"", "PRIORITY", "", "COVERAGE", "REQUIREMENT_NB"},

            //type 7
            {"", "REQUIREMENT_NB", "", "", "", ""},

            //type 8
            {"", ""},
    };

    //getter names for each column
    private static final String[][] getterNames =
    {
            //type 0
            {"getString", "getBoolean", "getInt"},

            //type 1
            {"getString", "getInt", "getInt"},

            //type 2
            {"getString", ""},

            //type 3
            {"getString", "getBoolean", "getBoolean"},

            //type 4
            {"getString", "getBoolean"},

            //type 5
            {"getString"},

            //type 6
            {"getString", "getInt", "getInt", "getInt", "getInt"},

            //type 7
            {"getString", "getInt", "getInt", "getInt", "getInt", "getInt"},

            //type 8
            {"getString", ""},
    };


    //Default values for each column
    private static final String[][] defaultValues =
    {
            //type 0
            {"", "", ""},

            //type 1
            {"", "", ""},

            //type 2
            {"", ""},

            //type 3
            {"", "", ""},

            //type 4
            {"", ""},

            //type 5
            {""},

            //type 6
            {"", "", "", "", ""},

            //type 7
            {"", "", "", "", "", ""},

            //type 8
            {"", ""},
    };

    //corresponding object class for each column
    protected static Class[][] columnTypes =
    {
            //type 0
            {TreeModelView.class, CheckBoxButtonModel.class, Integer.class},

            //type 1
            {TreeModelView.class,  Integer.class, Integer.class},

            //type 2
            {TreeModelView.class, null},

            //type 3
            {TreeModelView.class, CheckBoxButtonModel.class, CheckBoxButtonModel.class},

            //type 4
            {TreeModelView.class, CheckBoxButtonModel.class},

            //type 5
            {TreeModelView.class},

            //type 6
            {TreeModelView.class,  Integer.class, Integer.class, Integer.class, Integer.class},

            //type 7
            {TreeModelView.class,  Integer.class, Integer.class, Integer.class, Integer.class, Integer.class},

            //type 8
            {TreeModelView.class, PrefixedListFormatter.class}
    };

    //preferred width of each column FOR EACH specialized tree
    private static final int[][] preferredWidths =
    {
            //type 0
            {150, 22, 28},

            //type 1
            {150, 20, 28},

            //type 2
            {150, 22},

            //type 3
            {150, 22, 22},

            //type 4
            {150, 22},

            //type 5
            {150},

            //type 6
            {150, 20, 50, 28, 28},

            //type 7
            {150,  28, 65, 65, 65, 65},

            //type 8
            {150, 200},
    };

    //minimum width of each column FOR EACH specialized tree
    private static final int[][] minWidths =
    {
            //type 0
            {18, 22, 18},

            //type 1
            {18, 20, 18},

            //type 2
            {18, 22},

            //type 3
            {18, 22, 22},

            //type 4
            {18, 22},

            //type 5
            {18},

            //type 6
            {18, 20, 10, 18, 18},

            //type 7
            {18,  18, 10, 10, 10, 10},

            //type 8
            {18, 50},
    };

    //maximum width of each column FOR EACH specialized tree
    private static final int[][] maxWidths =
    {
            //type 0
            {1700, 22, 50},

            //type 1
            {1700, 20, 50},

            //type 2
            {1700, 22},

            //type 3
            {1700, 22, 22},

            //type 4
            {1700, 22},

            //type 5
            {1700},

            //type 6
            {1700, 20, 1000, 50, 50},

            //type 7
            {1700,  50, 100, 100, 100, 100},

            //type 8
            {1700, 2000},
    };

    //renderers to build each component FOR EACH specialized tree
    private static final Class[][] renderers =
    {
            //type 0
            {null, AnyNodeCheckBoxCellRenderer.class, RequirementStatsCellRenderer.class},

            //type 1
            {null, ColoredCellRenderer.class, RequirementStatsCellRenderer.class},

            //type 2
            {null, RadioMoveRenderer.class},

            //type 3
            {null, AnyNodeCheckBoxCellRenderer.class, FilterStateCellRenderer.class},

            //type 4
            {null, CheckBoxCellRenderer.class},

            //type 5
            {null},

            //type 6
            {null, ColoredCellRenderer.class, RequirementCoverageCellRenderer.class, RequirementStatsCellRenderer.class, RequirementStatsCellRenderer.class},

            //type 7
            {null, RequirementStatsCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class},

            //type 8
            {null, CoverageCellRenderer.class},
    };

    //editor to allow cells editions FOR EACH specialized tree
    private static final Class[][] editors =
    {
            //type 0
            {null, AnyNodeCheckBoxCellEditor.class, null},

            //type 1
            {null, null, null},

            //type 2
            {null, RadioCellEditor.class},

            //type 3
            {null, AnyNodeCheckBoxCellEditor.class, null},

            //type 4
            {null, FolderCheckBoxCellEditor.class},

            //type 5
            {null},

            //type 6
            {null, ColoredCellRenderer.class, RequirementCoverageCellRenderer.class, RequirementStatsCellRenderer.class, RequirementStatsCellRenderer.class},

            //type 7
            {null, RequirementStatsCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class, ResultCellRenderer.class},

            //type 8
            {null, null},
    };




    //type of tree that can be handled
    private final short typeIndex;

    //column containing the tree
    public final int treeColumn;

    //column numbers of the other values (-1 when not displayed)
    public final int idColumn;

    public final int textColumn;

    public final int valueColumn;

    public final int coverageColumn;

    public final int countColumn;

    public final int descriptionColumn;

    public final int specificationColumn;

    public final int notCoveredColumn;

    public final int requirementColumn;

    public final int priorityColumn;

    public final int successColumn;

    public final int failureColumn;



    //PURPOSE:
    //  Constructor
    //PARAM:
    //  type : type of tree that can be handled
    public RequirementTreeModel(short type)
    {
        // type indexes every static table, so it must be 0 to 8. Any other value throws
        // ArrayIndexOutOfBoundsException here, before a field is set. Within one type, all tables
        // must list the same number of columns; type 7, for example, has six entries in each.
        // Titles, including the type 8 choice between Specifications and Tests, are computed once
        // when the class loads.
        super(columnTitles[type], columnKeys[type], getterNames[type], defaultValues[type], columnTypes[type]);

        typeIndex = type;

        // Every column field is final, so each case must assign all of them. -1 marks a column the
        // type does not have and never equals a real column index. Type 0 has no case and falls to
        // default.
        switch(type)
        {
            // Type 1: column 1 has key PRIORITY and ColoredCellRenderer, and getCellValue fills it
            // through idColumn with the priority. Column 2 holds the requirement count.
            case 1:
                treeColumn = 0;
                idColumn = 1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = 2;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 2: column 1 is a radio button showing isChosen, edited by RadioCellEditor.
            case 2:
                treeColumn = 0;
                idColumn = -1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = -1;
                descriptionColumn = 1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 3: column 1 (key SELECT) is textColumn, which getCellValue answers with null.
            // Column 2 (key FILTER) shows isSelected as a checkbox.
            case 3:
                treeColumn = 0;
                idColumn = -1;
                textColumn = 1;
                valueColumn = 2;
                coverageColumn = -1;
                countColumn = -1;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 4: the tree plus column 1 (SELECT), which getCellValue answers with null
            // through textColumn.
            case 4:
                treeColumn = 0;
                idColumn = -1;
                textColumn = 1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = -1;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 5 shows the tree column only.
            case 5:
                treeColumn = 0;
                idColumn = -1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = -1;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 6: column 1 priority, 2 coverage stats under the Coverage title, 3 coverage
            // value, 4 requirement count.
            case 6:
                treeColumn = 0;
                idColumn = 1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = 3;
                countColumn = 4;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = 2;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Type 7: values follow the titles at each index, not the field names.
            // requirementColumn 2 returns the not-covered count, priorityColumn 3 successes,
            // successColumn 4 failures and failureColumn 5 unknowns. Column 1 is the requirement
            // count.
            case 7:
                treeColumn = 0;
                idColumn = -1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = 1;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = 2;
                priorityColumn = 3;
                successColumn = 4;
                failureColumn = 5;
                break;

            // Type 8: column 1 lists covering items, formatted as specifications or tests
            // depending on the lifecycle setting.
            case 8:
                treeColumn = 0;
                idColumn = -1;
                textColumn = -1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = -1;
                descriptionColumn = -1;
                specificationColumn = 1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;

            // Also type 0: column 1 (SELECT) is textColumn and column 2 is the requirement count.
            default:
                treeColumn = 0;
                idColumn = -1;
                textColumn = 1;
                valueColumn = -1;
                coverageColumn = -1;
                countColumn = 2;
                descriptionColumn = -1;
                specificationColumn = -1;
                notCoveredColumn = -1;
                requirementColumn = -1;
                priorityColumn = -1;
                successColumn = -1;
                failureColumn = -1;
                break;
        }
    }


    //PURPOSE:
    //  Getter for column values, allows direct display requirements details in table, and so, in tree
    //PARAM:
    //  p : object to get the value for
    //  col : column of the value
    //RETURN:
    //  value to be displayed at specified column
    @Override
    public Object getCellValue(Object p, int col)
    {
        CTraceUtils.trace((short) 4, true, "[req tree mdl  ]  ", "getting value at column " + col + "...");

        // Null rows and nodes without user data both yield null.
        if(p == null) return null;

        SearchTreeNode node = (SearchTreeNode)p;
        // The user object must be a RequirementNodeData, or the cast throws.
        RequirementNodeData data = (RequirementNodeData)node.getUserObject();
        if(data != null)
        {
            // Columns are tested in this order and the first match wins. Unused fields hold -1 and
            // never match.
            if(col == treeColumn)
            {
                // The tree column returns the node itself, so the tree cell can draw it within its
                // hierarchy.
                return node;
            }
            else if(col == idColumn)
            {
                //get value associated with a method call
                return new Integer(data.getPriority());
            }
            else if(col == textColumn)
            {
                return null;
            }
            else if(col == valueColumn)
            {
                //get value associated with a method call
                return new ToggleCheckBox("", data.getSelectState());
            }
            else if(col == coverageColumn)
            {
                //get value associated with a method call
                if(AppContext.coverageSourceMode == 3)
                {
                    return new Integer(data.getNbTests());
                }
                else
                {
                    return new Integer(data.getKind());
                }
            }
            else if(col == countColumn)
            {
                //get value associated with a method call
                return new Integer(data.getNbRequirements());
            }
            else if(col == descriptionColumn)
            {
                return new ToggleRadioButton("", data.isChoiceState());
            }
            else if(col == this.specificationColumn)
            {
                // Checked on every call, unlike the column title fixed at class load, so the
                // formatter kind can change while the header stays the same.
                if(AppContext.settings.isSpecificationInLifecycleEnabled())
                {
                    //get value associated with a method call
                    return new PrefixedListFormatter((short) 5, data.getSpecificationOrTestIds());
                }

                //get value associated with a method call
                return new PrefixedListFormatter((short) 6, data.getSpecificationOrTestIds());
            }
            else if(col == notCoveredColumn)
            {
                //get value associated with a method call
                return new CoverageStats(data.getNbNotCovered(), data.getNbSuccess(), data.getNbFailure(), data.getNbUnknown());
            }
            else if(col == requirementColumn)
            {
                return data.getNbNotCovered();
            }
            else if(col == priorityColumn)
            {
                return data.getNbSuccess();
            }
            else if(col == successColumn)
            {
                return data.getNbFailure();
            }
            else if(col == failureColumn)
            {
                return data.getNbUnknown();
            }
            else
            {
                // Columns not claimed by any field above fall back to the superclass.
                return super.getCellValue(p, col);
            }
        }

        return null;
    }


    //return column number where tree should be displayed
    public int getTreeColumn()
    {
        return treeColumn;
    }


    //return column number where row counter is be displayed
    public int getCountColumn()
    {
        // -1 when the type has no count column (types 2 to 5 and 8).
        return countColumn;
    }


    //return preferred width of columns
    public int[] getPreferredWidths()
    {
        // Returns the shared static row, not a copy. Writing into it changes the widths of every
        // model of the same type; the same holds for the min, max, renderer and editor getters.
        return preferredWidths[typeIndex];
    }


    //return minimum width of columns
    public int[] getMinWidths()
    {
        return minWidths[typeIndex];
    }


    //return maximum width of columns
    public int[] getMaxWidths()
    {
        return maxWidths[typeIndex];
    }


    //column renderers
    @Override
    public Class[] getInputTypes()
    {
        // Renderer class for each column; null entries mark columns without a listed renderer.
        return renderers[typeIndex];
    }


    //column editors
    @Override
    public Class[] getOutputTypes()
    {
        // Editor class for each column; null entries mark columns without a listed editor.
        return editors[typeIndex];
    }

}
