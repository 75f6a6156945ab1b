/*
 * Builds a four-tab form for filing a defect against one test run, and on submit writes the defect
 * and its related records through the DAOs held by ServiceRegistry. The constructor keeps the test
 * case, SUT, campaign and execution index it is given. It then fills a destination folder tree, an
 * XML-described details form, an assignee tree and a cc tree. onSubmit reads all four tabs and
 * validates before any write. It then issues the inserts in a fixed order keyed by the new defect
 * id, links the test execution, refreshes the main trees and starts an email thread. Last, it
 * empties the panel through onOpen and disposes it.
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

/**
 * The tab objects are final and built once in the constructor. onSubmit reads them but never
 * rebuilds them, so after onOpen has emptied them both the cancel and the submit path go on to
 * dispose the panel.
 */
public class  CreateDefectPanel extends BaseNodePanel implements AppConstants,DisplayLevelsConstants{
  private final Form   detailsTab;
  private final SutTabPanel   destinationTab;
  private final ExpandableTreeHolder  assignedToTab;
  private final TreeNodeContext  ccEmailsTab;
  private final ControlBar   buttonPanel;

  /**
   * These identify the run the defect comes from. sutId is the only SUT linked to the new defect.
   * campaignId, testCaseId and executionIndex locate or create the test execution the defect is
   * attached to.
   */
  private final int          testCaseId, sutId, campaignId, executionIndex;

  /**
   * Every tab is built eagerly, so the trees and the platform and OS choice lists reflect
   * AppContext as it stands when the panel is created, not when it is submitted. corePanel is not
   * declared here and is assigned at the end.
   */
  public CreateDefectPanel(int _testCaseId,int _sutId,int _campaignId, int _executionIndex){
    super(null);
    testCaseId = _testCaseId;
    sutId = _sutId;
    campaignId = _campaignId;
    executionIndex = _executionIndex;
    
    // build the main panel and the subpanels
    //---------------------------------------
    buttonPanel = new ControlBar(
        0L + 1L + 2L,
        this);      

    // build the 1st tab (destination folder)
    // ---------------------------------------------------
    // get the destination tree and register the nodes
    SearchTreeNode    treeRoot = BaseTreePanel.cloneTree((short) 9,AppContext.getDefectRoot());	
    // registerAll fills these two new tables from the cloned defect tree before SutTabPanel
    // receives them. The later tabs assign new tables instead of clearing these ones.
    Hashtable  thtNodes = new Hashtable();
    Hashtable  thtSubnodes = new Hashtable();
    BaseTreePanel.registerAll(treeRoot,thtNodes,thtSubnodes); 
    destinationTab = new SutTabPanel(this,treeRoot,thtNodes,thtSubnodes);

    // build the 2nd tab (details)
    // ----------------------------
    StringBuffer  sbXml = new StringBuffer();
    // The whole form is assembled as one XML string and parsed further down. Translated labels and
    // choice names are concatenated into the attribute values as they are.
    sbXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    sbXml.append("<form>");
    // The id attributes, not the position in the XML, key the values read back with getItemValue
    // on submit. Changing an id here means changing the matching read in onSubmit.
    sbXml.append("<formItem type=\"string\"         id=\"1\"  name=\""+AppContext.translator.getTerm("label.Name")+"\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
    sbXml.append("<formItem type=\"html\"           id=\"2\"  name=\""+AppContext.translator.getTerm("label.Description")+"\" width=\"450\" height=\"110\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
    sbXml.append("<formItem type=\"html\"           id=\"6\"  name=\""+AppContext.translator.getTerm("label.Steps_to_reproduce")+"\" width=\"450\" height=\"70\" readOnly=\"false\" mode=\"edit\"/>");
    // Reproducibility starts at the name for code 10 and offers one choice per entry of
    // threeStepValuesAlt. onSubmit turns the chosen name back into a code with
    // reproducibilityCode, so the two mappings have to stay inverse.
    sbXml.append("<formItem type=\"string_choice\"  id=\"7\"  name=\""+AppContext.translator.getTerm("label.Reproducibility")+"\" value=\""+BtdValueMappings.reproducibilityName((short) 10)+"\" readOnly=\"false\">");
    for(int i=0; i<threeStepValuesAlt.length; i++)
      sbXml.append("<choice value=\""+BtdValueMappings.reproducibilityName(threeStepValuesAlt[i])+"\"/>");
    sbXml.append("</formItem>");
    sbXml.append("<formItem type=\"string_choice\"  id=\"8\"  name=\""+AppContext.translator.getTerm("label.Platform")+"\" value=\"\" readOnly=\"false\">");
    // Platform choices are the sorted keys of AppContext.platformIds, and on submit the chosen key
    // is looked up in the same table to get the stored id. The OS item below follows the same
    // pattern with osIds.
    Enumeration en = CUtils.sortEnumeration(AppContext.platformIds.keys());
    while(en.hasMoreElements())
      sbXml.append("<choice value=\""+(String)en.nextElement()+"\"/>");
    sbXml.append("</formItem>");
    sbXml.append("<formItem type=\"string_choice\"  id=\"9\"  name=\""+AppContext.translator.getTerm("label.Os")+"\" value=\"\" readOnly=\"false\">");
    en = CUtils.sortEnumeration(AppContext.osIds.keys());
    while(en.hasMoreElements())
      sbXml.append("<choice value=\""+(String)en.nextElement()+"\"/>");
    sbXml.append("</formItem>");
    // Status, severity and priority are sliders whose defaults are written as plain numbers: 10,
    // 20 and 20. The status slider's parameters come from statusTransitionsFrom for the same code
    // as its default. onSubmit passes the three slider values to insertDefectData as strings.
    sbXml.append("<formItem type=\"slider_status_defect\"  id=\"3\" name=\""+AppContext.translator.getTerm("label.Status")+
        "\" value=\""+10+"\" "+                                                  //default value
        "parameters=\""+BtdValueMappings.statusTransitionsFrom((short) 10)+
         "\" readOnly=\"false\"/>");
    sbXml.append("<formItem type=\"slider_string\"  id=\"4\" name=\""+AppContext.translator.getTerm("label.Severity")+
        "\" value=\""+20+"\" "+                                              //default value
        "direction=\""+1+"\" parameters=\""+BtdValueMappings.severityColorMap()+
         "\" readOnly=\"false\"/>");
    sbXml.append("<formItem type=\"slider_string\"  id=\"5\" name=\""+AppContext.translator.getTerm("label.Priority")+
        "\" value=\""+20+"\" "+                                              //default value
        "direction=\""+1+"\" parameters=\""+BtdValueMappings.priorityColorMap()+
         "\" readOnly=\"false\"/>");
    // Custom field items are appended inside the form element, so they are parsed and sorted
    // together with the fixed items. saveCustomValues later reads them back out of detailsTab.
    sbXml.append(ServiceRegistry.getUserDao().getCustomFieldsFormXml((short) 10,true));
    sbXml.append("</form>");
    // getFirstChild on the parsed document yields the form element, because the XML declaration is
    // not a DOM node. Form is built from that node only after sortFormItems has reordered its
    // items.
    Node nd = CXmlDocumentFactory.createXMLDoc(sbXml.toString()).getFirstChild();
    AppUtilities.sortFormItems(nd);
    detailsTab = new Form(this,null,nd); 

    //----------------------------------------------------------------------------
    // -- build the tab 3 (assigned to) 
    //----------------------------------------------------------------------------
    treeRoot = BaseTreePanel.cloneTree((short) 1,AppContext.getUserRoot());	
    // The assignee tab repeats the cloneTree and registerAll steps on the user tree with new
    // tables. onSubmit reads its selection through getSelectedIds.
    thtNodes = new Hashtable();
    thtSubnodes = new Hashtable();
    BaseTreePanel.registerAll(treeRoot,thtNodes,thtSubnodes); 
    assignedToTab = new ExpandableTreeHolder(this,treeRoot,thtNodes,thtSubnodes);

    //----------------------------------------------------------------------------
    // -- build the tab 4 (cc emails) 
    //----------------------------------------------------------------------------
    treeRoot = BaseTreePanel.cloneTree((short) 1,AppContext.getUserRoot());	
    // The cc tab calls cloneTree and registerAll again with its own tables instead of reusing the
    // assignee tab's tree.
    thtNodes = new Hashtable();
    thtSubnodes = new Hashtable();
    BaseTreePanel.registerAll(treeRoot,thtNodes,thtSubnodes); 
    ccEmailsTab = new TreeNodeContext(this,treeRoot,thtNodes,thtSubnodes);
    
    // -- build the main panel --
    //--------------------------
    JTabbedPane   tp = new JTabbedPane();
    tp.setBorder(AppContext.tabBorder);
    // The tab order is destination, details, assignee, cc. The cc tab is the only one without an
    // icon.
    tp.addTab(AppContext.translator.getTerm("label.Destination_folder"),IconLoader.getPreloadedIcon("EXCLAMATION"),
        destinationTab.getPanel(),AppContext.translator.getTerm("tooltip.item._set","label.the_destination_folder"));
    tp.addTab(AppContext.translator.getTerm("label.Details"),IconLoader.getPreloadedIcon("EXCLAMATION"),
        detailsTab.getMainPanel(),AppContext.translator.getTerm("tooltip.item._set","label.some_details"));
    tp.addTab(AppContext.translator.getTerm("label.Assigned_to"),IconLoader.getPreloadedIcon("EXCLAMATION"),
        assignedToTab.getPanel(),AppContext.translator.getTerm("tooltip.item._set","label.the_author"));
    tp.addTab(AppContext.translator.getTerm("label.CCEmails"),null,
          ccEmailsTab.getPanel(),AppContext.translator.getTerm("tooltip.item._set","label.the_ccemails"));

    // corePanel holds the tabs in the center and the ControlBar buttons in the south. It is also
    // the parent of every error dialog shown by onSubmit.
    corePanel = new JPanel(new BorderLayout()); 
    corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    corePanel.add(tp,"Center");
    corePanel.add(buttonPanel.getButtonPanel(),"South");
  }

  /**
   * Empties the details form and the button bar by removing all of their child components; it does
   * not reset any values. Both onDeactivate and onSubmit call it right before disposing the panel,
   * so calling it on a panel still in use leaves those areas blank.
   */
  @Override
  public void onOpen(){
    CTraceUtils.trace((short) 3,true,"[panel crt dfct]  ","disposing all internal components of CPanel_CreateDefect...");
    detailsTab.getMainPanel().removeAll();
    buttonPanel.getButtonPanel().removeAll();
  }
  /**
   * Cancel path, as its trace reports: clears the same components as onOpen, then asks
   * ActionHandler to dispose the panel.
   */
  @Override
  public void onDeactivate(){
    CTraceUtils.trace((short) 3,true,"[panel crt dfct]  ","cancel pressed");
    onOpen();
    ActionHandler.disposeCreateDefectFromManualLauncher();
  }

  /**
   * Validation runs first. Each failure shows a translated error dialog, or only a trace for an
   * invalid folder id, and returns before anything is written. Once the defect row exists, every
   * later step keys on defectId. Any failed step other than saving custom values returns early,
   * which skips the remaining steps, the cleanup and the disposal, so the panel stays open.
   */
  @Override
  public void onSubmit(){	
    Calendar  dateCreated;
    String	errTitle,errContent,errResolution;
    CTraceUtils.trace((short) 3,true,"[panel crt dfct]  ","submit pressed");

    //-------------------------------------------------------------------
    // -- check if an item has been chosen in the destination tab  --
    //-------------------------------------------------------------------
    SearchTreeNode  tnChosenDestination = destinationTab.getTree().getChosenNode();
    // getChosenNode gives null when no folder is picked. In that case the error dialog names a
    // folder and the method stops before any cast or lookup.
    if(null==tnChosenDestination){
      //--> a folder is not chosen
      errTitle = AppContext.translator.getTerm("error.title.Missing_selection");
      errContent = AppContext.translator.getTerm("error.content._Missing_selection","element.folder");
      errResolution = AppContext.translator.getTerm("error.resolution._Select_item","element.a_folder","element.defects");
      CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
      return;
    }
    // The chosen node's user object is cast to DefectNodeData, so the destination tree must hold
    // only such objects. Ids of zero or less are refused with a trace and no dialog.
    DefectNodeData  objChoosen = (DefectNodeData) tnChosenDestination.getUserObject();
    int destination_folder_id = objChoosen.getId();
    if(destination_folder_id<=0){
      //--> invalid destination
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","chosen folder is not a valid target");
      return;
    }

    // get the value of the various elements
    //---------------------------------------
    String name 			= detailsTab.getItemValue(1);
    // Each read uses the id from the XML form: 1 name, 2 description, 6 steps, 7 reproducibility,
    // 8 platform, 9 OS, 3 status, 4 severity, 5 priority.
    String description	 	= detailsTab.getItemValue(2);
    String stepsToReproduce = detailsTab.getItemValue(6);
    String reproducibility 	= detailsTab.getItemValue(7);
    String platform 		= detailsTab.getItemValue(8);
    String os 				= detailsTab.getItemValue(9);
    String status 			= detailsTab.getItemValue(3);
    String severity 		= detailsTab.getItemValue(4);
    String priority 		= detailsTab.getItemValue(5);
    
    // check the fields : 
    //---------------------
    // check that the name is not empty
    if(name.length()==0){
      // getItemValue must return a non-null string for id 1, because length() is called on it
      // directly. An empty name stops the submit.
      errTitle = AppContext.translator.getTerm("error.title.Invalid_name");
      errContent = AppContext.translator.getTerm("error.content.Empty_name");
      errResolution = AppContext.translator.getTerm("error.resolution.Set_valid_name");
      CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
      return;						
    }
    // check that the defect name isn't already in use
    if(ServiceRegistry.getUserDao().countRows("table_def_int","defect_name",name)>0){
      // Uniqueness is checked by counting the rows of table_def_int whose defect_name equals the
      // entered name. Any count above zero blocks the submit.
      errTitle = AppContext.translator.getTerm("error.title.Invalid_name");
      errContent = AppContext.translator.getTerm("error.content.Item_already_exists");
      errResolution = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
      CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
      return;						
    }

    // insert the defect
    //------------------
    String sCreator = AppContext.currentUserId;
    // submit the assigned to, check if the assigned to is not empty : 
    Vector vAssignedTo = assignedToTab.getTree().getSelectedIds((short) 12);
    // getSelectedIds((short) 12) collects the ids picked in the assignee tree. An empty vector
    // blocks the submit, so every defect created here has at least one assignee.
    if(vAssignedTo.size()==0){
      //--> nobody is selected
      errTitle = AppContext.translator.getTerm("error.title.Missing_selection");
      errContent = AppContext.translator.getTerm("error.content._Missing_selection","element.user");
      errResolution = AppContext.translator.getTerm("error.resolution._Select_item","element.a_user","element.users");
      CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
      return;
    } 
    // This is the first write. The folder id is passed as a string and the creator is the current
    // user id. A result of zero or less counts as failure: it is traced and nothing further
    // happens.
    int defectId = ServiceRegistry.getUserGroupDao().insertDefectWithAssignees(name,""+destination_folder_id,sCreator,vAssignedTo);
    if(defectId<=0){
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","couldn't create the defect !");
      return;
    } 

    // insert the defect content
    //--------------------------
    int defect_content_id = ServiceRegistry.getUserGroupDao().insertDefectData(""+defectId, description, priority,
        severity, status, stepsToReproduce, ""+BtdValueMappings.reproducibilityCode(reproducibility),
        ""+AppContext.platformIds.get(platform), ""+AppContext.osIds.get(os), "NULL", "","0","1","","","1");
    // The content row carries the form values, with reproducibility converted to its code and
    // platform and OS converted from display keys to ids through the AppContext tables. The
    // returned id keys the custom values saved below.
    if(defect_content_id<=0){
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","couldn't create the defect content !");
      return;
    }

    // link the defect to its SUT
    //-------------------------------------
    Vector vSutIds = new Vector();
    // Only the constructor's sutId is linked, so success requires linkDefectToSuts to report
    // exactly one updated row.
    vSutIds.add(Integer.valueOf(sutId));
    int nbUpdated = ServiceRegistry.getUserGroupDao().linkDefectToSuts((short) 1,""+defectId,vSutIds,false);
    if(nbUpdated!=vSutIds.size()){
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","couldn't link the defect to the SUT!");
      return;
    }

    // insert the custom values
    //--------------------------
    if(AppUtilities.saveCustomValues(detailsTab,""+defect_content_id)<0){
      // the SQL access failed so inform the user
      errTitle = AppContext.translator.getTerm("error.title.Sql_error");
      // A failed custom value save shows an SQL error but does not return. The history entry, the
      // cc emails and the execution link are still written.
      errContent = AppContext.translator.getTerm("error.content.Sql_error");
      errResolution = AppContext.translator.getTerm("error.resolution.Check_sql_access");
      CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
    }

    // create a history entry
    //-----------------------
    dateCreated = Calendar.getInstance();
    // dateCreated is taken once and reused in three places: as the history timestamp, as the time
    // of any execution created below, and in the notification thread. All three therefore carry
    // the same instant.
    if(ServiceRegistry.getUserGroupDao().insertChange("10",""+defectId, CCalendarUtils.calendarToString(dateCreated),""+AppContext.currentUserId,"1","")<0){
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","couldn't insert the change!");		
      return;
    }	

    // assign the cc emails
    //---------------------
    Vector  vCcEmails = ccEmailsTab.getTree().getSelectedIds((short) 12);
    // cc emails are optional, and nothing is inserted when none are selected. When some are,
    // insertDefectCcEmails must report one insert per selected id, or the submit stops with an SQL
    // error dialog.
    if( vCcEmails.size()>0 ){
      //--> assign all the cc selected users to the current item
      int inserted = ServiceRegistry.getUserGroupDao().insertDefectCcEmails(vCcEmails,""+defectId);
      if(inserted!=vCcEmails.size()){
        // the SQL access failed so inform the user and don't update the tree
        errTitle = AppContext.translator.getTerm("error.title.Sql_error");
        errContent = AppContext.translator.getTerm("error.content.Sql_error");
        errResolution = AppContext.translator.getTerm("error.resolution.Check_sql_access");
        CUtils.showErrorMessage(corePanel,errTitle,errContent,errResolution,0);
        CTraceUtils.trace((short) 1,true
            ,"[panel crt sch ]  ","number of inserted cc emails: "+inserted+" - should be "+vCcEmails.size()+" !!!");
        return;
      }
    }

    // get the test execution id
    // -------------------------------
    int testExecutionId = 0;
    // findTestExecId returns the id as a string. A non-numeric or null result makes parseInt throw
    // NumberFormatException, which is swallowed, so testExecutionId stays 0 and an execution is
    // created below.
    try{
      String tidTestCase = ServiceRegistry.getUserDao().findTestExecId(""+campaignId,""+testCaseId,""+executionIndex);
      testExecutionId = Integer.parseInt(tidTestCase);
    }catch(NumberFormatException nfe){
    }

    // create a failed test execution if none exists
    // -----------------------------------------------
    if(testExecutionId<=0){
      // The new execution is saved for the same campaign, test case and execution index, with
      // result code 2 and the defect's creation time in milliseconds.
      long  killAt = dateCreated.getTimeInMillis();
      testExecutionId = ServiceRegistry.getUserGroupDao().saveTestResult(campaignId, testCaseId, executionIndex, (short) 2,killAt);
      if(testExecutionId<=0){
        CTraceUtils.trace((short) 1,true,"[panel lnk dfct]  ","couldn't set the test as failed!");
        return;
      }
    }

    // link the defect to the test execution
    //--------------------------------------
    Vector vExecution = new Vector();
    vExecution.add(Integer.valueOf(testExecutionId));
    nbUpdated = ServiceRegistry.getUserGroupDao().addTestExecutionsToDefect(vExecution,""+defectId);
    if(nbUpdated!=vSutIds.size()){
      CTraceUtils.trace((short) 1,true,"[panel crt dfct]  ","couldn't associate the bug to the test execution!");
      return;
    }					

    // refresh the GUI tree and select the new defect
    // -------------------------------
    AppContext.mainFrame.reloadDefectTree();
    // The defect tree, reloaded just above, and the dashboard tree are both refreshed before
    // selectKey. This ensures the node for the new defect exists when it is looked up by its
    // unique id.
    AppContext.mainFrame.reloadDashboardTree();

    ((TreeTablePanel) AppContext.mainFrame.getDefectTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short) 10,defectId));

    // send the notification email
    //------------------------------------
    String username = ServiceRegistry.getUserDao().getDefectUsername(""+defectId);
    // The notification runs on a separate DefectEmailThread started here, so the submit does not
    // wait for it. The thread receives the creation time string and the username looked up for the
    // new defect.
    DefectEmailThread	det = new DefectEmailThread(CCalendarUtils.calendarToString(dateCreated),username);
    det.start();

    // clear the panels
    //---------------------------------------------------
    onOpen();

    // dispose the panel
    //------------------------
    ActionHandler.disposeCreateDefectFromManualLauncher();
  }

  /**
   * Exposes the ControlBar built in the constructor. After onOpen has run, its button panel has no
   * children.
   */
  public ControlBar getButtonPanel(){return buttonPanel;}
}
