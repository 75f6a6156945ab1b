/*
 * Shows a tree, built from a root node and two hashtables, inside a bordered panel and acts as the
 * TreeProvider for that tree. The constructor builds the coverage tree first. It then expands
 * every node when the table is small enough, and finally wraps the tree in the panel. getModel
 * hands back that same tree panel, and selection is always multiple.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

public class SpecDisplayPanel
	extends BasePanel
		implements TreeProvider
			  	  ,AppConstants
{
  protected CoverageTreePanel treePanel;

  public SpecDisplayPanel( BasePanel2 pListener
                         , String pTitle
                         , FilterableTreeNode pRootNode
                         , Hashtable listeWCR
                         , Hashtable anaMap )
  {
    super(pListener);

    CTraceUtils.trace( (short) 3, true, "[disp req spec ]  ", "disp panel list constructed");

    // Create tree components
    treePanel = new CoverageTreePanel(this);
    // The short 8 goes straight to buildTree. listeWCR must not be null, because its size is read
    // right after to decide on auto-expansion.
    treePanel.buildTree((short) 8, pRootNode, listeWCR, anaMap);
    
    // expand all nodes if number is small enough
    if(listeWCR.size()<AppContext.ba.getMaxNumberSelectedNodesAutoExpanded()) treePanel.expandAll();

    // Create panel
    panel = new JPanel(new BorderLayout());

    panel.setBorder(AppContext.cG);
    panel.add(treePanel.getPanel(),BorderLayout.CENTER);
  }

  @Override
  public boolean isSingleSelection()
  {
    // Force multi selection
    return false;
  }
  
  @Override
  public NodeTree getModel()
  {
    return treePanel;
  }

  @Override
  public void setSelectable(boolean isSelectable)
  {
    CTraceUtils.trace( (short) 3, true, "[disp req spec ]  ", "setting showing only selected nodes to "+isSelectable+"...");
  }
}
