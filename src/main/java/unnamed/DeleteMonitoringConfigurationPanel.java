package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GUI class for confirming a configuration deletion.
 * <br>
 * The GUI contains a simple label plus the ok/cancel button bar.
 */

public class DeleteMonitoringConfigurationPanel extends BaseNodePanel implements AppConstants
{
    private final ControlBar             buttonBar;
    private final ConfigurationListPanel parent;

    /**
     * Class constructor.
     */

    public DeleteMonitoringConfigurationPanel( ConfigurationListPanel parent )
    {
        super ( parent.getNodePanel().getModel());
        this.parent = parent;

        buttonBar = new ControlBar( 0L + 1L + 2L, this );

        // The HTML wrapper lets the label wrap long translated text.
        JLabel label = new JLabel( "<html><body>" +
            AppContext.translator.getTerm( "warning.question._Delete_confirmation", "element.the_configuration" ) + "</body></html>" );

        corePanel = new JPanel( new BorderLayout());
        corePanel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ));
        corePanel.add( label      , BorderLayout.NORTH  );
        corePanel.add( buttonBar.getButtonPanel(), BorderLayout.SOUTH  );
    }

    /**
     * Disposes all internal components.
     */

    @Override
    public void onOpen()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel del conf]  ", "disposing all internal components of CPanel_DeleteConfiguration..." );
        // This clears only the button panel. Both cancel and OK call it before disposing the
        // dialog.
        buttonBar.getButtonPanel().removeAll ();
    }

    /**
     * Called when the user pressed on the cancel button. Nothing to save, we just
     * need to reset the dialog box state.
     */

    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel del conf]  ", "cancel pressed" );

        onOpen(); // Clears all internal states.
        ActionHandler.disposeDeleteMonitoringConfiguration();
    }

    /**
     * Called when the user pressed on the ok button. Deletes the configuration.
     */

    @Override
    public void onSubmit()
    {
        CTraceUtils.trace( (short) 3, true,
                           "[panel del conf]  ", "submit pressed" );

        /*
         * Now, delete the item from the DB. And reload the list of items
         * in the configurations panel.
         */

        String selection = parent.getConfigName();

        // A result of -1 means the deletion failed. The list is reloaded only on success, but the
        // dialog is disposed either way.
        if ( ServiceRegistry.getUserTableDao().deleteMonitoringConfiguration( selection ) != -1 )
        {
            parent.reload ();
        }

        onOpen(); // Clears all internal states.
        ActionHandler.disposeDeleteMonitoringConfiguration();
    }

    /**
     * Returns the reference to the already created dialog box button bar.
     */

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }
}
