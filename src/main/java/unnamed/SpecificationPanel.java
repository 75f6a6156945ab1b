/*
 * Dialog panel that lets the user pick a specification report layout and file name, then builds
 * and opens the report. The constructor locates the export templates, builds an XML form from the
 * available transform choices, and sets domain from the parent panel type. onSubmit reads the form
 * and gathers folder XML for that domain, optionally wrapped in ancestor folders. It passes this
 * panel, the parent and that XML to the report exporter and opens the result in a browser.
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

public class SpecificationPanel extends BaseNodePanel implements StringMapper {

    /**
     * Captured when the panel is built; its time stamps the default file name.
     */
    Calendar calendar = Calendar.getInstance();
    protected ControlBar buttons;
    private final Form form;

    private final BaseNodePanel parent;

    /**
     * Kept so onSubmit can hide it on both the failure and the success paths.
     */
    private Component glassPane;
    /**
     * Set to 1 for a TabbedItemPanel parent and to 3 for any other ItemPanel. It selects the data
     * query in onSubmit and is sent as the domain attribute.
     */
    private short domain;
    private final String templateDir;
    /**
     * Set when no export directory is found. form is then null, so callers should check isFailed
     * before showing or submitting the panel.
     */
    private boolean failed = false;

    public SpecificationPanel(final BaseNodePanel parentPanel) {
        String tmpname;

        this.parent = parentPanel;

        if ((templateDir = ReportExporter.chooseExportDirectory(
                "^export|resources|css|images|xsl$",
                "^(specification.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$"
        )) == null) {

            failed = true;
            this.form = null;
            return;
        }

        // TabbedItemPanel is tested first and gets no suffix. An ItemPanel named Core with id 12
        // gives "Core_[FL_12]_", so the default name becomes specification_Core_[FL_12]_ followed
        // by the calendar string.
        tmpname = (parentPanel instanceof TabbedItemPanel) ? "" : (parentPanel instanceof ItemPanel) ? ((ItemPanel) parentPanel).getName() + "_" : "";
        tmpname += (parentPanel instanceof TabbedItemPanel) ? "" : (parentPanel instanceof ItemPanel) ? "[FL_" + ((ItemPanel) parentPanel).getId() + "]_" : "";

        // onSubmit reads the form items by id (0, 2 and 3). The ancestor option can only be edited
        // when the parent is a Folder.
        String str_form = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<form>"
                + "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Specification_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">"
                + ReportExporter.listTransformChoices("specification", templateDir)
                + "   </formItem>"
                + "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" readOnly=\"" + (parentPanel instanceof ItemPanel ? "false" : "true") + "\"/>"
                + "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Specification_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName("specification_" + tmpname + CCalendarUtils.calendarToSimpleString(calendar))) + "\" readOnly=\"false\" mandatory=\"true\"/>"
                + "</form>";

        // Other parent types leave domain at 0, which fetches no data in onSubmit and passes an
        // empty string to the export.
        if (parentPanel instanceof TabbedItemPanel) {
            domain = 1;
        } else if (parentPanel instanceof ItemPanel) {
            domain = 3;
        }

        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        HeaderLabel header = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report"));

        // Begin ad-container
        AdLabel ad = new AdLabel((AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null), AppContext.translator.getTerm("ads.info.graph_in_reports", AppContext.adsParameter));
        // End ad-container

        JPanel topThree = new JPanel(new BorderLayout());
        topThree.add(header.getLabel(), BorderLayout.NORTH);
        topThree.add(ad.asLabel(), BorderLayout.CENTER);

        buttons = new ControlBar(0L + 1L + 2L, this);

        // The document's first child is the form root element, since the XML declaration is not a
        // node.
        Node firstChild = CXmlDocumentFactory.createXMLDoc(str_form).getFirstChild();
        form = new Form(null, null, firstChild);

        corePanel.add(topThree, BorderLayout.NORTH);

        corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * Replaces the #key# token for each listed key with its translated term, one key at a time
     * over the whole text; for example, "#specification.Summary#" becomes the translation of that
     * key. The term is escaped because replaceAll treats $ and backslash in the replacement
     * specially.
     */
    @Override
    public String map(String in) {
        Vector properties = new Vector();

        properties.add("specification.Complete_Specification");
        properties.add("specification.Category_Specification");
        properties.add("specification.Folder_Specification");
        properties.add("specification.Metrics");
        properties.add("specification.Summary");
        properties.add("specification.Details");
        properties.add("specification.Per_type");
        properties.add("specification.Per_priority");
        properties.add("specification.Per_status");
        properties.add("specification.Traceability_Matrix");
        properties.add("specification.Category");
        properties.add("specification.Folder");
        properties.add("specification.Specifications");
        properties.add("specification.Nb_specifications");
        properties.add("specification.Description");
        properties.add("specification.No_specification_available");
        properties.add("specification.IsFormal");
        properties.add("specification.Priority");
        properties.add("specification.Status");
        properties.add("specification.Tests");
        properties.add("specification.priority.High");
        properties.add("specification.priority.Normal");
        properties.add("specification.priority.Low");
        properties.add("specification.status.New");
        properties.add("specification.status.Acknowledged");
        properties.add("specification.status.Approved");
        properties.add("specification.To_be_defined");

        properties.add("specification.Abbreviations");

        Enumeration e = properties.elements();

        String key = null;
        String tmpstr = in;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            tmpstr = tmpstr.replaceAll("#" + key + "#", CTextUtils.escapeStringforRegex(AppContext.translator.getTerm(key)));
        }
        return tmpstr;
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");

        ActionHandler.disposeSpecificationReportChooser();
    }

    @Override
    public void onSubmit() {

        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

        String result2 = form.getItemValue(0);

        String tmpval = form.getItemValue(2);

        String includeAncestors = form.getItemValue(3);

        // Choice values must look like "(FORMAT) path". For "(HTML) Complete_with_stats" the ')'
        // is at index 5, which gives internalFormat "HTML" and, after skipping the space at index
        // 6, path "Complete_with_stats". A value without ')' throws here.
        String internalFormat = result2.substring(1, result2.indexOf(")"));

        String path = result2.substring(result2.indexOf(")") + 2, result2.length());

        // The parent's model must hold a TreeNodeData. Its id is the folder queried for domain 3
        // and the start of the ancestor walk.
        int id1 = ((TreeNodeData) this.parent.getModel().getUserObject()).getId();

        // An empty name stops here with an error box, before the glass pane is shown.
        if (tmpval.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);

            return;
        }

        String str_groups = "";

        // The panel must be inside a root pane by the time it is submitted.
        glassPane = corePanel.getRootPane().getGlassPane();

        // The glass pane shows a wait cursor over the window until the report is built or fails.
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        glassPane.addMouseListener(new ListenerMouseAdapter(this));

        glassPane.setVisible(true);

        switch (domain) {
            case 1:
                str_groups = ServiceRegistry.getProfileDao().queryRootFolderIds();
                break;

            case 3:
                str_groups = ServiceRegistry.getProfileDao().queryFolderXml(id1 + "");

                // Only the value "1" from the boolean item wraps the folder XML in its ancestors.
                if (includeAncestors.equals("1")) {
                    // Get all the ancestors

                    StringBuffer sb_open = new StringBuffer();
                    StringBuffer sb_close = new StringBuffer();

                    HashMap moduleMap = ServiceRegistry.getSessionManager().executeMapQuery
                        ((short) 1001,
                                "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name"
                        );

                    HashMap hashmap = ServiceRegistry.getSessionManager().executeMapQuery
                        ((short) 1000,
                                "SELECT folder_id, folder_id_2 FROM table_folder"
                        );

                    // buildAncestorNodes fills sb_open and sb_close from the two folder maps,
                    // starting at id1, and the folder XML is then placed between them.
                    ServiceRegistry.getUserDao().buildAncestorNodes(moduleMap, hashmap, sb_open, sb_close, id1, 4);


                    StringBuffer sb_all = new StringBuffer();

                    sb_all.append(sb_open).append(str_groups).append(sb_close);

                    str_groups = sb_all.toString();

                }
                break;

            default:
                break;
        }

        String specReportFile;

        // The last argument is a string of XML attributes passed through to the export: domain,
        // tracking types, graph license, lifecycle setting and codebase.
        specReportFile = ReportExporter.buildReportExport(
                this, (OptionSource) this.parent, templateDir, "specification",
                str_groups, path, internalFormat, tmpval, "",
                "domain=\"" + domain + "\" bugTrackingType=\"" + AppContext.bugTrackingType + "\" "
                + "requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" "
                + "graphInReportsEnabled=\"" + (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null) + "\" "
                + "specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" "
                + "codebase=\"" + AppContext.codebase + "\""
        );

        // A null result hides the glass pane and leaves the dialog open.
        if (specReportFile == null) {
            glassPane.setVisible(false);
            return;
        }

        // The exporter's result gets the format appended as is; for example, "HTML" gives
        // name.HTML.
        File f = new File(specReportFile + "." + internalFormat);

        CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");


        if (f != null) {
            CUtils.openBrowser(f.toURI());
        }

        glassPane.setVisible(false);

        // The dialog is disposed only after a report has been produced.
        ActionHandler.disposeSpecificationReportChooser();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public boolean isFailed() {
        return failed;
    }
}
