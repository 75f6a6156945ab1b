package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog box to confirm the deletion of a company.
 *
 */
public class DeleteCompanyPanel extends BasePanel2 implements AppConstants {

    //-----------------------------
    //MEMBERS
    //-----------------------------
    /**
     * Button bar for the dialog.
     */
    private final ControlBar buttonBar;

    /**
     * Node of the company associated with this dialog.
     */
    private final TestNode company = (TestNode) node.getUserObject();

    //-----------------------------
    //CONSTRUCTORS
    //-----------------------------
    /**
     * Instantiates a "delete company" panel.
     *
     * @param parentPanel parent panel
     */
    public DeleteCompanyPanel(CompanyPanel parentPanel) {
        // Field initialisers, including the company lookup from node, run right after this call.
        // The node must therefore be available once the super constructor returns.
        super(parentPanel.getNode());

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // Wrapping the text in html lets the JLabel render the markup in the dictionary term.
        JLabel label = new JLabel("<html><body>" + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_company") + "</body></html>");

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        panel.add(label, BorderLayout.NORTH);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    //-----------------------------
    //METHODS
    //-----------------------------
    /**
     * Disposes of all the components.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "disposing all internal components of CPanel_DeleteCompany...");

        buttonBar.getButtonPanel().removeAll();
    }

    /**
     * Method invoked when the dialog is cancelled.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "cancel pressed");

        disposeComponents();

        DialogActions.disposeDeleteCompany();
    }

    /**
     * Method executed when user presses on the 'submit' button.
     *
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del comp]  ", "submit pressed");

        // refresh the trees if the deletion succeeded
        if (ServiceLocator.getUserGroupService().deleteCompany("" + this.company.getId()) != -1) {
            // A return value of -1 marks a failed deletion. Both trees are reloaded and marked
            // dirty only on success.
            AppContext.treeManager.reloadSecondaryTree();
            AppContext.treeManager.getSecondaryTreeProvider().getModel().setDirty(true);
            AppContext.treeManager.reloadPrimaryTree();
            AppContext.treeManager.getPrimaryTreeProvider().getModel().setDirty(true);
        }

        Calendar now = Calendar.getInstance();
        // The history entry is written whether or not the deletion succeeded, with the current
        // time and user.
        ServiceLocator.getUserService().addHistory("13", "" + this.company.getId(), CCalendarUtils.calendarToString(now), "" + AppContext.userId, "110", "");

        // Submit and cancel both empty the button panel before the dialog is disposed.
        disposeComponents();

        DialogActions.disposeDeleteCompany();
    }

    //----------------------------------------------------------------------
    // INTERFACE
    //----------------------------------------------------------------------
    /**
     * Gets the button bar.
     *
     * @return The buttonBar value
     */
    public ControlBar getButtonBar() {
        return (buttonBar);
    }

}
