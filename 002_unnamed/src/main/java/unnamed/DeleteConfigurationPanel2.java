/*
 * Shows a delete confirmation for one configuration, identified by its index in a
 * SessionConfigPanel and by its id. submit asks the user-group service to delete it and clears the
 * model item only if the call did not return -1. Both submit and cancel then empty the button
 * panel and close the dialog through DialogActions.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel before deleting a Configuration.
 */
public class DeleteConfigurationPanel2 extends BasePanel2 implements AppConstants {

    private final ControlBar buttons;
    private final SessionConfigPanel configModel;
    private final int index;
    private final String configId;

    /**
     * Construct and initialize the confirmation panel.
     */
    public DeleteConfigurationPanel2(final SessionConfigPanel configModel, final int index, final String configId) {
        // The base panel is tied to the tree node of the config model's parent.
        super(configModel.getParent2().getTreeNode());
        this.configModel = configModel;
        this.index = index;
        this.configId = configId;

        // Instanciate buttons.
        this.buttons = new ControlBar(0L + 1L + 2L, this);

        // Wrapped in HTML so the JLabel renders the br tags, putting a blank line between the
        // dictionary's question and its risk warning.
        final JLabel text = new JLabel("<html><body>"
                + AppContext.dictionary.getTerm("warning.question._Delete_confirmation", "element.the_configuration") + "<br/><br/>"
                + AppContext.dictionary.getTerm("warning.risk.delete_configuration") + "</body></html>");

        super.panel = new JPanel(new BorderLayout());
        super.panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        super.panel.add(text, BorderLayout.NORTH);
        super.panel.add(this.buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Dispose all internal components of CPanel_DeleteConfiguration.
     */
    @Override
    public void disposeComponents() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "disposing all internal components of CPanel_DeleteConfiguration...");

        // Only the button panel is emptied; the label and the outer panel stay as built.
        this.buttons.getButtonPanel().removeAll();
    }

    /**
     * Behavior executed when cancel is pressed.
     */
    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "cancel pressed");

        this.disposeComponents();
        DialogActions.disposeDeleteConfiguration();
    }

    /**
     * Behavior executed when submit is pressed.
     */
    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "submit pressed");

        // The name is looked up by index before the delete call; resetItem runs only for a result
        // other than -1, so a -1 leaves the model unchanged.
        final String configName = this.configModel.getConfigName(this.index);
        final int deleteConfig = ServiceLocator.getUserGroupService().deleteConfiguration(this.configId, configName);
        if (deleteConfig != -1) {
            this.configModel.resetItem(this.index);
        }
        // Always close the confirmation panel, whether or not the operation has
        // succeeded.
        this.disposeComponents();
        DialogActions.disposeDeleteConfiguration();
    }

    // ------------------------------
    // Getters and setters
    // ------------------------------
    public ControlBar getButtons() {
        return this.buttons;
    }
}
