package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 *	The class giving access to the detailed properties of a requirement node; data displayed
 *  is loaded from the DB
 */
public class ItemDetailsTabs extends BaseNodePanel implements ChangeListener, NodeModelHolder, ChoiceValues {

  /**
   *	the (node) bean corresponding to the displayed item
   */
  private final RequirementNodeData       item;

  /**
   *	the toolbar panel
   */
  private final ToolbarPanel               visibility;

  /**
   *	the requirement details panel
   */
  private RequirementDetailPanel  detailsPanel;

  /**
   *  the tabbed pane holding all the panels
   */
  final JTabbedPane               tabs;

  /**
   *	the panel with tabs to display coverage info
   */
  CoverageTabbedPanel             coveragePanel;

  /**
   *	the panel to display defect info
   */
  ObjectDisplayPanel              defectsPanel;

  /**
   *	the attachment list panel
   */
  AttachmentPanel                 attachmentsPanel;

  /**
   *	the list of version stamp details
   */
  private RevisionListPanel       revisionsPanel;

  /**
   *	creates a panel based on the given tree node; the extracted node data structure
   *    is dynamically obtained from the DB
   *
   *  @param   node                a link to the tree data
   */
  public ItemDetailsTabs(SearchTreeNode node){
    super(node);

    corePanel = new JPanel();
    corePanel.setLayout(new BorderLayout());
    corePanel.setBorder(AppContext.panelBorder);

    //gets the underlying item data
    item = (RequirementNodeData)node.getUserObject();

    /* creates the category header label and the visibility buttons */
    treeTable = new HeaderLabel(item);
  	// The toolbar and tabs are built only after item is set, because every tab loader queries by
  	// item.getId().
  	visibility = buildVisibility();
    tabs = buildTabs(node);

    JPanel overall = new JPanel(new BorderLayout());
    overall.add(visibility.getToolBar(), BorderLayout.NORTH);
    overall.add(tabs,           BorderLayout.CENTER);

    corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
    corePanel.add(overall,              BorderLayout.CENTER);

    // The listener is added after all tabs exist, because adding the first tab changes the
    // selection and would overwrite the stored index with 0.
    tabs.addChangeListener(this);

    // The stored index is shared across items and can exceed this pane's tab count when
    // permissions hide tabs. setSelectedIndex then throws and the current selection is kept.
    try {
      tabs.setSelectedIndex(AppContext.lastRequirementTabIndex);
    }
    catch (Exception e) {}
  }

  /**
   *	creates the toolbar with the allowed operations
   */
  private ToolbarPanel buildVisibility() {
    // Slots of flags handed to ToolbarPanel. Each granted permission adds fixed bits into given
    // slots, so each addition must happen once only.
    long[] types = new long[17];

    //sets the allowed operations
    if( AppContext.hasRight(402)){
      types[9]+=32L;
      types[10]+=1L;
    }
    if( AppContext.hasRight(451))
      types[8]+=128L;

    return new ToolbarPanel(this, types);
  }

  /**
   *	creates the data panel with DB-linked tables
   */
  private JTabbedPane buildTabs(SearchTreeNode node) {
    // Tab positions depend on permissions. Without 410, for example, Attachments moves from index
    // 3 to index 2, so stored indexes and refreshers must not assume fixed positions.
    JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(AppContext.tabsBorder);

    //tab #1 displays the details info
    tabs.addTab(AppContext.translator.getTerm("label.Details"), null,
        buildDetailsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.some_details"));

    //tab #2 displays the coverage info
    tabs.addTab(AppContext.translator.getTerm("label.Coverage"), null,
        buildCoveragePanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_coverage_details"));

    //tab #3 displays the defects info
    if( AppContext.hasRight(410))
      tabs.addTab(AppContext.translator.getTerm("element.Defects"), null,
          buildDefectsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "element.the_defects"));

    //tab #4 lists the attachments
    if( AppContext.hasRight(408))
      tabs.addTab(AppContext.translator.getTerm("label.Attachments"), null,
          buildAttachmentsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_attachments"));

    //tab #5 displays the revisions info
    tabs.addTab(AppContext.translator.getTerm("label.Revisions"), null,
        buildRevisionsPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_revisions"));

    //tab #6 displays the changes info
    if( AppContext.hasRight(103))
      tabs.addTab(AppContext.translator.getTerm("label.Changes"), null,
          buildChangesPanel().getPanel(), AppContext.translator.getTerm("tooltip.item._get", "label.the_changes"));

    return tabs;
  }

  /**
   *	creates the requirement details panel
   *	@return                      the panel with details
   */
  private RequirementDetailPanel buildDetailsPanel() {
    // The id is passed to the DAO as a string built by concatenation.
    Node details = ServiceRegistry.getUserDao().getRequirementDetails("" + item.getId());
    detailsPanel = new RequirementDetailPanel(this, null, details);
    return detailsPanel;
  }
    
  /**
   *	creates the requirement coverage panels
   *	@return                      the panel with tabs for the coverage aspects
   */
  private CoverageTabbedPanel buildCoveragePanel() {
    // Each coverage view stays null when its permission is missing, and CoverageTabbedPanel
    // receives those nulls.
    RequirementSutPanel technical = null;
    if( AppContext.hasRight(405)){
      Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getSutCoverage(""+item.getId())).getFirstChild();
      SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 2, AppContext.getSutRoot());
      Hashtable nodeTable = new Hashtable();
      Hashtable rootTable = new Hashtable();
      // Each tree gets fresh lookup tables, filled before the panel that receives them is built.
      BaseTreePanel.registerAll(rootNode, nodeTable, rootTable);
      technical = new RequirementSutPanel(this, null, rootNode, docNode, nodeTable, rootTable);
    }

    RequirementSpecificationsPanel business = null;
    if( AppContext.settings.isSpecificationInLifecycleEnabled() &&
        AppContext.hasRight(406)){
      Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRequirementSpecificationsXml(""+item.getId())).getFirstChild();
      SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 5, AppContext.getSpecificationRoot());
      Hashtable nodeTable = new Hashtable();
      Hashtable rootTable = new Hashtable();
      BaseTreePanel.registerAll(rootNode, nodeTable, rootTable);
      business = new RequirementSpecificationsPanel(this, null, rootNode, docNode, nodeTable, rootTable);
    }

    NodeSubPanel sut = null;
    if( AppContext.hasRight(407)){
      Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getTestTreeXml(""+item.getId())).getFirstChild();
      SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 7, AppContext.getTestRoot());
      Hashtable nodeTable = new Hashtable();
      Hashtable rootTable = new Hashtable();
      BaseTreePanel.registerAll(rootNode, nodeTable, rootTable);
      // The same SUT coverage data goes into a different panel type depending on whether
      // specifications are part of the lifecycle.
      if( AppContext.settings.isSpecificationInLifecycleEnabled())
        sut = new TestCoverageDisplayPanel(this, null, rootNode, nodeTable, rootTable, docNode);
      else
        sut = new RequirementTestDisplayPanel(this, null, rootNode, nodeTable, rootTable, docNode);
    }
    coveragePanel = new CoverageTabbedPanel(this, null, technical, business, sut);
    return coveragePanel;
  }

  /**
   *	creates the linked defects panel
   *	@return                      the panel listing the defects
   */
  private ObjectDisplayPanel buildDefectsPanel() {
    Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getLinkedDefects(""+item.getId())).getFirstChild();
    SearchTreeNode rootNode = BaseTreePanel.cloneTree((short) 9, AppContext.getDefectRoot());
    Hashtable nodeTable = new Hashtable();
    Hashtable rootTable = new Hashtable();
    BaseTreePanel.registerAll(rootNode, nodeTable, rootTable);
    defectsPanel = new ObjectDisplayPanel(this, null, rootNode, nodeTable, rootTable, docNode);
    return defectsPanel;
  }

  /**
   *	creates the attachment list panel
   *	@return                      the panel with attachment table
   */
  private AttachmentPanel buildAttachmentsPanel() {
    Node parentObject = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getParentObject("table_req_int", "requirement", ""+item.getId())).getFirstChild();
    Node attachments  = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAttachments(""+item.getId())).getFirstChild();
    attachmentsPanel = new AttachmentPanel(this, parentObject, attachments, (short) 4, (short) 4);
    return attachmentsPanel;
  }

  /**
   *	creates the revision list panel
   *	@return                      the panel with revision table
   */
  private RevisionListPanel buildRevisionsPanel() {
    Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getRequirementRevisions(""+item.getId())).getFirstChild();
    revisionsPanel = new RevisionListPanel(this, docNode);
    return revisionsPanel;
  }

  /**
   *	creates the change list panel
   *	@return                      the panel with change table
   */
  private ChangesPanel buildChangesPanel() {
    Node docNode = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getChangesXml("4", ""+item.getId())).getFirstChild();
    return new ChangesPanel(this, docNode, (short) 4);
  }

  /**
   *	refreshes the coverage panel
   */
  public void refreshCoverage(){
    // The panel is rebuilt from the DB on the calling thread. Only the swap into the tab is
    // deferred to the event dispatch thread.
    coveragePanel = buildCoveragePanel();
    SwingUtilities.invokeLater(new OwnerTabOneRefresher(this));
  }

  /**
   *	refreshes the defect panel
   */
  public void refreshDefects(){
    defectsPanel = buildDefectsPanel();
    SwingUtilities.invokeLater(new OwnerTabTwoRefresher(this));
  }

  /**
   *	refreshes the attachment panel
   */
  public void refreshAttachments(){
    attachmentsPanel = buildAttachmentsPanel();
    SwingUtilities.invokeLater(new OwnerTabThreeRefresher(this));
  }

  /**
   *	stores the index of the selected tab
   *  @param    event         the event descriptor
   */
  @Override
  public void stateChanged(ChangeEvent event){
    // Stored globally so that the next requirement opened shows the same tab index.
    AppContext.lastRequirementTabIndex = ((JTabbedPane)event.getSource()).getSelectedIndex();
  }

}
