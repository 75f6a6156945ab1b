/*
 * Asks the user to confirm deleting the parameters selected in a source panel's table, then
 * deletes them through the user table DAO. Submit handles three selected groups in turn, types 3,
 * 2 and 1, each with its own call. It stops at the first call returning -1, showing an SQL error
 * while the dialog stays open. On success it refreshes whichever view the source belongs to.
 * Cancel and a completed submit both clear the button panel through onOpen, then close the dialog
 * through ActionHandler.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog box requesting deletion confirmation from end user.
 */
public class DeleteParamPanel extends BaseNodePanel
        implements AppConstants, IConstants {

    //------
    // data
    //------

    /** Buttons area of this dialog. */
    private final ControlBar buttons;

    /** The PanelProvider that requested parameters deletion. */
    private PanelProvider source = null;

    //--------------
    // constructors
    //--------------

    /**
     * Construct the panel with a confirmation message.
     * @param p_source The source panel, origin of selected params
     */
    public DeleteParamPanel(PanelProvider p_source) {

        // The dialog works on the same model as the source's node panel; the source is kept so its
        // selection can be read and its view refreshed on submit.
        super(p_source.getNodePanel().getModel());
        source = p_source;

        // panel layout
        long buttonSet = 0L + 1L + 2L;
        buttons = new ControlBar(buttonSet, this);

        JLabel deleteLabel = new JLabel("<html><body>" + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>");

        // panel layout
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(deleteLabel, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    //---------
    // actions
    //---------

    /**
     * Dispose UI based objects.
     */
    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "disposing all internal components of CPanel_DeleteParam...");
        // Serves as the cleanup step called by onDeactivate and onSubmit right before the dialog
        // is closed.
        buttons.getButtonPanel().removeAll();
    }

    /**
     * Cancel pressed : remove this frame.
     */
    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteParam();
    }

    /**
     * Submit changes and remove this panel.
     */
    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel del parm]  ", "submit pressed");

        // execute SQL deletion instructions
        Vector type3 = source.getSessionRepository().getTable().getSelectedIdsOfType((short) 3);
        // An empty group skips its call; if all three are empty nothing is deleted, yet the view
        // is still refreshed and the dialog closed.
        if (type3.size() > 0) {
            // Only -1 counts as failure. Groups deleted earlier in this method are not undone, and
            // the dialog stays open for another try.
            if (ServiceRegistry.getUserTableDao().deleteBooleanParams(type3) == -1) {
                showSqlError();
                return;
            }
        }
        Vector type2 = source.getSessionRepository().getTable().getSelectedIdsOfType((short) 2);
        if (type2.size() > 0) {
            if (ServiceRegistry.getUserTableDao().deleteIntegerParams(type2) == -1) {
                showSqlError();
                return;
            }
        }
        Vector type1 = source.getSessionRepository().getTable().getSelectedIdsOfType((short) 1);
        if (type1.size() > 0) {
            if (ServiceRegistry.getUserTableDao().deleteStringParams(type1) == -1) {
                showSqlError();
                return;
            }
        }

        // update display
        if (source.getNodePanel() instanceof EditorTabsPanel) {
            ((EditorTabsPanel)source.getNodePanel()).refreshParams();
        }
        else if (source instanceof ParamTablePanel) {
            ((ParamTablePanel)source).refreshView();
        }
        else if (source.getNodePanel() instanceof TabbedItemPanel) {
            ((TabbedItemPanel)source.getNodePanel()).reloadParams();
        }
        else {
            // An unrecognised source is only traced; the deletion stands and the dialog still
            // closes without refreshing any view.
            CTraceUtils.trace((short) 1, true, "[panel del parm]  ", "Unknown source panel");
        }

        onOpen();
        ActionHandler.disposeDeleteParam();
    }

    //-----------------
    // implementations
    //-----------------

    public ControlBar getButtons() {
        return buttons;
    }

    /**
     * Display an error message indicating a problem occured during SQL deletion.
     */
    private void showSqlError() {
        CUtils.showErrorMessage(
                corePanel,
                AppContext.translator.getTerm("error.title.Sql_error"),
                AppContext.translator.getTerm("error.content.Sql_error"),
                AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                0);
    }
}
