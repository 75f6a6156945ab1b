/*
 * Offers a chooser for exporting a SUT report and produces the file. The constructor asks
 * ReportExporter for an export pattern; a null pattern marks the panel unsupported and stops
 * construction. Otherwise the constructor builds an XML-described form with the report choice, an
 * ancestor flag and a suggested file name, and sets reportType from the class of the launching
 * panel. onSubmit reads the form, fetches report XML from the user count DAO according to
 * reportType, optionally wraps folder XML with ancestor data, and passes it to
 * ReportExporter.buildReportExport. It then opens the resulting file in the browser. map replaces
 * #key# placeholders with translated terms, and this panel is handed to the exporter.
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
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SutReportPanel extends BaseNodePanel implements StringMapper {

	/**
	 * Captured once at construction; its time stamps the suggested file name.
	 */
	Calendar          calendar = Calendar.getInstance();
    /**
     * Created with flags 3; getButtonBar exposes it, and it stays null when the panel is
     * unsupported.
     */
    protected ControlBar buttonBar;
	private final Form reportForm;
	
	/**
	 * The panel the report was started from; its class picks reportType and the file-name parts,
	 * and its model's id feeds the DAO calls.
	 */
	private final BaseNodePanel node;
	
	/**
	 * The root pane's glass pane, fetched at submit and shown to block clicks while the export
	 * runs.
	 */
	private Component         glassPane;
	
	// 1 = sut report from tabbed pane
	// 2 = sut report from company panel
	// 3 = sut report from folder panel
	// 4 = sut report from sut panel
	private short            reportType;
	
	private final String excludePattern;
	
	/**
	 * Read through isUnsupported.
	 */
	private boolean unsupported = false;
	
	public SutReportPanel(BaseNodePanel node) {
	this.node = node;

	// A null result marks the panel unsupported and leaves reportForm null. Callers must check
	// isUnsupported() before showing the panel, because onSubmit would fail on the null form. The
	// returned value is then passed to listTransformChoices and buildReportExport.
	excludePattern = ReportExporter.chooseExportDirectory("^export|resources|css|images|xsl$", "^(sut.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
	// reportForm is final, so it must be assigned on this path too. The early return also leaves
	// reportType at 0 and corePanel and buttonBar unset.
	if (excludePattern == null) {
		unsupported = true;
		reportForm = null;
		return;
		}
	
	// prepare suggested file name
	String tmpstr1 = "";
	// Both parts stay empty for a TabbedItemPanel or an unknown type. For an ItemPanel named Alpha
	// with id 7, they become "Alpha_" and "[FL_7]_", giving "sut_Alpha_[FL_7]_" followed by the
	// date string, before the file-name and attribute escaping.
	String tmpstr2 = "";
	
	// A TabbedItemPanel gets no name parts even if it would also match one of the later types.
	if (!(node instanceof TabbedItemPanel)) {
		if (node instanceof CompanyDetailsPanel) {
			tmpstr1 = ((CompanyDetailsPanel)node).getItemName() + "_";
			tmpstr2 = "[CM_" + ((CompanyDetailsPanel)node).getItemId() + "]_";
			}
		else if (node instanceof ItemPanel) {
			tmpstr1 = ((ItemPanel)node).getName() + "_";
			tmpstr2 = "[FL_" + ((ItemPanel)node).getId() + "]_";
			}
		else if (node instanceof SutViewPanel) {
			// Only the SUT view adds a second part, the item type, to the name.
			tmpstr1 = ((SutViewPanel)node).getItemName() + "_" + ((SutViewPanel)node).getItemType() + "_";
			tmpstr2 = "[SU_" + ((SutViewPanel)node).getItemId() + "]_";
			}
		}
	
	// Item ids 0, 2 and 3 are read back by getItemValue in onSubmit, so they must stay in step.
	// The ancestor checkbox is editable only for folder panels, the only report type that uses it.
	String formDescr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + 
			"<form>" + 
			"   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Sut_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">" +
			ReportExporter.listTransformChoices("sut", excludePattern) +
			"   </formItem>" +
			"   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" readOnly=\"" + ((node instanceof ItemPanel)?"false":"true") + "\"/>" +
			"   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Sut_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("sut_" + tmpstr1 + tmpstr2 + CCalendarUtils.calendarToSimpleString(calendar))) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
			"</form>";
	
	// TabbedItemPanel is tested first, as in the file-name branch above. A node matching none of
	// these types leaves reportType at 0, and onSubmit then exports empty XML.
	if (node instanceof TabbedItemPanel)
		reportType = 1;
	else if (node instanceof CompanyDetailsPanel)
		reportType = 2;
	else if (node instanceof ItemPanel)
		reportType = 3;
	else if (node instanceof SutViewPanel)
		reportType = 4;
	
	// 0 + 1 + 2 = 3, so bits 1 and 2 are set, the same flag word as other edit panels pass to
	// ControlBar.
	long controlsFlag = 0L + 1L + 2L;
		
	corePanel = new JPanel();
	corePanel.setLayout(new BorderLayout());
	corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

	HeaderLabel headerLabel = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report"));
	// The first argument is true when the enabled-licence map has no "GRAPH_IN_REPORTS" entry.
	AdLabel graphKey = new AdLabel(AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null, 
			AppContext.translator.getTerm("ads.info.graph_in_reports", 
					AppContext.adsParameter));
	JPanel headerPanel = new JPanel(new BorderLayout());
	headerPanel.add(headerLabel.getLabel(), BorderLayout.NORTH);
	headerPanel.add(graphKey.asLabel(), BorderLayout.CENTER);

	buttonBar = new ControlBar(controlsFlag, this);

	// The XML declaration is not a DOM node and no whitespace precedes <form>, so the first child
	// is the form element itself.
	Document xmlDoc = CXmlDocumentFactory.createXMLDoc(formDescr);
	Node firstNode = xmlDoc.getFirstChild();
	
	reportForm = new Form(null, null, firstNode);

	corePanel.add(headerPanel, BorderLayout.NORTH);
	corePanel.add(reportForm.getMainPanel(), BorderLayout.CENTER);
	corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public String map(String s) {
	
	// The 149 keys are rebuilt on every call; their order is the order in which substitutions are
	// applied.
	Vector v = new Vector();
	
	v.add("sut.Complete_Sut");
	v.add("sut.Company_Sut");
	v.add("sut.Folder_Sut");
	v.add("sut.Sut_Sut");
	v.add("sut.Metrics");
	v.add("sut.Summary");
	v.add("sut.Details");
	v.add("sut.Traceability_Matrix");
	v.add("sut.Company");
	v.add("sut.Folder");
	v.add("sut.Suts");
	v.add("sut.Nb_suts");
	v.add("sut.Nb_requirements");
	v.add("sut.Nb_specifications");
	v.add("sut.Nb_tests");
	v.add("sut.Nb_defects_found");
	v.add("sut.Nb_defects_fixed");
	v.add("sut.Nb_campaign_sessions");
	v.add("sut.No_sut_available");
	v.add("sut.Type");
	v.add("sut.Requirements");
	v.add("sut.Specifications");
	v.add("sut.Tests");
	v.add("sut.Defects");
	v.add("sut.Bugs_Found");
	v.add("sut.Bugs_Fixed");
	v.add("sut.Campaign_Sessions");
	v.add("sut.To_be_defined");
	v.add("sut.Abbreviations");
	v.add("requirement.Type");
	v.add("requirement.Priority");
	v.add("requirement.Status");
	v.add("requirement.Description");
	v.add("requirement.globaltype.Functional");
	v.add("requirement.External_id");
	v.add("requirement.Link");
	v.add("requirement.type.Reliability_Maturity");
	v.add("requirement.type.Reliability_FaultTolerance");
	v.add("requirement.type.Reliability_Recoverability");
	v.add("requirement.type.Reliability_Availability");
	v.add("requirement.type.Reliability_Degradability");
	v.add("requirement.type.Reliability_Accuracy");
	v.add("requirement.type.Reliability_Security");
	v.add("requirement.type.Usability_Accessibility");
	v.add("requirement.type.Usability_Understandability");
	v.add("requirement.type.Usability_Learnability");
	v.add("requirement.type.Usability_Operability");
	v.add("requirement.type.Usability_Explicitness");
	v.add("requirement.type.Usability_Customizability");
	v.add("requirement.type.Usability_Attractivity");
	v.add("requirement.type.Usability_Clarity");
	v.add("requirement.type.Usability_Helpfulness");
	v.add("requirement.type.Usability_Userfriendlyness");
	v.add("requirement.type.Efficiency_Time");
	v.add("requirement.type.Efficiency_Resources");
	v.add("requirement.type.Documentation");
	v.add("requirement.type.Maintainability_Analyzability");
	v.add("requirement.type.Maintainability_Extensibility");
	v.add("requirement.type.Maintainability_Stability");
	v.add("requirement.type.Maintainability_Testability");
	v.add("requirement.type.Maintainability_Manageability");
	v.add("requirement.type.Maintainability_Reusability");
	v.add("requirement.type.Maintainability_Supportability");
	v.add("requirement.type.Maintainability_Traceability");
	v.add("requirement.type.Portability_Compatibility");
	v.add("requirement.type.Portability_Adaptability");
	v.add("requirement.type.Portability_Installability");
	v.add("requirement.type.Portability_Conformance");
	v.add("requirement.type.Portability_Replaceability");
	v.add("requirement.type.Portability_Safety");
	v.add("requirement.type.Portability_Size");
	v.add("requirement.type.Organisation_Delivery");
	v.add("requirement.type.Organisation_Implementation");
	v.add("requirement.type.Organisation_Compliance");
	v.add("requirement.type.External_Interoperability");
	v.add("requirement.type.External_Legislative_Safety");
	v.add("requirement.type.External_Legislative_Privacy");
	v.add("requirement.type.External_Legislative_Licensing");
	v.add("requirement.type.External_Ethical");
	v.add("requirement.priority.High");
	v.add("requirement.priority.Normal");
	v.add("requirement.priority.Low");
	v.add("requirement.status.New");
	v.add("requirement.status.Acknowledged");
	v.add("requirement.status.Approved");
	v.add("specification.IsFormal");
	v.add("specification.Priority");
	v.add("specification.Status");
	v.add("specification.Description");
	v.add("specification.Tests");
	v.add("specification.priority.High");
	v.add("specification.priority.Normal");
	v.add("specification.priority.Low");
	v.add("specification.status.New");
	v.add("specification.status.Acknowledged");
	v.add("specification.status.Approved");
	v.add("testplan.Author");
	v.add("testplan.Developer");
	v.add("testplan.Description");
	v.add("testplan.Prerequisites");
	v.add("testplan.Requirements");
	v.add("testplan.Specifications");
	v.add("testplan.Ref");
	v.add("testplan.Step");
	v.add("testplan.Parameters");
	v.add("testplan.ExpectedResult");
	v.add("defect.Description");
	v.add("defect.Step_To_Reproduce");
	v.add("defect.Status");
	v.add("defect.Severity");
	v.add("defect.Priority");
	v.add("defect.Reproducibility");
	v.add("defect.Fix_Target_Date");
	v.add("defect.Fix_Target_Version");
	v.add("defect.Completion_Percentage");
	v.add("defect.Fix_Type");
	v.add("defect.Fix_Description");
	v.add("defect.Fix_Patches");
	v.add("defect.Platform_Name");
	v.add("defect.Os_Name");
	v.add("defect.Reporter");
	v.add("defect.Assigned_to");
	v.add("defect.Found_in");
	v.add("defect.Fixed_in");
	v.add("defect.priority.High");
	v.add("defect.priority.Normal");
	v.add("defect.priority.Low");
	v.add("defect.severity.Blocking");
	v.add("defect.severity.Major");
	v.add("defect.severity.Minor");
	v.add("defect.severity.Cosmetic");
	v.add("defect.severity.Enhancement");
	v.add("defect.status.New");
	v.add("defect.status.Assigned");
	v.add("defect.status.Acknowledged");
	v.add("defect.status.Resolved");
	v.add("defect.status.Closed");
	v.add("defect.reproducibility.Always");
	v.add("defect.reproducibility.Random");
	v.add("defect.reproducibility.Once");
	v.add("defect.correction_type.Resolved");
	v.add("defect.correction_type.Unable_to_reproduce");
	v.add("defect.correction_type.No_change_required");
	v.add("defect.correction_type.Duplicate");
	v.add("defect.External_id");
	v.add("defect.Link");
	v.add("report.Start_date");
	v.add("report.Stop_date");
	v.add("report.Defects");
	
	String result = s;
	Enumeration e = v.elements();
	while(e.hasMoreElements()) {
		String term = (String)e.nextElement();
		// The translation goes through escapeStringforRegex because replaceAll treats $ and \ in
		// its replacement specially. For example, "#sut.Type#" is replaced by getTerm("sut.Type")
		// with those characters escaped.
		result = result.replaceAll("#" + term + "#", CTextUtils.escapeStringforRegex(AppContext.translator.getTerm(term)));
		}
	
	// Text without placeholders comes back unchanged.
	return result;
	}

	@Override
	public void onDeactivate() {

	CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");
	ActionHandler.disposeSutReportChooser();
	}

	@Override
	public void onSubmit() {

	CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

	// Items 0, 2 and 3 are the type choice, the file name and the ancestor flag, matching the ids
	// in the constructor's form.
	String s = reportForm.getItemValue(0);   // typ
	String s2 = reportForm.getItemValue(2);  // filename
	String s3 = reportForm.getItemValue(3);  // include ancestor nodes
	// Choice values must look like "(EXT) name". For "(HTML) Complete_with_stats", indexOf(")") is
	// 5, giving templateUrl "HTML" and, from index 7, xsltFilename "Complete_with_stats".
	String templateUrl = s.substring(1, s.indexOf(")"));          // transformation type
	String xsltFilename = s.substring(s.indexOf(")") + 2, s.length()); // xsl 
	int nodeId = ((TreeNodeData)node.getModel().getUserObject()).getId();

	// The name check runs only after the choice is parsed and before any input is blocked.
	if (s2.length() == 0) {
		CUtils.showErrorMessage(
				corePanel, 
				AppContext.translator.getTerm("error.title.Invalid_name"), 
				AppContext.translator.getTerm("error.content.Empty_name"), 
				AppContext.translator.getTerm("error.resolution.Set_valid_name"), 
				0);
		return;
		}

	String xmlContent = "";

	// block input while the report is generated
	glassPane = corePanel.getRootPane().getGlassPane();
	glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	ClickAdapter clickAdapter = new ClickAdapter(this);
	glassPane.addMouseListener(clickAdapter);
	glassPane.setVisible(true);

	// A reportType of 0 matches no case, so xmlContent stays "".
	switch (reportType) {
		case 1:
		xmlContent = ServiceRegistry.getUserCountDao().getAllSutsXml();
		break;
		case 2:
		xmlContent = ServiceRegistry.getUserCountDao().getCompanySutsXml("" + nodeId);
		break;
		case 3:
		xmlContent = ServiceRegistry.getUserCountDao().getFolderSutsXml("" + nodeId);

		// Only the string "1" counts as checked.
		if (s3.equals("1")) {
			StringBuffer sb_name = new StringBuffer();
			StringBuffer sb_id = new StringBuffer();

			// retrieve full tree
			HashMap folder_row = ServiceRegistry.getSessionManager().executeMapQuery((short) 1001, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
			HashMap folder_row2002 = ServiceRegistry.getSessionManager().executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
			ServiceRegistry.getUserDao().buildAncestorNodes(folder_row, folder_row2002, sb_name, sb_id, 
					nodeId, 2);
			
			StringBuffer sb2 = new StringBuffer();	   
			// sb_name goes before the folder XML and sb_id after it.
			sb2.append(sb_name).append(xmlContent).append(sb_id);
			xmlContent = sb2.toString();
			}
		break;
		case 4:
		xmlContent = ServiceRegistry.getUserCountDao().getSutXml("" + nodeId);
		break;
		}

	String filename = null;

	// prepare variables to be passed to handler
	String extraparams = 
		"domain=\"" + reportType + "\" " +
		"bugTrackingType=\"" + AppContext.bugTrackingType + "\" " +
		"requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" " +
		"specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" " +
		"codebase=\"" + AppContext.codebase + "\"";
	
	// A null result keeps the chooser open with input unblocked, so the user can try again.
	filename = ReportExporter.buildReportExport(
			this, 
			null, 
			excludePattern, 
			"sut", 
			xmlContent, 
			xsltFilename, 
			templateUrl,
			s2, 
			"",
			extraparams);

	if (filename == null) {
		glassPane.removeMouseListener(clickAdapter);
		glassPane.setVisible(false);
		return;
	}

	// The file name is the returned base plus "." and the extension taken from the choice, e.g.
	// ".HTML".
	File fileToBeOpened = new File(filename + "." + templateUrl);

	// pop-up the outputted file
	CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");

	if (fileToBeOpened != null)
		CUtils.openBrowser(fileToBeOpened.toURI());

	// On success the glass pane is released before the chooser is disposed.
	glassPane.removeMouseListener(clickAdapter);
	glassPane.setVisible(false);
	
	ActionHandler.disposeSutReportChooser();
	}

	public ControlBar getButtonBar() {
	return buttonBar;
	}

	/**
	 * Callers must check this before showing the panel.
	 */
	public boolean isUnsupported() {
		return unsupported;
	}
	   }
