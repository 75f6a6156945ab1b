/*
 * Wraps a TreeTablePanel built from the given root and tables, with only type code 3 in its filter
 * list. The panel is its own TreeProvider: it allows multiple selection and ignores setSelectable.
 * getPanel hands the Swing panel to the owner.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class ReadOnlyNodePanel implements TreeProvider {
	private final TreeTablePanel panelView;

	final CreateDefectPanel4 owner;


    public ReadOnlyNodePanel(CreateDefectPanel4 owner, FilterableTreeNode root,
	    Hashtable stats, Hashtable labels) {
		this.owner = owner;

		panelView = new TreeTablePanel(this);
		Vector treeObjectTypesElementToBeFiltered = new Vector();
		treeObjectTypesElementToBeFiltered.add(Short.valueOf((short) 3));
		panelView.buildTree((short) 4, 
						treeObjectTypesElementToBeFiltered, 
						root, stats, labels);
	}

	public JPanel getPanel() {
		return panelView.getTreePanel();
	}

	@Override
	public NodeTree getModel() {
		return panelView;
	}

	@Override
	public boolean isSingleSelection() {
		return false;
	}

	@Override
	public void setSelectable(boolean selectable) {
	}
	
}
