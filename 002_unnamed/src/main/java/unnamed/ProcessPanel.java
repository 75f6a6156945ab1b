/*
 * Shows and edits the process child elements of a feature XML node as a one-column table of names,
 * with two include checkboxes above it and, when editable, a toolbar. addProcess and
 * removeProcesses change the DOM node directly and then rebuild the table from it, so featureNode
 * is the single source of the rows. toXml writes the checkbox states and the current process names
 * back out as a feature element.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcessPanel extends BasePanel implements IConstants, AppConstants {
	/**
	 * Built once in the static block at class load, so AppGlobals.dictionary must already be set
	 * when ProcessPanel is first loaded.
	 */
	static final String presentationXml;
	ToolBarPanel featureTable;
	private DispListPanel tableView;
	private final JPanel optionsPanel;
	private final boolean editable;
	private final Node featureNode;
	private final Node templateNode;
	private final JCheckBox includeAllBox;
	private final JCheckBox includeSumBox;

	public ProcessPanel(BasePanel2 basePanel, Node node, String docname, boolean flag) {
		super(basePanel);
		featureNode = node;
		editable = flag;
		CTraceUtils
				.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");
		if (flag) {
			// Element 14 gets bits 256 and 512 (768 together); ToolBarPanel decides what each bit
			// enables.
			long tablearray[] = new long[17];
			tablearray[14] |= 256L;
			tablearray[14] |= 512L;
			featureTable = new ToolBarPanel(this, tablearray);
		}
		boolean includeAll = true;
		boolean includeSumSelected = false;
		// A missing attribute throws here and keeps the default. A flag is true for "1" or for
		// "true", ignoring case.
		try {
			// includeAll is assigned before includeSumSelected is read, so a node that has only
			// includeAll keeps its parsed value when the second lookup throws.
			String allValue = node.getAttributes().getNamedItem("includeAll").getNodeValue();
			includeAll = "1".equals(allValue) || Boolean.parseBoolean(allValue);
			String sumValue = node.getAttributes().getNamedItem("includeSumSelected").getNodeValue();
			includeSumSelected = "1".equals(sumValue) || Boolean.parseBoolean(sumValue);
		} catch (Exception localException) {
		}
		includeAllBox = new JCheckBox("include all", includeAll);
		includeSumBox = new JCheckBox("include sum selected", includeSumSelected);
		includeAllBox.setEnabled(editable);
		includeSumBox.setEnabled(editable);
		JPanel includepanel = new JPanel();
		includepanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		includepanel.setLayout(new BoxLayout(includepanel, BoxLayout.X_AXIS));
		includepanel.add(includeAllBox);
		includepanel.add(includeSumBox);
		includepanel.add(Box.createHorizontalGlue());
		optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.add(includepanel, "North");
		if (flag)
			optionsPanel.add(featureTable.getToolBar(), "Center");
		// The first child of the parsed presentation document is its Presentation element, which
		// the table view uses as its column template.
		templateNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
		tableView = new DispListPanel(basePanel, null, templateNode, node);
		tableView.getListView().getTable().getSelectionModel().addListSelectionListener(new SelectionEnabler(this));
		panel = new JPanel(new BorderLayout());
		panel.add(optionsPanel, "North");
		panel.add(tableView.getPanel(), "Center");
	}

	public DispListPanel getTableView() {
		return tableView;
	}

	/**
	 * Appends a process element with the given name, rebuilds the table from the node, then
	 * selects the table's last row.
	 */
	public void addProcess(String s) {
		org.w3c.dom.Element element = featureNode.getOwnerDocument().createElement("process");
		element.setAttribute("name", s);
		featureNode.appendChild(element);
		rebuildTable();
		int i = tableView.getListView().getTable().getRowCount();
		tableView.getListView().getTable().setRowSelectionInterval(i - 1, i - 1);
	}

	public void removeProcesses(Vector vector) {
		NodeList nodelist = CXmlDocumentFactory.getNodeObjListFromXPath(featureNode, "process");
		for (int i = 0; i < nodelist.getLength(); i++) {
			org.w3c.dom.Node node = nodelist.item(i);
			// Vector.contains compares with equals, so processes are matched by their exact name
			// string.
			if (vector.contains(node.getAttributes().getNamedItem("name").getNodeValue()))
				featureNode.removeChild(node);
		}
		rebuildTable();
	}

	private void rebuildTable() {
		// A fresh DispListPanel is built over the same template and node, so the selection
		// listener has to be registered again; removeAll also drops optionsPanel, which is why it
		// is added back before revalidate lays the panel out again.
		tableView = new DispListPanel(parent, null, templateNode, featureNode);
		tableView.getListView().getTable().getSelectionModel().addListSelectionListener(new SelectionEnabler(this));
		panel.removeAll();
		panel.add(optionsPanel, "North");
		panel.add(tableView.getPanel(), "Center");
		panel.revalidate();
		// With rows present the first one is selected; with none, the undo-all button is disabled
		// if the toolbar has one.
		if (tableView.getListView().getTable().getRowCount() > 0)
			tableView.getListView().getTable().setRowSelectionInterval(0, 0);
		else if (featureTable.getUndoAllButton() != null)
			featureTable.getUndoAllButton().setEnabled(false);
	}

	public String toXml() {
		StringBuffer stringbuffer = new StringBuffer();
		// Flags are written as 1 or 0, which the constructor reads back as true or false. Example:
		// includeAll checked, sum unchecked and one process named a give <feature name="memory"
		// includeAll="1" includeSumSelected="0"><process name="a"/></feature>.
		stringbuffer.append("<feature name=\"memory\" includeAll=\"" + (includeAllBox.isSelected() ? 1 : 0) + "\" " + "includeSumSelected=\""
				+ (includeSumBox.isSelected() ? 1 : 0) + "\">");
		NodeList nodelist = CXmlDocumentFactory.getNodeObjListFromXPath(featureNode, "process");
		for (int i = 0; i < nodelist.getLength(); i++) {
			org.w3c.dom.Node node = nodelist.item(i);
			String s = node.getAttributes().getNamedItem("name").getNodeValue();
			stringbuffer.append("<process name=\"" + CTextUtils.escapeAttributeString(s) + "\"/>");
		}
		stringbuffer.append("</feature>");
		return stringbuffer.toString();
	}

	static {
		presentationXml = new StringBuilder()
				.append("<Presentation>")
				.append("<Type name=\"process\" nodeName=\"process\" detailsEnabled=\"false\">")
				.append("<Column name=\"")
				.append(AppGlobals.dictionary.getTerm("label.Name"))
				.append("\" preferedSize=\"200\" minimumSize=\"20\" maximumSize=\"3000\" readOnly=\"true\" sourceAttribute=\"name\" type=\"string\"></Column>")
				.append("</Type>").append("</Presentation>").toString();
	}
}
