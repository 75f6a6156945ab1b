package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeCellRenderer;

/**
 *  This class represents the container for all the elements of the calendar component.
 *  Extends BaseTreePanel class.
 */
public class CalendarTreePanel extends BaseTreePanel implements AppConstants {

  /** Calendar's ToolbarPanel.
   * @see ToolbarPanel */
  private ToolbarPanel toolbar;


  /** View passed to the tree's selection listener and to the toolbar. */
  private final TreeView rootNodeState;
  /** Start date of the represented period. */
  private final Calendar startDate;
  /** End date of the represented period. */
  private final Calendar endDate;
  /** Defines the size of the represented period. */
  private short absenceState;
  /** Number of days represented before the calendar's date. */
  private final int daysBefore;
  /** Number of days represented after the calendar's date. */
  private final int daysAfter;


  /**
   *  Constructor, sets fields for accessors and for the initial state of the object.
   *
   *@param  state      View passed to the tree's selection listener and to the toolbar.
   *@param  calendar   Sets calendar from which the represented period is calculated.
   *@param  absenceState   Identifier that represents the quantity of past and future days that are needed to be represented.
   */
  public CalendarTreePanel( TreeView state, Calendar calendar, short absenceState ) {
    // The period is fixed here from the constructor's absenceState; a different kind passed to
    // buildTreeWithRoot later does not move startDate or endDate.
    this.rootNodeState = state;
    this.absenceState = absenceState;
    daysBefore = CalendarTreeModel.getPastDays( absenceState );
    daysAfter = CalendarTreeModel.getFutureDays( absenceState );
    // Both bounds are copies of the given calendar, so the caller's Calendar is not shifted. For
    // example, on the 10th with daysBefore 3 and daysAfter 4, the period runs from the 7th to the
    // 14th. Calendar.add carries over month and year boundaries.
    startDate = Calendar.getInstance();
    startDate.setTime( calendar.getTime() );
    startDate.add( Calendar.DAY_OF_MONTH, -daysBefore );
    endDate = Calendar.getInstance();
    endDate.setTime( calendar.getTime() );
    endDate.add( Calendar.DAY_OF_MONTH, daysAfter );
  }




  /**
   *  Builds the tree without action listeners and without a chosen node.
   *
   *@param  treeType  Tree type.
   *@param  rootNode  Root node to build the tree.
   *@param  nodesByKey    Hashtable of the nodes.
   *@param  searchNodes     Hashtable passed to the toolbar.
   *@param kind       Period kind used by the calendar model.
   */
  public void buildTree(short treeType, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes, short kind ) {
    // An empty Vector means the selection listener is built with no action listeners to notify.
    buildTreeWithListeners( treeType, new Vector(), rootNode, nodesByKey, searchNodes, kind );
  }




  /**
   *  Builds the tree without a chosen node.
   *
   *@param  treeType  Tree type.
   *@param  actionListeners     Vector containing the action listeners.
   *@param  rootNode  Root node to build the tree.
   *@param  nodesByKey    Hashtable of the nodes.
   *@param  searchNodes     Hashtable passed to the toolbar.
   *@param kind       Period kind used by the calendar model.
   */
  public void buildTreeWithListeners( short treeType, Vector actionListeners, SearchTreeNode rootNode, Hashtable nodesByKey, Hashtable searchNodes, short kind ) {
    // A null chosen node means the selection listener starts with nothing chosen.
    buildTreeWithRoot( treeType, actionListeners, rootNode, null, nodesByKey, searchNodes, kind );
  }




  /**
   * Builds a Tree, sets its renderers and selection listener, builds its respective panel and toolbar.
   *
   * @param treeType
   *               Tree type.
   * @param actionListeners
   *               Vector containing the action listeners.
   * @param rootNode
   *               Pointer to the root node of the panel's tree.
   * @param chosenNode
   *               pointer to the chosen node of the panel's tree.
   * @param nodesByKey
   *               Hashtable of the nodes.
   * @param searchNodes
   *               Hashtable passed to the toolbar.
   * @param kind
   *               Period kind used by the calendar model.
   */
  public void buildTreeWithRoot( short treeType, Vector actionListeners, SearchTreeNode rootNode, SearchTreeNode chosenNode, Hashtable nodesByKey, Hashtable searchNodes, short kind ) {
    CTraceUtils.trace( (short) 3, true, "[cal tree fact ]  ", "   > building tree..." );

    this.treeType = treeType;

    this.rootNode = rootNode;
    this.nodesByKey = nodesByKey;
    this.searchNodes = searchNodes;
    // The kind given here replaces the constructor's value, and refreshExpansion reports it from
    // now on.
    absenceState = kind;

    boolean highlightEnabled = true;		// always enabled for calendar tree

    // create the tree's model
    nodeContext = new CalendarTreeModel( treeType, kind, startDate,
      CalendarTreeModel.getColumnTitles( treeType, kind, startDate ),
      CalendarTreeModel.createEmptyColumns( treeType, kind ),
      CalendarTreeModel.getGetterNames( treeType, kind ),
      CalendarTreeModel.createBlankStrings( treeType, kind ),
      CalendarTreeModel.getParamTypes( treeType, kind ));

    ( (ObjectTableModel) nodeContext ).setComparator( new NodeNameComparator( (CalendarTreeModel) nodeContext ) );

    ( (CalendarTreeModel) nodeContext ).setRoot( rootNode );

    // Stats go up before absences go down, and both run before the TreeTable is built, so the
    // first paint already shows the aggregated data.
    propagateStatsUp( this.rootNode );
    propagateAbsencesDown( this.rootNode );

    treeView = new TreeTable( nodeContext );

    // Selection is limited to a single contiguous run of rows.
    treeView.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );

    // fix the table header and the columns' resizing
    treeView.getTableHeader().setReorderingAllowed( false );
    // With auto-resize off, the per-column preferred widths hold, and the scroll pane scrolls
    // horizontally when the columns are too wide to fit.
    treeView.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

    for ( int i = 0; i < nodeContext.getColumnCount(); i++ ) {
      // Each width array from the model needs at least getColumnCount() entries, or this loop
      // throws ArrayIndexOutOfBoundsException.
      treeView.getColumnModel().getColumn( i ).setPreferredWidth( ( (CalendarTreeModel) nodeContext ).getPreferredWidths()[i] );

      treeView.getColumnModel().getColumn( i ).setMinWidth( ( (CalendarTreeModel) nodeContext ).getMinWidths()[i] );
      treeView.getColumnModel().getColumn( i ).setMaxWidth( ( (CalendarTreeModel) nodeContext ).getMaxWidths()[i] );
    }
    // columns' sizing loop

    CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ", "setting renderer for the tree..." );

    treeView.getTree().setUI( new CampaignTreeUI( (short) 15, highlightEnabled ) );

    // assign the cell renderer to the tree
    TreeCellRenderer cellRenderer = new TestTreeCellRenderer(highlightEnabled);
    treeView.getTree().setCellRenderer( cellRenderer );

    // assign the Selection Listener to the tree
    treeView.getTree().addTreeSelectionListener( new CalendarSelectionListener( treeView.getTree(),
      rootNodeState, actionListeners, chosenNode, highlightEnabled
    ) );

    // set custom cell renderer for all columns having it requested
    for ( int i = 0; i < nodeContext.getColumnCount(); i++ ) {

      // A null or unrecognised class keeps the table's default renderer. Only CalendarCellRenderer
      // entries get a custom renderer.
      Class columnClass = ( (CalendarTreeModel) nodeContext ).getInputTypes()[i];

      if ( columnClass != null ) {
        CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ", "setting renderer for column " + i + "..." );
        if ( columnClass == CalendarCellRenderer.class ) {
          treeView.getColumnModel().getColumn( i ).setCellRenderer( new CalendarCellRenderer( treeView, nodeContext, highlightEnabled ));
        }
      }
    }

    scrollPane = new JScrollPane( treeView );

    // sets the scrollpane's background to the requested value
    scrollPane.getViewport().setBackground( CampaignTreeUI.getBackgroundFor( highlightEnabled ) );


    // toolbar widgets, summed up as flags in the first element
    final long[] TOOLWIDGETS_CALENDAR = new long[17];
    // Each addend is a distinct power of two, so += acts as a bitwise OR. Adding the same flag
    // twice would carry into a different bit. Elements 1 to 16 stay 0.
    TOOLWIDGETS_CALENDAR[0] += 1L;
    TOOLWIDGETS_CALENDAR[0] += 2L;
    TOOLWIDGETS_CALENDAR[0] += 8L;
    TOOLWIDGETS_CALENDAR[0] += 4194304L;
    TOOLWIDGETS_CALENDAR[0] += 262144L;
    TOOLWIDGETS_CALENDAR[0] += 524288L;
    TOOLWIDGETS_CALENDAR[0] += 1048576L;
    TOOLWIDGETS_CALENDAR[0] += 2097152L;

    // The toolbar is only created here, so getButtonPanel returns null until a build method has
    // run.
    toolbar = new ToolbarPanel( rootNodeState, TOOLWIDGETS_CALENDAR, (short) 15, searchNodes );


    JPanel treePanel = new JPanel( new BorderLayout() );

    // The header shows the fixed period computed in the constructor.
    JLabel headerLabel = new JLabel( CCalendarUtils.calendarToSimpleString( startDate ) + " - " + CCalendarUtils.calendarToSimpleString( endDate ) );
    headerLabel.setFont( IConstantsStyle.FONT_NORMAL_PLAIN );
    headerLabel.setForeground( IConstantsStyle.COLOR_HEADER_FG );
    treePanel.add( headerLabel, BorderLayout.NORTH );
    treePanel.add( scrollPane, BorderLayout.CENTER );
    JPanel legendPanel = createLegendPanel();


    panel = new JPanel( new BorderLayout() );
    panel.setBorder( AppContext.panelBorder );
    panel.add( toolbar.getToolBar(), BorderLayout.NORTH );
    panel.add( treePanel, BorderLayout.CENTER );
    panel.add( legendPanel, BorderLayout.SOUTH );
  }



  /**
   *  Recursively propagates the union of the other nodes' statistics up to the specified node.<br>
   *  The result of the union can be used to represent all of the child nodes to the parent node.
   *
   *@param  node  Tree's current node.
   */
  public void propagateStatsUp( SearchTreeNode node ) {
    CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath( node ) + "..." );

    short kind = 0;
    Hashtable result = new Hashtable();

    // get the data from all the child nodes and add them to the result
    CalendarNodeData nodeData = (CalendarNodeData) node.getUserObject();
    short nodeType = nodeData.getType();

    // Type 28 nodes are neither descended into nor overwritten, so their own project calendar
    // stays as loaded.
    if ( nodeType != 28 ) {
      Enumeration children = node.children();
      while ( children.hasMoreElements() ) {
        SearchTreeNode childNode = (SearchTreeNode) children.nextElement();
        // The pass is post-order: every child's totals are complete before this node sums them.
        propagateStatsUp( childNode );
      }

      children = node.children();
      while ( children.hasMoreElements() ) {
        SearchTreeNode childNode = (SearchTreeNode) children.nextElement();
        CalendarNodeData childData = (CalendarNodeData) childNode.getUserObject();
        Hashtable childStats = childData.getProjectCalendar();

        // Only parents of type 12, 3 or 26 aggregate, and then only from children of type 3, 12,
        // 26 or 28. Any other non-28 parent ends with an empty table.
        boolean parentIsAggregate = nodeType == 12 || nodeType == 3 || nodeType == 26;
        if ( parentIsAggregate ) {
          kind = childData.getType();

          switch ( kind ) {
            case 3:
            case 12:
            case 26:
            case 28:
              addAbsenceCounts( childStats, result );
              break;
            default:
              break;
          }
        }
      }

      if ( nodeData != null ) {
        // This replaces the node's previous project calendar, so nothing from an earlier load is
        // kept. Sums are never accumulated on top of old values.
        nodeData.setProjectCalendar( result );
      }
    }
  }


  /**
   *  Sums values of keys from the "source" to the ones from "target" hashtables.
   *
   *@param  source  Hashtable holding values to be assigned.
   *@param  target  Hashtable holding values to be modified.
   */
  private void addAbsenceCounts( Hashtable source, Hashtable target ) {
    // Keys must be Strings and values Shorts in both tables. The source table is only read.
    Enumeration keys = source.keys();
    while ( keys.hasMoreElements() ) {
      String key = (String) keys.nextElement();

      Short value = (Short) target.get( key );

      // A key missing from target counts as 0, so it is added with the source value.
      if ( value == null ) {
        value = new Short( (short) 0 );
      }

      // For example, source {k:2} and target {k:3} leave target {k:5}. The cast to short wraps on
      // overflow: 30000 + 5000 gives -30536.
      target.put( key, new Short( (short) ( ( (Short) source.get( key ) ).shortValue() + value.shortValue() ) ) );
    }
  }


  /**
   * Recursively propagates the absences and holidays of aggregate nodes down to their child nodes.
   *
   * @param node
   *            Tree's current node.
   */
  public void propagateAbsencesDown( SearchTreeNode node ) {
    // The pass is pre-order: a child is updated before it is recursed into. A child that is itself
    // aggregate therefore hands down whatever it holds after this update.
    CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ", "recursively propagating (descending) absences for node " + getNodePath( node ) + "..." );

    CalendarNodeData parentData = (CalendarNodeData) node.getUserObject();
    Hashtable parentAbs = parentData.getAbsenceCalendar();
    Hashtable parentHolidays = parentData.getHolidayCalendar();

    Enumeration children = node.children();
    while ( children.hasMoreElements() ) {
      SearchTreeNode currentNode = (SearchTreeNode) children.nextElement();
      CalendarNodeData currentData = (CalendarNodeData) currentNode.getUserObject();

      short nodeType = parentData.getType();
      boolean parentIsAggregate = nodeType == 12 || nodeType == 3 || nodeType == 26;
      if ( parentIsAggregate ) {
        // propagate absences, holidays from parent
        currentData.setAbsenceCalendar( parentAbs );
        currentData.setHolidayCalendar( parentHolidays );
      }


      // recurse
      propagateAbsencesDown( currentNode );

    }
    // children loop
  }



  /**
   * The new state is applied to this node and then to its whole subtree, in pre-order.
   */
  @Override
  public void setSelectState( SearchTreeNode currentNode, short newState ) {
    CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ",
      "recursively setting node select state all for \"" + currentNode.getUserObject() + "\" with state " +
      CalendarNodeData.selectStateToString( newState ) + "..." );

    CalendarNodeData currentData = (CalendarNodeData) currentNode.getUserObject();
    currentData.setSelectState( newState );

    // recurse and finish
    Enumeration children = currentNode.children();
    while ( children.hasMoreElements() ) {
      setSelectState( (SearchTreeNode) children.nextElement(), newState );
    }
  }
  // setSelectState()


  /**
   * Checks immediate children nodes in order to establish if parent node has to be in selected state, in part selected state or not selected state.
   *
   * @param currentNode
   *            Node to be analyzed
   */
  @Override
  public void checkSelectState( SearchTreeNode currentNode ) {
    // States 1, 2 and 3 are selected, not selected and partly selected. A partly selected child
    // counts as both seen.
    CTraceUtils.trace( (short) 4, true, "[cal tree fact ]  ",
      "checking node select state for " + currentNode.getUserObject() + "..." );

    CalendarNodeData currentData = (CalendarNodeData) currentNode.getUserObject();
    boolean sawSelected = false;
    boolean sawNotSelected = false;

    Enumeration children = currentNode.children();
    while ( children.hasMoreElements() ) {
      CalendarNodeData childData = (CalendarNodeData) ( (SearchTreeNode) children.nextElement() ).getUserObject();

      switch ( childData.getSelectState() ) {
        case 1:
          sawSelected = true;
          break;
        case 2:
          sawNotSelected = true;
          break;
        case 3:
          sawSelected = true;
          sawNotSelected = true;
          break;
        default:
          CTraceUtils.trace( (short) 2, true, "[cal tree fact ]  ", "state not identified" );
          break;
      }

      // Once both kinds are seen the answer can only be partial, so the remaining children are
      // skipped.
      if ( sawSelected && sawNotSelected ) {
        break;
      }
    }

    if ( sawSelected && !sawNotSelected ) {
      currentData.setSelectState( (short) 1 );
    } else if ( !sawSelected && sawNotSelected ) {
      currentData.setSelectState( (short) 2 );
    } else {
      // This branch is also taken when there are no children, or when every child has an
      // unrecognised state, because then neither flag is set.
      currentData.setSelectState( (short) 3 );
    }
  }
  // checkSelectState()



  private JPanel createLegendPanel() {
    // The plain colour swatches are 30x10. The gradient swatches are wider so that the colour
    // range stays visible.
    int spacing = 7;
    int height = 10;
    int width = 30;
    int wideWidth = 70;

    JPanel topRow = new JPanel( new FlowLayout() );
    JLabel weekendBg = new JLabel();
    weekendBg.setPreferredSize( new Dimension( width, height ) );
    weekendBg.setBackground( IConstantsStyle.COLOR_TREE_CALENDAR_WEEKEND_BG );
    // A JLabel paints its background only when it is opaque. Without this call the swatch would be
    // invisible.
    weekendBg.setOpaque( true );
    topRow.add( weekendBg );
    topRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Weekend") ) );
    topRow.add( Box.createHorizontalStrut( spacing ) );
    JLabel holidaysBg = new JLabel();
    holidaysBg.setPreferredSize( new Dimension( width, height ) );
    holidaysBg.setBackground( IConstantsStyle.COLOR_TREE_CALENDAR_HOLIDAY_BG );
    holidaysBg.setOpaque( true );
    topRow.add( holidaysBg );
    topRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Holiday") ) );
    topRow.add( Box.createHorizontalStrut( spacing ) );
    JLabel abscenseAppBg = new JLabel();
    abscenseAppBg.setPreferredSize( new Dimension( width, height ) );
    abscenseAppBg.setBackground( IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG );
    abscenseAppBg.setOpaque( true );
    topRow.add( abscenseAppBg );
    topRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Absence_approved") ) );
    topRow.add( Box.createHorizontalStrut( spacing ) );
    JLabel abscenseNewBg = new JLabel();
    abscenseNewBg.setPreferredSize( new Dimension( width, height ) );
    abscenseNewBg.setBackground( IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_NEW_BG );
    abscenseNewBg.setOpaque( true );
    topRow.add( abscenseNewBg );
    topRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Absence_new") ) );
    topRow.add( Box.createHorizontalStrut( spacing ) );

    JPanel bottomRow = new JPanel( new FlowLayout() );
    JLabel todayBg = new JLabel();
    todayBg.setPreferredSize( new Dimension( width, height ) );
    todayBg.setBackground( IConstantsStyle.COLOR_TREE_CALENDAR_TODAY_BG );
    todayBg.setOpaque( true );
    bottomRow.add( todayBg );
    bottomRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Today") ) );
    bottomRow.add( Box.createHorizontalStrut( spacing ) );
    JLabel stateBg1 = new GradientLabel( IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_1_BG, IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_100_BG );
    stateBg1.setPreferredSize( new Dimension( wideWidth, height ) );
    stateBg1.setOpaque( true );
    bottomRow.add( stateBg1 );
    bottomRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Workload_1") ) );
    bottomRow.add( Box.createHorizontalStrut( spacing ) );
    JLabel stateBg2 = new GradientLabel( IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_101_BG, IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_150_BG );
    stateBg2.setPreferredSize( new Dimension( wideWidth, height ) );
    stateBg2.setOpaque( true );
    bottomRow.add( stateBg2 );
    bottomRow.add( new JLabel( AppContext.translator.getTerm("label.calendar.Workload_2") ) );
    bottomRow.add( Box.createHorizontalStrut( spacing ) );


    // With zero rows the grid has as many rows as components in one column, so the two rows are
    // stacked.
    JPanel legendPanel = new JPanel( new GridLayout( 0, 1 ) );
    legendPanel.add( topRow);
    legendPanel.add( bottomRow);

    return legendPanel;
  }
  // createLegendPanel()


  /**
   *  Returns the panel's ToolbarPanel.
   *
   *@return      Calendar's ToolbarPanel.
   */
  @Override
  public ToolbarPanel getButtonPanel() {
    return toolbar;
  }


  /**
   *  Returns the absenceState of this panel.
   *
   *@return      Returns the absenceState of this panel.
   */
  public short refreshExpansion() {
    // This returns the last kind passed to buildTreeWithRoot, or the constructor's value if no
    // build has run.
    return absenceState;
  }
}
