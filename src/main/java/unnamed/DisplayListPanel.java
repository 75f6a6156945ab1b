package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *	A panel displaying the SUT tree with the chosen SUT selected
 */
public class DisplayListPanel extends NodeSubPanel implements AppConstants, TreeView{

  /**
   *	the tree applied on the top left internal panel
   */
  protected SutTreePanel          treeView;
  
  
  /**
   *	a flag telling whether only the selected nodes are shown
   */
  private boolean                 showOnlySelected = false;

  /**
   *	creates the display list panel
   *	@param   host                a back pointer to the owner panel
   *	@param   trxTable            not used
   *	@param   info                the information on linked objects
   *	@param   chosenRef           the id of the node to choose
   *	@param   nodeTable           a hashtable for quick access to tree nodes
   *	@param   rootTable           a hashtable for quick access to tree roots
   */
  public DisplayListPanel(BaseNodePanel host, String trxTable, SearchTreeNode info, 
          int chosenRef, Hashtable nodeTable, Hashtable rootTable) {
    super(host);
    
	/* builds the top left panel, the corresponding tree and toolbar */
    CTraceUtils.trace((short) 3, true, "[disp sch sut  ]  ", "disp panel list constructed" );
    treeView = new SutTreePanel(this);
    Vector ids = new Vector(); ids.add(Short.valueOf((short) 11));
    // The tree lists only nodes of type 11, the same type used for the lookup key below.
    treeView.initTree((short) 5, ids, info, nodeTable, rootTable);
    
    //chooses the element passed in the args
    String id = TreeNodeData.uniqueIdOf((short) 11, chosenRef);
    // If the node is absent, rt is null and the calls below throw. That is caught, and the tree is
    // shown with nothing chosen.
    SearchTreeNode rt = (SearchTreeNode)treeView.getNodeTable().get(id);
    try {
      ((TreeNodeData)rt.getUserObject()).setChoiceState(true);
      treeView.setChosenNode(rt);
      treeView.expandToNode(rt);
    }
    catch (Exception e) {
      //the node is not available in the tree
      CTraceUtils.trace((short) 2, true, "[disp sch sut  ]  ", "object not visible with current access rights");
    }

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.listBorder);
    panel.add(treeView.getPanel(), BorderLayout.CENTER);
  }

  /**
   *	indicates whether only the selected nodes are shown
   */
  @Override
  public boolean isEditable() { return showOnlySelected; }
  
  /**
   *	returns the tree being displayed
   */
  @Override
  public BaseTreePanel getTree(){ return this.treeView; }

  /**
   * The TreeView editable flag is used here to mean "show only selected nodes". It is only stored
   * and does not refresh the tree.
   */
  @Override
  public void setEditable(boolean show) {
    CTraceUtils.trace((short) 3, true, "[disp sch sut  ]  ", "setting showing only selected nodes to " + show + "..." );
    showOnlySelected = show;
  }
}
