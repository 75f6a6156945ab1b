package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * List of harddisk names, with an optional toolbar.
 * 
 */
public class HardDiskPanel extends BasePanel implements IConstants, ActionSet
{
  /**
   * This is built once when the class loads. AppContext.dictionary must exist by then, and the
   * column label keeps the term read at that time.
   */
  static final String PRESENTATION_XML = 
      "<Presentation><Type name=\"harddisk\" nodeName=\"harddisk\"" +
          " detailsEnabled=\"false\">" + "<Column name=\"" + AppContext.dictionary.getTerm("label.Name") + 
          "\" preferedSize=\"200\" minimumSize=\"20\" maximumSize=\"3000\" " + 
          "readOnly=\"true\" sourceAttribute=\"name" + 
          "\" type=\"string\"></Column></Type></Presentation>";
  
  ToolBarPanel toolbar;
  ChartSection diskList;
  
  private final boolean showToolbar;
  private final Node parentNode;
  private final Node presentationNode;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  /**
   * 
   * @param parent
   * @param parentNode   The node containing all the harddisk names
   * @param filterValue  (not used)
   * @param showToolbar  <strong>true</strong> to display the disk toolbar
   */
  public HardDiskPanel(BasePanel2 parent, Node parentNode, String filterValue, 
      boolean showToolbar)
  {
    super(parent);
    
    this.parentNode = parentNode;
    this.showToolbar = showToolbar;
    
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", 
                                       "disp panel list constructed");
    
    if (this.showToolbar)
    {
      // The toolbar exists only when showToolbar is true. Otherwise it stays null, which
      // rebuildList checks.
      long [] buttonToggles = new long[17];
      buttonToggles[14] |= 1024L;
      buttonToggles[14] |= 2048L;
      this.toolbar = new ToolBarPanel(this, buttonToggles);
    }
    
    //  build presentation node
    Document presentationDoc = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML);
    this.presentationNode = presentationDoc.getFirstChild();
    
    //  build components
    this.diskList = new ChartSection(parent, null, this.presentationNode, parentNode);
    // rebuildList replaces diskList, so it must attach this listener again to each new list.
    this.diskList.getTablePanel().getTable().getSelectionModel().addListSelectionListener(
        new SelectionEnableListener(this));
    
    //  build component tree
    this.panel = new JPanel(new BorderLayout());
    if (this.showToolbar)
      this.panel.add(this.toolbar.getToolBar(), BorderLayout.NORTH);
    this.panel.add(this.diskList.getPanel(), BorderLayout.CENTER);
  }
  
  
  // --------------------
  //  methods
  // --------------------
  
  public ChartSection getDiskList()
  {
    return this.diskList;
  }
  
  public void addDisk(String s)
  {
    // The disk is added to the DOM first because the list is rebuilt from these nodes. As the last
    // child, it becomes the last row and is selected, replacing the row 0 selection made by
    // rebuildList.
    Element e = this.parentNode.getOwnerDocument().createElement("harddisk");
    e.setAttribute("name", s);
    this.parentNode.appendChild(e);
    
    //  rebuild the list with the new disk added...
    rebuildList();
    int rowCount = this.diskList.getTablePanel().getTable().getRowCount();
    this.diskList.getTablePanel().getTable().setRowSelectionInterval(rowCount-1, rowCount-1);
  }
  
  public void removeDisks(Vector disks)
  {
    NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(this.parentNode, "harddisk");
    for (int i = 0 ; i < nl.getLength() ; i++)
    {
      Node n = nl.item(i);
      String value = n.getAttributes().getNamedItem("name").getNodeValue();
      // Names match by exact string equality.
      if (disks.contains(value))
        this.parentNode.removeChild(n);
    }
    rebuildList();
  }
  
  /*
   * Rebuilds the list from the disk nodes and selects the first row,
   * or disables the toolbar button when the list is empty.
   */
  private void rebuildList()
  {
    // A new list replaces the old one on every change. The panel is emptied, refilled in the same
    // order as the constructor, and revalidated so the layout picks up the new component.
    this.diskList = new ChartSection(this.parent, null, this.presentationNode, this.parentNode);
    this.diskList.getTablePanel().getTable().getSelectionModel().addListSelectionListener(
        new SelectionEnableListener(this));
    
    this.panel.removeAll();
    if (this.showToolbar)
      this.panel.add(this.toolbar.getToolBar(), BorderLayout.NORTH);
    this.panel.add(this.diskList.getPanel(), BorderLayout.CENTER);
    this.panel.revalidate();
    
    if (this.diskList.getTablePanel().getTable().getRowCount() > 0)
    {
      this.diskList.getTablePanel().getTable().setRowSelectionInterval(0, 0);
    }
    else
    {
      // An empty list has no row to select, so this button is disabled.
      if (this.toolbar != null && this.toolbar.getRedoButton() != null)
        this.toolbar.getRedoButton().setEnabled(false);
    }
  }
  
  public String toXml()
  {
    StringBuffer feature = new StringBuffer();
    feature.append("<feature name=\"storage\">");
    
    NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath(this.parentNode, "harddisk");
    for (int i = 0 ; i < nl.getLength() ; i++)
    {
      Node n = nl.item(i);
      // & is escaped first so the entities made by the later replacements are not escaped again.
      // For example, a"b&c becomes a&quot;b&amp;c. > may stay as is inside an attribute value.
      String value = n.getAttributes().getNamedItem("name").getNodeValue()
          .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
      feature.append("<harddisk name=\""+value+"\"/>");
    }
    
    feature.append("</feature>");
    return feature.toString();
  }
  
}
