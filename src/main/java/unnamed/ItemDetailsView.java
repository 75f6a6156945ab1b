/*
 * Builds the detail view for one test item. The constructor reads the TestNodeData from the node,
 * then stacks a header label, a toolbar shaped by the user's rights, and a tabbed pane in
 * corePanel. Each tab comes from a create method that fetches XML for the item id through the user
 * DAO, parses it, and passes the document's first child to a panel. Several create methods first
 * clone a shared root tree and register its nodes into two fresh hashtables. Rights decide which
 * tabs exist, but Details, Coverage and Revisions are always added. Reload methods rebuild one
 * panel into its field and queue a refresher on the Swing event thread, while stateChanged saves
 * the selected tab index for the next view.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class ItemDetailsView
    extends BaseNodePanel
    implements ChangeListener, NodeModelHolder
{

  /**
   * Every DAO fetch below passes this item's id as a string.
   */
  private final TestNodeData item;
  /**
   * Package-visible, as are most of the panel fields below; the refresher objects are given this
   * view.
   */
  final JTabbedPane tabbedPane;

  /**
   * Each panel field is set by its create method, so a field whose tab was skipped for lack of a
   * right stays null. For example, getScopePanel returns null without right 605.
   */
  private TestFormPanel detailsPanel;
  private TestFormPanel scopePanel;
  private ListPanel historyPanel;
  TestAuthorizationPanel authorPanel;
  DispTestDevPanel developerPanel;
  DispositionTestDetailPanel attributesPanel;
  ObjectDisplayPanel defectsPanel;
  TestCoverageTabPanel coveragePanel;
  AttachmentPanel attachmentsPanel;
  private RevisionListPanel revisionsPanel;
  ChangesPanel changesPanel;

  private ToolbarPanel toolbar;

  /**
   * Built once when the class initializes, so the translated column headers reflect the
   * translator's language at that moment.
   */
  static final String statisticsXml =
      "<Presentation>"
      + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"string\"></Column>"
      + "</Type>"
      + "</Presentation>";

  /**
   * The same layout as statisticsXml except that the value column has type percentage.
   */
  static final String percentageStatisticsXml =
      "<Presentation>"
      + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
      + "</Type>"
      + "</Presentation>";

  /**
   * Not final: createAttributesPanel replaces it with the markReadOnly output when right 613 is
   * missing, and because the field is static that replacement persists for every later view. The
   * first three columns are unnamed and fixed at 1, 20 and 22 pixels. Only Enabled and Value are
   * editable.
   */
  static String attributesXml =
      "<Presentation>" +
      "<Type name=\"Attributes\" nodeName=\"object\" detailsEnabled=\"false\">" +
      "<Column name=\"\"                                                                preferedSize=\"1\"                      minimumSize=\"1\"                      maximumSize=\"1\"                      readOnly=\"true\"   sourceAttribute=\"id\"           type=\"integer\"              ></Column>" +
      "<Column name=\"\"                                                                preferedSize=\"20\"     minimumSize=\"20\"     maximumSize=\"20\"     readOnly=\"true\"   sourceAttribute=\"typeAttr\"     type=\"attribute_type\"       ></Column>" +
      "<Column name=\"\"                                                                preferedSize=\"22\" minimumSize=\"22\" maximumSize=\"22\" readOnly=\"true\"   sourceAttribute=\"dynamic\"      type=\"icon_dynamic\"         ></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("element.Attribute") + "\" preferedSize=\"150\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"true\"   sourceAttribute=\"name\"         type=\"string\"               ></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Enabled") + "\" preferedSize=\"70\"                   minimumSize=\"" + 22 + "\" maximumSize=\"70\"                     readOnly=\"false\"  sourceAttribute=\"select\"       type=\"boolean\"              ></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" preferedSize=\"140\"                  minimumSize=\"10\"                     maximumSize=\"2000\"                   readOnly=\"false\"  sourceAttribute=\"value\"        type=\"attribute_typed_value\"></Column>" +
      "</Type>" +
      "</Presentation>";

  /**
   * The three anchor columns pair a displayed name attribute with a uniqueIdAttribute and a
   * treeType number.
   */
  static final String historyXml =
      "<Presentation>"
      + "<Type name=\"history\" nodeName=\"object\" detailsEnabled=\"false\">"
      + "<Column name=\"" + AppContext.translator.getTerm("element.Campaign_session") + "\" preferedSize=\"400\" minimumSize=\"10\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"campaignSessionName\" type=\"anchor\"  uniqueIdAttribute=\"campaignSessionUniqueId\" treeType= \"" + 8 + "\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Start_date") + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"  readOnly=\"true\" sourceAttribute=\"startDate\"           type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Stop_date") + "\" preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\"  readOnly=\"true\" sourceAttribute=\"stopDate\"            type=\"string\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("element.Sut") + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"sutName\"             type=\"anchor\"  uniqueIdAttribute=\"sutUniqueId\"             treeType= \"" + 2 + "\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("element.Agent") + "\" preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"agentName\"           type=\"anchor\"  uniqueIdAttribute=\"agentUniqueId\"           treeType= \"" + 3 + "\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("element.Instance") + "\" preferedSize=\"50\"  minimumSize=\"10\" maximumSize=\"300\"  readOnly=\"true\" sourceAttribute=\"instanceIndex\"       type=\"integer\"></Column>"
      + "<Column name=\"" + AppContext.translator.getTerm("label.Result") + "\" preferedSize=\"80\"  minimumSize=\"80\" maximumSize=\"80\"   readOnly=\"true\" sourceAttribute=\"result\"              type=\"icon\"></Column>"
      + "</Type>"
      + "</Presentation>";

  public
  ItemDetailsView(SearchTreeNode node)
  {
    // Passed to the superclass before anything else, as Java requires.
    super(node);

    corePanel = new JPanel();
    corePanel.setLayout(new BorderLayout());
    corePanel.setBorder(AppContext.mainBorder);

    // Throws ClassCastException if the node does not hold a TestNodeData.
    item = (TestNodeData) node.getUserObject();

    // header
    treeTable = new HeaderLabel(item);

    // toolbar
    ToolbarPanel toolbarPanel = createToolbar();

    // tabs
    tabbedPane = createTabs(node);

    // main and toolbar container
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
    panel.add(tabbedPane, BorderLayout.CENTER);
    // Header at the top of corePanel, with the toolbar and tabs together in the center.
    corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
    corePanel.add(panel, BorderLayout.CENTER);

    // Registered before the saved index is restored, so the restore itself fires stateChanged and
    // writes the same index back.
    tabbedPane.addChangeListener(this);

    // select the last saved tab
    try {
      // The saved index can be out of range because the tab count varies with rights. For example,
      // index 9 with only 5 tabs throws IndexOutOfBoundsException, which the empty catch swallows,
      // leaving the first tab selected.
      tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
    } catch (Exception ex) {}
  }

  private
  ToolbarPanel
  createToolbar()
  {
    // Seventeen filter slots; each right adds bits to particular slots, with right 602 adding to
    // two slots (9 and 10).
    long[] workFilters = new long[17];

    if (AppContext.hasRight(602)) {
        workFilters[9] += 128L;
        workFilters[10] += 4L;
    }

    if (AppContext.hasRight(651)) {
        workFilters[8] += 512L;
    }

    if (AppContext.hasRight(630)) {
        workFilters[6] += 512L;
    }

    if (AppContext.hasRight(721)) {
        workFilters[12] += 1L;
    }

    toolbar = new ToolbarPanel(this, workFilters);
    // Right 721 is checked twice: its bit is set before construction, and the start button is
    // enabled after the toolbar exists.
    if (AppContext.hasRight(721)) {
        toolbar.startButton.setEnabled(true);
    }

    return toolbar;
  }

  private
  JTabbedPane
  createTabs(SearchTreeNode node)
  {
    // Tabs are added in a fixed order, but skipped tabs shift the indices, so the same saved index
    // can land on a different tab for users with different rights.
    JTabbedPane pane = new JTabbedPane();
    pane.setBorder(AppContext.tabBorder);
    // Details is added with no right check; its editability is governed separately by right 604.
    pane.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
    if (AppContext.hasRight(605)) {
        pane.addTab(AppContext.translator.getTerm("label.Scope"), null, createScopePanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_scope"));
    }
    if (AppContext.hasRight(603)) {
        pane.addTab(AppContext.translator.getTerm("label.History"), null, createHistoryPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_history"));
    }
    if (AppContext.hasRight(607)) {
        pane.addTab(AppContext.translator.getTerm("label.Author"), null, createAuthorPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_author"));
    }
    if (AppContext.hasRight(619)) {
        pane.addTab(AppContext.translator.getTerm("label.Developer"), null, createDeveloperPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_developer"));
    }
    if (AppContext.hasRight(611)) {
        pane.addTab(AppContext.translator.getTerm("label.Dependencies"), null, createDependenciesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_dependencies"));
    }
    if (AppContext.hasRight(613)) {
        pane.addTab(AppContext.translator.getTerm("element.Attributes"), null, createAttributesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_attributes"));
    }
    // Coverage is always added, even when each of its sub-panels ends up null.
    pane.addTab(AppContext.translator.getTerm("label.Coverage"), null, createCoveragePanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
    if (AppContext.hasRight(610)) {
        pane.addTab(AppContext.translator.getTerm("element.Defects"), null, createDefectsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
    }
    if (AppContext.hasRight(617)) {
        pane.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
    }
    pane.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisionsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
    if (AppContext.hasRight(103)) {
        pane.addTab(AppContext.translator.getTerm("label.Changes"), null, createChangesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
    }

    return pane;
  }

  private
  TestFormPanel
  createDetailsPanel()
  {
    // get data
    String xml = ServiceRegistry.getUserDao().getDetailsXml(item.getId() + "");
    // Without right 604 the XML is passed through markReadOnly before parsing, and the form is
    // built from that result.
    if (!AppContext.hasRight(604)) xml = XmlObjectCodec.markReadOnly(xml);
    // The panel receives the parsed document's first child rather than the document itself.
    Node values = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

    detailsPanel = new TestFormPanel(this, (String) null, values);
    return detailsPanel;
  }

  private
  TestFormPanel
  createScopePanel()
  {
    // scope
    String xml = ServiceRegistry.getUserDao().getScopeXml(item.getId() + "");
    // Same pattern as the details tab, gated by right 606.
    if (!AppContext.hasRight(606)) xml = XmlObjectCodec.markReadOnly(xml);
    Node values = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

    // panel
    scopePanel = new TestFormPanel(this, (String) null , values);
    return scopePanel;
  }

  private
  JPanel
  createHistoryPanel()
  {
    // display
    Node desc = CXmlDocumentFactory.createXMLDoc(historyXml).getFirstChild();
    // desc is the fixed column layout from historyXml; pres holds this item's history rows from
    // the DAO.
    Node pres = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getHistoryXml(item.getId()+"")).getFirstChild();

    // panel
    historyPanel = new ListPanel(this, (long[]) null, desc, pres);
    // Unlike the other tabs, the history list is wrapped in an extra panel with the inner border,
    // and that wrapper is what gets added to the tab.
    JPanel tabPanel = new JPanel(new BorderLayout());
    tabPanel.setBorder(AppContext.innerBorder);
    tabPanel.add(historyPanel.getPanel(), BorderLayout.CENTER);
    return tabPanel;
  }

  private
  TestAuthorizationPanel
  createAuthorPanel()
  {
    // get data
    String selectionId = ServiceRegistry.getUserDao().getAuthorXml(item.getId() + "");
    // An empty reply becomes "-1" so that Integer.parseInt does not throw. For example, "" gives
    // -1 and "42" gives 42, but any other non-numeric reply would still throw
    // NumberFormatException.
    if (selectionId.length() == 0) selectionId = "-1";

    // initiate tree nodes
    SearchTreeNode nodes = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
    // Each call clones the user root with tree type 1 and builds new tables through registerAll,
    // so every author panel gets its own tree and tables.
    Hashtable nodesTable = new Hashtable();
    Hashtable searchNodes = new Hashtable();
    BaseTreePanel.registerAll(nodes, nodesTable, searchNodes);

    // author panel
    authorPanel = new TestAuthorizationPanel(this, (String)null, nodes, Integer.parseInt(selectionId),
        nodesTable, searchNodes);

    return authorPanel;
  }

  private
  DispTestDevPanel
  createDeveloperPanel()
  {
    // get data
    String selectionId = ServiceRegistry.getUserDao().getDeveloperXml(item.getId() + "");
    // Same empty-to-"-1" guard as the author tab, for the same parseInt call.
    if (selectionId.length() == 0) selectionId = "-1";

    // initiate tree nodes
    SearchTreeNode nodes = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
    Hashtable nodesTable = new Hashtable();
    Hashtable searchNodes = new Hashtable();
    BaseTreePanel.registerAll(nodes, nodesTable, searchNodes);

    // developer panel
    developerPanel = new DispTestDevPanel(this, (String) null, nodes, Integer.parseInt(selectionId),
        nodesTable, searchNodes);

    return developerPanel;
  }

  private
  DispatchTestDependencyPanel
  createDependenciesPanel()
  {
    // No data is fetched here; the panel receives only this view.
    return new DispatchTestDependencyPanel(this);
  }

  private
  DispositionTestDetailPanel
  createAttributesPanel()
  {
    // This check matters only when the method is reached through refreshAttributes, since
    // createTabs calls it only when right 613 is held.
    if (!AppContext.hasRight(613)) attributesXml = XmlObjectCodec.markReadOnly(attributesXml);
    Node desc = CXmlDocumentFactory.createXMLDoc(attributesXml).getFirstChild();
    // Three parsed inputs feed the panel: the column layout, the attribute types (fetched without
    // the item id), and this item's attribute values.
    Node typePres = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeTypesXml()).getFirstChild();
    Node pres = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttributeValuesXml(item.getId()+"")).getFirstChild();

    attributesPanel = new DispositionTestDetailPanel(this, desc, typePres, pres);
    return attributesPanel;
  }

  private
  ObjectDisplayPanel
  createDefectsPanel()
  {
    // get data
    String xml = ServiceRegistry.getUserDao().getDefectsXml(item.getId() + "");
    // The defect rows are fetched first; the tree is cloned separately from the defect root with
    // type 9.
    Node pres = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

    // tree panel
    SearchTreeNode tree = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
    Hashtable nodesTable = new Hashtable();
    Hashtable searchNodes = new Hashtable();
    BaseTreePanel.registerAll(tree, nodesTable, searchNodes);
    defectsPanel = new ObjectDisplayPanel(this, (String) null, tree, nodesTable, searchNodes, pres);
    return defectsPanel;
  }

  private
  TestCoverageTabPanel
  createCoveragePanel()
  {
    // Each sub-panel stays null when its feature is off, and TestCoverageTabPanel receives the nulls
    // as they are.
    NodeListPanel testsPanel = null;
    TestSpecPanel specsPanel = null;
    NodeSubPanel requirementsPanel = null;

    // test coverage panel
    if (AppContext.hasRight(614)) {

      // get data
      String xml = ServiceRegistry.getUserDao().getCoverageTestsXml(item.getId() + "");
      // Only holders of right 614 get the tests sub-panel; it combines this XML with a clone of
      // the SUT root of type 2.
      Node testPres = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

      // tree panel
      SearchTreeNode testTree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
      Hashtable testNodes = new Hashtable();
      Hashtable testSearchNodes = new Hashtable();
      BaseTreePanel.registerAll(testTree, testNodes, testSearchNodes);
      testsPanel = new NodeListPanel(this, (String) null, testTree, testNodes, testSearchNodes,testPres);
    }

    // requirement coverage panel
    if (AppContext.hasRight(616)) {

      // get data
      String requirementsXml = ServiceRegistry.getUserDao().getLinkedRequirementsXml(item.getId() + "");
      Node requirementsPres = CXmlDocumentFactory.createXMLDoc(requirementsXml).getFirstChild();

      // trees
      SearchTreeNode requirementsTree = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
      // The panel class chosen just after this depends on isSpecificationInLifecycleEnabled:
      // DispatchPanelList when it is on, DisplayTestRequestPanel otherwise. Either one is stored
      // as a NodeSubPanel.
      Hashtable requirementsTable = new Hashtable();
      Hashtable requirementSearchNodes = new Hashtable();
      BaseTreePanel.registerAll(requirementsTree, requirementsTable, requirementSearchNodes);

      // panel
      if (AppContext.settings.isSpecificationInLifecycleEnabled()) requirementsPanel = new DispatchPanelList(this, (String) null, requirementsTree, requirementsTable, requirementSearchNodes, requirementsPres);
      else requirementsPanel = new DisplayTestRequestPanel(this, (String) null, requirementsTree, requirementsTable, requirementSearchNodes, requirementsPres);
    }

    // specification coverage panel
    if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(615)) {

      // get data
      String xml = ServiceRegistry.getUserDao().getCoverageSpecsXml(item.getId() + "");
      // The specification sub-panel needs both the lifecycle setting and right 615, so the setting
      // alone adds nothing here.
      Node pres = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

      // tree panel
      SearchTreeNode specTree = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
      Hashtable nodesTable = new Hashtable();
      Hashtable searchNodes = new Hashtable();
      BaseTreePanel.registerAll(specTree, nodesTable, searchNodes);
      specsPanel = new TestSpecPanel(this, (String) null, specTree, pres, nodesTable, searchNodes);
    }

    // Any combination of the three sub-panels may be null here.
    coveragePanel = new TestCoverageTabPanel(this, (String) null, testsPanel, requirementsPanel, specsPanel);
    return coveragePanel;
  }

  private
  AttachmentPanel
  createAttachmentsPanel()
  {
    // The presentation and the attachment data are fetched and parsed separately; only the data
    // call takes the item id alone.
    String presentationXml = ServiceRegistry.getUserDao().getAttachmentsXml("table_test", "test", item.getId()+"");
    Node presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
    String dataXml = ServiceRegistry.getUserDao().getAttachmentsDataXml(item.getId()+"");
    Node dataNode = CXmlDocumentFactory.createXMLDoc(dataXml).getFirstChild();

    // attachments panel
    attachmentsPanel = new AttachmentPanel(this, presentationNode, dataNode, (short) 7, (short) 6);

    return attachmentsPanel;
  }

  private
  RevisionListPanel
  createRevisionsPanel()
  {
    String xml = ServiceRegistry.getUserDao().getRevisionsXml(item.getId() + "");
    Node doc = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
    revisionsPanel = new RevisionListPanel(this, doc);
    return revisionsPanel;
  }

  private
  ChangesPanel
  createChangesPanel()
  {
    // The same value 6 is passed to the DAO as a string and to the panel as a short.
    String xml = ServiceRegistry.getUserDao().getChangesXml("6", item.getId() + "");
    Node doc = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
    changesPanel = new ChangesPanel(this, doc, (short) 6);
    return changesPanel;
  }


  public
  void
  reloadAuthor()
  {
      // The create method already stores the new panel in the field, and the assignment here
      // stores it again. The refresher then runs later on the Swing event thread, after the
      // current event finishes.
      authorPanel = createAuthorPanel();
      SwingUtilities.invokeLater(new ReportTabsRefresher(this));
  }

  public
  void
  reloadDeveloper()
  {
      // Same pattern as reloadAuthor, with a different refresher class.
      developerPanel = createDeveloperPanel();
      SwingUtilities.invokeLater(new UserTabsRefresher(this));
  }

  public
  void
  refreshAttributes(boolean resetFilter)
  {
      // Reads the toggle from the old panel before it is replaced, because createAttributesPanel
      // overwrites the field. This line needs an existing attributes panel, so the method requires
      // right 613 at construction.
      boolean on = attributesPanel.getToolbar().getUnderlineToggle().isSelected();
      attributesPanel = createAttributesPanel();
      // When true, the new panel starts with the toggle off and visibility applied as false;
      // otherwise the previous toggle state carries over.
      if (resetFilter) {
          attributesPanel.getToolbar().getUnderlineToggle().setSelected(false);
          ActionHandler.applyNodeVisibility(attributesPanel, false);
      }
      else {
          attributesPanel.getToolbar().getUnderlineToggle().setSelected(on);
          ActionHandler.applyNodeVisibility(attributesPanel, on);
      }

      SwingUtilities.invokeLater(new AdminTabsRefresher(this));
  }

  public
  void
  reloadCoverage()
  {
      // The whole coverage panel, with every sub-panel and its fresh data, is rebuilt rather than
      // a single part.
      coveragePanel = createCoveragePanel();
      SwingUtilities.invokeLater(new TabSelectionUpdater(this));
  }

  public
  void
  reloadDefects()
  {
      defectsPanel = createDefectsPanel();
      // Each reload pairs its panel with its own refresher class, scheduled with invokeLater.
      SwingUtilities.invokeLater(new MTabRefresher(this));
  }

  public
  void
  reloadAttachments()
  {
      attachmentsPanel = createAttachmentsPanel();
      SwingUtilities.invokeLater(new TTabRefresher(this));
  }

  public
  void
  reloadChanges()
  {
      changesPanel = createChangesPanel();
      SwingUtilities.invokeLater(new VTabRefresher(this));
  }

  // --- <STATE CHANGE LISTENER> --- //
  @Override
  public
  void
  stateChanged(ChangeEvent e)
  {
    // save the last selected tab as default
    JTabbedPane source = (JTabbedPane) e.getSource();
    // getSelectedIndex returns -1 when no tab is selected, and that value is stored as well.
    AppContext.selectedTabIndex = source.getSelectedIndex();
  }
  // --- </STATE CHANGE LISTENER> --- //

  public
  TestFormPanel
  getDetailsPanel()
  {
      return detailsPanel;
  }

  public
  TestFormPanel
  getScopePanel()
  {
      return scopePanel;
  }

}
