/*
 * Builds the detail view for one requirement tree node: a header label, a toolbar whose access
 * flags depend on enabled features, and a tabbed pane. Each tab is filled from XML that
 * DatabaseService fetches by the requirement's id. The constructor reads the item from the node
 * first, because every tab builder uses its id. Optional tabs appear only when their feature
 * number is enabled, so tab positions vary between configurations. The selected index is kept in
 * the shared AppContext.selectedTabIndex, and the load methods rebuild one panel and queue a tab
 * replacement on the Swing event thread.
 */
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
 * Creates elements pane managed by tabs, with functions allowed for the logged-in
 * user group.
 */
public class RequirementContext extends BasePanel2 implements TreeNodeProvider, OperatorCodes, ChangeListener
{
  /**
   * item viewed by details
   */
  private final RequirementNodeData item;

  final JTabbedPane tabs;
  private final ToolBarPanel header;

  private RequirementDetailPanel detailsPanel;
  /**
   * coveragePanel, defectsPanel and attachmentsPanel are package-visible and are reassigned by
   * loadCoverage, loadDefects and loadAttachments; detailsPanel and revisionsPanel are set only
   * while the tabs are built.
   */
  ObjectCoveragePanel coveragePanel;

  ObjectSelectionPanel defectsPanel;
  AttachmentsPanel attachmentsPanel;
  private RevisionListPanel revisionsPanel;

  public RequirementContext( FilterableTreeNode parent )
  {
    // construct empty base
    super(parent);

    // create main component
    panel = new JPanel( );
    panel.setLayout( new BorderLayout( ) );
    panel.setBorder( AppContext.mainPanelBorder );

    // Must run before createHeader and createTabs, because the tab builders read item.getId(); a
    // user object of any other type fails this cast.
    item = (RequirementNodeData)parent.getUserObject( );
    // create extra component
    extraPanel = new HeaderLabel( item );
    header = createHeader( );

    // Every tab is built eagerly, so construction makes one or more server requests for each tab
    // it adds.
    tabs = createTabs( parent );
    JPanel head1 = new JPanel( new BorderLayout( ) );
    head1.add( header.getToolBar( ), BorderLayout.NORTH );
    head1.add( tabs, BorderLayout.CENTER );

    panel.add( extraPanel.asLabel( ), BorderLayout.NORTH );
    panel.add( head1, BorderLayout.CENTER );
    // The listener is attached before the index is restored, so the restore itself writes back to
    // AppContext.selectedTabIndex.
    tabs.addChangeListener( this );
    try
    {
      // Example: if the last view stored index 4 but this pane has only four tabs (indices 0 to
      // 3), setSelectedIndex throws IndexOutOfBoundsException and the first tab stays selected.
      tabs.setSelectedIndex( AppContext.selectedTabIndex );
    }
    catch (Exception e)
    {
      // stored index may not exist in this pane; keep the default tab
    }
  }

  private ToolBarPanel createHeader( )
  {
    // Seventeen flag words that start at 0, so each += below acts as setting that bit. Example:
    // with features 402 and 451 both on, word 8 is 0x80, word 9 is 0x20, word 10 is 0x1 and all
    // the others stay 0.
    long[ ] access = new long[17];

    if( AppContext.isFeatureEnabled( 402 ) )
    {
      access[9] += 0x00000020;
      access[10] += 0x00000001;
    }

    if( AppContext.isFeatureEnabled( 451 ) )
    {
      access[8] += 0x00000080;
    }

    ToolBarPanel subpanel = new ToolBarPanel( this, access );
    return subpanel;
  }

  private JTabbedPane createTabs( FilterableTreeNode parent )
  {
    JTabbedPane pane = new JTabbedPane( );
    pane.setBorder( AppContext.tabsBorder );

    // Tab order is Details, Coverage, Defects (feature 410), Attachments (feature 408), Revisions,
    // then Changes (feature 103). For example, with 410 off Attachments sits at index 2 instead of
    // 3.
    pane.addTab( AppContext.terms.getTerm( "label.Details" ), null, createDetails().getPanel2(),
      AppContext.terms.getTerm( "tooltip.item._get", "label.some_details" ) );
    pane.addTab( AppContext.terms.getTerm( "label.Coverage" ), null, createCoverage().getPanel2(),
      AppContext.terms.getTerm( "tooltip.item._get", "label.the_coverage_details" ) );
    if( AppContext.isFeatureEnabled( 410 ) )
    {
      pane.addTab( AppContext.terms.getTerm( "element.Defects" ), null, createDefects().getPanel2( ),
        AppContext.terms.getTerm( "tooltip.item._get", "element.the_defects" ) );
    }
    if( AppContext.isFeatureEnabled( 408 ) )
    {
      pane.addTab( AppContext.terms.getTerm( "label.Attachments" ), null, createAttachments().getPanel2(),
        AppContext.terms.getTerm( "tooltip.item._get", "label.the_attachments" ) );
    }
    pane.addTab( AppContext.terms.getTerm( "label.Revisions" ), null, createRevisions().getPanel2(),
      AppContext.terms.getTerm( "tooltip.item._get", "label.the_revisions" ) );
    if( AppContext.isFeatureEnabled( 103 ) )
    {
      pane.addTab( AppContext.terms.getTerm( "label.Changes" ), null, createChanges().getPanel2(),
        AppContext.terms.getTerm( "tooltip.item._get", "label.the_changes" ) );
    }

    return pane;
  }

  private RequirementDetailPanel createDetails( )
  {
    // make server request
    DatabaseService databaseService = DatabaseService.getInstance( );
    // The service returns a DOM node here, which goes to the panel unparsed, unlike the XML
    // strings of the other tabs.
    Node node = databaseService.getRequirementXml( "" + item.getId( ) );

    // construct node
    detailsPanel = new RequirementDetailPanel( this, null, node );
    return detailsPanel;
 }

  private ObjectCoveragePanel createCoverage( )
  {
    // cov is reused by all three sub-tabs; each panel gets the node parsed just before it is
    // built.
    Node cov = null;
    NodeSelectionPanel coverage = null;
    // Each of the three sub-panels is optional; a disabled one reaches ObjectCoveragePanel as
    // null.
    if( AppContext.isFeatureEnabled( 405 ) )
    {
      // make server request
      DatabaseService databaseService = DatabaseService.getInstance( );
      String data = databaseService.getCoverageXml( "" + item.getId( ) );
      // create Coverage tab

      // coverage only for the first child
      cov = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );
      // Each sub-tab builds its own tree root and fresh index tables, which NodeTree.indexNodes
      // fills from that root before the panel receives them.
      FilterableTreeNode requirementRoot = NodeTree.createTree( (short) 2, AppContext.getRequirementColumns( ) );
      Hashtable nodesByKey = new Hashtable( );
      Hashtable subNodesByKey = new Hashtable( );
      NodeTree.indexNodes( requirementRoot, nodesByKey, subNodesByKey );
      coverage = new NodeSelectionPanel( this, null, requirementRoot, cov, nodesByKey, subNodesByKey );
    }

    DisplaySpecPanel specTab = null;
    // The specification tab needs both the project setting and feature 406.
    if( AppContext.projectSettings.isSpecificationInLifecycleEnabled( ) &&
      AppContext.isFeatureEnabled( 406 ) )
    {
      // make server request
      DatabaseService databaseService = DatabaseService.getInstance( );
      String data2 = databaseService.getLifecycleXml( "" + item.getId( ) );

      // coverage only for the first child
      cov = CXmlDocumentFactory.createXMLDoc( data2 ).getFirstChild( );
      FilterableTreeNode requirementRoot = NodeTree.createTree( (short) 5, AppContext.getSpecificationColumns( ) );
      Hashtable nodesByKey = new Hashtable( );
      Hashtable subNodesByKey = new Hashtable( );
      NodeTree.indexNodes( requirementRoot, nodesByKey, subNodesByKey );
      specTab = new DisplaySpecPanel( this, null, requirementRoot, cov, nodesByKey, subNodesByKey );
    }

    BasePanel listTab = null;
    if( AppContext.isFeatureEnabled( 407 ) )
    {
      // make server request
      DatabaseService databaseService = DatabaseService.getInstance( );

      String data = databaseService.getTestsXml( "" + item.getId( ) );

      // test list for the first child
      cov = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );
      FilterableTreeNode requirementRoot = NodeTree.createTree( (short) 7, AppContext.getFlatColumns( ) );
      Hashtable nodesByKey = new Hashtable( );
      Hashtable subNodesByKey = new Hashtable( );
      NodeTree.indexNodes( requirementRoot, nodesByKey, subNodesByKey );

      // The same project setting that gates the specification tab picks which of the two test list
      // panel classes is built.
      if( AppContext.projectSettings.isSpecificationInLifecycleEnabled( ) )
      {
        listTab = new RequirementTestPanelXml( this, null, requirementRoot, nodesByKey, subNodesByKey, cov );
      }
      else
      {
        listTab = new RequirementTestPanel( this, null, requirementRoot, nodesByKey, subNodesByKey, cov );
      }
    }

    // Assigns the field as well as returning it, so loadCoverage's assignment stores the same
    // object.
    coveragePanel = new ObjectCoveragePanel( this, null, coverage, specTab, listTab );
    return coveragePanel;
  }

  private ObjectSelectionPanel createDefects( )
  {
    // make server request
    DatabaseService databaseService = DatabaseService.getInstance( );
    String data = databaseService.getDefectsXml( "" + item.getId( ) );

    // create attached Defects tab
    // defects only for the first child
    Node def = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );
    FilterableTreeNode defectsRoot = NodeTree.createTree( (short) 9, AppContext.getDefectColumns( ) );
    Hashtable nodesByKey = new Hashtable( );
    Hashtable subNodesByKey = new Hashtable( );
    NodeTree.indexNodes( defectsRoot, nodesByKey, subNodesByKey );
    defectsPanel = new ObjectSelectionPanel( this, null, defectsRoot, nodesByKey, subNodesByKey, def );
    return defectsPanel;
  }

  private AttachmentsPanel createAttachments( )
  {
    // make server request
    DatabaseService databaseService = DatabaseService.getInstance( );
    // Two requests are made: one for the requirement's own attachments and one for those it
    // inherits, each parsed down to its first child node.
    String data = databaseService.getAttachmentsXml( "table_req_int", "requirement", "" + item.getId( ) );
    Node attachments = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );

    data = databaseService.getInheritedAttachmentsXml( "" + item.getId( ) );
    Node inheritedAttachments = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );

    attachmentsPanel = new AttachmentsPanel( this, attachments, inheritedAttachments, (short) 4, (short) 4 );
    return attachmentsPanel;
  }

  private RevisionListPanel createRevisions( )
  {
    // make server request
    DatabaseService databaseService = DatabaseService.getInstance( );
    String data = databaseService.getRevisionsXml( "" + item.getId( ) );

    // create attached Revisions tab
    Node replacing = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );// revisions only for first child
    revisionsPanel = new RevisionListPanel( this, replacing );
    return revisionsPanel;
  }

  private ChangesPanel createChanges( )
  {
    // make server request
    DatabaseService databaseService = DatabaseService.getInstance( );
    String data = databaseService.getChangesXml( "4", "" + item.getId( ) );

    // create attached Changes tab
    Node changes = CXmlDocumentFactory.createXMLDoc( data ).getFirstChild( );// changes only for first child
    return new ChangesPanel( this, changes, (short) 4 );
  }

  public void loadCoverage( )
  {
    // Calls createCoverage again, repeating its server requests; the tab change is deferred with
    // invokeLater so it runs on the event dispatch thread.
    coveragePanel = createCoverage( );
    SwingUtilities.invokeLater(new ReplaceTabAtOneTask( this ));
  }

  public void loadDefects( )
  {
    defectsPanel = createDefects( );
    // As in loadCoverage, the panel is rebuilt here with fresh server requests and the tab change
    // is queued on the event thread.
    SwingUtilities.invokeLater(new ReplaceTabAtTwoTask( this ));
  }

  public void loadAttachments( )
  {
    attachmentsPanel = createAttachments( );
    // Rebuilds both attachment lists from the server before queuing the tab change on the event
    // thread.
    SwingUtilities.invokeLater(new ReplaceLastTabTask( this ));
  }

  @Override
  public void stateChanged( ChangeEvent e )
  {
    // Every tab switch in any instance overwrites this shared index, which the next constructor
    // tries to restore.
    AppContext.selectedTabIndex = ( (JTabbedPane)e.getSource( ) ).getSelectedIndex( );
  }

}
