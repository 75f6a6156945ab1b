/*
 * Detail view of one defect node, made of a header label, a toolbar and tabs for details, an
 * optional Found in list, and impact. Each tab's content is loaded from a database or settings
 * service as XML and shown against a freshly built and indexed copy of the matching shared tree.
 * The selected tab index is kept in AppContext, so the next panel opens on the same tab. refresh
 * rebuilds the impact data.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ItemDetailsPanel10 extends BasePanel2
        implements TreeNodeProvider, ChangeListener, SelectionLevels {

    /**
     * Built once when the class is initialized, so AppContext.dictionary must already be set by
     * then. It describes two read-only columns, a description with preferred size 200 and a
     * percentage value with preferred size 100.
     */
    static final String PRESENTATION_XML = (new StringBuilder()).append("<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"").append(AppContext.dictionary.getTerm("label.Description")).append("\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>").append("<Column name=\"").append(AppContext.dictionary.getTerm("label.Value")).append("\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>").append("</Type>").append("</Presentation>").toString();
    private DefectDetailPanel2 detailsPanel;
    private ObjectListPanel2 foundInPanel;
    /**
     * Replaced by each call to refresh.
     */
    ImpactTabsPanel impactPanel;
    private final DefectNodeData item;
    final JTabbedPane tabbedPane;
    private JPanel detailsTab;

    public ItemDetailsPanel10(FilterableTreeNode itemnode) {

        super(itemnode);
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        item = (DefectNodeData) itemnode.getUserObject();
        extraPanel = new HeaderLabel(item);
        ToolBarPanel toolbar = createOptions();
        tabbedPane = createTabs(itemnode);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(toolbar.getToolBar(), "North");
        contentPanel.add(tabbedPane, "Center");
        panel.add(extraPanel.asLabel(), "North");
        panel.add(contentPanel, "Center");
        // The listener is added only after all tabs exist. Adding the first tab fires a change
        // event, which would otherwise overwrite the stored index with 0.
        tabbedPane.addChangeListener(this);
        try {
            // An index past the last tab throws and is ignored, which leaves the first tab
            // selected. A valid index fires stateChanged, which stores the same value back.
            tabbedPane.setSelectedIndex(AppContext.defectTabIndex);
        } catch (Exception exception) {
        }
    }

    private ToolBarPanel createOptions() {
        // All seventeen mask words start at zero. Only access levels 1 and 2 set bits: 16384 in
        // word 8 and, with feature 802, 1024 in word 9. Every other level gets an all-zero mask.
        long[] enabledMask = new long[17];
        switch (AppContext.accessLevel) {
        case 1: // '\001'
        case 2: // '\002'
            enabledMask[8] += 16384L;
            if (AppContext.isFeatureEnabled(802))
                enabledMask[9] += 1024L;
            break;

        default:
            break;
        }
        return new ToolBarPanel(this, enabledMask);
    }

    private JTabbedPane createTabs(FilterableTreeNode itemnode) {
        JTabbedPane jtabbedpane = new JTabbedPane();
        jtabbedpane.setBorder(AppContext.tabBorder);
        // The tab order depends on feature 815. With it, Details is 0, Found in is 1 and Impact is
        // 2. Without it, Impact moves to 1, so a stored index of 2 no longer matches any tab.
        detailsTab = loadDetails();
        jtabbedpane.addTab(AppContext.dictionary.getTerm("label.Details"), null, detailsTab, AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));
        if(AppContext.isFeatureEnabled(815)) {
            foundInPanel = createFoundInPanel();
            jtabbedpane.addTab(AppContext.dictionary.getTerm("label.Found_in"), null, foundInPanel.getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }
        jtabbedpane.addTab(AppContext.dictionary.getTerm("label.Impact"), null, createImpactPanel().getPanel(), AppContext.dictionary.getTerm("tooltip.item._get", "label.the_impact"));
        return jtabbedpane;
    }

    private JPanel loadDetails() {
        Node nDetails;
        String itemId;
        String details;
        // The id is converted to text for the settings service call.
        itemId = (new StringBuilder()).append("").append(item.getId()).toString();
        details = ServiceLocator.
                getSettingsService().
                getDefectDetails(itemId);
        // Without feature 804, the detail XML passes through makeReadOnly before it is parsed.
        if(!AppContext.isFeatureEnabled(804))
            details = XmlFormCodec.makeReadOnly(details);
        nDetails = CXmlDocumentFactory.
                createXMLDoc(details).
                getFirstChild();
        detailsPanel = new DefectDetailPanel2(this, null, nDetails);
        return detailsPanel.getPanel();
    }

    private ObjectListPanel2 createFoundInPanel() {
        // The Found in list fetched for this item is paired with a copy of the shared tree built
        // with type 2 and indexed into two new maps.
        Document foundInDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getFoundInSuts("" + item.getId()));
        Node nFoundIn = foundInDoc.getFirstChild();
        FilterableTreeNode hComp = NodeTree.createTree((short) 2, AppContext.getSutTree());
        Hashtable nodesById = new Hashtable();
        Hashtable nodesByUniqueId = new Hashtable();
        NodeTree.indexNodes(hComp, nodesById, nodesByUniqueId);
        foundInPanel = new ObjectListPanel2(this, null, hComp, nodesById, nodesByUniqueId, nFoundIn);
        return foundInPanel;
    }

    private ImpactTabsPanel createImpactPanel() {

        // This local variable shadows the field, so building the impact tabs never replaces the
        // Found in tab's panel.
        ObjectListPanel2 foundInPanel = null;
        if(AppContext.isFeatureEnabled(815)) {
            Document doc = CXmlDocumentFactory.
                    createXMLDoc(ServiceLocator.
                    getDatabaseService().
                    getImpactedSuts((new StringBuilder()).append("").
                            append(item.getId()).
                            toString()));
            Node node = doc.getFirstChild();
            FilterableTreeNode componentTree = NodeTree.createTree((short) 2, AppContext.getSutTree());
            Hashtable nodesById = new Hashtable();
            Hashtable nodesByUniqueId = new Hashtable();
            NodeTree.indexNodes(componentTree, nodesById, nodesByUniqueId);
            foundInPanel = new ObjectListPanel2(this, null, componentTree, nodesById, nodesByUniqueId, node);
        }


        // Each section stays null when its feature is off, and ImpactTabsPanel receives all four
        // values, nulls included.
        RequestTreePanel requestTreePanel = null;
        if(AppContext.isFeatureEnabled(813)) {
            Document doc = CXmlDocumentFactory.
                    createXMLDoc(ServiceLocator.
                    getDatabaseService().
                    getImpactedRequirements((new StringBuilder()).append("").
                            append(item.getId()).
                            toString()));
            Node node = doc.getFirstChild();
            FilterableTreeNode rtree = NodeTree.createTree((short) 4, AppContext.getRequirementTree());
            Hashtable nodesById = new Hashtable();
            Hashtable nodesByUniqueId = new Hashtable();
            NodeTree.indexNodes(rtree, nodesById, nodesByUniqueId);
            requestTreePanel = new RequestTreePanel(this, null, rtree, nodesById, nodesByUniqueId, node);
        }

        SpecDisplayPanel2 specPanel = null;
        // Specifications need both the lifecycle preference and feature 814.
        if((AppContext.preferences.
                isSpecificationInLifecycleEnabled()) &&
                (AppContext.isFeatureEnabled(814))) {
            Document doc = CXmlDocumentFactory.
                    createXMLDoc(ServiceLocator.
                    getDatabaseService().
                    getImpactedSpecifications((new StringBuilder()).append("").
                            append(item.getId()).
                            toString()));
            Node node = doc.getFirstChild();
            FilterableTreeNode specsTree = NodeTree.createTree((short) 5, AppContext.getSpecificationTree());
            Hashtable nodesById = new Hashtable();
            Hashtable nodesByUniqueId = new Hashtable();
            NodeTree.indexNodes(specsTree, nodesById, nodesByUniqueId);
            specPanel = new SpecDisplayPanel2(this, null, specsTree, nodesById, nodesByUniqueId, node);
        }

        TestDefinitionPanel testPanel = null;
        if(AppContext.isFeatureEnabled(805)) {
            Document doc = CXmlDocumentFactory.
                    createXMLDoc(ServiceLocator.
                    getDatabaseService().
                    getImpactedTests((new StringBuilder()).append("").
                            append(item.getId()).
                            toString()));
            Node node = doc.getFirstChild();
            FilterableTreeNode ttree = NodeTree.createTree((short) 7, AppContext.getTestTree());
            Hashtable nodesById = new Hashtable();
            Hashtable nodesByUniqueId = new Hashtable();
            NodeTree.indexNodes(ttree, nodesById, nodesByUniqueId);
            testPanel = new TestDefinitionPanel(this, null, ttree, nodesById, nodesByUniqueId, node);
        }


        impactPanel = new ImpactTabsPanel(this, null, foundInPanel, requestTreePanel, specPanel, testPanel);
        return impactPanel;
    }

    public void refresh() {
        // The impact data is reloaded on the calling thread. TabRefreshTask4 is then queued with
        // this panel on the Swing event thread.
        impactPanel = createImpactPanel();
        SwingUtilities.invokeLater(new TabRefreshTask4(this));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane source = (JTabbedPane)e.getSource();
        // Stored in shared state so the next defect panel opens on the same tab.
        AppContext.defectTabIndex = source.getSelectedIndex();
    }
}
