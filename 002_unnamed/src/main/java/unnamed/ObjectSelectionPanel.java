/*
 * Shows an object tree with previously chosen objects preselected. The constructor builds a
 * TreeTablePanel of type 5, turns each object element's id in prevSelectedObjects into a type-10
 * node key, and marks the nodes found with state 2. It then ticks the only-selected box and
 * expands the whole tree only when fewer nodes were selected than the configured limit. No button
 * bar is added, and setSelectable only records the flag that isSingleSelection returns.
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

public class ObjectSelectionPanel extends BasePanel implements TreeProvider, AppConstants
{
  protected TreeTablePanel tree;
  private boolean showingOnlySelected = false;

  

  public ObjectSelectionPanel(BasePanel2 parentPanel, String headerText,
    FilterableTreeNode nodeToView, Hashtable ht, Hashtable data, Node prevSelectedObjects)
  {
    super(parentPanel);
    CTraceUtils.trace((short) 3, true, "[disp def ro   ]  ", "disp panel list constructed");

    tree = new TreeTablePanel(this);
    tree.buildTree((short) 5, nodeToView, ht, data);

    // select the previously selected objects
    Vector nodesToSelect = new Vector();
    NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(prevSelectedObjects, "object");

    for (int i = 0; i < nodeList.getLength(); i++)
    {
      // A non-numeric id throws NumberFormatException; ids with no node in the tree are skipped.
      String selectedObjectUID = TestNode.uniqueIdOf((short) 10, Integer.parseInt(nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue()));
      FilterableTreeNode node = (FilterableTreeNode) tree.getNodesByKey().get(selectedObjectUID);
      if (node != null)
        nodesToSelect.add(node);
    }

    tree.setSelectStateForNodes(nodesToSelect, (short) 2);

    tree.getButtonPanel().getOnlySelectedCheckBox().setSelected(true);
    AppActions.updatePanelState(this, true);

    if (nodesToSelect.size() < Globals.mainDatabaseConfig.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandAllFromRoot();

    panel = new JPanel(new BorderLayout());
    panel.setBorder(Globals.panelBorder);
    panel.add(tree.getPanel(), BorderLayout.CENTER);
  }

  

  @Override
  public boolean isSingleSelection()
  {
    return showingOnlySelected;
  }

  

  @Override
  public NodeTree getModel()
  {
    return tree;
  }

  
  @Override
  public void setSelectable(boolean onlySelected)
  {
    CTraceUtils.trace((short) 3, true, "[disp def ro   ]  ", "setting showing only selected nodes to " + onlySelected + "...");
    showingOnlySelected = onlySelected;
  }
}
