package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel containing a tree to select the nodes linked to a session.
 */

public class SessionDisplayPanel extends BasePanel implements TreeProvider, AppConstants {

    private final ControlBar buttonPanel;

    /**
     * Panel containing the tree with the nodes
     */
    protected TreeFactPanel nodeTree;

    /**
     * Boolean value telling whether or not only the selected nodes are shown
     */
    private boolean showOnlySelected = false;

    /**
     * Builds the panel and selects the nodes listed in the given XML node.
     * @param parent Parent panel
     * @param title Title of the panel
     * @param root Root of tree
     * @param nodesByUid Tree nodes indexed by unique id
     * @param subNodesByParentUid Sub nodes indexed by the unique id of their parent
     * @param userObjects XML node listing the selected objects
     */
    public SessionDisplayPanel(BasePanel2 parent, String title, FilterableTreeNode root, Hashtable nodesByUid, Hashtable subNodesByParentUid, Node userObjects) {
        super(parent);

        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "disp panel list constructed");
        // The button bar is always created but only shown when feature 767 is enabled.
        buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // create the fact panel and build it
        nodeTree = new TreeFactPanel(this);
        // Built before the loop below, which looks nodes up in the tree's key map.
        nodeTree.buildTree((short) 2, root, nodesByUid, subNodesByParentUid);

        // AUTOSELECT and AUTOEXPAND relevant fact nodes. However, don't autoexpand if
        // the number of nodes is higher than the configured maximum
        Vector selectedNodes = new Vector();
        NodeList list  = CXmlDocumentFactory.getNodeObjListFromXPath(userObjects, "object");

        for (int i=0; i<list.getLength(); i++) {
            // A non-numeric id throws NumberFormatException, and an object without an id attribute
            // fails on the null returned by getNamedItem.
            int     id    = Integer.parseInt(list.item(i).getAttributes().getNamedItem("id").getNodeValue());
            FilterableTreeNode node  = (FilterableTreeNode)nodeTree.getNodesByKey().get(TestNode.uniqueIdOf((short) 24, id));
            // Ids with no matching node in this tree are skipped without notice.
            if (node != null)
                selectedNodes.add(node);
        }

        // deselects all previously marked facts and selects all the given facts
        nodeTree.selectNodes(selectedNodes, (short) 2);

        nodeTree.getButtonPanel().getDefaultRadioButton().setSelected(true);

        // expand the relevant parts of the tree
        DialogActions.updateTreeView(this, true);
        // Strict comparison: with a maximum of 50, 49 selected nodes are expanded and 50 are not.
        if (selectedNodes.size() < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded())
            nodeTree.expandSelectedNodes();

        // build the panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(nodeTree.getTreePanel() , BorderLayout.CENTER);
        if (AppContext.isFeatureEnabled(767))
            panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Tells whether only the selected nodes are shown
     * @return The value of showOnlySelected
     */
    @Override
    public boolean isSingleSelection() {
        // Returns the show-only-selected flag set through setSelectable.
        return showOnlySelected;
    }

    /**
     * Gets the panel containing the tree
     * @return The model
     */
    @Override
    public NodeTree getModel() {
        return nodeTree;
    }

    /**
     * Sets the value of the showOnlySelected variable
     * @param showOnlySelected new value to set
     */
    @Override
    public void setSelectable(boolean showOnlySelected) {
        CTraceUtils.trace((short) 3, true, "[disp sess agt ]  ", "setting showing only selected nodes to " + showOnlySelected + "...");
        this.showOnlySelected = showOnlySelected;
    }

    /**
     * Closes the panel
     */
    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "cancel pressed");
    }

    /**
     * Action for the submit button. Saves the selected nodes.
     */
    @Override
    public void submit() {

        CTraceUtils.trace((short) 3, true, "[disp sch agt  ]  ", "submit pressed");

        TestNode myObject  = (TestNode)parent.getTreeNode().getUserObject();
        String id = "" + myObject.getId();

        // get the selected facts and insert them
        Vector tempVector = nodeTree.getSelectedIds((short) 24);

        int status = ServiceLocator.getUserService().setSessionAgents(id, tempVector);
        // Only a status of exactly -1 is reported as an error.
        if (status == -1)
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);

        // With an empty selection the session's agent is also cleared by writing NULL; this runs
        // even after an error above.
        if (tempVector.size() == 0 && ServiceLocator.getReportService().updateSessionAgent(id, "NULL") < 0)
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);

        // Reached whatever the outcome of the two updates.
        AppContext.mainFrame.showSupportInvite();
    }

}
