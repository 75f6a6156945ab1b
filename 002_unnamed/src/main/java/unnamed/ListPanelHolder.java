/*
 * Wraps a TreeTablePanel built from a root node and header and column tables, and offers it to a
 * LinkDefectPanel through the PanelActions interface.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JPanel;

class ListPanelHolder implements PanelActions
{
	private final TreeTablePanel listPanel;
	final LinkDefectPanel owner;

	public ListPanelHolder(LinkDefectPanel owner, TreeNode2 root, Hashtable headers, Hashtable columns)
	{
		this.owner = owner;
		listPanel = new TreeTablePanel(this);
		// The tree is built once here, so the holder is ready for display as soon as it is
		// constructed.
		listPanel.buildTree((short) 1, root, headers, columns);
	}

	public JPanel getPanel()
	{
		return listPanel.getPanel();
	}

	@Override
	public TreeFactory getModel()
	{
		return listPanel;
	}

	@Override
	public boolean isSingleSelection()
	{
		// Multiple rows may be selected at once.
		return false;
	}

	@Override
	public void setSelectable(boolean selectable)
	{

	}

}
