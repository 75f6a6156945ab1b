/*
 * Moves the SUTs selected in the main SUT tree into one folder picked in a cloned tree. The
 * constructor records the ids and names of the selected type 11 nodes once and lists them in an
 * HTML label. It then builds a folder picker over the cloned SUT root, passing type 3 in the
 * discarded-types list. onSubmit skips any SUT whose name already exists in the destination, moves
 * the rest and records a change for each success. It then reloads the main tree, expands the
 * destination and reports name clashes and failed moves. Submit and cancel both clear the panels
 * and dispose the dialog.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

// ************* CLASS DEFINITION ***************************************************************
public class MoveSutPanel
    extends BaseNodePanel
    implements AppConstants, TreeView
{
  // ************* INSTANCE VARIABLES ***********************************************************
  // this panel's UI components
	private final ControlBar       buttonsPanel;
  private final SutTreePanel             folderTree;

  // Model elements
  private final SutNodeData      folder;    // the parent node

  // we keep all the IDs & names of the suts to move
  private final Vector           sutIds;
  private final Vector           sutNames;

  // ************* CONTRUCTORS/FINALIZER ********************************************************
  // constructor
  public
  MoveSutPanel( SutViewPanel detailsPanel )
  {
    super( detailsPanel.getModel() );

    buttonsPanel = new ControlBar( 0L + 1L + 2L,
                                      this );

    folder = (SutNodeData) treeNode.getUserObject();
    
    // initialize the sut IDs
    Vector selectedIds = AppContext.mainFrame.getSutTree().getTree().getSelectedNodes();
    sutIds = new Vector();
    sutNames = new Vector();
    // The selection is read only here, so later changes to the main tree do not affect this
    // dialog. Nodes of other types are skipped, and an empty result makes onSubmit move nothing.
    for( int i = 0; i < selectedIds.size(); i++ )
  	{
      SutNodeData selectedNode = (SutNodeData) ((SearchTreeNode) selectedIds.get( i )).getUserObject();
  	  if( selectedNode.getType() == 11 )
  	  {
        sutIds.add( "" + selectedNode.getId() );
        sutNames.add( "" + selectedNode.getName() );
  	  }
  	}
    
    // Create different UI components to populate the panel
    JLabel infoLabel = new JLabel( "<html><body>" +
                                       AppContext.translator.getTerm( "label._Move_multiple_items_into_a_single_container",
                                                           "element.suts",
                                                           "element.folder"
                                                         ) + ".<br><br/>" +
                                       AppContext.translator.getTerm( "label._about_to_be_moved", "element.Suts" ) + ":<br/>" +
                                       TreeNodeData.formatUniqueIds( sutIds, (short) 11 ) + "<br/><br/>" +
                                       AppContext.translator.getTerm( "label.Please_select_a_destination_folder" ) + ":<br/>" +
                                       "</body></html>"
                                  );
    infoLabel.setFont( IConstantsStyle.FONT_NORMAL_PLAIN );
    infoLabel.setBorder( AppContext.labelBorder );

    folderTree = new SutTreePanel(this);
    Vector discardedTypes = new Vector<>();
    discardedTypes.add( Short.valueOf( (short) 3 ) );
    SearchTreeNode sutRoot = BaseTreePanel.cloneTree( (short) 2,  AppContext.getSutRoot());
    Hashtable tableNodes = new Hashtable();
    Hashtable linkNodes = new Hashtable();
    // registerAll fills the node and link tables from the cloned root before initTree uses them.
    BaseTreePanel.registerAll( sutRoot, tableNodes, linkNodes );
   
    folderTree.initTree( (short) 4,
                         discardedTypes, sutRoot, tableNodes, linkNodes
                       );
    // make the appropriate node visible
    ProjectTreeImporter.makeNodeVisible( folderTree, treeNode );

    // Compose the UI
    corePanel = new JPanel( new BorderLayout() );
    corePanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    corePanel.add( infoLabel, BorderLayout.NORTH);
    corePanel.add( folderTree.getPanel(), BorderLayout.CENTER);
    corePanel.add( buttonsPanel.getButtonPanel(), BorderLayout.SOUTH);
  }

  // ************* INSTANCE METHODS *************************************************************
  @Override
  public void
  onOpen()
  {
    CTraceUtils.trace( (short) 3, true, "[panel mov sut ]  ",
                       "disposing all internal components of CPanel_MoveSut..."
                     );
    // Clears the picker and button panels; both cancel and submit call this before the dialog is
    // disposed.
    this.folderTree.getPanel().removeAll();
    buttonsPanel.getButtonPanel().removeAll();
  }

  @Override
  public void
  onDeactivate()
  {
    CTraceUtils.trace( (short) 3, true, "[panel mov sut ]  ", "cancel pressed" );
    onOpen();
    ActionHandler.disposeMoveSutDialog();
  }

  @Override
  public void
  onSubmit()
  {
    CTraceUtils.trace( (short) 3, true, "[panel mov sut ]  ", "submit pressed" );

    // local declaration
    int sutId = 0;
    String  sutName = "";


    // check if a new parent folder has been selected
    SearchTreeNode chosenNode = folderTree.getChosenNode();
    if ( chosenNode != null )
    {
      // get the Id & name if specified
      SutNodeData chosenSutNode = ( SutNodeData ) (chosenNode.getUserObject());
      sutId = chosenSutNode.getId();
      sutName = chosenSutNode.getName();
    }
    
    Vector   notMovable = new Vector();
    Vector    failedSuts = new Vector();

    if ( sutId != 0 )
    {
      // update the databases
      for ( int i = 0; i < sutIds.size(); i++ )
      {
        // a sut with the same name already in the destination folder prevents the move
        int res = ServiceRegistry.getUserDao().countRows( "table_sut", "sut_name", (String)sutNames.get( i ),
                                            "folder_id", ( "" + sutId )
                                          );
                                          
        if ( res > 0 )
        {
          notMovable.add( sutIds.get( i ) );
        }
        else if ( ServiceRegistry.getRoleDao().moveSutToFolder( (String)sutIds.get( i ), ""+sutId ) >= 0 )
        {
	          // A fresh Calendar is taken for each SUT, so each change record gets its own
	          // timestamp.
	          Calendar currentDate = Calendar.getInstance();
	       	  ServiceRegistry.getUserGroupDao().insertChange( "11", (String) sutIds.get( i ),
	       							   CCalendarUtils.calendarToString( currentDate ), "" + AppContext.currentUserId, 
	       							   "90", sutName
	       	  									);
        }
        else
        {
	          failedSuts.add(sutIds.get(i));
      	}
      }

      // update the tree !!
      AppContext.mainFrame.reloadSutTree();
      
      // make the node visible and correctly expanded
      String parentName = TreeNodeData.uniqueIdOf( (short) 3, sutId );
      SearchTreeNode parentNode = ( SearchTreeNode ) AppContext.getSutNodes().get( parentName );
      
      AppContext.mainFrame.getSutTree().getTree().expandNode( parentNode );
      
      // display errors if any
      // error: one or more suts couldn't be moved because objects with same name exist there
      if ( notMovable.size() > 0 )
      {
        CUtils.showErrorMessage( corePanel,
                           AppContext.translator.getTerm("error.title.Operation_impossible"),
                           AppContext.translator.getTerm("error.content._Following_items_not_moved_name",
                                              "element.some_suts",
                                              TreeNodeData.formatUniqueIds( notMovable, (short) 11 )
                                             ),
                           AppContext.translator.getTerm("error.resolution._Rename_and_move",
                                              "element.suts"
                                             ),
                           2
			                      );
      }
      // error: couldn't update server in some cases
      if ( failedSuts.size() > 0 )
      {
        CUtils.showErrorMessage( corePanel,
                                 AppContext.translator.getTerm( "error.title.Sql_error" ),
                                 AppContext.translator.getTerm( "error.content.Sql_error" ),
                                 AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                                 0
                               );
      }
    }
    else
    {
      // error: displayed if no folder is selected
      CUtils.showErrorMessage( corePanel,
                               AppContext.translator.getTerm("error.title.Missing_selection"),
                               AppContext.translator.getTerm("error.content._Missing_selection",
                                                  "element.folder"
                                                 ),
                               AppContext.translator.getTerm("error.resolution._Select_item",
                                                  "element.a_folder", "element.suts"
                                                 ),
      		                     0
			                         );
    }
    // close the dialog and return
    onOpen();
    ActionHandler.disposeMoveSutDialog();
  }

  @Override
  public BaseTreePanel
  getTree()
  {
    return this.folderTree;
  }

  @Override
  public boolean
  isEditable()
  {
    return false;
  }

  public ControlBar
  getButtonsPanel()
  {
    return this.buttonsPanel;
  }

  @Override
  public void
  setEditable( boolean editable ) 
  {
	  // do nothing
  }
}
