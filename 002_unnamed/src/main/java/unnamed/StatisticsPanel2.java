/*
 * Builds a tabbed view of one test item taken from a tree node: a header, a toolbar and a
 * JTabbedPane whose tabs are each filled from XML fetched through
 * ServiceLocator.getDatabaseService() and parsed with CXmlDocumentFactory. The constructor builds
 * the toolbar and then every tab in a fixed order. Most tabs are added only when
 * AppContext.hasRight grants the matching right, so the tab count and each tab's index vary per
 * user. The static presentation strings describe table columns for the history, attributes and
 * statistics views. Reload methods rebuild a single tab's panel and queue an updater on the Swing
 * event thread. The selected tab index is kept in AppContext.testTabIndex so the next panel opens
 * at the same position.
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

/**
 * Panel that shows the details of a test in a set of tabs.
 */
public class StatisticsPanel2
    extends BasePanel2 implements ItemDetailsHost, ChangeListener
{
    /**
     * Two-column read-only layout of property and value, both typed as strings; the column titles
     * are looked up in AppContext.language once, when the class is initialized, so a later
     * language change does not alter them.
     */
    static final String statsPresentationXml =
        "<Presentation>" +
        "<Type name=\"statistics\"" +
        " nodeName=\"object\"" +
        " detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.language.getTerm("label.Description") + "\"" +
        " preferedSize=\"200\"" +
        " minimumSize=\"100\"" +
        " maximumSize=\"2000\"" +
        " readOnly=\"true\"" +
        " sourceAttribute=\"property\"" +
        " type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("label.Value") + "\"" +
        " preferedSize=\"100\"" +
        " minimumSize=\"50\" " +
        " maximumSize=\"1000\"" +
        " readOnly=\"true\"" +
        " sourceAttribute=\"value\"" +
        " type=\"string\"></Column>" +
        "</Type>" +
        "</Presentation>";
    /**
     * Same layout as statsPresentationXml except that the value column is typed percentage rather
     * than string, so only that column's rendering differs.
     */
    static final String statsPercentXml =
        "<Presentation>" +
        "<Type name=\"statistics\"" +
        " nodeName=\"object\"" +
        " detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.language.getTerm("label.Description") + "\"" +
        " preferedSize=\"200\"" +
        " minimumSize=\"100\"" +
        " maximumSize=\"2000\"" +
        " readOnly=\"true\"" +
        " sourceAttribute=\"property\"" +
        " type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("label.Value") + "\"" +
        " preferedSize=\"100\"" +
        " minimumSize=\"50\" " +
        " maximumSize=\"1000\"" +
        " readOnly=\"true\"" +
        " sourceAttribute=\"value\"" +
        " type=\"percentage\"></Column>" +
        "</Type>" +
        "</Presentation>";
    /**
     * Column layout for the attributes tab; the first three columns have no title and equal
     * preferred, minimum and maximum sizes of 1, 20 and 22, and only the select and value columns
     * are marked editable. It is not final because createAttributesPanel can replace it with a
     * read-only version, and that replacement then stays for every later use in the process.
     */
    static String attributesPresentationXml =
          "<Presentation>"
        + "<Type name=\"Attributes\""
        + " nodeName=\"object\""
        + " detailsEnabled=\"false\">"
        + "<Column name=\"\""
        + " preferedSize=\"" + 1 + "\""
        + " minimumSize=\"" + 1 + "\""
        + " maximumSize=\"" + 1 + "\""
        + " readOnly=\"true\""
        + " sourceAttribute=\"id\""
        + " type=\"integer\""
        + "></Column>"
        + "<Column name=\"\""
        + " preferedSize=\"" + 20 + "\""
        + " minimumSize=\"" + 20 + "\""
        + " maximumSize=\"" + 20 + "\""
        + " readOnly=\"true\""
        + " sourceAttribute=\"typeAttr\""
        + " type=\"attribute_type\""
        + "></Column>"
        + "<Column name=\"\""
        + " preferedSize=\"" + 22 + "\""
        + " minimumSize=\"" + 22 + "\""
        + " maximumSize=\"" + 22 + "\""
        + " readOnly=\"true\""
        + " sourceAttribute=\"dynamic\""
        + " type=\"icon_dynamic\""
        + "></Column>"
        + "<Column name=\"" + AppContext.language.getTerm("element.Attribute") + "\""
        + " preferedSize=\"" + 150 + "\""
        + " minimumSize=\"" + 10 + "\""
        + " maximumSize=\"" + 2000 + "\""
        + " readOnly=\"true\""
        + " sourceAttribute=\"name\""
        + " type=\"string\""
        + "></Column>"
        + "<Column name=\"" + AppContext.language.getTerm("label.Enabled") + "\""
        + " preferedSize=\"" + 70 + "\""
        + " minimumSize=\"" + 22 + "\""
        + " maximumSize=\"" + 70 + "\""
        + " readOnly=\"false\""
        + " sourceAttribute=\"select\""
        + " type=\"boolean\""
        + "></Column>"
        + "<Column name=\"" + AppContext.language.getTerm("label.Value") + "\""
        + " preferedSize=\"" + 140 + "\""
        + " minimumSize=\"" + 10 + "\""
        + " maximumSize=\"" + 2000 + "\""
        + " readOnly=\"false\""
        + " sourceAttribute=\"value\""
        + " type=\"attribute_typed_value\""
        + "></Column>"
        + "</Type>"
        + "</Presentation>";
    /**
     * History table layout; each anchor column names the attribute holding the target's unique id
     * plus a treeType number that goes with it, and the result column is shown as an icon.
     */
    static final String historyPresentationXml =
        "<Presentation>" +
        "<Type name=\"history\"" +
        " nodeName=\"object\"" +
        " detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.language.getTerm("element.Campaign_session") + "\"" +
        " preferedSize=\"400\" minimumSize=\"10\" maximumSize=\"2000\"" +
        " readOnly=\"true\" sourceAttribute=\"campaignSessionName\"" +
        " type=\"anchor\"" +
        " uniqueIdAttribute=\"campaignSessionUniqueId\"" +
        " treeType= \"" + 8 + "\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("label.Start_date") + "\"" +
        " preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\" " +
        " readOnly=\"true\" sourceAttribute=\"startDate\"" +
        "           type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("label.Stop_date") + "\"" +
        " preferedSize=\"150\" minimumSize=\"10\" maximumSize=\"150\" " +
        " readOnly=\"true\" sourceAttribute=\"stopDate\"" +
        "            type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("element.Sut") + "\"" +
        " preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\"" +
        " readOnly=\"true\" sourceAttribute=\"sutName\"" +
        "             type=\"anchor\"" +
        " uniqueIdAttribute=\"sutUniqueId\"" +
        "             treeType= \"" + 2 + "\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("element.Agent") + "\"" +
        " preferedSize=\"200\" minimumSize=\"10\" maximumSize=\"1000\"" +
        " readOnly=\"true\" sourceAttribute=\"agentName\"" +
        "           type=\"anchor\"" +
        " uniqueIdAttribute=\"agentUniqueId\"" +
        "           treeType= \"" + 3 + "\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("element.Instance") + "\"" +
        " preferedSize=\"50\" minimumSize=\"10\" maximumSize=\"300\" " +
        " readOnly=\"true\" sourceAttribute=\"instanceIndex\"" +
        "       type=\"integer\"></Column>" +
        "<Column name=\"" + AppContext.language.getTerm("label.Result") +"\"" +
        " preferedSize=\"80\" minimumSize=\"80\" maximumSize=\"80\" " +
        " readOnly=\"true\" sourceAttribute=\"result\"" +
        "              type=\"icon\"></Column>" +
        "</Type>"+
        "</Presentation>";
    /**
     * Test data cast from the tree node's user object; its id, turned into a string, keys every
     * database query in this class.
     */
    private final TestNodeData2 item;
    /**
     * Holds the tabs in the order createTabbedPane adds them, and this object is registered as its
     * change listener.
     */
    final JTabbedPane tabbedPane;
    private TestDetailPanel detailsPanel;
    /**
     * Stays null when the user lacks right 605, because createScopePanel is then never called.
     */
    private ScopePanel scopePanel;
    private ChartSection historyPanel;
    DisplayTestAuthPanel authorPanel;
    TestDevTreePanel developerPanel;
    /**
     * Read by refreshAttributes for its toggle state, so it must be set before that method runs.
     */
    TestDetailPanel3 attributesPanel;
    ObjectSelectionPanel defectsPanel;
    CoverageTabPanel coveragePanel;
    AttachmentsPanel attachmentsPanel;
    private RevisionListPanel revisionsPanel;
    ChangesPanel changesPanel;
    /**
     * Set by createToolbar, which also returns the same object to the constructor.
     */
    private ToolBarPanel toolbar;

    /**
     * Initialize the panel.
     * @param treeNode The tree node of the test to display.
     */
    public StatisticsPanel2(FilterableTreeNode treeNode) {
        // The superclass gets the node first; panel and extraPanel are not declared here, so they
        // are inherited fields that this constructor fills.
        super(treeNode);
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        // Throws ClassCastException if the node's user object is not a TestNodeData2.
        this.item = ((TestNodeData2) treeNode.getUserObject());
        extraPanel = new HeaderLabel(this.item);
        ToolBarPanel toolBar = createToolbar();
        // Builds every permitted tab now, each issuing its own database queries, so construction
        // cost grows with the number of rights the user holds.
        tabbedPane = createTabbedPane(treeNode);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(toolBar.getToolBar(),BorderLayout.NORTH);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(contentPanel, BorderLayout.CENTER);
        // The listener is attached before the saved index is restored, so a restore that changes
        // the selection also passes through stateChanged and writes the index back.
        tabbedPane.addChangeListener(this);
        // Restore the last selected tab; an out of range index is ignored.
        try {
            // The stored index is a position, not a tab identity: because tabs depend on rights,
            // the same number can open a different tab for another user, and a number past the
            // last tab makes setSelectedIndex throw, which leaves the first tab selected.
            tabbedPane.setSelectedIndex(AppContext.testTabIndex);
        } catch (Exception exc) {}
    }

    // Create the toolbar buttons
    private ToolBarPanel createToolbar() {
        // Seventeen slots of flag bits, all zero at the start; each granted right adds fixed bit
        // values into chosen slots, and since each value is added at most once to a zero slot, the
        // sum equals a bitwise OR.
        long[] flags = new long[17];
        if (AppContext.hasRight(602)) {
            flags[9] += 128L;
            flags[10] += 4L;
        }
        if (AppContext.hasRight(651)) {
            flags[8] += 512L;
        }
        if (AppContext.hasRight(630)) {
            flags[6] += 512L;
        }
        if (AppContext.hasRight(721)) {
            flags[12] += 1L;
        }
        // The two-argument constructor receives this panel as owner together with the finished
        // flag array.
        toolbar = new ToolBarPanel(this,flags);
        // The same right that set slot 12 also enables the save-as button once the toolbar exists.
        if (AppContext.hasRight(721)) {
            toolbar.getSaveAsButton().setEnabled(true);
        }
        return toolbar;
    }

    // We'll build the tabbed pane here.
    private JTabbedPane createTabbedPane(FilterableTreeNode treeNode) {
        // A local pane that the constructor stores in the tabbedPane field once it is returned.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        // Details.
        tabbedPane.addTab(AppContext.language.getTerm("label.Details"),null,
            createDetailsPanel().getPanel(),
            AppContext.language.getTerm("tooltip.item._get","label.some_details"));
        // Scope.
        if (AppContext.hasRight(605)) {
            // Scope tab; without right 605 it is skipped and the scopePanel field stays null.
            tabbedPane.addTab(AppContext.language.getTerm("label.Scope"),null,
                              createScopePanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get", "label.the_scope"));
        }
        // History.
        if (AppContext.hasRight(603)) {
            // History tab receives a plain JPanel wrapper built by createHistoryPanel rather than
            // a panel object's getPanel().
            tabbedPane.addTab(AppContext.language.getTerm("label.History"),null,
                              createHistoryPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "label.the_history"));
        }
        // Author
        if (AppContext.hasRight(607)) {
            tabbedPane.addTab(AppContext.language.getTerm("label.Author"),null,
                              createAuthorPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get", "label.the_author"));
        }
        // Developer
        if (AppContext.hasRight(619)) {
            tabbedPane.addTab(AppContext.language.getTerm("label.Developer"),null,
                              createDeveloperPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "label.the_developer"));
        }
        // Dependencies
        if (AppContext.hasRight(611)) {
            // Dependencies tab, built from this panel alone with no XML fetched here.
            tabbedPane.addTab(AppContext.language.getTerm("label.Dependencies"),null,
                              createDependenciesPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "element.the_dependencies"));
        }
        // Attributes
        if (AppContext.hasRight(613)) {
            // Attributes tab, added only with right 613; createAttributesPanel tests the same
            // right again.
            tabbedPane.addTab(AppContext.language.getTerm("element.Attributes"),null,
                              createAttributesPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "element.the_attributes"));
        }
        // Coverage
        tabbedPane.addTab(AppContext.language.getTerm("label.Coverage"),null,
                          createCoveragePanel().getPanel(),
                          AppContext.language.getTerm("tooltip.item._get",
                                        "label.the_coverage_details"));
        // Defects
        if (AppContext.hasRight(610)) {
            // Defects tab, added with right 610; its panel works on a cloned defect tree.
            tabbedPane.addTab(AppContext.language.getTerm("element.Defects"),null,
                              createDefectsPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "element.the_defects"));
        }
        // Attachments
        if (AppContext.hasRight(617)) {
            tabbedPane.addTab(AppContext.language.getTerm("label.Attachments"),null,
                              createAttachmentsPanel().getPanel(),
                              AppContext.language.getTerm("tooltip.item._get",
                                            "label.the_attachments"));
        }
        // Revisions
        tabbedPane.addTab(AppContext.language.getTerm("label.Revisions"),null,
                          createRevisionsPanel().getPanel(),
                          AppContext.language.getTerm("tooltip.item._get",
                                        "label.the_revisions"));
        // Changes
        if (AppContext.hasRight(103)) {
            // Changes tab, the last one added and only with right 103.
            tabbedPane.addTab(AppContext.language.getTerm("label.Changes"),null,
                          createChangesPanel().getPanel(),
                          AppContext.language.getTerm("tooltip.item._get",
                                        "label.the_changes"));
        }
        // Details, Coverage and Revisions are added without a right check, so the pane always has
        // at least three tabs.
        return tabbedPane;
    } // createTabbedPane()

    // Details tab.
    private TestDetailPanel createDetailsPanel() {
        // The id is passed as a decimal string built by concatenation with an empty string.
        String xml = ServiceLocator.getDatabaseService().getTestDetailsXml(""+item.getId());
        // Without right 604 the form XML is rewritten through XmlFormCodec.makeReadOnly before
        // parsing, so the same form opens read-only.
        if (!AppContext.hasRight(604)) {
            xml = XmlFormCodec.makeReadOnly(xml);
        }
        // Only the parsed document's first child is passed on, so the panel sees that element
        // rather than the whole document.
        Node detailsNode = CXmlDocumentFactory.createXMLDoc(xml).
            getFirstChild();
        detailsPanel = new TestDetailPanel(this, null, detailsNode);
        return detailsPanel;
    }

    // Scope tab.
    private ScopePanel createScopePanel() {
        String xml = ServiceLocator.getDatabaseService().getTestScopeXml(""+item.getId());
        // Right 606 controls whether the scope form is editable, just as right 604 does for the
        // details form.
        if (!AppContext.hasRight(606)) {
            xml = XmlFormCodec.makeReadOnly(xml);
        }
        Node scopeNode = CXmlDocumentFactory.createXMLDoc(xml).
            getFirstChild();
        scopePanel = new ScopePanel(this, null, scopeNode);
        return scopePanel;
    }


    /**
     * History tab.
     */
    private JPanel createHistoryPanel() {
        // The fixed column layout and the test's history rows are parsed as two separate documents
        // and given together to ChartSection.
        Node historyPresentation =
                CXmlDocumentFactory.createXMLDoc(historyPresentationXml).
                                   getFirstChild();
        Node historyNode =
                CXmlDocumentFactory.createXMLDoc(
                    ServiceLocator.getDatabaseService().getTestHistoryXml(""+item.getId())).
                                   getFirstChild();
        historyPanel = new ChartSection(this, null, historyPresentation,
                                        historyNode);
        // This local panel shadows the inherited panel field; it only wraps the chart with the
        // content border.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.contentBorder);
        panel.add(historyPanel.getPanel(),BorderLayout.CENTER);
        return panel;
    } // createHistoryPanel()

    // Author tab.
    private DisplayTestAuthPanel createAuthorPanel() {
        // The author id arrives as text and is later parsed with Integer.parseInt, which throws
        // NumberFormatException for empty or non-numeric text.
        String authorId = ServiceLocator.getDatabaseService().getTestAuthorId(""+item.getId());
        // The tree comes from NodeTree.cloneTree with the user tree root and type 1, and
        // indexNodes then fills the two new hashtables by key and by search key for the panel.
        FilterableTreeNode tree = NodeTree.cloneTree((short)1,AppContext.getUserTreeRoot());
        Hashtable treeNodes = new Hashtable();
        Hashtable searchNodes = new Hashtable();
        NodeTree.indexNodes(tree,treeNodes, searchNodes);
        authorPanel = new DisplayTestAuthPanel(this, null, tree, Integer.parseInt(authorId),
                               treeNodes, searchNodes);
        return authorPanel;
    } // createAuthorPanel()

    // Developer tab.
    private TestDevTreePanel createDeveloperPanel() {
        String devIndex = ServiceLocator.getDatabaseService().getTestDeveloperId(""+item.getId());
        // An empty result becomes -1, so Integer.parseInt does not throw when the query returns an
        // empty string.
        if (devIndex.length()==0) {
            devIndex = "-1";
        }
        FilterableTreeNode tree = NodeTree.cloneTree((short)1,AppContext.getUserTreeRoot());
        Hashtable treeNodes = new Hashtable();
        Hashtable searchNodes = new Hashtable();
        NodeTree.indexNodes(tree,treeNodes, searchNodes);
        developerPanel = new TestDevTreePanel(this, null, tree,
                                              Integer.parseInt(devIndex),
                                              treeNodes, searchNodes);
        return developerPanel;
    } // createDeveloperPanel()

    // Dependencies tab.
    private TestDependencyPanel2 createDependenciesPanel() {
        return new TestDependencyPanel2(this);
    } // createDependenciesPanel()

    // Attributes tab.
    private TestDetailPanel3 createAttributesPanel() {
        // refreshAttributes can also reach this method; without right 613 the rewritten layout
        // replaces the static field, so it stays read-only for every later instance as well.
        if (!AppContext.hasRight(613)) {
            attributesPresentationXml = XmlFormCodec.makeReadOnly(attributesPresentationXml);
        }
        Node presentationNode = CXmlDocumentFactory.createXMLDoc(
             attributesPresentationXml).getFirstChild();
        // The full attribute list and this test's attribute instances come from two separate
        // queries.
        Node attributeListNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
             getAttributesXml()).getFirstChild();
        Node instanceListNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
             getTestAttributesXml(""+item.getId())).getFirstChild();
        attributesPanel = new TestDetailPanel3(this, presentationNode, attributeListNode,
                                         instanceListNode);
        return attributesPanel;
    } // createAttributesPanel()

    // Defects tab.
    private ObjectSelectionPanel createDefectsPanel() {
        Node itemsNode = CXmlDocumentFactory.createXMLDoc(
            ServiceLocator.getDatabaseService().
            getTestDefectsXml(""+item.getId())
            ).getFirstChild();
        FilterableTreeNode tree = NodeTree.cloneTree((short)9, AppContext.getDefectTreeRoot());
        Hashtable treeNodes = new Hashtable();
        Hashtable searchNodes = new Hashtable();
        NodeTree.indexNodes(tree, treeNodes, searchNodes);
        defectsPanel = new ObjectSelectionPanel(this, null, tree, treeNodes,
                                            searchNodes, itemsNode);
        return defectsPanel;
    } // createDefectsPanel()

    // Coverage tab.
    private CoverageTabPanel createCoveragePanel() {
        // Each of the three sub-panels stays null when its right is missing, and CoverageTabPanel
        // always receives all three slots, nulls included.
        ObjectListPanel2 objectsPanel = null;
        if (AppContext.hasRight(614)) {
            Node itemsNode = CXmlDocumentFactory.createXMLDoc(
                ServiceLocator.getDatabaseService().
                getTestSutsXml(""+item.getId())).getFirstChild();
            FilterableTreeNode tree = NodeTree.cloneTree((short)2,AppContext.getSutTreeRoot());
            Hashtable treeNodes = new Hashtable();
            Hashtable searchNodes = new Hashtable();
            NodeTree.indexNodes(tree,treeNodes, searchNodes);
            objectsPanel = new ObjectListPanel2(this,null,tree,treeNodes,searchNodes,itemsNode);
        }
        BasePanel requestsPanel = null;
        if (AppContext.hasRight(616)) {
            Node itemsNode = CXmlDocumentFactory.createXMLDoc(
                ServiceLocator.getDatabaseService().
                getTestRequestsXml(""+item.getId())).getFirstChild();
            FilterableTreeNode tree = NodeTree.cloneTree((short)4,AppContext.getRequestTreeRoot());
            Hashtable treeNodes = new Hashtable();
            Hashtable searchNodes = new Hashtable();
            NodeTree.indexNodes(tree, treeNodes, searchNodes);
            // The same setting chooses the request panel class here and decides below whether a
            // specification panel is built at all.
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                requestsPanel = new RequestTreePanel(this, null,
                                                     tree, treeNodes, searchNodes, itemsNode);
            } else {
                requestsPanel = new TestRequestPanel(this, null,
                                                     tree, treeNodes, searchNodes, itemsNode);
            }
        }
        TestSpecificationPanel specificationPanel = null;
        // A specification panel needs both the lifecycle setting and right 615; otherwise
        // specificationPanel stays null.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
            if (AppContext.hasRight(615)) {
                Node itemsNode = CXmlDocumentFactory.createXMLDoc(
                    ServiceLocator.getDatabaseService().
                    getTestSpecificationsXml(""+item.getId())).getFirstChild();
                FilterableTreeNode tree = NodeTree.cloneTree((short)5,AppContext.getSpecificationTreeRoot());
                Hashtable treeNodes = new Hashtable();
                Hashtable searchNodes = new Hashtable();
                NodeTree.indexNodes(tree, treeNodes, searchNodes);
                // Argument order differs from the other tree panels: the items node comes before
                // the two indexes.
                specificationPanel = new TestSpecificationPanel(this, null,
                                                                tree, itemsNode, treeNodes, searchNodes);
            }
        }
        coveragePanel = new CoverageTabPanel(this, null, objectsPanel, requestsPanel, specificationPanel);
        return coveragePanel;
    } // createCoveragePanel()

    // Attachments tab.
    private AttachmentsPanel createAttachmentsPanel() {
        // Header and rows come from two queries; the header query names the table and the item
        // kind, and the two short codes are passed to AttachmentsPanel as given.
        Node historyHeader =
                CXmlDocumentFactory.createXMLDoc(
                    ServiceLocator.getDatabaseService().getAttachmentsHeaderXml("table_test","test", ""+item.getId())).getFirstChild();
        Node attachmentsNode = CXmlDocumentFactory.createXMLDoc(
                                        ServiceLocator.getDatabaseService().getTestAttachmentsXml(""+item.getId())).
            getFirstChild();
        attachmentsPanel = new AttachmentsPanel(this, historyHeader, attachmentsNode,
                                                (short) 7, (short) 6);
        return attachmentsPanel;
    } // createAttachmentsPanel()

    /**
     * Revisions tab, always built from one query keyed by the test id.
     */
    private RevisionListPanel createRevisionsPanel() {
        Node revisionsNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
            getTestRevisionsXml(""+item.getId())).
                getFirstChild();
        revisionsPanel = new RevisionListPanel(this, revisionsNode);
        return revisionsPanel;
    }

    private ChangesPanel createChangesPanel() {
        // Changes are requested with the code "6", and the panel receives the same number as a
        // short.
        Node changesNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().
            getChangesXml("6",""+item.getId())).getFirstChild();
        changesPanel = new ChangesPanel(this,changesNode,(short) 6);
        return changesPanel;
    }

    // Reload the author tab.
    public void reloadAuthor() {
        // Rebuilds the panel from fresh database data and replaces the field, then queues a
        // SummaryTabUpdater that runs on the event dispatch thread after the current event is
        // handled.
        authorPanel = createAuthorPanel();
        SwingUtilities.invokeLater(new SummaryTabUpdater(this));
    }

    public void reloadDeveloper() {
        // Same pattern as reloadAuthor, but it rebuilds the developer panel and queues a
        // ReportTabUpdater.
        developerPanel = createDeveloperPanel();
        SwingUtilities.invokeLater(new ReportTabUpdater(this));
    }

    // Reload the attributes tab, keeping the toggle state unless asked to reset it.
    public void refreshAttributes(boolean modal) {
        // The old toggle state must be read before the panel is replaced, because the new panel
        // comes with its own toolbar.
        boolean selected = attributesPanel.getToolBarPanel().getToggleButton().isSelected();
        attributesPanel = createAttributesPanel();
        // When modal is true the toggle is forced off; otherwise the saved state is restored, so a
        // toggle that was on is switched on again both on the button and through
        // DialogActions.setToggleState.
        if (modal) {
            attributesPanel.getToolBarPanel().getToggleButton().setSelected(false);
            DialogActions.setToggleState(attributesPanel, false);
        } else {
            attributesPanel.getToolBarPanel().getToggleButton().setSelected(selected);
            DialogActions.setToggleState(attributesPanel, selected);
        }
        SwingUtilities.invokeLater(new AllTabsUpdater(this));
    }

    public void reloadCoverage() {
        // Rebuilds all three coverage sub-panels with the same rights and setting checks as at
        // construction.
        coveragePanel = createCoveragePanel();
        SwingUtilities.invokeLater(new ProjectTabRefresher(this));

    }

    public void reloadDefects() {
        // Clones and indexes the defect tree again, so earlier indexes are not reused.
        defectsPanel = createDefectsPanel();
        SwingUtilities.invokeLater(new MetricsTabRefresher(this));
    }

    // Reload the attachments list.
    public void reloadAttachments() {
      // Reloads both the attachments header and the rows.
      attachmentsPanel = createAttachmentsPanel();
      SwingUtilities.invokeLater(new TaskTabRefresher(this));
    } // reloadAttachments()

    public void reloadChanges() {
        // Queries the changes again and hands this panel to a ResourceTabRefresher later on the
        // event thread.
        changesPanel = createChangesPanel();
        SwingUtilities.invokeLater(new ResourceTabRefresher(this));
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        // Stores the newly selected position globally, so the next StatisticsPanel2 reopens at
        // that index.
        AppContext.testTabIndex = ((JTabbedPane)ce.getSource()).getSelectedIndex();
    }

    /**
     * Get the details panel.
     * @return The details panel.
     */
    public TestDetailPanel getDetailsPanel() {
        // Never null after construction, since the details tab is built without a right check.
        return detailsPanel;
    } // getDetailsPanel()

    /**
     * Get the scope panel.
     * @return The scope panel.
     */
    public ScopePanel getScopePanel() {
        // Null when the user lacks right 605.
        return scopePanel;
    } // getScopePanel()
} // StatisticsPanel2
