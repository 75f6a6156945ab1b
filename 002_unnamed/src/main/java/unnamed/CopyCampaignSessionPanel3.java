/*
 * Builds a two-tab dialog that turns the sessions selected in the main panel into a new residual
 * campaign, keeping only the tests picked by result-based rules. The constructor fills a
 * destination-folder tree and an options tab of four rule check boxes. submit reads the chosen
 * folder, keeps the selected nodes of type 9 as session ids, packs the ticked boxes into ruleFlags
 * and calls createResidualCampaign. That method gathers the test ids of each session's campaign,
 * inserts the campaign and asks selectTestsByRules for the subset to add, deleting the campaign
 * again if the subset is empty or insertion fails. On success the tree is refreshed and the new
 * node selected before the dialog is disposed.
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

public class CopyCampaignSessionPanel3 extends BasePanel2 implements AppConstants
{
  /**
   * Tree of campaign folders from which submit takes the destination; disposeComponents empties
   * its panel.
   */
  private final CopySessionPanel4 destinationPanel;
  private final ControlBar buttonBar;
  private JCheckBox neverBeenSuccessful, latestResultsNotSuccessful, failedAtLeastOnce, unknownAtLeastOnce;
  /**
   * Bit set of the ticked rules: 1 neverBeenSuccessful, 2 latestResultsNotSuccessful, 4
   * failedAtLeastOnce, 8 unknownAtLeastOnce. submit writes it before calling
   * createResidualCampaign, and selectTestsByRules reads it, so that call order is required.
   */
  private short ruleFlags = 0;
  CampaignSessionPanel owner;

  
  public CopyCampaignSessionPanel3(CampaignSessionPanel campaignPanel)
  {
    super(campaignPanel.getTreeNode());
    owner = campaignPanel;
    TestNode node = (TestNode) this.node.getUserObject();

    buttonBar = new ControlBar(0L + 1L + 2L, this);

    // The folder of the parent campaign, passed to the destination panel as its rootToSelect
    // argument.
    String rootToSelect = ServiceLocator.getDatabaseService().getCampaignFolderId(campaignPanel.getParentId());

    // The destination panel works on a clone of the global root made with type 8, and indexNodes
    // fills the two tables handed to the panel alongside that clone.
    FilterableTreeNode nodeToView = NodeTree.cloneTree((short) 8, Globals.getRootNode());
    Hashtable ht = new Hashtable();

    Hashtable data = new Hashtable();
    NodeTree.indexNodes(nodeToView, ht, data);
    
    destinationPanel = new CopySessionPanel4(this, nodeToView, ht, data, rootToSelect);

    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.setBorder(Globals.tabBorder);

    tabbedPane.addTab(Globals.terms.getTerm("label.Destination_folder"), null, destinationPanel.getPanel(),
        Globals.terms.getTerm("tooltip.item._set", "label.the_destination_folder"));

    tabbedPane.addTab(Globals.terms.getTerm("label.Options"), null, createOptionsPanel(), 
        Globals.terms.getTerm("tooltip.item._set", "label.some_options"));

    panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    panel.add(tabbedPane, BorderLayout.CENTER);
    panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    panel.setPreferredSize(new Dimension(600, 500));
  }

  
  /**
   * Builds the options tab: a one-column grid of the four rule check boxes, nested in BorderLayout
   * panels pinned north so the grid keeps its preferred height instead of stretching over the tab.
   * The first two boxes start ticked, so an untouched dialog submits ruleFlags 3.
   */
  private JPanel createOptionsPanel()
  {
    JPanel optionsPanel = new JPanel(new BorderLayout());
    optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel int_panel = new JPanel(new BorderLayout());
    JPanel top_panel = new JPanel(new BorderLayout());

    JPanel rules_panel = new JPanel(new GridLayout(0, 1));
    rules_panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(5, 5, 5, 5),
        BorderFactory.createTitledBorder(" "+ Globals.terms.getTerm("label.Rules_defining_which_tests_to_include") + " ")));

    neverBeenSuccessful = new JCheckBox(Globals.terms.getTerm("label.Generate_rules.Never_been_successful"));
    neverBeenSuccessful.setSelected(true);

    latestResultsNotSuccessful = new JCheckBox(Globals.terms.getTerm("label.Generate_rules.Latest_results_not_successful"));
    latestResultsNotSuccessful.setSelected(true);

    failedAtLeastOnce = new JCheckBox(Globals.terms.getTerm("label.Generate_rules.Failed_at_least_once"));
    failedAtLeastOnce.setSelected(false);

    unknownAtLeastOnce = new JCheckBox(Globals.terms.getTerm("label.Generate_rules.Unknown_at_least_once"));
    unknownAtLeastOnce.setSelected(false);

    rules_panel.add(neverBeenSuccessful);
    rules_panel.add(latestResultsNotSuccessful);
    rules_panel.add(failedAtLeastOnce);
    rules_panel.add(unknownAtLeastOnce);

    int_panel.add(rules_panel, BorderLayout.CENTER);

    top_panel.add(int_panel, BorderLayout.NORTH);

    optionsPanel.add(top_panel, BorderLayout.CENTER);

    return optionsPanel;
  }

  
  /**
   * Empties the destination tree panel and the button bar; called by cancel and by a successful
   * submit, each time ahead of AppActions.disposeGenerateResidualTests.
   */
  @Override
  public void disposeComponents()
  {
    CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "disposing all internal components of CPanel_CopyCampaignSession...");
    destinationPanel.getModel().getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }

  // events

  
  @Override
  public void cancel()
  {
    CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "cancel pressed");
    disposeComponents();
    AppActions.disposeGenerateResidualTests();
  }

  
  /**
   * A missing destination returns early and a failed creation skips disposal, so in both cases the
   * dialog stays open to change the folder or rules and submit again.
   */
  @Override
  public void submit()
  {
    CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "submit pressed");

    int destinationFolder = 0;
    FilterableTreeNode rootToSelect = null;

      // getChosenNode gives null when no folder is picked; the error dialog then asks for one and
      // nothing is created.
      rootToSelect = destinationPanel.getModel().getChosenNode();
      if (rootToSelect != null)
      {
        CampaignNodeData candata = ((CampaignNodeData) rootToSelect.getUserObject());
        destinationFolder = candata.getCampaignId();
      }
      else
      {
        CUtils.showErrorMessage(panel, Globals.terms.getTerm("error.title.Missing_selection"), Globals.terms.getTerm("error.content._Missing_selection", "element.campaign_session"),
            Globals.terms.getTerm("error.resolution._Select_item", "element.a_folder", "element.campaigns"), 0);
        return;
      }

      // Only selected nodes of type 9 contribute, as campaign id strings; if none qualify the list
      // is empty, and createResidualCampaign still inserts a campaign named "residual []" that is
      // deleted again once no tests qualify.
      Vector sessionsToCopy = Globals.mainFrame.getCurrentPanel().getModel().getSelectedNodes();
      Vector idsToCopy = new Vector();
      for (int i = 0; i < sessionsToCopy.size(); i++)
      {
        CampaignNodeData snd = (CampaignNodeData) ((FilterableTreeNode) sessionsToCopy.get(i)).getUserObject();
        if (snd.getNodeType() == 9)
          idsToCopy.add(""+ snd.getCampaignId());
      }

      // rules are rebuilt from the check boxes on every submit
      ruleFlags = 0;
      // Each box adds its own bit once, so the sum equals a bitwise OR; with all four ticked
      // ruleFlags is 1+2+4+8 = 15.
      if (neverBeenSuccessful.isSelected())
      {
        CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "rule: NEVER_BEEN_SUCCESSFUL");
        ruleFlags++;
      }
      if (latestResultsNotSuccessful.isSelected())
      {
        CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "rule: LATEST_RESULTS_NOT_SUCCESSFUL");
        ruleFlags += 2;
      }
      if (failedAtLeastOnce.isSelected())
      {
        CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "rule: FAILED_AT_LEAST_ONCE");
        ruleFlags += 4;
      }
      if (unknownAtLeastOnce.isSelected())
      {
        CTraceUtils.trace((short) 3, true, "[panel cpy sess]  ", "rule: UNKNOWN_AT_LEAST_ONCE");
        ruleFlags += 8;
      }

      // Shows the wait cursor for the duration of the database calls in createResidualCampaign.
      CursorUtils.setWindowVisibleWithCursor(true, panel);
      int newCampaignId = createResidualCampaign(destinationFolder, idsToCopy);
      CursorUtils.setWindowVisibleWithCursor(false, panel);

    // createResidualCampaign returns -1 on every failure, so only a real id refreshes the tree and
    // closes the dialog.
    if (newCampaignId > 0)
    {
      Globals.mainFrame.refreshTreeView();
      Globals.mainFrame.refreshData();

      // After the refresh the new campaign is looked up in the global key index by its type-8
      // unique id; if it is absent nothing is selected, but the dialog still closes.
      String nodeUID = TestNode.uniqueIdOf((short) 8, newCampaignId);
      FilterableTreeNode newTreeNode = (FilterableTreeNode) Globals.getNodesByKey().get(nodeUID);

      if (newTreeNode != null)
      {
        // selecting the new node
          NodeSelectionUtils.invokeSelectNode(Globals.mainFrame.getCurrentPanel().getModel(), newTreeNode);
        
      }
      disposeComponents();
      AppActions.disposeGenerateResidualTests();
    }
  }

  public ControlBar getButtonBar()
  {
    return buttonBar;
  }

  /**
   * campaignId here holds the destination folder id, and sessionsToAnalyze holds session id
   * strings. Returns the new campaign id, or -1 when creation, rule selection or case insertion
   * fails; a campaign inserted by then is removed again.
   */
  private int createResidualCampaign(int campaignId, Vector sessionsToAnalyze)
  {
    // Each session id is mapped to its campaign id, so a campaign appears once per session
    // belonging to it; new Integer throws NumberFormatException if the service returns a
    // non-numeric string.
    Vector campaignsToAnalyze = new Vector();
    for (int i = 0; i < sessionsToAnalyze.size(); i++)
    {
      String cId = ServiceLocator.getDatabaseService().getSessionCampaignId((String) sessionsToAnalyze.get(i));
      campaignsToAnalyze.add(new Integer(cId));
    }

    Vector cases_to_analyze = new Vector();

    // Test ids from every campaign are merged in first-seen order with duplicates dropped; the XML
    // is read as object elements whose id attribute holds the test id.
    for (int i = 0; i < campaignsToAnalyze.size(); i++)
    {
      String result2 = ServiceLocator.getDatabaseService().getCampaignTestsByPosition(""+ campaignsToAnalyze.get(i));
      Node resultDoc2 = CXmlDocumentFactory.createXMLDoc(result2).getFirstChild();
      NodeList cases = CXmlDocumentFactory.getNodeObjListFromXPath(resultDoc2, "object/@id");
      for (int j = 0; j < cases.getLength(); j++)
      {
        int tid = Integer.parseInt(cases.item(j).getNodeValue());
        if (!cases_to_analyze.contains(tid))
          cases_to_analyze.add(tid);
      }
    }

    // The name is the Vector's toString of the campaign ids, e.g. sessions of campaigns 5, 5 and 7
    // give "residual [5, 5, 7]", cut to 128 characters.
    String campaign_name = CTextUtils.left("residual "+ campaignsToAnalyze, 128);

    int result = ServiceLocator.getDatabaseService().countRowsWithTwoFieldValues("table_camp", "campaign_name", campaign_name,
      "folder_id", ""+ campaignId);

    // If the destination folder already holds that name, a 113-character prefix is passed to
    // NameUtils.makeNewName to produce another name for the same folder.
    if (result > 0)
      campaign_name = NameUtils.makeNewName("table_camp", "campaign_name", "folder_id", CTextUtils.left(campaign_name, 113), campaignId);

    String campaignDescription = "Residual campaign automatically generated from campaign sessions " + sessionsToAnalyze;
    // The campaign is inserted before its tests are chosen, so each later failure deletes it
    // again; a result of zero or less means nothing was inserted and nothing needs removing.
    int newCampaignId = ServiceLocator.getUserService().insertCampaign(campaign_name, ""+ campaignId, campaignDescription, "1");
    
    if (newCampaignId <= 0)
    {
      CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "couldn't create campaign: " + newCampaignId);
      return -1;
    }
    // cases_to_analyze is the candidate list; selectTestsByRules filters it using the session
    // results and the current ruleFlags.
    Vector newTestCasesInCampaign = selectTestsByRules(cases_to_analyze, sessionsToAnalyze);

    if (newTestCasesInCampaign.size() <= 0)
    {
      CUtils.showErrorMessage(panel, Globals.terms.getTerm("error.title.Missing_selection"), Globals.terms.getTerm("error.content.Empty_residual_campaign"),
        Globals.terms.getTerm("error.resolution.Change_residual_rules_or_cancel"), 0);
      ServiceLocator.getUserGroupService().deleteCampaigns(new Vector(Collections.singletonList(newCampaignId)));
      return -1;
    }

    // Any positive row count is accepted; only zero or a negative result removes the campaign.
    int insertedRows = ServiceLocator.getUserService().insertCampaignCases(newTestCasesInCampaign, ""+ newCampaignId);

    if (insertedRows <= 0)
    {
      CTraceUtils.trace((short) 1, true, "[panel crt camp]  ", "number of inserted rows: " + insertedRows + " - should be " + cases_to_analyze.size() + " !!!");
      ServiceLocator.getUserGroupService().deleteCampaigns(new Vector(Collections.singletonList(newCampaignId)));
      return -1;
    }
    return newCampaignId;
  }

  /**
   * Records, per test id across all sessions, whether it was ever seen with status 1, 2 or 6 and
   * the status of its newest result, then walks the candidates in order, keeping those that match
   * a ticked rule. The else-if chain adds each case at most once even when several rules match.
   * Example with ruleFlags 3: a candidate never seen with status 1, including one with no result
   * at all, is kept by bit 1; one seen with status 1 whose newest result is 2 is kept by bit 2.
   */
  private Vector selectTestsByRules(Vector newTestCasesInCampaign, Vector sessionsToAnalyze)
  {
    Vector result = new Vector();
    Vector neverSuccessful_cases = new Vector();
    Vector failed_cases = new Vector();
    Vector unknown_cases = new Vector();
    Hashtable latestResults_cases = new Hashtable(); // test_case_id, status
    Hashtable latestResults_times = new Hashtable(); // test_case_id, time

    // Each test element needs numeric id, status and timestamp attributes; a missing one ends in a
    // NullPointerException and a non-numeric one in a NumberFormatException.
    for (int i = 0; i < sessionsToAnalyze.size(); i++)
    {
      String resultStr = ServiceLocator.getDatabaseService().loadTestExecDetails((String) sessionsToAnalyze.get(i));
      Node resultDoc = CXmlDocumentFactory.createXMLDoc(resultStr).getFirstChild();
      NodeList testCases = CXmlDocumentFactory.getNodeObjListFromXPath(resultDoc, "test");
      for (int j = 0; j < testCases.getLength(); j++)
      {
        Node testCase = testCases.item(j);
        int test_id = Integer.parseInt(testCase.getAttributes().getNamedItem("id").getNodeValue());
        short status = Short.parseShort(testCase.getAttributes().getNamedItem("status").getNodeValue());
        long timestamp = Long.parseLong(testCase.getAttributes().getNamedItem("timestamp").getNodeValue());
        if (status == 1 && !neverSuccessful_cases.contains(test_id))
          neverSuccessful_cases.add(test_id);
        if (status == 2 && !failed_cases.contains(test_id))
          failed_cases.add(test_id);
        if (status == 6 && !unknown_cases.contains(test_id))
          unknown_cases.add(test_id);

        // Only a strictly newer timestamp replaces the stored status, so on equal timestamps the
        // session processed first keeps its status.
        if (latestResults_times.get(test_id) == null
          || (latestResults_times.get(test_id) != null && timestamp > ((Long) latestResults_times.get(test_id))
            .longValue()))
        {
          latestResults_times.put(test_id, timestamp);
          latestResults_cases.put(test_id, status);
        }
      }
    }

    // The result keeps the candidates' order.
    for (int i = 0; i < newTestCasesInCampaign.size(); i++)
    {
      int case_id = ((Integer) newTestCasesInCampaign.get(i)).intValue();
      if (((ruleFlags & 1) == 1) && !neverSuccessful_cases.contains(case_id)) // were never successful
        result.add(new Integer(case_id));
      else if (((ruleFlags & 2) == 2) && latestResults_cases.get(case_id) != null // latest result wasn't success
        && (((Short) latestResults_cases.get(new Integer(case_id))).shortValue() != 1))
        result.add(new Integer(case_id));
      else if (((ruleFlags & 4) == 4) && failed_cases.contains(case_id)) // have failed (any time)
        result.add(new Integer(case_id));
      else if (((ruleFlags & 8) == 8) && unknown_cases.contains(case_id)) // were unknown (any time)
        result.add(new Integer(case_id));
    }

    return result;
  }
}
