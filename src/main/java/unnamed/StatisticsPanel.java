/*
 * Builds the panel for a requirement node: a header label, a toolbar of counters, and tabs for
 * details, coverage and, with right 410, defects. Each tab's content comes from XML fetched
 * through ServiceRegistry for the item's id and parsed with CXmlDocumentFactory. The coverage and
 * defect views also get the tree returned by cloneTree for the matching root, with its nodes
 * registered into two fresh hashtables. The selected tab index is shared through
 * AppContext.selectedTabIndex, written on every tab change and restored when a new panel is built.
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

/**
* This panel displays the details, coverage and defects of an item.
*/
public class StatisticsPanel extends BaseNodePanel implements ChangeListener, TreeNodeSource, ChoiceValues
{
    private DefinitionDetailPanel detailsView;
    private CoverageTabbedPanel coverageView;
    private ObjectDisplayPanel defectsView;
    private final RequirementNodeData item;
    private final JTabbedPane tabs;
    private JPanel detailsPanel;
    /**
     * Built once when the class loads, so column names use the dictionary terms present at that
     * moment. AppContext.translator must already be set by then.
     */
    static final String presentationXml =
        "<Presentation>" + "<Type name=\"statistics\" nodeName=\"object\" " + 
        "detailsEnabled=\"false\">" + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" " + 
        "preferedSize=\"200\" " + 
        "minimumSize=\"100\" " + 
        "maximumSize=\"2000\" " + 
        "readOnly=\"true\" " + 
        "sourceAttribute=\"property\" " + 
        "type=\"string\"></Column>" + 
        "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\" " + 
        "      preferedSize=\"100\" " + 
        "minimumSize=\"50\" " + 
        " maximumSize=\"1000\" " + 
        "readOnly=\"true\" " + 
        "sourceAttribute=\"value\" " + 
        "type=\"percentage\"></Column>" + "</Type>" + "</Presentation>";

    public StatisticsPanel(SearchTreeNode treenode2)
    {
        super(treenode2);
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        // The node's user object must be a RequirementNodeData; any other type throws
        // ClassCastException.
        item = (RequirementNodeData)treenode2.getUserObject();
        treeTable = new HeaderLabel(item);
        ToolbarPanel actionbar = createCounters();
        tabs = createTabs(treenode2);
        JPanel jpanel = new JPanel(new BorderLayout());
        jpanel.add(actionbar.getToolBar(), "North");
        jpanel.add(tabs, "Center");
        corePanel.add(treeTable.getLabel(), "North");
        corePanel.add(jpanel, "Center");
        // The listener is added before the saved index is applied, so restoring a different tab
        // also goes through stateChanged.
        tabs.addChangeListener(this);
        
        try
        {
            // The saved index may come from a panel with more tabs. For example, index 2 (defects)
            // when this user lacks right 410 and only two tabs exist makes setSelectedIndex throw;
            // the exception is swallowed and the first tab stays selected.
            tabs.setSelectedIndex(AppContext.selectedTabIndex);
        }
        catch(Exception exception) { }
    }

    //Create counters
    private ToolbarPanel createCounters()
    {
    
        // Every value of AppContext.status reaches the same branch, so the toolbar always gets
        // seventeen counters left at Java's default of zero.
        long al[] = new long[17];
        switch(AppContext.status)
        {
        case 0:
        default:
        	return new ToolbarPanel(this,al);
        }
    }

    private JTabbedPane createTabs(SearchTreeNode treenode2)
    {
        JTabbedPane jtabbedpane = new JTabbedPane();
        jtabbedpane.setBorder(AppContext.tabsBorder);
        detailsPanel = createDetailsPanel();
        // The tab order is fixed as details, coverage, defects, and the stored selected index
        // refers to this order.
        jtabbedpane.addTab(AppContext.translator.getTerm("label.Details"), null, detailsPanel, AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        jtabbedpane.addTab(AppContext.translator.getTerm("label.Coverage"), null, createCoverageView().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
        // defectsView stays null when this right is missing.
        if (AppContext.hasRight(410)) {
        	defectsView = createDefectsView();
        	jtabbedpane.addTab(AppContext.translator.getTerm("element.Defects"), null, defectsView.getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
		} 
        return jtabbedpane;
    }

private JPanel createDetailsPanel()
{
    String s = ServiceRegistry.getTreeDao().getIssueFormXml(item.getId() + "");
    // Without right 404 the form XML goes through XmlObjectCodec.markReadOnly before it is parsed;
    // with the right, the XML is used as fetched.
    if(!AppContext.hasRight(404) ) 
            s = XmlObjectCodec.markReadOnly(s);
    Document document = CXmlDocumentFactory.createXMLDoc(s);
    Node node = document.getFirstChild();
    detailsView = new DefinitionDetailPanel(this, null, node);
    JPanel jpanel = detailsView.getPanel();
    return jpanel;
}

    private CoverageTabbedPanel createCoverageView()
    {
        RequirementSutPanel requirementsutpanel = null;
        // Each of the three coverage sub-views is built only when its right (405, 406, 407) is
        // held, and is otherwise passed to CoverageTabbedPanel as null. The specification view
        // also needs specification-in-lifecycle to be enabled.
        if(AppContext.hasRight(405))
        {
        	Node node = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutCoverageXml(item.getId() + "")).getFirstChild();
        	// registerAll fills the two new hashtables from the tree returned by cloneTree, and
        	// both are handed to the sub-view together with that tree.
        	SearchTreeNode treenode2 = BaseTreePanel.cloneTree((short)2, AppContext.getSutRoot());
            Hashtable hashtable = new Hashtable();
            Hashtable hashtable1 = new Hashtable();
            BaseTreePanel.registerAll(treenode2, hashtable, hashtable1);
            requirementsutpanel = new RequirementSutPanel(this, null, treenode2, node, hashtable, hashtable1);
        }
        RequirementSpecificationsPanel requirementspecificationtreecontainer = null;
        if(AppContext.settings.isSpecificationInLifecycleEnabled())
        {
            if(AppContext.hasRight(406))
            {
                Node node1 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecTreeXml(item.getId() + "")).getFirstChild();
                SearchTreeNode treenode2_1 = BaseTreePanel.cloneTree((short)5, AppContext.getSpecificationRoot());
                Hashtable hashtable2 = new Hashtable();
                Hashtable hashtable3 = new Hashtable();
                BaseTreePanel.registerAll(treenode2_1, hashtable2, hashtable3);
                requirementspecificationtreecontainer = new RequirementSpecificationsPanel(this, null, treenode2_1, node1, hashtable2, hashtable3);
            }
        }
        NodeSubPanel nodesubpanel = null;
        if(AppContext.hasRight(407))
        {
            Node node2 = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestCoverageXml(item.getId() + "")).getFirstChild();
            SearchTreeNode treenode2_2 = BaseTreePanel.cloneTree((short)7, AppContext.getTestRoot());
            Hashtable hashtable4 = new Hashtable();
            Hashtable hashtable5 = new Hashtable();
            BaseTreePanel.registerAll(treenode2_2, hashtable4, hashtable5);
            // The same setting that enables the specification view chooses the test view class:
            // TestCoverageDisplayPanel when it is enabled, RequirementTestDisplayPanel otherwise.
            if(AppContext.settings.isSpecificationInLifecycleEnabled())
            {
                nodesubpanel = new TestCoverageDisplayPanel(this, null, treenode2_2, hashtable4, hashtable5, node2);
            } else{
                nodesubpanel = new RequirementTestDisplayPanel(this, null, treenode2_2, hashtable4, hashtable5, node2);
            }
        }
        coverageView = new CoverageTabbedPanel(this, null, requirementsutpanel, requirementspecificationtreecontainer, nodesubpanel);
        return coverageView;
    }

    private ObjectDisplayPanel createDefectsView()
    {
   		Node node = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getDefectCoverageXml(item.getId() + "")).getFirstChild();
   		SearchTreeNode treenode2 = BaseTreePanel.cloneTree((short)9, AppContext.getDefectRoot());
   		Hashtable hashtable = new Hashtable();
   		Hashtable hashtable1 = new Hashtable();
   		BaseTreePanel.registerAll(treenode2, hashtable, hashtable1);
   		// The field is set here and set again by the caller with the same object.
   		defectsView = new ObjectDisplayPanel(this, null, treenode2, hashtable, hashtable1, node);
   		return defectsView;
	}
    

    @Override
    public void stateChanged(ChangeEvent changeevent)
    {
        JTabbedPane jtabbedpane = (JTabbedPane)changeevent.getSource();
        // The index is stored globally so the next StatisticsPanel, through its constructor, opens
        // on the same tab.
        AppContext.selectedTabIndex = jtabbedpane.getSelectedIndex();
    }
}
