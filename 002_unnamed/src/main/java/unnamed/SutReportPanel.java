/*
 * Dialog panel that lets the user choose an XSL report layout and a file name, then builds a
 * report for the item shown by its parent panel and opens the result in a browser. The constructor
 * asks ReportExporter for an exclude pattern; if none comes back, it marks itself disabled and
 * builds nothing else. Otherwise it derives a default file name and a report domain from the
 * parent panel's class, describes a three-item form in XML and wraps it in a FormPanel with a
 * control bar. submit reads the form, fetches the report text for that domain from a service and
 * passes it with the chosen stylesheet to ReportExporter.generateReport. convert supplies
 * localized labels for the #key# placeholders.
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

public class SutReportPanel extends BasePanel2 implements StringConverter {

    /**
     * Taken once in the constructor; its time stamps the default file name.
     */
    Calendar calendar;
    protected ControlBar buttons;
    private final FormPanel form;
    private final BasePanel2 parent;
    /**
     * Set on each submit to the root pane's glass pane, which covers the dialog while the report
     * is built.
     */
    private Component glassPane;
    // Report domain, derived from the kind of parent panel
    private short type;
    /**
     * Pattern returned by exportWithDialog. When it is null the panel is disabled; otherwise it
     * filters the stylesheet choices and is passed on to generateReport.
     */
    private final String excludePattern;
    private boolean disabled = false;

    public SutReportPanel(BasePanel2 aep1) {
        calendar = Calendar.getInstance();
        this.parent = aep1;
        // Two regular expressions are handed over, and the return value is the only pattern the
        // rest of the class uses.
        excludePattern = ReportExporter.exportWithDialog(
                "^export|resources|css|images|xsl$",
                "^(sut.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
        if (excludePattern == null) {
            // Nothing to report with: the panel stays empty and is flagged as disabled
            disabled = true;
            // The form stays null and no control bar is built, so submit would fail at its first
            // form read; isDisabled lets callers check this before showing the panel.
            form = null;
            return;
        }

        // string2 is the file-name prefix and string3 a bracketed id tag, and both stay empty for
        // a JumpableSource parent. The instanceof tests run in a fixed order, so a parent that
        // matches several classes takes the first branch here and in the type choice below.
        String string2 = "";
        String string3 = "";
        if (aep1 instanceof JumpableSource) {
            // No prefix and no suffix in the file name
        } else if (aep1 instanceof CompanyPanel) {
            string2 = ((CompanyPanel) aep1).getItemLabel();
            string2 = string2 + "_";
            string3 = "[CM_" + ((CompanyPanel) aep1).getItemId() + "]_";
        } else if (aep1 instanceof TreeFolderPanel) {
            string2 = ((TreeFolderPanel) aep1).getFolderName();
            string2 = string2 + "_";
            string3 = "[FL_" + ((TreeFolderPanel) aep1).getFolderId() + "]_";
        } else if (aep1 instanceof ItemDetailsPanel6) {
            // A code of 12 with reference AB and id 5 gives the prefix "12_AB_" and the tag
            // "[SU_5]_".
            string2 = "" + ((ItemDetailsPanel6) aep1).getCode();
            string2 = string2 + "_";
            string2 = string2 + ((ItemDetailsPanel6) aep1).getReference();
            string2 = string2 + "_";
            string3 = "[SU_" + ((ItemDetailsPanel6) aep1).getId() + "]_";
        }
        // Item 0 is the stylesheet choice, preset to "(HTML) Complete_with_stats", with its
        // options listed from the sut stylesheets that the exclude pattern allows. Item 3 is the
        // ancestor flag, editable only when the parent is a TreeFolderPanel. Item 2 is the
        // mandatory file name, whose value is appended below. submit reads the items by these ids.
        String string = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<form>" +
                "   <formItem" +
                " type=\"string_choice\"" +
                " id=\"0\"" +
                " name=\"" + AppContext.terms.getTerm("label.Sut_type") + "\"" +
                " value=\"" + "(HTML) Complete_with_stats" + "\"" +
                " readOnly=\"false\">" +
                ReportExporter.listXslChoices("sut", excludePattern) +
                "   </formItem>" +
                "   <formItem" +
                " type=\"boolean\"" +
                "       id=\"3\"" +
                " name=\"" + AppContext.terms.getTerm("label.Include_ancestor_nodes") + "\"" +
                " value=\"" + true + "\"" +
                " readOnly=\"" + ((parent instanceof TreeFolderPanel) ? "false" : "true") + "\"" + "/>" +
                "   <formItem" +
                " type=\"string\"" +
                "        id=\"2\"" +
                " name=\"" + AppContext.terms.getTerm("label.Sut_filename") + "\"" +
                " value=\"";
        // The default name is "sut_" + prefix + tag + date. A folder named Docs with id 9 gives
        // "sut_Docs_[FL_9]_" followed by the simple date string, escaped first for a file name and
        // then for use inside the value attribute.
        String string4 = "" + CCalendarUtils.calendarToSimpleString(calendar);
        String string5 = CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("sut_" + string2 + string3 + string4));
        // This closes the value attribute and the form element; the whole string must parse as XML
        // in createXMLDoc below.
        string = string + string5 + "\"" + " readOnly=\"false\" mandatory=\"true\"" + "/>" +
                "</form>";
        // The domain code runs 1 to 4 in the same order as the file-name branches. A parent of
        // none of these classes leaves type at 0, which no case in submit handles, so the report
        // text stays empty.
        if (aep1 instanceof JumpableSource) {
            type = 1;
        } else if (aep1 instanceof CompanyPanel) {
            type = 2;
        } else if (aep1 instanceof TreeFolderPanel) {
            type = 3;
        } else if (aep1 instanceof ItemDetailsPanel6) {
            type = 4;
        }
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        HeaderLabel headerLabel = new HeaderLabel(AppContext.terms.getTerm("label.Choose_a_report"));
        // The label's first argument is true when the GRAPH_IN_REPORTS feature has no entry.
        AdLabel adLabel = new AdLabel(AppContext.features.get("GRAPH_IN_REPORTS") == null, AppContext.terms.getTerm("ads.info.graph_in_reports", AppContext.adsTermArgument));
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(headerLabel.asLabel(), "North");
        jPanel.add(adLabel.getLabel(), "Center");
        this.buttons = new ControlBar(0L + 1L + 2L, this);
        // FormPanel receives only the first child of the parsed document, the form element.
        org.w3c.dom.Document document = CXmlDocumentFactory.createXMLDoc(string);
        Node node = document.getFirstChild();
        form = new FormPanel(null, null, node);
        panel.add(jPanel, "North");
        panel.add(form.getRootPanel(), "Center");
        panel.add(buttons.getButtonPanel(), "South");
    }

    /**
     * Replaces each #key# placeholder in v with the localized term for every key in the list
     * below; placeholders whose key is not listed stay unchanged. For example, "#sut.Type#: x"
     * becomes the term for sut.Type followed by ": x".
     */
    @Override
    public String convert(String v) {
        // The key list is rebuilt on every call and holds the sut, requirement, specification,
        // testplan, defect and report keys.
        Vector localVector = new Vector();
        localVector.add("sut.Complete_Sut");
        localVector.add("sut.Company_Sut");
        localVector.add("sut.Folder_Sut");
        localVector.add("sut.Sut_Sut");
        localVector.add("sut.Metrics");
        localVector.add("sut.Summary");
        localVector.add("sut.Details");
        localVector.add("sut.Traceability_Matrix");
        localVector.add("sut.Company");
        localVector.add("sut.Folder");
        localVector.add("sut.Suts");
        localVector.add("sut.Nb_suts");
        localVector.add("sut.Nb_requirements");
        localVector.add("sut.Nb_specifications");
        localVector.add("sut.Nb_tests");
        localVector.add("sut.Nb_defects_found");
        localVector.add("sut.Nb_defects_fixed");
        localVector.add("sut.Nb_campaign_sessions");
        localVector.add("sut.No_sut_available");
        localVector.add("sut.Type");
        localVector.add("sut.Requirements");
        localVector.add("sut.Specifications");
        localVector.add("sut.Tests");
        localVector.add("sut.Defects");
        localVector.add("sut.Bugs_Found");
        localVector.add("sut.Bugs_Fixed");
        localVector.add("sut.Campaign_Sessions");
        localVector.add("sut.To_be_defined");
        localVector.add("sut.Abbreviations");

        localVector.add("requirement.Type");
        localVector.add("requirement.Priority");
        localVector.add("requirement.Status");
        localVector.add("requirement.Description");
        localVector.add("requirement.globaltype.Functional");
        localVector.add("requirement.External_id");
        localVector.add("requirement.Link");
        localVector.add("requirement.type.Reliability_Maturity");
        localVector.add("requirement.type.Reliability_FaultTolerance");
        localVector.add("requirement.type.Reliability_Recoverability");
        localVector.add("requirement.type.Reliability_Availability");
        localVector.add("requirement.type.Reliability_Degradability");
        localVector.add("requirement.type.Reliability_Accuracy");
        localVector.add("requirement.type.Reliability_Security");
        localVector.add("requirement.type.Usability_Accessibility");
        localVector.add("requirement.type.Usability_Understandability");
        localVector.add("requirement.type.Usability_Learnability");
        localVector.add("requirement.type.Usability_Operability");
        localVector.add("requirement.type.Usability_Explicitness");
        localVector.add("requirement.type.Usability_Customizability");
        localVector.add("requirement.type.Usability_Attractivity");
        localVector.add("requirement.type.Usability_Clarity");
        localVector.add("requirement.type.Usability_Helpfulness");
        localVector.add("requirement.type.Usability_Userfriendlyness");
        localVector.add("requirement.type.Efficiency_Time");
        localVector.add("requirement.type.Efficiency_Resources");
        localVector.add("requirement.type.Documentation");
        localVector.add("requirement.type.Maintainability_Analyzability");
        localVector.add("requirement.type.Maintainability_Extensibility");
        localVector.add("requirement.type.Maintainability_Stability");
        localVector.add("requirement.type.Maintainability_Testability");
        localVector.add("requirement.type.Maintainability_Manageability");
        localVector.add("requirement.type.Maintainability_Reusability");
        localVector.add("requirement.type.Maintainability_Supportability");
        localVector.add("requirement.type.Maintainability_Traceability");
        localVector.add("requirement.type.Portability_Compatibility");
        localVector.add("requirement.type.Portability_Adaptability");
        localVector.add("requirement.type.Portability_Installability");
        localVector.add("requirement.type.Portability_Conformance");
        localVector.add("requirement.type.Portability_Replaceability");
        localVector.add("requirement.type.Portability_Safety");
        localVector.add("requirement.type.Portability_Size");
        localVector.add("requirement.type.Organisation_Delivery");
        localVector.add("requirement.type.Organisation_Implementation");
        localVector.add("requirement.type.Organisation_Compliance");
        localVector.add("requirement.type.External_Interoperability");
        localVector.add("requirement.type.External_Legislative_Safety");
        localVector.add("requirement.type.External_Legislative_Privacy");
        localVector.add("requirement.type.External_Legislative_Licensing");
        localVector.add("requirement.type.External_Ethical");
        localVector.add("requirement.priority.High");
        localVector.add("requirement.priority.Normal");
        localVector.add("requirement.priority.Low");
        localVector.add("requirement.status.New");
        localVector.add("requirement.status.Acknowledged");
        localVector.add("requirement.status.Approved");

        localVector.add("specification.IsFormal");
        localVector.add("specification.Priority");
        localVector.add("specification.Status");
        localVector.add("specification.Description");
        localVector.add("specification.Tests");
        localVector.add("specification.priority.High");
        localVector.add("specification.priority.Normal");
        localVector.add("specification.priority.Low");
        localVector.add("specification.status.New");
        localVector.add("specification.status.Acknowledged");
        localVector.add("specification.status.Approved");

        localVector.add("testplan.Author");
        localVector.add("testplan.Developer");
        localVector.add("testplan.Description");
        localVector.add("testplan.Prerequisites");
        localVector.add("testplan.Requirements");
        localVector.add("testplan.Specifications");
        localVector.add("testplan.Ref");
        localVector.add("testplan.Step");
        localVector.add("testplan.Parameters");
        localVector.add("testplan.ExpectedResult");

        localVector.add("defect.Description");
        localVector.add("defect.Step_To_Reproduce");
        localVector.add("defect.Status");
        localVector.add("defect.Severity");
        localVector.add("defect.Priority");
        localVector.add("defect.Reproducibility");
        localVector.add("defect.Fix_Target_Date");
        localVector.add("defect.Fix_Target_Version");
        localVector.add("defect.Completion_Percentage");
        localVector.add("defect.Fix_Type");
        localVector.add("defect.Fix_Description");
        localVector.add("defect.Fix_Patches");
        localVector.add("defect.Platform_Name");
        localVector.add("defect.Os_Name");
        localVector.add("defect.Reporter");
        localVector.add("defect.Assigned_to");
        localVector.add("defect.Found_in");
        localVector.add("defect.Fixed_in");
        localVector.add("defect.priority.High");
        localVector.add("defect.priority.Normal");
        localVector.add("defect.priority.Low");
        localVector.add("defect.severity.Blocking");
        localVector.add("defect.severity.Major");
        localVector.add("defect.severity.Minor");
        localVector.add("defect.severity.Cosmetic");
        localVector.add("defect.severity.Enhancement");
        localVector.add("defect.status.New");
        localVector.add("defect.status.Assigned");
        localVector.add("defect.status.Acknowledged");
        localVector.add("defect.status.Resolved");
        localVector.add("defect.status.Closed");
        localVector.add("defect.reproducibility.Always");
        localVector.add("defect.reproducibility.Random");
        localVector.add("defect.reproducibility.Once");
        localVector.add("defect.correction_type.Resolved");
        localVector.add("defect.correction_type.Unable_to_reproduce");
        localVector.add("defect.correction_type.No_change_required");
        localVector.add("defect.correction_type.Duplicate");
        localVector.add("defect.External_id");
        localVector.add("defect.Link");

        localVector.add("report.Start_date");
        localVector.add("report.Stop_date");
        localVector.add("report.Defects");

        // Keys are applied in list order, with one replaceAll pass per key over the whole text.
        String string = v;
        Enumeration localEnumeration = localVector.elements();
        while (localEnumeration.hasMoreElements()) {
            String str1 = (String) localEnumeration.nextElement();
            // replaceAll reads $ and backslash in its replacement specially, and the term is
            // passed through escapeStringforRegex before it is used as that replacement.
            string = string.replaceAll("#" + str1 + "#", CTextUtils.escapeStringforRegex(AppContext.terms.getTerm(str1)));
        }
        return string;
    }

    /**
     * Closes the report dialog without reading the form.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ",
                "canceling...");
        DialogActions.closeReportDialog();
    }

    /**
     * Reads the three form items, validates the file name, then covers the dialog with the glass
     * pane while the report is fetched and transformed. The finally block hides the glass pane on
     * every exit from the try: normal completion, the early return when no draft is produced, or
     * an exception.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ",
                "submitting...");
        String option = this.form.getItemValue(0);
        String fileName = this.form.getItemValue(2);
        // The ancestor flag counts as checked only when its value is exactly "1".
        String includeK = this.form.getItemValue(3);
        // The option reads "(EXT) stylesheet"
        String extension = option.substring(1, option.indexOf(")"));
        // "(HTML) Complete_with_stats" gives the extension "HTML" (indices 1 up to the ')' at 5)
        // and the stylesheet "Complete_with_stats" (from index 7, after the ')' and one space). An
        // option without ')' makes indexOf return -1 and substring throw.
        String stylesheet = option.substring(option.indexOf(")") + 2, option.length());
        // The id is read before the file-name check, so the parent must show a tree node holding a
        // TestNode even when the name is rejected.
        int id = ((TestNode) this.parent.getTreeNode().getUserObject()).getId();
        // Only an empty name is rejected. This happens before the glass pane is shown, so nothing
        // needs undoing.
        if (fileName.length() == 0) {
            CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Invalid_name"),
                    AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        String uri = "";

        // The glass pane gets a wait cursor and a mouse listener and is made visible, so mouse
        // input goes to it instead of the dialog during the work below.
        this.glassPane = this.panel.getRootPane().getGlassPane();
        this.glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.glassPane.addMouseListener(new OwnerMouseAdapter(this));
        this.glassPane.setVisible(true);
        try {

        // type was fixed in the constructor. Each case asks a service for the report text and
        // passes the id as a string, except the complete report, which takes no id.
        switch (type) {
            case 1:
                // Complete SUT
                uri = ServiceLocator.getCountryService().getCompleteSutXml();
                break;
            case 2:
                // Company SUT
                uri = ServiceLocator.getCountryService().getCompanySutXml("" + id);
                break;
            case 3:
                // Folder SUT
                uri = ServiceLocator.getCountryService().getFolderSutXml("" + id);
                // When ancestors are requested, the two queries give every folder joined with its
                // children and every folder link. wrapWithAncestors fills sb1 and sb2 from them,
                // and the folder text ends up as sb1 + text + sb2.
                if (includeK.equals("1")) {
                    StringBuffer sb1 = new StringBuffer();
                    StringBuffer sb2 = new StringBuffer();
                    HashMap foldersMap = ServiceLocator.getAuthService().executeQuery
                            ((short) 1001,
                                    "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"
                            );
                    HashMap linksMap = ServiceLocator.getAuthService().executeQuery
                            ((short) 1000,
                                    "SELECT folder_id, folder_id_2 FROM table_folder");
                    ServiceLocator.getDatabaseService().wrapWithAncestors(foldersMap, linksMap,
                            sb1, sb2, id, 2);
                    StringBuffer sb3 = new StringBuffer();
                    sb3.append(sb1).append(uri).append(sb2);
                    uri = sb3.toString();
                }
                break;
            case 4:
                // SUT
                uri = ServiceLocator.getCountryService().getSutXml("" + id);
                break;
        }
        String draft = null;

        // generateReport gets this panel as the StringConverter, the exclude pattern, the report
        // text, stylesheet, extension and file name, plus extra attributes built from the domain
        // code and application settings. For type 3 the first attribute reads domain="3".
        draft = ReportExporter.generateReport(this, draft, excludePattern,
                "sut", uri, stylesheet, extension, fileName, "",
                "domain=\"" + type + "\"" +
                        " bugTrackingType=\"" + AppContext.bugTrackingType + "\"" +
                        " requirementTrackingType=\"" + AppContext.requirementTrackingType + "\"" +
                        " specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\"" +
                        " codebase=\"" + AppContext.codebase + "\"");

        // A null draft means no file was produced: the finally block hides the glass pane and the
        // dialog stays open. Otherwise the file opened is the draft with the extension appended,
        // so "out/sut_x" with "HTML" opens "out/sut_x.HTML".
        if (draft == null) return;
        // Automatically open html file
        File file = new File(draft + "." + extension);
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ",
                "html generation finished");
        if (file != null) CUtils.openBrowser(file.toURI());
        this.glassPane.setVisible(false);
        DialogActions.closeReportDialog();
        } finally {
            this.glassPane.setVisible(false);
        }
    }

    public ControlBar getButtons() {
        return buttons;
    }

    /**
     * True only when the constructor got no exclude pattern; such a panel has no form.
     */
    public boolean isDisabled() {
        return this.disabled;
    }
}
