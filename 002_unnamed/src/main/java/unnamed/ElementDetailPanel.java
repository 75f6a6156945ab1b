package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This class displays the detailed information of
 * the selected specification element.
 */
public class ElementDetailPanel
  extends BasePanel2 {

  //----------------------------------------
  //                              private data
  //----------------------------------------

  private final SpecificationNode element;
  private final int index;

  private SpecificationDetailPanel nodeView;

  //----------------------------------------
  //                              constructor(s)
  //----------------------------------------

  /**
   * @param rev node holding the specification element
   * @param index index of the element data to retrieve
   */
  public ElementDetailPanel(TreeNode2 rev,
                                int index) {

    // rev must carry a SpecificationNode as its user object.
    super(rev);
    this.index = index;

    // Prepare the dialog panel
    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    this.panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Extract the data
    this.element = (SpecificationNode) rev.getUserObject();

    // The header needs the element extracted just above. createNodeView() also reads element and
    // index, so both must be set first.
    this.extraPanel = new HeaderLabel(this.element);

    // Create the view for the selected node
    this.nodeView = this.createNodeView();

    // Construct the panel
    this.panel.add(this.extraPanel.asLabel(),
                   BorderLayout.NORTH);
    this.panel.add(this.nodeView.getPanel(),
                   BorderLayout.CENTER);
  }

  /**
   * Loads the data for this element id and index, passing both as strings. It assigns nodeView
   * itself as well as returning it.
   */
  private SpecificationDetailPanel createNodeView() {

    // Retrieving the element data
    Node element = ServiceLocator.getDatabaseService().getElementNode("" + this.element.getId(), "" + this.index);

    // Create the panel
    this.nodeView = new SpecificationDetailPanel(this,
                                                 null,
                                                 element,
                                                 false);

    return this.nodeView;
  }
}
