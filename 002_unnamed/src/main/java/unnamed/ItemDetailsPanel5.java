/*
 * Builds the details view for a project tree node: a header label, a toolbar whose buttons depend
 * on the user's rights, and a tabbed pane. The details tab is always present. The managers,
 * attachments and changes tabs are added only when the user holds the matching right, and each tab
 * loads its XML from the database service when it is created. The selected tab index is stored in
 * AppContext on every change and restored on construction, so opening another project keeps the
 * same tab. reloadAttachments rebuilds the attachments panel and queues a tab refresh on the event
 * dispatch thread.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// =======================================
//  Main project window (with detail tabs)
// =======================================

public class ItemDetailsPanel5 extends BasePanel2 implements ItemSource, ChangeListener
{
  private final SpecNodeData item;
  private final int itemType;
  private final String itemTitle;
  
  final JTabbedPane tabs;
  private ProjectDetailPanel detailsPanel;
  private ProjectSelectionPanel managersPanel;
  AttachmentsPanel attachmentsPanel;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public ItemDetailsPanel5(FilterableTreeNode node)
  {
    super(node);
    
    this.panel = new JPanel();
    this.panel.setLayout(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    
    this.item = (SpecNodeData) node.getUserObject();
    this.itemType = this.item.getId();
    this.itemTitle = this.item.getName();
    
    this.extraPanel = new HeaderLabel(this.item);
    
    //  create the toolbar
    ToolBarPanel cTmp1 = createToolbar();
    
    //  create the different tabs
    this.tabs = createTabs(node);
    
    //  create the panel containing the toolbar and the tabs, inserted below the title
    JPanel details = new JPanel(new BorderLayout());
    details.add(cTmp1.getToolBar(), BorderLayout.NORTH);
    details.add(this.tabs, BorderLayout.CENTER);
    this.panel.add(this.extraPanel.asLabel(), BorderLayout.NORTH);
    this.panel.add(details, BorderLayout.CENTER);
    // The listener is registered before the saved index is restored, so the restore also passes
    // through stateChanged and writes the same index back.
    this.tabs.addChangeListener(this);
    
    //  select the same tab as the last time we selected a project
    try
    {
      // Tabs depend on rights, so the saved index can exceed the tab count. JTabbedPane then
      // throws, the exception is ignored, and the first tab added stays selected.
      this.tabs.setSelectedIndex(AppContext.selectedProjectTab);
    }
    catch (Exception ex)
    {
    }
  }
  
  
  // --------------------
  //  methods
  // --------------------
  
  private ToolBarPanel createToolbar()
  {
    // Each right-gated block below ORs bits into the mask of one of the 17 groups, and the whole
    // array is then passed to ToolBarPanel.
    long [] buttonToggles = new long [17];
    
    // Right 1102 sets three bits at once, across groups 9 and 6.
    if (AppContext.hasRight(1102))
    {
      buttonToggles[9] |= 2048L;
      buttonToggles[6] |= 4L;
      buttonToggles[6] |= 262144L;
    }
    if (AppContext.hasRight(1171))
    {
      buttonToggles[8] |= 131072L;
    }
    if (AppContext.hasRight(905))
    {
      buttonToggles[16] |= 32L;
    }
    
    ToolBarPanel cTmp1 = new ToolBarPanel(this, buttonToggles, (short) 6);
    return cTmp1;
  }
  
  private JTabbedPane createTabs(FilterableTreeNode node)
  {
    JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(AppContext.tabsBorder);
    tabs.addTab(AppContext.dictionary.getTerm("label.Details"), 
        null, this.createDetailsPanel().getPanel(), 
        AppContext.dictionary.getTerm("tooltip.item._get", "label.some_details"));
    
    if (AppContext.hasRight(1109))
      tabs.addTab(AppContext.dictionary.getTerm("label.Managers"), 
          null, this.createManagersPanel().getPanel(), 
          AppContext.dictionary.getTerm("tooltip.item._get", "label.the_project_managers"));
    
    if (AppContext.hasRight(1115))
      tabs.addTab(AppContext.dictionary.getTerm("label.Attachments"), 
          null, this.createAttachmentsPanel().getPanel(), 
          AppContext.dictionary.getTerm("tooltip.item._get", "label.the_attachments"));
    
    if (AppContext.hasRight(103))
      tabs.addTab(AppContext.dictionary.getTerm("label.Changes"), 
          null, this.createChangesPanel().getPanel(), 
          AppContext.dictionary.getTerm("tooltip.item._get", "label.the_changes"));
    
    return tabs;
  }
  
  private ProjectDetailPanel createDetailsPanel()
  {
    String data = ServiceLocator.getDatabaseService().getProjectXml(""+this.item.getId());
    // Without right 1104, the project XML is passed through XmlFormCodec.filter before it is
    // parsed.
    if (!AppContext.hasRight(1104))
      data = XmlFormCodec.filter(data);
    Document doc = CXmlDocumentFactory.createXMLDoc(data);
    Node n = doc.getFirstChild();
    this.detailsPanel = new ProjectDetailPanel(this, null, n);
    return this.detailsPanel;
  }
  
  private ProjectSelectionPanel createManagersPanel()
  {
    String managers = ServiceLocator.getDatabaseService().getProjectManagersXml(""+this.item.getId());
    Document doc2 = CXmlDocumentFactory.createXMLDoc(managers);
    Node n2 = doc2.getFirstChild();
    
    //  this creates a clone of the hierarchy the managers are picked from
    FilterableTreeNode rootCopy = NodeTree.cloneTree((short) 1, AppContext.getTreeRoot());
    
    //  this tables will relate each id/node to the corresponding node in rootCopy
    Hashtable map1 = new Hashtable();
    Hashtable map2 = new Hashtable();
    // The managers panel works on a clone of the application tree from NodeTree.cloneTree, and
    // indexNodes fills the two maps for lookups into that clone.
    NodeTree.indexNodes(rootCopy, map1, map2);
    
    this.managersPanel = new ProjectSelectionPanel(this, null, rootCopy, 
        map1, map2, n2);
    return this.managersPanel;
  }
  
  private AttachmentsPanel createAttachmentsPanel()
  {
    String data = ServiceLocator.getDatabaseService().getAttachmentsXml(
        "table_project", "project", ""+this.item.getId());
    Document doc = CXmlDocumentFactory.createXMLDoc(data);
    Node n = doc.getFirstChild();
    String templateString = ServiceLocator.getDatabaseService().getAttachmentTemplateXml(""+this.item.getId());
    Document docTemplate = CXmlDocumentFactory.createXMLDoc(templateString);
    Node nTemplate = docTemplate.getFirstChild();
    // The same value 26 is passed to the changes panel and used in its query.
    this.attachmentsPanel = new AttachmentsPanel(this, n, nTemplate, 
        (short) 6, (short) 26);
    return this.attachmentsPanel;
  }
  
  private ChangesPanel createChangesPanel()
  {
    String data = ServiceLocator.getDatabaseService().getChangesXml("26", ""+this.item.getId());
    Document doc = CXmlDocumentFactory.createXMLDoc(data);
    Node n = doc.getFirstChild();
    ChangesPanel changesPanel = new ChangesPanel(this, n, (short) 26);
    return changesPanel;
  }
  
  public void reloadAttachments()
  {
    this.attachmentsPanel = createAttachmentsPanel();
    // The field is replaced first; TabRefreshTask6 is then queued with invokeLater and runs later
    // on the event dispatch thread.
    SwingUtilities.invokeLater(new TabRefreshTask6(this));
  }
  
  
  // --------------------------------------------
  //  implementation of ItemSource
  // --------------------------------------------
  
  /**
   * Returns an empty vector: this panel has no sub-items.
   * <br><br>
   * @param s not used for this class
   */
  @Override
  public Vector getSubItems(String s)
  {
    // A new empty vector is returned on each call, whatever the argument.
    return new Vector();
  }
  
  public int getItemType()
  {
    return this.itemType;
  }
  
  public String getItemTitle()
  {
    return this.itemTitle;
  }
  
  
  // --------------------
  //  event(s) handler(s)
  // --------------------
  
  @Override
  public void stateChanged(ChangeEvent e)
  {
    // Only the index is saved, not the tab's title, so with a different set of rights-gated tabs
    // the same index can land on another tab.
    AppContext.selectedProjectTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
  }
  
}
