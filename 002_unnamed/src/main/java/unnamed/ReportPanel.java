/*
 * Offers a dialog for exporting a requirements report. If ReportExporter yields no export pattern,
 * the panel stays disabled and builds no UI. Otherwise it shows a form with the report type, a
 * flag for including ancestor nodes and an output filename. submit() splits the chosen "(ext)
 * name" entry, collects folder choices according to domain, and may wrap them in the ancestor
 * folder tree. It then asks ReportExporter to generate the report, passing this panel as the
 * StringConverter whose convert() replaces #key# placeholders with localized terms, and opens the
 * result in a browser.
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

import org.w3c.dom.Node;

public class ReportPanel extends BasePanel2 implements StringConverter {
	/**
	 * Captured when the panel is built, so the default filename carries the time the dialog was
	 * opened.
	 */
	Calendar calendar = Calendar.getInstance();
	
	protected ControlBar buttonBar;
	
	private final FormPanel form;
	
	private final BasePanel2 parent;
	
	private Component glassPane;
	
	/**
	 * Stays 0 when the parent is neither an ObjectDetailsPanel nor a TreeFolderPanel, and then
	 * submit() hits the switch default and passes no folders.
	 */
	private short domain;
	
	private final String exportPattern;
	
	private boolean disabled = false;
	public ReportPanel(BasePanel2 panel2) {
		this.parent = panel2;
		// A null pattern leaves form null and panel unset, and isDisabled() reports this.
		exportPattern = ReportExporter.exportWithDialog("^export|resources|css|images|xsl$", "^(requirement.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
		if (exportPattern == null) {
			disabled = true;
			form = null;
		} else {
			String folderName = "", optionalIdentifier = "";
			// For an ObjectDetailsPanel parent the folder name and identifier stay empty.
			if (parent instanceof ObjectDetailsPanel) {
				
			} else if (parent instanceof TreeFolderPanel) {
				// For example, folder "Specs" with id 12 gives "Specs_" and "[FL_12]_", so the
				// default name starts "requirement_Specs_[FL_12]_" followed by the date string.
				folderName = ((TreeFolderPanel) parent).getFolderName() + '_';
				optionalIdentifier = "[FL_" + ((TreeFolderPanel) parent).getFolderId() + "]_";
			}
			// The items use ids 0, 3 and 2, which submit() reads back by those ids. The default
			// type "(HTML) Complete_with_stats" follows the "(ext) name" format that submit()
			// parses, and the ancestor flag is editable only under a TreeFolderPanel.
			String formXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>"
					+ "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.Requirement_type")
					+ "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">"
					+ ReportExporter.listXslChoices("requirement", exportPattern)
					+ "   </formItem>"
					+ "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.terms.getTerm("label.Include_ancestor_nodes")
					+ "\" value=\"true\" readOnly=\"" + ((parent instanceof TreeFolderPanel) ? "false" : "true") + "\"/>"
					+ "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.terms.getTerm("label.Requirement_filename")
					+ "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("requirement_" + folderName +
					optionalIdentifier + CCalendarUtils.calendarToSimpleString(calendar)))
					+ "\" readOnly=\"false\" mandatory=\"true\"/>"
					+ "</form>";
			// Domain 1 marks an object-details parent and 3 a folder parent, and submit() chooses
			// its folder query by these values.
			if (parent instanceof ObjectDetailsPanel) {
				domain = 1;
			} else if (parent instanceof TreeFolderPanel) {
				domain = 3;
			}
			
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			HeaderLabel headerLabel = new HeaderLabel(AppContext.terms.getTerm("label.Choose_a_report"));
			// The first argument is true only when the GRAPH_IN_REPORTS setting is absent.
			AdLabel adLabel = new AdLabel(AppContext.settings.get("GRAPH_IN_REPORTS") == null, AppContext.terms.getTerm("ads.info.graph_in_reports", AppContext.version));
			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.add(headerLabel.asLabel(), BorderLayout.NORTH);
			headerPanel.add(adLabel.getLabel(), BorderLayout.CENTER);
			buttonBar = new ControlBar(0L + 1L + 2L, this);
			Node formNode = CXmlDocumentFactory.createXMLDoc(formXML).getFirstChild();
			form = new FormPanel(null, null, formNode);
			panel.add(headerPanel, BorderLayout.NORTH);
			panel.add(form.getRootPanel(), BorderLayout.CENTER);
			panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	
	@Override
	public String convert(String xml) {
		
		// The trailing '#' in each placeholder keeps a shorter key such as requirement.Category
		// from matching inside #requirement.Category_Requirement#.
		Vector terms = new Vector();
		terms.add("requirement.Complete_Requirement");
		terms.add("requirement.Category_Requirement");
		terms.add("requirement.Folder_Requirement");
		terms.add("requirement.Metrics");
		terms.add("requirement.Summary");
		terms.add("requirement.Details");
		terms.add("requirement.Per_type");
		terms.add("requirement.Per_priority");
		terms.add("requirement.Per_status");
		terms.add("requirement.Traceability_Matrix");
		terms.add("requirement.Category");
		terms.add("requirement.Folder");
		terms.add("requirement.Requirements");
		terms.add("requirement.Nb_requirements");
		terms.add("requirement.Description");
		terms.add("requirement.No_requirement_available");
		terms.add("requirement.Type");
		terms.add("requirement.Priority");
		terms.add("requirement.Status");
		terms.add("requirement.Specifications");
		terms.add("requirement.Tests");
		terms.add("requirement.globaltype.Functional");
		terms.add("requirement.External_id");
		terms.add("requirement.Link");
		terms.add("requirement.type.Reliability_Maturity");
		terms.add("requirement.type.Reliability_FaultTolerance");
		terms.add("requirement.type.Reliability_Recoverability");
		terms.add("requirement.type.Reliability_Availability");
		terms.add("requirement.type.Reliability_Degradability");
		terms.add("requirement.type.Reliability_Accuracy");
		terms.add("requirement.type.Reliability_Security");
		terms.add("requirement.type.Usability_Accessibility");
		terms.add("requirement.type.Usability_Understandability");
		terms.add("requirement.type.Usability_Learnability");
		terms.add("requirement.type.Usability_Operability");
		terms.add("requirement.type.Usability_Explicitness");
		terms.add("requirement.type.Usability_Customizability");
		terms.add("requirement.type.Usability_Attractivity");
		terms.add("requirement.type.Usability_Clarity");
		terms.add("requirement.type.Usability_Helpfulness");
		terms.add("requirement.type.Usability_Userfriendlyness");
		terms.add("requirement.type.Efficiency_Time");
		terms.add("requirement.type.Efficiency_Resources");
		terms.add("requirement.type.Documentation");
		terms.add("requirement.type.Maintainability_Analyzability");
		terms.add("requirement.type.Maintainability_Extensibility");
		terms.add("requirement.type.Maintainability_Stability");
		terms.add("requirement.type.Maintainability_Testability");
		terms.add("requirement.type.Maintainability_Manageability");
		terms.add("requirement.type.Maintainability_Reusability");
		terms.add("requirement.type.Maintainability_Supportability");
		terms.add("requirement.type.Maintainability_Traceability");
		terms.add("requirement.type.Portability_Compatibility");
		terms.add("requirement.type.Portability_Adaptability");
		terms.add("requirement.type.Portability_Installability");
		terms.add("requirement.type.Portability_Conformance");
		terms.add("requirement.type.Portability_Replaceability");
		terms.add("requirement.type.Portability_Safety");
		terms.add("requirement.type.Portability_Size");
		terms.add("requirement.type.Organisation_Delivery");
		terms.add("requirement.type.Organisation_Implementation");
		terms.add("requirement.type.Organisation_Compliance");
		terms.add("requirement.type.External_Interoperability");
		terms.add("requirement.type.External_Legislative_Safety");
		terms.add("requirement.type.External_Legislative_Privacy");
		terms.add("requirement.type.External_Legislative_Licensing");
		terms.add("requirement.type.External_Ethical");
		terms.add("requirement.priority.High");
		terms.add("requirement.priority.Normal");
		terms.add("requirement.priority.Low");
		terms.add("requirement.status.New");
		terms.add("requirement.status.Acknowledged");
		terms.add("requirement.status.Approved");
		terms.add("requirement.To_be_defined");
		terms.add("requirement.Abbreviations");
		
		String xml_tmp = xml;
		Enumeration e = terms.elements();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			// Each pass works on the result of the one before. The localized term goes through
			// escapeStringforRegex because replaceAll gives backslash and dollar a special meaning
			// in the replacement.
			xml_tmp = xml_tmp.replaceAll("#" + s + "#", CTextUtils.escapeStringforRegex(AppContext.terms.getTerm(s)));
		}
		
		return xml_tmp;
	}
	
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");
		DialogActions.closeDialog();
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");
		String paramIn = form.getItemValue(0);
		String paramOut = form.getItemValue(2);
		String paramPrepend = form.getItemValue(3);
		// For "(HTML) Complete_with_stats", indexOf(")") is 5, so extension is "HTML" and xslName
		// starts two characters later, giving "Complete_with_stats". A choice without ')' makes
		// substring throw.
		String extension = paramIn.substring(1, paramIn.indexOf(")"));
		String xslName = paramIn.substring(paramIn.indexOf(")") + 2, paramIn.length());
		int rootId = ((TestNode) parent.getTreeNode().getUserObject()).getId();
		// An empty filename is rejected before the glass pane is shown, so nothing needs undoing
		// here.
		if (paramOut.length() == 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
			                        AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		String folders = "";
		
		// The glass pane shows a wait cursor and takes mouse events through PanelMouseAdapter
		// while the report is generated.
		glassPane = panel.getRootPane().getGlassPane();
		
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		PanelMouseAdapter glassListener = new PanelMouseAdapter(this);
		glassPane.addMouseListener(glassListener);
		
		glassPane.setVisible(true);
		switch (domain) {
			case 1: {
				folders = ServiceLocator.getLanguageService().listChoices();
				break;
			}
			case 3: {
				// Folder choices are limited to the subtree under rootId.
				folders = ServiceLocator.getLanguageService().listChoices("" + rootId);
				// The ancestor flag is compared with "1", and only then are the ancestor folders
				// added.
				if (paramPrepend.equals("1")) {
					StringBuffer before = new StringBuffer();
					StringBuffer after = new StringBuffer();
					// The self-join pairs each folder with its child folders, ordered by folder id
					// and child name, and the second query maps each folder to its folder_id_2
					// parent.
					HashMap leaves = ServiceLocator.getAuthService().queryMap((short) 1001,
							"SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
					HashMap parents = ServiceLocator.getAuthService().queryMap((short) 1000,
					                                                           "SELECT folder_id, folder_id_2 FROM table_folder");
					ServiceLocator.getDatabaseService().fillFolderTree(leaves, parents, before, after, rootId,
					                                                   3);
					
					// The chosen folders end up nested between the before and after markup that
					// fillFolderTree built for rootId's ancestors.
					StringBuffer tree = new StringBuffer();
					tree.append(before);
					tree.append(folders);
					tree.append(after);
					folders = tree.toString();
				}
				break;
			}
			default: {
				break;
			}
		}
		String document = null;
		String root = "requirement";
		String paramMiddle = "";
		// Builds an attribute-style string, for example domain="3" bugTrackingType="..." ending
		// with codebase="...".
		String paramParam = new StringBuilder().append("domain=\"").append(domain).append("\" ")
				.append("bugTrackingType=\"").append(AppContext.bugTrackingType).append("\" ")
				.append("requirementTrackingType=\"").append(AppContext.requirementTrackingType).append("\" ")
				.append("graphInReportsEnabled=\"").append((AppContext.settings.get("GRAPH_IN_REPORTS") != null))
				.append("\" ")
				.append("specificationInLifecycle=\"").append(AppContext.configuration.isSpecificationInLifecycleEnabled()).append("\" ")
				.append("codebase=\"").append(AppContext.codebase).append("\"")
				.toString();
		document = ReportExporter.generateReport(this, (ItemSource) parent, exportPattern, root, folders, xslName,
		                                         extension, paramOut, paramMiddle, paramParam);
		// On a null document the glass pane is reset in full: listener removed, cursor restored
		// and pane hidden. The dialog stays open.
		if (document == null) {
			glassPane.removeMouseListener(glassListener);
			glassPane.setCursor(Cursor.getDefaultCursor());
			glassPane.setVisible(false);
			return;
		}
		// The returned path has no extension, so the one parsed from the choice is added, for
		// example ".HTML".
		File file = new File(document + "." + extension);
		CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");
		if (file != null) {
			CUtils.openBrowser(file.toURI());
		}
		glassPane.setVisible(false);
		// After a successful export the glass pane is hidden and the dialog is closed.
		DialogActions.closeDialog();
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}
	
	public boolean isDisabled() {
		return disabled;
	}
}
