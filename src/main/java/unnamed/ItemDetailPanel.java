/*
 * Shows a header label for a node's SutNodeData above a details panel filled through the user DAO.
 * The node's user object must be a SutNodeData. buildDetailView fetches the details by the item's
 * id and the index passed to the constructor, both turned into strings, so item and index must be
 * set before it runs.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ItemDetailPanel extends BaseNodePanel
{
   private final SutNodeData item;
   private SutDetailsPanel detailView;
   private final int index;

   public ItemDetailPanel( SearchTreeNode node, int idx )
   {
     super(node);
     this.index = idx;

     corePanel = new JPanel();
     corePanel.setLayout(new BorderLayout());
     corePanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
     item = (SutNodeData)node.getUserObject();
     treeTable = new HeaderLabel(item);
     detailView = buildDetailView();

     corePanel.add(treeTable.getLabel(),BorderLayout.NORTH);
     corePanel.add(detailView.getPanel(),BorderLayout.CENTER);
   }

   private SutDetailsPanel buildDetailView()
   {
     // retrieve the details from the database
     String sut_id   = item.getId() + "";
     String item_index = index + "";
     Node root = ServiceRegistry.getUserDao().getSutDetails( sut_id, item_index );
     // GUI Panel:
     detailView = new SutDetailsPanel( this, null, root, false );
     return detailView;
  }
}
