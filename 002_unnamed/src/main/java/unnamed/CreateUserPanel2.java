/*
 * Dialog content for creating, copying or editing a user profile, chosen by mode 1, 2 or 3: a name
 * field above a rights tree and a bar of buttons. In copy and edit mode the name and the checked
 * rights are taken from the profile selected in the rights panel passed in. Submit checks the name
 * and requires at least one right, then encodes the selection and calls the service for the mode.
 * Afterwards it clears the panels, closes the matching dialog and reloads profiles when the result
 * shows success.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateUserPanel2 extends BasePanel2 implements AppConstants {

    private final short mode;
    private final int itemId;

    private final XmlNodePanelHolder rightsPanel;
    private final FormPanel detailsForm;
    private final ControlBar buttons;

    public CreateUserPanel2(UserRightsPanel userRightsPanel, short mode) {

        super(null);

        this.mode = mode;
        // A selected profile is read here only in mode 3. Only mode
        // 3 uses itemId, when updating.
        this.itemId = (mode == 3) ? userRightsPanel.getSelectedProfile().getProfileId() : 0;

        // Mode 1 starts with no name, mode 2 puts "Copy of " before the selected profile's name,
        // and mode 3 keeps that name as it is; any other mode also starts with no name.
        String name_string = "";
        switch (mode) {
            case 2: // copy of an existing profile
                name_string = "Copy of " + userRightsPanel.getSelectedProfile().getProfileName();
                break;
            case 3: // edition of an existing profile
                name_string = userRightsPanel.getSelectedProfile().getProfileName();
                break;
            default:
        }

        // flags of the buttons to show
        buttons = new ControlBar(0L + 1L + 2L, this);

        StringBuffer strbuff = new StringBuffer();
        strbuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        strbuff.append("<form>");
        strbuff.append("<formItem type=\"alpha_string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(name_string) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
        strbuff.append("</form>");

        Node n = CXmlDocumentFactory.createXMLDoc(strbuff.toString()).getFirstChild();
        detailsForm = new FormPanel(this, null, n);

        Node n2 = CXmlDocumentFactory.createXMLDoc(RightsTemplate.rightsXml).getFirstChild();
        rightsPanel = new XmlNodePanelHolder(this, n2);

        RightTreeFactory tr = (RightTreeFactory) rightsPanel.getModel();

        if ((mode == 2) || (mode == 3)) {

            // Right ids of the selected profile (type 22) are turned into unique ids of type 21
            // and looked up in this tree's index, and ids with no node are skipped. If a cast or
            // lookup throws, the error is traced and only the rights found so far are marked.
            Vector rightsPath = userRightsPanel.getRightsPanel().getRightIds((short) 22, false);
            Vector selRights = new Vector();
            try {
                for (int i = 0; i < rightsPath.size(); i++) {
                    String right_id = RightNode.buildUniqueId((short) 21, ((Integer) rightsPath.get(i)).intValue());
                    FilterableTreeNode item = (FilterableTreeNode) tr.getNodeIndex().get(right_id);
                    if (item != null) {
                        selRights.add(item);
                    }
                }
            } catch (Exception e) {
                CTraceUtils.trace((short) 1, true, "[disp user rght]  ", "Exception " + e.toString() + " thrown while parsing rights !!!");
            }
            // The selection mode is set before the found nodes are given state 2, and the filters
            // are removed after.
            tr.setSelectionMode((short) 1);
            tr.setNodesState(selRights, (short) 2);
            tr.removeFilters();
        }

        // Runs in every mode, whether or not rights were preset above.
        tr.refreshTree();

        super.panel = new JPanel(new BorderLayout());
        super.panel.setBorder(AppContext.panelBorder);

        super.panel.add(detailsForm.getRootPanel(), BorderLayout.NORTH);
        super.panel.add(rightsPanel.getPanel(), BorderLayout.CENTER);
        super.panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

    }

    @Override
    public void dispose() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "disposing all internal components of CPanel_CreateUser...");
        detailsForm.getRootPanel().removeAll();
        rightsPanel.getModel().getTreePanel().removeAll();
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "cancel pressed");
        dispose();
        switch (mode) {
            case 1: {
                DialogActions.disposeCreateUserProfile();
                break;
            }
            case 2: {
                DialogActions.disposeCopyUserProfile();
                break;
            }
            case 3: {
                DialogActions.disposeEditUserProfile();
                break;
            }
            default:
        }
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel crt user]  ", "submit pressed");

        String name_value = detailsForm.getItemValue(0);

        if (name_value.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }
        // the name must be unique when a new profile is created
        if ((mode == 1) || (mode == 2)) {
            int nb_rows = ServiceLocator.getDatabaseService().countRows("table_userprofile", "userprofile_name", name_value);
            if (nb_rows > 0) {
                CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
                return;
            }
        }

        // The list for false must be non-empty and becomes the second list of the pair, after the
        // list for true. The pair's string form goes to RightsParser together with the name.
        RightTreeFactory tr = (RightTreeFactory) rightsPanel.getModel();
        Vector allrights = tr.getRightIds((short) 22, false);
        if (allrights.size() == 0) {
            CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.right"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_rights", "element.rights"), 0);
            return;
        }
        Vector rights = tr.getRightIds((short) 22, true);
        IdListPair pair = new IdListPair(rights, allrights);

        RightsParser parser = new RightsParser(name_value, pair.toString());

        // Every branch closes its dialog whatever the service returns. Creation counts as success
        // only with a positive row count, while an update reloads profiles for any count of zero
        // or more.
        switch (mode) {
            case 1: {
                int nb_rows = ServiceLocator.getUserService().createUserProfile(name_value, parser.toString());
                dispose();
                DialogActions.disposeCreateUserProfile();

                if (nb_rows > 0) {
                    AppContext.mainFrame.reloadUserProfiles();
                }
                break;
            }
            case 2: {
                int nb_rows = ServiceLocator.getUserService().createUserProfile(name_value, parser.toString());
                dispose();
                DialogActions.disposeCopyUserProfile();

                if (nb_rows > 0) {
                    AppContext.mainFrame.reloadUserProfiles();
                }
                break;
            }
            case 3: {
                // Updates by the profile id read at construction; edit mode skipped the uniqueness
                // check, so a profile can keep its own name.
                int nb_rows = ServiceLocator.getReportService().updateUserProfile("" + itemId, name_value, parser.toString());
                dispose();
                DialogActions.disposeEditUserProfile();

                if (nb_rows >= 0) {
                    AppContext.mainFrame.reloadUserProfiles();
                }
                break;
            }
            default:
        }

    }

    public ControlBar getButtons() {
        return buttons;
    }
}
