/*
 * Builds a node panel with a header label on top and a tabbed pane of two forms below, for a node
 * whose user object is a TestNodeData. Each form's XML is fetched from the user DAO by the item's
 * id and the itemId passed in, both turned into strings. It is passed through
 * XmlObjectCodec.markReadOnly and parsed, and its first node is handed to a new TestFormPanel
 * owned by this panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ItemTabsPanel extends BaseNodePanel 
{
  //instance variables:
  //-----------------------   
  private final TestNodeData    item;
  private final JTabbedPane     tabs;
  
  private TestFormPanel          detailsView;
  private TestFormPanel         scopeView;
  private final int             itemId;
    
  public ItemTabsPanel(SearchTreeNode node,int itemId)
  { super(node); 
    this.itemId = itemId;
    corePanel         = new JPanel();
    corePanel.setLayout(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    // Must be set before createTabs, whose views read item.getId(); a user object of another type
    // raises ClassCastException here.
    item = (TestNodeData)node.getUserObject();
    treeTable   = new HeaderLabel(item);
    tabs        = createTabs(node);

    // The header label goes to NORTH and the tabs fill CENTER, inside the 4-pixel empty border.
    corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
    corePanel.add(tabs, BorderLayout.CENTER);
  }

  /** Creates the details and scope tabs. */
  private JTabbedPane createTabs(SearchTreeNode node)
  {
    JTabbedPane tabbedPane = new JTabbedPane();

    tabbedPane.setBorder(AppContext.tabsBorder);

    // Tab titles and tooltips come from the translator; both tooltips share one key and differ
    // only in their argument.
    tabbedPane.addTab(AppContext.translator.getTerm("label.Details"), null, createDetailsView().getPanel(),
                      AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Scope"), null, createScopeView().getPanel(),
                      AppContext.translator.getTerm("tooltip.item._get", "label.the_scope"));
    return tabbedPane;
  }

  private TestFormPanel createDetailsView()
  {
    Document document = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.markReadOnly(ServiceRegistry.getUserDao().getDetailsXml(""+item.getId(), ""+itemId)));
   
    Node xmlData  = document.getFirstChild();
    detailsView = new TestFormPanel(this, null, xmlData, false);

    return detailsView;
  }

  private TestFormPanel createScopeView()
  {
    Document document = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.markReadOnly(ServiceRegistry.getUserDao().getScopeXml(""+item.getId(), ""+itemId)));
    
    Node xmlData  = document.getFirstChild();
    scopeView = new TestFormPanel(this, null, xmlData, false);

    return scopeView;
  }

}
