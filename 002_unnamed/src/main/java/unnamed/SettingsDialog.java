/*
 * Builds a tabbed settings window from XML form descriptions that are filled with the current
 * values of the shared application, requirement and bug-tracking property objects held in
 * AppContext, and later turns the edited values back into those properties. buildDialog must run
 * before saveSettings, because it creates the form panels that saveSettings reads by item id.
 * saveSettings rejects empty required entries and then takes one of two paths: it checks paths and
 * numbers, stores and saves the three property sets and sets change flags in AppContext, or, in
 * export mode, it writes three configuration files to a chosen folder and exits.
 * applyPendingPatches later reads those change flags, asks for confirmation, runs the matching
 * database task and clears each flag.
 */
package unnamed;

import com.zenrano.xcommon.CApplicationConfProperties;
import com.zenrano.xcommon.CBugTrackingConfProperties;
import com.zenrano.xcommon.CMailFactory;
import com.zenrano.xcommon.CRequirementConfProperties;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Display a dialog containing a set of panels to allow the configuration of
 * XStudio (database, email notifications, LDAP, features and connectors).
 * The settings are either saved locally or, in export mode, written to
 * configuration files in a folder chosen by the user.
 */
public class SettingsDialog implements AppConstants
{
    // Friends
    private final Class settingsClass;

    // Members
    private final JDialog dialog;
    /**
     * Created only in buildDialog and null until then, so calling saveSettings first fails at its
     * first getItemValue call. Item ids belong to one panel only, which is why the LDAP panel can
     * reuse ids 1 to 7 from this database panel.
     */
    private FormPanel databaseSettings;
    /**
     * Holds SMTP items 8 to 12, 17, 21 and 23. In classic mode saveSettings copies these values
     * into the stored properties and also uses them to build the mail factory it installs.
     */
    private FormPanel emailSettings;
    /**
     * Holds LDAP items 1 to 7. Item 1 is a boolean whose value read back as "1" enables LDAP when
     * saved. None of the other items is required.
     */
    private FormPanel ldapSettings;
    /**
     * Holds feature items whose ids fall between 13 and 38 in no order. Item 37 is parsed as an
     * integer in classic mode, and items 18 and 19 are checked together.
     */
    private FormPanel featureSettings;
    /**
     * Holds requirement connector items. Item 1 is a choice whose entries enable or disable other
     * items. The enabled state of items 7 and 9 to 11 decides whether those items may be left
     * empty.
     */
    private FormPanel requirementSettings;
    /**
     * Holds bug-tracking connector items 1 to 14, driven in the same way by the choice in item 1.
     * The enabled state of items 2 to 7 and 9 to 11 decides whether they may be empty.
     */
    private FormPanel bugTrackingSettings;
    /**
     * Holds items 30, 31, 32 and 34, and none of them is required. Their values are saved into the
     * application properties rather than into a separate file.
     */
    private FormPanel kalistickSettings;
    
    /**
     * Constructor.
     * 
     * @param    settingsClass    the launcher class that opened the dialog
     */
    public SettingsDialog(Class settingsClass)
    {
        // Init members
        this.settingsClass = settingsClass;
        // A JDialog built with no owner and no modal flag is modeless, so it does not block other
        // windows. Its content is added only in buildDialog.
        dialog = new JDialog();
        dialog.setTitle("Application Settings");
   }
    
    /**
     * Configure each form panel and then trigger the display of the dialog.
     */
    public void buildDialog()
    {
        // Holds each form's XML in turn. Each string is parsed right after it is built, so
        // overwriting it for the next panel loses nothing.
        String s;

        // Create container
        dialog.getContentPane().setLayout(new BorderLayout());
        // The adapter receives this object, not just the JDialog, so a window-close event can
        // reach this class's methods.
        dialog.addWindowListener(new WindowClosingAdapter(this));
        
        // Create common controls
        ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);
        
        // The item ids in this XML are the keys that saveSettings later passes to getItemValue on
        // the same panel, so renumbering an id here requires the same change there. Text values go
        // through escapeAttributeString because they sit inside double-quoted attributes; a stored
        // value containing a quote or an ampersand would otherwise break the XML parse on the
        // panel line below.
        s = "<form>"
            + "<formItem type=\"string_choice\"       id=\"33\" name=\"Database server type\"                              value=\"" + AppContext.applicationConfProperties.getDatabaseType() + "\" readOnly=\"false\">"
            + "   <choice value=\"MySQL\"/>"
            + "   <choice value=\"Oracle\"/>"
            + "   <choice value=\"SQLServer\"/>"
            + "</formItem>"
            + "<formItem type=\"string\"              id=\"1\"  name=\"Driver jar path\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getJarPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Xstudio_conf_driver_jar_path")) + "\"/>"
            + "<formItem type=\"string\"              id=\"2\"  name=\"Driver class path\"                                 value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getClassPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Xstudio_conf_driver_class_path"))+ "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"3\"  name=\"Database server\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getServer()) + "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"string\"              id=\"4\"  name=\"Database name\"                                     value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getName()) + "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"string\"              id=\"5\"  name=\"Connection template\"                               value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getTemplate()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Xstudio_conf_connection_template"))+ "\"/>"
            + "<formItem type=\"string\"              id=\"6\"  name=\"Username\"                                          value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getUsername()) + "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"password_single\"     id=\"7\"  name=\"Password\"                                          value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getPassword()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Xstudio_conf_password")) + "\"/>"
            + "</form>";
        // createXMLDoc parses the string. getFirstChild of the resulting document is the form
        // element, because the string starts with that tag and has no prolog. That element is
        // handed to FormPanel as the form description, and the HTML string is the panel's
        // introductory text.
        databaseSettings = new FormPanel(null, "<html>The following settings are used to define the connection details to the database server.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());

        // Boolean items are seeded with the Java boolean written out as "true" or "false". On the
        // way back, saveSettings counts a boolean as enabled only when its value equals "1"
        // (ignoring case), and any other value counts as disabled. The three secure-connection
        // choices are matched exactly later, when the mail factory is built.
        s = "<form>"
            + "<formItem type=\"string\"          id=\"8\"  name=\"SMTP host\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getSmtpHost()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"integer\"         id=\"9\"  name=\"SMTP port\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getSmtpPort()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string\"          id=\"10\" name=\"SMTP username (only if auth. required)\"            value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getSmtpUsername()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"password_single\" id=\"11\" name=\"SMTP password (only if auth. required)\"            value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getSmtpPassword()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"email_address\"   id=\"12\" name=\"SMTP from address\"                                 value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getSmtpFrom()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string_choice\"   id=\"17\" name=\"SMTP secure connection\"                            value=\"" + AppContext.applicationConfProperties.getSmtpSecureConnection() + "\" readOnly=\"false\">"
            + "   <choice value=\"None\"/>"
            + "   <choice value=\"SSL\"/>"
            + "   <choice value=\"TLS\"/>"
            + "</formItem>"
            + "<formItem type=\"boolean\"         id=\"21\" name=\"Send additional notification per failed test case\" value=\"" + AppContext.applicationConfProperties.isEmailNotificationPerFailedTestcaseEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"23\" name=\"Send bug notification only on status change\"       value=\"" + AppContext.applicationConfProperties.isEmailNotificationOnlyOnStatusChangeEnabled() + "\" readOnly=\"false\"/>"
            + "</form>";
        // The port item is typed integer in the form, but its value stays a string throughout, and
        // saveSettings only checks that it is not empty.
        emailSettings = new FormPanel(null, "<html>The following settings are used by the system to send email notifications.<br/>Check your company email settings (in your Outlook, Notes, Thunderbird, etc. options)<br/>and provide the same.</html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());
        
        // None of these LDAP items is required, so LDAP can be saved as enabled with an empty
        // server URL or root path; saveSettings does not test these fields.
        s = "<form>"
            + "<formItem type=\"boolean\"             id=\"1\" name=\"LDAP Enabled\"                                 value=\"" + AppContext.applicationConfProperties.isLdapEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string\"              id=\"2\" name=\"Server URL\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapConnectionUrl()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string\"              id=\"3\" name=\"Root path\"                                    value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapRoot()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"4\" name=\"User filter\"                                  value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapUserFilter()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string\"              id=\"5\" name=\"User email attribute\"                         value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapEmailAttribute()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string\"              id=\"6\" name=\"Connection username (only if auth. required)\" value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapConnectionUsername()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"password_single\"     id=\"7\" name=\"Connection password (only if auth. required)\" value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getLdapConnectionPassword()) + "\" readOnly=\"false\"/>"
            + "</form>";
        ldapSettings = new FormPanel(null, "<html>The following settings are used by the system to connect to any LDAP/Active Directory service.<br/>This allows to authenticate to the central authentication service at login time instead of using the integrated authentication mechanism.</html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());

        // saveSettings checks the company logo (item 14) only when it is non-empty, by looking for
        // the file under two image folders. Items 19 and 20 use the file_browser type. Only item
        // 19 is verified, and only when item 18 is enabled.
        s = "<form>"
            + "<formItem type=\"string\"          id=\"14\" name=\"Company logo\"                                                       value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getCompanyLogo()) + "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"boolean\"         id=\"24\" name=\"Include specifications in life-cycle\"                               value=\"" + AppContext.applicationConfProperties.isSpecificationInLifecycleEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"28\" name=\"Display quality column in trees (perf. impact)\"                     value=\"" + AppContext.applicationConfProperties.isQualityInTreesEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"integer\"         id=\"37\" name=\"Max number of selected nodes automatically expanded (perf. impact)\" value=\"" + AppContext.applicationConfProperties.getMaxNumberSelectedNodesAutoExpanded() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"22\" name=\"Show ids in trees\"                                                  value=\"" + AppContext.applicationConfProperties.isIdInTreesEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"35\" name=\"Show real-time progress details\"                                    value=\"" + AppContext.applicationConfProperties.isShowRealtimeProgressDetails() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"string_choice\"   id=\"36\" name=\"Default test case procedure editor\"                                 value=\"" + AppContext.applicationConfProperties.getDefaultTestcaseProcedureEditor() + "\" readOnly=\"false\">"
            + "   <choice value=\"Grid\"/>"
            + "   <choice value=\"Tree\"/>"
            + "</formItem>"
            + "<formItem type=\"boolean\"         id=\"25\" name=\"Spell checker\"                                                      value=\"" + AppContext.applicationConfProperties.isSpellCheckerEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"13\" name=\"Test procedure autocompletion (perf. impact)\"                       value=\"" + AppContext.applicationConfProperties.isTestplanAutocompletionEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"38\" name=\"Grid editor auto-wrap text\"                                         value=\"" + AppContext.applicationConfProperties.isGridEditorAutowrapEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"16\" name=\"Defect submission during manual testing\"                            value=\"" + AppContext.applicationConfProperties.isDefectSubmissionEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"15\" name=\"Not implemented testcase notification\"                              value=\"" + AppContext.applicationConfProperties.isNotImplementedTestcaseNotificationEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"boolean\"         id=\"18\" name=\"Session export for scripting\"                                       value=\"" + AppContext.applicationConfProperties.isBatchFailedTestXmlExportEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"file_browser\"    id=\"19\" name=\"Session export destination folder\"                                  value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getBatchFailedTestXmlExportDestinationFolder()) + "\" readOnly=\"false\"/>"
            + "<formItem type=\"file_browser\"    id=\"20\" name=\"Session export script path\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getBatchFailedTestXmlExportScriptPath()) + "\" readOnly=\"false\"/>"
            + "</form>"; 
        featureSettings = new FormPanel(null, "<html>The following settings are used to customize the feature set of XStudio.</html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());
    
        // Each choice carries enable and disable lists of item ids separated by semicolons, and
        // these lists decide which other fields are active. For example, picking "Generic" enables
        // only item 9, the URL pattern, and disables the other listed ids. The value read back for
        // item 1 is the chosen choice text, which saveSettings compares with the stored selection
        // to detect a change of source.
        s = "<form>"
            + "<formItem type=\"string_choice\"   id=\"1\"  name=\"requirement system\"     value=\"" + AppContext.requirementConfProperties.getRequirementSelection() + "\" readOnly=\"false\">"
            + "   <choice value=\"Integrated\" enable=\"\"                     disable=\"2;3;4;5;6;7;8;9;10;11;12;13;14\"/>"
            + "   <choice value=\"Generic\" enable=\"9\"                    disable=\"2;3;4;5;6;7;8;10;11;12;13;14\"/>"
            + "   <choice value=\"JIRA\" enable=\"7;8;9;10;11;12;13;14\" disable=\"2;3;4;5;6\"/>"
            + "</formItem>"
            // Direct access to the requirement system
            + "<formItem type=\"string\"              id=\"7\"  name=\"username\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUsername()) +       "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"password_single\"     id=\"8\"  name=\"password\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getPassword()) +       "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_password")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"9\"  name=\"url pattern\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlPattern()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_url_pattern")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"10\" name=\"url new requirement\"     value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlNewRequirement()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_url_new_requirement")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"11\" name=\"url xml-rpc server\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlXmlRpcServer()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_url_xmlrpc")) + "\"/>"
            // Filters
            + "<formItem type=\"string\"              id=\"12\" name=\"filter projects\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterProjects()) +     "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_filter_projects")) + "\"/>"
            + "<formItem type=\"string\"              id=\"13\" name=\"filter issue types\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterIssueTypes()) +  "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_filter_issue_types")) + "\"/>"
            + "<formItem type=\"string\"              id=\"14\" name=\"filter status\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterStatus()) +      "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Requirement_conf_filter_status")) + "\"/>"
            + "</form>"; 
        // The next line casts item 1's field to ComboBoxFormField and applies the lists of the
        // current choice, so the enabled state shown when the dialog opens matches the stored
        // selection. saveSettings reads that state through isChecked to decide which items may not
        // be empty, and the cast only works because item 1 is a string_choice item.
        requirementSettings = new FormPanel(null, "<html>If not using the integrated Requirement Management module, the following settings<br/>will define how to connect to a third-party system.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());
        ((ComboBoxFormField)requirementSettings.findItem(1).getField()).updateDependentFields();
    
        // Same enable and disable scheme, with six choices. For example, the fifth choice enables
        // items 7 to 11 and disables 2 to 6 and 12 to 14. On save, the driver jar, class path,
        // server, name and template may then be empty, while the username and the three URLs may
        // not; the password is never required.
        s = "<form>"
            + "<formItem type=\"string_choice\"   id=\"1\"  name=\"bug-tracking system\"     value=\"" + AppContext.bugTrackingConfProperties.getBugTrackingSelection() + "\" readOnly=\"false\">"
            + "   <choice value=\"Integrated\" enable=\"\"                     disable=\"2;3;4;5;6;7;8;9;10;11;12;13;14\"/>"
            + "   <choice value=\"Generic\" enable=\"9\"                    disable=\"2;3;4;5;6;7;8;10;11;12;13;14\"/>"
            + "   <choice value=\"Mantis\" enable=\"2;3;4;5;6;7;8;9;10\"   disable=\"11;12;13;14\"/>"
            + "   <choice value=\"Bugzilla\" enable=\"2;3;4;5;6;7;8;9;10\"   disable=\"11;12;13;14\"/>"
            + "   <choice value=\"Trac\" enable=\"7;8;9;10;11\"          disable=\"2;3;4;5;6;12;13;14\"/>"
            + "   <choice value=\"JIRA\" enable=\"7;8;9;10;11;12;13;14\" disable=\"2;3;4;5;6\"/>"
            + "</formItem>"
            // Direct access to the bug system (only if needed)
            + "<formItem type=\"string\"              id=\"2\"  name=\"driver jar path\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getJarPath()) +         "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_driver_jar_path")) + "\"/>"
            + "<formItem type=\"string\"              id=\"3\"  name=\"driver class path\"       value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getClassPath()) +        "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_driver_class_path")) + "\"/>"
            + "<formItem type=\"ipaddress\"           id=\"4\"  name=\"database server\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getServer()) +           "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"string\"              id=\"5\"  name=\"database name\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getName()) +             "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"string\"              id=\"6\"  name=\"connection template\"     value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getTemplate()) +         "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_connection_template")) + "\"/>"
            + "<formItem type=\"string\"              id=\"7\"  name=\"username\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUsername()) +        "\" readOnly=\"false\" mandatory=\"true\"/>"
            + "<formItem type=\"password_single\"     id=\"8\"  name=\"password\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getPassword()) +        "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_password")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"9\"  name=\"url pattern\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern()) +    "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_url_pattern")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"10\" name=\"url new bug\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlNewBug()) +        "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_url_new_bug")) + "\"/>"
            + "<formItem type=\"unrestricted_string\" id=\"11\" name=\"url xml-rpc server\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlXmlRpcServer()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_url_xmlrpc")) + "\"/>"
            // Filters
            + "<formItem type=\"string\"              id=\"12\" name=\"filter projects\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterProjects()) +      "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_filter_projects")) + "\"/>"
            + "<formItem type=\"string\"              id=\"13\" name=\"filter issue types\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterIssueTypes()) +   "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_filter_issue_types")) + "\"/>"
            + "<formItem type=\"string\"              id=\"14\" name=\"filter status\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterStatus()) +       "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.terms.getTerm("info.content.Bugtracking_conf_filter_status")) + "\"/>"
            + "</form>";
        // As with the requirement panel, the following cast assumes item 1 is a string_choice
        // field, and it sets the starting enabled state from the stored selection.
        bugTrackingSettings = new FormPanel(null, "<html>If not using the integrated Bug-Tracking Management module, the following settings<br/>will define how to connect to a third-party system.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());
        ((ComboBoxFormField)bugTrackingSettings.findItem(1).getField()).updateDependentFields();
    
        // The boolean is seeded as "true" or "false" and read back with "1" meaning enabled, like
        // the other boolean items. The three URL items are optional strings that are saved without
        // any check.
        s = "<form>"
            + "<formItem type=\"boolean\"               id=\"30\" name=\"Kalistick integration\"                             value=\"" + AppContext.applicationConfProperties.isKalistickIntegrationEnabled() + "\" readOnly=\"false\"/>"
            + "<formItem type=\"unrestricted_string\"   id=\"31\" name=\"Kalistick url start\"                               value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getKalistickUrlStart()) + "\" readOnly=\"false\" mandatory=\"false\"/>"
            + "<formItem type=\"unrestricted_string\"   id=\"32\" name=\"Kalistick url stop\"                                value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getKalistickUrlStop()) + "\" readOnly=\"false\" mandatory=\"false\"/>"
            + "<formItem type=\"unrestricted_string\"   id=\"34\" name=\"Kalistick url add cookie\"                          value=\"" + CTextUtils.escapeAttributeString(AppContext.applicationConfProperties.getKalistickUrlAddCookie()) + "\" readOnly=\"false\" mandatory=\"false\"/>"
            + "</form>";
        kalistickSettings = new FormPanel(null, "<html>The following settings will define how to interface with Kalistick (if relevant).</html>", CXmlDocumentFactory.createXMLDoc(s).getFirstChild());
    
        // Create integrated tabbed pane
        JTabbedPane connectorsPane = new JTabbedPane();
        // This inner pane later becomes a single tab of the outer pane, so the connector panels
        // sit one level deeper than the other panels.
        connectorsPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // Tabs appear in the order they are added. The titles are display text only and are never
        // used for lookups.
        connectorsPane.add("Requirements", requirementSettings.getRootPanel());
        connectorsPane.add("Bug-Tracking", bugTrackingSettings.getRootPanel());
        connectorsPane.add("Kalistick", kalistickSettings.getRootPanel());    
        
        // Create integrated tabbed pane
        JTabbedPane settingsPane = new JTabbedPane();
        settingsPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        settingsPane.add("Database", databaseSettings.getRootPanel());
        settingsPane.add("Email notifications", emailSettings.getRootPanel());
        settingsPane.add("LDAP/Active Directory", ldapSettings.getRootPanel());
        settingsPane.add("Features", featureSettings.getRootPanel());
        // Adding a JTabbedPane as a tab nests the three connector tabs under one outer tab titled
        // Connectors.
        settingsPane.add("Connectors", connectorsPane);
    
        // Create integrated main panel
        JPanel centerPanel = new JPanel(new BorderLayout());
        // The 3-pixel empty borders on the nested containers add up to the spacing between the
        // dialog edge and the form panels.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        centerPanel.add(settingsPane, BorderLayout.CENTER);
    
        // Create main panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        // The control bar's button panel goes below the tabs. It was created with this object, so
        // its buttons have this object to call back into.
        mainPanel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
    
        // Finalize and display
        dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
        // pack sizes the dialog from its content before setLocationRelativeTo(null) centres it on
        // screen. In the reverse order, the window would be centred at its earlier, unpacked size.
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.toFront();
        // Because the dialog is modeless, setVisible returns at once and buildDialog ends while
        // the window is still open. Saving happens later, when saveSettings is called.
        dialog.setVisible(true);
        dialog.repaint();
        dialog.validate();
    }
    
    /**
     * Gets the dialog.
     * 
     * @return    the dialog
     */
    public JDialog getDialog()
    {
        // Returns the same instance created in the constructor, whether or not buildDialog has
        // run.
        return dialog;
    }
    
    /**
     * Validates the settings and saves them, or exports them to a chosen folder in export mode.
     */
    public void saveSettings() 
    {
        // Database settings
        String databaseType = databaseSettings.getItemValue(33);
        // Every value is read from the panels before any check runs, so all later checks and both
        // save paths work on one snapshot of the form. The ids match the database XML in
        // buildDialog. databaseType, from item 33, is not tested for emptiness.
        String jarPath = databaseSettings.getItemValue(1);
        String classPath = databaseSettings.getItemValue(2);
        // The server item is an unrestricted_string, unlike the other database text items, but
        // like them it must not be empty.
        String server = databaseSettings.getItemValue(3);
        String name = databaseSettings.getItemValue(4);
        String template = databaseSettings.getItemValue(5);
        String username = databaseSettings.getItemValue(6);
        // The password is read but is not part of the emptiness check below, so an empty database
        // password is accepted in both modes.
        String password = databaseSettings.getItemValue(7);

        // SMPT email settings
        String smtpHost = emailSettings.getItemValue(8);
        // Kept as text. Only emptiness is tested, and the same string goes to the properties and
        // to the mail factory.
        String smtpPort = emailSettings.getItemValue(9);
        // The SMTP username, password and from address are optional; none of them takes part in
        // the emptiness check.
        String smtpUsername = emailSettings.getItemValue(10);
        String smtpPassword = emailSettings.getItemValue(11);
        String smtpFrom = emailSettings.getItemValue(12);
        // Holds the chosen choice text, which is compared exactly with "SSL" and "TLS" when the
        // mail factory is built; the third choice turns both flags off.
        String smtpSecureConnection = emailSettings.getItemValue(17);
        // Boolean items come back as text. Classic mode turns them into booleans by comparing with
        // "1", while export mode passes the text on exactly as read.
        String notifyPerFailedTestcase = emailSettings.getItemValue(21);
        String notifyOnlyOnStatusChange = emailSettings.getItemValue(23);

        // LDAP settings
        String ldapEnabled = ldapSettings.getItemValue(1);
        String ldapConnectionUrl = ldapSettings.getItemValue(2);
        String ldapRoot = ldapSettings.getItemValue(3);
        String ldapUserFilter = ldapSettings.getItemValue(4);
        String ldapEmailAttribute = ldapSettings.getItemValue(5);
        String ldapConnectionUsername = ldapSettings.getItemValue(6);
        String ldapConnectionPassword = ldapSettings.getItemValue(7);

        // Feature setting
        String testplanAutocompletion = featureSettings.getItemValue(13);
        String gridEditorAutowrap = featureSettings.getItemValue(38);
System.err.println("- - - - - gridEditorAutowrapEnabled = "+gridEditorAutowrap);
        String companyLogo = featureSettings.getItemValue(14);
        String notImplementedNotification = featureSettings.getItemValue(15);
        String defectSubmission = featureSettings.getItemValue(16);
        String specificationInLifecycle = featureSettings.getItemValue(24);
        String qualityInTrees = featureSettings.getItemValue(28);
        // Kept as raw text. Classic mode parses it below, while export mode writes this text
        // unparsed.
        String maxNumberSelectedNodes = featureSettings.getItemValue(37);
        String sessionExportForScripting = featureSettings.getItemValue(18);
        // Items 18 and 19 are checked as a pair in classic mode. The script path, item 20, is
        // stored without any check.
        String sessionExportDestinationFolder = featureSettings.getItemValue(19);
        String sessionExportScriptPath = featureSettings.getItemValue(20);
        String idInTrees = featureSettings.getItemValue(22);
        String showRealtimeProgress = featureSettings.getItemValue(35);
        // The choice text is stored as it is. The form offers two values for this item.
        String defaultTestcaseProcedureEditor = featureSettings.getItemValue(36);
        String spellChecker = featureSettings.getItemValue(25);

        // Requirement settings
        String requirementSelection = requirementSettings.getItemValue(1);
        // requirementSelection, read just above, is the chosen choice string. Classic mode
        // compares it with the stored selection to decide whether requirement coverage needs a
        // clean-up.
        String requirementUsername = requirementSettings.getItemValue(7);
        // isChecked reports whether the item is active under the current choice, and only active
        // items must be non-empty below. For example, with "Generic" chosen, item 7 is disabled
        // and item 9 enabled, so an empty username passes but an empty URL pattern stops the save.
        boolean requirementUsernameEnabled = requirementSettings.isChecked(7);
        // The requirement password is never tested for emptiness, even when its item is enabled.
        String requirementPassword = requirementSettings.getItemValue(8);
        String requirementUrlPattern = requirementSettings.getItemValue(9);
        boolean requirementUrlPatternEnabled = requirementSettings.isChecked(9);
        String requirementUrlNew = requirementSettings.getItemValue(10);
        boolean requirementUrlNewEnabled = requirementSettings.isChecked(10);
        String requirementUrlXmlRpc = requirementSettings.getItemValue(11);
        boolean requirementUrlXmlRpcEnabled = requirementSettings.isChecked(11);
        String requirementFilterProjects = requirementSettings.getItemValue(12);
        requirementSettings.isChecked(12);
        String requirementFilterIssueTypes = requirementSettings.getItemValue(13);
        requirementSettings.isChecked(13);
        String requirementFilterStatus = requirementSettings.getItemValue(14);
        requirementSettings.isChecked(14);

        // Bug-tracking settings
        String bugTrackingSelection = bugTrackingSettings.getItemValue(1);
        // Follows the same pattern as the requirement panel. Item 8, the password, has no
        // isChecked call and is never required.
        String bugJarPath = bugTrackingSettings.getItemValue(2);
        // For the driver jar, the enabled state also gates the file check in classic mode, so a
        // disabled jar path is never looked up on disk.
        boolean bugJarPathEnabled = bugTrackingSettings.isChecked(2);
        String bugClassPath = bugTrackingSettings.getItemValue(3);
        boolean bugClassPathEnabled = bugTrackingSettings.isChecked(3);
        // This item is typed ipaddress in the form, while the database server item is an
        // unrestricted_string. Both are tested here only for emptiness.
        String bugServer = bugTrackingSettings.getItemValue(4);
        boolean bugServerEnabled = bugTrackingSettings.isChecked(4);
        String bugName = bugTrackingSettings.getItemValue(5);
        boolean bugNameEnabled = bugTrackingSettings.isChecked(5);
        String bugTemplate = bugTrackingSettings.getItemValue(6);
        boolean bugTemplateEnabled = bugTrackingSettings.isChecked(6);
        String bugUsername = bugTrackingSettings.getItemValue(7);
        boolean bugUsernameEnabled = bugTrackingSettings.isChecked(7);
        String bugPassword = bugTrackingSettings.getItemValue(8);
        String bugUrlPattern = bugTrackingSettings.getItemValue(9);
        boolean bugUrlPatternEnabled = bugTrackingSettings.isChecked(9);
        String bugUrlNew = bugTrackingSettings.getItemValue(10);
        boolean bugUrlNewEnabled = bugTrackingSettings.isChecked(10);
        String bugUrlXmlRpc = bugTrackingSettings.getItemValue(11);
        boolean bugUrlXmlRpcEnabled = bugTrackingSettings.isChecked(11);
        String bugFilterProjects = bugTrackingSettings.getItemValue(12);
        bugTrackingSettings.isChecked(12);
        String bugFilterIssueTypes = bugTrackingSettings.getItemValue(13);
        bugTrackingSettings.isChecked(13);
        String bugFilterStatus = bugTrackingSettings.getItemValue(14);
        bugTrackingSettings.isChecked(14);

        // Kalistick
        String kalistickIntegration = kalistickSettings.getItemValue(30);
        // None of these four values is validated. They go straight into the application properties
        // in classic mode, or into the exported application file.
        String kalistickUrlStart = kalistickSettings.getItemValue(31);
        String kalistickUrlStop = kalistickSettings.getItemValue(32);
        String kalistickUrlAddCookie = kalistickSettings.getItemValue(34);

        // Perform check
        if ((jarPath.length() == 0)
            || (classPath.length() == 0)
            || (server.length() == 0)
            || (name.length() == 0)
            || (template.length() == 0)
            || (username.length() == 0)
            || (smtpHost.length() == 0)
            || (smtpPort.length() == 0)
            || (requirementUsernameEnabled && (requirementUsername.length() == 0))
            || (requirementUrlPatternEnabled && (requirementUrlPattern.length() == 0))
            || (requirementUrlNewEnabled && (requirementUrlNew.length() == 0))
            || (requirementUrlXmlRpcEnabled && (requirementUrlXmlRpc.length() == 0))
            || (bugJarPathEnabled && (bugJarPath.length() == 0))
            || (bugClassPathEnabled && (bugClassPath.length() == 0))
            || (bugServerEnabled && (bugServer.length() == 0))
            || (bugNameEnabled && (bugName.length() == 0))
            || (bugTemplateEnabled && (bugTemplate.length() == 0))
            || (bugUsernameEnabled && (bugUsername.length() == 0))
            || (bugUrlPatternEnabled && (bugUrlPattern.length() == 0))
            || (bugUrlNewEnabled && (bugUrlNew.length() == 0))
            || (bugUrlXmlRpcEnabled && (bugUrlXmlRpc.length() == 0)))
        {
            // Issue error message
            CUtils.showErrorMessage(null, "Missing entry", "One or several mandatory input have been left empty", "Please, check that all the mandatory input are filled", 0);
            // Returning here saves nothing in either mode and leaves the dialog open with its
            // edits. This check runs before the mode split, so it guards export as well. For
            // example, a cleared SMTP host stops the save even though the other SMTP entries are
            // optional.
            return;
        }

        // Classic mode
        if (!AppContext.exportMode)
        {
            // Check jar path
            if (!new File("jdbc/" + jarPath).exists() && !new File("build/lib/" + jarPath).exists())
            {
                // The jar name is looked up relative to the working directory, first under jdbc/
                // and then under build/lib/. For a name such as driver.jar, either jdbc/driver.jar
                // or build/lib/driver.jar must exist. The error text shows only the jdbc form of
                // the path.
                CUtils.showErrorMessage(null, "Wrong path", AppContext.terms.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + jarPath), AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"), 0);
                return;
            }
            
            // Check company logo
            if (companyLogo.length() > 0)
            {
                // Two relative locations are tried, one folder up and in the working directory, so
                // the file is found from either starting folder. An empty logo name skips this
                // check entirely.
                if (!new File("../export/resources/images/" + companyLogo).exists() && !new File("export/resources/images/" + companyLogo).exists())
                {
                    CUtils.showErrorMessage(null, "Wrong filename", "The company logo file name (" + "../export/resources/images/" + companyLogo + ") does not refer to an existing file", "Please, check that the company logo exists in [Install dir]/export/resources/images/ (or in the export.zip file if you're using the web package)", 0);
                    return;
                }
            }

            // Check session export folder
            if ((sessionExportForScripting.equalsIgnoreCase("1")))
            {
                // Only the destination folder is tested, and only when item 18 reads "1". The path
                // must exist and be a directory, so a path naming a regular file also fails.
                File file = new File(sessionExportDestinationFolder);
                if (!file.exists() || !file.isDirectory())
                {
                    CUtils.showErrorMessage(null, "Wrong path", "If the feature \"<b>session export for scripting</b>\" is enabled, a valid \"<b>session export destination folder</b>\" must be provided.<br/>The currently specified folder do not refer to an existing folder", "Please, check that the path exists and points to an existing folder", 0);
                    return;
                }
            }
            
            // Check max number of selected nodes; an empty value keeps the current count
            int maxNumberSelectedNodesValue;
            try
            {
                // For example, "25" gives 25, an empty field keeps the count currently stored, and
                // "abc" or a number outside the int range throws NumberFormatException and stops
                // the save. Negative numbers parse and are accepted.
                maxNumberSelectedNodesValue = maxNumberSelectedNodes.length() == 0 ? AppContext.applicationConfProperties.getMaxNumberSelectedNodesAutoExpanded() : Integer.parseInt(maxNumberSelectedNodes);
            }
            catch (NumberFormatException e)
            {
                CUtils.showErrorMessage(null, "Wrong value", "The \"<b>max number of selected nodes automatically expanded</b>\" must be a valid integer", "Please, check that a valid number is provided", 0);
                // This is the last check before the change flags below are set, so a failure here
                // leaves no flag set and no property changed.
                return;
            }

            // Check the spec. feature
            if (AppContext.applicationConfProperties.isSpecificationInLifecycleEnabled() && specificationInLifecycle.equalsIgnoreCase("0"))
            {
                // Set only when the setting goes from enabled to disabled, compared with the
                // stored value before the setters below overwrite it. applyPendingPatches reads
                // this flag and clears it. For example, stored true with form value "0" sets this
                // flag, while stored false with "0" sets nothing.
                AppContext.specificationTreeDisabled = true;
            }
            if (!AppContext.applicationConfProperties.isSpecificationInLifecycleEnabled() && specificationInLifecycle.equalsIgnoreCase("1"))
            {
                // The opposite change sets the other flag. One save can set at most one of the
                // two, because each needs the opposite stored value.
                AppContext.specificationTreeEnabled = true;
            }
            
            // Check requirement source for later clean up
            if (!AppContext.requirementConfProperties.getRequirementSelection().equals(requirementSelection))
            {
                // The comparison uses the stored selection before setRequirementSelection
                // overwrites it further down, so this block must stay above the setters.
                AppContext.requirementSourceChanged = true;
                // Kept for applyPendingPatches, which passes it to ResetCoverageTask. It is
                // updated only when the source actually changes.
                AppContext.requirementIntegrated = requirementSelection.equals("Integrated");
            }

            // Check jar path
            if (bugJarPathEnabled && !new File("jdbc/" + bugJarPath).exists() && !new File("build/lib/" + bugJarPath).exists())
            {
                // This check runs after the change flags above are set. A missing bug-tracking
                // driver jar therefore returns with those flags already in place while no property
                // is stored.
                CUtils.showErrorMessage(null, "Wrong path", AppContext.terms.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + bugJarPath), AppContext.terms.getTerm("error.resolution.Set_valid_jdbc_driver"), 0);
                return;
            }

            // Check bug source for later clean up
            if (!AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals(bugTrackingSelection))
            {
                // Unlike the requirement case, nothing else about the new source is recorded;
                // applyPendingPatches only needs to know that the source differs.
                AppContext.bugSourceChanged = true;
            }
           
            // Save the configurations in the file system
            AppContext.applicationConfProperties.setDatabaseType(databaseType);
            // No check remains from here on, so every value is stored. Each of the three property
            // sets is saved to its file right after its own setters.
            AppContext.applicationConfProperties.setJarPath(jarPath);
            AppContext.applicationConfProperties.setClassPath(classPath);
            AppContext.applicationConfProperties.setServer(server);
            AppContext.applicationConfProperties.setName(name);
            AppContext.applicationConfProperties.setTemplate(template);
            AppContext.applicationConfProperties.setUsername(username);
            AppContext.applicationConfProperties.setPassword(password);
            AppContext.applicationConfProperties.setSmtpHost(smtpHost);
            AppContext.applicationConfProperties.setSmtpPort(smtpPort);
            AppContext.applicationConfProperties.setSmtpUsername(smtpUsername);
            AppContext.applicationConfProperties.setSmtpPassword(smtpPassword);
            AppContext.applicationConfProperties.setSmtpFrom(smtpFrom);
            AppContext.applicationConfProperties.setSmtpSecureConnection(smtpSecureConnection);
            // A boolean becomes true only for "1", ignoring case. Any other text, including an
            // empty string, stores false.
            AppContext.applicationConfProperties.setLdapEnabled(ldapEnabled.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setLdapRoot(ldapRoot);
            AppContext.applicationConfProperties.setLdapUserFilter(ldapUserFilter);
            AppContext.applicationConfProperties.setLdapEmailAttribute(ldapEmailAttribute);
            AppContext.applicationConfProperties.setLdapConnectionUsername(ldapConnectionUsername);
            AppContext.applicationConfProperties.setLdapConnectionPassword(ldapConnectionPassword);
            AppContext.applicationConfProperties.setLdapConnectionUrl(ldapConnectionUrl);
            AppContext.applicationConfProperties.setTestplanAutocompletionEnabled(testplanAutocompletion.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setGridEditorAutowrapEnabled(gridEditorAutowrap.equalsIgnoreCase("1"));
System.err.println("- - - - - applicationConfProperties.gridEditorAutowrapEnabled = "+(gridEditorAutowrap.equalsIgnoreCase("1")));
System.err.println("- - - - - applicationConfProperties.gridEditorAutowrapEnabled2 = "+(AppContext.applicationConfProperties.isGridEditorAutowrapEnabled()));
            AppContext.applicationConfProperties.setCompanyLogo(companyLogo);
            AppContext.applicationConfProperties.setNotImplementedTestcaseNotificationEnabled(notImplementedNotification.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setDefectSubmissionEnabled(defectSubmission.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setSpecificationInLifecycleEnabled(specificationInLifecycle.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setQualityInTreesEnabled(qualityInTrees.equalsIgnoreCase("1"));
            // The value was parsed and checked before any setter ran.
            AppContext.applicationConfProperties.setMaxNumberSelectedNodesAutoExpanded(maxNumberSelectedNodesValue);
            // Stored as read. The destination folder was verified above only when this value is
            // "1".
            AppContext.applicationConfProperties.setSessionExportForScriptingEnabled(sessionExportForScripting.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setSessionExportDestinationFolder(sessionExportDestinationFolder);
            AppContext.applicationConfProperties.setSessionExportScriptPath(sessionExportScriptPath);
            AppContext.applicationConfProperties.setEmailNotificationPerFailedTestcaseEnabled(notifyPerFailedTestcase.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setEmailNotificationOnlyOnStatusChangeEnabled(notifyOnlyOnStatusChange.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setIdInTreesEnabled(idInTrees.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setShowRealtimeProgressDetails(showRealtimeProgress.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setDefaultTestcaseProcedureEditor(defaultTestcaseProcedureEditor);
            // This value comes from AppContext, not from any form item, so the dialog cannot
            // change it; it is only copied into the properties.
            AppContext.applicationConfProperties.setSupportTracking(AppContext.isSupportTrackingEnabled());
            AppContext.applicationConfProperties.setSpellCheckerEnabled(spellChecker.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setKalistickIntegrationEnabled(kalistickIntegration.equalsIgnoreCase("1"));
            AppContext.applicationConfProperties.setKalistickUrlStart(kalistickUrlStart);
            AppContext.applicationConfProperties.setKalistickUrlStop(kalistickUrlStop);
            AppContext.applicationConfProperties.setKalistickUrlAddCookie(kalistickUrlAddCookie);
            // Writes the application properties. The requirement and bug-tracking setters below
            // run only after this save.
            AppContext.applicationConfProperties.saveProperties(); 
            AppContext.requirementConfProperties.setRequirementSelection(requirementSelection);
            AppContext.requirementConfProperties.setUsername(requirementUsername);
            AppContext.requirementConfProperties.setPassword(requirementPassword);
            AppContext.requirementConfProperties.setUrlPattern(requirementUrlPattern);
            AppContext.requirementConfProperties.setUrlNewRequirement(requirementUrlNew);
            AppContext.requirementConfProperties.setUrlXmlRpcServer(requirementUrlXmlRpc);
            AppContext.requirementConfProperties.setFilterProjects(requirementFilterProjects);
            AppContext.requirementConfProperties.setFilterIssueTypes(requirementFilterIssueTypes);
            AppContext.requirementConfProperties.setFilterStatus(requirementFilterStatus);
            // Saves the requirement connector values, including those of items disabled by the
            // current choice, which are stored as they appear in the form.
            AppContext.requirementConfProperties.saveProperties();
            AppContext.bugTrackingConfProperties.setBugTrackingSelection(bugTrackingSelection);
            AppContext.bugTrackingConfProperties.setJarPath(bugJarPath);
            AppContext.bugTrackingConfProperties.setClassPath(bugClassPath);
            AppContext.bugTrackingConfProperties.setServer(bugServer);
            AppContext.bugTrackingConfProperties.setName(bugName);
            AppContext.bugTrackingConfProperties.setTemplate(bugTemplate);
            AppContext.bugTrackingConfProperties.setUsername(bugUsername);
            AppContext.bugTrackingConfProperties.setPassword(bugPassword);
            AppContext.bugTrackingConfProperties.setUrlPattern(bugUrlPattern);
            AppContext.bugTrackingConfProperties.setUrlNewBug(bugUrlNew);
            AppContext.bugTrackingConfProperties.setUrlXmlRpcServer(bugUrlXmlRpc);
            AppContext.bugTrackingConfProperties.setFilterProjects(bugFilterProjects);
            AppContext.bugTrackingConfProperties.setFilterIssueTypes(bugFilterIssueTypes);
            AppContext.bugTrackingConfProperties.setFilterStatus(bugFilterStatus);
            // Saves all fourteen bug-tracking values in the same way, whatever their enabled
            // state.
            AppContext.bugTrackingConfProperties.saveProperties();

            // Update the database type id (1 = MySQL, 2 = Oracle, 3 = SQLServer)
            AppContext.databaseTypeId = 1;
            // The type is read back through the getter after setDatabaseType, so the id follows
            // the stored value. A type equal to neither compared string keeps id 1.
            if (AppContext.applicationConfProperties.getDatabaseType().equals("Oracle")) { AppContext.databaseTypeId = 2; }
            if (AppContext.applicationConfProperties.getDatabaseType().equals("SQLServer")) { AppContext.databaseTypeId = 3; }

            // Install mail factory
            AppContext.mailFactory = new CMailFactory(AppContext.mainFrame, smtpHost, smtpPort, smtpFrom, smtpUsername, smtpPassword,
                                                      smtpSecureConnection.equals("SSL"),
                                                      smtpSecureConnection.equals("TLS"));

            // Hand control back to the launcher that opened the settings
            if (settingsClass == Launcher2.class)
            {
                // settingsClass is compared by identity with the two launcher classes. For any
                // other class, neither static call is made and control simply returns to the
                // caller.
                Launcher2.routeStartup();
            }
            else if (settingsClass == Launcher.class)
            {
                Launcher.switchScreen();
            }
        }
        
        // Export mode
        else
        {
            // Select location (the whole user conf. files will be exported in this folder)
            JFileChooser chooser = new JFileChooser();
            // Only folders can be picked, because the three configuration files are written into
            // the chosen folder under fixed names.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle(AppContext.terms.getTerm("info.title.Select_dest_folder_export_conf_file"));
            // Starts from the folder of the previous approved export, which is updated below after
            // each approved choice.
            chooser.setCurrentDirectory(AppContext.exportDirectory);

            // If the user hit cancel from the selection, abort
            if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            {
                // Cancelling writes nothing and leaves the dialog open. The check for empty
                // required entries has already passed, but no path or number check runs in this
                // mode.
                return;
            }

            // Store new export directory
            String dir = chooser.getSelectedFile().getAbsolutePath();
            // Remembered so the next export opens in the same folder.
            AppContext.exportDirectory = new File(dir);

            // Export the configurations to the selected folder
            CApplicationConfProperties properties = new CApplicationConfProperties(databaseType,
                                                                                   jarPath,
                                                                                   classPath,
                                                                                   server,
                                                                                   name,
                                                                                   template,
                                                                                   username,
                                                                                   password,
                                                                                   smtpHost,
                                                                                   smtpPort,
                                                                                   smtpUsername,
                                                                                   smtpPassword,
                                                                                   smtpFrom,
                                                                                   smtpSecureConnection,
                                                                                   ldapEnabled,
                                                                                   ldapRoot,
                                                                                   ldapUserFilter,
                                                                                   ldapConnectionUsername,
                                                                                   ldapConnectionPassword,
                                                                                   ldapConnectionUrl,
                                                                                   ldapEmailAttribute,
                                                                                   testplanAutocompletion,
                                                                                   gridEditorAutowrap,
                                                                                   companyLogo,
                                                                                   notImplementedNotification,
                                                                                   defectSubmission,
                                                                                   specificationInLifecycle,
                                                                                   qualityInTrees,
                                                                                   maxNumberSelectedNodes,
                                                                                   sessionExportForScripting,
                                                                                   sessionExportDestinationFolder,
                                                                                   sessionExportScriptPath,
                                                                                   notifyPerFailedTestcase,
                                                                                   notifyOnlyOnStatusChange,
                                                                                   idInTrees,
                                                                                   showRealtimeProgress,
                                                                                   defaultTestcaseProcedureEditor,
                                                                                   AppContext.isSupportTrackingEnabled(),
                                                                                   spellChecker,
                                                                                   kalistickIntegration,
                                                                                   kalistickUrlStart,
                                                                                   kalistickUrlStop,
                                                                                   kalistickUrlAddCookie);
            // The values go into the file exactly as read from the form, including boolean text
            // and the unparsed max-nodes number, because export mode skips the classic checks. As
            // in classic mode, the support-tracking value comes from AppContext.
            properties.setPropertiesFilePath(dir + "/" + "xstudio.conf");
            properties.saveProperties();
            CRequirementConfProperties properties2 = new CRequirementConfProperties(requirementSelection,
                                                                                    requirementUsername,
                                                                                    requirementPassword,
                                                                                    requirementUrlPattern,
                                                                                    requirementUrlNew,
                                                                                    requirementUrlXmlRpc,
                                                                                    requirementFilterProjects,
                                                                                    requirementFilterIssueTypes,
                                                                                    requirementFilterStatus);
            // The requirement file receives the nine values read from the requirement panel,
            // whether their items are enabled or not.
            properties2.setPropertiesFilePath(dir + "/" + "requirement.conf");
            properties2.saveProperties();
            CBugTrackingConfProperties properties3 = new CBugTrackingConfProperties(bugTrackingSelection,
                                                                                    bugJarPath,
                                                                                    bugClassPath,
                                                                                    bugServer,
                                                                                    bugName,
                                                                                    bugTemplate,
                                                                                    bugUsername,
                                                                                    bugPassword,
                                                                                    bugUrlPattern,
                                                                                    bugUrlNew,
                                                                                    bugUrlXmlRpc,
                                                                                    bugFilterProjects,
                                                                                    bugFilterIssueTypes,
                                                                                    bugFilterStatus);
            // The last of the three files. Its path is built like the other two, from the chosen
            // folder plus a fixed name.
            properties3.setPropertiesFilePath(dir + "/" + "bugtracking.conf");
            properties3.saveProperties();
            // The message lists the three written files as File paths joined by commas. After it
            // is closed the application exits, and no shared property object in AppContext has
            // been changed by this path.
            JOptionPane.showMessageDialog(AppContext.mainFrame,
                                          AppContext.terms.getTerm("info.content.Copy_exported_conf_to_server", new File(dir + "/" + "xstudio.conf").toString() + ", " + new File(dir + "/" + "requirement.conf").toString() + ", " + new File(dir + "/" + "bugtracking.conf").toString()),
                                          AppContext.terms.getTerm("info.title.Configuration_successfully_saved"),
                                          JOptionPane.INFORMATION_MESSAGE);

            // Quit XStudio straight away
            DialogActions.exit();
        }
    }

    /**
     * Closes the dialog.
     */
    public void disposeDialog()
    {
        // Only disposes the window. The form panels and their values stay referenced by this
        // object.
        dialog.dispose();
    }
    
    /**
     * Performs the clean-up patches required by major settings changes, after asking the user for confirmation.
     */
    public void applyPendingPatches()
    {
        // Log issue
        CTraceUtils.trace((short) 3, true, "[main          ]  ", "Applying automatic patches because of settings changes...");

        // If the specification tree feature has been disabled, relink requirements and tests and patch db
        if (AppContext.specificationTreeDisabled)
        {
            // Warn user
            int option = CUtils.showQuestionNoYesMessage(null,
                                                         "Relationships",
                                                         "<u>IMPORTANT</u>: It seems you decided to disable the specification tree.<br/><br/>"
                                                         + "The system can now try to create automatically all the direct links<br/>"
                                                         + "between requirements and tests based on the current relationships between<br/>"
                                                         + "requirements, specifications and tests.<br/>"
                                                         + "All your former links between requirements and specifications or between specifications and tests<br/>"
                                                         + "will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!<br/>",
                                                         "Are you sure you want to continue?<br/><br/>"
                                                         + "If the system was already configured with specifications disabled (or if you're not so sure), press <b>No</b><br/>",
                                                         3,
                                                         new Object[] { AppContext.terms.getTerm("button.yes"), AppContext.terms.getTerm("button.no") });

            // Perform patch if requested
            if (option == JOptionPane.YES_OPTION)
            {
                // Execute relinker task
                int result;
                // Reached only after a Yes answer. The relinker's execute call returns an integer
                // result, which is logged.
                DatabaseRelinker thread = new DatabaseRelinker();
                // A negative result is folded into -1: for example, -3 becomes -1, 0 stays 0, and
                // a positive value is logged unchanged. The flag is cleared afterwards whatever
                // the answer. Since the setting was already saved, a later save with the same
                // value does not raise the flag again, so answering No drops the relinking.
                result = thread.execute();

                // Fix return
                if (result < 0) { result = -1; }

                // Log issue
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
            }
            
            // Disable flag
            AppContext.specificationTreeDisabled = false;
        }

        // If the specification tree feature has been enabled, delete all the direct links and patch db
        if (AppContext.specificationTreeEnabled)
        {
            // Warn user
            int option = CUtils.showQuestionNoYesMessage(null,
                                                         "Relationships",
                                                         "<u>IMPORTANT</u>: It seems you decided to enable the specification tree.<br/><br/>"
                                                         + "This means that all your former direct coverage between requirements and tests<br/>"
                                                         + "will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!<br/>"
                                                         + "You will need to rebuild your coverage through direct links between requirements, specifications and tests.<br/>",
                                                         "Are you sure you want to continue?<br/><br/>"
                                                         + "If the system was already configured with specifications enabled (or if you're not so sure), press <b>No</b><br/>",
                                                         3,
                                                         new Object[] { AppContext.terms.getTerm("button.yes"), AppContext.terms.getTerm("button.no") });

            // Perform patch if requested
            if (option == JOptionPane.YES_OPTION)
            {
                // Execute relationship creation task
                int result;
System.err.println("aaa");
                RelationshipCreator thread = new RelationshipCreator();
System.err.println("bbb");
                result = thread.getThreadCount();
System.err.println("ccc");
                // Fix return
                if (result < 0) { result = -1; }

                // Log issue
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
            }

            // Reset flag
            AppContext.specificationTreeEnabled = false;
        }

        // If the requirement source has been changed, delete all the direct links and patch db
        if (AppContext.requirementSourceChanged)
        {
            // Warn user
            int option = CUtils.showQuestionNoYesMessage(null,
                                                         "Requirements source",
                                                         "<u>IMPORTANT</u>: It seems you decided to change the source of your requirements.<br/><br/>"
                                                         + "This means that all your former relationships between SUTs and requirements or between requirements and specifications<br/>"
                                                         + "or between requirements and tests will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!",
                                                         "Are you sure you want to continue?<br/><br/>"
                                                         + "If you did not change the source of the requirements (or if you're not so sure), press <b>No</b><br/>",
                                                         3,
                                                         new Object[] { AppContext.terms.getTerm("button.yes"), AppContext.terms.getTerm("button.no") });

            // Perform patch if requested
            if (option == JOptionPane.YES_OPTION)
            {
                // Execute clean-up task
                int result;
                // The value kept by saveSettings tells the task whether the new source is the
                // integrated one. It reflects the last save that changed the requirement source.
                ResetCoverageTask thread = new ResetCoverageTask(AppContext.requirementIntegrated);
                // The result is clamped and logged like the other tasks' results. The
                // source-change flag is cleared after this block whether or not the task ran.
                result = thread.execute();

                // Fix return
                if (result < 0) { result = -1; }

                // Log issue
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
            }

            // Reset flag
            AppContext.requirementSourceChanged = false;
        }
        
        // If the bug source has been changed, delete all the direct links and patch db
        if (AppContext.bugSourceChanged)
        {
            // Warn user
            int option = CUtils.showQuestionNoYesMessage(null,
                                                         "Bugs source",
                                                         "<u>IMPORTANT</u>: It seems you you Decided to change the source of your bugs.<br/><br/>"
                                                         + "This means that all your former relationships between bugs and test executions<br/>"
                                                         + "will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!",
                                                         "Are you sure you want to continue?<br/><br/>"
                                                         + "If you did not change the source of the bugs (or if you're not so sure), press <b>No</b><br/>",
                                                         3,
                                                         new Object[] { AppContext.terms.getTerm("button.yes"), AppContext.terms.getTerm("button.no") });

            // Perform patch if requested
            if (option == JOptionPane.YES_OPTION)
            {
                // Execute clean-up task
                int result;
                DefectRelationsDeleter thread = new DefectRelationsDeleter();
                result = thread.getThreadCount();

                // Fix return
                if (result < 0) { result = -1; }

                // Log issue
                CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
            }

            // Reset flag
            AppContext.bugSourceChanged = false;
        }
    }
}
