package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This panel displays an editable list of labels and fields and buttons for adding an attribute to a test.
 * An attribute-creation form includes a name, a type, a dynamicity status, and some values.
 */
public class CreateAttributePanel extends BaseNodePanel implements AppConstants {

    private final Form form;
    private final ControlBar buttonPanel;
    private final PanelProvider parent;

    /**
     * Constructor
     * @param parent parent panel in which this panel is included
     */
    public CreateAttributePanel(PanelProvider parent) {
        // parent and its panel must be non-null, since the current node is read here.
        super(parent.getNodePanel().getModel());
        this.parent = parent;

        //build the button panel
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);

        //build the list of items to display in the form
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        // Item ids 0 to 3 are read back by number in onSubmit, so they must stay in step with it.
        xml.append("<form>");
        xml.append("<formItem type=\"string\"              id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>");

        xml.append("<formItem type=\"string_choice\"       id=\"1\" name=\"" + AppContext.translator.getTerm("label.Type") + "\" value=\"" + AppContext.translator.getTerm("type.string") + "\" readOnly=\"false\">");
        // enable and disable list item ids: choosing boolean disables item 3, as boolean
        // attributes are inserted without values.
        xml.append("<choice value=\"" + AppContext.translator.getTerm("type.string") + "\" enable=\"0;1;2;3\"  disable=\"\"/>");
        xml.append("<choice value=\"" + AppContext.translator.getTerm("type.integer") + "\" enable=\"0;1;2;3\"  disable=\"\"/>");
        xml.append("<choice value=\"" + AppContext.translator.getTerm("type.boolean") + "\" enable=\"0;1;2\"    disable=\"3\"/>");
        xml.append("</formItem>");
        xml.append("<formItem type=\"boolean\"             id=\"2\" name=\"" + AppContext.translator.getTerm("label.Dynamic") + "\" value=\"\" readOnly=\"false\"/>");

        xml.append("<formItem type=\"unrestricted_string\" id=\"3\" name=\"" + AppContext.translator.getTerm("label.Normal_values") + "\" value=\"\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>");
        xml.append("</form>");
        Node n = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();

        //build the form
        this.form = new Form(this, null, n);

        //build the panel itself
        this.corePanel = new JPanel(new BorderLayout());
        this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.corePanel.add(this.form.getMainPanel(), BorderLayout.CENTER);
        this.corePanel.add(this.buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt attr]  ", "disposing all internal components of CPanel_CreateAttribute...");
        // Empties the form and button bar; both cancel and submit call this before disposing the
        // window.
        this.form.getMainPanel().removeAll();
        this.buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt attr]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeAddAttribute();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt attr]  ", "submit pressed");

        //If name is empty then warn and return
        String attrName = this.form.getItemValue(0);
        // An empty name is rejected and the window stays open.
        if (attrName.length() == 0) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }

        //If name already in use then warn and return
        if ((ServiceRegistry.getUserDao().countRows("table_attr_boolean", "attr_boolean_name", attrName))
                + (ServiceRegistry.getUserDao().countRows("table_attr_integer", "attr_integer_name", attrName))
                + (ServiceRegistry.getUserDao().countRows("table_attr_string", "attr_string_name", attrName)) > 0) {
            CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }
        int newAttrId = 0;

        //Extract info and create into database
        String attrType = this.form.getItemValue(1);
        String attrDynamic = this.form.getItemValue(2);
        // Leading and trailing semicolons are stripped before the values are checked.
        String attrValues = CTextUtils.removeLeadingAndEndingSemiColumns(this.form.getItemValue(3));

        // Compared with the same translated terms used to build the choices, ignoring case; a type
        // matching none leaves newAttrId at 0.
        if (attrType.equalsIgnoreCase(AppContext.translator.getTerm("type.boolean"))) {
            newAttrId = ServiceRegistry.getUserGroupDao().insertAttribute("table_attr_boolean", attrName, attrDynamic);
        } else if (attrType.equalsIgnoreCase(AppContext.translator.getTerm("type.integer"))) {
            //check the integer values
            if (!AppUtilities.validateIntegerList(attrValues, false)) {
                // Failed validation returns with the window still open.
                return;
            }
            newAttrId = ServiceRegistry.getUserGroupDao().insertTypedAttribute("table_attr_integer", attrName, attrDynamic, attrValues);
        } else if (attrType.equalsIgnoreCase(AppContext.translator.getTerm("type.string"))) {
            //check the string values
            if (!AppUtilities.hasValues(attrValues, false)) {
                return;
            }
            newAttrId = ServiceRegistry.getUserGroupDao().insertTypedAttribute("table_attr_string", attrName, attrDynamic, attrValues);
        }

        //Mark data as modified or reload the attributes
        if (newAttrId > 0) {
            // A Test panel is only flagged modified; a TabbedItemPanel reloads its attributes at
            // once.
            if (this.parent.getNodePanel() instanceof ItemDetailsView) {
                ((ItemDetailsView) this.parent.getNodePanel()).refreshAttributes(false);
            } else if (this.parent.getNodePanel() instanceof TabbedItemPanel) {
                ((TabbedItemPanel) this.parent.getNodePanel()).reloadAttributes();
            } else {
                System.err.println("unknown panel");
            }
        }

        //Close window
        onOpen();
        ActionHandler.disposeAddAttribute();
    }

    public ControlBar getButtonPanel() {
        return this.buttonPanel;
    }

    public Form getForm() {
        return this.form;
    }
}
