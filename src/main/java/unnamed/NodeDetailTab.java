package unnamed;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Read-only view of a testcase procedure, built from its XML as a step tree; setEditable is ignored.
 */
class NodeDetailTab implements TreeView {
    private final StepTreeBuilder tree;
    private final CreateTestcasePanel baseTree;
    final CreateTestcasePanel owner;

    NodeDetailTab(CreateTestcasePanel owner, CreateTestcasePanel baseTree, Node procedure) {
        this.owner = owner;
        this.baseTree = baseTree;
        tree = new StepTreeBuilder(this);
        tree.buildTree((short) 0, procedure);
    }

    /** The panel whose procedure this tab shows; an imported procedure is loaded into it. */
    public CreateTestcasePanel getBaseTree() {
        return baseTree;
    }

    public JPanel getPanel() {
        return tree.getPanel();
    }

    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setEditable(boolean editable) {
    }
}
