package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.NodeList;

/**
 * This class contains widgets to set a filter name.
 */

public class ChangeNamePanel extends BasePanel2 {

    // properties
    protected ControlBar navigator;
    private final JTextField nameField;
    private final Vector existingNames;
    private final PanelActions listener;

    /**
     * create a new instance of ChangeNamePanel.
     */
    public ChangeNamePanel(PanelActions listener) {
        this.listener = listener;
        // create a panel used to display the component
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // create the navigation buttons
        navigator = new ControlBar(0L + 1L + 2L, this);

        nameField = new JTextField();

        panel.add(new JLabel(AppContext.dictionary.getTerm("label.Choose_a_filter_name")), BorderLayout.NORTH);
        panel.add(nameField, BorderLayout.CENTER);
        panel.add(navigator.getButtonPanel(), BorderLayout.SOUTH);

        // collect the names of the existing filters to avoid duplicated names
        NodeList nodes = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getFilterObjectsXml()).getFirstChild(), "object");
        int size = nodes.getLength();
        existingNames = new Vector();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // get filter object details
                ObjectEntry object = XmlFormCodec.parseDescriptionNode(nodes.item(i));
                this.existingNames.add(object.getDescription());
            }
        }
    }

    /**
     * Cancel the "Change Name" dialog without
     * changing the filter name.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel name ch ]  ", "canceling...");
        listener.setEnabled2(false);
        // close the "Change Name" dialog
        DialogActions.closeChangeName();
    }

    /**
     * change the name of the filter in the filter tree.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel name ch ]  ", "submitting...");

        if (this.existingNames.contains(nameField.getText())) {
            // display a warning to inform the user
            CUtils.showErrorMessage(panel, AppContext.dictionary.getTerm("error.title.Invalid_name"), AppContext.dictionary.getTerm("error.content.Item_already_exists"), AppContext.dictionary.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
        } else {
            listener.setEnabled2(true);
            listener.setLabel(nameField.getText());
            // close the "Change Name" dialog
            DialogActions.closeChangeName();
        }
    }

    public ControlBar getNavigator() {
        return navigator;
    }
}
