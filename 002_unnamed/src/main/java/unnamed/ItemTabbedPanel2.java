/*
 * Shows one requirement item from a tree node as a header, a permission-dependent toolbar and tabs
 * for details, coverage and, when permitted, defects. Each tab loads XML for the item's id from
 * the database service and parses it into a DOM node. That node goes to a sub-panel, together with
 * an indexed tree where one is needed. The coverage tab combines up to three optional sub-panels.
 * The selected tab index is kept in AppContext, so the next item panel opens on the same tab.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

public class ItemTabbedPanel2 extends BasePanel2 implements TreeNodeProvider, OperatorCodes,
        ChangeListener {

    /**
     * Built once when the class loads, using localized column titles. AppContext.terms must
     * therefore be set before this class is first used, and later term changes do not appear here.
     */
    static final String STATISTICS_PRESENTATION_XML = "<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\""
        + AppContext.terms.getTerm("label.Description")
        + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
        + "<Column name=\""
        + AppContext.terms.getTerm("label.Value")
        + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>"
        + "</Type>" + "</Presentation>";

    private DispatchRequestPanel detailsPanel;
    private ObjectCoveragePanel coveragePanel;
    private DefectListPanel defectsPanel;

    private final RequirementItem item;

    private final JTabbedPane tabbedPane;
    private JPanel detailsTab;

    public ItemTabbedPanel2(FilterableTreeNode node) {
        super(node);
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(AppContext.itemPanelBorder);
        // The node's user object must be a RequirementItem, or this cast throws.
        item = (RequirementItem)node.getUserObject();
        extraPanel = new HeaderLabel(item);
        ToolBarPanel toolbar = createToolbar();
        tabbedPane = createTabs(node);
        JPanel tabsPanel = new JPanel(new BorderLayout());
        tabsPanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
        tabsPanel.add(tabbedPane, BorderLayout.CENTER);
        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(tabsPanel, BorderLayout.CENTER);
        tabbedPane.addChangeListener(this);
        // The stored index may not exist here, for instance when a previous panel had the defects
        // tab and this one lacks the permission. setSelectedIndex then throws and the first tab
        // stays selected. The change listener is already registered, so a successful restore
        // stores the same index again.
        try {
            tabbedPane.setSelectedIndex(AppContext.selectedItemTabIndex);

        } catch (Exception exc) {
        }

    }

    private ToolBarPanel createToolbar() {
        // Seventeen slots of button flags start at zero, and each granted permission adds one flag
        // to one slot. Example: holding only permission 402 gives slot 9 the value 32 and leaves
        // every other slot at 0.
        long[] lAction = new long[17];
        if (AppContext.hasPermission(402)) {
            lAction[9] += 32L;
        }
        if (AppContext.hasPermission(451)) {
            lAction[8] += 128L;
        }
        return new ToolBarPanel(this, lAction);
    }

    private JTabbedPane createTabs(FilterableTreeNode node) {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(AppContext.tabbedPaneBorder);
        detailsTab = createDetailsTab();
        // The details tab is built first, which sets detailsTab. The defects tab appears only with
        // permission 410, so the number of tabs can differ between users.
        tabbedPane.addTab(AppContext.terms.getTerm("label.Details"), null, detailsTab, AppContext.terms.getTerm(
                "tooltip.item._get", "label.some_details"));
        tabbedPane.addTab(AppContext.terms.getTerm("label.Coverage"), null, createCoveragePanel()
                .getPanel2(), AppContext.terms.getTerm("tooltip.item._get", "label.the_coverage_details"));
        if (AppContext.hasPermission(410)) {
            defectsPanel = createDefectsPanel();
            tabbedPane.addTab(AppContext.terms.getTerm("element.Defects"), null, defectsPanel.getPanel2(), AppContext.terms.getTerm(
                    "tooltip.item._get", "element.the_requirements"));
        }

        return tabbedPane;
    }

    private JPanel createDetailsTab() {
        final String sXml = ServiceLocator.getDatabaseService().getRequirementXml(
            "" + item.getId());
        String sForm = sXml;
        // Without permission 404 the form XML is rewritten by XmlFormCodec.makeReadOnly before
        // parsing.
        if (!AppContext.hasPermission(404)) {
            sForm = XmlFormCodec.makeReadOnly(sXml);
        }
        final Node sourceForm = CXmlDocumentFactory.createXMLDoc(sForm).getFirstChild();
        detailsPanel = new DispatchRequestPanel(this, null, sourceForm);
        return detailsPanel.getPanel2();
    }

    private ObjectCoveragePanel createCoveragePanel() {
        // Each of the three sub-panels stays null unless its permission allows it; the
        // specification panel also needs the lifecycle setting. ObjectCoveragePanel receives null
        // for any panel not built.
        NodeSelectionPanel execPanel = null;
        if (AppContext.hasPermission(405)) {
            final String sXml = ServiceLocator.getDatabaseService().getRequirementExecutionsXml(
            "" + item.getId());
            final Node template = CXmlDocumentFactory.createXMLDoc(sXml).getFirstChild();
            // The sub-panel gets its root from NodeTree.cloneTree applied to AppContext's
            // execution tree. It also gets two fresh tables that indexNodes fills from that root.
            FilterableTreeNode root = NodeTree.cloneTree((short) 2, AppContext.getExecutionTree());
            Hashtable mapK = new Hashtable();
            Hashtable m = new Hashtable();
            NodeTree.indexNodes(root, mapK, m);
            execPanel = new NodeSelectionPanel(this, null, root, template, mapK, m);
        }
        DisplaySpecPanel usePanel = null;
        if (AppContext.configuration.isSpecificationInLifecycleEnabled() && AppContext.hasPermission(406)) {
            final String sXml = ServiceLocator.getDatabaseService().getRequirementSpecificationsXml(
                "" + item.getId());
            final Node template = CXmlDocumentFactory.createXMLDoc(sXml).getFirstChild();
            FilterableTreeNode root = NodeTree.cloneTree((short) 5, AppContext.getSpecificationTree());
            Hashtable mapK = new Hashtable();
            Hashtable m = new Hashtable();
            NodeTree.indexNodes(root, mapK, m);
            usePanel = new DisplaySpecPanel(this, null, root, template, mapK, m);
        }
        BasePanel testPanel = null;
        if (AppContext.hasPermission(407)) {
            final String sXml = ServiceLocator.getDatabaseService().getRequirementTestsXml(
                "" + item.getId());
            final Node template = CXmlDocumentFactory.createXMLDoc(sXml).getFirstChild();
            FilterableTreeNode root = NodeTree.cloneTree((short) 7, AppContext.getTestTree());
            Hashtable mapK = new Hashtable();
            Hashtable m = new Hashtable();
            NodeTree.indexNodes(root, mapK, m);
            
            // The lifecycle setting also decides which panel class lists the tests. Both classes
            // receive the same root, tables and template.
            if (AppContext.configuration.isSpecificationInLifecycleEnabled()) {
                testPanel = new XmlNodeListPanel(this, null, root, mapK, m, template);
            } else {
                testPanel = new RequirementTestPanel(this, null, root, mapK, m, template);
            }
        }
        coveragePanel = new ObjectCoveragePanel(this, null, execPanel, usePanel, testPanel);
        return coveragePanel;
    }

    private DefectListPanel createDefectsPanel() {
        final String sXml = ServiceLocator.getDatabaseService().getRequirementDefectsXml(
            "" + item.getId());
        final Node template = CXmlDocumentFactory.createXMLDoc(sXml).getFirstChild();
        FilterableTreeNode root = NodeTree.cloneTree((short) 9, AppContext.getDefectTree());
        Hashtable mapK = new Hashtable();
        Hashtable m = new Hashtable();
        NodeTree.indexNodes(root, mapK, m);
        defectsPanel = new DefectListPanel(this, null, root, mapK, m, template);
        return defectsPanel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // remember the selected tab for the next item panel
        AppContext.selectedItemTabIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
    }

}
