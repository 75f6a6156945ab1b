/*
 * Builds a read-only specification tree with every node, then selects the nodes named by the
 * object elements of an XML result and switches the tree to show only selected nodes. objectCount
 * keeps the number of object elements found. The editable flag of CountableNode is stored as
 * showingOnlySelected, which setEditable sets and isEditable returns.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpecResultPanel
    extends NodeSubPanel
    implements CountableNode, AppConstants {

    protected SpecTreePanel treePanel;
    private boolean showingOnlySelected = false;

    private int objectCount = 0;


    public SpecResultPanel(BaseNodePanel parent, String title, SearchTreeNode rootNode,
			   Hashtable statusMap, Hashtable flagMap, Node xmlNode) {
	super(parent);

	CTraceUtils.trace((short) 3, true, "[disp spec ro  ]  ", "disp panel list constructed");

	// Build the entire tree.
	treePanel = new SpecTreePanel(this);
	treePanel.buildTree((short) 5, rootNode, statusMap, flagMap);

	// Collect the tree nodes listed as objects in the xmlNode.
	Vector toHighlight = new Vector();
	// The // path searches the whole document containing xmlNode, and objectCount counts every
	// match, including ids later not found in the tree.
	NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(xmlNode, "//object");
	objectCount = list.getLength();
	for (int i = 0; i < objectCount; i++) {
	    // An object element without an id attribute makes getNamedItem return null and throws, and
	    // a non-numeric id throws NumberFormatException.
	    String uniqueId = TreeNodeData.uniqueIdOf((short) 5,
		Integer.parseInt( (list.item(i).getAttributes().getNamedItem("id").getNodeValue())));
	    // Ids with no matching node in the freshly built tree are skipped, so toHighlight can hold
	    // fewer nodes than objectCount.
	    SearchTreeNode currentNode = (SearchTreeNode) treePanel.getNodeTable().get(uniqueId);
	    if (currentNode != null) {
		toHighlight.add(currentNode);
	    }
	}

	// Set selection.
	treePanel.setNodesSelectState(toHighlight, (short) 2);
	// Auto check: show only selected.
	treePanel.getButtonPanel().getUnderlineToggle().setSelected(true);
	ActionHandler.applyNodeVisibility(this, true);
	// Expand the tree when only a few nodes are selected.
	if (toHighlight.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
	    treePanel.expandRoot();
	}

	panel = new JPanel(new BorderLayout());
	panel.setBorder(AppContext.panelBorder);
	panel.add(treePanel.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public boolean isEditable() {
        return showingOnlySelected;
    }

    @Override
    public BaseTreePanel getTree() {
	return treePanel;
    }

    @Override
    public int getObjectCount() {
	return objectCount;
    }

    @Override
    public void setEditable(boolean check) {
	CTraceUtils.trace((short) 3, true, "[disp spec ro  ]  ",
			  "setting showing only selected nodes to " + check + "...");
	this.showingOnlySelected = check;
    }
}
