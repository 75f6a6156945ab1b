/*
 * TreeProvider that also gives access to its selected node and a display component, and takes
 * setters for selection, status, title and editability.
 */
package unnamed;

import java.awt.Component;

public interface TreePanelView extends TreeProvider {

  @Override
  public NodeTree getModel();

  public FilterableTreeNode getSelectedNode();

  public Component getPanel2();

  public void setSelectedNode(FilterableTreeNode node);

  public void setStatus(String status);

  public void setTitle(String title);

  public void setEditable(boolean editable);

}
