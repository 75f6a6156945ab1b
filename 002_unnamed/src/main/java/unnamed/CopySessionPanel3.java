/*
 * Shows a campaign tree for copying a session, limited to objects of type code 3, and marks the
 * session given by sessionId as chosen, expanded and selected. The CampaignTreePanel receives this
 * object as its TreeProvider and is what getModel returns. getPanel hands out that tree's Swing
 * panel.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
// INNER CLASS "CInnerCopySessionPanel"
//------------------------------------------------------------------------------
class CopySessionPanel3 implements TreeProvider {
  
    final CopyCampaignSessionPanel parent;
    
    private final CampaignTreePanel panel;

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------
    
    //====== constructor ======
    public CopySessionPanel3(CopyCampaignSessionPanel parent, FilterableTreeNode root, Hashtable hashtable, Hashtable nodesTable, String sessionId) {

    	    this.parent = parent;

         panel = new CampaignTreePanel(this);
        
 	    //build tree
 	    Vector allowedObjects = new Vector();
 	    allowedObjects.add(Short.valueOf((short)3));
 	    
 	    // Builds the tree with mode 5 from the caller's root and lookup tables. The node map read
 	    // next comes from this tree, so the build has to run first.
 	    panel.buildTreeWithSelection((short)5,allowedObjects,root,hashtable,nodesTable);

	     //select user selected node
	    String uniqueId = TestNode.uniqueIdOf((short)3, Integer.parseInt(sessionId));
	    // sessionId must be numeric, since parseInt runs outside the try. If the session has no
	    // node in the map, selectedNode is null and the cast below throws; the catch turns that
	    // into a trace saying the object is not visible with the current access rights.
	    FilterableTreeNode selectedNode = (FilterableTreeNode)panel.getNodeMap().get(uniqueId);
	    try{
		    ((TestNode)(selectedNode.getUserObject())).setChoiceState(true);
		    
		    panel.expandToNode(selectedNode);
		    panel.selectNode(selectedNode);
	    }
	    catch (Exception ex){
	    		CTraceUtils.trace((short)2,true,"[panel cpy sess]  ","object not visible with current access rights");
	    	}
    }
    //-----------------------------------------------------------------------------
    
    public JPanel getPanel() {
    		return panel.getTreePanel();
    }

    //--------------------------------------------------------------------------
    // INTERFACE RootHandler METHODS
    //--------------------------------------------------------------------------

    @Override
    public NodeTree getModel() {
        return panel;
    }

    @Override
    public boolean isSingleSelection() {
    		return false;
    }

    @Override
    public void setSelectable(boolean c){}

}// end of class CInnerCopySession
