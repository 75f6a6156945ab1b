/*
 * Lets the user pick a report template and an output file name for a campaign session, then
 * produces and opens the report. The constructor locates the template directory through
 * ReportExporter; if none is found it sets templateMissing and returns without building the form,
 * the layout or the buttons. onSubmit parses the chosen "(FORMAT) transform" entry, builds the
 * session XML through the group DAO, runs ReportExporter with this panel as the StringMapper, and
 * opens the produced file in the browser behind a wait-cursor glass pane. localizeTemplate swaps
 * "#token#" placeholders in templates for translated terms.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This class handles the choice of a report template and of its output file name
 * 
 */
public class ReportChoicePanel extends BaseNodePanel implements StringMapper {

	// //////////////////////////////////////////////////////////////////////
	// ATTRIBUTES
	// //////////////////////////////////////////////////////////////////////

	// data
	Calendar calendar = Calendar.getInstance();

	// form
	protected ControlBar buttons;
	/**
	 * Null when no template directory was found; onSubmit assumes the constructor completed.
	 */
	private final Form form;

	// owner
	private final SessionDetailsPanel source;
	private java.awt.Component glassPane;

	// location of reporting templates
	private final String templatePath;
	/**
	 * Checked by isTemplateMissing so callers can learn that the constructor stopped early.
	 */
	private boolean templateMissing = false;

	// //////////////////////////////////////////////////////////////////////
	// BUSINESS METHODS
	// //////////////////////////////////////////////////////////////////////

	public ReportChoicePanel(SessionDetailsPanel pSource) {
		// Its name and id go into the default file name, and its model supplies the session id on
		// submit.
		source = pSource;

		// 0 choose transfo
		// 2 edit filename

		// defines where the reports can be found !
		templatePath = ReportExporter.chooseExportDirectory("^export|resources|css|images|xsl$",
				"^(report.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
		// The early return leaves corePanel, buttons and the form unset, so this panel must not be
		// shown when templateMissing is true.
		if (templatePath == null) {
			templateMissing = true;
			form = null;
			return;
		}

		// default filename
		String nodeName = source.getObjectName() + "_";
		// For an object named Alpha with id 12 the name starts "report_Alpha_[CS_12]_", then gets
		// a timestamp from the calendar field.
		String suffix = "[CS_" + source.getObjectId() + "]_";

		// Escaped for file names first, then for use inside the XML attribute value of the form
		// item.
		String defaultFileName = CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("report_" + nodeName
				+ suffix + CCalendarUtils.calendarToSimpleString(calendar)));

		// Item ids are 0 and 2; onSubmit reads exactly these, and the default choice follows the
		// "(FORMAT) transform" pattern it parses.
		String formDescr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"// 
		// report template, file name
		+ "   <formItem type=\"string_choice\" id=\"0\" name=\""
				+ AppContext.translator.getTerm("label.Report_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">"// 
				+ ReportExporter.listTransformChoices("report", templatePath)// 
				+ "   </formItem>"//
				+ "   <formItem type=\"string\"        id=\"2\" name=\""+AppContext.translator.getTerm("label.Report_filename")+"\" value=\""+defaultFileName+"\" readOnly=\"false\" mandatory=\"true\"/>"//

				+ "</form>";

		// form panel
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		HeaderLabel title = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report"));
		// The ad label is passed true when the GRAPH_IN_REPORTS license is not enabled.
		AdLabel adLabel = new AdLabel(AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null,
				AppContext.translator.getTerm("ads.info.graph_in_reports",
				AppContext.adsParameter));
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(title.getLabel(), BorderLayout.NORTH);
		labelPanel.add(adLabel.asLabel(), BorderLayout.CENTER);

		// //////////////////////////////////////////////////
		// buttons
		// //////////////////////////////////////////////////
		buttons = new ControlBar(0L + 1L + 2L, this);

		// //////////////////////////////////////////////////
		// form
		// //////////////////////////////////////////////////
		Node formDesc = CXmlDocumentFactory.createXMLDoc(formDescr).getFirstChild();
		// Unlike the other items built here, the form gets no owner argument.
		form = new Form(null, null, formDesc);

		corePanel.add(labelPanel, java.awt.BorderLayout.NORTH);
		corePanel.add(form.getMainPanel(), java.awt.BorderLayout.CENTER);
		corePanel.add(buttons.getButtonPanel(), java.awt.BorderLayout.SOUTH);
	}

	// This is used to translate keywords found in stylesheets and templates
	public static String localizeTemplate(String template) {
		// Every placeholder key that localizeTemplate replaces; a key missing from this list stays
		// as "#key#" in the output.
		Vector tokens = new Vector();
		tokens.add("report.Campaign_session_report");
		tokens.add("report.Start_date");
		tokens.add("report.Stop_date");
		tokens.add("report.Configuration");
		tokens.add("report.Summary");
		tokens.add("report.Details");
		tokens.add("report.Failures");
		tokens.add("report.Defects");
		tokens.add("report.Category");
		tokens.add("report.Folder");
		tokens.add("report.Tests");
		tokens.add("report.Testcases");
		tokens.add("report.Nb_success");
		tokens.add("report.Nb_failure");
		tokens.add("report.Nb_unknown");
		tokens.add("report.Nb_not_executed");
		tokens.add("report.Nb_relative");
		tokens.add("report.Nb_tests");
		tokens.add("report.Nb_testcases");
		tokens.add("report.Path");
		tokens.add("report.Result");
		tokens.add("report.Index");
		tokens.add("report.Name");
		tokens.add("report.Message");
		tokens.add("report.Sut");
		tokens.add("report.Operator");
		tokens.add("report.Agent");
		tokens.add("report.Introduction");
		tokens.add("report.Conclusion");
		tokens.add("report.No_test_available");
		tokens.add("report.DefectId");

		tokens.add("report.Success");
		tokens.add("report.Failure");
		tokens.add("report.Not_executed");
		tokens.add("report.Relative");
		tokens.add("report.Unknown");
		tokens.add("report.To_be_defined");
		tokens.add("report.Abbreviations");
		tokens.add("report.Os_Name");
		tokens.add("report.Instance");
		tokens.add("report.Nb_instances");

		tokens.add("defect.Id");
		tokens.add("defect.External_id");
		tokens.add("defect.Link");
		tokens.add("defect.Name");
		tokens.add("defect.No_defect_available");
		tokens.add("defect.Description");
		tokens.add("defect.Step_To_Reproduce");
		tokens.add("defect.Status");
		tokens.add("defect.Severity");
		tokens.add("defect.Priority");
		tokens.add("defect.Reproducibility");
		tokens.add("defect.Fix_Target_Date");
		tokens.add("defect.Fix_Target_Version");
		tokens.add("defect.Completion_Percentage");
		tokens.add("defect.Fix_Type");
		tokens.add("defect.Fix_Description");
		tokens.add("defect.Fix_Patches");
		tokens.add("defect.Platform_Name");
		tokens.add("defect.Os_Name");
		tokens.add("defect.Reporter");
		tokens.add("defect.Assigned_to");

		tokens.add("defect.priority.High");
		tokens.add("defect.priority.Normal");
		tokens.add("defect.priority.Low");
		tokens.add("defect.severity.Blocking");
		tokens.add("defect.severity.Major");
		tokens.add("defect.severity.Minor");
		tokens.add("defect.severity.Cosmetic");
		tokens.add("defect.severity.Enhancement");
		tokens.add("defect.status.New");
		tokens.add("defect.status.Assigned");
		tokens.add("defect.status.Acknowledged");
		tokens.add("defect.status.Resolved");
		tokens.add("defect.status.Closed");
		tokens.add("defect.reproducibility.Always");
		tokens.add("defect.reproducibility.Random");
		tokens.add("defect.reproducibility.Once");
		tokens.add("defect.correction_type.Resolved");
		tokens.add("defect.correction_type.Unable_to_reproduce");
		tokens.add("defect.correction_type.No_change_required");
		tokens.add("defect.correction_type.Duplicate");

		// Each token makes a full replaceAll pass over the template, in list order; tokens absent
		// from the template leave it unchanged.
		String localizedTemplate = template;
		Enumeration en = tokens.elements();
		while (en.hasMoreElements()) {
			String token = (String) en.nextElement();
			// The translated term is the replacement string of replaceAll, where backslash and
			// dollar signs are special, so it goes through escapeStringforRegex first. For example
			// "#report.Summary#" becomes the translator's term for report.Summary.
			localizedTemplate = localizedTemplate.replaceAll("#" + token + "#", CTextUtils
					.escapeStringforRegex(AppContext.translator.getTerm(token)));
		}

		return localizedTemplate;
	}

	@Override
	public String map(String processedString) {
		// Lets ReportExporter, which receives this panel in onSubmit, localize text through the
		// same token list.
		return localizeTemplate(processedString);
	}

	@Override
	public void onDeactivate() {
		CTraceUtils.trace((short) 3, true, "[panel reprt ch]  ", "canceling...");
		// Disposes of the chooser without generating anything.
		ActionHandler.disposeCampaignReportChooser();
	}

	// //////////////////////////////////////////////////////////////////////
	// Business methods
	// //////////////////////////////////////////////////////////////////////

	@Override
	public void onSubmit() {
		CTraceUtils.trace((short) 3, true, "[panel reprt ch]  ", "submitting...");

		String template = form.getItemValue(0);
		String filename = form.getItemValue(2);

		// the chosen template reads "(FORMAT) transform"
		String format = template.substring(1, template.indexOf(")"));
		// For "(HTML) Complete_with_stats", indexOf(")") is 5, so the format is "HTML" and the
		// transform starts two characters later, after the parenthesis and the space, giving
		// "Complete_with_stats". A choice with no ")" makes substring throw.
		String transform = template.substring(template.indexOf(")") + 2, template.length());

		int myId = ((TreeNodeData) source.getModel().getUserObject()).getId();

		// An empty name is refused before the glass pane is shown, so nothing needs to be hidden
		// on this path.
		if (filename.length() == 0) {
			CUtils.showErrorMessage(corePanel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Empty_name"),
					AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}

		// hide owner panel until transfo finishes
		String extension = "";

		// The glass pane covers the root pane with a wait cursor while the export runs; every path
		// after this point must hide it again.
		glassPane = corePanel.getRootPane().getGlassPane();
		glassPane.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new OwnerMouseListener(this));

		glassPane.setVisible(true);

		// Builds the session XML for the chosen id; the result is passed to the exporter as its
		// input.
		String groupName = ServiceRegistry.getGroupDao().buildCampaignSessionXml(myId+"");

		//		///////////////////////////////////////////////////////////////////
		//		// 1) generate report
		//		///////////////////////////////////////////////////////////////////
		Object params = null;

		// Space-separated name="value" pairs that carry application settings into the export; the
		// last pair has no trailing space.
		String specialsStr = "" 
			+ "bugTrackingType=" +  "\"" + AppContext.bugTrackingType + "\" "
			+ "requirementTrackingType=" +  "\"" + AppContext.requirementTrackingType + "\" "
			+ "graphInReportsEnabled=" +  "\"" + (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null) + "\" "
			+ "specificationInLifecycle=" +  "\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" " 
			+ "codebase=" +  "\"" + AppContext.codebase + "\"";

		// An empty extension is passed, and the produced file's path is rebuilt below from the
		// returned name plus the format.
		String exportedDocFileName = ReportExporter.buildReportExport(
				this,
				source,
				templatePath,
				"report", // prefix
				groupName,
				transform, // xsl transform
				format, // output format
				filename, // output filename
				extension, // no extension
				specialsStr);

		// On failure only the glass pane is hidden; the chooser stays open so the user can try
		// again.
		if (exportedDocFileName == null) {
			glassPane.setVisible(false);
			return;
		}

		// The format string itself is used as the extension, so format HTML and name out give
		// out.HTML.
		java.io.File file = new java.io.File(exportedDocFileName + "." + format);

		//		///////////////////////////////////////////////////////////////////
		//		// 2) view report
		//		///////////////////////////////////////////////////////////////////    	    

		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "report generation finished");

		if (file != null)
			CUtils.openBrowser(file.toURI());

		//		///////////////////////////////////////////////////////////////////
		//		// 3) hide progress glass
		//		///////////////////////////////////////////////////////////////////    	    

		glassPane.setVisible(false);

		// remove panel
		ActionHandler.disposeCampaignReportChooser();
	}

	// //////////////////////////////////////////////////////////////////////
	// GETTERS
	// //////////////////////////////////////////////////////////////////////

	public ControlBar getButtons() {
		// Null when the constructor returned early because no template directory was found.
		return buttons;
	}

	public boolean isTemplateMissing() {
		return templateMissing;
	}

}
