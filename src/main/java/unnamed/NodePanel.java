package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/*
 * This class loads and displays a defect detail panel
 */
public class NodePanel extends BaseNodePanel
{
    private final DefectNodeData userObject;
    private DefectDetailPanel nodePanel;
    private final int objectId;

    public NodePanel(final SearchTreeNode selected_node, int objectId)
    {
        super(selected_node);
        this.objectId = objectId;
        
        // display data node tree path and the data detail panel 
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        // The selected node's user object must be a DefectNodeData, or this cast throws
        // ClassCastException; it must run before the HeaderLabel below, which reads userObject.
        userObject = (DefectNodeData)selected_node.getUserObject();

        treeTable = new HeaderLabel(userObject);
        // load data detail
        nodePanel = loadNode();

        // display the node tree path
        corePanel.add(treeTable.getLabel(),BorderLayout.NORTH);
        corePanel.add(nodePanel.getPanel(), BorderLayout.CENTER);
    }
    
    
    /*
     * composes the panel for the selected node
     */
    private DefectDetailPanel loadNode()
    {
        // Both ids are turned into strings by concatenation before the lookup.
        Node node = ServiceRegistry.getUserDao().getObjectNode("" + userObject.getId(), "" + objectId);
        // This sets the field as well as returning it, so the constructor's assignment stores the
        // same object.
        nodePanel = new DefectDetailPanel(this, null, node, false);
        return nodePanel;
    }
}
