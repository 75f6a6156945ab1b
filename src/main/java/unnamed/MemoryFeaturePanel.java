/*
 * Shows and edits the process list of a memory feature XML node. It has two check boxes for the
 * includeAll and includeSumSelected attributes, a toolbar when editable, and a ListPanel table of
 * the node's process children laid out by the static presentation XML. addProcess and
 * removeProcesses change featureNode directly, then rebuildTable replaces the ListPanel and lays
 * out the panel again. toXml writes the current check box states and the names of the remaining
 * processes. featureNode is the single source of data for both the table and the serialization.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MemoryFeaturePanel extends NodeSubPanel implements AppConstants, IConstants
{
  /**
   * Static and built with the translator, so the column title is fixed at class initialization.
   */
  static final String presentationXml = 
    "<Presentation>"
    + "<Type name=\"process\" nodeName=\"process\" detailsEnabled=\"false\">"
      + "<Column "
        + "name=\"" + AppContext.translator.getTerm("label.Name") + "\" "
        + "preferedSize=\"200\" "
        + "minimumSize=\"20\" "
        + "maximumSize=\"3000\" "
        + "readOnly=\"true\" "
        + "sourceAttribute=\"name\" "
        + "type=\"string\">"
      + "</Column>"
    + "</Type>"
    + "</Presentation>";

  ToolbarPanel toolbar;
  private ListPanel tableView;
  private final JPanel headerPanel;
  private final boolean editable;
  private final Node featureNode;
  private final Node presentationNode;
  private final JCheckBox includeAllBox;
  private final JCheckBox includeSumBox;

  public MemoryFeaturePanel(
    BaseNodePanel owner, Node featureNode, String types, boolean editable)
  {
    super(owner);
    this.featureNode = featureNode;
    this.editable = editable;

    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");

    if (editable) {
      // Only element 14 is set, to 256 + 512 = 768. All the other elements stay 0.
      long[] specs = new long[17];
      specs[14] += 256L;
      specs[14] += 512L;
      toolbar = new ToolbarPanel(this, specs);
    }

    // Defaults apply when the attribute is missing: getNamedItem returns null, getNodeValue
    // throws, and the catch keeps the default. Only "1" sets a box; any other value clears it.
    boolean includeAll = true;
    boolean includeSum = false;
    try {
      includeAll = "1".equals(
        featureNode.getAttributes().getNamedItem("includeAll").getNodeValue());
    }
    catch (Exception exc) {
      // ignore
    }
    try {
      includeSum = "1".equals(
        featureNode.getAttributes().getNamedItem("includeSumSelected").getNodeValue());
    }
    catch (Exception exc) {
      // ignore
    }
    includeAllBox = new JCheckBox("include all", includeAll);
    includeSumBox = new JCheckBox("include sum selected", includeSum);
    // The boxes are disabled when not editable, but toXml still reads their state.
    includeAllBox.setEnabled(editable);
    includeSumBox.setEnabled(editable);
    JPanel boxPanel = new JPanel();
    boxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.X_AXIS));
    boxPanel.add(includeAllBox);
    boxPanel.add(includeSumBox);
    boxPanel.add(Box.createHorizontalGlue());
    headerPanel = new JPanel(new BorderLayout());
    headerPanel.add(boxPanel, BorderLayout.NORTH);
    if (editable)
      headerPanel.add(toolbar.getToolBar(), BorderLayout.CENTER);

    // Parsed once and reused by rebuildTable for each new ListPanel.
    presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXml).getFirstChild();
    tableView = new ListPanel(owner, null, presentationNode, featureNode);
    tableView.getTable().getTable().getSelectionModel().addListSelectionListener(
      new EditorSelectionListener(this));
    
    panel = new JPanel(new BorderLayout());
    panel.add(headerPanel, BorderLayout.NORTH);
    panel.add(tableView.getPanel(), BorderLayout.CENTER);
  }

  public ListPanel getTable() {
    return tableView;
  }
  
  public void addProcess (String name) {
    // The element is created in featureNode's own document so that appendChild accepts it.
    Element node = featureNode.getOwnerDocument().createElement("process");
    node.setAttribute("name", name);
    featureNode.appendChild(node);
    rebuildTable();

    // select the newly added last row
    int rows = tableView.getTable().getTable().getRowCount();
    // With 3 rows this selects index 2.
    tableView.getTable().getTable().setRowSelectionInterval(rows-1, rows-1);
  }

  public void removeProcesses (Vector deletedProcesses) {
    // Every process whose name is in the vector is removed, including duplicates of the same name.
    NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(featureNode, "process");
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      String name = node.getAttributes().getNamedItem("name").getNodeValue();
      if (deletedProcesses.contains(name))
        featureNode.removeChild(node);
    }
    rebuildTable();
  }

  private void rebuildTable ()
  {
    // A new ListPanel is built from featureNode instead of updating a model, so the selection
    // listener has to be attached again. headerPanel is reused.
    tableView = new ListPanel(parent, null, presentationNode, featureNode);
    tableView.getTable().getTable().getSelectionModel().addListSelectionListener(
      new EditorSelectionListener(this));
    
    panel.removeAll();
    panel.add(headerPanel, BorderLayout.NORTH);
    panel.add(tableView.getPanel(), BorderLayout.CENTER);
    panel.revalidate();

    // Selects the first row when there is one. Otherwise the toolbar's layer button is disabled.
    if (tableView.getTable().getTable().getRowCount() > 0)
      tableView.getTable().getTable().setRowSelectionInterval(0, 0);
    else if (toolbar.getLayerButton() != null)
      toolbar.getLayerButton().setEnabled(false);
  }

  /**
   * Serializes the feature settings and its processes to XML.
   * 
   * @return the XML string
   */
  public String toXml() 
  {
    StringBuffer sb = new StringBuffer();
    // Writes "1"/"0", the same values the constructor tests, so the box states survive a round
    // trip.
    sb.append("<feature name=\"memory\" includeAll=\"" + (includeAllBox.isSelected() ? "1" : "0") + "\" "
                        + "includeSumSelected=\"" + (includeSumBox.isSelected() ? "1" : "0") + "\">");
    NodeList list = CXmlDocumentFactory.getNodeObjListFromXPath(featureNode, "process");
    for (int i = 0; i < list.getLength(); i++) {
      sb.append("<process "
              + "name=\"" + escapeXml(list.item(i).getAttributes().getNamedItem("name").getNodeValue()) + "\"/>");
    }
    sb.append("</feature>");
    return sb.toString();
  }

  private static String escapeXml (String value)
  {
    if (value == null)
      return null;
    // "&" is replaced first so that the later entities are not escaped twice: "a<b" becomes
    // "a&lt;b", not "a&amp;lt;b".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
