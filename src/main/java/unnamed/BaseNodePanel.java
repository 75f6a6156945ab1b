/*
 * Holds a search tree node and builds the comparison subpanels shown for it. Each build method
 * fetches two or three XML lists of object elements and parses each into a DOM node. The lists
 * come from the user DAO or, for the requirement views outside the integrated tracking mode, from
 * the requirement nodes under the held tree node. A further list is derived with
 * CXmlDocumentFactory.diffFlatNodes, keyed on the object elements' id attribute. All three go to a
 * CoverageBarPanel or CoverageChartPanel, together with a short view code and this panel as owner.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Enumeration;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class BaseNodePanel implements AppConstants, IConstantsStyle {

	/**
	 * Left null by the no-argument constructor; requirementNodesXml and toString dereference it,
	 * so those need a panel built with a real node.
	 */
	protected SearchTreeNode treeNode;
	protected JPanel corePanel;
	protected HeaderLabel treeTable;

	/**
	 * Two-column layout reading each object's property and value attributes. Being static, it is
	 * built once when the class loads, so the translated column headers follow the language active
	 * at that moment.
	 */
	static final String statsPresentation =
		"<Presentation>" + 
		"<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">" +
		"<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
		"<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"string\"></Column>" +
		"</Type>" +
		"</Presentation>";

	/**
	 * Same layout as statsPresentation except that the value column is typed as a percentage
	 * instead of a string.
	 */
	static final String percentPresentation =
		"<Presentation>" + 
		"<Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\">" +
		"<Column name=\"" + AppContext.translator.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
		"<Column name=\"" + AppContext.translator.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" +
		"</Type>" +
		"</Presentation>";

    public BaseNodePanel() {
		this(null);
    }
    public BaseNodePanel(final SearchTreeNode treeNode) {
        this.treeNode = treeNode;
    }

	public void onOpen() {
	}
	public CoverageBarPanel buildFlatView(String selectedNodeObjId) {

		//build the flat node
		boolean integrated = AppContext.requirementTrackingType == 1;
		// In integrated mode (requirementTrackingType 1) the first list comes from the DAO with a
		// null fourth argument; otherwise it is every requirement node under the tree node, kinds
		// 0 through 100.
		String temp1 = integrated ? ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_req_int", "requirement_id", null) : requirementNodesXml(0, 100);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		// Differs from the first list only by naming table_req_spec as the fourth argument; the
		// tree fallback keeps only kind 100, so kinds 0, 100, 100 give lists of three and two ids.
		String temp2 = integrated ? ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_req_int", "requirement_id", "table_req_spec") : requirementNodesXml(100, 100);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		// Compares the two flat lists by the id attribute of their object elements; the result
		// becomes the third list handed to the bar panel.
		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 1, temp1Node, temp2Node, temp3Node);

		return p;
	}
	public CoverageChartPanel buildCoverageChart(String selectedNodeObjId) {

		//build the flat node
		boolean integrated = AppContext.requirementTrackingType == 1;
		// Covered list; the tree fallback keeps only requirements whose kind is exactly 100.
		String temp1 = integrated ? ServiceRegistry.getUserDao().getCoveredRequirementsXml(selectedNodeObjId) : requirementNodesXml(100, 100);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		// Partially covered list; in the tree fallback kinds 1 to 99, so of kinds 0, 50 and 100
		// only the 50 node lands here.
		String temp2 = integrated ? ServiceRegistry.getUserDao().getPartiallyCoveredRequirementsXml(selectedNodeObjId) : requirementNodesXml(1, 99);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		//build all requirements under the folder
		String temp3 = integrated ? ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_req_int", "requirement_id", null) : requirementNodesXml(0, 100);
		Node temp3Node = CXmlDocumentFactory.createXMLDoc(temp3).getFirstChild();

		// Three-list variant: the requirements under the folder are compared against both the
		// covered and the partially covered lists.
		Node temp5Node = CXmlDocumentFactory.diffFlatNodes(temp3Node, temp1Node, temp2Node, "object", "id");

		// Chart type 3 makes CoverageChartPanel use the requirement-test labels, the requirement
		// root as tree source and query type 4; temp5Node fills its not-covered slot.
		CoverageChartPanel p = new CoverageChartPanel(this, (short) 3, temp1Node, temp2Node, temp5Node);

		return p;
	}
	/**
	 * Generic references and JIRA issues have no integrated requirement rows, so outside the
	 * integrated mode the lists are the requirement (type 4) nodes under this panel's tree node whose
	 * coverage, as the tree shows it (0 or 100), lies between the two bounds.
	 */
	private String requirementNodesXml(int lowest, int highest) {
		// Each matching node adds one empty object element carrying its id, the object/id shape
		// the later diff keys on.
		StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
		// Walks the nodes under the held tree node depth first; a null treeNode throws here.
		Enumeration e = treeNode.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			// Every enumerated element is cast to SearchTreeNode; only RequirementNodeData user
			// objects pass the next test.
			Object o = ((SearchTreeNode) e.nextElement()).getUserObject();
			// Keeps type 4 nodes whose kind lies within both bounds inclusive: kinds 0, 50 and 100
			// give all three for (0, 100), only 100 for (100, 100) and only 50 for (1, 99).
			if (o instanceof RequirementNodeData && ((RequirementNodeData) o).getType() == 4
					&& ((RequirementNodeData) o).getKind() >= lowest && ((RequirementNodeData) o).getKind() <= highest) {
				buffer.append("<object id=\"" + ((RequirementNodeData) o).getId() + "\"/>");
			}
		}
		// With no match the result is an empty list element.
		return buffer.append("</list>").toString();
	}
	/**
	 * Two getItemsUnderXml lists over table_spec keyed by specification_id, first with a null
	 * fourth argument and then with table_spec_test, diffed by id and shown as bar view 2; there
	 * is no tree fallback, so the DAO is always queried.
	 */
	public CoverageBarPanel buildSubsetView(String selectedNodeObjId) {
		
		//build the flat node
		String temp1 = ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_spec", "specification_id", null);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		String temp2 = ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_spec", "specification_id", "table_spec_test");
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 2, temp1Node, temp2Node, temp3Node);

		return p;
	}
	/**
	 * Same steps as buildSubsetView, but the second list names table_req_spec and the view code is
	 * 5.
	 */
	public CoverageBarPanel buildChangeView(String selectedNodeObjId) {

		//build the flat node
		String temp1 = ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_spec", "specification_id", null);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		String temp2 = ServiceRegistry.getUserDao().getItemsUnderXml(selectedNodeObjId, "table_spec", "specification_id", "table_req_spec");
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 5, temp1Node, temp2Node, temp3Node);

		return p;
	}
	/**
	 * Builds the comparison (coverage) view
	 * @param selectedNodeObjId the id of the selected node
	 * @return the created panel
	 */
	public CoverageBarPanel buildDiffView(String selectedNodeObjId) {

		//build the flat node
		String temp1 = ServiceRegistry.getUserDao().getLinkedTestsXml(selectedNodeObjId);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		// buildDetailView differs only in this second query and in its view code 4.
		String temp2 = ServiceRegistry.getUserDao().getTestComponentsDiffXml(selectedNodeObjId);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 3, temp1Node, temp2Node, temp3Node);

		return p;
	}
	/**
	 * Builds the comparison (coverage) view
	 * @param selectedNodeObjId the id of the selected node
	 * @return the created panel
	 */
	public CoverageBarPanel buildDetailView(String selectedNodeObjId) {

		//build the flat node
		String temp1 = ServiceRegistry.getUserDao().getLinkedTestsXml(selectedNodeObjId);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		String temp2 = ServiceRegistry.getUserDao().getTestComponentDetailsXml(selectedNodeObjId);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 4, temp1Node, temp2Node, temp3Node);

		return p;
	}

	/**
	 * Pairs getDefinedTestSpecsXml with getTestedRequirementsXml under view code 3; buildTreeView
	 * repeats this with the tree variant of the second query and code 4.
	 */
	public CoverageBarPanel buildListView(String selectedNodeObjId) {

		//Build the flat node
		String temp1 = ServiceRegistry.getUserDao().getDefinedTestSpecsXml(selectedNodeObjId);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		String temp2 = ServiceRegistry.getUserDao().getTestedRequirementsXml(selectedNodeObjId);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 3, temp1Node, temp2Node, temp3Node);

		return p;
	}

	public CoverageBarPanel buildTreeView(String selectedNodeObjId) {

		//Build the flat node
		String temp1 = ServiceRegistry.getUserDao().getDefinedTestSpecsXml(selectedNodeObjId);
		Node temp1Node = CXmlDocumentFactory.createXMLDoc(temp1).getFirstChild();

		String temp2 = ServiceRegistry.getUserDao().getTestedRequirementsTreeXml(selectedNodeObjId);
		Node temp2Node = CXmlDocumentFactory.createXMLDoc(temp2).getFirstChild();

		Node temp3Node = CXmlDocumentFactory.diffFlatNodes(temp1Node, temp2Node, "object", "id");

		CoverageBarPanel p = new CoverageBarPanel(this, (short) 4, temp1Node, temp2Node, temp3Node);

		return p;
	}

	/**
	 * Gets the panel attached to this tree node
	 * @return a JPanel
	 */
	public JPanel getPanel() {
		CTraceUtils.trace((short) 4, true, "[panel         ]  ", "getting core...");
		return this.corePanel;
	}

	/**
	 * Gets the tree node attached to this panel
	 * @return a SearchTreeNode
	 */
	public SearchTreeNode getModel() {
		CTraceUtils.trace((short) 3, true, "[panel         ]  ", "getting tree table node...");
		return this.treeNode;
	}

	/**
	 * Convert the panel to string
	 * @return a String
	 */
	@Override
	public String toString() {
		String result;
		// Needs a non-null treeNode. Every branch yields the same text; the casts exist only
		// because each user-object type declares its own getName.
		final Object o = treeNode.getUserObject();

		if (o instanceof UserNodeData) {
			UserNodeData temp = (UserNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof SutNodeData) {
			SutNodeData temp = (SutNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof AgentNodeData) {
			AgentNodeData temp = (AgentNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof RequirementNodeData) {
			RequirementNodeData temp = (RequirementNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof SpecificationNodeData) {
			SpecificationNodeData temp = (SpecificationNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof TestNodeData) {
			TestNodeData temp = (TestNodeData)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof CampaignNode) {
			CampaignNode temp = (CampaignNode)o;
			result = "panel for node " + temp.getName();
		} else if (o instanceof DefectNodeData) {
			DefectNodeData temp = (DefectNodeData)o;
			result = "panel for node " + temp.getName();
		} else {
			// Any other user object, including null, ends up here.
			result = "panel for node unknown";
		}
		return result;
	}
	/**
	 * Lifecycle and event hooks that do nothing here, so any panel can be sent them.
	 */
	public void onSubmit()          {}
	public void onReload()          {}
	public void onDeactivate()      {}
	public void onDestroy()         {}
	public void onContactClicked()  {}
	public void onHideClicked()     {}
	public void onSelect()			{}
}
