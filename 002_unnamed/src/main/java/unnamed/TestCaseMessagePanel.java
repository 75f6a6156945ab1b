/*
 * Shows a test case tree and, for node type 11, a split view whose right side holds Message and
 * Attachments tabs. The constructor sets up the tree, applies the filters and refreshes it; for
 * type 11 it also builds empty table and list views. updateMessage looks up the execution id,
 * loads its message and attachment XML, and swaps new scroll panes into tabs 0 and 1, so it
 * depends on the type 11 layout. With an AgentInstancePanel owner, the divider position and the
 * selected tab are kept in AppContext through listeners.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Panel with the message returned by a test
 */
public class TestCaseMessagePanel extends BasePanel implements IConstants,
  AppConstants, ContentPanel2, ChangeListener {

  /**
   * Column layout for the message table: three read-only columns mapped to the step attributes
   * timeStamp, status (drawn as an icon) and message. The headers are localised once, when the
   * class is initialised.
   */
  static final String columnsXml = "<Presentation>"
    + "<Type name=\"message\" nodeName=\"step\" detailsEnabled=\"false\">"
    + "<Column name=\"" + AppContext.terms.getTerm("label.Timestamp")
    + "\" preferedSize=\"40\""
    + "  minimumSize=\"10\" maximumSize=\"500\""
    + "  readOnly=\"true\""
    + " sourceAttribute=\"timeStamp\""
    + " type=\"string\">"
    + "</Column>"
    + "<Column name=\"" + AppContext.terms.getTerm("label.Result")
    + "\" preferedSize=\"90\""
    + "  minimumSize=\"10\" maximumSize=\"400\""
    + "  readOnly=\"true\""
    + " sourceAttribute=\"status\""
    + "    type=\"icon\">"
    + "</Column>"
    + "<Column name=\"" + AppContext.terms.getTerm("label.Message")
    + "\" preferedSize=\"300\""
    + " minimumSize=\"10\" maximumSize=\"3000\""
    + " readOnly=\"true\""
    + " sourceAttribute=\"message\""
    + "   type=\"string\">"
    + "</Column></Type>"
    + "</Presentation>";

  /**
   * Tree showing the test cases
   */
  protected TestTreePanel treeView;

  /**
   * Returned by isSingleSelection and set by setSelectable; it starts false.
   */
  private boolean selectedOnly = false;

  /**
   * Scrolling panel for the message
   */
  private JScrollPane messageScroll;
  /**
   * Scrolling panel for the attachment list, replaced on each updateMessage.
   */
  private JScrollPane attachmentScroll;

  /**
   * Tab panel with the message and the attachments
   */
  private JTabbedPane tabs;

  /**
   * Split panel with the tree and the message tabs
   */
  private JSplitPane splitPane;

  /**
   * Reference to the caller
   */
  private final TreeProvider owner;

  /**
   * Id of the message
   */
  private int messageId;

  /**
   * Constructor
   *
   * @param root     root node of the tree to handle
   * @param hash     hash of the nodes by key
   * @param treeHash hash of the nodes in the tree by key
   * @param cfg      config data
   */
  public TestCaseMessagePanel(final FilterableTreeNode root,
    final Hashtable hash,
    final Hashtable treeHash, final Node cfg, final short nodeType,
    final TreeProvider owner) {
    // Delegates with -1 for both filter numbers.
    this(root, hash, treeHash, cfg, nodeType, owner, -1, -1);
  }

  /**
   * Constructor
   *
   * @param root     root node of the tree to handle
   * @param hash     hash of the nodes by key
   * @param treeHash hash of the nodes in the tree by key
   * @param cfg      config data
   */
  public TestCaseMessagePanel(final FilterableTreeNode root,
    final Hashtable hash,
    final Hashtable treeHash, final Node cfg, final short nodeType,
    final TreeProvider owner, final int filterNumber,
    final int filterSubNumber) {
    // No parent panel is passed to the base class; the caller is kept separately as owner.
    super(null);
    this.owner = owner;

    CTraceUtils
      .trace((short) 3, true,
        "[disp sub cases]  ",
        "disp panel list constructed");

    treeView = new TestTreePanel(this);
    treeView.setupTree(nodeType, (short) -1, (short) -1, root,
      hash, treeHash);
    treeView.setFilterNumber(filterNumber);
    treeView.setFilterSubNumber(filterSubNumber);
    // The filters are set before refresh, so the first tree shown already applies them.
    treeView.refresh();

    // Only type 11 gets the message and attachment views; for other types splitPane and tabs stay
    // unassigned.
    if (nodeType == 11) {
      final Node columns = CXmlDocumentFactory.createXMLDoc(columnsXml)
        .getFirstChild();
      // The table starts without a data node, so it stays empty until updateMessage replaces it.
      final ChartSection messagePanel = new ChartSection((String) null,
        null, columns, null);
      messageScroll = new JScrollPane(messagePanel.getTableComponent());
      messageScroll.setBorder(AppContext.panelBorder);
      messageScroll.getViewport().setBackground(
        ColoredTreeUI.pickBackground(true));
      // An empty objects element gives the attachment list no entries at first.
      final Node xml = CXmlDocumentFactory.createXMLDoc(
        "<objects></objects>").getFirstChild();

      final AttachmentsPanel attachmentsPanel = new AttachmentsPanel(
        this, xml);

      attachmentScroll = new JScrollPane(attachmentsPanel.getListComponent());

      attachmentScroll.setBorder(AppContext.panelBorder);
      attachmentScroll.getViewport().setBackground(
        ColoredTreeUI.pickBackground(true));

      tabs = new JTabbedPane();
      tabs.setBorder(AppContext.panelBorder);
      tabs.addTab(AppContext.terms.getTerm("label.Message"), null,
        messageScroll,
        AppContext.terms
          .getTerm("tooltip.item._get",
            "label.the_messages"));
      tabs.addTab(AppContext.terms.getTerm("label.Attachments"),
        null, attachmentScroll,
        AppContext.terms
          .getTerm("tooltip.item._get",
            "label.the_attachments"));

      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        treeView.getTreeComponent(), tabs);
      splitPane.setDividerSize(7);
      splitPane.setContinuousLayout(true);

      // Mapping UP and DOWN to none in the split pane's ancestor map stops the split pane from
      // acting on those keys while focus is inside it, which leaves the arrow keys to the focused
      // child such as the tree.
      final InputMap inputMap = splitPane
        .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
        "none");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
        "none");
    }
    panel = new JPanel(new BorderLayout());

    // Types 6 and 7 show only the tree; any type other than 6, 7 or 11 leaves the panel empty.
    if ((nodeType == 6)
      || (nodeType == 7)) {
      panel.add(treeView.getTreeComponent(), BorderLayout.CENTER);
    } else if (nodeType == 11) {
      panel.add(splitPane, BorderLayout.CENTER);
    }

    // The divider is restored from AppContext and later moves are reported to
    // IntegerValueListener; tab changes go to stateChanged.
    if (owner instanceof AgentInstancePanel) {
      splitPane.addPropertyChangeListener(
        JSplitPane.DIVIDER_LOCATION_PROPERTY,
        new IntegerValueListener(this));
      splitPane.setDividerLocation(AppContext.messageDividerLocation);
      tabs.addChangeListener(this);

      // setSelectedIndex throws for an index outside the two tabs, and the catch swallows that, so
      // the default tab stays selected.
      try {
        tabs.setSelectedIndex(AppContext.messageTabIndex);
      } catch (final Exception ex) {
      }
    }

  }

  /**
   * Refreshes the message panel
   *
   * @param testcase_exec_id test case
   * @param campaign_exec_id campaign session
   * @param suite_exec_id    agent
   * @param instance_id      instance
   */
  public void updateMessage(final int testcase_exec_id,
    final int campaign_exec_id, final int suite_exec_id,
    final int instance_id) {

    CTraceUtils.trace((short) 3, true,
      "[tree fact     ]  ", "updating message for testcase "
        + testcase_exec_id + " campaign session "
        + campaign_exec_id + " for agent "
        + suite_exec_id + " instance " + instance_id + "...");

    try {
      // Any returned value that does not parse as an int, including null, sets messageId to -1,
      // which is handled the same as no execution.
      messageId = Integer.parseInt(ServiceLocator
        .getDatabaseService()
        .getTestcaseExecId(
          campaign_exec_id + "", testcase_exec_id
            + "", suite_exec_id + "",
          instance_id + ""));
    } catch (final NumberFormatException ex) {
      messageId = -1;
    }

    final Node columns = CXmlDocumentFactory.createXMLDoc(columnsXml)
      .getFirstChild();
    final String xmlStr;

    // Only a positive id queries the database; zero or a negative id gets an empty message
    // element.
    if (messageId > 0) {
      xmlStr = ServiceLocator.getDatabaseService()
        .getMessageXml(messageId + "");
    } else {
      xmlStr = "<message></message>";

    }

    Document doc = CXmlDocumentFactory
      .createXMLDoc(xmlStr);

    // A null document falls back to an empty message element, so getFirstChild below always has a
    // document to read.
    if (doc == null) {
      doc = CXmlDocumentFactory
        .createXMLDoc("<message></message>");
    }

    final Node xml = doc.getFirstChild();
    final ChartSection messagePanel = new ChartSection((String) null,
      null, columns, xml);

    // Each call builds a new table and scroll pane instead of updating the old ones, and these
    // replace tab 0 below.
    messageScroll = new JScrollPane(messagePanel.getTableComponent());
    messageScroll.setBorder(AppContext.panelBorder);

    final String filesXml;

    if (messageId > 0) {
      filesXml = ServiceLocator.getDatabaseService().getAttachmentsXml(
        "table_case_exec",
        "testcase_exec",
        messageId + "");
    } else {
      filesXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><objects></objects>";
    }

    final Node files = CXmlDocumentFactory.createXMLDoc(filesXml)
      .getFirstChild();

    final AttachmentsPanel attachmentsPanel = new AttachmentsPanel(
      this, files);
    attachmentScroll = new JScrollPane(attachmentsPanel.getListComponent());
    attachmentScroll.setBorder(AppContext.panelBorder);

    // Tabs 0 and 1 must already exist; revalidate then lays out the replaced components.
    tabs.setComponentAt(0, messageScroll);
    tabs.setComponentAt(1, attachmentScroll);

    tabs.revalidate();
  }

  @Override
  public boolean isSingleSelection() {
    return selectedOnly;
  }

  @Override
  public NodeTree getModel() {
    return treeView;
  }

  public int getMessageId() {
    return messageId;
  }

  @Override
  public void setSelectable(final boolean b) {
    CTraceUtils
      .trace((short) 3, true,
        "[disp sub cases]  ",
        "setting showing only selected nodes to " + b
          + "...");
    selectedOnly = b;
  }

  /**
   * Returns the reference to the caller
   *
   * @return reference to the caller
   */
  public TreeProvider getOwner() {
    return owner;
  }

  @Override
  public void stateChanged(final ChangeEvent e) {
    // Stores the selected tab index so the next AgentInstancePanel-owned instance reselects it in
    // its constructor.
    AppContext.messageTabIndex = ((JTabbedPane) e.getSource())
      .getSelectedIndex();
  }
}
