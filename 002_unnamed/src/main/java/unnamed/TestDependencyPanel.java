/*
 * Builds a panel holding a TestTreePanel in which the objects listed in an XML node are
 * preselected, and stores the values passed through the TreePanelView setters. Feature 611 decides
 * the first argument given to setupTree. The parent passed in is kept for getParent, while the
 * superclass gets that parent's getParent2 result.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class TestDependencyPanel.
 */
public class TestDependencyPanel extends BasePanel implements TreePanelView, AppConstants {
	protected TestTreePanel treeView;
	
	/** FilterableTreeNode. */
	protected FilterableTreeNode selectedNode;
	
	/** String. */
	protected String title;
	
	/** String. */
	protected String description;
	
	/** boolean */
	protected boolean required;
	
	/**
	 * Set by setSelectable and returned by isSingleSelection.
	 */
	private boolean expanded;
	
	/**
	 * Stored only so getLevel can return it.
	 */
	private final short level;
	
	/** panel parent de celui ci */
	private final BasePanel parent2;
	
	/**
	 * <b>Constructeur panel <code>TestDependencyPanel</code>.</b>
	 * <p>
	 * 
	 * @param parent panel parent de cete instance.
	 * @param level niveau (0..x).
	 */
	public TestDependencyPanel(BasePanel parent, String paramName, FilterableTreeNode profileTree, Node tree, short level, Hashtable objectPluginsById, Hashtable metaPluginsById) {
		// The superclass receives the parent's own parent, not the panel passed in.
		super(parent.getParent2());
				
		expanded = false;
		
		this.level = level;

		parent2 = parent;
		
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "disp panel list constructed");

		treeView = new TestTreePanel(this);
		if (AppContext.isFeatureEnabled(611)) {
			treeView.setupTree((short) 3, (short) -1, (short) -1, profileTree, objectPluginsById, metaPluginsById);
		} else {
			treeView.setupTree((short) 2, (short) -1, (short) -1, profileTree, objectPluginsById, metaPluginsById);
		}

		Vector nodeList = new Vector();
		NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(tree, "object");

		for (int i = 0; i < nl.getLength(); i++) {
			NamedNodeMap attributes = nl.item(i).getAttributes();
			
			// Ids are converted to the tree's key form for type 6; nodes missing from the tree are
			// skipped without any error.
			String id = PlanningTreeNode.uniqueIdOf((short) 6, Integer.parseInt(attributes.getNamedItem("id").getNodeValue()));
	
			FilterableTreeNode node = (FilterableTreeNode) treeView.getNodesByKey().get(id);
			if (node != null) {
				nodeList.add(node);
			}
		}
		
		treeView.setSelectedNodes(nodeList, (short) 2);
		treeView.getButtonPanel().getSelectCheckBox().setSelected(true);

		// update tree rendering with respect to selected nodes
		DialogActions.refreshTree((TreeProvider) this, true);

		// if fewer nodes selected than the auto-expand limit, expand every node (brut force)
		if (nodeList.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()) {
			// Expansion is skipped once the number of selected nodes reaches the configured
			// maximum.
			treeView.expandSelectedNodes();
		}
		
		// Only the tree content is added, with panelBorder as the border.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(treeView.getContentPanel(), BorderLayout.CENTER);
	}
	
	@Override
	public boolean isSingleSelection() {
		return expanded;
	}
	
	@Override
	public FilterableTreeNode getSelectedNode() {
		return selectedNode;
	}
	
	@Override
	public NodeTree getModel() {
		return treeView;
	}
	
	/** niveau (0, 1, 2...) du panel */
	public short getLevel() {
		return level;
	}

	/** panel parent */
	public BasePanel getParent() {
		return parent2;
	}
	
	@Override
	public void setSelectedNode(FilterableTreeNode b) {
		selectedNode = b;
	}

	@Override
	public void setStatus(String c) {
		// setStatus stores into title, setTitle into description, and setEditable into required,
		// so the field names do not match the setters.
		title = c;
	}
	
	@Override
	public void setTitle(String d) {
		description = d;
	}
	
	@Override
	public void setEditable(boolean e) {
		required = e;
	}
	
	@Override
	public void setSelectable(boolean f) {
		expanded = f;
	}
}
