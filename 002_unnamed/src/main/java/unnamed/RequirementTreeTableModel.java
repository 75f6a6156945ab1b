/*
 * Table model for requirement trees, where a short kind from 0 to 8 picks one row from each of
 * several parallel static tables. Those tables hold headers, column keys, getter names,
 * placeholders, argument types, widths and renderer and editor classes. The constructor hands the
 * kind's rows to ConfigurableTableModel and assigns a column position for each role, using -1 for
 * roles the kind lacks. getCellValue compares the requested column with those positions to choose
 * a value from the node's RequirementNodeData, and defers to the superclass otherwise. The
 * accessors return the kind's width and class rows.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

public class RequirementTreeTableModel extends ConfigurableTableModel implements AppConstants {

  // Column headers, one row per table kind
  private static final String[][] termKeys     = { { AppContext.translator.getTerm("element.Requirements"), "", "" }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "", "" }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "" }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "", "" }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "" }
                                                 , { AppContext.translator.getTerm("element.Requirements") }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "", AppContext.translator.getTerm("label.Coverage"), "", "" }
                                                 , { AppContext.translator.getTerm("element.Requirements"), "", AppContext.translator.getTerm("label.Not_covered"), AppContext.translator.getTerm("label.Success"), AppContext.translator.getTerm("label.Failure"), AppContext.translator.getTerm("label.Unknown") }
                                                 , { AppContext.translator.getTerm("element.Requirements"), AppContext.settings.isSpecificationInLifecycleEnabled()?AppContext.translator.getTerm("element.Specifications"):AppContext.translator.getTerm("element.Tests") }
                                                 };

  /**
   * The header table above calls AppContext.translator and AppContext.settings during class
   * initialization, so both must be ready before this class is first used. The second header of
   * kind 8 is fixed at that moment. For each kind, the rows of every table here have the same
   * length.
   */
  private static final String[][] columnKeys   = {  { "", "SELECT", "REQUIREMENT_NB" }
                                                 , { "", "PRIORITY", "REQUIREMENT_NB" }
                                                 , { "", "SELECT" }
                                                 , { "", "SELECT", "FILTER" }
                                                 , { "", "SELECT" }
                                                 , { "" }
                                                 , { "", "PRIORITY", "", "COVERAGE", "REQUIREMENT_NB" }
                                                 , { "", "REQUIREMENT_NB", "", "", "", "" }
                                                 , { "", "" }
                                                 };
  /**
   * Getter names pair by position with the column keys and go to the superclass with them. Some
   * rows hold empty entries.
   */
  private static final String[][] getterNames  = {  { "getString", "getBoolean", "getInt" }
                                                 , { "getString", "getInt", "getInt" }
                                                 , { "getString", "" }
                                                 , { "getString", "getBoolean", "getBoolean" }
                                                 , { "getString", "getBoolean" }
                                                 , { "getString" }
                                                 , { "getString", "getInt", "getInt", "getInt", "getInt" }
                                                 , { "getString", "getInt", "getInt", "getInt", "getInt", "getInt" }
                                                 , { "getString", "" }
                                                 };
  /**
   * One entry per column for each kind; all are empty strings.
   */
  private static final String[][] placeholders = { { "", "", "" }
                                                 , { "", "", "" }
                                                 , { "", "" }
                                                 , { "", "", "" }
                                                 , { "", "" }
                                                 , { "" }
                                                 , { "", "", "", "", "" }
                                                 , { "", "", "", "", "", "" }
                                                 , { "", "" }
                                                 };
  /**
   * Every row starts with ExtendedTreeModel.class, and kind 2 has a null second entry. Unlike the
   * other tables, this one is protected and not final.
   */
  protected static Class[][] argumentTypes = {  { ExtendedTreeModel.class, ButtonModel.class, Integer.class }
                                              , { ExtendedTreeModel.class, Integer.class, Integer.class }
                                              , { ExtendedTreeModel.class, null }
                                              , { ExtendedTreeModel.class, ButtonModel.class, ButtonModel.class }
                                              , { ExtendedTreeModel.class, ButtonModel.class }
                                              , { ExtendedTreeModel.class }
                                              , { ExtendedTreeModel.class, Integer.class, Integer.class, Integer.class, Integer.class }
                                              , { ExtendedTreeModel.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class }
                                              , { ExtendedTreeModel.class, PrefixedListFormatter.class }
                                              };

  /**
   * Preferred widths per column for each kind; the tree column is 150 in every kind. getWidths
   * returns the row for this model's kind.
   */
  private static final int[][] preferredWidths = {  { 150, 22, 28 }
                                                 , { 150, 20, 28 }
                                                 , { 150, 22 }
                                                 , { 150, 22, 22 }
                                                 , { 150, 22 }
                                                 , { 150 }
                                                 , { 150, 20, 50, 28, 28 }
                                                 , { 150, 28, 65, 65, 65, 65 }
                                                 , { 150, 200 }
                                                 };
  /**
   * Minimum widths, returned by getMinWidths for the model's kind.
   */
  private static final int[][] minWidths ={  { 18, 22, 18 }
                                           , { 18, 20, 18 }
                                           , { 18, 22 }
                                           , { 18, 22, 22 }
                                           , { 18, 22 }
                                           , { 18 }
                                           , { 18, 20, 10, 18, 18 }
                                           , { 18, 18, 10, 10, 10, 10 }
                                           , { 18, 50 }
                                           };
  /**
   * Maximum widths, returned by getMaxWidths; the tree column may grow to 1700 in every kind.
   */
  private static final int[][] maxWidths =  { { 1700, 22, 50 }
                                            , { 1700, 20, 50 }
                                            , { 1700, 22 }
                                            , { 1700, 22, 22 }
                                            , { 1700, 22 }
                                            , { 1700 }
                                            , { 1700, 20, 1000, 50, 50 }
                                            , { 1700, 50, 100, 100, 100, 100 }
                                            , { 1700, 2000 }
                                            };
  /**
   * Column 0 has no renderer class in any kind, and every other column names one.
   * getColumnRendererClasses returns the kind's row.
   */
  private static final Class[][] rendererClasses = { { null, CheckBoxCellRenderer.class, StatsCellRenderer14.class }
                                                   , { null, PriorCellRenderer2.class, StatsCellRenderer14.class }
                                                   , { null, RadioButtonCellRenderer.class }
                                                   , { null, CheckBoxCellRenderer.class, CheckboxTableRenderer.class }
                                                   , { null, CheckboxCellRenderer.class }
                                                   , { null }
                                                   , { null, PriorCellRenderer2.class, StatsProgressRenderer.class, StatsCellRenderer14.class, StatsCellRenderer14.class }
                                                   , { null, StatsCellRenderer14.class, StatsCellRenderer4.class, StatsCellRenderer4.class, StatsCellRenderer4.class, StatsCellRenderer4.class }
                                                   , { null, IdsCellRenderer.class }
                                                   };
  /**
   * Returned by getColumnEditorClasses for the model's kind; column 0 is null in every kind.
   */
  private static final Class[][] editorClasses =   { { null, CheckBoxCellEditor.class, null }
                                                   , { null, null, null }
                                                   , { null, RadioCellEditor.class }
                                                   , { null, CheckBoxCellEditor.class, null }
                                                   , { null, CheckBoxCellEditor2.class }
                                                   , { null }
                                                   , { null, PriorCellRenderer2.class, StatsProgressRenderer.class, StatsCellRenderer14.class, StatsCellRenderer14.class }
                                                   , { null, StatsCellRenderer14.class, StatsCellRenderer4.class, StatsCellRenderer4.class, StatsCellRenderer4.class, StatsCellRenderer4.class }
                                                   , { null, null }
                                                   };

  /**
   * Row index into the static tables, used by the width and class accessors.
   */
  private final short kind;
  /**
   * Column positions for this kind, with -1 where the kind has no such column. Column indices
   * start at 0, so a -1 field never matches in getCellValue. Within each kind, the assigned
   * positions all differ.
   */
  public final int nodeColumn;
  public final int countColumn;
  public final int checkColumn;
  public final int nameColumn;
  public final int priorityColumn;
  public final int ratingColumn;
  public final int descriptionColumn;
  public final int linkColumn;
  public final int extraColumn1;
  public final int extraColumn2;
  public final int extraColumn3;
  public final int extraColumn4;
  public final int extraColumn5;

  public RequirementTreeTableModel(short theType) {
    // The super call indexes every table with theType. A value above 8, or a negative one, throws
    // ArrayIndexOutOfBoundsException before the switch runs.
    super(termKeys[theType], columnKeys[theType], getterNames[theType], placeholders[theType], argumentTypes[theType]);

    this.kind = theType;
    // Each case gives a position to every column in that kind's rows. Example: kind 6 has five
    // columns: 0 tree node, 1 countColumn, 2 extraColumn1, 3 priorityColumn, 4 ratingColumn.
    switch (theType) {
      case 1:
        nodeColumn        = 0;
        countColumn       = 1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = 2;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      case 2:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = -1;
        descriptionColumn = 1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      case 3:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = 1;
        nameColumn        = 2;
        priorityColumn    = -1;
        ratingColumn      = -1;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      case 4:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = 1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = -1;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      case 5:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = -1;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      case 6:
        nodeColumn        = 0;
        countColumn       = 1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = 3;
        ratingColumn      = 4;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = 2;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      // Kind 7 maps its six columns as tree node, requirement count, then not covered, success,
      // failure and unknown counts in columns 2 to 5. This order matches its header row.
      case 7:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = 1;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = 2;
        extraColumn3      = 3;
        extraColumn4      = 4;
        extraColumn5      = 5;
        break;
      case 8:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = -1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = -1;
        descriptionColumn = -1;
        linkColumn        = 1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
        break;
      // Kind 0 lands here: column 1 is checkColumn and column 2 is ratingColumn.
      default:
        nodeColumn        = 0;
        countColumn       = -1;
        checkColumn       = 1;
        nameColumn        = -1;
        priorityColumn    = -1;
        ratingColumn      = 2;
        descriptionColumn = -1;
        linkColumn        = -1;
        extraColumn1      = -1;
        extraColumn2      = -1;
        extraColumn3      = -1;
        extraColumn4      = -1;
        extraColumn5      = -1;
    }
  }

  /**
   * The first matching position wins; the assigned positions differ within a kind, so at most one
   * branch can match. countColumn yields the priority, nameColumn a StyledCheckBox of the filtered
   * flag, descriptionColumn a RadioOption of the radio flag, and ratingColumn the requirement
   * count. Example: in kind 7, column 3 equals extraColumn3 and returns getNbSuccess. A null node
   * or a null user object returns null.
   */
  @Override
  public Object getCellValue(Object node, int column) {
    CTraceUtils.trace((short) 4, true, "[req tree mdl  ]  ", "getting value at column " + column + "...");

    if (node == null) return null;

    FilterableTreeNode censusNode = (FilterableTreeNode)node;
    RequirementNodeData userNode = (RequirementNodeData)censusNode.getUserObject();

    if (userNode != null) {
      if (column == nodeColumn) {
        return censusNode;
      } else if (column == countColumn) {
        return new Integer( userNode.getPriority() );
      } else if (column == checkColumn) {
        return null;
      } else if (column == nameColumn) {
        return new StyledCheckBox("", userNode.isFiltered() );
      } else if (column == priorityColumn) {
        // With AppContext.currentMode 3 the value is getNbTests, otherwise
        // getNbSpecificationOrTests.
        if (AppContext.currentMode == 3) {
          return new Integer( userNode.getNbTests() );
        } else {
          return new Integer( userNode.getNbSpecificationOrTests() );
        }
      } else if (column == ratingColumn) {
        return new Integer( userNode.getNbRequirements() );
      } else if (column == descriptionColumn) {
        return new RadioOption("", userNode.isRadioSelected());
      } else if (column == this.linkColumn) {
        // The list formatter gets code 5 when specifications are enabled in the lifecycle and code
        // 6 otherwise.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
          return new PrefixedListFormatter( (short) 5, userNode.getSpecificationOrTestIds() );
        } else {
          return new PrefixedListFormatter( (short) 6, userNode.getSpecificationOrTestIds() );
        }
      } else if (column == extraColumn1) {
        return userNode.getLevel();
      } else if (column == extraColumn2) {
        return userNode.getNbNotCovered();
      } else if (column == extraColumn3) {
        return userNode.getNbSuccess();
      } else if (column == extraColumn4) {
        return userNode.getNbFailure();
      } else if (column == extraColumn5) {
        return userNode.getNbUnknown();
      } else {
        // Reached only for a column index that matches none of the positions assigned in the
        // constructor.
        return super.getCellValue(node, column);
      }
    }

    return null;
  }

  public int getNodeColumn() {
    return nodeColumn;
  }

  /**
   * Returns ratingColumn: 2 for kind 0, 4 for kind 6, 1 for kind 7, and -1 for kinds without one.
   */
  public int getCountColumn() {
    return ratingColumn;
  }

  /**
   * Returns the shared static row itself. Changing it would alter the widths for every model of
   * this kind.
   */
  public int[] getWidths() {
    return preferredWidths[kind];
  }

  public int[] getMinWidths() {
    return minWidths[kind];
  }

  public int[] getMaxWidths() {
    return maxWidths[kind];
  }

  /**
   * Returns the shared row for this kind; column 0 is always null.
   */
  @Override
  public Class[] getColumnRendererClasses() {
    return rendererClasses[kind];
  }

  @Override
  public Class[] getColumnEditorClasses() {
    return editorClasses[kind];
  }

}
