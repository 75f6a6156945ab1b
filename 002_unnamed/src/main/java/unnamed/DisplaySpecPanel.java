/*
 * Shows a requirements tree in which the specifications listed in the given XML node start out
 * selected. On submit, it assigns the selected requirement ids to the item of the parent's tree
 * node and resets the campaign tree's interaction flags. The constructor builds the tree from the
 * supplied root and indexes, looks up each specification id as a node key, selects those nodes and
 * applies the panel filter. It expands the whole tree only when few nodes matched.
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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DisplaySpecPanel extends BasePanel implements SelectedCountProvider, AppConstants {
	
	protected SpecTreePanel treePanel;
    /**
     * Set by setSelectable and returned by isSingleSelection.
     */
    private boolean showOnlySelected = false;
    /**
     * Counts the specification elements in the XML, including ids that have no matching node in
     * the tree.
     */
    private int selectedCount = 0;
	
    public DisplaySpecPanel(BasePanel2 parent, String casesName, FilterableTreeNode reqTreeRoot, Node specNode, Hashtable reqTreeNodeIndex, Hashtable reqTreeSubNodesIndex) {
        super(parent);
        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "disp panel list constructed");
        ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);
        treePanel = new SpecTreePanel(this);
        treePanel.buildTree((short) 3, reqTreeRoot, reqTreeNodeIndex, reqTreeSubNodesIndex);
        Vector specReqTreeNodes = new Vector();
        NodeList requirementNodeList = CXmlDocumentFactory.getNodeObjListFromXPath(specNode, "specification");
        selectedCount = requirementNodeList.getLength();
        for (int k = 0; k < selectedCount; k++) {
            // Each id attribute is parsed as an int and combined with type 5 through
            // TestNode.uniqueIdOf to form the key used by getNodesByKey. A missing or non-numeric
            // id throws during construction, while an id with no node is skipped.
            String objectId = TestNode.uniqueIdOf((short) 5, Integer.parseInt(requirementNodeList.item(k).getAttributes().getNamedItem("id").getNodeValue()));
            FilterableTreeNode targetNode = (FilterableTreeNode) treePanel.getNodesByKey().get(objectId);
            if (targetNode != null)
                specReqTreeNodes.add(targetNode);
        }
        treePanel.selectNodes(specReqTreeNodes, (short) 2);
        // The select-all checkbox is ticked and the filter is applied with true, matching the flag
        // that submit later reads from that checkbox.
        treePanel.getButtonPanel().getSelectAllCheckBox().setSelected(true);
        DialogUtils.applyPanelFilter(this, true);
        // Expansion is capped by a setting. With a maximum of 50, for example, 49 matched nodes
        // expand the tree and 50 do not.
        if (specReqTreeNodes.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			treePanel.expandAllFromRoot();
		}
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(treePanel.getPanel(), BorderLayout.CENTER);
        panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
    }
    
    @Override
    public boolean isSingleSelection() {
        return showOnlySelected;
    }

    @Override
    public NodeTree getModel() {
        return treePanel;
    }

    @Override
    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public void setSelectable(boolean flag) {
        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "setting showing only selected nodes to " + flag + "...");
        showOnlySelected = flag;
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "cancel pressed");
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp req spec ]  ", "submit pressed");
        // The user object of the parent's tree node must be a TestNode; its id is the owner to
        // which the selected requirements are assigned.
        int parentId = ((TestNode)parent.getTreeNode().getUserObject()).getId();
        Vector nodeIds = treePanel.collectSelectedIds((short) 5);
        int rowCount = ServiceLocator.getUserService().assignSelectedNodes(nodeIds, parentId+"");
        // Any difference between the rows written and the ids sent is reported as an SQL error and
        // ends submit early. An empty selection passes, since 0 equals 0.
        if (rowCount != nodeIds.size()) {
			showSqlError();
			return;
		}
		// The action "4" is logged and RequirementUtils applies the update only when the
		// requirement-selection preference equals "Integrated". The flag passed tells it whether
		// any row was written.
		if (AppContext.preferences.getRequirementSelection().equals("Integrated")) {
			Calendar date = Calendar.getInstance();
			ServiceLocator.getUserService().insertAction("4", parentId+"", CCalendarUtils.calendarToString(date), AppContext.currentUserId+"", "20", "");
			RequirementUtils.applyRequirementUpdate(parent, panel, parentId, rowCount > 0);
    	}
        // The filter is re-applied from the current checkbox state. The campaign tree is then made
        // non-editable, non-expandable, non-draggable and single-select, and its model is
        // refreshed.
        DialogUtils.applyPanelFilter(this,treePanel.getButtonPanel().getSelectAllCheckBox().isSelected());
        AppContext.campaignTree.setEditable(false);
        AppContext.campaignTree.setExpandable(false);
        AppContext.campaignTree.setDraggable(false);
        AppContext.campaignTree.refreshModel();
        AppContext.campaignTree.setMultiSelect(false);
    }
    
    private void showSqlError() {
		CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
	}
}
