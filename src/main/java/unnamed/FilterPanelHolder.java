package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Surrogate of a tree panel.
 */
class FilterPanelHolder implements TreeView
{
  /**
   * The associated tree panel.
   */
  private final TreeTablePanel panel;
  /**
   * Owning panel, kept for callbacks. This holder is always read-only.
   */
  final CreateExploratorySessionDefectPanel owner;

  /**
   * Constructs a new FilterPanelHolder object.
   */
  public FilterPanelHolder(final CreateExploratorySessionDefectPanel owner,
                           final SearchTreeNode root,
                           final Hashtable tree,
                           final Hashtable table)
  {
	  this.owner=owner;
    // The tree panel receives this holder, so it can reach getTree and the editable flag.
    panel = new TreeTablePanel(this);
    final Vector parents = new Vector();
    parents.add(Short.valueOf((short) 3));
    panel.build((short) 4,
             parents,
             root,
             tree,
             table);
    
  }

  /**
   * Returns the panel of the associated tree.
   *
   * @return a JPanel object
   */
  public JPanel getPanel()
  {
    return panel.getPanel();
  }

  /**
   * Returns the associated tree panel.
   *
   * @return the tree panel
   */
  @Override
  public BaseTreePanel getTree()
  {
    return panel;
  }

  /**
   * Returns if this holder is to be shown as editable.
   *
   * @return a boolean
   */
  @Override
  public boolean isEditable()
  {
    // Always false: setEditable ignores its argument, so the tree is never shown as editable.
    return false;
  }

  /**
   * Sets the editable flag.
   *
   * @param editable a boolean
   */
  @Override
  public void setEditable(final boolean editable)
  {
    ;
  }
}
