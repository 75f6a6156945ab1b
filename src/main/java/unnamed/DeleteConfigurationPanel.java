/*
 * Shows a confirmation panel for deleting one launcher configuration: a translated question and a
 * risk warning above a button bar. On submit it passes configName and the value of
 * owner.getConfigName(index) to the DAO's deleteConfiguration and, unless that returns -1, tells
 * the owner to reset the configuration at index. Submit and cancel both clear the button panel
 * through onOpen and then call ActionHandler.disposeDeleteConfiguration.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteConfigurationPanel extends BaseNodePanel implements AppConstants {
    private final ControlBar buttons;
    private final LauncherConfigPanel owner;
    /**
     * index is used both to look up the second delete argument in the owner and to reset the
     * owner's entry after a delete.
     */
    private final int index;
    private final String configName;

    public DeleteConfigurationPanel(final LauncherConfigPanel owner, final int index, final String configName) {
        super(owner.getNodePanel().getModel());
        this.owner = owner;
        this.index = index;
        this.configName = configName;
        // button mask
        buttons = new ControlBar(0L + 1L + 2L, this);
        final JLabel label = new JLabel(new StringBuilder().append("<html><body>")
                .append(AppContext.translator.getTerm("warning.question._Delete_confirmation",
                        "element.the_configuration"))
                .append("<br/><br/>").append(AppContext.translator.getTerm("warning.risk.delete_configuration"))
                .append("</body></html>").toString());

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(label, BorderLayout.NORTH);
        corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public void onOpen() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ",
                "disposing all internal components of CPanel_DeleteConfiguration...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteConfiguration();
    }

    @Override
    public void onSubmit() {
        CTraceUtils.trace((short) 3, true, "[panel del conf]  ", "submit pressed");
        // Read at submit time, not at construction, so it reflects the owner's state when the user
        // confirms.
        final String userId = owner.getConfigName(index);
        final int result = ServiceRegistry.getUserTableDao().deleteConfiguration(configName, userId);
        if (result != -1) {
            owner.resetConfig(index);
        }
        onOpen();
        ActionHandler.disposeDeleteConfiguration();
    }

    public ControlBar getButtons() {
        return buttons;
    }
}
