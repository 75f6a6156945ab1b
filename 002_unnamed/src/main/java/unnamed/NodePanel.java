package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel displaying the details of a defect node.
 *
 */
public class NodePanel
        extends BasePanel2 {

    /** Underlying defect node. */
    private final DefectNodeData userObject;

    /** Tree displayed. */
    private DefectDetailPanel tree;

    private final int nodeId;

    /**
     * Ctor.
     *
     * @param treeNode node whose user object is displayed
     * @param nodeId id of the node to load
     */
    public NodePanel(
                     final FilterableTreeNode treeNode,
                     final int nodeId) {
        super(treeNode);
        // Must be set before buildTree(), which sends it as the node id in the database lookup.
        this.nodeId = nodeId;

        panel = new JPanel();

        // Layout
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // Header info
        userObject = (DefectNodeData) treeNode.getUserObject();
        // userObject, assigned just above, must stay before buildTree(), which reads the defect id
        // from it.
        extraPanel = new HeaderLabel(userObject);

        // Tree
        tree = buildTree();

        // Layout
        panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
        panel.add(tree.getPanel2(), BorderLayout.CENTER);

    }

    // == Init ==
    /**
     * Build defect tree.
     *
     * @return the built tree
     */
    private DefectDetailPanel buildTree() {

        // Build tree
        final Node defectNode =
                ServiceLocator
                .getDatabaseService()
                .getDefectNode("" + userObject.getDefectId(), "" + nodeId);
        // Assigns the field as well as returning it, so the constructor's own assignment stores
        // the same object.
        tree =
                new DefectDetailPanel(
                        this,
                        null,
                        defectNode,
                        false);

        return tree;

    }
}
