package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delete key of a toolbar: opens the delete dialog for the item its toolbar shows, chosen by the
 * node type the delete button was bound with.
 */
class ActionDispatcher extends AbstractAction {

    /** Node type of the items the toolbar's delete button deletes. */
    private final short itemType;

    /** The toolbar is kept rather than its selection, so the item deleted is the one shown when the key is pressed. */
    final ToolbarPanel owner;

    public ActionDispatcher(ToolbarPanel owner, short itemType) {
        this.owner = owner;
        this.itemType = itemType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Object selection = owner.currentSelection;
        switch (itemType) {
            case 4:  ActionHandler.showDeleteRequirementDialog(selection); break;
            case 5:  ActionHandler.showDeleteSpecificationDialog(selection); break;
            case 6:  ActionHandler.showDeleteTestDialog(selection); break;
            case 7:  ActionHandler.showDeleteTestcaseDialog(selection); break;
            case 8:  ActionHandler.showDeleteCampaignDialog(selection); break;
            case 9:  ActionHandler.showDeleteCampaignSessionDialog(selection); break;
            case 10: ActionHandler.showDeleteDefectDialog(selection); break;
            case 11: ActionHandler.showDeleteSutDialog(selection); break;
            case 12: ActionHandler.showDeleteUserDialog(selection); break;
            case 24: ActionHandler.showDeleteAgentDialog(selection); break;
            case 25: ActionHandler.showDeleteScheduleDialog(selection); break;
            case 27: ActionHandler.showDeleteTaskDialog(selection); break;
            case 28: ActionHandler.showDeleteSprintDialog(selection); break;
            case 30:
                // Documents are deleted from the attachment list or from the document panel.
                if (selection instanceof AttachmentPanel) {
                    ActionHandler.showDeleteAttachmentDialog(selection);
                } else if (selection instanceof DocumentDetailsPanel) {
                    ActionHandler.showDeleteAttachmentRecordDialog(selection);
                }
                break;
            case 33: ActionHandler.showDeleteUserGroupDialog(selection); break;
            case 34: ActionHandler.showDeleteSqlReportDialog(selection); break;
            case 35: ActionHandler.showDeleteExploratorySessionDialog(selection); break;
            // Any other type deletes nothing.
            default: break;
        }
    }
}
