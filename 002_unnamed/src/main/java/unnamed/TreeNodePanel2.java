/*
 * Wraps a StatsTreePanel built with value 3 from a given tree for a CreateDefectPanel6 owner,
 * allowing multiple selection.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreeNodePanel2 implements TreeProvider {
	private final StatsTreePanel treeView;
	final CreateDefectPanel6 owner;

	public TreeNodePanel2(CreateDefectPanel6 owner, FilterableTreeNode newTree, Hashtable nodesByKey, Hashtable subNodesByKey) {
		this.owner = owner;
		treeView = new StatsTreePanel(this);
		treeView.buildTree((short) 3, newTree, nodesByKey, subNodesByKey);
		// call the expandAll()
		if (nodesByKey.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			treeView.expandAll();
		}
	}

	public JPanel getPanel() {
		return treeView.getPanel();
	}

	@Override
	public NodeTree getModel() {
		return treeView;
	}

	@Override
	public boolean isSingleSelection() {
		return false;
	}

	@Override
	public void setSelectable(boolean b) {
	}

}
