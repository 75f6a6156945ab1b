/*
 * Shows a requirement tree in a bordered panel inside an owning node panel. The constructor builds
 * the tree from the given root and node tables, expands it fully only for small trees, and puts it
 * in the centre of the panel. The view always reports itself as not editable.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Displays a requirement specification tree
 */

public class DispReqSpecPanel extends NodeSubPanel implements AppConstants, TreeView {

    //--- objects ---------------------------------------------------------------------------------

    protected RequirementTreePanel nodeTree;

    //--- constructors ----------------------------------------------------------------------------

    /**
     * Constructs the panel
     */
    public DispReqSpecPanel(BaseNodePanel owner, String title, SearchTreeNode root, Hashtable knownNodes, Hashtable links) {
        super (owner);

        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "disp panel list constructed");

        //--- builds the tree
        nodeTree = new RequirementTreePanel(this);
        nodeTree.buildTree ((short) 8, root, knownNodes, links);

        //--- assembles the page
        if (knownNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            // The limit check is strict: with a limit of 50, a table of 49 known nodes is expanded
            // and one of 50 stays collapsed.
            nodeTree.expandAll();
        }
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(nodeTree.getPanel(), BorderLayout.CENTER);

    }

    //--- TreeView methods ------------------------------------------------------------------------

    @Override
    public boolean isEditable() { return false; }

    @Override
    public BaseTreePanel getTree() { return nodeTree; }

    @Override
    public void setEditable(boolean changeable) {
        // Only traces the requested value; isEditable still returns false afterwards.
        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "setting showing only selected nodes to " + changeable + "...");
    }


}
