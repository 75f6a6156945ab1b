/*
 * List panel that shows a tree built from the given root and maps with one filter value, 24, and
 * tries to preselect the node whose numeric id is selectedId. A separate flag is set through
 * setSelectable and reported by isSingleSelection.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class DispatchSessionPanel2 extends BasePanel
        implements TreeProvider, AppConstants {

    protected TreeFactPanel list;
    private boolean showOnlySelected;

    public DispatchSessionPanel2(BasePanel2 basepanel, String caption, FilterableTreeNode hComp, String selectedId, Hashtable nodesById, Hashtable nodesByUniqueId) {

        super(basepanel);
        showOnlySelected = false;
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");
        list = new TreeFactPanel(this);
        Vector filters = new Vector();
        filters.add(Short.valueOf((short) 24));
        // The same 24 is used to build the unique id of the node to preselect below.
        list.buildTree((short) 8, filters, hComp, nodesById, nodesByUniqueId);
        try {
            // A selectedId that is null or not a number throws NumberFormatException. That
            // exception is swallowed, so the panel opens without a preselection.
            String selectId = TestNode.uniqueIdOf((short) 24, Integer.parseInt(selectedId));
            FilterableTreeNode selectedNode = (FilterableTreeNode) list.getNodesByKey().get(selectId);
            // A key missing from the map gives a null node; the resulting exception is caught and
            // only traced.
            try {
                ((TestNode) selectedNode.getUserObject()).setChoiceState(true);
                list.selectNode(selectedNode);
                list.expandToNode(selectedNode);
            } catch (Exception e) {
                CTraceUtils.trace((short) 2, true, "[disp sess agt ]  ", "object not visible with current access rights");
            }
        } catch (NumberFormatException numberformatexception) {
        }
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.listBorder);
        panel.add(list.getView(), "Center");
    }

    @Override
    public boolean isSingleSelection() {
        return showOnlySelected;
    }

    @Override
    public NodeTree getModel() {
        return list;
    }

    @Override
    public void setSelectable(boolean flag) {
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + flag + "...");
        // The flag only changes what isSingleSelection reports; the tree itself is not rebuilt
        // here.
        showOnlySelected = flag;
    }
}
