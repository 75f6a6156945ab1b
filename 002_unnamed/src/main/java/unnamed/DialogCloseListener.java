package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DialogCloseListener extends WindowAdapter {

	
	// the closed dialog panel
	private final ManualTestSession dialogPanel;
	
	// constructor
	public DialogCloseListener(
			TestProcedureWindow o,
			ManualTestSession d
	) {
		owner = o;
		dialogPanel = d;
	}
	

	// dialog close event handler
	@Override
	public void windowClosing(WindowEvent e) {
	
		// log
		System.err.println("redirecting dialog close event to submit()...");
		
		// redirect the close event to the submit() method
		dialogPanel.setFinished(true);
		
	}
	
	
	final TestProcedureWindow owner;
}
