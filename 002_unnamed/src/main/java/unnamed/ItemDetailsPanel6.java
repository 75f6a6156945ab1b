/*
 * Builds the details view for a tree node whose user object is a SutNodeData item. The view has a
 * header label, a toolbar built from the user's rights, and a tabbed pane with details, coverage,
 * defects, attachments, revisions and changes tabs, several of which appear only when
 * AppContext.hasRight allows them. Each tab fetches XML from the database service by the item's id
 * and wraps the root node in a panel. The tree-based tabs also build a tree from a shared root and
 * index it into two lookup tables. The selected tab index is kept in AppContext.selectedTabIndex
 * and restored when a panel is built. loadDefects and loadAttachments rebuild their views and
 * queue loader tasks on the Swing event thread.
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

public class ItemDetailsPanel6 extends BasePanel2 implements TreeNodeProvider, ChangeListener
{
	
    private final SutNodeData item;
    private final int id;
    private final String code;
    private final String reference;
    
    /**
     * Top-level tabs; the change listener on this pane stores each selection in
     * AppContext.selectedTabIndex.
     */
    final JTabbedPane tabs;
    /**
     * Set by createCoveragePanel; the view fields below are likewise set by their own create
     * methods.
     */
    private CoverageDisplayPanel coverageView;
    
    private ObjectSelectionPanel foundAllView;
    private ObjectSelectionPanel foundThroughFailedTestView;
    private ObjectSelectionPanel fixedDefectsView;
    AttachmentsPanel attachmentsView;
    private RevisionListPanel revisionsView;
    
    /**
     * Set by createDefectsFoundTabs, which runs while the tabs are built and again in loadDefects.
     */
    JTabbedPane defectsTabs;
    /**
     * Set only by loadDefects, to the same view that createFixedDefectsView also stores in
     * fixedDefectsView.
     */
    ObjectSelectionPanel fixedDefectsHolder;
    
    public ItemDetailsPanel6
    (
    		FilterableTreeNode source    	
    )
    {
    	super (source);
    	
    	//build panel
    	this.panel = new JPanel();
    	this.panel.setLayout (new BorderLayout());
    	this.panel.setBorder (AppContext.mainPanelBorder);
    	
    	//assembly
    	this.item = (SutNodeData) source.getUserObject();
    	// Header label shown above the tabs.
    	this.extraPanel = new HeaderLabel (item);
    	
    	this.id = item.getId();
    	this.code = this.item.getCode();
    	// The reference is taken from the item's version.
    	this.reference = this.item.getVersion();
    	
    	//create access rights panel
    	ToolBarPanel rightsPanel = createAccessRights ();
    	
    	tabs = buildTabs(source);
    	
    	JPanel main = new JPanel( new BorderLayout());
    	main.add (rightsPanel.getToolBar(), BorderLayout.NORTH);
    	main.add ( this.tabs, BorderLayout.CENTER);

    	this.panel.add (this.extraPanel.asLabel(), BorderLayout.NORTH);
    	this.panel.add (main, BorderLayout.CENTER);
    	
    	// The listener is added before the saved index is restored, so restoring it also writes
    	// the index back through stateChanged.
    	tabs.addChangeListener(this);
    	// The saved index comes from whichever panel last changed it. When it is outside this
    	// pane's tab count, JTabbedPane throws IndexOutOfBoundsException, which is ignored, and
    	// the first tab stays selected.
    	try
    	{
    		tabs.setSelectedIndex(AppContext.selectedTabIndex);
    	}
    	catch (Exception e)
    	{ }
    }
    
    private ToolBarPanel createAccessRights()
	{
    	// Seventeen zeroed slots holding bit flags. Each slot is touched at most once, so += acts
    	// as setting a bit; for example, right 302 sets 8 (bit 3) in slot 9 and 1024 (bit 10) in
    	// slot 10.
    	long[] rights = new long[17];
    	
		if (AppContext.hasRight(302))
		{
			rights[9] += 8L;
			rights[10] += 1024L;
		}
			
		if (AppContext.hasRight(331))
			rights[8] += 32L;

		if (AppContext.hasRight(906))
			rights[16] += 4L;
		
		return new ToolBarPanel(this, rights);
	}
    
    /**
 	 * Creates the details, coverage, defects, attachments, revisions and changes tabs
 	 */
     private JTabbedPane buildTabs
     (
     		FilterableTreeNode n
     )
     {
    	 // The numbers in the comments below are positions only when every right is held. Each tab
    	 // skipped for a missing right shifts the later tabs down, which changes which tab a saved
    	 // selectedTabIndex selects.
    	 JTabbedPane tabs = new JTabbedPane();
    	 tabs.setBorder (AppContext.tabbedPaneBorder);
 		//0- details tab
    	    JPanel details = buildDetailsPanel ( (SutNodeData)n.getUserObject());
    	    tabs.addTab (AppContext.terms.getTerm("label.Details"), null, details, AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.some_details"}));
    	 
    	 //1- coverage tab
    	 tabs.addTab (AppContext.terms.getTerm("label.Coverage"), null, createCoveragePanel().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_coverage_details"}));
    	 
		//2- found defects tab (subtabs for all found defects and those found through a failed test)
	     if (AppContext.hasRight(308))
	     {
	     	// Both defect tabs depend on right 308; the found tab wraps a nested pane of two
	     	// sub-tabs in a bordered panel.
	     	JPanel foundPanel = new JPanel ( new BorderLayout());
	     	foundPanel.setBorder (AppContext.innerPanelBorder);
	     	foundPanel.add (createDefectsFoundTabs(), BorderLayout.CENTER);
	     	tabs.addTab (AppContext.terms.getTerm("label.Defects_found"), null, foundPanel, AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_found_in_defects"}));
	     }
	     
		//3- fixed defects tab
	     if (AppContext.hasRight(308))
	    	tabs.addTab (AppContext.terms.getTerm("label.Defects_fixed"), null, createFixedDefectsView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_fixed_in_defects"}));
	     
		//4- attachments tab	     
	     if (AppContext.hasRight(310))
	    	tabs.addTab (AppContext.terms.getTerm("label.Attachments"), null, createAttachmentsView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_attachments"}));
	    	
		//5- revisions tab	     
	    tabs.addTab (AppContext.terms.getTerm("label.Revisions"), null, createRevisionsView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_revisions"}));
	     
	    //6- changes tab	     
	     if ( AppContext.hasRight(103))
	    	tabs.addTab (AppContext.terms.getTerm("label.Changes"), null, createChangesView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_changes"}));
	    	
		return tabs;
    }
     
      /**
       * Called with the item's SutNodeData; only its id is used, to fetch the details node.
       */
      private JPanel buildDetailsPanel(TestNode source)
     {
  		 //get details
  		  Node n = ServiceLocator.getDatabaseService().getDetailsNode(""+source.getId());
  		 return new SutDetailPanel ( this, null, n).getPanel2();
 	}

    /**
     * Each of the three coverage views is built only under its own right (305; 306 together with
     * the specification setting; 307) and is passed as null otherwise.
     */
    private CoverageDisplayPanel createCoveragePanel()
	{
    	//sut request tree
		SutRequestTreePanel sutTree = null;
		if (AppContext.hasRight(305))
		{
			Node n = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().loadSutRequestTreeXml(""+this.item.getId())).getFirstChild();
			// Each view gets a tree built by NodeTree.cloneTree from the shared root, plus two
			// fresh lookup tables filled by indexNodes.
			FilterableTreeNode model = NodeTree.cloneTree((short) 4, AppContext.getRequirementTreeRoot());
			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			NodeTree.indexNodes(model, nodesByKey, subNodesByKey);
			
			sutTree = new SutRequestTreePanel(this, null, model,  n, nodesByKey, subNodesByKey);
		}
		
		//spec display tree
		SpecDisplayPanel2 specsTree = null;
		if (AppContext.settings.isSpecificationInLifecycleEnabled() && AppContext.hasRight(306))
		{
			Node n = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().loadSpecificationXml(""+this.item.getId())).getFirstChild();
			FilterableTreeNode model = NodeTree.cloneTree((short) 5, AppContext.getSpecificationTreeRoot());
			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			NodeTree.indexNodes(model, nodesByKey, subNodesByKey);
			
			specsTree = new SpecDisplayPanel2(this, null, model, nodesByKey, subNodesByKey, n);
		}
		
		//asa tree
		XmlNodeListPanel asaList = null;
		if (AppContext.hasRight(307))
		{
			Node n = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().loadAgentXml(""+this.item.getId())).getFirstChild();
			FilterableTreeNode model = NodeTree.cloneTree((short) 7, AppContext.getAgentTreeRoot());
			Hashtable nodesByKey = new Hashtable();
			Hashtable subNodesByKey = new Hashtable();
			NodeTree.indexNodes(model, nodesByKey, subNodesByKey);
			
			asaList = new XmlNodeListPanel(this, null, model, nodesByKey, subNodesByKey, n);
		}
		
		this.coverageView = new CoverageDisplayPanel (this, null, sutTree, specsTree, asaList);
		return coverageView;
	}
	
	private JTabbedPane createDefectsFoundTabs()
	{
		defectsTabs = new JTabbedPane();
		defectsTabs.setBorder (AppContext.innerPanelBorder);
		defectsTabs.addTab (AppContext.terms.getTerm("label.Found_all"), null, createFoundAllView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_found_in_defects"}));
		defectsTabs.addTab (AppContext.terms.getTerm("label.Found_through_a_failed_test"), null, createFoundThroughFailedTestView().getPanel2(), AppContext.terms.getTerm("tooltip.item._get", new String[]{"label.the_found_in_defects"}));
		return defectsTabs;
	}
    
    private ObjectSelectionPanel createFoundAllView()
	{
    	//found defects tree
		Node n = CXmlDocumentFactory.createXMLDoc
		(
			ServiceLocator.getDatabaseService().loadDefectsFoundXml(""+this.item.getId())
		).getFirstChild();
		
		// All three defect views use the same defect root and code 9, but each one gets its own
		// tree and its own tables.
		FilterableTreeNode model = NodeTree.cloneTree((short) 9, AppContext.getDefectTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(model, nodesByKey, subNodesByKey);

		this.foundAllView = new ObjectSelectionPanel(this, null, model, nodesByKey, subNodesByKey, n);
		return foundAllView;
	}
	
	private ObjectSelectionPanel createFoundThroughFailedTestView()
	{
		//found defects tree
		Node n = CXmlDocumentFactory.createXMLDoc
		(
			ServiceLocator.getDatabaseService().loadDefectsFailedXml(""+this.item.getId())
		).getFirstChild();
		
		FilterableTreeNode model = NodeTree.cloneTree((short) 9, AppContext.getDefectTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(model, nodesByKey, subNodesByKey);

		this.foundThroughFailedTestView = new ObjectSelectionPanel(this, null, model, nodesByKey, subNodesByKey, n);
		return foundThroughFailedTestView;
	}
    
    private ObjectSelectionPanel createFixedDefectsView()
	{
		//fixed defects tree
		Node n = CXmlDocumentFactory.createXMLDoc
		(
			ServiceLocator.getDatabaseService().loadDefectsFixedXml(""+this.item.getId())
		).getFirstChild();
		
		FilterableTreeNode model = NodeTree.cloneTree((short) 9, AppContext.getDefectTreeRoot());
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		NodeTree.indexNodes(model, nodesByKey, subNodesByKey);

		this.fixedDefectsView = new ObjectSelectionPanel(this, null, model, nodesByKey, subNodesByKey, n);
		return fixedDefectsView;
	}
    
    private AttachmentsPanel createAttachmentsView()
	{
    	//attachments list
    	Node media = CXmlDocumentFactory.createXMLDoc
  		(
  				ServiceLocator.getDatabaseService().findAttachmentsXml("table_sut", "sut", "" + this.item.getId())
  		).getFirstChild();
  		
  		Node n = CXmlDocumentFactory.createXMLDoc
  		(
  				ServiceLocator.getDatabaseService().loadAttachmentsList("" + this.item.getId())
  		).getFirstChild();
  		
  		// Receives both the media XML, queried with "table_sut" and "sut", and the attachment list
  		// XML.
  		this.attachmentsView = new AttachmentsPanel(this, media, n, (short) 2, (short) 11);
  		return attachmentsView;
	}
    
    private RevisionListPanel createRevisionsView()
	{
    	//revisions list
    	Node n = CXmlDocumentFactory.createXMLDoc
  		(
  				ServiceLocator.getDatabaseService().loadRevisionsXml(""+this.item.getId())
  		).getFirstChild();
  		    	
  		this.revisionsView = new RevisionListPanel (this, n);
  		return revisionsView;
	}
    
	private ChangesPanel createChangesView()
	{
		//get list of changes for this item
		Node n = CXmlDocumentFactory.createXMLDoc
		(
			ServiceLocator.getDatabaseService().loadChangesXml("11", ""+this.item.getId())
		).getFirstChild();
		    	
		return new ChangesPanel (this, n, (short) 11);
	}
    
    public void loadDefects()
	{
	 	//initialize current tab
    	defectsTabs = createDefectsFoundTabs();
    	fixedDefectsHolder = createFixedDefectsView();
		SwingUtilities.invokeLater (new TabLoader(this));
	}
    
    public void loadAttachments()
	{
	 	//initialize current tab
    	this.attachmentsView = createAttachmentsView();
		// Replaces attachmentsView, then queues an AttachmentLoader for this panel on the Swing
		// event thread.
		SwingUtilities.invokeLater (new AttachmentLoader(this));
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		JTabbedPane c = (JTabbedPane) e.getSource();
		// Stored globally so the next details panel opens on the same tab index.
		AppContext.selectedTabIndex = c.getSelectedIndex();
	}

	/**
	 * @return Returns the id.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode()
	{
		return code;
	}
	
	/**
	 * @return Returns the reference.
	 */
	public String getReference()
	{
		return reference;
	}
}
