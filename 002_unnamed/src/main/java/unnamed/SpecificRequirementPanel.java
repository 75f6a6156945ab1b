/*
 * Builds a panel holding a CoverageTreePanel in which the objects listed in an XML config are
 * preselected, with a ControlBar below it. The constructor reads each object id, keeps every id in
 * selectedIds, and marks the matching tree nodes as selected. submit takes the type-4 ids now in
 * the tree and checks them through the user service, then records an event. In Integrated mode it
 * also applies each id that was added and removes each dropped id that has no references. It then
 * refreshes the tree and clears the caches.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class SpecificRequirementPanel.
 */
public class SpecificRequirementPanel extends BasePanel implements SelectedCountProvider, AppConstants, ProjectContext {
	protected CoverageTreePanel treeView;
	
	/**
	 * Returned by isSingleSelection and set through setSelectable.
	 */
	private boolean showingSelectedOnly;

	private FilterableTreeNode selectedNode;

	/** Vector. */
	private final Vector selectedIds;
	
	/** int. */
	private int objectCount;
	
	/**
	 * <b>Constructeur de la classe <code>SpecificRequirementPanel</code>.</b>
	 */
	public SpecificRequirementPanel(BasePanel2 parent, String title, FilterableTreeNode profileTree, Node config, Hashtable pluginsById, Hashtable metaPluginsById) {
		super(parent);
		
		showingSelectedOnly = false;
		
		objectCount = 0;
		
		CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "disp panel list constructed");

		ControlBar controls = new ControlBar(0L + 1L + 2L, this);

		treeView = new CoverageTreePanel(this);
		treeView.buildTree((short) 3, profileTree, pluginsById, metaPluginsById);

		Vector nodeList = new Vector();
		selectedIds = new Vector();
		// Each object element must carry an integer id attribute; a missing attribute or a
		// non-numeric value throws an exception here.
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(config, "object");

		// Counts every object element, including those with no node in the tree; getSelectedCount
		// reports this number.
		objectCount = nl.getLength();
		for (int i = 0; i < objectCount; i++) {
			NamedNodeMap attributes = nl.item(i).getAttributes();
			int nid = Integer.parseInt(attributes.getNamedItem("id").getNodeValue());
			
			// The id is converted to the tree's key form for type 4 before the lookup; ids with no
			// node are still kept in selectedIds.
			String id = PlanningTreeNode.uniqueIdOf((short) 4, nid);

			selectedIds.add(nid);
			
			FilterableTreeNode node = (FilterableTreeNode) treeView.getNodesByKey().get(id);
			if (node != null) {
				nodeList.add(node);
			}
		}

		// Only the nodes found in the tree are marked as selected, and the select check box is
		// ticked to match.
		treeView.setSelectedNodes(nodeList, (short) 2);
		treeView.getButtonPanel().getSelectCheckBox().setSelected(true);

		// update tree rendering with respect to selected nodes
		DialogActions.refreshTree((TreeProvider) this, true);

		// if fewer nodes selected than the auto-expand limit, expand every node (brut force)
		if (nodeList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			// Expansion is skipped once the number of selected nodes reaches the configured
			// maximum.
			treeView.expandSelectedNodes();
		}
		
		// The tree fills the center and the control bar's buttons sit below it.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.sectionBorder);
		panel.add(treeView.getContentPanel(), BorderLayout.CENTER);
		panel.add(controls.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	@Override
	public boolean isSingleSelection() {
		return showingSelectedOnly;
	}
	
	@Override
	public NodeTree getModel() {
		return treeView;
	}
	
	@Override
	public FilterableTreeNode getModel2() {
		return selectedNode;
	}
	
	@Override
	public int getSelectedCount() {
		return objectCount;
	}
	
	@Override
	public void setSelectable(boolean b) {
		CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "setting showing only selected nodes to "+b+"...");
		
		showingSelectedOnly = b;
	}
	
	@Override
	public void setModel(FilterableTreeNode b) {
		selectedNode = b;
	}

	@Override
	public void close() {
		CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "cancel pressed");
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp spec req ]  ", "submit pressed");
		
		// The parent's selected node must hold a PlanningTreeNode; its id is the key used for the
		// count check, the event and nothing else here.
		int testId = ((PlanningTreeNode) parent.getSelectedNodes().getUserObject()).getId();

		Vector list = treeView.getIdsOfType((short) 4);

		// sanity check
		if (ServiceLocator.getUserService().countMatching(list, ""+testId) == list.size()) {
			Calendar c = Calendar.getInstance();
			
			// record event in statistics
			ServiceLocator.getUserService().recordEvent("5", ""+testId, CCalendarUtils.calendarToString(c), ""+AppContext.currentUserId, "30", "");
		
			// are we operating in Integrated mode ?
			if (AppContext.requirementConfig.getRequirementSelection().equals("Integrated")) {
				// insert requirement if needed
				for (Iterator iter = list.iterator(); iter.hasNext(); ) {
					// Ids selected now but absent from the initial set are applied as additions;
					// contains autoboxes reqId to match the Integers stored by the constructor.
					int reqId = ((Integer) iter.next()).intValue();
					
					if (!selectedIds.contains(reqId)) {
						// apply SR in integrated mode
						RequirementUtils.applyRequirementUpdate(parent, panel, reqId, true);
					}
				}
				
				// clean old requirements if needed (do not touch requirements which have a coverage)
				for (Iterator iter = selectedIds.iterator(); iter.hasNext(); ) {
					// Initial ids no longer selected are removed only when the database service
					// reports a reference count of exactly "0".
					int reqId = ((Integer) iter.next()).intValue();
					
					if (!list.contains(reqId) && ServiceLocator.getDatabaseService().getReferenceCount(""+reqId).equals("0")) {
						// apply SR in integrated mode
						RequirementUtils.applyRequirementUpdate(parent, panel, reqId, false);
					}
				}
			}
			
			// The refresh follows the current state of the select check box rather than forcing it
			// on.
			DialogActions.refreshTree((TreeProvider) this, treeView.getButtonPanel().getSelectCheckBox().isSelected());
			
			// flush caches
			AppContext.cacheManager.clearLists();
			// The cache groups are cleared only after a successful submit; the error path leaves
			// them intact.
			AppContext.cacheManager.clearMaps();
			AppContext.cacheManager.clearTrees();
			AppContext.cacheManager.clearSelections();
		} else {
			// error message
			showSqlError();
		}
	}
	
	private void showSqlError() {
		CUtils.showErrorMessage(
				panel,
				AppContext.dictionary.getTerm("error.title.Sql_error"), 
				AppContext.dictionary.getTerm("error.content.Sql_error"), 
				AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 
				0);
	}
}
