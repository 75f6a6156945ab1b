/*
 * A detail form for one test node that is used in two roles inside an ItemDetailsView, the details
 * tab and the scope tab. The constructor snapshots items 0, 1, 2, 3, 7 and 8 as the original
 * values. When the scope tab submits, it forwards to the details tab's submit. The details submit
 * compares the current values with the snapshot and may rename through item 1, store a new test
 * version carrying the scope tab's items 1 and 0, and store notes. It then writes one history row
 * for each change that was saved and reloads the test tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TestFormPanel extends NodeSubPanel implements AppConstants
{

  /**
   * Built from the test node's XML; every getter and submit reads its values by item id.
   */
  private final Form form;

  /**
   * These snapshots are taken once in the constructor and never refreshed, so later submits still
   * compare against the values loaded at the start.
   */
  private String originalType = "";
  private String originalName = "";
  private String originalDescription = "";
  private String originalStatus = "";
  private String originalNotes = "";
  private String originalScope = "";

  /**
   * Shows the buttons whenever the user holds right 604.
   */
  public TestFormPanel( BaseNodePanel nodePanel, String nodeId, Node testNode )
  {
    this( nodePanel, nodeId, testNode, true );
  }

  /**
   * The button bar is added only when both isShown is true and the user holds right 604; without
   * it the form still shows but offers no submit or cancel.
   */
  public TestFormPanel( BaseNodePanel nodePanel, String nodeId, Node testNode, boolean isShown )
  {

    super(nodePanel);
    
    CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

    // Created even when it is not added, because it is only attached to the panel when the right
    // check passes.
    ControlBar buttonPanel = new ControlBar( ( 0L + 1L + 2L ), this );

    form = new Form( nodePanel, nodeId, testNode );

    panel = new JPanel( new BorderLayout() );

    panel.setBorder( AppContext.detailBorder );

    panel.add( form.getMainPanel(), BorderLayout.CENTER );

    if( ( AppContext.hasRight( 604 ) ) && ( isShown ) )
    {
      panel.add( buttonPanel.getButtonPanel(), BorderLayout.SOUTH );
    }

    // The snapshot is read after the Form exists, so it holds the values as the form first shows
    // them.
    originalType = form.getItemValue( 1 );
    originalName = form.getItemValue( 2 );
    originalDescription = form.getItemValue( 3 );
    originalStatus = form.getItemValue( 7 );
    originalNotes = form.getItemValue( 8 );
    originalScope = form.getItemValue( 0 );
  }


  public String getName()
  {
    return form.getItemValue( 2 );
  }


  public String getDescription()
  {
    return form.getItemValue( 3 );
  }


  public String getStatus()
  {
    return form.getItemValue( 7 );
  }


  /** On the scope panel: the description item of the scope form. */
  public String getRegisterId()
  {
    return form.getItemValue( 1 );
  }


  /** On the scope panel: the prerequisites item of the scope form. */
  public String getLocation()
  {
    return form.getItemValue( 0 );
  }


  /** On the scope panel: whether the prerequisites or the description differ from those loaded. */
  boolean isScopeChanged()
  {
    // True when either item 0 or item 1 differs from its snapshot; changing item 1 from "a" to "b"
    // while item 0 stays the same gives true.
    return !( originalScope.equals( getLocation() ) && originalType.equals( getRegisterId() ) );
  }


  //********************************************************************************
  /*
   *  Methods relative to inherited abstract methods
   */
  //********************************************************************************


  @Override
  public void dispose()
  {

    CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "cancel pressed");
    
  }


  /**
   * The scope tab returns right after forwarding, so only the details tab runs the comparisons and
   * writes below.
   */
  @Override
  public void submit()
  {

    CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "submit pressed");
    // the scope tab's submit stores the test through its details tab, which reads this scope
    if( parent instanceof ItemDetailsView && this == ( (ItemDetailsView) parent ).getScopePanel() )
    {
      ( (ItemDetailsView) parent ).getDetailsPanel().submit();
      return;
    }

    // Item 0 is used as the test id for every lookup, update, version insert and history row.
    String testId = form.getItemValue( 0 );
    String newType = form.getItemValue( 1 );
    String newName = form.getItemValue( 2 );
    String newDescription = form.getItemValue( 3 );
    String newStatus = form.getItemValue( 7 );
    String newNotes = form.getItemValue( 8 );

    // The folder is the user object of the model's parent tree node, and its id scopes the
    // duplicate check.
    TreeNodeData categoryItem = (TreeNodeData) ( (SearchTreeNode) getNodePanel().getModel().getParent() ).getUserObject();

    boolean isModified = false;
    boolean nameSaved = false;
    boolean versionSaved = false;
    boolean notesSaved = false;

    // A failed rename shows an error but does not return, so the version step still runs.
    if( !newType.equals( originalType ) )
    {
      // Any count above 0 aborts the whole submit before anything is written.
      if( ( ServiceRegistry.getUserDao().countRows( "table_test", "test_name", newType, "folder_id", "" + categoryItem.getId(), "test_id", testId ) ) > 0 )
      {
        CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Invalid_name" ), AppContext.translator.getTerm( "error.content.Item_already_exists" ), AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ), 0 );
        return;
      }

      if( ServiceRegistry.getRoleDao().updateTestName( testId, newType ) < 0 )
      {
        CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
      }
      else
      {
        isModified = nameSaved = true;
      }
    }

    int returnCode = -1;

    //-------------------------------------------------------------
    //  Store a new version of the test when a versioned field changed
    //-------------------------------------------------------------
    if( ( !originalName.equals( newName ) ) || ( !originalDescription.equals( newDescription ) ) || ( !originalStatus.equals( newStatus ) ) || ( !newNotes.equals( originalNotes ) )
        || ( (ItemDetailsView) parent ).getScopePanel().isScopeChanged() )
    {
      // Any change to items 2, 3, 7, 8 or to the scope stores a new version. A change to item 1
      // alone does not.
      String registerId = ( (ItemDetailsView) parent ).getScopePanel().getRegisterId();
      String location = ( (ItemDetailsView) parent ).getScopePanel().getLocation();
      // If the stored version text does not parse, version stays 1 and the new version is stored
      // as 2; a stored "3" gives "4".
      int version = 1;
      try
      {
        version = Integer.parseInt( ServiceRegistry.getUserDao().getTestVersion( testId ) );
      }
      catch( NumberFormatException exceptionnf )
      {
        // keeps version 1
      }
      // The version row carries the scope tab's items 1 and 0, not this form's, so on the details
      // tab a scope-only edit still lands here.
      returnCode = ServiceRegistry.getUserGroupDao().insertTestContent( testId, newName, newDescription, registerId, location, newStatus, "" + ( version + 1 ) );

      if( returnCode <= 0 )
      {
        CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
      }
      else
      {
        isModified = versionSaved = true;
      }

      // Notes are stored only after a successful version insert, linked to the id that
      // insertTestContent returned; empty notes are not stored.
      if( returnCode > 0 && newNotes.length() > 0 )
      {
        if( ServiceRegistry.getUserGroupDao().insertTestUrl( "" + returnCode, newNotes ) < 0 )
        {
          CUtils.showErrorMessage( panel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
        }
        else
        {
          isModified = notesSaved = true;
        }
      }

    }

    // History is written only if at least one write succeeded. Each changed field whose write
    // succeeded gets one row with the text "old --> new".
    if( isModified )
    {
      // One Calendar instance is used, so every history row of this submit has the same timestamp.
      Calendar calendar = Calendar.getInstance();
      if( nameSaved && !newType.equals( originalType ) )
      {
        ServiceRegistry.getUserGroupDao().insertChange( "6", "" + testId, CCalendarUtils.calendarToString( calendar ), "" + AppContext.currentUserId, "15", originalType + " --> " + newType );
      }
      if( versionSaved && !newName.equals( originalName ) )
      {
        ServiceRegistry.getUserGroupDao().insertChange( "6", "" + testId, CCalendarUtils.calendarToString( calendar ), "" + AppContext.currentUserId, "85", originalName + " --> " + newName );
      }
      if( versionSaved && !newDescription.equals( originalDescription ) )
      {
        ServiceRegistry.getUserGroupDao().insertChange( "6", "" + testId, CCalendarUtils.calendarToString( calendar ), "" + AppContext.currentUserId, "47", originalDescription + " --> " + newDescription );
      }
      if( versionSaved && !newStatus.equals( originalStatus ) )
      {
        ServiceRegistry.getUserGroupDao().insertChange( "6", "" + testId, CCalendarUtils.calendarToString( calendar ), "" + AppContext.currentUserId, "48", originalStatus + " --> " + newStatus );
      }
      // A non-empty new note needs its own insert to have succeeded; notes cleared to empty are
      // logged when the version was saved, for example "x --> " after removing "x".
      if( ( newNotes.length() > 0 ? notesSaved : versionSaved ) && !newNotes.equals( originalNotes ) )
      {
        ServiceRegistry.getUserGroupDao().insertChange( "6", "" + testId, CCalendarUtils.calendarToString( calendar ), "" + AppContext.currentUserId, "58", originalNotes + " --> " + newNotes );
      }
      // The reload runs only when at least one write succeeded.
      AppContext.mainFrame.reloadTestTree();
    }

  }

  /**
   * Clears the form's date choosers; form is set in the constructor, so the check only matters if
   * init runs before construction ends.
   */
  @Override
  public void init()
  {
    if( form != null )
    {
      form.cleanupDateChoosers();
    }
  }

}
