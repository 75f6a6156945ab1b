/*
 * Dialog panel that collects options for a specification report and generates it. The constructor
 * asks ReportExporter for the matching template resources. If none are found it sets
 * templateMissing and leaves form and panel unset; otherwise it builds a three-item XML form with
 * a template choice, an ancestor flag and a default file name. submit fetches specification XML
 * for the whole set or one folder, optionally wrapped in its ancestor folders, and passes it to
 * ReportExporter while a glass pane blocks the dialog. It then opens the result in the browser,
 * and this object goes to the exporter as its StringConverter.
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

public class SpecificationReportPanel extends BasePanel2 implements StringConverter {

  /**
   * Taken when the panel is built, so the default file name carries the time the dialog opened,
   * not the time of submit.
   */
  Calendar calendar = Calendar.getInstance();

  protected ControlBar buttons;

  /**
  * Form holding the report options.
  */
  private final FormPanel form;

  private final BasePanel2 parent;

  private Component glassPane;

  /**
   * 1 for an object details panel and 3 for a folder panel; it stays 0 otherwise, and submit then
   * sends empty XML.
   */
  private short domain;
  
  private final String resourceFilter;
  
  /**
   * Set only when no template resources were found; form, panel and buttons are then null.
   */
  private boolean templateMissing = false;
  

  public SpecificationReportPanel(BasePanel2 nodePanel) {

    this.parent = nodePanel;

    String templateName = "specification";
    // The first pattern picks the resource directories and the second the files:
    // specification*.xslt templates, lib.xslt, and gif, png, jpg and css files.
    resourceFilter = ReportExporter.exportWithDialog(
        "^export|resources|css|images|xsl$", 
        "^(specification.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$");
    
    if (resourceFilter == null) {
      // no template to display
      templateMissing  = true;
      form = null;
      return;
    }

    String fileName = "";
    String testCaseInfos = "";
    
    // An ObjectDetailsPanel is excluded even if it is also a TreeFolderPanel, so only plain folder
    // panels put the folder name and id into the file name.
    if (! (nodePanel instanceof ObjectDetailsPanel) && nodePanel instanceof TreeFolderPanel) {
      fileName = ((TreeFolderPanel) nodePanel).getFolderName() + "_";
      testCaseInfos = "[FL_" + ((TreeFolderPanel) nodePanel).getFolderId() + "]_";
      
    }

    // Item ids are 0 (template choice), 3 (ancestor flag, editable only on a folder panel) and 2
    // (file name), and submit reads them by these ids. For a folder "Core" with id 12 the default
    // name is specification_Core_[FL_12]_ plus the date string, escaped first as a file name and
    // then as an attribute.
    String formSource = "" +
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
        "<form>" +
        "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.terms.getTerm("label.Specification_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">" +
               ReportExporter.listXslChoices(templateName, resourceFilter) +
        "   </formItem>" +
        "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.terms.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" readOnly=\"" + (! (nodePanel instanceof TreeFolderPanel)) + "\"/>" +
        "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.terms.getTerm("label.Specification_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName(templateName + "_" + fileName + testCaseInfos + CCalendarUtils.calendarToSimpleString(calendar))) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
        "</form>";
    // Tested in the same order as above, so an ObjectDetailsPanel always gets domain 1.
    if (nodePanel instanceof ObjectDetailsPanel) {
      domain = 1;
    } else if (nodePanel instanceof TreeFolderPanel) {
      domain = 3;
    }

    panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    HeaderLabel header = new HeaderLabel(AppContext.terms.getTerm("label.Choose_a_report"));
    AdLabel adLabel = new AdLabel(AppContext.licenseFeatures.get("GRAPH_IN_REPORTS") == null, AppContext.terms.getTerm("ads.info.graph_in_reports", AppContext.adsInfoArgument));

    JPanel labels = new JPanel(new BorderLayout());
    labels.add(header.asLabel(), BorderLayout.NORTH);
    labels.add(adLabel.getLabel(), BorderLayout.CENTER);

    // OK and cancel buttons
    buttons = new ControlBar(0L + 1L + 2L, this);

    Node formElements = CXmlDocumentFactory.createXMLDoc(formSource).getFirstChild();

    form = new FormPanel(null, null, formElements);

    panel.add(labels, BorderLayout.NORTH);
    panel.add(form.getRootPanel(), BorderLayout.CENTER);
    panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

  }


  @Override
  public String convert(String content) {

    Vector keys = new Vector();
    keys.add("specification.Complete_Specification");
    keys.add("specification.Category_Specification");
    keys.add("specification.Folder_Specification");
    keys.add("specification.Metrics");

    keys.add("specification.Summary");
    keys.add("specification.Details");

    keys.add("specification.Per_type");
    keys.add("specification.Per_priority");
    keys.add("specification.Per_status");

    keys.add("specification.Traceability_Matrix");
    keys.add("specification.Category");
    keys.add("specification.Folder");
    keys.add("specification.Specifications");
    keys.add("specification.Nb_specifications");
    keys.add("specification.Description");
    keys.add("specification.No_specification_available");
    keys.add("specification.IsFormal");
    keys.add("specification.Priority");
    keys.add("specification.Status");
    keys.add("specification.Tests");
    keys.add("specification.priority.High");
    keys.add("specification.priority.Normal");
    keys.add("specification.priority.Low");
    keys.add("specification.status.New");
    keys.add("specification.status.Acknowledged");
    keys.add("specification.status.Approved");
    keys.add("specification.To_be_defined");
    keys.add("specification.Abbreviations");

    String outputString = content; // init with default value
    for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      // Each #key# placeholder is replaced by its term, which is escaped first because replaceAll
      // gives $ and backslash a special meaning in the replacement.
      outputString = outputString.replaceAll("#" + key + "#", CTextUtils.escapeStringforRegex(AppContext.terms.getTerm(key)));
    }

    return outputString;
  }


  @Override
  public void cancel() {
    CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...");
      DialogActions.closeSpecificationReport();
  }


  @Override
  public void submit() {

    CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...");

    String choiceValue = form.getItemValue(0);
    String fileName = form.getItemValue(2);
    String geneAscendant  = form.getItemValue(3);
    // Choices have the form "(EXT) Template": "(HTML) Complete_with_stats" gives extension "HTML"
    // and, skipping ") ", template "Complete_with_stats". A value with no ")" throws here.
    String fileExtension  = choiceValue.substring(1, choiceValue.indexOf(")"));
    String templateName  = choiceValue.substring(choiceValue.indexOf(")") + 2, choiceValue.length());

    int nodeId = ((TestNode) parent.getTreeNode().getUserObject()).getId();

    String xmlFolders = "";

    // Checked before the glass pane goes up, so an empty name leaves the dialog usable.
    if (fileName.length() == 0) {
      CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }

    // The glass pane shows a wait cursor and takes a mouse listener while the report is generated;
    // each exit below hides it again.
    glassPane = panel.getRootPane().getGlassPane();
    glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    glassPane.addMouseListener(new ContextMouseAdapter(this));
    glassPane.setVisible(true);

    switch (domain) {

      case 1:
        xmlFolders = ServiceLocator.getRightService().getAllSpecificationsXml();
        break;

      case 3: {
        xmlFolders = ServiceLocator.getRightService().getFolderSpecificationsXml("" + nodeId);
        // The boolean form item reports a checked box as "1".
        if (geneAscendant.equals("1")) {

          StringBuffer header = new StringBuffer();
          StringBuffer footer = new StringBuffer();

          HashMap list = ServiceLocator.getAuthService().executeQuery((short) 1001, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name");

          HashMap eqCaseFolder = ServiceLocator.getAuthService().executeQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder");

          // wraps the folder XML with the XML of its ancestor folders
          ServiceLocator.getDatabaseService().buildAncestorFolders(list, eqCaseFolder, header, footer, nodeId, 4);
          // The ancestor header comes first, then the folder XML, then the footer, so the ancestor
          // elements enclose the folder's own.
          StringBuffer bufXML = new StringBuffer();
          bufXML.append(header);
          bufXML.append(xmlFolders);
          bufXML.append(footer);
          xmlFolders = bufXML.toString();
        }
        break;
      }

      default:
        break;
    }

    String completeFolders = null;
    // The last argument is one string of name="value" pairs for the templates; the returned value
    // is used as the output path without its extension.
    String  f1 = ReportExporter.generateReport(this, (ItemSource) parent, resourceFilter, "specification", xmlFolders, templateName, fileExtension, fileName, "",
        "domain=\"" + domain + "\" " +
        "bugTrackingType=\"" + AppContext.bugTrackingType + "\" " +
        "requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" " +
        "graphInReportsEnabled=\"" + (AppContext.licenseFeatures.get("GRAPH_IN_REPORTS") != null) + "\" " +
        "specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" " +
        "codebase=\"" + AppContext.codebase + "\"");
    // A null result means nothing was generated: the glass pane is hidden and the dialog stays
    // open.
    if (f1 == null) {
      glassPane.setVisible(false);
      return;
    }
    File f1f = new File(f1 + "." + fileExtension);

    CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished");

    if (f1f != null) {
      // Opens the generated file, whose name is the returned path plus "." and the chosen
      // extension.
      CUtils.openBrowser(f1f.toURI());
    }

    glassPane.setVisible(false);
      DialogActions.closeSpecificationReport();

  }


  public ControlBar getButtons() {
    return buttons;
  }


  
  public boolean isTemplateMissing() {
    return templateMissing;
  }
}
