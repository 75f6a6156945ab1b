package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Provide access to Tree in Panel.
 */
class NodePanelHolder implements TreeProvider {
	/** Panel with Tree Part */
	private final TreeFactPanel         treePanel;
	
	/** Owning panel */
	final PanelCreateCampaignSession owner;
	
	
	
	/**
	 * The constructor expects all lists for the tree which are generate from 
	 * selected nodes.
	 */
	public NodePanelHolder(PanelCreateCampaignSession owner, FilterableTreeNode rootNode, Hashtable keys, Hashtable indices) {
		this.owner = owner;
		this.treePanel = new TreeFactPanel(this);
		this.treePanel.buildTree((short) 2, rootNode, keys, indices);
		
		//check size of number of selected nodes - if there are a lot of nodes to be selected skip expand to
		//avoid long loading time
		if (keys.size() < AppContext.treeSettings.getMaxNumberSelectedNodesAutoExpanded()) {
			this.treePanel.expandAll();
		}
	}
	
	
	/*
	 * getter
	 */
	public JPanel getPanel() {
		return this.treePanel.getPanel();
	}
	
	/*
	 * getter
	 */
	@Override
	public NodeTree getModel() {
		// The tree panel itself serves as the model.
		return this.treePanel;
	}
	
	/*
	 * getter
	 */
	@Override
	public boolean isSingleSelection() {
		// Always allows multiple selection.
		return false;
	}
	

	@Override
	public void setSelectable(boolean state) {
		// The requested state is ignored.
		return;
	}
}
