/*
 * Routes the delete command to DialogActions.delete, picking the overload by the context type
 * fixed at construction. The owning tool bar supplies the context, which is read each time the
 * action fires, so it must match actionType at that moment.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Local class for handling the delete command
 */
class ShortcutDeleteAction extends AbstractAction {

    /** The type of the context owned by the tool bar. */
    private final short actionType;

    /**
     * OUTER class reference
     */
    final ToolBarPanel owner;

    /**
     * Inner class constructor.
     *
     * @param owner the tool bar owning this action
     * @param actionType the type of the associated context
     */
    public ShortcutDeleteAction(ToolBarPanel owner, short actionType) {
        // Only the owner is stored, not its context, so actionPerformed sees whatever context the
        // tool bar holds when the event arrives.
        this.owner = owner;
        this.actionType = actionType;
    }

    /**
     * Specific delete action according to the context
     *
     * @param e the action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Each case casts the context to one panel class; if the context is of another class, the
        // cast throws ClassCastException before any delete runs.
        switch (actionType) {
            case 4:

                DialogActions.delete((ItemDetailsPanel) owner.context);

                break;

            case 5:

                DialogActions.delete((ItemDetailsPanel2) owner.context);

                break;

            case 6:

                DialogActions.delete((StatisticsPanel2) owner.context);

                break;

            case 7:

                DialogActions.delete((ItemDetailsPanel7) owner.context);

                break;

            case 8:

                DialogActions.delete((CampaignDetailsPanel) owner.context);

                break;

            case 9:

                DialogActions.delete((CampaignSessionPanel) owner.context);

                break;

            case 10:

                DialogActions.delete((SutTabbedPanel) owner.context);

                break;

            case 11:

                DialogActions.delete((ItemDetailsPanel6) owner.context);

                break;

            case 12:

                DialogActions.delete((ItemTabbedPanel) owner.context);

                break;

            case 24:

                DialogActions.delete((SelectionTabPanel) owner.context);

                break;

            case 25:

                DialogActions.delete((DeletableDetailsPanel) owner.context);

                break;

            case 27:

                DialogActions.delete((ItemTabsPanel) owner.context);

                break;

            case 28:

                DialogActions.delete((DeletableTabPanel) owner.context);

                break;

            case 30:
                // Type 30 serves two panel classes, so the context is tested rather than cast; a
                // context of any other class falls through and nothing is deleted.
                if(owner.context instanceof AttachmentsPanel) {
                    DialogActions.delete((AttachmentsPanel) owner.context);
                }
                else if(owner.context instanceof ItemDetailsPanel9){
                    DialogActions.delete((ItemDetailsPanel9) owner.context);
                }
                break;

            case 33:

                DialogActions.delete((NodeSource) owner.context);

                break;

            default:
                // Types with no case, such as 26 or 29, do nothing.
                break;
        }
    }
}
