/*
 * Lets the user choose which items of type code 33 are linked to the parent panel's selected node.
 * The constructor builds a StatsTreePanel, preselects the objects listed in detailsNode and
 * switches the tree to show only selected nodes. submit sends the selected ids to
 * linkRequirements, writes a history entry and refreshes the main tree, or shows an SQL error. The
 * panel is also the tree's TreeProvider, storing a selected node and a show-only-selected flag.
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//------------------------------------------------------------------------------
// CLASS "CPanel_DisplaySpecReq"
//------------------------------------------------------------------------------
public class DisplaySpecRequirementPanel extends BasePanel implements AppConstants,ProjectContext {
    
    /**
     * Set through setSelectable and returned by isSingleSelection.
     */
    private boolean showOnlySelected = false;
    private FilterableTreeNode selectedNode;
    
    protected StatsTreePanel nodeTree; 

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------
    
    public DisplaySpecRequirementPanel(BasePanel2 parentPanel, String name,FilterableTreeNode rootNode, Node detailsNode,Hashtable hashtable, Hashtable nodeTable) {
    	 super(parentPanel);
    	 
    	 CTraceUtils.trace((short)3,true,"[disp spec req ]  ","disp panel list constructed");
    	
    	 ControlBar buttonBar = new ControlBar(0L + 1L + 2L,this);
             String _id = "";
             String _uniqueId = "";
             
             nodeTree = new StatsTreePanel(this);
             
             nodeTree.buildTree((short)4,rootNode,hashtable,nodeTable);
             
             //display details requested
	        Vector selectedNodes = new Vector();
	        NodeList pNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(detailsNode,"object");
	        // Each object element needs a numeric id attribute, whose unique id is looked up in
	        // the tree's node map. Ids with no node in this tree are skipped, so three listed ids
	        // of which one is absent give two selected nodes.
	        for (int s = 0; s < pNodeList.getLength(); s++) {
		        	_id = pNodeList.item(s).getAttributes().getNamedItem("id").getNodeValue();
		    		_uniqueId = TestNode.uniqueIdOf((short)33, Integer.parseInt(_id));
		    		FilterableTreeNode fnode = ((FilterableTreeNode)nodeTree.getNodeMap().get(_uniqueId));
		    		if (fnode!=null) selectedNodes.add(fnode);
	        }
	        
		    nodeTree.selectNodes(selectedNodes,(short)2);
		     
		    // Both the toggle and the DialogActions setting are set to true here; submit later
		    // copies the toggle's state back into DialogActions.
		    nodeTree.getButtonPanel().getShowSelectedToggle().setSelected(true);
		    
		    DialogActions.setShowOnlySelected((TreeProvider)this, true);
    
		    // Expansion happens only when the count is strictly below the preference limit; at or
		    // above it the tree stays collapsed.
		    if (selectedNodes.size()< AppGlobals.preferences.getMaxNumberSelectedNodesAutoExpanded()) nodeTree.expandSelectedNodes();
             
             panel = new JPanel(new BorderLayout());
             panel.setBorder(AppGlobals.panelBorder);
             panel.add(nodeTree.getTreePanel(),BorderLayout.CENTER);
             panel.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);
         }

    //------------------------------------------------------------------------------
	// PUBLIC METHODS
    //------------------------------------------------------------------------------
        
    @Override
    public boolean isSingleSelection(){
    	return this.showOnlySelected;
    }
    
    //------------------------------------------------------------------------------
    // INTERFACE TreeProvider Methods
    @Override
    public NodeTree getModel(){
    	return this.nodeTree;
    }
    
    @Override
    public FilterableTreeNode getModel2(){
    	return this.selectedNode;    	
    }
    
    @Override
    public void setSelectable(boolean c){
    	CTraceUtils.trace((short)3,true,"[disp spec req ]  ","setting showing only selected nodes to " + c + "...");
    		this.showOnlySelected = c;
    }
    
    @Override
    public void setModel(FilterableTreeNode c){
    	this.selectedNode = c;
    }
    //------------------------------------------------------------------------------
    
    //--------------------------------------------------------------------------
    // RootPanel Interface Methods
    //--------------------------------------------------------------------------

    //====== cancel ======
    @Override
    public void close() {
        CTraceUtils.trace((short)3,true,"[disp spec req ]  ","cancel pressed");
    }

    //====== submit ======
    @Override
    public void submit() {
        CTraceUtils.trace((short)3,true,"[disp spec req ]  ","submit pressed");

        // parent comes from the superclass, and its selected node must hold a TestNode.
        int parentId = ((TestNode)parent.getSelectedNode().getUserObject()).getId();
        // get ids of selected objects
        Vector dbIDList = nodeTree.getSelectedIds((short) 33);

        // When the parent id is 10, id 10 is appended if it is missing. For example, a selection
        // of [5, 7] becomes [5, 7, 10].
        if( (parentId == 10) && (!dbIDList.contains((int) 10)) ) dbIDList.add((int) 10);


        // Success requires one link per id. With three ids, a return of 3 writes the history entry
        // and refreshes, while 2 shows the SQL error.
        if (ServiceLocator.getUserService().linkRequirements(dbIDList,"" + parentId)==dbIDList.size()) {

            Calendar c = Calendar.getInstance();
            ServiceLocator.getUserService().insertHistory("12","" + parentId,CCalendarUtils.calendarToString(c),"" + AppGlobals.userId,"27","");

            // Reapplies the toggle's current state to DialogActions before the tree refresh.
            DialogActions.setShowOnlySelected((TreeProvider) this, nodeTree.getButtonPanel().getShowSelectedToggle().isSelected());
            AppGlobals.mainWindow.refreshCurrentTree();
        } else showSqlError();
    }
    
    //------------------------------------------------------------------------------
    // PRIVATE METHODS
    //------------------------------------------------------------------------------
    //====== showSqlError ======
    private void showSqlError() {
        CUtils.showErrorMessage(panel,
						        	 	AppGlobals.dictionary.getTerm("error.title.Sql_error"),
						        	 	AppGlobals.dictionary.getTerm("error.content.Sql_error"),
						        	 	AppGlobals.dictionary.getTerm("error.resolution.Check_sql_access"),
							        	 JOptionPane.OK_OPTION);
    }

}
