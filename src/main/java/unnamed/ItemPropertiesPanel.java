/*
 * Property view for one tree node and one item: a header label above a tabbed pane with a single
 * Details tab. The details come from the user DAO's item XML for the node's id and the item id.
 * That XML is marked read-only, parsed, and shown through an ExploratorySessionDetailPanel that
 * has this panel as its owner.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class ItemPropertiesPanel extends BaseNodePanel
{
   private final TreeNodeData node;
   private final JTabbedPane  tabs;
   private ExploratorySessionDetailPanel detailsView;
   private final int itemId;

   public ItemPropertiesPanel( SearchTreeNode treeNode, int itemId )
   {
      super( treeNode );
      this.itemId = itemId;

      corePanel = new JPanel();
      corePanel.setLayout( new BorderLayout() );
      corePanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

      node     = (TreeNodeData)treeNode.getUserObject();
      treeTable = new HeaderLabel( node );

      // node must already be set at this point, because building the tabs fetches the details by
      // node's id.
      tabs     = createTabs( treeNode );

      corePanel.add( treeTable.getLabel(), BorderLayout.NORTH );
      corePanel.add( tabs, BorderLayout.CENTER );
   }


   private JTabbedPane createTabs( SearchTreeNode treeNode )
   {
      JTabbedPane tabs = new JTabbedPane();
      tabs.setBorder( AppContext.tabsBorder );

        tabs.addTab(AppContext.translator.getTerm("label.Details"), null,
                createDetailsView().getPanel(),
                AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
               
        return tabs;
   }


    private ExploratorySessionDetailPanel createDetailsView()
    {
    	// The ids are passed as strings. The first child of the parsed document is what the detail
    	// panel receives as its root node.
    	Node item = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.markReadOnly(ServiceRegistry.getUserDao().getItemXml("" + node.getId(), "" + itemId))).getFirstChild();
    	this.detailsView = new ExploratorySessionDetailPanel(this, null, item, false);
    	return this.detailsView;
    }

}
