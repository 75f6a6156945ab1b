package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree panel in which objects are shown, with the ones listed in the source XML marked as selected.
 */
class ObjectSelectionPanel2 implements TreeProvider {
  private final TreeFactPanel treeHelper;
  final CopyCampaignSessionPanel2 owner;

  /**
   * Sets up the support necessary to draw the object tree and mark everything already selected.
   */
  public ObjectSelectionPanel2 (CopyCampaignSessionPanel2 owner, FilterableTreeNode header, Hashtable treeMap2TreeMapLookup, Hashtable idMap2TreeMapLookup, Node sourceDoc) {
    // Set up a tree panel for the object and link it to this panel.
    this.owner = owner;
    this.treeHelper = new TreeFactPanel (this);
    this.treeHelper.buildTree ((short) 2, header, treeMap2TreeMapLookup, idMap2TreeMapLookup);
 // Retrieve the objects which must be marked as selected. Get their tree nodes and pass them to the tree panel.
  Vector initialSelection = new Vector ();
    
            // With no source document nothing is preselected, but the toggle and refresh below
            // still run.
            if (sourceDoc != null) {
              NodeList testNodes = CXmlDocumentFactory.getNodeObjListFromXPath (sourceDoc, "object");
              for (int i = 0; i < testNodes.getLength (); i++) {
                // The id attribute must be an integer or parseInt throws. Ids with no matching
                // tree node are skipped.
                String id = TestNode.uniqueIdOf ((short) 24, Integer.parseInt (testNodes.item (i).getAttributes ().getNamedItem ("id").getNodeValue ()));
                FilterableTreeNode match = (FilterableTreeNode) this.treeHelper.getNodeMap ().get (id);
                if (match != null) initialSelection.add (match);
              }
              this.treeHelper.selectNodes (initialSelection, (short) 2);
            }
    // The selection toggle is switched on however many nodes matched.
    this.treeHelper.getButtonPanel ().getSelectionToggle ().setSelected (true);
    DialogActions.refreshTree (this, true);
 
      // Auto-expands only when fewer nodes are selected than the preference limit. With no source
      // document the count is 0.
      if (initialSelection.size () < AppContext.preferences.getMaxNumberSelectedNodesAutoExpanded ())
        this.treeHelper.expandSelected (); // Expand the tree nodes related to the selected nodes.
  
  }

  /**
   * Provide easy access to the panel which is to be added to the main screen.
   */
  public JPanel getPanel () {
    return this.treeHelper.getPanel ();
  }

  /**
   * Give the tree factory panel a model to fill with data.
   */
  @Override
  public NodeTree getModel () {
    return this.treeHelper;
  }

  @Override
  public boolean isSingleSelection () {
    // Always multi-select.
    return false;
  }

  /**
   * This panel does not track selectability, so the call has no effect.
   */
  @Override
  public void setSelectable (boolean selectable) {
    // Dummy
  }
}
