/*
 * The constructor builds the creation form from inline XML and lays it out above the control bar.
 * On submit, the name is checked and the agent is inserted under the folder id captured at
 * construction. After a successful insert, the agent tree is reloaded and the new node is
 * selected. Cancel and submit both finish by clearing the components through onOpen and disposing
 * the popup through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Popup that creates an agent (name, operating system, description) in the selected folder of
 * the agent tree.
 */
public class CreateAgentPanel extends BaseNodePanel implements AppConstants {
    private final Form form;
    private final ControlBar buttons;
    /**
     * The folder id is captured once, so a later change of selection in the tree does not move the
     * new agent.
     */
    private final int folderId;

    public CreateAgentPanel(ItemPanel folderPanel) {
        super(folderPanel.getModel());
        folderId = folderPanel.getId();
        buttons = new ControlBar(0L + 1L + 2L, this);

        // Item ids 0, 1 and 2 are read back in onSubmit as name, OS and description. The OS
        // choice starts on the first platform name.
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form>");
        xml.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        xml.append("<formItem type=\"string_choice\" id=\"1\" name=\"" + AppContext.translator.getTerm("label.Os") + "\" value=\"" + platformNames[0] + "\" readOnly=\"false\">");
        for (int i = 0; i < platformNames.length; i++) {
            xml.append("<choice value=\"" + platformNames[i] + "\"/>");
        }
        xml.append("</formItem>");
        xml.append("<formItem type=\"html\" id=\"2\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
        xml.append("</form>");
        // The XML declaration is not a child node, so the document's first child is the form
        // element that Form reads.
        Node node = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();
        form = new Form(this, null, node);

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(), BorderLayout.CENTER);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Despite its name, this empties the form and button panels. onDeactivate and onSubmit both
     * call it just before disposing the popup.
     */
    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "disposing all internal components of CPanel_CreateAgent...");
        form.getMainPanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeCreateAgent();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "submit pressed");
        String name = form.getItemValue(0);
        // Only a zero-length name is rejected, so a name made only of spaces passes. The early
        // return keeps the popup open so the name can be corrected.
        if (name.length() == 0) {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Only a positive id counts as created; the popup closes either way.
        int agentId = ServiceRegistry.getUserGroupDao().insertAgent("" + folderId, name, form.getItemValue(1), form.getItemValue(2));
        if (agentId > 0) {
            // The tree is reloaded before the selection so that the node for the new agent exists
            // when its key is selected.
            AppContext.mainFrame.reloadAgentTree();
            AppContext.mainFrame.getAgentTree().getTree().selectKey(TreeNodeData.uniqueIdOf((short) 24, agentId));
        }
        onOpen();
        ActionHandler.disposeCreateAgent();
    }

    public ControlBar getButtons() {
        return buttons;
    }

    public Form getForm() {
        return form;
    }
}
