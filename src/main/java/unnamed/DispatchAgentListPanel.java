/*
 * Wraps a selection tree of agents, built from a tree model and node and path tables that the
 * caller supplies. The constructor builds that tree and tries to preselect the one agent whose
 * numeric id arrives as a string. It then places the tree in a bordered panel. A
 * show-selected-only flag is read and written through isEditable and setEditable.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class DispatchAgentListPanel extends NodeSubPanel implements AppConstants, TreeView {

    protected SelectionTreePanel agentList;

    private boolean showSelectedOnly = false;

    // //////////////////////////////////////////////////////////
    // constructor
    // //////////////////////////////////////////////////////////

    public DispatchAgentListPanel(BaseNodePanel owner, String panelLabel, SearchTreeNode model, String selectedUids, Hashtable tnt, Hashtable tpt) {
        super(owner);
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");

        agentList = new SelectionTreePanel(this);
        Vector types = new Vector();
        types.add(Short.valueOf((short) 24));
        // The caller's tnt and tpt tables are handed to buildTree along with the model.
        agentList.buildTree((short) 8, types, model, tnt, tpt);

        try {
            // get tree node from uid
            String uniqueId = TreeNodeData.uniqueIdOf((short) 24, Integer.parseInt(selectedUids));
            SearchTreeNode treeNode = (SearchTreeNode) this.agentList.getNodeTable().get(uniqueId);

            // preselect the agent and show it in the tree
            try {
                // An id missing from the node table leaves treeNode null, and the
                // NullPointerException is caught just below.
                TreeNodeData tmpData = (TreeNodeData) treeNode.getUserObject();
                tmpData.setChoiceState(true);
                agentList.selectNode(treeNode);
                agentList.expandToNode(treeNode);
            } catch (Exception e) {
                CTraceUtils.trace((short) 2, true, "[disp sess agt ]  ", "object not visible with current access rights");
            }
        } catch (NumberFormatException e) {
            // no expanding needed
        }
        // The panel is built whether or not preselection succeeded.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.listBorder);
        panel.add(agentList.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Returns the agent tree of this panel
     * 
     */
    @Override
    public BaseTreePanel getTree() {
        return this.agentList;
    }

    /**
     * @return true if only the selected nodes are shown
     */
    @Override
    public boolean isEditable() {
        return showSelectedOnly;
    }

    @Override
    public void setEditable(boolean editable) {
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + editable + "...");
        // Only the flag is stored; nothing in this class redraws the tree when it changes.
        this.showSelectedOnly = editable;
    }

}
