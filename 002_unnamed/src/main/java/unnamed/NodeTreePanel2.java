/*
 * Wraps a StatsTreePanel built from a source root and two lookup tables, with node type 6 as the
 * tree's first argument and only type 12 children selectable. It always allows several nodes to be
 * selected, and setSelectable has no effect.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class NodeTreePanel2 implements TreeProvider {

  private final StatsTreePanel tree ;
  
  final CreateTestPanel owner;

  public NodeTreePanel2( CreateTestPanel owner, FilterableTreeNode sourceRoot, Hashtable perTable, Hashtable perId ) {
    this.owner = owner ;

    tree               = new StatsTreePanel( this ) ;
    Vector selectableChildren = new Vector() ;
    // The only selectable node type, passed to buildTree as a one-element list.
    selectableChildren.add( Short.valueOf( (short) 12 ) ) ;

    tree.buildTree( (short) 6, selectableChildren, sourceRoot, perTable, perId ) ;
  }

  public JPanel getPanel() {
    return tree.getPanel() ;
  }

  @Override
  public NodeTree getModel() {
    return tree ;
  }

  @Override
  public boolean isSingleSelection() {
    return false ;
  }

  @Override
  public void setSelectable( boolean showSelectable ) {
    ;
  }
}
