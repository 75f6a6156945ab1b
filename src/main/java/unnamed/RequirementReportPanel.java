/*
 * Builds a chooser for requirement reports. The constructor looks up the export resources. If it
 * finds them, it builds a form with three items (a report choice, an ancestor-nodes flag and a
 * file name), plus a header, an ad label and a control bar. onSubmit reads the form back and
 * builds a rights filter that depends on the owner's kind, held in domain. It then runs the export
 * through ReportExporter and opens the generated file in the browser, with the glass pane blocking
 * input meanwhile. map supplies translated terms for report placeholders. Cancelling, or a
 * finished export, closes the chooser through ActionHandler.disposeRequirementReportChooser.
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
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class RequirementReportPanel extends BaseNodePanel implements StringMapper
{
	/**
	 * Captured once at construction; its time stamps the default report file name.
	 */
	Calendar calendar;

	protected ControlBar buttonBar = null;

	/**
	 * Null when the panel is disabled; otherwise it holds items 0, 2 and 3, which onSubmit reads.
	 */
	private final Form formPanel;
	private final BaseNodePanel owner;
	/**
	 * Fetched again from the root pane on each submit; null until the first submit.
	 */
	private Component glassPane = null;
	/**
	 * 1 for a TabbedItemPanel owner, 3 for any other ItemPanel, 0 otherwise. It selects the rights
	 * filter in onSubmit and is also sent inside msg.
	 */
	private short domain;
	/**
	 * Result of the export-directory lookup. It is passed again to listTransformChoices and to
	 * buildReportExport, and null disables the panel.
	 */
	private final String filterPatterns;
	private boolean disabled = false;

	public RequirementReportPanel(final BaseNodePanel owner)
	{
		calendar = Calendar.getInstance();

		this.owner = owner;
		filterPatterns = ReportExporter.chooseExportDirectory("^export|resources|css|images|xsl$", "^(requirement.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
		// Without export resources the constructor stops here: disabled is set, formPanel stays
		// null and corePanel is not built, so callers should check isDisabled before showing or
		// submitting the panel.
		if ((filterPatterns == null))
		{
			disabled = true;
			formPanel = null;
			return;
		}
		String libName = "";
		String libId = "";
		// Only a plain ItemPanel owner puts its name and id into the default file name. For
		// example, name Lib and id 7 give requirement_Lib_[FL_7]_ followed by the calendar string;
		// every other owner gets requirement_ plus that string.
		if ((!(owner instanceof TabbedItemPanel)) && (owner instanceof ItemPanel))
		{
			libName = ((ItemPanel) owner).getName() + "_";
			final int id = ((ItemPanel) owner).getId();
			libId = "[FL_" + id + "]_";
		}
		// Item ids 0, 2 and 3 are the keys onSubmit reads back. Choice values keep the "(FORMAT)
		// name" shape that onSubmit splits. The file name is escaped for the file system and then
		// for the XML attribute.
		final String formItemString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>   " + "<formItem type=\"string_choice\" id=\"" + 0 + "\" name=\"" + AppContext.translator.getTerm("label.Requirement_type") + "\" value=\"(HTML) Complete_with_stats\" " + "readOnly=\"false\">" + ReportExporter.listTransformChoices("requirement", filterPatterns)
				+ "   </formItem>" + "   <formItem type=\"boolean\"       id=\"" + 3 + "\" name=\"" + AppContext.translator.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" " + "readOnly=\"" + (owner instanceof ItemPanel ? "false" : "true") + "\"/>"
				+ "   <formItem type=\"string\"        id=\"" + 2 + "\" name=\"" + AppContext.translator.getTerm("label.Requirement_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("requirement_" + libName + libId + CCalendarUtils.calendarToSimpleString(calendar))) + "\" "
				+ "readOnly=\"false\" mandatory=\"true\"/>" + "</form>";

		// Any other owner leaves domain at 0, so onSubmit adds no rights filter.
		if (owner instanceof TabbedItemPanel)
		{
			domain = 1;
		}
		else if (owner instanceof ItemPanel)
		{
			domain = 3;
		}

		// Header and ad label go on top, the form in the centre and the buttons at the bottom.
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		HeaderLabel headerLabel;
		headerLabel = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report"));
		// The ad label is shown when the GRAPH_IN_REPORTS feature is absent; msg in onSubmit
		// reports the opposite flag.
		final AdLabel ad = new AdLabel(AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null, AppContext.translator.getTerm("ads.info.graph_in_reports", AppContext.adsParameter));
		final JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(headerLabel.getLabel(), BorderLayout.NORTH);
		labelPanel.add(ad.asLabel(), BorderLayout.CENTER);

		buttonBar = new ControlBar(0L + 1L + 2L, this);

		// The form markup is parsed and its first child, the form element, is handed to Form.
		final Node node = CXmlDocumentFactory.createXMLDoc(formItemString).getFirstChild();

		formPanel = new Form(null, null, node);

		corePanel.add(labelPanel, BorderLayout.NORTH);
		corePanel.add(formPanel.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	// Replaces each #key# placeholder with its translated term.
	@Override
	public String map(String string)
	{
		// The key list is rebuilt on every call. Keys are replaced one after another in this
		// order, and any #...# text whose key is not in the list is left unchanged. For example,
		// "Count: #requirement.Nb_requirements#" becomes "Count: " followed by that key's
		// translated term, which is first passed through escapeStringforRegex because replaceAll
		// reads its replacement specially.
		final Vector requirements = new Vector();
		requirements.add("requirement.Complete_Requirement");
		requirements.add("requirement.Category_Requirement");
		requirements.add("requirement.Folder_Requirement");
		requirements.add("requirement.Metrics");
		requirements.add("requirement.Summary");
		requirements.add("requirement.Details");
		requirements.add("requirement.Per_type");
		requirements.add("requirement.Per_priority");
		requirements.add("requirement.Per_status");
		requirements.add("requirement.Traceability_Matrix");
		requirements.add("requirement.Category");
		requirements.add("requirement.Folder");
		requirements.add("requirement.Requirements");
		requirements.add("requirement.Nb_requirements");
		requirements.add("requirement.Description");
		requirements.add("requirement.No_requirement_available");
		requirements.add("requirement.Type");
		requirements.add("requirement.Priority");
		requirements.add("requirement.Status");
		requirements.add("requirement.Specifications");
		requirements.add("requirement.Tests");
		requirements.add("requirement.globaltype.Functional");
		requirements.add("requirement.External_id");
		requirements.add("requirement.Link");
		requirements.add("requirement.type.Reliability_Maturity");
		requirements.add("requirement.type.Reliability_FaultTolerance");
		requirements.add("requirement.type.Reliability_Recoverability");
		requirements.add("requirement.type.Reliability_Availability");
		requirements.add("requirement.type.Reliability_Degradability");
		requirements.add("requirement.type.Reliability_Accuracy");
		requirements.add("requirement.type.Reliability_Security");
		requirements.add("requirement.type.Usability_Accessibility");
		requirements.add("requirement.type.Usability_Understandability");
		requirements.add("requirement.type.Usability_Learnability");
		requirements.add("requirement.type.Usability_Operability");
		requirements.add("requirement.type.Usability_Explicitness");
		requirements.add("requirement.type.Usability_Customizability");
		requirements.add("requirement.type.Usability_Attractivity");
		requirements.add("requirement.type.Usability_Clarity");
		requirements.add("requirement.type.Usability_Helpfulness");
		requirements.add("requirement.type.Usability_Userfriendlyness");
		requirements.add("requirement.type.Efficiency_Time");
		requirements.add("requirement.type.Efficiency_Resources");
		requirements.add("requirement.type.Documentation");
		requirements.add("requirement.type.Maintainability_Analyzability");
		requirements.add("requirement.type.Maintainability_Extensibility");
		requirements.add("requirement.type.Maintainability_Stability");
		requirements.add("requirement.type.Maintainability_Testability");
		requirements.add("requirement.type.Maintainability_Manageability");
		requirements.add("requirement.type.Maintainability_Reusability");
		requirements.add("requirement.type.Maintainability_Supportability");
		requirements.add("requirement.type.Maintainability_Traceability");
		requirements.add("requirement.type.Portability_Compatibility");
		requirements.add("requirement.type.Portability_Adaptability");
		requirements.add("requirement.type.Portability_Installability");
		requirements.add("requirement.type.Portability_Conformance");
		requirements.add("requirement.type.Portability_Replaceability");
		requirements.add("requirement.type.Portability_Safety");
		requirements.add("requirement.type.Portability_Size");
		requirements.add("requirement.type.Organisation_Delivery");
		requirements.add("requirement.type.Organisation_Implementation");
		requirements.add("requirement.type.Organisation_Compliance");
		requirements.add("requirement.type.External_Interoperability");
		requirements.add("requirement.type.External_Legislative_Safety");
		requirements.add("requirement.type.External_Legislative_Privacy");
		requirements.add("requirement.type.External_Legislative_Licensing");
		requirements.add("requirement.type.External_Ethical");
		requirements.add("requirement.priority.High");
		requirements.add("requirement.priority.Normal");
		requirements.add("requirement.priority.Low");
		requirements.add("requirement.status.New");
		requirements.add("requirement.status.Acknowledged");
		requirements.add("requirement.status.Approved");
		requirements.add("requirement.To_be_defined");
		requirements.add("requirement.Abbreviations");

		String result = string;

		for (final Enumeration e = requirements.elements(); e.hasMoreElements();)
		{
			final String key = (String) e.nextElement();
			result = result.replaceAll("#" + key + "#", CTextUtils.escapeStringforRegex(AppContext.translator.getTerm(key)));
		}
		return result;
	}

	@Override
	public void onDeactivate()
	{
		// Cancelling only traces and closes the chooser; no export runs.
		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");
		ActionHandler.disposeRequirementReportChooser();
	}

	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

		// Worked example: in the default choice "(HTML) Complete_with_stats" the close paren is at
		// index 5. outputFormat is therefore HTML (characters 1 to 4), and xslFileName starts two
		// characters past the paren, skipping the space, giving Complete_with_stats. Choices must
		// keep this shape, since a missing paren makes indexOf return -1.
		final String xslName = formPanel.getItemValue(0);
		final String xslFile = formPanel.getItemValue(2);
		final String verbose = formPanel.getItemValue(3);
		final String outputFormat = xslName.substring(1, xslName.indexOf(")"));

		final String xslFileName = xslName.substring(xslName.indexOf(")") + 2, xslName.length());

		// The owner model's user object must be TreeNodeData; its id picks the folder for the node
		// filter in domain 3.
		final int nodeId = ((TreeNodeData) owner.getModel().getUserObject()).getId();

		// An empty file name stops here, before the glass pane is shown, so nothing needs undoing.
		if (xslFile.length() == 0)
		{
			CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		String rightsFilter = "";

		// The glass pane shows a wait cursor and takes mouse events while the export runs. It is
		// hidden after the report has been opened, or when the export returns no file.
		glassPane = corePanel.getRootPane().getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new MouseHandlerAdapter(this));
		glassPane.setVisible(true);

		// Domain 1 takes the general filter and domain 3 a filter for this node; domain 0 keeps
		// the empty string.
		switch (domain)
		{
		case 1:
			rightsFilter = ServiceRegistry.getAccessDao().buildFilter();
			break;
		case 3:
			rightsFilter = ServiceRegistry.getAccessDao().buildFilterForNode("" + nodeId);
			// Ancestor wrapping runs only when item 3 reads exactly "1".
			if (verbose.equals("1"))
			{
				// wrap the node filter with the filters of its ancestor folders
				final StringBuffer leftString = new StringBuffer();
				final StringBuffer rightString = new StringBuffer();
				// Two lookups feed buildAncestorNodes. The first query joins each folder to the
				// folders whose folder_id_2 equals its id, ordered by id and then by child name.
				// The second maps every folder id to its folder_id_2. Whatever buildAncestorNodes
				// appends to leftString and rightString then brackets the node filter as left,
				// node filter, right.
				final HashMap fullMap = ServiceRegistry.getSessionManager().executeMapQuery((short) 1001, "SELECT A.folder_id, " + "A.folder_name, B.folder_id FROM table_folder A LEFT JOIN" + " table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
				final HashMap idMap = ServiceRegistry.getSessionManager().executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
				ServiceRegistry.getUserDao().buildAncestorNodes(fullMap, idMap, leftString, rightString, nodeId, 3);
				final StringBuffer filter = new StringBuffer();
				filter.append(leftString);
				filter.append(rightsFilter);
				filter.append(rightString);
				rightsFilter = filter.toString();
			}
			break;
		default:
			break;
		}

		final Object buildHandler = null;

		// Space-separated name="value" pairs: the domain, both tracking types, whether the
		// GRAPH_IN_REPORTS license is present, the specification setting and the codebase. The
		// string is the last argument of buildReportExport.
		final String msg = "domain=" + "\"" + domain + "\" " + "bugTrackingType=" + "\"" + AppContext.bugTrackingType + "\" " + "requirementTrackingType=" + "\"" + AppContext.requirementTrackingType + "\" " + "graphInReportsEnabled=" + "\"" + (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null) + "\" " + "specificationInLifecycle=" + "\""
				+ AppContext.settings.isSpecificationInLifecycleEnabled() + "\" " + "codebase=" + "\"" + AppContext.codebase + "\"";

		// A null result means no export file was produced: input is unblocked and the chooser
		// stays open.
		final String xmlFile = ReportExporter.buildReportExport(this, (OptionSource) owner, filterPatterns, "requirement", rightsFilter, xslFileName, outputFormat, xslFile, "", msg);
		if (xmlFile == null)
		{
			glassPane.setVisible(false);
			return;
		}

		// The report file is the returned base path with the format appended as extension; for
		// example, base out/req with format HTML gives out/req.HTML.
		final String outputFile = xmlFile + "." + outputFormat;
		final File file = new File(outputFile);

		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");
		if (file != null)
		{
			CUtils.openBrowser(file.toURI());
		}

		// Input is unblocked only after the browser call returns, and only then is the chooser
		// closed.
		glassPane.setVisible(false);
		ActionHandler.disposeRequirementReportChooser();
	}

	public ControlBar getButtonBar()
	{
		return buttonBar;
	}

	/**
	 * True only when the constructor found no export resources.
	 */
	public boolean isDisabled()
	{
		return disabled;
	}
}
