/*
 * Shows a coverage tree with access rights 5 in which the objects listed in an XML node are
 * preselected and the show-selected-only box is ticked. The constructor builds the tree and
 * matches each XML object id to a tree node. It then selects the matches, expands them when few,
 * and wraps the tree in a bordered panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestTreePanel extends BasePanel implements SelectedCountProvider, AppConstants
{
   
    protected CoverageTreePanel treeHelper;    
    private boolean showingSelectedOnly = false;
    private int nodeCount = 0;
    
    @Override
    public void setSelectable(boolean newValue) {
        CTraceUtils.trace((short)3, true, "[disp req ro   ]  ", "setting showing only selected nodes to " + newValue + "...");
        // The stored flag is what isSingleSelection reports, so setSelectable changes the
        // selection mode that callers see.
        showingSelectedOnly = newValue;
    }
        
    @Override
	public boolean isSingleSelection() {
        return showingSelectedOnly;
    }
    
    public RequestTreePanel(final BasePanel2 recipient, final String htmlContentFile, final FilterableTreeNode rootNode, final Hashtable nodeIndex, final Hashtable subNodeIndex, final Node xmlNode){
        super(recipient);
        CTraceUtils.trace((short)3, true, "[disp req ro   ]  ", "disp panel list constructed");
        treeHelper = new CoverageTreePanel(this);
        final short accessRights = 5;
        treeHelper.buildTree(accessRights, rootNode, nodeIndex, subNodeIndex);
        final Vector nodeVector = new Vector();
        FilterableTreeNode node = null;
        String tnodeId;
        Node aNode;
        final NodeList results = CXmlDocumentFactory.getNodeObjListFromXPath(xmlNode, "object");
        // nodeCount counts every object element, including those with no matching tree node. As a
        // result getSelectedCount can exceed the selection: 5 objects with 3 matches report 5.
        this.nodeCount = results.getLength();
        for (int i = 0; i < this.nodeCount; ++i) {
            aNode = results.item(i);
            // Each object element needs a numeric id attribute; a missing one makes getNamedItem
            // return null, and construction fails.
            tnodeId = TestNode.uniqueIdOf((short)4, Integer.parseInt(aNode.getAttributes().getNamedItem("id").getNodeValue()));
            node = (FilterableTreeNode)treeHelper.getNodeMap().get(tnodeId);
            if (node != null) {
                nodeVector.add(node);
            }
        }
        treeHelper.selectNodes(nodeVector, (short)2);
        treeHelper.getButtonPanel().getShowSelectedOnlyCheckBox().setSelected(true);
        DialogActions.refreshActions(this, true);
        if (nodeVector.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
            treeHelper.expandSelectedNodes();
        }
        (this.panel = new JPanel(new BorderLayout())).setBorder(AppContext.panelBorder);
        this.panel.add(treeHelper.getTreePanel(), "Center");
    }

	@Override
	public int getSelectedCount() {
		return nodeCount;
	}

	@Override
	public NodeTree getModel() {
		return treeHelper;
	}
}
