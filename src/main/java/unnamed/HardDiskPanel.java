/*
 * Lists and edits the harddisk children of a DOM storage node in a one-column table. The table
 * layout comes from the static presentation XML, parsed once in the constructor into xmlRoot and
 * reused afterwards. Each add or remove edits the DOM, then rebuilds the ListPanel from it. The
 * new list is swapped into the panel, with the optional toolbar kept on top, and a row is
 * reselected. toXml writes the current disks back out as a storage feature element.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HardDiskPanel extends NodeSubPanel
  implements
    AppConstants,
	IConstants
{

    /**
     * Evaluated once when the class loads, so AppContext.translator must be ready by then; the
     * single column reads each harddisk's name attribute.
     */
    static final String presentationXml =
        "<Presentation>" +
        "<Type name=\"harddisk\" nodeName=\"harddisk\" detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.translator.getTerm("label.Name") + "\" preferedSize=\"200\" minimumSize=\"20\" maximumSize=\"3000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\"></Column>" +
        "</Type>" +
        "</Presentation>";

	ToolbarPanel toolbar;
	ListPanel listPanel;
	private final boolean withToolbar;
	private final Node storageNode;
	private final Node xmlRoot;

    public HardDiskPanel(
    	BaseNodePanel parent,
        Node storageNode,
        String presentationXml,
        boolean withToolbar
    )
    {
        super(parent);
        this.storageNode = storageNode;
        this.withToolbar = withToolbar;

        CTraceUtils.trace(
            (short) 3,
            true,
            "[disp attach   ]  ",
            "disp panel list constructed"
        );

        if(withToolbar) {
	        // Toolbar entries: slot 14 ends as 1024 + 2048 = 3072, and every other slot stays 0.
	        long[] entries = new long[17];
	        entries[14] += 1024L;
	        entries[14] += 2048L;
	        toolbar = new ToolbarPanel(this, entries);
        }

        // The class name qualifies this, so it parses the static field and not the constructor
        // parameter of the same name.
        xmlRoot = CXmlDocumentFactory.createXMLDoc(HardDiskPanel.presentationXml).getFirstChild();

        listPanel = new ListPanel(parent, null, xmlRoot, storageNode);

        // The listener is tied to this table only; refreshList attaches a new one to each rebuilt
        // table.
        listPanel.getTable().getTable().getSelectionModel().addListSelectionListener(new SelectionEnabler(this));

        panel = new JPanel(new BorderLayout());
    	if(withToolbar) {
    		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    	}
        panel.add(listPanel.getPanel(), BorderLayout.CENTER);
    }

    public ListPanel getListPanel(){
    	return listPanel;
    }
    
	/**
	 * Names are not checked for duplicates. refreshList selects row 0 first, then the selection
	 * moves to the last row; with three disks, that is row 2.
	 */
	public void addHardDisk(String name) {
		Element hardDiskNode = storageNode.getOwnerDocument().createElement("harddisk");
	    hardDiskNode.setAttribute("name", name);
        storageNode.appendChild(hardDiskNode);
	    refreshList();
		int lastIndex = listPanel.getTable().getTable().getRowCount();
		listPanel.getTable().getTable().setRowSelectionInterval(lastIndex-1, lastIndex-1);
	}

	/**
	 * Each harddisk child needs a name attribute, or getNamedItem returns null and the call
	 * throws. Names in the vector that match no disk are ignored, and the list is rebuilt once at
	 * the end.
	 */
	public void removeHardDisks(Vector names) {
	    NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(storageNode, "harddisk");
	    for (int i = 0; i < nl.getLength(); i++) {
	        Node node = nl.item(i);
	        String name = node.getAttributes().getNamedItem("name").getNodeValue();
            if (names.contains(name)) {
	            storageNode.removeChild(node);
            }
	    }
	    refreshList();
	}

	/**
	 * Replaces listPanel with a new instance rather than updating it, so getListPanel returns the
	 * new one after each call.
	 */
	private void refreshList() {
        listPanel = new ListPanel(parent, null, xmlRoot, storageNode);
        listPanel.getTable().getTable().getSelectionModel().addListSelectionListener(new SelectionEnabler(this));

        // removeAll drops the old table, the toolbar is put back when present, and revalidate lays
        // out the new content.
        panel.removeAll();
    	if(withToolbar) {
    		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
    	}
        panel.add(listPanel.getPanel(), BorderLayout.CENTER);
        panel.revalidate();

	    // With rows present, the first one is selected; with none, the group button is disabled.
	    if (listPanel.getTable().getTable().getRowCount() > 0) {
	    	listPanel.getTable().getTable().setRowSelectionInterval(0, 0);
	    } else {
	    	// The toolbar only exists when the panel was built with one
	    	if (withToolbar && toolbar.getGroupButton() != null) {
	    		toolbar.getGroupButton().setEnabled(false);
	    	}
	    }
	}

	/**
	 * Serializes the disks with their names escaped, e.g. a disk named a&b gives <feature
	 * name="storage"><harddisk name="a&amp;b"/></feature>.
	 */
	public String toXml() {
		StringBuffer result = new StringBuffer();
        result.append("<feature name=\"storage\">");
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(storageNode, "harddisk");
		for (int i = 0; i < nl.getLength(); i++) {
		    String hdName = nl.item(i).getAttributes().getNamedItem("name").getNodeValue();
			result.append("<harddisk name=\"" + escapeXml(hdName) + "\"/>");
		}
        result.append("</feature>");
		return result.toString();
	}

	// Escapes the characters that would break an XML attribute value.
	private static String escapeXml(String value) {
		// The ampersand is replaced first, so the ampersands of the entities added afterwards are
		// not escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
