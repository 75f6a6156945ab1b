/*
 * Builds a tabbed Swing panel for one defect taken from a search tree node. The constructor reads
 * the node's DefectNodeData, fetches the defect's XML node and type code by id, then lays out a
 * header label, a flag-driven toolbar and the tab set. Each tab comes from a create method that
 * asks the user DAO for XML keyed by the item id and parses it with CXmlDocumentFactory. It then
 * hands the result to a display panel, often along with a tree from BaseTreePanel.cloneTree and
 * two tables filled by registerAll. Which tabs exist depends on user rights, so tab positions vary
 * between users. The selected tab index lives in AppContext: it is written on every tab change and
 * restored when a panel is built.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefectViewPanel extends BaseNodePanel implements DisplayLevelsConstants, ChangeListener, TreeNodeSource, NodeModelHolder {

    final JTabbedPane tabbedPane;
    private final Node itemNode;
    /**
     * Parsed from the value attribute of formItem id 3 in the item node; createFixedInView's flag
     * is chosen from it.
     */
    private final short typeCode;
    private final DefectNodeData item;
    /**
     * Holds the same panel as detailsTab: createDetailsView stores it here, and createTabbedPane
     * stores the returned reference in detailsTab.
     */
    private DefectDetailPanel detailsView;
    private DefectDetailPanel detailsTab;
    /**
     * These views stay null when the matching right is missing: reporter 807, assigned-to 809,
     * attachments 811, CC emails 820. impactView and revisionsView are always set during
     * construction.
     */
    private DefaultUserPanel reporterView;
    private AssignUserPanel assignedToView;
    AttachmentPanel attachmentsView;
    CoverageDefinitionPanel impactView;
    private RevisionListPanel revisionsView;
    private UserSelectPanel ccEmailsView;

    /**
     * Defers the details tab's init() until the panel is opened; the null check covers a call made
     * before createTabbedPane has set the field.
     */
    @Override
    public void onOpen() {
        if (this.detailsTab != null) {
            this.detailsTab.init();
        }
    }

    /**
     * Order matters: item, itemNode and typeCode must be set before createTabbedPane runs, because
     * the create methods read the item id and createFixedInView reads typeCode.
     */
    public DefectViewPanel(SearchTreeNode caller) {
        super(caller);
        this.item = (DefectNodeData) caller.getUserObject();
        // The id is turned into its decimal string with "" +, the same key form passed to every
        // DAO call in this class.
        this.itemNode = ServiceRegistry.getUserDao().getDefectNode("" + this.item.getId());
        // parseShort throws NumberFormatException when the attribute text is not a valid short,
        // which aborts construction.
        this.typeCode = Short.parseShort(
                CXmlDocumentFactory.getNodeStringValueFromXPath(this.itemNode, "formItem[@id='3']/@value"));

        this.corePanel = new JPanel();
        this.corePanel.setLayout(new BorderLayout());
        this.corePanel.setBorder(AppContext.mainBorder);

        // treeTable is an inherited field here holding the header label, whose component is placed
        // North of the core panel.
        this.treeTable = new HeaderLabel(this.item);
        ToolbarPanel toolbar = buildFieldFlags();
        this.tabbedPane = createTabbedPane(caller);

        JPanel content = new JPanel(new BorderLayout());
        content.add(toolbar.getToolBar(), "North");
        content.add(this.tabbedPane, "Center");

        this.corePanel.add(this.treeTable.getLabel(), "North");
        this.corePanel.add(content, "Center");

        // The listener is attached before the restore, so a successful setSelectedIndex writes the
        // same index back to AppContext through stateChanged.
        this.tabbedPane.addChangeListener(this);
        // The shared index may come from a panel that had more tabs; JTabbedPane throws for an
        // out-of-range index, and the catch then leaves the first tab selected. Example: index 9
        // is only valid when rights 807, 809, 815, 811, 820 and 103 are all granted (10 tabs);
        // with none of them there are 4 tabs.
        try {
            this.tabbedPane.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Builds 17 flag words for the toolbar, all starting at zero. They change only with bug tracking
     * types 1 and 2. Example: type 1 with right 802 gives word 8 = 16384, word 9 = 1024 and word 16 =
     * 32768.
     */
    private ToolbarPanel buildFieldFlags() {
        long[] fieldFlags = new long[17];
        // Extra toolbar flags depending on the bug tracking type
        switch (AppContext.bugTrackingType) {
        case 1:
        case 2:
            fieldFlags[8] = fieldFlags[8] + 16384L;
            if (AppContext.hasRight(802)) {
                fieldFlags[9] = fieldFlags[9] + 1024L;
                fieldFlags[16] = fieldFlags[16] + 32768L;
            }
            break;
        default:
        }
        return new ToolbarPanel(this, fieldFlags);
    }

    /**
     * Details, Fixed in, Impact and Revisions are always added; the other six tabs depend on
     * rights, so positions shift. Example: without right 807, Assigned to moves from index 2 to
     * index 1.
     */
    private JTabbedPane createTabbedPane(SearchTreeNode caller) {
        JTabbedPane tab = new JTabbedPane();
        tab.setBorder(AppContext.tabBorder);
        this.detailsTab = createDetailsView();
        tab.addTab(AppContext.translator.getTerm("label.Details"), null, this.detailsTab.getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        if (AppContext.hasRight(807)) {
            this.reporterView = createReporterView();
            tab.addTab(AppContext.translator.getTerm("label.Reporter"), null, this.reporterView.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_reporter"));
        }
        if (AppContext.hasRight(809)) {
            this.assignedToView = createAssignedToView();
            tab.addTab(AppContext.translator.getTerm("label.Assigned_to"), null, this.assignedToView.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_assigned_to"));
        }
        if (AppContext.hasRight(815)) {
            tab.addTab(AppContext.translator.getTerm("label.Found_in"), null, createFoundInPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }
        // The flag is false only for type codes 40 and 50. Example: typeCode 40 gives false, while
        // typeCode 7 gives true.
        SutDisplayPanel fixedInView = createFixedInView(this.typeCode != 40 && this.typeCode != 50);
        tab.addTab(AppContext.translator.getTerm("label.Fixed_in"), null, fixedInView.getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_fixed_in_sut"));
        tab.addTab(AppContext.translator.getTerm("label.Impact"), null, createImpactView().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_impact"));
        if (AppContext.hasRight(811)) {
            tab.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsView().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
        }
        if (AppContext.hasRight(820)) {
            this.ccEmailsView = createCcEmailsView();
            tab.addTab(AppContext.translator.getTerm("label.CCEmails"), null, this.ccEmailsView.getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_ccemails"));
        }
        tab.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisionsView().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
        if (AppContext.hasRight(103)) {
            tab.addTab(AppContext.translator.getTerm("label.Changes"), null, createChangesView().getPanel(),
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
        }
        return tab;
    }

    private DefectDetailPanel createDetailsView() {
        this.detailsView = new DefectDetailPanel(this, null, this.itemNode);
        return this.detailsView;
    }

    /**
     * The DAO's reporter string must parse as an int, or Integer.parseInt throws before the panel
     * is built.
     */
    private DefaultUserPanel createReporterView() {
        String value = ServiceRegistry.getUserDao().getDefectReporter("" + this.item.getId());
        // Each view gets its own tree from cloneTree and a new pair of tables filled by
        // registerAll; none of these are shared between views.
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        this.reporterView = new DefaultUserPanel(this, null, tree, Integer.parseInt(value),
                v1, v2);
        return this.reporterView;
    }

    private AssignUserPanel createAssignedToView() {
        String xml = ServiceRegistry.getUserDao().getDefectAssignees("" + this.item.getId());
        Node userListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        Vector<Integer> uid = new Vector();
        Vector<String> uname = new Vector();
        // "//object" is an absolute XPath, so it matches object elements anywhere in the parsed
        // document, not only under userListNode.
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(userListNode, "//object");
        for (int i = 0; i < nl.getLength(); i++) {
            // Every object element needs an integer id and a name attribute, or this throws: a
            // missing attribute makes getNamedItem return null. uid and uname stay parallel by
            // index, and an empty list yields empty vectors.
            uid.add(Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            uname.add(nl.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        this.assignedToView = new AssignUserPanel(this, null, tree, uid, uname, v1, v2);
        return this.assignedToView;
    }

    /**
     * Wraps three sub-tabs (all found-in, via failed test, via failed exploratory session) that
     * share one tooltip term. The wrapper is added without a constraint, so it fills
     * BorderLayout's center.
     */
    private JPanel createFoundInPanel() {
        JTabbedPane foundInTabs = new JTabbedPane();
        foundInTabs.setBorder(AppContext.tabsBorder);
        foundInTabs.addTab(AppContext.translator.getTerm("label.Found_all"), null, createFoundAllView().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        foundInTabs.addTab(AppContext.translator.getTerm("label.Found_through_a_failed_test"), null, createFailedTestView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        foundInTabs.addTab(AppContext.translator.getTerm("label.Found_through_a_failed_exploratory_session"), null, createExploratoryView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        JPanel main = new JPanel(new BorderLayout());
        main.setBorder(AppContext.tabsBorder);
        main.add(foundInTabs);
        return main;
    }

    /**
     * Differs from createFixedInView only in the DAO call, the mode value 1 instead of 2, and a
     * fixed false flag.
     */
    private SutDisplayPanel createFoundAllView() {
        String xml = ServiceRegistry.getUserDao().findFoundInXml("" + this.item.getId());
        Node sutListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        Vector<Integer> sutID = new Vector();
        Vector<String> sutEntit = new Vector();
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(sutListNode, "//object");
        for (int i = 0; i < nl.getLength(); i++) {
            sutID.add(Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            sutEntit.add(nl.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        return new SutDisplayPanel(this, null, tree, sutID, sutEntit, v1, v2, (short) 1, false);
    }

    /**
     * Built the same way as createExploratoryView; only the DAO call differs. The NodeListPanel
     * receives the parsed node directly instead of extracted id and name vectors.
     */
    private NodeListPanel createFailedTestView() {
        String xml = ServiceRegistry.getUserDao().getDefectImpactSuts("" + this.item.getId());
        Node sutListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        return new NodeListPanel(this, null, tree, v1, v2, sutListNode);
    }

    private NodeListPanel createExploratoryView() {
        String xml = ServiceRegistry.getUserDao().getDefectFoundInExploratorySessions("" + this.item.getId());
        Node sutListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        return new NodeListPanel(this, null, tree, v1, v2, sutListNode);
    }

    /**
     * The passed flag goes unchanged to SutDisplayPanel as its last argument; constructor's
     * typeCode check decides its value.
     */
    private SutDisplayPanel createFixedInView(boolean ignoreFixHighlight) {
        String xml = ServiceRegistry.getUserDao().findCoverageXml("" + this.item.getId());
        Node sutListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        Vector<Integer> sutID = new Vector();
        Vector<String> sutEntit = new Vector();
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(sutListNode, "//object");
        for (int i = 0; i < nl.getLength(); i++) {
            sutID.add(Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            sutEntit.add(nl.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        return new SutDisplayPanel(this, null, tree, sutID, sutEntit, v1, v2, (short) 2, ignoreFixHighlight);
    }

    /**
     * Builds up to four sub-panels, each left null when its condition fails: impact suts need
     * right 815, dispatches need 813, specifications need both the lifecycle setting and 814, and
     * tests need 805. CoverageDefinitionPanel receives whatever mix of nulls results.
     */
    private CoverageDefinitionPanel createImpactView() {
        NodeListPanel otherFoundInView = null;
        if (AppContext.hasRight(815)) {
            // Same DAO call as createFailedTestView, so with right 815 the impact suts are fetched
            // and parsed twice into separate panels.
            String xml = ServiceRegistry.getUserDao().getDefectImpactSuts("" + this.item.getId());
            Node sutListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
            SearchTreeNode tree = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
            Hashtable v1 = new Hashtable();
            Hashtable v2 = new Hashtable();
            BaseTreePanel.registerAll(tree, v1, v2);
            otherFoundInView = new NodeListPanel(this, null, tree, v1, v2, sutListNode);
        }
        DispatchPanelList dispatchesView = null;
        if (AppContext.hasRight(813)) {
            String xml = ServiceRegistry.getUserDao().findDispatchXml("" + this.item.getId());
            Node dispatchListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
            SearchTreeNode tree = BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot());
            Hashtable v1 = new Hashtable();
            Hashtable v2 = new Hashtable();
            BaseTreePanel.registerAll(tree, v1, v2);
            dispatchesView = new DispatchPanelList(this, null, tree, v1, v2, dispatchListNode);
        }
        SpecResultPanel resultsView = null;
        // The setting is checked first, so hasRight(814) is consulted only when the specification
        // lifecycle is enabled.
        if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(814)) {
            String xml = ServiceRegistry.getUserDao().findSpecificationXml("" + this.item.getId());
            Node dispatchListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
            SearchTreeNode tree = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
            Hashtable v1 = new Hashtable();
            Hashtable v2 = new Hashtable();
            BaseTreePanel.registerAll(tree, v1, v2);
            resultsView = new SpecResultPanel(this, null, tree, v1, v2, dispatchListNode);
        }
        TestDisplayPanel testView = null;
        if (AppContext.hasRight(805)) {
            String xml = ServiceRegistry.getUserDao().findTestXml("" + this.item.getId());
            Node testListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
            SearchTreeNode tree = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
            Hashtable v1 = new Hashtable();
            Hashtable v2 = new Hashtable();
            BaseTreePanel.registerAll(tree, v1, v2);
            testView = new TestDisplayPanel(this, null, tree, v1, v2, testListNode);
        }
        this.impactView = new CoverageDefinitionPanel(this, null, otherFoundInView, dispatchesView, resultsView, testView);
        return this.impactView;
    }

    /**
     * Parses two documents: the attachment table definition for "defect" and this defect's
     * attachment list. Both go to AttachmentPanel with the short values 9 and 10.
     */
    private AttachmentPanel createAttachmentsView() {
        Node intAttachDef = CXmlDocumentFactory.createXMLDoc(
                ServiceRegistry.getUserDao().getAttachmentsXml("table_def_int", "defect", "" + this.item.getId())).getFirstChild();
        Node intAttach = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getDefectAttachments("" + this.item.getId())).getFirstChild();
        this.attachmentsView = new AttachmentPanel(this, intAttachDef, intAttach, (short) 9, (short) 10);
        return this.attachmentsView;
    }

    /**
     * Added for every user with no right check, unlike attachments or changes.
     */
    private RevisionListPanel createRevisionsView() {
        Node operationList = CXmlDocumentFactory.createXMLDoc(
                                ServiceRegistry.getUserDao().getDefectRevisions("" + this.item.getId())).getFirstChild();
        this.revisionsView = new RevisionListPanel(this, operationList);
        return this.revisionsView;
    }

    /**
     * The changes query passes "10" as its first string argument with the item id; ChangesPanel
     * gets the root element and the short value 6.
     */
    private ChangesPanel createChangesView() {
        Node rootNodes = CXmlDocumentFactory.createXMLDoc(
                            ServiceRegistry.getUserDao().getChangesXml("10", "" + this.item.getId())).getFirstChild();
        return new ChangesPanel(this, rootNodes, (short) 6);
    }

    private UserSelectPanel createCcEmailsView() {
        String xml = ServiceRegistry.getUserDao().getDefectCcEmails("" + this.item.getId());
        Node userListNode = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
        Vector<Integer> uid = new Vector();
        Vector<String> uname = new Vector();
        NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(userListNode, "//object");
        for (int i = 0; i < nl.getLength(); i++) {
            uid.add(Integer.parseInt(nl.item(i).getAttributes().getNamedItem("id").getNodeValue()));
            uname.add(nl.item(i).getAttributes().getNamedItem("name").getNodeValue());
        }
        SearchTreeNode tree = BaseTreePanel.cloneTree((short) 1, AppContext.getUserRoot());
        Hashtable v1 = new Hashtable();
        Hashtable v2 = new Hashtable();
        BaseTreePanel.registerAll(tree, v1, v2);
        // UserSelectPanel receives the parsed root node itself, not the uid and uname vectors
        // built above.
        this.ccEmailsView = new UserSelectPanel(this, null, tree, v1, v2, userListNode);
        return this.ccEmailsView;
    }

    /**
     * Rebuilds the impact view into impactView first, then queues UpdateTabRunnable on the event
     * dispatch thread, so the new panel is already in the field when the queued task runs.
     */
    public void reloadImpact() {
        this.impactView = createImpactView();
        SwingUtilities.invokeLater(new UpdateTabRunnable(this));
    }

    /**
     * Same pattern as reloadImpact: attachmentsView is replaced before TabIndexUpdater is queued
     * with invokeLater.
     */
    public void reloadAttachments() {
        this.attachmentsView = createAttachmentsView();
        SwingUtilities.invokeLater(new TabIndexUpdater(this));
    }

    /**
     * Records the index globally on every selection change, so the next DefectViewPanel built
     * tries to open on the same tab position.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        AppContext.selectedTabIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }

    public DefectNodeData getItem() {
        return this.item;
    }

    /**
     * Column captions are translated once, when the class initializes, so AppContext.translator
     * must be ready before this class loads. The table has two read-only columns: a string from
     * the property attribute and a percentage from the value attribute.
     */
    static final String STATISTICS_PRESENTATION = 
            "<Presentation>"
            + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" " + "minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" "
            + "sourceAttribute=\"property\" type=\"string\"></Column>"
            + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" " + "      preferedSize=\"100\" minimumSize=\"50\" maximumSize=\"1000\" readOnly=\"true\" "
            + "sourceAttribute=\"value\" type=\"percentage\"></Column>"
            + "</Type>" + "</Presentation>";
}
