/*
 * Dialog panel that creates a named monitoring configuration. The constructor builds a one-field
 * name form from XML, a button bar, and a feature tree seeded either from the owner's current
 * configuration description or from an empty root object, all stacked in corePanel. onSubmit
 * rejects an empty or already stored name, inserts the name with the tree's feature XML and asks
 * the owner to reload and select it. It then clears the sub-panels through onOpen and disposes the
 * dialog; onDeactivate does only the clearing and disposal.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ConfigCreatePanel extends BaseNodePanel implements AppConstants
{
  private final ControlBar buttonBar;
  private final Form formPanel;
  private final FeatureConfigPanel treePanel;

  /**
   * Supplies the base model, the current configuration text for copying, and the reload after a
   * successful insert.
   */
  private final ConfigurationListPanel owner;


  public ConfigCreatePanel(ConfigurationListPanel owner, boolean copyCurrent)
  {
    // The base panel shares the model of the owner's node panel.
    super(owner.getNodePanel().getModel());
    this.owner = owner;

    // build buttons
    long buttons = 0L + 1L + 2L;
    buttonBar = new ControlBar(buttons, this);

    // build form
    StringBuffer formBuffer = new StringBuffer();
    formBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    formBuffer.append("<form>");
    // Item id 0 is the key that onSubmit reads back with getItemValue(0), and maxLength caps the
    // name at 64 characters.
    formBuffer.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"64\"/>");
    formBuffer.append("</form>");
    // The XML declaration is not a DOM child, so the first child is the form element that Form
    // reads.
    Node confNode = CXmlDocumentFactory.createXMLDoc(formBuffer.toString()).getFirstChild();
    formPanel = new Form(this, null, confNode);
    // Under BorderLayout NORTH only the preferred height of 42 counts; the width stretches to the
    // panel.
    formPanel.getMainPanel().setPreferredSize(new Dimension(1,42));


    // build configuration panel
    Document conf = null;
    if (copyCurrent)
    {
      CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "starting using the current configuration");
      conf = CXmlDocumentFactory.createXMLDoc( owner.getConfigDescription() );
    }
    else
    {
      CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "starting using the virgin configuration");
      conf = CXmlDocumentFactory.createXMLDoc( "<object type=\"root\"></object>" );
    }
    // The first child of either document is the object element whose features the tree edits and
    // later serialises for onSubmit.
    treePanel = new FeatureConfigPanel(this, conf.getFirstChild(), true);



    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    corePanel.add(formPanel.getMainPanel(), BorderLayout.NORTH);
    corePanel.add(treePanel.getPanel(), BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }


  @Override
  public void onOpen()
  {
    // dispose all internal components
    CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "disposing all internal components of CPanel_CreateConfiguration...");
    // Removes every child of the form, tree and button panels; onSubmit and onDeactivate both call
    // this before the dialog is disposed.
    formPanel.getMainPanel().removeAll();
    treePanel.getPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }


  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "cancel pressed");

    // dispose all internal components
    onOpen();

    // dispose and remove main dialog
    ActionHandler.disposeCreateMonitoringConfigurationDialog();
  }


  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "submit pressed");

    String title, message;
    String name = formPanel.getItemValue(0);

    // Don't accept empty value
    if (name.length() == 0)
    {
      title = AppContext.translator.getTerm("error.title.Invalid_name");
      message = AppContext.translator.getTerm("error.content.Empty_name");
      String resolution = AppContext.translator.getTerm("error.resolution.Set_valid_name");
      CUtils.showErrorMessage(corePanel, title, message, resolution, 0);
      return;
    }

    // Don't accept existing value
    int count = ServiceRegistry.getUserDao().countRows("table_monitoring_conf", "monitoring_conf_name", name);
    // Uniqueness is checked by counting rows of table_monitoring_conf whose monitoring_conf_name
    // equals the entered name. Any match stops the submit with an error dialog, and nothing is
    // inserted.
    if (count > 0)
    {
      title = AppContext.translator.getTerm("error.title.Invalid_name");
      message = AppContext.translator.getTerm("error.content.Item_already_exists");
      String resolution = AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use");
      CUtils.showErrorMessage(corePanel, title, message, resolution, 0);
      return;
    }

    // insert new configuration into DB
    String configXml = treePanel.getFeaturesXml();
    int result = ServiceRegistry.getUserGroupDao().insertMonitoringConfiguration(name, configXml);
    // A result of zero or less is reported as an SQL error and the dialog stays open. Only a
    // positive result goes on to reload the owner, select the new name and close the dialog.
    if (result <= 0)
    {
      title = AppContext.translator.getTerm("error.title.Sql_error");
      message = AppContext.translator.getTerm("error.content.Sql_error");
      String resolution = AppContext.translator.getTerm("error.resolution.Check_sql_access");
      CUtils.showErrorMessage(corePanel, title, message, resolution, 0);
      return;
    }

    // reload main panel
    owner.reloadAndSelect(name);

    // dispose all internal components
    onOpen();

    // dispose and remove main dialog
    ActionHandler.disposeCreateMonitoringConfigurationDialog();
  }


  public ControlBar getButtonBar()
  {
    return buttonBar;
  }
}
