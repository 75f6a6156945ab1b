/*
 * Builds the dialog that creates a defect under the defect node this panel was opened on, then
 * writes it through the DAOs. The constructor assembles an XML form description with name,
 * description, steps, reproducibility, platform, OS, status, severity, priority and custom fields,
 * then parses and sorts it into a Form. It also clones the user tree twice and the SUT tree once
 * into selection panels and places all four in tabs above the button bar. onSubmit reads the form
 * by item id and checks the name and the two required selections. It then inserts the defect, its
 * data, its SUT links, custom values, a change record and CC emails in that order, and stops at
 * several failures. On success it reloads and selects the new defect in the main tree, starts an
 * email thread and disposes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

// ************* CLASS DEFINITION ***************************************************************
public class CreateDefectInFolderPanel extends BaseNodePanel
    implements AppConstants, DisplayLevelsConstants
{
  // ************* INSTANCE VARIABLES ***********************************************************
  // this panel's UI components
	private final ControlBar       buttonsPanel;
  private final Form             detailsPanel;
  /**
   * Cloned user tree. onSubmit refuses to create the defect unless at least one type 12 id is
   * selected here.
   */
  private final SingleTreePanelHolder     assignedPanel;
  /**
   * Cloned SUT tree. At least one type 11 id must be selected here, and each one is linked to the
   * new defect.
   */
  private final EditorPanelHolder foundInPanel;
  /**
   * Second cloned user tree. Its selected type 12 ids become CC emails, and an empty selection is
   * allowed.
   */
  private final TreeNodePanel ccPanel;
  
  // Model elements
  private final DefectNodeData   node;    // the parent node

  // ************* CONTRUCTORS/FINALIZER ********************************************************
  // constructor
  public
  CreateDefectInFolderPanel( BaseNodePanel itemPanel )
  {
    // treeNode, read just below, is a base-class field; the new defect's parent is taken from it.
    super( itemPanel.getModel() );
    buttonsPanel = new ControlBar( 0L + 1L + 2L,
                                       this );

    // This node is the parent of the new defect. Its id is passed to createDefect in onSubmit.
    node = (DefectNodeData) treeNode.getUserObject();

		// define details Panel
		StringBuffer formBuffer = new StringBuffer();

    // Each formItem id below is the key that onSubmit passes to getItemValue. Ids 1 to 9 must stay
    // in step with those reads, including 8 (platform) and 9 (OS).
    formBuffer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    formBuffer.append( "<form>");

    // name 1
	  formBuffer.append( "<formItem type=\"string\"         " +
                             " id=\"1\" " +
	                           " name=\"" + AppContext.translator.getTerm("label.Name") + "\" " +
	                           " value=\"\" " +
	                           " readOnly=\"false\"" +
	                           " mandatory=\"true\" " +
                             " maxLength=\"128\"/>"
	                         );
    // description 2
	  formBuffer.append( "<formItem type=\"html\"           " +
                             " id=\"2\" " +
	                           " name=\"" + AppContext.translator.getTerm("label.Description") + "\" " +
	                           " width=\"450\" " +
	                           " height=\"110\" " +
	                           " value=\"\" " +
	                           " readOnly=\"false\"" +
                             " mode=\"edit\"/>"
	                         );
    // steps to reproduce 6
	  formBuffer.append( "<formItem type=\"html\"           " +
                             " id=\"6\" " +
	                           " name=\"" + AppContext.translator.getTerm("label.Steps_to_reproduce") + "\" " +
	                           " width=\"450\" " +
	                           " height=\"70\" " +
	                           " readOnly=\"false\"" +
                             " mode=\"edit\"/>"
	                         );
    // reproducibility 7
    formBuffer.append( "<formItem type=\"string_choice\"  " +
                           " id=\"7\" " +
    	                     " name=\"" + AppContext.translator.getTerm("label.Reproducibility") + "\" " +
                           " value=\"" + BtdValueMappings.reproducibilityName( (short) 10 ) + "\" " +
	                         " readOnly=\"false\">"
                          );
    // The default choice is the label for code 10. onSubmit turns the chosen label back into a
    // code with reproducibilityCode, so each label listed here must map back to a code.
    for ( int i = 0; i < threeStepValuesAlt.length; i++ )
    {
      // Each label comes from threeStepValuesAlt through reproducibilityName, which is the same
      // mapping that reproducibilityCode reverses on submit.
      formBuffer.append( "<choice value=\"" + BtdValueMappings.reproducibilityName( threeStepValuesAlt[i] ) + "\"/>" );
    }
    formBuffer.append( "</formItem>" );
    // platform 8
	  formBuffer.append( "<formItem type=\"string_choice\"  " +
                           " id=\"8\" " +
	                         " name=\"" + AppContext.translator.getTerm("label.Platform") + "\" " +
                           " value=\"\" " +
	                         " readOnly=\"false\">"
	                        );
      // The choices are the sorted keys of AppContext.platformIds, and the default value is empty.
      // onSubmit looks the chosen key up again in the same table.
      Enumeration allPlatforms = CUtils.sortEnumeration( AppContext.platformIds.keys() );
      while( allPlatforms.hasMoreElements() )
			{
         formBuffer.append( "<choice value=\"" + (String) allPlatforms.nextElement() + "\"/>" );
			}
     formBuffer.append( "</formItem>" );
    // OS 9
	  formBuffer.append( "<formItem type=\"string_choice\"  " +
                           " id=\"9\" " +
	                         " name=\"" + AppContext.translator.getTerm("label.Os") + "\" " +
                           " value=\"\" " +
	                         " readOnly=\"false\">"
	                        );
      // The operating system choices work the same way: sorted keys of
      // AppContext.osIds, read back through the same table on submit.
      Enumeration allOses = CUtils.sortEnumeration( AppContext.osIds.keys() );
      while( allOses.hasMoreElements() )
			{
         formBuffer.append( "<choice value=\"" + (String) allOses.nextElement() + "\"/>" );
			}
     formBuffer.append( "</formItem>" );
    // status 3
	  formBuffer.append( "<formItem type=\"slider_status_defect\" " +
                           " id=\"3\" " +
	                         " name=\"" + AppContext.translator.getTerm("label.Status") + "\" " +
	                         " value=\"" + 10 + "\" " +
	                         " parameters=\"" + BtdValueMappings.statusTransitionsFrom( (short) 10 ) + "\" " +
	                         " readOnly=\"false\"/>"
	                       );
    // severity 4
	  formBuffer.append( "<formItem type=\"slider_string\" " +
                           " id=\"4\" " +
	                         " name=\"" + AppContext.translator.getTerm("label.Severity") + "\" " +
	                         " value=\"" + 20 + "\" " +
	                         " direction=\"" + 1 + "\" " +
	                         " parameters=\"" + BtdValueMappings.severityColorMap() + "\" " +
	                         " readOnly=\"false\"/>"
	                       );
    // priority 5
	  formBuffer.append( "<formItem type=\"slider_string\" " +
                           " id=\"5\" " +
	                         " name=\"" + AppContext.translator.getTerm("label.Priority") + "\" " +
	                         " value=\"" + 20 + "\" " +
	                         " direction=\"" + 1 + "\" " +
	                         " parameters=\"" + BtdValueMappings.priorityColorMap() + "\" " +
	                         " readOnly=\"false\"/>"
	                       );
    
	  // custom fields
	  formBuffer.append( ServiceRegistry.getUserDao().getCustomFieldsFormXml( (short) 10, true ) );
    
    // The custom field XML for item type 10 is appended before this close tag, so those fields sit
    // inside the same form node.
    formBuffer.append( "</form>");

    // create detailsPanel
    // drop the useless XML doc layer, and pick up the FORM node
    Node firstChild =
        CXmlDocumentFactory.createXMLDoc( formBuffer.toString() ).getFirstChild();
    // sort the form items (NECESSARY)
    AppUtilities.sortFormItems( firstChild );
		// The Form is built from the sorted form node. Custom values are later saved from this
		// same Form in onSubmit.
		detailsPanel = new Form( this, null, firstChild );
    
    // define assignedPanel
    SearchTreeNode assignedRoot = BaseTreePanel.cloneTree( (short) 1, AppContext.getUserRoot() );
    Hashtable assignedTable = new Hashtable();
    Hashtable linkTable = new Hashtable();
    // registerAll fills both tables from the cloned root. Each tree gets its own fresh node table
    // and link table, so no two panels share registrations.
    BaseTreePanel.registerAll( assignedRoot, assignedTable, linkTable );
    assignedPanel = new SingleTreePanelHolder( this, assignedRoot, assignedTable, linkTable );
    
    // define foundInPanel
    SearchTreeNode groupComponentRoot = BaseTreePanel.cloneTree( (short) 2, AppContext.getSutRoot() );
    Hashtable groupComponentTable = new Hashtable();
    // A new link table replaces the one just given to assignedPanel; reusing it would mix the two
    // trees' links.
    linkTable = new Hashtable();
    BaseTreePanel.registerAll( groupComponentRoot, groupComponentTable, linkTable );
    foundInPanel = new EditorPanelHolder( this, groupComponentRoot, groupComponentTable, linkTable );
    
    // define ccEmailPanel
    SearchTreeNode ccRoot = BaseTreePanel.cloneTree( (short) 1, AppContext.getUserRoot() );
    Hashtable ccTable = new Hashtable();
    linkTable = new Hashtable();
    BaseTreePanel.registerAll( ccRoot, ccTable, linkTable );
    ccPanel = new TreeNodePanel( this, ccRoot, ccTable, linkTable );

    // create master Panel
    JTabbedPane tabPane = new JTabbedPane();
    tabPane.setBorder( AppContext.tabBorder );
    tabPane.addTab( AppContext.translator.getTerm("label.Details"),
                    IconLoader.getPreloadedIcon( "EXCLAMATION" ),
                    detailsPanel.getMainPanel(),
                    AppContext.translator.getTerm( "tooltip.item._set", "label.some_details" )
      				     );
    tabPane.addTab( AppContext.translator.getTerm( "label.Assigned_to" ),
                    IconLoader.getPreloadedIcon( "EXCLAMATION" ),
                    assignedPanel.getPanel(),
                    AppContext.translator.getTerm( "tooltip.item._set", "label.the_author" )
      				     );
    tabPane.addTab( AppContext.translator.getTerm( "label.Found_in" ),
                    IconLoader.getPreloadedIcon( "EXCLAMATION" ),
                    foundInPanel.getPanel(),
                    AppContext.translator.getTerm( "tooltip.item._set", "label.the_found_in_suts" )
      				     );
    tabPane.addTab( AppContext.translator.getTerm( "label.CCEmails" ),
    		            null,
    		            ccPanel.getPanel(),
    		            AppContext.translator.getTerm( "tooltip.item._set", "label.the_ccemails" )
    					     );
    // corePanel is a base-class field and holds everything shown: the tabs in the centre and the
    // buttons below.
    corePanel = new JPanel( new BorderLayout() );
    corePanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    corePanel.add( tabPane, BorderLayout.CENTER);
    corePanel.add( buttonsPanel.getButtonPanel(), BorderLayout.SOUTH);
  }
 
  // ************* INSTANCE METHODS *************************************************************
  @Override
  public void
  onOpen()
  {
    CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect..." );
    // Empties the form, CC tree and button panels. Both cancel and a finished submit call this
    // before disposing the dialog.
    detailsPanel.getMainPanel().removeAll();
    this.ccPanel.getTree( ).getPanel( ).removeAll( );
    buttonsPanel.getButtonPanel().removeAll();
  }

  @Override
  public void
  onDeactivate()
  {
    CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "cancel pressed" );
    // The panels are cleared first and the dialog disposed after, the same order onSubmit uses on
    // success.
    onOpen();
    ActionHandler.disposeCreateDefectDialog();
  }

  @Override
  public void
  onSubmit()
  {
    CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "submit pressed" );

    // local declarations
    int              res = 0;
    // we retrieve the values of all the form items
    String         name = detailsPanel.getItemValue( 1 );
    // Each id matches the one given to its formItem in the constructor; 8 holds the chosen
    // platform key and 9 the chosen OS key.
    String  description = detailsPanel.getItemValue( 2 );
    String    steps2rep = detailsPanel.getItemValue( 6 );
    String      repruce = detailsPanel.getItemValue( 7 );
    String  defectGroup = detailsPanel.getItemValue( 8 );
    String          bom = detailsPanel.getItemValue( 9 );
    String       status = detailsPanel.getItemValue( 3 );
    String     severity = detailsPanel.getItemValue( 4 );
    String     priority = detailsPanel.getItemValue( 5 );
    
    // check if all the informations have been provided, and if the name is not already in use
    if ( name.length() == 0 )
		{
			CUtils.showErrorMessage( corePanel,
			                   AppContext.translator.getTerm("error.title.Invalid_name"),
			                   AppContext.translator.getTerm("error.content.Empty_name"),
			                   AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                         0
			                      );
      return;
		}
    else if ( ( ServiceRegistry.getUserDao().countRows( "table_def_int", "defect_name", name )
								) > 0 )
		{
			CUtils.showErrorMessage( corePanel,
			                   AppContext.translator.getTerm("error.title.Invalid_name"),
			                   AppContext.translator.getTerm("error.content.Item_already_exists"),
			                   AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
                         0
			                      );
      return;
		}
    // The current user id is passed as the third argument to insertDefectWithAssignees.
    String           branch = AppContext.currentUserId;
    // we check which users we should affect this defect to
    Vector      affectedUsers = assignedPanel.getTree().getSelectedIds( (short) 12 );
    if ( affectedUsers.size() == 0 )
    {
      CUtils.showErrorMessage( corePanel,
                               AppContext.translator.getTerm( "error.title.Missing_selection" ),
                               AppContext.translator.getTerm( "error.content._Missing_selection", "element.user" ),
                               AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_user", "element.users" ),
                               0
                             );
      return;
    }
    // we check which suts this defect was found in
    Vector suts = foundInPanel.getTree().getSelectedIds( (short) 11 );
    if ( suts.size() == 0 )
    {
      CUtils.showErrorMessage( corePanel,
                               AppContext.translator.getTerm( "error.title.Missing_selection" ),
                               AppContext.translator.getTerm( "error.content._Missing_selection", "element.sut" ),
                               AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_sut", "element.suts" ),
                               0
                             );
      return;
    }
    // if all this input is ok, actually create the defect
    int defectId = ServiceRegistry.getUserGroupDao().insertDefectWithAssignees( name, "" + node.getId( ),
		                                                branch, affectedUsers );
    if ( defectId <= 0 )
    {
      CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't create the defect !" );
      return;
    }
    
    // The reproducibility label goes back to its code, and the platform and OS keys are swapped
    // for the values stored for them in the AppContext tables. The remaining arguments are fixed
    // literals.
    int defectContentId = ServiceRegistry.getUserGroupDao().insertDefectData("" + defectId, description, priority, severity, status, 
    		steps2rep,  "" + BtdValueMappings.reproducibilityCode(repruce), "" + AppContext.platformIds.get(defectGroup), "" + AppContext.osIds.get(bom),
    		"NULL", "", "0", "1", "", "", "1");
    
    if ( defectContentId <= 0 )
    {
      CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't create the defect content !" );
      return;
    }
    // here, we add the suts this defect was found in
    int defectInSuts = ServiceRegistry.getUserGroupDao().linkDefectToSuts( (short) 1, ""+defectId, suts);
    // If fewer or more SUT links are reported than were selected, an error is shown but the steps
    // below still run.
    if ( defectInSuts != suts.size() )
    {
      CUtils.showErrorMessage( corePanel,
                               AppContext.translator.getTerm( "error.title.Sql_error" ),
                               AppContext.translator.getTerm( "error.content.Sql_error" ),
                               AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                               0
                             );
    }

    // let's take care of new custom values
    res = AppUtilities.saveCustomValues( this.detailsPanel,
    									 "" + defectContentId
    		                            );
    // A negative result from saving custom values shows an error, and the submit still goes on to
    // record the change.
    if (res < 0)
	{
      CUtils.showErrorMessage( corePanel,
                               AppContext.translator.getTerm( "error.title.Sql_error" ),
                               AppContext.translator.getTerm( "error.content.Sql_error" ),
                               AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                               0
                             );
	}
    // insert the current date - time in the change table
    Calendar currentDate = Calendar.getInstance();
    // update table change
    res = ServiceRegistry.getUserGroupDao().insertChange( "10",
    		                               "" + defectId,
                       					   CCalendarUtils.calendarToString( currentDate ),
                       					   "" + AppContext.currentUserId,
                       					   "1",
                       					   ""
                       					   );
    // A failed change insert returns without closing the dialog, although the defect rows already
    // exist.
    if (res < 0)
	{
      CTraceUtils.trace (
                          (short) 1,
                          true,
                          "[panel crt dfct]  ",
                          "couldn't insert the change!"
                        );
      return;
	}
    
    // insert emails into the db
    Vector notifications = this.ccPanel.getTree().getSelectedIds( (short) 12 );
    // CC emails are inserted only when at least one user is selected in the CC tree.
    if( notifications.size() > 0 )
    {
      int emails = ServiceRegistry.getUserGroupDao().insertDefectCcEmails( notifications, "" + defectId );

      // The count of inserted emails must equal the selection size. For example, 2 inserted out of
      // 3 selected shows an error, traces both numbers and returns before the tree reload.
      if( emails != notifications.size() )
      {
        CUtils.showErrorMessage( corePanel,
                                 AppContext.translator.getTerm( "error.title.Sql_error" ),
                                 AppContext.translator.getTerm( "error.content.Sql_error" ),
                                 AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                                 0
                               );
        CTraceUtils.trace( (short) 1,
                           true,
                           "[panel crt sch ]  ",
                           "number of inserted cc emails: " + emails +
                                     " - should be " + notifications.size() + " !!!"
                          );
        return;
      }
    }

    // now we refresh
    AppContext.mainFrame.reloadDefectTree();
    AppContext.mainFrame.reloadDefectTree();
    TreeTablePanel treePanel = ( TreeTablePanel ) AppContext.mainFrame.getDefectTree().getTree();
    // The selection key is built from type 10 and the new defect id, so it must match how the
    // reloaded tree keys its nodes.
    String newDefid = TreeNodeData.uniqueIdOf( (short) 10, defectId );
    treePanel.selectKey(newDefid);
    
	// The recipient text returned for the new defect is passed to the email thread under this
	// name.
	String testSessionId = ServiceRegistry.getUserDao().findEmailRecipients( ""+defectId );
	
	String searchKey = CCalendarUtils.calendarToString( currentDate );
	
    // Send Emails
	DefectEmailThread dm = new DefectEmailThread( searchKey, testSessionId );
	// The thread gets the same timestamp written to the change record. onSubmit then goes straight
	// on to clear and dispose the dialog.
	dm.start();
	
    // destroy the panel and return
    onOpen();
    ActionHandler.disposeCreateDefectDialog();
  }

  public ControlBar
  getButtonsPanel()
  {
    return this.buttonsPanel;
  }

  public Form
  getDetailsPanel()
  {
    return this.detailsPanel;
  }
}
