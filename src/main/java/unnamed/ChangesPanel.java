package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Panel which displays the table of changes (date, user, action, additional information) of the node of its parent panel.
 */
public class ChangesPanel extends NodeSubPanel implements IConstants, AppConstants {

    /** XML description of the columns of the changes table. */
    static final String PRESENTATION_XML = "<Presentation>" + "<Type name=\"changes\" nodeName=\"object\" detailsEnabled=\"false\">" +
            "<Column name=\"" + AppContext.translator.getTerm("label.Date") +
            "\" preferedSize=\"130\"  minimumSize=\"10\" maximumSize=\"150\"   readOnly=\"true\" sourceAttribute=\"date\"         type=\"string\">" +
            "</Column>" + "<Column name=\"" + AppContext.translator.getTerm("element.User") +
            "\" preferedSize=\"50\"   minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"user\"         type=\"anchor\"          " +
            "uniqueIdAttribute=\"userUniqueId\"  treeType= \"" + 1 + "\">" + "</Column>" + "<Column name=\"" +
            AppContext.translator.getTerm("label.Action") +
            "\" preferedSize=\"180\"  minimumSize=\"10\" maximumSize=\"2000\"  readOnly=\"true\" sourceAttribute=\"action\"       " +
            "type=\"string\">" + "</Column>" + "<Column name=\"" + AppContext.translator.getTerm("label.Additional_information") +
            "\" preferedSize=\"80\"   minimumSize=\"10\" maximumSize=\"1000\"  readOnly=\"true\" sourceAttribute=\"information\"  " +
            "type=\"string\">" + "</Column>" + "</Type>" + "</Presentation>";

    /** The data of the node of the parent panel. */
    private final TreeNodeData userData;
    /**
     * Table displaying the changes.
     */
    ListPanel tree;
    /** The type given at construction. */
    short type;

    /**
     * Creates a new ChangesPanel object.
     *
     * @param parent the parent panel of this new one
     * @param xmlSource node containing the changes
     * @param type the type of this panel
     */
    public ChangesPanel(BaseNodePanel parent, Node xmlSource, short type) {
        super(parent);

        // The type is only stored; the table below does not use it.
        this.type = type;

        CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");

        // The parent's tree node must hold a TreeNodeData user object, or the cast throws.
        userData = (TreeNodeData) parent.getModel().getUserObject();

        // PRESENTATION_XML is computed once, when the class loads, so its column titles use the
        // dictionary terms of that moment.
        Document xmlDoc = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML);
        // The string starts directly with the Presentation element, so the first child is that
        // element.
        Node typeXmlSource = xmlDoc.getFirstChild();

        // The parent panel, not this one, is given to the table, with null as the second argument.
        tree = new ListPanel(parent, null, typeXmlSource, xmlSource);
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        panel.add(tree.getPanel(), BorderLayout.CENTER);
    }
}
