/*
 * Wraps a TreeFactPanel built from the given root node and render tables, and exposes it as a
 * multi-selection TreeProvider whose model is that tree.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class FilterTreePanel implements TreeProvider {
	private final TreeFactPanel tree;
	final CreateSchedulePanel owner;

	public FilterTreePanel(CreateSchedulePanel owner, FilterableTreeNode rootTreeNode, Hashtable rowRenderData, Hashtable cellRenderData) {
		Vector nodeTypes;

		this.owner = owner;
		// The tree receives this provider before buildTree runs, so the provider is in place while
		// the tree is built.
		tree = new TreeFactPanel(this);

		nodeTypes = new Vector();
		nodeTypes.add(Short.valueOf((short)24));
		tree.buildTree((short)7, nodeTypes, 
				rootTreeNode, 
				rowRenderData, cellRenderData);

		// expand all nodes if it does not carry more nodes than the value
		// set in the preferences of the application
		if ((Utilities.enableLocalAgent(tree) == false) && (rowRenderData.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded())) {
			tree.expandAll();
		}
	}


	public JPanel getPanel() {
		return tree.getPanel();
	}
	
	@Override
	public NodeTree getModel() {
		return tree;
	}
	
	@Override
	public boolean isSingleSelection() {
		// Multi-selection is fixed.
		return false;
	}
	
	/**
	 * Selectability cannot be changed; the call is ignored.
	 */
	@Override
	public void setSelectable(boolean isSelectable) {
	}
}
