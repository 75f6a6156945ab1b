/*
 * Asks the user to confirm a deletion and, on submit, removes the names selected in the owning
 * GraphOidPanel's table through its removeOids. Submit and cancel end the same way: onOpen empties
 * the button panel, then the delete dialog is disposed.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteOidPanel extends BaseNodePanel implements AppConstants, IConstants
{
    private ControlBar buttons;
    private final GraphOidPanel owner;

    public DeleteOidPanel(GraphOidPanel formpanel)
    {
        // The model of the owner's node panel is handed to BaseNodePanel, so both panels work from
        // that same model object.
        super(formpanel.getNodePanel().getModel());
        owner = formpanel;
        buildUi();
    }

    public void buildUi()
    {
        buttons = new ControlBar(0L + 1L + 2L, this);
        // Wrapping the translated text in html lets the JLabel break it over several lines instead
        // of showing one clipped line.
        String s = "<html><body>" + AppContext.translator.getTerm("warning.question.Delete_confirmation") + "</body></html>";
        JLabel jlabel = new JLabel(s);
        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        corePanel.add(jlabel, "North");
        corePanel.add(buttons.getButtonPanel(), "South");
    }

    @Override
    public void onOpen()
    {
    	CTraceUtils.trace((short)3, true, "[panel del attr]  ","disposing all internal components of CPanel_DeleteOid...");
        buttons.getButtonPanel().removeAll();
    }

    @Override
    public void onDeactivate()
    {
    	CTraceUtils.trace((short)3, true, "[panel del attr]  ","cancel pressed");
        onOpen();
        ActionHandler.disposeDeleteOid();
    }

    @Override
    public void onSubmit()
    {
    	CTraceUtils.trace((short)3, true, "[panel del attr]  ","submit pressed");
        if(owner != null)
        {
            Vector vector = owner.getTablePanel().getTable().getSelectedNames();
            // An empty selection skips removeOids entirely, yet the dialog still closes below.
            if(vector.size() > 0)
                owner.removeOids(vector);
        }
        onOpen();
        ActionHandler.disposeDeleteOid();
    }

    public ControlBar getButtons()
    {
        return buttons;
    }
}
