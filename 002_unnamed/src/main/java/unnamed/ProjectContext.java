/*
 * Gives a tree provider a second model, a FilterableTreeNode, which can be read and replaced
 * alongside the NodeTree model.
 */
package unnamed;

public interface ProjectContext extends TreeProvider {

    @Override
    public NodeTree getModel();

    public FilterableTreeNode getModel2();

    public void setModel(FilterableTreeNode model);

}
