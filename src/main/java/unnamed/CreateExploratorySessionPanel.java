package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Implementation of the "Create new exploratory session" item panel.
 */
public class CreateExploratorySessionPanel extends BaseNodePanel implements AppConstants
{
  /** @serial The Details tab with details on the exploratory session being created. */
  private final Form detailsPanel;

  /** @serial The User tab listing users the session should be assigned to. */
  private final ViewPanel testerPanel;

  /** @serial The SUT tab listing SUTs the session should be describing. */
  private final TestSpecPanelHolder sutPanel;

  /** @serial The panel providing submit and cancel buttons. */
  private final ControlBar actionPanel;

  /** @serial The domain object related to this panel. */
  private final TreeNodeData folder;

  /**
   * Creates the additional GUI components.
   * @param owner The embedding view panel.<br> 
   */
  public CreateExploratorySessionPanel(ItemPanel owner)
  {
    super(owner.getModel());

    // The selected folder's id is the parent for the new session and scopes the name uniqueness
    // check.
    this.folder=(TreeNodeData)this.treeNode.getUserObject(); 

    // add control bar
    this.actionPanel=new ControlBar(0L + 1L + 2L,this);

    // assemble details panel
    StringBuffer xmldoc=new StringBuffer();
    xmldoc.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
    // Form item ids 0 to 3 are read back by number in onSubmit, so renumbering breaks submission.
    // Terms go into attribute values as is, so they must stay free of double quotes, '<' and '&'.
    xmldoc.append("<formItem type=\"string\"              id=\"0\" name=\""+AppContext.translator.getTerm("label.Name")+"\" value=\"\"   readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
    xmldoc.append("<formItem type=\"slider_string\"       id=\"1\" name=\""+AppContext.translator.getTerm("label.Priority")+"\" value=\"20\" readOnly=\"false\" direction=\""+1+"\" parameters=\""+RequirementCodes.encodePriorityList()+"\" />");
    xmldoc.append("<formItem type=\"html\"                id=\"2\" name=\""+AppContext.translator.getTerm("label.Charter")+"\"              readOnly=\"false\" mode=\"edit\"/>");
    // The four shares start at 100/0/0/0, each within 0 to 100, and are read back by position 0 to
    // 3 in onSubmit in this order: setup, exec, report, other.
    xmldoc.append("<formItem type=\"percentage_multiple\" id=\"3\" name=\""+AppContext.translator.getTerm("label.Percent_time_spent")+"\" "+
                  "   title1=\""+AppContext.translator.getTerm("label.Percent_setup")+"\" value1=\"100\" "+
                  "   title2=\""+AppContext.translator.getTerm("label.Percent_exec")+"\" value2=\"0\" "+
                  "   title3=\""+AppContext.translator.getTerm("label.Percent_report")+"\" value3=\"0\" "+
                  "   title4=\""+AppContext.translator.getTerm("label.Percent_other")+"\" value4=\"0\" "+
                  "   readOnly=\"false\" min=\"0\" max=\"100\"/>");
    xmldoc.append("</form>");
    Node domobject=CXmlDocumentFactory.createXMLDoc(xmldoc.toString()).getFirstChild();
    this.detailsPanel=new Form(this,null,domobject);

    // assemble tester panel
    SearchTreeNode origtree=BaseTreePanel.cloneTree((short) 1,AppContext.getUserRoot());
    Hashtable statuses=new Hashtable();
    Hashtable nbDefects=new Hashtable();
    // registerAll fills the status and defect tables for this tree before they are handed to the
    // view.
    BaseTreePanel.registerAll(origtree,statuses,nbDefects);
    this.testerPanel=new ViewPanel(this,origtree,statuses,nbDefects);

    // assemble SUT panel
    SearchTreeNode sutTree=BaseTreePanel.cloneTree((short) 2,AppContext.getSutRoot());
    Hashtable statusesSut=new Hashtable();
    Hashtable nbDefectsSut=new Hashtable();
    BaseTreePanel.registerAll(sutTree,statusesSut,nbDefectsSut);
    this.sutPanel=new TestSpecPanelHolder(this,sutTree,statusesSut,nbDefectsSut);

    // assemble tabbed views in main panel
    JTabbedPane tabs=new JTabbedPane();
    tabs.setBorder(AppContext.tabsBorder);
    // The Details and SUT tabs carry the EXCLAMATION icon; the Tester tab has none.
    tabs.addTab(AppContext.translator.getTerm("label.Details"),IconLoader.getPreloadedIcon("EXCLAMATION"),this.detailsPanel.getMainPanel(),AppContext.translator.getTerm("tooltip.item._set","label.some_details"));
    tabs.addTab(AppContext.translator.getTerm("label.Tester"),null,this.testerPanel.getPanel(),AppContext.translator.getTerm("tooltip.item._set","label.the_tester"));
    tabs.addTab(AppContext.translator.getTerm("element.Sut"),IconLoader.getPreloadedIcon("EXCLAMATION"),this.sutPanel.getPanel(),AppContext.translator.getTerm("tooltip.item._set","element.the_sut"));

    // assemble main panel
    this.corePanel=new JPanel(new BorderLayout());
    this.corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    this.corePanel.add(tabs,"Center");
    this.corePanel.add(this.actionPanel.getButtonPanel(),"South");
  }

  /**
   * Disposes of the embedded components.
   */
  @Override
  public void onOpen()
  {
    // Empties every embedded panel; both cancel and submit call this right before closing the item
    // panel, so the panels are empty afterwards.
    CTraceUtils.trace((short) 3,true,"[panel crt expl]  ","disposing all internal components of CPanel_CreateExploratorySession...");

    // clear GUI panel for graceful unloading
    this.detailsPanel.getMainPanel().removeAll();

    // dispose of the tree panel
    this.testerPanel.getTree().getPanel().removeAll();

    // dispose of the tree panel
    this.sutPanel.getTree().getPanel().removeAll();

    // dispose of the control panel
    this.actionPanel.getButtonPanel().removeAll();
  }

  /**
   * Closes the panel, but remains in the parent window.
   */
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3,true,"[panel crt expl]  ","cancel pressed");
    // Components are cleared before the item panel is closed.
    this.onOpen();
    ActionHandler.disposeCreateExploratorySessionDialog();
  }

  /**
   * Creates the exploratory session object and closes the panel.
   */
  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3,true,"[panel crt expl]  ","submit pressed");

    // scan the panel - check at least name is set
    String name=this.detailsPanel.getItemValue(0);
    // Only an empty name is rejected; whitespace-only names pass.
    if(name.length()==0)
    {
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Invalid_name"),AppContext.translator.getTerm("error.content.Empty_name"),AppContext.translator.getTerm("error.resolution.Set_valid_name"),0);
      return;
    }

    // check name is not already used
    if(ServiceRegistry.getUserDao().countRows("table_expl","expl_name",name,"folder_id",""+this.folder.getId()) > 0)
    {
      // Names need only be unique within this folder; the row count is filtered on folder_id.
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Invalid_name"),AppContext.translator.getTerm("error.content.Item_already_exists"),AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),0);
      return;
    }

    int newid;

    // convert fields to table-friendly format for creation method
    String priority=this.detailsPanel.getItemValue(1);
    String charter=this.detailsPanel.getItemValue(2);

    // The first version always starts with an empty report.
    String report="";

    // obtain tester ref
    SearchTreeNode usrsnode=this.testerPanel.getTree().getChosenNode();
    // A tester and a SUT are both required; each chosen node's user object is cast to its data
    // type.
    if(usrsnode == null)
    {
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Missing_selection"),AppContext.translator.getTerm("error.content._Missing_selection","element.user"),AppContext.translator.getTerm("error.resolution._Select_item","element.a_user","element.users"),0);
      return;
    }
    UserNodeData uNode=(UserNodeData)usrsnode.getUserObject();
    String usrsId=""+uNode.getId();

    // obtain sut ref
    SearchTreeNode sutsnode=this.sutPanel.getTree().getChosenNode();
    if(sutsnode == null)
    {
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Missing_selection"),AppContext.translator.getTerm("error.content._Missing_selection","element.sut"),AppContext.translator.getTerm("error.resolution._Select_item","element.a_sut","element.suts"),0);
      return;
    }
    SutNodeData sutNode=(SutNodeData)sutsnode.getUserObject();
    String sutRef=""+sutNode.getId();

    // create exploratory session
    newid=ServiceRegistry.getUserGroupDao().insertExplSession(name,sutRef,usrsId,""+(this.folder.getId()));
    // Nothing is written before this point, so every earlier error leaves the database unchanged;
    // a non-positive id means creation failed and no version is written.
    if(newid <= 0)
    {
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Sql_error"),AppContext.translator.getTerm("error.content.Sql_error"),AppContext.translator.getTerm("error.resolution.Check_sql_access"),0);
      return;
    }

    // set the first version contents
    String reportotal=this.detailsPanel.getItemValueAt(3,0);
    String repottpl=this.detailsPanel.getItemValueAt(3,1);
    String repotus=this.detailsPanel.getItemValueAt(3,2);
    String repotroi=this.detailsPanel.getItemValueAt(3,3);
    // If this call fails, the session created above remains and the form stays open.
    if(ServiceRegistry.getUserGroupDao().insertExplContent(""+newid,priority,charter,report,reportotal,repottpl,repotus,repotroi,"0","1") <= 0)
    {
      CUtils.showErrorMessage(this.corePanel,AppContext.translator.getTerm("error.title.Sql_error"),AppContext.translator.getTerm("error.content.Sql_error"),AppContext.translator.getTerm("error.resolution.Check_sql_access"),0);
      return;
    }

    // reload specs
    AppContext.mainFrame.reloadCampaignTree();
    // Data is reloaded before the node is opened below, so the new session exists in the tree.
    AppContext.mainFrame.reloadCampaignTree();

    Calendar now=Calendar.getInstance();
    // The creation event records the current time and the current user against the new id.
    ServiceRegistry.getUserGroupDao().insertChange("35",""+newid,CCalendarUtils.calendarToString(now),""+AppContext.currentUserId,"1","");

    // open the new node
    CampaignTreePanel tpanel=(CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree();
    // The active view's tree must be a CampaignTreePanel; the new node is looked up by its type 35
    // key.
    tpanel.selectKey(TreeNodeData.uniqueIdOf((short) 35,newid));

    // close form
    this.onOpen();
    ActionHandler.disposeCreateExploratorySessionDialog();
  }

  // === Accessors ===========================================================

  /**
   * Gives this panel's control bar.
   *
   * @return A reference to the action panel.
   */
  public ControlBar getActionPanel()
  {
    return(this.actionPanel);
  }

  /**
   * Gives this panel's details form.
   *
   * @return A reference to the details form.
   */
  public Form getDetailsPanel()
  {
    return(this.detailsPanel);
  }
}
