/*
 * A dialog panel that creates one requirement under the folder node held by its model. The
 * constructor builds an XML form description with a type choice, a category choice, name,
 * description, status, priority and the custom fields for code 4, then parses it into a Form shown
 * above a button bar. onSubmit reads the items back by id, validates the name, and writes the
 * requirement, its data and its custom values in that order. It then reloads the requirement tree,
 * records a history row, selects the new node, and closes the dialog through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class RequirementCreatePanel extends BaseNodePanel implements AppConstants, ChoiceValues
{

  /**
   * Built in the constructor from the generated XML; onSubmit reads every value from it by item
   * id.
   */
  private final Form form;

  /**
   * Created with flags 0 + 1 + 2 = 3 and this panel, so its buttons reach onSubmit and
   * onDeactivate here.
   */
  private final ControlBar buttons;

  /**
   * Field initializers run after super() returns, so treeNode is already set by the BaseNodePanel
   * constructor here.
   */
  private final RequirementNodeData folder = (RequirementNodeData) treeNode.getUserObject();


  /**
   * The form XML must be complete before it is parsed, so every item, including the custom fields,
   * is appended to the buffer before createXMLDoc runs.
   */
  public RequirementCreatePanel( ItemPanel itemPanel )
  {
    super( itemPanel.getModel() );

    // The flag sum 3 is the same value TestFormPanel passes to its ControlBar.
    buttons = new ControlBar( ( 0L + 1L + 2L ), this );

    StringBuffer sb = new StringBuffer();

    sb.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );

    sb.append( "<form>" );

    // Item 6 starts on global type 1 and stays editable; onSubmit compares its text, ignoring
    // case, against the type 1 name to choose the stored type.
    sb.append( "<formItem" + " type=\"string_choice\"" + "             id=\"6\"" + " name=\"" + AppContext.translator.getTerm( "label.Type" ) + "\"" + " value=\"" + RequirementCodes.getGlobalTypeName( (short) 1 ) + "\"" + " readOnly=\"false\">" );
    // The enable and disable attributes list item ids: type 1 enables items 2 to 6 and disables
    // item 1, the category; type 2, on the next line, enables all six and disables none.
    sb.append( "<choice value=\"" + RequirementCodes.getGlobalTypeName( (short) 1 ) + "\" enable=\"2;3;4;5;6\"" + "   disable=\"1\"/>" );
    sb.append( "<choice value=\"" + RequirementCodes.getGlobalTypeName( (short) 2 ) + "\" enable=\"1;2;3;4;5;6\" disable=\"\"/>" );
    sb.append( "</formItem>" );

    // One choice per entry of validCodes. The initial value is empty.
    sb.append( "<formItem" + " type=\"string_choice\"" + "             id=\"1\"" + " name=\"" + AppContext.translator.getTerm( "element.Category" ) + "\"" + " value=\"" + "" + "\"" + " readOnly=\"true\">" );
    // The category choices follow the order of validCodes, and onSubmit maps the chosen text back
    // to a code with getTypeCode.
    for( int nIdx = 0; nIdx < validCodes.length; nIdx++ )
    {
      sb.append( "<choice value=\"" + RequirementCodes.getTypeName( validCodes[ nIdx ] ) + "\"/>" );
    }
    sb.append( "</formItem>" );

    // The mandatory attribute here is not the only check: onSubmit also refuses a name of length 0
    // before it writes anything.
    sb.append( "<formItem" + " type=\"string\"" + "                    id=\"2\"" + " name=\"" + AppContext.translator.getTerm( "label.Name" ) + "\"" + " value=\"" + "" + "\"" + " readOnly=\"false\"" + " mandatory=\"true\"" + " maxLength=\"128\"/>" );
    sb.append( "<formItem" + " type=\"html\"" + "                      id=\"3\"" + " name=\"" + AppContext.translator.getTerm( "label.Description" ) + "\"" + " value=\"" + "" + "\"" + " readOnly=\"false\"" + " mode=\"edit\"/>" );
    // Status starts at 10, and the slider parameters come from the colour encoding for that same
    // status value.
    sb.append( "<formItem" + " type=\"slider_status_generic\"" + "     id=\"5\"" + " name=\"" + AppContext.translator.getTerm( "label.Status" ) + "\"" + " value=\"" + 10 + "\"" + " parameters=\"" + RequirementCodes.encodeStatusColors( (short) 10 ) + "\"" + " readOnly=\"false\"/>" );
    sb.append( "<formItem" + " type=\"slider_string\"" + "             id=\"4\"" + " name=\"" + AppContext.translator.getTerm( "label.Priority" ) + "\"" + " value=\"" + 20 + "\"" + " direction=\"" + 1 + "\"" + " parameters=\"" + RequirementCodes.encodePriorityList() + "\"" + " readOnly=\"false\"/>" );

    // The custom field items for code 4 are appended before the closing tag, and saveCustomValues
    // later reads them from the form.
    sb.append( ServiceRegistry.getUserDao().getCustomFieldsFormXml( (short) 4, true ) );

    sb.append( "</form>" );

    // getFirstChild of the parsed document is the form element that Form expects as its root.
    Node root = CXmlDocumentFactory.createXMLDoc( sb.toString() ).getFirstChild();

    // Sorting runs before the Form is built, so the items are laid out in sorted order, whatever
    // order they were appended in.
    AppUtilities.sortFormItems( root );

    form = new Form( this, null, root );

    // corePanel is inherited; the form fills the centre and the buttons sit below it.
    corePanel = new JPanel( new BorderLayout() );

    corePanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

    corePanel.add( form.getMainPanel(), BorderLayout.CENTER );
    corePanel.add( buttons.getButtonPanel(), BorderLayout.SOUTH );
  }


  //********************************************************************************
  /*
   *  Methods relative to inherited abstract methods
   */

  @Override
  public void onOpen()
  {
    // Empties the form and button panels; onDeactivate and the end of onSubmit both call it just
    // before they dispose the dialog.
    CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "disposing all internal components of CPanel_CreateRequirement...");

    form.getMainPanel().removeAll();

    buttons.getButtonPanel().removeAll();

  }


  /**
   * Cancel path: writes nothing, clears the panels, then disposes the dialog.
   */
  @Override
  public void onDeactivate()
  {

    CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "cancel pressed");

    onOpen();

    ActionHandler.disposeCreateIntegratedRequirementDialog();

  }


  /**
   * Each validation or write failure shows an error and returns, so the dialog stays open; only a
   * full success reaches the reload and close steps.
   */
  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "submit pressed");

    String name = form.getItemValue( 2 );
    String description = form.getItemValue( 3 );
    String priority = form.getItemValue( 4 );
    String status = form.getItemValue( 5 );

    String stringType = form.getItemValue( 6 );
    short type = -1;
    // When the type is global type 1, the stored type is 10 and the category choice is ignored;
    // for any other type the category text is turned into a code.
    if( stringType.equalsIgnoreCase( RequirementCodes.getGlobalTypeName( (short) 1 ) ) )
    {
      type = 10;
    }
    else
    {
      type = RequirementCodes.getTypeCode( form.getItemValue( 1 ) );
    }

    int returnCode = -1;

    // An empty name stops the submit before any row is written.
    if( name.length() == 0 )
    {
      CUtils.showErrorMessage( corePanel, AppContext.translator.getTerm( "error.title.Invalid_name" ), AppContext.translator.getTerm( "error.content.Empty_name" ), AppContext.translator.getTerm( "error.resolution.Set_valid_name" ), 0 );
      return;
    }
    // Checks whether the name is already used in this folder: any count above 0 for the same name
    // and folder id blocks the insert.
    if( ( ServiceRegistry.getUserDao().countRows( "table_req_int", "requirement_name", name, "folder_id", "" + folder.getId() ) ) > 0 )
    {
      CUtils.showErrorMessage( corePanel, AppContext.translator.getTerm( "error.title.Invalid_name" ), AppContext.translator.getTerm( "error.content.Item_already_exists" ), AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ), 0 );
      return;
    }

    // The returned id names the new requirement in the data insert, the history row and the tree
    // key; a value of 0 or less counts as a failure.
    int requirementId = ServiceRegistry.getUserGroupDao().insertIntRequirement( "" + folder.getId(), name );
    if( requirementId <= 0 )
    {
      CUtils.showErrorMessage( corePanel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
      return;
    }

    // The last two arguments are the fixed strings "1" and "0"; a return of 0 or less counts as a
    // failure.
    returnCode = ServiceRegistry.getUserGroupDao().insertRequirementData( "" + requirementId, description, "" + type, priority, status, "1", "0" );
    if( returnCode <= 0 )
    {
      CUtils.showErrorMessage( corePanel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
      return;
    }

    // The custom values are keyed by the result of insertRequirementData, not by requirementId.
    returnCode = AppUtilities.saveCustomValues( form, "" + returnCode );
    if( returnCode <= 0 )
    {
      CUtils.showErrorMessage( corePanel, AppContext.translator.getTerm( "error.title.Sql_error" ), AppContext.translator.getTerm( "error.content.Sql_error" ), AppContext.translator.getTerm( "error.resolution.Check_sql_access" ), 0 );
      return;
    }

    // The tree is reloaded before selectKey runs, so the new requirement's node is present when it
    // is selected.
    AppContext.mainFrame.reloadRequirementTree();

    AppContext.mainFrame.reloadRequirementTree();

    // record the creation in the history
    Calendar calCheck = Calendar.getInstance();
    // One row goes into history with kind "4", the new id, the current time, the current user,
    // action "1" and empty detail text.
    ServiceRegistry.getUserGroupDao().insertChange(  "4", "" + requirementId, CCalendarUtils.calendarToString( calCheck ), "" + AppContext.currentUserId, "1", "" );

    // select the new requirement in the tree
    ( (RequirementTreePanel) AppContext.mainFrame.getRequirementTree().getTree() ).selectKey(TreeNodeData.uniqueIdOf( (short) 4, requirementId ) );

    // Same cleanup and close as the cancel path, run only after every write succeeded.
    onOpen();

    ActionHandler.disposeCreateIntegratedRequirementDialog();
  }


  //********************************************************************************


  public ControlBar getButtons()
  {
    return buttons;
  }


  public Form getForm()
  {
    return form;
  }
}
