/*
 * Base for panels tied to an optional tree node. It holds the node, a Swing panel that subclasses
 * build, and a header label, and offers empty lifecycle hooks for subclasses to override. Each
 * build*View method follows one path: it fetches two XML strings for a node id from the database
 * service, parses each and takes its first child as the root, diffs the two over "object" elements
 * keyed on "id", and wraps report, second tree and diff in a chart panel with a short code from 1
 * to 5. buildFlatListView instead diffs against a list built from the application's test-node
 * keys. toString labels the panel by its node's user object.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Enumeration;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class BasePanel2 implements IConstantsStyle, AppConstants {
	/**
	 * Presentation XML for a two-column, read-only "statistics" table: a description column read
	 * from attribute "property" and a value column read from "value", both typed string. The
	 * column titles come from AppContext.terms while the class is being initialised, so they
	 * reflect the terms loaded at that moment.
	 */
	static final String STATS_PRESENTATION = "<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"" + AppContext.terms.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" + "<Column name=\"" + AppContext.terms.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"string\"></Column>" + "</Type>" + "</Presentation>";
	/**
	 * Identical to STATS_PRESENTATION except that the value column is typed "percentage".
	 */
	static final String STATS_PERCENT_PRESENTATION = "<Presentation><Type name=\"statistics\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"" + AppContext.terms.getTerm("label.Description") + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" + "<Column name=\"" + AppContext.terms.getTerm("label.Value") + "\"       preferedSize=\"100\" minimumSize=\"50\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\" type=\"percentage\"></Column>" + "</Type>" + "</Presentation>";
	/**
	 * Can be null, as with the no-argument constructor or CreateDefectPanel6. toString calls
	 * node.getUserObject() directly, so the node must be set before toString is used.
	 */
	protected FilterableTreeNode node;
	/**
	 * Subclasses build this panel. getPanel2 returns null until one of them assigns it.
	 */
	protected JPanel panel;
	protected HeaderLabel extraPanel;

	/**
	 * Leaves node null.
	 */
	public BasePanel2() {
		this(null);
	}

	public BasePanel2(FilterableTreeNode userNode) {
		node = userNode;
	}

	/**
	 * Default does nothing. CreateDefectPanel6 overrides it to clear its own components.
	 */
	public void disposeComponents() {
	}

	/**
	 * Pairs the result report of the node with its result branch and passes both, with their diff,
	 * to a ResultChartPanel using code 1. The parse order matters only in that report is the first
	 * argument to the diff.
	 */
	public ResultChartPanel buildDiffView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getResultReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getResultBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		// Every build*View uses the same element name "object" and key attribute "id" when it
		// diffs.
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)1, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Diffs the compliance report against the compliance base. It adds a third, target document
	 * listing every known test execution id and passes the four-argument diffFlatNodes overload.
	 */
	public ComplianceChartPanel buildFlatListView(String nodeId) {
		Node report = null;
		Node base = null;
		String reportString = ServiceLocator.getDatabaseService().getComplianceReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String baseStr = ServiceLocator.getDatabaseService().getComplianceBaseXml(nodeId);
		base = CXmlDocumentFactory.createXMLDoc(baseStr).getFirstChild();
		// list of all known test executions, used as the diff target
		StringBuffer teItems = new StringBuffer();
		// The list has the shape <list><object id="N"/>...</list>. If no key yields an id, it is
		// just "<list></list>".
		teItems.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><list>");
		Enumeration keys = AppContext.getTestNodes().keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			// Each key is turned into an id at level 4. Only positive ids are kept, so keys that
			// give 0 or less are dropped. For example, keys giving 7, 0 and 12 produce <object
			// id="7"/><object id="12"/>.
			int testExecutionID = TestNode.idFromUniqueId(key, (short)4);
			if (testExecutionID > 0) {
				teItems.append("<object id=\"" + testExecutionID + "\"/>");
			}
		}
		teItems.append("</list>");
		Node targetDocument = CXmlDocumentFactory.createXMLDoc(teItems.toString()).getFirstChild();
		Node diffDoc = null;
		// The target list comes first, followed by report and base. The result is the diff used by
		// the compliance chart.
		diffDoc = CXmlDocumentFactory.diffFlatNodes(targetDocument, report, base, "object", "id");
		// Code 3 is also used by buildTypeThreeView, but here it goes to a ComplianceChartPanel
		// rather than a ResultChartPanel.
		ComplianceChartPanel panel2 = new ComplianceChartPanel(this, (short)3, report, base, diffDoc);
		return panel2;
	}

	/**
	 * Uses the flat report and flat branch, with code 2.
	 */
	public ResultChartPanel buildFlatView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getFlatReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getFlatBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)2, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Uses the same flat report source as buildFlatView but the type-five branch, with code 5.
	 */
	public ResultChartPanel buildTypeFiveView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getFlatReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getTypeFiveBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)5, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Uses the typed report and the type-three branch, with code 3.
	 */
	public ResultChartPanel buildTypeThreeView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getTypedReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getTypeThreeBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)3, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Uses the typed report with the type-four branch, with code 4.
	 */
	public ResultChartPanel buildTypeFourView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getTypedReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getTypeFourBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)4, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Uses the secondary report with the secondary type-three branch. It reuses code 3, so it
	 * differs from buildTypeThreeView only in the data it fetches.
	 */
	public ResultChartPanel buildSecondaryTypeThreeView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getSecondaryReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getSecondaryTypeThreeBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)3, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Uses the secondary report with the secondary type-four branch, again with code 4.
	 */
	public ResultChartPanel buildSecondaryTypeFourView(String nodeId) {
		Node report = null;
		Node branch = null;
		String reportString = ServiceLocator.getDatabaseService().getSecondaryReportXml(nodeId);
		report = CXmlDocumentFactory.createXMLDoc(reportString).getFirstChild();
		String branchStr = ServiceLocator.getDatabaseService().getSecondaryTypeFourBranchXml(nodeId);
		branch = CXmlDocumentFactory.createXMLDoc(branchStr).getFirstChild();
		Node diffDoc = null;
		diffDoc = CXmlDocumentFactory.diffFlatNodes(report, branch, "object", "id");
		ResultChartPanel panel2 = new ResultChartPanel(this, (short)4, report, branch, diffDoc);
		return panel2;
	}

	/**
	 * Traces at level 4 and then returns the panel field, which is null if no subclass has built
	 * it.
	 */
	public JPanel getPanel2() {
		CTraceUtils.trace((short)4, true, "[panel         ]  ", "getting core...");
		return panel;
	}

	/**
	 * Traces at level 3 and returns the node given at construction, which may be null.
	 */
	public FilterableTreeNode getTreeNode() {
		CTraceUtils.trace((short)3, true, "[panel         ]  ", "getting tree table node...");
		return node;
	}

	@Override
	public String toString() {
		// Every known user-object type gives the same "panel for node <label>" text. Anything
		// else, including a null user object (instanceof is false for null), gives "panel for node
		// unknown". For example, a CampaignNodeData labelled "Smoke" gives "panel for node Smoke".
		String result = "";
		Object nodeData = node.getUserObject();
		if ((nodeData instanceof UserNodeData)) {
			UserNodeData castNw = (UserNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof SutNodeData)) {
			SutNodeData castNw = (SutNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof AgentNodeData)) {
			AgentNodeData castNw = (AgentNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof RequirementNodeData)) {
			RequirementNodeData castNw = (RequirementNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof SpecificationNode)) {
			SpecificationNode castNw = (SpecificationNode)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof TestNodeData2)) {
			TestNodeData2 castNw = (TestNodeData2)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof CampaignNodeData)) {
			CampaignNodeData castNw = (CampaignNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else if ((nodeData instanceof DefectNodeData)) {
			DefectNodeData castNw = (DefectNodeData)nodeData;
			result = "panel for node " + castNw.getLabel();
		} else {
			result = "panel for node unknown";
		}
		return result;
	}

	/**
	 * These hooks are no-ops by default. Subclasses such as CreateDefectPanel6 override only the
	 * ones they need.
	 */
	public void cancel() {
	}

	public void submit() {
	}

	public void onFinish() {
	}

	public void refresh() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onDispose() {
	}
}
