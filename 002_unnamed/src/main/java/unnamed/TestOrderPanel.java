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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Node;

/**
 * Panel for reordering a session's tests. Every reorder rebuilds the panel through the parent
 * CampaignDetailsPanel, which carries over the selection, the dependencies-first flag and the
 * column widths.
 */
public class TestOrderPanel extends BasePanel implements IConstants, AppConstants, ActionListener {
  /**
   * Index i pairs with columnPlaceholders[i]: identifier, path, name, priority.
   */
  static final int[]           defaultColumnSizes = {60, 170, 100, 50};                                             // Column sizes used when no width is given
  private final TestNode       sessionInfo;                                                                         // Holder for campaign information
  private final Node           listNode;                                                                            // XML node which contains the list of objects
  private final ToolBarPanel   gridView;                                                                            // Toolbar acting on the object list
  private final ControlBar     actionBar;                                                                           // The submit / cancel buttons
  ChartSection                 tree;                                                                                // The list of objects to display
  private final JButton        orderByDependencyButton;
  private final JButton        orderByPriorityButton;
  private final JCheckBox      dependenciesFirstBox;
  private final JRadioButton   parallelButton;
  private final JRadioButton   sequenceButton;
  /**
   * Each token appears exactly once in presentationXml. The constructor replaces every token with
   * a width before the XML is parsed.
   */
  static final String[]        columnPlaceholders = { "#COLUMN_ID_SIZE#", "#COLUMN_PATH_SIZE#", "#COLUMN_NAME_SIZE#", "#COLUMN_PRIORITY_SIZE#" };
  /**
   * Filled by saveColumnWidths just before a rebuild, then passed to the new panel as its
   * columnWidthsToAdopt.
   */
  private final int[]          columnWidths       = new int[4];
  /**
   * Static, so every instance shares it. The constructor rebuilds it from the start each time, so
   * the replace loop always finds the placeholder tokens.
   */
  static String                presentationXml    = null;

  /**
   * Panel in which the order of the tests is edited.
   * 
   * @param parent the parent panel of the campaign being ordered.
   * @param source the XML node from which the XML data must be processed.
   * @param selectedNodeIds the id's of the selected object nodes.
   */
  public TestOrderPanel(BasePanel2 parent, Node source, Vector selectedNodeIds, boolean dependenciesFirst, boolean parallel) {
    // -1 in all four slots gives every column its default width.
    this(parent, source, selectedNodeIds, dependenciesFirst, parallel, new int[] { -1, -1, -1, -1 });
  }

  /**
   * Panel in which the order of the tests is edited.
   * 
   * @param parent the parent panel of the campaign being ordered.
   * @param source the XML node from which the XML data must be processed.
   * @param selectedNodeIds the id's of the selected object nodes.
   * @param columnWidthsToAdopt the column widths to adopt; non-positive values fall back to the default sizes
   */
  public TestOrderPanel(BasePanel2 parent, Node source, Vector selectedNodeIds, boolean dependenciesFirst, boolean parallel, int[] columnWidthsToAdopt) {
    super(parent);
    this.listNode = source;
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");
    // Build presentation XML
    presentationXml = "<Presentation>";
    presentationXml = presentationXml + "<Type name=\"test order\" nodeName=\"object\" detailsEnabled=\"false\">";
    presentationXml = presentationXml + "<Column name=\"" + AppContext.translator.getTerm("label.Identifier") + "\" preferedSize=\"" + columnPlaceholders[0] +
        "\" minimumSize=\"1\"  maximumSize=\"100\"  readOnly=\"true\" sourceAttribute=\"id\"       type=\"integer\"></Column>";
    presentationXml = presentationXml + "<Column name=\"" + AppContext.translator.getTerm("label.Path") + "\" preferedSize=\"" + columnPlaceholders[1] +
        "\" minimumSize=\"50\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"path\"     type=\"string\"></Column>";
    presentationXml = presentationXml + "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"" + columnPlaceholders[2] +
        "\" minimumSize=\"50\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"name\"     type=\"anchor\"   uniqueIdAttribute=\"testUniqueId\"  treeType= \"" +
        7 + "\"></Column>";
    presentationXml = presentationXml + "<Column name=\"" + AppContext.translator.getTerm("label.Priority") + "\" preferedSize=\"" + columnPlaceholders[3] +
        "\" minimumSize=\"10\" maximumSize=\"50\"   readOnly=\"true\" sourceAttribute=\"priority\" type=\"integer\"></Column>";
    presentationXml = presentationXml + "</Type>";
    presentationXml = presentationXml + "</Presentation>";
    // The parent's tree node must hold a TestNode, otherwise this cast throws ClassCastException.
    sessionInfo = (TestNode) parent.getTreeNode().getUserObject();
    // Init the buttons and boxes
    dependenciesFirstBox = new JCheckBox(AppContext.translator.getTerm("label.Execute_tests_with_dependencies_first"), dependenciesFirst);
    orderByDependencyButton = new JButton(AppContext.translator.getTerm("button.reorder_by_dependency"), ImageLoader.getImageIcon("REORDERBYDEPENDENCY_NOFOCUS"));
    // The hover listener only swaps between the NOFOCUS and FOCUS icons. The click itself is
    // handled in actionPerformed.
    orderByDependencyButton.addMouseListener(new ToolbarIconHoverListener(orderByDependencyButton, ImageLoader.getImageIcon("REORDERBYDEPENDENCY_NOFOCUS"),
        ImageLoader.getImageIcon("REORDERBYDEPENDENCY_FOCUS")));
    orderByDependencyButton.addActionListener(this);
    orderByPriorityButton = new JButton(AppContext.translator.getTerm("button.reorder_by_priority"), ImageLoader.getImageIcon("REORDERBYPRIORITY_NOFOCUS"));
    orderByPriorityButton.addMouseListener(new ToolbarIconHoverListener(orderByPriorityButton, ImageLoader.getImageIcon("REORDERBYPRIORITY_NOFOCUS"),
        ImageLoader.getImageIcon("REORDERBYPRIORITY_FOCUS")));
    orderByPriorityButton.addActionListener(this);
    JPanel reorderPanel = new JPanel(new FlowLayout());
    reorderPanel.add(new JLabel(AppContext.translator.getTerm("label.reorder_by")));
    reorderPanel.add(orderByDependencyButton);
    reorderPanel.add(orderByPriorityButton);
    JPanel presetsPanel = new JPanel(new GridLayout(2, 1));
    presetsPanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Reordering_presets") + " "));
    presetsPanel.add(dependenciesFirstBox);
    presetsPanel.add(reorderPanel);
    // Sequence parallelization feature
    JLabel label = new JLabel(AppContext.translator.getTerm("label.run_tests_from_different_categories"));
    // The group keeps exactly one of the two radio buttons selected. The initial choice follows
    // the parallel argument.
    ButtonGroup group = new ButtonGroup();
    parallelButton = new JRadioButton(AppContext.translator.getTerm("label.In_parallel"));
    parallelButton.setEnabled(true);
    parallelButton.setSelected(parallel);
    group.add(parallelButton);
    sequenceButton = new JRadioButton(AppContext.translator.getTerm("label.In_sequence"));
    sequenceButton.setEnabled(true);
    sequenceButton.setSelected(!parallel);
    group.add(sequenceButton);
    JPanel sequencePanel = new JPanel(new GridLayout(3, 1));
    sequencePanel.setBorder(BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Categorie_sequencing") + " "));
    sequencePanel.add(label);
    sequencePanel.add(parallelButton);
    sequencePanel.add(sequenceButton);
    // Compose the top option panel
    JPanel centerPanel = new JPanel(new FlowLayout());
    centerPanel.add(presetsPanel);
    centerPanel.add(sequencePanel);
    JPanel optionsPanel = new JPanel(new BorderLayout());
    optionsPanel.add(centerPanel, BorderLayout.WEST);
    optionsPanel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
    // Object toolbar
    long[] disabledFunctions = new long[17];
    // Slot 2 receives four distinct single bits, 2^16 to 2^19. The additions therefore act as a
    // bitwise OR, and the slot ends at 983040 (0xF0000).
    disabledFunctions[2] += 65536L;
    disabledFunctions[2] += 131072L;
    disabledFunctions[2] += 262144L;
    disabledFunctions[2] += 524288L;
    gridView = new ToolBarPanel(this, disabledFunctions);
    // Compose the north panel
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.setBorder(AppContext.panelBorder);
    northPanel.add(optionsPanel, BorderLayout.NORTH);
    northPanel.add(gridView.getToolBar(), BorderLayout.CENTER);
    // Prepare to show the object list - process the presentation XML by setting the column widths
    for (int i = 0; i < columnWidthsToAdopt.length; i++) {
      if (columnWidthsToAdopt[i] > 0) {
        presentationXml = presentationXml.replace(columnPlaceholders[i], "" + columnWidthsToAdopt[i]);
      } else {
        presentationXml = presentationXml.replace(columnPlaceholders[i], "" + defaultColumnSizes[i]);
      }
    }
    // Parsing runs only after every token has been replaced. The first child is the Presentation
    // element.
    Node presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
    // Set up the object list and display it
    tree = new ChartSection(parent, null, presentationNode, source, null, (short) -1, (short) -1, (short) -1, false);
    tree.selectIds(selectedNodeIds);
    // Global action panel
    actionBar = new ControlBar(0L + 1L + 2L, this);
    // Compose the overall panel
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(northPanel, BorderLayout.NORTH);
    panel.add(tree.getPanel(), BorderLayout.CENTER);
    panel.add(actionBar.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Move the object(s) to the top of the list.
   */
  public void moveToTop() {
    // Each selected node is moved to the front in turn, so the block ends up in reverse selection
    // order. For example, [x, a, b] with selection [a, b] becomes [b, a, x]. insertBefore moves
    // the existing child rather than adding a second one.
    Vector selection = tree.getListView().getSelectedIds();
    if (selection.size() > 0) {
      for (int i = 0; i < selection.size(); i++) {
        Node objectNode = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + selection.get(i) + "']");
        if (!listNode.getFirstChild().equals(objectNode))
          listNode.insertBefore(objectNode, listNode.getFirstChild());
      }
      applyOrder(selection);
    }
  }

  /**
   * Move the object(s) one level up in the list.
   */
  public void moveUp() {
    // Walks the selection forward so a contiguous block rises together. For example, [x, a, b]
    // with selection [a, b] becomes [a, b, x].
    Vector selection = tree.getListView().getSelectedIds();
    if (selection.size() > 0) {
      Node fixedNode = null;
      for (int i = 0; i < selection.size(); i++) {
        Node objectNode = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + selection.get(i) + "']");
        // The first child has no previous sibling to move before, so it stays where it is.
        // A node directly below a selected node that stayed in place stays as well.
        if (!listNode.getFirstChild().equals(objectNode) && !objectNode.getPreviousSibling().equals(fixedNode))
          listNode.insertBefore(objectNode, objectNode.getPreviousSibling());
        else
          fixedNode = objectNode;
      }
      applyOrder(selection);
    }
  }

  /**
   * Move the object(s) one level down in the list.
   */
  public void moveDown() {
    Vector selection = tree.getListView().getSelectedIds();
    if (selection.size() > 0) {
      // Walks the selection backward so the lower nodes move first and a block keeps its order.
      // For example, [a, b, x] with selection [a, b] becomes [x, a, b].
      Node fixedNode = null;
      for (int i = selection.size() - 1; i >= 0; i--) {
        Node objectNode = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + selection.get(i) + "']");
        if (!listNode.getLastChild().equals(objectNode) && !objectNode.getNextSibling().equals(fixedNode))
          listNode.insertBefore(objectNode, objectNode.getNextSibling().getNextSibling());
        else
          fixedNode = objectNode;
      }
      applyOrder(selection);
    }
  }

  /**
   * Move the object(s) to the bottom of the list.
   */
  public void moveToBottom() {
    Vector selection = tree.getListView().getSelectedIds();
    if (selection.size() > 0) {
      // Each append moves the node to the end, so the block ends in selection order. For example,
      // [a, b, x] with selection [a, b] becomes [x, a, b].
      for (int i = 0; i < selection.size(); i++) {
        Node objectNode = CXmlDocumentFactory.getNodeFromXPath(listNode, "object[@id='" + selection.get(i) + "']");
        if (!listNode.getLastChild().equals(objectNode))
          listNode.appendChild(objectNode);
      }
      applyOrder(selection);
    }
  }

  /**
   * Apply the order in the list that is supplied.
   * 
   * @param selection a list of ID's of objects that must be shown selected.
   */
  public void applyOrder(Vector selection) {
    // The parent must be a CampaignDetailsPanel, which rebuilds this panel from the reordered
    // listNode.
    CampaignDetailsPanel writablePanel = (CampaignDetailsPanel) getParent2();
    // Widths are captured before the rebuild so the new panel keeps the user's column sizes.
    saveColumnWidths();
    writablePanel.refreshOrderPanel(listNode, selection, dependenciesFirstBox.isSelected(), columnWidths);
  }

  /**
   * Process the cancel call; nothing is done besides tracing.
   */
  @Override
  public void close() {
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "cancel pressed");
  }

  /**
   * Process a submit call by transferring the current ordering to the database.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "submit pressed");
    // Ids in their current display order.
    Vector selectedIds = tree.getListView().getOrderedIds();
    // Write to the database whether or not the tests in the session must be executed in parallel (true) or in sequence (false)
    boolean parallel = parallelButton.isSelected();
    // Written before the order update, and not undone if that update fails below.
    ServiceLocator.getReportService().setParallelExecution(parallel ? "1" : "0", "" + sessionInfo.getId());
    // Prepare map of ID's and sorting orders
    Hashtable map = new Hashtable();
    for (int i = 0; i < selectedIds.size(); i++) {
      // Orders are 1-based strings: the first id maps to "1", the third to "3".
      String sortingOrder = i + 1 + "";
      map.put(selectedIds.get(i), sortingOrder);
    }
    int result = ServiceLocator.getUserService().updateTestOrder(map, "" + sessionInfo.getId());
    // Report SQL server errors to the user
    if (result == -1) {
      CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"),
          AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      return;
    }
  }

  /**
   * This routine handles all hits on this panel's buttons.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    CTraceUtils.trace((short) 3, true, "[controlbar    ]  ", "actionPerformed()");
    // This local shadows the sessionInfo field and reads the same user object as a
    // CampaignNodeData.
    CampaignNodeData sessionInfo = (CampaignNodeData) parent.getTreeNode().getUserObject();
    // Captured before the rebuild so the same ids can be shown selected again.
    Vector selection = tree.getListView().getSelectedIds();
    if (src == orderByDependencyButton) {
      StringBuffer buffer = new StringBuffer();
      // Wraps the session tests in a list element so the cycle finder gets a single document.
      buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
      buffer.append(ServiceLocator.getDatabaseService().getSessionTestsXml("" + sessionInfo.getId()));
      buffer.append("</list>");
      Node header = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
      Node deps = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getDependenciesXml("" + sessionInfo.getId())).getFirstChild();
      CyclicDependencyFinder finder = new CyclicDependencyFinder(header, deps);
      // If any cycle exists, the graph is shown and the list stays unchanged.
      if (finder.findCycleIds().size() > 0) {
        // There exists at least one cycle in the graph: show the cycle graph
        DialogActions.showDependencyGraph(true);
      } else {
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
        // The checkbox decides whether dependency-ordered tests come before or after tests without
        // dependencies. Both sets are always included.
        if (dependenciesFirstBox.isSelected()) {
          buffer2.append(finder.orderedTestsXml());
          buffer2.append(ServiceLocator.getDatabaseService().getTestsWithoutDependenciesXml("" + sessionInfo.getId()));
        } else {
          buffer2.append(ServiceLocator.getDatabaseService().getTestsWithoutDependenciesXml("" + sessionInfo.getId()));
          buffer2.append(finder.orderedTestsXml());
        }
        buffer2.append("</list>");
        Node sortedList = CXmlDocumentFactory.createXMLDoc(buffer2.toString()).getFirstChild();
        // Saved before the rebuild so the new panel keeps the current widths.
        saveColumnWidths();
        ((CampaignDetailsPanel) parent).refreshOrderPanel(sortedList, selection, dependenciesFirstBox.isSelected(), columnWidths);
      }
    } else if (src == orderByPriorityButton) {
      Node sortedList = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestsOrderedByPriorityXml("" + sessionInfo.getId())).getFirstChild();
      saveColumnWidths();
      ((CampaignDetailsPanel) parent).refreshOrderPanel(sortedList, selection, dependenciesFirstBox.isSelected(), columnWidths);
    }
  }

  /**
   * Store the column widths in memory. They can be reused when the presentation table is composed a second time.
   */
  private void saveColumnWidths() {
    // Reads the current width of the first four table columns, which are taken to follow the
    // placeholder order.
    for (int i = 0; i < 4; i++) {
      int newWidth = tree.getListView().getTable().getColumnModel().getColumn(i).getWidth();
      columnWidths[i] = newWidth;
    }
  }
}
