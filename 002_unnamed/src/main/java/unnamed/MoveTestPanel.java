/*
 * Dialog panel that moves the tests selected in the main test tree into one folder chosen in its
 * own folder tree. The constructor records the ids and names of the selected test nodes in two
 * parallel vectors, lists them in an HTML label and sets up a folder tree. submit() moves each
 * test in turn, skipping any whose name already exists in the destination. It then refreshes the
 * main test trees, selects the destination folder there, and reports name clashes and failed moves
 * separately. The panel also acts as the TreeProvider for its own tree.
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

//----------------------------------------------------------------------------------------------
// Panel moving the selected tests into a single destination folder
//----------------------------------------------------------------------------------------------
public class MoveTestPanel extends BasePanel2 implements TreeProvider, AppConstants {

	private final TestTreePanel             tree;
	private final TestNodeData2             folder;
	/**
	 * Parallel vectors of strings: index i of sourceNames holds the name of the test whose id is
	 * at index i of sourceIds.
	 */
	private final Vector                    sourceIds, sourceNames;
	private final ControlBar buttonBar;


	//----------------------------------------------------------------------------------------------
	// Constructor - default
	//----------------------------------------------------------------------------------------------
	public MoveTestPanel( StatisticsPanel2 parent ) {

		super(parent.getNode());

		// This folder is the one the dialog was opened from, not the destination. submit() does
		// not use it.
		this.folder = (TestNodeData2) this.node.getUserObject();

		this.buttonBar  = new ControlBar( 0L + 1L + 2L, this );

	// create the tree

		// get the selected nodes of the test tree
		Vector uniqueIds = AppContext.mainWindow.getTestTab().getModel().getSelectedNodes();

		// keep only the ids and names of the tests to be moved
		this.sourceIds   = new Vector();
		this.sourceNames = new Vector();

		// Only nodes of type 6 are kept; any other selected node is dropped, so the vectors can be
		// shorter than the selection or empty.
		for ( int i = 0; i < uniqueIds.size(); i++ ) {
			TestNodeData2 item = (TestNodeData2) ( (FilterableTreeNode) uniqueIds.get( i ) ).getUserObject();
			if ( item.getType() == 6 ) {
				this.sourceIds.add(   ""+item.getId() );
				this.sourceNames.add( ""+item.getName() );
			}
		}

		// create text
		String  message1 = "<html><body>"                                  +
						   AppContext.translator.getTerm("label._Move_multiple_items_into_a_single_container", "element.tests","element.folder") + ".<br><br/>" +
						   AppContext.translator.getTerm( "label._about_to_be_moved", "element.Tests" )  + ":<br/>" + TestNode.joinUniqueIds( this.sourceIds, (short) 6 ) + "<br/><br/>" +
						   AppContext.translator.getTerm( "label.Please_select_a_destination_folder" )  + ":<br/>" +
						   "</body></html>";
		// The label lists the tests to be moved, their ids joined by joinUniqueIds.
		JLabel  label1 = new JLabel( message1 );
		label1.setFont( IConstantsStyle.FONT_NORMAL_PLAIN );
		label1.setBorder( AppContext.labelBorder );

		// create tree
		this.tree = new TestTreePanel( this );

		Vector  nodeTypeNames = new Vector();
		nodeTypeNames.add( new Short( (short) 3 ) );

		FilterableTreeNode      model        = NodeTree.cloneTree( (short) 7,  AppContext.getTestFolderModel() );
		Hashtable        treeBaseDataHT  = new Hashtable();
		Hashtable        treeSubtreeDataHT = new Hashtable();
		// The folder model is indexed into two tables, which the tree's setup receives together
		// with the model.
		NodeTree.indexNodes( model, treeBaseDataHT, treeSubtreeDataHT );

		this.tree.setup( (short) 5, (short) -1, (short) -1, nodeTypeNames, model, treeBaseDataHT, treeSubtreeDataHT );
		// importNode runs after setup and is given the node the dialog was opened on.
		TreeImporter.importNode( this.tree, this.node );

	// create GUI

		this.panel = new JPanel( new BorderLayout() );
		this.panel.setBorder( BorderFactory.createEmptyBorder(2,2,2,2) );
		this.panel.add( label1,                          BorderLayout.NORTH  );
		this.panel.add( tree.getContainer(),             BorderLayout.CENTER );
		this.panel.add( this.buttonBar.getButtonPanel(), BorderLayout.SOUTH  );

	}


	//----------------------------------------------------------------------------------------------
	// Release resources
	//----------------------------------------------------------------------------------------------
	@Override
	public void disposeComponents() {

		CTraceUtils.trace( (short) 3, true, "[panel mov test]  ", "disposing all internal components of CPanel_MoveTest..." );

		// internal components
		tree.getContainer().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}


	//----------------------------------------------------------------------------------------------
	// Handle buttons
	//----------------------------------------------------------------------------------------------
	@Override
	public void cancel() {

		CTraceUtils.trace( (short) 3, true, "[panel mov test]  ", "cancel pressed" );

		disposeComponents();
		DialogActions.disposeMoveTest();

	}

	@Override
	public void submit() {

		CTraceUtils.trace( (short) 3, true, "[panel mov test]  ", "submit pressed" );

		// selectedFolderId stays 0 unless a node is selected; the 0 check below also catches a
		// selected node whose own id is 0.
		int              selectedFolderId = 0;
		String           selectedFolder   = "";

		FilterableTreeNode      node             = this.tree.getSelectedNode();

		// First check selected folder
		if ( node == null ) {
			// With no node selected only the error is shown; this branch does not dispose, so the
			// dialog stays open.
			CUtils.showErrorMessage( panel,
			                         AppContext.translator.getTerm( "error.title.Missing_selection" ),
			                         AppContext.translator.getTerm( "error.content._Missing_selection", "element.folder" ),
			                         AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_folder", "element.tests" ),
			                         0 );
		} else {
				TestNodeData2    folderInfo       = (TestNodeData2) node.getUserObject();
				selectedFolderId = folderInfo.getId();
				selectedFolder   = folderInfo.getName();

			Vector  verboseMessages_name   = new Vector();
			Vector  verboseMessages_failed = new Vector();

			if ( selectedFolderId != 0 ) {

				for ( int i = 0; i < this.sourceIds.size(); i++ ) {
					// A test is skipped when a row of table_test already has its name in the
					// destination folder. For example, moving tests 10 and 11 into folder 5, where
					// a test with 11's name exists, moves 10 and lists 11 in the name error.
					if ( ServiceLocator.getDatabaseService().countRowsWhere( "table_test", "test_name", (String)sourceNames.get( i ), "folder_id", selectedFolderId + "" ) > 0 ) {
						verboseMessages_name.add( this.sourceIds.get( i ) );
					} else {
						// Any non-negative row count counts as a move and gets a history row; only
						// a negative count puts the id into the failed list.
						int rowsAffected = ServiceLocator.getUpdateService().moveTest( (String)this.sourceIds.get( i ), selectedFolderId + "" );

						// error mgt
						if ( rowsAffected >= 0 ) {
							// record the move in the history
							Calendar   cal   = Calendar.getInstance();
							// Writes one history row per moved test, keyed by the moved test's
							// id, stamped with the current time and the current user, and carrying
							// the destination folder name.
							ServiceLocator.getInsertService().insertHistory( "6", (String)this.sourceIds.get( i ), CCalendarUtils.calendarToString( cal ), AppContext.currentUserId + "", "90",  selectedFolder);
						} else {
							verboseMessages_failed.add( this.sourceIds.get( i ) );
						}
					}
				}

				// The main trees are refreshed before the destination node is looked up in the
				// node index and selected.
				AppContext.mainWindow.refreshTestTrees();

				String               folderUniqueId = TestNode.uniqueIdOf( (short) 3, selectedFolderId );
				FilterableTreeNode      parentNode     = (FilterableTreeNode) AppContext.getNodeIndex().get( folderUniqueId );

				// select the destination folder
				AppContext.mainWindow.getTestTab().getModel().selectNode( parentNode );

				// display error messages if needed
				if ( verboseMessages_name.size() > 0 ) {
					// Name clashes pass 2 as the last argument and SQL failures pass 0; both
					// messages can appear after a single submit.
					CUtils.showErrorMessage( panel,
					                         AppContext.translator.getTerm( "error.title.Operation_impossible" ),
					                         AppContext.translator.getTerm( "error.content._Following_items_not_moved_name", "element.some_tests", TestNode.joinUniqueIds( verboseMessages_name, (short) 6 ) ),
					                         AppContext.translator.getTerm( "error.resolution._Rename_and_move", "element.tests" ),
					                         2 );
				}
				if ( verboseMessages_failed.size() > 0 ) {
					CUtils.showErrorMessage( panel,
					                         AppContext.translator.getTerm( "error.title.Sql_error" ),
					                         AppContext.translator.getTerm( "error.content.Sql_error" ),
					                         AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
					                         0 );
				}

			} else {
				// Unlike the null-selection case, this error is followed by closing the dialog
				// below.
				CUtils.showErrorMessage( panel,
				                         AppContext.translator.getTerm( "error.title.Missing_selection" ),
				                         AppContext.translator.getTerm( "error.content._Missing_selection", "element.folder" ),
				                         AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_folder", "element.tests" ),
				                         0 );
			}

			// Reached after the move loop or after the id-0 error, so the dialog closes even when
			// some tests were not moved.
			disposeComponents();
			DialogActions.disposeMoveTest();

		}

	}


	//----------------------------------------------------------------------------------------------
	// Trees
	//----------------------------------------------------------------------------------------------

	@Override
	public NodeTree getModel() {
		return( tree );
	}
	@Override
	public boolean isSingleSelection() {
		// Reports multiple selection as allowed for this tree; submit() still takes the
		// destination from getSelectedNode().
		return( false );
	}
	/**
	 * Selectability changes are ignored by this panel.
	 */
	@Override
	public void setSelectable( boolean selectable ) {
		// nothing to do
	}


	//----------------------------------------------------------------------------------------------
	// Edition access
	//----------------------------------------------------------------------------------------------
	public ControlBar getButtonBar() {
		return( buttonBar );
	}

} // class
