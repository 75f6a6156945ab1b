/*
 * Merges two or more campaign sessions picked in the main campaign tree into a new campaign and
 * session inside a folder chosen in this dialog. The constructor builds two tabs: a folder tree
 * and an options tab whose radio buttons choose between keeping every result and merging
 * conflicting results by latest, best or worst. onSubmit validates the selection, turns the
 * buttons into mergeOption and calls mergeSessions. mergeSessions writes the campaign, its tests,
 * the session, its dates, agents, configurations, cc users, then testcase and test results, in
 * that order. The agent step fills the shared instanceCorrespondences table, which every later
 * result step reads to map a source instance id to a merged one.
 */
package unnamed;

import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Listens only to the two mode buttons; the three conflict buttons get no listener and are just
 * read in onSubmit.
 */
public class MergeCampaignSessionsPanel
  extends BaseNodePanel
  implements AppConstants, ActionListener
{
  /**
   * Destination folder tree; the node selected in it gives the folder id in onSubmit.
   */
  private final SessionCopyPanel sessionTreePanel;
  private final ControlBar buttonPanel;
  private JRadioButton keepIndividualButton;
  private JRadioButton mergeResultsButton;
  private JRadioButton conflictLatestButton;
  private JRadioButton conflictBestButton;
  private JRadioButton conflictWorstButton;
  /**
   * Merge mode: 1 keeps individual results. On conflict, 2 keeps the latest result, 3 the best and
   * 4 the worst. Set from the radio buttons in onSubmit.
   */
  private short mergeOption = 1;
  /**
   * Kept from the constructor argument but not read again by the code shown here.
   */
  SessionDetailsPanel owner;
  /**
   * Per source session, indexed like sessionIds, a Vector of agent ids; agentSynchronizations and
   * agentNbInstances hold the matching values at the same session and agent positions.
   */
  Vector agentIds;
  Vector agentSynchronizations;
  Vector agentNbInstances;
  /**
   * Per session and per agent (same positions as agentIds), a Vector of source instance ids in the
   * order getAgentInstances returned them; mergeAgents relies on that order.
   */
  Vector agentInstances;
  /**
   * Agent id to synchronization value, handed to addSessionAgents for the new session.
   */
  Hashtable mergedSynchronizations;
  /**
   * Agent id to instance count for the new session: summed over sessions in mode 1, fixed at 1 in
   * the merge modes.
   */
  Hashtable mergedNbInstances;
  /**
   * Agent id to the instance ids the new session really got, read back from the database after
   * addSessionAgents.
   */
  Hashtable mergedInstances;
  /**
   * Source instance id to merged instance id; each result loop casts the looked-up value, so every
   * instanceId found in a source result must have an entry here.
   */
  Hashtable instanceCorrespondences;
  
  public MergeCampaignSessionsPanel(SessionDetailsPanel pOwner)
  {
    super(pOwner.getModel());
    owner = pOwner;
    TreeNodeData treeNodeData = (TreeNodeData)treeNode.getUserObject();
    
    buttonPanel = new ControlBar(0L + 1L + 2L, this);
    // The owner's parent id is turned into a campaign folder id and handed to SessionCopyPanel
    // along with the tree.
    String parentId = ServiceRegistry.getUserDao().getCampaignFolderId(pOwner.getParentId());
    // The campaign tree is cloned and all its nodes registered into two key tables, which the tree
    // panel receives together with the clone.
    SearchTreeNode rootNode = BaseTreePanel.cloneTree((short)8, AppContext.getCampaignRoot());
    Hashtable rootNodesByKey = new Hashtable();
    Hashtable refNodesByKey = new Hashtable();
    BaseTreePanel.registerAll(rootNode, rootNodesByKey, refNodesByKey);
    sessionTreePanel = new SessionCopyPanel(this, rootNode, rootNodesByKey, refNodesByKey, parentId);
    
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(AppContext.paneBorder);
    tabbedPane.addTab(AppContext.translator.getTerm("label.Destination_folder"), null, sessionTreePanel.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_destination_folder"));
    tabbedPane.addTab(AppContext.translator.getTerm("label.Options"), null, createOptionsPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_options"));
    

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(tabbedPane, "Center");
    corePanel.add(buttonPanel.getButtonPanel(), "South");
    corePanel.setPreferredSize(new Dimension(600, 500));
  }
  
  private JPanel createOptionsPanel()
  {
    // Selecting Merge also keeps the conflict method selected in the second group, so the submit
    // logic can read both groups.
    JPanel copyPanel = new JPanel(new BorderLayout());
    copyPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    // The first group makes the two mode buttons exclusive, the second the three conflict methods;
    // the groups are independent of each other.
    ButtonGroup buttonGroup = new ButtonGroup();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    
    JPanel keepIndividualPanel = new JPanel(new BorderLayout());
    JPanel mergePanel = new JPanel(new BorderLayout());
    JPanel mergePanel2 = new JPanel(new BorderLayout());
    JPanel conflictsPanel = new JPanel(new GridLayout(0, 1));
    conflictsPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(10, 20, 5, 5), 
      BorderFactory.createTitledBorder(" " + AppContext.translator.getTerm("label.Conflicts_resolution_method") + " ")));
    

    keepIndividualButton = new JRadioButton(AppContext.translator.getTerm("label.Keep_individual_results"));
    keepIndividualButton.addActionListener(this);
    buttonGroup.add(keepIndividualButton);
    

    mergeResultsButton = new JRadioButton(AppContext.translator.getTerm("label.Merge_results"));
    // Merge with Latest is the default, matching the enabled state of the conflict buttons.
    mergeResultsButton.setSelected(true);
    mergeResultsButton.addActionListener(this);
    buttonGroup.add(mergeResultsButton);
    

    conflictLatestButton = new JRadioButton(AppContext.translator.getTerm("label.Conflict_latest"));
    conflictLatestButton.setSelected(true);
    conflictLatestButton.setEnabled(true);
    buttonGroup2.add(conflictLatestButton);
    

    conflictBestButton = new JRadioButton(AppContext.translator.getTerm("label.Conflict_best"));
    conflictBestButton.setEnabled(true);
    buttonGroup2.add(conflictBestButton);
    

    conflictWorstButton = new JRadioButton(AppContext.translator.getTerm("label.Conflict_worst"));
    conflictWorstButton.setEnabled(true);
    buttonGroup2.add(conflictWorstButton);
    

    conflictsPanel.add(conflictLatestButton);
    conflictsPanel.add(conflictBestButton);
    conflictsPanel.add(conflictWorstButton);
    
    keepIndividualPanel.add(keepIndividualButton);
    mergePanel.add(mergeResultsButton, "North");
    mergePanel.add(conflictsPanel, "Center");
    // Placing the merge block in the North of another BorderLayout panel keeps it at its preferred
    // height instead of stretching over the Center.
    mergePanel2.add(mergePanel, "North");
    copyPanel.add(keepIndividualPanel, "North");
    copyPanel.add(mergePanel2, "Center");
    
    return copyPanel;
  }
  
  @Override
  public void actionPerformed(ActionEvent pEvent)
  {
    // Only the enabled state changes; the conflict selection stays, and onSubmit ignores it
    // because it checks keepIndividualButton first.
    if (pEvent.getSource() == keepIndividualButton)
    {
      conflictLatestButton.setEnabled(false);
      conflictBestButton.setEnabled(false);
      conflictWorstButton.setEnabled(false);
    }
    else if (pEvent.getSource() == mergeResultsButton)
    {
      conflictLatestButton.setEnabled(true);
      conflictBestButton.setEnabled(true);
      conflictWorstButton.setEnabled(true);
    }
  }
  
  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "disposing all internal components of CPanel_CopyCampaignSession...");
    

    // Empties the dialog's tree panel and button bar; both the cancel path and the submit path
    // call this just before the dialog is disposed.
    sessionTreePanel.getTree().getPanel().removeAll();
    
    buttonPanel.getButtonPanel().removeAll();
  }
  
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "cancel pressed");
    

    // Cancel clears the components first and then disposes the dialog, with no database change.
    onOpen();
    ActionHandler.disposeMergeCampaignSessionsDialog();
  }
  
  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "submit pressed");
    

    boolean sourceError = false;
    
    // Without a selected destination folder, control skips to the error at the end of the method
    // and the dialog stays open.
    SearchTreeNode selectedFolderTreeNode = sessionTreePanel.getTree().getSelectedNode();
    if (selectedFolderTreeNode != null)
    {
      CampaignNode folderNodeData = (CampaignNode)selectedFolderTreeNode.getUserObject();
      int folderId = folderNodeData.getId();
      

      // Sessions come from the main window's campaign tree selection, not from this dialog; only
      // nodes of type 9 count, so other selected nodes are ignored.
      Vector selectedNodes = AppContext.mainFrame.getCampaignTree().getTree().getSelectedNodes();
      Vector sessionIds = new Vector();
      for (int i = 0; i < selectedNodes.size(); i++)
      {
        SearchTreeNode selectedTreeNode = (SearchTreeNode)selectedNodes.get(i);
        CampaignNode selectedNodeData = (CampaignNode)selectedTreeNode.getUserObject();
        
        short nodeType = selectedNodeData.getType();
        if (nodeType == 9)
        {
          int id = selectedNodeData.getId();
          
          // Ids are kept as strings because the DAO calls in mergeSessions take string ids.
          sessionIds.add(id + "");
        }
      }
      // One selected session, or none, shows an error and returns with the dialog still open.
      if (sessionIds.size() < 2)
      {
        String errorType = AppContext.translator.getTerm("error.title.Missing_selection");
        String errorText = AppContext.translator.getTerm("error.content._Missing_selection", "element.campaign_session");
        String solution = AppContext.translator.getTerm("error.resolution._Select_item", "label.at_least_two_sessions", "element.campaigns");
        CUtils.showErrorMessage(corePanel, errorType, errorText, solution, 0);
        
        return;
      }
      // The mode is recomputed on each submit; for example Merge with Best selected yields 3, Keep
      // individual yields 1 whatever conflict button is still selected.
      mergeOption = 1;
      if (keepIndividualButton.isSelected())
      {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "option: KEEP_INDIVIDUAL_RESULTS");
        mergeOption = 1;
      }
      else if (conflictLatestButton.isSelected())
      {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "option: MERGE_RESULTS_LATEST");
        mergeOption = 2;
      }
      else if (conflictBestButton.isSelected())
      {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "option: MERGE_RESULTS_BEST");
        mergeOption = 3;
      }
      else if (conflictWorstButton.isSelected())
      {
        CTraceUtils.trace((short)3, true, "[panel cpy sess]  ", "option: MERGE_RESULTS_WORST");
        mergeOption = 4;
      }
      // mergeSessions runs synchronously between the two cursor calls, so the busy cursor spans
      // the whole merge.
      DatabaseSetup.setWindowVisibleWithCursor(true, corePanel);
      int mergedSessionId = mergeSessions(folderId, sessionIds);
      
      DatabaseSetup.setWindowVisibleWithCursor(false, corePanel);
      // A result of -1 skips the reloads and selection, but the dialog is still closed below
      // without any message.
      if (mergedSessionId > 0)
      {
        // The trees must be reloaded before the lookup below, since the node for the new session
        // only exists in the key table after reload.
        AppContext.mainFrame.reloadCampaignTree();
        AppContext.mainFrame.reloadDashboardTree();
        
        // The key is built from node type 9 and the new session id, the same type used to pick
        // source sessions above.
        String newNodeKey = TreeNodeData.uniqueIdOf((short)9, mergedSessionId);
        SearchTreeNode newlyAddedNode = (SearchTreeNode)AppContext.getNodesByKey().get(newNodeKey);
        if (newlyAddedNode != null) {
          TreeSelectionUtils.selectNodeInTree(AppContext.mainFrame.getCampaignTree().getTree(), newlyAddedNode);
        }
      }
      onOpen();
      ActionHandler.disposeMergeCampaignSessionsDialog();
      
      return;
    }
    // Reached only when no destination folder was selected.
    String errorMessage = AppContext.translator.getTerm("error.title.Missing_selection");
    String errorTitle = AppContext.translator.getTerm("error.content._Missing_selection", "element.campaign_session");
    String errorSolution = AppContext.translator.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns");
    CUtils.showErrorMessage(corePanel, errorMessage, errorTitle, errorSolution, 0);
  }
  
  public ControlBar getButtonPanel()
  {
    return buttonPanel;
  }
  
  /**
   * Builds the merged campaign and session and returns the new session row id, or -1 as soon as a
   * database step reports failure.
   */
  private int mergeSessions(int folderId, Vector sessionIds)
  {
    String sessionName = null;
    
    Vector campaignIds = new Vector();
    for (int i = 0; i < sessionIds.size(); i++)
    {
      // One campaign id per session, in session order and not deduplicated; two sessions of
      // campaign 12 give [12, 12].
      String campaignId = ServiceRegistry.getUserDao().getSessionCampaignId((String)sessionIds.get(i));
      campaignIds.add(new Integer(campaignId));
    }
    Vector suts = new Vector();
    // SUT ids are deduplicated in session order; with SUTs [4, 7] the trace reports the conflict
    // and 4 is used.
    for (int i = 0; i < sessionIds.size(); i++)
    {
      int sut = Integer.parseInt(ServiceRegistry.getUserDao().getSessionSutId((String)sessionIds.get(i)));
      if (!suts.contains(sut)) {
        suts.add(sut);
      }
    }
    if (suts.size() > 1) {
      CTraceUtils.trace((short)1, true, "[panel cpy sess]  ", "Conflict: different SUT were used in source sessions " + suts + "! the first one has been picked arbitrarily.");
    }
    int sut = ((Integer)suts.get(0)).intValue();
    
    // Test ids from every source campaign are collected, each test id once.
    Vector objectIds = new Vector();
    for (int k = 0; k < campaignIds.size(); k++)
    {
      String xmlTestSet = ServiceRegistry.getUserDao().getCampaignTests("" + campaignIds.get(k));
      Document xmlDocument = CXmlDocumentFactory.createXMLDoc(xmlTestSet);
      Node firstNode = xmlDocument.getFirstChild();
      
      NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNode, "object/@id");
      for (int i = 0; i < nodeList.getLength(); i++) {
        Integer objectId = new Integer(nodeList.item(i).getNodeValue());
        if (!objectIds.contains(objectId)) {
          objectIds.add(objectId);
        }
      }
    }
    // The name is "merged " plus the Vector's text, for example "merged [3, 5]", cut to 128
    // characters.
    String campaignName = CTextUtils.left("merged " + campaignIds, 128);
    if (ServiceRegistry.getUserDao().countRows("table_camp", "campaign_name", campaignName, "folder_id", "" + folderId) > 0) {
      // The base is cut to 113 characters, leaving 15 of the 128 for whatever makeCopyName adds to
      // it.
      campaignName = DatabaseQueries.makeCopyName("table_camp", "campaign_name", "folder_id", CTextUtils.left(campaignName, 113), folderId);
    }
    // The description lists the source campaign ids; a non-positive id means the insert failed.
    int campaignId = ServiceRegistry.getUserGroupDao().insertCampaign(campaignName, "" + folderId, "Campaign automatically merged from campaigns " + campaignIds, "1");
    if (campaignId <= 0)
    {
      CTraceUtils.trace((short)1, true, "[panel crt camp]  ", "couldn't create campaign: " + campaignId);
      return -1;
    }
    // Only a non-positive count stops the merge; a count smaller than objectIds.size() passes.
    int threadResult = ServiceRegistry.getUserGroupDao().insertCampaignTests(objectIds, "" + campaignId);
    if (threadResult <= 0)
    {
      CTraceUtils.trace((short)1, true, "[panel crt camp]  ", "number of inserted rows: " + threadResult + " - should be " + objectIds.size() + " !!!");
      return -1;
    }
    // Named like the campaign, from the session ids, for example "merged [101, 102]", cut to 128
    // characters.
    sessionName = CTextUtils.left("merged " + sessionIds, 128);
    
    int sessionRowId = ServiceRegistry.getUserGroupDao().insertCampaignSession(sessionName, "" + campaignId, AppContext.currentUserId, "" + sut, null, "3", "1", "NULL", "NULL", "1");
    if (sessionRowId <= 0)
    {
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
      return -1;
    }
    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "inserted campaign session id: " + sessionRowId);
    

    // The new session spans from the earliest start to the latest stop of its sources; sessions
    // whose date converts to null are skipped.
    Calendar firstStartDate = null;
    Calendar lastStopDate = null;
    for (int i = 0; i < sessionIds.size(); i++)
    {
      Calendar tmpStartDate = CCalendarUtils.stringToCalendar(ServiceRegistry.getUserDao().getStartDate("" + sessionIds.get(i)));
      Calendar tmpStopDate = CCalendarUtils.stringToCalendar(ServiceRegistry.getUserDao().getSessionStopDate("" + sessionIds.get(i)));
      // For example starts of 10:00 and 09:00 give 09:00; a null first value is replaced by the
      // first non-null one.
      if (((firstStartDate == null) && (tmpStartDate != null)) || ((firstStartDate != null) && (tmpStartDate != null) && (tmpStartDate.before(firstStartDate)))) {
        firstStartDate = tmpStartDate;
      }
      if (((lastStopDate == null) && (tmpStopDate != null)) || ((lastStopDate != null) && (tmpStopDate != null) && (tmpStopDate.after(lastStopDate)))) {
        lastStopDate = tmpStopDate;
      }
    }
    // A date column is written only if at least one source had that date.
    if (firstStartDate != null) {
      ServiceRegistry.getRoleDao().setDate(sessionRowId, CCalendarUtils.calendarToString(firstStartDate), "table_sess", "campaign_session_id", "campaign_session_startDate");
    }
    if (lastStopDate != null) {
      ServiceRegistry.getRoleDao().setDate(sessionRowId, CCalendarUtils.calendarToString(lastStopDate), "table_sess", "campaign_session_id", "campaign_session_stopDate");
    }
    ServiceRegistry.getRoleDao().setCampaignSessionStatus(sessionRowId, (short)4);
    
    // Agent data is gathered per session from the agent XML attributes id, synchronization and
    // nbInstances, keeping session index i and agent index j aligned across the three Vectors.
    agentIds = new Vector();
    agentSynchronizations = new Vector();
    agentNbInstances = new Vector();
    for (int i = 0; i < sessionIds.size(); i++)
    {
      String xmlAgentSet = ServiceRegistry.getUserDao().getSessionAgents((String)sessionIds.get(i));
      Document xmlAgentDocument = CXmlDocumentFactory.createXMLDoc(xmlAgentSet);
      NodeList agentsXmlNodes = CXmlDocumentFactory.getNodeObjListFromXPath(xmlAgentDocument.getFirstChild(), "agent");
      
      Vector currentAgentIds = new Vector();
      Vector currentSynchronizations = new Vector();
      Vector currentNbInstances = new Vector();
      for (int j = 0; j < agentsXmlNodes.getLength(); j++)
      {
        Node node = agentsXmlNodes.item(j);
        int agentId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        short synchronization = Short.parseShort(node.getAttributes().getNamedItem("synchronization").getNodeValue());
        int nbInstances = Integer.parseInt(node.getAttributes().getNamedItem("nbInstances").getNodeValue());
        
        currentAgentIds.add(Integer.valueOf(agentId));
        currentSynchronizations.add(Short.valueOf(synchronization));
        currentNbInstances.add(Integer.valueOf(nbInstances));
      }
      agentIds.add(currentAgentIds);
      agentNbInstances.add(currentNbInstances);
      agentSynchronizations.add(currentSynchronizations);
    }
    agentInstances = new Vector();
    // For each session and agent, the source instance ids are read with the same session id as the
    // agent list, so positions match agentIds.
    for (int i = 0; i < sessionIds.size(); i++)
    {
      Vector currentAgentInstances = new Vector();
      for (int j = 0; j < ((Vector)agentIds.get(i)).size(); j++)
      {
        int agentId = ((Integer)((Vector)agentIds.get(i)).get(j)).intValue();
        
        String xmlInstanceSet = ServiceRegistry.getUserDao().getAgentInstances((String)sessionIds.get(i), agentId + "");
        Document xmlDocument = CXmlDocumentFactory.createXMLDoc(xmlInstanceSet);
        Node firstNode = xmlDocument.getFirstChild();
        
        NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNode, "instance");
        Vector currentInstances = new Vector();
        for (int l = 0; l < nodeList.getLength(); l++) {
          currentInstances.add(Integer.valueOf(Integer.parseInt(nodeList.item(l).getAttributes().getNamedItem("id").getNodeValue())));
        }
        currentAgentInstances.add(currentInstances);
      }
      agentInstances.add(currentAgentInstances);
    }
    System.out.println("====================================================================");
    System.out.println("agent ids             = " + agentIds);
    System.out.println("agent syncronizations = " + agentSynchronizations);
    System.out.println("agent nb instances    = " + agentNbInstances);
    System.out.println("agent instances       = " + agentInstances);
    System.out.println("====================================================================");
    // The merge tables are recreated on each call because the fields survive between submits of
    // the same panel.
    mergedSynchronizations = new Hashtable();
    mergedNbInstances = new Hashtable();
    mergedInstances = new Hashtable();
    instanceCorrespondences = new Hashtable();
    // Mode 1 keeps each agent instance separate, modes 2 to 4 fold everything onto one agent and
    // instance; any other value aborts with -1.
    switch (mergeOption)
    {
    case 1: 
      if (!mergeAgents(sessionIds, sessionRowId)) {
        return -1;
      }
      break;
    case 2: 
    case 3: 
    case 4: 
      if (!mergeSingleAgent(sessionIds, sessionRowId)) {
        return -1;
      }
      break;
    default: 
      return -1;
    }
    System.out.println("====================================================================");
    System.out.println("merged agent syncronizations = " + mergedSynchronizations);
    System.out.println("merged agent nb instances    = " + mergedNbInstances);
    System.out.println("merged agent instances       = " + mergedInstances);
    System.out.println("instance id correspondances  = " + instanceCorrespondences);
    System.out.println("====================================================================");
    
    // Category id to configuration id; the first session seen for a category wins, and a different
    // id from a later session is only reported on stderr.
    Hashtable mappings = new Hashtable();
    boolean conflict = false;
    for (int i = 0; i < sessionIds.size(); i++)
    {
      String xmlCategoryConfigSet = ServiceRegistry.getUserDao().getConfigurationsXml("" + (String)sessionIds.get(i));
      Document xmlCategoryConfigDocument = CXmlDocumentFactory.createXMLDoc(xmlCategoryConfigSet);
      Node categoryConfigDocument = xmlCategoryConfigDocument.getFirstChild();
      
      NodeList categoryConfigNodes = CXmlDocumentFactory.getNodeObjListFromXPath(categoryConfigDocument, "configuration");
      for (int j = 0; j < categoryConfigNodes.getLength(); j++)
      {
        Node node = categoryConfigNodes.item(j);
        int categoryId = Integer.parseInt(node.getAttributes().getNamedItem("categoryId").getNodeValue());
        int configId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        if (mappings.get(categoryId) != null)
        {
          if (((Integer)mappings.get(Integer.valueOf(categoryId))).intValue() != configId)
          {
            System.err.println("Conflict: for category " + categoryId + " different configurations were used in different sessions (i.e. " + mappings.get(Integer.valueOf(categoryId)) + " vs " + configId + ")");
            

            conflict = true;
          }
        }
        else {
          mappings.put(categoryId, configId);
        }
      }
    }
    System.out.println("====================================================================");
    System.out.println("MERGED category configurations =" + mappings);
    System.out.println("====================================================================");
    

    // Unlike the test insert above, this step needs an exact count: one row per category.
    threadResult = ServiceRegistry.getUserGroupDao().insertCampaignSessionConfigs(mappings, "" + sessionRowId);
    if (threadResult != mappings.size())
    {
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "number of inserted configurations: " + threadResult + " - should be " + mappings.size() + " !!!");
      

      return -1;
    }
    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "category configurations: " + mappings);
    
    Vector ccIds = new Vector();
    // cc user ids are merged over all sessions, each id once, in first-seen order.
    for (int i = 0; i < sessionIds.size(); i++)
    {
      String xmlCcEmailSet = ServiceRegistry.getUserDao().getCcUsers("" + (String)sessionIds.get(i));
      Document xmlCcEmailDocument = CXmlDocumentFactory.createXMLDoc(xmlCcEmailSet);
      Node ccEmailDocument = xmlCcEmailDocument.getFirstChild();
      
      NodeList ccEmailNodes = CXmlDocumentFactory.getNodeObjListFromXPath(ccEmailDocument, "user");
      for (int j = 0; j < ccEmailNodes.getLength(); j++)
      {
        Node node = ccEmailNodes.item(j);
        int ccEmailId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        if (!ccIds.contains(ccEmailId)) {
          ccIds.add(Integer.valueOf(ccEmailId));
        }
      }
    }
    System.out.println("====================================================================");
    System.out.println("MERGED cc user ids =" + ccIds);
    System.out.println("====================================================================");
    

    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "" + ccIds.size() + " cc emails to insert");
    // With no cc users the insert is skipped rather than treated as a zero-row failure.
    if (ccIds.size() > 0)
    {
      threadResult = ServiceRegistry.getUserGroupDao().insertCampaignSessionCcEmails(ccIds, "" + sessionRowId);
      if (threadResult != ccIds.size())
      {
        CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
        
        CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "number of inserted cc emails: " + threadResult + " - should be " + ccIds.size() + " !!!");
        

        return -1;
      }
      CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "ccemails affected: " + ccIds);
    }
    // statuses and timestamps map "testId_mergedInstanceId" to a table from testcase id string to
    // a Vector of values; mergedTestcaseExecutionIds maps "testcaseId_mergedInstanceId" to the
    // execution id stored first for that pair.
    Hashtable statuses = new Hashtable();
    Hashtable timestamps = new Hashtable();
    Hashtable mergedTestcaseExecutionIds = new Hashtable();
    for (int i = 0; i < sessionIds.size(); i++)
    {
      String xmlCaseExecDetailsSet = ServiceRegistry.getUserDao().getCaseExecDetailsXml("" + (String)sessionIds.get(i));
      Document xmlCaseExecDetailsDocument = CXmlDocumentFactory.createXMLDoc(xmlCaseExecDetailsSet);
      Node caseExecDetailsDocument = xmlCaseExecDetailsDocument.getFirstChild();
      
      NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(caseExecDetailsDocument, "testcase");
      for (int j = 0; j < nodeList.getLength(); j++)
      {
        Node node = nodeList.item(j);
        
        int testcaseId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        short status = Short.parseShort(node.getAttributes().getNamedItem("status").getNodeValue());
        long timestamp = Long.parseLong(node.getAttributes().getNamedItem("timestamp").getNodeValue());
        
        // The step data is the text of the testcase node's first child, parsed into the return
        // status together with the status code.
        String stepsString = node.getFirstChild().getNodeValue();
        
        int testcaseExecutionId = Integer.parseInt(node.getAttributes().getNamedItem("testcaseExecutionId").getNodeValue());
        

        CReturnStatus returnStatus = new CReturnStatus(status, ExecutionStepXml.parseSteps(stepsString));
        
        int testId = Integer.parseInt(node.getAttributes().getNamedItem("testId").getNodeValue());
        
        // The stored result goes under the merged instance found through instanceCorrespondences,
        // not the source instance.
        int mergedInstanceId = ((Integer)instanceCorrespondences.get(Integer.parseInt(node.getAttributes().getNamedItem("instanceId").getNodeValue()))).intValue();
        

        int mergedTestcaseExecutionId = -1;
        // In the merge modes the result already stored in the new session for this testcase and
        // merged instance decides whether the incoming one replaces it.
        if (mergeOption != 1)
        {
          Node sql = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getCaseExecutionResult("" + sessionRowId, "" + testcaseId, "" + mergedInstanceId));
          Node firstNode = sql.getFirstChild();
          // Any exception inside this block, not only a missing stored result, sends control to
          // the catch branch, which stores the incoming result as a new one.
          try
          {
            short oldStatus = Short.parseShort(CXmlDocumentFactory.getNodeStringValueFromXPath(firstNode, "//testcase/@status"));
            long oldTimestamp = Long.parseLong(CXmlDocumentFactory.getNodeStringValueFromXPath(firstNode, "//testcase/@timestamp"));
            switch (mergeOption)
            {
            case 2: 
              // The newer or equal timestamp wins, and an older one also wins when the stored
              // status is 0; a status of 0 never replaces. For example stored ts 100 status 1
              // against incoming ts 90 status 2 keeps the stored one, while stored status 0
              // against incoming ts 90 status 1 replaces it.
              if ((timestamp >= oldTimestamp) || ((timestamp < oldTimestamp) && (oldStatus == 0)))
              {
                if (status != 0)
                {
                  ServiceRegistry.getUserGroupDao().saveCaseResult(sessionRowId, testcaseId, mergedInstanceId, returnStatus, timestamp);
                  
                  // The execution id comes from the entry written when this pair was first stored,
                  // and becomes the target for the attachments.
                  mergedTestcaseExecutionId = ((Integer)mergedTestcaseExecutionIds.get(testcaseId + "_" + mergedInstanceId)).intValue();
                  
                  // Clearing before adding keeps each testcase's status and timestamp Vectors at
                  // one element, which the test status loop below requires.
                  clearNestedVector(statuses, testId + "_" + mergedInstanceId, "" + testcaseId);
                  addNestedInt(statuses, testId + "_" + mergedInstanceId, "" + testcaseId, status);
                  
                  clearNestedVectorEntry(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId);
                  addNestedLong(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId, timestamp);
                  
                  // With deleteFirst set, the attachments of the result being replaced are removed
                  // before the winner's are copied.
                  copyAttachments(testcaseExecutionId, mergedTestcaseExecutionId, true);
                }
              }
              break;
            case 3: 
              // The decision lives in CUtils.isTestcaseStatusBetter, called with the stored status
              // and timestamp first and the incoming ones second.
              if (CUtils.isTestcaseStatusBetter(oldStatus, status, oldTimestamp, timestamp))
              {
                ServiceRegistry.getUserGroupDao().saveCaseResult(sessionRowId, testcaseId, mergedInstanceId, returnStatus, timestamp);
                
                mergedTestcaseExecutionId = ((Integer)mergedTestcaseExecutionIds.get(testcaseId + "_" + mergedInstanceId)).intValue();
                
                clearNestedVector(statuses, testId + "_" + mergedInstanceId, "" + testcaseId);
                addNestedInt(statuses, testId + "_" + mergedInstanceId, "" + testcaseId, status);
                
                clearNestedVectorEntry(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId);
                addNestedLong(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId, timestamp);
                
                copyAttachments(testcaseExecutionId, mergedTestcaseExecutionId, true);
              }
              break;
            case 4: 
              // Same steps as Best, with CUtils.isTestcaseStatusWorst deciding.
              if (CUtils.isTestcaseStatusWorst(oldStatus, status, oldTimestamp, timestamp))
              {
                ServiceRegistry.getUserGroupDao().saveCaseResult(sessionRowId, testcaseId, mergedInstanceId, returnStatus, timestamp);
                
                mergedTestcaseExecutionId = ((Integer)mergedTestcaseExecutionIds.get(testcaseId + "_" + mergedInstanceId)).intValue();
                
                clearNestedVector(statuses, testId + "_" + mergedInstanceId, "" + testcaseId);
                addNestedInt(statuses, testId + "_" + mergedInstanceId, "" + testcaseId, status);
                
                clearNestedVectorEntry(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId);
                addNestedLong(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId, timestamp);
                
                copyAttachments(testcaseExecutionId, mergedTestcaseExecutionId, true);
              }
              break;
            default: 
              System.err.println("SEVERE: error in merge!");
              return -1;
            }
          }
          catch (Exception e)
          {
            // no result stored yet for this testcase and instance
            mergedTestcaseExecutionId = ServiceRegistry.getUserGroupDao().saveCaseResult(sessionRowId, testcaseId, mergedInstanceId, returnStatus, timestamp);
            


            // Only this first store records the execution id, so later replacements for the same
            // pair reuse it.
            mergedTestcaseExecutionIds.put(testcaseId + "_" + mergedInstanceId, new Integer(mergedTestcaseExecutionId));
            
            addNestedInt(statuses, testId + "_" + mergedInstanceId, "" + testcaseId, status);
            
            addNestedLong(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId, timestamp);
            
            copyAttachments(testcaseExecutionId, mergedTestcaseExecutionId, false);
          }
        }
        else
        {
          // Mode 1 stores every source result as its own row under its mapped instance, with no
          // comparison.
          mergedTestcaseExecutionId = ServiceRegistry.getUserGroupDao().saveCaseResult(sessionRowId, testcaseId, mergedInstanceId, returnStatus, timestamp);
          
          addNestedInt(statuses, testId + "_" + mergedInstanceId, "" + testcaseId, status);
          
          addNestedLong(timestamps, testId + "_" + mergedInstanceId, "" + testcaseId, timestamp);
          
          copyAttachments(testcaseExecutionId, mergedTestcaseExecutionId, false);
        }
        // In the merge modes an incoming result that does not replace the stored one leaves the id
        // at -1, which lands here and is only traced.
        if (mergedTestcaseExecutionId <= 0) {
          CTraceUtils.trace((short)3, true, "#cat ses thread#  ", "mergedTestcaseExecutionId already exists and no change is required");
        }
      }
    }
    // Mode 1 copies each source test result as is to its mapped instance; defects are copied using
    // the source instance id.
    if (mergeOption == 1) {
      for (int i = 0; i < sessionIds.size(); i++)
      {
        String xmlTestSet = ServiceRegistry.getUserDao().getTestExecXml("" + (String)sessionIds.get(i));
        Document xmlTestDocument = CXmlDocumentFactory.createXMLDoc(xmlTestSet);
        Node testDocument = xmlTestDocument.getFirstChild();
        
        NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(testDocument, "test");
        for (int j = 0; j < nodeList.getLength(); j++)
        {
          Node node = nodeList.item(j);
          
          int testId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
          short status = Short.parseShort(node.getAttributes().getNamedItem("status").getNodeValue());
          long timestamp = Long.parseLong(node.getAttributes().getNamedItem("timestamp").getNodeValue());
          int instanceId = Integer.parseInt(node.getAttributes().getNamedItem("instanceId").getNodeValue());
          
          int mergedInstanceId = ((Integer)instanceCorrespondences.get(instanceId)).intValue();
          
          int mergedTestResultId = ServiceRegistry.getUserGroupDao().saveTestResult(sessionRowId, testId, mergedInstanceId, status, timestamp);
          if (mergedTestResultId <= 0) {
            CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "couldn't store the test result in SQL !!!");
          } else {
            recordResult("" + testId, "" + instanceId, "" + mergedTestResultId);
          }
        }
      }
    } else {
      // In the merge modes, test results are rebuilt from the testcase statuses gathered above;
      // every source instance maps to the single merged instance, so any value of the table
      // serves.
      Vector instanceIdsKeys = CConversionUtils.hashtableKeysToVector(instanceCorrespondences);
      int mergedInstanceId = ((Integer)instanceCorrespondences.values().iterator().next()).intValue();
      
      Enumeration statusesKeys = statuses.keys();
      while (statusesKeys.hasMoreElements())
      {
        String key = (String)statusesKeys.nextElement();
        // allPassed means every status is 1, anyBlocked that some status is 2, anyExecuted that
        // some status is not 0.
        boolean allPassed = true;
        boolean anyBlocked = false;
        boolean anyExecuted = false;
        long latestTestcaseTimestamp = 0L;
        
        Enumeration caseIdEnum = ((Hashtable)statuses.get(key)).keys();
        while (caseIdEnum.hasMoreElements())
        {
          String caseId = (String)caseIdEnum.nextElement();
          Vector statusesVector = (Vector)((Hashtable)statuses.get(key)).get(caseId);
          Vector timestampsVector = (Vector)((Hashtable)timestamps.get(key)).get(caseId);
          // Entries holding more than one value are only traced and leave the flags unchanged.
          if ((statusesVector.size() > 1) || (timestampsVector.size() > 1))
          {
            CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "when using one of the merge types, the vector should only contain 1 element");
          }
          else
          {
            short status = Short.parseShort("" + statusesVector.get(0));
            long timestamp = Long.parseLong("" + timestampsVector.get(0));
            if (status != 1) {
              allPassed = false;
            }
            if (status == 2) {
              anyBlocked = true;
            }
            if (status != 0) {
              anyExecuted = true;
            }
            // The test timestamp is the latest of its testcase timestamps, starting from 0.
            latestTestcaseTimestamp = Math.max(latestTestcaseTimestamp, timestamp);
          }
        }
        // Executed and all 1 gives 1, else executed with some 2 gives 2, otherwise 6; for example
        // {1,1} gives 1, {1,2} gives 2, {1,3} gives 6, {0,0} gives 6.
        int mergedStatus = 6;
        if (anyExecuted) {
          if (allPassed) {
            mergedStatus = 1;
          } else if (anyBlocked) {
            mergedStatus = 2;
          } else {
            mergedStatus = 6;
          }
        } else {
          mergedStatus = 6;
        }
        // The key is split back into its test id and instance parts; the save uses the single
        // merged instance chosen above.
        String[] parts = key.split("_");
        String testId = parts[0];
        String tmpInstanceId = parts[1];
        
        int mergedTestResultId = ServiceRegistry.getUserGroupDao().saveTestResult(sessionRowId, Integer.parseInt(testId), mergedInstanceId, (short)mergedStatus, latestTestcaseTimestamp);
        if (mergedTestResultId <= 0) {
          CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "couldn't store the testcase result in SQL !!!");
        } else {
          // Defects of the test are gathered from all source instances at once, since they all
          // collapsed into one.
          recordResults(testId, instanceIdsKeys, "" + mergedTestResultId);
        }
      }
    }
    return sessionRowId;
  }
  
  /**
   * Copies the defects of one test on one source instance onto the merged test result.
   */
  private void recordResult(String testId, String instanceId, String mergedTestResultId)
  {
    ServiceRegistry.getUserGroupDao().copyTestDefects(testId, instanceId, mergedTestResultId);
  }
  
  /**
   * Copies the defects of one test on several source instances onto one merged test result.
   */
  private void recordResults(String testId, Vector instances, String mergedTestResultId)
  {
    ServiceRegistry.getUserGroupDao().copyTestDefectsForInstances(testId, instances, mergedTestResultId);
  }
  
  /**
   * Copies every attachment of a source testcase execution onto a merged execution, first deleting
   * the merged execution's own attachments when deleteFirst is set.
   */
  private void copyAttachments(int testcaseExecutionId, int mergedTestcaseExecutionId, boolean deleteFirst)
  {
    Vector toDelete = new Vector();
    // Deletion collects the ids of all attachments already linked to the merged execution and
    // removes them in one call, so the replaced result leaves none behind.
    if (deleteFirst)
    {
      String xmlContainerSet = ServiceRegistry.getUserDao().getAttachmentsXml("table_case_exec", "testcase_exec", "" + mergedTestcaseExecutionId);
      Document xmlContainerDocument = CXmlDocumentFactory.createXMLDoc(xmlContainerSet);
      Node containerDocument = xmlContainerDocument.getFirstChild();
      
      NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(containerDocument, "object");
      for (int j = 0; j < nodeList.getLength(); j++)
      {
        Node node = nodeList.item(j);
        
        int attachmentId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        toDelete.add(Integer.valueOf(attachmentId));
      }
      if (toDelete.size() > 0) {
        ServiceRegistry.getUserTableDao().deleteCaseExecAttachments(toDelete);
      }
    }
    String xmlContainerSet = ServiceRegistry.getUserDao().getAttachmentsXml("table_case_exec", "testcase_exec", "" + testcaseExecutionId);
    Document xmlContainerDocument = CXmlDocumentFactory.createXMLDoc(xmlContainerSet);
    Node containerDocument = xmlContainerDocument.getFirstChild();
    
    NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(containerDocument, "object");
    for (int j = 0; j < nodeList.getLength(); j++)
    {
      Node node = nodeList.item(j);
      
      int attachmentId = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
      
      // Each copy takes two steps: copyAttachment creates the new attachment row under the merged
      // execution, then copyAttachmentData fills it from the source attachment.
      int copiedAttachmentId = ServiceRegistry.getUserGroupDao().copyAttachment("table_case_exec", "testcase_exec_id", "" + mergedTestcaseExecutionId, "" + attachmentId);
      if (copiedAttachmentId <= 0)
      {
        CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "couldn't copy the attachment !!!");
        // The first failure stops the loop, so the remaining attachments of this execution are not
        // copied and the caller is not told.
        break;
      }
      int linkResult = ServiceRegistry.getUserGroupDao().copyAttachmentData("table_case_exec", "" + copiedAttachmentId, "" + attachmentId);
      if (linkResult <= 0)
      {
        CTraceUtils.trace((short)1, true, "#cat ses thread#  ", "couldn't copy the attachment content !!!");
        
        break;
      }
    }
  }
  
  /**
   * Keeps each source agent instance separate: instance counts are summed per agent, the new
   * session's instances are created, and each source instance is paired with one new instance by
   * position.
   */
  private boolean mergeAgents(Vector sessionIds, int sessionRowId)
  {
    for (int i = 0; i < sessionIds.size(); i++) {
      for (int j = 0; j < ((Vector)agentIds.get(i)).size(); j++)
      {
        int agentId = ((Integer)((Vector)agentIds.get(i)).get(j)).intValue();
        int nbInstances = ((Integer)((Vector)agentNbInstances.get(i)).get(j)).intValue();
        short synchronization = ((Short)((Vector)agentSynchronizations.get(i)).get(j)).shortValue();
        // For example agent 7 with 2 instances in one session and 1 in another ends with 3.
        if (mergedNbInstances.get(agentId) == null)
        {
          mergedNbInstances.put(agentId, nbInstances);
        }
        else
        {
          int oldNbInstances = ((Integer)mergedNbInstances.get(agentId)).intValue();
          mergedNbInstances.put(agentId, oldNbInstances + nbInstances);
        }
        // The synchronization of the first session that has the agent is kept; later values for
        // the same agent are ignored.
        if (mergedSynchronizations.get(agentId) == null) {
          mergedSynchronizations.put(agentId, synchronization);
        }
      }
    }
    int threadResult = ServiceRegistry.getUserGroupDao().addSessionAgents("" + sessionRowId, mergedNbInstances, mergedSynchronizations, false);
    if (threadResult <= 0)
    {
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
      
      return false;
    }
    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "agents affected: " + mergedNbInstances);
    
    // The instance ids the new session received are read back per agent in XML order.
    Enumeration mergedAgentIds = mergedNbInstances.keys();
    while (mergedAgentIds.hasMoreElements())
    {
      int agentId = ((Integer)mergedAgentIds.nextElement()).intValue();
      String xmlAgentSet = ServiceRegistry.getUserDao().getAgentInstances("" + sessionRowId, "" + agentId);
      Document xmlAgentDocument = CXmlDocumentFactory.createXMLDoc(xmlAgentSet);
      Node firstNode = xmlAgentDocument.getFirstChild();
      
      NodeList nodeList = CXmlDocumentFactory.getNodeObjListFromXPath(firstNode, "instance");
      for (int i = 0; i < nodeList.getLength(); i++)
      {
        int instanceId = Integer.parseInt(nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue());
        Vector instanceVector;
        // The first instance starts a new Vector for the agent; later ones append to the Vector
        // stored for that agent.
        if (i == 0) {
          instanceVector = new Vector();
        } else {
          instanceVector = (Vector)mergedInstances.get(agentId);
        }
        instanceVector.add(Integer.valueOf(instanceId));
        mergedInstances.put(agentId, instanceVector);
      }
      System.err.println("- - - mergedAgent - Instances  =" + mergedInstances);
    }
    // Per-agent position counter into mergedInstances, starting at 0 for every merged agent.
    Hashtable tmpInstances = new Hashtable();
    for (Enumeration e = mergedNbInstances.keys(); e.hasMoreElements();) {
      tmpInstances.put(((Integer)e.nextElement()).intValue(), 0);
    }
    // Sources are walked in the same session and instance order used to fill the counts; for
    // example agent 7 with instances [11, 12] and [21] and merged instances [50, 51, 52] maps 11
    // to 50, 12 to 51 and 21 to 52.
    for (int i = 0; i < sessionIds.size(); i++) {
      for (int j = 0; j < ((Vector)agentInstances.get(i)).size(); j++)
      {
        int agentId = ((Integer)((Vector)agentIds.get(i)).get(j)).intValue();
        for (int k = 0; k < ((Vector)((Vector)agentInstances.get(i)).get(j)).size(); k++)
        {
          int instanceId = ((Integer)((Vector)((Vector)agentInstances.get(i)).get(j)).get(k)).intValue();
          
          int instancePosition = ((Integer)tmpInstances.get(agentId)).intValue();
          
          // Needs each source's instance list to be as long as its nbInstances, so the position
          // stays inside the merged list.
          int mergedInstanceId = ((Integer)((Vector)mergedInstances.get(agentId)).elementAt(instancePosition)).intValue();
          
          instanceCorrespondences.put(instanceId, mergedInstanceId);
          tmpInstances.put(agentId, ++instancePosition);
        }
      }
    }
    return true;
  }
  
  /**
   * Collapses all sources onto the first agent of the first session, with one instance and that
   * agent's synchronization.
   */
  private boolean mergeSingleAgent(Vector sessionIds, int sessionRowId)
  {
    int agentId = ((Integer)((Vector)agentIds.get(0)).get(0)).intValue();
    int nbInstances = 1;
    short synchronization = ((Short)((Vector)agentSynchronizations.get(0)).get(0)).shortValue();
    
    mergedNbInstances.put(agentId, nbInstances);
    mergedSynchronizations.put(agentId, synchronization);
    
    int threadResult = ServiceRegistry.getUserGroupDao().addSessionAgents("" + sessionRowId, mergedNbInstances, mergedSynchronizations, false);
    if (threadResult <= 0)
    {
      CTraceUtils.trace((short)1, true, "[thread utils  ]  ", "SQL error: check SQL access to the database !");
      
      return false;
    }
    CTraceUtils.trace((short)3, true, "[thread utils  ]  ", "agents affected: " + mergedNbInstances);
    
    String xmlAgentSet = ServiceRegistry.getUserDao().getAgentInstances("" + sessionRowId, "" + agentId);
    Document xmlAgentDocument = CXmlDocumentFactory.createXMLDoc(xmlAgentSet);
    Node firstNode = xmlAgentDocument.getFirstChild();
    
    // The merged session's single instance id is read from the first instance node.
    int instanceId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(firstNode, "instance/@id");
    
    Vector instanceVector = new Vector();
    instanceVector.add(Integer.valueOf(instanceId));
    mergedInstances.put(agentId, instanceVector);
    // Every source instance of every agent and session maps to that one merged instance; for
    // example 11, 12 and 21 all map to 50.
    for (int i = 0; i < agentInstances.size(); i++) {
      for (int j = 0; j < ((Vector)agentInstances.get(i)).size(); j++) {
        for (int k = 0; k < ((Vector)((Vector)agentInstances.get(i)).get(j)).size(); k++) {
          instanceCorrespondences.put(((Vector)((Vector)agentInstances.get(i)).get(j)).get(k), ((Vector)mergedInstances.get(agentId)).get(0));
        }
      }
    }
    return true;
  }
  
  /**
   * Empties, in place, the Vector stored under the two keys; does nothing when either level is
   * missing, and the puts store the same objects back.
   */
  public static void clearNestedVector(Hashtable hashtableToUpdate, String firstLevelKey, String secondLevelKey)
  {
    if (hashtableToUpdate.get(firstLevelKey) != null)
    {
      Hashtable itemHashtable = (Hashtable)hashtableToUpdate.get(firstLevelKey);
      if (itemHashtable.get(secondLevelKey) != null)
      {
        Vector itemVector = (Vector)itemHashtable.get(secondLevelKey);
        
        itemVector.removeAllElements();
        itemHashtable.put(secondLevelKey, itemVector);
        hashtableToUpdate.put(firstLevelKey, itemHashtable);
      }
    }
  }
  
  /**
   * Same behaviour as clearNestedVector: the Vector under the two keys is emptied in place, and
   * nothing happens when a level is missing.
   */
  public static void clearNestedVectorEntry(Hashtable hashtableToUpdate, String firstLevelKey, String secondLevelKey)
  {
    if (hashtableToUpdate.get(firstLevelKey) != null)
    {
      Hashtable itemHashtable = (Hashtable)hashtableToUpdate.get(firstLevelKey);
      if (itemHashtable.get(secondLevelKey) != null)
      {
        Vector itemVector = (Vector)itemHashtable.get(secondLevelKey);
        
        itemVector.removeAllElements();
        itemHashtable.put(secondLevelKey, itemVector);
        hashtableToUpdate.put(firstLevelKey, itemHashtable);
      }
    }
  }
  
  /**
   * Appends an Integer under the two keys, creating the inner table and Vector when absent; for
   * example an empty table after addNestedInt(t, "5_50", "9", 1) holds {"5_50": {"9": [1]}}.
   */
  public static void addNestedInt(Hashtable hashtableToUpdate, String firstLevelKey, String secondLevelKey, int value)
  {
    Hashtable itemHashtable;
    Vector itemVector;
    if (hashtableToUpdate.get(firstLevelKey) == null)
    {
      itemHashtable = new Hashtable();
      itemVector = new Vector();
    }
    else
    {
      itemHashtable = (Hashtable)hashtableToUpdate.get(firstLevelKey);
      if (itemHashtable.get(secondLevelKey) == null) {
        itemVector = new Vector();
      } else {
        itemVector = (Vector)itemHashtable.get(secondLevelKey);
      }
    }
    itemVector.add(Integer.valueOf(value));
    
    itemHashtable.put(secondLevelKey, itemVector);
    hashtableToUpdate.put(firstLevelKey, itemHashtable);
  }
  
  /**
   * Same as addNestedInt but stores Long values, used for the timestamps.
   */
  public static void addNestedLong(Hashtable hashtableToUpdate, String firstLevelKey, String secondLevelKey, long value)
  {
    Hashtable itemHashtable;
    Vector itemVector;
    if (hashtableToUpdate.get(firstLevelKey) == null)
    {
      itemHashtable = new Hashtable();
      itemVector = new Vector();
    }
    else
    {
      itemHashtable = (Hashtable)hashtableToUpdate.get(firstLevelKey);
      if (itemHashtable.get(secondLevelKey) == null) {
        itemVector = new Vector();
      } else {
        itemVector = (Vector)itemHashtable.get(secondLevelKey);
      }
    }
    itemVector.add(Long.valueOf(value));
    
    itemHashtable.put(secondLevelKey, itemVector);
    hashtableToUpdate.put(firstLevelKey, itemHashtable);
  }
}
