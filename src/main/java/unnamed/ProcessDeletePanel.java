package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirmation panel for deleting the selected processes.
 */
public class ProcessDeletePanel extends BaseNodePanel implements AppConstants, IConstants
{
	/**
	 * The choices list of buttons.
	 */
	private ControlBar buttonBar;
	/**
	 * The view whose selected processes are deleted.
	 */
	private final MemoryFeaturePanel process;
	/**
	 *	Constructor.
	 */
	public ProcessDeletePanel(MemoryFeaturePanel process)
	{
		// The process must not be null here, since its owner's model is read before the field is
		// set.
		super(process.getNodePanel().getModel());
		this.process = process;
		initUi();
	}
	/**
	 * Initializes the dialog panel.
	 */
	public void initUi()
	{
		//1. the choices
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		String message = "<html><body>"+AppContext.translator.getTerm("warning.question.Delete_confirmation")+"</body></html>";
		//2. the label
		JLabel label = new JLabel(message);
		//3. the core
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		corePanel.add(label, BorderLayout.NORTH);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	/**
	 * Disposes the internal components.
	 */
	@Override
	public void onOpen()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "disposing all internal components of CPanel_DeleteProcess...");
		// Only empties the button panel; cancel and submit both call this before disposing the
		// dialog.
		buttonBar.getButtonPanel().removeAll();
	}
	/**
	 * Called when the Cancel button was pressed.
	 */
	@Override
	public void onDeactivate()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeDeleteProcess();
	}
	/**
	 * Called when the Submit button was pressed.
	 */
	@Override
	public void onSubmit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "submit pressed");
		if (process != null)
		{
			Vector ids = process.getTable().getTable().getSelectedNames();
			// With an empty selection nothing is removed, but the dialog still closes.
			if (ids.size() > 0)
			{
				process.removeProcesses(ids);
			}
		}
		onOpen();
		ActionHandler.disposeDeleteProcess();
	}
	/**
	 * Returns the underlying ButtonBar.
	 */
	public ControlBar getButtonBar()
	{
		return buttonBar;
	}
}
