/*
 * Shows a checkbox tree of items for the parent node and pre-checks those listed as object
 * elements in the given XML. On submit it replaces the parent's links with the checked ids. The
 * constructor builds the tree, records the original ids, selects the matching tree nodes and lays
 * out the tree above a button bar. submit compares the checked ids with those recorded originals.
 * It toggles the status of items that were added or dropped, then refreshes the main trees.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeSelectionPanel extends BasePanel implements SelectedCountProvider, ActionSet {
    
	public NodeSelectionPanel(
			final BasePanel2 parent,
			String title,
			TreeNode2 modelRootNode,
    		Node selectedObjects,
    		Hashtable modelNodes, Hashtable modelNodesByObjectId) {
    	
    	super(parent);
        CTraceUtils.trace((short) 3, true, "[disp req sut  ]  ", "disp panel list constructed");
        ButtonBar buttonBar = new ButtonBar(3L, this);

        // create tree
        treePanel = new SutTreePanel(this);
        treePanel.buildTree((short) 1, modelRootNode, modelNodes, modelNodesByObjectId);
        
    	// check nodes
    	Vector selectedNodeIds = new Vector();
    	originalSelectedIds = new Vector();
    	NodeList objectList = CXmlDocumentFactory.getNodeObjListFromXPath(selectedObjects, "//object");
    	objectCount = objectList.getLength();
    	for (int i=0; i<objectCount; i++) {
    		// A missing id attribute makes getNamedItem return null and throws on getNodeValue; a
    		// non-numeric id throws NumberFormatException.
    		int objectId = Integer.parseInt(objectList.item(i).getAttributes().getNamedItem("id").getNodeValue());
            // The key is built from type 11 and the object id to match the tree's node index. An
            // id with no tree node is still recorded as originally selected, but nothing is
            // checked for it.
            String nodeName = ElementNodeData.uniqueIdOf((short) 11, objectId);
            originalSelectedIds.add(objectId);
            TreeNode2 childNode = (TreeNode2) treePanel.getNodesByKey().get(nodeName);
            if (childNode != null) {
            	selectedNodeIds.add(childNode);
            }
    	}
    	treePanel.selectNodes(selectedNodeIds, (short) 2);
        treePanel.getButtonPanel().getShowSelectedBox().setSelected(true);

    	DialogUtils.setSelectable(this, true);
        
        // auto expand nodes if necessary
        if (selectedNodeIds.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
	        treePanel.expandAllFromRoot();
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
    @Override
    public TreeFactory getModel() {
		return treePanel;
	}
    
	@Override
	public boolean isSingleSelection() {
		// Returns the flag last stored by setSelectable, which is false until that is called.
		return showOnlySelected;
	}
    
	@Override
	public int getSelectedCount() {
		// This is the number of object elements in the initial XML, fixed at construction; later
		// checking or unchecking does not change it.
		return objectCount;
	}

	@Override
	public void setSelectable(boolean singleSelection) {
        CTraceUtils.trace((short) 3, true, "[disp req sut  ]  ", "setting showing only selected nodes to " + singleSelection + "...");
		this.showOnlySelected = singleSelection;
	}

	@Override
	public void close() {
        CTraceUtils.trace((short) 3, true, "[disp req sut  ]  ", "cancel pressed");
	}

	@Override
	public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp req sut  ]  ", "submit pressed");
    	// The parent's tree node must carry an ElementNodeData user object; its id identifies the
    	// record whose links are replaced.
    	int reqId = ((ElementNodeData)parent.getTreeNode().getUserObject()).getId();    	
        Vector checkedIds = treePanel.getCheckedNames((short) 11);
    	// The service reports a row count. Any count other than the number of checked ids is
    	// treated as failure, which skips change logging, status toggles and tree refreshes.
    	if (ServiceLocator.getUserGroupService().replaceSutsOfRequirement(checkedIds, "" + reqId) != checkedIds.size()) {
    		showSqlError();
    	}
    	else {
    		Calendar now = Calendar.getInstance();
            String content = "";
            // Records the change with the current time and current user, using an empty content
            // string.
            ServiceLocator.getUserGroupService().insertChange(
            		"4", "" + reqId, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "41", content);
            
        	// toggle status
        	for(int id : (Vector<Integer>) checkedIds) {
        		if (!originalSelectedIds.contains(id)) {
        			ItemStatusToggle.toggleStatus(parent, panel, id, true);
        		}
        	}
        	// Dropped ids are toggled off only when the count returned for them is exactly the
        	// string "0". originalSelectedIds is never updated, so every submit compares against
        	// the state at construction.
        	for(int id : (Vector<Integer>) originalSelectedIds) {
        		if (!checkedIds.contains(id)) {
        			if (ServiceLocator.getUserService().countRequirements(id + "").equals("0")) {
        				 ItemStatusToggle.toggleStatus(parent, panel, id, false);
        			}
        		}
        	}
        	
        	// restore button bar state
        	DialogUtils.setSelectable(this, treePanel.getButtonPanel().getShowSelectedBox().isSelected());
	        
            // update tree
            AppContext.mainPanel.refreshSutTree();
            AppContext.mainPanel.refreshUserTree();
            AppContext.mainPanel.refreshDefectTree();
            AppContext.mainPanel.refreshRequirementTree();
    	}
	}

    // UTILITY METHODS ------------------------------------------------------------------------
	private void showSqlError(){
    	// Shows the localized SQL error when the replace count did not match.
    	CUtils.showErrorMessage(panel, 
    			AppContext.localization.getTerm("error.title.Sql_error"),
    			AppContext.localization.getTerm("error.content.Sql_error"),
    			AppContext.localization.getTerm("error.resolution.Check_sql_access"), 0);
	}

    /**
     * Written by setSelectable and read by isSingleSelection.
     */
    private boolean showOnlySelected = false;
    protected SutTreePanel treePanel;
    /**
     * Holds the Integer ids from the initial XML, including ids that had no node in the tree.
     */
    private final Vector originalSelectedIds;
    private int objectCount = 0;
}
