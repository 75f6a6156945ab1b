package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *   This is the Search Choice panel.
 */
public class SearchChoicePanel extends BasePanel2 {

    protected ControlBar buttonPanel;
    // The data
    private ComboBoxFormField searchCombo;
    // The callbacks
    private final PanelActions callback;
    // Context variables
    private final short searchId;


    public SearchChoicePanel(PanelActions callBack, short sessionId) {

        this.callback = callBack;
        this.searchId = sessionId;

        // Build the main panel
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // Buttons to validate and cancel the form
        buttonPanel = new ControlBar(0L + 1L + 2L, this);

        // Stays null when the database returns no search objects; the panel then shows a plain
        // label instead of a combo.
        searchCombo = null;
        // Get the existing session search objects
        Node rootNode = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getSearches(searchId + "")).getFirstChild();
        NodeList searchNodes = CXmlDocumentFactory.getNodeObjListFromXPath(rootNode, "object");
        // Add all existing search
        int searchNumber = searchNodes.getLength();
        // With zero searches no array or combo is built, because the combo needs a first item to
        // preselect.
        if (searchNumber > 0) {
            DescriptionItem[] searchList = new DescriptionItem[searchNumber];
            // Build an array containing the search descriptions
            for (int i = 0; i < searchNumber; i++) {
                searchList[i] = XmlFormCodec.parseDescriptionNode(searchNodes.item(i));
            }
            // Build the search Combo
            searchCombo = new ComboBoxFormField(searchList[0], false, searchList);
        }
        // Provide text label
        JPanel sessionPanel = new JPanel();
        sessionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0)); // Add a margin at the bottom. top, left, bottom, right
        sessionPanel.add(new JLabel(AppContext.dictionary.getTerm("label.Choose_a_search"))); // Choose a search
        panel.add(sessionPanel, BorderLayout.NORTH);

        // Mirrors the empty case above: the combo only exists when at least one search was found.
        if (searchCombo != null) {
            panel.add(searchCombo.createComponent(), BorderLayout.CENTER);
        } else {
            panel.add(new JLabel("No search available !!!"), BorderLayout.CENTER);
        }
        // Use the "South" location for the buttons
        panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
    }



    @Override
    public void cancel() { // From the buttonPanel controlPanel
        CTraceUtils.trace((short) 3, true, "[panel srch ch ]  ", "canceling...");
        // Notify the caller that no search was chosen
        callback.setEnabled2(false);
        DialogActions.closeDialog();
    }


    @Override
    public void submit() { // From the buttonPanel controlPanel
        CTraceUtils.trace((short) 3, true, "[panel srch ch ]  ", "submitting...");
        if (searchCombo == null) {
            // No search to choose: notify the caller that no search was chosen
            callback.setEnabled2(false);
            DialogActions.closeDialog();
            return;
        }
        // Reads the selection from the combo, which exists past the check above.
        int selectedItem = ((JComboBox)searchCombo.createComponent()).getSelectedIndex();
        DescriptionItem searchDescription = (DescriptionItem)((JComboBox)searchCombo.createComponent()).getItemAt(selectedItem);
        // Notify the caller of the chosen search
        callback.setEnabled2(true);
        callback.setMessage(searchDescription.getId() + "");
        callback.setStatus(searchDescription.getDescription());
        callback.setTitle(searchDescription.getContent());
        DialogActions.closeDialog();
    }



    public ControlBar getButtonPanel() {
        return buttonPanel;
    }
}
