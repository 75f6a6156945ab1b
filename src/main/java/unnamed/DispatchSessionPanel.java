/*
 * A panel with a selection tree built from the given root and maps. Every "object" element in the
 * node XML whose id matches a type-24 tree node starts selected, and the tree expands only when
 * few nodes are selected. The editable flag of the view only stores showOnlySelected.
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

public class DispatchSessionPanel
  extends NodeSubPanel
  implements
    AppConstants,
    TreeView
{
  protected SelectionTreePanel tree;

  private boolean                showOnlySelected = false;

  public DispatchSessionPanel
  ( BaseNodePanel calledPanel,
    String name,
    SearchTreeNode root,
    Hashtable contactMap,
    Hashtable conjugationMap,
    Node node
  )
  {
    super(calledPanel);
    CTraceUtils.trace((short)3, true, "[disp sess agt ]  ", "disp panel list constructed");



    tree = new SelectionTreePanel(this);
    tree.buildTree((short)1, root, contactMap, conjugationMap);



    Vector selectedTreeNodes = new Vector();
    Node rcd_n;
    NodeList  fld_o_nodes;
    String   uniqueId;
    SearchTreeNode  can_o_node;
    fld_o_nodes = CXmlDocumentFactory.getNodeObjListFromXPath(node, "object");

    // collect the tree nodes of the listed objects
    for(int i=0; i<fld_o_nodes.getLength(); i++)
    {
      rcd_n = fld_o_nodes.item(i);
      // The id is turned into the tree's unique key for type 24. Ids with no matching node in the
      // tree are skipped without error.
      uniqueId
      = TreeNodeData.uniqueIdOf
        ( (short)24,
          Integer.parseInt(rcd_n.getAttributes().getNamedItem("id").getNodeValue())
        );
      can_o_node = (SearchTreeNode)tree.getNodeTable().get(uniqueId);

      if(can_o_node!=null)
      {
        selectedTreeNodes.add(can_o_node);
      }
    }
    // The collected nodes get selection state 2 in a single call.
    tree.setNodesSelectState(selectedTreeNodes, (short)2);

    tree.getButtonPanel().getUnderlineToggle().setSelected(true);
    ActionHandler.applyNodeVisibility(this, true);

    // Auto-expand happens only below the configured limit. With a limit of 50, 12 selected nodes
    // expand but 50 do not.
    if(selectedTreeNodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandSelectedNodes();

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(tree.getPanel(), BorderLayout.CENTER);
  }

  @Override
  public boolean isEditable() { return showOnlySelected; }

  @Override
  public BaseTreePanel getTree()
  {
    return tree;
  }

  @Override
  public void setEditable(boolean value)
  {
    CTraceUtils.trace((short)3, true, "[disp sess agt ]  ", "setting showing only selected nodes to "+value+"...");
    showOnlySelected = value;
  }


}
