/*
 * The main test tree view. On construction it publishes the session manager's test tree, type-7
 * nodes and type-7 search map into AppContext, then builds its tree from those AppContext values.
 * It is never editable.
 */
package unnamed;

public class ListSessionPanel
        extends NodeBase
        implements AppConstants,
        TreeView
{
    /**
     * Created by a field initializer, so the builder exists before the constructor body calls
     * buildTree.
     */
    protected TestTreeBuilder treeBuilder = new TestTreeBuilder(this);
    final MainFrame mainFrame;

    public ListSessionPanel(MainFrame el_o_mainFrame, int mainDivider)
    {
        super(el_o_mainFrame, mainDivider);
        mainFrame = el_o_mainFrame;

        // AppContext must be filled first, because buildTree reads the nodes back from AppContext.
        AppContext.setNodes(ServiceRegistry.getSessionManager().getTestTree());
        AppContext.setContactNodes(ServiceRegistry.getSessionManager().getType7Nodes());

        AppContext.setSiblingNodes(ServiceRegistry.getSessionManager().getType7Search());

        treeBuilder.buildTree
                (
                        (short)1,
                        (short)6,
                        (short)7,
                        AppContext.getNodes(),
                        AppContext.getContactNodes(),
                        AppContext.getSiblingNodes()
                );
    }

    @Override
    public BaseTreePanel getTree()
    {
        return treeBuilder;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public void setEditable(boolean value)
    {
    }

}
