package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Panel keeping a tree and the state of showing only the selected nodes.
 */
public class SelectedNodesTab extends NodeSubPanel implements TreeView, AppConstants {

    /** Encapsulated instance of display tree. */
    protected BaseTreePanel content;

    /** When true, only selected nodes are shown. */
    private boolean showingOnlySelected = false;

    /**
     * Constructor. Only initializes the parent panel; the other arguments are not used.
     *
     * @param button the parent panel
     * @param outputKind not used
     * @param assetChildName not used
     * @param subtree not used
     * @param instanceTable not used
     * @param nodesByTypeByParentUniqueId not used
     * @param source not used
     */
    public SelectedNodesTab(
        BaseNodePanel button, short outputKind, String assetChildName, SearchTreeNode subtree,
        Hashtable instanceTable, Hashtable nodesByTypeByParentUniqueId, Node source) {
        // Only the parent is passed on. content stays null until a subclass assigns it, so getTree
        // returns null until then.
        super(button);
    }

    /**
     * Returns whether only selected nodes are shown.
     *
     * @return the visibility state of only selected items.
     */
    @Override
    public boolean isEditable() {
        return showingOnlySelected;
    }

    /**
     * Returns the encapsulated tree section
     *
     * @return the encapsulated object
     */
    @Override
    public BaseTreePanel getTree() {
        return content;
    }

    /**
     * Sets whether only selected nodes are shown.
     *
     * @param flag the new state
     */
    @Override
    public void setEditable(boolean flag) {
        CTraceUtils.trace((short) 3, true, "[disp          ]  ",
            "setting showing only selected nodes to " + flag + "...");
        // Only the flag changes here; the tree is not filtered again by this call.
        showingOnlySelected = flag;
    }
}
