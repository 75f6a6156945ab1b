/*
 * Gives a CoverageTreePanel its context: the constructor builds the tree with the short argument 3
 * from the given node, counts and depends tables, and getPanel exposes its Swing panel. The holder
 * allows multiple selection and ignores setSelectable. It stores the node passed to setModel so
 * getModel2 can return it, null until set.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

public class PanelHolder implements ProjectContext {

    private final CoverageTreePanel panel;
    private FilterableTreeNode selectedNode;

    public PanelHolder(final CreateSutPanel owner, final FilterableTreeNode node, final Hashtable counts, final Hashtable depends) {
        this.owner = owner;
        this.panel = new CoverageTreePanel(this);
        panel.buildTree((short) 3, node, counts, depends);
    }

    public JPanel getPanel() {
        return panel.getTreePanel();
    }

    //implements ProjectContext
    @Override
    public NodeTree getModel() {
        return panel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(final boolean selectable) {

    }

    @Override
    public FilterableTreeNode getModel2() {
        return selectedNode;
    }

    @Override
    public void setModel(final FilterableTreeNode node) {
        this.selectedNode = node;
    }

    final CreateSutPanel owner;
}
