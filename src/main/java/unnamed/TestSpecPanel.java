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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * cette classe instancie le tree test node specification
 * et met en place le panel principal mettant en place les vues
 *  et les actions qui leurs sont rattachés
 */
public class TestSpecPanel extends NodeSubPanel implements CountableNode, AppConstants {

	/**specification handler
	 * structure et gestion du tree node 
	 */
    protected SpecTreePanel tree;
    
    /**
     * Indicates whether only the selected nodes are shown
     */
    private boolean showingOnlySelected = false;

    /**
     * ids of the specifications linked to the edited element
     */
    private final Vector specIds;
    
    /**
     * test spec count number
     */
    private int specCount = 0;

    /** 
     * create a new instance of TestSpecPanel
     * @param parentListener bundle
     * @param panelName panel name
     * @param rootNode root tree node data object
     * @param editedElement parent tree node data object
     * @param nodeTable map containing all the child nodes
     * @param unusedNodeTable sub node table
     */
    public TestSpecPanel(BaseNodePanel parentListener, String panelName, SearchTreeNode rootNode, Node editedElement, Hashtable nodeTable, Hashtable unusedNodeTable) {
        super(parentListener);
        CTraceUtils.trace((short) 3, true, "[disp test spec]  ", "disp panel list constructed");

        final ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);

        //assemble the tree
        tree = new SpecTreePanel(this);
        tree.buildTree((short) 3, rootNode, nodeTable, unusedNodeTable);

        final Vector selected = new Vector();
        specIds = new Vector();
        // Each "specification" child of the edited element is one link. Their number becomes the
        // count reported by getObjectCount.
        final NodeList specList = CXmlDocumentFactory.getNodeObjListFromXPath(editedElement, "specification");
        specCount = specList.getLength();
        
        String nodeUniqueId;
        SearchTreeNode treeNode;
        Node currentSpec;
        int i; //loop variable
        int id;
        // select the tree nodes of the specifications linked to the edited element
        for (i = 0; i < specCount; i++) {
            currentSpec = specList.item(i);
            // Every specification element needs an id attribute holding an integer. A missing
            // attribute or a non-numeric value throws and stops construction.
            id = Integer.parseInt(currentSpec.getAttributes().getNamedItem("id").getNodeValue());
            nodeUniqueId = TreeNodeData.uniqueIdOf((short) 5, id);
            // The id is recorded even when no tree node matches it. specIds therefore keeps every
            // link read here, and submit compares against this list.
            specIds.add(Integer.valueOf(id));
            treeNode = (SearchTreeNode) tree.getNodeTable().get(nodeUniqueId);
            if (treeNode != null) {
                selected.add(treeNode);
            }
        }
        // Only specifications that were found in the tree are preselected.
        tree.setNodesSelectState(selected, (short) 2);

        //process panel toolbar
        tree.getButtonPanel().getUnderlineToggle().setSelected(true);
        // The panel opens showing only selected nodes, with the checkbox ticked to match.
        ActionHandler.applyNodeVisibility(this, true);

        // The root is expanded only when fewer nodes are selected than the configured auto-expand
        // maximum.
        if (selected.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
            tree.expandRoot();
        }

        //build user main panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(tree.getPanel(), BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public boolean isEditable() {
        return showingOnlySelected;
    }

    @Override
    public BaseTreePanel getTree() {
        return tree;
    }

    @Override
    public int getObjectCount() {
        return specCount;
    }

    /**
     * Sets whether only the selected nodes are shown
     */
    @Override
    public void setEditable(boolean newState) {
        CTraceUtils.trace((short) 3, true, "[disp test spec]  ", "setting showing only selected nodes to " + newState + "...");
        showingOnlySelected = newState;
    }

    /**
     * call by panel event cancel
     */
    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[disp test spec]  ", "cancel pressed");
    }

    /**
     * call by panel event submit
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp test spec]  ", "submit pressed");
        // The parent model's user object must be a TreeNodeData. Its id keys both the link check
        // and the history entry.
        final int parentId = ((TreeNodeData) parent.getModel().getUserObject()).getId();

        // The ids selected in the tree now make up the complete new set of links for the parent.
        final Vector dbInsertList = tree.getSelectedIds((short) 5);
        
        //if there is an error in the transaction, or less rows added than those sent, abort with error message
        if (ServiceRegistry.getUserGroupDao().replaceSpecificationsOfTest(dbInsertList, "" + parentId) != dbInsertList.size()) {
            showSqlError();
            return;
        }

        final Calendar cal = Calendar.getInstance();
        // The history entry is written only after the count check has passed.
        ServiceRegistry.getUserGroupDao().insertChange("6", "" + parentId, CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "20", "");

        int id;
        //apply status change on newly linked specifications
        for (Object element : dbInsertList) {
            id = (Integer) element;
            // Ids that are selected now but were not linked at construction are treated as newly
            // linked and receive the status change with true.
            if (!specIds.contains(id)) {
                SpecificationUtils.applyStatusChange(parent, panel, id, true);
            }
        }
        
        // specIds is not updated by submit, so a later submit still compares against the links
        // read at construction.
        for (Object spe : specIds) {
        	// handle specifications that were unlinked and are no longer used
        	id = (Integer) spe;
        	// An unlinked specification gets the reverse change only when countUsages returns the
        	// string "0".
        	if (!dbInsertList.contains(id) && ServiceRegistry.getUserDao().countUsages(id + "").equals("0")) {
        		SpecificationUtils.applyStatusChange(parent, panel, id, false);
        	}
        }

        // The filter is reapplied from the checkbox's current state, which the user may have
        // changed since construction.
        ActionHandler.applyNodeVisibility(this, tree.getButtonPanel().getUnderlineToggle().isSelected());

        // The views are refreshed only after all database and status changes are done.
        AppContext.mainFrame.reloadTestTree();
        AppContext.mainFrame.reloadSutTree();
        AppContext.mainFrame.reloadRequirementTree();
        AppContext.mainFrame.reloadSpecificationTree();
    }

    /**SQL error
     */
    private void showSqlError() {
        CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
