/*
 * Shows a campaign's tests as a table so the user can reorder them, and lets the user choose
 * whether test categories run in parallel or in sequence. The move methods edit the object
 * children of listNode in place, then ask the hosting CampaignViewPanel to rebuild this panel
 * through updateOrderPanel. The current column widths are passed along so they survive the
 * rebuild. The two reorder buttons build a fresh list from the data layer, either in dependency
 * order through DependencyGraph or in priority order, and pass it down the same rebuild path.
 * Submit stores the parallel flag and each test's 1-based position in table order.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;

/**
 * Panel for setting the order in which the tests are executed.
 */
public class TestOrderPanel extends NodeSubPanel implements AppConstants, IConstants, ActionListener {
    /**
     * Index i names the size slot of the i-th column in presentationXml (id, path, name,
     * priority); defaultColumnSizes and columnWidths use the same index order.
     */
    static final String[] presentationPlaceholders = new String[]{
            "#COLUMN_ID_SIZE#",
            "#COLUMN_PATH_SIZE#",
            "#COLUMN_NAME_SIZE#",
            "#COLUMN_PRIORITY_SIZE#"};

    static final int[] defaultColumnSizes = new int[]{
            60,
            170,
            100,
            50};

    /**
     * Static, and rebuilt by every constructor, so all instances share the template of the most
     * recently built panel.
     */
    static String presentationXml = null;
    private final TreeNodeData userData;
    private final Node listNode;

    private final ToolbarPanel columnsPanel;
    private final ControlBar bottomBar;

    ListPanel table;

    private final JButton reorderByDependencyButton;
    private final JButton reorderByPriorityButton;
    private final JCheckBox executeWithDependenciesBox;
    private final JRadioButton inParallelRadio;
    private final JRadioButton inSequenceRadio;
    /**
     * Filled by saveColumnWidths just before each rebuild, so the next panel can reopen with the
     * same widths.
     */
    private final int[] columnWidths = new int[4];

    /**
     * TestOrderPanel
     */
    public TestOrderPanel(BaseNodePanel brotherPanel, Node listNode, Vector filterList, boolean executeWithDependencies, boolean inParallel) {
        // -1 is not positive, so every column falls back to its entry in defaultColumnSizes.
        this(brotherPanel, listNode, filterList, executeWithDependencies, inParallel, new int[]{-1, -1, -1, -1});
    }

    public TestOrderPanel(BaseNodePanel brotherPanel, Node listNode, Vector filterList, boolean executeWithDependencies, boolean inParallel, int[] columnWidths) {
        super(brotherPanel);
        this.listNode = listNode;

        CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");

        // The size attributes hold placeholders until the loop further down replaces them; the
        // columns appear in the same order as presentationPlaceholders.
        presentationXml =
                "<Presentation>" +
                        "<Type name=\"test order\" nodeName=\"object\" detailsEnabled=\"false\">" +
                        "<Column name=\"" + AppContext.translator.getTerm("label.Identifier") + "\" preferedSize=\"" + presentationPlaceholders[0] + "\" minimumSize=\"" + 1 + "\"  maximumSize=\"" + 100 + "\"  readOnly=\"true\" sourceAttribute=\"id\"       type=\"integer\"></Column>" +
                        "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"" + presentationPlaceholders[1] + "\" minimumSize=\"" + 50 + "\" " +
                        "maximumSize=\"" + 2000 + "\" " +
                        "readOnly=\"true\" sourceAttribute=\"path\"     type=\"string\"></Column>" +
                        "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"" + presentationPlaceholders[2] + "\" minimumSize=\"" + 50 + "\" maximumSize=\"" + 2000 + "\" readOnly=\"true\" " +
                        "sourceAttribute=\"name\"     type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" + 7 + "\"></Column>" + //add uniqueId
                        "<Column name=\"" + AppContext.translator.getTerm("label.Priority") + "\" preferedSize=\"" + presentationPlaceholders[3] + "\" minimumSize=\"" + 10 + "\" " +
                        "maximumSize=\"" + 50 + "\"   readOnly=\"true\" " +
                        "sourceAttribute=\"priority\" type=\"integer\"></Column>" +
                        "</Type>" +
                        "</Presentation>";

        // The campaign id used by submit comes from this user object, taken from the brother
        // panel's model.
        userData = (TreeNodeData) brotherPanel.getModel().getUserObject();

        executeWithDependenciesBox = new JCheckBox(AppContext.translator.getTerm("label.Execute_tests_with_dependencies_first"), executeWithDependencies);

        reorderByDependencyButton = new JButton(AppContext.translator.getTerm("button.reorder_by_dependency"), IconLoader.getPreloadedIcon("REORDERBYDEPENDENCY_NOFOCUS"));
        reorderByDependencyButton.addMouseListener(new ToolbarIconHoverListener(
                this.reorderByDependencyButton,
                IconLoader.getPreloadedIcon("REORDERBYDEPENDENCY_NOFOCUS"),
                IconLoader.getPreloadedIcon("REORDERBYDEPENDENCY_FOCUS")));
        reorderByDependencyButton.addActionListener(this);

        reorderByPriorityButton = new JButton(AppContext.translator.getTerm("button.reorder_by_priority"), IconLoader.getPreloadedIcon("REORDERBYPRIORITY_NOFOCUS"));
        reorderByPriorityButton.addMouseListener(new ToolbarIconHoverListener(
                this.reorderByPriorityButton,
                IconLoader.getPreloadedIcon("REORDERBYPRIORITY_NOFOCUS"),
                IconLoader.getPreloadedIcon("REORDERBYPRIORITY_FOCUS")));
        reorderByPriorityButton.addActionListener(this);

        JPanel reorderLine = new JPanel(new FlowLayout());

        reorderLine.add(new JLabel(AppContext.translator.getTerm("label.reorder_by")));
        reorderLine.add(reorderByDependencyButton);
        reorderLine.add(reorderByPriorityButton);

        JPanel reorderPanel = new JPanel(new GridLayout(2, 1));
        reorderPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Reordering_presets") + " "));
        reorderPanel.add(executeWithDependenciesBox);
        reorderPanel.add(reorderLine);


        JLabel categorySequencingLabel = new JLabel(AppContext.translator.getTerm("label.run_tests_from_different_categories"));
        // The group makes the two radios exclusive; inParallel selects one and its negation
        // selects the other, so exactly one starts selected.
        ButtonGroup b = new ButtonGroup();

        inParallelRadio = new JRadioButton(AppContext.translator.getTerm("label.In_parallel"));
        inParallelRadio.setEnabled(true);
        inParallelRadio.setSelected(inParallel);
        b.add(inParallelRadio);
        inSequenceRadio = new JRadioButton(AppContext.translator.getTerm("label.In_sequence"));
        inSequenceRadio.setEnabled(true);
        inSequenceRadio.setSelected(!inParallel);
        b.add(inSequenceRadio);

        JPanel categoryPanel = new JPanel(new GridLayout(3, 1));
        categoryPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Categorie_sequencing") + " "));
        categoryPanel.add(categorySequencingLabel);
        categoryPanel.add(inParallelRadio);
        categoryPanel.add(inSequenceRadio);

        JPanel upper = new JPanel(new FlowLayout());
        upper.add(reorderPanel);
        upper.add(categoryPanel);

        JPanel upper2 = new JPanel(new BorderLayout());
        upper2.add(upper, BorderLayout.WEST);
        upper2.add(Box.createHorizontalGlue(), BorderLayout.CENTER);


        // The four values are distinct powers of two, so adding them into the zeroed entry gives
        // the same result as OR-ing them; every other entry stays zero.
        long[] columnVisualMask = new long[17];

        // Options of the name column
        columnVisualMask[2] +=
                65536L
                        + 131072L
                        + 262144L
                        + 524288L;

        columnsPanel = new ToolbarPanel(this, columnVisualMask);

        JPanel upper3 = new JPanel(new BorderLayout());
        upper3.setBorder(AppContext.panelBorder);
        upper3.add(upper2, BorderLayout.NORTH);
        upper3.add(columnsPanel.getToolBar(), BorderLayout.CENTER);

        // Fill in the column sizes, falling back to the defaults
        for (int i = 0; i < columnWidths.length; i++) {
            // Only positive widths are used, and 0 or negative values fall back to the default;
            // for example {-1, 200, 0, 80} fills in 60, 200, 100, 80.
            if (columnWidths[i] > 0) {
                presentationXml = presentationXml.replace(presentationPlaceholders[i], columnWidths[i] + "");
            } else {
                presentationXml = presentationXml.replace(presentationPlaceholders[i], defaultColumnSizes[i] + "");
            }
        }
        // The first child of the parsed document is the Presentation element, which the ListPanel
        // reads its column definitions from.
        final Node presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
        table = new ListPanel(brotherPanel, null, presentationNode, listNode, null, (short) -1, (short) -1, (short) -1, false);
        table.setRows(filterList);

        bottomBar = new ControlBar(0L + 1L + 2L, this);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(upper3, BorderLayout.NORTH);
        panel.add(table.getPanel(), BorderLayout.CENTER);
        panel.add(bottomBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Each selected id is inserted in turn before whatever is first at that moment, so the last id
     * processed ends up at the top.
     */
    public void moveToTop() {
        Vector rows = table.getTable().getSelectedIds();
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                Node n = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + rows.get(i) + "']");

                if (!listNode.getFirstChild().equals(n)) listNode.insertBefore(n, listNode.getFirstChild());
            }
            refreshView(rows);
        }
    }

    public void moveUp() {
        Vector rows = table.getTable().getSelectedIds();
        if (rows.size() > 0) {
            // Remembers the last selected node that could not move, so that a selected node
            // directly below it does not jump over it. For example, if the first two rows A and B
            // are both selected, A is first and becomes stuck; B's previous sibling is then A, so
            // B also stays and the block keeps its order.
            Node stuck = null;
            for (int i = 0; i < rows.size(); i++) {
                Node n = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + rows.get(i) + "']");
                // Inserting before the previous sibling swaps n with the node above it. Sibling
                // steps count every child node, so this moves n by exactly one row only when
                // listNode holds nothing but object elements.
                if (!listNode.getFirstChild().equals(n) && n.getPreviousSibling() != stuck)
                    listNode.insertBefore(n, n.getPreviousSibling());
                else
                    stuck = n;
            }
            refreshView(rows);
        }
    }

    public void moveDown() {
        Vector rows = table.getTable().getSelectedIds();
        if (rows.size() > 0) {
            Node stuck = null;
            // Walks the selection from last to first, so lower rows move before the rows above
            // them; stuck plays the same role as in moveUp, but at the bottom edge.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Node n = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + rows.get(i) + "']");
                // Inserting before the next sibling's next sibling places n just after its
                // neighbour below; when that neighbour is the last child the reference is null,
                // and the DOM insertBefore then appends n.
                if (!listNode.getLastChild().equals(n) && n.getNextSibling() != stuck) listNode.insertBefore(n, n.getNextSibling().getNextSibling());
                else stuck = n;
            }
            refreshView(rows);
        }
    }

    public void moveToBottom() {
        Vector rows = table.getTable().getSelectedIds();
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                Node n = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + rows.get(i) + "']");
                // appendChild moves the existing node to the end, so the last id processed ends up
                // at the bottom.
                if (!listNode.getLastChild().equals(n)) listNode.appendChild(n);
            }
            refreshView(rows);
        }
    }

    /**
     * Widths are read before the parent rebuilds the panel, and the parent receives the edited
     * listNode, the selected ids and the checkbox state; the cast requires this panel to be hosted
     * in a CampaignViewPanel.
     */
    public void refreshView(Vector rows) {
        CampaignViewPanel parent = (CampaignViewPanel) getNodePanel();

        saveColumnWidths();
        parent.updateOrderPanel(listNode, rows, executeWithDependenciesBox.isSelected(), columnWidths);
    }

    /**
     * Only traces; edits made to listNode by the move buttons are not undone here.
     */
    @Override
    public void dispose() {
        //
        // cancel pressed
        //
        CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        //
        // submit pressed
        //
        CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "submit pressed");

        // Ids come in the order shown in the table, and each maps to its 1-based position as a
        // string; for example [12, 7, 30] gives {12:"1", 7:"2", 30:"3"}.
        Vector rows = table.getTable().getAllIds();
        //save category sequencing
        boolean isCategoriesParrallel = inParallelRadio.isSelected();

        // The parallel flag is written before the order and is not rolled back if the order insert
        // fails.
        ServiceRegistry.getRoleDao().updateCampaignParallelExecution(isCategoriesParrallel ? "1" : "0", userData.getId() + "");

        //save test execution order
        Hashtable hashtable = new Hashtable();
        for (int i = 0; i < rows.size(); i++) {
            hashtable.put(rows.get(i), (i + 1) + "");
        }
        int result = ServiceRegistry.getUserGroupDao().insertCampaignTestOrders(hashtable, userData.getId() + "");
        // Only -1 counts as failure; the error dialog is shown with the panel as its parent.
        if (result == -1) // error
        {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
            return;
        }

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        //
        // Handle button events
        //
        Object eventSource = event.getSource();
        CTraceUtils.trace((short) 3, true, "[controlbar    ]  ", "actionPerformed()");

        // parent is the node panel from the superclass; its user object supplies the campaign id
        // for every data-layer query below.
        CampaignNode campaignData = (CampaignNode) parent.getModel().getUserObject();

        // The selection is captured before any rebuild so it can be passed to updateOrderPanel.
        Vector rows = table.getTable().getSelectedIds();

        // Reorder by dependency

        if (eventSource == reorderByDependencyButton) {

            // Read vertices (nodes of the dependency graph)

            StringBuffer sb = new StringBuffer();
            // The data-layer fragment is wrapped in a list root so that it parses as one document
            // whose first child holds the object vertices.
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
            sb.append(ServiceRegistry.getUserDao().getCampaignTestsXml(campaignData.getId() + ""));
            sb.append("</list>");

            Node vertexNode = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

            // Read edges (oriented dependencies between nodes)

            String dependencyXml = ServiceRegistry.getUserDao().getTestDependenciesXml(campaignData.getId() + "");
            Node edgeNode = CXmlDocumentFactory.createXMLDoc(dependencyXml).getFirstChild();

            // Construct found dependency graph

            DependencyGraph graph = new DependencyGraph(vertexNode, edgeNode);

            // If any cycle exists, the dependency graph view is shown instead and the list is left
            // unchanged.
            if (graph.findCycleVertexIds().size() > 0) // Cycle detected
            {
                ActionHandler.showDependencyGraph(true);
            } else // No cycle detected
            {
                // Build an artificial vertex node containing ordered tests

                sb = new StringBuffer();
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
                // The checkbox decides whether the dependency-ordered tests come before or after
                // the independent ones. orderedTestsXml puts each edge's source before its
                // destination.
                if (executeWithDependenciesBox.isSelected()) {
                    sb.append(graph.orderedTestsXml());
                    sb.append(ServiceRegistry.getUserDao().getIndependentTestsXml(campaignData.getId() + ""));
                } else {
                    sb.append(ServiceRegistry.getUserDao().getIndependentTestsXml(campaignData.getId() + ""));
                    sb.append(graph.orderedTestsXml());
                }
                sb.append("</list>");

                final Node orderedTestsNode = CXmlDocumentFactory.createXMLDoc(sb.toString()).getFirstChild();

                saveColumnWidths();
                ((CampaignViewPanel) parent).updateOrderPanel(orderedTestsNode, rows, executeWithDependenciesBox.isSelected(), columnWidths);
            }

        } else if (eventSource == reorderByPriorityButton) {
            // No list wrapper is added here, so the returned string must already be a complete
            // document whose first child is the list root.
            String priorityXml = ServiceRegistry.getUserDao().getTestsByPriorityXml(campaignData.getId() + "");
            Node prioritizedListNode = CXmlDocumentFactory.createXMLDoc(priorityXml).getFirstChild();

            saveColumnWidths();
            ((CampaignViewPanel) parent).updateOrderPanel(prioritizedListNode, rows, executeWithDependenciesBox.isSelected(), columnWidths);
        }
    }

    /**
     * Reads the current width of each of the four columns the presentation defines, by view
     * position, into columnWidths.
     */
    private void saveColumnWidths() {
        for (int i = 0; i < 4; i++) {
            int width = table.getTable().getTable().getColumnModel().getColumn(i).getWidth();
            columnWidths[i] = width;
        }
    }
} // End of class
