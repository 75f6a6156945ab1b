/*
 * Swing panel for creating a defect from campaign test results: four tabs collect the destination
 * folder, the defect details, the assignees and the CC users above a button bar. The details form
 * is assembled as an XML string, parsed into a DOM node and handed to Form. onSubmit reads the
 * values back by item id, checks the folder, the name and the assignees, then writes the defect,
 * its content, its SUT link, custom values, a change record, CC emails and test-execution links in
 * that order. It returns early on a failed write, except for the custom values, which only show an
 * error. On success it refreshes the owner and the main trees, starts an email thread and disposes
 * the panel; onDeactivate only clears and disposes it.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The panel where a defect can be created, attached to a campaign in a sut.
 */
public class CreateCampaignSessionDefectPanel extends BaseNodePanel implements AppConstants, DisplayLevelsConstants
{
   /**
    * Told to reselect testId and testRunId after a successful submit.
    */
   private final AgentDispatchPanel        owner;
   private final Form           detailsPanel;
   /**
    * Holds the defect folder tree; its chosen node supplies the folder id.
    */
   private final TreeViewHolder            folderPanel;
   /**
    * Holds the user tree whose selected ids become the assignees, at least one of which is
    * required.
    */
   private final ResultsDefectUserTreeHolder          assignedPanel;
   /**
    * Holds a second user tree whose selected ids are stored as CC emails.
    */
   private final ResultsDefectUserTreeHolder          ccPanel;
   private final ControlBar                 buttonPanel;

   // the selected campaign objects
   private final Vector                    ids;

   /**
    * sutId, campaignId, testId and testRunId are sent to the DAOs as strings or wrapped integers
    * in onSubmit.
    */
   private final int                       sutId;
   private final int                       campaignId;
   private final int                       testId;
   private final int                       testRunId;

   /**
    * Builds four tabs: destination folder, details form, assignee tree and CC tree. sutId,
    * campaignId, ids, testId and testRunId are only kept for onSubmit. That method links the new
    * defect to the SUT and attaches it to the matching test executions.
    */
   public CreateCampaignSessionDefectPanel( AgentDispatchPanel owner, Vector ids, int sutId, int campaignId, int testId, int testRunId )
   {
      super( null );

      this.owner      = owner;
      this.ids        = ids;

      this.sutId      = sutId;
      this.campaignId = campaignId;
      this.testId     = testId;
      this.testRunId  = testRunId;

      this.buttonPanel     = new ControlBar( 0L + 1L + 2L, this );

      // create the folder panel (folder tree)
      SearchTreeNode treeRoot         = BaseTreePanel.cloneTree( (short) 9, AppContext.getDefectRoot() );
      // registerAll fills both hashtables from the cloned tree, and the holder receives the tree
      // together with both tables.
      Hashtable allNodesByIdTable   = new Hashtable();
      Hashtable allNodesByLabelTable= new Hashtable();
      BaseTreePanel.registerAll( treeRoot , allNodesByIdTable , allNodesByLabelTable );

      this.folderPanel = new TreeViewHolder( this, treeRoot, allNodesByIdTable, allNodesByLabelTable );

      // create the details panel
      StringBuffer buffer = new StringBuffer();
      buffer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
      // Labels come from the translator and are placed straight into the XML attributes.
      buffer.append( "<form>" );
      // Each formItem id is the key onSubmit passes to getItemValue: 1 name, 2 description, 6
      // steps, 7 reproducibility, 8 platform, 9 OS, 3 status, 4 severity, 5 priority. An id
      // changed here must be changed there too.
      buffer.append( "<formItem type=\"string\"         id=\"1\"  name=\"" + AppContext.translator.getTerm( "label.Name" ) + "\" value=\""
                                                                           + "" + "\" readOnly=\"false\" mandatory=\"true\"/>" );
      buffer.append( "<formItem type=\"html\"           id=\"2\"  name=\"" + AppContext.translator.getTerm( "label.Description" ) + "\" width=\"450\" height=\"110\" value=\""
                                                                           + "" + "\" readOnly=\"false\" mode=\"edit\"/>" );
      buffer.append( "<formItem type=\"html\"           id=\"6\"  name=\"" + AppContext.translator.getTerm( "label.Steps_to_reproduce" ) + "\" width=\"450\" height=\"70\" readOnly=\"false\" mode=\"edit\"/>" );
      // Defaults to the name for code 10; onSubmit turns the chosen name back into a code with
      // reproducibilityCode, so every choice must be a name it accepts.
      buffer.append( "<formItem type=\"string_choice\"  id=\"7\"  name=\"" + AppContext.translator.getTerm( "label.Reproducibility" ) + "\" value=\""
                                                                           + BtdValueMappings.reproducibilityName( (short) 10 )
                                                                           + "\" readOnly=\"false\">" );
      // One choice per entry of threeStepValuesAlt, in that array's order.
      for( int i=0; i<threeStepValuesAlt.length; i++ )
         buffer.append( "<choice value=\"" + BtdValueMappings.reproducibilityName( threeStepValuesAlt[i] ) + "\"/>" );
      buffer.append( "</formItem>" );

      buffer.append( "<formItem type=\"string_choice\"  id=\"8\"  name=\"" + AppContext.translator.getTerm( "label.Platform" ) + "\" value=\""
                                                                           + "" + "\" readOnly=\"false\">" );
      // Platform and OS choices are the sorted keys of AppContext.platformIds and
      // AppContext.osIds. onSubmit maps the chosen text back through the same table, so
      // each choice must stay an exact key.
      Enumeration names = CUtils.sortEnumeration( AppContext.platformIds.keys() );
      while( names.hasMoreElements() )
         buffer.append( "<choice value=\"" + (String)names.nextElement() + "\"/>" );
      buffer.append( "</formItem>" );


      buffer.append( "<formItem type=\"string_choice\"  id=\"9\"  name=\"" + AppContext.translator.getTerm( "label.Os" ) + "\" value=\""
                                                                           + "" + "\" readOnly=\"false\">" );
      names = CUtils.sortEnumeration( AppContext.osIds.keys() );
      while( names.hasMoreElements() )
         buffer.append( "<choice value=\"" + (String)names.nextElement() + "\"/>" );
      buffer.append( "</formItem>" );


      // The status slider starts at 10 and its parameters string lists the transitions allowed
      // from that value.
      buffer.append( "<formItem type=\"slider_status_defect\"  id=\"3\" name=\"" + AppContext.translator.getTerm( "label.Status" ) + "\""
                                                                           + " value=\"" + 10 + "\""
                                                                           + " parameters=\"" + BtdValueMappings.statusTransitionsFrom( (short) 10 ) + "\""
                                                                           + " readOnly=\"false\"/>" );
      // Severity and priority both start at 20 with direction 1, each with its own color map as
      // parameters.
      buffer.append( "<formItem type=\"slider_string\"  id=\"4\" name=\"" + AppContext.translator.getTerm( "label.Severity" ) + "\""
                                                                           + " value=\"" + 20 + "\"" + " direction=\"" + 1 + "\""
                                                                           + " parameters=\"" + BtdValueMappings.severityColorMap() + "\""
                                                                           + " readOnly=\"false\"/>" );
      buffer.append( "<formItem type=\"slider_string\"  id=\"5\" name=\"" + AppContext.translator.getTerm( "label.Priority" ) + "\""
                                                                           + " value=\"" + 20 + "\"" + " direction=\"" + 1 + "\""
                                                                           + " parameters=\"" + BtdValueMappings.priorityColorMap() + "\""
                                                                           + " readOnly=\"false\"/>" );
      // Custom field items are added to the same form, so after submit saveCustomValues can read
      // them from detailsPanel and store them against the new content id.
      buffer.append( ServiceRegistry.getUserDao().getCustomFieldsFormXml(  (short) 10, true ) );
      buffer.append( "</form>" );

      // createXMLDoc parses the whole string; its first child is the root form element.
      Node customRoot = CXmlDocumentFactory.createXMLDoc( buffer.toString() ).getFirstChild(); // "form" Node
      // Reordering only changes display order, since onSubmit finds items by id and not by
      // position.
      AppUtilities.sortFormItems( customRoot );

      this.detailsPanel = new Form( this, null, customRoot );

      // create the assigned_to panel (users tree)
      SearchTreeNode treeRoot2        = BaseTreePanel.cloneTree( (short) 1, AppContext.getUserRoot() );
      Hashtable allNodesByIdTable2   = new Hashtable();
      Hashtable allNodesByLabelTable2= new Hashtable();
      BaseTreePanel.registerAll( treeRoot2 , allNodesByIdTable2 , allNodesByLabelTable2 );

      // Built on its own cloneTree call and its own tables, apart from the CC tree below.
      this.assignedPanel      = new ResultsDefectUserTreeHolder( this , treeRoot2 , allNodesByIdTable2 , allNodesByLabelTable2 );

      // create the cc panel (users tree)
      SearchTreeNode treeRoot3        = BaseTreePanel.cloneTree( (short) 1, AppContext.getUserRoot() );
      Hashtable allNodesByIdTable3   = new Hashtable();
      Hashtable allNodesByLabelTable3= new Hashtable();
      BaseTreePanel.registerAll( treeRoot3 , allNodesByIdTable3 , allNodesByLabelTable3 );

      // A separate tree and tables, so a CC selection is read on its own and not through the
      // assignee tree.
      this.ccPanel      = new ResultsDefectUserTreeHolder( this , treeRoot3 , allNodesByIdTable3 , allNodesByLabelTable3 );

      // the tabs
      JTabbedPane tabs = new JTabbedPane();
      tabs.setBorder( AppContext.tabBorder );
      // Tab order is folder, details, assignees, CC; only the CC tab has no icon.
      tabs.addTab( AppContext.translator.getTerm( "label.Destination_folder" ), IconLoader.getPreloadedIcon( "EXCLAMATION" ), this.folderPanel.getPanel(), AppContext.translator.getTerm( "tooltip.item._set", "label.the_destination_folder" ) );
      tabs.addTab( AppContext.translator.getTerm( "label.Details" ),            IconLoader.getPreloadedIcon( "EXCLAMATION" ), this.detailsPanel.getMainPanel(), AppContext.translator.getTerm( "tooltip.item._set", "label.some_details" ) );
      tabs.addTab( AppContext.translator.getTerm( "label.Assigned_to" ),        IconLoader.getPreloadedIcon( "EXCLAMATION" ), this.assignedPanel.getPanel(), AppContext.translator.getTerm( "tooltip.item._set", "label.the_author" ) );
      tabs.addTab( AppContext.translator.getTerm( "label.CCEmails" ),           null, this.ccPanel.getPanel(), AppContext.translator.getTerm( "tooltip.item._set", "label.the_ccemails" ) );
      // create the core panel
      this.corePanel    = new JPanel( new BorderLayout() );
      // The tabs fill the centre and the button bar sits underneath.
      this.corePanel.setBorder( BorderFactory.createEmptyBorder( 2,2,2,2 ) ); // some spacing around
      this.corePanel.add( tabs, BorderLayout.CENTER );
      this.corePanel.add( this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH );
   }

   public ControlBar getButtonPanel()
   {
      // Exposes the same ControlBar built in the constructor and placed on the core panel.
      return this.buttonPanel;
   }

   /**
    * Deletes all the internal components of the panel.
    */
   @Override
   public void onOpen()
   {
      // Clears the form and button bar contents; used by both onDeactivate and a successful
      // onSubmit before the panel is disposed.
      CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "disposing all internal components of CPanel_CreateDefect..." );
      this.detailsPanel.getMainPanel().removeAll();
      this.buttonPanel.getButtonPanel().removeAll();
   }

   @Override
   public void onDeactivate()
   {
      CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "cancel pressed" );
      // Clearing comes before disposal, so the components are emptied while the panel is still
      // registered with ActionHandler.
      onOpen();
      ActionHandler.disposeCreateDefectFromCampaign();
   }

   @Override
   public void onSubmit()
   {
      CTraceUtils.trace( (short) 3, true, "[panel crt dfct]  ", "submit pressed" );

      int folderIndex;
      // With nothing chosen the else branch at the end shows a missing-folder error and nothing is
      // written.
      SearchTreeNode selected = this.folderPanel.getTree().getChosenNode();

      if( selected != null )
      {
         // check the selected node from treeview
         folderIndex = ((DefectNodeData)selected.getUserObject()).getId();
         // A folder id of 0 or below is refused with only a trace message and no dialog.
         if ( folderIndex <= 0 )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "chosen folder is not a valid target" );
            return;
         }

         // retrieve the details
         String name          = this.detailsPanel.getItemValue( 1 );
         String description   = this.detailsPanel.getItemValue( 2 );
         String stepsToRepdc  = this.detailsPanel.getItemValue( 6 );
         String reproducibility = this.detailsPanel.getItemValue( 7 );
         String platform      = this.detailsPanel.getItemValue( 8 );
         String os            = this.detailsPanel.getItemValue( 9 );

         String status        = this.detailsPanel.getItemValue( 3 );
         String severity      = this.detailsPanel.getItemValue( 4 );
         String priority      = this.detailsPanel.getItemValue( 5 );

         // check the input values
         if( name.length()==0 )
         {
            // Empty names and names already present in the defect table each show a dialog and
            // return before any database write.
            CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Invalid_name" ),
                                                                AppContext.translator.getTerm( "error.content.Empty_name" ),
                                                                AppContext.translator.getTerm( "error.resolution.Set_valid_name" ),
                                                                0 );
            return;
         }
         else if( ServiceRegistry.getUserDao().countRows( "table_def_int" ,
                                                                  "defect_name" ,
                                                                  name ) > 0 )
         {
            CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Invalid_name" ),
                                                                AppContext.translator.getTerm( "error.content.Item_already_exists" ),
                                                                AppContext.translator.getTerm( "error.resolution.Set_name_not_already_in_use" ),
                                                                0 );
            return;
         }

         // get the operator and assigned_to
         String operator = AppContext.currentUserId;
         // Assignees and CC users are both read with the same selection argument, 12.
         Vector assignedTo = this.assignedPanel.getTree().getSelectedIds( (short) 12 );

         if( assignedTo.size() == 0 )
         {
            CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Missing_selection" ),
                                     AppContext.translator.getTerm( "error.content._Missing_selection", "element.user" ),
                                     AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_user", "element.users" ),
                                     0 );
            return;
         }

         // create the defect
         int id = ServiceRegistry.getUserGroupDao().insertDefectWithAssignees( name, folderIndex+"", operator, assignedTo );
         // Every later write needs this id, so a failed insert stops the submit.
         if ( id <= 0 )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't create the defect !" );
            return;
         }

         // create the defect_content
         int contentId = ServiceRegistry.getUserGroupDao().insertDefectData( id+"", description, priority, severity, status, stepsToRepdc,
                                               BtdValueMappings.reproducibilityCode( reproducibility ) + "", AppContext.platformIds.get( platform ) + "" , AppContext.osIds.get( os ) + "" ,
                                               "NULL", "", "0" , "1" , "" , "", "1" );
         // The content row uses the platform and OS ids looked up from the chosen choice texts;
         // the custom values saved below are keyed on contentId.
         if( contentId <= 0 )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't create the defect content !" );
            return;
         }

         // attach the defect to the correct sut
         Vector sutList = new Vector();
         sutList.add( Integer.valueOf( this.sutId ) );
         // linkDefectToSuts must report as many links as there are SUTs in the list, here one.
         if( ServiceRegistry.getUserGroupDao().linkDefectToSuts( (short) 1, id+"", sutList, false ) != sutList.size() )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't link the defect to the SUT!" );
            return;
         }

         // A failed custom-value save only shows an error; the submit carries on.
         if( AppUtilities.saveCustomValues( this.detailsPanel, contentId+"" ) < 0 /*FAILED*/ )
            CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Sql_error" ),
                                                                AppContext.translator.getTerm( "error.content.Sql_error" ),
                                                                AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                                                                0 );

         // finally, insert the change in the change table
         java.util.Calendar cal = java.util.Calendar.getInstance();
         // cal is captured once, so the change record and the email thread below share the same
         // timestamp string.
         if( ServiceRegistry.getUserGroupDao().insertChange(  "10",  id+"",
                                               CCalendarUtils.calendarToString( cal ) , AppContext.currentUserId,
                                               "1", "" ) < 0 )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't insert the change!" );
            return;
         }

         // insert the e-mails from CC
         Vector emails = this.ccPanel.getTree().getSelectedIds( (short) 12 );
         // With no CC users the insert is skipped; otherwise every selected email must be inserted
         // or the submit stops with an error.
         if( emails.size() > 0 )
         {
            int insertedRows = ServiceRegistry.getUserGroupDao().insertDefectCcEmails( emails , id+"" );
            if( insertedRows != emails.size() )
            {
               CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Sql_error" ),
                                                                   AppContext.translator.getTerm( "error.content.Sql_error" ),
                                                                   AppContext.translator.getTerm( "error.resolution.Check_sql_access" ),
                                                                   0 );
               CTraceUtils.trace( (short) 1, true, "[panel crt sch ]  ", "number of inserted cc emails: " + insertedRows + " - should be " + emails.size() + " !!!" );
               return;
            }
         }

         // finally, attach the defect to the test execution!
         Document doc = CXmlDocumentFactory.createXMLDoc( ServiceRegistry.getUserDao().getLinkedObjectsXml( campaignId+"", this.ids, testId+"", testRunId+"" ) );

         // Each id attribute under list/object in the returned XML is parsed as an int and
         // collected in v.
         Vector v = new Vector();
         NodeList nl = CXmlDocumentFactory.getNodeObjListFromXPath( doc, "list/object/@id" );
         for( int i=0 ; i<nl.getLength() ; i++ )
            v.add( Integer.parseInt( nl.item(i).getNodeValue() ) );

         // All collected executions must be attached; a shorter count stops the submit before the
         // views are refreshed.
         if( ServiceRegistry.getUserGroupDao().addTestExecutionsToDefect( v , id+"" ) != v.size() )
         {
            CTraceUtils.trace( (short) 1, true, "[panel crt dfct]  ", "couldn't associate the bug to the test execution!" );
            return;
         }

         // update view.
         this.owner.setSelection( this.testId, this.testRunId );

         // show the new item, refresh view holder, clean up, & send email
         AppContext.mainFrame.reloadDefectTree();
         // The defect tree is reloaded before selectKey so that the new defect's node exists when
         // it is selected.
         AppContext.mainFrame.reloadDashboardTree();
         
         ( (TreeTablePanel)AppContext.mainFrame.getDefectTree().getTree() ).selectKey( TreeNodeData.uniqueIdOf( (short) 10, id) );
         
         // The title is read back from the database by id and not taken from the form field.
         String title = ServiceRegistry.getUserDao().getDefectName( id+"" );
         DefectEmailThread emailThread = new DefectEmailThread( CCalendarUtils.calendarToString( cal ) , title );
         // The email runs on its own thread, so submit does not wait for it.
         emailThread.start();

         onOpen();
         // Disposal happens only after all writes and refreshes succeeded; every early return
         // above leaves the panel open.
         ActionHandler.disposeCreateDefectFromCampaign();
      }
      else CUtils.showErrorMessage( this.corePanel, AppContext.translator.getTerm( "error.title.Missing_selection" ),
                                                    AppContext.translator.getTerm( "error.content._Missing_selection", "element.folder" ),
                                                    AppContext.translator.getTerm( "error.resolution._Select_item", "element.a_folder", "element.defects" ),
                                          0 );

   }
}
