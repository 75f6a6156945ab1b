/*
 * Builds a selection panel around one tree. The constructor picks a tree panel class from
 * treeKind, fills it from the given nodes and objects, then preselects the nodes listed as object
 * elements in the presentation XML. After that it applies DialogActions.configureTree, expands the
 * whole tree when few objects are listed, and places the tree in a bordered panel.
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

public class ObjectListPanel extends SelectedNodesPanel
	implements TreeProvider, AppConstants
{

	public ObjectListPanel(BasePanel2 parentPanel, short treeKind, String paramName, FilterableTreeNode rootNode, Hashtable nodes, Hashtable objects,
			Node presentation) {
		super(parentPanel, treeKind, paramName, rootNode, nodes, objects, presentation);
		// nodeKind feeds TestNode.uniqueIdOf below; it stays -1 for every tree kind except 4, 5
		// and 7.
		short nodeKind = -1;
		CTraceUtils.trace((short) 3, true, "[disp          ]  ", "disp panel list constructed");
		switch (treeKind) {
		case 2:
			tree = new SutTreePanel(this);
			((SutTreePanel) tree).buildTree((short) 8, rootNode, nodes, objects);
			break;

		case 3:
			tree = new TreeFactPanel(this);
			((TreeFactPanel) tree).buildTree((short) 3, rootNode, nodes, objects);
			break;

		case 4:
			nodeKind = 4;
			tree = new CoverageTreePanel(this);
			((CoverageTreePanel) tree).buildTree((short) 5, rootNode, nodes, objects);
			break;

		case 5:
			nodeKind = 5;
			tree = new SpecTreePanel(this);
			((SpecTreePanel) tree).buildTree((short) 5, rootNode, nodes, objects);
			break;

		case 6:
			tree = new ProjectTreePanel(this);
			((ProjectTreePanel) tree).buildTree((short) 2, rootNode, nodes, objects);
			break;

		case 7:
			nodeKind = 6;
			tree = new TestTreePanel(this);
			((TestTreePanel) tree).setupTree((short) 2, (short) -1, (short) -1, rootNode, nodes, objects);
			break;

		case 8:
			tree = new CampaignTreePanel(this);
			((CampaignTreePanel) tree).buildTree((short) 8, rootNode, nodes, objects);
			break;

		case 9:
			tree = new TreeTablePanel(this);
			((TreeTablePanel) tree).buildTree((short) 5, rootNode, nodes, objects);
			break;

		case 10:
			tree = new DocumentTreeBuilder(this);
			((DocumentTreeBuilder) tree).buildTree((short) 2, rootNode, nodes, objects);
			break;

		}
		// ------------------------------------------------
		// Sets the selected nodes
		// ------------------------------------------------
		Vector v = new Vector();
		// list is used again after the loop: its full length, unmatched objects included, decides
		// auto-expansion, and the test is strict, so with a limit of 50 a list of 49 expands the
		// tree but 50 does not.
		NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(presentation, "object");
		for (int i = 0; i < list.getLength(); i++) {
			// Each object id must parse as an integer or parseInt throws; the id is combined with
			// nodeKind into the key of the tree's nodes map, and ids with no matching node are
			// skipped.
			String uniqueId = TestNode.uniqueIdOf(nodeKind, Integer.parseInt(list.item(i).getAttributes().getNamedItem("id").getNodeValue()));
			FilterableTreeNode node = (FilterableTreeNode) tree.getNodesByKey().get(uniqueId);
			if (node != null)
				v.add(node);
		}
		// Only matched nodes are passed, so the selection can be smaller than the number of object
		// elements.
		tree.setSelectedNodes(v, (short) 2);
		if (tree.getButtonPanel().getDefaultRadio() != null)
			tree.getButtonPanel().getDefaultRadio().setSelected(true);

		// --------------------------------------------------
		// Updates the tree according to the app settings
		// --------------------------------------------------
		// Sets the flag to filter the nodes
		DialogActions.configureTree(this, true);

		// Auto expand the tree
		if (list.getLength() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			tree.expandAllFromRoot();
		// --------------------------------------------------

		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(AppContext.paramBorder);
		this.panel.add(tree.getPanel(), BorderLayout.CENTER);
	}
}
