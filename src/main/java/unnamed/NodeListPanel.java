/*
 * Displays a SutTreePanel in which the nodes named by a script's "object" elements are selected.
 * The constructor builds the tree, turns each element's id into a tree key, and selects the nodes
 * it finds. It then sets the underline toggle and node visibility, expands the tree when few nodes
 * are chosen, and wraps it in a bordered panel. The editable flag is only stored and reported
 * back.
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

public class NodeListPanel extends NodeSubPanel implements CountableNode, AppConstants
{
    /**
     * Protected so subclasses can reach the tree; getTree returns it.
     */
    protected SutTreePanel treeController;
    private boolean showOnlySelected;
    private int nodeCount;

    public NodeListPanel(BaseNodePanel parent, String topName,
            SearchTreeNode rootNode, Hashtable lookupTable,
            Hashtable labelTab, Node script)
    {
        // super
        super(parent);

        // init
        showOnlySelected = false;
        nodeCount = 0;

        // trace
        CTraceUtils.trace((short) 3,
                true, "[disp sut ro   ]  ",
                "disp panel list constructed");

        // create tree
        treeController = new SutTreePanel(this);
        // The tree is built before the lookups below because they read this tree's node table.
        treeController.initTree((short) 8, rootNode, lookupTable, labelTab);

        // select nodes
        Vector idList = new Vector<>();
        // Each element needs a numeric id attribute. If it is missing, getNamedItem returns null
        // and the chain throws; if it is not numeric, parseInt throws.
        NodeList tempList = CXmlDocumentFactory.getNodeObjListFromXPath(script, "object");
        // Every element is counted, whether or not it is found in the tree. With 5 elements of
        // which 3 match, getObjectCount reports 5 while 3 nodes are selected.
        nodeCount = tempList.getLength();
        for (int cnt = 0; cnt < nodeCount; cnt++)
        {
            // create unique id from the asset id
            String uniqueId = TreeNodeData.uniqueIdOf((short) 11,
                    Integer.parseInt(tempList.item(cnt).getAttributes().getNamedItem("id").getNodeValue()));

            // find in lookup
            SearchTreeNode dispNode = (SearchTreeNode) treeController.getNodeTable().get(uniqueId);

            // register if found
            if (dispNode != null)
            {
                // An id listed twice adds its node twice, because the vector keeps duplicates.
                idList.add(dispNode);
            }
        }

        // select
        treeController.setNodesSelectState(idList, (short) 2);

        // mark as readonly
        treeController.getButtonPanel().getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility(this, true);

        // expand nodes if not too many
        if (idList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
        {
            // The test is strict: with a limit of 50, exactly 50 selected nodes stay collapsed.
            treeController.expandSelectedNodes();
        }

        // panel/layout
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        // add components
        panel.add(treeController.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public boolean isEditable()
    {
        return this.showOnlySelected;
    }

    @Override
    public BaseTreePanel getTree()
    {
        return treeController;
    }

    @Override
    public int getObjectCount()
    {
        return nodeCount;
    }

    @Override
    public void setEditable(boolean selectable)
    {
        CTraceUtils.trace((short) 3,
                true, "[disp sut ro   ]  ",
                "setting showing only selected nodes to " + selectable + "...");
        showOnlySelected = selectable;
    }
}
