/*
 * Shows a sprint's capacity figures and a task tree in which the sprint's tasks are preselected
 * with their progress and assignee. Editing the tree and submitting saves the task set back. The
 * constructor derives ideal and real available man days from the sprint duration, the parent's
 * maximum days and a stored progress percent. It builds the tree from the given report tree and
 * marks the tasks listed in initialSelection. refreshStatistics recomputes the selection's
 * required, consumed and remaining days from the tree and rebuilds the right half of the summary.
 * It must run after panel and sprintTree exist, which is why the constructor calls it last. submit
 * refuses edits once a day has passed after the sprint end date, saves, logs an event and
 * refreshes the parent and global views.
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

public class SprintStatisticsPanel extends BasePanel implements TreeProvider, ActionSet {
    /**
     * When true, the tree is built in the other mode and the control bar is left out, so the
     * submit path is not offered.
     */
    private final boolean selectedOnly;
    protected ProjectTreePanel sprintTree;
    private final TestNode taskObject;
    private final int objectId;
    private final int sprintId;
    /**
     * Read once from the sprint's form item with id 3 and used only to scale realDays.
     */
    private final short progressPercent;
    private final int maxDays;
    private final Calendar sprintEndDate;
    /**
     * idealDays and realDays are fixed after construction. selectedRequiredDays is rewritten by
     * each refreshStatistics call and read through its getter.
     */
    private double idealDays, realDays, selectedRequiredDays;
    /**
     * Set through setSelectable and returned by isSingleSelection.
     */
    private boolean showingSelectedOnly = false;
    /**
     * The column titles are resolved through AppContext.terms while the class is initialised, so
     * the terms must be loaded before this class is first used.
     */
    private static final String initialPresentationXml =
        "<Presentation><Type name=\"rates\" nodeName=\"object\" detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.terms.getTerm("label.Description") +
        "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.terms.getTerm("label.Value") +
        "\" preferedSize=\"25\"  minimumSize=\"25\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>" +
        "</Type>" +
        "</Presentation>";
    /**
     * Parsed once per class and shared by every instance for the fixed ideal/real table.
     */
    private static Node initialPresentation = CXmlDocumentFactory.createXMLDoc(initialPresentationXml).getFirstChild();
    private static final String selectionPresentationXml =
        "<Presentation><Type name=\"rates\" nodeName=\"object\" detailsEnabled=\"false\">" +
        "<Column name=\"" + AppContext.terms.getTerm("label.Description") +
        "\" preferedSize=\"200\" minimumSize=\"100\" maximumSize=\"2000\" readOnly=\"true\" sourceAttribute=\"property\" type=\"string\"></Column>" +
        "<Column name=\"" + AppContext.terms.getTerm("label.Value") +
        "\" preferedSize=\"25\"  minimumSize=\"25\"  maximumSize=\"1000\" readOnly=\"true\" sourceAttribute=\"value\"    type=\"string\"></Column>" +
        "</Type>" +
        "</Presentation>";
    /**
     * Shared presentation for the selection table that refreshStatistics rebuilds on each call.
     */
    private static Node selectionPresentation = CXmlDocumentFactory.createXMLDoc(selectionPresentationXml).getFirstChild();
    /**
     * summaryPanel holds the fixed ideal/real table and is re-added on each refresh.
     * leftSummaryPanel is a two-column grid whose right cell is replaced by rightSummaryPanel.
     */
    private final JPanel summaryPanel;
    private final JPanel leftSummaryPanel;
    private JPanel rightSummaryPanel;

    public SprintStatisticsPanel(BasePanel2 parent, String fullPath, FilterableTreeNode reportTree, Hashtable nodesByKey, Hashtable assignedTo, Node initialSelection, boolean pselectedOnly) {
        super(parent);
        this.selectedOnly = pselectedOnly;
        CTraceUtils.trace((short) 3, true, "[disp sprn task]  ", "disp panel list constructed");

        // The parent must be a SprintDetailsPanel whose tree node holds a TestNode; the casts here
        // and in submit depend on it.
        taskObject = (TestNode) parent.getTreeNode().getUserObject();
        objectId = taskObject.getId();
        maxDays = ((SprintDetailsPanel) parent).getDetailsPanel().getMaxDays();
        sprintEndDate = ((SprintDetailsPanel) parent).getDetailsPanel().getEndDate();

        Node obj = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getObjectXml("" + objectId)).getFirstChild();

        // The id of the first object element in the returned XML becomes sprintId, which then keys
        // the form item lookup.
        sprintId = CXmlDocumentFactory.getNodeIntegerValueFromXPath(obj, "/object[position()=1]/@id");

        obj = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getFormItemXml("" + sprintId)).getFirstChild();
        progressPercent = CXmlDocumentFactory.getNodeShortValueFromXPath(obj, "formItem[@id='3']/@value");

        ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

        // Ideal days are the duration scaled by maxDays as a percent, and real days are that
        // scaled by progress. For example, duration 10, maxDays 80 and progress 50 give 8.0 ideal
        // and 4.0 real. Real days use the unrounded ideal value.
        idealDays = Integer.parseInt(ServiceLocator.getDatabaseService().getSprintDuration("" + objectId));
        idealDays *= maxDays;
        idealDays /= 100;
        realDays = idealDays;
        realDays *= progressPercent;
        realDays /= 100d;

        idealDays = CConversionUtils.roundDoubleToDouble(idealDays, 2);
        realDays = CConversionUtils.roundDoubleToDouble(realDays, 2);

        StringBuffer xml = new StringBuffer();
        xml.append("<statistics>");
        xml.append("<object property=\"" + (AppContext.terms.getTerm("label.Available_ideal_md")) + "\" value=\"" + idealDays + "\"/>");
        xml.append("<object property=\"" + (AppContext.terms.getTerm("label.Available_real_md")) + "\" value=\"" + realDays + "\"/>");
        xml.append("</statistics>");

        Node statistics = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();
        DispListPanel p = new DispListPanel(getParent2(), null, initialPresentation, statistics);
        summaryPanel = new JPanel(new BorderLayout());
        summaryPanel.add(p.getPanel2(), BorderLayout.NORTH);

        // This placeholder right cell only fills the grid until refreshStatistics, at the end of
        // the constructor, replaces it.
        rightSummaryPanel = new JPanel(new BorderLayout());
        rightSummaryPanel.add(new JLabel(""), BorderLayout.NORTH);
        leftSummaryPanel = new JPanel(new GridLayout(0, 2));
        leftSummaryPanel.add(summaryPanel);
        leftSummaryPanel.add(rightSummaryPanel);

        Vector<Object> userIds = new Vector<Object>();
        // The leading -1 matches the assignee given below to tasks without a parseable assignedTo,
        // so unassigned tasks have a user bucket in the tree.
        userIds.add(-1);
        NodeList users = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSprintUsersXml("" + objectId)), "//user/@id");
        for (int i = 0; i < users.getLength(); i++) {
            userIds.add(Integer.parseInt(users.item(i).getNodeValue()));
        }

        sprintTree = new ProjectTreePanel(this);
        // With feature 1159 on and the full view requested, the tree is built in mode 3 and the
        // control bar is added later. Otherwise mode 4 is used without the bar.
        if (AppContext.isFeatureEnabled(1159)
            && !selectedOnly) {
            sprintTree.buildTree((short) 3, userIds, reportTree, nodesByKey, assignedTo);
        } else {
            sprintTree.buildTree((short) 4, userIds, reportTree, nodesByKey, assignedTo);
        }

        Vector reqNodes = new Vector();
        Vector progresses = new Vector();
        Vector assignments = new Vector();
        NodeList taskList = CXmlDocumentFactory.getNodeObjListFromXPath(initialSelection, "task");

        for (int i = 0; i < taskList.getLength(); i++) {
            Node task = taskList.item(i);
            // Tasks are looked up in the tree by a unique key built from type 27 and the task id.
            String taskKey = TestNode.uniqueIdOf((short) 27,
                Integer.parseInt(task.getAttributes().getNamedItem("id").getNodeValue()));

            FilterableTreeNode reqNode = (FilterableTreeNode) sprintTree.getNodesByKey().get(taskKey);
            short progress = Short.parseShort(task.getAttributes().getNamedItem("progress").getNodeValue());
            int assignee;
            // A missing or non-numeric assignedTo attribute falls back to -1.
            try {
                assignee = Integer.parseInt(task.getAttributes().getNamedItem("assignedTo").getNodeValue());
            } catch (Exception e) {
                assignee = -1;
            }

            // Tasks absent from the tree are skipped entirely. This keeps the three vectors
            // index-aligned, as the setNode calls below pair them by position.
            if (reqNode != null) {
                reqNodes.add(reqNode);
                progresses.add(Short.valueOf(progress));
                assignments.add(Integer.valueOf(assignee));
            }
        }

        sprintTree.setNodeSelectState(reqNodes, (short) 2);
        sprintTree.setNodeProgress(reqNodes, progresses);
        sprintTree.setNodeAssignedTo(reqNodes, assignments);
        sprintTree.getButtonPanel().getSelectAllCheckBox().setSelected(true);
        DialogUtils.setSelectable(this, true);

        // The tree is expanded only when fewer tasks are preselected than the configured maximum,
        // which avoids expanding large trees.
        if (reqNodes.size() < AppContext.appSettings.getMaxNumberSelectedNodesAutoExpanded()) {
            sprintTree.expandAllFromRoot();
        }

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);
        panel.add(leftSummaryPanel, BorderLayout.NORTH);
        panel.add(sprintTree.getPanel(), BorderLayout.CENTER);
        if (AppContext.isFeatureEnabled(1159)
            && !selectedOnly) {
            panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }

        refreshStatistics();
    }

    @Override
    public boolean isSingleSelection() {
        // Reports the flag last set through setSelectable.
        return showingSelectedOnly;
    }

    @Override
    public NodeTree getModel() {
        return sprintTree;
    }

    public void refreshStatistics() {
        // The figures cover only the nodes the tree returns as progress nodes, each read as
        // SpecNodeData.
        Vector reqNodes = sprintTree.getProgressNodes();
        selectedRequiredDays = 0;
        double notRequiredDays = 0;

        for (int i = 0; i < reqNodes.size(); i++) {
            SpecNodeData reqNode = (SpecNodeData) reqNodes.get(i);
            double estimated = reqNode.getEstimated();
            short progress = reqNode.getProgress();

            selectedRequiredDays += estimated;
            // Consumed days are the estimate times the progress percent. For example, estimate 5
            // at progress 40 adds 2.0 consumed and leaves 3.0. The arithmetic is in double because
            // the estimate is a double.
            notRequiredDays += estimated * progress / 100;
        }
        // Left days come from the unrounded totals and are rounded only afterwards.
        double leftDays = selectedRequiredDays - notRequiredDays;

        selectedRequiredDays = CConversionUtils.roundDoubleToDouble(selectedRequiredDays, 2);
        notRequiredDays = CConversionUtils.roundDoubleToDouble(notRequiredDays, 2);
        leftDays = CConversionUtils.roundDoubleToDouble(leftDays, 2);

        StringBuffer xml = new StringBuffer();
        xml.append("<statistics>");
        xml.append("<object property=\"Current selection total required man days\" value=\"" + selectedRequiredDays + "\"/>");
        xml.append("<object property=\"Current selection consumed man days\" value=\"" + notRequiredDays + "\"/>");
        xml.append("<object property=\"Current selection left man days\" value=\"" + leftDays + "\"/>");
        xml.append("</statistics>");

        Node statistics = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();
        DispListPanel p = new DispListPanel(getParent2(), null, selectionPresentation, statistics);
        // A new table and right panel are built on every call rather than updated in place.
        rightSummaryPanel = new JPanel(new BorderLayout());
        rightSummaryPanel.add(p.getPanel2(), BorderLayout.NORTH);
        // The grid is emptied and refilled in the same order, so the fixed table stays left and
        // the new selection table goes right.
        leftSummaryPanel.removeAll();
        leftSummaryPanel.add(summaryPanel);
        leftSummaryPanel.add(rightSummaryPanel);
        // Adding at NORTH again replaces the previous north component of the BorderLayout.
        // revalidate then lays out the new tables.
        panel.add(leftSummaryPanel, BorderLayout.NORTH);
        panel.revalidate();
    }

    /**
     * Set whether the filtered tree displays only selected nodes
     * or can be fully edited.
     */
    @Override
    public void setSelectable(boolean newSelectable) {
        CTraceUtils.trace((short) 3, true, "[disp sprn task]  ", "setting showing only selected nodes to " + newSelectable + "...");
        showingSelectedOnly = newSelectable;
    }

    public double getSelectedRequiredDays() {
        return selectedRequiredDays;
    }

    public double getIdealDays() {
        return idealDays;
    }

    public double getRealDays() {
        return realDays;
    }

    @Override
    public void close() {
        CTraceUtils.trace((short) 3, true, "[disp sprn task]  ", "cancel pressed");
    }

    /**
     * Act on OK-button events.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[disp sprn task]  ", "submit pressed");

        // An edit still open in a tree cell is stopped first, so its value is part of the
        // selection read below.
        final TableCellEditor editor = sprintTree.getTreeView().getCellEditor();

        if (editor != null) {
            editor.stopCellEditing();
        }

        final Calendar cal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTime(sprintEndDate.getTime());
        // Submission is allowed through the whole end day. Only a time later than the end date
        // plus one day is rejected.
        endDateCal.add(Calendar.DAY_OF_WEEK, 1);

        if (cal.after(endDateCal)) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Operation_forbidden"),
                AppContext.terms.getTerm("error.content.Sprint_terminated"),
                AppContext.terms.getTerm("error.resolution.Modify_stop_date"), JOptionPane.OK_OPTION);
            return;
        }

        // The saved set is the tree's refreshed selection with its assignments.
        Hashtable nodesByKey = sprintTree.refreshSelection();
        Hashtable assignedTo = sprintTree.getAssignedTo();

        // The save must report one stored row per selected node. Any other count shows the
        // database error and returns before logging or refreshing.
        if (ServiceLocator.getUserService().saveSprintTasks("" + objectId, nodesByKey, assignedTo) != nodesByKey.size()) {
            this.showSqlError();

            return;
        }

        ServiceLocator.getUserService().logEvent("28",
            "" + objectId,
            CCalendarUtils.calendarToString(cal),
            "" + AppContext.currentUserId,
            "44",
            "");
        // After a successful save, the selection mode follows the select-all checkbox. The
        // parent's backlog and velocity views are then rebuilt.
        DialogUtils.setSelectable(this, sprintTree.getButtonPanel().getSelectAllCheckBox().isSelected());
        ((SprintDetailsPanel) parent).refreshBacklog();
        ((SprintDetailsPanel) parent).getVelocityPanel().onHide();
        ((SprintDetailsPanel) parent).refreshVelocity();
        // These global refreshes run last, after the parent views, and only on a successful save.
        AppContext.refresher.refreshTasks();
        AppContext.refresher.refreshSprints();
        AppContext.refresher.refreshTree();
    }

    /**
     * Display a database error to the user.
    */
    private void showSqlError() {
        CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"),
            AppContext.terms.getTerm("error.content.Sql_error"),
            AppContext.terms.getTerm("error.resolution.Check_sql_access"), JOptionPane.OK_OPTION);
    }

}
