/*
 * Builds a confirmation dialog that deletes either selected documents from the document tree or
 * selected attachments of the open item, depending on which constructor ran. initialize gathers
 * the ids, shows them in a translated HTML message and places a ControlBar below it. onSubmit
 * calls the matching data-access delete and refreshes the owning view. On success it clears the
 * buttons and asks ActionHandler to dispose the dialog, while a -1 from the database shows an SQL
 * error and leaves the dialog open. Cancel clears the buttons and disposes without deleting.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteAttachmentPanel extends BaseNodePanel 
  implements AppConstants, IConstants
{
  
  private ControlBar buttonPanel;
  /**
   * Exactly one of documentOwner and attachmentOwner is set, by the constructor used; the other
   * stays null and selects which branch initialize and onSubmit take.
   */
  private DocumentDetailsPanel documentOwner;
  private AttachmentPanel attachmentOwner;
  private Vector documentNames;
  private Vector attachmentIds;

  /**
   * Constructor for deleting the selected documents
   */
  public DeleteAttachmentPanel(DocumentDetailsPanel a_source)
  {
    super(a_source.getModel());
    documentOwner = a_source;
    initialize();
  }

  /**
   * Constructor for deleting the selected attachments
   */
  public DeleteAttachmentPanel(AttachmentPanel a_source)
  {
    // Here the model comes from the attachment panel's node panel, while the document constructor
    // takes it from the source panel directly.
    super(a_source.getNodePanel().getModel());
    attachmentOwner = a_source;
    initialize();
  }

  /*
   * This is the method to init the panel.
   */
  public void initialize()
  {

    // The flag sum passed is 3, with this panel given to the bar.
    buttonPanel =
      new ControlBar(0L + 1L + 2L, this);

    if (documentOwner != null)
    {
      // mark documents to delete
      Vector nodes =
        AppContext.mainFrame.getDocumentTree().getTree()
          .getSelectedNodes();
      documentNames = new Vector();
      // Each id is stored as a string and converted back to ints in onSubmit; selected nodes of
      // other types are skipped, so the list can be empty.
      for (int i = 0; i < nodes.size(); i++)
      {
        DocumentNodeData ex =
          (DocumentNodeData) ((SearchTreeNode) nodes.get(i))
            .getUserObject();
        // only documents (node type 30) are deleted
        if (ex.getType() == 30)
        {
          documentNames.add("" + ex.getId());
        }
      }
    }
    if (attachmentOwner != null)
    {
      // mark attachments to delete
      attachmentIds =
        attachmentOwner.getDirectView().getTable().getSelectedIds();
    }

    JLabel msg;

    // Both id lists are formatted with node type 30, including the attachment ids after conversion
    // to strings.
    msg =
      new JLabel(
        "<html><body>"
          + AppContext.translator.getTerm("warning.question._Delete_confirmation", "element.the_documents") + "<br><br/>"
          + AppContext.translator.getTerm("label._about_to_be_deleted", "element.Documents") + ":<br/>"
          + TreeNodeData.formatUniqueIds(
            documentNames,
            (short) 30)
          + TreeNodeData
            .formatUniqueIds(
              CConversionUtils.vectorIntToVectorString(attachmentIds),
              (short) 30) + "</body></html>");

    // ----------------- assemble dialog box ------------------
    corePanel = new JPanel(new BorderLayout());
    corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    corePanel.add(msg, BorderLayout.NORTH);
    corePanel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * This method closes the panel.
   */
  @Override
  public void onOpen()
  {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel del att ]  ",
      "disposing all internal components of CPanel_DeleteAttachment...");
    // Only empties the button bar; the dialog itself is disposed by the ActionHandler call that
    // follows in onDeactivate and onSubmit.
    buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel del att ]  ",
      "cancel pressed");
    // Cancel path: nothing is deleted.
    onOpen();
    ActionHandler.disposeDeleteAttachment();
  }

  @Override
  public void onSubmit()
  { 
    CTraceUtils.trace(
      (short) 3,
      true,
      "[panel del att ]  ",
      "submit pressed");
    // With no selected attachments this block is skipped and the dialog closes without a database
    // call.
    if(attachmentOwner != null && attachmentIds.size()>0)
    {
      int code=0;
      // deleting all attachments from the database
      short currentNodeTypeId = ((TreeNodeData)treeNode.getUserObject()).getType();
      // The node type picks both the delete call and the refresh; each case casts the owner's node
      // panel to a specific class, so an owner of another class throws a ClassCastException.
      // Example: type 4 deletes test attachments and then refreshes through ItemDetailsTabs.
      switch(currentNodeTypeId){
        case 2 :
          code = ServiceRegistry.getUserTableDao().deleteRequirementAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((ItemPanel)attachmentOwner.getNodePanel()).refreshAttachments();
          break;
        case 3 :
          code = ServiceRegistry.getUserTableDao().deleteDocumentAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((ItemPanel)attachmentOwner.getNodePanel()).refreshAttachments();
          break;
        case 4 :
          code = ServiceRegistry.getUserTableDao().deleteTestAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((ItemDetailsTabs)attachmentOwner.getNodePanel()).refreshAttachments();
          break;
        case 5 :
          code = ServiceRegistry.getUserTableDao().deleteCaseAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((EditorTabsPanel)attachmentOwner.getNodePanel()).refreshAttachments();
          break;
        case 6 :
          code = ServiceRegistry.getUserTableDao().deleteSpecificationAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((ItemDetailsView)attachmentOwner.getNodePanel()).reloadAttachments();
          break;
        case 7 :
          code = ServiceRegistry.getUserTableDao().deleteCategoryAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((SutViewPanel)attachmentOwner.getNodePanel()).loadAttachments();
          break;
        case 9 :
          code = ServiceRegistry.getUserTableDao().deleteCampaignAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((CampaignViewPanel)attachmentOwner.getNodePanel()).reloadAttachmentsPanel();
          break;
        case 10 :
          code = ServiceRegistry.getUserTableDao().deleteSessionAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((CategoryViewPanel)attachmentOwner.getNodePanel()).refreshAttachments();
          break;
        case 11 :
          code = ServiceRegistry.getUserTableDao().deleteExploratorySessionAttachments(attachmentIds);
          if(code==-1){
            showSqlError();
            return;
          }
          ((SpecificationTabsPanel)attachmentOwner.getNodePanel()).loadAttachments();
          break;
        // Other node types delete nothing, yet execution continues and the dialog closes.
        default:
          break;
      }
    }

    // Ids go back to ints for the delete. A -1 result shows the error and returns, so the dialog
    // stays open.
    if (documentOwner != null)
    {
      // apply delete changes
      if(ServiceRegistry.getUserTableDao().deleteDocumentAttachments(CConversionUtils.vectorStringToVectorInt(documentNames))!=-1){
        AppContext.mainFrame.reloadDocumentTree();
        // refresh display
        AppContext.mainFrame.getDocumentTree().getTree().refreshModel();        
      }else{
        showSqlError();
        return;
      }
    }

    // Reached only when every attempted delete succeeded, or when nothing was deleted.
    onOpen();
    ActionHandler.disposeDeleteAttachment();
  }

  public ControlBar getButtonPanel()
  {
    return buttonPanel;
  }
  
  /**
   * Builds the SQL error box from translated title, content and resolution terms, parented on
   * corePanel.
   */
  private void showSqlError(){
    CUtils.showErrorMessage(
        corePanel,
        AppContext.translator.getTerm("error.title.Sql_error"),
        AppContext.translator.getTerm("error.content.Sql_error"),
        AppContext.translator.getTerm("error.resolution.Check_sql_access"),
        JOptionPane.ERROR_MESSAGE);    
  }
}
