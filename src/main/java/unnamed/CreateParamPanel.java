/*
 * Builds a dialog for defining a new parameter with a name, a type (string, integer or boolean)
 * and lists of normal and invalid values. The constructor assembles an XML form description from
 * translated labels, parses it into a Form, and places it above the button bar. onSubmit validates
 * the name, checks that it is unused in all three parameter tables, and inserts the parameter into
 * the table for its type. It then asks the hosting panel to refresh its parameter list. Both
 * onSubmit and onDeactivate call onOpen to tear down components before disposing the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateParamPanel extends BaseNodePanel implements AppConstants {
  private final ControlBar buttonBar;
  private final Form form;
  private final PanelProvider panelProvider;

  /**
   * Constructor for this class.
   * @param panelProvider host.
   */
  public CreateParamPanel(final PanelProvider panelProvider) {
    super(panelProvider.getNodePanel().getModel());

    this.panelProvider = panelProvider;

    buttonBar = new ControlBar(3L, this);

    final StringBuffer sbMainBuffer = new StringBuffer();

    sbMainBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

    sbMainBuffer.append("<form>");

    // Item 0, the name, is mandatory and capped at 60 characters. onSubmit reads it back with
    // getItemValue(0).
    sbMainBuffer.append(
        "<formItem type=\"string\"             id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>");
    sbMainBuffer.append(
        "<formItem type=\"string_choice\"      id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"\" readOnly=\"false\">");
    // The enable and disable lists of each choice name formItem ids. Picking boolean disables
    // items 2 and 3, the value lists, while string and integer keep all four items active.
    sbMainBuffer.append(
        "<choice value=\"" + AppContext.translator.getTerm("type.string") + "\" enable=\"0;1;2;3\"  disable=\"\"/>");
    sbMainBuffer.append(
        "<choice value=\"" + AppContext.translator.getTerm("type.integer") + "\" enable=\"0;1;2;3\"  disable=\"\"/>");
    sbMainBuffer.append(
        "<choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\" enable=\"0;1\"      disable=\"2;3\"/>");
    sbMainBuffer.append("</formItem>");
    // Items 2 and 3 take free text of up to 4096 characters and are optional in the form. The
    // type-specific checks in onSubmit decide whether they may be empty.
    sbMainBuffer.append(
        "<formItem type=\"unrestricted_string\" id=\"2\" name=\"" + AppContext.translator.getTerm("label.Normal_values") + "\" value=\"\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");
    sbMainBuffer.append(
        "<formItem type=\"unrestricted_string\" id=\"3\" name=\"" + AppContext.translator.getTerm("label.Invalid_values") + "\" value=\"\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");

    sbMainBuffer.append("</form>");

    // The XML declaration is not a DOM child, so the first child of the parsed document is the
    // form element that Form is built from.
    final Node formNode = CXmlDocumentFactory.createXMLDoc(sbMainBuffer.toString()).getFirstChild();
    form = new Form(this, null, formNode);

    final JPanel pan = new JPanel(new BorderLayout());
    pan.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    pan.add(form.getMainPanel(), BorderLayout.CENTER);
    pan.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);

    corePanel = pan;
  }

  @Override
  public void onOpen() {
    CTraceUtils.trace((short) 3, true, "[panel crt parm]  ",
        "disposing all internal components of CPanel_CreateParam...");
    form.getMainPanel().removeAll();
    buttonBar.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate() {
    CTraceUtils.trace((short) 3, true, "[panel crt parm]  ", "cancel pressed");
    onOpen();
    ActionHandler.disposeAddParam();
  }

  @Override
  public void onSubmit() {
    CTraceUtils.trace((short) 3, true, "[panel crt parm]  ", "submit pressed");

    // step 1:
    // check value of mandatory fields
    String value = form.getItemValue(0);

    // Every validation failure returns before onOpen, so the dialog stays open with the user's
    // input.
    if (value.length() == 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Empty_name"),
          AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }

    // Any space is refused: "max size" fails this check while "max_size" passes.
    if (value.indexOf(" ") >= 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Name_containing_space"),
          AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
      return;
    }

    // Names must be unique across the boolean, integer and string tables together. Because the
    // three counts are summed, a boolean named X also blocks an integer named X.
    if (ServiceRegistry.getUserDao().countRows("table_param_boolean", "param_boolean_name", value) + ServiceRegistry.getUserDao().countRows("table_param_integer", "param_integer_name", value) + ServiceRegistry.getUserDao()
        .countRows("table_param_string", "param_string_name", value) > 0) {
      CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"),
          AppContext.translator.getTerm("error.content.Item_already_exists"),
          AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
      return;
    }

    final String ptype = form.getItemValue(1);
    final String pvalues = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));
    final String pinvalidvalues = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(3));

    // id stays 0 if the chosen type matches none of the three terms. Nothing is then refreshed,
    // though the dialog still closes.
    int id = 0;

    // Types are compared, ignoring case, with the same translated terms used to build the choices.
    if (ptype.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean"))) {
      // Boolean parameters are inserted by name only, and the two value lists are not passed.
      id = ServiceRegistry.getUserGroupDao().insertParam("table_param_boolean", value);
    } else if (ptype.equalsIgnoreCase(AppContext.translator.getTerm("type.integer"))) {
      // Integer lists must pass validateIntegerLists, and string parameters must pass hasValues on
      // the normal values. Either failure returns with the dialog still open.
      if (!AppUtilities.validateIntegerLists(pvalues, pinvalidvalues, false)) {
        return;
      }

      id = ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_integer", value, pvalues, pinvalidvalues);
    } else if (ptype.equalsIgnoreCase(AppContext.translator.getTerm("type.string"))) {
      if (!AppUtilities.hasValues(pvalues, false)) {
        return;
      }

      id = ServiceRegistry.getUserGroupDao().insertTypedParam("table_param_string", value, pvalues, pinvalidvalues);
    }

    if (id > 0) {
      // The checks run in order. A node panel that is an EditorTabsPanel wins over a provider that
      // is a ParamTablePanel, which wins over a node panel that is a TabbedItemPanel.
      if (panelProvider.getNodePanel() instanceof EditorTabsPanel) {
        ((EditorTabsPanel) panelProvider.getNodePanel()).refreshParams();
      } else if (panelProvider instanceof ParamTablePanel) {
        ((ParamTablePanel) panelProvider).refreshView();
      } else if (panelProvider.getNodePanel() instanceof TabbedItemPanel) {
        ((TabbedItemPanel) panelProvider.getNodePanel()).reloadParams();
      } else {
        CTraceUtils.trace((short) 1, true, "[panel crt parm]  ", "Unknown source panel");
      }
    }

    onOpen();
    ActionHandler.disposeAddParam();
  }

  /**
   * Public accessor.
   * @return this form's button bar
   */
  public ControlBar getButtonBar() {
    return buttonBar;
  }

  /**
   * Public accessor.
   * @return this form 
   */
  public Form getForm() {
    return form;
  }
}
