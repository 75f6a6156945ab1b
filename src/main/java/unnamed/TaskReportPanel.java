/*
 * Builds a dialog for choosing a task report transform and an output file name, then on submit
 * fetches XML for the parent panel's scope, runs the export through ReportExporter and opens the
 * result in a browser. The constructor first asks ReportExporter for a validation pattern; when
 * none is returned, the panel is marked unavailable and no form or core panel is built. The parent
 * panel's class sets both the default file name prefix and reportType, and reportType selects the
 * rights DAO query that supplies the report data. map serves as the StringMapper handed to the
 * exporter and replaces #key# placeholders with translated terms.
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

/**
 * Manages a dialog to choose/export a task report.
 * 
 */
@SuppressWarnings("unchecked")
public class TaskReportPanel extends BaseNodePanel implements StringMapper {

	/**
	 * Timestamp.
	 */
	Calendar timestamp = Calendar.getInstance();

	/**
	 * Button bar.
	 */
	protected ControlBar buttonBar;

	/**
	 * Internal form dialog panel.
	 */
	private final Form formPanel;

	/**
	 * Parent panel.
	 */
	private final BaseNodePanel parentPanel;

	/**
	 * Glass pane.
	 */
	private Component glassPane;

	/**
	 * Report type:<br/>
	 * <ul>
	 * <li>1: root
	 * <li>2: project
	 * <li>3: sprint
	 * </ul>
	 */
	private short reportType;

	/**
	 * Predefined regular expression (validation pattern) for reports.
	 */
	private final String validationPattern;

	/**
	 * True only when no validation pattern was found; formPanel is then null and corePanel is
	 * never built, so the panel should only be shown or submitted when isUnavailable returns
	 * false.
	 */
	private boolean unavailable = false;

	/**
	 * Creates the dialog.
	 * 
	 * @param parent
	 *            parent panel
	 */
	public TaskReportPanel(final BaseNodePanel parent) {

		// store the parent panel
		this.parentPanel = parent;

		// get the validation pattern for reports
		validationPattern = ReportExporter
                        .chooseExportDirectory(
                    "^export|resources|css|images|xsl$",
                   "^(task.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");

		// no pattern available
		if (validationPattern == null) {
			unavailable = true;
			formPanel = null;
			return;
		}

        // Both prefixes stay empty for a TabbedItemPanel or any other parent class; for a project
        // named Alpha with id 5, the default name becomes "task_Alpha_[PR_5]_" plus the timestamp
        // string, escaped for a file name and then for an XML attribute.
        String shortName = "";
        String shortId2 = "";
		if (!(parent instanceof TabbedItemPanel)) {
            if (parent instanceof TabbedProjectPanel) {
                shortName = (((TabbedProjectPanel) parent).getItemName() + "_");
                shortId2 = ("[PR_" + ((TabbedProjectPanel) parent).getItemId() + "]_");
            } else if (parent instanceof SprintPanel) {
                shortName = (((SprintPanel) parent).getSprintName() + "_");
                shortId2 = "[SP_"
                        + ((SprintPanel) parent).getSprintId() + "]_";
            }
        }

		// 1st line of form
		final String formString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
				+ "   <formItem type=\"string_choice\" id=\"0\" name=\""
				+ AppContext.translator.getTerm("label.Task_type")
				+ "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">"
                + ReportExporter.listTransformChoices(
						"task", validationPattern) + "   </formItem>"
				+ "   <formItem type=\"string\"        id=\"2\" name=\""
				+ AppContext.translator.getTerm("label.Task_filename")
				+ "\" value=\""
				+ CTextUtils.escapeAttributeString(CTextUtils
						.escapeFileName("task_" + shortName + shortId2
								+ CCalendarUtils.calendarToSimpleString(timestamp))) + "\" readOnly=\"false\" mandatory=\"true\"/>" + "</form>";

		// Retrieve report type
		if (parentPanel instanceof TabbedItemPanel) {
			// reportType is 1, 2 or 3 by parent class; for any other parent it stays 0, and
			// onSubmit then passes empty report data.
			reportType = 1;
		} else if (parentPanel instanceof TabbedProjectPanel) {
			reportType = 2;
		} else if (parentPanel instanceof SprintPanel) {
			reportType = 3;
		}

		// CORE PANEL

		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		final HeaderLabel headerLabel = new HeaderLabel(
				AppContext.translator.getTerm("label.Choose_a_report"));

		// The first argument is true when the license map has no GRAPH_IN_REPORTS entry.
		final AdLabel adLabel = new AdLabel(
                                        (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null),
				AppContext.translator.getTerm("ads.info.graph_in_reports",
						AppContext.adsParameter));

		final JPanel cornerPanel = new JPanel(new BorderLayout());
		cornerPanel.add(headerLabel.getLabel(), BorderLayout.NORTH);
		cornerPanel.add(adLabel.asLabel(), BorderLayout.CENTER);

		// create the button bar
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// get first line of form
		final Node node = CXmlDocumentFactory.createXMLDoc(formString)
				.getFirstChild();

		// The form is built from the parsed document's first child, the form element holding item
		// 0 (report choice) and item 2 (file name); onSubmit reads the values by these ids.
		formPanel = new Form(
                           null, null, node);

		corePanel.add(cornerPanel, BorderLayout.NORTH);
		corePanel.add(formPanel.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * @see StringMapper#map(String)
	 */
	@Override
	public String map(final String input) {
		// The key list is rebuilt on each call, and each key is searched with surrounding # marks,
		// so shorter keys such as task.Sprint cannot match inside task.Sprint_Task.
		final Vector keys = new Vector();
		keys.add("task.Complete_Task");
		keys.add("task.Project_Task");
		keys.add("task.Sprint_Task");
		keys.add("task.Regular_Task");
		keys.add("task.Metrics");
		keys.add("task.Summary");
		keys.add("task.Details");
		keys.add("task.Project");
		keys.add("task.Sprint");
		keys.add("task.Folder");
		keys.add("task.Tasks");
		keys.add("task.Nb_projects");
		keys.add("task.Nb_sprints");
		keys.add("task.Nb_tasks");
		keys.add("task.Description");
		keys.add("task.Priority");
		keys.add("task.sprint.Status");
		keys.add("task.sprint.status.Idle");
		keys.add("task.sprint.status.Running");
		keys.add("task.sprint.status.Finished");
		keys.add("task.Start_Date");
		keys.add("task.Stop_Date");
		keys.add("task.Resources");
		keys.add("task.Availability");
		keys.add("task.Estimated");
		keys.add("task.Progress");
		keys.add("task.Details_per_folder");
		keys.add("task.No_project_available");
		keys.add("task.No_sprint_available");
		keys.add("task.No_task_available");
		keys.add("task.Per_priority");
		keys.add("task.man_days");
		keys.add("task.Velocity");
		keys.add("task.To_be_defined");
		keys.add("task.Abbreviations");

		String output = input;
		final Enumeration e = keys.elements();
		while (e.hasMoreElements()) {
			final String key = (String) e.nextElement();
			// Each translation goes through escapeStringforRegex before it is used as the
			// replaceAll replacement, where $ and \ would otherwise be special.
			output = output.replaceAll(
					"#" + key + "#",
					CTextUtils.escapeStringforRegex(AppContext.translator
							.getTerm(key)));
		}
		return output;
	}

	/**
	 * Invoked whenever the user cancels the dialog.
	 */
	@Override
	public void onDeactivate() {

		// cancel operation
		CTraceUtils.trace((short) 3, true,
				"[panel indtp ch]  ", "canceling...");

		// Cancelling disposes the chooser without exporting anything.
		ActionHandler.disposeTaskReportChooser();
	}

	/**
	 * Invoked whenever the user validates the dialog.
	 */
	@Override
	public void onSubmit() {

		// ok operation
		CTraceUtils.trace((short) 3, true,
				"[panel indtp ch]  ", "submitting...");

		// send signal to store it in the input form
		final String outputFormat = formPanel.getItemValue(0);
		// The choice value carries its file type in parentheses; "(HTML) Complete_with_stats"
		// yields fileType "HTML" and, skipping ") ", reportName "Complete_with_stats".
		final String outputFileName = formPanel.getItemValue(2);

		// extract the file type written between parentheses
		final String fileType = outputFormat.substring(1,
				outputFormat.indexOf(")"));

		// get the report name following the file type
		final String reportName = outputFormat.substring(outputFormat
				.indexOf(")") + 2, outputFormat.length());

		// Id of the parent panel's model node; it is passed as text to the project and sprint
		// queries.
		final int root = ((TreeNodeData) parentPanel.getModel()
				.getUserObject()).getId();

		// An empty name shows an error and returns before the glass pane is shown, so there is
		// nothing to undo.
		if (outputFileName.length() == 0) {

			CUtils.showErrorMessage(corePanel, AppContext.translator
					.getTerm("error.title.Invalid_name"), AppContext.translator
					.getTerm("error.content.Empty_name"), AppContext.translator
					.getTerm("error.resolution.Set_valid_name"),
					0);
			return;
		}

		String reportData = "";

		// define cursor as a wait
		glassPane = corePanel.getRootPane().getGlassPane();

		// From here on, each exit must remove the mouse handler and hide the glass pane, as both
		// return paths below do.
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// add a mouse adapter to filter click events
		MouseHandler mouseHandler = new MouseHandler(this);
		glassPane.addMouseListener(mouseHandler);

		// SHOW GLASS PANEL
		glassPane.setVisible(true);

		// Root reports list the project ids, project reports load that project's XML, and sprint
		// reports load the sprint's project XML, each keyed by root.
		switch (reportType) {
		case 1:
			reportData = ServiceRegistry.getRightsDao().listProjectIds();
			break;
		case 2:
			reportData = ServiceRegistry.getRightsDao().getProjectXml(
					"" + root);
			break;
		case 3:
			reportData = ServiceRegistry.getRightsDao().getSprintProjectXml("" + root);
			break;
		default:
			break;
		}

		Object sourceDocList = null;
		
		// The last argument is a string of XML attributes that passes the domain, tracking types,
		// license flag, lifecycle setting and codebase to the export.
		final String outputFile = ReportExporter.buildReportExport(this,
				(OptionSource) parentPanel, validationPattern, "task", reportData,
				reportName, fileType, outputFileName, "",
				"domain=\"" + reportType + "\" "
						+ "bugTrackingType=\"" + AppContext.bugTrackingType + "\" "
						+ "requirementTrackingType=\""
						+ AppContext.requirementTrackingType + "\" "
						+ "graphInReportsEnabled=\""
						+ (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null)
						+ "\" "
                                                + "specificationInLifecycle=\""
                                                + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" "
        					+ "codebase=\"" + AppContext.codebase + "\"");

		// test if ok or cancel
		if (outputFile == null) {
			// A null output path is treated as cancellation: the glass pane is restored and the
			// dialog stays open.
			glassPane.removeMouseListener(mouseHandler);
			glassPane.setVisible(false);
			return;
		}

		// The export returns a path without an extension; for example "/tmp/r" with type HTML
		// opens "/tmp/r.HTML".
		final File resultFile = new File(outputFile + "." + fileType);
		CTraceUtils.trace((short) 3, true,
				"[panel indtp ch]  ",
				"html generation finished");

		if (resultFile != null) {
			CUtils.openBrowser(resultFile.toURI());
		}
		glassPane.removeMouseListener(mouseHandler);
		glassPane.setVisible(false);

		// The dialog is disposed only after a successful export and the browser launch.
		ActionHandler.disposeTaskReportChooser();
	}

	/**
	 * @return Returns the button bar of this panel.
	 */
	public ControlBar getButtonBar() {
		return (buttonBar);
	}

	/**
	 * Lets callers skip this panel when the constructor found no validation pattern.
	 */
	public boolean isUnavailable() {
		return unavailable;
	}
}
