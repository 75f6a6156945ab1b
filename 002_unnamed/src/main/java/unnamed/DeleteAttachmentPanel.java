/*
 * Shows a confirmation for deleting documents or attachments and performs the deletion on submit.
 * The panel is built from one of two sources. From a details panel, it uses the ids of the
 * document nodes selected in the documents tree. From an attachments panel, it uses the ids
 * selected in that panel's table. buildUi lists the ids in an HTML label above the button bar.
 * submit calls the delete method that matches the owning item type, refreshes the view it came
 * from, and closes the dialog through DialogActions.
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

/**
 * Displaying documents to be deleted + 
 * "OK"/"Cancel" buttons...
 * 
 */
public class DeleteAttachmentPanel extends BasePanel2 implements IConstants, ActionSet
{
  private ControlBar buttons;
  
  /**
   * Each constructor sets exactly one of sourceNode and attachments, and that choice decides which
   * branch of buildUi and submit runs.
   */
  private ItemDetailsPanel9 sourceNode;
  private AttachmentsPanel attachments;
  
  /**
   * Document ids are held as strings and converted to integers only when deleting, while
   * attachment ids are kept as the integers returned by the table adapter.
   */
  private Vector documentIds;
  private Vector attachmentIds;
  
  
  // --------------------
  //  constructor(s)
  // --------------------
  
  public DeleteAttachmentPanel(ItemDetailsPanel9 node)
  {
    super(node.getTreeNode());
    this.sourceNode = node;
    buildUi();
  }
  
  public DeleteAttachmentPanel(AttachmentsPanel attachments)
  {
    super(attachments.getParent2().getTreeNode());
    this.attachments = attachments;
    buildUi();
  }
  
  
  // --------------------
  //  methods
  // --------------------
  
  public void buildUi()
  {
    //  basic toggle buttons
    long buttonToggles = 0;
    // Flags 1 and 2, combined into 3, select the basic buttons of the ControlBar.
    buttonToggles |= 1L;
    buttonToggles |= 2L;
    this.buttons = new ControlBar(buttonToggles, this);
    
    
    // The documents are the nodes selected in the documents tree. Every selected node of type 30
    // is collected, and its id is kept as a string.
    if (this.sourceNode != null)
    {
      //  request the selected nodes, and filter the documents only from them...
      Vector itemsList = AppContext.documentsView.getTree().getSelectedNodes();
      
      this.documentIds = new Vector();
      for (int i = 0 ; i < itemsList.size() ; i++)
      {
        FilterableTreeNode child = (FilterableTreeNode) itemsList.get(i);
        DocumentNodeData data = (DocumentNodeData) child.getUserObject();
        // Only nodes of type 30 are collected; other selected nodes are skipped, so a selection
        // without such nodes leaves the list empty.
        if (data.getType() == 30)
          this.documentIds.add(""+data.getId());
      }
    }
    
    if (this.attachments != null)
    {
      AttachmentsPanelList cTmp1 = 
        this.attachments.getDirectList();
      SimpleTableAdapter sTmp1 = cTmp1.getTableAdapter();
      this.attachmentIds = sTmp1.getSelectedIds();
    }
    
    // Both id lists are joined as unique ids of type 30; for a given source only one of the two
    // lists is filled.
    String query = "<html><body>" + 
        AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_documents") + "<br><br/>" +
        AppContext.dictionary.getTerm("label._about_to_be_deleted", "element.Documents") + ":<br/>" + 
        TestNode.joinUniqueIds(this.documentIds, (short) 30) +
        TestNode.joinUniqueIds(CConversionUtils.vectorIntToVectorString(
            this.attachmentIds), (short) 30) +
        "</body></html>";
    
    
    JLabel infoLbl = new JLabel(query);
    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    this.panel.add(infoLbl, BorderLayout.NORTH);
    this.panel.add(this.buttons.getButtonPanel(), BorderLayout.SOUTH);
  }
  
  @Override
  public void disposeComponents()
  {
    CTraceUtils.trace((short) 3, true, "[panel del att ]  ", 
                                       "disposing all internal components of CPanel_DeleteAttachment..."); 
    // Both cancel and submit call this before DialogActions closes the dialog.
    this.buttons.getButtonPanel().removeAll();
  }
  
  @Override
  public void cancel()
  {
    CTraceUtils.trace((short) 3, true, "[panel del att ]  ", 
                                       "cancel pressed"); 
    this.disposeComponents();
    DialogActions.disposeDeleteAttachment();
  }
  
  @Override
  public void submit()
  {
    CTraceUtils.trace((short) 3, true, "[panel del att ]  ", 
                                       "submit pressed"); 
    // With no attachment selected, no service call is made and the dialog simply closes.
    if (this.attachments != null && this.attachmentIds.size() > 0)
    {
      // The owning item's type selects both the service delete method and the parent panel class
      // whose refresh method reloads the list. The parent is cast to that class, so each case must
      // match the panel that created the attachments list; for example, type 9 deletes session
      // attachments and refreshes a CampaignSessionPanel.
      short itemType = ((TestNode) this.node.getUserObject()).getType();
      int result = -1;
      switch (itemType)
      {
        case 2 :
          result = ServiceLocator.getUserGroupService().deleteGroupAttachments(this.attachmentIds);
          // A result of -1 means the delete failed: the SQL error is shown and the method returns
          // before disposal, so the dialog stays open.
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((ItemDetailPanel) this.attachments.getParent2()).refreshAttachments();
          break;
        
        case 3 :
          result = ServiceLocator.getUserGroupService().deleteDocuments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((TreeFolderPanel) this.attachments.getParent2()).refreshAttachments();
          break;
        
        case 4 :
          result = ServiceLocator.getUserGroupService().deleteProjectAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((DetailsTabsPanel) this.attachments.getParent2()).loadAttachments();
          break;
        
        case 5 :
          result = ServiceLocator.getUserGroupService().deleteAgentAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((ItemDetailsPanel2) this.attachments.getParent2()).refreshAttachments();
          break;
          
        case 6 :
          result = ServiceLocator.getUserGroupService().deleteSpecAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((StatisticsPanel2) this.attachments.getParent2()).reloadAttachments();
          break;
          
        case 7 :
          result = ServiceLocator.getUserGroupService().deleteTestSuiteAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((TestCaseDetailsPanel) this.attachments.getParent2()).reloadAttachments();
          break;
          
        case 9 :
          result = ServiceLocator.getUserGroupService().deleteSessionAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((CampaignSessionPanel) this.attachments.getParent2()).refreshAttachments();
          break;
          
        case 10 :
          result = ServiceLocator.getUserGroupService().deleteBuildAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((ItemDetailsPanel12) this.attachments.getParent2()).initAttachmentsPanel();
          break;
          
        case 11 :
          result = ServiceLocator.getUserGroupService().deleteProfileAttachments(this.attachmentIds);
          if (result == -1)
          {
            showSqlError();
            return;
          }
          ((ItemDetailsPanel6) this.attachments.getParent2()).loadAttachments();
          break;
          
        // An unlisted item type deletes nothing, but the dialog is still closed below.
        default :
          break;
      }
    }
    
    if (this.sourceNode != null)
    {
      Vector documentIdsInt = CConversionUtils.vectorStringToVectorInt(this.documentIds);
      int result = ServiceLocator.getUserGroupService().deleteDocuments(documentIdsInt);
      // When the document delete returns -1, the documents view is not reloaded, yet the dialog is
      // closed with no message.
      if (result != -1)
      {
        AppContext.documentsView.reload();
        AppContext.documentsView.getTree().getRoot().refresh(true);
      }
    }
    
    this.disposeComponents();
    DialogActions.disposeDeleteAttachment();
  }
  
  public ControlBar getButtons()
  {
    return this.buttons;
  }
  
  /**
   * Shows a dictionary-translated title, content and resolution, anchored on this panel.
   */
  private void showSqlError()
  {
    CUtils.showErrorMessage(this.panel, 
        AppContext.dictionary.getTerm("error.title.Sql_error"), 
        AppContext.dictionary.getTerm("error.content.Sql_error"), 
        AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 
        JOptionPane.OK_OPTION);
  }
  
}
