/*
 * Shows one requirement item as a header label, a toolbar and a tab pane with Details, Coverage
 * and, with permission 410, Defects tabs. Each tab fetches XML for the item's id from a service,
 * parses it with CXmlDocumentFactory and passes the root node to a panel. The tree-based panels
 * also get a cloned tree with fresh label and node indexes. The selected tab index is kept in
 * AppContext.selectedTabIndex, which every instance shares, so a new details panel opens on the
 * tab chosen last.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ItemDetailsPanel extends BasePanel2
        implements TreeNodeProvider, OperatorCodes, ChangeListener {

    // xml
    static final String presentationXml =
            "<Presentation>"
                    + "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
                    + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\""
                    + " preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\""
                    + " readOnly=\"true\" sourceAttribute=\"property\" type=\"string\">"
                    + "</Column>"
                    + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\""
                    + "       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\""
                    + " readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\">"
                    + "</Column>"
                    + "</Type>"
                    + "</Presentation>";

    private DefectDetailPanel2 detailsPanel;
    private ObjectCoveragePanel coveragePanel;
    private ObjectSelectionPanel defectsPanel;

    // internal ivars
    private final RequirementNodeData item;

    // params
    private final JTabbedPane tabs;
    private JPanel detailsTab;

    /*============================================================
     |  METHOD:  [constructor]
     *===========================================================*/
    public ItemDetailsPanel(FilterableTreeNode node) {
        super(node);

        // build the root panel
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        // get the attached object
        item = (RequirementNodeData) node.getUserObject();

        // build the header
        extraPanel = new HeaderLabel(item);

        // build the summary panel
        ToolBarPanel toolbarPanel = createSummary();

        // build the tab panel and widgets
        tabs = createTabs(node);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(toolbarPanel.getToolBar(), BorderLayout.NORTH);
        mainPanel.add(tabs, BorderLayout.CENTER);

        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(mainPanel, BorderLayout.CENTER);

        // initialize the change listener
        tabs.addChangeListener(this);
        // now select the previously selected tab
        try {
            // All tabs were added before the listener was attached, so the first addTab's
            // automatic selection of index 0 did not overwrite the stored index. This call
            // restores that index, and the listener writes it back. The Defects tab exists only
            // with permission 410, so a stored index can be out of range. JTabbedPane then throws
            // IndexOutOfBoundsException, which is swallowed, and the first tab stays selected.
            tabs.setSelectedIndex(AppContext.selectedTabIndex);
        } catch (Exception ex) {
        }

    }

    /*============================================================
     |  METHOD: [private] createSummary()
     *===========================================================*/
    private ToolBarPanel createSummary() {

        // build the toolbar
        // -------------------------------------------------------------------X
        long[] filters = new long[17];

        // All 17 filter entries stay 0, because this switch has only a default branch.
        switch (AppContext.viewMode) {

            default: // all
                break;
        }

        ToolBarPanel toolPanel = new ToolBarPanel(this, filters);

        // return the panel
        return toolPanel;
    }

    /*============================================================
     |  METHOD: [private] createTabs()
     *===========================================================*/
    private JTabbedPane createTabs(FilterableTreeNode node) {

        // build the tab panel
        // -------------------------------------------------------------------X
        JTabbedPane tabs = new JTabbedPane();
        // The tab order is Details, Coverage, then the optional Defects. The saved
        // selectedTabIndex refers to these positions, so reordering tabs changes which tab gets
        // restored.
        tabs.setBorder(AppContext.tabBorder);
        detailsTab = createDetailsPanel();
        tabs.addTab(AppContext.translator.getTerm("label.Details"), null, detailsTab,
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

        // build the coverage panel
        // -------------------------------------------------------------------X
        tabs.addTab(AppContext.translator.getTerm("label.Coverage"), null, createCoveragePanel().getPanel2(),
                AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

        // build the defects panel
        // -------------------------------------------------------------------X
        if (AppContext.isAllowed(410)) {

            // createDefectsPanel already stores its result in defectsPanel; this assignment stores
            // the same object again.
            defectsPanel = createDefectsPanel();

            tabs.addTab(AppContext.translator.getTerm("element.Defects"), null, defectsPanel.getPanel2(),
                    AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));

        }

        // return panel
        return tabs;
    }

    /*============================================================
     |  METHOD:  [private]  createDetailsPanel()
     *===========================================================*/
    private JPanel createDetailsPanel() {

        // The item's id is sent to the service as a decimal string.
        String detailsXML = ServiceLocator.getLdapService().getDetailsXml(item.getId() + "");

        // Without permission 404, the raw XML goes through SearchXmlTags.filterDetails before
        // parsing, so the details panel sees only the filtered text.
        if (!(AppContext.isAllowed(404))) {
            detailsXML = SearchXmlTags.filterDetails(detailsXML);
        }

        Document response = CXmlDocumentFactory.createXMLDoc(detailsXML);
        Node data = response.getFirstChild();

        // The panel is kept in detailsPanel, and only its Swing panel is returned for the tab.
        detailsPanel = new DefectDetailPanel2(this, null, data);
        return detailsPanel.getPanel2();
    }

    /*============================================================
     |  METHOD: [private] createCoveragePanel()
     *===========================================================*/
    private ObjectCoveragePanel createCoveragePanel() {

        // Each of the three coverage sections stays null unless its permission (405, 406 and 407)
        // is granted. ObjectCoveragePanel receives any null sections unchanged.
        NodeSelectionPanel traditionalColverage = null;
        if (AppContext.isAllowed(405)) {
            // process the coverage data
            // -----------------------------------------------------------------
            Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getRequirementCoverageXml(item.getId() + ""));
            Node data = doc.getFirstChild();

            // build the coverage model
            // -----------------------------------------------------------------
            FilterableTreeNode model = NodeTree.cloneTree((short) 2,
                    AppContext.getRequirementsRoot());

            // setup the node data
            // -----------------------------------------------------------------
            Hashtable labelIndex = new Hashtable();
            // Each section works on its own clone of the matching AppContext root, with its own
            // tables. The clone kinds are 2 for requirements, 5 for specifications, 7 for tests
            // and 9 for defects.
            Hashtable nodeIndex = new Hashtable();
            NodeTree.indexNodes(model, labelIndex, nodeIndex);

            // build the coverage panel
            // -----------------------------------------------------------------
            traditionalColverage = new NodeSelectionPanel(this, null, model, data, labelIndex, nodeIndex);
        }

        // process the specification coverage data
        // -----------------------------------------------------------------
        DisplaySpecPanel specificationColverage = null;
        // Specification coverage needs both the lifecycle setting and permission 406.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
            if (AppContext.isAllowed(406)) {
                Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSpecificationCoverageXml(item.getId() + ""));
                Node data = doc.getFirstChild();

                // build the coverage model
                // -----------------------------------------------------------------
                FilterableTreeNode model = NodeTree.cloneTree((short) 5,
                        AppContext.getSpecificationsRoot());

                // setup the node data
                // -----------------------------------------------------------------
                Hashtable labelIndex = new Hashtable();
                Hashtable nodeIndex = new Hashtable();
                NodeTree.indexNodes(model, labelIndex, nodeIndex);

                // build the coverage panel
                // -----------------------------------------------------------------
                specificationColverage = new DisplaySpecPanel(this, null, model, data, labelIndex, nodeIndex);

            }
        }

        // process the test coverage data
        // -----------------------------------------------------------------
        BasePanel objectsColverage = null;
        if (AppContext.isAllowed(407)) {
            Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestCoverageXml(item.getId() + ""));
            Node data = doc.getFirstChild();

            // build the coverage model
            // -----------------------------------------------------------------
            FilterableTreeNode model = NodeTree.cloneTree((short) 7,
                    AppContext.getTestsRoot());

            // setup the node data
            // -----------------------------------------------------------------
            Hashtable labelIndex = new Hashtable();
            Hashtable nodeIndex = new Hashtable();
            NodeTree.indexNodes(model, labelIndex, nodeIndex);

            // build the coverage panel
            // -----------------------------------------------------------------
            if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
                // The same lifecycle setting picks the panel type for test coverage:
                // XmlNodeListPanel when it is enabled, RequirementTestPanel otherwise. Both take
                // the same arguments.
                objectsColverage = new XmlNodeListPanel(this, null, model, labelIndex, nodeIndex, data);
            } else {
                objectsColverage = new RequirementTestPanel(this, null, model, labelIndex, nodeIndex, data);
            }

        }

        // add all the coverage panels to the panel
        // ---------------------------------------------------------------------
        coveragePanel = new ObjectCoveragePanel(this, null,
                traditionalColverage,
                specificationColverage,
                objectsColverage);

        // return the panel
        return coveragePanel;
    }

    /*============================================================
     |  METHOD:  [private]  createDefectsPanel()
     *===========================================================*/
    private ObjectSelectionPanel createDefectsPanel() {

        // process the defect data
        // -----------------------------------------------------------------
        Document doc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getDefectLinksXml(item.getId() + ""));
        Node data = doc.getFirstChild();

        // build the model
        //-----------------------------------------------------------------
        FilterableTreeNode model = NodeTree.cloneTree((short) 9,
                AppContext.getDefectsRoot());

        // setup the node data
        // -----------------------------------------------------------------
        Hashtable labelIndex = new Hashtable();
        Hashtable nodeIndex = new Hashtable();
        NodeTree.indexNodes(model, labelIndex, nodeIndex);

        // build the defects panel
        // -----------------------------------------------------------------
        defectsPanel = new ObjectSelectionPanel(this, null, model, labelIndex, nodeIndex, data);

        // return the panel
        return defectsPanel;
    }

    /*============================================================
     |  METHOD:  [public]  stateChanged()
     *===========================================================*/
    @Override
    public void stateChanged(ChangeEvent e) {
        // The cast holds because this listener is added only to the tab pane in the constructor.
        // The next ItemDetailsPanel restores the index stored here.
        JTabbedPane source = (JTabbedPane) e.getSource();
        // store the selected index
        AppContext.selectedTabIndex = source.getSelectedIndex();

    }
}
