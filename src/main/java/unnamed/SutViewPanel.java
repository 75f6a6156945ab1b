/*
 * Shows one SUT as a header label above a toolbar and a tabbed pane; several tabs and toolbar
 * buttons depend on the user's rights. Each data tab fetches XML from the user DAO by the SUT id.
 * Each tree-based tab works on its own clone of the shared requirement, specification, test or
 * defect root, registered into fresh id and type tables. The selected tab index is shared through
 * AppContext.lastTabIndex: stateChanged writes it and the constructor restores it. loadDefects and
 * loadAttachments rebuild those tabs and queue the pane update to the Swing event thread.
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
 * Details panel for a SUT, with tabs for details, coverage, defects,
 * attachments, revisions and changes.
 */
public class SutViewPanel extends BaseNodePanel implements ChangeListener, NodeModelHolder {

    // immutable ids, types and names are initialized when panel created
    private final SutNodeData item;
    private final int itemId;
    private final String itemName;
    /**
     * Holds item.getVersion(), which getItemType returns.
     */
    private final String itemType;

    final JTabbedPane tabbedPane;

    private CoverageTabPanel detailsTabs;
    private ObjectDisplayPanel foundAllTab;
    private ObjectDisplayPanel foundThroughFailedTestTab;
    private ObjectDisplayPanel fixedDefectsTab;
    AttachmentPanel attachmentsPanel;
    private RevisionListPanel revisionsPanel;

    JTabbedPane defectsTabs;  // nested panel
    /**
     * Set only by loadDefects; when the tabs are first built, the same kind of panel is stored in
     * fixedDefectsTab instead.
     */
    ObjectDisplayPanel fixedDefectsPanel;

    /**
     * Creates a new instance of SutViewPanel.
     */
    public SutViewPanel(SearchTreeNode node) {

        super(node);

        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.outerBorder);

        item = (SutNodeData) node.getUserObject();
        treeTable = new HeaderLabel(item);

        itemId = item.getId();
        itemName = item.getName();
        itemType = item.getVersion();

        // create tabbed pane viewport
        ToolbarPanel toolbar = createToolbar();  // add info view toolbar on top panel
        // Besides returning the pane, createTabs fills detailsTabs, the defect tab fields,
        // attachmentsPanel and revisionsPanel as side effects.
        tabbedPane = createTabs(node);  // add tabs for item details

        JPanel tabUnderToolbar = new JPanel(new BorderLayout());
        tabUnderToolbar.add(toolbar.getToolBar(), BorderLayout.NORTH);
        tabUnderToolbar.add(tabbedPane, BorderLayout.CENTER);

        // build main container
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(tabUnderToolbar, BorderLayout.CENTER);

        // remember the selected tab
        tabbedPane.addChangeListener(this);

        // go back to tab the user was in for previous node
        // the stored index may not fit this pane
        try {
            // An index outside the pane's range throws, and the empty catch leaves the default tab
            // showing. A successful call fires the listener added just before, which writes the
            // same index back.
            tabbedPane.setSelectedIndex(AppContext.lastTabIndex);  // {0,1,2 ...} 
        } catch (Exception ex) {
        }
    }

    /*** PRIVATE HELPER METHODS ***/
    /**
     * Builds the info view toolbar with the rights its buttons require.
     */
    private ToolbarPanel createToolbar() {

        // Seventeen slots, all starting at 0. Each right held adds fixed bit values into certain
        // slots, and ToolbarPanel receives the whole array; without rights 302, 331 or 906 it
        // receives all zeros.
        long[] reqRightsVector = new long[17];
        if (AppContext.hasRight(302)) {
            reqRightsVector[9] += 8L;
            reqRightsVector[10] += 1024L;
        }
        if (AppContext.hasRight(331)) {
            reqRightsVector[8] += 32L;
        }
        if (AppContext.hasRight(906)) {
            reqRightsVector[16] += 4L;
        }

        return new ToolbarPanel(this, reqRightsVector);
    }

    /**
     * Builds the tabbed pane holding the item's detail tabs.
     */
    private JTabbedPane createTabs(SearchTreeNode item) {

        // Tabs are added in a fixed order, but some depend on rights, so the same index can name
        // different tabs for different users.
        JTabbedPane tabs = new JTabbedPane();
        tabs.setBorder(AppContext.tabBorder);

        // details
        JPanel detailsTab = createDetailsPanel((SutNodeData) item.getUserObject());
        tabs.addTab(AppContext.translator.getTerm("label.Details"), null, detailsTab,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

        // coverage
        tabs.addTab(AppContext.translator.getTerm("label.Coverage"), null, createDetailsTabs().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

        // defects found
        if (AppContext.hasRight(308)) {

            JPanel menuContainer = new JPanel(new BorderLayout());
            menuContainer.setBorder(AppContext.insetBorder);
            menuContainer.add(createDefectsTabs(), BorderLayout.CENTER);
            tabs.addTab(AppContext.translator.getTerm("label.Defects_found"), null, menuContainer,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_defects"));
        }

        // defects fixed
        if (AppContext.hasRight(308)) {
            // The found and fixed defect tabs both need right 308, checked separately.
            JPanel container = createFixedDefectsTab().getPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Defects_fixed"), null, container,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_fixed_in_defects"));
        }

        // attachments
        if (AppContext.hasRight(310)) {
            JPanel container = createAttachmentsPanel().getPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, container,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
        }

        // revisions
        JPanel container = createRevisionsPanel().getPanel();
        // The revisions tab has no right check, so every user sees it.
        tabs.addTab(AppContext.translator.getTerm("label.Revisions"), null, container,
                AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));

        // changes
        if (AppContext.hasRight(103)) {
            container = createChangesPanel().getPanel();
            tabs.addTab(AppContext.translator.getTerm("label.Changes"), null, container,
                    AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
        }

        return tabs;
    }

    private JPanel createDetailsPanel(SutNodeData data) {

        Node xNode = ServiceRegistry.getUserDao().getSutDetailsNode(data.getId() + "");

        return new SutDetailsPanel(this, null, xNode).getPanel();
    }

    /**
     * Builds the coverage tab from the sut request, specification result and
     * test execution panels enabled for the user.
     */
    private CoverageTabPanel createDetailsTabs() {

        // sut request panel
        DispSutRequestPanel sutRequestPanel = null;
        // Each coverage sub-panel is built only when its condition holds; a panel that is not
        // built reaches CoverageTabPanel as null.
        if (AppContext.hasRight(305)) {
            Node sutRequestEditContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutRequestXml(item.getId() + "")).getFirstChild();

            // The shared root is cloned, and registerAll fills new id and type tables from the
            // clone, so this panel's lookups work on the copy.
            SearchTreeNode requirementRoot = BaseTreePanel.cloneTree((short) 4,
                    AppContext.getRequirementRoot());
            Hashtable idTable = new Hashtable();
            Hashtable typeTable = new Hashtable();
            BaseTreePanel.registerAll(requirementRoot, idTable, typeTable);

            sutRequestPanel = new DispSutRequestPanel(this, null, requirementRoot, sutRequestEditContents, idTable, typeTable);
        }

        // specification result panel
        SpecResultPanel specResultPanel = null;
        // This panel needs both the lifecycle setting and right 306.
        if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(306)) {
            Node specResultEditContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecResultXml(item.getId() + "")).getFirstChild();

            // Despite its name, requirementRoot here holds a clone of the specification root.
            SearchTreeNode requirementRoot = BaseTreePanel.cloneTree((short) 5,
                    AppContext.getSpecificationRoot());
            Hashtable idTable = new Hashtable();
            Hashtable typeTable = new Hashtable();
            BaseTreePanel.registerAll(requirementRoot, idTable, typeTable);

            specResultPanel = new SpecResultPanel(this, null, requirementRoot, idTable, typeTable, specResultEditContents);
        }

        // test execution panel
        TestCoverageDisplayPanel sutDisplayPanel = null;
        if (AppContext.hasRight(307)) {

            Node sutDisplayEditContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutDisplayXml(item.getId() + "")).getFirstChild();

            SearchTreeNode testRoot = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
            Hashtable idTable = new Hashtable();
            Hashtable typeTable = new Hashtable();
            BaseTreePanel.registerAll(testRoot, idTable, typeTable);

            sutDisplayPanel = new TestCoverageDisplayPanel(this, null, testRoot, idTable, typeTable, sutDisplayEditContents);
        }

        detailsTabs = new CoverageTabPanel(this, null, sutRequestPanel, specResultPanel, sutDisplayPanel);

        return detailsTabs;
    }

    private JTabbedPane createDefectsTabs() {

        defectsTabs = new JTabbedPane();
        defectsTabs.setBorder(AppContext.insetBorder);

        defectsTabs.addTab(AppContext.translator.getTerm("label.Found_all"), null, createFoundAllTab().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_defects"));
        defectsTabs.addTab(AppContext.translator.getTerm("label.Found_through_a_failed_test"), null, createFoundThroughFailedTestTab().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_defects"));

        return defectsTabs;
    }

    private ObjectDisplayPanel createFoundAllTab() {

        // get the xml
        Node editContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFoundAllDefectsXml(item.getId() + "")).getFirstChild();

        // Every defect tab clones the defect root on its own, so the found-all,
        // found-through-failed-test and fixed tabs each hold a separate tree and separate tables.
        SearchTreeNode defectRoot = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
        Hashtable idTable = new Hashtable();
        Hashtable typeTable = new Hashtable();
        BaseTreePanel.registerAll(defectRoot, idTable, typeTable);

        foundAllTab = new ObjectDisplayPanel(this, null, defectRoot, idTable, typeTable, editContents);
        return foundAllTab;
    }

    private ObjectDisplayPanel createFoundThroughFailedTestTab() {

        // get the xml
        Node editContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFoundThroughFailedTestXml(item.getId() + "")).getFirstChild();

        SearchTreeNode defectRoot = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
        Hashtable idTable = new Hashtable();
        Hashtable typeTable = new Hashtable();
        BaseTreePanel.registerAll(defectRoot, idTable, typeTable);

        foundThroughFailedTestTab = new ObjectDisplayPanel(this, null, defectRoot, idTable, typeTable, editContents);

        return foundThroughFailedTestTab;
    }

    private ObjectDisplayPanel createFixedDefectsTab() {

        // get the xml
        Node editContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getFixedDefectsXml(item.getId() + "")).getFirstChild();

        SearchTreeNode defectRoot = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
        Hashtable idTable = new Hashtable();
        Hashtable typeTable = new Hashtable();
        BaseTreePanel.registerAll(defectRoot, idTable, typeTable);

        fixedDefectsTab = new ObjectDisplayPanel(this, null, defectRoot, idTable, typeTable, editContents);
        return fixedDefectsTab;
    }

    /**
     * Builds the attachments tab.
     */
    private AttachmentPanel createAttachmentsPanel() {

        // Two documents are read: the attachments stored for this id under table_sut, and a
        // separate attachment list.
        Node attachments = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_sut", "sut", item.getId() + "")).getFirstChild();
        Node contents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentListXml(item.getId() + "")).getFirstChild();

        attachmentsPanel = new AttachmentPanel( this, attachments, contents, (short) 2, (short) 11 );
        return attachmentsPanel;
    }

    /**
     * Builds the revisions tab.
     */
    private RevisionListPanel createRevisionsPanel() {

        Node editContents = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutRevisionsXml(item.getId() + "")).getFirstChild();
        revisionsPanel = new RevisionListPanel(this, editContents);
        return revisionsPanel;
    }

    /** Builds the changes tab.
     */
    private ChangesPanel createChangesPanel() {

        // retrieve the changes of the sut as an xml list
        Node changesContent = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getChangesXml("11", item.getId() + "")).getFirstChild();
        return new ChangesPanel(this, changesContent, (short) 11); // create a change panel based on the xml
    }

    /**
     * Reloads the defect tabs and updates the pane on the event thread.
     */
    public void loadDefects() {

        // Both rebuilds reassign their fields, since createDefectsTabs also sets defectsTabs. The
        // visible pane changes later, when AddPanelTabRunnable, given this panel, runs on the
        // event thread.
        defectsTabs = createDefectsTabs();  // for found defects tabs
        fixedDefectsPanel = createFixedDefectsTab();  // for fixed defects tabs

        SwingUtilities.invokeLater(new AddPanelTabRunnable(this));
    }

    public void loadAttachments() {  // reload the attachments

        // createAttachmentsPanel sets attachmentsPanel as well; the tab update is queued to the
        // event thread.
        attachmentsPanel = createAttachmentsPanel();

        SwingUtilities.invokeLater(new UpdateSutAttachmentsTabRunnable(this));
    }

    /**
     * Writes the last selected index to AppContext, so the same tab is shown
     * when changing nodes in the tree.
     */
    @Override
    public void stateChanged(ChangeEvent evt) {

        // write back data on the selected tab to the context
        AppContext.lastTabIndex = ((JTabbedPane) evt.getSource()).getSelectedIndex();
    }

    /*** PUBLIC ACCESS TO INTERNAL DATA ***/
    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }
}
