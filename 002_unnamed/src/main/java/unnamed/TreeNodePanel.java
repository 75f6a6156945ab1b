package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class TreeNodePanel implements TreeProvider {

	private final StatsTreePanel controller;

	final CreateDefectPanel6 owner;

	public TreeNodePanel(final CreateDefectPanel6 createDefectPanel, final TreeNode2 root,
			final Hashtable nodesByKey, final Hashtable nodesByIndex) {

		this.owner = createDefectPanel;
		// create & initialise the tree, then expand all selected nodes
		controller = new StatsTreePanel(this);
		controller.buildTree((short) 3, root,
				nodesByKey, nodesByIndex);

		// expand root if it would not override any subnode
		if (nodesByKey.size() < AppContext.settings
				.getMaxNumberSelectedNodesAutoExpanded()) {
			controller.expandRoot();
		}

	}

	// ///////////////////
	// TREE INTERFACE //
	// ///////////////////

	public JPanel getPanel() {
		return controller.getPanel();
	}

	@Override
	public NodeTree getModel() {
		return controller;
	}

	@Override
	public boolean isSingleSelection() {
		return false;
	}

	@Override
	public void setSelectable(final boolean state) {
		return;
	}
}
