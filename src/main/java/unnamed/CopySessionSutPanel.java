/*
 * Wraps a tree panel that shows only type-11 nodes under the given root. Once the tree is built,
 * it marks the session matching sessionIdStr as chosen, expands the tree down to it and selects
 * it.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class CopySessionSutPanel implements TreeView {

    private final SutTreePanel sessionPanel;
    final CopyCampaignSessionPanel owner;

    public CopySessionSutPanel(CopyCampaignSessionPanel owner, SearchTreeNode rootNode, 
                        Hashtable nodeMap, Hashtable subNodeMap, String sessionIdStr) {
        super();
        this.owner = owner;
        this.sessionPanel = new SutTreePanel(this);
        Vector sessionNodeTypes = new Vector();
        sessionNodeTypes.add(Short.valueOf((short) 11));
        this.sessionPanel.initTree((short) 4, sessionNodeTypes, rootNode, nodeMap, subNodeMap);
        // sessionIdStr must parse as an int; a NumberFormatException here is outside the try and
        // escapes the constructor.
        String nodeKey = TreeNodeData.uniqueIdOf((short) 11, Integer.parseInt(sessionIdStr));
        SearchTreeNode sessionNode =
                (SearchTreeNode) sessionPanel.getNodeTable().get(nodeKey);
        // If the key is not in the node table the node is null. The resulting exception is caught
        // and only traced, and the tree is left without a selection.
        try {
            ((TreeNodeData) sessionNode.getUserObject()).setChoiceState(true);
            sessionPanel.expandToNode(sessionNode);
            sessionPanel.selectNode(sessionNode);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");
        }
    }

    public JPanel getPanel() {
        return (sessionPanel.getPanel());
    }

    @Override
    public BaseTreePanel getTree() {
        return sessionPanel;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void setEditable(boolean editable) {
    }

}
