package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Adapts the window closing events for the given dialog box to the cancel operation.
 */
public class DialogCloseAdapter extends WindowAdapter {
    /**
     * Only the cancel callback of this dialog is used.
     */
    private final RunExploratorySessionPanel dialog;
    final ActionHandler owner;

    /**
     * Registers this adapter to the given dialog box.
     *
     * @param owner  the owning action handler
     * @param dialog  the dialog box to listen to
     */
    public DialogCloseAdapter(ActionHandler owner, RunExploratorySessionPanel dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Callback for the application's external frame.
     * Triggers a cancel action for the corresponding dialog box.
     * @param we  unused parameter
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    @Override
    public void windowClosing(WindowEvent we) {
        CTraceUtils.trace((short)2, true, "[actions       ]  ", "redirecting dialog close event to cancel()...");
        // Routes the window close to the dialog's cancel callback, so closing the window and
        // pressing cancel take the same path.
        dialog.onDeactivate();
    }
}
