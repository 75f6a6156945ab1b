/*
 * Shows a selection tree for a copy panel, built from a root node and status and defect-count
 * lookups, with the objects in an optional XML list preselected. The constructor marks those
 * nodes, switches the selection filter toggle on, applies node visibility and may expand the
 * selected nodes. The panel never reports itself editable and ignores requests to change that.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ObjectSelectionPanel implements TreeView
{
  private final SelectionTreePanel nodeTree;
  final CopyCampaignSessionPanel owner;

  public ObjectSelectionPanel(CopyCampaignSessionPanel owner, SearchTreeNode rootNode, Hashtable statusLut,Hashtable nbDefectsLut,Node objlist)
  {
    this.owner=owner;
    this.nodeTree=new SelectionTreePanel(this);
    this.nodeTree.buildTree((short) 2,rootNode,statusLut,nbDefectsLut);
    SearchTreeNode n;
    Node authNode;
    String nKey;
    Vector curselnodes=new Vector();
    // With a null list no node is marked and the selection count stays zero.
    if(objlist != null)
      {
        NodeList nl=CXmlDocumentFactory.getNodeObjListFromXPath(objlist,"object");
        for(int i=0;i<nl.getLength();i++)
          {
            authNode=nl.item(i);
            nKey=TreeNodeData.uniqueIdOf((short) 24,Integer.parseInt(authNode.getAttributes().getNamedItem("id").getNodeValue()));
            n=(SearchTreeNode)this.nodeTree.getNodeTable().get(nKey);
            // Ids with no matching node in the tree are skipped without error.
            if(n != null) curselnodes.add(n);
          }
        this.nodeTree.setNodesSelectState(curselnodes,(short) 2);
      }
    this.nodeTree.getButtonPanel().selectFilterToggle.setSelected(true);
    ActionHandler.applyNodeVisibility(this,true);
    if(curselnodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) this.nodeTree.expandSelectedNodes();
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setEditable(boolean editable)
  {
  }

  public JPanel getPanel()
  {
    return(this.nodeTree.getPanel());
  }

  @Override
  public BaseTreePanel getTree()
  {
    return(this.nodeTree);
  }
}
