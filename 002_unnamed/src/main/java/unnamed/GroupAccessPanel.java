package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * Object access group selection panel.
 */
public class GroupAccessPanel
  extends BasePanel
  implements TreeProvider, ActionSet, ChangeListener {
  /**
   * Controller.
   */
  protected StatsTreePanel panel2;
  /**
   * Flag: show only selected nodes.
   */
  private boolean showingOnlySelected = false;
  /**
   * These stay null until gatherItems runs; submit and the getters call it before reading them.
   */
  private Vector allItems;
  private Vector requirementLinks;
  private Vector testLinks;

  /**
   * User tree tab.
   */
  DisplayPanel userTab;
  /**
   * SUT tree tab.
   */
  DisplayPanel sutTab;
  /**
   * Agent tree tab.
   */
  DisplayPanel agentTab;
  /**
   * Document tree tab.
   */
  DisplayPanel documentTab;
  /**
   * Requirement tree tab.
   */
  DisplayPanel requirementTab;
  /**
   * Specification tree tab.
   */
  DisplayPanel specificationTab;
  /**
   * Project tree tab.
   */
  DisplayPanel projectTab;
  /**
   * Campaign tree tab.
   */
  DisplayPanel campaignTab;
  /**
   * Test tree tab.
   */
  DisplayPanel testTab;
  /**
   * Defect tree tab.
   */
  DisplayPanel defectTab;
  /**
   * SQL report tree tab.
   */
  DisplayPanel sqlReportTab;

  boolean hasRequirements = false;
  boolean hasDefects = false;

  /**
   * Constructor.
   * <p>This method constructs a new panel with one tab per object tree.
   *
   * @param parent      reference to the screen container
   * @param param1      not used by this panel
   * @param position    XML node passed to every tab; the command buttons are shown only if it is not null
   * @param userModel   XML node passed to the SUT and user tabs
   * @param cloneModel  XML node passed to the test tab
   */
  public GroupAccessPanel(BasePanel2 parent, String param1, Node position,
                          Node userModel, Node cloneModel) {
    super(parent);
    CTraceUtils.trace((short) 3, true,
      "[disp grp acc  ]  ", "disp panel list constructed"); //$NON-NLS-1$

    // The flags sum to 3.
    ControlBar commands = new ControlBar(0L + 1L + 2L, this);

    // Each tree gets its own pair of new index tables before indexNodes. Reusing a previous pair
    // would merge two trees' keys into one index.
    FilterableTreeNode tmp = NodeTree.cloneTree((short) 2, AppContext.getSutTree());
    Hashtable tmpNodeIndex = new Hashtable();
    Hashtable tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode sutsTmp = tmp;
    Hashtable sutsTmpNodeIndex = tmpNodeIndex;
    Hashtable sutsTmpSubNodeIndex = tmpSubNodeIndex;

    FilterableTreeNode requirementsTmp = null;
    Hashtable requirementsTmpNodeIndex = null;
    Hashtable requirementsTmpSubNodeIndex = null;
    // The requirement tree is loaded only in modes 1 and 2. Otherwise its locals and
    // requirementTab stay null, and hasRequirements guards every later use.
    if (AppContext.requirementsMode == 1
      || AppContext.requirementsMode == 2) {
      hasRequirements = true;
      tmp = NodeTree.cloneTree((short) 4, AppContext.getRequirementTree());
      tmpNodeIndex = new Hashtable();
      tmpSubNodeIndex = new Hashtable();
      NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
      requirementsTmp = tmp;
      requirementsTmpNodeIndex = tmpNodeIndex;
      requirementsTmpSubNodeIndex = tmpSubNodeIndex;
    }

    tmp = NodeTree.cloneTree((short) 5, AppContext.getSpecificationTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode specificationsTmp = tmp;
    Hashtable specificationsTmpNodeIndex = tmpNodeIndex;
    Hashtable specificationsTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 7, AppContext.getTestTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode testsTmp = tmp;
    Hashtable testsTmpNodeIndex = tmpNodeIndex;
    Hashtable testsTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 8, AppContext.getCampaignTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode campaignsTmp = tmp;
    Hashtable campaignsTmpNodeIndex = tmpNodeIndex;
    Hashtable campaignsTmpSubNodeIndex = tmpSubNodeIndex;

    FilterableTreeNode defectsTmp = null;
    Hashtable defectsTmpNodeIndex = null;
    Hashtable defectsTmpSubNodeIndex = null;
    // The same rule applies to defects, with hasDefects as the guard.
    if (AppContext.defectsMode == 1
      || AppContext.defectsMode == 2) {
      hasDefects = true;
      tmp = NodeTree.cloneTree((short) 9, AppContext.getDefectTree());
      tmpNodeIndex = new Hashtable();
      tmpSubNodeIndex = new Hashtable();
      NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
      defectsTmp = tmp;
      defectsTmpNodeIndex = tmpNodeIndex;
      defectsTmpSubNodeIndex = tmpSubNodeIndex;
    }

    tmp = NodeTree.cloneTree((short) 6, AppContext.getProjectTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode projectsTmp = tmp;
    Hashtable projectsTmpNodeIndex = tmpNodeIndex;
    Hashtable projectsTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 1, AppContext.getUserTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode usersTmp = tmp;
    Hashtable usersTmpNodeIndex = tmpNodeIndex;
    Hashtable usersTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 3, AppContext.getAgentTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode agentsTmp = tmp;
    Hashtable agentsTmpNodeIndex = tmpNodeIndex;
    Hashtable agentsTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 10, AppContext.getDocumentTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode documentsTmp = tmp;
    Hashtable documentsTmpNodeIndex = tmpNodeIndex;
    Hashtable documentsTmpSubNodeIndex = tmpSubNodeIndex;

    tmp = NodeTree.cloneTree((short) 11, AppContext.getSqlReportTree());
    tmpNodeIndex = new Hashtable();
    tmpSubNodeIndex = new Hashtable();
    NodeTree.indexNodes(tmp, tmpNodeIndex, tmpSubNodeIndex);
    FilterableTreeNode sqlReportsTmp = tmp;
    Hashtable sqlReportsTmpNodeIndex = tmpNodeIndex;
    Hashtable sqlReportsTmpSubNodeIndex = tmpSubNodeIndex;

    JTabbedPane pane = new JTabbedPane(JTabbedPane.LEFT);
    pane.setBorder(AppContext.panelBorder);
    // Tabs are added in this order: SUT, requirements (optional), specifications, tests,
    // campaigns, defects (optional), projects, users, agents, documents, SQL reports. An index
    // after an optional tab shifts when that tab is absent.
    sutTab = new DisplayPanel(getParent2(), (short) 2, null,
      sutsTmp, sutsTmpNodeIndex, sutsTmpSubNodeIndex, position, userModel);
    // The title is null, so the tab shows only its icon; the dictionary term is the tooltip.
    pane.addTab(null,
      ImageLoader.getImageIcon("SUT_24x24"), sutTab.getPanel(), //$NON-NLS-1$
      AppContext.dictionary.getTerm("element._tree", "element.Suts")); //$NON-NLS-1$
    if (hasRequirements) {
      requirementTab = new DisplayPanel(getParent2(), (short) 4, null,
        requirementsTmp, requirementsTmpNodeIndex, requirementsTmpSubNodeIndex, position, null);
      pane.addTab(null,
        ImageLoader.getImageIcon("REQUIREMENT_24x24"), //$NON-NLS-1$
        requirementTab.getPanel(), AppContext.dictionary.getTerm("element._tree", //$NON-NLS-1$
          "element.Requirements")); //$NON-NLS-1$
    }
    specificationTab = new DisplayPanel(getParent2(), (short) 5, null,
      specificationsTmp, specificationsTmpNodeIndex, specificationsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("SPECIFICATION_24x24"), //$NON-NLS-1$
      specificationTab.getPanel(), AppContext.dictionary.getTerm("element._tree", //$NON-NLS-1$
        "element.Specifications")); //$NON-NLS-1$
    testTab = new DisplayPanel(getParent2(), (short) 7, null,
      testsTmp, testsTmpNodeIndex, testsTmpSubNodeIndex, position, cloneModel);
    pane.addTab(null,
      ImageLoader.getImageIcon("TEST_24x24"), testTab.getPanel(), //$NON-NLS-1$
      AppContext.dictionary.getTerm("element._tree", "element.Tests")); //$NON-NLS-1$
    campaignTab = new DisplayPanel(getParent2(), (short) 8, null,
      campaignsTmp, campaignsTmpNodeIndex, campaignsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("CAMPAIGN_24x24"), //$NON-NLS-1$
      campaignTab.getPanel(), AppContext.dictionary.getTerm("element._tree", //$NON-NLS-1$
        "element.Campaigns")); //$NON-NLS-1$
    if (hasDefects) {
      defectTab = new DisplayPanel(getParent2(), (short) 9, null,
        defectsTmp, defectsTmpNodeIndex, defectsTmpSubNodeIndex, position, null);
      pane.addTab(null,
        ImageLoader.getImageIcon("DEFECT_24x24"), defectTab.getPanel(), //$NON-NLS-1$
        AppContext.dictionary.getTerm("element._tree", "element.Defects")); //$NON-NLS-1$
    }
    projectTab = new DisplayPanel(getParent2(), (short) 6, null,
      projectsTmp, projectsTmpNodeIndex, projectsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("PROJECT_24x24"), projectTab.getPanel(), //$NON-NLS-1$
      AppContext.dictionary.getTerm("element._tree", "element.Projects")); //$NON-NLS-1$
    userTab = new DisplayPanel(getParent2(), (short) 1, null,
      usersTmp, usersTmpNodeIndex, usersTmpSubNodeIndex, position, userModel);
    pane.addTab(null,
      ImageLoader.getImageIcon("USER_24x24"), userTab.getPanel(), //$NON-NLS-1$
      AppContext.dictionary.getTerm("element._tree", "element.Users")); //$NON-NLS-1$
    agentTab = new DisplayPanel(getParent2(), (short) 3, null,
      agentsTmp, agentsTmpNodeIndex, agentsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("AGENT_24x24"), agentTab.getPanel(), //$NON-NLS-1$
      AppContext.dictionary.getTerm("element._tree", "element.Agents")); //$NON-NLS-1$
    documentTab = new DisplayPanel(getParent2(), (short) 10, null,
      documentsTmp, documentsTmpNodeIndex, documentsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("DOCUMENT_24x24"), //$NON-NLS-1$
      documentTab.getPanel(), AppContext.dictionary.getTerm("element._tree", //$NON-NLS-1$
        "element.Documents")); //$NON-NLS-1$
    sqlReportTab = new DisplayPanel(getParent2(), (short) 11, null,
      sqlReportsTmp, sqlReportsTmpNodeIndex, sqlReportsTmpSubNodeIndex, position, null);
    pane.addTab(null,
      ImageLoader.getImageIcon("SQLREPORT_24x24"), //$NON-NLS-1$
      sqlReportTab.getPanel(), AppContext.dictionary.getTerm("element._tree", //$NON-NLS-1$
        "element.Sql_reports")); //$NON-NLS-1$

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(pane, BorderLayout.CENTER);
    // The command buttons appear only when position is not null; without them submit and close are
    // not offered here.
    if (position != null) {
      panel.add(commands.getButtonPanel(), BorderLayout.SOUTH);
    }

    // The listener is added before the saved tab is restored, so the restore also passes through
    // stateChanged.
    pane.addChangeListener(this);
    try {
      // The saved index can be out of range, for example after an optional tab disappears. The
      // exception is swallowed and the first tab, selected when tabs were added, stays selected.
      pane.setSelectedIndex(AppContext.selectedTab);
    } catch (Exception exc) {
    }
  }

  /**
   * Returns the showing mode.
   *
   * @return <code>true</code> if only selected nodes are shown
   */
  @Override
  public boolean isSingleSelection() {
    return showingOnlySelected;
  }

  /*
   * Returns the panel tree controller.
   * <p>This method returns the controller of the panel.
   *
   * @return tree controller
   */
  @Override
  public NodeTree getModel() {
    return panel2;
  }

  /**
   * Sets the showing mode.
   *
   * @param b flag: show only selected nodes
   */
  @Override
  public void setSelectable(boolean b) {
    CTraceUtils.trace((short) 3, true, "[disp grp acc  ]  ",
      "setting showing only selected nodes to " + b + "..."); //$NON-NLS-1$
    showingOnlySelected = b;
  }

  /**
   * Handles the cancel action; it only traces it.
   */
  @Override
  public void close() {
    CTraceUtils.trace((short) 3, true,
      "[disp grp acc  ]  ", "cancel pressed"); //$NON-NLS-1$
  }

  /*
   * Submits the panel.
   * <p>This method sends the selected access items to the server, logs the event
   * and refreshes the trees.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true,
      "[disp grp acc  ]  ", "submit pressed"); //$NON-NLS-1$
    gatherItems();
    // The parent's tree node must carry a TestNode; its id, as a string, is what every access call
    // and the log entry refer to.
    String idStr = "" + ((TestNode) parent.getTreeNode().getUserObject()).getId(); //$NON-NLS-1$
    int n = 0;
    int f = 0;
    int q = 0;
    // Each batch is sent only if non-empty, and succeeds only if the service reports exactly the
    // list size. On the first mismatch the error is shown and the method returns, so later
    // batches, the log entry and the refresh are skipped, while earlier batches stay sent.
    if ((allItems.size() > 0)
      && (ServiceLocator.getUserService().addAccessItems(allItems, idStr) != allItems.size())) {
      showSqlError();
      return;
    }
    if ((requirementLinks.size() > 0)
      && (ServiceLocator.getUserService().addRequirementLinkAccess(requirementLinks, idStr) != requirementLinks.size())) {
      showSqlError();
      return;
    }
    if ((testLinks.size() > 0)
      && (ServiceLocator.getUserService().addTestLinkAccess(testLinks, idStr) != testLinks.size())) {
      showSqlError();
      return;
    }
    // The event is logged only after all three batches have succeeded.
    Calendar now = Calendar.getInstance();
    ServiceLocator.getUserService().logEvent("33",  //$NON-NLS-1$
        idStr,
      CCalendarUtils.calendarToString(now),
        "" + AppContext.userId,  //$NON-NLS-1$
        "26",   //$NON-NLS-1$
        "");  //$NON-NLS-1$

    // Each tab's selection check box is ticked and the same state is applied through
    // setPanelSelectable. The requirement and defect tabs are touched only when they exist, since
    // their fields are otherwise null.
    userTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(userTab, userTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    sutTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(sutTab, sutTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    agentTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(agentTab, agentTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    documentTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(documentTab, documentTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    if (hasRequirements) {
      requirementTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
      DialogActions.setPanelSelectable(requirementTab, requirementTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    }
    specificationTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(specificationTab, specificationTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    projectTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(projectTab, projectTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    testTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(testTab, testTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    campaignTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(campaignTab, campaignTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    sqlReportTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
    DialogActions.setPanelSelectable(sqlReportTab, sqlReportTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    if (hasDefects) {
      defectTab.getModel().getButtonPanel().getSelectionCheckBox().setSelected(true);
      DialogActions.setPanelSelectable(defectTab, defectTab.getModel().getButtonPanel().getSelectionCheckBox().isSelected());
    }

    // The shared trees are refreshed last so they reflect the access just stored; optional trees
    // follow the same flags as their tabs.
    AppContext.treeManager.refreshUserTree();
    AppContext.treeManager.refreshSutTree();
    if (hasRequirements) {
      AppContext.treeManager.refreshRequirementTree();
    }
    AppContext.treeManager.refreshSpecificationTree();
    AppContext.treeManager.refreshTestTree();
    AppContext.treeManager.refreshCampaignTree();
    AppContext.treeManager.refreshProjectTree();
    AppContext.treeManager.refreshAgentTree();
    AppContext.treeManager.refreshDocumentTree();
    if (hasDefects) {
      AppContext.treeManager.refreshDefectTree();
    }
    AppContext.treeManager.refreshSqlReportTree();
  }

  /**
   * Rebuilds all three lists from the current tab selections on every call, replacing the earlier
   * Vectors. Optional tabs contribute only when present.
   */
  private void gatherItems() {
    Vector tmp;

    tmp = userTab.getModel().collectIds((short) 3);
    Vector users = tmp;
    tmp = sutTab.getModel().collectIds((short) 3);
    Vector suts = tmp;
    tmp = agentTab.getModel().collectIds((short) 3);
    Vector agents = tmp;
    tmp = documentTab.getModel().collectIds((short) 3);
    Vector documents = tmp;
    Vector requirements = null;
    if (hasRequirements) {
      tmp = requirementTab.getModel().collectIds((short) 3);
      requirements = tmp;
    }
    tmp = specificationTab.getModel().collectIds((short) 3);
    Vector specifications = tmp;
    tmp = projectTab.getModel().collectIds((short) 3);
    Vector projects = tmp;
    tmp = testTab.getModel().collectIds((short) 3);
    Vector tests = tmp;
    tmp = campaignTab.getModel().collectIds((short) 3);
    Vector campaigns = tmp;
    tmp = sqlReportTab.getModel().collectIds((short) 3);
    Vector sqlReports = tmp;
    Vector defects = null;
    if (hasDefects) {
      tmp = defectTab.getModel().collectIds((short) 3);
      defects = tmp;
    }
    // allItems is not deduplicated, unlike the two link lists below.
    allItems = new Vector();
    allItems.addAll(users);
    allItems.addAll(suts);
    allItems.addAll(agents);
    allItems.addAll(documents);
    if (hasRequirements) {
      allItems.addAll(requirements);
    }
    allItems.addAll(specifications);
    allItems.addAll(projects);
    allItems.addAll(tests);
    allItems.addAll(campaigns);
    allItems.addAll(sqlReports);
    if (hasDefects) {
      allItems.addAll(defects);
    }

    // Requirement links combine the plain and linked type 13 ids of the user and SUT tabs, then
    // duplicates are removed; an id found in several sources is sent once.
    tmp = userTab.getModel().collectIds((short) 13);
    Vector reqUser = tmp;
    tmp = sutTab.getModel().collectIds((short) 13);
    Vector reqSut = tmp;
    tmp = userTab.getModel().collectLinkedIds((short) 13);
    Vector reqUser2 = tmp;
    tmp = sutTab.getModel().collectLinkedIds((short) 13);
    Vector reqSut2 = tmp;
    requirementLinks = new Vector();
    requirementLinks.addAll(reqUser);
    requirementLinks.addAll(reqSut);
    requirementLinks.addAll(reqUser2);
    requirementLinks.addAll(reqSut2);
    requirementLinks = CUtils.removeDuplicates(requirementLinks);

    // Test links combine the plain and linked type 2 ids of the test tab, deduplicated the same
    // way.
    tmp = testTab.getModel().collectIds((short) 2);
    Vector testReq = tmp;
    tmp = testTab.getModel().collectLinkedIds((short) 2);
    Vector testReq2 = tmp;
    testLinks = new Vector();
    testLinks.addAll(testReq);
    testLinks.addAll(testReq2);
    testLinks = CUtils.removeDuplicates(testLinks);
  }

  private void showSqlError() {
    CUtils.showErrorMessage(panel,
      AppContext.dictionary.getTerm("error.title.Sql_error"), //$NON-NLS-1$
      AppContext.dictionary.getTerm("error.content.Sql_error"), //$NON-NLS-1$
      AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), //$NON-NLS-1$
      0);
  }

  /**
   * Returns the resulting ids.
   *
   * @return set of ids to which the user has access to
   */
  public Vector getAllItems() {
    // Each getter calls gatherItems, so it reflects the selection at call time and replaces the
    // lists the other getters returned before.
    gatherItems();
    return allItems;
  }

  /**
   * Returns the resulting ids.
   *
   * @return set of ids to which the user has access to
   */
  public Vector getRequirementLinks() {
    gatherItems();
    return requirementLinks;
  }

  /**
   * Returns the resulting ids.
   *
   * @return set of ids to which the user has access to
   */
  public Vector getTestLinks() {
    gatherItems();
    return testLinks;
  }

  /**
   * Returns the user tab panel
   *
   * @return the reference to the user tab panel
   */
  public DisplayPanel getUserTab() {
    return userTab;
  }

  /**
   * Returns the SUT tab panel
   *
   * @return the reference to the SUT tab panel
   */
  public DisplayPanel getSutTab() {
    return sutTab;
  }

  /**
   * Returns the agent tab panel
   *
   * @return the reference to the agent tab panel
   */
  public DisplayPanel getAgentTab() {
    return agentTab;
  }

  /**
   * Returns the document tab panel
   *
   * @return the reference to the document tab panel
   */
  public DisplayPanel getDocumentTab() {
    return documentTab;
  }

  /**
   * Returns the requirement tab panel
   *
   * @return the reference to the requirement tab panel
   */
  public DisplayPanel getRequirementTab() {
    // Null when the requirements mode left the tab out.
    return requirementTab;
  }

  /**
   * Returns the specification tab panel
   *
   * @return the reference to the specification tab panel
   */
  public DisplayPanel getSpecificationTab() {
    return specificationTab;
  }

  /**
   * Returns the project tab panel
   *
   * @return the reference to the project tab panel
   */
  public DisplayPanel getProjectTab() {
    return projectTab;
  }

  /**
   * Returns the campaign tab panel
   *
   * @return the reference to the campaign tab panel
   */
  public DisplayPanel getCampaignTab() {
    return campaignTab;
  }

  /**
   * Returns the test tab panel
   *
   * @return the reference to the test tab panel
   */
  public DisplayPanel getTestTab() {
    return testTab;
  }

  /**
   * Returns the defect tab panel
   *
   * @return the reference to the defect tab panel
   */
  public DisplayPanel getDefectTab() {
    // Null when the defects mode left the tab out.
    return defectTab;
  }

  /**
   * Returns the defect tab panel
   *
   * @return the reference to the defect tab panel
   */
  public DisplayPanel getDefectTabAlias() {
    return defectTab;
  }

  /**
   * Handler for tab change event.
   */
  @Override
  public void stateChanged(ChangeEvent cx) {
    JTabbedPane tmp = (JTabbedPane) cx.getSource();
    int tab = tmp.getSelectedIndex();
    // The index is saved so the next panel opens on the same tab; see the range note in the
    // constructor.
    AppContext.selectedTab = tab;
  }
}
