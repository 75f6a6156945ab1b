/*
 * Shows and edits which tasks belong to a sprint. The constructor loads the sprint's figures
 * through the DAOs and puts ideal and available man-days into the left statistics table. It builds
 * a task tree limited to the sprint's users, then marks the tasks from tasksXml as selected with
 * their progress and assignee. refreshStatistics recomputes required, consumed and remaining
 * man-days from the tree into the right table. submit writes the ticked tasks and assignees back
 * unless the sprint ended more than a day ago; it then logs a change and refreshes the parent
 * sprint panel and the main trees.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SprintTaskPanel extends NodeSubPanel implements AppConstants,
    TreeView {
  /**
   * Fixed at construction; it picks the tree mode and whether the control bar is shown.
   */
  private final boolean showingOnlySelected;
  protected ProjectTreePanel tree;
  private final TreeNodeData taskNode;
  private final int sprintId;
  private final int objectId;
  /**
   * Read from form item 3 of the sprint's object and used as the percentage of ideal man-days
   * counted as available.
   */
  private final short progressPercent;
  private final int sprintLength;
  private final Calendar endDate;
  /**
   * Rounded to two decimals after availableManDays has been derived from the unrounded value.
   */
  private double idealManDays;
  private double availableManDays;
  /**
   * Set by refreshStatistics and exposed through getRequiredManDays.
   */
  private double requiredManDays;
  /**
   * Toggled by setEditable and returned by isEditable; it is separate from showingOnlySelected.
   */
  private boolean selectedOnlyFlag = false;

  /**
   * Built in a static initializer, so these dictionary terms are resolved when the class loads.
   * AppContext.translator must be ready before this class is first used.
   */
  private static final String presentationXmlRates = "<Presentation>"
      + "<Type name=\"rates\" nodeName=\"object\" detailsEnabled=\"false\">"
      + "<Column name=\""
      + AppContext.translator.getTerm("label.Description")
      + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
      + "<Column name=\""
      + AppContext.translator.getTerm("label.Value")
      + "\" preferedSize=\"25\"  minimumSize=\"25\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>"
      + "</Type>" + "</Presentation>";

  /**
   * Parsed once and shared by all instances; its column sourceAttribute values "property" and
   * "value" match the attributes written on each statistics object element.
   */
  private static Node presentationNode;

  private static final String presentationXmlSummary = "<Presentation>"
      + "<Type name=\"rates\" nodeName=\"object\" detailsEnabled=\"false\">"
      + "<Column name=\""
      + AppContext.translator.getTerm("label.Description")
      + "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>"
      + "<Column name=\""
      + AppContext.translator.getTerm("label.Value")
      + "\" preferedSize=\"25\"  minimumSize=\"25\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>"
      + "</Type>" + "</Presentation>";

  /**
   * Same column layout, used for the right-hand summary that refreshStatistics rebuilds.
   */
  private static Node summaryPresentationNode;
  static {
    // Parses each presentation string once, at class load.
    presentationNode = CXmlDocumentFactory.createXMLDoc(presentationXmlRates)
        .getFirstChild();
    summaryPresentationNode = CXmlDocumentFactory.createXMLDoc(
        presentationXmlSummary).getFirstChild();
  }

  /**
   * Two-column grid: the ideal figures on the left and the current selection's figures on the
   * right.
   */
  private final JPanel statsPanel;
  private final JPanel idealPanel;
  /**
   * Not final because refreshStatistics replaces it with a new panel each time.
   */
  private JPanel realPanel;

  public SprintTaskPanel(BaseNodePanel parent, String title,
      SearchTreeNode projectNode, Hashtable rootNodeTable,
      Hashtable subNodeTable, Node tasksXml, boolean showingOnlySelected) {
    super(parent);

    this.showingOnlySelected = showingOnlySelected;

    CTraceUtils.trace((short) 3, true, "[disp sprn task]  ",
        "disp panel list constructed");

    // The parent must be a SprintPanel (cast below); its tree node's id is the sprint id for every
    // DAO call here.
    taskNode = (TreeNodeData) parent.getModel().getUserObject();
    sprintId = taskNode.getId();
    sprintLength = ((SprintPanel) parent).getDetailsPanel().getDuration();
    endDate = ((SprintPanel) parent).getDetailsPanel().getEndDate();

    // Takes the id of the first object in the sprint XML; the progress below is read from that
    // object.
    objectId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(
        CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getRightsDao().getSprintXml("" + sprintId)).getFirstChild(),
        "/object[position()=1]/@id");

    progressPercent = CXmlDocumentFactory.getNodeShortValueFromXPath(
        CXmlDocumentFactory.createXMLDoc(
            ServiceRegistry.getUserDao().getObjectXml("" + objectId)).getFirstChild(),
        "formItem[@id='3']/@value");

    ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

    // Sprint man-days times sprint length over 100, e.g. 15 and 7 give 1.05; with progressPercent
    // 80 the available figure is 1.05 * 80 / 100 = 0.84. Integer.parseInt throws if the DAO string
    // is not an integer.
    idealManDays = (double) Integer.parseInt(ServiceRegistry.getUserDao().getSprintManDays("" + sprintId))
        * sprintLength / 100.0;
    availableManDays = (idealManDays * progressPercent) / 100.0;
    idealManDays = CConversionUtils.roundDoubleToDouble(idealManDays, 2);
    availableManDays = CConversionUtils.roundDoubleToDouble(availableManDays, 2);

    // Builds a small XML document whose object elements feed the two presentation columns.
    StringBuffer statsXmlBuffer = new StringBuffer();
    statsXmlBuffer.append("<statistics>");
    statsXmlBuffer.append("<object property=\""
        + AppContext.translator.getTerm("label.Available_ideal_md")
        + "\" value=\"" + idealManDays + "\"" + "/>");
    statsXmlBuffer.append("<object property=\""
        + AppContext.translator.getTerm("label.Available_real_md") + "\" value=\""
        + availableManDays + "\"" + "/>");
    statsXmlBuffer.append("</statistics>");
    Node itemHistoryXml = CXmlDocumentFactory.createXMLDoc(
        statsXmlBuffer.toString()).getFirstChild();
    ListPanel detailsListPanel = new ListPanel(this.getNodePanel(), null,
        presentationNode, itemHistoryXml);

    idealPanel = new JPanel(new BorderLayout());
    idealPanel.add(detailsListPanel.getPanel(), BorderLayout.NORTH);

    // Placeholder until refreshStatistics, called at the end of the constructor, fills it.
    realPanel = new JPanel(new BorderLayout());
    realPanel.add(new JLabel(""), BorderLayout.NORTH);

    statsPanel = new JPanel(new GridLayout(0, 2));
    statsPanel.add(idealPanel);
    statsPanel.add(realPanel);

    // The vector starts with -1 at index 0, followed by the sprint users' ids; the label loop
    // below therefore reads index i + 1.
    Vector selectedIdVector = new Vector();
    selectedIdVector.add(Integer.valueOf(-1));

    Node usersXml = CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao()
        .getSprintResourcesXml("" + sprintId));

    NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(usersXml,
        "//user/@id");

    for (int i = 0; i < users.getLength(); i++)
      selectedIdVector.add(Integer.valueOf(Integer.parseInt(users.item(i)
          .getNodeValue())));

    // the labels the assignee combos show: user id -> name of the sprint's users
    NodeList userNames = CXmlDocumentFactory.getNodeObjListFromXPath(usersXml, "//user/@name");
    // Both global tables now refer to one new Hashtable, replacing any earlier labels. Ids and
    // names are paired by position, so each user element is expected to carry both attributes for
    // the lists to line up.
    AppContext.itemLabels = AppContext.choiceLabels = new Hashtable();
    for (int i = 0; i < users.getLength(); i++)
      AppContext.itemLabels.put(selectedIdVector.get(i + 1), userNames.item(i).getNodeValue());

    tree = new ProjectTreePanel(this);
    // Right 1159 without showingOnlySelected builds the tree in mode 3, otherwise mode 4; the same
    // condition decides below whether the control bar is shown.
    if (AppContext.hasRight(1159)
        && !showingOnlySelected)
      tree.buildTree((short) 3,
          selectedIdVector, projectNode, rootNodeTable, subNodeTable);
    else
      tree.buildTree((short) 4, selectedIdVector,
          projectNode, rootNodeTable, subNodeTable);

    // Parallel vectors: one index refers to the same task's node, progress and assignee.
    Vector idNodeVector = new Vector();

    Vector<Short> progressVector = new Vector<Short>();
    Vector<Integer> assignedToVector = new Vector<Integer>();

    NodeList tasks = CXmlDocumentFactory.getNodeObjListFromXPath(tasksXml,
        "task");

    for (int i = 0; i < tasks.getLength(); i++) {
      Node task = tasks.item(i);

      // Tasks with no node in the built tree are skipped, so nothing is added to the vectors and
      // they stay aligned.
      String uniqueId = TreeNodeData.uniqueIdOf((short) 27, Integer
          .parseInt(task.getAttributes()
              .getNamedItem("id").getNodeValue()));

      SearchTreeNode enabledNode = (SearchTreeNode) tree.getNodeTable()
          .get(uniqueId);

      // The progress attribute is required; a missing or non-numeric value throws and stops
      // construction.
      short enabling = Short.parseShort(task.getAttributes().getNamedItem(
          "progress").getNodeValue());

      // Stays -1 when the assignedTo attribute is missing or not an integer, because the exception
      // is swallowed.
      int assignedTo = -1;

      try {
        assignedTo = Integer.parseInt(task.getAttributes().getNamedItem(
            "assignedTo").getNodeValue());
      }
      catch (Exception e) {

      }

      if (enabledNode != null) {
        idNodeVector.add(enabledNode);
        progressVector.add(Short.valueOf(enabling));
        assignedToVector.add(Integer.valueOf(assignedTo));
      }
    }

    // Applies selection, progress and assignee to the same node list, relying on the parallel
    // order.
    tree.setNodesSelectState(idNodeVector, (short) 2);
    tree.setNodeProgress(idNodeVector, progressVector);
    tree.setNodeAssignedTo(idNodeVector, assignedToVector);

    // Turns the filter toggle on and applies visibility to match it; the root is expanded only
    // when fewer tasks are selected than the configured maximum.
    tree.getButtonPanel().selectFilterToggle.setSelected(true);
    ActionHandler.applyNodeVisibility(this, true);
    if (idNodeVector.size() < AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
      tree.expandRoot();

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(statsPanel, BorderLayout.NORTH);
    panel.add(tree.getPanel(), BorderLayout.CENTER);
    if (AppContext.hasRight(1159) && !showingOnlySelected)
      panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);

    // Must follow the creation of panel, since refreshStatistics adds the statistics panel to it.
    refreshStatistics();
  }

  @Override
  public boolean isEditable() {
    return selectedOnlyFlag;
  }

  @Override
  public BaseTreePanel getTree() {
    return tree;
  }

  /**
   * Sums the estimates of the tree's progress nodes, which must be SpecNodeData. Done work is
   * estimate times progress over 100; e.g. tasks of 4 md at 50% and 2 md at 0% give required 6,
   * consumed 2 and left 4. Values are rounded only after "left" is computed.
   */
  public void refreshStatistics() {
    Vector idNodeVector = tree.getProgressNodes();

    requiredManDays = 0;
    double doneManDays = 0;
    double availManDays = 0;

    for (int i = 0; i < idNodeVector.size(); i++) {
      SpecNodeData nodeData = (SpecNodeData) idNodeVector.get(i);

      double reqManDays = nodeData.getEstimated();
      short progressPercent = nodeData.getProgress();

      requiredManDays += reqManDays;
      doneManDays += (reqManDays * progressPercent) / 100.0;
    }
    availManDays = requiredManDays - doneManDays;

    requiredManDays = CConversionUtils.roundDoubleToDouble(requiredManDays, 2);
    doneManDays = CConversionUtils.roundDoubleToDouble(doneManDays, 2);
    availManDays = CConversionUtils.roundDoubleToDouble(availManDays, 2);

    StringBuffer statsXmlBuffer = new StringBuffer();
    statsXmlBuffer.append("<statistics>");
    statsXmlBuffer
        .append("<object property=\"Current selection total required man days\" value=\""
            + requiredManDays + "\"" + "/>");
    statsXmlBuffer
        .append("<object property=\"Current selection consumed man days\" value=\""
            + doneManDays + "\"" + "/>");
    statsXmlBuffer
        .append("<object property=\"Current selection left man days\" value=\""
            + availManDays + "\"" + "/>");
    statsXmlBuffer.append("</statistics>");
    Node itemHistoryXml = CXmlDocumentFactory.createXMLDoc(
        statsXmlBuffer.toString()).getFirstChild();
    ListPanel detailsListPanel = new ListPanel(this.getNodePanel(), null,
        summaryPresentationNode, itemHistoryXml);

    realPanel = new JPanel(new BorderLayout());
    realPanel.add(detailsListPanel.getPanel(), BorderLayout.NORTH);

    // Rebuilds the grid with the same ideal panel and the new real panel. Adding it again at NORTH
    // replaces the current NORTH component, and revalidate lays out the new table.
    statsPanel.removeAll();
    statsPanel.add(idealPanel);
    statsPanel.add(realPanel);

    this.panel.add(statsPanel, BorderLayout.NORTH);
    this.panel.revalidate();
  }

  @Override
  public void setEditable(boolean b) {
    CTraceUtils.trace((short) 3, true, "[disp sprn task]  ",
        "setting showing only selected nodes to " + b + "...");
    selectedOnlyFlag = b;
  }

  public double getRequiredManDays() {
    return requiredManDays;
  }

  public double getIdealManDays() {
    return idealManDays;
  }

  public double getAvailableManDays() {
    return availableManDays;
  }

  @Override
  public void dispose() {
    CTraceUtils.trace((short) 3, true, "[disp sprn task]  ",
        "cancel pressed");
  }

  /**
   * Stops any cell edit first so that a value still being typed reaches the tree before the tasks
   * are read.
   */
  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp sprn task]  ",
        "submit pressed");

    TableCellEditor cellEditor = tree.getTreeView().getCellEditor();
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
    }

    // Submission is refused once now is later than the end date's timestamp plus one day. An end
    // date at midnight of day D therefore accepts changes until midnight of D + 1.
    Calendar today = Calendar.getInstance();
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.setTime(endDate.getTime());
    tomorrow.add(Calendar.DAY_OF_WEEK, 1);

    if (today.after(tomorrow)) {
      CUtils.showErrorMessage(panel, AppContext.translator
          .getTerm("error.title.Operation_forbidden"), AppContext.translator
          .getTerm("error.content.Sprint_terminated"),
          AppContext.translator.getTerm("error.resolution.Modify_stop_date"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // the ticked tasks: task id -> progress, and task id -> assignee
    Hashtable rootNodeTable = tree.refreshExpansion();
    Hashtable subNodeTable = tree.getAssignedTo();

    // The return value is treated as the number of tasks written; any mismatch with the ticked
    // count shows the SQL error, and no change is logged or refreshed.
    int updateSprintNodesReturn = ServiceRegistry.getUserGroupDao().assignTasksToSprint("" + sprintId,
        rootNodeTable, subNodeTable);

    if (updateSprintNodesReturn != rootNodeTable.size())
    {
      showSqlError();
    }
    else {
      // Logs the assignment against the sprint with today's date and the current user.
      ServiceRegistry.getUserGroupDao().insertChange("28", "" + sprintId,
          CCalendarUtils.calendarToString(today), "" + AppContext.currentUserId,
          "44", "");
      // Reapplies visibility with the toggle's current state. The velocity panel is closed before
      // it is refreshed, and the campaign, requirement and test trees are reloaded.
      ActionHandler.applyNodeVisibility(this, tree.getButtonPanel().selectFilterToggle.isSelected());
      ((SprintPanel) parent).refreshBacklog();
      ((SprintPanel) parent).getVelocityPanel().close();
      ((SprintPanel) parent).refreshVelocity();
      AppContext.mainFrame.reloadCampaignTree();
      AppContext.mainFrame.reloadRequirementTree();
      AppContext.mainFrame.reloadTestTree();
      

    }
  }

  /**
   * Shows the shared SQL error dialog over this panel.
   */
  private void showSqlError() {
    CUtils.showErrorMessage(panel, AppContext.translator
        .getTerm("error.title.Sql_error"), AppContext.translator
        .getTerm("error.content.Sql_error"), AppContext.translator
        .getTerm("error.resolution.Check_sql_access"),
        JOptionPane.ERROR_MESSAGE);
  }
}
