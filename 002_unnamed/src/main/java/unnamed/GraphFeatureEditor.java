/*
 * Edits one graph feature held as a DOM node, showing a form for its graph name, an optional
 * toolbar and a table of its oid child elements. addOid and removeOids change the DOM directly,
 * then call refreshOidList. refreshOidList rebuilds the table from the DOM, replacing the
 * ChartSection and reattaching the selection listener. toXml combines the name currently in the
 * form with the oid children in the DOM to produce the feature's XML.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GraphFeatureEditor extends BasePanel implements IConstants, AppConstants {
    ToolBarPanel optionsPanel;

    private ChartSection oidList;
    private final FormPanel nameForm;
    private final JPanel topPanel;

    private final boolean editable;
    private final Node featureNode;
    private final Node oidTemplate;

    /**
     * This string is built once, when the class is initialised, so AppContext.translator must be
     * ready by then; its two read-only columns show the id and name attributes of each oid
     * element.
     */
    static final String OID_PRESENTATION_XML=
            "<Presentation>"+
                "<Type name=\"oid\" nodeName=\"oid\" detailsEnabled=\"false\">"+
                    "<Column name=\""+AppContext.translator.getTerm("label.Oid")+"\" preferedSize=\"400\"  minimumSize=\"20\"  maximumSize=\"2000\"  readOnly=\"true\" sourceAttribute=\"id\"   type=\"string\"></Column>"+
                    "<Column name=\""+AppContext.translator.getTerm("label.Name")+"\" preferedSize=\"90\"   minimumSize=\"20\"  maximumSize=\"500\"   readOnly=\"true\" sourceAttribute=\"name\"  type=\"string\"></Column>"+
                "</Type>"+
            "</Presentation>";

    public GraphFeatureEditor(final BasePanel2 parent,final Node wlNode,final String name,final boolean editable)
    {
        super(parent);
        this.featureNode=wlNode;
        this.editable=editable;
        
        CTraceUtils.trace((short)3,true,"[disp attach   ]  ","disp panel list constructed");

        if(editable)
        {
            // Seventeen zeroed flags, with only index 14 (17-3) set, to 4096|8192, which is 12288;
            // the toolbar exists only when editable is true.
            final long toolbarFlags[]=new long[17];
            toolbarFlags[17-3]+=4096L|8192L;
            optionsPanel=new ToolBarPanel(this,toolbarFlags);
        }
        String graphName="";
        // If the graphName attribute is missing, getNamedItem returns null and the exception that
        // follows is swallowed, so the name stays empty.
        try
        {
            graphName=featureNode.getAttributes().getNamedItem("graphName").getNodeValue();
        }
        catch(Exception e) {}
        // A form with one item: item id 0 holds the escaped graph name, is read-only when the
        // editor is not editable, and is the item that toXml reads back.
        final Document nameFormDoc=CXmlDocumentFactory.createXMLDoc(
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+"<form>"+
            "<formItem type=\"string\" id=\""+0+"\" name=\""+AppContext.translator.getTerm("label.Graph_name")+"\" value=\""+CTextUtils.escapeAttributeString(graphName)+"\" readOnly=\""+(!editable)+"\" mandatory=\"true\"/>"+
            "</form>");
        final Node nameFormNode=nameFormDoc.getFirstChild();
        nameForm=new FormPanel(getParent2(),null,nameFormNode);
        // Under BorderLayout.NORTH only the preferred height of 42 counts; the width of 1 is
        // stretched to the panel's width.
        nameForm.getRootPanel().setPreferredSize(new Dimension(1,42));

        topPanel=new JPanel(new BorderLayout());

        topPanel.add(nameForm.getRootPanel(),BorderLayout.NORTH);
        if(editable)
            topPanel.add(optionsPanel.getToolBar(),BorderLayout.CENTER);

        // The template is parsed once here and reused by refreshOidList for each rebuilt table.
        oidTemplate=CXmlDocumentFactory.createXMLDoc(OID_PRESENTATION_XML).getFirstChild();
        oidList=new ChartSection(parent,null,oidTemplate,wlNode);
        oidList.getTablePanel().getTable().getSelectionModel().addListSelectionListener(new OwnerSelectionListener(this));
        
        panel=new JPanel(new BorderLayout());

        panel.add(topPanel,BorderLayout.NORTH);
        panel.add(oidList.getView(),BorderLayout.CENTER);
    }

    public ChartSection getOidList()
    { return oidList; }

    public void addOid(final String oid,final String name)
    {
        // The element is created by the feature node's own document, because appendChild needs a
        // node from that document.
        final Document doc=featureNode.getOwnerDocument();
        final Element oidElem=doc.createElement("oid");
        oidElem.setAttribute("id",oid);
        oidElem.setAttribute("name",name);
        featureNode.appendChild(oidElem);
        refreshOidList();
        // After the rebuild, the last row of the new table is selected.
        final int newRowIdx=oidList.getTablePanel().getTable().getRowCount()-1;
        oidList.getTablePanel().getTable().setRowSelectionInterval(newRowIdx,newRowIdx);
    }

    public void removeOids(final Vector oids)
    {
        // Each oid child whose id appears in the Vector is removed, with contains comparing by
        // equals against the id strings; every oid child must carry an id attribute.
        final NodeList oidsToDel=CXmlDocumentFactory.getNodeObjListFromXPath(featureNode,"oid");
        for(int n=0;n<oidsToDel.getLength();n++)
        {
            final Node child=oidsToDel.item(n);
            final String oid=child.getAttributes().getNamedItem("id").getNodeValue();
            if(oids.contains(oid))
                featureNode.removeChild(child);
        }
        refreshOidList();
    }

    /**
     * Discards the old ChartSection and builds a new one from featureNode, so any reference taken
     * from getOidList before a change points to the old table.
     */
    private void refreshOidList()
    {
        oidList=new ChartSection(this.parent,null,oidTemplate,featureNode);
        oidList.getTablePanel().getTable().getSelectionModel().addListSelectionListener(new OwnerSelectionListener(GraphFeatureEditor.this));
        
        // removeAll also drops topPanel, so it is added back before the new table view, and
        // revalidate then lays the panel out again.
        panel.removeAll();
        panel.add(topPanel,BorderLayout.NORTH);
        panel.add(oidList.getView(),BorderLayout.CENTER);

        panel.revalidate();
        // If the table has rows, the first one is selected; if it has none, the toolbar's zoom
        // reset button, when present, is disabled.
        if(oidList.getTablePanel().getTable().getRowCount()>0)
            oidList.getTablePanel().getTable().setRowSelectionInterval(0,0);
        else if(optionsPanel.getZoomResetButton()!=null)
            optionsPanel.getZoomResetButton().setEnabled(false);
    }

    public String toXml()
    {
        // Returns null when the graph name, which the form marks mandatory, is empty.
        if(nameForm.getItemValue(0).length()<=0)
            return null;
        final StringBuffer xml=new StringBuffer();
        // The name attribute is always "custom"; for example, the graph name Load with one oid of
        // id 1.2 named cpu, values needing no escaping, gives <feature name="custom"
        // graphName="Load"><oid id="1.2" name="cpu"/></feature>.
        xml.append("<feature name=\"custom\" graphName=\""+CTextUtils.escapeAttributeString(nameForm.getItemValue(0))+"\">");
        final NodeList oids=CXmlDocumentFactory.getNodeObjListFromXPath(featureNode,"oid");
        for(int n=0;n<oids.getLength();n++)
        {
            xml.append("<oid id=\""+CTextUtils.escapeAttributeString(oids.item(n).getAttributes().getNamedItem("id").getNodeValue())+"\" "+
                   "name=\""+CTextUtils.escapeAttributeString(oids.item(n).getAttributes().getNamedItem("name").getNodeValue())+"\"/>");
        }
        xml.append("</feature>");
        return xml.toString();
    }
}
