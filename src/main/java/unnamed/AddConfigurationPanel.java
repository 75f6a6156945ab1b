package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A panel that is used to display a configuration category form in order to
 * create a new configuration category form instance.
 */
public class AddConfigurationPanel extends BaseNodePanel implements AppConstants {

    /**
     * Panel containing the form display.
     */
    private final CategoryConfigPanel editorPanel;

    private final ControlBar buttonBar;

    private final CategoryConfigPanel target;

    /**
     * Instanciate a AddConfigurationPanel instance.
     * 
     * @param target controller panel to which the new added configuration item
     *            has to be added.
     */
    public AddConfigurationPanel(CategoryConfigPanel target, boolean updateOnRepository)
    {
        super(target.getNodePanel().getModel());
        this.target = target;
        // Buttons 1 and 2 are summed into one mask, giving 3.
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        Node form = null;
        // With updateOnRepository set, the selected form XML is parsed directly. Otherwise the
        // selected node is deep-copied into an empty forms document, so edits never touch the
        // target's own node.
        if(updateOnRepository)
        {
            form = CXmlDocumentFactory.createXMLDoc(target.getSelectedFormXml()).getFirstChild();
        } else
        {
            // wrap the selected form node into an empty forms document
            Node selectedForm = target.getIterativeNode();
            Document formsDoc = CXmlDocumentFactory.createXMLDoc(XmlObjectCodec.rootObjectXml());
            form = formsDoc.getFirstChild();
            // importNode is needed because DOM refuses to append a node owned by another document;
            // passing true copies the whole subtree.
            form.appendChild(formsDoc.importNode(selectedForm, true));
        }
        editorPanel = new CategoryConfigPanel(this, target.getIdentifier(), form, false);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(editorPanel.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Dispose all internal components of the panel.
     */
    @Override
    public void onOpen()
    {
        CTraceUtils.trace((short)3, true, "[panel add conf]  ", "disposing all internal components of CPanel_AddConfigurationForm...");
        editorPanel.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short)3, true, "[panel add conf]  ", "cancel pressed");
        // Cancel clears both panels before disposing the dialog, and no form is added.
        onOpen();
        ActionHandler.disposeAddConfigurationFormDialog();
    }

    /**
     * When the accept button is pressed on the form.
     */
    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short)3, true, "[panel add conf]  ", "submit pressed");
        // Only the first form under the root of the editor's forms XML is added, even if the
        // editor holds several.
        Node formsDoc = CXmlDocumentFactory.createXMLDoc(editorPanel.getAllFormsXml()).getFirstChild();
        Node item = formsDoc.getFirstChild();
        // The form is handed to the target before the panels are cleared and the dialog is
        // disposed.
        target.addForm(item);
        onOpen();
        ActionHandler.disposeAddConfigurationFormDialog();
    }

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }
}
