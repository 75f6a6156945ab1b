/*
 * Dialog panel that asks for one mandatory name and hands it to the ProcessPanel callback. The
 * form is built from an inline XML definition with a single string item of id 0, which submit
 * reads back. An empty value is rejected with an error message and the dialog stays open;
 * otherwise addProcess is called, the form and button panels are emptied, and DialogActions closes
 * the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateCategoryPanel3 extends BasePanel2 implements AppConstants {

    private final FormPanel formPanel;
    private final ControlBar buttonPanel;
    private final ProcessPanel callback;



    public CreateCategoryPanel3(ProcessPanel callback) {

        this.callback = callback;
        this.buttonPanel = new ControlBar(0L + 1L + 2L, this);
        StringBuilder formDef = new StringBuilder();
        formDef.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("<form>");
        formDef.append("<formItem type=\"string\" id=\"0\" name=\"").append(AppContext.translator.getTerm("label.Name")).append("\" ");
        formDef.append("value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        formDef.append("</form>");
        // The first child of the parsed document is the form element, which FormPanel receives as
        // its content.
        Node contentNode = CXmlDocumentFactory.createXMLDoc(formDef.toString()).getFirstChild();
        this.formPanel = new FormPanel(this, null, contentNode);

        this.panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The form fills the center and the button bar sits below it.
        panel.add(formPanel.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }


    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");
        formPanel.getRootPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");
        // Components are emptied before DialogActions closes the dialog, the same order submit
        // uses.
        disposeComponents();
        DialogActions.disposeCreateProcess();
    }

    
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

        String currentValue = formPanel.getItemValue(0);
        // Only a zero-length value is refused; a name made only of spaces still reaches
        // addProcess.
        if(currentValue.length() == 0) {
            CUtils.showErrorMessage(panel, //parentComponent,
                    AppContext.translator.getTerm("error.title.Invalid_name"), //title,
                    AppContext.translator.getTerm("error.content.Empty_name"), //content,
                    AppContext.translator.getTerm("error.resolution.Set_valid_name"), //resolution,
                    0);
        } else {
            // addProcess runs before the panels are emptied and the dialog is closed.
            callback.addProcess(currentValue);
            disposeComponents();
            DialogActions.disposeCreateProcess();
        }
    }

    // accessors to the GUI components
    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }


}
