/*
 * Dialog panel that lets the user pick a task report template and a file name, then generates the
 * report and opens it in a browser. The constructor first asks ReportExporter for an export
 * filter; without one it stops early and isUnavailable returns true, so callers check that flag
 * before showing the panel. Otherwise it builds a two-item form from an XML definition and fixes
 * reportType from the kind of source panel. submit reads the form, fetches task data for that
 * reportType and hands it to ReportExporter.generateReport. convert replaces placeholders with
 * dictionary terms.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TaskReportPanel extends BasePanel2 implements StringConverter {

    /**
     * Captured when the panel is created, so the timestamp in the default file name is the opening
     * time, not the submit time.
     */
    Calendar calendar = Calendar.getInstance();

    protected ControlBar buttons;
    private final FormPanel taskForm;
    private final BasePanel2 source;
    private Component glassPane;
    /** Report domain: 1, 2 or 3 depending on the kind of source panel */
    private short reportType;
    private final String filterPattern;
    private boolean unavailable = false;


    public TaskReportPanel(BasePanel2 source) {
        this.source = source;

        filterPattern = ReportExporter.exportWithDialog("^export|resources|css|images|xsl$",
                "^(task.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
        // When null, the constructor returns before building any components, leaving panel,
        // buttons and taskForm unset and reportType at 0.
        if (filterPattern == null) {
            unavailable = true;
            taskForm = null;
            return;
        }

        // Both parts stay empty for ObjectDetailsPanel and any other source type; an item titled
        // "Alpha" with type 2 gives "task_Alpha_[PR_2]_" before the timestamp, and a sprint gives
        // "[SP_id]_" instead.
        String defaultFileName = "";
        String appendixId = "";
        if (source instanceof ObjectDetailsPanel) {
            // no prefix in the default file name
        } else if (source instanceof ItemDetailsPanel5) {
            defaultFileName = ((ItemDetailsPanel5) source).getItemTitle() + "_";
            appendixId = "[PR_" + ((ItemDetailsPanel5) source).getItemType() + "]_";
        } else if (source instanceof SprintDetailsPanel) {
            defaultFileName = ((SprintDetailsPanel) source).getSprintName() + "_";
            appendixId = "[SP_" + ((SprintDetailsPanel) source).getSprintId() + "]_";
        }


        // Items 0 and 2 are read back by id in submit. The default choice "(HTML)
        // Complete_with_stats" has the "(type) prefix" shape that submit parses. The file name is
        // made file-safe first and then escaped for use inside the XML attribute.
        String definition =
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
        "<form>" +
        "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.dictionary.getTerm("label.Task_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">" +
            ReportExporter.listXslChoices("task", filterPattern) +
        "   </formItem>" +
        "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.dictionary.getTerm("label.Task_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("task_" + defaultFileName + appendixId + CCalendarUtils.calendarToSimpleString(calendar))) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
        "</form>";

        // Stays 0 when source is none of the three panel types; submit then passes an empty data
        // string to the report generator.
        if (source instanceof ObjectDetailsPanel) {
            reportType = 1;
        } else if (source instanceof ItemDetailsPanel5) {
            reportType = 2;
        } else if (source instanceof SprintDetailsPanel) {
            reportType = 3;
        }

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        HeaderLabel headerLabel = new HeaderLabel(AppContext.dictionary.getTerm("label.Choose_a_report"));
        // The ad label receives true when the license options hold no GRAPH_IN_REPORTS entry.
        AdLabel adLabel = new AdLabel((AppContext.licenseOptions.get("GRAPH_IN_REPORTS") == null), AppContext.dictionary.getTerm("ads.info.graph_in_reports", AppContext.adsParameter));
        JPanel definitionPanel = new JPanel(new BorderLayout());
        definitionPanel.add(headerLabel.asLabel(), BorderLayout.NORTH);
        definitionPanel.add(adLabel.getLabel(), BorderLayout.CENTER);

        // Command buttons
        buttons = new ControlBar(0L + 1L + 2L, this);

        // The definition must parse as XML; the document's first child is the form element that
        // FormPanel builds its items from.
        Node formSpec = CXmlDocumentFactory.createXMLDoc(definition).getFirstChild();
        taskForm = new FormPanel(null, null, formSpec);

        panel.add(definitionPanel, BorderLayout.NORTH);
        panel.add(taskForm.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public String convert(String content) {
        String parsedContent = content;
        // Each listed key k is searched as the pattern "#k#" and replaced across the whole content
        // by its dictionary term; for example "#task.Velocity#" becomes the translated Velocity
        // label.
        Vector names = new Vector();
        names.add("task.Complete_Task");
        names.add("task.Project_Task");
        names.add("task.Sprint_Task");
        names.add("task.Regular_Task");
        names.add("task.Metrics");
        names.add("task.Summary");
        names.add("task.Details");
        names.add("task.Project");
        names.add("task.Sprint");
        names.add("task.Folder");
        names.add("task.Tasks");
        names.add("task.Nb_projects");
        names.add("task.Nb_sprints");
        names.add("task.Nb_tasks");
        names.add("task.Description");
        names.add("task.Priority");
        names.add("task.sprint.Status");
        names.add("task.sprint.status.Idle");
        names.add("task.sprint.status.Running");
        names.add("task.sprint.status.Finished");
        names.add("task.Start_Date");
        names.add("task.Stop_Date");
        names.add("task.Resources");
        names.add("task.Availability");
        names.add("task.Estimated");
        names.add("task.Progress");
        names.add("task.Details_per_folder");
        names.add("task.No_project_available");
        names.add("task.No_sprint_available");
        names.add("task.No_task_available");
        names.add("task.Per_priority");
        names.add("task.man_days");
        names.add("task.Velocity");
        names.add("task.To_be_defined");
        names.add("task.Abbreviations");
        Enumeration e = names.elements();
        String name;
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            // The term goes through escapeStringforRegex because replaceAll gives characters such
            // as $ and backslash a special meaning in its replacement string.
            parsedContent = parsedContent.replaceAll("#" + name + "#", CTextUtils.escapeStringforRegex(AppContext.dictionary.getTerm(name)));
        }
        return parsedContent;
    }

    /*
     ________________________________________________________
     ------------------ GUI LISTENERS --------------------- */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");

        // Closes the dialog without fetching data or writing a file.
        DialogActions.disposeTaskReport();
    }


    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

        String htmlReportType = taskForm.getItemValue(0);
        String fileName = taskForm.getItemValue(2);
        // With "(HTML) Complete_with_stats", xslReportType is "HTML", the text between index 1 and
        // the ")", and xslFilePrefix is "Complete_with_stats", the text after ") ". The chosen
        // value must therefore contain ")".
        String xslReportType = htmlReportType.substring(1, htmlReportType.indexOf(")"));
        String xslFilePrefix = htmlReportType.substring(htmlReportType.indexOf(")") + 2, htmlReportType.length());
        // The source's tree node must hold a TestNode; its id selects the project or sprint when
        // reportType is 2 or 3.
        int itemId = ((TestNode) source.getTreeNode().getUserObject()).getId();

        // An empty name shows an error and returns with the dialog still open, before the wait
        // cursor is set.
        if (fileName.length() == 0) {
            String bad = AppContext.dictionary.getTerm("error.title.Invalid_name");
            String now = AppContext.dictionary.getTerm("error.content.Empty_name");
            String action = AppContext.dictionary.getTerm("error.resolution.Set_valid_name");
            CUtils.showErrorMessage(panel, bad , now, action, 0);
            return;
        }

        String data = "";
        // The glass pane, with a wait cursor and a mouse listener, covers the dialog while data is
        // fetched and the report is generated; both return paths below hide it again.
        glassPane = panel.getRootPane().getGlassPane();
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new PanelMouseAdapter2(this));
        glassPane.setVisible(true);
        switch (reportType) {
            case 1: data = ServiceLocator.getMailService().getTaskData(); break;
            case 2: data = ServiceLocator.getMailService().getProjectTaskData("" + itemId); break;
            case 3: data = ServiceLocator.getMailService().getSprintTaskData("" + itemId); break;
            }

        /** Full path to generated file, without extension name (it will be appended automatically) */
        String targetFileNamePath = null;
        // Now we perform the actual generation into HTML
        targetFileNamePath = ReportExporter.generateReport(this, (ItemSource) source,
                                                           filterPattern,
                                                           "task",
                                                           data,
                                                           xslFilePrefix,
                                                           xslReportType,
                                                           fileName,
                                                           "",
                                                           "domain=\"" + reportType + "\" " +

                                                           "bugTrackingType=\""            + AppContext.bugTrackingType                       + "\" " +
                                                           "requirementTrackingType=\""    + AppContext.requirementTrackingType       + "\" " +
                                                           "graphInReportsEnabled=\""      + (AppContext.licenseOptions.get("GRAPH_IN_REPORTS") != null) + "\" " +
                                                           "specificationInLifecycle=\""   + (AppContext.settings.isSpecificationInLifecycleEnabled()) + "\" " +

                                                           "codebase=\""                   + AppContext.codebase                     + "\"");
        // A null path ends submit with the dialog left open.
        if (targetFileNamePath == null) {
            glassPane.setVisible(false);
            return;
        }
        // The extension is the type text from the choice, so "HTML" gives a file name ending in
        // ".HTML".
        File reportFile = new File(targetFileNamePath + "." + xslReportType);

        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");

        if (reportFile != null) {
            CUtils.openBrowser(reportFile.toURI());
        }
        glassPane.setVisible(false);
        // Closes the dialog only after a report path was returned.
        DialogActions.disposeTaskReport();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    /** Returns true if the screen is not available */
    public boolean isUnavailable() {
        return unavailable;
    }
}
