/*
 * Supplies a multi-selection tree for a CreateDefectPanel5 tab. The constructor has a SutTreePanel
 * build a type-1 tree with type-11 roots from the given item and the item and expansion-state
 * maps, and getModel and getPanel both expose that same panel.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class ProjectPropertyTab implements TreeProvider{
	private final SutTreePanel panel;
	final CreateDefectPanel5 owner;

	public ProjectPropertyTab(CreateDefectPanel5 owner, FilterableTreeNode item, Hashtable tree_map_items, Hashtable tree_map_exp_states) {
		super();
		this.owner = owner;
		panel = new SutTreePanel(this);
        Vector rootTypes = new Vector();
        rootTypes.add(Short.valueOf((short) 11));
        panel.buildTree((short) 1, rootTypes, item, tree_map_items, tree_map_exp_states);
 	}

	public JPanel getPanel(){
		return panel.getContentPanel();
	}

/* overriden methods from TreeProvider */
	@Override
	public NodeTree getModel() {	
		return panel;
	}

	@Override
	public boolean isSingleSelection(){
		return false;
	}

	@Override
	public void setSelectable(boolean selectable) {}

}
