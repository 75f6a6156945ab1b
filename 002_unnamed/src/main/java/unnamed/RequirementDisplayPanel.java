package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This panel displays a read-only list of requirements
 * together with their coverage data.
 */
public class RequirementDisplayPanel
  extends BasePanel
  implements TreeProvider, AppConstants {

  //----------------------------------------
  //                            protected data
  //----------------------------------------

  protected CoverageTreePanel tree;

  //----------------------------------------
  //                               private data
  //----------------------------------------

  private boolean showOnlySelected = false;

  //----------------------------------------
  //                              constructor(s)
  //----------------------------------------

  /**
   * @param parent panel on which the details will be displayed
   * @param coverageData coverage data keyed by requirement 'id'
   */
  public RequirementDisplayPanel(BasePanel2 parent,
                         String title,
                         TreeNode2 tree,
                         Hashtable childNodes,
                         Hashtable listChildNodes,
                         Hashtable coverageData) {

    super(parent);
    CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ", "disp panel list constructed");

    // Prepare the display / node correspondence
    this.tree = new CoverageTreePanel(this);
    // The node index filled by this build is what the id lookups below rely on.
    this.tree.build((short) 7,
                  tree,
                  childNodes,
                  listChildNodes);

    // Prepare the coverage data
    Hashtable coverage = new Hashtable();
    Vector displayNodes = new Vector();
    TreeNode2 tn;
    String id;
    for (Enumeration e = coverageData.keys(); e.hasMoreElements(); ){
      // Keys of coverageData must be Integer requirement ids.
      int nodeId = (Integer) e.nextElement();
      id = NodeData.uniqueIdOf((short) 4, nodeId);
      tn = (TreeNode2) this.tree.getNodeIndex().get(id);
      // Requirements absent from the tree are skipped, and their coverage data is dropped.
      if (tn != null) {
        // Coverage is re-keyed by tree node so the tree can look it up per node.
        coverage.put(tn, coverageData.get(nodeId));
        displayNodes.add(tn);
      }
    }

    // Statistics are set before selection so the selected nodes already have their coverage.
    this.tree.setCoverageStats(coverage);

    // Preselect the interesting nodes
    this.tree.selectNodes(displayNodes, (short) 2);

    // Work on the toggle & reverse buttons
    this.tree.getButtonPanel().getSelectionToggle().setSelected(true);

    // Apply & trigger
    DialogActions.apply(this, true);

    // Deployement of the branch selection, if asked
    if (displayNodes.size() < Globals.preferences.getMaxNumberSelectedNodesAutoExpanded()) {
      // Expands only when fewer nodes than the preference limit are displayed.
      this.tree.expandSelection();
    }

    // Top panel
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(Globals.panelBorder);
    this.panel.add(this.tree.getMainComponent(),
                      BorderLayout.CENTER);
  }

  @Override
  public boolean isSingleSelection() {

    return this.showOnlySelected;
  }

  @Override
  public NodeTree getModel() {

    return this.tree;
  }

  @Override
  public void setSelectable(boolean value) {

    CTraceUtils.trace((short) 3, true, "[disp req ro   ]  ", "setting showing only selected nodes to " + value + "...");
    // This flag is what isSingleSelection() returns.
    this.showOnlySelected = value;
  }
}
