/*
 * Builds a read-only folder tree. The constructor loads folders, folder rights and folder names
 * from the session manager into AppContext, then has its AgentTreeFactory build the tree from
 * those three values with type 0. getPanel and getTree both expose that factory. setEditable
 * ignores its argument, and isEditable always returns false.
 */
package unnamed;

import javax.swing.JPanel;

/**
 * <p>Overview: panel holding the folder tree</p>
 */

public class ComponentHolderPanel extends NodeBase implements AppConstants, TreeView {

  protected AgentTreeFactory panel2 = new AgentTreeFactory(this);
  final MainFrame ownerFrame;

  public ComponentHolderPanel(MainFrame owner, int objectType) {
    super(owner, objectType);
    ownerFrame = owner;
    // The three AppContext setters must run before buildTree, because buildTree reads the values
    // back through the matching getters.
    AppContext.setFolders(ServiceRegistry.getSessionManager().buildDashboardTree());
    AppContext.setFolderRights(ServiceRegistry.getSessionManager().getType16Nodes());
    AppContext.setFolderNames(ServiceRegistry.getSessionManager().getType16Search());
    panel2.buildTree((short) 0,
                     AppContext.getFolders(),
                     AppContext.getFolderRights(),
                     AppContext.getFolderNames());
  }

  public JPanel getPanel() {
    return panel2.getPanel();
  }


  @Override
  public BaseTreePanel getTree() {
    return panel2;
  }
 @Override
 public boolean isEditable () {
   return false;
 }
 @Override
 public void setEditable (boolean editable) {
 }



}
