/*
 * Builds the dialog for creating, copying or editing a user profile: one name field above a rights
 * tree. For copy (action 2) and edit (action 3) the constructor pre-selects the rights of the
 * profile selected in the rights panel. onSubmit checks the name and the selection, encodes the
 * chosen rights and inserts or updates the profile. Every path that closes the dialog empties the
 * panels through onOpen and then disposes the dialog that matches actionType.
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

public class UserProfileFormPanel extends BaseNodePanel
  implements AppConstants
{
  private final short actionType;
  private final int itemId;
  private final XmlTreeHolder rightsSelector;
  private final Form detailsForm;
  private final ControlBar buttonPanel;

  public UserProfileFormPanel(UserRightsPanel rightsPanel, short actionType)
  {
    super(null);

    this.actionType = actionType;
    // The id is read even when creating, and only the edit path uses it. getSelectedProfile must
    // therefore not be null for any action.
    this.itemId = rightsPanel.getSelectedProfile().getId();
    String initialName = "";
    // Copy prefixes the existing name, edit keeps it, and any other action, such as 1, starts with
    // an empty name.
    switch (actionType) {
    case 2:
      initialName = "Copy of " + rightsPanel.getSelectedProfile().getName();

      break;
    case 3:
      initialName = rightsPanel.getSelectedProfile().getName();
    }

    this.buttonPanel = new ControlBar(1L + 2L, this);

    StringBuffer formXml = new StringBuffer();
    formXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    formXml.append("<form>");
    // The name is escaped because it is placed inside an XML attribute; a quote in a profile name
    // would otherwise break the form markup.
    formXml.append("<formItem type=\"alpha_string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"" + CTextUtils.escapeAttributeString(initialName) + "\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");

    formXml.append("</form>");
    Node formNode = CXmlDocumentFactory.createXMLDoc(formXml.toString()).getFirstChild();
    this.detailsForm = new Form(this, null, formNode);

    Node rightsNode = CXmlDocumentFactory.createXMLDoc(RightsTree.rightsXml).getFirstChild();
    this.rightsSelector = new XmlTreeHolder(this, rightsNode);
    RightsTreePanel rightsTree = (RightsTreePanel)this.rightsSelector.getTree();

    // copying or editing starts from the rights of the existing profile
    if ((actionType == 2) || (actionType == 3)) {
      // Each granted right id is turned into a type-21 node key and looked up in the new tree. Ids
      // with no matching node are skipped.
      Vector grantedIds = rightsPanel.getRightsTree().getRightIds((short)22, false);

      Vector selectedNodes = new Vector();
      try {
        for (int i = 0; i < grantedIds.size(); i++) {
          String nodeKey = RightNodeData.uniqueIdOf((short)21, ((Integer)grantedIds.get(i)).intValue());

          SearchTreeNode node = (SearchTreeNode)rightsTree.getNodeTable().get(nodeKey);

          if (node != null)
            selectedNodes.add(node);
        }
      }
      catch (Exception e) {
        // An exception stops the loop, but the nodes collected so far are still applied below.
        CTraceUtils.trace((short)1, true, "[disp user rght]  ", "Exception " + e.toString() + " thrown while parsing rights !!!");
      }

      // The order matters: every node is first reset to state 1, then the found nodes are set to
      // state 2, then checkSelectState walks down from the root. Resetting after marking would
      // wipe the marks.
      rightsTree.setAllSelectState((short)1);
      rightsTree.setNodesSelectState(selectedNodes, (short)2);

      rightsTree.checkSelectState(rightsTree.getRootNode());
    }

    rightsTree.refreshModel();

    this.corePanel = new JPanel(new BorderLayout());
    this.corePanel.setBorder(AppContext.panelBorder);
    this.corePanel.add(this.detailsForm.getMainPanel(), "North");
    this.corePanel.add(this.rightsSelector.getPanel(), "Center");
    this.corePanel.add(this.buttonPanel.getButtonPanel(), "South");
  }

  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short)3, true, "[panel crt user]  ", "disposing all internal components of CPanel_CreateUser...");

    this.detailsForm.getMainPanel().removeAll();

    this.rightsSelector.getTree().getPanel().removeAll();

    this.buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short)3, true, "[panel crt user]  ", "cancel pressed");

    onOpen();

    switch (this.actionType) {
    case 1:
      ActionHandler.disposeCreateUserProfileDialog();

      break;
    case 2:
      ActionHandler.disposeCopyUserProfileDialog();

      break;
    case 3:
      ActionHandler.disposeEditUserProfileDialog();
    }
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short)3, true, "[panel crt user]  ", "submit pressed");

    String name = this.detailsForm.getItemValue(0);

    if (name.length() == 0) {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);

      return;
    }

    // The duplicate check runs only for create and copy, so an edit may keep the profile's own
    // name.
    if (((this.actionType == 1) || (this.actionType == 2)) && (ServiceRegistry.getUserDao().countRows("table_userprofile", "userprofile_name", name) > 0))
    {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);

      return;
    }

    RightsTreePanel rightsTree = (RightsTreePanel)this.rightsSelector.getTree();
    Vector selectedRights = rightsTree.getRightIds((short)22, false);

    if (selectedRights.size() == 0) {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.right"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_rights", "element.rights"), 0);

      return;
    }

    // Two id lists are read from the tree, with the flag false and true. The true list goes first
    // in the pair and the false list second, and the pair is encoded as a string together with the
    // name.
    Vector selectedRightsFull = rightsTree.getRightIds((short)22, true);
    IntegerSetPair rightsPair = new IntegerSetPair(selectedRightsFull, selectedRights);
    String encodedPair = rightsPair.toString();

    EncodedRights encodedRights = new EncodedRights(name, encodedPair);

    int result = -1;
    // In every case the dialog is emptied and disposed whatever the DAO returns. Inserts reload
    // the user tree only on a positive id, while edit reloads on any result of 0 or more. An
    // actionType outside 1 to 3 leaves the dialog open.
    switch (this.actionType) {
    case 1:
      result = ServiceRegistry.getUserGroupDao().insertUserProfile(name, encodedRights.toString());

      onOpen();
      ActionHandler.disposeCreateUserProfileDialog();
      if (result > 0) {
        AppContext.mainFrame.reloadUserTree();
      }

      break;
    case 2:
      result = ServiceRegistry.getUserGroupDao().insertUserProfile(name, encodedRights.toString());

      onOpen();
      ActionHandler.disposeCopyUserProfileDialog();
      if (result > 0) {
        AppContext.mainFrame.reloadUserTree();
      }

      break;
    case 3:
      result = ServiceRegistry.getRoleDao().updateUserProfileDetails("" + this.itemId, name, encodedRights.toString());

      onOpen();
      ActionHandler.disposeEditUserProfileDialog();
      if (result >= 0)
        AppContext.mainFrame.reloadUserTree();
    }
  }

  public ControlBar getButtonPanel()
  {
    return this.buttonPanel;
  }
}
