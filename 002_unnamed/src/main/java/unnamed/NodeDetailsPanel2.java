package unnamed;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Tree provider wrapping a tree built from an XML source.
 */
public class NodeDetailsPanel2 implements TreeProvider {

    /** The panel associated to the displayed details. */
    private final CreateTestcasePanel node;

    /** The tree panel built from the XML source. */
    private final StepTreeFactory tree;

    /**
     * Outer reference
     */
    final CreateTestcasePanel owner;

    /**
     * Creates a new NodeDetailsPanel2 object and builds its tree.
     *
     * @param owner the outer panel
     * @param node the panel associated to the displayed details
     * @param productXML the associated XML data model
     */
    public NodeDetailsPanel2(
        CreateTestcasePanel owner, CreateTestcasePanel node, Node productXML) {

        this.owner = owner;

        this.node = node;

        // Both fields are assigned before this provider is handed to the tree.
        tree = new StepTreeFactory(this);

        // The tree is built once, here; getPanel and getTree return this same instance afterwards.
        tree.buildTree((short) 0, productXML);
    }

    /**
     * Returns the panel associated to the details being displayed.
     *
     * @return the associated panel.
     */
    public CreateTestcasePanel getNode() {
        return node;
    }

    /**
     * Displays the tree of the current tab.
     *
     * @return the tree.
     */
    public JPanel getPanel() {
        return tree.getContentPanel();
    }

    /**
     * Returns the encapsulated tree section
     *
     * @return the encapsulated panel object
     */
    @Override
    public NodeTree getTree() {
        return tree;
    }

    /**
     * Defines if only selected nodes should be shown.
     *
     * @return false.
     */
    @Override
    public boolean isShowingOnlySelected() {
        return false;
    }

    /**
     * Does nothing in this model.
     *
     * @param flag not used.
     */
    @Override
    public void setShowingOnlySelected(boolean flag) {
    }
}
