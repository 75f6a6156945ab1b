/*
 * Builds the detail view for a DefectNodeData node: a header label, then a toolbar above a tabbed
 * pane with a Details tab, a Found in tab shown only with right 815, and an Impact tab. The
 * content of each tab comes from an XML presentation that the user DAO returns for the item's id.
 * The XML is parsed to a DOM node and handed to a panel builder, and the list panels also get a
 * tree cloned from one of the application roots plus two tables filled by
 * BaseTreePanel.registerAll. The selected tab is shared through AppContext.selectedTabIndex: the
 * constructor restores it and stateChanged records each change, so the next panel opens on the
 * same tab.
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
 * Displays the details and the impact of the selected item.
 */
public class GenericDefectDetailsPanel extends BaseNodePanel
    implements
        DisplayLevelsConstants
        ,ChangeListener
        ,NodeModelHolder
        ,TreeNodeSource
{
    /** Presentation definition of the statistics table. */
    static final String STATISTICS_PRESENTATION =
        "<Presentation>" +
        "<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">"
        + "<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
        + "<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" +
        "</Type>" +
        "</Presentation>";
    
    
    // FUNCTIONAL AREAS
    /** Displays the details of the node. */
    private JPanel detailsPanel;
    /** Builds the details panel. */
    private DisplayDefinitionPanel detailsPanelBuilder;
    /** Displays the items found in a SUT. */
    private NodeListPanel foundInPanel;
    /** Impact presentation. */
    CoverageDefinitionPanel impactPanel;
    /** Represents the data contained in the node. */
    private final DefectNodeData item;
    /** Tabs of the panel. */
    final javax.swing.JTabbedPane tabs;
    
    
    /**
     * Initialize the panel, adding proper internal panels.
     */
    public GenericDefectDetailsPanel(final SearchTreeNode node)
    {
        // corePanel and treeTable, assigned below, are not declared in this class, so they are
        // inherited from BaseNodePanel.
        super(node);
        
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(AppContext.panelBorder);
        
        // The node's user object must be a DefectNodeData. item has to be set before createTabs,
        // because each create method reads its id.
        item = (DefectNodeData)node.getUserObject();
        
        // HEADER LABEL
    	treeTable = new HeaderLabel(item);
    	
    	// TOOLBAR PANEL
    	ToolbarPanel toolbar = createBannerPanel();
    	
    	// TABBED PANEL
    	tabs = createTabs(node);
    	
    	// JOIN TOOLBAR WITH TABBED PANEL
    	JPanel final_panel = new JPanel(new BorderLayout());
    	final_panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    	// The tabs fill the centre, so they take all the space below the toolbar.
    	final_panel.add(tabs, BorderLayout.CENTER);
    	
        // CORE PANEL
        corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
        corePanel.add(final_panel, BorderLayout.CENTER);
        
        // NOTIFICATION
        tabs.addChangeListener(this);
        
        // DOCUMENT SELECTION POLICY
        try
        {
            // The listener is added first, so a restore that changes the selection also fires
            // stateChanged and stores the same index again. Example: with right 815 there are 3
            // tabs, without it only 2, so an index of 2 saved by an earlier panel is out of range
            // here, and the catch keeps the first tab.
            tabs.setSelectedIndex(AppContext.selectedTabIndex);
        }
        catch(final Exception nsee)
        {
            // an invalid stored tab index is ignored
        }
    }
    
    /**
     * Actions are passed as 17 long masks that all start at zero. Bits are added only in slots 8
     * and 9.
     */
    private ToolbarPanel createBannerPanel() {
    	// define actions to show in toolbar
    	long[] actions = new long[17];
    	// The slot starts at zero, so += acts as setting the bit. Adding the same bit twice would
    	// carry into the next bit instead of leaving it set.
    	actions[8] += 16384L;
    	if (AppContext.hasRight(802)) {
    		// Slot 9 gets this bit only when right 802 is held.
    		actions[9] += 1024L;
    	}
    	
    	ToolbarPanel tp = new ToolbarPanel(this, actions);
    	return tp;
    }
    
    /**
     * Tabs are added in a fixed order: Details at 0, Found in at 1 when right 815 is held, Impact
     * last. Impact therefore sits at index 1 or 2, which matters to any code that finds tabs by
     * position.
     */
    private javax.swing.JTabbedPane createTabs(SearchTreeNode node) {
    	javax.swing.JTabbedPane tab = new javax.swing.JTabbedPane();
        tab.setBorder(AppContext.tabBorder);
        
        javax.swing.JPanel panel;
        
        // DETAILS TAB
        detailsPanel = createDetailsPanel();
        tab.addTab(
            AppContext.translator.getTerm("label.Details"),
            null,
            detailsPanel,
            AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
        
        // FOUND IN TAB
        if (AppContext.hasRight(815)) {
        	// foundInPanel stays null when right 815 is missing.
        	foundInPanel = createFoundInPanel();
        	tab.addTab(
        			AppContext.translator.getTerm("label.Found_in"), 
        			null, 
        			foundInPanel.getPanel(), 
        			AppContext.translator.getTerm("tooltip.item._get", "label.the_found_in_suts"));
        }
        
        // IMPACT TAB
        panel = createImpactPanel().getPanel();
        tab.addTab(
            AppContext.translator.getTerm("label.Impact"),
            null,
            panel,
            AppContext.translator.getTerm("tooltip.item._get", "label.the_impact"));
        
        return tab;
    }
    
    /**
     * Creates the panel used to display the details of the current node.
     */
    private JPanel createDetailsPanel()
    {
        // Concatenating with "" turns the id into its decimal text, e.g. id 42 becomes "42".
        String detailsDefinition = ServiceRegistry.getUserDao().getDetailsFormXml(""+ this.item.getId());
        // Without right 804 the XML goes through XmlObjectCodec.markReadOnly before parsing, so
        // the same form is built from the changed definition.
        if (!AppContext.hasRight(804))
            detailsDefinition = XmlObjectCodec.markReadOnly(detailsDefinition);
        // Only the document's first child is used as the presentation root, so a leading comment
        // or processing instruction would be taken in place of the root element.
        final Node presentation
            = CXmlDocumentFactory.createXMLDoc(detailsDefinition).getFirstChild();
        // The builder is kept in a field, and only its panel is placed in the tab.
        detailsPanelBuilder = new DisplayDefinitionPanel(this, null, presentation);
        return detailsPanelBuilder.getPanel();
    }
    
    private NodeListPanel createFoundInPanel()
    {
    	String treeDefinition = null;
        
        // TREES
        treeDefinition = ServiceRegistry.getUserDao().findFoundInXml(""+ this.item.getId());
        final Node defect_presentation
            = CXmlDocumentFactory.createXMLDoc(treeDefinition).getFirstChild();
        // The list shows a tree that cloneTree builds from the SUT root with code 2, not the root
        // tree itself.
        SearchTreeNode sti = BaseTreePanel.cloneTree(
            (short) 2,
            AppContext.getSutRoot()
        );
        Hashtable cloned_nodes = new Hashtable();
        Hashtable uncloned_nodes = new Hashtable();
        // registerAll fills the two tables, created empty just above, from the cloned tree, so
        // each list panel gets its own pair.
        BaseTreePanel.registerAll(sti, cloned_nodes, uncloned_nodes);
        foundInPanel = new NodeListPanel(
                this,
                null,
                sti,
                cloned_nodes,
                uncloned_nodes,
                defect_presentation);
        // The field is set here and the caller assigns the same object again.
        return foundInPanel;
    }
    
    /**
     * Builds up to four sub-lists, each made like the Found in list: fetch XML by id, parse its
     * first child, clone a root tree with a short code, register its nodes, then build a panel. A
     * list whose condition fails stays null.
     */
    private CoverageDefinitionPanel createImpactPanel()
    {
        NodeListPanel covered = null;
        // The covered list uses right 815, the same right that gates the Found in tab.
        if (AppContext.hasRight(815)) {
        	String treeDefinition = null;
        	
        	// TREES
        	treeDefinition = ServiceRegistry.getUserDao().findCoverageXml(""+ this.item.getId());
        	final Node defect_presentation
        	= CXmlDocumentFactory.createXMLDoc(treeDefinition).getFirstChild();
        	
        	SearchTreeNode sti = BaseTreePanel.cloneTree(
        			(short) 2,
        			AppContext.getSutRoot()
        	);
        	Hashtable cloned_nodes = new Hashtable();
        	Hashtable uncloned_nodes = new Hashtable();
        	BaseTreePanel.registerAll(sti, cloned_nodes, uncloned_nodes);
        	covered = new NodeListPanel(
        			this,
                    null,
                    sti,
                    cloned_nodes,
                    uncloned_nodes,
                    defect_presentation);
        }
        
        
        // SPR LIST
        DispatchPanelList dispatched = null;
        // The dispatch list needs right 813 and clones the requirement root with code 4.
        if (AppContext.hasRight(813)) {
        	String treeDefinition = null;
        	
        	// TREES
        	treeDefinition = ServiceRegistry.getUserDao().findDispatchXml(""+ this.item.getId());
        	final Node defect_presentation
        	= CXmlDocumentFactory.createXMLDoc(treeDefinition).getFirstChild();
        	
        	SearchTreeNode sti = BaseTreePanel.cloneTree(
        			(short) 4,
        			AppContext.getRequirementRoot()
        	);
        	Hashtable cloned_nodes = new Hashtable();
        	Hashtable uncloned_nodes = new Hashtable();
        	BaseTreePanel.registerAll(sti, cloned_nodes, uncloned_nodes);
        	dispatched = new DispatchPanelList(
        			this,
                    null,
                    sti,
                    cloned_nodes,
                    uncloned_nodes,
                    defect_presentation);
        }
        
        // SPECIFICATION LIST
        SpecResultPanel specDefined = null;
        // The specification list needs both the lifecycle setting and right 814.
        if (AppContext.settings.isSpecificationInLifecycleEnabled()) {
        	if (AppContext.hasRight(814)) {
        		String treeDefinition = null;
        		
        		// TREES
        		treeDefinition = ServiceRegistry.getUserDao().findSpecificationXml(""+ this.item.getId());
        		final Node defect_presentation
        		= CXmlDocumentFactory.createXMLDoc(treeDefinition).getFirstChild();
        		
        		SearchTreeNode sti = BaseTreePanel.cloneTree(
        				(short) 5,
        				AppContext.getSpecificationRoot()
        		);
        		Hashtable cloned_nodes = new Hashtable();
        		Hashtable uncloned_nodes = new Hashtable();
        		BaseTreePanel.registerAll(sti, cloned_nodes, uncloned_nodes);
        		specDefined = new SpecResultPanel(
        				this,
                        null,
                        sti,
                        cloned_nodes,
                        uncloned_nodes,
                        defect_presentation);
        	}
        }
        
        // TEST IMPACT
        TestDisplayPanel tested = null;
        // The test list needs right 805 and clones the test root with code 7.
        if (AppContext.hasRight(805)) {
        	String treeDefinition = null;
        	
        	// TREES
        	treeDefinition = ServiceRegistry.getUserDao().findTestXml(""+ this.item.getId());
        	final Node defect_presentation
        	= CXmlDocumentFactory.createXMLDoc(treeDefinition).getFirstChild();
        	
        	SearchTreeNode sti = BaseTreePanel.cloneTree(
        			(short) 7,
        			AppContext.getTestRoot()
        	);
        	Hashtable cloned_nodes = new Hashtable();
        	Hashtable uncloned_nodes = new Hashtable();
        	BaseTreePanel.registerAll(sti, cloned_nodes, uncloned_nodes);
        	tested = new TestDisplayPanel(
        			this,
                    null,
                    sti,
                    cloned_nodes,
                    uncloned_nodes,
                    defect_presentation);
        }
        
        // The sub-panels are passed in a fixed order, and any of them may be null. Example: with
        // only rights 815 and 805, dispatched and specDefined are null.
        impactPanel = new CoverageDefinitionPanel(
            this,
            null,
            covered,
            dispatched,
            specDefined,
            tested
        );
        return impactPanel;
    }
    
    
    /**
     * Rebuilds the Impact content from fresh DAO data on the caller's thread. Only the tab update
     * is deferred to the Swing event thread.
     */
    public void reloadImpactPanel() 
    {
        impactPanel = createImpactPanel();
        // The field is assigned before the task is queued, so the task reads the new panel.
        SwingUtilities.invokeLater(new TabUpdateTask(this));
    }
    
    
    /**
     * Stores the selected tab.
     * @param e the tab selection event.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        // USER OPTION
        Object source = e.getSource();
        // The cast expects a JTabbedPane source. Only tabs registers this listener.
        javax.swing.JTabbedPane other = (javax.swing.JTabbedPane)source;
        int tab_index = other.getSelectedIndex();
        // Stored globally for later panels. getSelectedIndex returns -1 when no tab is selected.
        AppContext.selectedTabIndex = tab_index;
    }

}
