/*
 * Builds the read-only view of one campaign: a header label and a toolbar above a tab set of
 * details, content, order, statistics, coverage and attachments, each filled from XML that the
 * user DAO returns for the campaign id. The tabs shown depend on the user's rights and on whether
 * specifications are enabled in the lifecycle setting. Several panels are rebuilt later through
 * the reload and update methods, which replace a field and then queue a task on the Swing event
 * thread. The selected tab index is kept in AppContext, so the next campaign view opens on the
 * same tab. getOptions exports the current charts as JPEG files.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class CampaignViewPanel extends BaseNodePanel
  implements ChangeListener, OptionSource
{
  /**
   * Set and read only through the accessor pair at the end of the class; nothing in this class
   * fills it.
   */
  private Vector attachedNodes;
  private final CampaignNode item;
  private final int itemId;
  private final String itemName;
  /**
   * Set by createDetailsPanel and passed to every TestOrderPanel this view builds, so it has to be
   * set before the first order panel is made.
   */
  private boolean readOnly;
  JTabbedPane tabbedPane;
  private CampaignDetailPanel detailsPanel;
  JPanel contentPanel;
  JPanel orderPanel;
  protected JPanel specificationsPanel;
  protected JPanel requirementsPanel;
  protected DateRangeChartPanel statisticsPanel;
  AttachmentPanel attachmentsPanel;
  /**
   * Stays null when specifications are disabled in the lifecycle setting; onOpen and getOptions
   * guard for that.
   */
  private CoverageChartPanel specificationCoverage;
  private CoverageChartPanel requirementCoverage;

  /**
   * The node's user object must be a CampaignNode, or the cast below throws ClassCastException.
   * The id and name are copied out once and stay fixed for the life of the view.
   */
  public CampaignViewPanel(SearchTreeNode node)
  {
    super(node);

    this.corePanel = new JPanel();
    this.corePanel.setLayout(new BorderLayout());
    this.corePanel.setBorder(AppContext.panelBorder);

    this.item = ((CampaignNode)node.getUserObject());
    this.itemId = this.item.getId();
    this.itemName = this.item.getName();

    this.treeTable = new HeaderLabel(this.item);
    ToolbarPanel toolbar = createSummaryPanel();
    this.tabbedPane = createTabbedPane(node);

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(toolbar.getToolBar(), "North");
    centerPanel.add(this.tabbedPane, "Center");

    this.corePanel.add(this.treeTable.getLabel(), "North");
    this.corePanel.add(centerPanel, "Center");

    // The listener is added before the saved index is restored, so the restoring selection also
    // goes through stateChanged and writes the index back to AppContext.
    this.tabbedPane.addChangeListener(this);
    // The tab count varies with rights (3 to 6 tabs), so a saved index can be out of range;
    // setSelectedIndex then throws and the first tab stays selected. Example: without rights 705
    // and 710 there are 3 tabs, and a saved index of 4 is ignored.
    try {
      this.tabbedPane.setSelectedIndex(AppContext.selectedTabIndex); } catch (Exception e) {
    }
  }

  private ToolbarPanel createSummaryPanel() {
    // Each granted right adds a fixed bit value into one slot of a 17-slot array that ToolbarPanel
    // reads, and slots with no granted right stay 0. When both 720 and 750 are granted, slot 6
    // holds 4096 + 16384 = 20480.
    long[] toolbarFlags = new long[17];
    if (AppContext.hasRight(720))
      toolbarFlags[6] += 4096L;
    if (AppContext.hasRight(750))
      toolbarFlags[6] += 16384L;
    if (AppContext.hasRight(702)) {
      toolbarFlags[10] += 32L;
      toolbarFlags[9] += 512L;
    }
    if (AppContext.hasRight(771))
      toolbarFlags[8] += 4096L;
    if (AppContext.hasRight(1011)) {
      toolbarFlags[16] += 2L;
    }

    return new ToolbarPanel(this, toolbarFlags);
  }

  private JTabbedPane createTabbedPane(SearchTreeNode node)
  {
    this.tabbedPane = new JTabbedPane();
    this.tabbedPane.setBorder(AppContext.tabBorder);

    // The campaign's test list is fetched once and parsed separately by the content and order
    // panels, so each panel gets its own DOM.
    String contentXml = ServiceRegistry.getUserDao().getCampaignTests("" + this.item.getId());

    // The details panel must be built before the order panel. Otherwise readOnly would still be
    // false when TestOrderPanel is built.
    this.detailsPanel = createDetailsPanel();
    this.contentPanel = createContentPanel(contentXml);
    this.orderPanel = createOrderPanel(contentXml);

    this.tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), null, this.detailsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

    // The content and order panels are built above whether or not this right is held. Only adding
    // them as tabs depends on it.
    if (AppContext.hasRight(705)) {
      this.tabbedPane.addTab(AppContext.translator.getTerm("label.Content"), null, this.contentPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_content"));

      this.tabbedPane.addTab(AppContext.translator.getTerm("label.Order"), null, this.orderPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_order"));
    }

    // Field 7 is Calendar.DAY_OF_WEEK, and adding to it moves the date by days. The statistics
    // range therefore runs from 183 days ago to one day ahead of now.
    Calendar from = Calendar.getInstance();
    from.add(7, -183);
    Calendar to = Calendar.getInstance();
    to.add(7, 1);
    this.statisticsPanel = createStatisticsPanel(this.item, from, to);
    this.tabbedPane.addTab(AppContext.translator.getTerm("label.Statistics"), null, this.statisticsPanel.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_statistics"));

    JTabbedPane coverageTabs = new JTabbedPane();
    coverageTabs.setBorder(AppContext.tabsBorder);

    // The same setting is checked again in getOptions, which keeps the export from touching
    // specificationCoverage when it was never built.
    if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
      this.specificationsPanel = createSpecificationsPanel("" + this.item.getId());

      coverageTabs.addTab(AppContext.translator.getTerm("element.Specifications"), null, this.specificationsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
    }

    this.requirementsPanel = createRequirementsPanel("" + this.item.getId());

    coverageTabs.addTab(AppContext.translator.getTerm("element.Requirements"), null, this.requirementsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

    JPanel coveragePanel = new JPanel(new BorderLayout());
    coveragePanel.setBorder(AppContext.tabsBorder);
    coveragePanel.add(coverageTabs, "Center");
    this.tabbedPane.addTab(AppContext.translator.getTerm("label.Coverage"), null, coveragePanel, AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

    if (AppContext.hasRight(710)) {
      this.tabbedPane.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
    }

    return this.tabbedPane;
  }

  private CampaignDetailPanel createDetailsPanel() {
    String detailsXml = ServiceRegistry.getUserDao().getCampaignDetailsXml("" + this.item.getId());
    if (!AppContext.hasRight(704)) {
      detailsXml = XmlObjectCodec.markReadOnly(detailsXml);
    }
    // Without right 704 the details XML is first passed through markReadOnly, so the detail panel
    // is built from that changed markup.
    Node detailsNode = CXmlDocumentFactory.createXMLDoc(detailsXml).getFirstChild();

    // The campaign's stored parallel mode: only the string "1" is "in parallel". This flag governs
    // the order panels built later.
    this.readOnly = ServiceRegistry.getUserDao().getCampaignComment("" + this.item.getId()).equals("1");
    this.detailsPanel = new CampaignDetailPanel(this, null, detailsNode);

    return this.detailsPanel;
  }

  private JPanel createContentPanel(String contentXml) {
    Node contentNode = CXmlDocumentFactory.createXMLDoc(contentXml).getFirstChild();

    // The content panel works on a tree that cloneTree builds from the shared test root.
    // registerAll fills the two tables that let the panel look nodes and their parents up by key.
    SearchTreeNode testsRoot = BaseTreePanel.cloneTree((short)7, AppContext.getTestRoot());
    Hashtable nodeIndex = new Hashtable();
    Hashtable parentIndex = new Hashtable();
    BaseTreePanel.registerAll(testsRoot, nodeIndex, parentIndex);

    return new CampaignContentPanel(this, null, testsRoot, nodeIndex, parentIndex, contentNode).getPanel();
  }

  private JPanel createOrderPanel(String contentXml) {
    Node contentNode = CXmlDocumentFactory.createXMLDoc(contentXml).getFirstChild();

    return new TestOrderPanel(this, contentNode, new Vector(), false, this.readOnly).getPanel();
  }

  private JPanel createSpecificationsPanel(String campaignId) {
    Node coverageNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecificationCoverageXml(campaignId)).getFirstChild();

    Node linksNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecificationLinksXml(campaignId)).getFirstChild();

    // Builds a flat list with one object element for each specification key whose parsed id is
    // positive. Keys that parse to 0 or less are skipped. Example: ids 3 and 9 give a list holding
    // object elements with ids 3 and 9, in Hashtable enumeration order, which has no fixed order.
    StringBuffer allXml = new StringBuffer();
    allXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

    Enumeration keys = AppContext.getSpecificationNodes().keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      int specificationId = TreeNodeData.parseIdForType(key, (short)5);
      if (specificationId > 0) {
        allXml.append("<object id=\"" + specificationId + "\"/>");
      }
    }

    allXml.append("</list>");
    // The full list is passed to diffFlatNodes together with the coverage and link nodes, matching
    // on element "object" and attribute "id". The result is the third data set of the chart.
    Node remainingNode = CXmlDocumentFactory.diffFlatNodes(CXmlDocumentFactory.createXMLDoc(allXml.toString()).getFirstChild(), coverageNode, linksNode, "object", "id");

    this.specificationCoverage = new CoverageChartPanel(this, (short)1, coverageNode, linksNode, remainingNode);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.chartBorder);
    panel.add(this.specificationCoverage.getPanel(), "Center");

    return panel;
  }

  /**
   * Mirrors createSpecificationsPanel, but uses requirement data, key type 4 and chart type 2. It
   * runs regardless of the lifecycle setting, so requirementCoverage is set once construction
   * finishes.
   */
  private JPanel createRequirementsPanel(String campaignId) {
    Node coverageNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRequirementCoverageXml(campaignId)).getFirstChild();

    Node linksNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRequirementLinksXml(campaignId)).getFirstChild();

    StringBuffer allXml = new StringBuffer();
    allXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");

    Enumeration keys = AppContext.getRequirementNodes().keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      int requirementId = TreeNodeData.parseIdForType(key, (short)4);
      if (requirementId > 0) {
        allXml.append("<object id=\"" + requirementId + "\"/>");
      }
    }

    allXml.append("</list>");
    Node remainingNode = CXmlDocumentFactory.diffFlatNodes(CXmlDocumentFactory.createXMLDoc(allXml.toString()).getFirstChild(), coverageNode, linksNode, "object", "id");

    this.requirementCoverage = new CoverageChartPanel(this, (short)2, coverageNode, linksNode, remainingNode);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.chartBorder);
    panel.add(this.requirementCoverage.getPanel(), "Center");

    return panel;
  }

  private DateRangeChartPanel createStatisticsPanel(TreeNodeData node, Calendar from, Calendar to)
  {
    Node testsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestStatisticsXml("" + node.getId(), from, to)).getFirstChild();

    Node testcasesNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestcaseStatisticsXml("" + node.getId(), from, to)).getFirstChild();

    // The field is assigned here and again by the callers that store the return value. Either way
    // it ends up holding this panel.
    this.statisticsPanel = new DateRangeChartPanel(this, null, from, to, testsNode, testcasesNode);

    return this.statisticsPanel;
  }

  private AttachmentPanel createAttachmentsPanel() {
    // Attachments are looked up under the campaign table and element name together with the
    // campaign id. Folders are looked up by the id alone.
    Node attachmentsNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_camp", "campaign", "" + this.item.getId())).getFirstChild();

    Node foldersNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentFoldersXml("" + this.item.getId())).getFirstChild();

    this.attachmentsPanel = new AttachmentPanel(this, attachmentsNode, foldersNode, (short)8, (short)8);

    return this.attachmentsPanel;
  }

  public Vector getAttachedNodes() {
    return this.attachedNodes;
  }

  public void setAttachedNodes(Vector attachedNodes) {
    this.attachedNodes = attachedNodes;
  }

  @Override
  public Vector getOptions(String folder)
  {
    // Writes up to eight charts into the given folder under fixed file names and pixel sizes:
    // 400x250 for line and percent charts, 300x300 for pies and 320x200 for coverage bars. Any
    // save that returns null is left out, so the vector can be shorter than eight and callers must
    // not rely on positions.
    Vector images = new Vector();

    File image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getPrimaryChart()), folder + File.separator + "stats_graph_tests.jpg", 400, 250);

    if (image != null) {
      images.add(image);
    }
    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getSecondaryChart()), folder + File.separator + "stats_percent_tests.jpg", 400, 250);

    if (image != null) {
      images.add(image);
    }

    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getTertiaryChart()), folder + File.separator + "stats_pie_tests.jpg", 300, 300);

    if (image != null) {
      images.add(image);
    }
    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getTestcasesPrimaryChart()), folder + File.separator + "stats_graph_testcases.jpg", 400, 250);

    if (image != null) {
      images.add(image);
    }
    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getTestcasesSecondaryChart()), folder + File.separator + "stats_percent_testcases.jpg", 400, 250);

    if (image != null) {
      images.add(image);
    }
    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.statisticsPanel.getTestcasesTertiaryChart()), folder + File.separator + "stats_pie_testcases.jpg", 300, 300);

    if (image != null) {
      images.add(image);
    }
    if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
      image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.specificationCoverage.getChart()), folder + File.separator + "coverage_bar_specification.jpg", 320, 200);

      if (image != null) {
        images.add(image);
      }
    }
    // The requirement chart is always exported, because createTabbedPane always builds
    // requirementCoverage.
    image = AppUtilities.saveChartAsJpeg(AppUtilities.cloneChart(this.requirementCoverage.getChart()), folder + File.separator + "coverage_bar_requirement.jpg", 320, 200);

    if (image != null) {
      images.add(image);
    }
    return images;
  }

  public void reloadContentPanel() {
    // Re-reads the campaign's tests from the DAO instead of reusing the XML fetched at
    // construction. The tab task is queued with invokeLater, so it runs on the event thread after
    // this method returns.
    this.contentPanel = createContentPanel(ServiceRegistry.getUserDao().getCampaignTests("" + this.item.getId()));
    SwingUtilities.invokeLater(new SelectTabOneTask(this));
  }

  public void updateOrderPanel(Node orderNode, Vector tests, boolean changed, int[] selectedRows)
  {
    // Unlike createOrderPanel, this passes the caller's test list, changed flag and selected rows,
    // so the rebuilt order panel can carry the edit state forward.
    this.orderPanel = new TestOrderPanel(this, orderNode, tests, changed, this.readOnly, selectedRows).getPanel();

    SwingUtilities.invokeLater(new SelectTabTwoTask(this));
  }

  public void updateStatisticsPanel(Calendar from, Calendar to) {
    // Re-queries both statistics data sets for the new range before the tab task is queued.
    this.statisticsPanel = createStatisticsPanel(this.item, from, to);
    SwingUtilities.invokeLater(new SelectTabThreeTask(this));
  }

  public void reloadAttachmentsPanel()
  {
    this.attachmentsPanel = createAttachmentsPanel();
    SwingUtilities.invokeLater(new TabPageUpdater(this));
  }

  @Override
  public void onOpen()
  {
    // Only detail, statistics and coverage panels are initialised on open. Each is null-checked
    // because specificationCoverage may never have been built.
    if (this.detailsPanel != null) {
      this.detailsPanel.init();
    }
    if (this.statisticsPanel != null) {
      this.statisticsPanel.init();
    }
    if (this.requirementCoverage != null) {
      this.requirementCoverage.init();
    }
    if (this.specificationCoverage != null)
      this.specificationCoverage.init();
  }

  public int getItemId()
  {
    return this.itemId;
  }

  public String getItemName()
  {
    return this.itemName;
  }

  @Override
  public void stateChanged(ChangeEvent event)
  {
    // Stores the index globally, and the constructor of the next view reads it back.
    AppContext.selectedTabIndex = ((JTabbedPane)event.getSource()).getSelectedIndex();
  }
}
