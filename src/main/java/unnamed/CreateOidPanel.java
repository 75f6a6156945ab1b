/*
 * Dialog panel that collects an OID and a name and hands the pair to a GraphOidPanel. The
 * constructor builds a two-field form from XML and a button bar, with the form filling the centre.
 * onSubmit checks the OID first and the name second, showing one translated error dialog and
 * returning on the first empty value. When both are filled it calls addOid on the listener, clears
 * the sub-panels through onOpen and disposes the dialog; onDeactivate clears and disposes without
 * adding anything.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateOidPanel extends BaseNodePanel implements AppConstants
{
  private final Form formPanel;
  private final ControlBar buttonBar;
  private final GraphOidPanel listener;


  public CreateOidPanel(GraphOidPanel listener)
  {
    // No model is passed up, so the base panel's no-argument constructor runs.
    this.listener = listener;

    // build buttons
    long buttons = 0L + 1L + 2L;
    buttonBar = new ControlBar(buttons, this);

    // build form
    StringBuffer formBuffer = new StringBuffer();
    formBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    formBuffer.append("<form>");
    // Ids 0 and 1 match the getItemValue(0) and getItemValue(1) calls in onSubmit. Unlike the
    // name-only form, no maxLength is set here.
    formBuffer.append("<formItem type=\"string\" id=\"0\" name=\"");
      formBuffer.append(AppContext.translator.getTerm("label.Oid"));
      formBuffer.append("\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");

    formBuffer.append("<formItem type=\"string\" id=\"1\" name=\"");
      formBuffer.append(AppContext.translator.getTerm("label.Name"));
      formBuffer.append("\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");

    formBuffer.append("</form>");
    // The first child of the parsed document is the form element, since the XML declaration is not
    // a node.
    Node confNode = CXmlDocumentFactory.createXMLDoc(formBuffer.toString()).getFirstChild();
    formPanel = new Form(this, null, confNode);

    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // In the centre, the form takes all the space left above the button bar.
    corePanel.add(formPanel.getMainPanel(), BorderLayout.CENTER);
    corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }


  @Override
  public void onOpen()
  {
    // dispose all internal components
    CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");
    // Removes the children of the form and button panels; this runs before each disposal of the
    // dialog.
    formPanel.getMainPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }


  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");

    // dispose all internal components
    onOpen();

    // dispose and remove main dialog
    ActionHandler.disposeCreateOidDialog();
  }


  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

    String title, message;
    String oid = formPanel.getItemValue(0);
    String name = formPanel.getItemValue(1);

    // Don't accept empty value
    if (oid.length() == 0)
    {
      title = AppContext.translator.getTerm("error.title.Invalid_oid");
      message = AppContext.translator.getTerm("error.content.Empty_oid");
      // The OID error reuses the resolution text key of the name error.
      String resolution = AppContext.translator.getTerm("error.resolution.Set_valid_name");
      CUtils.showErrorMessage(corePanel, title, message, resolution, 0);
      return;
    }
    // The name is checked only after the OID passes, so at most one dialog appears per submit.
    if (name.length() == 0)
    {
      title = AppContext.translator.getTerm("error.title.Invalid_name");
      message = AppContext.translator.getTerm("error.content.Empty_name");
      String resolution = AppContext.translator.getTerm("error.resolution.Set_valid_name");
      CUtils.showErrorMessage(corePanel, title, message, resolution, 0);
      return;
    }


    // add new OID
    listener.addOid(oid, name);

    // dispose all internal components
    onOpen();

    // dispose and remove main dialog
    ActionHandler.disposeCreateOidDialog();
  }


  public ControlBar getButtonBar()
  {
    return buttonBar;
  }


  public Form getFormPanel()
  {
    return formPanel;
  }
}
