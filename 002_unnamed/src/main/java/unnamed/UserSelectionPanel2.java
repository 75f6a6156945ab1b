/*
 * Shows a tree of users, preselects the users listed in an XML node, and on submit links the
 * checked users to the parent's object. The kind of parent chosen in the constructor sets
 * selectionLevel, which picks the tree's node type, the feature flag that shows the buttons, and
 * in submit which link call is made and which node table is searched. Parents of any other type
 * keep level -1, and submit then returns without writing anything.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserSelectionPanel2 extends BasePanel implements TreeProvider, AppConstants {
  /**
   * Stays -1 unless the parent matches one of the three checked types; submit uses this value to
   * choose which link call to make.
   */
  short selectionLevel = -1 ;

  ControlBar buttonBar ;

  protected StatsTreePanel tree ;

  /**
   * Set through setSelectable and read back by isSingleSelection.
   */
  private boolean showingOnlySelected = false ;

  public UserSelectionPanel2( BasePanel2 parent, String label, FilterableTreeNode pUserRoot, Hashtable pUsersById, Hashtable pUsersByItem, Node userXml ) {
    super( parent ) ;

    CTraceUtils.trace( (short) 3, true, "[disp sess cc  ]  ", "disp panel list constructed" ) ;
    
    buttonBar          = new ControlBar( 0L + 1L + 2L, this ) ;
    tree               = new StatsTreePanel( this ) ;

    // Each level builds the tree with type 3 when its feature flag is on and type 8 when it is
    // off.
    if ( parent instanceof CampaignSessionPanel ) {
      selectionLevel = 1 ;
      if ( AppGlobals.isFeatureEnabled( 733 ) ) {
        tree.buildTree( (short) 3, pUserRoot, pUsersById, pUsersByItem ) ;
      }
      else {
        tree.buildTree( (short) 8, pUserRoot, pUsersById, pUsersByItem ) ;
      }
    }
    else if ( parent instanceof ItemTabbedPanel ) {
      selectionLevel = 2 ;
      if ( AppGlobals.isFeatureEnabled( 763 ) ) {
        tree.buildTree( (short) 3, pUserRoot, pUsersById, pUsersByItem ) ;
      }
      else {
        tree.buildTree( (short) 8, pUserRoot, pUsersById, pUsersByItem ) ;
      }
    }
    else if ( parent instanceof ItemDetailsPanel12 ) {
      selectionLevel = 3 ;
      if ( AppGlobals.isFeatureEnabled( 821 ) ) {
        tree.buildTree( (short) 3, pUserRoot, pUsersById, pUsersByItem ) ;
      }
      else {
        tree.buildTree( (short) 8, pUserRoot, pUsersById, pUsersByItem ) ;
      }
    }

    // Collects the tree nodes of the users listed in the XML.
    Vector initialUsers = new Vector() ;

    NodeList xUsers = CXmlDocumentFactory.getNodeObjListFromXPath(userXml, "user" ) ;

    for ( int i = 0 ; i < xUsers.getLength() ; i++ ) {
      Node xUser        = xUsers.item( i ) ;
      // Each user element must have an integer id attribute; a missing attribute or non-numeric
      // value throws.
      String userId     = xUser.getAttributes().getNamedItem( "id" ).getNodeValue() ;

      String userKey = TestNode.uniqueIdOf( (short) 12, Integer.parseInt( userId ) ) ;

      FilterableTreeNode tNode = (FilterableTreeNode) tree.getNodesByKey().get( userKey ) ;
      // Users with no node in the tree are skipped without an error.
      if ( tNode != null ) {
        initialUsers.add( tNode ) ;
      }
    }

    // select the initial nodes
    tree.selectNodes( initialUsers, (short) 2 ) ;

    // select the select button specifically, and update the state filter
    tree.getButtonPanel().getSelectButton().setSelected( true ) ;
    // Puts the panel in the state that matches the pressed select button.
    DialogActions.updateState( this, true ) ;

    // The whole tree is expanded only when the preselection is small. For example, with a limit of
    // 20, five preselected users cause full expansion and 20 do not.
    if ( initialUsers.size() < AppGlobals.settings.getMaxNumberSelectedNodesAutoExpanded() )
      tree.expandAllFromRoot() ;

    panel = new JPanel( new BorderLayout() ) ;
    panel.setBorder( AppGlobals.panelBorder ) ;
    panel.add( tree.getPanel(), BorderLayout.CENTER ) ;

    // The buttons use the same flag as the tree choice, so with the flag off there is no submit
    // button.
    if ( ( (selectionLevel == 1) && AppGlobals.isFeatureEnabled( 733 ) ) ||
         ( (selectionLevel == 2) && AppGlobals.isFeatureEnabled( 763 ) ) ||
         ( (selectionLevel == 3) && AppGlobals.isFeatureEnabled( 821 ) ) ) {
      panel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH ) ;
    }
  }

  @Override
  public boolean isSingleSelection() {
    return showingOnlySelected ;
  }

  @Override
  public NodeTree getModel() {
    return tree ;
  }

  /**
   * Only stores the flag; the tree itself is not redrawn here.
   */
  @Override
  public void setSelectable( boolean isSelectable ) {
    CTraceUtils.trace( (short) 3, true, "[disp sess cc  ]  ", "setting showing only selected nodes to " + isSelectable + "..." ) ;
    showingOnlySelected = isSelectable ;
  }

  @Override
  public void close() {
    CTraceUtils.trace( (short) 3, true, "[disp def usr  ]  ", "cancel pressed" ) ;
  }

  @Override
  public void submit() {
    CTraceUtils.trace( (short) 3, true, "[disp def usr  ]  ", "submit pressed" ) ;

    // The parent's tree node must carry a TestNode; its id is the object the checked users are
    // linked to.
    TestNode testNode = (TestNode) parent.getTreeNode().getUserObject() ;
    String id       = "" + testNode.getId() ;

    Vector referenceIds = tree.getCheckedIds( (short) 12 ) ;

    // -1 means no link call succeeded. The default case leaves without writing, which covers level
    // -1.
    int inserted = -1 ;
    switch ( selectionLevel ) {
      case  1 : inserted = ServiceLocator.getUserService().linkUsers( referenceIds, id ) ;
                break ;
      case  2 : inserted = ServiceLocator.getUserService().linkGroups( referenceIds, id ) ;
                break ;
      case  3 : inserted = ServiceLocator.getUserService().linkRights( referenceIds, id ) ;
                break ;
      default : return ;
    }

    // A count that is neither -1 nor the number of checked ids shows an error and then continues.
    // For example, 3 checked and 2 linked still leads to the refresh below.
    if ( inserted != -1 && inserted != referenceIds.size() )
      CUtils.showErrorMessage(panel,
                                AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                0 ) ;

    if ( inserted == -1 ) {
      CUtils.showErrorMessage(panel,
                                AppGlobals.terms.getTerm( "error.title.Sql_error"),
                                AppGlobals.terms.getTerm( "error.content.Sql_error"),
                                AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                                0 ) ;
    } else {
      FilterableTreeNode objNode = null ;
      switch ( selectionLevel ) {
        // Looks up the linked object's node by a key made of a type and the id, in the session
        // table for levels 1 and 2 and the suite table for level 3.
        case  1 : objNode = (FilterableTreeNode) AppGlobals.getSessionNodes().get( TestNode.uniqueIdOf( (short) 9, Integer.parseInt( id ) ) ) ;
                  AppGlobals.mainWindow.getTestTree().getModel() ;
                  break ;
        case  2 : objNode = (FilterableTreeNode) AppGlobals.getSessionNodes().get( TestNode.uniqueIdOf( (short) 25, Integer.parseInt( id ) ) ) ;
                  AppGlobals.mainWindow.getTestTree().getModel() ;
                  break ;
        case  3 : objNode = (FilterableTreeNode) AppGlobals.getSuiteNodes().get( TestNode.uniqueIdOf( (short) 10, Integer.parseInt( id ) ) ) ;
                  AppGlobals.mainWindow.getSuiteTree().getModel() ;
                  break ;
        default : return ;
      }

      // A missing node shows an error and stops before the selection state is reset.
      if ( objNode == null ) {
        CUtils.showErrorMessage(panel,
                            AppGlobals.terms.getTerm( "error.title.Sql_error"),
                            AppGlobals.terms.getTerm( "error.content.Sql_error"),
                            AppGlobals.terms.getTerm( "error.resolution.Check_sql_access"),
                            0 ) ;
        return ;
      }

      // Presses the select button again and updates the state, as the constructor does.
      tree.getButtonPanel().getSelectButton().setSelected( true ) ;
      DialogActions.updateState( this, true ) ;
    }
  }
}
