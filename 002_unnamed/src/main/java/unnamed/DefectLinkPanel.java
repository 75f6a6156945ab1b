/*
 * Dialog panel that lets the user pick defects to link to the nodes selected in an
 * AgentInstancePanel's test tree. The constructor gathers the selected node ids, asks the database
 * service for defect XML, builds a full tree from the auth service and preselects the defects
 * named in that XML. submit sends the chosen defect ids, together with ids read from a second XML,
 * to the user service, then refreshes the source and closes the dialog. cancel only closes the
 * dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ************************************************************
//   Panel to choose the defects linked to the selected nodes
// ************************************************************

public class DefectLinkPanel extends BasePanel2 implements TreeProvider, IConstantsResults {

    protected TreeTablePanel linkedTree;
    private final ControlBar toolbar;
	private boolean showingOnlySelected = false;
    private final int projectId;
    /**
     * Ids of the test nodes selected in the source tree when the dialog opened; set once here and
     * reused by submit.
     */
    private final Vector selectedNodeIds;
	private final int campaignId;
	private final int cycleId;
	private final AgentInstancePanel source;


	public DefectLinkPanel(AgentInstancePanel source) {
	    
	    this.source = source;
	    this.campaignId = source.getTestTree().getCampaignId();
	    this.cycleId = source.getTestTree().getCycleId();
	    // The source's parent tree node must carry CampaignNodeData, otherwise this cast throws
	    // ClassCastException.
	    this.projectId = ((CampaignNodeData) source.getParent2().getTreeNode().getUserObject()).getProjectId();
	    
	    Vector nodes = source.getTestTree().getSelectedNodes();
	    this.selectedNodeIds = new Vector();
	    // Each selected tree node must hold a TestNodeData2 user object; its id is boxed into
	    // selectedNodeIds in selection order.
	    for (int i=0; i<nodes.size(); i++) {
	        TestNodeData2 selectedNodeData = (TestNodeData2) ((FilterableTreeNode) nodes.get(i)).getUserObject();
	        selectedNodeIds.add(new Integer(selectedNodeData.getId()));
	    }

	    int instanceIndex = source.getInstanceIndex();
	    String builtDefectXml = ServiceLocator.getDatabaseService().buildDefectXml(	"" + projectId, 
																					selectedNodeIds, 
																					"" + instanceIndex);
	    
	    Document input = CXmlDocumentFactory.createXMLDoc(builtDefectXml);
	    Node root = input.getFirstChild();

	    // Screen controls
	    toolbar = new ControlBar(0L + 1L + 2L, this);

	    this.linkedTree = new TreeTablePanel(this);
		FilterableTreeNode root2 = ServiceLocator.getAuthService().loadTreeRoot(true);
		Hashtable nodesByKey = new Hashtable();
		Hashtable subNodesByKey = new Hashtable();
		// The loaded root is indexed into two key maps, which are handed to buildTree along with
		// it.
		NodeTree.indexNodes(root2, nodesByKey, subNodesByKey);
	    this.linkedTree.buildTree((short) 1, root2, nodesByKey, subNodesByKey);
	    
		Vector selectedNodes = new Vector();
	    NodeList defects = CXmlDocumentFactory.getNodeObjListFromXPath(root, "defect");
	    // Each defect element's id attribute becomes a node key of type 10. Ids with no node in
	    // the tree are skipped, and a non-numeric id throws NumberFormatException.
	    for (int j=0; j<defects.getLength(); j++) {
	    	int id = Integer.parseInt(defects.item(j).getAttributes().getNamedItem("id").getNodeValue());
	    	String nodeKey = TestNode.uniqueIdOf((short) 10, id);
	    	FilterableTreeNode defectNode = (FilterableTreeNode) this.linkedTree.getNodesByKey().get(nodeKey);
	    	if (defectNode != null) {
	    		selectedNodes.add(defectNode);
	    	}
	    }
	    this.linkedTree.selectNodes(selectedNodes, (short) 2);

		this.linkedTree.getButtonPanel().getFilterBox().setSelected(true);
	    DialogActions.refreshLinkedTree(this, true);

	    // The whole tree is expanded only below the configured limit: with a limit of 50, 49
	    // preselected defects expand it and 50 do not.
	    if (selectedNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
	    	this.linkedTree.expandAllFromRoot();
	    }

	    // build main form
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tabbedPane.addTab(AppContext.terms.getTerm("label.Linked_defects"), 			null, linkedTree.getPanel(), AppContext.terms.getTerm("tooltip.item._link_to", "element.some_defects"));

	    panel = new JPanel(new BorderLayout());
	    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(tabbedPane, BorderLayout.CENTER);
		panel.add(toolbar.getButtonPanel(), BorderLayout.SOUTH);
	}


    /**
     * Closes the dialog without linking
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "cancel pressed");
    	DialogActions.closeDialog();
    }


    /**
     * Links the selected defects and refreshes the source panel
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel dfct ch ]  ", "submit pressed");

        // Defect ids the user left selected in the tree, read before any service call.
        Vector selectedDefectIds = this.linkedTree.getSelectedIds((short) 10);

	    String builtDefectXml = ServiceLocator.getDatabaseService().buildDefectLinkXml(	"" + projectId, 
																						selectedNodeIds, 
																						"" + campaignId,
																						"" + cycleId);

	    Document output = CXmlDocumentFactory.createXMLDoc(builtDefectXml);

	    Vector newDefectIds = new Vector();
		// The id attribute of each list/object element in the returned XML becomes an Integer in
		// newDefectIds.
		NodeList newDefects = CXmlDocumentFactory.getNodeObjListFromXPath(output, "list/object/@id");
		for (int j=0; j<newDefects.getLength(); j++) {
			int id = Integer.parseInt(newDefects.item(j).getNodeValue());
			newDefectIds.add(new Integer(id));
		}

		int result = ServiceLocator.getUserService().linkDefects(selectedDefectIds, newDefectIds);
		// A result of -1 shows the SQL error and returns early, leaving the dialog open and the
		// source unrefreshed.
		if (result == -1) {
			showSqlError();
			return;
		}
		
		// The source's parent is then cast to CampaignSessionPanel, so this refresh needs that
		// parent type.
		source.setRange(campaignId, cycleId);
		((CampaignSessionPanel) source.getParent2()).refreshDefects();
		
		DialogActions.closeDialog();

    }


    // /////////////////////////////////////////////////////////////////////
    // Private
    // /////////////////////////////////////////////////////////////////////

    private void showSqlError() {
		CUtils.showErrorMessage(this.panel,
				AppContext.terms.getTerm("error.title.Sql_error"),
				AppContext.terms.getTerm("error.content.Sql_error"),
				AppContext.terms.getTerm("error.resolution.Check_sql_access"),
				0);
    	
    }

    // /////////////////////////////////////////////////////////////////////
    // IModel
    // /////////////////////////////////////////////////////////////////////

	/**
	 * Return a reference to internal tree
	 */
	@Override
	public NodeTree getModel() {
	    return linkedTree;
	}

	
	/**
	 * Returns true if only selected nodes are shown
	 */
	@Override
	public boolean isSingleSelection() {
	    return showingOnlySelected;
	}


    // /////////////////////////////////////////////////////////////////////
    // additional public methods
    // /////////////////////////////////////////////////////////////////////

	public ControlBar getToolbar() {
		return toolbar;
	}


    /**
     * Show only selected nodes
     */
	@Override
	public void setSelectable(boolean showingSelectedOnly) {
	    CTraceUtils.trace((short) 3, true, "[panel crt camp]  ", "setting showing only selected nodes...");
	    this.showingOnlySelected = showingSelectedOnly;
	}

}
