/*
 * Wraps a StatsTreePanel built from a given root and its id and name tables, and preselects the
 * current user's node. The constructor marks that node's UserNodeData as selected, refreshes it
 * and calls showNode on it. getModel and getPanel expose the tree, and setSelectable does nothing.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SchedulePanel implements TreeProvider {


    private final StatsTreePanel treePanel;
    final CreateSchedulePanel owner;

    public SchedulePanel(CreateSchedulePanel owner, FilterableTreeNode rootNode, Hashtable idToNode, Hashtable nameToNode) {
        this.owner = owner;

        this.treePanel = new StatsTreePanel(this);
        Vector extraColumns = new Vector();
        extraColumns.add(Short.valueOf((short) 12));
        treePanel.buildTreeWithSelection((short) 6, extraColumns, rootNode, idToNode, nameToNode);

        // preselect current user
        String currentUserId = AppContext.getCurrentUserId();
        FilterableTreeNode userNode = treePanel.findNode(currentUserId);
        // Any exception in this block, such as a null userNode when the user's node is not found,
        // is traced at level 2 and swallowed, so construction still succeeds, just without a
        // preselection.
        try {
            UserNodeData ud = (UserNodeData) userNode.getUserObject();
            ud.setSelected(true);
            treePanel.refreshNode(userNode);
            treePanel.showNode(userNode);
        } catch (Exception e) {
            CTraceUtils.trace((short) 2, true, "[panel crt sch ]  ", "object not visible with current access rights");
        }

    }

    public JPanel getPanel() {
        return treePanel.getPanel();
    }



    @Override
    public NodeTree getModel() {
        return treePanel;
    }

    @Override
    public boolean isSingleSelection() {
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

}
