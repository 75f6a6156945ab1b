/*
 * Shows a tree of nodes in a dialog and lets the user pick one node, which is handed to the host
 * context on submit. The constructor clones the application's root tree and indexes the copy by
 * node id and by parent id. It then builds the tree panel from that copy for dataset type 11 only,
 * with the button bar placed below it. The control bar calls back into submit and cancel, and both
 * close the host's dialog, passing true or false.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class AuthDisplayPanel extends BasePanel2 implements TreeProvider, AppConstants {
    private final ProjectContext host;
    private boolean selectedOnly = false;
    private final SutTreePanel tree;
    private final ControlBar buttonPanel;

    public AuthDisplayPanel(ProjectContext host) {
        this.host = host;
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
        final FilterableTreeNode root = NodeTree.cloneTree((short) 2, AppContext.getRootNode());
        final Hashtable by_id = new Hashtable();
        final Hashtable by_parent_id = new Hashtable();
        // Both tables must be filled here, before buildTree receives them together with the cloned
        // root.
        NodeTree.indexNodes(root, by_id, by_parent_id);
        final Vector<Short> dataset_types = new Vector<>();
        dataset_types.add(Short.valueOf((short) 11));
        this.tree = new SutTreePanel(this);
        this.tree.buildTree((short) 4, dataset_types, root, by_id, by_parent_id);
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(tree.getPanel(), BorderLayout.CENTER);
        panel.add(this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public boolean isSingleSelection() {
        // Holds the last value passed to setSelectable, and is false until that is called.
        return selectedOnly;
    }

    @Override
    public NodeTree getModel() {
        return tree;
    }

    @Override
    public void setSelectable(boolean checkable) {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "setting showing only selected nodes to " + checkable + "...");
        this.selectedOnly = checkable;
    }

    public ControlBar getControlBar() {
        return buttonPanel;
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "cancel pressed");
        DialogUtils.closeDialog(false, host.getModel().getComponent());
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp test auth]  ", "submit pressed");
        FilterableTreeNode selected = tree.getSelectedNode();
        // With no node selected the click is ignored, so the dialog stays open and the host model
        // is unchanged.
        if (selected != null) {
            // The host model is replaced before closing, because closeDialog looks up its
            // component through that new model.
            host.setModel(selected);
            DialogUtils.closeDialog(true, host.getModel().getComponent());
        }
    }
}
