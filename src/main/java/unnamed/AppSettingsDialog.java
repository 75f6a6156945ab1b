/*
 * Builds a settings window from seven XML-described forms, pre-filled from the shared AppContext
 * properties, and turns the user's edits back into those properties or into three exported
 * configuration files. buildUi must run before saveSettings, because it creates the Form objects
 * that saveSettings reads item by item through the numeric ids written into the XML. saveSettings
 * validates the values and then either applies and saves them, recording in static AppContext
 * flags which structural settings changed, or writes xstudio.conf, requirement.conf and
 * bugtracking.conf into a chosen folder and exits. applyPatches reads those flags, asks for
 * confirmation and runs one database patch per changed setting, clearing each flag afterwards.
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
import com.zenrano.xstudio.patch.CPatch_DeleteDefectLinks;
import com.zenrano.xstudio.patch.CPatch_DeleteRequirementLinks;
import com.zenrano.xstudio.patch.CPatch_DisableSpecificationTree;
import com.zenrano.xstudio.patch.CPatch_EnableSpecificationTree;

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
 * This dialog edits the application, requirement and bug-tracking settings through XML-defined
 * forms. It either applies and saves them to the shared AppContext properties or exports them as
 * configuration files, depending on AppContext.jnlpMode (a Web Start client reads its configuration from the server).
 */
public class AppSettingsDialog implements AppConstants
{
  /**
   * Compared by identity with StartupManager.class and MainApp.class after a successful apply. Any
   * other class, including null, makes saveSettings run applyPatches and dispose the dialog
   * itself.
   */
  private final Class targetClass;
  /**
   * Created empty in the constructor; buildUi fills its content pane and close disposes it, so the
   * same window object serves the whole life of this instance.
   */
  private final JDialog dialog;
  /**
   * Each Form stays null until buildUi assigns it, and saveSettings dereferences all seven without
   * a null test, so saveSettings must not be called before buildUi. Item ids are unique only
   * inside one form: the database and LDAP forms both use ids 1 to 7, so each lookup must target
   * the right field.
   */
  private Form databasePanel, emailPanel, ldapPanel;
  /**
   * The requirements and bug-tracking forms share ids 1 and 7 to 14 but hold separate values; the
   * features form uses scattered ids from 13 to 38 that must match the reads in saveSettings.
   */
  private Form featuresPanel, requirementsPanel, bugTrackingPanel, kalistickPanel;

  /**
   * Only stores the caller class and creates the titled dialog; nothing is built or shown until
   * buildUi runs.
   */
  public AppSettingsDialog(Class targetClass)
  {
    this.targetClass = targetClass;
    // The no-argument JDialog has no owner frame and is modeless, which shapes how buildUi
    // returns.
    dialog = new JDialog();
    dialog.setTitle("Application Settings");
  }

  public void buildUi()
  {
    // BorderLayout lets the tab area fill the centre while the button panel is added to a nested
    // panel's bottom edge.
    dialog.getContentPane().setLayout(new BorderLayout());
    // Closing the window from its frame goes to WindowCloseAdapter, which is given this instance
    // so it can reach the dialog's methods.
    dialog.addWindowListener(new WindowCloseAdapter(this));

    ControlBar controlBar;
    // The first argument adds up to 3. The bar is given this instance, and its button panel is
    // placed at the bottom of the dialog further down.
    controlBar = new ControlBar(0L + 1L + 2L, this);

    // "Database" section using form
    Node xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"string_choice\"       id=\"33\" name=\"Database server type\"                              value=\"" + AppContext.settings.getDatabaseType() + "\" readOnly=\"false\">" +
      "   <choice value=\"" + "MySQL" + "\"/>" +
      "   <choice value=\"" + "Oracle" + "\"/>" +
      "   <choice value=\"" + "SQLServer" + "\"/>" +
      "</formItem>" +
      "<formItem type=\"string\"              id=\"1\"  name=\"Driver jar path\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getJarPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Xstudio_conf_driver_jar_path")) + "\"/>" +
      "<formItem type=\"string\"              id=\"2\"  name=\"Driver class path\"                                 value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getClassPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Xstudio_conf_driver_class_path")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"3\"  name=\"Database server\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getServer()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"string\"              id=\"4\"  name=\"Database name\"                                     value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getName()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"string\"              id=\"5\"  name=\"Connection template\"                               value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getTemplate()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Xstudio_conf_connection_template")) + "\"/>" +
      "<formItem type=\"string\"              id=\"6\"  name=\"Username\"                                          value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getUsername()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"password_single\"     id=\"7\"  name=\"Password\"                                          value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getPassword()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Xstudio_conf_password")) + "\"/>" +
      "</form>").getFirstChild();
    // The node passed in is the <form> element returned by getFirstChild, and each formItem's id
    // attribute becomes the key later used by getItemValue and isItemChecked. String values from
    // the settings are passed through escapeAttributeString before concatenation so that a quote,
    // ampersand or angle bracket in a path or password cannot break the attribute; booleans and
    // integers are concatenated directly and render as true, false or plain digits.
    databasePanel = new Form(null, "<html>The following settings are used to define the connection details to the database server.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", xmlDocTreeRoot);

    // "Email notifications" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"string\"          id=\"8\"  name=\"SMTP host\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getSmtpHost()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"integer\"         id=\"9\"  name=\"SMTP port\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getSmtpPort()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string\"          id=\"10\" name=\"SMTP username (only if auth. required)\"            value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getSmtpUsername()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"password_single\" id=\"11\" name=\"SMTP password (only if auth. required)\"            value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getSmtpPassword()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"email_address\"   id=\"12\" name=\"SMTP from address\"                                 value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getSmtpFrom()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string_choice\"   id=\"17\" name=\"SMTP secure connection\"                            value=\"" + AppContext.settings.getSmtpSecureConnection() + "\" readOnly=\"false\">" +
      "   <choice value=\"None\"/>" +
      "   <choice value=\"SSL\"/>" +
      "   <choice value=\"TLS\"/>" +
      "</formItem>" +
      "<formItem type=\"boolean\"         id=\"21\" name=\"Send additional notification per failed test case\" value=\"" + AppContext.settings.isEmailNotificationPerFailedTestcaseEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"23\" name=\"Send bug notification only on status change\"       value=\"" + AppContext.settings.isEmailNotificationOnlyOnStatusChangeEnabled() + "\" readOnly=\"false\"/>" +
      "</form>").getFirstChild();
    // No item in this form is marked mandatory, yet saveSettings rejects an empty SMTP host or
    // port. The secure-connection choice later becomes the two mailer flags, where the value None
    // sets neither SSL nor TLS.
    emailPanel = new Form(null, "<html>The following settings are used by the system to send email notifications.<br/>Check your company email settings (in your Outlook, Notes, Thunderbird, etc. options)<br/>and provide the same.</html>", xmlDocTreeRoot);

    // "LDAP parameters" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"boolean\"             id=\"1\" name=\"LDAP Enabled\"                                 value=\"" + AppContext.settings.isLdapEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string\"              id=\"2\" name=\"Server URL\"                                   value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapConnectionUrl()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string\"              id=\"3\" name=\"Root path\"                                    value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapRoot()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"4\" name=\"User filter\"                                  value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapUserFilter()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string\"              id=\"5\" name=\"User email attribute\"                         value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapEmailAttribute()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string\"              id=\"6\" name=\"Connection username (only if auth. required)\" value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapConnectionUsername()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"password_single\"     id=\"7\" name=\"Connection password (only if auth. required)\" value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getLdapConnectionPassword()) + "\" readOnly=\"false\"/>" +
      "</form>").getFirstChild();
    // saveSettings applies no emptiness check to any of these seven values; the enabled flag is
    // stored as a boolean and the other six are saved as typed, whether or not LDAP is enabled.
    ldapPanel = new Form(null, "<html>The following settings are used by the system to connect to any LDAP/Active Directory service.<br/>This allows to authenticate to the central authentication service at login time instead of using the integrated authentication mechanism.</html>", xmlDocTreeRoot);

    // "Enable additional features" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"string\"          id=\"14\" name=\"Company logo\"                                                       value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getCompanyLogo()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"boolean\"         id=\"24\" name=\"Include specifications in life-cycle\"                               value=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"28\" name=\"Display quality column in trees (perf. impact)\"                     value=\"" + AppContext.settings.isQualityInTreesEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"integer\"         id=\"37\" name=\"Max number of selected nodes automatically expanded (perf. impact)\" value=\"" + AppContext.settings.getMaxNumberSelectedNodesAutoExpanded() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"22\" name=\"Show ids in trees\"                                                  value=\"" + AppContext.settings.isIdInTreesEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"35\" name=\"Show real-time progress details\"                                    value=\"" + AppContext.settings.isShowRealtimeProgressDetails() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"string_choice\"   id=\"36\" name=\"Default test case procedure editor\"                                 value=\"" + AppContext.settings.getDefaultTestcaseProcedureEditor() + "\" readOnly=\"false\">" +
      "   <choice value=\"" + "Grid" + "\"/>" +
      "   <choice value=\"" + "Tree" + "\"/>" +
      "</formItem>" +
      "<formItem type=\"boolean\"         id=\"25\" name=\"Spell checker\"                                                      value=\"" + AppContext.settings.isSpellCheckerEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"13\" name=\"Test procedure autocompletion (perf. impact)\"                       value=\"" + AppContext.settings.isTestplanAutocompletionEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"38\" name=\"Grid editor auto-wrap text\"                                         value=\"" + AppContext.settings.isGridEditorAutowrapEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"16\" name=\"Defect submission during manual testing\"                            value=\"" + AppContext.settings.isDefectSubmissionEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"15\" name=\"Not implemented testcase notification\"                              value=\"" + AppContext.settings.isNotImplementedTestcaseNotificationEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"boolean\"         id=\"18\" name=\"Session export for scripting\"                                       value=\"" + AppContext.settings.isBatchFailedTestXmlExportEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"file_browser\"    id=\"19\" name=\"Session export destination folder\"                                  value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getBatchFailedTestXmlExportDestinationFolder()) + "\" readOnly=\"false\"/>" +
      "<formItem type=\"file_browser\"    id=\"20\" name=\"Session export script path\"                                         value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getBatchFailedTestXmlExportScriptPath()) + "\" readOnly=\"false\"/>" +
      "</form>").getFirstChild();
    // Company logo is marked mandatory here, while saveSettings accepts an empty name and checks
    // the file only when a name is given. Item 37 is the only integer in this form and is the
    // value parsed with Integer.parseInt in the apply branch; items 19 and 20 are file_browser
    // items that come back as plain path strings.
    featuresPanel = new Form(null, "<html>The following settings are used to customize the feature set of XStudio.</html>", xmlDocTreeRoot);

    // "Requirements system" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"string_choice\"   id=\"1\"  name=\"requirement system\"     value=\"" + AppContext.requirementConfProperties.getRequirementSelection() + "\" readOnly=\"false\">" +
      "   <choice value=\"" + "Integrated" + "\" enable=\"\"                     disable=\"2;3;4;5;6;7;8;9;10;11;12;13;14\"/>" +
      "   <choice value=\"" + "Generic" + "\" enable=\"9\"                    disable=\"2;3;4;5;6;7;8;10;11;12;13;14\"/>" +
      "   <choice value=\"" + "JIRA" + "\" enable=\"7;8;9;10;11;12;13;14\" disable=\"2;3;4;5;6\"/>" +
      "</formItem>" +
      "<formItem type=\"string\"              id=\"7\"  name=\"username\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUsername()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"password_single\"     id=\"8\"  name=\"password\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getPassword()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_password")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"9\"  name=\"url pattern\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlPattern()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_url_pattern")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"10\" name=\"url new requirement\"     value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlNewRequirement()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_url_new_requirement")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"11\" name=\"url xml-rpc server\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getUrlXmlRpcServer()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_url_xmlrpc")) + "\"/>" +
      "<formItem type=\"string\"              id=\"12\" name=\"filter projects\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterProjects()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_filter_projects")) + "\"/>" +
      "<formItem type=\"string\"              id=\"13\" name=\"filter issue types\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterIssueTypes()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_filter_issue_types")) + "\"/>" +
      "<formItem type=\"string\"              id=\"14\" name=\"filter status\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.requirementConfProperties.getFilterStatus()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Requirement_conf_filter_status")) + "\"/>" +
      "</form>").getFirstChild();
    // Each choice carries semicolon-separated item ids to enable and to disable. For example,
    // selecting Generic enables 9, the url pattern, and disables every other listed id, while
    // Integrated enables nothing. The applyDependencies call that follows applies this state for
    // the selection loaded from the properties, so the fields open in the state that matches the
    // stored value before the user touches the combo box.
    requirementsPanel = new Form(null, "<html>If not using the integrated Requirement Management module, the following settings<br/>will define how to connect to a third-party system.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", xmlDocTreeRoot);
    ((ComboBoxInput)requirementsPanel.getItem(1).getHandler()).applyDependencies();

    // "Bug-tracking system" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"string_choice\"   id=\"1\"  name=\"bug-tracking system\"     value=\"" + AppContext.bugTrackingConfProperties.getBugTrackingSelection() + "\" readOnly=\"false\">" +
      "   <choice value=\"" + "Integrated" + "\" enable=\"\"                     disable=\"2;3;4;5;6;7;8;9;10;11;12;13;14\"/>" +
      "   <choice value=\"" + "Generic" + "\" enable=\"9\"                    disable=\"2;3;4;5;6;7;8;10;11;12;13;14\"/>" +
      "   <choice value=\"" + "Mantis" + "\" enable=\"2;3;4;5;6;7;8;9;10\"   disable=\"11;12;13;14\"/>" +
      "   <choice value=\"" + "Bugzilla" + "\" enable=\"2;3;4;5;6;7;8;9;10\"   disable=\"11;12;13;14\"/>" +
      "   <choice value=\"" + "Trac" + "\" enable=\"7;8;9;10;11\"          disable=\"2;3;4;5;6;12;13;14\"/>" +
      "   <choice value=\"" + "JIRA" + "\" enable=\"7;8;9;10;11;12;13;14\" disable=\"2;3;4;5;6\"/>" +
      "</formItem>" +
      "<formItem type=\"string\"              id=\"2\"  name=\"driver jar path\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getJarPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_driver_jar_path")) + "\"/>" +
      "<formItem type=\"string\"              id=\"3\"  name=\"driver class path\"       value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getClassPath()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_driver_class_path")) + "\"/>" +
      "<formItem type=\"ipaddress\"           id=\"4\"  name=\"database server\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getServer()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"string\"              id=\"5\"  name=\"database name\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getName()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"string\"              id=\"6\"  name=\"connection template\"     value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getTemplate()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_connection_template")) + "\"/>" +
      "<formItem type=\"string\"              id=\"7\"  name=\"username\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUsername()) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
      "<formItem type=\"password_single\"     id=\"8\"  name=\"password\"                value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getPassword()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_password")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"9\"  name=\"url pattern\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlPattern()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_url_pattern")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"10\" name=\"url new bug\"             value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlNewBug()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_url_new_bug")) + "\"/>" +
      "<formItem type=\"unrestricted_string\" id=\"11\" name=\"url xml-rpc server\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getUrlXmlRpcServer()) + "\" readOnly=\"false\" mandatory=\"true\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_url_xmlrpc")) + "\"/>" +
      "<formItem type=\"string\"              id=\"12\" name=\"filter projects\"         value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterProjects()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_filter_projects")) + "\"/>" +
      "<formItem type=\"string\"              id=\"13\" name=\"filter issue types\"      value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterIssueTypes()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_filter_issue_types")) + "\"/>" +
      "<formItem type=\"string\"              id=\"14\" name=\"filter status\"           value=\"" + CTextUtils.escapeAttributeString(AppContext.bugTrackingConfProperties.getFilterStatus()) + "\" readOnly=\"false\" mandatory=\"false\" helpString=\"" + CTextUtils.escapeAttributeString(AppContext.translator.getTerm("info.content.Bugtracking_conf_filter_status")) + "\"/>" +
      "</form>").getFirstChild();
    // Six choices share one enable/disable scheme: the third and fourth both enable the connection
    // items 2 to 10 and disable the filters 11 to 14, the fifth enables 7 to 11, and the last
    // enables 7 to 14 and disables 2 to 6. The same applyDependencies step then sets the initial
    // enabled state from the stored selection.
    bugTrackingPanel = new Form(null, "<html>If not using the integrated Bug-Tracking Management module, the following settings<br/>will define how to connect to a third-party system.<br/><br/>You can click on the individual help buttons to get more details on each parameter.<br/></html>", xmlDocTreeRoot);
    ((ComboBoxInput)bugTrackingPanel.getItem(1).getHandler()).applyDependencies();

    // "Kalistick" section using form
    xmlDocTreeRoot = CXmlDocumentFactory.createXMLDoc(
      "<form>" +
      "<formItem type=\"boolean\"               id=\"30\" name=\"Kalistick integration\"                             value=\"" + AppContext.settings.isKalistickIntegrationEnabled() + "\" readOnly=\"false\"/>" +
      "<formItem type=\"unrestricted_string\"   id=\"31\" name=\"Kalistick url start\"                               value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getKalistickUrlStart()) + "\" readOnly=\"false\" mandatory=\"false\"/>" +
      "<formItem type=\"unrestricted_string\"   id=\"32\" name=\"Kalistick url stop\"                                value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getKalistickUrlStop()) + "\" readOnly=\"false\" mandatory=\"false\"/>" +
      "<formItem type=\"unrestricted_string\"   id=\"34\" name=\"Kalistick url add cookie\"                          value=\"" + CTextUtils.escapeAttributeString(AppContext.settings.getKalistickUrlAddCookie()) + "\" readOnly=\"false\" mandatory=\"false\"/>" +
      "</form>").getFirstChild();
    // The integration toggle and its three URL items are saved exactly as entered; no check in
    // saveSettings ties the URLs to the toggle.
    kalistickPanel = new Form(null, "<html>The following settings will define how to interface with Kalistick (if relevant).</html>", xmlDocTreeRoot);


    // organize items
    JTabbedPane systemsTabbedPanel = new JTabbedPane();
    // An empty 3-pixel border on every side keeps the nested tabs off the edges of the outer tab.
    systemsTabbedPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    // The three connector forms sit in their own tabbed pane, which becomes a single tab of the
    // top-level pane.
    systemsTabbedPanel.add("Requirements", requirementsPanel.getMainPanel());
    systemsTabbedPanel.add("Bug-Tracking", bugTrackingPanel.getMainPanel());
    systemsTabbedPanel.add("Kalistick", kalistickPanel.getMainPanel());

    // The top-level pane holds the four general forms plus the nested connectors pane as its fifth
    // tab.
    JTabbedPane parametersTabbedPanel = new JTabbedPane();
    parametersTabbedPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    parametersTabbedPanel.add("Database", databasePanel.getMainPanel());
    parametersTabbedPanel.add("Email notifications", emailPanel.getMainPanel());
    parametersTabbedPanel.add("LDAP/Active Directory", ldapPanel.getMainPanel());
    parametersTabbedPanel.add("Features", featuresPanel.getMainPanel());
    // Adding a JTabbedPane as a tab nests the connector tabs one level down, under the label
    // Connectors.
    parametersTabbedPanel.add("Connectors", systemsTabbedPanel);

    // A wrapper panel gives the top-level tabs the same 3-pixel margin inside the dialog.
    JPanel tabbedPanelDoc = new JPanel(new BorderLayout());
    tabbedPanelDoc.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    tabbedPanelDoc.add(parametersTabbedPanel, BorderLayout.CENTER);

    JPanel baseDoc;
    baseDoc = new JPanel(new BorderLayout());
    baseDoc.add(tabbedPanelDoc, BorderLayout.CENTER);
    // The control bar goes to SOUTH of the base panel, so its buttons stay visible whichever tab
    // is selected.
    baseDoc.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);

    dialog.getContentPane().add(baseDoc, BorderLayout.CENTER);

    // pack sizes the dialog from the preferred sizes, and a JTabbedPane asks for room for its
    // largest tab, so no tab gets clipped when switching.
    dialog.pack();
    // A null reference component centres the dialog on the screen.
    dialog.setLocationRelativeTo(null);
    dialog.toFront();
    // Because the dialog is modeless, this call returns at once and buildUi finishes while the
    // window stays open; the values are read later, when saveSettings runs.
    dialog.setVisible(true);
    dialog.repaint();
    dialog.validate();
  }

  /**
   * Gives callers the same window that buildUi fills and close disposes.
   */
  public JDialog getDialog() {
    return dialog;
  }

  /**
   * Reads every item first, then runs the mandatory-value check, then branches on
   * AppContext.jnlpMode. Any failed check shows an error and returns with the dialog still open
   * and nothing changed or written. The apply branch ends in one of three follow-ups chosen by
   * targetClass; the export branch ends by exiting the application.
   */
  public void saveSettings() {
    // retrieve all settings
    String databaseType = databasePanel.getItemValue(33);
    // Each id passed to getItemValue must match an id attribute written in buildUi: 33 is the
    // database type, and 1 to 7 here are the database form's items, not the LDAP form's.
    String jarPath = databasePanel.getItemValue(1);
    String classPath = databasePanel.getItemValue(2);
    String databaseServer = databasePanel.getItemValue(3);
    String databaseName = databasePanel.getItemValue(4);
    String connectionTempate = databasePanel.getItemValue(5);
    String username = databasePanel.getItemValue(6);
    String password = databasePanel.getItemValue(7);
    // Ids 8 to 12, 17, 21 and 23 are the email form's items; the port stays a string here and is
    // handed to the mailer and the properties as text.
    String smtpHost = emailPanel.getItemValue(8);
    String smtpPort = emailPanel.getItemValue(9);
    String smtpUsername = emailPanel.getItemValue(10);
    String smtpPassword = emailPanel.getItemValue(11);
    String smtpFromAddress = emailPanel.getItemValue(12);
    String smtpSecureConnection = emailPanel.getItemValue(17);
    // Boolean items come back as strings and are later tested with equalsIgnoreCase("1"), so any
    // other returned value counts as disabled.
    String sendAdditionalNotificationPerFailedTestCase = emailPanel.getItemValue(21);
    String sendBugNotificationOnlyOnStatusChange = emailPanel.getItemValue(23);
    String companyLogo = featuresPanel.getItemValue(14);
    String testplanAutocompletion = featuresPanel.getItemValue(13);
    String gridEditorAutowrap = featuresPanel.getItemValue(38);
System.err.println("- - - - - gridEditorAutowrapEnabled = " + gridEditorAutowrap);
    String specificationInLifecycle = featuresPanel.getItemValue(24);
    String qualityInTrees = featuresPanel.getItemValue(28);
    // Kept as a string: the apply branch parses it to an int, while the export branch writes it
    // out unparsed.
    String maxNumberSelectedNodesAutoExpanded = featuresPanel.getItemValue(37);
    String notImplementedTestcaseNotification = featuresPanel.getItemValue(15);
    String defectSubmission = featuresPanel.getItemValue(16);
    String sessionExportForScripting = featuresPanel.getItemValue(18);
    String sessionExportDestinationFolder = featuresPanel.getItemValue(19);
    String scriptPath = featuresPanel.getItemValue(20);

    // Ids 22, 35, 36 and 25 complete the features form; 36 returns the selected editor choice as
    // its text.
    String idInTrees = featuresPanel.getItemValue(22);
    String showRealtimeProgressDetails = featuresPanel.getItemValue(35);
    String defaultTestcaseProcedureEditor = featuresPanel.getItemValue(36);
    String spellCheckerEnabled = featuresPanel.getItemValue(25);

    // The selection text is compared with the stored selection in the apply branch to detect a
    // change of requirement source.
    String requirementsSystem = requirementsPanel.getItemValue(1);
    String requirementsUsername = requirementsPanel.getItemValue(7);
    // Each connector value is paired with isItemChecked for the same id. The pair feeds the
    // mandatory check below, which rejects an empty value only when that item reports as checked.
    boolean requirementsUsernameActive = requirementsPanel.isItemChecked(7);
    String requirementsPassword = requirementsPanel.getItemValue(8);
    String requirementsUrlPattern = requirementsPanel.getItemValue(9);
    boolean requirementsUrlPatternActive = requirementsPanel.isItemChecked(9);
    String requirementsUrlNewRequirement = requirementsPanel.getItemValue(10);
    boolean requirementsUrlNewRequirementActive = requirementsPanel.isItemChecked(10);
    String requirementUrlXmlRpcServer = requirementsPanel.getItemValue(11);
    boolean requirementUrlXmlRpcServerActive = requirementsPanel.isItemChecked(11);
    String requirementFilterProjects = requirementsPanel.getItemValue(12);
    boolean requirementFilterProjectsActive = requirementsPanel.isItemChecked(12);
    String requirementFilterIssueTypes = requirementsPanel.getItemValue(13);
    boolean requirementFilterIssueTypesActive = requirementsPanel.isItemChecked(13);
    String requirementFilterStatus = requirementsPanel.getItemValue(14);
    boolean requirementFilterStatusActive = requirementsPanel.isItemChecked(14);

    // Same pattern for the bug-tracking form: value plus checked flag for every item used in the
    // mandatory check.
    String bugTrackingSystem = bugTrackingPanel.getItemValue(1);
    String bugJarPath = bugTrackingPanel.getItemValue(2);
    boolean bugJarPathActive = bugTrackingPanel.isItemChecked(2);
    String bugClassPath = bugTrackingPanel.getItemValue(3);
    boolean bugClassPathActive = bugTrackingPanel.isItemChecked(3);
    String bugDatabaseServer = bugTrackingPanel.getItemValue(4);
    boolean bugDatabaseServerActive = bugTrackingPanel.isItemChecked(4);
    String bugDatabaseName = bugTrackingPanel.getItemValue(5);
    boolean bugDatabaseNameActive = bugTrackingPanel.isItemChecked(5);
    String bugConnectionTemplate = bugTrackingPanel.getItemValue(6);
    boolean bugConnectionTemplateActive = bugTrackingPanel.isItemChecked(6);
    String bugUsername = bugTrackingPanel.getItemValue(7);
    boolean bugUsernameActive = bugTrackingPanel.isItemChecked(7);
    // No checked flag is read for the password, so an empty bug-tracking password never blocks
    // saving.
    String bugPassword = bugTrackingPanel.getItemValue(8);
    String bugUrlPattern = bugTrackingPanel.getItemValue(9);
    boolean bugUrlPatternActive = bugTrackingPanel.isItemChecked(9);
    String bugUrlNewDefect = bugTrackingPanel.getItemValue(10);
    boolean bugUrlNewDefectActive = bugTrackingPanel.isItemChecked(10);
    String bugUrlXmlRpcServer = bugTrackingPanel.getItemValue(11);
    boolean bugUrlXmlRpcServerActive = bugTrackingPanel.isItemChecked(11);
    String bugFilterProjects = bugTrackingPanel.getItemValue(12);
    boolean bugFilterProjectsActive = bugTrackingPanel.isItemChecked(12);
    String bugFilterIssueTypes = bugTrackingPanel.getItemValue(13);
    boolean bugFilterIssueTypesActive = bugTrackingPanel.isItemChecked(13);
    String bugFilterStatus = bugTrackingPanel.getItemValue(14);
    boolean bugFilterStatusActive = bugTrackingPanel.isItemChecked(14);

    // LDAP values are all plain strings; only the enabled item is converted to a boolean when
    // applied.
    String ldapEnabled = ldapPanel.getItemValue(1);
    String ldapServerUrl = ldapPanel.getItemValue(2);
    String ldapRootPath = ldapPanel.getItemValue(3);
    String ldapUserFilter = ldapPanel.getItemValue(4);
    String ldapUserEmailAttribute = ldapPanel.getItemValue(5);
    String ldapUsername = ldapPanel.getItemValue(6);
    String ldapPassword = ldapPanel.getItemValue(7);

    // The integration toggle comes back as a string like the other booleans and is compared with
    // "1" when applied.
    String kalistickIntegrationEnabled = kalistickPanel.getItemValue(30);
    String kalistickUrlStart = kalistickPanel.getItemValue(31);
    String kalistickUrlStop = kalistickPanel.getItemValue(32);
    String kalistickUrlAddCookie = kalistickPanel.getItemValue(34);



    // Eight values are always required: the six database connection fields from jar path to
    // username, plus SMTP host and port; the database password is not among them. Connector values
    // are required only when checked: requirement ids 7, 9, 10 and 11, and bug ids 2 to 7 and 9 to
    // 11. Filter ids 12 to 14 in either connector are never required.
    if(jarPath.length() == 0 || classPath.length() == 0 || databaseServer.length() == 0 || databaseName.length() == 0 || connectionTempate.length() == 0 || username.length() == 0 || smtpHost.length() == 0 || smtpPort.length() == 0 || (requirementsUsernameActive && requirementsUsername.length() == 0) || (requirementsUrlPatternActive && requirementsUrlPattern.length() == 0) || (requirementsUrlNewRequirementActive && requirementsUrlNewRequirement.length() == 0) || (requirementUrlXmlRpcServerActive && requirementUrlXmlRpcServer.length() == 0) || (bugJarPathActive && bugJarPath.length() == 0) || (bugClassPathActive && bugClassPath.length() == 0) || (bugDatabaseServerActive && bugDatabaseServer.length() == 0) || (bugDatabaseNameActive && bugDatabaseName.length() == 0) || (bugConnectionTemplateActive && bugConnectionTemplate.length() == 0) || (bugUsernameActive && bugUsername.length() == 0) || (bugUrlPatternActive && bugUrlPattern.length() == 0) || (bugUrlNewDefectActive && bugUrlNewDefect.length() == 0) || (bugUrlXmlRpcServerActive && bugUrlXmlRpcServer.length() == 0)) {
      // Returning here leaves the dialog open with the user's edits in place, so the missing
      // entries can be filled and saved again.
      CUtils.showErrorMessage(null, "Missing entry", "One or several mandatory input have been left empty", "Please, check that all the mandatory input are filled", 0);
      return;
    }

    // apply and save the settings unless in export mode
    if(!AppContext.jnlpMode) {
      // sanity-check the values:
      // - by checking the specified path to the JDBC driver
      // - by checking the specified path to the export logos
      // - by checking the folder when exporting session for scripting is selected
      if(!(new File("jdbc/" + jarPath)).exists() && !(new File("build/lib/" + jarPath)).exists()) {
        // Reached when the jar exists under neither folder. Both paths are relative to the process
        // working directory, so for driver.jar the check passes if jdbc/driver.jar or
        // build/lib/driver.jar exists there. The message uses escaped angle brackets because the
        // text is shown as HTML.
        CUtils.showErrorMessage(null, "Wrong path", AppContext.translator.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + jarPath), AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"), 0);
        return;
      }
      // An empty logo name skips this check. Otherwise the file must exist under
      // ../export/resources/images/ or under export/resources/images/, both relative to the
      // working directory.
      if(companyLogo.length() > 0 && !(new File("../export/resources/images/" + companyLogo)).exists() && !(new File("export/resources/images/" + companyLogo)).exists()) {
        CUtils.showErrorMessage(null, "Wrong filename", "The company logo file name (" + "../export/resources/images/" + companyLogo + ") does not refer to an existing file", "Please, check that the company logo exists in [Install dir]/export/resources/images/ (or in the export.zip file if you're using the web package)", 0);
        return;
      }
      // The destination must be an existing directory only while the feature is switched on; with
      // the feature off the folder value is saved unchecked. The script path, item 20, is not
      // checked on either path.
      if(sessionExportForScripting.equalsIgnoreCase("1")) {
        File file = new File(sessionExportDestinationFolder);
        if(!file.exists() || !file.isDirectory()) {
          CUtils.showErrorMessage(null, "Wrong path", "If the feature \"<b>session export for scripting</b>\" is enabled, a valid \"<b>session export destination folder</b>\" must be provided.<br/>The currently specified folder do not refer to an existing folder", "Please, check that the path exists and points to an existing folder", 0);
          return;
        }
      }

      // The bug-tracking driver jar is looked up in the same two folders, but only while that item
      // is checked; otherwise any value is accepted.
      if(bugJarPathActive && !(new File("jdbc/" + bugJarPath)).exists() && !(new File("build/lib/" + bugJarPath)).exists()) {
        CUtils.showErrorMessage(null, "Wrong path", AppContext.translator.getTerm("error.content._Missing_file", "&lt;xstudio_install_dir&gt;/bin/jdbc/" + bugJarPath), AppContext.translator.getTerm("error.resolution.Set_valid_jdbc_driver"), 0);
        return;
      }

      // specification in lifecycle
      if(AppContext.settings.isSpecificationInLifecycleEnabled() && specificationInLifecycle.equalsIgnoreCase("0")) {
        // Turning the option from on to off raises the disable flag. These comparisons must run
        // before the setters below overwrite the settings in memory; once the new values are
        // stored, old and new always match and no change would ever be seen.
        AppContext.disableSpecificationTreeChanged = true;
      }
      // The opposite transition raises the enable flag. Flags are only set here, never cleared, so
      // a flag from an earlier save that applyPatches has not handled yet stays set.
      if(!AppContext.settings.isSpecificationInLifecycleEnabled() && specificationInLifecycle.equalsIgnoreCase("1")) {
        AppContext.enableSpecificationTreeChanged = true;
      }
      // requirements stuff
      if(!AppContext.requirementConfProperties.getRequirementSelection().equals(requirementsSystem)) {
        // A change is detected by exact, case-sensitive string equality.
        // requirementSourceIntegrated records whether the new source is the integrated one, and
        // applyPatches later hands it to the link-deletion patch.
        AppContext.requirementSourceChanged = true;
        AppContext.requirementSourceIntegrated = requirementsSystem.equals("Integrated");
      }
      // bugs stuff
      if(!AppContext.bugTrackingConfProperties.getBugTrackingSelection().equals(bugTrackingSystem)) {
        // Only a flag is raised for bugs; the bug link patch takes no argument about the new
        // source.
        AppContext.bugSourceChanged = true;
      }

      // Save all properties
      AppContext.settings.setDatabaseType(databaseType);
      // Until saveProperties is called below, the setters change only the in-memory settings
      // object.
      AppContext.settings.setJarPath(jarPath);
      AppContext.settings.setClassPath(classPath);
      AppContext.settings.setServer(databaseServer);
      AppContext.settings.setName(databaseName);
      AppContext.settings.setTemplate(connectionTempate);
      AppContext.settings.setUsername(username);
      AppContext.settings.setPassword(password);
      AppContext.settings.setSmtpHost(smtpHost);
      AppContext.settings.setSmtpPort(smtpPort);
      AppContext.settings.setSmtpUsername(smtpUsername);
      AppContext.settings.setSmtpPassword(smtpPassword);
      AppContext.settings.setSmtpFrom(smtpFromAddress);
      AppContext.settings.setSmtpSecureConnection(smtpSecureConnection);
      // Boolean settings are derived from the form strings: "1" in any letter case means true,
      // anything else false.
      AppContext.settings.setLdapEnabled(ldapEnabled.equalsIgnoreCase("1"));
      AppContext.settings.setLdapRoot(ldapRootPath);
      AppContext.settings.setLdapUserFilter(ldapUserFilter);
      AppContext.settings.setLdapEmailAttribute(ldapUserEmailAttribute);
      AppContext.settings.setLdapConnectionUsername(ldapUsername);
      AppContext.settings.setLdapConnectionPassword(ldapPassword);
      AppContext.settings.setLdapConnectionUrl(ldapServerUrl);

      // The autowrap and autocompletion flags follow the same "1" rule as the other booleans.
      AppContext.settings.setTestplanAutocompletionEnabled(testplanAutocompletion.equalsIgnoreCase("1"));
      AppContext.settings.setGridEditorAutowrapEnabled(gridEditorAutowrap.equalsIgnoreCase("1"));
      System.err.println("- - - - - applicationConfProperties.gridEditorAutowrapEnabled = " + gridEditorAutowrap.equalsIgnoreCase("1"));
      System.err.println("- - - - - applicationConfProperties.gridEditorAutowrapEnabled2 = " + AppContext.settings.isGridEditorAutowrapEnabled());
      // The logo name was checked above only when non-empty, so an empty name is stored as is.
      AppContext.settings.setCompanyLogo(companyLogo);
      AppContext.settings.setNotImplementedTestcaseNotificationEnabled(notImplementedTestcaseNotification.equalsIgnoreCase("1"));
      AppContext.settings.setDefectSubmissionEnabled(defectSubmission.equalsIgnoreCase("1"));
      AppContext.settings.setSpecificationInLifecycleEnabled(specificationInLifecycle.equalsIgnoreCase("1"));
      AppContext.settings.setQualityInTreesEnabled(qualityInTrees.equalsIgnoreCase("1"));
      // This is the only numeric conversion on the apply path; "12" becomes 12. An empty value
      // keeps the current count. A non-numeric value throws NumberFormatException here, after
      // several setters above have already changed the in-memory properties but before any
      // saveProperties call.
      if(maxNumberSelectedNodesAutoExpanded.length() == 0) {
        maxNumberSelectedNodesAutoExpanded = "" + AppContext.settings.getMaxNumberSelectedNodesAutoExpanded();
      }
      AppContext.settings.setMaxNumberSelectedNodesAutoExpanded(Integer.parseInt(maxNumberSelectedNodesAutoExpanded));
      // The destination folder and script path are stored whether or not the feature is enabled.
      AppContext.settings.setSessionExportForScriptingEnabled(sessionExportForScripting.equalsIgnoreCase("1"));
      AppContext.settings.setSessionExportDestinationFolder(sessionExportDestinationFolder);
      AppContext.settings.setSessionExportScriptPath(scriptPath);
      AppContext.settings.setEmailNotificationPerFailedTestcaseEnabled(sendAdditionalNotificationPerFailedTestCase.equalsIgnoreCase("1"));
      AppContext.settings.setEmailNotificationOnlyOnStatusChangeEnabled(sendBugNotificationOnlyOnStatusChange.equalsIgnoreCase("1"));
      AppContext.settings.setIdInTreesEnabled(idInTrees.equalsIgnoreCase("1"));
      AppContext.settings.setShowRealtimeProgressDetails(showRealtimeProgressDetails.equalsIgnoreCase("1"));
      AppContext.settings.setDefaultTestcaseProcedureEditor(defaultTestcaseProcedureEditor);
      // Support tracking is on no form; the current application value is written back unchanged so
      // that saveProperties keeps it with the rest.
      AppContext.settings.setSupportTracking(AppContext.getSupportTracking());
      AppContext.settings.setSpellCheckerEnabled(spellCheckerEnabled.equalsIgnoreCase("1"));
      AppContext.settings.setKalistickIntegrationEnabled(kalistickIntegrationEnabled.equalsIgnoreCase("1"));
      AppContext.settings.setKalistickUrlStart(kalistickUrlStart);
      AppContext.settings.setKalistickUrlStop(kalistickUrlStop);
      AppContext.settings.setKalistickUrlAddCookie(kalistickUrlAddCookie);

      // The application settings are persisted first; the requirement and then the bug-tracking
      // properties are set and saved afterwards, in that order.
      AppContext.settings.saveProperties();
      // Every requirement value is stored regardless of which fields the chosen source enables, so
      // values typed for another source are kept in the file.
      AppContext.requirementConfProperties.setRequirementSelection(requirementsSystem);
      AppContext.requirementConfProperties.setUsername(requirementsUsername);
      AppContext.requirementConfProperties.setPassword(requirementsPassword);
      AppContext.requirementConfProperties.setUrlPattern(requirementsUrlPattern);
      AppContext.requirementConfProperties.setUrlNewRequirement(requirementsUrlNewRequirement);
      AppContext.requirementConfProperties.setUrlXmlRpcServer(requirementUrlXmlRpcServer);
      AppContext.requirementConfProperties.setFilterProjects(requirementFilterProjects);
      AppContext.requirementConfProperties.setFilterIssueTypes(requirementFilterIssueTypes);
      AppContext.requirementConfProperties.setFilterStatus(requirementFilterStatus);
      AppContext.requirementConfProperties.saveProperties();
      // As with requirements, all fourteen bug-tracking values are stored, including those of
      // items the current selection disables.
      AppContext.bugTrackingConfProperties.setBugTrackingSelection(bugTrackingSystem);
      AppContext.bugTrackingConfProperties.setJarPath(bugJarPath);
      AppContext.bugTrackingConfProperties.setClassPath(bugClassPath);
      AppContext.bugTrackingConfProperties.setServer(bugDatabaseServer);
      AppContext.bugTrackingConfProperties.setName(bugDatabaseName);
      AppContext.bugTrackingConfProperties.setTemplate(bugConnectionTemplate);
      AppContext.bugTrackingConfProperties.setUsername(bugUsername);
      AppContext.bugTrackingConfProperties.setPassword(bugPassword);
      AppContext.bugTrackingConfProperties.setUrlPattern(bugUrlPattern);
      AppContext.bugTrackingConfProperties.setUrlNewBug(bugUrlNewDefect);
      AppContext.bugTrackingConfProperties.setUrlXmlRpcServer(bugUrlXmlRpcServer);
      AppContext.bugTrackingConfProperties.setFilterProjects(bugFilterProjects);
      AppContext.bugTrackingConfProperties.setFilterIssueTypes(bugFilterIssueTypes);
      AppContext.bugTrackingConfProperties.setFilterStatus(bugFilterStatus);

      // After this call all three property sets hold the new values; the runtime state below is
      // derived from them.
      AppContext.bugTrackingConfProperties.saveProperties();

      // database type id: 1 by default, 2 for Oracle, 3 for SQLServer
      AppContext.databaseType = 1;
      // The type is read back from the settings just saved. Any value other than the two names
      // tested here, such as the first choice, leaves the id at 1.
      if(AppContext.settings.getDatabaseType().equals("Oracle")) {
        AppContext.databaseType = 2;
      }
      if(AppContext.settings.getDatabaseType().equals("SQLServer")) {
        AppContext.databaseType = 3;
      }

      // A new mailer replaces the one in AppContext. The choice holds one value, so at most one of
      // the SSL and TLS flags is true, and None sets both false.
      AppContext.mailer = new CMailFactory(AppContext.mainWindow, smtpHost, smtpPort, smtpFromAddress, smtpUsername, smtpPassword, smtpSecureConnection.equals("SSL"), smtpSecureConnection.equals("TLS"));

      // What happens after a successful save depends on which class opened the dialog. Opened from
      // the menu, the patches of the changed settings run and the dialog closes.
      if(targetClass == StartupManager.class) {
        // On this path the method neither runs patches nor disposes the dialog, so the change
        // flags set above remain set.
        StartupManager.checkMainDatabaseSettings();
      } else if(targetClass == MainApp.class) {
        // Same as the startup path: the check runs, while the patches and dialog disposal are left
        // out of this method.
        MainApp.checkApplicationSettings();
      } else {
        // Patches run before close, so their confirmation boxes appear while the settings window
        // is still on screen.
        applyPatches();
        close();
      }
    }
    // export mode: save the settings in re-usable configuration files
    else {
      // The export branch performs no file-system checks, sets no change flags and calls no
      // setters on the AppContext properties.
      JFileChooser chooser = new JFileChooser();
      // Only folders can be picked, because three fixed file names are written into the chosen
      // folder.
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle(AppContext.translator.getTerm("info.title.Select_dest_folder_export_conf_file"));
      // Starts in the folder used last, which is updated below after a successful choice.
      chooser.setCurrentDirectory(AppContext.lastDirectory);
      int returnVal = chooser.showSaveDialog(null);
      // Cancel or an error returns without writing anything and leaves the dialog open.
      if(returnVal != JFileChooser.APPROVE_OPTION) {
        return;
      }
      String selectedFilePath = chooser.getSelectedFile().getAbsolutePath();
      // Remembered so the next chooser opens in the folder just picked.
      AppContext.lastDirectory = new File(selectedFilePath);

      // Arguments are positional and must follow the constructor's order, which for LDAP differs
      // from the form: enabled, root, filter, username, password, URL, then email attribute.
      // Values go in as the raw strings the forms returned, so booleans stay as returned and the
      // node count is not parsed.
      CApplicationConfProperties applicationConfProperties = new CApplicationConfProperties(databaseType, jarPath, classPath, databaseServer, databaseName, connectionTempate, username, password, smtpHost, smtpPort, smtpUsername, smtpPassword, smtpFromAddress, smtpSecureConnection, ldapEnabled, ldapRootPath, ldapUserFilter, ldapUsername, ldapPassword, ldapServerUrl, ldapUserEmailAttribute,   testplanAutocompletion, gridEditorAutowrap, companyLogo, notImplementedTestcaseNotification, defectSubmission, specificationInLifecycle, qualityInTrees, maxNumberSelectedNodesAutoExpanded, sessionExportForScripting, sessionExportDestinationFolder, scriptPath, sendAdditionalNotificationPerFailedTestCase, sendBugNotificationOnlyOnStatusChange, idInTrees, showRealtimeProgressDetails, defaultTestcaseProcedureEditor, AppContext.getSupportTracking(), spellCheckerEnabled, kalistickIntegrationEnabled, kalistickUrlStart, kalistickUrlStop, kalistickUrlAddCookie);
      // The file name is joined with a forward slash, so for a chosen folder /tmp/out the file
      // becomes /tmp/out/xstudio.conf.
      applicationConfProperties.setPropertiesFilePath(selectedFilePath + "/" + "xstudio.conf");
      applicationConfProperties.saveProperties();
      // The requirement file receives the same nine values the apply branch stores, including the
      // filters.
      CRequirementConfProperties requirementConfProperties = new CRequirementConfProperties(requirementsSystem, requirementsUsername, requirementsPassword, requirementsUrlPattern, requirementsUrlNewRequirement, requirementUrlXmlRpcServer, requirementFilterProjects, requirementFilterIssueTypes, requirementFilterStatus);
      requirementConfProperties.setPropertiesFilePath(selectedFilePath + "/" + "requirement.conf");
      requirementConfProperties.saveProperties();
      // The bug-tracking file receives all fourteen values in constructor order, ending with the
      // three filters.
      CBugTrackingConfProperties bugTrackingConfProperties = new CBugTrackingConfProperties(bugTrackingSystem, bugJarPath, bugClassPath, bugDatabaseServer, bugDatabaseName, bugConnectionTemplate, bugUsername, bugPassword, bugUrlPattern, bugUrlNewDefect, bugUrlXmlRpcServer, bugFilterProjects, bugFilterIssueTypes, bugFilterStatus);
      bugTrackingConfProperties.setPropertiesFilePath(selectedFilePath + "/" + "bugtracking.conf");
      bugTrackingConfProperties.saveProperties();

      // The message lists the three written paths, built from the same folder and names used for
      // saving.
      JOptionPane.showMessageDialog(AppContext.mainWindow, AppContext.translator.getTerm("info.content.Copy_exported_conf_to_server", (new File(selectedFilePath + "/" + "xstudio.conf")).toString() + ", " + (new File(selectedFilePath + "/" + "requirement.conf")).toString() + ", " + (new File(selectedFilePath + "/" + "bugtracking.conf")).toString()), AppContext.translator.getTerm("info.title.Configuration_successfully_saved"), JOptionPane.INFORMATION_MESSAGE);
      // The application exits right after the export; the AppContext properties in memory were
      // never changed on this path.
      ActionHandler.exit();
    }
  }

  /**
   * The dialog is disposed here, on Cancel and after a save from the menu.
   */
  public void close() {
    dialog.dispose();
  }

  /**
   * Handles the four change flags in a fixed order: disable specification tree, enable
   * specification tree, requirement source, bug source. Each set flag produces one Yes/No
   * question, and only Yes runs the patch. The flag is cleared whatever the answer, so declining
   * means the patch is not offered again for that change.
   */
  public void applyPatches() {
    // Traced once per call, even when no flag is set and no question follows.
    CTraceUtils.trace((short) 3, true, "[main          ]  ", "Applying automatic patches because of settings changes...");
    // specification tree
    if(AppContext.disableSpecificationTreeChanged) {
      // The Yes label comes first in the options array and the result is compared with
      // JOptionPane.YES_OPTION; any other return value skips the patch.
      if(CUtils.showQuestionNoYesMessage(null, "Relationships", "<u>IMPORTANT</u>: It seems you decided to disable the specification tree.<br/><br/>The system can now try to create automatically all the direct links<br/>between requirements and tests based on the current relationships between<br/>requirements, specifications and tests.<br/>All your former links between requirements and specifications or between specifications and tests<br/>will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!<br/>", "Are you sure you want to continue?<br/><br/>If the system was already configured with specifications disabled (or if you're not so sure), press <b>No</b><br/>", 3, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")}) == JOptionPane.YES_OPTION) {
        int result = new CPatch_DisableSpecificationTree().apply();
        // any negative result is reported as -1
        if(result < 0) result = -1;
        // The result is only traced; a failed patch neither stops the later patches nor keeps its
        // flag set.
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
      }
      // Cleared after the question whether or not the patch ran or succeeded.
      AppContext.disableSpecificationTreeChanged = false;
    }
    if(AppContext.enableSpecificationTreeChanged) {
      // Same confirmation pattern as the disable case, for the opposite transition of the setting.
      if(CUtils.showQuestionNoYesMessage(null, "Relationships", "<u>IMPORTANT</u>: It seems you decided to enable the specification tree.<br/><br/>This means that all your former direct coverage between requirements and tests<br/>will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!<br/>You will need to rebuild your coverage through direct links between requirements, specifications and tests.<br/>", "Are you sure you want to continue?<br/><br/>If the system was already configured with specifications enabled (or if you're not so sure), press <b>No</b><br/>", 3, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")}) == JOptionPane.YES_OPTION) {
System.err.println("aaa");
        CPatch_EnableSpecificationTree cPatch_EnableSpecificationTree = new CPatch_EnableSpecificationTree();
System.err.println("bbb");
        // The patch object is created and applied in separate steps, unlike the other three
        // patches.
        int result = cPatch_EnableSpecificationTree.apply();
System.err.println("ccc");
        // A result of -5 becomes -1, 0 stays 0, and a positive result passes through unchanged.
        if(result < 0) result = -1;
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
      }
      // Cleared unconditionally, as with the disable flag.
      AppContext.enableSpecificationTreeChanged = false;
    }
    // requirements
    if(AppContext.requirementSourceChanged) {
      if(CUtils.showQuestionNoYesMessage(null, "Requirements source", "<u>IMPORTANT</u>: It seems you decided to change the source of your requirements.<br/><br/>This means that all your former relationships between SUTs and requirements or between requirements and specifications<br/>or between requirements and tests will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!", "Are you sure you want to continue?<br/><br/>If you did not change the source of the requirements (or if you're not so sure), press <b>No</b><br/>", 3, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")}) == JOptionPane.YES_OPTION) {
        // Uses requirementSourceIntegrated as set by the last saveSettings call that detected a
        // source change.
        int result = new CPatch_DeleteRequirementLinks(AppContext.requirementSourceIntegrated).apply();
        // any negative result is reported as -1
        if(result < 0) result = -1;
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
      }
      // Cleared whatever the answer, so a later save must detect a new change to offer this patch
      // again.
      AppContext.requirementSourceChanged = false;
    }
    // bugs
    if(AppContext.bugSourceChanged) {
      if(CUtils.showQuestionNoYesMessage(null, "Bugs source", "<u>IMPORTANT</u>: It seems you you Decided to change the source of your bugs.<br/><br/>This means that all your former relationships between bugs and test executions<br/>will become obsolete and <b><font color=\"#FF7F01\">will be deleted</font></b> by the system to cleanup the database!", "Are you sure you want to continue?<br/><br/>If you did not change the source of the bugs (or if you're not so sure), press <b>No</b><br/>", 3, new Object[] {AppContext.translator.getTerm("button.yes"), AppContext.translator.getTerm("button.no")}) == JOptionPane.YES_OPTION) {
        // The bug link patch is built with no arguments, so it does not depend on which bug source
        // is now selected.
        int result = new CPatch_DeleteDefectLinks().apply();
        // any negative result is reported as -1
        if(result < 0) result = -1;
        CTraceUtils.trace((short) 3, true, "[thread utils  ]  ", "result (0=success; -1=failure): " + result);
      }
      // The last flag is cleared; after this call all four change flags are false.
      AppContext.bugSourceChanged = false;
    }
  }
}
