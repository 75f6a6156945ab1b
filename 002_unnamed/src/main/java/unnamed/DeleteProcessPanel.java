/*
 * A confirmation panel for deleting processes: it shows a question label above a button bar and,
 * on submit, removes the rows selected in the owning process panel's table. Submit and cancel both
 * end by emptying the button panel and then calling DialogActions.disposeDeleteProcess, so the
 * dialog closes whichever button is pressed.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteProcessPanel 
	extends BasePanel2 implements IConstants, AppConstants
{

	private ControlBar buttonBar;

	private final ProcessPanel owner;

	/**
	 * The owner is dereferenced while building the super argument, so it must not be null here.
	 */
	public DeleteProcessPanel(ProcessPanel owner)
	{
		super(owner.getParent2().getTreeNode());
		this.owner = owner;
		initialize();
	}
	
	public void initialize()
	{

		long buttons = 0L + 1L + 2L;
		buttonBar = new ControlBar(buttons, this); 

		// The html wrapper makes the JLabel render the looked-up text as HTML.
		JLabel question = new JLabel("<html><body>" + lr.translations.getTerm("warning.question.Delete_confirmation") + "</body></html>");
				
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		
		panel.add(question, BorderLayout.NORTH);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	@Override
	public void disposeComponents()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ","disposing all internal components of CPanel_DeleteProcess...");
		buttonBar.getButtonPanel().removeAll();		
	} 
			
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ","cancel pressed");
		disposeComponents();
		DialogActions.disposeDeleteProcess();
	}
	
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ","submit pressed");
		if (owner != null)
		{
			Vector selectedItems = owner.getTableView().getDataModel().getSelectedItems();
			// An empty selection skips removeProcesses, but the dialog is still disposed below.
			if (selectedItems.size() > 0)
				owner.removeProcesses(selectedItems);
		}
		disposeComponents();
		DialogActions.disposeDeleteProcess();
	}
	
	public ControlBar getButtonBar()
	{
		return buttonBar;
	}
}
