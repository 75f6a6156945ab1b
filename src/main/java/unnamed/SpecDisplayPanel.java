/*
 * Shows a node tree built as type 4 with the objects named in a spec preselected. On submit it
 * sends the selected type-33 ids to setUserUserGroups for the user behind the parent's model node.
 * The constructor matches each object element's id against the tree's node table and marks the
 * matches with state 2. It also switches on the select filter and expands the whole tree when few
 * enough nodes matched. Submit logs an audit entry and closes the edit panel only when the write
 * count matches. The show-only-selected flag and the held node are plain state, set and read
 * through the interface methods.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpecDisplayPanel extends NodeSubPanel implements AppConstants, NodeHolder {

    protected NodeTreePanel treePanel;  // node tree panel
    /**
     * Only read by isEditable and written by setEditable.
     */
    private boolean showOnlySelected = false; // show only selected nodes flag
    private SearchTreeNode selectedNode;

    public SpecDisplayPanel(BaseNodePanel parent, String title, SearchTreeNode root, Node spec, Hashtable nodeTable, Hashtable includeCheckTable) {

        super(parent);

        // tracing
        CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "disp panel list constructed");

        // buttons
        ControlBar cpg_Ctrl = new ControlBar(0L + 1L + 2L, this);

        // tree panel
        treePanel = new NodeTreePanel(this);

        // tree construction and registration of the nodes which should be displayed
        treePanel.buildTree((short) 4, root, nodeTable, includeCheckTable);

        Vector out = new Vector();
        NodeList nDetList = CXmlDocumentFactory.getNodeObjListFromXPath(spec, "object");
        for (int iIterator = 0; iIterator < nDetList.getLength(); iIterator++) {
            Node child = nDetList.item(iIterator);
            NamedNodeMap children = child.getAttributes();
            // A missing id attribute makes getNamedItem return null and throws, and a non-numeric
            // id throws NumberFormatException.
            String unique = TreeNodeData.uniqueIdOf((short) 33, Integer.parseInt(children.getNamedItem("id").getNodeValue()));
            SearchTreeNode node = (SearchTreeNode) treePanel.getNodeTable().get(unique);
            // Ids with no entry in the node table are skipped without notice.
            if (node != null) {
                // Object has already been included in model, safe to set it as selected
                out.add(node);
            }
        }
        treePanel.setNodesSelectState(out, (short) 2);
        // The toggle is switched on and applyNodeVisibility gets true here; submit later passes
        // the toggle's current state instead.
        treePanel.getButtonPanel().selectFilterToggle.setSelected(true);
        ActionHandler.applyNodeVisibility((TreeView) this, true);

        // Example: with a setting of 50, 12 matches expand the whole tree, while 50 or more leave
        // it as built.
        if (out.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            treePanel.expandAll();
        }

        // panel assembly
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(cpg_Ctrl.getButtonPanel(), BorderLayout.SOUTH);
    }

    public boolean isEditable() {

        // method output
        return showOnlySelected;
    }

    public BaseTreePanel getTree() {

        // method output
        return treePanel;
    }

    public SearchTreeNode getNode() {

        // method output
        return selectedNode;
    }

    public void setEditable(boolean p_showOnlySelected) {

        // method traces
        CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "setting showing only selected nodes to " + p_showOnlySelected + "...");

        // setting showOnlySelected
        showOnlySelected = p_showOnlySelected;
    }

    public void setNode(SearchTreeNode node) {
        selectedNode = node;
    }

    public void dispose() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "cancel pressed");
    }

    public void submit() {

        // method traces
        CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "submit pressed");

        int userId = ((TreeNodeData) parent.getModel().getUserObject()).getId();
        Vector selectedObjects = treePanel.getSelectedIds((short) 33);
        // contains(10) boxes to Integer 10, so it only matches Integer elements; for user 10, id
        // 10 is added when absent so that link is always written.
        if (userId == 10 && !selectedObjects.contains(10)) {
            selectedObjects.add(Integer.valueOf(10));
        }
        // Success means the returned count equals the number of ids sent; for example, 3 ids with
        // a return of 2 show the SQL error and skip the audit entry, the visibility update and
        // disposal.
        if (ServiceRegistry.getUserGroupDao().setUserUserGroups(selectedObjects, String.valueOf(userId)) != selectedObjects.size()) {
            showSqlError();
        } else {
            Calendar cal = Calendar.getInstance();
            ServiceRegistry.getUserGroupDao().insertChange(
                    "12",
                    String.valueOf(userId),
                    CCalendarUtils.calendarToString(cal),
                    String.valueOf(AppContext.currentUserId),
                    "27",
                    "");
            ActionHandler.applyNodeVisibility((TreeView) SpecDisplayPanel.this, treePanel.getButtonPanel().selectFilterToggle.isSelected());
            ActionHandler.disposeEditOperator();
        }
    }

    private void showSqlError() {
        CUtils.showErrorMessage(panel,
            AppContext.translator.getTerm("error.title.Sql_error"),
            AppContext.translator.getTerm("error.content.Sql_error"),
            AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
