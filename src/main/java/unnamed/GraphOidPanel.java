/*
 * Sub-panel for viewing and editing a graph element's list of oid children in a DOM tree. It shows
 * a form with the graph name, a toolbar only when editable, and a table whose rows are built from
 * the oid children through a fixed two-column presentation template. addOid and removeOids change
 * graphNode directly and then rebuild the table, which replaces the table panel and re-attaches
 * its selection listener. toXml reads the name from the form and the oids from graphNode to
 * produce a feature element.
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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GraphOidPanel extends NodeSubPanel implements AppConstants, IConstants {
    /**
     * Built once when the class is first loaded, so AppContext.translator must already be set by
     * then. The two read-only columns show each oid child's id and name attributes.
     */
    static final String PRESENTATION_XML =
        "<Presentation>" +
            "<Type name=\"oid\" nodeName=\"oid\" detailsEnabled=\"false\">" +
                "<Column name=\"" + AppContext.translator.getTerm("label.Oid") + "\" preferedSize=\"400\" " +
                    " minimumSize=\"20\" " +
                    " maximumSize=\"2000\" " +
                    " readOnly=\"true\" " +
                    "sourceAttribute=\"id\" " +
                    "  type=\"string\">" +
                "</Column>" +
                "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"90\" " +
                    "  minimumSize=\"20\" " +
                    " maximumSize=\"500\" " +
                    "  readOnly=\"true\" " +
                    "sourceAttribute=\"name\" " +
                    " type=\"string\">" +
                "</Column>" +
            "</Type>" +
        "</Presentation>";

    /**
     * Stays null unless the panel is editable.
     */
    ToolbarPanel toolbar;

    private ListPanel tablePanel;
    private final Form graphForm;

    private final JPanel formPanel;
    private final boolean editable;
    private final Node graphNode;
    private final Node oidTemplate;

    public GraphOidPanel(BaseNodePanel parent, Node graphNode, String graphName, boolean editable) {
        super(parent);
        this.graphNode = graphNode;
        this.editable = editable;

        CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");

        if (editable) {
            long[] buttonBar = new long[17];
            buttonBar[14] += 8 << 9;
            buttonBar[14] += 8 << 10;
            toolbar = new ToolbarPanel(this, buttonBar);
        }

        // If graphNode has no graphName attribute, getNamedItem returns null and the resulting
        // exception is swallowed, so the name field starts empty.
        String name = "";
        try {
            name = graphNode.getAttributes().getNamedItem("graphName").getNodeValue();
        } catch (Exception e) {}

        Node graphNodeMeta = CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
            "<form>" +
                "<formItem " +
                    "type=\"string\" " +
                    "id=\"" + 0 + "\" " +
                    "name=\"" + AppContext.translator.getTerm("label.Graph_name") + "\" " +
                    "value=\"" + CTextUtils.escapeAttributeString(name) + "\" " +
                    "readOnly=\"" + (editable == false) + "\" " +
                    "mandatory=\"true\"" +
                "/>" +
            "</form>").getFirstChild();
        // The graph name is form item id 0, the id that toXml reads back.
        graphForm = new Form(getNodePanel(), null, graphNodeMeta);
        // A preferred width of 1 lets the BorderLayout north slot stretch the form across the
        // panel, while its height is held at 42 pixels.
        graphForm.getMainPanel().setPreferredSize(new Dimension(1, 42));

        formPanel = new JPanel(new BorderLayout());
        formPanel.add(graphForm.getMainPanel(), BorderLayout.NORTH);
        if (editable) {
            formPanel.add(toolbar.getToolBar(), BorderLayout.CENTER);
        }

        oidTemplate = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML).getFirstChild();
        // The table reads its rows from graphNode's children using the oid template.
        tablePanel = new ListPanel(parent, null, oidTemplate, graphNode);

        tablePanel.getTable().getTable().getSelectionModel().addListSelectionListener(
            new PaneSelectionListener(this)
        );

        panel = new JPanel(new BorderLayout());
        panel.add(formPanel,           BorderLayout.NORTH);
        panel.add(tablePanel.getPanel(), BorderLayout.CENTER);
    }

    public ListPanel getTablePanel() {
        return tablePanel;
    }

    //<editor-fold defaultstate="collapsed" desc=" Operations on nodes ">
    public void addOid(String id, String name) {
        // The element is created in graphNode's own document, because DOM refuses to append a node
        // owned by another document.
        Element newNode = graphNode.getOwnerDocument().createElement("oid");
        newNode.setAttribute("id", id);
        newNode.setAttribute("name", name);
        graphNode.appendChild(newNode);

        rebuildTable();

        // rebuildTable has already selected row 0; this moves the selection to the last row,
        // matching the element just appended at the end of graphNode.
        int newRow = tablePanel.getTable().getTable().getRowCount();
        tablePanel.getTable().getTable().setRowSelectionInterval(newRow - 1, newRow - 1);
    }

    public void removeOids(Vector oidIds) {
        // Every oid whose id attribute equals any string in oidIds is removed, so several oids
        // sharing an id all go. Each oid child must carry an id attribute.
        NodeList oids = CXmlDocumentFactory.getNodeObjListFromXPath(graphNode, "oid");
        for (int i = 0; i < oids.getLength(); i++) {
            Node oid = oids.item(i);
            String id = oid.getAttributes().getNamedItem("id").getNodeValue();
            if (oidIds.contains(id)) {
                graphNode.removeChild(oid);
            }
        }

        rebuildTable();
    }
    //</editor-fold>

    private void rebuildTable() {
        // A fresh ListPanel is built from the updated DOM instead of patching the old one, so the
        // selection listener must be added again to its new table.
        tablePanel = new ListPanel(parent, null, oidTemplate, graphNode);

        tablePanel.getTable().getTable().getSelectionModel().addListSelectionListener(
            new PaneSelectionListener(this)
        );

        // The panel is refilled in the same order as in the constructor and revalidated, so Swing
        // lays out the replaced table.
        panel.removeAll();
        panel.add(formPanel, BorderLayout.NORTH);
        panel.add(tablePanel.getPanel(), BorderLayout.CENTER);
        panel.revalidate();

        // With rows, the first one is selected; with none, the ungroup button is disabled when the
        // toolbar has one.
        if (tablePanel.getTable().getTable().getRowCount() > 0) {
            tablePanel.getTable().getTable().setRowSelectionInterval(0, 0);
        }
        else if (toolbar.getUngroupButton() != null) {
            toolbar.getUngroupButton().setEnabled(false);
        }
    }

    public String toXml() {
        // A blank graph name yields null instead of XML.
        if (graphForm.getItemValue(0).length() <= 0) {
            return null;
        }

        StringBuffer xml = new StringBuffer();
        // The name and each oid's attributes are escaped, so quotes or ampersands cannot break the
        // generated attributes. The oids are written in graphNode's child order.
        xml.append("<feature name=\"custom\" graphName=\"" + CTextUtils.escapeAttributeString(graphForm.getItemValue(0)) + "\">");

        NodeList oids = CXmlDocumentFactory.getNodeObjListFromXPath(graphNode, "oid");
        for (int i = 0; i < oids.getLength(); i++) {
            xml.append("<oid id=\"" + CTextUtils.escapeAttributeString(oids.item(i).getAttributes().getNamedItem("id").getNodeValue()) + "\" " +
                "name=\"" + CTextUtils.escapeAttributeString(oids.item(i).getAttributes().getNamedItem("name").getNodeValue()) + "\"/>");
        }

        xml.append("</feature>");

        return xml.toString();
    }
}
