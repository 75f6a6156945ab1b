/*
 * Builds a calendar-style tree table over a FilterableTreeNode hierarchy whose user objects are
 * SpecNode instances, covering a date span fixed in the constructor around a given date. buildTree
 * and buildTreeWithSelection fill in defaults and pass everything to buildTreeWithRoot. That
 * method stores the tree state, rolls child per-date counts up into branch nodes and pushes
 * absence and holiday calendars down to children. It then assembles the NodeTableModel view,
 * toolbar, range label and legend into one panel. The root, renderer, view and panel set here are
 * only usable after that build, and getButtonPanel returns null before it. The two select-state
 * methods keep checkbox state consistent: one pushes a state down a whole subtree, and the other
 * derives a parent's state from its direct children.
 */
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

public class CalendarTreeView extends NodeTree implements AppConstants {

    /**
     * Start of the displayed span: the constructor's date minus the lead days for its period. It
     * is set once, so a different period passed later to buildTreeWithRoot does not shift it.
     */
    private final Calendar rangeStart;
    /**
     * End of the displayed span: the constructor's date plus the trail days for its period.
     */
    private final Calendar rangeEnd;
    /**
     * Replaced by buildTreeWithRoot; refreshSelection returns it.
     */
    private short period;
    private final int daysBefore;
    private final int daysAfter;
    /**
     * Toolbar created in buildTreeWithRoot; it stays null until then.
     */
    private ToolBarPanel header;
    /**
     * Passed on to the tree selection handler and to the toolbar.
     */
    private final TreeProvider source;

    /**
     * The time of date is copied into two new Calendar objects, so the caller's date is left
     * unchanged. For example, with 7 lead days, 3 trail days and a date on the 10th of a month,
     * the span runs from the 3rd to the 13th; Calendar.add rolls across month and year boundaries.
     */
    public CalendarTreeView(TreeProvider source, Calendar date, short period) {
        super();

        this.source = source;

        this.period = period;
        daysBefore = CalendarTreeModel.getLeadDays(period);
        daysAfter = CalendarTreeModel.getTrailDays(period);

        rangeStart = Calendar.getInstance();
        rangeStart.setTime(date.getTime());
        rangeStart.add(Calendar.DATE, -daysBefore);

        rangeEnd = Calendar.getInstance();
        rangeEnd.setTime(date.getTime());
        rangeEnd.add(Calendar.DATE, daysAfter);
    }

    /**
     * Builds with no preselected nodes by passing a new empty Vector.
     */
    public void buildTree(short treeType, FilterableTreeNode root, Hashtable nodesByKey, Hashtable searchNodes, short period) {
        this.buildTreeWithSelection(treeType, new Vector(), root, nodesByKey, searchNodes, period);
    }

    /**
     * Builds with no selectable root by passing null for it to the selection handler.
     */
    public void buildTreeWithSelection(
        short treeType, 
        Vector selectedNodes, 
        FilterableTreeNode root, 
        Hashtable nodesByKey, 
        Hashtable searchNodes, 
        short period) {
        this.buildTreeWithRoot(treeType, selectedNodes, root, null, nodesByKey, searchNodes, period);
    }

    /**
     * The order of steps matters here. The root must be stored before the two propagation passes,
     * and both passes run before the NodeTableModel is created, so branch calendars are already
     * filled when the view is built over the model.
     */
    public void buildTreeWithRoot(
        short treeType, 
        Vector selectedNodes, 
        FilterableTreeNode root, 
        FilterableTreeNode selectableRoot, 
        Hashtable nodesByKey, 
        Hashtable searchNodes, 
        short period) {

        CTraceUtils.trace((short)3, true, "[cal tree fact ]  ", "   > building tree...");

        this.treeType = treeType;

        this.root = root;
        this.nodesByKey = nodesByKey;
        this.searchNodes = searchNodes;
        // Only the stored period changes; the span computed in the constructor stays as it was.
        this.period = period;

        // The same flag is passed to the tree UI, the cell renderers, the selection handler and
        // the viewport colour, keeping them in agreement.
        final boolean normalColumnOrder = true;

        // create the tree model and the view
        renderer = new CalendarTreeModel(
            treeType,
            period, 
            rangeStart,
            CalendarTreeModel.getHeaderLabels(treeType, period, rangeStart), 
            CalendarTreeModel.getNullValues(treeType, period), 
            CalendarTreeModel.getGetterNames(treeType, period), 
            CalendarTreeModel.getEmptyStrings(treeType, period), 
            CalendarTreeModel.getColumnClasses(treeType, period));
        // The comparator and root are set on the model before the view wraps it.
        renderer.setComparator(new NodeNameComparator((CalendarTreeModel)renderer));
        renderer.setRoot(root);

        // calculate project calendar for branch nodes
        this.propagateStatsUp(this.root);
        this.propagateAbsencesDown(this.root);

        this.view = new NodeTableModel(renderer);
        // Users can select only one contiguous range of rows.
        view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        view.getTableHeader().setReorderingAllowed(false);
        view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The model's width arrays are indexed by column, so each must hold at least
        // getColumnCount entries.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth(((CalendarTreeModel)renderer).getColumnWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((CalendarTreeModel)renderer).getMinWidths()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((CalendarTreeModel)renderer).getMaxWidths()[i]);
        }

        CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "setting renderer for the tree...");

        view.getTree().setUI(new ColoredTreeUI(
            (short) 15, 
            normalColumnOrder));
        view.getTree().setCellRenderer(new CalNodeTreeCellRenderer(normalColumnOrder));
        // The handler receives the preselected nodes and the selectable root, which is null when
        // called through the shorter build methods.
        view.getTree().addTreeSelectionListener(new TreeSelectionHandler(
            view.getTree(),
            source,
            selectedNodes,
            selectableRoot,
            normalColumnOrder));

        // A renderer is installed only where the column's renderer class is CalendarCellRenderer.
        // Other non-null classes are traced but keep the table default, and null entries are
        // skipped.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            Class rendererClass = ((CalendarTreeModel)renderer).getColumnRendererClasses()[i];
            if (rendererClass != null) {
                CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "setting renderer for column " + i + "...");
                if (rendererClass == CalendarCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CalendarCellRenderer(view, renderer, normalColumnOrder));
                }
            }
        }

        this.scrollPane = new JScrollPane(view);
        // The viewport background matches the tree background, so the area below the last row
        // blends in.
        this.scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(normalColumnOrder));

        // toolbar button mask
        final long[] buttonBarMask = new long[17];
        // Each += adds a distinct power of two into the first word, so the sum equals a bitwise OR
        // of those flags; the other sixteen words stay zero.
        buttonBarMask[0] += 1L;
        buttonBarMask[0] += 2L;
        buttonBarMask[0] += 8L;
        buttonBarMask[0] += 4194304L;
        buttonBarMask[0] += 262144L;
        buttonBarMask[0] += 524288L;
        buttonBarMask[0] += 1048576L;
        buttonBarMask[0] += 2097152L;
        header = new ToolBarPanel(
            source, 
            buttonBarMask, 
            (short) 15, 
            searchNodes);

        JPanel rangePanel = new JPanel(new BorderLayout());
        // The label shows "start - end" and sits above the scroll pane.
        JLabel label = new JLabel(CCalendarUtils.calendarToSimpleString(rangeStart) + " - " + 
            CCalendarUtils.calendarToSimpleString(rangeEnd));
        label.setFont(IConstantsStyle.FONT_NORMAL_PLAIN);
        label.setForeground(IConstantsStyle.COLOR_HEADER_FG);
        rangePanel.add(label, BorderLayout.NORTH);
        rangePanel.add(scrollPane, BorderLayout.CENTER);

        JPanel legend = createLegend();

        /*
         * Tree-Panel holds all components of the view
         */
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        // The toolbar goes on top, the range label and table in the centre, and the legend at the
        // bottom.
        panel.add(header.getToolBar(), BorderLayout.NORTH);
        panel.add(rangePanel, BorderLayout.CENTER);
        panel.add(legend, BorderLayout.SOUTH);

    }

    /**
     * Children are handled first (post-order), so each child's calendar is final before it is
     * summed into its parent. A node of type 28 keeps its own project calendar untouched. Any
     * other node gets a fresh table that replaces its calendar. For a node of type 12, 3 or 26,
     * each child of type 3, 12, 26 or 28 adds its per-date counts; a node of any other type ends
     * up with an empty table.
     */
    public void propagateStatsUp(FilterableTreeNode node) {

        CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "recursively propagating (ascending) stats for node " + this.getNodePath(node) + "...");

        // add own statistics
        Hashtable projectCalendar = new Hashtable();
        SpecNode nodeUserDataObject = (SpecNode)node.getUserObject();
        short category;
        category = nodeUserDataObject.getNodeType();

        // branch (leaf nodes of type 28 are skipped)
        if (category != 28) {

            // process children and add their stats to own stats
            Enumeration childList = node.children();
            while (childList.hasMoreElements()) {
                FilterableTreeNode currentChild = (FilterableTreeNode)childList.nextElement();
                this.propagateStatsUp(currentChild);
            }
            // add children's stats
            childList = node.children();
            while (childList.hasMoreElements()) {
                FilterableTreeNode currentChild = (FilterableTreeNode)childList.nextElement();
                SpecNode currentChildUserDataObject = (SpecNode)currentChild.getUserObject();
                Hashtable currentChildProjectCalendar = currentChildUserDataObject.getProjectCalendar();
                boolean accumulateStats = false;
                if (category == 12 ||
                    category == 3 || 
                    category == 26) {
                    accumulateStats = true;
                }
                if (accumulateStats) {
                    switch (currentChildUserDataObject.getNodeType()) {
                        case 3:
                        case 12:
                        case 26:
                        case 28:
                            this.accumulateCounts(currentChildProjectCalendar, projectCalendar);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (nodeUserDataObject != null) {
                nodeUserDataObject.setProjectCalendar(projectCalendar);
            }
        }
    }

    /**
     * Adds each date count in fromCal into toCal, counting a date missing from toCal as zero.
     * toCal is changed in place and fromCal is only read. Keys must be Strings, values must be
     * Shorts, and fromCal must not be null. Example: fromCal {d1=2, d2=1} into toCal {d1=3} leaves
     * toCal {d1=5, d2=1}.
     */
    private void accumulateCounts(Hashtable fromCal, Hashtable toCal) {
        Enumeration keys = fromCal.keys();
        for (; keys.hasMoreElements(); ) {
            String dateString = (String)keys.nextElement();
            Short currentCount = (Short)toCal.get(dateString);
            if (currentCount == null) {
                currentCount = 0;
            }
            short newCount = (short)(((Short)fromCal.get(dateString)).shortValue() + (short)currentCount.shortValue());
            toCal.put(dateString, newCount);
        }
    }

    /**
     * Walks the tree pre-order. When the node is of type 12, 3 or 26, each direct child is given
     * the node's absence and holiday calendar objects before the recursion. A child of one of
     * those types then hands them on to its own children. The recursion reaches every child,
     * whatever the parent's type.
     */
    public void propagateAbsencesDown(FilterableTreeNode node) {

        CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "recursively propagating (descending) absences for node " + this.getNodePath(node) + "...");

        SpecNode nodeData = (SpecNode)node.getUserObject();
        Hashtable absencesCalendar = nodeData.getAbsenceCalendar();
        Hashtable holidaysCalendar = nodeData.getHolidayCalendar();

        Enumeration nodeEnum = node.children();
        while (nodeEnum.hasMoreElements()) {
            FilterableTreeNode currentNode = (FilterableTreeNode)nodeEnum.nextElement();
            SpecNode currentNodeUserObject = (SpecNode)currentNode.getUserObject();
            // The type tested is the parent's, not the child's.
            short nodeType = nodeData.getNodeType();
            if (nodeType == 12 ||
                nodeType == 3 ||
                nodeType == 26) {
                currentNodeUserObject.setAbsenceCalendar(absencesCalendar);
                currentNodeUserObject.setHolidayCalendar(holidaysCalendar);
            }
            propagateAbsencesDown(currentNode);
        }
    }

    @Override
    public void setNodeSelectState(FilterableTreeNode node, short state) {
        CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + SpecNode.getSelectStateName(state) + "...");

        ((SpecNode)node.getUserObject()).setSelectState(state);

        Enumeration nodeEnum = node.children();
        while (nodeEnum.hasMoreElements()) {
            FilterableTreeNode currentChild = (FilterableTreeNode)nodeEnum.nextElement();
            setNodeSelectState(currentChild, state);
        }
    }

    @Override
    public void updateSelectState(FilterableTreeNode node) {
        boolean checked = false;
        boolean unchecked = false;
        CTraceUtils.trace((short)4, true, "[cal tree fact ]  ", "checking node select state for " + node.getUserObject() + "...");
        SpecNode nodeData = (SpecNode)node.getUserObject();
        Enumeration nodeEnum = node.children();
        while (nodeEnum.hasMoreElements()) {
            FilterableTreeNode currentChild = (FilterableTreeNode)nodeEnum.nextElement();
            SpecNode childData = (SpecNode)currentChild.getUserObject();
            switch (childData.getSelectState()) {
                case 1:
                    checked = true;
                    break;
                case 2:
                    unchecked = true;
                    break;
                case 3:
                    checked = true;
                    unchecked = true;
                    break;
                default:
                    // An unrecognised state sets neither flag.
                    CTraceUtils.trace((short)2, true, "[cal tree fact ]  ", "state not identified");
            }
            if (checked && unchecked) {
                break;
            }
        }

        if (unchecked && !checked) {
            nodeData.setSelectState((short) 2);
        } else if (!unchecked && checked) {
            nodeData.setSelectState((short) 1);
        } else {
            nodeData.setSelectState((short) 3);
        }

    }

    /**
     * Builds a two-row legend of coloured swatches, each followed by a localized label, stacked in
     * a one-column grid. Dimension(y, x) makes y the width and x the height, so plain swatches are
     * 30 by 10 and gradient swatches 70 by 10. setOpaque(true) is needed for a JLabel background
     * to paint.
     */
    private JPanel createLegend() {

        int gap = 7;
        int x = 10;
        int y = 30;

        JPanel ret = null;

        // weekend and holiday
        JPanel row1 = new JPanel(new FlowLayout());

        JLabel legendLabel1a = new JLabel();
        legendLabel1a.setPreferredSize(new Dimension(y, x));
        legendLabel1a.setBackground(IConstantsStyle.COLOR_TREE_CALENDAR_WEEKEND_BG);
        legendLabel1a.setOpaque(true);
        row1.add(legendLabel1a);
        row1.add(new JLabel(AppContext.terms.getTerm("label.calendar.Weekend")));
        row1.add(Box.createHorizontalStrut(gap));
        JLabel legendLabel1 = new JLabel();
        legendLabel1.setPreferredSize(new Dimension(y, x));
        legendLabel1.setBackground(IConstantsStyle.COLOR_TREE_CALENDAR_HOLIDAY_BG);
        legendLabel1.setOpaque(true);
        row1.add(legendLabel1);
        row1.add(new JLabel(AppContext.terms.getTerm("label.calendar.Holiday")));
        row1.add(Box.createHorizontalStrut(gap));

        // absence
        JLabel legendLabel6 = new JLabel();
        legendLabel6.setPreferredSize(new Dimension(y, x));
        legendLabel6.setBackground(IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_APPROVED_BG);
        legendLabel6.setOpaque(true);
        row1.add(legendLabel6);
        row1.add(new JLabel(AppContext.terms.getTerm("label.calendar.Absence_approved")));
        row1.add(Box.createHorizontalStrut(gap));
        JLabel legendLabel7 = new JLabel();
        legendLabel7.setPreferredSize(new Dimension(y, x));
        legendLabel7.setBackground(IConstantsStyle.COLOR_TREE_CALENDAR_ABSENCE_NEW_BG);
        legendLabel7.setOpaque(true);
        row1.add(legendLabel7);
        row1.add(new JLabel(AppContext.terms.getTerm("label.calendar.Absence_new")));
        row1.add(Box.createHorizontalStrut(gap));

        // today
        JPanel row2 = new JPanel(new FlowLayout());

        JLabel legendLabel1b = new JLabel();
        legendLabel1b.setPreferredSize(new Dimension(y, x));
        legendLabel1b.setBackground(IConstantsStyle.COLOR_TREE_CALENDAR_TODAY_BG);
        legendLabel1b.setOpaque(true);
        row2.add(legendLabel1b);
        row2.add(new JLabel(AppContext.terms.getTerm("label.calendar.Today")));
        row2.add(Box.createHorizontalStrut(gap));

        // workload legend
        JLabel legendLabel2 = new GradientLabel(
            IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_1_BG, 
            IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_100_BG);
        legendLabel2.setPreferredSize(new Dimension(70, x));
        legendLabel2.setOpaque(true);
        row2.add(legendLabel2);
        row2.add(new JLabel(AppContext.terms.getTerm("label.calendar.Workload_1")));
        row2.add(Box.createHorizontalStrut(gap));
        JLabel legendLabel3 = new GradientLabel(
            IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_101_BG, 
            IConstantsStyle.COLOR_TREE_CALENDAR_WORKLOAD_150_BG);
        legendLabel3.setPreferredSize(new Dimension(70, x));
        legendLabel3.setOpaque(true);
        row2.add(legendLabel3);
        row2.add(new JLabel(AppContext.terms.getTerm("label.calendar.Workload_2")));
        row2.add(Box.createHorizontalStrut(gap));

        // GridLayout(0, 1) allows any number of rows in a single column.
        ret = new JPanel(new GridLayout(0, 1));
        ret.add(row1);
        ret.add(row2);

        return ret;
    }

    @Override
    public ToolBarPanel getButtonPanel() {
        return this.header;
    }

    /**
     * Returns only the stored period; it changes no selection.
     */
    public short refreshSelection() {
        return this.period;
    }
}
