/*
 * Builds the Swing view for one specification tree node: a header label on top, then a toolbar of
 * flags above a tabbed pane whose tabs are each filled from XML fetched through the user DAO by
 * the item's id. Some tabs are added only when AppContext.hasRight returns true for a given code,
 * so a tab's index depends on those checks. Every tab change writes the selected index to
 * AppContext.selectedTabIndex, and each new instance reselects that index, so the next
 * specification opened starts on the same tab position. loadCoverage, loadDefects and
 * loadAttachments rebuild one panel from fresh data and queue a refresher on the Swing event
 * thread.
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

public class SpecificationTabsPanel extends BaseNodePanel implements ChangeListener, TreeNodeSource
{

	/**
	 * Source of the id used as the key, in decimal string form, for every DAO lookup below.
	 */
	private final SpecificationNodeData item;
	final JTabbedPane tabs;
	private DetailsPanel detailsPanel;
	/**
	 * These three fields are package-private and reassigned by the load methods, so they always
	 * hold the most recently built panel, not necessarily the one first placed in a tab.
	 */
	SpecCoverageTabPanel coveragePanel;
	ObjectDisplayPanel defectsPanel;
	AttachmentPanel attachmentsPanel;
	private RevisionListPanel revisionsPanel;
	
	public SpecificationTabsPanel(SearchTreeNode n)
	{
		super(n);
		// corePanel and treeTable are inherited fields that this constructor must fill.
		corePanel= new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.panelBorder);
		
		// The node's user object must be a SpecificationNodeData, or this cast throws.
		item = (SpecificationNodeData)n.getUserObject();
		treeTable= new HeaderLabel(item);
		ToolbarPanel flags= createFlags();
		
		tabs= buildTabs(n);

		JPanel flaggedTabs= new JPanel(new BorderLayout());
		flaggedTabs.add(flags.getToolBar(), BorderLayout.NORTH);
		flaggedTabs.add(tabs, BorderLayout.CENTER);
		
		corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(flaggedTabs, BorderLayout.CENTER);
		// The listener is attached before the remembered index is restored, so that restore fires
		// stateChanged and stores the same value back.
		tabs.addChangeListener(this);
		try {
			tabs.setSelectedIndex(AppContext.selectedTabIndex);
		} catch (Exception ex) {
			// an out-of-range remembered index leaves the default tab selected
		}
	}
	
	private ToolbarPanel createFlags() {
		// Starts as seventeen zeros, so each += acts as a plain assignment; with both rights held,
		// slot 8 is 0x100, slot 9 is 0x40 and slot 10 is 2, and with neither the array stays all
		// zero.
		long[] flags= new long[17];
		if ( AppContext.hasRight(502) ) {
			flags[9]+= 0x40;
			flags[10]+= 2;
		}
		if ( AppContext.hasRight(551) ) {
			flags[8]+= 0x100;
		}
		return new ToolbarPanel(this, flags);
	}
	
	private JTabbedPane buildTabs(SearchTreeNode n) {
		// This local shadows the final field; the constructor assigns the returned pane to it.
		JTabbedPane tabs= new JTabbedPane();
		tabs.setBorder(AppContext.tabsBorder);
		// Tab order is Details, Coverage, then Defects and Attachments if allowed, Revisions, then
		// Changes if allowed; for example Revisions sits at index 2 when both middle rights are
		// missing and at index 4 when both are held.
		tabs.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsTab().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
		tabs.addTab(AppContext.translator.getTerm("label.Coverage"), null, createCoveragePanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));
		if ( AppContext.hasRight(511) ) {
			tabs.addTab(AppContext.translator.getTerm("element.Defects"), null, createDefectsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));
		}
		if ( AppContext.hasRight(509) ) {
			tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null, createAttachmentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));
		}
		tabs.addTab(AppContext.translator.getTerm("label.Revisions"), null, createRevisionsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));
		if ( AppContext.hasRight(103) ) {
			tabs.addTab(AppContext.translator.getTerm("label.Changes"), null, createChangesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));
		}
		return tabs;
	}

	private DetailsPanel createDetailsTab() {
		// Unlike the other tabs, this DAO call returns a DOM node directly, with no XML string to
		// parse.
		Node userNode= ServiceRegistry.getUserDao().getSpecDetails( ""+item.getId() );
		detailsPanel= new DetailsPanel(this, null, userNode);
		return detailsPanel;
	}
	
	private SpecCoverageTabPanel createCoveragePanel() {
		// Each sub-panel stays null when its right check fails, and the coverage panel is built
		// with whatever nulls result.
		NodeListPanel partsPanel= null;
		if ( AppContext.hasRight(505) ) {
			// The DAO returns XML text; it is parsed into a document and that document's first
			// child is handed to the panel.
			Node partsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCoveredParts(""+item.getId())).getFirstChild();
			SearchTreeNode pTree= BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot()); // PART_TREE
			// Each sub-panel gets its own pair of new Hashtables, filled by registerAll from the
			// tree produced by cloneTree, so no lookup table is shared between panels.
			Hashtable tableById= new Hashtable();
			Hashtable tableByRef= new Hashtable();
			BaseTreePanel.registerAll(pTree, tableById, tableByRef);
			partsPanel= new NodeListPanel(this, null, pTree, tableById, tableByRef, partsList);
		}
		RequirementSpecPanel reqsPanel= null;
		if ( AppContext.hasRight(506) ) {
			Node reqsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCoveredRequirements(""+item.getId())).getFirstChild();
			SearchTreeNode rTree= BaseTreePanel.cloneTree((short) 4, AppContext.getRequirementRoot()); // REQ_TREE
			Hashtable tableById= new Hashtable();
			Hashtable tableByRef= new Hashtable();
			BaseTreePanel.registerAll(rTree, tableById, tableByRef);
			reqsPanel= new RequirementSpecPanel(this, null, rTree, reqsList, tableById, tableByRef);
		}
		SpecTestPanel testsPanel= null;
		if ( AppContext.hasRight(508) ) {
			Node testsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCoveringTests(""+item.getId())).getFirstChild();
			SearchTreeNode tTree= BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot()); // TEST_TREE
			Hashtable tableById= new Hashtable();
			Hashtable tableByRef= new Hashtable();
			BaseTreePanel.registerAll(tTree, tableById, tableByRef);
			testsPanel= new SpecTestPanel(this, null, tTree, tableById, tableByRef, testsList);
		}
		// Also sets the field, so the assignment in loadCoverage stores the same object again.
		coveragePanel= new SpecCoverageTabPanel(this, null, partsPanel, reqsPanel, testsPanel);
		return coveragePanel;
	}
	
	private ObjectDisplayPanel createDefectsPanel() {
		Node defectsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSpecificationDefectsXml(""+item.getId())).getFirstChild();
		SearchTreeNode dTree= BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot()); // DEFECT_TREE
		Hashtable tableById= new Hashtable();
		Hashtable tableByRef= new Hashtable();
		BaseTreePanel.registerAll(dTree, tableById, tableByRef);
		defectsPanel= new ObjectDisplayPanel(this, null, dTree, tableById, tableByRef, defectsList);
		return defectsPanel;
	}
	
	private AttachmentPanel createAttachmentsPanel() {
		Node attachmentsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachmentsXml("table_spec", "specification", ""+item.getId())).getFirstChild();
		// Attachments and links are two separate DAO calls, both keyed by the same item id.
		Node linksList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLinks(""+item.getId())).getFirstChild();
		attachmentsPanel= new AttachmentPanel(this, attachmentsList, linksList, (short) 5, (short) 5);
		return attachmentsPanel;
	}
	
	private RevisionListPanel createRevisionsPanel() {
		Node revisionsList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRevisions(""+item.getId())).getFirstChild();
		revisionsPanel= new RevisionListPanel(this, revisionsList);
		return revisionsPanel;
	}
	
	private ChangesPanel createChangesPanel() {
		Node issuesList= CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getChangesXml( "5" , ""+item.getId() )).getFirstChild();
		return new ChangesPanel(this, issuesList, (short) 5);
	}
	
	public void loadCoverage() {
		// The DAO calls run on the calling thread; only the refresher is deferred.
		coveragePanel= createCoveragePanel();
		// invokeLater runs the refresher on the event thread after events already queued there.
		SwingUtilities.invokeLater( new TabTwoRefresher(this) );
	}
	
	public void loadDefects() {
		defectsPanel= createDefectsPanel();
		SwingUtilities.invokeLater( new TabOneRefresher(this) );
	}
	
	public void loadAttachments() {
		attachmentsPanel= createAttachmentsPanel();
		SwingUtilities.invokeLater( new ConditionalTabRefresher(this) );
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// Reads the pane from the event source rather than the field.
		JTabbedPane tabs= (JTabbedPane)e.getSource();
		int pos= tabs.getSelectedIndex();
		// getSelectedIndex gives -1 when no tab is selected, and that value is stored as well.
		AppContext.selectedTabIndex= pos;
	}
	
}
