/*
 * Builds a dialog panel that shows an editable copy of an existing form above a button bar. The
 * copy is either just the selected part of the form or the whole form wrapped under a new root.
 * The constructor builds that copy from the source FormTabsPanel. On submit the copy is
 * serialized, the first element under its root is taken and handed back to the source view through
 * addIteration. Cancel only closes. Both paths clear the inner panels before asking DialogActions
 * to dispose the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AddConfigurationPanel extends BasePanel2 implements ActionSet {

    private final ControlBar buttonBar;
    private final FormTabsPanel formView;
    private final FormTabsPanel sourceView;

    public AddConfigurationPanel(FormTabsPanel formViewPanel, boolean selectedOnly) {
        super(formViewPanel.getParentPanel().getTreeNode());
        sourceView = formViewPanel;
        // The button bar receives the flag value 3 (0 + 1 + 2) and this panel as its ActionSet
        // handler.
        buttonBar = new ControlBar(0L + 1L + 2L, this);
        
        Node createFormElement = null;
        Node formSource = null;
        if (selectedOnly) {
            formSource = CXmlDocumentFactory.createXMLDoc(formViewPanel.getSelectedXml()).getFirstChild();
            
        } else {
            // wrap the form node into a new root element
            Node parentNode = formViewPanel.getFormNode();
            Document doc = CXmlDocumentFactory
                    .createXMLDoc(XmlFormCodec.rootXml());
            createFormElement = doc.getFirstChild();
            // importNode makes a deep copy of the form node owned by the new document. Appending
            // the node directly would fail because it belongs to another document.
            createFormElement.appendChild(doc.importNode(parentNode, true));
            formSource = createFormElement;
        }
        formView = new FormTabsPanel(this, formViewPanel.getFormDefinition(), formSource, false);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(formView.getPanel2(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel add conf]  ",
                "disposing all internal components of CPanel_AddConfigurationForm...");
        formView.getPanel2().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel add conf]  ", "cancel pressed");

        disposeComponents();
        DialogActions.disposeAddConfForm();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel add conf]  ", "submit pressed");
        
        Document doc = CXmlDocumentFactory.createXMLDoc(formView.toXml());
        // The serialized form carries a wrapping root, so the iteration handed back is the first
        // child of that root element.
        Node iteration = doc.getFirstChild().getFirstChild();
        sourceView.addIteration(iteration);
        disposeComponents();
        DialogActions.disposeAddConfForm();
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
