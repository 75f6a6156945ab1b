package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Panel section with a selection tree view.
 */
class TreeSectionPanel implements TreeProvider {
	private final StatsTreePanel treeView;

	final CreateSchedulePanel owner;

	// builds panel with tree nodes
	public TreeSectionPanel(CreateSchedulePanel owner, TreeNode2 treeRoot, Hashtable nodeHashtable, Hashtable subNodeHashtable) {
		this.owner = owner;

		treeView = new StatsTreePanel(this);
		treeView.buildTree((short) 3, treeRoot, nodeHashtable, subNodeHashtable);
		// automatically expand tree section with selected nodes for small count
		if (nodeHashtable.size() < Application.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			treeView.expandAll();
		}
	}

	public JPanel getPanel() {
	    return treeView.getPanel();
	}

	//--- TreeProvider implementation ---

	@Override
	public NodeTree getModel() { return treeView; }
	/**
	 * Multiple selection is always allowed, and setSelectable is ignored.
	 */
	@Override
	public boolean isSingleSelection() { return false; }
	@Override
	public void setSelectable(boolean multiple) { }
}
