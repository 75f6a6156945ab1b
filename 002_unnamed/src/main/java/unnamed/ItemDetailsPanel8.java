/*
 * Shows the details of one item of a test node in two read-only tabs, Details and Scope, beneath a
 * header label built from the node's TestNodeData2. Each tab is built the same way: XML for the
 * node id and item id is fetched from the database, marked read-only by XmlFormCodec, parsed, and
 * handed as a root node to its form panel.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class ItemDetailsPanel8 extends BasePanel2 {
    
    private final TestNodeData2 node5;
    private final JTabbedPane tabs;
    private TestDetailPanel detailsPanel;
    private ScopeFormPanel scopePanel;
    private final int itemId;
    
    public ItemDetailsPanel8(final FilterableTreeNode node,final int itemId)
    {
        super(node);
        this.itemId=itemId;
        panel=new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        // node5 must be set before buildTabs runs, since both tab builders read its id.
        node5=(TestNodeData2)node.getUserObject();
        extraPanel=new HeaderLabel(node5);
        tabs=buildTabs(node);
        panel.add(extraPanel.asLabel(),BorderLayout.NORTH);
        panel.add(tabs,BorderLayout.CENTER);
    }

    private JTabbedPane buildTabs(final FilterableTreeNode node)
    {
        final JTabbedPane pane=new JTabbedPane();
        pane.setBorder(AppContext.tabBorder);

        // Each tab's tooltip is built from the same translator key combined with a second term
        // naming what the tab shows.
        pane.addTab(AppContext.translator.getTerm("label.Details"),null,
                    buildDetailsView().getView(),
                    AppContext.translator.getTerm("tooltip.item._get","label.some_details")
                    );
        pane.addTab(AppContext.translator.getTerm("label.Scope"),null,
                    buildScopeView().getView(),
                    AppContext.translator.getTerm("tooltip.item._get","label.the_scope")
                    );
        return pane;
    }
    
    private TestDetailPanel buildDetailsView()
    {
        // Both ids are passed as strings, and the XML is made read-only before it is parsed.
        final String source=DatabaseFactory.getInstance().getItemDetailsXml(""+node5.getId(),""+itemId);
        final Node wlNode=CXmlDocumentFactory.createXMLDoc(XmlFormCodec.makeReadOnly(source)).getFirstChild();
        detailsPanel=new TestDetailPanel(this,null,wlNode,false);
        return detailsPanel;
    }
    
    private ScopeFormPanel buildScopeView()
    {
        // The same fetch, read-only and parse steps as the details tab, applied to the scope XML.
        final String source=DatabaseFactory.getInstance().getItemScopeXml(""+node5.getId(),""+itemId);
        final Node scopeNode=CXmlDocumentFactory.createXMLDoc(
                                XmlFormCodec.makeReadOnly(source))
                             .getFirstChild();
        scopePanel=new ScopeFormPanel(this,null,scopeNode,false);
        return scopePanel;
    }

}
