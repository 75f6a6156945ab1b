/*
 * Builds a dialog that creates a new campaign from the tests of selected campaign sessions,
 * keeping only tests that match chosen result rules. The constructor builds a destination-folder
 * tab over a copy of the campaign tree, and an options tab with four rule check boxes. onSubmit
 * reads the chosen folder, the selected type-9 nodes of the main campaign tree and the boxes into
 * ruleMask, then calls createResidualCampaign. That method gathers the tests of the sessions'
 * campaigns and asks filterTests, which reads ruleMask, which ones to keep. Cancel and a
 * successful submit both clear the panels through onOpen and dispose the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GenerateResidualCampaignPanel extends BaseNodePanel implements AppConstants {
  // === members ===========================================================================
  private final ResidualCampaignFolderPanel folderPanel;
  private final ControlBar        buttonBar;
  private JCheckBox               neverSuccessfulBox, latestNotSuccessfulBox, 
                                  failedAtLeastOnceBox, unknownAtLeastOnceBox;
  /**
   * Bit set of enabled rules: 0x01, 0x02, 0x04 and 0x08 for the four boxes in order. onSubmit
   * rebuilds it before calling createResidualCampaign, and filterTests reads it, so it must be set
   * before filtering.
   */
  private short                   ruleMask = 0;
  SessionDetailsPanel             parent;

  // === constructors ========================================================================
  public GenerateResidualCampaignPanel(SessionDetailsPanel parent) {
    super(parent.getModel());
    
    this.parent   = parent;
    TreeNodeData userData = ((TreeNodeData)treeNode.getUserObject());
    
    // button flags
    buttonBar = new ControlBar(0L + 1L + 2L, this);
    // Looked up from the parent's id and handed to the folder panel along with the cloned tree.
    String targetFolderId = ServiceRegistry.getUserDao().getCampaignFolderId(parent.getParentId());
    // The folder chooser works on a cloned campaign tree; registerAll fills the status and flag
    // tables from that clone, and both tables go to the folder panel with it.
    SearchTreeNode clonedRoot = BaseTreePanel.cloneTree((short)8, AppContext.getCampaignRoot());
    
    Hashtable nodeStatusTable    = new Hashtable();
    Hashtable nodeFlagsTable     = new Hashtable();        
    BaseTreePanel.registerAll(clonedRoot, nodeStatusTable, nodeFlagsTable);
    
    folderPanel = new ResidualCampaignFolderPanel(this, clonedRoot, nodeStatusTable, 
                                                nodeFlagsTable, targetFolderId);
    
    // --- build panels and tabs from node panels ------------------------------------------
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(AppContext.tabsBorder);
    
    tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"), 
                      null, folderPanel.getPanel(), AppContext.translator.getTerm
                        ("tooltip.item._set", "label.the_destination_folder"));

    tabbedPane.addTab(AppContext.translator.getTerm("label.Options"), 
                      null, createOptionsPanel(), AppContext.translator.getTerm
                        ("tooltip.item._set", "label.some_options"));

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabbedPane, BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    corePanel.setPreferredSize(new Dimension(600, 500));
  }

  // === graphics ============================================================================
  private JPanel createOptionsPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel agent = new JPanel(new BorderLayout());
    
    JPanel noRepeatPanel = new JPanel(new BorderLayout());    
    JPanel configPanel           = new JPanel(new GridLayout(0, 1));
    configPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
       BorderFactory.createTitledBorder(" "+AppContext.translator.getTerm("label.Rules_defining_which_tests_to_include")+" ")));
    
    neverSuccessfulBox = new JCheckBox(AppContext.translator.
      getTerm("label.Generate_rules.Never_been_successful")); 
    // The first two rules start enabled and the last two disabled, so an untouched dialog submits
    // a ruleMask of 3.
    neverSuccessfulBox.setSelected(true);
    
    latestNotSuccessfulBox = new JCheckBox(AppContext.translator.
      getTerm("label.Generate_rules.Latest_results_not_successful")); 
    latestNotSuccessfulBox.setSelected(true);

    failedAtLeastOnceBox = new JCheckBox(AppContext.translator.
      getTerm("label.Generate_rules.Failed_at_least_once")); 
    failedAtLeastOnceBox.setSelected(false);

    unknownAtLeastOnceBox = new JCheckBox(AppContext.translator.
      getTerm("label.Generate_rules.Unknown_at_least_once")); 
    unknownAtLeastOnceBox.setSelected(false);
    
    configPanel.add(neverSuccessfulBox);
    configPanel.add(latestNotSuccessfulBox);
    configPanel.add(failedAtLeastOnceBox);
    configPanel.add(unknownAtLeastOnceBox);
    
    noRepeatPanel.add(configPanel, BorderLayout.CENTER);
      
    agent.add(noRepeatPanel, BorderLayout.NORTH);
      
    panel.add(agent, BorderLayout.CENTER);
    return panel;
  }

  // === callbacks ===========================================================================
  @Override
  public void onOpen() {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "disposing all internal components of CPanel_CopyCampaignSession...");    
    // Empties the folder tree panel and the button panel; onDeactivate and a successful onSubmit
    // both call it right before disposing the dialog.
    folderPanel.getTree().getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }
  
  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "cancel pressed");
    // Cancel runs the same teardown as a successful submit.
    onOpen();
    ActionHandler.disposeGenerateResidualTestsCampaignDialog();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "submit pressed");
    Vector  v;
    int     usecaseId;
    
    // Without a chosen destination folder nothing is created and an error dialog is shown instead.
    SearchTreeNode n = folderPanel.getTree().getChosenNode();
    if (n != null) {
      int targetFolderId = ((TreeNodeData)n.getUserObject()).getId();
      
      // get selected items
      v = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
      Vector selectedItemsIds = new Vector();
      
      for (int i = 0; i < v.size(); i++) {
        TreeNodeData item = (TreeNodeData)((SearchTreeNode)v.get(i)).getUserObject();
        // Only type-9 nodes are kept, as decimal string ids. With no such node selected,
        // createResidualCampaign still inserts a campaign, finds no tests, shows the
        // empty-campaign error and deletes it again.
        if (item.getType() == 9) selectedItemsIds.add(""+item.getId());
      }
      
      // Reset before each submit so a previous attempt's rules don't carry over. Each bit is added
      // at most once, so the sum equals a bitwise OR: for example, the first and third boxes give
      // 0x01 + 0x04 = 5.
      ruleMask = 0;
      if (neverSuccessfulBox.isSelected()) {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "rule: NEVER_BEEN_SUCCESSFUL"); ruleMask += 0x01;
      }
      if (latestNotSuccessfulBox.isSelected()) {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "rule: LATEST_RESULTS_NOT_SUCCESSFUL"); ruleMask += 0x02;
      }
      if (failedAtLeastOnceBox.isSelected()) {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "rule: FAILED_AT_LEAST_ONCE"); ruleMask += 0x04;
      }
      if (unknownAtLeastOnceBox.isSelected()) {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "rule: UNKNOWN_AT_LEAST_ONCE"); ruleMask += 0x08;
      }
      
      // Called with true before the campaign is created and with false after it, around the
      // database work.
      DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);        
      usecaseId = createResidualCampaign(targetFolderId, selectedItemsIds);
      DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);

      // campaign created: refresh tree data and select the new campaign
      if (usecaseId > 0) {
        AppContext.mainFrame.reloadCampaignTree();
        AppContext.mainFrame.reloadDashboardTree();

        // (re)select node in catalog tree
        String uId = TreeNodeData.uniqueIdOf((short)8, usecaseId);
        // The new campaign is looked up by its unique id after both reloads. If it is not found,
        // no node is selected, but the dialog still closes.
        SearchTreeNode newNode = (SearchTreeNode)AppContext.getCampaignNodes().get(uId);
        if (newNode != null) TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getCampaignTree().getTree(), newNode);

        // close panel
        onOpen();
        ActionHandler.disposeGenerateResidualTestsCampaignDialog();
      }
    }
    else CUtils.showErrorMessage(corePanel, AppContext.translator.
         getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", 
         "element.campaign_session"), AppContext.translator.getTerm("error.resolution._Select_item", 
         "element.a_folder", "element.campaigns"), 0);
  }
  
  // === accessors ===========================================================================
  public ControlBar getButtonBar() {return buttonBar;}

  // === mutators ==============================================================================
  private int createResidualCampaign(int folderId, Vector testExampleIds) {
    // Returns the new campaign's id on success and -1 on any failure. A campaign that was inserted
    // but failed later is deleted again, while a failed insert leaves nothing to delete.
    int status = 0, nbOfSuccess;

    Vector uniqueCampaignIds      = new Vector();
    // Adds one campaign id per session id, in session order. Two sessions of the same campaign add
    // that id twice, so its tests are read twice, but the contains check below keeps each test
    // once.
    for (int i = 0; i < testExampleIds.size(); i++) {
      String campId = ServiceRegistry.getUserDao().getSessionCampaignId((String)testExampleIds.get(i));
      uniqueCampaignIds.add(new Integer(campId));
    }
    
    // collect all tests of the source campaigns
    Vector     testToAdd      = new Vector();
    for (int i = 0; i < uniqueCampaignIds.size(); i++) {
      Node n = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().
                                              getCampaignTests(""+uniqueCampaignIds.get(i))).getFirstChild();
      // Each object element's id attribute is read as a test id; testToAdd keeps them in
      // first-seen order without duplicates.
      NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(n, "object/@id");
      for (int j = 0; j < nodeList.getLength(); j++) {
        int testId = Integer.parseInt(nodeList.item(j).getNodeValue());
        if (!testToAdd.contains(testId)) testToAdd.add(testId);
      }
    }
    
    // The name is "residual " plus the campaign id list, cut to 128 characters; for example, ids 3
    // and 7 give "residual [3, 7]". If that name already exists in the folder, makeCopyName
    // derives another name from the first 113 characters.
    String newName = CTextUtils.left("residual "+uniqueCampaignIds, 128);
    int result = ServiceRegistry.getUserDao().countRows("table_camp", "campaign_name", 
                                                                                newName, "folder_id", ""+folderId);    
    if (result > 0) 
      newName = DatabaseQueries.makeCopyName("table_camp", "campaign_name", 
                             "folder_id", CTextUtils.left(newName, 113), folderId);
    
    // Inserted before the tests are filtered, which is why an empty result must delete it at the
    // end.
    int campaignId = ServiceRegistry.getUserGroupDao().
                             insertCampaign(newName, ""+folderId, "Residual campaign automatically generated from campaign sessions "+testExampleIds, "1");

    if (campaignId <= 0) {
      CTraceUtils.trace((short)1, true, "[panel crt camp]  ", "couldn't create campaign: "+campaignId);
      status = -1;
    }
    else {
      // An empty filter result shows an error rather than keeping an empty campaign.
      Vector toAdd = filterTests(testToAdd, testExampleIds);

      if (toAdd.size() <= 0) {
        CUtils.showErrorMessage(corePanel, AppContext.translator.
          getTerm("error.title.Missing_selection"), AppContext.translator.
          getTerm("error.content.Empty_residual_campaign"), 
          AppContext.translator.getTerm("error.resolution.Change_residual_rules_or_cancel"), 
          0);
        status = -1;
      }
      else {
        // Any positive count is taken as success.
        nbOfSuccess = ServiceRegistry.getUserGroupDao().
                             insertCampaignTests(toAdd, ""+campaignId);
        if (nbOfSuccess <= 0) {
          CTraceUtils.trace((short)1, true, "[panel crt camp]  ", "number of inserted rows: "+nbOfSuccess+" - should be "+testToAdd.size()+" !!!");
          status = -1;
        }
        else status = campaignId;
      }
      // a campaign left without tests is removed again
      if (status == -1) ServiceRegistry.getUserTableDao().deleteCampaigns(new Vector(Collections.singletonList(campaignId)));
    }
    return status;
  }
  
  /**
   * Reads every test result of every session, then keeps each test that meets at least one rule
   * enabled in ruleMask, in testToAdd order and without duplicates. Example: a test with status 2
   * at timestamp 100 and status 1 at timestamp 200 is in both passed and failed, with latest
   * status 1, so only rule 0x04 keeps it.
   */
  private Vector filterTests(Vector testToAdd, Vector testExampleIds) {
    Vector    newList      = new Vector(), 
              failed       = new Vector(),
              passed       = new Vector(),
              unknown      = new Vector();
    short status;
    long timestamp;
    Hashtable latestTimestamp = new Hashtable();
    Hashtable latestStatus    = new Hashtable();
    NodeList  nodeList;
    
    for (int i = 0; i < testExampleIds.size(); i++) {
      Node n = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().
                                             getTestExecXml((String)(testExampleIds.get(i)))).getFirstChild();
      nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(n, "test");

      for (int j = 0; j < nodeList.getLength(); j++) {
        Node tst      = nodeList.item(j);
        int testId    = Integer.parseInt(tst.getAttributes().getNamedItem("id").getNodeValue());
        status        = Short.parseShort(tst.getAttributes().getNamedItem("status").getNodeValue());
        timestamp     = Long.parseLong(tst.getAttributes().getNamedItem("timestamp").getNodeValue());

        if (status == 1 && !passed.contains(testId)) passed.add(testId);
        if (status == 2 && !failed.contains(testId)) failed.add(testId);
        if (status == 6 && !unknown.contains(testId)) unknown.add(testId);
        // The latest status per test comes from the highest timestamp. On equal timestamps, the
        // record read first stays.
        if (latestTimestamp.get(testId) == null || 
             (latestTimestamp.get(testId) != null && timestamp > ((Long)latestTimestamp.get(testId)).longValue())) {
          latestTimestamp.put(testId, timestamp);
          latestStatus.put(testId, status);
        }
      }
    }
    
    for (int i = 0; i < testToAdd.size(); i++) {
      int testId = ((Integer)testToAdd.get(i)).intValue();
      if ((ruleMask & 0x01) == 0x01) { // never been successful
        // Tests with no result at all also match this rule, since they are absent from passed.
        if (!passed.contains(testId) && !newList.contains(testId)) newList.add(testId);
      }
      if ((ruleMask & 0x02) == 0x02) { // latest results not successful
        // Unlike the rule above, a test with no result has no latest status and is not added here.
        if (latestStatus.get(testId) != null && 
              ((Short)latestStatus.get(testId)).shortValue() != 1 && !newList.contains(testId)) newList.add(testId);
      }
        
      if ((ruleMask & 0x04) == 0x04) { // failed at least once
        if (failed.contains(testId) && !newList.contains(testId)) newList.add(testId);
      }
      if ((ruleMask & 0x08) == 0x08) { // unknown at least once
        if (unknown.contains(testId) && !newList.contains(testId)) newList.add(testId);
      }
    }
    return newList;
  }
}
