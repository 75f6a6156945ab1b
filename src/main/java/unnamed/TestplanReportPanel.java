/*
 * Builds a testplan report for the node behind an owner panel and opens it in a browser. The
 * constructor finds the export transform files through ReportExporter; when none match it marks
 * the panel unavailable and builds no form or panel. Otherwise it builds a form for transform
 * choice, ancestor option and file name, and picks a data domain from the owner's type. onSubmit
 * reads the form, fetches XHTML for that domain, passes it with the chosen rule and output type to
 * ReportExporter.buildReportExport, opens the resulting file and closes the chooser. map replaces
 * "#key#" placeholders in report text with translated terms.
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

public class TestplanReportPanel extends BaseNodePanel implements StringMapper {

    /**
     * Taken once at construction and used in the default file name.
     */
    Calendar timestamp = Calendar.getInstance();
    protected ControlBar buttons;
    private final Form form;
    private final BaseNodePanel owner;
    private Component glassPane;
    /**
     * 1 to 4 by owner type, or 0 for other owners; chooses the fetch in onSubmit and is passed to
     * the export as an attribute.
     */
    private short domain;
    /**
     * Filter returned by ReportExporter.chooseExportDirectory, used both to list transform choices
     * and to build the report.
     */
    private final String xsltFilter;
    /**
     * When true the constructor returned early, leaving form, corePanel and buttons unset, so
     * callers must check isUnavailable before showing this panel.
     */
    private boolean unavailable = false;

    public TestplanReportPanel(BaseNodePanel owner) {
        super();
        this.owner = owner;

        // acquire pattern to filter xslt filenames out
        xsltFilter = ReportExporter.chooseExportDirectory("^export|resources|css|images|xsl$",
                "^(testplan.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
        if (xsltFilter == null) {

            // no filter => abort
            this.unavailable = true;
            this.form = null;
            return;
        }

        // get location
        String locationPart1 = "";
        String locationPart2 = "";
        // The owner type supplies the default file name parts. A CategoryViewPanel item "Login"
        // with id 12 gives "testplan_Login_[CT_12]_" plus the timestamp. TabbedItemPanel and other
        // owners give just "testplan_" plus the timestamp.
        if (!(owner instanceof TabbedItemPanel)) {
            if (owner instanceof CategoryViewPanel) {
                locationPart1 = ((CategoryViewPanel) owner).getItemName() + "_";
                locationPart2 = "[CT_" + ((CategoryViewPanel) owner).getItemId() + "]_";
            } else {
                if (owner instanceof ItemPanel) {
                    locationPart1 = ((ItemPanel) owner).getName() + "_";
                    locationPart2 = "[FL_" + ((ItemPanel) owner).getId() + "]_";
                } else {
                    if (owner instanceof CampaignViewPanel) {
                        locationPart1 = ((CampaignViewPanel) owner).getItemName() + "_";
                        locationPart2 = "[C_" + ((CampaignViewPanel) owner).getItemId() + "]_";
                    }
                }
            }
        }

        // build non graphic form dynamicaly
        String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<form>"
                + "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Testplan_type") + "\" "
                + "value=\"(HTML) Complete_with_stats\" readOnly=\"false\">"
                + ReportExporter.listTransformChoices(
                "testplan",
                xsltFilter)
                + "   </formItem>"
                + "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" readOnly=\"" + (owner instanceof ItemPanel ? "false" : "true") + "\"/>"
                + "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Testplan_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("testplan_" + locationPart1 + locationPart2 + CCalendarUtils.calendarToSimpleString(timestamp))) + "\" readOnly=\"false\" mandatory=\"true\"/>"
                + "</form>";

        // set domain
        if (owner instanceof TabbedItemPanel) {
            // The domain follows the owner type and picks the data fetched in onSubmit. Other
            // owners leave 0, which fetches nothing.
            domain = 1;
        } else if (owner instanceof CategoryViewPanel) {
            domain = 2;
        } else if (owner instanceof ItemPanel) {
            domain = 3;
        } else if (owner instanceof CampaignViewPanel) {
            domain = 4;
        }

        // corePanel holds the heading and ad on top, the form in the middle and the button bar
        // below.
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        HeaderLabel header = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report"));
        AdLabel ad = new AdLabel(AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null, AppContext.translator.getTerm("ads.info.graph_in_reports", AppContext.adsParameter));
        JPanel iPanel = new JPanel(new BorderLayout());
        iPanel.add(header.getLabel(), BorderLayout.NORTH);
        iPanel.add(ad.asLabel(), BorderLayout.CENTER);

        // buttons
        buttons = new ControlBar(
                0L + 1L + 2L,
                this);

        // Form items 0, 3 and 2 defined in xmlContent are read back by these ids in onSubmit. The
        // ancestor option is editable only for ItemPanel owners, the only domain that uses it.
        org.w3c.dom.Node lastNode = CXmlDocumentFactory.createXMLDoc(xmlContent).getFirstChild();
        // The form is built from the XML alone, with no parent panel or content.
        this.form = new Form(null, null, lastNode);

        corePanel.add(iPanel, BorderLayout.NORTH);
        corePanel.add(this.form.getMainPanel(), BorderLayout.CENTER);

        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public String map(String input) {
        // Holds 30 report term keys; each "#key#" in the input is replaced by the translator's
        // term for that key, so "#testplan.Author#" becomes the translated author label.
        Vector terms = new Vector();
        terms.add("testplan.Complete_Testplan");
        terms.add("testplan.Campaign_Testplan");
        terms.add("testplan.Category_Testplan");
        terms.add("testplan.Folder_Testplan");
        terms.add("testplan.Metrics");
        terms.add("testplan.Summary");
        terms.add("testplan.Details");
        terms.add("testplan.Category");
        terms.add("testplan.Folder");
        terms.add("testplan.Nb_tests");
        terms.add("testplan.Nb_testcases");
        terms.add("testplan.Not_implemented");
        terms.add("testplan.Implemented");
        terms.add("testplan.Completion");
        terms.add("testplan.Author");
        terms.add("testplan.Developer");
        terms.add("testplan.Description");
        terms.add("testplan.Prerequisites");
        terms.add("testplan.Requirements");
        terms.add("testplan.Specifications");
        terms.add("testplan.Ref");
        terms.add("testplan.Step");
        terms.add("testplan.Parameters");
        terms.add("testplan.ExpectedResult");
        terms.add("testplan.Tests");
        terms.add("testplan.Testcases");
        terms.add("testplan.No_tests_available");
        terms.add("testplan.Dependencies");
        terms.add("testplan.To_be_defined");
        terms.add("testplan.Abbreviations");

        String output = input;

        String key = "";
        for (Enumeration e = (terms.elements()); e.hasMoreElements();) {
            key = (String) e.nextElement();
            // Placeholders without a matching key pass through unchanged, and a key absent from
            // the input leaves the text as it is.
            output = output.replaceAll(
                    "#" + key + "#",
                    CTextUtils.escapeStringforRegex(
                    AppContext.translator.getTerm(key)));
        }
        return output;
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");
        // Cancel closes the chooser without building anything.
        ActionHandler.disposeTestplanChooser();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

        String transformRule = this.form.getItemValue(0);
        String fileName = this.form.getItemValue(2);
        String includeAncestors = this.form.getItemValue(3);
        // The choice must hold ")": "(HTML) Complete_with_stats" gives type "HTML" from between
        // the brackets and rule "Complete_with_stats" from two characters past ")".
        String type = transformRule.substring(1, transformRule.indexOf(")"));
        String rule = transformRule.substring(transformRule.indexOf(")") + 2, transformRule.length());

        // get node/caller info
        TreeNodeData data = (TreeNodeData) owner.getModel().getUserObject();
        // The owner's tree node supplies the id and name used by the domain fetches.
        int nodeId = data.getId();
        String nodeName = data.getName();

        // perform input validation
        if (fileName.length() == 0) {
            // An empty file name stops before the busy cursor is shown or any data is fetched.
            CUtils.showErrorMessage(this.corePanel,
                    AppContext.translator.getTerm("error.title.Invalid_name"),
                    AppContext.translator.getTerm("error.content.Empty_name"),
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"),
                    0);
            return;
        }

        String xhtml = "";
        // display busy presentation
        glassPane = this.corePanel.getRootPane().getGlassPane();
        // The glass pane covers the window with a wait cursor and a ClickHandler while the report
        // builds, and is hidden on both the failure and success paths.
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new ClickHandler(this));
        glassPane.setVisible(true);

        switch (domain) {
            case 1:
                xhtml = ServiceRegistry.getCountryDao().fetchAll();
                break;
            case 2:
                xhtml = ServiceRegistry.getCountryDao().fetchByFolder("" + nodeId);
                break;
            case 3:
                xhtml = ServiceRegistry.getCountryDao().fetchCategoryTree("" + nodeId);
                // include ancestor nodes if requested
                if (includeAncestors.equals("1")) {
                    // Ancestors are added only in domain 3 and only when item 3 reads "1"; folder
                    // trees go before the fetched XHTML and parent rows after it.
                    StringBuffer folderTrees = new StringBuffer();
                    StringBuffer parentRows = new StringBuffer();

                    // The first map joins each folder to rows whose folder_id_2 is its id, and the
                    // second maps each folder_id to its folder_id_2; buildAncestorNodes fills both
                    // buffers from them for nodeId.
                    HashMap folders = ServiceRegistry.getSessionManager().executeMapQuery((short) 1001,
                            "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");
                    HashMap parentFolders = ServiceRegistry.getSessionManager().executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");
                    ServiceRegistry.getUserDao().buildAncestorNodes(folders, parentFolders, folderTrees, parentRows, nodeId, 5);
                    StringBuffer temp = new StringBuffer();
                    temp.append(folderTrees).append(xhtml).append(parentRows);
                    xhtml = temp.toString();
                }
                break;
            case 4:
                xhtml = ServiceRegistry.getCountryDao().fetchByFolderAndName("" + nodeId, nodeName);
                break;
            default:
                break;
        }
        Object opSrcParam = null;

        // The owner is cast to OptionSource, so every owner must implement it; the last argument
        // passes domain, tracking types, graph license, lifecycle setting and codebase as
        // attribute text to the export.
        String destFileName = ReportExporter.buildReportExport(
                this,
                (OptionSource) this.owner,
                xsltFilter,
                "testplan",
                xhtml,
                rule,
                type,
                fileName,
                "",
                "domain=\"" + domain + "\" "
                + "bugTrackingType=\"" + AppContext.bugTrackingType + "\" "
                + "requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" "
                + "graphInReportsEnabled=\"" + (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null) + "\" "
                + "specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" "
                + "codebase=\"" + AppContext.codebase + "\"");

        // A null name ends the build with the chooser left open, so the user can change settings
        // and try again.
        if (destFileName == null) {
            // build failed
            glassPane.setVisible(false);
            return;
        }

        // The opened file is the returned name plus "." and the chosen type, for example
        // "report.HTML".
        File destFile = new File(destFileName + "." + type);
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");

        // open in browser
        if (destFile != null) {
            CUtils.openBrowser(destFile.toURI());
        }
        // undisplay busy presentation
        glassPane.setVisible(false);

        // The chooser is closed only after a report was built and opened.
        ActionHandler.disposeTestplanChooser();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public boolean isUnavailable() {
        return unavailable;
    }
}
